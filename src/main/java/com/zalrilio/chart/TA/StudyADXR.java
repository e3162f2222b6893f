/*
 * Computes an ADXR-style study from the same per-bar-pair directional movement and range as the
 * ADX study, and draws two lines: ADXR and the smoothed DX it is built from. compute() builds the
 * DM and range series, smooths them with Utility.computeMEMA, converts them to scaled DI and DX
 * values, smooths DX with Utility.computeEMA, and averages each smoothed value with the one nDays
 * later. getValue() and drawChart() read the shared m_resultSet and adx vectors that compute()
 * replaces.
 */
package com.zalrilio.chart.TA;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Vector;

public class StudyADXR extends ChartLineType{
  private long max = Long.MIN_VALUE;
  private long min = Long.MAX_VALUE;
  /**
   * Smoothed DX series shown as the second line; it starts empty and compute() either nulls or
   * replaces it.
   */
  private Vector adx;

  private Color adxrColor;
  private Color adxColor;
  

  /**
   * Starts both result vectors empty, so drawing before compute() returns at the isEmpty checks.
   */
  public StudyADXR(StudyInterFace graphicsContext,DataSet dataSet,Vector params,Vector factors){
    super(graphicsContext, dataSet, params,factors);
    setPriceGroup(false);
    setDisplayName("ADXR "); 
    setEnlargeDecimal(3);
    setDecimals(3);
    setFixedDecimal(true);
    m_resultSet = new Vector();
    adx = new Vector();
  }
  public Color[] getColor(){
    return new Color[]{adxrColor,adxColor};
  }

  
  public Vector getResultSet2(){
    return adx;
  }

  /**
   * Builds "ADXR: a, ADX: b" for one bar; out-of-range or null entries leave that label with no
   * number.
   */
  public synchronized String getValue(int index){
    Vector resultSet = getResultSet();
    String value = "ADXR: ";
    int decimal = getDecimals();
    if(resultSet!=null && index>=0 && index<resultSet.size()){
      if(getResultSet().elementAt(index)!=null){
       long tempVal = ((Long)getResultSet().elementAt(index)).longValue();
       value+=Utility.long2String(tempVal,decimal);
      }
    }
    value+=", ADX: ";
    if(getResultSet2()!=null && index>=0 && index<getResultSet2().size()){
      if(getResultSet2().elementAt(index)!=null){
        long tempVal = ((Long)getResultSet2().elementAt(index)).longValue();
       value+=Utility.long2String(tempVal,decimal);
      }
    }

    return value;
  }

  public void drawChart(Graphics g){

    drawLineChart(g,getResultSet(),adxrColor);
    drawLineChart(g,getResultSet2(),adxColor);
    
  }

  /**
   * Clamps the pane's end index to the series' last slot; for example, an end of 80 on a
   * 50-element series gives 49.
   */
  protected int getRealEndIndex(Vector resultSet){
    int realEnd = getGraphicsContext().getEndIndex();
    int lastIndex = resultSet.size() - 1;
    if(realEnd > lastIndex)
      realEnd = lastIndex;
    return realEnd;
  }
  
  /**
   * Draws one series as connected segments between consecutive non-null points and then restores
   * the caller's colour.
   */
  public void drawLineChart(Graphics g, Vector resultSet, Color color){
    if(resultSet == null)
      return;
    if(resultSet.isEmpty())
      return;

    Color prevColor = g.getColor();
    g.setColor(color);
    Rectangle area = getChartRect(getGraphicsContext().getIndicatorChartPaneRect(this));
    int start = getGraphicsContext().getStartIndex();
    int end = getGraphicsContext().getEndIndex();
    int preX = -1, preY = -1;
    boolean firstPoint = true;

    int realEnd = getRealEndIndex(resultSet);

    for( int i = start ; i <= realEnd ; i++){
      if(resultSet.elementAt(i)==null){
        continue;
      }
      long val = ((Long) resultSet.elementAt(i)).longValue();
      int xAxis = mapXValue(i,area,start,end);
      int yAxis = mapYValue(area,val);

      if(firstPoint){
        preX = xAxis;
        preY = yAxis;
        firstPoint = false;
      }
      else{
        g.drawLine(preX,preY,xAxis,yAxis);
        preX = xAxis;
        preY = yAxis;
      }
    }
    g.setColor(prevColor);
  }

  public long getMax(){
    return max;
  }
  public void setMax(long max){
    this.max = max;
  }
  public long getMin(){
    return min;
  }
  public void setMin(long min){
    this.min = min;
  }

  /**
   * Clears both results first, so an early return leaves empty output rather than stale data.
   * Those early returns also skip computeMinMax().
   */
  public synchronized void compute(){
    resetMinMax();
    m_resultSet=null;

adx = null;
    DataSet dataset = getDataSet();
    if(dataset==null) return;
    Vector dataitem = dataset.getDataSet();
    if(dataitem.isEmpty()) return;
    int nDays = 14;//Default value
    Vector params = getParams();
    // params: element 0 is the period and elements 1 and 2 are the ADXR and ADX colours; element 1
    // doubles as the foreground colour.
    if(params!=null){
      nDays = ((Integer)params.elementAt(0)).intValue();
      setFgColor((Color)params.elementAt(1));
    }
    setLegend(getDisplayName().concat(" : ").concat(String.valueOf(nDays)));
    if(params!=null){
    adxrColor = (Color)getParams().elementAt(1);
    adxColor = (Color)getParams().elementAt(2);
    }

    
    // ADXR needs more than 2*nDays + 2 bars; with nDays 14, 31 bars give 31 - 28 - 2 = 1 ADXR
    // slot.
    if(dataitem.size() == 0 || dataitem.size() - (nDays<<1) - 2 <= 0) return;
    Vector adxr = new Vector();
    adxr.setSize(dataitem.size()-(nDays<<1)-2);
    Vector result1 = new Vector();
    result1.setSize(dataitem.size()-nDays-2);
    Vector plusDM = new Vector();
    plusDM.setSize(dataitem.size()-1);
    Vector minusDM = new Vector();
    minusDM.setSize(dataitem.size()-1);
    Vector tr = new Vector();
    tr.setSize(dataitem.size()-1);
    Vector result = new Vector();
    result.setSize(dataitem.size()-nDays);
    Vector result2= new Vector();
    result2.setSize(dataitem.size()-nDays);

    // Only these four formats compute anything; other formats leave both results null and go to
    // computeMinMax().
    switch(dataset.getDataFormat()){
      case FXTAConst.HLCV:
      case FXTAConst.OHLCV:
      case FXTAConst.OHLC:
      case FXTAConst.HLC:
        for(int i=0;i<dataitem.size()-1;i++){
          BasicDataItem item = (BasicDataItem)dataitem.elementAt(i+1);
          BasicDataItem pre_item = (BasicDataItem)dataitem.elementAt(i);
          if(item == null || item.m_timeonly || pre_item == null || pre_item.m_timeonly){
            plusDM.setElementAt(null, i);
            minusDM.setElementAt(null, i);
            tr.setElementAt(null, i);
            continue;
          }
          long close = item.m_close*getTAEP();
          long high_1 = pre_item.m_high*getTAEP();
          long low_1 = pre_item.m_low*getTAEP();
          long high = item.m_high*getTAEP();
          long low = item.m_low*getTAEP();
          // The movement and range rules match the ADX study: the previous high minus the current
          // high versus the current low minus the previous low, with the larger move kept and ties
          // giving 0.
          long upMove = high_1 - high;
          long downMove = low - low_1;
          if((upMove < 0 && downMove < 0) || upMove==downMove){
            plusDM.setElementAt(new Long(0), i);
            minusDM.setElementAt(new Long(0), i);
          }
          else if(upMove>downMove){
            plusDM.setElementAt(new Long(upMove), i);
            minusDM.setElementAt(new Long(0), i);
          }
          else if(upMove<downMove){
            plusDM.setElementAt(new Long(0), i);
            minusDM.setElementAt(new Long(downMove), i);
          }
          long TR = Math.max((high_1 - low_1),Math.max((high_1 - close),(close - low_1)));
          tr.setElementAt(new Long(TR), i);
        }
        Vector modifiedPlusDM = Utility.computeMEMA(plusDM, nDays);
        Vector modifiedMinusDM = Utility.computeMEMA(minusDM, nDays);
        Vector modifiedTR = Utility.computeMEMA(tr, nDays);
        // Converts only the first size - nDays - 2 slots to scaled DI, in place; a slot whose DM
        // or range is null is left untouched.
        for(int k=0;k<(dataitem.size() - nDays -2);k++){
          if((modifiedPlusDM.elementAt(k)!=null)&&(modifiedMinusDM.elementAt(k)!=null)&&(modifiedTR.elementAt(k)!=null)){
            double tempPDI = 100d * ((Long)modifiedPlusDM.elementAt(k)).doubleValue()/((Long)modifiedTR.elementAt(k)).doubleValue();
            long result3 = (long)Math.round(tempPDI*this.getEnlargeValue());
            modifiedPlusDM.setElementAt(new Long(result3),k);

            double tempMDI = 100d * ((Long)modifiedMinusDM.elementAt(k)).doubleValue()/((Long)modifiedTR.elementAt(k)).doubleValue();
            long result4 = (long)Math.round(tempMDI*this.getEnlargeValue());
            modifiedMinusDM.setElementAt(new Long(result4),k);
          }
        }
        result1 = new Vector();
        // DX for each slot uses the integer-division formula also used by the ADX study; a null DI
        // gives a null DX, and a zero sum gives 0.
        for(int j=0;j<(dataitem.size() - nDays -2);j++){
          if((modifiedPlusDM.elementAt(j)!=null)&&(modifiedMinusDM.elementAt(j)!=null)){
            long sum = ((Long)modifiedPlusDM.elementAt(j)).longValue() + ((Long)modifiedMinusDM.elementAt(j)).longValue();
            if(sum == 0){
              result1.addElement(new Long(0));
              continue;
            }
            long tempDX = 100 * Math.abs(((Long)modifiedPlusDM.elementAt(j)).longValue() - ((Long)modifiedMinusDM.elementAt(j)).longValue())/sum ;
            long result5 = tempDX*this.getEnlargeValue();
            result1.addElement(new Long(result5));
          }else{
            result1.addElement(null);
          }
        }
        result1 = Utility.computeEMA(result1,nDays);
        // Each ADXR value is the rounded mean of the smoothed DX at l and at l + nDays; for
        // example, with nDays 14, slot 0 averages slots 0 and 14. A null on either side gives
        // null.
        for(int l=0;l<(dataitem.size() - (nDays<<1) -2 );l++){
          if((result1.elementAt(l)!=null)&&(result1.elementAt(l+nDays)!=null)){
            double add = ((((Long)result1.elementAt(l)).doubleValue() + ((Long)result1.elementAt(l+nDays)).doubleValue() )/2);
            adxr.setElementAt(new Long(Math.round(add)),l);
          }else
            adxr.setElementAt(null,l);
        }
        // A null last ADXR aborts before max/min are seeded, which avoids unboxing null.
        if(adxr.elementAt(adxr.size()-1)== null )return;

        this.max = (Long)adxr.elementAt(adxr.size()-1);
        this.min = (Long)adxr.elementAt(adxr.size()-1);
        for(int k=0;k<adxr.size()-1;k++){
          if(adxr.elementAt(k)!=null){
            if(max<(Long)(adxr.elementAt(k))){
              setMax((Long)(adxr.elementAt(k)));
            }
            if(min>(Long)(adxr.elementAt(k))){
              setMin((Long)(adxr.elementAt(k)));
            }
          }
        }
        // The smoothed DX is plotted on the same axis, so it also widens max/min.
        for(int k=0;k<result1.size()-1;k++){
          if(result1.elementAt(k)!=null){
            if(max<(Long)(result1.elementAt(k))){
              setMax((Long)(result1.elementAt(k)));
            }
            if(min>(Long)(result1.elementAt(k))){
              setMin((Long)(result1.elementAt(k)));
            }
          }
        }

        // Both series are published together only after the range scan, so getValue and drawChart
        // never see one series without the other.
        m_resultSet = adxr;
        adx = result1; 
        break;
    }
    computeMinMax();
  }

}

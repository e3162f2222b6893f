/*
 * Computes an ADX-style study from consecutive bar pairs and draws it as three lines: the ADX
 * result and the +DI and -DI series. compute() reads the params, builds directional-movement and
 * range series from each bar and its predecessor, smooths them with Utility.computeMEMA, turns
 * them into scaled DI values, derives a DX series and smooths that with Utility.computeEMA. It
 * then stores the three series and the max/min range they span. getValue() and drawChart() only
 * read these shared vectors, so they show nothing until compute() has finished successfully.
 */
package com.zalrilio.chart.TA;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Vector;

public class StudyADX extends ChartLineType{
  /**
   * Vertical range of the plotted values, held as scaled longs; compute() seeds both bounds from
   * the last ADX value and then widens them over the ADX and both DI series.
   */
  private long max = Long.MIN_VALUE;
  private long min = Long.MAX_VALUE;
  /**
   * Scaled +DI and -DI series, indexed like m_resultSet; compute() sets them to null at its start
   * and assigns them only on a successful run.
   */
  private Vector plusDI;
  private Vector minusDI;
   
  private Color adxColor;
  private Color plusDIColor;
  private Color minusDIColor;  

  /**
   * Marks the study as not price-scaled and fixes three decimals, so the stored longs are
   * fixed-point values that Utility.long2String formats.
   */
  public StudyADX(StudyInterFace graphicsContext,DataSet dataSet,Vector params,Vector factors){
    super(graphicsContext, dataSet, params,factors);
    setPriceGroup(false);
    setDisplayName("ADX"); 
    setEnlargeDecimal(3);
    setDecimals(3);
    setFixedDecimal(true);
  }

  public Color[] getColor(){
    return new Color[]{adxColor,plusDIColor,minusDIColor};
  }
  
  public Vector getResultSet2(){
   return plusDI;
  }  
  public Vector getResultSet3(){
   return minusDI;
  }  
  /**
   * Builds "ADX: a, +DI: b, -DI: c" for one bar. A series that is null, too short for the index,
   * or null at that index leaves its label with no number, so the text always holds all three
   * labels.
   */
  public synchronized String getValue(int index){
    Vector resultSet = getResultSet();
    String value = "ADX: ";
    int decimal = getDecimals();
    if(resultSet!=null && index>=0 && index<resultSet.size()){
      if(getResultSet().elementAt(index)!=null){
       long tempVal = ((Long)getResultSet().elementAt(index)).longValue();
       value+=Utility.long2String(tempVal,decimal);
      }
    }
    value+=", +DI: ";
    if(getResultSet2()!=null && index>=0 && index<getResultSet2().size()){
      if(getResultSet2().elementAt(index)!=null){
        long tempVal = ((Long)getResultSet2().elementAt(index)).longValue();
       value+=Utility.long2String(tempVal,decimal);
      }
    }
    value+=", -DI: ";
    if(getResultSet3()!=null && index>=0 && index<getResultSet3().size()){
      if(getResultSet3().elementAt(index)!=null){
        long tempVal = ((Long)getResultSet3().elementAt(index)).longValue();
       value+=Utility.long2String(tempVal,decimal);
      }
    }
    return value;
  }

  public void drawChart(Graphics g){

    drawLineChart(g,getResultSet(),adxColor);
    drawLineChart(g,getResultSet2(),plusDIColor);
    drawLineChart(g,getResultSet3(),minusDIColor);
    
  }

  /**
   * Caps the pane's end index at the last slot of the series; for example, an end index of 200 on
   * a 150-element series gives 149. The start index is not capped, so a start past the series end
   * draws nothing.
   */
  protected int getRealEndIndex(Vector resultSet){
    int realEnd = getGraphicsContext().getEndIndex();
    int lastIndex = resultSet.size() - 1;
    if(realEnd > lastIndex)
      realEnd = lastIndex;
    return realEnd;
  }
  
  /**
   * Plots one series as a polyline in the given colour within the indicator pane, then restores
   * the previous Graphics colour so later drawing is unaffected.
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
      // Null slots are skipped rather than breaking the line, so the next non-null point joins
      // straight to the last drawn one.
      if(resultSet.elementAt(i)==null){
        continue;
      }
      long val = ((Long) resultSet.elementAt(i)).longValue();
      int xAxis = mapXValue(i,area,start,end);
      int yAxis = mapYValue(area,val);

      // The first non-null point only sets the pen position; each later point draws a segment from
      // the point before it.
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
   * Clears all results before any early return, so a failed or short run leaves nothing stale to
   * draw. The early returns also skip computeMinMax().
   */
  public synchronized void compute(){
    m_resultSet=null;
    plusDI=null;
    minusDI=null;
    resetMinMax();

    DataSet dataset = getDataSet();
    if(dataset==null) return;
    Vector dataitem = dataset.getDataSet();
    if(dataitem.isEmpty()) return;
    // params layout: element 0 is the period as an Integer, and elements 1 to 3 are the ADX, +DI
    // and -DI colours. Element 1 also becomes the foreground colour.
    int nDays = 14;//Default value
    Vector params = getParams();
    if(params!=null){
      nDays = ((Integer)params.elementAt(0)).intValue();
      setFgColor((Color)params.elementAt(1));
    }
    setLegend(getDisplayName().concat(" : ").concat(String.valueOf(nDays)));

   if(params!=null){
   adxColor = (Color)getParams().elementAt(1);
   plusDIColor = (Color)getParams().elementAt(2);
   minusDIColor = (Color)getParams().elementAt(3);
   }

    // At least nDays + 1 bars are needed; with the default of 14 that is 15 bars.
    if(dataitem.size()==0||dataitem.size()<=nDays) return;
    Vector adx = new Vector();
    adx.setSize(dataitem.size()-nDays);
    Vector dx = new Vector();
    dx.setSize(dataitem.size()-nDays);
    Vector plusDM = new Vector();
    plusDM.setSize(dataitem.size()-1);
    Vector minusDM = new Vector();
    minusDM.setSize(dataitem.size()-1);
    Vector tr = new Vector();
    tr.setSize(dataitem.size()-1);
    dx = new Vector();
    // Only these four high/low/close formats produce results. Any other format falls through with
    // the results still null and reaches computeMinMax().
    switch(dataset.getDataFormat()){
      case FXTAConst.HLCV:
      case FXTAConst.OHLCV:
      case FXTAConst.OHLC:
      case FXTAConst.HLC:
        for(int i=0;i<dataitem.size()-1;i++){
          BasicDataItem item = (BasicDataItem)dataitem.elementAt(i+1);
          BasicDataItem pre_item = (BasicDataItem)dataitem.elementAt(i);
          // Slot i belongs to the pair (bar i, bar i+1); a missing or time-only bar on either side
          // makes all three inputs null for that slot.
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
          // upMove is the previous high minus the current high, and downMove is the current low
          // minus the previous low. Only the larger one is kept; for example, highs 105 then 103
          // and lows 98 then 99 give upMove 2 and downMove 1, so +DM is 2 and -DM is 0. Ties, or
          // both moves negative, give 0 for both.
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
          // Range uses the previous bar's high and low with the current close; for example, a high
          // of 110, a low of 100 and a close of 115 give max(10, -5, 15) = 15.
          long TR = Math.max((high_1 - low_1),Math.max((high_1 - close),(close - low_1)));
          tr.setElementAt(new Long(TR), i);
        }
        Vector modifiedPlusDM = Utility.computeMEMA(plusDM, nDays);
        Vector modifiedMinusDM = Utility.computeMEMA(minusDM, nDays);
        Vector modifiedTR = Utility.computeMEMA(tr, nDays);
        // Overwrites the smoothed DM vectors in place with scaled DI values; for example, a
        // smoothed +DM of 500 over a smoothed range of 2000 gives 25.0, which is multiplied by
        // getEnlargeValue() and rounded. After this loop these vectors hold DI values, not DM.
        for(int k=0;k<modifiedPlusDM.size();k++){
          if((modifiedPlusDM.elementAt(k)!=null)&&(modifiedTR.elementAt(k)!=null)){
            double tempPDI = 100d * ((Long)modifiedPlusDM.elementAt(k)).doubleValue()/((Long)modifiedTR.elementAt(k)).doubleValue();
            long result = (long)Math.round(tempPDI*this.getEnlargeValue());
            modifiedPlusDM.setElementAt(new Long(result),k);

            double tempMDI = 100d * ((Long)modifiedMinusDM.elementAt(k)).doubleValue()/((Long)modifiedTR.elementAt(k)).doubleValue();
            long result1 = (long)Math.round(tempMDI*this.getEnlargeValue());
            modifiedMinusDM.setElementAt(new Long(result1),k);
          }else{
            modifiedPlusDM.setElementAt(null,k);
            modifiedMinusDM.setElementAt(null,k);
          }
        }
        // DX is 100 times |+DI - -DI| divided by their sum, using integer division before scaling;
        // for example, DI values of 30000 and 10000 give 100*20000/40000 = 50, which is then
        // multiplied by getEnlargeValue(). A zero sum gives 0 instead of dividing by zero.
        for(int j=0;j<(dataitem.size() - nDays -2);j++){
          if((modifiedPlusDM.elementAt(j)!=null)&&(modifiedTR.elementAt(j)!=null)){
            long sum = ((Long)modifiedPlusDM.elementAt(j)).longValue() + ((Long)modifiedMinusDM.elementAt(j)).longValue();
            if(sum == 0)
              dx.addElement(new Long(0));
            else{
              long tempDX = 100 * Math.abs(((Long)modifiedPlusDM.elementAt(j)).longValue() - ((Long)modifiedMinusDM.elementAt(j)).longValue())/sum ;
              long result2 = tempDX*this.getEnlargeValue();
              dx.addElement(new Long(result2));
            }
          }else{
            modifiedPlusDM.setElementAt(null,j);
            modifiedMinusDM.setElementAt(null,j);
            dx.addElement(null);
          }
        }

        Vector result = Utility.computeEMA(dx,nDays);

        // A null or null-ended smoothed series aborts before any field is set, which also keeps
        // the unboxing at the seeding step from failing.
        if(result==null||result.elementAt(result.size()-1) == null){
          return;
        }

        max = (Long)result.lastElement();
        min = (Long)result.lastElement();

        for(int k=1;k<result.size()-1;k++){
          if(result.elementAt(k)!=null){
            if(max<(Long)(result.elementAt(k))){
              setMax((Long)(result.elementAt(k)));
            }
            if(min>(Long)(result.elementAt(k))){
              setMin((Long)(result.elementAt(k)));
            }
          }
        }
        // The DI series share the ADX axis, so their values are folded into the same max/min.
        for(int k=0;k<modifiedPlusDM.size()-1;k++){
          if(modifiedPlusDM.elementAt(k) != null){
            if(max<(Long)(modifiedPlusDM.elementAt(k))){
              setMax((Long)(modifiedPlusDM.elementAt(k)));
            }
            if(min>(Long)(modifiedPlusDM.elementAt(k))){
              setMin((Long)(modifiedPlusDM.elementAt(k)));
            }
          }
        }
        for(int k=0;k<modifiedMinusDM.size()-1;k++){
          if(modifiedMinusDM.elementAt(k) != null){
            if(max<(Long)(modifiedMinusDM.elementAt(k))){
              setMax((Long)(modifiedMinusDM.elementAt(k)));
            }
            if(min>(Long)(modifiedMinusDM.elementAt(k))){
              setMin((Long)(modifiedMinusDM.elementAt(k)));
            }
          }
        }
        // Publishes the three series together only after all of them are complete.
        m_resultSet = result;
        plusDI = modifiedPlusDM;
        minusDI = modifiedMinusDM;
        break;
    }

    computeMinMax();
  }
}

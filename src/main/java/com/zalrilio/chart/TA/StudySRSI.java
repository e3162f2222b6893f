/*
 * Computes a stochastic RSI line and a smoothed signal line for a chart indicator pane, then draws
 * them and formats their values. compute() reads the periods and colors from the params vector and
 * builds an RSI series from the differences between neighbouring data items. It rescales each RSI
 * value to 0..1000 against the high and low of a rolling window and smooths that series with an
 * SMA. It stores the two series as m_resultSet and resultSet2 and records their combined range in
 * max and min. drawChart and getValue only read those vectors, so they stay empty until compute
 * has run with enough data; compute and getValue are synchronized on the instance.
 */
package com.zalrilio.chart.TA;

import java.awt.Color;
import java.util.Vector;

public class StudySRSI extends ChartLineType {
	  /**
	   * Color of the main SRSI line, taken from params index 3 on each compute.
	   */
	  private Color srsiColor;
	  /**
	   * Color of the smoothed line, taken from params index 4.
	   */
	  private Color dColor;
	  /**
	   * Smoothed SRSI series, index-aligned with m_resultSet; compute replaces it wholesale.
	   */
	  private Vector resultSet2;
	  /**
	   * Running range over both series, started at the opposite extremes so the first real value
	   * replaces them.
	   */
	  private long max = Long.MIN_VALUE;
	  private long min = Long.MAX_VALUE;

  /**
   * Starts both result vectors empty, so drawing or getValue before the first compute finds
   * nothing to show.
   */
  public StudySRSI(StudyInterFace graphicsContext, DataSet dataSet, Vector params, Vector factors) {
    super(graphicsContext, dataSet, params, factors);
    setDisplayName("SRSI ");
    setPriceGroup(false);
    setEnlargeDecimal(3);
    setDecimals(3);
    setFixedDecimal(true);
    m_resultSet = new Vector();
    resultSet2 = new Vector();
  }
  
  /**
   * Colors come back in the same order drawChart paints the lines: SRSI first, then the smoothed
   * line.
   */
  @Override
	public Color[] getColor() {
	 Color[] color =new  Color[] {srsiColor,dColor};
     return color;
	}
	
  public Vector getResultSet2() {
    return resultSet2;
  }

  public long getMax() {
    return max;
  }

  public void setMax(long l) {
    max = l;
  }

  public long getMin() {
    return min;
  }

  public void setMin(long l) {
    min = l;
  }
  
  public Color getSRSIColor() {
    return srsiColor;
  }

  public void setSRSIColor(Color color) {
    srsiColor = color;
  }
  
  public Color getDColor() {
    return dColor;
  }

  public void setDColor(Color color) {
    dColor = color;
  }
  
  /**
   * Returns "" when there is no result, the position is out of range or the entry is null.
   * Otherwise it returns the SRSI value formatted with getDecimals(), followed by ", D%: " and the
   * smoothed value when resultSet2 has a non-null entry at the same position.
   */
  public synchronized String getValue(int position) {
	String toReturn = "";
	Vector resultSet = getResultSet();	
	if( resultSet == null )
		return toReturn;
	if( resultSet.isEmpty() )
		return toReturn;
    if (position >= 0 && position < resultSet.size())
      if (getResultSet().elementAt(position) != null) {
        long value =
          ((java.lang.Long) getResultSet().elementAt(position)).longValue();
        int decimal = getDecimals();
        String temp = Utility.long2String(value, decimal);
        if (!(position < 0 | position >= getResultSet2().size()))
          if (getResultSet2().elementAt(position) != null) {
            long rpercent =
              ((java.lang.Long) getResultSet2().elementAt(position)).longValue();
            temp = temp + ", D%: " + Utility.long2String(rpercent, decimal);
          }
        return temp;
      }
    return toReturn;
  }
  
  /**
   * Both lines go through the same routine, so the smoothed line is drawn over the SRSI line.
   */
  public void drawChart(java.awt.Graphics g) {
    drawLineChart(g, this.getResultSet(), getSRSIColor());
    drawLineChart(g, this.getResultSet2(), getDColor());
  }
  
  /**
   * Clamps the visible end index to the last index the vector holds; e.g. an end index of 120 with
   * 100 results gives 99.
   */
  protected int getRealEndIndex(Vector vResultSet) {
  	int endIndex = getGraphicsContext().getEndIndex();
  	int realEndIndex = vResultSet.size() - 1;
  		
  	if( endIndex > realEndIndex )
  		endIndex = realEndIndex;
		
  	return endIndex;
  }
  
  /** 
   * Do the actually drawing with the given ResultSet and color
   *
   * @param g java.awt.Graphics in the double buffering instance
   * @param v the ResultSet to be drawn on
   * @param c the color to use in draw the line
   */
  public void drawLineChart(java.awt.Graphics g, Vector v, Color c) {
    // make sure v isn't empty
    if (v == null)
	  return;
	  
	if( v.isEmpty() )
	  return;
	
    // The caller's color is saved here and restored after drawing, so other drawing on the shared
    // Graphics is unaffected.
    Color holdcolor = g.getColor();
    g.setColor(c);
    java.awt.Rectangle rect = getChartRect(getGraphicsContext().getIndicatorChartPaneRect(this));
    int startindex = getGraphicsContext().getStartIndex();
    int endindex = getGraphicsContext().getEndIndex();
    int realendindex = getRealEndIndex(v);
    long maxnumber = 0;
    int px = -1;
    int py = -1;
    boolean b_first = true;
    // stop at the last available result, which may lie before endindex
    for (int k = startindex; k <= realendindex; k++) {
      if (v.elementAt(k) != null) {
    	  long value = ((Long) v.elementAt(k)).longValue();

        // x is scaled against the full visible range startindex..endindex, not the clamped end, so
        // a short series stops partway across the pane.
        int x = mapXValue(k, rect, startindex, endindex);
        int y = mapYValue(rect, value);
        // The first non-null point only fixes the start; null entries are skipped without
        // resetting the previous point, so the line bridges over gaps.
        if (b_first == true) {
          b_first = false;
        } else {
          g.drawLine(px, py, x, y);
        }
        px = x;
        py = y;
      }
    }

    g.setColor(holdcolor);
  }
  
    /** 
   * Compute the vector of result set of the study
   */
  public synchronized void compute() {
    resetMinMax();
    DataSet ds = getDataSet();
    if (ds == null)
      return;
    Vector v = ds.getDataSet();
    if (v.isEmpty()) 
      return;
    // set property value
    int rc = 0;
    // Without params all three periods stay 0, and with 0 as rc, smth and dsmth the size check
    // below passes for any non-empty data.
    int dsmth = 0;
    int smth = 0;
    Vector params = getParams();
    if(params != null) { 
      setFgColor( (Color)params.elementAt(3) );
      rc = ((Integer) params.elementAt(0)).intValue();
      smth = ((Integer) params.elementAt(1)).intValue();
      dsmth = ((Integer) params.elementAt(2)).intValue();
    }
    // The legend shows only the RSI smoothing period (params index 1), not the window or signal
    // periods.
    String value = String.valueOf(smth);
    String legend = getDisplayName() + " : " + value;
    setLegend(legend);

    //--- data ready?
    if (v.size() <= rc || v.size() <= dsmth || v.size() <= smth )
      return;

    // Re-get from parameter
    srsiColor = (Color) getParams().elementAt(3);
    dColor = (Color) getParams().elementAt(4);


    setFgColor(srsiColor);

    if (v.size() == 0)
      return;

    Vector srsiValues = new Vector();
    Vector smoothedValues = new Vector();
    int dataformat = ds.getDataFormat();

    Vector vUP = new Vector();
    Vector vDown = new Vector();
    Vector rsiValues = new Vector();
    double drsi;
    // The data format picks the field compared between neighbours: open interest, yield, a custom
    // record value, or the close price by default.
    switch (dataformat) {
      case FXTAConst.OI:
        // "up" is how far item j exceeds item j+1 and "down" how far it falls short, so each pair
        // yields one non-negative gain and one non-negative loss.
        for (int j = 0; j < v.size() - 1; j++) {
          double up = Math.max(
            (double) ((BasicDataItem) v.elementAt(j)).m_openInterest -
            ((BasicDataItem) v.elementAt(j + 1)).m_openInterest, 0);
          double down = Math.max(
            (double) ((BasicDataItem) v.elementAt(j + 1)).m_openInterest -
            ((BasicDataItem) v.elementAt(j)).m_openInterest, 0);
          vUP.addElement(new Long( (long) up));
          vDown.addElement(new Long( (long) down));
        }

        vUP = Utility.computeMEMA(vUP, smth);
        vDown = Utility.computeMEMA(vDown, smth);

        for (int l = 0; l < vUP.size(); l++) {
          // A stretch with no movement at all gets a neutral 50 instead of a division by zero.
          if (((Long) vUP.elementAt(l)).doubleValue() == 0 &&
              ((Long) vDown.elementAt(l)).doubleValue() == 0)
            rsiValues.addElement(new Long(50));

          else {
            // RSI here is the gain's share of total movement: with smoothed gain 3 and loss 1 it
            // is 100*3/4 = 75, before multiplying by getEnlargeValue().
            drsi = 100 * ( (Long) vUP.elementAt(l)).doubleValue() /
                          ( ( (Long) vUP.elementAt(l)).doubleValue() +
                           ( (Long) vDown.elementAt(l)).doubleValue());
            drsi = drsi * ( (double) getEnlargeValue()); 
            rsiValues.addElement(new Long( (long) (drsi)));
          }
        }

        break;
      case FXTAConst.YIELD:
        for (int j = 0; j < v.size() - 1; j++) {
          double up = Math.max(
            (double) ((BasicDataItem) v.elementAt(j)).m_yield -
            ((BasicDataItem) v.elementAt(j + 1)).m_yield, 0);
          double down = Math.max(
            (double) ((BasicDataItem) v.elementAt(j + 1)).m_yield -
            ((BasicDataItem) v.elementAt(j)).m_yield, 0);
          vUP.addElement(new Long( (long) up));
          vDown.addElement(new Long( (long) down));
        }

        vUP = Utility.computeMEMA(vUP, smth);
        vDown = Utility.computeMEMA(vDown, smth);

        for (int l = 0; l < vUP.size(); l++) {
          if (((Long) vUP.elementAt(l)).doubleValue() == 0 &&
              ((Long) vDown.elementAt(l)).doubleValue() == 0)
            rsiValues.addElement(new Long(50));

          else {
            drsi = 100 * ( (Long) vUP.elementAt(l)).doubleValue() /
                          ( ( (Long) vUP.elementAt(l)).doubleValue() +
                           ( (Long) vDown.elementAt(l)).doubleValue());
            drsi = drsi * ( (double) getEnlargeValue());
            rsiValues.addElement(new Long( (long) (drsi)));
          }
        }

        break;
      case FXTAConst.USER_DEFINED:
        for (int j = 0; j < v.size() - 1; j++) {
          double up = Math.max( (double) ( (CustomRecord) v.elementAt(j)).m_value -
                               ( (CustomRecord) v.elementAt(j + 1)).
                               m_value, 0);
          double down = Math.max( (double) ( (CustomRecord) v.elementAt(j + 1)).
                                 m_value -
                                 ( (CustomRecord) v.elementAt(j)).m_value,
                                 0);
          vUP.addElement(new Long( (long) up));
          vDown.addElement(new Long( (long) down));
        }

        vUP = Utility.computeMEMA(vUP, smth);
        vDown = Utility.computeMEMA(vDown, smth);

        for (int l = 0; l < vUP.size(); l++) {
          if (((Long) vUP.elementAt(l)).doubleValue() == 0 &&
              ((Long) vDown.elementAt(l)).doubleValue() == 0)
            rsiValues.addElement(new Long(50));

          else {
            drsi = 100 * ( (Long) vUP.elementAt(l)).doubleValue() /
                          ( ( (Long) vUP.elementAt(l)).doubleValue() +
                           ( (Long) vDown.elementAt(l)).doubleValue());
            drsi = drsi * ( (double) getEnlargeValue());
            rsiValues.addElement(new Long( (long) (drsi)));
          }
        }

        break;
      default:
        double previousAvgGain = 0.0;
        double previousAvgLoss = 0.0;
        BasicDataItem bd1;
        BasicDataItem bd2;

        for (int k = 0; k < v.size() - 1; k++) {
          bd1 = (BasicDataItem) v.elementAt(k);
          bd2 = (BasicDataItem) v.elementAt(k + 1);
          // Pairs touching a missing or time-only item put null into both vectors so later
          // positions stay index-aligned.
          if(bd1 !=null && !bd1.m_timeonly && bd2 !=null && !bd2.m_timeonly ){
            double up = Math.max(
              (double) ( (BasicDataItem) v.elementAt(k)).m_close -
              (double) ( (BasicDataItem) v.elementAt(k + 1)).m_close, 0);
            double down = Math.max(
              (double) ( (BasicDataItem) v.elementAt(k + 1)).m_close -
              (double) ( (BasicDataItem) v.elementAt(k)).m_close, 0);
            vUP.addElement(new Long(Math.round(up)));
            vDown.addElement(new Long(Math.round(down)));
          }
          else {
            vUP.addElement(null);
            vDown.addElement(null);
          }
        }

        Vector vUPAvg = Utility.computeSMA(vUP,smth,true);
        Vector vDownAvg = Utility.computeSMA(vDown,smth,true);

        drsi = 0.0;
        // Sizing first lets setElementAt fill positions while walking backwards; positions that
        // are skipped stay null.
        rsiValues.setSize(vUPAvg.size());
        // smoothed averages, seeded with the SMA of the last position
        for (int l = vUPAvg.size()-1; l >= 0; l--) {
        	if (vUPAvg.elementAt(l)==null||vDownAvg.elementAt(l)==null)
        		continue;
	          if (l == vUPAvg.size() - 1) {
		          previousAvgGain = ( (Double) vUPAvg.elementAt(l)).doubleValue();
		          previousAvgLoss = ( (Double) vDownAvg.elementAt(l)).doubleValue();
		          drsi = previousAvgGain / previousAvgLoss;
	          }else {
		          // Wilder smoothing: with smth 14, a previous average gain of 2 and a new gain of
		          // 4, the average becomes (2*13+4)/14 ≈ 2.14.
		          double avgGain =
		              (previousAvgGain * (smth - 1) +
		               ( (Long) vUP.elementAt(l)).doubleValue()) / smth;
		          double avgLoss =
		              (previousAvgLoss * (smth - 1) +
		               ( (Long) vDown.elementAt(l)).doubleValue()) / smth;
		
		          drsi = avgGain / avgLoss;
		          previousAvgGain = avgGain;
		          previousAvgLoss = avgLoss;
	          }
	          // Turns the gain/loss ratio into 0..100; a ratio of 3 gives 100 - 100/4 = 75.
	          drsi = 100.0 - 100.0 / (1.0 + drsi);
	          drsi = drsi * ((double) getEnlargeValue());          
	          rsiValues.setElementAt(new Long(Math.round(drsi)),l);
        }
     
        break;
    }

    
    // Z(i) = 1000 * (U(i) - L) / (H - L)
    
    
    for (int j = 0; j < rsiValues.size()-rc-1 ; j++) {

        if (rsiValues.elementAt(j) != null) {
        	long H = ((Long) rsiValues.elementAt(j)).longValue();
	        long L = ((Long) rsiValues.elementAt(j)).longValue();
	        for (int k = 0; k < rc; k++) {
	          // missing RSI values in the window are left out
	          if (rsiValues.elementAt(j + k) == null)
	            continue;
	          if (H < ( (Long) rsiValues.elementAt(j + k)).longValue())
	            H = ( (Long) rsiValues.elementAt(j + k)).longValue();
	          if (L > ( (Long) rsiValues.elementAt(j + k)).longValue())
	            L = ( (Long) rsiValues.elementAt(j + k)).longValue();
	        }
	        // Places RSI[j] within its window's range: with window values 40, 60 and 50 and RSI[j]
	        // 50, Z is (50-40)/(60-40) = 0.5, which becomes 500 below.
	        double Z = (double) (((Long) rsiValues.elementAt(j)).doubleValue() - L)/ (H - L);
	        
	        Z = Z * 1000;	      
	
	        srsiValues.addElement(new Long(Math.round(Z)));       	
        }else{
	        // Null RSI positions still take a slot so SRSI stays aligned with the RSI index.
	        srsiValues.addElement(null); 
        }
    }

   // The signal line is a dsmth-period SMA of the SRSI series; it feeds getValue's "D%" part and
   // the second drawn line.
   smoothedValues = Utility.computeSMA(srsiValues, dsmth); 
    		// compute the max and min

    if(srsiValues.isEmpty() || srsiValues.elementAt(srsiValues.size() - 1) == null)
    	return;
    Long lValue = (Long) srsiValues.elementAt(srsiValues.size() - 1);
    // The range starts from the last SRSI value, which is why the loop below stops one short of
    // the end.
    max = (long) lValue;
    min = (long) lValue;
    
    for( int i = 0; i < srsiValues.size() - 1; i++ ) {
	  if( srsiValues.elementAt(i) != null ) {
		if (max < (long)  srsiValues.elementAt(i) ) 
		    setMax((long)  srsiValues.elementAt(i));
	      if (min >  (long)  srsiValues.elementAt(i) )
		    setMin((long)  srsiValues.elementAt(i));
	    }
    }
    // The smoothed series joins the same range, so both lines fit one scale; its scan starts at
    // index 1, not 0.
    for( int i = 1; i < smoothedValues.size(); i++ ) {
	  if( smoothedValues.elementAt(i) != null ) {
		if (max <  (long)  smoothedValues.elementAt(i) )
		    setMax( (long) smoothedValues.elementAt(i) );
	      if (min > (long)  smoothedValues.elementAt(i) )
		    setMin( (long) smoothedValues.elementAt( i ));
	    }
    }
    
    // The previous vectors are cleared before the new ones replace them, so a caller still holding
    // an old vector from getResultSet2 sees it emptied.
    m_resultSet.clear();
    m_resultSet = srsiValues;
    resultSet2.clear();
    resultSet2 = smoothedValues;
	// Runs only after both result vectors hold the new series.
	computeMinMax();
  }
  
}

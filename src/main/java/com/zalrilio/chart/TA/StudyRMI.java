/*
 * Computes and draws a momentum oscillator on a 0–10000 scale. compute() compares each data item
 * with the item p2 positions further on and splits the difference into up and down moves. It
 * smooths both with Utility.computeMEMA over the period, stores 10000*avgUp/(avgUp+avgDn) in
 * m_resultSet, then calls computeMinMax. drawGrid and drawYLabel draw lines at the context's lower
 * and upper TA grid levels and at the midpoint 5000, multiplying the grid levels by 100 so they
 * land on the same scale as the stored results. Both drawing methods do nothing until compute has
 * left a non-empty result set.
 */
package com.zalrilio.chart.TA;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Vector;

public class StudyRMI extends ChartLineType{


  /**
   * Marks the study as outside the price group and fixes the display at two decimals, so
   * hundredths-scaled values such as 7500 are labelled with two decimal places.
   */
  public StudyRMI(StudyInterFace graphicsContext,DataSet dataSet,Vector params,Vector factors)
  {
    super(graphicsContext,dataSet,params,factors);
    setPriceGroup(false);
    setDisplayName("RMI ");
    setDecimals(2);
    setFixedDecimal(true);
  }


  /**
   * Draws a short tick in the y-label bar to the right of the indicator pane at each of the three
   * levels, with its value text beside it, then puts back the caller's colour.
   */
  public void drawYLabel(Graphics g)
  {
    Vector resultSet = null;
    if ((resultSet = getResultSet()) == null)
      return;

    if (resultSet.isEmpty())
      return;

    // save color
    Color oldColor = g.getColor();

    g.setColor(getLabelColor());

    Rectangle indicatorRect = getGraphicsContext().getIndicatorChartPaneRect(this);
    Rectangle lineRect = getChartRect(indicatorRect);

    int stx = indicatorRect.x + indicatorRect.width;
    int enx = stx + getYLabelBarWidth();

    FontMetrics fm = g.getFontMetrics(getTextFont());

    // Grid levels come from the context in whole units; multiplying by 100 puts, for example, a
    // lower grid of 30 at 3000, the same scale compute produces.
    long gridval = getGraphicsContext().getTALowerGrid()*100L;
    int y = mapYValue(lineRect,gridval);
    g.drawLine(stx, y, enx, y);
    String s = Utility.long2String(gridval, getDecimals());
    // The lower label's width becomes the right-alignment edge: each label is drawn at madj minus
    // its own width, so later labels line up on the right with this one, and for this first one
    // the offset is zero.
    int madj = fm.stringWidth(s);
    // Adding half of ascent minus descent to y centres the text vertically on the tick line.
    g.drawString(s, enx+getYLabelBarSeparator()+
	   madj-fm.stringWidth(s),
	   y+(fm.getAscent()-fm.getDescent())/2);

    gridval = getGraphicsContext().getTAUpperGrid()*100L;
    y = mapYValue(lineRect,gridval);
    g.drawLine(stx, y, enx, y);
    s = Utility.long2String(gridval, getDecimals());
    g.drawString(s, enx+getYLabelBarSeparator()+
	   madj-fm.stringWidth(s),
	   y+(fm.getAscent()-fm.getDescent())/2);

    // middle line (50.00)
    gridval = 5000;
    // 5000 is the midpoint of the 0–10000 result range, the same value compute stores when there
    // is no movement at all.
    y = mapYValue(lineRect,5000.0);
    g.drawLine(stx, y, enx, y);
    s = Utility.long2String(gridval, getDecimals());
    g.drawString(s, enx+getYLabelBarSeparator()+
	   madj-fm.stringWidth(s),
	   y+(fm.getAscent()-fm.getDescent())/2);

    // restore old color
    g.setColor(oldColor);

  }


  /**
   * Draws the upper, middle and lower levels as full-width lines across the indicator pane, on the
   * same hundredths scale as drawYLabel.
   */
  public void drawGrid(Graphics g)
  {
    Vector resultSet = null;
    if ((resultSet = getResultSet()) == null)
      return;

    if (resultSet.isEmpty())
      return;

    // save color
    Color oldColor = g.getColor();

    g.setColor(getGridColor());
    Rectangle indicatorRect = getGraphicsContext().getIndicatorChartPaneRect(this);
    Rectangle lineRect = getChartRect(indicatorRect);
    int stx = indicatorRect.x;
    int enx = stx + indicatorRect.width;

    int y = mapYValue(lineRect,getGraphicsContext().getTAUpperGrid()*100L);
    g.drawLine(stx, y, enx, y);

    y = mapYValue(lineRect,5000.0);
    g.drawLine(stx, y, enx, y);

    y = mapYValue(lineRect,getGraphicsContext().getTALowerGrid()*100L);
    g.drawLine(stx, y, enx, y);

    // restore old color
    g.setColor(oldColor);
  }


  /**
   Compute TA function and put it to resultSet
  */
  public synchronized void compute()
  {
    // Min and max are reset first; the early returns below leave m_resultSet as it was before this
    // call.
    resetMinMax();

     DataSet dataSet = null;
     if ((dataSet = getDataSet()) == null)
       return;

    Vector data = dataSet.getDataSet();
    if (data.isEmpty())
      return;

    // params holds the smoothing period at index 0, the comparison distance p2 at 1 and the line
    // colour at 2; with no params both numbers stay 0.
    Vector params = getParams();
    int period = 0;
    // distance between the two compared items
    int p2 = 0;
    if (params != null) {
       period = ((Integer)params.elementAt(0)).intValue();
       p2 = ((Integer)params.elementAt(1)).intValue();
       setFgColor((Color)params.elementAt(2));
    }

    setLegend(getDisplayName() + " : " + period);

    if (data.size() == 0)
      return;

    m_resultSet = new Vector();

    //
    // Get format of data
    //
    int dataFormat = dataSet.getDataFormat();


    // compute
    int i;

    // move up/down
    Vector upVect = new Vector();
    Vector dnVect = new Vector();
    double up;
    double dn;

    int limit;
    // The loop stops max(period, p2) items before the end so data.elementAt(i+p2) stays in range;
    // for example 50 items with period 14 and p2 5 give limit 36, so items 0..35 are compared with
    // items 5..40.
    if (period>=p2){
    	limit=data.size()-period;
    } else{
    	limit=data.size()-p2;
    }

    // Only YIELD, OI and USER_DEFINED read a different field; every other format, including any
    // unlisted one, falls to default and compares closing prices.
    switch(dataFormat) {

    default:

       for(i=0;i<limit;i++){
       
         BasicDataItem di1 = (BasicDataItem)data.elementAt(i);
         BasicDataItem di2 = (BasicDataItem)data.elementAt(i+p2);
         
         // A missing or time-only item at either end puts null in both move vectors, keeping them
         // aligned index for index with the data.
         if (di1 == null || di1.m_timeonly || 
             di2 == null || di2.m_timeonly ){
        	 upVect.addElement(null);
        	 dnVect.addElement(null);
         }
         else{
        	 // At most one of up and dn is non-zero: close 105 at i and 100 at i+p2 give up 5 and
        	 // dn 0, the reverse gives up 0 and dn 5, equal closes give both 0.
        	 up = Math.max((double)(di1).m_close-(di2).m_close, 0);
        	 dn = Math.max((double)(di2).m_close-(di1).m_close, 0);
        	 upVect.addElement(new Long( (long)up ));
        	 dnVect.addElement(new Long( (long)dn ));
         }
       }
       // Both move series are smoothed with the same period so avgup and avgdn line up entry for
       // entry.
       Vector avgup = Utility.computeMEMA(upVect,period);
       Vector avgdn = Utility.computeMEMA(dnVect,period);
       for(i=0;i<avgup.size();i++){
    	   
    	   // A null in either average yields a null point rather than a partial value.
    	   if (avgup.elementAt(i) == null || avgdn.elementAt(i) == null)
    		   m_resultSet.addElement(null);
    	   else {
    		   // When both averages are zero the ratio would be 0/0, so the neutral midpoint 5000
    		   // is stored instead.
    		   if ( ((Long)avgup.elementAt(i)).doubleValue() == 0.0 && ((Long)avgdn.elementAt(i)).doubleValue() == 0.0){
    			   m_resultSet.addElement(new Long(5000L));
    		   }
    		   else {
    		   // For example avgup 3 and avgdn 1 give 10000*3/4 = 7500; the long cast drops any
    		   // fraction.
    		   double rmi = 10000*((Long)avgup.elementAt(i)).doubleValue()  / 
    		   (((Long)avgup.elementAt(i)).doubleValue() + ((Long)avgdn.elementAt(i)).doubleValue());
    		   m_resultSet.addElement(new Long((long)rmi));
    		   }
    	   }
       }
       break;

    // Same steps as the default branch, using the yield field.
    case FXTAConst.YIELD:

       for(i=0;i<limit;i++){
         BasicDataItem di1 = (BasicDataItem)data.elementAt(i);
         BasicDataItem di2 = (BasicDataItem)data.elementAt(i+p2);
         
         if (di1 == null || di1.m_timeonly || 
             di2 == null || di2.m_timeonly ){
        	 upVect.addElement(null);
        	 dnVect.addElement(null);
         }
         else{
        	 up = Math.max((double)(di1).m_yield-(di2).m_yield, 0);
        	 dn = Math.max((double)(di2).m_yield-(di1).m_yield, 0);
        	 upVect.addElement(new Long( (long)up ));
        	 dnVect.addElement(new Long( (long)dn ));
         }
       }

       avgup = Utility.computeMEMA(upVect,period);
       avgdn = Utility.computeMEMA(dnVect,period);
       for(i=0;i<avgup.size();i++){
    	   
    	   if (avgup.elementAt(i) == null || avgdn.elementAt(i) == null)
    		   m_resultSet.addElement(null);
    	   else {
    		   if ( ((Long)avgup.elementAt(i)).doubleValue() == 0.0 && ((Long)avgdn.elementAt(i)).doubleValue() == 0.0){
    			   m_resultSet.addElement(new Long(5000L));
    		   }
    		   else {
    		   double rmi = 10000*((Long)avgup.elementAt(i)).doubleValue()  / 
    		   (((Long)avgup.elementAt(i)).doubleValue() + ((Long)avgdn.elementAt(i)).doubleValue());
    		   m_resultSet.addElement(new Long((long)rmi));
    		   }
    	   }
       }
       break;

    // Same steps again, using open interest.
    case FXTAConst.OI:

       for(i=0;i<limit;i++){
         BasicDataItem di1 = (BasicDataItem)data.elementAt(i);
         BasicDataItem di2 = (BasicDataItem)data.elementAt(i+p2);
         
         if (di1 == null || di1.m_timeonly || 
             di2 == null || di2.m_timeonly ){
        	 upVect.addElement(null);
        	 dnVect.addElement(null);
         }
         else{
        	 up = Math.max((double)(di1).m_openInterest-(di2).m_openInterest, 0);
        	 dn = Math.max((double)(di2).m_openInterest-(di1).m_openInterest, 0);
        	 upVect.addElement(new Long( (long)up ));
        	 dnVect.addElement(new Long( (long)dn ));
         }
       }
       avgup = Utility.computeMEMA(upVect,period);
       avgdn = Utility.computeMEMA(dnVect,period);
       for(i=0;i<avgup.size();i++){
    	   
    	   if (avgup.elementAt(i) == null || avgdn.elementAt(i) == null)
    		   m_resultSet.addElement(null);
    	   else {
    		   if ( ((Long)avgup.elementAt(i)).doubleValue() == 0.0 && ((Long)avgdn.elementAt(i)).doubleValue() == 0.0){
    			   m_resultSet.addElement(new Long(5000L));
    		   }
    		   else {
    		   double rmi = 10000*((Long)avgup.elementAt(i)).doubleValue()  / 
    		   (((Long)avgup.elementAt(i)).doubleValue() + ((Long)avgdn.elementAt(i)).doubleValue());
    		   m_resultSet.addElement(new Long((long)rmi));
    		   }
    	   }
       }
       break;


    // Custom records are checked only for null, not for time-only, and compare their m_value.
    case FXTAConst.USER_DEFINED:

       for(i=0;i<limit;i++){
         if (data.elementAt(i) == null || 
             data.elementAt(i+p2) == null){
        	 upVect.addElement(null);
        	 dnVect.addElement(null);
         }
         else{
        	 up = Math.max((double)((CustomRecord)data.elementAt(i)).m_value-
        			 			   ((CustomRecord)data.elementAt(i+p2)).m_value
        	 											    , 0);
        	 dn = Math.max((double)((CustomRecord)data.elementAt(i+p2)).m_value-
 			 				       ((CustomRecord)data.elementAt(i)).m_value
 	 											    , 0);
        	 upVect.addElement(new Long( (long)up ));
        	 dnVect.addElement(new Long( (long)dn ));
         }
       }
       avgup = Utility.computeMEMA(upVect,period);
       avgdn = Utility.computeMEMA(dnVect,period);
       for(i=0;i<avgup.size();i++){
    	   
    	   if (avgup.elementAt(i) == null || avgdn.elementAt(i) == null)
    		   m_resultSet.addElement(null);
    	   else {
    		   if ( ((Long)avgup.elementAt(i)).doubleValue() == 0.0 && ((Long)avgdn.elementAt(i)).doubleValue() == 0.0){
    			   m_resultSet.addElement(new Long(5000L));
    		   }
    		   else {
    		   double rmi = 10000*((Long)avgup.elementAt(i)).doubleValue()  / 
    		   (((Long)avgup.elementAt(i)).doubleValue() + ((Long)avgdn.elementAt(i)).doubleValue());
    		   m_resultSet.addElement(new Long((long)rmi));
    		   }
    	   }
       }
       break;
    }


    // Derives min and max from the new results.
    computeMinMax();
  }
}

/*
 * Computes and draws a percentage rate-of-change line. For each item i, compute() stores
 * 100*(v[i]-v[i+k])/v[i+k], scaled by getEnlargeValue() and rounded to a long, with the field v
 * chosen by the data format. Where either item is unusable or the base is zero, the entry is null.
 * After computeMinMax, drawGrid and drawYLabel draw horizontal lines and labels at the real
 * minimum, the real maximum and zero, skipping any level whose y position falls outside the chart
 * rectangle. The constructor sets four decimals both for enlarging and for display.
 */
package com.zalrilio.chart.TA;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Vector;

public class StudyROC extends ChartLineType{



  public StudyROC(StudyInterFace graphicsContext,DataSet dataSet,Vector params,Vector factors)
  {
    super(graphicsContext,dataSet,params,factors);
    setPriceGroup(false);
    setDisplayName("ROC ");
    setEnlargeDecimal(4);
    setDecimals(4);
    setFixedDecimal(true);

  }



  /**
   * Labels are right-aligned to maxW, the widest label width for the current decimals, so all
   * three line up on the right edge.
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
    // clipped is the line rectangle grown by one pixel above and below, so a level landing on the
    // top or bottom edge still counts as visible; x is tested at clipped.x+1 so only y decides.
    Rectangle clipped = new Rectangle(lineRect);
    clipped.grow(0,1);

    int stx = indicatorRect.x + indicatorRect.width;
    int enx = stx + getYLabelBarWidth();
    int maxW = getMaxYLabelWidth(g,getDecimals());

    FontMetrics fm = g.getFontMetrics(getTextFont());


    // The real minimum gets a tick and text only if it maps inside clipped.
    long gridval = getRealMin();
    int y = mapYValue(lineRect,gridval);
    if (clipped.contains(clipped.x+1,y)) {
      g.drawLine(stx, y, enx, y);
      String s = Utility.long2String(gridval, getDecimals());
      int madj = maxW;
      // Rounding (ascent-descent)/2.0 centres the text vertically on the tick.
      g.drawString(s, enx+getYLabelBarSeparator()+
	     madj-fm.stringWidth(s),
	     y+(int)Math.round((fm.getAscent()-fm.getDescent())/2.0));
    }

    gridval = getRealMax();
    y = mapYValue(lineRect,gridval);
    if (clipped.contains(clipped.x+1,y)) {
      g.drawLine(stx, y, enx, y);
      String s = Utility.long2String(gridval, getDecimals());
      g.drawString(s, enx+getYLabelBarSeparator()+
	     maxW-fm.stringWidth(s),
	     y+(int)Math.round((fm.getAscent()-fm.getDescent())/2.0));
   }

    // Zero
    gridval = 0;
    // Zero gets a tick and label only when its mapped y falls inside clipped, under the same test
    // as min and max.
    y = mapYValue(lineRect,0.0);
    if (clipped.contains(clipped.x+1,y)) {
      g.drawLine(stx, y, enx, y);
      String s = Utility.long2String(gridval, getDecimals());
      g.drawString(s, enx+getYLabelBarSeparator()+
	     maxW-fm.stringWidth(s),
	     y+(int)Math.round((fm.getAscent()-fm.getDescent())/2.0));
   }

    // restore old color
    g.setColor(oldColor);
  }


  /**
   * Draws full-width grid lines at max, zero and min, each under the same one-pixel-margin
   * visibility test as drawYLabel.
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
    Rectangle clipped = new Rectangle(lineRect);
    clipped.grow(0,1);

    int stx = indicatorRect.x;
    int enx = stx + indicatorRect.width;

    int y = mapYValue(lineRect,getRealMax());
    if (clipped.contains(clipped.x+1,y))
      g.drawLine(stx, y, enx, y);

    // draw 0 line
    y = mapYValue(lineRect,0.0);
    if (clipped.contains(clipped.x+1,y))
      g.drawLine(stx, y, enx, y);


    y = mapYValue(lineRect,getRealMin());
    if (clipped.contains(clipped.x+1,y))
      g.drawLine(stx, y, enx, y);

    // restore old color
    g.setColor(oldColor);
  }





  /**
   Compute TA function and put it to resultSet
  */
  public synchronized void compute()
  {
    // delete results first!!
     m_resultSet = null;
    // Since results are cleared first, every early return below leaves m_resultSet null.
    resetMinMax();

    DataSet dataSet = null;
    if ((dataSet = getDataSet()) == null)
      return;

    Vector data = dataSet.getDataSet();
    if (data.isEmpty())
      return;



    // get and check parameters
    Vector params = getParams();
    // params holds k at index 0 and the colour at 1; with no params k stays 0, which makes every
    // numerator zero and every usable entry 0.
    int k = 0; // k period default
    if (params != null) {
      k = ((Integer)params.elementAt(0)).intValue();
      setFgColor((Color)params.elementAt(1));
    }
    setLegend(getDisplayName() + " : " + k);



    // checking data and params
    if (data.size() < k)
       return;

    // With fewer than k items nothing is computed and m_resultSet stays null; with exactly k the
    // loops run zero times and leave an empty vector.
    m_resultSet = new Vector();


    //
    // Get format of data
    //
    long val;
    int dataFormat = dataSet.getDataFormat();

    // compute
    switch(dataFormat) {

    // The price formats all measure change in the close.
    case FXTAConst.HLCV:
    case FXTAConst.OHLCV:
    case FXTAConst.OHLC:
    case FXTAConst.HLC:
    case FXTAConst.C:
    case FXTAConst.CV:

     // i stops k items before the end so i+k stays in range; 30 items with k 10 give 20 entries,
     // entry i comparing item i with item i+k.
     for(int i=0;i<data.size()-k;i++) {

	 // Missing or time-only items at either end produce a null entry, keeping result index i
	 // aligned with data index i.
	 if (data.elementAt(i) == null || ((BasicDataItem)data.elementAt(i)).m_timeonly 
			 || data.elementAt(i+k) == null || ((BasicDataItem)data.elementAt(i+k)).m_timeonly )
			 { 
		 m_resultSet.addElement(null);
		 continue;
	 }
	 
	 
       // put to e.g. first element in k elements group
	 double num = ((double)((BasicDataItem)data.elementAt(i)).m_close-((BasicDataItem)data.elementAt(i+k)).m_close );
     double denom = (double)((BasicDataItem)data.elementAt(i+k)).m_close;
     if (denom == 0) { m_resultSet.addElement(null); continue; }
     
     // For example, 110 at i and 100 at i+k give 100*(10/100) = 10.0 percent before scaling by
     // getEnlargeValue() and rounding. A zero at i+k has no rate of change and gives a null entry.
     val = Math.round(100 * (num/denom) *getEnlargeValue());
     
      
      m_resultSet.addElement(new Long(val));
    }
      break;

    // Same computation on open interest.
    case FXTAConst.OI:

      for(int i=0;i<data.size()-k;i++) {
    	  if (data.elementAt(i) == null || ((BasicDataItem)data.elementAt(i)).m_timeonly
      			 || data.elementAt(i+k) == null || ((BasicDataItem)data.elementAt(i+k)).m_timeonly )
      			 { 
      		 m_resultSet.addElement(null);
      		 continue;
      	 }
      	 
          // put to e.g. first element in k elements group
    	  double num = ((double)((BasicDataItem)data.elementAt(i)).m_openInterest-((BasicDataItem)data.elementAt(i+k)).m_openInterest );
          double denom = (double)((BasicDataItem)data.elementAt(i+k)).m_openInterest;
          if (denom == 0) { m_resultSet.addElement(null); continue; }
          
          val = Math.round( 100 * (num/denom)  *getEnlargeValue());
        
        m_resultSet.addElement(new Long(val));
        }
      break;

      // Same computation on yield.
      case FXTAConst.YIELD:
          for(int i=0;i<data.size()-k;i++) {
        	  
        	  if (data.elementAt(i) == null || ((BasicDataItem)data.elementAt(i)).m_timeonly
            			 || data.elementAt(i+k) == null || ((BasicDataItem)data.elementAt(i+k)).m_timeonly )
            			 { 
            		 m_resultSet.addElement(null);
            		 continue;
            	 }
        	  
              // put to e.g. first element in k elements group
        	  double num = ((double)((BasicDataItem)data.elementAt(i)).m_yield-((BasicDataItem)data.elementAt(i+k)).m_yield );
            double denom = (double)((BasicDataItem)data.elementAt(i+k)).m_yield;
          if (denom == 0) { m_resultSet.addElement(null); continue; }
            
            val = Math.round(100* (num/denom)  *getEnlargeValue());
            
            m_resultSet.addElement(new Long(val));
            }
          break;

    // Custom records are only checked for null and use m_value.
    case FXTAConst.USER_DEFINED:
      for(int i=0;i<data.size()-k;i++) {

    	  if (data.elementAt(i) == null
      			 || data.elementAt(i+k) == null)
      			 { 
      		 m_resultSet.addElement(null);
      		 continue;
      	 }
      	 
          // put to e.g. first element in k elements group
    	  double num = ((double)((CustomRecord)data.elementAt(i)).m_value-((CustomRecord)data.elementAt(i+k)).m_value );
          double denom = (double)((CustomRecord)data.elementAt(i+k)).m_value;
          if (denom == 0) { m_resultSet.addElement(null); continue; }
          
          val = Math.round(100* (num/denom)  *getEnlargeValue());
          
          m_resultSet.addElement(new Long(val));
          }
        break;


    // Any other format throws; m_resultSet is then an empty vector and computeMinMax is not
    // reached.
    default:
      throw new Error("PROC - Invalid data type for dataSet");
    }

    //
    // Compute indicators like max, min etc.
    //
    computeMinMax();
  }
}

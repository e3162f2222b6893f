/*
 * Computes a price oscillator: two simple moving averages of one series, chosen by the data
 * format, and their difference as a percentage, scaled by getEnlargeValue() and rounded to Long
 * values in m_resultSet. compute() must run before drawing, because drawYLabel and drawGrid read
 * getResultSet() and the real max and min that computeMinMax sets. Both draw methods do nothing
 * while the result set is null or empty. Both draw marks at the max, at zero and at the min, each
 * only when its mapped y falls inside the chart area.
 */
package com.zalrilio.chart.TA;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Vector;

//
// Price oscillator chart type class
//
//
public class StudyPO extends ChartLineType {

		
  	/**
  	 * Marks the study as outside the price group and sets four fixed decimals; compute() later
  	 * replaces the legend but keeps the "PO " display name as its prefix.
  	 */
  	public StudyPO (StudyInterFace graphicsContext, DataSet dataSet,
					Vector params, Vector factors) {
		  super (graphicsContext, dataSet, params, factors);
		  
		  // Init stuffs
		  setPriceGroup(false);
		  setDisplayName("PO ");
		  setEnlargeDecimal (4); 	
		  setDecimals(4);
		  setFixedDecimal(true);                 
	}


	//
	// Draw Y label
	//
	public void drawYLabel(Graphics g) {
		
		Vector vResultSet;
		Rectangle rect;
		Rectangle chartRect;
		Rectangle hitRect; // hit test rect
		
		// Nothing is drawn before compute() has produced values, because a null or empty result
		// set gives no range to label.
		if ( (vResultSet = getResultSet()) == null ) {
			return;
		}
		
		if (vResultSet.isEmpty()) {
			return;
		}	
		
		Color oldColor = g.getColor();
		g.setColor(getLabelColor());
		
		// Get pane rect
		rect = getGraphicsContext().getIndicatorChartPaneRect(this);
		chartRect = getChartRect(rect);
		
		// The hit rectangle grows one pixel above and below the chart area, so a level mapped
		// exactly onto the top or bottom edge still passes the contains test; hitRect.x + 1 is
		// always inside, so only y decides.
		hitRect = new Rectangle(chartRect);
		hitRect.y--;
		hitRect.height += 2;
		
		FontMetrics metrics = g.getFontMetrics(getTextFont());
 		
 		// Ticks run from the pane's right edge across the Y label bar, and text starts after the
 		// bar plus the separator.
 		int x = rect.x + rect.width;
 		int x1 = x + getYLabelBarWidth();
		
		// Max Y Label
		long maxValue = getRealMax();
		int maxY = mapYValue(chartRect, maxValue);
		int digits = getDecimals();
		int width = 0;
		String szText = null;
		
		// All three labels share the widest label width so they right-align: text x is x1 +
		// separator + width minus the text's own width. The y offset centres the text on the tick;
		// for example, ascent 12 and descent 3 add round(4.5) = 5 to the baseline.
		width = getMaxYLabelWidth(g, digits);
		
		if (hitRect.contains(hitRect.x + 1, maxY)) {

			g.drawLine(x, maxY, x1, maxY);		
			szText = Utility.long2String(maxValue, getDecimals());
			g.drawString(szText, x1 + getYLabelBarSeparator() + width -
				metrics.stringWidth(szText), maxY + (int)Math.round((metrics.getAscent() - 
				metrics.getDescent()) / 2.0));
		}

		// Zero line
		int zeroY = mapYValue(chartRect, 0.0);
		// Zero marks where the two averages are equal; its tick and label appear only when mapped
		// zero lies in the widened area.
		if (hitRect.contains(hitRect.x + 1, zeroY)) {

			g.drawLine(x, zeroY, x1, zeroY);		
			szText = Utility.long2String(0L, getDecimals());
			g.drawString(szText, x1 + getYLabelBarSeparator() + width -
				metrics.stringWidth(szText), zeroY + (int)Math.round((metrics.getAscent() - 
				metrics.getDescent()) / 2.0));
		}
			
		// Min Y label		
		long minValue = getRealMin();
		
		int minY = mapYValue(chartRect, minValue);

		if (hitRect.contains(hitRect.x + 1, minY)) {

			g.drawLine(x, minY, x1, minY);		
	
			szText = Utility.long2String(minValue, getDecimals());
			g.drawString(szText, x1 + getYLabelBarSeparator() + width -
				metrics.stringWidth(szText), minY + (int)Math.round((metrics.getAscent() - 
				metrics.getDescent()) / 2.0));
		}		
		
		// Restores the caller's colour so later painting is not affected.
		g.setColor(oldColor);	                
  	}
         	
  	//
  	// Draw grid lines
  	//
  	public void drawGrid(Graphics g) {
  		
  		Vector vResultSet;
  		Rectangle rect;	
  		Rectangle chartRect;
  		Rectangle hitRect;
  		
  		if ( (vResultSet = getResultSet()) == null ) {
  			return;
  		}
  		
  		if (vResultSet.isEmpty()) {
  			return;
  		}

  		Color oldColor = g.getColor();
  		
  		// Get pane rect
  		rect = getGraphicsContext().getIndicatorChartPaneRect(this);
		chartRect = getChartRect(rect);

		// hit test rect
		hitRect = new Rectangle(chartRect);
		hitRect.y--;
		hitRect.height += 2;
  		  		
  		g.setColor(getGridColor());
  		
  		// Grid Line	
	 	int x1 = rect.x;
  		// Grid lines span the whole pane width, unlike the Y label ticks, which start at its right
  		// edge.
  		int x2 = rect.x + rect.width;
  		
  		// Draw Max line
  		int y = mapYValue(chartRect, getRealMax());
  		// Uses the same one-pixel-widened test as drawYLabel, so grid lines and label ticks appear
  		// for the same levels.
  		if (hitRect.contains(hitRect.x + 1, y)) {
  			g.drawLine(x1, y, x2, y);
  		}
  		
  		// Draw mid line
  		int nMid = mapYValue(chartRect, 0.0);
  		if (hitRect.contains(hitRect.x + 1, nMid)) {
  			g.drawLine(x1, nMid, x2, nMid);	
  		}
  		
  		// Draw min line
  		int nMin = mapYValue(chartRect, getRealMin());
  		if (hitRect.contains(hitRect.x + 1, nMin)) {
  			g.drawLine(x1, nMin, x2, nMin);
  		}
  				
		g.setColor(oldColor);		
  		
  	}

	//
	// calculate Price Oscillator
	//
	public synchronized void compute() {
		
		// Set null to member of super class
		m_resultSet = null;
		
		// With m_resultSet cleared above, any early return below leaves it null, or empty once it
		// is allocated below, and both draw methods then skip it.
		resetMinMax();
		
		DataSet ds = null;
		
		if ((ds = getDataSet()) == null) {
			return;
		}
		
		Vector vData = null;
		
		if ((vData = ds.getDataSet()).isEmpty()) {
			return;
		}
		
		m_resultSet = new Vector();
		
		// Get Params
		Vector vParams = getParams();		
		// Element 0 is the period of the short average, element 1 the long one, element 2 the line
		// color. Without params both periods stay 0 and the legend reads "0, 0".
		int auxOneParam = 0;
		int auxTwoParam = 0;
		if (vParams != null) {
			// The indices are crossed: auxOneParam (element 1) feeds the long average and
			// auxTwoParam (element 0) the short one, and the legend lists element 0 first.
			auxOneParam  = ((Integer)vParams.elementAt(1)).intValue();
			auxTwoParam  = ((Integer)vParams.elementAt(0)).intValue();
			
			// Set display color
			setFgColor((Color) vParams.elementAt(2));
		}
		
		// Set display name
		setLegend(getDisplayName() + " : " + auxTwoParam + 
				", " + auxOneParam);	
			
		int nCount = vData.size();
				
		int dataFormat;
		Vector vShort = null;
		Vector vLong = null;

		if (nCount == 0) {
			return;
		}
		
		// Not enough data for computation
		if (nCount <= auxOneParam || nCount <= auxTwoParam) {
			return;
		}

		// Alloc Result List	
		m_resultSet = new Vector();
				
		double d = 0;
		double dp = 0;
		
		// The data format picks the source field: open interest, a custom record value, yield, or
		// by default the close price.
		dataFormat = ds.getDataFormat();		
		
		// Result Set List
		vShort = new Vector();
		vLong = new Vector();
		
		switch (dataFormat) {
				
			case FXTAConst.OI:
			{

				for (int i = 0; i < vData.size(); i++) {
			
					BasicDataItem di = (BasicDataItem)vData.elementAt(i);
				
					// Missing or time-only bars stay as null placeholders, so both lists keep the
					// bar indices of vData and the oscillator is null there.
					if (di == null || di.m_timeonly) {
						vShort.addElement(null);
						vLong.addElement(null);
					} else {	
						vShort.addElement(new Long(di.m_openInterest));
						vLong.addElement(new Long(di.m_openInterest));
					}							
				}
				
				// Compute SMA
				vShort = Utility.computeSMA(vShort, auxTwoParam);
				vLong = Utility.computeSMA(vLong, auxOneParam);
		
				for (int i = 0; i < vLong.size(); i++) {
			
					if (vShort.elementAt(i) == null || vLong.elementAt(i) == null) {
						m_resultSet.addElement(null);
					} else {					
						d = ((Long)vShort.elementAt(i)).doubleValue() - ((Long)vLong.elementAt(i)).doubleValue();
						dp = ((Long)vShort.elementAt(i)).doubleValue(); 
						// Here the difference is taken relative to the short average: short 105
						// and long 100 give 5 / 105 * 100 ≈ 4.76 before scaling by
						// getEnlargeValue() and rounding.
						d = ((d / dp) * 100);
						d = d * getEnlargeValue();
						m_resultSet.addElement(new Long(Math.round(d)));						
					}					
				}
					
				break;
				
			} 
			case FXTAConst.USER_DEFINED:
			{
		
				for (int i = 0; i < vData.size(); i++) {
			
					if (vData.elementAt(i) == null) {
						vShort.addElement(null);
						vLong.addElement(null);
					} else {
						// User-defined data holds CustomRecord entries with no time-only flag, so
						// only null entries become gaps.
						vShort.addElement(new Long(((CustomRecord)vData.elementAt(i)).m_value));
						vLong.addElement(new Long(((CustomRecord)vData.elementAt(i)).m_value));
					}
				}			
				
				// Compute SMA
				vShort = Utility.computeSMA(vShort, auxTwoParam);
				vLong = Utility.computeSMA(vLong, auxOneParam);
							
				for (int i = 0; i < vLong.size(); i++) {
			
					if (vShort.elementAt(i) == null || vLong.elementAt(i) == null) {
						m_resultSet.addElement(null);
					} else {					
						d = ((Long)vShort.elementAt(i)).doubleValue() - ((Long)vLong.elementAt(i)).doubleValue();
						dp = ((Long)vShort.elementAt(i)).doubleValue(); 
						d = ((d / dp) * 100);
						d = d * getEnlargeValue(); 
						m_resultSet.addElement(new Long(Math.round(d)));						
					}					
				}
	
				break;
		
			} 
			
				// Yield
			case FXTAConst.YIELD:
			{
		
				for (int i = 0; i < vData.size(); i++) {
			
					BasicDataItem di = (BasicDataItem)vData.elementAt(i);
				
					if (di == null || di.m_timeonly) {
						vShort.addElement(null);
						vLong.addElement(null);
					} else {	
						vShort.addElement(new Long(di.m_yield));
						vLong.addElement(new Long(di.m_yield));
					}							
				}
				
				// Compute SMA
				vShort = Utility.computeSMA(vShort, auxTwoParam);
				vLong = Utility.computeSMA(vLong, auxOneParam);
		
				for (int i = 0; i < vLong.size(); i++) {
			
					if (vShort.elementAt(i) == null || vLong.elementAt(i) == null) {
						m_resultSet.addElement(null);
					} else {					
						d = ((Long)vShort.elementAt(i)).doubleValue() - ((Long)vLong.elementAt(i)).doubleValue();
						dp = ((Long)vShort.elementAt(i)).doubleValue(); 
						d = ((d / dp) * 100);
						d = d * getEnlargeValue();
						m_resultSet.addElement(new Long(Math.round(d)));						
					}					
				}
					
				break;
				
			} 
			default:
			{	
			
				for (int i = 0; i < vData.size(); i++) {
			
					BasicDataItem di = (BasicDataItem)vData.elementAt(i);
				
					if (di == null || di.m_timeonly) {
						vShort.addElement(null);
						vLong.addElement(null);
					} else {	
						vShort.addElement(new Long(di.m_close));
						vLong.addElement(new Long(di.m_close));
					}							
				}
				
				// Compute SMA
				Vector vectemp = Utility.computeSMA(vShort, auxTwoParam, true);
				Vector vectemp2 = Utility.computeSMA(vLong, auxOneParam, true);
		
				for (int i = 0; i < vectemp2.size(); i++) {
			
					if (vectemp.elementAt(i) == null || vectemp2.elementAt(i) == null) {
						m_resultSet.addElement(null);
					} else {					
						d = ((Double)vectemp.elementAt(i)).doubleValue() - ((Double)vectemp2.elementAt(i)).doubleValue();
						// In the close-price case the divisor is the long average: short 105 and
						// long 100 give 5 / 100 * 100 = 5, which is then multiplied by
						// getEnlargeValue() and rounded.
						dp = ((Double)vectemp2.elementAt(i)).doubleValue();  
						d = ((d / dp) * 100);
						d = d * getEnlargeValue();
						m_resultSet.addElement(new Long(Math.round(d)));						
					}					
				}
				break;
			
			} 
			
		}	
		
		// Compute min & Max
		computeMinMax();		

		// computeMinMax runs only on this full path; early returns leave the range as resetMinMax
		// left it.
		return;
	
	}
	
}

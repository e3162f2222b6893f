package com.zalrilio.chart.TA;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Vector;

//
// Pivot point chart type class
//
//
public class StudyPP extends ChartLineType {

	/**
	 * compute sets these from params 1 to 3. drawLineChart compares against ppColor to pick out
	 * the main line.
	 */
	private Color ppColor;
	private Color level1Color;
	private Color level2Color;

  
	/** PP List field. */
	private Vector r1;
	private Vector s1;
	private Vector r2;
	private Vector s2;

	/**
	 * These hold the span of the drawn levels, from the lowest s1 to the highest s2. The sentinels
	 * stand until compute finds a value, and the main line's day-change bar spans this range.
	 */
	private long max = Long.MIN_VALUE;
	private long min = Long.MAX_VALUE;
		  
  	public StudyPP (StudyInterFace graphicsContext, DataSet dataSet,
					 Vector params, Vector factors) {
		  super (graphicsContext, dataSet, params, factors);
		  
		  // Init stuffs	  
		  setDisplayName("PP ");
		  
		  // Set true for display on price group
		  setPriceGroup(true);
	}
	
	/**
	 * @return Returns the max.
	 */
	public long getMax() {
		return max;
	}

	/**
	 * @return Returns the min.
	 */
	public long getMin() {
		return min;
	}

	/**
	 * @param max The max to set.
	 */
	public void setMax(long max) {
		this.max = max;
	}

	/**
	 * @param min The min to set.
	 */
	public void setMin(long min) {
		this.min = min;
	}


  	/**
  	 * Clamps the visible end index to the last index of the given list, which can be shorter than
  	 * the chart's range.
  	 */
  	protected int getRealEndIndex(Vector vChartData) {
 		int nEnd = getGraphicsContext().getEndIndex();
 		if (nEnd > vChartData.size() - 1) {
 			nEnd = vChartData.size() - 1;
 		}
 		return nEnd;
  	}

  	public synchronized String getValue(int index) {
  		
  		String szValue = "";
  		Vector vResultSet = null;
  		
  		if ((vResultSet = getResultSet()) == null) {
  			return szValue;
  		}

		if (vResultSet.isEmpty()) {
			return szValue;
		}	
  		
  		if (index < 0 | index >= vResultSet.size()) {
  			return szValue;
  		}

  		String szText = "";
  		
  		return szText;
  		
	}

  	
  	/**
  	 * Draws one level as steps. While the level holds it draws a horizontal run; at a change it
  	 * draws a run at the new level starting from the previous x.
  	 */
  	public void drawLineChart(Graphics g, Vector vChartData, Color col) {
  		if (vChartData == null) {
  			return;
  		}
		
		if (vChartData.isEmpty()) {
			return;
		}
				
  		boolean bMinMax = false;
  		// The match is by color, so any list drawn with ppColor's color gets the vertical
  		// day-change bar.
  		if (col.equals(ppColor)) { // ppColor is the main line
  			bMinMax = true;
  		}
  		
		Color oldColor = g.getColor();
				
		g.setColor(col);
  		
  		Rectangle chartRect = getChartRect(getGraphicsContext().getIndicatorChartPaneRect(this));
  		
  		int nStart = getGraphicsContext().getStartIndex();
  		int nEnd = getGraphicsContext().getEndIndex();
  		int nEndRealIndex = getRealEndIndex(vChartData);
 		long value = 0;
 		int nPreX = -1;
 		int nPreY = -1;
  		int x = 0;
  		int y = 0;
  		boolean bFirstPoint = true;
  		
  		// Null entries are skipped, so the line bridges over them from the last drawn point.
  		for (int i = nStart + 1; i <= nEndRealIndex; i++) {
  			if (vChartData.elementAt(i) == null) {
  				continue;
  			}
 			value = ((Long)vChartData.elementAt(i)).longValue();
 	  		x = mapXValue(i, chartRect, nStart, nEnd);
 	 		y = mapYValue(chartRect, value);
 	 		
 	 		// nPreX is -1 until a point is seen, so the first point only seeds the previous
 	 		// position.
 	 		if (bFirstPoint) {
 	 			bFirstPoint = false;
 	 		} else {
 	 			if (nPreY != y) {
 	 				if (bMinMax) {
 	 	  				// On a level change the main line also gets a vertical bar from min to max
 	 	  				// at the previous x.
 	 	  				g.drawLine(nPreX, mapYValue(chartRect, getMax()), 
 	 	  						nPreX, mapYValue(chartRect, getMin()));
 	 				}
 	  				g.drawLine(nPreX, y, x, y);
 	 			} else {
 	 				g.drawLine(nPreX, nPreY, x, y);
 	 			}
 	 		}
 	 		nPreX = x;
 	 		nPreY = y;
  		}
  	
  		g.setColor(oldColor);
  	}
  	
  	
  	
  	//
  	// Draw chart
  	//
  	public void drawChart(Graphics g) {

  		// Main
  		drawLineChart(g, getResultSet(), ppColor);
  		
  		// R1
  		drawLineChart(g, r1, level1Color);
  		
  		// S1
  		drawLineChart(g, s1, level1Color);
  		
 		// R2
  		drawLineChart(g, r2, level2Color);
  		
  		// S2
  		drawLineChart(g, s2, level2Color); 		
  	}
  	
	//
	// calculate PP & R1 & R2 & S1 & S2
	//
	public synchronized void compute() {
					
		// Set null to member of super class
		m_resultSet = null;
		
		// Clear the level lists
		r1 = null;
		s1 = null;
		r2 = null;
		s2 = null;
		
		resetMinMax();
		
		DataSet ds = null;

		if ((ds = getDataSet()) == null) {
			return;
		}
		
		Vector vData = null;
		
		if ((vData = ds.getDataSet()) == null) {
			return;
		}
		
		if (vData.isEmpty()) {
			return;
		}
		
		// Get Params
		Vector vParams = getParams();		
		if (vParams != null) {
			// Params 1 to 3 are the pivot, first-level and second-level colors. Element 0 is not
			// read here.
			ppColor  = (Color) vParams.elementAt(1);
			level1Color  = (Color) vParams.elementAt(2);
			level2Color = (Color) vParams.elementAt(3);
			// Set display color
			setFgColor(ppColor);
		}
		
		// Set display name
		setLegend(getDisplayName().concat("Daily"));	
		
		ppColor = (Color) getParams ().elementAt (1);
		level1Color = (Color) getParams ().elementAt (2);
		level2Color = (Color) getParams ().elementAt (3);	
		
		// Alloc Result List	
		m_resultSet = new Vector();		
		r1 = new Vector();
		s1 = new Vector();
		r2 = new Vector();
		s2 = new Vector();
				
		int dataFormat = ds.getDataFormat();
		
		double ppd = 0;
		double r1d = 0;
		double s1d = 0;
		double r2d = 0;
		double s2d = 0;
		
		int nCount = vData.size();
			
		switch (dataFormat) {
		
			// Only formats 1 to 4 are computed. Any other format leaves all five lists empty.
			case FXTAConst.HLCV:
			case FXTAConst.OHLCV:
			case FXTAConst.OHLC:
			case FXTAConst.HLC:
			{
				 
				// These locals shadow the fields, which are written only through this. and the
				// setters below.
				long max = ((BasicDataItem)vData.elementAt(vData.size()-1)).m_high;
				long min = ((BasicDataItem)vData.elementAt(vData.size()-1)).m_low;
								
				// Walk back from the last bar, gathering the high and low of the latest day up to
				// its first bar. nCount becomes that bar's index, and every list is sized to it.
				for (int i = nCount-1; i > 0; i--) {				
					BasicDataItem di = (BasicDataItem)vData.elementAt(i);
					BasicDataItem di_preday = (BasicDataItem)vData.elementAt(i-1);
					if (di == null || di.m_timeonly || di_preday == null || di_preday.m_timeonly) {
						continue;
					}
					// the day's last bar counts in its range
					if (max < di.m_high) {
						max = di.m_high;
					}
					if (min > di.m_low) {
						min = di.m_low;
					}
					if (di.m_day != di_preday.m_day) {
						nCount = i;
						
						m_resultSet.setSize(nCount);
						r1.setSize(nCount);
						s1.setSize(nCount);
						r2.setSize(nCount);
						s2.setSize(nCount);
						
						// The pivot is (close + high + low) / 3, scaled by getTAEP(). With close
						// 100, high 110, low 90 and a factor of 1: pivot 100, r1 = 200 − 110 = 90,
						// r2 = 200 − 90 = 110, s1 = 100 − 20 = 80, s2 = 100 + 20 = 120.
						ppd = ((di.m_close * getTAEP()) + (max * getTAEP()) + (min * getTAEP())) / 3;
						
						r1d = ppd * 2 - (max * getTAEP());
						r2d = ppd * 2 - (min * getTAEP());
						
						// r2d − r1d equals high − low, so these give the same results as the s1
						// and s2 formulas in the loop below.
						s1d = ppd - (r2d - r1d);
						s2d = ppd + (r2d - r1d);
						
						break;
					}
				}
				
				// Second walk back. At each day boundary the levels are recomputed from the range
				// gathered so far, and the range restarts from the prior day's last bar. Index i −
				// 1 always receives the current levels, so each set carries back until the next
				// boundary.
				// Without a day boundary the lists stay empty and nothing is computed.
				for (int i = m_resultSet.size(); i > 0; i--) {			
					
					BasicDataItem di = (BasicDataItem)vData.elementAt(i);
					BasicDataItem di_preday = (BasicDataItem)vData.elementAt(i-1);
					
					if (di == null || di.m_timeonly || di_preday == null || di_preday.m_timeonly) {
						// Null or time-only bars copy the levels already written at i + 1.
						m_resultSet.setElementAt(m_resultSet.get(i+1), i);
						r1.setElementAt(r1.get(i+1), i);
						s1.setElementAt(s1.get(i+1), i);
						r2.setElementAt(r2.get(i+1), i);
						s2.setElementAt(s2.get(i+1), i);
						continue;
					}
					
					// the day's last bar counts in its range
					if (max < di.m_high) {
						max = di.m_high;
					}
					if (min > di.m_low) {
						min = di.m_low;
					}
					if (di.m_day != di_preday.m_day) {
						ppd = ((di.m_close * getTAEP()) + (max * getTAEP()) + (min * getTAEP())) / 3;
						
						r1d = ppd * 2 - (max * getTAEP());
						s1d = ppd - ((max * getTAEP()) - (min * getTAEP()));
						r2d = ppd * 2 - (min * getTAEP());
						s2d = ppd + ((max * getTAEP()) - (min * getTAEP()));
						
						max = di_preday.m_high;
						min = di_preday.m_low;
					}
					m_resultSet.setElementAt(new Long(Math.round(ppd)), i - 1);
					r1.setElementAt(new Long(Math.round(r1d)), i - 1);
					s1.setElementAt(new Long(Math.round(s1d)), i - 1);
					r2.setElementAt(new Long(Math.round(r2d)), i - 1);
					s2.setElementAt(new Long(Math.round(s2d)), i - 1);			
				}
				
					// A single day gives no levels.
					if (m_resultSet.isEmpty())
						break;
					// The first element takes the values of the second one, if there is one
					if (m_resultSet.size() > 1) {
						m_resultSet.setElementAt(m_resultSet.get(1), 0);
						r1.setElementAt(r1.get(1), 0);
						s1.setElementAt(s1.get(1), 0);
						r2.setElementAt(r2.get(1), 0);
						s2.setElementAt(s2.get(1), 0);
					}
				
					// s2 is the highest level and s1 the lowest, so these bound all five lines.
					// Both are seeded from the last element, which the loop then skips.
					this.max = ((Long)s2.elementAt(s2.size()-1)).longValue();
					this.min = ((Long)s1.elementAt(s1.size()-1)).longValue();
					
					for (int i = 0; i < s2.size()-1; i++) {
						// A null s2 skips the index. s1 is read at the same index as s2.
						if (s2.elementAt(i) == null) {
							continue;
						}
						
						if (this.max < ((Long)s2.elementAt(i)).longValue()) {
							setMax (((Long)s2.elementAt(i)).longValue());
						}
						
						if (this.min > ((Long)s1.elementAt(i)).longValue()) {
							setMin (((Long)s1.elementAt(i)).longValue());
						}
					}

			} break;
		}
		
		// Compute min & Max
		computeMinMax();

		return;		
	}


}

/*
 * Computes and draws a full stochastic oscillator. compute() turns each nPeriod-bar window of
 * high/low/close bars into a raw 0–100 value scaled by the enlarge value, smooths it with period
 * fSlow into the first line (m_resultSet), then smooths that line with period sSlow into the
 * second (resultSet2), and records one max/min pair covering both lines. drawChart() plots both
 * lines against that shared range. drawGrid() and drawYLabel() mark the lower-grid, 50 and
 * upper-grid levels. getValue() and printResult() read both lines by the same index, so compute()
 * must run before any of them shows anything.
 */
package com.zalrilio.chart.TA;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Vector;

public class StudyFullSTO extends ChartLineType 
{
	/**
	 * Second, doubly smoothed line; it stays null until compute() reaches its allocation.
	 */
	private Vector resultSet2;
	
	private Color kFullColor;
	private Color dFullColor;
	
	/**
	 * Start at the opposite extremes so that the first real value replaces each of them.
	 */
	private long max = Long.MIN_VALUE;
	private long min = Long.MAX_VALUE;
	
	public StudyFullSTO(StudyInterFace graphicsContext, 
						DataSet dataSet, 
						Vector params, 
						Vector factors)
  	{
  		super(graphicsContext, dataSet, params, factors);
		setPriceGroup(false);
  		setDisplayName("FullSTO ");
		 
 		// 3 decimal places
 		setEnlargeDecimal(3);
 		setDecimals(3);
 		setFixedDecimal(true);
  	}
  	
  	/**
  	 * Returns "first, second" with getDecimals() places, only the first value when the second line
  	 * is shorter than index, or "" when the first line is missing, empty or index is out of its
  	 * range.
  	 */
  	public synchronized String getValue(int index)
	{
		String retVal = "";
		Vector vSet;
		
		if ((vSet = getResultSet()) == null) {
			return retVal;
		}
  		if (vSet.isEmpty()) {
			return retVal;
		}
		if (index<0 | index>=getResultSet().size()) {
			return retVal;
		}
		
 		long val1;
		val1 = ((Long)(getResultSet().elementAt(index))).longValue();
		
		int decimals = getDecimals();
		
		String strVal = Utility.long2String(val1, decimals);
		
		// The second line is smoothed once more, so it can hold fewer entries than the first; such
		// an index still shows the first value.
		if (index<0 | index>=getResultSet2().size()) {
			return strVal;
		}
		
		long val2;
		val2 = ((Long)(this.getResultSet2().elementAt(index))).longValue();
		
		retVal = strVal + ", " + Utility.long2String(val2, decimals);
		
		return retVal;
	}
	
	public void drawYLabel(Graphics g)
	{
		Vector vSet;
		
		if ((vSet = getResultSet()) == null) {
			return;
		}
  		if (vSet.isEmpty()) {
			return;
 		}
		
		Color oldColor = g.getColor();
		g.setColor(getLabelColor());
		
		Rectangle rect = getGraphicsContext().getIndicatorChartPaneRect(this);
		Rectangle chartRect = getChartRect(rect);
 
 		// The clip area is one pixel taller at each edge, so a level that maps exactly onto the
 		// top or bottom border is still drawn.
 		Rectangle clipRect = new Rectangle(chartRect);
		clipRect.y -= 1;
		clipRect.height += 2;
		
	 	FontMetrics fm = g.getFontMetrics(getTextFont());
		
 		int n = rect.x + rect.width;
		int len1 = n;
		int len2 = len1 + getYLabelBarWidth();
		// Labels are right-aligned at len3, past the tick bar and separator, with room for the
		// widest label.
		int len3 = len2 + getYLabelBarSeparator() + getMaxYLabelWidth(g, getDecimals());
		
 		int y;
		long value;
		
		String s;
 		
		value = (long)(getGraphicsContext().getTALowerGrid()*getEnlargeValue());
		y = mapYValue(chartRect, value);
		if (clipRect.contains(clipRect.x+1, y)) {
			g.drawLine(len1, y, len2, y);
			
			s = Utility.long2String(value, getDecimals());
			
			// Adding (ascent - descent) / 2 to the baseline centres the text vertically on the
			// tick.
			g.drawString(s, len3 - fm.stringWidth(s), y + (fm.getAscent()-fm.getDescent()) / 2);
		}
		
		value = (long)(getGraphicsContext().getTAUpperGrid()*getEnlargeValue());
		y = mapYValue(chartRect, value);
		if (clipRect.contains(clipRect.x+1, y)) {
			g.drawLine(len1, y, len2, y);
			
			s = Utility.long2String(value, getDecimals());
			
			g.drawString(s, len3 - fm.stringWidth(s), y + (fm.getAscent()-fm.getDescent()) / 2);
		}
		
		// The midline is 50 in oscillator units, scaled the same way the computed values are.
		value = (long)(50*getEnlargeValue());
		y = mapYValue(chartRect, value);
		if (clipRect.contains(clipRect.x+1, y)) {
			g.drawLine(len1, y, len2, y);
			
			s = Utility.long2String(value, getDecimals());
			
			g.drawString(s, len3 - fm.stringWidth(s), y + (fm.getAscent()-fm.getDescent()) / 2);
		}
		
 		g.setColor(oldColor);
 	}
	
	public void drawGrid(Graphics g)
	{
		Vector vSet;

		if ((vSet = getResultSet()) == null) {
			return;
		}
		if (vSet.isEmpty()) {
			return;
		}

		Color oldColor = g.getColor();
		g.setColor(getGridColor());

		Rectangle rect = getGraphicsContext().getIndicatorChartPaneRect(this);
		Rectangle chartRect = getChartRect(rect);

		Rectangle clipRect = new Rectangle(chartRect);
		clipRect.y -= 1;
		clipRect.height += 2;

		// Each grid line runs across the whole pane width, from rect.x to its right edge, at the
		// upper, 50 and lower levels.
		int n, y;
		n = rect.x;
		int len1 = n;
		int len2 = rect.x + rect.width;
		y = mapYValue(chartRect, ((long)getGraphicsContext().getTAUpperGrid())*getEnlargeValue());
		if (clipRect.contains(clipRect.x+1, y)) {
			g.drawLine(len1, y, len2, y);
		}

		y = mapYValue(chartRect, 50L * getEnlargeValue());
		if (clipRect.contains(clipRect.x+1, y)) {
			g.drawLine(len1, y, len2, y);
		}

		y = mapYValue(chartRect, ((long)getGraphicsContext().getTALowerGrid())*getEnlargeValue());
		if (clipRect.contains(clipRect.x+1, y)) {
			g.drawLine(len1, y, len2, y);
		}

		g.setColor(oldColor);
	}
  	
 	public Vector getResultSet2() {
		return this.resultSet2;
	}
	public long getMax() {
		return this.max;
	}
	public void setMax(long m) {
		this.max = m;
	}
	public long getMin() {
		return this.min;
	}
	public void setMin(long m) {
		this.min = m;
	}
	
	public Color getKFullColor() {
		return this.kFullColor;
	}
	public void setKFullColor(Color c) {
		this.kFullColor = c;
	}
	
	public Color getDFullColor() {
		return this.dFullColor;
	}
	public void setDFullColor(Color c) {
		this.dFullColor = c;
	}
	
	/**
	 * Clamps the view's end to the series' last index. For example, an end of 120 on a 100-element
	 * series gives 99.
	 */
	protected int getRealEndIndex(Vector vSet)
	{
		int end, maxIndex;
		
		end = getGraphicsContext().getEndIndex();
		maxIndex = vSet.size() - 1;
		
		if (end > maxIndex) {
			end = maxIndex;
		}
		
		return end;
	}
	
	public void drawLineChart(Graphics g, Vector vSet, Color fgColor)
	{
		if (vSet == null) return;
		if (vSet.isEmpty()) return;
		// a view of older bars than the series holds draws nothing
		if (getGraphicsContext().getStartIndex() > getRealEndIndex(vSet)) return;
		
		Color oldColor = g.getColor();
		g.setColor(fgColor);

		Rectangle rect = getGraphicsContext().getIndicatorChartPaneRect(this);
		Rectangle chartRect = getChartRect(rect);
		
		// Positions are mapped over start..end and not start..realEnd, so a series shorter than
		// the view keeps the same horizontal scale as other studies.
		int start = getGraphicsContext().getStartIndex();
		int end = getGraphicsContext().getEndIndex();
		int realEnd = getRealEndIndex(vSet);
		
		long value1 = ((Long)(vSet.elementAt(start))).longValue();
		// Both lines use the combined range from compute(), so they share one vertical scale.
		long max = getMax();
		long min = getMin();
		
		int x1, y1, x2, y2;
		
		x1 = mapXValue(start, chartRect, start, end);
		y1 = mapYValue(chartRect, value1, max, min);
		
		for (int i=start+1; i<=realEnd; i++)
		{
			value1 = ((Long)(vSet.elementAt(i))).longValue();
			
			x2 = mapXValue(i, chartRect, start, end);
			y2 = mapYValue(chartRect, value1, max, min);

			g.drawLine(x1, y1, x2, y2);
			
			x1 = x2;
			y1 = y2;
		}

		g.setColor(oldColor);
	}
	
	/**
	 * The first line is drawn before the second, so the second is painted over it where they
	 * overlap.
	 */
	public void drawChart(Graphics g)
	{
		drawLineChart(g, getResultSet(), getKFullColor());
		drawLineChart(g, getResultSet2(), getDFullColor());
	}
	
	public synchronized void compute()
  	{
 		resetMinMax();
		
        DataSet dataSet = getDataSet();
		if (dataSet == null) {
			return;
		}
  		Vector vSet = dataSet.getDataSet();
		if (vSet == null) {
			return;
		}
   		if (vSet.isEmpty()) {
			return;
		}
		
		// The results are replaced before any parameter checks, so an early return leaves empty
		// vectors rather than stale data.
		m_resultSet = new Vector();
		resultSet2 = new Vector();

		Vector vValues;
		int i, nPeriod, fSlow, sSlow;
		
		nPeriod = sSlow = fSlow = 0;
		
		Vector vParams = getParams();

		if (vParams != null) {
			// Parameter order: window length, first smoothing period, second smoothing period,
			// first-line colour (also used as the foreground colour), then second-line colour.
			nPeriod = ((Integer)vParams.elementAt(0)).intValue();
			fSlow = ((Integer)vParams.elementAt(1)).intValue();
			sSlow = ((Integer)vParams.elementAt(2)).intValue();
			setFgColor((Color)vParams.elementAt(3));
		}
		// With no params the legend shows zeros, for example "FullSTO  : 0, 0, 0".
		setLegend(getDisplayName() + " : " + nPeriod + ", " + fSlow + ", " + sSlow);
		if (vParams != null) {
			setKFullColor((Color)getParams().elementAt(3));
			setDFullColor((Color)getParams().elementAt(4));
		}

		int iType = dataSet.getDataFormat();

		vValues = new Vector();

		if (fSlow > nPeriod) return;

		switch (iType) {
		case FXTAConst.HLCV:
		case FXTAConst.OHLCV:
		case FXTAConst.OHLC:
		case FXTAConst.HLC:
			double maxhigh, minlow, rc;
			// A period below one (no params leave it 0) or fewer bars than nPeriod leaves no full
			// window, so both result vectors stay empty.
			if (nPeriod < 1 || vSet.size()-nPeriod+1 <= 0) return;
    		// One value per complete window: 20 bars with nPeriod 14 give 7 windows, i = 0..6,
    		// each reading bars i..i+13.
    		for (i=0; i<vSet.size()-nPeriod+1; i++) 
 			{
 				minlow = ((BasicDataItem)vSet.elementAt(i)).m_low;
                maxhigh = ((BasicDataItem)vSet.elementAt(i)).m_high;
 				int j;
                for (j=1; j<nPeriod; j++) {
                    if (minlow>((BasicDataItem)vSet.elementAt(i+j)).m_low)
					    minlow = ((BasicDataItem)vSet.elementAt(i+j)).m_low;
                    if (maxhigh<((BasicDataItem)vSet.elementAt(i+j)).m_high)
                        maxhigh = ((BasicDataItem)vSet.elementAt(i+j)).m_high;
				}

                // A flat window would divide by zero, so it is given the midline value 50.
                if (minlow == maxhigh)
                    vValues.addElement(new Long(Math.round(50*getEnlargeValue())));
                else 
                {
                    // Example: close 12, low 10 and high 15 give (12 - 10) / 5 * 100 = 40; with an
                    // enlarge value of 1000 that is stored as 40000.
                    rc = ((BasicDataItem)vSet.elementAt(i)).m_close;
                    rc -= minlow;
                    rc /= (maxhigh-minlow);
                    rc *= 100;
                    vValues.addElement(new Long(Math.round(rc*getEnlargeValue())));
				}
            }
            
			m_resultSet = Utility.computeSMA(vValues, fSlow);
			resultSet2  = Utility.computeSMA(m_resultSet,  sSlow);
			
			// If either smoothing leaves nothing, the method returns before the max/min scan and
			// before computeMinMax().
			if (m_resultSet.isEmpty()) return;
			if (resultSet2.isEmpty()) return;
			
			// The first line's first value seeds both bounds, so its scan starts at 1 while the
			// second line's scan starts at 0.
			this.max = ((Long)(m_resultSet.elementAt(0))).longValue();
			this.min = ((Long)(m_resultSet.elementAt(0))).longValue();
			
			for (i=1; i<m_resultSet.size(); i++) {
				if (this.max < ((Long)(m_resultSet.elementAt(i))).longValue())
					setMax(((Long)(m_resultSet.elementAt(i))).longValue());
				if (this.min > ((Long)(m_resultSet.elementAt(i))).longValue())
					setMin(((Long)(m_resultSet.elementAt(i))).longValue());
			}
			for (i=0; i<resultSet2.size(); i++) {
				if (this.max < ((Long)(resultSet2.elementAt(i))).longValue())
					setMax(((Long)(resultSet2.elementAt(i))).longValue());
				if (this.min > ((Long)(resultSet2.elementAt(i))).longValue())
					setMin(((Long)(resultSet2.elementAt(i))).longValue());
			}
			
			break;
		// Other data formats leave both lines empty.
		default                 :
			break;
		}
		
		computeMinMax();
	}
	
	public void printResult()
	{
		String workDir = System.getProperty("user.dir");
		// The file is written in the working directory and named after the trimmed display name,
		// e.g. FullSTO.txt.
		String filename = workDir + System.getProperty("file.separator") + getDisplayName().trim() + ".txt";

		try {
			Vector vSet = getResultSet();
			Vector vSet2 = getResultSet2();
			if (vSet == null) return;
		
			PrintWriter pw;
			pw = new PrintWriter(new FileWriter(filename));
			
			pw.println(getDisplayName().trim());
			
			// Rows follow the second line's length and read the first line at the same index,
			// pairing the two values element by element.
			for (int i=0; i<vSet2.size(); i++) {
				pw.print("Element[" + i + "] = ");

				pw.print("result1:" + ((Long)(vSet.elementAt(i))).longValue());
				pw.print(", result2:" + ((Long)(vSet2.elementAt(i))).longValue());
				pw.println();
			}

			pw.flush();
			pw.close();
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("Cannot open file - " + filename);
		}
	}
}

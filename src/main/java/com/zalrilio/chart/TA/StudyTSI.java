/*
 * Computes and draws a momentum oscillator with a signal line in its own indicator pane. compute()
 * turns close-to-close differences into a twice-smoothed ratio series in m_resultSet and an SMA of
 * it in signalSet, and records the series range in max and min. drawChart() plots both series
 * through drawLineChart(), scaled by that range, while drawYLabel() and drawGrid() mark the max,
 * zero and min levels. compute() has to run first, and the label, grid and value methods return
 * early on a null or empty result set.
 */
package com.zalrilio.chart.TA;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Vector;

public class StudyTSI extends ChartLineType {
	private Color tsiColor, smaColor;
	/**
	 * Range of the main series. drawLineChart() scales both lines by it, and compute() seeds it
	 * from the last value before widening it.
	 */
	private long max=Long.MIN_VALUE, min=Long.MAX_VALUE;
	/**
	 * Signal series. compute() nulls it first and sets it only when a full computation succeeds.
	 */
	private Vector signalSet;
	
	public StudyTSI(StudyInterFace graphicsContext, DataSet dataSet, Vector params, Vector factors) {
		super(graphicsContext, dataSet, params, factors);
		setPriceGroup(false);
		setDisplayName("TSI ");
		setEnlargeDecimal(2);
		setDecimals(2);
		setFixedDecimal(true);
		m_resultSet = new Vector();
		signalSet = new Vector();
	}
	
	public Color[] getColor() {
		// Index 0 is the main line colour and index 1 the signal colour, the order in which
		// drawChart() paints them.
		Color [] color ={tsiColor, smaColor};
		return color;
	}
	
	public long getMax() {
		return max;
	}
	
	public void setMax(long v) {
		max = v;
	}
	
	public long getMin() {
		return min;
	}
	
	public void setMin(long v) {
		min = v;
	}
	
	public Color getTSIColor() {
		return tsiColor;
	}
	
	public void setTSIColor(Color t) {
		tsiColor = t;
	}
	
	public Color getSMAColor() {
		return smaColor;
	}
	
	public void setSMAColor(Color t) {
		smaColor = t;
	}
	
	public Vector getResultSet2() {
		return signalSet;
	}

	public synchronized String getValue(int index) {
		String s="";
		long value1, value2;
		Vector resultSet = getResultSet();
		if ( resultSet==null ) return (s);
		if ( resultSet.isEmpty()) return (s);
		if ( index < 0 || index >= resultSet.size()) return (s);
		if ( getResultSet().elementAt(index)==null ) return (s);
		value1 = ((Long)getResultSet().elementAt(index)).longValue();
		int decimal = getDecimals();
		s= Utility.long2String(value1,decimal);
		// Checked against the signal set's own size, so a main value without a matching signal is
		// returned alone.
		if ( index<0 | index>=getResultSet2().size()) return (s);
		if ( getResultSet2().elementAt(index)==null ) return (s);
		value2 = ( (Long)getResultSet2().elementAt(index)).longValue();
		s= "" + s + ", Signal: " +Utility.long2String(value2,decimal);
		return (s);
	}

	public void drawYLabel( Graphics g ) {
		int x1, y1;
		Vector resultSet = getResultSet();
		if ( resultSet==null ) return ;
		if ( resultSet.isEmpty()) return ;
		Color oldColor = g.getColor();
		g.setColor(getLabelColor());
		Rectangle rect = getGraphicsContext().getIndicatorChartPaneRect(this);
		Rectangle chartRect = getChartRect(rect);
		FontMetrics fm = g.getFontMetrics(getTextFont());

		/* show max at top of the Y labels */
		x1 = rect.x+rect.width;
		y1 = x1 + getYLabelBarWidth();
		long v = getRealMax();
		int h = mapYValue(chartRect,v);
		g.drawLine(x1,h,y1,h);
		String s = Utility.long2String(v,2);
		g.drawString(s,y1+getYLabelBarSeparator(),h+(fm.getAscent()-fm.getDescent())/2);
		int strLen1 = fm.stringWidth(s);

		/* show zero percent */
		h = mapYValue(chartRect,0.0);
		g.drawLine(x1,h,y1,h);
		s = Utility.long2String(0,2);
		// Shifting by the max label's width minus this label's width right-aligns them. With
		// widths of 40 and 25, this text starts 15 pixels further right.
		g.drawString(s,y1+getYLabelBarSeparator()+strLen1-fm.stringWidth(s),h+(fm.getAscent()-fm.getDescent())/2);

		/* show min at bottom of the Y labels */
		v = getRealMin();
		h = mapYValue(chartRect,v);
		g.drawLine(x1,h,y1,h);
		s = Utility.long2String(v,2);
		g.drawString(s,y1+getYLabelBarSeparator()+strLen1-fm.stringWidth(s),h+(fm.getAscent()-fm.getDescent())/2);
		g.setColor(oldColor);
	}

	public void drawGrid( Graphics g ) {
		int x1, y1, h;

		Vector resultSet = getResultSet();
		if ( resultSet==null ) return ;
		if ( resultSet.isEmpty()) return ;

		Color oldColor = g.getColor();
		g.setColor(getGridColor());

		Rectangle rect = getGraphicsContext().getIndicatorChartPaneRect(this);
		Rectangle chartRect = getChartRect(rect);

		/* show max at top of the grid */
		x1 = rect.x;
		y1 = x1+rect.width;
		h = mapYValue(chartRect,getRealMax());
		g.drawLine(x1,h,y1,h);
	
		/* show zero percent at center of the grid */
		h = mapYValue(chartRect,0.0);
		g.drawLine(x1,h,y1,h);

		/* show min at bottom of the grid */
		h = mapYValue(chartRect,getRealMin());
		g.drawLine(x1,h,y1,h);
		g.setColor(oldColor);
	}

	public void drawChart( Graphics g ) {
		drawLineChart(g, getResultSet(), getTSIColor());
		drawLineChart(g, getResultSet2(), getSMAColor());
	}

	/**
	 * The series can be shorter than the visible bars, so the end index is clamped to its last
	 * entry. An end index of 120 against 100 entries gives 99.
	 */
	protected int getRealEndIndex(Vector resultSet) {
		int endIndex = getGraphicsContext().getEndIndex();
		int size = resultSet.size() - 1;
		if ( endIndex > size )
			endIndex = size;
		return endIndex;
	}

	public void drawLineChart(Graphics g, Vector resultSet, Color chartColor) {
		long value;
		int posX, posY, lastPosX=-1, lastPosY=-1;
		int startIndex, endIndex, i;
		boolean first=true;

		if ( resultSet==null ) return ;
		if ( resultSet.isEmpty()) return ;
		Color oldColor = g.getColor();
		g.setColor(chartColor);
		Rectangle rect = getGraphicsContext().getIndicatorChartPaneRect(this);
		Rectangle chartRect = getChartRect(rect);
		startIndex = getGraphicsContext().getStartIndex();
		endIndex   = getGraphicsContext().getEndIndex();
		int realEndIndex = getRealEndIndex(resultSet);
		long max = getMax();
		long min = getMin();
		for ( i=startIndex; i<=realEndIndex; i++) {
			if ( resultSet.elementAt(i)==null ) continue;
			value = ( (Long)resultSet.elementAt(i)).longValue();
			// mapXValue gets the unclamped end index, so the x spacing matches the full visible
			// range.
			posX = mapXValue(i,chartRect, startIndex, endIndex);
			posY = mapYValue(chartRect,value,max,min);
			// Null entries leave lastPos untouched, so the line joins across a gap. The first
			// valid point only sets the start.
			if (!first) {
				g.drawLine(lastPosX, lastPosY, posX, posY);
			} else {
				first = false;
			}
			lastPosX = posX;
			lastPosY = posY;
		}
		g.setColor(oldColor);
	}

	public synchronized void compute() {
		/* params:
		   1. first smooth period (r)
		   2. second smooth period (s)
		   3. signal (u)
		   4. line color
		   5. signal color
		 */
		m_resultSet = null;
		signalSet = null;
		resetMinMax();
		DataSet dataSet = getDataSet();
		if (dataSet==null) return;
		Vector c = dataSet.getDataSet();
		if (c.isEmpty()) return;
		m_resultSet = new Vector();

		int signal = 0;
		int r = 0;
		int s = 0;

		Vector param = getParams();
		if (param != null) {
			// Non-null params need at least five entries: r, s and signal as Integers, then the
			// line and signal Colors.
			r = ((Integer)param.elementAt( 0 )).intValue();
			s = ((Integer)param.elementAt( 1 )).intValue();
			signal = ((Integer)param.elementAt( 2 )).intValue();
			Color color = (Color) param.elementAt( 3 );
			setFgColor(color);
			setTSIColor(color);

			setSMAColor((Color) param.elementAt( 4 ));
		}

		setLegend(getDisplayName() + " : " + r + ", " + s + ", " + signal);
		// Needs more than r + s + signal + 1 bars. For example, 40 bars with 25, 13 and 7 return
		// here with an empty result set.
		if ( c.size() == 0 || c.size()-r-s-signal-1 <=0 ) return ;

		Vector resultSet = new Vector();
		resultSet.setSize(c.size()-r-s-1);

		Vector resultSet2 = new Vector();
		resultSet2.setSize(c.size()-r-s-signal-1);
	
		Vector mdS = new Vector();
		mdS.setSize(c.size()-1);
		Vector mdS2 = new Vector();
		mdS2.setSize(c.size()-1);

		int dataFormat = dataSet.getDataFormat();
		switch (dataFormat) {
			case FXTAConst.HLCV:
			case FXTAConst.OHLCV:
			case FXTAConst.CV:

				for ( int i=0; i<c.size()-1; i++ ) {
					BasicDataItem item1 = (BasicDataItem)c.elementAt(i);
					BasicDataItem item2 = (BasicDataItem)c.elementAt(i+1);
					// A missing or time-only bar on either side leaves both momentum entries null
					// for that pair.
					if ( item1==null || item1.m_timeonly ||
					     item2==null || item2.m_timeonly) {
						mdS .setElementAt(null, i);
						mdS2.setElementAt(null, i);
					} else {
						// Close of bar i minus close of bar i+1. Closes of 105 then 102 give 3,
						// stored as 3 in both series.
						long m = ((BasicDataItem)c.elementAt(i)).m_close - ((BasicDataItem)c.elementAt(i+1)).m_close;
						mdS.setElementAt(new Long(m), i);
						mdS2.setElementAt(new Long(Math.abs(m)),i);
					}
				}

				// Numerator and denominator go through the same r-then-s smoothing, so their
				// entries stay aligned by index.
				Vector rEMA = Utility.computeEMA(mdS,r);
				mdS = null;
				Vector rEMA2 = Utility.computeEMA(mdS2,r);
				mdS2 = null;

				Vector sEMA = Utility.computeEMA(rEMA,s);
				rEMA = null;
				Vector sEMA2 = Utility.computeEMA(rEMA2,s);
				rEMA2 = null;

				double f;
				for ( int i=0; i<c.size()-r-s-1; i++ ) {
					if ( sEMA.elementAt(i)==null ||
					     sEMA2.elementAt(i)==null) {
						resultSet.setElementAt(null, i);
					} else {
						// The ratio is multiplied by 100 and by getEnlargeValue(), then rounded. A
						// ratio of 30 over 60 gives 50 times the enlarge value. A 0/0 ratio is
						// NaN, which Math.round turns into 0.
						f = ((Long)sEMA.elementAt(i)).doubleValue()/((Long)sEMA2.elementAt(i)).doubleValue();
						long d = Math.round(f*100.0*getEnlargeValue());
						resultSet.setElementAt(new Long(d), i);
					}
				}
				sEMA  = null;
				sEMA2 = null;
				resultSet2 = Utility.computeSMA(resultSet, signal);

				// A null last entry returns before publishing: m_resultSet stays empty, signalSet
				// stays null and computeMinMax() is skipped.
				if (resultSet.elementAt(resultSet.size() - 1) == null)
					return ;
				// Seeding from the last entry lets the scan stop one short of it.
				max = ( (Long)resultSet.elementAt(resultSet.size() - 1)).longValue();
				min = ( (Long)resultSet.elementAt(resultSet.size() - 1)).longValue();
				for (int i = 0; i < resultSet.size() - 1; i++) {
					if (resultSet.elementAt(i) == null)
						continue;
					if (max < ( (Long)resultSet.elementAt(i)).longValue()) {
						setMax(((Long)resultSet.elementAt(i)).longValue());
					}
					if (min > ( (Long)resultSet.elementAt(i)).longValue()) {
						setMin(((Long)resultSet.elementAt(i)).longValue());
					}
				}
				m_resultSet = resultSet;
				signalSet = resultSet2;
				break;

		}
		computeMinMax();
	}

}

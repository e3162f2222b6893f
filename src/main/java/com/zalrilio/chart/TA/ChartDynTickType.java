/*
 * Draws a tick-by-tick close-price line for the most recent ticks at one pixel per tick, where
 * index 0 is the newest item and the highest index the oldest. compute copies the data set's items
 * into a new result set, reads the mid value, limits and colors from params, then sets the visible
 * index range. draw sets that range again for the current pane before the superclass draw.
 * mapXValue and mapPointToXValue convert between index and pixel in opposite directions, and
 * drawChart and drawTickXLabel place ticks with mapXValue.
 */
package com.zalrilio.chart.TA;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.Vector;

public class ChartDynTickType extends ChartFixedTick {

	/**
	 * Used only to measure the pixel width of an hh:mm:ss label; it is never drawn.
	 */
	final protected static String 	m_xLabelWidthString = "00:00:00";

	public ChartDynTickType(StudyInterFace graphicsContext, DataSet dataSet, Vector params, Vector factors) {
		super(graphicsContext, dataSet, params, factors);
		setPriceGroup(false);
		setDisplayName("Tick ");
	}

	/**
	 * Returns an empty string for every x.
	 */
	public String getValue(int x) {
		String value = "";
		return value;


	}

	protected void setStartEndIndex() {
		Vector vector = null;

		// Both bounds become -1 when there is no result set or it is empty.
		if ((vector = getResultSet()) == null) {
			m_startIndex = -1;
			m_endIndex = -1;
			return;
		}

		if (vector.isEmpty()) {
			m_startIndex = -1;
			m_endIndex = -1;
			return;
		}

		// get the last index which is the oldest price
		m_startIndex = (getResultSet()).size() - 1;
		Rectangle chartRect = getChartRect(getGraphicsContext().getIndicatorChartPaneRect(this));

		// If the total number of tick data is more than the space width,
		// we only show price that can fit into the screen
		if (m_startIndex >= chartRect.width) {
			// This works out to width - 2. With 500 ticks in a 300-pixel pane, start 499 becomes
			// 298, so indices 298 down to 0 are shown.
			m_startIndex = (int) (m_startIndex - (m_startIndex - chartRect.width + 1) -1);
		}
		// Index 0 is the newest tick.
		m_endIndex = 0;
		return;
	}

	/**
	 * The ticks are fitted to the pane as it is laid out now, which may differ from its size at
	 * compute time: empty before the first paint or while the pane is hidden, or older after a resize.
	 */
	protected void draw(Graphics g) {
		setStartEndIndex();
		super.draw(g);
	}

	public Rectangle getEffectiveRect(Rectangle totalRect) {
		Rectangle effectiveRect = new Rectangle(totalRect);
		// One pixel per shown tick, so start 298 with real end 0 gives a width of 299.
		effectiveRect.width = (int) (getStartIndex() - getRealEndIndex() + 1);
		return effectiveRect;
	}

	protected int mapPointToXValue(int x, Rectangle chartRect, int from, int to) {
		// Solves x = chartRect.x + from - index + 1 for index, which reverses mapXValue.
		int index = (int) (from - (x - chartRect.x) + 1);
		return index;
	}

	protected int mapXValue(int index, Rectangle chartRect, int from, int to) {
		// The oldest shown tick (index from) lands at chartRect.x + 1, and each newer tick sits
		// one pixel further right. For example, index from - 3 maps to chartRect.x + 4.
		int x = (int) (chartRect.x + (from - index) + 1);
		return x;
	}

	public String getXLabelWidthString() {
		return m_xLabelWidthString;
	}

	public void drawTickXLabel(Graphics g, boolean bGridLine) {
		// validating global data set
		Vector rs = null;

		if ((rs = getResultSet()) == null) {
			return;
		}

		if (rs.isEmpty()) {
			return;
		}

		Rectangle xLabelRect = getGraphicsContext().getIndicatorXLabelRect(this);
		Rectangle chartRect = getChartRect(getGraphicsContext().getIndicatorChartPaneRect(this));

		Font textFont = getTextFont();
		Font oldFont = g.getFont();
		FontMetrics fm = g.getFontMetrics(textFont);
		g.setFont(textFont);

		Color oldColor = g.getColor();
		g.setColor(getFgColor());

		// Every label is assumed to fit the width of the sample string measured once here.
		int hourMinuteSecondWidth = fm.stringWidth(getXLabelWidthString());

		int firstIndex = getStartIndex();
		int lastIndex = getRealEndIndex();

		int barTop = xLabelRect.y;
		int barBottom = barTop + getXLabelBarHeight();
		int textY = barBottom + getXLabelBarSeparator() + fm.getAscent();

		int rightLimit = xLabelRect.x + xLabelRect.width;

		long currentTime = 0;

		int currentX = chartRect.x;

		// Walks from the oldest tick to the newest, which is left to right on screen.
		for (int i = firstIndex; i >=lastIndex; i--) {
			currentTime = ((BasicDataItem)(rs.elementAt(i))).m_time;
			int hour = Utility.getHour(currentTime);
			int minute = Utility.getMinute(currentTime);
			int second = Utility.getSecond(currentTime);

			int x = mapXValue(i, chartRect, firstIndex, lastIndex);

			// A label is drawn only when its tick lies right of currentX, the end of the previous
			// label plus a gap of four separators, and the label plus that gap ends before the
			// right edge. Ticks in between get no label.
			if ((x  > currentX) & (x + hourMinuteSecondWidth + 4*getXLabelBarSeparator() < rightLimit)) {
				// draw the separated line first
				g.drawLine(x, barTop, x, barBottom);
				currentX = x + hourMinuteSecondWidth + 4*getXLabelBarSeparator();
				// place the string directly under the separator
				g.drawString(Utility.getTimeString(hour, minute, second), x, textY);
			}
		}

		// Restores the caller's font and color changed above.
		g.setFont(oldFont);
		g.setColor(oldColor);
	}

	public void drawChart(Graphics g) {
		Vector rs = null;

		if ((rs = getResultSet()) == null) {
			return;
		}

		if (rs.isEmpty()) {
			return;
		}

		// A line needs at least two points, so a single tick draws nothing.
		if (rs.size() == 1) return;

		Color oldColor = g.getColor();

		Rectangle chartRect = getChartRect(getGraphicsContext().getIndicatorChartPaneRect(this));
		int firstIndex = getStartIndex();
		int lastIndex = getRealEndIndex();
		recalMaxMin();
		long max = getMax();
		long min = getMin();
		long val = ((BasicDataItem)rs.elementAt(firstIndex)).m_close;
		long yaxis = getMidValue();

		int x1 = mapXValue(firstIndex, chartRect, firstIndex, lastIndex);
		int y1 = mapYValue(chartRect, val, max, min);
		// y0 is the pixel row of the mid value, which decides each segment's color.
		int y0 = mapYValue(chartRect, yaxis, max, min);

		int x2, y2;

		// Each loop iteration sets its own color, so this one does not reach any segment.
		g.setColor(getDownColor());

		for (int i = firstIndex -1 ; i >= lastIndex; i--) {
			val = ((BasicDataItem)rs.elementAt(i)).m_close;
			x2 = mapXValue(i, chartRect, firstIndex, lastIndex);
			y2 = mapYValue(chartRect,val, max, min);
			// When the endpoints lie on opposite sides of the mid row, the segment is split at its
			// horizontal midpoint on that row, and each half takes the color of its side.
			if (y1 > y0 & y0 > y2) {
				g.setColor(m_downColor);
				g.drawLine(x1, y1, (x1 + x2)/2, y0);
				g.setColor(m_upColor);
				g.drawLine((x1 + x2)/2, y0, x2, y2);
			} else if ((y1 < y0) & (y0 < y2)) {
				g.setColor(m_upColor);
				g.drawLine(x1, y1, (x1 + x2)/2, y0);
				g.setColor(m_downColor);
				g.drawLine((x1 + x2)/2, y0, x2, y2);
			} else if ((y1 < y0) | (y2 < y0)) {
				g.setColor(m_upColor);
				g.drawLine(x1, y1, x2, y2);
			} else {
				g.setColor(m_downColor);
				g.drawLine(x1, y1, x2, y2);
			}
			x1 = x2;
			y1 = y2;
		}

		long minimum = 0;
		Color color = Color.black;

		// draw limit lines
		for (Enumeration e = m_limitMinders.keys(); e.hasMoreElements();) {
			minimum = ((Long)e.nextElement()).longValue();
			color = (Color)m_limitMinders.get(minimum);

			x1 = chartRect.x;
			y1 = y0 = mapYValue(chartRect, minimum, max, min);
			x2 = chartRect.x + chartRect.width;
				g.setColor(color);
			g.drawLine(x1, y1, x2, y0);
		}

		// the mid value line
		x1 = chartRect.x;
		y1 = y0 = mapYValue(chartRect, getMidValue(), max, min);
		x2 = chartRect.x + chartRect.width;
		g.setColor(Color.white);
		g.drawLine(x1, y1, x2, y0);
		g.setColor(oldColor);

	}

	public void compute() {

		DataSet ds = null;

		if ((ds = getDataSet()) == null) {
			return;
		}

		Vector rs = ds.getDataSet();
		// Replaced on each call, so a data format outside the cases below leaves it empty and both
		// indices at -1.
		m_resultSet = new Vector();
		Vector params = null;

		// Params are read in this order: mid, upper, lower and previous close as Long, then the up
		// color, which also becomes the foreground, then the down color.
		if ((params = getParams()) != null) {
			setMidValue(((Long)params.elementAt(0)).longValue());
			setUpperValue(((Long)params.elementAt(1)).longValue());
			setLowerValue(((Long)params.elementAt(2)).longValue());
			setPrevClose(((Long)params.elementAt(3)).longValue());
			Color color = (Color)params.elementAt(4);
			setUpColor(color);
			setFgColor(color);
			setDownColor((Color)params.elementAt(5));
		}

		setLegend(getDisplayName());

		int format = ds.getDataFormat();

		switch (format) {
		case FXTAConst.HLCV:
		case FXTAConst.OHLCV:
		case FXTAConst.OHLC:
		case FXTAConst.HLC:
		case FXTAConst.C:
		case FXTAConst.CV:
			for(int i = 0; i < rs.size(); i++) {
				m_resultSet.addElement(rs.elementAt(i));
			}
			break;
		}
		// The range uses the pane size at compute time, which is why draw sets it again.
		setStartEndIndex();
	}//end of compute
}

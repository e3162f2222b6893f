/*
 * Draws the same fixed-tick records as filled candlesticks instead of bars, overriding drawChart
 * entirely while repeating the interval check, width derivation and one-day time shift of
 * ChartFixedTickBar. Each visible record gets a body between its open and close, coloured
 * highColor when the open is above the close and lowColor otherwise. A wick runs from high to low
 * through the centre of the body. Limit lines from m_limitMinders and a white mid-value line are
 * painted over the candles before the caller's colour is restored.
 */
package com.zalrilio.chart.TA;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.Vector;

/******************************************************************************
 * ChartFixedTickCandle Class
 * draws fixed tick data as candle sticks
 *****************************************************************************/
public class ChartFixedTickCandle extends ChartFixedTickBar {
	/**
	 * Used for records whose open is above their close; it defaults to blue, and setHighColor also
	 * copies it into the foreground colour.
	 */
	private Color highColor;
	/**
	 * Used for records whose close is at or above the open, unchanged records included; it
	 * defaults to red.
	 */
	private Color lowColor;

	public ChartFixedTickCandle(StudyInterFace graphicsContext, DataSet dataSet, Vector params, Vector factors) {
		this(graphicsContext, dataSet, params, factors, false);
	}

	public ChartFixedTickCandle(StudyInterFace graphicsContext, DataSet dataSet, Vector params, Vector factors,
			boolean chartGroup) {
		// The superclass constructor has already set the name to "BAR "; the name is replaced here
		// after super returns.
		super(graphicsContext, dataSet, params, factors, chartGroup);
		highColor = Color.blue;
		lowColor = Color.red;
		
		setPriceGroup(false);
		setDisplayName("CANDLE ");
	}// end ChartFixedTickCandle

	public Color getHighColor() {
		return highColor;
	}

	/**
	 * The foreground colour follows the high colour after this call, while setLowColor changes
	 * only lowColor.
	 */
	public void setHighColor(Color color) {
		highColor = color;
		this.setFgColor(color);
	}

	public Color getLowColor() {
		return lowColor;
	}

	public void setLowColor(Color color) {
		lowColor = color;
	}

	// draw each record as a candle stick based on the min and max y pixel
	// values. only visible lines are drawn
	public void drawChart(Graphics g) {
		// check to see if this interval is supported by this chart,
		// and check to see if there are valid vectors that we can work on
		int interval = getDataSet().getInterval();
		// Only intervals 3, 4, 5, 6 and 10 are drawn, the same rule as the bar chart.
		boolean intervalUnsupported = !(interval == FXTAConst.FIVE_MIN_INTERVAL || interval == FXTAConst.FIFTEEN_MIN_INTERVAL || interval == FXTAConst.THIRTY_MIN_INTERVAL || interval == FXTAConst.HOURLY_INTERVAL || interval == FXTAConst.FOUR_HOUR_INTERVAL);
		if (intervalUnsupported)
			return;
		Vector resultSet = getResultSet();
		if (resultSet == null)
			return;
		if (resultSet.isEmpty())
			return;

		// parameters used for plot the chart (and grid lines and labels)
		Color originalColor = g.getColor();
		Rectangle paneRect = getGraphicsContext().getIndicatorChartPaneRect(this);
		Rectangle chartRect = getChartRect(paneRect);
		int startIndex = getStartIndex();
		// As in the bar chart, records are walked from startIndex down to endIndex, and startIndex
		// must index a real record because it is read before the loop.
		int endIndex = getRealEndIndex();
		long startTime = getStartTimeInSeconds();
		long endTime = getEndTimeInSeconds();

		// draw chart
		recalMaxMin();
		long maxValue;
		long minValue;
		maxValue = getMax();
		minValue = getMin();
		long midValue = getMidValue();
		int j = 0;
		BasicDataItem basicDatai = null;
		long openPricei = 0;
		long highPricei = 0;
		long lowPricei = 0;
		long closePricei = 0;
		long ticksi;

		long nexti = 0;
		long prev_tickTime = 0;
		long prev_ticks = 0;

		// find first recordset
		j = startIndex;
		// The first record fixes the candle width used for every record in this pass.
		basicDatai = (BasicDataItem) resultSet.elementAt(j);
		ticksi = Utility.getTimeInSeconds(basicDatai.m_time);
		if (ticksi < startTime)
			ticksi = ticksi + 3600 * 24;
		 // The start of the record's following hour in seconds, e.g. m_hour 9 gives 36000, gives
		 // the first width candidate.
		 nexti = (basicDatai.m_hour  + 1) * 60* 60;
		if (nexti < startTime)
			nexti = nexti + 3600 * 24;
		// When more than one record is in range, the next record in the walk, at j - 1, gives a
		// second width candidate, and the smaller of the two is kept.
		if (j != endIndex) {
			prev_tickTime = ((BasicDataItem) resultSet.elementAt(j - 1)).m_time;
			prev_ticks = Utility.getTimeInSeconds(prev_tickTime);
			if (nexti < startTime)
				nexti = nexti + 3600 * 24;
		}

		int iX = mapTimeValue((int) ticksi, chartRect, startTime, endTime);
		int nextX = mapTimeValue((int) nexti, chartRect, startTime, endTime);
		
		int prevX = mapTimeValue((int) prev_ticks, chartRect, startTime, endTime);
		
		int unit_width = nextX - iX;
		int unit_next_width = prevX - iX;
		if (prev_tickTime != 0)
			unit_width = Math.min(unit_width, unit_next_width);
		// Example: gaps of 7 px to the next hour and 10 px to the neighbour give unit_width 7,
		// halfCandleWidth 6 and halfCandleGap 3, so bodies are 6 px wide; an odd halfCandleWidth
		// of 7 still yields gap 3.
		int halfCandleWidth = Math.max(unit_width - 1, 3);
		int halfCandleGap = halfCandleWidth / 2;

		for (j = startIndex; j >= endIndex; j--) {
			basicDatai = (BasicDataItem) resultSet.elementAt(j);
			openPricei = basicDatai.m_open;
			highPricei = basicDatai.m_high;
			lowPricei = basicDatai.m_low;
			closePricei = basicDatai.m_close;
			ticksi = basicDatai.m_time;
			ticksi = Utility.getTimeInSeconds(ticksi);
			if (ticksi < startTime) {
				ticksi = ticksi + 3600 * 24;
			}
			if ((ticksi >= startTime) & (ticksi <= endTime)) {
				// Unlike the bar chart, iX stays the left edge of the body here; it is shifted to
				// the centre only for the wick.
				iX = mapTimeValue((int) ticksi, chartRect, startTime, endTime);

				// draw candle
				if (openPricei > closePricei)
					g.setColor(getHighColor());
				else
					g.setColor(getLowColor());
				int y_open = mapYValue(chartRect, openPricei, maxValue, minValue);
				int y_close = mapYValue(chartRect, closePricei, maxValue, minValue);
				if (y_open != y_close) {
					g.fillRect(iX, Math.min(y_open, y_close), 2 * halfCandleGap, Math.abs(y_open - y_close) + 1);
				} else {
					g.drawLine(iX, y_open, iX + 2 * halfCandleGap - 1, y_close);
				}
				// draw high and low wicks
				iX = iX + halfCandleGap;
				// The wick is drawn after the body at its centre column, so it paints on top of
				// the fill.
				g.drawLine(iX, mapYValue(chartRect, highPricei, maxValue, minValue), iX,
						mapYValue(chartRect, lowPricei, maxValue, minValue));

			}
		}// end for

		// draw limit
		Enumeration limits = (m_limitMinders.keys());
		// Each limit price in m_limitMinders gets a full-width line in its mapped colour, drawn
		// over the candles.
		while (limits.hasMoreElements()) {
			Long l = (Long) limits.nextElement();
			Color c = (Color) m_limitMinders.get(l);
			long price = l.longValue();
			int x1 = chartRect.x;
			int x2 = chartRect.x + chartRect.width;
			int y = mapYValue(chartRect, price, maxValue, minValue);
			g.setColor(c);
			g.drawLine(x1, y, x2, y);
		}

		// draw mid value
		int x1 = chartRect.x;
		int x2 = chartRect.x + chartRect.width;
		int y = mapYValue(chartRect, getMidValue(), maxValue, minValue);
		g.setColor(Color.WHITE);

		g.drawLine(x1, y, x2, y);

		// Limit and mid lines have changed the colour, so the caller's colour is set back before
		// returning.
		g.setColor(originalColor);
	}// end drawChart
}// class ChartFixedTickCandle

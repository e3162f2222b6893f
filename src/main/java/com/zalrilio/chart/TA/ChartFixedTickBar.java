/*
 * Draws price records as open-high-low-close bars in the indicator pane, using the index range,
 * time window and price range supplied by the ChartFixedTick base. drawChart checks the data
 * interval and the result set, derives one bar width from the first record and its neighbour, then
 * walks the records from startIndex down to endIndex. For each record it maps the time to x and
 * the prices to y. Full-width lines for each entry in m_limitMinders and a white mid-value line
 * are then drawn over the bars, and the caller's Graphics colour is restored at the end.
 */
package com.zalrilio.chart.TA;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.Vector;

/****************************************************************************
 * ChartFixedTickBar Class
 * draws fixed tick data as open/high/low/close bars
 ****************************************************************************/
public class ChartFixedTickBar extends ChartFixedTick
{
public ChartFixedTickBar(StudyInterFace graphicsContext, DataSet dataSet, Vector params, Vector factors)
{this(graphicsContext, dataSet, params, factors, false);}

/**
 * Turns the price group off and sets the legend name; ChartFixedTickCandle calls this and then
 * replaces the name with its own.
 */
public ChartFixedTickBar(StudyInterFace graphicsContext, DataSet dataSet, Vector params, Vector factors, boolean chartGroup)
{
	super(graphicsContext, dataSet, params, factors, chartGroup);
	setPriceGroup(false);
	setDisplayName("BAR ");
}//end ChartFixedTickBar

public void drawChart(Graphics g)
{
	// check to see if this interval is supported by this chart,
	//	and check to see if there are valid vectors that we can work on
	    int interval = getDataSet().getInterval(); 
        // Drawing continues only for intervals 3, 4, 5, 6 and 10. Any other interval returns
        // without drawing.
        boolean intervalUnsupported = !(interval == FXTAConst.FIVE_MIN_INTERVAL || interval == FXTAConst.FIFTEEN_MIN_INTERVAL || interval == FXTAConst.THIRTY_MIN_INTERVAL || interval == FXTAConst.HOURLY_INTERVAL || interval == FXTAConst.FOUR_HOUR_INTERVAL);
	if(intervalUnsupported) return;
	Vector resultSet = getResultSet();
	if(resultSet == null) return;
	if(resultSet.isEmpty()) return;
	// parameters used for plot the chart (and grid lines and labels)
	Color originalColor = g.getColor();
	g.setColor(getFgColor());
	Rectangle paneRect = getGraphicsContext().getIndicatorChartPaneRect(this);
	Rectangle chartRect = getChartRect(paneRect);	
	int startIndex = getStartIndex();	
	// The loop below walks downward from startIndex to endIndex, so nothing is drawn when
	// startIndex is below endIndex; startIndex must also be a valid index, because it is read
	// before the loop.
	int endIndex = getRealEndIndex();
	long startTime = getStartTimeInSeconds();
	long endTime = getEndTimeInSeconds();

	//draw chart
	recalMaxMin();
	// These are read after recalMaxMin, so the y scale comes from the recalculation just made.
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
	
	//find first recordset
	j = startIndex;
	// The first record is read before the loop so that a single bar width can be fixed for the
	// whole pass.
	basicDatai = (BasicDataItem)resultSet.elementAt(j);
	ticksi = Utility.getTimeInSeconds(basicDatai.m_time);
	// A time before startTime is moved forward by one day (86400 seconds), the same shift the loop
	// applies to every record.
	if (ticksi < startTime) ticksi = ticksi + 3600 * 24;
	// nexti is the start of the record's following hour in seconds, e.g. m_hour 14 gives 15 * 3600
	// = 54000; its x distance from the record is the first width candidate.
	nexti = (basicDatai.m_hour + 1) * 60* 60;
	if (nexti < startTime) nexti = nexti + 3600 * 24;
	// With more than one record in range, the record at j - 1, which comes next in the descending
	// walk, gives a second width candidate; with a single record, prev_tickTime stays 0 and only
	// the hour gap counts.
	if (j != endIndex) {
		prev_tickTime = ((BasicDataItem)resultSet.elementAt(j-1)).m_time;
		prev_ticks = Utility.getTimeInSeconds(prev_tickTime);
		if (nexti < startTime) nexti = nexti + 3600 * 24;
	}
	
	int iX = mapTimeValue((int) ticksi, chartRect, startTime, endTime);
	int nextX = mapTimeValue((int) nexti, chartRect, startTime, endTime);
	int prevX = mapTimeValue((int) prev_ticks, chartRect, startTime, endTime);
	int unit_width = nextX - iX;
	int unit_next_width = prevX - iX;
	if (prev_tickTime != 0) 	unit_width = Math.min(unit_width, unit_next_width);
	// Example: a next-hour gap of 12 px and a neighbour gap of 9 px give unit_width 9,
	// halfCandleWidth 8 and halfCandleGap 4, so each bar spans 8 px; a unit_width of 2 or less is
	// raised to width 3 and gap 1.
	int halfCandleWidth = Math.max(unit_width - 1, 3);
	int halfCandleGap = halfCandleWidth/2;
	
	for(j = startIndex ; j >= endIndex; j--)
	{
		basicDatai = (BasicDataItem)resultSet.elementAt(j);
		openPricei = basicDatai.m_open;
		highPricei = basicDatai.m_high;
		lowPricei = basicDatai.m_low; 
		closePricei = basicDatai.m_close;
		ticksi = basicDatai.m_time;
		ticksi = Utility.getTimeInSeconds(ticksi);
		if (ticksi < startTime) {
			ticksi = ticksi + 3600 * 24;
		}
		
		// Records whose shifted time falls outside startTime to endTime are skipped.
		if ((ticksi >= startTime) & (ticksi <= endTime)) {
			iX = mapTimeValue((int) ticksi, chartRect, startTime, endTime);
			
			// The high-low line sits halfCandleGap to the right of the mapped time, the open tick
			// reaches left back to the mapped time and the close tick reaches right by the same
			// gap, so each bar covers 2 * halfCandleGap pixels.
			iX = iX + halfCandleGap;
			
			int iWidth = iX + halfCandleGap;
	        g.drawLine(iX, mapYValue(chartRect, highPricei, maxValue, minValue),
		              iX, mapYValue(chartRect, lowPricei, maxValue, minValue));
	        g.drawLine(iX - halfCandleGap, mapYValue(chartRect, openPricei, maxValue, minValue), 
	        		iX, mapYValue(chartRect, openPricei, maxValue, minValue));
	        g.drawLine(iX, mapYValue(chartRect, closePricei, maxValue, minValue),
	              iWidth, mapYValue(chartRect, closePricei, maxValue, minValue));
			
	    }
	}//end for
	
	//draw limit
	Enumeration limits = (m_limitMinders.keys());
	// Each key of m_limitMinders is a Long price, and its value is the Color of a horizontal line
	// across the full chart width at that price.
	while (limits.hasMoreElements()) {
		Long l = (Long)limits.nextElement();
		Color c = (Color)m_limitMinders.get(l);
		long price = l.longValue();
		int x1 = chartRect.x;
		int x2 = chartRect.x + chartRect.width;
		int y = mapYValue(chartRect, price, maxValue, minValue);
		g.setColor(c);
		g.drawLine(x1, y, x2, y);
	}
	
	//draw mid value
		int x1 = chartRect.x;
		int x2 = chartRect.x + chartRect.width;
		// The mid line is always white and is drawn last, over the bars and limit lines.
		int y = mapYValue(chartRect, getMidValue(), maxValue, minValue);
		g.setColor(Color.WHITE);
		
  		g.drawLine(x1, y, x2, y);
 
	
	g.setColor(originalColor);
}//end drawChart

}//end ChartFixedTickBar

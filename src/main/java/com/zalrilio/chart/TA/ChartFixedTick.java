/*
 * Plots the close prices of a data set over a fixed time-of-day window as a line chart whose
 * vertical scale is centred on a configured mid value, with optional horizontal limit lines.
 * compute() reads the window, mid, upper, lower, previous-close and colour parameters, copies the
 * raw items and groups them into bars of the data set's interval. It then resolves which result
 * indexes fall inside the window. The drawing methods each call recalMaxMin() to rebuild the
 * symmetric range before mapping values, so compute() must have run first. The result set is
 * walked from higher to lower indexes, from the start of the window towards its end.
 */
package com.zalrilio.chart.TA;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Window bounds, index bounds, range bounds and limit lines are shared fields that compute(),
 * setStartEndIndex() and recalMaxMin() fill in and that the draw methods only read.
 */
public class ChartFixedTick extends ChartLineType {
    /**
     * Seconds in one day (86400), added to times after midnight when the window wraps past
     * midnight.
     */
    final static protected long hours24InSec = 24 * 60 * 60;

    /**
     * Default line colours; compute() replaces the up and down colours when parameters are
     * supplied.
     */
    protected Color m_upColor = Color.red;
    protected Color m_downColor = Color.green;
    protected Color m_midColor = Color.white;

    /**
     * Packed times of day with the hour stored from bit 16 upward, as setEndTime() and the x-label
     * loop show.
     */
    protected int m_startTime, m_endTime;
    /**
     * Result-set indexes of the window: the start index is the higher one, and drawing counts down
     * to the end index; both are -1 when there is no data.
     */
    protected int m_startIndex, m_endIndex;

    //Long -> color for limit line
    protected Hashtable m_limitMinders = new Hashtable();

    public ChartFixedTick(StudyInterFace graphicsContext, DataSet dataSet, Vector params, Vector factors) {
        // Delegates with chartGroup set to false.
        this(graphicsContext, dataSet, params, factors, false);
    }

    public ChartFixedTick(StudyInterFace graphicsContext, DataSet dataSet, Vector params, Vector factors, boolean chartGroup) {
        super(graphicsContext, dataSet, params, factors, chartGroup);
        setPriceGroup(false);
        setDisplayName("Tick ");
    }

    /**
     * Always returns an empty string; chartInfo is never read.
     */
    public String getValue(int index) {
        String chartInfo = "";

        return "";
    }

    /**
     * Sample text measured in drawTickXLabel() to get the minimum horizontal spacing between hour
     * labels.
     */
    public String getXLabelWidthString() {
        return "00:00";
    }

    protected int getStartTimeInSeconds() {
        return Utility.getTimeInSeconds(getStartTime());
    }

    public int getStartTime() {
        return m_startTime;
    }

    public void setStartTime(int t) {
        m_startTime = t;
    }

    protected int getEndTimeInSeconds() {
        return Utility.getTimeInSeconds(getEndTime());
    }

    public int getEndTime() {
        return m_endTime;
    }

    /**
     * Call this after setStartTime(), because the comparison uses the stored start time.
     */
    public void setEndTime(int t) {
        final int start = getStartTime();
        // For example, a start of 22<<16 and an end of 2<<16 stores 26<<16 as the end, so that the
        // end stays later than the start.
        if (start > t) { 
            // crossday case: add 24 hours in the packed (hour << 16) time format
            t += 24 << 16; 
        }
        m_endTime = t;
    }

    //param: Long (y-axis value) 
    public void addLimitMinder(long key, Color col) {
        // Removing first means the key keeps only the newest colour, so each y value has at most
        // one limit line.
        Long k = new Long(key);
        //remove the previous value for the y-axis key
        m_limitMinders.remove(k);
        m_limitMinders.put(k, col);
    }

    public void removeLimitMinder(long key) {
        Long k = new Long(key);
        m_limitMinders.remove(k);
    }

    /**
     * Keys come back in hashtable enumeration order, not sorted; the array is sized from size(),
     * which fills it exactly.
     */
    public long[] getLimitMinders() {
        final long[] r = new long[m_limitMinders.size()];
        int i = 0;
        for (Enumeration e = m_limitMinders.keys() ; e.hasMoreElements() ;) {
            final long k = ((Long) e.nextElement()).longValue();
            r[i] = k;
            i++;
        }
        return r;
    }

    /**
     * Both real getters return the same range as getMax()/getMin(), which is the range
     * drawYLabel() and drawGrid() use.
     */
    public long getRealMax() {
        return getMax();
    }
    
    public long getRealMin() {
        return getMin();
    }
    
    /**
     * Sentinel defaults, so the range reads as empty until recalMaxMin() sets it.
     */
    private long m_max = Long.MIN_VALUE, m_min = Long.MAX_VALUE;
    public long getMax() {
        return m_max;
    }
    public void setMax(long l) { 
        m_max = l;
    }

    public long getMin() {
        return m_min;
    }
    public void setMin(long l) {
        m_min = l;
    }

    /**
     * Builds the vertical range from the upper and lower limits, the previous close, the visible
     * data and the limit lines, then widens it to be symmetric about the mid value. Nothing
     * changes when setStartEndIndex() found no data (start index below zero) or the result set is
     * empty.
     */
    protected void recalMaxMin() {
        final int startIndex = getStartIndex();
        final int endIndex = getRealEndIndex();
        if (startIndex < 0) {
            return;
        }
        final Vector resultSet = getResultSet();
        if (resultSet.isEmpty()) {
            return;
        }

        // Unset upper and lower values keep their sentinels, so they cannot win here and only real
        // values bound the range.
        long maxV = Math.max(getUpperValue(), Long.MIN_VALUE);
        long minV = Math.min(getLowerValue(), Long.MAX_VALUE);

        // The previous close counts only once it has been changed from its Long.MIN_VALUE default.
        final long prevCls = getPrevClose();
        if (prevCls != Long.MIN_VALUE) {
            maxV = Math.max(maxV, prevCls);
            minV = Math.min(minV, prevCls);
        }

        // Tick and one-minute data widen the range by closes only, while the 5-minute to 4-hour
        // bars use their highs and lows; any other interval adds no data points.
        final int interval = getDataSet().getInterval(); 
        switch (interval) {
        case FXTAConst.TICK_INTERVAL: 
        case FXTAConst.ONE_MIN_INTERVAL:
            for (int i = startIndex; i >= endIndex; i--) {
                final long close = ((BasicDataItem) resultSet.elementAt(i)).m_close;
                maxV = Math.max(maxV, close);
                minV = Math.min(minV, close);
            }
            break;
        case FXTAConst.FIVE_MIN_INTERVAL:
        case FXTAConst.FIFTEEN_MIN_INTERVAL:
        case FXTAConst.THIRTY_MIN_INTERVAL:
        case FXTAConst.HOURLY_INTERVAL:
        case FXTAConst.FOUR_HOUR_INTERVAL:
            for (int i = startIndex; i >= endIndex; i--) {
                maxV = Math.max(maxV, ((BasicDataItem) resultSet.elementAt(i)).m_high);
                minV = Math.min(minV, ((BasicDataItem) resultSet.elementAt(i)).m_low);
            }
            break;
        default:
            break;
        }
        
        // limit minders
        for (Enumeration e = m_limitMinders.keys(); e.hasMoreElements();) {
            // Every limit line is kept inside the range so that drawChart() can place it on
            // screen.
            final long v = ((Long) e.nextElement()).longValue();
            maxV = Math.max(maxV, v);
            minV = Math.min(minV, v);
        }
            
        // adjust max and min base on the center
        final long maxDiffer = Math.max(maxV-getMidValue(),getMidValue()-minV);
        // Example: mid 100, data 90 to 130 gives a largest distance of max(30, 10) = 30, so the
        // range becomes 70 to 130 with the mid line exactly in the middle.
        maxV = getMidValue() + maxDiffer;
        minV = getMidValue() - maxDiffer;
        
        setMax(maxV);
        setMin(minV);
    }
        
    /**
     * Long.MIN_VALUE marks "no previous close" for recalMaxMin().
     */
    private long m_prevClose = Long.MIN_VALUE;
    public long getPrevClose() {
        return m_prevClose;
    }

    public void setPrevClose(long l) {
        m_prevClose = l;
    }

    /**
     * Centre of the chart: the range is mirrored about it and it is drawn as the white centre
     * line.
     */
    private long m_midValue = 0;
    public long getMidValue() {
        return m_midValue;
    }

    public void setMidValue(long l) {
        m_midValue = l;
    }

    /**
     * Upper and lower start at opposite extremes so that an unset limit never narrows or widens
     * the range.
     */
    private long m_upperValue = Long.MIN_VALUE;
    public long getUpperValue() {
        return m_upperValue;
    }

    public void setUpperValue(long l) {
        m_upperValue = l;
    }

    private long m_lowerValue = Long.MAX_VALUE;
    public long getLowerValue() {
        return m_lowerValue;
    }

    public void setLowerValue(long l) {
        m_lowerValue = l;
    }

    protected Color getUpColor() {
        return m_upColor;
    }

    protected void setUpColor(Color col) {
        m_upColor = col;
    }

    protected Color getDownColor() {
        return m_downColor;
    }

    protected void setDownColor(Color col) {
        m_downColor = col;
    }

    /**
     * Finds the window's index bounds in the result set, whose higher indexes hold earlier items.
     * The start index is the highest index at or after the start time, and the end index is the
     * lowest index at or before the end time.
     */
    protected void setStartEndIndex() {
        final Vector resultSet = getResultSet();
        // Example of a window across midnight: start 22:00 = 79200 s and end 02:00 = 7200 s;
        // endSec becomes 93600 and every item time in the start search is pushed forward a day.
        long startSec = getStartTimeInSeconds(), endSec = getEndTimeInSeconds();
        // crossday case
        boolean crossDay = false;
        if (startSec > endSec) {
            endSec += hours24InSec;
            crossDay = true;
        }
        
        // Empty data gives -1 for both indexes, which recalMaxMin() treats as nothing to scan.
        if (resultSet == null || resultSet.isEmpty()) {
            m_startIndex = -1;
            m_endIndex = -1;
            return;
        }
        long earliestActualSec = 0;
        // Scans upward in time from the highest index and stops at the first item at or after the
        // start; if no item matches, m_startIndex keeps its earlier value.
        for (int i = resultSet.size()-1; i >= 0; i--) {
            final long time = ((BasicDataItem) resultSet.elementAt(i)).m_time;
            long sec = Utility.getTimeInSeconds(time);
            // crossday case
            if (crossDay) sec += hours24InSec;
            if (sec >= startSec) {
                m_startIndex = i;
                break;
            }
        }

        // Scans back in time from index 0 and stops at the first item at or before the end; the
        // day shift is not applied on this side.
        for (int i = 0; i <= resultSet.size()-1; i++) {
            final long time = ((BasicDataItem) resultSet.elementAt(i)).m_time;
            final long sec = Utility.getTimeInSeconds(time);
            
            if (sec <= endSec) {
                m_endIndex = i;
                break;
            }
        }
    }

    public int getStartIndex() {
        return m_startIndex;
    }

    public int getRealEndIndex() {
        return m_endIndex;
    }

    /**
     * Returns the lowest index in the window whose time is at or before targetSec, scanning from
     * the end index towards the start index; it returns 0 when there is no data or no match.
     */
    public int getIndexValue(long targetSec) {
        int k = 0;
        final Vector resultSet = getResultSet();
        if (resultSet == null) {
            return k;
        }
        if (resultSet.isEmpty()) {
            return k;
        }
        final int startIndex = getStartIndex();
        final int endIndex = getRealEndIndex();
        for (int i = endIndex; i <= startIndex; i++) {
            long time = ((BasicDataItem) resultSet.elementAt(i)).m_time;
            
            long sec = Utility.getTimeInSeconds(time);
            if (sec <= targetSec) {
                k = i;
                break;
            }
        }
        return k;
    }

    /**
     * Returns the given rectangle unchanged, so no margin is taken off.
     */
    public Rectangle getEffectiveRect(Rectangle r) {
        return r;
    }

    /**
     * Draws the x axis as a tick and label for the start time, then one for each whole hour up to
     * the end time. An hour label is drawn only when it clears the previous label by at least the
     * width of "00:00" plus the separator. Font and colour are restored afterwards.
     */
    public void drawTickXLabel(Graphics g, boolean bGridLine) {
        if (g == null) { 
            // maybe Exception
            return;
        }
        final DataSet dataSet = getDataSet();
        if (dataSet == null) { 
            // maybe Exception
            return;
        }

        final Rectangle pane = getGraphicsContext().getIndicatorChartPaneRect(this); // get entire pane
        final Rectangle xRect = getGraphicsContext().getIndicatorXLabelRect(this);

        final Font oldFont = g.getFont();
        final Font textFont = getTextFont();
        final FontMetrics fm = g.getFontMetrics(textFont);
        g.setFont(textFont);

        final Color old = g.getColor();
        g.setColor(getFgColor());

        final int maxWidth = fm.stringWidth(getXLabelWidthString());
        // Tick marks run from the top of the label strip down by the bar height, and the text
        // baseline sits one separator and one ascent below them.
        final int barY1 = xRect.y, barY2 = xRect.y + getXLabelBarHeight(), textY = barY2 + getXLabelBarSeparator() + fm.getAscent();

        final int fromTime = getStartTime();
        // draw time for startTime
        int hour = Utility.getHour(fromTime);
        String hourString = Utility.getTimeString(hour, Utility.getMinute(fromTime));
        final long startSec = getStartTimeInSeconds();
        long endSec = getEndTimeInSeconds();
        // crossday case
        if (startSec > endSec) {
            endSec += hours24InSec;
        }
        // The start time maps to the left edge of the time scale, and its label shows hour and
        // minute, for example "09:30".
        int startX = mapTimeValue(getStartTimeInSeconds(), pane, startSec, endSec);
        g.drawLine(startX, barY1, startX, barY2);
        int endX = startX;
        g.drawString(hourString, endX, textY);

        // The next label is the following whole hour: a start of 09:30 gives 10:00 next, and a
        // packed time of hour<<16 has zero minutes.
        hour++;
        long nextHourInSec = Utility.getTimeInSeconds(hour<<8<<8); 
        // crossday case
        if (nextHourInSec < startSec) {
            // After midnight the whole hours are smaller than the start time, so a day is added to
            // keep them in order with endSec.
            nextHourInSec += hours24InSec;
        }
        int x = mapTimeValue((int) nextHourInSec, pane, startSec, endSec);
        while (nextHourInSec <= endSec) {
            // Labels that would overlap the previous one are skipped, but the hour still advances
            // so later hours are tried.
            if (x > endX + maxWidth + getXLabelBarSeparator()) {
                g.drawLine(x, barY1, x, barY2);
                // The hour counter keeps rising past 23 on wrapped windows; only the text is
                // reduced, so hour 24 is shown as "00:00".
                hour %= 24;
                hourString = Utility.getTimeString(hour, 0);

                endX = x;
                g.drawString(hourString, endX, textY);
            }
            hour++;
            nextHourInSec = Utility.getTimeInSeconds(hour<<8<<8);
            // crossday case
            if (nextHourInSec < startSec) {
                nextHourInSec += hours24InSec;
            }
            x = mapTimeValue((int) nextHourInSec, pane, startSec, endSec);
        }
        g.setFont(oldFont);
        g.setColor(old);
    }

    /**
     * Hourly charts use the same whole-hour labelling as tick charts.
     */
    public void drawHourlyXLabel(Graphics g, boolean bGridLine) {
        drawTickXLabel(g, bGridLine);
    }

    /**
     * Writes the max, mid and min values as three right-aligned labels just outside the right edge
     * of the pane, each with a short tick.
     */
    public void drawYLabel(Graphics g) {
        final Vector resultSet = getResultSet();
        if (resultSet == null) {
            return;
        }
        if (resultSet.isEmpty()) {
            return;
        }
        if (resultSet.size() == 1) { 
            // for initial 1 tick case, don't draw y label
            return;
        }

        // Equal start and end indexes mean the window holds only one item, so no scale is drawn.
        if (getStartIndex() == getRealEndIndex()) {
            return;
        }
        //------------------------------

        final Color old = g.getColor();
        g.setColor(getLabelColor());

        final Rectangle pane = getGraphicsContext().getIndicatorChartPaneRect(this);
        final Rectangle rect = getChartRect(pane);

        // Rebuilds the range here so the labels match the lines that drawGrid() and drawChart()
        // draw with the same data.
        recalMaxMin();
        final long maxValue = getRealMax(), minValue = getRealMin(); // for y-axis label
        final long midValue = getMidValue();

        final FontMetrics fm = g.getFontMetrics(getTextFont());
        // The tick runs from the pane's right edge out by the y-label bar width; the text starts
        // one separator further out.
        final int rightX = pane.x + pane.width, leftX = rightX + getYLabelBarWidth();
        final int decimals = getRealDecimals();
        final int maxWidth = getMaxYLabelWidth(g, decimals);
        int y, labelY;
        String valueStr;

        y = mapYValue(rect, maxValue);
        g.drawLine(rightX, y, leftX, y);
        // Adding half of ascent minus descent to y centres the digits on the tick line.
        labelY = y + (fm.getAscent()-fm.getDescent()) / 2;
        valueStr = Utility.long2String(maxValue, decimals);
        // Subtracting the string width from maxWidth right-aligns each value within a column as
        // wide as the widest label.
        g.drawString(valueStr, leftX + getYLabelBarSeparator() + maxWidth - fm.stringWidth(valueStr), labelY);
        
        y = mapYValue(rect, midValue);
        g.drawLine(rightX, y, leftX, y);
        labelY = y + (fm.getAscent()-fm.getDescent()) / 2;
        valueStr = Utility.long2String(midValue, decimals);
        g.drawString(valueStr, leftX + getYLabelBarSeparator() + maxWidth - fm.stringWidth(valueStr), labelY);
        
        y = mapYValue(rect, minValue);
        g.drawLine(rightX, y, leftX, y);
        labelY = y + (fm.getAscent()-fm.getDescent()) / 2;
        valueStr = Utility.long2String(minValue, decimals);
        g.drawString(valueStr, leftX + getYLabelBarSeparator() + maxWidth - fm.stringWidth(valueStr), labelY);
        
        //------------------------------
        g.setColor(old);
    }

    /**
     * Draws three full-width horizontal grid lines at the max, mid and min values, with the same
     * early exits as drawYLabel().
     */
    public void drawGrid(Graphics g) {
        final Vector resultSet = getResultSet();
        if (resultSet == null) {
            return;
        }
        if (resultSet.isEmpty()) {
            return;
        }
        if (resultSet.size() == 1) { 
            // for initial 1 tick case, don't draw grids
            return;
        }

        if (getStartIndex() == getRealEndIndex()) {
            return;
        }
        //------------------------------

        final Color old = g.getColor();
        g.setColor(getGridColor());

        final Rectangle pane = getGraphicsContext().getIndicatorChartPaneRect(this);
        final Rectangle rect = getChartRect(pane);
        
        recalMaxMin();
        final long maxValue = getRealMax(), minValue = getRealMin(); // for y-axis label
        final long midValue = getMidValue();
        final int leftX = pane.x, rightX = pane.x + pane.width;
        int y;
       
        y = mapYValue(rect, maxValue);
        g.drawLine(leftX, y, rightX, y);
        
        y = mapYValue(rect, midValue);
        g.drawLine(leftX, y, rightX, y);
        
        y = mapYValue(rect, minValue);
        g.drawLine(leftX, y, rightX, y);
        
        //------------------------------
        g.setColor(old);
    }

    /**
     * Joins successive closes from the start index down to the end index with line segments
     * coloured by their side of the mid line, then draws the limit lines and a white centre line
     * over them.
     */
    public void drawChart(Graphics g) {
        final Vector resultSet = getResultSet();
        if (resultSet == null) {
            return;
        }
        if (resultSet.isEmpty()) {
            return;
        }
        if (resultSet.size() == 1) { 
            // for initial 1 tick case, don't draw the chart
            return;
        }

        //------------------------------
        final Color old = g.getColor();

        final Rectangle pane = getGraphicsContext().getIndicatorChartPaneRect(this);
        final Rectangle rect = getChartRect(pane);
        
        final int startIndex = getStartIndex(), endIndex = getRealEndIndex();
        final long startSec = getStartTimeInSeconds(), endSec = getEndTimeInSeconds();
        
        recalMaxMin();
        final long maxValue = getMax(), minValue = getMin(); // for y-axis label

        // The first point is the item at the start index, shifted a day forward when its time
        // falls before the start time.
        final long firstClose = ((BasicDataItem) resultSet.elementAt(startIndex)).m_close;
        long time = ((BasicDataItem) resultSet.elementAt(startIndex)).m_time;
        long sec = Utility.getTimeInSeconds(time);
        // crossday case
        if (sec < startSec) {
            sec += hours24InSec;
        }

        final long midValue = getMidValue();
       
        int startX = mapTimeValue((int) sec, rect, startSec, endSec), endX;
        int startY, endY;
        startY = mapYValue(rect, firstClose, maxValue, minValue);
        // Screen y grows downward, so a y smaller than centerY lies above the mid value.
        final int centerY = mapYValue(rect, midValue, maxValue, minValue);
       
       
        // Each point is joined to the last drawn point; points outside the window are skipped
        // without moving that previous point.
        for (int i = startIndex-1 /* compare to previous */; i >= endIndex; i--) {
            final long close = ((BasicDataItem) resultSet.elementAt(i)).m_close;
            time = ((BasicDataItem) resultSet.elementAt(i)).m_time;
            sec = Utility.getTimeInSeconds(time);
            // crossday case
            if (sec < startSec) {
                sec += hours24InSec;
            }

            // skip points outside the time range
            if (sec < startSec) {
                continue;
            }
            if (sec > endSec) {
                continue;
            }
            
            endX = mapTimeValue((int) sec, rect, startSec, endSec);
            endY = mapYValue(rect, close, maxValue, minValue);
           
            // When a segment crosses the mid line it is split at its horizontal midpoint on the
            // centre line, so each half takes its own side's colour.
            final int xCenter = (startX+endX)/2;
            // Starting below and ending above the centre: the first half uses the down colour and
            // the second half the up colour.
            if (startY > centerY && centerY > endY) {
                // crossing the center line upwards
                g.setColor(m_downColor);
                g.drawLine(startX, startY, xCenter, centerY);
                g.setColor(m_upColor);
                g.drawLine(xCenter, centerY, endX, endY);
            } else if (startY < centerY && centerY < endY) {
                // crossing the center line downwards
                g.setColor(m_upColor);
                g.drawLine(startX, startY, xCenter, centerY);
                g.setColor(m_downColor);
                g.drawLine(xCenter, centerY, endX, endY);
            } else {
                // Segments that do not cross take the up colour when either end is above the
                // centre, and the down colour otherwise, including segments lying on the line.
                if (startY < centerY | endY < centerY) {
                    g.setColor(m_upColor);
                } else {
                    g.setColor(m_downColor);
                }

                g.drawLine(startX, startY, endX, endY);
            }
            // The current point becomes the start of the next segment.
            startX = endX;
            startY = endY;
        }

        // draw limit minders
        for (Enumeration e = m_limitMinders.keys() ; e.hasMoreElements() ;) {
            // Each limit line spans the chart rectangle in its own colour; recalMaxMin() has
            // already put its value inside the range.
            final Long v = (Long) e.nextElement();
            final Color color = (Color) m_limitMinders.get(v);
            
            final long value = v.longValue();
            final int lStartX = rect.x, lEndX = rect.x + rect.width;
            final int y = mapYValue(rect, value, maxValue, minValue);
            g.setColor(color);
            g.drawLine(lStartX, y, lEndX, y);
        }
        
        // draw center horizontal line only, no vertical line
        final int leftX = rect.x, rightX = rect.x + rect.width;
        // Drawn last so that the centre line lies over the price line and the limit lines.
        final int centerYpos = mapYValue(rect, getMidValue(), maxValue, minValue);
        g.setColor(Color.white);
        g.drawLine(leftX, centerYpos, rightX, centerYpos);
        
        //------------------------------
        g.setColor(old);
    }

    /** Copies the data set, converts it to bars of the data set's interval
     * and updates the start and end indexes.
     */
    public synchronized void compute() {
        // Range and indexes are rebuilt from scratch on every call; synchronization keeps two
        // computations from mixing their results.
        resetMinMax();
        
        final DataSet dataSet = getDataSet();
        if (dataSet == null) {
            return;
        }
        final Vector dataSample = dataSet.getDataSet();
        // A new result set is assigned before any early exit below, so the draw methods never see
        // the previous one while parameters are read.
        m_resultSet = new Vector();
        final Vector result = new Vector();

        // set params
        final Vector params = getParams();
        // Parameter layout: 0 start time and 1 end time (Integer), 2 mid, 3 upper, 4 lower and 5
        // previous close (Long), 6 up colour and 7 down colour.
        if (params != null) {
            // The start time is set first because setEndTime() compares against it.
            setStartTime(((Integer) params.elementAt(0)).intValue());
            setEndTime(((Integer) params.elementAt(1)).intValue());

            setMidValue(((Long) params.elementAt(2)).longValue());
            setUpperValue(((Long) params.elementAt(3)).longValue());
            setLowerValue(((Long) params.elementAt(4)).longValue());
            setPrevClose(((Long) params.elementAt(5)).longValue());

            Color upColor = (Color) params.elementAt(6);
            setUpColor(upColor);
            // The up colour also becomes the foreground colour used for the axis labels.
            setFgColor(upColor);
            setDownColor((Color) params.elementAt(7));
        }
        
        // The legend is set from the current display name here and is replaced by the interval
        // switch below.
        setLegend(getDisplayName());
        
        final int dataFormat = dataSet.getDataFormat();
        // Items are copied only for the listed data formats; any other format leaves the result
        // empty, so nothing is drawn.
        switch (dataFormat) {
            case FXTAConst.HLCV:
            case FXTAConst.OHLCV:
            case FXTAConst.OHLC:
            case FXTAConst.HLC:
            case FXTAConst.C:
            case FXTAConst.CV:
                for (int i = 0; i < dataSample.size(); i++) {
                    result.addElement(dataSample.elementAt(i));
                }
                break;
            default:
                break;
        }

        final int interval = dataSet.getInterval();
        // Only 5-, 15-, 30-minute and hourly intervals are grouped into bars; every other interval
        // keeps the copied items as they are, labelled "Tick".
        switch (interval) {
        case FXTAConst.FIVE_MIN_INTERVAL:
            m_resultSet = Utility.convert2FiveMin(result);
            setDisplayName("5-Min");
            setLegend("5-Min");
            break;
        case FXTAConst.FIFTEEN_MIN_INTERVAL:
            m_resultSet = Utility.convert2FifteenMin(result);
            setDisplayName("15-Min");
            setLegend("15-Min");
            break;
        case FXTAConst.THIRTY_MIN_INTERVAL:
            m_resultSet = Utility.convert2ThirtyMin(result);
            setDisplayName("30-Min");
            setLegend("30-Min");
            break;
        case FXTAConst.HOURLY_INTERVAL:
            m_resultSet = Utility.convert2Hourly(result);
            setDisplayName("Hour");
            setLegend("Hour");
            break;
        default:
            m_resultSet = result;
            setDisplayName("Tick");
            setLegend("Tick");
            break;
        }

        // The window indexes depend on the final result set, so they are resolved last.
        setStartEndIndex();
    }

    /** Prints the result set to a file named after the display name in the working directory.
     */
    public void printResult() {
        // The file is named after the trimmed display name, for example "5-Min.txt" in the working
        // directory.
        final String path = System.getProperty("user.dir");
        final String result_file = path + System.getProperty("file.separator") + getDisplayName().trim() + ".txt";
        try {
            final Vector resultSet = getResultSet();
            if (resultSet == null) {
                return;
            }
            // Each element gets one line with its hour, minute, open, high, low, close and volume;
            // any exception is printed and the file path is reported.
            PrintWriter out = new PrintWriter(new FileWriter(result_file));
            out.println(getDisplayName().trim());
            for (int i = 0; i < resultSet.size(); ++i) {
                out.print("Element[" + i + "] = ");
                out.print(" HH:" + ((BasicDataItem) resultSet.elementAt(i)).m_hour);
                out.print(" MM:" + ((BasicDataItem) resultSet.elementAt(i)).m_minutes);
                out.print(" O:" + ((BasicDataItem) resultSet.elementAt(i)).m_open);
                out.print(" H:" + ((BasicDataItem) resultSet.elementAt(i)).m_high);
                out.print(" L:" + ((BasicDataItem) resultSet.elementAt(i)).m_low);
                out.print(" C:" + ((BasicDataItem) resultSet.elementAt(i)).m_close);
                out.print(" V:" + ((BasicDataItem) resultSet.elementAt(i)).m_volume);
                out.println();
            }
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("Cannot open file - " + result_file);
        }
    }
}

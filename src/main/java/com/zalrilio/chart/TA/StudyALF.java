/*
 * Computes and draws a rate-of-change study. Each entry is the percentage by which one record's
 * open interest, yield, custom value or close differs from the record a set number of positions
 * later, truncated to a whole number. compute() rebuilds m_resultSet and its min/max from the data
 * set and the parameters. getValue, drawYLabel and drawGrid then read that result set, and they
 * return or draw nothing while it is null or empty. getValue and the axis labels both multiply
 * values by 100 before formatting, so both show the same scale.
 */
package com.zalrilio.chart.TA;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Vector;

public class StudyALF extends ChartLineType {
	
    /**
     * Marks the study as outside the price group and fixes its display at two decimals; compute()
     * later adds the period to the display name for the legend.
     */
    public StudyALF(
        StudyInterFace graphicsContext,
        DataSet dataSet,
        Vector params,
        Vector factors) {
        super(graphicsContext, dataSet, params, factors);
        setPriceGroup(false);
        setDisplayName("ALF");
        setDecimals(2);
        setFixedDecimal(true);
    }

    /**
     * Returns an empty string when the result set is missing or empty, when the offset is out of
     * range, or when the entry is null because compute() had nothing to compare. It is
     * synchronized with compute(), so it does not run while that method is rebuilding the result
     * set.
     */
    public synchronized String getValue(int offset) {
        String value = "";

        Vector resultSet = getResultSet();
        if (resultSet == null)
            return value;
        if (resultSet.isEmpty())
            return value;
        if (offset >= 0 && offset < resultSet.size()) {
            if (resultSet.elementAt(offset) == null)
                return value;
            long v = ((Long) resultSet.elementAt(offset)).longValue();
            // Stored entries are whole percents; multiplying by 100 before formatting with
            // getDecimals() digits matches the scaling in drawYLabel.
            value = Utility.long2String(v*100, getDecimals());
        }
        return value;
    }
    /**
     * Draws a tick and a label on the right-hand label bar at the top of the range, the bottom of
     * the range and zero, then restores the caller's color.
     */
    public void drawYLabel(Graphics g) {
        Vector resultSet = getResultSet();
        if (resultSet == null)
            return;
        if (resultSet.isEmpty())
            return;
            
        Color c = g.getColor();
        g.setColor(getFgColor()); // use self color instead
        
        Rectangle chart_pane =
            getGraphicsContext().getIndicatorChartPaneRect(this);
        Rectangle chart = getChartRect(chart_pane);
        FontMetrics fontMetrics = g.getFontMetrics(getTextFont());
        int x = chart_pane.x + chart_pane.width;
        int startx = x, endx = x + getYLabelBarWidth();
        long maxValue = getRealMax();
        int y = mapYValue(chart, maxValue);
        g.drawLine(startx, y, endx, y);
        
        String s = Utility.long2String(maxValue*100, getDecimals());
        int width = fontMetrics.stringWidth(s);
        // The two width terms cancel, so each label starts at endx plus the separator; yy shifts
        // the baseline by half of ascent minus descent to centre the text on the tick.
        int xx = endx + getYLabelBarSeparator() + width 
        - fontMetrics.stringWidth(s);
        int yy =
            y
            + (
                fontMetrics.getAscent()
                - fontMetrics.getDescent())
                / 2;
        g.drawString(s, xx, yy);

        long minValue = getRealMin();
        // A flat range would put the min label on the max label, so the min tick moves to zero
        // instead: with max 20 and min 20 the ticks land at 20 and 0.
        if(maxValue==minValue)
        	minValue=0;
        y = mapYValue(chart, minValue);
        g.drawLine(startx, y, endx, y);
        s = Utility.long2String(minValue*100, getDecimals());
        width = fontMetrics.stringWidth(s);
        xx = endx + getYLabelBarSeparator() + width 
        - fontMetrics.stringWidth(s);
        yy =
            y
            + (
                fontMetrics.getAscent()
                - fontMetrics.getDescent())
                / 2;
        g.drawString(s, xx, yy);

        y = mapYValue(chart, 0.0);
        g.drawLine(startx, y, endx, y);
        s = Utility.long2String(0L, 2);
        width = fontMetrics.stringWidth(s);
        xx = endx + getYLabelBarSeparator() + width 
        - fontMetrics.stringWidth(s);
        yy =
            y
            + (
                fontMetrics.getAscent()
                - fontMetrics.getDescent())
                / 2;
        g.drawString(s, xx, yy);

        g.setColor(c);
    }
    /**
     * Draws grid lines across the whole pane at the real max, zero and the real min; unlike
     * drawYLabel, the min line stays where it is when max equals min.
     */
    public void drawGrid(Graphics g) {
        Vector resultSet = getResultSet();
        if (resultSet == null)
            return;
        if (resultSet.isEmpty())
            return;

        Color c = g.getColor();
        g.setColor(getGridColor());
        Rectangle chart_pane = getGraphicsContext().getIndicatorChartPaneRect(this);
        Rectangle chart = getChartRect(chart_pane);
        int x = chart_pane.x;
        int endx =  chart_pane.x + chart_pane.width;
        int y = mapYValue(chart,getRealMax());
        g.drawLine(x, y, endx, y);
        
        y = mapYValue(chart,0.0);
        g.drawLine(x, y, endx, y);
        
        y = mapYValue(chart,getRealMin());
        g.drawLine(x, y, endx, y);

        g.setColor(c);
    }
    
    /**
     * Clearing the result set and min/max first means any early return leaves the study empty
     * rather than showing the previous run.
     */
    public synchronized void compute() {
        m_resultSet = null;
        resetMinMax();

        DataSet ds = getDataSet();
        if (ds == null)
            return;
        Vector ds_list = ds.getDataSet();
        if (ds_list.isEmpty())
            return;
        int days = 0; // comparison distance in records
        Vector params = getParams();
        if (params != null) {
            // Parameter 0 is the distance and parameter 1 the line color. Without parameters, days
            // stays 0 and each record is compared with itself, giving 0 wherever the divisor is
            // nonzero.
            days = ((Integer) params.elementAt(0)).intValue();
            setFgColor((Color) params.elementAt(1));
        }
        setLegend(getDisplayName() + " : " + days);

        // With exactly days records the result set gets size 0, which getValue and the draw
        // methods treat as empty.
        if (ds_list.size() < days) {
            // not enough to do calculation
            return;
        }
        m_resultSet = new Vector();
        // setSize fills with nulls, and entry i covers records i and i + days; with 10 records and
        // days 3 there are 7 entries, the last comparing records 6 and 9.
        m_resultSet.setSize(ds_list.size() - days);
            
        BasicDataItem item1,
            item2;
        int dataFormat = ds.getDataFormat();
        switch (dataFormat) {
            case FXTAConst.OI:
                for (int i = 0; i < m_resultSet.size(); i++) {
                    item1 = (BasicDataItem) ds_list.elementAt(i);
                    // compared record = i + days
                    item2 = (BasicDataItem) ds_list.elementAt(i + days);
                    // Null or time-only records on either side, or nothing to compare with, give a
                    // null entry, which getValue shows as empty.
                    if (item1 != null
                        && !item1.m_timeonly
                        && item2 != null
                        && !item2.m_timeonly
                        && item2.m_openInterest != 0) {
                        // compute rate of change
                        double roc = (((double) item1.m_openInterest / (double) item2.m_openInterest) - 1) * 100;
                        // The cast truncates toward zero, so 150 against 100 gives 50.
                        m_resultSet.setElementAt(new Long((long) roc), i);
                    }
                    else {
                        m_resultSet.setElementAt(null, i);
                    }
                }
                break;
            case FXTAConst.YIELD :
                for (int i = 0; i < m_resultSet.size(); i++) {
                    item1 = (BasicDataItem) ds_list.elementAt(i);
                    // compared record = i + days
                    item2 = (BasicDataItem) ds_list.elementAt(i + days);
                    // Same test as the open interest case but on yield; a zero yield at i + days
                    // gives null, and 75 against 100 gives -25.
                    if (item1 != null
                        && !item1.m_timeonly
                        && item2 != null
                        && !item2.m_timeonly
                        && item2.m_yield != 0) {
                        // compute rate of change
                        double roc = (((double) item1.m_yield / (double) item2.m_yield) - 1) * 100;
                        m_resultSet.setElementAt(new Long((long) roc), i);
                    }
                    else {
                        m_resultSet.setElementAt(null, i);
                    }
                }
                break;
            case FXTAConst.USER_DEFINED :
                for (int i = 0; i < m_resultSet.size(); i++) {
                    CustomRecord cr1 = null, cr2 = null;
                    // A custom record yields null when the record at i or i + days is null.
                    // Time-only flags are not checked here.
                    if(ds_list.elementAt(i) == null || ds_list.elementAt(i + days) == null) {
                        m_resultSet.setElementAt(null, i);
                        continue;
                    }                            
                    cr1 = (CustomRecord) ds_list.elementAt(i);
                    cr2 = (CustomRecord) ds_list.elementAt(i + days);
                    // When cr2.m_value is 0 the double division yields an infinity or NaN, and the
                    // long cast maps these to Long.MAX_VALUE, Long.MIN_VALUE or 0.
                    double roc = (((double) cr1.m_value / (double) cr2.m_value) - 1) * 100;
                    m_resultSet.setElementAt(new Long((long) roc), i);
                }                	
                break;            	
            // Other formats compare closes; the divisor is not tested for zero, so a zero close
            // behaves as in the custom case.
            default:
                for (int i = 0; i < m_resultSet.size(); i++) {
                    item1 = (BasicDataItem) ds_list.elementAt(i);
                    // compared record = i + days
                    item2 = (BasicDataItem) ds_list.elementAt(i + days);
                    if (item1 != null
                        && !item1.m_timeonly
                        && item2 != null
                        && !item2.m_timeonly) {
                        // compute rate of change
                        double roc = (((double) item1.m_close / (double) item2.m_close) - 1) * 100;
                        m_resultSet.setElementAt(new Long((long) roc), i);
                    }
                    else {
                        m_resultSet.setElementAt(null, i);
                    }
                }
        }

        // Runs only once a result set is built, so the early returns above keep the min/max left
        // by resetMinMax.
        this.computeMinMax();
    }
}

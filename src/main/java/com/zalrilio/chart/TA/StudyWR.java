/*
 * Computes the Williams %R oscillator for an indicator pane and draws its horizontal reference
 * lines and axis labels. compute() fills m_resultSet with one scaled long per window start, and
 * computeMinMax() then sets the range that mapYValue() uses when drawYLabel() and drawGrid() place
 * the upper-grid, lower-grid and -50 levels. Both drawing methods return without drawing until
 * compute() has produced a non-empty result set. Values are negative (0 down to -100) and
 * multiplied by getEnlargeValue(), so the grid settings from the graphics context are negated and
 * scaled the same way before mapping.
 */
package com.zalrilio.chart.TA;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Vector;

public class StudyWR extends ChartLineType {

    /**
     * Not in the price group, so the study is scaled on its own rather than alongside prices, and
     * values are shown with a fixed three decimals.
     */
    public StudyWR(StudyInterFace graphicsContext, DataSet dataSet, Vector params, Vector factors) {
        super(graphicsContext, dataSet, params, factors);
        setPriceGroup(false);
        setDisplayName("W%R ");
        setEnlargeDecimal(3);
        setDecimals(3);
        setFixedDecimal(true);
    }

    public void drawYLabel(Graphics g) {
        Vector rs = getResultSet();
        if (rs == null) {
            return;
        }
        if (rs.isEmpty()) {
            return;
        }
        Color original = g.getColor();
        g.setColor(getLabelColor());

//      Get graphics area
        Rectangle r = getGraphicsContext().getIndicatorChartPaneRect(this);
        Rectangle chartRectangle = getChartRect(r);

        //checking clip range
        Rectangle clip = new Rectangle(chartRectangle);
        // The clip is one pixel taller above and below the chart rectangle, so a level that maps
        // exactly onto the top or bottom edge still passes contains() and is drawn.
        clip.y--;
        clip.height += 2;

        Font f = getTextFont();
        FontMetrics fm = g.getFontMetrics(f);

        int x2 = r.x + r.width;
        // Each tick runs from the pane's right edge across the label bar, and labels start after
        // the bar plus getYLabelBarSeparator().
        int x3 = x2 + getYLabelBarWidth();

        String stringvalues;
        // all labels are right-aligned to the widest label
        int maxwidth = getMaxYLabelWidth(g, getDecimals());
        //draw label
        //lower grid
        long yPerc = -getGraphicsContext().getTALowerGrid() * getEnlargeValue();
        // The grid settings are positive percentages but Williams %R values are negative, so a
        // lower grid of 80 becomes -80 times getEnlargeValue() before mapping.
        int ytemp = mapYValue(chartRectangle, yPerc);
        if (clip.contains(clip.x + 1, ytemp)) {
            g.drawLine(x2, ytemp, x3, ytemp);
            stringvalues = Utility.long2String(yPerc, getDecimals());
            // Subtracting the string width from maxwidth right-aligns each label, and adding half
            // of (ascent - descent) to the baseline centres the text on the tick.
            g.drawString(stringvalues, x3 + getYLabelBarSeparator() + maxwidth - fm.stringWidth(stringvalues),
                    ytemp + (fm.getAscent() - fm.getDescent()) / 2);
        }
        {
            //upper grid
            yPerc = -getGraphicsContext().getTAUpperGrid() * getEnlargeValue();
            ytemp = mapYValue(chartRectangle, yPerc);
            if (clip.contains(clip.x + 1, ytemp)) {
                g.drawLine(x2, ytemp, x3, ytemp);
                stringvalues = Utility.long2String(yPerc, getDecimals());
                g.drawString(stringvalues, x3 + getYLabelBarSeparator() + maxwidth - fm.stringWidth(stringvalues),
                        ytemp + (fm.getAscent() - fm.getDescent()) / 2);
            }
        }
        {
            //from mid
            yPerc = -50L * getEnlargeValue();
            // The midline at -50 is fixed and does not depend on the context's grid settings.
            ytemp = mapYValue(chartRectangle, yPerc);
            if (clip.contains(clip.x + 1, ytemp)) {
                g.drawLine(x2, ytemp, x3, ytemp);

                stringvalues = Utility.long2String(yPerc, getDecimals());
                g.drawString(stringvalues, x3 + getYLabelBarSeparator() + maxwidth - fm.stringWidth(stringvalues),
                        ytemp + (fm.getAscent() - fm.getDescent()) / 2);
            }
        }
        // The caller's colour is restored so later painting is unaffected.
        g.setColor(original);
    }

    public void drawGrid(Graphics g) {
        Vector rs = getResultSet();
        if (rs == null) {
            return;
        }
        if (rs.isEmpty()) {
            return;
        }

        Color original = g.getColor();
        g.setColor(getGridColor());

//      Get graphics area
        Rectangle r = getGraphicsContext().getIndicatorChartPaneRect(this);
        Rectangle chartRectangle = getChartRect(r);

        //checking clip range
        Rectangle clip = new Rectangle(chartRectangle);
        clip.y--;
        clip.height += 2;

        // Unlike the label ticks, these lines span the full pane width from r.x to its right edge.
        int x2 = r.x;
        int x3 = r.x + r.width;
        int y2;

        //upper grid
        y2 = mapYValue(chartRectangle, -getGraphicsContext().getTAUpperGrid() * getEnlargeValue());
        {
            if (clip.contains(clip.x + 1, y2)) {
                g.drawLine(x2, y2, x3, y2);
            }
        }
        {
            //from mid
            y2 = mapYValue(chartRectangle, -50L * getEnlargeValue());
            if (clip.contains(clip.x + 1, y2)) {
                g.drawLine(x2, y2, x3, y2);
            }
        }
        {
            //lower grid
            y2 = mapYValue(chartRectangle, -getGraphicsContext().getTALowerGrid() * getEnlargeValue());
            if (clip.contains(clip.x + 1, y2)) {
                g.drawLine(x2, y2, x3, y2);
            }
        }
        g.setColor(original);
    }

    /**
     * Synchronized so a repaint never reads a half-built m_resultSet; every early return leaves
     * the result set null, which makes both draw methods do nothing.
     */
    public synchronized void compute() {

        m_resultSet = null;
        resetMinMax();

        DataSet ds = getDataSet();
        if (ds == null) {
            return;
        }

        Vector v = ds.getDataSet();
        if (v.isEmpty()) {
            return;
        }

        int period = 0;
        Vector params = getParams();
        if (params != null) {
            // params must hold the Integer period at index 0 and the line Color at index 1.
            setFgColor( (Color) params.elementAt(1));
            period = ( ( (Integer) params.elementAt(0)).intValue());
        }

//      set the LineType legend
        setLegend(getDisplayName() + " : " + period);

//      obtain the fgColor
        if (params != null)
            setFgColor( ( (Color) getParams().elementAt(1)));

        // Needs a period of one or more and more items than period, otherwise no result set is built.
        if (v.size() == 0 || v.size() - period <= 0 || period < 1) {
            // For example, with 10 items and period 14, v.size() - period is negative, so no
            // result is built.
            return;
        }
        m_resultSet = new Vector();

        switch (ds.getDataFormat()) {
            case FXTAConst.HLCV:
            case FXTAConst.OHLCV:
            case FXTAConst.OHLC:
            case FXTAConst.HLC:

                // Each window covers items i to i + period - 1, so 20 items with period 14 give 7
                // results (i = 0..6).
                for (int i = 0; i <= (v.size() - period); i++) {
                    BasicDataItem dsi;

                    if ( (dsi = (BasicDataItem) v.elementAt(i)) == null ||
                        dsi.m_timeonly == true) {
                        // A null placeholder keeps result indices aligned with window starts.
                        m_resultSet.addElement(null);
                        continue;
                    }
                    // The close compared against the window's range is that of item i, the first
                    // item of the window.
                    double close = dsi.m_close;

                    double highx = dsi.m_high;
                    double lowx = dsi.m_low;
                    boolean ok = true;

                    // One null or time-only item anywhere in the window invalidates the whole
                    // window.
                    for (int j = i + 1; j < (i + period); j++) {
                        if ( (dsi = (BasicDataItem) v.elementAt(j)) == null ||
                            dsi.m_timeonly == true) {
                            ok = false;
                            break;
                        }
                        if ( ( (BasicDataItem) v.elementAt(j)).m_high > highx) {
                            highx = ( (BasicDataItem) v.elementAt(j)).m_high;
                        }
                        if ( ( (BasicDataItem) v.elementAt(j)).m_low < lowx) {
                            lowx = ( (BasicDataItem) v.elementAt(j)).m_low;
                        }
                    }
                    if (ok == false) {
                        m_resultSet.addElement(null);
                        continue;
                    }
                    // A flat window (high equals low) would divide by zero, so it gets a null
                    // entry instead.
                    if ( (highx - lowx) == 0) {
                        m_resultSet.addElement(null);
                    }
                    else {
                        // With high 10, low 5 and close 6, (10 - 6) / 5 = 0.8, which becomes -80
                        // and is then multiplied by the enlarge factor and rounded.
                        double vx = ( (highx - close) / (highx - lowx));
                        vx *= -100.00;
                        vx *= getEnlargeValue();
                        m_resultSet.addElement(new Long(Math.round(vx)));
                    }

                }
                computeMinMax();
                break;
            default:
                // Any format without high, low and close fails with an Error rather than an empty
                // result.
                throw new Error("WR - Invalid data type for dataSet");

        }

    }
}

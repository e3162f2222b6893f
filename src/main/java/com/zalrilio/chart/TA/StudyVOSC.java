/*
 * Computes and labels a volume oscillator in its own indicator pane. compute() takes short and
 * long simple moving averages of bar volume and stores their difference as a fraction of the short
 * average, scaled by 10000, in m_resultSet. It also records that series' range in max and min.
 * drawYLabel() and drawGrid() mark the max, zero and min levels of the pane, and both return early
 * until a non-empty result exists.
 */
package com.zalrilio.chart.TA;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Vector;

public class StudyVOSC extends ChartLineType {
    private Color voscColor;
    /**
     * Range of the oscillator. compute() seeds both from the first value and widens them over the
     * rest.
     */
    private long max = Long.MIN_VALUE, min = Long.MAX_VALUE;

    public StudyVOSC(StudyInterFace graphicsContext, DataSet dataSet, Vector params, Vector factors) {
        super(graphicsContext, dataSet, params, factors);
        setPriceGroup(false);
        setDisplayName("VOSC ");
        setDecimals(2);
        setFixedDecimal(true);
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

    public Color getVOSCColor() {
        return voscColor;
    }

    public void setVOSCColor(Color t) {
        voscColor = t;
    }

    public void drawYLabel(Graphics g) {
        Vector resultSet = getResultSet();
        if (resultSet == null)
            return;
        if (resultSet.isEmpty())
            return;
        Color oldColor = g.getColor();
        g.setColor(getLabelColor());
        Rectangle rect = getGraphicsContext().getIndicatorChartPaneRect(this);
        Rectangle chartRect = getChartRect(rect);
        FontMetrics fm = g.getFontMetrics(getTextFont());
        /* show max at top of the Y labels */
        int x1 = rect.x + rect.width;
        // Despite its name, y1 is an x coordinate: the right end of a tick that starts at the
        // pane's right edge.
        int y1 = x1 + getYLabelBarWidth();
        long v = getRealMax();
        int h = mapYValue(chartRect, v);
        g.drawLine(x1, h, y1, h);
        // Labels follow getDecimals() rather than a fixed 2, so they track the study's precision.
        String s = Utility.long2String(v, getDecimals());
        // Adding half of ascent minus descent centres the text vertically on the tick at h.
        g.drawString(s, y1 + getYLabelBarSeparator(), h + (fm.getAscent() - fm.getDescent()) / 2);
        int strLen1 = fm.stringWidth(s);
        /* show zero percent */
        h = mapYValue(chartRect, 0.0);
        g.drawLine(x1, h, y1, h);
        s = Utility.long2String(0, getDecimals());
        // Offsetting by the max label's width minus this label's width makes both labels end at
        // the same x.
        g.drawString(s, y1 + getYLabelBarSeparator() + strLen1 - fm.stringWidth(s), h + (fm.getAscent() - fm.getDescent()) / 2);
        /* show min at bottom of the Y labels */
        v = getRealMin();
        h = mapYValue(chartRect, v);
        g.drawLine(x1, h, y1, h);
        s = Utility.long2String(v, getDecimals());
        g.drawString(s, y1 + getYLabelBarSeparator() + strLen1 - fm.stringWidth(s), h + (fm.getAscent() - fm.getDescent()) / 2);
        g.setColor(oldColor);
    }

    public void drawGrid(Graphics g) {
        Vector resultSet = getResultSet();
        if (resultSet == null)
            return;
        if (resultSet.isEmpty())
            return;
        Color oldColor = g.getColor();
        g.setColor(getGridColor());
        Rectangle rect = getGraphicsContext().getIndicatorChartPaneRect(this);
        Rectangle chartRect = getChartRect(rect);
        /* show max at top of the grid */
        int x1 = rect.x;
        int y1 = x1 + rect.width;
        int h = mapYValue(chartRect, getRealMax());
        g.drawLine(x1, h, y1, h);
        /* show zero percent at center of the grid */
        h = mapYValue(chartRect, 0.0);
        g.drawLine(x1, h, y1, h);
        /* show min at bottom of the grid */
        h = mapYValue(chartRect, getRealMin());
        g.drawLine(x1, h, y1, h);
        g.setColor(oldColor);
    }

    /**
     * m_resultSet is not reset before the early returns, so a null data set or an empty bar list
     * keeps the previous result.
     */
    public synchronized void compute() {
        resetMinMax();
        DataSet dataSet = getDataSet();
        if (dataSet == null)
            return;
        Vector c = dataSet.getDataSet();
        if (c.isEmpty())
            return;
        m_resultSet = new Vector();
        int shortDay = 0;
        int longDay = 0;
        Vector param = getParams();
        if (param != null) {
            // Non-null params need at least three entries: the short and long periods as Integers,
            // then the line Color.
            shortDay = ((Integer) param.elementAt(0)).intValue();
            longDay = ((Integer) param.elementAt(1)).intValue();
            Color color = (Color) param.elementAt(2);
            setFgColor(color);
            setVOSCColor(color);
        }
        setLegend(getDisplayName() + " : " + shortDay + ", " + longDay);
        if (c.size() == 0)
            return;
        m_resultSet = new Vector();
        int dataFormat = dataSet.getDataFormat();
        Vector vol_short = new Vector();
        Vector vol_long = new Vector();
        int tmp;
        // Swapping makes shortDay the smaller period, so params of 20 and 5 become 5 and 20.
        if (shortDay > longDay) {
            tmp = shortDay;
            shortDay = longDay;
            longDay = tmp;
        }
        switch (dataFormat) {
        case FXTAConst.HLCV:
        case FXTAConst.OHLCV:
        case FXTAConst.CV:
            for (int i = 0; i < c.size(); i++) {
                // Both vectors get the same volumes. Each bar is cast to BasicDataItem with no
                // null or time-only check.
                vol_short.addElement(new Long( ( (BasicDataItem) c.elementAt(i)).m_volume));
                vol_long.addElement(new Long( ( (BasicDataItem) c.elementAt(i)).m_volume));
            }
            Vector v1 = Utility.computeSMA(vol_short, shortDay);
            Vector v2 = Utility.computeSMA(vol_long, longDay);
            vol_short = null;
            vol_long = null;
            double f;
            double v;
            // Loops over the long average's length and reads v1 at the same index, so the two
            // averages are matched by position.
            for (int i = 0; i < v2.size(); i++) {
                v = ( (Long) v1.elementAt(i)).doubleValue() - ( (Long) v2.elementAt(i)).doubleValue();
                // Computes (short - long) / short × 10000. Short 1200 and long 1000 give 1666.67,
                // and the cast truncates it to 1666, which is 16.66% at 2 decimals. A zero short
                // SMA has no ratio and gives 0.
                f = ( (Long) v1.elementAt(i)).longValue() == 0 ? 0 : (v / ( (Long) v1.elementAt(i)).doubleValue()) * 10000.0;
                m_resultSet.addElement(new Long( (long) f));
            }
            // Seeded from the first value, so the scan starts at index 1.
            max = ( (Long) m_resultSet.elementAt(0)).longValue();
            min = ( (Long) m_resultSet.elementAt(0)).longValue();
            for (int i = 1; i < m_resultSet.size(); i++) {
                if (max < ( (Long) m_resultSet.elementAt(i)).longValue()) {
                    setMax(((Long) m_resultSet.elementAt(i)).longValue());
                }
                if (min > ( (Long) m_resultSet.elementAt(i)).longValue()) {
                    setMin(((Long) m_resultSet.elementAt(i)).longValue());
                }
            }
            break;
        default:
            // Formats other than the three listed throw an Error instead of leaving an empty
            // series.
            throw new Error("VOSC - Invalid data type for dataSet");
        }
        computeMinMax();
    }

}

/*
 * Builds a volume-at-price histogram: compute adds up the volume of each data item under its
 * closing price, then keeps the price keys in descending order and copies the totals into the
 * inherited result vector. compute must run before any draw method, because drawChart and
 * drawXLabel read sortedKeys and resultSet2, which only compute fills. drawChart draws one bar per
 * price key, scaled from zero to the largest total, and gives bars equal to that total the
 * highlight colour. drawYLabel and drawGrid mark the maximum and half of the maximum, and
 * drawXLabel writes the price under each bar whose label does not overlap the one drawn before it.
 */
package com.zalrilio.chart.TA;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class Histogram extends ChartLineType {
    /**
     * Maps each closing price (Long) to its summed volume (Long); rebuilt on every compute call.
     */
    private Hashtable resultSet2;

    /**
     * Colour for bars whose volume equals the result-set maximum; compute replaces it with the
     * second parameter when params are given.
     */
    private Color maxColor = Color.red;
    /**
     * Price keys of resultSet2 in descending order; the index into this array is the bar index
     * used by mapXValue.
     */
    private long[] sortedKeys;

    /**
     * The histogram draws its own price labels on the x axis and uses the data set's decimals to
     * format them.
     */
    public Histogram(StudyInterFace graphicsContext,
                     DataSet dataSet, Vector params, Vector factors) {
        super(graphicsContext, dataSet, params, factors);
        this.setPriceGroup(false);
        this.setDisplayName("");
        this.setFgColor(Color.blue);
        this.maxColor = Color.red;
        this.setDrawXLabel(true);
        this.setDecimals(dataSet.getDecimals());
    }

    protected Hashtable getResultSet2() {
        return resultSet2;
    }

    /**
     * Sets the width of each x-label slot: a label is centred within the pixel width of this
     * six-digit string, whatever the real text length.
     */
    public String getXLabelWidthString() {
        return "000000";
    }

    public void drawXLabel(Graphics g, boolean drawLine) {
        Hashtable resultSet2 = getResultSet2();
        if (resultSet2 == null) {
            return;
        }
        if (resultSet2.isEmpty()) {
            return;
        }

        Rectangle paneRect = getGraphicsContext().getIndicatorChartPaneRect(
                this);
        Rectangle chartRect = getChartRect(paneRect);
        Rectangle xLabelRect = getGraphicsContext().getIndicatorXLabelRect(
                this);

        Font oldFont = g.getFont();
        Font textFont = getTextFont();
        FontMetrics fm = g.getFontMetrics(textFont);
        g.setFont(textFont);
        Color oldColor = g.getColor();

        Color labelColor = getLabelColor();
        g.setColor(labelColor);

        int swidth = fm.stringWidth(getXLabelWidthString());

        // Slot width per price key; e.g. 300 pixels over 100 keys gives 3.0, and so a bar width of
        // 2.
        double dx = (double) paneRect.width / sortedKeys.length;

        int maxIndex = sortedKeys.length - 1;

        int minIndex = 0;
        int nskip = 1;
        if (dx > 2) {
            nskip = (int) dx - 1;
        }

        int prevx = chartRect.x + chartRect.width + swidth;
        int y1 = xLabelRect.y;
        int y2 = y1 + getXLabelBarHeight();
        int ystr = y2 + getXLabelBarSeparator() + fm.getAscent();
        for (int i = minIndex; i <= maxIndex; i++) {
            int x = mapXValue(i, chartRect, minIndex, maxIndex);
            // Shifts the tick to the middle of the bar, which is nskip pixels wide.
            x += nskip / 2;
            int xstr = x - swidth / 2;
            // prevx starts past the chart's right edge, so the first label that fits is drawn;
            // after that a label needs a gap of four separators before the left edge of the label
            // last drawn.
            if (xstr > chartRect.x && xstr + swidth + 4 * getXLabelBarSeparator() < prevx) { // draw the label only if it does not overlap the previous one
                g.drawLine(x, y1, x, y2);

                prevx = xstr;
                long stickValue = sortedKeys[i];
                // The text is centred in the slot: for a slot 36 pixels wide and text 20 wide it
                // starts 8 pixels to the right of xstr.
                String s = Utility.long2String(stickValue, this.getRealDecimals());
                int textLength = fm.stringWidth(s);
                int w = swidth - textLength;
                g.drawString(s, xstr + w / 2, ystr);
            }
        }

        g.setFont(oldFont);
        g.setColor(oldColor);
    }

    public void drawYLabel(Graphics g) {
        Vector resultSet = getResultSet();
        if (resultSet == null) {
            return;
        }
        if (resultSet.isEmpty()) {
            return;
        }

        Color oldColor = g.getColor();
        Color labelColor = getLabelColor();
        g.setColor(labelColor);

        Rectangle paneRect = getGraphicsContext().getIndicatorChartPaneRect(
                this);
        Rectangle chartRect = getChartRect(paneRect);

        Font textFont = getTextFont();
        FontMetrics fm = g.getFontMetrics(textFont);

        int xLine1 = paneRect.x + paneRect.width;
        int xLine2 = xLine1 + getYLabelBarWidth();
        int xstr = xLine2 + getYLabelBarSeparator();

        long max = getResultSetMax();
        long min = getResultSetMin();
        if (max == min) {
            min = 0;
        }

        // max
        int y = mapYValue(chartRect, max, max, 0);
        g.drawLine(xLine1, y, xLine2, y);

        String maxStr = Utility.long2MarketString(max);
        // Adding half of (ascent - descent) to the baseline centres the text on the tick.
        g.drawString(maxStr, xstr, y + (fm.getAscent() - fm.getDescent()) / 2);

        int maxStrWidth = fm.stringWidth(maxStr);

        int minStrWidth = 0;

        // middle line label
        long mid = max / 2;
        y = mapYValue(chartRect, mid, max, 0);
        g.drawLine(xLine1, y, xLine2, y);

        String midStr = Utility.long2MarketString(mid);
        int w = fm.stringWidth(midStr) - minStrWidth;
        // With minStrWidth at 0 this right-aligns the middle label with the max label: a 30-pixel
        // mid string under a 40-pixel max string starts at xstr + 10.
        g.drawString(midStr, xstr + maxStrWidth + minStrWidth - w, y
                + (fm.getAscent() - fm.getDescent()) / 2);

        g.setColor(oldColor);
    }

    public void drawGrid(Graphics g) {
        Vector resultSet = getResultSet();
        if (resultSet == null) {
            return;
        }
        if (resultSet.isEmpty()) {
            return;
        }

        Color oldColor = g.getColor();
        Color gridColor = getGridColor();
        g.setColor(gridColor);

        Rectangle paneRect = getGraphicsContext().getIndicatorChartPaneRect(
                this);
        Rectangle chartRect = getChartRect(paneRect);

        int x1 = paneRect.x;
        int x2 = paneRect.x + paneRect.width;

        // max line
        long max = getResultSetMax();
        int y = mapYValue(chartRect, max, max, 0);
        g.drawLine(x1, y, x2, y);

        // middle line
        long mid = max / 2;
        y = mapYValue(chartRect, mid, max, 0);
        g.drawLine(x1, y, x2, y);
        g.setColor(oldColor);
    }

    public void drawChart(Graphics g) {
        Vector resultSet = getResultSet();
        if (resultSet == null) {
            return;
        }
        if (resultSet.isEmpty()) {
            return;
        }
        Hashtable resultSet2 = getResultSet2();

        Color oldColor = g.getColor();
        Color fgColor = getFgColor();
        g.setColor(fgColor);

        String strname = getDisplayName();
        setLegend(strname);

        Rectangle paneRect = getGraphicsContext().getIndicatorChartPaneRect(
                this);
        Rectangle chartRect = getChartRect(paneRect);

        // Bar width follows the same rule as in drawXLabel: 1 pixel when a slot is 2 pixels or
        // less, otherwise one pixel less than the slot, which leaves a gap between bars.
        double dx = (double) chartRect.width / sortedKeys.length;

        int maxIndex = sortedKeys.length - 1;

        int minIndex = 0;
        int nskip = 1;

        if (dx > 2) {
            nskip = (int) dx - 1;
        }

        long max = getResultSetMax();
        // Baseline of every bar; each bar is filled from its mapped value down to this zero line.
        int zero = mapYValue(chartRect, 0.0, max, 0);
        for (int i = minIndex; i <= maxIndex; i++) {
            // Values are looked up by sorted key rather than read from m_resultSet, because that
            // vector follows Hashtable enumeration order, not price order.
            long value = ((Long) resultSet2.get(new Long(sortedKeys[i])))
                    .longValue();
            // Every bar that ties for the largest volume gets the highlight colour.
            if (value == max) {
                g.setColor(maxColor);
            } else {
                g.setColor(fgColor);
            }

            int x = mapXValue(i, chartRect, minIndex, maxIndex);
            int y = mapYValue(chartRect, value, max, 0);
            g.fillRect(x, y, nskip, zero - y);
        }
        g.setColor(oldColor);
    }

    public synchronized void compute() {
        resetMinMax();
        DataSet dataSet = getDataSet();

        if (dataSet == null) {
            return;
        }

        Vector datasetVector = dataSet.getDataSet();
        m_resultSet = new Vector();
        resultSet2 = new Hashtable();

        Vector params = getParams();
        if (params != null) {
            // params must hold the bar colour at index 0 and the highlight colour at index 1.
            setFgColor((Color) params.elementAt(0));
            maxColor = (Color) params.elementAt(1);
        }
        setLegend(getDisplayName()); 

        switch (dataSet.getDataFormat()) {
            case FXTAConst.HLCV:
            case FXTAConst.OHLCV:
            // Other data formats leave the result sets empty, so the draw methods return early.
            case FXTAConst.CV: {
                // sum the volume traded at each closing price
                for (int i = 0; i < datasetVector.size(); i++) {
                    long price = ((BasicDataItem) (datasetVector.elementAt(i)))
                            .m_close;
                    long value = ((BasicDataItem) (datasetVector.elementAt(i))).m_volume;
                    Long objKey = new Long(price);
                    if (!resultSet2.containsKey(objKey)) {
                        resultSet2.put(objKey, new Long(0));
                    }
                    Long objValue = (Long) resultSet2.get(objKey);
                    value += objValue.longValue();
                    // Long is immutable, so the running total is stored as a new object under the
                    // same key.
                    resultSet2.remove(objKey);
                    resultSet2.put(objKey, new Long(value));
                }
                // sortKeys must run after the table is complete, because it sizes its array from
                // resultSet2.size().
                sortKeys();

                fillResultList();
                break;
            }
            default: {
                break;
            }
        }
        // Runs after fillResultList so that the min and max reflect the new totals.
        computeMinMax();
    }

    // sorts the price keys of the volume at price table
    private void sortKeys() {
        Hashtable resultSet2 = getResultSet2();
        long[] keys = new long[resultSet2.size()];
        Enumeration e;
        int i = 0;
        for (e = resultSet2.keys(); e.hasMoreElements();) {
            keys[i++] = ((Long) e.nextElement()).longValue();
        }
        Utility.sort(keys, 0, keys.length);
        //sort in descending order
        long[] keys2 = new long[keys.length];
        for (int i2 = 0; i2 < keys.length; i2++) {
            // Copies the sorted array into keys2 in reverse order, so index 0 holds the last
            // element of keys.
            keys2[keys.length - i2 - 1] = keys[i2];
        }
        sortedKeys = keys2;

    }

    private void fillResultList() {
        Hashtable resultSet2 = getResultSet2();
        // Holds the same totals as resultSet2 but without their prices; the draw methods only test
        // it for emptiness.
        m_resultSet = new Vector();
        Enumeration e;
        for (e = resultSet2.elements(); e.hasMoreElements();) {
            m_resultSet.addElement(e.nextElement());
        }

    }

}

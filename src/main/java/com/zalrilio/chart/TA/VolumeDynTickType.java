/*
 * Volume indicator for a chart sub-window. compute copies the data set's items into the result set
 * for the supported formats, and the getters and drawing methods then read each item's m_volume
 * over the visible span from getStartIndex down to getRealEndIndex. getMax and getMin give the bar
 * scale. drawGrid and drawYLabel mark three levels: the real maximum, the real minimum (zero when
 * the two are equal) and their midpoint. Each draw method returns early when the result set is
 * null or empty.
 */
package com.zalrilio.chart.TA;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Vector;

/**
 * This class represents the Volume Tick Type
 */
public class VolumeDynTickType extends ChartDynTickType {
    /**
     * Marks the study as outside the price group and shows volumes as whole numbers with fixed
     * decimals.
     */
    public VolumeDynTickType(StudyInterFace graphicsContext, DataSet dataSet, Vector params, Vector factors) {
        super(graphicsContext, dataSet, params, factors);
        setPriceGroup(false);
        setDisplayName("Volume ");
        setDecimals(0);
        setFixedDecimal(true);
    }

    /**
     * This method is used for output summary
     * @param chartindex : current cross displaying index, used for selecting items from vector
     */
    public String getValue(int chartindex) {
        Vector rsVector;
        String valueString = "";
        if ((rsVector = getResultSet()) == null) {
            return valueString;
        }

        if (rsVector.isEmpty()) {
            return valueString;
        }
        // Returns an empty string for a missing or empty result set or an index outside it.
        // Otherwise it prints the item's volume with getDecimals(), which the constructor sets to
        // 0, so 1500 shows as "1500".
        if ((chartindex < 0) | (chartindex >= rsVector.size())) {
            return valueString;
        }
        valueString = Utility.long2String(((BasicDataItem) rsVector.elementAt(chartindex)).m_volume, getDecimals());
        return valueString;
    }

    /**
     * @return Max Value showing in the Sub-window
     */
    public long getMax() {
        Vector rsVector;
        long highest = Long.MIN_VALUE;
        int defaultIndex = getStartIndex();
        int realEndIndex = getRealEndIndex();

        // A negative start index returns Long.MIN_VALUE without scanning.
        if (defaultIndex < 0) {
            return Long.MIN_VALUE;
        }

        rsVector = getResultSet();
        for (int index = defaultIndex; index >= realEndIndex; index--) {
            highest = Math.max(highest, ((BasicDataItem) rsVector.elementAt(index)).m_volume);
        }
        return highest;
    }

    /**
     * @return Min Value showing in the Sub-window
     */
    public long getMin() {
        Vector rsVector;
        long lowest = Long.MAX_VALUE;
        int defaultIndex = getStartIndex();
        int realEndIndex = getRealEndIndex();

        // A negative start index returns Long.MAX_VALUE without scanning.
        if (defaultIndex < 0) {
            return Long.MAX_VALUE;
        }

        rsVector = getResultSet();
        for (int index = defaultIndex; index >= realEndIndex; index--) {
            lowest = Math.min(lowest, ((BasicDataItem) rsVector.elementAt(index)).m_volume);
        }
        // When every visible volume is equal, for example all 500, the minimum reported is 0, so
        // the range becomes 0 to 500. getMax rescans the span here.
        if (lowest == getMax()) {
            lowest = 0;
        }
        return lowest;
    }

    /**
     * This method is used for draw indicator grids
     * @param g : corresponding Graphics
     */
    public void drawGrid(Graphics g) {
        Vector resultSet;
        if ((resultSet = getResultSet()) == null) {
            return;
        }
        if (resultSet.isEmpty()) {
            return;
        }

        Color savedColor = g.getColor();
        g.setColor(getGridColor());

        Rectangle clip;
        clip = getGraphicsContext().getIndicatorChartPaneRect(this);

        Rectangle chartplotZone = this.getChartRect(clip);

        // Lines span the full pane width, while their heights are mapped inside the plot zone.
        int x1_pos = clip.x;
        int x2_pos = clip.x + clip.width;

        //draw max grid line
        long y_max = getRealMax();
        int y_pos = mapYValue(chartplotZone, y_max);
        g.drawLine(x1_pos, y_pos, x2_pos, y_pos);

        //draw min grid line
        long y_min = getRealMin();
        // Equal extremes drop the lower line to zero, as in getMin. The middle line uses integer
        // division, so 0 and 801 give 400.
        if (y_max == y_min) {
            y_min = 0;
        }
        y_pos = mapYValue(chartplotZone, y_min);
        g.drawLine(x1_pos, y_pos, x2_pos, y_pos);

        //draw middle grid line
        long y_middle = (y_max + y_min) / 2;
        y_pos = mapYValue(chartplotZone, y_middle);
        g.drawLine(x1_pos, y_pos, x2_pos, y_pos);

        g.setColor(savedColor);
    }

    /**
     * This method is used to Draw Axis for Indicator Sub-windows
     * @param g : corresponding Graphics
     */
    public void drawYLabel(Graphics g) {
        Vector resultSet;
        if ((resultSet = getResultSet()) == null) {
            return;
        }
        if (resultSet.isEmpty()) {
            return;
        }
        Color savedColor = g.getColor();
        g.setColor(getLabelColor());

        Rectangle clip;
        clip = getGraphicsContext().getIndicatorChartPaneRect(this);
        Rectangle chartplotZone = this.getChartRect(clip);

        FontMetrics fm = g.getFontMetrics(getTextFont());

        //draw max marker, max value
        int x1_pos = clip.x + clip.width;
        // Ticks are drawn in the label bar just right of the pane, and text starts one separator
        // further right.
        int x2_pos = x1_pos + getYLabelBarWidth();

        long y_max = getRealMax();
        int y_pos = mapYValue(chartplotZone, y_max);
        g.drawLine(x1_pos, y_pos, x2_pos, y_pos);

        // Labels are abbreviated, so 2500000 shows as "2.50M".
        String yValue2String = Utility.long2MarketString(y_max);
        int x3_pos = x2_pos;
        int x3_widest = fm.stringWidth(yValue2String);
        // Shifting the baseline by half of ascent minus descent centres the text vertically on the
        // tick line.
        int y3_pos = y_pos + (fm.getAscent() - fm.getDescent()) / 2;
        x3_pos += getYLabelBarSeparator();
        g.drawString(yValue2String, x3_pos, y3_pos);

        //draw min marker (the min value label is not drawn)
        int x5_widest = 0;
        int y5_pos;

        long y_min = getRealMin();
        if (y_max == y_min) {
            y_min = 0;
        }

        y_pos = mapYValue(chartplotZone, y_min);
        g.drawLine(x1_pos, y_pos, x2_pos, y_pos);

        yValue2String = Utility.long2MarketString(y_min);
        x3_pos = x2_pos;
        x3_pos += getYLabelBarSeparator();

        x5_widest = fm.stringWidth(yValue2String);
        y5_pos = y_pos + (fm.getAscent() - fm.getDescent()) / 2;

        //draw middle marker, middle value, right-aligned with the max value
        int x6_widest = 0;
        int x6_pos;
        int y6_pos;
        long y_value = (y_max + y_min) / 2;
        y_pos = mapYValue(chartplotZone, y_value);
        g.drawLine(x1_pos, y_pos, x2_pos, y_pos);

        yValue2String = Utility.long2MarketString(y_value);
        x6_widest = fm.stringWidth(yValue2String);
        x6_pos = x2_pos;
        x6_pos += getYLabelBarSeparator();
        // Shifts the middle label right by the width difference so its right edge lines up with
        // the max label's.
        x6_pos += (x3_widest - x6_widest);
        y6_pos = y_pos + (fm.getAscent() - fm.getDescent()) / 2;
        g.drawString(yValue2String, x6_pos, y6_pos);

        g.setColor(savedColor);
    }

    /**
     * Draws one volume bar per visible item
     */
    public void drawChart(Graphics g) {
        Vector resultSet;
        if ((resultSet = getResultSet()) == null) {
            return;
        }
        if (resultSet.isEmpty()) {
            return;
        }
        // A single item draws no bars.
        if (resultSet.size() == 1) {
            return;
        }

        Color savedColor = g.getColor();
        g.setColor(getFgColor());

        Rectangle clip;
        clip = getGraphicsContext().getIndicatorChartPaneRect(this);

        Rectangle chartplotZone = this.getChartRect(clip);

        int defaultIndex = getStartIndex();
        int realEndIndex = getRealEndIndex();
        long highest = getMax();
        long lowest = getMin();

        //baseline of the volume bars
        long y_min = getRealMin();
        // y_value is the baseline pixel. Each bar below is one pixel wide and height pixels tall,
        // running from its volume's mapped position to this baseline.
        int y_value = mapYValue(chartplotZone, y_min, highest, lowest);
        for (int index = defaultIndex; index >= realEndIndex; --index) {
            long value = ((BasicDataItem) resultSet.elementAt(index)).m_volume;
            int x_pos = mapXValue(index, chartplotZone, defaultIndex, realEndIndex);
            int y_pos = mapYValue(chartplotZone, value, highest, lowest);
            int height = y_value - y_pos;

            //draw rectangle
            g.fillRect(x_pos, y_pos, 1, height);
        }

        g.setColor(savedColor);
    }

    /**
     * According to data, recompute result
     * And reset startIndex, endIndex
     */
    public void compute() {
        DataSet dataSet;
        if ((dataSet = getDataSet()) == null) {
            return;
        }
        Vector currentDataSet = dataSet.getDataSet();

        // A fresh vector replaces the previous result on each call, so recomputing never appends
        // to old items.
        m_resultSet = new Vector();
        Vector inputParams;
        if ((inputParams = getParams()) != null) {
            // When parameters exist, the first one is cast to Color and used as the bar colour.
            setFgColor((Color) inputParams.elementAt(0));
        }
        setLegend(getDisplayName());

        // The listed formats copy every item unchanged; any other format leaves the result empty.
        switch (dataSet.getDataFormat()) {
            case FXTAConst.HLCV:
            case FXTAConst.OHLCV:
            case FXTAConst.OHLC:
            case FXTAConst.HLC:
            case FXTAConst.C:
            case FXTAConst.CV:
                for (int x = 0; x < currentDataSet.size(); x++) {
                    m_resultSet.addElement(currentDataSet.elementAt(x));
                }
                break;
            default:
                break;
        }
        // Refreshes the visible span from the new result, which getMax, getMin and drawChart then
        // scan.
        setStartEndIndex();
    } //compute
}

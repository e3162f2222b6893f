/*
 * Builds a running total in which each bar contributes its close location, ((close - low) - (high
 * - close)) / (high - low), which lies between -1 and 1, multiplied by its volume. compute() fills
 * m_resultSet with that total per index and then calls computeMinMax. drawYLabel and drawGrid mark
 * the top of the displayed range and the zero level through the inherited mapYValue.
 */
package com.zalrilio.chart.TA;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Vector;

public class StudyACD
    extends ChartLineType
{

    /**
     * With fixed decimals of 0, values show no extra digits; price grouping is off, so the Y range
     * comes from the visible results.
     */
    public StudyACD(StudyInterFace graphicsContext, DataSet dataSet, Vector params, Vector factors)
    {
        super(graphicsContext, dataSet, params, factors);
        setPriceGroup(false);
        setDisplayName("ACD");
        setDecimals(0);
        setFixedDecimal(true);
    }

    public void drawYLabel(Graphics g)
    {
        Vector vector;

        if((vector = getResultSet()) == null)
            return;
        if(vector.isEmpty())
            return;

        Color col = g.getColor();
        g.setColor(getFgColor());

        Rectangle indRect = getGraphicsContext().getIndicatorChartPaneRect(this);
        Rectangle rect = getChartRect(indRect);

        FontMetrics metrics = g.getFontMetrics(getTextFont());

        // Ticks start at the pane's right edge and extend getYLabelBarWidth pixels, and each label
        // sits a separator gap past the tick; adding (ascent - descent) / 2 to y centers the text
        // on its tick.
        int x1 = indRect.x + indRect.width, x2 = x1 + getYLabelBarWidth(), y;
        String labelValue;

        long max = getRealMax();
        //calculate y where the bar line starts
        y = mapYValue(rect, max);
        //draw bar line
        g.drawLine(x1, y, x2, y);
        //get value
        labelValue = Utility.long2MarketString(max);
        //draw value
        g.drawString(labelValue, x2 + getYLabelBarSeparator(), y
                     + (metrics.getAscent() - metrics.getDescent()) / 2);

        int metricsX = metrics.stringWidth(labelValue);
        // draw zero on the y axis, right-aligned with the max label
        long minreal = 0;
        // Zero is labelled even when it lies outside the displayed range, in which case mapYValue
        // places it beyond rect.
        y = mapYValue(rect, minreal);
        g.drawLine(x1, y, x2, y);
        labelValue = Utility.long2MarketString(minreal);
        g.drawString(labelValue, x2 + getYLabelBarSeparator() + metricsX -
                     metrics.stringWidth(labelValue), y
                     + (metrics.getAscent() - metrics.getDescent()) / 2);

        g.setColor(col);
    }

    public void drawGrid(Graphics g)
    {
        Vector vector;
        if((vector = getResultSet()) == null)
            return;
        if(vector.isEmpty())
            return;

        Color col = g.getColor();

        // Two darker steps of the line color set the grid lines apart from the chart line.
        g.setColor(getFgColor().darker().darker());

        Rectangle indRect = getGraphicsContext().getIndicatorChartPaneRect(this);
        Rectangle rect = getChartRect(indRect);

        int x1 = indRect.x;
        int x2 = indRect.x + indRect.width;

        // Lines mark the displayed top and the zero level across the full pane width.
        long real_max = getRealMax();
        int y1 = mapYValue(rect, real_max);
        g.drawLine(x1, y1, x2, y1);

        int y = mapYValue(rect, 0);
        g.drawLine(x1, y, x2, y);

        g.setColor(col);
    }

    /**
     * Walks the bars from the last index to the first and inserts each result at position 0, so
     * result i lines up with data item i while the total accumulates from the highest index
     * downward.
     */
    public synchronized void compute()
    {
        resetMinMax();

        //result
        m_resultSet = null;
        DataSet dataSet;
        if((dataSet = getDataSet()) == null)
            return;

        Vector vector;
        vector = dataSet.getDataSet();

        int n = vector.size();
        m_resultSet = new Vector(n);

        Vector params;
        if((params = getParams()) != null)
        {
            // The first parameter is taken as the line color.
            setFgColor((Color)params.elementAt(0));
        }

        setLegend(getDisplayName());

        int dataFormat = dataSet.getDataFormat();
        double sum = 0;
        double closeLocation = 0;
        double moneyFlowVolume = 0;
        double newSum;
        switch(dataFormat)
        {
            case FXTAConst.HLCV:
            case FXTAConst.OHLCV:
                for(int i = n - 1; i >= 0; i--)
                {
                    BasicDataItem eoditem;
                    if((eoditem = (BasicDataItem) vector.elementAt(i)) == null ||
                       eoditem.m_timeonly)
                    {
                        m_resultSet.insertElementAt(null, 0);
                        continue;
                    }
                    long real_close = eoditem.m_close;
                    long real_high = eoditem.m_high;
                    long real_low = eoditem.m_low;
                    long real_vol = eoditem.m_volume;
                    // A bar whose high equals its low counts as zero, which keeps the division
                    // from having a zero divisor.
                    if(real_high == real_low)
                    {
                        closeLocation = 0;
                    }
                    else
                    {
                        // With high 110, low 100 and close 108, this gives (8 - 2) / 10 = 0.6;
                        // with volume 1000, the bar adds 600.
                        closeLocation
                                = ((double) (real_close - real_low -
                                             (real_high - real_close)) /
                                   (double) (real_high - real_low));
                    }

                    moneyFlowVolume = closeLocation
                        * real_vol;
                    newSum = sum + moneyFlowVolume;
                    // The stored value is truncated toward zero while sum keeps its fraction, so
                    // truncation does not build up across bars.
                    m_resultSet.insertElementAt(new Long((long) newSum), 0);
                    sum = newSum;
                }
                break;
            // Other data formats leave m_resultSet empty, so draw() paints nothing.
            default:
                break;
        }
        computeMinMax();
    }
}

/*
 * Computes a K and D oscillator from bar data and draws both lines in their own pane with
 * reference levels. compute() walks windows of period bars from the highest start index down to 0.
 * For each window it expresses the close of the window's first bar as a 0-100 position between the
 * window's lowest low and highest high. It smooths that position into K, then smooths K into D,
 * each continuing from the values at j+1. K goes to m_resultSet and D to smoothed, and min and max
 * are widened over both so drawLineChart() maps both lines to one scale. drawGrid() and
 * drawYLabel() mark two context grid levels and 50, and printResult() writes both series to a text
 * file.
 */
package com.zalrilio.chart.TA;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Vector;

public class StudyKD extends ChartLineType
{

    /**
     * Min and max start at opposite extremes so that the first value sets both. The decimal
     * settings are fixed at 3 so that values formatted by getValue() and the axis labels show
     * three decimals.
     */
    public StudyKD(StudyInterFace graphicsContext, DataSet dataSet, Vector params, Vector factors)
    {
        super(graphicsContext, dataSet, params, factors);
        maxValue = Long.MIN_VALUE;
        minValue = Long.MAX_VALUE;
        setPriceGroup(false);
        setDisplayName("KD ");
        setEnlargeDecimal(3);
        setDecimals(3);
        setFixedDecimal(true);
    }

    /**
     * Returns "K, D" for index i. D is appended only when present, and the result is empty when K
     * is missing, even if D exists.
     */
    public synchronized String getValue(int i)
    {
        String s = "";
        Vector resultSet;
        if((resultSet = getResultSet()) == null)
            return s;
        if(resultSet.isEmpty())
            return s;
        if(i < 0 || i >= getResultSet().size())
            return s;
        if(getResultSet().elementAt(i) == null)
            return s;
        long k = ((Long)getResultSet().elementAt(i)).longValue();
        int decimals = getDecimals();
        s = Utility.long2String(k, decimals);
        if(i < 0 || i >= getResultSet2().size())
            return s;
        if(getResultSet2().elementAt(i) == null)
        {
            return s;
        } else
        {
            long d = ((Long)getResultSet2().elementAt(i)).longValue();
            s = s + ", " + Utility.long2String(d, decimals);
            return s;
        }
    }

    /**
     * Draws a tick and a right-aligned label on the label bar for the lower grid level, the upper
     * grid level and 50. Each level is multiplied by getEnlargeValue() so it is on the same scale
     * as the stored K and D values.
     */
    public void drawYLabel(Graphics graphics)
    {
        Vector resultSet = getResultSet();
        if(resultSet == null)
            return;
        if(resultSet.isEmpty())
            return;
        Color oldColor = graphics.getColor();
        graphics.setColor(getLabelColor());
        Rectangle paneRect = getGraphicsContext().getIndicatorChartPaneRect(this);
        Rectangle plotRect = getChartRect(paneRect);
        // The test area reaches one pixel above and below the plot, so a level that maps exactly
        // onto the top or bottom edge still gets drawn. Levels outside it are skipped. x+1 keeps
        // the test point horizontally inside the rectangle.
        Rectangle testRect = new Rectangle(plotRect);
        testRect.y--;
        testRect.height += 2;
        FontMetrics fontmetrics = graphics.getFontMetrics(getTextFont());
        int x1 = paneRect.x + paneRect.width;
        int x2 = x1 + getYLabelBarWidth();
        // The widest label width for the current decimals sets a common right edge, so labels of
        // different lengths line up.
        int labelWidth = getMaxYLabelWidth(graphics, getDecimals());
        long level = getGraphicsContext().getTALowerGrid() * getEnlargeValue();
        int y = mapYValue(plotRect, level);
        if(testRect.contains(testRect.x + 1, y))
        {
            graphics.drawLine(x1, y, x2, y);
            String label = Utility.long2String(level, getDecimals());
            // Right-aligns the text within the widest label width, with the baseline placed to centre
            // the text vertically on the tick.
            graphics.drawString(label, ((x2 + getYLabelBarSeparator()) + labelWidth) - fontmetrics.stringWidth(label), y + (fontmetrics.getAscent() - fontmetrics.getDescent()) / 2);
        }
        level = getGraphicsContext().getTAUpperGrid() * getEnlargeValue();
        y = mapYValue(plotRect, level);
        if(testRect.contains(testRect.x + 1, y))
        {
            graphics.drawLine(x1, y, x2, y);
            String label = Utility.long2String(level, getDecimals());
            graphics.drawString(label, ((x2 + getYLabelBarSeparator()) + labelWidth) - fontmetrics.stringWidth(label), y + (fontmetrics.getAscent() - fontmetrics.getDescent()) / 2);
        }
        level = 50L * getEnlargeValue();
        y = mapYValue(plotRect, level);
        if(testRect.contains(testRect.x + 1, y))
        {
            graphics.drawLine(x1, y, x2, y);
            String label = Utility.long2String(level, getDecimals());
            graphics.drawString(label, ((x2 + getYLabelBarSeparator()) + labelWidth) - fontmetrics.stringWidth(label), y + (fontmetrics.getAscent() - fontmetrics.getDescent()) / 2);
        }
        graphics.setColor(oldColor);
    }

    /**
     * Draws full-width horizontal lines at the same three scaled levels as drawYLabel(), skipping
     * any level that maps outside the padded plot area.
     */
    public void drawGrid(Graphics g)
    {
        Vector resultSet = getResultSet();
        if(resultSet == null)
            return;
        if(resultSet.isEmpty())
            return;
        Color oldColor = g.getColor();
        g.setColor(getGridColor());
        Rectangle paneRect = getGraphicsContext().getIndicatorChartPaneRect(this);
        Rectangle plotRect = getChartRect(paneRect);
        Rectangle testRect = new Rectangle(plotRect);
        testRect.y--;
        testRect.height += 2;
        int x1 = paneRect.x;
        int x2 = paneRect.x + paneRect.width;
        long level = getGraphicsContext().getTAUpperGrid() * getEnlargeValue();
        int y = mapYValue(plotRect, level);
        if(testRect.contains(testRect.x + 1, y))
            g.drawLine(x1, y, x2, y);
        level = 50L * getEnlargeValue();
        y = mapYValue(plotRect, level);
        if(testRect.contains(testRect.x + 1, y))
            g.drawLine(x1, y, x2, y);
        level = getGraphicsContext().getTALowerGrid() * getEnlargeValue();
        y = mapYValue(plotRect, level);
        if(testRect.contains(testRect.x + 1, y))
            g.drawLine(x1, y, x2, y);
        g.setColor(oldColor);
    }

    /**
     * D values, index-aligned with the K values in m_resultSet.
     */
    public Vector getResultSet2()
    {
        return smoothed;
    }

    public long getMax()
    {
        return maxValue;
    }

    public void setMax(long max)
    {
        maxValue = max;
    }

    public long getMin()
    {
        return minValue;
    }

    public void setMin(long min)
    {
        minValue = min;
    }

    public Color getKColor()
    {
        return kColor;
    }

    public void setKColor(Color color)
    {
        kColor = color;
    }

    public Color getDColor()
    {
        return dColor;
    }

    public void setDColor(Color color)
    {
        dColor = color;
    }

    /**
     * Clamps the visible end index to the vector's last index. For example, end 80 with a
     * 60-element vector gives 59.
     */
    protected int getRealEndIndex(Vector vector)
    {
        int endIndex = getGraphicsContext().getEndIndex();
        int lastIndex = vector.size() - 1;
        if(endIndex > lastIndex)
            endIndex = lastIndex;
        return endIndex;
    }

    /**
     * Reads max and min once, before the loop, and passes them to mapYValue. This maps K and D
     * onto the same vertical range set by compute(). Null entries are skipped and the line bridges
     * them.
     */
    public void drawLineChart(Graphics g, Vector vector, Color color)
    {
        if(vector == null)
            return;
        if(vector.isEmpty())
            return;
        Color oldColor = g.getColor();
        g.setColor(color);
        Rectangle rect = getGraphicsContext().getIndicatorChartPaneRect(this);
        Rectangle plotRect = getChartRect(rect);
        int iStartIndex = getGraphicsContext().getStartIndex();
        int iEndIndex = getGraphicsContext().getEndIndex();
        int iRealEndIndex = getRealEndIndex(vector);
        int beforex = -1;
        int beforey = -1;
        long max = getMax();
        long min = getMin();
        boolean bFirst = true;
        for(int i = iStartIndex; i <= iRealEndIndex; i++)
        {
            if(vector.elementAt(i) == null)
                continue;
            long yValue = ((Long)vector.elementAt(i)).longValue();
            int x = mapXValue(i, plotRect, iStartIndex, iEndIndex);
            int y = mapYValue(plotRect, yValue, max, min);
            if(bFirst)
                bFirst = false;
            else
                g.drawLine(beforex, beforey, x, y);
            beforex = x;
            beforey = y;
        }

        g.setColor(oldColor);
    }

    public void drawChart(Graphics g)
    {
        drawLineChart(g, getResultSet(), getKColor());
        drawLineChart(g, getResultSet2(), getDColor());
    }

    /**
     * Rebuilds K and D from scratch. Both vectors are replaced at the start, so an unsupported
     * format, a period below 1 or too few bars leaves them empty. The early returns also skip
     * computeMinMax().
     */
    public synchronized void compute()
    {
        resetMinMax();
        boolean bFirst = true;
        DataSet basicDataSet;
        if((basicDataSet = getDataSet()) == null)
            return;
        Vector dataVect;
        if((dataVect = basicDataSet.getDataSet()) == null)
            return;
        if(dataVect.isEmpty())
            return;
        m_resultSet = new Vector();
        smoothed = new Vector();
        // Params layout: index 0 is the period (Integer), 1 the K colour (also used as the
        // foreground) and 2 the D colour. With no params the period stays 0, which the format
        // branch rejects.
        int period = 0;
        Vector params = getParams();
        if(params != null)
        {
            period = ((Integer)params.elementAt(0)).intValue();
            setFgColor((Color)params.elementAt(1));
        }
        setLegend(getDisplayName() + " : " + period);
        if(params != null)
        {
            setKColor((Color)getParams().elementAt(1));
            setDColor((Color)getParams().elementAt(2));
        }
        int dataFormat = basicDataSet.getDataFormat();
        switch(dataFormat)
        {
        case FXTAConst.HLCV:
        case FXTAConst.OHLCV:
        case FXTAConst.OHLC:
        case FXTAConst.HLC:
            // A period of one or more (no params leave it 0) and at least period items are needed.
            if(period < 1 || dataVect.size() - period + 1 <= 0)
                return;
            // Each j uses the window j .. j+period-1. With 10 items and period 5, j runs from 5 (the
            // oldest window, 5..9) down to 0, so the chains run from the oldest bar to the newest.
            m_resultSet.setSize(dataVect.size() - period + 1);
            smoothed.setSize(dataVect.size() - period + 1);
            for(int j = dataVect.size() - period; j >= 0; j--)
            {
                BasicDataItem b = (BasicDataItem)dataVect.elementAt(j);
                if(b == null || b.m_timeonly)
                {
                    // A null entry keeps index j aligned with data index j, which the j+1 lookup
                    // below depends on.
                    continue;
                }
                // The window extremes start from bar j and take in bars j+1 through j+period-1. A
                // single missing or time-only bar marks the window incomplete and leaves K and D
                // null at j.
                double min = b.m_low;
                double max = b.m_high;
                boolean complete = true;
                // lowest low and highest high over the period
                for(int i = 1; i < period; i++)
                {
                    BasicDataItem item = (BasicDataItem)dataVect.elementAt(j + i);
                    if(item == null || item.m_timeonly)
                    {
                        complete = false;
                        break;
                    }
                    if(min > item.m_low)
                        min = item.m_low;
                    if(max < item.m_high)
                        max = item.m_high;
                }

                if(!complete)
                {
                    continue;
                }
                double rsv;
                // A flat window has no range to divide by, so its value is pinned at the midpoint
                // 50. Otherwise, low 10, high 20 and close 15 give (15-10)/(20-10)*100 = 50, which
                // is then multiplied by getEnlargeValue().
                if(min == max)
                {
                    rsv = 50L * getEnlargeValue();
                } else
                {
                    rsv = (b.m_close - min) / (max - min);
                    rsv *= 100D;
                    rsv *= getEnlargeValue();
                }
                double old_k;
                double old_d;
                // K and D carry on from the older entry j+1. After any gap, both restart at 50.
                if(j + 1 < m_resultSet.size() && m_resultSet.elementAt(j + 1) != null && smoothed.elementAt(j + 1) != null)
                {
                    old_k = ((Long)m_resultSet.elementAt(j + 1)).longValue();
                    old_d = ((Long)smoothed.elementAt(j + 1)).longValue();
                } else
                {
                    old_k = 50L * getEnlargeValue();
                    old_d = 50L * getEnlargeValue();
                }
                // Each new value is two thirds of the old one plus one third of the new input, so
                // D lags K. Ignoring the enlarge factor, old K 50 and an input of 80 give K 60,
                // and old D 50 then gives D = round(53.33) = 53. The first j is size-period, where
                // j+1 equals the vector size, so that value always starts from 50.
                double k = old_k * 2D / 3D + rsv / 3D;
                m_resultSet.setElementAt(new Long(Math.round(k)), j);
                smoothed.setElementAt(new Long(Math.round(old_d * 2D / 3D + k / 3D)), j);
            }

            if(m_resultSet.isEmpty())
                return;
            if(smoothed.isEmpty())
                return;
            // Max and min start at the first non-null K and then widen over every K and every D,
            // so the pane fits both lines. If no K exists, this step leaves both fields unchanged.
            bFirst = true;
            for(int l = 0; l < m_resultSet.size(); l++)
            {
                if(m_resultSet.elementAt(l) == null)
                    continue;
                if(bFirst)
                {
                    bFirst = false;
                    maxValue = ((Long)m_resultSet.elementAt(l)).longValue();
                    minValue = ((Long)m_resultSet.elementAt(l)).longValue();
                } else
                {
                    if(maxValue < ((Long)m_resultSet.elementAt(l)).longValue())
                        setMax(((Long)m_resultSet.elementAt(l)).longValue());
                    if(minValue > ((Long)m_resultSet.elementAt(l)).longValue())
                        setMin(((Long)m_resultSet.elementAt(l)).longValue());
                }
            }

            for(int i = 0; i < smoothed.size(); i++)
            {
                if(smoothed.elementAt(i) == null)
                    continue;
                if(maxValue < ((Long)smoothed.elementAt(i)).longValue())
                    setMax(((Long)smoothed.elementAt(i)).longValue());
                if(minValue > ((Long)smoothed.elementAt(i)).longValue())
                    setMin(((Long)smoothed.elementAt(i)).longValue());
            }

            break;

        default:
            break;
        }
        computeMinMax();
    }

    /**
     * Writes one line per index to a file named after the trimmed display name, with a .txt
     * extension, in the working directory. K is labelled result1 and D result2, and each is
     * omitted when null. Any exception prints its stack trace and the target path instead of
     * propagating.
     */
    public void printResult()
    {
        String sFileSpec = System.getProperty("user.dir") + System.getProperty("file.separator") + getDisplayName().trim() + ".txt";
        try
        {
            Vector resultVect = getResultSet();
            Vector resultVect2 = getResultSet2();
            if(resultVect == null)
                return;
            FileWriter fwWriter = new FileWriter(sFileSpec);
            PrintWriter pwPrinter = new PrintWriter(fwWriter);
            pwPrinter.println(getDisplayName().trim());
            // The loop is bounded by D's size. After a successful compute(), K has the same size
            // because both vectors were sized together.
            for(int i = 0; i < resultVect2.size(); i++)
            {
                pwPrinter.print("Element[" + i + "] = ");
                if(resultVect.elementAt(i) != null)
                    pwPrinter.print("result1:" + ((Long)resultVect.elementAt(i)).longValue());
                if(resultVect2.elementAt(i) != null)
                    pwPrinter.print(", result2:" + ((Long)resultVect2.elementAt(i)).longValue());
                pwPrinter.println();
            }

            pwPrinter.flush();
            pwPrinter.close();
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
            System.out.println("Cannot open file - " + sFileSpec);
        }
    }

    /**
     * D values, filled in step with K by compute().
     */
    private Vector smoothed;
    /**
     * Vertical range shared by K and D for mapping, set at the end of compute().
     */
    private long maxValue;
    private long minValue;
    /**
     * Colour of the K line, from params index 1.
     */
    private Color kColor;
    /**
     * Colour of the D line, from params index 2.
     */
    private Color dColor;
}

/*
 * Builds a price channel from bar data and draws it as three lines on the price pane. compute()
 * takes, for each item j, the scaled close of item j+1 and a true range, averages both series with
 * Utility.computeMEMA over the configured period, and sets the upper and lower bands at the centre
 * line plus and minus the averaged range times a multiplier. The centre line becomes m_resultSet
 * and the bands become upperBand and lowerBand. getValue() formats all three for one index, and
 * drawChart() plots them over the graphics context's index window. Nothing is shown until a
 * compute() call succeeds, because the vectors start empty.
 */
package com.zalrilio.chart.TA;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Vector;

public class StudyKC extends ChartLineType
{

    /**
     * Min and max start at opposite extremes so that the first real value replaces both. The
     * multiplier defaults to 1 until params supply index 3. The three result vectors start empty,
     * so getters and drawing see no data before compute() has run.
     */
    public StudyKC(StudyInterFace graphicsContext, DataSet dataSet, Vector params, Vector factors)
    {
        super(graphicsContext, dataSet, params, factors);
        minValue = Long.MAX_VALUE;
        maxValue = Long.MIN_VALUE;
        rangeMultiplier = 1.0D;
        setPriceGroup(true);
        setDisplayName("KC ");
        m_resultSet = new Vector();
        upperBand = new Vector();
        lowerBand = new Vector();
    }

    /**
     * The order centre, band, band matches the order in which drawChart() plots m_resultSet,
     * upperBand and lowerBand.
     */
    public Color[] getColor()
    {
        Color colors[] = {
            centerColor, hiLoColor, hiLoColor
        };
        return colors;
    }

    public Vector getResultSet2()
    {
        return upperBand;
    }

    public Vector getResultSet3()
    {
        return lowerBand;
    }

    /**
     * Clamps the visible end index to the vector's last index so drawing never reads past the
     * computed values. For example, an end index of 120 with a 100-element vector gives 99.
     */
    protected int getRealEndIndex(Vector vector)
    {
        int endIndex = getGraphicsContext().getEndIndex();
        int lastIndex = vector.size() - 1;
        if(endIndex > lastIndex)
            endIndex = lastIndex;
        return endIndex;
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

    /**
     * Adds the centre value, then the upper band (High), then the lower band (Low). It stops at
     * the first one that is out of range or null, so a null upper band also hides a lower band
     * that exists.
     */
    public synchronized String getValue(int i)
    {
        String s = "";
        Vector resultSet;
        if((resultSet = getResultSet()) == null)
            return s;
        if(resultSet.isEmpty())
            return s;
        if(i < 0 || i >= resultSet.size())
            return s;
        if(getResultSet().elementAt(i) == null)
            return s;
        long centre = ((Long)getResultSet().elementAt(i)).longValue();
        int decimals = getDecimals();
        s = "Centre Line: " + Utility.long2String(centre, decimals);
        if(i < 0 || i >= getResultSet2().size())
            return s;
        if(getResultSet2().elementAt(i) == null)
        {
            return s;
        } else
        {
            long high = ((Long)getResultSet2().elementAt(i)).longValue();
            s = s + ", High: " + Utility.long2String(high, decimals);
            if(i < 0 || i >= getResultSet3().size())
                return s;
            if(getResultSet3().elementAt(i) == null)
                return s;
            long low = ((Long)getResultSet3().elementAt(i)).longValue();
            s = s + ", Low: " + Utility.long2String(low, decimals);
            return s;
        }
    }

    /**
     * Draws one series as a polyline over the visible index range. A null entry is skipped without
     * resetting the previous point, so the line runs straight across gaps rather than breaking.
     */
    public void drawLineChart(Graphics g, Vector vector, Color c)
    {
        if(vector == null)
            return;
        if(vector.isEmpty())
            return;
        Color oldColor = g.getColor();
        g.setColor(c);
        Rectangle rect = getGraphicsContext().getIndicatorChartPaneRect(this);
        Rectangle plotRect = getChartRect(rect);
        int iStartIndex = getGraphicsContext().getStartIndex();
        int iEndIndex = getGraphicsContext().getEndIndex();
        int iRealEndIndex = getRealEndIndex(vector);
        int beforex = -1;
        int beforey = -1;
        boolean firstdata = true;
        for(int i = iStartIndex; i <= iRealEndIndex; i++)
        {
            if(vector.elementAt(i) == null)
                continue;
            long yValue = ((Long)vector.elementAt(i)).longValue();
            int x = mapXValue(i, plotRect, iStartIndex, iEndIndex);
            int y = mapYValue(plotRect, yValue);
            // The first non-null point only sets the anchor, and each later point is joined to the
            // one before it.
            if(firstdata)
                firstdata = false;
            else
                g.drawLine(beforex, beforey, x, y);
            beforex = x;
            beforey = y;
        }

        g.setColor(oldColor);
    }

    public void drawChart(Graphics g)
    {
        drawLineChart(g, getResultSet(), getCenterColor());
        drawLineChart(g, getResultSet2(), getHiLoColor());
        drawLineChart(g, getResultSet3(), getHiLoColor());
    }

    public Color getHiLoColor()
    {
        return hiLoColor;
    }

    public void setHiLoColor(Color color)
    {
        hiLoColor = color;
    }

    public Color getCenterColor()
    {
        return centerColor;
    }

    public void setCenterColor(Color color)
    {
        centerColor = color;
    }

    /**
     * Recomputes the centre line and bands from the data set's bars. It returns before
     * computeMinMax() when there is no data, when there are too few bars for the period, or when
     * the last centre value is null. A format other than the four bar formats leaves the previous
     * results in place.
     */
    public synchronized void compute()
    {
        resetMinMax();
        DataSet basicDataSet;
        if((basicDataSet = getDataSet()) == null)
            return;
        Vector dataVect;
        if((dataVect = basicDataSet.getDataSet()) == null)
            return;
        if(dataVect.isEmpty())
            return;
        // Params layout: index 0 is the period (Integer), 1 the centre colour, 2 the band colour
        // and 3 the band multiplier (Double). With no params the period stays 0 and the multiplier
        // keeps its current value.
        int period = 0;
        Vector params = getParams();
        if(params != null)
        {
            period = ((Integer)params.elementAt(0)).intValue();
            centerColor = (Color)params.elementAt(1);
            hiLoColor = (Color)params.elementAt(2);
            setFgColor(centerColor);
            rangeMultiplier = ((Double)params.elementAt(3)).doubleValue();
        }
        setLegend(getDisplayName() + " : " + period);
        // More than period+1 bars are needed. For example, period 20 needs at least 22 items and
        // gives result vectors of size items - 21.
        if(dataVect.size() - period - 1 <= 0)
            return;
        if(params != null)
        {
            setCenterColor((Color)getParams().elementAt(1));
            setHiLoColor((Color)getParams().elementAt(2));
        }
        Vector resultSet1 = new Vector();
        resultSet1.setSize(dataVect.size() - period - 1);
        Vector resultSet2 = new Vector();
        resultSet2.setSize(dataVect.size() - period - 1);
        Vector resultSet3 = new Vector();
        resultSet3.setSize(dataVect.size() - period - 1);
        int dataFormat = basicDataSet.getDataFormat();
        switch(dataFormat)
        {
        case FXTAConst.HLCV:
        case FXTAConst.OHLCV:
        case FXTAConst.OHLC:
        case FXTAConst.HLC:
        {
            // Each pair (j, j+1) adds one entry to both vectors, so both hold items - 1 entries
            // and stay index-aligned. A missing or time-only bar on either side puts null into
            // both.
            Vector rangeVect = new Vector();
            Vector closeVect = new Vector();
            // true range of each item, measured against the close of the following item
            for(int j = 0; j < dataVect.size() - 1; j++)
            {
                BasicDataItem b = (BasicDataItem)dataVect.elementAt(j);
                BasicDataItem prev = (BasicDataItem)dataVect.elementAt(j + 1);
                if(b == null || b.m_timeonly || prev == null || prev.m_timeonly)
                {
                    closeVect.addElement(null);
                    rangeVect.addElement(null);
                    continue;
                }
                long prevClose = prev.m_close * getTAEP();
                long max = 0L;
                long high = b.m_high * getTAEP();
                long low = b.m_low * getTAEP();
                closeVect.addElement(new Long(Math.round((double)prevClose)));
                // The range is the largest of high minus low and the distances from the close at
                // j+1 to this high and this low. For example, high 110, low 100 and a j+1 close of
                // 95 give max(10, 15, 5) = 15.
                max = high - low;
                max = Math.max(max, high - prevClose);
                max = Math.max(max, prevClose - low);
                rangeVect.addElement(new Long(max));
            }

            Vector centreLine = Utility.computeMEMA(closeVect, period);
            Vector averageRange = Utility.computeMEMA(rangeVect, period);
            // If either average is null at h, both bands stay null there. With multiplier 2, a
            // centre of 1000 and an averaged range of 40 give an upper band of 1080 and a lower
            // band of 920.
            for(int h = 0; h < centreLine.size(); h++)
            {
                if(centreLine.elementAt(h) == null || averageRange.elementAt(h) == null)
                {
                    resultSet1.setElementAt(null, h);
                    resultSet3.setElementAt(null, h);
                } else
                {
                    double upper = ((Long)centreLine.elementAt(h)).doubleValue() + ((Long)averageRange.elementAt(h)).doubleValue() * rangeMultiplier;
                    resultSet1.setElementAt(new Long(Math.round(upper)), h);
                    double lower = ((Long)centreLine.elementAt(h)).doubleValue() - ((Long)averageRange.elementAt(h)).doubleValue() * rangeMultiplier;
                    resultSet3.setElementAt(new Long(Math.round(lower)), h);
                }
            }

            // Returning here keeps the previous results and skips computeMinMax().
            if(centreLine == null || centreLine.elementAt(centreLine.size() - 1) == null)
                return;
            // Max and min are seeded from the last centre value and then widened at every index
            // where both bands exist. The range therefore spans the band extremes, which enclose
            // the centre line.
            setMax(((Long)centreLine.elementAt(centreLine.size() - 1)).longValue());
            setMin(((Long)centreLine.elementAt(centreLine.size() - 1)).longValue());
            for(int k = 0; k < centreLine.size(); k++)
            {
                if(resultSet1.elementAt(k) == null || resultSet3.elementAt(k) == null)
                    continue;
                if(getMax() < ((Long)resultSet1.elementAt(k)).longValue())
                    setMax(((Long)resultSet1.elementAt(k)).longValue());
                if(getMin() > ((Long)resultSet3.elementAt(k)).longValue())
                    setMin(((Long)resultSet3.elementAt(k)).longValue());
            }

            // Each old vector is emptied before the new one replaces it, so code that still holds
            // an earlier reference sees it empty rather than stale.
            m_resultSet.clear();
            m_resultSet = centreLine;
            getResultSet2().clear();
            upperBand = resultSet1;
            getResultSet3().clear();
            lowerBand = resultSet3;
            break;
        }

        default:
            break;
        }
        computeMinMax();
    }

    /**
     * Upper band, index-aligned with m_resultSet, returned as the second result set.
     */
    private Vector upperBand;
    /**
     * Lower band, index-aligned with m_resultSet, returned as the third result set.
     */
    private Vector lowerBand;
    /**
     * Colour shared by both bands. It is read from params index 2 on each compute().
     */
    private Color hiLoColor;
    private Color centerColor;
    /**
     * Vertical range of this study, rebuilt by compute() from the band extremes.
     */
    private long minValue;
    private long maxValue;
    /**
     * Factor applied to the averaged range to place the bands. It is read from params index 3.
     */
    private double rangeMultiplier;
}

/*
 * Computes a moving-average mid band plus upper and lower bands placed a multiple of the window's
 * population standard deviation above and below it. The value averaged is chosen by the data
 * format: custom value, open interest, yield, or close by default. compute() must run first: it
 * fills three index-aligned vectors (mid in the inherited m_resultSet, upper in resultSet2, lower
 * in resultSet3), and getValue, getMax/getMin, drawChart and printResult then read those vectors.
 * The vertical range comes from the upper and lower bands alone, and each band is drawn as its own
 * polyline in its own color.
 */
package com.zalrilio.chart.TA;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Vector;

public class StudyBOL extends ChartLineType {
    /**
     * Upper band (resultSet2) and lower band (resultSet3) per slot, null where no deviation could
     * be computed; compute() first sizes both to data size minus window plus one.
     */
    private Vector resultSet2, resultSet3;
    /**
     * Filled from params 1 to 3 on every compute(), so setter values last only until the next
     * compute.
     */
    private Color smaColor, upperBandColor, lowerBandColor;

    public StudyBOL(
        StudyInterFace graphicsContext,
        DataSet dataSet, Vector params, Vector factors) {

        super(graphicsContext, dataSet, params, factors);
        setPriceGroup(true);
        // The trailing space shows in the legend, for example "BOL  : 20", while printResult trims
        // it to name the file BOL.txt.
        setDisplayName("BOL ");
    }

    public Vector getResultSet2() {
        return resultSet2;
    }

    public Vector getResultSet3() {
        return resultSet3;
    }

    /** get tooltip info */
    @Override
    public synchronized String getValue(int selectedItem) {
        // Builds "lower, mid, upper" from the three vectors and stops at the first null, so a slot
        // with only a lower band shows one number; the bounds check uses the mid-band vector's
        // size only.
        String v = "";

        Vector v1 = getResultSet();
        if (v1 == null)
            return v;
        if (v1.isEmpty())
            return v;
        if ((selectedItem < 0) || (selectedItem >= v1.size()))
            return v;
        if (getResultSet3().elementAt(selectedItem) == null)
            return v;

        long lowerBand = ((Long) getResultSet3().elementAt(selectedItem)).longValue();
        int decimals = getDecimals();
        String s = Utility.long2String(lowerBand, decimals);
        if (getResultSet().elementAt(selectedItem) == null)
            return s;
        long midBand = ((Long) getResultSet().elementAt(selectedItem)).longValue();
        s += ", " + Utility.long2String(midBand, decimals);
        if (getResultSet2().elementAt(selectedItem) == null)
            return s;
        long upperBand = ((Long) getResultSet2().elementAt(selectedItem)).longValue();
        s += ", " + Utility.long2String(upperBand, decimals);

        return s;
    }

    @Override
    protected long getMax() {
        // Scans the upper band from the view's start index through getRealEndIndex, skipping
        // nulls; if every slot is null the result stays Long.MIN_VALUE.
        long max = Long.MIN_VALUE;
        int c1 = getGraphicsContext().getStartIndex();
        int c2 = getRealEndIndex();
        Vector v = getResultSet2(); /* upper BOL band */
        for (int i = c1; i <= c2; i++) {
            if (v.elementAt(i) != null) {
                max = Math.max(max, ((Long) v.elementAt(i)).longValue());
            }
        }
        return max;
    }

    @Override
    protected long getMin() {
        long min = Long.MAX_VALUE;
        int c1 = getGraphicsContext().getStartIndex();
        int c2 = getRealEndIndex();
        // The lower band bounds the bottom of the scale, just as the upper band bounds the top in
        // getMax.
        Vector v = getResultSet3(); /* lower BOL band */
        for (int i = c1; i <= c2; i++) {
            if (v.elementAt(i) != null) {
                min = Math.min(min, ((Long) v.elementAt(i)).longValue());
            }
        }
        // A flat series, where the lowest lower band equals the highest upper band, gets 0 as its
        // minimum so the scale keeps a non-zero span; getMax is rescanned for this check.
        if (min == getMax()) {
            min = 0;
        }
        return min;
    }

    public Color getSMAColor() {
        return smaColor;
    }

    public void setSMAColor(Color c) {
        smaColor = c;
    }

    public Color getUpperBandColor() {
        return upperBandColor;
    }

    public void setUpperBandColor(Color c) {
        upperBandColor = c;
    }

    public Color getLowerBandColor() {
        return lowerBandColor;
    }

    public void setLowerBandColor(Color c) {
        lowerBandColor = c;
    }

    /**
     * Same lower, SMA, upper order as the values in getValue's tooltip text.
     */
    public Color[] getColor() {
        Color[] c = { 
            lowerBandColor, smaColor, upperBandColor };
        return c;
    }

    /**
     * Draws one vector as a polyline; null slots are skipped without resetting firstFind, so the
     * points on either side of a gap are joined by a straight segment.
     */
    public void drawLineChart(Graphics g, Vector v, Color c) {
        if (v == null)
            return;
        if (v.isEmpty())
            return;

        Color oldColor = g.getColor();
        g.setColor(c);
        Rectangle r = getChartRect(getGraphicsContext().getIndicatorChartPaneRect(this));

        int c1 = getGraphicsContext().getStartIndex();
        int c2 = getGraphicsContext().getEndIndex();
        // When the view starts beyond the last real data index there is no point to draw.
        if (c1 > getRealEndIndex())
            return;

        long y;
        int newX, newY, oldX = -1, oldY = -1;
        boolean firstFind = true;    
        for (int i = c1; i <= getRealEndIndex(); i++) {
            if (v.elementAt(i) == null)
                continue;

            y = ((Long) v.elementAt(i)).longValue();
            // x is mapped against the view's start and end index, so spacing matches the whole
            // visible range even though the loop stops at the last real index.
            newX = mapXValue(i, r, c1, c2);
            newY = mapYValue(r, y);
            if (firstFind) {
                firstFind = false;
            } else {
                g.drawLine(oldX, oldY, newX, newY);
            }
            oldX = newX;
            oldY = newY;
        } // for
        g.setColor(oldColor);
    } // drawLineChart

    @Override
    public void drawChart(Graphics g) {
        // Drawn mid, upper, then lower, so where lines coincide the lower band paints over the
        // others.
        drawLineChart(g, getResultSet(), getSMAColor());
        drawLineChart(g, getResultSet2(), getUpperBandColor());
        drawLineChart(g, getResultSet3(), getLowerBandColor());
    }

    // param: 0-number of slicing interval 
    // param: 1-upper band color
    // param: 2-SMA color
    // param: 3-lower band color
    // factor: 0-deviation factor (defaults to 2)

    @Override
    public synchronized void compute() {
        // clear old results
        m_resultSet = null;
        // Clearing first means any early return below leaves all three bands null rather than
        // stale.
        resultSet2 = null;
        resultSet3 = null;
        resetMinMax();

        DataSet drs = getDataSet();
        if (drs == null)
            return;

        Vector dataSet = drs.getDataSet();
        if (dataSet.isEmpty())
            return;

        Vector v = dataSet;
        int numIntv = 0;

        Vector param = getParams();

        if (param != null) {
            // Param 0 is the window length; param 1 is used both as foreground color here and as
            // upper-band color below.
            numIntv = ((Integer) param.elementAt(0)).intValue();
            setFgColor((Color) param.elementAt(1));
        }

        // set the legend
        setLegend(getDisplayName() + " : " + numIntv);

        // Factor 0 is read as an Integer, so only whole multiples are possible; with no factors
        // the bands sit two deviations out.
        double deviationFactor = 2;
        if (getFactors() != null) {
            deviationFactor = (double) ((Integer) getFactors().elementAt(0)).intValue();
        }

        setUpperBandColor((Color) getParams().elementAt(1));
        setSMAColor((Color) getParams().elementAt(2));
        setLowerBandColor((Color) getParams().elementAt(3));

        // Runs only when the window fits in the data: 20 points with a window of 5 give 16 slots,
        // while a window of 21 leaves the results null and skips computeMinMax.
        if ((v.size() != 0) && (v.size() - numIntv + 1) > 0) {
            double average, sd, upper, lower;
            long p, maxValue = Long.MIN_VALUE, minValue = Long.MAX_VALUE;
            Vector t = new Vector();
            m_resultSet = new Vector();
            m_resultSet.setSize(v.size() - numIntv + 1);
            resultSet2 = new Vector();
            resultSet2.setSize(m_resultSet.size());
            resultSet3 = new Vector();
            resultSet3.setSize(m_resultSet.size());

            BasicDataItem r;
            CustomRecord cr;
            switch (drs.getDataFormat()) {
                case FXTAConst.USER_DEFINED:
                    // t keeps one entry per record, null where the record is null, so indices in t
                    // match indices in v.
                    for (int i = 0; i < v.size(); i++) {
                        if (v.elementAt(i) == null) {
                            t.addElement(null);
                        } else {
                            cr = (CustomRecord) v.elementAt(i);
                            p = cr.m_value * getTAEP();
                            t.addElement(new Long(p));
                        }
                    }

                    // mid band -- SMA
                    m_resultSet = Utility.computeSMA(t, numIntv);

                    // deviation
                    Vector dev = Utility.computeSMA(t, numIntv, true);
                    // For slot i, dev holds the window average as a Double; the loop sums squared
                    // distances of records i to i+numIntv-1 from it and divides by numIntv.
                    // Example with window 3, values 10, 20, 30 and factor 2: average 20, sum 200,
                    // sd ≈ 8.165, upper ≈ 36.33, lower ≈ 3.67.
                    for (int i = 0; i < dev.size(); i++) {
                        if (dev.elementAt(i) == null) {
                            resultSet2.setElementAt(null, i);
                            resultSet3.setElementAt(null, i);
                            continue;
                        }

                        boolean shouldCompute = true;
                        double sqrtSum = 0;
                        average = ((Double) dev.elementAt(i)).doubleValue();
                        for (int k = 0; k < numIntv; k++) {
                            // Any null record inside the window leaves both bands null for that
                            // slot.
                            if (v.elementAt(i + k) == null) {
                                shouldCompute = false;
                                break;
                            }
                            cr = (CustomRecord) v.elementAt(i + k);
                            p = cr.m_value * getTAEP();

                            sqrtSum += (p - average) * (p - average);
                        }
                        if (!shouldCompute) {
                            resultSet2.setElementAt(null, i);
                            resultSet3.setElementAt(null, i);
                            continue;
                        }
                        sd = Math.sqrt(sqrtSum / numIntv);
                        upper = average + sd * deviationFactor;
                        lower = average - sd * deviationFactor;

                        // The cast truncates toward zero, so 36.33 becomes 36 and 3.67 becomes 3.
                        resultSet2.setElementAt(new Long((long)upper), i);
                        resultSet3.setElementAt(new Long((long)lower), i);
                    }
                    break;

                case FXTAConst.OI:
                    for (int i = 0; i < v.size(); i++) {
                        if (v.elementAt(i) == null) {
                            t.addElement(null);
                        } else {
                            r = (BasicDataItem) v.elementAt(i);
                            // Time-only records become null in t, the series the averages are
                            // built from.
                            if (r.m_timeonly) {
                                t.addElement(null);
                                continue;
                            }

                            p = r.m_openInterest * getTAEP();
                            t.addElement(new Long(p));
                        }
                    }

                    // mid band -- SMA
                    m_resultSet = Utility.computeSMA(t, numIntv);

                    // deviation
                    dev = Utility.computeSMA(t, numIntv, true);
                    for (int i = 0; i < dev.size(); i++) {
                        if (dev.elementAt(i) == null) {
                            resultSet2.setElementAt(null, i);
                            resultSet3.setElementAt(null, i);
                            continue;
                        }

                        boolean shouldCompute = true;
                        double sqrtSum = 0;
                        average = ((Double) dev.elementAt(i)).doubleValue();
                        for (int k = 0; k < numIntv; k++) {
                            // The window is read from the raw records and rescaled here rather
                            // than from t, so only a null record stops the computation.
                            if (v.elementAt(i + k) == null) {
                                shouldCompute = false;
                                break;
                            }
                            r = ((BasicDataItem) v.elementAt(i + k));
                            p = r.m_openInterest * getTAEP();
                            sqrtSum += (p - average) * (p - average);
                        }

                        if (!shouldCompute) {
                            resultSet2.setElementAt(null, i);
                            resultSet3.setElementAt(null, i);
                            continue;
                        }
                        sd = Math.sqrt(sqrtSum / numIntv);
                        upper = average + sd * deviationFactor;
                        lower = average - sd * deviationFactor;

                        resultSet2.setElementAt(new Long((long)upper), i);
                        resultSet3.setElementAt(new Long((long)lower), i);
                    }
                    break;

                case FXTAConst.YIELD:
                    for (int i = 0; i < v.size(); i++) {
                        if (v.elementAt(i) == null) {
                            t.addElement(null);
                        } else {
                            r = (BasicDataItem) v.elementAt(i);
                            if (r.m_timeonly) {
                                t.addElement(null);
                                continue;
                            }

                            // Same scheme as the open-interest branch, applied to the yield field.
                            p = r.m_yield * getTAEP();
                            t.addElement(new Long(p));
                        }
                    }

                    // mid band -- SMA
                    m_resultSet = Utility.computeSMA(t, numIntv);

                    // deviation
                    dev = Utility.computeSMA(t, numIntv, true);
                    for (int i = 0; i < dev.size(); i++) {
                        if (dev.elementAt(i) == null) {
                            resultSet2.setElementAt(null, i);
                            resultSet3.setElementAt(null, i);
                            continue;
                        }

                        boolean shouldCompute = true;
                        double sqrtSum = 0;
                        average = ((Double) dev.elementAt(i)).doubleValue();
                        for (int k = 0; k < numIntv; k++) {
                            if (v.elementAt(i + k) == null) {
                                shouldCompute = false;
                                break;
                            }
                            r = ((BasicDataItem) v.elementAt(i + k));
                            p = r.m_yield * getTAEP();
                            sqrtSum += (p - average) * (p - average);
                        }

                        if (!shouldCompute) {
                            resultSet2.setElementAt(null, i);
                            resultSet3.setElementAt(null, i);
                            continue;
                        }
                        sd = Math.sqrt(sqrtSum / numIntv);
                        upper = average + sd * deviationFactor;
                        lower = average - sd * deviationFactor;
                        resultSet2.setElementAt(new Long((long)upper), i);
                        resultSet3.setElementAt(new Long((long)lower), i);
                    }
                    break;

                default:
                    for (int i = 0; i < v.size(); i++) {
                        if (v.elementAt(i) == null) {
                            t.addElement(null);
                        } else {
                            r = (BasicDataItem) v.elementAt(i);
                            if (r.m_timeonly) {
                                t.addElement(null);
                                continue;
                            }

                            // The default branch uses the close price.
                            p = r.m_close * getTAEP();
                            t.addElement(new Long(p));
                        }
                    }

                    // mid band -- SMA
                    m_resultSet = Utility.computeSMA(t, numIntv);

                    // deviation
                    dev = Utility.computeSMA(t, numIntv, true);
                    for (int i = 0; i < dev.size(); i++) {
                        if (dev.elementAt(i) == null) {
                            resultSet2.setElementAt(null, i);
                            resultSet3.setElementAt(null, i);
                            continue;
                        }

                        boolean shouldCompute = true;
                        double sqrtSum = 0;
                        average = ((Double) dev.elementAt(i)).doubleValue();
                        for (int k = 0; k < numIntv; k++) {
                            if (v.elementAt(i + k) == null) {
                                shouldCompute = false;
                                break;
                            }
                            r = ((BasicDataItem) v.elementAt(i + k));
                            p = r.m_close * getTAEP();
                            sqrtSum += (p - average) * (p - average);
                        }

                        if (!shouldCompute) {
                            resultSet2.setElementAt(null, i);
                            resultSet3.setElementAt(null, i);
                            continue;
                        }
                        sd = Math.sqrt(sqrtSum / numIntv);
                        upper = average + sd * deviationFactor;
                        lower = average - sd * deviationFactor;
                        
                        // Unlike the other branches this rounds instead of truncating, so 3.67
                        // becomes 4 rather than 3 and 36.33 becomes 36.
                        resultSet2.setElementAt(new Long(Math.round(upper)), i);
                        resultSet3.setElementAt(new Long(Math.round(lower)), i);

                        // minValue and maxValue track the band extremes in this branch only,
                        // comparing the truncated value and storing the rounded one.
                        if (minValue > (long) lower)
                            minValue = Math.round(lower);

                        if (maxValue < (long) upper)
                            maxValue = Math.round(upper);
                    }
                    break;
            }

            // Reached only when the window fits, after all three vectors are filled.
            computeMinMax();
        } // if
    } // compute

    /**
     * print the study result into file <user.dir>/<display name>.txt
     */
    public void printResult() {
        String userDir = System.getProperty("user.dir");
        String separator = System.getProperty("file.separator");
        // The output goes to the working directory under the trimmed display name, for example
        // BOL.txt.
        String s = userDir + separator + getDisplayName().trim() + ".txt";

        try {
            Vector v = getResultSet();
            Vector v1 = getResultSet2();
            Vector v2 = getResultSet3();

            // With no mid band no file is opened or created.
            if (v == null) {
                return;
            }

            PrintWriter w = new PrintWriter(new FileWriter(s));
            w.println(getDisplayName().trim());

            // Each line reads like "Element[4] =  mid:100, upper:110, lower:90"; null parts are
            // left out, and the upper and lower vectors are indexed by the mid band's length.
            for (int i = 0; i < v.size(); i++) {
                w.print("Element[" + i + "] = ");
                if (v.elementAt(i) != null) {
                    w.print(" mid:" + ((Long) v.elementAt(i)).longValue());
                }
                if (v1.elementAt(i) != null) {
                    w.print(", upper:" + ((Long) v1.elementAt(i)).longValue());
                }
                if (v2.elementAt(i) != null) {
                    w.print(", lower:" + ((Long) v2.elementAt(i)).longValue());
                }
                w.println();
            }

            w.flush();
            w.close();
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("Cannot open file - " + s);
        }
    } // printResult
}

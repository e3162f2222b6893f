/*
 * Plots scaled close prices against raw volume. compute() fills two index-aligned vectors, closes
 * in the inherited m_resultSet and volumes in m_resultSet2, and drawChart joins the visible points
 * in index order with volume on x and price on y. The x scale runs from the lowest to the highest
 * non-null volume in the visible range, through the mapXValue overload declared here. printResult
 * writes both vectors to a text file.
 */
package com.zalrilio.chart.TA;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Vector;

public class StudyCC extends ChartLineType {
    /**
     * Volume per index, aligned with m_resultSet and null wherever the close is null.
     */
    protected Vector m_resultSet2;

    public StudyCC(
        StudyInterFace graphicsContext,
        DataSet dataSet, Vector params, Vector factors) {

        super(graphicsContext, dataSet, params, factors);
        setPriceGroup(true);
        setDisplayName("CC");
    } // constructor

    /**
    * map the x value of data given certain special treatment
    * for this class
    */
    protected int mapXValue(double sx, Rectangle r, long max, long min) {
        // Linear map from [min, max] onto the rectangle's width: with r.x 10, width 200, min 100
        // and max 300, a volume of 200 maps to 110.
        return (int) Math.round(r.x + r.width * ((sx - min) / (max - min)));
    }

    @Override
    public void drawChart(Graphics g) {
        Vector price = getResultSet();
        Vector volume = m_resultSet2;
        if (price == null || volume == null)
           return;
        if (price.isEmpty() || volume.isEmpty())
            return;
        // At least two entries are needed before a line can be drawn.
        if (price.size() == 1 || volume.size() == 1)
            return;

        Color oldColor = g.getColor();
        g.setColor(getFgColor());
        Rectangle r = getChartRect(getGraphicsContext().getIndicatorChartPaneRect(this));

        // Volume bounds for the x axis come from the view's start to end index, skipping nulls.
        long max = Long.MIN_VALUE;
        Vector v = m_resultSet2;
        int c1 = getGraphicsContext().getStartIndex();
        int c2 = getGraphicsContext().getEndIndex();
        for (int i = c1; i <= c2; i++) {
            if (v.elementAt(i) == null)
                continue;
            max = Math.max(max, ((Long) v.elementAt(i)).longValue());
        }

        long min = Long.MAX_VALUE;
        v = m_resultSet2;
        c1 = getGraphicsContext().getStartIndex();
        c2 = getGraphicsContext().getEndIndex();
        for (int i = c1; i <= c2; i++) {
            if (v.elementAt(i) == null)
                continue;
            min = Math.min(min, ((Long) v.elementAt(i)).longValue());
        }

        long x, y;
        int newX, newY, oldX = -1, oldY = -1;
        c1 = getGraphicsContext().getStartIndex();
        c2 = getGraphicsContext().getEndIndex();
        boolean firstFind = true;
        // Points are joined in index order, not sorted by volume, so the line can run back and
        // forth horizontally; slots with either value null are skipped without breaking the line.
        for (int i = c1; i <= c2; i++) {
            if ((price.elementAt(i) == null) ||
                (m_resultSet2.elementAt(i) == null))
                continue;

            y = ((Long) price.elementAt(i)).longValue();
            x = ((Long) m_resultSet2.elementAt(i)).longValue();

            newX = mapXValue(x, r, max, min);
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
    } // drawChart

    //param: 0-color

    @Override
    public synchronized void compute() {
        // Early returns below leave the result vectors from the previous compute in place.
        resetMinMax();

        DataSet drs = getDataSet();
        if (drs == null)
            return;

        Vector dataSet = drs.getDataSet();
        if (dataSet == null)
            return;
        if (dataSet.isEmpty())
            return;

        Vector v = dataSet;
        Vector param = getParams();

        if (param != null) {
            setFgColor((Color) param.elementAt(0));
        }

        // Set the legend
        setLegend(getDisplayName());

        m_resultSet = new Vector();
        m_resultSet2 = new Vector();

        BasicDataItem r;
        // Only these four formats are accepted; any other throws Error after both vectors have
        // been reset to empty.
        switch (drs.getDataFormat()) {
            case FXTAConst.HLCV:
            case FXTAConst.OHLCV:
            case FXTAConst.OHLC:
            case FXTAConst.HLC:
                for (int i = 0; i < v.size(); i++) {
                    // Null and time-only records add null to both vectors so each index still
                    // matches the data set.
                    if (v.elementAt(i) == null) {
                        m_resultSet.addElement(null);
                        m_resultSet2.addElement(null);
                        continue;
                    }

                    r = (BasicDataItem) v.elementAt(i);
                    if (r.m_timeonly) {
                        m_resultSet.addElement(null);
                        m_resultSet2.addElement(null);
                        continue;
                    }

                    // The close is scaled by getTAEP() like other price-group studies; the volume
                    // is stored as read.
                    long p = r.m_close * getTAEP();
                    long volume = r.m_volume;
                    m_resultSet.addElement(new Long(p));
                    m_resultSet2.addElement(new Long(volume));
                }
                break;
            default:
                throw new Error("CC - Invalid data type for dataSet");
        }
        computeMinMax();
    } // compute

    /**
     * print the study result into file <user.dir>/<display name>.txt
     */
    public void printResult() {
        String userDir = System.getProperty("user.dir");
        String separator = System.getProperty("file.separator");
        // The output goes to the working directory as CC.txt.
        String s = userDir + separator + getDisplayName().trim() + ".txt";

        try {
            Vector v = getResultSet();
            Vector v1 = m_resultSet2;
         
            if (v == null) {
                return;
            }

            PrintWriter w = new PrintWriter(new FileWriter(s));
            w.println(getDisplayName().trim());

            // Each line reads like "Element[2] =  c:1050, v:3200", omitting null parts; the volume
            // vector is indexed by the close vector's length.
            for (int i = 0; i < v.size(); i++) {
                w.print("Element[" + i + "] = ");
                if (v.elementAt(i) != null) {
                    w.print(" c:" + ((Long) v.elementAt(i)).longValue());
                }
                if (v1.elementAt(i) != null) {
                    w.print(", v:" + ((Long) v1.elementAt(i)).longValue());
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

/*
 * Draws exponential moving-average envelopes as two lines: an upper band in m_resultSet and a
 * lower band in lowerResultSet. compute() picks one raw value per record by data format and
 * averages it through Utility.computeEMA. It scales each average by getTAEP() and then offsets it
 * up and down by a percentage from params. The two vectors are built in step, so the same index in
 * each refers to the same record. getMax reads the upper band and getMin the lower band for the
 * visible index window. drawChart plots both bands, getValue formats both for one index, and
 * printResult dumps both to a text file.
 */
package com.zalrilio.chart.TA;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Vector;

/**
 * This class encapsulates the computation of an Exponential Moving Envelopes in
 * the Line Chart.
 * <P>
 *
 */
public class StudyENV extends ChartLineType
{   private Vector lowerResultSet;

    /**
     * Constructor
     *
     * @param graphicsContext
     *            StudyInterFace
     * @param dataSet
     *            Chart graphic data to display
     * @param params
     *            Vector of display lines
     * @param factors
     *            Vector containing the study parameters
     */
    public StudyENV(StudyInterFace graphicsContext,
                                DataSet dataSet,
                                Vector   params,
                                Vector   factors)
    {   super(graphicsContext, dataSet, params, factors);

        this.setPriceGroup(true);
        this.setDisplayName("ENV");
    }

    /**
     * Gives the lower band; it may be null before the first full compute().
     */
    public Vector getResultSet2()
    {   return lowerResultSet;
    }

    /**
     * Gets the value for this ChartLine for a particular date
     *
     * @param indexDate
     *            int
     *
     * @return String
     */
    public synchronized String getValue(int indexDate)
    {   String oString = "";
        Vector vResultSet;
        Vector vResultSet2;

        // Only the upper band is checked for null here; the lower band is read afterwards without
        // its own null check.
        vResultSet  = this.getResultSet();

        if (vResultSet == null)
            return oString;

        if (vResultSet.isEmpty())
            return oString;

        vResultSet2 = this.getResultSet2();

        // An index outside the lower band, or a null lower value at that index, returns the empty
        // string.
        if (indexDate < 0 || indexDate >= vResultSet2.size())
        {   return oString;
        }
        else if ( vResultSet2.elementAt(indexDate) == null )
        {   return oString;
        }

        long ichartLongValue = ((Long)vResultSet2.elementAt(indexDate)).longValue();

        int  dec = getDecimals();

        // The lower value is formatted first; the upper value is appended after a comma only when
        // it exists at that index, giving "lower, upper".
        oString = Utility.long2String(ichartLongValue, dec);

        if (indexDate < getResultSet().size() && getResultSet().elementAt(indexDate) != null)
        {   Long longval = (Long)getResultSet().elementAt(indexDate);
            oString = oString + ", " + Utility.long2String(longval.longValue(), dec);
        }

        return oString;
    }

    /**
     * Highest upper-band value between the graphics context's start index and getRealEndIndex(),
     * skipping nulls; it returns Long.MIN_VALUE if every entry in that window is null. Both
     * indexes must be valid positions in m_resultSet.
     */
    protected long getMax()
    {   int i;
        int startindex = this.getGraphicsContext().getStartIndex();
        int endindex   = this.getRealEndIndex();
        Vector vResultSet = this.getResultSet();

        long max = Long.MIN_VALUE;

        for (i=startindex; i<=endindex; i++)
        {   if (vResultSet.elementAt(i) != null)
            {   max = Math.max(max, ((Long)vResultSet.elementAt(i)).longValue());
            }
        }

        return max;
    }

    /**
     * Lowest lower-band value over the same window as getMax, skipping nulls.
     */
    protected long getMin()
    {   int i;
        int startindex = this.getGraphicsContext().getStartIndex();
        int endindex   = this.getRealEndIndex();
        Vector vResultSet = this.getResultSet2();

        long min = Long.MAX_VALUE;

        for (i=startindex; i<=endindex; i++)
        {   if (vResultSet.elementAt(i) != null)
            {   min = Math.min(min, ((Long)vResultSet.elementAt(i)).longValue());
            }
        }

        // When the window's lowest value equals the highest, for example when only one band point
        // is visible, the minimum becomes 0 so that the range is not empty.
        if (min == this.getMax())
        {   min = 0L;
        }

        return min;
    }

    /**
     *  Draws the chart
     */
    public void drawLineChart(Graphics g, Vector vresultset, Color col)
    {   if (vresultset == null)
            return ;

        // An empty or null band draws nothing, and the graphics colour is only changed after these
        // checks.
        if (vresultset.isEmpty())
            return ;

        Color oldColor = g.getColor();
        g.setColor(col);

        Rectangle rectA = this.getChartRect(this.getGraphicsContext().getIndicatorChartPaneRect(this));
        int startindex = this.getGraphicsContext().getStartIndex();
        int endindex   = this.getRealEndIndex();

        int    x, y, oldx=-1, oldy=-1;
        long   intLongVal;
        boolean m_first =true;


        // Null entries are skipped without resetting the previous point, so the line joins
        // straight across gaps to the next value.
        for (int i=startindex; i<=endindex; i++)
        {
            if (vresultset.elementAt(i) != null)
            {
                intLongVal = ((Long)vresultset.elementAt(i)).longValue();

                x= this.mapXValue(i, rectA, startindex, endindex);

                y = this.mapYValue(rectA, intLongVal);

                // The first drawn point only sets the start, since a segment needs two ends.
                if (m_first)
                {   m_first = false;
                }
                else
                {   g.drawLine(oldx, oldy, x, y);
                }

                oldx = x;
                oldy = y;
            }
        }
        g.setColor(oldColor);
    }

    /**
     * Both bands are drawn with the same foreground colour.
     */
    public void drawChart(Graphics g)
    {   drawLineChart(g, this.getResultSet(), this.getFgColor());
        drawLineChart(g, this.getResultSet2(), this.getFgColor());
    }

    /**
     * Compute the data
     */
    public synchronized void compute()
    {   int i;
        this.resetMinMax();

        DataSet dataSet = getDataSet();
        if (dataSet == null)
            return ;

        Vector vDataSet = dataSet.getDataSet();
        if (vDataSet.isEmpty())
            return ;

        int emaPeriod = 0;
        int percent = 0;
        Vector params = getParams();
        // params holds the average period at index 0, the envelope percent at index 1 and the
        // colour at index 2.
        if (params != null)
        {   emaPeriod = ((Integer)getParams().elementAt(0)).intValue();
            percent = ((Integer)getParams().elementAt(1)).intValue();
            this.setFgColor((Color)getParams().elementAt(2));
        }

        this.setLegend(this.getDisplayName() + " : " +
                    emaPeriod +
                    ", " +
                    percent);

        // An early return here or above does not touch m_resultSet or lowerResultSet, so they keep
        // whatever the previous compute() left.
        if (vDataSet.size() < emaPeriod)
            return;

        // Both bands are rebuilt from scratch, so the earlier vectors are never modified in place.
        m_resultSet = new Vector ();
        lowerResultSet = new Vector();

        BasicDataItem  basicDataItem  = null;
        long longInterestValuePackage = 0;
        CustomRecord customRecord;

        int format = dataSet.getDataFormat();
        Vector dataSeries = new Vector();
        switch(format)
        {   case FXTAConst.OI:
                for(i=0; i<vDataSet.size(); i++)
                {   basicDataItem = (BasicDataItem)vDataSet.elementAt(i);

                    if (basicDataItem != null && basicDataItem.m_timeonly == false)
                    {   longInterestValuePackage = (long)basicDataItem.m_openInterest;
                        dataSeries.addElement(new Long(longInterestValuePackage));
                    }
                    else
                    {   dataSeries.addElement(null);
                    }
                }
                break;
            case FXTAConst.YIELD:
                for(i=0; i<vDataSet.size(); i++)
                {   basicDataItem = (BasicDataItem)vDataSet.elementAt(i);

                    if (basicDataItem != null && basicDataItem.m_timeonly == false)
                    {   longInterestValuePackage = (long)basicDataItem.m_yield;
                        dataSeries.addElement(new Long(longInterestValuePackage));
                    }
                    else
                    {   dataSeries.addElement(null);
                    }
                }
                break;
            case FXTAConst.USER_DEFINED:
                for(i=0; i<vDataSet.size(); i++)
                {   if (vDataSet.elementAt(i) == null)
                    {   dataSeries.addElement(null);
                    }
                    else
                    {   customRecord = (CustomRecord)vDataSet.elementAt(i);
                        longInterestValuePackage = (long)customRecord.m_value;
                        dataSeries.addElement(new Long(longInterestValuePackage));
                    }
                }
                break;
            default:
                for(i=0; i<vDataSet.size(); i++)
                {   basicDataItem = (BasicDataItem)vDataSet.elementAt(i);

                    if (basicDataItem != null && basicDataItem.m_timeonly == false)
                    {   longInterestValuePackage = (long)basicDataItem.m_close;
                        dataSeries.addElement(new Long(longInterestValuePackage));
                    }
                    else
                    {   dataSeries.addElement(null);
                    }
                }
                break;
        }

        // exponential moving average of the series
        Vector EMA = Utility.computeEMA(dataSeries, emaPeriod);

        // Integer percent to fraction: 5 becomes 0.05.
        double envPercent = percent / 100.0;
        double upperLevel, lowerLevel;
        long longUpperLevel, longLowerLevel;

        for(i=0; i<EMA.size(); i++)
        {
            // A null average puts null into both bands at that index, keeping them the same
            // length.
            if (EMA.elementAt(i) == null)
            {
                m_resultSet.addElement(null);
                lowerResultSet.addElement(null);
            }
            else
            {
                // Example: a scaled average of 2000 at 5 percent gives an upper band of 2100 and a
                // lower band of 1900.
                longInterestValuePackage = ((Long)EMA.elementAt(i)).longValue() * getTAEP();
                upperLevel = (double)longInterestValuePackage * (1 + envPercent);
                lowerLevel = (double)longInterestValuePackage * (1 - envPercent);

                // The long casts truncate toward zero rather than round, so 1899.6 would be stored
                // as 1899.
                longUpperLevel = (long) upperLevel;
                longLowerLevel = (long) lowerLevel;

                m_resultSet.addElement(new Long(longUpperLevel));
                lowerResultSet.addElement(new Long(longLowerLevel));
            }
        }

        this.computeMinMax();
    }

    /**
     * Writes both bands to a text file named after the display name in the working directory; I/O
     * errors are caught, printed, and followed by a console message.
     */
    public void printResult()
    {   String systemPath = System.getProperty("user.dir");
        String fileString = systemPath + System.getProperty("file.separator") + "" + this.getDisplayName().trim() + ".txt";

        try
        {   Vector vResultSet  = this.getResultSet();
            Vector vResultSet2 = this.getResultSet2();

            // A null upper band ends the method before any file is opened.
            if (vResultSet == null) return;
            PrintWriter w = new PrintWriter(new FileWriter(fileString));

            w.println(this.getDisplayName().trim());

            // Rows follow the upper band's length, and the lower band is read at the same index,
            // so both must be the same size.
            for (int i=0; i<vResultSet.size(); i++)
            {   w.print("Element[" + i + "] = ");

                if (vResultSet.elementAt(i) != null)
                {   w.print("upper:" + ((Long)vResultSet.elementAt(i)).longValue());
                }

                if (vResultSet2.elementAt(i) != null)
                {   w.print(", lower:" + ((Long)vResultSet2.elementAt(i)).longValue());
                }

                w.println();
            }
            w.flush();
            w.close();
        }
        catch(Exception e)
        {   e.printStackTrace();
            System.out.println("Cannot open file - " + fileString);
        }
    }
}

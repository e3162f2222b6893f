/*
 * Computes an exponential moving average of one value per record, chosen by the data format and
 * scaled by getTAEP(). compute() walks the records from the last index down to 0. The first usable
 * record it meets seeds the average, and each record before it is blended in with the weight
 * 2/(period+1). m_resultSet is pre-sized to the record count and filled by index, so each result
 * sits at its record's position, with null where a record gives no value. computeMinMax() runs
 * once the series is complete.
 */
package com.zalrilio.chart.TA;

import java.awt.Color;
import java.util.Vector;

/**
 * This class encapsulates the computation of an Exponential Moving Average in
 * the Line Chart.
 * <P>
 *
 */
public class StudyEMA extends ChartLineType
{   /**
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
    public StudyEMA(StudyInterFace graphicsContext,
                                DataSet dataSet,
                                Vector   params,
                                Vector   factors)
    {   super(graphicsContext, dataSet, params, factors);
        this.setDisplayName("EMA");
    }

    /**
     * Compute the data
     */
    public synchronized void compute()
    {   m_resultSet = null;

        this.resetMinMax();

        DataSet dataSet = getDataSet();
        if (dataSet == null)
            return ;

        Vector vDataSet = dataSet.getDataSet();
        if (vDataSet.isEmpty())
            return ;

        int    period = 0;
        double currentSharePrice;
        int i=0;
        Vector params = getParams();
        // Index 0 of params is the period and index 1 the colour; if params is null the period
        // stays 0.
        if (params != null)
        {   this.setFgColor((Color)params.elementAt(1));
            period = ((Integer)params.elementAt(0)).intValue();
        }

        this.setLegend(this.getDisplayName() + " : " +
                    period);

        // Unlike the other studies here, a record count equal to the period also stops the
        // computation.
        if (vDataSet.size() <= period)
        {   return;
        }

        // Example: period 9 gives 2/10 = 0.2, so each step keeps 80 percent of the running
        // average.
        double multiplier = 2 / ( (double) period + 1);

        BasicDataItem  basicDataItem  = null;
        m_resultSet = new Vector();
        // setSize fills the vector with nulls, so setElementAt can write any index in whatever
        // order the loops below use.
        m_resultSet.setSize(vDataSet.size());
        boolean isFirstData = true;

        CustomRecord customRecord;
        // previousEMA carries the running average across null or time-only records, which only
        // store null and leave the average unchanged.
        double  currentEMA,previousEMA=-1;

        int format = dataSet.getDataFormat();
        switch(format)
        {
            case FXTAConst.OI:
                // The loop runs backwards, so the record at the highest index is the seed and
                // index 0 holds the most smoothed value.
                for(i=vDataSet.size()-1; i >=0; i--)
                {
                    basicDataItem = (BasicDataItem)vDataSet.elementAt(i);

                    if (basicDataItem != null && basicDataItem.m_timeonly == false)
                    {   currentEMA = (double)basicDataItem.m_openInterest * getTAEP();

                        // The first usable record met is stored unsmoothed as the starting
                        // average.
                        if(isFirstData)
                        {   isFirstData = false;
                            previousEMA = currentEMA;
                        }
                        else
                        {   currentEMA = multiplier*currentEMA + (1 - multiplier)*previousEMA;
                            previousEMA = currentEMA;
                        }

                        // The average stays a double between steps; only the stored copy is
                        // rounded, so rounding errors do not build up.
                        m_resultSet.setElementAt(new Long(Math.round(currentEMA)), i);
                    }
                    else
                    {   m_resultSet.setElementAt(null, i);
                    }
                }
                break;
            case FXTAConst.YIELD:
                for(i=vDataSet.size()-1; i >=0; i--)
                {
                    basicDataItem = (BasicDataItem)vDataSet.elementAt(i);

                    if (basicDataItem != null && basicDataItem.m_timeonly == false)
                    {   currentEMA = (double)basicDataItem.m_yield * getTAEP();

                        if(isFirstData)
                        {   isFirstData = false;
                            previousEMA = currentEMA;
                        }
                        else
                        {   currentEMA = multiplier*currentEMA + (1 - multiplier)*previousEMA;
                            previousEMA = currentEMA;
                        }

                        m_resultSet.setElementAt(new Long(Math.round(currentEMA)), i);
                    }
                    else
                    {   m_resultSet.setElementAt(null, i);
                    }
                }
                break;
            case FXTAConst.USER_DEFINED:
                // Format 255 seeds from the last record directly, then smooths from size-2 down to
                // 0; null records store null and the running average carries across them.
                // A null last record stays null, and the first record met then seeds the average.
                customRecord = (CustomRecord)vDataSet.lastElement();
                // NaN marks that no seed exists yet; the check after the blend below replaces the
                // NaN result with the raw value of the first non-null record.
                currentEMA = customRecord == null ? Double.NaN : (double)customRecord.m_value * getTAEP();

                m_resultSet.setElementAt(customRecord == null ? null : new Long(Math.round(currentEMA)), m_resultSet.size()-1);

                for(i=vDataSet.size()-2; i>=0; i--)
                {
                    if (vDataSet.elementAt(i) == null)
                    {   m_resultSet.setElementAt(null, i);
                    }
                    else
                    {   customRecord = (CustomRecord)vDataSet.elementAt(i);
                        // The new average is held in currentSharePrice first, so the NaN check can
                        // still override it before currentEMA is updated.
                        currentSharePrice = multiplier * ((double)customRecord.m_value * getTAEP())
                            + (1 - multiplier) * currentEMA;
                        if (Double.isNaN(currentEMA))
                            currentSharePrice = (double)customRecord.m_value * getTAEP();

                        currentEMA = currentSharePrice;
                        m_resultSet.setElementAt(new Long(Math.round(currentEMA)), i);
                    }
                }
                break;
            default:
                for(i=vDataSet.size()-1; i >=0; i--)
                {
                    basicDataItem = (BasicDataItem)vDataSet.elementAt(i);

                    if (basicDataItem != null && basicDataItem.m_timeonly == false)
                    {   currentEMA = (double)basicDataItem.m_close * getTAEP();

                        if(isFirstData)
                        {   isFirstData = false;
                            previousEMA = currentEMA;
                        }
                        else
                        {   currentEMA = multiplier*currentEMA + (1 - multiplier)*previousEMA;
                            previousEMA = currentEMA;
                        }

                        m_resultSet.setElementAt(new Long(Math.round(currentEMA)), i);
                    }
                    else
                    {   m_resultSet.setElementAt(null, i);
                    }
                }
                break;
        }

        this.computeMinMax();
    }
}

/*
 * Builds a Detrended Price Oscillator series. compute() takes one value per record, chosen by the
 * data format (open interest, yield, custom value or close), and scales it by getTAEP() into a
 * long. Missing or time-only records get null so that positions stay aligned. It then averages the
 * values through Utility.computeSMA and subtracts from each value the average stored period/2+1
 * positions later. The differences go into m_resultSet, and computeMinMax() runs last on the
 * finished series.
 */
package com.zalrilio.chart.TA;

import java.awt.Color;
import java.util.Vector;

/**
 * This class encapsulates the computation of a Detrended Price Oscillator in
 * the Line Chart.
 * <P>
 *
 */
public class StudyDPO extends ChartLineType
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
    public StudyDPO (StudyInterFace graphicsContext,
                                DataSet dataSet,
                                Vector   params,
                                Vector   factors)
    {   super(graphicsContext, dataSet, params, factors);

        // The oscillator is not marked as part of the price group, because its values are
        // differences rather than prices.
        this.setPriceGroup(false);
        this.setDisplayName("DPO");
    }

    /**
     * Compute the data
     */
    public synchronized void compute()
    {
        Vector closePrice;
        Vector ma;
        int period = 0, i;
        // Clearing the result first means every early return below leaves m_resultSet null instead
        // of holding the previous series.
        m_resultSet = null;

        this.resetMinMax();

        DataSet dataSet = getDataSet();

        if (dataSet == null)
            return ;

        Vector vDataSet = dataSet.getDataSet();

        if (vDataSet.isEmpty())
            return;

        Vector params = getParams();

        // params holds the period as an Integer at index 0 and the line colour at index 1; with
        // null params the period stays 0.
        if (params != null)
        {   period = ((Integer)params.elementAt(0)).intValue();
            this.setFgColor((Color)params.elementAt(1));
        }

        this.setLegend(this.getDisplayName() + " : " +
                    period);

        // With fewer records than the period the method stops here and m_resultSet stays null; a
        // record count equal to the period goes on.
        if (vDataSet.size() < period)
        {   return;
        }

        m_resultSet = new Vector ();

        BasicDataItem  basicDataItem  = null;

        long longInterestValuePackage = 0;
        CustomRecord customRecord;

        int format = dataSet.getDataFormat();
        closePrice = new Vector();
        // Every branch appends exactly one entry per record, so closePrice index i always refers
        // to vDataSet index i, which the shifted subtraction below depends on.
        switch(format)
        {   case FXTAConst.OI:
                for(i=0; i<vDataSet.size(); i++)
                {   basicDataItem = (BasicDataItem)vDataSet.elementAt(i);

                    // Each value is cast to long before it is multiplied by getTAEP(), so the
                    // product is formed in 64-bit arithmetic.
                    if (basicDataItem != null && basicDataItem.m_timeonly == false)
                    {   longInterestValuePackage = (long)basicDataItem.m_openInterest * (long) getTAEP();
                        closePrice.addElement(new Long(longInterestValuePackage));
                    }
                    else
                    {   closePrice.addElement(null);
                    }
                }
                break;
            case FXTAConst.YIELD:
                for(i=0; i<vDataSet.size(); i++)
                {   basicDataItem = (BasicDataItem)vDataSet.elementAt(i);

                    if (basicDataItem != null && basicDataItem.m_timeonly == false)
                    {   longInterestValuePackage = (long)basicDataItem.m_yield  * (long) getTAEP();
                        closePrice.addElement(new Long(longInterestValuePackage));
                    }
                    else
                    {   closePrice.addElement(null);
                    }
                }
                break;
            case FXTAConst.USER_DEFINED:
                for(i=0; i<vDataSet.size(); i++)
                {   if (vDataSet.elementAt(i) == null)
                    {   closePrice.addElement(null);
                    }
                    else
                    {   customRecord = (CustomRecord)vDataSet.elementAt(i);
                        longInterestValuePackage = (long)customRecord.m_value * (long) getTAEP();
                        closePrice.addElement(new Long(longInterestValuePackage));
                    }
                }
                break;
            default:
                for(i=0; i<vDataSet.size(); i++)
                {
                    basicDataItem = (BasicDataItem)vDataSet.elementAt(i);

                    if (basicDataItem != null && basicDataItem.m_timeonly == false)
                    {   longInterestValuePackage = (long)basicDataItem.m_close * (long) getTAEP();
                        closePrice.addElement(new Long(longInterestValuePackage));
                    }
                    else
                    {   closePrice.addElement(null);
                    }
                }
                break;
        }

        // calculating simple moving
        ma = Utility.computeSMA(closePrice,period, true);
        // The shift is period/2+1; for period 20 it is 11, so entry i pairs close i with the
        // average at i+11, and m_resultSet ends up 11 entries shorter than ma.
        for(i=0; i < (ma.size() - (period/2+1)); i++)
        {
            // A missing close or a missing shifted average yields null, which keeps later results
            // at their own positions.
            if(closePrice.elementAt(i)==null || ma.elementAt(i+period/2+1) == null)
            {
                m_resultSet.addElement(null);
            }
            else
            {
                // Example: close 10500 minus a shifted average of 10230.4 gives 269.6, which
                // Math.round stores as 270.
                double val = ((Long)closePrice.elementAt(i)).doubleValue() - ((Double)ma.elementAt(i+period/2+1)).doubleValue();
                m_resultSet.addElement(new Long(Math.round(val)));
            }
        }

        this.computeMinMax();
    }
}

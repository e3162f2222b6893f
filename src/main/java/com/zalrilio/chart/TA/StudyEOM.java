/*
 * Computes an Ease of Movement value per bar, on a scale with two fixed decimals, and only for
 * HLCV and OHLCV data; any other format throws an Error. compute() first splits each bar into a
 * median price, a volume and a high-low range. It then derives four aligned series: the
 * median-price change against the next bar, volume relative to its moving average, range relative
 * to its moving average, and their box ratio. Each result is the median-price change divided by
 * the box ratio and is stored in m_resultSet, which then goes to computeMinMax(). Every stage
 * stores null rather than dropping an entry, so that index i refers to the same bar throughout.
 */
package com.zalrilio.chart.TA;

import java.awt.Color;
import java.util.Vector;

/**
 * This class encapsulates the computation of an Ease of Movement in
 * the Line Chart.
 * <P>
 *
  */
public class StudyEOM extends ChartLineType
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
    public StudyEOM (StudyInterFace graphicsContext,
                                DataSet dataSet,
                                Vector   params,
                                Vector   factors)
    {   super(graphicsContext, dataSet, params, factors);

        this.setPriceGroup(false);
        this.setDisplayName("EOM ");
        // The long results are shown with two decimals, which fixes how the ratios scaled by 10000
        // below are displayed.
        this.setDecimals(2);
        this.setFixedDecimal(true);
    }

    /**
     * Compute the data
     */
    public synchronized void compute()
    {   int i;
        Vector vBrD;
        Vector vD;
        Vector vM;
        int period1 = 0;

        this.resetMinMax();

        DataSet dataSet = getDataSet();

        if (dataSet == null)
            return ;

        Vector vDataSet = dataSet.getDataSet();

        if (vDataSet.isEmpty())
            return;

        Vector params = getParams();

        if (params != null)
        {   this.setFgColor((Color)params.elementAt(1));
            period1 = ((Integer)params.elementAt(0)).intValue();
        }

        this.setLegend(this.getDisplayName() + " : " + period1);

        m_resultSet = new Vector ();

        BasicDataItem  basicDataItem  = null;

        int size = vDataSet.size();

        int format = dataSet.getDataFormat();
        // Only volume-bearing formats fall through to the calculation; the default case throws an
        // Error.
        switch(format)
        {   case FXTAConst.HLCV:
            case FXTAConst.OHLCV:
                vBrD = new Vector();
                vD = new Vector();
                vM = new Vector();

                // The final record is never read, so the three input series have size-1 entries.
                for(i=0; i<size-1; i++)
                {
                    basicDataItem = (BasicDataItem)vDataSet.elementAt(i);

                    if (basicDataItem != null && basicDataItem.m_timeonly == false)
                    {   // median price
                        // Dividing by 2.0 keeps the half of an odd high+low sum, for example (101
                        // + 100) / 2.0 = 100.5.
                        double hl2 = (basicDataItem.m_high + basicDataItem.m_low) / 2.0;
                        // High - Low
                        long hl = basicDataItem.m_high - basicDataItem.m_low;
                        // volume
                        long volume = basicDataItem.m_volume;

                        vBrD.addElement(new Double(hl2));
                        vD.addElement(new Long(volume));
                        vM.addElement(new Long(hl));
                    }
                    else
                    {   vBrD.addElement(null);
                        vD.addElement(null);
                        vM.addElement(null);
                    }
                }

                // relative move of the median price against the next bar
                Vector vMidMove = new Vector();
                // Each move needs the next entry, so vMidMove is one entry shorter than vBrD.
                for(i=0; i<vBrD.size()-1; i++)
                {
                    if (vBrD.elementAt(i) == null || vBrD.elementAt(i+1) == null)
                    {   vMidMove.addElement(null);
                    }
                    else
                    {   double mid = ((Double)vBrD.elementAt(i)).doubleValue();
                        // Example: a median of 100 followed by 99 gives (100 - 99) / 100 * 10000 =
                        // 100.
                        double move = (mid - ((Double)vBrD.elementAt(i+1)).doubleValue()) / mid * 10000.0;
                        vMidMove.addElement(new Double(move));
                    }
                }

                // volume against its moving average
                Vector vVolumeSMA = Utility.computeSMA(vD, period1);
                Vector vVolumeRatio = new Vector();
                for(i=0; i<vVolumeSMA.size(); i++)
                {
                    if (vD.elementAt(i) != null && vVolumeSMA.elementAt(i) != null)
                    {   long volume = ((Long)vD.elementAt(i)).longValue();
                        long volumeAvg = ((Long)vVolumeSMA.elementAt(i)).longValue();
                        double ratio;
                        // A zero volume gives a ratio of 0 without dividing.
                        if (volume == 0L)
                        {   ratio = 0.0;
                        }
                        else
                        {   ratio = (double)volume / volumeAvg * 10000.0;
                        }
                        vVolumeRatio.addElement(new Double(ratio));
                    }
                    else
                    {   vVolumeRatio.addElement(null);
                    }
                }

                // high - low range against its moving average
                Vector vRangeSMA = Utility.computeSMA(vM, period1);
                Vector vRangeRatio = new Vector();
                for(i=0; i<vRangeSMA.size(); i++)
                {
                    if (vRangeSMA.elementAt(i) != null && vM.elementAt(i) != null)
                    {   long rangeAvg = ((Long)vRangeSMA.elementAt(i)).longValue();
                        long range = ((Long)vM.elementAt(i)).longValue();
                        double ratio;
                        // A zero average range gives a ratio of 0, which later makes the box ratio
                        // and the result 0.
                        if (rangeAvg == 0L)
                        {   ratio = 0.0;
                        }
                        else
                        {   ratio = (double)range / rangeAvg * 10000.0;
                        }
                        vRangeRatio.addElement(new Double(ratio));
                    }
                    else
                    {   vRangeRatio.addElement(null);
                    }
                }

                // box ratio
                Vector vBoxRatio = new Vector();
                // The loop runs over vRangeRatio but also reads vVolumeRatio at the same index, so
                // both SMA results must be at least that long.
                for(i=0; i<vRangeRatio.size(); i++)
                {
                    if (vRangeRatio.elementAt(i) != null && vVolumeRatio.elementAt(i) != null)
                    {   double rangeRatio = ((Double)vRangeRatio.elementAt(i)).doubleValue();
                        double volumeRatio = ((Double)vVolumeRatio.elementAt(i)).doubleValue();
                        double ratio;
                        // Example: a volume ratio of 15000 over a range ratio of 10000 gives a box
                        // ratio of 1.5.
                        if (rangeRatio == 0.0)
                        {   ratio = 0.0;
                        }
                        else
                        {   ratio = volumeRatio / rangeRatio;
                        }
                        vBoxRatio.addElement(new Double(ratio));
                    }
                    else
                    {   vBoxRatio.addElement(null);
                    }
                }

                for(i=0; i<vBoxRatio.size(); i++)
                {
                    // The size check guards against vMidMove being one entry shorter than the box
                    // ratios; bars past its end get null.
                    if (vBoxRatio.elementAt(i) != null && i < vMidMove.size() && vMidMove.elementAt(i) != null)
                    {   double boxRatio = ((Double)vBoxRatio.elementAt(i)).doubleValue();
                        double move = ((Double)vMidMove.elementAt(i)).doubleValue();
                        double eom;
                        if (boxRatio == 0.0)
                        {   eom = 0.0;
                        }
                        else
                        {   eom = move / boxRatio;
                        }
                        // The cast truncates: a move of 100 over a box ratio of 1.5 is 66.67 and
                        // is stored as 66.
                        m_resultSet.addElement(new Long((long)eom));
                    }
                    else
                    {   m_resultSet.addElement(null);
                    }
                }

                this.computeMinMax();
                return;
            default:
                // An unsupported format fails immediately, before m_resultSet holds anything but
                // an empty vector.
                throw new Error("EOM - Invalid data type for dataSet");
        }
    }
}

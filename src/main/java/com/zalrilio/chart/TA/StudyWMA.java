/*
 * Computes a weighted moving average over a window of period items, reading close, open interest,
 * yield or a custom value depending on the data format. Slot i of m_resultSet covers items i to i
 * + period - 1. Item i gets the weight period and each following item one less. A slot is null if
 * any item in its window is missing or time-only. Results are scaled by getTAEP before being
 * stored, and computeMinMax then updates the range.
 */
package com.zalrilio.chart.TA;

import java.awt.Color;
import java.util.Vector;

/**
  Weighted Moving Average Study
*/
public class StudyWMA
	extends ChartLineType	
{
	/**
	 * Constructor 
	 */
	public StudyWMA(StudyInterFace graphicsContext,DataSet dataSet,
		Vector params,Vector factors)
	{
		super(graphicsContext,dataSet,params,factors);

		setPriceGroup(true);
		setDisplayName("WMA");
	}

	public synchronized void compute()
	{
		// Clearing the result first means that no data, or fewer items than period, leaves
		// m_resultSet null rather than empty.
		m_resultSet = null;
		resetMinMax();
		DataSet data_set;
		if ((data_set = getDataSet()) == null)
			return;
		Vector v;
		if ((v = data_set.getDataSet()).isEmpty())
			return;

		Integer I = null;
		int period = 0;
		Vector params = getParams();
		if (params != null)
		{
			I = (Integer) params.elementAt(0); // period
			period = I.intValue();
			setFgColor((Color) params.elementAt(1)); /* Color */
		}

		/* Set Legend text */
		setLegend(getDisplayName() + " : " + period);

		/* Calculate WMA */
		if (v.size() < period)
			return;
		m_resultSet = new Vector();
		// With 10 items and period 3 there are 8 windows, starting at indexes 0 through 7, so the
		// last window ends exactly at the last item. setSize fills every slot with null before the
		// loop overwrites it.
		m_resultSet.setSize(v.size() - period + 1);
	
		/*
			Weight close Study
		*/
		BasicDataItem bdi,windowItem;
		double pre_calc/** Sum(Price * Weight) */,weighted_sum=0 /** Sum(Weight) */;
		int data_type = data_set.getDataFormat();

		// This sums the weights 1 through period (the i = 0 term adds nothing), giving 6 for
		// period 3, so dividing by it yields a weighted mean.
		for (int i = 0; i <= period; i++)
		{
			weighted_sum = weighted_sum + i;
		}

		switch(data_type)
		{
			// Any format other than OI, USER_DEFINED and YIELD uses the close price. This branch
			// rounds, while the other three truncate with a cast to long.
			default:
				// obtain close of bar
				for (int i = 0; i < m_resultSet.size(); i++)
				{
					bdi = (BasicDataItem) v.elementAt(i);
					if (bdi != null && !bdi.m_timeonly)
					{
						pre_calc = 0;
						boolean valid_bar = true;
						for (int j = 0; j < period; j++)
						{
							windowItem = (BasicDataItem) v.elementAt(i+j);
							if (windowItem == null || windowItem.m_timeonly)
							{
								valid_bar = false;
								break;
							}
							
							// Weights run from period down to 1. With period 3 and closes 10, 11,
							// 12 at i, i+1, i+2, pre_calc is 30 + 22 + 12 = 64 and avg is 64 / 6,
							// about 10.67.
							pre_calc = pre_calc + (double) windowItem.m_close * (period - j);
						}
						if (!valid_bar)
						{
							m_resultSet.setElementAt(null,i);
							continue;
						}
						
						double avg;
						avg = pre_calc / weighted_sum;
						m_resultSet.setElementAt(new Long(Math.round(avg*getTAEP())),i);
					}
					else // no data on this space
					{
						m_resultSet.setElementAt(null,i);
					}
				}
				computeMinMax();
				break;
			case FXTAConst.OI:
				// obtain open interest
				for (int i = 0; i < m_resultSet.size(); i++)
				{
					bdi = (BasicDataItem) v.elementAt(i);
					if (bdi != null && !bdi.m_timeonly)
					{
						pre_calc = 0;
						boolean valid_bar = true;
						for (int j = 0; j < period; j++)
						{
							windowItem = (BasicDataItem) v.elementAt(i+j);
							if (windowItem == null || windowItem.m_timeonly)
							{
								valid_bar = false;
								break;
							}
							
							pre_calc = pre_calc + (double) windowItem.m_openInterest * (period - j);
						}
						if (!valid_bar)
						{
							m_resultSet.setElementAt(null,i);
							continue;
						}
						
						double avg;
						avg = pre_calc / weighted_sum;
						m_resultSet.setElementAt(new Long((long)(avg*getTAEP())),i);
					}
					else // no data on this space
					{
						m_resultSet.setElementAt(null,i);
					}
				}
				computeMinMax();
				break;
			case FXTAConst.USER_DEFINED:
				// obtain custom value
				for (int i = 0; i < m_resultSet.size(); i++)
				{
					// Custom records are checked for null only; no time-only flag is tested for
					// them.
					if (v.elementAt(i) != null)
					{
						pre_calc = 0;
						boolean valid_bar = true;
						for (int j = 0; j < period; j++)
						{
							CustomRecord cr = (CustomRecord) v.elementAt(i+j);
							if (cr == null)
							{
								valid_bar = false;
								break;
							}
							pre_calc = pre_calc + (double) cr.m_value * (period - j);
						}
						if (!valid_bar)
						{
							m_resultSet.setElementAt(null,i);
							continue;
						}

						double avg;
						avg = pre_calc / weighted_sum;
						m_resultSet.setElementAt(new Long((long)(avg*getTAEP())),i);
					}
					else // no data on this space
					{
						m_resultSet.setElementAt(null,i);
					}
				}
				computeMinMax();
				break;
			case FXTAConst.YIELD:
				// yield
				for (int i = 0; i < m_resultSet.size(); i++)
				{
					bdi = (BasicDataItem) v.elementAt(i);
					if (bdi != null && !bdi.m_timeonly)
					{
						pre_calc = 0;
						boolean valid_bar = true;
						for (int j = 0; j < period; j++)
						{
							windowItem = (BasicDataItem) v.elementAt(i+j);
							if (windowItem == null || windowItem.m_timeonly)
							{
								valid_bar = false;
								break;
							}
							
							pre_calc = pre_calc + (double) windowItem.m_yield * (period - j);
						}
						if (!valid_bar)
						{
							m_resultSet.setElementAt(null,i);
							continue;
						}
						
						double avg;
						avg = pre_calc / weighted_sum;
						m_resultSet.setElementAt(new Long((long)(avg*getTAEP())),i);
					}
					else // no data on this space
					{
						m_resultSet.setElementAt(null,i);
					}
				}
				computeMinMax();
				break;
		}
		
	}
}

/*
 * Computes a standard deviation line for a chart study from the data set's closes, yields, open
 * interest or custom record values, depending on the data format. compute reads the period,
 * multiplier and colour from params and scales each input by getTAEP(). It passes the scaled
 * series to Utility.computeSMA, then pairs each non-null average at index i with bars i through
 * i+period-1. The square root of their mean squared deviation, times the multiplier, is rounded
 * into m_resultSet, and computeMinMax runs on the finished set.
 */
package com.zalrilio.chart.TA;

import java.util.Vector;

/**
	Class StudySD holds the computed values of Standard Deviation of a specific time bar index
*/
public class StudySD extends ChartLineType
{
	/**
	Constructor
	@param graphicsContext a reference to the parent GraphicsContext object
	@param dataSet a reference to the DataSet object
	@param params a vector containing any input parameter for the study
	@param factors a vector of the previous Study's computed results when studies are inter-connected
	@see StudyInterFace
	@see DataSet
	*/
	public StudySD(StudyInterFace graphicsContext, DataSet dataSet, Vector params, Vector factors)
	{
		super(graphicsContext, dataSet, params, factors);
		super.setPriceGroup(false);
		super.setDisplayName("SD");
	}
	/**
	Method compute produces all the computation of Standard Deviation into cache storage
	*/
	public synchronized void compute()
	{
		// Clearing the result first means any early return below leaves no stale values from an
		// earlier call.
		m_resultSet = null;
		resetMinMax();

		DataSet ds = getDataSet();

		if(ds == null)
			return;

		Vector dataSet = ds.getDataSet();

		if(dataSet.isEmpty())
			return;

		// Period 0 and multiplier 1 are what remain if params is null.
		int period = 0;
		int factor = 1;
		Vector params = getParams();

		if(params != null)
		{
			super.setFgColor( (java.awt.Color)params.elementAt(2) );
			period = ((Integer)params.elementAt(0)).intValue();
			factor = ((Integer)params.elementAt(1)).intValue();
		}

		super.setLegend(this.getDisplayName() + " : " + period);
		super.setFgColor( (java.awt.Color)getParams().elementAt(2) );

		if(dataSet.size() == 0)
			return;
		// At least period+1 bars are needed, so with period 10 and 10 bars m_resultSet stays null
		// and nothing is drawn.
		if(dataSet.size() <= period)
			return;

		m_resultSet = new Vector();

		int dataFormat = ds.getDataFormat();
		Vector inBox;

		// Default is listed first but covers every format not matched below; each branch returns
		// on its own, so none falls through.
		switch(dataFormat)
		{
			default:
			inBox = new Vector();

			for(int i = 0; i < dataSet.size(); i++)
			{
				BasicDataItem di = (BasicDataItem)dataSet.elementAt(i);

				// Null or time-only bars go in as null, keeping inBox index-aligned with the data
				// set.
				if(di != null && ! di.m_timeonly)
				{
					double value = di.m_close;
					inBox.addElement(new Long((long)value * getTAEP()));
				}
				else
					inBox.addElement(null);
			}

			// Compute SMA
			Vector timePeriods = Utility.computeSMA(inBox, period);

			for(int i = 0; i < timePeriods.size(); i++)
			{
				if(timePeriods.elementAt(i) != null)
				{
					double sum = 0;
					// The average comes from inBox, which is already scaled by getTAEP(), so the
					// deviations below are measured in the same scaled units.
					double mean = (double) ((Long)timePeriods.elementAt(i)).longValue();
					boolean found = true;
					for(int j = 0; j < period; j++)
					{
						// The window for output i starts at bar i; one null or time-only bar in it
						// makes the whole output entry null.
						BasicDataItem di = (BasicDataItem)dataSet.elementAt(i+j);

						if(di == null || di.m_timeonly)
						{
							found = false;
							break;
						}

						double value = Math.pow( ((double)di.m_close * getTAEP()) - mean, 2);
						sum += value;
					}

					if(! found)
						m_resultSet.addElement(null);
					else
					{
						// For period 3, scaled closes 10, 12 and 14 with mean 12, the sum is 8;
						// sqrt(8/3) is about 1.633, and a multiplier of 2 gives 3.266, stored as
						// 3.
						double value = (double)factor * Math.sqrt(sum / (double)period);
						m_resultSet.addElement(new Long(Math.round(value)));
					}
				}
				else
					m_resultSet.addElement(null);
			}

			// Min and max are computed only after every entry is added, so they cover the whole
			// result set.
			computeMinMax();
			return;

			// yield
			case FXTAConst.YIELD:
			// Same steps as the default branch, but on yield; here the value is scaled as a double
			// before the cast to long.
			inBox = new Vector();

			for(int i = 0; i < dataSet.size(); i++)
			{
				BasicDataItem di = (BasicDataItem)dataSet.elementAt(i);

				if(di != null && ! di.m_timeonly)
				{
					double value = (double)di.m_yield * getTAEP();
					inBox.addElement(new Long((long)value));
				}
				else
					inBox.addElement(null);
			}

			// Compute SMA
			timePeriods = Utility.computeSMA(inBox, period);

			for(int i = 0; i < timePeriods.size(); i++)
			{
				if(timePeriods.elementAt(i) != null)
				{
					double sum = 0;
					double mean = (double) ((Long)timePeriods.elementAt(i)).longValue();
					boolean found = true;
					for(int j = 0; j < period; j++)
					{
						BasicDataItem di = (BasicDataItem)dataSet.elementAt(i+j);

						if(di == null || di.m_timeonly)
						{
							found = false;
							break;
						}

						double value = Math.pow( ((double)di.m_yield * getTAEP()) - mean, 2);
						sum += value;
					}

					if(! found)
						m_resultSet.addElement(null);
					else
					{
						double value = (double)factor * Math.sqrt(sum / (double)period);
						m_resultSet.addElement(new Long(Math.round(value)));
					}
				}
				else
					m_resultSet.addElement(null);
			}

			computeMinMax();
			return;

			// open interest
			case FXTAConst.OI:
			// Same steps again, using open interest.
			inBox = new Vector();

			for(int i = 0; i < dataSet.size(); i++)
			{
				BasicDataItem di = (BasicDataItem)dataSet.elementAt(i);

				if(di != null && ! di.m_timeonly)
				{
					double value = (double)di.m_openInterest * getTAEP();
					inBox.addElement(new Long((long)value));
				}
				else
					inBox.addElement(null);
			}

			// Compute SMA
			timePeriods = Utility.computeSMA(inBox, period);

			for(int i = 0; i < timePeriods.size(); i++)
			{
				if(timePeriods.elementAt(i) != null)
				{
					double sum = 0;
					double mean = (double) ((Long)timePeriods.elementAt(i)).longValue();
					boolean found = true;
					for(int j = 0; j < period; j++)
					{
						BasicDataItem di = (BasicDataItem)dataSet.elementAt(i+j);

						if(di == null || di.m_timeonly)
						{
							found = false;
							break;
						}

						double value = Math.pow( ((double)di.m_openInterest * getTAEP()) - mean, 2);
						sum += value;
					}

					if(! found)
						m_resultSet.addElement(null);
					else
					{
						double value = (double)factor * Math.sqrt(sum / (double)period);
						m_resultSet.addElement(new Long(Math.round(value)));
					}
				}
				else
					m_resultSet.addElement(null);
			}

			computeMinMax();
			return;

			// custom records
			case FXTAConst.USER_DEFINED:
			// Custom records carry no time-only flag, so only null entries are treated as gaps.
			inBox = new Vector();

			for(int i = 0; i < dataSet.size(); i++)
			{
				if(dataSet.elementAt(i) == null)
					inBox.addElement(null);
				else
				{
					double value = (double)((CustomRecord)dataSet.elementAt(i)).m_value * getTAEP();
					inBox.addElement(new Long((long)value));
				}
			}

			// Compute SMA
			timePeriods = Utility.computeSMA(inBox, period);

			for(int i = 0; i < timePeriods.size(); i++)
			{
				if(timePeriods.elementAt(i) != null)
				{
					double sum = 0;
					double mean = (double) ((Long)timePeriods.elementAt(i)).longValue();
					boolean found = true;
					for(int j = 0; j < period; j++)
					{
						if(dataSet.elementAt(i+j) == null)
						{
							found = false;
							break;
						}

						double value = Math.pow( ((double)((CustomRecord)dataSet.elementAt(i+j)).m_value * getTAEP()) - mean, 2);
						sum += value;
					}

					if(! found)
						m_resultSet.addElement(null);
					else
					{
						// A zero period returns here with m_resultSet only partly filled and
						// computeMinMax not called.
						if(period == 0)
							return;

						double value = (double)factor * Math.sqrt(sum / (double)period);
						m_resultSet.addElement(new Long(Math.round(value)));
					}
				}
				else
					m_resultSet.addElement(null);
			}

			computeMinMax();
			return;
		}
	}
}

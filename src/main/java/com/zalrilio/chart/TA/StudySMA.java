package com.zalrilio.chart.TA;

import java.util.Vector;

/**
	Class StudySMA computes the Simple Moving Average and holds the result of MA of a specific time bar index
*/
public class StudySMA extends ChartLineType
{
	/**
	Constructor
	@param graphicsContext a reference to the parent GraphicsContext object
	@param dataSet a reference to the DataSet object
	@param params a vector containing any input parameter for the study
	@param factors a vector of the previous study's computed results, when studies are inter-connected
	@see StudyInterFace
	@see DataSet
	*/
	public StudySMA(StudyInterFace graphicsContext, DataSet dataSet, Vector params, Vector factors)
	{
		super(graphicsContext, dataSet, params, factors);
		super.setPriceGroup(true);
		super.setDisplayName("SMA");
	}
	/**
	Method compute produces the computation of SMA and store the values into the cache.
	*/
	public synchronized void compute()
	{
		m_resultSet = null;
		resetMinMax();

		DataSet ds = getDataSet();

		if(ds == null)
			return;

		Vector dataSet = ds.getDataSet();

		if(dataSet.isEmpty())
			return;

		// Without params the period stays 0. Params hold the period at 0 and the line colour at 1.
		int period = 0;
		Vector params = getParams();

		if(params != null)
		{
			period = ((Integer)params.elementAt(0)).intValue();
			super.setFgColor( (java.awt.Color)params.elementAt(1) );
		}

		// With too few items m_resultSet stays null and the legend is left unchanged.
		if(dataSet.size() < period)
			return;

		super.setLegend(this.getDisplayName() + " : " + period);

		m_resultSet = new Vector();
		// There is one slot per complete window. For example, 10 items with a period of 3 give 8
		// results, and slot i averages items i to i + 2.
		m_resultSet.setSize(dataSet.size() - period + 1);

		double value;
		double sum;
		boolean found;
		int dataFormat = ds.getDataFormat();
		long max = Long.MIN_VALUE;
		long min = Long.MAX_VALUE;

		switch(dataFormat)
		{
			default:
			for(int i = 0; i < m_resultSet.size(); i++)
			{
				sum = 0;
				found = true;
				for(int j = 0; j < period; j++)
				{
					BasicDataItem di = (BasicDataItem)dataSet.elementAt(i + j);

					// A missing or time-only item makes the whole window null instead of averaging
					// fewer values.
					if(di == null || di.m_timeonly)
					{
						found = false;
						break;
					}
					value = (double)di.m_close;
					sum += value;
				}

				if(! found)
					m_resultSet.setElementAt(null, i);
				else
				{
					// The plain average is scaled by getTAEP() and rounded to a long. For example,
					// closes 10, 11 and 12 average 11, which becomes 1100 if getTAEP() returns
					// 100.
					value = sum / (double)period;
					value = value * getTAEP();
					m_resultSet.setElementAt(new Long(Math.round(value)), i);
					if(min > (long)value)
						min = Math.round(value);
					if(max < (long)value)
						max = Math.round(value);
				}
			}

			break;

			// yield
			case FXTAConst.YIELD:
			for(int i = 0; i < m_resultSet.size(); i++)
			{
				sum = 0;
				found = true;
				for(int j = 0; j < period; j++)
				{
					BasicDataItem di = (BasicDataItem)dataSet.elementAt(i + j);

					if(di == null || di.m_timeonly)
					{
						found = false;
						break;
					}
					value = (double)di.m_yield;
					sum += value;
				}

				if(! found)
					m_resultSet.setElementAt(null, i);
				else
				{
					value = sum / (double)period;
					value = value * getTAEP();
					m_resultSet.setElementAt(new Long(Math.round(value)), i);
				}
			}

			break;

			// open interest
			case FXTAConst.OI:
			for(int i = 0; i < m_resultSet.size(); i++)
			{
				sum = 0;
				found = true;
				for(int j = 0; j < period; j++)
				{
					BasicDataItem di = (BasicDataItem)dataSet.elementAt(i + j);

					if(di == null || di.m_timeonly)
					{
						found = false;
						break;
					}
					value = (double)di.m_openInterest;
					sum += value;
				}

				if(! found)
					m_resultSet.setElementAt(null, i);
				else
				{
					value = sum / (double)period;
					value = value * getTAEP();
					m_resultSet.setElementAt(new Long(Math.round(value)), i);
				}
			}

			break;

			// custom records
			case FXTAConst.USER_DEFINED:
			for(int i = 0; i < m_resultSet.size(); i++)
			{
				sum = 0;
				found = true;
				for(int j = 0; j < period; j++)
				{
					// Custom records carry no time-only flag, so only null entries break a window.
					if(dataSet.elementAt(i + j) == null)
					{
						found = false;
						break;
					}
					value = (double)((CustomRecord)dataSet.elementAt(i + j)).m_value;
					sum += value;
				}

				if(! found)
					m_resultSet.setElementAt(null, i);
				else
				{
					value = sum / (double)period;
					value = value * getTAEP();
					m_resultSet.setElementAt(new Long(Math.round(value)), i);
				}
			}

			break;
		}

		// Min and max are taken from m_resultSet for every format.
		computeMinMax();
	}
}

/*
 * Computes a weighted close line on the price scale. Each bar gives (high + low + close * period)
 * / (period + 2), scaled by getTAEP and rounded, and a missing or time-only bar gives null.
 */
package com.zalrilio.chart.TA;

import java.awt.Color;
import java.util.Vector;

public class StudyWC
	extends ChartLineType	
{
	/**
	 * Constructor 
	 */
	public StudyWC(StudyInterFace graphicsContext,DataSet dataSet,
		Vector params,Vector factors)
	{
		super(graphicsContext,dataSet,params,factors);

		setPriceGroup(true);
		setDisplayName("WC");
	}

	public synchronized void compute()
	{
		// The result is cleared first, so every early return leaves m_resultSet null.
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
		Vector params;
		if ((params = getParams()) != null)
		{
			setFgColor((Color) params.elementAt(1));
			I = (Integer) params.elementAt(0); // period
			period = I.intValue();
		}

		/* Set Legend text */
		setLegend(getDisplayName() + " : " + period);

		/* Retrieve line color */
		if (params != null)
			setFgColor((Color) getParams().elementAt(1));

		if (v.size() == 0)
			return;
		m_resultSet = new Vector();

		
		/*
			Weight close Study
		*/
		BasicDataItem bdi;
		int data_type = data_set.getDataFormat();
		switch(data_type)
		{	
			case FXTAConst.HLCV:
			case FXTAConst.OHLCV:
			case FXTAConst.OHLC:
			case FXTAConst.HLC:
				// obtain close of bar
				for (int i = 0; i < v.size(); i++)
				{
					bdi = (BasicDataItem) v.elementAt(i);
					if (bdi != null && !bdi.m_timeonly)
					{
						double sum,avg;
						// Close carries the weight period while high and low carry one each. With
						// high 12, low 8, close 10 and period 2, the sum is 40 and avg is 40 / 4 =
						// 10. A period of 0 gives the midpoint (high + low) / 2.
						sum = (double) bdi.m_high + bdi.m_low + (double) bdi.m_close * period;
						avg = sum / (2 + period);
						m_resultSet.addElement(new Long(Math.round(avg*getTAEP())));
					}
					else // no data on this space
					{
						m_resultSet.addElement(null);
					}
				}
				computeMinMax();
				break;
			default:
				// Data formats without high, low and close throw here.
				throw new Error("WC - Invalid data type for dataSet");
		}	
	}
}

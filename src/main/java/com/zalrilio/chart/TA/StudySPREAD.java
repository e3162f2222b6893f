package com.zalrilio.chart.TA;

import java.util.Vector;

/**
	Class StudySPREAD holds the computed values of two overlay datastream SPREAD of a specific item index
*/
public class StudySPREAD extends ChartLineType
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
	public StudySPREAD(StudyInterFace graphicsContext, DataSet dataSet, Vector params, Vector factors)
	{
		super(graphicsContext, dataSet, params, factors);
		super.setPriceGroup(false);
		super.setDisplayName("SPREAD ");
		setExtraDecimal(0);
	}
	/**
	Method compute produces all the computation of Spread into cache storage
	*/
	public synchronized void compute()
	{
		resetMinMax();
		DataSet ds = getDataSet();

		if(ds == null)
			return;

		Vector dataSet = ds.getDataSet();
		// Unlike the other studies, an early return below leaves an empty result vector rather
		// than null.
		m_resultSet = new Vector();
		String secondKey = null;
		Vector params = getParams();

		// Params hold the overlay key at 0 and the line colour at 1. Without a key nothing is
		// computed.
		if(params != null)
		{
			super.setFgColor( (java.awt.Color)params.elementAt(1) );
			secondKey = (String)params.elementAt(0);
		}

		if(secondKey == null)
			return;

		// A null overlay leaves the result empty and the legend unset.
		DataSet overlay = getGraphicsContext().getOverlayDataSet(secondKey);

		if(overlay == null)
			return;

		super.setLegend(this.getDisplayName());
		int dataFormat = ds.getDataFormat();
		Vector overlayDs = overlay.getDataSet();
		// Items are paired by index. Items past the end of the shorter series are dropped, so the
		// result has the shorter length.
		int dataSetSize = Math.min(dataSet.size(), overlayDs.size());

		switch(dataFormat)
		{
			default:
			BasicDataItem di;
			BasicDataItem overlayDi;

			for(int i = 0; i < dataSetSize; i++)
			{
				di = (BasicDataItem)dataSet.elementAt(i);
				overlayDi = (BasicDataItem)overlayDs.elementAt(i);

				// A missing or time-only item on either side gives a null at that index, so later
				// entries stay aligned with their bars.
				if(di == null || di.m_timeonly)
				{
					m_resultSet.addElement(null);
					continue;
				}

				if(overlayDi == null || overlayDi.m_timeonly)
				{
					m_resultSet.addElement(null);
					continue;
				}

				// This is the raw difference of the fields with no getTAEP() scaling. For example,
				// a close of 105 against an overlay close of 100 gives 5.
				long result = di.m_close - overlayDi.m_close;
				m_resultSet.addElement(new Long(result));
			}

			break;

			// open interest
			case FXTAConst.OI:
			for(int i = 0; i < dataSetSize; i++)
			{
				di = (BasicDataItem)dataSet.elementAt(i);
				overlayDi = (BasicDataItem)overlayDs.elementAt(i);

				if(di == null || di.m_timeonly)
				{
					m_resultSet.addElement(null);
					continue;
				}

				if(overlayDi == null || overlayDi.m_timeonly)
				{
					m_resultSet.addElement(null);
					continue;
				}

				long result = di.m_openInterest - overlayDi.m_openInterest;
				m_resultSet.addElement(new Long(result));
			}

			break;

			// yield
			case FXTAConst.YIELD:
			for(int i = 0; i < dataSetSize; i++)
			{
				di = (BasicDataItem)dataSet.elementAt(i);
				overlayDi = (BasicDataItem)overlayDs.elementAt(i);

				if(di == null || di.m_timeonly)
				{
					m_resultSet.addElement(null);
					continue;
				}

				if(overlayDi == null || overlayDi.m_timeonly)
				{
					m_resultSet.addElement(null);
					continue;
				}

				long result = di.m_yield - overlayDi.m_yield;
				m_resultSet.addElement(new Long(result));
			}

			break;

			// custom records
			case FXTAConst.USER_DEFINED:
			for(int i = 0; i < dataSetSize; i++)
			{
				// Custom records carry no time-only flag, so only a null on either side gives a
				// gap.
				if(dataSet.elementAt(i) == null || overlayDs.elementAt(i) == null)
				{
					m_resultSet.addElement(null);
					continue;
				}

				long result = ((CustomRecord)dataSet.elementAt(i)).m_value - ((CustomRecord)overlayDs.elementAt(i)).m_value;
				m_resultSet.addElement(new Long(result));
			}

			break;
		}

		computeMinMax();
	}
}

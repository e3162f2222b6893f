/*
 * Computes the percentage distance of each close from its exponential average and keeps the
 * extremes of that series. compute() fills m_resultSet with one scaled long per bar and records
 * the extremes in this class's own max and min fields through setMax() and setMin(). It finishes
 * with computeMinMax(). Element 0 of the params vector gives the period, and element 1 gives the
 * colour, which is stored both as the foreground colour and as the DI colour.
 */
package com.zalrilio.chart.TA;

import java.awt.Color;
import java.util.Vector;

public class StudyDI extends ChartLineType
{
	/*
	 * DI = (close - ema(close))/ema(close)*100
	 * ema = exponential moving average of the close over N periods
	 */
    private Color diColor;
	/**
	 * These hold the extremes of the last computed series. They start at the opposite ends of the
	 * long range and are only overwritten when compute() gets past its early checks.
	 */
	private long max = Long.MIN_VALUE;
	private long min = Long.MAX_VALUE;

	public StudyDI(StudyInterFace graphicsContext,DataSet dataSet, Vector params, Vector factors)
	{
		super(graphicsContext, dataSet, params, factors);

		setPriceGroup(false);			// this study is not in price group
		setDisplayName("DI ");
		setEnlargeDecimal(3);			// percent * 100 * 10^3
		setDecimals(5);			// the decimals those values carry
		setFixedDecimal(true);	// keep the number of decimals fixed
		
        m_resultSet = new Vector();
	}



    public Color getDIColor() 
	{
		return diColor;
	}

    public void setDIColor(Color c) 
	{
		this.diColor = c;
	}

    public long getMax() 
	{
		return max;
	}

    public void setMax(long m) 
	{
		max = m;
	}

    public long getMin() 
	{
		return min;
	}

    public void setMin(long m) 
	{
		min = m;
	}

	public synchronized void compute() 
     {
		// A result is published only at the end, so any early return leaves m_resultSet null even
		// though the constructor created an empty vector.
		m_resultSet = null;
		resetMinMax();

		
		DataSet dataSet = getDataSet();
		if (dataSet == null)
			return;

		Vector v = dataSet.getDataSet();
		if (v.isEmpty())
			return;

		// setup parameters

		Vector param = getParams();
		int p = 0;

		if (param != null)
		{
			Color fg = (Color)param.elementAt(1);
			this.setFgColor(fg);
			this.setDIColor(fg);
			p = ((Integer)(param.elementAt(0))).intValue();
		}

		setLegend(getDisplayName() + " : " + p);

		// too few data points, do not compute anything
		if (v.size() <= p)
			return;

		Vector dRangeV = new Vector();
		dRangeV.setSize(v.size());

		
		Vector data = new Vector();
		data=null;
		
		Vector xV = null;
		Vector eV = null;
		
		BasicDataItem item = null;

		int type = dataSet.getDataFormat();

		switch (type)
		{
			case FXTAConst.HLCV:
			case FXTAConst.OHLCV:
			case FXTAConst.OHLC:
			case FXTAConst.HLC:
				
			{
				xV = new Vector();
				xV.setSize(v.size());
				
				for (int i = 0; i < v.size(); i++)
				{
					item = (BasicDataItem)v.elementAt(i);
					if (item == null || item.m_timeonly == true)
						xV.setElementAt(null,i);
					else
					{
						// Closes are scaled by getTAEP() and truncated to long before averaging.
						long diff = (long)(((item.m_close*getTAEP()))); 
						xV.setElementAt(new Long(diff), i);
					}
				}
				
				eV = Utility.computeEMA(xV,p);

				// compute dRange(i)
				for (int i = 0; i < eV.size(); i++)
				{

					if ((xV.get(i) != null) && (eV.get(i) != null))
						{
						double value, average, ratio, percent;
						
						value=((Long)xV.get(i)).doubleValue();
						average=((Long)eV.get(i)).doubleValue();
						
						// Example: a scaled close of 1050 against an average of 1000 gives ratio
						// 0.05, which is 5 percent. The extra factor 100 makes it 500, which is
						// then multiplied by getEnlargeValue() and rounded.
						ratio=(value-average)/average;
						percent=ratio*100.0;   // keep 2 digits of the percentage: 100.00 --> 10000
						percent=percent*100;
						long lVal = Math.round(percent  * getEnlargeValue());
						dRangeV.setElementAt(new Long(lVal), i);
					}
					else
						dRangeV.setElementAt(null,i);
				}

				// If the final entry has no value, compute() returns with no result and without
				// calling computeMinMax(). Otherwise that entry seeds max and min, and the loop
				// widens them over every other non-null entry.
				if ((dRangeV.elementAt(dRangeV.size()-1))==null)
					return;
				
				max = ((Long)dRangeV.elementAt(dRangeV.size()-1)).longValue();
				min = ((Long)dRangeV.elementAt(dRangeV.size()-1)).longValue();


				for(int i = 0; i < dRangeV.size()-1; i++)
					{
						if (dRangeV.elementAt(i)!=null)
							{
							if (max < ((Long)dRangeV.elementAt(i)).longValue())
									setMax(((Long)dRangeV.elementAt(i)).longValue());
							if (min > ((Long)dRangeV.elementAt(i)).longValue())
									setMin(((Long)dRangeV.elementAt(i)).longValue());
							}
					}	

				m_resultSet = dRangeV;
			}
			break;

			default:
				// Other data formats leave m_resultSet null but still reach computeMinMax().
				break;
		}

		// at the end, compute the min/max of the result set for easy access later
		computeMinMax();

	}

}

/*
 * Computes a directional movement study as three series, all longs carrying two extra decimal
 * digits: DI+ in m_resultSet, DI- in resultSet2 and ADX in resultSet3. compute() builds per-bar
 * directional moves and true range, smooths them with Utility.computeMEMA, derives DI and DX,
 * smooths DX into ADX, and records one max/min range spanning all three series. drawChart() plots
 * each series in its own colour through drawLineChart(), which maps all of them against that
 * shared range. getValue() formats the three values at a single index.
 */
package com.zalrilio.chart.TA;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Vector;

public class StudyDMI extends ChartLineType
{
	private Vector resultSet2;
	private Vector resultSet3;

	private Color dmPlusColor;
	private Color dmMinusColor;
	private Color adxColor;

	/**
	 * These fields hold the shared vertical range of all three series. compute() sets them and
	 * drawLineChart() reads them.
	 */
	private long max = Long.MIN_VALUE;
	private long min = Long.MAX_VALUE;

	public StudyDMI(StudyInterFace graphicsContext,DataSet dataSet, Vector params, Vector factors)
	{
		super(graphicsContext, dataSet, params, factors);

		setPriceGroup(false);			// this study is not in price group
		setDisplayName("DMI ");
		setDecimals(2); 	// make sure no. of decimals in label is 2
		setFixedDecimal(true);	// make sure no. of decimals is always 2
	}

	public Vector getResultSet2()
	{
		return resultSet2;
	}

	public Vector getResultSet3()
	{
		return resultSet3;
	}

	////////////////////////////////////////////////////////////////////
	// Description:
	//		This function returns the c1,c2,and c3 values of the specified index.
	//
	// Returns:
	//		c1,c2,and c3 values as a comma-separated string.
	//////////////////////////////////////////////////////////////////////
    public synchronized String getValue(int index)
	{
		String cValue = ""; 
		long tmp;
		
		Vector series1 =  getResultSet();
		if (series1 == null)
			return cValue;

		if (series1.isEmpty())
			return cValue;

		if (index < 0 || index >= series1.size() || series1.elementAt(index) == null)
			return cValue;

		tmp=((Long)(series1.elementAt(index))).longValue();
		int decimals = getDecimals();

		cValue=Utility.long2String(tmp, decimals);
				
		Vector series2 =  getResultSet2();

		if (series2.isEmpty())
			return cValue;

		if (index < 0 || index >= series2.size() || series2.elementAt(index) == null)
			return cValue;
		
		tmp=((Long)(series2.elementAt(index))).longValue();
		cValue=cValue+", "+Utility.long2String(tmp, decimals);
		
		Vector series3 =  getResultSet3();

		if (series3.isEmpty())
			return cValue;

		if (index < 0 || index >= series3.size() || series3.elementAt(index) == null)
			return cValue;
		
		tmp=((Long)(series3.elementAt(index))).longValue();
		cValue=cValue+", "+Utility.long2String(tmp, decimals);

		return cValue;	
		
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

	public Color getDMplusColor()
	{
		return dmPlusColor;
	}

	public void setDMplusColor(Color c)
	{
		dmPlusColor = c;
	}

	public Color getDMminusColor()
	{
		return dmMinusColor;
	}

	public void setDMminusColor(Color c)
	{
		dmMinusColor = c;
	}

	
	public Color getADXColor()
	{
		return adxColor;
	}

	public void setADXColor(Color c)
	{
		adxColor = c;
	}

	////////////////////////////////////////////////////////////////////
	// Description:
	//		This function determines the real end index.  In certain display modes,
	//		for example, the overlay mode, more garbage point may be possible.
	//		It may "force" the actual end index to be greater than the data
	//		set size, resulting in crash (esp. in line chart).
	//////////////////////////////////////////////////////////////////////
		
	protected int getRealEndIndex(Vector v)
	{
		int endIndex = getGraphicsContext().getEndIndex();
		int realEndIndex = v.size() - 1;

		if (endIndex > realEndIndex)
			return realEndIndex;
        else
            return endIndex;
    }
    
	// override
	public void drawLineChart(Graphics g, Vector v, Color color)
	{
		if (v == null)
			return;
		if (v.isEmpty())
			return;

		Color saveColor = g.getColor();
		g.setColor(color);

		Rectangle chartRect = getChartRect(getGraphicsContext().getIndicatorChartPaneRect(this));

		int startIndex = getGraphicsContext().getStartIndex();
		int endIndex = getGraphicsContext().getEndIndex();
		int realEndIndex = getRealEndIndex(v);

		long data;
		long prevData = 0;
		int x, y;				// for visual x,y
		int xx = -1, yy = -1;
		long localMax = getMax();
		long localMin = getMin();
		boolean first = true;

		// Null entries are skipped without breaking the line, so a gap is bridged by a segment
		// from the last plotted point to the next. x is mapped with the unclamped end index so the
		// spacing matches the visible range.
		for (int i = startIndex; i <= realEndIndex; i++)
		{
			if (v.elementAt(i) != null)
			{
				data = ((Long)(v.elementAt(i))).longValue();

				x = mapXValue(i, chartRect, startIndex, endIndex);
				// The study's own max and min are passed in, so DI+, DI- and ADX share one
				// vertical scale.
				y = mapYValue(chartRect, data, localMax, localMin);

				if (first == true)
					first = false;
				else
					g.drawLine(xx, yy, x, y);

				xx = x;
				yy = y;
			}
		}

		g.setColor(saveColor);
	}

	// override
	public void drawChart(Graphics g)
	{
		// DI+ is drawn first, then DI-, then ADX, so ADX lies on top where the lines cross.
		drawLineChart(g, getResultSet(), getDMplusColor());
		drawLineChart(g, getResultSet2(), getDMminusColor());
		drawLineChart(g, getResultSet3(), getADXColor());
	}

	public synchronized void compute() 
    {
        /*
		 * DI+ = smoothed DM+ / smoothed TR * 100
		 * DI- = smoothed DM- / smoothed TR * 100
		 * ADX = smoothed |DI+ - DI-| / (DI+ + DI-) * 100
		 * Smoothing is done with Utility.computeMEMA over p periods.
		 */
		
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
			// Element 0 is the period. Elements 1 to 3 are the DI+, DI- and ADX colours, and
			// element 1 also becomes the foreground colour.
			p = ((Integer)(param.elementAt(0))).intValue();
			setFgColor((Color)param.elementAt(1));
		}

		setLegend(getDisplayName() + " : " + p);

		setDMplusColor((Color)getParams().elementAt(1));
		setDMminusColor((Color)getParams().elementAt(2));
		setADXColor((Color)getParams().elementAt(3));

		if (v.size() == 0)
			return;
		
		
		int type = dataSet.getDataFormat();

		// All three results are replaced with fresh vectors before the format check, so an
		// unsupported format leaves them empty when the Error is thrown.
		m_resultSet = new Vector();
		resultSet2 = new Vector();
		resultSet3 = new Vector();
		
		double DMIplusS = 0;
		double DMIminusS =0;

		switch (type)
		{
            case FXTAConst.HLCV:
            case FXTAConst.OHLCV:
			case FXTAConst.OHLC:
            case FXTAConst.HLC:
				
			{
				BasicDataItem item = null;

				Vector xV = new Vector();
				Vector eV = new Vector();
				Vector dRangeV = new Vector();
				Vector dxV = new Vector();

								
				double high = 0;
				double low = 0;
				double close = 0;

				// generate DM+ (xV), DM- (eV) and TR (dRangeV)
				for (int i = 0; i < v.size() - 1; i++)
				{
					// Each bar is paired with the next entry in the vector, so the move vectors
					// hold one entry fewer than the data set. A missing or time-only bar on either
					// side puts null into all three vectors.
					item = (BasicDataItem)v.elementAt(i);
					BasicDataItem prev = (BasicDataItem)v.elementAt(i + 1);
					if (item == null || item.m_timeonly || prev == null || prev.m_timeonly)
					{
						xV.addElement(null);
						eV.addElement(null);
						dRangeV.addElement(null);
					}
					else
					{
						high=item.m_high;
						low=item.m_low;
						close=item.m_close;
						
						// against the previous (older) bar; DM- is kept as low - previous low here
						double dmPlus = item.m_high - (double)prev.m_high;
						double dmMinus = item.m_low - (double)prev.m_low;
						 
						// True range here is the largest of high-low, high-close and close-low of
						// the same bar. For example, high 110, low 100 and close 105 give 10.
						double tr =high-low;
						if (tr < high-close)
							tr = (double)high-close;
						if (tr < close-low)
							tr = (double)close-low;

						xV.addElement(new Long((long)dmPlus)); //set	 DMI +
						eV.addElement(new Long((long)dmMinus));	 //set	DMI -
						dRangeV.addElement(new Long((long)tr)); //set TR into dRangeV		
					}
				}

				for(int i =0; i < dRangeV.size(); i++)
				{
					if((dRangeV.elementAt(i) !=null) && (xV.elementAt(i) !=null) && (eV.elementAt(i) !=null))
					{
						double f_temp = ((Long)xV.elementAt(i)).doubleValue();
						double s_temp = ((Long)eV.elementAt(i)).doubleValue();

						// The status decides which move survives. Status 1 keeps DM+ and zeroes
						// DM-; status 2 zeroes DM+ and stores the fall of the low as a positive
						// DM-; status 3 zeroes both. Examples: DM+ 5 with DM- -3 gives 1, since 5
						// > 3. DM+ -2 with DM- -4 gives 2, and DM- becomes 4. DM+ -1 with DM- 2
						// gives 3, and so do equal opposite moves such as 3 and -3.
						int status = 0;
					
						if (f_temp > 0 && s_temp > 0)
							status = 1;
						else if (f_temp < 0 && s_temp < 0)
							status = 2;
						else if (f_temp <= 0 && s_temp >= 0)
							status = 3;
						else
						{
							if(f_temp > -s_temp)
								status = 1;
							else if (f_temp < -s_temp)
								status = 2;
							else
								status = 3;								
						}
						 
						switch (status)
						{
							case 1:
								eV.setElementAt(new Long(0),i);
								break;
							case 2:
								xV.setElementAt(new Long(0),i);
								eV.setElementAt(new Long((long)(-s_temp)),i);
								break;
							case 3:
								xV.setElementAt(new Long(0),i);
								eV.setElementAt(new Long(0),i);
								break;
						}
					}
				}		

				Vector dVPlusV = new Vector(); 
					
				dVPlusV = Utility.computeMEMA(dRangeV,p);  // smoothed TR
				Vector dVMinusV = Utility.computeMEMA(xV,p);  // smoothed DM+
				Vector dVXV = Utility.computeMEMA(eV,p);  // smoothed DM-

				// The smoothed true range drives this loop. Where it is null, all outputs are
				// null; where it is zero, DI+, DI- and DX are all stored as 0 to avoid dividing by
				// zero.
				for (int i = 0; i < dVPlusV.size(); i++)
				{
					if (dVPlusV.elementAt(i) == null)
					{
						m_resultSet.addElement(null);
						resultSet2.addElement(null);
						dxV.addElement(null);
					}
					else
					{
						double dVPlus = ((Long)(dVPlusV.elementAt(i))).doubleValue();

						if (dVPlus != 0)
						{
							DMIplusS = ((Long)(dVMinusV.elementAt(i))).doubleValue();
							DMIminusS = ((Long)(dVXV.elementAt(i))).doubleValue();

							// Multiplying by 10000 gives a percentage with two extra digits. For
							// example, smoothed DM+ 30 over smoothed TR 120 gives 2500, that is 25
							// percent.
							double temp1 = DMIplusS*10000 /dVPlus; 
							m_resultSet.addElement(new Long((long)(temp1)));
							
							double temp2 = DMIminusS*10000 /dVPlus;
							resultSet2.addElement(new Long((long)(temp2)));

							double diffAbs , dx;

							diffAbs=Math.abs(temp1-temp2)*10000;
							// DX is the absolute difference of the DI values over their sum, times
							// 10000. For example, DI+ 2500 and DI- 1500 give 1000*10000/4000 =
							// 2500. When both DI values are 0 the quotient is NaN, and the long
							// cast stores 0.
							dx=diffAbs/(temp1+temp2);
							 
							dxV.addElement(new Long((long)dx));				
						}
						else
						{
							m_resultSet.addElement(new Long(0)); // clear DIPlus
							resultSet2.addElement(new Long(0));
							dxV.addElement(new Long(0));
						}
					}
				}	

				// smooth DX into ADX
				resultSet3 = Utility.computeMEMA(dxV,p);

				// find max and min over all three series
				boolean bFirst = true;
				// The first non-null DI+ value seeds max and min, and the DI- and ADX values then
				// only widen that range. If DI+ has no values at all, the fields keep whatever
				// they held before.
				for (int i = 0; i < m_resultSet.size(); i++)
				{
					if (m_resultSet.elementAt(i) != null)
					{
						if (bFirst)
						{
							bFirst = false;
							max = ((Long)m_resultSet.elementAt(i)).longValue();
							min = ((Long)m_resultSet.elementAt(i)).longValue();
						}
						
						else
						{
							if (max < ((Long)m_resultSet.elementAt(i)).longValue())
								setMax(((Long)m_resultSet.elementAt(i)).longValue());
							if (min > ((Long)m_resultSet.elementAt(i)).longValue())
								setMin(((Long)m_resultSet.elementAt(i)).longValue());
						}
					}
				}
				
				for (int i = 0; i < resultSet2.size(); i++)
				{
					if ((resultSet2.elementAt(i) != null))
					{
						if (max < ((Long)resultSet2.elementAt(i)).longValue())
								setMax(((Long)resultSet2.elementAt(i)).longValue());
						if (min > ((Long)resultSet2.elementAt(i)).longValue())
								setMin(((Long)resultSet2.elementAt(i)).longValue());
					}
				}
				
				for (int i = 0; i < resultSet3.size(); i++)
				{
					if ((resultSet3.elementAt(i) != null))
					{
						if (max < ((Long)resultSet3.elementAt(i)).longValue())
								setMax(((Long)resultSet3.elementAt(i)).longValue());
						if (min > ((Long)resultSet3.elementAt(i)).longValue())
								setMin(((Long)resultSet3.elementAt(i)).longValue());
					}
				}

				// at the end, compute the min/max of the result set for easy access later
				computeMinMax();
				
				// Returning here keeps the supported formats out of the default branch, which
				// throws an Error for any other format.
				return;
			}

			default:
				throw new Error("DMI - Invalid data type for dataSet");
		}
	}

	
    // This is a method for debug to print DMI data to file.
	public void printResult()
	{
		// Writes one line per index of the DI+ series to a file named after the trimmed display
		// name in the working directory, for example DMI.txt. Each line lists whichever DI+, DI-
		// and ADX values are present. Any exception is printed, and the file name is reported on
		// standard output.
		String currentDir = System.getProperty("user.dir");
		String fileName = currentDir + System.getProperty("file.separator") + getDisplayName().trim() + ".txt";
		PrintWriter out;
		try
		{
			Vector v = getResultSet();
			Vector v2 = getResultSet2();
			Vector v3 = getResultSet3();
			
			if (v == null)
				return;

			out = new PrintWriter(new FileWriter(fileName));

			out.println(getDisplayName().trim());

			for (int j = 0; j < v.size(); j++)
			{
				out.print("Element[" + j +"] = ");
		
				if (v.elementAt(j) != null)
					out.print(" un:" + ((Long)v.elementAt(j)).longValue());
		
				if (v2.elementAt(j) != null)
					out.print(", dn:" + ((Long)v2.elementAt(j)).longValue());
		
				if (v3.elementAt(j) != null)
					out.print(", dx:" + ((Long)v3.elementAt(j)).longValue());
		
				out.println();
			}
			out.flush();
			out.close();
		}
		catch(Exception e)
		{
			e.printStackTrace();
			System.out.println("Cannot open file - " +fileName);
		}
	}

}

package com.zalrilio.chart.TA;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Vector;

/** CCI */
public class StudyCCIX extends ChartLineType {

    private Color	cci1Color;
    private Color	cci2Color;
	private Vector	resultSet2;
	/**
	 * Start at the opposite extremes so any real value replaces them. compute reseeds both from
	 * the last CCI1 value on each successful run.
	 */
	private long	max = Long.MIN_VALUE;
	private long	min = Long.MAX_VALUE;


    // *************************************************************************
    // Constructors
    // *************************************************************************

    public StudyCCIX(StudyInterFace graphicsContext,		
							DataSet 		dataSet,		
							Vector 			params, 		
							Vector 			factors) 		
    {   super(graphicsContext, dataSet, params, factors);
        setPriceGroup(false);
		setDisplayName("CCIX "); 
        setDecimals(0);
		setFixedDecimal(true);
        m_resultSet = new Vector();
        resultSet2 = new Vector();
    }



	// *************************************************************************
    // accessor Methods
    // *************************************************************************

    public Color getCCI1Color() {
        return cci1Color;
    }
    public void setCCI1Color(Color c) {
        this.cci1Color = c;
    }

    public Color getCCI2Color() {
        return cci2Color;
    }
    public void setCCI2Color(Color c) {
        this.cci2Color = c;
    }

    /**
     * Values of the second line; getResultSet holds the first.
     */
    public Vector getResultSet2() {
        return resultSet2;
    }

    public long getMax() {
        return max;
    }
    public void setMax(long i) {
        this.max = i;
    }
    
    public long getMin() {
        return min;
    }
    public void setMin(long i) {
        this.min = i;
    }

    /**
     * Colours in drawing order: CCI1, then CCI2.
     */
    public Color[] getColor() {
        Color[] vc = {cci1Color, cci2Color};
		return vc;
    }



	// *************************************************************************
    // A public method to return the values at a data index as text
    // *************************************************************************

	public synchronized String getValue(int dataIndex) 
	{	String strValue = "";
		// Returns "" when nothing is computed or the index has no CCI1 value. CCI2 is appended
		// only when it also has a value at that index.
		Vector resultSet;

		// Is there anything computed
		if ((resultSet = getResultSet()) == null) 
			return strValue;
		
		if (resultSet.isEmpty()) 
			return strValue;

		// Check the date index for a graph click action
		if (dataIndex >= 0
				&& dataIndex < resultSet.size()
				&& getResultSet().elementAt(dataIndex) != null) 
		{	// determine decimal places for index 
			long val = ((Long)getResultSet().elementAt(dataIndex)).longValue();
			int decimals = getDecimals();
			String value1 = "CCI1: " + Utility.long2String(val, decimals);
			
			// resultSet2 is bounds-checked on its own, since its size is not tied to the first
			// result set.
			boolean errCondition =
					(dataIndex < 0	|
					 dataIndex >= getResultSet2().size());
		
			if (errCondition != false ||
				getResultSet2().elementAt(dataIndex) == null) 
			{	return value1;
			} 
		
			val = ((Long)getResultSet2().elementAt(dataIndex)).longValue();
			return value1 + ", CCI2: " + Utility.long2String(val, decimals);
		} 
		else 
		{	return strValue;
		}
	}



	// *************************************************************************
    // Draw methods
    // *************************************************************************


	protected int getRealEndIndex(Vector v)
	{	int endIdx = getGraphicsContext().getEndIndex();
		// Clamps the visible end index to the last index of v; an empty v gives -1 and nothing is
		// drawn.
		int vecEndIdx = v.size()-1;
		if (endIdx > vecEndIdx) 
			endIdx = vecEndIdx;
		return endIdx;
	}

	public void drawLineChart(Graphics g, 
						  Vector drawVector, 
						  Color chartColor) 
	{	// Draw the CCI line based on the computed values
		if (drawVector == null) return;
		if (drawVector.isEmpty()) return;
		
		// Save the current colour
		Color oldColor = g.getColor();
		
		// Set the colour to draw
		g.setColor(chartColor);

		// Get the indicator pane
		Rectangle pane = getGraphicsContext().getIndicatorChartPaneRect(this);
		// Get the height / width of this CCI chart
		Rectangle rect = getChartRect(pane);

		// Get the start index to draw the chart 
		int startIndex = getGraphicsContext().getStartIndex();

		// Get the end index of the data to draw
		int width =	getGraphicsContext().getEndIndex();
		
		// What is the last index to draw ?
		int endIndex = getRealEndIndex(drawVector);
		
		// Variables which will be used in drawing the chart. Start x, start y, 
		// end x and end y.
		int sx = 0, sy = 0, ex = 0, ey = 0;
		
		// A var for the current value to plot
		long currentVal = 0;
		
		// Null entries are skipped and the line joins the surrounding points. The first non-null
		// point only sets the start.
		boolean firstPass = true;	

		for (int i = startIndex; i <= endIndex; i++) {
			if (drawVector.elementAt(i) != null) {
				currentVal = ((Long)drawVector.elementAt(i)).longValue();

				// What is the current end x point in the chart window ?
				ex = mapXValue(i, rect, startIndex, width);

				// What is the current end y point in the chart window ?
				ey = mapYValue(rect, currentVal);
			  
				if (firstPass) {
					firstPass = false;
				} else {
					// Plot the point
					g.drawLine(sx, sy, ex, ey);
				}

                sx = ex;
                sy = ey;
			}
		}			  

		// Reset to the old colour
		g.setColor(oldColor);
	}



    // *************************************************************************
    // A public method to draw both CCI lines
    // ************************************************************************* 

    public void drawChart(Graphics g) 
    {   drawLineChart(g, getResultSet(), getCCI1Color());
		// CCI2 is drawn second, so it lies on top where the two lines cross.
		drawLineChart(g, getResultSet2(), getCCI2Color());
	}




	// *************************************************************************
    // Calculation Method
    // *************************************************************************

	public synchronized void compute() 
	{	/*
			Get dataSet & params & extract the slice price required
		*/	

		DataSet dataSet;
		// Unlike StudyCCI, the previous results are not cleared here, so every early return keeps
		// the last computed lines.
		if ( (dataSet = getDataSet()) == null) return;
		
		Vector dataSrc;
		if ((dataSrc = dataSet.getDataSet()).isEmpty()) return;
		Vector params = getParams();	
		int period1 = 0, period2 = 0;
		
		
		
        // params: period1 at index 0 and period2 at index 1 (Integers), CCI1 colour at index 2
        // (also the foreground colour), CCI2 colour at index 3.
        if( params != null )
        {   setFgColor((Color)params.elementAt(2));
			period1 = ((Integer)params.elementAt(0)).intValue();
			period2 = ((Integer)params.elementAt(1)).intValue();
			setCCI1Color((Color)params.elementAt(2));
			setCCI2Color((Color)params.elementAt(3));
		}


		// The display name ends in a space, so the legend reads e.g. "CCIX  : 14 , 20".
		setLegend(getDisplayName() + " : " + period1 + " , " + period2);

		// Both periods must be shorter than the data, or nothing is recomputed.
		if ( (dataSrc.size() <= period1) || (dataSrc.size() <= period2) ) return;

		/*
		Build vector of typical prices based on high, low and close
		*/
		Vector resultSet1 = new Vector();
		Vector resultSet2 = new Vector();
		Vector tp = new Vector();
		Vector smaVector1 = new Vector();
		Vector smaVector2 = null;
		int dataFormat;
		switch (dataFormat = dataSet.getDataFormat()) 
		{  case 1 		:
	   	   case FXTAConst.OHLCV 	:
	   	   case FXTAConst.OHLC 		: 
	   	   case FXTAConst.HLC 		: 
	   	   { // Get typical price from high, low and close
		   		for (int i=0;i<(dataSrc.size()-1);i++) 
				{	BasicDataItem cobj;
					if ((cobj = (BasicDataItem) dataSrc.elementAt(i)) == null || cobj.m_timeonly)
					{	tp.addElement(null);
						continue;
					}
			  
					// Scaled by 100 as in StudyCCI, so two more digits survive the truncation to
					// long.
					long close = cobj.m_close * 100L;
					long high = cobj.m_high * 100L;
					long low = cobj.m_low * 100L;
					double val = (double)(high + low + close) / 3.0; 
					tp.addElement(new Long((long)val));
				}

				// Get the average typical price 
				smaVector1 = Utility.computeSMA(tp, period1);

				// Compute CCI1
				double typicalPrice = 0;
				double MDx = 0;
				for (int i=0;i<smaVector1.size();i++) 
				{	if (smaVector1.elementAt(i) != null) 
					{	double average = ((Long)smaVector1.elementAt(i)).longValue();
						MDx = 0;
						for (int j=0;j<period1;j++) 
						{	typicalPrice = ((Long)tp.elementAt(j+i)).longValue();
				    		MDx += Math.abs(typicalPrice - average);
						}
						typicalPrice = ((Long)tp.elementAt(i)).longValue();

						// (tp - average) / (0.015 * mean deviation), then rounded. A window where
						// every price equals the average gives 0/0 = NaN, which rounds to 0.
						double value = (double)(typicalPrice - average) / (double)((MDx / period1) * 0.015);
	
						// Add the CCI value to the return vector
						resultSet1.addElement(new Long(Math.round(value)));
					} 
					else 
					{	resultSet1.addElement(null);
					}
				}
				
				// Get the average typical price 
				smaVector2 = Utility.computeSMA(tp, period2);

				// Compute CCI2	
				typicalPrice = 0;
				MDx = 0;
				for (int i=0;i<smaVector2.size();i++) 
				{	if (smaVector2.elementAt(i) != null) 
					{	double average = ((Long)smaVector2.elementAt(i)).longValue();
						MDx = 0;
						for (int j=0;j<period2;j++) 
						{	typicalPrice = ((Long)tp.elementAt(j+i)).longValue();
				    		MDx += Math.abs(typicalPrice - average);
						}
						typicalPrice = ((Long)tp.elementAt(i)).longValue();

						// Same as CCI1, but with the period2 average and window.
						double value = (double)(typicalPrice - average) / (double)((MDx / period2) * 0.015);
	
						// Add the CCI value to the return vector
						resultSet2.addElement(new Long(Math.round(value)));
					} 
					else 
					{	resultSet2.addElement(null);
					}
				}

				// initialize max and min with last value from CCI1
				if (resultSet1.elementAt(resultSet1.size() - 1) == null) return;
				// Seeding from the last CCI1 value means max and min never keep values from an
				// earlier run. If that value is null, the method has already returned and the
				// stored lines are unchanged.
				this.max = ((Long)resultSet1.elementAt(
							resultSet1.size() - 1)).longValue();
                min = ((Long)resultSet1.elementAt(
							resultSet1.size() - 1)).longValue();

        		// Get the max and min for CCI1
        		for (int i = 0; i < resultSet1.size() - 1; i++) {
        			if (resultSet1.elementAt(i) != null) {
        				if (max < ((Long)resultSet1.elementAt(i)).longValue())
        					setMax(((Long)resultSet1.elementAt(i)).longValue());
            			if (min > ((Long)resultSet1.elementAt(i)).longValue())
            				setMin(((Long)resultSet1.elementAt(i)).longValue());
        			}
        		}

        		// Get the max and min for CCI2
        		for (int i = 0; i < resultSet2.size() - 1; i++) {
        			// CCI2 widens the same range, so one scale fits both lines.
        			if (resultSet2.elementAt(i) != null) {
        				if (max < ((Long)resultSet2.elementAt(i)).longValue())
        					setMax(((Long)resultSet2.elementAt(i)).longValue());
            			if (min > ((Long)resultSet2.elementAt(i)).longValue())
            				setMin(((Long)resultSet2.elementAt(i)).longValue());
        			}
        		}

				// Replace the previous results with the CCI1 and CCI2 vectors
				m_resultSet.clear();
				// The old vector was emptied in place just above, so any caller still holding it
				// sees no values. The field now points at the new one.
				m_resultSet = resultSet1;
				this.resultSet2.clear();
				this.resultSet2 = resultSet2;


				break;
			}
			default : 
				// Other data formats are ignored and keep the previous results.
				break;
		} 
    }    
}

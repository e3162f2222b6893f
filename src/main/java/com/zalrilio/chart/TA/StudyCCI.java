package com.zalrilio.chart.TA;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Vector;

/** CCI */
public class StudyCCI extends ChartLineType {
    
    /**
     * Colour of the CCI line; compute sets it from params index 1 and drawChart draws with it.
     */
    private Color	cciColor;



    // *************************************************************************
    // Constructors
    // *************************************************************************

    public StudyCCI(StudyInterFace graphicsContext,		
							DataSet 		dataSet,		
							Vector 			params, 		
							Vector 			factors) 		
    {   super(graphicsContext, dataSet, params, factors);
        setPriceGroup(false);
		setDisplayName("CCI"); 
        // CCI values are stored as rounded whole numbers, so no decimal places are shown.
        setDecimals(0);
		setFixedDecimal(true);
        m_resultSet = new Vector();
    }



	// *************************************************************************
    // Mutator Methods
    // *************************************************************************

    public Color getCCIColor() {
        return cciColor;
    }
    public void setCCIColor(Color c) {
        this.cciColor = c;
    }

	/**
	 * Clamps the visible end index to the last index of v, so drawing never reads past the vector;
	 * an empty v gives -1 and nothing is drawn.
	 */
	protected int getRealEndIndex(Vector v)
	{	int endIdx = getGraphicsContext().getEndIndex();
		int vecEndIdx = v.size()-1;
		if (endIdx > vecEndIdx) 
			endIdx = vecEndIdx;
		return endIdx;
	}	



    // *************************************************************************
    // Draw methods
    // *************************************************************************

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
		
		// Null entries are skipped without breaking the line: the next non-null point is joined to
		// the last one drawn. The first non-null point only sets the start.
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
	

    public void drawChart(Graphics g) {
        drawLineChart(g, getResultSet(), getCCIColor());
    }
    

    public void drawYLabel(Graphics g) {
        Vector resultSet = getResultSet();
        if (resultSet == null)
            return;
        if (resultSet.isEmpty()) 
            return;
		
		// Save the current colour
		Color oldColor = g.getColor();

		g.setColor(getLabelColor());
			
		// Get the indicator pane rectangle
		Rectangle pane = getGraphicsContext().getIndicatorChartPaneRect(this);
		
		// Get this charts height / width
		Rectangle rect = getChartRect(pane);
			
		// Slightly enlarged area used to decide whether a level is visible
		Rectangle inRect = new Rectangle(rect);
		// Grow the test area by one pixel above and below, so a level that maps exactly onto the
		// top or bottom edge still counts as visible.
		inRect.y--;
		inRect.height += 2;

		// Get the start of the y labels to draw in the pane 
		int xOffset = pane.x + pane.width;

		// Get the end of the y label to draw in the pane
		int xEnd = xOffset + this.getYLabelBarWidth();            
            
		FontMetrics fm = g.getFontMetrics(getTextFont());
		// Every label is right-aligned to the widest y label width, so the five levels line up at
		// their right edge.
		int labelWidth = getMaxYLabelWidth(g, getDecimals());            

		String str;

		// Draw the 200 level
		int y200 = mapYValue(rect, 200.0); 
		// The x coordinate is fixed inside the rectangle, so only y decides. A level outside the
		// scaled range gets neither tick nor label.
		if (inRect.contains(inRect.x+1, y200)) {
			g.drawLine(xOffset, y200, xEnd, y200);
				
			// Draw the value
			str = "200";
			// Right-align the text: start after the separator plus labelWidth, minus this string's
			// width. Adding half of ascent minus descent to the baseline centres the digits on the
			// tick.
			int x = xEnd + this.getYLabelBarSeparator() + labelWidth - fm.stringWidth(str);
				g.drawString(str, x, y200+(fm.getAscent() - fm.getDescent())/2);
		}

		// Draw the -200 level
		int y_200 = mapYValue(rect, -200.0);
		if (inRect.contains(inRect.x+1, y_200)) {
			g.drawLine(xOffset, y_200, xEnd, y_200);
				
			// Draw the value
			str = "-200";
			int x = xEnd + this.getYLabelBarSeparator() + labelWidth - fm.stringWidth(str);
			g.drawString(str, x, y_200+(fm.getAscent() - fm.getDescent())/2);
		}

		// Draw the zero level
		int y0 = mapYValue(rect, 0.0); 
		if (inRect.contains(inRect.x+1, y0)) {
			g.drawLine(xOffset, y0, xEnd, y0);
				
			// Draw the value
			str = "0";
			int x = xEnd + this.getYLabelBarSeparator() + labelWidth - fm.stringWidth(str);
				g.drawString(str, x, y0+(fm.getAscent() - fm.getDescent())/2);
		}

		// Draw the 100 level
		int y100 = mapYValue(rect, 100.0);
		if (inRect.contains(inRect.x+1, y100)) {
			g.drawLine(xOffset, y100, xEnd, y100);
				
			// Draw the value
			str = "100";
			int x = xEnd + this.getYLabelBarSeparator() + labelWidth - fm.stringWidth(str);
			g.drawString(str, x, y100+(fm.getAscent() - fm.getDescent())/2);
		}

		// Draw the -100 level
		int y_100 = mapYValue(rect, -100.0); 
		if (inRect.contains(inRect.x+1, y_100)) {
			g.drawLine(xOffset, y_100, xEnd, y_100);
				
			// Draw the value
			str = "-100";
			int x = xEnd + this.getYLabelBarSeparator() + labelWidth - fm.stringWidth(str);
				g.drawString(str, x, y_100+(fm.getAscent() - fm.getDescent())/2);
		}

		// reset to the old colour
		g.setColor(oldColor);            
    }
    
    
    public void drawGrid(Graphics g) {
        Vector resultSet = getResultSet();
        if (resultSet == null)
            return;
        if (resultSet.isEmpty()) 
            return;
		
		// Save the current colour
		Color oldColor = g.getColor();
				
		// Set the grid colour
		g.setColor(getGridColor());		

		// Get the indicator pane rectangle
		Rectangle pane = getGraphicsContext().getIndicatorChartPaneRect(this);
		
		// Get this charts height / width
		Rectangle rect = getChartRect(pane);

		// Slightly enlarged area used to decide whether a level is visible
		Rectangle inRect = new Rectangle(rect);
		// Same one-pixel margin as drawYLabel, so a grid line is drawn exactly when its label is.
		inRect.y--;
		inRect.height += 2;
		int x1 = pane.x;
		int x2 = pane.x + pane.width;

		int y200 = mapYValue(rect, 200.0); 
		if (inRect.contains(inRect.x+1, y200))
			g.drawLine(x1, y200, x2, y200);
			
		int y0 = mapYValue(rect, 0.0); 
		if (inRect.contains(inRect.x+1, y0))
			g.drawLine(x1, y0, x2, y0);
			
		int y_200 = mapYValue(rect, -200.0); 
		if (inRect.contains(inRect.x+1, y_200))
			g.drawLine(x1, y_200, x2, y_200);
			
		int y_100 = mapYValue(rect, -100.0); 
		if (inRect.contains(inRect.x+1, y_100))
			g.drawLine(x1, y_100, x2, y_100);

		int y100 = mapYValue(rect, 100.0); 
		if (inRect.contains(inRect.x+1, y100))
			g.drawLine(x1, y100, x2, y100);
			
		// reset to the old colour
		g.setColor(oldColor);            
   }	   



	// *************************************************************************
    // Calculation Method
    // *************************************************************************

	public synchronized void compute() 
	{	/*
		reset minMax & resultSet
		*/
		m_resultSet = null;
		// m_resultSet is cleared first, so every early return below leaves no result and the draw
		// methods skip drawing.
		resetMinMax();

		DataSet dataSet;
		if ( (dataSet = getDataSet()) == null) return;
		
		Vector dataSrc;
		if ((dataSrc = dataSet.getDataSet()).isEmpty()) return;
		Vector params = getParams();
		int period = 0;
		
		
        if( params != null )
        {	// Get the foreground color of the CCI chart
            // params holds the period as an Integer at index 0 and the line colour at index 1;
            // other types fail the casts.
            Color c = (Color)params.elementAt(1);
			setFgColor(c);
			setCCIColor(c);
		
			// Get the number of periods
			period = ((Integer)params.elementAt(0)).intValue();	
        }
		
		// The legend reads e.g. "CCI : 20". It is set even when there is too little data to
		// compute.
		setLegend(getDisplayName() + " : " + period);

		// Need more data points than the period; otherwise the result stays null.
		if (dataSrc.size() <= period) return;

		
		/*
		Build vector of typical prices based on high, low and close
		*/
		Vector resultSet = new Vector();
		Vector tp = new Vector();
		Vector smaVector = new Vector();
		int dataFormat;
		switch (dataFormat = dataSet.getDataFormat()) 
		{  case 1 		:
	   	   case FXTAConst.OHLCV 	:
	   	   case FXTAConst.OHLC 		: 
	   	   case FXTAConst.HLC 		: 
	   	   { // Get typical price from high, low and close
		   		for (int i=0;i<(dataSrc.size()-1);i++) 
				{	BasicDataItem cobj;
					// Null or time-only items give a null typical price, keeping tp aligned index
					// for index with dataSrc.
					if ((cobj = (BasicDataItem) dataSrc.elementAt(i)) == null || cobj.m_timeonly)
					{	tp.addElement(null);
						continue;
					}
			  
					// Prices are scaled by 100 before averaging, so the truncation to long keeps
					// two more digits. High 110, low 91 and close 100 give (11000 + 9100 + 10000)
					// / 3 = 10033.33, stored as 10033.
					long close = cobj.m_close * 100L;
					long high = cobj.m_high * 100L;
					long low = cobj.m_low * 100L;
					double val = (double)(high + low + close) / 3.0; 
					tp.addElement(new Long((long)val));
				}

				// Get the average typical price 
				smaVector = Utility.computeSMA(tp, period);

				// Compute CCI
				double typicalPrice = 0;
				double MDx = 0;
				for (int i=0;i<smaVector.size();i++) 
				{	if (smaVector.elementAt(i) != null) 
					{	double average = ((Long)smaVector.elementAt(i)).longValue();
						MDx = 0;
						// Mean deviation: the sum of |tp - average| over tp entries i through
						// i+period-1, divided by period below.
						for (int j=0;j<period;j++) 
						{	typicalPrice = ((Long)tp.elementAt(j+i)).longValue();
				    		MDx += Math.abs(typicalPrice - average);
						}
						typicalPrice = ((Long)tp.elementAt(i)).longValue();

						// CCI = (tp - average) / (0.015 * mean deviation); 0.015 is the usual CCI
						// constant. E.g. tp 10000, average 9900 and mean deviation 50 give 100 /
						// 0.75 = 133.3, stored as 133. If every price in the window equals the
						// average, both sides are 0, so the result is NaN, which Math.round turns
						// into 0.
						double value = (double)(typicalPrice - average) / (double)((MDx / period) * 0.015);
	
						// Add the CCI value to the return vector
						resultSet.addElement(new Long(Math.round(value)));
					} 
					else 
					{	resultSet.addElement(null);
					}
				}
				m_resultSet = resultSet;

				computeMinMax();
				return;
			}
			default : 
				// Only formats 1 to 4 carry high, low and close; any other format is rejected with
				// an Error.
				throw new Error("CCI - Invalid data type for dataSet");
		} 
    }    
}

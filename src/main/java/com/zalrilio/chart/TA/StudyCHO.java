package com.zalrilio.chart.TA;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Vector;

/**
 * Plots the difference between a short and a long simple moving average of the StudyACD values.
 */
public class StudyCHO extends ChartLineType {

public StudyCHO(StudyInterFace graphicsContext,		
							DataSet 		dataSet,		
							Vector 			params, 		
							Vector 			factors) 		
{
    super(graphicsContext, dataSet, params, factors);
    setPriceGroup(false);
	setDisplayName("CHO "); 
    setDecimals(0);
	setFixedDecimal(true);
}
    
    
public void drawYLabel(Graphics g) {
    Vector resultSet = getResultSet();
    if (resultSet == null)
        return;
    if (resultSet.isEmpty()) 
        return;
		
	// Save the current colour
	Color oldColor = g.getColor();

	// Labels use the foreground colour, set from params index 2.
	g.setColor(getFgColor());
			
	// Get the indicator pane rectangle
	Rectangle pane = getGraphicsContext().getIndicatorChartPaneRect(this);
		
	// Get this charts height / width
	Rectangle rect = getChartRect(pane);
		
	// Get the start of the y labels to draw in the pane 
	int xOffset = pane.x + pane.width;

	// Get the end of the y label to draw in the pane
	int xEnd = xOffset + this.getYLabelBarWidth();            
            
	FontMetrics fm = g.getFontMetrics(getTextFont());

	// Draw the top line for high
	long max = getRealMax();
	// Unlike StudyCCI, these levels are drawn without a visibility check.
	int yMax = mapYValue(rect, max); 
	g.drawLine(xOffset, yMax, xEnd, yMax);
				
	// Draw the value of highest
	String str = Utility.long2MarketString(max);
	g.drawString(str, xEnd + this.getYLabelBarSeparator(), yMax+(fm.getAscent() - fm.getDescent())/2);
	// Measured so the zero label below can share the max label's right edge.
	int labelWidth = fm.stringWidth(str);

	// Draw the zero line
	int y0 = mapYValue(rect, 0.0);
	g.drawLine(xOffset, y0, xEnd, y0);
				
	// Draw the value, right-aligned with the max label
	str = Utility.long2MarketString(0L);
	int x = xEnd + this.getYLabelBarSeparator() + labelWidth - fm.stringWidth(str);
	g.drawString(str, x, y0+(fm.getAscent() - fm.getDescent())/2);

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

	// Horizontal extent of the grid lines
	int x1 = pane.x;
	int x2 = pane.x + pane.width;

	int yMax = mapYValue(rect, this.getRealMax());
	g.drawLine(x1, yMax, x2, yMax);
			
	int y0 = mapYValue(rect, 0.0); 
	g.drawLine(x1, y0, x2, y0);
			
	// reset to the old colour
	g.setColor(oldColor);            
}
    


public synchronized void compute() {
	/*
		reset minMax & resultSet
	*/
	resetMinMax();
	DataSet dataSet;
	if ( (dataSet = getDataSet()) == null) return;
		
	Vector dataSrc = dataSet.getDataSet();
	// The result set is replaced up front, so it holds only this run's values.
	m_resultSet = new Vector(dataSrc.size());
	Vector params = getParams();
	int shortPeriod = 0;
	int longPeriod = 0;
		
	    if( params != null )
	    {	shortPeriod = ((Integer)params.elementAt(0)).intValue();
	    	longPeriod = ((Integer)params.elementAt(1)).intValue();
	    	setFgColor((Color)params.elementAt(2));
	    }

	    // The legend shows the periods in params order, before the swap below.
	    setLegend(getDisplayName() + " : " + shortPeriod + ", " + longPeriod);


	/*
		build vector of ACD values
	*/
	Study cobj = new StudyACD(getGraphicsContext(), dataSet, null, null);
	// ACD is computed here on the same data set, with no params or colours.
	cobj.compute();
		
	Vector ACDVector = cobj.getResultSet();
		
	Vector shortSMA;
	Vector longSMA;

	// Swap so that shortPeriod <= longPeriod; the order given in params does not change the
	// result.
	if (shortPeriod > longPeriod) {
	    int tmp = shortPeriod;
	    shortPeriod = longPeriod;
	    longPeriod = tmp;
	}

	shortSMA = Utility.computeSMA(ACDVector, shortPeriod);
	longSMA = Utility.computeSMA(ACDVector, longPeriod);

    // An index gets a value only when both averages exist there. E.g. short 120 and long 100 give
    // 20.
    for (int i = 0; i < longSMA.size(); i++) {
        if (shortSMA.elementAt(i) == null || 
            longSMA.elementAt(i) == null) {
            m_resultSet.addElement(null);
        } else {
            long diff = ((Long)shortSMA.elementAt(i)).longValue() - 
                        ((Long)longSMA.elementAt(i)).longValue();
            m_resultSet.addElement(new Long(diff));
        }
    }
    computeMinMax();
	}
}

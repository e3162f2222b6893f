/*
 * Turns each record's volume into a Long in the result set and paints it as a bar rising from the
 * lowest volume, with matching grid lines and y-axis ticks. compute must run before drawing: it
 * rebuilds m_resultSet and refreshes the min and max that drawChart, drawGrid and drawYLabel read
 * through getRealMax and getRealMin. Grid and labels mark three levels: max, min and their
 * midpoint, with min dropped to 0 when it equals max. printResult writes the result set to a text
 * file.
 */
package com.zalrilio.chart.TA;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Vector;

import javax.swing.JLabel;

/****************************************************************************
 * ChartVolume Class
 * plots the volume of each record as a bar
 ****************************************************************************/
public class ChartVolume extends Study
{
/**
 * A Color in params slot 0 replaces the default green whenever compute or drawChart runs.
 */
public ChartVolume(StudyInterFace graphicsContext, DataSet dataSet, Vector params, Vector factors)
{
	super(graphicsContext, dataSet, params, factors);
	setFgColor(Color.green); // default color
	setDisplayName("Volume ");
	setDecimals(0);
	setFixedDecimal(true);
}//end ChartVolume


/**
 * The single-element array holds the current foreground colour.
 */
public Color[] getColor()
{Color[] color = {getFgColor()};	return color;}//end getColor()

public void drawYLabel(Graphics g)
{
	Vector resultSet = getResultSet();
	if(resultSet == null) return;
	if(resultSet.isEmpty()) return;
	Color originalColor = g.getColor();
	g.setColor(getLabelColor());	
	Rectangle paneRect = getGraphicsContext().getIndicatorChartPaneRect(this);
	Rectangle chartRect = getChartRect(paneRect);
	
	FontMetrics fm = g.getFontMetrics(getTextFont());

	//	draw the left side
	//	draw the max y label
	int x1 = paneRect.x + paneRect.width;
	int x2 = x1 + getYLabelBarWidth();
	long maxValue = getRealMax();
	int y = mapYValue(chartRect, maxValue);
	g.drawLine(x1, y, x2, y	); 
	String label = Utility.long2MarketString(maxValue);
	// Adding half of ascent minus descent centres the text vertically on the tick.
	g.drawString(label, x2 + getYLabelBarSeparator(),
		y + (fm.getAscent() - fm.getDescent()) / 2);
	int maxLabelWidth = fm.stringWidth(label);
	//	draw min y tick (the min label text is not drawn)
	long minValue = getRealMin();
	// Equal max and min would collapse the range, so min becomes 0; e.g. max = min = 500 puts
	// ticks at 500, 0 and 250.
	if(maxValue == minValue) minValue = 0;
	
	y = mapYValue(chartRect, minValue);
	g.drawLine(x1, y, x2, y);
	label = Utility.long2MarketString(minValue);
	int labelX = x2 + getYLabelBarSeparator();
	int minLabelWidth = fm.stringWidth(label);
	int minLabelHeight = fm.getAscent() - fm.getDescent();
	//	draw mid y label
	maxValue += minValue;
	maxValue /= 2;
	minValue = maxValue;
	y = mapYValue(chartRect, minValue);
	g.drawLine(x1, y, x2, y);
	label = Utility.long2MarketString(minValue);
	// Shifting by the max label's width minus this label's width right-aligns the mid label with
	// the max label.
	labelX += maxLabelWidth
		    - fm.stringWidth(label);
	y += (fm.getAscent() - fm.getDescent()) / 2;
	g.drawString(label, labelX, y);
	g.setColor(originalColor);
}

/**
 * Volume shows no x labels, value text or legend text, so these three overrides draw nothing.
 */
public void drawXLabel(Graphics g, boolean forcePriceGroup){return;}//end drawXLabel

public void drawValue(JLabel lValue){return;}//end drawValue

public void drawLegend(JLabel lLegend){return;}//end drawLegend

public void drawGrid(Graphics g)
{	
	Vector resultSet = getResultSet();
	if(resultSet == null) return;
	if(resultSet.isEmpty()) return;
	Color originalColor = g.getColor();
	g.setColor(getGridColor());	
	Rectangle paneRect = getGraphicsContext().getIndicatorChartPaneRect(this);
	Rectangle chartRect = getChartRect(paneRect);
	//draw the max value line
	int x1 = paneRect.x;
	int x2 = x1 + paneRect.width;
	long maxValue = getRealMax();
	int y = mapYValue(chartRect, maxValue);
	g.drawLine(x1, y, x2, y);
	//draw the min value line
	long minValue = getRealMin();
	// Same rule as the y labels: equal max and min put the lower line at 0, so the three grid
	// lines match the three ticks.
	if(maxValue == minValue) minValue = 0;
	y = mapYValue(chartRect, minValue);
	g.drawLine(x1, y, x2, y);
	//draw mid value line
	maxValue += minValue;
	maxValue /= 2;
	minValue = maxValue;
	y = mapYValue(chartRect, minValue);
	g.drawLine(x1, y, x2, y);
	g.setColor(originalColor);
}//end drawGrid


//	draw each volume as a bar rising from the minimum value
public void drawChart(Graphics g)
{
	Vector resultSet = getResultSet();
	if(resultSet == null) return;
	if(resultSet.isEmpty()) return;

	// parameters used for plot the chart (and grid lines and labels)
	Color originalColor = g.getColor();
	Vector params = getParams();
	// A non-null params must hold a Color at index 0, or the cast fails.
	if(params != null) setFgColor((Color)params.elementAt(0));
	g.setColor(getFgColor());
	setLegend(getDisplayName());
	
	Rectangle paneRect = getGraphicsContext().getIndicatorChartPaneRect(this);
	Rectangle chartRect = getChartRect(paneRect);	
	double delta_x = getDeltaWidth(chartRect);
	// startIndex comes from the graphics context rather than getStartIndex, and this walk runs
	// upward to endIndex; both being -1 means there is nothing to draw.
	int startIndex = getGraphicsContext().getStartIndex();	
	int endIndex = getRealEndIndex();
	if((startIndex == endIndex) & (startIndex == -1)) return;

	//draw chart
	int nWidth = 1;
	// Bars are one pixel narrower than their slot, e.g. delta_x 5.7 gives 5 - 1 = 4; slots of 2 px
	// or less get 1-px bars.
	if(delta_x > 2)
		nWidth = (int)delta_x - 1;	
	long max, min;
	max = getRealMax();	
	min = getRealMin();
	// iY is the baseline at the lowest volume, so each bar fills from its own level down to it and
	// the lowest volume gets height 0.
	int iY = mapYValue(chartRect, getRealMin(), max, min);
	for(int i = startIndex ; i <= endIndex; i++)
	{
		// Null entries are skipped but still keep their slot on the x axis.
		if(resultSet.elementAt(i) == null) continue;
		long volumei = ((Long)resultSet.elementAt(i)).longValue();
		int iX = mapXValue(i, chartRect, startIndex, endIndex);
		int yi = mapYValue(chartRect, volumei, max, min);
		g.fillRect(iX, yi, nWidth, iY - yi); 
	}//end for
	g.setColor(originalColor);
}//end drawChart


/**
 * min and max are reset first and recomputed only after every volume has been added; the method is
 * synchronized on this chart.
 */
public synchronized void compute()
{
	resetMinMax();
	DataSet dataSet;
	if((dataSet = getDataSet()) == null ) return;
	Vector volume	= dataSet.getDataSet();
	// m_resultSet is replaced before the format check, so an unsupported format leaves it empty
	// and then throws Error.
	m_resultSet = new Vector(volume.size());
	int df = dataSet.getDataFormat();
	Vector params = getParams();
	if(params != null) setFgColor((Color)params.elementAt(0));
	switch(df)
	{
		case FXTAConst.HLCV:
		case FXTAConst.OHLCV:
		case FXTAConst.CV:
		{
			// Index i of the result set matches index i of the data set, which drawChart relies on
			// when mapping x.
			for(int i = 0; i < volume.size(); i++)
			{
				long vi = ((BasicDataItem)volume.elementAt(i)).m_volume;
				m_resultSet.addElement(new Long(vi));
			}//end for
			computeMinMax();
			break;
		}
		default:
			throw new Error("Volume Chart Error - invalid data format for volume chart");
	}//end switch
}//end compute

public void printResult()
{
	// The file is named after the trimmed display name, e.g. "Volume", in the working directory,
	// and FileWriter overwrites any existing file.
	String userdir = System.getProperty("user.dir");
	String filename = userdir + System.getProperty("file.separator")
			+ getDisplayName().trim();
	try
	{
		PrintWriter out = new PrintWriter(new FileWriter(filename));
		out.println(getDisplayName().trim());
		Vector resultSet = getResultSet();
		for(int j = 0; j < resultSet.size(); j++)
		{
			if(resultSet.elementAt(j) == null) continue;
			
			long value =  ((Long)resultSet.elementAt(j)).longValue();
			// Lines look like Element[0]1500, with no separator before the value; null entries are
			// skipped, but later lines keep their original index.
			out.println("Element[" + j + "]" + value );
		}//end for
		out.flush();
		out.close();
		
	}
	catch(Exception e)
	{System.out.println("Cannot open file - " + filename);}
}//end printResult

}//end ChartVolume

/*
 * Shows traded volume as thin vertical bars, each at the x position of its bar's time, with axis
 * ticks at the maximum, minimum and midpoint of the visible range. compute() copies the data set's
 * items into a result set, folding them into 5, 15, 30 or 60 minute bars when the data set's
 * interval asks for that, and then resets the visible index range. getMax and getMin scan only
 * that visible range, and drawChart, drawGrid and drawYLabel all scale y from the bounds those two
 * return. Call compute() before drawing: each draw method returns early when the result set is
 * null or empty.
 */
package com.zalrilio.chart.TA;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Vector;

public class VolumeFixedTick extends ChartFixedTick
{
    
    public VolumeFixedTick(final StudyInterFace graphicsContext,
			   final DataSet dataSet, final Vector params, final Vector factors)
    {
	this(graphicsContext, dataSet, params, factors, false);
    }
    
    public VolumeFixedTick(final StudyInterFace graphicsContext,
			   final DataSet dataSet, final Vector params, final Vector factors, final boolean chartGroup)
    {
	super(graphicsContext, dataSet, params, factors, chartGroup);
	// Volume is its own scale, so it is marked as not sharing the price group; decimals are fixed
	// at zero because volumes are whole numbers.
	setPriceGroup(false);
	setDisplayName("Volume ");
	setDecimals(0);
	setFixedDecimal(true);
    }
    
    public String getValue(int anIndex)
    {
	Vector aVec;
	String returnString = "";
	if ((aVec = getResultSet()) == null)
	    {
		return returnString;
	    }
	if (aVec.isEmpty())
	    {
		return returnString;
	    }
	// Any index outside the result set gives an empty string rather than an exception, so callers
	// can probe positions past either end.
	if (anIndex < 0 | anIndex >= aVec.size())
	    {
		return returnString;
	    }
	returnString = Utility.long2String(((BasicDataItem) aVec.elementAt(anIndex)).m_volume, getDecimals());
	return returnString;
    }
    
    /**
     * The "real" bounds are the same values as getMax and getMin, because volume is not rescaled.
     */
    public long getRealMax()
    {
	return getMax();
    }
    
    public long getRealMin()
    {
	return getMin();
    }
    
    public long getMax()
    {
	long aMax = Long.MIN_VALUE;
	// The start index is the higher index and the real end index the lower one, so the loop below
	// counts down. A negative start means no visible range, and the neutral value is returned
	// unchanged.
	int aStartIndex = getStartIndex();
	int anEndIndex = getRealEndIndex();
	if (aStartIndex < 0)
	    {
		return Long.MIN_VALUE;
	    }
	Vector resultSet = getResultSet();
	for (int i = aStartIndex; i >= anEndIndex; i--)
	    {
		aMax = Math.max(aMax, ((BasicDataItem) resultSet.elementAt(i)).m_volume);
	    }
	return aMax;
    }
    
    public long getMin()
    {
	long aMin = Long.MAX_VALUE;
	int aStartIndex = getStartIndex();
	int anEndIndex = getRealEndIndex();
	if (aStartIndex < 0)
	    {
		return Long.MAX_VALUE;
	    }
	Vector resultSet = getResultSet();
	for (int i = aStartIndex; i >= anEndIndex; i--)
	    {
		aMin = Math.min(aMin, ((BasicDataItem) resultSet.elementAt(i)).m_volume);
	    }
	// When every visible volume is equal, for example 5, 5 and 5, the minimum would equal the
	// maximum and give a zero-height scale, so it drops to 0 and the axis spans 0 to 5.
	if (aMin == getMax())
	    {
		aMin = 0;
	    }
	return aMin;
    }
    
    public void drawYLabel(Graphics aGraphic)
    {
	Vector aVec;
	if ((aVec = getResultSet()) == null)
	    {
		return;
	    }
	if (aVec.isEmpty())
	    {
		return;
	    }
	
	Color oldColor = aGraphic.getColor();
	aGraphic.setColor(getLabelColor());
	Rectangle aRect = getGraphicsContext().getIndicatorChartPaneRect(this);
	Rectangle aChartRect = getChartRect(aRect);
	FontMetrics fm = aGraphic.getFontMetrics(getTextFont());
	
	int x1, x2;
	// Tick marks start at the pane's right edge and extend getYLabelBarWidth pixels into the label
	// margin; labels are centred on the tick by half of ascent minus descent.
	x1 = aRect.x + aRect.width;
	x2 = x1 + getYLabelBarWidth();
	long aVolume = getRealMax();
	int y = mapYValue(aChartRect, aVolume);
	aGraphic.drawLine(x1, y, x2, y);
	String strVolume = Utility.long2MarketString(aVolume);
	aGraphic.drawString(strVolume, x2 + getYLabelBarSeparator(), y + (fm.getAscent() - fm.getDescent()) / 2);
	int aMaxLabelWidth = fm.stringWidth(strVolume);
	
	
	aVolume = getRealMin();
	if (aVolume == getRealMax())
	    {
		aVolume = 0;
	    }
	
	y = mapYValue(aChartRect, aVolume);
	
	aGraphic.drawLine(x1, y, x2, y);
	
	// only the tick line is drawn for the minimum, no label
	strVolume = Utility.long2MarketString(aVolume);
	int anMinLabelWidth = fm.stringWidth(strVolume);
	
	
	// With a maximum of 1000 and a minimum of 200 the middle tick sits at 600.
	long aMiddleValue = (getRealMax() + aVolume) / 2;
	y = mapYValue(aChartRect, aMiddleValue);
	aGraphic.drawLine(x1, y, x2, y);
	
	// right-align the middle label with the maximum label
	strVolume = Utility.long2MarketString(aMiddleValue);
	anMinLabelWidth = fm.stringWidth(strVolume);
	// The label is shifted right by the difference in widths, so its right edge lines up with the
	// maximum label drawn above.
	int x = x2 + getYLabelBarSeparator() + (aMaxLabelWidth - anMinLabelWidth);
	aGraphic.drawString(strVolume, x, y + (fm.getAscent() - fm.getDescent()) / 2);
	
	aGraphic.setColor(oldColor);
	
	//end of drawYLabel
    }
    
    public void drawGrid(Graphics aGraphic)
    {
	Vector aVec;
	if ((aVec = getResultSet()) == null)
	    {
		return;
	    }
	if (aVec.isEmpty())
	    {
		return;
	    }
	
	Color oldColor = aGraphic.getColor();
	aGraphic.setColor(getGridColor());
	
	Rectangle aRect = getGraphicsContext().getIndicatorChartPaneRect(this);
	Rectangle aChartRect = getChartRect(aRect);
	
	
	int x1, x2, y;
	x1 = aRect.x;
	x2 = aRect.x + aRect.width;
	
	long aVolume = getRealMax();
	
	y = mapYValue(aChartRect, aVolume);
	aGraphic.drawLine(x1, y, x2, y);
	
	
	
	aVolume = getRealMin();
	if (aVolume == getRealMax())
	    {
		aVolume = 0;
	    }
	y = mapYValue(aChartRect, aVolume);
	
	aGraphic.drawLine(x1, y, x2, y);
	
        
	aVolume = (getRealMax() + aVolume) / 2;
	y = mapYValue(aChartRect, aVolume);
	
	
	aGraphic.drawLine(x1, y, x2, y);
	
	
	aGraphic.setColor(oldColor);
    }
    
    public void drawChart(Graphics aGraphic)
    {
	
	Vector aVec;
	if ((aVec = getResultSet()) == null)
	    {
		return;
	    }
	if (aVec.isEmpty())
	    {
		return;
	    }
	// A single item is not drawn, so at least two items are needed for any bars.
	if (aVec.size() == 1)
	    {
		return;
	    }
	
	
	Color oldColor = aGraphic.getColor();
	aGraphic.setColor(getFgColor());
	
	Rectangle aRect = getGraphicsContext().getIndicatorChartPaneRect(this);
        
	Rectangle aChartRect = getChartRect(aRect);
	
	
	int aStartIndex = getStartIndex();
	int anEndIndex = getRealEndIndex();
	
	
	int startTime = getStartTimeInSeconds();
	int endTime = getEndTimeInSeconds();
	
	long aMax = getMax();
	long aMin = getMin();
	// The baseline is the y of the range minimum; each bar is a 1-pixel-wide rectangle from its
	// volume's y down to this baseline.
	int anOriginalY = mapYValue(aChartRect, getRealMin(), aMax, aMin);//baseline of the volume bars
	
	for (int i = anEndIndex; i <= aStartIndex; i++)
	    {
		long aVal = (long) ((BasicDataItem) aVec.elementAt(i)).m_volume;
		long timeInSeconds = Utility.getTimeInSeconds(((BasicDataItem) aVec.elementAt(i)).m_time);
		// Items whose time falls outside the configured start and end times are skipped, so only
		// bars inside the time window are drawn.
		if (timeInSeconds >= startTime & timeInSeconds <= endTime)
		    {
			int x = mapTimeValue((int) timeInSeconds, aChartRect, startTime, endTime);
			int aNewY = mapYValue(aChartRect, aVal, aMax, aMin);
			aGraphic.fillRect(x, aNewY, 1, anOriginalY - aNewY);
		    }
	    }
	
	aGraphic.setColor(oldColor);
    }
    
    public void compute()
    {
	DataSet aDataSet;
	
	if ((aDataSet = getDataSet()) == null)
	    {
		return;
	    }
	Vector aVec = aDataSet.getDataSet();
	m_resultSet = new Vector();
	Vector aNewTempVec = new Vector();
	
	Vector someParams;
	if ((someParams = getParams()) != null)
	    {
		// The params vector must hold an Integer start time at position 0, an Integer end time at
		// 1 and a Color at 2.
		setStartTime(((Integer) someParams.elementAt(0)).intValue());
		setEndTime(((Integer) someParams.elementAt(1)).intValue());
		setFgColor(((Color) someParams.elementAt(2)));
	    }
	
	setLegend(getDisplayName());
	
	switch (aDataSet.getDataFormat())
	    {
		
	      case FXTAConst.HLCV:
	      case FXTAConst.OHLCV:
	      case FXTAConst.CV:
		// Only the HLCV, OHLCV and CV formats carry volume; for any other format the temporary
		// vector stays empty and every draw method then returns early.
		for (int i = 0; i < aVec.size(); i++)
		    {
			aNewTempVec.addElement(aVec.elementAt(i));
		    }
		
		break;
		
	      default:;
		
	    }//end of generation of tick volume vector
	
	switch (aDataSet.getInterval())
	    {
		
	      case FXTAConst.FIVE_MIN_INTERVAL:
		m_resultSet = Utility.convert2FiveMin(aNewTempVec);
		break;
		
	      case FXTAConst.FIFTEEN_MIN_INTERVAL:
		m_resultSet = Utility.convert2FifteenMin(aNewTempVec);
		break;
		
	      case FXTAConst.THIRTY_MIN_INTERVAL:
		m_resultSet = Utility.convert2ThirtyMin(aNewTempVec);
		break;
		
	      case FXTAConst.HOURLY_INTERVAL:
		m_resultSet = Utility.convert2Hourly(aNewTempVec);
		break;
		
	      default:
		m_resultSet = aNewTempVec;
		
	    }
	
	// The result set has just been replaced, possibly with fewer aggregated items, so the visible
	// index range is reset against it.
	setStartEndIndex();
	
    }
    
}

/*
 * Lets the user drag a rectangle over the chart area of an FXTAGraphics and turns its horizontal
 * extent into a narrower range of data indices. A press inside the chart area records the anchor
 * and drag end and sets the dragging flag; drags update the drag end; the release removes both
 * listeners, so each instance handles one gesture only. On release, either the current range is
 * kept or setNewStartEnd converts the bounding rectangle into new start and end indices, pushes
 * them to the chart and calls zoomCompleted. The chart is then sent a ZoomEvent. anchor and
 * dragEnd are changed in place and shared by the mapping, drawing and range code.
 */
package com.zalrilio.chart.TA;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

public class ZoomIn
{
    /**
     * Holds this instance; the inner handlers call back through it.
     */
    private ZoomIn self;
    
    private FXTAGraphics graphicsContext;
    private Color fgColor = Color.gray;
    private Color bgColor = Color.white;
    private boolean dragging = false;
    private Point anchor = new Point();
    private Point dragEnd = new Point();
    private PressHandler pressHandler = new PressHandler();
    private DragHandler dragHandler = new DragHandler();
    private int startIndex;
    private int endIndex;
    private int newStartIndex, newEndIndex;
    protected double m_anchorXValue;
    protected double m_anchorYValue;
    protected double m_dragEndXValue;
    protected double m_dragEndYValue;
    
    public ZoomIn(final FXTAGraphics aGraphicsContext)
    {
	// Listeners are registered at construction, so a new instance is live at once and stays live
	// until the next mouse release.
	self = this;
	setGraphicsContext(aGraphicsContext);
	addMouseListeners();
    }
    
    protected boolean contains(final Point aPoint)
    {
	boolean returnValue = false;
	Rectangle aRect;
	aRect = getGraphicsContext().getChartArea();
	if (aRect.contains(aPoint))
	    {
		returnValue = true;
	    }
	
	return returnValue;
    }
    
    // -------------- event handling stuff -------------------
    
    protected synchronized void mousePressed(final MouseEvent anEvent)
    {
	final Point aPoint = anEvent.getPoint();
	
	// Presses outside the chart area are ignored, which leaves dragging false for the release that
	// follows.
	if (!contains(aPoint))
	    {
		return;
	    }
	
	setAnchor(aPoint);
	setDragEnd(aPoint);
	setDragging(true);
	// Records the anchor and drag end in index and y-value terms, so zoomCommand can put them back
	// in pixels after the chart changes.
	findXYValues();
	return;
    }
    
    protected synchronized void mouseReleased(final MouseEvent anEvent)
    {
	
	Point aPoint = anEvent.getPoint();
	if (!contains(aPoint))
	    {
		// A release outside the chart reuses the last drag end, which mouseDragged only ever sets
		// to points inside the chart area.
		aPoint = getDragEnd();
	    }
        
	// A press outside the chart started no drag, so like a click it keeps the range.
	boolean pressed = isDragging();
	setDragging(false);
	
	removeMouseListeners();
        
	setDragEnd(aPoint);
	
	Point currentAnchor = getAnchor();
	
	// Releasing on the anchor pixel counts as a click and also keeps the current range.
	if (!pressed || ((aPoint.x == (int) currentAnchor.x) & (aPoint.y == (int) currentAnchor.y)))
	    {
		setOldStartEnd();
	    }
	else
	    {
		drawTool();
		setNewStartEnd();
	    }
        
	// Here startIndex holds the data set size, not the field. With size 100 and a new range of 20
	// to 49, the event carries value 50, extent 30 and maximum 100.
	int startIndex = getGraphicsContext().getBasicDataSet().getDataSet().size();
        
	ZoomEvent zoomEvent = new ZoomEvent(getGraphicsContext(),
					    startIndex - (newEndIndex + 1),
					    newEndIndex + 1 - newStartIndex, startIndex,
					    ZoomEvent.ZOOM_IN);
	getGraphicsContext().chartZoomed(zoomEvent);
    }
    
    protected synchronized void mouseDragged(final MouseEvent anEvent)
    {
	final Point aPoint = anEvent.getPoint();
	if (!contains(aPoint))
	    {
		return;
	    }
	
	setDragEnd(aPoint);
    }
    
    protected void findXYValues()
    {
	FXTAGraphics aGraphicsContext = getGraphicsContext();
	Rectangle aChartRect = aGraphicsContext.getChartArea();
	int aStartIndex = aGraphicsContext.getStartIndex();
	int anEndIndex = aGraphicsContext.getEndIndex();
	long aHighValue = aChartRect.height;
	long aLowValue = 0;
	Point anAnchor = getAnchor();
	Point aDragEnd = getDragEnd();
	
	m_anchorXValue = mapPointToXValue(anAnchor.x, aChartRect, aStartIndex, anEndIndex);
	m_anchorYValue = mapPointToYValue(anAnchor.y, aChartRect, aHighValue, aLowValue);
	m_dragEndXValue = mapPointToXValue(aDragEnd.x, aChartRect, aStartIndex, anEndIndex);
	m_dragEndYValue = mapPointToYValue(aDragEnd.y, aChartRect, aHighValue, aLowValue);
    }
    
    protected void zoomCommand(final String commandName)
    {
	FXTAGraphics aGraphicsContext = getGraphicsContext();
	Rectangle aChartRect = aGraphicsContext.getChartArea();
	int aStartIndex = aGraphicsContext.getStartIndex();
	int anEndIndex = aGraphicsContext.getEndIndex();
	long aHighValue = aChartRect.height;
	long aLowValue = 0;
        
	Point newAnchor = new Point();
	Point newDragEnd = new Point();
	
	newAnchor.x = mapXValue(m_anchorXValue, aChartRect, aStartIndex, anEndIndex);
	newAnchor.y = mapYValue(m_anchorYValue, aChartRect, aHighValue, aLowValue);
	newDragEnd.x = mapXValue(m_dragEndXValue, aChartRect, aStartIndex, anEndIndex);
	newDragEnd.y = mapYValue(m_dragEndYValue, aChartRect, aHighValue, aLowValue);
	
	if (isDragging())
	    {
		setAnchor(newAnchor);
		setDragEnd(newDragEnd);
	    }
    }
    
    protected double mapPointToXValue(final int xValue, final Rectangle aChartRect,
				      final int startIndex, final int endIndex)
    {
	// Index grows leftward from the right edge. With x 0, width 200 and indices 0 to 99, there are
	// 2 pixels per index, so x 160 maps to 0 + 40 / 2 - 1 = 19.
	double distancePerIndex = (double) aChartRect.width / (double) (endIndex - startIndex + 1);
	double xVal = startIndex + ((aChartRect.x + aChartRect.width - xValue) / distancePerIndex) - 1;
	return xVal;
    }
    
    protected double mapPointToYValue(final int yValue, final Rectangle aChartRect,
				      final long fromHighValue, final long fromLowValue)
    {
	int aLength = aChartRect.height;
	// With the high value equal to the pane height and the low value 0 this is 1, so the result is
	// the height minus the pixel offset from the top of the pane.
	double distancePerUnit = (double) (fromHighValue - fromLowValue) / aLength;
	double aNewYVal = fromHighValue - distancePerUnit * (yValue - aChartRect.y);//new Y Value(high and low)
	return aNewYVal;
    }
    
    protected int mapXValue(final double xVal, final Rectangle aChartRect,
			    final int startIndex, final int endIndex)
    {
	double distancePerIndex = (double) aChartRect.width / (double) (endIndex - startIndex + 1);
	// With x 0, width 200, indices 0 to 99 and xVal 19, this gives 200 - 2 * 19 + 1 = 163.
	double xValue = (double) ((aChartRect.x + aChartRect.width - distancePerIndex * (xVal - startIndex)) + 1);
	
	return (int) Math.round(xValue);
    }
    
    protected int mapYValue(final double yVal, final Rectangle aChartRect,
			    final long fromHighValue, final long fromLowValue)
    {
	int returnValue;
	
	double oldLength = fromHighValue - fromLowValue;
	// A zero-height value range maps every value to y 0 rather than dividing by zero.
	if (oldLength == 0)
	    {
		returnValue = 0;
	    }
	else
	    {
		double aNewY = fromHighValue - yVal;
		returnValue = (int) Math.round(aChartRect.y + aNewY / oldLength * aChartRect.height);
	    }
	
	return returnValue;
    }
    
    protected void setOldStartEnd()
    {
	
	int aNewStartIndex = getGraphicsContext().getStartIndex();
	int aNewEndIndex = getGraphicsContext().getEndIndex();
	
	setStartIndex(aNewStartIndex);
	setEndIndex(aNewEndIndex);
	// The new range is set equal to the current one, so the event fired afterwards describes the
	// unchanged view.
	setNewStartIndex(aNewStartIndex);
	setNewEndIndex(aNewEndIndex);
	
    }
    
    protected void setNewStartEnd()
    {
	
	//new start index
	int startIndex = getGraphicsContext().getStartIndex();
	setStartIndex(startIndex);
        
	//new end index
	int anEndIndex = getGraphicsContext().getEndIndex();
	setEndIndex(anEndIndex);
        
	Rectangle aRect = getGraphicsContext().getChartArea();
        
	//adjust aRect to the borders of the indicator pane
	Insets insets = getGraphicsContext().getPane(1).getInsets();
	Rectangle aRect1 = new Rectangle();
	aRect1.x = aRect.x + insets.left + 1;
	aRect1.y = aRect.y + insets.top + 1;
	aRect1.width = aRect.width - insets.left - insets.right - 2;
	aRect1.height = aRect.height - insets.top - insets.bottom - 2;
	aRect = aRect1;
	
	
	int numOfItems = (endIndex - startIndex + 1);
	double pixelsPerIndex = (double) aRect.width / numOfItems;
	
	int anAnchorX = aRect.x + aRect.width;
	
	Rectangle aZoomRect = getBoundingRect();
	int anAnchorXDiff = anAnchorX - aZoomRect.x - aZoomRect.width;
	int aDragEndXDiff = anAnchorX - aZoomRect.x;
        
	// The right edge of the rectangle gives the new start and its left edge the new end. With
	// indices 0 to 99 at 2 pixels per index, a rectangle 40 to 100 pixels left of the right edge
	// gives 20 and 0 + 50 - 1 = 49.
	newStartIndex = startIndex + (int) (anAnchorXDiff / pixelsPerIndex);
	newEndIndex = startIndex + (int) (aDragEndXDiff / pixelsPerIndex) - 1;
        
	//set to minimum size if too small
	int someMinSize = 9;
	FXTAGraphics g = getGraphicsContext();
	// A span under 9 is widened to 9 items. With size 100 and a start of 95, the range moves back
	// to 91 to 99; otherwise the end becomes start + 8, and both ends are then clamped to the data
	// set.
	if (newEndIndex - newStartIndex < someMinSize)
	    {
		int size = g.getBasicDataSet().getDataSet().size();
		if ((newStartIndex + someMinSize) > size)
		    {
			newStartIndex = size - someMinSize;
			newEndIndex = size - 1;
		    }
		else
		    {
			newEndIndex = newStartIndex + someMinSize - 1;
		    }
		
		if (newStartIndex < 0)
		    {
			newStartIndex = 0;
		    }
		if (newEndIndex > size - 1)
		    {
			newEndIndex = size - 1;
		    }
		
	    }
        
	getGraphicsContext().setStartIndex(newStartIndex);
	getGraphicsContext().setEndIndex(newEndIndex);
        
	getGraphicsContext().zoomCompleted();
    }
    
    /**
     * Applies a range given by the caller without any pixel mapping, then notifies the chart just
     * as a drag does.
     */
    public void setNewStartEnd(final int someStartIndex, final int someEndIndex, final int someNewStartIndex, final int someNewEndIndex)
    {
	//set the received parameters
	setStartIndex(someStartIndex);
	setEndIndex(someEndIndex);
	newStartIndex = someNewStartIndex;
	newEndIndex = someNewEndIndex;
	
	getGraphicsContext().setStartIndex(newStartIndex);
	getGraphicsContext().setEndIndex(newEndIndex);
        
	getGraphicsContext().zoomCompleted();
    }
    
    public Rectangle getBoundingRect()
    {
	Rectangle aReturnRect = new Rectangle();
	
	// The points are copied before reading, and the rectangle is normalised so its width and
	// height are non-negative whatever the drag direction.
	Point anAnchor = new Point(getAnchor());
	Point aDragEnd = new Point(getDragEnd());
	
	int oldX = (int) anAnchor.getX();
	int newX = (int) aDragEnd.getX();
	int oldY = (int) anAnchor.getY();
	int newY = (int) aDragEnd.getY();
	
	aReturnRect.x = oldX < newX ? oldX : newX;
	aReturnRect.y = oldY < newY ? oldY : newY;
	aReturnRect.width = Math.abs(oldX - newX);
	aReturnRect.height = Math.abs(oldY - newY);
	
	return aReturnRect;
    }
    
    public void drawTool()
    {
	FXTAGraphics aGraphicsContext = getGraphicsContext();
	Graphics aGraphic = aGraphicsContext.getGraphics();
	
	Color oldColor = aGraphic.getColor();
	boolean dragging = isDragging();
	
	if (dragging)
	    {
		// While a drag is in progress the rectangle is drawn in XOR mode, so drawing it again at
		// the same place erases it.
		aGraphic.setXORMode(getFgColor());
	    }
	else
	    {
		aGraphic.setColor(getFgColor());
	    }
	
	Rectangle aBoundingRect = getBoundingRect();
	
	aGraphic.drawRect(aBoundingRect.x, aBoundingRect.y, aBoundingRect.width, aBoundingRect.height);
	
	aGraphic.setColor(oldColor);
    }
    
    /**
     * Draws the rectangle in plain colour on a Graphics the caller supplies, rather than on one
     * taken from the chart.
     */
    public void drawTool(Graphics aGraphic)
    {
	Color oldColor = aGraphic.getColor();
	aGraphic.setColor(getFgColor());
	
	Rectangle aBoundingRect = getBoundingRect();
	aGraphic.drawRect(aBoundingRect.x, aBoundingRect.y, aBoundingRect.width, aBoundingRect.height);
        
	aGraphic.setColor(oldColor);
    }
    
    // ---------------- basic gets/sets--------------------------
    
    protected void setGraphicsContext(final FXTAGraphics g)
    {
	graphicsContext = g;
    }
    
    protected FXTAGraphics getGraphicsContext()
    {
	return graphicsContext;
    }
    
    protected boolean isDragging()
    {
	return dragging;
    }
    
    protected void setDragging(final boolean val)
    {
	dragging = val;
    }
    
    protected void setFgColor(final Color aColor)
    {
	fgColor = aColor;
    }
    
    protected Color getFgColor()
    {
	return fgColor;
    }
    
    protected void setBgColor(final Color aColor)
    {
	bgColor = aColor;
    }
    
    protected Color getBgColor()
    {
	return bgColor;
    }
    
    protected Point getAnchor()
    {
	return anchor;
    }
    
    protected void setAnchor(final Point aPoint)
    {
	// Coordinates are copied into the existing Point, so references returned by getAnchor see
	// later changes.
	anchor.x = aPoint.x;
	anchor.y = aPoint.y;
    }
    
    protected Point getDragEnd()
    {
	return dragEnd;
    }
    
    protected void setDragEnd(final Point aPoint)
    {
	dragEnd.x = aPoint.x;
	dragEnd.y = aPoint.y;
    }
    
    protected int getStartIndex()
    {
	return startIndex;
    }
    
    protected void setStartIndex(final int some)
    {
	startIndex = some;
    }
    
    protected int getEndIndex()
    {
	return endIndex;
    }
    
    protected void setEndIndex(final int some)
    {
	endIndex = some;
    }
    
    protected int getNewStartIndex()
    {
	return newStartIndex;
    }
    
    protected void setNewStartIndex(final int some)
    {
	newStartIndex = some;
    }
    
    protected int getNewEndIndex()
    {
	return newEndIndex;
    }
    
    protected void setNewEndIndex(final int some)
    {
	newEndIndex = some;
    }
    
    //inner classes
    
    private final class PressHandler extends MouseAdapter
    {
	/**
	 * The handlers hold the outer instance and forward each event to the synchronized methods, so
	 * press, drag and release never overlap.
	 */
	private ZoomIn zoomIn = ZoomIn.this;
	
	public void mousePressed(MouseEvent e)
	{
	    zoomIn.self.mousePressed(e);
	}
	
	public void mouseReleased(MouseEvent e)
	{
	    zoomIn.self.mouseReleased(e);
	}
    }
    
    private final class DragHandler extends MouseMotionAdapter
    {
	private ZoomIn zoomIn = ZoomIn.this;
	
	public void mouseDragged(MouseEvent e)
	{
	    zoomIn.self.mouseDragged(e);
	}
    }
    
    protected void addMouseListeners()
    {
	if (getGraphicsContext() == null)
	    {
		return;
	    }
	getGraphicsContext().addMouseListener(pressHandler);
	getGraphicsContext().addMouseMotionListener(dragHandler);
    }
    
    protected void removeMouseListeners()
    {
	if (getGraphicsContext() == null)
	    {
		return;
	    }
	// Removing the same handler objects that were added detaches this tool; once removed, no
	// further gesture reaches it.
	getGraphicsContext().removeMouseListener(pressHandler);
	getGraphicsContext().removeMouseMotionListener(dragHandler);
    }
    
}

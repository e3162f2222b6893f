package com.zalrilio.chart.TA;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

/**
 * Base for chart drawing tools. It tracks two end points, the anchor and the drag end, in pixels
 * and also as time and y values, so the tool can be redrawn at the same data position after the
 * chart is rescaled. A tool moves through INSTANTIATED, DRAWING, NORMAL, SELECTED, and MOVING or
 * RESIZING, driven by the mouse and arrow-key handlers below.
 */
public  abstract class Tool {

    
//indicate instantiated state, which means the tool is inflating
protected static final int INSTANTIATED = 0;
//indicate drawing state, which means the tool is drawing
protected static final int DRAWING = 1;
//indicate drawing channel state, which means the tool is drawing channel
protected static final int DRAWING_CHANNEL = 2;
//indicate resizing state, which means the tool has been selected, and the user
//is resizing it by mouse, or by keyboard arrow keys.
protected static final int RESIZING = 3;
//indicate moving state, which means the tool has been selected, and the user
//is moving it by mouse, or by keyboard arrow keys.
protected static final int MOVING = 4;
//indicate selected state, which means the tool has been selected
protected static final int SELECTED = 5;
//indicate normal state
protected static final int NORMAL = 6;	
/**
 * Selection by point uses a box four times this size, 16 by 16 pixels centred on the click.
 */
protected static final Dimension HOTSPOT_SIZE = new Dimension(4, 4);
//context refers to FXTAGraphics object
private ToolInterFace context;
/**
 * Always this. It is passed to the context's per-tool queries such as getChartRect and
 * getChartPaneRect.
 */
private Tool self;
//foreground color
private Color fgColor = Color.gray;
//background color
private Color bgColor = Color.white;
private Font font = FXTAGraphics.DEFAULT_FONT;		
/**
 * Holds one of the state constants above. The mouse and key handlers switch on it and ignore any
 * state they do not list.
 */
private int state = Tool.INSTANTIATED;
private boolean dragging = false;
//anchor point, which is the point where the mouse has been pressed
private Point anchor = new Point(-1, -1);
//dragEnd point, which is the point where the mouse has been dragged to
private Point dragEnd = new Point(-1, -1);
//the point where the mouse last resided
private Point fromPoint = new Point();
//the point where the mouse will move to
private Point toPoint = new Point();

//indicating the mouse position to be on moving spot.
protected static final int SELECTED_NONE = 0;
/**
 * Values of selectedPos. DRAGSTART and DRAGEND pick which end point a resize moves, and WHOLE
 * moves both.
 */
protected static final int SELECTED_WHOLE = 1;
protected static final int SELECTED_DRAGSTART = 2;
protected static final int SELECTED_DRAGEND = 3;  
private int selectedPos = Tool.SELECTED_NONE;

//step in y axis, used when key pressed.
protected int m_yStep = 0;		

//inner classes
private KeyHandler keyListener = new KeyHandler();
private MouseHandler mouseListener = new MouseHandler();
private MouseMotionHandler mouseMotionListener = new MouseMotionHandler();

//anchor point y axis value
protected double m_anchorYValue;
//drag end point y axis value
protected double m_dragEndYValue;
/**
 * Set by zoomCommand. It is false when either end time value has no x position on the current
 * chart.
 */
protected boolean m_bValidPoints = true;
//anchor point time value, time value is the value you can see in the x axis, like 1,2,3
//will be converted to date value for daily chart
protected long m_anchorTimeValue = -1;
//drag end point time value
protected long m_dragEndTimeValue = -1;
/**
 * Set from the context's total size on every zoomCommand call.
 */
protected int m_totalSize = -1;

/**
 * Mouse listeners are attached to the context here, so a new tool receives mouse events at once.
 * Key events arrive only after addKeyListener is called.
 */
public Tool(ToolInterFace context) {
    super();
    //preserve the self reference
    self = this;
    //setup the fx tags graphics context, the panel object,
    //on which the tool will draw
    setGraphicsContext(context);
    //add the mouse listener and mouse motion listener to the panel
    addListeners();
}

/**
 * this constructor also handles the initial mouse press
 * @param context
 * @param mEv
 */
public Tool(ToolInterFace context, MouseEvent mEv) {
    // The forwarded press starts drawing only when it falls inside the chart pane, since
    // mousePressed ignores other points in INSTANTIATED state.
    this(context);
    //trigger mouse pressed event
    mousePressed(mEv);
}

protected abstract void drawTool();

protected abstract void drawTool(Graphics g);

protected abstract void eraseTool();

protected abstract void drawHotSpot();

protected abstract void drawHotSpot(Graphics g);

protected abstract void eraseHotSpot();

protected abstract boolean isPointInRegion(Point point);

protected abstract boolean isPointInResizeSpot(Point point);

protected abstract boolean isPointInMoveSpot(Point point);

/**
 * set the tool to be selected state when it is selected
 * @param clickPoint
 * @return
 */
protected boolean setSelected(Point clickPoint) {
    boolean bSelected = false;
    //x and y coordinate make up a start point (from-point)
    //used to tell whether the hot spot contains start point
    Rectangle fromRegion = new Rectangle(clickPoint.x - HOTSPOT_SIZE.width * 2, clickPoint.y - HOTSPOT_SIZE.height * 2, HOTSPOT_SIZE.width * 4, HOTSPOT_SIZE.height * 4);
    //get anchor point
    Point anchor = getAnchor();
    //get dragEnd point
    Point dragEndPoint = getDragEnd();
    //following three lines compute line slope
    //get anchor-drag end point line slope
    double anchorDragSlope = Math.abs((double) (dragEndPoint.y - anchor.y) / (dragEndPoint.x - anchor.x));
    //get anchor-mouseclicked point line slope
    double anchorClickSlope = Math.abs((double) (clickPoint.y - anchor.y) / (clickPoint.x - anchor.x));
    //get mouse clicked point - drag end point line slope
    double clickDragSlope = Math.abs((double) (dragEndPoint.y - clickPoint.y) / (dragEndPoint.x - clickPoint.x));

    //following three lines compute line distance
    //get anchor-drag end point line distance
    double anchorDragDistance = Math.sqrt(Math.pow(dragEndPoint.y - anchor.y, 2) + Math.pow((dragEndPoint.x - anchor.x), 2));
    //get anchor-mouse clicked point line distance
    double anchorClickDistance = Math.sqrt(Math.pow(clickPoint.y - anchor.y, 2) + Math.pow((clickPoint.x - anchor.x), 2));
    //get mouse clicked point - drag end point line distance
    double clickDragDistance = Math.sqrt(Math.pow(dragEndPoint.y - clickPoint.y, 2) + Math.pow((dragEndPoint.x - clickPoint.x), 2));

    //following three lines compute angles for lines 
    double anchorDragAngle = Math.atan(anchorDragSlope);
    // Slopes are absolute, so angles lie between 0 and pi/2. A vertical segment gives an infinite
    // slope, which atan turns into pi/2. A click exactly on an end point gives NaN, which fails
    // every comparison, so that case is left to the end-point box.
    double anchorClickAngle = Math.atan(anchorClickSlope);
    double clickDragAngle = Math.atan(clickDragSlope);
    
    double tolerance = 5;
    // The tool is hit when the click lies within 8 pixels of either end point, when
    // isPointInRegion accepts it, or when the click sits on the segment. On the segment means both
    // partial distances are no longer than the segment plus 5 pixels, and both partial angles are
    // within 0.03 radians of the segment's angle. The anchor is tested before the drag end, so
    // when both ends fall in the box the anchor wins.
    setSelectedPos(Tool.SELECTED_NONE);
    //judge whether the mouse clicked to select the tool or not
    if (!(fromRegion.contains(anchor) || fromRegion.contains(dragEndPoint) ||
            isPointInRegion(clickPoint)) && !(anchorClickDistance <=
                    anchorDragDistance + tolerance && clickDragDistance <=
                            anchorDragDistance + tolerance && anchorClickAngle <=
                                    anchorDragAngle + 0.03 && anchorClickAngle >=
                                            anchorDragAngle - 0.03 && clickDragAngle <=
                                                    anchorDragAngle + 0.03 && clickDragAngle >=
                                                            anchorDragAngle - 0.03)) {
        //mouse clicked is not within the tool area
        removeListeners();
        bSelected = false;
        eraseHotSpot();
        setState(Tool.NORMAL);
    } else {            
        //check whether mouse clicking on anchor point or on drag end point
        if (fromRegion.contains(anchor)) {
            setSelectedPos(Tool.SELECTED_DRAGSTART);
        } else {
            if (fromRegion.contains(dragEndPoint)) {
                setSelectedPos(Tool.SELECTED_DRAGEND);
            } else {
                setSelectedPos(Tool.SELECTED_WHOLE);
            }
        }
        // A press on a resize or move spot goes straight into RESIZING or MOVING with fromPoint
        // and toPoint both at the click, so the first drag measures its offset from here.
        bSelected = true;
        //draw hot spot for the tool, which is anchor point and 
        //drag end point
        drawHotSpot();
        //mark the point for mouse clicked tool spot
        setFromPoint(clickPoint);
        //remove mouse listeners for tool
        removeListeners();
        //add mouse listeners
        addListeners();
        //set tool to be "selected" state
        setState(Tool.SELECTED);
        //for selected trend, if the mouse clicking was on the area for resizing
        //the tool, set its state to be "resizing" state, and set the trend dragging
        if (isPointInResizeSpot(clickPoint)) {                
            setToPoint(clickPoint);
            setState(Tool.RESIZING);
            setDragging(true);
        } else {    
            //for selected trend, if the mouse clicking was on the area for moving
            //the tool, set its state to be "moving" state, and set the trend dragging
            if (isPointInMoveSpot(clickPoint)) {
                setToPoint(clickPoint);
                setState(Tool.MOVING);
                setDragging(true);
            }
        }    
    }
    return bSelected;    
}

/**
 * this method overloads the setSelected(Point mousePos) method.
 * it is used to do selecting for popup list, 
 * FXTAIndicatorList, and FXTAFibItemList
 * @param clickRegion
 * @return
 */
protected boolean setSelected(Rectangle clickRegion) {
    // Selects only when the region holds an end point, and never enters RESIZING or MOVING. A miss
    // deselects only a tool already in SELECTED state.
    boolean bSelected = false;
    //get tool anchor point
    Point anchor = getAnchor();
    //get tool drag end point
    Point dragEndPoint = getDragEnd();
    setSelectedPos(Tool.SELECTED_NONE);
    //if it is clicked the tool
    if (clickRegion.contains(anchor) | clickRegion.contains(dragEndPoint)) {
        //clicked on anchor point
        if (clickRegion.contains(anchor)) {
            setSelectedPos(Tool.SELECTED_DRAGSTART);                
        } else {            
            //clicked on drag end point
            if (clickRegion.contains(dragEndPoint)) {
                setSelectedPos(Tool.SELECTED_DRAGEND);
            }
        }
        bSelected = true;
        //draw hot spot for the tool at anchor point and drag end point
        drawHotSpot();
        //remove and add mouse listeners
        removeListeners();
        // Removing before adding keeps the same handlers from being registered twice when an
        // already selected tool is selected again.
        addListeners();
        //set the state to be "selected"
        setState(Tool.SELECTED);
    } else {
        //if the tool is already been selected, then unselect the tool
        //by clicking in nowhere
        if (getState() == Tool.SELECTED) {
            //remove all listeners from panel
            removeListeners();
            bSelected = false;
            //erase the hot spot drawn before
            eraseHotSpot();
            //set state to be "normal"
            setState(Tool.NORMAL);
        }
    }
    return bSelected;
}

/**
 * Hit test against the chart pane the context reports for this tool. The handlers use it to drop
 * points outside the pane.
 */
protected boolean contains(Point point) {
    Rectangle bounds = null;
    boolean bContains = false;
    bounds = getGraphicsContext().getChartPaneRect(self);
    if (bounds.contains(point)) {
        bContains = true;
    }    
    return bContains;
}

/**
 * this method add "selected" state support for key stroke,
 * arrow keys control the tool position or size
 * 
 * @param keyEv
 * @return
 */
protected synchronized boolean keyPressed(KeyEvent keyEv) {
    // Returns true when a repaint is needed, and only the four arrow keys act. In SELECTED state
    // the first press switches to MOVING or RESIZING according to selectedPos. The tool returns to
    // SELECTED on key release.
    boolean l_bRepaintNeeded = false;
    Point p;
    int keyCode;
    //it only process arrow keys
    if ((keyCode = keyEv.getKeyCode()) == KeyEvent.VK_UP || keyCode == KeyEvent.VK_DOWN || keyCode == KeyEvent.VK_LEFT || keyCode == KeyEvent.VK_RIGHT) {
        //get the last mouse pressed point, which can be either 
        //moving tool point or resizing tool point
        p = getFromPoint();
        //gets the anchor point index
        int startIndex = findXIndex(m_anchorTimeValue);
        //gets the drag end point index
        int endIndex = findXIndex(m_dragEndTimeValue);
        switch (getState()) {
        case Tool.SELECTED: 
            //for selected tool
            //change step size for y-axis, to get speed up when the point is 
            //pressed for a long time
            int yDelta = m_yStep / 3 + 1;
            // The vertical step grows while presses repeat: m_yStep 0 to 2 gives 1 pixel, 3 to 5
            // gives 2 pixels, 6 to 8 gives 3.
            boolean bMoveYAxis = true;
            if (keyCode == KeyEvent.VK_UP) {
                //anchor point would move upward vertically (in y axis)
                p = new Point(p.x, p.y - yDelta);
            } else {
                if (keyCode == KeyEvent.VK_DOWN) {
                    //anchor point would move downward vertically (in y axis)
                    p = new Point(p.x, p.y + yDelta);
                } else {
                    // Bar indexes count from the right edge of the chart, so a larger index is
                    // further left. LEFT adds one and RIGHT subtracts one.
                    if (keyCode == KeyEvent.VK_LEFT) {
                        //anchor point will move left one bar position; resizing moves only the selected end
                        if (selectedPos != Tool.SELECTED_DRAGEND) startIndex++;
                        if (selectedPos != Tool.SELECTED_DRAGSTART) endIndex++;
                        //with any x axis change, no vertical move happens
                        bMoveYAxis = false;
                    } else {
                        if (keyCode == KeyEvent.VK_RIGHT) {
                            //anchor point will move right one bar position; resizing moves only the selected end
                            if (selectedPos != Tool.SELECTED_DRAGEND) startIndex--;
                            if (selectedPos != Tool.SELECTED_DRAGSTART) endIndex--;
                            //with any x axis change, no vertical move happens
                            bMoveYAxis = false;
                        }
                    }
                }
            }
            // Horizontal keys leave p unchanged, so for them this only checks that the last
            // pressed point is still in the pane.
            if (contains(p)) {
                if (selectedPos == Tool.SELECTED_DRAGSTART || selectedPos == Tool.SELECTED_DRAGEND || selectedPos == Tool.SELECTED_WHOLE) {
                    if (selectedPos == Tool.SELECTED_WHOLE) {
                        //moving the whole tool
                        setState(Tool.MOVING);
                    } else {
                        setState(Tool.RESIZING);
                    }
                    if (bMoveYAxis) {
                        //move vertically, y axis value changes
                        this.setToPoint(p);
                        // setToPoint shifts the end points by the offset from fromPoint and then
                        // moves fromPoint to p, so each press is one step relative to the last.
                        this.saveYValues();
                    } else {
                        //move horizontally, x axis - index changes
                        m_anchorTimeValue = findTimeValue(startIndex);
                        m_dragEndTimeValue =    findTimeValue(endIndex);
                        //calculate and set new value for anchor point and dragging point
                        zoomCommand("");
                    }
                    l_bRepaintNeeded = true;
                    m_yStep++;
                }
            } else {
                l_bRepaintNeeded = false;
            }
            break;
        case Tool.MOVING:
        case Tool.RESIZING:
            //for moving or resizing state
            //correspondingly, any mouse moving or dragging causes change of 
            //y-axis value, so this block code handles the key pressing as 
            //the same of "mouse moving or dragging"  operation.
            //change step size for y-axis, to get speed up when the point is 
            //pressed for a long time
            yDelta = m_yStep / 3 + 1;
            bMoveYAxis = true;
            if (keyCode == KeyEvent.VK_UP) {
                //anchor point would move upward vertically (in y axis)
                p = new Point(p.x, p.y - yDelta);
            } else {
                if (keyCode == KeyEvent.VK_DOWN) {
                    //anchor point would move downward vertically (in y axis)
                    p = new Point(p.x, p.y + yDelta);
                } else {
                    if (keyCode == KeyEvent.VK_LEFT) {
                        //anchor point will move left one bar position; resizing moves only the selected end
                        if (selectedPos != Tool.SELECTED_DRAGEND) startIndex++;
                        if (selectedPos != Tool.SELECTED_DRAGSTART) endIndex++;
                        //with any x axis change, no vertical move happens
                        bMoveYAxis = false;
                    } else {
                        if (keyCode == KeyEvent.VK_RIGHT) {
                            //anchor point will move right one bar position; resizing moves only the selected end
                            if (selectedPos != Tool.SELECTED_DRAGEND) startIndex--;
                            if (selectedPos != Tool.SELECTED_DRAGSTART) endIndex--;
                            //with any x axis change, no vertical move happens
                            bMoveYAxis = false;
                        }
                    }
                }
            }
            if (contains(p)) {
                if (bMoveYAxis) {
                    //move vertically, y axis value changes
                    this.setToPoint(p);
                    this.saveYValues();
                } else {
                    m_anchorTimeValue = findTimeValue(startIndex);
                    m_dragEndTimeValue =    findTimeValue(endIndex);
                    //calculate and set new value for anchor point and dragging point
                    zoomCommand("");
                }
                l_bRepaintNeeded = true;
                m_yStep++;
            } else {
                l_bRepaintNeeded =    false;
            }
            break;
        }
    } else {
        l_bRepaintNeeded = false;
    }
    return l_bRepaintNeeded;
}

/**
 * Ends a key-driven move or resize: it resets the step size, returns to SELECTED and stores the
 * new time and y values. Other keys and states return false.
 */
protected synchronized boolean keyReleased(KeyEvent keyEv) {
    boolean repaint = false;
    int keyCode;    
    if ((keyCode = keyEv.getKeyCode()) != KeyEvent.VK_UP && keyCode != KeyEvent.VK_DOWN && keyCode != KeyEvent.VK_LEFT && keyCode != KeyEvent.VK_RIGHT) {
        return repaint;
    }
    switch (getState()) {
    case Tool.MOVING:
    case Tool.RESIZING:
        m_yStep = 0;
        drawTool();
        drawHotSpot();
        setState(Tool.SELECTED);
        saveYValues();
        saveTimeValues();
        repaint = true;
        break;
    }
    return repaint;
}

/**
 * Presses outside the chart pane are ignored unless the tool is SELECTED, so an outside click can
 * still reach the deselect branch.
 */
protected synchronized void mousePressed(MouseEvent mEv) {
    Point mPoint = mEv.getPoint();
    if (!contains(mPoint) && getState() != Tool.SELECTED) {
        return;
    }
    switch (getState()) {
    // Anchor and drag end start at the same point, and dragging then stretches the tool from
    // there.
    case Tool.INSTANTIATED: 
        //save the point inside of the rectangle where the currently selected
        //tool will draw on. This point is mouse pressed point
        setAnchor(mPoint);
        //set the end point in the region the currently selected
        //tool can draw on.
        setDragEnd(mPoint);
        //change tool state to be "drawing"
        setState(Tool.DRAWING);
        //set dragging to be true
        setDragging(true);
        saveTimeValues();
        break;
    case Tool.SELECTED:             
        //change selected tool position or size according to which 
        //moving spot or resizing spot is selected (mouse pressed on)
        if (isPointInResizeSpot(mPoint)) {
            setFromPoint(mPoint);
            setToPoint(mPoint);
            setState(Tool.RESIZING);
            setDragging(true);
        } else if (isPointInMoveSpot(mPoint)) {
            setFromPoint(mPoint);
            setToPoint(mPoint);
            setState(Tool.MOVING);
            setDragging(true);
        } else { //selected tool diselected
            //remove mouse and mouse motion listener
            //from the panel
            removeListeners();
            //eraser tool hot spot drawn previously
            eraseHotSpot();
            //eraser tool body drawn previously
            eraseTool();
            //draw tool body again
            drawTool();                    
            setSelectedPos(Tool.SELECTED_NONE);
            setState(Tool.NORMAL);
        }
        break;
    default:
        return;
    };
    // Runs after both handled states, including deselection. Other states have already returned
    // above.
    saveYValues();
}

protected synchronized void mouseReleased(MouseEvent mEv) {
    Point mPoint = mEv.getPoint();
    setDragging(false);
    switch (getState()) {
    // A release outside the pane keeps the drag end from the last drag event inside the pane.
    case Tool.DRAWING:
        //remove mouse listeners from the panel
        removeListeners();
        //draw tool to be on the position the mouse lastly pressed.
        setDragEnd(contains(mPoint) ? mPoint : getDragEnd());
        //erase hot spot
        eraseHotSpot();
        //erase tool and draw it again
        eraseTool();
        drawTool();
        //set selected pos to be "SELECTED_NONE", since back to here, 
        //tool is in unselected state.
        setSelectedPos(Tool.SELECTED_NONE);
        setState(Tool.NORMAL);
        saveTimeValues();
        saveYValues();
        return;
    // As for drawing, a release outside the pane keeps the last toPoint instead of the release
    // point.
    case Tool.RESIZING:
    case Tool.MOVING:
        //update the position
        //the tool position mouse released can be regared as a point
        //which is considered in the range of tool rectangle
        setToPoint(contains(mPoint) ? mPoint : getToPoint());
        //draw tool at new position
        drawTool();
        //draw hot spot for this tool
        drawHotSpot();
        //change the tool state to be "selected"
        setState(Tool.SELECTED);
        saveTimeValues();
        saveYValues();
        break;
    }

}

//*
//* Invoked when a mouse button is pressed on a component and then 
//* dragged. Mouse drag events will continue to be delivered to
//* the component where the first originated until the mouse button is
//* released (regardless of whether the mouse position is within the
//* bounds of the component).
protected synchronized void mouseDragged(MouseEvent mEv) {
    Point mPoint;
    // Drag events outside the pane are dropped, so the tool stays at the last point inside it.
    if (!contains(mPoint = mEv.getPoint())) {
        return;
    }
    switch (getState()) {
    case Tool.DRAWING:
        //set tool end point
        setDragEnd(mPoint);
        saveTimeValues();
        saveYValues();
        return;
    case Tool.RESIZING:  
    case Tool.MOVING:
        //update to point for the tool mouse dragged to
        setToPoint(mPoint);
        saveTimeValues();
        saveYValues();
        break;
    }
}
                
//*
//* Invoked when the mouse cursor has been moved onto a component
//* but no buttons have been pushed.
protected synchronized void mouseMoved(MouseEvent mEv) {
        
}

//*
//* Invoked when the mouse enters a component.
 
protected synchronized void mouseEntered(MouseEvent mEv) {

}                

//**
//* Invoked when the mouse exits a component.
 
protected synchronized void mouseExited(MouseEvent mEv) {

}

/**
 * Converts both end points' pixel y into chart values. Long.MIN_VALUE as max and Long.MAX_VALUE as
 * min mean the pane has no range yet, and the pixel scale from chart height down to 0 is used
 * instead.
 */
protected void saveYValues() {
    ToolInterFace g = getGraphicsContext();
    //chart rectangle
    Rectangle chartRect = g.getChartRect(self);
    long maxValue;
    long minValue;
    Point p;
    maxValue = g.getChartPaneMax(self);
    minValue = g.getChartPaneMin(self);
    if (maxValue == Long.MIN_VALUE) {
        //Chart Pane Max not set, default to chart rect height
        maxValue = chartRect.height;
    }
    if (minValue == Long.MAX_VALUE) {
        //Chart Pane Min not set, default to 0
        minValue = 0;        
    }
    p = getAnchor();
    m_anchorYValue = mapPointToYValue(p.y, chartRect, maxValue, minValue);
    p = getDragEnd();
    m_dragEndYValue = mapPointToYValue(p.y, chartRect, maxValue, minValue);
}

/**
 * Remember the value of time point to repaint the tool at same place
 *
 */
protected void saveTimeValues() {		
    // Each end has its own try, so a failure on the anchor still lets the drag end be saved. A
    // failed lookup leaves the previous time value. Horizontal lines and cross hairs keep no time
    // values.
    try {
        if (!(this instanceof ToolHorizontalLine) && !(this instanceof ToolCrossHair)) {
            m_anchorTimeValue = findTimeValue(findXIndex(getAnchor().x));
        }
    } catch (Throwable t) {
        //eat it, except
        //ToolHorizontalLine and ToolCrossHair, both of which do not 
        //need the anchor time value at all
    }
    try {
        if ((this instanceof ToolHorizontalLine) || (this instanceof ToolCrossHair)) {
            return;
        }
        m_dragEndTimeValue = findTimeValue(findXIndex(getDragEnd().x));
    } catch (Throwable t) {
        //eat it, except
        //ToolHorizontalLine and ToolCrossHair, both of which do not 
        //need the drag end time value at all
    }
}

/**
 * Pixels are counted from the right edge of chartRect. Example: x 0, width 100, start 0, end 9
 * gives 10 pixels per bar, so pointX 75 maps to index 2.5.
 */
protected double mapPointToXValue(int pointX, Rectangle chartRect, int startIndex, int endIndex) {
    //width occupied by one bar
    double dBarWidth = (double) chartRect.width / (endIndex - startIndex + 1);
    double xIndex = (chartRect.x + chartRect.width - pointX) / dBarWidth + startIndex;
    return(xIndex);
}

protected double mapPointToYValue(int pointY, Rectangle chartRect, long maxValue, long minValue) {
    // Linear map with the top of chartRect at maxValue. Example: y 10, height 200, max 1000, min 0
    // and pointY 60 give 1000 - 5 * 50 = 750.
    double v = maxValue - (double) (maxValue - minValue) / chartRect.height * (pointY - chartRect.y);
    return(v);
}

protected int mapXValue(double xIndex, Rectangle chartRect, int startIndex, int endIndex) {
    //width occupied by one bar
    double dBarWidth = (double) chartRect.width / (endIndex - startIndex + 1);
    // Inverse of mapPointToXValue: with the numbers above, index 2.5 maps back to 100 - 10 * 2.5 =
    // 75.
    double pointX = chartRect.x + chartRect.width - dBarWidth * (xIndex - startIndex);
    return(int) Math.round(pointX);
}

protected int mapYValue(double yValue, Rectangle chartRect, long maxValue, long minValue) {
    //save current tool properties, the prerequisite here is that there is no changes on
    //the chart, that is, the chart pane max value, min value and 
    //the start index, the end index are not changed.
    double pointY = 0;
    double valueRange = (double) (maxValue - minValue);
    double valueDelta = (double) (maxValue - yValue);
    // Inverse of mapPointToYValue: with the numbers above, 750 maps back to 10 + 250 / 1000 * 200
    // = 60. A zero range leaves pointY at 0.
    if (valueRange != 0) {
        pointY = (double) chartRect.y + valueDelta / valueRange * chartRect.height;
    }
    return(int) Math.round(pointY);
}

protected long findTimeValue(int index) {
    //get scale time value	of a specific index
    return context.getTimeValueAt(index);
}

/**
 * Maps a pixel x to a bar index. With a candle or bar chart and an element that fits the bar interval
 * the index is rounded, otherwise it is truncated. The result is clamped to 0 through total size
 * minus one.
 */
protected int findXIndex(int pointX) {
    int retIndex;
    int startIndex = context.getStartIndex();
    int endIndex = context.getEndIndex();
    Rectangle chartRect = context.getChartRect(self);
    //total bars in the chart
    int totalBars = endIndex - startIndex + 1;        
    double dInterval = (double) chartRect.width / totalBars;
    int chartType = context.getChartType();
    int chartElemInterval = context.getChartTypeWidth(self);
    if ((chartType == FXTAConst.CANDLE_CHART && chartElemInterval <= dInterval) || (chartType == FXTAConst.BAR_CHART && chartElemInterval <= dInterval)) {
        retIndex = (int) Math.round(Utility.mapPointToXValue(pointX, chartRect, startIndex, endIndex));
    } else {
        //x Index in index
        retIndex = (int) Utility.mapPointToXValue(pointX, chartRect, startIndex, endIndex);
    }
    if (retIndex < 0) {
        retIndex = 0;
    } else {
        if (retIndex >= context.getTotalSize()) {
            retIndex = context.getTotalSize() - 1;
        }
    }
    return(retIndex);
}

/**
 * The overload is chosen by argument type: a long is a time value looked up through the context,
 * and an int is a pixel x. Passing a time held in an int would pick the pixel overload.
 */
protected int findXIndex(long timeValue) {
    return context.getIndex(timeValue);
}

protected int findXValue(int index) {
    int x;
    // -1 is passed through as no position, and zoomCommand checks for it.
    if (index == -1) {
        return -1;
    }
    int startIndex = context.getStartIndex();
    int endIndex = context.getEndIndex();
    Rectangle chartRect = context.getChartRect(self);
    //total bars in the chart
    int totalBars = endIndex - startIndex + 1;
    //interval which the data element occupies
    double dInterval = (double) chartRect.width / totalBars;
    int chartType = context.getChartType();
    int chartElemInterval = context.getChartTypeWidth(self);
    if (!((chartType == FXTAConst.CANDLE_CHART && chartElemInterval < dInterval) || (chartType == FXTAConst.BAR_CHART && chartElemInterval < dInterval))) {
        chartElemInterval = 0;
    }
    // Half the element width is added to centre x on the element when a candle or bar chart draws
    // elements narrower than a bar. Otherwise the offset is 0.
    x = (int) Utility.mapXValue(index, chartRect, startIndex, endIndex) + chartElemInterval / 2;
    return x;
}

protected void setGraphicsContext(ToolInterFace graphicsContext) {
    context = graphicsContext;
}

protected ToolInterFace getGraphicsContext() {
    return context;
}

protected void setState(int state) {
    this.state = state;
}

protected int getState() {
    return this.state;
}

protected void setSelectedPos(int pos) {
    selectedPos = pos;
}

protected int getSelectedPos() {
    return selectedPos;
}

protected boolean isDragging() {
    return(dragging);
}

protected void setDragging(boolean drag) {
    dragging = drag;
}

protected void setFgColor(Color c) {
    fgColor = c;
}

protected Color getFgColor() {
    return(fgColor);
}

protected void setBgColor(Color c) {
    bgColor = c;
}

protected Color getBgColor() {
    return(bgColor);
}

/**
 * Gets time value of anchor point
 */
public long getAnchorTimeValue() {
    return m_anchorTimeValue;
}

/**
 * @param anchorTimeValue The anchorTimeValue to set.
 */
public void setAnchorTimeValue(long anchorTimeValue) {
    m_anchorTimeValue = anchorTimeValue;
}

/**
 * Gets Y value of anchor position
 */
public double getAnchorYValue() {
    return m_anchorYValue;
}

/**
 * @param anchorYValue The anchorYValue to set.
 */
public void setAnchorYValue(double anchorYValue) {
    m_anchorYValue = anchorYValue;
}

/**
 * Gets time value of dragging point
 */
public long getDragEndTimeValue() {
    return m_dragEndTimeValue;
}

/**
 * @param dragEndTimeValue The dragEndTimeValue to set.
 */
public void setDragEndTimeValue(long dragEndTimeValue) {
    m_dragEndTimeValue = dragEndTimeValue;
}

/**
 * Gets Y value of last dragged point
 */
public double getDragEndYValue() {
    return m_dragEndYValue;
}

/**
 * @param dragEndYValue The dragEndYValue to set.
 */
public void setDragEndYValue(double dragEndYValue) {
    m_dragEndYValue = dragEndYValue;
}

protected Point getAnchor() {
    return anchor;
}

/**
 * Copies into the existing anchor Point, so callers holding getAnchor() see the change. Except for
 * horizontal lines and cross hairs, x is snapped to its bar position. On failure x keeps the raw
 * value.
 */
protected void setAnchor(Point a) {
    anchor.x = a.x;
    anchor.y = a.y;
    try {
        if (this instanceof ToolHorizontalLine || (this instanceof ToolCrossHair)) {
            return;
        }
        int index = findXIndex(a.x);
        anchor.x = findXValue(index);
    } catch (Throwable t) {
        t.printStackTrace();
    }
}

protected Point getDragEnd() {
    return(dragEnd);
}

/**
 * Same copy and snapping rule as setAnchor, applied to the drag end.
 */
protected void setDragEnd(Point p) {
    dragEnd.x = p.x;
    dragEnd.y = p.y;
    try {
        if (this instanceof ToolHorizontalLine || (this instanceof ToolCrossHair)) {
            return;
        }
        int index = findXIndex(p.x);
        dragEnd.x = findXValue(index);
    } catch (Throwable t) {
        t.printStackTrace();
    }
}

protected Point getFromPoint() {
    return fromPoint;
}

/**
 * Same rule, applied to fromPoint. Since toPoint is snapped too, their difference moves the tool
 * in bar positions.
 */
protected void setFromPoint(Point f) {
    fromPoint.x = f.x;
    fromPoint.y = f.y;
    try {
        if (this instanceof ToolHorizontalLine || (this instanceof ToolCrossHair)) {
            return;
        }
        int index = findXIndex(f.x);
        fromPoint.x = findXValue(index);
    } catch (Throwable t) {
        t.printStackTrace();
    }

}

protected Point getToPoint() {
    return toPoint;
}

/**
 * Snaps like setAnchor, then applies the move or resize at once.
 */
protected void setToPoint(Point t) {
    toPoint.x = t.x;
    toPoint.y = t.y;
    try {
        if (!(this instanceof ToolHorizontalLine) && !(this instanceof ToolCrossHair)) {
            int index = findXIndex(t.x);
            toPoint.x = findXValue(index);
        }
    } catch (Throwable e) {
        e.printStackTrace();
    }
    doAfterProcessToPoint(t);
}

/**
 * Shifts by toPoint minus fromPoint. RESIZING moves only the end point named by selectedPos, and
 * any other state moves both. Example: fromPoint (100, 50) and toPoint (120, 40) move an anchor at
 * (80, 60) to (100, 50). Both targets are computed before either is set, since start and end are
 * the live points.
 */
protected void doAfterProcessToPoint(Point t) {
    Point start = getAnchor();
    Point end = getDragEnd();
    Point from;
    Point to;		
    from = new Point();
    to = new Point();
    from.x = start.x + (getToPoint().x - getFromPoint().x);
    from.y = start.y + (getToPoint().y - getFromPoint().y);
    to.x = end.x + (getToPoint().x - getFromPoint().x);
    to.y = end.y + (getToPoint().y - getFromPoint().y);
    if (getState() == Tool.RESIZING) {
        if (getSelectedPos() == Tool.SELECTED_DRAGSTART) {
            setAnchor(from);
        } else {
            if (getSelectedPos() == Tool.SELECTED_DRAGEND) {
                setDragEnd(to);
            }
        }
    } else {
        setAnchor(from);
        setDragEnd(to);
    }
    // fromPoint catches up with t so the next call moves only by the new offset.
    setFromPoint(t);
}

/**
 * Rebuilds pixel end points from the stored time and y values after the chart has changed scale or
 * range. strMode is not read.
 */
protected void zoomCommand(String strMode) {
    ToolInterFace g = getGraphicsContext();
    //chart rectangle
    Rectangle graphRect = g.getChartRect(self);
    long endIndex;
    long maxValue;
    long minValue;
    Point newStart;
    Point newEnd;
    endIndex = g.getTotalSize();
    maxValue = g.getChartPaneMax(self);
    minValue = g.getChartPaneMin(self);
    newStart = new Point();
    newEnd = new Point();
    if (m_totalSize == -1) {
        m_totalSize = (int) endIndex;
    }
    m_totalSize = (int) endIndex;
    newStart.x = findXValue(findXIndex(m_anchorTimeValue));        
    newStart.y = mapYValue(m_anchorYValue, graphRect, maxValue, minValue);
    newEnd.x = findXValue(findXIndex(m_dragEndTimeValue));
    newEnd.y = mapYValue(m_dragEndYValue, graphRect, maxValue, minValue);
    // Horizontal lines and cross hairs have no time values, so they always count as valid.
    if (this instanceof ToolHorizontalLine || (this instanceof ToolCrossHair)) {
        m_bValidPoints = true;
    } else {
        m_bValidPoints = !(newStart.x == -1 || newEnd.x == -1);
    }
    // If either end has no x on this chart, both ends are given -1 coordinates before being set.
    if (!m_bValidPoints) {
        newStart.x = -1;
        newStart.y = -1;
        newEnd.x = -1;
        newEnd.y = -1;
    }
    setAnchor(newStart);
    setDragEnd(newEnd);
}

protected void setCompleted() {
    this.setState(Tool.NORMAL);
}

protected void selectCommand(String strMode) {
}


protected void addListeners() {
    addMouseListeners();
}

protected void removeListeners() {
    removeMouseListeners();
}

protected void addKeyListener() {
    getGraphicsContext().addKeyListener(keyListener);
}

protected void removeKeyListener() {
    getGraphicsContext().removeKeyListener(keyListener);
}

protected void addMouseListeners() {
    getGraphicsContext().addMouseListener(mouseListener);
    getGraphicsContext().addMouseMotionListener(mouseMotionListener);
}

protected void removeMouseListeners() {
    getGraphicsContext().removeMouseListener(mouseListener);
    getGraphicsContext().removeMouseMotionListener(mouseMotionListener);
}

public void setFont(Font font) {
    this.font = font;
}

public Font getFont() {
    return font;
}

//forwards key events to the tool
private final class KeyHandler extends KeyAdapter {
    /**
     * The repaint flag returned by the tool is dropped here.
     */
    public final void keyPressed(KeyEvent keyEv) {
        Tool.this.keyPressed(keyEv);
    }

    public final void keyReleased(KeyEvent keyEv) {
        Tool.this.keyReleased(keyEv);
    }
}

//forwards mouse events to the tool
private final class MouseHandler extends MouseAdapter {
    public final void mousePressed(MouseEvent mEv) {
        Tool.this.mousePressed(mEv);
    }
    
    public final void mouseReleased(MouseEvent mEv) {
        Tool.this.mouseReleased(mEv);
    }

    public final void mouseEntered(MouseEvent mEv) {
        Tool.this.mouseEntered(mEv);
    }

    public final void mouseExited(MouseEvent mEv) {
        Tool.this.mouseExited(mEv);
    }    
}

//forwards mouse motion events to the tool
private final class MouseMotionHandler extends MouseMotionAdapter {
    public final void mouseDragged(MouseEvent mEv) {
        Tool.this.mouseDragged(mEv);
    }

    public final void mouseMoved(MouseEvent mEv) {
        Tool.this.mouseMoved(mEv);
    }
}
}

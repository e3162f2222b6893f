/*
 * Draws a straight line between an anchor point and a drag end, with a hotspot square at each end.
 * Hit testing splits roles: a point inside the tool resizes when an end is selected and moves only
 * when the whole line is selected, and interior points never count. drawTool() draws onto the
 * context's graphics and uses XOR while dragging, whereas drawTool(Graphics) draws onto a supplied
 * graphics and restores the clip. getBoundingRect spans both ends plus half a hotspot and one
 * pixel on every side, so eraseTool's repaint also covers the squares.
 */
package com.zalrilio.chart.TA;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

public class ToolTrendLine extends Tool {
    
    /** creates a trendline tool
     * @param gc Graphics Context THe graphics context which this tool is displayed
     */
    public ToolTrendLine(ToolInterFace gc){
        super(gc);
    }
    
    /** creates a trendline tool based on a MouseEvent
     * @param gc Graphics Context THe graphics context which this tool is displayed
     * @param me  MouseEvent MouseEvent to initialize the tool with 
     */
    public ToolTrendLine(ToolInterFace gc, MouseEvent me){
        super(gc, me);
    }
    
    /** return the bounding rectangle of the curve */
    protected Rectangle getBoundingRect(){
        Rectangle r = new Rectangle();
        Point anchorPt = new Point(this.getAnchor());
        Point dragPt = new Point(this.getDragEnd());
        
        // Example: with the anchor at (10,50), the drag end at (110,20) and a hotspot of w by h,
        // the rectangle starts at x = 10 - w/2 - 1 and y = 20 - h/2 - 1. Its width is 100 + w + 2
        // and its height is 30 + h + 2.
        r.x = ((anchorPt.x < dragPt.x) ? anchorPt.x : dragPt.x) - (Tool.HOTSPOT_SIZE.width/2) -1;
        r.y = ((anchorPt.y < dragPt.y) ? anchorPt.y : dragPt.y) - (Tool.HOTSPOT_SIZE.height/2) -1;
        r.width = Math.abs(anchorPt.x - dragPt.x)+(Tool.HOTSPOT_SIZE.width+2);
        r.height = Math.abs(anchorPt.y - dragPt.y)+(Tool.HOTSPOT_SIZE.height+2);
        return r;
    }
    
    /** is this point an interior point */
    public boolean isPointInRegion(Point aPoint) {
        return false;
    }
    
    /** are we in a resize spot */
    public boolean isPointInResizeSpot(Point aPoint) {
        if (this.contains(aPoint) == true){
            switch (getSelectedPos()){
                // Both ends resize the line; a point that selects the whole line falls through to
                // false here.
                case SELECTED_DRAGSTART :
                case SELECTED_DRAGEND :
                    return true;
                default : return false;
            }
        }else {
            return false;
        }
    }
    
    /** is statis point in a HOTSPOT location */
    public boolean isPointInMoveSpot(Point aPoint) {
        if (this.contains(aPoint) == true){
            switch (getSelectedPos()){
                // Only a whole-line selection moves; end selections are left to
                // isPointInResizeSpot.
                case SELECTED_WHOLE : return true;
                default: return false;
            }
        }else {
            return false;
        }
        
    }
    
    public void eraseHotSpot() {
        ToolInterFace gc = getGraphicsContext();
        java.awt.Graphics g = gc.getGraphics();
        
        // clip the hotspot area
        Point hotSpot1 = new Point(getAnchor().x-(Tool.HOTSPOT_SIZE.width/2)-1, getAnchor().y-(Tool.HOTSPOT_SIZE.height/2)-1);
        Point hotSpot2 = new Point(getDragEnd().x-(Tool.HOTSPOT_SIZE.width/2)-1, getDragEnd().y-(Tool.HOTSPOT_SIZE.height/2)-1);
        // Each rectangle includes the one-pixel margin around the outline that drawRect paints one
        // pixel wider and taller than HOTSPOT_SIZE.
        Rectangle r1 = new Rectangle(hotSpot1.x, hotSpot1.y, Tool.HOTSPOT_SIZE.width+2, Tool.HOTSPOT_SIZE.height+2);
        Rectangle r2 = new Rectangle(hotSpot2.x, hotSpot2.y, Tool.HOTSPOT_SIZE.width+2, Tool.HOTSPOT_SIZE.height+2);
        // Repainting the two squares one at a time keeps the repaint to the ends instead of the
        // whole span between them.
        g.setClip(r1);
        gc.paint(g);
        g.setClip(r2);
        gc.paint(g);
    }
    
    public void drawHotSpot() {
        ToolInterFace gc = getGraphicsContext();
        this.drawHotSpot(gc.getGraphics());
    }
    
    public void drawHotSpot(Graphics g) {
        ToolInterFace gc = getGraphicsContext();
        Point hotSpot1 = new Point(getAnchor().x-(Tool.HOTSPOT_SIZE.width/2), getAnchor().y-(Tool.HOTSPOT_SIZE.height/2));
        Point hotSpot2 = new Point(getDragEnd().x-(Tool.HOTSPOT_SIZE.width/2), getDragEnd().y-(Tool.HOTSPOT_SIZE.height/2));
        Color c = g.getColor();
        if (this.isDragging() == true){
            // While dragging, XOR mode lets a second draw at the same place erase the squares.
            g.setXORMode(getFgColor());
        }
        else {
            g.setColor(getFgColor());
        }
        // draw the rects
        g.drawRect(hotSpot1.x, hotSpot1.y, Tool.HOTSPOT_SIZE.width, Tool.HOTSPOT_SIZE.height);
        g.drawRect(hotSpot2.x, hotSpot2.y, Tool.HOTSPOT_SIZE.width, Tool.HOTSPOT_SIZE.height);
        
        g.setColor(c);
    }
    
    public void eraseTool() {
        ToolInterFace gc = getGraphicsContext();
        Graphics g = gc.getGraphics();
        Rectangle boundingRect = this.getBoundingRect();
        g.setClip(boundingRect);
        gc.paint(g);
    }
    
    public void drawTool() {
        ToolInterFace gc = getGraphicsContext();
        Graphics g = gc.getGraphics();
        // The clip keeps the line inside this tool's chart pane.
        g.setClip(gc.getChartPaneRect(this));
        Point anchorPt = getAnchor(); // in screen coordinates
        Point dragPt = getDragEnd(); // in screen coordinates
        Color c = g.getColor();
        if (this.isDragging() == true){
            // XOR mode while dragging means that redrawing the line at the same position erases
            // it, so each drag step can remove the previous frame.
            g.setXORMode(getFgColor());
        }
        else {
            g.setColor(getFgColor());
        }
        g.drawLine(anchorPt.x, anchorPt.y, dragPt.x, dragPt.y);
        g.setColor(c);
    }
    
    public void drawTool(Graphics g) {
        Rectangle pr = getGraphicsContext().getChartPaneRect(this);
        java.awt.Shape origShape = g.getClip();
        // The caller's clip is saved and put back at the end, so clipping to the pane does not
        // leak out of this call.
        g.setClip(pr);

        Point anchorPt = getAnchor(); // in screen coordinates
        Point dragPt = getDragEnd(); // in screen coordinates
        Color c = g.getColor();
        if (this.isDragging() == true){
            g.setColor(getFgColor());
        }
        else {
            g.setColor(getFgColor());
        }
        g.drawLine(anchorPt.x, anchorPt.y, dragPt.x, dragPt.y);
        g.setColor(c);
        
        g.setClip(origShape);
    }
}

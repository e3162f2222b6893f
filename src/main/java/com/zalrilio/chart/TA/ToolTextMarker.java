/*
 * Puts a text note on the chart at one anchor point: a small X-shaped cross at the anchor with the
 * text to its right, in a 10-point font and in the marker's own colour. A hotspot square around
 * the anchor is drawn in the tool foreground colour. getBoundingRect covers that square and the
 * text, so eraseTool repaints all of it. The marker moves whenever a point inside it is selected,
 * and it can never be resized.
 */
package com.zalrilio.chart.TA;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

/**
 * Tool for drawing a simple text marker
 */
public class ToolTextMarker extends Tool {
    private String text = "Text Here";
    /**
     * The field initialiser runs after Tool's constructor, so getFgColor is ready here. Both
     * constructors then replace the value through setColor.
     */
    private Color color = getFgColor();
    
    public ToolTextMarker(ToolInterFace gc, String text, Color color) {
        super(gc);
        setText(text);
        setColor(color);
    }
    
    public ToolTextMarker(ToolInterFace gc, String text, Color color, MouseEvent me){
        super(gc, me);
        setText(text);
        setColor(color);
    }
    
    
    /**
     * Covers the hotspot square at the anchor and the text drawTool writes right of it, so
     * eraseTool repaints both.
     */
    protected Rectangle getBoundingRect(){
        Rectangle r = new Rectangle();
        Point screenPt = new Point(this.getAnchor());
        r.x = screenPt.x - (Tool.HOTSPOT_SIZE.width/2)-1;
        r.y = screenPt.y - (Tool.HOTSPOT_SIZE.height/2)-1;
        r.width = Tool.HOTSPOT_SIZE.width+2;
        r.height = Tool.HOTSPOT_SIZE.height+2;
        Graphics g = getGraphicsContext().getGraphics();
        if (g != null) {
            // the text in the 10-point font drawTool uses, its baseline a quarter height below
            FontMetrics fm = g.getFontMetrics(g.getFont().deriveFont(10.0f));
            // A baseline at anchor.y + height/4 puts the top of the text at that value minus the
            // ascent, which is where this box starts.
            r.add(new Rectangle(screenPt.x+3, screenPt.y+fm.getHeight()/4-fm.getAscent(), fm.stringWidth(text)+1, fm.getHeight()));
            g.dispose();
        }
        return r;
    }
    
    public void setText(String s){ text = s;}
    public String getText() { return text; }
    
    public void setColor(Color c){ color = c;  }
    public Color getColor(){return color;}
    
    protected void drawHotSpot() {
        ToolInterFace gc = getGraphicsContext();
        this.drawHotSpot(gc.getGraphics());
    }
    
    protected void drawHotSpot(Graphics g) {
        Point hotSpot = new Point(getAnchor().x-(Tool.HOTSPOT_SIZE.width/2), getAnchor().y-(Tool.HOTSPOT_SIZE.height/2));
        Color c = g.getColor();
        if (this.isDragging() == true){
            // While dragging, XOR mode lets a second draw at the same place erase the square.
            g.setXORMode(getFgColor());
        }
        else {
            g.setColor(getFgColor());
        }
        Rectangle pr = getGraphicsContext().getChartPaneRect(this);
        java.awt.Shape origShape = g.getClip();
        // Clipping to the pane keeps a marker near a pane border from drawing into a neighbouring
        // pane.
        g.setClip(pr);

        // draw the rect
        g.drawRect(hotSpot.x, hotSpot.y, Tool.HOTSPOT_SIZE.width, Tool.HOTSPOT_SIZE.height);
      
        g.setColor(c);
        
        g.setClip(origShape);
    }
    
    protected void drawTool(Graphics g) {
        Rectangle pr = getGraphicsContext().getChartPaneRect(this);
        java.awt.Shape origShape = g.getClip();
        g.setClip(pr);

        Point p = getAnchor();
        Color c = g.getColor();
        g.setColor(getColor());
       
        java.awt.Font origFont = g.getFont();
        java.awt.Font f = g.getFont().deriveFont(10.0f);
        g.setFont(f);
        
        // Putting the baseline a quarter of the font height below the anchor lines the text up
        // roughly with the cross at the anchor.
        g.drawString(text, p.x+3, p.y+g.getFontMetrics().getHeight()/4);
        
        // Two pairs of 2-pixel segments through the anchor draw the two diagonals of a 5x5 X.
        g.drawLine(p.x-2, p.y+2, p.x, p.y);
        g.drawLine(p.x, p.y, p.x+2, p.y-2);
        
        g.drawLine(p.x-2, p.y-2, p.x, p.y);
        g.drawLine(p.x, p.y, p.x+2, p.y+2);
        
        // reset the font
        g.setFont(origFont);
        
        g.setColor(c);
        g.setClip(origShape);
    }
    
    protected void drawTool() {
        ToolInterFace gc = getGraphicsContext();
        this.drawTool(gc.getGraphics());
    }
    
    protected void eraseHotSpot() {
        ToolInterFace gc = getGraphicsContext();
        java.awt.Graphics g = gc.getGraphics();
        
        java.awt.Shape origShape = g.getClip();
        // clip the hotspot area
        Point hotSpot = new Point(getAnchor().x-(Tool.HOTSPOT_SIZE.width/2)-1, getAnchor().y-(Tool.HOTSPOT_SIZE.height/2)-1);
        // The one-pixel margin on each side covers the outline that drawRect paints, which is
        // HOTSPOT_SIZE.width + 1 pixels wide and HOTSPOT_SIZE.height + 1 pixels high.
        g.setClip(new Rectangle(hotSpot.x, hotSpot.y, Tool.HOTSPOT_SIZE.width+2, Tool.HOTSPOT_SIZE.height+2));
        gc.paint(g);
        
        g.setClip(origShape);
    }
    
    protected void eraseTool() {
        ToolInterFace gc = getGraphicsContext();
        Graphics g = gc.getGraphics();
        Rectangle boundingRect = this.getBoundingRect();
        
        java.awt.Shape origShape = g.getClip();
        
        g.setClip(boundingRect);
        gc.paint(g);
        
        g.setClip(origShape);
    }
    
    protected boolean isPointInMoveSpot(Point aPoint) {
        if (this.contains(aPoint) == true){
            switch (getSelectedPos()){
                // Any selected position counts as a move when the point is inside, and
                // SELECTED_NONE does not.
                case SELECTED_NONE : return false;	
                default : return true;
            }
        }else {
            return false;
        }
    }
    
    protected boolean isPointInRegion(Point aPoint) {
        if (text== null)
            return false;
        // The text starts 3 pixels right of the anchor, so points at or left of the anchor are
        // rejected without measuring.
        if (aPoint.x <= getAnchor().x)
            return false;
        
        ToolInterFace gc = getGraphicsContext();
        Graphics g = gc.getGraphics();
        // These metrics come from the context's current font, not the 10-point font drawTool uses.
        FontMetrics metrics = g.getFontMetrics();
        
        // check vertical extent of text lable
        if (Math.abs(getAnchor().y - aPoint.y) > metrics.getHeight())
            return false;
        
        // get a bounding rectangle around the text label
        Rectangle r = new Rectangle(getAnchor().x+3, getAnchor().y - metrics.getHeight()/4, metrics.stringWidth(text), metrics.getHeight()/2);
        if (r.contains(aPoint) == true)
            return true;
        else
            return false;
    }
    
    protected boolean isPointInResizeSpot(Point aPoint) {
        // text markers cannot be resized
        return false;
    }
}

/*
 * Draws a retracement tool: the inherited trend line between anchor and drag end, plus one
 * horizontal line per configured level across the vertical span of those two points, each labelled
 * with its percentage. Levels arrive as percentages and are kept both as given and as fractions;
 * the fractions decide where lines go and what the labels say. drawTool() draws straight onto the
 * context's graphics and uses XOR while dragging, whereas drawTool(Graphics) draws onto a supplied
 * graphics, can extend lines to the pane's right edge and restores the clip. getBoundingRect
 * covers both ends, any extension and the label text, so eraseTool repaints everything the tool
 * drew.
 */
package com.zalrilio.chart.TA;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

public class ToolRetracement extends ToolTrendLine {
    /**
     * Only the first constructor sets this. drawTool(Graphics) and getBoundingRect read it to run
     * the level lines and their labels out to the pane's right edge.
     */
    private boolean extendToEnd = false;
    /**
     * Fractions of the vertical span (level / 100, so 50 becomes 0.5). Both line positions and
     * label text come from these values, not from gphM_Levels.
     */
    private double ratios[] = new double[FXTAGraphics.MAXRETRACEMENTLEVELS];
    public double gphM_Levels[] = new double[FXTAGraphics.MAXRETRACEMENTLEVELS]; 
    
    /** creates a Fibonacci Retracement Tool 
     * @param gc Graphics Context THe graphics context which this tool is displayed
     */
    public ToolRetracement(ToolInterFace gc, boolean extendToEnd, double levels[]){
        super(gc);
        
        this.extendToEnd = extendToEnd;
        
        // Exactly MAXRETRACEMENTLEVELS entries are read, so a shorter levels array throws
        // ArrayIndexOutOfBoundsException, and entries past that count are ignored.
        for (int i = 0; i < FXTAGraphics.MAXRETRACEMENTLEVELS; i++){
            ratios[i] = (levels[i]/100);
            gphM_Levels[i] = levels[i];
        }
    }
    
    /** creates a Fibonacci Retracement Tool based on a MouseEvent
     * @param gc Graphics Context THe graphics context which this tool is displayed
     * @param me  MouseEvent MouseEvent to initialize the tool with 
     */
    public ToolRetracement(ToolInterFace gc, MouseEvent me, double levels[]){
        // On this path extendToEnd keeps its false default.
        super(gc, me);
        
        for (int i = 0; i < FXTAGraphics.MAXRETRACEMENTLEVELS; i++){
            ratios[i] = levels[i]/100;
            gphM_Levels[i] = levels[i];
        }
    }
    
    /** returns whether fibonacci tool lines extend to end of pane */
    public boolean getExtendToEnd() {return extendToEnd;}
    
    /** are we in a resize spot */
    public boolean isPointInResizeSpot(Point aPoint){
        if (this.contains(aPoint) == true){
            switch (getSelectedPos()){
                case SELECTED_DRAGSTART :
                case SELECTED_DRAGEND :
                    return true;
                default : return false;
            }
        }else {
            return false;
        }
    }
    
    /** is this point an interior point */
    public boolean isPointInRegion(Point aPoint){
        return false;
    }
    
    /** is statis point in a HOTSPOT location */
    public boolean isPointInMoveSpot(Point aPoint){
        // The trend line only moves when the whole line is selected; here any selected position
        // inside the tool starts a move, including the two ends.
        if (this.contains(aPoint) == true){
            // any selected position allows moving
            switch (getSelectedPos()){              
                default: return true;
            }
        }else {
            return false;
        }
    }
    
    /** return the bounding rectangle of the curve */
    public Rectangle getBoundingRect(){
        Rectangle r = new Rectangle();
        Point anchorPt = new Point();
        Point dragPt = new Point();
        
        // The points are normalised to the top-left and bottom-right corners, so the result is the
        // same whichever way the user dragged.
        anchorPt.y = Math.min(this.getAnchor().y, this.getDragEnd().y);
        anchorPt.x = Math.min(this.getAnchor().x, this.getDragEnd().x);
        dragPt.y = Math.max(this.getAnchor().y, this.getDragEnd().y);
        dragPt.x = Math.max(this.getAnchor().x, this.getDragEnd().x);
        
        r.x = ((anchorPt.x < dragPt.x) ? anchorPt.x : dragPt.x) - (Tool.HOTSPOT_SIZE.width/2) -1;
        r.y = ((anchorPt.y < dragPt.y) ? anchorPt.y : dragPt.y) - (Tool.HOTSPOT_SIZE.height/2) -1;
        r.width = Math.abs(anchorPt.x - dragPt.x)+(Tool.HOTSPOT_SIZE.width+2);
        r.height = Math.abs(anchorPt.y - dragPt.y)+(Tool.HOTSPOT_SIZE.height+2);
        if (extendToEnd) {
            // extended levels and their labels run to the right edge of the pane
            Rectangle pr = getGraphicsContext().getChartPaneRect(this);
            // Math.max keeps the width from shrinking. The width is widened to reach one pixel
            // past the pane's right edge, where the extended lines end.
            r.width = Math.max(r.width, pr.x + pr.width + 1 - r.x);
        }
        Graphics g = getGraphicsContext().getGraphics();
        if (g != null) {
            // and the labels written on the level lines, in the 9-point font drawTool uses
            r.add(new Point(r.x, r.y - g.getFontMetrics(g.getFont().deriveFont(9.0f)).getAscent()));
            // The context graphics is only used to measure the font here, so it is released
            // straight away.
            g.dispose();
        }
        return r;
        
    }
    
    /** erase the tool */
    public void eraseTool(){
        ToolInterFace gc = getGraphicsContext();
        Graphics g = gc.getGraphics();
        // The context repaints the chart inside the rectangle, which wipes out the lines, labels
        // and hotspots together.
        g.setClip(this.getBoundingRect());
        gc.paint(g);
    }
    
    
    /** draw the tool */
    public void drawTool(){
        // The trend line is drawn first, and the level lines are drawn over it.
        super.drawTool();   // draw the trend line
        ToolInterFace gc = getGraphicsContext(); 
        Graphics g = gc.getGraphics();
        g.setClip(gc.getChartPaneRect(this));
        
        Color c = g.getColor();
        if (isDragging() == true){
            // XOR mode means that drawing the same lines again at the same place removes them, so
            // a drag can erase its previous frame without a full repaint.
            g.setXORMode(getFgColor());
        }
        else {
            g.setColor(getFgColor());
        }
        
        Point anchorPt = new Point();
        Point dragPt = new Point();
        
        anchorPt.y = Math.min(this.getAnchor().y, this.getDragEnd().y);
        anchorPt.x = Math.min(this.getAnchor().x, this.getDragEnd().x);
        
        dragPt.y = Math.max(this.getAnchor().y, this.getDragEnd().y);
        dragPt.x = Math.max(this.getAnchor().x, this.getDragEnd().x);
        
        // Screen y grows downward, so goingUp is true when the drag end is at or below the anchor
        // on screen.
        boolean goingUp = (this.getDragEnd().y >= this.getAnchor().y) ? true : false;
        
        int windowHeight = dragPt.y - anchorPt.y;
        
        // setup for drawing text labels
        java.awt.Font origFont = g.getFont();
        java.awt.Font f = g.getFont().deriveFont(9.0f);
        g.setFont(f);
        FontMetrics fm = g.getFontMetrics();
        
        for (int i = 0; i < ratios.length; i++){
            double ratio;
            if (goingUp == true)
                ratio = ratios[i];
            else
                ratio = ratios[ratios.length -i -1];
            // Example: with the anchor at y=100 and the drag end at y=200, windowHeight is 100 and
            // ratio 0.25 gives yLoc = 200 - 25 = 175, measured up from the lower point. When going
            // down, the ratios are taken in reverse order and measured down from the upper point.
            int yLoc = (goingUp == true) ? dragPt.y - (int)(windowHeight * ratio) : anchorPt.y + (int)(windowHeight * ratio);
            // draw the line
            g.drawLine(anchorPt.x, yLoc, dragPt.x, yLoc);
           
            // Example: ratio 0.5 gives 500, which divides evenly by 10, so the label is the
            // integer "50". A ratio near 0.236 gives about 236, so round(236)/10.0 prints "23.6".
            String s = ((ratio*1000)%10 == 0) ? String.valueOf((int)Math.round(ratio*1000)/10) : String.valueOf(Math.round(ratio*1000)/10.0);
            
            
            int sWidth = fm.stringWidth(s);
            
            // In this path each label ends 100 pixels left of the right end of its line, and lines
            // are never extended.
            g.drawString(s, dragPt.x-sWidth-100, yLoc);
     
        }
        
        // reset the font
        g.setFont(origFont);
        
        g.setColor(c);
    }
    
    
    /**
     * Used when painting onto a supplied graphics. No XOR is used, and the caller's clip, colour
     * and font are put back afterwards.
     */
    public void drawTool(Graphics g) {
        super.drawTool(g);   // draw the trend line
        Rectangle pr = getGraphicsContext().getChartPaneRect(this);
        java.awt.Shape origShape = g.getClip();
        g.setClip(pr);

        
        Color c = g.getColor();
        if (this.isDragging() == true){
            g.setColor(getFgColor());
        }
        else {
            g.setColor(getFgColor());
        }
        
        Point anchorPt = new Point();
        Point dragPt = new Point();
        
        anchorPt.y = Math.min(this.getAnchor().y, this.getDragEnd().y);
        anchorPt.x = Math.min(this.getAnchor().x, this.getDragEnd().x);
        
        dragPt.y = Math.max(this.getAnchor().y, this.getDragEnd().y);
        dragPt.x = Math.max(this.getAnchor().x, this.getDragEnd().x);
        
        boolean goingUp = (this.getDragEnd().y >= this.getAnchor().y) ? true : false;
        
        int windowHeight = dragPt.y - anchorPt.y;
        
        // setup for drawing text labels
        java.awt.Font origFont = g.getFont();
        java.awt.Font f = g.getFont().deriveFont(9.0f);
        g.setFont(f);
        FontMetrics fm = g.getFontMetrics();
        
        for (int i = 0; i < ratios.length; i++){
            double ratio;
            if (goingUp == true)
                ratio = ratios[i];
            else
                ratio = ratios[ratios.length -i -1];
            int yLoc = (goingUp == true) ? dragPt.y - (int)(windowHeight * ratio) : anchorPt.y + (int)(windowHeight * ratio);
            // draw the line
            if (extendToEnd == true){
                // The extended line runs from the left point to the pane's right edge.
                g.drawLine(anchorPt.x, yLoc, pr.x+pr.width, yLoc);
            }else {
                g.drawLine(anchorPt.x, yLoc, dragPt.x, yLoc);
            }
            String s = ((ratio*1000)%10 == 0) ? String.valueOf((int)Math.round(ratio*1000)/10) : String.valueOf(Math.round(ratio*1000)/10.0);
     
            int sWidth = fm.stringWidth(s);
            if (extendToEnd == true){
                // The label is right-aligned against the pane edge. Otherwise it ends at the drag
                // end's own x, which is the left point if the drag went leftwards.
                g.drawString(s, pr.x+pr.width-sWidth, yLoc);
            }else {
                g.drawString(s, this.getDragEnd().x-sWidth, yLoc);
            }
        }
        
        // reset the font
        g.setFont(origFont);
        
        g.setColor(c);
        g.setClip(origShape);
    }
}

/*
 * Draws a fan of Gann angle lines on a chart pane, one per GANNANGLES entry, from the anchor to
 * the pane's top edge for UP_GANN or its bottom edge for DOWN_GANN. getAnglePoints turns each
 * angle into a horizontal pixel offset from the drag end's vertical distance to that edge, and
 * both drawTool variants draw one line per offset. The drag end also carries the square hot spot,
 * and getBoundingRect reaches from it to the pane's far edges so eraseTool can clip a repaint to
 * that area.
 */
package com.zalrilio.chart.TA;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.MouseEvent;

public class ToolGannAngles extends Tool {
    
    public static final int UP_GANN = 1;
    /**
     * DOWN_GANN is 2; any other direction matches no switch case, leaving an empty bounding
     * rectangle, all-zero offsets and lines ending at y 0.
     */
    public static final int DOWN_GANN = UP_GANN + 1;
    // angles are 82.5, 75, 71.25, 63.75, 45, 26.25, 18.75, 15, 7.5 deg. in radian
    public static final double[] GANNANGLES = { 1.4398966328953218739, 1.3089969389957471826,
                                                1.2435470920459597005, 1.1126473981463850092,
                                                0.78539816339744831, 0.45814892864851152125,
                                                0.32724923474893683375, 0.26179938779914944847,
                                                0.13089969389957472393 };
    
    protected int	m_gannDirection = UP_GANN;
    
    /**
     *
     * Constructor for Gann angles
     */
    public ToolGannAngles(ToolInterFace iface) {
        this(iface, UP_GANN);
    }
    
    public ToolGannAngles(ToolInterFace iface, MouseEvent e) {
        this(iface, UP_GANN, e);
    }
    
    public ToolGannAngles(ToolInterFace iface, int dir) {
        super(iface);
        setGannDirection(dir);
    }
    
    public ToolGannAngles(ToolInterFace iface, int dir, MouseEvent e) {
        this(iface, dir);
        // The press is forwarded only after the constructor chain has stored the direction, so
        // Tool's press handling runs with it in place.
        super.mousePressed(e);
    }
    
    public Rectangle getBoundingRect() {
        Point dreg = new Point(getDragEnd());
        Rectangle paneRect = getGraphicsContext().getChartPaneRect(this);
        Rectangle rect = new Rectangle();
        
        // Both cases start one pixel left of the hot spot at the drag end and reach past the
        // pane's right edge; UP spans from the pane top to below the drag end, DOWN from just
        // above the drag end to below the pane bottom.
        switch (getGannDirection()) {
            case ToolGannAngles.UP_GANN:
                rect.x  = dreg.x - (Tool.HOTSPOT_SIZE.width / 2) - 1;
                rect.y = paneRect.y;
                rect.width = paneRect.x + paneRect.width - dreg.x + 1 + Tool.HOTSPOT_SIZE.width + 2;
                rect.height = dreg.y - paneRect.y + 1 + Tool.HOTSPOT_SIZE.width + 2;
                break;
            case ToolGannAngles.DOWN_GANN:
                rect.x  = dreg.x - (Tool.HOTSPOT_SIZE.width / 2) - 1;
                rect.y = dreg.y - (Tool.HOTSPOT_SIZE.height / 2) - 1;
                rect.width = paneRect.x + paneRect.width - dreg.x + 1 + Tool.HOTSPOT_SIZE.width + 2;
                rect.height = paneRect.y + paneRect.height - dreg.y + Tool.HOTSPOT_SIZE.width + 2;
                break;
        }
        
        return rect;
    }
    
    public boolean isPointInResizeSpot(Point point) {
        // Only the drag start or end positions count as resizing; a whole-tool selection is
        // handled by isPointInMoveSpot.
        if (contains(point) && (getSelectedPos() == SELECTED_DRAGSTART || getSelectedPos() == SELECTED_DRAGEND))
            return true;
        return false;
    }
    
    public boolean isPointInRegion(Point point) {
        return false;
    }
    
    public boolean isPointInMoveSpot(Point point) {
        if (contains(point) && getSelectedPos() == SELECTED_WHOLE)
            return true;
        return false;
    }
    
    public void eraseTool() {
        ToolInterFace iface = getGraphicsContext();
        Graphics g = iface.getGraphics();
        // Clipping to the bounding rectangle limits the full repaint to the area the fan and hot
        // spot covered.
        g.setClip(getBoundingRect());
        iface.paint(g);
    }
    
    public void eraseHotSpot() {
        ToolInterFace iface = getGraphicsContext();
        Graphics g = iface.getGraphics();
        Point hotSpot = new Point(getDragEnd().x - Tool.HOTSPOT_SIZE.width / 2 - 1, getDragEnd().y  - Tool.HOTSPOT_SIZE.height / 2 - 1);
        // The clip is one pixel wider on each side than the square from drawHotSpot, because
        // drawRect paints one pixel beyond its width and height.
        g.setClip(new Rectangle(hotSpot.x, hotSpot.y, Tool.HOTSPOT_SIZE.width + 2, Tool.HOTSPOT_SIZE.height + 2));
        iface.paint(g);
    }
    
    public void drawTool() {
        ToolInterFace iface = getGraphicsContext();
        Graphics g = iface.getGraphics();
        Rectangle paneRect = iface.getChartPaneRect(this);
        
        g.setClip(paneRect);
        Color orig = g.getColor();
        // While dragging, XOR mode lets a second draw at the same position remove the lines again.
        if (isDragging()) {
            g.setXORMode(getFgColor());
        } else
            g.setColor(getFgColor());
        
        // draw one line from the anchor per Gann angle
        Point anchor = getAnchor();
        int chartColumnBottom = 0;
        
        switch (getGannDirection()) {
            case ToolGannAngles.UP_GANN:
                chartColumnBottom  = paneRect.y;
                break;
            case ToolGannAngles.DOWN_GANN:
                chartColumnBottom = paneRect.y + paneRect.height;
                break;
        }
        
        // Offsets come from the drag end's distance to the edge, while each line starts at the
        // anchor.
        int[] anglePoints = getAnglePoints();
        for (int i = 0; i < anglePoints.length; i++) {
            g.drawLine(anchor.x, anchor.y, anchor.x + anglePoints[i], chartColumnBottom);
        }
        
        g.setColor(orig);
    }
    
    public void drawTool(Graphics g) {
        Rectangle paneRect = getGraphicsContext().getChartPaneRect(this);
        
        // Unlike drawTool(), this variant never uses XOR mode and restores the caller's clip
        // afterwards.
        Shape clip = g.getClip();
        g.setClip(paneRect);
        Color orig = g.getColor();
        
        g.setColor(getFgColor());

        // draw one line from the anchor per Gann angle
        Point anchor = getAnchor();
        int chartColumnBottom = 0;
        
        switch (getGannDirection()) {
            case ToolGannAngles.UP_GANN:
                chartColumnBottom  = paneRect.y;
                break;
            case ToolGannAngles.DOWN_GANN:
                chartColumnBottom = paneRect.y + paneRect.height;
                break;
        }
        
        int[] anglePoints = getAnglePoints();
        for (int i = 0; i < anglePoints.length; i++) {
            g.drawLine(anchor.x, anchor.y, anchor.x + anglePoints[i], chartColumnBottom);
        }
        
        g.setColor(orig);
        g.setClip(clip);
    }
    
    public void drawHotSpot() {
        ToolInterFace iface = getGraphicsContext();
        Graphics g = iface.getGraphics();
        drawHotSpot(g);
    }
    
    public void drawHotSpot(Graphics g) {
        // The square's corner sits half its size up and left of the drag end, centring it on that
        // point.
        Point hotSpot = new Point(getDragEnd().x - Tool.HOTSPOT_SIZE.width / 2, getDragEnd().y  - Tool.HOTSPOT_SIZE.height / 2);
        Color orig = g.getColor();
        if (isDragging())
            g.setXORMode(getFgColor());
        else
            g.setColor(getFgColor());
        g.drawRect(hotSpot.x, hotSpot.y, Tool.HOTSPOT_SIZE.width, Tool.HOTSPOT_SIZE.height);
        g.setColor(orig);
    }
   
    
    /**
     * Return the direction of the Gann tool
     * @return a <code>UP_GANN</code> or <code>DOWN_GANN</code>
     * 
     */
    protected int getGannDirection() {
        return m_gannDirection;
    }
    
    /**
     * Set up the direction of the Gann tool
     */
    protected void setGannDirection(int dir) {
        m_gannDirection = dir;
    }
    
    /**
     * For UP, c is the hypotenuse a/sin(angle) and sqrt(c*c - a*a) equals a/tan(angle), the run of
     * a line rising at that angle. With a = 100, the 82.5-degree entry gives 13, 63.75 degrees
     * gives 49 and 7.5 degrees gives 759 after truncation; a drag end on the edge makes a and
     * every offset 0.
     */
    protected int[] getAnglePoints() {
        int[] points = new int[GANNANGLES.length];
        Rectangle paneRect = getGraphicsContext().getChartPaneRect(this);
        Point dreg = new Point(getDragEnd());
        
        switch (getGannDirection()) {
            case ToolGannAngles.UP_GANN:
                double a = dreg.y - paneRect.y;
                for (int i = 0; i < GANNANGLES.length; i++) {
                    double c = a / Math.sin(GANNANGLES[i]);
                    points [i] = (int) Math.sqrt(c * c - a * a);
                }
                break;
            case ToolGannAngles.DOWN_GANN:
                // sin(angle + 1.5*PI) equals -cos(angle), so the run becomes a*tan(angle): a = 100
                // gives 759 for 82.5 degrees and 13 for 7.5 degrees, the reverse order of UP.
                a = paneRect.y + paneRect.height - dreg.y;
                for (int i = 0; i < GANNANGLES.length; i++) {
                    double c = a / Math.sin(GANNANGLES[i] + Math.PI * 1.5);
                    points [i] = (int) Math.sqrt(c * c - a * a);
                }
                break;
        }
        
        return points;
    }
}

package com.zalrilio.chart.TA;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.MouseEvent;

/**
 * This class is used to draw the horizontal line
 */
public class ToolHorizontalLine extends Tool {
    
    private boolean	staticLine = false;
    private boolean	dottedLine = false;
    
    /**
     * Taken from getFgColor() once, after the superclass constructor has run. Later foreground
     * changes do not reach it unless setColor is called.
     */
    private Color color = getFgColor();
    private String label = null;
    /**
     * -1 means unset. A value label is built only when both decimal fields are set and no explicit
     * label was given.
     */
    private int enlargeDecimalPt = -1;
    private int decimalPt = -1;
    /**
     * Constructor for horizontal line
     * @param iface
     *   The graphic context used to show this context
     * @param label
     *   The string label on the horizontal line
     */
    
    public ToolHorizontalLine(ToolInterFace iface, String label) {
        super(iface);
        this.label = label;
        // Starts detached from the mouse and out of drag mode, so the first draw uses normal paint
        // mode rather than XOR.
        removeListeners();
        setDragging(false);
    }
    
    public ToolHorizontalLine(ToolInterFace iface, String label, MouseEvent e) {
        super(iface, e);
        this.label = label;
        removeListeners();
        setDragging(false);
    }
    
    /**
     * Set color for horizontal line
     * @param c
     *   Color instance
     */
    public void setColor(Color c){
        color = c;
    }
    
    /**
     * Get color for horizontal line
     * @return
     *   Color instance
     */
    public Color getColor(){
        return color;
    }
    
    /**
     * Set enlarge decimal point
     * @param ed
     *   The enlarge decimal point
     */
    public void setEnlargeDecimalPt(int ed){
        enlargeDecimalPt = ed;
    }
    
    /**
     * Set decimal point
     * @param d
     *   The decimal point
     */
    public void setDecimalPt(int d){
        decimalPt = d;
    }
    
    /**
     * Get decimal point
     * @return
     *   The decimal point
     */
    public int getDecimalPt(){
        return decimalPt;
    }
    
    /**
     * Set the static status of the horizontal line
     * @param staticLine
     *   <code>true</code> - to flag the horizontal line as the static one
     */
    public void setStatic(boolean staticLine) {
        this.staticLine = staticLine;
    }
    
    /**
     * Obtain the static status of the horizontal line
     * @return
     *   <code>true</code> - the horizontal line is a static one
     *   <code>false</code> - the horizontal line is a non-static one
     */
    public boolean isStatic() {
        return staticLine;
    }
    
    /**
     * Set the horizontal line as a dotted line
     * @param dottedLine
     *   <code>true</code> - to flag this horizontal line is a dotted one
     */
    public void setDottedLine(boolean dottedLine) {
        this.dottedLine = dottedLine;
    }
    
    /**
     * Obtain the information whether this horizontal line is a dotted line
     * @return
     *   <code>true</code> - this horizontal line is a dotted or broken line
     *   <code>false</code> - this horizontal line is a solid line
     */
    public boolean isDottedLine() {
        return dottedLine;
    }
    
    protected Rectangle getBoundingRect() {
        Rectangle rected = new Rectangle();
        Point p1 = new Point(getAnchor());
        // the line runs across the whole pane
        Rectangle pane = getGraphicsContext().getChartPaneRect(this);
        rected.x = pane.x - 1;
        rected.width = pane.width + 2;
        rected.y = p1.y - Tool.HOTSPOT_SIZE.height - 1;
        rected.height = Tool.HOTSPOT_SIZE.height + 2;
        // and the price label drawn just above it
        Graphics g = getGraphicsContext().getGraphics();
        if (g != null) {
            FontMetrics fm = g.getFontMetrics(getFont() != null ? getFont() : g.getFont());
            rected.add(new Point(rected.x, p1.y - fm.getAscent() - 2));
            g.dispose();
        }
        return rected;
    }
    
    /**
     * Any point in the chart pane except its bottom two rows hits. The x position is irrelevant;
     * the y test happens in setSelected.
     */
    protected boolean contains(Point point) {
        boolean b = false;
        
        Rectangle r = new Rectangle(getGraphicsContext().getChartPaneRect(this));
        r.height -= 2;
        
        if (r.contains(point))
            b = true;
        
        return b;
    }
    
    public boolean isPointInRegion(Point point) {
        return false;
    }
    
    public boolean isPointInResizeSpot(Point point) {
        return false;
    }
    
    public boolean isPointInMoveSpot(Point point) {
        // Resize spots are never reported, so a selected line is always handled as a move.
        if (contains(point) && getSelectedPos() != SELECTED_NONE)
            return true;
        return false;
    }
    
    /**
     * Draw the horizontal line at the given position
     * @param y
     *   The y-coordinate of the horizontal line
     * @param yValue
     *   The long value of the horizontal line
     */
    public void drawLineAt(int y, long yValue) {
        // Only y matters for drawing. yValue is kept for the value label.
        setAnchor(new Point(-1, y));
        m_anchorYValue = yValue;
    }
    
    protected boolean setSelected(Point point) {
        // A 4x4 box centred on the point.
        return setSelected(new Rectangle(point.x - 2, point.y - 2, 4, 4), point);
    }
    
    protected boolean setSelected(Rectangle r) {
        return setSelected(r, null);
    }
    
    protected boolean setSelected(Rectangle r, Point p) {
        boolean b = false;
        
        // Static lines can never be selected.
        if (staticLine)
            return b;
        
        Point anchor = getAnchor();
        setSelectedPos(SELECTED_NONE);
        // Strict bounds: with the 4x4 box, the line hits only when |anchor.y - point.y| <= 1, e.g.
        // point y 50 hits for anchor y 49 to 51.
        if (! (r.y < anchor.y && r.y+r.height > anchor.y)) {
            removeListeners();
            b = false;
            eraseHotSpot();
            setState(NORMAL);
            return b;
        }
        
        b = true;
        drawHotSpot();
        if (p != null) {
            setFromPoint(p);
            
            setSelectedPos(SELECTED_WHOLE);
            setState(SELECTED);
            
            // Removed before being added again, so a repeated selection does not leave an extra
            // registration.
            removeListeners();
            addListeners();
            if (isPointInResizeSpot(p)) {
                setToPoint(p);
                setState(RESIZING);
                setDragging(true);
            } else if (isPointInMoveSpot(p)) {
                setToPoint(p);
                setState(MOVING);
                setDragging(true);
            }
        }
        return b;
    }
    
    public void eraseHotSpot() {
        ToolInterFace iface = getGraphicsContext();
        Graphics g = iface.getGraphics();
        
        Rectangle paneRect = iface.getChartPaneRect(this);
        Shape clip = g.getClip();
        // The hot spots lie at both edges and the middle of the pane, so the whole pane is
        // repainted to clear them.
        g.setClip(paneRect);
        iface.paint(g);
        g.setClip(clip);
    }
    
    public void drawHotSpot() {
        ToolInterFace iface = getGraphicsContext();
        Graphics g = iface.getGraphics();
        drawHotSpot(g);
    }
    
    public void drawHotSpot(Graphics g) {
        ToolInterFace iface = getGraphicsContext();
        Point hotSpot = new Point(getAnchor().x - Tool.HOTSPOT_SIZE.width / 2, getAnchor().y - Tool.HOTSPOT_SIZE.height / 2);
        Color orig = g.getColor();
        if (isDragging())
            g.setXORMode(getFgColor());
        else
            g.setColor(getFgColor());
        Rectangle paneRect = iface.getChartPaneRect(this);
        Shape clip = g.getClip();
        g.setClip(paneRect);
        // Three hot spots on the line's y: at the left edge, the middle and the right edge.
        g.drawRect(paneRect.x - Tool.HOTSPOT_SIZE.width / 2, hotSpot.y, Tool.HOTSPOT_SIZE.width, Tool.HOTSPOT_SIZE.height);
        g.drawRect((paneRect.x + paneRect.width) / 2 - Tool.HOTSPOT_SIZE.width / 2, hotSpot.y, Tool.HOTSPOT_SIZE.width, Tool.HOTSPOT_SIZE.height);
        g.drawRect(paneRect.x + paneRect.width - Tool.HOTSPOT_SIZE.width / 2, hotSpot.y, Tool.HOTSPOT_SIZE.width, Tool.HOTSPOT_SIZE.height);
        g.setColor(orig);
        g.setClip(clip);
    }
    
    public void eraseTool() {
        ToolInterFace iface = getGraphicsContext();
        Graphics g = iface.getGraphics();
        // Nothing is drawn or erased while no Graphics is available.
        if (g == null)
            return;
        Rectangle b = getBoundingRect();
        Shape clip = g.getClip();
        g.setClip(b);
        iface.paint(g);
        g.setClip(clip);
    }
    
    public void drawTool() {
        ToolInterFace iface = getGraphicsContext();
        Graphics g = iface.getGraphics();
        if (g == null)
            return;
        
        Rectangle paneRect = iface.getChartPaneRect(this);
        Shape clip = g.getClip();
        g.setClip(paneRect);
        Point anchor = getAnchor();
        Color orig = g.getColor();
        Font orig_font = g.getFont();
        g.setFont(getFont());
        
        String realLabel = null;
        
        if ( label != null )
            realLabel = label;
        
        else if ( (decimalPt != -1) && (enlargeDecimalPt != -1) )
        {
            // The stored value is divided by 10^(enlargeDecimalPt - decimalPt) and rounded. With 5
            // and 2, 1234567 becomes 1235 and is formatted with 2 decimals.
            double range = Math.pow(10.0, enlargeDecimalPt - decimalPt);
            realLabel = Utility.long2String(Math.round(m_anchorYValue / range), decimalPt);
        }        
        
        if ( realLabel != null ) {
            FontMetrics fm = g.getFontMetrics();
            int strWidth = fm.stringWidth(realLabel);
            // The label box is 70% of the font height, e.g. 14 px for a 20 px font. It is filled
            // with the background colour just above the line, with the baseline one pixel above
            // it.
            int strHeight = (int) Math.round(fm.getHeight() * 0.7);
            g.setColor(getBgColor());
            g.fillRect(paneRect.x + 1, anchor.y - strHeight, strWidth, strHeight);
            g.setColor(getColor());
            g.drawString(realLabel, paneRect.x + 1, anchor.y - 1);
        }
        
        g.setColor(getColor());
        // Dashes 2 px long every 4 px, e.g. x 0-2, 4-6, 8-10 for a 10 px pane. A negative width
        // fails the guard and falls back to the solid line.
        if (isDottedLine() && paneRect.x + paneRect.width >= paneRect.x) {
            for (int x = paneRect.x; x+2 <= paneRect.x + paneRect.width; x+=4)
                g.drawLine(x, anchor.y, x+2, anchor.y);
        } else
            g.drawLine(paneRect.x, anchor.y, paneRect.x + paneRect.width, anchor.y);
        g.setFont(orig_font);
        g.setColor(orig);
        g.setClip(clip);
    }
    
    /**
     * Same output as drawTool() but on the caller's Graphics, always in normal paint mode. Font,
     * colour and clip are restored afterwards.
     */
    public void drawTool(Graphics g) {
        Rectangle paneRect = getGraphicsContext().getChartPaneRect(this);
        
        Shape clip = g.getClip();
        g.setClip(paneRect);
        Point anchor = getAnchor();
        Color orig = g.getColor();
        Font orig_font = g.getFont();
        g.setFont(getFont());
        
        String realLabel = null;
        
        if ( label != null )
            realLabel = label;
        
        else if ( (decimalPt != -1) && (enlargeDecimalPt != -1) )
        {
            double range = Math.pow(10.0, enlargeDecimalPt - decimalPt);
            realLabel = Utility.long2String(Math.round(m_anchorYValue / range), decimalPt);
        }

        
        if ( realLabel != null ) {
            FontMetrics fm = g.getFontMetrics();
            int strWidth = fm.stringWidth(realLabel);
            int strHeight = (int) Math.round(fm.getHeight() * 0.7);
            
            
            
            g.setColor(getBgColor());
            g.fillRect(paneRect.x + 1, anchor.y - strHeight, strWidth, strHeight);
            g.setColor(getColor());
            g.drawString(realLabel, paneRect.x + 1, anchor.y - 1);
        }
        
        g.setColor(getColor());
        
        if (isDottedLine() && paneRect.x + paneRect.width >= paneRect.x) {
            for (int x = paneRect.x; x+2 <= paneRect.x + paneRect.width; x+=4)
                g.drawLine(x, anchor.y, x+2, anchor.y);
        } else
            g.drawLine(paneRect.x, anchor.y, paneRect.x + paneRect.width, anchor.y);
        g.setFont(orig_font);
        g.setColor(orig);
        
        g.setClip(clip);
    }
}

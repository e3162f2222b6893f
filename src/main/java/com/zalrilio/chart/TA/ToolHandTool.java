/*
 * Pans the chart's visible bar range when the user drags across the chart area while active is
 * true. Listeners registered in the constructor forward press, drag and release from the
 * FXTAGraphics to the synchronized handlers. A press inside the chart area records the anchor and
 * dragging starts; each drag turns the horizontal distance from that anchor into a whole number of
 * bars, shifts the range captured at press by it, keeps the result inside the data set and reports
 * it as a ZoomEvent. Release clears the dragging flag, so later drags are ignored until a new
 * press inside the area.
 */
package com.zalrilio.chart.TA;

import java.awt.Color;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

public class ToolHandTool {
    
    /**
     * The inner listeners call through this reference because an unqualified mousePressed inside
     * them would resolve to their own method and recurse.
     */
    private ToolHandTool self = this;
    private FXTAGraphics graphicsContext;
    private Color fgColor = Color.black;
    private boolean dragging = false;
    /**
     * The setters copy coordinates into these same points, so the getters hand out shared mutable
     * objects; callers copy them before use.
     */
    private Point anchor = new Point();
    private Point dragEnd = new Point();
    private ClickListener clickListener = new ClickListener();
    private DragListener dragListener = new DragListener();
    private int startIndex, endIndex, newStartIndex, newEndIndex;
    private int pressStartIndex, pressEndIndex;
    /**
     * Starts false; every handler does nothing until setActive(true).
     */
    private boolean active;
    
    /** Creates a new instance of ToolHandTool */
    public ToolHandTool(FXTAGraphics graphicsContext) {
        setGraphicsContext(graphicsContext);
        addMouseListeners();
        active = false;
    }
    
    public void setActive(boolean a){
        active = a;
    }
    
    private boolean isInChartArea(Point p) {
        boolean b = false;
        
        Rectangle pr = getGraphicsContext().getChartArea();
        if (pr.contains(p))
            b = true;
        
        return b;
    }
    
    protected synchronized void mousePressed(MouseEvent e) {
        
        if(active){
            // The cursor changes and the range is captured even when the press lands outside the
            // chart area; only a press inside sets the anchor and starts dragging.
            pressStartIndex = getGraphicsContext().getStartIndex();
            pressEndIndex = getGraphicsContext().getEndIndex();
            getGraphicsContext().changeToMoveCursor();
            Point p = e.getPoint();
            if (!isInChartArea(p))
                return;
            setAnchor(p);
            setDragEnd(p);
            setDragging(true);
        }
    }
    
    protected synchronized void mouseReleased(MouseEvent e) {
        if(active){
            getGraphicsContext().changeToHandCursor();
            Point p = e.getPoint();
            setAnchor(p);
            // A release outside the chart area keeps the last drag point as drag end, while the
            // anchor still moves to the release point.
            if (!isInChartArea(p))
                p = getDragEnd();
            setDragging(false);
            setDragEnd(p);
        }
    }
    
    protected synchronized void mouseDragged(MouseEvent e) {
        if(active){
            Point p = e.getPoint();
            // a drag whose press was outside the chart area did not start
            if (!isInChartArea(p) || !isDragging())
                return;
            setDragEnd(p);
            
            // These locals shadow the fields of the same name and hold the range currently shown;
            // the clamping cases below test them.
            int startIndex = getGraphicsContext().getStartIndex();
            int endIndex = getGraphicsContext().getEndIndex();
            
            Rectangle r = getGraphicsContext().getChartArea();
            Insets insets = getGraphicsContext().getPane(1).getInsets();
            
            // The plot width is the chart area minus pane 1's insets and one pixel per side;
            // dividing it by the shown bar count gives pixels per bar.
            Rectangle plotArea = new Rectangle();
            plotArea.x = r.x + insets.left + 1;
            plotArea.y = r.y + insets.top + 1;
            plotArea.width = r.width - insets.left - insets.right - 2;
            plotArea.height = r.height - insets.top - insets.bottom - 2;
            
            double barTotalWidth = endIndex - startIndex + 1.0;
            double barWidth = plotArea.width / barTotalWidth;
            Point p1 = new Point(getAnchor());
            Point p2 = new Point(getDragEnd());
            // The compound assignment truncates toward zero: with plot width 400 and 100 bars,
            // barWidth is 4, so dragging from x 300 to x 290 gives -1 * 2.5, stored as -2. The
            // offset is measured from the press anchor and applied to the press-time range, so it
            // never accumulates.
            int indexOffset = 1;
            if (p1.x > p2.x) {
                indexOffset = -1;
            }
            indexOffset *= Math.abs((p1.x - p.x)) / barWidth;
            
            int endBarIndex = getGraphicsContext().getBasicDataSet().getDataSet().size() - 1;
            
            this.newStartIndex = pressStartIndex + indexOffset;
            this.newEndIndex = pressEndIndex + indexOffset;
            
            int shownStart = this.newStartIndex;
            int shownEnd = this.newEndIndex;
            // A shifted range inside the data is applied and repainted; one running before bar 0
            // snaps to the first barTotalWidth bars unless the view already starts there, and one
            // running past the last bar snaps to the final barTotalWidth bars unless it already
            // ends there.
            if ((this.newStartIndex >= 0) && (this.newEndIndex <= endBarIndex)) {
                getGraphicsContext().setStartIndex(this.newStartIndex);
                getGraphicsContext().setEndIndex(this.newEndIndex);
                getGraphicsContext().repaint();
            } else if ((startIndex != 0) && (this.newStartIndex < 0)) {
                shownStart = 0;
                shownEnd = (int) barTotalWidth - 1;
                
                getGraphicsContext().setStartIndex(0);
                getGraphicsContext().setEndIndex((int) barTotalWidth - 1);
            } else if ((endIndex != endBarIndex) && (this.newEndIndex > endBarIndex)) {
                shownStart = endBarIndex - ((int) barTotalWidth) + 1;
                shownEnd = endBarIndex;
                
                getGraphicsContext().setStartIndex(endBarIndex - ((int) barTotalWidth) + 1);
                getGraphicsContext().setEndIndex(endBarIndex);
            }
            getGraphicsContext().zoomCompleted();
            // The arguments are the bars after the shown end, the shown bar count and the total:
            // with 500 bars and bars 400 to 449 shown, they are 50, 50 and 500.
            ZoomEvent zoomEvent = new ZoomEvent(getGraphicsContext(), endBarIndex + 1 - (shownEnd+1), (shownEnd+1) - shownStart,endBarIndex + 1, ZoomEvent.ZOOM_OUT);
            getGraphicsContext().chartZoomed(zoomEvent);
        }
    }
    
    /**
     * Normalised rectangle between anchor and drag end for either drag direction; width and height
     * are zero when they coincide.
     */
    public Rectangle getBoundingRect() {
        Rectangle rect = new Rectangle();
        Point p1 = new Point(getAnchor());
        Point p2 = new Point(getDragEnd());
        rect.x = (p1.x < p2.x) ? p1.x : p2.x;
        rect.y = (p1.y < p2.y) ? p1.y : p2.y;
        rect.width = Math.abs(p1.x - p2.x);
        rect.height = Math.abs(p1.y - p2.y);
        
        return rect;
    }
    
    protected void setGraphicsContext(FXTAGraphics graphicsContext) {
        this.graphicsContext = graphicsContext;
    }
    
    protected FXTAGraphics getGraphicsContext() {
        return graphicsContext;
    }
    
    protected boolean isDragging() {
        return dragging;
    }
    
    protected void setDragging(boolean b) {
        dragging = b;
    }
    
    protected void setFgColor(Color color) {
        fgColor = color;
    }
    
    protected Color getFgColor() {
        return fgColor;
    }
    
    protected Point getAnchor() {
        return anchor;
    }
    
    protected void setAnchor(Point p) {
        anchor.x = p.x;
        anchor.y = p.y;
    }
    
    protected Point getDragEnd() {
        return dragEnd;
    }
    
    protected void setDragEnd(Point p) {
        dragEnd.x = p.x;
        dragEnd.y = p.y;
    }
    
    protected int getStartIndex(){
        return startIndex;
    }
    
    protected void setStartIndex(int index){
        startIndex=index;
    }
    
    protected int getEndIndex(){
        return endIndex;
    }
    
    protected void setEndIndex(int index){
        endIndex=index;
    }
    
    protected int getNewStartIndex(){
        return newStartIndex;
    }
    
    protected void setNewStartIndex(int index){
        newStartIndex=index;
    }
    
    protected int getNewEndIndex(){
        return newEndIndex;
    }
    
    protected void setNewEndIndex(int index){
        newEndIndex=index;
    }
    
    /**
     * The listener objects are created once per instance, so removeMouseListeners detaches exactly
     * the pair added here.
     */
    protected void addMouseListeners() {
        FXTAGraphics iface = getGraphicsContext();
        iface.addMouseListener(clickListener);
        iface.addMouseMotionListener(dragListener);
    }
    
    protected void removeMouseListeners() {
        FXTAGraphics iface = getGraphicsContext();
        iface.removeMouseListener(clickListener);
        iface.removeMouseMotionListener(dragListener);
    }
    
    private final class ClickListener extends MouseAdapter {
        
        public final void mousePressed(MouseEvent e) {
            self.mousePressed(e);
        }
        
        public final void mouseReleased(MouseEvent e) {
            self.mouseReleased(e);
        }
    }
    
    private final class DragListener extends MouseMotionAdapter {
        
        public final void mouseDragged(MouseEvent e) {
            self.mouseDragged(e);
        }
    }
}

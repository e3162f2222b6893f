/*
 * Tracks the pointer inside the chart area as a crosshair. Drags are routed to mouseMoved, which
 * stores the pointer as the drag end, calls drawTool before and after that update, and asks the
 * graphics context to show the chart values at the pointer. Leaving the component resets anchor
 * and drag end to (-1,-1), which marks that there is no position yet. Every hit test returns
 * false, so the tool never reports a resize, move or interior spot.
 */
package com.zalrilio.chart.TA;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

public class ToolCrossHair extends Tool {
	private boolean visible;
	public ToolCrossHair(ToolInterFace itfGraphicsContext) {
		super(itfGraphicsContext);
		visible = false;
		setVisible(visible);
		addMouseListeners();
	}
	/** mouse listeners */
	protected synchronized void mousePressed(MouseEvent e){ 
	}//mousePressed
	/***********************************************************/
	protected synchronized void mouseReleased(MouseEvent e) {}
	/**********************************************************/
	protected synchronized void mouseDragged(MouseEvent e) {
		mouseMoved(e);
	}
	protected synchronized void mouseMoved(MouseEvent e){
		Point p = new Point(e.getPoint());
		ToolCrossHair T = this;
		Rectangle chartRect = getGraphicsContext().getChartArea();
		// Adjust it to match the clipping region
		// of the chart.
		Rectangle dragRect =  new Rectangle();
		// Moving the origin by one while shrinking by one keeps the right and bottom edges where
		// they were. For example, x=10 and width=100 give x=11 and width=99, which still ends at
		// 110, so only the top and left border rows are excluded.
		dragRect.x = chartRect.x+1;
		dragRect.y = chartRect.y+1;
		dragRect.width = chartRect.width-1;
		dragRect.height = chartRect.height-1;	
		T.setDragging(true);
		if(dragRect.contains(e.getPoint())) {
			// The first drawTool runs at the old end before it is replaced, and it is skipped
			// while the end is still the (-1,-1) marker.
			if (getDragEnd().x != -1  & getDragEnd().y != -1)
				T.drawTool();
			setDragEnd(p);
			T.drawTool();
			getGraphicsContext().drawCrossHairValues(p);
		}
	}//mouseMoved
	protected synchronized void mouseEntered(MouseEvent e) {}
	protected synchronized void mouseExited(MouseEvent e) {
		eraseTool();
		setAnchor(new Point(-1,-1));
		setDragEnd(new Point(-1,-1));
	}
	public boolean isPointInResizeSpot(Point pt) {
		return false;
	}
	/** Check whether valid hit point for interior of tool */
	public boolean isPointInRegion(Point pt) {
		return false;
	}
	public boolean isPointInMoveSpot(Point pt) {
		return false;
	}
	public void eraseTool() {
		ToolInterFace tci = getGraphicsContext();
		java.awt.Graphics g = tci.getGraphics();
		if (g == null)
			return;
	}//eraseTool
	public void eraseHotSpot() {
	}//eraseHotSpot
	public void drawTool(java.awt.Graphics g) {
	}//drawTool
	public void drawTool() {
	}//drawTool
	public void drawHotSpot() {
	}//drawHotSpot
	public void drawHotSpot(java.awt.Graphics g) {
	}//drawHotSpot	
	public boolean isVisible() {
		return visible;
	}
	public void setVisible(boolean visible) {
		// Showing a tool that is already visible returns early, so its points survive. Only a
		// switch to visible resets anchor and drag end.
		if (isVisible() == visible) {
			if (visible == true)
				return;
		}
		if(visible) {
			setAnchor(new Point(-1,-1));
			setDragEnd(new Point(-1,-1));
		}
		this.visible = visible;
	}
}

/*
 * Draws vertical lines over the full height of the chart pane, starting two pixels right of the
 * drag end, with gaps that grow until the pane's right edge. Selection depends only on whether a
 * hit rectangle straddles the drag-end x. A hit draws a square hotspot on that x at mid-pane
 * height, marks the whole tool selected and reinstalls the listeners. A miss on a selected tool
 * erases the hotspot and returns the tool to NORMAL. The erase methods repaint the chart through
 * the graphics context, clipped to the area concerned.
 */
package com.zalrilio.chart.TA;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.MouseEvent;

/**
 * Cycle lines drawn to the right of DragEnd.
 * FromPoint for other end in resize operations.
 */
public class ToolCycles extends Tool {
	public ToolCycles(ToolInterFace tool) {
		super(tool);
	}//ToolCycles
	public ToolCycles(ToolInterFace tool, MouseEvent mouseEvent) {
		super(tool, mouseEvent);
	}//ToolCycles
	/** Check whether valid hit point for resize spot */
	public boolean isPointInResizeSpot(Point pt) {
		boolean ret = false;
		return ret;
	}//isPointInResizeSpot
	/** Check whether valid hit point for interior of tool */
	public boolean isPointInRegion(Point pt) {
		boolean ret = false;
		return ret;
	}//isPointInRegion
	public boolean isPointInMoveSpot(Point pt) {
		boolean ret = false;
		if(contains(pt)){
			if(getSelectedPos() == SELECTED_WHOLE)
				ret = true;
		}
		return ret;
	}//isPointInMoveSpot
	protected boolean setSelected(Point pt) {
		// An 8 by 8 box centred on the point; for example, (100,50) gives x from 96 to 104 and y
		// from 46 to 54.
		Rectangle pr = new Rectangle(pt.x-4, pt.y-4
		,
		8, 8);
		boolean ret = setSelected(pr, pt);
		return ret;
	}//setSelected
	protected boolean setSelected(Rectangle hRect) {
		boolean ret = setSelected(hRect, null);
		return ret;
	}//setSelected
	protected boolean setSelected(Rectangle hRect, Point pt) {
		boolean ret = false;
		Point p = getDragEnd();
		getGraphicsContext().getChartPaneRect(this);
		setSelectedPos(SELECTED_NONE);
		// Only x is tested, with strict bounds, so the click may be anywhere vertically. The box
		// from 96 with width 8 hits a drag end with x from 97 to 103.
		if (hRect.x < p.x  & hRect.x+hRect.width > p.x) { 
			ret = true;
			drawHotSpot();
			// The rectangle-only overload passes null, so the from point keeps its old value.
			if(pt != null)
				setFromPoint(pt);	
			setSelectedPos(SELECTED_WHOLE);
			setState(SELECTED);
			removeListeners();
			addListeners();
		}else {
			// A miss on a tool that is not selected changes nothing except the position, which is
			// already reset to SELECTED_NONE.
			if (getState() == SELECTED) {
				removeListeners();
				ret = false;
				eraseHotSpot();
				setState(NORMAL);
			}//if
		}//if
		return ret;
	}//setSelected
	public Rectangle getBoundingRect() {
		Point p = new Point(getDragEnd());
		Rectangle pr = getGraphicsContext().getChartPaneRect(this);
		// For example, pane (0, y, 500, h) and drag end x 120 give (120, y, 500, h), because the
		// width expression reduces to the old width once pr.x holds p.x.
		pr.x = p.x;
		pr.width = pr.x+pr.width-p.x;
		return pr;
	}//getBoundingRect
	/** Erase Tool Graphic. */
	public void eraseTool() {
		ToolInterFace gr = getGraphicsContext();
		java.awt.Graphics g = gr.getGraphics();
		Rectangle pr = gr.getChartPaneRect(this);
		g.setClip(new Rectangle(pr));
		gr.paint(g);
	}//eraseTool
	public void eraseHotSpot() {
		ToolInterFace gr = getGraphicsContext();
		Graphics g = gr.getGraphics();
		Rectangle pr = gr.getChartPaneRect(this);
		Point p = new Point(getDragEnd());
		// Same placement as drawHotSpot. The clip is 2 pixels larger because drawRect covers one
		// pixel more than the rectangle's width and height.
		p.x  = p.x - HOTSPOT_SIZE.width/2;
		p.y = pr.y + pr.height/2 - HOTSPOT_SIZE.height/2;
		g.setClip(new Rectangle(p.x, p.y, HOTSPOT_SIZE.width+2, HOTSPOT_SIZE.height+2));
		gr.paint(g);
	}//eraseHotSpot
	public void drawTool() {
		ToolInterFace gr = getGraphicsContext();
		Graphics g = gr.getGraphics();
		Rectangle pr = gr.getChartPaneRect(this);
		g.setClip(pr);
		// Save color and set XOR drawing mode
		Color oldColor = g.getColor();
		// While dragging, the lines are drawn in XOR mode with the foreground colour; otherwise
		// they are drawn plainly.
		if (isDragging())
			g.setXORMode(getFgColor());
		else
			g.setColor(getFgColor());
		Point p = new Point(getDragEnd());
		Point p1 = new Point();
		Point p2 = new Point();
		int i1 = 0;
		int i2 = 2;
		// Offsets from the drag end run 2, 4, 6, 10, 16, 26, 42, because the smaller of i1 and i2
		// is replaced by their sum each step. The gaps therefore grow like a Fibonacci series, and
		// a line exactly on pr.x + pr.width is still drawn.
		p1.x= p2.x = p.x+2; 
		p1.y = pr.y; 
		p2.y = pr.y+pr.height;
		
		while(p1.x <= pr.x+pr.width) {
			g.drawLine(p1.x, p1.y, p2.x, p2.y);
			if(i1 < i2)
				i1 = i1+i2;
			else
				i2 = i2+i1;
			p1.x=p2.x=p.x+i1+i2;
		}
		// Restore previous color
		g.setColor(oldColor);
	}//drawTool
	public void drawTool(java.awt.Graphics g) {
		ToolInterFace gr = getGraphicsContext();
		Rectangle pr = gr.getChartPaneRect(this);
		Shape clip = g.getClip();
		g.setClip(pr);
		// Save color
		Color oldColor = g.getColor();
		isDragging();
		// Painting onto a supplied Graphics always uses the plain colour, never XOR, and the
		// caller's clip is put back at the end.
		g.setColor(getFgColor());
		Point p = new Point(getDragEnd());
		Point p1 = new Point();
		Point p2 = new Point();
		int i1 = 0;
		int i2 = 2;
		p1.x= p2.x = p.x+2; 
		p1.y = pr.y; 
		p2.y = pr.y+pr.height;
		
		while(p1.x <= pr.x+pr.width) {
			g.drawLine(p1.x, p1.y, p2.x, p2.y);
			if(i1 < i2)
				i1 = i1+i2;
			else
				i2 = i2+i1;
			p1.x=p2.x=p.x+i1+i2;
		}
		// Restore previous color
		g.setColor(oldColor);
		g.setClip(clip);
	}//drawTool
	public void drawHotSpot() {
		ToolInterFace gr = getGraphicsContext();
		Graphics g =  gr.getGraphics();	
		drawHotSpot(g);
	}//drawHotSpot
	public void drawHotSpot(java.awt.Graphics g) {
		ToolInterFace gr = getGraphicsContext();
		// Save color 
		Color oldColor = g.getColor();
			g.setColor(getFgColor());
		Point pt = new Point(getDragEnd());
		Rectangle pr = gr.getChartPaneRect(this);
		// The square's top-left corner is half its width left of the drag-end x and half its
		// height above the pane's vertical middle.
		pt.x  = pt.x - HOTSPOT_SIZE.width/2;
		pt.y = pr.y + pr.height/2 - HOTSPOT_SIZE.height/2;
		Rectangle hRect = new Rectangle(pt,HOTSPOT_SIZE);
		g.drawRect(hRect.x, hRect.y, hRect.width, hRect.height);
		// Restore previous color
		g.setColor(oldColor);
	}//drawHotSpot	
}

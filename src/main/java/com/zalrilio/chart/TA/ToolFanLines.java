package com.zalrilio.chart.TA;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.MouseEvent;

/**
 * Trend line plus three fan lines from the anchor toward the drag end's x.
 */
public class ToolFanLines extends ToolTrendLine{ 
	// 38.2%,50%,  61.8%
	private  double[] ratios = new double[] { 0.382, 0.5 , 0.618};
	/** Constructor */
	public ToolFanLines(ToolInterFace itfTAChartCanvas) {
		super(itfTAChartCanvas);
	}
	public ToolFanLines(ToolInterFace itfTAChartCanvas,
						MouseEvent mouseEvent) {
		super(itfTAChartCanvas, mouseEvent);
	}
	/** Check whether valid hit point for resize spot */
	public boolean isPointInResizeSpot(Point pt) {
		// Positions 2 and 3 are resize spots and position 1 is the move spot.
		boolean ret = false;
		if(contains(pt)){
			if(getSelectedPos() == SELECTED_DRAGSTART
			||
			getSelectedPos() == SELECTED_DRAGEND  )
				ret = true;
		}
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
	public Rectangle getBoundingRect() {
		Rectangle horProlongedRect = super.getBoundingRect();	
		return  horProlongedRect;
	}//getBoundingRect
	/** Erase Tool Graphic. */
	public void eraseTool() {
		ToolInterFace gr = getGraphicsContext();
		java.awt.Graphics g = gr.getGraphics();
		g.setClip(getBoundingRect());
		gr.paint(g);
	}//eraseTool
	public void drawTool() {
		// The parent draws the trend line first, and the fan lines are added on top.
		super.drawTool();
		ToolInterFace gr = getGraphicsContext();
		Graphics g = gr.getGraphics();
		g.setClip(gr.getChartPaneRect(this));
		// Save color and set XOR drawing mode
		Color oldColor = g.getColor();
		// XOR while dragging lets the same draw erase the fan lines.
		if (isDragging())
			g.setXORMode(getFgColor());
		else
			g.setColor(getFgColor());
		// Create the template points for the fan lines
		Point startPt = new Point(getAnchor());
		Point endPt = new Point(getDragEnd());
		// Each fan line ends at the drag end's x, moved back toward the anchor by a share of the
		// vertical distance. For anchor y=100 and drag end y=200, the truncated offsets 38, 50 and
		// 61 give ends at y=162, 150 and 139.
		int diffY = Math.abs(endPt.y - startPt.y);
		Point calcedLinePt = new Point();
		calcedLinePt.x = endPt.x;
		for(int i = 0; i< ratios.length; i++) {
			int yOffset = (int)(diffY*ratios[i]);
			if(startPt.y > endPt.y)
				calcedLinePt.y = endPt.y + yOffset;
			else
				calcedLinePt.y= endPt.y -yOffset;
			g.drawLine(startPt.x,startPt.y,calcedLinePt.x, calcedLinePt.y);
		}//for
		// Restore previous color
		g.setColor(oldColor);
	}//drawTool
	public void drawTool(java.awt.Graphics g) {
		// Solid-colour variant for a caller's Graphics. The caller's clip is restored afterwards.
		super.drawTool(g);
		ToolInterFace gr = getGraphicsContext();
		Rectangle pr = gr.getChartPaneRect(this);
		Shape clip = g.getClip();
		g.setClip(pr);
		// Save color
		Color oldColor = g.getColor();
		isDragging();
		g.setColor(getFgColor());
		// Create the template points for the fan lines
		Point startPt = new Point(getAnchor());
		Point endPt = new Point(getDragEnd());
		int diffY = Math.abs(endPt.y - startPt.y);
		Point calcedLinePt = new Point();
		calcedLinePt.x = endPt.x;
		for(int i = 0; i< ratios.length; i++) {
			int yOffset = (int)(diffY*ratios[i]);
			if(startPt.y > endPt.y)
				calcedLinePt.y = endPt.y + yOffset;
			else
				calcedLinePt.y= endPt.y -yOffset;
			g.drawLine(startPt.x,startPt.y,calcedLinePt.x, calcedLinePt.y);
		}//for
		// Restore previous color
		g.setColor(oldColor);
		g.setClip(clip);
	}//drawTool
}//class

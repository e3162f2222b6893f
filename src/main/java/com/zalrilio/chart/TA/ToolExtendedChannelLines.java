/*
 * Extends the channel-lines tool: after the parent's own drawing, it draws two lines stretched
 * across the chart pane. The first runs through anchor2 and dragEnd2, the second through anchor
 * and dragEnd. Each line is extended past its two points to the pane's top and bottom, or across
 * the width when both points share a y. drawTool() draws in XOR mode while moving, and
 * drawTool(Graphics) uses the plain colour and restores the caller's clip after each line.
 */
package com.zalrilio.chart.TA;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.MouseEvent;

public class ToolExtendedChannelLines extends ToolChannelLines {

	public ToolExtendedChannelLines(ToolInterFace tool) {
		super(tool);
	}
	public ToolExtendedChannelLines(ToolInterFace tool,MouseEvent mouseEvent) {
		super(tool, mouseEvent);
	}
	public void drawTool() {
		super.drawTool();
		ToolInterFace gr = getGraphicsContext();
		Graphics g = gr.getGraphics();
		Rectangle pr = gr.getChartPaneRect(this);
		g.setClip(pr);
		Point a = getAnchor2();
		Point d = getDragEnd2();
		// Save color and set XOR drawing mode
		Color oldColor = g.getColor();
		if (isMoving()) 
			g.setXORMode(getFgColor());
		else
			g.setColor(getFgColor());
		int x1; int x2; int y1; int y2;
		// A sloped line's first end goes to the edge beyond the anchor. That is the top when the
		// drag end is lower on screen, otherwise 5 pixels past the bottom, where the clip hides
		// it.
		if(a.y == d.y)
			y1 = d.y;
		else if(d.y > a.y)
			y1 = pr.y;
		else
			y1 = pr.y+pr.height +5;
		// x1 is where the line through a and d meets y1, and its divisor is d.y - a.y, which is
		// nonzero here because equal y values take the horizontal branch. For example, a
		// (100,200), d (200,300), pane y 0 and height 400 give y1 = 0 and x1 = (300*100 - 200*200)
		// / 100 = -100.
		if(a.y == d.y) {
	    	if(d.x > a.x)
				x1 = 0;
	    	else 
				x1 = pr.width;
	    }else 
			x1 = (int)Math.round( (double)( (d.y -y1)*a.x -(a.y - y1) * d.x ) 
			/ ( (d.y -y1) - (a.y - y1) ) );
		// The other end goes to the opposite edge beyond the drag end. With the same numbers, y2 =
		// 405 and x2 = (-205*200 + 105*100) / -100 = 305.
		if(a.y == d.y)
				y2 = a.y;
		else if (a.y > d.y)
				y2 = pr.y;
		else
				y2 = pr.y+pr.height+5;
		// A horizontal line spans x from 0 to pr.width, counted from 0 rather than pr.x, with its
		// ends swapped according to which point is further right.
		if(a.y == d.y) {
			if(a.x > d.x)
				x2 = 0;
	    	else 
				x2 = pr.width;
	    }else 
			x2 =(int)Math.round( (double)( (a.y -y2)*d.x -(d.y - y2) * a.x ) 
					/ ( (a.y -y2) - (d.y - y2) ) );
		g.drawLine(x1, y1, x2, y2);
		// Restore previous color
		g.setColor(oldColor);
		Rectangle pr2 = gr.getChartPaneRect(this);
		g.setClip(pr2);
		// Second pass, with the same extension through the primary anchor and drag end.
		Point a2 = getAnchor();
		Point d2 = getDragEnd();
		// Save color and set XOR drawing mode
		Color oldColor2 = g.getColor();
		if (isMoving()) 
			g.setXORMode(getFgColor());
		else
			g.setColor(getFgColor());
		int x3; int x4; int y3; int y4;
		if(a2.y == d2.y)
			y3 = d2.y;
		else if(d2.y > a2.y)
			y3 = pr2.y;
		else
			y3 = pr2.y+pr2.height +5;
		if(a2.y == d2.y) {
	    	if(d2.x > a2.x)
				x3 = 0;
	    	else 
				x3 = pr2.width;
	    }else 
				x3 = (int)Math.round( (double)( (d2.y -y3)*a2.x -(a2.y - y3) * d2.x ) 
				/ ( (d2.y -y3) - (a2.y - y3) ) );
		if(a2.y == d2.y)
				y4 = a2.y;
		else if (a2.y > d2.y)
				y4 = pr2.y;
		else
				y4 = pr2.y+pr2.height+5;
		if(a2.y == d2.y) {
			if(a2.x > d2.x)
				x4 = 0;
	    	else 
				x4 = pr2.width;
	    }else 
				x4 =(int)Math.round( (double)( (a2.y -y4)*d2.x -(d2.y - y4) * a2.x ) 
					/ ( (a2.y -y4) - (d2.y - y4) ) );
		g.drawLine(x3, y3, x4, y4);
		// Restore previous color
		g.setColor(oldColor2);	
	}//drawTool
	public void drawTool(java.awt.Graphics g) {
		super.drawTool(g);
		ToolInterFace gr = getGraphicsContext();
		Rectangle pr = gr.getChartPaneRect(this);
		Shape clip = g.getClip();
		g.setClip(pr);
		Point a = getAnchor2();
		Point d = getDragEnd2();
		// Save color
		Color oldColor = g.getColor();
		isMoving();
		g.setColor(getFgColor());
		int x1; int x2; int y1; int y2;
		if(a.y == d.y)
			y1 = d.y;
		else if(d.y > a.y)
			y1 = pr.y;
		else
			y1 = pr.y+pr.height +5;
		if(a.y == d.y) {
	    	if(d.x > a.x)
				x1 = 0;
	    	else 
				x1 = pr.width;
	    }else 
			x1 = (int)Math.round( (double)( (d.y -y1)*a.x -(a.y - y1) * d.x ) 
			/ ( (d.y -y1) - (a.y - y1) ) );
		if(a.y == d.y)
				y2 = a.y;
		else if (a.y > d.y)
				y2 = pr.y;
		else
				y2 = pr.y+pr.height+5;
		if(a.y == d.y) {
			if(a.x > d.x)
				x2 = 0;
	    	else 
				x2 = pr.width;
	    }else 
				x2 = (int)Math.round( (double)( (a.y -y2)*d.x -(d.y - y2) * a.x ) 
				/ ( (a.y -y2) - (d.y - y2) ) );
		g.drawLine(x1, y1, x2, y2);
		// Restore previous color
		g.setColor(oldColor);
		// Restoring the clip before the second pass lets clip2 save the caller's clip again, so
		// the final restore leaves it unchanged.
		g.setClip(clip);
		ToolInterFace gr2 = getGraphicsContext();
		Rectangle pr2 = gr2.getChartPaneRect(this);
		Shape clip2 = g.getClip();
		g.setClip(pr2);
		Point a2 = getAnchor();
		Point d2 = getDragEnd();
		// Save color
		Color oldColor2 = g.getColor();
		isMoving();
		g.setColor(getFgColor());
		int x3; int x4; int y3; int y4;
		if(a2.y == d2.y)
			y3 = d2.y;
		else if(d2.y > a2.y)
			y3 = pr2.y;
		else
			y3 = pr2.y+pr2.height +5;
		if(a2.y == d2.y) {
	    	if(d2.x > a2.x)
				x3 = 0;
	    	else 
				x3 = pr2.width;
	    }else 
				x3 = (int)Math.round( (double)( (d2.y -y3)*a2.x -(a2.y - y3) * d2.x ) 
				/ ( (d2.y -y3) - (a2.y - y3) ) );
		if(a2.y == d2.y)
				y4 = a2.y;
		else if (a2.y > d2.y)
				y4 = pr2.y;
		else
				y4 = pr2.y+pr2.height+5;
		if(a2.y == d2.y) {
			if(a2.x > d2.x)
				x4 = 0;
	    	else 
				x4 = pr2.width;
	    }else 
				x4 =(int)Math.round( (double)( (a2.y -y4)*d2.x -(d2.y - y4) * a2.x ) 
					/ ( (a2.y -y4) - (d2.y - y4) ) );
		g.drawLine(x3, y3, x4, y4);
		// Restore previous color
		g.setColor(oldColor2);	
		g.setClip(clip2);	
	}//drawTool
}

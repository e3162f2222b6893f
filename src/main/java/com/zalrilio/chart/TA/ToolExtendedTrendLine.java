/*
 * Replaces the trend line's drawing with a single line through anchor and drag end, stretched to
 * the edges of the chart pane, without calling the parent's drawing. A sloped line runs from the
 * top edge to 5 pixels below the bottom, and which point is lower decides the order of its ends. A
 * horizontal line spans x from 0 to the pane width. drawTool() draws in XOR mode while dragging,
 * and drawTool(Graphics) uses the plain colour and restores the caller's clip.
 */
package com.zalrilio.chart.TA;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.MouseEvent;

public class ToolExtendedTrendLine extends ToolTrendLine {

	public ToolExtendedTrendLine (ToolInterFace tool) {
		super(tool);
	}//cons
	public ToolExtendedTrendLine(ToolInterFace toolCanvas, 
		MouseEvent mouseEvent) {
		super(toolCanvas, mouseEvent);
	}//cons
	public void drawTool() {
		ToolInterFace gr = getGraphicsContext();
		Graphics g = gr.getGraphics();
		Rectangle pr = gr.getChartPaneRect(this);
		g.setClip(pr);
		Point a = getAnchor();
		Point d = getDragEnd();
		// Save color and set XOR drawing mode
		Color oldColor = g.getColor();
		if (isDragging()) 
			g.setXORMode(getFgColor());
		else
			g.setColor(getFgColor());
		int x1; int x2; int y1; int y2;
		if(a.y == d.y)
			y1 = d.y;
		else if(d.y > a.y)
			y1 = pr.y;
		else
			y1 = pr.y+pr.height +5;
		// The intersection formula divides by d.y - a.y and is reached only when the two y values
		// differ. For example, a (50,100), d (150,200) and pane y 0 give y1 = 0 and x1 = (200*50 -
		// 100*150) / 100 = -50.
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
		// For a horizontal line, the far end x2 is 0 or pr.width, the opposite side from x1.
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
	}//drawTool
	public void drawTool(java.awt.Graphics g) {
		ToolInterFace gr = getGraphicsContext();
		Rectangle pr = gr.getChartPaneRect(this);
		Shape clip = g.getClip();
		g.setClip(pr);
		Point a = getAnchor();
		Point d = getDragEnd();
		// Save color
		Color oldColor = g.getColor();
		isDragging();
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
		g.setClip(clip);
	}//drawTool
}//class ToolExtendedTrendLine

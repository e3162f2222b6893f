/*
 * Draws a chart tool made of a trend line and three half-circle arcs. The arcs are centred on the
 * line's drag end, and their radii are fixed fractions of the anchor-to-drag-end distance. Hit
 * testing, anchor and drag-end handling come from the inherited trend-line behaviour. Each draw
 * method first lets the superclass paint the line, then adds the arcs clipped to the chart pane.
 * The arcs face the anchor's side, opening downward when the drag end sits at or above the anchor
 * on screen.
 */
package com.zalrilio.chart.TA;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.MouseEvent;

public class ToolArcs extends ToolTrendLine {
	
	/**
	 * Each level is multiplied by the anchor-to-drag-end distance to get one arc radius. The
	 * setters accept any value.
	 */
	private double level1=0.382d;      
	private double level2=0.5d;
	private double level3=0.618d;
	
	public ToolArcs(ToolInterFace gc){
		super(gc);
	}
	
	public ToolArcs(ToolInterFace gc, MouseEvent e){
		super(gc,e);    
	}

	/**
	 * Returns true only when contains(p) holds and the current selection is one of the two
	 * endpoints, so the result depends on the selection state held by the superclass.
	 */
	public boolean isPointInResizeSpot(Point p) {
		if(contains(p) 
				&& (getSelectedPos()==SELECTED_DRAGSTART 
						|| getSelectedPos()==SELECTED_DRAGEND
						)
			) {
			return true;
		}else {
			return false;
		}
	        
	}
	public boolean isPointInRegion(Point p) {
		return false;
	}

	
	/**
	 * Moving is allowed only when contains(p) holds and the whole tool, not an endpoint, is
	 * selected.
	 */
	public boolean isPointInMoveSpot(Point p) {
		if(contains(p) 
				&& (getSelectedPos()==SELECTED_WHOLE )
			) {
			return true;
		}else {
			return false;
		}
	        
	}
	
	/**
	 * For an anchor at (0,0) and a drag end at (30,40), the distance is 50 and the level-3 radius
	 * is 30.9, giving a box at (0,10) of size 62x62. The +1 covers the extra pixel that drawArc
	 * paints beyond its width and height.
	 */
	public java.awt.Rectangle getBoundingRect() {
		Rectangle rect = super.getBoundingRect();
		
		Point p0=getAnchor();
		Point p1=getDragEnd();
		
		double dx=Math.abs(p1.x - p0.x);
		double dy=Math.abs(p1.y - p0.y);
		
		// the outermost arc (level 3) determines the extent around the drag end
		double radius=Math.sqrt(dx*dx+dy*dy)*getLevel3();
		
		Rectangle arcRect=new Rectangle();
		arcRect.x=p1.x-(int)(radius);
		arcRect.y=p1.y-(int)(radius);
		
		arcRect.width=(int)(radius*2.0d)+1;
		arcRect.height=(int)(radius*2.0d)+1;
		
		return rect.union(arcRect);
	}

	/**
	 * Repaints only the area under the tool by clipping the context's graphics to the bounding
	 * rectangle before a full paint.
	 */
	public void eraseTool() {
		ToolInterFace fixedToolContext = getGraphicsContext();
		Graphics g = fixedToolContext.getGraphics();
		g.setClip(getBoundingRect());
		
		fixedToolContext.paint(g);
			       
	}
	
	
	public void drawTool() {
		super.drawTool();
		
		
		ToolInterFace fixedToolContext = getGraphicsContext();
		Graphics g = fixedToolContext.getGraphics();
		Rectangle r = fixedToolContext.getChartPaneRect(this);
		
		g.setClip(r);
		Color oldc = g.getColor();
		
		// XOR mode while dragging lets drawing the same arcs a second time remove them from the
		// screen.
		if (isDragging()) {	    	
	  		g.setXORMode(getFgColor());
		} else {
	    	g.setColor(getFgColor());       	
		}
		
		Point p0=getAnchor();
		Point p1=getDragEnd();
		
		double dx=Math.abs(p1.x - p0.x);
		double dy=Math.abs(p1.y - p0.y);
		
		// For example, dx=30 and dy=40 give a distance of 50, so the arc radii are 19.1, 25 and
		// 30.9.
		double radius=Math.sqrt(dx*dx+dy*dy);
		
		double radius1=radius*getLevel1();
		double radius2=radius*getLevel2();
		double radius3=radius*getLevel3();
		
		// In screen coordinates a smaller y lies higher. An extent of -180 from 0 degrees sweeps
		// clockwise through the lower half, which is the anchor's side.
		if(p1.y<=p0.y){
			g.drawArc(p1.x-(int)(radius1),
					p1.y-(int)(radius1), 
					(int)(radius1*2.0d), 
					(int)(radius1*2.0d), 
					0, -180);
			g.drawArc(p1.x-(int)(radius2),
					p1.y-(int)(radius2), 
					(int)(radius2*2.0d), 
					(int)(radius2*2.0d), 
					0, -180);
			g.drawArc(p1.x-(int)(radius3),
					p1.y-(int)(radius3), 
					(int)(radius3*2.0d), 
					(int)(radius3*2.0d), 
					0, -180);
			
		}else{
			g.drawArc(p1.x-(int)(radius1),
					p1.y-(int)(radius1), 
					(int)(radius1*2.0d), 
					(int)(radius1*2.0d), 
					0, 180);
			g.drawArc(p1.x-(int)(radius2),
					p1.y-(int)(radius2), 
					(int)(radius2*2.0d), 
					(int)(radius2*2.0d), 
					0, 180);
			g.drawArc(p1.x-(int)(radius3),
					p1.y-(int)(radius3), 
					(int)(radius3*2.0d), 
					(int)(radius3*2.0d), 
					0, 180);
			
		}
		
		g.setColor(oldc);
	}
	
	/**
	 * Draws the same arcs on a supplied Graphics in normal paint mode and restores its original
	 * clip and colour afterwards.
	 */
	public void drawTool(Graphics g) {
		super.drawTool(g);
		
		ToolInterFace fixedToolContext = getGraphicsContext();
		Rectangle r = fixedToolContext.getChartPaneRect(this);		
		Shape old = g.getClip();
		g.setClip(r);
		
		Color oldc = g.getColor();
		
		isDragging();
		g.setColor(getFgColor());
		Point p0=getAnchor();
		Point p1=getDragEnd();
		
		double dx=Math.abs(p1.x - p0.x);
		double dy=Math.abs(p1.y - p0.y);
		
		double radius=Math.sqrt(dx*dx+dy*dy);
		
		double radius1=radius*getLevel1();
		double radius2=radius*getLevel2();
		double radius3=radius*getLevel3();
		
		if(p1.y<=p0.y){
			g.drawArc(p1.x-(int)(radius1),
					p1.y-(int)(radius1), 
					(int)(radius1*2.0d), 
					(int)(radius1*2.0d), 
					0, -180);
			g.drawArc(p1.x-(int)(radius2),
					p1.y-(int)(radius2), 
					(int)(radius2*2.0d), 
					(int)(radius2*2.0d), 
					0, -180);
			g.drawArc(p1.x-(int)(radius3),
					p1.y-(int)(radius3), 
					(int)(radius3*2.0d), 
					(int)(radius3*2.0d), 
					0, -180);
			
		}else{
			g.drawArc(p1.x-(int)(radius1),
					p1.y-(int)(radius1), 
					(int)(radius1*2.0d), 
					(int)(radius1*2.0d), 
					0, 180);
			g.drawArc(p1.x-(int)(radius2),
					p1.y-(int)(radius2), 
					(int)(radius2*2.0d), 
					(int)(radius2*2.0d), 
					0, 180);
			g.drawArc(p1.x-(int)(radius3),
					p1.y-(int)(radius3), 
					(int)(radius3*2.0d), 
					(int)(radius3*2.0d), 
					0, 180);
			
		}
		
		
		g.setColor(oldc);
		g.setClip(old);
	}

	public double getLevel1() {
		return level1;
	}

	public void setLevel1(double level1) {
		this.level1 = level1;
	}

	public double getLevel2() {
		return level2;
	}

	public void setLevel2(double level2) {
		this.level2 = level2;
	}

	public double getLevel3() {
		return level3;
	}

	public void setLevel3(double level3) {
		this.level3 = level3;
	}
}

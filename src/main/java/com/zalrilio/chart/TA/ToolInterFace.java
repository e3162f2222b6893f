package com.zalrilio.chart.TA;

import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

/**
 * Interface implemented by the top level Chart 
 */
public interface ToolInterFace {
    public int getStartIndex(); // returns data index of start chart
    public int getEndIndex(); // returns data index of end of chart
    
    // returns time value for the specified index
    public long getTimeValueAt(int index); 
    
    // returns index for the specified time value
    public int getIndex(long value);
    
    public int getTotalSize(); // total number of possible data points
    /**
     * Max and min values of the pane that holds the given tool.
     */
    public long getChartPaneMax(Tool tool);
    public long getChartPaneMin(Tool tool);
    
    /**
     * Tools draw straight onto this Graphics and erase by clipping it and calling paint, so paint
     * must redraw everything under the current clip.
     */
    public Graphics getGraphics();
    public void paint(Graphics g) ;
    public void repaint();
    public void drawCrossHairValues(Point aPoint);
    public Rectangle getChartArea();
    
    /**
     * Tools clip to this rectangle before drawing, so their lines never spill outside their own
     * pane.
     */
    public Rectangle getChartPaneRect(Tool tool);
    public Rectangle getChartRect(Tool tool);
    public int getChartTypeWidth(Tool tool);
    public int getChartType();
    public Insets getChartPaneInsets(Tool tool);
    
    public void removeDrawingTool(Tool tool);
    public void removeDrawingToolFromPane(Tool tool);
    
    public void addKeyListener(KeyListener kl);
    public void removeKeyListener(KeyListener kl);
    public void addMouseListener(MouseListener ml);
    public void removeMouseListener(MouseListener ml);
    public void addMouseMotionListener(MouseMotionListener ml);
    public void removeMouseMotionListener(MouseMotionListener ml);
    
    /** call when component needs to be redrawn */
    public void setRedrawFlag();
    
    
}

/*
 * Declares what a chart host supplies to a study: the visible bar range, per-study pane
 * rectangles, insets, fonts and label or grid flags, colors, grid bounds, painting, and mouse
 * listener registration.
 */
package com.zalrilio.chart.TA;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

public interface StudyInterFace {

    /**
     * StudyIKH treats this and getEndIndex as an inclusive range of bar indexes. The end can pass
     * a series' last index, so it clamps it.
     */
    public int getStartIndex();

    public int getEndIndex();

    public Graphics getGraphics();

    public void paint(Graphics graphics);

    public void repaint();

    public Color getGridColor();

    public Color getLabelColor();

    public Color getAxisColor();

    public Color getBackground();

    public DataSet getOverlayDataSet(String key);

    /**
     * StudyIKH passes itself here and maps indexes and values into the rectangle derived from the
     * result.
     */
    public Rectangle getIndicatorChartPaneRect(Study study);

    public Rectangle getIndicatorXLabelRect(Study study);

    public Insets getIndicatorInsets(Study study);

    public void setIndicatorInsets(Study study, Insets insets);

    public Font getIndicatorFont(Study study);

    public void setSelectedIndicator(Study study);

    public boolean isDrawYLabel(Study study);

    public boolean isDrawXLabel(Study study);

    public boolean isDrawGrid(Study study);

    public boolean isDrawVerticalGrid(Study study);

    public long getTALowerGrid();

    public long getTAUpperGrid();

    public void addMouseListener(MouseListener mouselistener);

    public void removeMouseListener(MouseListener mouselistener);

    public void addMouseMotionListener(MouseMotionListener mousemotionlistener);

    public void removeMouseMotionListener(
            MouseMotionListener mousemotionlistener);
}

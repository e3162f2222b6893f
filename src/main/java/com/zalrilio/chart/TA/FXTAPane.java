/*
 * A chart pane that keeps an ordered list of studies (Study) and a list of drawing tools (Tool),
 * along with the pane's outer rectangle, its inner plot rectangle and its label rectangles, and
 * paints them onto an AWT Graphics. A caller sets the pane rectangle, which derives the plot
 * rectangle from the insets. It then runs computeAllIndicators, which copies the shift settings
 * into each study, computes it, and finally merges the price-group range. The drawing methods then
 * paint the border, studies, legends, values and tools. The active study receives the grid
 * settings and seeds the price-group range, and removing it hands that role to the first study
 * left in the list.
 */
package com.zalrilio.chart.TA;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.Box;

public class FXTAPane
{
		/**
		 * Border colours used by drawBounds: the active colour when the pane is active, the
		 * inactive colour otherwise.
		 */
		protected static final Color ACTIVE_COLOR    = Color.darkGray;
		protected static final Color INACTIVE_COLOR  = Color.lightGray;
		protected        Color m_activeColor    = ACTIVE_COLOR;
		protected        Color m_inActiveColor  = INACTIVE_COLOR;
		
    protected	int m_paneNumber;
    protected Study 		    m_activeIndicator;
		/**
		 * Holds Study objects, and m_drawingTools holds Tool objects; every loop casts to these
		 * types. The order of m_indicators sets the drawing order and the top-to-bottom order of
		 * the legend, and index 0 takes over as active when the active study is removed.
		 */
		protected Vector 	      m_indicators;
		protected Vector 	      m_drawingTools;   // Drawing tools //
		
		protected Box				m_valueBox;
		protected	Box			  m_legendBox;
    /**
     * Read only in setChartPaneRect, so changing the insets has no effect on the plot rectangle
     * until setChartPaneRect is called again.
     */
    protected Insets          m_insets       = new Insets(10,0,10,0);
    protected Rectangle m_xLabelRect   = new Rectangle();
    protected Rectangle m_yLabelRect   = new Rectangle();
    protected Rectangle m_chartPaneRect= new Rectangle();
    protected Rectangle m_chartRect    = new Rectangle();
    
    protected	boolean m_drawXLabel = true;
		protected	boolean m_drawYLabel = true;
		protected	boolean m_drawValue;
		protected	boolean m_drawLegend;
    protected	boolean m_drawGrid   = false;
    protected	boolean m_drawVerticalGrid   = false;
    protected	boolean m_visible;
		
		protected boolean m_active     = false;
    /**
     * Starts at inverted extremes so the first real value replaces it through Math.max or
     * Math.min; these sentinels are stored again whenever computeGroupMinMax runs with no active
     * study.
     */
    protected long    m_groupMax   = Long.MIN_VALUE; // for price group //
    protected long    m_groupMin   = Long.MAX_VALUE;
    
    /**
     * Stored here and copied to each study only when computeAllIndicators runs.
     */
    protected	boolean bShiftDown = false; 
    protected	double nShiftDownRate = 0.0; 
    protected	double nShiftUpRate = 0.0; 
    
/**
 * Starts visible, with empty lists and no active study.
 */
public FXTAPane(int n)
{
    super();
		setPaneNumber(n);
		
    m_indicators   = new Vector();
    m_drawingTools = new Vector();
		setVisible(true);
}

public int getPaneNumber()
{ return(m_paneNumber); }

public void setPaneNumber(int n)
{ m_paneNumber = n; }

public boolean isActive()
{ return(m_active); }

public void setActive(boolean b)
{ m_active = b; }

public Color getActiveColor()
{ return(m_activeColor); }

public void setActiveColor(Color color)
{ m_activeColor = color; }

public Color getInActiveColor()
{ return(m_inActiveColor); }

public void setInActiveColor(Color color)
{ m_inActiveColor = color; }

public Vector getIndicators()
{ return(m_indicators); }

public void setActiveIndicator(Study indicator)
{ m_activeIndicator = indicator; }

public Study getActiveIndicator()
{ return(m_activeIndicator); }

public boolean isDrawXLabel()
{ return(m_drawXLabel); }

public void setDrawXLabel(boolean b)
{ m_drawXLabel = b; }

public boolean isDrawYLabel()
{ return(m_drawYLabel); }

public void setDrawYLabel(boolean b)
{ m_drawYLabel = b; }

public boolean isDrawGrid()
{ return(m_drawGrid); }

/**
 * Only the active study is updated; the other studies keep their own grid setting.
 */
public void setDrawGrid(boolean b)
{ 
	m_drawGrid = b; 
	Study activeIndicator;
	if ((activeIndicator = getActiveIndicator()) != null)
		activeIndicator.setDrawGrid(b);
}

public boolean isDrawVerticalGrid()
{ return(m_drawVerticalGrid); }

public void setDrawVerticalGrid(boolean b)
{ 
	m_drawVerticalGrid = b; 
	Study activeIndicator;
	if ((activeIndicator = getActiveIndicator()) != null)
		activeIndicator.setDrawVerticalGrid(b);
}

public boolean isDrawValue()
{ return(m_drawValue); }

public void setDrawValue(boolean b)
{ m_drawValue = b; }

public boolean isDrawLegend()
{ return(m_drawLegend); }

public void setDrawLegend(boolean b)
{ m_drawLegend = b; }

public 	Box getValueBox()    
{ return(m_valueBox); }

public 	Box getLegendBox()    
{ return(m_legendBox); }

public void setInsets(Insets i)   
{ m_insets = i; }

public Insets getInsets()
{ return(m_insets); }

/**
 * The pane rectangle is kept by reference, while the plot rectangle is a new copy. Example: r =
 * (0,0,200,100) with insets (10,0,10,0) gives x = 1, y = 11, width = 200-2 = 198, height =
 * 100-20-2 = 78. The extra 1 and 2 pixels keep the plot inside the border line drawn by
 * drawBounds.
 */
public void setChartPaneRect(Rectangle r)
{ 
	m_chartPaneRect = r; 
	Insets insets = getInsets();
	
	Rectangle chartRect = new Rectangle();
	chartRect.x      = r.x + insets.left + 1;
	chartRect.y      = r.y + insets.top  + 1;
	chartRect.width  = r.width  - insets.left - insets.right - 2;
	chartRect.height = r.height - insets.top  - insets.bottom- 2;
	setChartRect(chartRect);
}

public Rectangle getChartPaneRect()    
{ return(m_chartPaneRect); }

public void setChartRect(Rectangle r)
{ 	m_chartRect = new Rectangle(r); }

public Rectangle getChartRect()    
{ return(m_chartRect); }

public void setXLabelRect(Rectangle r)  
{ m_xLabelRect = r ; }

public 	Rectangle getXLabelRect()    
{ return(m_xLabelRect); }

public 	void setYLabelRect(Rectangle r)
{ m_yLabelRect = r; }

public 	Rectangle getYLabelRect()
{ return(m_yLabelRect); }

public boolean isVisible()
{ return(m_visible); }

public void setVisible(boolean b)
{ m_visible = b; }

public long getPriceGroupMax()
{ return(m_groupMax); }

public void setPriceGroupMax(long value)
{ m_groupMax = value; }

public long getPriceGroupMin()
{ return(m_groupMin); }

public void setPriceGroupMin(long value)
{ m_groupMin = value; }

/**
 * The study is removed first so it never appears twice. If the active study is reinserted, the
 * role passes elsewhere: with [A active, B], removal makes B active, and the list becomes [A, B]
 * with B still active.
 */
public void insertIndicator(Study newIndicator)
{
	removeIndicator(newIndicator);
	m_indicators.insertElementAt(newIndicator, 0);
}

public void addIndicator(Study newIndicator)
{
	removeIndicator(newIndicator);
	m_indicators.addElement(newIndicator);
}

/**
 * Removes the first equal element and does nothing if it is absent. The active role is reassigned
 * only when the list still has elements afterwards.
 */
public void removeIndicator(Study indicator)
{
	m_indicators.removeElement(indicator);
	if (indicator == getActiveIndicator() && !m_indicators.isEmpty())
		setActiveIndicator((Study)m_indicators.elementAt(0));
}

public void addDrawingTool(Tool newTool)
{
	removeDrawingTool(newTool);
	m_drawingTools.addElement(newTool);
}

public void removeDrawingTool(Tool tool)
{ m_drawingTools.removeElement(tool); }

/**
 * Clears the list and drops the active study.
 */
public void removeAllIndicator()
{
	m_indicators.removeAllElements();
	setActiveIndicator(null);
}

/**
 * A copy is iterated because removing from the enumerated Vector would skip elements. A null
 * except removes every study, and the active study setting is left as it is.
 */
public void removeAllIndicators(Study except)
{
	Study indicator = null;
	// iterate over a copy so removing does not skip elements
	for (Enumeration e = ((Vector)m_indicators.clone()).elements(); e.hasMoreElements();) {
		indicator = (Study)e.nextElement();
		if (except != indicator)
			m_indicators.removeElement(indicator);
	}
}

/**
 * Each study tests the point itself, so more than one study can end up selected.
 */
public void setSelectedIndicator(Point point)
{
	Study indicator;

	for (Enumeration e = m_indicators.elements(); e.hasMoreElements();) {
		indicator = (Study)e.nextElement();
		indicator.setSelected(point);
	}
}

public void setSelected(Rectangle rect)
{
	Tool tool;
	Enumeration e;

	e = m_drawingTools.elements();
	while (e.hasMoreElements()) {
		tool = (Tool)e.nextElement();
		tool.setSelected(rect);
	}
}

/**
 * Visits every tool with no early exit. Returns true if any tool reports a selection at the point,
 * or if a tool that was selected before is now SELECTED_NONE. Example: tool A is selected and the
 * click misses it, so A drops to none and the result is true.
 */
public boolean setSelected(Point point)
{
	Tool tool;
	boolean alreadySelected;
	boolean toolWasOrIsSelected = false;
	Enumeration e;

	e = m_drawingTools.elements();
	while (e.hasMoreElements()) {
		tool = (Tool)e.nextElement();
		alreadySelected = tool.getSelectedPos() != Tool.SELECTED_NONE;
		if (tool.setSelected(point))
			toolWasOrIsSelected = true;
		if (alreadySelected && tool.getSelectedPos() == Tool.SELECTED_NONE)
			toolWasOrIsSelected = true;
	}
	return(toolWasOrIsSelected);
}

/**
 * When no study is selected, the loop ends with indicator pointing at the last element. The
 * isSelected check below therefore repeats the test, and only the first selected study is removed.
 */
public void deleteSelectedIndicator()
{
	Study indicator = null;
	for (Enumeration e = m_indicators.elements(); e.hasMoreElements();) {
		indicator = (Study)e.nextElement();
		if (indicator.isSelected())
			break;
	}
	if (indicator == null) return;

	if (indicator.isSelected()) {
		removeIndicator(indicator);
	}
}

/**
 * Tools are collected first and removed afterwards so the enumeration over m_drawingTools is not
 * changed while it runs. Only tools in the SELECTED state are deleted.
 */
public void deleteSelectedDrawingTool()
{
	Vector deleteList = new Vector();
	Tool   tool;
	Enumeration e;

	e = m_drawingTools.elements();
	while (e.hasMoreElements()) {
		tool = (Tool)e.nextElement();
		if (tool.getState() == Tool.SELECTED)
			deleteList.addElement(tool);
	}
	e = deleteList.elements();
	while (e.hasMoreElements()) {
		tool = (Tool)e.nextElement();
		removeDrawingTool(tool);
	}
}

public void deleteAllDrawingTools()
{
	Vector deleteList = (Vector)m_drawingTools.clone();
	Tool   tool;
	Enumeration e;

	e = deleteList.elements();
	while (e.hasMoreElements()) {
		tool = (Tool)e.nextElement();
		removeDrawingTool(tool);
	}
}

/**
 * The range starts as the active study's own. Only when the active study is in the price group is
 * it widened over every price-group study and written back to each of them. Example: active A
 * (10..50) and B (5..40) are in the group and C is not, so A and B both get 50/5 and C is
 * untouched. If an exception occurs, studies already updated keep the new range and the pane
 * stores the values reached so far.
 */
public void computeGroupMinMax()
{
	long   groupMax = Long.MIN_VALUE;
	long   groupMin = Long.MAX_VALUE;
	Study activeIndicator;

	if ((activeIndicator = getActiveIndicator()) != null ) {
		groupMax = activeIndicator.getMax();
		groupMin = activeIndicator.getMin();
	}
	try {
		if (activeIndicator == null || !activeIndicator.isPriceGroup())
			;
		else {
			for (Enumeration e = m_indicators.elements(); e.hasMoreElements();) {
				activeIndicator = (Study)e.nextElement();
				if (activeIndicator.isPriceGroup()) {
					groupMax = Math.max(groupMax, activeIndicator.getMax());
					groupMin = Math.min(groupMin, activeIndicator.getMin());
				}
			}
			for (Enumeration e = m_indicators.elements(); e.hasMoreElements();) {
				activeIndicator = (Study)e.nextElement();
				if (activeIndicator.isPriceGroup()) {
						activeIndicator.setPriceGroupMax(groupMax);
						activeIndicator.setPriceGroupMin(groupMin);
				}
			}
		}
	}
	catch (Exception e) {
		// ignored; the range found so far is kept //
	}
	setPriceGroupMax(groupMax);
	setPriceGroupMin(groupMin);
}

/**
 * Shift settings must be set before compute, and the group range is merged only after every study
 * is computed, because it reads each study's getMax and getMin. Null entries are skipped.
 */
public void computeAllIndicators()
{
		Study indicator;
    for ( Enumeration e = m_indicators.elements(); e.hasMoreElements(); ) {
        indicator = (Study)e.nextElement();
        if ( indicator == null ) continue;
    
		    indicator.setShiftDown(bShiftDown);
		    indicator.setShiftDownRate(nShiftDownRate);
		    indicator.setShiftUpRate(nShiftUpRate);
		    indicator.compute();
    }
		computeGroupMinMax();
}

/**
 * Sends the "Zoom in" command to each tool, while draw sends an empty command before painting.
 */
public void computeAllDrawingTools()
{
		Tool tool;
    for ( Enumeration e = m_drawingTools.elements(); e.hasMoreElements(); ) {
        tool = (Tool)e.nextElement();
        tool.zoomCommand("Zoom in");
    }
}

public void drawLegend(Graphics g)
{ drawLegend(g, null); }

/**
 * Each study's legend box is stored as a copy because rect is reused for the next line.
 * Chart-group studies draw the passed legend text, are skipped when it is null, and advance by
 * height-1; other studies advance by a full height. Example: with a line height of 13, two
 * ordinary studies start at y+1 and y+14. The original font and colour are restored at the end.
 */
public void drawLegend(Graphics g, String legend)
{
    if (g == null) return;
    if (!isVisible()) return;

    Rectangle chartPaneRect = getChartPaneRect();

    Font currentFont = g.getFont();
    Font legendFont  = new Font( currentFont.getName(),
                          currentFont.getStyle(), Study.getLegendFontSize());
    Font previousFont= g.getFont();
    g.setFont(legendFont);

    FontMetrics fontMetrics = g.getFontMetrics();
    int height = fontMetrics.getHeight()-1;
    int x = chartPaneRect.x + 1;
    Color previousColor = g.getColor();
    int y;
    // The standalone pane starts its legend one line lower.
    if (getPaneNumber() == FXTAConst.STANDALONE_PANE)
	    y = chartPaneRect.y + 1 + height;
    else
	    y = chartPaneRect.y + 1;

    Rectangle rect = new Rectangle();
    rect.x = x;
    rect.height = height;

    Study indicator;
    for (Enumeration e = m_indicators.elements(); e.hasMoreElements();) {
        indicator = (Study)e.nextElement();
        if (!indicator.isDrawLegend()) continue;
        if (indicator.isChartGroup()) {
		        if (legend == null) continue;
		        rect.y = y;
		        rect.width  = fontMetrics.stringWidth(legend) + 2;
		        rect.height = height;
		        indicator.setLegendBox(new Rectangle(rect));
		        indicator.drawLegend(g, legend);
		        rect.height = height;
		        y = y + height - 1;
        }
        else {
		        rect.y = y;
		        rect.width  = fontMetrics.stringWidth( indicator.getLegend() ) + 2;
		        indicator.setLegendBox(new Rectangle(rect));
		        indicator.drawLegend(g);
		        y = y + height;
        }
    }
    g.setFont(previousFont);
    g.setColor(previousColor);
}

/**
 * Chart-group studies are skipped; every other study draws its own value at the given offset.
 */
public void drawValue(Graphics g, int offset)
{
    if (g == null) return;
    if (!isVisible()) return;

    Study indicator;
    for (Enumeration e = m_indicators.elements(); e.hasMoreElements();) {
        indicator = (Study)e.nextElement();
        if (indicator.isChartGroup())
					continue;
		    indicator.drawValue(g, offset);
    }
}

/**
 * AWT drawRect outlines width+1 by height+1 pixels, which the 1- and 2-pixel margins in
 * setChartPaneRect stay clear of.
 */
public void drawBounds(Graphics g)
{
    if (g == null) return;
    if (!isVisible()) return;

		Color previousColor = g.getColor();
		if (isActive())
			g.setColor(getActiveColor());
		else
			g.setColor(getInActiveColor());
		Rectangle chartPaneRect = getChartPaneRect();
		g.drawRect(chartPaneRect.x, chartPaneRect.y,
							 chartPaneRect.width, chartPaneRect.height);
		g.setColor(previousColor);
}

/**
 * The fill colour is set only for this call, and the previous colour is restored afterwards.
 */
public void clearRect(Graphics g, Color fillColor, Rectangle rect)
{
    Color color = g.getColor();
    g.setColor(fillColor);
    g.fillRect(rect.x, rect.y, rect.width, rect.height);
    g.setColor(color);
}

public void clearChartPaneRect(Graphics g, Color fillColor)
{
		clearRect(g, fillColor, getChartPaneRect());
}         

public void clearXLabelRect(Graphics g, Color fillColor)
{
		clearRect(g, fillColor, getXLabelRect());
}    

public void clearYLabelRect(Graphics g, Color fillColor)
{
		clearRect(g, fillColor, getYLabelRect());
}    

public void clear(Graphics g, Color fillColor)
{
		clearChartPaneRect(g, fillColor);
		clearXLabelRect(g, fillColor);
		clearYLabelRect(g, fillColor);
}

/**
 * Studies are painted over the border, then tools, but tools only if at least one study exists.
 * Tools being dragged are skipped here, and selected tools also get their hot spots.
 */
public void draw(Graphics g)
{
		if (!isVisible())
			return;
    if (g == null) return;

		drawBounds(g);

    Study indicator;
    for ( Enumeration e = m_indicators.elements(); e.hasMoreElements(); ) {
        indicator = (Study)e.nextElement();
        if ( indicator == null ) continue;
    
		    indicator.draw(g);
    }
	  if (m_indicators.isEmpty()) return;

		Tool tool;
    for ( Enumeration e = m_drawingTools.elements(); e.hasMoreElements(); ) {
        tool = (Tool)e.nextElement();
        if ( tool.isDragging() ) continue;
    
		    tool.zoomCommand("");
        tool.drawTool(g);
		    if (tool.getState() == Tool.SELECTED)
			    tool.drawHotSpot(g);
    }
}

/**
 * Any mode other than 0, 1 or 2 draws no tools. For example, mode 3 fails both tests below and
 * continues past every tool.
 */
public void drawTools(Graphics g, int mode)
{
		if (!isVisible())
			return;
    if (g == null) return;

		drawBounds(g);

	  if (m_indicators.isEmpty()) return;

		Tool tool;
    for ( Enumeration e = m_drawingTools.elements(); e.hasMoreElements(); ) {
        tool = (Tool)e.nextElement();
			  // mode 0 draws every tool, 1 dragging tools or ones drawing a channel, 2 tools not dragging
			  if (mode != 0) {
			      if (mode == 1 && !tool.isDragging() && tool.getState() != Tool.DRAWING_CHANNEL) continue;
			      else if (mode != 1 && (mode != 2 || tool.isDragging())) continue;
			  }
		    tool.drawTool(g);
		    if (tool.getState() == Tool.SELECTED)
			    tool.drawHotSpot(g);
    }
}

/**
 * Does nothing while the pane is hidden, and null entries are skipped.
 */
public void printResults()
{
    if (!isVisible()) return;
    Study indicator;
    for ( Enumeration e = m_indicators.elements(); e.hasMoreElements(); ) {
        indicator = (Study)e.nextElement();
        if ( indicator == null ) continue;
    
    		indicator.printResult();
    }
}

/**
 * Like the two rate setters below, this only takes effect on the next computeAllIndicators.
 */
public void setShiftDown(boolean b)   
{ bShiftDown = b; }

public void setShiftDownRate(double rate)
{ nShiftDownRate = rate; }

public void setShiftUpRate(double rate)
{ nShiftUpRate = rate; }

} /* End of class FXTAPane */

package com.zalrilio.chart.TA;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Vector;

/**
 * <p>Title: Stochastic</p>
 * <p>Description: Stochastic study item</p>
 * 
 */

public class StudyFSTO extends ChartLineType {	
    /**
     * Start inverted so the first compared value replaces each bound.
     */
    private long min = Long.MAX_VALUE;
    private long max = Long.MIN_VALUE;
    private Vector resultSet2;
    private Color kFastColor;
    private Color dFastColor;
    
   
    /**
     * construct Stochastic object
     * @param graphicsContext study interface object
     * @param dataSet data set of stock item object
     * @param params parameters
     * @param factors output control object list
     */
    public StudyFSTO(StudyInterFace graphicsContext, DataSet dataSet, 
    				Vector params, Vector factors) {
        super(graphicsContext, dataSet, params, factors);		        
        setPriceGroup(false);          
        setDisplayName("FSTO ");
        // Values are stored multiplied by getEnlargeValue() and shown with three fixed decimals,
        // so every grid level below is scaled the same way.
        setEnlargeDecimal(3);        
        setDecimals(3);
        // Stochastic do not allow to enlarge the digits
        // fixed decimal is used for displaying value
        setFixedDecimal(true);
    }
    
    /**
     * Returns the price as string
     * @param index index of the DataItem
     * @return the stock item values as String    
     */  
    public synchronized String getValue(int index) {
        // Shows the K value, then ", " and the D value when D has an entry at the same index;
        // nothing when K is missing there.
        String value = "";   
       Vector resultSet = getResultSet();  
        
        if (resultSet == null)
            return value;
        
        if (resultSet.isEmpty())
            return value;
            
        if (index>=0 && index<getResultSet().size() &&
            getResultSet().elementAt(index) != null) {

            long result1 = ((Long)getResultSet().elementAt(index)).longValue();
            int decimals = getDecimals();
            value = Utility.long2String(result1, decimals);                 
            if (index>=0 && index<getResultSet2().size() &&
                getResultSet2().elementAt(index) != null) {
                long result2 = ((Long)getResultSet2().elementAt(index)).longValue();
                value +=  ", " + Utility.long2String(result2, decimals);                   
            }            
        }
        return value;
    }     
    
     /**
     * Draw y axis labels, labels will not displayed out of paint area
     * @param g Graphics
     */
    public void drawYLabel(Graphics g) {
        Vector resultSet = getResultSet();

        if (resultSet == null) 
            return;
        if (resultSet.isEmpty())
            return;
        
        Color oriColor = g.getColor();
        g.setColor(getLabelColor());
        Rectangle paneRect = getGraphicsContext().getIndicatorChartPaneRect(this);    
        Rectangle chartRect = getChartRect(paneRect);        
        Rectangle drawRect = new Rectangle(chartRect);  
        // decrease 1 pixel upper and increase 2 pixels height will avoid background grids overlap the upper and down border
        drawRect.y -= 1;
        drawRect.height += 2;

        FontMetrics fontMetrics = g.getFontMetrics(getTextFont());
        
        // Labels are drawn to the right of the pane, after the label bar.
        int xStart = paneRect.x + paneRect.width; // paint x location of label
        int yLoc;
        long yValue;
        int xLoc = xStart + getYLabelBarWidth();        
        int yLabelWidth = getMaxYLabelWidth(g, getDecimals());
        
        String label;

         // paint lower grid line
        yValue = getGraphicsContext().getTALowerGrid() * getEnlargeValue();
        yLoc = mapYValue(chartRect, yValue);      
		if (drawRect.contains(drawRect.x + 1, yLoc)) {
			g.drawLine(xStart, yLoc, xLoc, yLoc);            
			label = Utility.long2String(yValue, getDecimals());
			// Right-aligns the label within the widest label width and centres it on the line
			// using half of ascent minus descent.
			g.drawString(label, xLoc + getYLabelBarSeparator() + yLabelWidth -  
						fontMetrics.stringWidth(label), 
						yLoc + (fontMetrics.getAscent() - fontMetrics.getDescent()) / 2);                        
		}

		// paint upper grid line
        yValue = getGraphicsContext().getTAUpperGrid() * getEnlargeValue();
        yLoc = mapYValue(chartRect, yValue);      
		if (drawRect.contains(drawRect.x + 1, yLoc)) {
			g.drawLine(xStart, yLoc, xLoc, yLoc);            
			label = Utility.long2String(yValue, getDecimals());
			g.drawString(label, xLoc + getYLabelBarSeparator() + yLabelWidth -  
						fontMetrics.stringWidth(label), 
						yLoc + (fontMetrics.getAscent() - fontMetrics.getDescent()) / 2);                        
		}

         // paint 50 grid line
        yValue = 50L * getEnlargeValue();
        yLoc = mapYValue(chartRect, yValue);      
		if (drawRect.contains(drawRect.x + 1, yLoc)) {
			g.drawLine(xStart, yLoc, xLoc, yLoc);            
			label = Utility.long2String(yValue, getDecimals());
			g.drawString(label, xLoc + getYLabelBarSeparator() + yLabelWidth -  
						fontMetrics.stringWidth(label), 
						yLoc + (fontMetrics.getAscent() - fontMetrics.getDescent()) / 2);                        
		}
        
      g.setColor(oriColor);

	}	

    /**
     * Draw horizontal grid line and vertical grid line,
     * grids line will not conflict border
     * @param g Graphics
     * */
    public void drawGrid(Graphics g) {

        Vector resultSet = getResultSet();

        if (resultSet == null) 
            return;
        if (resultSet.isEmpty())
            return;

		Color oriColor = g.getColor();
        g.setColor(getGridColor());
        Rectangle paneRect = getGraphicsContext().getIndicatorChartPaneRect(this);    
        Rectangle chartRect = getChartRect(paneRect); 
        Rectangle drawRect = new Rectangle(chartRect);  
        // decrease 1 pixel upper and increase 2 pixels height will avoid background grids overlap the upper and down border
        drawRect.y -= 1;
        drawRect.height += 2;
        // Grid lines span the full pane width at the same three levels as the y labels.
        int xStart = paneRect.x;
        int xLoc = paneRect.x + paneRect.width;
        int yLoc;

		// paint upper grid line
        yLoc = mapYValue(chartRect, getGraphicsContext().getTAUpperGrid() * getEnlargeValue());   
		if (drawRect.contains(drawRect.x + 1, yLoc)) {
			g.drawLine(xStart, yLoc, xLoc, yLoc);         
		}

		// paint 50 grid line
        yLoc = mapYValue(chartRect, 50L * getEnlargeValue());	
		if (drawRect.contains(drawRect.x + 1, yLoc)) {
			g.drawLine(xStart, yLoc, xLoc, yLoc);         
		}

         // paint lower grid line
        yLoc = mapYValue(chartRect, getGraphicsContext().getTALowerGrid() * getEnlargeValue());      
		if (drawRect.contains(drawRect.x + 1, yLoc)) {
			g.drawLine(xStart, yLoc, xLoc, yLoc);                        
		}
			
        g.setColor(oriColor);
    }

     /**
     * Returns result set that stored results of study item
     * @return result set that stored results of study item
     */
    public Vector getResultSet2() {  
        return resultSet2;
    }   

    /**
     * Returns maximum value
     * @return maximum value
     */            
    public long getMax() {
        return max;
    }         

    /**
     * Set maximum value
     * @param max set maximum value
     */
    public void setMax(long max) {
        this.max = max;
    }   

    /**
     * Returns minimum value
     * @return minimum value
     */ 
    public long getMin() {
        return min;
    } 

    /**
     * Set minimum value
     * @param min minimum value
     */
    public void setMin(long min) {
        this.min = min;
    }          
    
    
    /**
     * Returns K Line color
     * @return K Line color
     */  
    public Color getKFastColor() {
        return kFastColor;
    }                    

    /**
     * Sets color for K Line
     * @param kFastColor K Line color
     */  
    public void setKFastColor(Color kFastColor) {
        this.kFastColor = kFastColor;
    }      

     /**
     * Returns D Line color
     * @return  D Line color
     */  
    public Color getDFastColor() {
        return dFastColor;
    }                    

    /**
     * Sets color for D Line
     * @param dFastColor D Line color
     */  
    public void setDFastColor(Color dFastColor) {
        this.dFastColor = dFastColor;
    }                 

    /**
     * Get color array of graph lines
     * @return line color 
     */
	public Color [] getColor() {
        // Order matches drawChart: K line first, then D line.
        Color [] colors = new Color[] {kFastColor, dFastColor};
        return colors;        
    }

    protected int getRealEndIndex(Vector resultSet) {
        int endIndex = getGraphicsContext().getEndIndex(); 
        if (endIndex > resultSet.size()-1)
            endIndex = resultSet.size()-1;
        return endIndex;
    }

    /**
     * Draw line chart
     * @param g Graphics
     * @param result array contains result object
     * @param lineColor line color 
     */
    public void drawLineChart(Graphics g, Vector result, Color lineColor) { 
        if (result == null)    
            return;  
        if (result.isEmpty())
            return;      
        Color oriColor = g.getColor();
        g.setColor(lineColor);        
        Rectangle paneRect = getGraphicsContext().getIndicatorChartPaneRect(this);    
        Rectangle chartRect = getChartRect(paneRect);     
        int startIndex = getGraphicsContext().getStartIndex();
        // x positions are mapped against the visible range from startIndex to endIndex, while the
        // loop stops at the last computed result.
        int endIndex = getGraphicsContext().getEndIndex();        
        int realEndIndex = getRealEndIndex(result);                                 
        int x1 = -1;
        int y1 = -1;
        long max = getMax();
        long min = getMin();
        boolean firstTime = true;
        int x2, y2;
        for (int i=startIndex; i<=realEndIndex; i++) {
            if (result.elementAt(i) != null) {
                long yValue = ((Long)result.elementAt(i)).longValue();
                x2 = mapXValue(i, chartRect, startIndex, endIndex);
                // Both lines are mapped with this study's shared max and min, so K and D use one
                // vertical scale.
                y2 = mapYValue(chartRect, yValue, max, min);
                if (firstTime) {
                    firstTime = false;
                } else {                            
                    g.drawLine(x1, y1, x2, y2);
                }
                x1 = x2;
                y1 = y2;
            }
        }      
		g.setColor(oriColor);
            
    }

    /**
     * Draw study item
     * @param g Graphics
     */
    public void drawChart(Graphics g) {
        drawLineChart(g, getResultSet(), getKFastColor());
        drawLineChart(g, getResultSet2(), getDFastColor());
    }

    /**
     * Compute study item data
     */

    public synchronized void compute() {
		// Both results are cleared first; returning before the vectors are created leaves them
		// null, later returns leave them empty or partly filled.
		m_resultSet = null;  
        resultSet2 = null;  
		resetMinMax();

        DataSet dataSet = getDataSet();  
         
        if (dataSet == null)     
            return;
        
        Vector stocks = dataSet.getDataSet();
        //checked here for stocks==null, then func-calling below
        //will not break program        
        if (stocks == null)
        	return;
        
       if (stocks.isEmpty())
            return;

        m_resultSet = new Vector();
        resultSet2 = new Vector();
		       
        Vector params = getParams();
		int period = 0;        
		int smaPeriod = 0;		
		
		// Parameter layout: 0 K period, 1 D smoothing period, 2 K colour (also the foreground), 3
		// D colour.
		if (params != null) {
			period = ((Integer)params.elementAt(0)).intValue();
			smaPeriod = ((Integer)params.elementAt(1)).intValue();
			setFgColor((Color)params.elementAt(2));	
		}

		setLegend(getDisplayName() + " : " + period +
                  ", " + smaPeriod);
				
		// Needs a period of one or more (no params leave it 0) and at least period items to form
		// one full window.
		if (period < 1 || stocks.size() - period + 1 <= 0)
			return;
			
		if (params != null) {
			setKFastColor((Color)getParams().elementAt(2));
			setDFastColor((Color)getParams().elementAt(3));
		}
		BasicDataItem firstItem = null;
		int i = 0;
		int k = 0;
		int dataFormat = dataSet.getDataFormat();
        // A D period longer than the K period is rejected and leaves both results empty.
        if (smaPeriod > period)
            return;

		switch (dataFormat) {
			case FXTAConst.HLCV:
            case FXTAConst.OHLCV:
			case FXTAConst.OHLC:              
			case FXTAConst.HLC:
				if (stocks.size() - period + 1 <= 0)
                    return;                    
				
                // One K entry per window start, giving size() - period + 1 entries aligned with
                // the stock index of each window's first item.
                for (i = 0; i < stocks.size() - period + 1; i++) {
					// get first item
                    firstItem = (BasicDataItem)stocks.elementAt(i);
					// Each window start adds exactly one entry, null when the first item or any
					// item in its window is missing or time-only, so indexes never shift.
					if (firstItem == null || firstItem.m_timeonly) {
                        m_resultSet.addElement(null);
                        continue;
					}
					// The window is the first item and the next period - 1 items; its lowest low
					// and highest high bound the range.
					double min_value = firstItem.m_low;
					double max_value = firstItem.m_high;					
					boolean invalid_data = false;	                    
	 				for (k = 1; k < period; k++) {	
                        BasicDataItem item = (BasicDataItem)stocks.elementAt(k+i);
	 					if (item == null || item.m_timeonly) {							
	                        m_resultSet.addElement(null);
                            invalid_data = true;
                            break;
						}
						if (min_value > item.m_low)
							min_value = item.m_low;
						if (max_value < item.m_high)
							max_value = item.m_high;
					}										
					if (invalid_data)
                        continue;
					// A flat window would divide by zero, so it is placed at the midpoint, 50.
					if (min_value == max_value)
						m_resultSet.addElement(new Long(Math.round(50.0 * getEnlargeValue())));					
					else {
						// K = (close of the first item - lowest low) / (highest high - lowest low)
						// * 100, then scaled; e.g. low 10, high 20, close 15 gives 50 *
						// getEnlargeValue().
						double diff = firstItem.m_close - min_value;
                        double diff2 = max_value - min_value;
                        double ratio = diff / diff2;
                        double dValue = ratio * 100;
                        dValue = dValue * getEnlargeValue();
						m_resultSet.addElement(new Long(Math.round(dValue)));					
					}
				}		
		        // D is the simple moving average of K over smaPeriod.
		        resultSet2 = Utility.computeSMA(m_resultSet, smaPeriod);			
				if (m_resultSet.isEmpty())
            		return;
				if (resultSet2.isEmpty())
            		return;
                boolean firstTime = true;
				// The range is seeded from the first non-null K value, then widened by the rest of
				// K and all of D so both lines fit.
				for (i = 0; i < m_resultSet.size(); i++) {
					if (m_resultSet.elementAt(i) != null) {
                        if (firstTime) {
                            firstTime = false;
                            max = ((Long)m_resultSet.elementAt(i)).longValue();
                            min = ((Long)m_resultSet.elementAt(i)).longValue();
                        } else {
						    if (max < ((Long)m_resultSet.elementAt(i)).longValue())
							    setMax(((Long)m_resultSet.elementAt(i)).longValue());
						    if (min > ((Long)m_resultSet.elementAt(i)).longValue())
							    setMin(((Long)m_resultSet.elementAt(i)).longValue());
                        }			
					}			
				}				
				for (i = 0; i < resultSet2.size(); i++) {
					if (resultSet2.elementAt(i) != null) {
						if (max < ((Long)resultSet2.elementAt(i)).longValue())
							setMax(((Long)resultSet2.elementAt(i)).longValue());
						if (min > ((Long)resultSet2.elementAt(i)).longValue())
							setMin(((Long)resultSet2.elementAt(i)).longValue());			
					}			
				}
		       break; 
		}	     

		computeMinMax();        
    }
    
    /**
	 * Print result to file
	 */
	public void printResult() {	
		// Writes one line per D index to a text file named after the study in the working
		// directory, with K and D where present; any failure is printed to the console and not
		// rethrown.
		String path = System.getProperty("user.dir");
		String file = path + System.getProperty("file.separator") + getDisplayName().trim() + ".txt";
		try {			
			Vector resultSet1 = getResultSet();
			Vector resultSet2 = getResultSet2();
			if (resultSet1 == null) return;
			PrintWriter dos = new PrintWriter(new FileWriter(file));                        
			dos.println(getDisplayName().trim());
			// Bounded by D's size; K is read at the same indexes.
			for (int i=0; i < resultSet2.size(); i++) {	
					dos.print("Element[" + i + "] = ");
					if (resultSet1.elementAt(i) != null) {						
						dos.print("result1:" + ((Long)resultSet1.elementAt(i)).longValue());
					} 
					if (resultSet2.elementAt(i) != null) {						
						dos.print(", result2:" + ((Long)resultSet2.elementAt(i)).longValue());
					}
					dos.println();
				}
				dos.flush();
				dos.close();		
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("Cannot open file - " + file);
		}
	}
}

/*
 * Computes and draws a single-line study: the momentum of closing prices over a lag, differenced
 * bar to bar, then smoothed by an EMA and then an SMA. compute() must run first. It rebuilds
 * m_resultSet and the min and max fields, which getValue and drawChart then read. m_resultSet is
 * left null when the input or parameters allow no result. drawChart hands the result and the K
 * color to drawLineChart, which maps each non-null entry in the visible range to pane coordinates.
 */
package com.zalrilio.chart.TA;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Vector;

public class StudyFSK extends ChartLineType {
    /**
     * Start as the widest possible bounds; compute overwrites both from the SMA values when the
     * SMA has a non-null last entry.
     */
    private long min = Long.MIN_VALUE;
    private long max = Long.MAX_VALUE;	
    private Color kColor;	

    public StudyFSK(StudyInterFace graphicsContext, DataSet dataSet, 
    				Vector params, Vector factors) {
        super(graphicsContext, dataSet, params, factors);    

        setExtraDecimal(0);
        setPriceGroup(false);          
        setDisplayName("FSK ");
		m_resultSet = new Vector();
    }

    /**
     * Clamps the view's end index to the last result index, so the draw loop never reads past the
     * result; with 3 results and an end index of 10 it returns 2.
     */
    protected int getRealEndIndex(Vector resultSet) {
        int endIndex = getGraphicsContext().getEndIndex(); 
        if (endIndex > resultSet.size()-1)
            endIndex = resultSet.size()-1;
        return endIndex;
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
     * Returns the price as string
     * @param index index of the DataItem
     * @return the stock item values as String    
     */  
    public synchronized String getValue(int index) {
        // An empty string is returned for a missing result, an out-of-range index or a null entry.
        String value = "";   
       Vector resultSet = getResultSet();  
        
        if (resultSet == null)
            return value;
        
        if (resultSet.isEmpty())
            return value;
            
        if (index>=0 && index<resultSet.size() &&
            getResultSet().elementAt(index) != null) {
            
            // Entries are Long values already scaled by getTAEP() in compute; they are converted
            // using the study's decimal count.
            long result = ((Long)getResultSet().elementAt(index)).longValue();
            value =  Utility.long2String(result, getDecimals());                 
        }
        return value;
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
        // x positions are mapped against the visible range, while the loop stops at the last
        // computed result, as in StudyFSTO.
        int endIndex = getGraphicsContext().getEndIndex();
        int realEndIndex = getRealEndIndex(result);
        // The point (-1,-1) is never drawn, because firstTime makes the first non-null point only
        // set the start of the next segment.
        int x1 = -1;
        int y1 = -1;
        boolean firstTime = true;
        int x2, y2;
        for (int i=startIndex; i<=realEndIndex; i++) {
            // Null entries are skipped without resetting x1 and y1, so a gap is bridged by a
            // segment from the last drawn point to the next non-null one.
            if (result.elementAt(i) != null) {
                long yValue = ((Long)result.elementAt(i)).longValue();
                x2 = mapXValue(i, chartRect, startIndex, endIndex);
                y2 = mapYValue(chartRect, yValue);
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
        drawLineChart(g, getResultSet(), getKColor());
    }

    public Color getKColor() {
        return kColor;
    }            

    /**
     * Sets color for K line
     * @param kColor K line color
     */  
    public void setKColor(Color kColor) {
        this.kColor = kColor;
    }    

	    /**
     * Compute study item data
     */
    public synchronized void compute() {
		 // Clearing the result first means any early return below leaves no result, and getValue
		 // then returns an empty string.
		 m_resultSet = null;    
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
		
        
      Vector params = getParams();
		  int momentumPeriod = 0;
		int emaPeriod = 0;
		int smaPeriod = 0;
				
		if (params != null) {
			momentumPeriod = ((Integer)params.elementAt(0)).intValue();
			emaPeriod = ((Integer)params.elementAt(1)).intValue();
			smaPeriod = ((Integer)params.elementAt(2)).intValue();
			kColor = (Color)params.elementAt(3);		
            setFgColor(kColor);
		}  
		
		setLegend(getDisplayName() + " : " + momentumPeriod+"," +
		emaPeriod+","+smaPeriod);

		// At least one more bar than momentumPeriod is needed to form a single momentum value.
		if (stocks.size() - momentumPeriod <= 0)
			return;
			
		if (params != null)
			setKColor((Color)getParams().elementAt(3));
		
		Vector mom = new Vector();
		Vector dmom = new Vector();
		Vector ema1 = new Vector();
		Vector ema2 = null;
		Vector roc = new Vector();
		
		int dataFormat = dataSet.getDataFormat();			
  		
		// Only these four formats produce a result; any other format leaves m_resultSet null,
		// though computeMinMax still runs.
		switch (dataFormat) {
    		case FXTAConst.HLCV:			
            case FXTAConst.OHLCV:
    		case FXTAConst.OHLC:              
    		case FXTAConst.HLC:           
				
				// mom[i] pairs bar i with bar i+momentumPeriod, which gives
				// stocks.size()-momentumPeriod entries; an invalid bar on either side yields null.
				// For example, with period 2, closes 10, 12, 15, 11, 9 and getTAEP() of 1, mom is
				// -5, 1, 6.
				for (int i = 0; i < stocks.size() - momentumPeriod; i++) {					
					BasicDataItem firstDataItem = (BasicDataItem)stocks.elementAt(i);					
					BasicDataItem nextDateItem = (BasicDataItem)stocks.elementAt(i+momentumPeriod);
                    
					if (firstDataItem == null || firstDataItem.m_timeonly || nextDateItem == null || nextDateItem.m_timeonly)  
						mom.addElement(null);
					else {
						long diff = (firstDataItem.m_close - nextDateItem.m_close) * getTAEP();
						mom.addElement(new Long(Math.round((double)diff)));
					}
				}					
					
				// dmom[i] is mom[i] minus mom[i+1], so it has one entry fewer than mom and is null
				// when either side is null; the example above gives -6, -5.
				for(int i =0;i<stocks.size()-momentumPeriod-1;i++){
					if(mom.elementAt(i)!=null && mom.elementAt(i+1)!=null){
						long diff = (((Long)mom.elementAt(i)).longValue())-(((Long)mom.elementAt(i+1)).longValue());

							dmom.addElement(new Long(diff));
					}
					else dmom.addElement(null);

				}
				
				// The differences are smoothed twice, first by an EMA of emaPeriod and then by an
				// SMA of smaPeriod, and that SMA becomes the result.
				ema2 = Utility.computeEMA(dmom, emaPeriod);
				
				Vector sma = Utility.computeSMA(ema2,smaPeriod);
				// Nothing is kept if the SMA is missing or its last entry is null. An empty SMA
				// gives an empty result.
				if (sma == null) return;
				if (sma.isEmpty()) { m_resultSet = sma; return; }
				if (sma.elementAt(sma.size()-1) == null) return;
				// Seeds max and min with the last SMA value; the loop then scans the earlier
				// entries, skipping nulls, so both bound every non-null entry.
				max = ((Long)sma.elementAt(sma.size()-1)).longValue();
				min = ((Long)sma.elementAt(sma.size()-1)).longValue();
				for (int i = 0; i  < sma.size()-1; i++) {
					if (sma.elementAt(i) != null) {
						if (max < ((Long)sma.elementAt(i)).longValue())
							setMax(((Long)sma.elementAt(i)).longValue());
						if (min > ((Long)sma.elementAt(i)).longValue())
							setMin(((Long)sma.elementAt(i)).longValue());			
					}			
				}				
				m_resultSet=sma;				
				    
    			break;
        }
        
		// Reached after the switch, whether or not a result was stored.
		computeMinMax();	
        
	}
    
  
           
}

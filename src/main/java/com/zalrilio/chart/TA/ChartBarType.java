/*
 * Draws price bars for a data set in a price chart pane. compute copies each source BasicDataItem
 * into a new result set with prices scaled by the TAEP factor, and the range, legend and drawing
 * methods all read that scaled result set. getRealMax and getRealMin take the vertical range from
 * the price group or from the visible window, then round it to TAEP multiples. drawChart maps
 * every visible item between those bounds into the main chart rectangle. An unsupported data
 * format leaves the result set null, and then drawChart, getValue and printResult do nothing.
 */
package com.zalrilio.chart.TA;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Vector;

/**
 * Uses the graphics context, parameters, TAEP factor and index window it gets from its parent, and
 * adds range, legend and drawing logic that reads open, high, low and close.
 */
public class ChartBarType extends ChartLineType  
                         
{
	/**
	 * Floor for bar width in pixels, used when the horizontal slot per item is 3 pixels or
	 * narrower.
	 */
	protected static final int MIN_BAR_WIDTH=3;
	
	public ChartBarType(StudyInterFace graphicsContext, DataSet dataSet, Vector params, Vector factors)
	{
		this(graphicsContext, dataSet, params, factors, false);
	}

	public ChartBarType(StudyInterFace graphicsContext, DataSet dataSet, Vector params, Vector factors, boolean chartGroup)
	{
		super(graphicsContext, dataSet, params, factors, chartGroup);

		// Both chart and composite use same name ...
		setPriceGroup(true);  // ChartBarType is always priceGroup

        setDisplayName("Bar ");
        setLegend(getDisplayName());
        // Setting decimals here lets getValue format prices before compute runs; compute sets them
        // again from the same data set.
        setDecimals(dataSet.getDecimals());  // Tricky place to get
	}

	// Rounds the bound to a multiple of the TAEP scale.
	// Need a boundary max to ensure that drawChart can
	// always get a max point for each item to draw its bar headers.
    protected long getResultSetMax()
    {
    	long min = getResultSetMaxOrig();    	
    	long lValue = 0;

    	// Adding TAEP/2-1 before rounding moves the bound up to a TAEP multiple. With TAEP 100, a
    	// high of 1234 gives (1234+49)/100 = 12.83, which rounds to 13, so 1300. An exact 1200
    	// gives 12.49 and stays at 1200.
    	lValue=Math.round((double)(min+getTAEP()/2-1) / getTAEP()) * getTAEP();
    	
    	return( lValue);
    }

    protected long getResultSetMin()
    {
    	long min = getResultSetMinOrig();
    	long lValue = 0;
    	// Subtracting TAEP/2-1 moves the bound down. With TAEP 100, a low of 1234 gives 1185/100 =
    	// 11.85, which rounds to 12, so 1200.
    	lValue=Math.round((double)(min-getTAEP()/2+1) / getTAEP()) * getTAEP();
    	
    	return( lValue);    	
    }

    protected long getRealMax()
    {
    	long max = 0;

    	// Members of a price group share one vertical range, so the group max is used instead of
    	// this item's own visible max.
    	if(isPriceGroup()) {
    		max = getPriceGroupMax();
    	} else {
    		max = getMax();
    	}
    	long lValue = 0;

    	if(bShiftDown) {
			// The compound assignment multiplies as a double and truncates back to long. For
			// example, 1000 with a rate of 0.05 becomes 1050, which leaves headroom above the
			// highest bar.
			max *= (1.0+ nShiftDownRate);
    	}

    	lValue=Math.round((double)(max+getTAEP()/2-1) / getTAEP()) * getTAEP();
    	
    	return( lValue);
    }

    protected long getRealMin()
    {
    	long min = 0;

    	if(isPriceGroup()) {
    		min = getPriceGroupMin();
    	} else {
    		min = getMin();
    	}
    	long lValue = 0;	   

    	if(bShiftDown) {
    	   // Also multiplied as a double and truncated to long, but here by the rate itself rather
    	   // than by one plus the rate.
    	   min *= nShiftUpRate;
    	}

    	lValue=Math.round((double)(min-getTAEP()/2+1) / getTAEP()) * getTAEP();
    	
    	return( lValue);    	
    }
	
    protected long getMax()
    {  
    	// Starts at Long.MIN_VALUE so any real high replaces it. If every visible item is null or
    	// time-only, the sentinel is returned unchanged.
    	long maxOHLC = Long.MIN_VALUE;
    	int startIndex=getGraphicsContext().getStartIndex();
    	int endIndex=getRealEndIndex();	
	    BasicDataItem dataItem=null;
	    
	    if(startIndex < 0) {  // DO NOT return 0, otherwise, range becomes negative
		   return( Long.MIN_VALUE);
	    }
	    Vector resultSet=getResultSet();
	    if(resultSet==null) {
		   return( Long.MIN_VALUE);
	    }
	    if(resultSet.isEmpty()) {  // getMax on empty vector get out of bounds exception
		   return( Long.MIN_VALUE);
	    }
	    // The window includes endIndex and indexes the result set directly, so the set must hold
	    // at least endIndex+1 items.
	    for(int iCtr=startIndex; iCtr<=endIndex; iCtr++) {
	    	dataItem=(BasicDataItem) resultSet.elementAt(iCtr);
    	    if(dataItem != null) {
	           // Time-only items carry no usable prices, so they are left out of the range.
	           if(dataItem.m_timeonly) {
		          continue; // Just get out of here
	           }
    	       maxOHLC=Math.max(maxOHLC, dataItem.m_high);
    	    }
	    }
    	return( maxOHLC);  
    }
    
    /**
     * Lowest low over the visible window. The caller must ensure the result set covers endIndex.
     * Returns Long.MAX_VALUE when there is no result set or no item qualifies.
     */
    protected long getMin()
    {
    	long minOHLC = Long.MAX_VALUE;
    	int startIndex=getGraphicsContext().getStartIndex();
    	int endIndex=getRealEndIndex();	
	    BasicDataItem dataItem=null;
	    
	    if(startIndex < 0) {
		   return( Long.MAX_VALUE);
	    }

	    Vector resultSet=getResultSet();
	    if(resultSet==null) {
		   return( Long.MAX_VALUE);
	    }
	    for(int iCtr=startIndex; iCtr<=endIndex; iCtr++) {
    	   dataItem=(BasicDataItem) resultSet.elementAt(iCtr);
    	   if(dataItem != null) {
	          if(dataItem.m_timeonly) {
		         continue; // Just get out of here
	          }
    	      minOHLC=Math.min(minOHLC, dataItem.m_low);
    	   }
	    }
    	return( minOHLC);  
    }

    /**
     * Scans the whole result set, not just the visible window, for the highest high. Returns
     * Long.MIN_VALUE if no item qualifies; getResultSetMax rounds this value.
     */
    protected long getResultSetMaxOrig()
    {
        Vector dataSet=getResultSet();
        BasicDataItem dataItem=null;
        int iCtr = 0;
        long  max = Long.MIN_VALUE;   	
        long  value;
        
        // Requires a non-null result set, because size() is called on it directly.
        int endIndex=dataSet.size()-1;
        for(iCtr=0; iCtr<=endIndex; iCtr++) {
        	dataItem= (BasicDataItem) dataSet.elementAt(iCtr);
        	if(dataItem != null) {
		       if(dataItem.m_timeonly) {
		          continue; // Just get out of here
		       }        	    
        	   value = dataItem.m_high;        	    
        	   max = Math.max( max, value);
        	}
        }
    	return max;
    }
    
    /**
     * Mirror of getResultSetMaxOrig for the lowest low, returning Long.MAX_VALUE when nothing
     * qualifies.
     */
    protected long getResultSetMinOrig()
    {
        Vector dataSet=getResultSet();
         BasicDataItem dataItem=null;
        int iCtr = 0;
        long  min = Long.MAX_VALUE;    	
        long  value = 0 ;
        
        int endIndex=dataSet.size()-1;
        for(iCtr=0; iCtr<=endIndex; iCtr++) {
        	dataItem=(BasicDataItem) dataSet.elementAt(iCtr);
        	if(dataItem != null) {
   	           if(dataItem.m_timeonly) {
 		          continue; // Just get out of here
  	           }         	    
              value = dataItem.m_low;
        	  min = Math.min( min, value);
        	}
        }
    	return min;
    }

    // Smallest distance between the result set max and any close below it,
    // bounded by the full result set range
    protected long getDerivedSpread()
    {
        Vector dataSet=getResultSet();
        BasicDataItem dataItem=null;
        int iCtr = 0;
        long min = Long.MAX_VALUE;
        // Both bounds are the TAEP-rounded values, so max can lie above every close.
        long max = getResultSetMax();
        long value = 0;
        // Starts from the full rounded range, which is the result when no close differs from max.
        // Example: max 1300 and min 1100 give 200; closes of 1250 and 1280 then lower it to 50 and
        // then to 20.
        min = max - getResultSetMin();
        
        int endIndex=dataSet.size()-1;
        for(iCtr=0; iCtr<=endIndex; iCtr++) {
        	dataItem=(BasicDataItem) dataSet.elementAt(iCtr);
        	if(dataItem != null) {
	           if(dataItem.m_timeonly) {
	              continue; // Just get out of here
	           }          		
        	   value = dataItem.m_close;

        	   // A close equal to max is skipped, so that item cannot make the spread zero.
        	   if(value != max) {
        	      min = Math.min( min, max - value);
        	   }
        	}
        }
        return min;
    }
    
    /**
     * Builds legend text for one item from its scaled prices. Returns an empty string for a
     * missing or empty result set, an out-of-range index, a null or time-only item, or a format
     * other than the four handled.
     */
    public String getValue(int index)
    {
        long lValue=0;
        Vector dataSet=getResultSet();
        if(dataSet==null) {
           return("");
        }
        if(dataSet.isEmpty()) {
           return("");
        }          
        if(index<0 | index>=dataSet.size()) {
          return("");
        }
        BasicDataItem dataItem=(BasicDataItem) dataSet.elementAt(index);
		if(dataItem == null) {
		   return("");
		}
		if(dataItem.m_timeonly) {
		   return("");  // Just get out of here
		}         
        String legend="";
        
        // Get the values as strings
        int decimals=getDecimals();
        // HLC formats have no open, so their text starts with a space before High; OHLC formats
        // start with Open.
        switch(getDataSet().getDataFormat()) {
        	
        	case FXTAConst.HLCV:
        	case FXTAConst.HLC:
        		lValue = dataItem.m_high;
        		legend += " High:" + Utility.long2String(lValue, decimals);
        		lValue = dataItem.m_low;
        		legend += " Low:" + Utility.long2String(lValue, decimals);
        		lValue = dataItem.m_close;
        		legend += " Close:" + Utility.long2String(lValue, decimals);
        		break;	

        	case FXTAConst.OHLCV:
        	case FXTAConst.OHLC:
        		lValue = dataItem.m_open;
        		legend += "Open:" + Utility.long2String(lValue, decimals);        		
        		lValue = dataItem.m_high;
        		legend += " High:" + Utility.long2String(lValue, decimals);
        		lValue = dataItem.m_low;
        		legend += " Low:" + Utility.long2String(lValue, decimals);
        		lValue = dataItem.m_close;
        		legend += " Close:" + Utility.long2String(lValue, decimals);
        		break;
        	
        }
        return(legend);
    }    

    /**
     * Draws only the visible window from the context's start index to getRealEndIndex. Prices are
     * mapped against the rounded getRealMax/getRealMin range so the bars line up with the shared
     * price scale.
     */
    public void drawChart(Graphics graphics)
    {
    	Vector resultSet=getResultSet();
    	if(resultSet==null) {
    		return;
    	}
    	if(resultSet.isEmpty()) {
    		return;
    	}
    	// Saves the caller's color and restores it at the end, so the bar color does not carry
    	// over into later drawing.
    	Color def = graphics.getColor();
    	graphics.setColor(getFgColor());
    	setLegend(getDisplayName());

    	// Pane rectangle of this indicator
    	Rectangle chartPaneRect=getGraphicsContext().getIndicatorChartPaneRect(this);    	
    	
	    // Need deltaWidth for the main graph pane
	    StudyInterFace gContext = getGraphicsContext();
	    Rectangle     rectMainChart=getChartRect(chartPaneRect);
	    double deltaWidth = getDeltaWidth(rectMainChart);
	    
    	int startIndex=gContext.getStartIndex();
    	int endIndex=getRealEndIndex();
    	long arrayMax = getRealMax();
    	long arrayMin = getRealMin();

        int widthBars = MIN_BAR_WIDTH;
       
        // A deltaWidth of 8.6 gives 7-pixel bars and 3-pixel ticks. A deltaWidth of 2.5 keeps the
        // width at 3 and the ticks at 1.
        if(deltaWidth > MIN_BAR_WIDTH) {
    	   widthBars = (int)deltaWidth-1;
        }

        // Length of the open/close ticks
    	int nLenArc=widthBars/2;
    	
    	BasicDataItem dataItem = null;

    	switch(getDataSet().getDataFormat()) {
		
		   case FXTAConst.HLCV:
		   case FXTAConst.HLC:        	
               for(int iCtr=startIndex; iCtr<=endIndex; iCtr++) {
   	            	dataItem= (BasicDataItem) resultSet.elementAt(iCtr);
   	            	if(dataItem != null) {
   				       if(dataItem.m_timeonly) {
   				          continue; // Just get out of here
   				       }          		            	    
   				       
   	            	   long _yHigh=(long)(dataItem.m_high);
   	            	   long _yClose=(long)(dataItem.m_close);
   	            	   long _yLow=(long)(dataItem.m_low);

   	            	   // High-low line with the close tick on the right
   	            	   int _xPos = mapXValue(iCtr, rectMainChart, startIndex, endIndex);

   	            	   int _yHighPos = mapYValue(rectMainChart, _yHigh, arrayMax, arrayMin);
   	            	   int _yLowPos = mapYValue(rectMainChart, _yLow, arrayMax, arrayMin);
   	            	   graphics.drawLine( _xPos, _yHighPos, _xPos, _yLowPos);
   	            	   int _yClosePos = mapYValue(rectMainChart, _yClose, arrayMax, arrayMin);
   	            	   graphics.drawLine( _xPos, _yClosePos, _xPos+nLenArc, _yClosePos);
   	            	}
               }

	           break;
	           
           case FXTAConst.OHLCV:
           case FXTAConst.OHLC:
        	   {
        		   // We use prevXPos to decide if a drawLine through several
        		   // dataItems will skip ALL of their open-close bars
        		   // and just create a single high-low.
        		   int prevXPos = -1;
        		   boolean bSkipOpenClose=false;  
        	       for(int iCtr=startIndex; iCtr<=endIndex; iCtr++) {
        	        	dataItem= (BasicDataItem) resultSet.elementAt(iCtr);
        	        	if(dataItem != null) {
   				           if(dataItem.m_timeonly) {
					          continue; // Just get out of here
				           }        	       
        	        	   long _yOpen=(long)(dataItem.m_open);
        	        	   long _yHigh=(long)(dataItem.m_high);
        	        	   long _yClose=(long)(dataItem.m_close);
        	        	   long _yLow=(long)(dataItem.m_low);

        	        	   // Open tick on the left, close tick on the right
        	        	   int _xPos = mapXValue(iCtr, rectMainChart, startIndex, endIndex);
                           // Items share an x when the window holds more items than there are
                           // pixels. Only the first item at that x gets ticks; later ones add just
                           // a high-low line on top.
                           bSkipOpenClose = ((prevXPos != -1) && (prevXPos == _xPos));

        	        	   // prevXPos keeps the unshifted x, so the comparison is made on
        	        	   // mapXValue's raw output.
        	        	   prevXPos = _xPos;
        	        	   // Shifting right by nLenArc places the high-low line in the middle,
        	        	   // with the open tick to its left and the close tick to its right, each
        	        	   // nLenArc long.
        	        	   _xPos += nLenArc;

        	        	   if(bSkipOpenClose) {   // From HIGH to LOW
          	        	      int _yHighPos = mapYValue(rectMainChart, _yHigh, arrayMax, arrayMin);
        	        	      int _yLowPos = mapYValue(rectMainChart, _yLow, arrayMax, arrayMin);
        	        	      graphics.drawLine( _xPos, _yHighPos, _xPos, _yLowPos);
        	        	   }else{
        	        	      int _yOpenPos = mapYValue(rectMainChart, _yOpen, arrayMax, arrayMin);
        	        	      graphics.drawLine( _xPos-nLenArc, _yOpenPos, _xPos, _yOpenPos);   	  

        	        	      int _yHighPos = mapYValue(rectMainChart, _yHigh, arrayMax, arrayMin);
        	        	      int _yLowPos = mapYValue(rectMainChart, _yLow, arrayMax, arrayMin);
        	        	      graphics.drawLine( _xPos, _yHighPos, _xPos, _yLowPos);

        	        	      int _yClosePos = mapYValue(rectMainChart, _yClose, arrayMax, arrayMin);
        	        	      graphics.drawLine( _xPos, _yClosePos, _xPos+nLenArc, _yClosePos);
        	        	   }      	   
        	        	}
        	       }
        	       break;
        	}
        	
        // Other formats draw nothing, but the color is still restored.
        default:
        	break;	           		
        }       
        graphics.setColor(def);
    }

    /**
     * Rebuilds the result set on every call from the unscaled source items, so values are never
     * scaled twice.
     */
    public synchronized void compute()
    {
    	DataSet _dataSet=getDataSet();
    	if(_dataSet==null) {
    		return;
    	}
    	Vector dataSet=_dataSet.getDataSet();
    	// The size is only an initial capacity. Null source entries are skipped, so a null makes
    	// the result set shorter than the data set and shifts later indices.
    	m_resultSet=new Vector(dataSet.size());

    	// First param holds the bar color
    	Vector params = getParams();

    	if(params!=null) {
    	   // Only the first parameter is read, and it must be a Color.
    	   Color _color=(Color)params.elementAt(0);
    	   setFgColor(_color);
    	}
    	
    	setLegend(getDisplayName());
    	setDecimals(_dataSet.getDecimals());  // Tricky place to get
    	
    	switch(_dataSet.getDataFormat()) {
    	
    	  case FXTAConst.HLCV:
          case FXTAConst.OHLCV:
          case FXTAConst.OHLC:        	
          case FXTAConst.HLC:                       
        	for(int iCtr=0; iCtr<dataSet.size(); iCtr++) {

        		BasicDataItem src=(BasicDataItem)dataSet.elementAt(iCtr);
	        	if(src==null) {
	        		continue;
	        	}
	        	
	        	// Copies every field, including m_timeonly, so the source data set keeps its
	        	// unscaled values.
	        	BasicDataItem dest = new BasicDataItem(src.m_date, src.m_time, src.m_open, src.m_high, src.m_low, src.m_close,
	        			                               src.m_volume, src.m_openInterest, src.m_yield, src.m_timeonly);

	        	// Scale all the prices by the TAEP factor
	        	dest.m_close *= getTAEP();
	        	dest.m_high *= getTAEP();
	        	dest.m_low *= getTAEP();
	        	dest.m_open *= getTAEP();

	        	// Volume is left unscaled, while open interest and yield get the same TAEP scaling
	        	// as the prices.
	        	dest.m_openInterest *= getTAEP();
	        	dest.m_yield *= getTAEP();

	        	m_resultSet.addElement(dest);  
        	}
        	break;
        	        	
        default:
        	// An unsupported format leaves no result set, so drawChart, getValue and printResult
        	// return early.
        	m_resultSet=null;	           		
        }
    }
    
    /**
     * Writes the scaled result set as text to a file named after the trimmed display name in the
     * working directory. Null and time-only items are skipped, but each printed element keeps its
     * result-set index.
     */
    public void printResult()
    {
        String currDir = System.getProperty("user.dir");
        String fSeperator = System.getProperty("file.separator");
        String filename = currDir + fSeperator + getDisplayName().trim() + ".txt";      
        PrintWriter file = null;

        try{
           // open the file
           Vector resultSet=getResultSet();
           if(resultSet==null) {
           	return;
           }
           file = new PrintWriter(new FileWriter(filename));
           file.println(getDisplayName().trim());
           for(int iCtr=0; iCtr < resultSet.size(); iCtr++) {
                BasicDataItem dataItem=(BasicDataItem) resultSet.elementAt(iCtr);
           		if(dataItem==null) {
           			continue;
           		}
   		        if(dataItem.m_timeonly) {
   		            continue; // Just get out of here
   		        }          		           		
           		file.print("Element[" + iCtr + "] = ");
           		file.print(" O:" + dataItem.m_open);
           		file.print(" H:" + dataItem.m_high);
           		file.print(" L:" + dataItem.m_low);
           		file.print(" C:" + dataItem.m_close);
           		file.print(" V:" + dataItem.m_volume);

           		file.println();
           }
           file.flush();
           file.close();
        }catch (Exception e) {
        	e.printStackTrace();
        	System.out.println( "Cannot open file - " + filename );
        }	
    }
}

/*
 * Draws candlesticks from the same TAEP-scaled result set, range and visible window as the bar
 * chart, changing only how each item is drawn. drawChart works out a body width from the
 * horizontal slot per item and passes the window, range and width to drawHLCCandleChart or
 * drawOHLCCandleChart, depending on the data format. The color fields control fill, wick and
 * border. compute reuses the bar computation, then sets both the rising and falling colors from
 * the first parameter.
 */
package com.zalrilio.chart.TA;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Vector;

public class ChartCandleType extends ChartBarType
{
	/**
	 * Hides the parent's constant of the same value. It applies to HLC drawing, while OHLC candles
	 * can shrink to one pixel.
	 */
	protected static final int MIN_BAR_WIDTH=3;
	protected static final int MIN_OHLC_BAR_WIDTH=1;
	protected static final int MAX_BAR_WIDTH=7;
	
	/**
	 * Used for candles whose open is not above the close, and for the high-to-close part in HLC
	 * drawing.
	 */
	private Color highColor=Color.green.darker();
	/**
	 * Used when the open is above the close, and for the close-to-low part in HLC drawing.
	 */
	private Color lowColor=Color.red;
	/**
	 * When null, outlines and wicks take the candle's own color.
	 */
	private Color candleBorderColor=null;
	
	public ChartCandleType(StudyInterFace graphicsContext, DataSet dataSet, Vector params, Vector factors)
	{
		this(graphicsContext, dataSet, params, factors, false);
	}

	public ChartCandleType(StudyInterFace graphicsContext, DataSet dataSet, Vector params, Vector factors, boolean chartGroup)
	{
		super(graphicsContext, dataSet, params, factors, chartGroup);

		// Both chart and composite use same name ...
		setPriceGroup( true);  // ChartCandleType is always priceGroup

        setDisplayName( "Candle ");
        setLegend( getDisplayName());	
	}

    public Color getHighColor()
    {
    	return(highColor);
    }
    
    public void setHighColor(Color color)
    {
    	highColor=color;
    }    

    public Color getLowColor()
    {
    	return(lowColor); 	
    }
    
    public void setLowColor(Color color)
    {
    	lowColor=color;
    }

    public Color getCandleBorderColor()
    {
    	return(candleBorderColor); 	
    }
    
    public void setCandleBorderColor(Color color)
    {
    	candleBorderColor=color;
    }
    
    /**
     * Draws each HLC item as two stacked filled rectangles at the same x: high to close in the
     * high color, then close to low in the low color.
     */
    public void drawHLCCandleChart(Graphics graphics, Rectangle rect, int start, int end, long max, long min, int barWidth)
    {
        Vector resultSet=getResultSet();
        BasicDataItem dataItem=null;
        
        // The width is raised to at least 3 pixels so both parts stay visible.
        int widthBars = barWidth;
        if(widthBars < MIN_BAR_WIDTH) {
    	   widthBars=MIN_BAR_WIDTH;
        }
        	
	    for(int iCtr=start; iCtr<=end; iCtr++) {
   	    	dataItem= (BasicDataItem) resultSet.elementAt(iCtr);
   	    	if(dataItem == null) {
   	    		continue;
   	    	}
   		    if(dataItem.m_timeonly) {
   		        continue; // Just get out of here
   		    }             	    	
   	    	long _yHigh=(long)(dataItem.m_high);
   	    	long _yClose=(long)(dataItem.m_close);
   	    	long _yLow=(long)(dataItem.m_low);

   	    	// Upper part from high to close
   	    	int _xPosTop = mapXValue(iCtr, rect, start, end);
   	    	int _yHighPos = mapYValue(rect, _yHigh, max, min);
   	    	int _yClosePos = mapYValue(rect, _yClose, max, min);

   	    	graphics.setColor(getHighColor());
   	    	graphics.fillRect(_xPosTop, _yHighPos, widthBars, _yClosePos-_yHighPos); 

   	    	// Lower part from close to low
   	    	int _xPosBot = mapXValue(iCtr, rect, start, end);
   	    	int _yLowPos = mapYValue(rect, _yLow, max, min);

   	    	graphics.setColor(getLowColor());
   	    	graphics.fillRect(_xPosBot, _yClosePos, widthBars, _yLowPos-_yClosePos); 
	    }
    }

    /**
     * Draws a wick from high to low and, where there is room, a body between open and close,
     * colored by direction.
     */
    public void drawOHLCCandleChart(Graphics graphics, Rectangle rect, int start, int end, long max, long min, int barWidth)
    {
        Vector resultSet=getResultSet();
        BasicDataItem dataItem=null;
        
        int widthBars =  barWidth;
        if(widthBars < MIN_OHLC_BAR_WIDTH) {
    	   widthBars=MIN_OHLC_BAR_WIDTH;
        }
        // A width of 3 or more gets an outlined body with a filled interior; a width of 1 gets
        // only the wick.
        boolean bCandleBorder = (widthBars > 2);
        boolean bUltraThin = (widthBars == 1);

        // Offset of the high-low wick from the left edge of the body
        int nLenArc=(bCandleBorder) ? barWidth/2 : 0;
        
        // We use prevXPos to decide if a drawLine through several
        // dataItems will skip ALL of their open-close bars
	    // and just create a single high-low.
	    int prevXPos = -1;
	    
	    boolean bSkipOpenClose=false;    	
	    Color color = graphics.getColor();
	    Color candleColor = null;
	    
	    // Also stops at the end of the result set, so an endIndex past it does not cause an index
	    // error.
	    for(int iCtr=start; iCtr<=end && resultSet.size() > iCtr; iCtr++) {

   	    	dataItem= (BasicDataItem) resultSet.elementAt(iCtr);
   	    	if(dataItem == null) {
   	    		continue;
   	    	}
   		    if(dataItem.m_timeonly) {
   		        continue; // Just get out of here
   		    }         	    	
   	    	long _yOpen=(long)(dataItem.m_open);
   	    	long _yHigh=(long)(dataItem.m_high);
   	    	long _yClose=(long)(dataItem.m_close);
   	    	long _yLow=(long)(dataItem.m_low);

   	    	int _xPos = mapXValue(iCtr, rect, start, end);
            bSkipOpenClose = ((prevXPos != -1) && (prevXPos == _xPos));

   	    	prevXPos = _xPos;
   	    	
	    	int _yOpenPos = mapYValue(rect, _yOpen, max, min);
	    	int _yClosePos = mapYValue(rect, _yClose, max, min);

   	    	// An open equal to the close counts as rising.
   	    	if(_yOpen > _yClose) {
   	    		candleColor = getLowColor();
   	    	}else{
   	    		candleColor = getHighColor();
   	    	}
   	    	// When a border color is set, the wick and outline use it; the fill below switches
   	    	// back to the candle color.
   	    	if(bCandleBorder && getCandleBorderColor() != null) {
   	    		graphics.setColor(getCandleBorderColor());
  	    	}else{
   	    		graphics.setColor(candleColor); 
  	    	}

   	    	graphics.drawLine( _xPos+nLenArc, mapYValue(rect, _yHigh, max, min), _xPos+nLenArc, mapYValue(rect, _yLow, max, min));
   	    	   	    	
   	    	// The wick is still drawn for a repeated x or a one-pixel candle; only the body is
   	    	// skipped.
   	    	if(bSkipOpenClose || bUltraThin) {
   	    		continue;
   	    	}
   	    	if(_yOpenPos != _yClosePos) {
   	    		// The outline starts at the smaller of the two y positions and is widthBars-1
   	    		// wide, so it covers widthBars pixels. The fill is inset one pixel on each side,
   	    		// so a width of 7 gives a 5-pixel interior.
   	    		graphics.drawRect( _xPos, (_yOpenPos < _yClosePos) ? _yOpenPos : _yClosePos,  widthBars - 1, Math.abs( _yClosePos - _yOpenPos) );
   	    		if(widthBars > 2) {
   	    			graphics.setColor(candleColor); // Bar Fill color
   	   	    	    graphics.fillRect( _xPos + 1, (_yOpenPos < _yClosePos) ? (_yOpenPos + 1) : ( _yClosePos + 1),  widthBars - 2, Math.abs( _yClosePos - _yOpenPos) - 1);
   	    		}
   	    	}else{
   	    		// When open and close land on the same pixel row, the body collapses to a flat
   	    		// line across its width.
   	    		graphics.setColor(candleColor);
                graphics.drawLine( _xPos, _yOpenPos, _xPos+widthBars, _yClosePos);   	    		
   	    	}
	    }
        graphics.setColor(color);
    }
    
    /**
     * Unlike the bar chart, this sets no foreground color here; the helpers choose their own
     * colors, and the caller's color is restored afterwards.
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
    	Color def = graphics.getColor();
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

        int widthBars;
        // Leave a quarter of the slot free between wider candles
        if( deltaWidth > MIN_BAR_WIDTH) {
    	   // A deltaWidth of 10 gives 10 - 2.5 = 7.5, truncated to 7. A slot of 3 or less is used
    	   // whole, so 2.5 gives 2 and the candle gets no body border.
    	   widthBars = (int)(deltaWidth - deltaWidth/ 4);
        }else{
           widthBars = (int)deltaWidth;
        }

        switch(getDataSet().getDataFormat()) {
		
		    case FXTAConst.HLCV:
		    case FXTAConst.HLC:        	
		    	drawHLCCandleChart(graphics, rectMainChart, startIndex, endIndex, arrayMax, arrayMin, widthBars);
		        break;

        	case FXTAConst.OHLCV:
        	case FXTAConst.OHLC:
        		drawOHLCCandleChart(graphics, rectMainChart, startIndex, endIndex, arrayMax, arrayMin, widthBars);
        		break;
        		
        default:
        	break;	           		
        }
        graphics.setColor( def);
    }

    public void compute()
    {
    	// Runs the bar computation first so the scaled result set, legend and decimals exist
    	// before the colors are set.
    	super.compute();

    	// First param holds the candle color
    	Vector params = getParams();

    	if(params!=null) {
    	   // Both colors come from the same parameter, so after compute, rising and falling
    	   // candles share one color until a setter changes them.
    	   setHighColor((Color)params.elementAt(0));
    	   setLowColor((Color)params.elementAt(0));    
   		}
    }
}

/*
 * Builds a single price line from a data set and paints it with its axes. compute() turns each
 * record into a Long (close, yield, open interest or a user-defined value, scaled by getTAEP())
 * and stores the values in the result set, keeping the same indexes as the data set. It then calls
 * computeMinMax. The drawing methods read that result set and its extremes, so compute() has to
 * run first. drawChart joins the values into a polyline, while drawGrid and drawYLabel work out
 * one shared start value and step so that grid lines and y labels line up. drawXLabel picks a
 * tick, hourly, daily or monthly x-label layout from the data set's interval.
 */
package com.zalrilio.chart.TA;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Vector;

/**
 * Study subclass that plots one value per record; in price-group mode it widens every min/max
 * accessor to multiples of getTAEP() so the y axis lands on round values.
 */
public class ChartLineType extends Study
{
	
	
	/**
	 * Delegates with chartGroup set to false.
	 */
	public ChartLineType( StudyInterFace graphicsContext , DataSet dataSet, Vector params, Vector factors)
	{
		this( graphicsContext , dataSet , params ,  factors, false) ;
	}
	
	public ChartLineType( StudyInterFace graphicsContext , DataSet dataSet,  Vector params, Vector factors, boolean chartGroup)
	{
		super( graphicsContext , dataSet , params ,  factors, chartGroup);

        // Turns on the TAEP rounding in the four min/max overrides below; compute() does not
        // change this flag.
        setPriceGroup( true );
		setDisplayName("Close ");
		setLegend( getDisplayName());
		setDecimals( dataSet.getDecimals());

	}

	/**
	 * Finds the smallest distance between the (rounded) maximum and any non-null value below it.
	 * It starts from the full max-min range, so if every value is null or equal to the maximum,
	 * the range itself is returned. Example with TAEP 100 and values 1200, 1250, 1290: max rounds
	 * to 1300 and min to 1200, giving a start of 100. The gaps are 100, 50 and 10, so the result
	 * is 10.
	 */
	protected long getDerivedSpread()
	{
		Vector vecData = getResultSet();
		long maxVal = getResultSetMax();
		long minDiff = maxVal - getResultSetMin();
		int endIndex = vecData.size() - 1;
		for( int i = 0 ; i <= endIndex ; i++ )
		{
			if( vecData.elementAt(i) != null )
			{	
				long val = ((Long)vecData.elementAt(i)).longValue();
				// Values equal to the maximum are skipped, otherwise the gap would always be zero.
				if( val != maxVal )
					minDiff = Math.min( minDiff , maxVal - val );					
			}
		}		
		return(minDiff);
	}
	
	/**
	 * Worked example with TAEP 100: a raw max of 1234 gives 1234+49=1283, which rounds 12.83 to
	 * 13, so 1300. A raw max of 1200 gives 1249, so 12, so 1200 is unchanged. In price-group mode
	 * this raises the maximum to the next TAEP multiple.
	 */
	protected long getResultSetMax()
	{
		long retVal = 0;
		if( isPriceGroup())
		{
			//smallest value is - getTAEP()/2 + 1
			//largest value is + getTAEP()/2 - 1
			//This is to ensure that the round off value always
			//rounds up or down to the nearest taep
			long newVal = (super.getResultSetMax() + (getTAEP()/2) - 1);
			retVal = ((long)(Math.round( (double) newVal/(double)getTAEP())))*getTAEP();
		}
		else
		{
			retVal = super.getResultSetMax();
		}
		return( retVal );
	}
	
	/**
	 * Mirror of getResultSetMax. With TAEP 100 a raw min of 1234 gives 1234-49=1185, so 12, so
	 * 1200. The half-unit offset pulls the value down before rounding.
	 */
	protected long getResultSetMin()
	{
		long retVal = 0;
		
		if( isPriceGroup())
		{
			//smallest value is - getTAEP()/2 + 1
			//largest value is + getTAEP()/2 - 1
			//This is to ensure that the round off value always
			//rounds up or down to the nearest taep
			long newVal = (super.getResultSetMin() - (getTAEP()/2) + 1);
			retVal = ((long)(Math.round( (double) newVal/(double)getTAEP())))*getTAEP();
		}
		else
		{
			retVal = super.getResultSetMin();
		}
		return( retVal );
	}

	/**
	 * Same TAEP widening as getResultSetMax but based on super.getRealMax(); the y-axis code uses
	 * this value as the top of the label and grid range.
	 */
	protected long getRealMax()
	{
		long retVal = 0;
		if( isPriceGroup())
		{
			//smallest value is - getTAEP()/2 + 1
			//largest value is + getTAEP()/2 - 1
			//This is to ensure that the round off value always
			//rounds up or down to the nearest taep
			long newVal = (super.getRealMax() + (getTAEP()/2) - 1);
			retVal = ((long)(Math.round( (double) newVal/(double)getTAEP())))*getTAEP();
		}
		else
		{
			retVal = super.getRealMax();
		}
		return( retVal );
	}
	
	/**
	 * Same TAEP widening as getResultSetMin applied to super.getRealMin(); it is the lower stop
	 * for the label and grid loops.
	 */
	protected long getRealMin()
	{
		long retVal = 0;
		if( isPriceGroup())
		{
			//smallest value is - getTAEP()/2 + 1
			//largest value is + getTAEP()/2 - 1
			//This is to ensure that the round off value always
			//rounds up or down to the nearest taep
			long newVal = (super.getRealMin() - (getTAEP()/2) + 1);
			retVal = ((long)(Math.round( (double) newVal/(double) getTAEP())))*getTAEP();
		}
		else
		{
			retVal = super.getRealMin();
		}
		return(retVal);
	}
	
	/**
	 * Leaves twice the font height per label. A 300-pixel pane with a 15-pixel font gives 300/30 =
	 * 10 labels. The minimum is 1, so callers can divide by the result.
	 */
	protected int getNumberOfYLabels( Graphics g , int height)
	{
		int numLabels;
		
		FontMetrics fm = g.getFontMetrics( getTextFont());
		int lineHeight = fm.getHeight() << 1;
		numLabels = (int)((double)height / (double)(lineHeight));
		if( numLabels == 0 )
			numLabels = 1;
				
		return( numLabels );
	}
	
	/**
	 * Returns the largest multiple of val that is still below range/barCount. Example: val 10,
	 * step 35 stops at position 4, giving 30. If step is exactly 10, that multiple is 0 and the
	 * fallbacks below apply.
	 */
	protected long getYStep( long val, int barCount)
	{
		long dVal;
		long step;
		int position;
		long rVal = getRealMax() - getRealMin();

		step = (long)((double)rVal/barCount);
		
		position = 1;
		while( (val*position) < step )
		{
			position++;
			// Caps the search by getRealMax() so that a val of zero or less, which never reaches
			// step, cannot loop forever.
			if( position > getRealMax() )
				break;
		}
		
		dVal = val*(position-1);

		long tVal = Math.round( (double) step/(double) getTAEP())*getTAEP();
		
		// Fallback chain for a non-positive multiple. It uses 1 when the range is under 10;
		// otherwise it uses the step rounded to the nearest TAEP multiple, then val, then 1. The
		// result is therefore always at least 1, which lets the label and grid loops that subtract
		// it terminate.
		dVal = dVal<=0?(rVal<10?1:tVal):dVal;
		dVal = dVal<=0?val:dVal;
		dVal = dVal<=0?1:dVal;
		return( dVal );
	}

	/**
	 * Returns the wider of the max and min label strings; drawYLabel uses it to right-align every
	 * label in one column.
	 */
	protected int getMaxYLabelWidth( Graphics g, int decimals )
	{
		FontMetrics fm = g.getFontMetrics( getTextFont());
		
		int m = Math.max(	fm.stringWidth( Utility.long2String( getRealMax() , decimals )),
							fm.stringWidth( Utility.long2String( getRealMin() , decimals )));
		return( m );
	}
	
	/**
	 * Draws a tick and a right-aligned value label at each step from the top of the range down to
	 * getRealMin(), to the right of the chart pane. It uses the same start value and step as
	 * drawGrid, so labels sit on the grid lines.
	 */
	public void drawYLabel( Graphics g )
	{
		Vector vecData;
			
		if(( vecData = getResultSet()) == null )
			return;

		if( vecData.isEmpty())
			return;
			
		// A single value gives no spread to derive a step from, so nothing is drawn.
		if( vecData.size() == 1 )
			return;
				
		Color fg = g.getColor();
		
		g.setColor( getLabelColor());
		Rectangle r = getGraphicsContext().getIndicatorChartPaneRect( this );
		Rectangle rData = getChartRect( r );
		
		int numOfSteps = getNumberOfYLabels( g , rData.height );
		// The spread between values feeds getYStep, so label spacing follows the data's own
		// granularity rather than only the pane height.
		long iStep 		= getDerivedSpread();
		long yStep		= getYStep( iStep, numOfSteps );
		
		FontMetrics fm = g.getFontMetrics( getTextFont());
		
		// Ticks run from the pane's right edge outward by getYLabelBarWidth(); text starts after a
		// further separator.
		int endyelabelxpos = r.x + r.width;
		int xpos = endyelabelxpos + getYLabelBarWidth();
				
		//round val down to the nearest multiple of the derived spread
		long val = getRealMax();
		
		// For a positive maximum the truncated multiple is never above getRealMax(). When it falls
		// below, as with max 1234 and spread 100 giving 1200, it is reset to 1234, so the first
		// label is at the top of the range.
		if( iStep != 0 )
		{
			val = val/iStep;
			val = val*iStep;
			if( val < getRealMax())
				val = Math.round((double)getRealMax());
		}
	
		
		int decimals = getRealDecimals();

		int decIns = getDecimals();
		int labelWidth = getMaxYLabelWidth( g, decIns );
		int y;
		String ylabel;
		// Labels are skipped entirely while getMin() is still Long.MAX_VALUE.
		if( getMin() != Long.MAX_VALUE )
		{
			long rmin = getRealMin();
			while( val >= rmin )
			{
				y = mapYValue( rData, val );
				g.drawLine( endyelabelxpos , y , xpos, y);

				// Shifts the baseline by half the ascent-minus-descent so the text is vertically
				// centred on its tick.
				int ywithfont = y+ (fm.getAscent() - fm.getDescent())/2;

				// Price-group values are shown in price units (divided by getTAEP()) with
				// getRealDecimals() places; other values use getDecimals().
				if( isPriceGroup())
				{
					ylabel = Utility.double2String(val/getTAEP(), decimals );
				}
				else
				{
					ylabel = Utility.long2String( val , decIns );
				}
				
				// Right-aligns the label: its right edge sits at xpos plus separator plus the
				// widest label width.
				g.drawString ( ylabel, 
							   xpos + getYLabelBarSeparator() + labelWidth - fm.stringWidth(ylabel) ,
							   ywithfont );
				
				val -= yStep;
				
			}
		}
		g.setColor( fg );
	}

	/**
	 * Labels records as month/day. The first visible record is always labelled; a later record is
	 * labelled only when it lies more than the label width plus two separators to the left of the
	 * last drawn label. When the year changes, the previous year is written above the bar at the
	 * previous record's x.
	 */
	protected void drawDailyXLabel( Graphics g, boolean bGridLine)
	{
		if( g == null )
			return;
		
		DataSet ds;
		if(( ds = getDataSet()) == null )
			return;
		
		Rectangle rChart = getGraphicsContext().getIndicatorChartPaneRect( this );
		Rectangle r = getGraphicsContext().getIndicatorXLabelRect( this );
		
		FontMetrics fm = g.getFontMetrics( getTextFont());
		int labelWidth = 0 ;
		
		int y = r.y + getXLabelBarHeight() + getXLabelBarSeparator() + fm.getAscent();
		
		int bplevel = r.y;
		//lower end of the tick marks in the x label bar
		int tickEnd = bplevel + getXLabelBarHeight();
		int stringwidth ;
		
		int startIndex = getGraphicsContext().getStartIndex();
		int endIndex = getGraphicsContext().getEndIndex();
		int endDataIndex = getRealEndIndex();
		int xpos;
		
		DataItem bdItem = ds.getDataRecord( startIndex );

		long prv_day = bdItem.m_serverday;
		long prv_year = bdItem.m_serveryear;
		long prv_month = bdItem.m_servermonth;
		long prv_hour = 0;	

		long year;
		long month;
		long day;

		int lowestLabelPos = 0 ;

		xpos = mapXValue( startIndex, rChart, startIndex, endIndex );
		g.drawLine ( xpos , bplevel, xpos, tickEnd );

		// The centring width is measured on the month text alone, before "/day" is appended, so
		// the label is centred on its month digits.
		String dateLabel = Long.toString(prv_month);
		stringwidth = fm.stringWidth(dateLabel);
		
		dateLabel += "/" + Long.toString(prv_day);
		g.drawString ( dateLabel, xpos - stringwidth/2, y );
		lowestLabelPos = xpos;
		
		for( int i=startIndex + 1 ;i<=endDataIndex ;i++ )
		{
			bdItem = ds.getDataRecord( i );

			month = bdItem.m_servermonth;
			year = bdItem.m_serveryear;
			day = bdItem.m_serverday;
			
			xpos = mapXValue( i, rChart, startIndex, endIndex );

		        dateLabel = Long.toString(month);
                        
			stringwidth = fm.stringWidth(dateLabel);
			int labelpos = xpos -(stringwidth/2) ;
			
			dateLabel += "/" + Long.toString(day);
			//get width to determine whether to draw or not
			stringwidth = fm.stringWidth(dateLabel);
			// The full month/day width plus a separator on each side is the room required before
			// another label may be drawn.
			labelWidth =  2*getXLabelBarSeparator() + stringwidth; 

			// The year marker uses the previous record's x and prints prv_year, marking the year
			// that just ended; prv_year then moves on so each change is marked once.
			if(year != prv_year)
			{
				int tmpxpos = mapXValue( i-1, rChart, startIndex, endIndex );
				Color tmpfg = g.getColor();
				
				g.setColor( getLabelColor());
				g.drawLine ( tmpxpos , bplevel + 1, tmpxpos, bplevel - fm.getAscent()/3 );

				String year_str = Long.toString( prv_year );
				g.drawString ( year_str, tmpxpos , bplevel - fm.getAscent()/2 + 1 );
				g.setColor( tmpfg );
				prv_year = year;
			}

			// Labelled only when this x is at least labelWidth left of the last label;
			// lowestLabelPos then moves to this x, so later labels are measured from here.
			if( lowestLabelPos - xpos > labelWidth)
			{
				// The dashed grid line (3-pixel dashes every 9 pixels) runs from the chart top
				// down to the label bar and is drawn only when the bar is not above the chart.
				if(bGridLine && (r.y >= rChart.y) )
				{
					Color savedColor = g.getColor();
					g.setColor(getGridColor());
					int plot = rChart.y;
					while(plot + 3 <= r.y)
					{
						g.drawLine(xpos, plot, xpos, plot + 3);
						plot += 9;
					}
					g.setColor(savedColor);
				}
					
				g.drawLine ( xpos , bplevel, xpos, tickEnd );                     
				g.drawString ( dateLabel, labelpos, y );
				lowestLabelPos = xpos ;
				
			}
		}
		
	}

	/**
	 * Same layout and spacing rules as drawDailyXLabel, but each label is just the month number;
	 * year changes are marked the same way.
	 */
	protected void drawMonthlyXLabel( Graphics g, boolean bGridLine)
	{
		if( g == null )
			return;
		
		DataSet ds;
		if(( ds = getDataSet()) == null )
			return;
		
		Rectangle rChart = getGraphicsContext().getIndicatorChartPaneRect( this );
		Rectangle r = getGraphicsContext().getIndicatorXLabelRect( this );
		
		FontMetrics fm = g.getFontMetrics( getTextFont());
		int labelWidth = 0 ;
		
		int y = r.y + getXLabelBarHeight() + getXLabelBarSeparator() + fm.getAscent();
		
		int bplevel = r.y;
		//lower end of the tick marks in the x label bar
		int tickEnd = bplevel + getXLabelBarHeight();
		int stringwidth ;
		
		int startIndex = getGraphicsContext().getStartIndex();
		int endIndex = getGraphicsContext().getEndIndex();
		int endDataIndex = getRealEndIndex();
		int xpos;
		
		DataItem bdItem = ds.getDataRecord( startIndex );

		long prv_day = bdItem.m_serverday;
		long prv_year = bdItem.m_serveryear;
		long prv_month = bdItem.m_servermonth;
		long prv_hour = 0;	

		long year;
		long month;
		long day;

		int lowestLabelPos = 0 ;

		xpos = mapXValue( startIndex, rChart, startIndex, endIndex );
		g.drawLine ( xpos , bplevel, xpos, tickEnd );

		// Unlike the daily layout, no day is appended, so the centring width is the full label
		// width.
		String dateLabel = Long.toString(prv_month);
		stringwidth = fm.stringWidth(dateLabel);
					
		g.drawString ( dateLabel, xpos - stringwidth/2, y );
		lowestLabelPos = xpos;
		
		for( int i=startIndex + 1 ;i<=endDataIndex ;i++ )
		{
			bdItem = ds.getDataRecord( i );

			month = bdItem.m_servermonth;
			year = bdItem.m_serveryear;
			day = bdItem.m_serverday;
			
			xpos = mapXValue( i, rChart, startIndex, endIndex );

		        dateLabel = Long.toString(month);
                        
			stringwidth = fm.stringWidth(dateLabel);
			int labelpos = xpos -(stringwidth/2) ;
			
			//get width to determine whether to draw or not
			stringwidth = fm.stringWidth(dateLabel);
			labelWidth =  2*getXLabelBarSeparator() + stringwidth; 

			if(year != prv_year)
			{
				int tmpxpos = mapXValue( i-1, rChart, startIndex, endIndex );
				
				Color tmpfg = g.getColor();
				
				g.setColor( getLabelColor());
				g.drawLine ( tmpxpos , bplevel + 1, tmpxpos, bplevel - fm.getAscent()/3 );

				String year_str = Long.toString( prv_year );
				g.drawString ( year_str, tmpxpos , bplevel - fm.getAscent()/2 + 1 );
				g.setColor( tmpfg );
				prv_year = year;
			}

			// The room check uses the month-only width, so monthly labels can be packed closer
			// than daily ones.
			if( lowestLabelPos - xpos > labelWidth)
			{
				if(bGridLine && (r.y >= rChart.y) )
				{
					Color savedColor = g.getColor();
					g.setColor(getGridColor());
					int plot = rChart.y;
					while(plot + 3 <= r.y)
					{
						g.drawLine(xpos, plot, xpos, plot + 3);
						plot += 9;
					}
					g.setColor(savedColor);
				}
					
				g.drawLine ( xpos , bplevel, xpos, tickEnd );                     
				g.drawString ( dateLabel, labelpos, y );
				lowestLabelPos = xpos ;
				
			}
		}
		
	}
	
	//Draws hourly xlabels
	//if the day is changed draw a month/day label
    public void drawHourlyXLabel( Graphics g, boolean bGridLine)
	{
		// Reads records straight from the data set's vector and stops at its size, so a real end
		// index past the data does not overrun. x positions here are mapped against endDataIndex,
		// not the graphics end index.
		Vector ds_test;
		if(( ds_test = getDataSet().getDataSet() ) == null )
			return;	

		if( ds_test.isEmpty() )
			return;
		
		Rectangle rChart = getGraphicsContext().getIndicatorChartPaneRect( this );

        Rectangle r = getChartRect( rChart );

        Rectangle rx = getGraphicsContext().getIndicatorXLabelRect( this );
		Font origFont = g.getFont();
		Font thisFont = getTextFont();
		FontMetrics fm = g.getFontMetrics( thisFont );
		// drawString uses the Graphics font, so the text font is set here and the original is
		// restored at the end.
		g.setFont( thisFont );
        
        //get the width of the string
        int stringwidth = fm.stringWidth( "00:00" );
		
		int startIndex = getGraphicsContext().getStartIndex();
		int endDataIndex = getRealEndIndex();
        int xpos;
        int prv_day = -1;
        int prv_hour = 0;
        int prv_mth = -1;
        BasicDataItem bdItem;

        //y values
		int y = rx.y + getXLabelBarHeight() + getXLabelBarSeparator() + fm.getAscent();

        int bplevel = rx.y;
        //lower end of the tick marks in the x label bar
        int tickEnd = bplevel + getXLabelBarHeight();
        int lasttime = rx.x + rx.width;
        int prvdatel = rx.x + rx.width; 

		//examine each record
        for( int i=startIndex ;i<=endDataIndex ; i++ )
		{
		    // Null records are skipped, but the first non-null record seeds prv_day and prv_mth,
		    // so no day change is reported on it.
		    if(( ds_test.size()) <= i )
                break;
            if(( bdItem = (BasicDataItem)ds_test.elementAt(i)) == null )
				continue;

            //extract month hour min
            if( prv_day == -1 && prv_mth == -1 )
            {
                prv_day = (int)bdItem.m_day;
                prv_mth = (int)bdItem.m_month;
            }

            int curr_day = (int)bdItem.m_day;
            int curr_mth = (int)bdItem.m_month;
            int hour = (int)bdItem.m_hour;
            int min = (int)bdItem.m_minutes;
		
		    //get x position
		    xpos = mapXValue( i, r, startIndex, endDataIndex );

            //check if it is in a new day
            //1. draw the date
            //2. draw the minutes

            if( curr_day != prv_day ) //draw day and month label
            {
                int o_xpos = mapXValue( i-1, r, startIndex, endDataIndex );
                String dm_str = Long.toString( prv_mth );
                dm_str = dm_str.concat("/");
                dm_str = dm_str.concat( Long.toString( prv_day ) );
                
                // On a day change the previous day's month/day goes above the bar at the previous
                // record's x. It is drawn only if that x is more than the label width plus three
                // separators left of the last date label; lasttime starts at the bar's right edge.
                int d_stringwidth = fm.stringWidth( dm_str );
                //check if space is allocated to allow the writing of the day
                if( ( lasttime - o_xpos ) > (d_stringwidth + (getXLabelBarSeparator() * 3)) )
                {
                    Color savedColor = g.getColor();
                    g.setColor( getLabelColor());
                    g.drawLine ( o_xpos , bplevel + 1 , o_xpos, bplevel -fm.getAscent()/3 );
                     
                     g.drawString ( dm_str, o_xpos , bplevel -fm.getAscent()/2 + 1);
                     lasttime = o_xpos;
                    g.setColor(savedColor);
                }

                // prv_day and prv_mth advance even when the date label was skipped for lack of
                // room, so each day change is considered only once.
                prv_day = curr_day;
                prv_mth = curr_mth;

            }

            // A time label needs its x inside the chart and the "00:00" width plus two separators
            // of room before the last drawn time at prvdatel. The text is drawn starting at the
            // tick, not centred on it.
            if( (( xpos >= r.x ) & ( xpos + stringwidth + ( 2 * getXLabelBarSeparator() )<  prvdatel )) )
            {
                if(bGridLine && (rx.y >= rChart.y) )
                {
                    Color savedColor = g.getColor();
                    g.setColor(getGridColor());
                    int plot = rChart.y;
                    while(plot + 3 <= rx.y)
                    {
                        g.drawLine(xpos, plot, xpos, plot + 3);
                        plot += 9;
                    }
                    g.setColor(savedColor);
                }
                
                g.drawLine(xpos, bplevel, xpos, tickEnd);
                prvdatel = xpos;
                String ps = Utility.getTimeString( hour , min );
   
                //draw the timing
				g.drawString ( ps, prvdatel , y );
            }
        }
        g.setFont( origFont );
	}

    /**
     * Same spacing scheme as drawHourlyXLabel but with hour:minute:second labels and no date
     * labels. Room is measured with the width of "00:00:00".
     */
    public void drawTickXLabel( Graphics g, boolean bGridLine)
	{
		Vector ds_test;
		if(( ds_test = getDataSet().getDataSet() ) == null )
			return;	

		if( ds_test.isEmpty() )
			return;
		
		Rectangle rChart = getGraphicsContext().getIndicatorChartPaneRect( this );

        Rectangle r = getChartRect( rChart );

        Rectangle rx = getGraphicsContext().getIndicatorXLabelRect( this );
		Font origFont = g.getFont();
		Font thisFont = getTextFont();
		FontMetrics fm = g.getFontMetrics( thisFont );
		g.setFont( thisFont );
        
        //get the width of the string
        int stringwidth = fm.stringWidth( "00:00:00" );
		
		int startIndex = getGraphicsContext().getStartIndex();
		int endDataIndex = getRealEndIndex();
        int xpos;
        BasicDataItem bdItem;

        //y values
		int y = rx.y + getXLabelBarHeight() + getXLabelBarSeparator() + fm.getAscent();

        int bplevel = rx.y;
        //lower end of the tick marks in the x label bar
        int tickEnd = bplevel + getXLabelBarHeight();
        int prvdatel = rx.x + rx.width;

		//examine each record
        for( int i=startIndex ;i<=endDataIndex ; i++ )
		{
		    if(( ds_test.size()) <= i )
                break;
            if(( bdItem = (BasicDataItem)ds_test.elementAt(i)) == null )
				continue;

            //extract hour min sec
            int hour = (int)bdItem.m_hour;
            int min = (int)bdItem.m_minutes;
            int sec = (int)bdItem.m_second;
            long msec = bdItem.m_milisecond;
		
		    //get x position
		    xpos = mapXValue( i, r, startIndex, endDataIndex );

            // prvdatel starts at the right edge of the label bar, so the first qualifying record
            // is drawn if it leaves room before that edge.
            if( (( xpos >= r.x ) & ( xpos + stringwidth + ( 2 * getXLabelBarSeparator() )<  prvdatel )) )
            {
                if(bGridLine && (rx.y >= rChart.y) )
                {
                    Color savedColor = g.getColor();
                    g.setColor(getGridColor());
                    int plot = rChart.y;
                    while(plot + 3 <= rx.y)
                    {
                        g.drawLine(xpos, plot, xpos, plot + 3);
                        plot += 9;
                    }
                    g.setColor(savedColor);
                }
                
                g.drawLine(xpos, bplevel, xpos, tickEnd);
                prvdatel = xpos;
                String ps = Utility.getTimeString( hour , min , sec );
   
                //draw the timing
				g.drawString ( ps, prvdatel , y );
            }
        }
        g.setFont( origFont );
	}

	
	/**
	 * One colour per plotted line; this study draws only the foreground line.
	 */
	public Color [] getColor()
	{
		return( new Color[]{ getFgColor()});
	}
		
	/**
	 * Chooses the x-label layout from the data set interval and sets the label colour for it,
	 * restoring the caller's colour afterwards. Weekly data reuses the daily layout, and any
	 * interval not listed draws no x labels.
	 */
	public void drawXLabel( Graphics g , boolean bGridline)
	{
		DataSet ds;
		if(( ds = getDataSet()) == null )
		{
			return;
		}

		if( ds.getDataSet() == null )
			return;
		
		if( ds.getDataSet().isEmpty() )
			return;

		Color fg = g.getColor();
		g.setColor( getLabelColor());
		
		int interval;

		switch( (interval = ds.getInterval() ))
		{
			case FXTAConst.TICK_INTERVAL:
			{
				drawTickXLabel( g, bGridline );
				break;
			}
			case FXTAConst.ONE_MIN_INTERVAL:
			case FXTAConst.FIVE_MIN_INTERVAL:
			case FXTAConst.FIFTEEN_MIN_INTERVAL:
			case FXTAConst.THIRTY_MIN_INTERVAL:
			case FXTAConst.HOURLY_INTERVAL:
			case FXTAConst.FOUR_HOUR_INTERVAL:
			{
				drawHourlyXLabel( g, bGridline );
				break;
			}
			case FXTAConst.DAILY_INTERVAL:
			{
				drawDailyXLabel( g, bGridline );
				break;
			}
			case FXTAConst.WEEKLY_INTERVAL:
			{
				drawDailyXLabel( g, bGridline );
				break;
			}
			case FXTAConst.MONTHLY_INTERVAL:
			{
				drawMonthlyXLabel( g, bGridline );
				break;
			}
		}//end of switch
		
		g.setColor( fg );
	}
	
	public void drawGrid(Graphics g)
	{
		Vector vecData;
	
		if(( vecData = getResultSet()) == null )
			return;

		if( vecData.isEmpty())
			return;
			
		if( vecData.size() == 1 )
			return;

		// With a single visible index there is no horizontal extent to draw across.
		if( getGraphicsContext().getStartIndex() == getGraphicsContext().getEndIndex())
			return;
		
		
		Color fg = g.getColor();
		g.setColor( getGridColor());
		Rectangle r = getGraphicsContext().getIndicatorChartPaneRect( this );
		Rectangle rData = getChartRect( r );
		
		int numOfSteps = getNumberOfYLabels( g, rData.height );
		long iStep 		= getDerivedSpread();
		long yStep 		= getYStep( iStep, numOfSteps );

		int y;
		int startX = rData.x;
		int endX = (rData.x + rData.width);
		
		// Same start value, spread and step as drawYLabel, so every grid line matches a y label.
		long val = getRealMax();
		
		if( iStep != 0 )
		{
			val = val/iStep;
			val = val * iStep;
			if( val < getRealMax())
				val = Math.round((double)getRealMax());
		}
		
		if( getMin() != Long.MAX_VALUE )
		{
			long rmin = getRealMin();
			while( val >= rmin )
			{
				y = mapYValue( rData, val );
				g.drawLine(startX, y , endX, y);
				val -= yStep;
			}
		}
		g.setColor(fg);
	}
	
	/**
	 * Draws straight segments between successive non-null values. Nulls are bridged, not left as
	 * gaps, because each segment starts at the last non-null point. x positions use the graphics
	 * end index while the loop stops at the real end index.
	 */
	public void drawChart( Graphics g )
	{
		Vector vecData;

		if(( vecData = getResultSet()) == null )
			return;

		if( vecData.isEmpty())
			return;
			
		if( vecData.size() == 1 )
			return;
		
		Color fg = g.getColor();
		g.setColor( getFgColor());
		int i;
		int yPos;
		int xPos;
		int prvyPos = -1;
		int prvxPos = -1;
		long cVal = 0;
		boolean bIsFirstDraw = true;
		Rectangle r = getGraphicsContext().getIndicatorChartPaneRect( this );
		Rectangle rData = getChartRect( r );

		int startIndex = getGraphicsContext().getStartIndex();
        int endIndex = getGraphicsContext().getEndIndex();
        int endDataIndex = getRealEndIndex();
                
		// Returns when the start index lies beyond the result set.
		if( startIndex > vecData.size())
			return;
		
		for( i = startIndex ; i <= endDataIndex ; i++ )
		{		
			if( vecData.elementAt(i) == null )
				continue;
			
			cVal = ((Long)vecData.elementAt(i)).longValue();
			xPos = mapXValue( i, rData, startIndex, endIndex );
			yPos = mapYValue( rData, cVal );
			// The first non-null point only sets the start; segments begin from the second.
			if( bIsFirstDraw == true )
			{
				bIsFirstDraw = false;
			}
			else
			{
				g.drawLine( prvxPos , prvyPos , xPos , yPos );
			}
			prvxPos = xPos;
			prvyPos = yPos;
		}
		g.setColor( fg );
	}
	
	//does the actual computation based on the basis and passed in parameters
	public synchronized void compute()
	{
		// Clears the previous extremes first so a recomputed data set cannot keep a stale min or
		// max.
		resetMinMax();
		DataSet ds;

		if(( ds = getDataSet()) == null )
		{
			return;
		}
		
		Vector dsData = ds.getDataSet();

		// The result set is rebuilt with one entry per data record, so an index i always refers to
		// the same record in both vectors.
		m_resultSet = new Vector(dsData.size());

		Vector params;
		
		// The first parameter, when parameters exist, is taken as the line colour.
		if(( params = getParams()) != null )
		{
			setFgColor((Color) params.elementAt(0));
		}
			
		setDecimals( ds.getDecimals());
		setLegend( getDisplayName());	
		BasicDataItem bdItem;
		CustomRecord crItem;

		// USER_DEFINED data holds CustomRecords whose m_value is plotted. YIELD and OI plot yield
		// and open interest, and every other format plots the close. Each value is multiplied by
		// getTAEP() into a Long.
		switch( ds.getDataFormat())
		{
			case FXTAConst.USER_DEFINED : 
			{
				for( int i = 0 ; i < dsData.size() ; i++ )
				{
					if(( crItem = (CustomRecord)dsData.elementAt(i)) == null )
					{	
						m_resultSet.addElement(null);
						continue;
					}
					else
					{
						m_resultSet.addElement(new Long(crItem.m_value*getTAEP()));
					}
				}
				break;	
			}
			case FXTAConst.YIELD:
			{
				for( int i = 0 ; i < dsData.size() ; i++ )
				{
					// Null and time-only records become null entries, which keeps the indexes
					// aligned; drawChart bridges over them.
					if(( bdItem = (BasicDataItem)dsData.elementAt(i)) == null || bdItem.m_timeonly )
					{	
						m_resultSet.addElement(null);
						continue;
					}
					else
					{
						m_resultSet.addElement(new Long(bdItem.m_yield*getTAEP()));
					}
				}
				break;
			}
			case FXTAConst.OI:
			{
				for( int i = 0 ; i < dsData.size() ; i++ )
				{
					if(( bdItem = (BasicDataItem)dsData.elementAt(i)) == null || bdItem.m_timeonly )
					{	
						m_resultSet.addElement(null);
						continue;
					}
					else
					{
						m_resultSet.addElement(new Long(bdItem.m_openInterest*getTAEP()));
					}
				}
				break;
			}
			default:
			{
				for( int i = 0 ; i < dsData.size() ; i++ )
				{
					if(( bdItem = (BasicDataItem)dsData.elementAt(i)) == null || bdItem.m_timeonly )
					{	
						m_resultSet.addElement(null);
						continue;
					}
					else
					{
						m_resultSet.addElement(new Long(bdItem.m_close*getTAEP()));
					}
				}	
			}
		}//end switch
		// Called only after every entry has been added to the result set.
		computeMinMax();
	}

	/**
	 * Dumps the result set to a text file named after the display name in the working directory,
	 * with one "Element[i] = value" line per entry. A null entry writes only its prefix with no
	 * newline, so the next entry continues on that line.
	 */
	public void printResult()
	{
		String userdir = System.getProperty("user.dir");
		String filename = userdir + System.getProperty("file.separator") + 
		getDisplayName().trim() + ".txt";
		PrintWriter out;		
		Vector vecData;

		try
		{		
			
			// Returns before opening the file when no result set exists, so no file is created.
			if(( vecData = getResultSet()) == null )
				return;
			out = new PrintWriter(new FileWriter(filename));
        		out.println(getDisplayName().trim());
			for( int i = 0 ; i < vecData.size() ; i++ )
			{
				out.print("Element[" + i + "] = ");
				if( vecData.elementAt(i) != null )
					out.println((((Long)vecData.elementAt(i)).longValue()));
			}
		out.flush();
		out.close();
		}catch(Exception e)
		{
			// Any failure opening or writing the file is reported to the console instead of being
			// passed to the caller.
			e.printStackTrace();
			System.out.println("Cannot open file - " + filename);
		}
	}
	
};

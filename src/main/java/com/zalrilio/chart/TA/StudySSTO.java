/*
 * Computes a slow stochastic oscillator from high, low and close bars and draws it as two lines on
 * an indicator pane. compute reads the periods and colors from params and builds a raw 0 to 100
 * percentage for each bar over the long window. It smooths that with Utility.computeSMA into the
 * first result set, smooths again into resultSet2, and records one min and max across both.
 * drawChart draws each set in its own color on that shared scale, while drawGrid and drawYLabel
 * mark the upper, lower and 50 levels. compute must run before drawing or getValue, since every
 * value is a long scaled by getEnlargeValue().
 */
package com.zalrilio.chart.TA;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Vector;

public class StudySSTO extends ChartLineType {

	/**
	 * Second line series, the smoothing of the first result set; it is null until compute runs and
	 * stays null if the data set is missing or empty.
	 */
	private Vector resultSet2;
	
	private Color kSlowColor;
	private Color dSlowColor;		

	//latest valid max., min. values of all the element
	private long max = Long.MIN_VALUE;
	/**
	 * Reset by resetMinMax at the start of compute, then seeded from the first non-null value of
	 * the first result set.
	 */
	private long min = Long.MAX_VALUE;
	
	/**
	 * The decimal settings made here are what getValue and the axis labels use when formatting the
	 * scaled long values.
	 */
	public StudySSTO (StudyInterFace graphicsContext, DataSet dataSet, Vector params, Vector factors ){
		super(graphicsContext,dataSet,params,factors);
		setPriceGroup(false);
		setDisplayName("SSTO ");	
		setEnlargeDecimal(3);
		setDecimals(3);		
		setFixedDecimal(true);

	}

	
	/**
	 * Returns the first series value at bar i, with the second appended after a comma; an empty
	 * string if the first is absent, out of range or null.
	 */
	public synchronized String getValue(int i){
		Vector p;
		String ret = "";

		if((p=getResultSet())==null) return ret;
		if(p.isEmpty()) return ret;
		if(!(i>=0 && i<getResultSet().size())) return ret;
		if(getResultSet().elementAt(i)==null) return ret;

		long l = ((Long)(getResultSet().elementAt(i))).longValue();
		int decimal = getDecimals();
		ret = Utility.long2String(l,decimal);
			
		// The first value is still returned alone when the second series is shorter or holds null
		// at this index.
		if(!(i>=0 && i<getResultSet2().size())) return ret;
		if(getResultSet2().elementAt(i)==null) return ret;

		long l2 = ((Long)(getResultSet2().elementAt(i))).longValue();

		ret += ", "+Utility.long2String(l2,decimal);	
	
		return ret;		
	}

	/**
	 * Draws a tick and a right-aligned label in the y-axis bar for the lower grid, the upper grid
	 * and the 50 level, each only where it maps inside the chart.
	 */
	public  void drawYLabel(Graphics g ){
		Vector p;
		
		if ((p=getResultSet())==null) return;
		if (p.isEmpty()) return;
		
		Color c = g.getColor();
		
		g.setColor(getLabelColor());
		
		Rectangle indicatorRectPane = getGraphicsContext().getIndicatorChartPaneRect(this);
		Rectangle chartRect = getChartRect(indicatorRectPane);
		Rectangle clipRect = new Rectangle(chartRect);
		// Growing the clip by one pixel above and below keeps a level landing exactly on the top
		// or bottom edge from being dropped.
		clipRect.y -=1;
		clipRect.height +=2;			
		
		FontMetrics fontMetrics = g.getFontMetrics(getTextFont());

		int x1 = indicatorRectPane.x + indicatorRectPane.width;
		int x2 = x1 + getYLabelBarWidth();		

		int w = getMaxYLabelWidth(g,getDecimals());
		

		//lower grid
		long valueAtY = getGraphicsContext().getTALowerGrid()*getEnlargeValue();
		int y = mapYValue(chartRect, valueAtY);
		if(clipRect.contains(clipRect.x+1, y)){
			g.drawLine(x1, y, x2,y);
			String node = Utility.long2String(valueAtY,getDecimals());

			// The label is right-aligned within width w after the separator, and shifting the
			// baseline by half of ascent minus descent centers the text on y.
			g.drawString(node,x2+getYLabelBarSeparator()+w-fontMetrics.stringWidth(node),y + (int) Math.round(((double) fontMetrics.getAscent() - (double) fontMetrics.getDescent()) / 2d));
		}		
		
		//upper grid
		valueAtY = getGraphicsContext().getTAUpperGrid()*getEnlargeValue();
		y = mapYValue(chartRect, valueAtY );
		if(clipRect.contains(clipRect.x+1, y)){
			g.drawLine(x1,y,x2,y);
			String node = Utility.long2String(valueAtY,getDecimals());

			g.drawString(node,x2+getYLabelBarSeparator()+w-fontMetrics.stringWidth(node),y + (int) Math.round(((double) fontMetrics.getAscent() - (double) fontMetrics.getDescent()) / 2d));
		}
				
		//center grid		
		valueAtY = 50L*getEnlargeValue();						
		// 50 is the midpoint of the 0 to 100 range, scaled the same way as the stored values.
		y = mapYValue(chartRect, valueAtY);
		if(clipRect.contains(clipRect.x+1, y)){
			g.drawLine(x1,y,x2,y);
			String node = Utility.long2String(valueAtY,getDecimals());
			
			g.drawString(node,x2+getYLabelBarSeparator()+w-fontMetrics.stringWidth(node),y + (int) Math.round(((double) fontMetrics.getAscent() - (double) fontMetrics.getDescent()) / 2d));
		}			
		// Restores the caller's color so later painting is not affected.
		g.setColor(c);			
	}
	
	/**
	 * Draws full-width horizontal lines across the pane at the same three levels as drawYLabel,
	 * without labels.
	 */
	public void drawGrid(Graphics g){
		Vector p;
		
		if ((p=getResultSet())==null) return;
		if (p.isEmpty()) return;

		Color c = g.getColor();
		
		g.setColor(getGridColor());
		
		Rectangle indicatorRectPane = getGraphicsContext().getIndicatorChartPaneRect(this);
		Rectangle chartRect = getChartRect(indicatorRectPane);
		Rectangle clipRect = new Rectangle(chartRect);
		clipRect.y -=1;
		clipRect.height +=2;			
		int x1 = indicatorRectPane.x;
		int x2 = indicatorRectPane.x + indicatorRectPane.width;


		//upper grid
		long valueAtY = getGraphicsContext().getTAUpperGrid()*getEnlargeValue();
		int y = mapYValue(chartRect, valueAtY );
		if(clipRect.contains(clipRect.x+1, y)) {
			g.drawLine(x1,y,x2,y);
		}
			
		//center grid		
		valueAtY = 50L*getEnlargeValue();						
		y = mapYValue(chartRect, valueAtY);	
		if(clipRect.contains(clipRect.x+1, y)){
			g.drawLine(x1,y,x2,y);
		}			
		
		//lower grid
		valueAtY = getGraphicsContext().getTALowerGrid()*getEnlargeValue();
		y = mapYValue(chartRect, valueAtY);
		if(clipRect.contains(clipRect.x+1, y)){
			g.drawLine(x1, y, x2,y);
		}		

		g.setColor(c);
	}		
	
	public Vector getResultSet2(){
		return resultSet2;
	}
	
	public long getMax(){
		return max;
	}
	
	public void setMax(long max){
		this.max = max;
	}
	
	public long getMin(){
		return this.min;
	}
		
	public void setMin(long min){
		this.min = min;
	}
	
	public Color getKSlowColor(){
		return kSlowColor;
	}
	
	public void setKSlowColor(Color c){
		kSlowColor = c;
	}	

	public Color getDSlowColor(){
		return dSlowColor;
	}
	
	public void setDSlowColor(Color c){
		dSlowColor = c;
	}
	
	/**
	 * Order matches drawChart: the first series color, then the second.
	 */
	public Color[] getColor(){
		Color[] color = {kSlowColor,dSlowColor};
		
		return color;
	}
				
	/**
	 * Clamps the visible end index to the last index of p so the draw loop never reads past the
	 * series; an end index of 120 with 100 values gives 99.
	 */
	protected int getRealEndIndex(Vector p){
		int result = getGraphicsContext().getEndIndex();
		int dataEndIndex = p.size()-1;
		if( result > dataEndIndex){
			result = dataEndIndex; 
		}
		return result;
	}

	/**
	 * Joins consecutive non-null points with segments; a null is skipped without resetting the
	 * previous point, so a gap is bridged by one segment.
	 */
	public void drawLineChart(Graphics g,Vector p,Color c){
		if (p==null) return;
		
		if(p.isEmpty()) return;

		Color org = g.getColor();
		
		g.setColor(c);

		Rectangle indicatorRectPane = getGraphicsContext().getIndicatorChartPaneRect(this);
		Rectangle chartRect = getChartRect(indicatorRectPane);
		
		int curPos = getGraphicsContext().getStartIndex();
		int endPos = getGraphicsContext().getEndIndex();
		int realEndIndex = getRealEndIndex(p);

		int oldx =-1;
		int oldy=-1;

		boolean first = true;

		// Both series use the shared max and min from compute, so they are drawn on one vertical
		// scale.
		long maxY = getMax();
		long minY = getMin();
	
		for (int i=curPos;i<=realEndIndex;++i){
			if(p.elementAt(i)==null) continue;
			
			Long item = (Long)(p.elementAt(i));

			long prc = item.longValue();
			
			// The unclamped endPos is passed so horizontal spacing follows the visible window even
			// when the data ends early.
			int xPos = mapXValue(i,chartRect,curPos,endPos);
			int yPos = mapYValue(chartRect, prc, maxY, minY);
			
			if(first){
				first = false;					
			}else{					
				g.drawLine(oldx, oldy, xPos, yPos);									
			}
			oldx = xPos;
			oldy = yPos;						
		}
		g.setColor(org);
	}


	/**
	 * The first series is painted first, so the second line lies over it where they overlap.
	 */
	public void drawChart(Graphics g ){

		//%k slow
		drawLineChart(g,getResultSet(),getKSlowColor());
		//%d slow
		drawLineChart(g,getResultSet2(),getDSlowColor());
	}
	
		
	/**
	 * Params hold the long period at index 0, the two smoothing periods at 1 and 2, and the two
	 * line colors at 3 and 4.
	 */
	public synchronized void compute(){
		Vector p=null;		
		// Clearing both sets first means any early return leaves null results, which getValue and
		// the draw methods treat as nothing to show.
		m_resultSet = null;
		resultSet2 = null;
		
		resetMinMax();

		DataSet ds=getDataSet();
		if(ds==null) return;
		if((p = ds.getDataSet())==null) return;
		if(p.isEmpty()) return;

		m_resultSet = new Vector();
		resultSet2 = new Vector();

 		Vector params = getParams();

		int longTermParam=0;
		int shortTermParam=0;
		int emaSmoothParam=0;

		
		if (params!=null) {
			longTermParam = ((Integer)(params.elementAt(0))).intValue();					
			shortTermParam = ((Integer)(params.elementAt(1))).intValue();						
			emaSmoothParam = ((Integer)(params.elementAt(2))).intValue();						
			
			setFgColor((Color)(params.elementAt(3)));									
		}		

		StringBuffer sb = new StringBuffer();
		sb.append(getDisplayName());
		sb.append(" : ");
		sb.append(longTermParam);
		sb.append(", ");
		sb.append(shortTermParam);
		sb.append(", ");
		sb.append(emaSmoothParam);
		
		// With periods 14, 3, 3 the legend reads "SSTO  : 14, 3, 3", the extra space coming from
		// the display name.
		setLegend(sb.toString());

		// Needs a long period of one or more (no params leave it 0) and more bars than the three
		// periods together. Otherwise the legend is set but both result sets stay empty.
		if(longTermParam < 1 || (p.size()-longTermParam-shortTermParam-emaSmoothParam-1)<=0) return;

		if (params != null) {
			setKSlowColor((Color)(getParams().elementAt(3)));
			setDSlowColor((Color)(getParams().elementAt(4)));
		}		
					
		int dataFormat = ds.getDataFormat();			

		Vector fastSTO = new Vector();

		// A short period longer than the long period returns with both result sets empty rather
		// than null.
		if (shortTermParam > longTermParam){
			return;
		}		

		// Only formats carrying highs and lows are computed; any other format leaves both sets
		// empty.
		switch(dataFormat){
			case FXTAConst.HLCV:
			case FXTAConst.OHLCV:
			case FXTAConst.OHLC:
			case FXTAConst.HLC:

				if( p.size()-longTermParam+1<=0) return;
								
				// Each window starts at bar i and looks forward, so i+longTermParam-1 is the last
				// bar read; 100 bars with a period of 14 give i from 0 to 86, 87 raw values.
				for(int i=0; i<(p.size()-longTermParam+1); ++i){
					BasicDataItem cur;

					// A null or time-only bar adds a null so later positions stay aligned with
					// their bars.
					if((cur=(BasicDataItem)(p.elementAt(i))) == null || cur.m_timeonly ){
						fastSTO.addElement(null);
						continue;
					}	

					//scan lowest and highest
					boolean ok = true;
					double lowest = cur.m_low;
					double highest = cur.m_high;

					int prtI;
					for(prtI=1; prtI<longTermParam;++prtI){
						BasicDataItem tmp;
						if( (tmp =(BasicDataItem)(p.elementAt(i+prtI))) == null || tmp.m_timeonly){
							ok = false;
							break;
						}else{
							if(lowest > tmp.m_low) lowest = tmp.m_low;
							if(highest < tmp.m_high) highest = tmp.m_high;
						}						
					}	
				
					if(!ok){
						fastSTO.addElement(null);
						continue;	
					}else{
						// A flat window would divide by zero, so the midpoint 50 is used instead.
						if(lowest == highest){
							fastSTO.addElement(new Long(Math.round(50.0 * getEnlargeValue())));
							continue;							
						}else{
							// Uses the close of bar i, the window's first bar; low 10, high 20 and
							// close 15 give (15-10)/(20-10)*100 = 50 before scaling.
							double denominator = highest-lowest;
							double numerator = ((BasicDataItem)(p.elementAt(i))).m_close - lowest;					
							double num = (numerator/denominator)*100.0;
							num = num * getEnlargeValue();
							fastSTO.addElement(new Long(Math.round(num)));
						}						
					}
				}
				// The first series is the short-period SMA of the raw values and the second is the
				// SMA of the first with the third period.
				m_resultSet=Utility.computeSMA(fastSTO,shortTermParam);

 																																					
				resultSet2 = Utility.computeSMA(m_resultSet,emaSmoothParam);
											
				if (m_resultSet.isEmpty()) return;
				if (resultSet2.isEmpty()) return;

				boolean first = true;
				for (int i=0;i<m_resultSet.size();++i){
					if((m_resultSet.elementAt(i)) == null) continue;

					// Seeding from the first non-null value replaces the sentinel extremes set by
					// resetMinMax.
					if (first){
						first = false;
						long num = ((Long)(m_resultSet.elementAt(i))).longValue();
						max = num;
						min = num;
					}else{
						if(max < ((Long)(m_resultSet.elementAt(i))).longValue())
							setMax(((Long)(m_resultSet.elementAt(i))).longValue());
						if(min > ((Long)(m_resultSet.elementAt(i))).longValue())
							setMin(((Long)(m_resultSet.elementAt(i))).longValue());
					}						
				}	

				// The second series can only widen the range already seeded from the first.
				for (int i=0;i<resultSet2.size();++i){
					if((resultSet2.elementAt(i)) == null) continue;
				
					if(max < ((Long)(resultSet2.elementAt(i))).longValue())
						setMax(((Long)(resultSet2.elementAt(i))).longValue());
					if(min > ((Long)(resultSet2.elementAt(i))).longValue())
						setMin(((Long)(resultSet2.elementAt(i))).longValue());
				}				

				break;
			default: 
				break;
		}		
		// Reached after both supported and unsupported formats, but not after the earlier returns.
		computeMinMax();		
	}	

	/**
	 * Writes one line per index of the second series to a text file named after the display name
	 * in the working directory, listing whichever values are non-null; errors are printed and not
	 * rethrown.
	 */
	public void printResult(){
		String dir = System.getProperty("user.dir");				
		String fOut = dir+System.getProperty("file.separator")+getDisplayName().trim()+".txt";

		Vector r1,r2;
		PrintWriter out;

		
		try{						
			r1 = getResultSet();
			r2 = getResultSet2();
			if (r1 == null) return;

			out = new PrintWriter(new FileWriter(fOut));
			out.println(getDisplayName().trim());

			for (int i=0;i<r2.size();++i){
				out.print("Element["+i+"] = ");
				if(r1.elementAt(i) !=null)
					out.print("result1:"+((Long)(r1.elementAt(i))).longValue());
				if(r2.elementAt(i) !=null)
					out.print(", result2:"+((Long)(r2.elementAt(i))).longValue());
				out.println();
			}
						
			out.flush();								    	 											 
			out.close();				
		}	
		catch(Exception e){
			e.printStackTrace();
			System.out.println("Cannot open file - "+fOut);
		}
		
	}		
	
}

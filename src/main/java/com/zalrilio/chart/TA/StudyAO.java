/*
 * Computes and draws an oscillator from bar midpoints. The median of each record's high and low is
 * smoothed by a 5-record and a 34-record simple moving average, and their scaled difference is
 * drawn as bars about a zero line. compute() fills m_resultSet and the shared longSma vector.
 * drawVolumeChart stops one entry short of the end of longSma and colors each bar by comparing it
 * with the next entry. drawYLabel and drawGrid mark the min, max and zero only where these fall
 * within the chart.
 */
package com.zalrilio.chart.TA;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Vector;

public class StudyAO extends ChartLineType {
	private Color riseColor, dropColor;
	
	/**
	 * Both periods are fixed here and not read from the parameters; the legend shows them as 5,34.
	 */
	private int shortPeriod=5;
	private int longPeriod=34;
	/**
	 * compute() replaces this vector, and drawVolumeChart reads it and stops drawing at its last
	 * index.
	 */
	private Vector longSma=new Vector();
	
	/**
	 * 
	 * @param graphicsContext StudyInterFace parent
	 * @param dataSet DataSet
	 * @param params Vector parameters (rise and drop colors)
	 * @param factors Vector (sequence of study draw)
	 */
	public StudyAO(
		StudyInterFace graphicsContext,
		DataSet dataSet,
		Vector params,
		Vector factors) {
		// Fixes the display at six decimals and starts with an empty result set until compute()
		// runs.
		super(graphicsContext, dataSet, params, factors);
		this.setPriceGroup(false);
		this.setDisplayName("AO ");
		this.setEnlargeDecimal(1);
		this.setDecimals(6);
		this.setFixedDecimal(true);
		m_resultSet = new Vector();
	}
	
	/**
	 * @return Returns the riseColor.
	 */
	public Color getRiseColor() {
		return riseColor;
	}
	/**
	 * @param riseColor The riseColor to set.
	 */
	public void setRiseColor(Color riseColor) {
		this.riseColor = riseColor;
	}
	/**
	 * @return Returns the dropColor.
	 */
	public Color getDropColor() {
		return dropColor;
	}
	/**
	 * @param dropColor The dropColor to set.
	 */
	public void setDropColor(Color dropColor) {
		this.dropColor = dropColor;
	}


    /**
     * Clamps the context's end index to the last index of v: with end 200 and 150 entries, drawing
     * stops at 149.
     */
    protected int getRealEndIndex(Vector v) {
        int end =this.getGraphicsContext().getEndIndex();
        int max = v.size() - 1;
        if (end > max)
            end = max;
        return end;
    }
	public void drawVolumeChart(Graphics g,Vector data_set,Color c) {
		if (data_set == null)
			return;
		if (data_set.isEmpty())
			return;

		Color org = g.getColor();
		Rectangle chart_pane = this.getGraphicsContext().getIndicatorChartPaneRect(this);
		Rectangle chart = getChartRect(chart_pane);
		double delta_width = getDeltaWidth(chart);
		int startIndex = getGraphicsContext().getStartIndex();
        int endIndex =  getRealEndIndex(data_set);
		// Bars are one pixel narrower than their slot to leave a gap, so a 5.7-pixel slot gives
		// 4-pixel bars; slots of 2 pixels or less get 1-pixel bars.
		int w = 1;
		if (delta_width > 2) {
			w = ((int) delta_width) - 1;
		}
		long max = this.getMax();
		long min = this.getMin();
		// y0 is the pixel row of zero; this mapping uses getMax and getMin rather than the real
		// range used for the labels.
		int y0 = mapYValue(chart, 0.0, max, min);
		for (int i = startIndex; i < endIndex; i++) {
		    if(i==longSma.size()-1)
		    	break;
		    	
			// Each bar needs its own value and the one at i + 1, because its color comes from
			// comparing the two.
			if (data_set.elementAt(i) == null
				|| data_set.elementAt(i+1) == null)
				continue;
			long v = ((Long) data_set.elementAt(i)).longValue();
			long v1 = ((Long) data_set.elementAt(i+1)).longValue();
			
			// x uses the context's unclipped end index, so slot spacing follows the visible range,
			// not the amount of data.
			int x = mapXValue(i, chart, startIndex, getGraphicsContext().getEndIndex());
			int y;
			// Screen y grows downward, so y > y0 means a negative value drawn below the zero line.
			// v1 > v picks the drop color and v1 < v the rise color; equal values keep whatever
			// color g last had.
			if ((y = mapYValue(chart, v, max, min)) > y0) {
				if(v1>v)
					g.setColor(getDropColor());
				else if(v1<v)
					g.setColor(getRiseColor());
				g.fillRect(x, y0, w, y - y0);
			}
			else if (y < y0) {
				if(v1>v)
					g.setColor(getDropColor());
				else if(v1<v)
					g.setColor(getRiseColor());
				g.fillRect(x, y, w, y0 - y);
			}
			else {
				if(v1>v)
					g.setColor(getDropColor());
				else if(v1<v)
					g.setColor(getRiseColor());
				// A value that maps exactly onto zero is drawn as a flat line the width of a bar.
				g.drawLine(x, y, x+w, y);
			}
		}
		g.setColor(org);
	}
	
	/**
	 * Labels are right-aligned to the widest label from getMaxYLabelWidth. Each is drawn only if
	 * its y lies in the chart grown by one pixel above and below, so values outside the plotted
	 * range get no tick.
	 */
	public void drawYLabel(Graphics g) {
		Vector ma_set = getResultSet();
		if (ma_set == null)
			return;
		if (ma_set.isEmpty())
			return;

		Color org = g.getColor();
		g.setColor(this.getLabelColor());
		Rectangle chart_pane = this.getGraphicsContext().getIndicatorChartPaneRect(this);
		Rectangle chart = getChartRect(chart_pane);
		Rectangle chart1 = new Rectangle(chart);
		chart1.y--;
		chart1.height += 2;
		FontMetrics fontMetrics = g.getFontMetrics(this.getTextFont());
		int startx = chart_pane.x + chart_pane.width;
		int endx = startx + this.getYLabelBarWidth();
		int y;
		String s;
		int width, xx, yy;
		int maxWidth = this.getMaxYLabelWidth(g, getDecimals());
		long minValue = this.getRealMin();
		y = mapYValue(chart, minValue);
		if (chart1.contains(chart1.x+1, y)) {
			//draw line
			g.drawLine(startx, y, endx, y);
			//draw min value
			s = Utility.long2String(minValue, this.getDecimals());
			xx = endx + this.getYLabelBarSeparator() + maxWidth - fontMetrics.stringWidth(s);
			yy = y + (fontMetrics.getAscent() - fontMetrics.getDescent()) / 2;
			g.drawString(s, xx, yy);
		}

		long maxValue = this.getRealMax();
		y = mapYValue(chart, maxValue);
		if (chart1.contains(chart1.x+1, y)) {
			//draw line
			g.drawLine(startx, y, endx, y);
			//draw max value
			s = Utility.long2String(maxValue, this.getDecimals());
			xx = endx + this.getYLabelBarSeparator() + maxWidth - fontMetrics.stringWidth(s);
			yy = y + (fontMetrics.getAscent() - fontMetrics.getDescent()) / 2;
			g.drawString(s, xx, yy);
		}

		y = mapYValue(chart, 0.0);
		if (chart1.contains(chart1.x+1, y)) {
			//draw line
			g.drawLine(startx, y, endx, y);
			//draw zero value
			s = Utility.long2String(0L, this.getDecimals());
			xx = endx + this.getYLabelBarSeparator() + maxWidth - fontMetrics.stringWidth(s);
			yy = y + (fontMetrics.getAscent() - fontMetrics.getDescent()) / 2;
			g.drawString(s, xx, yy);
		}

		g.setColor(org);
	}
	
	
	public void drawChart(Graphics g) {
		this.drawVolumeChart(g, getResultSet(), this.getRiseColor());
	}

	/**
	 * Uses the same vertical clipping as drawYLabel, with lines across the whole pane.
	 */
	public void drawGrid(Graphics g) {
		Vector ma_set = getResultSet();
		if (ma_set == null)
			return;
		if (ma_set.isEmpty())
			return;

		Color org = g.getColor();
		g.setColor(this.getGridColor());

		Rectangle chart_pane = this.getGraphicsContext().getIndicatorChartPaneRect(this);
		Rectangle chart = getChartRect(chart_pane);
		Rectangle chart1 = new Rectangle(chart);
		chart1.y--;
		chart1.height += 2;
		
		int startx = chart_pane.x;
		int endx =  chart_pane.x + chart_pane.width;
		int y = mapYValue(chart, getRealMax());
		
		if (chart1.contains(chart1.x+1, y))
		    g.drawLine(startx, y, endx, y);
		y = mapYValue(chart, 0.0);
		if (chart1.contains(chart1.x+1, y))
		    g.drawLine(startx, y, endx, y);
		y = mapYValue(chart, getRealMin());
		if (chart1.contains(chart1.x+1, y))
		    g.drawLine(startx, y, endx, y);
        
		g.setColor(org);
	}

	/**
	 * Clearing first means the early returns leave no result set; the 34-record window needs more
	 * than 35 records before computing goes on.
	 */
	public synchronized void compute() {
		m_resultSet = null;
		this.resetMinMax();
		DataSet ds = this.getDataSet();
		if (ds == null)
			return;
		Vector ds_list = ds.getDataSet();
		if(ds_list.isEmpty())
			return;

		Vector params = this.getParams();

		if (params != null) {
			this.setFgColor((Color) params.elementAt(0));
		}
		this.setLegend(this.getDisplayName().concat(" : ").concat(String.valueOf(shortPeriod)).concat(",").concat(String.valueOf(longPeriod)));
		// Parameter 0 serves as both the line color and the rise color, and parameter 1 as the
		// drop color.
		riseColor=(Color)getParams().elementAt(0);
		dropColor=(Color)getParams().elementAt(1);
		
		if (ds_list.size()-longPeriod-1<=0) {
			return;
		}

		Vector rs=new Vector();
		// Vectors sized n - 1 leave out the last record.
		rs.setSize(ds_list.size() - 1);
		Vector ma34=new Vector();
		ma34.setSize(ds_list.size()-shortPeriod-1);
		longSma.setSize(ds_list.size()-longPeriod-1);
		Vector volume_set= new Vector();
		volume_set.setSize(ds_list.size() - 1);
		BasicDataItem item;
		int dataFormat = ds.getDataFormat();
		switch (dataFormat) {
			case FXTAConst.HLCV :
			case FXTAConst.OHLCV :
			case FXTAConst.OHLC :
			case FXTAConst.HLC :
			    for (int i = 0; i < ds_list.size() - 1; i++) {
					item = (BasicDataItem) ds_list.elementAt(i);
					if (item == null || item.m_timeonly) {
						volume_set.setElementAt(null,i);
						rs.setElementAt(null,i);
						continue;
					}
					// median price
					double vv=(((double) (item.m_high*this.getTAEP())+ item.m_low*this.getTAEP())/2.0d);
					long Median=Math.round(vv);
					
					rs.setElementAt(new Long(Median), i);
					volume_set.setElementAt(new Long(0),i);
					
				}				
			    Vector shortSma=Utility.computeSMA(rs,shortPeriod,true);
			    longSma=Utility.computeSMA(rs,longPeriod,true);

			    // The last index of longSma is skipped, matching the drawing limit; a null short
			    // average gives 0 before scaling by getEnlargeValue().
			    for(int i=0;i<longSma.size()-1;i++)
                {
			    	double numDouble=0;
			    	if(shortSma.elementAt(i)!=null)
			    	{
			    		numDouble=((Double)shortSma.elementAt(i)).doubleValue() - ((Double)longSma.elementAt(i)).doubleValue(); 
			    	}
			    	numDouble*=getEnlargeValue();
			    	long longValue= Math.round(numDouble);
                    volume_set.setElementAt(new Long(longValue), i);
                }
			    // If the final entry is still null, the method returns without setting m_resultSet
			    // or computing min/max, so nothing is drawn.
			    if(volume_set.elementAt(volume_set.size()-1)==null)
			    return;
				m_resultSet = volume_set;
				
				break;
			// Other formats leave m_resultSet null.
			default :
		}
		
		this.computeMinMax();
	}
}

package com.zalrilio.chart.TA;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Vector;

/**
 * Running sum of per-bar differences between one close and the adjacent bar's close, high or low,
 * drawn in its own pane.
 */
public class StudyWAD
	extends ChartLineType
{
	public StudyWAD(StudyInterFace graphicsContext,DataSet dataSet,
		Vector params,Vector factors) 
	{
		super(graphicsContext,dataSet,params,factors);
		
		setPriceGroup(false);
		setExtraDecimal(0);
		setDisplayName("WAD ");
	}

	public void drawYLabel(Graphics g)
	{
		Vector result_set;

		if ((result_set = getResultSet()) == null)
			return;
		if (result_set.isEmpty())
			return;

		Color save = g.getColor();
		g.setColor(getLabelColor());

		/*
			Draw Label at
			1. Min
			2. Max
			3. zero
		*/

		Rectangle pane_rect = getGraphicsContext().getIndicatorChartPaneRect(this);
		Rectangle rect = getChartRect(pane_rect);	
		
		/*
			Grow chart view by one pixel on each side so that points at
				rect.y and rect.y+rect.height
			are drawn completely
		*/
		Rectangle tmp_rect = new Rectangle(rect);
		// With rect.y 10 and height 100, tmp_rect covers rows 9 through 110, since contains
		// excludes y + height.
		tmp_rect.y--;
		tmp_rect.height+=2;

		FontMetrics font_metric = g.getFontMetrics(getTextFont());

		int x = pane_rect.x + pane_rect.width;
		int x1 = x + getYLabelBarWidth();
		int y;
		String s;

		// All labels are right-aligned to the widest label for the current decimals.
		int max_width = getMaxYLabelWidth(g,getDecimals());

		/*
			Draw Min label
		*/
		long min = getRealMin();
		y = mapYValue(rect,min);
		// The x coordinate lies inside the rectangle, so only y decides. A label whose value maps
		// off the pane is skipped.
		if (tmp_rect.contains(tmp_rect.x+1,y))
		{
			g.drawLine(x,y,x1,y);

			s = Utility.long2String(min,getDecimals());
			g.drawString(s,x1+getYLabelBarSeparator()+max_width-
				font_metric.stringWidth(s),y+
				(font_metric.getAscent()-font_metric.getDescent())/2);
		}

		/*
			Draw Max label
		*/
		long max = getRealMax();
		y = mapYValue(rect,max);
		if (tmp_rect.contains(tmp_rect.x+1,y))
		{
			g.drawLine(x,y,x1,y);

			s = Utility.long2String(max,getDecimals());
			g.drawString(s,x1+getYLabelBarSeparator()+max_width-
				font_metric.stringWidth(s),y+
				(font_metric.getAscent()-font_metric.getDescent())/2);
		}

		/*
			Draw 0 label
		*/
		y = mapYValue(rect,0.0);
		if (tmp_rect.contains(tmp_rect.x+1,y))
		{
			g.drawLine(x,y,x1,y);

			s = Utility.long2String(0L,getDecimals());
			g.drawString(s,x1+getYLabelBarSeparator()+max_width-
				font_metric.stringWidth(s),y+
				(font_metric.getAscent()-font_metric.getDescent())/2);
		}

		g.setColor(save);
	}

	public void drawGrid(Graphics g)
	{
		Vector result_set;

		if ((result_set = getResultSet()) == null)
			return;
		if (result_set.isEmpty())
			return;
		
		Color save = g.getColor();
		g.setColor(getGridColor());

		Rectangle pane_rect = getGraphicsContext().getIndicatorChartPaneRect(this);
		Rectangle rect = getChartRect(pane_rect);	

		/*
			Grow chart view by one pixel on each side so that points at
				rect.y and rect.y+rect.height
			are drawn completely
		*/
		Rectangle tmp_rect = new Rectangle(rect);
		tmp_rect.y--;
		tmp_rect.height+=2;

		int x = pane_rect.x;
		int x1 = x + pane_rect.width;
		int y;

		/*
			Max
		*/
		y = mapYValue(rect,getRealMax());
		if (tmp_rect.contains(tmp_rect.x+1,y))
			g.drawLine(x,y,x1,y);

		/*
			zero
		*/
		y = mapYValue(rect,0.0);
		if (tmp_rect.contains(tmp_rect.x+1,y))
			g.drawLine(x,y,x1,y);

		/*
			Min 
		*/
		y = mapYValue(rect,getRealMin());
		if (tmp_rect.contains(tmp_rect.x+1,y))
			g.drawLine(x,y,x1,y);

		g.setColor(save);
	}

	public synchronized void compute()
	{
		resetMinMax();
		DataSet data_set;
		if ((data_set = getDataSet()) == null)
			return;
		Vector v;
		if ((v = data_set.getDataSet()) == null)
			return;
		if (v.isEmpty())
			return;

		Vector params;
		// params index 0 holds the line Color.
		if ((params = getParams()) != null)
			setFgColor((Color) params.elementAt(0)); /* Color */

		setLegend(getDisplayName());
		m_resultSet = new Vector();


		/*
			StudyWAD
			+MAD represents buying pressure by showing 
			that the current close is greater than or above the true low.
			While, -MAD represents selling pressure by showing that the current 
			close is lower than or below the true high.

			WAD = Sum(CurMAD)

			True low = Minimum(current low or previous close)
			True high = Maximum (current high or previous close)
		*/
		int data_type = data_set.getDataFormat();
		switch(data_type)
		{
			case FXTAConst.HLCV:
			case FXTAConst.OHLCV:
			case FXTAConst.OHLC:
			case FXTAConst.HLC:
				double wad = 0;
				// Walking from the top index down and inserting at 0 keeps the result in the same
				// order as v. The sum starts at the highest index, and there are v.size() - 1
				// entries.
				for (int i = v.size()-2; i >= 0; i--) // right -> left
				{
					BasicDataItem prev = (BasicDataItem) v.elementAt(i+1);
					BasicDataItem cur = (BasicDataItem) v.elementAt(i);
					if (prev != null && !prev.m_timeonly && cur != null && !cur.m_timeonly)
					{
						double close = cur.m_close;
						double high = cur.m_high;
						double low = cur.m_low;

						double true_high,true_low,cur_mad;
						// prev is item i+1 and cur is item i. With close 10 and low 9 at i
						// and close 8 at i+1, true_low is 8 and cur_mad is 2.
						true_high = prev.m_close > high?prev.m_close:high;
						true_low = prev.m_close < low?prev.m_close:low;

						if (close > prev.m_close) // +MAD
						{
							cur_mad = close - true_low;
						}
						else if (close < prev.m_close) // -MAD
						{
							cur_mad = close - true_high;
						}
						else
							cur_mad = 0;

						wad = wad + cur_mad;
						m_resultSet.insertElementAt(new Long((long) wad * (long) getTAEP()),0);
					}
					else // no data
					{
						// A gap adds a null slot but does not reset wad, so the sum continues
						// across it.
						m_resultSet.insertElementAt(null,0);
					}
				}

				computeMinMax();	
				break;
			default:
				// Only formats 1 to 4 are accepted, and any other throws an Error.
				throw new Error("WAD - Invalid data type for dataSet");
		}
		
	}
}

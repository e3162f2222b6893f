/*
 * Computes the volume rate of change for each bar, and draws y-axis labels and grid lines at the
 * result's maximum, zero and minimum. compute fills m_resultSet and then calls computeMinMax.
 * drawYLabel and drawGrid return early while that result set is null or empty; otherwise they
 * place marks at getRealMax, zero and getRealMin. Params hold the period as an Integer at index 0
 * and the line color at index 1.
 */
package com.zalrilio.chart.TA;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Vector;

public class StudyVROC
	extends ChartLineType
{
	public StudyVROC(StudyInterFace graphicsContext,DataSet dataSet,
		Vector params,Vector factors) 
	{
		super(graphicsContext,dataSet,params,factors);
		setPriceGroup(false);
		setDisplayName("VROC ");
		// compute stores each ratio multiplied by 10000, and the labels format values with these
		// two fixed decimals.
		setDecimals(2);
		setFixedDecimal(true);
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
			1. Max
			2. zero
			3. Min
		*/

		Rectangle pane_rect = getGraphicsContext().getIndicatorChartPaneRect(this);
		Rectangle rect = getChartRect(pane_rect);
		FontMetrics font_metric = g.getFontMetrics(getTextFont());

		int x = pane_rect.x + pane_rect.width;
		int x1 = x + getYLabelBarWidth();
		int y;
		String s;

		/*
			Draw Max label
		*/
		long max = getRealMax();
		y = mapYValue(rect,max);
		g.drawLine(x,y,x1,y);

		s = Utility.long2String(max,getDecimals());
		// The max label starts right after the separator. Adding (ascent - descent) / 2 to the
		// tick's y centres the text vertically on the tick.
		g.drawString(s,x1+getYLabelBarSeparator(),y+
			(font_metric.getAscent()-font_metric.getDescent())/2);
		// The zero and min labels are right-aligned to the end of the max label, so all three end
		// at the same x.
		int max_width = font_metric.stringWidth(s);

		/*
			Draw 0 label
		*/
		y = mapYValue(rect,0.0);
		g.drawLine(x,y,x1,y);

		s = Utility.long2String(0L,getDecimals());
		g.drawString(s,x1+getYLabelBarSeparator()+max_width-
			font_metric.stringWidth(s),y+
			(font_metric.getAscent()-font_metric.getDescent())/2);

		/*
			Draw Min label
		*/
		long min = getRealMin();
		y = mapYValue(rect,min);
		g.drawLine(x,y,x1,y);

		s = Utility.long2String(min,getDecimals());
		g.drawString(s,x1+getYLabelBarSeparator()+max_width-
			font_metric.stringWidth(s),y+
			(font_metric.getAscent()-font_metric.getDescent())/2);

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

		// Grid lines span the whole pane width, while the y-label ticks start at the pane's right
		// edge.
		int x = pane_rect.x;
		int x1 = x + pane_rect.width;
		int y;

		/*
			Max
		*/
		y = mapYValue(rect,getRealMax());
		g.drawLine(x,y,x1,y);

		/*
			zero
		*/
		y = mapYValue(rect,0.0);
		g.drawLine(x,y,x1,y);

		/*
			Min 
		*/
		y = mapYValue(rect,getRealMin());
		g.drawLine(x,y,x1,y);

		g.setColor(save);
	}

	public synchronized void compute()
	{
		// Min and max are reset before any early return. A missing or empty data set therefore
		// leaves them cleared while m_resultSet keeps its previous contents.
		resetMinMax();
		DataSet data_set;
		if ((data_set = getDataSet()) == null)
			return;
		Vector v;
		if ((v = data_set.getDataSet()).isEmpty())
			return;

		int period = 0;
		Integer I = null;
		Vector params = getParams();
		if (params != null)
		{
			I = (Integer) params.elementAt(0); // period
			period = I.intValue();
			setFgColor((Color) params.elementAt(1)); /* Color */
		}

		/* Set Legend text */
		setLegend(getDisplayName() + " : " + period);

		// There is one entry per index i below v.size() - period. When the size equals the period,
		// or is below it, the result is empty.
		m_resultSet = new Vector();
		if (v.size() < period)
			return;
		
		/*
			StudyVROC
		*/
		BasicDataItem bdi,pastBdi;
		double volume;
		int data_type = data_set.getDataFormat();
		switch(data_type)
		{
			case FXTAConst.HLCV:
			case FXTAConst.OHLCV:
			case FXTAConst.CV:	
				for (int i = 0; i < v.size() - period; i++)
				{
					bdi = (BasicDataItem) v.elementAt(i);
					pastBdi = (BasicDataItem) v.elementAt(i+period);
					// A missing or time-only bar at either end, or no volume to compare with,
					// leaves a null slot, so later entries keep their index.
					if (bdi != null && !bdi.m_timeonly && pastBdi != null && !pastBdi.m_timeonly && pastBdi.m_volume != 0)
					{
						// Item i's volume is compared with the item period places later and scaled
						// by 10000. For example, 150 against 100 gives (150 - 100) / 100 * 10000 =
						// 5000. The cast to long drops any fraction toward zero.
						volume = ((double) bdi.m_volume - pastBdi.m_volume) /
							pastBdi.m_volume * 10000;

						m_resultSet.addElement(new Long((long) volume));
					}
					else
					{
						m_resultSet.addElement(null);
					}
				}
				computeMinMax();
				break;	
			default:
				// Formats without volume reach this point after m_resultSet has already been
				// replaced by an empty vector.
				throw new Error("VROC - Invalid data type for dataSet");
		}
	}


}

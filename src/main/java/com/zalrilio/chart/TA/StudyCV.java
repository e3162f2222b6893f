/*
 * Computes and draws a percentage-change study built on an exponential average of each bar's
 * high-low range. compute() turns the data set into scaled long values in m_resultSet and then
 * calls computeMinMax(). drawYLabel() and drawGrid() later read that result together with
 * getRealMin() and getRealMax(), and both return at once while it is null or empty, so compute()
 * must run before either draws anything. The params vector supplies the period at element 0 and
 * the line colour at element 1.
 */
package com.zalrilio.chart.TA;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Vector;

public class StudyCV extends ChartLineType
{
	// CV(i) = (ema(i) - ema(i+p)) / ema(i+p) * 100
	// ema = ema of range(High-Low)

	public StudyCV(StudyInterFace graphicsContext,DataSet dataSet,Vector params, Vector factors)
	{
		super(graphicsContext, dataSet, params, factors);

		setPriceGroup(false);			// this study is not in price group
		setDisplayName("CV ");
		setEnlargeDecimal(3);			// make sure no. of decimals in label is 3
		setDecimals(3);
		setFixedDecimal(true);	// make sure no. of decimals is always 3
	}

	/**
	 * Draws a tick and a right-aligned label for at most three levels: the minimum, the maximum
	 * and zero. Each level is drawn only when it maps inside the chart area.
	 */
	public void drawYLabel(Graphics g)
	{
		Vector resultSet = null;

		if ((resultSet = getResultSet()) == null)
			return;
		if (resultSet.isEmpty())
			return;

		Color saveColor = g.getColor();
		
		g.setColor(getLabelColor());

		Rectangle usableRect = getGraphicsContext().getIndicatorChartPaneRect(this);
		Rectangle chartRect = getChartRect(usableRect);
		Rectangle tmpRect = new Rectangle(chartRect);
		// The test rectangle is widened by one pixel above and below, so a level mapped exactly
		// onto the top or bottom edge still gets its tick and label.
		tmpRect.y--;
		tmpRect.height += 2;

		FontMetrics f = g.getFontMetrics(getTextFont());
		int lineStartx = usableRect.x + usableRect.width;
		int lineEndx = lineStartx + getYLabelBarWidth();
		int w = getMaxYLabelWidth(g,getDecimals());
		int textWidth = 0;

		String label = null;
		int y, height;

		long min = getRealMin();
		y = mapYValue(chartRect, min);
		if (tmpRect.contains(tmpRect.x + 1, y) == true)
		{
			g.drawLine(lineStartx, y, lineEndx, y);
			label = Utility.long2String(min,getDecimals());
			textWidth = f.stringWidth(label);
			height = f.getAscent() - f.getDescent();
			// The label is right-aligned: it starts at the bar end, plus the separator, plus the
			// widest label width w, minus this label's own width. Adding half of ascent minus
			// descent centres the text vertically on the tick.
			g.drawString(label, lineEndx + getYLabelBarSeparator() + w - textWidth, y + height / 2);
		}

		long max = getRealMax();
		y = mapYValue(chartRect, max);
		if (tmpRect.contains(tmpRect.x + 1, y) == true)
		{
			g.drawLine(lineStartx, y, lineEndx, y);
			label = Utility.long2String(max,getDecimals());
			textWidth = f.stringWidth(label);
			height = f.getAscent() - f.getDescent();
			g.drawString(label, lineEndx + getYLabelBarSeparator() + w - textWidth, y + height / 2);
		}

		y = mapYValue(chartRect, 0.0);
		if (tmpRect.contains(tmpRect.x + 1, y) == true)
		{
			g.drawLine(lineStartx, y, lineEndx, y);
			label = Utility.long2String(0L,getDecimals());
			textWidth = f.stringWidth(label);
			height = f.getAscent() - f.getDescent();
			g.drawString(label, lineEndx + getYLabelBarSeparator() + w - textWidth, y + height / 2);
		}

		g.setColor(saveColor);
	}

	/**
	 * Draws horizontal grid lines across the usable pane at the maximum, zero and minimum levels,
	 * using the same widened bounds test as drawYLabel().
	 */
	public void drawGrid(Graphics g)
	{
		Vector resultSet = null;

		if ((resultSet = getResultSet()) == null)
			return;
		if (resultSet.isEmpty())
			return;

		Color saveColor = g.getColor();
		
		g.setColor(getGridColor());

		Rectangle usableRect = getGraphicsContext().getIndicatorChartPaneRect(this);
		Rectangle chartRect = getChartRect(usableRect);
		Rectangle tmpRect = new Rectangle(chartRect);
		tmpRect.y--;
		tmpRect.height += 2;

		int x1 = usableRect.x;
		int x2 = usableRect.x + usableRect.width;

		int y1, y2;

		y1 = y2 = mapYValue(chartRect, getRealMax());
		if (tmpRect.contains(tmpRect.x + 1, y1) == true)
			g.drawLine(x1, y1, x2, y2);

		y1 = y2 = mapYValue(chartRect, 0.0);
		if (tmpRect.contains(tmpRect.x + 1, y1) == true)
			g.drawLine(x1, y1, x2, y2);

		y1 = y2 = mapYValue(chartRect, getRealMin());
		if (tmpRect.contains(tmpRect.x + 1, y1) == true)
			g.drawLine(x1, y1, x2, y2);

		g.setColor(saveColor);
	}

	public synchronized void compute()
	{
		// Clearing the result first means an early return below leaves m_resultSet null, which
		// both draw methods treat as nothing to draw.
		m_resultSet = null;
		resetMinMax();

		DataSet dataSet = getDataSet();
		if (dataSet == null)
			return;

		Vector v = dataSet.getDataSet();
		if (v.isEmpty())
			return;

		Vector param = getParams();
		int p = 0;

		if (param != null)
		{
			setFgColor((Color)param.elementAt(1));
			p = ((Integer)(param.elementAt(0))).intValue();
		}

		// The legend is set before the size check, so it shows the period even when there are too
		// few points. When the data set has at most p entries, no result is built.
		setLegend(getDisplayName() + " : " + p);

		// so few data points, do not compute anything
		if (v.size() <= (p))
			return;

		if (param != null) setFgColor((Color)getParams().elementAt(1));

		if (v.size() == 0)
			return;

		BasicDataItem item = null;
		m_resultSet = new Vector();

		int type = dataSet.getDataFormat();
		
		Vector xV = new Vector();
		Vector eV = new Vector();

		switch (type)
		{
			case FXTAConst.HLCV:
			case FXTAConst.OHLCV:
			case FXTAConst.OHLC:
			case FXTAConst.HLC:
			{

				for (int i = 0; i < v.size(); i++)
				{
					item = (BasicDataItem)v.elementAt(i);
					if (item == null || item.m_timeonly == true)
						xV.addElement(null);
					else
					{
						double diff = (double)item.m_high - item.m_low;
						xV.addElement(new Double(diff));
					}
				}

				// xV keeps one entry per bar, with null for missing or time-only bars, so indices
				// into the EMA vector line up with data indices.
				eV = Utility.computeEMA(xV,p,true);

				// Each output compares the EMA at i with the EMA p positions further on in the
				// vector, so the result is p entries shorter than eV. For example, 10 EMA entries
				// with p 3 give 7 results; a null at either end stores null.
				for(int i =0;i < eV.size()-p; i++)
				{
					if(eV.elementAt(i) != null && eV.elementAt(i+p) != null)
					{
						double diff = ((Double)eV.elementAt(i)).doubleValue()-((Double)eV.elementAt(i+p)).doubleValue();
						// to avoid divide by zero
						if(((Double)eV.elementAt(i+p)).doubleValue() == 0) 
							m_resultSet.addElement(new Long(0)); 
						else
						{
							// Example: an EMA of 12 at i and 10 at i+p gives diff 2, ratio 0.2 and
							// 20 percent, which is then multiplied by getEnlargeValue() and
							// rounded to a long. A zero denominator stores 0 instead.
							double tempRatio = diff/((Double)eV.elementAt(i+p)).doubleValue();
							double temp1 = tempRatio*100;
							double ret = temp1*getEnlargeValue();
							m_resultSet.addElement(new Long(Math.round(ret)));
						}
					}
					else
						m_resultSet.addElement(null);
				
				}			
			}
			break;

			default:
				// Only the four high/low formats are handled. Any other format aborts with an
				// Error, leaving m_resultSet as the empty vector created above.
				throw new Error("VC - Invalid data type for dataSet");
		}
		
		
		// at the end, compute the min/max of the result set for easy access later
		computeMinMax();
	}
}

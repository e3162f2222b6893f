/*
 * Computes an on-balance volume study from a data set in which element i+1 is the bar older than
 * element i, then draws it in its own indicator pane with grid lines and Y labels at the computed
 * maximum, zero and minimum. compute must run before drawing: it fills m_resultSet and the range
 * that drawYLabel and drawGrid read through getResultSet, getRealMax and getRealMin, and both draw
 * methods paint nothing while the result set is null or empty.
 */
package com.zalrilio.chart.TA;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Vector;

public class StudyOBV extends ChartLineType {
	/**
	 * Volume totals are whole numbers, so the study stays out of the price group and shows zero
	 * fixed decimals.
	 */
	public StudyOBV(StudyInterFace graphicsContext, DataSet dataSet, Vector params, Vector factors) {
		super(graphicsContext,dataSet,params,factors);
		setPriceGroup(false);
		setDisplayName("OBV ");
		setDecimals(0);		// no decimality
		setFixedDecimal(true);
	}
	/**
	 *  Draw Y axis labels for the study
	 */
	public void drawYLabel(Graphics g) {
		Vector rs;
		if ( ( rs = getResultSet() ) == null )  {
			return;
		}
		if ( rs.isEmpty() )  {
			return;
		}
		// The caller's colour is saved and put back at the end, since labels are painted in the
		// label colour.
		Color fontColor = g.getColor();
		g.setColor(getLabelColor());
		Rectangle paneRect = getGraphicsContext().getIndicatorChartPaneRect(this);
		Rectangle chartRect = getChartRect(paneRect);
		FontMetrics fm = g.getFontMetrics(getTextFont());
		// draw three labels (max,zero,min), right aligned to the max label
		// maximum label
		int px =  paneRect.x+paneRect.width ,labelx = paneRect.x+paneRect.width+getYLabelBarWidth();
		{
			// Each label gets a tick from the pane's right edge px to labelx, one label bar width
			// further right, with its text one separator beyond that.
			long maxy = getRealMax();
			int y = mapYValue(chartRect,maxy);
			g.drawLine(px,y,labelx,y);
			String vs = Utility.long2MarketString(maxy);
			// Adding half of ascent minus descent to the baseline centres the text on the tick
			// line.
			g.drawString(vs,labelx+getYLabelBarSeparator(),y+(fm.getAscent()-fm.getDescent())/2);
			// The maximum label's width is the alignment reference: the zero and minimum strings
			// shift right by the difference, e.g. a 40-pixel max and 10-pixel zero string put the
			// zero 30 pixels further right.
			int width = fm.stringWidth(vs);
		
			long avgy = 0;
			y = mapYValue(chartRect,(double)avgy);
			g.drawLine(px,y,labelx,y);
			vs = Utility.long2String(avgy,2);
			g.drawString(vs,labelx+getYLabelBarSeparator()+width-fm.stringWidth(vs),y+(fm.getAscent()-fm.getDescent())/2);
			// minimum label
			long miny = getRealMin();
			y = mapYValue(chartRect,miny);
			g.drawLine(px,y,labelx,y);
			vs = Utility.long2MarketString(miny);
			g.drawString(vs,labelx+getYLabelBarSeparator()+width-fm.stringWidth(vs),y+(fm.getAscent()-fm.getDescent())/2);
		}

		g.setColor(fontColor);
		return;
	}
	/**
	 *  Draw grids for the study
	 */
	public void drawGrid(Graphics g) {
		Vector rs;
		if ( ( rs = getResultSet() ) == null )  {
			return;
		}
		if ( rs.isEmpty() )  {
			return;
		}
		Color fontColor = g.getColor();
		g.setColor(getGridColor());
		Rectangle paneRect = getGraphicsContext().getIndicatorChartPaneRect(this);
		Rectangle chartRect = getChartRect(paneRect);

		// Grid lines span the pane's full width at the same three values the labels use, so grid
		// and labels line up.
		int px =  paneRect.x ,py = paneRect.x+paneRect.width;
		{
			// maximum label
			long maxy = getRealMax();
			int y = mapYValue(chartRect,maxy);
			g.drawLine(px,y,py,y);
			// middle label
			long avgy = 0;
			y = mapYValue(chartRect,(double)avgy);
			g.drawLine(px,y,py,y);
			// minimum label
			long miny = getRealMin();
			y = mapYValue(chartRect,miny);
			g.drawLine(px,y,py,y);
		}

		g.setColor(fontColor);
		return;
	}
	public synchronized void compute()  {
		// Min and max are reset first, so each early return below leaves the study with no range.
		resetMinMax();
		DataSet ds;
		if ( ( ds = getDataSet() ) == null )  {
			return;
		}
		Vector stocks;
		if ( ( stocks = ds.getDataSet() ) == null )  {
			return;
		}
		if ( stocks.isEmpty() )  {
			return;
		}
		Vector params = getParams();
		if ( params != null ) {		
			setFgColor((Color)params.elementAt(0));
		}

		setLegend(getDisplayName());
		m_resultSet = new Vector<Long>();
		int df = ds.getDataFormat();
		if ( stocks.size() == 0 )  {
			return;
		}
		m_resultSet = new Vector<Long>();
		Vector buff = new Vector();
		int i;
		BasicDataItem s;
		long dd,up = 0;
		double cumulativeMoneyFlow = 0.0;
		// Only volume-bearing formats are accepted; any other throws an Error.
		switch ( df )  {
		case FXTAConst.HLCV:
		case FXTAConst.OHLCV:
		case FXTAConst.CV:
			// Each bar is compared with the next, older element, so the result holds one entry
			// fewer than the data set.
			for ( i = 0;i < stocks.size() - 1 ;i ++ )  {
				BasicDataItem prev = (BasicDataItem)stocks.elementAt(i + 1);
				if ( ( ( s = (BasicDataItem)stocks.elementAt(i) ) == null ) || s.m_timeonly || prev == null || prev.m_timeonly )  {
					buff.addElement(null);
				} else {
					// against the previous (older) bar's close
					dd = s.m_volume;
					up = (long)(s.m_close > prev.m_close ? dd : ( s.m_close < prev.m_close ? dd * -1 : 0 ));
					buff.addElement(new Long(up));
				}
			}
			cumulativeMoneyFlow = 0;
			// Steps are summed from the oldest end and each running total inserted at the front,
			// so result index i matches bar i; nulls stay in place without resetting the total.
			// Example, newest first, closes 12, 11, 11, 10 and volumes 100, 200, 300, 400: steps
			// 100, 0, 300 give totals 400, 300, 300.
			for ( i = buff.size() - 1;i >= 0 ;i --)
				if ( buff.elementAt(i) == null )
					m_resultSet.insertElementAt(null,0);
				else {
					cumulativeMoneyFlow += ((Long)buff.elementAt(i)).doubleValue();
					m_resultSet.insertElementAt(new Long((long)cumulativeMoneyFlow),0);
				}
			computeMinMax();
			break;
		default :
			throw new Error("OBV - Invalid data type for dataSet");
		}
	}
}

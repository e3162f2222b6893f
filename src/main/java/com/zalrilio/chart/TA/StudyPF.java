/*
 * Builds a point-and-figure chart from closing prices and draws it as columns of crosses and
 * circles in an indicator pane. compute first fills m_resultSet with scaled closes to measure a
 * price range, derives boxSize from that range and the pane height through computeBoxSize, then
 * walks the visible index range collecting the closes where price moved a box or reversed, and
 * groups them into the columns vector. drawChart reads only columns and the marker colours, so
 * compute must run first.
 */
package com.zalrilio.chart.TA;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Vector;

public class StudyPF extends ChartLineType {
	private Color crossColor    = Color.blue;
	private Color circleColor   = Color.red;
	/**
	 * Markers are 4 by 4 pixels with one pixel between columns, so each column takes 5 pixels.
	 */
	private static final Dimension markerSize = new Dimension(4,4);
	/**
	 * Each element is a Vector of Long box prices for one column, in stacking order; built by
	 * compute, drawn by drawChart.
	 */
	private Vector columns;
	private long boxSize;
	public StudyPF(StudyInterFace graphicsContext, DataSet dataSet, Vector params, Vector factors) {
		super(graphicsContext,dataSet,params,factors);
		setPriceGroup(true);
		setDisplayName("PnF");
	}
	public void drawCross(Graphics g,int x,int y) {
		g.setColor(crossColor);
		int minx = x - markerSize.width/2,miny = y - markerSize.height/2,maxx = x + markerSize.width/2,maxy = y + markerSize.height/2;
		g.drawLine(minx,miny,maxx,maxy);
		g.drawLine(maxx,miny,minx,maxy);
	}
	public void drawCircle(Graphics g,int x,int y) {
		g.setColor(circleColor);
		g.drawOval(x - markerSize.width/2, y - markerSize.height/2,markerSize.width,markerSize.height);
	}
	public void drawChart(Graphics g) {
		Vector clm;
		if ( ( clm = columns ) == null )  {
			return;
		}
		if ( clm.isEmpty() )  {
			return;
		}
		Color cc  = g.getColor();
		int type = 1;
		Rectangle paneRect = getGraphicsContext().getIndicatorChartPaneRect(this);
		Rectangle chartRect = getChartRect(paneRect);
		g.setClip(paneRect.x+1,paneRect.y,paneRect.width-1,paneRect.height);
		{
			Vector tag = (Vector)clm.elementAt(clm.size()-1);			// last column
			long prevBox = (((Long)tag.elementAt(0))).longValue();
			long currBox = (((Long)tag.elementAt(1))).longValue();
			// A last column whose first box is above its second is falling and starts as type 1
			// (circle); a rising one starts as type 2 (cross).
			type = ( prevBox > currBox ) ? 1 : 2;
		}

		int totalColumns = clm.size();
		// xReserved counts the 5-pixel columns that fit. With fewer columns the start moves left
		// by the unused slots, so columns begin near the left edge; with more, the newest sits at
		// the right edge and older ones run into the clip. Example: width 500 gives 100 slots; 30
		// columns leave 70, so drawing starts 350 pixels left of the right edge.
		int xReserved =  (int)((double)chartRect.width/((double)(markerSize.width+1)));
		int xBacklog =   ( totalColumns >= xReserved ) ? 0 : ( xReserved - totalColumns);
		int xStart = chartRect.x+chartRect.width - xBacklog*(markerSize.width+1);

 		int x = xStart - (markerSize.width/2+1);


		// Columns are drawn newest to oldest stepping left, and (type+1)%2 flips the marker kind
		// between columns.
		for ( int i = clm.size() - 1; i >= 0;i -- ) {
			Vector tag = (Vector)clm.elementAt(i);
			for ( int j = 0; j < tag.size(); j ++ ) {
				int y = mapYValue(chartRect,(((Long)tag.elementAt(j))).longValue());
				if ( ( type % 2 ) == 0 )
					drawCross(g,x,y);
				else
					drawCircle(g,x,y);
			}
			x -= (markerSize.width+1);
			type = (type+1) % 2;
		}
		g.setColor(cc);
		return;
	}
	public synchronized void compute() {
		resetMinMax();
		DataSet ds;
		if ( ( ds = getDataSet() ) == null )  {
			return;
		}
		Vector stocks;
		if ( ( stocks = ds.getDataSet() ).isEmpty() )  {
			return;
		}
		m_resultSet = new Vector<Long>();
		BasicDataItem s;
		for ( int i = 0;i < stocks.size() ;i ++ )  {
			s = (BasicDataItem)stocks.elementAt(i);
			// These scaled closes exist only so computeMinMax can measure the range for the box
			// size; the list is replaced below.
			m_resultSet.addElement(new Long((long)s.m_close * getTAEP()));
		}
		Vector params;
		if ( ( params = getParams() ) == null )  {
			return;
		}
		long reversal;		// Box size in units of the base spread
		// Parameter 0 is base spreads per box (zero stops here), 1 the reversal multiple, 2 and 3
		// the cross and circle colours.
		if ( ( reversal = (long)((Integer)params.elementAt(0)).intValue() ) == 0 )  {
			return;
		}
		long totalBoxes = reversal;
		// the box size reads the range of the closes above
		computeMinMax();
		computeBoxSize(totalBoxes);
		long multiple = (long)((Integer)params.elementAt(1)).intValue();
		crossColor   = (Color)params.elementAt(2);
		circleColor  = (Color)params.elementAt(3);
		setFgColor(crossColor);
		setLegend(getDisplayName() + " : " + ((Integer)params.elementAt(0)).toString() + ", " + multiple);
		m_resultSet = new Vector<Long>();
		columns = new Vector();
		Vector rs = new Vector();
		int df = ds.getDataFormat();
		int i;
		int trend = 0;			// No trend yet

		int startIdx = getGraphicsContext().getStartIndex();
		int endIdx = getGraphicsContext().getEndIndex();
		if ( startIdx == endIdx )  {
			return;			// there is no data to process
		}
		switch ( df )  {
		case FXTAConst.HLCV:
		case FXTAConst.OHLCV:
		case FXTAConst.OHLC:
		case FXTAConst.HLC:
		case FXTAConst.C:
		case FXTAConst.CV:
			// The scan starts at endIdx and moves toward startIdx, keeping the last recorded close
			// as reference; rs collects each recorded close.
			long reference = ((BasicDataItem)stocks.elementAt(endIdx)).m_close * getTAEP();
			rs.addElement(new Long(reference));
			m_resultSet.insertElementAt(new Long(reference),0);
			for ( i = endIdx - 1;i >= startIdx; i --)  {
				long thisClose = ((BasicDataItem)stocks.elementAt(i)).m_close * getTAEP();
				// The reference before this close is inserted for every index, giving the step
				// line the scale is taken from.
				m_resultSet.insertElementAt(new Long(reference),0);

				// Main algorithm
				switch ( trend )  {
				case 0 :		// No trend
					if ( thisClose <= ( reference - boxSize ) )  {
						rs.addElement(new Long(thisClose));
						trend = 1;
						reference = thisClose;
					} else
						if ( thisClose >= ( reference + boxSize ) )  {
							rs.addElement(new Long(thisClose));
							trend = 2;
							reference = thisClose;
						}
					break;
				case 1 :		// Going down
					if ( ( thisClose ) <= ( reference - boxSize ) )  {
						rs.addElement(new Long(thisClose));
						reference = thisClose;
						trend = 1;
					} else
						if ( thisClose >= ( reference + boxSize * multiple ) )  {
							rs.addElement(new Long(thisClose));
							reference = thisClose;
							trend = 2;
						}
					break;
				case 2 :		// Going up
					if ( ( thisClose ) >= ( reference + boxSize ) )  {
						rs.addElement(new Long(thisClose));
						reference = thisClose;
						trend = 2;
					} else
						if ( thisClose <= ( reference - boxSize * multiple ) )  {
							rs.addElement(new Long(thisClose));
							reference = thisClose;
							trend = 1;
						}
					break;
				}
			}
			break;
		default :
			throw new Error("ATR - Invalid data type for dataSet");
		}
		if ( rs.size() < 2 )  {		// all previous trend before 1st trend reversal is dropped
			return;		// nothing to do
		}
		// derive the first column by f(rs[0],rs[1]).
		i = 0;
		long p = ((Long)rs.elementAt(i)).longValue();
		Vector tag = new Vector();
		tag.addElement(new Long(p));
		i ++;
		long nextp = ((Long)rs.elementAt(i)).longValue();
		if ( nextp > p )  {			// rising
			trend = 2;			// going up
			p = p + boxSize;
		} else {
			trend = 1;			// going down
			p = p - boxSize;
		}
		tag.addElement(new Long(p));
		long lastBox = p;		// boxes are stacked from here, comparisons use p
		p = nextp;
		i ++;

		// build the remaining columns
		for ( ;i < rs.size();i ++)  {
			long x = ((Long)rs.elementAt(i)).longValue();
			switch ( trend )  {
			case 1 :		// going down
				// A close beyond p in the trend's direction stacks floor(distance / boxSize) + 1
				// boxes from lastBox; otherwise the column is stored and a new one stacks the
				// other way. Example, box 10, rs 100, 120, 150: the first column is 100, 110,
				// rising, p 120, lastBox 110; 150 adds floor(30/10)+1 = 4 boxes, 120 to 150.
				if ( ( x < p ) )  {
					for ( int j = 0;j <= (int)((double)(p - x)/boxSize) ;j ++ )  {
						nextp = lastBox - boxSize * (j+1);
						tag.addElement(new Long(nextp));
					}
				} else {
					// close this column, open a new
					columns.addElement(tag);
					tag = new Vector();
					for ( int j = 0;j <= (int)((double)(x - p)/boxSize) ;j ++ )  {
						nextp = lastBox + boxSize * (j+1);
						tag.addElement(new Long(nextp));
					}
					trend = 2;		// upward
				}
				break;
			case 2 :		// going up
				if ( ( x > p ) )  {
					for ( int j = 0;j <= (int)((double)(x - p)/boxSize) ;j ++)  {
						nextp = lastBox + boxSize * (j+1);
						tag.addElement(new Long(nextp));
					}
				} else {
					// close this column, open a new one
					columns.addElement(tag);
					tag = new Vector();
					for ( int j = 0;j <= (int)((double)(p - x)/boxSize) ;j ++ )  {
						nextp = lastBox - boxSize * (j+1) ;
						tag.addElement(new Long(nextp));
					}
					trend = 1;		// going down
				}
				break;
			}
			// p and lastBox both move to the last box added, so later distances run from the end
			// of the stack.
			p = nextp;
			lastBox = nextp;
		}
		// close this column
		columns.addElement(tag);
		computeMinMax();
		return;
	}
	private void computeBoxSize(long nBoxes) {
		Rectangle paneRect = getGraphicsContext().getIndicatorChartPaneRect(this);
		// height is how many marker rows fit in the pane plus 10 pixels, and range / height is the
		// price per row.
		int height = (int)( (double)(paneRect.height+10) / (double)(markerSize.height+1));
		long range = getMax() - getMin();
		long spread = 0;
		spread = range / height;
		long dspread = getDerivedSpread();
		// The spread is at least the derived spread and above it rises to the next higher
		// multiple, even from an exact one. Example: range 1000 and pane height 300 give 62 rows
		// and spread 16; derived spread 5 makes it 5 * (3 + 1) = 20, and the box is 20 times
		// nBoxes.
		if ( spread <= dspread )  {
			spread = dspread;
		} else {
			// round up to the next multiple of the derived spread
			spread = dspread * ( (int)( spread / dspread ) + 1 );
		}
		boxSize = spread * nBoxes;
	}
}

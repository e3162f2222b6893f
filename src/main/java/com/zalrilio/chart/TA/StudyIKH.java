/*
 * Computes five price-derived series from bar data and draws them as lines over a shaded band
 * between two of them. compute() reads three periods and six colors from the params vector and
 * builds the Tenkan, Kijun, Chikou, Senkou Span A and Senkou Span B series as Long vectors.
 * Entries are null where a bar is missing or time-only. It records the overall min and max of the
 * series, then swaps them into m_resultSet and resultSet2..resultSet5. drawChart() and getValue()
 * read only those fields, so they show nothing new until compute() has run. drawShadeChart fills
 * the band between Span A and Span B, splitting it into polygons at each crossing by way of
 * buildShadePolygon and intersection.
 */
package com.zalrilio.chart.TA;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Vector;

/**
 * Tenkan lives in the inherited m_resultSet and the other four series in resultSet2..resultSet5,
 * all indexed by bar.
 */
public class StudyIKH extends ChartLineType {
	private Vector resultSet2;
	private Vector resultSet3;
	private Vector resultSet4;
	private Vector resultSet5;
	private Color tenkanColor;
	private Color kijunColor;
	private Color chikouColor;
	private Color senkouAColor;
	private Color senkouBColor;
	private Color kumoColor;
	/**
	 * Periods come from params 0..2 and are set by compute(); they stay zero until then.
	 */
	private int tenkanPeriod;
	private int kijunPeriod;
	private int senkouPeriod;
	/**
	 * These start at the empty-range sentinels, and compute() resets them the same way before
	 * widening them over the series.
	 */
	private long minValue = Long.MAX_VALUE;
	private long maxValue = Long.MIN_VALUE;

	public StudyIKH(StudyInterFace graphicsContext, DataSet dataSet, Vector params,
			Vector factors) {
		super(graphicsContext, dataSet, params, factors);
		setPriceGroup(true);
		setDisplayName("IKH ");
		m_resultSet = new Vector();
		resultSet2 = new Vector();
		resultSet3 = new Vector();
		resultSet4 = new Vector();
		resultSet5 = new Vector();
	}

	public Vector getResultSet2() {
		return resultSet2;
	}

	public Vector getResultSet3() {
		return resultSet3;
	}

	public Vector getResultSet4() {
		return resultSet4;
	}

	public Vector getResultSet5() {
		return resultSet5;
	}

	/**
	 * Clamps the context's end index to the vector's last index, so an empty vector gives -1 and
	 * the callers' inclusive loops run zero times.
	 */
	protected int getRealEndIndex(Vector vector) {
		int end = this.getGraphicsContext().getEndIndex();
		int size = 0;
		size = vector.size() - 1;
		if (end > size)
			end = size;
		return end;
	}

	public long getMax() {
		return maxValue;
	}

	public void setMax(long value) {
		maxValue = value;
	}

	public long getMin() {
		return minValue;
	}

	public void setMin(long value) {
		minValue = value;
	}

	/**
	 * The order matches the series slots: Tenkan, Kijun, Chikou, Span A, Span B. The cloud color
	 * is not included.
	 */
	public Color[] getColor() {
		Color color[] = { tenkanColor, kijunColor, chikouColor, senkouAColor,
				senkouBColor };
		return color;
	}

	/**
	 * Returns an empty string when no Tenkan series exists yet, even if the others have data.
	 * Otherwise every label is present, and a value follows a label only when i is in range and
	 * non-null. For example, an i past the shorter Span B series ends the text with "Senkou Span
	 * B: " and nothing after it.
	 */
	public synchronized String getValue(int i) {
		String s = "";

		Vector resultSet;
		if ((resultSet = getResultSet()) == null)
			return s;
		if (resultSet.isEmpty())
			return s;
		int decimals = getDecimals();
		Long value;
		s = "Tenkan: ";

		if (i >= 0 && i < resultSet.size() && getResultSet().elementAt(i) != null) {
			value = (Long) getResultSet().elementAt(i);

			s += Utility.long2String(value.longValue(), decimals);
		}

		s += ", Kijun: ";
		if (i >= 0 && i < getResultSet2().size()
				&& getResultSet2().elementAt(i) != null) {
			value = (Long) getResultSet2().elementAt(i);
			s += Utility.long2String(value.longValue(), decimals);
		}

		s += ", Chikou: ";
		if (i >= 0 && i < getResultSet3().size()
				&& getResultSet3().elementAt(i) != null) {
			value = (Long) getResultSet3().elementAt(i);
			s += Utility.long2String(value.longValue(), decimals);
		}

		s += ", Senkou Span A: ";
		if (i < 0 | i >= getResultSet4().size())
			;
		else if (getResultSet4().elementAt(i) != null) {
			value = (Long) getResultSet4().elementAt(i);
			s += Utility.long2String(value.longValue(), decimals);
		}
		s += ", Senkou Span B: ";
		if (i < 0 | i >= getResultSet5().size())
			;
		else if (getResultSet5().elementAt(i) != null) {
			value = (Long) getResultSet5().elementAt(i);
			s += Utility.long2String(value.longValue(), decimals);
		}

		return s;
	}

	/**
	 * Connects consecutive non-null values from the start index to the clamped end index. A null
	 * is skipped and the next value joins the last drawn point, so gaps are bridged rather than
	 * broken.
	 */
	public void drawLineChart(Graphics g, Vector vector, Color color) {
		if (vector == null)
			return;
		if (vector.isEmpty())
			return;
		Color old_color = g.getColor();
		g.setColor(color);
		Rectangle chartRect = getChartRect(this.getGraphicsContext()
				.getIndicatorChartPaneRect(this));
		int startIndex = this.getGraphicsContext().getStartIndex();
		int endIndex = this.getGraphicsContext().getEndIndex();
		int realEndIndex = getRealEndIndex(vector);
		Long value;
		long tempvalue = 0;
		int tempX = -1;
		int tempY = -1;
		int x = 0;
		int y = 0;
		boolean first = true;
		for (int i = startIndex; i <= realEndIndex; i++) {
			if (vector.elementAt(i) != null) {
				value = (Long) vector.elementAt(i);
				tempvalue = value.longValue();
				x = mapXValue(i, chartRect, startIndex, endIndex);
				y = mapYValue(chartRect, tempvalue);
				// The first non-null point only sets the pen position, with no line drawn to it.
				if (first)
					first = false;
				else
					g.drawLine(tempX, tempY, x, y);
				tempX = x;
				tempY = y;
			}
		}
		g.setColor(old_color);
	}

	public void drawChart(Graphics g) {
		// Span A is passed as the fast series and Span B as the slow one. The band is filled first
		// so every line paints on top of it.
		Vector v1 = getResultSet5();
		Vector v2 = getResultSet4();
		// direction 3 shades the cloud on both sides of the crossings
		drawShadeChart(g, v2, v1, this.getKumoColor(), 3);
		drawLineChart(g, v2, this.getSenkouAColor());
		drawLineChart(g, v1, this.getSenkouBColor());
		drawLineChart(g, getResultSet(), this.getTenkanColor());
		drawLineChart(g, getResultSet2(), this.getKijunColor());
		drawLineChart(g, getResultSet3(), this.getChikouColor());
	}

	public Color getTenkanColor() {
		return tenkanColor;
	}

	public void setTenkanColor(Color tenkanColor) {
		this.tenkanColor = tenkanColor;
	}

	public Color getKijunColor() {
		return kijunColor;
	}

	public void setKijunColor(Color kijunColor) {
		this.kijunColor = kijunColor;
	}

	public Color getChikouColor() {
		return chikouColor;
	}

	public void setChikouColor(Color chikouColor) {
		this.chikouColor = chikouColor;
	}

	public Color getSenkouAColor() {
		return senkouAColor;
	}

	public void setSenkouAColor(Color senkouColor) {
		this.senkouAColor = senkouColor;
	}

	public Color getSenkouBColor() {
		return senkouBColor;
	}

	public void setSenkouBColor(Color senkouColor) {
		this.senkouBColor = senkouColor;
	}

	public Color getKumoColor() {
		return kumoColor;
	}

	public void setKumoColor(Color kumoColor) {
		this.kumoColor = kumoColor;
	}

	// Crossing point {x, y} of the fast and slow segments; {99999, 99999}
	// when their y ranges do not overlap.
	private static int[] intersection(int x1, int y1, int x2, int y2, int x3,
			int y3) {
		// The parameters are not coordinate pairs. x1 and y1 are the later and earlier x; x2 and
		// y2 are the fast y at those x; x3 and y3 are the slow y at those x, as buildShadePolygon
		// passes them.
		int intersection[] = new int[2];
		intersection[0] = 99999;
		intersection[1] = 99999;
		// check for rectangular overlap
		int max = Math.max(x2, y2);
		int min = Math.min(x3, y3);
		if (min > max)
			return intersection;
		max = Math.max(x3, y3);
		min = Math.min(x2, y2);
		if (min > max)
			return intersection;

		// Each segment is written as x = m*y + b, where m is the x change per y change, and the
		// code solves for the y at which both give the same x. Example: x from 10 to 20, fast y
		// from 80 to 100 and slow y from 100 to 80 give m2 0.5, b2 -30, m3 -0.5 and b3 60, so y is
		// 90 and x is 15.
		if ((x2 != y2) && (x3 != y3) && (x1 != y1)) {
			double m2 = ((double) (x1 - y1) / (double) (x2 - y2));
			double b2 = (double) y1 - m2 * y2;
			double m3 = ((double) (x1 - y1) / (double) (x3 - y3));
			double b3 = (double) y1 - m3 * y3;
			double yi = ((b3 - b2) / (m2 - m3));
			intersection[1] = new Double(yi).intValue();
			intersection[0] = new Double(m2 * yi + b2).intValue();
		}
		// These branches handle the zero divisors of the general case. Equal x returns that x with
		// the later fast y. A flat fast or slow segment fixes y at its level and takes x from the
		// other line.
		if (x1 == y1) {
			intersection[0] = x1;
			intersection[1] = x2;
		} else if (x2 == y2) {
			intersection[1] = x2;
			intersection[0] = new Double((x1 - y1) / (double) (x3 - y3)
					* (x2 - y3) + y1).intValue();
		} else if (x3 == y3) {
			intersection[1] = x3;
			intersection[0] = new Double((x1 - y1) / (double) (x2 - y2)
					* (x3 - y2) + y1).intValue();
		}

		return intersection;
	}

	/**
	 * Builds the outline of one run as a leading point, the fast points left to right, a trailing
	 * point, then the slow points right to left, and returns it as {xs, ys}. For size 3 that makes
	 * 8 vertices: index 0 leading, 1..3 fast, 4 trailing, 5..7 slow. The lists must be non-empty.
	 */
	private int[][] buildShadePolygon(ArrayList fastXList,
			ArrayList fastYList, ArrayList slowYList, int x2, int y2, int y3) {
		int intersection[] = new int[2];
		intersection[0] = 99999;
		intersection[1] = 99999;
		int size = fastXList.size();
		int polygon[][] = new int[2][(size + size + 2)];
		int[] polyXPoints = new int[(size + size + 2)];
		int[] polyYPoints = new int[(size + size + 2)];
		if (size == 1) {
			intersection[0] = (Integer) fastXList.get(size - 1);
			intersection[1] = (Integer) fastYList.get(size - 1);
		} else {
			intersection = intersection(
					(Integer) fastXList.get(1),
					(Integer) fastXList.get(0),
					(Integer) fastYList.get(1),
					(Integer) fastYList.get(0),
					(Integer) slowYList.get(1),
					(Integer) slowYList.get(0));
		}

		// The leading point is the crossing inside the first listed segment, or else the first
		// fast point. With a single listed point it is that point itself.
		if (intersection[0] == 99999) {
			polyXPoints[0] = (Integer) fastXList.get(0);
			polyYPoints[0] = (Integer) fastYList.get(0);
		} else {
			polyXPoints[0] = intersection[0];
			polyYPoints[0] = intersection[1];
		}
		for (int i = 0; i < size; i++) {
			polyXPoints[i + 1] = (Integer) fastXList.get(i);
			polyYPoints[i + 1] = (Integer) fastYList.get(i);
		}
		// The trailing point is the crossing between the last listed point and the passed point
		// (x2, y2, y3), or else the last fast point.
		intersection = intersection(
				(Integer) fastXList.get(size - 1), x2,
				(Integer) fastYList.get(size - 1), y2,
				(Integer) slowYList.get(size - 1), y3);
		if (intersection[0] == 99999) {
			polyXPoints[size + 1] = (Integer) fastXList.get(size - 1);
			polyYPoints[size + 1] = (Integer) fastYList.get(size - 1);
		} else {
			polyXPoints[size + 1] = intersection[0];
			polyYPoints[size + 1] = intersection[1];
		}
		for (int i = 0; i < size; i++) {
			polyXPoints[i + size + 2] = (Integer) fastXList.get(size - i - 1);
			polyYPoints[i + size + 2] = (Integer) slowYList.get(size - i - 1);
		}
		polygon[0] = polyXPoints;
		polygon[1] = polyYPoints;

		return polygon;
	}

	/**
	 * Walks the indexes with a non-null fast value and classes each as fast above (1), below (2)
	 * or equal (0) by comparing the raw longs, not the pixels. It collects screen points while the
	 * class holds. A class change ends the run, which is filled when kumoDirection is 3 or equals
	 * the run's class.
	 */
	public void drawShadeChart(Graphics g, Vector fastV, Vector slowV,
			Color topColor, int kumoDirection) {
		if (fastV == null)
			return;
		if (fastV.isEmpty())
			return;
		Color old_color = g.getColor();
		g.setColor(topColor);
		Rectangle chartRect = getChartRect(this.getGraphicsContext()
				.getIndicatorChartPaneRect(this));
		int startIndex = this.getGraphicsContext().getStartIndex();
		int endIndex = this.getGraphicsContext().getEndIndex();
		// Both series must cover an index for it to be shaded, so the shorter one sets the end.
		int realEndIndex = Math.min(getRealEndIndex(fastV),
				getRealEndIndex(slowV));

		ArrayList fastXList = new ArrayList();
		ArrayList fastYList = new ArrayList();
		ArrayList slowYList = new ArrayList();
		// The two -1 seeds are equal, so the starting class is 0. The first real point therefore
		// ends a one-point run unless its fast and slow values are equal.
		long fastLong = -1L;
		long slowLong = -1L;
		int tempFastX = mapXValue(startIndex, chartRect, startIndex, endIndex);
		int tempFastY = mapYValue(chartRect, (double) fastLong);
		int tempSlowY = mapYValue(chartRect, (double) slowLong);
		int fastSlowPos = 0;
		long t1 = fastLong;
		long t2 = slowLong;
		if (t1 > t2)
			fastSlowPos = 1;
		else if (t1 < t2) {
			fastSlowPos = 2;
		}
		// add the open point

		boolean first = true;
		// The loop starts one past startIndex, so the bar at startIndex never enters the band.
		int i = startIndex + 1;
		for (; i <= realEndIndex; i++) {
			if (fastV.elementAt(i) != null) {
				// The first non-null value seeds the lists and the previous-point trackers with
				// its own point.
				if (first) {
					fastLong = (Long) fastV.elementAt(i);
					slowLong = (Long) slowV.elementAt(i);
					tempFastX = mapXValue(i, chartRect, startIndex, endIndex);
					tempFastY = mapYValue(chartRect, fastLong);
					tempSlowY = mapYValue(chartRect, slowLong);
					fastXList.add(new Integer(tempFastX));
					fastYList.add(new Integer(tempFastY));
					slowYList.add(new Integer(tempSlowY));
					first = false;
				}
				fastLong = (Long) fastV.elementAt(i);
				int x = mapXValue(i, chartRect, startIndex, endIndex);
				int y = mapYValue(chartRect, fastLong);
				slowLong = (Long) slowV.elementAt(i);
				int slowY = mapYValue(chartRect, slowLong);
				int gc = 0;
				t1 = fastLong;
				t2 = slowLong;
				if (t1 > t2)
					gc = 1;
				else if (t1 < t2)
					gc = 2;
				// The run is flushed with the current point as the end of the closing segment, so
				// buildShadePolygon can cut it at the crossing.
				if (gc != fastSlowPos) {
					if (3 == kumoDirection
							|| fastSlowPos == kumoDirection) {
						int polygon[][] = buildShadePolygon(fastXList,
								fastYList, slowYList, x, y, slowY);
						g.fillPolygon(polygon[0], polygon[1], polygon[0].length);
					}

					// The new run restarts from the previous point, the start of the crossing
					// segment, so adjacent polygons meet at the crossing.
					fastXList.clear();
					fastXList.add(new Integer(tempFastX));
					fastYList.clear();
					fastYList.add(new Integer(tempFastY));
					slowYList.clear();
					slowYList.add(new Integer(tempSlowY));
				}
				fastXList.add(new Integer(x));
				fastYList.add(new Integer(y));
				slowYList.add(new Integer(slowY));
				tempFastX = x;
				tempFastY = y;
				tempSlowY = slowY;
				fastSlowPos = gc;
				// Here the closing segment has zero length, so the trailing vertex is the last
				// fast point.
				if (i == realEndIndex) {
					if (3 == kumoDirection
							|| fastSlowPos == kumoDirection) {
						int polygon[][] = buildShadePolygon(fastXList,
								fastYList, slowYList, x, y, slowY);
						g.fillPolygon(polygon[0], polygon[1], polygon[0].length);
					}
					fastXList.clear();
					fastYList.clear();
					slowYList.clear();
				}
			}
		}
		g.setColor(old_color);
	}

	/**
	 * Rebuilds all five series from the data set's bars. Tenkan, Kijun and Span B are rounded
	 * midpoints of the highest high and lowest low over a forward window, with each price scaled
	 * by getTAEP(); Chikou is the scaled close. Only the four high-low-close formats are computed,
	 * and any other format leaves the old series in place. With 100 bars and periods 9, 26 and 52,
	 * the lengths are 91, 74, 100, 48 and 22.
	 */
	public synchronized void compute() {

		this.resetMinMax();
		DataSet dataset;
		if ((dataset = getDataSet()) == null)
			return;
		Vector data;
		if ((data = dataset.getDataSet()) == null)
			return;
		if (data.isEmpty())
			return;
		Vector params = this.getParams();
		BasicDataItem dataitem = null;
		tenkanPeriod = kijunPeriod = senkouPeriod = 0;
		if (params != null) {
			Integer integer = (Integer) params.elementAt(0);
			tenkanPeriod = integer.intValue();
			integer = (Integer) params.elementAt(1);
			kijunPeriod = integer.intValue();
			integer = (Integer) params.elementAt(2);
			senkouPeriod = integer.intValue();
			tenkanColor = (Color) params.elementAt(3);
			setFgColor(tenkanColor);
		}
		// Too few bars for the Span B length clears all five series and returns before
		// computeMinMax. For example, 70 bars with periods 26 and 52 gives -8.
		if (data.size() - kijunPeriod - senkouPeriod <= 0) {
			m_resultSet.clear();
			resultSet2.clear();
			resultSet3.clear();
			resultSet4.clear();
			resultSet5.clear();
			return;
		}

		setLegend(getDisplayName() + " : "
				+ tenkanPeriod + ","
				+ kijunPeriod + ","
				+ senkouPeriod);

		// Params 3..8 must hold the six colors in slot order.
		this.setTenkanColor((Color) getParams().elementAt(3));
		this.setKijunColor((Color) getParams().elementAt(4));
		this.setChikouColor((Color) getParams().elementAt(5));
		this.setSenkouAColor((Color) getParams().elementAt(6));
		this.setSenkouBColor((Color) getParams().elementAt(7));
		this.setKumoColor((Color) getParams().elementAt(8));

		// setSize pre-fills with null, so indexes no loop writes, such as the first kijunPeriod
		// entries of Chikou, stay null.
		Vector tenkan = new Vector();
		tenkan.setSize(data.size() - tenkanPeriod);
		Vector kijun = new Vector();
		kijun.setSize(data.size() - kijunPeriod);
		Vector chikou = new Vector();
		chikou.setSize(data.size());
		Vector senkouA = new Vector();
		senkouA.setSize(data.size() - kijunPeriod - kijunPeriod);
		Vector senkouB = new Vector();
		senkouB.setSize(data.size() - senkouPeriod - kijunPeriod);
		int format = dataset.getDataFormat();
		double sum = 0.0;
		long max = 0;
		long min = 0;
		switch (format) {
		case FXTAConst.HLCV:
		case FXTAConst.OHLCV:
		case FXTAConst.OHLC:
		case FXTAConst.HLC:
			if (data != null) {
				// Each window looks forward from bar i over tenkanPeriod bars. With period 3 and
				// getTAEP() as 1, highs 10, 12, 11 and lows 8, 9, 7 give (12+7)/2 = 9.5, rounded
				// to 10.
				for (int i = 0; i < data.size() - tenkanPeriod; i++) {
					dataitem = (BasicDataItem) data.elementAt(i);
					// A missing or time-only starting bar makes the value null even when later
					// bars in its window have prices.
					if (dataitem == null || dataitem.m_timeonly)
						tenkan.setElementAt(null, i);
					else {
						max = dataitem.m_high * getTAEP();
						min = dataitem.m_low * getTAEP();
						for (int j = i + 1; j < (i + tenkanPeriod); j++) {
							// missing and time-only bars have no high or low
							if (data.elementAt(j) == null || ((BasicDataItem) data.elementAt(j)).m_timeonly)
								continue;
							if (max < ((BasicDataItem) data.elementAt(j)).m_high
									* getTAEP())
								max = ((BasicDataItem) data.elementAt(j)).m_high
										* getTAEP();
							if (min > ((BasicDataItem) data.elementAt(j)).m_low
									* getTAEP())
								min = ((BasicDataItem) data.elementAt(j)).m_low
										* getTAEP();

						}
						long l = Math.round((max + min) / 2.0);
						tenkan.setElementAt(new Long(l), i);
					}

				}
				// One pass fills three series: Kijun at i, Chikou with bar i's close moved forward
				// to i + kijunPeriod, and Span A moved back to i - kijunPeriod.
				for (int i = 0; i < data.size() - kijunPeriod; i++) {
					dataitem = (BasicDataItem) data.elementAt(i);
					if (dataitem == null || dataitem.m_timeonly) {
						// the Chikou and Span A entries of bar i sit at its shifted indexes
						kijun.setElementAt(null, i);
						chikou.setElementAt(null, i + kijunPeriod);
						if (i >= kijunPeriod)
							senkouA.setElementAt(null, i - kijunPeriod);
					} else {
						long c1 = dataitem.m_close * getTAEP();
						max = dataitem.m_high * getTAEP();
						min = dataitem.m_low * getTAEP();
						for (int j = i + 1; j < (i + kijunPeriod); j++) {
							// missing and time-only bars have no high or low
							if (data.elementAt(j) == null || ((BasicDataItem) data.elementAt(j)).m_timeonly)
								continue;
							if (max < ((BasicDataItem) data.elementAt(j)).m_high
									* getTAEP())
								max = ((BasicDataItem) data.elementAt(j)).m_high
										* getTAEP();
							if (min > ((BasicDataItem) data.elementAt(j)).m_low
									* getTAEP())
								min = ((BasicDataItem) data.elementAt(j)).m_low
										* getTAEP();
						}

						double dv = (max + min) / 2.0;
						kijun.setElementAt(new Long(Math.round(dv)), i);
						chikou.setElementAt(
								new Long(c1),
								i + kijunPeriod);
						// Span A averages the unrounded Kijun midpoint with the rounded Tenkan
						// value. For example, 10.5 and 12 give 11.25, rounded to 11.
						double du = (dv + ((Long) tenkan.get(i)).doubleValue()) / 2.0;
						// The first kijunPeriod bars get no Span A slot, since their index would
						// be negative.
						if (i >= kijunPeriod)
							senkouA.setElementAt(
									new Long(Math.round(du)), i - kijunPeriod);
					}
				}
				// Span B uses the senkou window but is shifted back by the Kijun period, so entry
				// 0 comes from bar kijunPeriod.
				for (int i = 0; i < data.size() - senkouPeriod; i++) {
					dataitem = (BasicDataItem) data.elementAt(i);
					if (dataitem == null || dataitem.m_timeonly) {
						if (i >= kijunPeriod)
							senkouB.setElementAt(null, i - kijunPeriod);
					} else {
						max = dataitem.m_high * getTAEP();
						min = dataitem.m_low * getTAEP();
						for (int j = i + 1; j < (i + senkouPeriod); j++) {
							// missing and time-only bars have no high or low
							if (data.elementAt(j) == null || ((BasicDataItem) data.elementAt(j)).m_timeonly)
								continue;
							if (max < ((BasicDataItem) data.elementAt(j)).m_high
									* getTAEP())
								max = ((BasicDataItem) data.elementAt(j)).m_high
										* getTAEP();
							if (min > ((BasicDataItem) data.elementAt(j)).m_low
									* getTAEP())
								min = ((BasicDataItem) data.elementAt(j)).m_low
										* getTAEP();

						}
						double dv = (max + min) / 2.0;
						if (i >= kijunPeriod)
							senkouB.setElementAt(
									new Long(Math.round(dv)), i - kijunPeriod);
					}
				}

				// The range starts empty and is widened by the non-null values of all five series
				// from index 1.
				maxValue = Long.MIN_VALUE;
				minValue = Long.MAX_VALUE;
				for (int i = 1; i < data.size(); i++) {
					// A null at index i in one series leaves only that series out there.
					if (i < tenkan.size() && tenkan.elementAt(i) != null) {
						if (maxValue < ((Long) tenkan.elementAt(i)).longValue())
							setMax(((Long) tenkan.elementAt(i)).longValue());
						if (minValue > ((Long) tenkan.elementAt(i)).longValue())
							setMin(((Long) tenkan.elementAt(i)).longValue());
					}
					if (i < kijun.size() && kijun.elementAt(i) != null) {
						if (maxValue < ((Long) kijun.elementAt(i)).longValue())
							setMax(((Long) kijun.elementAt(i)).longValue());
						if (minValue > ((Long) kijun.elementAt(i)).longValue())
							setMin(((Long) kijun.elementAt(i)).longValue());
					}
					if (i < chikou.size() && chikou.elementAt(i) != null) {
						if (maxValue < ((Long) chikou.elementAt(i)).longValue())
							setMax(((Long) chikou.elementAt(i)).longValue());
						if (minValue > ((Long) chikou.elementAt(i)).longValue())
							setMin(((Long) chikou.elementAt(i)).longValue());
					}
					if (i < senkouA.size() && senkouA.elementAt(i) != null) {
						if (maxValue < ((Long) senkouA.elementAt(i)).longValue())
							setMax(((Long) senkouA.elementAt(i)).longValue());
						if (minValue > ((Long) senkouA.elementAt(i)).longValue())
							setMin(((Long) senkouA.elementAt(i)).longValue());
					}
					if (i < senkouB.size() && senkouB.elementAt(i) != null) {
						if (maxValue < ((Long) senkouB.elementAt(i)).longValue())
							setMax(((Long) senkouB.elementAt(i)).longValue());
						if (minValue > ((Long) senkouB.elementAt(i)).longValue())
							setMin(((Long) senkouB.elementAt(i)).longValue());
					}
				}
				// The old Tenkan data is cleared before being replaced, so a holder of it sees
				// it emptied. The other four are replaced without clearing.
				m_resultSet.clear();
				m_resultSet = tenkan;
				resultSet2 = kijun;
				resultSet3 = chikou;
				resultSet4 = senkouA;
				resultSet5 = senkouB;
				break;
			}
		}
		computeMinMax();
	}
}

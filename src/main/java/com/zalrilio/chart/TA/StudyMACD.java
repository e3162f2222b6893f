/*
 * Computes and draws a MACD study for one indicator pane. compute() takes one source value per
 * data item (open interest, yield, custom record value or close, chosen by the data format),
 * scales it by getTAEP() and subtracts an EMA over the second period from an EMA over the first.
 * The difference becomes the MACD line, its EMA over the third period the signal line, and MACD
 * minus signal the histogram; compute() then scans all three series to set max and min.
 * drawChart() and the grid and label methods read those vectors and bounds, so compute() has to
 * run before anything is drawn.
 */
package com.zalrilio.chart.TA;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Vector;

/**
 * MACD Study Class
 * 
 * @see StudyInterFace
 */
public class StudyMACD extends ChartLineType {

	/**
	 * Signal line, the EMA of the MACD line over the third period; it stays null until compute()
	 * runs, and it has one entry per MACD entry.
	 */
	private Vector signalSet;
	/**
	 * Histogram, MACD minus signal at each index, or null where either of them is null.
	 */
	private Vector histogramSet;

	/**
	 * Colour of the MACD line in drawChart(); compute() loads it from params element 4.
	 */
	private Color wColor;
	/**
	 * Colour of the signal line in drawChart(); compute() loads it from params element 5.
	 */
	private Color macdColor;
	/**
	 * Colour of the histogram bars in drawChart(); compute() loads it from params element 3, the
	 * same element used as the foreground colour.
	 */
	private Color macdfColor;

	/**
	 * Bounds over all three series, in the same scaled long units as the results; drawLineChart
	 * and drawVolumeChart map y pixels against them.
	 */
	private long max = Long.MIN_VALUE; //max & min save only long
	private long min = Long.MAX_VALUE;

	/**
	 * Constuctor of MACD Study
	 */
	public StudyMACD(StudyInterFace graphicsContext, DataSet dataSet, Vector params,
			Vector factors) {
		super(graphicsContext, dataSet, params, factors);
		setPriceGroup(false);
		setDisplayName("MACD ");
	}

	public Vector getResultSet2() {
		return signalSet;
	}

	public Vector getResultSet3() {
		return histogramSet;
	}

	/**
	 *  For Displaying Latest's Data Value in Layer
	 */
	public synchronized String getValue(int idx) {
		// Builds "MACD, signal, histogram" for one index, each formatted with getDecimals(), and
		// stops at the first series that has no value there, so the caller may get one, two or
		// three values, or "" when the MACD entry is missing.
		String strVal = "";

		if (getResultSet() == null) {
			return strVal;
		}
		if (getResultSet().isEmpty()) {
			return strVal;
		}

		if (idx < 0 || idx >= getResultSet().size()) {
			return strVal;
		}

		if (getResultSet().elementAt(idx) == null) {
			return strVal;
		}

		// The values are scaled longs, so the decimal count decides where the point falls in the
		// text.
		long result1 = ( (Long) getResultSet().elementAt(idx)).longValue();
		int dec = getDecimals();
		strVal = Utility.long2String(result1, dec);

		if (idx < 0 || idx >= getResultSet2().size()) {
			return strVal;
		}

		if (getResultSet2().elementAt(idx) == null) {
			return strVal;
		}

		long result2 = ( (Long) getResultSet2().elementAt(idx)).longValue();
		strVal = strVal + ", " + Utility.long2String(result2, dec);

		if (idx < 0 || idx >= getResultSet3().size()) {
			return strVal;
		}

		if (getResultSet3().elementAt(idx) == null) {
			return strVal;
		}

		long result3 = ( (Long) getResultSet3().elementAt(idx)).longValue();
		strVal = strVal + ", " + Utility.long2String(result3, dec);

		return strVal;
	}

	public long getMax() {
		return max;
	}

	public void setMax(long max) {
		this.max = max;
	}

	public long getMin() {
		return min;
	}

	public void setMin(long min) {
		this.min = min;
	}

	public Color getwColor() {
		return wColor;
	}

	public void setwColor(Color wColor) {
		this.wColor = wColor;
	}

	public Color getMACDColor() {
		return macdColor;
	}

	public void setMACDColor(Color macdColor) {
		this.macdColor = macdColor;
	}

	public Color getMACDFColor() {
		return macdfColor;
	}

	public void setMACDFColor(Color macdfColor) {
		this.macdfColor = macdfColor;
	}

	/**
	 * The array order (MACD, signal, histogram) matches the order drawChart() draws the series in.
	 */
	public Color[] getColor() {
		Color[] color = {
				wColor, macdColor, macdfColor};
		return color;
	}

	/**
	 * Clamps the context's end index to the last element of data, so the draw loops never read
	 * past the vector; e.g. end 120 with 100 elements gives 99. The start index is not clamped.
	 */
	protected int getRealEndIndex(Vector data) {
		int endIndex = getGraphicsContext().getEndIndex();
		int realEndIndex = data.size() - 1;
		if (endIndex > realEndIndex) {
			endIndex = realEndIndex;
		}
		return endIndex;
	}

	/**
	 * Draws three horizontal grid lines across the pane, at the real maximum, at zero and at the
	 * real minimum; the zero line is drawn even when zero falls outside that range.
	 */
	public void drawGrid(Graphics g) {
		//vector is null or it is empty
		Vector data = getResultSet();
		if (data == null) {
			return;
		}
		if (data.isEmpty()) {
			return;
		}
		//set color
		Color c = g.getColor();
		g.setColor(getGridColor());
		//draw 3 horizontal lines
		Rectangle r = getGraphicsContext().getIndicatorChartPaneRect(this);
		Rectangle rChart = getChartRect(r);
		int minx = r.x;
		int maxx = r.x + r.width;
		int y = mapYValue(rChart, getRealMax());
		g.drawLine(minx, y, maxx, y);
		y = mapYValue(rChart, 0.0);
		g.drawLine(minx, y, maxx, y);
		y = mapYValue(rChart, getRealMin());
		g.drawLine(minx, y, maxx, y);
		//reset color
		g.setColor(c);

	}

	/**
	 * Draws a tick and a right-aligned label for the real maximum, zero and the real minimum in
	 * the y-label bar to the right of the pane.
	 */
	public void drawYLabel(Graphics g) {

		//vector is null or it is empty
		Vector data = getResultSet();
		if (data == null) {
			return;
		}
		if (data.isEmpty()) {
			return;
		}
		//set color
		Color c = g.getColor();
		g.setColor(getLabelColor());
		Rectangle r = getGraphicsContext().getIndicatorChartPaneRect(this);
		Rectangle rChart = getChartRect(r);

		FontMetrics fm = g.getFontMetrics(getTextFont());
		int decimals = getDecimals();

		int maxYWidth = getMaxYLabelWidth(g, decimals);
		// The tick runs from the pane's right edge across the label bar; the text starts after the
		// separator.
		int minx = r.x + r.width;
		int maxx = minx + getYLabelBarWidth();

		//draw 3 horizontal lines
		long max = getRealMax();
		int y = mapYValue(rChart, max);
		g.drawLine(minx, y, maxx, y);
		//draw text
		y += (fm.getAscent() - fm.getDescent()) / 2;
		String str = Utility.long2String(max, decimals);
		// Right-aligns the label within maxYWidth, so labels of different lengths end at the same
		// x.
		int x = maxx + getYLabelBarSeparator() + maxYWidth - fm.stringWidth(str);
		g.drawString(str, x, y);

		y = mapYValue(rChart, 0.0);
		g.drawLine(minx, y, maxx, y);
		//draw text
		y += (fm.getAscent() - fm.getDescent()) / 2;
		str = Utility.long2String(0, decimals);
		x = maxx + getYLabelBarSeparator() + maxYWidth - fm.stringWidth(str);
		g.drawString(str, x, y);

		long min = getRealMin();
		y = mapYValue(rChart, min);
		g.drawLine(minx, y, maxx, y);
		//draw text
		y += (fm.getAscent() - fm.getDescent()) / 2;
		str = Utility.long2String(min, decimals);
		x = maxx + getYLabelBarSeparator() + maxYWidth - fm.stringWidth(str);
		g.drawString(str, x, y);

	}

	// MACD Chart
	public void drawLineChart(Graphics g, Vector data, Color color) {
		//vector is null or it is empty
		if (data == null) {
			// A null or empty series, such as signalSet before compute(), draws nothing.
			return;
		}
		if (data.isEmpty()) {
			return;
		}
		Color c = g.getColor();
		g.setColor(color);

		// The x range comes from the context's start and end indexes, and getRealEndIndex only
		// shortens the loop.
		Rectangle chart = getChartRect(getGraphicsContext().getIndicatorChartPaneRect(this));

		int start = getGraphicsContext().getStartIndex();
		int end = getGraphicsContext().getEndIndex();
		int realEnd = getRealEndIndex(data);
		int lastx = -1, lasty = -1;
		int x = -1, y = -1;
		boolean first = true;
		long value;

		// Null entries are skipped without breaking the line, so the next drawn segment joins the
		// last non-null point to the next one; the first non-null point only sets the start.
		for (int i = start; i <= realEnd; i++) {
			if (data.elementAt(i) == null) {
				continue;
			}
			value = ( (Long) data.elementAt(i)).longValue();
			x = mapXValue(i, chart, start, end);
			// Uses getMax()/getMin() as bounds, so all three series share one vertical scale.
			y = mapYValue(chart, value, getMax(), getMin());

			if (first == true) {
				first = false;
			} else {
				g.drawLine(lastx, lasty, x, y);
			}
			lastx = x;
			lasty = y;
		}

		g.setColor(c);
	}

	// MACD Histogram
	public void drawVolumeChart(Graphics g, Vector data, Color color) {
		//vector is null or it is empty
		if (data == null) {
			return;
		}
		if (data.isEmpty()) {
			return;
		}
		Color c = g.getColor();
		g.setColor(color);

		Rectangle chart = getChartRect(getGraphicsContext().getIndicatorChartPaneRect(this));

		// Bar width is the per-bar slot width minus one pixel, leaving a gap; e.g. deltaW 5.7
		// gives (int) 5.7 - 1 = 4, and any slot of 2 or less falls back to 1.
		double deltaW = getDeltaWidth(chart);
		int start = getGraphicsContext().getStartIndex();
		int realEnd = getRealEndIndex(data);
		int dx = 1;
		if (deltaW > 2) {
			dx = (int) deltaW - 1;
		}

		long value;
		int y;
		int x = -1;
		long max = getMax();
		long min = getMin();
		// py2 is the pixel row of zero, the baseline that every bar grows from.
		int py2 = mapYValue(chart, 0.0, max, min);

		for (int i = start; i <= realEnd; i++) {
			if (data.elementAt(i) == null) {
				continue;
			}
			value = ( (Long) data.elementAt(i)).longValue();

			x = mapXValue(i, chart, start, getGraphicsContext().getEndIndex());
			y = mapYValue(chart, value, max, min);

			// A larger y means lower on screen, so negative values fill downward from the baseline
			// and positive values fill upward from y; a value on the baseline draws a flat line of
			// width dx so it stays visible.
			if (y > py2) {
				g.fillRect(x, py2, dx, y - py2);
			} else if (y < py2) {

				g.fillRect(x, y, dx, py2 - y);
			} else {
				g.drawLine(x, y, x + dx, y);
			}

		}

		g.setColor(c);
	}

	/**
	 * Draw order puts the histogram on top of both lines.
	 */
	public void drawChart(Graphics g) {
		drawLineChart(g, getResultSet(), getwColor());//MACD line
		drawLineChart(g, getResultSet2(), getMACDColor());//signal line
		drawVolumeChart(g, getResultSet3(), getMACDFColor());//histogram
	}

	public synchronized void compute() {
		// Clears bounds before a new run, and the early returns below leave the study without
		// fresh results.
		resetMinMax();

		DataSet ds = getDataSet();

		if (ds == null) {
			return;
		}

		Vector data = ds.getDataSet();

		if (data.isEmpty()) {
			return;
		}

		// All three vectors are replaced before the size check, so a short data set leaves them
		// empty and the draw methods return at once.
		m_resultSet = new Vector(); //MACD line
		signalSet = new Vector(); //signal line
		histogramSet = new Vector(); //histogram

		Vector params;
		params = getParams();
		// Params layout: elements 0-2 are the three periods, 3 the foreground and histogram
		// colour, 4 the MACD line colour and 5 the signal colour.
		int macdPer1 = 0, macdPer2 = 0, macdPer3 = 0;
		if (params != null) {
			macdPer1 = ( (Integer) params.elementAt(0)).intValue();
			macdPer2 = ( (Integer) params.elementAt(1)).intValue();
			macdPer3 = ( (Integer) params.elementAt(2)).intValue();
			setFgColor( (Color) params.elementAt(3));
		}

		// The legend is set before the size check, so it shows the periods even when nothing is
		// computed.
		String legend = getDisplayName() + " : " + macdPer1 + ", "
				+ macdPer2 + ", "
				+ macdPer3;
		setLegend(legend);

		// Returns with empty results when the data has no more items than either EMA period.
		if ( (data.size() <= macdPer1) || (data.size() <= macdPer2)
				|| (data.size() <= macdPer1)) {
			return;
		}

		setMACDFColor( (Color) getParams().elementAt(3));
		setwColor( (Color) getParams().elementAt(4));
		setMACDColor( (Color) getParams().elementAt(5));

		double value;
		int df = ds.getDataFormat();

		Vector dtMACD1 = new Vector(); //EMA over the first period
		Vector dtMACD2 = new Vector(); //EMA over the second period
		switch (df) {
			case FXTAConst.OI: //open interest
				for (int i = 0; i < data.size(); i++) {
					BasicDataItem bdi = (BasicDataItem) data.elementAt(i);
					// Null and time-only items become null placeholders, so every derived vector
					// stays index-aligned with the data.
					if (bdi == null) {
						dtMACD1.addElement(null);
						dtMACD2.addElement(null);
						continue;
					}
					if (bdi.m_timeonly == true) {
						dtMACD1.addElement(null);
						dtMACD2.addElement(null);
						continue;
					}

					// Scales by getTAEP() and truncates to long; the default branch rounds
					// instead.
					value = (double) bdi.m_openInterest * getTAEP();
					dtMACD1.addElement(new Long( (long) value));
					dtMACD2.addElement(new Long( (long) value));
				}
				dtMACD1 = Utility.computeEMA(dtMACD1, macdPer1);
				dtMACD2 = Utility.computeEMA(dtMACD2, macdPer2);

				for (int i = 0; i < dtMACD1.size(); i++) {
					if ( (dtMACD1.elementAt(i) == null)
							|| (dtMACD2.elementAt(i) == null)) {
						m_resultSet.addElement(null);
						continue;
					}

					// MACD = EMA over the first period minus EMA over the second; e.g. 1040 - 1015
					// = 25.
					value = ( (Long) dtMACD1.elementAt(i)).doubleValue()
							- ( (Long) dtMACD2.elementAt(i)).doubleValue();
					m_resultSet.addElement(new Long( (long) value));
				}

				signalSet = Utility.computeEMA(m_resultSet, macdPer3); //Generate Signal value

				for (int i = 0; i < signalSet.size(); i++) {
					if ( (m_resultSet.elementAt(i) == null)
							|| (signalSet.elementAt(i) == null)) {
						histogramSet.addElement(null);
						continue;
					}

					// Histogram = MACD minus signal; e.g. MACD 25 and signal 18 give 7.
					value = ( (Long) m_resultSet.elementAt(i)).doubleValue()
							- ( (Long) signalSet.elementAt(i)).doubleValue();
					histogramSet.addElement(new Long( (long) value));
				}
				break;
			case FXTAConst.YIELD: //yield
				for (int i = 0; i < data.size(); i++) {
					BasicDataItem stbi = (BasicDataItem) data.elementAt(i);
					if (stbi == null) {
						dtMACD1.addElement(null);
						dtMACD2.addElement(null);
						continue;
					}
					if (stbi.m_timeonly == true) {
						dtMACD1.addElement(null);
						dtMACD2.addElement(null);
						continue;
					}

					value = (double) stbi.m_yield * getTAEP();
					dtMACD1.addElement(new Long( (long) value));
					dtMACD2.addElement(new Long( (long) value));
				}
				dtMACD1 = Utility.computeEMA(dtMACD1, macdPer1);
				dtMACD2 = Utility.computeEMA(dtMACD2, macdPer2);
				for (int i = 0; i < dtMACD1.size(); i++) {
					if ( (dtMACD1.elementAt(i) == null)
							|| (dtMACD2.elementAt(i) == null)) {
						m_resultSet.addElement(null);
						continue;
					}

					value = ( (Long) dtMACD1.elementAt(i)).doubleValue()
							- ( (Long) dtMACD2.elementAt(i)).doubleValue();
					m_resultSet.addElement(new Long( (long) value));
				}

				signalSet = Utility.computeEMA(m_resultSet, macdPer3);

				for (int i = 0; i < signalSet.size(); i++) {
					if ( (m_resultSet.elementAt(i) == null)
							|| (signalSet.elementAt(i) == null)) {
						histogramSet.addElement(null);
						continue;
					}

					value = ( (Long) m_resultSet.elementAt(i)).doubleValue()
							- ( (Long) signalSet.elementAt(i)).doubleValue();
					histogramSet.addElement(new Long( (long) value));
				}
				break;
			case FXTAConst.USER_DEFINED: //custom records
				for (int i = 0; i < data.size(); i++) {
					if (data.elementAt(i) == null) {
						dtMACD1.addElement(null);
						dtMACD2.addElement(null);
						continue;
					}

					// Custom records have no time-only flag, so only null entries become
					// placeholders here.
					value = (double) ( (CustomRecord) data.elementAt(i)).m_value * getTAEP();
					dtMACD1.addElement(new Long( (long) value));
					dtMACD2.addElement(new Long( (long) value));
				}
				dtMACD1 = Utility.computeEMA(dtMACD1, macdPer1);
				dtMACD2 = Utility.computeEMA(dtMACD2, macdPer2);

				for (int i = 0; i < dtMACD1.size(); i++) {
					if ( (dtMACD1.elementAt(i) == null)
							|| (dtMACD2.elementAt(i) == null)) {
						m_resultSet.addElement(null);
						continue;
					}

					value = ( (Long) dtMACD1.elementAt(i)).doubleValue()
							- ( (Long) dtMACD2.elementAt(i)).doubleValue();
					m_resultSet.addElement(new Long( (long) value));
				}

				signalSet = Utility.computeEMA(m_resultSet, macdPer3);

				for (int i = 0; i < signalSet.size(); i++) {
					if ( (m_resultSet.elementAt(i) == null)
							|| (signalSet.elementAt(i) == null)) {
						histogramSet.addElement(null);
						continue;
					}

					value = ( (Long) m_resultSet.elementAt(i)).doubleValue()
							- ( (Long) signalSet.elementAt(i)).doubleValue();
					histogramSet.addElement(new Long( (long) value));
				}
				break;

			default: //closing price, EMAs kept as Double
				for (int i = 0; i < data.size(); i++) {
					BasicDataItem basic = (BasicDataItem) data.elementAt(i);
					if (basic == null) {
						dtMACD1.addElement(null);
						dtMACD2.addElement(null);
						continue;
					}
					if (basic.m_timeonly == true) {
						dtMACD1.addElement(null);
						dtMACD2.addElement(null);
						continue;
					}

					value = (double) basic.m_close * getTAEP();
					dtMACD1.addElement(new Long(Math.round(value)));
					dtMACD2.addElement(new Long(Math.round(value)));
				}
				// The extra flag makes these EMAs hold Double values, which is why this branch
				// casts to Double below, unlike the other branches.
				dtMACD1 = Utility.computeEMA(dtMACD1, macdPer1, true);
				dtMACD2 = Utility.computeEMA(dtMACD2, macdPer2, true);

				for (int i = 0; i < dtMACD1.size(); i++) {
					if ( (dtMACD1.elementAt(i) == null)
							|| (dtMACD2.elementAt(i) == null)) {
						m_resultSet.addElement(null);
						continue;
					}

					// The difference of unrounded EMAs is rounded once; e.g. 101.6 - 100.2 = 1.4
					// gives 1.
					value = ( (Double) dtMACD1.elementAt(i)).doubleValue()
							- ( (Double) dtMACD2.elementAt(i)).doubleValue();
					m_resultSet.addElement(new Long(Math.round(value)));
				}

				// The signal EMA runs over the rounded Long MACD values, so the Long casts below
				// hold here too.
				signalSet = Utility.computeEMA(m_resultSet, macdPer3);

				for (int i = 0; i < signalSet.size(); i++) {
					if ( (m_resultSet.elementAt(i) == null)
							|| (signalSet.elementAt(i) == null)) {
						histogramSet.addElement(null);
						continue;
					}

					value = ( (Long) m_resultSet.elementAt(i)).doubleValue()
							- ( (Long) signalSet.elementAt(i)).doubleValue();
					histogramSet.addElement(new Long(Math.round(value)));
				}
				break;
		} //end of switch

		// The first non-null MACD value sets both max and min outright, and later values only
		// widen them; if every MACD entry is null, the bounds keep their earlier values.
		boolean minmaxFlag = true; //update max & min
		for (int i = 0; i < m_resultSet.size(); i++) {
			if (m_resultSet.elementAt(i) != null) {
				if (minmaxFlag == true) {
					minmaxFlag = false;
					max = ( (Long) m_resultSet.elementAt(i)).longValue();
					min = ( (Long) m_resultSet.elementAt(i)).longValue();
				} else {
					if (max < ( (Long) m_resultSet.elementAt(i)).longValue()) {
						setMax( ( (Long) m_resultSet.elementAt(i)).longValue());
					}
					if (min > ( (Long) m_resultSet.elementAt(i)).longValue()) {
						setMin( ( (Long) m_resultSet.elementAt(i)).longValue());
					}
				}
			}
		}

		// The signal and histogram values only widen the range, so all three series fit in one
		// scale.
		for (int i = 0; i < signalSet.size(); i++) {
			if (signalSet.elementAt(i) != null) {
				if (max < ( (Long) signalSet.elementAt(i)).longValue()) {
					setMax( ( (Long) signalSet.elementAt(i)).longValue());
				}
				if (min > ( (Long) signalSet.elementAt(i)).longValue()) {
					setMin( ( (Long) signalSet.elementAt(i)).longValue());
				}
			}
		}

		for (int i = 0; i < histogramSet.size(); i++) {
			if (histogramSet.elementAt(i) != null) {
				if (max < ( (Long) histogramSet.elementAt(i)).longValue()) {
					setMax( ( (Long) histogramSet.elementAt(i)).longValue());
				}
				if (min > ( (Long) histogramSet.elementAt(i)).longValue()) {
					setMin( ( (Long) histogramSet.elementAt(i)).longValue());
				}
			}
		}

		// Runs after max and min cover every series, since it works from the final bounds.
		computeMinMax();

	}

	public void printResult() {
		String tmpDir = System.getProperty("user.dir");
		String fsep = System.getProperty("file.separator");
		// The output goes to a text file in the working directory, named after the trimmed display
		// name.
		String outFile = tmpDir + fsep + getDisplayName().trim() + ".txt";

		try {
			Vector result = getResultSet();

			Vector result2 = getResultSet2();

			Vector result3 = getResultSet3();

			// Without a MACD series there is nothing to write, and no file is created.
			if (result == null) {

				return;
			}
			PrintWriter pw = new PrintWriter(new FileWriter(outFile));
			pw.println(getDisplayName().trim());
			// Writes one line per MACD index, showing only the non-null values; the signal and
			// histogram vectors are read at the same indexes.
			for (int i = 0; i < result.size(); i++) {
				pw.print("Element[" + i + "] = ");
				if (result.elementAt(i) != null) {
					pw.print(" result1:" + ( ( (Long) result.elementAt(i)).longValue()));
				}

				if (result2.elementAt(i) != null) {
					pw.print(", result2:"
							+ ( ( (Long) result2.elementAt(i)).longValue()));
				}

				if (result3.elementAt(i) != null) {
					pw.print(", result3:"
							+ ( ( (Long) result3.elementAt(i)).longValue()));
				}

				pw.println();
			}
			pw.flush();
			pw.close();
		} catch (java.lang.Exception e) {
			e.printStackTrace();
			System.out.println("Cannot open file - " + outFile);
		}
	}

}

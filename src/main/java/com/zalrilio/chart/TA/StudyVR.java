/*
 * Computes a range-ratio study. For each bar it divides a true-range style span, taken from that
 * bar's high and low and the next bar's close, by the high-low spread over a window of day bars.
 * The rounded percentage goes into m_resultSet, and its range into max and min. No drawing methods
 * are overridden, so drawing is left to ChartLineType.
 */
package com.zalrilio.chart.TA;

import java.awt.Color;
import java.util.Vector;

public class StudyVR extends ChartLineType {
	private Color vrColor;
	private long max=Long.MIN_VALUE, min=Long.MAX_VALUE;

	public StudyVR(StudyInterFace graphicsContext, DataSet dataSet, Vector params, Vector factors) {
		super(graphicsContext, dataSet, params, factors);
		setPriceGroup(false);
		setDisplayName("VR ");
		setEnlargeDecimal(2);
		setDecimals(2);
		setFixedDecimal(true);
		m_resultSet = new Vector();
	}
	
	public long getMax() {
		return max;
	}
	
	public void setMax(long v) {
		max = v;
	}
	
	public long getMin() {
		return min;
	}
	
	public void setMin(long v) {
		min = v;
	}

	public Color getVRColor() {
		return vrColor;
	}
	
	public void setVRColor(Color t) {
		vrColor = t;
	}
	
	public synchronized void compute() {
		m_resultSet = null;
		resetMinMax();
		DataSet dataSet = getDataSet();
		if (dataSet==null) return;
		Vector c = dataSet.getDataSet();
		if (c.isEmpty()) return;

		m_resultSet = new Vector();

		int day = 0;
		Vector param = getParams();
		if (param != null) {
			day = ((Integer)param.elementAt( 0 )).intValue();
			Color color = (Color) param.elementAt( 1 );
			setFgColor(color);
			setVRColor(color);
		}

		setLegend(getDisplayName() + " : " + day);
		// Needs more than day + 1 bars. For example, 10 bars with day 9 return here with an empty
		// result set.
		if ( c.size() == 0 || c.size()-day -1 <=0 ) return ;

		Vector resultSet = new Vector();
		resultSet.setSize(c.size()-day-1);

		int dataFormat = dataSet.getDataFormat();
		switch (dataFormat) {
			case FXTAConst.HLCV:
			case FXTAConst.OHLCV:
			case FXTAConst.CV:
				for ( int i=0; i<c.size()-day-1; i++ ) {
					BasicDataItem item1 = (BasicDataItem)c.elementAt(i+1);
					BasicDataItem item2 = (BasicDataItem)c.elementAt(i);
					if ( item2==null || item2.m_timeonly ||
					     item1==null || item1.m_timeonly) {
						resultSet.setElementAt(null, i);
					} else {
						long v_c = item1.m_close;
						long v_h = item2.m_high;
						long v_l = item2.m_low;
						long i_1 = Math.max( v_h - v_l, v_h - v_c );
						// The largest of high minus low, high minus next close, and next close
						// minus low. High 110, low 100 and next close 105 give 10.
						long i_2 = Math.max( i_1, v_c - v_l );

						// Calculate the max and min for the
						// variable period of days
						long i_3 = v_c;
						long i_4 = v_c;
						// The window covers bars i to i+day-1 and is seeded with the next close.
						// With day 2, high/low of 110/100 and 112/104 and a close of 105 give 112
						// minus 100 = 12.
						for ( int j=0; j<day; j++ ) {
							// missing and time-only bars have no range
							if ( c.elementAt(i+j)==null || ((BasicDataItem)c.elementAt(i+j)).m_timeonly )
								continue;
							if ( i_3 < ( (BasicDataItem)c.elementAt(i+j)).m_high ) {
								i_3 = ( (BasicDataItem)c.elementAt(i+j)).m_high;
							}
							if ( i_4 > ( (BasicDataItem)c.elementAt(i+j)).m_low ) {
								i_4 = ( (BasicDataItem)c.elementAt(i+j)).m_low;
							}
						}
						// 10 / 12 times 100 rounds to 83. A zero spread divides by zero in double
						// arithmetic: Math.round turns the resulting infinity into Long.MAX_VALUE
						// and a 0/0 NaN into 0.
						double f = ( double )i_2 / ( i_3 - i_4 );
						long d = Math.round(f*100.0);
						resultSet.setElementAt(new Long(d), i);
					}
				}
				// A null last entry returns without publishing, leaving m_resultSet empty and
				// skipping computeMinMax().
				if ( resultSet.elementAt(resultSet.size()-1)==null ) return;

				max = ( (Long)resultSet.elementAt(resultSet.size() - 1)).longValue();
				min = ( (Long)resultSet.elementAt(resultSet.size() - 1)).longValue();
				for (int i = 0; i < resultSet.size(); i++) {
					if (resultSet.elementAt(i) == null)
						continue;
					if (max < ( (Long)resultSet.elementAt(i)).longValue()) {
						setMax(((Long)resultSet.elementAt(i)).longValue());
					}
					if (min > ( (Long)resultSet.elementAt(i)).longValue()) {
						setMin(((Long)resultSet.elementAt(i)).longValue());
					}
				}
				m_resultSet = resultSet;
				break;
		}
		computeMinMax();
	}
}

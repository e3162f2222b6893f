/*
 * Computes an Average True Range line for price-bar data. compute() first derives one true-range
 * value for each pair of adjacent bars. It then averages those values over a moving window of the
 * configured length into m_resultSet, and computeMinMax scans the result. Only the four
 * high/low/close formats are accepted; any other format raises an Error.
 */
package com.zalrilio.chart.TA;

import java.awt.Color;
import java.util.Vector;

public class StudyATR extends ChartLineType {
	public StudyATR(StudyInterFace graphicsContext, DataSet dataSet, Vector params, Vector factors) {
		super(graphicsContext, dataSet, params, factors);

		setPriceGroup(false);
		setDisplayName("ATR");
	}

	public synchronized void compute() {
		m_resultSet = null;
		resetMinMax();

		DataSet D = getDataSet();
		if(null == D) {
			return;
		}
		Vector data = D.getDataSet();
		if(data.isEmpty())
			return;

		Vector tr = new Vector();
		Vector params = getParams();
		// Without params the window length stays 0; params supply the window length at index 0 and
		// the line colour at index 1.
		int days = 0;
		if(null != params) {
			this.setFgColor((Color)params.elementAt(1));
			days = ((Integer)params.elementAt(0)).intValue();
		}
		setLegend(getDisplayName() + " : " + days);

		// The legend is set before this check, so it is shown even when there are too few bars and
		// the result stays null.
		if(data.size() - days <= 0)
			return;
		m_resultSet = new Vector();
		// One slot per full window: with 10 bars and days = 3 there are 9 true ranges and 7
		// results, and the last result averages ranges 6 to 8.
		m_resultSet.setSize(data.size() - days);

		
		switch(D.getDataFormat()) {
			case FXTAConst.HLCV:
			case FXTAConst.OHLCV:
			case FXTAConst.OHLC:
			case FXTAConst.HLC:
				long next_close;
				long curr_high;
				long curr_low;
				long currTR;
				BasicDataItem nextData;
				BasicDataItem currData;
				// Each true range pairs the high and low of bar i with the close of bar i+1, so tr
				// holds one fewer entry than data.
				for(int i = 0; i < data.size() - 1; i++) { // -1 coz the last one has no TR to compute
					nextData = (BasicDataItem)data.elementAt(i + 1);
					currData = (BasicDataItem)data.elementAt(i);
					// A missing or time-only bar on either side makes that range null.
					if(null ==  nextData || true == nextData.m_timeonly || null == currData || true == currData.m_timeonly) {
						tr.addElement(null);
						continue;
					}

					next_close = nextData.m_close;
					curr_high = currData.m_high;
					curr_low = currData.m_low;

					currTR = Math.abs(curr_high - curr_low);
					long temp;
					temp = Math.abs(next_close - curr_high);
					currTR = Math.max(currTR, temp);
					temp = Math.abs(next_close - curr_low);
					currTR = Math.max(currTR, temp);
					tr.addElement(new Long(currTR * getTAEP()));
				}

				double sum;

				for(int i = 0; i < m_resultSet.size(); i++) {
					sum = 0;
					boolean isBlankData = false;
					// A null anywhere in the window makes that average null. Otherwise the sum is
					// divided as a double and truncated toward zero, so ranges 3, 4 and 4 give 3.
					for(int j = 0; j < days; j++) {
						if(null == tr.elementAt(i + j)) {
							isBlankData = true;
							break;
						}
						sum = sum + ((Long)tr.elementAt(i + j)).longValue();
					}
					if(false == isBlankData)
						m_resultSet.setElementAt(new Long((long)(sum / days)), i);
					else {
						m_resultSet.setElementAt(null, i);
					}
				}
				this.computeMinMax();
				break;

			default:
				throw new Error("ATR - Invalid data type for dataSet");
		} // end switch(D.getDataFormat())
	}
}

/*
 * Computes a BIAS line for price-bar formats: the whole-number percentage by which each close sits
 * above or below its simple moving average of the configured length. compute() collects closes,
 * averages them with Utility.computeSMA, and compares each close with the average at the same
 * index. Any other format raises an Error.
 */
package com.zalrilio.chart.TA;

import java.awt.Color;
import java.util.Vector;

public class StudyBIAS extends ChartLineType {
	public StudyBIAS(StudyInterFace graphicsContext, DataSet dataSet, Vector params, Vector factors) {
		super(graphicsContext, dataSet, params, factors);
		setPriceGroup(false);
		setDisplayName("BIAS ");
	
		// Results are whole percentages, so the decimals are fixed at zero.
		setDecimals(0);
		setFixedDecimal(true);
	}


	public synchronized void compute() {
		resetMinMax();

		DataSet D = getDataSet();
		if(null == D)
			return;

		Vector data;
		if(null == (data = D.getDataSet()))
			return;

		if(data.isEmpty())
			return;

		Vector params = getParams();
		int days = 0;
		if(null != params) {
			this.setFgColor((Color)params.elementAt(1));
			days = ((Integer)params.elementAt(0)).intValue();
		}
		setLegend(getDisplayName() + " : " + days);

		// The previous result set is replaced only here, after the early returns above.
		m_resultSet = new Vector();
		switch(D.getDataFormat()) {
			case FXTAConst.HLCV:
			case FXTAConst.OHLCV:
			case FXTAConst.OHLC:
			case FXTAConst.HLC:
				Vector sma = new Vector();
				// The last bar is left out, so sma holds one fewer entry than data; closes are
				// used unscaled.
				for(int i = 0; i < data.size() - 1; i++) {
					BasicDataItem currData;
					if(null == (currData = (BasicDataItem)data.elementAt(i)) || true == currData.m_timeonly) {
						sma.addElement(null);
						continue;
					}
					long x = currData.m_close;
					sma.addElement(new Long(x));
				}

				Vector SMA = Utility.computeSMA(sma, days);
				for(int i = 0; i < SMA.size(); i++) {
					if(SMA.elementAt(i) == null || sma.elementAt(i) == null) {
						m_resultSet.addElement(null);
						continue;
					}

					long smaX = ((Long)SMA.elementAt(i)).longValue();
					long lastPrice = ((Long)sma.elementAt(i)).longValue();
					// A close of 105 against an average of 100 gives 5; the cast truncates toward
					// zero, so -2.7 becomes -2.
					double d = (((double)lastPrice / smaX - 1) * 100) ;
					long x = (long)d;
					m_resultSet.addElement(new Long(x));
				}
				break;

			default:
				throw new Error("BIAS - Invalid data type for dataSet");
		} // end switch(D.getDataFormat()

		computeMinMax();
	}
}

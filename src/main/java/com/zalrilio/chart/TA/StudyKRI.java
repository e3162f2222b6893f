/*
 * Builds an indicator line giving, for each bar, how far a chosen series sits from its k-bar
 * moving average, in hundredths of a percent. compute() reads the period and colour from the
 * parameters and picks yield, open interest, a custom value or the close, depending on the data
 * format. It hands that series to Utility.computeSMA and compares each bar with the average at the
 * same index. Null or time-only bars stay null in the output.
 */
package com.zalrilio.chart.TA;

import java.awt.Color;
import java.util.Vector;

/**
 * Percentage deviation of the price from its simple moving average.
 */
public class StudyKRI extends ChartLineType {

  /**
   * Marks the line as outside the price group, with two fixed decimals to match the hundredths
   * scaling used in compute().
   */
  public StudyKRI(StudyInterFace graphicsContext, DataSet dataSet, Vector params, Vector factors) {
    super(graphicsContext, dataSet, params, factors);
    super.setPriceGroup(false);
    super.setDisplayName("KRI ");
    super.setDecimals(2);
    super.setFixedDecimal(true);
  }

  public synchronized void compute() {
    resetMinMax();
    int k = 0;
    int dataFormat;
    Vector modX = new Vector();
    Vector data;

    DataSet dataset = getDataSet();
    if (dataset == null)
      return;
    data = dataset.getDataSet();

    if (data.isEmpty() == true)
      return;

    Vector params = getParams();
    if (params != null) {
      // Parameter 0 is the period as an Integer and parameter 1 the line colour; with no
      // parameters the period stays 0.
      k = ((Integer) params.elementAt(0)).intValue();
      super.setFgColor((Color) params.elementAt(1));
    }

    super.setLegend(getDisplayName() + " : " + k);

	// Replaced before the size check, so an early return leaves an empty line rather than the
	// previous result.
	m_resultSet = new Vector();

    // With fewer bars than the period this returns with an empty result.
    if (data.size() < k)
      return;

    dataFormat = dataset.getDataFormat();

    switch (dataFormat) {
      case FXTAConst.YIELD:
        for (int i = 0; i < data.size(); i++) {
          BasicDataItem bItem = (BasicDataItem) data.elementAt(i);

          // Null and time-only bars become null placeholders, so modX keeps one entry per bar and
          // stays index-aligned with the data.
          if (bItem == null || bItem.m_timeonly == true) {
            modX.addElement(null);
          } else {
            long bData = bItem.m_yield;
            modX.addElement(new Long(bData));
          }
        }
        break;
      case FXTAConst.OI:
        for (int i = 0; i < data.size(); i++) {
          BasicDataItem bItem = (BasicDataItem) data.elementAt(i);

          if (bItem == null || bItem.m_timeonly == true) {
            modX.addElement(null);
          } else {
            long bData = bItem.m_openInterest;
            modX.addElement(new Long(bData));
          }
        }
        break;
      case FXTAConst.USER_DEFINED:
        for (int i = 0; i < data.size(); i++) {
          if (data.elementAt(i) == null)
            modX.addElement(null);
          else {
            long bData = ((CustomRecord) data.elementAt(i)).m_value;
            modX.addElement(new Long(bData));
          }
        }
        break;
      default:
        for (int i = 0; i < data.size(); i++) {
          BasicDataItem bItem = (BasicDataItem) data.elementAt(i);

          if (bItem == null || bItem.m_timeonly == true) {
            modX.addElement(null);
          } else {
            long bData = bItem.m_close;
            modX.addElement(new Long(bData));
          }
        }
    }

    Vector sma = Utility.computeSMA(modX, k);

    // Walks the averaged series and reads modX at the same index, so the two are treated as
    // aligned bar by bar; a null in either gives a null point.
    for (int i = 0; i < sma.size(); i++) {
      if (modX.elementAt(i) == null || sma.elementAt(i) == null)
          m_resultSet.addElement(null);
      else {
        long v1 = ((Long) modX.elementAt(i)).longValue();
        long v2 = ((Long) sma.elementAt(i)).longValue();
        // Percent with the 2 fixed decimals: 110 against an average of 100 gives 1000 (10.00), and
        // 95 gives -500. The cast truncates toward zero, so 10.909 becomes 1090.
        m_resultSet.addElement(new Long((long) (((v1 - v2) / (double) v2) * 10000.0)));
      }
    }

    // Runs only once the result is complete; the early returns above skip it.
    computeMinMax();
  }
}

/*
 * Builds a line from the close prices of bar-type data sets. For each bar it takes that close
 * minus the close timePeriod bars later, scaled by getTAEP(), and then the difference between
 * neighbouring changes. compute() stores that second series in m_resultSet and tracks its extremes
 * in the max and min fields, which are exposed with the colour through getters and setters. Data
 * formats other than the four bar layouts leave the result null.
 */
package com.zalrilio.chart.TA;

import java.awt.Color;
import java.util.Vector;

public class StudyKurtosis extends ChartLineType {

  /**
   * These start at opposite extremes so any real value replaces them; compute() reseeds both from
   * the last difference.
   */
  private long max = Long.MIN_VALUE;
  private long min = Long.MAX_VALUE;
  private Color kColor;

  public StudyKurtosis(StudyInterFace graphicsContext, DataSet dataSet, Vector params, Vector factors) {
    super(graphicsContext, dataSet, params, factors);
    super.setEnlargeDecimal(3);
    super.setDecimals(3);
    super.setFixedDecimal(true);
    super.setPriceGroup(false);
    super.setDisplayName("KURTOSIS ");
    m_resultSet = new Vector();
  }

  public Color getKColor() {
    return kColor;
  }

  public void setKColor(Color KC) {
    kColor = KC;
  }

  public long getMax() {
    return max;
  }

  public void setMax(long m) {
    max = m;
  }

  public long getMin() {
    return min;
  }

  public void setMin(long m) {
    min = m;
  }

  public synchronized void compute() {
    int timePeriod = 0;
    Vector modDataR1 = new Vector();
    Vector modDataP1 = new Vector();
    Vector data;

    // Cleared first, so every early return leaves no result line.
    m_resultSet = null;

    resetMinMax();

    DataSet dataset = getDataSet();
    if (dataset == null)
      return;

    data = dataset.getDataSet();

    if (data == null)
      return;

    if (data.isEmpty() == true)
      return;

    Vector params = getParams();
    if (params != null) {
      timePeriod = ((Integer) params.elementAt(0)).intValue();
      kColor = (Color) params.elementAt(1);
      super.setFgColor(kColor);
    }

    super.setLegend(getDisplayName() + " : " + timePeriod);

    // Needs more bars than the period; with 10 bars and a period of 10, nothing is built.
    if (data.size() - timePeriod <= 0)
      return;

    if (params != null)
      setKColor((Color) getParams().elementAt(1));

    int dataFormat = dataset.getDataFormat();

    switch (dataFormat) {
      case FXTAConst.HLCV:
      case FXTAConst.OHLCV:
      case FXTAConst.OHLC:
      case FXTAConst.HLC:

        // Scaled close-price change over the period
        for (int i = 0; i <= data.size() - timePeriod - 1; i++) {

          BasicDataItem bItem = (BasicDataItem) data.elementAt(i);
          BasicDataItem bItem2 = (BasicDataItem) data.elementAt(i + timePeriod);

          if (bItem == null || bItem.m_timeonly == true || bItem2 == null || bItem2.m_timeonly == true) {
            modDataP1.addElement(null);
          } else {
            long s1 = bItem.m_close - bItem2.m_close;

            long sDE = s1 * getTAEP();

            modDataP1.addElement(new Long(sDE));
          }
        }

        // Difference between neighbouring changes
        for (int j = 0; j <= data.size() - timePeriod - 1 - 1; j++) {
          if (modDataP1.elementAt(j) == null || modDataP1.elementAt(j + 1) == null) {
            modDataR1.addElement(null);
          } else {
            long s2 = ((Long) modDataP1.elementAt(j)).longValue();
            long s3 = ((Long) modDataP1.elementAt(j + 1)).longValue();
            long s4 = s2 - s3;

            modDataR1.addElement(new Long(s4));
          }
        }

        // An empty difference list or a null last entry ends compute() here, before
        // computeMinMax().
        if (modDataR1.isEmpty() || modDataR1.elementAt(modDataR1.size() - 1) == null)
          return;

        long k1 = ((Long) modDataR1.elementAt(modDataR1.size() - 1)).longValue();
        max = k1;
        min = k1;

        // Scans every entry except the last, which already seeded max and min, and skips nulls.
        for (int i = 0; i <= modDataR1.size() - 2; i++) {
          if (modDataR1.elementAt(i) != null) {
            k1 = ((Long) modDataR1.elementAt(i)).longValue();
            if (max < k1)
              setMax(k1);
            if (min > k1)
              setMin(k1);
          }
        }

        m_resultSet = modDataR1;

        break;
    }
    computeMinMax();
  }
}

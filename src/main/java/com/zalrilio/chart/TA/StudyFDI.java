/*
 * Computes a Fractal Dimension Index over sliding windows of closing prices and keeps the value
 * scaled by 1000, shown with three fixed decimals. For each start bar, compute() finds the high
 * and low close in the window and normalises each close to the 0..1 range. It sums a curve length
 * from those normalised values and turns that length into the index with logarithms. Its own
 * maxValue and minValue fields replace the inherited getMax/getMin. compute() fills them from the
 * whole result series before it swaps fdiValue into m_resultSet. Only HLCV, OHLCV, OHLC and HLC
 * formats produce values.
 */
package com.zalrilio.chart.TA;

import java.awt.Color;
import java.util.Vector;

/**
 * This class encapsulates the computation of a Fractal Dimension Index in
 * the Line Chart.
 * <P>
 *
 */
public class StudyFDI extends ChartLineType {
  /**
   * The fields start at the opposite extremes and are only filled when compute() finishes a
   * non-empty series whose last entry is not null.
   */
  private long maxValue = Long.MIN_VALUE;
  private long minValue = Long.MAX_VALUE;
  /**
   * Holds the colour read from params index 1 during compute(); it is not used for drawing here.
   */
  private Color fdiColor;

  public StudyFDI(StudyInterFace graphicsContext, DataSet dataSet, Vector params, Vector factors) {
    super(graphicsContext, dataSet, params, factors);

    this.setPriceGroup(false);
    this.setDisplayName("FDI ");

    this.setEnlargeDecimal(3);
    this.setDecimals(3);
    this.setFixedDecimal(true);

    // Starting with an empty vector means m_resultSet is never null, even when compute() returns
    // early.
    m_resultSet = new Vector();
  }

  /**
   * Returns the stored field rather than scanning a visible window, so the range covers the whole
   * series.
   */
  public long getMax() {
    return maxValue;
  }

  public void setMax(long max) {
    maxValue = max;
  }

  public long getMin() {
    return minValue;
  }

  public void setMin(long min) {
    minValue = min;
  }

  public Color getFDIColor() {
    return fdiColor;
  }

  public void setFDIColor(Color fdiColor) {
    this.fdiColor = fdiColor;
  }

  /**
   * Compute the data
   */
  public synchronized void compute() {
    this.resetMinMax();

    DataSet dataSet;
    if ((dataSet = getDataSet()) == null) {
      return;
    }

    Vector vDataSet;
    if ((vDataSet = dataSet.getDataSet()) == null) {
      return;
    } else if (vDataSet.isEmpty()) {
      return;
    }

    int period = 0;
    Vector params = this.getParams();
    if (params != null) {
      period = ( (Integer) params.elementAt(0)).intValue();
      this.setFgColor( (Color) params.elementAt(1));
    }

    this.setLegend(this.getDisplayName() + " : " + period);

    // This reads params again directly, without the null check used above.
    this.setFDIColor( (Color) this.getParams().elementAt(1));

    Vector fdiValue = new Vector();
    // ln 2 is added to ln(dv) in the formula below.
    double calLn2 = Math.log(2);
    double fdiDou;

    int format = dataSet.getDataFormat();
    switch (format) {
      case FXTAConst.HLCV:
      case FXTAConst.OHLCV:
      case FXTAConst.OHLC:
      case FXTAConst.HLC:

        // compute the fdi for each bar
        for (int i = 0; i < vDataSet.size() - period - 1; i++) {
          // The bound size-period-1 keeps every window i..i+period-1 inside vDataSet; for 10
          // records and period 3, i runs from 0 to 5.
          BasicDataItem basicDataItem = (BasicDataItem) vDataSet.elementAt(i);

          if (basicDataItem != null && basicDataItem.m_timeonly == false) {
            long maxlongVal;
            long minlongVal;
            // The close is multiplied by getTAEP() before the cast, so only the fractional part of
            // the product is lost.
            long longValue = (long) (basicDataItem.m_close * getTAEP());
            maxlongVal = longValue;
            minlongVal = longValue;

            // get max and min value for the whole period; a missing bar marks a gap
            boolean gap = false;
            // The scan starts at k=1 because the close at i has already seeded the high and low.
            for (int k = 1; k < period; k++) {
              basicDataItem = (BasicDataItem) vDataSet.elementAt(i + k);

              if (basicDataItem != null && basicDataItem.m_timeonly == false) {
                long periodValue = (long) (basicDataItem.m_close * getTAEP());
                if (maxlongVal < periodValue) {
                  maxlongVal = periodValue;
                }
                if (minlongVal > periodValue) {
                  minlongVal = periodValue;
                }
              }
              else {
                gap = true;
              }

            }

            // get the value of fdi
            double sum=0, xbar, dv=0, oldsum =0;
            // A gap skips the whole length calculation, so dv stays 0.
            for (int k = 0; !gap && k < period; k++) {
              longValue = (long) (((BasicDataItem) vDataSet.elementAt(i + k)).m_close * getTAEP());

              // A flat window maps every close to 0 instead of dividing by zero; dv is then
              // (period-1)/period.
              if(maxlongVal == minlongVal) { xbar = 0; }
              else  {  xbar = (double)(longValue-minlongVal)/(double)(maxlongVal-minlongVal); }

              sum = sum +  xbar;
              // Every step from k = 1 on adds to the curve length dv.
              if (k > 0) {
                // sum - oldsum is just this step's xbar, so each step adds sqrt(xbar squared +
                // 1/period squared).
                dv = dv + Math.sqrt(Math.pow(sum - oldsum, 2) + 1 / Math.pow(period, 2));
              }
              oldsum = sum;
            }

            // A zero dv, from a gap or a one-bar period, gives a null entry for this bar.
            if (dv > 0) {
              // Example: period 2 with closes 10 and 20 gives xbar 0 then 1, dv = sqrt(1.25) =
              // 1.118, and FDI = 1 + (0.1116 + 0.6931) / ln 4 = 1.5805.
              fdiDou = 1 + (Math.log(dv) + calLn2) / Math.log(2 * period);

              // Scaling by 1000 before rounding keeps three decimals, so 1.5805 is stored as 1580.
              long fdi = Math.round(fdiDou * 1000);
              fdiValue.addElement(new Long(fdi));
            }
            else {
              fdiValue.addElement(null);
            }
          }
          else {
            fdiValue.addElement(null);
          }
        }

        // If the newest entry is null, the method returns before m_resultSet is replaced or
        // computeMinMax() runs.
        if (fdiValue.isEmpty() || fdiValue.elementAt(fdiValue.size() - 1) == null)
          return;

        // The last entry seeds both extremes, so the scan below stops one entry short of the end.
        this.maxValue = ( (Long) fdiValue.elementAt(fdiValue.size() - 1)).longValue();
        this.minValue = ( (Long) fdiValue.elementAt(fdiValue.size() - 1)).longValue();

        // get the max and min value for the whole dataset
        for (int i = 0; i < fdiValue.size() - 1; i++) {
          if (fdiValue.elementAt(i) != null) {
            if (this.maxValue < ( (Long) fdiValue.elementAt(i)).longValue()) {
              this.setMax( ( (Long) fdiValue.elementAt(i)).longValue());
            }
            if (this.minValue > ( (Long) fdiValue.elementAt(i)).longValue()) {
              this.setMin( ( (Long) fdiValue.elementAt(i)).longValue());
            }
          }

        }

        // clear() empties the old vector before the new one replaces it, so any holder of the old
        // reference sees an empty series.
        m_resultSet.clear();
        m_resultSet = fdiValue;

        break;
      // For other formats m_resultSet keeps its previous content and only computeMinMax() runs.
      default:
        break;
    }

    this.computeMinMax();
  }

}

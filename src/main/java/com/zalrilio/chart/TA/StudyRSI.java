package com.zalrilio.chart.TA;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Vector;

/**
 * RSI study drawn in its own pane rather than the price group, with values held as longs scaled by
 * the enlarge value and shown with three fixed decimals.
 */
public class StudyRSI
    extends ChartLineType {
  public StudyRSI(StudyInterFace graphicsContext, DataSet dataSet, Vector params, Vector factors) {
    super(graphicsContext, dataSet, params, factors);
    setPriceGroup(false);
    setDisplayName("RSI ");
    setEnlargeDecimal(3);
    setDecimals(3);
    setFixedDecimal(true);
  }

  /**
   * Draws the lower-grid, upper-grid and 50 labels on the y-label bar. It draws nothing while
   * there is no result yet.
   */
  public void drawYLabel(Graphics g) {
    Vector INDICATOR = getResultSet();
    if (INDICATOR == null) {
      return; // safety mechanism
    }

    if (INDICATOR.isEmpty()) {
      return; // safety mechanism
    }

    Color oldColor = g.getColor();

    g.setColor(getLabelColor()); // set to label color

    Rectangle r1 = getGraphicsContext().getIndicatorChartPaneRect(this);
    Rectangle r0 = getChartRect(r1);
    // r2 is the chart rect moved down 1 px and made 5 px taller, so a level mapped right at the
    // bottom edge still passes the contains test.
    Rectangle r2 = new Rectangle(r0);
    r2.y++;
    r2.height = r2.height + 5;

    FontMetrics fm = g.getFontMetrics(getTextFont());
    long printValue = 0;
    String printStr = null;

    int pos_x0 = r1.x + r1.width,
        pos_x1 = pos_x0 + getYLabelBarWidth(),
        pos_y = 0;

    // The widest label width is used so that every label ends at the same right edge.
    int FOCUS_YLABEL_WIDTH = getMaxYLabelWidth(g, getDecimals());

    // draw the LowerGrid label
    printValue = getGraphicsContext().getTALowerGrid() * getEnlargeValue();

    // Grid levels are in plain RSI units and are scaled like the results. For example, a lower
    // grid of 30 with an enlarge value of 1000 maps at 30000.
    pos_y = mapYValue(r0, printValue);

    // A level that maps onto or beyond the pane edges falls back to the data minimum, so the label
    // still names a value that is on screen.
    if (pos_y <= r1.y || pos_y >= (r1.y + r1.height)) {
      printValue = getMin();
      pos_y = mapYValue(r0, printValue);
    }

    // Only the y coordinate is tested; r2.x + 1 is simply a point known to lie inside
    // horizontally.
    if (r2.contains(r2.x + 1, pos_y)) {
      g.drawLine(pos_x0, pos_y, pos_x1, pos_y);

      printStr = Utility.long2String(printValue, getDecimals());

      // Right-aligns the text against the bar, then moves it down by half of (ascent - descent) so
      // its middle sits on the tick line.
      g.drawString(printStr,
                   pos_x1 + getYLabelBarSeparator() + FOCUS_YLABEL_WIDTH -
                   fm.stringWidth(printStr),
                   pos_y + (fm.getAscent() - fm.getDescent()) / 2);
    }

    // draw the UpperGrid label
    printValue = getGraphicsContext().getTAUpperGrid() * getEnlargeValue();

    pos_y = mapYValue(r0, printValue);
    if (pos_y <= r1.y || pos_y >= (r1.y + r1.height)) {
      printValue = getMax();
      pos_y = mapYValue(r0, printValue);
    }

    if (r2.contains(r2.x + 1, pos_y)) {
      g.drawLine(pos_x0, pos_y, pos_x1, pos_y);

      printStr = Utility.long2String(printValue, getDecimals());

      g.drawString(printStr,
                   pos_x1 + getYLabelBarSeparator() + FOCUS_YLABEL_WIDTH -
                   fm.stringWidth(printStr),
                   pos_y + (fm.getAscent() - fm.getDescent()) / 2);
    }

    // draw the SuperGrid label
    printValue = 50L * getEnlargeValue();

    // The midline falls back to the midpoint of the data range when 50 is off the pane.
    pos_y = mapYValue(r0, printValue);
    if (pos_y <= r1.y || pos_y >= (r1.y + r1.height)) {
      printValue = (getMax() + getMin()) / 2;
      pos_y = mapYValue(r0, printValue);
    }

    if (r2.contains(r2.x + 1, pos_y)) {
      g.drawLine(pos_x0, pos_y, pos_x1, pos_y);

      printStr = Utility.long2String(printValue, getDecimals());

      g.drawString(printStr,
                   pos_x1 + getYLabelBarSeparator() + FOCUS_YLABEL_WIDTH -
                   fm.stringWidth(printStr),
                   pos_y + (fm.getAscent() - fm.getDescent()) / 2);
    }

    g.setColor(oldColor);
  }

  /**
   * Draws the upper, 50 and lower lines across the whole pane width. The fallbacks match
   * drawYLabel, so the lines and labels stay paired.
   */
  public void drawGrid(Graphics g) {
    Vector INDICATOR = getResultSet();
    if (INDICATOR == null) {
      return; // safety mechanism
    }

    if (INDICATOR.isEmpty()) {
      return; // safety mechanism
    }

    // get old color
    Color oldColor = g.getColor();

    g.setColor(getGridColor()); // set to indicator grid

    Rectangle r1 = getGraphicsContext().getIndicatorChartPaneRect(this);
    Rectangle r0 = getChartRect(r1);
    Rectangle r2 = new Rectangle(r0);
    r2.y++;
    r2.height = r2.height + 5;

    // draw the grid lines of different type
    int pos_x0 = r1.x,
        pos_x1 = r1.x + r1.width,
        pos_y;

    // draw the UpperGrid line
    long printValue = getGraphicsContext().getTAUpperGrid() * getEnlargeValue();

    pos_y = mapYValue(r0, printValue);
    if (pos_y <= r1.y || pos_y >= (r1.y + r1.height)) {
      printValue = getMax();
      pos_y = mapYValue(r0, printValue);
    }

    if (r2.contains(r2.x + 1, pos_y)) {
      g.drawLine(pos_x0, pos_y, pos_x1, pos_y);
    }

    // draw the SuperGrid line
    printValue = 50L * getEnlargeValue();

    pos_y = mapYValue(r0, printValue);
    if (pos_y <= r1.y || pos_y >= (r1.y + r1.height)) {
      printValue = (getMax() + getMin()) / 2;
      pos_y = mapYValue(r0, printValue);
    }

    if (r2.contains(r2.x + 1, pos_y)) {
      g.drawLine(pos_x0, pos_y, pos_x1, pos_y);
    }

    // draw the LowerGrid line
    printValue = getGraphicsContext().getTALowerGrid() * getEnlargeValue();

    pos_y = mapYValue(r0, printValue);
    if (pos_y <= r1.y || pos_y >= (r1.y + r1.height)) {
      printValue = getMin();
      pos_y = mapYValue(r0, printValue);
    }

    if (r2.contains(r2.x + 1, pos_y)) {
      g.drawLine(pos_x0, pos_y, pos_x1, pos_y);
    }

    // recover original color
    g.setColor(oldColor);
  }

  /**
   * Rebuilds m_resultSet from the data set. Every early return leaves it null, with min/max reset.
   */
  public synchronized void compute() {
    m_resultSet = null;
    resetMinMax();

    DataSet ds = getDataSet();
    if (ds == null) {
      return; // safety mechanism
    }

    Vector dataSet;
    if ((dataSet = ds.getDataSet()).isEmpty()) {
      return; // safety mechanism
    }

    // params holds the period at index 0 and the color at index 1. If params is null the period
    // stays 0.
    int period = 0;
    Vector params = getParams();
    if (params != null) {
      setFgColor( (Color) params.elementAt(1));
      period = ( (Integer) params.elementAt(0)).intValue();
    }
    setLegend(getDisplayName() + " : " + period);
    if (params != null)
      setFgColor( (Color) getParams().elementAt(1));

    // Period differences need a period of one or more and at least period + 1 items.
    if (dataSet.size() == 0 || dataSet.size() <= period || period < 1) {
      return; // safety mechanism
    }

    /* do real data calculation */
    // calculation start here! - begins
    int normal = 1;
    double rs, rsi, avgPrevUp = 0, avgPrevDown = 0,
        avgUp = 0, avgDown = 0, U, D;

    // create new m_resultSet here
    m_resultSet = new Vector();

    switch (ds.getDataFormat()) {
      default:

        // create TempVector for U/D series
        Vector up = new Vector(), down = new Vector();

        // calculate U/D series here before smoothing them out
        for (int i = 0; i < (dataSet.size() - 1); i++) {
          // Each step compares item i with item i + 1, so the U/D series have one entry fewer than
          // dataSet.
          BasicDataItem cur = (BasicDataItem) dataSet.elementAt(i), prev = (
              BasicDataItem) dataSet.elementAt(i + 1);

          // A null or time-only item on either side gives a null gap in both series, keeping their
          // indices aligned with dataSet.
          if (cur == null || cur.m_timeonly || prev == null ||
              prev.m_timeonly) {
            up.addElement(null);
            down.addElement(null);
          }
          else {
            U = Math.max( (double) cur.m_close - prev.m_close, 0);

            D = Math.max( (double) prev.m_close - cur.m_close, 0);
            up.addElement(new Long(Math.round(U)));
            down.addElement(new Long(Math.round(D)));
          }
        }

        // smoothing out Up and Down series using SMA method
        Vector LocalUp = Utility.
            computeSMA(up, period, true);
        // computeSMA yields Double elements; the MEMA branches below get Long elements instead.
        Vector LocalDown = Utility.
            computeSMA(down, period, true);

        // smoothing out RSI series back enlarging onto m_resultSet
        for (int i = LocalUp.size() - 1; i >= 0; i--) {
          // calculate the rsi values normally
          if (LocalUp.elementAt(i) != null &&
              LocalDown.elementAt(i) != null && up.elementAt(i) != null &&
              down.elementAt(i) != null) {
            // Walking from the highest index down, the first fully valid point is seeded from the
            // SMA values.
            if (normal == 1) {
              normal = 0;
              rs = ( (Double) LocalUp.elementAt(i)).doubleValue() /
                  ( (Double) LocalDown.elementAt(i)).doubleValue();
              avgPrevUp = ( (Double) LocalUp.elementAt(i)).doubleValue();
              avgPrevDown = ( (Double) LocalDown.elementAt(i)).doubleValue();
            }
            else {
              // After the seed, each average is smoothed with the previous one. For example, with
              // period 14, a previous average of 10 and U = 24, the new average is (10*13 + 24) /
              // 14 = 11.
              avgUp = (
                  ( (avgPrevUp * (period - 1)) + ( (Long) up.elementAt(i)).
                   doubleValue()) / period);
              avgDown = (
                  ( (avgPrevDown * (period - 1)) +
                   ( (Long) down.elementAt(i)).doubleValue()) / period);
              rs = avgUp / avgDown;
              avgPrevUp = avgUp;
              avgPrevDown = avgDown;
            }
            // For example, rs = 3 gives 75. A zero down average makes rs infinite in double math,
            // which gives 100. Both averages zero give the neutral 50.
            if (Double.isNaN(rs)) rs = 1;
            rsi = 100 - (100 / (1 + rs));
            rsi = rsi * getEnlargeValue();

            // Inserting at index 0 while walking backwards keeps result index i matched to index i
            // of the U/D series.
            m_resultSet.insertElementAt(new Long(Math.round(rsi)), 0);

          }
          else {
            m_resultSet.insertElementAt(null, 0);
          }
        }
        // calculation end here! - ends
        break;
      // Yield data uses MEMA smoothing and the share form of RSI instead of the default
      // close-based path.
      case FXTAConst.YIELD: // yield

        // create TempVector for U/D series
        Vector upYield = new Vector(), downYield = new Vector();

        // calculate U/D series here before smoothing them out
        for (int i = 0; i < (dataSet.size() - 1); i++) {
          BasicDataItem curYield = (BasicDataItem) dataSet.elementAt(i),
              prevYield = (
              BasicDataItem) dataSet.elementAt(i + 1);

          if (curYield == null || curYield.m_timeonly || prevYield == null ||
              prevYield.m_timeonly) {
            upYield.addElement(null);
            downYield.addElement(null);
          }
          else {
            U = Math.max( (double) curYield.m_yield - prevYield.m_yield, 0);

            D = Math.max( (double) prevYield.m_yield - curYield.m_yield, 0);
            // The (long) cast truncates toward zero, whereas the default branch rounds.
            upYield.addElement(new Long( (long) U));
            downYield.addElement(new Long( (long) D));
          }
        }

        // smoothing out Up and Down series using EMA method
        Vector LocalYieldUp = Utility.
            computeMEMA(upYield, period);
        Vector LocalYieldDown = Utility.
            computeMEMA(downYield, period);

        // smoothing out RSI series back enlarging onto m_resultSet
        for (int i = 0; i < LocalYieldUp.size(); i++) {
          // calculate the rsi values normally
          if (LocalYieldUp.elementAt(i) != null &&
              LocalYieldDown.elementAt(i) != null) {
            // When both averages are 0, the division below would be 0/0, so the fixed value 50,
            // scaled like the others, is stored instead.
            if ( ( (Long) LocalYieldUp.elementAt(i)).doubleValue() == 0.0 &&
                ( (Long) LocalYieldDown.elementAt(i)).doubleValue() == 0.0) {
              m_resultSet.addElement(new Long(50L * getEnlargeValue()));
            }
            else {
              // 100*U/(U+D) equals 100 - 100/(1 + U/D). For example, U = 2 and D = 1 give 66.67
              // before scaling.
              rs = (100 * ( (Long) LocalYieldUp.elementAt(i)).doubleValue()) /
                  ( ( (Long) LocalYieldUp.elementAt(i)).doubleValue() +
                   ( (Long) LocalYieldDown.elementAt(i)).doubleValue());
              rsi = rs * getEnlargeValue();

              m_resultSet.addElement(new Long( (long) rsi));
            }
          }
          else {
            m_resultSet.addElement(null);
          }
        }
        // calculation end here! - ends
        break;
      // Same method as the yield case, applied to open interest.
      case FXTAConst.OI: // open interest

        // create TempVector for U/D series
        Vector upInterest = new Vector(), downInterest = new Vector();

        // calculate U/D series here before smoothing them out
        for (int i = 0; i < (dataSet.size() - 1); i++) {
          BasicDataItem curInterest = (BasicDataItem) dataSet.elementAt(i),
              prevInterest = (
              BasicDataItem) dataSet.elementAt(i + 1);

          if (curInterest == null || curInterest.m_timeonly ||
              prevInterest == null ||
              prevInterest.m_timeonly) {
            upInterest.addElement(null);
            downInterest.addElement(null);
          }
          else {
            U = Math.max( (double) curInterest.m_openInterest -
                         prevInterest.m_openInterest, 0);

            D = Math.max( (double) prevInterest.m_openInterest -
                         curInterest.m_openInterest, 0);
            upInterest.addElement(new Long( (long) U));
            downInterest.addElement(new Long( (long) D));
          }
        }

        // smoothing out Up and Down series using EMA method
        Vector LocalInterestUp = Utility.
            computeMEMA(upInterest, period);
        Vector LocalInterestDown = Utility.
            computeMEMA(downInterest, period);

        // smoothing out RSI series back enlarging onto m_resultSet
        for (int i = 0; i < LocalInterestUp.size(); i++) {
          // calculate the rsi values normally
          if (LocalInterestUp.elementAt(i) != null &&
              LocalInterestDown.elementAt(i) != null) {
            if ( ( (Long) LocalInterestUp.elementAt(i)).doubleValue() == 0.0 &&
                ( (Long) LocalInterestDown.elementAt(i)).doubleValue() == 0.0) {
              m_resultSet.addElement(new Long(50L * getEnlargeValue()));
            }
            else {
              rs = (100 * ( (Long) LocalInterestUp.elementAt(i)).doubleValue()) /
                  ( ( (Long) LocalInterestUp.elementAt(i)).doubleValue() +
                   ( (Long) LocalInterestDown.elementAt(i)).doubleValue());
              rsi = rs * getEnlargeValue();

              m_resultSet.addElement(new Long( (long) rsi));
            }
          }
          else {
            m_resultSet.addElement(null);
          }
        }
        // calculation end here! - ends
        break;
      // Custom records carry only m_value and have no time-only flag, so only nulls create gaps.
      case FXTAConst.USER_DEFINED: // custom records

        // create TempVector for U/D series
        Vector upCustom = new Vector(), downCustom = new Vector();

        // calculate U/D series here before smoothing them out
        for (int i = 0; i < (dataSet.size() - 1); i++) {
          if (dataSet.elementAt(i) == null || dataSet.elementAt(i + 1) == null) {
            upCustom.addElement(null);
            downCustom.addElement(null);
          }
          else {
            U = Math.max( (double) ( (CustomRecord) dataSet.elementAt(i)).
                         m_value -
                         ( (CustomRecord) dataSet.elementAt(i + 1)).m_value,
                         0);

            D = Math.max( (double) ( (CustomRecord) dataSet.elementAt(i + 1)).
                         m_value -
                         ( (CustomRecord) dataSet.elementAt(i)).m_value, 0);
            upCustom.addElement(new Long( (long) U));
            downCustom.addElement(new Long( (long) D));
          }
        }

        // smoothing out Up and Down series using EMA method
        Vector LocalCustomUp = Utility.
            computeMEMA(upCustom, period);
        Vector LocalCustomDown = Utility.
            computeMEMA(downCustom, period);

        // smoothing out RSI series back enlarging onto m_resultSet
        for (int i = 0; i < LocalCustomUp.size(); i++) {
          // calculate the rsi values normally
          if (LocalCustomUp.elementAt(i) != null &&
              LocalCustomDown.elementAt(i) != null) {
            if ( ( (Long) LocalCustomUp.elementAt(i)).doubleValue() == 0.0 &&
                ( (Long) LocalCustomDown.elementAt(i)).doubleValue() == 0.0) {
              m_resultSet.addElement(new Long(50L * getEnlargeValue()));
            }
            else {
              rs = (100 * ( (Long) LocalCustomUp.elementAt(i)).doubleValue()) /
                  ( ( (Long) LocalCustomUp.elementAt(i)).doubleValue() +
                   ( (Long) LocalCustomDown.elementAt(i)).doubleValue());
              rsi = rs * getEnlargeValue();

              m_resultSet.addElement(new Long( (long) rsi));
            }
          }
          else {
            m_resultSet.addElement(null);
          }
        }
        // calculation end here! - ends
        break;
    }

    // Min/max are taken only after the full result exists; the early returns skip this.
    computeMinMax();
  }
};

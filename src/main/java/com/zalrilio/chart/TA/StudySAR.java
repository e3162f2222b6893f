/*
 * Computes a stop-and-reverse series from the high and low of each price bar and plots it as small
 * dots. compute walks the bars from the last index down to zero, carrying trend, extreme point,
 * acceleration factor and previous SAR from bar to bar, and prepends one scaled long per bar into
 * m_resultSet before computeMinMax sets the value range. drawChart then reads that vector by index
 * over the visible span and maps each value to screen coordinates. The two acceleration fields are
 * shared state: once factors are supplied, the new values stay for later calls.
 */
package com.zalrilio.chart.TA;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Vector;

public class StudySAR
    extends ChartLineType {
  /**
   * Added to the acceleration factor at each new extreme, and the value it resets to when the
   * trend flips; with the defaults it climbs 0.02, 0.04, 0.06 and so on.
   */
  private double accelerationStep = 0.02;
  /**
   * Cap on the acceleration factor; with the default step it is reached after nine increases,
   * since 0.02 + 9 × 0.02 = 0.2.
   */
  private double maxAcceleration = 0.2;

  public StudySAR(StudyInterFace graphicsContext, DataSet dataSet, Vector params, Vector factors) {
    super(graphicsContext, dataSet, params, factors);
    setPriceGroup(true);
    setDisplayName("SAR");
  }

  public void drawChart(Graphics g) {
    Vector INDICATOR = getResultSet();
    if (INDICATOR == null) {
      return; // safety mechanism
    }

    if (INDICATOR.isEmpty()) {
      return; // safety mechanism
    }

    // A single value is not drawn, because the loop below skips the first non-null point and would
    // leave nothing to show.
    if (INDICATOR.size() == 1) {
      return; // safety mechanism
    }

    Color oldColor = g.getColor();

    g.setColor(getFgColor());

    Rectangle r0 = getChartRect(getGraphicsContext().getIndicatorChartPaneRect(this));
    int startPerOfX = getGraphicsContext().getStartIndex(), // x0
        endPerOfX = getGraphicsContext().getEndIndex(), // x1
        pos_x, pos_y,
        i;
    long printValue = 0;
    boolean first = true;

    // The loop stops at getRealEndIndex, while endPerOfX is still used for the x mapping.
    for (i = startPerOfX; i <= getRealEndIndex(); i++) {
      if(INDICATOR.elementAt(i) != null)
      {
        printValue = ( (Long) INDICATOR.elementAt(i)).longValue();

        pos_x = mapXValue(i, r0, startPerOfX, endPerOfX);
        pos_y = mapYValue(r0, printValue);

        // the first non-null point is skipped
        if (first) {
          first = false;
        }
        else {
          // Each point is a 1 by 1 rectangle one pixel above the mapped y, so the series appears
          // as dots rather than a joined line.
          g.drawRect(pos_x, pos_y - 1, 1, 1);
        }
      }

    }

    g.setColor(oldColor);
  }

  /* SAR calculation subroutine */
  public synchronized void compute() {
    // Clearing the result first means any early return below leaves it null, and drawChart then
    // draws nothing.
    m_resultSet = null;
    resetMinMax();

    DataSet ds = getDataSet();
    if (ds == null) {
      return; // safety mechanism
    }

    Vector dataSet;
    if ( (dataSet = ds.getDataSet()) == null) {
      return; // safety mechanism
    }

    if (dataSet.isEmpty()) {
      return; // safety mechanism
    }

    // Factor 0 is the step and factor 1 the cap, both read as Double.
    if (getFactors() != null) {
      accelerationStep = ( (Double) getFactors().elementAt(0)).doubleValue();
      maxAcceleration = ( (Double) getFactors().elementAt(1)).doubleValue();
    }

    Vector params = getParams();
    if (params != null) {
      setFgColor( (Color) params.elementAt(0));
    }
    setLegend(getDisplayName());

    /* do real data calculation */
    // calculation start here! - begins
    m_resultSet = new Vector();
    int initDone = -1,
        dataFormat = ds.getDataFormat();

    /* local variable */
    int trend = 1; // =1 UpTrending, =2 DownTrending
    double high = -1,
        low = -1,
        prevHigh = -1,
        prevLow = -1,
        accFactor = accelerationStep,
        extremePoint = -1,
        prevExtremePoint = -1, SAR = -1, prevSAR = -1;

    switch (dataFormat) {
      case FXTAConst.HLCV:
      case FXTAConst.OHLCV:
      case FXTAConst.OHLC:
      case FXTAConst.HLC:
        // create new SAR series for display
        for (int i = dataSet.size() - 1; i >= 0; i--) {

          BasicDataItem OHLC = (BasicDataItem) dataSet.elementAt(i);
          // Missing or time-only bars add a null placeholder and leave the carried state
          // unchanged, so the calculation resumes across gaps.
          if ( (OHLC == null) || (OHLC.m_timeonly)) {
            m_resultSet.insertElementAt(null, 0);
            continue;
          }

          // calculation begin here
          if (initDone == -1) {
            // The first usable bar only seeds an up trend with SAR at its low and the extreme at
            // its high; it adds no element, so each later bar stores the SAR computed on the bar
            // before it, scaled by getTAEP and rounded.
            initDone = 1;
            high = OHLC.m_high;
            low = OHLC.m_low;
            prevHigh = high;
            prevLow = low;
            extremePoint = high;
            prevExtremePoint = extremePoint;
            SAR = low;
            prevSAR = SAR;
          }
          else {
            prevSAR = SAR;
            m_resultSet.insertElementAt(new Long(Math.round(prevSAR * getTAEP())), 0);

            high = OHLC.m_high;
            low = OHLC.m_low;

            if (trend == 1) { // UpTrending
              // On a flip the new SAR starts from the old extreme point, moved by the reset factor
              // toward this low, but is never below the highs of this and the previous bar.
              if (low < prevSAR) { // Change Trending
                trend = 2;
                extremePoint = low;
                accFactor = accelerationStep; // reset
                SAR = Math.max(Math.max(high, prevHigh),
                               prevExtremePoint + accFactor * (extremePoint -
                    prevExtremePoint));
              }
              else { // Remain in UpTrending
                trend = 1;
                if (high > prevExtremePoint) {
                  extremePoint = high;
                  accFactor = Math.min(accFactor + accelerationStep,
                                       maxAcceleration);
                }
                else {
                  extremePoint = prevExtremePoint;
                }
                // Example: prevSAR 10, extreme 12 and accFactor 0.04 give 10.08; with low 10.5 and
                // prevLow 10.3 the minimum keeps 10.08, so the SAR never sits above either of the
                // last two lows.
                SAR = Math.min(Math.min(low, prevLow),
                               prevSAR + accFactor * (extremePoint - prevSAR)); // SAR(n+1) based on SAR(n)
              }
            }
            else if (trend == 2) { // DownTrending
              // Mirror of the up-trend flip, with the SAR held at or below the two latest lows.
              if (high > prevSAR) { // Change Trending
                trend = 1;
                extremePoint = high;
                accFactor = accelerationStep; // reset
                SAR = Math.min(Math.min(low, prevLow),
                               prevExtremePoint + accFactor * (extremePoint -
                    prevExtremePoint));
              }
              else { // Remain in DownTrending
                trend = 2;
                if (low < prevExtremePoint) {
                  extremePoint = low;
                  accFactor = Math.min(accFactor + accelerationStep,
                                       maxAcceleration);
                }
                else {
                  extremePoint = prevExtremePoint;
                }
                SAR = Math.max(Math.max(high, prevHigh),
                               prevSAR + accFactor * (extremePoint - prevSAR)); // SAR(n+1) based on SAR(n)
              }
            }

            prevExtremePoint = extremePoint;
            prevHigh = high;
            prevLow = low;
          } // calculation end here
        }
        break;
      default:
        // Only the four high/low formats are handled; any other format raises an Error, leaving
        // m_resultSet empty and computeMinMax skipped.
        throw new Error("SAR - Invalid data type for dataSet");
    }
    // calculation end here! - ends
    computeMinMax();
  }
};

/*
 * Checks the studies from MACD to ZZ by adding each one through addCanvasTA and comparing its
 * newest result, read with first or at, against the same formula worked out here from the raw bar
 * arrays. The expected values copy each study's integer handling: where it rounds, where it
 * truncates, and the factors of 10, 1000 or 10000 it scales by. The tests share the charts opened
 * once by open(150); the spread and pivot tests build their own chart and dispose of it in a
 * finally block. The last test passes every study to assertDrawnAndRemoved.
 */
package com.zalrilio.chart.TA;

import static com.zalrilio.chart.TA.Series.*;
import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Rectangle;
import java.util.Calendar;
import java.util.Vector;
import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Test;

/** Studies MACD to ZZ, added through addCanvasTA and checked against a direct calculation. */
public class StudiesMToZTest extends StudyTests {
  @BeforeClass
  public static void open() {
    open(150);
  }

  @Test
  public void macdSignalAndHistogram() {
    // The cast to StudyMACD gives access to the signal in result set 2 and the histogram in result
    // set 3.
    StudyMACD s = (StudyMACD) w.add(TA, () -> w.chart.addCanvasTA(FXTAChart.MACDTool, 12, C, 26, C, 9, C));
    // w.c is scaled by 10 and rounded before both EMAs, and each MACD value is rounded, so the
    // 9-period signal works on the same integers.
    double[] c10 = round(scaled(w.c, 10)), e12 = ema(c10, 12), e26 = ema(c10, 26), macd = new double[w.n];
    for (int i = 0; i < w.n; i++) macd[i] = Math.round(e12[i] - e26[i]);
    long signal = Math.round(ema(macd, 9)[0]);
    assertEquals((long) macd[0], first(s));
    assertEquals(signal, at(Charts.edt(s::getResultSet2), 0));
    // The histogram is the rounded MACD less the rounded signal, so no further rounding is needed.
    assertEquals((long) macd[0] - signal, at(Charts.edt(s::getResultSet3), 0));
  }

  @Test
  public void massIndexSumsTheRatioOfAveragedRanges() {
    Study s = w.add(TA, () -> w.chart.addCanvasTA(FXTAChart.MITool, 25, C));
    double[] range = new double[w.n];
    for (int i = 0; i < w.n; i++) range[i] = w.h[i] - w.l[i];
    double[] e1 = ema(range, 9), e2 = ema(e1, 9);
    double sum = 0;
    // Sums the ratio of the single to the double 9-period EMA over the 25 lowest indexes and keeps
    // three decimals; ratios of exactly 1.0 would give 25 and an expected 25000.
    for (int j = 0; j < 25; j++) sum += e1[j] / e2[j];
    assertEquals(Math.round(sum * 1000), first(s));
  }

  @Test
  public void momentumIsTheChangeOverItsPeriod() {
    Study s = w.add(TA, () -> w.chart.addCanvasTA(FXTAChart.MOMTool, 10, C));
    // The cast truncates toward zero rather than rounding.
    assertEquals((long) (w.c[0] - w.c[10]), first(s));
  }

  @Test
  public void rmiComparesWithTheCloseItsGapBefore() {
    Study s = w.add(TA, () -> w.chart.addCanvasTA(FXTAChart.RMITool, 14, C, 5, C));
    // The arrays stop 14 short of the end, so i + 5 never goes past the array.
    double[] up = new double[w.n - 14], dn = new double[w.n - 14];
    for (int i = 0; i < up.length; i++) {
      up[i] = Math.max(w.c[i] - w.c[i + 5], 0);
      dn[i] = Math.max(w.c[i + 5] - w.c[i], 0);
    }
    // Both averages are rounded before the ratio is taken; u = 30 and d = 10 give 10000 * 30 / 40
    // = 7500.
    double u = Math.round(wilder(up, 14)[0]), d = Math.round(wilder(dn, 14)[0]);
    assertEquals((long) (10000 * u / (u + d)), first(s));
  }

  @Test
  public void rocIsThePercentChangeWithFourDecimals() {
    Study s = w.add(TA, () -> w.chart.addCanvasTA(FXTAChart.PROCTool, 12, C));
    // The factor 10000 keeps four decimals of the percent; a move from 100 at index 12 to 101 at
    // index 0 gives 1 % and so 10000.
    assertEquals(Math.round(100 * (w.c[0] - w.c[12]) / w.c[12] * 10000), first(s));
  }

  /** Wilder's RSI seeded with plain averages at the oldest bar, as RSI and SRSI compute it. */
  private static double[] rsi(int period) {
    // Each entry is the gain or loss against the next higher index, so both arrays are one shorter
    // than the series.
    double[] up = new double[w.n - 1], dn = new double[w.n - 1];
    for (int i = 0; i < up.length; i++) {
      up[i] = Math.max(w.c[i] - w.c[i + 1], 0);
      dn[i] = Math.max(w.c[i + 1] - w.c[i], 0);
    }
    // last is the highest index at which a full period still fits; the seed is the plain mean over
    // that window.
    int last = up.length - period;
    double[] rsi = new double[last + 1];
    double au = mean(up, last, period), ad = mean(dn, last, period);
    // Walks toward index 0 and applies Wilder's smoothing at every index after the seed; with
    // period 14, au = 2 and up = 16, the new au is (2 * 13 + 16) / 14 = 3.
    for (int i = last; i >= 0; i--) {
      if (i < last) {
        au = (au * (period - 1) + up[i]) / period;
        ad = (ad * (period - 1) + dn[i]) / period;
      }
      // Keeps three decimals; an ad of 0 gives 100000, and au and ad both 0 give NaN, which
      // Math.round turns into 0.
      rsi[i] = Math.round((100 - 100 / (1 + au / ad)) * 1000);
    }
    return rsi;
  }

  @Test
  public void rsiIsWildersRelativeStrength() {
    Study s = w.add(TA, () -> w.chart.addCanvasTA(FXTAChart.RSITool, 14, C));
    assertEquals((long) rsi(14)[0], first(s));
  }

  @Test
  public void sarTrailsARisingMarketAndTakesItsSteps() {
    double[] expected = new double[2];
    double[][] steps = {{0.02, 0.2}, {0.05, 0.5}};
    for (int k = 0; k < 2; k++) {
      // Starts at the highest index with the extreme point at its h, the SAR at its l and the
      // factor at one step.
      double step = steps[k][0], acc = step, ep = r.h[r.n - 1], sar = r.l[r.n - 1];
      // Treats the whole run as rising: the extreme point takes each newer h, the factor grows by
      // one step up to the cap, and the SAR may not go above the lows of this bar and the one
      // before. The loop stops before index 0, so the value checked is the one carried forward
      // from index 1.
      for (int i = r.n - 2; i > 0; i--) {
        ep = r.h[i];
        acc = Math.min(acc + step, steps[k][1]);
        sar = Math.min(Math.min(r.l[i], r.l[i + 1]), sar + acc * (ep - sar));
      }
      expected[k] = Math.round(sar * 10);
    }
    // The plain call passes no steps, so its defaults must match the first pair, 0.02 and 0.2.
    Study plain = r.add(P, () -> r.chart.addCanvasTA(FXTAChart.SARTool, C));
    Study fast = r.add(P, () -> r.chart.addCanvasTA(FXTAChart.SARTool, C, 0.05, 0.5));
    assertEquals((long) expected[0], first(plain));
    assertEquals((long) expected[1], first(fast));
    // In a rising market the SAR stays below the newest low.
    assertTrue(first(plain) < r.l[0] * 10);
  }

  @Test
  public void sdIsTheDeviationTimesItsFactor() {
    Study s = w.add(TA, () -> w.chart.addCanvasTA(FXTAChart.SDTool, 20, 2, C));
    double[] c10 = scaled(w.c, 10);
    // Only the mean is rounded; the deviations use the unrounded scaled values, and the result is
    // twice the population deviation over 20.
    double mean = Math.round(mean(c10, 0, 20)), sum = 0;
    for (int j = 0; j < 20; j++) sum += (c10[j] - mean) * (c10[j] - mean);
    assertEquals(Math.round(2 * Math.sqrt(sum / 20)), first(s));
  }

  @Test
  public void smaAveragesTheCloses() {
    Study s = w.add(P, () -> w.chart.addCanvasTA(FXTAChart.SMATool, 10, C));
    // Here the mean is scaled by 10 before it is rounded.
    assertEquals(Math.round(mean(w.c, 0, 10) * 10), first(s));
  }

  @Test
  public void stochasticRsiPlacesTheRsiInItsRange() {
    Study s = w.add(TA, () -> w.chart.addCanvasTA(FXTAChart.SRSITool, 14, C, 14, C, 3));
    double[] rsi = rsi(14);
    // Index 0 is placed within the range of the 14 lowest RSI values; an RSI of 60 between 40 and
    // 80 gives 0.5 and so 500.
    double hi = max(rsi, 0, 14), lo = min(rsi, 0, 14);
    assertEquals(Math.round((rsi[0] - lo) / (hi - lo) * 1000), first(s));
  }

  @Test
  public void slowStochasticSmoothsTwice() {
    Study s = w.add(TA, () -> w.chart.addCanvasTA(FXTAChart.SKDTool, 14, C, 3, C, 3));
    // k has one entry for each index with 14 bars of history, and slow, as a 3-index mean of k,
    // has two fewer.
    double[] k = new double[w.n - 13], slow = new double[k.length - 2];
    for (int i = 0; i < k.length; i++)
      k[i] = Math.round((w.c[i] - min(w.l, i, 14)) / (max(w.h, i, 14) - min(w.l, i, 14)) * 100 * 1000);
    for (int i = 0; i < slow.length; i++) slow[i] = Math.round(mean(k, i, 3));
    assertEquals((long) slow[0], first(s));
    // The signal in result set 2 is the 3-index mean of slow, rounded.
    assertEquals(Math.round(mean(slow, 0, 3)), at(Charts.edt(((StudySSTO) s)::getResultSet2), 0));
  }

  @Test
  public void tsiIsTheDoubleSmoothedMomentumOverItsSize() {
    Study s = w.add(TA, () -> w.chart.addCanvasTA(FXTAChart.TSITool, 25, C, 13, C, 7));
    double[] m = new double[w.n - 1], a = new double[w.n - 1];
    for (int i = 0; i < m.length; i++) {
      m[i] = w.c[i] - w.c[i + 1];
      a[i] = Math.abs(m[i]);
    }
    // Every EMA stage is rounded before the next one runs; the ratio is then scaled by 100 for
    // percent and by 100 more for two decimals.
    double num = Math.round(ema(round(ema(m, 25)), 13)[0]), den = Math.round(ema(round(ema(a, 25)), 13)[0]);
    assertEquals(Math.round(num / den * 100 * 100), first(s));
  }

  @Test
  public void volumeOscillatorAndRateOfChange() {
    Study osc = w.add(TA, () -> w.chart.addCanvasTA(FXTAChart.VOSCTool, 5, 20, C));
    // Both means are rounded first; the oscillator is the short mean's excess over the long one as
    // a fraction of the short mean, times 10000 and then truncated.
    double v5 = Math.round(mean(w.v, 0, 5)), v20 = Math.round(mean(w.v, 0, 20));
    assertEquals((long) ((v5 - v20) / v5 * 10000), first(osc));
    Study roc = w.add(TA, () -> w.chart.addCanvasTA(FXTAChart.VROCTool, 12, C));
    assertEquals((long) ((w.v[0] - w.v[12]) / w.v[12] * 10000), first(roc));
  }

  @Test
  public void wadAccumulatesFromTheOldestBar() {
    Study s = w.add(TA, () -> w.chart.addCanvasTA(FXTAChart.WADTool, C));
    double wad = 0;
    // Accumulates from the highest pair down to index 0. A rise adds the difference from the lower
    // of the previous value and w.l, a fall adds the difference from the higher of the previous
    // value and w.h, and no change adds nothing.
    for (int i = w.n - 2; i >= 0; i--) {
      double older = w.c[i + 1];
      if (w.c[i] > older) wad += w.c[i] - Math.min(older, w.l[i]);
      else if (w.c[i] < older) wad += w.c[i] - Math.max(older, w.h[i]);
    }
    assertEquals((long) wad, first(s));
  }

  @Test
  public void weightedCloseAndWeightedAverage() {
    Study wc = w.add(P, () -> w.chart.addCanvasTA(FXTAChart.WCTool, 10, C));
    // w.c is weighted 10 against 1 each for w.h and w.l, so the divisor is 12; h 110, l 90 and c
    // 100 give 100, or 1000 once scaled.
    assertEquals(Math.round((w.h[0] + w.l[0] + w.c[0] * 10) / 12 * 10), first(wc));
    Study wma = w.add(P, () -> w.chart.addCanvasTA(FXTAChart.WMATool, 10, C));
    double sum = 0;
    // Index 0 gets weight 10 and index 9 gets weight 1; the weights add up to 55.
    for (int j = 0; j < 10; j++) sum += w.c[j] * (10 - j);
    assertEquals(Math.round(sum / 55 * 10), first(wma));
  }

  @Test
  public void williamsRIsTheDistanceFromTheHigh() {
    Study s = w.add(TA, () -> w.chart.addCanvasTA(FXTAChart.WRTool, 14, C));
    double hi = max(w.h, 0, 14), lo = min(w.l, 0, 14);
    // A negative percent with three decimals: 0 at the period's high and -100000 at its low.
    assertEquals(Math.round((hi - w.c[0]) / (hi - lo) * -100 * 1000), first(s));
  }

  @Test
  public void zigZagOnAStraightLineIsTheLine() {
    Study s = r.add(P, () -> r.chart.addCanvasTA(FXTAChart.ZZTool, 5, C));
    // On a straight line every value is its own turning point, so indexes across the range are
    // checked.
    for (int i : new int[] {0, 40, 100})
      assertEquals((long) r.c[i] * 10, at(result(s), i));
  }

  @Test
  public void obvAddsVolumeByTheDirectionOfTheClose() {
    Study s = w.add(TA, () -> w.chart.addCanvasTA(FXTAChart.OBVTool, C));
    double obv = 0;
    // signum gives +1, -1 or 0, so a bar with no change adds no volume.
    for (int i = 0; i < w.n - 1; i++) obv += Math.signum(w.c[i] - w.c[i + 1]) * w.v[i];
    assertEquals((long) obv, first(s));
    // If the sum happened to be 0, a study that always returns 0 would still pass.
    assertNotEquals(0, first(s));
  }

  @Test
  public void memaIsWildersAverageOnThePriceScale() {
    Study s = w.add(P, () -> w.chart.addCanvasTA(FXTAChart.MEMATool, 10, C));
    // Unlike the SMA, the average is rounded first and scaled by 10 afterwards.
    assertEquals(Math.round(wilder(w.c, 10)[0]) * 10, first(s));
  }

  @Test
  public void pointAndFigureUsesThePriceScaleAndDrawsColumns() {
    Study s = w.add(P, () -> w.chart.addCanvasTA(FXTAChart.PFTool, 1, 3, C, C));
    Vector<?> refs = result(s);
    int end = Charts.edt(w.chart::getEndIndex);
    // The last reference holds the value at the chart's end index, scaled by 10.
    assertEquals((long) w.c[end] * 10, at(refs, refs.size() - 1));
    Rectangle pane = Charts.pane(w.chart, P);
    java.awt.image.BufferedImage img = Charts.repaint(w.chart);
    // the columns of crosses and circles span the price range the closes travel, not two boxes
    int top = -1, bottom = -1;
    // Scans each row of the price pane below its top 20 pixels for pixels in color C and records
    // the first and last such rows.
    for (int y = pane.y + 20; y < pane.y + pane.height; y++)
      if (Charts.count(img, C.getRGB(), new Rectangle(pane.x, y, pane.width, 1)) > 0) {
        if (top < 0) top = y;
        bottom = y;
      }
    assertTrue(bottom - top > pane.height / 2);
  }

  @Test
  public void priceOscillatorTakesTheShortPeriodFirst() {
    Study s = w.add(TA, () -> w.chart.addCanvasTA(FXTAChart.POSCTool, 5, C, 20, C));
    double shortAvg = mean(w.c, 0, 5), longAvg = mean(w.c, 0, 20);
    assertEquals(Math.round((shortAvg - longAvg) / longAvg * 100 * 10000), first(s));
    // The legend must list the short period before the long one.
    assertTrue(Charts.edt(s::getLegend).endsWith("5, 20"));
    Charts.run(w.chart::updateChart);
  }

  @Test
  public void spreadIsTheCloseLessTheOverlayClose() {
    FXTAChart chart = Charts.shown();
    try {
      Charts.run(() -> {
        chart.setChartDataFormat(FXTAChart.OHLCV_CHART, 2);
        chart.setCompareDataFormat("X", Color.blue, FXTAChart.OHLCV_CHART, 2);
        for (int k = 0; k < 40; k++) {
          long[] b = Charts.wave(k);
          chart.addITACanvasData(Charts.DAY0 + k * Charts.DAY, b[1], b[2], b[3], b[0], b[4]);
          // Every overlay price is a main bar value less 3571, so each close in the overlay lies
          // 3571 below the main close.
          chart.getOverlayChartData("X").addData(Charts.DAY0 + k * Charts.DAY, b[0] - 3571, b[1] - 3571, b[2] - 3571, b[3] - 3571, b[4]);
        }
        chart.updateChart();
        chart.setPaneVisible(FXTAChart.TA1_PANE, true);
      });
      Study s = Charts.edt(() -> chart.addCanvasTA(FXTAChart.SPREADTool, "X", C));
      assertEquals(3571, first(s));
      // With two decimals set in the data format, 3571 reads as 35.71.
      assertEquals("35.71", Charts.edt(() -> s.getValue(0)));
    } finally {
      Charts.dispose(chart);
    }
  }

  @Test
  public void vrAndMaeRangesTakeInTheNewestBar() {
    Study vr = r.add(TA, () -> r.chart.addCanvasTA(FXTAChart.VRTool, 10, C));
    assertTrue(Charts.edt(vr::getMax) >= first(vr));
    StudyMAE mae = (StudyMAE) r.add(P, () -> r.chart.addCanvasTA(FXTAChart.MAETool, 10, C, 5, C));
    assertTrue(Charts.edt(mae::getMax) >= at(Charts.edt(mae::getResultSet2), 0));
  }

  @Test
  public void maeBandsAndTheirLegend() {
    StudyMAE s = (StudyMAE) w.add(P, () -> w.chart.addCanvasTA(FXTAChart.MAETool, 10, C, 5, C));
    // Each band is rounded on its own from the already rounded middle line, 5 % above and 5 %
    // below it.
    long mid = Math.round(mean(w.c, 0, 10) * 10), hi = Math.round(mid * 1.05), lo = Math.round(mid * 0.95);
    assertEquals(mid, first(s));
    assertEquals(hi, at(Charts.edt(s::getResultSet2), 0));
    // The readout lists the middle, upper and lower values, formatted with the study's decimals.
    assertEquals(Utility.long2String(mid, s.getDecimals()) + ", " + Utility.long2String(hi, s.getDecimals()) + ", "
        + Utility.long2String(lo, s.getDecimals()), Charts.edt(() -> s.getValue(0)));
  }

  @Test
  public void moneyFlowAndItsNeutralValue() {
    Study s = w.add(TA, () -> w.chart.addCanvasTA(FXTAChart.MFLTool, 14, C));
    double[] up = new double[w.n - 1], dn = new double[w.n - 1];
    for (int i = 0; i < up.length; i++) {
      // Typical price times volume is truncated to a long before the two bars are compared.
      double now = (long) ((w.h[i] + w.l[i] + w.c[i]) * w.v[i] / 3), before = (long) ((w.h[i + 1] + w.l[i + 1] + w.c[i + 1]) * w.v[i + 1] / 3);
      up[i] = Math.max(now - before, 0);
      dn[i] = Math.max(before - now, 0);
    }
    double u = Math.round(wilder(up, 14)[0]), d = Math.round(wilder(dn, 14)[0]);
    assertEquals((long) (u * 10000 / (u + d)), first(s));

    // Flat bars have no flow in either direction, so u + d would be 0; the study must still show
    // its neutral 5000, read as 50.00.
    Series flat = new Series(40, k -> new long[] {10000, 10000, 10000, 10000, 500});
    try {
      Study f = flat.add(TA, () -> flat.chart.addCanvasTA(FXTAChart.MFLTool, 14, C));
      assertEquals(5000, first(f));
      assertEquals("50.00", Charts.edt(() -> f.getValue(0)));
    } finally {
      Charts.dispose(flat.chart);
    }
  }

  @Test
  public void pivotPointsTakeInTheLastHourOfTheDay() {
    FXTAChart chart = Charts.shown();
    long[][] bars = new long[40][];
    try {
      Charts.run(() -> {
        chart.setChartDataFormat(FXTAChart.OHLCV_CHART, 2);
        // Uses the chart's own time zone so that the hours set below land on the intended days.
        Calendar t = Calendar.getInstance(FXTAGraphics.m_timeZone);
        for (int k = 0; k < 40; k++) {
          // five hourly bars a day, each higher than the one before within the day
          t.clear();
          t.set(2024, Calendar.MARCH, 4 + k / 5, 10 + k % 5, 0);
          // Within a day the value climbs 47 per bar and drops 153 at each new day, so a day's
          // last bar has its high and close and its first bar its low.
          long c = 10000 + 40 * (k % 5) + 7 * k;
          bars[k] = new long[] {c - 10, c + 20, c - 25, c};
          chart.addITACanvasData(t.getTimeInMillis(), c + 20, c - 25, c, c - 10, 100);
        }
        chart.updateChart();
      });
      Study s = Charts.edt(() -> chart.addCanvasTA(FXTAChart.PPTool, 1, C, C, C));
      // the newest day's first bar (index 4) carries the pivot of the day before: bars 30 to 34
      long high = bars[34][1], low = bars[30][2], close = bars[34][3];
      // Each price is scaled by 10 before the sum, and the long division truncates.
      assertEquals((close * 10 + high * 10 + low * 10) / 3, first(s));
      assertEquals((close * 10 + high * 10 + low * 10) / 3, at(result(s), 4));
    } finally {
      Charts.dispose(chart);
    }
  }

  @Test
  public void eachStudyIsDrawnInItsPaneAndGoneOnceRemoved() {
    // Each row pairs the pane the study must draw in with the call that adds it.
    Object[][] studies = {
        {TA, (Callable<Study>) () -> w.chart.addCanvasTA(FXTAChart.MACDTool, 12, C, 26, C, 9, C)},
        {TA, (Callable<Study>) () -> w.chart.addCanvasTA(FXTAChart.MITool, 25, C)},
        {TA, (Callable<Study>) () -> w.chart.addCanvasTA(FXTAChart.MOMTool, 10, C)},
        {TA, (Callable<Study>) () -> w.chart.addCanvasTA(FXTAChart.RMITool, 14, C, 5, C)},
        {TA, (Callable<Study>) () -> w.chart.addCanvasTA(FXTAChart.PROCTool, 12, C)},
        {TA, (Callable<Study>) () -> w.chart.addCanvasTA(FXTAChart.RSITool, 14, C)},
        {P, (Callable<Study>) () -> w.chart.addCanvasTA(FXTAChart.SARTool, C)},
        {TA, (Callable<Study>) () -> w.chart.addCanvasTA(FXTAChart.SDTool, 20, 2, C)},
        {P, (Callable<Study>) () -> w.chart.addCanvasTA(FXTAChart.SMATool, 10, C)},
        {TA, (Callable<Study>) () -> w.chart.addCanvasTA(FXTAChart.SRSITool, 14, C, 14, C, 3)},
        {TA, (Callable<Study>) () -> w.chart.addCanvasTA(FXTAChart.SKDTool, 14, C, 3, C, 3)},
        {TA, (Callable<Study>) () -> w.chart.addCanvasTA(FXTAChart.TSITool, 25, C, 13, C, 7)},
        {TA, (Callable<Study>) () -> w.chart.addCanvasTA(FXTAChart.VOSCTool, 5, 20, C)},
        {TA, (Callable<Study>) () -> w.chart.addCanvasTA(FXTAChart.VROCTool, 12, C)},
        {TA, (Callable<Study>) () -> w.chart.addCanvasTA(FXTAChart.WADTool, C)},
        {P, (Callable<Study>) () -> w.chart.addCanvasTA(FXTAChart.WCTool, 10, C)},
        {P, (Callable<Study>) () -> w.chart.addCanvasTA(FXTAChart.WMATool, 10, C)},
        {TA, (Callable<Study>) () -> w.chart.addCanvasTA(FXTAChart.WRTool, 14, C)},
        {P, (Callable<Study>) () -> w.chart.addCanvasTA(FXTAChart.ZZTool, 5, C)},
        {TA, (Callable<Study>) () -> w.chart.addCanvasTA(FXTAChart.OBVTool, C)},
        {P, (Callable<Study>) () -> w.chart.addCanvasTA(FXTAChart.MEMATool, 10, C)},
        {P, (Callable<Study>) () -> w.chart.addCanvasTA(FXTAChart.PFTool, 1, 3, C, C)},
        {TA, (Callable<Study>) () -> w.chart.addCanvasTA(FXTAChart.POSCTool, 5, C, 20, C)},
        {TA, (Callable<Study>) () -> w.chart.addCanvasTA(FXTAChart.VRTool, 10, C)},
        {P, (Callable<Study>) () -> w.chart.addCanvasTA(FXTAChart.MAETool, 10, C, 5, C)},
        {TA, (Callable<Study>) () -> w.chart.addCanvasTA(FXTAChart.MFLTool, 14, C)},
        {P, (Callable<Study>) () -> w.chart.addCanvasTA(FXTAChart.PPTool, 1, C, C, C)},
    };
    assertDrawnAndRemoved(w, studies, C);
  }
}

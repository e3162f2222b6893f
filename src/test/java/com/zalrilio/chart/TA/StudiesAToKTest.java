/*
 * Checks the studies from ACD to Kurtosis. Each study is added through addCanvasTA to the price
 * pane or a TA pane and compared with a value recomputed by plain arithmetic on the Series arrays,
 * where index 0 is the newest bar. The expected values round or truncate at the same steps the
 * assertions demand, and they scale prices by 10 or more where results carry extra decimals.
 * open(160) runs once before every test in the class. The last test adds each study in turn and
 * checks that it is drawn in its pane and gone once removed.
 */
package com.zalrilio.chart.TA;

import static com.zalrilio.chart.TA.Series.*;
import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Rectangle;
import java.util.Vector;
import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Test;

/** Studies ACD to Kurtosis, added through addCanvasTA and checked against a direct calculation. */
public class StudiesAToKTest extends StudyTests {
  @BeforeClass
  public static void open() {
    open(160);
  }

  @Test
  public void acdAccumulatesFromTheOldestBar() {
    // Adds ACD with only a colour and no period, so the expected value below depends on the whole
    // series.
    Study s = w.add(TA, () -> w.chart.addCanvasTA(FXTAChart.ACDTool, C));
    double sum = 0, oldest = 0;
    // The sum runs from the oldest bar at index n-1 to the newest. Each bar adds
    // ((c-l)-(h-c))/(h-l) times its volume, so a bar closing at its high adds its full volume and
    // one closing at its low subtracts it.
    for (int i = w.n - 1; i >= 0; i--) {
      sum += ((w.c[i] - w.l[i]) - (w.h[i] - w.c[i])) / (w.h[i] - w.l[i]) * w.v[i];
      if (i == w.n - 1) oldest = sum;
    }
    // The newest result is the whole running sum, and the oldest result is the first term alone;
    // both are truncated.
    assertEquals((long) sum, first(s));
    assertEquals((long) oldest, at(result(s), w.n - 1));
  }

  @Test
  public void adxOnRisingBarsIsAllPlusDirection() {
    Study s = r.add(TA, () -> r.chart.addCanvasTA(FXTAChart.ADXTool, 14, C, C, C));
    Vector<?> plus = Charts.edt(((StudyADX) s)::getResultSet2);
    // +DM 0.50 a bar against a true range of 0.80: +DI 62.5, -DI 0, DX and ADX 100 (three decimals)
    assertEquals(62500, at(plus, 0));
    // +DI is the same at the oldest and the newest result, so the direction holds across the whole
    // result set.
    assertEquals(62500, at(plus, plus.size() - 1));
    assertEquals(0, at(Charts.edt(((StudyADX) s)::getResultSet3), 0));
    assertEquals(100000, first(s));
  }

  @Test
  public void adxrOnRisingBarsIsOneHundred() {
    Study s = r.add(TA, () -> r.chart.addCanvasTA(FXTAChart.ADXRTool, 14, C, C));
    assertEquals(100000, first(s));
  }

  @Test
  public void alfIsThePercentChangeOverItsPeriod() {
    Study s = w.add(TA, () -> w.chart.addCanvasTA(FXTAChart.ALFTool, 10, C));
    for (int i : new int[] {0, 30})
      assertEquals((long) ((w.c[i] / w.c[i + 10] - 1) * 100), at(result(s), i));
  }

  @Test
  public void aoIsTheGapBetweenFiveAndThirtyFourBarMedianAverages() {
    Study s = w.add(TA, () -> w.chart.addCanvasTA(FXTAChart.AOTool, Color.red, Color.orange));
    double[] median = new double[w.n - 1];
    // Median prices (h+l)/2 at ten times the bar scale, rounded, over n-1 bars.
    for (int i = 0; i < median.length; i++) median[i] = Math.round((w.h[i] * 10 + w.l[i] * 10) / 2.0);
    // The difference of the 5- and 34-bar means is scaled by 10 again and rounded.
    assertEquals(Math.round((mean(median, 0, 5) - mean(median, 0, 34)) * 10), first(s));
  }

  @Test
  public void aoBarsSitUnderTheirBars() {
    Study s = w.add(TA, () -> w.chart.addCanvasTA(FXTAChart.AOTool, C, C));
    Charts.run(w.chart::zoomOutChartAll);
    Rectangle pane = Charts.pane(w.chart, TA);
    java.awt.image.BufferedImage img = Charts.repaint(w.chart);
    int left = pane.x + pane.width;
    // The scan moves left to right and stops at the first column with the study's colour below the
    // pane's top 20 pixels; left stays at the right edge if none is found.
    for (int x = pane.x; x < pane.x + pane.width && left == pane.x + pane.width; x++)
      if (Charts.count(img, C.getRGB(), new Rectangle(x, pane.y + 20, 1, pane.height - 20)) > 0) left = x;
    // the oldest bar drawn is the last one both averages cover: 159 medians give 126 long averages
    Rectangle chartRect = Charts.edt(() -> s.getChartRect(w.chart.getPane(TA).getChartPaneRect()));
    // The leftmost drawn bar must sit, within one pixel, at the x where index 124 maps across the
    // full 0 to n-1 range.
    assertEquals(Utility.mapXValue(124, chartRect, 0, w.n - 1), left, 1);
    // Removing the study and zooming out again leaves the shared chart in the view the other tests
    // expect.
    Charts.run(() -> { w.chart.removeStudy(s); w.chart.zoomOutChartAll(); });
  }

  @Test
  public void atrAveragesTheTrueRange() {
    Study s = w.add(TA, () -> w.chart.addCanvasTA(FXTAChart.ATRTool, 14, C));
    double sum = 0;
    for (int i = 0; i < 14; i++)
      sum += Math.max(w.h[i] - w.l[i], Math.max(Math.abs(w.c[i + 1] - w.h[i]), Math.abs(w.c[i + 1] - w.l[i]))) * 10;
    assertEquals((long) (sum / 14), first(s));
  }

  @Test
  public void alligatorLinesAreShiftedAverages() {
    Study s = w.add(P, () -> w.chart.addCanvasTA(FXTAChart.ALLIGATORTool, 13, C, 8, C, 5, C));
    double[] c10 = scaled(w.c, 10);
    // The three lines are 13-, 8- and 5-bar means of the closes, at ten times scale, starting 8, 5
    // and 3 bars back, each rounded.
    assertEquals(Math.round(mean(c10, 8, 13)), first(s));
    assertEquals(Math.round(mean(c10, 5, 8)), at(Charts.edt(((StudyAlligator) s)::getResultSet2), 0));
    assertEquals(Math.round(mean(c10, 3, 5)), at(Charts.edt(((StudyAlligator) s)::getResultSet3), 0));
  }

  @Test
  public void biasIsTheWholePercentFromTheAverage() {
    Study s = w.add(TA, () -> w.chart.addCanvasTA(FXTAChart.BIASTool, 10, C));
    for (int i : new int[] {0, 12})
      assertEquals((long) ((w.c[i] / Math.round(mean(w.c, i, 10)) - 1) * 100), at(result(s), i));
  }

  @Test
  public void bollingerBandsAndTheirColours() {
    double[] c10 = scaled(w.c, 10);
    double avg = mean(c10, 0, 20), dev = 0;
    for (int i = 0; i < 20; i++) dev += (c10[i] - avg) * (c10[i] - avg);
    // Population deviation: the squared gaps are divided by 20, not 19, over the 20 newest closes
    // at ten times scale.
    double sd = Math.sqrt(dev / 20);
    StudyBOL bol = (StudyBOL) w.add(P, () -> w.chart.addCanvasTA(FXTAChart.BOLTool, 20, C, C, C));
    assertEquals(Math.round(avg), first(bol));
    assertEquals(Math.round(avg + 2 * sd), at(Charts.edt(bol::getResultSet2), 0));
    assertEquals(Math.round(avg - 2 * sd), at(Charts.edt(bol::getResultSet3), 0));

    // The last argument sets the band width to 3 deviations. The colours are passed in the order
    // upper, lower, middle, as the getters below confirm.
    StudyBOL wide = (StudyBOL) w.add(P, () -> w.chart.addCanvasTA(FXTAChart.BOLTool, 20, Color.red, Color.blue, Color.green, 3));
    assertEquals(Math.round(avg + 3 * sd), at(Charts.edt(wide::getResultSet2), 0));
    assertEquals(Color.red, Charts.edt(wide::getUpperBandColor));
    assertEquals(Color.green, Charts.edt(wide::getSMAColor));
    assertEquals(Color.blue, Charts.edt(wide::getLowerBandColor));
  }

  private static long cci(int period) {
    double[] tp = new double[w.n - 1];
    // Typical price at 100 times the bar scale, truncated by the cast; the mean is rounded before
    // the deviations are taken, and 0.015 scales the mean deviation in the divisor.
    for (int i = 0; i < tp.length; i++) tp[i] = (long) ((w.h[i] * 100 + w.l[i] * 100 + w.c[i] * 100) / 3.0);
    double avg = Math.round(mean(tp, 0, period)), md = 0;
    for (int j = 0; j < period; j++) md += Math.abs(tp[j] - avg);
    return Math.round((tp[0] - avg) / ((md / period) * 0.015));
  }

  @Test
  public void cciMeasuresTheTypicalPriceAgainstItsMeanDeviation() {
    Study s = w.add(TA, () -> w.chart.addCanvasTA(FXTAChart.CCITool, 20, C));
    assertEquals(cci(20), first(s));
  }

  @Test
  public void ccixHoldsTwoCcis() {
    Study s = w.add(TA, () -> w.chart.addCanvasTA(FXTAChart.CCIXTool, 14, C, 20, C));
    assertEquals(cci(14), first(s));
    // The second result set holds the CCI for the second period, 20.
    assertEquals(cci(20), at(Charts.edt(((StudyCCIX) s)::getResultSet2), 0));
  }

  @Test
  public void choIsTheGapBetweenAveragesOfAcd() {
    Study acd = w.add(TA, () -> w.chart.addCanvasTA(FXTAChart.ACDTool, C));
    double[] a = new double[w.n];
    // CHO is checked against the ACD study's own results: the difference of the rounded 3- and
    // 10-bar means of those values.
    for (int i = 0; i < w.n; i++) a[i] = at(result(acd), i);
    Study s = w.add(TA, () -> w.chart.addCanvasTA(FXTAChart.CHOTool, 3, C, 10, C));
    assertEquals(Math.round(mean(a, 0, 3)) - Math.round(mean(a, 0, 10)), first(s));
  }

  @Test
  public void cvIsTheChangeOfTheAveragedRange() {
    Study s = w.add(TA, () -> w.chart.addCanvasTA(FXTAChart.VCTool, 10, C));
    double[] range = new double[w.n];
    for (int i = 0; i < w.n; i++) range[i] = w.h[i] - w.l[i];
    double[] e = ema(range, 10);
    // Worked: a 10-bar EMA of high minus low, run from the oldest bar; the result is its percent
    // change over 10 bars, times 1000.
    assertEquals(Math.round((e[0] - e[10]) / e[10] * 100 * 1000), first(s));
  }

  @Test
  public void dmiComparesEachBarWithTheOneBefore() {
    Study s = r.add(TA, () -> r.chart.addCanvasTA(FXTAChart.DMITool, 14, C, C, C));
    // +DM 0.50 a bar against the bar's own range of 0.70: +DI 71.42, -DI 0
    assertEquals(7142, first(s));
    assertEquals(0, at(Charts.edt(((StudyDMI) s)::getResultSet2), 0));
  }

  @Test
  public void dpoIsThePriceAgainstAnEarlierAverage() {
    Study s = w.add(TA, () -> w.chart.addCanvasTA(FXTAChart.DPOTool, 20, C));
    // The close at ten times scale, minus the 20-bar mean that starts 11 bars back.
    assertEquals(Math.round(w.c[0] * 10 - mean(scaled(w.c, 10), 11, 20)), first(s));
  }

  @Test
  public void emaRunsFromTheOldestClose() {
    Study s = w.add(P, () -> w.chart.addCanvasTA(FXTAChart.EMATool, 10, C));
    // The expected EMA is seeded with the oldest close and left unrounded until the final value.
    assertEquals(Math.round(ema(scaled(w.c, 10), 10)[0]), first(s));
  }

  @Test
  public void eomIsTheMidpointMoveOverTheBoxRatio() {
    Study s = w.add(TA, () -> w.chart.addCanvasTA(FXTAChart.EOMTool, 14, C));
    // The midpoint move is taken as a fraction of the midpoint times 10000. The box ratio compares
    // volume and range, each against its rounded 14-bar mean; the quotient is truncated.
    double[] range = new double[w.n - 1], vol = head(w.v, w.n - 1);
    for (int i = 0; i < range.length; i++) range[i] = w.h[i] - w.l[i];
    double mid = (w.h[0] + w.l[0]) / 2, move = (mid - (w.h[1] + w.l[1]) / 2) / mid * 10000;
    double box = (w.v[0] / Math.round(mean(vol, 0, 14)) * 10000) / (range[0] / Math.round(mean(range, 0, 14)) * 10000);
    assertEquals((long) (move / box), first(s));
  }

  private static long fdi(int i, int period) {
    double[] c10 = scaled(w.c, 10);
    // Closes are normalised to the window's high and low. The path length sums sqrt(dx² +
    // 1/period²) over period-1 steps, and the result is 1 + (ln L + ln 2) / ln(2·period), times
    // 1000 and rounded.
    double hi = max(c10, i, period), lo = min(c10, i, period), dv = 0;
    for (int k = 1; k < period; k++) {
      double x = (c10[i + k] - lo) / (hi - lo);
      dv += Math.sqrt(x * x + 1 / Math.pow(period, 2));
    }
    return Math.round((1 + (Math.log(dv) + Math.log(2)) / Math.log(2 * period)) * 1000);
  }

  @Test
  public void fdiMeasuresTheCurveLengthOfTheWindow() {
    Study s = w.add(TA, () -> w.chart.addCanvasTA(FXTAChart.FDITool, 10, C));
    assertEquals(fdi(0, 10), first(s));
    assertEquals(fdi(20, 10), at(result(s), 20));
  }

  @Test
  public void fskSmoothsTheChangeOfMomentum() {
    Study s = w.add(TA, () -> w.chart.addCanvasTA(FXTAChart.FSKTool, 10, 5, 5, C));
    // There are n-11 values, because each one reads closes up to i + 11.
    double[] dmom = new double[w.n - 11];
    for (int i = 0; i < dmom.length; i++) dmom[i] = (w.c[i] - w.c[i + 10]) - (w.c[i + 1] - w.c[i + 11]);
    // A 5-bar EMA of the momentum change, each value rounded, then a 5-bar mean of those, rounded.
    assertEquals(Math.round(mean(round(ema(dmom, 5)), 0, 5)), first(s));
  }

  @Test
  public void fskLineStartsAtItsOldestValueAndShortDataGivesNone() {
    Study s = w.add(TA, () -> w.chart.addCanvasTA(FXTAChart.FSKTool, 10, 5, 5, C));
    Charts.run(w.chart::zoomOutChartAll);
    Rectangle pane = Charts.pane(w.chart, TA);
    // The leftmost fourteenth of the pane, below its top 20 pixels, must hold none of the study's
    // colour, while the pane as a whole holds plenty.
    assertEquals(0, Charts.count(Charts.repaint(w.chart), C.getRGB(), new Rectangle(pane.x, pane.y + 20, pane.width / 14, pane.height - 20)));
    assertTrue(Charts.count(Charts.repaint(w.chart), C.getRGB(), pane) > 300);
    Charts.run(() -> { w.chart.removeStudy(s); w.chart.zoomOutChartAll(); });

    // With 12 bars the study's result is empty, and updateChart must still run with that study in
    // place.
    Series few = new Series(12, Charts::wave);
    try {
      Study f = few.add(TA, () -> few.chart.addCanvasTA(FXTAChart.FSKTool, 10, 5, 5, C));
      assertTrue(result(f).isEmpty());
      Charts.run(few.chart::updateChart);
    } finally {
      Charts.dispose(few.chart);
    }
  }

  private static double[] fastK(int period) {
    // Fast %K: the close's place between the period's lowest low and highest high, as a percent
    // times 1000 and rounded; there are n-period+1 values.
    double[] k = new double[w.n - period + 1];
    for (int i = 0; i < k.length; i++) {
      double lo = min(w.l, i, period), hi = max(w.h, i, period);
      k[i] = Math.round((w.c[i] - lo) / (hi - lo) * 100 * 1000);
    }
    return k;
  }

  @Test
  public void fastStochasticAndItsAverage() {
    Study s = w.add(TA, () -> w.chart.addCanvasTA(FXTAChart.FKDTool, 14, C, 3, C));
    double[] k = fastK(14);
    assertEquals((long) k[0], first(s));
    // The second result set is the rounded 3-bar mean of %K.
    assertEquals(Math.round(mean(k, 0, 3)), at(Charts.edt(((StudyFSTO) s)::getResultSet2), 0));
  }

  @Test
  public void fullStochasticSmoothsTwice() {
    Study s = w.add(TA, () -> w.chart.addCanvasTA(FXTAChart.FULLSTOTool, 14, C, 3, C, 3));
    // The slow line is the rounded 3-bar mean of fast %K, and the second set is a further 3-bar
    // mean of that.
    double[] k = fastK(14), slow = new double[k.length - 2];
    for (int i = 0; i < slow.length; i++) slow[i] = Math.round(mean(k, i, 3));
    assertEquals((long) slow[0], first(s));
    assertEquals(Math.round(mean(slow, 0, 3)), at(Charts.edt(((StudyFullSTO) s)::getResultSet2), 0));
    // a view of only the oldest bars, older than any value, draws
    int start = Charts.edt(w.chart::getStartIndex), end = Charts.edt(w.chart::getEndIndex);
    // The view 150 to 159 holds only the oldest bars, and drawing it must not throw. The finally
    // block restores the range read before.
    Charts.run(() -> { w.chart.setStartIndex(150); w.chart.setEndIndex(159); w.chart.zoomCompleted(); });
    try {
      Charts.draw(w.chart);
    } finally {
      Charts.run(() -> { w.chart.setStartIndex(start); w.chart.setEndIndex(end); w.chart.zoomCompleted(); });
    }
  }

  @Test
  public void ichimokuLinesAndTheChikouInTheLegend() {
    StudyIKH s = (StudyIKH) w.add(P, () -> w.chart.addCanvasTA(FXTAChart.IKHTool, 9, C, 26, C, 52, C, C, C, C));
    // The first line is the midpoint of the 9-bar highest high and lowest low, the second uses 26
    // bars, and the third set holds the newest close at index 26.
    assertEquals(Math.round((max(w.h, 0, 9) * 10 + min(w.l, 0, 9) * 10) / 2.0), first(s));
    assertEquals(Math.round((max(w.h, 0, 26) * 10 + min(w.l, 0, 26) * 10) / 2.0), at(Charts.edt(s::getResultSet2), 0));
    assertEquals((long) w.c[0] * 10, at(Charts.edt(s::getResultSet3), 26));
    for (int i : new int[] {30, 60})
      assertTrue(Charts.edt(() -> s.getValue(i)).contains("Chikou: " + Utility.long2String((long) w.c[i - 26] * 10, s.getDecimals())));
  }

  @Test
  public void keltnerChannelAroundTheAveragedPreviousClose() {
    Study s = w.add(P, () -> w.chart.addCanvasTA(FXTAChart.KCTool, 20, C, C, 2.0));
    // Both series look one bar back, so each holds n-1 values: the previous close, and the true
    // range measured from the previous close.
    double[] prev = new double[w.n - 1], tr = new double[w.n - 1];
    for (int j = 0; j < prev.length; j++) {
      prev[j] = w.c[j + 1] * 10;
      tr[j] = Math.max(w.h[j] - w.l[j], Math.max(w.h[j] - w.c[j + 1], w.c[j + 1] - w.l[j])) * 10;
    }
    long mid = Math.round(wilder(prev, 20)[0]);
    assertEquals(mid, first(s));
    // The upper band is the middle line plus twice the rounded Wilder average of the true range.
    assertEquals(Math.round(mid + Math.round(wilder(tr, 20)[0]) * 2.0), at(Charts.edt(((StudyKC) s)::getResultSet2), 0));
  }

  @Test
  public void kdRunsFromTheOldestBar() {
    Study s = w.add(TA, () -> w.chart.addCanvasTA(FXTAChart.KDTool, 9, C, C, C));
    // Both lines start at 50000 and run from the oldest full 9-bar window. Each step weights the
    // old value by 2/3 and the new one by 1/3, and D takes the unrounded new K; both are rounded
    // at every step.
    double k = 50000, d = 50000;
    for (int j = w.n - 9; j >= 0; j--) {
      double rsv = (w.c[j] - min(w.l, j, 9)) / (max(w.h, j, 9) - min(w.l, j, 9)) * 100 * 1000;
      double nk = k * 2 / 3 + rsv / 3;
      d = Math.round(d * 2 / 3 + nk / 3);
      k = Math.round(nk);
    }
    assertEquals((long) k, first(s));
    assertEquals((long) d, at(Charts.edt(((StudyKD) s)::getResultSet2), 0));
  }

  @Test
  public void kriIsThePercentFromTheAverageWithTwoDecimals() {
    Study s = w.add(TA, () -> w.chart.addCanvasTA(FXTAChart.KRITool, 10, C));
    double sma = Math.round(mean(w.c, 0, 10));
    // The percent gap from the rounded 10-bar mean, times 10000 for two decimals, truncated.
    assertEquals((long) ((w.c[0] - sma) / sma * 10000), first(s));
  }

  @Test
  public void kurtosisIsTheChangeOfMomentum() {
    Study s = w.add(TA, () -> w.chart.addCanvasTA(FXTAChart.KURTOSISTool, 10, C));
    // The change of the 10-bar momentum between the two newest bars, at ten times scale.
    assertEquals((long) (((w.c[0] - w.c[10]) - (w.c[1] - w.c[11])) * 10), first(s));
  }

  @Test
  public void amaRunsFromTheOldestBar() {
    Study s = w.add(P, () -> w.chart.addCanvasTA(FXTAChart.AMATool, 10, 2, 30, C));
    double[] c10 = scaled(w.c, 10);
    double noise = 0;
    for (int i = 0; i < 10; i++) noise += Math.abs(c10[i] - c10[i + 1]);
    // The expected value takes one efficiency ratio from the 10 newest closes, sets the smoothing
    // constant between 2/31 and 2/3, and squares it. That one factor is applied from the
    // second-oldest close onwards, each step using the previous bar's close and rounding.
    double sc = 2.0 / 31 + Math.abs(c10[0] - c10[10]) / noise * (2.0 / 3 - 2.0 / 31), cl = sc * sc;
    double ama = c10[w.n - 2];
    for (int i = w.n - 3; i >= 0; i--) ama = Math.round(ama + cl * (c10[i + 1] - ama));
    assertEquals((long) ama, first(s));
    // The result must differ from the newest close at ten times scale.
    assertNotEquals((long) c10[0], first(s));
  }

  @Test
  public void diIsThePercentFromTheAverageWithFiveDecimals() {
    Study s = w.add(TA, () -> w.chart.addCanvasTA(FXTAChart.DITool, 10, C));
    double avg = Math.round(ema(scaled(w.c, 10), 10)[0]);
    // The percent gap from the rounded 10-bar EMA, times 100·100·1000, which gives the five
    // decimals getValue shows.
    long expected = Math.round((w.c[0] * 10 - avg) / avg * 100 * 100 * 1000);
    assertEquals(expected, first(s));
    assertEquals(Utility.long2String(expected, 5), Charts.edt(() -> s.getValue(0)));
  }

  @Test
  public void envelopeSurroundsThePriceScaleAverage() {
    Study s = w.add(P, () -> w.chart.addCanvasTA(FXTAChart.ENVTool, 10, C, 5, C));
    // The EMA of the unscaled closes is rounded first and then multiplied by 10; the bands are 5
    // percent above and below it, truncated.
    long avg = Math.round(ema(w.c, 10)[0]) * 10;
    assertEquals((long) (avg * 1.05), first(s));
    assertEquals((long) (avg * 0.95), at(Charts.edt(((StudyENV) s)::getResultSet2), 0));
  }

  @Test
  public void ccPlotsTheCloseOnThePriceScale() {
    Study s = w.add(P, () -> w.chart.addCanvasTA(FXTAChart.CCTool, C));
    assertEquals((long) w.c[0] * 10, first(s));
  }

  @Test
  public void eachStudyIsDrawnInItsPaneAndGoneOnceRemoved() {
    // Each entry pairs a pane with the call that adds the study, using the same arguments as the
    // value tests above.
    Object[][] studies = {
        {TA, (Callable<Study>) () -> w.chart.addCanvasTA(FXTAChart.ACDTool, C)},
        {TA, (Callable<Study>) () -> w.chart.addCanvasTA(FXTAChart.ADXTool, 14, C, C, C)},
        {TA, (Callable<Study>) () -> w.chart.addCanvasTA(FXTAChart.ADXRTool, 14, C, C)},
        {TA, (Callable<Study>) () -> w.chart.addCanvasTA(FXTAChart.ALFTool, 10, C)},
        {TA, (Callable<Study>) () -> w.chart.addCanvasTA(FXTAChart.AOTool, C, C)},
        {TA, (Callable<Study>) () -> w.chart.addCanvasTA(FXTAChart.ATRTool, 14, C)},
        {P, (Callable<Study>) () -> w.chart.addCanvasTA(FXTAChart.ALLIGATORTool, 13, C, 8, C, 5, C)},
        {TA, (Callable<Study>) () -> w.chart.addCanvasTA(FXTAChart.BIASTool, 10, C)},
        {P, (Callable<Study>) () -> w.chart.addCanvasTA(FXTAChart.BOLTool, 20, C, C, C)},
        {TA, (Callable<Study>) () -> w.chart.addCanvasTA(FXTAChart.CCITool, 20, C)},
        {TA, (Callable<Study>) () -> w.chart.addCanvasTA(FXTAChart.CCIXTool, 14, C, 20, C)},
        {TA, (Callable<Study>) () -> w.chart.addCanvasTA(FXTAChart.CHOTool, 3, C, 10, C)},
        {TA, (Callable<Study>) () -> w.chart.addCanvasTA(FXTAChart.VCTool, 10, C)},
        {TA, (Callable<Study>) () -> w.chart.addCanvasTA(FXTAChart.DMITool, 14, C, C, C)},
        {TA, (Callable<Study>) () -> w.chart.addCanvasTA(FXTAChart.DPOTool, 20, C)},
        {P, (Callable<Study>) () -> w.chart.addCanvasTA(FXTAChart.EMATool, 10, C)},
        {TA, (Callable<Study>) () -> w.chart.addCanvasTA(FXTAChart.EOMTool, 14, C)},
        {TA, (Callable<Study>) () -> w.chart.addCanvasTA(FXTAChart.FDITool, 10, C)},
        {TA, (Callable<Study>) () -> w.chart.addCanvasTA(FXTAChart.FSKTool, 10, 5, 5, C)},
        {TA, (Callable<Study>) () -> w.chart.addCanvasTA(FXTAChart.FKDTool, 14, C, 3, C)},
        {TA, (Callable<Study>) () -> w.chart.addCanvasTA(FXTAChart.FULLSTOTool, 14, C, 3, C, 3)},
        {P, (Callable<Study>) () -> w.chart.addCanvasTA(FXTAChart.IKHTool, 9, C, 26, C, 52, C, C, C, C)},
        {P, (Callable<Study>) () -> w.chart.addCanvasTA(FXTAChart.KCTool, 20, C, C, 2.0)},
        {TA, (Callable<Study>) () -> w.chart.addCanvasTA(FXTAChart.KDTool, 9, C, C, C)},
        {TA, (Callable<Study>) () -> w.chart.addCanvasTA(FXTAChart.KRITool, 10, C)},
        {TA, (Callable<Study>) () -> w.chart.addCanvasTA(FXTAChart.KURTOSISTool, 10, C)},
        {P, (Callable<Study>) () -> w.chart.addCanvasTA(FXTAChart.AMATool, 10, 2, 30, C)},
        {TA, (Callable<Study>) () -> w.chart.addCanvasTA(FXTAChart.DITool, 10, C)},
        {P, (Callable<Study>) () -> w.chart.addCanvasTA(FXTAChart.ENVTool, 10, C, 5, C)},
        {P, (Callable<Study>) () -> w.chart.addCanvasTA(FXTAChart.CCTool, C)},
    };
    // Every study is drawn in colour C, the colour that is counted before and after removal.
    assertDrawnAndRemoved(w, studies, C);
  }
}

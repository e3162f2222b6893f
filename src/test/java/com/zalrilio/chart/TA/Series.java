package com.zalrilio.chart.TA;

import java.util.ArrayList;
import java.util.List;
import java.util.function.IntFunction;

/** Test side: the bars a chart was fed, index 0 the newest as the studies see them, and plain arithmetic on them. */
final class Series {
  final int n;
  final double[] o, h, l, c, v;
  final FXTAChart chart;
  private final List<Study> added = new ArrayList<>();

  Series(int n, IntFunction<long[]> bar) {
    this.n = n;
    o = new double[n]; h = new double[n]; l = new double[n]; c = new double[n]; v = new double[n];
    for (int k = 0; k < n; k++) {
      long[] b = bar.apply(k);
      int i = n - 1 - k;
      o[i] = b[0]; h[i] = b[1]; l[i] = b[2]; c[i] = b[3]; v[i] = b[4];
    }
    chart = Charts.bars(n, bar);
    Charts.run(() -> chart.setPaneVisible(FXTAChart.TA1_PANE, true));
    Charts.draw(chart);
  }

  /** Rising bars: every high and low above the one before. */
  static long[] rising(int k) {
    long c = 10000 + 50 * k;
    return new long[] {c - 20, c + 30, c - 40, c, 1000 + 10 * k};
  }

  /** Adds a study as a caller does, to the price pane or to TA pane 2. */
  Study add(int pane, java.util.concurrent.Callable<Study> addCanvasTA) {
    Study s = Charts.edt(() -> {
      chart.setActivePane(pane);
      return addCanvasTA.call();
    });
    added.add(s);
    return s;
  }

  void removeAdded() {
    for (Study s : added) Charts.run(() -> { if (chart.getIndicatorPane(s) != null) chart.removeStudy(s); });
    added.clear();
  }

  static java.util.Vector<?> result(Study s) {
    return Charts.edt(s::getResultSet);
  }

  /** The study's newest value. */
  static long first(Study s) {
    return at(result(s), 0);
  }

  static long at(java.util.Vector<?> result, int i) {
    Object x = result.elementAt(i);
    return x instanceof BasicDataItem ? ((BasicDataItem) x).m_close : ((Number) x).longValue();
  }

  static double mean(double[] x, int i, int period) {
    double s = 0;
    for (int j = i; j < i + period; j++) s += x[j];
    return s / period;
  }

  static double max(double[] x, int i, int period) {
    double m = x[i];
    for (int j = i; j < i + period; j++) m = Math.max(m, x[j]);
    return m;
  }

  static double min(double[] x, int i, int period) {
    double m = x[i];
    for (int j = i; j < i + period; j++) m = Math.min(m, x[j]);
    return m;
  }

  /** Exponential average run from the oldest value, factor 2 / (period + 1), unrounded. */
  static double[] ema(double[] x, int period) {
    double f = 2.0 / (period + 1);
    double[] e = new double[x.length];
    e[x.length - 1] = x[x.length - 1];
    for (int i = x.length - 2; i >= 0; i--) e[i] = x[i] * f + e[i + 1] * (1 - f);
    return e;
  }

  /** Wilder's average, factor 1 / period, seeded with the value period places from the oldest. */
  static double[] wilder(double[] x, int period) {
    double[] e = new double[x.length - period];
    e[e.length - 1] = x[e.length - 1];
    for (int i = e.length - 2; i >= 0; i--) e[i] = x[i] / period + e[i + 1] * (1 - 1.0 / period);
    return e;
  }

  static double[] scaled(double[] x, double by) {
    double[] r = new double[x.length];
    for (int i = 0; i < x.length; i++) r[i] = x[i] * by;
    return r;
  }

  static double[] round(double[] x) {
    double[] r = new double[x.length];
    for (int i = 0; i < x.length; i++) r[i] = Math.round(x[i]);
    return r;
  }

  static double[] head(double[] x, int length) {
    return java.util.Arrays.copyOf(x, length);
  }

  /** Each study, added in turn, is drawn in its pane in the colour given and gone once removed. */
  static void assertDrawnAndRemoved(Series s, Object[][] studies, java.awt.Color colour) {
    for (Object[] entry : studies) {
      int pane = (Integer) entry[0];
      @SuppressWarnings("unchecked")
      Study study = s.add(pane, (java.util.concurrent.Callable<Study>) entry[1]);
      String name = study.getClass().getSimpleName();
      org.junit.Assert.assertTrue(name, Charts.count(Charts.repaint(s.chart), colour.getRGB(), Charts.pane(s.chart, pane)) > 20);
      Charts.run(() -> s.chart.removeStudy(study));
      org.junit.Assert.assertEquals(name, 0, Charts.count(Charts.repaint(s.chart), colour.getRGB(), Charts.pane(s.chart, pane)));
    }
  }
}

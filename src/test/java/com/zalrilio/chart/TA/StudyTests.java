package com.zalrilio.chart.TA;

import java.awt.Color;

import org.junit.After;
import org.junit.AfterClass;

/** Shared by the study tests: a wave series w and a rising series r, each in a shown chart with TA pane 2 open. */
abstract class StudyTests {
  static final Color C = new Color(18, 52, 171);
  static final int P = FXTAChart.PRICE_PANE, TA = FXTAChart.TA1_PANE;
  static Series w, r;

  static void open(int bars) {
    w = new Series(bars, Charts::wave);
    r = new Series(bars, Series::rising);
  }

  @AfterClass
  public static void close() {
    Charts.dispose(w.chart);
    Charts.dispose(r.chart);
  }

  @After
  public void removeStudies() {
    w.removeAdded();
    r.removeAdded();
  }
}

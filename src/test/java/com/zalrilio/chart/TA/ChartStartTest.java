/*
 * Checks how a chart starts. Bars fed and updated in the same event-thread step that shows the
 * frame must be drawn and stored newest first. Adding data before any data format must fail with a
 * message that names the call to make first. Each test builds its own shown chart through Charts
 * and disposes its frame in a finally block.
 */
package com.zalrilio.chart.TA;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.util.Vector;

import org.junit.Test;

public class ChartStartTest {
  @Test(timeout = 60000)
  public void barsAddedAndUpdatedBeforeTheFirstPaintAreDrawnInThePricePane() {
    FXTAChart chart = Charts.bars(120);
    try {
      BufferedImage img = Charts.repaint(chart);
      // Passing -1 counts every non-grey pixel, and the repaint does not set the redraw flag, so
      // more than 500 coloured pixels in the price pane means the bars from the start-up step were
      // drawn.
      assertTrue(Charts.count(img, -1, Charts.pane(chart, FXTAChart.PRICE_PANE)) > 500);
    } finally {
      Charts.dispose(chart);
    }
  }

  @Test
  public void theBarChartHoldsTheBarsGivenNewestFirst() {
    FXTAChart chart = Charts.bars(50);
    try {
      Vector result = Charts.edt(() -> chart.getChartData().getIndicator().getResultSet());
      assertEquals(50, result.size());
      BasicDataItem newest = (BasicDataItem) result.elementAt(0);
      long taep = Charts.edt(() -> chart.getChartData().getIndicator().getTAEP());
      // The newest wave bar is bar 49, and it opens at bar 48's close, so both prices are the fed
      // values times the indicator's TAEP factor.
      assertEquals(Charts.close(49) * taep, newest.m_close);
      assertEquals(Charts.close(48) * taep, newest.m_open);
      assertEquals(Charts.DAY0 + 49 * Charts.DAY, newest.m_date);
    } finally {
      Charts.dispose(chart);
    }
  }

  @Test
  public void addingDataBeforeAnyFormatSaysWhatToCallFirst() {
    FXTAChart chart = Charts.shown();
    try {
      NullPointerException e = assertThrows(NullPointerException.class,
          () -> Charts.run(() -> chart.addITACanvasData(Charts.DAY0, 110, 90, 100, 100, 5)));
      assertTrue(e.getMessage().contains("setDataFormat"));
    } finally {
      Charts.dispose(chart);
    }
  }
}

/*
 * Checks tick charts, volume panes, the price histogram and compare overlays by building each
 * chart on the event thread through the `Charts` helpers. Each test feeds it bars or packed-time
 * ticks, draws it, and then asserts on one of three things: pixel counts inside a pane's
 * rectangle, the strings a study draws as labels, or indicator state. The `chart` field holds the
 * chart under test, and `close` disposes it after each test. Tests that dispose their own charts
 * in a loop set the field to null so it is not disposed twice.
 */
package com.zalrilio.chart.TA;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Test;

/** Tick charts, their volume panes, the histogram and compare overlays. */
public class TickChartsTest {
  private FXTAChart chart;

  @After
  public void close() {
    // The null check is needed because the looping tests dispose each chart themselves and leave
    // the field null.
    if (chart != null) Charts.dispose(chart);
  }

  /**
   * Puts the hour in bits 16 and up, the minute in bits 8 to 15 and the second in bits 0 to 7. For
   * example, packed(9, 30, 0) = 589824 + 7680 = 597504. Every field is below 256, so packed times
   * within a day compare in clock order.
   */
  static int packed(int hour, int minute, int second) {
    return hour << 16 | minute << 8 | second;
  }

  /** n ticks a minute apart from 09:30, closes in a wave around 100.00, with the tick time packed and the date in epoch ms. */
  static void ticks(DataSet data, int n) {
    // Both the epoch milliseconds and the packed hour and minute are read from one calendar in the
    // chart's own time zone, so the two always agree.
    Calendar c = Calendar.getInstance(FXTAGraphics.m_timeZone);
    // Clearing first zeroes the seconds and milliseconds, so each tick falls on an exact minute.
    c.clear();
    c.set(2024, Calendar.MARCH, 5, 9, 30, 0);
    for (int i = 0; i < n; i++) {
      // The close stays between 9850 and 10150, inside the bounds that `fixedTick` sets. For
      // example, i = 0 gives 10000, and i = 14 gives sin(1.556) ≈ 1, which rounds to 10150.
      long close = 10000 + Math.round(150 * Math.sin(i / 9.0));
      // The seconds are always 0, and the four prices are close, close + 5, close - 5, close. The
      // last argument, 100 + i % 7 * 20, cycles 100, 120, …, 220; for example, i = 10 gives 160.
      data.addData(c.getTimeInMillis(), packed(c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), 0),
          close, close + 5, close - 5, close, 100 + i % 7 * 20);
      // Ticks are one minute apart, so 300 ticks run from 09:30 to 14:29.
      c.add(Calendar.MINUTE, 1);
    }
  }

  /** A shown fixed-tick chart, 09:00 to 17:00, centre 100.00 with bounds 101.50 and 98.50. */
  private FXTAChart fixedTick(int chartType, int interval, int n) {
    chart = Charts.shown();
    Charts.run(() -> {
      // With 2 decimals, the market runs from packed 09:00 to packed 17:00, the centre is 10000
      // and the bounds are 10150 and 9850.
      chart.setChartDataFormat(chartType, FXTAChart.OHLCV_CHART, 2, packed(9, 0, 0), packed(17, 0, 0), 10000, 10150, 9850);
      chart.setTimeInterval((byte) interval);
      ticks(chart.getChartData(), n);
      // The volume toggle, the data and the update all happen in one event-thread task, so nothing
      // paints a half-built chart.
      chart.toggleShowFixedTickVolume();
      chart.updateChart();
    });
    return chart;
  }

  /** A dynamic-tick chart fed with its volume in the step that shows it, before its first paint. */
  private FXTAChart dynamicTick(int n) {
    // `Charts.edt` returns the value built on the event thread, and the whole setup runs there
    // with no paint in between.
    chart = Charts.edt(() -> {
      FXTAChart shown = Charts.framed();
      // Unlike `fixedTick`, this call passes no market open and close times, only the decimals,
      // the centre and the two bounds.
      shown.setChartDataFormat(FXTAChart.FIXED_LINE_CHART, FXTAChart.OHLCV_CHART, 2, 10000, 10150, 9850);
      ticks(shown.getChartData(), n);
      shown.toggleShowDynamicTickVolume();
      shown.updateChart();
      return shown;
    });
    return chart;
  }

  /**
   * Repaints the chart and counts the pixels whose RGB int is -1, which is opaque white in Java's
   * ARGB packing, inside the rectangle of the given pane id.
   */
  private int ink(int pane) {
    return Charts.count(Charts.repaint(chart), -1, Charts.pane(chart, pane));
  }

  @Test
  public void everyDataFormatDrawsAsABarChartWithItsVolume() {
    // Six data formats, each drawn as a bar chart with volume toggled on.
    int[] formats = {FXTAChart.HLCV_CHART, FXTAChart.OHLCV_CHART, FXTAChart.OHLC_CHART, FXTAChart.HLC_CHART, FXTAChart.C_CHART, FXTAChart.CV_CHART};
    for (int format : formats) {
      chart = Charts.shown();
      Charts.run(() -> {
        chart.setChartType(FXTAChart.BAR_CHART);
        chart.setChartDataFormat(format, 2);
        for (int i = 0; i < 80; i++)
          chart.addITACanvasData(Charts.DAY0 + i * Charts.DAY, Charts.close(i) + 40, Charts.close(i) - 40, Charts.close(i), Charts.close(i - 1), 500 + i);
        chart.toggleShowVolume();
        chart.updateChart();
      });
      Charts.draw(chart);
      Charts.run(chart::updateChart);
      // The expectations come from the constants' numeric values. Price ink is expected when the
      // format is at most `HLC_CHART`, and volume ink when it equals 1, 2 or 6.
      boolean prices = format <= FXTAChart.HLC_CHART, volume = format == 1 || format == 2 || format == 6;
      assertEquals("format " + format, prices, ink(FXTAChart.PRICE_PANE) > 300);
      assertEquals("format " + format, volume, ink(FXTAChart.VOLUME_PANE) > 300);
      // Each chart is disposed inside the loop, and the field is then cleared at the end so
      // `close` does not dispose the last one a second time.
      Charts.dispose(chart);
    }
    chart = null;
  }

  @Test
  public void theVolumeLegendShowsWholeNumbers() {
    chart = Charts.bars(30);
    Charts.run(chart::toggleShowVolume);
    Study volume = Charts.edt(() -> chart.getPane(FXTAChart.VOLUME_PANE).getActiveIndicator());
    // For bar 29, the last of 30, the expected legend value is 1000 + (29 * 37) % 500 = 1000 + 73
    // = 1073. It is shown with no decimal point, even though the chart was made by `Charts.bars`.
    assertEquals(String.valueOf(1000 + (29 * 37) % 500), Charts.edt(() -> volume.getValue(0)));
  }

  @Test
  public void aFixedTickChartDrawsTicksTheMarketDayAndVolume() {
    fixedTick(FXTAChart.FIXED_LINE_CHART, FXTAChart.TICK_INTERVAL, 300);
    Charts.draw(chart);
    assertTrue(ink(FXTAChart.PRICE_PANE) > 500);
    assertTrue(ink(FXTAChart.VOLUME_PANE) > 500);
    Study ticks = Charts.edt(() -> chart.getChartData().getIndicator());
    List<String> axis = Charts.strings(g -> ticks.drawXLabel(g, false));
    // The ticks start at 09:30, yet the axis spans the whole 09:00 to 17:00 market day set in
    // `fixedTick`.
    assertTrue(axis.toString(), axis.containsAll(Arrays.asList("09:00", "12:00", "16:00")));
    // 101.50 is the upper bound 10150 written with 2 decimals.
    assertTrue(Charts.strings(ticks::drawYLabel).contains("101.50"));
    assertFalse(Charts.strings(g -> chart.getPane(FXTAChart.PRICE_PANE).drawLegend(g, "Caption")).contains("Tick"));
  }

  @Test
  public void fixedBarsAndCandlesDrawAtEachBarInterval() {
    int[] intervals = {FXTAChart.FIVE_MIN_INTERVAL, FXTAChart.FIFTEEN_MIN_INTERVAL, FXTAChart.THIRTY_MIN_INTERVAL, FXTAChart.HOURLY_INTERVAL};
    for (int type : new int[] {FXTAChart.FIXED_BAR_CHART, FXTAChart.FIXED_CANDLE_CHART})
      for (int interval : intervals) {
        fixedTick(type, interval, 300);
        Charts.draw(chart);
        assertTrue(type + "/" + interval, ink(FXTAChart.PRICE_PANE) > 300);
        // The volume threshold is lower than the price threshold because 300 one-minute ticks span
        // only about five hours, so the hourly interval leaves few volume bars.
        assertTrue(type + "/" + interval, ink(FXTAChart.VOLUME_PANE) > 20);
        Charts.dispose(chart);
      }
    chart = null;
  }

  @Test
  public void aDynamicTickChartDrawsTicksTimeLabelsAndGreenVolume() {
    dynamicTick(300);
    Charts.draw(chart);
    assertTrue(ink(FXTAChart.PRICE_PANE) > 500);
    // Dynamic-tick volume must be drawn in exactly `Color.green`, not in white.
    assertTrue(Charts.count(Charts.repaint(chart), Color.green.getRGB(), Charts.pane(chart, FXTAChart.VOLUME_PANE)) > 500);
    Study ticks = Charts.edt(() -> chart.getChartData().getIndicator());
    List<String> axis = Charts.strings(g -> ticks.drawXLabel(g, false));
    // Dynamic-tick labels carry seconds, and the first tick's time, 09:30:00, must appear among
    // them.
    assertTrue(axis.toString(), axis.size() > 3 && axis.contains("09:30:00"));
    // After drawing with the argument 300, no white pixel may lie in the 300-pixel-wide strip just
    // right of the price pane's rectangle.
    BufferedImage narrow = Charts.draw(chart, 300);
    Rectangle price = Charts.pane(chart, FXTAChart.PRICE_PANE);
    assertEquals(0, Charts.count(narrow, -1, new Rectangle(price.x + price.width, price.y, 300, price.height)));
  }

  @Test
  public void limitMindersMarketTimesAndPriceBoundsMoveWhatIsDrawn() {
    fixedTick(FXTAChart.FIXED_LINE_CHART, FXTAChart.TICK_INTERVAL, 200);
    Charts.draw(chart);
    // The limit minder is placed at 10100, which is 101.00, inside the wave's range, and drawn in
    // blue.
    Charts.run(() -> chart.addLimitMinder(10100, Color.blue));
    Charts.draw(chart);
    assertTrue(Charts.count(Charts.repaint(chart), Color.blue.getRGB(), Charts.pane(chart, FXTAChart.PRICE_PANE)) > 200);
    Charts.run(() -> chart.removeLimitMinder(10100));
    // Removing the minder by its price must leave no blue at all in the price pane.
    assertEquals(0, Charts.count(Charts.draw(chart), Color.blue.getRGB(), Charts.pane(chart, FXTAChart.PRICE_PANE)));

    BufferedImage day = Charts.draw(chart);
    // Narrowing the market time to 09:30 to 12:00 must change more than 1000 pixels compared with
    // the full-day picture.
    Charts.run(() -> { chart.changeMarketTime(packed(9, 30, 0), packed(12, 0, 0)); chart.updateChart(); });
    assertTrue(Charts.diff(day, Charts.draw(chart)) > 1000);

    // The indicator is fetched before the bounds change, so the assertion below holds only if
    // `setTickPriceBounds` updates this same object.
    ChartFixedTick fixed = (ChartFixedTick) (Study) Charts.edt(() -> chart.getChartData().getIndicator());
    Charts.run(() -> { chart.setTickPriceBounds(9700, 10000, 10300); chart.updateChart(); });
    // The arguments go in the order lower, mid, upper and are compared with `getLowerValue`,
    // `getMidValue` and `getUpperValue`.
    assertArrayEquals(new long[] {9700, 10000, 10300}, new long[] {fixed.getLowerValue(), fixed.getMidValue(), fixed.getUpperValue()});

    // The fixed-tick chart is disposed here because `dynamicTick` overwrites the field, which
    // `close` then disposes.
    Charts.dispose(chart);
    dynamicTick(100);
    ChartFixedTick dynamic = (ChartFixedTick) (Study) Charts.edt(() -> chart.getChartData().getIndicator());
    Charts.run(() -> { chart.setTickPriceBounds(9700, 10000, 10300); chart.updateChart(); });
    assertArrayEquals(new long[] {9700, 10000, 10300}, new long[] {dynamic.getLowerValue(), dynamic.getMidValue(), dynamic.getUpperValue()});
  }

  @Test
  public void theHistogramShowsVolumeByPrice() {
    fixedTick(FXTAChart.FIXED_LINE_CHART, FXTAChart.TICK_INTERVAL, 300);
    Charts.draw(chart);
    Charts.run(chart::toggleShowHistogram);
    // Pane id 255 holds the histogram, and its ink is counted like that of any other pane.
    assertTrue(ink(255) > 1000);
    Study histogram = Charts.edt(() -> chart.getPane(255).getActiveIndicator());
    // The histogram's X labels are prices, so the upper bound 101.50 appears among them.
    assertTrue(Charts.strings(g -> histogram.drawXLabel(g, false)).contains("101.50"));
  }

  @Test
  public void aCompareOverlayAndTheMainChartBothDraw() {
    chart = Charts.shown();
    Charts.run(() -> {
      chart.setChartType(FXTAChart.BAR_CHART);
      chart.setChartDataFormat(FXTAChart.OHLCV_CHART, 2);
      chart.setCompareDataFormat("X", Color.blue, FXTAChart.OHLCV_CHART, 2);
      for (int i = 0; i < 60; i++) {
        chart.addITACanvasData(Charts.DAY0 + i * Charts.DAY, Charts.close(i) + 40, Charts.close(i) - 40, Charts.close(i), Charts.close(i), 500);
        // The overlay's closes are three times the mirrored wave close(-i), with a range of ± 90
        // and a volume of 700.
        chart.getOverlayChartData("X").addData(Charts.DAY0 + i * Charts.DAY, 3 * Charts.close(-i), 3 * Charts.close(-i) + 90,
            3 * Charts.close(-i) - 90, 3 * Charts.close(-i), 700);
      }
      chart.updateChart();
    });
    Charts.draw(chart);
    BufferedImage img = Charts.repaint(chart);
    // The main series colour is read from the chart, so both series are counted separately in one
    // picture.
    int main = Charts.edt(() -> chart.getChartColor().getRGB());
    assertTrue(Charts.count(img, Color.blue.getRGB(), Charts.pane(chart, FXTAChart.PRICE_PANE)) > 300);
    assertTrue(Charts.count(img, main, Charts.pane(chart, FXTAChart.PRICE_PANE)) > 300);
  }

  @Test
  public void aFixedTickOverlayKeepsItsTicks() {
    chart = Charts.bars(40);
    Charts.run(() -> {
      // A fixed-tick overlay named "T" is added on top of a chart of 40 daily bars, using the same
      // market times and bounds as `fixedTick`.
      chart.setCompareDataFormat("T", FXTAChart.FIXED_LINE_CHART, FXTAChart.OHLCV_CHART, 2, packed(9, 0, 0), packed(17, 0, 0),
          10000, 10150, 9850, Color.blue, Color.blue);
      ticks(chart.getOverlayChartData("T"), 300);
      chart.updateChart();
    });
    assertEquals(FXTAChart.TICK_INTERVAL, (int) Charts.edt(() -> chart.getOverlayChartData("T").getInterval()));
    // The overlay's result set must hold one entry for each of the 300 ticks rather than being
    // merged into the 40 daily bars.
    assertEquals(300, (int) Charts.edt(() -> chart.getOverlayChartData("T").getIndicator().getResultSet().size()));
  }
}

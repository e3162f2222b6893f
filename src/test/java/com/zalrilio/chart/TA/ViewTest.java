/*
 * Changes made through the chart's public calls must reach the painted picture, the zoom range and
 * state, listeners and saved settings. Each test builds charts with the `Charts` helpers, acts on
 * the event thread, and compares repaints by pixel difference, by counts of one colour inside a
 * pane rectangle, or by indicator state. The `chart` field is disposed after each test, and any
 * second chart a test makes is disposed in its own `finally` block.
 */
package com.zalrilio.chart.TA;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;

/** Changes a caller makes to the view reach the painted picture. */
public class ViewTest {
  private FXTAChart chart;

  @After
  public void close() {
    if (chart != null) Charts.dispose(chart);
  }

  @Test
  public void eachToggleChangesThePicture() {
    chart = Charts.bars(200);
    // The method references are bound to this chart here and invoked on the event thread by
    // `Charts.run`.
    Runnable[] toggles = {chart::toggleShowGrid, chart::toggleShowVerticalGrid, chart::toggleShowXAxis,
        chart::toggleShowYAxis, chart::toggleShowHistogram};
    for (Runnable toggle : toggles) {
      BufferedImage before = Charts.repaint(chart);
      Charts.run(toggle);
      // Each toggle must change more than 1000 pixels. It is then toggled back, so the next toggle
      // starts from the original view.
      assertTrue(Charts.diff(before, Charts.repaint(chart)) > 1000);
      Charts.run(toggle);
    }
  }

  @Test
  public void zoomInKeyHalvesTheRangeFromItsStartAndTellsTheListeners() {
    chart = Charts.bars(200);
    List<ZoomEvent> events = new ArrayList<>();
    Charts.run(() -> {
      chart.addZoomListener(events::add);
      chart.setStartIndex(100);
      chart.setEndIndex(167);
      // The range 100 to 167 holds 68 bars, and zooming in keeps the start and halves that to 34
      // bars, from 100 to 133.
      chart.zoomInKey();
    });
    assertEquals(100, (int) Charts.edt(chart::getStartIndex));
    assertEquals(133, (int) Charts.edt(chart::getEndIndex));
    assertEquals(ZoomEvent.ZOOM_IN, events.get(events.size() - 1).getZoomType());
  }

  @Test
  public void zoomOutRestoresTheWholeRangeAndItsScale() {
    chart = Charts.bars(200);
    // The bar indicator is read only after a first paint.
    Charts.repaint(chart);
    Study bars = Charts.edt(() -> chart.getChartData().getIndicator());
    Charts.run(chart::zoomOutChartAll);
    // 199 is the index of the last of the 200 bars.
    assertEquals(199, (int) Charts.edt(chart::getEndIndex));
    long full = Charts.edt(() -> bars.getRealMax() - bars.getRealMin());
    BufferedImage all = Charts.repaint(chart);
    assertTrue(Charts.count(all, -1, Charts.pane(chart, FXTAChart.PRICE_PANE)) > 1000);

    Charts.run(() -> { chart.zoomInKey(); chart.zoomInKey(); });
    assertTrue(Charts.edt(() -> bars.getRealMax() - bars.getRealMin()) < full);
    assertTrue(Charts.diff(all, Charts.repaint(chart)) > 1000);
    // Two zoom-outs undo the two zoom-ins. The value range must then match exactly, and the
    // repaint must differ in 0 pixels.
    Charts.run(() -> { chart.zoomOutChart(); chart.zoomOutChart(); });
    assertEquals(full, (long) Charts.edt(() -> bars.getRealMax() - bars.getRealMin()));
    assertEquals(0, Charts.diff(all, Charts.repaint(chart)));
  }

  @Test
  public void toggleShowVolumeShowsTheVolumePane() {
    chart = Charts.bars(50);
    Charts.run(chart::toggleShowVolume);
    // The show-volume flag and the pane's visibility must both be set by the single toggle.
    assertTrue(Charts.edt(() -> chart.getShowVolume() && chart.getPane(FXTAChart.VOLUME_PANE).isVisible()));
    assertTrue(Charts.count(Charts.repaint(chart), -1, Charts.pane(chart, FXTAChart.VOLUME_PANE)) > 100);
  }

  @Test
  public void computeCanvasTARecomputesAfterNewData() {
    chart = Charts.bars(50);
    Study sma = Charts.edt(() -> chart.addCanvasTA(FXTAChart.SMATool, 10, Color.blue));
    int before = Charts.edt(() -> sma.getResultSet().size());
    Charts.run(() -> {
      // The bar dated at index 50 follows the last of the 50 bars, and `computeCanvasTA` must add
      // exactly one SMA result for it.
      chart.addITACanvasData(Charts.DAY0 + 50 * Charts.DAY, 10600, 10400, 10500, 10450, 700);
      chart.computeCanvasTA();
    });
    assertEquals(before + 1, (int) Charts.edt(() -> sma.getResultSet().size()));
  }

  @Test
  public void aLineChartChosenBeforeOrAfterTheDataDraws() {
    chart = Charts.shown();
    // One chart gets the line type before any data and the other, `after`, gets it after 60 bars.
    // Both must then hold a line indicator, not a bar one.
    Charts.run(() -> chart.setChartType(FXTAChart.LINE_CHART));
    FXTAChart after = Charts.bars(60);
    try {
      Charts.run(() -> {
        chart.setChartDataFormat(FXTAChart.OHLCV_CHART, 2);
        for (int i = 0; i < 60; i++)
          chart.addITACanvasData(Charts.DAY0 + i * Charts.DAY, Charts.close(i) + 50, Charts.close(i) - 50, Charts.close(i), Charts.close(i), 100);
        chart.updateChart();
        after.setChartType(FXTAChart.LINE_CHART);
      });
      for (FXTAChart c : new FXTAChart[] {chart, after}) {
        assertTrue(Charts.edt(() -> c.getChartData().getIndicator()) instanceof ChartLineType);
        assertFalse(Charts.edt(() -> c.getChartData().getIndicator()) instanceof ChartBarType);
        assertTrue(Charts.count(Charts.repaint(c), -1, Charts.pane(c, FXTAChart.PRICE_PANE)) > 200);
      }
    } finally {
      Charts.dispose(after);
    }
  }

  @Test
  public void anAddedStudyIsDrawnAndARemovedOneIsNot() {
    chart = Charts.bars(100);
    Charts.repaint(chart);
    // The SMA is drawn in blue, so the count after removal must fall to zero blue pixels.
    Study sma = Charts.edt(() -> chart.addCanvasTA(FXTAChart.SMATool, 10, Color.blue));
    int blue = Color.blue.getRGB();
    assertTrue(Charts.count(Charts.repaint(chart), blue, Charts.pane(chart, FXTAChart.PRICE_PANE)) > 200);
    Charts.run(() -> chart.removeStudy(sma));
    assertEquals(0, Charts.count(Charts.repaint(chart), blue, Charts.pane(chart, FXTAChart.PRICE_PANE)));
  }

  @Test
  public void paneHeightsDraggedByTheUserSurviveGetAndSet() {
    chart = Charts.bars(50);
    FXTAChart other = Charts.bars(50);
    try {
      for (FXTAChart c : new FXTAChart[] {chart, other})
        Charts.run(() -> { c.setPaneVisible(FXTAChart.VOLUME_PANE, true); c.setPaneVisible(FXTAChart.SPECIAL_PANE, true); });
      Charts.draw(chart);
      String before = Charts.edt(chart::getPaneHeightSetting);
      // The first comma-separated number of the third ";"-separated field is used as the Y of the
      // divider to press on.
      int y = Integer.parseInt(before.split(";")[2].split(",")[0]);
      Charts.mouse(chart, java.awt.event.MouseEvent.MOUSE_MOVED, 300, y);
      // Dragging that divider 60 pixels up changes the saved heights.
      Charts.drag(chart, 300, y, 300, y - 60);
      Charts.draw(chart);
      String saved = Charts.edt(chart::getPaneHeightSetting);
      assertNotEquals(before, saved);

      Charts.draw(other);
      // Applying the saved string to the other chart must reproduce the same string and the same
      // special pane rectangle.
      Charts.run(() -> other.setPaneHeightSetting(saved));
      Charts.draw(other);
      assertEquals(saved, Charts.edt(other::getPaneHeightSetting));
      assertEquals(Charts.pane(chart, FXTAChart.SPECIAL_PANE), Charts.pane(other, FXTAChart.SPECIAL_PANE));
    } finally {
      Charts.dispose(other);
    }
  }
}

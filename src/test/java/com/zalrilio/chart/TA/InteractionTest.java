/*
 * Covers what a user sees and does on a shown chart of 120 wave bars. It tests crosshair moves and
 * point-value reports, legend clicks, value and time tags, horizontal lines and view settings. It
 * also tests a special data set in its own pane and study results printed to files. Each test gets
 * a fresh chart, drawn once in open and disposed in close. Checks mostly count pixels of one
 * colour inside a pane or axis rectangle read from the chart, and shared settings changed by a
 * test are restored in finally blocks.
 */
package com.zalrilio.chart.TA;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The crosshair, listeners, labels and lines at values, view settings, special data sets and printed results. */
public class InteractionTest {
  private FXTAChart chart;

  @Before
  public void open() {
    chart = Charts.bars(120);
    // This full draw, with the redraw flag set, comes before any pane rectangle or legend box is
    // read in a test.
    Charts.draw(chart);
  }

  @After
  public void close() {
    Charts.dispose(chart);
  }

  @Test
  public void theCrosshairFollowsTheMouseAndAPressReportsTheRecord() {
    List<PointValueSet> pressed = new ArrayList<>();
    Charts.run(() -> {
      chart.enableCrossHair(true);
      chart.addPointValueListener(new PointValueListener() {
        public void valueAtMousePressed(PointValueSet valueSet) { pressed.add(valueSet); }
        public void valueAtMouseClicked(MouseEvent event, PointValueSet valueSet) {}
      });
    });
    Charts.mouse(chart, MouseEvent.MOUSE_MOVED, 300, 200);
    BufferedImage at300 = Charts.repaint(chart);
    Charts.mouse(chart, MouseEvent.MOUSE_MOVED, 500, 250);
    // More than 500 pixels change between repaints at two mouse positions, which shows the
    // crosshair moved with the mouse.
    assertTrue(Charts.diff(at300, Charts.repaint(chart)) > 500);

    Charts.mouse(chart, MouseEvent.MOUSE_PRESSED, 500, 250);
    Charts.mouse(chart, MouseEvent.MOUSE_RELEASED, 500, 250);
    PointValueSet v = pressed.get(0);
    assertEquals(FXTAChart.PRICE_PANE, v.m_paneNumber);
    Rectangle pane = Charts.pane(chart, FXTAChart.PRICE_PANE);
    // The reported index must match, within one bar, the index that x = 500 maps to across the
    // visible start to end range of the price pane.
    assertEquals(Utility.mapPointToXValue(500, Charts.edt(() -> chart.getPane(1).getChartPaneRect()), chart.getStartIndex(), chart.getEndIndex()), v.m_index, 1);
    assertTrue(pane.contains(500, 250));
  }

  @Test
  public void clickingAStudyLegendSelectsIt() {
    Charts.run(() -> chart.setPaneVisible(FXTAChart.TA1_PANE, true));
    Study rsi = Charts.edt(() -> chart.addCanvasTA(FXTAChart.RSITool, 14, Color.magenta));
    Charts.draw(chart);
    List<Study> selected = new ArrayList<>();
    Charts.run(() -> chart.addStudySelectedListener((e, s) -> selected.add(s)));
    Rectangle legend = Charts.edt(rsi::getLegendBox);
    // The click lands 3 pixels inside the legend box's left edge, at its vertical middle.
    Charts.mouse(chart, MouseEvent.MOUSE_CLICKED, legend.x + 3, legend.y + legend.height / 2);
    assertEquals(List.of(rsi), selected);
  }

  @Test
  public void valueAndTimeTagsAndHorizontalLines() {
    Rectangle price = Charts.pane(chart, FXTAChart.PRICE_PANE);
    // The y-axis strip is everything right of the price pane's chart rectangle, over the full
    // height.
    Rectangle yAxis = new Rectangle(price.x + price.width, 0, Charts.W - price.x - price.width, Charts.H);
    Charts.run(() -> chart.showValueAtLabelY(Charts.close(119), Color.magenta));
    assertTrue(Charts.count(Charts.repaint(chart), Color.magenta.getRGB(), yAxis) > 50);
    Charts.run(chart::hideValueAtLabelY);
    // Hiding removes the tag entirely: no magenta pixel is left in the strip.
    assertEquals(0, Charts.count(Charts.repaint(chart), Color.magenta.getRGB(), yAxis));

    // The x-axis strip is the bottom 20 pixels of the drawing.
    Rectangle xAxis = new Rectangle(0, Charts.H - 20, Charts.W, 20);
    Charts.run(() -> chart.showTimeAtLabelX(10, Charts.DAY0 + 109 * Charts.DAY, Color.magenta));
    assertTrue(Charts.count(Charts.repaint(chart), Color.magenta.getRGB(), xAxis) > 50);

    Object line = Charts.edt(() -> chart.drawHorizontalLineAtValue(Charts.close(119), Color.orange, true));
    // A line across the price pane must give more orange pixels than half the pane's width.
    assertTrue(Charts.count(Charts.repaint(chart), Color.orange.getRGB(), price) > price.width / 2);
    Charts.run(() -> chart.removeHorizontalLine(line));
    // After removal, a full draw with the redraw flag set shows no orange in the pane.
    assertEquals(0, Charts.count(Charts.draw(chart), Color.orange.getRGB(), price));
  }

  @Test
  public void viewSettingsTakeEffectOnTheNextUpdate() {
    // Each setting alone must change more than 20 pixels once updateChart runs. The image before
    // it is taken after the previous setting was applied.
    Runnable[] settings = {
        () -> chart.setLegendFontSize(18),
        () -> chart.setLocale(FXTAChart.English, Locale.GERMANY),
    };
    Charts.run(() -> chart.addCanvasTA(FXTAChart.SMATool, 10, Color.blue));
    // m_timeZone is static and shared by every chart, so it is saved here and restored in the
    // finally block for the tests that follow.
    TimeZone zone = FXTAGraphics.m_timeZone;
    try {
      for (Runnable setting : settings) {
        BufferedImage before = Charts.repaint(chart);
        Charts.run(() -> { setting.run(); chart.updateChart(); });
        assertTrue(Charts.diff(before, Charts.repaint(chart)) > 20);
      }
      // records added after a time zone is set are dated in it: midnight UTC on 4 February is
      // still 3 February in Los Angeles
      Charts.run(() -> {
        chart.setTimeZone(TimeZone.getTimeZone("America/Los_Angeles"));
        chart.addITACanvasData(Charts.DAY0 + 400 * Charts.DAY, 10100, 9900, 10000, 10000, 10);
      });
      // Index 0 is the newest record, and the one just added is dated after all 120 bars.
      assertEquals(3, ((DataItem) chart.getChartData().getDataSet().elementAt(0)).m_day);
      // a locale set afterwards keeps that zone for the time tag
      Charts.run(() -> {
        chart.setLocale(FXTAChart.English, Locale.ENGLISH);
        chart.setTimeZone(TimeZone.getTimeZone("America/Los_Angeles"));
        chart.showTimeAtLabelX(10, Charts.DAY0 + 109 * Charts.DAY, Color.magenta);
      });
      BufferedImage inZone = Charts.draw(chart);
      Charts.run(() -> chart.setLocale(FXTAChart.English, Locale.ENGLISH));
      // Setting the locale alone leaves the drawing pixel for pixel the same, so the zone set
      // before it is still used for the time tag.
      assertEquals(0, Charts.diff(inZone, Charts.draw(chart)));
      // the data font labels the horizontal lines drawn after it is set
      Rectangle price = Charts.pane(chart, FXTAChart.PRICE_PANE);
      Object small = Charts.edt(() -> chart.drawHorizontalLineAtValue(Charts.close(119), Color.orange, true));
      // Orange pixel count with the default data font: the baseline for the label drawn in bold 20
      // point.
      int plain = Charts.count(Charts.repaint(chart), Color.orange.getRGB(), price);
      Charts.run(() -> { chart.removeHorizontalLine(small); chart.setDataFont(new Font("Dialog", Font.BOLD, 20)); });
      Charts.run(() -> chart.drawHorizontalLineAtValue(Charts.close(119), Color.orange, true));
      // Only the line added after setDataFont is on screen, because the first line was removed
      // before the font changed.
      assertTrue(Charts.count(Charts.repaint(chart), Color.orange.getRGB(), price) > plain + 50);
    } finally {
      // Puts the shared zone, legend size 12 and the English locale back for later tests.
      Charts.run(() -> { chart.setTimeZone(zone); chart.setLegendFontSize(12); chart.setLocale(FXTAChart.English, Locale.ENGLISH); });
    }
  }

  @Test
  public void aSpecialDataSetIsDrawnInPaneSeven() {
    DataSet special = new DataSet(FXTAChart.DAILY_INTERVAL, FXTAChart.OHLCV_CHART, 2, "S", null, null);
    for (int k = 0; k < 120; k++)
      special.addData(Charts.DAY0 + k * Charts.DAY, 5000, 5000 + 3 * k + 50, 4000, 5000 + 3 * k, 10);
    Charts.run(() -> {
      chart.addSpecialDataSet(special, "Special", Color.magenta);
      chart.setPaneVisible(FXTAChart.SPECIAL_PANE, true);
      chart.updateChart();
    });
    BufferedImage img = Charts.draw(chart);
    Rectangle pane = Charts.pane(chart, FXTAChart.SPECIAL_PANE);
    assertTrue(Charts.count(img, Color.magenta.getRGB(), pane) > 200);
    // the line follows the closes, which rise: its right end sits above its left end
    int left = -1, right = -1;
    // Rows are scanned top down, so the first magenta row in each 3-pixel column is that end's
    // highest point; a smaller y means higher on screen.
    for (int y = pane.y; y < pane.y + pane.height; y++) {
      if (left < 0 && Charts.count(img, Color.magenta.getRGB(), new Rectangle(pane.x + 20, y, 3, 1)) > 0) left = y;
      if (right < 0 && Charts.count(img, Color.magenta.getRGB(), new Rectangle(pane.x + pane.width - 40, y, 3, 1)) > 0) right = y;
    }
    assertTrue(right >= 0 && right < left);
  }

  @Test
  public void printResultsWritesEachStudysValues() throws Exception {
    Study sma = Charts.edt(() -> chart.addCanvasTA(FXTAChart.SMATool, 10, Color.blue));
    File dir = Files.createTempDirectory("results").toFile();
    String cwd = System.getProperty("user.dir");
    try {
      // The result file is read back from the temporary directory set as user.dir. The property is
      // restored in finally even if printing fails.
      System.setProperty("user.dir", dir.getPath());
      Charts.run(chart::printResults);
    } finally {
      System.setProperty("user.dir", cwd);
    }
    // The file name is the study's display name, trimmed, with .txt appended.
    File file = new File(dir, Charts.edt(sma::getDisplayName).trim() + ".txt");
    String text = new String(Files.readAllBytes(file.toPath()));
    // The Element[0] line must carry the newest result value as Series.at reads it.
    assertTrue(text.contains("Element[0] = " + Series.at(Charts.edt(sma::getResultSet), 0)));
  }
}

/*
 * Runs studies on charts built with awkward data and checks that their results stay null, empty,
 * neutral or on the right scale. The data includes a bar with only a time, flat prices with no
 * recent volume, fewer bars than a period, one bar, data that shrinks, a zigzag, and open interest
 * or yield records. Each test opens its own chart through one of the open helpers and adds studies
 * with add, and close disposes whatever chart the field holds last. Tests that open a second chart
 * dispose of the first one themselves.
 */
package com.zalrilio.chart.TA;

import static com.zalrilio.chart.TA.Series.*;
import static org.junit.Assert.*;

import java.awt.Color;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.function.IntFunction;

import org.junit.After;
import org.junit.Test;

/** Studies on the data a host may give: a missing bar, flat prices, one bar, fewer bars than a period. */
public class StudyEdgeDataTest {
  static final Color C = StudyTests.C;
  /**
   * Set by every open call; only the last chart it holds is disposed by close.
   */
  private FXTAChart chart;

  @After
  public void close() {
    Charts.dispose(chart);
  }

  private Study add(Callable<Study> addCanvasTA) {
    return Charts.edt(() -> {
      // Activates TA1 first so that every study added here goes into that pane.
      chart.setActivePane(FXTAChart.TA1_PANE);
      return addCanvasTA.call();
    });
  }

  private void open(int n, IntFunction<long[]> bar) {
    chart = Charts.bars(n, bar);
    Charts.run(() -> chart.setPaneVisible(FXTAChart.TA1_PANE, true));
  }

  @Test
  public void aTimeOnlyBarLeavesOnlyItsOwnGap() {
    // a placeholder the host added between real bars stands at index 40
    open(120, Charts::wave);
    Charts.run(() -> {
      // A bar with only a time follows the 120 bars; once bars 121 to 160 are added, it stands at
      // index 40.
      chart.addITACanvasData(Charts.DAY0 + 120 * Charts.DAY);
      for (int k = 121; k <= 160; k++) {
        long[] b = Charts.wave(k);
        chart.addITACanvasData(Charts.DAY0 + k * Charts.DAY, b[1], b[2], b[3], b[0], b[4]);
      }
      chart.updateChart();
    });
    for (int tool : new int[] {FXTAChart.EOMTool, FXTAChart.VRTool}) add(() -> chart.addCanvasTA(tool, 10, C));
    Study fdi = add(() -> chart.addCanvasTA(FXTAChart.FDITool, 10, C));
    add(() -> chart.addCanvasTA(FXTAChart.AMATool, 10, 2, 30, C));
    add(() -> chart.addCanvasTA(FXTAChart.SRSITool, 14, C, 14, C, 3));
    StudyMAE mae = (StudyMAE) add(() -> chart.addCanvasTA(FXTAChart.MAETool, 10, C, 5, C));
    StudyIKH ikh = (StudyIKH) add(() -> chart.addCanvasTA(FXTAChart.IKHTool, 9, C, 26, C, 52, C, C, C, C));
    Charts.draw(chart);

    // 161 bars less the 10-bar window and one more.
    assertEquals(161 - 10 - 1, result(fdi).size());
    // Index 35's 10-bar window reaches back over the placeholder at 40, while index 41's window
    // starts after it.
    assertNull(result(fdi).elementAt(35));
    assertNull(result(mae).elementAt(35));
    assertNotNull(result(mae).elementAt(41));
    // bar 14's Chikou stands at 40; bar 40's own would stand at 66
    assertNotNull(Charts.edt(ikh::getResultSet3).elementAt(40));
    assertNull(Charts.edt(ikh::getResultSet3).elementAt(66));
  }

  @Test
  public void flatPricesAndNoRecentVolumeGiveNeutralValues() {
    // the newest 20 bars traded nothing
    open(80, k -> new long[] {10000, 10000, 10000, 10000, k >= 60 ? 0 : 1000});
    // With flat prices the AMA equals the price, scaled by 10.
    assertEquals(100000, first(add(() -> chart.addCanvasTA(FXTAChart.AMATool, 10, 2, 30, C))));
    Study rsi = add(() -> chart.addCanvasTA(FXTAChart.RSITool, 14, C));
    assertEquals(50 * rsi.getEnlargeValue(), first(rsi));
    Vector<?> mi = result(add(() -> chart.addCanvasTA(FXTAChart.MITool, 25, C)));
    assertFalse(mi.isEmpty());
    // Bars with no range give no Mass Index at index 0, although the series still has entries.
    assertNull(mi.elementAt(0));
    // Indexes 0 to 19 have zero volume, so the short mean at index 5 is 0 and the oscillator must
    // read 0.
    assertEquals(0, at(result(add(() -> chart.addCanvasTA(FXTAChart.VOSCTool, 5, 20, C))), 5));
    // The volume 12 bars back is 0, so there is no rate of change.
    assertNull(result(add(() -> chart.addCanvasTA(FXTAChart.VROCTool, 12, C))).elementAt(0));
    assertEquals(79, result(add(() -> chart.addCanvasTA(FXTAChart.EOMTool, 1, C))).size());
  }

  @Test
  public void tooFewBarsGiveEmptyReadoutsAndOneBarDraws() {
    // 15 bars are fewer than the 20-period ADX needs, so the readouts show their labels with no
    // values.
    open(15, Charts::wave);
    Study adx = add(() -> chart.addCanvasTA(FXTAChart.ADXTool, 20, C, C, C)), adxr = add(() -> chart.addCanvasTA(FXTAChart.ADXRTool, 20, C, C));
    assertEquals("ADX: , +DI: , -DI: ", Charts.edt(() -> adx.getValue(0)));
    assertEquals("ADXR: , ADX: ", Charts.edt(() -> adxr.getValue(0)));
    add(() -> chart.addCanvasTA(FXTAChart.SRSITool, 14, C, 14, C, 3));
    Charts.dispose(chart);

    open(1, Charts::wave);
    Charts.edt(() -> chart.addCanvasTA(FXTAChart.PPTool, 1, C, C, C));
    // With a single bar, the ZigZag's only value is that bar's close scaled by 10.
    assertEquals(Charts.close(0) * 10, first(add(() -> chart.addCanvasTA(FXTAChart.ZZTool, 5, C))));
    Charts.draw(chart);
  }

  @Test
  public void studiesWithNoParamsFormNoWindow() {
    open(30, Charts::wave);
    DataSet ds = chart.getBasicDataSet();
    // These studies are built directly with null parameters, so compute has no window and must
    // leave no results.
    for (Study s : new Study[] {new StudyFSTO(chart, ds, null, null), new StudyKD(chart, ds, null, null), new StudyRSI(chart, ds, null, null),
        new StudyFullSTO(chart, ds, null, null), new StudyWR(chart, ds, null, null), new StudySSTO(chart, ds, null, null)}) {
      Charts.run(s::compute);
      assertTrue(s.getDisplayName(), s.getResultSet() == null || s.getResultSet().isEmpty());
    }
  }

  @Test
  public void resultsFollowTheDataWhenItShrinks() {
    open(50, Charts::wave);
    Study kri = add(() -> chart.addCanvasTA(FXTAChart.KRITool, 10, C)), vroc = add(() -> chart.addCanvasTA(FXTAChart.VROCTool, 12, C));
    Charts.run(() -> {
      // Replaces the 50 bars with 5, fewer than either period, so both result sets must become
      // empty.
      chart.getChartData().removeAll();
      for (int k = 0; k < 5; k++) chart.addITACanvasData(Charts.DAY0 + k * Charts.DAY, 10100, 9900, 10000, 10000, 100);
      chart.updateChart();
    });
    assertTrue(result(kri).isEmpty());
    assertTrue(result(vroc).isEmpty());
  }

  /** Closes newest first: down to a trough at 10, up to a peak at 20, down to 85 at 27, then up less than 5 %. */
  private static long zigzag(int i) {
    // For example, i = 15 gives 100 * (80 + 20) = 10000; the last leg only rises from 85 to 88 by
    // i = 30, about 3.5 %.
    return 100 * (i <= 10 ? 100 - 2 * i : i <= 20 ? 80 + 4 * (i - 10) : i <= 27 ? 120 - 5 * (i - 20) : 85 + (i - 27));
  }

  @Test
  public void zigzagTurnsAtTheLastExtreme() {
    // Bar k gets zigzag(30 - k), so chart index i holds zigzag(i).
    open(31, k -> { long c = zigzag(30 - k); return new long[] {c, c + 10, c - 10, c, 100}; });
    Study zz = add(() -> chart.addCanvasTA(FXTAChart.ZZTool, 5, C));
    // The last rise stays under 5 %, so the line's final turn is the low at index 27.
    assertEquals(zigzag(27) * 10, at(result(zz), 27));
  }

  /** A host's chart of open interest or yield records: bar k holds the value given for it. */
  private void open(int format, int n, java.util.function.IntToLongFunction value) {
    chart = Charts.shown();
    Charts.run(() -> {
      chart.setChartDataFormat(format, 2);
      for (int k = 0; k < n; k++) {
        long c = Charts.close(k), v = value.applyAsLong(k);
        // Only the field that matches the format gets the value; the other one is 0.
        chart.getChartData().addDataRecord(new BasicDataItem(Charts.DAY0 + k * Charts.DAY, 0, c, c + 10, c - 10, c, 100,
            format == FXTAConst.OI ? v : 0, format == FXTAConst.YIELD ? v : 0));
      }
      chart.updateChart();
      chart.setPaneVisible(FXTAChart.TA1_PANE, true);
    });
  }

  @Test
  public void openInterestAndYieldStudiesKeepTheirScale() {
    for (int format : new int[] {FXTAConst.OI, FXTAConst.YIELD}) {
      // A constant value must give the neutral RSI and a deviation of 0.
      open(format, 60, k -> 5000);
      Study rsi = add(() -> chart.addCanvasTA(FXTAChart.RSITool, 10, C));
      assertEquals(50 * rsi.getEnlargeValue(), first(rsi));
      assertEquals(0, first(add(() -> chart.addCanvasTA(FXTAChart.SDTool, 10, 2, C))));
      Charts.dispose(chart);
    }
    // open interest of 5,000,000.00 and more, none traded for bars 10 to 19 (indexes 40 to 49)
    open(FXTAConst.OI, 60, k -> k >= 10 && k < 20 ? 0 : 500_000_000L + 1000 * (k % 7));
    for (int tool : new int[] {FXTAChart.PROCTool, FXTAChart.ALFTool})
      assertNull(result(add(() -> chart.addCanvasTA(tool, 10, C))).elementAt(35));
    // The bound is twice the scaled step of 7000 from k % 7, so the large level must not show up
    // in the deviation.
    assertTrue(first(add(() -> chart.addCanvasTA(FXTAChart.SDTool, 10, 2, C))) < 2 * 10 * 7000);
    StudyBOL bol = (StudyBOL) Charts.edt(() -> chart.addCanvasTA(FXTAChart.BOLTool, 20, C, C, C));
    assertTrue(Math.abs(at(Charts.edt(bol::getResultSet2), 0) - first(bol)) < 2 * 10 * 7000);
  }
}

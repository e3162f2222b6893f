/*
 * Exercises in-place updates of a DataSet and Utility.convertDataSet, which regroups a tick set
 * into hourly and minute bars. The ticks helper builds five ticks on one day in the graphics time
 * zone, and convert regroups them at the interval given. Both the stored items and the converted
 * bars keep the newest at index 0, so assertions read the list from the newest backwards.
 */
package com.zalrilio.chart.TA;

import static org.junit.Assert.*;

import java.util.Calendar;
import java.util.Vector;

import org.junit.Test;

public class DataHelpersTest {
  private static void assertBar(Object item, long open, long high, long low, long close, long volume) {
    BasicDataItem b = (BasicDataItem) item;
    assertArrayEquals(new long[] {open, high, low, close, volume}, new long[] {b.m_open, b.m_high, b.m_low, b.m_close, b.m_volume});
  }

  @Test
  public void addDataReplaceAndReplaceLastKeepOpenHighLowCloseInPlace() {
    DataSet daily = new DataSet(FXTAConst.DAILY_INTERVAL, FXTAChart.OHLCV_CHART, 2, null, null, null);
    daily.addData(Charts.DAY0, 100, 120, 90, 110, 7);
    assertBar(daily.getDataSet().elementAt(0), 100, 120, 90, 110, 7);
    // After this later bar, index 0 holds it and the first bar moves to index 1, which is why
    // replace below addresses the older bar with its last argument 1.
    daily.addData(Charts.DAY0 + Charts.DAY, 0, 101, 121, 91, 111, 8);
    assertBar(daily.getDataSet().elementAt(0), 101, 121, 91, 111, 8);
    daily.replace(Charts.DAY0, 102, 122, 92, 112, 9, 1);
    assertBar(daily.getDataSet().elementAt(1), 102, 122, 92, 112, 9);
    daily.replaceLast(Charts.DAY0 + Charts.DAY, 103, 123, 93, 113, 10);
    assertBar(daily.getDataSet().elementAt(0), 103, 123, 93, 113, 10);
  }

  private static long at(int hour, int minute, int second) {
    // clear() zeroes every field not set, including milliseconds, and the calendar uses the same
    // zone as the labels checked below.
    Calendar c = Calendar.getInstance(FXTAGraphics.m_timeZone);
    c.clear();
    c.set(2024, Calendar.MARCH, 5, hour, minute, second);
    return c.getTimeInMillis();
  }

  /** Ticks at 10:00, 10:07, 10:56, 10:56:30 and 11:01, closes 100, 105, 98, 102, 101, volumes 1 to 5. */
  private static DataSet ticks() {
    DataSet ticks = new DataSet(FXTAConst.TICK_INTERVAL, FXTAChart.OHLCV_CHART, 2, "T", null, null);
    int[][] t = {{10, 0, 0}, {10, 7, 0}, {10, 56, 0}, {10, 56, 30}, {11, 1, 0}};
    long[] close = {100, 105, 98, 102, 101};
    // Each tick's open, high, low and close all equal its close, so a bar's extremes come only
    // from which ticks share its bucket.
    for (int i = 0; i < t.length; i++)
      ticks.addData(at(t[i][0], t[i][1], t[i][2]), 0, close[i], close[i], close[i], close[i], i + 1);
    return ticks;
  }

  private static Vector convert(int interval) {
    return Utility.convertDataSet(ticks(), interval).getDataSet();
  }

  private static void assertLabel(Object item, int hour, int minute) {
    BasicDataItem b = (BasicDataItem) item;
    assertEquals(hour + ":" + minute, b.m_hour + ":" + b.m_minutes);
    assertEquals(5, b.m_day);
  }

  @Test
  public void hourlyBarsKeepASingleTickNewestHour() {
    Vector bars = convert(FXTAConst.HOURLY_INTERVAL);
    assertEquals(2, bars.size());
    // Worked: the 11:01 tick alone makes the newest hourly bar, and the four 10:xx ticks make the
    // older one: open 100, high 105, low 98, close 102, volume 1+2+3+4 = 10.
    assertBar(bars.elementAt(0), 101, 101, 101, 101, 5);
    assertLabel(bars.elementAt(0), 11, 0);
    assertBar(bars.elementAt(1), 100, 105, 98, 102, 10);
    assertLabel(bars.elementAt(1), 10, 0);
    assertEquals(at(10, 0, 0), ((BasicDataItem) bars.elementAt(1)).m_date);

    // an hour that runs into the next day keeps its own date
    DataSet night = new DataSet(FXTAConst.TICK_INTERVAL, FXTAChart.OHLCV_CHART, 2, "T", null, null);
    night.addData(at(23, 59, 0), 0, 100, 100, 100, 100, 1);
    // 23:59 plus 120000 ms is 00:01 on the next day, so the two ticks fall in different hours,
    // dated the 5th and the 6th.
    night.addData(at(23, 59, 0) + 120000, 0, 101, 101, 101, 101, 1);
    Vector two = Utility.convertDataSet(night, FXTAConst.HOURLY_INTERVAL).getDataSet();
    assertEquals(5, ((BasicDataItem) two.elementAt(1)).m_day);
    assertEquals(6, ((BasicDataItem) two.elementAt(0)).m_day);
  }

  @Test
  public void oneMinuteBarsAreLabelledByTheirOwnFirstTick() {
    Vector bars = convert(FXTAConst.ONE_MIN_INTERVAL);
    // Worked: 10:56 and 10:56:30 share a minute, which leaves four bars; the 10:56 bar merges
    // closes 98 and 102 with volume 3+4 = 7.
    assertEquals(4, bars.size());
    assertBar(bars.elementAt(1), 98, 102, 98, 102, 7);
    assertLabel(bars.elementAt(1), 10, 56);
    assertLabel(bars.elementAt(0), 11, 1);
  }

  @Test
  public void minuteBucketsStartAtTheirFirstTick() {
    Vector five = convert(FXTAConst.FIVE_MIN_INTERVAL);
    // Worked: a bucket opens at its first tick, so 10:07 falls outside the bucket opened at 10:00,
    // and 11:01 is exactly five minutes after 10:56 and opens the newest bar.
    assertEquals(4, five.size());
    assertBar(five.elementAt(3), 100, 100, 100, 100, 1);
    assertBar(five.elementAt(2), 105, 105, 105, 105, 2);
    assertBar(five.elementAt(1), 98, 102, 98, 102, 7);
    assertLabel(five.elementAt(1), 10, 56);
    assertBar(five.elementAt(0), 101, 101, 101, 101, 5);

    for (int interval : new int[] {FXTAConst.FIFTEEN_MIN_INTERVAL, FXTAConst.THIRTY_MIN_INTERVAL}) {
      // Worked: the bucket from 10:00 takes 10:00 and 10:07 (volume 3). 10:56 opens the next one,
      // which also takes 10:56:30 and 11:01: close 101, volume 3+4+5 = 12.
      Vector bars = convert(interval);
      assertEquals(2, bars.size());
      assertBar(bars.elementAt(1), 100, 105, 100, 105, 3);
      assertLabel(bars.elementAt(1), 10, 0);
      assertBar(bars.elementAt(0), 98, 102, 98, 101, 12);
      assertLabel(bars.elementAt(0), 10, 56);
    }
  }
}

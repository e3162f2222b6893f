/*
 * Checks the drawing tools by driving a 200-bar chart with mouse and key events, as a user would.
 * Before each test the chart is drawn once and the price pane rectangle is recorded, and after
 * each test it is disposed. `draw` picks a tool, drags with it, and finds the one new `Tool` by
 * comparing snapshots of `m_drawingToolControl`'s keys before and after. Tests then check the
 * tool's state and values, pixel counts or picture differences, and the string from
 * `getAllToolSetting`, including a save, clear and restore round trip.
 */
package com.zalrilio.chart.TA;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Drawing tools, drawn with the mouse as a user draws them. */
public class ToolsTest {
  private FXTAChart chart;
  /**
   * Taken after the first draw, this rectangle limits the pixel counts to the price pane.
   */
  private Rectangle price;

  @Before
  public void open() {
    chart = Charts.bars(200);
    Charts.draw(chart);
    price = Charts.pane(chart, FXTAChart.PRICE_PANE);
  }

  @After
  public void close() {
    Charts.dispose(chart);
  }

  @SuppressWarnings("unchecked")
  private Set<Object> tools() {
    // The keys are copied into a new set on the event thread, so later tool changes do not alter
    // an earlier snapshot.
    return Charts.edt(() -> new HashSet<Object>(chart.m_drawingToolControl.keySet()));
  }

  /** Draws with the tool from (x0, y0) to (x1, y1) and returns the one tool this added. */
  private Tool draw(int id, int x0, int y0, int x1, int y1) {
    Set<Object> before = tools();
    Charts.run(() -> chart.setCurrentTool(id));
    Charts.drag(chart, x0, y0, x1, y1);
    Set<Object> added = tools();
    // The set difference must hold exactly one entry. The map's keys are the tools themselves,
    // which is why the key is cast to `Tool`.
    added.removeAll(before);
    assertEquals(1, added.size());
    return (Tool) added.iterator().next();
  }

  /** The tool changes the picture: the tool layer is drawn on every paint. */
  private void assertDrawn(BufferedImage before) {
    // At least 50 pixels must differ from the picture taken before the tool was drawn.
    assertTrue(Charts.diff(before, Charts.repaint(chart)) > 50);
  }

  private void assertTwoPointTool(int id, Class<?> type) {
    BufferedImage before = Charts.repaint(chart);
    // The drag moves 300 pixels right and 150 up, so the anchor and the drag end fall at different
    // times.
    Tool tool = draw(id, 200, 300, 500, 150);
    assertTrue(type.isInstance(tool));
    assertEquals(Tool.NORMAL, tool.getState());
    assertNotEquals(tool.getAnchorTimeValue(), tool.getDragEndTimeValue());
    assertDrawn(before);
  }

  @Test
  public void trendLine() {
    assertTwoPointTool(FXTAChart.TrendLine, ToolTrendLine.class);
  }

  @Test
  public void extendedTrendLine() {
    assertTwoPointTool(FXTAChart.ExtendedTrendLine, ToolExtendedTrendLine.class);
  }

  @Test
  public void ovalArcs() {
    assertTwoPointTool(FXTAChart.Oval, ToolArcs.class);
  }

  @Test
  public void fans() {
    assertTwoPointTool(FXTAChart.Fans, ToolFanLines.class);
  }

  @Test
  public void cycles() {
    assertTwoPointTool(FXTAChart.Cycles, ToolCycles.class);
  }

  @Test
  public void channelsAreFinishedByASecondPress() {
    for (int id : new int[] {FXTAChart.Parallel, FXTAChart.ExtendedParallel}) {
      BufferedImage before = Charts.repaint(chart);
      Tool channel = draw(id, 200, 300, 500, 200);
      // After the first drag, a move, press and release at (350, 350) complete the channel.
      Charts.mouse(chart, MouseEvent.MOUSE_MOVED, 350, 350);
      Charts.mouse(chart, MouseEvent.MOUSE_PRESSED, 350, 350);
      Charts.mouse(chart, MouseEvent.MOUSE_RELEASED, 350, 350);
      // Only `ExtendedParallel` yields a `ToolExtendedChannelLines`, and `Parallel` yields some
      // other channel tool.
      assertEquals(id == FXTAChart.Parallel, !(channel instanceof ToolExtendedChannelLines));
      // The finished channel's state is the number 6 rather than `Tool.NORMAL`.
      assertEquals(6, channel.getState());
      assertDrawn(before);
    }
  }

  @Test
  public void gannAnglesUpAndDownStayInTheirPane() {
    // An RSI(14) study in a visible TA1 pane gives the Gann tools a lower pane to be drawn in.
    Charts.run(() -> chart.setPaneVisible(FXTAChart.TA1_PANE, true));
    Charts.run(() -> chart.addCanvasTA(FXTAChart.RSITool, 14, Color.magenta));
    Charts.draw(chart);
    Rectangle lower = Charts.pane(chart, FXTAChart.TA1_PANE);
    int toolRgb = Charts.edt(() -> chart.getToolColor().getRGB());
    for (int id : new int[] {FXTAChart.GannAngles, FXTAChart.DGannAngles}) {
      // Each drag starts at the vertical middle of TA1 and goes 100 pixels right and 20 down.
      ToolGannAngles gann = (ToolGannAngles) draw(id, 300, lower.y + lower.height / 2, 400, lower.y + lower.height / 2 + 20);
      assertEquals(id == FXTAChart.GannAngles ? 1 : 2, gann.getGannDirection());
      BufferedImage img = Charts.repaint(chart);
      // `GannAngles` must put tool-coloured pixels in the upper half of TA1 and `DGannAngles` in
      // the lower half. Two rows either side of the middle are left out, because both tools start
      // on that row.
      Rectangle below = id == FXTAChart.GannAngles
          ? new Rectangle(lower.x, lower.y, lower.width, lower.height / 2 - 2)
          : new Rectangle(lower.x, lower.y + lower.height / 2 + 2, lower.width, lower.height / 2 - 2);
      assertTrue(Charts.count(img, toolRgb, below) > 50);
      // Clearing the tools keeps the first tool's lines out of the second tool's count.
      Charts.run(chart::clearAllToolObjects);
    }
  }

  @Test
  public void retracementsWithThreeLevelsAndExtended() {
    // The three levels are set before any retracement is drawn.
    Charts.run(() -> chart.setRetracementLevels(new double[] {38.2, 50, 61.8}, 3));
    for (int id : new int[] {FXTAChart.Retracements, FXTAChart.RetracementsEx}) {
      BufferedImage before = Charts.repaint(chart);
      ToolRetracement r = (ToolRetracement) draw(id, 250, 400, 450, 150);
      assertEquals(id == FXTAChart.RetracementsEx, r.getExtendToEnd());
      assertDrawn(before);
    }
    // The saved setting lists the three levels as doubles followed by a 0.0 slot.
    assertTrue(Charts.edt(chart::getAllToolSetting).contains("[38.2, 50.0, 61.8, 0.0"));
  }

  @Test
  public void horizontalLineIsCreatedMovedAndDeleted() {
    BufferedImage before = Charts.repaint(chart);
    // A drag of zero length, a single press and release at one point, creates the horizontal line.
    Tool line = draw(FXTAChart.HorizontalLine, 300, 250, 300, 250);
    assertTrue(line instanceof ToolHorizontalLine);
    assertDrawn(before);
    assertTrue(Charts.edt(chart::getAllToolSetting).startsWith("12^"));
    double value = line.getAnchorYValue();

    Charts.run(() -> chart.setCurrentTool(FXTAChart.Selection));
    // With the selection tool, a press and release on the line at (300, 250) select it.
    Charts.mouse(chart, MouseEvent.MOUSE_PRESSED, 300, 250);
    Charts.mouse(chart, MouseEvent.MOUSE_RELEASED, 300, 250);
    assertEquals(Tool.SELECTED, line.getState());
    Charts.drag(chart, 300, 250, 300, 200);
    // Dragging 50 pixels up must raise the line's Y value, because screen Y runs opposite to
    // price.
    assertTrue(line.getAnchorYValue() > value);

    // A Delete key press on the chart removes the selected tool, leaving no tools at all.
    Charts.run(() -> chart.dispatchEvent(new KeyEvent(chart, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_DELETE, KeyEvent.CHAR_UNDEFINED)));
    assertTrue(tools().isEmpty());
  }

  @Test
  public void textMarkerUsesTheSettings() {
    // The text and colour must be set before the marker is drawn, which the red pixel count then
    // confirms.
    Charts.run(() -> chart.setTextMarkerToolSettings("Buy here", Color.red));
    BufferedImage before = Charts.repaint(chart);
    ToolTextMarker marker = (ToolTextMarker) draw(FXTAChart.TextMarker, 300, 250, 300, 250);
    assertTrue(Charts.edt(chart::getAllToolSetting).contains("Buy here"));
    assertTrue(Charts.count(Charts.repaint(chart), Color.red.getRGB(), price) > 20);
    assertDrawn(before);
  }

  @Test
  public void zoomInByDraggingNarrowsTheRange() {
    Charts.run(() -> chart.setCurrentTool(FXTAChart.ZoomIn));
    // A 200-pixel zoom drag must leave a range between 11 and 66 bars wide.
    Charts.drag(chart, 200, 300, 400, 300);
    int start = Charts.edt(chart::getStartIndex), end = Charts.edt(chart::getEndIndex);
    assertTrue(end - start < 67 && end - start > 10);
  }

  @Test
  public void handToolPinnedAtAnEdgeKeepsTheBarCount() {
    // The window 91 to 196 holds 196 - 91 + 1 = 106 bars, and `zoomCompleted` applies it.
    Charts.run(() -> { chart.setStartIndex(91); chart.setEndIndex(196); chart.zoomCompleted(); });
    Charts.run(() -> chart.setCurrentTool(FXTAChart.HandTool));
    // Dragging 600 pixels right and then 680 left pans both ways, and each pan must keep the count
    // of 106 bars.
    Charts.drag(chart, 100, 300, 700, 300);
    assertEquals(106, Charts.edt(chart::getEndIndex) - Charts.edt(chart::getStartIndex) + 1);
    Charts.drag(chart, 700, 300, 20, 300);
    assertEquals(106, Charts.edt(chart::getEndIndex) - Charts.edt(chart::getStartIndex) + 1);
  }

  @Test
  public void aSelectedToolMovesWithTheMouseAndTheArrowKeys() {
    Tool line = draw(FXTAChart.TrendLine, 200, 300, 500, 300);
    Charts.run(() -> chart.setCurrentTool(FXTAChart.Selection));
    // A press at (350, 300), the midpoint of the flat line drawn from 200 to 500, selects the line
    // as a whole.
    Charts.mouse(chart, MouseEvent.MOUSE_PRESSED, 350, 300);
    Charts.mouse(chart, MouseEvent.MOUSE_RELEASED, 350, 300);
    assertEquals(Tool.SELECTED, line.getState());
    double y = line.getAnchorYValue();
    Charts.drag(chart, 350, 300, 350, 250);
    assertTrue(line.getAnchorYValue() > y);
    y = line.getAnchorYValue();
    // The Down arrow must lower the selected line's Y value.
    Charts.run(() -> chart.dispatchEvent(new KeyEvent(chart, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_DOWN, KeyEvent.CHAR_UNDEFINED)));
    assertTrue(line.getAnchorYValue() < y);
  }

  @Test
  public void toolsSavedClearedAndRestoredComeBackTheSame() {
    Charts.run(() -> chart.setRetracementLevels(new double[] {38.2, 50, 61.8}, 3));
    draw(FXTAChart.TrendLine, 200, 300, 500, 150);
    draw(FXTAChart.Retracements, 250, 400, 450, 150);
    draw(FXTAChart.HorizontalLine, 300, 250, 300, 250);
    // The saved string covers three tools: a trend line, a retracement with the levels set above,
    // and a horizontal line.
    String saved = Charts.edt(chart::getAllToolSetting);
    Charts.run(chart::clearAllToolObjects);
    assertEquals("", Charts.edt(chart::getAllToolSetting));
    Charts.run(() -> chart.setAllToolSetting(saved));
    // Both strings are compared after sorting their rows, so the order in which tools are restored
    // does not matter.
    assertEquals(sorted(saved), sorted(Charts.edt(chart::getAllToolSetting)));
  }

  @Test
  public void cleanupAllToolObjectAndClearAllDrawingToolsForgetTheTools() {
    // Each clearing method is tried on a freshly drawn trend line. Afterwards the setting must be
    // empty while the chart still paints its bars.
    for (Runnable clear : new Runnable[] {chart::cleanupAllToolObject, chart::clearAllDrawingTools}) {
      draw(FXTAChart.TrendLine, 200, 300, 500, 150);
      Charts.run(clear);
      assertEquals("", Charts.edt(chart::getAllToolSetting));
      assertTrue(Charts.count(Charts.draw(chart), -1, price) > 500);
    }
  }

  @Test
  public void arrowKeysMoveOnlyTheSelectedEnd() {
    Tool line = draw(FXTAChart.TrendLine, 200, 300, 500, 150);
    double anchor = line.getAnchorTimeValue(), end = line.getDragEndTimeValue();
    Charts.run(() -> chart.setCurrentTool(FXTAChart.Selection));
    // A press exactly on the drag end at (500, 150) selects that end only, which
    // `SELECTED_DRAGEND` reports.
    Charts.mouse(chart, MouseEvent.MOUSE_PRESSED, 500, 150);
    Charts.mouse(chart, MouseEvent.MOUSE_RELEASED, 500, 150);
    assertEquals(Tool.SELECTED_DRAGEND, line.getSelectedPos());
    Charts.run(() -> chart.dispatchEvent(new KeyEvent(chart, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_LEFT, KeyEvent.CHAR_UNDEFINED)));
    // After the Left arrow, the anchor time must be unchanged with a tolerance of 0, while the
    // drag end time must have moved.
    assertEquals(anchor, line.getAnchorTimeValue(), 0);
    assertNotEquals(end, line.getDragEndTimeValue(), 0);
  }

  /** Erasing a tool repaints its bounding rectangle: everything it draws in the pane lies inside. */
  @Test
  public void eachToolIsErasedWhereItIsDrawn() {
    // This distinct colour lets the count pick out only the marker's pixels.
    Color marker = new Color(201, 7, 113);
    Charts.run(() -> chart.setTextMarkerToolSettings("Buy here", marker));
    int toolRgb = Charts.edt(() -> chart.getToolColor().getRGB());
    Object[][] tools = {{FXTAChart.HorizontalLine, toolRgb}, {FXTAChart.RetracementsEx, toolRgb}, {FXTAChart.TextMarker, marker.getRGB()}};
    for (Object[] t : tools) {
      Tool tool = draw((Integer) t[0], 250, 250, 450, 150);
      BufferedImage img = Charts.repaint(chart);
      // `getBoundingRect` is called on each concrete type, since the three tool classes each have
      // their own.
      Rectangle bound = Charts.edt(() -> tool instanceof ToolHorizontalLine ? ((ToolHorizontalLine) tool).getBoundingRect()
          : tool instanceof ToolRetracement ? ((ToolRetracement) tool).getBoundingRect() : ((ToolTextMarker) tool).getBoundingRect());
      // The four rectangles cover everything to the left of, right of, above and below the bound.
      // Each is intersected with the price pane, which also trims the parts reaching past the
      // image.
      for (Rectangle outside : new Rectangle[] {new Rectangle(0, 0, bound.x, Charts.H), new Rectangle(bound.x + bound.width, 0, Charts.W, Charts.H),
          new Rectangle(0, 0, Charts.W, bound.y), new Rectangle(0, bound.y + bound.height, Charts.W, Charts.H)})
        assertEquals(tool.getClass().getSimpleName(), 0, Charts.count(img, (Integer) t[1], outside.intersection(price)));
      // The tools are cleared so each tool's pixels are counted on their own.
      Charts.run(chart::clearAllToolObjects);
    }
  }

  @Test
  public void aPanPressedOutsideTheChartDoesNotStart() {
    Charts.run(() -> chart.setCurrentTool(FXTAChart.HandTool));
    // an earlier pan leaves its anchor behind
    Charts.drag(chart, 200, 300, 300, 300);
    int start = Charts.edt(chart::getStartIndex), end = Charts.edt(chart::getEndIndex);
    // This pan starts 5 pixels from the component's right edge and must leave both indices as they
    // were after the first pan.
    Charts.drag(chart, Charts.W - 5, 300, 400, 300);
    assertEquals(start, (int) Charts.edt(chart::getStartIndex));
    assertEquals(end, (int) Charts.edt(chart::getEndIndex));
  }


  /**
   * Splits the setting on ";", sorts the rows and joins them again. `String.split` drops trailing
   * empty strings, so both sides lose a trailing separator alike.
   */
  private static String sorted(String setting) {
    String[] rows = setting.split(";");
    java.util.Arrays.sort(rows);
    return String.join(";", rows);
  }
}

package com.zalrilio.chart.TA;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Consumer;
import java.util.function.IntFunction;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.DebugGraphics;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/** Shared by the tests: a chart shown in a frame, fed with made-up bars, driven on the event thread. */
final class Charts {
  static final int W = 800, H = 600;

  static <T> T edt(Callable<T> job) {
    AtomicReference<T> result = new AtomicReference<>();
    AtomicReference<Throwable> failure = new AtomicReference<>();
    try {
      SwingUtilities.invokeAndWait(() -> {
        try {
          result.set(job.call());
        } catch (Throwable t) {
          failure.set(t);
        }
      });
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
    if (failure.get() instanceof RuntimeException) throw (RuntimeException) failure.get();
    if (failure.get() instanceof Error) throw (Error) failure.get();
    if (failure.get() != null) throw new RuntimeException(failure.get());
    return result.get();
  }

  static void run(Runnable job) {
    edt(() -> { job.run(); return null; });
  }

  /** A chart in a shown frame, before any data format. */
  static FXTAChart shown() {
    return edt(Charts::framed);
  }

  /** The same, called on the event thread, so a host can feed the chart in the step that shows it. */
  static FXTAChart framed() {
    FXTAChart chart = new FXTAChart();
    JFrame frame = new JFrame();
    chart.setPreferredSize(new Dimension(W, H));
    frame.add(chart);
    frame.pack();
    frame.setVisible(true);
    return chart;
  }

  /** A shown OHLCV chart with 2 decimals and n daily bars, oldest first, already updated. */
  static FXTAChart bars(int n) {
    return bars(n, Charts::wave);
  }

  /** The same with bar k (0 the oldest) given as {open, high, low, close, volume}. */
  static FXTAChart bars(int n, IntFunction<long[]> bar) {
    FXTAChart chart = shown();
    run(() -> {
      chart.setChartDataFormat(FXTAChart.OHLCV_CHART, 2);
      for (int k = 0; k < n; k++) {
        long[] b = bar.apply(k);
        chart.addITACanvasData(DAY0 + k * DAY, b[1], b[2], b[3], b[0], b[4]);
      }
      chart.updateChart();
    });
    return chart;
  }

  /** Bar k of the default series: a wave with a drift, opening at the previous close. */
  static long[] wave(int k) {
    long c = close(k), o = close(k - 1);
    return new long[] {o, Math.max(o, c) + 40, Math.min(o, c) - 30, c, 1000 + (k * 37) % 500};
  }

  static final long DAY0 = 1704067200000L, DAY = 86400000L;

  /** Close of bar i (i counted from the oldest), a wave with a drift, 2 decimals. */
  static long close(int i) {
    return 10000 + Math.round(800 * Math.sin(i / 7.0)) + 10L * i;
  }

  static BufferedImage draw(FXTAChart chart) {
    return draw(chart, W);
  }

  /** Draws at the given width, as a window resized to it would. */
  static BufferedImage draw(FXTAChart chart, int width) {
    return edt(() -> {
      BufferedImage img = new BufferedImage(width, H, BufferedImage.TYPE_INT_RGB);
      chart.setRedrawFlag();
      chart.drawChart(img.getGraphics(), new Dimension(width, H));
      return img;
    });
  }

  /** Draws without setting the redraw flag first, as a repaint would. */
  static BufferedImage repaint(FXTAChart chart) {
    return edt(() -> {
      BufferedImage img = new BufferedImage(W, H, BufferedImage.TYPE_INT_RGB);
      chart.drawChart(img.getGraphics(), new Dimension(W, H));
      return img;
    });
  }

  static int diff(BufferedImage a, BufferedImage b) {
    int n = 0;
    for (int y = 0; y < a.getHeight(); y++)
      for (int x = 0; x < a.getWidth(); x++)
        if (a.getRGB(x, y) != b.getRGB(x, y)) n++;
    return n;
  }

  /** Pixels of the given colour inside the rectangle, or with rgb -1 every coloured (not grey) pixel. */
  static int count(BufferedImage img, int rgb, Rectangle r) {
    int n = 0;
    for (int y = Math.max(0, r.y); y < Math.min(img.getHeight(), r.y + r.height); y++)
      for (int x = Math.max(0, r.x); x < Math.min(img.getWidth(), r.x + r.width); x++) {
        int p = img.getRGB(x, y) & 0xffffff, red = p >> 16, green = (p >> 8) & 0xff, blue = p & 0xff;
        if (rgb == -1 ? red != green || green != blue : p == (rgb & 0xffffff)) n++;
      }
    return n;
  }

  static Rectangle pane(FXTAChart chart, int pane) {
    return edt(() -> new Rectangle(chart.getPane(pane).getChartRect()));
  }

  /** The strings a drawing call writes, recorded on the event thread. */
  static List<String> strings(Consumer<Graphics> drawing) {
    List<String> out = new ArrayList<>();
    Graphics g = new DebugGraphics(new BufferedImage(W, H, BufferedImage.TYPE_INT_RGB).getGraphics()) {
      @Override
      public void drawString(String text, int x, int y) {
        out.add(text);
      }
    };
    run(() -> drawing.accept(g));
    return out;
  }

  static void mouse(FXTAChart chart, int id, int x, int y) {
    run(() -> chart.dispatchEvent(new MouseEvent(chart, id, System.currentTimeMillis(),
        id == MouseEvent.MOUSE_DRAGGED ? MouseEvent.BUTTON1_DOWN_MASK : 0, x, y, 1, false, MouseEvent.BUTTON1)));
  }

  /** Press, drag in steps, release, as a user draws. */
  static void drag(FXTAChart chart, int x0, int y0, int x1, int y1) {
    mouse(chart, MouseEvent.MOUSE_PRESSED, x0, y0);
    for (int s = 1; s <= 4; s++)
      mouse(chart, MouseEvent.MOUSE_DRAGGED, x0 + (x1 - x0) * s / 4, y0 + (y1 - y0) * s / 4);
    mouse(chart, MouseEvent.MOUSE_RELEASED, x1, y1);
  }

  static void dispose(FXTAChart chart) {
    run(() -> ((JFrame) SwingUtilities.getWindowAncestor(chart)).dispose());
  }

  private Charts() {}
}

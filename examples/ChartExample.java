package examples;

import java.awt.Color;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import com.zalrilio.chart.TA.FXTAChart;

/**
 * The host program's part: a window showing a chart of the bars in a CSV file.
 * Each line is date,open,high,low,close,volume (date as 2024-01-31, prices with 2 decimals), oldest first.
 * Run after mvn package: java -cp target/classes examples/ChartExample.java examples/sample.csv
 */
public class ChartExample {
  public static void main(String[] args) {
    List<String> lines;
    try {
      lines = Files.readAllLines(Paths.get(args.length > 0 ? args[0] : "examples/sample.csv"));
    } catch (IOException e) {
      System.err.println("Cannot read the bar file: " + e.getMessage());
      return;
    }
    SwingUtilities.invokeLater(() -> {
      FXTAChart chart = new FXTAChart();
      JFrame frame = new JFrame("Chart");
      frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
      frame.add(chart);
      frame.setSize(900, 600);
      frame.setVisible(true);

      chart.setChartDataFormat(FXTAChart.OHLCV_CHART, 2);
      for (String line : lines) {
        String[] f = line.split(",");
        long time = LocalDate.parse(f[0].trim()).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli();
        chart.addITACanvasData(time, cents(f[2]), cents(f[3]), cents(f[4]), cents(f[1]), Long.parseLong(f[5].trim()));
      }
      chart.updateChart();
      chart.addCanvasTA(FXTAChart.SMATool, 10, Color.blue);
      chart.setPaneVisible(FXTAChart.TA1_PANE, true);
      chart.addCanvasTA(FXTAChart.RSITool, 14, Color.magenta);
      chart.setCurrentTool(FXTAChart.TrendLine);
    });
  }

  private static long cents(String price) {
    return Math.round(Double.parseDouble(price.trim()) * 100);
  }
}

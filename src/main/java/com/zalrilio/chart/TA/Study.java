/*
 * Serves as the abstract base for chart indicators. Subclasses fill m_resultSet in compute() with
 * one Long per data index, using null where an index has no value. This class derives value ranges
 * from those results, maps values to pixels, and paints the shared legend, value text, grid and
 * labels around the subclass's own chart drawing. The StudyInterFace context supplies the visible
 * start and end indexes, pane rectangles, insets, fonts and colors, and drawing and range calls
 * read it afresh each time. computeMinMax scans the whole result set, while computeGMinMax scans
 * only the visible range and caches the result by start and end index; resetMinMax clears both.
 */
package com.zalrilio.chart.TA;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.util.Vector;

import javax.swing.JLabel;

public abstract class Study{

    /**
     * Extra digits shown beyond the data's decimals when decimals are not fixed; getTAEP returns
     * 10 raised to it, so the default 1 gives 10.
     */
    protected int TA_EXTRA_DECIMAL = 1;
    /**
     * Exponent for getEnlargeValue; the default 0 gives a factor of 1.
     */
    protected int ENLARGE_DECIMAL = 0;
    /**
     * Static, so one size is shared by the legend and value text of every Study instance.
     */
    private static int legendFontSize = 10;

    private StudyInterFace graphicsContext;
    private boolean visible = true;
    private boolean drawXLabel;
    private boolean drawYLabel;
    private boolean drawGrid;
    private boolean drawVerticalGrid;
    private boolean drawValue;
    private boolean drawLegend = true;
    private boolean selected = false;
    private boolean priceGroup = false;
    private boolean chartGroup = false;
    private boolean fixedDecimal = false;

    private Color fgColor = Color.green.darker();
    private Color bgColor = Color.white;

    private String displayName = "";
    private String legend = "";
    /**
     * Area where the legend is painted; the drawing methods treat null as an empty rectangle at
     * the origin, and setSelected(Point) ignores clicks while it is null.
     */
    private Rectangle legendBox = null;

    private int yLabelBarWidth = 3;
    private int yLabelBarSeparator = 2;
    private int xLabelBarHeight = 3;
    private int xLabelBarSeparator = 2;
    private String xLabelWidthString = "00";

    /**
     * Holds the text last drawn by drawValue, so the next call can size the background it repaints
     * over the previous value.
     */
    private JLabel valueLabel = new JLabel();

    private DataSet dataSet;
    /**
     * One entry per data index, either a Long or null; compute() replaces it.
     */
    protected Vector m_resultSet;
    private int decimals;
    private Vector params;
    private Vector factors;

    /**
     * Range of the whole result set from computeMinMax; the sentinels remain when the set is empty
     * or every entry is null.
     */
    private long resultSetMax = Long.MIN_VALUE;
    private long resultSetMin = Long.MAX_VALUE;

    /**
     * Used in place of the visible range when priceGroup is set; only the two setters change
     * these.
     */
    private long priceGroupMax = Long.MIN_VALUE;
    private long priceGroupMin = Long.MAX_VALUE;

    /**
     * A value of -1 marks the cached gMax and gMin as invalid and forces computeGMinMax to rescan.
     */
    private int lastStartIndex = -1;
    private int lastEndIndex = -1;

    private long gMax = Long.MIN_VALUE;
    private long gMin = Long.MAX_VALUE;

    private int taUpperGrid = 80;
    private int taLowerGrid = 20;


    /**
     * When bShiftDown is set, getRealMax scales the top by 1 + nShiftDownRate and getRealMin
     * scales the bottom by nShiftUpRate; the defaults leave both unchanged.
     */
    protected boolean bShiftDown = false;
    protected double nShiftDownRate = 0.0;
    protected double nShiftUpRate = 1.0;





    public Study(StudyInterFace graphicsContext, DataSet dataSet, Vector params, Vector factors) {
        this(graphicsContext, dataSet, params, factors, false);

    }

    /**
     * The final setVisible(true) changes nothing, because visible already starts true and
     * setVisible returns early on an equal value.
     */
    public Study(StudyInterFace graphicsContext, DataSet dataSet, Vector params, Vector factors, boolean chartGroup) {
        setGraphicsContext(graphicsContext);
        setDataSet(dataSet);

        setChartGroup(chartGroup);

        setParams(params);
        setFactors(factors);
        setVisible(true);
    }

    protected abstract void compute();

    /**
     * Visible-range maximum, rescanned only when the start or end index has changed since the last
     * scan.
     */
    protected long getMax() {
        computeGMinMax();
        return gMax;
    }

    protected long getMin() {
        computeGMinMax();
        return gMin;
    }

    protected void resetMinMax() {
        resultSetMax = Long.MIN_VALUE;
        resultSetMin = Long.MAX_VALUE;

        resetGMinMax();
    }

    protected void resetGMinMax() {
        lastStartIndex = -1;
        lastEndIndex = -1;

        gMax = Long.MIN_VALUE;
        gMin = Long.MAX_VALUE;
    }

    /**
     * Scans from the start index through the clamped end index and skips nulls; if every entry
     * there is null, the sentinels Long.MIN_VALUE and Long.MAX_VALUE are stored. The cache key is
     * only the index pair, so a changed result set over the same range keeps the old values unless
     * resetGMinMax ran first.
     */
    protected void computeGMinMax() {
        long max = Long.MIN_VALUE;
        long min = Long.MAX_VALUE;
        Vector vector;
        if((vector = getResultSet()) == null || vector.isEmpty()) {
            resetGMinMax();
            return;
        }

        int start = getGraphicsContext().getStartIndex();
        // Clamped to the last result index, so the loop stays inside the vector when the context's
        // end index runs past the data.
        int end = getRealEndIndex();
        if(start < 0) {
            resetGMinMax();
            return;
        }
        // recompute only when the visible range has changed
        if(lastStartIndex == -1 || lastEndIndex == -1 || lastStartIndex != start || lastEndIndex != end) {
            for(int i = start; i <= end; i++) {
                if(vector.elementAt(i) == null)
                    continue;
                max = Math.max(max, ((Long)vector.elementAt(i)).longValue());
                min = Math.min(min, ((Long)vector.elementAt(i)).longValue());
            }
        	gMax = max;
        	gMin = min;
        	lastStartIndex = start;
        	lastEndIndex = end;
        }
    }

    /**
     * Unlike computeGMinMax, this ignores the visible range and scans every entry, storing only
     * into resultSetMax and resultSetMin.
     */
    protected void computeMinMax() {
        long max = Long.MIN_VALUE;
        long min = Long.MAX_VALUE;
        Vector vector;
        if((vector = getResultSet()) == null || vector.isEmpty()) {
            resetMinMax();
            return;
        }

        for(int i = 0, size = vector.size() - 1; i <= size; i++) {
            if(vector.elementAt(i) == null)
                continue;
            max =  Math.max(max, ((Long)vector.elementAt(i)).longValue());
            min =  Math.min(min, ((Long)vector.elementAt(i)).longValue());
        }

        resultSetMax = max;
        resultSetMin = min;

    }

    protected long getResultSetMax() {
        return resultSetMax;
    }

    protected long getResultSetMin() {
        return resultSetMin;
    }

    /**
     * With shifting on, a visible max of 200 and nShiftDownRate 0.1 give (long)(200 * 1.1) = 220;
     * the cast truncates toward zero.
     */
    protected long getRealMax() {
        long max;
        if(this.isPriceGroup())
        {
            max = getPriceGroupMax();
        } else {
            max = getMax();
        }

        if(this.bShiftDown)
            max=(long)((double)max*(1+this.nShiftDownRate));

        return max;
    }

    /**
     * With shifting on and nShiftUpRate 0.9, a min of 100 becomes 90; the default rate 1.0 keeps
     * it unchanged.
     */
    protected long getRealMin() {
        long min;
        if(isPriceGroup()) {
            min = getPriceGroupMin();
        }
        else 
            {
            min = getMin();
            }

        if(this.bShiftDown)
            min=(long)((double)min*nShiftUpRate);
        return min;
    }

    protected boolean isChartGroup() {
        return chartGroup;
    }

    protected void setChartGroup(boolean chartGroup) {
        this.chartGroup = chartGroup;
    }

    protected boolean isFixedDecimal() {
        return fixedDecimal;
    }

    protected void setFixedDecimal(boolean fixedDecimal) {
        this.fixedDecimal = fixedDecimal;
    }

    protected boolean isPriceGroup() {
        return priceGroup;
    }

    protected void setPriceGroup(boolean priceGroup) {
        this.priceGroup = priceGroup;
    }

    public long getPriceGroupMax() {
        return priceGroupMax;
    }

    public void setPriceGroupMax(long max) {
        priceGroupMax = max;
    }

    public long getPriceGroupMin() {
        return priceGroupMin;
    }

    public void setPriceGroupMin(long min) {
        priceGroupMin = min;
    }

    protected void setDataSet(DataSet dataSet) {
        this.dataSet = dataSet;
    }

    protected DataSet getDataSet() {
        return dataSet;
    }

    public Vector getParams() {
        return params;
    }

    public void setParams(Vector params) {
        this.params = params;
    }

    public Vector getFactors() {
        return factors;
    }

    public void setFactors(Vector factors) {
        this.factors = factors;
    }

    protected Vector getResultSet() {
        return m_resultSet;
    }

    /**
     * Display precision: fixed studies use decimals as set, and others add TA_EXTRA_DECIMAL, so 2
     * data decimals with the default extra of 1 give 3.
     */
    protected int getDecimals() {
        if(isFixedDecimal())
            return decimals;
        else
        {
            int ret = decimals + TA_EXTRA_DECIMAL;
            return ret;
        }
        }

    /**
     * Returns decimals without the extra digits that getDecimals adds.
     */
    protected int getRealDecimals() {
        return decimals;
        }

    protected void setDecimals(int decimals) {
        this.decimals = decimals;
    }

    protected static int getLegendFontSize() {
        return legendFontSize;
    }

    public static void setLegendFontSize(int fontSize) {
        legendFontSize = fontSize;
    }

    protected abstract void drawChart(Graphics g);

    protected abstract void drawXLabel(Graphics g, boolean inGrid);

    protected abstract void drawYLabel(Graphics g);

    protected abstract void drawGrid(Graphics g);

    protected abstract Color[] getColor();

    /**
     * Paints the formatted value at index just right of the legend box, in the shared legend font
     * size.
     */
    protected void drawValue(Graphics g, int index) {
        if (g == null)
            return;
        Graphics2D g2d = (Graphics2D) g;

        Vector vector;
        if ((vector = getResultSet()) == null)
            return;
        if (vector.isEmpty())
            return;
        if (getValue(index) == null)
            return;

        Color color = g2d.getColor();

        Font textFont = getTextFont();
        Font font = new Font(textFont.getName(), Font.PLAIN, getLegendFontSize());
        Font f = g2d.getFont();
        g2d.setFont(font);

        FontMetrics metrics = g2d.getFontMetrics();
        Rectangle rect;
        if ((rect = getLegendBox()) == null)
            rect = new Rectangle(0, 0, 0, 0);

        // An empty value stays empty; otherwise the value gets a colon separator in front.
        String v = getValue(index).length() == 0 ? "" : (" : " + getValue(index));

        // Measured from the text stored by the previous call, so the fill below covers the old
        // value's area before the new text is drawn.
        int valueWidth = metrics.stringWidth(" : " + getValueLabel().getText());

        g2d.setPaintMode();
        Shape legendClip = g2d.getClip();
        Rectangle chartRect = getChartRect(getGraphicsContext().getIndicatorChartPaneRect(this));
        // The clip starts at the legend box and spans the chart width, so the value text cannot
        // spill past the chart pane.
        g2d.setClip(rect.x, rect.y, chartRect.width, rect.height);

        Composite oldComp = g2d.getComposite();
        // The background fill uses the transparency composite, and the caller's composite is
        // restored before the text is drawn.
        g2d.setComposite(FXTAGraphics.TRANSPARENCY);
        g2d.setColor(getBgColor());

        //fill color
        g2d.fillRect(rect.x + rect.width, rect.y, valueWidth, rect.height);

        g2d.setComposite(oldComp);

        Color colors[] = getColor();
        g2d.setColor(getFgColor());

        // Splitting on commas lets each piece take its own line color. When the piece count
        // matches getColor(), the pieces are drawn side by side, each advancing x by its width;
        // for example, two colors and " : 1.5,2.5" draw " : 1.5" then "2.5". Otherwise the whole
        // string is drawn in the foreground color.
        String temp[] = v.split(",");

        if (colors.length == temp.length) {
            int x = rect.x + rect.width;
            for (int i = 0; i < colors.length; i++) {
                g2d.setColor(colors[i]);
                valueLabel.setText(temp[i]);
                g2d.drawString(temp[i], x, rect.y + metrics.getAscent());
                x += metrics.stringWidth(temp[i]);
            }

        } else {
            valueLabel.setText(v);
            g2d.drawString(v, rect.x + rect.width, rect.y + metrics.getAscent());
        }

        // Restores the caller's color, font and clip, so later painting is unaffected.
        g2d.setColor(color);
        g2d.setFont(f);
        g2d.setClip(legendClip);

    }

    /**
     * Erases the legend box with the context's background color.
     */
    protected void clearLegend(Graphics g) {
        if (g == null)
            return;

        Color bg = getGraphicsContext().getBackground();

        Color color = g.getColor();
        g.setColor(bg);

        Rectangle rect;
        if ((rect = getLegendBox()) == null)
            rect = new Rectangle(0, 0, 0, 0);

        g.fillRect(rect.x, rect.y, rect.width, rect.height);
        g.setColor(color);

    }

    protected void drawLegend(Graphics g) {
        drawLegend(g, null);
    }

    /**
     * Draws legendStr, or the stored legend when legendStr is null, 3 pixels in from the box's
     * left edge with its baseline one ascent below the top, over a translucent background fill.
     */
    protected void drawLegend(Graphics g, String legendStr) {
        if (g == null)
            return;

        Graphics2D g2d = (Graphics2D) g;

        Rectangle rect;
        if ((rect = getLegendBox()) == null)
            rect = new Rectangle(0, 0, 0, 0);

        Font textFont = getTextFont();
        Font font = new Font(textFont.getName(), Font.PLAIN, getLegendFontSize());
        Font f = g2d.getFont();
        g2d.setFont(font);

        FontMetrics metrics = g2d.getFontMetrics();
        Color color = g2d.getColor();

        Shape legendClip = g2d.getClip();
        g2d.setPaintMode();
        Rectangle chartRect = getChartRect(getGraphicsContext().getIndicatorChartPaneRect(this));
        g2d.setClip(rect.x, rect.y, chartRect.width, rect.height);

        Composite oldComp = g2d.getComposite();
        g2d.setComposite(FXTAGraphics.TRANSPARENCY);
        if (isSelected())
            g2d.setColor(getBgColor());
        else
            g2d.setColor(getBgColor());
        g2d.fillRect(rect.x, rect.y, rect.width, rect.height);

        g2d.setColor(getFgColor());
        g2d.setComposite(oldComp);

        if (legendStr != null)
            g2d.drawString(legendStr, rect.x + 3, rect.y + metrics.getAscent());
        else
            g2d.drawString(getLegend(), rect.x + 3, rect.y + metrics.getAscent());

        g2d.setClip(legendClip);
        g2d.setColor(color);
        g2d.setFont(f);
    }

    /**
     * Does nothing when the study is hidden or has no results. The grid is drawn first so labels
     * and the chart paint over it, and each label step swaps in the indicator font and then
     * restores the previous one.
     */
    protected void draw(Graphics g) {
        if (!isVisible())
            return;

        if (g == null)
            return;

        Vector vector;
        if ((vector = getResultSet()) == null)
            return;
        if (vector.isEmpty())
            return;



        Color color = g.getColor();
        g.setColor(getFgColor());
        if (isDrawGrid()) {
            g.setColor(getGridColor());
            drawGrid(g);
        }

        // Whether to draw labels is asked of the context; the drawXLabel and drawYLabel fields are
        // not read here.
        if (getGraphicsContext().isDrawXLabel(this)) {
            Font f = g.getFont();
            g.setFont(getTextFont());
            drawXLabel(g, isDrawVerticalGrid());
            g.setFont(f);
        }

        if (getGraphicsContext().isDrawYLabel(this)) {
            Font f = g.getFont();
            g.setFont(getTextFont());
            drawYLabel(g);
            g.setFont(f);
        }

        drawChart(g);

        g.setColor(color);
    }

    public void setGraphicsContext(StudyInterFace graphicsContext) {
        this.graphicsContext = graphicsContext;
    }

    public StudyInterFace getGraphicsContext() {
        return graphicsContext;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setFgColor(Color c) {
        fgColor = c;
    }

    public Color getFgColor() {
        return fgColor;
    }

    public void setBgColor(Color c) {
        bgColor = c;
    }

    public Color getBgColor() {
        return bgColor;
    }

    public int getTAUpperGrid() {
        return taUpperGrid;
    }

    public void setTAUpperGrid(int taUpperGrid) {
        this.taUpperGrid = taUpperGrid;
    }

    public int getTALowerGrid() {
        return taLowerGrid;
    }

    public void setTALowerGrid(int taLowerGrid) {
        this.taLowerGrid = taLowerGrid;
    }

    public Font getTextFont() {
        return getGraphicsContext().getIndicatorFont(this);
    }

    public int getYLabelBarWidth() {
        return yLabelBarWidth;
    }

    public int getYLabelBarSeparator() {
        return yLabelBarSeparator;
    }

    public String getXLabelWidthString() {
        return xLabelWidthString;
    }

    public int getXLabelBarHeight() {
        return xLabelBarHeight;
    }

    public int getXLabelBarSeparator() {
        return xLabelBarSeparator;
    }

    /**
     * Stores the flag only and triggers no repaint.
     */
    public void setVisible(boolean visible) {
        if (this.visible == visible)
            return;
        this.visible = visible;

    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isDrawXLabel() {
        return drawXLabel;
    }

    public void setDrawXLabel(boolean drawXLabel) {
        this.drawXLabel = drawXLabel;

    }

    public boolean isDrawYLabel() {
        return drawYLabel;
    }

    public void setDrawYLabel(boolean drawYLabel) {
        this.drawYLabel = drawYLabel;

    }

    public void setDrawGrid(boolean drawGrid) {
        this.drawGrid = drawGrid;

    }

    /**
     * Reads the context on every call and overwrites the field, so a value set through setDrawGrid
     * lasts only until the next read.
     */
    public boolean isDrawGrid() {
        drawGrid = getGraphicsContext().isDrawGrid(this);
        return drawGrid;
    }

    public void setDrawVerticalGrid(boolean drawVerticalGrid) {
        this.drawVerticalGrid = drawVerticalGrid;

    }

    /**
     * Follows the same pattern as isDrawGrid: the context's answer replaces the stored flag.
     */
    public boolean isDrawVerticalGrid() {
        drawVerticalGrid = getGraphicsContext().isDrawVerticalGrid(this);

        return drawVerticalGrid;
    }

    public Color getGridColor() {
        return getGraphicsContext().getGridColor();
    }

    public Color getLabelColor() {
        return getGraphicsContext().getLabelColor();
    }

    public Color getAxisColor() {
        return getGraphicsContext().getAxisColor();
    }

    public void setDrawValue(boolean drawValue) {
        this.drawValue = drawValue;
    }

    public boolean isDrawValue() {
        return drawValue;
    }

    public JLabel getValueLabel() {
        return valueLabel;
    }

    public void setDrawLegend(boolean drawLegend) {
        this.drawLegend = drawLegend;
    }

    public boolean isDrawLegend() {
        return drawLegend;
    }

    public String getLegend() {
        return legend;
    }

    public void setLegend(String legend) {
        this.legend = legend;
    }

    public Rectangle getLegendBox() {
        return legendBox;
    }

    public void setLegendBox(Rectangle legendBox) {
        this.legendBox = legendBox;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Only selection is reported to the context; deselecting clears just this flag.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
        if (this.selected) {
            getGraphicsContext().setSelectedIndicator(this);
        }

    }

    /**
     * A point inside the legend box selects this study and a point outside deselects it; while
     * there is no box, nothing changes.
     */
    public void setSelected(Point point) {
        Rectangle legendBox;
        if ((legendBox = getLegendBox()) == null)
            return;

        if (!legendBox.contains(point)) {
            setSelected(false);
            return;
        }

        setSelected(true);
    }

    /**
     * Formats the entry with getDecimals(). A null or empty result set, an index outside 0 to size
     * - 1, or a null entry each yield an empty string.
     */
    public synchronized String getValue(int index) {
        String ret = "";
        Vector vector;
        if ((vector = getResultSet()) == null)
            return ret;
        if (vector.isEmpty())
            return ret;
        if (index < 0 | index >= vector.size())
        {
            return "";
        }

        if (vector.elementAt(index) == null)
        {
            return "";
        }

        ret = Utility.long2String((Long) vector.elementAt(index), getDecimals());
        return ret;
    }

    /**
     * Shrinks the pane by the context's insets plus a 1-pixel border on each side and clamps
     * negative sizes to zero; for example, width 100 with left inset 5 and right inset 10 gives x
     * + 6 and width 83.
     */
    protected Rectangle getChartRect(Rectangle rect) {
        Rectangle chartRect = new Rectangle();
        Insets insets = getGraphicsContext().getIndicatorInsets(this);
        chartRect.x = rect.x + insets.left + 1;
        chartRect.y = rect.y + insets.top + 1;
        chartRect.width = rect.width - insets.left - insets.right - 2;
        chartRect.height = rect.height - insets.top - insets.bottom - 2;

        chartRect.width = chartRect.width < 0 ? 0 : chartRect.width;
        chartRect.height = chartRect.height < 0 ? 0 : chartRect.height;

        return chartRect;
    }

    /**
     * Pixels per visible bar, using the context's unclamped end index; width 300 over indexes 0 to
     * 99 gives 3.0.
     */
    protected double getDeltaWidth(Rectangle chartRect) {
        int start = getGraphicsContext().getStartIndex();
        int end = getGraphicsContext().getEndIndex();
        double deltaIndex = (double) (end - start + 1);
        double deltaWidth = (double) chartRect.width / deltaIndex;
        return deltaWidth;
    }

    /**
     * Clamps the context's end index to the last result index. Any exception, such as one from a
     * null result set, is swallowed, and index keeps what it held: the unclamped end index, or 0
     * if that call itself failed.
     */
    protected int getRealEndIndex() {
        int index = 0;

        try {
            index = getGraphicsContext().getEndIndex();
            int size = getResultSet().size();
            if (index > size - 1)
                index = size - 1;
        } catch (Exception ex) {
        }

        return index;
    }

    /**
     * Returns the width of the wider of the formatted top and bottom labels at the given decimals,
     * using the indicator font.
     */
    protected int getMaxYLabelWidth(Graphics g, int decimals) {
        Font textFont = getTextFont();
        FontMetrics metrics = g.getFontMetrics(textFont);
        return Math.max(metrics.stringWidth(Utility.long2String(getRealMax(), decimals)),
                metrics.stringWidth(Utility.long2String(getRealMin(), decimals)));
    }

    /**
     * Maps value linearly over max - min + 1 equal slots across rect; width 100 with min 0 and max
     * 9 gives 10 pixels per slot, so value 3 lands at rect.x + 30.
     */
    protected int mapTimeValue(int value, Rectangle rect, long min, long max) {
        double x = (double) rect.width / (double) (max - min + 1);
        double y = rect.x + x * (value - min);
        return (int) Math.round(y);
    }

    /**
     * Maps an index from right to left: start lands 0.75 slot in from the right edge, and each
     * later index one slot further left. Width 100 with start 0 and end 9 gives 10-pixel slots, so
     * index 0 maps to rect.x + 92.5, which rounds to rect.x + 93.
     */
    protected int mapXValue(double value, Rectangle rect, int start, int end) {
        double x = (double) rect.width / (double) (end - start + 1);
        double y = rect.x + rect.width - x * (value + 0.75 - start);
        return (int) Math.round(y);
    }

    /**
     * Maps max to the top of rect and min to the bottom; rect.y 10, height 100, max 200, min 100
     * and value 150 give 60. When max equals min, it returns 0 rather than rect.y.
     */
    protected int mapYValue(Rectangle rect, double value, long max, long min)
    {
        double y = 0;
        double height = max - min;
        double fixy = max - value;
        if (height!= 0)
        {
            y = rect.y + fixy / height * rect.height;
        }
        return (int) Math.round(y);
    }

    /**
     * Applies the same mapping with getRealMax and getRealMin as bounds, so price grouping and
     * shifting take effect.
     */
    protected int mapYValue(Rectangle rect, double value) {
        double y = 0;
        long max = getRealMax();
        double height = max - getRealMin();
        double fixy = max - value;
        if (height != 0)
        {
            y = rect.y + fixy / height * rect.height;
        }
        return (int) Math.round(y);
    }

    public long getTAEP() {
    	return (long) Math.pow(10, TA_EXTRA_DECIMAL);
    }

    /**
     * Returns 10 raised to the data decimals; 2 decimals give 100.
     */
    public long getDecimalValue(){
    	return (long)Math.pow(10, decimals);
    }

    public long getEnlargeValue() {
    	return (long)Math.pow(10, ENLARGE_DECIMAL);
    }

    public void setExtraDecimal(int newDecimal){
    	this.TA_EXTRA_DECIMAL = newDecimal;
    }

    public void setEnlargeDecimal(int newDecimal){
    	this.ENLARGE_DECIMAL = newDecimal;
    }

    // No-op by default; subclasses may override
    public void addLimitMinder(long rate, Color newColor) {
    }

    // No-op by default; subclasses may override
    public void removeLimitMinder(long rate) {
    }

    // No limit minders by default; subclasses may override
    public long[] getLimitMinders() {
    	return null;
    }

    public abstract void printResult();

    public void setShiftDown(boolean  bshift){
        this.bShiftDown =bshift;
    }
    public void setShiftDownRate(double nrate){
        this.nShiftDownRate=nrate;
    }
    public void setShiftUpRate(double nrate){
        this.nShiftUpRate=nrate;
    }


}

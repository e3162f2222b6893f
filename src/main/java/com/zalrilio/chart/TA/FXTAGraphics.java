/*
 * Draws a multi-pane financial chart as a Swing component. It builds eight panes, numbered 1 to 7
 * plus 255, whose FXTAPane objects draw studies and drawing tools. The component keeps registries
 * that map each study and each tool to a pane number, and it lays the visible panes out inside one
 * chart area. It caches the drawn chart in an off-screen image, which paint rebuilds only when the
 * size changes or setRedrawFlag was called; crosshair, tags, tools and drag overlays are painted
 * over it each time. Mouse and key events arrive through inner adapter classes and drive tool
 * creation, zooming, selection and pane resizing, and zoom, point-value and study-selection
 * listeners are told of the results.
 */
package com.zalrilio.chart.TA;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Composite;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;

import javax.swing.JApplet;
import javax.swing.JComponent;

/**
 * Serves both as the view and as the host that studies and tools are built with: they get this
 * object in their constructors, and it answers lookups keyed by study or tool, such as
 * getIndicatorChartPaneRect, getChartRect(Tool) and getChartPaneMax, from its pane registries.
 * Only the constructor taking a JApplet sets up panes, registries and listeners.
 */
public class FXTAGraphics extends JComponent implements StudyInterFace, ToolInterFace {
	// flags
	protected boolean m_dragging = false;
	protected boolean m_mouseEntered = true;
	/**
	 * When true, the next paint rebuilds the cached base image. setRedrawFlag sets it and paint
	 * clears it just before rebuilding.
	 */
	protected boolean m_needRedraw = true;
	/**
	 * Gates the time tag that drawDataRecord puts on the x axis under the crosshair.
	 */
	protected boolean m_drawCrosshairXLabel = true;
	/**
	 * Font given to horizontal lines. setFont also copies any non-null font here, so a value from
	 * setDataFont lasts only until the next setFont.
	 */
	protected Font m_dataFont = DEFAULT_FONT;
	// fixed settings
	// default
	public static final Font DEFAULT_FONT = new Font("Courier", Font.PLAIN, 12);
	protected static final Color DEFAULT_BACKGROUND = Color.white;
	protected static final Color DEFAULT_FOREGROUND = Color.black;
	protected static final Color DEFAULT_GRIDCOLOR = new Color(234, 234, 234);
	protected static final Color DEFAULT_LABELCOLOR = Color.gray;
	protected static final Color DEFAULT_AXISCOLOR = Color.gray;
	protected static final Color DEFAULT_ACTIVECOLOR = Color.black;
	protected static final Color DEFAULT_TOOLCOLOR = Color.gray;
	protected static final Color DEFAULT_CHARTCOLOR =Color.green.darker(); 
	protected static final Color DEFAULT_HIGHCOLOR = DEFAULT_CHARTCOLOR;
	protected static final Color DEFAULT_LOWCOLOR = Color.red;
	protected static final Color DEFAULT_CROSSHAIRCOLOR = Color.cyan;
	// label style
	protected static final int XLABEL_BAR_HEIGHT = 3;
	protected static final int YLABEL_BAR_WIDTH = 3;

	/**
	 * Static, so every chart in the JVM shares one display zone, although each instance's
	 * formatters are rezoned only by that instance's own setTimeZone or setLocale calls.
	 */
	public static TimeZone m_timeZone = TimeZone.getDefault();

	/**
	 * Static server zone. While it equals the JVM default zone, getServerTimeZone reports
	 * m_timeZone instead, and setTimeZone also applies the display zone to the date-only
	 * formatters.
	 */
	public static TimeZone m_serverTimeZone = TimeZone.getDefault();

	// coordinate
	// default values
	protected static final int X_COORDINATE = 5;
	protected static final int Y_COORDINATE = 5;
	// label setting
	protected static final String YLABEL_DUMMY_STRING = "0000.000";
	// index settings
	protected static final int NULL_CHART_INDEX = 0;
	/**
	 * Smallest span, end minus start, that zooming keeps: zoomIn refuses to start when the span is
	 * at or below it, and zoomInKey and resetRange widen shorter spans to it.
	 */
	protected static final int MIN_ZOOM_IN_POINTS = 9;
	/**
	 * Number of points in the first view: paint sets indices 0 to 67, or fewer when the data set
	 * is shorter.
	 */
	protected static final int DEFAULT_POINTS = 68;
	// user settings
	protected Rectangle m_chartArea = new Rectangle();
	protected Rectangle m_xLabelArea = new Rectangle();
	protected Rectangle m_yLabelArea = new Rectangle();
	protected Color m_gridColor;
	protected Color m_labelColor;
	protected Color m_axisColor;
	protected Color m_activeColor = DEFAULT_ACTIVECOLOR;
	protected Color m_toolColor = DEFAULT_TOOLCOLOR;
	protected Color m_highColor = DEFAULT_HIGHCOLOR;
	protected Color m_lowColor = DEFAULT_LOWCOLOR;
	protected Color m_candleBorderColor;
	protected Color m_chartColor = DEFAULT_CHARTCOLOR;
	protected Color m_crosshairColor = DEFAULT_CROSSHAIRCOLOR;
	// data
	protected DataSet m_basicDataSet;
	/**
	 * Overlay series keyed by name; each is drawn by its own study in the price pane.
	 */
	protected Hashtable m_overlayDataSets;
	/**
	 * Series added through addSpecialDataSet. deleteSelectedIndicator drops an entry when its
	 * study is deleted from the special pane.
	 */
	protected Vector m_userDefinedDataSets = new Vector();
	// legend/caption
	protected String m_caption = null;
	protected boolean m_drawLegend = true;
	protected boolean m_yLabelVisible = true;
	protected boolean m_xLabelVisible = true;
	protected boolean m_useNewLabelStyle = false;
	// settings
	// panes
	protected LinkedHashMap m_paneControl;
	// indicator
	protected Hashtable m_indicatorControl;
	/**
	 * FXTAPane to its remembered PanePosYHeight, or null for a visible pane not yet laid out. Key
	 * order decides which pane counts as the previous one when a border is dragged. addPane and
	 * removePane clear it, so layouts fall back to default heights.
	 */
	protected LinkedHashMap m_panePositionMap;
	// current data size
	protected Dimension m_dimension = null;

	/**
	 * Has two roles: the counter that addPane(FXTAPane) increments, and the active pane number
	 * that getActivePane returns.
	 */
	protected int m_paneIndex;
	/**
	 * Visible data range, inclusive. -1 means not yet set, and paint then replaces it with the
	 * default view.
	 */
	protected int m_startIndex = -1;
	protected int m_endIndex = -1;
	// for x/y label
	protected double m_lastIndex = -1d;
	protected long m_lastValue = 0L;
	protected int m_lastLabelX = -1;
	protected int m_lastLabelY = -1;
	protected int m_lastX1 = -1;
	protected int m_lastY1 = -1;
	protected int m_lastLBY1 = 0;
	protected int m_lastLBY2 = 0;
	protected int m_lastLBY3 = 0;
	protected int m_lastLBY4 = 0;
	protected int m_lastLBY5 = 0;
	protected int m_lastLBY6 = 0;
	protected String m_lastLabel = "";
	protected String m_lastOpen = "";
	protected String m_lastHigh = "";
	protected String m_lastLow = "";
	protected String m_lastClose = "";
	protected String m_lastVolume = "";
	// drawing tools
	protected Hashtable m_drawingToolControl;
	/**
	 * Horizontal lines added as static by drawHorizontalLineAtValue, keyed to their label.
	 * clearAllTools keeps these lines, and getAllToolSetting leaves them out.
	 */
	protected Hashtable m_horizontalLineControl;

	/**
	 * Value and time tags requested through showValueAtLabelY and showTimeAtLabelX; null means
	 * hidden. m_labelXYChanged tells paint to recompose the tag layer without rebuilding the
	 * panes.
	 */
	protected Long m_valueAtLabelY = null;
	protected Color m_colorAtLabelY = null;
	protected int m_indexAtLabelX = -1;
	protected Long m_timeAtLabelX = null;
	protected Color m_colorAtLabelX = null;
	protected boolean m_labelXYChanged = false;

	// selections
	protected Study m_selectedIndicator = null;
	protected int m_drawingTool = FXTAConst.Undefine;
	/**
	 * Stack of ZoomIn steps. zoomOut pops steps to restore earlier ranges, and zoomOutAll empties
	 * the stack.
	 */
	protected Vector m_zoomInControl;
	protected ToolSelection m_selectionBox = null;
	// hand tool
	protected ToolHandTool m_handTool = null;
	protected Cursor m_handToolNormalCur = null;
	protected Cursor m_handToolMoveCur = null;
	protected Image m_movePaneNormalImage = null;
	protected Image m_movePaneMoveImage = null;
	protected Cursor m_zoomCur = null;
	protected Cursor m_blankCursor = null;
	// others
	protected boolean m_overlay = false;

	/**
	 * Layout of the crosshair info box: one line for horizontal, one row per value for vertical.
	 */
	protected int m_chartInfoStyle = CHART_INFO_STYLE_HORIZONTAL;
	protected static final int CHART_INFO_STYLE_HORIZONTAL = 0;
	protected static final int CHART_INFO_STYLE_VERTICAL = 1;
	protected int m_chartType = FXTAConst.BAR_CHART;
	protected int m_overlayChartType = 1;
	protected long m_taUpperGrid = 80;
	protected long m_taLowerGrid = 20;

	protected JApplet m_applet = null;

	private GradientPaint m_gradientPaint;

	/**
	 * Last crosshair position. drawDataRecord first creates it as (-1,-1), and drawCrossHairLines
	 * draws nothing while it is null.
	 */
	protected Point m_lastPt = null;
	protected String m_lastPointValue = null;
	/**
	 * Horizontal offset of the info box from the crosshair: 30, or negative near the right edge.
	 * Kept between calls.
	 */
	protected int m_lastShift = 30;

	/**
	 * Shift settings are copied into each pane and into new price studies. While bShiftDown is on,
	 * getChartPaneMax multiplies the max by 1 + nShiftDownRate and getChartPaneMin multiplies the
	 * min by nShiftUpRate.
	 */
	protected boolean bShiftDown = false;
	protected double nShiftDownRate = 0.00d;
	protected double nShiftUpRate = 1.00d;

	// retracement levels
	protected static final int MAXRETRACEMENTLEVELS = 10;
	/**
	 * Static, so the count from the last setRetracementLevels call is shared by all instances.
	 */
	protected static int numCurrRetracements = 0;
	/**
	 * Levels handed to each new retracement tool. setRetracementLevels swaps in a new array, so
	 * tools created earlier keep the old one.
	 */
	protected double[] retracementLevels = new double[MAXRETRACEMENTLEVELS];

	// text marker settings
	protected String textMarkerTextUsing = "Text Here";
	/**
	 * Text and color given to each new text marker; setTextMarkerToolSettings changes them.
	 */
	protected Color textMarkerColorUsing = new Color(255,255,0);//yellow

	/**
	 * Builds nothing. The pane tables, registries and listeners stay unset, so the methods that
	 * use them need the applet constructor.
	 */
	public FXTAGraphics()
	{
	}
	
	/**
	 * Keeps the applet, builds panes, registries, default chart types and cursors, then registers
	 * handlers. The handlers forward events whose source is this component to the on... methods.
	 */
	public FXTAGraphics(JApplet applet) {
		super();

		m_applet = applet;

		initControls();

		addMouseListener(new MouseHandler());
		addMouseMotionListener(new MouseMotionHandler());
		addKeyListener(new KeyHandler());
		addFocusListener(new FocusHandler());
	}

	/**
	 * Builds a custom cursor from a classpath image, with its hot spot at the top-left corner.
	 */
	protected Cursor loadCursor(String strName) {
		Image img = getImage(this.getClass(), strName);
		Point pt = new Point(0, 0);

		return Toolkit.getDefaultToolkit().createCustomCursor(img, pt, strName);

	}

	/**
	 * Prefixes the name with "/" so it resolves from the classpath root, reads the resource into a
	 * byte array, and lets the toolkit decode it. It prints a message and returns null when the
	 * resource is missing or reading fails. The finally block closes the stream on every path.
	 */
	public static Image getImage(Class clazz, String strName) {
		String strPath = "/" + strName;
		Image image = null;
		InputStream imgStream = null;
		byte buf[];
		int ch;

		try {
			imgStream = clazz.getResourceAsStream(strPath);
			if (imgStream == null) {
				System.err.println("Image not found: " + strName);
				return null;
			}
			// The buffer length comes from available(), and exactly that many single-byte reads
			// fill it.
			buf = new byte[imgStream.available()];
			for (int n = 0, size = imgStream.available(); n < size; ++n) {
				ch = imgStream.read();
				buf[n] = (byte) ch;
			}
			image = Toolkit.getDefaultToolkit().createImage(buf);

		} catch (IOException e) {
			System.err.println("Unable to read image: " + strName);
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (imgStream != null)
					imgStream.close();
			} catch (IOException e) {
			}
		}
		return image;
	}

	// Component initialization
	protected void initControls() {
		// Colors are set before setupPanes runs and before the registries exist. setBackground and
		// setAxisColor check for null tables, so these early calls only store their values.
		setFont(DEFAULT_FONT);
		setBackground(DEFAULT_BACKGROUND);
		setForeground(DEFAULT_FOREGROUND);
		setGridColor(DEFAULT_GRIDCOLOR);
		setLabelColor(DEFAULT_LABELCOLOR);
		setAxisColor(DEFAULT_AXISCOLOR);
		// Panes are built after the axis and active colors are set, because each new pane takes
		// those colors.
		setupPanes();
		// hash tables
		m_indicatorControl = new Hashtable();
		m_drawingToolControl = new Hashtable();
		m_horizontalLineControl = new Hashtable();
		m_zoomInControl = new Vector();
		// No basic data set exists yet, so setChartType only stores CANDLE_CHART and candles become
		// the default. setOverlayChartType stores it and returns because m_overlayDataSets is not
		// created until below.
		setChartType(FXTAConst.CANDLE_CHART);
		setOverlayChartType(FXTAConst.CANDLE_CHART);
		// overlay
		m_overlayDataSets = new Hashtable();
		m_userDefinedDataSets = new Vector();
		m_handTool = new ToolHandTool(this);
		m_handToolNormalCur = loadCursor("com/zalrilio/chart/TA/HTNorm.gif");
		m_handToolMoveCur = loadCursor("com/zalrilio/chart/TA/HTMove.gif");
		m_movePaneNormalImage = getImage(this.getClass(), "com/zalrilio/chart/TA/PMNorm.gif");
		m_movePaneMoveImage = getImage(this.getClass(), "com/zalrilio/chart/TA/PMMove.gif");

		m_zoomCur = loadCursor("com/zalrilio/chart/TA/Zoom.gif");

		// Blank cursor made from a transparent image. It is shown while a pane border is hovered
		// or dragged, so the move image that paint draws stands in for the pointer.
		Image img = FXTAGraphics.getImage(this.getClass(), "com/zalrilio/chart/TA/transparent.gif");
		Point pt = new Point(0, 0);
		m_blankCursor = Toolkit.getDefaultToolkit().createCustomCursor(img, pt, "");

	}

	// Component layout, area size, Controls Size
	// Layout all panes
	protected void layoutPanes(Dimension size) {
		// Nothing is laid out until setupPanes has filled the pane table.
		if (m_paneControl.isEmpty())
			return;

		// Both label sizes come from the current component font, so a font change alters the
		// layout on the next rebuild.
		int xlbh = getXLabelHeight();
		int ylbw = getYLabelWidth();
		// set label area
		if (isXLabelVisible())
			setXLabelArea(new Rectangle(X_COORDINATE, size.height - xlbh, size.width - X_COORDINATE, xlbh));
		else
			setXLabelArea(new Rectangle());
		// The y label strip runs down the right edge above the x labels. Example for an 800×600
		// component with ylbw 60 and xlbh 18: x=735, y=5, width 60, height 577.
		if (isYLabelVisible())
			setYLabelArea(new Rectangle(size.width - ylbw - X_COORDINATE, Y_COORDINATE, ylbw, size.height - xlbh - Y_COORDINATE));
		else
			setYLabelArea(new Rectangle());
		// Chart area fills what the labels leave, one pixel short on each axis. Continuing the
		// example: width 800-60-5-1 = 734 and height 600-18-5-1 = 576.
		setChartArea(new Rectangle(X_COORDINATE, Y_COORDINATE, size.width - getYLabelArea().width - X_COORDINATE - 1, size.height - getXLabelArea().height - Y_COORDINATE - 1));
		Rectangle rect_chart = getChartArea(); // get chart area
		FXTAPane pane_price, pane_selected;
		// In standalone mode the standalone pane takes the whole chart area. Otherwise the visible
		// numbered panes share it.
		if (!getPane(FXTAConst.STANDALONE_PANE).isVisible()) {
			// count the visible panes and collect their numbers
			int ptrVisPanes = 0;
			int nActivePane;
			Vector vActivePanes = new Vector();
			Iterator enumx = m_paneControl.values().iterator();
			while (enumx.hasNext()) {

				pane_selected = (FXTAPane) enumx.next();
				// sort only visible pane
				if (pane_selected.isVisible()) {
					ptrVisPanes = ptrVisPanes + 1;
					// Remember last panel position.
					if (m_panePositionMap.get(pane_selected) == null)
						m_panePositionMap.put(pane_selected, null);
					nActivePane = pane_selected.getPaneNumber();
					// Inserting at position 0 reverses the map order, so later panes are placed
					// first and end up lowest.
					vActivePanes.insertElementAt(new Integer(nActivePane), 0);
				}
			}
			int nAvailableHeight = rect_chart.height;
			// sort panes
			// Reserved for price pane.
			int nStartY = 0, nHeight = 0, nSumHeight = 0;
			// With more or fewer than one visible pane the panes are stacked. With exactly one,
			// the else branch gives the price pane the whole area.
			if (ptrVisPanes != 1) {
				// other visible panes
				int nDefaultHeight = (rect_chart.height) / (ptrVisPanes + 1);
				PanePosYHeight pPosHeight;
				for (int i = 0; i < vActivePanes.size(); i++) {
					nActivePane = ((Integer) vActivePanes.get(i)).intValue();
					pane_selected = getPane(nActivePane);
					if (nActivePane == FXTAConst.PRICE_PANE) {
						// The price pane sits at the top and takes whatever height the panes
						// placed before it in the list have not used. Two 100 px panes placed
						// first leave 200 of 400.
						nHeight = nAvailableHeight - nSumHeight;
						// set chart pane area
						pane_selected.setChartPaneRect(new Rectangle(X_COORDINATE, Y_COORDINATE, rect_chart.width, nHeight));
						pane_selected.setXLabelRect(new Rectangle(getXLabelArea()));
						pane_selected.setDrawXLabel(true);
						// for position memory 
						pPosHeight = new PanePosYHeight(Y_COORDINATE, (double) nHeight / (double) rect_chart.height);
						m_panePositionMap.put(pane_selected, pPosHeight);
					} else {
						// use the remembered height if there is one
						nHeight = nDefaultHeight;
						pPosHeight = (PanePosYHeight) m_panePositionMap.get(pane_selected);
						if (pPosHeight != null) {
							// A remembered fraction is scaled by the current height, so a saved
							// layout follows resizes: 0.25 of 400 is 100.
							nHeight = (int) Math.round(pPosHeight.dHeightPercent * rect_chart.height);
						}

						nSumHeight = nSumHeight + nHeight;
						// Panes stack upward from the bottom. With 400 px and 100 px panes, the
						// first starts at 400-100+5 = 305 and the next at 205.
						nStartY = rect_chart.height - nSumHeight + Y_COORDINATE;
						pane_selected.setChartPaneRect(new Rectangle(X_COORDINATE, nStartY, rect_chart.width, nHeight));
						pane_selected.setDrawXLabel(false);
						// for position memory 
						pPosHeight = new PanePosYHeight(nStartY, (double) nHeight / (double) rect_chart.height);
						m_panePositionMap.put(pane_selected, pPosHeight);

					}
					// set label area
					Rectangle rect = pane_selected.getChartPaneRect(); // get pane coordinate
					if (isYLabelVisible()) {
						// The y label rectangle starts at the pane's width value and shares the
						// pane's y and height.
						pane_selected.setYLabelRect(new Rectangle(rect.width, rect.y, ylbw, rect.height));
						pane_selected.setDrawYLabel(true);
					} else {
						pane_selected.setYLabelRect(new Rectangle());
						pane_selected.setDrawYLabel(false);
					}
				}
				// In the multi-pane layout the price pane keeps drawing the x labels.
				pane_price = getPane(FXTAConst.PRICE_PANE);
				pane_price.setDrawXLabel(true);

			} // end if visible pane number=1
			else {
				// only price pane
				pane_selected = getPane(FXTAConst.PRICE_PANE);
				// set chart pane area
				pane_selected.setChartPaneRect(new Rectangle(rect_chart));
				pane_selected.setXLabelRect(new Rectangle(getXLabelArea()));
				pane_selected.setDrawXLabel(true);
				// set label area
				if (isYLabelVisible()) {
					pane_selected.setYLabelRect(new Rectangle(getYLabelArea()));
					pane_selected.setDrawYLabel(true);
				} else {
					pane_selected.setYLabelRect(new Rectangle());
					pane_selected.setDrawYLabel(false);
				}
			}

		} // end if on visible all pane.
		else {
			// all panes
			pane_selected = getPane(FXTAConst.STANDALONE_PANE);
			// set chart pane area
			pane_selected.setChartPaneRect(new Rectangle(rect_chart));
			pane_selected.setXLabelRect(new Rectangle(getXLabelArea()));
			pane_selected.setDrawXLabel(true);
			// set label area
			if (isYLabelVisible()) {
				pane_selected.setYLabelRect(new Rectangle(getYLabelArea()));
				pane_selected.setDrawYLabel(true);
			} else {
				pane_selected.setYLabelRect(new Rectangle());
				pane_selected.setDrawYLabel(false);
			}
		}
	}
	/** setPaneHeightSetting
	 * Sets the pane position and height given a string value. This string value must
	 * have been created by its pair: getPaneHeightSetting so that consistency can be
	 * guaranteed throughout the system. However, this is the responsibility of the user.
	 * The ; (semicolon) is used as the delimiter, while , (a comma) is used to separate
	 * the pane information in the string (position & height)
	 * @param val  String version of the panel settings (created by getPaneHeightSetting)
	 */
	public void setPaneHeightSetting(String val)
	{
		// Only if pane information is available
		if(val.length() > 0)
		{
			// The nth entry goes to the nth pane of m_panePositionMap in its order, the order
			// getPaneHeightSetting writes. Hidden panes still use up an entry but get no position.
			// Entries with other than two fields, or that fail to parse, are skipped. val must not
			// be null.
			int n = 0;
			String[] paneVal = val.split(";"); // break up the pane information

			Iterator enumx = m_panePositionMap.keySet().iterator();
			while(enumx.hasNext() && (paneVal.length>n))
			{
				String[] paneInf = paneVal[n].split(",");
				FXTAPane pane = (FXTAPane)enumx.next();
				if(pane.isVisible() && (paneInf.length == 2))
				{
					try{
						m_panePositionMap.put(pane, new PanePosYHeight(
											 Integer.parseInt(paneInf[0]),
											Double.parseDouble(paneInf[1]))
											);
					}catch( Throwable e){
						e.printStackTrace();
					}
				}
				n++;
			}
		}
	}
	/** getPaneHeightSetting
	 * Translates the pane position + height information into a string representation. The
	 * string has a ; to separate each pane information from another. The string has a , to
	 * separate position information from the height information.
	 */
	public String getPaneHeightSetting()
	{
		// Joins "y,fraction" pairs with ';' in map order and skips panes that have no position
		// yet, e.g. "5,0.5;305,0.25". Returns an empty string when no pane has a position.
		String paneInf = new String("");
		Iterator enumx = m_panePositionMap.values().iterator();
		while(enumx.hasNext())
		{
			PanePosYHeight temp = (PanePosYHeight)enumx.next();
			if(temp != null)
			{
				if(paneInf.length()>0) paneInf +=";";
				paneInf+=String.valueOf(temp.nPosY); // get the pane y position
				paneInf+=",";
				paneInf+=String.valueOf(temp.dHeightPercent); // get the pane height %
			}
		}
		return paneInf;
	}
	/** setAllToolSetting
	 * Sets all the tool settings from a string representation to the graph. The string has
	 * to have been constructed by a call to getAllToolSetting such that both the caller and
	 * the setter agree as to how number and datatype are used in the string format. The string
	 * has a ; to separate each tool from another and a ^ to separate the fields of a tool.
	 * @param val The string representation of the tool information used in the graph.
	 */
	public void setAllToolSetting(String val)
	{
		// '^' is escaped because split takes a regular expression, where a bare ^ is an anchor.
		String fieldsDelim = "\\^";
		String[] toolsVal = val.split(";"); // break up the tool information: rows
		for(int row = 0;row < toolsVal.length;row++ )
		{
			if(toolsVal[row].length()>0)
			{
				String[] toolInf = toolsVal[row].split(fieldsDelim); // break up the tool information: columns
				int toolDataLen = toolInf.length;
				// At the least we have toolType^anchorTime^anchorValue^dragEndTime^dragEndValue^paneNumber =6
				if(toolDataLen > 5)
				{
					// The type field is parsed before the try block, so a non-numeric type throws
					// out of the method and the rows after it are not read.
					int type = Integer.parseInt(toolInf[0]);
					Tool trend = null;
					//create the corresponding class that is needed
					switch(type)
					{
						case FXTAConst.TrendLine :
							trend = new ToolTrendLine(this); break;
						case FXTAConst.Oval :
							trend = new ToolArcs(this); break;
						case FXTAConst.Fans :
							trend = new ToolFanLines(this); break;
						case FXTAConst.GannAngles :
							trend = new ToolGannAngles(this,1); break;
						case FXTAConst.DGannAngles :
							trend = new ToolGannAngles(this,2); break;
						case FXTAConst.HorizontalLine :
							trend = new ToolHorizontalLine(this,null); break;
						case FXTAConst.Cycles :
							trend = new ToolCycles(this); break;
						case FXTAConst.RetracementsEx :
						{
							// the retracement levels are stored in brackets, e.g. [1.0, 2.0, 3.0]
							String realLevels = toolInf[5];
							// Strips the brackets that Arrays.toString writes, then splits on
							// commas and spaces: "[0.382, 0.618]" gives 0.382 and 0.618, and the
							// unused slots stay 0. At most MAXRETRACEMENTLEVELS values fit in
							// temp.
							realLevels = realLevels.substring(1,realLevels.length()-1);
							double[] temp = new double[MAXRETRACEMENTLEVELS];
							StringTokenizer detect = new StringTokenizer(realLevels,", ");
							int curr = 0;
							while(detect.hasMoreTokens())
							{
								temp[curr]=Double.parseDouble(detect.nextToken());
								curr++;
							}
							trend = new ToolRetracement(this,true,temp);
							break;
						}
						case FXTAConst.Retracements :
						{
									// the retracement levels are stored in brackets, e.g. [1.0, 2.0, 3.0]
									String realLevels = toolInf[5];
									// Parsed the same way as the extended form; only the flag
									// passed to ToolRetracement differs.
									realLevels = realLevels.substring(1,realLevels.length()-1);
									double[] temp = new double[MAXRETRACEMENTLEVELS];
									StringTokenizer detect = new StringTokenizer(realLevels,", ");
									int curr = 0;
									while(detect.hasMoreTokens())
									{
										temp[curr]=Double.parseDouble(detect.nextToken());
										curr++;
									}
									trend = new ToolRetracement(this,false,temp);
									break;
						}
						case FXTAConst.Parallel :
								trend = new ToolChannelLines(this); break;
						case FXTAConst.ExtendedTrendLine :
								trend = new ToolExtendedTrendLine(this); break;
						case FXTAConst.ExtendedParallel :
								trend = new ToolExtendedChannelLines(this); break;
						case FXTAConst.TextMarker :
								trend = new ToolTextMarker(this,textMarkerTextUsing,textMarkerColorUsing);break;
						default:
								// An unknown type skips the whole row.
								continue;
					}
					try{
						// Fields 1 to 4 of each row are anchor time, anchor value, drag-end time
						// and drag-end value. The pane number's position depends on the tool kind.
						long anchorTime = Long.parseLong(toolInf[1]);
						double anchorValue = Double.parseDouble(toolInf[2]);
						long dragEndTime = Long.parseLong(toolInf[3]);
						double dragEndValue = Double.parseDouble(toolInf[4]);
						int paneNumber = 0;
						// now that we have this information we want to make the tool and add it to the graph
						if(trend instanceof ToolChannelLines)
						{
							ToolChannelLines todraw = (ToolChannelLines)trend;
							// Channels carry a second anchor and drag end in fields 5 to 8 and the
							// pane in field 9. Extended channels also take this branch.
							long anchorTime2 = Long.parseLong(toolInf[5]);
							double anchorValue2 = Double.parseDouble(toolInf[6]);
							long dragEndTime2 = Long.parseLong(toolInf[7]);
							double dragEndValue2 = Double.parseDouble(toolInf[8]);
							paneNumber = Integer.parseInt(toolInf[9]);
							todraw.setAnchorTimeValue2(anchorTime2);
							todraw.setAnchorYValue2(anchorValue2);
							todraw.setDragEndTimeValue2(dragEndTime2);
							todraw.setDragEndYValue2(dragEndValue2);
						}
						else
						{
							if(trend instanceof ToolHorizontalLine)
							{
								ToolHorizontalLine horizTrend = (ToolHorizontalLine)trend;
								//set other settings found in the string
								if(toolInf[5].startsWith("java.awt.Color"))
								{
									// Color.toString text such as "java.awt.Color[r=255,g=0,b=0]"
									// becomes "r=255,g=0,b=0", then three name=value parts whose
									// numbers form the color. Text without the prefix, or without
									// exactly three parts, leaves the tool's default color.
									String temp = toolInf[5].replaceAll("java.awt.Color","");
									temp = temp.replaceAll("\\[",""); //take out the first bracket
									temp = temp.replaceAll("\\]",""); //take out the last bracket
									String[] rgbColor = temp.split(",",-1);
									if(rgbColor.length == 3)
									{
										int r = Integer.parseInt(rgbColor[0].split("=",-1)[1]);
										int g = Integer.parseInt(rgbColor[1].split("=",-1)[1]);
										int b = Integer.parseInt(rgbColor[2].split("=",-1)[1]);
										horizTrend.setColor(new Color(r,g,b));
									}
								}
								horizTrend.setFont(m_dataFont);
								horizTrend.setEnlargeDecimalPt(getBasicDataSet().getIndicator().getDecimals());
								horizTrend.setDecimalPt(getBasicDataSet().getIndicator().getRealDecimals());
								horizTrend.setStatic(false);
								// Field 6 is "1" for a dotted line, and the pane number follows in
								// field 7.
								horizTrend.setDottedLine((Integer.parseInt(toolInf[6])==1?true:false));
								paneNumber = Integer.parseInt(toolInf[7]);
							}
							else if(trend instanceof ToolTextMarker)
							{
								ToolTextMarker textTrend = (ToolTextMarker) trend;
								if(toolInf[5].startsWith("java.awt.Color"))
								{
									String temp = toolInf[5].replaceAll("java.awt.Color","");
									temp = temp.replaceAll("\\[",""); //take out the first bracket
									temp = temp.replaceAll("\\]",""); //take out the last bracket
									String[] rgbColor = temp.split(",",-1);
									if(rgbColor.length == 3)
									{
										int r = Integer.parseInt(rgbColor[0].split("=",-1)[1]);
										int g = Integer.parseInt(rgbColor[1].split("=",-1)[1]);
										int b = Integer.parseInt(rgbColor[2].split("=",-1)[1]);
										textTrend.setColor(new Color(r,g,b));
									}
								}
								// restore the escaped delimiter characters
								toolInf[6] = toolInf[6].replaceAll("\\[_tilde_\\]", "\\~");
								toolInf[6] = toolInf[6].replaceAll("\\[_atsign_\\]", "\\@");
								toolInf[6] = toolInf[6].replaceAll("\\[_caret_\\]", "\\^");
								toolInf[6] = toolInf[6].replaceAll("\\[_pipe_\\]", "\\|");
								toolInf[6] = toolInf[6].replaceAll("\\[_semicolon_\\]", "\\;");
								// The tokens are reversed in the opposite order from
								// getAllToolSetting, so the marker text may again hold ~ @ ^ | and
								// ; after loading.
								textTrend.setText(toolInf[6]);
								paneNumber = Integer.parseInt(toolInf[7]);
							}
							else if(trend instanceof ToolRetracement)
							{
								// Field 5 holds the level list, so the pane number is in field 6.
								paneNumber = Integer.parseInt(toolInf[6]);
							}
							else // ordinary tool - just add to the specified pane
							{
								paneNumber = Integer.parseInt(toolInf[5]);
							}
						}
						// The common values are set last. The tool is then registered in its pane
						// before zoomCommand and setCompleted, so lookups keyed by the tool, such
						// as getChartRect(Tool), find a pane and do not return empty rectangles.
						trend.setAnchorTimeValue(anchorTime);
						trend.setAnchorYValue(anchorValue);
						trend.setDragEndTimeValue(dragEndTime);
						trend.setDragEndYValue(dragEndValue);
						addDrawingToolToPane(trend, paneNumber);
						trend.zoomCommand("");
						trend.setCompleted();
					}catch(Throwable e){ e.printStackTrace(); }
				}
			}
		}
	}
	/**
	 * Saves all the current tool settings in this graph. The settings are formatted in a String
	 * instance that is returned for later use. Most tool settings are common, tool-specific
	 * settings are appended after them.
	 * @return complete representation of the tool settings in the graph
	 */
	public String getAllToolSetting()
	{
		String toolInf = new String("");
		String fieldsDelim = "^";
		Tool pTool = null;

		// Hashtable key order is unspecified, so the order of rows can differ between calls.
		Iterator itr = m_drawingToolControl.keySet().iterator();

		while (itr.hasNext())
		{
			pTool = (Tool)itr.next();
			if (pTool != null)
			{
				int toolType = FXTAConst.Undefine;
				// differentiating which tool to create
				if(pTool instanceof ToolHorizontalLine && !m_horizontalLineControl.containsKey(pTool)) // only lines not registered as static lines
				{
					toolType = FXTAConst.HorizontalLine;
				}
				else if(pTool instanceof ToolExtendedChannelLines)
				{
					// Tested before ToolChannelLines. Extended channels are cast to
					// ToolChannelLines below, so the general test would also match them and record
					// the plain channel type.
					toolType = FXTAConst.ExtendedParallel;
				}
				else if(pTool instanceof ToolChannelLines)
				{
					toolType = FXTAConst.Parallel;
				}
				else if(pTool instanceof ToolArcs)
				{
					toolType = FXTAConst.Oval;
				}
				else if(pTool instanceof ToolRetracement)
				{
					ToolRetracement temp = (ToolRetracement)pTool;
					if(temp.getExtendToEnd())
					{
						toolType = FXTAConst.RetracementsEx;
					}
					else
					{
						toolType = FXTAConst.Retracements;
					}
				}
				else if(pTool instanceof ToolFanLines)
				{
					toolType = FXTAConst.Fans;
				}
				else if(pTool instanceof ToolCycles)
				{
					toolType = FXTAConst.Cycles;
				}
				else if(pTool instanceof ToolTextMarker)
				{
					toolType = FXTAConst.TextMarker;
				}
				else if(pTool instanceof ToolGannAngles)
				{
					int gannType = ((ToolGannAngles)pTool).getGannDirection();
					if(gannType == ToolGannAngles.UP_GANN)
					{
						toolType = FXTAConst.GannAngles;
					}
					else
					{
						toolType = FXTAConst.DGannAngles;
					}
				}
				else if(pTool instanceof ToolExtendedTrendLine)
				{
					// Tested before the plain trend line, because the first matching test decides
					// the recorded type.
					toolType = FXTAConst.ExtendedTrendLine;
				}
				else if(pTool instanceof ToolTrendLine)
				{
					toolType = FXTAConst.TrendLine;
				}
				if(toolType !=FXTAConst.Undefine)  // only a valid tool will add to the string
				{
					// The pane number comes from the registry entry for this tool.
					int nPaneNumber = ((Integer)m_drawingToolControl.get(pTool)).intValue();
					if(toolInf.length()>0) toolInf+=";";
					// Each row is type^anchorTime^anchorValue^dragEndTime^dragEndValue^, then any
					// type-specific fields each followed by '^', then the pane number. Rows are
					// joined by ';'. For example, a plain tool in pane 1 gives
					// "type^100^1.5^200^1.7^1".
					toolInf = toolInf.concat(String.valueOf(toolType)).concat(fieldsDelim);
					toolInf = toolInf.concat(String.valueOf(pTool.getAnchorTimeValue())).concat(fieldsDelim);
					toolInf = toolInf.concat(String.valueOf(pTool.getAnchorYValue())).concat(fieldsDelim);
					toolInf = toolInf.concat(String.valueOf(pTool.getDragEndTimeValue())).concat(fieldsDelim);
					toolInf = toolInf.concat(String.valueOf(pTool.getDragEndYValue())).concat(fieldsDelim);
					if((toolType == FXTAConst.ExtendedParallel) || (toolType == FXTAConst.Parallel)) // additional values needed for channeltools
					{
						ToolChannelLines channelTemp = (ToolChannelLines)pTool;
						toolInf = toolInf.concat(String.valueOf(channelTemp.getAnchorTimeValue2())).concat(fieldsDelim);
						toolInf = toolInf.concat(String.valueOf(channelTemp.getAnchorYValue2())).concat(fieldsDelim);
						toolInf = toolInf.concat(String.valueOf(channelTemp.getDragEndTimeValue2())).concat(fieldsDelim);
						toolInf = toolInf.concat(String.valueOf(channelTemp.getDragEndYValue2())).concat(fieldsDelim);
					}
					else if(toolType == FXTAConst.HorizontalLine) // additional values needed for horizontal tool
					{
						ToolHorizontalLine horizTemp = (ToolHorizontalLine)pTool;
						// String.valueOf(Color) writes the "java.awt.Color[r=..,g=..,b=..]" form
						// that setAllToolSetting parses, and it contains no '^' or ';'.
						toolInf = toolInf.concat(String.valueOf(horizTemp.getColor())).concat(fieldsDelim);
						toolInf = toolInf.concat(((horizTemp.isDottedLine())?"1":"0")).concat(fieldsDelim);
					}
					else if(toolType == FXTAConst.TextMarker) // additional values needed for text marker
					{
						ToolTextMarker textTemp = (ToolTextMarker)pTool;
						toolInf = toolInf.concat(String.valueOf(textTemp.getColor())).concat(fieldsDelim);
						// escape the delimiter characters
						String savestring = textTemp.getText();
						// The replacement strings escape the brackets, so each character becomes a
						// literal token such as "[_tilde_]". setAllToolSetting reverses this.
						savestring = savestring.replaceAll("\\~", "\\[_tilde_\\]");
						savestring = savestring.replaceAll("\\@", "\\[_atsign_\\]");
						savestring = savestring.replaceAll("\\^", "\\[_caret_\\]");
						savestring = savestring.replaceAll("\\|", "\\[_pipe_\\]");
						savestring = savestring.replaceAll("\\;", "\\[_semicolon_\\]");
						toolInf = toolInf.concat(savestring).concat(fieldsDelim);
					}
					else if((toolType == FXTAConst.RetracementsEx) || (toolType == FXTAConst.Retracements))
					{
						ToolRetracement pTemp = (ToolRetracement)pTool;
						// Arrays.toString writes every slot, unused zeros included. Its commas are
						// harmless because rows split on ';' and fields on '^'.
						toolInf = toolInf.concat(Arrays.toString(pTemp.gphM_Levels)).concat(fieldsDelim);
					}
					toolInf = toolInf.concat(String.valueOf(nPaneNumber));
				}
			}
		}
		return toolInf;
	}
	/** PanePosYHeight
	 * a class constructed to contain the position and height of a pane. To register its
	 * information in m_panePositionMap.
	 */
	protected class PanePosYHeight{
		/**
		 * Top y of the pane in component pixels.
		 */
		public int nPosY = 0;
		/**
		 * Height as a fraction of the chart area height, not a percentage: 100 px of 400 is stored
		 * as 0.25.
		 */
		public double dHeightPercent = 0.0;

		/** PanePosYHeight
		 * The constructor for the class.
		 * @param nPosY     The y coordinate for the pane
		 * @param dHeightPercent     The pane's height as a percentage of the canvas
		 */
		public PanePosYHeight(int nPosY, double dHeightPercent)
		{
			this.nPosY = nPosY;
			this.dHeightPercent = dHeightPercent;
		}
	}

	/**
	 * Only chart-group studies take the chart colors. Candle studies also take the up, down and
	 * border colors.
	 */
	protected void setColorToChart(Study indicator) {
		if (!indicator.isChartGroup())
			return;
		indicator.setFgColor(getChartColor());
		indicator.setBgColor(getBackground());
		if (indicator instanceof ChartCandleType) {
			ChartCandleType chart = (ChartCandleType) indicator;
			chart.setHighColor(getHighColor());
			chart.setLowColor(getLowColor());
			chart.setCandleBorderColor(getCandleBorderColor());

		}
	}

	public int getChartInfoStyle() {
		return m_chartInfoStyle;
	}

	public void setChartInfoStyle(int chartInfoStyle) {
		// Any value other than the two styles falls back to horizontal.
		switch (chartInfoStyle) {
			case CHART_INFO_STYLE_HORIZONTAL :
				m_chartInfoStyle = chartInfoStyle;
				break;
			case CHART_INFO_STYLE_VERTICAL :
				m_chartInfoStyle = chartInfoStyle;
				break;
			default :
				m_chartInfoStyle = CHART_INFO_STYLE_HORIZONTAL;
		}
	}

	public void setCaption(String caption) {
		m_caption = caption;
	}

	/**
	 * Despite its name, returns the caption.
	 */
	public String setCaption() {
		return m_caption;
	}

	public Locale getLocale() {
		return m_currentLocale;
	}
	protected Locale m_currentLocale;
	protected int m_language;
	/**
	 * Stores the language code and locale and rebuilds the six formatters for that locale. It then
	 * reapplies the zones, since new formatters start in the JVM default zone. setServerTimeZone
	 * runs first, so setTimeZone can then put the date formats on the display zone when no
	 * separate server zone is set.
	 */
	public void setLocale( int nLang,Locale locale) {
		m_language = nLang;
		m_currentLocale=locale;
		Utility.setLocale(m_currentLocale);
		// create date formats with locale		
		m_dateTimeFormat = new SimpleDateFormat("dd MMM yyyy HH:mm",m_currentLocale);
		m_fullTimeFormat = new SimpleDateFormat("dd MMM HH:mm:ss.SSS",m_currentLocale);
		m_dateFormat = new SimpleDateFormat("dd MMM yyyy",m_currentLocale);
		m_dayMonthTimeFormat = new SimpleDateFormat("dd MMM HH:mm",m_currentLocale);
		m_timeOnlyFormat = new SimpleDateFormat("HH:mm:ss.SSS",m_currentLocale);
		m_shortDateFormat = new SimpleDateFormat("dd MMM yy",m_currentLocale);
		// the new formatters keep the zones set before
		setServerTimeZone(m_serverTimeZone);
		setTimeZone(m_timeZone);
	}

	public TimeZone getTimeZone() {
		return m_timeZone;
	}
	/**
	 * A null zone is ignored. The time-of-day formatters always follow the display zone.
	 */
	public void setTimeZone(TimeZone tz) {
		
		if (tz == null)
			return;
		m_timeZone = tz;
		
		// change time for all possible formatter
		m_dateTimeFormat.setTimeZone(m_timeZone);
		m_fullTimeFormat.setTimeZone(m_timeZone);
		m_dayMonthTimeFormat.setTimeZone(m_timeZone);
		m_timeOnlyFormat.setTimeZone(m_timeZone);
		// date-only formatters follow the local zone unless a server zone is set
		if( 	m_serverTimeZone.equals(TimeZone.getDefault()) ){
			m_dateFormat.setTimeZone(m_timeZone);
			m_shortDateFormat.setTimeZone(m_timeZone);
		}
	}
	public TimeZone getServerTimeZone() {
		// Profile set default
		if( 	m_serverTimeZone.equals(TimeZone.getDefault()) )
			return m_timeZone;
		else
			return m_serverTimeZone;
	}
	public void setServerTimeZone(TimeZone tz) {
		if (tz == null)
			return;

		// Only the date-only formatters follow the server zone.
		m_serverTimeZone = tz;
		// Only change time for server related formatter
		m_dateFormat.setTimeZone(m_serverTimeZone);
		m_shortDateFormat.setTimeZone(m_serverTimeZone);
	}


	// data settings
	public DataSet getBasicDataSet() {
		return m_basicDataSet;
	}
	public void setBasicDataSet(DataSet dataSet) {
		m_basicDataSet = dataSet;
	}

	// user defined data set, drawn as a line in the user pane
	public void addSpecialDataSet(DataSet dataSet, String strPaneTitle, Color pColor) {
		m_userDefinedDataSets.addElement(dataSet);

		// The color travels as the first element of the study's parameter vector.
		Vector params = new Vector();
		params.addElement(pColor);
		Study indicator = new ChartLineType(this, dataSet, params, null, true);
		setColorToChart(indicator);
		indicator.setDisplayName(strPaneTitle);
		addIndicatorToPane(indicator, FXTAConst.SPECIAL_PANE);

	}

	// overlay data sets
	public String[] getOverlayDataSetKeys() {
		// Order follows the Hashtable enumeration, which is unspecified.
		String res[] = new String[m_overlayDataSets.size()];
		Enumeration e = m_overlayDataSets.keys();
		int n = 0;
		while (e.hasMoreElements() && n < res.length) {
			res[n++] = (String) e.nextElement();
		}
		return res;
	}
	public DataSet getOverlayDataSet(String key) {
		DataSet res = null;
		if (m_overlayDataSets != null)
			res = (DataSet) m_overlayDataSets.get(key);
		return res;
	}
	protected void addOverlayDataSet(DataSet dataSet, String key) {
		// Any entry under the same key is replaced, so each key holds one data set.
		if (m_overlayDataSets.get(key) != null)
			m_overlayDataSets.remove(key);
		m_overlayDataSets.put(key, dataSet);
	}
	protected void removeOverlayDataSet(String key) {
		m_overlayDataSets.remove(key);
	}

	protected void setPaneIndex(int paneIndex) {
		m_paneIndex = paneIndex;
	}
	protected int getPaneIndex() {
		return m_paneIndex;
	}

	protected FXTAPane getPane(int paneIndex) {
		// Returns null for a number with no pane.
		return (FXTAPane) m_paneControl.get(new Integer(paneIndex));
	}
	protected void addPane(FXTAPane pane) {
		// Stores the pane under the number after m_paneIndex and makes that the active pane
		// number, without calling setActive on either pane.
		int paneIndex = getPaneIndex();
		paneIndex++;
		addPane(pane, paneIndex);
		setPaneIndex(paneIndex);
	}
	protected void addPane(FXTAPane pane, int paneIndex) {
		// Replacing or adding a pane drops the old one and clears all remembered heights, so
		// layoutPanes falls back to default heights.
		removePane(paneIndex);
		m_paneControl.put(new Integer(paneIndex), pane);
		m_panePositionMap.clear();
	}
	protected FXTAPane getPane() {
		int paneIndex = getPaneIndex();
		return getPane(paneIndex);
	}
	protected void removePane(int paneIndex) {
		Integer index = new Integer(paneIndex);
		if (m_paneControl.containsKey(index)) {
			m_paneControl.remove(index);
			m_panePositionMap.clear();
		}
	}

	protected void addIndicator(Study indicator, int paneIndex) {
		// A study lives in one pane, so adding it again moves its entry.
		removeIndicator(indicator);
		m_indicatorControl.put(indicator, new Integer(paneIndex));
	}
	protected void removeIndicator(Study indicator) {
		// Hashtable.remove throws on null, so the catch turns a null study into a no-op.
		try {
			m_indicatorControl.remove(indicator);
		} catch (Exception ex) {
		}
	}
	protected void removeAllIndicators() {
		// Clears both the registry and each pane's own study list; any exception is ignored.
		try {
			m_indicatorControl.clear();
			Iterator iter = m_paneControl.values().iterator();
			while (iter.hasNext()) {
				FXTAPane pane = (FXTAPane) iter.next();
				pane.removeAllIndicator();
			}

		} catch (Exception ex) {
		}
	}

	protected void addDrawingTool(Tool tool, int paneIndex) {
		// New tools take the current tool and background colors.
		tool.setFgColor(getToolColor());
		tool.setBgColor(getBackground());
		m_drawingToolControl.put(tool, new Integer(paneIndex));
	}
	public void removeDrawingTool(Tool tool) {

		// Removes the tool from the registries only; removeDrawingToolFromPane also takes it out
		// of its pane.
		m_drawingToolControl.remove(tool);

		if (m_horizontalLineControl.containsKey(tool))
			m_horizontalLineControl.remove(tool);
	}

	public void clearAllToolsInPane(int nPaneNum){
		// Holds the table's monitor, which Hashtable's own methods also lock, so other Hashtable
		// calls wait for this method. Tools are collected first and removed afterwards so the key
		// set is not changed while it is iterated.
		synchronized(m_drawingToolControl){
			Iterator itr = m_drawingToolControl.keySet().iterator();
			Tool tool;
			Vector v = new Vector();

			while(itr.hasNext()) {
				tool = (Tool) itr.next();
				// check found in current pane.
				int nPane = ((Integer) m_drawingToolControl.get((Tool) tool)).intValue();
				if (nPane == nPaneNum)
					v.add(tool);
			}
			// Remove all tools of current pane
			for (int i = 0; i < v.size(); i++) {
				removeDrawingTool((Tool) v.get(i));
			}
		}//End Sync
	}
	public FXTAPane getIndicatorPane(Study indicator) {
		// Returns null when the study is not registered or its pane no longer exists.
		Integer paneIndex = (Integer) m_indicatorControl.get(indicator);
		FXTAPane res = null;
		if (paneIndex != null)
			res = (FXTAPane) m_paneControl.get(paneIndex);
		return res;
	}
	protected void insertIndicatorToPane(Study indicator, int paneIndex) {
		FXTAPane pane = getPane(paneIndex);
		if (pane == null) {
			pane = new FXTAPane(paneIndex);
			pane.setActiveColor(getPaneActiveColor());
			pane.setInActiveColor(getAxisColor());
			addPane(pane, paneIndex);
		}
		pane.insertIndicator(indicator);
		// Pane 1 keeps its current active study; in any other pane the new study becomes active.
		// Unlike addIndicatorToPane, nothing is recomputed and no redraw is flagged.
		if (paneIndex != 1)
			pane.setActiveIndicator(indicator);
		addIndicator(indicator, paneIndex);
	}

	protected void addIndicatorToPane(Study indicator, int paneIndex) {
		FXTAPane pane = getPane(paneIndex);
		if (pane == null) {
			pane = new FXTAPane(paneIndex);
			pane.setActiveColor(getPaneActiveColor());
			pane.setInActiveColor(getAxisColor());
			addPane(pane, paneIndex);
		}
		pane.addIndicator(indicator);
		if (paneIndex != 1)
			pane.setActiveIndicator(indicator);
		addIndicator(indicator, paneIndex);
		// The new study's values are computed right away, and the cached image is marked stale.
		pane.computeAllIndicators();
		setRedrawFlag();
	}
	
	public void updateChart() {
		if (m_paneControl != null) {
			Iterator iter = m_paneControl.values().iterator();
			while (iter.hasNext()) {
				FXTAPane pane = (FXTAPane) iter.next();
				if (pane != null) {
					// Shift settings are pushed before recomputing so that studies and tools use
					// them.
					pane.setShiftDown(bShiftDown);
					pane.setShiftDownRate(nShiftDownRate);
					pane.setShiftUpRate(nShiftUpRate);
					
					pane.computeAllIndicators();
					pane.computeAllDrawingTools();
					
				}
			}
		}
		if (getBasicDataSet() != null) {
			int start = getStartIndex();
			int end = getEndIndex();
			int totalSize = getBasicDataSet().getDataSet().size();
			// Listeners receive the offset from the end, the point count and the total: 200 points
			// shown as 0..67 give (132, 68, 200).
			chartZoomed(new ZoomEvent(this, totalSize - (end + 1), end + 1 - start, totalSize, ZoomEvent.ZOOM_OUT));
		}
		setRedrawFlag();

		// If any ancestor owns the focus, this chart takes it so its key handler gets the keys.
		Component p = getParent();
		while (p != null) {
			if (p.isFocusOwner())
				requestFocus();
			p = p.getParent();
		}
		repaint();
	}
	protected void removeIndicatorFromPane(Study indicator) {
		// The study must be registered; otherwise the unboxing of a missing entry throws. The
		// group min and max are recomputed so the scale fits the studies that remain.
		FXTAPane pane = getPane(((Integer) m_indicatorControl.get(indicator)).intValue());
		if (pane != null) {
			pane.removeIndicator(indicator);
			removeIndicator(indicator);
			pane.computeGroupMinMax();
		}
		setRedrawFlag();
		repaint();
	}

	public FXTAPane getDrawingToolPane(Tool tool) {
		Integer paneIndex = (Integer) m_drawingToolControl.get(tool);
		FXTAPane res = null;
		if (paneIndex != null)
			res = (FXTAPane) m_paneControl.get(paneIndex);
		return res;
	}
	protected void addDrawingToolToPane(Tool tool, int paneIndex) {
		FXTAPane pane = getPane(paneIndex);
		if (pane == null) {
			pane = new FXTAPane(paneIndex);
			pane.setActiveColor(getPaneActiveColor());
			pane.setInActiveColor(getAxisColor());
			addPane(pane, paneIndex);
		}
		pane.addDrawingTool(tool);
		addDrawingTool(tool, paneIndex);
	}
	public void removeDrawingToolFromPane(Tool tool) {
		Integer paneIndex = (Integer) m_drawingToolControl.get(tool);
		if (paneIndex != null) {
			FXTAPane pane = getPane(paneIndex.intValue());
			if (pane != null)
				pane.removeDrawingTool(tool);
		}
		removeDrawingTool(tool);
	}
	protected FXTAPane getPaneContainPoint(Point pt) {
		// Returns the first visible pane, in map order, whose rectangle contains the point, or
		// null if there is none.
		FXTAPane pane = null;
		boolean bFound = false;
		Iterator iter = m_paneControl.values().iterator();
		while (iter.hasNext()) {
			pane = (FXTAPane) iter.next();
			if (pane.isVisible()) {
				Rectangle rect = pane.getChartPaneRect();
				if (rect.contains(pt)) {
					bFound = true;
					break;
				}
			}
		}
		if (!bFound)
			pane = null;
		return pane;

	}

	protected void clearPricePane() {
		// Removes the active study of the price pane from both the pane and the registry.
		FXTAPane pane = getPane(FXTAConst.PRICE_PANE);
		if (pane != null) {
			Study indicator = pane.getActiveIndicator();
			removeIndicatorFromPane(indicator);
			removeIndicator(indicator);
		}
	}
	public void setChartArea(Rectangle rect) {
		m_chartArea = rect;
	}
	public Rectangle getChartArea() {
		return m_chartArea;
	}
	public void setXLabelArea(Rectangle rect) {
		m_xLabelArea = rect;
	}
	public Rectangle getXLabelArea() {
		return m_xLabelArea;
	}
	public void setYLabelArea(Rectangle rect) {
		m_yLabelArea = rect;
	}
	protected Rectangle getYLabelArea() {
		return m_yLabelArea;
	}
	/**
	 * A 15 px font gives an x label strip 18 px high.
	 */
	protected int getXLabelHeight() {
		FontMetrics fm = getFontMetrics(getFont());
		int height = fm.getHeight();
		return height + XLABEL_BAR_HEIGHT;
	}
	protected int getYLabelWidth() {
		FontMetrics fm = getFontMetrics(getFont());
		int width = fm.stringWidth(YLABEL_DUMMY_STRING);
		return width + YLABEL_BAR_WIDTH;
	}

	/**
	 * Paints directly without clearing first; a full rebuild fills the background itself.
	 */
	public void update(Graphics g) {
		paint(g);
	}
	public void paint(Graphics g)
	{
		paint(g, getSize());
	}
	/**
	 * Takes one of two paths. A full rebuild happens when the size differs from the last rebuild,
	 * the redraw flag is set, or no base image exists: panes go into m_baseImage, the tags go into
	 * m_composedImage, and that image is copied to g. Otherwise the cached composed image is
	 * reused, and only the crosshair, legend and record box are drawn on g. Tools, rubber bands
	 * and the pane-move overlay are drawn after either path.
	 */
	public void paint(Graphics g, Dimension dim) {
		super.paint(g);
		Graphics g_base = g;

		if ((!dim.equals(m_dimension)) || m_needRedraw || m_baseImage == null)
		{
			// The flag is cleared before drawing, so setRedrawFlag calls made during the rebuild
			// take effect on the next paint.
			m_needRedraw = false;

			m_baseImage = this.createImage(dim.width, dim.height);
			// createImage returns null while the component is not displayable, and paint then
			// draws nothing.
			if (m_baseImage == null)
				return;
			g_base = m_baseImage.getGraphics();
			g_base.setFont(DEFAULT_FONT);
			g_base.setColor(getBackground());
			g_base.fillRect(0, 0, dim.width, dim.height);
			g_base.setColor(getForeground());

			// Layout runs before the data checks, so the areas exist even with no data.
			layoutPanes(dim);

			// Without data nothing more is drawn, and m_dimension is not updated, so the next
			// paint rebuilds again.
			if (getBasicDataSet() == null) {
				return;
			}

			if (!getBasicDataSet().getDataSet().isEmpty()) {
				// Both indices at -1 means the view was never set, and it becomes 0..min(67,
				// size-1): 500 points give 0..67, 20 points give 0..19. The single & evaluates
				// both comparisons.
				if (getStartIndex() == getEndIndex() & getStartIndex() == -1) {
					if (getBasicDataSet().getDataSet() != null) {
						setStartIndex(NULL_CHART_INDEX);
						int endIndex = Math.min(DEFAULT_POINTS - 1, getBasicDataSet().getDataSet().size() - 1);
						setEndIndex(endIndex);
						zoomCompleted();
					}
				} else if (getEndIndex() > getBasicDataSet().getDataSet().size() - 1) {
					// An end index past the data, for example after the series shrank, resets the
					// view to the whole series.
					setStartIndex(NULL_CHART_INDEX);
					setEndIndex(getBasicDataSet().getDataSet().size() - 1);
					zoomCompleted();
				}
			}

			// draw indicators
			FXTAPane pane_price = getPane(FXTAConst.PRICE_PANE);
			// Every pane in the table is asked to draw in table order, and the active pane's
			// outline is drawn last so it sits on top.
			if (pane_price.isVisible()) {
				Iterator iter = m_paneControl.values().iterator();
				while (iter.hasNext()) {
					FXTAPane pane = (FXTAPane) iter.next();
					pane.draw(g_base);
					if (isDrawLegend())
						pane.drawLegend(g_base, m_caption);
				}
				FXTAPane pane_active = getPane(getActivePane());
				pane_active.drawBounds(g_base);
			} else {
				// all pane
				FXTAPane pane_all = getPane(FXTAConst.STANDALONE_PANE);
				pane_all.draw(g_base);
			}
			// The composed image starts as a copy of the base, and the requested tags are added on
			// top, so the cached path can reuse it.
			m_composedImage = this.createImage(dim.width, dim.height);
			Graphics g_composed = m_composedImage.getGraphics();
			g_composed.drawImage(m_baseImage, 0, 0, this);
			drawLabelsAtCrossHair(g_composed);
			g.drawImage(m_composedImage, 0, 0, this);
			// The legend and values go straight to the screen and are not cached.
			drawLegendAndValues(g, m_lastIndex);
			if (getEnableCrossHair() && isDrawLegend())
				drawLastDataRecord(g, true);
			// Recording the size marks the rebuild as done for this size.
			m_dimension = dim;
		} else {
			// redraw the x/y labels on top of the cached base image
			if (m_labelXYChanged) {
				// Only the tag layer is recomposed; the base image is reused.
				m_composedImage = this.createImage(dim.width, dim.height);
				Graphics g_composed = m_composedImage.getGraphics();
				g_composed.drawImage(m_baseImage, 0, 0, this);
				drawLabelsAtCrossHair(g_composed);
				m_labelXYChanged = false;
			}
			g.drawImage(m_composedImage, 0, 0, this);

			if (getEnableCrossHair()) {
				Insets ins = getInsets();
				Rectangle clip = new Rectangle(getChartArea());
				// The clip is the chart area shrunk by the insets plus a 1 px border on each side.
				clip.x = clip.x + ins.left + 1;
				clip.y = clip.y + ins.top + 1;
				clip.width = clip.width - ins.left - ins.right - 2;
				clip.height = clip.height - ins.top - ins.bottom - 2;

				Rectangle rect = new Rectangle(clip);

				// Widening by one pixel lets a point on the right edge count as inside.
				rect.width++;

				// A 10 px strip along the top of the chart, which drawDataRecord uses as the text
				// anchor for the info box.
				Rectangle xLabelArea = new Rectangle(clip.x + 1, clip.y, clip.width, 10);

				int startIndex = getStartIndex();
				int endIndex = getEndIndex();
				if (m_crossHairPoint != null && rect.contains(m_crossHairPoint)) {
					double dataIndex = Utility.mapPointToXValue(m_crossHairPoint.x, clip, startIndex, endIndex);
					// An index within 2 units outside the range snaps to the nearer end: start 10
					// and index 8.5 give 10. Anything farther returns at once, which also skips
					// the tools and overlays below for this paint.
					if ((dataIndex < startIndex) | (dataIndex > endIndex)) {
						if (dataIndex < startIndex && startIndex - dataIndex <= 2d)
							dataIndex = startIndex;
						else if (dataIndex > endIndex && dataIndex - endIndex <= 2d)
							dataIndex = endIndex;
						else
							return;
					}
					drawCrossHairLines(g, xLabelArea, dataIndex, m_crossHairPoint);
					drawLegendAndValues(g, dataIndex);
					drawDataRecord(g, xLabelArea, dataIndex, m_crossHairPoint);
				}
			} else {
				drawLegendAndValues(g, m_lastIndex);
			}
		}
		FXTAPane pane_price = getPane(FXTAConst.PRICE_PANE);
		if (pane_price.isVisible()) {
			Iterator iter = m_paneControl.values().iterator();
			while (iter.hasNext()) {
				FXTAPane pane = (FXTAPane) iter.next();
				// Tools are drawn live on every paint and never cached.
				pane.drawTools(g, 1);
			}
		}
		int drawTool = getDrawingTool();
		if (drawTool == FXTAConst.ZoomIn) {
			ZoomIn zoomin;

			// Only the latest zoom step draws its rubber band, and only while it is being dragged.
			if (m_zoomInControl.size() > 0) {
				zoomin = (ZoomIn) m_zoomInControl.lastElement();
				if (zoomin.isDragging())
					zoomin.drawTool(g);
			}
		} else if (drawTool == FXTAConst.Selection) {
			if (m_selectionBox != null && m_selectionBox.isDragging())
				m_selectionBox.drawTool(g);
		}
		// State 1 means a pane border is hovered and state 2 means it is being dragged. The move
		// image is drawn about the pointer, offset by -9,-12, while the real cursor is blank.
		if (m_movePaneState > 0 && m_movePoint != null) {
			setCursor(m_blankCursor);
			if (m_movePaneState == 1) {
				// Inside this test the state is 1, so the normal image is chosen.
				g.drawImage((m_movePaneState == 1 ? m_movePaneNormalImage : m_movePaneMoveImage), m_movePoint.x - 9, m_movePoint.y - 12, this);
			}
			if (m_movePaneState == 2 && m_pressPoint != null) {
				g.drawImage((m_movePaneState == 1 ? m_movePaneNormalImage : m_movePaneMoveImage), m_movePoint.x - 9, m_movePoint.y - 12, this);
				Rectangle rect_chart = getChartArea();
				// The band runs between the press point and the press point minus the offset.
				// Dragging up gives a band above the press, dragging down a band below it.
				int nNew_Y = (int) Math.round(m_pressPoint.getY() - m_moveOffset);

				// A gradient from half-transparent white on the left to fully transparent grey at
				// the component width. It is built once, so it keeps the width at first use.
				if (m_gradientPaint == null)
					m_gradientPaint = new GradientPaint(0, 0, new Color(255, 255, 255, 128), getWidth(), 0, new Color(128, 128, 128, 0));
				Graphics2D g2 = (Graphics2D) g;
				g2.setPaint(m_gradientPaint);
				if (m_moveOffset > 0)
					g2.fillRect(rect_chart.x, nNew_Y, rect_chart.x + rect_chart.width, (int) m_moveOffset);
				else
					g2.fillRect(rect_chart.x, m_pressPoint.y, rect_chart.x + rect_chart.width, (int) Math.abs(m_moveOffset));
			}
		}

	}

	private void drawLegendAndValues(Graphics g, double dataIndex) {
		// Each pane draws its legend and its values at the crosshair index, rounded. It uses the
		// start index when the crosshair is off or the index is negative.
		if (isDrawLegend()) {
			Iterator iter = m_paneControl.values().iterator();
			while (iter.hasNext()) {
				FXTAPane pane = (FXTAPane) iter.next();
				pane.drawLegend(g, m_caption);
				if (getEnableCrossHair()) {
					int value = (int) Math.round(dataIndex);
					pane.drawValue(g, value >= 0 ? value : getStartIndex());
				} else
					pane.drawValue(g, getStartIndex());
			}
		}
	}

	// Draw the value/time labels set by showValueAtLabelY/showTimeAtLabelX
	private void drawLabelsAtCrossHair(Graphics g) {
		Font drawfont = null;
		Font oldfont = null;
		// Switches to the study legend font size only when a tag is shown, and restores the font
		// under the same test at the end.
		if (m_valueAtLabelY != null || m_timeAtLabelX != null) {
			drawfont = g.getFont();
			Font fnt = new Font(drawfont.getName(), drawfont.getStyle(),Study.getLegendFontSize());
			oldfont = g.getFont();
			g.setFont(fnt);
		}

		// draw labels
		if (m_valueAtLabelY != null) {
			// The value is multiplied by the price study's getTAEP factor before mapping to y. The
			// text uses the unscaled value and the data set's decimal count.
			int yCoordinate = mapDataYValue(m_valueAtLabelY.longValue() * getBasicDataSet().getIndicator().getTAEP());
			int format = getBasicDataSet().getDecimals();
			String tmpDouble = Utility.long2String(m_valueAtLabelY.longValue(), format);
			// The value tag is drawn against pane 1, in the style chosen by isNewLabelStyle.
			if (isNewLabelStyle())

				drawYLabelWithNewStyle(g, tmpDouble, yCoordinate, m_colorAtLabelY, Color.BLACK, getBackground(), 1);
			else
				drawYLabel(g, tmpDouble, yCoordinate, getBackground(), m_colorAtLabelY, 1);
		}
		if (m_timeAtLabelX != null) {

			int nCurrentX = m_indexAtLabelX;
			long nCurrentTime = m_timeAtLabelX.longValue();
			Color tmpColor = m_colorAtLabelX;
			Color fontColor = Color.BLACK;

			String strLabel;
			if (getBasicDataSet() != null && getBasicDataSet().getIndicator() != null) {
				Graphics2D g2 = (Graphics2D) g;
				Color oldColor = g2.getColor();
				FontMetrics fm = g2.getFontMetrics(getBasicDataSet().getIndicator().getTextFont());
				// The tag height is four fifths of the font height: 15 px gives 12.
				int height = (fm.getHeight() << 2) / 5;

				// The format depends on the bar interval: ticks show time with milliseconds,
				// intraday bars show day, month and time, and other intervals show a short date.
				int n = getBasicDataSet().getInterval();
				switch (n) {
					case FXTAConst.TICK_INTERVAL :
						strLabel = m_timeOnlyFormat.format(new Date(nCurrentTime));
						break;
					case FXTAConst.ONE_MIN_INTERVAL :
					case FXTAConst.FIVE_MIN_INTERVAL :
					case FXTAConst.FIFTEEN_MIN_INTERVAL :
					case FXTAConst.THIRTY_MIN_INTERVAL :
					case FXTAConst.HOURLY_INTERVAL :
					case FXTAConst.FOUR_HOUR_INTERVAL :
						strLabel = m_dayMonthTimeFormat.format(new Date(nCurrentTime));
						break;
					default :
						strLabel = m_shortDateFormat.format(new Date(nCurrentTime));
				}

				Rectangle xLabelRect = getXLabelArea();
				// The index is mapped to x through the price pane's chart rectangle and the
				// current range.
				int fvCurrentX = Utility.mapXValue(nCurrentX, getPane(FXTAConst.PRICE_PANE).getChartRect(), getStartIndex(), getEndIndex());
				int nCurrentY = xLabelRect.y + XLABEL_BAR_HEIGHT - 1;			
				int ty = nCurrentY + 2 + fm.getAscent();
				// The text is centred on x but never starts left of x=3.
				int ttx = fvCurrentX - fm.stringWidth(strLabel) / 2;
				if (ttx < 3)
					ttx = 3;
				int textLength = fm.stringWidth(strLabel);

				// A darker copy shifted one pixel right and down gives the tag a shadow.
				g2.setColor(tmpColor.darker());
				g2.fillRoundRect(ttx - 2, nCurrentY + 4, textLength + 4, height, 4, 4);

				g2.setColor(tmpColor);
				g2.fillRoundRect(ttx - 3, nCurrentY + 3, textLength + 4, height, 4, 4);

				g2.drawLine(fvCurrentX, xLabelRect.y, fvCurrentX, nCurrentY + XLABEL_BAR_HEIGHT - 1);

				g2.setColor(fontColor);
				g2.drawString(strLabel, ttx, ty);
				g2.setColor(getBackground());
				g2.setColor(oldColor);
			}
		}
		if ((m_valueAtLabelY != null) || (m_timeAtLabelX != null))
			g.setFont(oldfont);
	}

	/** drawYLabelWithNewStyle
	 *  Draws a specific y-Label using the new label style. The new label style has a label
	 *  axis and a rounded label tag. 
	 *	@param g The graphics object used to paint the graph.
	 *	@param valueString The string to be typed on the label tag.
	 *	@param yPos The y position of the label.
	 *	@param rectColor The color to paint the label tag
	 *	@param fontFgColor The text color to paint the string
	 *	@param axisColor The color to paint the label axis
	 *	@param paneToDraw The pane which contains the label we want to paint
	 */
	private void drawYLabelWithNewStyle(Graphics g,
										String valueString,
										int yPos,
										Color rectColor,
										Color fontFgColor,
										Color axisColor,
										int paneToDraw)
		{
			// Nothing is drawn until a basic data set with a study exists.
			if(getBasicDataSet() == null || getBasicDataSet().getIndicator() ==null)
		 		return;

			Graphics2D g2 = (Graphics2D)g;
			Color oldColor = g2.getColor();

			final Rectangle chartRect = getPane(paneToDraw).getChartRect();
			Rectangle clip = new Rectangle(getPane(paneToDraw).getChartPaneRect());
			clip.y--;
			clip.height+=2;				// to account for yLabel when on the edge of a pane.

			FontMetrics fm =  g2.getFontMetrics(getBasicDataSet().getIndicator().getTextFont());
			int nDecimalPoint = getBasicDataSet().getIndicator().getDecimals();
			int tempValue = getBasicDataSet().getIndicator().getMaxYLabelWidth(g2, nDecimalPoint);

			// The connector runs from just right of the chart rectangle to barEndX. The text is
			// right-aligned within the widest label width after the separator, so values line up
			// on their last digit.
			int lineX = chartRect.x + chartRect.width + 1;
			int barEndX = lineX + getBasicDataSet().getIndicator().getYLabelBarWidth();
			int labelX = barEndX +
						 getBasicDataSet().getIndicator().getYLabelBarSeparator() + tempValue -
						 fm.stringWidth(valueString);
			// labelW approximates the cap height. Ascent 11 and descent 3 give 8, so the baseline
			// is yPos+4, the tag top is yPos-6 and the tag is 12 px high.
			int labelW = (fm.getAscent() - fm.getDescent());
			int labelY = yPos + labelW / 2;
			int rectY = yPos - labelW / 2 - 2;
			// The tag is drawn only when yPos lies within the pane's vertical span, widened by one
			// pixel above and below.
			if (clip.contains(clip.x+1, yPos)) {
				// draw 3D-rectangle
				g2.setColor(rectColor.darker());
				g2.fillRoundRect(lineX+1, rectY+1, getYLabelWidth(), labelW+2+2,2,2);

				g2.setColor(rectColor);
				g2.fillRoundRect(lineX, rectY, getYLabelWidth(), labelW+2+2,2,2);

				// draw label axis
				g2.setColor(axisColor);
				g2.drawLine(lineX,yPos,barEndX,yPos);
				// draw text
				g2.setColor(fontFgColor);
				g2.drawString(valueString, labelX, labelY);
			}

			g2.setColor(oldColor);
		}



		/** drawYLabel
		 *  Draws a specific y-Label using the original label style. The original label
		 *  style has only a filled rectangle to hold the value and a short label bar.
		 *	@param g The graphics object used to paint the graph.
		 *	@param valueString The string to be typed on the label tag.
		 *	@param yPos The y position of the label.
		 *	@param backgroundColor The color to paint the label rectangle
		 *	@param fontFgColor The text color to paint the string
		 *	@param paneToDraw The pane which contains the label we want to paint
		 */
		private void drawYLabel(Graphics g,
								String valueString,
								int yPos,
								Color backgroundColor,
								Color fontFgColor,
								int paneToDraw)
		{
			if(getBasicDataSet() == null || getBasicDataSet().getIndicator() ==null)
		 		return;

			Graphics2D g2 = (Graphics2D)g;
			Color oldColor = g2.getColor();

			final Rectangle chartRect = getPane(paneToDraw).getChartRect();
			final Rectangle clip = new Rectangle(getPane(paneToDraw).getChartPaneRect());
			clip.y--;
			clip.height+=2;				// to account for yLabel when on the edge of a pane.

			FontMetrics fm =  g2.getFontMetrics(getBasicDataSet().getIndicator().getTextFont());
			int nDecimalPoint = getBasicDataSet().getIndicator().getDecimals();
			int tempValue = getBasicDataSet().getIndicator().getMaxYLabelWidth(g2, nDecimalPoint);

			int lineX = chartRect.x + chartRect.width + 1;
			int barEndX = lineX + getBasicDataSet().getIndicator().getYLabelBarWidth();
			int labelX = barEndX +
						 getBasicDataSet().getIndicator().getYLabelBarSeparator() + tempValue -
						 fm.stringWidth(valueString);
			// Text is centred on yPos. Ascent 11 and descent 3 put the baseline at yPos+4 and the
			// box top at yPos-5.
			int labelY = yPos + (fm.getAscent() - fm.getDescent()) / 2;
			int rectY = yPos - (fm.getAscent() - fm.getDescent()) / 2 - 1;
			if (clip.contains(clip.x+1, yPos)) {
				// draw rectangle
				g2.setColor(backgroundColor);
				// Box height is the font height minus half of ascent minus descent: 15 - 4 = 11.
				g2.fillRect(lineX, rectY, getYLabelWidth(), fm.getHeight() -
							(fm.getAscent() - fm.getDescent()) / 2);

				// draw label bar
				g2.setColor(fontFgColor);
				g2.drawLine(lineX, yPos, barEndX, yPos);

				// draw string
				g2.drawString(valueString, labelX, labelY);
				g2.setColor(oldColor);
			}

		}

	/**
	 * The base image holds panes and legends; the composed image is the base plus the crosshair
	 * tags.
	 */
	private Image m_baseImage = null;
	private Image m_composedImage = null;

	public int getDrawingTool() {
		return m_drawingTool;
	}
	/**
	 * Sets the type of tool to be used when the user wishes to draw.
	 *
	 * @param drawingTool The type of tool.
	 */
	public void setDrawingTool(int drawingTool) {
		// The hand tool is told first whether it is now the active tool.
		m_handTool.setActive(drawingTool == FXTAConst.HandTool);
		m_drawingTool = drawingTool;
		// Switching to any tool other than Selection clears the selection box, which also forces a
		// redraw.
		if (drawingTool != FXTAConst.Selection) {
			clearSelectionBox();
		}
		if (getDrawingTool() == FXTAConst.HandTool) {
			changeToHandCursor();				
		} else if (getDrawingTool() == FXTAConst.ZoomIn) {
			setCursor(m_zoomCur);
		} else if ((getDrawingTool() != FXTAConst.Undefine) && (getDrawingTool() != FXTAConst.Selection)) {
			setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));
		} else {
			setCursor(Cursor.getDefaultCursor());
		}
		// change cursor for move pane;
		if (m_movePaneState > 0) {
			// While a pane border is hovered or dragged, the blank cursor overrides the tool
			// cursor.
			setCursor(m_blankCursor);
		}
	}

	public int getChartType() {
		return m_chartType;
	}
	public void setChartType(int type) {

		m_chartType = type;
		DataSet dataSet = getBasicDataSet();
		if (dataSet == null)
			return;
		// Nothing changes when the data set already uses the requested type.
		if (type != dataSet.getChartType()) {
			Study indicator = dataSet.getIndicator();
			// Dynamic-tick studies are left in place; only m_chartType is updated.
			if (indicator instanceof ChartDynTickType)
				return;
			// The old study leaves the price pane before its replacement is inserted.
			removeIndicatorFromPane(indicator);
			// A type missing from the switch leaves indicator as the removed study, which is then
			// inserted back.
			switch (type) {
				case FXTAConst.LINE_CHART : // line
					indicator = new ChartLineType(this, dataSet, null, null, true);
	   			indicator.setShiftDown(bShiftDown);
	   			indicator.setShiftDownRate(nShiftDownRate);
	   			indicator.setShiftUpRate(nShiftUpRate);
					setColorToChart(indicator);
					break;
				case FXTAConst.BAR_CHART : // bar
					indicator = new ChartBarType(this, dataSet, null, null, true);
	   			indicator.setShiftDown(bShiftDown);
	   			indicator.setShiftDownRate(nShiftDownRate);
	   			indicator.setShiftUpRate(nShiftUpRate);
					setColorToChart(indicator);
					break;
				case FXTAConst.CANDLE_CHART : // candle
					indicator = new ChartCandleType(this, dataSet, null, null, true);
	   			indicator.setShiftDown(bShiftDown);
	   			indicator.setShiftDownRate(nShiftDownRate);
	   			indicator.setShiftUpRate(nShiftUpRate);
					setColorToChart(indicator);
					break;
				case FXTAConst.FIXED_BAR_CHART :
					// Fixed-tick types keep the old study's parameters. The plain types start from
					// defaults and receive the current shift settings.
					indicator = new ChartFixedTickBar(this, dataSet, indicator.getParams(), null, true);
					setColorToChart(indicator);
					break;
				case FXTAConst.FIXED_LINE_CHART :
					indicator = new ChartFixedTick(this, dataSet, indicator.getParams(), null, true);
					setColorToChart(indicator);
					break;
				case FXTAConst.FIXED_CANDLE_CHART :
					indicator = new ChartFixedTickCandle(this, dataSet, indicator.getParams(), null, true);
					setColorToChart(indicator);
					break;
			}
			// Inserting does not compute values; updateChart at the end recomputes every pane and
			// repaints.
			insertIndicatorToPane(indicator, FXTAConst.PRICE_PANE);

			getPane(FXTAConst.PRICE_PANE).setActiveIndicator(indicator);

			dataSet.setIndicator(indicator);
			dataSet.setChartType(m_chartType);
			updateChart();
		}
	}
	public int getOverlayChartType() {
		return m_overlayChartType;
	}
	public void setOverlayChartType(int type) {
		m_overlayChartType = type;
		if (m_overlayDataSets == null)
			return;
		Enumeration keys = m_overlayDataSets.keys();
		while (keys.hasMoreElements()) {
			DataSet dataSet = (DataSet) m_overlayDataSets.get((String) keys.nextElement());
			if (dataSet == null)
				continue;
			// Only overlays whose type differs are rebuilt.
			if (m_overlayChartType != dataSet.getChartType()) {
				Study indicator = dataSet.getIndicator();
				Study newIndicator;
				
				// Any type other than line or candle becomes a bar study.
				switch (type) {
					case FXTAConst.LINE_CHART : // line
						newIndicator = new ChartLineType(this, dataSet, null, null, true);
						setColorToChart(newIndicator);
						break;
					case FXTAConst.CANDLE_CHART : // candle
						newIndicator = new ChartCandleType(this, dataSet, null, null, true);
						setColorToChart(newIndicator);
						break;
					default :
						newIndicator = new ChartBarType(this, dataSet, null, null, true);
						setColorToChart(newIndicator);
						break;
				}
				// The new overlay study is marked out of the price group and keeps the old
				// foreground color. The old study is removed before the new one is added, so the
				// pane holds one study per overlay.
				newIndicator.setPriceGroup(false);
				newIndicator.setFgColor(indicator.getFgColor());
				removeIndicatorFromPane(indicator);
				addIndicatorToPane(newIndicator, FXTAConst.PRICE_PANE);
				dataSet.setIndicator(newIndicator);
				dataSet.setChartType(m_overlayChartType);
			}
		}
		repaint();
	}
	public int getOverlayChartType(String key) {
		DataSet dataSet = getOverlayDataSet(key);
		// Returns 1 when no overlay has the key.
		int res = 1;
		if (dataSet != null) {
			res = dataSet.getChartType();
		}
		return res;
	}

	public void setOverlayChartType(String key, int type) {
		// Also replaces the shared default overlay type that setOverlayChartType(int) applies.
		m_overlayChartType = type;
		DataSet dataSet = getOverlayDataSet(key);
		if (dataSet == null)
			return;
		if (m_overlayChartType != dataSet.getChartType()) {
			Study indicator;
			
			removeIndicatorFromPane(dataSet.getIndicator());
			switch (type) {
				case FXTAConst.LINE_CHART : // line
					indicator = new ChartLineType(this, dataSet, null, null, true);
					setColorToChart(indicator);
					break;
				case FXTAConst.CANDLE_CHART : // candle
					indicator = new ChartCandleType(this, dataSet, null, null, true);
					setColorToChart(indicator);
					break;
				default :
					indicator = new ChartBarType(this, dataSet, null, null, true);
					setColorToChart(indicator);
					break;
			}
			indicator.setPriceGroup(false);
			addIndicatorToPane(indicator, FXTAConst.PRICE_PANE);
			dataSet.setIndicator(indicator);
			dataSet.setChartType(m_overlayChartType);
			repaint();
		}
	}

	public boolean isOverlay() {
		return m_overlay;
	}
	public void setOverlay(boolean overlay) {
		m_overlay = overlay;
	}
	public boolean isYLabelVisible() {
		return m_yLabelVisible;
	}
	public void setYLabelVisible(boolean visible) {
		m_yLabelVisible = visible;
	}
	public boolean isXLabelVisible() {
		return m_xLabelVisible;
	}
	public void setXLabelVisible(boolean visible) {
		m_xLabelVisible = visible;
	}

	public int getStartIndex() {
		// For fixed-tick and dynamic-tick price studies, the start index comes from the study's
		// getRealEndIndex instead of m_startIndex. getEndIndex likewise takes the study's
		// getStartIndex.
		int realIndex = m_startIndex;
		if (getBasicDataSet() == null)
			return realIndex;
		Study ind = getBasicDataSet().getIndicator();
		if (ind == null)
			return realIndex;
		if (ind instanceof ChartFixedTick)
			realIndex = ((ChartFixedTick) ind).getRealEndIndex();
		if (ind instanceof ChartDynTickType)
			realIndex = ((ChartDynTickType) ind).getRealEndIndex();
		return realIndex;
	}

	public void setStartIndex(int start) {
		// Negative values are ignored, so this method cannot reset the start to -1.
		if (start >= 0)
			m_startIndex = start;
	}

	public int getEndIndex() {
		int realIndex = m_endIndex;
		if (getBasicDataSet() == null)
			return realIndex;
		Study ind = getBasicDataSet().getIndicator();
		if (ind == null)
			return realIndex;
		if (ind instanceof ChartFixedTick)
			realIndex = ((ChartFixedTick) ind).getStartIndex();
		if (ind instanceof ChartDynTickType)
			realIndex = ((ChartDynTickType) ind).getStartIndex();
		return realIndex;

	}
	public void setEndIndex(int end) {
		// An end at or past the data size is ignored. A basic data set must exist.
		if (end < getBasicDataSet().getDataSet().size()) {
			m_endIndex = end;
		}
	}

	public long getTimeValueAt(int nIndex) {
		long nTime = -1;
		// Returns -1 for a negative index, a missing data set, an index past the data or a null
		// item. Exceptions are printed, and -1 is returned.
		if (nIndex >= 0) {
			if (getBasicDataSet() != null) {
				if (getBasicDataSet().getDataSet().size() <= nIndex)
					return -1;
				try {
					BasicDataItem dataItem = (BasicDataItem) getBasicDataSet().getDataSet().elementAt(nIndex);
					if (dataItem == null)
						return -1;

					nTime = dataItem.m_date;
				} catch (Throwable ex) {
					ex.printStackTrace();
				}
			}
		}
		return nTime;
	}

	public int getIndex(long nTime) {
		if (nTime == -1)
			return -1;
		if (getBasicDataSet() != null) {
			int i;
			// Returns the first index, scanning from 0, whose date is at or before nTime: dates
			// 300, 200, 100 and time 250 give 1. Returns -1 for an input of -1, no data or no
			// match.
			for (i = 0; i < getBasicDataSet().getDataSet().size(); i++) {
				BasicDataItem dataItem = (BasicDataItem) getBasicDataSet().getDataSet().elementAt(i);
				if (dataItem == null)
					continue;
				if (dataItem.m_date <= nTime) {
					return i;
				}
			}
		}
		return -1;
	}

	public int getTotalSize() {
		int realsize;
		if (getBasicDataSet() == null)
			return 0;
		realsize = getBasicDataSet().getDataSet().size();
		Study ind = getBasicDataSet().getIndicator();
		if (ind == null)
			return realsize;
		// For tick studies the size comes from the study's own data set.
		if (ind instanceof ChartFixedTick)
			realsize = ((ChartFixedTick) ind).getDataSet().getDataSet().size();
		if (ind instanceof ChartDynTickType)
			realsize = ((ChartDynTickType) ind).getDataSet().getDataSet().size();
		return realsize;
	}

	protected void resetRange() {
		int start = getStartIndex();
		int end = getEndIndex();
		// A span of 9 points or fewer is widened to 9: start 10 and end 15 become 10..19, provided
		// 19 is inside the data, because setEndIndex ignores ends past the data.
		if (start == end)
			return;
		if (end - start <= MIN_ZOOM_IN_POINTS) {
			setEndIndex(start + MIN_ZOOM_IN_POINTS);
		}
	}

	public Rectangle getIndicatorChartPaneRect(Study indicator) {
		Integer index = (Integer) m_indicatorControl.get(indicator);
		if (index != null)
			return ((FXTAPane) m_paneControl.get(index)).getChartPaneRect();
		else
			return null;
	}

	public long getTAUpperGrid() {
		return m_taUpperGrid;
	}
	public void setTAUpperGrid(int grid) {
		m_taUpperGrid = grid;
	}

	public long getTALowerGrid() {
		return m_taLowerGrid;
	}
	public void setTALowerGrid(int grid) {
		m_taLowerGrid = grid;
	}

	public Rectangle getIndicatorXLabelRect(Study indicator) {
		Integer index = (Integer) m_indicatorControl.get(indicator);
		if (index != null)
			return ((FXTAPane) m_paneControl.get(index)).getXLabelRect();
		else
			return null;
	}
	public Font getIndicatorFont(Study indicator) {
		// Every study gets the component font.
		Font f = getFont();
		return f;
	}
	public Insets getIndicatorInsets(Study indicator) {
		// Default insets of (5,0,5,0) are used when the study has no pane.
		Insets i = new Insets(5, 0, 5, 0);
		FXTAPane pane = getIndicatorPane(indicator);
		if (pane != null)
			i = pane.getInsets();
		return i;
	}

	public void setIndicatorInsets(Study indicator, Insets insets) {
		FXTAPane pane = getIndicatorPane(indicator);
		if (pane != null)
			pane.setInsets(insets);
	}

	public void setSelectedIndicator(Study m_selectedIndicator) {
		this.m_selectedIndicator = m_selectedIndicator;
	}
	public Study getSelectedIndicator() {
		return m_selectedIndicator;
	}
	public void deleteSelectedIndicator() {
		Study selected = getSelectedIndicator();
		// The basic chart study cannot be deleted. The pane is looked up before the removal,
		// because the lookup needs the registry entry.
		if (selected == null)
			return;
		if (selected == getBasicDataSet().getIndicator())
			return;
		FXTAPane pane = getIndicatorPane(selected);
		if (pane.getPaneNumber() == FXTAConst.SPECIAL_PANE)
			m_userDefinedDataSets.removeElement(selected.getDataSet());
		removeIndicatorFromPane(selected);
		removeIndicator(selected);
		setSelectedIndicator(null);
		// Clears and redraws straight through getGraphics right away rather than waiting for
		// paint.
		pane.clearChartPaneRect(getGraphics(), getBackground());
		pane.clearYLabelRect(getGraphics(), getBackground());
		if (pane.getPaneNumber() == FXTAConst.PRICE_PANE) {
			// In the price pane, the active role goes back to the basic chart study.
			pane.setActiveIndicator(getBasicDataSet().getIndicator());
			pane.clear(getGraphics(), getBackground());
		}
		pane.draw(getGraphics());
		if (isDrawLegend()) {
			pane.drawLegend(getGraphics(), m_caption);
			if (getEnableCrossHair()) {
				int value = (int) Math.round(m_lastIndex);
				pane.drawValue(getGraphics(), value >= 0 ? value : getStartIndex());
			} else
				pane.drawValue(getGraphics(), getStartIndex());
		}
		drawLastDataRecord(getGraphics());
	}

	public boolean isDrawGrid(Study indicator) {
		FXTAPane pane = getIndicatorPane(indicator);
		boolean res = false;
		// The & binds tighter than &&, so the null check guards both of the other tests.
		if ((pane != null) && (pane.getActiveIndicator() == indicator) & pane.isDrawGrid())
			res = true;
		return res;
	}
	public boolean isDrawVerticalGrid(Study indicator) {
		FXTAPane pane = getIndicatorPane(indicator);
		boolean res = false;
		if ((pane != null) && (pane.getActiveIndicator() == indicator) & pane.isDrawVerticalGrid())
			res = true;
		return res;
	}
	public void setFont(Font f) {
		super.setFont(f);
		// Any non-null font also becomes the data font.
		if (f != null)
			m_dataFont = f;
	}

	public Font getDataFont() {
		return m_dataFont;
	}
	public void setDataFont(Font f) {
		if (f != null)
			m_dataFont = f;
	}

	public int getLegendFontSize() {
		return Study.getLegendFontSize();
	}
	public void setLegendFontSize(int i) {
		Study.setLegendFontSize(i);
	}

	public boolean isDrawLegend() {
		return m_drawLegend;
	}
	public void setDrawLegend(boolean draw) {
		m_drawLegend = draw;
	}

	public boolean isDrawXLabel(Study indicator) {
		if (!isXLabelVisible())
			return false;
		boolean res = false;
		if (indicator == getBasicDataSet().getIndicator())
			res = true;
		// Only the basic chart study, or a Histogram in the standalone pane, draws x labels. The &
		// evaluates both sides, so the study must be registered in a pane.
		if ((getIndicatorPane(indicator).getPaneNumber() == FXTAConst.STANDALONE_PANE) & (indicator instanceof Histogram))
			res = true;
		return res;
	}
	public boolean isDrawYLabel(Study indicator) {
		if (!isYLabelVisible())
			return false;
		// True only for the active study of a pane that draws y labels.
		Integer index = (Integer) m_indicatorControl.get(indicator);
		FXTAPane pane = (FXTAPane) m_paneControl.get(index);
		boolean res = false;
		if ((pane != null) && (pane.getActiveIndicator() == indicator) & pane.isDrawYLabel())
			res = true;
		return res;

	}

	public void setDrawCrossHairXLabel(boolean draw) {
		m_drawCrosshairXLabel = draw;
	}
	public boolean getDrawCrossHairXLabel() {
		return m_drawCrosshairXLabel;
	}

	public Color getGridColor() {
		return m_gridColor;
	}
	public void setGridColor(Color color) {
		m_gridColor = color;
	}

	public Color getLabelColor() {
		return m_labelColor;
	}
	public void setLabelColor(Color color) {
		m_labelColor = color;
	}

	public void setAxisColor(Color color) {
		m_axisColor = color;
		// initControls calls this before setupPanes, so the pane table may not exist yet.
		if (m_paneControl == null || (m_paneControl.isEmpty()))
			return;
		Iterator iter = m_paneControl.values().iterator();
		while (iter.hasNext()) {
			FXTAPane pane = (FXTAPane) iter.next();
			if (pane != null)
				pane.setInActiveColor(color);
		}
	}
	public Color getAxisColor() {
		return m_axisColor;
	}

	public void setPaneActiveColor(Color color) {
		m_activeColor = color;
		if (m_paneControl == null || (m_paneControl.isEmpty()))
			return;
		Iterator iter = m_paneControl.values().iterator();
		while (iter.hasNext()) {
			FXTAPane pane = (FXTAPane) iter.next();
			if (pane != null)
				pane.setActiveColor(color);
		}
	}
	public Color getPaneActiveColor() {
		return m_activeColor;
	}

	public void setBackground(Color color) {
		super.setBackground(color);
		// initControls calls this before the registries exist. An empty study table also returns
		// before the tools are recolored.
		if (m_indicatorControl == null || (m_indicatorControl.isEmpty()))
			return;
		Enumeration keys = m_indicatorControl.keys();
		while (keys.hasMoreElements()) {
			Study indicator = (Study) keys.nextElement();
			indicator.setBgColor(color);
		}
		if (m_drawingToolControl == null || (m_drawingToolControl.isEmpty()))
			return;
		Iterator enum2 = m_drawingToolControl.keySet().iterator();
		while (enum2.hasNext()) {
			Tool tool = (Tool) enum2.next();
			if (tool != null)
				tool.setBgColor(color);
		}
	}
	protected void setAllIndicatorsDecimal(int dec) {
		if (m_indicatorControl == null || (m_indicatorControl.isEmpty()))
			return;
		Enumeration keys = m_indicatorControl.keys();
		while (keys.hasMoreElements()) {
			Study indicator = (Study) keys.nextElement();
			if (!indicator.isFixedDecimal())
				indicator.setDecimals(dec);
		}
	}
	public void setForeground(Color color) {
		super.setForeground(color);
		if (m_indicatorControl == null || (m_indicatorControl.isEmpty()))
			return;
		Enumeration keys = m_indicatorControl.keys();
		while (keys.hasMoreElements()) {
			Study indicator = (Study) keys.nextElement();
			// Chart-group studies keep the chart color.
			if (!indicator.isChartGroup())
				indicator.setFgColor(color);
		}
	}

	public void setToolColor(Color color) {
		m_toolColor = color;
		if (m_drawingToolControl == null || (m_drawingToolControl.isEmpty()))
			return;

		Iterator iter = m_drawingToolControl.keySet().iterator();
		while (iter.hasNext()) {
			Tool tool = (Tool) iter.next();
			if (tool != null)
				tool.setFgColor(color);
		}
	}
	public Color getToolColor() {
		return m_toolColor;
	}

	// crosshair
	public void setCrossHairColor(Color color) {
		m_crosshairColor = color;
	}
	public Color getCrossHairColor() {
		return m_crosshairColor;
	}

	// candles
	public void setHighColor(Color color) {
		m_highColor = color;
		if (m_indicatorControl == null || (m_indicatorControl.isEmpty()))
			return;
		Enumeration keys = m_indicatorControl.keys();
		while (keys.hasMoreElements()) {
			Study indicator = (Study) keys.nextElement();
			// Only chart-group candle studies take the new color.
			if (indicator.isChartGroup() && (indicator instanceof ChartCandleType)) {
				ChartCandleType candle = (ChartCandleType) indicator;
				candle.setHighColor(m_highColor);
			}
		}
	}
	public Color getHighColor() {
		return m_highColor;
	}
	public void setLowColor(Color color) {
		m_lowColor = color;
		if (m_indicatorControl == null || (m_indicatorControl.isEmpty()))
			return;
		Enumeration keys = m_indicatorControl.keys();
		while (keys.hasMoreElements()) {
			Study indicator = (Study) keys.nextElement();
			if (indicator.isChartGroup() && (indicator instanceof ChartCandleType)) {
				ChartCandleType candle = (ChartCandleType) indicator;
				candle.setLowColor(m_lowColor);
			}
		}
	}
	public Color getLowColor() {
		return m_lowColor;
	}

	public void setCandleBorderColor(Color color) {
		m_candleBorderColor = color;
		if (m_indicatorControl == null || (m_indicatorControl.isEmpty()))
			return;
		Enumeration keys = m_indicatorControl.keys();
		while (keys.hasMoreElements()) {
			Study indicator = (Study) keys.nextElement();
			if (indicator.isChartGroup() && (indicator instanceof ChartCandleType)) {
				ChartCandleType candle = (ChartCandleType) indicator;
				candle.setCandleBorderColor(m_candleBorderColor);
			}
		}
	}
	public Color getCandleBorderColor() {
		return m_candleBorderColor;
	}

	public void setChartColor(Color color) {
		m_chartColor = color;
		if (m_indicatorControl == null || (m_indicatorControl.isEmpty()))
			return;
		Enumeration keys = m_indicatorControl.keys();
		while (keys.hasMoreElements()) {
			Study indicator = (Study) keys.nextElement();
			if (indicator.isChartGroup())
				indicator.setFgColor(m_chartColor);
		}
	}
	public Color getChartColor() {
		return m_chartColor;
	}

	public Rectangle getChartPaneRect(Tool tool) {
		// Returns an empty rectangle for a tool that is not registered.
		Rectangle rect = new Rectangle();
		FXTAPane pane = getDrawingToolPane(tool);
		if (pane != null)
			rect = pane.getChartPaneRect();
		return rect;
	}
	public Rectangle getChartRect(Tool tool) {
		Rectangle rect = new Rectangle();
		FXTAPane pane = getDrawingToolPane(tool);
		if (pane != null)
			rect = pane.getChartRect();
		return rect;

	}
	public int getChartTypeWidth(Tool tool) {
		int width;
		int start = getStartIndex();
		int end = getEndIndex();
		Rectangle rect = getChartRect(tool);
		// Pixels per data point. 680 px over 68 points gives 10, so a bar is 9 wide and a candle
		// 10 - 2.5 = 7.5, truncated to 7. Both have a minimum of 3, and line charts use 0.
		double dataWidth = (double) rect.width / (double) (end - start + 1);
		int temp;
		switch (getChartType()) {
			case FXTAConst.LINE_CHART : // line
				width = 0;
				break;
			case FXTAConst.BAR_CHART : // bar
				width = 3;
				if (dataWidth > 3d)
					width = (int) dataWidth - 1;
				if (width < 3)
					width = 3;
				break;
			case FXTAConst.CANDLE_CHART : // candle
				if (dataWidth > 3d)
					temp = (int) (dataWidth - dataWidth / 4d);
				else
					temp = (int) dataWidth;
				width = temp;
				if (width < 3)
					width = 3;
				break;
			default :
				width = 0;
		}

		return width;
	}
	public Insets getChartPaneInsets(Tool tool) {
		Insets i = new Insets(5, 0, 5, 0);
		FXTAPane pane = getDrawingToolPane(tool);
		if (pane != null)
			i = pane.getInsets();
		return i;
	}
	public long getChartPaneMax(Tool tool) {
		FXTAPane pane = getDrawingToolPane(tool);
		// Returns Long.MIN_VALUE for a tool without a pane.
		long max = Long.MIN_VALUE;
		if (pane != null) {
			max = pane.getPriceGroupMax();
			// The compound assignment truncates to long: 10000 with rate 0.1 gives 11000.
			if(bShiftDown)
			{
				max *= (1+nShiftDownRate);
			}
		}
		return max;
	}

	public long getChartPaneMin(Tool tool) {
		FXTAPane pane = getDrawingToolPane(tool);
		long min = Long.MAX_VALUE;
		if (pane != null) {
			min = pane.getPriceGroupMin();
			// For example, 10000 with rate 0.9 gives 9000.
			if(bShiftDown)
			{
				min *= nShiftUpRate;
			}
		}
		return min;
	}

	private Vector m_selectListeners = new Vector();

	public synchronized void addSelectListener(ActionListener listener) {
		m_selectListeners.addElement(listener);
	}

	public synchronized void removeSelectListener(ActionListener listener) {
		m_selectListeners.removeElement(listener);
	}

	// events handlers
	final class KeyHandler extends KeyAdapter
	{
		private FXTAGraphics owner;

		KeyHandler()
		{
			super();
			owner = FXTAGraphics.this;
		}

		/**
		 * Forwards only events whose source is this chart.
		 */
		public final void keyPressed(KeyEvent e)
		{
			Object source = e.getSource();
			if (source == owner)
				owner.onKeyPressed(e);
		}

		public final void keyReleased(KeyEvent e)
		{
			Object source = e.getSource();
			if (source == owner)
				owner.onKeyReleased(e);
		}
	}

	final class MouseHandler extends MouseAdapter
	{
		private FXTAGraphics owner;

		MouseHandler()
		{
			super();
			owner = FXTAGraphics.this;
		}

		/**
		 * Each handler passes events from this component to the matching on... method.
		 */
		public final void mouseClicked(MouseEvent e)
		{
			Object source = e.getSource();
			if (source == owner)
				owner.onMouseClicked(e);
		}

		public final void mouseReleased(MouseEvent e)
		{
			Object source = e.getSource();
			if (source == owner)
				owner.onMouseReleased(e);
		}

		public final void mousePressed(MouseEvent e)
		{
			Object source = e.getSource();
			if (source == owner)
				owner.onMousePressed(e);
		}

		public final void mouseExited(MouseEvent e)
		{
			Object source = e.getSource();
			if (source == owner)
				owner.onMouseExited();

		}

		public final void mouseEntered(MouseEvent e)
		{
			Object source = e.getSource();
			if (source == owner)
				owner.onMouseEntered();
		}
	}

	final class FocusHandler extends FocusAdapter
	{
		public final void focusGained(FocusEvent e)
		{
		}

		public final void focusLost(FocusEvent e)
		{
		}

	}
	public void changeToHandCursor() {
		setCursor(m_handToolNormalCur);
	}
	public void changeToMoveCursor() {
		setCursor(m_handToolMoveCur);
	}
	final void onMouseEntered()
	{
		// The cursor follows the chosen tool, and the pane-move state overrides it with the blank
		// cursor.
		if (getDrawingTool() == FXTAConst.HandTool) {
			changeToHandCursor();
		} else if (getDrawingTool() == FXTAConst.ZoomIn) {
			setCursor(m_zoomCur);
		} else if ((getDrawingTool() != FXTAConst.Undefine) && (getDrawingTool() != FXTAConst.Selection)) {
			setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));
		} else {
			setCursor(Cursor.getDefaultCursor());
		}
		// change cursor for move pane;
		if (m_movePaneState > 0) {
			setCursor(m_blankCursor);
		}
		repaint();
	}

	final void onMouseExited()
	{
		setCursor(Cursor.getDefaultCursor());
		// No repaint when standalone mode is shown or the legend is off.
		FXTAPane pane_all = getPane(FXTAConst.STANDALONE_PANE);

		if (pane_all.isVisible())
			return;

		if (!isDrawLegend())
			return;
		repaint();
	}

	/**
	 * Alternates on each press with a channel tool: the first press creates a channel and the next
	 * creates none.
	 */
	protected boolean m_channelDrawing = false;
	/**
	 * onMousePressed : Mouse pressed on the chart
	 */
	final synchronized void onMousePressed(MouseEvent e)
	{
		// A press on a highlighted pane border starts resizing and consumes the press.
		if (m_movePaneState == 1) {
			m_movePaneState = 2;
			m_pressPoint = e.getPoint();
			setCursor(m_blankCursor);
			repaint();
			return;
		}

		int tool = getDrawingTool();
		Tool drawingTool = null;

		FXTAPane pane = getPaneContainPoint(e.getPoint());
		// Presses outside every pane, or in a pane with no studies, do nothing.
		if (pane == null)
			return;

		if (pane.getIndicators().isEmpty())
			return;

		switch (tool) {
			case FXTAConst.TrendLine :
				drawingTool = new ToolTrendLine(this);
				break;
			case FXTAConst.Oval :
				drawingTool = new ToolArcs(this);
				break;
			case FXTAConst.Parallel :
				// a channel is finished by a second press
				if(!m_channelDrawing)
				{
					drawingTool = new ToolChannelLines(this);
					m_channelDrawing = true;
				}
				else
				{
					m_channelDrawing = false;
				}
				break;
			case FXTAConst.ZoomIn :
				zoomIn(e);
				break;
			case FXTAConst.Selection :
				// Each press starts a fresh selection box.
				m_selectionBox = null; // clear previous selection box
				m_selectionBox = new ToolSelection(this); // recreate a new box
				m_selectionBox.setFgColor(getToolColor());
				m_selectionBox.setBgColor(getBackground());
				m_selectionBox.mousePressed(e);
				break;
			case FXTAConst.HandTool :
				handTool(e);
				break;
			case FXTAConst.GannAngles :
				drawingTool = new ToolGannAngles(this, 1);
				break;
			case FXTAConst.DGannAngles :
				drawingTool = new ToolGannAngles(this, 2);
				break;
			case FXTAConst.Fans :
				drawingTool = new ToolFanLines(this);
				break;
			case FXTAConst.Cycles :
				drawingTool = new ToolCycles(this);
				break;
			case FXTAConst.ExtendedTrendLine :
				drawingTool = new ToolExtendedTrendLine(this);
				break;
			case FXTAConst.ExtendedParallel :
				// a channel is finished by a second press
				if(!m_channelDrawing)
				{
					drawingTool = new ToolExtendedChannelLines(this);
					m_channelDrawing = true;
				}
				else
				{
					m_channelDrawing = false;
				}
				break;
			case FXTAConst.TextMarker :
				drawingTool = new ToolTextMarker(this,textMarkerTextUsing,textMarkerColorUsing);
				break;
			case FXTAConst.RetracementsEx :
				drawingTool = new ToolRetracement(this,true,getRetracementLevels());
				break;
			case FXTAConst.Retracements :
				drawingTool = new ToolRetracement(this,false,getRetracementLevels());
				break;
			case FXTAConst.HorizontalLine :
			{
				// like a restored line, so its price label shows
				ToolHorizontalLine hLine = new ToolHorizontalLine(this, null);
				hLine.setFont(m_dataFont);
				hLine.setEnlargeDecimalPt(getBasicDataSet().getIndicator().getDecimals());
				hLine.setDecimalPt(getBasicDataSet().getIndicator().getRealDecimals());
				drawingTool = hLine;
				break;
			}
			default :
				break;
		}
		// Tool codes 3, 0, 10 and 11, and any case that produced no tool, add nothing. The &
		// operators evaluate every condition.
		if (tool != 3 & tool != 0 & drawingTool != null & tool != 10 & tool != 11) {
			addDrawingToolToPane(drawingTool, pane.getPaneNumber());
			drawingTool.mousePressed(e);
		}
		// Every tool except the text marker and the horizontal line, including no tool, starts a
		// drag.
		if (tool != 15 & tool != 12)
			setDragging(true);
		else{
			// a text marker or a horizontal line is placed with a single press
			drawingTool.mouseReleased(e);
			// Placement finishes in the same press, so the chart is flagged for a rebuild.
			setRedrawFlag();
			repaint();
		}
		// fire point value event
		PointValueSet valueSet = getDataRecordValue(e.getPoint());
		if (valueSet != null) {
		for (int i = 0; i < m_pointValueListeners.size(); i++) {
			PointValueListener listener = (PointValueListener) m_pointValueListeners.elementAt(i);
			listener.valueAtMousePressed(valueSet);
		}
		}
		// Taking focus lets the key handler receive keys after a press.
		requestFocus();

	}

	// DRAW LABEL AT CROSSHAIR POS
	protected void hideValueAtLabelY() {
		m_valueAtLabelY = null;
		// Setting m_labelXYChanged lets paint recompose the tag layer without rebuilding the
		// panes.
		m_labelXYChanged = true;
		repaint();
	}
	protected void showValueAtLabelY(long value, Color color) {
		m_valueAtLabelY = new Long(value);
		m_colorAtLabelY = color;
		m_labelXYChanged = true;
		repaint();
	}
	protected void hideTimeAtLabelX() {
		m_indexAtLabelX = -1;
		m_timeAtLabelX = null;
		m_labelXYChanged = true;
		repaint();
	}
	protected void showTimeAtLabelX(int indexAtX, long time, Color color) {
		m_indexAtLabelX = indexAtX;
		m_timeAtLabelX = new Long(time);
		m_colorAtLabelX = color;
		m_labelXYChanged = true;
		repaint();
	}

	/**
	 * The value is multiplied by getTAEP, like the crosshair tags, before mapping to y. Static
	 * lines are recorded with their label, "" for null, so clearAllTools keeps them and
	 * removeHorizontalLine can find them. The returned tool is the handle for removal.
	 */
	protected Object drawHorizontalLineAtValue(String label, long value, Color color, boolean staticVal, boolean isDotted) {
		ToolHorizontalLine trend = new ToolHorizontalLine(this, label);
		FXTAPane pane = getPane(FXTAConst.PRICE_PANE);
		// The line is registered in the price pane before drawLineAt, so lookups keyed by the tool
		// resolve.
		addDrawingToolToPane(trend, pane.getPaneNumber());
		value *= getBasicDataSet().getIndicator().getTAEP();

		trend.setColor(color);
		trend.setFont(m_dataFont);
		trend.setEnlargeDecimalPt(getBasicDataSet().getIndicator().getDecimals());
		trend.setDecimalPt(getBasicDataSet().getIndicator().getRealDecimals());
		trend.setStatic(staticVal);
		trend.setDottedLine(isDotted);
		trend.drawLineAt(mapDataYValue(value), value);
		if (staticVal) {
			if (label == null)
				label = "";
			m_horizontalLineControl.put(trend, label);
		}
		setRedrawFlag();
		validate();
		repaint();
		return trend;
	}

	protected void removeHorizontalLine(Object obj) {
		if (obj != null && obj instanceof Tool) {
			Tool tool = (Tool) obj;
			// Only lines recorded as static are removed here.
			if (m_horizontalLineControl.containsKey(tool)) {
				m_horizontalLineControl.remove(tool);
				removeDrawingToolFromPane(tool);
			}
		}
	}

	protected void removeAllHorizontalLines() {
		Iterator iter = m_horizontalLineControl.keySet().iterator();
		while (iter.hasNext()) {
			Tool tool = (Tool) iter.next();
			if ((tool != null) && (m_horizontalLineControl.containsKey(tool)))
				removeDrawingToolFromPane(tool);
		}
		// The static-line table ends up empty.
		m_horizontalLineControl.clear();
	}

	protected void setDayMonthFormat() {
	}
	protected void setMonthYearFormat() {
	}
	protected void setDayMonthYearFormat() {
	}
	protected void zoomCompleted() {
		// Recomputes every pane for the new range and forces a rebuild.
		Iterator iter = m_paneControl.values().iterator();
		while (iter.hasNext()) {
			FXTAPane pane = (FXTAPane) iter.next();
			if (pane != null) {
				pane.computeAllIndicators();
				pane.computeAllDrawingTools();
			}
		}
		setRedrawFlag();
		repaint();
	}

	protected synchronized void zoomInKey() {
		zoomInKey(0);
	}

	protected synchronized void zoomInKey(int newEnd) {
		ZoomIn zoom = new ZoomIn(this);
		zoom.setFgColor(getToolColor());
		zoom.setBgColor(getBackground());
		// This step is driven by keys rather than the mouse, so its mouse listeners are removed.
		// It is still pushed on the stack so zoomOut can undo it.
		zoom.removeMouseListeners();
		m_zoomInControl.addElement(zoom);
		int startIndex = getStartIndex();
		int endIndex = getEndIndex();
		int nStart = startIndex;
		int nEnd;
		// nEnd is the start plus half the current span: 0..67 gives 0..33 and 100..167 gives
		// 100..133. A positive newEnd replaces the halved value.
		nEnd = startIndex + (endIndex - startIndex) / 2;
		if (newEnd > 0)
			nEnd = newEnd;
		// A result of 9 points or fewer is widened: 0..15 halves to 0..7, which becomes 0..9.
		if (nEnd - nStart <= MIN_ZOOM_IN_POINTS)
			nEnd = nStart + MIN_ZOOM_IN_POINTS;
		zoom.setNewStartEnd(startIndex, endIndex, nStart, nEnd);
		int totalSize = getBasicDataSet().getDataSet().size();
		// Reported like updateChart: 500 points and 0..9 give (490, 10, 500), flagged as a zoom
		// in.
		chartZoomed(new ZoomEvent(this, totalSize - (nEnd + 1), nEnd + 1 - nStart, totalSize, ZoomEvent.ZOOM_IN));
	}

	protected synchronized void zoomOutKey() {
		zoomOut();
	}

	protected synchronized void zoomIn(MouseEvent e) {

		int nEnd, nStart;
		nStart = getStartIndex();
		nEnd = getEndIndex();
		// No new step starts when the span is already at or below the minimum.
		if (nEnd - nStart <= MIN_ZOOM_IN_POINTS) {
			return;
		}

		ZoomIn zoom = new ZoomIn(this);
		zoom.setFgColor(getToolColor());
		zoom.setBgColor(getBackground());
		zoom.mousePressed(e);
		m_zoomInControl.addElement(zoom);
	}
	protected synchronized void handTool() {
	}

	protected synchronized void handTool(MouseEvent e) {
		m_handTool.mousePressed(e);
	}
	protected synchronized void zoomOutAll() {
		// The stack is dropped and the whole series is shown.
		m_zoomInControl.clear();
		int endIndex = getBasicDataSet().getDataSet().size() - 1;
		int nStart = 0, nEnd = endIndex;
		setStartIndex(nStart);
		setEndIndex(nEnd);
		Iterator itr = m_paneControl.values().iterator();
		while (itr.hasNext()) {
			FXTAPane pane = (FXTAPane) itr.next();
			pane.computeAllIndicators();
			pane.computeAllDrawingTools();
		}
		int totalSize = getBasicDataSet().getDataSet().size();
		chartZoomed(new ZoomEvent(this, totalSize - (nEnd + 1), nEnd + 1, totalSize, ZoomEvent.ZOOM_OUT));
		setRedrawFlag();
		repaint();

	}
	protected synchronized void zoomOut() {
		int nStart = 0;
		int nEnd = 0;
		int nNewStart = 0;
		int nNewEnd = 0;
		if (!m_zoomInControl.isEmpty()) {
			// skip zoom steps that did not change the range
			do {
				if (m_zoomInControl.isEmpty()) {
					nStart = 0;
					nEnd = getBasicDataSet().getDataSet().size() - 1;
					break;
				}
				ZoomIn zoominTemp = (ZoomIn) m_zoomInControl.lastElement();
				nStart = zoominTemp.getStartIndex();
				nEnd = zoominTemp.getEndIndex();
				nNewStart = zoominTemp.getNewStartIndex();
				nNewEnd = zoominTemp.getNewEndIndex();
				m_zoomInControl.removeElementAt(m_zoomInControl.size() - 1);
			} while ((nStart == nNewStart) & (nEnd == nNewEnd));
		} else {
			nStart = 0;
			nEnd = getBasicDataSet().getDataSet().size() - 1;
		}
		setStartIndex(nStart);
		setEndIndex(nEnd);
		Iterator itr = m_paneControl.values().iterator();
		while (itr.hasNext()) {
			FXTAPane pane = (FXTAPane) itr.next();
			pane.computeAllIndicators();
			pane.computeAllDrawingTools();
		}

		int totalSize = getBasicDataSet().getDataSet().size();
		chartZoomed(new ZoomEvent(this, totalSize - (nEnd + 1), nEnd + 1 - nStart, totalSize, ZoomEvent.ZOOM_OUT));
		setRedrawFlag();
		repaint();
	}

	public void clearAllTools() {
		// remove all tools except the static horizontal lines
		Iterator panes =  m_paneControl.values().iterator();
		Tool tool;
		Vector v;
		// Each pass collects every non-static tool in the graph and removes it from its pane and
		// the registries, so passes after the first find only static lines.
		while(panes.hasNext()) {

			panes.next();
			v = new Vector();
			for (Iterator itr = m_drawingToolControl.keySet().iterator(); itr.hasNext();) {
				tool = (Tool) itr.next();
				if (tool == null)
				{
					continue;
				}
				if (!m_horizontalLineControl.containsKey(tool))
					v.add(tool);
			}
			for (int i = 0; i < v.size(); i++) {
				removeDrawingToolFromPane((Tool) v.get(i));
			}

		}
	}

	public void clearAllStudies() {
		Enumeration keys = m_indicatorControl.keys();
		while (keys.hasMoreElements()) {
			Study indicator = (Study) keys.nextElement();
			// Skip charting group
			if (indicator.isChartGroup())
				continue;
			removeIndicatorFromPane(indicator);
			removeIndicator(indicator);
		}
	}

	public void clearAllDrawingTools() {
		Study indicator = getBasicDataSet().getIndicator();
		Iterator itr = m_paneControl.values().iterator();
		while (itr.hasNext()) {
			FXTAPane pane = (FXTAPane) itr.next();
			pane.deleteAllDrawingTools();
		}
		// After all tools are deleted, every study also leaves its pane. The basic chart study is
		// then added back, and rebuilt from the chart type if it was missing, so other studies are
		// dropped as well.
		m_drawingToolControl.clear();
		m_horizontalLineControl.clear();
		Enumeration keys = m_indicatorControl.keys();
		while (keys.hasMoreElements()) {
			removeIndicatorFromPane((Study) keys.nextElement());
		}
		if (indicator == null) {
			DataSet dataSet = getBasicDataSet();
			int chartType = getChartType();
			switch (chartType) {
				case FXTAConst.LINE_CHART : // line
					indicator = new ChartLineType(this, dataSet, null, null, true);
					setColorToChart(indicator);
					break;
				case FXTAConst.CANDLE_CHART : // candle
					indicator = new ChartCandleType(this, dataSet, null, null, true);
					setColorToChart(indicator);
					break;
				default :
					indicator = new ChartBarType(this, dataSet, null, null, true);
					setColorToChart(indicator);
					break;
			}
		}

		addIndicatorToPane(indicator, FXTAConst.PRICE_PANE);
		getBasicDataSet().setIndicator(indicator);
		getPane(FXTAConst.PRICE_PANE).setActiveIndicator(indicator);
	}

	public void deleteSelectedDrawingTools() {
		Vector v = new Vector();
		Tool tool;
		// collect first, then remove, to avoid modifying the map while iterating
		for (Iterator itr = m_drawingToolControl.keySet().iterator();
			itr.hasNext();
			) {
			tool = (Tool) itr.next();
			if (tool == null)
			{
				continue;
			}
			// Only tools in the SELECTED state are removed from the registries. Each pane then
			// deletes its own selected tools.
			if (tool.getState() == Tool.SELECTED)
				v.add(tool);
		}
		for (int i = 0; i < v.size(); i++) {
			tool = (Tool) v.elementAt(i);
			if (tool == null)
				continue;
			if (tool.getState() == Tool.SELECTED)
				removeDrawingTool(tool);
		}

		Iterator itr = m_paneControl.values().iterator();
		while (itr.hasNext()) {
			FXTAPane pane = (FXTAPane) itr.next();
			pane.deleteSelectedDrawingTool();
		}
	}
	public void selectionBox(Rectangle rBox) {
		Iterator itr = m_paneControl.values().iterator();
		while (itr.hasNext()) {
			FXTAPane pane = (FXTAPane) itr.next();
			pane.setSelected(rBox);
		}

	}

	public void clearSelectionBox() {
		// An empty rectangle is passed to each pane, which then selects nothing.
		Rectangle box = new Rectangle();
		Iterator itr = m_paneControl.values().iterator();
		while (itr.hasNext()) {
			FXTAPane pane = (FXTAPane) itr.next();
			pane.setSelected(box);
		}
		setRedrawFlag();
		repaint();
	}

	public void setSelectionTool(Point point) {
		boolean bFound = false;
		Iterator itr = m_paneControl.values().iterator();
		while (itr.hasNext()) {
			FXTAPane pane = (FXTAPane) itr.next();
			if (pane.setSelected(point))
				bFound = true;
		}
		// A redraw is flagged only when some pane selected something, but the repaint is requested
		// either way.
		if (bFound)
			setRedrawFlag();
		repaint();
	}

	// Crosshair cursor
	private ToolCrossHair m_crossHairTool = new ToolCrossHair(this);
	public void enableCrossHair(boolean visible) {
		m_crossHairTool.setVisible(visible);
	}

	// Toggle settings
	private boolean m_showXAxis = true;
	public void toggleShowXAxis() {
		// setShowXAxis only stores the flag; the toggle also changes label visibility and forces a
		// rebuild.
		m_showXAxis = !m_showXAxis;
		setXLabelVisible(m_showXAxis);
		setRedrawFlag();
		repaint();
	}
	public boolean isShowXAxis() {
		return m_showXAxis;
	}
	public void setShowXAxis(boolean val) {
		m_showXAxis = val;
	}

	private boolean m_showYAxis = true;
	public void toggleShowYAxis() {
		m_showYAxis = !m_showYAxis;
		setYLabelVisible(m_showYAxis);
		setRedrawFlag();
		repaint();
	}
	public boolean isShowYAxis() {
		return m_showYAxis;
	}

	public void setShowYAxis(boolean val) {
		m_showYAxis = val;
	}

	private boolean m_showGrid = false;
	public void toggleShowGrid() {
		m_showGrid = !m_showGrid;
		Iterator itr = m_paneControl.values().iterator();
		while (itr.hasNext()) {
			FXTAPane pane = (FXTAPane) itr.next();
			pane.setDrawGrid(m_showGrid);
		}
		setRedrawFlag();
		repaint();
	}
	public boolean isShowGrid() {
		return m_showGrid;
	}
	public void setShowGrid(boolean val) {
		m_showGrid = val;
	}

	private boolean m_showVerticalGrid = false;
	public void toggleShowVerticalGrid() {
		m_showVerticalGrid = !m_showVerticalGrid;
		Iterator itr = m_paneControl.values().iterator();
		while (itr.hasNext()) {
			FXTAPane pane = (FXTAPane) itr.next();
			pane.setDrawVerticalGrid(m_showVerticalGrid);
		}
		setRedrawFlag();
		repaint();

	}
	public boolean isShowVerticalGrid() {
		return m_showVerticalGrid;
	}

	public void setShowVerticalGrid(boolean val) {
		m_showVerticalGrid = val;
	}

	private boolean m_showFixedTickVolume = false;
	public void toggleShowFixedTickVolume() {
		// Both tick-volume toggles drive pane 6 from their own flags, so toggling one can undo the
		// visibility set by the other.
		m_showFixedTickVolume = !m_showFixedTickVolume;

		setPaneVisible(6, m_showFixedTickVolume);
	}
	public boolean isShowFixedTickVolume() {
		return m_showFixedTickVolume;
	}

	private boolean m_showDynamicTickVolume = false;
	public void toggleShowDynamicTickVolume() {
		m_showDynamicTickVolume = !m_showDynamicTickVolume;
		setPaneVisible(6, m_showDynamicTickVolume);
	}
	public boolean isShowDynamicTickVolume() {
		return m_showDynamicTickVolume;
	}

	public boolean isShowVolume() {
		return m_showVolume;
	}

	public void setShowVolume(boolean val) {
		m_showVolume = val;
	}

	private boolean m_showHistogram = false;

	public void toggleShowHistogram() {
		m_showHistogram = !m_showHistogram;
		FXTAPane pane = getPane(FXTAConst.STANDALONE_PANE);
		// Swaps the visibility of the standalone and price panes. They start as hidden and shown,
		// so exactly one is shown after each swap.
		pane.setVisible(!pane.isVisible());
		pane = getPane(FXTAConst.PRICE_PANE);
		pane.setVisible(!pane.isVisible());
		setRedrawFlag();
		repaint();
	}
	public boolean isShowHistogram() {
		return m_showHistogram;
	}
	private boolean m_showVolume = false;
	public void toggleShowVolume() {
		m_showVolume = !m_showVolume;
		FXTAPane pane = getPane(FXTAConst.VOLUME_PANE);
		Study indicator = null;
		Enumeration elements = pane.getIndicators().elements();
		while (elements.hasMoreElements()) {
			indicator = (Study) elements.nextElement();
			// An existing ChartVolume or TrendedVolume is reused, and pane 6 is shown or hidden
			// with it.
			if ((indicator instanceof ChartVolume) | (indicator instanceof TrendedVolume))
				break;
		}
		// When no volume study was found, indicator is the pane's last study or null, so the type
		// is tested again.
		if ((indicator instanceof ChartVolume) | (indicator instanceof TrendedVolume)) {
			if (m_showVolume)
				pane.setActiveIndicator(indicator);
			else
				removeIndicatorFromPane(indicator);
		} else {
			// Showing with no existing volume study creates a TrendedVolume in the volume pane.
			if (m_showVolume) {
				indicator = new TrendedVolume(this, getBasicDataSet(), null, null);
				addIndicatorToPane(indicator, FXTAConst.VOLUME_PANE);
				pane.setActiveIndicator(indicator);
			}
		}
		setPaneVisible(6, m_showVolume);
	}
	public boolean getEnableCrossHair() {
		return m_crossHairTool.isVisible();
	}

	/**
	 * English formatters in the JVM default zone, until setLocale rebuilds them or the zone
	 * setters rezone them.
	 */
	private SimpleDateFormat m_dateTimeFormat = new SimpleDateFormat("dd MMM yyyy HH:mm",Locale.ENGLISH);
	private SimpleDateFormat m_fullTimeFormat = new SimpleDateFormat("dd MMM HH:mm:ss.SSS",Locale.ENGLISH);
	private SimpleDateFormat m_dateFormat = new SimpleDateFormat("dd MMM yyyy",Locale.ENGLISH);
	private SimpleDateFormat m_dayMonthTimeFormat = new SimpleDateFormat("dd MMM HH:mm",Locale.ENGLISH);
	private SimpleDateFormat m_timeOnlyFormat = new SimpleDateFormat("HH:mm:ss.SSS",Locale.ENGLISH);
	private SimpleDateFormat m_shortDateFormat = new SimpleDateFormat("dd MMM yy",Locale.ENGLISH);

	/**
	 * Source-over at 70% opacity, used for the info box background.
	 */
	public static final Composite TRANSPARENCY =
		AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.7f);

	protected void drawCrossHairLines(Graphics g, Rectangle clip, double dataIndex, Point crossHairPoint) {

		if (g == null)
			return;
		if (dataIndex < 0)
			return;
		if (getBasicDataSet() == null)
			return;
		Vector dataSet = getBasicDataSet().getDataSet();
		if (dataSet == null)
			return;
		if (dataSet.isEmpty())
			return;
		// An index equal to the size passes this check, while drawDataRecord rejects it.
		if (dataSet.size() < dataIndex)
			return;
		if (!getEnableCrossHair())
			return;

		Rectangle rect_chart = new Rectangle(getChartArea());

		// Position order: the left of the clip at mid-height by default, then the last point, then
		// the live point while the mouse is inside.
		int X1 = clip.x;
		int Y1 = rect_chart.y + rect_chart.height / 2;
		if (m_lastPt != null) {
			X1 = m_lastPt.x;
			Y1 = m_lastPt.y;
		}
		if (m_mouseEntered && crossHairPoint != null) {
			X1 = crossHairPoint.x;
			Y1 = crossHairPoint.y;
		}

		// Lines appear only after drawDataRecord has created m_lastPt, and they span the whole
		// chart area.
		if (m_lastPt != null)
		{
			Color oldColor = g.getColor();
			g.setColor(m_crosshairColor);
			g.drawLine(X1, rect_chart.y, X1, rect_chart.y + rect_chart.height);
			g.drawLine(rect_chart.x, Y1, rect_chart.x + rect_chart.width, Y1);
			g.setColor(oldColor);
		}
	}

	protected void drawDataRecord(Graphics g, Rectangle clip, double dataIndex, Point crossHairPoint) {
		Graphics2D g2 = (Graphics2D)g;
		if (g2 == null)
			return;
		if (dataIndex < 0)
			return;
		if (getBasicDataSet() == null)
			return;
		Vector dataSet = getBasicDataSet().getDataSet();
		if (dataSet == null)
			return;
		if (dataSet.isEmpty())
			return;
		if (dataSet.size() <= dataIndex)
			return;
		if (!getEnableCrossHair())
			return;
		Font font = g2.getFont();
		g2.setFont(getBasicDataSet().getIndicator().getTextFont());
		FontMetrics fm = g2.getFontMetrics();
		BasicDataItem dataItem;
		// The index is rounded to the nearest item. A null item records the index and point, then
		// stops.
		dataItem = (BasicDataItem) dataSet.elementAt((int) Math.round(dataIndex));
		if (dataItem == null) {
			m_lastIndex = dataIndex;
			if (m_lastPt != null && crossHairPoint != null) {
				m_lastPt.x = crossHairPoint.x;
				m_lastPt.y = crossHairPoint.y;
			}
			return;
		}
		int nDecimal = getBasicDataSet().getDecimals();
		int nInterval = getBasicDataSet().getInterval();
		String strOpen = "", strHigh = "", strLow = "", strClose = "", strVolume = "";
		Rectangle rect_chart = new Rectangle(getChartArea());
		int nXShift = 0; // set when the last point lies up and left of the default position
		int tempShift = m_lastShift;
		int X1 = clip.x;
		int Y1 = rect_chart.y + rect_chart.height / 2;
		long nCloseValue = 0;
		// A new (-1,-1) point marks that no position exists yet, so the value rows stay empty
		// until a live crosshair point arrives.
		if (m_lastPt != null) {
			if (m_lastPt.x < X1 && m_lastPt.y < Y1)
				nXShift = 1;
			X1 = m_lastPt.x;
			Y1 = m_lastPt.y;
		} else {
			// Initial 
			m_lastPt = new Point(-1, -1);

		}

		String strDate;
		String strXLabel;
		switch (nInterval) {
			case FXTAConst.TICK_INTERVAL :
				strDate = m_fullTimeFormat.format(new Date(dataItem.m_date));
				strXLabel = m_timeOnlyFormat.format(new Date(dataItem.m_date));
				break;
			case FXTAConst.ONE_MIN_INTERVAL :
			case FXTAConst.FIVE_MIN_INTERVAL :
			case FXTAConst.FIFTEEN_MIN_INTERVAL :
			case FXTAConst.THIRTY_MIN_INTERVAL :
			case FXTAConst.HOURLY_INTERVAL :
			case FXTAConst.FOUR_HOUR_INTERVAL :
				strDate = m_dateTimeFormat.format(new Date(dataItem.m_date));
				strXLabel = m_dayMonthTimeFormat.format(new Date(dataItem.m_date));
				break;
			default :
				strDate = m_dateFormat.format(new Date(dataItem.m_date));
				strXLabel = m_shortDateFormat.format(new Date(dataItem.m_date));
				break;
		}

		// Row height is four fifths of the font height: 15 px gives 12.
		int hei = (fm.getHeight() << 2) / 5;

		int fvY1 = 0 + hei / 2;
		String divider = ":";
		if (m_chartInfoStyle != CHART_INFO_STYLE_HORIZONTAL) {
			divider = " : ";
		}
		if (m_mouseEntered && m_lastPt.x != -1)
		{
			// Fields equal to zero are left out, and each present one adds a row height to fvY1
			// for the vertical layout.
			if (dataItem.m_high != 0) {
				fvY1 += hei;
				strHigh = "H" + divider + Utility.long2String(dataItem.m_high, nDecimal);
			}
			if (dataItem.m_low != 0) {
				fvY1 += hei;
				strLow = "L" + divider + Utility.long2String(dataItem.m_low, nDecimal);
			}
			if (dataItem.m_open != 0) {
				fvY1 += hei;
				strOpen = "O" + divider + Utility.long2String(dataItem.m_open, nDecimal);
			}
			if (dataItem.m_close != 0) {
				fvY1 += hei;
				// For interval code 1 the close is shown without the "C" prefix.
				if (1 == nInterval) {
					strClose = Utility.long2String(dataItem.m_close, nDecimal);
				} else {
					strClose = "C" + divider + Utility.long2String(dataItem.m_close, nDecimal);
				}
			}
			if (dataItem.m_volume != 0) {
				fvY1 += hei;
				strVolume = "V" + divider + Utility.long2MarketString(dataItem.m_volume);
			}
		}

		int w1 = fm.stringWidth(strDate);
		int w2 = fm.stringWidth(strHigh);
		int w3 = fm.stringWidth(strLow);
		int w4 = fm.stringWidth(strOpen);
		int w5 = fm.stringWidth(strClose);
		int w6 = fm.stringWidth(strVolume);

		// The widest line sets the box width in the vertical style.
		int maxWidth = Math.max(w6, Math.max(w5, Math.max(w4, Math.max(w3, Math.max(w2, Math.max(w1, 0))))));

		if (m_mouseEntered && crossHairPoint != null) {
			int ptLast = rect_chart.x + rect_chart.width;
			// The box moves left of the pointer when it would pass the right edge. With a right
			// edge at 700, pointer x 600 and width 120, 700 - 620 = 80 is under 120, so the shift
			// becomes -150.
			if (ptLast - (crossHairPoint.x + 20) < maxWidth) {
				tempShift = -maxWidth - 30;
			} else {
				tempShift = 30;
			}

			X1 = crossHairPoint.x;
			Y1 = crossHairPoint.y;
			m_lastPt.x = X1;
			m_lastPt.y = Y1;

		}
		if (m_mouseEntered && m_lastPt.x != -1)
		{
			int nPlotType = getBasicDataSet().getDataFormat();
			// The plotted value is open interest, yield or close, depending on the data format.
			switch (nPlotType) {
				case FXTAConst.OI :
					nCloseValue = dataItem.m_openInterest;
					break;
				case FXTAConst.YIELD :
					nCloseValue = dataItem.m_yield;
					break;
				default :
					nCloseValue = dataItem.m_close;
					break;
			}
			Rectangle rect = getPane(FXTAConst.PRICE_PANE).getChartRect();
			int lastX = X1;
			int lastY = getBasicDataSet().getIndicator().mapYValue(rect, nCloseValue);

			Color oldColor = g2.getColor();

			if (m_lastPt != null)
			{
				String drawValue = null;
				// The y tag shows the value under the crosshair in whichever pane holds it, using
				// that pane's decimals.
				PointValueSet valueSet = getDataRecordValue(new Point(X1,Y1));
				if(valueSet != null){
					drawValue = Utility.long2String(Math.round(valueSet.m_value),
							valueSet.m_decimal);

				}
				if( drawValue != null )
				{
					if (isNewLabelStyle()){
						drawYLabelWithNewStyle(g2, drawValue, Y1, m_crosshairColor, Color.BLACK, getBackground(), valueSet.m_paneNumber);
					}
					else{
						drawYLabel(g2, drawValue, Y1, getBackground(), m_crosshairColor, valueSet.m_paneNumber);
					}
				}
				String strContent = strDate;
				// The width of "0" is used as padding around the box.
				int nOutPlotWidth = fm.stringWidth("0");
				int nClipWidth;
				int nInfoHeight;
				if (m_chartInfoStyle == CHART_INFO_STYLE_HORIZONTAL) {
					if (strHigh.length() > 0)
						strContent = strContent + " " + strHigh;
					if (strLow.length() > 0)
						strContent = strContent + " " + strLow;
					if (strOpen.length() > 0)
						strContent = strContent + " " + strOpen;
					if (strClose.length() > 0)
						strContent = strContent + " " + strClose;
					if (strVolume.length() > 0)
						strContent = strContent + " " + strVolume;
					nClipWidth = fm.stringWidth(strContent);
					nInfoHeight = hei / 2;
				} else {
					nClipWidth = maxWidth;
					// The vertical box is as tall as the rows used, capped at the chart height
					// minus the x label height.
					nInfoHeight = Math.min(fvY1, getChartArea().height - getXLabelHeight());
				}

				g2.setPaintMode();

				Shape oldClip = g2.getClip();
				// The clip covers the price pane's width from the top down to just below the box,
				// so the translucent fill stays inside.
				g2.setClip(rect.x, 0, rect.width + 1, clip.y + clip.height + nInfoHeight + 1);
				g2.setColor(getBackground());
				Composite comp;
				comp = g2.getComposite();
				g2.setComposite(TRANSPARENCY);
				// The box is right-aligned to the price pane's right edge.
				g2.fillRect(rect.x + rect.width - nClipWidth - nOutPlotWidth+1, clip.y, nClipWidth + nOutPlotWidth, clip.height + nInfoHeight);
				g2.setColor(getForeground());
				g2.setComposite(comp);

				if (m_chartInfoStyle == CHART_INFO_STYLE_HORIZONTAL) {
					g2.drawString(
						strContent,
						rect.x + rect.width - nClipWidth,
						clip.y + clip.height);
				} else {
					int tmpY = 1;
					int halfOut = nOutPlotWidth / 2;
			
					if (strDate.length() > 0) {
						g2.drawString(strDate, rect.x + rect.width - w1 - halfOut, clip.y + clip.height + 1);
					}
					if (strHigh.length() > 0) {
						tmpY = hei + 1;
						g2.drawString(strHigh, rect.x + rect.width - w2 - halfOut, clip.y + clip.height + tmpY);
					}
					if (strLow.length() > 0) {
						tmpY += hei;
						g2.drawString(strLow, rect.x + rect.width - w3 - halfOut, clip.y + clip.height + tmpY);
					}
					if (strOpen.length() > 0) {
						tmpY += hei;
						g2.drawString(strOpen, rect.x + rect.width - w4 - halfOut, clip.y + clip.height + tmpY);
					}
					if (strClose.length() > 0) {
						tmpY += hei;
						g2.drawString(strClose, rect.x + rect.width - w5 - halfOut, clip.y + clip.height + tmpY);
					}
					if (strVolume.length() > 0) {
						g2.drawString(
							strVolume,
							rect.x + rect.width - w6 - halfOut,
							clip.y + clip.height + (tmpY + hei));
					}

				}

				// The time tag is skipped when the last point lay up and left of the default spot,
				// or when the flag is off.
				if (nXShift == 0 && (m_drawCrosshairXLabel))
				{
					// time label on the x axis
					Rectangle rc = getXLabelArea();
					int top = rc.y;
					int boxY = top + XLABEL_BAR_HEIGHT - 1;
					int y = boxY + 2 + fm.getAscent();
					int x = lastX - fm.stringWidth(strXLabel) / 2;
					if (x < 3) {
						x = 3;
					}
					int rWidth = fm.stringWidth(strXLabel);
					// The clip fits the tag box and is restored before the tick line is drawn.
					g2.setClip(x - 3, boxY + 3, rWidth + 5, hei + 1);

		    			g2.setColor(getCrossHairColor().darker());
					g2.fillRoundRect(x - 2, boxY + 4,  rWidth + 4, hei, 4,4);

		    			g2.setColor(getCrossHairColor());
		    			g2.fillRoundRect(x - 3, boxY + 3,  rWidth + 4, hei, 4,4);

					g2.setColor(Color.BLACK);
					g2.drawString(strXLabel, x, y);
					g2.setClip(oldClip);
					g2.setColor(getCrossHairColor());
		    			g2.drawLine(lastX, top, lastX, boxY + 2);
				}
				else
				{
					g2.setClip(oldClip);
				}
				// Remembered so that a full rebuild can replay the box through drawLastDataRecord.
				m_lastLabel = strDate;
				m_lastOpen = strOpen;
				m_lastHigh = strHigh;
				m_lastLow = strLow;
				m_lastClose = strClose;
				m_lastVolume = strVolume;

				m_lastShift = tempShift;
				m_lastValue = nCloseValue;
				m_lastIndex = dataIndex;
				m_lastLabelX = X1;
				m_lastLabelY = Y1;
				m_lastX1 = lastX;
				m_lastY1 = lastY;
				g2.setPaintMode();
				g2.setColor(oldColor);
			}
		}

		g2.setFont(font);
	}

	protected void drawLastDataRecord(Graphics g) {
		drawLastDataRecord(g, false);
	}

	protected void drawLastDataRecord(Graphics g, boolean fromRepaint) {
		if (getBasicDataSet() == null)
			return;
		Insets ins = getInsets();
		Rectangle clip = new Rectangle(getChartArea());
		clip.x = clip.x + ins.left + 1;
		clip.y = clip.y + ins.top + 1;
		clip.width = clip.width - ins.left - ins.right - 2;
		clip.height = clip.height - ins.top - ins.bottom - 2;

		Rectangle rect = new Rectangle(clip.x + 1, clip.y, clip.width, 10);
		int nEnd;
		// With a recorded crosshair index, a full repaint replays it. Otherwise the box shows the
		// start index, or the real end index for tick studies.
		if (fromRepaint & m_lastIndex > -1) {
			drawCrossHairLines(g, rect, m_lastIndex, null);
			drawDataRecord(g, rect, m_lastIndex, null);
			return;
		} else
			nEnd = getStartIndex();

		if (getBasicDataSet().getIndicator() instanceof ChartFixedTick) {
			ChartFixedTick ind = (ChartFixedTick) getBasicDataSet().getIndicator();
			nEnd = ind.getRealEndIndex();

		}
		if (getBasicDataSet().getIndicator() instanceof ChartDynTickType) {
			ChartDynTickType ind = (ChartDynTickType) getBasicDataSet().getIndicator();
			nEnd = ind.getRealEndIndex();
		}
		drawCrossHairLines(g, rect, nEnd, null);
		drawDataRecord(g, rect, nEnd, null);

	}

	final void onMouseReleased(MouseEvent e)
	{
		setDragging(false);
		FXTAPane preintersectPane = null;
		FXTAPane intersectPane = null;
		Rectangle rect_chart;
		rect_chart = getChartArea();
		// Commits a border drag: the pane whose top was pressed grows by the offset and the pane
		// before it in map order shrinks by the same amount.
		if (m_movePaneState > 0 && rect_chart != null) {
			Set setObjs = m_panePositionMap.keySet();
			Iterator iter = setObjs.iterator();
			while (iter.hasNext()) {
				intersectPane = (FXTAPane) iter.next();
				PanePosYHeight pPosHeight = (PanePosYHeight) m_panePositionMap.get(intersectPane);
				Rectangle rect = null;
				rect = intersectPane.getChartPaneRect();
				if ((rect.contains(m_pressPoint))
					&& (m_movePaneState == 2)
					&& m_pressPoint != null
					&& pPosHeight != null) {
					// The press must lie within 1 px of the pane's recorded top. Offset 40 on a
					// 400 px chart moves 0.1: the previous pane goes from 0.5 to 0.4 and this one
					// from 0.25 to 0.35.
					if (((pPosHeight.nPosY - 1) <= m_pressPoint.getY()) && ((pPosHeight.nPosY + 1) >= m_pressPoint.getY())) {
						// Change previous pane height
						if (preintersectPane != null) {
							PanePosYHeight prePosHeight = (PanePosYHeight) m_panePositionMap.get(preintersectPane);
							if (prePosHeight != null) {
								prePosHeight.dHeightPercent =
									prePosHeight.dHeightPercent
										- (m_moveOffset
											/ rect_chart.height);
								m_panePositionMap.put(preintersectPane, prePosHeight);
							}
						}
						// Change select pane position, and save.
						pPosHeight.dHeightPercent =
							pPosHeight.dHeightPercent + (m_moveOffset / rect_chart.height);
						m_panePositionMap.put(intersectPane, pPosHeight);

						break;
					}
				}
				preintersectPane = intersectPane;

			}
			// Returns to the hover state with the pointer kept, so the move image stays until the
			// pointer leaves the border.
			m_movePaneState = 1;
			m_moveOffset = 0.0;
			m_pressPoint = null;
			m_movePoint = e.getPoint();

		}
		setRedrawFlag();
		repaint();
	}

	final class MouseMotionHandler extends MouseMotionAdapter
	{
		private FXTAGraphics owner;

		MouseMotionHandler()
		{
			super();
			owner = FXTAGraphics.this;
		}

		public final void mouseMoved(MouseEvent e)
		{
			Object source = e.getSource();
			if (source == owner)
				owner.onMouseMoved(e);
		}

		public final void mouseDragged(MouseEvent e)
		{
			Object source = e.getSource();
			if (source == owner)
				owner.onMouseDragged(e);
		}
	}

	private int m_movePaneState = 0; // 0 non, 1- movepane, 2 - sizeing pane
	private Point m_pressPoint = null;
	private Point m_movePoint = null;
	private double m_moveOffset = 0.0;
	final void onMouseMoved(MouseEvent e)
	{

		// Hover detection is skipped while a border is being dragged.
		if (m_movePaneState != 0 && m_movePaneState != 1)
			return;

		Rectangle rect = null;
		Iterator iter = (m_panePositionMap.keySet()).iterator();
		while (iter.hasNext()) {
			FXTAPane pane = (FXTAPane) iter.next();
			// The price pane's top is not a draggable border.
			if (pane.equals(getPane(FXTAConst.PRICE_PANE)))
				continue;
			PanePosYHeight pPosHeight = (PanePosYHeight) m_panePositionMap.get(pane);

			rect = pane.getChartPaneRect();
			// A 3 px band centred on the pane's recorded top counts as its border.
			if ((rect.contains(e.getPoint()))
				&& (pPosHeight != null)
				&& ((pPosHeight.nPosY - 1) <= e.getY())
				&& ((pPosHeight.nPosY + 1) >= e.getY())) {

				m_movePaneState = 1;
				setCursor(m_blankCursor);
				m_movePoint = e.getPoint();
				return;
			}

		}
		// Leaving the band restores the cursor of the chosen tool.
		if (m_movePaneState == 1) {
			m_movePaneState = 0;

			if (getDrawingTool() == FXTAConst.HandTool) {
				changeToHandCursor();				
			} else if (getDrawingTool() == FXTAConst.ZoomIn) {
				setCursor(m_zoomCur);
			} else if ((getDrawingTool() != FXTAConst.Undefine) && (getDrawingTool() != FXTAConst.Selection)) {
				setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));
			} else {
				setCursor(Cursor.getDefaultCursor());
			}
		}

		m_movePoint = null;

	}
	final void onMouseDragged(MouseEvent e)
	{

		// Move pane border
		Rectangle rect_chart;
		// Limits the offset for the current drag. Upward moves are bounded by the room above: the
		// gap between the two tops minus 50. Downward moves are bounded by this pane's height
		// minus 50.
		if (m_movePaneState == 2 && m_pressPoint != null) {
			boolean bValidArea = false;
			int nLastRange = 0;
			int nNewRange = 0;
			double dPieceOfMove = 0.0;
			FXTAPane intersectPane = null;
			FXTAPane preintersectPane = null;
			rect_chart = getChartArea();
			if (rect_chart != null) {

				Set setObjs = m_panePositionMap.keySet();
				Iterator iter = setObjs.iterator();
				while (iter.hasNext()) {
					intersectPane = (FXTAPane) iter.next();
					PanePosYHeight pPosHeight = (PanePosYHeight) m_panePositionMap.get(intersectPane);
					final Rectangle rect1 = intersectPane.getChartPaneRect();
					// Only panes up to and including the pressed one are tested for the pointer,
					// because the loop stops there.
					if ((rect1.contains(e.getPoint()))) {
						bValidArea = true;
						m_movePoint = e.getPoint();
					}

					if ((rect1.contains(m_pressPoint))
						&& (pPosHeight != null)
						&& ((pPosHeight.nPosY - 1) <= m_pressPoint.getY())
						&& ((pPosHeight.nPosY + 1) >= m_pressPoint.getY())) {

						// room available in the previous pane
						if (preintersectPane != null) {
							PanePosYHeight prePosHeight = (PanePosYHeight) m_panePositionMap.get(preintersectPane);
							if (prePosHeight != null) {
								// Tops at 5 and 305 leave 250 px of upward room. A pane height of
								// 0.25 of 400 leaves 100 - 50 = 50 px downward.
								nLastRange = pPosHeight.nPosY - prePosHeight.nPosY;
								if (nLastRange > 50) {
									// keep a minimum height
									nLastRange -= 50;
								} else {
									nLastRange = 0;
								}
							}
						}
						// calculate current pane current height
						nNewRange =
							(int) Math.round(
								pPosHeight.dHeightPercent
									* rect_chart.height);
						if (nNewRange > 50) {
							nNewRange -= 50;
						} else {
							nNewRange = 0;
						}
						break;
					}

					preintersectPane = intersectPane;
				}
			}

			// Positive means the drag went up.
			dPieceOfMove = m_pressPoint.getY() - e.getY();
			if (bValidArea) {
				// A move beyond the room keeps the previous offset, so the band stops at the
				// limit.
				if (dPieceOfMove > 0 && dPieceOfMove <= nLastRange) {
					m_moveOffset = dPieceOfMove;
				} else if (dPieceOfMove < 0 && dPieceOfMove * (-1) <= nNewRange) {
					m_moveOffset = dPieceOfMove;
				}
			}

		}

	}

	// Drawing tools

	protected boolean isDragging() {
		return m_dragging;
	}

	protected void setDragging(boolean dragging) {
		m_dragging = dragging;
	}

	public void drawCrossHairValues(Point currPoint) {

		if (!isDrawLegend())
			return;
		FXTAPane pane_all = getPane(FXTAConst.STANDALONE_PANE);
		if (pane_all.isVisible())
			return;

		Insets ins = getInsets();
		Rectangle clip = new Rectangle(getChartArea());
		clip.x = clip.x + ins.left + 1;
		clip.y = clip.y + ins.top + 1;
		clip.width = clip.width - ins.left - ins.right - 2;
		clip.height = clip.height - ins.top - ins.bottom - 2;
		Rectangle rect = new Rectangle(clip);
		double dataIndex;
		rect.width++;
		int startIndex = getStartIndex();
		int endIndex = getEndIndex();
		// Maps the point to a data index, clamps it like paint does, then stores the point and
		// repaints so the cached paint path draws the crosshair.
		if (rect.contains(currPoint)) {
			dataIndex = Utility.mapPointToXValue(currPoint.x, clip, startIndex, endIndex);

			if (getBasicDataSet() != null) {
				Study ind = getBasicDataSet().getIndicator();
				if (ind instanceof ChartFixedTick) {
					// Fixed-tick studies map x to a time in seconds over their effective
					// rectangle, then to an index.
					Rectangle newRect = ((ChartFixedTick) ind).getEffectiveRect(clip);

					long tickStart;
					long tickEnd;

					tickStart = ((ChartFixedTick) ind).getStartTimeInSeconds();
					tickEnd = ((ChartFixedTick) ind).getEndTimeInSeconds();

					long tickCurrent = Utility.mapTickPointToXValue(currPoint.x, newRect, tickStart, tickEnd);

					dataIndex = ((ChartFixedTick) ind).getIndexValue(tickCurrent);
				}
				if (ind instanceof ChartDynTickType) {
					Rectangle newRect = ((ChartDynTickType) ind).getEffectiveRect(clip);
					// Dynamic-tick studies supply their own index range and mapping.
					startIndex = ((ChartDynTickType) ind).getRealEndIndex();
					endIndex = ((ChartDynTickType) ind).getStartIndex();
					dataIndex = ((ChartDynTickType) ind).mapPointToXValue(currPoint.x, newRect, endIndex, startIndex);
				}
			}
			if ((dataIndex < startIndex) | (dataIndex > endIndex)) {

				if (dataIndex < startIndex && startIndex - dataIndex <= 2d)
					dataIndex = startIndex;
				else if (dataIndex > endIndex && dataIndex - endIndex <= 2d)
					dataIndex = endIndex;
				else
					return;
			}
			m_crossHairPoint = currPoint;
			repaint();
		}
	}
	private Point m_crossHairPoint = null;

	/** mapDataYValue
	 * Maps a data value to the y coordinate of the price pane.
	 * @param val The data value
	 * @return The y canvas coordinate
	 */
	protected int mapDataYValue(long val)
    {
  		Rectangle rect = getPane(FXTAConst.PRICE_PANE).getChartRect();
        // Uses the basic study's scale over the price pane's chart rectangle.
        int m_TAExp = getBasicDataSet().getIndicator().mapYValue(rect, val);
        return m_TAExp;
    }

	public PointValueSet getDataRecordValue(Point pt) {
		// Returns null in standalone mode, outside every pane, or when the index clamp fails.
		if (getPane(FXTAConst.STANDALONE_PANE).isVisible())
			return null;
		FXTAPane paneContain = getPaneContainPoint(pt);
		if (paneContain == null)
			return null;
		Rectangle rect = new Rectangle(paneContain.getChartPaneRect());

		double dataIndex;
		rect.width++;

		int startIndex = getStartIndex();
		int endIndex = getEndIndex();
		if (rect.contains(pt)) {
			dataIndex = Utility.mapPointToXValue(pt.x, paneContain.getChartPaneRect(), startIndex, endIndex);
			Study ind = getBasicDataSet().getIndicator();
			if (ind instanceof ChartFixedTick) {
				Rectangle newRect = ((ChartFixedTick) ind).getEffectiveRect(rect);
				long tickStart;
				long tickEnd;

				tickStart = ((ChartFixedTick) ind).getStartTimeInSeconds();
				tickEnd = ((ChartFixedTick) ind).getEndTimeInSeconds();

				long tickCurrent = Utility.mapTickPointToXValue(pt.x, newRect, tickStart, tickEnd);
				dataIndex = ((ChartFixedTick) ind).getIndexValue(tickCurrent);
			}
			if (ind instanceof ChartDynTickType) {
				Rectangle newRect = ((ChartDynTickType) ind).getEffectiveRect(rect);
				startIndex = ((ChartDynTickType) ind).getRealEndIndex();
				endIndex = ((ChartDynTickType) ind).getStartIndex();
				dataIndex = ((ChartDynTickType) ind).mapPointToXValue(pt.x, newRect, endIndex, startIndex);
			}
			if ((dataIndex < startIndex) | (dataIndex > endIndex)) {
				if (dataIndex < startIndex && startIndex - dataIndex <= 2d)
					dataIndex = startIndex;
				else if (dataIndex > endIndex && dataIndex - endIndex <= 2d)
					dataIndex = endIndex;
				else
					return null;
			}
			if (paneContain.getPaneNumber() == FXTAConst.PRICE_PANE) {
				int decimal = getBasicDataSet().getDecimals();
				// The price pane uses the basic study's real max and min and divides the value by
				// getTAEP. Other panes use their active study unscaled.
				double value = Utility.mapPointToYValue(pt.y, paneContain.getChartRect(), ind.getRealMax(), ind.getRealMin());

				PointValueSet lastValueSet = new PointValueSet();
				lastValueSet.m_paneNumber = paneContain.getPaneNumber();
				lastValueSet.m_index = Math.round(dataIndex);
				lastValueSet.m_decimal = decimal;
				if (paneContain.getPaneNumber() == FXTAConst.PRICE_PANE)
					lastValueSet.m_value = value / ind.getTAEP();
				else
					lastValueSet.m_value = value;

				return lastValueSet;
			} else {
				Study indicator = paneContain.getActiveIndicator();
				if (indicator != null && indicator.getDataSet() != null) {
					int decimal = indicator.getDecimals();
					double value = Utility.mapPointToYValue(pt.y, paneContain.getChartRect(), indicator.getRealMax(), indicator.getRealMin());
					PointValueSet lastValueSet = new PointValueSet();
					lastValueSet.m_paneNumber = paneContain.getPaneNumber();
					lastValueSet.m_index = Math.round(dataIndex);
					lastValueSet.m_decimal = decimal;
					lastValueSet.m_value = value;

					return lastValueSet;
				} else
					return null;
			}

		}
		return null;
	}

	public void setupPanes() {
		m_paneControl = new LinkedHashMap();
		m_panePositionMap = new LinkedHashMap();
		// m_paneIndex restarts at 0. addPane with a number leaves it alone, and setActivePane(1)
		// sets it.
		m_paneIndex = 0;
		// make all panes for price/volume/user
		for (int i = 1; i <= 7; i++) {

			FXTAPane pane = new FXTAPane(i);
			pane.setActiveColor(getPaneActiveColor());
			pane.setInActiveColor(getAxisColor());
			// Each addPane also clears the position map.
			addPane(pane, i);
			pane.setVisible(false);
		}
		setActivePane(1);
		setPaneVisible(1, true);
		FXTAPane pane;
		pane = getPane(FXTAConst.PRICE_PANE);
		pane.setInsets(FXTAConst.PRICE_INSETS);
		pane = getPane(FXTAConst.VOLUME_PANE);
		pane.setInsets(FXTAConst.VOLUME_INSETS);
		// make all pane mode only
		pane = new FXTAPane(255);
		// Pane 255 starts hidden and lies outside the 1 to 7 range accepted by setActivePane and
		// setPaneVisible.
		pane.setActiveColor(getPaneActiveColor());
		pane.setInActiveColor(getAxisColor());
		addPane(pane, 255);
		pane.setInsets(FXTAConst.STANDALONE_INSETS);
		pane.setVisible(false);
	}

	public int getActivePane() {
		return getPaneIndex();
	}

	public void setActivePane(int paneNo) {
		// Only panes 1 to 7 can become active. Both outlines are redrawn at once through
		// getGraphics.
		if ((paneNo <= 0) | (paneNo > 7))
			return;
		FXTAPane lastActivePane = getPane(getActivePane());
		if (lastActivePane != null) {
			lastActivePane.setActive(false);
			lastActivePane.drawBounds(getGraphics());
		}
		FXTAPane curActivePane = getPane(paneNo);
		curActivePane.setActive(true);
		setPaneIndex(paneNo);
		curActivePane.drawBounds(getGraphics());
	}

	public void setPaneVisible(int paneNo, boolean visible) {
		if ((paneNo <= 0) | (paneNo > 7))
			return;
		FXTAPane changePane = getPane(paneNo);
		changePane.setVisible(visible);
		if (visible)
			setActivePane(paneNo);
		// line up other visible pane, and its indicator and drawingtools with new size
		int nPanes = m_panePositionMap.size();
		double dPercent = 1.0;
		if (visible) {
			// increment one pane
			if (nPanes == 1) {
				dPercent = 0.5;
			} else {
				// Showing a pane scales each remembered height by n/(n+1): two entries become 2/3
				// of their size. With one entry the factor is 0.5.
				dPercent = (double) (nPanes) / (nPanes + 1);
			}
			nPanes += 1;
		} else {
			nPanes = m_panePositionMap.size();
			// remove one panel
			m_panePositionMap.remove(changePane);
			// Hiding drops the pane's entry and scales the rest by n/(n-1), where n is the count
			// before removal: 3 gives 1.5.
			if (nPanes <= 1) {
				dPercent = 1.0;
			} else {
				dPercent = (double) (nPanes) / (nPanes - 1);
			}
		}

		PanePosYHeight pPosHeight;
		Set setObjs = m_panePositionMap.keySet();
		Iterator iter = setObjs.iterator();
		while (iter.hasNext()) {
			FXTAPane intersectPane = (FXTAPane) iter.next();
			pPosHeight = (PanePosYHeight) m_panePositionMap.get(intersectPane);
			// Entries with no position yet are left for layoutPanes to size.
			if (pPosHeight != null) {
				// Historical height
				pPosHeight.dHeightPercent = pPosHeight.dHeightPercent * dPercent;
				m_panePositionMap.put(intersectPane, pPosHeight);
			}
		}
		setRedrawFlag();
		repaint();
	}

	/**
	 * onKeyPressed : Key pressed on the chart
	 */
	final void onKeyPressed(KeyEvent e)
	{
		int keyCode;
		boolean invoke = false;
		keyCode = e.getKeyCode();
		// Delete removes the selected study, unless it is the basic chart, and the selected tools,
		// then recomputes.
		if (keyCode == KeyEvent.VK_DELETE) {
			deleteSelectedIndicator();
			deleteSelectedDrawingTools();
			setRedrawFlag();
			updateChart();
		}
		// Every tool sees the key, and updateChart runs once if any tool handled it.
		if ((m_drawingToolControl != null) && (!m_drawingToolControl.isEmpty())) {
			Iterator e1 = m_drawingToolControl.keySet().iterator();
			while (e1.hasNext()) {
				Tool tool  =(Tool) e1.next();
				if (tool == null)
					continue;
				if (tool.keyPressed(e))
					invoke = true;
			}
			if (invoke)
				updateChart();
		}
	}
	final void onKeyReleased(KeyEvent e)
	{
		boolean invoke = false;
		if ((m_drawingToolControl != null) && (!m_drawingToolControl.isEmpty())) {
			Iterator e1 = m_drawingToolControl.keySet().iterator();
			while (e1.hasNext()) {
				Tool tool  =(Tool)e1.next();
				if (tool == null)
					continue;
				if (tool.keyReleased(e))
					invoke = true;
			}
			if (invoke)
				updateChart();
		}
	}
	final void onMouseClicked(MouseEvent e)
	{
		Point clickPoint = e.getPoint();
		FXTAPane paneContain = getPaneContainPoint(clickPoint);
		if (paneContain == null)
			return;
		// A click activates the pane under it and clears the previous study selection.
		setActivePane(paneContain.getPaneNumber());
		// Listeners are told only when the pane's selection by point leaves a selected study.
		Study selected = getSelectedIndicator();
		if (selected != null)
			selected.setSelected(false);
		setSelectedIndicator(null);

		paneContain.setSelectedIndicator(clickPoint);
		Study study = getSelectedIndicator();
		if (study != null) {
			for (int i = 0; i < m_studySelectedListeners.size(); i++) {
				StudySelectedListener listener = (StudySelectedListener) m_studySelectedListeners.elementAt(i);
				listener.studyAtMouseClicked(e, study);
			}
		}
		// fire point value event
		PointValueSet valueSet = getDataRecordValue(e.getPoint());
		if (valueSet != null) {
			for (int i = 0; i < m_pointValueListeners.size(); i++) {
				PointValueListener listener = (PointValueListener) m_pointValueListeners.elementAt(i);
				listener.valueAtMouseClicked(e, valueSet);
			}
		}

	}

	public void printResults() {
		Iterator iter = m_paneControl.values().iterator();
		while (iter.hasNext()) {
			FXTAPane pane = (FXTAPane) iter.next();
			pane.printResults();
		}
	}

	// zoom listeners
	private Vector m_zoomListeners = new Vector();

	public void addZoomListener(ZoomListener listener) {
		m_zoomListeners.addElement(listener);
	}
	public void removeZoomListener(ZoomListener listener) {
		m_zoomListeners.removeElement(listener);
	}
	public void chartZoomed(ZoomEvent event) {
		// Listeners are called in registration order.
		for (int i = 0; i < m_zoomListeners.size(); i++) {
			ZoomListener listener = (ZoomListener) m_zoomListeners.elementAt(i);
			listener.chartZoomed(event);
		}
	}
	private Vector m_studySelectedListeners = new Vector();
	public void addStudySelectedListener(StudySelectedListener listener) {
		m_studySelectedListeners.addElement(listener);
	}
	public void removeStudySelectedListener(StudySelectedListener listener) {
		m_studySelectedListeners.removeElement(listener);
	}
	private Vector m_pointValueListeners = new Vector();
	public void addPointValueListener(PointValueListener listener) {
		m_pointValueListeners.addElement(listener);
	}

	public void removePointValueListener(PointValueListener listener) {
		m_pointValueListeners.removeElement(listener);
	}

	public void setRedrawFlag() {
		// Forces the next paint to rebuild the base image.
		m_needRedraw = true;
	}

	public boolean isNewLabelStyle() {
		return m_useNewLabelStyle;
	}
	public void setNewLabelStyle(boolean bUse) {
		m_useNewLabelStyle = bUse;
	}
	// text marker settings
	public Color getCurrColorFromTextMarker()
	{
		return textMarkerColorUsing;
	}
	public String getCurrTextFromTextMarker()
	{
		return textMarkerTextUsing;
	}

	public void setTextMarkerToolSettings(String currText,Color currColor)
	{
		textMarkerTextUsing = currText;
		textMarkerColorUsing = currColor;
	}

	// shift settings
		public void setShiftDown(boolean nVal)
		{
			this.bShiftDown=nVal;
		}

		public void setShiftDownRate(double nVal)
		{
			this.nShiftDownRate=nVal;
		}

		public void setShiftUpRate(double nVal)
		{
			this.nShiftUpRate=nVal;
		}

	// retracement levels
		public double[] getRetracementLevels()
		{
			return retracementLevels;
		}

		public void setRetracementLevels(double[] nRetracements,int cRetracements)
		{
			// Copies the first cRetracements levels and leaves the rest 0. cRetracements must be
			// between 0 and MAXRETRACEMENTLEVELS and no more than the source length, or arraycopy
			// throws.
			retracementLevels = new double[MAXRETRACEMENTLEVELS];
			System.arraycopy(nRetracements, 0, retracementLevels, 0, cRetracements);
			numCurrRetracements = cRetracements;
		}
}

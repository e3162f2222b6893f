/*
 * Provides a public charting API on top of the FXTAGraphics canvas, with integer codes that select
 * data layouts, chart types, intervals, panes, drawing tools and indicator studies. A caller first
 * runs one of the setChartDataFormat overloads. That call installs a basic DataSet, puts a price
 * chart study on the price pane and, in most overloads, a volume study on the volume pane. The
 * data methods then append, replace or insert BasicDataItem records in that set, and the
 * setCompareDataFormat overloads register overlay data sets under a string key. Each addCanvasTA
 * overload packs its arguments into a params Vector, builds the study whose code appears in its
 * switch, attaches it to the active pane and repaints. Many of the remaining methods pass straight
 * through to the superclass.
 */
package com.zalrilio.chart.TA;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

import javax.swing.JApplet;

/**
 * Everything this class works on (panes, data sets, indicator lists, tools) is held by the
 * FXTAGraphics superclass. The public constants here are the integer codes callers pass into these
 * methods.
 */
public class FXTAChart extends FXTAGraphics {
  /**
   * Body color used by the setChartDataFormat overloads that take no color, and by
   * setCompareDataFormat(int, int).
   */
  private static final Color DEFAULT_COLOR = Color.red;

  /**
   * Language codes, of the int kind that setLocale takes as its chart language.
   */
  public static final int English = 1;
  public static final int Chinese = 2;

  /**
   * Chart content layouts, passed as dataFormat to the setChartDataFormat and setCompareDataFormat
   * overloads.
   */
  public static final int HLCV_CHART = 1;
  public static final int OHLCV_CHART = 2;
  public static final int OHLC_CHART = 3;
  public static final int HLC_CHART = 4;
  public static final int C_CHART = 5;
  public static final int CV_CHART = 6;

  /**
   * Chart types. The tick-based setChartDataFormat picks ChartFixedTickBar for FIXED_BAR_CHART,
   * ChartFixedTickCandle for FIXED_CANDLE_CHART and ChartFixedTick for any other value.
   * setChartDataFormat(int, int) picks a line study for LINE_CHART, a candle study for
   * CANDLE_CHART and a bar study for everything else, the fixed types included.
   */
  public static final int BAR_CHART = 1;
  public static final int LINE_CHART = 2;
  public static final int CANDLE_CHART = 3;
  public static final int FIXED_BAR_CHART = 4;
  public static final int FIXED_LINE_CHART = 5;
  public static final int FIXED_CANDLE_CHART = 6;

  /**
   * Interval codes, which do not follow time order: FOUR_HOURLY_INTERVAL is 10 while
   * DAILY_INTERVAL is 7. The tick setups pass TICK_INTERVAL to the DataSet constructor and again,
   * cast to byte, to setTimeInterval.
   */
  public static final int TICK_INTERVAL = 1;
  public static final int ONE_MIN_INTERVAL = 2;
  public static final int FIVE_MIN_INTERVAL = 3;
  public static final int FIFTEEN_MIN_INTERVAL = 4;
  public static final int THIRTY_MIN_INTERVAL = 5;
  public static final int HOURLY_INTERVAL = 6;
  public static final int FOUR_HOURLY_INTERVAL = 10;
  public static final int DAILY_INTERVAL = 7;
  public static final int WEEKLY_INTERVAL = 8;
  public static final int MONTHLY_INTERVAL = 9;

  /**
   * Pane codes for addIndicatorToPane and getPane. Chart studies go to PRICE_PANE and volume
   * studies to VOLUME_PANE. The Histogram is added under 255, which matches none of these codes.
   */
  public static final int PRICE_PANE = 1;
  public static final int TA1_PANE = 2;
  public static final int TA2_PANE = 3;
  public static final int TA3_PANE = 4;
  public static final int TA4_PANE = 5;
  public static final int VOLUME_PANE = 6;
  public static final int SPECIAL_PANE = 7;

  /**
   * Drawing tool codes, handed to setCurrentTool. The values do not follow declaration order; for
   * example ExtendedTrendLine is 13 and Retracements is 16, while Undefine is 0.
   */
  public static final int Undefine = 0;
  public static final int TrendLine = 1;
  public static final int ExtendedTrendLine = 13;
  public static final int ExtendedParallel = 14;
  public static final int Oval = 2;
  public static final int ZoomIn = 3;
  public static final int GannAngles = 4;
  public static final int Retracements = 16;
  public static final int RetracementsEx = 5;
  public static final int Fans = 6;
  public static final int Cycles = 7;
  public static final int DGannAngles = 8;
  public static final int Parallel = 9;
  public static final int Selection = 10;
  public static final int HandTool = 11;
  public static final int HorizontalLine = 12;
  public static final int TextMarker = 15;

  /**
   * Indicator codes for the taName argument of addCanvasTA. A code only has an effect in an
   * overload whose switch lists it; SMATool, for instance, works only with addCanvasTA(int, int,
   * Color), and any other overload returns null for it. Some codes build classes with other names:
   * PROCTool builds StudyROC, VCTool builds StudyCV, FKDTool builds StudyFSTO and SKDTool builds
   * StudySSTO. SARTool and BOLTool each appear in two overloads.
   */
  public static final int SMATool = 1;
  public static final int EMATool = 2;
  public static final int WMATool = 3;
  public static final int RSITool = 4;
  public static final int KDTool = 52;
  public static final int FKDTool = 5;
  public static final int SKDTool = 6;
  public static final int DMITool = 7;
  public static final int MACDTool = 8;
  public static final int PROCTool = 9;
  public static final int POSCTool = 10;
  public static final int MOMTool = 11;
  public static final int ENVTool = 12;
  public static final int WRTool = 13;
  public static final int MEMATool = 14;
  public static final int SARTool = 15;
  public static final int BOLTool = 16;
  public static final int VROCTool = 17;
  public static final int VOSCTool = 18;
  public static final int WCTool = 19;
  public static final int WADTool = 20;
  public static final int VCTool = 21;
  public static final int SDTool = 22;
  public static final int ACDTool = 23;
  public static final int ATRTool = 24;
  public static final int ALFTool = 25;
  public static final int CHOTool = 26;
  public static final int CCITool = 27;
  public static final int DPOTool = 28;
  public static final int MITool = 29;
  public static final int EOMTool = 30;
  public static final int KRITool = 31;
  public static final int MFLTool = 32;
  public static final int OBVTool = 33;
  public static final int RMITool = 34;
  public static final int BIASTool = 35;
  public static final int CCTool = 36;
  public static final int PFTool = 37;
  public static final int SPREADTool = 38;
  public static final int ALLIGATORTool = 51;
  public static final int ADXTool = 53;
  public static final int KCTool = 54;
  public static final int PPTool = 55;
  public static final int AOTool = 56;
  public static final int FULLSTOTool = 57;
  public static final int AMATool = 58;
  public static final int MAETool = 59;
  public static final int SRSITool = 60;
  public static final int FDITool = 61;
  public static final int TSITool = 62;
  public static final int VRTool = 63;
  public static final int ZZTool = 64;
  public static final int ADXRTool = 65;
  public static final int FSKTool = 66;
  public static final int DITool = 67;
  public static final int IKHTool = 68;
  public static final int CCIXTool = 69;
  public static final int KURTOSISTool = 70;

  /**
   * Passes the hosting applet on to FXTAGraphics.
   */
  public FXTAChart(JApplet applet) {
    super(applet);
  }

  /**
   * For use without an applet; the superclass receives null.
   */
  public FXTAChart() {
    super(null);
  }

  /**
   * Returns the set that the add, replace and insert data methods write to. Each
   * setChartDataFormat tick overload replaces this set with a new one.
   */
  public DataSet getChartData() {
    return super.getBasicDataSet();
  }

  /**
   * Uses the default overlay key "IFX v1.00a00". The overlay data methods,
   * setCompareDataFormat(int, int) and getOverlayChartType use the same key.
   */
  public DataSet getOverlayChartData() {
    return super.getOverlayDataSet("IFX v1.00a00");
  }

  /**
   * key is a name given to setCompareDataFormat or to addOverlayDataSet.
   */
  public DataSet getOverlayChartData(String key) {
    return super.getOverlayDataSet(key);
  }

  public String[] getOverlayDataSetKeys() {
    return super.getOverlayDataSetKeys();
  }

  /**
   * The work is done by the superclass updateChart.
   */
  public void computeCanvasTA() {
    updateChart();
  }

  public void addSpecialDataSet(DataSet dataSet, String dataKey, Color chartColor) {
    super.addSpecialDataSet(dataSet, dataKey, chartColor);
  }

  /**
   * The arguments arrive as time, high, low, close, open, volume, but the BasicDataItem
   * constructor takes open before high, low and close, so the values are reordered here. The
   * second slot and the last two slots are passed as 0. This throws NullPointerException until a
   * setChartDataFormat overload has created the basic set.
   */
  public void addITACanvasData (long time, long high, long low, long close, long open, long volume) {
    DataSet dataSet = getBasicDataSet();
    if (dataSet == null) {
      throw new NullPointerException("Data Set not initialized yet.  Call setDataFormat(format, decimal) first!");
    }

    dataSet.addDataRecord(new BasicDataItem(time, 0, open, high, low, close, volume, 0, 0));
  }

  /**
   * Builds the same reordered record as addITACanvasData and hands it to DataSet.replaceLast
   * instead of addDataRecord.
   */
  public void replaceLastITACanvasData (long time, long high, long low, long close, long open, long volume) {
    DataSet dataSet = getBasicDataSet();
    if (dataSet == null) {
      throw new NullPointerException("Data Set not initialized yet.  Call setDataFormat(format, decimal) first!");
    }

    dataSet.replaceLast(new BasicDataItem(time, 0, open, high, low, close, volume, 0, 0));
  }

  /**
   * index goes straight to DataSet.replace, and this method does no range check of its own. The
   * price fields are reordered as in addITACanvasData.
   */
  public void replaceITACanvasData (long time, long high, long low, long close, long open, long volume, int index) {
    DataSet dataSet = getBasicDataSet();
    if (dataSet == null) {
      throw new NullPointerException("Data Set not initialized yet.  Call setDataFormat(format, decimal) first!");
    }

    dataSet.replace(new BasicDataItem(time, 0, open, high, low, close, volume, 0, 0), index);
  }

  /**
   * index goes straight to DataSet.insert. The price fields are reordered as in addITACanvasData.
   */
  public void insertITACanvasData (long time, long high, long low, long close, long open, long volume, int index) {
    DataSet dataSet = getBasicDataSet();
    if (dataSet == null) {
      throw new NullPointerException("Data Set not initialized yet.  Call setDataFormat(format, decimal) first!");
    }

    dataSet.insert(new BasicDataItem(time, 0, open, high, low, close, volume, 0, 0), index);
  }

  /**
   * Writes to the overlay set under the default key. Unless setCompareDataFormat(int, int), or
   * another overload using that key, has run first, the null check throws.
   */
  public void addITACanvasOverlayData (long time, long high, long low, long close, long open, long volume) {
    DataSet dataSet = getOverlayDataSet("IFX v1.00a00");
    if (dataSet == null) {
      throw new NullPointerException("Data Set not initialized yet.  Call setDataFormat(format, decimal) first!");
    }

    dataSet.addDataRecord(new BasicDataItem(time, 0, open, high, low, close, volume, 0, 0));
  }

  /**
   * Overlay counterpart of replaceLastITACanvasData, again under the default key.
   */
  public void replaceLastITACanvasOverlayData (long time, long high, long low, long close, long open, long volume) {
    DataSet dataSet = getOverlayDataSet("IFX v1.00a00");
    if (dataSet == null) {
      throw new NullPointerException("Data Set not initialized yet.  Call setDataFormat(format, decimal) first!");
    }

    dataSet.replaceLast(new BasicDataItem(time, 0, open, high, low, close, volume, 0, 0));
  }

  /**
   * Handles only SARTool. params holds just the color, while accLevel and maxLevel go, in that
   * order, into a separate levels Vector as Doubles. Any other code leaves taObject null, so
   * nothing is added or repainted and the method returns null.
   */
  public Study addCanvasTA (int taName, Color color, double accLevel, double maxLevel) {
    Vector params = new Vector();
    params.addElement(color);

    Vector levels = new Vector();
    levels.addElement(new Double(accLevel));
    levels.addElement(new Double(maxLevel));

    Study taObject = null;
    switch(taName) {
      case SARTool: taObject = new StudySAR(this, getBasicDataSet(), params, levels); break;
    }

    // Every addCanvasTA overload ends the same way: the new study takes the canvas background,
    // joins the pane given by getActivePane, and the canvas repaints.
    if (taObject != null) {
      taObject.setBgColor(getBackground());
      super.addIndicatorToPane(taObject, getActivePane());
      repaint();
    }
    return taObject;
  }

  /**
   * Studies configured by color alone; params is the color and nothing else. SARTool built here
   * gets null levels, unlike the overload that takes accLevel and maxLevel.
   */
  public Study addCanvasTA (int taName, Color color) {
    Vector params = new Vector();
    params.addElement(color);

    Study taObject = null;
    switch(taName) {
      case SARTool: taObject = new StudySAR(this, getBasicDataSet(), params, null); break;
      case WADTool: taObject = new StudyWAD(this, getBasicDataSet(), params, null); break;
      case ACDTool: taObject = new StudyACD(this, getBasicDataSet(), params, null); break;
      case OBVTool: taObject = new StudyOBV(this, getBasicDataSet(), params, null); break;
      case CCTool: taObject = new StudyCC(this, getBasicDataSet(), params, null); break;
    }

    if (taObject != null) {
      taObject.setBgColor(getBackground());
      super.addIndicatorToPane(taObject, getActivePane());
      repaint();
    }
    return taObject;
  }

  /**
   * params is shortPeriod, longPeriod, color. The Vector goes unchanged to the study constructor,
   * so this order is what StudyVOSC and StudySD receive.
   */
  public Study addCanvasTA (int taName, int shortPeriod, int longPeriod, Color color) {
    Vector params = new Vector();
    params.addElement(new Integer(shortPeriod));
    params.addElement(new Integer(longPeriod));
    params.addElement(color);

    Study taObject = null;
    switch(taName) {
      case VOSCTool: taObject = new StudyVOSC(this, getBasicDataSet(), params, null); break;
      case SDTool: taObject = new StudySD(this, getBasicDataSet(), params, null); break;
    }

    if (taObject != null) {
      taObject.setBgColor(getBackground());
      super.addIndicatorToPane(taObject, getActivePane());
      repaint();
    }
    return taObject;
  }

  /**
   * The largest switch: studies with one period, where params is period then color. A new
   * one-period study belongs here, with its code added to the constants above.
   */
  public Study addCanvasTA (int taName, int period, Color color) {
    Vector params = new Vector();
    params.addElement(new Integer(period));
    params.addElement(color);

    Study taObject = null;
    switch(taName) {
      case SMATool: taObject = new StudySMA(this, getBasicDataSet(), params, null); break;
      case EMATool: taObject = new StudyEMA(this, getBasicDataSet(), params, null); break;
      case WMATool: taObject = new StudyWMA(this, getBasicDataSet(), params, null); break;
      case RSITool: taObject = new StudyRSI(this, getBasicDataSet(), params, null); break;
      case VROCTool: taObject = new StudyVROC(this, getBasicDataSet(), params, null); break;
      case MOMTool: taObject = new StudyMOM(this, getBasicDataSet(), params, null); break;
      case WRTool: taObject = new StudyWR(this, getBasicDataSet(), params, null); break;
      case PROCTool: taObject = new StudyROC(this, getBasicDataSet(), params, null); break;
      case MEMATool: taObject = new StudyMEMA(this, getBasicDataSet(), params, null); break;
      case ATRTool: taObject = new StudyATR(this, getBasicDataSet(), params, null); break;
      case ALFTool: taObject = new StudyALF(this, getBasicDataSet(), params, null); break;
      case VCTool: taObject = new StudyCV(this, getBasicDataSet(), params, null); break;
      case WCTool: taObject = new StudyWC(this, getBasicDataSet(), params, null); break;
      case CCITool: taObject = new StudyCCI(this, getBasicDataSet(), params, null); break;
      case DPOTool: taObject = new StudyDPO(this, getBasicDataSet(), params, null); break;
      case MITool: taObject = new StudyMI(this, getBasicDataSet(), params, null); break;
      case EOMTool: taObject = new StudyEOM(this, getBasicDataSet(), params, null); break;
      case KRITool: taObject = new StudyKRI(this, getBasicDataSet(), params, null); break;
      case MFLTool: taObject = new StudyMFL(this, getBasicDataSet(), params, null); break;
      case BIASTool: taObject = new StudyBIAS(this, getBasicDataSet(), params, null); break;
      case FDITool: taObject = new StudyFDI(this, getBasicDataSet(), params, null); break;
      case VRTool: taObject = new StudyVR(this, getBasicDataSet(), params, null); break;
      case ZZTool: taObject = new StudyZZ(this, getBasicDataSet(), params, null); break;
      case DITool: taObject = new StudyDI(this, getBasicDataSet(), params, null); break;
      case KURTOSISTool: taObject = new StudyKurtosis(this, getBasicDataSet(), params, null); break;
    }

    if (taObject != null) {
      taObject.setBgColor(getBackground());
      super.addIndicatorToPane(taObject, getActivePane());
      repaint();
    }
    return taObject;
  }

  /**
   * params is period, color, color1; only ADXRTool is handled.
   */
  public Study addCanvasTA (int taName, int period, Color color, Color color1) {
    Vector params = new Vector();
    params.addElement(new Integer(period));
    params.addElement(color);
    params.addElement(color1);

    Study taObject = null;
    switch(taName) {
      case ADXRTool: taObject = new StudyADXR(this, getBasicDataSet(), params, null); break;
      }

    if (taObject != null) {
      taObject.setBgColor(getBackground());
      super.addIndicatorToPane(taObject, getActivePane());
      repaint();
    }
    return taObject;
  }

  
  /**
   * params is period1, period2, color, color1; only PFTool is handled.
   */
  public Study addCanvasTA (int taName, int period1, int period2, Color color, Color color1) {
    Vector params = new Vector();
    params.addElement(new Integer(period1));
    params.addElement(new Integer(period2));
    params.addElement(color);
    params.addElement(color1);

    Study taObject = null;
    switch(taName) {
     case PFTool: taObject = new StudyPF(this, getBasicDataSet(), params, null); break;
    }

    if (taObject != null) {
      taObject.setBgColor(getBackground());
      super.addIndicatorToPane(taObject, getActivePane());
      repaint();
    }
    return taObject;
  }
  
  /**
   * params holds dataSetKey1 as a String, followed by the color. Only SPREADTool is handled, and
   * it is built on the basic set like every other study.
   */
  public Study addCanvasTA (int taName, String dataSetKey1, Color color) {
	    Vector params = new Vector();
	    
	    params.addElement(dataSetKey1);
	    params.addElement (color);

	    Study taObject = null;
	    switch(taName) {
	      case SPREADTool: taObject = new StudySPREAD(this, getBasicDataSet(), params, null); break;
	    }

	    if (taObject != null) {
	      taObject.setBgColor(getBackground());
	      super.addIndicatorToPane(taObject, getActivePane());
	      repaint();
	    }
	    return taObject;
	  }
  
  /**
   * params does not follow the argument order: it is period, upperBandColor, band1Color,
   * lowerBandColor. expansionFactor is stored alone in levels as an Integer. BOLTool is also
   * accepted by the five-argument overload taking three colors, which gives a different params
   * layout and null levels.
   */
  public Study addCanvasTA (int taName, int period, Color upperBandColor,
                            Color lowerBandColor, Color band1Color, int expansionFactor) {
    Vector params = new Vector();
    params.addElement(new Integer(period));
    params.addElement(upperBandColor);
    params.addElement(band1Color);
    params.addElement(lowerBandColor);

    Vector levels = new Vector();
    levels.addElement(new Integer(expansionFactor));

    Study taObject = null;
    switch(taName) {
      case BOLTool: taObject = new StudyBOL(this, getBasicDataSet(), params, levels); break;
    }

    if (taObject != null) {
      taObject.setBgColor(getBackground());
      super.addIndicatorToPane(taObject, getActivePane());
      repaint();
    }
    return taObject;
  }

  /**
   * params is priceBandPeriod, highBandColor, lowBandColor, then rangeMulti wrapped as a Double;
   * only KCTool is handled.
   */
  public Study addCanvasTA (int taName, int priceBandPeriod, Color highBandColor,
                            Color lowBandColor, double rangeMulti) {
    Vector params = new Vector();
    params.addElement(new Integer(priceBandPeriod));
    params.addElement(highBandColor);
    params.addElement(lowBandColor);
    params.addElement(new Double(rangeMulti));

    Study taObject = null;
    switch(taName) {
      case KCTool: taObject = new StudyKC(this, getBasicDataSet(), params, null); break;
    }

    if (taObject != null) {
      taObject.setBgColor(getBackground());
      super.addIndicatorToPane(taObject, getActivePane());
      repaint();
    }
    return taObject;
  }

  /**
   * params is the two colors with no period; only AOTool is handled.
   */
  public Study addCanvasTA (int taName, Color red, Color yellow) {
    Vector params = new Vector();
    params.addElement(red);
    params.addElement(yellow);

    Study taObject = null;
    switch(taName) {
      case AOTool: taObject = new StudyAO(this, getBasicDataSet(), params, null); break;
    }

    if (taObject != null) {
      taObject.setBgColor(getBackground());
      super.addIndicatorToPane(taObject, getActivePane());
      repaint();
    }
    return taObject;
  }

  /**
   * params is shortPeriod followed by the three colors for all five codes. This includes BOLTool,
   * which here receives null levels and no expansion factor.
   */
  public Study addCanvasTA (int taName, int shortPeriod, Color red, Color yellow, Color green) {
    Vector params = new Vector();
    params.addElement(new Integer(shortPeriod));
    params.addElement(red);
    params.addElement(yellow);
    params.addElement(green);

    Study taObject = null;
    switch(taName) {
      case ADXTool: taObject = new StudyADX(this, getBasicDataSet(), params, null); break;
      case KDTool: taObject = new StudyKD(this, getBasicDataSet(), params, null); break;
      case PPTool: taObject = new StudyPP(this, getBasicDataSet(), params, null); break;
      case DMITool: taObject = new StudyDMI(this, getBasicDataSet(), params, null); break;
      case BOLTool: taObject = new StudyBOL(this, getBasicDataSet(), params, null); break;
    }

    if (taObject != null) {
      taObject.setBgColor(getBackground());
      super.addIndicatorToPane(taObject, getActivePane());
      repaint();
    }
    return taObject;
  }

  /**
   * The arguments alternate period and color, but params stores both periods first: shortPeriod,
   * longPeriod, dataColor, yellow. All seven codes share that layout.
   */
  public Study addCanvasTA (int taName, int shortPeriod, Color dataColor,
                       int longPeriod, Color yellow) {
    Vector params = new Vector();
    params.addElement(new Integer(shortPeriod));
    params.addElement(new Integer(longPeriod));
    params.addElement(dataColor);
    params.addElement(yellow);

    Study taObject = null;
    switch(taName) {
      case FKDTool: taObject = new StudyFSTO(this, getBasicDataSet(), params, null); break;
      case ENVTool: taObject = new StudyENV(this, getBasicDataSet(), params, null); break;
      case POSCTool: taObject = new StudyPO(this, getBasicDataSet(), params, null); break;
      case CHOTool: taObject = new StudyCHO(this, getBasicDataSet(), params, null); break;
      case CCIXTool: taObject = new StudyCCIX(this, getBasicDataSet(), params, null); break;
      case RMITool: taObject = new StudyRMI(this, getBasicDataSet(), params, null); break;
      case MAETool: taObject = new StudyMAE(this, getBasicDataSet(), params, null); break;
    }

    if (taObject != null) {
      taObject.setBgColor(getBackground());
      super.addIndicatorToPane(taObject, getActivePane());
      repaint();
    }
    return taObject;
  }

  /**
   * params stores the three periods first, then the three colors: period1, period2, signal,
   * color1, color2, color3. MACDTool and ALLIGATORTool share this layout.
   */
  public Study addCanvasTA (int taName, int period1, Color color1, int period2, Color color2,
                       int signal, Color color3) {
    Vector params = new Vector();
    params.addElement(new Integer(period1));
    params.addElement(new Integer(period2));
    params.addElement(new Integer(signal));
    params.addElement(color1);
    params.addElement(color2);
    params.addElement(color3);

    Study taObject = null;
    switch(taName) {
    case MACDTool: taObject = new StudyMACD(this, getBasicDataSet(), params, null); break;
    case ALLIGATORTool: taObject = new StudyAlligator(this, getBasicDataSet(), params, null); break;
    }

    if (taObject != null) {
      taObject.setBgColor(getBackground());
      super.addIndicatorToPane(taObject, getActivePane());
      repaint();
    }
    return taObject;
  }

  /**
   * params holds the three periods first, then all six colors in argument order, nine elements in
   * all; only IKHTool is handled.
   */
  public Study addCanvasTA (int taName, int period1, Color color1, int period2, Color color2, 
		                    int period3, Color color3, Color color4, Color color5, Color color6) {
    Vector params = new Vector();
    params.addElement(new Integer(period1));
    params.addElement(new Integer(period2));
    params.addElement(new Integer(period3));
    params.addElement(color1);
    params.addElement(color2);
    params.addElement(color3);
    params.addElement(color4);
    params.addElement(color5);
    params.addElement(color6);

    Study taObject = null;
    switch(taName) {
    case IKHTool: taObject = new StudyIKH(this, getBasicDataSet(), params, null); break;
    }

    if (taObject != null) {
      taObject.setBgColor(getBackground());
      super.addIndicatorToPane(taObject, getActivePane());
      repaint();
    }
    return taObject;
  }

  /**
   * params holds the three periods and then the two colors, so the colors sit at slots 3 and 4.
   * SKDTool, FULLSTOTool, SRSITool and TSITool share this layout.
   */
  public Study addCanvasTA (int taName, int period1, Color color1, int period2, Color color2, int period3) {
    Vector params = new Vector();
    params.addElement(new Integer(period1));
    params.addElement(new Integer(period2));
    params.addElement(new Integer(period3));
    params.addElement(color1);
    params.addElement(color2);
    Study taObject = null;
    switch(taName) {
      case SKDTool: taObject = new StudySSTO(this, getBasicDataSet(), params, null); break;
      case FULLSTOTool: taObject = new StudyFullSTO(this, getBasicDataSet(), params, null); break;

      case SRSITool: taObject = new StudySRSI(this, getBasicDataSet(), params, null); break;
      case TSITool: taObject = new StudyTSI(this, getBasicDataSet(), params, null); break;
    }

    if (taObject != null) {
      taObject.setBgColor(getBackground());
      super.addIndicatorToPane(taObject, getActivePane());
      repaint();
    }
    return taObject;
  }

  /**
   * params holds three periods and then one color; AMATool and FSKTool share this layout.
   */
  public Study addCanvasTA (int taName, int p1, int p2, int p3, Color color) {
    Vector params = new Vector();
    params.addElement(new Integer(p1));
    params.addElement(new Integer(p2));
    params.addElement(new Integer(p3));
    params.addElement(color);

    Study taObject = null;
    switch(taName) {
    	case AMATool: taObject = new StudyAMA(this, getBasicDataSet(), params, null); break;
      case FSKTool: taObject = new StudyFSK(this, getBasicDataSet(), params, null); break;
    }

    if (taObject != null) {
      taObject.setBgColor(getBackground());
      super.addIndicatorToPane(taObject, getActivePane());
      repaint();
    }
    return taObject;
  }


  /**
   * The Study returned by addCanvasTA is the handle to pass here.
   */
  public void removeStudy(Study taObject) {
    super.removeIndicatorFromPane(taObject);
  }

  /**
   * Calls clearAllDrawingTools, which is a different superclass method from the clearAllTools used
   * by clearAllToolObjects.
   */
  public void cleanupAllToolObject() {
    super.clearAllDrawingTools();
  }

  public void clearAllStudyObjects() {
    super.clearAllStudies();
  }

  public void clearAllToolObjects() {
    super.clearAllTools();
  }

  public void addITACanvasData(long time)  {

    // Add Dummy data entry for canvas to add ITA indicator
    DataSet dataSet = getBasicDataSet();
    if (dataSet == null) {
      throw new NullPointerException("Data Set not initialized yet.  Call setDataFormat(format, decimal) first!");
    }
    // Uses the BasicDataItem constructor with a trailing boolean, passed true, with every price
    // and volume slot set to 0. The other data methods use the constructor without that flag.
    dataSet.addDataRecord(new BasicDataItem(time, 0, 0, 0, 0, 0, 0, 0, 0, true));
  }

  public void replaceITACanvasData(long time, int index)  {

    // Replace the entry at index with a dummy data entry for the ITA indicator
    DataSet dataSet = getBasicDataSet();
    if (dataSet == null) {
      throw new NullPointerException("Data Set not initialized yet.  Call setDataFormat(format, decimal) first!");
    }
    dataSet.replace(new BasicDataItem(time, 0, 0, 0, 0, 0, 0, 0, 0, true), index);
  }

  /**
   * Only fixed-tick charts change. The method rewrites slots 0 and 1 (open and close) of the
   * params of the price chart study and of the volume pane's active study. Dynamic-tick charts
   * return at once because their params have no market-time slots, and other chart studies fall
   * through both branches. The edits are made with setElementAt on the Vectors from getParams;
   * setParams is not called.
   */
  public void changeMarketTime(int open, int close)  {
    Study chartIndicator = getBasicDataSet().getIndicator();
    if (chartIndicator instanceof ChartDynTickType) {
      return;
    } else if (chartIndicator instanceof ChartFixedTick) {
      Vector params;
      params = chartIndicator.getParams();
      params.setElementAt(new Integer(open),0);
      params.setElementAt(new Integer(close),1);

      // The fixed-tick setChartDataFormat gives VolumeFixedTick params with the same open and
      // close times in slots 0 and 1.
      chartIndicator = getPane(VOLUME_PANE).getActiveIndicator();
      params = chartIndicator.getParams();
      params.setElementAt(new Integer(open),0);
      params.setElementAt(new Integer(close),1);
    }
  }

  /**
   * Fixed-tick setup with the default body color and green as the mouse color.
   */
  public  void setChartDataFormat(int chartType, int dataFormat, int decimal,
                                  int marketOpenTime, int marketCloseTime,
                                  long upperPriceBound, long lowerPriceBound,
                                  long incrementRange) {
    setChartDataFormat(chartType, dataFormat, decimal, marketOpenTime, marketCloseTime,
                       upperPriceBound, lowerPriceBound, incrementRange,
                       DEFAULT_COLOR,
                       Color.green);
  }

  /**
   * Uses fgColor as both the body color and the mouse color.
   */
  public  void setChartDataFormat(int chartType, int dataFormat, int decimal,
                                  int marketOpenTime, int marketCloseTime,
                                  long upperPriceBound, long lowerPriceBound,
                                  long incrementRange, Color fgColor) {
    setChartDataFormat(chartType, dataFormat, decimal, marketOpenTime, marketCloseTime,
                       upperPriceBound, lowerPriceBound, incrementRange,
                       fgColor,
                       fgColor);
  }

  /**
   * Rebuilds the chart for fixed-tick data. When a basic set with a chart study already exists,
   * removeAllIndicators clears the panes first. A new TICK_INTERVAL DataSet then replaces the
   * basic set, so records added earlier are no longer shown. Price, volume and histogram studies
   * are created anew.
   */
  public  void setChartDataFormat(int chartType, int dataFormat, int decimal,
                                  int marketOpenTime, int marketCloseTime,
                                  long upperPriceBound, long lowerPriceBound,
                                  long incrementRange, Color bodyColor, Color mouseColor) {
    DataSet dataSet = getBasicDataSet();
    Study chartIndicator = null;
    if (dataSet != null) {
      chartIndicator = super.getBasicDataSet().getIndicator();
      if (chartIndicator != null) {
        super.removeAllIndicators();
      }

    }


    // Fixed-tick params layout: marketOpenTime, marketCloseTime, upperPriceBound, lowerPriceBound,
    // incrementRange, Long.MIN_VALUE, bodyColor, mouseColor. changeMarketTime rewrites slots 0 and
    // 1, and setTickPriceBounds rewrites slots 2 to 4.
    Vector params = new Vector();
    params.addElement(new Integer(marketOpenTime));
    params.addElement(new Integer(marketCloseTime));
    params.addElement(new Long(upperPriceBound));
    params.addElement(new Long(lowerPriceBound));
    params.addElement(new Long(incrementRange));
    params.addElement(new Long(Long.MIN_VALUE));
    params.addElement(bodyColor);
    params.addElement(mouseColor);

    // The set must exist before the studies because each study constructor takes it.
    // setBasicDataSet must come before setTimeInterval because setTimeInterval writes to whatever
    // getBasicDataSet returns at that moment.
    dataSet = new DataSet(TICK_INTERVAL, dataFormat, decimal, null, null, null);
    dataSet.setChartType(chartType);
    super.setBasicDataSet(dataSet);
    setTimeInterval((byte) TICK_INTERVAL);

    // The indicator class follows the chart type recorded on the data set, as in setChartType.
    if (chartType == FIXED_BAR_CHART)
      chartIndicator = new ChartFixedTickBar(this, dataSet, params, null);
    else if (chartType == FIXED_CANDLE_CHART)
      chartIndicator = new ChartFixedTickCandle(this, dataSet, params, null);
    else
      chartIndicator = new ChartFixedTick(this, dataSet, params, null);
    setColorToChart(chartIndicator);
    chartIndicator.setDrawLegend(false);
    super.addIndicatorToPane(chartIndicator, PRICE_PANE);
    // The study is registered three ways: added to the price pane, made that pane's active
    // indicator, and set as the data set's own indicator. changeMarketTime, setTickPriceBounds and
    // the limit-minder methods find it through getBasicDataSet().getIndicator().
    super.getPane(PRICE_PANE).setActiveIndicator((Study)chartIndicator);
    dataSet.setIndicator((Study)chartIndicator);

    // The volume params carry only the market times and a fixed green; bodyColor and mouseColor do
    // not reach the volume study.
    params = new Vector();
    params.addElement(new Integer(marketOpenTime));
    params.addElement(new Integer(marketCloseTime));
    params.addElement(Color.green);
    super.addIndicatorToPane(new VolumeFixedTick(this, dataSet, params, null), VOLUME_PANE);
    // The Histogram is built with null params and levels and goes to pane code 255.
    super.addIndicatorToPane(new Histogram(this, dataSet, null, null), 255);

    FXTAPane pricePane = getPane(PRICE_PANE);
    FXTAPane volumePane = getPane(VOLUME_PANE);

    // Runs last so that the price, volume and histogram studies just added all receive decimal.
    super.setAllIndicatorsDecimal(decimal);
  }

  /**
   * The tick charts read their bounds as mid, upper and lower: slots 2 to 4 of the fixed-tick
   * params, slots 0 to 2 of the dynamic-tick params. Vector.clone is a shallow copy, so the change
   * takes effect through setParams rather than by editing the study's own vector. A chart without
   * a data set or indicator throws here.
   */
  public void setTickPriceBounds(long lowPrice, long midPrice, long highPrice) {
     Study study = super.getBasicDataSet().getIndicator();
     Vector params = (Vector) study.getParams().clone();
     // Any study that is not a ChartDynTickType takes offset 2. For ChartFixedTick, for example,
     // mid goes to slot 2, high to 3 and low to 4; for ChartDynTickType the same values go to
     // slots 0, 1 and 2.
     int first = (study instanceof ChartDynTickType) ? 0 : 2;
     params.setElementAt(new Long(midPrice), first);
     params.setElementAt(new Long(highPrice), first + 1);
     params.setElementAt(new Long(lowPrice), first + 2);
     study.setParams(params);
  }

  /**
   * Overlay counterpart of the fixed-tick setup. On every call a new DataSet is registered under
   * dataSetKey with a ChartFixedTick study, whatever chartType is; no volume study is added for
   * the overlay. The study joins the price pane but is not made active, and it leaves the price
   * group.
   */
  public void setCompareDataFormat(String dataSetKey, int chartType, int dataFormat,
                                   int decimal, int marketOpenTime, int marketCloseTime,
                                   long upperPriceBound, long lowerPriceBound,
                                   long incrementRange, Color fgColor, Color mouseColor){

    DataSet dataSet = getOverlayDataSet(dataSetKey);
    // Same eight-slot layout as the fixed-tick setChartDataFormat, with fgColor in the body color
    // slot.
    Vector params = new Vector();
    params.addElement(new Integer(marketOpenTime));
    params.addElement(new Integer(marketCloseTime));
    params.addElement(new Long(upperPriceBound));
    params.addElement(new Long(lowerPriceBound));
    params.addElement(new Long(incrementRange));
    params.addElement(new Long(Long.MIN_VALUE));
    params.addElement(fgColor);
    params.addElement(mouseColor);

    // Set to the target chart
    dataSet = new DataSet(TICK_INTERVAL, dataFormat, decimal, null, null, null);
    dataSet.setChartType(chartType);
    dataSet.setDataFormat(dataFormat);
    dataSet.setDecimals(decimal);
    super.addOverlayDataSet(dataSet, dataSetKey);
    Study indicatorObject = new ChartFixedTick(this, dataSet, params, null);
    dataSet.setIndicator(indicatorObject);
    setColorToChart(indicatorObject);
    indicatorObject.setDrawLegend(false);
    super.addIndicatorToPane(indicatorObject, PRICE_PANE);
    indicatorObject.setPriceGroup(false);
    super.setAllIndicatorsDecimal(decimal);
  }

  /**
   * Dynamic-tick setup with the default body color and green as the mouse color.
   */
  public  void setChartDataFormat(int chartType, int dataFormat, int decimal,
                                  long upperPriceBound, long lowerPriceBound,
                                  long incrementRange) {
    setChartDataFormat(chartType, dataFormat, decimal, upperPriceBound, lowerPriceBound,
                       incrementRange, DEFAULT_COLOR, Color.green);
  }

  /**
   * Uses fgColor as both the foreground color and the mouse color.
   */
  public  void setChartDataFormat(int chartType, int dataFormat, int decimal,
                                  long upperPriceBound, long lowerPriceBound,
                                  long incrementRange, Color fgColor) {
    setChartDataFormat(chartType, dataFormat, decimal, upperPriceBound, lowerPriceBound,
                       incrementRange, fgColor, fgColor);
  }

  /**
   * Dynamic-tick counterpart of the fixed-tick setup, following the same order of steps but
   * without market times. It always uses ChartDynTickType and VolumeDynTickType, whatever
   * chartType is, and it does not call setDrawLegend.
   */
  public  void setChartDataFormat(int chartType, int dataFormat, int decimal,
                                  long upperPriceBound, long lowerPriceBound,
                                  long incrementRange, Color fgColor, Color mouseColor) {

    DataSet dataSet = getBasicDataSet();
    Study chartIndicator = null;
    if (dataSet != null) {
      chartIndicator = super.getBasicDataSet().getIndicator();
      if (chartIndicator != null) {
        super.removeAllIndicators();
      }

    }

    // Dynamic-tick params layout: upperPriceBound, lowerPriceBound, incrementRange,
    // Long.MIN_VALUE, fgColor, mouseColor. With no market-time slots, setTickPriceBounds writes
    // from slot 0 and changeMarketTime returns without changes.
    Vector params = new Vector();
    params.addElement(new Long(upperPriceBound));
    params.addElement(new Long(lowerPriceBound));
    params.addElement(new Long(incrementRange));
    params.addElement(new Long(Long.MIN_VALUE));
    params.addElement(fgColor);
    params.addElement(mouseColor);

    dataSet = new DataSet(TICK_INTERVAL, dataFormat, decimal, null, null, null);
    dataSet.setChartType(chartType);
    super.setBasicDataSet(dataSet);
    setTimeInterval((byte) TICK_INTERVAL);

    chartIndicator = new ChartDynTickType(this, dataSet, params, null);
    setColorToChart(chartIndicator);
    super.addIndicatorToPane(chartIndicator, PRICE_PANE);
    super.getPane(PRICE_PANE).setActiveIndicator((Study)chartIndicator);
    dataSet.setIndicator((Study)chartIndicator);

    // The volume params hold only a fixed green.
    params = new Vector();
    params.addElement(Color.green);
    super.addIndicatorToPane(new VolumeDynTickType(this, dataSet, params, null), VOLUME_PANE);
    super.addIndicatorToPane(new Histogram(this, dataSet, null, null), 255);

    FXTAPane pricePane = getPane(PRICE_PANE);
    FXTAPane volumePane = getPane(VOLUME_PANE);

    super.setAllIndicatorsDecimal(decimal);
  }

  /**
   * Overlay counterpart of the dynamic-tick setup. A new DataSet is registered under dataSetKey on
   * each call with a ChartDynTickType study, which leaves the price group.
   */
  public void setCompareDataFormat(String dataSetKey, int chartType, int dataFormat,
                                   int decimal, long upperPriceBound, long lowerPriceBound,
                                   long incrementRange, Color fgColor, Color mouseColor){

    DataSet dataSet = getOverlayDataSet(dataSetKey);
    Vector params = new Vector();
    params.addElement(new Long(upperPriceBound));
    params.addElement(new Long(lowerPriceBound));
    params.addElement(new Long(incrementRange));
    params.addElement(new Long(Long.MIN_VALUE));
    params.addElement(fgColor);
    params.addElement(mouseColor);

    // Set to the target chart
    dataSet = new DataSet(TICK_INTERVAL, dataFormat, decimal, null, null, null);
    dataSet.setChartType(chartType);
    dataSet.setDataFormat(dataFormat);
    dataSet.setDecimals(decimal);
    super.addOverlayDataSet(dataSet, dataSetKey);
    Study indicatorObject = new ChartDynTickType(this, dataSet, params, null);
    dataSet.setIndicator(indicatorObject);
    setColorToChart(indicatorObject);
    indicatorObject.setDrawLegend(false);
    super.addIndicatorToPane(indicatorObject, PRICE_PANE);
    indicatorObject.setPriceGroup(false);
    super.setAllIndicatorsDecimal(decimal);
  }

  /**
   * Sets up a chart that is not tick-based. On the first call it creates the basic set with
   * DataSet(int, int), picks the chart study from getChartType and registers that study three
   * ways, as the tick setups do. On later calls it keeps the set and its study, empties the set
   * and updates the format and decimals.
   */
  public void setChartDataFormat(int dataFormat, int decimal) {
    DataSet dataSet = getBasicDataSet();
    if (dataSet == null) {
      dataSet = new DataSet(dataFormat, decimal);

      super.setBasicDataSet(dataSet);

      Study chartIndicator;

      int chartType = super.getChartType();
      dataSet.setChartType(chartType);

      switch(chartType) {
        case LINE_CHART:
          chartIndicator = new ChartLineType(this, dataSet, null, null, true);
          setColorToChart(chartIndicator);
          break;

        case CANDLE_CHART:
          chartIndicator = new ChartCandleType(this, dataSet, null, null, true);
          setColorToChart(chartIndicator);
          break;
        default:
          chartIndicator = new ChartBarType(this, dataSet, null, null, true);
          setColorToChart(chartIndicator);
          break;
      }

      super.addIndicatorToPane(chartIndicator, PRICE_PANE);
      super.getPane(PRICE_PANE).setActiveIndicator(chartIndicator);
      dataSet.setIndicator(chartIndicator);
    } else {
      // The existing chart study stays attached; only the records, format and decimals change.
      dataSet.removeAll();
      dataSet.setDataFormat(dataFormat);
      dataSet.setDecimals(decimal);
    }

    FXTAPane pricePane = getPane(PRICE_PANE);

    // A new TrendedVolume is added to the volume pane and made active on every call, including
    // calls that reuse the existing set.
    TrendedVolume tVolume = new TrendedVolume(this, getBasicDataSet(), null, null);
    super.addIndicatorToPane(tVolume, VOLUME_PANE);
    FXTAPane tpane = getPane(VOLUME_PANE);
    tpane.setActiveIndicator(tVolume);

    super.resetRange();

    super.setAllIndicatorsDecimal(decimal);
  }

  /**
   * Overlay under the default key, with DEFAULT_COLOR as the body color.
   */
  public void setCompareDataFormat(int dataFormat, int decimal) {
    setCompareDataFormat("IFX v1.00a00", DEFAULT_COLOR,
                         dataFormat, decimal);
  }

  /**
   * The overlay's chart class is chosen from the main chart type (getChartType), not from the
   * overlay chart type. The main chart stays the active indicator of the price pane, so it keeps
   * the price group's range.
   */
  public void setCompareDataFormat(String dataSetKey, Color bodyColor,
                                   int dataFormat, int decimal) {
    // For a new key, a data set and chart study are created and the study leaves the price group.
    // For an existing key, the set is emptied, registered again under the same key, and its
    // existing study is added to the price pane once more and deselected.
    DataSet dataSet = getOverlayDataSet(dataSetKey);

    Study chartIndicator;
    if (dataSet == null) {
      dataSet = new DataSet(dataFormat, decimal);

      super.addOverlayDataSet(dataSet, dataSetKey);

      int chartType = super.getChartType();
      dataSet.setChartType(chartType);

      switch(chartType) {
        case LINE_CHART:
          chartIndicator = new ChartLineType(this, dataSet, null, null, true);
          setColorToChart(chartIndicator);
          break;

        case CANDLE_CHART:
          chartIndicator = new ChartCandleType(this, dataSet, null, null, true);
          setColorToChart(chartIndicator);
          break;
        default:
          chartIndicator = new ChartBarType(this, dataSet, null, null, true);
          setColorToChart(chartIndicator);
          break;
      }

      super.addIndicatorToPane(chartIndicator, PRICE_PANE);
      dataSet.setIndicator(chartIndicator);

      chartIndicator.setPriceGroup(false);
    } else {
      dataSet.removeAll();
      dataSet.setDataFormat(dataFormat);
      dataSet.setDecimals(decimal);
      addOverlayDataSet(dataSet, dataSetKey);
      chartIndicator = dataSet.getIndicator();
      super.addIndicatorToPane(chartIndicator, PRICE_PANE);
      chartIndicator.setSelected(false);
    }

    // The body color is applied in both branches, to the study that was just built or found.
    chartIndicator.setFgColor(bodyColor);
    super.setAllIndicatorsDecimal(decimal);

  }

  /**
   * The tick setups call this after setBasicDataSet, with TICK_INTERVAL cast to byte.
   */
  public void setTimeInterval(byte interval) {
      DataSet dataSet = getBasicDataSet();
      if (dataSet == null) {
        dataSet = new DataSet();
      }

      dataSet.setInterval(interval);
  }

  /**
   * Throws NullPointerException until a setChartDataFormat overload has created the basic set.
   */
  public int getTimeInterval() {
    DataSet dataSet = getBasicDataSet();
    if (dataSet == null) {
      throw new NullPointerException("Data Set not initialized yet.  Call setDataFormat(format, decimal) first!");
    }

    return dataSet.getInterval();
  }

  public java.awt.Font getDataFont(){
    return super.getDataFont();
  }

  public void setDataFont(java.awt.Font adjustFont){
    super.setDataFont(adjustFont);
  }

  public int getLegendFontSize() {
    return super.getLegendFontSize();
   }

  public void setLegendFontSize(int fontSize) {
      super.setLegendFontSize(fontSize);
  }

  public int getChartInfoStyle(){
    return super.getChartInfoStyle();
  }

  public void setChartInfoStyle(int infoStyle){
    super.setChartInfoStyle(infoStyle);
  }

  public void setLocale(int chartLanguage, Locale dataLocale) {
    super.setLocale(chartLanguage, dataLocale);
  }

  public Locale getLocale() {
    return super.getLocale();
  }

  public void setTimeZone(TimeZone zone1) {
    super.setTimeZone(zone1);
  }

  public TimeZone getTimeZone() {
    return super.getTimeZone();
  }

  public int getChartType() {
    return super.getChartType();
  }

  public void setChartType(int type) {
    super.setChartType(type);
  }

  /**
   * Reads the chart type of the overlay under the default key. The setter below takes no key and
   * leaves that choice to the superclass.
   */
  public int getOverlayChartType() {
    return super.getOverlayChartType("IFX v1.00a00");
  }

  public void setOverlayChartType(int type) {
    super.setOverlayChartType(type);
  }

  /**
   * "Compare" is the public name for the superclass overlay flag.
   */
  public boolean isCompare() {
    return super.isOverlay();
  }

  public  void setCompare(boolean isCompare) {
    super.setOverlay(isCompare);
  }

  /**
   * Limit minders apply only when the basic set's study is a ChartDynTickType or ChartFixedTick;
   * for any other chart study the call has no effect. This throws NullPointerException when no
   * basic set exists.
   */
  public void addLimitMinder(long price, Color indicatorColor) {
    Study indicator = getBasicDataSet().getIndicator();
    if ((indicator instanceof ChartDynTickType) | (indicator instanceof ChartFixedTick)) {
      indicator.addLimitMinder(price, indicatorColor);
    }
  }

  /**
   * Uses the same type test as addLimitMinder, so the call is ignored on other chart studies.
   */
  public void removeLimitMinder(long price) {
    Study indicator = getBasicDataSet().getIndicator();
    if ((indicator instanceof ChartDynTickType) | (indicator instanceof ChartFixedTick)) {
      indicator.removeLimitMinder(price);
    }
  }

  /**
   * Returns null when the chart study fails the tick type test, so callers must check for null
   * before reading the array.
   */
  public long[] getLimitMinders() {
    long[] returnResult = null;
    Study indicator = getBasicDataSet().getIndicator();
    if ((indicator instanceof ChartDynTickType) | (indicator instanceof ChartFixedTick)) {

      returnResult = indicator.getLimitMinders();
    }

    return returnResult;
  }

  public void toggleShowVolume() {
    super.toggleShowVolume();
  }

  public boolean getShowVolume() {
    return super.isShowVolume();
  }

  public void toggleShowHistogram() {
    super.toggleShowHistogram();
  }

  public boolean isShowHistogram() {
    return super.isShowHistogram();
  }

    /**
     * Fixed-tick volume and dynamic-tick volume each have their own toggle, separate from
     * toggleShowVolume.
     */
    public void toggleShowFixedTickVolume() {
    super.toggleShowFixedTickVolume();
  }

 public boolean isShowFixedTickVolume() {
   return super.isShowFixedTickVolume();
 }

   public void toggleShowDynamicTickVolume() {
     super.toggleShowDynamicTickVolume();
   }

  public boolean isShowDynamicTickVolume() {
    return super.isShowDynamicTickVolume();
  }

  public void enableCrossHair(boolean showCrossHair) {
    super.enableCrossHair(showCrossHair);
  }

  public boolean getEnableCrossHair() {
    return super.getEnableCrossHair();
  }

  public void toggleShowGrid() {
    super.toggleShowGrid();
  }

  public boolean getShowGridState() {
    return super.isShowGrid();
  }

  public void toggleShowVerticalGrid() {
    super.toggleShowVerticalGrid();
  }

  public boolean getShowVerticalGridState() {
    return super.isShowVerticalGrid();
  }

  public void toggleShowXAxis() {
    super.toggleShowXAxis();
  }

  public boolean getShowXAxis() {
    return super.isShowXAxis();
  }

  public void toggleShowYAxis() {
    super.toggleShowYAxis();
  }

  public boolean getShowYAxis() {
    return super.isShowYAxis();
  }

  public FXTAPane getPane(int index) {
    return super.getPane(index);
  }

  public void setStartDrawTrendLine(boolean drawTrendLine) {

  }

  /**
   * drawingTool takes one of the drawing tool codes such as TrendLine or ZoomIn, passed on
   * unchanged to setDrawingTool.
   */
  public void setCurrentTool(int drawingTool) {
    super.setDrawingTool(drawingTool);
  }

  /**
   * The capitalized ZoomOutChartAll and ZoomOutChart forward to the lower-case methods, which call
   * the superclass zoomOutAll and zoomOut.
   */
  public void ZoomOutChartAll() {
    zoomOutChartAll();

  }

  public void zoomOutChartAll() {
   super.zoomOutAll();
  }

  public void ZoomOutChart() {
    zoomOutChart();
  }

  public void zoomOutChart() {
    super.zoomOut();
  }

  public void zoomInKey() {
    super.zoomInKey();
  }

  public void zoomInKey(int startIndex) {
    super.zoomInKey (startIndex);
  }

  public void zoomOutKey() {
    super.zoomOutKey();
  }

  /**
   * Deletes the selected drawing tools first, then the selected indicator.
   */
  public void deleteObject() {
    super.deleteSelectedDrawingTools();
    super.deleteSelectedIndicator();
  }

  public void deleteSelectedDrawingTools() {
    super.deleteSelectedDrawingTools();
  }

  public void deleteSelectedIndicator() {
    super.deleteSelectedIndicator();
  }

  public void hideValueAtLabelY() {
    super.hideValueAtLabelY();
  }

  public void showValueAtLabelY(long price, Color color) {

    super.showValueAtLabelY(price, color);

  }

  public void hideTimeAtLabelX() {
   super.hideTimeAtLabelX();
  }

  public void showTimeAtLabelX(int index, long time, Color color) {


    super.showTimeAtLabelX(index, time, color);

  }

  /**
   * Overloads without a key pass null as dataSetKey, and those without hideLabelWhenRemove pass
   * false. The returned Object is the handle to pass to removeHorizontalLine.
   */
  public Object drawHorizontalLineAtValue(long price, Color lineColor, boolean showLabel, boolean hideLabelWhenRemove) {
    return super.drawHorizontalLineAtValue(null, price, lineColor, showLabel, hideLabelWhenRemove);
  }

  public Object drawHorizontalLineAtValue(String dataSetKey, long price, Color lineColor, boolean showLabel, boolean hideLabelWhenRemove) {
    return super.drawHorizontalLineAtValue(dataSetKey, price, lineColor, showLabel, hideLabelWhenRemove);
  }

  public Object drawHorizontalLineAtValue(long price, Color lineColor, boolean showLabel) {
    return  super.drawHorizontalLineAtValue(null, price, lineColor, showLabel, false);
  }

  public Object drawHorizontalLineAtValue(String dataSetKey, long price, Color lineColor, boolean showLabel) {
    return  super.drawHorizontalLineAtValue(dataSetKey, price, lineColor, showLabel, false);
  }

  public void removeHorizontalLine(Object hLine) {
    super.removeHorizontalLine(hLine);
  }

  public void removeAllHorizontalLines() {
    super.removeAllHorizontalLines();
  }

  /**
   * Lets a caller paint the chart onto a Graphics of its own. The two-argument form also passes
   * the area to paint into.
   */
  public void drawChart(Graphics graph) {
    super.paint(graph);
  }

  public void drawChart(Graphics graph, Dimension area) {
    super.paint(graph, area);
  }

}

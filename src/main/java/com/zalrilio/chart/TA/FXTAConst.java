/*
 * Defines the integer codes shared across the chart package for data formats, bar intervals, chart
 * styles, panes, drawing tools and indicator tools, plus AWT insets for pane margins and one
 * action string. DataSet uses the format, interval and chart-type codes as defaults and switches
 * on the interval codes. Codes in different groups reuse the same numbers, so a value only has
 * meaning together with the field or parameter that holds it.
 */
package com.zalrilio.chart.TA;

import java.awt.Insets;

public class FXTAConst {
	
/**
 * This -1 sentinel is separate from Undefine (0) among the drawing-tool ids.
 */
public static final int UNDEFINED = -1;
/**
 * Data format codes. DataSet defaults to HLCV, and 255 marks a user-defined layout.
 */
public static final int HLCV = 1;
public static final int OHLCV = 2;
public static final int OHLC = 3;
public static final int HLC = 4;
public static final int C = 5;
public static final int CV = 6;
public static final int OI = 7;
public static final int YIELD = 8;
public static final int USER_DEFINED =255;
  
/**
 * FOUR_HOUR_INTERVAL is 10, after MONTHLY, so numeric order is not duration order. DataSet's
 * switches therefore list each intraday code instead of comparing ranges.
 */
public static final int TICK_INTERVAL = 1;
public static final int ONE_MIN_INTERVAL = 2;
public static final int FIVE_MIN_INTERVAL = 3;
public static final int FIFTEEN_MIN_INTERVAL = 4;
public static final int THIRTY_MIN_INTERVAL = 5;
public static final int HOURLY_INTERVAL = 6;
public static final int DAILY_INTERVAL = 7;
public static final int WEEKLY_INTERVAL = 8;
public static final int MONTHLY_INTERVAL = 9;
public static final int FOUR_HOUR_INTERVAL = 10;

/**
 * The plain styles are 1 to 3 and the FIXED styles 4 to 6. DataSet starts every series at
 * BAR_CHART.
 */
public static final int BAR_CHART = 1;
public static final int LINE_CHART = 2;
 public static final int CANDLE_CHART = 3;
 
 public static final int FIXED_BAR_CHART = 4;
 public static final int FIXED_LINE_CHART = 5;
 public static final int FIXED_CANDLE_CHART = 6;

/**
 * Pane ids run 1 to 7, with STANDALONE_PANE at 255, the same number as USER_DEFINED.
 */
public static final int PRICE_PANE = 1;
public static final int TA1_PANE = 2;   
public static final int TA2_PANE = 3;
public static final int TA3_PANE = 4;
public static final int TA4_PANE = 5;
public static final int VOLUME_PANE = 6;
public static final int SPECIAL_PANE = 7;
public static final int STANDALONE_PANE = 255;


/**
 * AWT Insets take top, left, bottom, right, so the price pane gets 30 above and 10 below, and the
 * volume and standalone panes 10 above only.
 */
public static final Insets PRICE_INSETS = new Insets(30, 0, 10, 0);
public static final Insets VOLUME_INSETS = new Insets(10, 0, 0, 0);
public static final Insets STANDALONE_INSETS = new Insets(10, 0, 0, 0);

public static final int PERCENT = 100; 

 /**
  * Drawing-tool ids 0 to 16 are each distinct, but not in name order: Retracements is 16 after
  * TextMarker 15, while RetracementsEx is 5.
  */
 public static final int Undefine = 0; 		
 public static final int TrendLine = 1; 
 public static final int Oval      = 2; 
 public static final int ZoomIn    = 3; 		 
 public static final int GannAngles = 4; 	
 public static final int RetracementsEx = 5; 
 public static final int Retracements = 16; 
 public static final int Fans = 6;  
 public static final int Cycles = 7; 
 public static final int DGannAngles = 8; 
 public static final int Parallel = 9; 
 public static final int Selection = 10; 
 public static final int HandTool = 11; 
 public static final int HorizontalLine = 12; 
 public static final int ExtendedTrendLine = 13; 
 public static final int ExtendedParallel = 14; 
 public static final int TextMarker = 15; 
 
 
 /**
  * Indicator ids run 1 to 70 with no gaps and overlap the drawing-tool ids, so SMATool and
  * TrendLine are both 1.
  */
 public static final int SMATool   = 1; 
 public static final int EMATool   = 2; 
 public static final int WMATool   = 3; 
 public static final int RSITool    = 4; 	
 public static final int FKDTool    = 5; 
 public static final int SKDTool    = 6; 
 public static final int DMITool    = 7; 
 public static final int MACDTool   = 8; 
 public static final int PROCTool   = 9; 
 public static final int POSCTool   = 10; 
 public static final int MOMTool    = 11; 
 public static final int ENVTool    = 12; 		 
 public static final int WRTool     = 13; 
 public static final int MEMATool   = 14; 
 public static final int SARTool    = 15; 
 public static final int BOLTool    = 16; 
 public static final int VROCTool   = 17; 	
 public static final int VOSCTool   = 18; 
 public static final int WCTool     = 19; 
 public static final int WADTool    = 20; 
 public static final int VCTool     = 21; 
 public static final int SDTool     = 22; 

 public static final int ACDTool    = 23; 		 	
 public static final int ATRTool    = 24; 
 public static final int ALFTool    = 25; 
 public static final int CHOTool    = 26; 
 public static final int CCITool    = 27; 
 public static final int DPOTool    = 28; 

 public static final int MITool     = 29; 		 	
 public static final int EOMTool    = 30; 
 public static final int KRITool    = 31; 
 public static final int MFLTool    = 32;
 public static final int OBVTool    = 33; 
 public static final int RMITool    = 34; 

 public static final int BIASTool    = 35; 		 	
 public static final int CCTool      = 36; 
 public static final int PFTool      = 37; 
 public static final int SPREADTool  = 38;
 public static final int MLBTool     = 39;
 public static final int MSBTool     = 40; 
 public static final int MRTool      = 41; 
 public static final int MLBTMTool   = 42;
 public static final int MSBTMTool   = 43;
 public static final int FIHBTool    = 44;	
 public static final int FIHRTool    = 45;
 
 public static final int OITool      = 46; 		 	
 public static final int ADRTool     = 47; 
 public static final int ADLTool     = 48; 
 public static final int PSYTool     = 49;
 public static final int YieldTool   = 50;
 
 public static final int ALLIGATORTool = 51; 		 	
 public static final int KDTool        = 52; 
 public static final int ADXTool       = 53;       
 public static final int KCTool        = 54;
 public static final int PPTool        = 55;
 
 public static final int AOTool    = 56; 		 	
 public static final int FULLSTOTool = 57; 
 public static final int AMATool     = 58;       
 public static final int MAETool     = 59;
 public static final int SRSITool    = 60;
 
 public static final int FDITool      = 61; 		 	
 public static final int TSITool      = 62; 
 public static final int VRTool       = 63;       
 public static final int ZZTool       = 64;
 public static final int ADXRTool     = 65;
 
 public static final int FSKTool     = 66; 		 	
 public static final int DITool      = 67; 
 public static final int IKHTool     = 68;       
 public static final int CCIXTool    = 69;
 public static final int KURTOSISTool= 70;
   
 /**
  * This is the one String constant here, so compare it with equals rather than ==.
  */
 public static final String ACTION_COMPUTE  = "Forced compute";
}

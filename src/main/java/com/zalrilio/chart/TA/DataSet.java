/*
 * Holds one instrument's price series plus the settings that describe it: interval, data format,
 * decimals, chart type, symbol, names and an attached Study. Records live in a Vector ordered
 * newest first, because every add inserts at index 0. The addData and replace overloads build a
 * BasicDataItem from raw long values and add it or overwrite one. The interval set before the call
 * decides whether the timestamp goes in the date slot or the time slot. getDataRecord reads
 * records back by index, with 0 being the latest.
 */
package com.zalrilio.chart.TA;

import java.util.Vector;

public class DataSet { 
	
    /**
     * Each constructor overwrites interval and dataFormat, but no constructor sets chartType, so
     * it stays BAR_CHART until setChartType is called.
     */
    private int interval = FXTAConst.DAILY_INTERVAL;
    private int dataFormat = FXTAConst.HLCV;
    private int chartType = FXTAConst.BAR_CHART;    
    private int decimals;
    private String symbol;
    private String englishName;
    private String localName;
    /**
     * Newest first: index 0 is the latest record and higher indexes are older. After addDataSet
     * this is the caller's own Vector instance.
     */
    private Vector dataSet;
    private Study indicator;

public DataSet(int interval, int dataFormat, int decimals, String symbol, String englishName, String localName) {

    setInterval(interval);
    setDataFormat(dataFormat);    
    setDecimals(decimals);    
    setSymbol(symbol);
    setEnglishName(englishName);
    setLocalName(localName);    
    dataSet = new Vector();
}
public DataSet(int dataFormat, int decimals) {
	// Fixes the interval to daily and leaves the symbol and both names null.
	this(FXTAConst.DAILY_INTERVAL, dataFormat, decimals, null, null, null);
	}	

/** creates empty dataset 
 */
public DataSet() {
	// Uses the tick interval with dataFormat and decimals of 0, so the interval-driven addData
	// overloads put timestamps in the time slot.
	this(FXTAConst.TICK_INTERVAL, 0, 0, null, null, null);
	}	

public Study getIndicator() {
	return indicator;
	}
	
public void setIndicator(Study indicator) {
	this.indicator = indicator;
	}	

public int getChartType() {
	  return chartType;
	  }

public void setChartType(int chartType) {
	    this.chartType = chartType;
	    }

public int getInterval() {
	  return interval;
	  }

public void setInterval(int interval) {
     this.interval = interval;
     }

public int getDataFormat() {
    return dataFormat;
    }

public void setDataFormat(int dataFormat) {
  this.dataFormat = dataFormat;
  }

public int getDecimals() {	
	return decimals;
	}

public void setDecimals(int decimals) {
	this.decimals = decimals;
	}

public String getSymbol() {
	return symbol;
	}

public void setSymbol(String symbol) {
	this.symbol = symbol;
	}

public String getEnglishName() {
	return englishName;
	}

public void setEnglishName(String englishName) {
	this.englishName = englishName;
	}

public String getLocalName() {
	return localName;
	}

public void setLocalName(String localName) {
	this.localName = localName;
	}

public void addDataSet(Vector dataSet) {
	// Keeps the passed Vector by reference, so later edits on either side show in both. A null
	// argument makes later adds, replaces and removeAll throw NullPointerException.
	this.dataSet = dataSet;
	}

public Vector getDataSet() {
	  return dataSet;
	  }

public void addDataRecord(DataItem record) {
	  // Every existing record shifts up one index. For example, adding A then B leaves B at 0 and
	  // A at 1.
	  dataSet.insertElementAt(record, 0);
	  }

public DataItem getDataRecord(int i) {
	    DataItem t = null;
	   // An out-of-range index, including any index on an empty set, gives null instead of an
	   // exception.
	   if(i >= 0 && i < dataSet.size()) t = (DataItem)dataSet.elementAt(i);
	    return t;
	    }
public void replaceLast(DataItem record) {
	  // "Last" means the most recently added record, which sits at index 0. On an empty set this
	  // throws ArrayIndexOutOfBoundsException.
	  replace(record, 0);
	  }

public void replace(DataItem record, int location) {
	  // Unlike getDataRecord, there is no bounds check: location must lie in 0..size-1 or Vector
	  // throws.
	  dataSet.setElementAt(record, location);
	  }

public void insert(DataItem record, int location) {
	  // A location equal to size appends the record as the oldest entry.
	  dataSet.insertElementAt(record, location);
	  }

 public void removeAll() {
	 // Clears the records and the identity strings but keeps interval, format, decimals, chart
	 // type and indicator.
	 setSymbol(null);
	 setEnglishName(null);
	 setLocalName(null);
	 dataSet.removeAllElements();
	 }
	 
public void addData(long date, long open_value, long high_value, long low_value, 
                          long close_value, long volume_value) {	 
		
      DataItem t;
      // Tick through four-hour intervals put the timestamp in the time slot and leave date 0.
      // Daily and longer intervals put it in the date slot. Values are passed in the
      // constructor's order: open, high, low, close, volume.
      switch(getInterval()) {
       case FXTAConst.TICK_INTERVAL:
       case FXTAConst.ONE_MIN_INTERVAL:
       case FXTAConst.FIVE_MIN_INTERVAL:
       case FXTAConst.FIFTEEN_MIN_INTERVAL:
       case FXTAConst.THIRTY_MIN_INTERVAL:
       case FXTAConst.HOURLY_INTERVAL: 
       case FXTAConst.FOUR_HOUR_INTERVAL:    	       
                     t = new BasicDataItem(0, date, open_value, high_value, low_value, close_value, volume_value, 0, 0);
	           break;
       default:
    	         t = new BasicDataItem(date, 0, open_value, high_value, low_value, close_value, volume_value, 0, 0); 
               break;
       }             
	 addDataRecord(t);
	 }

public void addData(long date) {	 
	
     DataItem t;
     switch(getInterval()) {
      case FXTAConst.TICK_INTERVAL:
      case FXTAConst.ONE_MIN_INTERVAL:
      case FXTAConst.FIVE_MIN_INTERVAL:
      case FXTAConst.FIFTEEN_MIN_INTERVAL:
      case FXTAConst.THIRTY_MIN_INTERVAL:
      case FXTAConst.HOURLY_INTERVAL: 
      case FXTAConst.FOUR_HOUR_INTERVAL:    	       
                    t = new BasicDataItem(0, date, 0, 0, 0, 0, 0, 0, 0, true);
	           break;
      default:
   	         t = new BasicDataItem(date, 0, 0, 0, 0, 0, 0, 0, 0, true); 
              break;
      }             
	   addDataRecord(t);
	}
	
public void replaceLast(long date, long open_value, long high_value, long low_value, 
                          long close_value, long volume_value) {
	 replace(date, open_value, high_value, low_value, close_value, volume_value, 0);
	 }

public void replace(long date, long open_value, long high_value, long low_value, 
                          long close_value, long volume_value, int location) {
	 DataItem t;
	 switch(getInterval()) {
	     case FXTAConst.TICK_INTERVAL:
	     case FXTAConst.ONE_MIN_INTERVAL:
	     case FXTAConst.FIVE_MIN_INTERVAL:
	     case FXTAConst.FIFTEEN_MIN_INTERVAL:
	     case FXTAConst.THIRTY_MIN_INTERVAL:
	     case FXTAConst.HOURLY_INTERVAL:    	       
               case FXTAConst.FOUR_HOUR_INTERVAL:
                           t = new BasicDataItem(0, date, open_value, high_value, low_value, close_value, volume_value, 0, 0);
	   	           break;
	     default:
	   	         t = new BasicDataItem(date, 0, open_value, high_value, low_value, close_value, volume_value, 0, 0); 
	              break;
	     }           
	 dataSet.setElementAt(t, location);
	 }
 
public void replaceLast(long date) {
	 replace(date, 0);
	 }

public void replace(long date, int location) {
	 // Same slot choice as the placeholder addData, but it overwrites the record at location
	 // instead of inserting.
	 DataItem t;
	 switch(getInterval()) {
	     case FXTAConst.TICK_INTERVAL:
	     case FXTAConst.ONE_MIN_INTERVAL:
	     case FXTAConst.FIVE_MIN_INTERVAL:
	     case FXTAConst.FIFTEEN_MIN_INTERVAL:
	     case FXTAConst.THIRTY_MIN_INTERVAL:
	     case FXTAConst.HOURLY_INTERVAL:    	       
               case FXTAConst.FOUR_HOUR_INTERVAL:
                           t = new BasicDataItem(0, date, 0, 0, 0, 0, 0, 0, 0, true);
	   	           break;
	     default:
	   	         t = new BasicDataItem(date, 0, 0, 0, 0, 0, 0, 0, 0, true); 
	              break;
	     }           
    dataSet.setElementAt(t, location);	 
	 }

public void addData(long date, long time, long open_value, long high_value, 
                          long low_value, long close_value, long volume_value) {	 
	 addDataRecord(new BasicDataItem(date, time, open_value, high_value, low_value, close_value, volume_value, 0, 0));
	 }	
public void addData(long date, long time) {	 
	addDataRecord(new BasicDataItem(date, time, 0, 0, 0, 0, 0, 0, 0, true));
 }
 public void addSpecialData(long x, long y, long second_value) {
       // Adds a CustomRecord instead of a BasicDataItem. It takes index 0 and shifts older records
       // just like the other adds.
       addDataRecord(new CustomRecord(x, y, second_value));
       }
}

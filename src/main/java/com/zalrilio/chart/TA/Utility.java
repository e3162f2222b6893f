/*
 * Static helpers for the chart's technical analysis. They cover number and time formatting under a
 * shared, settable locale, mapping between screen coordinates and tick indexes or values, moving
 * averages over Vectors of Long values, regrouping time-ordered price items into hourly or minute
 * bars, and an in-place sort for long arrays. The static utillocale is read by double2String and
 * long2MarketString on every call, so setLocale changes all later output. EMA, MEMA and the bar
 * conversions walk from the highest index, which holds the earliest item, down to index 0.
 * convertDataSet picks a bar conversion by interval.
 */
package com.zalrilio.chart.TA;

import java.awt.Rectangle;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.Vector;

/**
 * This class is used for technical analysis
 */
public class Utility {
    /**
     * Static, so one value serves all callers; double2String and long2MarketString read it on each
     * call to pick the decimal separator.
     */
    public static Locale utillocale =Locale.ENGLISH;
    public static void setLocale(Locale locale) {
        utillocale=locale;
    }
    public static Locale getLocale() {
        return utillocale;
    }
    /**
     * Treats d as a value scaled by 10^decimals and prints exactly that many fraction digits:
     * d=12345 with decimals=2 becomes 123.45 under the pattern "0.00", giving "123.45" in an
     * English locale. With decimals 0 the value is only rounded, so 2.5 gives "3".
     */
    public final static String double2String(double d, int decimals) {
        if (decimals == 0) {
            return String.valueOf(Math.round(d));
        } else {
            d = d / Math.pow(10, decimals);
            String format = "0.";
            StringBuffer buffer = new StringBuffer(decimals);
            for (int x = 0; x < decimals; x++) {
                buffer.append("0");
            }
            format = format.concat(buffer.toString());
            DecimalFormat numberformat = new DecimalFormat(format);
            // The locale's symbols choose the decimal separator, so a German locale would print
            // "123,45".
            numberformat.setDecimalFormatSymbols(new DecimalFormatSymbols(getLocale()));
            return numberformat.format(d);
        }

    }

    /**
     * For non-zero decimals it uses the same scaling as double2String, so n=150 with decimals=2
     * gives "1.50"; with decimals 0 the raw long is printed.
     */
    public final static String long2String(long n, int decimals) {
        if (decimals == 0) {
            return Long.toString(n);
        } else {
            return double2String(n, decimals);
        }
    }

    /**
     * Pads to at least two digits: 7 gives "07" and 123 stays "123".
     */
    public final static String long2TimeString(long n) {
        NumberFormat formatter = new DecimalFormat("00");
        return formatter.format(n);
    }

	/**
	 * Abbreviates magnitudes for axis labels. Beyond one million in either sign it divides by a
	 * million and appends M; beyond one thousand it divides by a thousand and appends K, both with
	 * two decimals; anything else gets no decimals. The bounds are strict, so 2500000 gives
	 * "2.50M", exactly 1000000 gives "1000.00K" and exactly 1000 gives "1000".
	 */
	public final static String long2MarketString(long n) {
		String unit="";
		double d;
		String format;
		d=n;
		if (n>1000000 |n<-1000000) {
			d/=1000000;
			format="0.00";
			unit="M";
		}
		else
		if (n>1000 |n<-1000){
			d/=1000;
			format="0.00";
			unit="K";
		}
		else
			format="0";

		DecimalFormat formatter = new DecimalFormat(format);
		formatter.setDecimalFormatSymbols(new DecimalFormatSymbols(getLocale()));
		return (formatter.format(d)+unit);
	}

    //-----------------------------------------------------
    // time value related codes
    public final static String getTimeString(int hour, int minute) {
        String str;
        // Each field is zero-padded to two digits, so (9, 5) gives "09:05"; the longer overloads
        // build on this result.
        NumberFormat formatter = new DecimalFormat("00");
        str = formatter.format(hour) + ":";
        str += formatter.format(minute);
        return str;
    }

    public final static String getTimeString(int hour, int minute, int second) {
        String str = getTimeString(hour, minute);
        NumberFormat formatter = new DecimalFormat("00");
        str += ":" + formatter.format(second);
        return str;
    }

    public final static String getTimeString(int hour, int minute, int second, int millisecond) {
        String str = getTimeString(hour, minute, second);
        // Milliseconds are padded to three digits, so (9, 5, 7, 42) gives "09:05:07.042".
        NumberFormat formatter = new DecimalFormat("000");
        str += ("." + formatter.format(millisecond));
        return str;
    }

    /**
     * Reads a packed time with the hour in bits 16 to 31, the minute in bits 8 to 15 and the
     * second in bits 0 to 7: 0x000E1E05 gives hour 14, minute 30, second 5. Each byte is cast to a
     * signed byte, so a byte of 0x80 or more reads as negative.
     */
    public final static int getHour(long time) {
        byte high;
        byte low;
        high = (byte) ((time >> 24) & 0xFF);
        low = (byte) ((time >> 16) & 0xFF);
        return (high << 8) + low;
    }

    public final static int getMinute(long time) {
        byte result = (byte) ((time >> 8) & 0xFF);
        return result;
    }

    public final static int getSecond(long time) {
        byte result = (byte) (time & 0xFF);
        return result;
    }

    /**
     * For 0x000E1E05 this is 14*3600 + 30*60 + 5 = 52205.
     */
    public final static int getTimeInSeconds(long time) {
        return getHour(time) * 60 * 60 + getMinute(time) * 60 + getSecond(time);
    }


    //-----------------------------------------------------
    // value-point mapping related codes
    /**
     * Map an X-coord to its corresponding tick index
     */
    public static int mapTickPointToXValue(int x, Rectangle chartRect, int start, int end) {
        // The formula puts index end at the right edge and start+1 at the left edge, with indexes
        // rising leftward. With x=0, width=100, start=9 and end=0 a tick is 10 pixels wide, and
        // x=55 gives round(4.5 + 0) = 5.
        double tickWidth = (double) chartRect.width / (double) (start - end + 1);
        int calculatedX = chartRect.x + chartRect.width;
        return (int) Math.round((calculatedX - x) / tickWidth + end);
    }

    /**
     * A linear pixel-to-value map that spreads end-start+1 values across the width, rising left to
     * right, with x counted from 1 at the left edge. For start=1000, end=1099 and width 100 there
     * is one value per pixel, so chartRect.x + 9 maps to 1010.
     */
    public static long mapTickPointToXValue(int x, Rectangle chartRect, long start, long end) {
        double tickWidth = (double) (end - start + 1) / (double) chartRect.width;
        return Math.round(tickWidth * (x - chartRect.x + 1) + start);
    }

    /**
     * Map an X-coord to its corresponding (fractional) index value
     */
    public static double mapPointToXValue(int x, Rectangle chartRect, int start, int end) {
        // Counts ticks leftward from the right edge, adds start, then subtracts half a tick so a
        // pixel at a tick's centre yields a whole index. With x=0, width=100, start=0 and end=9 a
        // tick is 10 pixels, so x=95 gives 0.5 + 0 - 0.5 = 0. Here start, not end, is the index at
        // the right edge.
        double tickWidth = (double) chartRect.width / (double) (end - start + 1);
        int calculatedX = chartRect.x + chartRect.width;
        double index = (calculatedX - x) / tickWidth + start;
        return index - 0.5;
    }

    public static double mapPointToYValue(int y, Rectangle chartRect, long high, long low) {
        double range = high - low;
        // The top edge maps to high, and each pixel downward subtracts (high - low) / height. So
        // high=200, low=100 and height=50 put chartRect.y + 25 at 150; range is a double, so
        // fractions are kept.
        return high - range / (chartRect.height) * (y - chartRect.y);
    }

    /**
     * Map an X value to its corresponding X-coord
     */
    public static int mapXValue(double x, Rectangle chartRect, int start, int end) {
        // Index start takes the slot nearest the right edge, each higher index one tick further
        // left, and the slot's left boundary is returned. With chartRect.x=0, width=100, start=0,
        // end=9 and x=0 this gives 100 - 10*1 = 90.
        double tickWidth = (double) chartRect.width / (double) (end - start + 1);
        int calculatedX = chartRect.x + chartRect.width;
        return (int) Math.round(calculatedX - tickWidth * (x + 1 - start));
    }

    //-----------------------------------------------------
    // dataitem related codes
    /**
     * Compute Simple Moving Average
     */
    public final static Vector computeSMA(Vector inputSet, int period) {
        return computeSMA(inputSet, period, false);
    }

    /**
     * Emits one entry per full window, so the output has size - period + 1 items, or none when the
     * input is shorter than period. Entry i averages inputs i to i+period-1. A window containing a
     * null yields null, and every non-null element must be a Long. Results are rounded to Long
     * unless overrideFloating is set: [1, 2, 4] with period 2 gives [2, 3].
     */
    public final static Vector computeSMA(Vector inputSet, int period, boolean overrideFloating) {
        Vector returnvector = new Vector();
        for (int index = 0; index < inputSet.size() - period + 1; index++) {
            boolean validFlag = true;
            double sum = 0;
            for (int x = 0; x < period; x++) {
                if (inputSet.elementAt(index + x) == null) {
                    validFlag = false;
                    break;
                }
                sum += ((Long) inputSet.elementAt(index + x)).doubleValue(); // cast to double value
            }
            if (!validFlag) {
                returnvector.addElement(null);
            } else {
                double avg = sum / period;
                if (overrideFloating == true) {
                    returnvector.addElement(new Double(avg));
                } else {
                    returnvector.addElement(new Long(Math.round(avg)));
                }
            }
        }
        return returnvector;
    }

    /**
     * Compute Exponential Moving Average
     */
    public final static Vector computeEMA(Vector inputSet, int period) {
        return computeEMA(inputSet, period, false);
    }

    /**
     * The output keeps the input's size and positions, with nulls left null; elements may be Long
     * or Double. The highest index seeds the average, and each value toward index 0 becomes
     * value*factor + previous*(1-factor), with factor 2/(period+1). Period 3 gives factor 0.5, so
     * [10, 20, 30] yields 30, then 25, then 17.5, stored as [18, 25, 30] when rounded.
     */
    public final static Vector computeEMA(Vector inputSet, int period, boolean floatingValue) {
        Vector returnvector = new Vector();
        // setSize of vector
        returnvector.setSize(inputSet.size());
        // The first non-null value (from the end of the input) is taken
        // as the initial EMA; later values are smoothed against the previous EMA.
        boolean isFirstEma = true;
        double factor = 2.0 / (period + 1);
        double previousEma = -1;
        Object obj;
        // begin calculation
        for (int index = inputSet.size() - 1; index >= 0; index--) {
            // A null is skipped without resetting, so smoothing carries across gaps.
            if ((obj = inputSet.elementAt(index)) != null) {
                double closeValue;
                //force Conversion
                if (obj instanceof Double) {
                    closeValue = ((Double) obj).doubleValue();
                } else {
                    closeValue = ((Long) obj).doubleValue();
                }
                if (isFirstEma) {
                    isFirstEma = false;
                } else {
                    closeValue = (closeValue * factor) + previousEma * (1 - factor);
                }
                if (floatingValue == true) {
                    returnvector.setElementAt(new Double(closeValue), index);
                } else {
                    returnvector.setElementAt(new Long(Math.round(closeValue)), index);
                }
                // previousEma holds the unrounded value, so rounding for output does not compound
                // from step to step.
                previousEma = closeValue;
            }
        }
        return returnvector;
    }

    /**
     * A modified EMA with factor 1/period over indexes size-period-1 down to 0. The last period
     * inputs get no output, and the result has size - period items aligned with input index.
     * Inputs must be Long, and a null adds a null without resetting the average. Period 2 on [4,
     * 6, 8, 10] seeds with 6 at index 1; index 0 then gives 4*0.5 + 6*0.5 = 5, so the result is
     * [5, 6].
     */
    public final static Vector computeMEMA(Vector inputSet, int period) {
        Vector returndataset = new Vector();
        double factor = 1.0 / period;
        double previousEma = 0;

        // Only its emptiness is used: it is empty when the input has fewer than period items, and
        // then an empty result is returned.
        Vector previousMA = computeSMA(inputSet, period);
        if (previousMA == null) {
            return returndataset;
        }
        if (previousMA.isEmpty()) {
            return returndataset;
        }
        boolean isFirstEma = true;
        // begin calculation
        for (int index = inputSet.size() - period - 1; index >= 0; index--) {
            if (inputSet.elementAt(index) == null) {
                returndataset.insertElementAt(null, 0);
            } else {
                double closeValue = ((Long) inputSet.elementAt(index)).longValue();
                // the first value is taken as the initial EMA
                if (isFirstEma) {
                    isFirstEma = false;
                } else {
                    closeValue = (closeValue * factor) + previousEma * (1 - factor);
                }
                // Inserting at position 0 while walking downward leaves the result in input order.
                returndataset.insertElementAt(new Long(Math.round(closeValue)), 0);
                previousEma = closeValue;

            }
        }
        return returndataset;
    }

    public final static DataSet convertDataSet(DataSet dataSet, int targetInterval) {
        // The new set copies format, decimals, symbol and both names from the source and records
        // targetInterval as its interval.
        DataSet resultDataSet = new DataSet(targetInterval, dataSet.getDataFormat(), dataSet.getDecimals(), dataSet.getSymbol(), dataSet.getEnglishName(), dataSet.getLocalName());
        Vector inputDataSet = dataSet.getDataSet();
        // Any other interval groups nothing.
        switch (targetInterval) {
            case FXTAConst.HOURLY_INTERVAL:
                resultDataSet.addDataSet(convert2Hourly(inputDataSet));
                break;
            case FXTAConst.THIRTY_MIN_INTERVAL:
                resultDataSet.addDataSet(convert2ThirtyMin(inputDataSet));
                break;
            case FXTAConst.FIFTEEN_MIN_INTERVAL:
                resultDataSet.addDataSet(convert2FifteenMin(inputDataSet));
                break;
            case FXTAConst.FIVE_MIN_INTERVAL:
                resultDataSet.addDataSet(convert2FiveMin(inputDataSet));
                break;
            case FXTAConst.ONE_MIN_INTERVAL:
                resultDataSet.addDataSet(convert2OneMin(inputDataSet));
                break;
            default:
                break;
        }
        return resultDataSet;
    }

    /**
     * Walks from the highest index (earliest) to 0 and merges each run of consecutive items with
     * the same m_hour into one bar built only from closes. Open is the run's first close and close
     * its last; high and low are the extremes and volume is the sum. Closes 5 and 7 at hour 10
     * (volumes 1 and 2) followed by 6 at hour 11 (volume 3) give a 10h bar O5 H7 L5 C7 V3 and an
     * 11h bar of 6 with V3.
     */
    public final static Vector convert2Hourly(Vector inputSet) {
        Vector returnSet = new Vector();
        if (inputSet.isEmpty()) {
            return returnSet;
        }
        // the last item is the earliest one
        long currHour;
        long currDate;
        long currTime;
        long currHigh;
        long currLow;
        long currOpen;
        long currClose;
        long currVolume;

        boolean nextFlag;

        int index = inputSet.size() - 1;
        BasicDataItem currItem = (BasicDataItem) inputSet.elementAt(index);
        while (index >= 0) {
            BasicDataItem firstItem = currItem;
            currHour = currItem.m_hour;
            currDate = currItem.m_date;
            currTime = currItem.m_time;
            currHigh = currItem.m_close;
            currLow = currItem.m_close;
            currOpen = currItem.m_close;
            currClose = currItem.m_close;
            currVolume = currItem.m_volume;

            // After the last item, index becomes -1 while currItem stays on that item, so the
            // comparison below still reads a valid item and the index test ends the run.
            if (--index >= 0) {
                currItem = (BasicDataItem) inputSet.elementAt(index);
            }
            nextFlag = (currHour == currItem.m_hour);
            // When this loop stops on a new hour, currItem already holds that item and index
            // points at it, so the outer loop starts the next bar from it.
            while (nextFlag & (index >= 0)) {
                currHigh = Math.max(currHigh, currItem.m_close);
                currLow = Math.min(currLow, currItem.m_close);
                currClose = currItem.m_close;
                currVolume += currItem.m_volume;
                if (--index >= 0) {
                    currItem = (BasicDataItem) inputSet.elementAt(index);
                    nextFlag = (currHour == currItem.m_hour);
                }

            }
            // Date, time and calendar fields come from the run's first item, and minutes and
            // seconds are zeroed.
            DataItem newItem = new BasicDataItem(currDate, currTime, currOpen, currHigh, currLow, currClose, currVolume, 0, 0);
            newItem.m_year = firstItem.m_year;
            newItem.m_serveryear = firstItem.m_serveryear;
            newItem.m_month = firstItem.m_month;
            newItem.m_servermonth = firstItem.m_servermonth;
            newItem.m_day = firstItem.m_day;
            newItem.m_serverday = firstItem.m_serverday;
            newItem.m_hour = currHour;
            newItem.m_minutes = 0;
            newItem.m_second = 0;
            // Inserting at 0 keeps the output earliest-last, like the input.
            returnSet.insertElementAt(newItem, 0);
        }
        return returnSet;
    }

    /**
     * Uses the same run merging as convert2Hourly, but a run is consecutive items with equal
     * m_minutes, and the bar takes its hour from the run's first item.
     */
    public final static Vector convert2OneMin(Vector inputSet) {
        Vector returnSet = new Vector();
        if (inputSet.isEmpty()) {
            return returnSet;
        }
        // the last item is the earliest one
        long currDate;
        long currMins;
        long currTime;
        long currHigh;
        long currLow;
        long currOpen;
        long currClose;
        long currVolume;

        boolean nextFlag;

        int index = inputSet.size() - 1;
        BasicDataItem currItem = (BasicDataItem) inputSet.elementAt(index);
        while (index >= 0) {
            BasicDataItem firstItem = currItem;
            currDate = currItem.m_date;
            currMins = currItem.m_minutes;
            currTime = currItem.m_time;
            currHigh = currItem.m_close;
            currLow = currItem.m_close;
            currOpen = currItem.m_close;
            currClose = currItem.m_close;
            currVolume = currItem.m_volume;

            if (--index >= 0) {
                currItem = (BasicDataItem) inputSet.elementAt(index);
            }
            nextFlag = (currMins == currItem.m_minutes);
            while (nextFlag & (index >= 0)) {
                currHigh = Math.max(currHigh, currItem.m_close);
                currLow = Math.min(currLow, currItem.m_close);
                currClose = currItem.m_close;
                currVolume += currItem.m_volume;
                if (--index >= 0) {
                    currItem = (BasicDataItem) inputSet.elementAt(index);
                    nextFlag = (currMins == currItem.m_minutes);
                }

            }
            DataItem newItem = new BasicDataItem(currDate, currTime, currOpen, currHigh, currLow, currClose, currVolume, 0, 0);
            newItem.m_year = firstItem.m_year;
            newItem.m_serveryear = firstItem.m_serveryear;
            newItem.m_month = firstItem.m_month;
            newItem.m_servermonth = firstItem.m_servermonth;
            newItem.m_day = firstItem.m_day;
            newItem.m_serverday = firstItem.m_serverday;
            newItem.m_hour = firstItem.m_hour;
            newItem.m_minutes = currMins;
            newItem.m_second = 0;
            returnSet.insertElementAt(newItem, 0);
        }

        return returnSet;
    }

    public final static Vector convert2FiveMin(Vector inputSet) {
        return convert2Mins(inputSet, 5);
    }

    public final static Vector convert2FifteenMin(Vector inputSet) {
        return convert2Mins(inputSet, 15);
    }

    public final static Vector convert2ThirtyMin(Vector inputSet) {
        return convert2Mins(inputSet, 30);
    }

    /**
     *
     * @param inputSet : dataItem type should be 1 minute
     * @param intervalMins : length of each output interval in minutes
     * @return : items grouped into intervals of intervalMins
     */
    public final static Vector convert2Mins(Vector inputSet, int intervalMins) {
        // Windows are anchored at each run's first item, not at clock multiples. With intervalMins
        // 5 and a first item at 10:02, items through 10:06 join it and the bar is labelled 10:02.
        // An item whose hour*60+minute is below the anchor, such as one after midnight following
        // 23:58, starts a new bar.
        Vector returnSet = new Vector();
        if (inputSet.isEmpty()) {
            return returnSet;
        }
        // the last item is the earliest one
        long currTime;
        long currDate;
        long currTimeStamp;
        long firstTimeStamp;
        long currHigh;
        long currLow;
        long currOpen;
        long currClose;
        long currVolume;

        boolean nextFlag;

        int index = inputSet.size() - 1;
        BasicDataItem currItem = (BasicDataItem) inputSet.elementAt(index);
        while (index >= 0) {
            BasicDataItem firstItem = currItem;
            firstTimeStamp = currTimeStamp = (currItem.m_hour * 60 + currItem.m_minutes);
            currDate = currItem.m_date;
            currTime = currItem.m_time;
            currHigh = currItem.m_close;
            currLow = currItem.m_close;
            currOpen = currItem.m_close;
            currClose = currItem.m_close;
            currVolume = currItem.m_volume;

            if (--index >= 0) {
                currItem = (BasicDataItem) inputSet.elementAt(index);
            }
            currTimeStamp = (currItem.m_hour * 60 + currItem.m_minutes);
            // Both bounds are inclusive, so a window covers exactly intervalMins minute values:
            // anchor 62 with 5 takes 62 to 66.
            nextFlag = ((firstTimeStamp <= currTimeStamp) & (currTimeStamp <= firstTimeStamp + intervalMins - 1));
            nextFlag &= (index >= 0);
            while (nextFlag) {
                currHigh = Math.max(currHigh, currItem.m_close);
                currLow = Math.min(currLow, currItem.m_close);
                currClose = currItem.m_close;
                currVolume += currItem.m_volume;
                if (--index >= 0) {
                    currItem = (BasicDataItem) inputSet.elementAt(index);
                }
                currTimeStamp = (currItem.m_hour * 60 + currItem.m_minutes);
                nextFlag = ((firstTimeStamp <= currTimeStamp) & (currTimeStamp <= firstTimeStamp + intervalMins - 1));
                // Once the input is used up, currItem is not advanced, so without this test the
                // last item would keep matching and be added again.
                nextFlag &= (index >= 0);
            }

            DataItem newItem = new BasicDataItem(currDate, currTime, currOpen, currHigh, currLow, currClose, currVolume, 0, 0);
            newItem.m_year = firstItem.m_year;
            newItem.m_serveryear = firstItem.m_serveryear;

            newItem.m_month = firstItem.m_month;
            newItem.m_servermonth = firstItem.m_servermonth;

            newItem.m_day = firstItem.m_day;
            newItem.m_serverday = firstItem.m_serverday;

            newItem.m_hour = firstItem.m_hour;
            // Only the minute part of the anchor is stored; the hour is copied from the same first
            // item.
            newItem.m_minutes = firstTimeStamp % 60;
            newItem.m_second = 0;
            returnSet.insertElementAt(newItem, 0);
        }
        return returnSet;
    }

    /**
     * Sorts a[off] through a[off+n-1] ascending in place with a three-way quicksort; runs of keys
     * equal to the pivot are grouped and left out of recursion.
     */
    public static void sort(long a[], int off, int n) {
        /*
         * Tuning parameters.
         * insertionCutoff - The length of the sequence below which an insertion sort will be used.
         * medianOfNineCutoff - If the length is above this value, estimate the median of
         * nine equally-spaced elements; otherwise, estimate the median of three.
        */
        int insertionCutoff = 7;
        int medianOfNineCutoff = 40;

        // Fewer than seven elements use insertion sort; n of zero or less sorts nothing.
        if (n < insertionCutoff) {
            for (int i = off; i < n + off; i++) {
                for (int j = i; j > off && a[j - 1] > a[j]; j--) {
                    swap(a, j, j - 1);
                }
            }
            return;
        }

        // Choose a partition element, v
        int m = off + (n >> 1); // Small arrays, middle element
        // Exactly seven elements keep the middle element as pivot. Larger ranges take a median of
        // three, and above forty each of the three candidates is itself a median of three spaced
        // n/8 apart.
        if (n > insertionCutoff) {
            int l = off;
            int k = off + n - 1;
            if (n > medianOfNineCutoff) { // Big arrays, pseudomedian of 9
                int s = n / 8;
                l = medianIndex(a, l, l + s, l + 2 * s);
                m = medianIndex(a, m - s, m, m + s);
                k = medianIndex(a, k - 2 * s, k - s, k);
            }
            m = medianIndex(a, l, m, k); // Mid-size, med of 3
        }
        long v = a[m];

        // Establish Invariant: v* (<v)* (>v)* v*
        int a_off = off;
        int b = a_off;
        int c = off + n - 1;
        int d = c;
        while (true) {
            // The left scan swaps values equal to v to the front at a_off, and the right scan
            // swaps them to the back at d. A greater value stopped on the left and a smaller one
            // stopped on the right are exchanged below.
            while (b <= c && a[b] <= v) {
                if (a[b] == v) {
                    swap(a, a_off++, b);
                }
                b++;
            }
            while (c >= b && a[c] >= v) {
                if (a[c] == v) {
                    swap(a, c, d--);
                }
                c--;
            }
            if (b > c) {
                break;
            }
            swap(a, b++, c--);
        }

        // Swap partition elements back to middle
        int s, n_off = off + n;
        // Brings the left equals block to the middle by swapping it with the tail of the less-than
        // block, using the shorter length: 2 equals and 5 smaller values need only 2 swaps.
        s = Math.min(a_off - off, b - a_off);
        swapRange(a, off, b - s, s);
        // Does the same for the right equals block, exchanging it with the head of the
        // greater-than block.
        s = Math.min(d - c, n_off - d - 1);
        swapRange(a, b, n_off - s, s);

        // Recursively sort non-partition-elements
        if ((s = b - a_off) > 1) {
            sort(a, off, s);
        }
        if ((s = d - c) > 1) {
            sort(a, n_off - s, s);
        }
    }

    /**
     * Swaps x[a] with x[b].
     */
    private static void swap(long x[], int a, int b) {
        long t = x[a];
        x[a] = x[b];
        x[b] = t;
    }

    /**
     * Swaps x[a .. (a+n-1)] with x[b .. (b+n-1)].
     */
    private static void swapRange(long x[], int a, int b, int n) {
        for (int i = 0; i < n; i++, a++, b++) {
            swap(x, a, b);
        }
    }

    /**
     * Returns the index of the median of the three indexed longs.
     */
    private static int medianIndex(long x[], int a, int b, int c) {
        // On ties it returns one of the equal indexes, which holds the median value either way.
        return (x[a] < x[b] ?
                (x[b] < x[c] ? b : x[a] < x[c] ? c : a) :
                (x[b] > x[c] ? b : x[a] > x[c] ? c : a));
    }
}

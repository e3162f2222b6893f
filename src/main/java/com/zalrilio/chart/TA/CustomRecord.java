/*
 * Adds one long value to the calendar fields DataItem derives from date or time.
 */
package com.zalrilio.chart.TA;

public class CustomRecord extends DataItem
{
public long m_value;

public CustomRecord(long date, long time, long value) {
	super (date,time);
	m_value = value;
}//end CustomRecord

}//end CustomRecord

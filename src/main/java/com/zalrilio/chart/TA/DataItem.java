/*
 * Converts a millisecond timestamp into calendar fields at construction: year through millisecond
 * in FXTAGraphics.m_timeZone, and year, month and day in FXTAGraphics.m_serverTimeZone. Both zones
 * are read only here, so changing them later does not alter items already built.
 */
package com.zalrilio.chart.TA;

import java.util.Calendar;

public class DataItem {
	public long m_year, m_month, m_day; 
	public long m_serveryear, m_servermonth, m_serverday; 
	public long m_hour, m_minutes, m_second, m_milisecond;
	public long m_date, m_time;
	
	
	public DataItem(long date, long time) {
		m_date = date;
		m_time = time;
		m_year = 0;
		m_month = 0;
		m_day = 0;
		m_serveryear = 0;
		m_servermonth = 0;
		m_serverday = 0;
		m_hour = 0;
		m_minutes = 0;
		m_second = 0;
		m_milisecond = 0;
		long millis;
		// date takes priority and time is used only when date is 0; either is read as milliseconds
		// since the epoch.
		if (m_date!=0)
		    millis = m_date; else millis = m_time;
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeZone(FXTAGraphics.m_timeZone);
		calendar.setTimeInMillis( millis);
		m_year = calendar.get(Calendar.YEAR );
		// Calendar months are zero-based, so adding 1 stores January as 1.
		m_month = calendar.get(Calendar.MONTH)+1;
		m_day = calendar.get(Calendar.DAY_OF_MONTH );
		m_hour = calendar.get(Calendar.HOUR_OF_DAY);
		m_minutes = calendar.get(Calendar.MINUTE);
		m_second = calendar.get(Calendar.SECOND);
		m_milisecond = calendar.get(Calendar.MILLISECOND);
		
		Calendar calendar_server = Calendar.getInstance();
		calendar_server.setTimeZone(FXTAGraphics.m_serverTimeZone);
		calendar_server.setTimeInMillis(millis);
		m_serveryear 	= calendar_server.get(Calendar.YEAR );
		m_servermonth 	= calendar_server.get(Calendar.MONTH)+1;
		m_serverday 	= calendar_server.get(Calendar.DAY_OF_MONTH );
	}//end DataItem

}//end class

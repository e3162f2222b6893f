package com.zalrilio.chart.TA;

/**
 * One price bar held as long values. ChartBarType.compute() copies each item and multiplies open,
 * high, low, close, open interest and yield by getTAEP(); volume is copied unscaled.
 */
public class BasicDataItem extends DataItem
{
    // OHLC values
    public long m_open=0;
    public long m_high=0;
    public long m_low=0;
    public long m_close=0;
    
    public long m_volume=0;
    public long m_openInterest=0; 
    public long m_yield=0;
    
    // To indicate that the item is a special non-date item
    // such as used for the news items on the horizontal axis
    public boolean m_timeonly=false;      

    // Constructor that sets all price and volume values
    public BasicDataItem(long date, long time, long open, long high, long low, 
                                             long close, long volume, long openInterest, long yield)
    {
        super(date, time);

        m_open=open;
        m_high=high;
        m_low=low;
        m_close=close; 

        m_volume=volume;
        m_openInterest=openInterest;
        m_yield=yield;
    }  
    
    // timeonly variant constructor
    public BasicDataItem(long date, long time, long open, long high, long low, 
            long close, long volume, long openInterest, long yield, boolean timeonly)
    {
        super(date, time);

        m_open=open;
        m_high=high;
        m_low=low;
        m_close=close; 

        m_volume=volume;
        m_openInterest=openInterest;
        m_yield=yield;
        
        m_timeonly=timeonly;        
    }
}

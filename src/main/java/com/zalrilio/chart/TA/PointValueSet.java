package com.zalrilio.chart.TA;

/**
 * Plain holder with public fields and no behaviour; m_index defaults to -1.
 */
public class PointValueSet {
    // the point value at index

    public int m_paneNumber = 0;
    public long m_index = -1;

    public int m_decimal = 0;
    public double m_value = 0;
}

package com.zalrilio.chart.TA;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Vector;

/**
 * Adaptive moving average drawn on the price scale. It is computed only for data formats 1 to 4.
 */
public class StudyAMA extends ChartLineType {
	private Color amaColor;
	public StudyAMA(StudyInterFace graphicsContext, DataSet dataSet, Vector params, Vector factors) {
		super(graphicsContext, dataSet, params, factors);
		this.setPriceGroup(true);
		this.setDisplayName("AMA ");
		m_resultSet = new Vector();
	}
	
    public void setAMAColor(Color c) {
    	amaColor = c;
    }
    public Color getAMAColor() {
    	return amaColor;
    }

	public synchronized String getValue(int offset) {
		String value = "";
		Vector resultSet = getResultSet();
		if (resultSet == null)
			return value;
		if (resultSet.isEmpty())
			return value;
		
		if (offset >= 0 && offset < resultSet.size()) {
			if (resultSet.elementAt(offset) == null)
				return value;
			long longValue = ((Long) getResultSet().elementAt(offset)).longValue();
			value = Utility.long2String((long) longValue, getDecimals());
		}
		return value;
	}


	public void drawChart(Graphics g) {
		this.drawLineChart(g, getResultSet(), this.getAMAColor());
	}

    /**
     * Clamps the view's end index to the last index of v. An empty v gives -1, so the drawing loop
     * never runs.
     */
    protected int getRealEndIndex(Vector v) {
        int end =this.getGraphicsContext().getEndIndex();
        int max = v.size() - 1;
        if (end > max)
            end = max;
        return end;
    }
    
    public void drawLineChart(
            Graphics g,
            Vector data_set,
            Color c) {
            if (data_set == null) {
                return;
            }
            if (data_set.isEmpty()) {
                return;
            }

            Color org = g.getColor();
            g.setColor(c);
            Rectangle chart_pane =
                getGraphicsContext().getIndicatorChartPaneRect(this);
            Rectangle chart = getChartRect(chart_pane);
            // X positions use the unclamped end index, so spacing matches the visible range even
            // when the data stops earlier.
            int startIndex = getGraphicsContext().getStartIndex();
            int endIndex = getGraphicsContext().getEndIndex();
            int realEndIndex = getRealEndIndex(data_set); 
            long value = 0;
            boolean firstValid = true;
            int x = -1, y = -1,px,py;
            // Null entries are skipped and the line joins the valid points on either side. The
            // first valid point only sets the pen position.
            for (int i = startIndex; i <= realEndIndex; i++) {
                if (data_set.elementAt(i) == null)
                    continue;            
                value = ((Long) data_set.elementAt(i)).longValue();
                px = mapXValue(i, chart, startIndex, endIndex);
                py=mapYValue(chart, value);
                if(firstValid)
                	firstValid = false;
                else 
                    g.drawLine(x,y, px, py);
                x = px;
                y = py;
                
            } // for
            g.setColor(org);
        }

	public synchronized void compute() {
		this.m_resultSet = null;
		this.resetMinMax();
		DataSet ds = this.getDataSet();
		if (ds == null)
			return;
		Vector ds_list = ds.getDataSet();
		if (ds_list == null)
			return;
		if (ds_list.isEmpty())
			return;

		Vector params = this.getParams();
		int range = 0,
			fast = 0,
			slow = 0;
		if (params != null) {
			range = ((Integer) params.elementAt(0)).intValue();
			fast = ((Integer) params.elementAt(1)).intValue();
			slow = ((Integer) params.elementAt(2)).intValue();
			this.amaColor = (Color)params.elementAt(3);
			this.setFgColor(amaColor);
		}
		this.setLegend(this.getDisplayName().concat(":").concat(String.valueOf(range)).concat(",").concat(String.valueOf(fast)).concat(",").concat(String.valueOf(slow)));

		// At most range records leaves m_resultSet null.
		if (ds_list.size() <= range)
			return;
		this.setAMAColor((Color)this.getParams().elementAt(3));

		Vector rs = new Vector();
		// The last record gets no entry, so the series has size - 1 entries.
		rs.setSize(ds_list.size() - 1);

		BasicDataItem item;
		int dataFormat = ds.getDataFormat();
		switch (dataFormat) {
			case FXTAConst.HLCV :
			case FXTAConst.OHLCV :
			case FXTAConst.OHLC :
			case FXTAConst.HLC :
				Vector close_prices= new Vector();
				for (int i = 0; i < ds_list.size(); i++) {
					item = (BasicDataItem) ds_list.elementAt(i);
					if (item == null || item.m_timeonly) {
						close_prices.addElement(null);
						continue;
					}
					// Closes are scaled by getTAEP(), and the average stays in that scale.
					long value = item.m_close * this.getTAEP();
					close_prices.addElement(new Long(value));
				}		
				int start = 0;
				double numerator=0D, denominator=0D;
				// start is the first index where the closes at i and i+range both exist. The
				// numerator is the size of their difference, over the same range steps as the
				// denominator. If no index matches, start and the numerator stay 0.
				for(int i = 0 ; i < close_prices.size() ; i++)
				{
					if(close_prices.elementAt(i) == null || close_prices.elementAt(i+range) == null)
						continue;
					numerator = Math.abs(((Long)close_prices.elementAt(i)).doubleValue() 
							  - ((Long)close_prices.elementAt(i+range)).doubleValue());
					start = i;//get calculate range start index
					break;
				}
				
				// The denominator sums absolute one-step moves over range steps from start. Steps
				// with a null close on either side are skipped.
				for(int i = start ; i < start+range ; i++)
				{
					if(close_prices.elementAt(i) == null || close_prices.elementAt(i+1) == null)
							continue;
					long temp= 0;
					temp = Math.abs(((Long)close_prices.elementAt(i)).longValue() 
				          		  - ((Long)close_prices.elementAt(i+1)).longValue());
					denominator=denominator+temp;
				}
				//计算价格变动效率系数 
				// Unchanged closes move nothing: ER 0 rather than 0/0.
				double ER = denominator == 0 ? 0 : numerator/denominator;
				
				// Uses 2/(n+1) smoothing: fast 2 gives 0.667, and slow 30 gives about 0.065.
				double fastSC = 2.0 /( (double)fast + 1);
				double slowSC = 2.0 /( (double)slow + 1);
				//计算平滑常数
				double SC =  ( slowSC + ER * ( fastSC - slowSC ));
				// SC is computed once from the first window and squared, so one CL applies to
				// every bar. For example, ER 1 with fast 2 gives CL of about 0.444.
				double  CL = SC * SC;
				// Entries before start stay null and the oldest entry is seeded with its close. Each
				// newer entry moves CL of the way from the older average toward the older close; a
				// null older close keeps the older average, and after a null average the next
				// close seeds again.
				for(int i = ds_list.size() - 2 ; i >= 0 ; i --)
				{
					if(i < start)
						rs.setElementAt(null, i);
					else if(i == ds_list.size() - 2 || rs.elementAt(i+1) == null)
						rs.setElementAt(close_prices.elementAt(i),i);
					else if(close_prices.elementAt(i+1) == null)
						rs.setElementAt(rs.elementAt(i+1),i);
					else
					{
						double ama = ((Long)rs.elementAt(i+1)).longValue()
								+ CL*(((Long)close_prices.elementAt(i+1)).longValue()
										- ((Long)rs.elementAt(i+1)).longValue());
						rs.setElementAt(new Long(Math.round(ama)),i);
					}
				}
				m_resultSet = rs;
				break;
			// Other formats leave m_resultSet null.
			default :
				break;
		}

		this.computeMinMax();
	}
	
}

package com.zalrilio.chart.TA;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Vector;

/** class which renders charts based on volume data */

public class TrendedVolume extends ChartVolume  {
    /**
     * Default bar colours, replaced in compute when params are given.
     */
    private static final Color DEFAULT_UP_COLOR = Color.red;
    private static final Color DEFAULT_DOWN_COLOR = Color.green;
    private static final Color DEFAULT_NEUTRAL_COLOR = Color.white;
    
    private Color upColor = DEFAULT_UP_COLOR;
    private Color downColor = DEFAULT_DOWN_COLOR;
    private Color neutralColor = DEFAULT_NEUTRAL_COLOR;
    
    private Vector barColors = null;

    
	/**
	 * Constructor
	 * @param graphicsContext Chart the top level Chart which contains this object
	 * @param dataSet DataSet (close values are Volume data)
	 * @param params Vector (as described in BaseOverlay)
	 * @param factors Vector (as described in BaseOverlay)
	 */
	public TrendedVolume(StudyInterFace graphicsContext, DataSet dataSet, Vector params, Vector factors) {
		super(graphicsContext, dataSet, params, factors);
    }

    /** draw the chart on g */
    public synchronized void drawChart(Graphics g){
        Vector points = getResultSet();
        // A local reference keeps one colour vector for the whole loop, even if compute replaces
        // the field meanwhile.
        Vector barColors = this.barColors;
        if (points == null)
            // return if no data
            return;
        if (points.isEmpty() == true)
            // return if no data
            return;
        // save the initial color
        Color origColor = g.getColor();
        setLegend (getDisplayName());
        Rectangle r = this.getChartRect(getGraphicsContext().getIndicatorChartPaneRect(this));
        // pixels/datapoint
        double deltaWidth = getDeltaWidth(r);
        // range of indexes in the pane
        int startIndex = getGraphicsContext().getStartIndex();
        int endIndex = getRealEndIndex();

        // The non-short-circuit & still returns only when both indexes are -1.
        if (startIndex == endIndex & startIndex == -1)
            // nothing to draw
            return;
        
        // initialize the width of the bar
        int barWidth = 1;
        // One pixel is left between bars. For example, a deltaWidth of 5.6 gives 4-pixel bars; at
        // 2 pixels or less per point, bars are 1 pixel wide.
        if (deltaWidth > 2)
            barWidth = (int)(deltaWidth-1);

        long pcMax = getRealMax();
        long pcMin = getRealMin();
        // Bars are filled from each value down to the y of the minimum.
        int chartBottom = mapYValue(r, this.getRealMin(),pcMax, pcMin);
        for (int i=startIndex; i<=endIndex; i++){
            if (points.elementAt(i) == null){
                    // don't draw a point if points is null
            }else {
                    // returns volume
                    long val = ((Long)points.elementAt(i)).longValue();
                    // Result and colour vectors gain one entry per item in the same step, so index
                    // i refers to the same bar in both.
                    Color c = (Color)barColors.elementAt(i);
                    int xPoint = mapXValue(i, r, startIndex, endIndex);
                    int yPoint = mapYValue(r, val, pcMax, pcMin);
                    
                    g.setColor(c);
                    
                    g.fillRect(xPoint, yPoint, barWidth, chartBottom-yPoint);
            }
        }
        g.setColor(origColor);
    }

    /** compute the data points for this object */
    public synchronized void compute(){
        // Min and max are cleared first, even when there is no data set.
        resetMinMax();
        DataSet ds;
        if ((ds = getDataSet ()) == null)
            return;
            
        Vector items = ds.getDataSet();
        m_resultSet = new Vector(items.size());
        Vector barColors = new Vector(items.size());
        this.barColors = barColors;

        int dataFormat = ds.getDataFormat();

        Vector params;
        // [0] - Color upColor;
        // [1] - Color downColor;
        // [2] - Color neutralColor;
        if ((params = getParams()) != null){
            // user-specified volume colors 
            upColor = (Color)params.elementAt(0);
            downColor = (Color)params.elementAt(1);
            neutralColor = (Color)params.elementAt(2);
        }
        
        long open = 0L;
        long close = 0L;
        
        // set initial bar color
        Color barColor = neutralColor;

        switch (dataFormat) {
            // Formats 1, 2 and 6 carry volume; any other format leaves an empty result set.
            case FXTAConst.HLCV :
            case FXTAConst.OHLCV :
            case FXTAConst.CV :

                for (int i=0; i < items.size(); i++){
                    if (items.elementAt(i) == null){
                        m_resultSet.addElement(null);
                        barColors.addElement(null);
                    }else {
                        long vol = ((BasicDataItem)items.elementAt(i)).m_volume;
                        m_resultSet.addElement(new Long(vol));
                        
                        // determine bar color
                        open = ((BasicDataItem)items.elementAt(i)).m_open;
                        close =((BasicDataItem)items.elementAt(i)).m_close;
                        
                        // The sign of close minus open picks the colour. For example, open 100 and
                        // close 105 give upColor, and equal prices give neutralColor.
                        long deltaPrice = close - open;
                        
                        if (deltaPrice > 0)
                            barColor = upColor;
                        else if (deltaPrice < 0)
                            barColor = downColor;
                        else if (deltaPrice == 0)
                            barColor = neutralColor;
                            
                        barColors.addElement(barColor);
                    }
                }
                break;
            default :
                break;
        }
        computeMinMax();	// compute min/max
    }
}

package com.zalrilio.chart.TA;

import java.util.EventObject;

/*
  An event that identifies the FXTAGraphics where
  a zooming action was initiated and where
  the zooming value, extent, the maximum value
  that the value can be, and the type of zooming
  action are passed.
  
  @see ZoomListener
*/
public class ZoomEvent extends EventObject
{
    
    // ------------------ publics -------------------
    
    public static final int ZOOM_IN = 0;
    public static final int ZOOM_OUT = 1;
    
    // ------------------ privates -------------------
    
    private FXTAGraphics graphics;
    private int value;
    private int visibleAmount;
    private int maximum;
    private int zoomType;
    
    /**
     * The graphics is also the EventObject source, so getSource and getGraph return the same
     * object. The values are not range-checked, and the type should be ZOOM_IN or ZOOM_OUT.
     */
    public ZoomEvent(FXTAGraphics g, int aValue, int anExtent,
                     int aMax, int aType)
    {
        super(g);
        
        graphics = g;
        value = aValue;
        visibleAmount = anExtent;
        maximum = aMax;
        zoomType = aType;
    }
    
    // ----------------- gets ------------------------
    
    public FXTAGraphics getGraph()
    {
        return graphics;
    }
    
    public int getValue()
    {
        return value;
    }
    
    public int getVisibleAmount()
    {
        return visibleAmount;
    }
    
    public int getMaximum()
    {
        return maximum;
    }
    
    public int getZoomType()
    {
        return zoomType;
    }
    
    // ----------------- overrides ------------------------
    
    protected void finalize() throws Throwable
    {
        super.finalize();
    }
}

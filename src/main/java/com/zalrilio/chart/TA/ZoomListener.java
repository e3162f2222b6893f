package com.zalrilio.chart.TA;

/**
   A listener for receiving information that
   a zooming event has occurred in a FXTAGraphics
   
   @see ZoomEvent
*/

public interface ZoomListener
{
    /**
     * Receives a zoom; getZoomType tells ZOOM_IN from ZOOM_OUT.
     */
    public void chartZoomed(ZoomEvent anEvent);
}

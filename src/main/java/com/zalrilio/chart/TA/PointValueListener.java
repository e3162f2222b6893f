package com.zalrilio.chart.TA;

import java.awt.event.MouseEvent;

/**
 * Receives the value set of the point under the mouse on press and click.
 */
public interface PointValueListener {

    /**
     * called with the point value where the mouse was pressed
     *
     */
    public void valueAtMousePressed(PointValueSet valueSet);


    /**
     * called when user mouse click
     *
     */
    public void valueAtMouseClicked(MouseEvent event,
    PointValueSet valueSet);

}

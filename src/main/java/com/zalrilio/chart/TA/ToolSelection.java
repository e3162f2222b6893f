/*
 * A selection tool built on ZoomIn. A mouse press detaches its listeners, erases its rectangle and
 * passes the pressed point to FXTAGraphics.setSelectionTool, while release and drag do nothing.
 */
package com.zalrilio.chart.TA;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

public class ToolSelection extends ZoomIn {
    public ToolSelection(FXTAGraphics gc){
        super(gc);
    }
    
    public void eraseTool(){
        ToolInterFace gc = getGraphicsContext(); 
        Graphics g = gc.getGraphics();
        Rectangle r = getBoundingRect();
        // This one-pixel growth covers the right and bottom edge pixels of an outline drawn at
        // that size.
        r.width ++;
        r.height ++;
        g.setClip(r);
        gc.paint(g);
    }
    
    public void mouseReleased(MouseEvent me){
        // don't erase the tool here
    }
    
    public void mousePressed(MouseEvent me) {
        this.removeMouseListeners();
        this.eraseTool();
        ((FXTAGraphics)getGraphicsContext()).setSelectionTool(me.getPoint());
    }
    
    public void mouseDragged(MouseEvent me) {
    }

}

/*
 * Draws a price channel on a chart: the inherited trend line plus a second line kept parallel to
 * it. Mouse handlers drive a state machine. A press in INSTANTIATED starts the first line, its
 * release enters DRAWING_CHANNEL, mouse moves place the second line through the cursor, and a
 * press fixes it in NORMAL. Once a line is hit it goes to SELECTED, and RESIZING or MOVING then
 * drag it, with setToPoint keeping the gap between the lines. Pixel endpoints are turned into time
 * and price values by saveTimeValues and saveYValues, and zoomCommand rebuilds pixels from them,
 * so both saves must follow every change to the endpoints.
 */
package com.zalrilio.chart.TA;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

public class ToolChannelLines extends ToolTrendLine 
{
    /**
     * Set true while the cursor places the second line and cleared by the press that ends
     * placement; drawTool uses it to draw in XOR mode.
     */
    private boolean moving = false;
    /**
     * Pixel endpoints of the second line. setAnchor2 and setDragEnd2 overwrite these objects in
     * place, and the getters return them directly, so callers holding a reference see later
     * changes.
     */
    private Point anchor2 = new Point();
    private Point dragEnd2 = new Point();
    /**
     * Last cursor position passed to updateParallelChannel, reused when the channel is ended by a
     * release outside the chart.
     */
    private Point lastChannelPoint=new Point();
    /**
     * Price-axis values of the second line's endpoints, written by saveYValues and read back by
     * zoomCommand.
     */
    protected double m_anchorYValue2;
    protected double m_dragEndYValue2;
    /**
     * Time values of the second line's endpoints; they stay -1 until saveTimeValues first runs.
     */
    protected long m_anchorTimeValue2 = -1;
    protected long m_dragEndTimeValue2 = -1;

    public ToolChannelLines( final ToolInterFace paintComp )
    {
        super( paintComp );
    }

    public ToolChannelLines( final ToolInterFace paintComp, final MouseEvent evt )
    {
        super( paintComp, evt );
    }

    /**
     * Each press moves the tool one step through its states. saveYValues runs after the switch in
     * every case, including states that ignore the press.
     */
    protected synchronized void mousePressed( MouseEvent evt )
    {
        Point p = evt.getPoint();
        switch( getState() )
        {
            case INSTANTIATED:
            {
                // A press outside the chart is ignored here, so the tool keeps waiting for its
                // first point.
                if( !contains( p ) )
                    return;
                // Both endpoints start at the press point, so the first line has zero length until
                // it is dragged.
                setAnchor( p );
                setDragEnd( p );
                setState( DRAWING );
                setDragging( true );
                // Time values are stored at once, so a zoom during the drag can rebuild the
                // points.
                saveTimeValues();
                break;
            }
           
            // A press while the second line follows the cursor ends placement. Clearing moving
            // first makes the final drawTool paint normally instead of in XOR mode.
            case DRAWING_CHANNEL:
            {
                moving = false;
                setDragging( false );
                removeMouseListeners();
                drawTool();
                setState( NORMAL );
                saveTimeValues();
                break;
            }
            // Resize is tested before move because isPointInMoveSpot accepts any point inside the
            // chart. The else branch is reached only for presses outside the chart, and these
            // deselect the tool.
            case SELECTED:
            {
                if( isPointInResizeSpot( p ) )
                {
                    // From and to points both start at the press, so the first drag step is
                    // measured from here.
                    setFromPoint( p );
                    setToPoint( p );
                    setState( RESIZING );
                    setDragging( true );
                }
                else if( isPointInMoveSpot( p ) )
                {
                    setFromPoint( p );
                    setToPoint( p );
                    setState( MOVING );
                    setDragging( true );
                }
                else
                {
                    removeMouseListeners();
                    eraseTool();
                    drawTool();
                    setState( NORMAL );
                }
                break;
            }
            default:
                break;
        }
        saveYValues();
    }

    protected synchronized void mouseReleased( MouseEvent evt )
    {
        Point p = evt.getPoint();
        switch( getState() )
        {
            
            case DRAWING:
            {
                setDragging( false );
                // A release outside the chart keeps the last drag end from mouseDragged instead of
                // the outside point.
                if( !contains( p ) )
                    p = getDragEnd(); 
                setDragEnd( p );
                drawTool();
                // The first line is done. From here mouseMoved positions the second line until the
                // next press.
                setState( DRAWING_CHANNEL );
                saveTimeValues();
                break;
            }

            case DRAWING_CHANNEL:
            {
                // Reached when a release arrives while still in DRAWING_CHANNEL. If no move has
                // been seen yet, lastChannelPoint is still (0,0).
                if( !contains( p ) )
                	p=lastChannelPoint; 
                updateParallelChannel( p );
                
                drawTool();
                setState( NORMAL );
                saveTimeValues();
                break;
            }
            
            
            // The final point goes through setToPoint, which also moves the second line. The tool
            // then returns to SELECTED, so arrow keys and further presses act on it.
            case RESIZING:
                case MOVING:
                {
                    setDragging( false );
                    setToPoint( p );
                    drawTool(); 
                    drawHotSpot();
                    setState( SELECTED );
                    saveTimeValues();
                    break;
                }
           
            default:
                break;
        }
        saveYValues();
    }


    /**
     * Drags outside the chart are dropped entirely, so endpoints stay at the last position inside.
     * States not listed change nothing, but saveYValues still runs.
     */
    protected synchronized void mouseDragged( MouseEvent evt )
    {
        Point p = evt.getPoint();
        if( !contains( p ) )
            return;

        switch( getState() )
        {
            case DRAWING:
            {
                // Only the drag end follows the mouse. The anchor stays at the press point.
                setDragEnd( p );
                saveTimeValues();
                break;
            }

            case RESIZING:
            case MOVING:
            {
                // The override of setToPoint below moves the second line along with the first.
                setToPoint( p );
                saveTimeValues();
                break;
            }
        }
        saveYValues();
    }
   	
    /**
     * Acts only in DRAWING_CHANNEL. Each move puts the second line through the cursor and sets
     * moving and dragging, so drawTool and drawHotSpot use XOR mode. Both saves run so a zoom
     * keeps the current placement.
     */
    public void mouseMoved( MouseEvent evt )
    {
        Point p = evt.getPoint();
        if( !contains( p ) )
            return;

        switch( getState() )
        {
            case DRAWING_CHANNEL:
            {
                moving = true;
                setDragging( true );
                updateParallelChannel( p );

                saveYValues();
                saveTimeValues();
                break;
            }
            default:
                break;
        }
    }
  
    /**
     * Converts the pixel y of all four endpoints into price values, using the current pane
     * rectangle and the pane's max and min. zoomCommand needs these to redraw the lines after the
     * axis changes.
     */
    protected void saveYValues()
    {
        ToolInterFace gc = getGraphicsContext();
        Rectangle pane = gc.getChartRect( this );

        gc.getStartIndex();
        gc.getEndIndex();
        long maxValue = gc.getChartPaneMax( this );
        long minValue = gc.getChartPaneMin( this );

        Point anchor = getAnchor();
        Point dragEnd = getDragEnd();
        m_anchorYValue = (double) mapPointToYValue( anchor.y, pane, maxValue, minValue );
        m_dragEndYValue = (double) mapPointToYValue( dragEnd.y, pane, maxValue, minValue );
        
        Point anchor2 = getAnchor2();
        Point dragEnd2 = getDragEnd2();
        m_anchorYValue2 = (double)mapPointToYValue( anchor2.y, pane, maxValue, minValue ); 
        m_dragEndYValue2 = (double)mapPointToYValue( dragEnd2.y, pane, maxValue, minValue ); 
    }

    /**
     * Maps each endpoint's pixel x to a bar index and then to a time value. The two try blocks
     * keep a failure on the anchors from skipping the drag ends. Inside one block, if the first
     * line's lookup throws, the second line's value is left as it was.
     */
    protected void saveTimeValues()
    {
        try
        {
            m_anchorTimeValue = findTimeValue( findXIndex( getAnchor().x ) );
            m_anchorTimeValue2 = findTimeValue( findXIndex( getAnchor2().x ) );
        }
        catch( Throwable e )
        {
            e.printStackTrace();
        }
        
        try
        {
            m_dragEndTimeValue = findTimeValue( findXIndex( getDragEnd().x ) );
            m_dragEndTimeValue2 = findTimeValue( findXIndex( getDragEnd2().x ) );
        }
        catch( Throwable e )
        {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds all four pixel endpoints from the stored time and price values after the visible
     * range or scale changes. keyPressed also calls it to apply a one-bar shift.
     */
    protected void zoomCommand( String cmd )
    {
        ToolInterFace gc = getGraphicsContext();
        Rectangle pane = gc.getChartRect( this );
        gc.getStartIndex();
        gc.getEndIndex();
        int totalSize = gc.getTotalSize();
        long maxValue = gc.getChartPaneMax( this );
        long minValue = gc.getChartPaneMin( this );

        
        Point anchor = new Point();
        Point dragEnd = new Point();
        m_totalSize= totalSize; 

        anchor.x = findXValue( findXIndex( m_anchorTimeValue));      
        anchor.y = mapYValue( m_anchorYValue, pane, maxValue, minValue );          
        dragEnd.x = findXValue( findXIndex(m_dragEndTimeValue ) );     
        dragEnd.y = mapYValue(m_dragEndYValue, pane, maxValue, minValue );               
         
        // Validity is judged from the first line only. A -1 from findXValue marks a time that
        // cannot be placed, and all its coordinates are then set to -1.
        m_bValidPoints = anchor.x != -1 && dragEnd.x != -1; 
         
        if( !m_bValidPoints )
        {
            anchor.x = -1;
            anchor.y = -1;
            dragEnd.x = -1;
            dragEnd.y = -1;
        }
        setAnchor( anchor );
        setDragEnd( dragEnd );
        
        Point anchor2 = new Point();
        Point dragEnd2 = new Point();

        anchor2.x = findXValue( findXIndex( m_anchorTimeValue2));      
        anchor2.y = mapYValue( m_anchorYValue2, pane, maxValue, minValue );          
        dragEnd2.x = findXValue( findXIndex(m_dragEndTimeValue2 ) );     
        dragEnd2.y = mapYValue(m_dragEndYValue2, pane, maxValue, minValue );               
        	  	
        // The second line uses the same flag, so both lines are hidden together even when the
        // second line's own times resolve.
        if( !m_bValidPoints )
        {
            anchor2.x = -1;
            anchor2.y = -1;
            dragEnd2.x = -1;
            dragEnd2.y = -1;
        }
        setAnchor2( anchor2 );
        setDragEnd2( dragEnd2 );
    }

    /**
     * Hit test for a click. An 8 by 8 box around p catches any of the four endpoints. p also
     * counts as on a line when its distances to both ends are at most the line length plus 5
     * pixels, and the angles anchor-to-p and p-to-end are both within 0.03 radians of the line's
     * angle. Example: line (0,0)-(100,50) has angle 0.4636; p=(50,26) gives angles 0.4795 and
     * 0.4475, and distances 56.4 and 55.5 against 111.8, so it is selected.
     */
    protected boolean setSelected( Point p )
    {  
                     
        Rectangle rectangle = new Rectangle( p.x - 4, p.y - 4, 8, 8 );          
        Point anchor = getAnchor();
        Point dragEnd = getDragEnd();
        Point anchor2 = getAnchor2();
        Point dragEnd2 = getDragEnd2();
    
        double alpha = ( double )( dragEnd.y - anchor.y )/( dragEnd.x - anchor.x );
        double beta = ( double )( p.y - anchor.y )/( p.x - anchor.x );
        double gamma = ( double )( dragEnd.y - p.y )/( dragEnd.x - p.x );
        double AB = ( double )Math.sqrt( Math.pow( dragEnd.y - anchor.y , 2 ) + Math.pow( dragEnd.x - anchor.x , 2 ));
        double AP = ( double )Math.sqrt( Math.pow( p.y - anchor.y , 2) + Math.pow( p.x - anchor.x , 2));
        double PB = ( double )Math.sqrt( Math.pow( dragEnd.y - p.y , 2 ) + Math.pow( dragEnd.x - p.x , 2 ));
        
        double epsilon = ( double )( dragEnd2.y - anchor2.y )/( dragEnd2.x - anchor2.x );
        double teta = ( double )( p.y - anchor2.y )/( p.x - anchor2.x );
        double lambda = ( double )( dragEnd2.y - p.y )/( dragEnd2.x - p.x );
        double A2B2 = ( double )Math.sqrt( Math.pow( dragEnd2.y - anchor2.y, 2 ) + Math.pow( dragEnd2.x - anchor2.x, 2 ));
        double A2P = ( double )Math.sqrt( Math.pow( p.y - anchor2.y , 2) + Math.pow( p.x - anchor2.x , 2));
        double P2B2 = ( double )Math.sqrt( Math.pow( dragEnd2.y - p.y , 2 ) + Math.pow( dragEnd2.x - p.x , 2 ));
        
        double ALPHA = Math.atan( alpha );
        double BETA = Math.atan( beta );
        double GAMMA = Math.atan( gamma );
        
        double EPSILON = Math.atan( epsilon );
        double TETA = Math.atan( teta );
        double LAMBDA = Math.atan( lambda );
        
        boolean selected;
        setSelectedPos( SELECTED_NONE );
        if( rectangle.contains( anchor ) | rectangle.contains( dragEnd ) | rectangle.contains( anchor2 ) | rectangle.contains( dragEnd2 ) 
        	 | (( ( AP <= AB + 5 ) & ( PB <= AB + 5 ) & ( BETA <= ALPHA + 0.03 ) & ( BETA >= ALPHA - 0.03 ) & ( GAMMA <= ALPHA + 0.03 ) & ( GAMMA >=ALPHA - 0.03  ) ))|
        	 (( ( A2P <= A2B2 + 5 ) & ( P2B2 <= A2B2 + 5 ) & ( TETA <= EPSILON + 0.03 ) & ( TETA >= EPSILON - 0.03 ) & ( LAMBDA <= EPSILON + 0.03 ) & ( LAMBDA >=EPSILON - 0.03  ) )))
        {
                    // Anchors of either line take priority over drag ends. A hit only on a line
                    // body means the whole tool is selected.
                    if(( rectangle.contains( anchor ) ) | ( rectangle.contains( anchor2 ) ) )
                        setSelectedPos( SELECTED_DRAGSTART );
                    else if( ( rectangle.contains( dragEnd )) | ( rectangle.contains( dragEnd2 ) ))
                        setSelectedPos( SELECTED_DRAGEND );
                    else
                    	setSelectedPos( SELECTED_WHOLE ); // point lies on one of the lines

                    selected = true;
                    drawHotSpot();
                    // After selecting, the same press is checked for resize or move, so one press
                    // both selects and starts a drag. Because isPointInMoveSpot only checks
                    // contains(p), the state ends as RESIZING or MOVING whenever p is inside the
                    // chart.
                    setFromPoint( p );
                    setState( SELECTED );
                    removeListeners();
                    addListeners();

                    if( isPointInResizeSpot( p ) )
                    {
                        setToPoint( p );
                        setState( RESIZING );
                        setDragging( true );
                    }
                    else if( isPointInMoveSpot( p ) )
                    {
                        setToPoint( p );
                        setState( MOVING );
                        setDragging( true );
                    }
        }
        else
        {
                    // A miss always drops to NORMAL with listeners removed, whatever the previous
                    // state was.
                    removeListeners();
                    selected = false;
                    eraseHotSpot();
                    setState( NORMAL );
        }
        return selected;
    }

    /**
     * Rectangle selection counts only endpoints, never line bodies, so SELECTED_WHOLE is never set
     * here. A rectangle holding no endpoint deselects only a tool that is currently SELECTED.
     */
    protected boolean setSelected( Rectangle r )
    {
        boolean selected = false;
        Point anchor = getAnchor();
        Point dragEnd = getDragEnd();   
        Point anchor2 = getAnchor2();
        Point dragEnd2 = getDragEnd2();
        setSelectedPos( SELECTED_NONE );
        if( r.contains( anchor ) | r.contains( dragEnd )| r.contains( anchor2 ) | r.contains( dragEnd2 ) )
        {
            if(( r.contains( anchor ) ) | ( r.contains( anchor2 ) ) )
                setSelectedPos( SELECTED_DRAGSTART );
            else if( ( r.contains( dragEnd )) | ( r.contains( dragEnd2 ) ))
                    setSelectedPos( SELECTED_DRAGEND );

            selected = true;
            drawHotSpot();
            setState( SELECTED );
            removeListeners();
            addListeners();
        }
        else if( getState() == SELECTED )
        {
            removeListeners();
            selected = false;
            eraseHotSpot();
            setState( NORMAL );
        }
        return selected;
    }

    /**
     * The point is not matched against a hot spot. The choice of endpoint comes from the selected
     * position that setSelected stored earlier.
     */
    public boolean isPointInResizeSpot( Point p )
    {
        if( contains( p ) && ( getSelectedPos() == SELECTED_DRAGSTART || getSelectedPos() == SELECTED_DRAGEND ) )
            return true;
        return false;
    }
    
    public boolean isPointInRegion( Point p )
    {
       

        return false;
    }



    /**
     * Any point inside the chart counts as a move spot.
     */
    public boolean isPointInMoveSpot( Point p )
    {
    	
        
        if( contains( p ) )
        	return true;
        return false;
    }

    
    /**
     * Joins the inherited rectangle with one around the second line, padded by half a hot spot
     * plus one pixel on each side so erasing covers the squares. Example: ends (10,40) and (60,20)
     * give x = 10 - width/2 - 1 and a width of 50 + hot spot width + 2.
     */
    public Rectangle getBoundingRect()
    {
        Rectangle r1 = super.getBoundingRect();
        Point p1 = new Point(getAnchor2());
        Point p2 = new Point(getDragEnd2());
        Rectangle r2 = new Rectangle();
        

        r2.x = (p1.x < p2.x ? p1.x : p2.x) - HOTSPOT_SIZE.width / 2 - 1;
        r2.y = (p1.y < p2.y ? p1.y : p2.y) - HOTSPOT_SIZE.height / 2 - 1;
        r2.width = Math.abs(p1.x - p2.x) + HOTSPOT_SIZE.width + 2;
        r2.height = Math.abs(p1.y - p2.y) + HOTSPOT_SIZE.height + 2;
        
        return r1.union(r2);      
    }


    /**
     * After the inherited erase, the chart is repainted clipped to the bounding rectangle, which
     * also covers the second line.
     */
    public void eraseTool()
    {
       
        super.eraseTool(); 
        ToolInterFace gc = getGraphicsContext();
        Graphics g = gc.getGraphics();
        
        g.setClip( getBoundingRect() );
        gc.paint( g );
    }
    

    /**
     * Repaints a square around each second-line endpoint. Each square starts one pixel before the
     * outline drawn by drawHotSpot and is 2 pixels larger, so the whole outline is covered.
     */
    public void eraseHotSpot()
    {   
        super.eraseHotSpot();     
        
        ToolInterFace gc = getGraphicsContext();
        Graphics g = gc.getGraphics();
        Point p2 = new Point( getAnchor2().x - HOTSPOT_SIZE.width / 2 - 1, getAnchor2().y - HOTSPOT_SIZE.height / 2 - 1 );
        Point p3 = new Point( getDragEnd2().x - HOTSPOT_SIZE.width / 2 - 1, getDragEnd2().y - HOTSPOT_SIZE.height / 2 - 1 );
        Rectangle r2 = new Rectangle( p2.x, p2.y, HOTSPOT_SIZE.width + 2, HOTSPOT_SIZE.height + 2 );
        Rectangle r3 = new Rectangle( p3.x, p3.y, HOTSPOT_SIZE.width + 2, HOTSPOT_SIZE.height + 2 );                
        
        g.setClip( r2 );
        gc.paint( g );
        g.setClip( r3 );
        gc.paint( g );
    }

    /**
     * Draws the inherited line, then the second line clipped to the chart pane. While moving it
     * uses XOR with the foreground colour, so drawing the same line twice removes it.
     */
    public void drawTool()
    {
        super.drawTool();
        ToolInterFace gc = getGraphicsContext();
        Graphics g = gc.getGraphics();
        Rectangle r = gc.getChartPaneRect( this );
        g.setClip( r );
        
        Point anchor2 = getAnchor2();
        Point dragEnd2 = getDragEnd2();
        Color oldColor = g.getColor(); 
       	
        if(isMoving())
		{
        	g.setXORMode( getFgColor() );
		}
        else
        {
            g.setColor( getFgColor() );	
        }
         		
        g.drawLine( anchor2.x, anchor2.y, dragEnd2.x, dragEnd2.y );               
         
        g.setColor( oldColor );        
    }


    /**
     * Draws onto a caller's Graphics. The clip and colour are saved and restored, so the caller's
     * settings are unchanged afterwards.
     */
    public void drawTool(Graphics g)
    {
        super.drawTool(g);
        ToolInterFace gc = getGraphicsContext();
        Rectangle r = gc.getChartPaneRect( this );
        Shape tempClip = g.getClip();  
        g.setClip( r );
        
        Point anchor2 = getAnchor2();
        Point dragEnd2 = getDragEnd2();
        Color oldColor = g.getColor();
       
        if( isMoving() )
		{
        	g.setColor( getFgColor() );
		}
        else
        {
        	g.setColor( getFgColor() );	
        }
         	 		
        g.drawLine( anchor2.x, anchor2.y, dragEnd2.x, dragEnd2.y );                               
        g.setColor( oldColor );
       
        g.setClip( tempClip );
    }
    


    public void drawHotSpot()
    {
        ToolInterFace gc = getGraphicsContext();
        Graphics g = gc.getGraphics();
        drawHotSpot( g );
    }    
  
    /**
     * Draws outline squares centred on the second line's endpoints. While dragging it uses XOR
     * mode, so drawing again at the same spot erases them.
     */
    public void drawHotSpot( Graphics g )
    {                   
        super.drawHotSpot( g );
        getGraphicsContext();
        Point p2 = new Point( getAnchor2().x - HOTSPOT_SIZE.width / 2, getAnchor2().y - HOTSPOT_SIZE.height / 2);
        Point p3 = new Point( getDragEnd2().x - HOTSPOT_SIZE.width / 2, getDragEnd2().y - HOTSPOT_SIZE.height / 2 );
        Color oldColor = g.getColor();
        if( isDragging() )
            g.setXORMode( getFgColor() );
        else
            g.setColor( getFgColor() );
        	

        g.drawRect( p2.x, p2.y , HOTSPOT_SIZE.width, HOTSPOT_SIZE.height );
        g.drawRect( p3.x, p3.y , HOTSPOT_SIZE.width, HOTSPOT_SIZE.height );
        
        g.setColor( oldColor );
    }
    
    
    protected boolean isMoving() {
		return moving;
	}



	protected long getAnchorTimeValue2() {
		return m_anchorTimeValue2;
	}



	protected void setAnchorTimeValue2(long anchorTimeValue2) {
		m_anchorTimeValue2 = anchorTimeValue2;
	}



	public double getAnchorYValue2() {
		return m_anchorYValue2;
	}



	protected void setAnchorYValue2(double anchorYValue2) {
		m_anchorYValue2 = anchorYValue2;
	}



	protected long getDragEndTimeValue2() {
		return m_dragEndTimeValue2;
	}



	protected void setDragEndTimeValue2(long dragEndTimeValue2) {
		m_dragEndTimeValue2 = dragEndTimeValue2;
	}



	public double getDragEndYValue2() {
		return m_dragEndYValue2;
	}



	protected void setDragEndYValue2(double dragEndYValue2) {
		m_dragEndYValue2 = dragEndYValue2;
	}



	/**
	 * Returns the live field rather than a copy. getBoundingRect wraps it in new Points before
	 * use.
	 */
	protected Point getAnchor2() {
		return anchor2;
	}



	/**
	 * Copies the coordinates into the existing field, then moves x to the pixel that findXValue
	 * gives for the bar index under it. If the lookup throws, the raw x stays.
	 */
	private void setAnchor2(Point anchor2) {
		this.anchor2.x = anchor2.x;
        this.anchor2.y = anchor2.y;
        try
             {
            int xIndex = findXIndex( anchor2.x );
            this.anchor2.x = findXValue( xIndex );
             }
        catch( Throwable e )
             {
             e.printStackTrace();
             }
    }



	protected Point getDragEnd2() {
		return dragEnd2;
	}



	/**
	 * Same snapping as setAnchor2. If the index lookup fails, the unsnapped x is kept.
	 */
	private void setDragEnd2(Point dragEnd2) {
		 this.dragEnd2.x = dragEnd2.x;
	        this.dragEnd2.y = dragEnd2.y;

	        try
	             {
	            int xIndex = findXIndex( dragEnd2.x );
	            this.dragEnd2.x = findXValue( xIndex );
	             }
	        catch( Throwable e )
	             {
	             e.printStackTrace();
	             }
    }

	// places the second line parallel to the first one, passing through the given point
	private void updateParallelChannel(Point mouseCoordinate)
	{
	    // Stored so mouseReleased can fall back to it when the release is outside the chart.
	    this.lastChannelPoint.x=mouseCoordinate.x;
	    this.lastChannelPoint.y=mouseCoordinate.y;
		
		
		Point p1First=getAnchor();
		Point p2First=getDragEnd();
		
		// m is the first line's slope. Each second-line endpoint keeps the first line's x, with y
		// = mouse.y - (mouse.x - x) * m. Example: first line (0,100)-(100,50) gives m = -0.5. With
		// the mouse at (40,200), the ends are at y 220 and 170, which is again a slope of -0.5
		// through the cursor. The int cast truncates toward zero.
		double m=((double)(p2First.y-p1First.y)/(double)(p2First.x-p1First.x));
		
		Point p1Second = new Point();
		p1Second.x=p1First.x;
		p1Second.y=(int)((double)(mouseCoordinate.y)-((mouseCoordinate.x-p1Second.x))*m);
	
		
		Point p2Second = new Point();
		p2Second.x=p2First.x;
		p2Second.y=(int)((double)(mouseCoordinate.y)-((mouseCoordinate.x-   p2Second.x)  )*m);
		
		setAnchor2(p1Second);
		
		setDragEnd2(p2Second);
	}



	/**
	 * The offset is read before the superclass moves the first line, then added to the new
	 * first-line endpoints. Because the lines are parallel, one offset serves both ends. Example:
	 * anchor y 100 and anchor2 y 130 give 30; if the anchor moves to 80, anchor2 becomes 110.
	 */
	protected void setToPoint( Point p )
    {

	   // keep the vertical distance between the two lines
	   int dist2=getAnchor2().y-getAnchor().y;
	   
       super.setToPoint( p );
       
       Point anchor = getAnchor();
       Point dragEnd = getDragEnd();
       
       Point anchor2= new Point();
       anchor2.x=anchor.x;
       anchor2.y=anchor.y+dist2;
       
       Point dragEnd2= new Point();
       dragEnd2.x=dragEnd.x;
       dragEnd2.y=dragEnd.y+dist2;
      
       // In RESIZING only the second-line endpoint matching the selected end is updated, and
       // neither is updated if the selection is the whole tool. MOVING and every other state
       // update both ends.
       switch( getState() )
       {
           case RESIZING:
           {
               if(getSelectedPos()==SELECTED_DRAGSTART)
                            {
            	   setAnchor2( anchor2 );
            	   
                            }
               else if(getSelectedPos()==SELECTED_DRAGEND)
                  	           {
               	   setDragEnd2( dragEnd2 );
                  	
                            }
                 break;
                        }
           default:
        	   {
            	   setAnchor2( anchor2 );
            	   setDragEnd2( dragEnd2 );
        	   }   
        	    
       }
    }

    /**
     * Arrow keys nudge a selected or dragged channel. All four bar indices are read from the
     * stored time values first. Up and down move the from point by a step of m_yStep/3 + 1 pixels,
     * which grows as keys repeat: 1 pixel for m_yStep 0 to 2, 2 pixels for 3 to 5. Left adds one
     * to every index and right subtracts one.
     */
    protected synchronized boolean keyPressed( KeyEvent e )
    {
       
        boolean valid = false;
        int id = e.getKeyCode();
             
        if( id == KeyEvent.VK_UP || id == KeyEvent.VK_DOWN || id == KeyEvent.VK_LEFT || id == KeyEvent.VK_RIGHT )
             {
        	  
        	    Point p = getFromPoint(); 
        	    int xIndex1=findXIndex(m_anchorTimeValue);
                int xIndex2=findXIndex(m_dragEndTimeValue);
                int x2Index1=findXIndex(m_anchorTimeValue2);
                int x2Index2=findXIndex(m_dragEndTimeValue2);      
               
                switch( getState() )
                {
                    case MOVING:
                    case RESIZING:
                    {
                		int i = ( m_yStep / 3 ) + 1; 
                		
                		boolean verticalMove=true;
                		
                        
                		if( id == KeyEvent.VK_UP )
                		{
                            p = new Point( p.x, p.y - i );
                        }
                		else if( id == KeyEvent.VK_DOWN )
                        {
                            p = new Point( p.x, p.y + i );
                        }
                		
                		else if( id == KeyEvent.VK_LEFT )
                		{
                			verticalMove=false;
                			
                			xIndex1++;
                			xIndex2++;
                            x2Index1++;
                            x2Index2++;      
                		}
                		else if( id == KeyEvent.VK_RIGHT )
                		{
                		    
                			verticalMove=false;
                			
                			xIndex1--;
                			xIndex2--;
                            x2Index1--;
                            x2Index2--;      
                			
                		}
                		
                		// For left and right, p is still the from point, so this checks that the
                		// from point is inside the chart.
                		if( contains( p ))
                         {
                			
                			if(verticalMove)
                			{
                				setToPoint( p ); 
                				saveYValues();
                			}
                            else
                            {                               
                            
                            	// The horizontal shift skips setToPoint. New time values are
                            	// stored and zoomCommand rebuilds all four points, so the whole
                            	// channel shifts by one bar even in RESIZING.
                            	m_anchorTimeValue = findTimeValue(xIndex1);
                                m_dragEndTimeValue = findTimeValue(xIndex2);
                                m_anchorTimeValue2 = findTimeValue(x2Index1);
                                m_dragEndTimeValue2 = findTimeValue(x2Index2);
                             
                            	zoomCommand( "" );          
                            } 
                                	                              
                            valid = true;
                            // m_yStep only grows here, after each accepted key, and that growth
                            // speeds up later vertical steps.
                            m_yStep++;
                         }
                        break;
                    }
                // In SELECTED a key first switches to MOVING for the whole tool or RESIZING for an
                // endpoint, then applies the same nudge. With nothing selected the key is ignored.
                case SELECTED:
                	{
                		int i = ( m_yStep / 3 ) + 1; 
                		boolean verticalMove=true;
                		if( id == KeyEvent.VK_UP )
                		{
                            p = new Point( p.x, p.y - i );
                        }
                		else if( id == KeyEvent.VK_DOWN )
                        {
                            p = new Point( p.x, p.y + i );
                        }
                		
                		else if( id == KeyEvent.VK_LEFT )
                		{
                			verticalMove=false;
                			
                			xIndex1++;
                			xIndex2++;
                            x2Index1++;
                            x2Index2++;      
                		}
                		else if( id == KeyEvent.VK_RIGHT )
                		{
                		    
                			verticalMove=false;
                			
                			xIndex1--;
                			xIndex2--;
                            x2Index1--;
                            x2Index2--;      
                			
                		}
                		
                		            		                       
                            
                        if( contains( p ) 
                        		& (  (getSelectedPos()==SELECTED_DRAGEND) |
                        				(getSelectedPos()==SELECTED_DRAGSTART)|
                        				(getSelectedPos()==SELECTED_WHOLE)
                        				) 
                        	)
                             {
                        	
                        	if( (getSelectedPos()==SELECTED_WHOLE) )
                        	   setState( MOVING );
                        	else
                        	   setState( RESIZING );
                        	
                        	if(verticalMove)
                			{
                				setToPoint( p ); 
                				saveYValues();
                			}
                            else
                            {              				
                                m_anchorTimeValue = findTimeValue(xIndex1);
                                m_dragEndTimeValue = findTimeValue(xIndex2);
                                m_anchorTimeValue2 = findTimeValue(x2Index1);
                                m_dragEndTimeValue2 = findTimeValue(x2Index2);
                       
                            	zoomCommand( "" );                   
                            } 

                              valid = true;
                              m_yStep++;
                          }
                        break;
                    }
                }
             }
        // False for keys other than the arrows, for states other than SELECTED, MOVING and
        // RESIZING, and when the from point is outside the chart.
        return valid; 
    }
}

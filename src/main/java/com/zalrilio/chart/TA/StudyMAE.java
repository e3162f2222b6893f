/*
 * Computes a moving average envelope: a simple moving average of one data field, plus an upper and
 * a lower band set a fixed percentage above and below it, and draws all three as lines. compute()
 * fills three index-aligned vectors: the average goes in the inherited result set, the upper band
 * in resultSet2 and the lower band in resultSet3. It also records the highest upper-band value in
 * max and the lowest lower-band value in min. drawChart() and getValue() read those vectors by bar
 * index, so they show nothing until compute() has filled them.
 */
package com.zalrilio.chart.TA;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Vector;

public class StudyMAE extends ChartLineType {

    /**
     * Upper band, one entry per average entry; null wherever the average is null.
     */
    private Vector resultSet2;
	/**
	 * Lower band, aligned with resultSet2 and null at the same indexes.
	 */
	private Vector resultSet3;
	/**
	 * Largest upper-band and smallest lower-band value from the last compute(); both stay at these
	 * extremes when no band entry is non-null.
	 */
	private long max=Long.MIN_VALUE;
	private long min=Long.MAX_VALUE;
    /**
     * Both bands are drawn in hiLoColor and the average in maeColor; compute() sets them from
     * params entries 3 and 2.
     */
    private Color hiLoColor;
	private Color maeColor;

    
    /**
     *Construct a Moving Average Envelope Study
     *
     * @param  graphicsContext attach with the StudyThread, for checking current position of the Studythread
     * @param  dataSet store the price dataSet
     * @param  params store the parameter set
     * @param  factors passed on to the super class
     *
     * @see    Study
     */   
   public StudyMAE(StudyInterFace graphicsContext,DataSet dataSet,Vector params,Vector factors) {
	   super(graphicsContext,dataSet,params,factors);
	   setPriceGroup(true);
	   setDisplayName("MAE ");
	   m_resultSet=new Vector();
	   resultSet2=new Vector();
	   resultSet3=new Vector();
   }
   
   
   public Color getHiLoColor() {
   	return (hiLoColor);
    }
   
     public void setHiLoColor(Color c) {
   	hiLoColor=c;
    }
   
   
    public Color getMAEColor() {
      	return (maeColor);
       }
      
        public void setMAEColor(Color s) {
      	maeColor=s;
       }
   public Vector getResultSet2() { 
   	return resultSet2;
    }
   
    public Vector getResultSet3() { 
   	return resultSet3;
    }
   
   
   
    public long getMax() {
      	return (max);
      }

       public void setMax(long hi) {
      	max=hi;
     }
   
      public long getMin() {
      	return (min);
      }

       public void setMin(long hi) {
      	min=hi;
     }
   
     /**
      * Colors are in the order drawChart() draws the lines: average, upper band, lower band.
      */
     public Color[] getColor() {
   	Color [] color;
   	 color= new Color[3];
   	 color[0]=maeColor;
   	 color[1]=hiLoColor;
   	 color[2]=hiLoColor;
   	 return color;
     }
   
    
    /**
     * Joins the average, upper band and lower band at index with ", ", each formatted to
     * getDecimals() places. Returns an empty string when there is no average at that index, and
     * the average alone when the upper band is missing there.
     */
    public synchronized String getValue(int index) {
        String value = "";
        Vector res;
        String temp;

        res=getResultSet();
        if ((res==null))
           return (value);


        if ((res.isEmpty()))
              return (value);


        if ((index>=0)&& (index < res.size())&&(getResultSet().elementAt(index)!=null)) {
     		long num=((Long)(getResultSet().elementAt(index))).longValue();

		int dec=getDecimals();
		temp=Utility.long2String(num,dec);
		if ((index>=0)&& (index < getResultSet2().size())&&(getResultSet2().elementAt(index)!=null)) {
	      		 num=((Long)(getResultSet2().elementAt(index))).longValue();
			 temp=temp+", "+Utility.long2String(num,dec);
		}
		else 
			return (temp);
		if ((index>=0)&& (index < getResultSet3().size())&&(getResultSet3().elementAt(index)!=null)) {
	      		 num=((Long)(getResultSet3().elementAt(index))).longValue();
			 temp=temp+", "+Utility.long2String(num,dec);
		}
		return (temp);
   	    }
     	  return(value);
   }


    public  void  drawChart(Graphics g) {
    	
               // The average is drawn first, so the bands are painted over it wherever they
               // coincide, for example with a zero percentage.
               drawLineChart (g,getResultSet(),getMAEColor());
                    drawLineChart (g,getResultSet2(),getHiLoColor());
    	            drawLineChart (g,getResultSet3(),getHiLoColor());
 
     }
   
 
    /**
     * Clamps the visible end index to the last index of data. The result vectors are daysParam-1
     * entries shorter than the price data, so the context's end index can lie past their end.
     */
    protected int getRealEndIndex(Vector data)
    {
    	int tmp=getGraphicsContext().getEndIndex ();
    	if (tmp>(data.size()-1))
    		tmp=data.size()-1;
    	return tmp;
    }
  

     public  void  drawLineChart (Graphics g, Vector data, Color c) {
    		Color oColor;     
		        // x and y hold the last plotted point; a line is drawn from it to each new point.
		        int  x = -1, y =-1,x1,y1;
       // Stays true until the first non-null point, which only sets the pen position.
       boolean nextGP = true;
		int startIdx, endIdx;
		long val;
		int realEnd,realStart;

         if(data == null ) //safe guard
              return;
              if(data.isEmpty())
                 return;

           oColor=g.getColor();
  	   g.setColor(c);	  
	   Rectangle r = getChartRect (getGraphicsContext().getIndicatorChartPaneRect (this));

   	   // The unclamped start and end are kept for mapXValue, so x positions follow the visible
   	   // index range even when realEnd is cut short.
   	   startIdx= getGraphicsContext().getStartIndex();
	   endIdx=  getGraphicsContext().getEndIndex();

	   realEnd=getRealEndIndex(data);
	   realStart=startIdx;


 	   val=0;


    	   // Loop over the visible points, skipping null values
 	   for (int i = realStart; i<= realEnd; i++ ) { 
                // A null entry is skipped without touching x and y, so the line joins the points
                // on either side of the gap.
                if ((data.elementAt (i)) != null) {
                   val = ((Long)(data.elementAt(i))).longValue ();
                   x1 = mapXValue(i,  r,startIdx,endIdx);
                   y1 = mapYValue(r,val);   
     	      	   if(nextGP) {			    
     	             nextGP = false;
     	         } // Note: no line drawn for the 1st point
                    else
                   g.drawLine(x,y,x1,y1);

                   x = x1;
                   y = y1;
              } //End if()...of data not null
        } // for (int i = i; i<=  ...

    	 // Restores the caller's color so later drawing is unaffected.
    	 g.setColor(oColor);	
     }
     
 
    public synchronized void compute() {
       DataSet DS=null;
        Vector data;
         BasicDataItem a;
 	 long maxMA=Long.MIN_VALUE;
 	 long minMA=Long.MAX_VALUE;
 	 long num2=0;
 	 double sum=0;
	 double maCalc,maCalcH,maCalcL;
        long val;
 	 // This part set the parameter given to the study
  	int daysParam=0;
 	int percentParam=0;
  	Vector res;
 	 
  	// Bounds are reset first; every early return below leaves the three result vectors from the
  	// previous compute() untouched.
  	resetMinMax();
     
	if ((DS=getDataSet())==null)
	   return;

	if ((data=DS.getDataSet()).isEmpty()) 
	   return ;
            
  	 res=getParams();
 	 if (res != null) {
 	 	  // Params: 0 = bars per average, 1 = band width in percent, 2 = average color, 3 = band
 	 	  // color.
 	 	  daysParam = ((Integer) res.elementAt(0)).intValue();
 	 	  percentParam = ((Integer) res.elementAt(1)).intValue();
		  setFgColor((Color) res.elementAt(2));
 	 }       
  	 
         // With fewer bars than the period no full window exists; with exactly daysParam bars, one
         // average is produced.
         if ((data.size()) < daysParam)
    		return;

 	setLegend(getDisplayName () +  " : "  + daysParam+","+percentParam);	 
        setMAEColor((Color) res.elementAt(2)); 
         setHiLoColor((Color) res.elementAt(3));
	 Vector maCalcResult=new Vector();
	 // There is one entry per complete window, so 10 bars with daysParam 3 give 8 entries. setSize
	 // fills with nulls, which keeps any entry a loop skips null.
	 maCalcResult.setSize(data.size()-daysParam+1);
            
   	 Vector maCalcResultHi=new Vector();
	 maCalcResultHi.setSize(data.size()-daysParam+1);
 
   	 Vector maCalcResultLo=new Vector();
	 maCalcResultLo.setSize(data.size()-daysParam+1);

            

 	 int dataFormat=DS.getDataFormat();
	 
 	 switch(dataFormat)
          {
 	   case FXTAConst.OI:
                       // Entry i averages bars i through i+daysParam-1, scales by getTAEP() and
                       // rounds; values 10, 11 and 12 with daysParam 3 give 11 times getTAEP().
                       e3:  for (int i=0;i<maCalcResult.size();i++) {
 			num2=0;
                        sum=0;
			  for (int j=0;j<daysParam;j++){
 			    sum=sum+ ((BasicDataItem)(data.elementAt(i+j))).m_openInterest;
		                 }
                    		maCalc=sum/daysParam*getTAEP();
		        		num2=Math.round(maCalc);
		        		maCalcResult.setElementAt(new Long(num2),i);
                               } //outer for loop-e3
 		   break;
 	 case FXTAConst.YIELD:
                        e4:  for (int i=0;i<maCalcResult.size();i++) {
 			num2=0;
                         sum=0;
			  for (int j=0;j<daysParam;j++){
 			    sum=sum+ ((BasicDataItem)(data.elementAt(i+j))).m_yield;
		                  }
                    		maCalc=sum/daysParam*getTAEP();
		        		num2=Math.round(maCalc);
		        		maCalcResult.setElementAt(new Long(num2),i);
                               } //outer for loop-e4
 		   break;
 	 case FXTAConst.USER_DEFINED:
                   	e5:   for (int i=0;i<maCalcResult.size();i++) {
 			num2=0;
                         sum=0;
			  for (int j=0;j<daysParam;j++){
 			    sum=sum+ ((CustomRecord)(data.elementAt(i+j))).m_value;
		                  }
                    		maCalc=sum/daysParam*getTAEP();
		            		num2=Math.round(maCalc);
		        		maCalcResult.setElementAt(new Long(num2),i);
                               } //outer for loop-e5
 		   break;
 	default:
            	        // Close prices; entry i stays null if bar i or any bar in its window is
            	        // missing or time-only.
            	        e6:  for (int i=0;i<maCalcResult.size();i++) {
                         a= ((BasicDataItem)(data.elementAt(i)));
                         if((a==null)|| (a.m_timeonly))
                         {             		 
                             maCalcResult.setElementAt(null,i);
                        }
                        else
                         {
 			num2=0;
                         sum=0;
			  for (int j=0;j<daysParam;j++){
 			    // a missing or time-only bar in the window leaves the entry null
 			    if (data.elementAt(i+j) == null || ((BasicDataItem)(data.elementAt(i+j))).m_timeonly)
 			        continue e6;
 			    sum=sum+ ((BasicDataItem)(data.elementAt(i+j))).m_close;
                            }
                    		maCalc=sum/daysParam*getTAEP();
		            		num2=Math.round(maCalc);
		        		maCalcResult.setElementAt(new Long(num2),i);
		        	
 				if(minMA>(long)maCalc)
 				    minMA=Math.round(maCalc);
 					
 				if(maxMA<(long)maCalc)
 					maxMA=Math.round(maCalc);
                             } //end else
 
                               } //outer for loop-e6
             } //end switch
 
  
 //plus for upper band, minus for lower band
        for (int i=0;i<maCalcResult.size();i++) {
   	    		    if(maCalcResult.elementAt(i)==null) {
                                            maCalcResultHi.setElementAt(null,i);
                                             maCalcResultLo.setElementAt(null,i);
                                                  continue;
                           }

                     val=((Long)(maCalcResult.elementAt(i))).longValue();
        		// Each band is the average plus or minus percentParam percent of it; an average of
        		// 1000 with percentParam 5 gives 1050 and 950.
        		maCalcH=(double)val + ((double)val*((double)percentParam/100));
 		maCalcResultHi.setElementAt(new Long(Math.round(maCalcH)),i);
		maCalcL=(double)val -  ((double)val*((double)percentParam/100));
 		maCalcResultLo.setElementAt(new Long(Math.round(maCalcL)),i);
            }
 
         // Both bounds start empty before the entries are scanned.
         max=Long.MIN_VALUE;
         min=Long.MAX_VALUE;
 	// Only the upper band is tested for null, because the lower band is null at exactly the same
 	// indexes.
 	for (int i=0;i<maCalcResultHi.size();i++) {
                    if(maCalcResultHi.elementAt(i)==null) 
                                  continue;
  		  if(max<((Long)maCalcResultHi.elementAt(i)).longValue()) 
 			 setMax(((Long)maCalcResultHi.elementAt(i)).longValue());
 		if(min>((Long)maCalcResultLo.elementAt(i)).longValue())
                               setMin(((Long)maCalcResultLo.elementAt(i)).longValue());
         }
         
   	 // The old vectors are emptied before being replaced, so a caller still holding one from an
   	 // earlier getResultSet2() or getResultSet3() sees it empty rather than stale.
   	 m_resultSet.clear();
   	 m_resultSet=maCalcResult;

   	 resultSet2.clear();
   	 resultSet2=maCalcResultHi;
   	 resultSet3.clear();
            resultSet3=maCalcResultLo;
            
             // Runs only once all three new vectors are in place.
             computeMinMax();
   }
         
}

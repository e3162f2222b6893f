package com.zalrilio.chart.TA;

import java.awt.Color;
import java.util.Vector;

/* This class hold the  Mass Index -- Identify reversals of a trend. 
 */

public class StudyMI extends ChartLineType {
 
   /**
   * Constructs 
   * @param  graphicsContext attach with the StudyThread, for checking current position of the Studythread thread
   * @param  dataSet store DataSet
   * @param  params are the params of the transform
   * @param  factors passed on to the super class

   * @see    Study
   */   
   public StudyMI(StudyInterFace graphicsContext, DataSet dataSet, Vector params,Vector factors) {
    	super(graphicsContext, dataSet, params,factors);
   
        setPriceGroup(false);
   	 setDisplayName("MI ");
      	   super.setEnlargeDecimal(3);
    	 setDecimals(3);
    	 setFixedDecimal(true); 

   }

   
      /**
   * Compute the Mass Index values and store them in the result set for drawing
   */   
   public synchronized void compute() {
	   		
 	 DataSet DS;
 	 Vector list; 
	 BasicDataItem a1;
   	 double unRange;
  	 int period=0;
   
   	     m_resultSet=null;
  	     resetMinMax();
            
	    if ((DS=getDataSet())==null) {
 		      return;
    		 }
  	  if ((list=DS.getDataSet()).isEmpty()) {
     		  return;
    		}

    		Vector res=getParams();
     	        if(res!=null)
 	  {
 	       setFgColor((Color) res.elementAt(1));
      	       period = ((Integer) res.elementAt(0)).intValue();
    
 	   }
          
        setLegend(getDisplayName() +  " : "  + period); 
  
    	if(res!=null) setFgColor((Color) getParams().elementAt(1));

 
          if((list.size())==0)
    	{
	    return;
    	}

   	 m_resultSet=new Vector();
    	 int dataFormat=DS.getDataFormat();

 	 double dataRange4Min,dataRange4Sum;
  	 Vector dataRange4=new Vector();
         
  	 // High-low range of each bar

     	switch(dataFormat)
         {
     	 case FXTAConst.HLCV:
    	 case FXTAConst.OHLCV: 
     	 case FXTAConst.OHLC: 
     	  case FXTAConst.HLC:
 	 
                         e:   for (int i=0;i<list.size();i++) {
      			            a1= ((BasicDataItem)(list.elementAt(i)));
                                if((a1==null)|| (a1.m_timeonly))
                                    {             		 
                                        dataRange4.addElement(null);
                                      
                                  }
                           else
                            {
                                 // High minus low for each bar. Missing or time-only bars give
                                 // null, so later windows see the gap.
                                 dataRange4Min=(double)(((BasicDataItem)(list.elementAt(i))).m_high-
     				                               ((BasicDataItem)(list.elementAt(i))).m_low);
     				             dataRange4.addElement(new Long(Math.round(dataRange4Min)));
                            }
    		         } // outer for - e
     	             // The range is smoothed with a 9-period EMA, and that EMA is smoothed again
     	             // with period 9. Entries are read back as Double.
     	             Vector ma1 = Utility.computeEMA(dataRange4,9,true);
                          Vector ma2 = Utility.computeEMA(ma1,9,true);
                          // Window i covers ratios i to i+period-1, so ma2.size()-period windows
                          // are formed.
                          int size=ma2.size()-period;
     			for (int i=0;i<size;i++) {
                       dataRange4Sum=0;
                        boolean flag=true;
 			   for (int j=0;j<period;j++) {
                               if((ma1.elementAt(i+j)==null)||  (ma2.elementAt(i+j)==null))
                                {
                                    flag=false;
                                    break;
 			}
                      		   dataRange4Sum=dataRange4Sum + ( (Double)(ma1.elementAt(i+j)) / (Double)(ma2.elementAt(i+j)));
                      } //end for j
                       // A null in either EMA anywhere inside the window makes the whole window
                       // null.
                       if(!flag)
                       {
                            m_resultSet.addElement(null);
                       }
                     else
                   {
                      // The sum is scaled by getEnlargeValue() and rounded. A result that is not
                      // positive gives a null entry.
                      unRange=dataRange4Sum*getEnlargeValue();
     			     if (unRange>0.0)
    			          m_resultSet.addElement(new Long(Math.round(unRange)));
    			     else
    			          m_resultSet.addElement(null);
                  }
                  }// end for-i  
                          break;
		 default:
                      throw new Error("MI - Invalid data type for dataSet");
     	 } // end switch

        computeMinMax();
     } 	 
 			
 		
}

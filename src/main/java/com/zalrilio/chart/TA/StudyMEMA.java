/*
 * Computes a modified exponential moving average of one data field. compute() reduces each bar to
 * one Long, taking the field chosen by the data set's format: open interest, yield, a user-defined
 * value, or the close by default. Missing bars become null. It hands that series to
 * Utility.computeMEMA with the period from params entry 0, then multiplies each non-null result by
 * getTAEP() in the inherited result set.
 */
package com.zalrilio.chart.TA;

import java.awt.Color;
import java.util.Vector;

public class StudyMEMA extends ChartLineType {

 
   /**
   * Constructs
   * @param  graphicsContext attach with the StudyThread, for checking current position of the Studythread thread
   * @param  dataSet store DataSet
   * @param  params the parameter set: period and line color
   * @param  factors passed on to the super class
   *
   * @see    Study
   */   
   public StudyMEMA(StudyInterFace graphicsContext, DataSet dataSet, Vector params,Vector factors) {
      	  super(graphicsContext, dataSet, params,factors);
   
      	  setPriceGroup(true);
 	  setDisplayName("MEMA");
  	   
    }

   /**
   * Compute the modified exponential moving average of the selected data field
   * and store it in the result set for drawing
   */   
public synchronized void  compute() {
     DataSet DS;
     Vector list; 
     BasicDataItem a;
     int n;
     Vector res;
    
     // Bounds are reset first; the early returns below keep the result set from an earlier
     // compute().
     resetMinMax();
     
     if ((DS=getDataSet())==null) {
 	  return;
           }

      if ((list=DS.getDataSet()).isEmpty()) {
 	    return;
           }

      n=0;
      res=getParams();
      if (res != null) {
 	  // Params: 0 = period, 1 = line color; without params n stays 0.
 	  n = ((Integer) res.elementAt(0)).intValue();
	  setFgColor((Color) res.elementAt(1));
	}
       
        setLegend(getDisplayName() +  " : "  + n); 

        // A period longer than the data returns before the new vector is created, so the previous
        // result set stays in place.
        if (list.size() < n)
            return;
   
         m_resultSet=new Vector();
   	 int dataFormat=DS.getDataFormat();

	long s=0;
 	// memaCal receives exactly one entry per bar, in data order, with null marking a bar that has
 	// no value.
 	Vector memaCal=new Vector();
         switch(dataFormat)
          {
 	     case FXTAConst.OI:
                    for (int i=0;i<list.size();i++) {
                           a= ((BasicDataItem)(list.elementAt(i)));
                          if((a==null)|| (a.m_timeonly))
                              {             		 
                                        memaCal.addElement(null);
                               }
                           else
                            {
		                   s=((BasicDataItem)(list.elementAt(i))).m_openInterest;
		                   memaCal.addElement(new Long(s));
                        }
                  }
                 break;
 	     case FXTAConst.YIELD:
                   for (int i=0;i<list.size();i++) {
                           a= ((BasicDataItem)(list.elementAt(i)));
                          if((a==null)|| (a.m_timeonly))
                              {             		 
                                        memaCal.addElement(null);
                               }
                           else
                            {
		                  s=((BasicDataItem)(list.elementAt(i))).m_yield;
		                  memaCal.addElement(new Long(s));
                       }
                  }
                 break;
	     case FXTAConst.USER_DEFINED:
                      for (int i=0;i<list.size();i++) {
                              // Only null is tested here; CustomRecord entries have no time-only
                              // check.
                              if(list.elementAt(i)==null)
                              {             		 
                                        memaCal.addElement(null);
                               }
                           else
                            {
		                   s=((CustomRecord)(list.elementAt(i))).m_value;
		                   memaCal.addElement(new Long(s));
                        }
    		    	}
                   break;
	 default:
                   for (int i=0;i<list.size();i++) {
  		             a= ((BasicDataItem)(list.elementAt(i)));
                          if((a==null)|| (a.m_timeonly))
                              {             		 
                                        memaCal.addElement(null);
                               }
                           else
                            {
		                  s=((BasicDataItem)(list.elementAt(i))).m_close;
		                  memaCal.addElement(new Long(s));
                        }
                  }
      }// end switch

        // Scaling is applied after averaging, to the whole-number averages; null entries stay
        // null.
        m_resultSet = Utility.computeMEMA(memaCal,n);

		for (int i=0;i<m_resultSet.size();i++) {
                    if(m_resultSet.elementAt(i)!=null) {
		      m_resultSet.setElementAt(new Long(((Long)(m_resultSet.elementAt(i))).longValue() * getTAEP()), i);
                    }
                  }
    
                computeMinMax();
   }       
 
  
}

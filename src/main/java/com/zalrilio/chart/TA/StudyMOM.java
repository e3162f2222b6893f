/*
 * Computes momentum: for each bar, the difference between one data field at that bar and at the
 * bar n positions later, scaled by getTAEP() and rounded. n comes from params entry 0. The field
 * depends on the data set's format: open interest, yield, a user-defined value, or the close by
 * default. Only the close branch turns missing or time-only bars into null entries.
 */
package com.zalrilio.chart.TA;

import java.awt.Color;
import java.util.Vector;

public class StudyMOM extends ChartLineType {
 
   
  
   public StudyMOM(StudyInterFace graphicsContext,DataSet dataSet,Vector params,Vector factors) {

 	super(graphicsContext,dataSet,params,factors);
 	setPriceGroup(false);
 	 setExtraDecimal(0);

 	 setDisplayName("MOM ");
      	  // Writes the current decimal setting to standard output each time one is constructed.
      	  System.out.println("MON getdecimal : " + getDecimals());

       
    }
 
   /**
   * Compute the momentum of the selected data field over the given period
   * and store it in the result set for drawing
   *
   * @see    DataItem
   * @see    StudyGraphicsContext
   */   
   public synchronized void compute() {
  	
   	 int n=0;
  	 DataSet DS;
   	 Vector list;

  	resetMinMax();
            
       	 if ((DS=getDataSet())==null) {
 		   return;
  		}

    	   if ((list=DS.getDataSet()).isEmpty()) {
  		   return;
 		}

 	  Vector res=getParams();
	  if(res!=null) {
		// Params: 0 = period, 1 = line color; without params n stays 0 and every difference is
		// zero.
		n= ((Integer) res.elementAt(0)).intValue();
		setFgColor((Color) res.elementAt(1));
  	  }

          setLegend(getDisplayName() + " : "  + n);

         // The result has list.size() - n entries, so exactly n bars give an empty result; fewer
         // bars return early and keep the previous result set.
         if ((list.size()) < n)
   	    return;

   	 m_resultSet=new Vector();
   	 int dataFormat=DS.getDataFormat();

 
 	 switch(dataFormat)
  	  {

   	   case FXTAConst.OI: 
            e0:  for (int i=0;i<(list.size()-n);i++) {
		 double c1=(double)(((BasicDataItem)(list.elementAt(i))).m_openInterest-
				     ((BasicDataItem)(list.elementAt(i+n))).m_openInterest);
                 	 m_resultSet.addElement(new Long(Math.round(c1*getTAEP())));  
	     } //outer for loop - e0
 		    break;	

 	  case FXTAConst.YIELD:
           e1:  for (int i=0;i<(list.size()-n);i++) {
             	 double c1=(double)(((BasicDataItem)(list.elementAt(i))).m_yield-
		  	                   (((BasicDataItem)(list.elementAt(i+n))).m_yield));
                	 m_resultSet.addElement(new Long(Math.round(c1*getTAEP())));
  	     } //outer for loop - e1
 		    break;
 
            case FXTAConst.USER_DEFINED: 
                   e2:  for (int i=0;i<(list.size()-n);i++) {
 	               double c1=(double)(((CustomRecord)(list.elementAt(i))).m_value-
			                       (((CustomRecord)(list.elementAt(i+n))).m_value));
  	                 m_resultSet.addElement(new Long(Math.round(c1*getTAEP())));
                      }  //outer for loop - e2
  		    break; 
	      default:
                     double c1;
                     BasicDataItem a1,b1;
   		     e:    for (int i=0;i<(list.size()-n);i++) {
                      	  a1= (BasicDataItem)(list.elementAt(i));
                      	  b1=(BasicDataItem) (list.elementAt(i+n));
                        // An entry is null when either end of the pair is missing or time-only.
                        if((a1==null)|| (a1.m_timeonly) || (b1==null)|| (b1.m_timeonly))
                           {               
                   		  m_resultSet.addElement(null);	
			 }
       		     else
                           {
				     // Entry i is close[i] minus close[i+n]: closes 100, 104 and 103 with n 2 give
				     // 100 - 103 = -3 before scaling.
				     c1= (double)((a1.m_close)- (b1.m_close));
 				     m_resultSet.addElement(new Long(Math.round(c1*getTAEP())));
                           }            
                    } // outer for loop - e
                   break;
            } // end switch
 
           computeMinMax();  
      } 	       
}

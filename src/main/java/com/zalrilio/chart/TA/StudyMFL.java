/*
 * Computes a money-flow oscillator from high, low, close and volume. compute() turns each bar into
 * a raw money flow and splits the change between each pair of neighbouring bars into a positive
 * part and a negative part. It smooths both parts with Utility.computeMEMA over the period in
 * params entry 0. The result set gets the positive part's share of their sum, in hundredths of a
 * percent. Only HLCV and OHLCV data are accepted; any other format throws an Error after the
 * result set has been replaced by an empty vector.
 */
package com.zalrilio.chart.TA;

import java.awt.Color;
import java.util.Vector;

/* This class holds the Money Flow Indicator, which is used to measure
 * the overall money flow of a security. Using the typical price and the volume.
 */

public class StudyMFL extends ChartLineType {

   /**
   * Constructs 
   * @param  graphicsContext attach with the StudyThread, for checking current position of the Studythread thread
   * @param  dataSet store DataSet
   * @param  params are the params of the transform
   * @param  factors passed on to the super class

   * @see    Study
   */   
  
  public StudyMFL(StudyInterFace graphicsContext, DataSet dataSet, Vector params,Vector factors) {
 	 super(graphicsContext, dataSet, params,factors);
 	 
 	 setPriceGroup(false);
  	  setDisplayName("MFL ");
          // Two fixed decimals, so a stored 7500 is shown as 75.00.
          setDecimals(2);
          setFixedDecimal(true);     
  }
 
  /**
   * Compute the money flow values and store them in the result set for drawing
   */   
   public synchronized void compute() {
 	 	BasicDataItem a1;
	 	long dataHi,dataLo,dataClose;
	 	DataSet DS;
 		Vector list;
 		Vector tmp; 
 		Vector tmp2; 
	
	        resetMinMax();
                        
 		if ((DS=getDataSet())==null) {
  			return;
 		}

                 if ((list=DS.getDataSet())==null) {
  			 return;
                  }

                 if (list.isEmpty()) {
 			 return;
                   }
    	
            m_resultSet=new Vector();
     	        int n=0;
                 Vector res=getParams();
 		if (res != null) {
 			 // Params: 0 = smoothing period, 1 = line color.
 			 n= ((Integer) res.elementAt(0)).intValue();
			 setFgColor((Color) res.elementAt(1));					 
 		}
        		      
                 setLegend(getDisplayName() + " : "  + n);

  		int dataFormat=DS.getDataFormat();
                       dataLo=0;
                       dataHi=0;
                       dataClose=0;
                       double currentData;
                       double data2;
                       Vector moneyFlowIndex=new Vector();
 			 switch(dataFormat)
 			   {
                		      case FXTAConst.HLCV:
                                   case FXTAConst.OHLCV: 
                                            e2:  for (int i=0;i<list.size();i++) {
 				  		a1= ((BasicDataItem)(list.elementAt(i)));
                                                if((a1==null)|| (a1.m_timeonly))
                                                {             		 
                                               		 moneyFlowIndex.addElement(null);
                                                 }
  				           else
                                               {
				                   dataClose=((BasicDataItem)(list.elementAt(i))).m_close;
				                   // Raw money flow is (high + low + close) times volume divided
				                   // by 3, computed in double and truncated toward zero; high 12,
				                   // low 9, close 12 and volume 100 give 1100.
				                   data2=(double)(((BasicDataItem)(list.elementAt(i))).m_high+  ((BasicDataItem)(list.elementAt(i))).m_low+dataClose)*
 				                                      ((BasicDataItem)(list.elementAt(i))).m_volume/3;
 				                    moneyFlowIndex.addElement(new Long((long)data2));
 				             }
  				       } /// ...e2
                                    tmp2=new Vector();
                         	Vector tmp3=new Vector();
                           double data3=0.0;
  			    // Each entry compares bars i and i+1, so these vectors hold one entry fewer than
  			    // there are bars; a pair with a null flow gives null in both parts.
  			    for (int i=0;i<moneyFlowIndex.size()-1;i++) {
                             if((moneyFlowIndex.elementAt(i)==null) ||(moneyFlowIndex.elementAt(i+1)==null))
                              {
                                       	tmp2.addElement(null); 
                                        tmp3.addElement(null);
           		        }
     			     else
                              {
 			                 data2=((Long)(moneyFlowIndex.elementAt(i))).longValue();
 			                 data3=((Long)(moneyFlowIndex.elementAt(i+1))).longValue();
                                          // a is how far flow i exceeds flow i+1, and b is the
                                          // reverse, so at most one is non-zero: flows 1100 and
                                          // 900 give a = 200 and b = 0.
                                          long a=(long)Math.max(data2-data3,0);
                                         long b=(long)Math.max(data3-data2,0);
                                         tmp2.addElement(new Long(a));
                                         tmp3.addElement(new Long(b));                                       
                             }
                          } //outer for
                         // tmp receives the smoothed a values and tmp2 is reused for the smoothed
                         // b values; the loop below indexes both by tmp's size.
                         tmp=Utility.computeMEMA(tmp2,n);
                         tmp2=Utility.computeMEMA(tmp3,n);
   			    for (int i=0;i<tmp.size();i++) {
 			     if((tmp.elementAt(i)==null) ||(tmp2.elementAt(i)==null))
                              {
                                      	m_resultSet.addElement(null); 
            			}
     			     else
 				{
 			                 dataHi=((Long)(tmp.elementAt(i))).longValue();
 			                 dataLo=((Long)(tmp2.elementAt(i))).longValue();
                                           // When both averages are zero the value is 50.00,
                                           // which avoids dividing by zero.
                                           if (dataHi==dataLo && dataHi==0 )
                                       		    currentData=5000;
                                        	    else
                                         	       currentData=dataHi*10000.0/(dataHi + dataLo);
 					// The ratio is scaled by 10000 and truncated: smoothed values 30 and 10 give
 					// 30 * 10000 / 40 = 7500, shown as 75.00.
 					m_resultSet.addElement(new Long((long)currentData));
                                }
  			    }
                          break;
                       default:
                          throw new Error("MFL - invalid data set format");
                  } // ...outer switch

                // Runs on the finished result set; the error path above never reaches it.
                computeMinMax();
   } 

    
}

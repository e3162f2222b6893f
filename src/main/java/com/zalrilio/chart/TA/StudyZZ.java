/*
 * Builds a zig-zag line over scaled closing prices and stores it in m_resultSet on the price
 * scale. compute() walks the closes once, keeping the highest and lowest close since the last
 * turning point. When price moves back by more than the period percentage, the matching extreme
 * becomes the next turning point. Every index between two turning points gets a linearly
 * interpolated value, and the closing stretch from the last turning point to the final item is
 * filled the same way. The line colour from params is kept both as the foreground colour and in
 * zzColor.
 */
package com.zalrilio.chart.TA;

import java.awt.Color;
import java.util.Vector;

public class StudyZZ extends ChartLineType {
    /**
     * Set on each compute() from params index 1, the same colour given to setFgColor().
     */
    private Color zzColor;
	public StudyZZ(StudyInterFace graphicsContext, DataSet dataSet,Vector params,Vector factors) {
		super(graphicsContext, dataSet,params,factors);
		setPriceGroup(true);		
		setDisplayName("ZZ ");
		m_resultSet=new Vector();
	}
        public void setZZColor(Color v){
	    this.zzColor = v;
	}
	public Color getZZColor(){
	    return this.zzColor;
	}
	/**
	 * The previous result is cleared first, so an early return leaves it null, as does an
	 * unsupported data format.
	 */
	public synchronized void compute(){

		m_resultSet=null;
        resetMinMax();

// 	Get the dataSet
		DataSet ds=getDataSet();
		if(ds==null) return;

// 	Get the dataSet which is a vector of BasicDataItem
		Vector v=ds.getDataSet();
		if(v.isEmpty()) return;

//		Get LineTypeParameter
		Vector params=getParams();
		int period=0;
		if(params!=null){
			period=((Integer)params.elementAt(0)).intValue();
                        Color fg = (Color)params.elementAt(1);
			setFgColor(fg);
                        setZZColor(fg);
		}

//		set the LineType legend
		setLegend(getDisplayName() + " : " + period + "%");

// 	Consistency check
		int i,number_of_elements=v.size();
		// Indices before the first usable item stay null, because setSize() pads the vector with
		// nulls.
		if(number_of_elements==0) return;

		Vector values=new Vector();
		values.setSize(number_of_elements);

		long _X,CpPg=0,trough;
                int first=0,ind_old,ind_new,trough_pos,peak_pos;
                double threshold;
		switch(ds.getDataFormat()){
			case FXTAConst.HLCV:
			case FXTAConst.OHLCV:
        		case FXTAConst.CV:

        			// period is a percentage, so a period of 5 gives a threshold of 0.05.
        			threshold = period/100.0;
        			// find the first usable item
        			for(i=0;i<number_of_elements;i++){
				    // If no usable item is found, first stays 0 and CpPg stays 0, so index 0 is
				    // set to 0.
				    if ((BasicDataItem) v.elementAt(i) == null || ((BasicDataItem) v.elementAt(i)).m_timeonly == true) {
					values.setElementAt(null,i);
				    }else{
					CpPg=((BasicDataItem)v.elementAt(i)).m_close * getTAEP();
					first=i;
					break;
				    }
				}

				// trough and CpPg hold the lowest and highest scaled close since the last turning
				// point, and trough_pos and peak_pos hold their indices.
				trough = CpPg;
				values.setElementAt(new Long(CpPg),first);
                                ind_old = first;
                                trough_pos = first;
                                peak_pos = first;
                                ind_new = first;
				for(i=first+1;i<number_of_elements;i++){
                                    boolean rev_up = false;
                                    boolean rev_down = false;
                                    // Before any turning point exists, a rise needs the current
                                    // close and the first close both above trough by threshold
                                    // times trough; a fall is tested the same way against the
                                    // peak.
                                    if( ind_old == first){
                                        rev_up = ((((BasicDataItem) v.elementAt(i)).m_close * getTAEP() - trough) > (threshold * trough)) && 
                                                 ((((BasicDataItem) v.elementAt(first)).m_close * getTAEP() - trough) > (threshold * trough));

                                        rev_down = ((CpPg - (((BasicDataItem) v.elementAt(i)).m_close * getTAEP())) > (threshold * CpPg)) &&
                                                 ((CpPg - (((BasicDataItem) v.elementAt(first)).m_close * getTAEP())) > (threshold * CpPg));
				    }else{
                                        // If the last turning point is above the value just before
                                        // it, it was a peak, so only a rise off the trough is
                                        // tested; otherwise only a fall from the peak is. The
                                        // threshold is relative to the current close, and the
                                        // final item always counts as a reversal.
                                        if(((Long)values.elementAt(ind_old)).longValue() > ((Long)values.elementAt(ind_old-1)).longValue()){
                                            rev_up = i == (number_of_elements-1) || ((((BasicDataItem) v.elementAt(i)).m_close * getTAEP() - trough) > (threshold * ((BasicDataItem) v.elementAt(i)).m_close * getTAEP()));
                                        }else{
                                            rev_down = i == (number_of_elements-1) || (CpPg - (((BasicDataItem) v.elementAt(i)).m_close * getTAEP()) > (threshold * ((BasicDataItem) v.elementAt(i)).m_close * getTAEP()));
                                        }
				    }
                                    // If both directions hold, or neither does, no turning point
                                    // is set at this step.
                                    if((rev_up && !rev_down)||(!rev_up && rev_down)){
                                        // the new turning point is the extreme reached since the last one
                                        if(rev_up){
                                            ind_new = trough_pos;
                                        }
                                        if(rev_down){
                                            ind_new = peak_pos;
                                        }
                                        // straight line between the two turning points
                                        for(int ii=ind_old+1;ii<ind_new;ii++) {
                                            // Weighted average of the two turning-point closes.
                                            // For example, ind_old 2 at 100 and ind_new 6 at 140
                                            // give ((3 * 100) + (1 * 140)) / 4 = 110 at index 3.
                                            double m = ((ind_new-ii) * ((BasicDataItem) v.elementAt(ind_old)).m_close * getTAEP()
                                                    + (ii-ind_old) * ((BasicDataItem) v.elementAt(ind_new)).m_close * getTAEP())
                                                    / (ind_new-ind_old);
                                            values.setElementAt(new Long(Math.round(m)),ii);
                                        }
                                        ind_old = ind_new;
                                        // Both extremes restart at the new turning point's close,
                                        // which is also stored as its value.
                                        trough = CpPg = ((BasicDataItem) v.elementAt(ind_new)).m_close * getTAEP();
                                        peak_pos = ind_new;
                                        trough_pos = ind_new;
                                        values.setElementAt(new Long(trough),ind_new);
                                        // rescan the extremes since the new turning point
                                        for(int ii=ind_new+1;ii<i;ii++) {
                                            // Items between the new turning point and i were
                                            // already passed, so they are scanned again to rebuild
                                            // the extremes that the next reversal test uses.
                                            _X = ((BasicDataItem) v.elementAt(ii)).m_close * getTAEP();
                                            if(_X<trough){
                                                trough=_X;
                                                trough_pos = ii;
                                            }
                                            if(_X>CpPg){
                                                CpPg=_X;
                                                peak_pos = ii;
                                            }
                                        }
                                    }
					// The current item updates the running extremes after any reversal test, so it
					// can become the next turning point.
					_X = ((BasicDataItem)v.elementAt(i)).m_close * getTAEP();
					if(_X<trough){
						trough=_X;
						trough_pos = i;
					}
					if(_X>CpPg){
						CpPg=_X;
						peak_pos = i;
					}
				}
                                // straight line from the last turning point to the last item
                                int last = number_of_elements-1;
                                // Only indices strictly between ind_old and the last item are
                                // filled here.
                                for(int ii=ind_old+1;ii<last;ii++) {
                                        double m = ((last-ii) * ((BasicDataItem) v.elementAt(ind_old)).m_close * getTAEP()
                                                + (ii-ind_old) * ((BasicDataItem) v.elementAt(last)).m_close * getTAEP()) / (last-ind_old);
                                        values.setElementAt(new Long(Math.round(m)),ii);
                                }

        				m_resultSet = values;
				break;
			default:
			    // Other formats leave m_resultSet null, and computeMinMax() is still called.
			    break;
		}

		computeMinMax();
	}
}

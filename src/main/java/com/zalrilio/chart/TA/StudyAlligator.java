/*
 * Draws three smoothed lines, jaw, teeth and lips, on the price pane. compute() turns each bar
 * into one scaled value chosen by data format and takes a simple moving average of that series for
 * each of the three lengths. It copies each average series into its own vector after skipping its
 * first 8, 5 or 3 entries, so the lines are offset from each other. drawChart renders each vector
 * in its own colour, and getValue formats all three at one index; both need compute to have filled
 * the vectors.
 */
package com.zalrilio.chart.TA;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Vector;

public class StudyAlligator extends ChartLineType {
	/**
	 * Holds the teeth values; resultSet3 holds the lips and the inherited m_resultSet holds the
	 * jaw, and all three are created with the same length.
	 */
	private Vector resultSet2;
	private Vector resultSet3;
	private Color jawColor;
	private Color teethColor;
	private Color lipsColor;

	public StudyAlligator(StudyInterFace graphicsContext, DataSet dataSet, Vector params, Vector factors) {
		super(graphicsContext, dataSet, params, factors);
		setPriceGroup(true);
		setDisplayName("Alligator");
	}

	public Vector getResultSet2() {return resultSet2;} // with a forward shift of 5 for computation
	public Vector getResultSet3() {return resultSet3;} // with a forward shift of 3 for computation
	public Color[] getColor() {
		Color[] colors = {jawColor, teethColor, lipsColor};
		return colors;
	}
	
	/**
	 * Returns an empty string until all three vectors exist. Otherwise every label is written, and
	 * a value is left blank when the index is out of range or its slot is null.
	 */
	public synchronized String getValue(int index) {
		String s = "";
		Vector rS;
		if (	(null == (rS = getResultSet())) || 
				(getResultSet2() == null) || 
				(getResultSet3() == null)) {
			return s;
		}
	
		int nDecimal = getDecimals();
	
		s += "Jaw: ";
		if(index >= 0 && index < rS .size() && getResultSet().elementAt(index) != null) {
			long x = ((Long)getResultSet(). elementAt(index)).longValue();
			s += Utility.long2String(x, nDecimal);
		}

		s += ", Teeth: ";
		if(index >= 0 && index < getResultSet2().size() && getResultSet2().elementAt(index) != null) {
			long x = ((Long)getResultSet2().elementAt(index)).longValue();
			s += Utility.long2String(x, nDecimal);
		}
	
		s += ", Lip: ";
		if(index >= 0 && index < getResultSet3().size() && getResultSet3().elementAt(index) != null) {
			long x = ((Long)getResultSet3().elementAt(index)).longValue();
			s += Utility.long2String(x, nDecimal);
		}

		return s;
	}

	/**
	 * Clamps the visible end index to the last slot of rS; for a 50-slot vector and an end index
	 * of 60 it returns 49.
	 */
	protected int getRealEndIndex(Vector rS) {
		int endIndex = getGraphicsContext().getEndIndex();
		if(endIndex > rS .size() - 1)
			endIndex = rS .size() - 1;
		return endIndex;
	}

	public Color getJawColor() {
		return jawColor;
	}
	public void setJawColor(Color jawColor) {
		this.jawColor = jawColor;
	}
	public Color getTeethColor() {
		return teethColor;
	}
	public void setTeethColor(Color teethColor) {
		this.teethColor = teethColor;
	}
	public Color getLipsColor() {
		return lipsColor;
	}
	public void setLipsColor(Color lipColor) {
		this.lipsColor = lipColor;
	}

	public void drawLineChart(Graphics g, Vector rS, Color c) {

		if(null == rS)
			return;
		if(rS.isEmpty())
			return;

		Color oldColor = g.getColor();
		g.setColor(c);

		//get the rectangle of this technical indicator
		Rectangle r = getChartRect(getGraphicsContext().getIndicatorChartPaneRect(this));
		
		int startIndex = getGraphicsContext().getStartIndex();
		// The unclamped end index goes to mapXValue, so x positions follow the visible range
		// rather than the length of the vector.
		int endIndex = getGraphicsContext().getEndIndex();
		int realEndIndex = getRealEndIndex(rS);
	
		int prevPixelx = -1;
		int prevPixely = -1;
		int currx;
		int curry;
		boolean isFirstPlot = true;
		for(int i = startIndex; i <= realEndIndex; i++) { //draw actual chart
			// A null slot draws nothing, but the previous point is kept, so the next non-null
			// point is joined to the last drawn one across the gap.
			if(rS.elementAt(i) == null)
				continue;
			long x = ((Long)rS.elementAt(i)).longValue();		
			currx = mapXValue(i, r, startIndex, endIndex);
			curry = mapYValue(r, x);
	
			if(true == isFirstPlot) {
				isFirstPlot = false;
			}
			else {
				g.drawLine(prevPixelx, prevPixely, currx, curry);
			}
			prevPixelx = currx;
			prevPixely = curry;
		}
		// Restores the caller's colour, so the three calls in drawChart do not leak colours into
		// later drawing.
		g.setColor(oldColor);
	} // end drawLineChart


	public void drawChart(Graphics g) {
		drawLineChart(g, getResultSet(), getJawColor());
		drawLineChart(g, getResultSet2(), getTeethColor());
		drawLineChart(g, getResultSet3(), getLipsColor());
	} // end drawChart

	public synchronized void compute() {
		m_resultSet = null;
		resultSet2 = null;
		resultSet3 = null;
		resetMinMax();

		DataSet D = getDataSet();
		if(null == D)
			return;

		Vector data = D.getDataSet();
		if(data.isEmpty())
			return;

		int jawDays = 0;
		int teethDays = 0;
		int lipsDays = 0;
		Vector params;
		// Indexes 0 to 2 give the jaw, teeth and lips lengths; index 3 is both the foreground and
		// the jaw colour, 4 the teeth colour and 5 the lips colour.
		if (null != (params = getParams())) {
			jawDays = ((Integer)params.elementAt(0)).intValue();
			teethDays = ((Integer)params.elementAt(1)).intValue();
			lipsDays = ((Integer)params.elementAt(2)).intValue();
			Color lineColor = (Color)params.elementAt(3);
			this.setFgColor(lineColor);
		}
		setLegend(getDisplayName().concat(" : ").
		concat(String.valueOf(jawDays)). 
		concat(", ").
		concat(String.valueOf(teethDays)).
		concat(", ").
		concat(String.valueOf(lipsDays)));
		setJawColor((Color)getParams().elementAt(3));
		setTeethColor((Color)getParams().elementAt(4));
		setLipsColor((Color)getParams().elementAt(5));

		if(data.size() == 0)
			return;
		// Every vector gets data.size() - jawDays - 7 slots, sized by the jaw length alone. For
		// example, 100 bars with jawDays 13 give 80 slots, and nothing is built when the count is
		// zero or less.
		if(data.size() - jawDays - 8 + 1 <= 0)
			return;

		Vector tempRs = new Vector();

		m_resultSet = new Vector();
		m_resultSet.setSize(data.size() - jawDays - 8 + 1);
		resultSet2 = new Vector();
		resultSet2.setSize(data.size() - jawDays - 8 + 1);
		resultSet3 = new Vector();
		resultSet3.setSize(data.size() - jawDays - 8 + 1);

		// The value taken depends on format: open interest, yield, a custom record's value, or the
		// close for any other format, each scaled by getTAEP(). Missing items become null, as do
		// time-only bars in the BasicDataItem branches.
		switch(D.getDataFormat()) {
			case FXTAConst.OI:
				for(int i = 0; i < data.size(); i++) {
					BasicDataItem currData = (BasicDataItem)data.elementAt(i);
					if(null == currData || true == currData.m_timeonly) {
						tempRs.addElement(null);
						continue;
					}
					long x = currData.m_openInterest * getTAEP();
					tempRs.addElement(new Long(x));
				}
				break;

			case FXTAConst.YIELD:
				for(int i = 0; i < data.size(); i++) {
					BasicDataItem currData = (BasicDataItem)data.elementAt(i);
					if(null == (BasicDataItem)data.elementAt(i) || true == currData.m_timeonly) {
						tempRs.addElement(null);
						continue;
					}
					long x = currData.m_yield * getTAEP();
					tempRs.addElement(new Long(x));
				}
				break;

			case FXTAConst.USER_DEFINED:
				for(int i = 0; i < data.size(); i++) {
					if( null == (CustomRecord)data.elementAt(i) )
						tempRs.addElement(null);
					else {
						long x = ((CustomRecord)data.elementAt(i)).m_value * getTAEP();
						tempRs.addElement(new Long(x));
					}
				}

				break;

			default:
				for(int i = 0; i < data.size(); i++) {
					BasicDataItem currData = (BasicDataItem)data.elementAt(i);
					if(null == currData || true == currData.m_timeonly) {
						tempRs.addElement(null);
						continue;
					}
					long x = currData.m_close * getTAEP();
					tempRs.addElement(new Long(x));
				}
				break;

		} // end switch(D.getDataFormat()

		// The first 8 averages are skipped, so average 8 lands in slot 0. Copying stops when the
		// slots run out, and unfilled slots stay null from setSize.
		Vector jawRs = Utility.computeSMA(tempRs, jawDays);
		int dPos1 = 0;
		for(int i = 0; i < jawRs.size(); i++)
			if(jawRs.elementAt(i) == null) {
				if((i >= 8) && (i < jawRs.size()) && (dPos1 < m_resultSet.size()))
					m_resultSet.setElementAt(null, dPos1++);
			}
			else {
				long x = ((Long)jawRs.elementAt(i)).longValue();
				if((i >= 8) && (i < jawRs.size()) && (dPos1 < m_resultSet.size()))
					m_resultSet.setElementAt(new Long(x), dPos1++);
			}


		// The teeth copy works the same way with an offset of 5, so average 5 goes to slot 0; the
		// lips below use an offset of 3.
		Vector teethRs = Utility.computeSMA(tempRs, teethDays);
		int dPos2 = 0;
		for( int i = 0; i < teethRs.size(); i++) {
			if(teethRs.elementAt(i) == null){
				if((i >= 5) && (i < teethRs.size()) && (dPos2 < resultSet2.size()))
					resultSet2.setElementAt(null, dPos2++);
			}
			else {
				long x = ((Long)teethRs.elementAt(i)).longValue();
				if((i >= 5) && (i < teethRs.size() ) && (dPos2 < resultSet2.size()))
					resultSet2.setElementAt(new Long(x), dPos2++);
			}
		}

		Vector lipsRs = Utility.computeSMA(tempRs, lipsDays);
		int dPos3 = 0;
		for(int i = 0; i < lipsRs.size(); i++) {
			if(lipsRs.elementAt(i) == null) {
				if((i >= 3) && (i < lipsRs.size()) && (dPos3 < resultSet3.size()))
					resultSet3.setElementAt(null, dPos3++);
			}
			else {
				long x = ((Long)lipsRs.elementAt(i)).longValue();
				if((i >= 3) && (i < lipsRs.size()) && (dPos3 < resultSet3.size()))
					resultSet3.setElementAt(new Long(x), dPos3++);
			}
		}
		computeMinMax();
	}

	/**
	 * Writes one line per jaw slot to a text file in the working directory, named after the
	 * trimmed display name. The local jawRs holds resultSet2 and teethRs holds resultSet3, which
	 * are printed as teeth and lips. Nothing is written while the jaw vector is null, and any
	 * exception is printed and swallowed.
	 */
	public void printResult() {
		String currDir = System.getProperty("user.dir");
		String fullFilename = (currDir + System.getProperty("file.separator") + getDisplayName().trim() + ".txt");

		try {
			Vector rs = getResultSet();
			Vector jawRs = getResultSet2();
			Vector teethRs = getResultSet3();
			if(null == rs)
				return;
	
			FileWriter f = new FileWriter(fullFilename);
			PrintWriter	pw = new PrintWriter(f);

			pw.println(getDisplayName().trim());
			for(int i = 0; i < rs.size(); i++) {
				pw.print("Element[" + i + "] = ");
				if(rs.elementAt(i) != null)
					pw.print(" jaw:" + (((Long)rs.elementAt(i)).longValue()));
				if(jawRs.elementAt(i) != null)
					pw.print(", teeth:" + (((Long)jawRs.elementAt(i)).longValue()));
				if(teethRs.elementAt(i) != null)
					pw.print(", lips:" + (((Long)teethRs.elementAt(i)).longValue()));
				pw.println();
			}
			pw.flush();
			pw.close();
		}
		catch(Exception e) {
			e.printStackTrace();
			System.out.println("Cannot open file - " + fullFilename);
			return;
		}
	} // end printResult()
}

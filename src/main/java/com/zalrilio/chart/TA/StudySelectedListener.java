/*
 * Callback interface telling listeners which study a mouse click selected.
 */
package com.zalrilio.chart.TA;

import java.awt.event.MouseEvent;

public interface StudySelectedListener {
		public void studyAtMouseClicked(MouseEvent e, Study selectedStudy) ;
}

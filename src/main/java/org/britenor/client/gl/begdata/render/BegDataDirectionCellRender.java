/*
 * Renders a direction cell as a label showing the localized debit or credit text, coloured by
 * comparing it with the row's BegDataBean subject. The text is red when the cell's direction
 * differs from the subject's own direction. The background depends on whether the subject is final
 * and whether SubjectUtil.isAssSubject accepts it, and use status 1 overrides both.
 */
package org.britenor.client.gl.begdata.render;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

import org.britenor.client.common.swing.utils.ColorStore;
import org.britenor.client.common.swing.utils.I18NUtil;
import org.britenor.common.utils.SubjectUtil;
import org.britenor.gl.bean.BegDataBean;

public class BegDataDirectionCellRender extends JLabel implements
		TableCellRenderer {
	
	private static final long serialVersionUID = -7292597233907292991L;
	
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		setOpaque(true);
		// The result of getValueAt at column -1 is cast to BegDataBean, so the model must return
		// the whole row bean for that index.
		BegDataBean begDataBean = (BegDataBean) table.getModel().getValueAt(
				row, -1);
		boolean direction = (Boolean) value;
		if (direction) {
			setText(I18NUtil.getLocText("subject.debite"));
		} else {
			setText(I18NUtil.getLocText("subject.credit"));
		}
		
		if (direction == begDataBean.getSubject().getDirection()) {
			setForeground(Color.BLACK);
		} else {
			setForeground(Color.RED);
		}
		// Final subjects that isAssSubject accepts also get a tooltip from
		// SubjectUtil.parseAccAss. Other final subjects are white, and non-final subjects are
		// shaded read-only.
		if (begDataBean.getSubject().getIsFinal()) {
			if (SubjectUtil.isAssSubject(begDataBean.getSubject())) {
				setBackground(ColorStore.COLOR_BEGDATAASS);
				setToolTipText(SubjectUtil.parseAccAss(begDataBean
						.getSubject()));
			} else {
				setBackground(Color.WHITE);
			}
		} else {
			setBackground(ColorStore.COLOR_BEGDATAREADONLY);
		}
		// This check comes after the others so that the stop colour replaces any background set
		// above.
		if (begDataBean.getSubject().getUseStatus() == 1) {
			setBackground(ColorStore.COLOR_BEGDATASTOP);
		}
		return this;
	}

}

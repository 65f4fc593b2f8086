/*
 * Lists five localized labels keyed subject.accass.dept through subject.accass.project; a label's
 * position is its only link to its meaning, so reordering these calls shifts every later index.
 */
package org.britenor.client.common.swing.components.combobox;

import javax.swing.JComboBox;

import org.britenor.client.common.swing.utils.I18NUtil;

public class DocAssComboBox extends JComboBox {
	private static final long serialVersionUID = 5779377329891679281L;

	public DocAssComboBox() {
		this.addItem(I18NUtil.getLocText("subject.accass.dept"));
		this.addItem(I18NUtil.getLocText("subject.accass.customer"));
		this.addItem(I18NUtil.getLocText("subject.accass.provider"));
		this.addItem(I18NUtil.getLocText("subject.accass.staff"));
		this.addItem(I18NUtil.getLocText("subject.accass.project"));
	}
}

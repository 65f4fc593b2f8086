/*
 * Renders the line-number column with one shared centered label, and shows the selected row's
 * number in red. In view mode every number is shown; in edit mode the trailing rows of the model's
 * data list get no number.
 */
package org.britenor.client.gl.doc.add.render;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

import org.britenor.client.common.swing.components.table.model.AbstractFTableModel;
import org.britenor.client.common.swing.utils.FontStore;
import org.britenor.fm.FMConstants;
import org.britenor.gl.domain.AccDoc;

/**
 * 
 * 行号
 */
public class AccDocLineNumCellRender extends JLabel implements TableCellRenderer {

	/** 版本号 */
	private static final long serialVersionUID = -1140145156780151845L;
	/**
	 * 是否浏览
	 */
	private boolean isView;

	public AccDocLineNumCellRender(boolean isView) {
		this.isView = isView;
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		setHorizontalAlignment(JLabel.CENTER);
		setFont(FontStore.FONT_YAHEI_13_PLAIN);
		if (isView) {
			setText(value.toString());
		} else {
			AbstractFTableModel<AccDoc> tableModel = (AbstractFTableModel<AccDoc>) table.getModel();
			// 末尾8行不显示行号
			if (tableModel.getDataList().size() - row <= FMConstants.DEFAULTDOCDETAILLINE) {
				setText("");
			} else {
				setText(value.toString());
			}
		}
		if (table.getSelectedRow() == row) {
			this.setForeground(Color.RED);
		} else {
			this.setForeground(Color.BLACK);
		}
		return this;
	}
}

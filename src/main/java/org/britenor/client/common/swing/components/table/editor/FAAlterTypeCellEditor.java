/*
 * Cell editor for cells holding an FAAlterType: each edit places a newly built
 * FAAlterTypeSelectPanel in the cell, and the panel's selection is read back as the edited value.
 */
package org.britenor.client.common.swing.components.table.editor;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

import org.britenor.client.fm.faaltertype.FAAlterTypeSelectPanel;
import org.britenor.fa.domain.FAAlterType;

public class FAAlterTypeCellEditor extends AbstractCellEditor implements
		TableCellEditor {

	private static final long serialVersionUID = 1607801069679059523L;

	private FAAlterTypeSelectPanel faAlterTypeSelectPanel;

	/**
	 * Reads from the panel built by the latest getTableCellEditorComponent call, so it is only
	 * valid after that call.
	 */
	@Override
	public Object getCellEditorValue() {
		return faAlterTypeSelectPanel.getSelectData();
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		FAAlterType alterType = null;
		if(value!=null){
			alterType = (FAAlterType)value;
		}
		// A fresh panel is built for each edit; a null cell value is passed on as a null
		// selection.
		faAlterTypeSelectPanel = new FAAlterTypeSelectPanel(2);
		faAlterTypeSelectPanel.setSelectData(alterType);
		return faAlterTypeSelectPanel;
	}
}

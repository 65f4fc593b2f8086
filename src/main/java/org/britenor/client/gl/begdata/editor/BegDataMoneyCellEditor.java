/*
 * Builds the text field used to edit a money cell of a BegDataTableModel row. The kind of field
 * and whether it is editable depend on the row bean's data type, its subject's category and the
 * column. Rows whose subject SubjectUtil.isAssSubject accepts get a read-only field instead;
 * clicking it opens a BegDataAssListDialog, and if that dialog reports a change, editing stops and
 * the owning BegDataListDialog re-queries. getCellEditorValue reads the field built last, so it
 * relies on getTableCellEditorComponent having run first.
 */
package org.britenor.client.gl.begdata.editor;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;

import org.britenor.cc.domain.AmountUnit;
import org.britenor.client.FMContext;
import org.britenor.client.common.swing.components.textfield.FAmountField;
import org.britenor.client.common.swing.components.textfield.FMoneyField;
import org.britenor.client.common.swing.utils.ColorStore;
import org.britenor.client.gl.begdata.BegDataAssListDialog;
import org.britenor.client.gl.begdata.BegDataListDialog;
import org.britenor.client.gl.begdata.BegDataTableModel;
import org.britenor.common.utils.SubjectUtil;
import org.britenor.common.utils.ValidateUtil;
import org.britenor.fm.domain.Subject;
import org.britenor.gl.bean.BegDataBean;

public class BegDataMoneyCellEditor extends AbstractCellEditor implements
		TableCellEditor {

	private static final long serialVersionUID = -5545689879403700584L;

	private JTextField moneyTextField;

	private BegDataListDialog listDialog;

	public BegDataMoneyCellEditor(BegDataListDialog listDialog) {
		this.listDialog = listDialog;
	}

	public Component getTableCellEditorComponent(JTable table, Object value,
			boolean isSelected, int row, int column) {
		
		double money = (Double) value;

		BegDataTableModel tabelModel = (BegDataTableModel) table.getModel();
		BegDataBean begdata = tabelModel.getDataList()
				.get(row);
		// For data type 1, column 8 of a category 6 subject gets a field built with false. Every
		// other case gets a field built with true, and in column 8 that field is made read-only.
		if ((begdata.getDataType() == 1)) {
			if (begdata.getSubject().getCategoryId() == 6 && column == 8) {
				moneyTextField = new FMoneyField(false, money);
			} else {
				moneyTextField = new FMoneyField(true, money);
				if (column == 8) {
					moneyTextField.setEditable(false);
				}
			}
		} else if ((begdata.getDataType() == 2)) {
			AmountUnit unit = FMContext.fmService.findAmountUnitById(begdata
					.getSubject().getAmountUnitId());
			moneyTextField = new FAmountField(money, unit.getAmountScale());
		} else if ((begdata.getDataType() == 3)) {
			moneyTextField = new FMoneyField(false, money);
		}

		if (SubjectUtil.isAssSubject(begdata.getSubject())) {
			moneyTextField.setEditable(false);
			moneyTextField.setBackground(ColorStore.COLOR_BEGDATAASS);
			moneyTextField.addMouseListener(new AssInputAction(begdata
					.getSubject(), this));
		}

		return moneyTextField;
	}

	private class AssInputAction extends MouseAdapter {

		private Subject subject;

		private BegDataMoneyCellEditor editor;

		public AssInputAction(Subject subject, BegDataMoneyCellEditor editor) {
			this.subject = subject;
			this.editor = editor;
		}

		public void mouseClicked(MouseEvent e) {
			BegDataAssListDialog assListDialog = new BegDataAssListDialog(listDialog,subject);
			if(assListDialog.isChange()){
				// Editing is stopped before query so that the current edit ends before the dialog
				// reloads its rows.
				editor.stopCellEditing();
				listDialog.query();
			}
			
		}
	}

	public Object getCellEditorValue() {
		// Text that ValidateUtil.isFloat rejects is stored as 0.0 rather than failing the edit.
		if (ValidateUtil.isFloat(moneyTextField.getText())) {
			return Double.valueOf(moneyTextField.getText());
		}

		return 0.0;
	}

}

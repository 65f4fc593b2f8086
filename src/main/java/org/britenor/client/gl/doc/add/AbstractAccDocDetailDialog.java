/*
 * Declares what a document-entry dialog must provide so that its detail table model can work with
 * it. The model needs the dialog's current document to decide whether cells are editable, and the
 * sum row model and the detail table to update totals and move the selection. The dialog also
 * shows the currency column and the assistant dialogs.
 */
package org.britenor.client.gl.doc.add;

import java.awt.Window;

import org.britenor.client.common.swing.components.dialog.FDialog;
import org.britenor.client.common.swing.components.table.model.AbstractFTableModel;
import org.britenor.client.gl.doc.add.components.MakeDatePanel;
import org.britenor.gl.domain.AccDoc;
import org.britenor.gl.domain.AccDocDetail;
import org.jdesktop.swingx.JXTable;

public abstract class AbstractAccDocDetailDialog extends FDialog {

	private static final long serialVersionUID = -3129779104873925983L;

	public AbstractAccDocDetailDialog(Window owner) {
		super(owner);
	}

	public abstract AccDoc getCurrentData();

	public abstract void showAttachDialog();

	public abstract void showCurrencyColumn();

	public abstract boolean showAssDialog(AccDocDetail docDetail, int row);
	
	public abstract MakeDatePanel getMakeDatePanel();
	
	public abstract AbstractFTableModel<AccDocDetail> getDocDetailTableModel();
	public abstract AccDocSumTableModel getSumTableModel();
    public abstract JXTable getDocDetailTable();

}

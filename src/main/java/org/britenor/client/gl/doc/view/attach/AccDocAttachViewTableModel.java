/*
 * Table model listing the attachments of the document currently selected in the owning
 * AccDocViewDialog, ordered by attachNo. initData reaches that document through the attachment
 * dialog's owner window, so the dialog must be owned by an AccDocViewDialog for the cast to
 * succeed.
 */
package org.britenor.client.gl.doc.view.attach;

import java.util.List;

import org.britenor.client.FMContext;
import org.britenor.client.common.swing.components.table.model.AbstractFTableModel;
import org.britenor.client.gl.doc.view.AccDocViewDialog;
import org.britenor.gl.domain.AccDocAttach;

/**
 * 附件模型
 */
public class AccDocAttachViewTableModel extends AbstractFTableModel<AccDocAttach> {
	private static final long serialVersionUID = 4515766207835949443L;
	
	private AccDocAttachViewDialog attachDialog;
	
	/**
	 * 构造函数
	 * 
	 * @param columnNames
	 * @param attachDialog
	 */
	public AccDocAttachViewTableModel(String[] columnNames,
			AccDocAttachViewDialog attachDialog) {
		super(columnNames, "");
		this.attachDialog = attachDialog;
	}
	
	@Override
	public Object getValueAt(int rowIndex, int column) {
		AccDocAttach attach = getDataList().get(rowIndex);
		// A 1-based running number from the row index (row 0 shows 1), not the stored attachNo.
		if (column == 0)
			return rowIndex + 1;
		else if (column == 1)
			return attach.getAttachName();
		return attach;
	}

	@Override
	public void initData() {
		AccDocViewDialog detailDialog = (AccDocViewDialog) attachDialog.getOwner();
		// With no current document nothing is queried and the data list keeps whatever it held.
		if(detailDialog.getCurrentData() != null){
			String hql = new StringBuilder("from org.britenor.gl.domain.AccDocAttach")
				.append(" as attach ")
				.append("where attach.docId=")
				.append(detailDialog.getCurrentData().getId()).toString();
			String orderby = " order by attach.attachNo"; 
			List<AccDocAttach> querylist = FMContext.fmService
					.queryAccDocAttachByHQL(hql + orderby);
			setDataList(querylist);
		}
	}

}

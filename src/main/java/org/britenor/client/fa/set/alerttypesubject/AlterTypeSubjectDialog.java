/*
 * Modal dialog that lists fixed-asset increase and decrease types in a tree table. Column 1 is
 * edited to set the ledger subject each type posts to, and each committed edit is saved through
 * the tree model's setValueAt.
 */
package org.britenor.client.fa.set.alerttypesubject;

import java.awt.BorderLayout;
import java.awt.Window;

import javax.swing.JScrollPane;

import org.britenor.client.common.swing.components.dialog.FDialog;
import org.britenor.client.common.swing.components.treetable.FTreeTable;
import org.britenor.client.common.swing.utils.I18NUtil;
import org.britenor.client.common.swing.utils.IconStore;
import org.britenor.client.common.swing.utils.SwingUIUtil;
import org.jdesktop.swingx.treetable.DefaultMutableTreeTableNode;

/**
 * 固定资产增减方式对应入账科目维护对话框
 */
public class AlterTypeSubjectDialog extends FDialog {	

	private static final long serialVersionUID = -4717980444660036587L;	
	
	private FTreeTable treeTable;
	private AlterTypeSubjectTreeTableModel treeTableModel;
	private DefaultMutableTreeTableNode rootNode;

	public AlterTypeSubjectDialog(Window owner) {
		super(owner);
		this.setTitle(I18NUtil.getLocText("menu.fa.set.alerttypesubject"));
		this.setSize(600,400);
		initUI();
	}
	
	/**
	 * The model is filled with reload before the tree table is built, so expandAll can open both
	 * groups. The dialog is modal and shown at the end, so the constructor returns only after it
	 * closes.
	 */
	void initUI() {
		rootNode = new DefaultMutableTreeTableNode();
		String[] columnNames = { "增减方式", "对应入账科目" };
		int[] columnPreferredWidths = { 200, 300 };
		treeTableModel = new AlterTypeSubjectTreeTableModel(rootNode, columnNames, "");
		treeTableModel.reload("");
		treeTable = new FTreeTable(treeTableModel);
		for (int i=0; i<columnPreferredWidths.length; i++) { //设置表格宽属性 
			treeTable.getColumnModel().getColumn(i).setPreferredWidth(columnPreferredWidths[i]);		}
		// Only column 1 gets the subject editor, and it is also the only column the model lets
		// users edit.
		treeTable.getColumn(1).setCellEditor(new AlterTypeSubjectCellEditor());	
		treeTable.setAutoCreateRowSorter(false);
		treeTable.setRowHeight(22);
		// With the root hidden, the two groups appear as top-level rows.
		treeTable.setRootVisible(false);
		treeTable.setShowsRootHandles(true);
		treeTable.setToggleClickCount(2);
		treeTable.expandAll();

		this.setModal(true);
		this.setLayout(new BorderLayout());
		this.add(new JScrollPane(treeTable), BorderLayout.CENTER);		
		this.setIconImage(IconStore.IMG_LOGO);	
		this.setResizable(false);
		SwingUIUtil.centerWindow(this);
		this.setVisible(true);
	}
	

}

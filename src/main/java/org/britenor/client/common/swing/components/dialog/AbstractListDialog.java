/*
 * Serves as a base for modal dialogs that list rows of T in an FTable. initUI calls initToolbar
 * and then initTable, and places the toolbar NORTH and the table CENTER inside a scroll pane. It
 * puts a status bar SOUTH, holding a loading label and an indeterminate progress bar, and then
 * shows the dialog. Subclasses must assign table and tableModel in initTable. whenSelectionChanged
 * keeps currentIndex and currentData in step with the table selection and enables the toolbar
 * through enableToolbar.
 */
package org.britenor.client.common.swing.components.dialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Window;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.event.ListSelectionEvent;

import org.britenor.client.common.swing.components.statusbar.FStatusBar;
import org.britenor.client.common.swing.components.table.FTable;
import org.britenor.client.common.swing.components.table.model.AbstractFTableModel;
import org.britenor.client.common.swing.utils.I18NUtil;
import org.britenor.client.common.swing.utils.IconStore;
import org.britenor.client.common.swing.utils.SwingUIUtil;

public abstract class AbstractListDialog<T> extends FDialog {

	private static final long serialVersionUID = -43344763724471808L;

	protected JToolBar toolbar = new JToolBar();
	protected FStatusBar statusbar = new FStatusBar();

	protected FTable<T> table;
	protected AbstractFTableModel<T> tableModel;

	/**
	 * The row object under the selection, or null when no row is selected; only
	 * whenSelectionChanged sets it.
	 */
	protected T currentData;
	/**
	 * The selected row as a view index, which is -1 when nothing is selected.
	 */
	protected int currentIndex;

	public AbstractListDialog(Window owner) {
		super(owner);
	}

	/**
	 * When canTableResize is true, auto-resize is switched off, so columns keep their own widths
	 * and the scroll pane can scroll sideways. Because the dialog is modal, the final
	 * setVisible(true) blocks until the dialog is hidden.
	 */
	public void initUI(boolean canTableResize) {
		initToolbar();
		initTable();
		setModal(true);
		setLayout(new BorderLayout());
		if (toolbar != null) {
			JPanel toolbarPanel = new JPanel();
			toolbarPanel.setLayout(new BorderLayout());
			toolbarPanel.add(toolbar);
			add(toolbarPanel, BorderLayout.NORTH);
		}
		if (table != null) {
			if(canTableResize){
				table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
			}
			JScrollPane tablePanel = new JScrollPane(table);
			add(tablePanel, BorderLayout.CENTER);
		}
		statusbar.add(new JLabel(I18NUtil.getLocText("ListDialog.dataloading")),
				BorderLayout.WEST);
		JProgressBar pbar = new JProgressBar();
		pbar.setBorderPainted(false);
		pbar.setPreferredSize(new Dimension(200, 12));
		pbar.setIndeterminate(true);
		statusbar.add(pbar, BorderLayout.CENTER);
		add(statusbar, BorderLayout.SOUTH);
		setIconImage(IconStore.IMG_LOGO);
		setResizable(false);
		SwingUIUtil.centerWindow(this);
		setVisible(true);
	}

	protected void whenSelectionChanged(ListSelectionEvent e) {
		currentIndex = table.getSelectedRow();
		// The selected row is a view index, and convertRowIndexToModel maps it through any sorter
		// before the data list is read; with 10 rows sorted in reverse, view row 0 maps to model
		// row 9.
		currentData = currentIndex < 0 ? null : tableModel.getDataList().get(table.convertRowIndexToModel(currentIndex));
		boolean selectedEmpty = currentIndex < 0;
		// The toolbar is enabled only while a row is selected.
		enableToolbar(!selectedEmpty);
	}

	protected abstract void initToolbar();

	protected abstract void initTable();

	protected abstract void enableToolbar(boolean enabled);

	protected abstract String getCondition();

	public FTable<T> getTable() {
		return table;
	}

	public AbstractFTableModel<T> getTableModel() {
		return tableModel;
	}

	protected void cancel() {
		setVisible(false);
		dispose();
	}

}

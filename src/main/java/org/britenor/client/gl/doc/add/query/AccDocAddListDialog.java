/*
 * Shows a single-selection table of accounting documents, from which the user picks one to load
 * into the owning detail dialog. Loading runs on a SwingWorker. query() hides the toolbar and
 * table through start(). The worker then reads the condition and fills the table model off the
 * event thread. Its done() refreshes the table, restores the view with finish() and reports any
 * error. The query button reopens the condition dialog, and a double-click hands the selected
 * document to the owner and closes this list.
 */
package org.britenor.client.gl.doc.add.query;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingWorker;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.britenor.client.common.swing.components.dialog.AbstractListDialog;
import org.britenor.client.common.swing.components.panel.FErrorPane;
import org.britenor.client.common.swing.components.table.FTable;
import org.britenor.client.common.swing.components.table.render.MoneyCellRender;
import org.britenor.client.common.swing.components.table.render.YesNoCellRender;
import org.britenor.client.common.swing.utils.ButtonStore;
import org.britenor.client.common.swing.utils.I18NUtil;
import org.britenor.client.gl.doc.add.AccDocDetailDialog;
import org.britenor.client.gl.doc.query.QueryAccDocConditionDialog;
import org.britenor.client.gl.doc.query.QueryAccDocTableModel;
import org.britenor.gl.domain.AccDoc;

/**
 * 添加凭证查询
 */
public class AccDocAddListDialog extends AbstractListDialog<AccDoc> {

	/** 版本号 */
	private static final long serialVersionUID = -5594052933766876320L;

	/**
	 * 查询按钮
	 * 
	 */
	private JButton queryButton;

	/**
	 * 查询动作
	 * 
	 */
	private Action queryAction;

	/**
	 * 查询条件窗口
	 */
	public QueryAccDocConditionDialog conditionDialog;

	/**
	 * The owner must be an AccDocDetailDialog for view() to succeed; with any other owner the cast
	 * there fails and an error dialog is shown instead.
	 */
	public AccDocAddListDialog(Window owner) {
		super(owner);
		setSize(800, 540);
		setTitle(I18NUtil.getLocText("QueryAccDocListDialog.title"));
		// query() and viewquery() do nothing until the conditionDialog field refers to a dialog.
		new QueryAccDocConditionDialog(this, null, "add");
	}

	/**
	 * 初始化工具栏
	 * 
	 * @see org.britenor.client.common.swing.components.dialog.AbstractListDialog#initToolbar()
	 */
	@Override
	protected void initToolbar() {
		toolbar.setFloatable(false);

		queryAction = new AbstractAction() {
			private static final long serialVersionUID = 1932065787043962142L;

			@Override
			public void actionPerformed(ActionEvent e) {
				viewquery();
			}
		};
		queryButton = ButtonStore.createDefaultToolbarButton("query");
		queryButton.addActionListener(queryAction);
		toolbar.add(queryButton);
	}

	/**
	 * @see org.britenor.client.common.swing.components.dialog.AbstractListDialog#initTable()
	 */
	@Override
	protected void initTable() {
		tableModel = new QueryAccDocTableModel(null);
		table = new FTable<AccDoc>(tableModel);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		// Column indexes follow the column order of QueryAccDocTableModel: column 4 holds money
		// and columns 9 to 13 hold yes/no flags.
		table.getColumnModel().getColumn(4).setCellRenderer(new MoneyCellRender());
		table.getColumnModel().getColumn(9).setCellRenderer(new YesNoCellRender());
		table.getColumnModel().getColumn(10).setCellRenderer(new YesNoCellRender());
		table.getColumnModel().getColumn(11).setCellRenderer(new YesNoCellRender());
		table.getColumnModel().getColumn(12).setCellRenderer(new YesNoCellRender());
		table.getColumnModel().getColumn(13).setCellRenderer(new YesNoCellRender());
		// columnPreferredWidth must not have more entries than the model has columns, since
		// getColumn throws for an index past the end.
		for (int i = 0; i < QueryAccDocTableModel.columnPreferredWidth.length; i++) {
			table.getColumnModel().getColumn(i).setPreferredWidth(QueryAccDocTableModel.columnPreferredWidth[i]);
		}
		table.setDragEnabled(false);
		table.setAutoCreateRowSorter(true);
		table.setRowHeight(24);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// view() later reads the inherited currentIndex and currentData for the selected row.
		table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				whenSelectionChanged(e);
			}
		});

		table.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent event) {
				if (event.getClickCount() == 2) {
					view();
				}
			}
		});
		query();
	}

	/**
	 * 启用工具栏
	 * 
	 * @see org.britenor.client.common.swing.components.dialog.AbstractListDialog#enableToolbar(boolean)
	 */
	@Override
	protected void enableToolbar(boolean enabled) {
	}

	/**
	 * 查询条件
	 */
	@Override
	protected String getCondition() {

		return conditionDialog.getCondition();
	}

	/**
	 * 查询开始
	 * 
	 */
	public void start() {
		// While loading, only the status bar is visible, so the toolbar and the table being
		// refilled are out of reach.
		toolbar.setVisible(false);
		statusbar.setVisible(true);
		table.getTableHeader().setVisible(false);
		table.setVisible(false);
	}

	/**
	 * 查询结束
	 * 
	 */
	public void finish() {
		toolbar.setVisible(true);
		statusbar.setVisible(false);
		table.getTableHeader().setVisible(true);
		table.setVisible(true);
	}

	/**
	 * 查询工作线程
	 * 
	 */
	@SuppressWarnings("rawtypes")
	private class LoadDataWorker extends SwingWorker {
		private Exception error;

		/**
		 * Set only when a non-null condition led initData() to finish without throwing, so done()
		 * fires a change only for data that was reloaded.
		 */
		private boolean loaded;

		@Override
		protected Object doInBackground() {
			try {
				String condition = getCondition();
				// A null condition skips loading; done() then just restores the view and reports
				// nothing.
				if (condition != null) {
					tableModel.setCondition(getCondition());
					tableModel.initData();
					loaded = true;
				}
			} catch (Exception e) {
				error = e;
			}
			return null;
		}

		@Override
		protected void done() {
			// Runs on the event dispatch thread; finish() is reached whether or not loading throws.
			if (loaded) {
				tableModel.fireTableDataChanged();
			}
			finish();
			if (error != null) {
				FErrorPane.showErrorDialog(AccDocAddListDialog.this, "common.error.LoadDataFailed", error);
			}
		}

	}

	/**
	 * 查询
	 * 
	 */
	@SuppressWarnings("unchecked")
	public void query() {
		if (conditionDialog != null) {
			start();
			new LoadDataWorker().execute();
		}
	}

	/**
	 * 显示查询条件窗口
	 */
	public void viewquery() {
		if (conditionDialog != null) {
			conditionDialog.setVisible(true);
		}
	}

	/**
	 * 浏览凭证
	 * 
	 */
	private void view() {
		// A negative currentIndex means no row is selected, and nothing happens.
		if (currentIndex >= 0) {
			try {
				// The owner receives the document and loads its data before this list closes; a
				// wrong owner type or a failing initData() goes to the catch and leaves this
				// dialog open.
				AccDocDetailDialog detailDialog = (AccDocDetailDialog) getOwner();
				detailDialog.setCurrentData(currentData);
				detailDialog.initData();
				setVisible(false);
				dispose();
			} catch (Exception ex) {
				FErrorPane.showErrorDialog(this, "common.error.NoCatchedError", ex);
			}
		}
	}
}

/*
 * A single-level list dialog with add, edit, delete and query buttons, whose behavior subclasses
 * provide. query() calls start() to hide the table and show the status bar. It then runs a
 * LoadDataWorker, which sets the condition on the table model and loads the data off the event
 * thread. On the event thread the worker fires a data-changed event, calls finish() and reports
 * any error. Edit and delete start disabled, and enableToolbar switches them on or off together. A
 * double click on a row calls edit(), and a successful delete runs query() again.
 */
package org.britenor.client.common.swing.components.dialog;

import java.awt.BorderLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.SwingWorker;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.britenor.client.common.swing.components.panel.FDefaultConditionPanel;
import org.britenor.client.common.swing.components.panel.FErrorPane;
import org.britenor.client.common.swing.components.panel.FOptionPanel;
import org.britenor.client.common.swing.utils.ButtonStore;

/**
 * @description 抽象的简单的列表框，数据只有一层
 * @className AbstractSimpleListDialog.java
 *
 * @param <T> 列表中展示的POJO的对象，限定为在父类中统一
 */
public abstract class AbstractSimpleListDialog<T> extends AbstractListDialog<T>{

	private static final long serialVersionUID = 5725641247356010582L;

	protected Action addAction;
	
	protected Action editAction;
	
	protected Action delAction;
	
	protected Action queryAction;
	
	protected JButton addButton;
	
	protected JButton editButton;
	
	protected JButton delButton;
	
	protected JButton queryButton;
	
	protected FDefaultConditionPanel conditionPanel;
	
	/**
	 * Read in initTable right after initModelAndColumn, so a subclass sets it there or earlier.
	 * Entry i becomes the preferred width of column i, so it can be no longer than the number of
	 * columns.
	 */
	protected int [] columnPreferredWidth;
	
	protected JToolBar buttonToolbar;
	
	public AbstractSimpleListDialog(Window owner) {
		super(owner);
		// initActions must come first, because initButtons attaches the action fields; in the
		// other order the buttons would get null listeners and do nothing.
		initActions();
		initButtons();
	}

	@Override
	protected void initTable() {
		initModelAndColumn();
		for(int i = 0; i < columnPreferredWidth.length; i++) {
			table.getColumnModel().getColumn(i).setPreferredWidth(columnPreferredWidth[i]);
		}
		table.setDragEnabled(false);
		table.setAutoCreateRowSorter(true);
		table.setRowHeight(24);
		
		//选择表单内某一行信息
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				whenSelectionChanged(e);
			}
		});
		
		//双击编辑表单内某一行信息
		table.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent event) {
				if (event.getClickCount() == 2) {
					// A double click opens the subclass's edit for the selected row, just like the
					// edit button.
					AbstractSimpleListDialog.this.edit();
				}
			}
		});
	}
	
	@Override
	protected void initToolbar() {
		//设置属性
		toolbar.setFloatable(false);
		toolbar.setLayout(new BorderLayout());
		
		//配置添加、编辑、删除等基本操作按钮
		buttonToolbar = new JToolBar();
		buttonToolbar.setBorderPainted(false);
		buttonToolbar.setFloatable(false);
		buttonToolbar.add(addButton);
		// Edit and delete stay disabled until enableToolbar(true) is called; add is always
		// available.
		editButton.setEnabled(false);
		buttonToolbar.add(editButton);
		delButton.setEnabled(false);
		buttonToolbar.add(delButton);
		
		toolbar.add(buttonToolbar, BorderLayout.WEST);
		
		JToolBar queryToolbar = new JToolBar();
		queryToolbar.setBorderPainted(false);
		queryToolbar.setFloatable(false);
		
		// Created here, while the toolbar is built, so it is null until initToolbar has run.
		conditionPanel = new FDefaultConditionPanel();
		conditionPanel.setBackground(toolbar.getBackground());
		queryToolbar.add(conditionPanel);
		queryToolbar.add(queryButton);
		
		toolbar.add(queryToolbar, BorderLayout.EAST);
	}
	
	private void initActions() {
		addAction = new AbstractAction() {
			private static final long serialVersionUID = -8252862562686026514L;

			@Override
			public void actionPerformed(ActionEvent e) {
				AbstractSimpleListDialog.this.add();
			}
		};
		
		editAction = new AbstractAction() {
			private static final long serialVersionUID = 4977071026541660561L;

			@Override
			public void actionPerformed(ActionEvent e) {
				AbstractSimpleListDialog.this.edit();
			}
		};
		
		delAction = new AbstractAction() {
			private static final long serialVersionUID = -2177212845975175256L;

			@Override
			public void actionPerformed(ActionEvent e) {
				AbstractSimpleListDialog.this.delete();
			}
		};
		
		queryAction = new AbstractAction() {
			private static final long serialVersionUID = -7457252546921645526L;

			@Override
			public void actionPerformed(ActionEvent e) {
				AbstractSimpleListDialog.this.query();
			}
		};
	}
	
	private void initButtons() {
		addButton = ButtonStore.createDefaultToolbarButton("add");
		addButton.addActionListener(this.addAction);
		
		editButton = ButtonStore.createDefaultToolbarButton("edit");
		editButton.addActionListener(this.editAction);
		
		delButton = ButtonStore.createDefaultToolbarButton("delete");
		delButton.addActionListener(this.delAction);
		
		queryButton = ButtonStore.createDefaultToolbarButton("query");
		queryButton.addActionListener(this.queryAction);
	}
	
	@Override
	protected void enableToolbar(boolean enabled) {
		// Only edit and delete are switched, since they need a selected row; add and query stay
		// enabled.
		editButton.setEnabled(enabled);
		delButton.setEnabled(enabled);
	}
	
	public void doDeleteResult(Map<String, Object> result) {
		if ("success".equals(result.get("result"))) { //删除成功
			FOptionPanel.showMessageDialogKey("FOptionPanel.message.DeleteSuccess");
			
			// Success runs the full query again rather than removing the row from the model.
			query();
		}
		else { //删除失败
			String message = (String) result.get("message");
			Exception ex = (Exception)result.get("detail");
			
			if (result.get("detail") != null) {
				FErrorPane.showErrorDialog(this, message, ex);
			}
			else {
				FOptionPanel.showMessageDialogKey(message);
			}
		}
	}
	
	/**
	 * @description 抽象的初始化表格模型和列的方法
	 */
	protected abstract void initModelAndColumn();
	
	/**
	 * @description 抽象的执行增加的方法
	 */
	protected abstract void add();
	
	/**
	 * @description 抽象的执行删除的方法
	 */
	protected abstract void delete();
	
	/**
	 * @description 抽象的执行编辑的方法
	 */
	protected abstract void edit();
	
	public void start() {
		toolbar.setVisible(false);
		statusbar.setVisible(true);
		table.getTableHeader().setVisible(false);
		table.setVisible(false);
	}
	
	public void finish() {
		toolbar.setVisible(true);
		statusbar.setVisible(false);
		table.getTableHeader().setVisible(true);
		table.setVisible(true);
	}
	
	/**
	 * 用于在后台同步加载列表数据的SwingWorker
	 *
	 */
	private class LoadDataWorker extends SwingWorker {
		private Exception error;

		@Override
		protected Object doInBackground() {
			try {
				// The condition is set before initData, so the loaded rows match the query
				// currently shown in the toolbar.
				tableModel.setCondition(getCondition());
				tableModel.initData();
			}
			catch (Exception e) {
				error = e;
			}
			return null;
		}

		@Override
		protected void done() {
			// Runs on the event thread, where the table is told that all of its rows may have
			// changed.
			tableModel.fireTableDataChanged(); //refresh the table
			finish();
			if (error != null) {
				FErrorPane.showErrorDialog(AbstractSimpleListDialog.this, "common.error.LoadDataFailed", error);
			}
		}
	}
	
	/**
	 * 表单重新加载数据
	 */
	public void query() {
		// Each call creates a new worker, because a SwingWorker runs only once; calls that overlap
		// each run a separate load.
		start();
		new LoadDataWorker().execute();
	}
	
}

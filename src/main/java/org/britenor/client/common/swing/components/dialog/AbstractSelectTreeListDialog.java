/*
 * A tree-table chooser: subclasses define columns, load data for a query condition, and find nodes
 * by id or name. A selection listener keeps the inherited currentData in step with the selected
 * row. A double click or select() copies currentData into selectData and disposes the dialog.
 * reload() calls start() and runs a LoadDataWorker, which reloads the model with getCondition()
 * off the event thread, then expands all rows and calls finish(). Both the refresh button and the
 * "view stopped" checkbox call reload(). addNode, updateNode and removeNode change the model in
 * place by id, so a caller can reflect an edit without reloading the whole tree.
 */
package org.britenor.client.common.swing.components.dialog;

import java.awt.BorderLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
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
import javax.swing.tree.TreePath;

import org.britenor.client.common.swing.components.panel.FErrorPane;
import org.britenor.client.common.swing.components.panel.FOptionPanel;
import org.britenor.client.common.swing.components.panel.FTreeTableConditionPanel;
import org.britenor.client.common.swing.components.table.render.UseStatusTableCellRender;
import org.britenor.client.common.swing.utils.ButtonStore;
import org.jdesktop.swingx.treetable.DefaultMutableTreeTableNode;

/**
 * @description 带多字段的树列表选择框
 * @className AbstractSelectTreeListDialog.java
 *
 */
public abstract class AbstractSelectTreeListDialog<T> extends AbstractTreeListDialog<T> {

	private static final long serialVersionUID = -7797216735260211048L;

	protected Action queryAction;
	
	protected Action refreshAction;
	
	protected JButton queryButton;
	
	protected JButton refreshButton;
	
	protected JButton expandButton;
	
	protected JButton collapseButton;
	
	/**
	 * Read in initTable right after initModelAndColumn, so a subclass sets it there or earlier.
	 * Entry i becomes the preferred width of column i, so it can be no longer than the number of
	 * columns.
	 */
	protected int[] columnPreferredWidths;
	
	protected FTreeTableConditionPanel conditionPanel = new FTreeTableConditionPanel();;

	/**
	 * Starting node for the findNodeById searches done by addNode, updateNode and removeNode.
	 */
	protected DefaultMutableTreeTableNode rootNode;
	
	/**
	 * Set only in select(); getSelectData returns null until a row has been accepted.
	 */
	protected T selectData;
	
	public AbstractSelectTreeListDialog(Window owner) {
		super(owner);
		// initActions must come first, because initButtons attaches the action fields; in the
		// other order the buttons would get null listeners and do nothing.
		initActions();
		initButtons();
	}

	@Override
	protected void initTable() {
		initModelAndColumn();
		
		treeTable.setDragEnabled(false);
		treeTable.setAutoCreateRowSorter(true);
		treeTable.setRowHeight(24);
		treeTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		treeTable.setRootVisible(false);
		treeTable.setShowsRootHandles(true);
		// Column index 3 is given the use-status renderer, so the model set up in
		// initModelAndColumn needs at least four columns.
		treeTable.getColumnModel().getColumn(3).setCellRenderer(new UseStatusTableCellRender(false));
		treeTable.expandAll();
		
		for(int i = 0; i < columnPreferredWidths.length; i++) {
			treeTable.getColumnModel().getColumn(i).setPreferredWidth(columnPreferredWidths[i]);
		}
		
		//选择某一行数据
		treeTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				whenSelectionChanged(e);
			}
		});
		
		//双击选择某一行数据
		treeTable.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent event) {
				// A single click only changes the selection; the second click of a double click
				// accepts it.
				if (event.getClickCount() == 2) {
					select();
				}
			}
		});
	}
	
	@Override
	protected void initToolbar() {
		//设置属性
		toolbar.setFloatable(false);
		toolbar.setLayout(new BorderLayout());
		
		//配置展开、折叠、刷新按钮
		JToolBar buttonToolbar = new JToolBar();
		buttonToolbar.setBorderPainted(false);
		buttonToolbar.setFloatable(false);
		buttonToolbar.add(expandButton);
		buttonToolbar.add(collapseButton);
		buttonToolbar.add(refreshButton);
		
		toolbar.add(buttonToolbar, BorderLayout.WEST);
		
		JToolBar queryToolbar = new JToolBar();
		queryToolbar.setBorderPainted(false);
		queryToolbar.setFloatable(false);
		
		// A new panel replaces the one from the field initializer; the checkbox listener and the
		// toolbar both use this new instance.
		conditionPanel = new FTreeTableConditionPanel();
		conditionPanel.setBackground(toolbar.getBackground());
		
		// Reloads whenever stopped data gets turned on or off.
		conditionPanel.getViewStopCheckBox().addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED || e.getStateChange() == ItemEvent.DESELECTED) {
					reload();
				}
			}
		});
		
		queryToolbar.add(conditionPanel);
		queryToolbar.add(queryButton);
		
		toolbar.add(queryToolbar, BorderLayout.EAST);
	}
	
	private void initButtons() {
		expandButton = ButtonStore.createDefaultToolbarButton("expand");
		expandButton.addActionListener(this.expandAction);
		
		collapseButton = ButtonStore.createDefaultToolbarButton("collapse");
		collapseButton.addActionListener(this.collapseAction);
		
		refreshButton = ButtonStore.createDefaultToolbarButton("refresh");
		refreshButton.addActionListener(this.refreshAction);
		
		queryButton = ButtonStore.createDefaultToolbarButton("query");
		queryButton.addActionListener(this.queryAction);
	}
	
	private void initActions() {
		refreshAction = new AbstractAction() {
			private static final long serialVersionUID = 1117759860310216471L;

			@Override
			public void actionPerformed(ActionEvent e) {
				AbstractSelectTreeListDialog.this.reload();
			}
		};
		
		queryAction = new AbstractAction() {
			private static final long serialVersionUID = -7457252546921645526L;

			@Override
			public void actionPerformed(ActionEvent e) {
				// Clearing any previous selection fires the selection listener, which sets
				// currentData to null, so select() cannot hand back a row from before the query.
				AbstractSelectTreeListDialog.this.treeTable.clearSelection();
				AbstractSelectTreeListDialog.this.query();
			}
		};
	}
	
	public FTreeTableConditionPanel getConditionPanel() {
		return conditionPanel;
	}

	public void reload() {
		treeTable.setReloadTableData(true);
		start();
		new LoadDataWorker().execute();
	}
	
	/**
	 * 选择列表中某一行数据
	 */
	private void whenSelectionChanged(ListSelectionEvent e) {
		int selectedRow = treeTable.getSelectedRow();
		// A negative row means nothing is selected, so currentData becomes null and select() asks
		// the user to pick a row.
		currentData = selectedRow < 0 ? null : (T) treeTable.getValueAt(selectedRow, -1);
	}
	
	/**
	 * 通用的删除返回信息的处理
	 * @param result
	 */
	public void doDeleteResult(Map<String, Object> result) {
		// Only the exact string "success" under "result" counts as success; any other value or a
		// missing key takes the failure branch. On success the whole tree is reloaded.
		if ("success".equals(result.get("result"))) { //删除成功
			FOptionPanel.showMessageDialogKey("FOptionPanel.message.DeleteSuccess");
			
			reload();
		}
		else { //删除失败
			String message = (String) result.get("message");
			Exception ex = (Exception)result.get("detail");
			
			// If "detail" holds an exception, "message" is shown with it as error text; otherwise
			// "message" is passed as a message key.
			if (result.get("detail") != null) {
				FErrorPane.showErrorDialog(this, message, ex);
			}
			else {
				FOptionPanel.showMessageDialogKey(message);
			}
		}
	}
	
	/**
	 * 增加一个节点数据，用于实现添加
	 */
	public void addNode(T nodeObj, long parentId) {
		DefaultMutableTreeTableNode node = new DefaultMutableTreeTableNode(nodeObj);
		// The new child is appended after the parent's existing children, at index
		// getChildCount().
		DefaultMutableTreeTableNode parentnode = findNodeById(rootNode, parentId);
		
		//模型数据
		treeTableModel.insertNodeInto(node, parentnode, parentnode.getChildCount());
		
		//保证新节点可见
		treeTable.scrollPathToVisible(new TreePath(treeTableModel.getPathToRoot(node)));
	}	
	
	
	/**
	 * 更新指定ID的节点数据，用于实现编辑
	 * @param nodeObj
	 * @param id
	 */
	public void updateNode(T nodeObj, long id) {
		// currentData is replaced so that a later select() returns the edited object rather than
		// the old one.
		currentData = nodeObj;
		
		TreePath path = new TreePath(treeTableModel.getPathToRoot(findNodeById(rootNode, id)));
		treeTableModel.valueForPathChanged(path, nodeObj);
	}
	
	/**
	 * 删除某一个节点
	 * @param id
	 */
	public void removeNode(long id) {
		// currentData is cleared because the removed row can no longer be the selection.
		currentData = null;
		treeTableModel.removeNodeFromParent(findNodeById(rootNode, id));
	}
	
	protected abstract void initModelAndColumn();

	protected abstract void query();
	
	/**
	 * Called from LoadDataWorker.doInBackground, so it runs off the event dispatch thread.
	 */
	protected abstract String getCondition();
	
	/**
	 * 用户节点ID查找树节点，方面对树节点的编辑操作
	 * @param node
	 * @param id
	 * @return
	 */
	protected abstract DefaultMutableTreeTableNode findNodeById(DefaultMutableTreeTableNode node, long id) ;
	
	/**
	 * 用户节点名称查找对应的树节点
	 * @param node
	 * @param name
	 * @return
	 */
	protected abstract DefaultMutableTreeTableNode findNodeByName(DefaultMutableTreeTableNode node, String name) ;
	
	/**
	 * Hides the toolbar, table and header while loading so the user cannot act on data that is
	 * being replaced.
	 */
	public void start() {
		toolbar.setVisible(false);
		treeTable.setVisible(false);
		treeTable.getTableHeader().setVisible(false);
		statusbar.setVisible(true);
	}
	
	public void finish() {
		statusbar.setVisible(false);
		toolbar.setVisible(true);
		treeTable.setVisible(true);
		treeTable.getTableHeader().setVisible(true);
	}
	
	/**
	 * 用于在后台同步加载数据的SwingWorker
	 *
	 */
	private class LoadDataWorker extends SwingWorker {
		/**
		 * Set on the worker thread and read in done(), which runs after doInBackground returns.
		 */
		private Exception error;

		@Override
		protected Object doInBackground() {
			try {
				treeTableModel.reload(getCondition());
			}
			catch (Exception e) {
				error = e;
			}
			return null;
		}
		
		@Override
		protected void done() {
			// Runs on the event thread after the reload, so every level of the new data is
			// expanded before finish() shows the table.
			treeTable.expandAll();
			finish();
			if (error != null) {
				FErrorPane.showErrorDialog(AbstractSelectTreeListDialog.this, "common.error.LoadDataFailed", error);
			}
		}
	}
	
	public void select(){
		// With no current row, the dialog stays open and only shows the message.
		if (currentData == null) {
			FOptionPanel.showMessageDialogKey("common.error.PleaseSelectDoubleClick");
			return;
        }
		
		selectData = currentData;
		this.setVisible(false);
		this.dispose();
	}
	
	public T getSelectData() {
		return selectData;
	}
}

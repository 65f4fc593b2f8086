/*
 * Shows one project's item categories as a tree table, with a toolbar to add, edit, delete,
 * expand, collapse, refresh and search by name. The constructor builds the actions, then the
 * buttons that use them, then the layout; the table model is seeded with a query condition limited
 * to this project and, unless the stop checkbox is ticked, to use status 0. reload() hides the
 * toolbar and table behind an indeterminate progress bar and reloads the model in a SwingWorker,
 * whose done() refreshes, expands and shows the view again. Row selection sets currentData, which
 * edit and delete act on. addNode, updateNode and removeNode change the tree in place by finding
 * nodes by id, where id 0 means the root.
 */
package org.britenor.client.fm.project.category;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.SwingWorker;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.tree.TreePath;

import org.britenor.client.FMContext;
import org.britenor.client.common.swing.components.panel.FErrorPane;
import org.britenor.client.common.swing.components.panel.FOptionPanel;
import org.britenor.client.common.swing.components.panel.FTreeTableConditionPanel;
import org.britenor.client.common.swing.components.statusbar.FStatusBar;
import org.britenor.client.common.swing.components.table.render.UseStatusTableCellRender;
import org.britenor.client.common.swing.components.treetable.FTreeTable;
import org.britenor.client.common.swing.components.treetable.model.AbstractFTreeTableModel;
import org.britenor.client.common.swing.utils.ButtonStore;
import org.britenor.client.common.swing.utils.I18NUtil;
import org.britenor.common.utils.ValidateUtil;
import org.britenor.fm.domain.Project;
import org.britenor.fm.domain.ProjectItemCategory;
import org.jdesktop.swingx.treetable.DefaultMutableTreeTableNode;

/**
 * 描述：项目项分类-列表设置面板。
 */
public class ProjectItemCategoryListPanel extends JPanel {
	private static final long serialVersionUID = 2101045765078069956L;

	/**--------------------------------------
	 * 	自定义变量
	 *--------------------------------------*/
	protected JToolBar toolbar = new JToolBar();
	protected FStatusBar statusbar = new FStatusBar();
	
	protected FTreeTable treeTable;
	protected AbstractFTreeTableModel<ProjectItemCategory> treeTableModel;

	/**
	 * Category on the selected row, or null when nothing is selected; whenSelectionChanged and
	 * updateNode set it, removeNode clears it, and edit and delete read it.
	 */
	protected ProjectItemCategory currentData;
	
	/**--------------------------------------
	 * 	控件变量
	 *--------------------------------------*/
	//工具栏按钮动作
	protected Action expandAction;
	protected Action collapseAction;
	protected Action addAction;
	protected Action editAction;
	protected Action delAction;
	protected Action queryAction;
	protected Action refreshAction;
	//工具栏按钮
	protected JButton addButton;
	protected JButton editButton;
	protected JButton delButton;
	protected JButton queryButton;
	protected JButton refreshButton;
	protected JButton expandButton;
	protected JButton collapseButton;
	
	/**
	 * initToolbar replaces this instance with a new one, so getCondition and query read the panel
	 * that is actually in the toolbar.
	 */
	protected FTreeTableConditionPanel conditionPanel = new FTreeTableConditionPanel();

	//根节点
	protected DefaultMutableTreeTableNode rootNode;
	
	/**
	 * One preferred width per table column, in the same order as the column names set in
	 * initModelAndColumn.
	 */
	protected int[] columnPreferredWidths;
	
	/**
	 * Its id limits the query condition built by getCondition to this project's categories.
	 */
	private Project project;

	/**
	 * 初始化方法。
	 * @param project
	 */
	public ProjectItemCategoryListPanel(Project project){
		// initActions must run before initButtons, which attaches the actions as listeners, and
		// initButtons before initUI, whose initToolbar adds the buttons.
		this.project = project;
		
		initActions();
		initButtons();
		initUI();
	}
	
	/**
	 * 初始化用户界面。
	 */
	protected void initUI(){		
		//初始化工具栏
		initToolbar();
		//初始化数据表格
		initTable();
		
		// Toolbar goes NORTH, the scrolling table CENTER and the status bar SOUTH; start() and
		// finish() switch which of these are visible while a load runs.
		setLayout(new BorderLayout());
		if (toolbar != null) {
			JPanel toolbarPanel = new JPanel();
			toolbarPanel.setLayout(new BorderLayout());
			toolbarPanel.add(toolbar);
			add(toolbarPanel, BorderLayout.NORTH);
		}		
		if (treeTable != null) {
			JScrollPane tablePanel = new JScrollPane(treeTable);
			add(tablePanel, BorderLayout.CENTER);
		}
		
		//状态区域
		statusbar.add(new JLabel(I18NUtil.getLocText("ListDialog.dataloading")), BorderLayout.WEST);
		JProgressBar pbar = new JProgressBar();
		pbar.setBorderPainted(false);
		pbar.setPreferredSize(new Dimension(200, 12));
        pbar.setIndeterminate(true);
        statusbar.add(pbar, BorderLayout.CENTER);
        add(statusbar, BorderLayout.SOUTH);
	}

	/**
	 * 初始化表格模型和列
	 */
	protected void initModelAndColumn() {
		// Column order must match the model's getValueAt: 0 name, 1 code, 2 description, 3 use
		// status, which initTable draws with the use-status renderer.
		String[] columnNames = {"分类名称", "分类编号", "common.label.description", "common.label.useStatus"};
		this.columnPreferredWidths = new int[]{230, 120, 450, 60};
		
		// The root holds a plain string rather than a category, so both node searches skip it by
		// the instanceof test; it stays hidden because the root is set not visible.
		rootNode = new DefaultMutableTreeTableNode("RootCategory");
		// The condition is read once here to seed the model; each later load passes a fresh
		// getCondition() through LoadDataWorker, so checkbox changes take effect.
		this.treeTableModel = new ProjectItemCategoryTreeTableModel(rootNode, columnNames, getCondition());

		// The table must exist before reload(), because start() hides it and the worker's done()
		// refreshes and expands it.
		this.treeTable = new FTreeTable(this.treeTableModel);
		//加载数据
		reload();
	}
	
	/**
	 * 初始化数据表格。
	 */
	protected void initTable() {
		//初始化表格模型和列
		initModelAndColumn();
		//表格配置
		treeTable.setDragEnabled(false);
		treeTable.setAutoCreateRowSorter(true);
		treeTable.setRowHeight(24);
		// Single selection keeps currentData tied to exactly one row.
		treeTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		treeTable.setRootVisible(false);
		treeTable.setShowsRootHandles(true);
		treeTable.getColumnModel().getColumn(3).setCellRenderer(new UseStatusTableCellRender(false));
		//树展开
		treeTable.expandAll();
		//列宽设置
		for (int i = 0; i < this.columnPreferredWidths.length; i++) {
			// The column model needs at least as many columns as there are widths (four), or
			// getColumn throws.
			treeTable.getColumnModel().getColumn(i).setPreferredWidth(this.columnPreferredWidths[i]);
		}
		//行选择
		treeTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				whenSelectionChanged(e);
			}
		});
		//注册鼠标监听器
		treeTable.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent event) {
				// A double click opens the edit dialog with currentData, which is null when no row
				// is selected.
				if (event.getClickCount() == 2) {
					//调用编辑动作
					edit();
				}
			}
		});
	}

	/**
	 * 初始化工具栏。
	 */
	protected void initToolbar() {
		// BorderLayout puts the action buttons WEST and the search controls EAST.
		toolbar.setFloatable(false);
		toolbar.setLayout(new BorderLayout());
		
		//左侧工具栏
		JToolBar buttonToolbar = new JToolBar();
		buttonToolbar.setBorderPainted(false);
		buttonToolbar.setFloatable(false);
		buttonToolbar.add(addButton);
		// Edit and delete start disabled until whenSelectionChanged sees a selected row.
		editButton.setEnabled(false); buttonToolbar.add(editButton);
		delButton.setEnabled(false); buttonToolbar.add(delButton);
		buttonToolbar.add(expandButton);
		buttonToolbar.add(collapseButton);
		buttonToolbar.add(refreshButton);
		
		toolbar.add(buttonToolbar, BorderLayout.WEST);
		
		//右侧工具栏
		JToolBar queryToolbar = new JToolBar();
		queryToolbar.setBorderPainted(false);
		queryToolbar.setFloatable(false);
		conditionPanel = new FTreeTableConditionPanel();
		conditionPanel.setBackground(toolbar.getBackground());
		conditionPanel.getViewStopCheckBox().addItemListener(new ItemListener(){
			@Override
			public void itemStateChanged(ItemEvent e) {
				// The listener reloads on every tick or untick, and getCondition adds or drops the
				// use-status filter to match.
				if(e.getStateChange() == ItemEvent.SELECTED || e.getStateChange() == ItemEvent.DESELECTED){
					reload();
				}
			}
		});
		queryToolbar.add(conditionPanel);
		queryToolbar.add(queryButton);
		
		toolbar.add(queryToolbar, BorderLayout.EAST);
	}

	/**
	 * 初始化按钮。
	 */
	private void initButtons() {
		// Each button takes the matching action built in initActions as its action listener.
		this.addButton = ButtonStore.createDefaultToolbarButton("add");
		this.addButton.addActionListener(addAction);		
		this.editButton = ButtonStore.createDefaultToolbarButton("edit");
		this.editButton.addActionListener(editAction);		
		this.delButton = ButtonStore.createDefaultToolbarButton("delete");
		this.delButton.addActionListener(delAction);
		this.delButton = ButtonStore.createDefaultToolbarButton("delete");
		this.delButton.addActionListener(delAction);
		this.expandButton = ButtonStore.createDefaultToolbarButton("expand");
		this.expandButton.addActionListener(expandAction);		
		this.collapseButton = ButtonStore.createDefaultToolbarButton("collapse");
		this.collapseButton.addActionListener(collapseAction);		
		this.refreshButton = ButtonStore.createDefaultToolbarButton("refresh");
		this.refreshButton.addActionListener(refreshAction);
		this.queryButton = ButtonStore.createDefaultToolbarButton("query");
		this.queryButton.addActionListener(queryAction);
	}
	
	/**
	 * 初始化动作。
	 */
	private void initActions() {
		// Each action only calls a protected panel method, so a subclass that overrides add, edit
		// or delete changes what the toolbar does.
		this.addAction = new AbstractAction() {
			private static final long serialVersionUID = -8252862562686026514L;

			@Override
			public void actionPerformed(ActionEvent e) {
				add();
			}
		};
		this.editAction = new AbstractAction() {
			private static final long serialVersionUID = 4977071026541660561L;

			@Override
			public void actionPerformed(ActionEvent e) {
				edit();
			}
		};
		this.delAction = new AbstractAction() {
			private static final long serialVersionUID = -2177212845975175256L;

			@Override
			public void actionPerformed(ActionEvent e) {
				delete();
			}
		};
		this.refreshAction = new AbstractAction() {
			private static final long serialVersionUID = 1117759860310216471L;

			@Override
			public void actionPerformed(ActionEvent e) {
				reload();
			}
		};
		this.expandAction = new AbstractAction() {
			private static final long serialVersionUID = -9103414871401611940L;

			@Override
			public void actionPerformed(ActionEvent e) {
				treeTable.expandAll();
			}
		};
		this.collapseAction = new AbstractAction() {
			private static final long serialVersionUID = -6837445836615528129L;

			@Override
			public void actionPerformed(ActionEvent e) {
				treeTable.collapseAll();
			}
		};
		this.queryAction = new AbstractAction() {
			private static final long serialVersionUID = -7457252546921645526L;

			@Override
			public void actionPerformed(ActionEvent e) {
				// Clearing the selection first means that a failed search leaves no row selected.
				treeTable.clearSelection();
				query();
			}
		};
	}
	
	/**
	 * 获取条件Panel。
	 * @return
	 */
	public FTreeTableConditionPanel getConditionPanel() {
		return conditionPanel;
	}

	/**
	 * 重载数据。
	 */
	public void reload() {
		// The view is hidden before the worker starts, and done() shows it again whether the load
		// succeeded or failed.
		start();
		treeTable.setReloadTableData(true);
		(new LoadDataWorker()).execute();
	}

	/**
	 * 当选择变化时，相关控件状态的变化。
	 * @param e
	 */
	private void whenSelectionChanged(ListSelectionEvent e) {
		int selectedRow = treeTable.getSelectedRow();
		// Column -1 relies on the model's default branch, which returns the whole category for any
		// column outside 0 to 3.
		this.currentData = (selectedRow < 0) ? null : (ProjectItemCategory)treeTable.getValueAt(selectedRow, -1);
		boolean selectedEmpty = (selectedRow < 0);
		editButton.setEnabled(!selectedEmpty);
		delButton.setEnabled(!selectedEmpty);
	}
	
	/**
	 * 删除完成
	 */
	public void doDeleteResult(Map<String, Object> result) {
		// The service result map gives "success" under "result" on success; otherwise "message"
		// holds the text or key and "detail" may hold an Exception.
		if ("success".equals(result.get("result"))) {
			//删除成功
			FOptionPanel.showMessageDialogKey("FOptionPanel.message.DeleteSuccess");
			//刷新数据
			reload();
		}else {
			String message = (String)result.get("message");
			Exception ex = (Exception)result.get("detail");
			// With an exception the error pane shows it; without one the message goes through
			// showMessageDialogKey and is used as a message key.
			if (result.get("detail") != null) {
				FErrorPane.showErrorDialog(this, message, ex);
			}else {
				FOptionPanel.showMessageDialogKey(message);
			}
		}
	}

	/**
	 * 添加树节点。
	 * @param nodeObj 节点对象
	 * @param parentId 父节点ID
	 */
	public void addNode(ProjectItemCategory nodeObj, long parentId) {
		// parentId 0 puts the node under the root as its last child; a parentId found nowhere in
		// the tree makes parentnode null, and getChildCount then throws a NullPointerException.
		DefaultMutableTreeTableNode node = new DefaultMutableTreeTableNode(nodeObj);
		DefaultMutableTreeTableNode parentnode = findNodeById(rootNode, parentId);
		this.treeTableModel.insertNodeInto(node, parentnode, parentnode.getChildCount());
		treeTable.scrollPathToVisible(new TreePath(treeTableModel.getPathToRoot(node)));
	}

	/**
	 * 更新树节点。
	 * @param nodeObj 节点对象
	 * @param id 节点ID
	 */
	public void updateNode(ProjectItemCategory nodeObj, long id) {
		// currentData is updated too, so a later edit or delete works on the new object.
		this.currentData = nodeObj;
		this.treeTableModel.valueForPathChanged(new TreePath(treeTableModel.getPathToRoot(
				findNodeById(rootNode, id))), nodeObj);
	}
	
	/**
	 * 移除树节点。
	 * @param id 节点ID
	 */
	public void removeNode(long id) {
		// The removed node may be the selected one, so currentData is cleared before removal.
		this.currentData = null;
		this.treeTableModel.removeNodeFromParent(findNodeById(rootNode, id));
	}
	
	/**
	 * 添加。
	 */
	protected void add() {
		// A null category asks the detail dialog for a new entry; edit passes currentData instead.
		// Both give the dialog this panel.
		new ProjectItemCategoryDetailDialog(null, null, this);
	}

	/**
	 * 编辑。
	 */
	protected void edit() {
		new ProjectItemCategoryDetailDialog(null, this.currentData, this);
	}

	/**
	 * 删除。
	 */
	protected void delete() {
		try{
			// With no selection, getName() on a null currentData throws and the catch below shows
			// the delete-failed error; the disabled delete button normally prevents this.
			String confirmMsg = I18NUtil.getLocText("FOptionPanel.confirm.IsConfirmDelete")+"“"+this.currentData.getName()+"”?\n"
					+ I18NUtil.getLocText("FOptionPanel.message.DeleteNoUndo");
			//提示是否确定删除
			boolean confirmed = FOptionPanel.showConfirmDialogMessage(confirmMsg);
			if(confirmed){
				@SuppressWarnings("unchecked")
				Map<String, Object> result = FMContext.fmService.delProjectItemCategory(this.currentData);
				doDeleteResult(result);
			}
		}catch (Exception ex) {
			FErrorPane.showErrorDialog(this, "common.error.DeleteFailed", ex);
		}
	}

	/**
	 * 查询数据。
	 */
	public void query() {
		// An empty name stops with a message. Otherwise the first node, depth-first, whose name
		// contains the text (String.contains, case-sensitive) is selected.
		String name = conditionPanel.getNameTextField().getText();
		if(ValidateUtil.isNull(name)){
			FOptionPanel.showMessageDialogMessage("请输入要查找节点的名称！");
			return;
		}
		DefaultMutableTreeTableNode root = (DefaultMutableTreeTableNode)treeTableModel.getRoot();
		DefaultMutableTreeTableNode node = findNodeByName(root, name);
		if(node != null){
			//行选中
			TreePath path = new TreePath(treeTableModel.getPathToRoot(node));
			treeTable.scrollPathToVisible(path);
			for (int r = 0; r < treeTable.getRowCount(); r++) {
				ProjectItemCategory category = (ProjectItemCategory)treeTable.getValueAt(r, -1);
				if(((ProjectItemCategory)node.getUserObject()).getId() == category.getId()){
					treeTable.setRowSelectionInterval(r, r);
					break;
				}
			}
		}else{
			FOptionPanel.showMessageDialogMessage("无法找到对应的节点！");
		}
	}
	
	/**
	 * 返回查询条件。
	 * @return
	 */
	protected String getCondition() {	
		// For project id 5 with the checkbox unticked, this gives " category.project.id=5 and
		// category.useStatus=0"; the model wraps it in parentheses.
		String condition = " category.project.id="+project.getId();
		if (!conditionPanel.getViewStopCheckBox().isSelected()){
			condition += " and category.useStatus=0";
		}
		return condition;
	}
	
	@SuppressWarnings("unchecked")
	protected DefaultMutableTreeTableNode findNodeByName(DefaultMutableTreeTableNode root, String text) {
		// Pre-order depth-first search: each child is tested before its own children, in the
		// model's child order. Nodes whose user object is not a category are skipped together with
		// their subtrees.
		Enumeration<DefaultMutableTreeTableNode> e = (Enumeration<DefaultMutableTreeTableNode>) root.children();
		while (e.hasMoreElements()) {
			DefaultMutableTreeTableNode element = e.nextElement();
			if (element.getUserObject() instanceof ProjectItemCategory) {
				ProjectItemCategory category = (ProjectItemCategory)element.getUserObject();
				if(category.getName().contains(text)){
					return element;
				}else{
					DefaultMutableTreeTableNode subnode = findNodeByName(element, text);
					if(subnode != null){
						return subnode;
					}
				}
			}
		}
		return null;
	}
	
	@SuppressWarnings("unchecked")
	protected DefaultMutableTreeTableNode findNodeById(DefaultMutableTreeTableNode root, long id) {
		// Id 0 returns the root itself, which is how addNode places top-level categories.
		if (id == 0L) {
			return root;
		}
		Enumeration<DefaultMutableTreeTableNode> e = (Enumeration<DefaultMutableTreeTableNode>) root.children();
		while (e.hasMoreElements()) {
			DefaultMutableTreeTableNode element = e.nextElement();
			if (element.getUserObject() instanceof ProjectItemCategory) {
				ProjectItemCategory category = (ProjectItemCategory)element.getUserObject();
				if(category.getId() == id){
					return element;
				}else{
					DefaultMutableTreeTableNode subnode = findNodeById(element, id);
					if(subnode != null){
						return subnode;
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * Hides the toolbar, table and header and shows the progress status bar; finish() reverses
	 * each step.
	 */
	public void start(){
		this.toolbar.setVisible(false);
		this.treeTable.setVisible(false);
		this.treeTable.getTableHeader().setVisible(false);
		this.statusbar.setVisible(true);
	}
	
	public void finish(){
		this.statusbar.setVisible(false);
		this.toolbar.setVisible(true);
		this.treeTable.setVisible(true);
		this.treeTable.getTableHeader().setVisible(true);
	}
	
	/**
	 * 数据加载工作内部类。
	 * @see javax.swing.SwingWorker
	 */
	private class LoadDataWorker extends SwingWorker<Object, Object> {
		/**
		 * Set on the worker thread and read in done(), so the error is reported on the event
		 * thread.
		 */
		private Exception error;

        @Override
        protected Object doInBackground() {
        	try {
        		// Builds the condition again on each load so the current checkbox state applies.
        		treeTableModel.reload(getCondition());
    		} catch (Exception e) {
    			error = e;
    		}
            return null;
        }

        @Override
        protected void done() {
        	// Refresh, expand and finish run even when loading failed, and only then is the error
        	// shown.
        	treeTableModel.fireTableDataChanged();
        	treeTable.expandAll();
        	finish();
        	if (error != null) {
        		FErrorPane.showErrorDialog(ProjectItemCategoryListPanel.this, "common.error.LoadDataFailed", error);
        	}
        }
    }

	public Project getProject() {
		return project;
	}
}

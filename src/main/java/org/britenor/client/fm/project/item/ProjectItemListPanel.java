/*
 * Swing panel listing the ProjectItems of one Project in a sortable table, with add, edit and
 * query toolbar buttons and a name/use-status condition panel. The constructor order matters:
 * actions are built first, then the buttons that attach them, then the UI that places the buttons.
 * Queries run in a LoadDataWorker: start hides the toolbar and table and shows a loading bar, the
 * worker rebuilds the HQL condition from the condition panel and reloads the ProjectItemTableModel
 * off the event thread, and done refreshes the table and calls finish. Row selection sets
 * currentData, which edit and double-click pass to ProjectItemDetailDialog.
 */
package org.britenor.client.fm.project.item;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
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

import org.britenor.client.common.swing.components.panel.FDefaultConditionPanel;
import org.britenor.client.common.swing.components.panel.FErrorPane;
import org.britenor.client.common.swing.components.panel.FOptionPanel;
import org.britenor.client.common.swing.components.statusbar.FStatusBar;
import org.britenor.client.common.swing.components.table.FTable;
import org.britenor.client.common.swing.components.table.model.AbstractFTableModel;
import org.britenor.client.common.swing.components.table.render.UseStatusTableCellRender;
import org.britenor.client.common.swing.utils.ButtonStore;
import org.britenor.client.common.swing.utils.I18NUtil;
import org.britenor.fm.domain.Project;
import org.britenor.fm.domain.ProjectItem;

public class ProjectItemListPanel extends JPanel {

	private static final long serialVersionUID = 7099282560114448721L;

	// 工具栏
	protected JToolBar toolbar = new JToolBar();
	// 状态栏
	protected FStatusBar statusbar = new FStatusBar();
	// 明细列表
	protected FTable<ProjectItem> table;
	// 表格模型
	protected AbstractFTableModel<ProjectItem> tableModel;

	// 添加操作
	protected Action addAction;
	// 编辑操作
	protected Action editAction;
	// 查询数据操作
	protected Action queryAction;

	// 添加操作按钮
	protected JButton addButton;
	// 编辑操作按钮
	protected JButton editButton;
	// 查询数据操作按钮
	protected JButton queryButton;
	// 查询条件区域
	protected FDefaultConditionPanel conditionPanel = new FDefaultConditionPanel();

	// 列表区域配置
	protected int[] columnPreferredWidth;

	protected JToolBar buttonToolbar;// "操作栏"

	// 当前选中的行数据
	protected ProjectItem currentData;
	
	/**
	 * Its id restricts every query of this panel to that project's items.
	 */
	private Project project;

	public ProjectItemListPanel(Project project) {
		this.project=project;
		initActions();
		initButtons();
		initUI();
	}

	/**
	 * 初始化主页面
	 * 
	 */
	protected void initUI() {
		initToolbar();// 创建工具条
		initTable();// 创建表格

		this.setLayout(new BorderLayout());// 设置自身的布局
		if (toolbar != null) {
			JPanel toolbarPanel = new JPanel();// 包含一个工具条的容器
			toolbarPanel.setLayout(new BorderLayout());
			toolbarPanel.add(toolbar);
			this.add(toolbarPanel, BorderLayout.NORTH);
		}

		if (table != null) {
			JScrollPane tablePanel = new JScrollPane(table);// 滚动条
			this.add(tablePanel, BorderLayout.CENTER);
		}

		//状态栏
		statusbar.add(new JLabel(I18NUtil.getLocText("ListDialog.dataloading")), BorderLayout.WEST);
        // Indeterminate bar beside the loading label; start shows the status bar and finish hides
        // it again.
        JProgressBar pbar = new JProgressBar();
        pbar.setBorderPainted(false);
        pbar.setPreferredSize(new Dimension(200,12));
        pbar.setIndeterminate(true);
        statusbar.add(pbar, BorderLayout.CENTER);
		this.add(statusbar, BorderLayout.SOUTH);
	}

	protected void initTable() {
		initModelAndColumn();
		// columnPreferredWidth and table are both created by initModelAndColumn just above; entry
		// i sets column i, so there must be one width per column name.
		for (int i = 0; i < columnPreferredWidth.length; i++) {
			table.getColumnModel().getColumn(i).setPreferredWidth(columnPreferredWidth[i]);
		}
		table.setDragEnabled(false);// 禁用表格的拖动功能
		// With sorting on, view row indexes differ from model indexes; whenSelectionChanged
		// converts them.
		table.setAutoCreateRowSorter(true);
		table.setRowHeight(24);
		
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);//只允许单行选择
		table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {//添加行改变事件监听器
			public void valueChanged(ListSelectionEvent e) {
				whenSelectionChanged(e);
			}
		});

		table.addMouseListener(new MouseAdapter() {// 添加双击编辑事件监听器
					public void mouseClicked(MouseEvent event) {
						if (event.getClickCount() == 2) {
							// Opens the editor for currentData; when no row is selected it is null
							// and the dialog opens as an add.
							edit();
						}
					}
				});
	}

	/**
	 * 初始化工具栏
	 */
	protected void initToolbar() {
		toolbar.setFloatable(false);
		toolbar.setLayout(new BorderLayout());

		buttonToolbar = new JToolBar();
		buttonToolbar.setBorderPainted(false);// 设置边框不显示
		buttonToolbar.setFloatable(false);// 设置不能浮动
		buttonToolbar.add(addButton);
		// Edit stays disabled until a row is selected; whenSelectionChanged enables it through
		// enableToolbar.
		editButton.setEnabled(false);
		buttonToolbar.add(editButton);

		// 查询工具条
		toolbar.add(buttonToolbar, BorderLayout.WEST);
		JToolBar queryToolbar = new JToolBar();
		queryToolbar.setBorderPainted(false);// 设置边框不显示
		queryToolbar.setFloatable(false);// 设置不能浮动
		// Replaces the panel from the field initializer; initTable runs after this in initUI, so
		// getCondition reads the panel that is actually on screen.
		conditionPanel = new FDefaultConditionPanel();
		conditionPanel.setBackground(toolbar.getBackground());
		queryToolbar.add(conditionPanel);

		queryToolbar.add(queryButton);
		toolbar.add(queryToolbar, BorderLayout.EAST);
	}

	private void initActions() {
		addAction = new AbstractAction() {
			private static final long serialVersionUID = -8252862562686026514L;

			public void actionPerformed(ActionEvent e) {
				add();
			}
		};

		editAction = new AbstractAction() {
			private static final long serialVersionUID = 4977071026541660561L;

			public void actionPerformed(ActionEvent e) {
				edit();
			}
		};

		queryAction = new AbstractAction() {
			private static final long serialVersionUID = -7457252546921645526L;

			public void actionPerformed(ActionEvent e) {
				query();
			}

		};
	}

	private void initButtons() {
		addButton = ButtonStore.createDefaultToolbarButton("add");
		addButton.addActionListener(addAction);

		editButton = ButtonStore.createDefaultToolbarButton("edit");
		editButton.addActionListener(editAction);

		queryButton = ButtonStore.createDefaultToolbarButton("query");
		queryButton.addActionListener(queryAction);
	}

	protected void enableToolbar(boolean enabled) {
		editButton.setEnabled(enabled);
	}

	/**
	 * Handles a server result map: "result" equal to "success" shows the delete message and
	 * reloads; otherwise "message" is a message key, shown with the exception from "detail" when
	 * present, or alone when not.
	 */
	public void doDeleteResult(Map<String, Object> result) {
		 if ("success".equals(result.get("result"))) {
		 	FOptionPanel.showMessageDialogKey("FOptionPanel.message.DeleteSuccess");
		 	query();// 重新查询，刷新列表
		 } else {
		         String message = (String) result.get("message");
		         Exception ex = (Exception) result.get("detail");
		         if (result.get("detail") != null) {
		        	 FErrorPane.showErrorDialog(ProjectItemListPanel.this, message, ex);
		         } else {
		        	 FOptionPanel.showMessageDialogKey(message);
		         }
		 }
	}

	protected void initModelAndColumn() {
		// 标题列表，部分属性不显示或按照代码含义显示
		String[] columnNames = { "common.label.NO","项目编号", "项目名称", "common.label.category","common.label.description", "common.label.useStatus"};
		// 标题列表的默认宽度
		columnPreferredWidth = new int[] { 50, 120, 200, 125, 200, 60 };

		// The model gets a condition up front; query below reloads it with a freshly built one
		// anyway.
		tableModel = new ProjectItemTableModel(columnNames, getCondition());
		table = new FTable<ProjectItem>(tableModel);
		
		// Column 5 is the use-status column in ProjectItemTableModel, drawn by the status
		// renderer.
		table.getColumnModel().getColumn(5).setCellRenderer(new UseStatusTableCellRender(false));

		// Starts the first load as soon as the table exists.
		query();
	}

	/**
	 * 添加数据
	 */
	protected void add() {
		new ProjectItemDetailDialog(null, null,this);
	}

	/**
	 * 编辑当前选中的数据
	 */
	protected void edit() {
		new ProjectItemDetailDialog(null, currentData,this);
	}

	/**
	 * 获取表格模型的查询条件
	 * 
	 * @return
	 */
	protected String getCondition() {
		// Builds an HQL where-fragment. Example: project id 7, name O'Brien and status -1 give "
		// item.category.project.id=7 and (item.name like '%O''Brien%')" with no status clause; any
		// other status appends " and item.useStatus=" plus that value. An empty name matches every
		// name.
		String name=conditionPanel.getNameTextField().getText();
		// 转义单引号，防止查询语句被篡改
		if(name!=null){
			name=name.replace("'", "''");
		}
		String condition=" item.category.project.id="+project.getId()+" and (item.name like '%"+name+"%')";
		if(conditionPanel.getUseStatus()!=-1){
			condition+=" and item.useStatus="+conditionPanel.getUseStatus();
		}
		return condition;
	}

	/**
	 * 开始处理方法(主要是处理进度条)
	 */
	public void start() {
		// Hiding the toolbar keeps its buttons out of reach while the model is being reloaded.
		toolbar.setVisible(false);
        statusbar.setVisible(true);
        table.getTableHeader().setVisible(false);
        table.setVisible(false);
	}

	/**
	 * 结束处理方法(主要是恢复正常界面显示)
	 */
	public void finish() {
		toolbar.setVisible(true);
        statusbar.setVisible(false);
        table.getTableHeader().setVisible(true);
        table.setVisible(true);
	}

	/**
	 * 查询数据（耗时较长的操作单独启动线程进行）
	 */
	private class LoadDataWorker extends SwingWorker {
		/**
		 * Holds an exception from the background thread so done, which runs on the event thread,
		 * can report it.
		 */
		private Exception error;

		@Override
		protected Object doInBackground() {
			try {
				// 设置表格的查询条件，然后从数据库查找数据
				tableModel.setCondition(getCondition());
				// The condition is rebuilt just before this, so each query picks up the current
				// condition panel values.
				tableModel.initData();
			} catch (Exception e) {
				error = e;
			}
			return null;
		}

		@Override
		protected void done() {
			// Fired and followed by finish even after a failure, so the panel never stays in the
			// loading view.
			tableModel.fireTableDataChanged();
			// 数据加载结束后，隐藏进度条，恢复原来的面板显示
			finish();
			if (error != null) {
				FErrorPane.showErrorDialog(ProjectItemListPanel.this, "common.error.LoadDataFailed", error);
			}
		}
	}

	public void query() {
		// 开始处理
		start();
		// start changes component visibility, so query must be called on the event thread before
		// the worker runs.
		new LoadDataWorker().execute();
	}

	protected void whenSelectionChanged(ListSelectionEvent e) {
		// Maps the selected view row through the sorter to the model's list. Example: after
		// sorting, view row 0 may be model row 3, so the item at list index 3 becomes currentData;
		// no selection gives null.
		currentData = (table.getSelectedRow() < 0) ? null : tableModel.getDataList().get(table.convertRowIndexToModel(table.getSelectedRow()));
		boolean selectedEmpty = table.getSelectedRow() < 0;
		enableToolbar(!selectedEmpty);// 设置工具栏
	}

	public Project getProject() {
		return project;
	}
}

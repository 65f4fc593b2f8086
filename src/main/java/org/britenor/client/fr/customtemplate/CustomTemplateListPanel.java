/*
 * Shows the current account's custom report templates in a sortable, single-select table, and lets
 * the user add, edit or delete a template or open a report condition dialog for the selected one.
 * The constructor builds the toolbar, then the table, and then calls query(). query() hides the
 * toolbar and table, shows an indeterminate progress bar, and loads rows on a SwingWorker. The
 * query text is built from the condition panel's name and status fields plus the logged-in account
 * id. The edit, delete and report buttons are enabled only while a row is selected.
 */
package org.britenor.client.fr.customtemplate;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Window;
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
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.SwingWorker;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.britenor.client.FMContext;
import org.britenor.client.common.swing.components.panel.FDefaultConditionPanel;
import org.britenor.client.common.swing.components.panel.FErrorPane;
import org.britenor.client.common.swing.components.panel.FOptionPanel;
import org.britenor.client.common.swing.components.statusbar.FStatusBar;
import org.britenor.client.common.swing.components.table.FTable;
import org.britenor.client.common.swing.components.table.render.UseStatusTableCellRender;
import org.britenor.client.common.swing.utils.ButtonStore;
import org.britenor.client.common.swing.utils.I18NUtil;
import org.britenor.client.common.swing.utils.SwingUIUtil;
import org.britenor.fr.domain.CustomTemplate;

public class CustomTemplateListPanel extends JPanel {
	
	private static final long serialVersionUID = -1766930690118696489L;
	/**
	 * 表格上方的按钮
	 */
	private JButton addButton;
	private JButton editButton;
	private JButton deleteButton;
	
	// 生成报表
	private JButton reportButton;

	private JButton queryButton;

	private Action addAction;
	private Action editAction;
	private Action deleteAction;
	
	// 生成报表
	private Action reportAction;

	private Action queryAction;
	/**
	 * 头工具栏和状态栏
	 */
	private JToolBar toolbar = new JToolBar();
	private FStatusBar statusbar = new FStatusBar();
	/**
	 * 选中的行索引
	 */
	private int currentIndex;
	/**
	 * 所属窗口
	 */
	private Window owner;
	/**
	 * 表格
	 */
	private FTable<CustomTemplate> table;
	/**
	 * 表格模型
	 */
	private CustomTemplateTableModel tableModel;
	
	/**
	 * 尾部工具栏, 主要用作查询条件
	 */
	protected FDefaultConditionPanel conditionPanel;
	
	/**
	 * owner becomes the parent of the detail and report condition dialogs; passing true starts the
	 * table with column auto-resize switched off.
	 */
	public CustomTemplateListPanel(Window owner) {
		this.owner = owner;
		initUI(true);
	}
	
	/**
	 * Order matters: initToolbar creates conditionPanel, which initTable reads through
	 * getCondition to seed the model. The status bar holds a loading label and an indeterminate
	 * bar, shown only while a load runs. The final query() starts the first load, so rows appear
	 * without any user action.
	 */
	public void initUI(boolean canTableResize) {
		// 初始化工具栏(按钮)
		initToolbar();
		// 初始化表格
		initTable();
		// 整体页面
		setLayout(new BorderLayout());
		
		if (toolbar != null) {
			JPanel toolbarPanel = new JPanel();
			toolbarPanel.setLayout(new BorderLayout());
			toolbarPanel.add(toolbar);
			add(toolbarPanel, BorderLayout.NORTH);
		}
		
		if (table != null) {
			// true turns auto-resize off, so columns keep the widths set in initTable and the
			// scroll pane can scroll sideways when they exceed the view.
			if (canTableResize) {// 如果有横向滚动条的话需要禁止列宽调整
				table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
			}
			JScrollPane tablePanel = new JScrollPane(table);
			add(tablePanel, BorderLayout.CENTER);
		}
		
		statusbar.add(new JLabel(I18NUtil.getLocText("ListDialog.dataloading")), BorderLayout.WEST);
		JProgressBar pbar = new JProgressBar();
		pbar.setBorderPainted(false);
		pbar.setPreferredSize(new Dimension(200, 12));
		pbar.setIndeterminate(true);
		statusbar.add(pbar, BorderLayout.CENTER);
		
		add(statusbar, BorderLayout.SOUTH);
		setPreferredSize(SwingUIUtil.getListPanelSize());
		setVisible(true);
		query();
	}
	
	private void initToolbar() {
		toolbar.setLayout(new BorderLayout());
		toolbar.setFloatable(false);
		// ---当添加多个按钮时用上这个, 这样可使按钮不会过于分散居中---
		JToolBar buttonToolbar = new JToolBar();
		buttonToolbar.setFloatable(false);
		buttonToolbar.setBorderPainted(false);

		// 删除的动作事件
		deleteAction = new AbstractAction() {
			private static final long serialVersionUID = -784586777769052914L;
			@Override
			public void actionPerformed(ActionEvent e) {
				delete();
			}
		};
		// 新增的动作事件
		addAction = new AbstractAction() {
			private static final long serialVersionUID = -784586777769052914L;
			@Override
			public void actionPerformed(ActionEvent e) {
				add();
			}
		};
		// 编辑的动作事件
		editAction = new AbstractAction() {
			private static final long serialVersionUID = 8200453146962341138L;
			@Override
			public void actionPerformed(ActionEvent e) {
				edit();
			}
		};
		reportAction = new AbstractAction() {
            private static final long serialVersionUID = -7199592751220963129L;
            @Override
            public void actionPerformed(ActionEvent e) {
                report();
            }
        };
		// 查询全部数据
		queryAction = new AbstractAction("全部") {
			private static final long serialVersionUID = -7516824763782765405L;

			@Override
			public void actionPerformed(ActionEvent e) {
				query();
			}
		};

		// 添加工具栏按钮
		addButton = ButtonStore.createDefaultToolbarButton("add");
		addButton.addActionListener(addAction);
		buttonToolbar.add(addButton);

		editButton = ButtonStore.createDefaultToolbarButton("edit");
		editButton.addActionListener(editAction);
		buttonToolbar.add(editButton);

		deleteButton = ButtonStore.createDefaultToolbarButton("delete");
		deleteButton.addActionListener(deleteAction);
		buttonToolbar.add(deleteButton);

		reportButton = ButtonStore.createToolbarButton("生成报表", "report");
		reportButton.addActionListener(reportAction);
		buttonToolbar.add(reportButton);

		// queryButton is added to the right-hand query toolbar beside the condition panel, not to
		// buttonToolbar with the other buttons.
		queryButton = ButtonStore.createDefaultToolbarButton("query");
		queryButton.addActionListener(queryAction);// 添加查询事件
		

		// 独立查询工具栏
		JToolBar queryToolbar = new JToolBar();
		// 去掉工具栏边框
		queryToolbar.setBorderPainted(false);
		queryToolbar.setFloatable(false);
		// 尾部查询栏内容
		conditionPanel = new FDefaultConditionPanel();
		// Uses the outer toolbar's background so the condition fields match it.
		conditionPanel.setBackground(toolbar.getBackground());
		queryToolbar.add(conditionPanel);
		queryToolbar.add(queryButton);

		// 整个工具栏
		toolbar.setPreferredSize(new Dimension(0, 30));  // 指定高度为30，宽度无所谓
		// BorderLayout keeps the action buttons on the left and the filter plus query button on
		// the right; the 30 pixel height set above fixes the bar's height.
		toolbar.add(buttonToolbar, BorderLayout.WEST);
		toolbar.add(queryToolbar, BorderLayout.EAST);
		// 初始化没有选中 编辑/删除/生成报表 按钮是不可用的, 当选中了一行才可用
		enableToolbar(false);
	}
	
	private void initTable() {
		// Seven columns. columnPreferredWidth is indexed by position into the column model, so it
		// must not have more entries than there are columns. Index 6 is the status column, drawn
		// by UseStatusTableCellRender.
		String[] columnNames = new String[] { "序号", "报表编号", "报表名称", "报表说明", "操作员", "操作时间", "状态" };
		int[] columnPreferredWidth = new int[] { 50, 100, 200, 300, 100, 140, 80 };
		// 查询数据初始化
		tableModel = new CustomTemplateTableModel(columnNames, getCondition());
		// 表格初始化
		table = new FTable<CustomTemplate>(tableModel);
		// 用列宽数组控制列宽
		for(int i = 0; i < columnPreferredWidth.length; i++) {
			table.getColumnModel().getColumn(i).setPreferredWidth(columnPreferredWidth[i]);
		}
		// 状态列(第七列)使用自定义TableCellRender
        table.getColumn(6).setCellRenderer(new UseStatusTableCellRender(false));
        
		table.setDragEnabled(false);
		// With sorting on, view row indexes differ from model indexes, so every lookup of the
		// selected template goes through convertRowIndexToModel.
		table.setAutoCreateRowSorter(true);
		table.setRowHeight(24);
		table.setBackground(Color.WHITE);
		// 表格单选
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// 选中事件监听
		table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				whenSelectionChanged(e);
			}
		});
		// 双击表格行修改
		table.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent event) {
				// A double-click calls edit(), which shows a message itself if no row is selected.
				if (event.getClickCount() == 2) {
					edit();
				}
			}
		});
	}
	
	private void add() {
		// Passes null as the template where edit() passes the selected one, and passes this panel
		// to the dialog.
		new CustomTemplateDetailDialog(owner, null, this);
	}
	
	private void delete() {
		// 如果没有选择就提示
		if (table.getSelectedRowCount() == 0) {
			FOptionPanel.showMessageDialogMessage("请选择要删除的自定义报表！");
			return;
		}
		// 得到选择报表对象
		CustomTemplate template = tableModel.getDataList().get(table.convertRowIndexToModel(table.getSelectedRow()));
		// 要求二次确认
		String confirmMsg = I18NUtil.getLocText("FOptionPanel.confirm.IsConfirmDelete") + "“" + template.getName() + "”?\n" + I18NUtil.getLocText("FOptionPanel.message.DeleteNoUndo");
		// The service is called only after the user confirms.
		if (FOptionPanel.showConfirmDialogMessage(confirmMsg)) {
			// The result map carries the outcome: a "result" value equal to "success" means the
			// template was deleted; otherwise "message" and an optional Exception under "detail"
			// describe the failure.
			Map<String, Object> result = FMContext.fmService.delFRCustomTemplate(template);
			// 如果成功
			if("success".equals(result.get("result"))) {
				FOptionPanel.showMessageDialogKey("FOptionPanel.message.DeleteSuccess");
				// Reloads so the deleted row disappears from the table.
				query();
			} else { // 如果不成功显示信息
				String message = (String)result.get("message");
				Exception ex = (Exception)result.get("detail");
				// With an exception, the message goes to the error pane together with the
				// exception; without one, the message is shown as an i18n key.
				if(ex != null){ // 如果有异常信息
					FErrorPane.showErrorDialog(this, message, ex);
				} else { // 如果没有异常信息
					FOptionPanel.showMessageDialogKey(message);
				}
			}
		}
	}

    /**
     * Uses the same selection check and view-to-model conversion as edit and delete, then opens
     * the condition dialog for the chosen template.
     */
    private void report() {
        // 如果没有选择就提示
        if (table.getSelectedRowCount() == 0) {
            FOptionPanel.showMessageDialogMessage("请选择自定义报表！");
            return;
        }
        // 得到选择报表对象
        CustomTemplate template = tableModel.getDataList().get(table.convertRowIndexToModel(table.getSelectedRow()));
        // 调用条件对话框
        new CustomReportConditionDialog(owner, template);
    }

	/**
	 * start() runs on the calling thread before the worker is queued, so the toolbar and table are
	 * hidden at once and come back only in the worker's done().
	 */
	public void query() { // 查询数据
		start();
		new LoadDataWorker().execute();
	}
	
	private void edit() {
		if (table.getSelectedRowCount() == 0) {
			FOptionPanel.showMessageDialogMessage("请选择要修改的自定义报表！");
			return;
		}
		CustomTemplate template = tableModel.getDataList().get(table.convertRowIndexToModel(table.getSelectedRow()));
		new CustomTemplateDetailDialog(owner, template, this);
	}
	
	/**
	 * doInBackground runs off the event thread and stores any exception instead of throwing it;
	 * done runs on the event thread afterwards.
	 */
	private class LoadDataWorker extends SwingWorker { // 这里采用swingworker线程, 避免画面被锁
		private Exception error;

		@Override
		protected Object doInBackground() {
			try {
				// Rebuilds the query from the current filter fields so a changed filter takes
				// effect, then initData replaces the model's list.
				String condition = getCondition();  // 取得查询条件
				if (condition != null) {
					tableModel.setCondition(getCondition());
					tableModel.initData();
				}
			} catch (Exception e) {
				error = e;
			}
			return null;
		}

		@Override
		protected void done() {
			// Fires even after a failure, so the table redraws whatever list the model holds.
			// finish() restores the UI before any error dialog appears.
			tableModel.fireTableDataChanged();
			finish();
			if (error != null) {
				FErrorPane.showErrorDialog(null, "common.error.LoadDataFailed", error);
			}
		}
	}
	
	/**
	 * table.getSelectedRow() gives a view index, and -1 when nothing is selected.
	 */
	private void whenSelectionChanged(ListSelectionEvent e) {
		// 得到选择行的索引
		currentIndex = table.getSelectedRow();
		// 是否没有选择
		boolean selectedEmpty = currentIndex < 0;
		// 设置工具栏的编辑/删除/生成报表 是否可用(当选择了表格的一行时，才可用)
		enableToolbar(!selectedEmpty);
	}
	
	private void enableToolbar(boolean enabled) {
		editButton.setEnabled(enabled);
		deleteButton.setEnabled(enabled);
		reportButton.setEnabled(enabled);
	}
	
	/**
	 * start and finish mirror each other, and every load must pass through both, otherwise the
	 * table and toolbar stay hidden.
	 */
	private void start() {
		toolbar.setVisible(false);
		statusbar.setVisible(true);
		table.getTableHeader().setVisible(false); // 数据加载时表头和表体都不显示  (用另一种等待条代替)
		table.setVisible(false);
	}
	
	private void finish() {
		toolbar.setVisible(true);
		statusbar.setVisible(false);
		table.getTableHeader().setVisible(true);
		table.setVisible(true);
	}
	
	/**
	 * 获取查询条件
	 * @return
	 */
	private String getCondition() {
		// 名称中的单引号需转义, 以免破坏HQL语句
		String hql = "from org.britenor.fr.domain.CustomTemplate as template where template.name like '%" 
				+ conditionPanel.getNameTextField().getText().replace("'", "''")
				+ "%' and accountId=" + FMContext.account.getId();
		// -1 means all statuses, so no status filter is added. Example: name field O'Neil, status
		// -1 and account id 7 give "... where template.name like '%O''Neil%' and accountId=7 order
		// by template.code".
		if (conditionPanel.getUseStatus() != -1) { // 如果不是查询全部的状态的话
			hql += " and template.useStatus = " +
					conditionPanel.getUseStatus();
		}
		String orderby = " order by template.code";
		hql += orderby;
		return hql;
	}
}

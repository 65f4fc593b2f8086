/*
 * Modal dialog that lists the fixed-asset periods of one year, from the fixed-asset start period
 * on, and lets the user close the current fixed-asset period or reopen a closed one. The
 * constructor runs initUI, which builds the toolbar before the table because the table's first
 * query reads the year combo box, and then shows the dialog. Selecting a row stores currentIndex
 * and currentData and sets both buttons from that period's fixed-asset status. close and unclose
 * act on currentData through FMContext.fmService and then reload the table model, so the status
 * column and the buttons show the new state.
 */
package org.britenor.client.fa.end.close;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.britenor.client.FMContext;
import org.britenor.client.common.swing.components.combobox.FAYearComboBox;
import org.britenor.client.common.swing.components.dialog.FDialog;
import org.britenor.client.common.swing.components.dialog.PasswordConfirmDialog;
import org.britenor.client.common.swing.components.panel.FErrorPane;
import org.britenor.client.common.swing.components.panel.FOptionPanel;
import org.britenor.client.common.swing.components.table.FTable;
import org.britenor.client.common.swing.components.table.render.YesNoCellRender;
import org.britenor.client.common.swing.utils.I18NUtil;
import org.britenor.client.common.swing.utils.IconStore;
import org.britenor.client.common.swing.utils.SwingUIUtil;
import org.britenor.client.common.utils.PeriodUtils;
import org.britenor.client.fa.end.check.FACheckDialog;
import org.britenor.common.utils.FormatUtil;
import org.britenor.fm.domain.Period;
import org.britenor.fm.domain.Year;

/**
 * 结账选择期间对话框
 * 
 * 年份选择，查询所有的期间，选择某一期间，执行结账操作或反结账操作
 * 
 * 1 期间列表，增加 结账状态 字段，显示“是”、“否” 
 * 2 如果选择期间标记为结账状态，则结账按钮灰色 
 * 3 如果选择期间标记为非结账状态，则反结账按钮灰色
 * 
 */
public class FACloseDialog extends FDialog {

	private static final long serialVersionUID = -8820092616518384173L;

	/** 顶端工具栏，年份选择+结账按钮+反结账按钮 */
	private JToolBar toolbar = new JToolBar();

	/** 年下拉框 */
	private FAYearComboBox yearCombox;

	/** 期间表格 */
	private FTable<Period> table;

	/** 结账表格模型 */
	private FACloseTableModel tableModel;

	/** 结账按钮 */
	private JButton closeButton;

	/** 反结账按钮 */
	private JButton uncloseButton;

	/**
	 * Period of the selected row, or null when nothing is selected; close and unclose do nothing
	 * while it is null.
	 */
	protected Period currentData;

	/**
	 * Selected view row, -1 when none. It is used directly as an index into the model's data list,
	 * which matches because initTable turns sorting off.
	 */
	protected int currentIndex;

	/**
	 * 构造函数
	 * 
	 * @param owner 所有者
	 */
	public FACloseDialog(Window owner) {
		super(owner);
		setTitle(I18NUtil.getLocText("menu.gl.end.close"));

		setSize(350, 400);

		// 初始化界面元素（工具栏、表格）
		initUI();
	}

	/**
	 * 初始化界面元素
	 */
	public void initUI() {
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
			table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
			JScrollPane tablePanel = new JScrollPane(table);
			add(tablePanel, BorderLayout.CENTER);
		}
		setIconImage(IconStore.IMG_LOGO);

		setResizable(false);
		SwingUIUtil.centerWindow(this);
		// The dialog is modal, so this call returns only after the dialog is hidden, and the
		// constructor returns only then.
		setVisible(true);
	}

	/**
	 * 初始化工具栏【年份选择， 结账按钮， 反结账按钮】
	 */
	private void initToolbar() {
		JToolBar leftToolbar = new JToolBar();
		leftToolbar.setFloatable(false);
		leftToolbar.setBorder(null);

		closeButton = new JButton(I18NUtil.getLocText("gl.close.Close"), IconStore.getDefaultIcon("close"));
		closeButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				close();
			}
		});
		uncloseButton = new JButton(I18NUtil.getLocText("gl.close.UnClose"), IconStore.getDefaultIcon("unclose"));
		uncloseButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				unclose();
			}
		});
		yearCombox = new FAYearComboBox();
		// The year is set before the item listener is added, so this first choice does not trigger
		// a reload; initTable builds the first query from it instead.
		yearCombox.setSelectedYear(PeriodUtils.getCurrentFAPeriod().getYear());
		yearCombox.setPreferredSize(new Dimension(100, 20));

		// 年份选择变化监听器
		yearCombox.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				// A combo box change also fires DESELECTED for the old item; reacting only to
				// SELECTED reloads the table once per change.
				if (e.getStateChange() == ItemEvent.SELECTED) {
					Year currentYear = yearCombox.getSelectedYear();
					// Rebuilds the same filter as initTable for the new year, e.g. year id 3 gives
					// " where year.id=3 and begDate>='…'" with the start period's begin date, so
					// periods before the fixed-asset start period never appear.
					tableModel.setCondition(new StringBuilder()
					.append(" where year.id=")
					.append(currentYear.getId())
							.append(" and begDate>='")
							.append(FormatUtil.formatDate("yyyy-MM-dd",
							PeriodUtils.getFAStartPeriod().getBegDate()))
							.append("'").toString());
					tableModel.initData();
					tableModel.fireTableDataChanged();
				}
			}
		});

		leftToolbar.add(yearCombox);
		leftToolbar.add(closeButton);
		leftToolbar.add(uncloseButton);
		// Both buttons start disabled; only whenSelectionChanged enables them, once a row is
		// chosen.
		closeButton.setEnabled(false);
		uncloseButton.setEnabled(false);

		// 重新设置工具栏的布局管理器
		toolbar.setLayout(new BorderLayout());

		toolbar.add(leftToolbar, BorderLayout.WEST);

		toolbar.setFloatable(false);
		toolbar.setBorder(null);
	}

	/**
	 * 初始化列表元素【列表模型+表】
	 */
	private void initTable() {
		// 初始化表头
		String[] columnNames = {
				"period.periodNo",
				"period.begDate",
				"period.endDate",
				"period.closeStatus" };
		// 设置默认的首选宽度
		int[] columnPreferredWidth = { 40, 100, 100, 100 };
		// 初始化表格模型
		tableModel = new FACloseTableModel(columnNames,
				new StringBuilder().append(" where year.id=")
				.append(yearCombox.getSelectedYear().getId())
				.append(" and begDate>='")
				.append(FormatUtil.formatDate("yyyy-MM-dd", PeriodUtils.getFAStartPeriod().getBegDate()))
				.append("'")
				.toString());
		// 初始化表格
		table = new FTable<Period>(tableModel);

		for (int i = 0; i < columnPreferredWidth.length; i++) {
			table.getColumnModel().getColumn(i).setPreferredWidth(columnPreferredWidth[i]);
		}
		// Column 3 gets a Boolean from FACloseTableModel and is rendered as yes or no.
		table.getColumnModel().getColumn(3).setCellRenderer(new YesNoCellRender());

		table.setDragEnabled(false);
		table.setSortable(false);
		table.setRowHeight(24);
		// 设置表格只能选中单行
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		// 选择列表监听器
		table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				whenSelectionChanged(e);
			}
		});

		// Loads the rows for the initially selected year before the dialog is shown.
		tableModel.initData();
		add(new JScrollPane(table), BorderLayout.CENTER);
	}

	/**
	 * 当列表选择项变化时的处理
	 * 
	 * @param e 列表选择项变化事件
	 */
	private void whenSelectionChanged(ListSelectionEvent e) {
		// 修改当前期间和索引
		currentIndex = table.getSelectedRow();
		// getSelectedRow gives -1 when the selection is cleared, so currentData becomes null
		// instead of being read from the list.
		currentData = currentIndex < 0 ? null : tableModel.getDataList().get(currentIndex);

		// 如果当前没有选中项目, 设置“结账”和“反结账”按钮为不可用状态
		if (currentIndex < 0) {
			closeButton.setEnabled(false);
			uncloseButton.setEnabled(false);
		} else {
			// 选中期间的固定资产状态
			short faStatus = PeriodUtils.getFAStatusByPeriod(currentData);

			// 如果当前选中期间的固定资产状态为0
			if (faStatus == 0) {
				// 如果当前选中期间是固定资产当前期间, 设置“结账”按钮可用
				if (currentData.getId() == PeriodUtils.getCurrentFAPeriod().getId()) {
					closeButton.setEnabled(true);
				} else {
					// Status 0 on any period other than the current fixed-asset period, e.g. a
					// later month, keeps closing disabled, so only the current fixed-asset period
					// can be closed.
					closeButton.setEnabled(false);
				}
				// 设置“反结账”按钮不可用
				uncloseButton.setEnabled(false);
			} else {
				// 设置“结账”按钮不可用
				closeButton.setEnabled(false);
				// 如果当前固定资产状态是"4已结账"
				if (faStatus == 4) {
					// Only status 4 allows reopening; any other non-zero status leaves both
					// buttons disabled.
					uncloseButton.setEnabled(true);
				} else {
					uncloseButton.setEnabled(false);
				}
			}
		}
	}

	/**
	 * 期间结账， 对当前期间进行结账处理
	 */
	private void close() {
		// 在确认的情况下， 进行结账处理
		if (currentData != null && FOptionPanel.showConfirmDialogMessage(new StringBuilder()
				.append("现在要结账的期间是").append(currentData)
				.append("\r\n结账后，将不能再对此期间进行任何操作。\r\n您确认要进行结账吗？").toString())) {
			// 尝试进行结账处理
			Map<String, Object> result = FMContext.fmService.closeFAPeriod(currentData);
			// 如果成功
			if ("success".equals(result.get("result"))) {
				// The service result map carries "result", "message", "detail" (an Exception) and
				// "checkResult". On success a non-null checkResult opens FACheckDialog in place of
				// the plain success message.
				if (result.get("checkResult") != null) {
					new FACheckDialog(this, (Map<String, Object>) result.get("checkResult"));
				} else {
					FOptionPanel.showMessageDialogMessage(
							currentData + "结账成功！");
				}
				// 刷新期间列表
				tableModel.initData();
				// Reloads with the same year condition and repaints, so the status column reflects
				// the service outcome.
				tableModel.fireTableDataChanged();
			} else {
				// 如果结账中发生异常情况，则提示给用户警告信息
				String message = (String) result.get("message");
				// A non-null detail exception takes precedence and goes to the error pane with the
				// message.
				Exception ex = (Exception) result.get("detail");
				if (ex != null) {
					FErrorPane.showErrorDialog(this, message, ex);
				} else {
					if (result.get("checkResult") != null) {
						// When closing failed with a check result, the check dialog opens only if
						// the account config requires fixed-asset checks; otherwise no message is
						// shown.
						if (FMContext.getAccountConfig().getFaMustCheck()) {
							new FACheckDialog(this, (Map<String, Object>) result.get("checkResult"));
						}
					} else {
						FOptionPanel.showMessageDialogKey(message);
					}
				}
			}
		}
	}

	/**
	 * 反结账，撤销固定资产期末处理的所有操作
	 */
	private void unclose() {
		// 在确认并通过密码验证的情况下， 进行反结账处理
		if (currentData != null && FOptionPanel.showConfirmDialogMessage(new StringBuilder()
				.append("执行本操作，固定资产子系统将会恢复到")
				.append(currentData.getYear().getYear())
				.append("年")
				.append(currentData.getPeriodNo())
				.append("月结账前的状态，\r\n并且会删除本期间后面的所有业务数据，您确认吗？")
				.toString()) && new PasswordConfirmDialog(this).isValid()) {
			// 尝试进行反结账处理
			Map<String, Object> result = FMContext.fmService.unCloseFAPeriod(currentData);
			// 如果成功
			if ("success".equals(result.get("result"))) {
				// Reached only after the confirm dialog and then PasswordConfirmDialog both pass;
				// the password dialog is created only if the user confirmed, because the condition
				// short-circuits.
				FOptionPanel.showMessageDialogMessage(
						currentData + "反结账成功！");
				// 刷新期间列表
				tableModel.initData();
				tableModel.fireTableDataChanged();
			} else {
				// 如果反结账中发生异常情况，则提示给用户警告信息
				String message = (String) result.get("message");
				Exception ex = (Exception) result.get("detail");
				// Failures that carry an exception go to the error pane; other failures show the
				// service's message text.
				if (result.get("detail") != null) {
					FErrorPane.showErrorDialog(this, message, ex);
				} else {
					FOptionPanel.showMessageDialogMessage(message);
				}
			}
		}
	}
}

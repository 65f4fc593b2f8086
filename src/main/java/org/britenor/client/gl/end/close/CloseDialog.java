/*
 * Modal dialog for period-end closing: a year combo box and a table of that year's periods from
 * the GL start date on, with buttons to close, reopen or report on the selected period. The
 * selection sets which buttons are enabled from the period's GL status, and each action calls the
 * fm service, reloading the table on success. initToolbar must run before initTable because the
 * table's first query reads the year combo box.
 */
package org.britenor.client.gl.end.close;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.britenor.client.FMContext;
import org.britenor.client.common.swing.components.browser.WebBrowserPrintDialog;
import org.britenor.client.common.swing.components.combobox.GLYearComboBox;
import org.britenor.client.common.swing.components.dialog.FDialog;
import org.britenor.client.common.swing.components.dialog.PasswordConfirmDialog;
import org.britenor.client.common.swing.components.panel.FErrorPane;
import org.britenor.client.common.swing.components.panel.FOptionPanel;
import org.britenor.client.common.swing.components.table.FTable;
import org.britenor.client.common.swing.components.table.render.YesNoCellRender;
import org.britenor.client.common.swing.utils.I18NUtil;
import org.britenor.client.common.swing.utils.IconStore;
import org.britenor.client.common.swing.utils.SwingUIUtil;
import org.britenor.client.common.utils.GLPrintUtils;
import org.britenor.client.common.utils.PeriodUtils;
import org.britenor.common.utils.FormatUtil;
import org.britenor.fm.domain.Period;
import org.britenor.fm.domain.Year;

/**
 * 期间结账
 */
public class CloseDialog extends FDialog {
	private static final long serialVersionUID = 159392505930063877L;

	// 工具栏
	private JToolBar toolbar = new JToolBar();

	/**
	 * 会计年度
	 */
	private GLYearComboBox yearCombox;

	/**
	 * 会计期间表格
	 */
	private FTable<Period> table;

	/**
	 * Holds the HQL where-clause; initTable sets it first and the year listener replaces it.
	 */
	private CloseTableModel tableModel;

	// 按钮
	private JButton closeButton;
	private JButton uncloseButton;
	private JButton periodReportButton;

	// 当前选择实体
	protected Period currentData;
	
	// 当前选择行
	protected int currentIndex;

	public CloseDialog(Window owner) {
		super(owner);
		setTitle(I18NUtil.getLocText("menu.gl.end.close"));
		setSize(350, 400);
		initUI();
	}

	/**
	 * 窗口初始化
	 */
	public void initUI() {
		// Toolbar first: initTable reads yearCombox, which initToolbar creates.
		initToolbar();
		initTable();

		setModal(true);
		setLayout(new BorderLayout());

		if (toolbar != null) {// 工具栏
			JPanel toolbarPanel = new JPanel();
			toolbarPanel.setLayout(new BorderLayout());
			toolbarPanel.add(toolbar);
			add(toolbarPanel, BorderLayout.NORTH);
		}
		if (table != null) { // 实体列表
			table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
			JScrollPane tablePanel = new JScrollPane(table);
			add(tablePanel, BorderLayout.CENTER);
		}

		setIconImage(IconStore.IMG_LOGO);
		setResizable(false);

		SwingUIUtil.centerWindow(this);
		// Blocks here until the modal dialog closes.
		setVisible(true);
	}

	/**
	 * 工具条
	 */
	private void initToolbar() {
		JToolBar leftToolbar = new JToolBar();
		leftToolbar.setFloatable(false);
		leftToolbar.setBorder(null);

		closeButton = new JButton(I18NUtil.getLocText("gl.close.Close"),
				IconStore.getDefaultIcon("close"));
		closeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				close();
			}
		});

		uncloseButton = new JButton(I18NUtil.getLocText("gl.close.UnClose"),
				IconStore.getDefaultIcon("unclose"));
		uncloseButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				unclose();
			}
		});

		periodReportButton = new JButton(I18NUtil
				.getLocText("gl.close.PeriodReport"), IconStore
				.getDefaultIcon("periodreport"));
		periodReportButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				report();
			}
		});

		// 会计年度
		yearCombox = new GLYearComboBox();
		// Starts on the year of the current GL period.
		yearCombox.setSelectedYear(PeriodUtils.getCurrentGLPeriod().getYear());
		yearCombox.setPreferredSize(new Dimension(100, 20));
		yearCombox.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				// An item change also fires DESELECTED for the old year; reloading only on
				// SELECTED avoids a second query.
				if (e.getStateChange() == ItemEvent.SELECTED) {
					Year currentYear = yearCombox.getSelectedYear();
					// The clause filters by year id and by begDate not before the GL start
					// period's begin date, formatted yyyy-MM-dd and compared as a quoted literal
					// in the HQL.
					tableModel.setCondition(new StringBuilder(
							" where year.id=").append(currentYear.getId())
							.append(" and begDate>='").append(
									FormatUtil.formatDate("yyyy-MM-dd",
											PeriodUtils.getGLStartPeriod()
													.getBegDate()))
							.append("'").toString());
					tableModel.initData();
					// Without this event the table would keep painting from the old row count.
					tableModel.fireTableDataChanged();
				}
			}
		});

		leftToolbar.add(yearCombox);
		leftToolbar.add(periodReportButton);
		leftToolbar.add(closeButton);
		leftToolbar.add(uncloseButton);

		// All actions start disabled until a row is selected.
		closeButton.setEnabled(false);
		uncloseButton.setEnabled(false);
		periodReportButton.setEnabled(false);

		toolbar.setLayout(new BorderLayout());
		toolbar.add(leftToolbar, BorderLayout.WEST);

		toolbar.setFloatable(false);
		toolbar.setBorder(null);
	}

	private void initTable() {
		String[] columnNames = { "period.periodNo", "period.begDate",
				"period.endDate", "period.closeStatus" };
		int[] columnPreferredWidth = { 40, 100, 100, 100 };
		tableModel = new CloseTableModel(columnNames, new StringBuilder(
				" where year.id=").append(
				yearCombox.getSelectedYear().getId()).append(
				" and begDate>='").append(
				FormatUtil.formatDate("yyyy-MM-dd", PeriodUtils
						.getGLStartPeriod().getBegDate())).append("'")
				.toString());
		table = new FTable<Period>(tableModel);

		// 40 + 3 × 100 = 340 pixels, fitting the 350-pixel dialog; AUTO_RESIZE_OFF keeps these
		// widths.
		for (int i = 0; i < columnPreferredWidth.length; i++)
			table.getColumnModel().getColumn(i).setPreferredWidth(
					columnPreferredWidth[i]);

		// The model returns a Boolean for this column, drawn by the yes/no renderer.
		table.getColumnModel().getColumn(3).setCellRenderer(
				new YesNoCellRender());
		table.setDragEnabled(false);
		// With sorting off, view rows equal model rows, which whenSelectionChanged relies on when
		// indexing the data list.
		table.setSortable(false);
		table.setRowHeight(24);

		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.getSelectionModel().addListSelectionListener(
				new ListSelectionListener() {
					@Override
					public void valueChanged(ListSelectionEvent e) {
						whenSelectionChanged(e);
					}
				});
		// Loads the first year's periods before the dialog is shown.
		tableModel.initData();
		add(new JScrollPane(table), BorderLayout.CENTER);
	}

	private void whenSelectionChanged(ListSelectionEvent e) {
		currentIndex = table.getSelectedRow();
		currentData = currentIndex < 0 ? null : tableModel
				.getDataList().get(currentIndex);
		if (currentIndex < 0) {
			closeButton.setEnabled(false);
			uncloseButton.setEnabled(false);
			periodReportButton.setEnabled(false);
		}else{
			short glStatus = PeriodUtils.getGLStatusByPeriod(currentData);
			// A status of -1 disables all three actions.
			if(glStatus == -1){
				closeButton.setEnabled(false);
				uncloseButton.setEnabled(false);
				periodReportButton.setEnabled(false);
			}else{
				//只能结当前月的账
				if(currentData.getId() == PeriodUtils.getCurrentGLPeriod().getId()){
					closeButton.setEnabled(true);
				}else{
					closeButton.setEnabled(false);
				}
				
				//反结最后一期
				if(glStatus == 4){
					Period lastClosePeriod = PeriodUtils.getLastCloseGLPeriod().getPeriod();
					if(lastClosePeriod != null && lastClosePeriod.getId() == currentData.getId()){
						uncloseButton.setEnabled(true);
					}else{
						uncloseButton.setEnabled(false);
					}
				}else{
					uncloseButton.setEnabled(false);
				}
				//报告
				periodReportButton.setEnabled(true);
			}
		}
	}

	/**
	 * 结账
	 */
	private void close() {
		if (currentData != null) {
			if (FOptionPanel.showConfirmDialogMessage(new StringBuilder(
					"是否确认对").append(currentData).append("月结账？").toString())) {
				Map<String, Object> result = FMContext.fmService
						.closeAccount(currentData);
				// The service replies with a map: "result" equals "success" on success, otherwise
				// "message" and an optional exception under "detail".
				if ("success".equals(result.get("result"))) {
					FOptionPanel.showMessageDialogMessage(currentData + "结账成功！");
					tableModel.initData();
					tableModel.fireTableDataChanged();
				} else {
					String message = (String) result.get("message");
					Exception ex = (Exception) result.get("detail");
					// With an exception the error pane shows it; without one the message is shown
					// as a text key.
					if (result.get("detail") != null) {
						FErrorPane.showErrorDialog(this, message, ex);
					} else {
						FOptionPanel.showMessageDialogKey(message);
					}
				}
			}
		}
	}

	/**
	 * 反结账
	 */
	private void unclose() {
		if (currentData != null) {
			if (FOptionPanel.showConfirmDialogMessage(new StringBuilder(
					"是否确认对").append(currentData.getYear().getYear()).append("年")
					.append(currentData.getPeriodNo()).append("月反结账？")
					.toString())) {
				// Besides the yes/no prompt, reopening proceeds only when the password
				// confirmation dialog reports valid.
				if (new PasswordConfirmDialog(this).isValid()) {
					Map<String, Object> result = FMContext.fmService
							.uncloseAccount(currentData);
					if ("success".equals(result.get("result"))) {
						FOptionPanel.showMessageDialogMessage(currentData
								+ "反结账成功！");
						tableModel.initData();
						tableModel.fireTableDataChanged();
					} else {
						String message = (String) result.get("message");
						Exception ex = (Exception) result.get("detail");
						if (result.get("detail") != null) {
							FErrorPane.showErrorDialog(this, message, ex);
						} else {
							// Unlike close(), the failure message here is shown as literal text,
							// not as a key.
							FOptionPanel.showMessageDialogMessage(message);
						}
					}
				}
			}
		}
	}
	
	private void report() {
		if (currentData != null) {
			try {
				// A null URL means there is nothing to show, so no browser dialog opens.
				String url = GLPrintUtils.printPeriodReport(currentData, false) ;
				if(url != null){
					new WebBrowserPrintDialog(this, url, currentData + "工作报告", 600, 540);
				}
 			} catch (Exception e) {
				// Any failure is shown in a plain message box with the exception's string form.
				JOptionPane.showMessageDialog(CloseDialog.this, e);
			}
		}
	}
}

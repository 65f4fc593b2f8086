/*
 * Shows a balance sheet in a modal Swing dialog, with a six-column table that holds an item name
 * and two formula results for a left-hand item, then the same for a right-hand item. query()
 * fetches the formula definitions and balance data, evaluates each formula with a JEval Evaluator
 * that has custom functions registered, fills in the subtotal rows, and pushes the resulting
 * string grid into the table model. The condition dialog given through setConditionDialog supplies
 * the period and the no-keep flag, so it must be set before initUI(), because initUI() reaches
 * query() through initTable(). The header's date label is written by query() and read by print()
 * and export().
 */
package org.britenor.client.fr.balance;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import net.sourceforge.jeval.EvaluationException;
import net.sourceforge.jeval.Evaluator;

import org.britenor.client.FMContext;
import org.britenor.client.common.swing.components.browser.WebBrowserPrintDialog;
import org.britenor.client.common.swing.components.dialog.FDialog;
import org.britenor.client.common.swing.components.panel.FErrorPane;
import org.britenor.client.common.swing.components.panel.FOptionPanel;
import org.britenor.client.common.swing.components.table.render.MoneyCellRender;
import org.britenor.client.common.swing.utils.ButtonStore;
import org.britenor.client.common.swing.utils.ExportExcelUtils;
import org.britenor.client.common.swing.utils.I18NUtil;
import org.britenor.client.common.swing.utils.IconStore;
import org.britenor.client.common.swing.utils.SwingUIUtil;
import org.britenor.client.common.utils.GLPrintUtils;
import org.britenor.client.fr.function.evaluate.FSFunction;
import org.britenor.client.fr.function.evaluate.QCFunction;
import org.britenor.client.fr.function.evaluate.QMFunction;
import org.britenor.client.fr.function.evaluate.SYJEFunction;
import org.britenor.common.utils.FormatUtil;
import org.britenor.common.utils.MathUtil;
import org.britenor.common.utils.ValidateUtil;
import org.britenor.fm.domain.Period;
import org.britenor.fr.domain.Balance;
import org.britenor.gl.bean.QCQMBean;

public class BalanceViewDialog extends FDialog {

	private static final long serialVersionUID = -968110876787584449L;
	public JButton exportButton;
	public JButton printButton;
	public JButton queryButton;

	private JTable table;
	/**
	 * Replaced by a new instance in initToolbar(), so this initial toolbar is never added to the
	 * dialog.
	 */
	private JToolBar toolbar = new JToolBar();

	private BalanceViewTableModel tableModel;

	private JPanel panel_report;
	private BalanceViewConditionDialog conditionDialog;
	/**
	 * Header label for the period end date: query() writes it, and print() and export() reuse its
	 * text in their output.
	 */
	JLabel label_3_2;

	/**
	 * Created on the first export and kept for later exports, so the chooser keeps its state, such
	 * as the current directory, between exports.
	 */
	private JFileChooser exportFileChooser;

	public BalanceViewDialog(Window owner) {
		super(owner);
		setTitle(I18NUtil.getLocText("menu.fr.common.balance"));
		this.setSize(840, 680);
		this.setIconImage(IconStore.IMG_LOGO);
		// The new condition dialog is not stored here; the conditionDialog field stays null until
		// setConditionDialog is called.
		new BalanceViewConditionDialog(this);
	}

	public void initUI() {
		this.setLayout(new BorderLayout());
		this.initToolbar();
		this.initTable();
		this.setModal(true);
		this.setResizable(false);
		SwingUIUtil.centerWindow(this);
		this.setVisible(true);
	}

	@SuppressWarnings("unchecked")
	public void query() {
		try {
			List<Balance> leftBalanceList = FMContext.fmService.queryBalanceByHQL("from org.britenor.fr.domain.Balance where columnNo=1");
			List<Balance> rightBalanceList = FMContext.fmService.queryBalanceByHQL("from org.britenor.fr.domain.Balance where columnNo=2");
			// One grid row per left-hand item; columns 0–2 are the left item's name and two
			// results, and columns 3–5 are the same for the right item.
			String[][] dataArray = new String[leftBalanceList.size()][6];
			Evaluator evaluator = new Evaluator();
			// Double quotes delimit string literals inside the formulas.
			evaluator.setQuoteCharacter('"');
			evaluator.putFunction(new QCFunction());
			evaluator.putFunction(new QMFunction());
			evaluator.putFunction(new FSFunction());
			evaluator.putFunction(new SYJEFunction());
			/* 报表输出日期行 */
			Period period = this.conditionDialog.getPeriodSelectPanel().getSelectData();
			this.label_3_2.setText(FormatUtil.formatDate("yyyy年MM月dd日", period.getEndDate()));
			/* 加载期初期末数据 */
			boolean containsNoKeep = conditionDialog.getContainsNoKeepCheckBox().isSelected();
			// Opening and closing balance data for the selected period, filtered by the no-keep
			// checkbox; it goes into the evaluator's variables below.
			List<QCQMBean> QCQMBalanceList = FMContext.fmService.queryQCQMProcess(period, containsNoKeep);
			/* 设置变量值，如若公式中使用的科目在当前系统有变动，则在以下初始化变量时添加或删除 */
			Map<String, Object> variableMap = new HashMap<String, Object>();
			variableMap.put("QCQMBalanceList", QCQMBalanceList);
			variableMap.put("IsCalc", "true");// 资产负债表中会使用到计算期初期末的标识
			variableMap.put("period", FormatUtil.formatDate("yyyy-MM-dd", period.getEndDate()));
			variableMap.put("containNoKeep", String.valueOf(conditionDialog.getContainsNoKeepCheckBox().isSelected()));
			// These variables are set once and shared by every formula evaluated in the loop that
			// follows.
			evaluator.setVariables(variableMap);
			for (int row = 0; row < leftBalanceList.size(); row++) {
				Balance leftBalance = leftBalanceList.get(row);
				// Pairs items by list position, so the right-hand list needs at least as many
				// entries as the left-hand list or get() throws; that exception reaches the outer
				// catch.
				Balance rightBalance = rightBalanceList.get(row);

				// The item name comes from a resource key built from the column and row numbers,
				// for example "fr.balance.column1.row3".
				dataArray[row][0] = I18NUtil.getLocText("fr.balance.column" + leftBalance.getColumnNo() + ".row" + leftBalance.getRowNo());

				// A blank formula leaves the cell as an empty string; the subtotal code below
				// skips cells that ValidateUtil treats as null.
				if (!"".equals(leftBalance.getFunction1().trim())) {
					try {
						dataArray[row][1] = evaluator.evaluate(leftBalance.getFunction1());
					} catch (EvaluationException e) {
						// Full-width spaces used for indenting the item name are removed before
						// the name is quoted in the error message, and the method then stops
						// without updating the table.
						String message = "“" + I18NUtil.getLocText("fr.balance.column" + leftBalance.getColumnNo() + ".row" + leftBalance.getRowNo()).replaceAll("　", "")
								+ "”的期初余额公式输入错误！\r\n" + e.getMessage() + I18NUtil.getLocText("fr.exception");
						FOptionPanel.showMessageDialogMessage(message);
						return;
					}
				} else {
					dataArray[row][1] = "";
				}

				if (!"".equals(leftBalance.getFunction2().trim())) {
					try {
						dataArray[row][2] = evaluator.evaluate(leftBalance.getFunction2());
					} catch (EvaluationException e) {
						String message = "“" + I18NUtil.getLocText("fr.balance.column" + leftBalance.getColumnNo() + ".row" + leftBalance.getRowNo()).replaceAll("　", "")
								+ "”的年初余额公式输入错误！\r\n" + e.getMessage() + I18NUtil.getLocText("fr.exception");
						FOptionPanel.showMessageDialogMessage(message);
						return;
					}
				} else {
					dataArray[row][2] = "";
				}

				dataArray[row][3] = I18NUtil.getLocText("fr.balance.column" + rightBalance.getColumnNo() + ".row" + rightBalance.getRowNo());

				if (!"".equals(rightBalance.getFunction1().trim())) {
					try {
						dataArray[row][4] = evaluator.evaluate(rightBalance.getFunction1());
					} catch (EvaluationException e) {
						String message = "“" + I18NUtil.getLocText("fr.balance.column" + rightBalance.getColumnNo() + ".row" + rightBalance.getRowNo()).replaceAll("　", "")
								+ "”的期初余额公式输入错误！\r\n" + e.getMessage() + I18NUtil.getLocText("fr.exception");
						FOptionPanel.showMessageDialogMessage(message);
						return;
					}
				} else {
					dataArray[row][4] = "";
				}

				if (!"".equals(rightBalance.getFunction2().trim())) {
					try {
						dataArray[row][5] = evaluator.evaluate(rightBalance.getFunction2());
					} catch (EvaluationException e) {
						String message = "“" + I18NUtil.getLocText("fr.balance.column" + rightBalance.getColumnNo() + ".row" + rightBalance.getRowNo()).replaceAll("　", "")
								+ "”的年初余额公式输入错误！\r\n" + e.getMessage() + I18NUtil.getLocText("fr.exception");
						FOptionPanel.showMessageDialogMessage(message);
						return;
					}
				} else {
					dataArray[row][5] = "";
				}
			}
			// Subtotals are computed in ascending row order, so a grand total such as row 32 only
			// reads rows 12 and 31 (or rows 23 and 30) after they have been filled in earlier
			// passes of this loop. Each check needs its row to exist, so a grid with fewer rows
			// skips the later totals.
			for (int row = 0; row < leftBalanceList.size(); row++) {
				/* 进行行和列的计算和判别，可在此进行调整 */
				for (int column = 0; column < 6; column++) {
					// Left-side totals: row 12 is the sum of rows 1–11, row 31 is the sum of rows
					// 14–30, and row 32 is row 12 plus row 31.
					if (column == 1 || column == 2) {
						if (row == 12) {
							double total = 0.0;
							for (int i = 1; i <= 11; i++) {
								try {
									if (!ValidateUtil.isNull(dataArray[i][column])) {
										// A non-numeric cell makes Double.valueOf throw; the catch
										// names the total being computed and abandons the whole
										// query.
										total = MathUtil.add(total, Double.valueOf(dataArray[i][column]));
									}
								} catch (Exception e) {
									String message = "计算“" + I18NUtil.getLocText("fr.balance.column" + column + ".row" + row) + "”时发生错误！\r\n"
											+ e.getMessage() + I18NUtil.getLocText("fr.exception");
									FOptionPanel.showMessageDialogMessage(message);
									return;
								}
							}
							// Only this total is formatted to two decimals; the other totals are
							// stored through String.valueOf(double), for example "1234.5".
							dataArray[12][column] = FormatUtil.formatDouble(total, 2);
						} else if (row == 31) {
							double total = 0.0;
							for (int i = 14; i <= 30; i++) {
								try {
									if (!ValidateUtil.isNull(dataArray[i][column])) {
										total = MathUtil.add(total, Double.valueOf(dataArray[i][column]));
									}
								} catch (Exception e) {
									String message = "计算“" + I18NUtil.getLocText("fr.balance.column" + column + ".row" + row) + "”时发生错误！\r\n"
											+ e.getMessage() + I18NUtil.getLocText("fr.exception");
									FOptionPanel.showMessageDialogMessage(message);
									return;
								}
							}
							dataArray[31][column] = String.valueOf(total);
						} else if (row == 32) {
							double total = 0.0;
							try {
								if (!ValidateUtil.isNull(dataArray[12][column])) {
									total = MathUtil.add(total, Double.valueOf(dataArray[12][column]));
								}
								if (!ValidateUtil.isNull(dataArray[31][column])) {
									total = MathUtil.add(total, Double.valueOf(dataArray[31][column]));
								}
							} catch (Exception e) {
								String message = "计算“" + I18NUtil.getLocText("fr.balance.column" + column + ".row" + row) + "”时发生错误！\r\n"
										+ e.getMessage() + I18NUtil.getLocText("fr.exception");
								FOptionPanel.showMessageDialogMessage(message);
								return;
							}
							dataArray[32][column] = String.valueOf(total);
						}
					}
					// Right-side totals: row 13 is the sum of rows 1–12, row 22 is the sum of rows
					// 15–21, row 23 is row 13 plus row 22, row 30 is the sum of rows 25–29 with
					// row 27 subtracted, and row 32 is row 23 plus row 30.
					if (column == 4 || column == 5) {
						if (row == 13) {
							double total = 0.0;
							for (int i = 1; i <= 12; i++) {
								try {
									if (!ValidateUtil.isNull(dataArray[i][column])) {
										total = MathUtil.add(total, Double.valueOf(dataArray[i][column]));
									}
								} catch (Exception e) {
									String message = "计算“" + I18NUtil.getLocText("fr.balance.column" + column + ".row" + row) + "”时发生错误！\r\n"
											+ e.getMessage() + I18NUtil.getLocText("fr.exception");
									FOptionPanel.showMessageDialogMessage(message);
									return;
								}
							}
							dataArray[13][column] = String.valueOf(total);
						}
						if (row == 22) {
							double total = 0.0;
							for (int i = 15; i <= 21; i++) {
								try {
									if (!ValidateUtil.isNull(dataArray[i][column])) {
										total = MathUtil.add(total, Double.valueOf(dataArray[i][column]));
									}
								} catch (Exception e) {
									String message = "计算“" + I18NUtil.getLocText("fr.balance.column" + column + ".row" + row) + "”时发生错误！\r\n"
											+ e.getMessage() + I18NUtil.getLocText("fr.exception");
									FOptionPanel.showMessageDialogMessage(message);
									return;
								}
							}
							dataArray[22][column] = String.valueOf(total);
						} else if (row == 23) {
							double total = 0.0;
							try {
								if (!ValidateUtil.isNull(dataArray[13][column])) {
									total = MathUtil.add(total, Double.valueOf(dataArray[13][column]));
								}
								if (!ValidateUtil.isNull(dataArray[22][column])) {
									total = MathUtil.add(total, Double.valueOf(dataArray[22][column]));
								}
							} catch (Exception e) {
								String message = "计算“" + I18NUtil.getLocText("fr.balance.column" + column + ".row" + row) + "”时发生错误！\r\n"
										+ e.getMessage() + I18NUtil.getLocText("fr.exception");
								FOptionPanel.showMessageDialogMessage(message);
								return;
							}
							dataArray[23][column] = String.valueOf(total);
						} else if (row == 30) {
							double total = 0.0;
							for (int i = 25; i <= 29; i++) {
								try {
									// Row 27 is subtracted rather than added. For example, rows
									// 25–29 holding 100, 20, 30, 5 and 10 give 100 + 20 − 30 + 5 +
									// 10 = 105.
									if (i == 27) {
										if (!ValidateUtil.isNull(dataArray[i][column])) {
											total = MathUtil.sub(total, Double.valueOf(dataArray[i][column]));
										}
									} else {
										if (!ValidateUtil.isNull(dataArray[i][column])) {
											total = MathUtil.add(total, Double.valueOf(dataArray[i][column]));
										}
									}
								} catch (Exception e) {
									String message = "计算“" + I18NUtil.getLocText("fr.balance.column" + column + ".row" + row) + "”时发生错误！\r\n"
											+ e.getMessage() + I18NUtil.getLocText("fr.exception");
									FOptionPanel.showMessageDialogMessage(message);
									return;
								}
							}
							dataArray[30][column] = String.valueOf(total);
						} else if (row == 32) {
							try {
								// Unlike the left-side row 32, there is no empty-value check here,
								// so rows 23 and 30 must both hold numbers; an empty cell throws
								// and shows the calculation error.
								double total = MathUtil.add(Double.valueOf(dataArray[23][column]), Double.valueOf(dataArray[30][column]));
								dataArray[32][column] = String.valueOf(total);
							} catch (Exception e) {
								String message = "计算“" + I18NUtil.getLocText("fr.balance.column" + column + ".row" + row) + "”时发生错误！\r\n"
										+ e.getMessage() + I18NUtil.getLocText("fr.exception");
								FOptionPanel.showMessageDialogMessage(message);
								return;
							}
						}
					}
				}
			}
			this.tableModel.setDataArray(dataArray);
			// Notifies the JTable so it repaints with the new grid.
			this.tableModel.fireTableDataChanged();
		} catch (Exception e) {
			// Reached for failures other than the per-cell ones above, such as the service queries
			// or a missing condition dialog.
			String message = "<html>您设置的公式不符合要求，请检查是否存在下列问题：<br>" + "函数名错误" + "公式中包含了不允许的字符；<br>"
					+ "公式中的参数错误；<br>" + "公式中的科目不存在。</html>";
			FErrorPane.showErrorDialog(this, message, e, false);
		}

	}

	public void close() {
		// Only hides the dialog; it is not disposed, so its components and state remain.
		this.setVisible(false);
	}

	public void initToolbar() {
		// Builds a fresh toolbar, with a nested left-aligned toolbar for the export, print and
		// query buttons.
		toolbar = new JToolBar();
		toolbar.setLayout(new BorderLayout());
		toolbar.setFloatable(false);

		final JToolBar toolbar_left = new JToolBar();
		toolbar_left.setBorderPainted(false);
		toolbar_left.setFloatable(false);

		exportButton = ButtonStore.createDefaultToolbarButton("exportxls");
		exportButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				export();
			}
		});
		toolbar_left.add(exportButton);

		printButton = ButtonStore.createDefaultToolbarButton("print");
		printButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				print();
			}
		});
		toolbar_left.add(printButton);

		queryButton = ButtonStore.createDefaultToolbarButton("query");
		queryButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The query button only shows the condition dialog; that dialog is responsible for
				// any re-query after the user changes the conditions.
				viewquery();
			}
		});
		toolbar_left.add(queryButton);

		toolbar.add(toolbar_left, BorderLayout.WEST);
		this.add(toolbar, BorderLayout.NORTH);
	}

	public void viewquery() {
		// Guards against the condition dialog not having been set yet.
		if (conditionDialog != null) {
			conditionDialog.setVisible(true);
		}
	}

	public void initTable() {
		panel_report = new JPanel();
		this.add(panel_report, BorderLayout.CENTER);
		panel_report.setLayout(new BorderLayout());
		this.add(panel_report, BorderLayout.CENTER);

		JPanel panel_header = new JPanel();
		// Two rows of three header cells, filled in row-major order: blank, title, blank, then the
		// organisation name, the date label, and the currency unit.
		panel_header.setLayout(new GridLayout(2, 3));
		panel_header.setBackground(Color.WHITE);

		JLabel label_3_0 = new JLabel();
		panel_header.add(label_3_0);

		JLabel label_1_2 = new JLabel("资产负债表");
		label_1_2.setHorizontalAlignment(SwingConstants.CENTER);
		label_1_2.setFont(new Font("宋体", Font.BOLD, 20));
		panel_header.add(label_1_2);

		JLabel label_2_2 = new JLabel();
		panel_header.add(label_2_2);

		JLabel label_3_1 = new JLabel("编制单位：" + FMContext.account.getName());
		panel_header.add(label_3_1);

		// Created before query() runs below, because query() writes the period end date into this
		// label.
		label_3_2 = new JLabel();
		label_3_2.setHorizontalAlignment(SwingConstants.CENTER);
		panel_header.add(label_3_2);

		JLabel label_3_3 = new JLabel("单位：元");
		label_3_3.setHorizontalAlignment(SwingConstants.RIGHT);
		panel_header.add(label_3_3);

		panel_report.add(panel_header, BorderLayout.NORTH);

		tableModel = new BalanceViewTableModel();
		// The model is filled before the JTable exists; query() touches only the model and the
		// date label, not the table.
		query();
		table = new JTable(tableModel);
		table.setRowHeight(24);
		table.setAutoCreateRowSorter(false);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		// 将表格的列移动禁用
		table.getTableHeader().setReorderingAllowed(false);
		table.setBackground(Color.WHITE);
		// Lets a double-click on a column border auto-fit that column.
		addColumnResizeListener();
		JScrollPane scrollpane = new JScrollPane(table);
		panel_report.add(scrollpane, BorderLayout.CENTER);

		// Fixed starting widths: the name columns get 195 and 220, the numeric columns get 100
		// each and are drawn with the money renderer.
		TableColumn column = table.getColumnModel().getColumn(0);
		column.setPreferredWidth(195);
		column = table.getColumnModel().getColumn(1);
		column.setPreferredWidth(100);
		column.setCellRenderer(new MoneyCellRender());
		column = table.getColumnModel().getColumn(2);
		column.setPreferredWidth(100);
		column.setCellRenderer(new MoneyCellRender());
		column = table.getColumnModel().getColumn(3);
		column.setPreferredWidth(220);
		column = table.getColumnModel().getColumn(4);
		column.setPreferredWidth(100);
		column.setCellRenderer(new MoneyCellRender());
		column = table.getColumnModel().getColumn(5);
		column.setPreferredWidth(100);
		column.setCellRenderer(new MoneyCellRender());
	}

	public void print() {
		try {
			// The print utility renders the table with the date text and returns a URL for the
			// browser-based print preview; a null URL means there is nothing to show.
			String url = GLPrintUtils.printBalanceReport(table, label_3_2.getText(), true);
			if (url == null) {
				return;
			}
			new WebBrowserPrintDialog(this, url, "资产负债表打印", 800, 670);
		} catch (Exception e) {
			// Print failures are only written to the stack trace, with no message shown to the
			// user.
			e.printStackTrace();
		}
	}

	public void export() {
		if (exportFileChooser == null) {
			exportFileChooser = new JFileChooser();
		}
		String[] headString = new String[] { label_3_2.getText() };
		// The default file name includes the date text, for example "资产负债表_" followed by the
		// formatted end date and ".xls".
		ExportExcelUtils.exportFRBalance(exportFileChooser, this, table, "资产负债表_" + label_3_2.getText() + ".xls", headString);
	}

	private void addColumnResizeListener() {
		table.getTableHeader().addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				int cursorType = table.getTableHeader().getCursor().getType();
				// The header shows a resize cursor only while the pointer is over a column border,
				// so this limits auto-fit to double-clicks on a border.
				if ((cursorType == Cursor.E_RESIZE_CURSOR || cursorType == Cursor.W_RESIZE_CURSOR)) {
					if (e.getClickCount() == 2) {
						// Moving 3 pixels left makes a click just to the right of a border pick
						// the column to the left of that border, which is the column being
						// resized.
						int col = table.getTableHeader().getColumnModel().getColumnIndexAtX(e.getX() - 3);
						adjustColumnPreferredWidths(table, col);
					}
				}
			}
		});
	}

	/**
	 * Sets the column's preferred width to the widest rendered cell plus 3 pixels of padding. The
	 * header text is not measured, and a table with no rows sets the width to 3. col must be a
	 * valid column index, or getColumn throws.
	 */
	public static void adjustColumnPreferredWidths(JTable table, int col) {
		TableColumnModel columnModel = table.getColumnModel();
		int maxwidth = 0;
		for (int row = 0; row < table.getRowCount(); row++) {
			TableCellRenderer rend = table.getCellRenderer(row, col);
			Object value = table.getValueAt(row, col);
			// Renders each cell as unselected and without focus, so the width comes from the
			// cell's normal appearance.
			Component comp = rend.getTableCellRendererComponent(table, value, false, false, row, col);
			maxwidth = Math.max(comp.getPreferredSize().width, maxwidth);
		}
		TableColumn column = columnModel.getColumn(col);
		column.setPreferredWidth(maxwidth + 3);
	}

	public void setConditionDialog(BalanceViewConditionDialog conditionDialog) {
		// Must be called before initUI(), because query() reads the period and the checkbox from
		// this dialog.
		this.conditionDialog = conditionDialog;
	}

}

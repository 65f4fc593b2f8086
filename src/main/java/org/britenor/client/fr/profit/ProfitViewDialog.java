/*
 * Shows an income statement in a modal dialog. query loads the column-1 profit items and evaluates
 * each item's formulas with JEval for the chosen period, and optionally for the same period of the
 * previous year. It then fills fixed subtotal rows and hands the resulting string grid to
 * ProfitViewTableModel. The condition dialog is shared state: it supplies the period end date, the
 * include-uncarried-vouchers flag and the last-period flag. It must be attached through
 * setConditionDialog before initUI runs, since initTable reads it. initUI builds the toolbar, then
 * the table (which runs query once), then shows the dialog; export, print and re-query are driven
 * from toolbar buttons.
 */
package org.britenor.client.fr.profit;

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
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.plaf.basic.BasicTableHeaderUI;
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
import org.britenor.client.common.utils.PeriodUtils;
import org.britenor.client.fr.function.evaluate.FSFunction;
import org.britenor.client.fr.function.evaluate.QCFunction;
import org.britenor.client.fr.function.evaluate.QMFunction;
import org.britenor.client.fr.function.evaluate.SYJEFunction;
import org.britenor.common.utils.FormatUtil;
import org.britenor.common.utils.MathUtil;
import org.britenor.common.utils.ValidateUtil;
import org.britenor.fm.domain.Period;
import org.britenor.fm.domain.Year;
import org.britenor.fr.domain.Profit;

public class ProfitViewDialog extends FDialog {

	private static final long serialVersionUID = -968110876787584449L;

	// 按钮
	public JButton exportButton;
	public JButton printButton;
	public JButton queryButton;

	// 表格对象
	private JTable table;

	// 工具条
	private JToolBar toolbar = new JToolBar();

	// 表格模型对象
	private ProfitViewTableModel tableModel;

	// 以下是表格相关的变量
	private JPanel panel_report;

	private ProfitViewConditionDialog conditionDialog;
	JLabel label_3_2;
	private JFileChooser exportFileChooser;

	/**
	 * Builds a condition dialog around this one but keeps no reference to it here; the
	 * conditionDialog field is filled only by setConditionDialog.
	 */
	public ProfitViewDialog(Window owner) {
		super(owner);
		setTitle(I18NUtil.getLocText("menu.fr.common.income"));// 利润表
		setSize(800, 680);
		setIconImage(IconStore.IMG_LOGO);
		new ProfitViewConditionDialog(this);
	}

	/**
	 * Order matters: toolbar and table must exist before setVisible, and because the dialog is
	 * modal, setVisible(true) blocks until it is closed, so nothing placed after it runs before
	 * the user sees the report.
	 */
	public void initUI() {
		setLayout(new BorderLayout());
		initToolbar();
		initTable();

		setModal(true);
		setResizable(false);
		SwingUIUtil.centerWindow(this);
		setVisible(true);
	}

	/**
	 * 查询利润项目并计算金额.
	 */
	public void query() {
		try {
			// 查询所有的利润项目
			List<Profit> profitList = FMContext.fmService
					.queryProfitByHQL("from org.britenor.fr.domain.Profit where columnNo=1");
			// 生成新的数组
			String[][] dataArray = new String[profitList.size()][4];

			// Two evaluators carry the same functions and flags but a different "period" variable:
			// evaluator serves the current and cumulative columns, evaluator_last the prior-year
			// column; JEval variables belong to one instance, so one evaluator cannot hold both
			// periods.
			Evaluator evaluator = new Evaluator();
			evaluator.setQuoteCharacter('"');
			evaluator.putFunction(new QCFunction());
			evaluator.putFunction(new QMFunction());
			evaluator.putFunction(new FSFunction());
			evaluator.putFunction(new SYJEFunction());

			evaluator.putVariable("IsCalc", "true");// 设置全局变量IsCalc值为true

			// 计算上期
			Evaluator evaluator_last = new Evaluator();
			evaluator_last.setQuoteCharacter('"');
			evaluator_last.putFunction(new QCFunction());
			evaluator_last.putFunction(new QMFunction());
			evaluator_last.putFunction(new FSFunction());
			evaluator_last.putFunction(new SYJEFunction());
			evaluator_last.putVariable("IsCalc", "true");// 设置全局变量IsCalc值为true

			// 末条凭证日转为期间
			String begDate = FormatUtil.formatDate("yyyy-MM-dd",
					this.conditionDialog.getPeriodSelectPanel().getSelectData().getEndDate());
			// begDate holds the selected period's end date as yyyy-MM-dd; it is both the formula
			// period and the value compared against the first ledger year below.
			evaluator.putVariable("period", begDate);// 设置全局变量period值为begDate

			label_3_2.setText(FormatUtil.formatDate("yyyy年MM月dd日",
					this.conditionDialog.getPeriodSelectPanel().getSelectData().getEndDate()));// 设置期间

			evaluator.putVariable("containNoKeep",
					String.valueOf(this.conditionDialog.getContainsNoKeepCheckBox().isSelected()));// 设置全局变量containNoKeep是否包含未结转凭证

			evaluator_last.putVariable("containNoKeep",
					String.valueOf(this.conditionDialog.getContainsNoKeepCheckBox().isSelected()));// 设置全局变量containNoKeep是否包含未结转凭证

			// Stays false when the checkbox is off, when the end date lies inside the first ledger
			// year, or when no same period exists a year earlier; column 3 is then set to ""
			// (checkbox on) or left null (checkbox off).
			boolean isCalcLastPeriod = false;
			// 如果要分析上期金额，获得上年同期
			if (this.conditionDialog.getIsCalcLastPeriodCheckBox().isSelected()) {
				// The period containing the end date is the key used to look up the same period
				// one year earlier.
				Period period = PeriodUtils.getPeriodByDate(this.conditionDialog.getPeriodSelectPanel()
						.getSelectData().getEndDate());// 根据日期获取期间
				Year firstYear = PeriodUtils.getGLStartPeriod().getYear();
				String yearBegDate = FormatUtil.formatDate("yyyy-MM-dd", firstYear.getBegDate());
				String yearEndDate = FormatUtil.formatDate("yyyy-MM-dd", firstYear.getEndDate());
				// 第一年的不需要计算上期金额
				if (begDate.compareTo(yearBegDate) < 0 || begDate.compareTo(yearEndDate) > 0) {
					// 获得上年同期
					Period lastPeriod = FMContext.fmService.getPreYearSamePeriod(period);
					if (lastPeriod != null) {
						isCalcLastPeriod = true;
						// 设置全局变量period值为末条凭证日
						evaluator_last.putVariable("period",
								FormatUtil.formatDate("yyyy-MM-dd", lastPeriod.getEndDate()));
					}
				}

			}

			// 遍历结果集
			for (int row = 0; row < profitList.size(); row++) {
				// 获得一个利润对象
				Profit profit = profitList.get(row);
				// Item names come from resource keys built from the item's column and row numbers,
				// e.g. column 1, row 3 gives "fr.profit.column1.row3".
				dataArray[row][0] = I18NUtil.getLocText("fr.profit.column" + profit.getColumnNo() + ".row"
						+ profit.getRowNo());
				// Function1 is the current-period formula; a blank formula leaves an empty cell,
				// and a failing formula shows a message naming the item and returns before the
				// model is updated, so the previous data stays in the table.
				if (!"".equals(profit.getFunction1().trim())) {
					try {
						dataArray[row][1] = evaluator.evaluate(profit.getFunction1());
					} catch (EvaluationException e) {
						String message = "“" + dataArray[row][0] + "”的本期金额公式输入错误！\r\n"
								+ e.getMessage().replaceAll("　", "") + I18NUtil.getLocText("fr.exception");

						FOptionPanel.showMessageDialogMessage(message);
						return;
					}
				} else
					dataArray[row][1] = "";
				// Function2 gives the cumulative amount and is handled the same way as function1.
				if (!"".equals(profit.getFunction2().trim())) {
					try {
						dataArray[row][2] = evaluator.evaluate(profit.getFunction2());
					} catch (EvaluationException e) {
						String message = "“" + dataArray[row][0] + "”的累计金额公式输入错误！\r\n"
								+ e.getMessage().replaceAll("　", "") + I18NUtil.getLocText("fr.exception");

						FOptionPanel.showMessageDialogMessage(message);
						return;
					}
				} else
					dataArray[row][2] = "";

				// The prior-year column reuses function1 under evaluator_last; its
				// EvaluationException is not caught per row and falls through to the outer handler
				// with the generic formula message.
				if (isCalcLastPeriod) {
					dataArray[row][3] = (ValidateUtil.isNull(profit.getFunction1())) ? ""
							: evaluator_last.evaluate(profit.getFunction1());
				} else {
					if (this.conditionDialog.getIsCalcLastPeriodCheckBox().isSelected()) {
						dataArray[row][3] = "";
					}
				}
			}

			// This second pass overwrites fixed subtotal rows with sums of earlier rows. Rows are
			// visited in ascending order, so row 10 is ready before row 14 uses it, and row 14
			// before row 16. Blank cells are skipped; a non-numeric cell makes Double.valueOf
			// throw, which shows a message and aborts the whole query.
			for (int row = 0; row < profitList.size(); row++) {
				for (int column = 0; column < 4; column++) {

					if (column == 1 || column == 2) {
						// Row 10 = rows 0, 7 and 8 minus rows 1 to 6; e.g. row 0 = 1000, rows 1–6
						// = 100 each, row 7 = 50 and row 8 empty give 1000 + 50 − 600 = 450,
						// stored as "450.0".
						if (row == 10) {
							double total = 0.00;
							for (int i = 0; i <= 8; i++) {
								try {
									if (i == 0 || i == 7 || i == 8) {
										if (!ValidateUtil.isNull(dataArray[i][column])) {
											total = MathUtil.add(total, Double.valueOf(dataArray[i][column]));
										}
									} else {
										if (!ValidateUtil.isNull(dataArray[i][column])) {
											total = MathUtil.sub(total, Double.valueOf(dataArray[i][column]));
										}
									}

								} catch (Exception e) {
									String message = "计算“" + I18NUtil.getLocText("fr.profit.column" + column
											+ ".row" + row) + "”本期金额时发生错误！\r\n" + e.getMessage()
											+ I18NUtil.getLocText("fr.exception");

									FOptionPanel.showMessageDialogMessage(message);
									return;
								}
							}
							dataArray[10][column] = String.valueOf(total);
						} else if (row == 14) {
							// Row 14 = row 10 + row 11 − row 12; continuing the example with row
							// 11 = 20 and row 12 = 70 gives 450 + 20 − 70 = 400.
							double total = 0.00;
							for (int i = 10; i <= 12; i++) {
								try {
									if (i == 12) {
										if (!ValidateUtil.isNull(dataArray[i][column])) {
											total = MathUtil.sub(total, Double.valueOf(dataArray[i][column]));
										}
									} else {
										if (!ValidateUtil.isNull(dataArray[i][column])) {
											total = MathUtil.add(total, Double.valueOf(dataArray[i][column]));
										}
									}

								} catch (Exception e) {
									String message = "计算“" + I18NUtil.getLocText("fr.profit.column" + column
											+ ".row" + row) + "”本期金额时发生错误！\r\n" + e.getMessage()
											+ I18NUtil.getLocText("fr.exception");

									FOptionPanel.showMessageDialogMessage(message);
									return;
								}
							}
							dataArray[14][column] = String.valueOf(total);
						} else if (row == 16) {
							// Row 16 = row 14 − row 15; with row 15 = 100 the example ends at 300.
							double total = 0.00;

							try {
								if (!ValidateUtil.isNull(dataArray[14][column])) {
									total = MathUtil.add(total, Double.valueOf(dataArray[14][column]));
								}
								if (!ValidateUtil.isNull(dataArray[15][column])) {
									total = MathUtil.sub(total, Double.valueOf(dataArray[15][column]));
								}

							} catch (Exception e) {
								String message = "计算“" + I18NUtil.getLocText("fr.profit.column" + column + ".row"
										+ row) + "”本期金额时发生错误！\r\n" + e.getMessage()
										+ I18NUtil.getLocText("fr.exception");

								FOptionPanel.showMessageDialogMessage(message);
								return;
							}

							dataArray[16][column] = String.valueOf(total);
						}

					}

					// 计算上期金额
					if (isCalcLastPeriod) {
						// Column 3 repeats the same three subtotal rules on the prior-year
						// figures, and only when a prior-year period was found.
						if (column == 3) {
							if (row == 10) {
								double total = 0.00;
								for (int i = 0; i <= 8; i++) {
									try {
										if (i == 0 || i == 7 || i == 8) {
											if (!ValidateUtil.isNull(dataArray[i][3])) {
												total = MathUtil.add(total, Double.valueOf(dataArray[i][3]));
											}
										} else {
											if (!ValidateUtil.isNull(dataArray[i][3])) {
												total = MathUtil.sub(total, Double.valueOf(dataArray[i][3]));
											}
										}

									} catch (Exception e) {
										String message = "计算“" + I18NUtil.getLocText("fr.profit.column"
												+ column + ".row" + row) + "”累计金额时发生错误！\r\n" + e.getMessage()
												+ I18NUtil.getLocText("fr.exception");

										FOptionPanel.showMessageDialogMessage(message);
										return;
									}
								}
								dataArray[10][3] = String.valueOf(total);

							} else if (row == 14) {
								double total = 0.00;
								try {
									for (int i = 10; i <= 12; i++) {
										if (i == 12) {
											if (!ValidateUtil.isNull(dataArray[i][3])) {
												total = MathUtil.sub(total, Double.valueOf(dataArray[i][3]));
											}
										} else {
											if (!ValidateUtil.isNull(dataArray[i][3])) {
												total = MathUtil.add(total, Double.valueOf(dataArray[i][3]));
											}
										}
									}

								} catch (Exception e) {
									String message = "计算“" + I18NUtil.getLocText("fr.profit.column" + column
											+ ".row" + row) + "”累计金额时发生错误！\r\n" + e.getMessage()
											+ I18NUtil.getLocText("fr.exception");

									FOptionPanel.showMessageDialogMessage(message);
									return;
								}
								dataArray[14][3] = String.valueOf(total);
							} else if (row == 16) {
								double total = 0.00;
								try {
									if (!ValidateUtil.isNull(dataArray[14][column])) {
										total = MathUtil.add(total, Double.valueOf(dataArray[14][column]));
									}
									if (!ValidateUtil.isNull(dataArray[15][column])) {
										total = MathUtil.sub(total, Double.valueOf(dataArray[15][column]));
									}
								} catch (Exception e) {
									String message = "计算“" + I18NUtil.getLocText("fr.profit.column" + column
											+ ".row" + row) + "”累计金额时发生错误！\r\n" + e.getMessage()
											+ I18NUtil.getLocText("fr.exception");

									FOptionPanel.showMessageDialogMessage(message);
									return;
								}
								dataArray[16][3] = String.valueOf(total);
							}
						}
					}

				}
			}
			// The model holds this array as given; fireTableDataChanged makes the JTable re-read
			// row count and values.
			tableModel.setDataArray(dataArray);
			tableModel.fireTableDataChanged();
		} catch (EvaluationException e) {
			// Reached by evaluation errors that are not caught per row, such as those from the
			// prior-year formulas.
			String message = "<html>您设置的公式不符合要求，请检查是否存在下列问题："
					+ "<br>函数名错误公式中包含了不允许的字符；"
					+ "<br>公式中的参数错误；"
					+ "<br>公式中的科目不存在。</html>";
			FErrorPane.showErrorDialog(this, message, e, false);
		}
	}

	/**
	 * Only hides the dialog; it is not disposed here.
	 */
	public void close() {
		this.setVisible(false);
	}

	/**
	 * 定制工具条.
	 */
	@SuppressWarnings("serial")
	public void initToolbar() {
		// 添加总的工具条区域
		toolbar = new JToolBar();
		// Replaces the field's initial toolbar; BorderLayout lets the button group sit at the west
		// edge.
		toolbar.setLayout(new BorderLayout());
		toolbar.setFloatable(false);

		// 工具条左边
		JToolBar toolbar_left = new JToolBar();

		toolbar_left.setBorderPainted(false);
		toolbar_left.setFloatable(false);

		// Excel导出
		exportButton = ButtonStore.createDefaultToolbarButton("exportxls");
		exportButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				export();
			}
		});
		toolbar_left.add(exportButton);

		printButton = ButtonStore.createDefaultToolbarButton("print");
		printButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				print();
			}
		});
		toolbar_left.add(printButton);

		// The query button reopens the condition dialog rather than running query directly.
		queryButton = ButtonStore.createDefaultToolbarButton("query");
		queryButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				viewquery();// 弹出查询面板
			}
		});
		toolbar_left.add(queryButton);

		toolbar.add(toolbar_left, BorderLayout.WEST);

		// 工具条设置到主面板中
		this.add(toolbar, BorderLayout.NORTH);
	}

	/**
	 * Does nothing when no condition dialog has been attached.
	 */
	public void viewquery() {
		if (conditionDialog != null) {
			this.conditionDialog.setVisible(true);
		}
	}

	/**
	 * 初始化表格.
	 */
	@SuppressWarnings("deprecation")
	public void initTable() {
		// The report panel stacks a 2×3 header grid above the scrolling table.
		panel_report = new JPanel();
		this.add(panel_report, BorderLayout.CENTER);
		panel_report.setLayout(new BorderLayout());

		this.add(panel_report, BorderLayout.CENTER);

		JPanel panel_header = new JPanel();
		panel_header.setLayout(new GridLayout(2, 3));
		panel_header.setBackground(Color.WHITE);
		JLabel label_2_1 = new JLabel();
		panel_header.add(label_2_1);

		JLabel label_1_2 = new JLabel("利润表");
		label_1_2.setHorizontalAlignment(SwingConstants.CENTER);
		label_1_2.setFont(new Font("宋体", Font.BOLD, 20));
		panel_header.add(label_1_2);

		JLabel label_2_3 = new JLabel();
		panel_header.add(label_2_3);

		JLabel label_3_1 = new JLabel("编制单位：" + FMContext.account.getName());
		panel_header.add(label_3_1);

		// label_3_2 is a field because query writes the formatted end date into it, and print and
		// export reuse its text as title and file name.
		label_3_2 = new JLabel();
		label_3_2.setHorizontalAlignment(SwingConstants.CENTER);
		panel_header.add(label_3_2);

		JLabel label_3_3 = new JLabel("单位：元");
		label_3_3.setHorizontalAlignment(SwingConstants.RIGHT);
		panel_header.add(label_3_3);

		// Next, the model is created with the last-period checkbox state, which fixes its column
		// count at 3 or 4, and query fills it before the JTable exists; query needs label_3_2 and
		// tableModel set first.
		panel_report.add(panel_header, BorderLayout.NORTH);

		// 设置表格模型
		tableModel = new ProfitViewTableModel(this.conditionDialog.getIsCalcLastPeriodCheckBox().isSelected());

		// 查询利润项目，并计算金额
		query();

		// 设置表格
		table = new JTable(tableModel);
		table.setRowHeight(24);
		table.setAutoCreateRowSorter(false);
		table.getTableHeader().setReorderingAllowed(false);
		table.setBackground(Color.WHITE);
		// A basic header UI; addColumnResizeListener relies on the header switching to a resize
		// cursor over column edges.
		table.getTableHeader().setUI(new BasicTableHeaderUI());
		addColumnResizeListener();// 增加宽度自适应法则

		// 配置表格所使用的滚动条
		JScrollPane scrollpane = new JScrollPane(table);
		panel_report.add(scrollpane, BorderLayout.CENTER);

		// 设定列宽
		TableColumn column = null;
		column = table.getColumnModel().getColumn(0);
		column.setPreferredWidth(300);
		column = table.getColumnModel().getColumn(1);
		column.setPreferredWidth(200);
		column.setCellRenderer(new MoneyCellRender());
		column = table.getColumnModel().getColumn(2);
		column.setPreferredWidth(200);
		column.setCellRenderer(new MoneyCellRender());

		// 上期数据
		if (this.conditionDialog.getIsCalcLastPeriodCheckBox().isSelected()) {
			column = table.getColumnModel().getColumn(3);
			column.setPreferredWidth(200);
			column.setCellRenderer(new MoneyCellRender());
		}

	}

	/**
	 * 打印利润表.
	 */
	public void print() {
		try {
			// GLPrintUtils returns a URL that the browser print dialog opens; null ends printing
			// without a dialog, and any exception is only printed to the error stream.
			String url = GLPrintUtils.printProfitReport(table, label_3_2.getText(), true);

			if (url == null) {
				return;
			}

			new WebBrowserPrintDialog(this, url, "利润表打印", 800, 670);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 导出利润表.
	 */
	public void export() {
		// The chooser is created once and reused, so it keeps its state, such as the current
		// directory, between exports.
		if (this.exportFileChooser == null)
			exportFileChooser = new JFileChooser();
		String[] headString = { label_3_2.getText() };// 期间

		// The suggested file name carries the period text, i.e. "利润表_" followed by the date shown
		// in label_3_2.
		ExportExcelUtils.exportFRProfit(exportFileChooser, this, table, "利润表_" + label_3_2.getText() + ".xls", headString);

	}

	@SuppressWarnings("deprecation")
	private void addColumnResizeListener() {
		table.getTableHeader().addMouseListener(new java.awt.event.MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				int col;
				// A double click counts as a resize request only while the header shows a west or
				// east resize cursor, that is, while the pointer is on a column edge.
				int cursorType = table.getTableHeader().getCursor().getType();
				if (cursorType == Cursor.W_RESIZE_CURSOR || cursorType == Cursor.E_RESIZE_CURSOR) {
					if (e.getClickCount() == 2) {
						// Shifting x three pixels left moves a click on a column's right edge back
						// inside that column, so the column left of the border is the one resized.
						col = table.getTableHeader().getColumnModel().getColumnIndexAtX(e.getX() - 3);
						adjustColumnPreferredWidths(table, col);
					}
				}
			}

		});
	}

	/**
	 * Sets the column's preferred width to the widest rendered cell in that column plus 3 pixels;
	 * header text is not measured, and an empty table yields width 3.
	 */
	public static void adjustColumnPreferredWidths(JTable table, int col) {
		TableColumnModel columnModel = table.getColumnModel();
		int maxwidth = 0;

		for (int row = 0; row < table.getRowCount(); row++) {
			// Get the width of the cell's contents
			TableCellRenderer rend = table.getCellRenderer(row, col);// 得到要渲染的单元格
			Object value = table.getValueAt(row, col);// 得到要渲染的单元格数据值
			// Each cell is measured with its actual renderer, e.g. MoneyCellRender for amount
			// columns, drawn unselected and unfocused.
			Component comp = rend.getTableCellRendererComponent(table, value, false, false, row, col);
			maxwidth = Math.max(comp.getPreferredSize().width, maxwidth);
		}
		// Set the width
		TableColumn column = columnModel.getColumn(col);
		column.setPreferredWidth(maxwidth + 3);
	}

	/**
	 * Must be called before initUI, because initTable and query dereference conditionDialog.
	 */
	public void setConditionDialog(ProfitViewConditionDialog conditionDialog) {
		this.conditionDialog = conditionDialog;
	}
}

/*
 * Modal editor for balance sheet formulas: it loads the column-1 (assets) and column-2
 * (liabilities and equity) Balance rows from FMContext.fmService into a BalanceEditTableModel and
 * shows them side by side in a six-column table. The toolbar's formula text field and function
 * button are handed to the cell editors of the four formula columns, so the toolbar must be built
 * before the table. Saving first commits any open cell edit, checks every non-blank formula with a
 * jeval Evaluator, and only then sends both lists back to the service. isModify compares the model
 * with what the service currently returns, and its answer decides both closing and report
 * generation.
 */
package org.britenor.client.fr.balance;

import java.awt.BorderLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.table.TableColumn;

import net.sourceforge.jeval.EvaluationException;
import net.sourceforge.jeval.Evaluator;

import org.britenor.client.FMContext;
import org.britenor.client.common.swing.components.dialog.FDialog;
import org.britenor.client.common.swing.components.panel.FErrorPane;
import org.britenor.client.common.swing.components.panel.FOptionPanel;
import org.britenor.client.common.swing.utils.ButtonStore;
import org.britenor.client.common.swing.utils.I18NUtil;
import org.britenor.client.common.swing.utils.IconStore;
import org.britenor.client.common.swing.utils.SwingUIUtil;
import org.britenor.client.fr.function.FunctionDialog;
import org.britenor.client.fr.function.validate.FSFunctionValidate;
import org.britenor.client.fr.function.validate.QCFunctionValidate;
import org.britenor.client.fr.function.validate.QMFunctionValidate;
import org.britenor.client.fr.function.validate.SYJEFunctionValidate;
import org.britenor.fr.domain.Balance;

/**
 * 资产负债表编辑窗口
 */
public class BalanceEditDialog extends FDialog {
	private static final long serialVersionUID = -1118841417038815032L;

	private JToolBar toolbar = new JToolBar(); // 工具栏
	private JButton saveButton; // 保存按钮
	private JButton viewButton; // 生成报表按钮
	private JButton functionButton; // 公式编辑按钮
	private JTextField functionTextField; // 公式文本框

	private JTable table; // 表格
	/**
	 * Holds the Balance objects the service returned; edits change them in place, which is why
	 * isModify queries the service again to compare.
	 */
	private BalanceEditTableModel tableModel;

	public BalanceEditDialog(Window owner) {
		super(owner);
		setTitle(I18NUtil.getLocText("menu.fr.common.balance"));
		setSize(1008, 680);
		// DO_NOTHING_ON_CLOSE hands the close button to the listener below, which may keep the
		// dialog open.
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				if (isModify()) {
					// The save prompt appears only when something differs from the stored data; an
					// unchanged dialog closes directly.
					int option = FOptionPanel.showConfirmDialogMessage2("是否保存对资产负债表所做的修改？");
					if (option == JOptionPane.YES_OPTION) {
						// save() can return early on a formula error, so the dialog closes only
						// once nothing is left unsaved.
						save();
						if (!isModify()) {
							close();
						}
					} else if (option == JOptionPane.NO_OPTION) {
						close();
					}
					// Any other answer, such as cancel or dismissing the prompt, reaches this
					// return and leaves the dialog open.
					return;
				}
				close();
			}
		});
		initUI();
	}

	/**
	 * Returns true as soon as any row's period-end formula (function1) or year-opening formula
	 * (function2) differs from the row at the same index in the service's current data, comparing
	 * left rows against columnNo 1 and right rows against columnNo 2.
	 */
	private boolean isModify() {
		// An open editor is stopped first so its text reaches the model before comparing; if the
		// edit cannot be stopped it is cancelled, discarding the typed text.
		if (table.isEditing()) {
			if (table.getCellEditor().stopCellEditing()) {
			} else {
				table.getCellEditor().cancelCellEditing();
			}
		}
		// 判断数据是否被修改
		List<Balance> leftBalanceList = FMContext.fmService
				.queryBalanceByHQL("from org.britenor.fr.domain.Balance where columnNo=1");
		int leftLine = 0;
		for (Balance leftBalance : leftBalanceList) {
			// Rows are paired by position, so this relies on the query returning rows in the same
			// order as when the model was loaded.
			Balance modelLeftBalance = tableModel.getLeftBalanceList().get(leftLine);
			if (!(leftBalance.getFunction1().equals(modelLeftBalance.getFunction1()))) {
				return true;
			}
			if (!(leftBalance.getFunction2().equals(modelLeftBalance.getFunction2()))) {
				return true;
			}
			leftLine++;
		}
		List<Balance> rightBalanceList = FMContext.fmService
				.queryBalanceByHQL("from org.britenor.fr.domain.Balance where columnNo=2");
		int rightLine = 0;
		for (Balance rightBalance : rightBalanceList) {
			Balance modelRightBalance = tableModel.getRightBalanceList().get(rightLine);
			if (!(rightBalance.getFunction1().equals(modelRightBalance.getFunction1()))) {
				return true;
			}
			if (!(rightBalance.getFunction2().equals(modelRightBalance.getFunction2()))) {
				return true;
			}
			rightLine++;
		}
		return false;
	}

	/**
	 * Order matters: initToolbar creates functionTextField and functionButton, which initTable
	 * passes to the cell editors; swapped, the editors would receive null. Because the dialog is
	 * modal, setVisible(true) at the end blocks, so the constructor returns only after the dialog
	 * is hidden.
	 */
	public void initUI() {
		initToolbar();
		initTable();
		setModal(true);
		this.setLayout(new BorderLayout());
		if (toolbar != null) {
			JPanel toolbarPanel = new JPanel();
			toolbarPanel.setLayout(new BorderLayout());
			toolbarPanel.add(toolbar);
			this.add(toolbarPanel, BorderLayout.NORTH);
		}
		if (table != null) {
			// AUTO_RESIZE_OFF keeps the preferred widths set in initTable (200+140+140+220+140+140
			// = 980 pixels) instead of stretching columns to fit the viewport.
			table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
			JScrollPane tablePanel = new JScrollPane(table);
			this.add(tablePanel, BorderLayout.CENTER);
		}
		this.setIconImage(IconStore.IMG_LOGO);
		this.setResizable(false);
		SwingUIUtil.centerWindow(this);
		this.setVisible(true);
	}

	/**
	 * 初始化查询结果表格
	 */
	protected void initTable() {
		JPanel panel_report = new JPanel();
		panel_report.setLayout(new BorderLayout());
		add(panel_report, BorderLayout.CENTER);

		// The left list (columnNo=1) feeds table columns 0-2 and the right list (columnNo=2) feeds
		// columns 3-5.
		List<Balance> leftBalanceList = FMContext.fmService
				.queryBalanceByHQL("from org.britenor.fr.domain.Balance where columnNo=1");
		List<Balance> rightBalanceList = FMContext.fmService
				.queryBalanceByHQL("from org.britenor.fr.domain.Balance where columnNo=2");
		tableModel = new BalanceEditTableModel(leftBalanceList, rightBalanceList);

		table = new JTable(tableModel);
		// The selection colour equals the normal background, so selected cells are not
		// highlighted.
		table.setSelectionBackground(table.getBackground());
		table.setRowHeight(24);
		table.setAutoCreateRowSorter(false);
		table.getTableHeader().setReorderingAllowed(false);
		JScrollPane scrollpane = new JScrollPane(table);

		panel_report.add(scrollpane, BorderLayout.CENTER);

		// 格式化表格
		TableColumn column = table.getColumnModel().getColumn(0);
		column.setPreferredWidth(200);
		column = table.getColumnModel().getColumn(1);
		// Only formula columns 1, 2, 4 and 5 get a FunctionCellEditor sharing the toolbar's text
		// field and function button; columns 0 and 3 are read-only labels in the model.
		column.setCellEditor(new FunctionCellEditor(functionTextField, functionButton));
		column.setPreferredWidth(140);
		column = table.getColumnModel().getColumn(2);
		column.setCellEditor(new FunctionCellEditor(functionTextField, functionButton));
		column.setPreferredWidth(140);
		column = table.getColumnModel().getColumn(3);
		column.setPreferredWidth(220);
		column = table.getColumnModel().getColumn(4);
		column.setCellEditor(new FunctionCellEditor(functionTextField, functionButton));
		column.setPreferredWidth(140);
		column = table.getColumnModel().getColumn(5);
		column.setCellEditor(new FunctionCellEditor(functionTextField, functionButton));
		column.setPreferredWidth(140);

		table.addFocusListener(new FocusListener() {
			public void focusLost(FocusEvent e) {
			}

			// Focus landing on a label column (0 or 3) clears and locks the toolbar formula field
			// and disables the function button, because those cells carry no formula.
			public void focusGained(FocusEvent e) {
				int column = table.getSelectedColumn();
				if (column == 0 || column == 3) {
					functionTextField.setText("");
					functionTextField.setEditable(false);
					functionButton.setEnabled(false);
				}
			}
		});
	}

	/**
	 * 初始化工具栏
	 */
	protected void initToolbar() {
		// Replaces the toolbar created at field initialisation; its BorderLayout lets the button
		// strip sit at WEST.
		toolbar = new JToolBar();
		toolbar.setLayout(new BorderLayout());
		toolbar.setFloatable(false);

		// 工具按钮
		JToolBar toolbar_left = new JToolBar();
		toolbar_left.setBorderPainted(false);
		toolbar_left.setFloatable(false);
		// 保存按钮
		saveButton = ButtonStore.createDefaultToolbarButton("save");
		saveButton.addActionListener(new AbstractAction() {
			private static final long serialVersionUID = -4595318554662787770L;

			public void actionPerformed(ActionEvent e) {
				save();
			}
		});
		toolbar_left.add(saveButton);
		// 生成报表按钮
		viewButton = ButtonStore.createDefaultToolbarButton("report");
		viewButton.addActionListener(new AbstractAction() {
			private static final long serialVersionUID = -4192017223133331695L;

			public void actionPerformed(ActionEvent e) {
				report();
			}
		});
		toolbar_left.add(viewButton);
		toolbar_left.addSeparator();

		// 编辑框
		functionTextField = new JTextField(80);
		functionTextField.setEditable(false);
		toolbar_left.add(functionTextField);
		// 编辑按钮
		functionButton = ButtonStore.createDefaultToolbarButton("function");
		functionButton.addActionListener(new AbstractAction() {
			private static final long serialVersionUID = 427371273274502735L;

			public void actionPerformed(ActionEvent e) {
				function();
			}
		});
		functionButton.setEnabled(false);
		toolbar_left.add(functionButton);

		toolbar.add(toolbar_left, BorderLayout.WEST);
	}

	/**
	 * Validates every formula and stops at the first invalid one with a message; otherwise it
	 * persists both lists and reports the service's result.
	 */
	public void save() {
		if (table.isEditing()) {
			if (table.getCellEditor().stopCellEditing()) {
			} else {
				table.getCellEditor().cancelCellEditing();
			}
		}

		// Each formula is run with double quotes as the string quote and with the QC, QM, FS and
		// SYJE validate functions registered; a formula is accepted when evaluate throws no
		// EvaluationException.
		Evaluator evaluator = new Evaluator();
		evaluator.setQuoteCharacter('"');
		evaluator.putFunction(new QCFunctionValidate());
		evaluator.putFunction(new QMFunctionValidate());
		evaluator.putFunction(new FSFunctionValidate());
		evaluator.putFunction(new SYJEFunctionValidate());

		// 验证左
		for (Balance balance : tableModel.getLeftBalanceList()) {
			// Blank formulas (empty after trim) are skipped, so empty cells pass validation.
			if (!"".equals(balance.getFunction1().trim())) {
				try {
					evaluator.evaluate(balance.getFunction1());
				} catch (EvaluationException e) {
					// The message names the row by its localized label, looked up with a key such
					// as fr.balance.column1.row3 for columnNo 1 and rowNo 3, with full-width
					// spaces removed, followed by the evaluator's error text.
					String message = new StringBuilder("“")
							.append(I18NUtil.getLocText(
									new StringBuilder("fr.balance.column").append(balance.getColumnNo()).append(".row")
											.append(balance.getRowNo()).toString()).replaceAll("　", ""))
							.append("”的期末余额公式输入错误！\r\n").append(e.getMessage())
							.append(I18NUtil.getLocText("fr.exception")).toString();
					FOptionPanel.showMessageDialogMessage(message);
					// Returning here leaves everything unsaved, which the window-closing handler
					// detects through isModify.
					return;
				}
			}
			if (!"".equals(balance.getFunction2().trim())) {
				try {
					evaluator.evaluate(balance.getFunction2());
				} catch (EvaluationException e) {
					String message = new StringBuilder("“")
							.append(I18NUtil.getLocText(
									new StringBuilder("fr.balance.column").append(balance.getColumnNo()).append(".row")
											.append(balance.getRowNo()).toString()).replaceAll("　", ""))
							.append("”的年初余额公式输入错误！\r\n").append(e.getMessage())
							.append(I18NUtil.getLocText("fr.exception")).toString();
					FOptionPanel.showMessageDialogMessage(message);
					return;
				}
			}
		}
		// Right-hand rows get the same two checks; their columnNo in the label key tells them
		// apart in the message.
		for (Balance balance : tableModel.getRightBalanceList()) {
			if (!"".equals(balance.getFunction1().trim())) {
				try {
					evaluator.evaluate(balance.getFunction1());
				} catch (EvaluationException e) {
					String message = new StringBuilder("“")
							.append(I18NUtil.getLocText(
									new StringBuilder("fr.balance.column").append(balance.getColumnNo()).append(".row")
											.append(balance.getRowNo()).toString()).replaceAll("　", ""))
							.append("”的期末余额公式输入错误！\r\n").append(e.getMessage())
							.append(I18NUtil.getLocText("fr.exception")).toString();
					FOptionPanel.showMessageDialogMessage(message);
					return;
				}
			}
			if (!"".equals(balance.getFunction2().trim())) {
				try {
					evaluator.evaluate(balance.getFunction2());
				} catch (EvaluationException e) {
					String message = new StringBuilder("“")
							.append(I18NUtil.getLocText(
									new StringBuilder("fr.balance.column").append(balance.getColumnNo()).append(".row")
											.append(balance.getRowNo()).toString()).replaceAll("　", ""))
							.append("”的年初余额公式输入错误！\r\n").append(e.getMessage())
							.append(I18NUtil.getLocText("fr.exception")).toString();
					FOptionPanel.showMessageDialogMessage(message);
					return;
				}
			}
		}

		// The service answers with a map: result equal to "success" means the lists were saved;
		// otherwise message holds the text and detail an optional Exception.
		Map<String, Object> result = FMContext.fmService.saveBalanceList(tableModel.getLeftBalanceList(),
				tableModel.getRightBalanceList());
		if ("success".equals(result.get("result"))) {
			FOptionPanel.showMessageDialogKey("FOptionPanel.message.SaveSuccess");
		} else {
			String message = (String) result.get("message");
			Exception ex = (Exception) result.get("detail");
			// With an exception, the error pane shows it as detail; without one, message is used
			// as an i18n key rather than shown verbatim.
			if (result.get("detail") != null) {
				FErrorPane.showErrorDialog(this, message, ex, false);
			} else {
				FOptionPanel.showMessageDialogKey(message);
			}
		}
	}

	/**
	 * Appends the FunctionDialog's result to the end of the current formula text rather than
	 * replacing it; a null result leaves the text unchanged.
	 */
	public void function() {
		FunctionDialog dialog = new FunctionDialog(this);
		if (dialog.getResult() != null) {
			functionTextField.setText(functionTextField.getText() + dialog.getResult());
		}
	}

	public void report() {
		// Report generation is refused while the model differs from the stored data; isModify also
		// commits any open cell edit first.
		if (isModify()) {
			FOptionPanel.showMessageDialogMessage("报表已修改，生成报表前必须先保存此报表！");
			return;
		}
		new BalanceViewDialog(this);
	}

	/**
	 * 关闭窗口
	 */
	public void close() {
		// Only hides the dialog; it is not disposed here.
		this.setVisible(false);
	}
}

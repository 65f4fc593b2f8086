/*
 * Edits the money cells of a journal-entry detail table, where column 4 holds a debit amount and
 * column 5 a credit amount, and keeps the dialog's debit and credit totals in step while the user
 * types. getTableCellEditorComponent builds a fresh money field, sums the debit and credit amounts
 * of every other row, and wires a document listener plus the =, Space, F11, Enter, Up and Down
 * keys onto the field. The helper methods read the table, row and column fields that this call
 * stores, so they only work while an edit is open. Edits end through stopCellEditing, which warns
 * when the amount drifts from the foreign amount and rate but still accepts it.
 */
package org.britenor.client.gl.doc.add.editor;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Iterator;

import javax.swing.AbstractAction;
import javax.swing.AbstractCellEditor;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.TableCellEditor;

import org.britenor.client.FMContext;
import org.britenor.client.common.swing.components.panel.FErrorPane;
import org.britenor.client.common.swing.components.panel.FOptionPanel;
import org.britenor.client.common.swing.components.textfield.FMoneyField;
import org.britenor.client.gl.doc.add.AbstractAccDocDetailDialog;
import org.britenor.client.gl.doc.add.AccDocDetailDialog;
import org.britenor.client.gl.doc.add.AccDocDetailTableModel;
import org.britenor.common.utils.FormatUtil;
import org.britenor.common.utils.MathUtil;
import org.britenor.fm.domain.AccountCurrency;
import org.britenor.gl.domain.AccDocDetail;

/**
 * 凭证编辑时，金额输入框单元格编辑器
 */
public class AccDocMoneyCellEditor2 extends AbstractCellEditor implements TableCellEditor {

	private static final long serialVersionUID = 5045509286284438274L;
	/**
	 * 金额输入框组件
	 */
	private FMoneyField moneyField;
	/**
	 * 对话框，用于更新借贷合计
	 */
	private AbstractAccDocDetailDialog detailDialog;

	/**
	 * 数据表格
	 */
	private JTable table;
	/**
	 * 选中行
	 */
	private int row;
	/**
	 * 选中列
	 */
	private int column;

	/**
	 * 构造
	 * 
	 * @param dialog
	 *            对话框
	 */
	public AccDocMoneyCellEditor2(AbstractAccDocDetailDialog dialog) {
		super();
		// The dialog is kept only to reach its sum table model, which sumMoney, autoBalance and
		// swapMoney update.
		detailDialog = dialog;
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value,
			boolean isSelected, final int row, final int column) {
		// Stored for the helper methods and actions below; each new edit overwrites them, so they
		// always refer to the cell being edited now.
		this.table = table;
		this.row = row;
		this.column = column;
		// A new field for each edit means key bindings and document listeners never pile up on a
		// reused component.
		moneyField = new FMoneyField(true, 0.0);

		// 设置金额
		if (value != null) {
			// A null value leaves the field as constructed; a non-null value must be a Double or
			// the cast throws.
			double money = (Double) value;
			moneyField.setMoney(money);
		}

		// 求取原借贷两方的合计，找出其它行的合计
		AccDocDetailTableModel tableModel = (AccDocDetailTableModel) table
				.getModel();
		double tempDebiteTotal = 0;
		double tempCreditTotal = 0;
		// The index i is counted by hand to skip the edited row; e.g. other rows of debit 100 and
		// credit 300 give totals of 100 and 300 whatever the edited row held.
		int i = 0;
		for (AccDocDetail detail : tableModel.getDataList()) {
			if (i != row) {
				if (detail.getDirection()) {
					tempDebiteTotal = MathUtil.add(tempDebiteTotal, detail
							.getMoney());
				} else {
					tempCreditTotal = MathUtil.add(tempCreditTotal, detail
							.getMoney());
				}
			}
			i++;
		}
		// The totals are frozen here, so later changes to other rows during this edit are not seen
		// by the listener or the = key.
		final double otherDebiteTotal = tempDebiteTotal;
		final double otherCreditTotal = tempCreditTotal;

		// Each insert, removal or attribute change recomputes the totals live from the frozen
		// other-row sums plus the field's current amount.
		moneyField.getDocument().addDocumentListener(new DocumentListener() {
			public void removeUpdate(DocumentEvent e) {
				sumMoney(otherDebiteTotal, otherCreditTotal);
			}

			public void insertUpdate(DocumentEvent e) {
				sumMoney(otherDebiteTotal, otherCreditTotal);
			}

			public void changedUpdate(DocumentEvent e) {
				sumMoney(otherDebiteTotal, otherCreditTotal);
			}
		});

		// 注册“=”键，进行金额等号操作。
		Action autoBalanceAction = new AbstractAction() {

			private static final long serialVersionUID = 7724326885620609175L;

			public void actionPerformed(ActionEvent e) {
				try {
					if (e.getSource() instanceof FMoneyField) {
						autoBalance(otherDebiteTotal, otherCreditTotal);
					}
				} catch (Exception ex) {
					FErrorPane.showErrorDialog(null, "等号异常", ex);
				}
			}
		};
		// WHEN_FOCUSED bindings fire only while the money field itself has focus; the source check
		// limits the action to events raised by a money field.
		moneyField.registerKeyboardAction(autoBalanceAction, KeyStroke
				.getKeyStroke(KeyEvent.VK_EQUALS, 0),
				JComponent.WHEN_FOCUSED);

		// 注册“空格”键，进行金额借贷方向转换
		Action swapAction = new AbstractAction() {

			private static final long serialVersionUID = -463155958524408382L;

			public void actionPerformed(ActionEvent e) {
				try {
					if (e.getSource() instanceof FMoneyField) {
						swapMoney();
					}
				} catch (Exception ex) {
					FErrorPane.showErrorDialog(null, "空格异常", ex);
				}
			}
		};
		moneyField.registerKeyboardAction(swapAction, KeyStroke.getKeyStroke(
				KeyEvent.VK_SPACE, 0), JComponent.WHEN_FOCUSED);

		// 注册“F11”键，进行外币反算
		Action inverseCurrencyAction = new AbstractAction() {

			private static final long serialVersionUID = 9131117043817622564L;

			public void actionPerformed(ActionEvent e) {
				inverseCurreny();
			}
		};
		moneyField.registerKeyboardAction(inverseCurrencyAction, KeyStroke
				.getKeyStroke(KeyEvent.VK_F11, 0), JComponent.WHEN_FOCUSED);

		// 注册“回车”键，移动光标。
		Action moveAction = new AbstractAction() {

			private static final long serialVersionUID = -1286460543201249880L;

			public void actionPerformed(ActionEvent e) {
				// Committing first writes the typed amount through the normal stop path, including
				// the exchange-rate check, before the row's completeness is read.
				stopCellEditing();

				// 第四栏跳转到第五栏；第五栏跳转到下一行第一栏(若录入完毕)或本栏(若录入不完整)
				AccDocDetailTableModel tableModel = (AccDocDetailTableModel) table
						.getModel();
				AccDocDetail detail = tableModel.getDataList().get(row);

				// On the debit column, a positive amount on a finished row moves to column 1 of
				// the next row; otherwise focus goes to the credit column of the same row. Other
				// columns only commit the edit.
				if (column == 4) {
					if (moneyField.getMoney() > 0) {
						// 若录入完毕，则跳到下一行第一栏
						if (AccDocDetailDialog.hasAccDocDetailFinished(detail)) {
							table.changeSelection(row + 1, 1, false, false);
							table.editCellAt(row + 1, 1);
							if (table.getEditorComponent() != null) {
								table.getEditorComponent().requestFocus();
							}
						}
						// 若录入不完整，则跳到下一栏
						else {
							table.changeSelection(row,
									5,
									false, false);
							table.editCellAt(row,
									5);
							if (table.getEditorComponent() != null) {
								table.getEditorComponent().requestFocus();
							}
						}
					}
					// 跳转到下一栏
					else {
						table.changeSelection(row,
								5,
								false, false);
						table.editCellAt(row,
								5);
						if (table.getEditorComponent() != null) {
							table.getEditorComponent().requestFocus();
						}
					}
				} else if (column == 5) {
					// 若录入完毕，则跳到下一行第一栏
					if (AccDocDetailDialog.hasAccDocDetailFinished(detail)) {
						// On the credit column, an unfinished row reopens the same cell instead of
						// moving on.
						table.changeSelection(row + 1, 1, false, false);
						table.editCellAt(row + 1, 1);
						if (table.getEditorComponent() != null) {
							table.getEditorComponent().requestFocus();
						}
					}
					// 若录入不完整，则本栏
					else {
						table.changeSelection(row, column, false, false);
						table.editCellAt(row, column);
						if (table.getEditorComponent() != null) {
							table.getEditorComponent().requestFocus();
						}
					}
				}
			}
		};
		moneyField.registerKeyboardAction(moveAction, KeyStroke.getKeyStroke(
				KeyEvent.VK_ENTER, 0), JComponent.WHEN_FOCUSED);

		// 注册“方向键上”键，向上移动一行。
		Action lastRowAction = new AbstractAction() {

			private static final long serialVersionUID = -1286460543201249880L;

			public void actionPerformed(ActionEvent e) {
				// The first row has no row above it, so Up does nothing there and the edit stays
				// open.
				if (row > 0) {
					stopCellEditing();
					// 若录入完毕，则跳到上一行
					AccDocDetail detail = ((AccDocDetailTableModel) table
							.getModel()).getDataList().get(row);
					// Leaving the row is allowed only when hasAccDocDetailFinished accepts it;
					// otherwise the same cell is reopened after the commit.
					if (AccDocDetailDialog.hasAccDocDetailFinished(detail)) {
						table.changeSelection(row - 1, column, false, false);
						table.editCellAt(row - 1, column);
						if (table.getEditorComponent() != null) {
							table.getEditorComponent().requestFocus();
						}
					}
					// 若录入不完整，则还在当前行
					else {
						table.changeSelection(row, column, false, false);
						table.editCellAt(row, column);
						if (table.getEditorComponent() != null) {
							table.getEditorComponent().requestFocus();
						}
					}
				}
			}
		};
		moneyField.registerKeyboardAction(lastRowAction, KeyStroke
				.getKeyStroke(KeyEvent.VK_UP, 0), JComponent.WHEN_FOCUSED);

		// 注册“方向键下”键，向下移动一行。
		Action nextRowAction = new AbstractAction() {
			private static final long serialVersionUID = -1286460543201249880L;

			public void actionPerformed(ActionEvent e) {
				// Down mirrors Up: commit, then move to the same column of the next row only if
				// the current row is finished.
				stopCellEditing();

				// 若录入完毕，则跳到下一行
				AccDocDetail detail = ((AccDocDetailTableModel) table
						.getModel()).getDataList().get(row);
				if (AccDocDetailDialog.hasAccDocDetailFinished(detail)) {
					table.changeSelection(row + 1, column, false, false);
					table.editCellAt(row + 1, column);
					if (table.getEditorComponent() != null) {
						table.getEditorComponent().requestFocus();
					}
				}
				// 若录入不完整，则还在当前行
				else {
					table.changeSelection(row, column, false, false);
					table.editCellAt(row, column);
					if (table.getEditorComponent() != null) {
						table.getEditorComponent().requestFocus();
					}
				}
			}
		};
		moneyField.registerKeyboardAction(nextRowAction, KeyStroke.getKeyStroke(
				KeyEvent.VK_DOWN, 0), JComponent.WHEN_FOCUSED);

		return moneyField;
	}

	/**
	 * Autoboxes the field's amount to a Double, which matches the cast applied to incoming values.
	 */
	public Object getCellEditorValue() {
		return moneyField.getMoney();
	}

	/**
	 * 借贷双方合计
	 * 
	 * @param otherDebiteTotal
	 *            其余行借方合计
	 * @param otherCreditTotal
	 *            其余行贷方合计
	 */
	private void sumMoney(double otherDebiteTotal, double otherCreditTotal) {
		// Typing in column 4 forces the row to debit and typing in column 5 forces it to credit,
		// so the direction follows the edited column; e.g. other totals of debit 100 and credit
		// 300, with 200 typed in column 4, show 300 and 300.
		if (column == 4) {
			// 取出选中行
			AccDocDetailTableModel tableModel = (AccDocDetailTableModel) table
					.getModel();
			AccDocDetail detail = tableModel.getDataList().get(row);
			detail.setDirection(true);// 借
			// The full data-change event lets the table repaint the row in its new direction as
			// keys are typed.
			tableModel.fireTableDataChanged();
			double tempDebiteTotal = MathUtil.add(otherDebiteTotal, moneyField
					.getMoney());
			detailDialog.getSumTableModel().setDebiteTotal(tempDebiteTotal);
			detailDialog.getSumTableModel().setCreditTotal(otherCreditTotal);
		}

		else if (column == 5) {
			// 取出选中行
			AccDocDetailTableModel tableModel = (AccDocDetailTableModel) table
					.getModel();
			AccDocDetail detail = tableModel.getDataList().get(row);
			detail.setDirection(false);// 贷
			tableModel.fireTableDataChanged();
			double tempCreditTotal = MathUtil.add(otherCreditTotal, moneyField
					.getMoney());
			detailDialog.getSumTableModel().setDebiteTotal(otherDebiteTotal);
			detailDialog.getSumTableModel().setCreditTotal(tempCreditTotal);
		}
	}

	/**
	 * 等号金额自动借贷平衡
	 * 
	 * @param otherDebiteTotal
	 *            其余行借方合计
	 * @param otherCreditTotal
	 *            其余行贷方合计
	 */
	private void autoBalance(double otherDebiteTotal, double otherCreditTotal) {
		if (column == 4
				|| column == 5) {
			AccDocDetailTableModel tableModel = (AccDocDetailTableModel) table
					.getModel();
			AccDocDetail docDetail = tableModel.getDataList().get(row);
			// The end of editing is announced before the row is changed, so the table commits the
			// typed field value first and does not overwrite the balancing amount set below; this
			// path bypasses the exchange-rate check in stopCellEditing.
			fireEditingStopped();

			// 借差数
			if (otherDebiteTotal > otherCreditTotal) {
				docDetail.setDirection(false);
			}
			// 贷差数
			else {
				docDetail.setDirection(true);
			}
			docDetail
					.setMoney(Math.abs(MathUtil.sub(otherDebiteTotal,
							otherCreditTotal)));

			// After the change, the editor reopens on the column that matches the new direction: 4
			// for debit, 5 for credit.
			tableModel.fireTableDataChanged();

			// 重新编辑对应方向的单元格
			table.changeSelection(row,
					docDetail.getDirection() ? 4
							: 5, false,
					false);
			table
					.editCellAt(
							row,
							docDetail.getDirection() ? 4
									: 5);
			if (table.getEditorComponent() != null) {
				table.getEditorComponent().requestFocus();
			}

			// Totals are summed over every row here, the edited row included, because the frozen
			// other-row sums no longer describe the table after the direction change.
			double tempDebiteTotal = 0;
			double tempCreditTotal = 0;
			for (AccDocDetail detail : tableModel.getDataList()) {
				if (detail.getDirection()) {
					tempDebiteTotal = MathUtil.add(tempDebiteTotal, detail
							.getMoney());
				} else {
					tempCreditTotal = MathUtil.add(tempCreditTotal, detail
							.getMoney());
				}
			}
			detailDialog.getSumTableModel().setDebiteTotal(tempDebiteTotal);
			detailDialog.getSumTableModel().setCreditTotal(tempCreditTotal);

		}
		return;
	}

	/**
	 * 金额空格转换，修改金额方向借贷方向
	 */
	private void swapMoney() {
		if (column == 4
				|| column == 5) {
			// Editing ends first so the typed amount is committed before the direction flips; only
			// the direction changes, the amount stays, and the editor reopens on the opposite
			// column.
			fireEditingStopped();
			// 修改方向
			AccDocDetailTableModel tableModel = (AccDocDetailTableModel) table
					.getModel();
			AccDocDetail docDetail = tableModel.getDataList().get(row);
			docDetail.setDirection(!docDetail.getDirection());

			tableModel.fireTableDataChanged();

			table.changeSelection(row,
					docDetail.getDirection() ? 4
							: 5, false,
					false);
			table
					.editCellAt(
							row,
							docDetail.getDirection() ? 4
									: 5);
			if (table.getEditorComponent() != null) {
				table.getEditorComponent().requestFocus();
			}

			double tempDebiteTotal = 0;
			double tempCreditTotal = 0;
			for (AccDocDetail detail : tableModel.getDataList()) {
				if (detail.getDirection()) {
					tempDebiteTotal = MathUtil.add(tempDebiteTotal, detail
							.getMoney());
				} else {
					tempCreditTotal = MathUtil.add(tempCreditTotal, detail
							.getMoney());
				}
			}
			detailDialog.getSumTableModel().setDebiteTotal(tempDebiteTotal);
			detailDialog.getSumTableModel().setCreditTotal(tempCreditTotal);
		}
		return;
	}

	/**
	 * F11调用，根据外币与汇率反算
	 */
	private void inverseCurreny() {
		AccDocDetailTableModel tableModel = (AccDocDetailTableModel) table
				.getModel();
		AccDocDetail docDetail = tableModel.getDataList().get(row);

		// Back-calculation needs a subject with a non-zero currency id and a non-zero rate;
		// otherwise F11 does nothing.
		if (docDetail.getSubject() != null
				&& docDetail.getSubject().getCurrencyId() != 0
				&& docDetail.getExchangeRate() != 0) {
			AccountCurrency currency = FMContext.fmService
					.findAccountCurrencyById(docDetail.getSubject()
							.getCurrencyId());
			// 乘法时调用
			if (currency.getCalcType() == 1) {
				double resultMoney = MathUtil.mul(docDetail.getMoneyCurrency(),
						docDetail.getExchangeRate());
				// The result is scaled by 100 and formatted with no decimals before being passed
				// as a long; e.g. 10 × 6.5 = 65 gives 6500.
				moneyField.setMoney(Long.valueOf(
						FormatUtil.formatDouble(
								MathUtil.mul(resultMoney, 100), 0)).longValue());
			}
			// 除法时调用
			else {
				double resultMoney = MathUtil.div(docDetail.getMoneyCurrency(),
						docDetail.getExchangeRate());
				moneyField.setMoney(Long.valueOf(
						FormatUtil.formatDouble(
								MathUtil.mul(resultMoney, 100), 0)).longValue());
			}
		}
	}

	@Override
	public boolean stopCellEditing() {
		AccDocDetailTableModel tableModel = (AccDocDetailTableModel) table
				.getModel();
		AccDocDetail docDetail = tableModel.getDataList().get(row);

		// Reads the field's amount and the row's stored amount before the commit writes the new
		// value.
		double money = moneyField.getMoney();
		double lastMoney = docDetail.getMoney();

		// The check runs only for a foreign-currency row with a rate and a changed, non-zero
		// amount; e.g. foreign 100 at rate 6.5 with a maximum error of 0.01 accepts 650 but warns
		// on 651, because the gap of 1 exceeds 0.01.
		if (docDetail.getSubject() != null
				&& docDetail.getSubject().getCurrencyId() != 0
				&& docDetail.getExchangeRate() != 0 && money != lastMoney
				&& money != 0) {
			AccountCurrency currency = FMContext.fmService
					.findAccountCurrencyById(docDetail.getSubject()
							.getCurrencyId());
			double moneyCurrency = docDetail.getMoneyCurrency();
			double rate = docDetail.getExchangeRate();
			// 乘法时调用
			if (currency.getCalcType() == 1) {
				if (Math.abs(MathUtil.sub(money, MathUtil.mul(moneyCurrency,
						rate))) > currency.getMaxError()) {
					String gongshi = money + "-" + moneyCurrency + "*" + rate;

					FOptionPanel
							.showMessageDialogMessage("[本币金额-外币金额*汇率]超出了该币种允许的最大误差：\r\n"
									+ "["
									+ gongshi
									+ "]"
									+ "超出了最大误差"
									+ FormatUtil.formatDouble(currency
											.getMaxError(), 6)
									+ "，\r\n请在需要调整误差处按<F11>进行反算，\r\n或直接修改有关数据。");
				}
			}
			// 除法时调用
			else {
				// Division mode compares the amount with the foreign amount divided by the rate,
				// against the same maximum error.
				if (Math.abs(MathUtil.sub(money, MathUtil.div(moneyCurrency,
						rate))) > currency.getMaxError()) {
					String gongshi = money + "-" + moneyCurrency + "/" + rate;

					FOptionPanel
							.showMessageDialogMessage("[本币金额-外币金额/汇率]超出了该币种允许的最大误差：\r\n"
									+ "["
									+ gongshi
									+ "]"
									+ "超出了最大误差"
									+ FormatUtil.formatDouble(currency
											.getMaxError(), 6)
									+ "，\r\n请在需要调整误差处按<F11>进行反算，\r\n或直接修改有关数据。");
				}
			}
		}

		// The warning never blocks the edit: it is always committed through the parent, which
		// notifies the table to store the value.
		return super.stopCellEditing();
	}

}

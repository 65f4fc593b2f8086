/*
 * Edits a debit or credit amount cell of a document-detail table and keeps the dialog's debit and
 * credit totals in step while the user types. When editing begins, getTableCellEditorComponent
 * records the cell and builds a fresh money field. It also sums the other rows' amounts by
 * direction and binds a document listener and key actions that all share those sums. Column 4 is
 * debit and column 5 is credit: typing in one sets the row's direction to match. The keys '=',
 * space and F11 balance the row, swap its side, or recompute it from the foreign amount, while
 * Enter, Up and Down commit and move. Committing compares the amount with the foreign amount and
 * exchange rate and warns when the difference exceeds the currency's maximum error.
 */
package org.britenor.client.gl.doc.add.editor;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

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
import org.britenor.client.common.swing.components.textfield.AccDocMoneyField;
import org.britenor.client.gl.doc.add.AbstractAccDocDetailDialog;
import org.britenor.client.gl.doc.add.AccDocDetailDialog;
import org.britenor.client.gl.doc.add.AccDocDetailTableModel;
import org.britenor.common.utils.FormatUtil;
import org.britenor.common.utils.MathUtil;
import org.britenor.fm.domain.AccountCurrency;
import org.britenor.gl.domain.AccDocDetail;

/**
 * One instance can serve many edits: each call to getTableCellEditorComponent overwrites the
 * table, row, column and money field, so the private helpers always act on the most recently
 * opened cell.
 */
public class AccDocMoneyCellEditor extends AbstractCellEditor implements
		TableCellEditor {

	private static final long serialVersionUID = 5045509286284438274L;

	/**
	 * Recreated with new bindings and a new listener each time editing starts, so
	 * getCellEditorValue and the helpers read only the field of the current edit.
	 */
	private AccDocMoneyField moneyField;

	/**
	 * 记录AccDocDetailDialog的引用，可以获取sumTableModel
	 */
	private AbstractAccDocDetailDialog detailDialog;

	/**
	 * 记录下直接获取当前的分录TableModel
	 */
	private JTable table;

	/**
	 * Row, column and table are set only when editing begins; every helper and stopCellEditing
	 * index the model's data list with them, so none of them may run before
	 * getTableCellEditorComponent.
	 */
	private int row;

	private int column;

	/**
	 * 传递AccDocDetailDialog的引用进来
	 * 
	 * @param detailDialog
	 *            记录AccDocDetailDialog的引用，可以获取sumTableModel
	 */
	public AccDocMoneyCellEditor(AbstractAccDocDetailDialog detailDialog) {
		super();
		this.detailDialog = detailDialog;
	}

	@Override
	public Component getTableCellEditorComponent(final JTable table,
			Object value, boolean isSelected, final int row, final int column) {
		this.table = table;
		this.row = row;
		this.column = column;

		// Starts at zero, so a null cell value opens as 0.
		moneyField = new AccDocMoneyField(0L);
		// A non-null value must be a Double; it is multiplied by 100 and formatted with no
		// decimals before parsing as a long, e.g. 12.34 becomes 1234.
		if (value != null) {
			double money = (Double) value;
			moneyField.setMoney(Long.valueOf(FormatUtil.formatDouble(
					MathUtil.mul(money, 100), 0)));
		}

		final AccDocDetailTableModel tableModel = (AccDocDetailTableModel) table
				.getModel();
		// Totals of every row except the edited one, split by direction (true adds to debit, false
		// to credit); the listeners add the live field value on top, so the edited row is not
		// counted twice.
		double passDebiteTotal = 0;
		double passCreditTotal = 0;
		int i = 0;
		for (AccDocDetail detail : tableModel.getDataList()) {
			if (i != row) {
				if (detail.getDirection()) {
					passDebiteTotal = MathUtil.add(passDebiteTotal, detail
							.getMoney());
				} else {
					passCreditTotal = MathUtil.add(passCreditTotal, detail
							.getMoney());
				}
			}

			i++;
		}

		// Copied into final locals because the anonymous listener and actions capture them; they
		// stay fixed for this edit even if other rows change meanwhile.
		final double otherDebiteTotal = passDebiteTotal;
		final double otherCreditTotal = passCreditTotal;

		// Every insert, removal or attribute change in the field recomputes the totals, so the sum
		// table follows each keystroke.
		moneyField.getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void removeUpdate(DocumentEvent e) {
				sumMoney(otherDebiteTotal, otherCreditTotal);
			}

			@Override
			public void insertUpdate(DocumentEvent e) {
				sumMoney(otherDebiteTotal, otherCreditTotal);
			}

			@Override
			public void changedUpdate(DocumentEvent e) {
				sumMoney(otherDebiteTotal, otherCreditTotal);
			}
		});

		// 为moneyField添加自动等号键盘功能
		Action autoBalanceAction = new AbstractAction() {
			private static final long serialVersionUID = 7724326885620609175L;

			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					// The source check limits the action to the money field, and any exception is
					// shown in an error dialog instead of propagating.
					if (e.getSource() instanceof AccDocMoneyField) {
						autoBalance(otherDebiteTotal, otherCreditTotal);
					}
				} catch (Exception ex) {
					FErrorPane.showErrorDialog(null, "等号异常", ex);
				}
			}
		};
		// WHEN_FOCUSED bindings fire only while the money field has focus, so these keys leave
		// other cells alone.
		moneyField.registerKeyboardAction(autoBalanceAction, KeyStroke
				.getKeyStroke(KeyEvent.VK_EQUALS, 0),
				JComponent.WHEN_FOCUSED);

		// 为moneyField添加交换空格键盘功能
		Action swapAction = new AbstractAction() {
			private static final long serialVersionUID = -463155958524408382L;

			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					if (e.getSource() instanceof AccDocMoneyField) {
						swapMoney();
					}
				} catch (Exception ex) {
					FErrorPane.showErrorDialog(null, "空格异常", ex);
				}
			}
		};
		moneyField.registerKeyboardAction(swapAction, KeyStroke.getKeyStroke(
				KeyEvent.VK_SPACE, 0), JComponent.WHEN_FOCUSED);

		// 为moneyField添加计算键f11功能
		Action inverseCurrencyAction = new AbstractAction() {
			private static final long serialVersionUID = 9131117043817622564L;

			@Override
			public void actionPerformed(ActionEvent e) {
				inverseCurreny();
			}
		};
		moneyField.registerKeyboardAction(inverseCurrencyAction, KeyStroke
				.getKeyStroke(KeyEvent.VK_F11, 0),
				JComponent.WHEN_FOCUSED);

		// 为moneyField添加一个Enter键事件
		Action moveAction = new AbstractAction() {
			private static final long serialVersionUID = -1286460543201249880L;

			@Override
			public void actionPerformed(ActionEvent e) {
				// Commits first, which runs the exchange-rate check in stopCellEditing, then reads
				// the row's detail to decide where the cursor goes.
				stopCellEditing();

				AccDocDetail detail = ((AccDocDetailTableModel) table.getModel()).getDataList().get(row);

				// In column 4, a positive amount on a finished row jumps to column 1 of the next
				// row; otherwise the cursor moves to column 5 of the same row so the credit side
				// can be entered.
				if (column == 4) {
					if (moneyField.getMoney() > 0) { // 借方有输入值
						if (AccDocDetailDialog.hasAccDocDetailFinished(detail)) { // 分录已经完整，跳到下一行摘要输入
							table.changeSelection(row + 1, 1, false, false);
							table.editCellAt(row + 1, 1);
							// getEditorComponent is null when editCellAt did not start editing,
							// hence the check before requesting focus.
							if (table.getEditorComponent() != null) {
								table.getEditorComponent().requestFocus();
							}
						} else { // 分录没有完整，留在当前行贷方输入
							table.changeSelection(row, 5, false, false);
							table.editCellAt(row, 5);
							if (table.getEditorComponent() != null) {
								table.getEditorComponent().requestFocus();
							}
						}
					} else { // 没有借方值，留在当前行贷方输入
						table.changeSelection(row, 5, false, false);
						table.editCellAt(row, 5);
						if (table.getEditorComponent() != null) {
							table.getEditorComponent().requestFocus();
						}
					}
				} else if (column == 5) {
					// In column 5, a finished row also moves to column 1 of the next row;
					// otherwise the same credit cell is reopened.
					if (AccDocDetailDialog.hasAccDocDetailFinished(detail)) { // 分录已经完整，跳到下一行摘要输入
						table.changeSelection(row + 1, 1, false, false);
						table.editCellAt(row + 1, 1);
						if (table.getEditorComponent() != null) {
							table.getEditorComponent().requestFocus();
						}
					} else { // 分录没有完整，留在当前行贷方输入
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


		// 为moneyField添加一个Up键事件
		Action lastRowAction = new AbstractAction() {
			private static final long serialVersionUID = -1286460543201249880L;

			@Override
			public void actionPerformed(ActionEvent e) {
				// Up does nothing on the first row; otherwise it commits and moves to the same
				// column one row up only if the current row is finished, and reopens the current
				// cell if not.
				if (row > 0) {
					stopCellEditing();

					AccDocDetail detail = ((AccDocDetailTableModel) table.getModel()).getDataList().get(row);

					if (AccDocDetailDialog.hasAccDocDetailFinished(detail)) {
						// 分录已经完整，跳到上一行同一列输入
						table.changeSelection(row - 1, column, false, false);
						table.editCellAt(row - 1, column);
						if (table.getEditorComponent() != null) {
							table.getEditorComponent().requestFocus();
						}
					} else { // 分录没有完整，留在当前行列输入
						table.changeSelection(row, column, false, false);
						table.editCellAt(row, column);
						if (table.getEditorComponent() != null) {
							table.getEditorComponent().requestFocus();
						}
					}
				}
			}
		};
		moneyField.registerKeyboardAction(lastRowAction, KeyStroke.getKeyStroke(
				KeyEvent.VK_UP, 0), JComponent.WHEN_FOCUSED);


		// 为moneyField添加一个Down键事件
		Action nextRowAction = new AbstractAction() {
			private static final long serialVersionUID = -1286460543201249880L;

			@Override
			public void actionPerformed(ActionEvent e) {
				// Same rule as Up, moving one row down.
				stopCellEditing();

				AccDocDetail detail = ((AccDocDetailTableModel) table.getModel()).getDataList().get(row);

				if (AccDocDetailDialog.hasAccDocDetailFinished(detail)) {
					// 分录已经完整，跳到下一行同一列输入
					table.changeSelection(row + 1, column, false, false);
					table.editCellAt(row + 1, column);
					if (table.getEditorComponent() != null) {
						table.getEditorComponent().requestFocus();
					}
				} else { // 分录没有完整，留在当前行列输入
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

	@Override
	public Object getCellEditorValue() {
		// Returns whatever AccDocMoneyField.getMoney reports; JTable reads this value and stores
		// it in the model when editing stops.
		return moneyField.getMoney();
	}

	/**
	 * Column 4 marks the row as debit and column 5 as credit, and each case fires a full table
	 * refresh. The typed side gets the other rows' total plus the field value, and the opposite
	 * side gets the other rows' total alone. E.g. with others at debit 300 and credit 500, typing
	 * 200 in column 4 gives debit 500 and credit 500. Other columns change nothing.
	 */
	private void sumMoney(double otherDebiteTotal, double otherCreditTotal) {
		if (column == 4) {
			@SuppressWarnings("unchecked")
			final AccDocDetailTableModel tableModel = (AccDocDetailTableModel) table
					.getModel();
			AccDocDetail detail = tableModel.getDataList().get(row);
			detail.setDirection(true);
			tableModel.fireTableDataChanged();
			// 设置借方总计
			double debiteTotal = MathUtil.add(otherDebiteTotal, moneyField
					.getMoney());
			detailDialog.getSumTableModel().setDebiteTotal(debiteTotal);
			detailDialog.getSumTableModel().setCreditTotal(otherCreditTotal);
		} else if (column == 5) {
			@SuppressWarnings("unchecked")
			final AccDocDetailTableModel tableModel = (AccDocDetailTableModel) table
					.getModel();
			AccDocDetail detail = tableModel.getDataList().get(row);
			detail.setDirection(false);
			tableModel.fireTableDataChanged();
			// 设置贷方总计
			double creditTotal = MathUtil.add(otherCreditTotal, moneyField
					.getMoney());
			detailDialog.getSumTableModel().setDebiteTotal(otherDebiteTotal);
			detailDialog.getSumTableModel().setCreditTotal(creditTotal);
		}
	}

	/**
	 * Fills the current row with the amount that balances the other rows: the direction goes to
	 * the smaller side and the amount is the absolute difference. E.g. others at debit 500 and
	 * credit 300 give credit 200, and equal totals give debit 0.
	 */
	private void autoBalance(double otherDebiteTotal, double otherCreditTotal) {
		if (column == 4 || column == 5) {
			@SuppressWarnings("unchecked")
			final AccDocDetailTableModel tableModel = (AccDocDetailTableModel) table
					.getModel();
			// Editing is ended through fireEditingStopped rather than stopCellEditing, so the
			// exchange-rate warning is not shown before the row's money is overwritten.
			AccDocDetail docDetail = tableModel.getDataList().get(row);

			// 停止编辑状态
			fireEditingStopped();

			// 借方大于贷方
			if (otherDebiteTotal > otherCreditTotal) {
				// 设置贷方
				docDetail.setDirection(false);
			} else { // 贷方不小于借方
				// 设置借方
				docDetail.setDirection(true);
			}

			// The editor is then reopened on column 4 for debit or 5 for credit, matching the
			// direction just chosen.
			docDetail.setMoney(Math.abs(MathUtil.sub(otherDebiteTotal,
					otherCreditTotal)));

			// 触发表格修改
			tableModel.fireTableDataChanged();

			// 选中当前
			table.changeSelection(row, docDetail.getDirection() ? 4 : 5, false,
					false);
			table.editCellAt(row, docDetail.getDirection() ? 4 : 5);
			if (table.getEditorComponent() != null) {
				table.getEditorComponent().requestFocus();
			}

			// 重新统计借贷合计
			double debiteTotal = 0;
			double creditTotal = 0;
			// Totals are recounted over all rows, this one included, because the sums taken when
			// editing began exclude it and are now stale.
			for (AccDocDetail detail : tableModel.getDataList()) {
				if (detail.getDirection()) {
					debiteTotal = MathUtil.add(debiteTotal, detail.getMoney());
				} else {
					creditTotal = MathUtil.add(creditTotal, detail.getMoney());
				}
			}
			// 设置合计
			detailDialog.getSumTableModel().setDebiteTotal(debiteTotal);
			detailDialog.getSumTableModel().setCreditTotal(creditTotal);
		}
	}

	/**
	 * Flips the row's direction while keeping its stored amount, reopens editing in the matching
	 * column (4 for debit, 5 for credit) and recounts both totals over all rows.
	 */
	private void swapMoney() {
		if (column == 4 || column == 5) {
			// 停止编辑状态
			fireEditingStopped();

			@SuppressWarnings("unchecked")
			final AccDocDetailTableModel tableModel = (AccDocDetailTableModel) table
					.getModel();
			AccDocDetail docDetail = tableModel.getDataList().get(row);

			// 设置相反方向
			docDetail.setDirection(!docDetail.getDirection());

			// 触发表格修改
			tableModel.fireTableDataChanged();

			// 选中当前
			table.changeSelection(row, docDetail.getDirection() ? 4 : 5, false,
					false);
			table.editCellAt(row, docDetail.getDirection() ? 4 : 5);
			if (table.getEditorComponent() != null) {
				table.getEditorComponent().requestFocus();
			}

			// 重新统计借贷合计
			double debiteTotal = 0;
			double creditTotal = 0;
			for (AccDocDetail detail : tableModel.getDataList()) {
				if (detail.getDirection()) {
					debiteTotal = MathUtil.add(debiteTotal, detail.getMoney());
				} else {
					creditTotal = MathUtil.add(creditTotal, detail.getMoney());
				}
			}
			// 设置合计
			detailDialog.getSumTableModel().setDebiteTotal(debiteTotal);
			detailDialog.getSumTableModel().setCreditTotal(creditTotal);
		}
	}

	/**
	 * Recomputes the field from the row's foreign amount and exchange rate. Calculation type 1
	 * multiplies and any other type divides; the result is scaled by 100 and formatted with no
	 * decimals, e.g. 100 × 6.5 = 650 becomes 65000. Nothing happens without a subject, a currency
	 * id and a non-zero rate, which also keeps the division from using zero.
	 */
	private void inverseCurreny() {
		@SuppressWarnings("unchecked")
		final AccDocDetailTableModel tableModel = (AccDocDetailTableModel) table
				.getModel();
		AccDocDetail docDetail = tableModel.getDataList().get(row);

		// 如果当前分录subject、currencyId、exchangeRate不为空则计算
		if (docDetail.getSubject() != null
				&& docDetail.getSubject().getCurrencyId() != 0
				&& docDetail.getExchangeRate() != 0) {
			AccountCurrency currency = FMContext.fmService.findAccountCurrencyById(docDetail.getSubject().getCurrencyId());
			if (currency.getCalcType() == 1) {
				double resultMoney = MathUtil.mul(docDetail.getMoneyCurrency(),
						docDetail.getExchangeRate());
				moneyField.setMoney(Long.valueOf(FormatUtil.formatDouble(MathUtil.mul(
						resultMoney, 100), 0)));
			} else {
				double resultMoney = MathUtil.div(docDetail.getMoneyCurrency(),
						docDetail.getExchangeRate());
				moneyField.setMoney(Long.valueOf(FormatUtil.formatDouble(MathUtil.mul(
						resultMoney, 100), 0)));
			}
		}
	}
	
	/**
	 * Checks the amount only when the row has a subject, a currency id and a non-zero rate, and
	 * the field holds a non-zero value that differs from the row's stored money, so unchanged or
	 * zero amounts pass silently.
	 */
	@Override
	public boolean stopCellEditing() {
		// 校验本币金额与外币折算金额的误差
		@SuppressWarnings("unchecked")
		final AccDocDetailTableModel tableModel = (AccDocDetailTableModel) table
				.getModel();
		AccDocDetail docDetail = tableModel.getDataList().get(row);
		double money = moneyField.getMoney();
		double lastMoney = docDetail.getMoney();
		// 如果当前分录subject、currencyId、exchangeRate不为空则计算
		if (docDetail.getSubject() != null
				&& docDetail.getSubject().getCurrencyId() != 0
				&& docDetail.getExchangeRate() != 0 && money != lastMoney && money != 0) {
			AccountCurrency currency = FMContext.fmService.findAccountCurrencyById(docDetail.getSubject().getCurrencyId());
			double moneyCurrency = docDetail.getMoneyCurrency();
			double rate = docDetail.getExchangeRate();

			// With type 1 the expected amount is foreign × rate, otherwise foreign ÷ rate. E.g. a
			// field value of 650.5 with foreign 100 and rate 6.5 differs by 0.5, which triggers
			// the message if the currency's maximum error is below 0.5.
			if (currency.getCalcType() == 1) { // 乘方式计算
				if (Math.abs(MathUtil.sub(money, MathUtil.mul(moneyCurrency, rate))) > currency.getMaxError()) {
					// The message shows the formula with the actual numbers and points the user to
					// F11 for recomputing.
					String gongshi = new StringBuilder().append(money)
					.append("-").append(moneyCurrency).append("*").append(rate)
					.toString();
					FOptionPanel.showMessageDialogMessage("[本币金额-外币金额*汇率]超出了该币种允许的最大误差：\r\n["
							+ gongshi + "]超出了最大误差"
							+ FormatUtil.formatDouble(currency.getMaxError(), 6)
							+ "，\r\n请在需要调整误差处按<F11>进行反算，\r\n或直接修改有关数据。");
				}
			} else { // 除方式计算
				if (Math.abs(MathUtil.sub(money, MathUtil.div(moneyCurrency, rate))) > currency.getMaxError()) {
					String gongshi = new StringBuilder().append(money)
					.append("-").append(moneyCurrency).append("/").append(rate)
					.toString();
					FOptionPanel.showMessageDialogMessage("[本币金额-外币金额/汇率]超出了该币种允许的最大误差：\r\n["
							+ gongshi + "]超出了最大误差"
							+ FormatUtil.formatDouble(currency.getMaxError(), 6)
							+ "，\r\n请在需要调整误差处按<F11>进行反算，\r\n或直接修改有关数据。");
				}
			}
		}
		
		// The warning does not block the commit: editing always ends through the superclass, which
		// notifies the table so it stores the value.
		return super.stopCellEditing();
	}
	
}

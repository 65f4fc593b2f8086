/*
 * Backs the editable detail-line grid of a document-entry dialog. Cells are locked by the state of
 * the dialog's current document. An amount typed into the debit or credit column sets the line's
 * direction. Subject and column 3 edits recompute the debit and credit totals into the dialog's
 * sum row. The grid starts with DEFAULTDOCDETAILLINE blank lines and grows by one when the last
 * editable line is completed.
 */
package org.britenor.client.gl.doc.add;

import org.britenor.client.common.swing.components.table.model.AbstractFTableModel;
import org.britenor.common.utils.MathUtil;
import org.britenor.fm.FMConstants;
import org.britenor.gl.domain.AccDocDetail;

public class AccDocDetailTableModel extends AbstractFTableModel<AccDocDetail> {

	private static final long serialVersionUID = 3385059674369399415L;

	private AbstractAccDocDetailDialog detailDialog;

	public AccDocDetailTableModel(String[] columnNames, String condition,
			AbstractAccDocDetailDialog detailDialog) {
		super(columnNames, condition);
		this.detailDialog = detailDialog;
	}

	/**
	 * Column 0 is the 1-based row number. Columns 4 and 5 split one money value by direction; for
	 * example, money 100 with direction false shows 0 under debit and 100 under credit.
	 */
	public Object getValueAt(int row, int column) {
		AccDocDetail docdetail = getDataList().get(row);
		switch (column) {
		case 0:
			return row + 1;
		case 1:
			return docdetail.getSummary();
		case 2:
			return docdetail.getSubject();
		case 3:
			return docdetail;
		case 4:
			return docdetail.getDirection() ? docdetail.getMoney() : 0;
		case 5:
			return docdetail.getDirection() ? 0 : docdetail.getMoney();
		}
		return docdetail;
	}

	/**
	 * A document with docFrom 1, with a status other than 0 or 3, or with a cashier or checker set
	 * is fully read-only. Otherwise a row is editable only while at least DEFAULTDOCDETAILLINE
	 * rows remain from it to the end. Right after initData only row 0 qualifies, and each added
	 * line unlocks the next row.
	 */
	public boolean isCellEditable(int row, int column) {

		if (detailDialog.getCurrentData() != null
				&& detailDialog.getCurrentData().getDocFrom() == 1) {
			return false;
		}

		if (detailDialog.getCurrentData() != null
				&& (detailDialog.getCurrentData().getDocStatus() != 0 && detailDialog
						.getCurrentData().getDocStatus() != 3
				|| detailDialog.getCurrentData().getCashier() != null
				|| detailDialog.getCurrentData().getChecker() != null)) {
			return false;
		}

		if (column == 0) {
			return false;
		}

		if ((getDataList().size() - row) >= FMConstants.DEFAULTDOCDETAILLINE) {
			return true;
		}

		return false;

	}

	public void setValueAt(Object value, int row, int col) {
		AccDocDetail detail = getDataList().get(row);

		// The line number is rewritten on every edit so it follows the row's position.
		detail.setLineNum(row + 1);

		if (col == 1) {
			detail.setSummary((String) value);
		} else if (col == 2) {

			// After a subject change the currency column is refreshed and the grid repainted. The
			// totals are then recomputed, and the selection moves to the credit column of the same
			// row.
			detailDialog.showCurrencyColumn();
			fireTableDataChanged();

			/**
			 * 设置选择科目后合计行的借贷方金额
			 */
			double debiteTotal = 0;
			double creditTotal = 0;
			for (AccDocDetail element : getDataList()) {
				if (element.getDirection()) {
					debiteTotal = MathUtil.add(debiteTotal, element.getMoney());
				} else {
					creditTotal = MathUtil
							.add(creditTotal, element.getMoney());
				}
			}

			detailDialog.getSumTableModel().setDebiteTotal(debiteTotal);
			detailDialog.getSumTableModel().setCreditTotal(creditTotal);
			detailDialog.getSumTableModel().fireTableDataChanged();

			detailDialog.getDocDetailTable().changeSelection(row, 5, false,
					false);

		} else if (col == 3) {

			/**
			 * 合计行的借贷金额
			 */
			double debiteTotal = 0;
			double creditTotal = 0;
			for (AccDocDetail element : getDataList()) {
				if (element.getDirection()) {
					debiteTotal = MathUtil.add(debiteTotal, element.getMoney());
				} else {
					creditTotal = MathUtil
							.add(creditTotal, element.getMoney());
				}
			}
			
			detailDialog.getSumTableModel()
					.setDebiteTotal(debiteTotal);
			detailDialog.getSumTableModel().setCreditTotal(
					creditTotal);
			detailDialog.getSumTableModel().fireTableDataChanged();

		} else if (col == 4) {
			// The value must be a Double or the cast throws. A positive amount is stored as debit.
			// Zero or a negative amount clears the money only if the line is already debit, so
			// typing 0 under debit keeps an existing credit amount.
			double money = (Double) value;
			if (money > 0) {
				detail.setMoney((Double) value);
				detail.setDirection(true);
			} else {
				if (detail.getDirection()) {
					detail.setMoney(0);
				}
			}

		} else if (col == 5) {
			double money = (Double) value;
			if (money > 0) {
				detail.setMoney((Double) value);
				detail.setDirection(false);
			} else {
				if (!detail.getDirection()) {
					detail.setMoney(0);
				}
			}

		}

		// A blank line is appended only when the edited row is exactly DEFAULTDOCDETAILLINE rows
		// from the end, meaning the last editable row, and hasAccDocDetailFinished accepts the
		// line. For example, with N blank rows, completing row 0 makes N+1 rows and unlocks row 1.
		if ((detailDialog.getDocDetailTableModel().getRowCount() - row) >= FMConstants.DEFAULTDOCDETAILLINE) {

			/**
			 * 增加一行
			 */
			if (AccDocDetailDialog.hasAccDocDetailFinished(detail)
					&& (detailDialog.getDocDetailTableModel().getRowCount() - row) == FMConstants.DEFAULTDOCDETAILLINE) {
				detailDialog.getDocDetailTableModel().getDataList().add(
						new AccDocDetail());
			}
		}

	}

	/**
	 * Replaces the contents with blank lines numbered 1 to DEFAULTDOCDETAILLINE, then repaints.
	 */
	public void initData() {
		getDataList().clear();

		for (int i = 0; i < FMConstants.DEFAULTDOCDETAILLINE; i++) {
			AccDocDetail detail = new AccDocDetail();
			detail.setLineNum(i + 1);
			getDataList().add(detail);
		}

		this.fireTableDataChanged();
	}

}

/*
 * Backs a Swing table of beginning-balance rows, one BegDataBean per row, loaded from
 * FMContext.fmService by initData. getValueAt maps column indexes to bean fields and builds
 * display labels for the subject and data-type columns. isCellEditable limits edits by start
 * period, subject category, final and use status, and data type. setValueAt writes changed values
 * into the bean, saves it through the service only when something changed, and then asks the
 * owning list dialog to query again, whether or not the save succeeded.
 */
package org.britenor.client.gl.begdata;

import java.util.Map;

import org.britenor.cc.domain.AmountUnit;
import org.britenor.client.FMContext;
import org.britenor.client.common.swing.components.panel.FErrorPane;
import org.britenor.client.common.swing.components.panel.FOptionPanel;
import org.britenor.client.common.swing.components.table.model.AbstractFTableModel;
import org.britenor.client.common.utils.PeriodUtils;
import org.britenor.common.utils.StringUtil;
import org.britenor.common.utils.SubjectUtil;
import org.britenor.fm.domain.AccountCurrency;
import org.britenor.fm.domain.Subject;
import org.britenor.gl.bean.BegDataBean;

public class BegDataTableModel extends AbstractFTableModel<BegDataBean> {
	private static final long serialVersionUID = 2588208570329795591L;
	/**
	 * Dialog whose query() is called after each save attempt to reload the rows.
	 */
	private BegDataListDialog listDialog;

	public BegDataTableModel(String[] columnNames, String condition,
			BegDataListDialog listDialog) {
		super(columnNames, condition);
		this.listDialog = listDialog;
	}

	@Override
	public Object getValueAt(int row, int column) {
		BegDataBean data = getDataList().get(row);

		switch (column) {
		case 0:
			// Only data type 1 rows show the subject label; other rows leave this column blank.
			return data.getDataType() == 1 ? parseSubject(data.getSubject())
					: "";
		case 1:
			return parseDataType(data);
		case 2:
			return data.getDirectionBegYear();
		case 3:
			return data.getMoneyBegYear();
		case 4:
			return data.getDebite();
		case 5:
			return data.getCredit();
		case 6:
			return data.getDirectionBegPeriod();
		case 7:
			return data.getMoneyBegPeriod();
		case 8:
			return data.getActualProfit();
		default:
			// Any column index outside 0 to 8 returns the whole bean rather than a single field.
			return data;
		}
	}

	@Override
	public void setValueAt(Object aValue, int row, int column) {
		BegDataBean begDataBean = getDataList().get(row);

		if (!SubjectUtil.isAssSubject(begDataBean.getSubject())) {// 不是自动产生的辅助核算子节点
			boolean changeFlag = false;
			boolean directionFlag = false;
			if (column == 4) {
				// The cast assumes the cell editor hands over a Double; any other type throws
				// ClassCastException.
				double inputmoney = (Double) aValue;
				if (inputmoney != begDataBean.getDebite()) {
					begDataBean.setDebite(inputmoney);
					changeFlag = true;
				}
			} else if (column == 5) {
				double inputmoney = (Double) aValue;
				if (inputmoney != begDataBean.getCredit()) {
					begDataBean.setCredit(inputmoney);
					changeFlag = true;
				}
			} else if (column == 6) {
				boolean direction = (Boolean) aValue;
				if (direction != begDataBean.getDirectionBegPeriod()) {
					begDataBean.setDirectionBegPeriod(direction);
					// A direction flip is saved only when the period amount is nonzero; on a zero
					// amount the bean changes locally but nothing is saved or reloaded.
					if (begDataBean.getMoneyBegPeriod() != 0) {
						directionFlag = true;
					}
				}
			} else if (column == 7) {
				double inputmoney = (Double) aValue;
				if (inputmoney != begDataBean.getMoneyBegPeriod()) {
					begDataBean.setMoneyBegPeriod(inputmoney);
					changeFlag = true;
				}
			} else if (column == 8) {
				// Actual profit is accepted only for category id 6 subjects; values for other
				// subjects are dropped.
				if (begDataBean.getSubject().getCategoryId() == 6) {
					double inputmoney = (Double) aValue;
					if (inputmoney != begDataBean.getActualProfit()) {
						begDataBean.setActualProfit(inputmoney);
						changeFlag = true;
					}
				}
			}

			if (changeFlag || directionFlag) {
				// directionFlag is true only when the direction flipped on a nonzero period
				// amount, and is passed so the service receives that case separately from amount
				// edits.
				Map<String, Object> result = FMContext.fmService
						.saveBegDataBean(begDataBean, directionFlag);
				if ("success".equals(result.get("result"))) {
					listDialog.query();
				} else {
					String message = (String) result.get("message");
					Exception ex = (Exception) result.get("detail");

					// A non-null detail carries an exception for the error dialog; otherwise the
					// message is shown by key.
					if (result.get("detail") != null) {
						FErrorPane.showErrorDialog(null, message, ex);
					} else {
						FOptionPanel.showMessageDialogKey(message);
					}
					// Reloading after a failure replaces the locally edited bean with the stored
					// data.
					listDialog.query();
				}
			}
		}
	}

	@Override
	public void initData() {
		setDataList(FMContext.fmService.queryBegDataBean());
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		try {
			// The checks run in order: start-period rule, then the category 6 rule, then final and
			// use-status checks; an earlier false wins.
			if (PeriodUtils.isGLStartFirstPeriod()
					&& (column == 4 || column == 5 || column == 8)) {
				return false;
			}

			BegDataBean data = getDataList().get(row);

			if (data.getSubject().getCategoryId() == 6
					&& (column == 4 || column == 6 || column == 7)) {
				return false;
			}

			// Columns 0 to 3 are never editable; column 4 and above need a final subject whose use
			// status is 0.
			if (column >= 4 && data.getSubject().getIsFinal()
					&& data.getSubject().getUseStatus() == 0) {
				if (column == 6) {
					if (SubjectUtil.isAssSubject(data.getSubject())) {// 自动产生的辅助核算子节点，不能设置方向
						return false;
					} else {
						if (data.getDataType() > 1) {// 辅助核算主数据行不能设置
							return false;
						} else {
							return true;
						}
					}
				} else if (column == 8) {
					if (data.getSubject().getCategoryId() == 6) {
						if (data.getDataType() != 1) {
							return false;
						} else {
							return true;
						}
					} else {
						return false;
					}
				} else {
					return true;
				}
			} else {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	private String parseSubject(Subject subject) {
		int blanknum = StringUtil.calcLevelByCode(FMContext
				.getAccountConfig().getSubjectCodeRule(), subject.getCode()) - 1;
		String blankStr = "";
		for (int i = 0; i < blanknum; i++) {
			blankStr += "";
		}

		// The label reads "(code)name", for example code 1001 and name Cash give "(1001)Cash".
		return blankStr + "(" + subject.getCode() + ")" + subject.getName();
	}

	private String parseDataType(BegDataBean data) {
		if (data.getDataType() == 1) {// 父节点
			return "";
		} else if (data.getDataType() == 2) {// 数量金额辅助核算主数据行
			AmountUnit unit = FMContext.fmService
					.findAmountUnitById(data.getSubject().getAmountUnitId());
			return unit.getName();
		} else if (data.getDataType() == 3) {// 外币辅助核算主数据行
			AccountCurrency currency = FMContext.fmService
					.findAccountCurrencyById(
							data.getSubject().getCurrencyId());
			return currency.getCurrency().getName();
		}

		// Data types other than 1, 2 or 3 yield null for this column.
		return null;
	}
}

/*
 * Table model that shows one BookDetailBean per row of the detail ledger: date, voucher number,
 * summary, settlement, opposite subjects, then debit, credit and balance by quantity, foreign
 * currency and local money. The row's data type decides which cells are filled.
 */
package org.britenor.client.gl.book.detail;

import org.britenor.cc.domain.SettleType;
import org.britenor.client.FMContext;
import org.britenor.client.common.swing.components.table.model.AbstractFTableModel;
import org.britenor.common.utils.FormatUtil;
import org.britenor.common.utils.ValidateUtil;
import org.britenor.fm.domain.Subject;
import org.britenor.gl.bean.BookDetailBean;

/**
 * ************************************************************** <br>
 * 类名:DetailTableModel <br>
 * 描述:一行明细账为一个对象的模型 <br>
 * ***************************************************************
 */
public class DetailTableModel extends AbstractFTableModel<BookDetailBean> {

	private static final long serialVersionUID = 811412831101495111L;

	public DetailTableModel(String[] columnNames, String condition) {
		super(columnNames,condition);
	}

	/**
	 * 获取各行单元格内容
	 */
	@Override
	public Object getValueAt(int row, int column) {
		BookDetailBean bean = getDataList().get(row);

		if (column == 0) {  // 日期
			return FormatUtil.formatDate("yyyy-MM-dd", bean.getMakeDate());
		} else if (column == 1) { // 凭证号

			// Detail rows (type 1) show the voucher word, a dash and the formatted number; other
			// rows show nothing.
			return bean.getDataType() == 1
					? bean.getAccDocDetail().getAccDoc().getDocType().getWord() + "-"
							+ FormatUtil.formatDocNo(bean.getDocNO())
					: "";
		} else if (column == 2) { // 摘要
			return bean.getDataType() == 1 ? parseDocSummary(bean) : bean.getDocSummary();
		} else if (column == 3) { // 结算
			// Looks up the settlement name through the service on every call for this cell, then
			// appends "_" and the business number. For example, settlement "Check" with number
			// "A12" gives "Check_A12", and with no settlement the cell shows "_A12".
			String settleNo = "";
			if(bean.getDataType() == 1){
				if(bean.getAccDocDetail().getSettleTypeId()!=0){
					SettleType settleType=FMContext.fmService.findSettleTypeById(bean.getAccDocDetail().getSettleTypeId());
					settleNo+=settleType.getName();
				}
				if(!ValidateUtil.isNull(bean.getAccDocDetail().getBizNo())){
					settleNo+="_"+bean.getAccDocDetail().getBizNo();
				}
			}
			return settleNo;
		} else if (column == 4) {	 // 对方科目
			String subjectList = "";
			// Shows each subject as name(code), with commas between entries and none after the
			// last; a null list falls through to the empty string below.
			if(bean.getOppositeSubjectList()!=null){
				int i=0;
				for(Subject subject:bean.getOppositeSubjectList()){
					subjectList += subject.getName()+"("+subject.getCode()+")";
					i++;
					if(i<bean.getOppositeSubjectList().size()){
						subjectList+=",";
					}
				}
				return subjectList;
			}
		} else if (column == 5) { // 借方-数量
			return bean.getDebiteAmount();
		} else if (column == 6) { // 借方-外币
			return bean.getDebiteCurrency();
		} else if (column == 7) { // 借方-人民币
			return bean.getDebiteMoney();
		} else if (column == 8) { // 贷方-数量
			return bean.getCreditAmount();
		} else if (column == 9) { // 贷方-外币
			return bean.getCreditCurrency();
		} else if (column == 10) { // 贷方-人民币
			return bean.getCreditMoney();
		} else if (column == 11) { // 方向
			// Total rows (type 3) show no direction. Otherwise a zero balance shows "平", and a
			// true balance direction shows "借" while false shows "贷".
			return bean.getDataType() == 3 ? "" : bean.getBalanceMoney() == 0 ? "平" : bean.getBalanceDirection() ? "借" : "贷" ;
		} else if (column == 12) { // 余额-数量
			return bean.getBalanceAmount();
		} else if (column == 13) { // 余额-外币
			return bean.getBalanceCurrency();
		} else if (column == 14) { // 余额-人民币
			return bean.getBalanceMoney();
		} else {
			// Columns past 14 return the bean itself.
			return bean;
		}
		return "";
	}

	/**
	 * 摘要提取
	 * @param bean 账簿视图bean
	 * @return String
	 */
	private String parseDocSummary(BookDetailBean bean) {

		return bean.getDocSummary();
	}

	@Override
	public void initData() {

	}
}

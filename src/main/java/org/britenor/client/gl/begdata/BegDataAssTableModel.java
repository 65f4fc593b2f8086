/*
 * Table model for the auxiliary opening-balance dialog, holding one BegData row per auxiliary
 * combination of a single subject. initData queries every BegData of the subject, ordered by
 * creation time, and notifies the table. getValueAt turns a column key into a value: names come
 * from service lookups, and balances come from the debit or credit side picked by the computed
 * direction.
 */
package org.britenor.client.gl.begdata;

import java.util.List;

import org.britenor.client.FMContext;
import org.britenor.client.common.swing.components.table.model.AbstractFTableModel;
import org.britenor.common.utils.SubjectUtil;
import org.britenor.fm.domain.Subject;
import org.britenor.gl.domain.BegData;

/**
 * 期初录入辅助表格
 * 
 */
public class BegDataAssTableModel extends AbstractFTableModel<BegData> {

    private static final long serialVersionUID = -8205165704117808962L;
    private Subject subject;

    public BegDataAssTableModel(String[] columnNames, String condition, Subject subject) {
	super(columnNames, condition);
	this.subject = subject;
    }

    @Override
    public Object getValueAt(int row, int column) {
	// Direction is recomputed on every cell request from the subject's direction and the opening
	// debit and credit. True selects the debit-side fields in the balance, amount and currency
	// columns below.
	BegData data = getDataList().get(row);
	String columnName = this.getColumnNames()[column];
	boolean direction = SubjectUtil.calcDirection(data.getSubject().getDirection(), data.getDebiteBegPeriod(), data.getCreditBegPeriod());
	if ("common.label.NO".equals(columnName)) {
	    // Row numbers are 1-based, and they follow creation order because initData sorts by
	    // createTime.
	    return row + 1;
	} else if ("subject.accass.dept".equals(columnName)) {
	    // Each render of a name cell calls the service again with the row's stored id.
	    return FMContext.fmService.findDepartmentById(data.getDeptId()).getName();
	} else if ("subject.accass.staff".equals(columnName)) {
	    return FMContext.fmService.findStaffById(data.getStaffId()).getName();
	} else if ("subject.accass.customer".equals(columnName)) {
	    return FMContext.fmService.findCustomerById(data.getCustId()).getName();
	} else if ("subject.accass.provider".equals(columnName)) {
	    return FMContext.fmService.findProviderById(data.getProvId()).getName();
	} else if ("subject.accass.project".equals(columnName)) {
	    return FMContext.fmService.findProjectItemById(data.getProjectItemId()).getName();
	} else if ("begdata.debite".equals(columnName)) {
	    return data.getDebite();
	} else if ("begdata.credit".equals(columnName)) {
	    return data.getCredit();
	} else if ("begdata.directionBegPeriod".equals(columnName)) {
	    return direction;
	} else if ("begdata.moneyBegPeriod".equals(columnName)) {
	    return direction ? data.getDebiteBegPeriod() : data.getCreditBegPeriod();
	} else if ("begdata.debiteAmount".equals(columnName)) {
	    return data.getDebiteAmount();
	} else if ("begdata.creditAmount".equals(columnName)) {
	    return data.getCreditAmount();
	} else if ("begdata.moneyAmountBegPeriod".equals(columnName)) {
	    return direction ? data.getDebiteAmountBegPeriod() : data.getCreditAmountBegPeriod();
	} else if ("begdata.debiteCurrency".equals(columnName)) {
	    return data.getDebiteCurrency();
	} else if ("begdata.creditCurrency".equals(columnName)) {
	    return data.getCreditCurrency();
	} else if ("begdata.moneyCurrencyBegPeriod".equals(columnName)) {
	    return direction ? data.getDebiteCurrencyBegPeriod() : data.getCreditCurrencyBegPeriod();
	} else if ("begdata.actualProfit".equals(columnName)) {
	    return data.getActualProfit();
	}
	// A key that matches no branch returns the row object itself.
	return data;
    }

    @Override
    public void initData() {
	// Selects only rows whose subject id equals this model's subject, sorted oldest first.
	String hql = "from org.britenor.gl.domain.BegData where subject.id=" + subject.getId();
	String orderby = " order by createTime";
	List<BegData> dataList = FMContext.fmService.queryBegDataByHQL(hql + orderby);
	setDataList(dataList);
	// Tells the table that the whole data set was replaced.
	fireTableDataChanged();
    }
}

/*
 * Backs the floating-rate table for one account currency and one period: one row per calendar day
 * from the period's begin date to its end date inclusive. initData loads the saved exchange-type-2
 * rates dated inside the period and pairs each day with the rate whose exchange date equals it.
 * Days with no saved rate get a new, unsaved ExchangeRate dated that day. Unlike the fixed model,
 * an edit saves without changing the exchange date. setPeriod must be called before initData.
 */
package org.britenor.client.fm.exchangerate;

import java.util.Date;
import java.util.List;

import org.apache.commons.lang.time.DateUtils;
import org.britenor.client.FMContext;
import org.britenor.client.common.swing.components.table.model.AbstractFTableModel;
import org.britenor.common.utils.FormatUtil;
import org.britenor.fm.domain.AccountCurrency;
import org.britenor.fm.domain.ExchangeRate;
import org.britenor.fm.domain.Period;

/**
 * 类功能描述：约定汇率模型
 */
public class ExchangeRateFloatTableModel extends AbstractFTableModel<ExchangeRate> {
    private static final long serialVersionUID = -6430319826385457226L;
    
    private AccountCurrency currency;
    
    private Period period;

    public ExchangeRateFloatTableModel(String[] columnNames,AccountCurrency currency){
	super(columnNames,"");
	this.currency=currency;
    }

    /* (non-Javadoc)
     * @see javax.swing.table.TableModel#getValueAt(int, int)
     */
    @Override
    public Object getValueAt(int row, int column) {
	ExchangeRate rate=getDataList().get(row);
	switch(column){
	case 0:
	    // The first column shows the row's day as yyyy-MM-dd.
	    return FormatUtil.formatDate("yyyy-MM-dd", rate.getExchangeDate());
	case 1:
	    return rate.getKeepRate();
	case 2:
	    return rate.getAdjustRate();
	}
	return rate;
    }
    
    /* (non-Javadoc)
     * @see javax.swing.table.AbstractTableModel#isCellEditable(int, int)
     */
    @Override
    public boolean isCellEditable(int row, int column) {
	if (column == 0) {
	    return false;
	}
	// The adjust rate can be edited only on the last row; for a 30-day period (size 30), rows 0 to
	// 28 are locked and only row 29 is open.
	if(column==2&&row<=getDataList().size()-2){
	    return false;
	}
	return true;
    }
    
    /* (non-Javadoc)
     * @see javax.swing.table.AbstractTableModel#setValueAt(java.lang.Object, int, int)
     */
    @Override
    public void setValueAt(Object value, int row, int column) {
	ExchangeRate rate=getDataList().get(row);
	Double inputrate=(Double)value;
	boolean changeFlag=false;
	if(column == 1){
	    if(inputrate==null ? rate.getKeepRate()!=null : !inputrate.equals(rate.getKeepRate())){
		rate.setKeepRate(inputrate);
		changeFlag=true;
	    }
	}else if(column == 2){
	    if(inputrate==null ? rate.getAdjustRate()!=null : !inputrate.equals(rate.getAdjustRate())){
		rate.setAdjustRate(inputrate);
		changeFlag=true;
	    }
	}
	
	if(changeFlag){
	    // The row keeps its own day as exchange date, and a placeholder row is saved here for the
	    // first time.
	    FMContext.fmService.saveExchangeRate(rate);
	    fireTableDataChanged();
	}
    }
    
    /**
     * 初始化汇率数据，如果已有汇率信息列出相应汇率信息，否则列出期间信息，默认设置汇率为空
     */
    @Override
    public void initData(){
	getDataList().clear();
	
	Date begDate=period.getBegDate();
	Date endDate=period.getEndDate();

	// Both bounds are inclusive and use dates only, matching the day-by-day rows built below.
	String hql=new StringBuilder("from org.britenor.fm.domain.ExchangeRate as rate where exchangeType=")
	.append(2).append(" ").append(" and accCurrency.id=").append(currency.getId())
	.append(" and exchangeDate>='").append(FormatUtil.formatDate("yyyy-MM-dd", begDate)).append("' and exchangeDate<='")
	.append(FormatUtil.formatDate("yyyy-MM-dd", endDate)).append("'").toString();
	
	String orderby=" order by exchangeDate";
	
	List<ExchangeRate> querylist=FMContext.fmService.queryExchangeRateByHQL(new StringBuilder(hql).append(orderby).toString());
	
	boolean isExist=false;
	
	// Runs once per day, inclusive of the end date; with begin and end dates 1 and 31 of a month,
	// this makes 31 rows.
	while(begDate.compareTo(endDate)<=0){
	    isExist=false;
	    for(ExchangeRate rate:querylist){
		// A saved rate matches only when its exchange date equals the day exactly, to the
		// millisecond.
		if(rate.getExchangeDate().compareTo(begDate)==0){
		    getDataList().add(rate);
		    isExist=true;
		    break;
		}
	    }
	    
	    if(!isExist){
		ExchangeRate rate=new ExchangeRate();
		rate.setPeriod(period);
		rate.setExchangeDate(begDate);
		rate.setExchangeType((short) 2);
		rate.setAccCurrency(currency);
		getDataList().add(rate);
	    }
	    
	    // DateUtils.addDays returns a new Date, so the period's own begin date is not changed.
	    begDate=DateUtils.addDays(begDate, 1);
	}
    }

    public void setPeriod(Period period){
	this.period=period;
    }

}

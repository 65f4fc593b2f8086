/*
 * Backs the fixed-rate table for one account currency and one year: one row per period of the
 * year, in period order, with keep and adjust rate columns. initData loads the saved rates of
 * exchange type 1 and the year's periods, then pairs them by period id. Periods with no saved rate
 * get a new, unsaved ExchangeRate with null rates. Editing a rate stamps the current date, saves
 * the row through the service and refreshes the table. setYear must be called before initData.
 */
package org.britenor.client.fm.exchangerate;

import java.util.Date;
import java.util.List;

import org.britenor.client.FMContext;
import org.britenor.client.common.swing.components.table.model.AbstractFTableModel;
import org.britenor.fm.domain.AccountCurrency;
import org.britenor.fm.domain.ExchangeRate;
import org.britenor.fm.domain.Period;
import org.britenor.fm.domain.Year;

/**
 * 类功能描述：固定汇率模型
 */
public class ExchangeRateFixedTableModel extends AbstractFTableModel<ExchangeRate> {
    private static final long serialVersionUID = 5035198754487823502L;

    private AccountCurrency accCurrency;
    
    /**
     * Set through setYear; initData reads its id and fails if it has not been set.
     */
    private Year year;
    
    
    public ExchangeRateFixedTableModel(String[] columnNames,AccountCurrency accCurrency){
	super(columnNames,"");
	this.accCurrency=accCurrency;
    }
    
    /* (non-Javadoc)
     * @see javax.swing.table.TableModel#getValueAt(int, int)
     */
    @Override
    public Object getValueAt(int row, int column) {
	ExchangeRate rate=getDataList().get(row);
	switch(column){
	case 0:
	    // The first column shows the period number; any column past 2 returns the whole
	    // ExchangeRate.
	    return rate.getPeriod().getPeriodNo();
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
	// Only the period number is read-only; both rate columns can be edited.
	if (column == 0) {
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
	// The value comes from ExchangeRateCellEditor, so it is a Double or null.
	Double inputrate=(Double)value;
	boolean changeFlag=false;
	if(column == 1){
	    // The Double values are compared by value, so an equal value entered again does not
	    // count as a change and is not saved.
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
	    // The date is stamped only when a value actually changed, and before saving, so the stored
	    // record carries the time of the last edit.
	    rate.setExchangeDate(new Date());
	    // A placeholder row built by initData is saved here for the first time.
	    FMContext.fmService.saveExchangeRate(rate);
	    fireTableDataChanged();
	}
    }
    
    
    public void setYear(Year year){
	this.year=year;
    }
    
    /**
     * 初始化汇率数据，如果已有汇率信息列出相应汇率信息，否则列出期间信息，默认设置汇率为空
     */
    @Override
    public void initData(){
	getDataList().clear();
	
	String hql=new StringBuilder("from org.britenor.fm.domain.ExchangeRate as rate where exchangeType=")
	.append(1).append(" and accCurrency.id=").append(accCurrency.getId())
	.append(" and period.year.id=").append(year.getId()).toString();
	
	String orderby=" order by rate.period.periodNo";
	
	List<ExchangeRate> rateList=FMContext.fmService.queryExchangeRateByHQL(new StringBuilder(hql).append(orderby).toString());
	
	hql=new StringBuilder("from org.britenor.fm.domain.Period where year.id=").append(year.getId()).
	      append(" order by periodNo").toString();
	List<Period> periodList=FMContext.fmService.queryPeriodByHQL(hql);
	
	boolean isExist;
	// The result keeps the period order and holds exactly one row per period; for 12 periods with
	// rates saved for periods 1 and 3, rows 1 and 3 are the saved records and the other 10 are new
	// placeholders.
	for(Period period:periodList){
	    isExist=false;
	    for(ExchangeRate rate:rateList){
		if(rate.getPeriod().getId()==period.getId()){
		    getDataList().add(rate);
		    isExist=true;
		    break;
		}
	    }   
	    if(!isExist){
		ExchangeRate rate=new ExchangeRate();
		rate.setPeriod(period);
		rate.setExchangeType((short) 1);
		rate.setKeepRate(null);
		rate.setAdjustRate(null);
		rate.setAccCurrency(accCurrency);
		getDataList().add(rate);
	    }
	}
    }
}

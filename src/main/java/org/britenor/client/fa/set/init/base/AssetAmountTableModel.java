/*
 * Table model for amount-allocation rows with currency, rate, foreign amount and local amount.
 * setValueAt keeps these values consistent: choosing a currency sets the rate, and changing the
 * currency, rate or foreign amount recomputes the local amount. The rate is 1 for the local
 * currency; otherwise it is the rate looked up for the owning dialog's business date, or 0 if none
 * is found. After each change it calls resetAmount on the owning dialog when that dialog is one of
 * the four known types. The local-amount column is read-only, and the rate is read-only for the
 * local currency.
 */
package org.britenor.client.fa.set.init.base;

import java.util.Date;

import org.britenor.client.FMContext;
import org.britenor.client.common.swing.components.dialog.FDialog;
import org.britenor.client.common.swing.components.table.model.AbstractFTableModel;
import org.britenor.client.fa.alter.decrease.FAAlterDecreaseDialog;
import org.britenor.client.fa.alter.increase.FAAlterIncreaseDialog;
import org.britenor.client.fa.business.add.FAStockDetailDialog;
import org.britenor.client.fa.business.add.FAStockDialog;
import org.britenor.client.fa.set.init.FAInitDetailDialog;
import org.britenor.common.utils.MathUtil;
import org.britenor.fa.domain.AmountAllocate;
import org.britenor.fm.domain.AccountCurrency;
import org.britenor.fm.domain.ExchangeRate;

public class AssetAmountTableModel extends AbstractFTableModel<AmountAllocate>
{
	private static final long serialVersionUID = 3900582259581252588L;
	/**
	 * The owning dialog supplies the business date for rate lookups and receives resetAmount
	 * calls. Any other dialog type gives a null date and gets no callback.
	 */
	private FDialog parentDialog;
	
	/**
	 * Callers can pass these names to the constructor, whose parameter of the same name shadows
	 * this field inside it.
	 */
	public final static String[] columnNames = { "币种" , "汇率" , "原币金额" , "本位币金额"};
	public final static int[] columnPreferredWidth = { 100 , 100 , 100 , 100 };

	public AssetAmountTableModel(String[] columnNames, String condition, FDialog parentDialog) 
	{
		super(columnNames, condition);
		this.parentDialog = parentDialog;
	}
	
	@Override
	public Object getValueAt(int row, int column) 
	{
		AmountAllocate element = this.getDataList().get(row);
		switch(column)
		{
			case 0:
				return element.getAccountCurrency() == null ? "" : element.getAccountCurrency().toString();
			case 1:
				return element.getExchangeRate();
			case 2:
				return element.getForeignAmount();
			case 3:
				return element.getAmount();
			default:
				return element;
		}
	}
	
	@Override
	public void setValueAt(Object value, int row, int column)
	{
		AmountAllocate element = this.getDataList().get(row);
		switch(column)
	    {
	        case 0 : 
	        	// The order number is 1-based and is set only when the currency changes, so row 0
	        	// gets 1.
	        	element.setOrderNo(row + 1);
	        	element.setAccountCurrency((AccountCurrency)value);
	        	// When no currency is set, nothing else changes: no recalculation, no repaint and
	        	// no resetAmount.
	        	if(element.getAccountCurrency() != null)
	        	{
	        		if(element.getAccountCurrency().getIsLocale())
	            	{
	            		// The local currency always converts at 1. The recalculation below then
	            		// leaves the amount equal to the foreign amount whether it multiplies or
	            		// divides.
	            		element.setExchangeRate(1D);
	            		element.setAmount(element.getForeignAmount());
	            	}
	            	else
	            	{
	            		Date bizDate = null;
	            		if(parentDialog instanceof FAInitDetailDialog)
	            		{
	            			FAInitDetailDialog dialog = (FAInitDetailDialog)parentDialog;
	            			bizDate = dialog.getBizDateChooser().getDate();
	            		}
	            		else if(parentDialog instanceof FAStockDetailDialog)
	            		{
	            			FAStockDetailDialog dialog = (FAStockDetailDialog)parentDialog;
	            			// For a stock detail dialog the date comes from its owner, which must
	            			// be a FAStockDialog for this cast to work.
	            			bizDate = ((FAStockDialog)dialog.getOwner()).getBizDateChooser().getDate();
	            		}
	            		else if(parentDialog instanceof FAAlterIncreaseDialog)
	            		{
	            			FAAlterIncreaseDialog dialog = (FAAlterIncreaseDialog)parentDialog;
	            			bizDate = dialog.getBizDateChooser().getDate();
	            		}
	            		else if(parentDialog instanceof FAAlterDecreaseDialog)
	            		{
	            			FAAlterDecreaseDialog dialog = (FAAlterDecreaseDialog)parentDialog;
	            			bizDate = dialog.getBizDateChooser().getDate();
	            		}
	            		// The keep rate valid for the business date is used, and a missing rate
	            		// leaves the rate at 0.
	            		ExchangeRate rate = FMContext.fmService.getExchangeRateByDate(element.getAccountCurrency(), bizDate);
	            		if(rate != null)
	            		{
	            			element.setExchangeRate(rate.getKeepRate());
	            		}
	            		else
	            		{
	            			element.setExchangeRate(0D);
	            		}
	            	}
	        		// A rate of 0 gives an amount of 0 instead of dividing by zero. With calcType
	        		// 1, 100 at 6.5 gives 650; any other calcType divides, so 100 at 0.5 gives
	        		// 200.
	        		if(element.getExchangeRate() != 0D)
	            	{
	            		if(element.getAccountCurrency().getCalcType() == 1)
	                    {
	                    	element.setAmount(MathUtil.mul(element.getForeignAmount(), element.getExchangeRate()));
	                    }
	                    else	//除
	                    {
	                    	element.setAmount(MathUtil.div(element.getForeignAmount(), element.getExchangeRate()));
	                    }
	            	}
	            	else
	            	{
	            		element.setAmount(0D);
	            	}
	            	// The table is refreshed before the owning dialog recomputes its totals from
	            	// the rows.
	            	this.fireTableDataChanged();
	            	if(parentDialog instanceof FAInitDetailDialog)
	            	{
	            		((FAInitDetailDialog)parentDialog).resetAmount();
	            	}
	            	else if(parentDialog instanceof FAStockDetailDialog)
	            	{
	            		((FAStockDetailDialog)parentDialog).resetAmount();
	            	}
	            	else if(parentDialog instanceof FAAlterIncreaseDialog)
	            	{
	            		((FAAlterIncreaseDialog)parentDialog).resetAmount();
	            	}
	            	else if(parentDialog instanceof FAAlterDecreaseDialog)
	            	{
	            		((FAAlterDecreaseDialog)parentDialog).resetAmount();
	            	}
	        	}
	            break;
	        case 1 : 
	        	// The value must be a Double, as supplied by the exchange-rate editor.
	        	double rate = (double)value;
	            element.setExchangeRate(rate);
	            // Without a currency the amount becomes 0 even when the rate is not 0.
	            if(rate != 0D && element.getAccountCurrency() != null)
	            {
	                if(element.getAccountCurrency().getCalcType() == 1)
	                {
	                	element.setAmount(MathUtil.mul(element.getForeignAmount(), rate));
	                }
	                else	//除
	                {
	                	element.setAmount(MathUtil.div(element.getForeignAmount(), rate));
	                }
	            }
	            else
	            {
	            	element.setAmount(0D);
	            }
	            this.fireTableDataChanged();
	            if(parentDialog instanceof FAInitDetailDialog)
            	{
            		((FAInitDetailDialog)parentDialog).resetAmount();
            	}
            	else if(parentDialog instanceof FAStockDetailDialog)
            	{
            		((FAStockDetailDialog)parentDialog).resetAmount();
            	}
            	else if(parentDialog instanceof FAAlterIncreaseDialog)
            	{
            		((FAAlterIncreaseDialog)parentDialog).resetAmount();
            	}
            	else if(parentDialog instanceof FAAlterDecreaseDialog)
            	{
            		((FAAlterDecreaseDialog)parentDialog).resetAmount();
            	}
	            break;
	        case 2 : 
	            // The new foreign amount is stored first and then converted with the row's current
	            // rate, using the same rules as column 1.
	            element.setForeignAmount((double)value);
	            if(element.getExchangeRate() != 0D && element.getAccountCurrency() != null)
	            {
	                if(element.getAccountCurrency().getCalcType() == 1)
	                {
	                	element.setAmount(MathUtil.mul(element.getForeignAmount(), element.getExchangeRate()));
	                }
	                else	//除
	                {
	                	element.setAmount(MathUtil.div(element.getForeignAmount(), element.getExchangeRate()));
	                }
	            }
	            else
	            {
	            	element.setAmount(0D);
	            }
	            this.fireTableDataChanged();
	            if(parentDialog instanceof FAInitDetailDialog)
            	{
            		((FAInitDetailDialog)parentDialog).resetAmount();
            	}
            	else if(parentDialog instanceof FAStockDetailDialog)
            	{
            		((FAStockDetailDialog)parentDialog).resetAmount();
            	}
            	else if(parentDialog instanceof FAAlterIncreaseDialog)
            	{
            		((FAAlterIncreaseDialog)parentDialog).resetAmount();
            	}
            	else if(parentDialog instanceof FAAlterDecreaseDialog)
            	{
            		((FAAlterDecreaseDialog)parentDialog).resetAmount();
            	}
	            break;
	        case 3 : 
	        	// isCellEditable rejects column 3, so this branch runs only when code calls
	        	// setValueAt directly. It also fires no table change, unlike the other columns.
	        	element.setAmount((double)value);
	        	if(parentDialog instanceof FAInitDetailDialog)
            	{
            		((FAInitDetailDialog)parentDialog).resetAmount();
            	}
            	else if(parentDialog instanceof FAStockDetailDialog)
            	{
            		((FAStockDetailDialog)parentDialog).resetAmount();
            	}
            	else if(parentDialog instanceof FAAlterIncreaseDialog)
            	{
            		((FAAlterIncreaseDialog)parentDialog).resetAmount();
            	}
            	else if(parentDialog instanceof FAAlterDecreaseDialog)
            	{
            		((FAAlterDecreaseDialog)parentDialog).resetAmount();
            	}
	            break;
	    }
	}
	
	@Override
	public boolean isCellEditable(int row, int column) 
	{
		// Local amounts are always derived from the other columns, so the table never edits them.
		if(column == 3)
		{
			return false;
		}
		else if(column == 1)
		{
			AmountAllocate element = this.getDataList().get(row);
			// The rate is locked at 1 for the local currency, but stays editable while no currency
			// is chosen.
			if(element.getAccountCurrency() != null && element.getAccountCurrency().getIsLocale())
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * Left empty, so rows come only from what the owning dialog puts into getDataList().
	 */
	@Override
	public void initData() 
	{
	}
}

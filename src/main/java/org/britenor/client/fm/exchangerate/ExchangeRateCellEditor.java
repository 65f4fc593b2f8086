/*
 * Edits one exchange-rate cell as a numeric field whose decimal places follow the account
 * currency's rate scale. The field is built when editing starts, pre-filled from the cell value,
 * and read back as a Double, or as null when left empty.
 */
package org.britenor.client.fm.exchangerate;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

import org.britenor.client.common.swing.components.textfield.FNumberField;
import org.britenor.common.utils.FormatUtil;
import org.britenor.fm.domain.AccountCurrency;

/**
 * 类功能描述：汇率编辑器
 */
public class ExchangeRateCellEditor extends AbstractCellEditor implements TableCellEditor {
    private static final long serialVersionUID = 8192396604458515639L;

    private FNumberField rateTextField;
    
    /**
     * Supplies the rate scale used both to build the field and to format the starting value.
     */
    private AccountCurrency acccCrrency;
    
    public ExchangeRateCellEditor(AccountCurrency acccCrrency){
	this.acccCrrency=acccCrrency;
    }
    
    /* (non-Javadoc)
     * @see javax.swing.table.TableCellEditor#getTableCellEditorComponent(javax.swing.JTable, java.lang.Object, boolean, int, int)
     */
    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
	// A new field is created each time editing starts, so getCellEditorValue reads whichever field
	// was made last.
	rateTextField=new FNumberField(14,acccCrrency.getRateScale());
	if(value == null){
	    rateTextField.setText("");
	}else{
	    // The cell value must be a Double; it is shown rounded to the rate scale, so with a scale
	    // of 4 a value of 6.8 appears as 6.8000.
	    rateTextField.setText(FormatUtil.formatDouble((Double)value,acccCrrency.getRateScale()));
	}

	return rateTextField;
    }
    
    /* (non-Javadoc)
     * @see javax.swing.CellEditor#getCellEditorValue()
     */
    @Override
    public Object getCellEditorValue() {
	// An emptied field returns null, which the rate table models treat as clearing the stored
	// rate.
	if(rateTextField.getText().length()==0){
	    return null;
	}
	return Double.valueOf(rateTextField.getNumber().doubleValue());
    }
}

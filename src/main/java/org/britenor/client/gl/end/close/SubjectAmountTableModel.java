/*
 * Table model for the carry-forward subject amounts in section 2 of the period report; rows come
 * only from setDataList, because initData loads nothing.
 */
package org.britenor.client.gl.end.close;

import org.britenor.client.common.swing.components.table.model.AbstractFTableModel;
import org.britenor.gl.bean.SubjectAmountBean;

/**
 * 金额明细帐表格
 * 
 */
public class SubjectAmountTableModel extends AbstractFTableModel<SubjectAmountBean> {
    
    private static final long serialVersionUID = 4424240543053195832L;
    
    public SubjectAmountTableModel(String[] columnNames, String condition) {
        super(columnNames, condition);
    }
    
    @Override
    public void initData() {
        
    }
    
    /**
     * Column 0 is the 1-based row number rather than a stored value. Column 4 maps direction true
     * to 借 and false to 贷, and any other index returns the whole bean.
     */
    public Object getValueAt(int row, int column) {
        SubjectAmountBean element = getDataList().get(row);
        switch (column) {
            case 0:
                return row + 1;
            case 1:
                return element.getSubject().getCode();
            case 2:
                return element.getSubject().getFullName();
            case 3:
                return element.getAmount();
            case 4:
                return element.getDirection()?"借":"贷";
                default:
                return element;
            
        }
    }
    
}

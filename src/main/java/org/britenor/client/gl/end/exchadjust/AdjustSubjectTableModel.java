/*
 * Supplies the rows of a read-only table of subjects awaiting exchange adjustment, one
 * ExchAdjustBean per row from the inherited data list. Columns 1 to 3 read the subject code, the
 * subject full name and the currency name through the bean's nested objects.
 */
package org.britenor.client.gl.end.exchadjust;

import org.britenor.client.common.swing.components.table.model.AbstractFTableModel;
import org.britenor.gl.bean.ExchAdjustBean;

/**
 * 描述: 进行汇兑损益调整的科目表格模型
 *
 */
public class AdjustSubjectTableModel extends AbstractFTableModel<ExchAdjustBean> {

    private static final long serialVersionUID = -3537158197513739413L;

    public AdjustSubjectTableModel(String[] columnNames, String condition) {
        super(columnNames, condition);
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        // Column 0 shows a 1-based sequence number, not a stored field.
        ExchAdjustBean adjustBean = getDataList().get(rowIndex);
        switch (columnIndex) {
            case 0:
                return rowIndex + 1;
            case 1:
                return adjustBean.getSubject().getCode();
            case 2:
                return adjustBean.getSubject().getFullName();
            case 3:
                return adjustBean.getAccCurrency().getCurrency().getName();
        }
        // Any column past 3 falls through to here and yields the whole bean.
        return adjustBean;
    }

    /**
     * Does nothing; the dialog fills this model by calling setDataList.
     */
    public void initData() {

    }

}

/*
 * Backs the document-making list, reading one FAMakeDoc per row from the list that initData loads
 * from the service.
 */
package org.britenor.client.fa.process.makedocbatch;

import org.britenor.client.FMContext;
import org.britenor.client.common.swing.components.table.model.AbstractFTableModel;
import org.britenor.common.utils.FormatUtil;
import org.britenor.fa.domain.FAMakeDoc;

public class FAMakeDocTableModel extends AbstractFTableModel<FAMakeDoc> {

    private static final long serialVersionUID = -2173035092427669650L;

    public FAMakeDocTableModel(String[] columnNames, String condition) {
        super(columnNames, condition);
    }

    /**
     * Integer and Double classes let the auto row sorter order the number and amount columns
     * numerically instead of as text.
     */
    @Override
    public Class<?> getColumnClass(int column) {
        switch (column) {
        case 0:
            return Integer.class;
        case 4:
            return Double.class;
        default:
            return Object.class;
        }
    }

    @Override
    public Object getValueAt(int row, int column) {
        FAMakeDoc element = getDataList().get(row);

        switch (column) {
        case 0:
            // The number is the model row plus one, so row 0 shows 1.
            return row + 1;
        case 1:
            return FormatUtil.formatDate("yyyy-MM-dd", element.getBizDate());
        case 2:
            return element.getBizDesc();
        case 3:
            return element.getBizNo();
        case 4:
            return element.getAmount();
        default:
            return element;
        }

    }

    @Override
    public void initData() {
        // Replaces the whole list with the service result on each call; the constructor's
        // condition is not read here.
        setDataList(FMContext.fmService.getFAMakeDocList());
    }

}

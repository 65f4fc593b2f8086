/*
 * Supplies the rows of the workload entry table, one FAWorkLoad per row, with most columns read
 * from the row's asset. Only column 8, the current period workload, can be edited. Edits do not
 * pass through setValueAt: FAWorkloadCellEditor replaces list entries directly and fires the
 * change.
 */
package org.britenor.client.fa.process.workload;

import java.util.List;

import org.britenor.client.FMContext;
import org.britenor.client.common.swing.components.table.model.AbstractFTableModel;
import org.britenor.common.utils.FormatUtil;
import org.britenor.fa.domain.FAWorkLoad;

public class FAWorkloadTableModel extends AbstractFTableModel<FAWorkLoad> {

    private static final long serialVersionUID = 6635448185416309726L;

    public FAWorkloadTableModel(String[] columnNames, String condition) {
        super(columnNames, condition);
    }

    @Override
    public Object getValueAt(int row, int column) {
        FAWorkLoad element = getDataList().get(row);

        switch (column) {
        case 0:
            // The number is the list index plus one; with sorting off it matches the visible
            // order.
            return (row + 1);
        case 1:
            return FormatUtil.formatAssetNo(element.getAsset().getAssetNo());
        case 2:
            return element.getAsset().getName();
        case 3:
            return element.getAsset().getSpec();
        case 4:
            return element.getAsset().getWorkloadUnit();
        case 5:
            return element.getAsset().getWorkloadTotal();
        case 6:
            return element.getAsset().getWorkLoadDepred();
        case 7:
            return element.getPreWorkLoad();
        case 8:
            return element.getWorkload();
        case 9:
            return element.getAsset().getCategory().getName();
        case 10:
            // The Asset itself is returned so the department cell renderer can read it.
            return element.getAsset();

        default:
            return element;
        }
    }

    /**
     * Left empty because the cell editor has already stored the saved entry in the list, so the
     * value JTable passes back after editing is not needed.
     */
    public void setValueAt(Object value, int row, int column) {
    }

    /**
     * Column 8 is the only editable one, matching the column that has FAWorkloadCellEditor
     * installed.
     */
    public boolean isCellEditable(int row, int column) {
        if (column == 8) {
            return true;
        }
        return false;
    }

    @Override
    public void initData() {
        // Loads the current period's workload entries from the service and replaces the list.
        List<FAWorkLoad> workLoadList = FMContext.fmService.getFAWordLoadCurrentPeriod();
        setDataList(workLoadList);
    }

}

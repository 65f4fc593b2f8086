/*
 * Table model that shows a list of Asset entities as rows, one column per attribute, with a
 * one-based row number in column 0. initData runs the model's HQL condition through
 * FMContext.fmService, replaces the row list with the result and notifies listening tables.
 */
package org.britenor.client.fa.business.inserve;

import java.util.List;

import org.britenor.client.FMContext;
import org.britenor.client.common.swing.components.table.model.AbstractFTableModel;
import org.britenor.common.utils.FormatUtil;
import org.britenor.fa.domain.Asset;

public class AssetTableModel extends AbstractFTableModel<Asset> {
    private static final long serialVersionUID = 4182648905975919276L;

    public AssetTableModel(String[] columnNames, String condition) {
        super(columnNames, condition);

    }

    /**
     * Declaring Integer and Double for the numeric columns lets a JTable choose numeric renderers
     * and ordering; every other column falls back to Object.
     */
    @Override
    public Class<?> getColumnClass(int column) {
        switch (column) {
        case 0:
            return java.lang.Integer.class;
        case 5:
            return java.lang.Integer.class;
        case 6:
            return java.lang.Double.class;
        case 7:
            return java.lang.Double.class;
        case 9:
            return java.lang.Double.class;
        default:
            return Object.class;
        }
    }

    @Override
    public Object getValueAt(int row, int column) {
        Asset element = getDataList().get(row);

        switch (column) {
        case 0:
            // The row number is one-based, so model row 0 displays 1.
            return row+1;
        case 1:
            return FormatUtil.formatAssetNo(element.getAssetNo());
        case 2:
            return element.getName();
        case 3:
            // Columns 3, 8 and 10 go through a related object; if the category, depreciation
            // method or creating user is null, these calls throw NullPointerException.
            return element.getCategory().getName();
        case 4:
            return FormatUtil.formatDate("yyyy-MM-dd", element.getBegUseDate());
        case 5:
            return element.getUsefulPeriods();
        case 6:
            return element.getOriginalAmount();
        case 7:
            return element.getSalvageAmount();
        case 8:
            return element.getDepreMethod().getName();
        case 9:
            return element.getDepredAmount();
        case 10:
            return element.getCreateUser().getName();
        case 11:
            return FormatUtil.formatDate("yyyy-MM-dd HH:mm:ss", element.getCreateTime());
        default:
            // Any other column index returns the whole Asset, which gives callers a way to fetch
            // the row's entity.
            return element;
        }
    }

    @Override
    public void initData() {
        // getCondition comes from the base model and is the HQL string held there.
        List<Asset> querylist = FMContext.fmService
        .queryAssetByHQL(getCondition());
        setDataList(querylist);
        // Fired after the list swap so attached tables redraw every row from the new data.
        fireTableDataChanged();

    }
}

/*
 * Edits the current-period workload cell in the workload table and saves or deletes the entry
 * through the service before letting the edit end. stopCellEditing compares the entered value with
 * the asset's remaining workload. On success it replaces the row in FAWorkloadTableModel's list
 * itself and fires a change, and on any failure it returns false so the editor stays open.
 */
package org.britenor.client.fa.process.workload;

import java.awt.Component;
import java.util.Map;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

import org.britenor.client.FMContext;
import org.britenor.client.common.swing.components.panel.FErrorPane;
import org.britenor.client.common.swing.components.panel.FOptionPanel;
import org.britenor.client.common.swing.components.textfield.FNumberField;
import org.britenor.common.utils.FormatUtil;
import org.britenor.common.utils.MathUtil;
import org.britenor.fa.domain.FAWorkLoad;

public class FAWorkloadCellEditor extends AbstractCellEditor implements TableCellEditor {

    private static final long serialVersionUID = 1109594300348668290L;

    private FNumberField numberField;

    private JTable table;
    private int row;

    public Object getCellEditorValue() {
        return numberField.getNumber().doubleValue();
    }

    /**
     * A new number field is built on each edit and the table and row are kept, because
     * stopCellEditing needs them to find the FAWorkLoad being edited.
     */
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        this.table = table;
        this.row = row;

        numberField = new FNumberField(13, 3);
        numberField.setMinRange(0.0);
        numberField.setMaxRange(999999999.999);
        numberField.setNonNegative(true);

        numberField.setText(FormatUtil.formatFAWorkload((Double) value));

        return numberField;
    }

    public boolean stopCellEditing() {

        FAWorkloadTableModel tm = (FAWorkloadTableModel) table.getModel();
        // The row is used directly as a list index, which holds only while the table is unsorted;
        // FAWorkloadListDialog turns sorting off.
        FAWorkLoad workload = tm.getDataList().get(row);

        // 必须保证 存入的值不大于剩余工作量；
        double restWorkLoad = MathUtil.sub(workload.getAsset().getWorkloadTotal(), workload.getAsset()
                .getWorkLoadDepred());

        if (numberField.getNumber().doubleValue() > restWorkLoad) {

            FOptionPanel.showMessageDialogMessage("本期间工作量不能大于剩余工作量！");
            // Returning false keeps the editor open, so the user must correct the value or cancel.
            return false;

        } else {

            // Empty text means the user wants the period's workload removed.
            if (numberField.getText().length() == 0) {

                // An id of 0 means the entry has no saved record, so there is nothing to delete
                // and editing simply ends.
                if (workload.getId() == 0) {
                    return super.stopCellEditing();
                }

                Map<String, Object> result = FMContext.fmService.delFAWorkLoad(workload);

                if ("success".equals(result.get("result"))) {

                    // After a delete the entry is reset to id 0 and workload -1 and kept in the
                    // list, so a later save creates it anew.
                    workload.setId(0);
                    workload.setWorkload(-1);
                    tm.getDataList().set(row, workload);
                    tm.fireTableDataChanged();

                    return super.stopCellEditing();
                } else {

                    String message = (String) result.get("message");
                    Exception ex = (Exception) result.get("detail");

                    // A "detail" exception gets the error dialog with its stack; otherwise
                    // "message" is shown as a message key.
                    if (result.get("detail") != null) {
                        FErrorPane.showErrorDialog(null, message, ex);
                    } else {
                        FOptionPanel.showMessageDialogKey(message);
                    }

                    return false;
                }
            }

            workload.setWorkload(numberField.getNumber().doubleValue());

            Map<String, Object> result = FMContext.fmService.saveFAWorkLoad(workload);

            if ("success".equals(result.get("result"))) {

                // The row is replaced with the object the service returned under "SaveData", so a
                // later edit or delete works on the saved record and its id.
                FAWorkLoad saveWorkload = (FAWorkLoad) result.get("SaveData");
                tm.getDataList().set(row, saveWorkload);
                tm.fireTableDataChanged();

                return super.stopCellEditing();

            } else {

                String message = (String) result.get("message");
                Exception ex = (Exception) result.get("detail");

                if (result.get("detail") != null) {
                    FErrorPane.showErrorDialog(null, message, ex);
                } else {
                    FOptionPanel.showMessageDialogKey(message);
                }
            }

            return false;
        }
    }
}

/*
 * Cell editor that offers a combo box of target subjects for a carry-forward row. It picks the
 * candidate list from the row's source subject and preselects the current value by id.
 */
package org.britenor.client.gl.end.periodcf;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

import org.britenor.fm.domain.Subject;
import org.britenor.gl.bean.CarryForwardBean;

public class PeriodCFCellEditor extends AbstractCellEditor implements TableCellEditor {

    private static final long serialVersionUID = -1917910230499917760L;

    /**
     * Rebuilt on every edit; getCellEditorValue reads it, so that method must be called only after
     * getTableCellEditorComponent has run.
     */
    private JComboBox subjectComboBox;

    public Component getTableCellEditorComponent(JTable jTable, Object value, boolean selected, int row, int column) {
        PeriodCFTableModel tm = (PeriodCFTableModel) jTable.getModel();
        // The bean is fetched by the view row index, which matches the model row only while the
        // table is unsorted.
        CarryForwardBean bean = tm.getDataList().get(row);
        subjectComboBox = new JComboBox();
        // Source subjects flagged as prior-year adjustment pick from the undistributed-profit
        // list; all others pick from the profit list.
        if (bean.getCarryForwardSubject().getIsPriorAdjust()) {
            for (Subject element : tm.getUnDistributedProfitSubjectList()) {
                subjectComboBox.addItem(element);
            }
            if (value == null) {
                // With exactly one candidate the selection is left alone, so the combo box's
                // default keeps that single subject selected; with zero or several it is cleared
                // and the user must choose.
                if (tm.getUnDistributedProfitSubjectList().size() != 1){
                    subjectComboBox.setSelectedItem(null);
                }
            } else {
                Subject carrayForwardToSubject = (Subject)value;
                for (int i = 0; i < subjectComboBox.getItemCount(); i++) {
                    Subject element = (Subject)subjectComboBox.getItemAt(i);
                    // Matching uses the id; if no candidate matches, the first one added stays
                    // selected.
                    if (element.getId()== carrayForwardToSubject.getId()){
                        subjectComboBox.setSelectedIndex(i);
                        break;
                    }
                }
            }
        } else {
            for (Subject element : tm.getProfitSubjectList()) {
                subjectComboBox.addItem(element);
            }
            if (value == null) {
                if (tm.getProfitSubjectList().size() != 1){
                    subjectComboBox.setSelectedItem(null);
                }
            } else {
                Subject carrayForwardToSubject = (Subject)value;
                for (int i = 0; i < subjectComboBox.getItemCount(); i++) {
                    Subject element = (Subject)subjectComboBox.getItemAt(i);
                    if (element.getId()== carrayForwardToSubject.getId()){
                        subjectComboBox.setSelectedIndex(i);
                        break;
                    }
                }
            }
        }
        return subjectComboBox;
    }

    public Object getCellEditorValue() {
        return (Subject) subjectComboBox.getSelectedItem();
    }

}

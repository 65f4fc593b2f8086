/*
 * Table model for one template's detail lines. initData loads every line with the stored template
 * id, ordered by line number, and getValueAt turns each row into a display number, its summary and
 * its subject.
 */
package org.britenor.client.fm.accdoctemplate;

import java.util.List;

import org.britenor.client.FMContext;
import org.britenor.client.common.swing.components.table.model.AbstractFTableModel;
import org.britenor.gl.domain.AccDocTemplateDetail;

public class AccDocTemplateDetailTableModel extends
        AbstractFTableModel<AccDocTemplateDetail> {
    private static final long serialVersionUID = -4549250233711280794L;
    private long              templateId;

    public AccDocTemplateDetailTableModel(String[] columnNames, String condition,
            long templateId) {
        super(columnNames, condition);
        this.templateId = templateId;
    }
    
    @Override
    public Object getValueAt(int row, int column) {
        AccDocTemplateDetail element = getDataList().get(row);
        switch (column) {
        case 0:
            // Column 0 is a 1-based display number rather than a stored field: row 0 shows 1.
            return row + 1;

        case 1:
            // A null summary is shown as an empty string.
            return element.getSummary() == null ? "" : element.getSummary();
        case 2:
            // A subject id of 0 means no subject and shows blank; otherwise the subject is fetched
            // from the service each time this cell is read.
            return element.getSubjectId() == 0 ? "" : FMContext.fmService
                    .findSubjectById(element.getSubjectId());
        default:
            return element;
        }
    }

    @Override
    public void initData() {
        // The long id is appended as a number, e.g. id 7 gives "...where templateId=7 order by
        // lineNum".
        String hql = "from org.britenor.gl.domain.AccDocTemplateDetail where templateId="
                + templateId;
        String orderby = " order by lineNum";
        List<AccDocTemplateDetail> querylist = FMContext.fmService
                .queryAccDocTemplateDetailByHQL(hql + orderby);
        setDataList(querylist);
        // Notifies the attached table so the newly loaded rows are displayed.
        fireTableDataChanged();
    }

}

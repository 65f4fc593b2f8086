/*
 * Selection list of the current account's templates. It uses the same name and use-status filter
 * as the list dialog, gives the name column more width, and relabels the name field with the
 * content text. Choosing and returning a row is handled by the superclass.
 */
package org.britenor.client.fm.accdoctemplate;

import java.awt.Window;

import org.britenor.client.common.swing.components.dialog.AbstractSelectListDialog;
import org.britenor.client.common.swing.components.table.FTable;
import org.britenor.client.common.swing.components.table.render.UseStatusTableCellRender;
import org.britenor.client.common.swing.utils.I18NUtil;
import org.britenor.gl.domain.AccDocTemplate;

public class AccDocTemplateSelectDialog extends AbstractSelectListDialog<AccDocTemplate> {
    private static final long serialVersionUID = 8378535412825408941L;

    public AccDocTemplateSelectDialog(Window owner) {
        super(owner);
        this.setTitle("调用凭证模板");
        this.setSize(800, 600);

        this.initUI(false);
    }

    @Override
    protected String getCondition() {
        // This repeats AccDocTemplateListDialog.getCondition, so both need the same changes.
        String name = conditionPanel.getNameTextField().getText();
        // escape quotes so the name stays inside the HQL string literal
        if (name != null) {
            name = name.replace("'", "''");
        }
        // The name is matched as a substring, e.g. "ab" gives " (template.name like '%ab%')".
        String condition = " (template.name like '%" + name + "%')";
        if (conditionPanel.getUseStatus() != -1) {
            condition += " and template.useStatus=" + conditionPanel.getUseStatus();
        }
        return condition;
    }

    @Override
    protected void initModelAndColumn() {
        //define table header
        String[] columnNames = { "common.label.NO", "common.label.code",
                "common.label.name",
                "common.label.useStatus" };
        this.columnPreferredWidth = new int[] { 50, 120, 600, 60 };
        tableModel = new AccDocTemplateTableModel(columnNames, this.getCondition());
        table = new FTable<AccDocTemplate>(tableModel);
        table.getColumnModel().getColumn(3)
                .setCellRenderer(new UseStatusTableCellRender(false));
        query();

        // Only the label text changes; the field still filters on template.name.
        conditionPanel.getNameLabel().setText(
                I18NUtil.getLocTextWithColon("common.label.content"));

    }

}

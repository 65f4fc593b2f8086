/*
 * Lists the current account's templates, filtered by the condition panel, with toolbar actions
 * that work on currentData, the selected row. The inherited add button is relabelled as a view
 * button and opens the read-only detail dialog. edit opens the form dialog without detail lines.
 * delete asks for confirmation and passes the service result to doDeleteResult. getCondition
 * builds the HQL fragment that the table model adds to its query.
 */
package org.britenor.client.fm.accdoctemplate;

import java.awt.Window;
import java.util.Map;

import org.britenor.client.FMContext;
import org.britenor.client.common.swing.components.dialog.AbstractSimpleListDialog;
import org.britenor.client.common.swing.components.panel.FErrorPane;
import org.britenor.client.common.swing.components.panel.FOptionPanel;
import org.britenor.client.common.swing.components.table.FTable;
import org.britenor.client.common.swing.components.table.render.UseStatusTableCellRender;
import org.britenor.client.common.swing.utils.I18NUtil;
import org.britenor.client.common.swing.utils.IconStore;
import org.britenor.gl.domain.AccDocTemplate;

public class AccDocTemplateListDialog extends AbstractSimpleListDialog<AccDocTemplate> {
    private static final long serialVersionUID = -5287206001446599590L;

    public AccDocTemplateListDialog(Window owner) {
        super(owner);
        this.setTitle("凭证模板");
        this.setSize(800, 600);

        this.initUI(false);
    }

    @Override
    protected void initModelAndColumn() {
        // The inherited add button is reused for viewing; it starts disabled, and enableToolbar
        // switches it together with edit and delete.
        addButton.setText("查看");
        addButton.setIcon(IconStore.getDefaultIcon("view"));
        addButton.setEnabled(false);
        //define table header
        String[] columnNames = { "common.label.NO", "common.label.code",
                "common.label.name",
                "common.label.useStatus" };
        this.columnPreferredWidth = new int[] { 50, 80, 200, 60 };
        // getCondition reads conditionPanel, so the panel has to exist before this runs.
        tableModel = new AccDocTemplateTableModel(columnNames, this.getCondition());
        table = new FTable<AccDocTemplate>(tableModel);
        // Index 3 must match the position of the use-status header in columnNames.
        table.getColumnModel().getColumn(3)
                .setCellRenderer(new UseStatusTableCellRender(false));
        // Loads the first rows as soon as the table exists.
        query();

    }

    /*
     * (non-Javadoc)
     * @see org.britenor.client.common.swing.components.dialog.
     * AbstractSimpleListDialog#add()
     */
    @Override
    protected void add() {
        // A null currentData means no row is selected.
        if (currentData == null) {
            FOptionPanel.showConfirmDialogKey("请选择要查看的凭证模板！");
            return;
        }
        // The detail dialog is modal and shows itself in its constructor, so this call returns
        // only after it closes.
        new AccDocTemplateDetailDialog(this, currentData);
    }

    /*
     * (non-Javadoc)
     * @see
     * org.britenor.client.common.swing.components.dialog.AbstractSimpleListDialog
     * #edit()
     */
    @Override
    protected void edit() {
        if (currentData == null) {
            FOptionPanel.showConfirmDialogKey("请选择要修改的凭证模板！");
            return;
        }
        // The detail list is null because editing changes only header fields, and the modify path
        // of save does not read the list.
        new AccDocTemplateDialog(this, currentData, null);
    }

    @Override
    protected void delete() {
        try {
            // The prompt puts the template name between two localized texts: the delete question
            // before it and the cannot-undo notice after it.
            String confirmMsg = I18NUtil.getLocText("FOptionPanel.confirm.IsConfirmDelete")
                    + "“"
                    + currentData.getName()
                    + "”?\n"
                    + I18NUtil.getLocText("FOptionPanel.message.DeleteNoUndo");
            if (FOptionPanel.showConfirmDialogMessage(confirmMsg)) {
                Map<String, Object> result = FMContext.fmService.delAccDocTemplate(currentData);
                // doDeleteResult runs only after the user confirms.
                doDeleteResult(result);
            }
        } catch (Exception ex) {
            FErrorPane.showErrorDialog(this, "common.error.DeleteFailed",
                    ex);
        }
    }

    @Override
    protected String getCondition() {
        String name = conditionPanel.getNameTextField().getText();
        // escape quotes so the name stays inside the HQL string literal
        if (name != null) {
            // For example, O'Neil becomes O''Neil, which HQL reads back as a single quote inside
            // the literal.
            name = name.replace("'", "''");
        }
        // The % signs on both sides make this a substring match, e.g. "ab" gives " (template.name
        // like '%ab%')"; an empty name matches every name.
        String condition = " (template.name like '%" + name + "%')";
        // -1 means any status; status 1, for example, appends " and template.useStatus=1".
        if (conditionPanel.getUseStatus() != -1) {
            condition += " and template.useStatus=" + conditionPanel.getUseStatus();
        }
        return condition;
    }

    @Override
    protected void enableToolbar(boolean enabled) {
        // The three buttons are always enabled or disabled together.
        addButton.setEnabled(enabled);
        editButton.setEnabled(enabled);
        delButton.setEnabled(enabled);
    }

}

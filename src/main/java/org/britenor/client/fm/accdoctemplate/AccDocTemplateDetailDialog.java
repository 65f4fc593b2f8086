/*
 * Shows a modal, read-only view of one template. The template is reloaded by id from the service,
 * its document-type word is shown in a non-editable field at the top, and its detail lines are
 * listed in a table below. The constructor loads the data first. initUI then builds the panels and
 * calls setVisible(true) last, so the constructor blocks until the modal dialog is closed. The
 * table model is filled through initData only after it has been wrapped by the table.
 */
package org.britenor.client.fm.accdoctemplate;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.britenor.client.FMContext;
import org.britenor.client.common.swing.components.dialog.FDialog;
import org.britenor.client.common.swing.components.panel.FOptionPanel;
import org.britenor.client.common.swing.components.table.FTable;
import org.britenor.client.common.swing.components.textfield.FStringField;
import org.britenor.client.common.swing.utils.I18NUtil;
import org.britenor.client.common.swing.utils.IconStore;
import org.britenor.client.common.swing.utils.SwingUIUtil;
import org.britenor.gl.domain.AccDocTemplate;
import org.britenor.gl.domain.AccDocTemplateDetail;
import org.britenor.gl.domain.AccDocType;

public class AccDocTemplateDetailDialog extends FDialog {
    private static final long                  serialVersionUID = -5344403370598115305L;
    private FTable<AccDocTemplateDetail>       table;
    private AccDocTemplateDetailTableModel     tableModel;
    private AccDocTemplate                     template;

    public AccDocTemplateDetailDialog(Window owner, AccDocTemplate template) {
        super(owner);
        // The template is reloaded by id rather than using the passed object, so the dialog shows
        // the stored state; a null result means the template no longer exists.
        this.template = FMContext.fmService.findAccDocTemplateById(template
                .getId());
        if (this.template == null) {
            FOptionPanel.showMessageDialogMessage("该凭证模板已删除！");
            // Returning here skips initUI, so no panels are built and the dialog is never made
            // visible.
            return;
        }
        // The title uses the passed template: an id of 0 selects the localized add text, and any
        // other id shows the template's name.
        this.setTitle("凭证模板-"
                + (template.getId() == 0 ? I18NUtil
                        .getLocText("common.toolbar.add") : template.getName()));
        this.setSize(480, 320);
        initUI();
    }

    private void initUI() {
        this.setLayout(new BorderLayout());
        initCenterPanel();
        // Modality is set before the final setVisible(true), so that call blocks the caller until
        // the dialog closes; it has to stay the last step.
        this.setModal(true);
        this.setIconImage(IconStore.IMG_LOGO);
        this.setResizable(false);
        SwingUIUtil.centerWindow(this);
        this.setResizable(false);
        this.setVisible(true);
    }

    private void initCenterPanel() {
        //头部面板
        JPanel headPanel = new JPanel(new FlowLayout(FlowLayout.LEADING));
        this.add(headPanel, BorderLayout.NORTH);
        headPanel.add(new JLabel("凭证类别："));
        FStringField docTypeTextField = new FStringField(100);
        docTypeTextField.setEditable(false);
        docTypeTextField.setPreferredSize(new Dimension(50, 20));
        headPanel.add(docTypeTextField);

        // A docTypeId of 0 means no type is set, and the field is left empty.
        if (template.getDocTypeId() != 0) {
            AccDocType docType = FMContext.fmService
                    .findAccDocTypeById(template.getDocTypeId());
            docTypeTextField.setText(docType.getWord());
        }
        // The first header is a localization key and the other two are literal text; all three are
        // passed to the model as given.
        String[] columnNames = new String[] { "common.label.NO", "摘要", "科目" };
        int[] columnPreferredWidth = new int[] { 50, 240, 160 };
        // The condition is null because this model's initData builds its query from the template
        // id alone.
        this.tableModel = new AccDocTemplateDetailTableModel(columnNames, null,
                template.getId());
        table = new FTable<AccDocTemplateDetail>(this.tableModel);
        table.setRowHeight(24);
        table.setSortable(false);
        // The loop runs over the width array, so the widths must stay in the same order and count
        // (three) as the columns.
        for (int i = 0; i < columnPreferredWidth.length; i++) {
            table.getColumnModel().getColumn(i)
                    .setPreferredWidth(columnPreferredWidth[i]);
        }
        this.add(new JScrollPane(table));

        // initData loads the rows and fires a data-changed event, so the table created above shows
        // them.
        tableModel.initData();
    }

}

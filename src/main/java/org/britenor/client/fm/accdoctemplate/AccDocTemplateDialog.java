/*
 * Form dialog for creating or editing a template's code, name, description and use status. The
 * superclass holds the template as formData, and this dialog also keeps the detail lines to store
 * with a new template. initCenterPanel builds the labels and fields, and initData fills them from
 * formData, where an id of 0 means an unsaved template. save copies the field values into a fresh
 * AccDocTemplate. It calls saveAccDocTemplate with the detail lines for a new template, or
 * modifyAccDocTemplate for an existing one. refreshListDialog re-runs the owning list dialog's
 * query.
 */
package org.britenor.client.fm.accdoctemplate;

import java.awt.Window;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.britenor.client.FMContext;
import org.britenor.client.common.swing.components.dialog.AbstractSimpleFormDialog;
import org.britenor.client.common.swing.components.panel.FErrorPane;
import org.britenor.client.common.swing.components.panel.FOptionPanel;
import org.britenor.client.common.swing.components.radiobutton.UseStatusRadioButton;
import org.britenor.client.common.swing.components.textfield.FCodeField;
import org.britenor.client.common.swing.components.textfield.FStringField;
import org.britenor.client.common.swing.components.textfield.FStringTextArea;
import org.britenor.client.common.swing.layout.LabelValueLayout;
import org.britenor.client.common.swing.utils.I18NUtil;
import org.britenor.client.common.swing.utils.LabelUtil;
import org.britenor.gl.domain.AccDocTemplate;
import org.britenor.gl.domain.AccDocTemplateDetail;

public class AccDocTemplateDialog
        extends
        AbstractSimpleFormDialog<AccDocTemplate> {
    private static final long serialVersionUID = 1609880867475000798L;
    private UseStatusRadioButton useStatusButton;
    private JLabel               codeLabel;
    private JLabel               nameLabel;
    private JLabel               descriptionLabel;
    private JLabel               useStatusLabel;
    private FCodeField           codeTextField;
    private FStringField         nameTextField;
    private JTextArea            descriptionTextArea;
    /**
     * These detail lines are sent only on the new-template path of save; the list dialog's edit
     * passes null here.
     */
    List<AccDocTemplateDetail>   detailList;
    
    public AccDocTemplateDialog(Window owner, final AccDocTemplate template, List<AccDocTemplateDetail> detailList) {
        super(owner,template);
        this.detailList = detailList;
        // An id of 0 selects the localized add text; any other id shows the template name.
        this.setTitle("凭证模板-"
                + (template.getId() == 0 ? I18NUtil
                        .getLocText("common.toolbar.add") : template.getName()));
        this.setSize(400, 240);
        this.initUI(false);
    }
    
    @Override
    protected void initCenterPanel() {
        centerPanel = new JPanel(new LabelValueLayout(10, 8, false));

        codeLabel = LabelUtil.createJLabelWithColonAndStar("common.label.code");
        codeTextField = new FCodeField(20);
        nameLabel = LabelUtil.createJLabelWithColonAndStar("common.label.name");
        nameTextField = new FStringField(40);
        descriptionLabel = LabelUtil
                .createJLabelWithColon("common.label.description");
        descriptionTextArea = new FStringTextArea(100);
        JScrollPane descTextPanel = new JScrollPane(
                descriptionTextArea);
        useStatusLabel = LabelUtil
                .createJLabelWithColonAndStar("common.label.useStatus");
        useStatusButton = new UseStatusRadioButton();

        codeLabel.setPreferredSize(DEFAULT_LABEL_DIMENSION);
        codeTextField.setPreferredSize(DEFAULT_TEXTFIELD_DIMENSION);
        nameLabel.setPreferredSize(DEFAULT_LABEL_DIMENSION);
        nameTextField.setPreferredSize(DEFAULT_TEXTFIELD_DIMENSION);
        descriptionLabel.setPreferredSize(DEFAULT_LABEL_DIMENSION);
        descTextPanel.setPreferredSize(DEFAULT_TEXTAREA_DIMENSION);
        useStatusLabel.setPreferredSize(DEFAULT_LABEL_DIMENSION);
        useStatusButton.setPreferredSize(DEFAULT_TEXTFIELD_DIMENSION);

        // Components are added as label, value pairs in display order: code, name, description,
        // use status.
        centerPanel.add(codeLabel);
        centerPanel.add(codeTextField);
        centerPanel.add(nameLabel);
        centerPanel.add(nameTextField);
        centerPanel.add(descriptionLabel);
        centerPanel.add(descTextPanel);
        centerPanel.add(useStatusLabel);
        centerPanel.add(useStatusButton);
        // The right inset (20) is wider than the other three (10).
        centerPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 20));
    }

    @Override
    protected void initData() {
        // An unsaved template gets empty fields and a use status of 0 that stays hidden, so the
        // new-template save sends that 0.
        if (formData.getId() == 0) {
            codeTextField.setText("");
            nameTextField.setText("");
            descriptionTextArea.setText("");
            useStatusButton.setUseStatus((short)0);
            useStatusLabel.setVisible(false);
            useStatusButton.setVisible(false);
        } else {
            // For an existing template the fields are filled from formData, and the use status is
            // shown so it can be changed.
            codeTextField.setText(formData.getCode());
            nameTextField.setText(formData.getName());
            descriptionTextArea.setText(formData.getDescription());
            useStatusButton.setVisible(true);
            useStatusLabel.setVisible(true);
            useStatusButton.setUseStatus(formData.getUseStatus());
        }
    }

    @Override
    protected void save() {
        try {
            // A new object is filled instead of changing formData, so the form's data stays as
            // loaded if the save fails.
            AccDocTemplate saveData = new AccDocTemplate();
            if (formData.getId() == 0) {
                // The document type cannot be edited here; it is copied over from formData on both
                // paths.
                saveData.setDocTypeId(formData.getDocTypeId());
                saveData.setCode(codeTextField.getText());
                saveData.setName(nameTextField.getText());
                saveData.setDescription(descriptionTextArea.getText());
                saveData.setUseStatus(useStatusButton.getUseStatus());
                // The result map is read by key: "result" equal to "success" means the save
                // worked; otherwise "message" holds text and "detail" may hold an exception.
                Map<String, Object> result = FMContext.fmService.saveAccDocTemplate(saveData, detailList);
                if ("success".equals(result.get("result"))) {
                    FOptionPanel.showMessageDialogKey("FOptionPanel.message.SaveSuccess");
                    // On success the dialog closes through cancel() after the success message.
                    cancel();
                } else {
                    String message = (String) result.get("message");
                    Exception ex = (Exception) result.get("detail");
                    // If an exception came back, it is shown in the error pane; otherwise the
                    // message is shown through the key-based message dialog.
                    if (result.get("detail") != null) {
                        FErrorPane.showErrorDialog(this, message, ex);
                    } else {
                        FOptionPanel.showMessageDialogKey(message);
                    }
                }
            } else {
                // The id is kept so the service updates the existing record; no detail lines are
                // sent on this path.
                saveData.setId(formData.getId());
                saveData.setDocTypeId(formData.getDocTypeId());
                saveData.setCode(codeTextField.getText());
                saveData.setName(nameTextField.getText());
                saveData.setDescription(descriptionTextArea.getText());
                saveData.setUseStatus(useStatusButton.getUseStatus());
                Map<String, Object> result = FMContext.fmService
                        .modifyAccDocTemplate(saveData);
                // Result handling goes to the inherited doSaveResult, with false for the not-new
                // case.
                doSaveResult(result, false);
            }
        } catch (Exception e) {
            // Any exception thrown while building the data, calling the service or handling the
            // result is shown with the save-failed key.
            FErrorPane.showErrorDialog(this, "common.error.SaveFailed", e);
        }
    }

    @Override
    protected void refreshListDialog(final AccDocTemplate saveData,
            final AccDocTemplate parentData, boolean isNew) {
        // The owner must be an AccDocTemplateListDialog or this cast throws ClassCastException;
        // query() reloads its list.
        AccDocTemplateListDialog listDialog = (AccDocTemplateListDialog) this.getOwner();
        listDialog.query();
    }
    
}

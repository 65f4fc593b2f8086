/*
 * Shows a form that creates or edits one Project, with fields for code, name, description and use
 * status. The overridden initCenterPanel builds the form and initData fills it from formData; both
 * are hooks of the base form dialog, which the constructor starts with initUI(false). A null
 * formData means a new project. On save, the field values go onto a new Project that fmService
 * persists. refreshListDialog then makes the owning ProjectListDialog run its query again.
 */
package org.britenor.client.fm.project;

import java.awt.Window;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.apache.commons.beanutils.BeanUtils;
import org.britenor.client.FMContext;
import org.britenor.client.common.swing.components.dialog.AbstractSimpleFormDialog;
import org.britenor.client.common.swing.components.panel.FErrorPane;
import org.britenor.client.common.swing.components.radiobutton.UseStatusRadioButton;
import org.britenor.client.common.swing.components.textfield.FStringField;
import org.britenor.client.common.swing.components.textfield.FStringTextArea;
import org.britenor.client.common.swing.layout.LabelValueLayout;
import org.britenor.client.common.swing.utils.I18NUtil;
import org.britenor.client.common.swing.utils.LabelUtil;
import org.britenor.fm.domain.Project;

public class ProjectDetailDialog extends AbstractSimpleFormDialog<Project>
{

    private static final long serialVersionUID = 6670853390012350396L;

    private UseStatusRadioButton useStatusButton;
    private JLabel codeLabel;
    private JLabel nameLabel;
    private JLabel descLabel;
    private JLabel useStatusLabel;
    private JTextField codeTextField;
    private JTextField nameTextField;
    private JTextArea descTextArea;

    public ProjectDetailDialog(Window owner, Project formData)
    {
        super(owner, formData);
        // The title is the localized dialog title, a hyphen, and then either the localized add
        // label for a new project or the edited project's name.
        setTitle(I18NUtil.getLocText("ProjectDetailDialog.title") + "-"
                + (formData == null ? I18NUtil.getLocText("common.toolbar.add") : formData.getName()));
        setSize(400, 240);
        initUI(false);
    }

    @Override
    protected void initCenterPanel()
    {
        // Components go in as label/value pairs in display order: code, name, description, use
        // status.
        centerPanel = new JPanel(new LabelValueLayout(10, 8, false));

        codeLabel = LabelUtil.createJLabelWithColonAndStar("common.label.code");
        codeTextField = new FStringField(20);

        nameLabel = LabelUtil.createJLabelWithColonAndStar("common.label.name");
        nameTextField = new FStringField(25);

        descLabel = LabelUtil.createJLabelWithColon("common.label.description");
        descTextArea = new FStringTextArea(100);
        // The text area sits in a scroll pane, and the preferred size is set on the pane so a long
        // description scrolls instead of stretching the form.
        JScrollPane descTextPanel = new JScrollPane(descTextArea);

        useStatusLabel = LabelUtil.createJLabelWithColonAndStar("common.label.useStatus");
        useStatusButton = new UseStatusRadioButton();

        codeLabel.setPreferredSize(DEFAULT_LABEL_DIMENSION);
        codeTextField.setPreferredSize(DEFAULT_TEXTFIELD_DIMENSION);
        nameLabel.setPreferredSize(DEFAULT_LABEL_DIMENSION);
        nameTextField.setPreferredSize(DEFAULT_TEXTFIELD_DIMENSION);
        descLabel.setPreferredSize(DEFAULT_LABEL_DIMENSION);
        descTextPanel.setPreferredSize(DEFAULT_TEXTAREA_DIMENSION);
        useStatusLabel.setPreferredSize(DEFAULT_LABEL_DIMENSION);
        useStatusButton.setPreferredSize(DEFAULT_TEXTFIELD_DIMENSION);

        centerPanel.add(codeLabel);
        centerPanel.add(codeTextField);
        centerPanel.add(nameLabel);
        centerPanel.add(nameTextField);
        centerPanel.add(descLabel);
        centerPanel.add(descTextPanel);
        centerPanel.add(useStatusLabel);
        centerPanel.add(useStatusButton);

        centerPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 20));
    }

    @Override
    protected void initData()
    {
        if (formData == null)
        {
            // new project: clear the fields and hide the use status
            codeTextField.setText("");
            nameTextField.setText("");
            descTextArea.setText("");
            // The status is still set to 0 while it is hidden, so save sends 0 for every new
            // project.
            useStatusButton.setUseStatus((short) 0);
            useStatusLabel.setVisible(false);
            useStatusButton.setVisible(false);
        }
        else
        {
            // When editing, the stored values are loaded and the status control is shown so it can
            // be changed.
            codeTextField.setText(formData.getCode());
            nameTextField.setText(formData.getName());
            descTextArea.setText(formData.getDescription());
            useStatusButton.setVisible(true);
            useStatusLabel.setVisible(true);
            useStatusButton.setUseStatus(formData.getUseStatus());
        }
    }

    @Override
    protected void save()
    {
        try
        {
            // A fresh Project receives the edited values, so formData itself is left unchanged if
            // the save fails.
            Project saveData = new Project();
            if (formData != null)
            {
                // For an edit, the readable bean properties of formData are copied across first,
                // including any this form does not show. The service then gets a full record and
                // not only the four edited fields.
                BeanUtils.copyProperties(saveData, formData);
            }
            saveData.setCode(codeTextField.getText());
            saveData.setName(nameTextField.getText());
            saveData.setDescription(descTextArea.getText());
            saveData.setUseStatus(useStatusButton.getUseStatus());
            // The service returns a result map that doSaveResult interprets.
            Map<String, Object> result = FMContext.fmService.saveProject(saveData);
            doSaveResult(result, false);
        }
        catch (Exception e)
        {
            // Any failure here, from the bean copy or from the service call, ends in an error
            // dialog instead of propagating.
            FErrorPane.showErrorDialog(this, "common.error.SaveFailed", e);
        }
    }

    @Override
    protected void refreshListDialog(Project saveData, Project parentData, boolean isNew)
    {
        // The owner must be a ProjectListDialog or this cast throws. Re-running its query reloads
        // the table with the saved row.
        ProjectListDialog listDialog = (ProjectListDialog) this.getOwner();
        listDialog.query();
    }
}

/*
 * A form dialog that creates a department when given null, or edits the given one. initCenterPanel
 * builds label/value rows; the depreciation subject row appears only when the account config has a
 * non-zero fixed-asset start period. initData fills or clears the fields. save copies the existing
 * department, overwrites it from the fields and resolves the typed depreciation subject by query.
 * It may ask whether to push that subject to sub-departments, then calls saveDepartment and
 * doSaveResult. refreshListDialog then updates the owning DepartmentListDialog tree.
 */
package org.britenor.client.fm.department;

import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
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
import org.britenor.client.common.swing.components.panel.FOptionPanel;
import org.britenor.client.common.swing.components.radiobutton.UseStatusRadioButton;
import org.britenor.client.common.swing.components.textfield.FSelectField;
import org.britenor.client.common.swing.components.textfield.FStringField;
import org.britenor.client.common.swing.components.textfield.FStringTextArea;
import org.britenor.client.common.swing.components.textfield.FSubjectSelectField;
import org.britenor.client.common.swing.layout.LabelValueLayout;
import org.britenor.client.common.swing.utils.I18NUtil;
import org.britenor.client.common.swing.utils.LabelUtil;
import org.britenor.common.utils.ValidateUtil;
import org.britenor.fm.domain.Department;
import org.britenor.fm.domain.Subject;

public class DepartmentDetailDialog extends AbstractSimpleFormDialog<Department> {

    private static final long                          serialVersionUID = -5879885921359970415L;
    private JLabel                                     codeLabel;
    private JLabel                                     nameLabel;
    private JLabel                                     parentLabel;
    private JLabel                                     telephoneLabel;
    private JLabel                                     addressLabel;
    private JLabel                                     descLabel;
    private JLabel                                     useStatusLabel;
    /**
     * depreSubjectLabel and depreSubjectSelectField are created only when the fixed-asset start
     * period is set, and stay null otherwise, which save checks for.
     */
    private JLabel depreSubjectLabel;

    private JTextField                                 codeTextField;
    private JTextField telephoneTextField;
    private JTextField                                 nameTextField;
    private FSelectField<Department>       parentSelectField;

    private JTextArea                                  addressTextArea;
    private JTextArea                                  descTextArea;

    private UseStatusRadioButton                       useStatusRadioButton;
    private FSubjectSelectField depreSubjectSelectField;

    /**
     * Every label and single-line field shares these sizes so the rows align.
     */
    public static final Dimension                      DEFAULT_LABEL_DIMENSION     = new Dimension(65, 24);
    public static final Dimension                      DEFAULT_TEXTFIELD_DIMENSION = new Dimension(160, 24);

    /**
     * A null department means add mode, and the title shows the add label instead of a name.
     */
    public DepartmentDetailDialog(Window owner, Department category) {
        super(owner, category);
        setTitle(I18NUtil.getLocText("DepartmentDetailDialog.title") + "-"
                + (category == null ? I18NUtil.getLocText("common.toolbar.add") : category.getName()));
        setSize(400, 400);
        initUI(false);
    }

    @Override
    protected void initCenterPanel() {
        // Components are added below in label, value order, one pair per row.
        centerPanel = new JPanel(new LabelValueLayout(10, 8, false));

        // code
        codeLabel = LabelUtil.createJLabelWithColonAndStar("common.label.code");
        codeTextField = new FStringField(20);

        // name
        nameLabel = LabelUtil.createJLabelWithColonAndStar("common.label.name");
        nameTextField = new FStringField(25);

        // parent
        parentLabel = LabelUtil.createJLabelWithColonAndStar("common.label.parent");
        // The chosen node is read right after the parent-selection dialog is constructed; if no
        // node was chosen, the field is left unchanged.
        parentSelectField = new FSelectField<Department>(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                DepartmentSelectParentDialog selectDialog = new DepartmentSelectParentDialog(
                        DepartmentDetailDialog.this, I18NUtil.getLocText("DepartmentDetailDialog.title"), false, true, false);
                if (selectDialog.getSelectNode() != null) {
                    // Choosing the root stores null data with the root's text, which save later
                    // turns into parent id 0.
                    if (selectDialog.getSelectNode().isRoot()) {
                        parentSelectField.setData(null);
                        parentSelectField.setText(selectDialog.getSelectNode().toString());
                    }
                    else {
                        Department selectedDepartment = (Department) selectDialog.getSelectNode().getUserObject();
                        parentSelectField.setData(selectedDepartment);
                        parentSelectField.setText(selectedDepartment.getName());
                    }
                }
            }

        });

        // telephone
        telephoneLabel = LabelUtil.createJLabelWithColon("common.label.telephone");
        telephoneTextField = new FStringField(50);
        
        // address
        addressLabel = LabelUtil.createJLabelWithColon("common.label.address");
        addressTextArea = new FStringTextArea(100);
        JScrollPane addressTextPanel = new JScrollPane(addressTextArea);
        
        descLabel = LabelUtil.createJLabelWithColon("common.label.description");
        descTextArea = new FStringTextArea(100);
        JScrollPane descTextPanel = new JScrollPane(descTextArea);

        // use status
        useStatusLabel = LabelUtil.createJLabelWithColonAndStar("common.label.useStatus");
        useStatusRadioButton = new UseStatusRadioButton();

        codeLabel.setPreferredSize(DEFAULT_LABEL_DIMENSION);
        codeTextField.setPreferredSize(DEFAULT_TEXTFIELD_DIMENSION);
        nameLabel.setPreferredSize(DEFAULT_LABEL_DIMENSION);
        nameTextField.setPreferredSize(DEFAULT_TEXTFIELD_DIMENSION);
        parentLabel.setPreferredSize(DEFAULT_LABEL_DIMENSION);
        parentSelectField.setPreferredSize(DEFAULT_TEXTFIELD_DIMENSION);
        telephoneLabel.setPreferredSize(DEFAULT_LABEL_DIMENSION);
        telephoneTextField.setPreferredSize(DEFAULT_TEXTFIELD_DIMENSION);
        addressLabel.setPreferredSize(DEFAULT_LABEL_DIMENSION);
        addressTextPanel.setPreferredSize(DEFAULT_TEXTAREA_DIMENSION);
        descLabel.setPreferredSize(DEFAULT_LABEL_DIMENSION);
        descTextPanel.setPreferredSize(DEFAULT_TEXTAREA_DIMENSION);
        useStatusLabel.setPreferredSize(DEFAULT_LABEL_DIMENSION);
        useStatusRadioButton.setPreferredSize(DEFAULT_TEXTFIELD_DIMENSION);

        centerPanel.add(codeLabel);
        centerPanel.add(codeTextField);
        centerPanel.add(nameLabel);
        centerPanel.add(nameTextField);
        centerPanel.add(parentLabel);
        centerPanel.add(parentSelectField);
        centerPanel.add(telephoneLabel);
        centerPanel.add(telephoneTextField);
        centerPanel.add(addressLabel);
        centerPanel.add(addressTextPanel);
        centerPanel.add(descLabel);
        centerPanel.add(descTextPanel);
        // When the fixed-asset start period is 0 this row is skipped and the fields stay null.
        if(FMContext.getAccountConfig().getFaBegPeriodId() != 0L){
            depreSubjectLabel = new JLabel("折旧科目：");
            depreSubjectSelectField = new FSubjectSelectField(getOwner(), false, false);
            depreSubjectLabel.setPreferredSize(DEFAULT_LABEL_DIMENSION);
            depreSubjectSelectField.setPreferredSize(DEFAULT_TEXTFIELD_DIMENSION);
            centerPanel.add(depreSubjectLabel);
            centerPanel.add(depreSubjectSelectField);
        }
        centerPanel.add(useStatusLabel);
        centerPanel.add(useStatusRadioButton);
        centerPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 20));

    }

    protected void initData() {
        // In add mode the use-status controls are hidden and preset to 0, so new departments are
        // saved as in use.
        if (formData == null) {
            codeTextField.setText("");
            nameTextField.setText("");
            parentSelectField.setText("");
            telephoneTextField.setText("");
            addressTextArea.setText("");
            descTextArea.setText("");
            useStatusLabel.setVisible(false);
            useStatusRadioButton.setVisible(false);
            useStatusRadioButton.setUseStatus((short) 0);
        }
        else {
            // The parent cannot be changed while editing.
            parentSelectField.setEnabled(false);
            codeTextField.setText(formData.getCode());
            nameTextField.setText(formData.getName());
            // Parent id 0 marks a top-level department; the field shows the same text used as the
            // root name when choosing a parent.
            if (formData.getParentId() == 0) {
                parentSelectField.setData(null);
                parentSelectField.setText(I18NUtil.getLocText("DepartmentDetailDialog.title"));
            }
            else {
                Department parentDepartment = FMContext.fmService.findDepartmentById(formData
                        .getParentId());
                parentSelectField.setText(parentDepartment.getName());
                parentSelectField.setData(parentDepartment);
            }
            telephoneTextField.setText(formData.getTelephone());
            addressTextArea.setText(formData.getAddress());
            descTextArea.setText(formData.getDescription());
            useStatusRadioButton.setVisible(true);
            useStatusLabel.setVisible(true);
            useStatusRadioButton.setUseStatus(formData.getUseStatus());
            // The subject is looked up only when the row exists and an id is stored; 0 means none.
            if(FMContext.getAccountConfig().getFaBegPeriodId() != 0L && formData.getDepreSubjectId() != 0){
                depreSubjectSelectField.setSubject(FMContext.fmService.findSubjectById(formData.getDepreSubjectId()));
            }
        }
    }

    @SuppressWarnings("unchecked")
	@Override
    protected void save() {
        try {
            boolean isNew = false;
            // Edits go into a fresh copy made with BeanUtils.copyProperties(destination, source),
            // so formData is not changed if saving stops early.
            Department saveData = new Department();
            if (formData == null) {
                isNew = true;
            }
            else {
                BeanUtils.copyProperties(saveData, formData);
            }
            
            saveData.setAccountId(FMContext.account.getId());
            saveData.setCode(codeTextField.getText());
            saveData.setName(nameTextField.getText());
            // Saving stops when the parent text is empty; choosing the root still counts, because
            // it sets the text.
            if (ValidateUtil.isNull(parentSelectField.getText())) {
                FOptionPanel.showMessageDialogKey("common.error.ParentNotAllowNull");
                return;
            }
            // Null data, from the root or a top-level department, becomes parent id 0.
            saveData.setParentId(parentSelectField.getData() == null ? 0 : parentSelectField.getData().getId());
            saveData.setTelephone(telephoneTextField.getText());
            saveData.setAddress(addressTextArea.getText());
            saveData.setDescription(descTextArea.getText());
            saveData.setUseStatus(useStatusRadioButton.getUseStatus());
            // The typed text is resolved to exactly one subject; with no depreciation row or empty
            // text, the else branch clears the subject to 0.
            if(depreSubjectSelectField !=null && depreSubjectSelectField.getText().length() > 0){
            	// quotes are doubled so the text stays inside the HQL literals
            	String subjectText = depreSubjectSelectField.getText().replace("'", "''");
            	StringBuilder hql = new StringBuilder("from org.britenor.fm.domain.Subject as subject ");
            	hql.append(" where subject.accountId=").append(FMContext.account.getId());
                // The text is matched against code, full name, help code, or code and full name
                // joined by two spaces. For example, typing 1601 matches any subject whose code
                // contains 1601.
                hql.append(" and (subject.code like '%").append(subjectText).append("%'");
                hql.append(" or subject.fullName like '%").append(subjectText).append("%'");
                hql.append(" or subject.helpCode like '%").append(subjectText).append("%'");
                hql.append("or (CONCAT(subject.code,'  ',subject.fullName) like '%").append(subjectText).append("%')) order by code");
            	// Only whether the result has zero, exactly one, or more rows matters below.
            	List<Subject> subjectList = FMContext.fmService.querySubjectByHQLLimit(hql.toString(), 2, 0);
			// No match and an ambiguous match both stop the save with the same message.
			if (subjectList.size() == 0) {
				FOptionPanel.showMessageDialogMessage("科目不存在");
				return;
            	} else if (subjectList.size() != 1) {
				FOptionPanel.showMessageDialogMessage("科目不存在");
				return;
			}else{
				Subject querySubject = subjectList.get(0);
				// The field is updated to the matched subject before the status checks, so it
				// shows the match even when saving stops.
				depreSubjectSelectField.setSubject(querySubject);
    			// A stopped subject (useStatus 1) stops the save with a message, and a non-final
    			// subject stops it without one.
    			if (querySubject.getUseStatus() == 1) {
    				FOptionPanel.showMessageDialogMessage("科目已停用");
    				return;
    			}else if(!querySubject.getIsFinal()){
    				return;
    			}else{
				    saveData.setDepreSubjectId(depreSubjectSelectField.getSubject().getId());
				}
            	}
            }else {
            	saveData.setDepreSubjectId(0);
            }
            // Because of short-circuit evaluation, the confirmation is shown only for a non-final
            // department that has a depreciation subject; declining still saves, just without
            // propagation.
            boolean isSetSub = false;
            // 有了折旧科目，提示是否将所有下级部门都更新为新的折旧科目
            if (!saveData.getIsFinal() && saveData.getDepreSubjectId() != 0
					&& FOptionPanel
							.showConfirmDialogMessage("是否将“" + saveData.getName()
									+ "”的所有下级部门的折旧科目都替换为“"
									+ depreSubjectSelectField.getSubject() + "”")) {
            	isSetSub = true;
			}
            
            // The service result and the add/edit flag are handed to doSaveResult.
            Map<String, Object> result = FMContext.fmService.saveDepartment(saveData, isSetSub);
            doSaveResult(result, isNew);
        }
        catch (Exception e) {
            // Any failure, including the property copy, is shown as a save error and the dialog
            // stays open.
            FErrorPane.showErrorDialog(this, "common.error.SaveFailed", e);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.britenor.client.common.swing.components.dialog.AbstractSimpleFormDialog#refreshListDialog(java.lang.Object,
     *      java.lang.Object, boolean)
     */
    @Override
    protected void refreshListDialog(Department saveData, Department parentData, boolean isNew) {
        // The owner must be a DepartmentListDialog, otherwise this cast throws.
        DepartmentListDialog listDialog = (DepartmentListDialog) getOwner();
        if (isNew) {
            // A new node goes under its parent id, and the parent node is refreshed too because it
            // now has a child.
            listDialog.addNode(saveData, saveData.getParentId());
            if (parentData != null) {
                listDialog.updateNode(parentData, parentData.getId());
            }
        }
        else {
            // An in-use department is updated and the tree reloaded. A stopped one stays visible
            // only while "view stopped" is checked and is removed otherwise.
            if (saveData.getUseStatus() == 0) {
                listDialog.updateNode(saveData, saveData.getId());
                listDialog.reload();
            }
            else {
                if (listDialog.getConditionPanel().getViewStopCheckBox().isSelected()) {
                    listDialog.updateNode(saveData, saveData.getId());
                }
                else {
                    listDialog.removeNode(saveData.getId());
                }
            }
        }
        // cancel() is called only after the list tree has been updated.
        cancel();
    }

}

/*
 * Swing form dialog that creates or edits a project item category in a project's category tree. A
 * null formData means a new category: the fields start blank, the use status is hidden and set to
 * 0, and the parent can be picked through a select dialog. An existing category shows its stored
 * values with the parent field locked. save builds a fresh bean from the fields and sends it to
 * the fm service. refreshListDialog then adds, updates or removes the node in the owning list
 * panel and closes the dialog. A parent id of 0 stands for the tree root.
 */
package org.britenor.client.fm.project.category;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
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
import org.britenor.client.common.swing.layout.LabelValueLayout;
import org.britenor.client.common.swing.utils.I18NUtil;
import org.britenor.client.common.swing.utils.LabelUtil;
import org.britenor.common.utils.ValidateUtil;
import org.britenor.fm.domain.ProjectItemCategory;

public class ProjectItemCategoryDetailDialog extends
		AbstractSimpleFormDialog<ProjectItemCategory> {


	private static final long serialVersionUID = 3971241639086666649L;
	private JLabel codeLabel;
	private JLabel nameLabel;
	private JLabel parentLabel;
	private JLabel descLabel;

	private JLabel useStatusLabel;
	
	private JTextField codeTextField;
	private JTextField nameTextField;
	private FSelectField<ProjectItemCategory> parentSelectField;
	private JTextArea descTextArea;
	private UseStatusRadioButton useStatusRadioButton;
	
	/**
	 * Owning list panel: save takes the project from it, and refreshListDialog changes its tree.
	 */
	ProjectItemCategoryListPanel listPanel;
	
	public ProjectItemCategoryDetailDialog(Window owner,
			ProjectItemCategory formData,
			ProjectItemCategoryListPanel listPanel) {
		super(owner, formData);
		this.listPanel = listPanel;
		// The title ends with the localized "add" label for a new category, or the category's name
		// when editing.
		setTitle(I18NUtil.getLocText("ProjectItemCategoryDetailDialog.title")
				+ "-"
				+ (formData == null ? I18NUtil.getLocText("common.toolbar.add")
						: formData.getName()));
		setSize(400, 270);
		initUI(false);
	}

	@Override
	protected void initCenterPanel() {
		centerPanel = new JPanel(new LabelValueLayout(10, 8, false));
		// 编号
		codeLabel = LabelUtil.createJLabelWithColonAndStar("common.label.code");
		codeTextField = new FStringField(20);
		// 名称
		nameLabel = LabelUtil.createJLabelWithColonAndStar("common.label.name");
		nameTextField = new FStringField(25);
		// 上级
		parentLabel = LabelUtil.createJLabelWithColonAndStar("common.label.parent");
		parentSelectField = new FSelectField<ProjectItemCategory>(
				new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						ProjectItemCategorySelectDialog selectDialog = new ProjectItemCategorySelectDialog(ProjectItemCategoryDetailDialog.this,
								I18NUtil.getLocText("ProjectItemCategoryDetailDialog.title"),false,true,false);
						if (selectDialog.getSelectNode() != null) {
							// When the root is picked, the data is cleared so that save stores
							// parent id 0. The text is still filled, so save's empty-parent check
							// passes.
							if (selectDialog.getSelectNode().isRoot()) {
								parentSelectField.setData(null);
								parentSelectField.setText(selectDialog.getSelectNode().toString());
							} else {
								ProjectItemCategory selectedProjectItemCategory = (ProjectItemCategory) selectDialog
										.getSelectNode().getUserObject();
								parentSelectField
										.setData(selectedProjectItemCategory);
								parentSelectField
										.setText(selectedProjectItemCategory
												.getName());
							}
						}
					}
				});
		// 描述
		descLabel = LabelUtil
				.createJLabelWithColon("common.label.description");
		descTextArea = new FStringTextArea(100);
		JScrollPane descTextPanel = new JScrollPane(descTextArea);
		// 启用状态
		useStatusLabel = LabelUtil
				.createJLabelWithColonAndStar("common.label.useStatus");
		useStatusRadioButton = new UseStatusRadioButton();
		// 设置间距
		codeLabel.setPreferredSize(AbstractSimpleFormDialog.DEFAULT_LABEL_DIMENSION);
		codeTextField.setPreferredSize(DEFAULT_TEXTFIELD_DIMENSION);
		nameLabel.setPreferredSize(DEFAULT_LABEL_DIMENSION);
		nameTextField.setPreferredSize(DEFAULT_TEXTFIELD_DIMENSION);
		parentLabel.setPreferredSize(DEFAULT_LABEL_DIMENSION);
		parentSelectField.setPreferredSize(DEFAULT_TEXTFIELD_DIMENSION);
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
		centerPanel.add(descLabel);
		centerPanel.add(descTextPanel);
		centerPanel.add(useStatusLabel);
		centerPanel.add(useStatusRadioButton);
		centerPanel
				.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 20));
	}

	@Override
	protected void initData() {
		// New category: every text starts empty, and the status row is hidden with status 0
		// preset, which save then sends as is.
		if (formData == null) {
			codeTextField.setText("");
			nameTextField.setText("");
			parentSelectField.setText("");
			descTextArea.setText("");
			// 启用状态
			useStatusLabel.setVisible(false);
			useStatusRadioButton.setVisible(false);
			useStatusRadioButton.setUseStatus((short) 0);
		} else {
            // An existing category's parent cannot be changed from this dialog.
            parentSelectField.setEnabled(false);
			codeTextField.setText(formData.getCode());
			nameTextField.setText(formData.getName());
			// Parent id 0 is the root: the data stays null and the text shows the dialog title
			// label, so the field is not empty on save.
			if(formData.getParentId() == 0L){
				parentSelectField.setData(null);
				parentSelectField.setText(I18NUtil.getLocText("ProjectItemCategoryDetailDialog.title"));
			} else {
				// Otherwise the parent is loaded from the service to show its name and keep it as
				// the field's data.
				ProjectItemCategory parentProjectItemCategory = FMContext.fmService.findProjectItemCategoryById(formData.getParentId());
				parentSelectField.setText(parentProjectItemCategory.getName());
				parentSelectField.setData(parentProjectItemCategory);
			}
			descTextArea.setText(formData.getDescription());
			// 启用状态
			useStatusRadioButton.setVisible(true);
			useStatusLabel.setVisible(true);
			useStatusRadioButton.setUseStatus(formData.getUseStatus());
			// The status buttons are disabled unless the category reports getIsFinal() as true.
			if(!formData.getIsFinal()){
			    //使用方未结束时,不可修改
		        useStatusRadioButton.setUseStatusEnabled(false);
		    }
		}
	}

	@Override
	protected void save() {
		try {
			boolean isNew = false;
			// Edits go into a new bean. When editing, all of formData's properties are copied in
			// first, so fields the dialog does not touch keep their values and formData itself is
			// not changed by the setters below.
			ProjectItemCategory saveData = new ProjectItemCategory();
			if (formData == null) {
				isNew = true;
			} else {
				BeanUtils.copyProperties(saveData, formData);
			}
			// 保存
			saveData.setProject(listPanel.getProject());
			saveData.setCode(codeTextField.getText());
			saveData.setName(nameTextField.getText());
			// An empty parent text stops the save before any service call, and the dialog stays
			// open.
			if(ValidateUtil.isNull(parentSelectField.getText())){
				FOptionPanel.showMessageDialogKey("common.error.ParentNotAllowNull");
				return;
			}	
			// No selected data means the root, stored as parent id 0.
			saveData.setParentId(parentSelectField.getData() == null ? 0L
					: parentSelectField.getData().getId());
			saveData.setDescription(descTextArea.getText());
			saveData.setUseStatus(useStatusRadioButton.getUseStatus());
			Map<String,Object> result = FMContext.fmService.saveProjectItemCategory(saveData);
			// The service result map and the new/edit flag are handed to the base class's result
			// handling.
			doSaveResult(result, isNew);
		} catch (Exception e) {
			// Any exception, including one from the property copy or the service, is shown as a
			// save-failed error, and the dialog is not closed.
			FErrorPane.showErrorDialog(this, "common.error.SaveFailed", e);
		}
	}

	@Override
	protected void refreshListDialog(ProjectItemCategory saveData,ProjectItemCategory parentData, boolean isNew) {
		// A new node is added under its parent id, and the parent's node is refreshed when
		// parentData is given.
		if (isNew) {
			listPanel.addNode(saveData, saveData.getParentId());
			//更新上级信息
			if(parentData != null){
				listPanel.updateNode(parentData, parentData.getId());
			}
		} else {
			// 停用时显示是否可见
			if (saveData.getUseStatus() != 0) {
				if(!listPanel.getConditionPanel().getViewStopCheckBox().isSelected()){
					listPanel.removeNode(saveData.getId());
				} else {
					listPanel.updateNode(saveData, saveData.getId());
				}
			} else {
				listPanel.updateNode(saveData, saveData.getId());
			}
		}
		// The dialog closes only after the tree has been brought up to date.
		cancel();
	}

}

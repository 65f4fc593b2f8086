/*
 * Form dialog that creates or edits one ProjectItem: the constructor sets title and size and hands
 * off to the base initUI, initCenterPanel lays out code, name, category, description and
 * use-status fields, initData fills them from formData or blanks them, and save builds a
 * ProjectItem from the fields and sends it to the server. A null item means add mode, which hides
 * the use-status row and leaves the category editable; an existing item gets a locked category.
 * After a save, refreshListDialog re-queries the owning ProjectItemListPanel and closes the
 * dialog.
 */
package org.britenor.client.fm.project.item;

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
import org.britenor.client.fm.project.category.ProjectItemCategorySelectDialog;
import org.britenor.common.utils.ValidateUtil;
import org.britenor.fm.domain.ProjectItem;
import org.britenor.fm.domain.ProjectItemCategory;

public class ProjectItemDetailDialog extends AbstractSimpleFormDialog<ProjectItem> {

	private static final long serialVersionUID = 3971241639086666649L;
	private JLabel codeLabel,nameLabel, parentLabel,descLabel,useStatusLabel;
	private JTextField codeTextField,nameTextField;
	private FSelectField<ProjectItemCategory> categorySelectField;
	private JTextArea descTextArea;
	private UseStatusRadioButton useStatusRadioButton;
	/**
	 * List panel that opened this dialog; refreshListDialog calls its query so the table shows the
	 * saved item.
	 */
	ProjectItemListPanel listPanel;
	public ProjectItemDetailDialog(Window owner,ProjectItem item,ProjectItemListPanel listPanel) {
		super(owner,item);
		this.listPanel=listPanel;
		// Title is the dialog title plus either the add label (item null) or the edited item's
		// name, joined by a dash.
		setTitle(I18NUtil.getLocText("ProjectItemDetailDialog.title")+"-"+(item==null?I18NUtil.getLocText("common.toolbar.add"):item.getName()));
		setSize(400, 270);
		initUI(false);
	}

	@Override
	protected void initCenterPanel() {
		centerPanel=new JPanel(new LabelValueLayout(10,8,false));
		

		codeLabel=LabelUtil.createJLabelWithColonAndStar("common.label.code");
		codeTextField=new FStringField(20);
		
		nameLabel=LabelUtil.createJLabelWithColonAndStar("common.label.name");
		nameTextField=new FStringField(25);
		
		parentLabel=LabelUtil.createJLabelWithColonAndStar("分类");
		// The field holds both display text and a ProjectItemCategory object; save checks the text
		// for emptiness but stores the object, so both must be set together.
		categorySelectField=new FSelectField<ProjectItemCategory>(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				ProjectItemCategorySelectDialog selectDialog=new ProjectItemCategorySelectDialog(ProjectItemDetailDialog.this,I18NUtil.getLocText("ProjectItemDetailDialog.title"),true,false, false);
				// A null node means the chooser was closed without a selection, and the field
				// keeps its previous value.
				if(selectDialog.getSelectNode()!=null){
					ProjectItemCategory selectedProjectItem=(ProjectItemCategory)selectDialog.getSelectNode().getUserObject();
					categorySelectField.setData(selectedProjectItem);
					categorySelectField.setText(selectedProjectItem.getName());
				}
			}
			
		});
		
		
		descLabel=LabelUtil.createJLabelWithColon("common.label.description");
		descTextArea=new FStringTextArea(100);
		JScrollPane descTextPanel=new JScrollPane(descTextArea);
		
		useStatusLabel=LabelUtil.createJLabelWithColonAndStar("common.label.useStatus");
		useStatusRadioButton=new UseStatusRadioButton();

		
		codeLabel.setPreferredSize(DEFAULT_LABEL_DIMENSION);
		codeTextField.setPreferredSize(DEFAULT_TEXTFIELD_DIMENSION);
		
		nameLabel.setPreferredSize(DEFAULT_LABEL_DIMENSION);
		nameTextField.setPreferredSize(DEFAULT_TEXTFIELD_DIMENSION);
		
		parentLabel.setPreferredSize(DEFAULT_LABEL_DIMENSION);
		categorySelectField.setPreferredSize(DEFAULT_TEXTFIELD_DIMENSION);
		
		descLabel.setPreferredSize(DEFAULT_LABEL_DIMENSION);
		descTextPanel.setPreferredSize(DEFAULT_TEXTAREA_DIMENSION);
		
		useStatusLabel.setPreferredSize(DEFAULT_LABEL_DIMENSION);
		useStatusRadioButton.setPreferredSize(DEFAULT_TEXTFIELD_DIMENSION);
		//添加到面板
		centerPanel.add(codeLabel);
		centerPanel.add(codeTextField);
		
		centerPanel.add(nameLabel);
		centerPanel.add(nameTextField);
		
		centerPanel.add(parentLabel);
		centerPanel.add(categorySelectField);
		
		centerPanel.add(descLabel);
		centerPanel.add(descTextPanel);
		
		
		centerPanel.add(useStatusLabel);
		centerPanel.add(useStatusRadioButton);
		
		centerPanel.setBorder(BorderFactory.createEmptyBorder(10,10,10,20));

	}

	@Override
	protected void initData() {
		// Add mode: the status row is hidden and its value set to 0, so a new item is saved with
		// that status without the user choosing one.
		if(formData==null){
			codeTextField.setText("");
			nameTextField.setText("");
			categorySelectField.setText("");
			descTextArea.setText("");
			useStatusLabel.setVisible(false);
			useStatusRadioButton.setVisible(false);
			useStatusRadioButton.setUseStatus((short)0);
			
		}
		else{
			// An existing item's category cannot be changed here; the getCategory calls below
			// assume the item has a non-null category.
			categorySelectField.setEnabled(false);
			codeTextField.setText(formData.getCode());
			nameTextField.setText(formData.getName());
			categorySelectField.setText(formData.getCategory().getName());
			categorySelectField.setData(formData.getCategory());
			descTextArea.setText(formData.getDescription());
			useStatusRadioButton.setVisible(true);
			useStatusLabel.setVisible(true);
			useStatusRadioButton.setUseStatus(formData.getUseStatus());
		}
	}

	@Override
	protected void save(){
		try{
			boolean isNew=false;
			ProjectItem saveData=new ProjectItem();
			if(formData==null){
				isNew=true;
			}
			else{
				// Copying the stored item first keeps every property not edited on this form, so
				// the save overrides only code, name, category, description and status; a new item
				// starts from a fresh ProjectItem.
				BeanUtils.copyProperties(saveData,formData);
			}
			//赋值
			saveData.setCode(codeTextField.getText());
			saveData.setName(nameTextField.getText());
			// Checks the text, not the stored object; an empty category stops the save with a
			// message and the dialog is left open.
			if(ValidateUtil.isNull(categorySelectField.getText())){
				FOptionPanel.showMessageDialogKey("common.error.CategoryNotAllowNull");
				return;
			}
			saveData.setCategory(categorySelectField.getData());
			saveData.setDescription(descTextArea.getText());
			saveData.setUseStatus(useStatusRadioButton.getUseStatus());
			//调用服务端的保存方法
			Map<String,Object> result=FMContext.fmService.saveProjectItem(saveData);
			// isNew is passed on to doSaveResult along with the server's result map.
			doSaveResult(result, isNew);
		}catch(Exception e){
			// Failures from the property copy or the server call land here and are shown in an
			// error dialog instead of propagating.
			FErrorPane.showErrorDialog(this,"common.error.SaveFailed",e);
		}
	}

	@Override
	protected void refreshListDialog(ProjectItem saveData,ProjectItem parentData,
			boolean isNew) {
		// Reloads the list first, then closes this dialog through the base cancel.
		listPanel.query();
		cancel();
	}
}

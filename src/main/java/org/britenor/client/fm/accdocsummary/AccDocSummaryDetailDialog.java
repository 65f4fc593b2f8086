/*
 * Adds or edits one AccDocSummary, holding its code, content and use status. With null data the
 * form starts blank and hides the use-status row; with data it copies the code, content and status
 * into the inputs. save builds a fresh object from the original plus the inputs, sends it to
 * saveAccDocSummary and hands the reply to the base class's doSaveResult. refreshListDialog
 * re-queries the owning AccDocSummaryListDialog so its table shows the saved row.
 */
package org.britenor.client.fm.accdocsummary;

import java.awt.Window;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.apache.commons.beanutils.BeanUtils;
import org.britenor.client.FMContext;
import org.britenor.client.common.swing.components.dialog.AbstractSimpleFormDialog;
import org.britenor.client.common.swing.components.panel.FErrorPane;
import org.britenor.client.common.swing.components.radiobutton.UseStatusRadioButton;
import org.britenor.client.common.swing.components.textfield.FCodeField;
import org.britenor.client.common.swing.components.textfield.FStringTextArea;
import org.britenor.client.common.swing.layout.LabelValueLayout;
import org.britenor.client.common.swing.utils.I18NUtil;
import org.britenor.client.common.swing.utils.LabelUtil;
import org.britenor.gl.domain.AccDocSummary;

/**
 * 科目凭证摘要明细编辑窗口，在该窗口中，可以进行科目凭证摘要数据的增加，编辑等操作
 */
public class AccDocSummaryDetailDialog extends AbstractSimpleFormDialog<AccDocSummary> {

	private static final long serialVersionUID = -4866824149896003627L;

	/**
	 * 使用状态选择
	 */
	private UseStatusRadioButton useStatusButton;
	
	/**
	 * 编码标签
	 */
	private JLabel codeLabel;
	
	/**
	 * 摘要内容标签
	 */
	private JLabel contentLabel;
	
	/**
	 * 使用状态标签
	 */
	private JLabel useStatusLabel;

	/**
	 * 编码输入文本框
	 */
	private FCodeField codeTextField;

	/**
	 * 摘要内容输入文本域
	 */
	private JTextArea contentTextArea;
	
	/**
	 * 构造方法
	 * @param owner - 父窗口
	 * @param data - 要编辑的凭证摘要，为null时表示新增
	 */
	public AccDocSummaryDetailDialog(Window owner, AccDocSummary data) {
		super(owner, data);
		// The title is the localized title, a dash, then either the add label for a new entry or
		// the current content. For example, editing an entry whose content is "Office supplies"
		// gives "<title>-Office supplies".
		this.setTitle(I18NUtil.getLocText("AccDocSummaryDetailDialog.title")+"-"+(data==null?I18NUtil.getLocText("common.toolbar.add"):data.getContent()));
		this.setSize(400, 200);
		this.initUI(false);
	}

	/**
	 * 初始化界面中间面板及其内部组件
	 */
	protected void initCenterPanel() {
		// Components are added as alternating label and value: code, content, use status.
		this.centerPanel = new JPanel(new LabelValueLayout(10,8,false));
		codeLabel = LabelUtil.createJLabelWithColonAndStar("common.label.code");
		codeTextField = new FCodeField(20);
		contentLabel = LabelUtil.createJLabelWithColonAndStar("common.label.content");
		contentTextArea = new FStringTextArea(100);
		// The text area sits inside a scroll pane. The pane, not the area, gets the preferred size
		// and is added to the panel.
		JScrollPane descTextPanel = new JScrollPane(contentTextArea);
		useStatusLabel = LabelUtil.createJLabelWithColonAndStar("common.label.useStatus");
		useStatusButton = new UseStatusRadioButton();
		
		codeLabel.setPreferredSize(DEFAULT_LABEL_DIMENSION);
		codeTextField.setPreferredSize(DEFAULT_TEXTFIELD_DIMENSION);
		contentLabel.setPreferredSize(DEFAULT_LABEL_DIMENSION);
		descTextPanel.setPreferredSize(DEFAULT_TEXTAREA_DIMENSION);
		useStatusLabel.setPreferredSize(DEFAULT_LABEL_DIMENSION);
		useStatusButton.setPreferredSize(DEFAULT_TEXTFIELD_DIMENSION);
		
		centerPanel.add(codeLabel);
		centerPanel.add(codeTextField);
		centerPanel.add(contentLabel);
		centerPanel.add(descTextPanel);
		centerPanel.add(useStatusLabel);
		centerPanel.add(useStatusButton);
		
		centerPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 20));
	}
	
	/**
	 * 初始化数据输入的缺省值
	 */
	protected void initData() {
		// A new entry gets use status 0 with its row hidden. The hidden radio button still holds
		// 0, and save writes that value.
		if (formData == null){
			codeTextField.setText("");
			contentTextArea.setText("");
			useStatusButton.setUseStatus((short) 0);
			useStatusLabel.setVisible(false);
			useStatusButton.setVisible(false);
		}
		else{
			codeTextField.setText(formData.getCode());
			contentTextArea.setText(formData.getContent());
			useStatusButton.setVisible(true);
			useStatusLabel.setVisible(true);
			useStatusButton.setUseStatus(formData.getUseStatus());
		}
	}
	
	/**
	 * 将输入的科目凭证摘要的属性保存到后台
	 */
	protected void save() {
		try{
			// The values are written into a new object rather than into formData. For an edit,
			// every property BeanUtils can copy from formData carries over first, and only the
			// fields set below replace them.
			AccDocSummary saveData = new AccDocSummary();
			if(formData != null)
				BeanUtils.copyProperties(saveData, formData);
			// The account id always comes from FMContext.account, for both adding and editing.
			saveData.setAccountId(FMContext.account.getId());
			saveData.setCode(codeTextField.getText());
			saveData.setContent(contentTextArea.getText());
			saveData.setUseStatus(useStatusButton.getUseStatus());
			Map<String,Object> result = FMContext.fmService.saveAccDocSummary(saveData);
			doSaveResult(result,false);
		}
		catch (Exception e){
			// Any exception, whether from the reflective copy or from the service call, is shown
			// under the save-failed key.
			FErrorPane.showErrorDialog(this,"common.error.SaveFailed", e);
		}
	}

	/**
	 * 重新刷新科目凭证摘要列表窗口，以反映新插入的数据
	 */
	protected void refreshListDialog(AccDocSummary saveData, AccDocSummary parentData, boolean isNew) {
		// The owner must be an AccDocSummaryListDialog, or the cast throws. In this code that
		// holds because only that list's add and edit open this dialog with itself as owner.
		AccDocSummaryListDialog listDialog = (AccDocSummaryListDialog)this.getOwner();
		listDialog.query();
	}
	
}

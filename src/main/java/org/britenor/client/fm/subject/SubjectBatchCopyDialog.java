/*
 * Modal dialog that asks for a source and a target subject code. It copies the source's child
 * subjects under the target, with three check boxes for auxiliary, quantity and foreign-currency
 * accounting. The constructor builds the form and button panels, then shows the dialog; since the
 * dialog is modal, the constructor returns only after it is closed. ok() checks both codes through
 * the service before calling batchCopySubject. On success it reloads the owning list and closes;
 * cancel() hides and disposes the dialog.
 */
package org.britenor.client.fm.subject;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.britenor.client.FMContext;
import org.britenor.client.common.swing.components.dialog.FDialog;
import org.britenor.client.common.swing.components.panel.FErrorPane;
import org.britenor.client.common.swing.components.panel.FOptionPanel;
import org.britenor.client.common.swing.components.textfield.FCodeField;
import org.britenor.client.common.swing.layout.ParagraphLayout;
import org.britenor.client.common.swing.utils.I18NUtil;
import org.britenor.client.common.swing.utils.IconStore;
import org.britenor.client.common.swing.utils.SwingUIUtil;
import org.britenor.fm.domain.Subject;

/**
 * 科目批量复制对话框
 */
public class SubjectBatchCopyDialog extends FDialog {

	private static final long serialVersionUID = 730591116022077985L;
	/**
	 * Code of the subject whose child subjects are copied.
	 */
	private FCodeField fromCodeField;
	/**
	 * Code of the subject that receives the copies; ok() accepts only a leaf subject here.
	 */
	private FCodeField toCodeField;
	/**
	 * The three check boxes are passed to batchCopySubject as boolean flags, in the order
	 * auxiliary, quantity, currency.
	 */
	private JCheckBox assCheckBox;
	private JCheckBox amountCheckBox;
	private JCheckBox currencyCheckBox;

	public SubjectBatchCopyDialog(Window owner) {
		super(owner);
		initUI();
	}

	/**
	 * 初始化界面
	 */
	private void initUI() {
		// The layout is set before the panels are added: initCenterPanel adds to the default
		// CENTER area and initButtonPanel adds to SOUTH.
		this.setLayout(new BorderLayout());
		initCenterPanel();
		initButtonPanel();
		this.setSize(360, 190);
		this.setModal(true);
		this.setIconImage(IconStore.IMG_LOGO);
		this.setTitle("批量复制");
		this.setResizable(false);
		SwingUIUtil.centerWindow(this);
		// This call comes last because showing a modal dialog blocks until it closes, so
		// everything must be built first.
		this.setVisible(true);
	}

	/**
	 * 初始化中部面板
	 */
	private void initCenterPanel()
	{
		JPanel centerPanel = new JPanel();
		centerPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5),
				BorderFactory.createEtchedBorder()));
		// Components added with NEW_PARAGRAPH begin a new row, so the form reads as three rows:
		// source code, target code, then the check boxes.
		centerPanel.setLayout(new ParagraphLayout());
		centerPanel.add(new JLabel("将 科目编码"));
		fromCodeField=new FCodeField(100);
		fromCodeField.setPreferredSize(new Dimension(100, 24));
		centerPanel.add(fromCodeField);
		centerPanel.add(new JLabel("的所有下级科目复制为"));
		centerPanel.add(new JLabel("科目编码"),ParagraphLayout.NEW_PARAGRAPH);
		toCodeField=new FCodeField(100);
		toCodeField.setPreferredSize(new Dimension(100, 24));
		centerPanel.add(toCodeField);
		centerPanel.add(new JLabel("的下级"));
		assCheckBox=new JCheckBox("辅助核算");
		assCheckBox.setPreferredSize(new Dimension(80,24));
		amountCheckBox=new JCheckBox("数量核算");
		amountCheckBox.setPreferredSize(new Dimension(80,24));
		currencyCheckBox=new JCheckBox("外币核算");
		currencyCheckBox.setPreferredSize(new Dimension(80,24));
		centerPanel.add(assCheckBox,ParagraphLayout.NEW_PARAGRAPH);
		centerPanel.add(amountCheckBox);
		centerPanel.add(currencyCheckBox);
		this.add(centerPanel);
	}

	/**
	 * 初始化按钮面板
	 */
	private void initButtonPanel() {
		JButton queryButton = new JButton(I18NUtil.getLocText("common.button.ok"));
		queryButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				ok();
			}
		});
		JButton cancelButton = new JButton(I18NUtil.getLocText("common.button.cancel"));
		cancelButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				cancel();
			}
		});
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		buttonPanel.add(queryButton);
		buttonPanel.add(cancelButton);
		this.add(buttonPanel, BorderLayout.SOUTH);
	}

	/**
	 * 确定
	 */
	public void ok()
	{
		// The empty checks run before any service call and return focus to the missing field.
		if(fromCodeField.getText().length()==0)
		{
			FOptionPanel.showMessageDialogMessage("请指定源科目！");
			fromCodeField.requestFocus();
			return;
		}
		if(toCodeField.getText().length()==0)
		{
			FOptionPanel.showMessageDialogMessage("请指定目标科目！");
			toCodeField.requestFocus();
			return;
		}
		String fromCode=fromCodeField.getText();
		String toCode=toCodeField.getText();
		// The level check compares code lengths only: 1001 and 1002 pass, while 1001 and 100101
		// are rejected.
		if(fromCode.length()!=toCode.length())
		{
			FOptionPanel.showMessageDialogMessage("源科目和目标科目的级次必须相同！");
			return;
		}
		Subject fromSubject=FMContext.fmService.findSubjectByCode(fromCode);
		if(fromSubject==null)
		{
			FOptionPanel.showMessageDialogMessage("与源科目编码对应的科目不存在！");
			return;
		}
		// A leaf source has no children to copy, so the method stops before looking up the target.
		if(fromSubject.getIsFinal())
		{
			FOptionPanel.showMessageDialogMessage("源科目为末级科目，不存在可复制的下级！");
			return;
		}
		Subject toSubject=FMContext.fmService.findSubjectByCode(toCode);
		if(toSubject==null)
		{
			FOptionPanel.showMessageDialogMessage("源科目和目标科目的级次必须相同！");
			return;
		}
		// Only a leaf target is accepted; a target that already has children is rejected.
		if(!toSubject.getIsFinal())
		{
			FOptionPanel.showMessageDialogMessage("目标科目必须是末级科目！");
			return;
		}
		// The service returns a map. Its "result" entry equals "success" on success; otherwise it
		// carries "message" and optionally an exception under "detail".
		Map<String, Object> result = FMContext.fmService.batchCopySubject(fromCode, toCode,
				assCheckBox.isSelected(), amountCheckBox.isSelected(), currencyCheckBox.isSelected());
		// On success the owner is cast to SubjectListDialog and reloaded, so this dialog must be
		// opened with that list as its owner.
		if ("success".equals(result.get("result"))) {
			FOptionPanel.showMessageDialogKey("FOptionPanel.message.SaveSuccess");
			((SubjectListDialog) getOwner()).reload();
			cancel();
		} else {
			String message = (String) result.get("message");
			Exception ex = (Exception) result.get("detail");
			// With an exception, the error pane shows it next to the message; without one, the
			// message is used as an i18n key.
			if (result.get("detail") != null) {
				FErrorPane.showErrorDialog(this, message, ex);
			} else {
				FOptionPanel.showMessageDialogKey(message);
			}
		}
	}


	/**
	 * 取消
	 */
	public void cancel()
	{
		// Hiding and then disposing ends the modal wait in the constructor and releases the
		// window.
		this.setVisible(false);
		this.dispose();
	}
}

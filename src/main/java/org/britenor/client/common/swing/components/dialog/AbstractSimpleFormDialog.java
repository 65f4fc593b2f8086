/*
 * An OK/Cancel form dialog for editing one object of type T, passed in as formData. OK runs the
 * subclass's save(). The subclass then hands the result map of that save to doSaveResult. On
 * success it shows a message, passes saveData, parentData and isNew to refreshListDialog, and
 * closes through cancel(). On failure it shows either an error dialog with the exception or a
 * keyed message.
 */
package org.britenor.client.common.swing.components.dialog;

import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JPanel;

import org.britenor.client.common.swing.components.panel.FErrorPane;
import org.britenor.client.common.swing.components.panel.FOptionPanel;
import org.britenor.client.common.swing.utils.I18NUtil;

/**
 * @description 抽象的简单form框
 * @className AbstractSimpleFormDialog.java
 *
 * @param <T> 编辑form的pojo bean
 */
public abstract class AbstractSimpleFormDialog<T> extends AbstractFormDialog {

	private static final long serialVersionUID = -5451617010370796881L;

	private JButton saveButton;
	
	private JButton cancelButton;
	
	/**
	 * The object the form was opened with.
	 */
	protected T formData;
	
	/**
	 * @param owner			窗口的拥有者   手动指定
	 * @param formData		需要到编辑的表单的原始数据
	 */
	public AbstractSimpleFormDialog(Window owner, T formData) {
		super(owner);
		this.formData = formData;
	}

	/**
	 * @description 实现抽象方法，配置按钮条
	 */
	@Override
	protected void initButtonPanel() {
		saveButton = new JButton(I18NUtil.getLocText("common.button.ok"));
		saveButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				AbstractSimpleFormDialog.this.save();
			}
		});
		cancelButton = new JButton(I18NUtil.getLocText("common.button.cancel"));
		cancelButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				AbstractSimpleFormDialog.this.cancel();
			}
		});
		
		buttonPanel = new JPanel(new FlowLayout());
		buttonPanel.add(saveButton);
		buttonPanel.add(cancelButton);
	}
	
	/**
	 * @description 通用的保存返回信息的处理
	 * 
	 * @param result	用于保存后返回的消息map
	 */
	public void doSaveResult(Map<String, Object> result, boolean isNew) {
		// Only the exact string "success" under "result" counts as success; any other value or a
		// missing key is treated as failure.
		if ("success".equals(result.get("result"))) { //保存成功
			FOptionPanel.showMessageDialogKey("FOptionPanel.message.SaveSuccess");
		
			// The "saveData" and "parentData" entries are cast to T without checking, and isNew is
			// passed straight through.
			refreshListDialog((T)result.get("saveData"), (T)result.get("parentData"), isNew);
			// After the list has been refreshed, the dialog closes through the same cancel() that
			// the cancel button uses.
			cancel();
		}
		else { //保存失败
			String message = (String) result.get("message");
			Exception ex = (Exception)result.get("detail");
			
			// If "detail" holds an exception, "message" is shown as error text alongside it;
			// otherwise "message" is passed as a message key.
			if (result.get("detail") != null) {
				FErrorPane.showErrorDialog(this, message, ex);
			}
			else {
				FOptionPanel.showMessageDialogKey(message);
			}
		}
	}
	
	/**
	 * 对用户预设和自定义的form内的数据校验后，执行保存动作
	 */
	protected abstract void save();
	
	/**
	 * Called only after a successful save, before the dialog closes.
	 */
	protected abstract void refreshListDialog(T saveData, T parentData, boolean isNew);

	/**
	 * 实现抽象方法，暂时不用定义可以为空
	 */
	@Override
	protected void initTipPanel() {
	}

	/**
	 * 实现抽象方法，暂时不用定义可以为空
	 */
	@Override
	protected void initTopPanel() {
		
	}
	
}

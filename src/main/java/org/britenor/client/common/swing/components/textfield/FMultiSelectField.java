/*
 * Panel of a text field and a JIDE split button whose drop-down holds caller-supplied actions,
 * plus a generic data value and an int selection type. A context menu on the text field clears
 * text, data and selection type together, then asks the condition dialog to rebuild its complex
 * query panel. Data and selection type are only stored here; callers set and read them.
 */
package org.britenor.client.common.swing.components.textfield;

import com.jidesoft.swing.JideSplitButton;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;

import org.britenor.client.common.swing.components.dialog.AbstractConditionDialog;
import org.britenor.client.common.swing.utils.FontStore;
import org.britenor.client.common.swing.utils.I18NUtil;
import org.britenor.client.common.swing.utils.IconStore;

public class FMultiSelectField<T> extends JPanel {
	
	private static final long serialVersionUID = -1036370099790479786L;
	private JTextField inputTextField;
	private JideSplitButton selectButton;
	private Icon selectIcon = IconStore.getDefaultIcon("click");
	private T data;
	/**
	 * 0 is the value the clear item restores.
	 */
	private int selectType = 0;

	public FMultiSelectField(boolean isEditable, final AbstractConditionDialog dialog) {
		setLayout(new BorderLayout());

		inputTextField = new JTextField();
		inputTextField.setEditable(isEditable);

		final JPopupMenu popupMenu = new JPopupMenu();
		// As the component popup menu, it opens on the platform's popup trigger over the text
		// field.
		inputTextField.add(popupMenu);
		inputTextField.setComponentPopupMenu(popupMenu);

		JMenuItem menuItem = new JMenuItem(I18NUtil.getLocText("common.button.empty"));
		menuItem.setIcon(IconStore.IMG_RESET);
		menuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// All three are reset before initComplexQueryPanel, so while it runs this field
				// already reports null text, null data and type 0.
				setText(null);
				setData(null);
				selectType = 0;
				dialog.initComplexQueryPanel();
			}
		});
		popupMenu.add(menuItem);

		selectButton = new JideSplitButton(selectIcon);
		selectButton.setFont(FontStore.FONT_SONG_13_PLAIN);
		selectButton.setForegroundOfState(0, Color.BLACK);
		// With always-dropdown set, a click anywhere on the button opens the menu of actions added
		// through addAction.
		selectButton.setAlwaysDropdown(true);
		selectButton.setMargin(new Insets(0, 0, 0, 0));

		add(inputTextField);
		add(selectButton, BorderLayout.EAST);
	}

	public void setText(String text) {
		inputTextField.setText(text);
	}

	public String getText() {
		return inputTextField.getText();
	}

	public JTextField getInputTextField() {
		return inputTextField;
	}

	/**
	 * Only the reference changes; the field added to the panel stays on screen, while setText and
	 * getText use the new one.
	 */
	public void setInputTextField(JTextField inputTextField) {
		this.inputTextField = inputTextField;
	}

	public JideSplitButton getSelectButton() {
		return selectButton;
	}

	public void setSelectButton(JideSplitButton selectButton) {
		this.selectButton = selectButton;
	}

	public void addAction(Action action) {
		// Each action becomes an item in the split button's drop-down menu.
		selectButton.add(action);
	}

	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}

	public int getSelectType() {
		return selectType;
	}

	public void setSelectType(int selectType) {
		this.selectType = selectType;
	}
	
}

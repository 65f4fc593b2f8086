/*
 * Panel of a text field and a button that runs the caller's listener, with a generic data value
 * whose toString fills the text. setData keeps text and data together, a context menu on the text
 * field clears both, and setEnabled switches the two child components.
 */
package org.britenor.client.common.swing.components.textfield;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;

import org.britenor.client.common.swing.utils.CursorStore;
import org.britenor.client.common.swing.utils.I18NUtil;
import org.britenor.client.common.swing.utils.IconStore;

public class FSelectField<T> extends JPanel {

	private static final long serialVersionUID = -4236267668577057734L;
	private JTextField inputTextField;
	private JButton selectButton;
	private Icon selectIcon = IconStore.IMG_SELECT;
	private T data;

	public FSelectField(ActionListener action) {
		// The one-argument form makes the text read-only, so the text changes only through setData
		// or setText.
		this(false, action);
	}

	public FSelectField(boolean isEditable, ActionListener action) {
		setLayout(new BorderLayout());
		inputTextField = new JTextField();
		inputTextField.setEditable(isEditable);
		
		final JPopupMenu popupMenu = new JPopupMenu();
		inputTextField.add(popupMenu);
		inputTextField.setComponentPopupMenu(popupMenu);
		
		JMenuItem menuItem = new JMenuItem(I18NUtil.getLocText("common.button.empty"));
		menuItem.setIcon(IconStore.IMG_RESET);
		menuItem.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				// setData(null) already blanks the text; setText(null) then clears it again.
				setData(null);
				setText(null);
			}
		});
		popupMenu.add(menuItem);

		selectButton = new JButton(selectIcon);
		selectButton.setCursor(CursorStore.getHandCursor());
		selectButton.setMargin(new Insets(0, 0, 0, 0));
		// The caller's listener is the only handler added to the button.
		selectButton.addActionListener(action);

		add(inputTextField);
		add(selectButton, BorderLayout.EAST);
	}

	public void setText(String text) {
		inputTextField.setText(text);
	}

	public String getText() {
		return inputTextField.getText();
	}

	public void setData(T data) {
		this.data = data;
		// Null data shows as empty text; otherwise the text is data.toString(), so the display
		// depends on the type's toString.
		setText(data == null ? "" : data.toString());
	}

	public T getData() {
		return data;
	}

	public JTextField getInputTextField() {
		return inputTextField;
	}

	public void setInputTextField(JTextField inputTextField) {
		// Only the reference changes; the field added to the panel stays on screen, while setText
		// and getText use the new one.
		this.inputTextField = inputTextField;
	}

	public JButton getSelectButton() {
		return selectButton;
	}

	public void setSelectButton(JButton selectButton) {
		this.selectButton = selectButton;
	}
	
	@Override
	public void setEnabled(boolean enable) {
		// Only the two children are switched; super.setEnabled is not called, so the panel's own
		// enabled flag is left as it was.
		inputTextField.setEnabled(enable);
		selectButton.setEnabled(enable);
	}
}

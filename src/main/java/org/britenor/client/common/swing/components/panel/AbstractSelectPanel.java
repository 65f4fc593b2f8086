/*
 * A read-only text field with a select button that opens a popup for choosing a value of type T.
 * The first click asks the subclass to build popPanel through initPopPanel, and that panel is
 * added to the popup once. The popup's setVisible override refuses to hide unless dateSelected is
 * true or Swing marks the hide as a cancel, so clicks inside the popup do not close it. While this
 * panel is displayable, a listener on the shared MenuSelectionManager keeps the popup at the head
 * of the selected path. setSelectData stores the value, fires a "SelectData" property change,
 * shows its toString() in the field, and closes the popup by setting dateSelected first.
 */
package org.britenor.client.common.swing.components.panel;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.britenor.client.common.swing.components.textfield.FStringField;
import org.britenor.client.common.swing.utils.IconStore;

/**
 * 带选择功能的输入框; 如果没有点”选择“按钮，或者输入框为空,则返回null;. (用于录入时)弹出一个面板，双击面板中选中的行即选中了行中的数据，
 * 并同时字符串表去输入框中，当双击表格中的行后，popup会隐藏
 * 
 */
public abstract class AbstractSelectPanel<T> extends JPanel implements ActionListener{

	private static final long serialVersionUID = -5043168142648266495L;
	private JButton selectButton;
	private JPopupMenu popup;
	protected JPanel popPanel; // 弹出面板
	private T selectData; // 输入框中选中的数据
	private JTextField inputTextField; // 输入框
	protected boolean dateSelected; // 是否已选中数据，选中后才允许隐藏popup
	private ChangeListener changeListener;

	public AbstractSelectPanel() {
		setLayout(new BorderLayout());
		selectButton = new JButton(IconStore.IMG_SELECT);
		selectButton.setFocusable(false);
		selectButton.setMargin(new Insets(0, 0, 0, 0));
		selectButton.addActionListener(this);
		selectButton.setMnemonic(KeyEvent.VK_C);

		add(selectButton, BorderLayout.EAST);
		inputTextField = new FStringField(200);
		inputTextField.setEditable(false);
		add(inputTextField, BorderLayout.CENTER);
		popup = new JPopupMenu() {

			private static final long serialVersionUID = -6078272560337577761L;

			public void setVisible(boolean b) {
				Boolean isCanceled = (Boolean) getClientProperty("JPopupMenu.firePopupMenuCanceled");

				// Showing is always allowed. Hiding goes through only when a value has been
				// selected, or when the client property reports a popup cancel.
				if (b || (!b && dateSelected) || ((isCanceled != null) && !b && isCanceled.booleanValue())) {
					super.setVisible(b);
				}
			}
		};
		popup.setLightWeightPopupEnabled(true);

		changeListener = new ChangeListener() {
			// setSelectedPath below fires stateChanged again at once, so this flag makes the
			// listener skip that one event instead of looping.
			boolean hasListened = false; // 防止自身修改选择路径时再次触发

			public void stateChanged(ChangeEvent e) {
				if (hasListened) {
					hasListened = false;
				} else {
					if (popup.isVisible()) {
						// 把popup放回选择路径的最前面，使其保持显示
						MenuElement[] me = MenuSelectionManager.defaultManager().getSelectedPath();
						// For example, a path [A, B] becomes [popup, A, B].
						MenuElement[] newMe = new MenuElement[me.length + 1];
						newMe[0] = popup;
						for (int i = 0; i < me.length; i++) {
							newMe[i + 1] = me[i];
						}
						hasListened = true;
						MenuSelectionManager.defaultManager().setSelectedPath(newMe);
					}
				}
			}
		};
	}

	@Override
	public void addNotify() {
		super.addNotify();
		// The listener is added to the application-wide default manager while the panel is
		// displayable and removed in removeNotify. This stops the manager from holding the panel
		// once it leaves the component hierarchy.
		MenuSelectionManager.defaultManager().addChangeListener(changeListener);
	}

	@Override
	public void removeNotify() {
		MenuSelectionManager.defaultManager().removeChangeListener(changeListener);
		super.removeNotify();
	}

	/**
	 * 点击“选择”按伮时，弹出pop面板
	 * @param e
	 */
	public void actionPerformed(ActionEvent e) {
		// popPanel must be assigned by initPopPanel, or popup.add receives null. Later clicks
		// reset dateSelected so the previous selection no longer lets the popup hide by itself.
		if (popPanel == null) {
			initPopPanel();
			popup.add(popPanel);
		} else {
			dateSelected = false;
		}
		// x lines up the popup's right edge with the button's right edge: for a button 24 wide and
		// a popup 300 wide, x is -276. y adds the button's height to its y offset, so a button at
		// y 0 with height 24 gives y 24.
		int x = selectButton.getWidth() - (int) popup.getPreferredSize().getWidth();
		int y = selectButton.getY() + selectButton.getHeight();
		popup.show(selectButton, x, y);
	}
	
	public JPanel getPopPanel() {
		return popPanel;
	}	
	
	public abstract void initPopPanel();

	public T getSelectData() {
		return selectData;
	}

	/**
	 * 设置输入框中选中的数据 双击面板中选中的T的时候，本方法会被调用
	 * @param selectData
	 */
	public void setSelectData(T selectData) {
		T oldValue = this.selectData;
		this.selectData = selectData;
		// selectData改变时输出一个属性变化事件
		this.firePropertyChange("SelectData", oldValue, selectData);
		// data 很有可能是自定义对象
		inputTextField.setText(this.selectData == null ? "" : this.selectData.toString());
		// dateSelected is set before the hide so the overridden setVisible lets it through. When
		// the popup is not showing, dateSelected is left unchanged.
		if (popup.isVisible()) {
			dateSelected = true;
			popup.setVisible(false);
		}
	}

	public JPopupMenu getPopup() {
		return popup;
	}

	/**
	 * Only the text field and the button change state. super.setEnabled is not called, so this
	 * panel's own enabled flag stays as it was.
	 */
	public void setEnabled(boolean enable) {
		inputTextField.setEnabled(enable);
		selectButton.setEnabled(enable);
	}
}

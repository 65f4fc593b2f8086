package org.britenor.client.common.swing.components.autocompleter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/**
 * Pop-up list of completions under a text component. Each change of the text asks the subclass
 * for the matching items (updateListData fills list) and shows them; Down opens the list or
 * moves the selection, Up moves it back, Enter or a click takes the selected item
 * (acceptedListItem) and Escape closes the list.
 */
@SuppressWarnings("rawtypes")
public abstract class AutoCompleter {

	/** 最多显示的行数 */
	private static final int MAX_VISIBLE_ROWS = 10;

	/**
	 * Subclasses fill this in updateListData and read the choice in acceptedListItem.
	 */
	protected JList list = new JList();

	protected JPopupMenu popup = new JPopupMenu();

	protected JTextComponent textComp;

	/** set while an item is being taken, so the text it writes does not open the list again */
	private boolean accepting = false;

	public AutoCompleter(JTextComponent comp) {
		textComp = comp;

		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// The list, the scroll bars and the popup never take focus, so typing stays in the text
		// component while the list is open.
		list.setFocusable(false);
		JScrollPane scroll = new JScrollPane(list);
		scroll.setBorder(null);
		scroll.getVerticalScrollBar().setFocusable(false);
		scroll.getHorizontalScrollBar().setFocusable(false);
		popup.setBorder(BorderFactory.createLineBorder(Color.BLACK));
		popup.setFocusable(false);
		popup.add(scroll);

		// These bindings act only while the text component has focus.
		textComp.registerKeyboardAction(downAction, KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0), JComponent.WHEN_FOCUSED);
		textComp.registerKeyboardAction(upAction, KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0), JComponent.WHEN_FOCUSED);
		textComp.registerKeyboardAction(hideAction, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_FOCUSED);

		// Enter is handled before the component's own key bindings, and not consumed, so an
		// Enter action of the component still runs after the item is taken.
		textComp.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER && popup.isVisible()) {
					acceptSelected();
				}
			}
		});

		// A click takes whatever is selected then, which acceptedListItem may receive as null.
		list.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				acceptSelected();
			}
		});

		textComp.getDocument().addDocumentListener(new DocumentListener() {
			// Typing and deleting both refresh the list, while attribute changes do not.
			public void insertUpdate(DocumentEvent e) {
				textChanged();
			}

			public void removeUpdate(DocumentEvent e) {
				textChanged();
			}

			public void changedUpdate(DocumentEvent e) {
			}
		});
	}

	private Action downAction = new AbstractAction() {

		private static final long serialVersionUID = -2924937581402713475L;

		public void actionPerformed(ActionEvent e) {
			if (popup.isVisible()) {
				selectNextPossibleValue();
			} else {
				showPopup();
			}
		}
	};

	private Action upAction = new AbstractAction() {

		private static final long serialVersionUID = 7315873226018426744L;

		public void actionPerformed(ActionEvent e) {
			if (popup.isVisible()) {
				selectPreviousPossibleValue();
			}
		}
	};

	private Action hideAction = new AbstractAction() {

		private static final long serialVersionUID = 3447393870391290625L;

		public void actionPerformed(ActionEvent e) {
			popup.setVisible(false);
		}
	};

	private void textChanged() {
		// Text written by acceptedListItem opens nothing; showPopup itself opens nothing while the
		// component is not on screen (e.g. before an editor is shown).
		if (accepting) {
			return;
		}
		showPopup();
	}

	private void acceptSelected() {
		// The list is closed before the item is taken. accepting stays set until acceptedListItem
		// returns, even if it throws.
		popup.setVisible(false);
		accepting = true;
		try {
			acceptedListItem(list.getSelectedValue());
		} finally {
			accepting = false;
		}
	}

	/**
	 * Fills the list for the current text and shows it under the component; an empty list, or a
	 * component not on screen, closes it instead.
	 */
	public void showPopup() {
		// The popup is closed first, so every early return below leaves it closed.
		popup.setVisible(false);
		// The checks run in order, so updateListData is not called for a disabled or hidden
		// component.
		if (!textComp.isEnabled() || !textComp.isShowing() || !updateListData() || list.getModel().getSize() == 0) {
			return;
		}
		int size = list.getModel().getSize();
		// For example, 3 items show 3 rows, and 25 items show 10 rows with scrolling.
		list.setVisibleRowCount(size < MAX_VISIBLE_ROWS ? size : MAX_VISIBLE_ROWS);
		Dimension listSize = list.getPreferredScrollableViewportSize();
		// At least as wide as the component, plus room for the scroll bar when it is needed.
		int width = Math.max(textComp.getWidth(), listSize.width + (size > MAX_VISIBLE_ROWS ? 20 : 0));
		// The height is that of the visible rows plus 4 pixels for the popup's line border.
		popup.setPopupSize(width, listSize.height + 4);
		popup.show(textComp, 0, textComp.getHeight());
		// Focus returns to the text component so that typing goes on after the popup shows.
		textComp.requestFocus();
	}

	public void selectNextPossibleValue() {
		// With nothing selected the index is -1, so Down selects the first item.
		int index = list.getSelectedIndex();
		if (index < list.getModel().getSize() - 1) {
			list.setSelectedIndex(index + 1);
			list.ensureIndexIsVisible(index + 1);
		}
	}

	public void selectPreviousPossibleValue() {
		// With nothing selected (-1) or the first item selected, Up does nothing.
		int index = list.getSelectedIndex();
		if (index > 0) {
			list.setSelectedIndex(index - 1);
			list.ensureIndexIsVisible(index - 1);
		}
	}

	public JPopupMenu getPopup() {
		return popup;
	}

	public JList getList() {
		return list;
	}

	/**
	 * Fills list with the items matching the text of textComp.
	 * 
	 * @return false when no list is to be shown for this text
	 */
	protected abstract boolean updateListData();

	/**
	 * Takes the chosen item (null when none is selected) into textComp.
	 */
	public abstract void acceptedListItem(Object selected);
}

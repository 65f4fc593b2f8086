/*
 * A search-condition panel whose text field offers suggestions from a caller-supplied filter and
 * carries a reset button overlaid on its right edge that clears the text. A document listener
 * re-runs the visibility check on every edit, so the button is shown only while the field holds
 * text.
 */
package org.britenor.client.common.swing.components.panel;

import com.jidesoft.swing.DefaultOverlayable;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.britenor.client.common.swing.components.autocomplete.AutoCompletionWithResetFiled;
import org.britenor.client.common.swing.components.autocomplete.CompletionFilter;
import org.britenor.client.common.swing.components.autocompleter.AutoCompleter;
import org.britenor.client.common.swing.utils.IconStore;

public class FAutoCompleteConditionPanel extends FConditonPanel {

	private static final long serialVersionUID = 2187052039408088102L;
	
	private JTextField queryCompletionField = new AutoCompletionWithResetFiled();
	
	private DefaultOverlayable queryOverLayable;
	
	private JButton resetButton;
	
	public FAutoCompleteConditionPanel(final CompletionFilter completionFilter, int inputWidth, int inputHeight) {
		
		this.queryCompletionField.setPreferredSize(new Dimension(inputWidth, inputHeight));	
		
		// The suggestions are what the caller's filter answers for the typed text.
		new AutoCompleter(queryCompletionField) {
			@SuppressWarnings("unchecked")
			@Override
			protected boolean updateListData() {
				// The whole list is replaced on each update with the filter's result for the
				// current text, converted to an array.
				list.setListData(completionFilter.filter(textComp.getText()).toArray());
				return true;
			}

			@Override
			public void acceptedListItem(Object selected) {
				// A null selection leaves the typed text unchanged.
				if (selected != null) {
					textComp.setText(selected.toString());
				}
			}
		};
		
		resetButton = new JButton(IconStore.IMG_RESET);
		// Sized exactly to the icon and drawn with no border, fill or opacity, so only the icon
		// paints over the field.
		resetButton.setPreferredSize(new Dimension(IconStore.IMG_RESET.getIconWidth(), IconStore.IMG_RESET.getIconHeight()));
		resetButton.setOpaque(false);
		resetButton.setBorderPainted(false);
		resetButton.setBorder(BorderFactory.createEmptyBorder());
		resetButton.setContentAreaFilled(false);
		resetButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	  // Clearing non-empty text fires a removal event, which hides this button through
            	  // the document listener.
            	  queryCompletionField.setText("");
            }
        });
		// The button is laid over the field at its east edge rather than placed beside it.
		queryOverLayable = new DefaultOverlayable(queryCompletionField, resetButton, SwingConstants.EAST);
		
		queryCompletionField.getDocument().addDocumentListener(new DocumentListener() {
			public void removeUpdate(DocumentEvent e) {
				reseticon();
			}

			public void insertUpdate(DocumentEvent e) {
				reseticon();
			}

			public void changedUpdate(DocumentEvent e) {
				reseticon();
			}
		});
		
		// The overlay wrapper is added, not the bare field, so the field and button appear
		// together.
		addConditonComponent(queryOverLayable);
		
	}
	
	/**
	 * Visibility is only recomputed from document events, so before the first edit the button
	 * keeps its default state.
	 */
	private void reseticon() {
		String text = this.queryCompletionField.getText();
		if (text == null || text.length() == 0) {
			this.resetButton.setVisible(false);
		} else {
			this.resetButton.setVisible(true);
		}
	}

	/**
	 * Text set through this field also triggers the reset-button visibility update.
	 */
	public JTextField getQueryCompletionField() {
		return queryCompletionField;
	}

	public JButton getResetButton() {
		return resetButton;
	}
	
}

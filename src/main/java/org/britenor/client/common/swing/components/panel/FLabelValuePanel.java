package org.britenor.client.common.swing.components.panel;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.britenor.client.common.swing.utils.I18NUtil;

/**
 * A caption, looked up by its i18n key and followed by a colon, with a value text beside it. The
 * panel is transparent, so it takes the background of the panel it sits in.
 */
public class FLabelValuePanel extends JPanel {

	private static final long serialVersionUID = -8019650232384546437L;
	private JLabel label;
	private JLabel valueLabel;

	public FLabelValuePanel(String key, String value) {
		super(new BorderLayout());
		setOpaque(false);
		label = new JLabel(I18NUtil.getLocTextWithColon(key));
		valueLabel = new JLabel(value);
		// The caption keeps its preferred width in WEST, and the value takes the remaining width
		// in CENTER.
		add(label, BorderLayout.WEST);
		add(valueLabel, BorderLayout.CENTER);
	}

	public void setValue(String value) {
		valueLabel.setText(value);
	}

}

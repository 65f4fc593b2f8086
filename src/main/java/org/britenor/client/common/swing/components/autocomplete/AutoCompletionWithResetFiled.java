package org.britenor.client.common.swing.components.autocomplete;

import java.awt.Insets;

import javax.swing.JTextField;

import org.britenor.client.common.swing.utils.IconStore;

/**
 * Text field of an auto-completion condition: the reset button is laid over its right end, so the
 * field keeps that much room free of text.
 */
public class AutoCompletionWithResetFiled extends JTextField {

	private static final long serialVersionUID = 3326418094913372873L;

	@Override
	public Insets getInsets() {
		Insets insets = super.getInsets();
		// A new Insets is returned and the one from super is left unchanged. The right inset grows
		// by the reset icon's width.
		return new Insets(insets.top, insets.left, insets.bottom, insets.right + IconStore.IMG_RESET.getIconWidth());
	}
}

/*
 * Builds toolbar buttons from a localized label key and a named .gif icon, choosing the button
 * margins by icon size.
 */
package org.britenor.client.common.swing.utils;

import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.JButton;

public class ButtonStore {
	public static final Insets toolbarInset5 = new Insets(5, 5, 5, 5);
	
    public static final Insets toolbarInset3 = new Insets(3, 5, 3, 5);
    
    public static JButton createToolbarButton(String buttonKey, String iconName) {
		JButton button = new JButton(I18NUtil.getLocText(buttonKey));
		
		Icon icon = IconStore.getDefaultIcon(iconName);
		button.setIcon(icon);
		// Icons 16 pixels tall or less get 5-pixel insets all round; taller icons get 3 top and
		// bottom and 5 at the sides.
		if (icon.getIconHeight() <= 16)
			button.setMargin(toolbarInset5);
		else
			button.setMargin(toolbarInset3);
		return button;
	}

	public static JButton createDefaultToolbarButton(String key) {
		
		return createToolbarButton("common.toolbar." + key, key);
		
	}
}

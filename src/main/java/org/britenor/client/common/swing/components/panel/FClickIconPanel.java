/*
 * A white panel with an icon label above a text label, both using the localized text (on the icon
 * it appears as the tooltip). Hovering over the icon swaps in a second image looked up under
 * iconName + "over": an iconName of "save" uses "saveover". The addMouseListener taking a
 * MouseAdapter attaches the adapter to both labels, so clicks on either label reach the caller. It
 * is an overload, not an override: an argument typed as a plain MouseListener still goes to
 * JPanel's own addMouseListener.
 */
package org.britenor.client.common.swing.components.panel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import org.britenor.client.common.swing.utils.I18NUtil;
import org.britenor.client.common.swing.utils.IconStore;

/**
 * 不是按钮，是一个有两行：第一行是图标，第二行是文本的面板
 * 
 */
public class FClickIconPanel extends JPanel {

	private static final long serialVersionUID = 228450659503750702L;
	private JLabel label_icon;
    private JLabel label_text;

   
    private ImageIcon defaultIcon;
    private ImageIcon overIcon;

    public FClickIconPanel(String text,  String iconName) {
        String labelText = I18NUtil.getLocText(text);
        setLayout(new BorderLayout());
        setOpaque(true);
        setBackground(Color.white);

        defaultIcon = IconStore.getDefaultIcon(iconName);
        overIcon = IconStore.getDefaultIcon(iconName + "over");

        label_icon = new JLabel(defaultIcon);
        // Only the icon label gets the hand cursor and tooltip. The text label keeps the default
        // cursor.
        label_icon.setCursor(new Cursor(Cursor.HAND_CURSOR));
        label_icon.setToolTipText(labelText);
        label_icon.addMouseListener(new MouseAdapter() {
            public void mouseExited(MouseEvent e) {
                label_icon.setIcon(defaultIcon);
            }

            public void mouseEntered(MouseEvent e) {
                label_icon.setIcon(overIcon);
            }
        });
        add(label_icon, BorderLayout.NORTH);

        label_text = new JLabel(labelText);
        label_text.setVerticalAlignment(SwingConstants.CENTER);
        label_text.setHorizontalAlignment(SwingConstants.CENTER);
        // The text label is given a preferred size of 55 by 20 at the SOUTH position.
        label_text.setPreferredSize(new Dimension(55, 20));
        label_text.setBackground(Color.white);
        add(label_text, BorderLayout.SOUTH);

    }

    public void addMouseListener(MouseAdapter mouseAdapter) {
        label_icon.addMouseListener(mouseAdapter);
        label_text.addMouseListener(mouseAdapter);
    }


}

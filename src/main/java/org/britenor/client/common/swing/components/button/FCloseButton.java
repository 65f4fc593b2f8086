/*
 * Implements a flat "close" button that swaps its icon on mouse events it listens to itself. It
 * shows the rollover icon at rest, after release and after leaving, and the pressed icon on
 * entering, pressing and clicking.
 */
package org.britenor.client.common.swing.components.button;

import java.awt.Font;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;

import org.britenor.client.common.swing.utils.IconStore;

/**
 * JButton替代品，"关闭"按钮
 * 
 */
public class FCloseButton extends JButton implements MouseListener {
	
	private static final long serialVersionUID = -7925418786887957517L;

	public FCloseButton() {
		super();
		setOpaque(false);
		setMargin(null);
		setFont(getFont().deriveFont(Font.BOLD).deriveFont(10F));
		setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
		setIcon(IconStore.TAB_CLOSE_ROLLOVER_ICON);
		setToolTipText("关闭");
		addMouseListener(this);
	}
	
	@Override
	public void mouseReleased(MouseEvent e) {
		// Release restores the rollover icon even while the cursor stays inside, so after a click
		// the resting icon shows until the mouse leaves and enters again.
		setIcon(IconStore.TAB_CLOSE_ROLLOVER_ICON);
	}

	@Override
	public void mousePressed(MouseEvent e) {
		setIcon(IconStore.TAB_CLOSE_PRESSED_ICON);
	}

	@Override
	public void mouseExited(MouseEvent e) {
		setIcon(IconStore.TAB_CLOSE_ROLLOVER_ICON);
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		setIcon(IconStore.TAB_CLOSE_PRESSED_ICON);
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		setIcon(IconStore.TAB_CLOSE_PRESSED_ICON);
	}
}

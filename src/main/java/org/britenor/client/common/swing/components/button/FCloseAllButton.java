/*
 * Implements a flat, icon-only "close all" button that listens to its own mouse events to swap its
 * border. At rest it has an empty one-pixel border. Entering, pressing or clicking draws a dark
 * line border with a highlight, and releasing or leaving restores the empty border.
 */
package org.britenor.client.common.swing.components.button;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JButton;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

import net.infonode.gui.border.HighlightBorder;

import org.britenor.client.common.swing.utils.IconStore;

/**
 * JButton替代品，"关闭所有"按钮
 * 
 */
public class FCloseAllButton extends JButton implements MouseListener {
	
	private static final long serialVersionUID = -2579830146868713155L;

	/**
	 * Both borders are shared static instances, so every button uses the same border objects.
	 */
	private static final Border normalBorder = new EmptyBorder(1, 1, 1, 1);
	
	private static final Border pressedBorder = new CompoundBorder(new LineBorder(new Color(70, 70, 70)),
			new CompoundBorder(new HighlightBorder(true), new EmptyBorder(0, 0, 0, 0)));
	
	public FCloseAllButton() {
		super();
		setOpaque(false);
		setMargin(null);
		setFont(getFont().deriveFont(Font.BOLD).deriveFont(10F));
		setBorder(normalBorder);
		setIcon(IconStore.TAB_CLOSEALL_PRESSED_ICON);
		setToolTipText("关闭所有");
		addMouseListener(this);
	}
	
	@Override
	public void mouseReleased(MouseEvent e) {
		// Releasing while the cursor is still over the button drops back to the plain border, even
		// though entering had shown the pressed one.
		setBorder(normalBorder);
	}

	@Override
	public void mousePressed(MouseEvent e) {
		setBorder(pressedBorder);
	}
	
	@Override
	public void mouseExited(MouseEvent e) {
		setBorder(normalBorder);
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		setBorder(pressedBorder);
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		setBorder(pressedBorder);
	}

}

package org.britenor.client.common.swing.components.toolbar;

import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JToolBar;

import org.britenor.client.common.swing.utils.ImageUtil;

/**
 * Tool bar that can draw an image, stretched over its whole area, as its background.
 */
public class FToolbar extends JToolBar {

	private static final long serialVersionUID = 4093186328934317016L;
	private Image backgroundImage;

	/**
	 * @param path resource path of the image, as ImageUtil reads it; a missing image leaves the
	 *            ordinary background
	 */
	public void setBackground(String path) {
		backgroundImage = ImageUtil.readImage(path);
		repaint();
	}

	@Override
	protected void paintComponent(Graphics g) {
		if (backgroundImage == null) {
			super.paintComponent(g);
			return;
		}
		// super.paintComponent is skipped, so the ordinary background is not painted. The image is
		// scaled to the current size, and passing this as observer repaints once the image
		// finishes loading.
		g.drawImage(backgroundImage, 0, 0, getWidth(), getHeight(), this);
	}

}

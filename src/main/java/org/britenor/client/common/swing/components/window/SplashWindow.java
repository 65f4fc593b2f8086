package org.britenor.client.common.swing.components.window;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JWindow;

import org.britenor.client.common.swing.utils.SwingUIUtil;

/**
 * Borderless window showing an image in the middle of the screen. It is visible as soon as it is
 * built; the caller hides it when the work behind it is done.
 */
public class SplashWindow extends JWindow {

	private static final long serialVersionUID = 2761587734185215342L;

	public SplashWindow(ImageIcon image) {
		getContentPane().add(new JLabel(image));
		// pack comes before centering because centerWindow uses the current size. A 0x0 window
		// would end up with its corner at the centre.
		pack();
		SwingUIUtil.centerWindow(this);
		setVisible(true);
	}

}

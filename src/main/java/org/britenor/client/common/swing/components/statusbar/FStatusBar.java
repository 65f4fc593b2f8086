package org.britenor.client.common.swing.components.statusbar;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * Status strip for the bottom of a list (BorderLayout): callers add a message label WEST and a
 * progress bar CENTER, and show it while data loads.
 */
public class FStatusBar extends JPanel {

	private static final long serialVersionUID = -4510842731540966205L;

	public FStatusBar() {
		// There is a 5-pixel gap between the areas. An etched line runs outside, with 2 pixels of
		// padding top and bottom and 5 left and right inside it.
		super(new BorderLayout(5, 0));
		setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(),
				BorderFactory.createEmptyBorder(2, 5, 2, 5)));
	}

}

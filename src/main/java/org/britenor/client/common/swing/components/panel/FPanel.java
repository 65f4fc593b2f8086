/*
 * JPanel subclass adding nothing; behaves exactly like a plain JPanel.
 */
package org.britenor.client.common.swing.components.panel;

import javax.swing.JPanel;

public class FPanel extends JPanel {

}

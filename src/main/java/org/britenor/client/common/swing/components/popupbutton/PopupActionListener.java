package org.britenor.client.common.swing.components.popupbutton;

import java.awt.event.ActionListener;

/**
 * An <code>ActionListener</code> for popup actions.
 *
 */
public interface PopupActionListener extends ActionListener {

}

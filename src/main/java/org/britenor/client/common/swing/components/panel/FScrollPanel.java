/*
 * Subclass of AWT's ScrollPane, not Swing's, adding no behavior.
 */
package org.britenor.client.common.swing.components.panel;

import java.awt.ScrollPane;

public class FScrollPanel extends ScrollPane {

}

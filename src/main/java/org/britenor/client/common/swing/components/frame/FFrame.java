/*
 * A JFrame subclass that adds no behaviour of its own.
 */
package org.britenor.client.common.swing.components.frame;

import javax.swing.JFrame;

public class FFrame extends JFrame {

}

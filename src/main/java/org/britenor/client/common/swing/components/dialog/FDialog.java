/*
 * A thin JDialog base that only passes the owner window through, giving these dialogs a common
 * type.
 */
package org.britenor.client.common.swing.components.dialog;

import java.awt.Window;

import javax.swing.JDialog;

public class FDialog extends JDialog {

  public FDialog(Window owner) {
    super(owner);
  }

  private static final long serialVersionUID = 5724662120909656957L; 

}

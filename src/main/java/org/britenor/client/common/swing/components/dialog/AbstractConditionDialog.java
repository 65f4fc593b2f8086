/*
 * Base for FDialog windows built with an owner window; each subclass must implement
 * initComplexQueryPanel.
 */
package org.britenor.client.common.swing.components.dialog;

import java.awt.Window;

public abstract class AbstractConditionDialog extends  FDialog{

	private static final long serialVersionUID = -4485288778389569958L;

	public AbstractConditionDialog(Window owner) {
		super(owner);
	}

	public abstract void initComplexQueryPanel();
}

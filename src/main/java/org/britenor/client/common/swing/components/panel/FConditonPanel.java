/*
 * A row of query-condition components laid out by GridBagLayout, with each component added through
 * one static GridBagConstraints. Because that object is static, every instance shares it, and each
 * constructor resets its fields before use.
 */
package org.britenor.client.common.swing.components.panel;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;

/**
 * 查询条件面板, 主要用于表单上面放置查询条件, GridBagConstraints
 * 
 */
public class FConditonPanel extends JPanel {

	private static final long serialVersionUID = -2047224046579718176L;
	public static final Insets conditionInsets = new Insets(0, 2, 0, 2);
	public static final GridBagConstraints gbc = new GridBagConstraints();

	public FConditonPanel() {
		this.setLayout(new GridBagLayout());
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.EAST;
		// RELATIVE replaces the 0 set above, so each added component goes to the right of the
		// previous one in row 0. GridBagLayout copies the constraints on each add, so the shared
		// object can be reused.
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.insets = conditionInsets;
	}
	
    public void addConditonComponent(Component comp) {
        add(comp, gbc);
    }
	
}

/*
 * A JXTree subclass that only passes its model to the superclass constructor.
 */
package org.britenor.client.common.swing.components.tree.render;

import javax.swing.tree.TreeModel;

import org.jdesktop.swingx.JXTree;

public class FTree extends JXTree{
	private static final long serialVersionUID = 9124888027923763092L;
	public FTree(TreeModel treeModel) {
		super(treeModel);
	}
}

package org.britenor.client.common.swing.components.tree.render;

import java.awt.Color;
import java.awt.Component;
import java.lang.reflect.Method;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Tree renderer that greys out the nodes whose object is stopped (use status 1). The node
 * objects are of different classes sharing only a getUseStatus() method, so it is called by
 * name; nodes without it, such as the root caption, are drawn as usual.
 */
public class UseStatusTreeCellRender extends DefaultTreeCellRenderer {

	private static final long serialVersionUID = -7754624883262413286L;

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row,
			boolean hasFocus) {

		super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);

		// Selected nodes keep the selection foreground so their text stays readable. The
		// superclass resets the foreground on every call, so the grey does not carry over to the
		// next node.
		if (!sel && value instanceof DefaultMutableTreeNode && isStopped(((DefaultMutableTreeNode) value).getUserObject())) {
			setForeground(Color.GRAY);
		}
		return this;
	}

	private boolean isStopped(Object userObject) {
		try {
			// getMethod finds only public methods. A null user object, a missing method or a
			// failing call all land in the catch and count as not stopped.
			Method method = userObject.getClass().getMethod("getUseStatus");
			Object useStatus = method.invoke(userObject);
			return useStatus instanceof Number && ((Number) useStatus).intValue() == 1;
		} catch (Exception e) {
			return false;
		}
	}
}

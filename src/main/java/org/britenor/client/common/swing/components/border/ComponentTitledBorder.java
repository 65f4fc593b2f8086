package org.britenor.client.common.swing.components.border;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.CellRendererPane;
import javax.swing.JComponent;
import javax.swing.border.Border;

/**
 * Border whose title is a live component, such as a check box: the component is painted on the top
 * line of the border, and mouse presses, releases and clicks on it are passed to it, so it can be
 * used there as if it were a child of the container.
 */
public class ComponentTitledBorder implements Border {

	/**
	 * Distance of the title component from the left edge.
	 */
	private static final int OFFSET = 5;

	/**
	 * comp is never added to container. It is only painted through rendererPane and given the
	 * forwarded events.
	 */
	private Component comp;
	private JComponent container;
	private Border border;
	/**
	 * This is where comp was last painted, in the container's coordinates. It is null until the
	 * first paint, so clicks before then are ignored.
	 */
	private Rectangle rect;
	private CellRendererPane rendererPane = new CellRendererPane();

	public ComponentTitledBorder(Component comp, JComponent container, Border border) {
		this.comp = comp;
		this.container = container;
		this.border = border;
		MouseAdapter forwarder = new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				dispatchEvent(e);
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				dispatchEvent(e);
			}

			@Override
			public void mouseClicked(MouseEvent e) {
				dispatchEvent(e);
			}
		};
		// Only presses, releases and clicks reach comp. Moves, drags, enter and exit do not.
		container.addMouseListener(forwarder);
	}

	private void dispatchEvent(MouseEvent e) {
		if (rect == null || !rect.contains(e.getX(), e.getY()))
			return;
		// The component is placed where it was painted, so its own hit test sees the event inside it.
		comp.setBounds(rect);
		// The coordinates are shifted into comp's own space. For example, a click at (12, 6) with
		// rect at (5, 0) arrives at (7, 6).
		comp.dispatchEvent(new MouseEvent(comp, e.getID(), e.getWhen(), e.getModifiersEx(), e.getX() - rect.x,
				e.getY() - rect.y, e.getClickCount(), e.isPopupTrigger(), e.getButton()));
		// The repaint shows any change comp made to its state, such as a tick.
		container.repaint();
	}

	/**
	 * Not opaque: only the lines and the title are painted.
	 */
	public boolean isBorderOpaque() {
		return false;
	}

	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
		Insets borderInsets = border.getBorderInsets(c);
		Dimension size = comp.getPreferredSize();
		int titleHeight = size.height;
		// The border line runs through the middle of the title component.
		int borderY = y + Math.max(0, (titleHeight - borderInsets.top) / 2);
		border.paintBorder(c, g, x, borderY, width, height - (borderY - y));
		// The title is never wider than the border less OFFSET on each side, and its width is
		// never negative.
		rect = new Rectangle(x + OFFSET, y, Math.min(size.width, Math.max(0, width - 2 * OFFSET)), titleHeight);
		// The background is filled first so the border line does not show through the title.
		g.setColor(c.getBackground());
		g.fillRect(rect.x, rect.y, rect.width, rect.height);
		rendererPane.paintComponent(g, comp, (Container) c, rect);
	}

	public Insets getBorderInsets(Component c) {
		Insets insets = border.getBorderInsets(c);
		// A copy, since a border may hand out an Insets object it keeps.
		return new Insets(Math.max(insets.top, comp.getPreferredSize().height), insets.left, insets.bottom,
				insets.right);
	}

}

/*
 * Draws vertical guide lines across a component, one per digit width, starting at the right inner
 * edge and moving left, then optionally draws a line along the bottom. The step is the width of
 * "0" in the component's font, and the colour of each line depends on its position counted from
 * the right.
 */
package org.britenor.client.common.swing.components.textfield;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Stroke;
import java.awt.geom.Rectangle2D;

import javax.swing.JComponent;
import javax.swing.text.JTextComponent;

public class LinePainter {

	private Stroke normalStroke = new BasicStroke((float) 1.);

	private Stroke thickStroke = new BasicStroke(1f);

	private Color normalColor = Color.lightGray;

	private Color tickColor = Color.cyan.darker();

	private Color decimalColor = Color.red;

	public void paint(JComponent component, Graphics2D g, Color lineColor) {

		g.setColor(Color.gray);
		g.setFont(component.getFont());

		final Rectangle2D bounds = g.getFontMetrics().getStringBounds("0", g);
		final int unitWidth = (int) bounds.getWidth();

		int x = component.getWidth();

		int rightGap = 0;
		// rightGap adds up the insets, the border insets and, for text components, the margin plus
		// 2 pixels.
		if (component.getInsets() != null) {
			rightGap = component.getInsets().right;
		}
		if (component.getBorder() != null) {
			rightGap += component.getBorder().getBorderInsets(component).right;
		}
		if (component instanceof JTextComponent) {
			JTextComponent textComponent = (JTextComponent) component;
			Insets insets = textComponent.getMargin();
			rightGap += insets.right;
			rightGap += 2;
		}

		x -= rightGap;

		int index = 0;
		// Lines stop once x is two digit widths or less from the left edge, leaving that strip
		// bare.
		while (x > unitWidth * 2) {
			x -= unitWidth;

			// With Java's remainder, index 0 gives (0-1)%3 = -1 and is drawn in the normal colour;
			// index 1 is red, indices 4, 7, 10 use the tick colour, and the rest are light gray.
			if (index == 1) {
				g.setStroke(thickStroke);
				g.setColor(decimalColor);
			} else {
				if ((index - 1) % 3 == 0) {
					g.setColor(tickColor);
				} else {
					g.setColor(normalColor);
				}
				g.setStroke(normalStroke);
			}

			g.drawLine(x, 0, x, component.getHeight());

			index++;
		}
		// The bottom line is drawn at height-1 so that it falls inside the component.
		if (lineColor != null) {
			g.setColor(lineColor);
			g.setStroke(normalStroke);
			g.drawLine(0, component.getHeight() - 1, component.getWidth(),
					component.getHeight() - 1);
		}
	}
}

/*
 * Lays out children as label/value rows: each even index is a label in a left column as wide as
 * the widest visible label, and the next odd index is its value, filling the rest of the width
 * after hgap. Rows stack from the top, each advancing by the value's preferred height plus vgap.
 * With expandLastComponent set, a final value also stretches down to the bottom inset. The
 * preferred and minimum sizes use the same pairing, taking row heights from the values.
 */
package org.britenor.client.common.swing.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.io.Serializable;

public class LabelValueLayout implements LayoutManager, Serializable {
	private static final long serialVersionUID = 5923174442998564503L;

	/**
	 * The horizontal gap between labels and values.
	 */
	private int hgap = 10;

	/**
	 * Added below each value row, and counted once per pair in the size methods.
	 */
	private int vgap = 2;

	private boolean expandLastComponent = true;

	public LabelValueLayout() {
	}

	public LabelValueLayout(boolean expandLastComponent) {
		this.expandLastComponent = expandLastComponent;
	}

	public LabelValueLayout(int hgap, int vgap, boolean expandLastComponent) {
		this.hgap = hgap;
		this.vgap = vgap;
		this.expandLastComponent = expandLastComponent;
	}

	public LabelValueLayout(int hgap, int vgap) {
		this.hgap = hgap;
		this.vgap = vgap;
	}

	/**
	 * Not used by this class.
	 */
	public void addLayoutComponent(String name, Component comp) {
	}

	/**
	 * Not used by this class.
	 */
	public void removeLayoutComponent(Component comp) {
	}

	/**
	 * Returns the preferred dimensions for the label/value pairs.
	 */
	public Dimension preferredLayoutSize(Container parent) {
		int nmembers = parent.getComponentCount();
		Insets insets = parent.getInsets();
		int leftwidth = 0;
		int rightwidth = 0;
		int height = 0;
		for (int i = 0; i < nmembers; i++) {
			Component m = parent.getComponent(i);
			if (m.isVisible()) {
				// A label adds height only when it is the last, unpaired component; otherwise each
				// row's height comes from its value alone.
				if (i % 2 == 0) {
					leftwidth = Math.max(leftwidth, m.getPreferredSize().width);
					if (i == nmembers - 1) {
						height += m.getPreferredSize().height;
					}
				} else {
					rightwidth = Math.max(rightwidth, m.getPreferredSize().width);
					height += m.getPreferredSize().height;
				}
			}
		}
		int x = leftwidth + rightwidth + insets.left + insets.right + hgap;
		// Gaps count every pair, visible or not: labels 50 and 70 wide with values 100 and 120
		// wide and 20 high, no insets, give 70+120+10 = 180 by 20+20+2*2 = 44.
		int y = height + insets.top + insets.bottom + nmembers / 2 * vgap;

		return new Dimension(x, y);
	}

	/**
	 * Returns the minimum dimensions needed to layout the label/value pairs.
	 * 
	 * @see java.awt.Container#doLayout
	 */
	public Dimension minimumLayoutSize(Container parent) {
		int nmembers = parent.getComponentCount();
		Insets insets = parent.getInsets();
		int leftwidth = 0;
		int rightwidth = 0;
		int height = 0;
		for (int i = 0; i < nmembers; i++) {
			Component m = parent.getComponent(i);
			if (m.isVisible()) {
				// Unlike the preferred size, a trailing unpaired label adds no height here.
				if (i % 2 == 0) {
					leftwidth = Math.max(leftwidth, m.getMinimumSize().width);
				} else {
					rightwidth = Math.max(rightwidth, m.getMinimumSize().width);
					height += m.getMinimumSize().height;
				}
			}
		}
		int x = leftwidth + rightwidth + insets.left + insets.right + hgap;
		int y = height + insets.top + insets.bottom + nmembers / 2 * vgap;

		return new Dimension(x, y);
	}

	/**
	 * Places labels (even indexes) in the left column and values (odd
	 * indexes) in the right column, one pair per row.
	 * 
	 * @see java.awt.Container#doLayout
	 */
	public void layoutContainer(Container parent) {

		// The tree lock keeps the component list stable while the two passes read it by index.
		synchronized (parent.getTreeLock()) {
			Insets insets = parent.getInsets();

			int nmembers = parent.getComponentCount();

			// Determine the maximum preferred width of the labels.
			int width = 0;
			for (int i = 0; i < nmembers; i++) {
				Component m = parent.getComponent(i);
				if (m.isVisible() && i % 2 == 0) {
					width = Math.max(width, m.getPreferredSize().width);
				}
			}
			// height is the running top of the current row.
			int height = insets.top;
			for (int i = 0; i < nmembers; i++) {
				Component m = parent.getComponent(i);
				if (m.isVisible() && i % 2 == 0) {
					// A label keeps its own preferred height, which may differ from the height of
					// its value.
					m.setSize(width, m.getPreferredSize().height);
					m.setLocation(insets.left, height);
				}
				if (m.isVisible() && i % 2 == 1) {
					int n = parent.getSize().width - width - hgap - insets.left - insets.right;
					int h = parent.getHeight() - height - insets.bottom;
					// Stretching applies only when the last component has an odd index; a trailing
					// label leaves the last value at its preferred height.
					if (expandLastComponent && i == nmembers - 1) {
						m.setSize(n, h);
					} else {
						m.setSize(n, m.getPreferredSize().height);
					}
					m.setLocation(insets.left + width + hgap, height);
					// The cursor advances by the preferred height even when the value was
					// stretched.
					height += vgap + m.getPreferredSize().height;
				}
			}
		}
	}

}

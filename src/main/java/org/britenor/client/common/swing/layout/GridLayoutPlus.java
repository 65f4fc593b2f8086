package org.britenor.client.common.swing.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.io.Serializable;

/**
 * Grid filled row by row like GridLayout with its rows given (the columns follow from them, and
 * the column count passed is not used), but each column is as wide as its widest component and
 * each row as high as its highest one, instead of all cells sharing one size. Space the container
 * has beyond that is shared evenly among the columns and rows; every component fills its cell.
 */
public class GridLayoutPlus implements LayoutManager, Serializable {

	private static final long serialVersionUID = 8373566311606545185L;
	private int rows;

	public GridLayoutPlus(int rows, int cols) {
		// rows must be at least 1. grid divides by it, so 0 throws ArithmeticException on the
		// first layout.
		this.rows = rows;
	}

	/**
	 * Actual {rows, columns} for n components: the columns follow from the rows given, and rows
	 * left empty are dropped.
	 */
	private int[] grid(int n) {
		// Example with rows 3: 7 components give 3 columns and (7 + 2) / 3 = 3 rows. 4 components
		// give 2 columns and 2 rows, so the empty third row is dropped. With 0 components there
		// are 0 columns.
		int ncols = (n + rows - 1) / rows;
		int nrows = ncols > 0 ? (n + ncols - 1) / ncols : rows;
		return new int[] { nrows, ncols };
	}

	/**
	 * Preferred column widths (index 0) and row heights (index 1).
	 */
	private int[][] sizes(Container parent) {
		int n = parent.getComponentCount();
		int[] grid = grid(n);
		int[] widths = new int[grid[1]];
		int[] heights = new int[grid[0]];
		for (int i = 0; i < n; i++) {
			Dimension d = parent.getComponent(i).getPreferredSize();
			// Components fill the grid row by row in container order, so index 4 with 3 columns
			// sits in row 1, column 1.
			int row = i / grid[1];
			int col = i % grid[1];
			widths[col] = Math.max(widths[col], d.width);
			heights[row] = Math.max(heights[row], d.height);
		}
		return new int[][] { widths, heights };
	}

	private static int sum(int[] values) {
		int sum = 0;
		for (int v : values) {
			sum += v;
		}
		return sum;
	}

	public Dimension preferredLayoutSize(Container parent) {
		// The tree lock keeps the component list from changing while the sizes are read.
		synchronized (parent.getTreeLock()) {
			int[][] sizes = sizes(parent);
			Insets insets = parent.getInsets();
			return new Dimension(insets.left + insets.right + sum(sizes[0]), insets.top + insets.bottom
					+ sum(sizes[1]));
		}
	}

	public Dimension minimumLayoutSize(Container parent) {
		return preferredLayoutSize(parent);
	}

	public void layoutContainer(Container parent) {
		synchronized (parent.getTreeLock()) {
			int n = parent.getComponentCount();
			if (n == 0)
				return;
			int[][] sizes = sizes(parent);
			int[] widths = sizes[0];
			int[] heights = sizes[1];
			Insets insets = parent.getInsets();
			// Negative when the container is smaller than its preferred size, in which case spread
			// shrinks the cells.
			int extraWidth = parent.getWidth() - insets.left - insets.right - sum(widths);
			int extraHeight = parent.getHeight() - insets.top - insets.bottom - sum(heights);
			spread(widths, extraWidth);
			spread(heights, extraHeight);
			for (int i = 0; i < n; i++) {
				int row = i / widths.length;
				int col = i % widths.length;
				int x = insets.left;
				// Offsets are summed from the spread sizes, so cells stay flush without gaps.
				for (int c = 0; c < col; c++) {
					x += widths[c];
				}
				int y = insets.top;
				for (int r = 0; r < row; r++) {
					y += heights[r];
				}
				parent.getComponent(i).setBounds(x, y, widths[col], heights[row]);
			}
		}
	}

	/**
	 * Adds extra (which may be negative) evenly to the sizes, none below 0.
	 */
	private static void spread(int[] sizes, int extra) {
		for (int i = 0; i < sizes.length; i++) {
			// The remainder goes to the last entries: 10 over 3 sizes adds 3, 3 and 4. -10
			// subtracts 3, 3 and 4, because integer division rounds toward zero. A size clamped at
			// 0 takes less than its share, and the others do not make up for it.
			int share = extra / (sizes.length - i);
			sizes[i] = Math.max(0, sizes[i] + share);
			extra -= share;
		}
	}

	public void addLayoutComponent(String name, Component comp) {
	}

	public void removeLayoutComponent(Component comp) {
	}

}

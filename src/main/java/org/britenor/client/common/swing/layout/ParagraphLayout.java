package org.britenor.client.common.swing.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Form layout of paragraphs: each paragraph has a label in the left column and one or more lines of
 * fields in the right column. A component added with NEW_PARAGRAPH or NEW_PARAGRAPH_TOP (and the first
 * component in any case) starts a paragraph as its label; NEW_LINE starts a new line of fields in the
 * current paragraph; a component added without a constraint goes on the current line, after the
 * ones before it. The label column is as wide as the widest label, so all fields of all paragraphs
 * start at the same x. Components get their preferred sizes, labels the width of the label column.
 * Invisible components take no room.
 */
public class ParagraphLayout implements LayoutManager2, Serializable {

	private static final long serialVersionUID = -2462327389576421736L;

	/** Starts a paragraph; the label is centred on the first line of fields. */
	public static final Integer NEW_PARAGRAPH = Integer.valueOf(1);

	/** Starts a paragraph; the label is aligned with the top of the paragraph. */
	public static final Integer NEW_PARAGRAPH_TOP = Integer.valueOf(2);

	/** Starts a new line of fields in the current paragraph. */
	public static final Integer NEW_LINE = Integer.valueOf(3);

	/** Space left and right of everything. */
	private int hMargin;
	/** Space above and below everything. */
	private int vMargin;
	/** Gap between the label column and the field column. */
	private int hGapMajor;
	/** Gap between paragraphs. */
	private int vGapMajor;
	/** Gap between fields on one line. */
	private int hGapMinor;
	/** Gap between lines of one paragraph. */
	private int vGapMinor;

	/**
	 * Keyed by component. A component with no entry goes on the current line.
	 */
	private Map<Component, Object> constraints = new HashMap<Component, Object>();

	public ParagraphLayout() {
		this(10, 10, 12, 11, 4, 4);
	}

	public ParagraphLayout(int hMargin, int vMargin, int hGapMajor, int vGapMajor, int hGapMinor,
			int vGapMinor) {
		this.hMargin = hMargin;
		this.vMargin = vMargin;
		this.hGapMajor = hGapMajor;
		this.vGapMajor = vGapMajor;
		this.hGapMinor = hGapMinor;
		this.vGapMinor = vGapMinor;
	}

	private static class Paragraph {
		Component label;
		boolean top;
		List<List<Component>> lines = new ArrayList<List<Component>>();
	}

	/**
	 * Groups the visible components into paragraphs and lines.
	 */
	private List<Paragraph> paragraphs(Container parent) {
		List<Paragraph> paragraphs = new ArrayList<Paragraph>();
		Paragraph current = null;
		for (Component c : parent.getComponents()) {
			if (!c.isVisible())
				continue;
			Object constraint = constraints.get(c);
			// The first visible component always becomes a label, whatever its constraint. When a
			// label is invisible, the fields after it join the previous paragraph's last line, or
			// the first of them becomes the label.
			if (current == null || NEW_PARAGRAPH.equals(constraint) || NEW_PARAGRAPH_TOP.equals(constraint)) {
				current = new Paragraph();
				current.label = c;
				current.top = NEW_PARAGRAPH_TOP.equals(constraint);
				paragraphs.add(current);
			} else if (NEW_LINE.equals(constraint) || current.lines.isEmpty()) {
				List<Component> line = new ArrayList<Component>();
				line.add(c);
				current.lines.add(line);
			} else {
				current.lines.get(current.lines.size() - 1).add(c);
			}
		}
		return paragraphs;
	}

	private int lineWidth(List<Component> line) {
		int width = 0;
		for (Component c : line) {
			width += c.getPreferredSize().width;
		}
		// Gaps only go between fields: widths 80 and 40 with a gap of 4 give 124.
		return width + hGapMinor * (line.size() - 1);
	}

	private int lineHeight(List<Component> line) {
		int height = 0;
		for (Component c : line) {
			height = Math.max(height, c.getPreferredSize().height);
		}
		return height;
	}

	/**
	 * Line heights of a paragraph; a centred label widens the first line to its own height.
	 */
	private int[] lineHeights(Paragraph p) {
		int[] heights = new int[p.lines.size()];
		for (int i = 0; i < heights.length; i++) {
			heights[i] = lineHeight(p.lines.get(i));
		}
		if (!p.top && heights.length > 0) {
			// A centred label sits inside the first line, so that line must be at least as tall as
			// the label.
			heights[0] = Math.max(heights[0], p.label.getPreferredSize().height);
		}
		return heights;
	}

	private int paragraphHeight(Paragraph p) {
		int[] heights = lineHeights(p);
		int height = 0;
		for (int h : heights) {
			height += h;
		}
		// Math.max keeps a paragraph without fields from getting a negative gap.
		height += vGapMinor * Math.max(0, heights.length - 1);
		// A top-aligned label taller than its lines makes the whole paragraph that tall, so the
		// next paragraph starts below the label.
		return Math.max(height, p.label.getPreferredSize().height);
	}

	private int labelWidth(List<Paragraph> paragraphs) {
		int width = 0;
		for (Paragraph p : paragraphs) {
			width = Math.max(width, p.label.getPreferredSize().width);
		}
		return width;
	}

	public Dimension preferredLayoutSize(Container parent) {
		synchronized (parent.getTreeLock()) {
			List<Paragraph> paragraphs = paragraphs(parent);
			int fieldWidth = 0;
			int height = 0;
			for (Paragraph p : paragraphs) {
				for (List<Component> line : p.lines) {
					fieldWidth = Math.max(fieldWidth, lineWidth(line));
				}
				height += paragraphHeight(p);
			}
			// Gaps go only between paragraphs, not after the last one.
			height += vGapMajor * Math.max(0, paragraphs.size() - 1);
			Insets insets = parent.getInsets();
			return new Dimension(insets.left + insets.right + 2 * hMargin + labelWidth(paragraphs) + hGapMajor
					+ fieldWidth, insets.top + insets.bottom + 2 * vMargin + height);
		}
	}

	public Dimension minimumLayoutSize(Container parent) {
		return preferredLayoutSize(parent);
	}

	public Dimension maximumLayoutSize(Container target) {
		return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
	}

	public void layoutContainer(Container parent) {
		synchronized (parent.getTreeLock()) {
			List<Paragraph> paragraphs = paragraphs(parent);
			Insets insets = parent.getInsets();
			int labelX = insets.left + hMargin;
			int labelWidth = labelWidth(paragraphs);
			int fieldX = labelX + labelWidth + hGapMajor;
			int y = insets.top + vMargin;
			for (Paragraph p : paragraphs) {
				int[] heights = lineHeights(p);
				Dimension labelSize = p.label.getPreferredSize();
				int labelY = y;
				if (!p.top && heights.length > 0) {
					labelY = y + (heights[0] - labelSize.height) / 2;
				}
				// Every label gets the full column width, so labels aligned right inside it end at
				// the same x.
				p.label.setBounds(labelX, labelY, labelWidth, labelSize.height);
				int lineY = y;
				for (int i = 0; i < heights.length; i++) {
					int x = fieldX;
					for (Component c : p.lines.get(i)) {
						Dimension d = c.getPreferredSize();
						// Each field is centred in the height of its line.
						c.setBounds(x, lineY + (heights[i] - d.height) / 2, d.width, d.height);
						x += d.width + hGapMinor;
					}
					lineY += heights[i] + vGapMinor;
				}
				// y advances by paragraphHeight, not lineY, so a tall top label cannot overlap the
				// next paragraph.
				y += paragraphHeight(p) + vGapMajor;
			}
		}
	}

	public void addLayoutComponent(Component comp, Object constraint) {
		if (constraint == null) {
			// A null constraint clears an earlier one, so a component added again without a
			// constraint goes on the current line.
			constraints.remove(comp);
		} else {
			constraints.put(comp, constraint);
		}
	}

	public void addLayoutComponent(String name, Component comp) {
		constraints.remove(comp);
	}

	public void removeLayoutComponent(Component comp) {
		constraints.remove(comp);
	}

	public float getLayoutAlignmentX(Container target) {
		return 0.5f;
	}

	public float getLayoutAlignmentY(Container target) {
		return 0.5f;
	}

	/**
	 * Nothing is cached; every call rebuilds the paragraphs from the current components.
	 */
	public void invalidateLayout(Container target) {
	}

}

/*
 * Shows a cell's text in a text area that wraps it over as many lines as the row height allows,
 * with a white background, a fixed font and a thin padding border.
 */
package org.britenor.client.gl.doc.add.render;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.TableCellRenderer;

import org.britenor.client.common.swing.utils.FontStore;

/**
 * 
 * 摘要: the summary text, wrapped over the lines of the row so a long summary stays readable.
 */
public class AccDocSummaryCellRender extends JTextArea implements TableCellRenderer {

	/** 版本号 */
	private static final long serialVersionUID = -4871309226406563382L;

	public AccDocSummaryCellRender() {
		setLineWrap(true);
		// With word wrapping off, a line breaks at the last character that fits, even in the
		// middle of a word.
		setWrapStyleWord(false);
		setOpaque(true);
		setBackground(Color.WHITE);
		setFont(FontStore.FONT_YAHEI_13_PLAIN);
		setBorder(BorderFactory.createEmptyBorder(1, 2, 1, 2));
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		// Null becomes empty text. Selection and focus are not drawn, so the cell looks the same
		// whether or not it is selected.
		setText(value == null ? "" : value.toString());
		return this;
	}
}

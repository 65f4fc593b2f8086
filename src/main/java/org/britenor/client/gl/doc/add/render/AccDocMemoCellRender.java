package org.britenor.client.gl.doc.add.render;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

import org.britenor.client.common.swing.utils.FontStore;
import org.britenor.client.common.swing.utils.I18NUtil;

/**
 * 
 * 备注标题: the memo table is shown without its header, so its first cell carries the caption.
 * The cell value (the detail) is not used.
 */
public class AccDocMemoCellRender extends JLabel implements TableCellRenderer {

	/** 版本号 */
	private static final long serialVersionUID = 2964105378165624470L;

	public AccDocMemoCellRender() {
		// A JLabel is transparent by default; without this the white background would not be
		// painted.
		setOpaque(true);
		setBackground(Color.WHITE);
		setHorizontalAlignment(JLabel.CENTER);
		setFont(FontStore.FONT_YAHEI_13_PLAIN);
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		// Every row and column shows the same caption, and selection and focus are ignored, so the
		// cell never highlights.
		setText(I18NUtil.getLocText("accdoc.memo"));
		return this;
	}
}

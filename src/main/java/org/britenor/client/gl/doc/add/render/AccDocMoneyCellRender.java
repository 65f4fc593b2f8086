/*
 * Renders a money cell as a string of cent digits on a ruled label. One label is reused for every
 * cell, so its alignment, font, colour and border are reset on each call. Zero or null shows
 * blank, and negatives turn red.
 */
package org.britenor.client.gl.doc.add.render;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellRenderer;

import org.britenor.client.common.swing.components.textfield.LinePainter;
import org.britenor.client.common.swing.utils.FontStore;
import org.britenor.common.utils.FormatUtil;
import org.britenor.common.utils.MathUtil;

/**
 * 
 * 金额
 */
public class AccDocMoneyCellRender extends JLabel implements TableCellRenderer {
	
	/** 版本号 */
	private static final long serialVersionUID = 8897127642549347195L;

	private LinePainter painter = new LinePainter();
	
	private static final Border DEFAULT_NO_FOCUS_BORDER = new EmptyBorder(1, 1, 1, 1);
	
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {						
			setHorizontalAlignment(JLabel.RIGHT);
			setFont(FontStore.FONT_YAHEI_12_PLAIN);
			setForeground(Color.BLACK.darker());		
			setBorder(DEFAULT_NO_FOCUS_BORDER);
		
		if (value == null) {
			setText("");
		} else {	
			// The value must be a Double. It is multiplied by 100 and formatted with no decimals,
			// so 12.34 gives "1234". Positives are padded to three characters (0.05 gives "005"),
			// while negatives, which carry a minus sign, are padded to four.
			setText(((Double) value)==0d ? "" : FormatUtil.formatDouble(MathUtil.mul(((Double) value), 100), 0));	
				if ((Double) value < 0) {
					for (int i = getText().length(); i <= 3; i++) {
						setText("0" + getText());
					}
					setForeground(Color.RED);		
		} else if ((Double) value > 0) {
					for (int i = getText().length(); i <= 2; i++) {
						setText("0" + getText());
					}
					setForeground(Color.BLACK);	
			}					
		}
		return this;	
	}


 
   public Insets getInsets() {
		return new Insets(1, 1, 1, 1);
       
	}
	
    /**
     * Runs after paintComponent, so the LinePainter lines are drawn and then the text is painted
     * again over them.
     */
    public void paintChildren(Graphics g) {		
    	Graphics2D g2d = (Graphics2D) g;
		painter.paint(this, g2d, null);			
		super.paintComponent(g);
	}
}

/*
 * Builds JLabels whose text comes from I18NUtil lookups by key. There are variants for
 * right-aligned form captions, captions with a red required-field asterisk, a range separator and
 * an empty placeholder.
 */
package org.britenor.client.common.swing.utils;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * Label类工具类
 */
public class LabelUtil {
    public static JLabel createJLabel(String key) {
        JLabel label = new JLabel(I18NUtil.getLocText(key));
        return label;
    }
    
	/**
	 * 创建用:结束右对齐的Label，主要用于表单
	 * 
	 * @param key
	 */
	public static JLabel createJLabelWithColon(String key) {
		JLabel label = new JLabel(I18NUtil.getLocTextWithColon(key));
		label.setHorizontalAlignment(SwingConstants.RIGHT);
		return label;
	}
	
	public static JLabel createJLabelWithColonAndStar(String key) {
		// Swing renders text that starts with <html> as HTML, which lets only the asterisk be red
		// while the caption keeps the label's normal color.
		JLabel label = new JLabel(
				"<html>" + "<font color=red>*</font>" + I18NUtil.getLocTextWithColon(key) + "</html>");
		label.setHorizontalAlignment(SwingConstants.RIGHT);
		return label;
	}
	
    /**
     * 创建两字段之间的范围之间的连接线
     */
	public static JLabel createSplitLabel() {
		JLabel label = new JLabel("—");
		return label;
	}
	
	/**
	 * 创建一个空的标签
	 */
	public static JLabel createEmptyLabel() {
		return new JLabel();
	}
}

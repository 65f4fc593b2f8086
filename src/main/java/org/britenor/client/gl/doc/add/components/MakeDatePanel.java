/*
 * Panel that pairs a voucher creation-date label with a date chooser that shows dates as
 * year-month-day. The chooser has a white background and an underline only. Callers read and write
 * the date through getMakeDate and setMakeDate, or reach the chooser itself for more control.
 */
package org.britenor.client.gl.doc.add.components;

import com.toedter.calendar.JDateChooser;
import com.toedter.calendar.JTextFieldDateEditor;

import java.awt.Color;
import java.awt.Dimension;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.britenor.client.common.swing.layout.ParagraphLayout;
import org.britenor.client.common.swing.utils.I18NUtil;

/**
 * 制单日期面板
 */
public class MakeDatePanel extends JPanel {
    private static final long serialVersionUID = 8654307997003018446L;
    /**
     * 制单日期标签
     */
    private JLabel makeDateLabel = new JLabel(
            I18NUtil.getLocTextWithColon("accdoc.makeDate"));
    /**
     * 制单日期选择框
     */
    private JDateChooser makeDateChooser = new JDateChooser();

    /**
     * 构造函数
     */
    public MakeDatePanel() {
        setLayout(new ParagraphLayout(0, 0, 0, 0, 0, 0));
        setBackground(Color.WHITE);
        // 日期框
        makeDateChooser.setPreferredSize(new Dimension(100, 20));
        makeDateChooser.setDateFormatString("yyyy-MM-dd");
        // The cast to JTextFieldDateEditor depends on the chooser keeping its default text-field
        // editor; a different editor type would fail the cast.
        makeDateChooser.getDateEditor().getUiComponent().setBackground(Color.WHITE);
        ((JTextFieldDateEditor) makeDateChooser.getDateEditor())
                .setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0,
                        Color.BLACK));
        add(makeDateLabel);
        add(makeDateChooser);
    }

    public Date getMakeDate() {
        // Returns the chooser's current date, which is null when no date is entered.
        return makeDateChooser.getDate();
    }

    public void setMakeDate(Date date) {
        makeDateChooser.setDate(date);
    }

    public JDateChooser getMakeDateChooser() {
        return makeDateChooser;
    }
}

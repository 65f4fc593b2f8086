/*
 * Adapts a date chooser. The value is the chosen Date, and the string value is that date formatted
 * with the pattern yyyy-MM-dd through FormatUtil.
 */
package org.britenor.client.common.swing.components.custquery.valuecomponent;

import com.toedter.calendar.JDateChooser;

import java.util.Date;

import javax.swing.JComponent;

import org.britenor.common.utils.FormatUtil;

public class DateValueComponent implements IValueComponent {

	private JDateChooser dateChooser = new JDateChooser();

	public JComponent getComponent() {
		return dateChooser;
	}

	public String getStringValue() {
		return FormatUtil.formatDate("yyyy-MM-dd", dateChooser.getDate());
	}

	public Object getValue() {
		return dateChooser.getDate();
	}

	public void setValue(Object value) {
		// The value must be a Date or null; any other type throws ClassCastException.
		dateChooser.setDate((Date)value);
	}

}

/*
 * Adapts an FSubjectSelectField, built for the owner window, into a query value editor: getValue
 * returns the field's Subject, getStringValue returns its id as a string, and setValue passes a
 * Subject to the field.
 */
package org.britenor.client.common.swing.components.custquery.valuecomponent;

import java.awt.Window;

import javax.swing.JComponent;

import org.britenor.client.common.swing.components.textfield.FSubjectSelectField;
import org.britenor.fm.domain.Subject;

public class SubjectValueComponent implements IValueComponent{

	private FSubjectSelectField subjectSelectField;
	
	public SubjectValueComponent(Window owner){
		subjectSelectField = new FSubjectSelectField(owner, true, true);
	}
	
	@Override
	public JComponent getComponent() {
		return subjectSelectField;
	}

	@Override
	public String getStringValue() {
		// With no subject chosen, the string value is null rather than empty.
		if(subjectSelectField.getSubject() == null){
			return null;
		}
		return String.valueOf(subjectSelectField.getSubject().getId());
	}

	@Override
	public Object getValue() {
		return subjectSelectField.getSubject();
	}

	@Override
	public void setValue(Object value) {
		Subject subject = (Subject) value;
		// Both branches pass the cast value through, so null reaches setSubject unchanged.
		if(subject != null){
			subjectSelectField.setSubject(subject);
		}else{
			subjectSelectField.setSubject(null);
		}
	}

}

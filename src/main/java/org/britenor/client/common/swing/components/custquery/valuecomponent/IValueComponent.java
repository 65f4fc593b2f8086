/*
 * Defines what each query value editor provides: the Swing component to show, its value as text,
 * its value as an object, and a setter for that value.
 */
package org.britenor.client.common.swing.components.custquery.valuecomponent;

import javax.swing.JComponent;

public interface IValueComponent {
	/**
	 * 获得组件
	 */
	public JComponent getComponent();
	
	/**
	 * 获得主体文本
	 */
	public String getStringValue();
	
	/**
	 * 获得值
	 */
	public Object getValue();
	
	/**
	 * 设置值
	 */
	public void setValue(Object value);
}

/*
 * JXTable subclass whose only constructor requires an AbstractFTableModel, so the table's element
 * type T matches its model's.
 */
package org.britenor.client.common.swing.components.table;

import org.britenor.client.common.swing.components.table.model.AbstractFTableModel;
import org.jdesktop.swingx.JXTable;

public class FTable<T> extends JXTable{

	private static final long serialVersionUID = 2548195758844759400L;

	public FTable(AbstractFTableModel<T> dm){
		super(dm);
	}
}

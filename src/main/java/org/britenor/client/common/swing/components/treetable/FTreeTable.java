package org.britenor.client.common.swing.components.treetable;

import org.jdesktop.swingx.JXTreeTable;
import org.jdesktop.swingx.treetable.AbstractTreeTableModel;

/**
 * JXTreeTable that always shows both horizontal and vertical grid lines.
 */
public class FTreeTable extends JXTreeTable {
	private static final long serialVersionUID = 1456314295977847420L;

	public FTreeTable(AbstractTreeTableModel treeTableModel) {
		super(treeTableModel);
		this.setShowGrid(true, true);
		// a reload fires a new root, which the adapter passes on as a table structure change: keep the
		// columns (widths and renderers the screens set) instead of building them again
		this.setAutoCreateColumnsFromModel(false);
	}

	/**
	 * Called before the model is reloaded: the selected rows are about to go away, so the
	 * selection is cleared.
	 */
	public void setReloadTableData(boolean reloadTableData) {
		if (reloadTableData) {
			this.clearSelection();
		}
	}
	
}

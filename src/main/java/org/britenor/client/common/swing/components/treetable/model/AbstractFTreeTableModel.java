package org.britenor.client.common.swing.components.treetable.model;

import javax.swing.SwingUtilities;

import org.britenor.client.common.swing.utils.I18NUtil;
import org.jdesktop.swingx.treetable.DefaultMutableTreeTableNode;
import org.jdesktop.swingx.treetable.DefaultTreeTableModel;

/**
 * Tree-table model of FTreeTable. The nodes are DefaultMutableTreeTableNodes holding the row
 * objects (T); the subclass builds them under a parent in createNodes and gives the cell values.
 * The column names are resource keys (or plain texts).
 */
public abstract class AbstractFTreeTableModel<T> extends DefaultTreeTableModel {

	/** 列名(资源键) */
	private String[] columnNames;

	/** 查询条件, createNodes使用 */
	protected String condition;

	/**
	 * The root stays empty until reload is called.
	 */
	public AbstractFTreeTableModel(DefaultMutableTreeTableNode root, String[] columnNames, String condition) {
		super(root);
		this.columnNames = columnNames;
		this.condition = condition;
	}

	/**
	 * 在parentNode下创建parentId的下级节点
	 */
	public abstract void createNodes(DefaultMutableTreeTableNode parentNode, long parentId);

	@Override
	public abstract Object getValueAt(Object node, int column);

	@Override
	public int getColumnCount() {
		return columnNames.length;
	}

	@Override
	public String getColumnName(int column) {
		return I18NUtil.getLocText(columnNames[column]);
	}

	/**
	 * Not asked by the tree table, which asks isCellEditable(Object, int); declared for
	 * AlterTypeSubjectTreeTableModel, which overrides it.
	 */
	public boolean isCellEditable(int row, int column) {
		return false;
	}

	/**
	 * Drops all nodes under the root, builds them again for the condition from parent id 0 and
	 * tells the views that the whole tree changed.
	 */
	public void reload(String condition) {
		this.condition = condition;
		DefaultMutableTreeTableNode rootNode = (DefaultMutableTreeTableNode) getRoot();
		while (rootNode.getChildCount() > 0) {
			rootNode.remove(0);
		}
		createNodes(rootNode, 0L);
		fireTableDataChanged();
	}

	/**
	 * 通知树表整个结构已变化. The list loaders reload on their worker; the views then hear of
	 * the new tree on the event thread.
	 */
	public void fireTableDataChanged() {
		if (SwingUtilities.isEventDispatchThread()) {
			modelSupport.fireNewRoot();
		} else {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					modelSupport.fireNewRoot();
				}
			});
		}
	}
}

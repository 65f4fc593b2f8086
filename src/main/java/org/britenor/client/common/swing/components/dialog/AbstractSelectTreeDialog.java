/*
 * A modal dialog that lets the user pick one node from a tree whose children a subclass supplies
 * through createNodes. A subclass calls initDialog, which builds the toolbar and then the tree.
 * initTree creates the root and model, calls start(), and launches a LoadDataWorker. The worker
 * clears the root and refills it off the event thread, then reloads the model, calls finish() and
 * reports any error on the event thread. The "view stopped" checkbox repeats the same load cycle.
 * A mouse press runs ok(), which checks the selection against isLeafOnly and isAllowRoot, stores
 * it in selectNode and disposes the dialog.
 */
package org.britenor.client.common.swing.components.dialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.SwingWorker;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeSelectionModel;

import org.britenor.client.common.swing.components.panel.FErrorPane;
import org.britenor.client.common.swing.components.panel.FOptionPanel;
import org.britenor.client.common.swing.components.statusbar.FStatusBar;
import org.britenor.client.common.swing.components.tree.render.FTree;
import org.britenor.client.common.swing.components.tree.render.UseStatusTreeCellRender;
import org.britenor.client.common.swing.utils.I18NUtil;
import org.britenor.client.common.swing.utils.IconStore;
import org.britenor.client.common.swing.utils.SwingUIUtil;

/**
 * @description 抽象选择框，该用户根据特定的条件从树中选择指定的数据
 * @className AbstractSelectTreeDialog.java
 *
 */
public abstract class AbstractSelectTreeDialog extends FDialog {

	private static final long serialVersionUID = 188733632449830792L;

	//数据树
	protected FTree tree;
	
	/**
	 * Set only by ok() or setSelectNode; it stays null if the dialog closes without an accepted
	 * choice.
	 */
	protected DefaultMutableTreeNode selectNode;
	/**
	 * Reused across reloads: the worker clears and refills its children each time rather than
	 * building a new root.
	 */
	protected DefaultMutableTreeNode root;
	/**
	 * Its reload() in LoadDataWorker.done is what tells the tree that the root's children were
	 * replaced.
	 */
	protected DefaultTreeModel treeModel;
	
	/**
	 * Toggling it starts a fresh load, but createNodes receives only a parent and an id, so an
	 * implementation that filters on this box has to read the field itself.
	 */
	public JCheckBox viewStopCheckBox;
	
	//按钮条
	public JPanel buttonPanel;
	
	//工具条
	public JToolBar toolbar;
	
	//状态栏
	protected FStatusBar statusbar = new FStatusBar();
	
	/**
	 * When true, ok() rejects any selected node that has children.
	 */
	protected boolean isLeafOnly;
	
	/**
	 * When false, ok() rejects the root node.
	 */
	protected boolean isAllowRoot;
	
	/**
	 * When false, initDialog hides the panel wrapping the toolbar, so the checkbox stays out of
	 * reach even after finish() shows the toolbar again.
	 */
	protected boolean isAllowStop;
	
	protected String rootName;
	
	/**
	 * 构造方法
	 * 
	 * @param owner 		手动指定父窗口
	 * @param rootName		根节点名称
	 */
	public AbstractSelectTreeDialog(Window owner, String rootName) {
		super(owner);
		this.rootName = rootName;
	}

	/**
	 * 初始化选择框上的所有控件
	 */
	protected void initDialog() {
		//设定为模式窗口,在未关闭前当前的程序窗口无法进行操作
		this.setModal(true);
		this.setLayout(new BorderLayout());
		
		// Toolbar must be built before initTree, because initTree calls start(), which touches
		// the toolbar, before it starts the load worker.
		initToolbar();
		initTree();
		
		//创建并配置工具条
		if (toolbar != null) {
			JPanel panel_toolbar = new JPanel();
			panel_toolbar.setLayout(new BorderLayout());
			panel_toolbar.add(this.toolbar);
			this.add(panel_toolbar, BorderLayout.NORTH);
			// The wrapper panel is hidden rather than the toolbar because start() and finish() set
			// the toolbar's own visibility on every load and would undo it.
			if (!isAllowStop) {
				panel_toolbar.setVisible(false);
			}
		}
		
		//创建并配置滚动面板
		if (tree != null) {
			tree.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			// Single selection keeps getLastSelectedPathComponent in ok() equal to the one node
			// the user chose.
			tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
			tree.setBorder(BorderFactory.createEmptyBorder(6, 0, 0, 0));
			
			JScrollPane scrollpane = new JScrollPane(tree);
			scrollpane.setPreferredSize(new Dimension(200, 0));
			scrollpane.setBorder(BorderFactory.createMatteBorder(0, 1, 0, 1, Color.LIGHT_GRAY));
			this.add(scrollpane, BorderLayout.CENTER);
		}
		
		// The loading label and indeterminate bar make up the status bar that start() shows and
		// finish() hides.
		JLabel startLabel = new JLabel(I18NUtil.getLocText("ListDialog.dataloading"));
		statusbar.add(startLabel, BorderLayout.WEST);
		
		JProgressBar pbar = new JProgressBar();
		pbar.setBorderPainted(false);
		pbar.setPreferredSize(new Dimension(200, 12));
		pbar.setIndeterminate(true);
		statusbar.add(pbar, BorderLayout.CENTER);
		
		this.add(statusbar, BorderLayout.SOUTH);
		
		this.setIconImage(IconStore.IMG_LOGO);
		this.setResizable(false);
		SwingUIUtil.centerWindow(this);
		// Because the dialog is modal, this call does not return until ok() disposes the dialog or
		// the user closes it; callers read getSelectNode afterwards.
		this.setVisible(true);
	}
	
	public DefaultMutableTreeNode getSelectNode() {
		return selectNode;
	}

	public void setSelectNode(DefaultMutableTreeNode selectNode) {
		this.selectNode = selectNode;
	}

	/**
	 * 初始化所有节点控件
	 */
	protected void initTree() {
		root = new DefaultMutableTreeNode(this.rootName);
		treeModel = new DefaultTreeModel(root);
		tree = new FTree(treeModel);
		tree.setCellRenderer(new UseStatusTreeCellRender());
		// 添加事件
		tree.addMouseListener(new MouseAdapter() {
			// 激活
			@Override
			public void mousePressed(MouseEvent event) {
				// Every press on the tree runs ok(), so there is no separate confirm button; a
				// press with nothing selected shows the please-select message.
				AbstractSelectTreeDialog.this.ok();
			}
		});
		
		// Loading starts before the dialog is laid out and shown, so start() runs against a
		// dialog that is not yet visible.
		start();
		// SwingWorker instances run only once, so each load creates a new worker.
		new LoadDataWorker().execute();
	}

	/**
	 * 初始化工具条
	 */
	protected void initToolbar() {
		toolbar = new JToolBar();
		toolbar.setFloatable(false);
		toolbar.setLayout(new BorderLayout());
		
		//查看停用的数据
		viewStopCheckBox = new JCheckBox(I18NUtil.getLocText("common.toolbar.viewstop"));
		viewStopCheckBox.setSelected(false);
		toolbar.add(viewStopCheckBox, BorderLayout.EAST);
		
		viewStopCheckBox.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED || e.getStateChange() == ItemEvent.DESELECTED) {
					// Reloads whenever the box is checked or unchecked.
					start();
					new LoadDataWorker().execute();
				}
			}
		});
	}
	
	/**
	 * 选择按钮
	 */
	protected void ok() {
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
		if (node != null) { //用户选择了节点
			// The leaf rule is checked before the root rule, so a root with children under
			// isLeafOnly gets the leaf-only message.
			if (!node.isLeaf() && isLeafOnly) {
				FOptionPanel.showMessageDialogKey("common.error.OnlyAllowSelectLeaf");
				return;
			}
			if (node.isRoot() && !isAllowRoot) {
				FOptionPanel.showMessageDialogKey("common.error.NotAllowSelectRoot");
				return;
			}
			
			selectNode = node; //执行选择操作
			this.setVisible(false);
			this.dispose();
		}
		else { //用户未选择任何节点
			FOptionPanel.showMessageDialogKey("common.error.PleaseSelectNode");
		}
	}
	
	/**
	 * 实现层级加载数据
	 * @param parent
	 * @param parentId
	 */
	protected abstract void createNodes(DefaultMutableTreeNode parent, long parentId);
	
	public void start() {
		toolbar.setVisible(false);
		statusbar.setVisible(true);
		tree.setVisible(false);
	}
	
	public void finish() {
		toolbar.setVisible(true);
		statusbar.setVisible(false);
		tree.setVisible(true);
		
		// Expands every level once the reloaded nodes are visible.
		tree.expandAll();
	}
	
	/**
	 * swingwork 在线程中，加载数据
	 *
	 */
	public class LoadDataWorker extends SwingWorker{
		/**
		 * Written in doInBackground on the worker thread and read in done() on the event thread,
		 * which SwingWorker runs after doInBackground has finished.
		 */
		private Exception error;

		@Override
		protected Object doInBackground() {
			try {
				// The nodes are changed while start() keeps the tree hidden; the view is told only
				// later, by treeModel.reload in done().
				root.removeAllChildren();
				// The top level is requested with parent id 0.
				createNodes(root, 0);
			}
			catch (Exception e) {
				error = e;
			}
			return null;
		}

		@Override
		protected void done() {
			treeModel.reload(); //导致gui update tree
			finish();
			if (error != null) {
				// finish() runs first, so the tree is shown again before the error dialog opens.
				FErrorPane.showErrorDialog(AbstractSelectTreeDialog.this, "common.error.LoadDataFailed", error);
			}
		}
	}
}

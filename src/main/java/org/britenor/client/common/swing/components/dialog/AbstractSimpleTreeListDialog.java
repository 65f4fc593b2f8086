/*
 * Builds a modal tree-table dialog for browsing and maintaining hierarchical records. A toolbar of
 * add, edit, delete, expand, collapse, refresh and query buttons sits above a single-selection
 * tree table. Button clicks go through Action objects to abstract hooks, and subclasses also
 * supply the model, columns, root node, query condition and lookup of nodes by id. Reloading hides
 * the toolbar and table behind the status bar and rebuilds the model from getCondition() on a
 * SwingWorker thread, then expands every node and restores the view. The selection listener keeps
 * currentData and the edit and delete buttons in step, while addNode, updateNode and removeNode
 * patch the model in place.
 */
package org.britenor.client.common.swing.components.dialog;

import java.awt.BorderLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.SwingWorker;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.tree.TreePath;

import org.britenor.client.common.swing.components.panel.FErrorPane;
import org.britenor.client.common.swing.components.panel.FOptionPanel;
import org.britenor.client.common.swing.components.panel.FTreeTableConditionPanel;
import org.britenor.client.common.swing.components.table.render.UseStatusTableCellRender;
import org.britenor.client.common.swing.utils.ButtonStore;
import org.jdesktop.swingx.treetable.DefaultMutableTreeTableNode;

public abstract class AbstractSimpleTreeListDialog<T> extends AbstractTreeListDialog<T> {

  private final static long serialVersionUID = 2644293052771447001L;
  
  /**
   * Each action only forwards to its hook; they are built in initActions before initButtons,
   * because every button registers one of them as its listener.
   */
  protected Action addAction;
  protected Action editAction;
  protected Action delAction;
  protected Action queryAction;
  protected Action refreshAction;
 
  protected JButton addButton;
  protected JButton editButton;
  protected JButton delButton;
  protected JButton queryButton;
  protected JButton refreshButton;
  protected JButton expandButton;
  protected JButton collapseButton;
  
  /**
   * initToolbar replaces this instance with a new panel, so getConditionPanel returns the
   * toolbar's panel only after initUI has run.
   */
  protected FTreeTableConditionPanel conditionPanel=new FTreeTableConditionPanel();
  
  /**
   * The subclass must set this before addNode, updateNode or removeNode is called, since each of
   * them searches for ids starting from this node.
   */
  protected DefaultMutableTreeTableNode rootNode;
  
  /**
   * Holds one preferred width per column index, applied in initTable. It must be assigned before
   * then and have no more entries than the table has columns.
   */
  protected int[] columnPreferredWidths;
  
  /**
   * The actions and buttons must both exist before initUI calls initToolbar, which places these
   * buttons on the toolbar.
   */
  public AbstractSimpleTreeListDialog(Window owner){
    super(owner);   
    initActions();
    initButtons();
  }

  @Override
  protected void initTable() {
    // The subclass must create treeTable and treeTableModel here, because every following line
    // uses treeTable.
    initModelAndColumn();
    
    treeTable.setDragEnabled(false);
    
    treeTable.setAutoCreateRowSorter(true);
    // 行高
    treeTable.setRowHeight(24);
    
    treeTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    
    // The root stays hidden while root handles are shown, so the top-level records appear as
    // expandable rows.
    treeTable.setRootVisible(false);
    treeTable.setShowsRootHandles(true);
    
    // The fourth column (index 3) is drawn by UseStatusTableCellRender, so every model must have
    // at least four columns.
    treeTable.getColumnModel().getColumn(3).setCellRenderer(new UseStatusTableCellRender(false));
    treeTable.expandAll();
    
    for(int i=0;i<columnPreferredWidths.length;i++)
    treeTable.getColumnModel().getColumn(i).setPreferredWidth(columnPreferredWidths[i]);
    
    // add listener.
    
      treeTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
  
        public void valueChanged(final ListSelectionEvent e) {
          AbstractSimpleTreeListDialog.this.whenSelectionChanged(e);
        }
      });
      
      treeTable.addMouseListener(new MouseAdapter() {
        // 设置双击事件
        public void mouseClicked(MouseEvent event) {
          // Any double-click calls edit(), even when no row is selected, so edit() must cope with
          // a null currentData.
          if (event.getClickCount() == 2) {
            // 双击编辑
            edit();
          }
        }
      });
  }
  

  protected void initToolbar() {
    
    toolbar.setFloatable(false);
    // BorderLayout puts the action buttons at the left edge and the query controls at the right
    // edge.
    toolbar.setLayout(new BorderLayout());

    JToolBar buttonToolbar = new JToolBar();
    buttonToolbar.setBorderPainted(false);
    buttonToolbar.setFloatable(false);
    
    buttonToolbar.add(addButton);
    
    // Edit and delete start disabled and are enabled only by whenSelectionChanged once a row is
    // selected.
    editButton.setEnabled(false);
    buttonToolbar.add(editButton);
    
    delButton.setEnabled(false);
    buttonToolbar.add(delButton);
    
    buttonToolbar.add(expandButton);  
    buttonToolbar.add(collapseButton);  
    
    buttonToolbar.add(refreshButton);
    toolbar.add(buttonToolbar, BorderLayout.WEST);

    JToolBar queryToolbar = new JToolBar();
    queryToolbar.setBorderPainted(false);
    queryToolbar.setFloatable(false);
    
    conditionPanel=new FTreeTableConditionPanel();
    conditionPanel.setBackground(toolbar.getBackground());
    
    conditionPanel.getViewStopCheckBox().addItemListener(new ItemListener(){
      //增加监听，勾选或取消勾选时重新加载数据
      public void itemStateChanged(ItemEvent e) {
        // SELECTED and DESELECTED are the only state changes an ItemEvent reports, so every tick
        // or untick of the checkbox reloads the tree.
        if(e.getStateChange() == ItemEvent.SELECTED || e.getStateChange() == ItemEvent.DESELECTED){
          reload();   
        }   
      }   
    });
    
    queryToolbar.add(conditionPanel);
    queryToolbar.add(queryButton);
    
    toolbar.add(queryToolbar, BorderLayout.EAST);
  }

  private void initButtons() {

    addButton = ButtonStore.createDefaultToolbarButton("add");
    addButton.addActionListener(addAction);

    editButton = ButtonStore.createDefaultToolbarButton("edit");
    editButton.addActionListener(editAction);

    delButton = ButtonStore.createDefaultToolbarButton("delete");
    delButton.addActionListener(delAction);
    
    delButton = ButtonStore.createDefaultToolbarButton("delete");
    delButton.addActionListener(delAction);
    
    // expandAction and collapseAction come from the superclass's field initializers, which run
    // before this constructor body, so they already exist here.
    expandButton = ButtonStore.createDefaultToolbarButton("expand");
    expandButton.addActionListener(expandAction);
    
    collapseButton = ButtonStore.createDefaultToolbarButton("collapse");
    collapseButton.addActionListener(collapseAction);

    refreshButton = ButtonStore.createDefaultToolbarButton("refresh");
    refreshButton.addActionListener(refreshAction);
    
    queryButton = ButtonStore.createDefaultToolbarButton("query");
    queryButton.addActionListener(queryAction);

  }

  private void initActions() {
    this.addAction = new AbstractAction() {

      private static final long serialVersionUID = -8252862562686026514L;

      public void actionPerformed(ActionEvent e) {
        add();
      }
    };
    
    this.editAction = new AbstractAction() {

      private static final long serialVersionUID = 4977071026541660561L;

      public void actionPerformed(ActionEvent e) {
        edit();
      }
    };
    
    this.delAction = new AbstractAction() {

      private static final long serialVersionUID = -2177212845975175256L;

      public void actionPerformed(ActionEvent e) {
        delete();
      }
    };
    
    this.refreshAction = new AbstractAction() {

      private static final long serialVersionUID = 1117759860310216471L;

      public void actionPerformed(ActionEvent e) {
        reload();
      }
    };
    
    this.queryAction = new AbstractAction(){
      
      private static final long serialVersionUID = -7457252546921645526L;

      public void actionPerformed(ActionEvent e) { 
        // If a row was selected, clearing it fires whenSelectionChanged, which nulls currentData
        // and disables edit and delete before the subclass runs its query.
        treeTable.clearSelection();
        query();
      }
    };

  }
  
  public FTreeTableConditionPanel getConditionPanel() {
    return conditionPanel;
  }
  
  /**
   * This runs on refresh, on a checkbox toggle and after a successful delete. start() swaps in the
   * status bar at once, and the worker's done() swaps it back.
   */
  public void reload(){
    treeTable.setReloadTableData(true);
    start();
    new LoadDataWorker().execute();
  }


  /*
   * 当表格选择项变化时，可能触发一些操作，比如修改按钮和删除按钮的禁用状态
   */
  private void whenSelectionChanged(final ListSelectionEvent e) {
	
    // Under single selection this is the one selected view row, or -1 when nothing is selected.
    int selectedRow = treeTable.getSelectedRow();

    // The value read at column -1 is cast to T without a check and becomes currentData, which the
    // edit and delete hooks work from.
    currentData = selectedRow < 0 ? null : (T) treeTable.getValueAt(selectedRow, -1);

    boolean selectedEmpty = selectedRow < 0;

    editButton.setEnabled(!selectedEmpty);
    delButton.setEnabled(!selectedEmpty);
  }

  /**
   * The "result" key must equal "success" exactly for a success; any other value, including a
   * missing key, is a failure. On failure, a non-null "detail" (which must be an Exception) opens
   * the error pane with "message", otherwise "message" is shown as a localized text key. For
   * example, {result: "failed", message: "k"} shows the text for key k.
   */
  public void doDeleteResult(Map<String,Object> result){
    if("success".equals(result.get("result"))){
      FOptionPanel.showMessageDialogKey("FOptionPanel.message.DeleteSuccess");
      // A success reloads the whole tree instead of removing a single node.
      reload();
    }else{
      final String message=(String)result.get("message");
      final Exception ex=(Exception)result.get("detail");
      if(result.get("detail")!=null)
        FErrorPane.showErrorDialog(this,message,ex);
      else
        FOptionPanel.showMessageDialogKey(message);  
    }
  }
  
  /**
   * parentId must match a node under rootNode, because a null lookup fails at getChildCount. The
   * new node is appended as the last child (its index equals the current child count), and the
   * tree scrolls so the node is visible.
   */
  public void addNode(final T node,long parentId) {
    DefaultMutableTreeTableNode currentNode = null;
    currentNode = new DefaultMutableTreeTableNode(node);
    
    DefaultMutableTreeTableNode parentnode = findNodeById(rootNode, parentId);
    
    treeTableModel.insertNodeInto(currentNode, parentnode, parentnode.getChildCount());
    treeTable.scrollPathToVisible(new TreePath(treeTableModel.getPathToRoot(currentNode)));
  }
  
  public void updateNode(T node,long id) {
    // currentData takes the new value so later edit or delete calls act on the updated record.
    currentData=node;
    treeTableModel.valueForPathChanged(new TreePath(treeTableModel.getPathToRoot(findNodeById(rootNode, id))), node);
  }
  
  public void removeNode(long id){
    currentData=null;
    // The id must exist under rootNode. currentData is cleared because the removed record can no
    // longer be acted on.
    treeTableModel.removeNodeFromParent(findNodeById(rootNode, id));    
  }
  
  abstract protected void initModelAndColumn();
  
  abstract protected void add();
  
  abstract protected void delete();
  
  abstract protected void query(); 
 
  abstract protected void edit();
  
  abstract protected String getCondition();
  
  abstract protected DefaultMutableTreeTableNode findNodeById(DefaultMutableTreeTableNode root,long id);
  
  abstract protected DefaultMutableTreeTableNode findNodeByName(DefaultMutableTreeTableNode root,String name);
  
  /**
   * start and finish mirror each other and must be called in pairs, since start leaves the toolbar
   * and table hidden until finish runs.
   */
  public void start(){
    toolbar.setVisible(false);
    treeTable.setVisible(false);
    treeTable.getTableHeader().setVisible(false);
    statusbar.setVisible(true); 
  }
  public void finish(){
    statusbar.setVisible(false);
    toolbar.setVisible(true);
    treeTable.setVisible(true);
    treeTable.getTableHeader().setVisible(true);
  } 
  
  /**
   * doInBackground runs off the event thread and done runs on it, so the model loads away from the
   * UI while expansion and dialogs stay on the UI thread.
   */
  private class LoadDataWorker extends SwingWorker{

    private Exception error;

    @Override
    protected Object doInBackground()  
    {
      try{
        treeTableModel.reload(getCondition());
      }catch(Exception e){
        // The exception is kept instead of thrown, so done() can still restore the view before
        // reporting it.
        error = e;
      }
      return null;
    }

    @Override
    protected void done()
    {
      // Expansion and finish() run even after a failure, so the dialog does not stay behind the
      // status bar.
      treeTable.expandAll();
      finish();
      if(error != null){
        FErrorPane.showErrorDialog(AbstractSimpleTreeListDialog.this,"common.error.LoadDataFailed",error);
      }
    }
    
  } 
  
}

/*
 * Lays out a modal list dialog around a tree table: a toolbar on top, the scrollable table in the
 * middle and a loading status bar at the bottom. The status bar holds a label and an indeterminate
 * progress bar. Subclasses fill in the toolbar and the table through initToolbar and initTable,
 * which initUI calls in that order before placing them. Subclasses share treeTable, treeTableModel
 * and currentData, and the expand and collapse actions act on treeTable whenever they are
 * triggered.
 */
package org.britenor.client.common.swing.components.dialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;

import org.britenor.client.common.swing.components.statusbar.FStatusBar;
import org.britenor.client.common.swing.components.treetable.FTreeTable;
import org.britenor.client.common.swing.components.treetable.model.AbstractFTreeTableModel;
import org.britenor.client.common.swing.utils.I18NUtil;
import org.britenor.client.common.swing.utils.IconStore;
import org.britenor.client.common.swing.utils.SwingUIUtil;

public abstract class AbstractTreeListDialog<T> extends FDialog {

  private static final long serialVersionUID = -43344763724471808L;

  protected JToolBar toolbar = new JToolBar();
  protected FStatusBar statusbar = new FStatusBar();
  protected FTreeTable treeTable;
  protected AbstractFTreeTableModel<T> treeTableModel;
  /**
   * The record the subclass is currently working on; it may be null when nothing is selected.
   */
  protected T currentData;

  protected Action expandAction = new AbstractAction() {

    private static final long serialVersionUID = -9103414871401611940L;

    public void actionPerformed(ActionEvent e) {
      treeTable.expandAll();
    }
  };
  
  protected Action collapseAction = new AbstractAction() {
    
    private static final long serialVersionUID = -6837445836615528129L;

    public void actionPerformed(ActionEvent e) {
      treeTable.collapseAll();
    }
  };
  
  public AbstractTreeListDialog(Window owner) {
    super(owner);
  }

  /**
   * Call this only after the subclass has finished setting its fields. Because the dialog is
   * modal, the final setVisible(true) blocks until the dialog is hidden, so code after an initUI
   * call runs only once the user closes it.
   */
  protected void initUI() {
    initToolbar();
    initTable();
    setModal(true);

    setLayout(new BorderLayout());
    // These null checks let a subclass set toolbar or treeTable to null to leave that area out.
    if (toolbar != null) {
      JPanel toolbarPanel = new JPanel();
      toolbarPanel.setLayout(new BorderLayout());
      toolbarPanel.add(toolbar);
      add(toolbarPanel, BorderLayout.NORTH);
    }

    if (treeTable != null) {
      JScrollPane tablePanel = new JScrollPane(treeTable);
      add(tablePanel, BorderLayout.CENTER);
    }

    // The loading text comes from a localized key; when the status bar is shown is left to
    // subclasses.
    statusbar.add(new JLabel(I18NUtil.getLocText("ListDialog.dataloading")), BorderLayout.WEST);
    JProgressBar pbar = new JProgressBar();
    pbar.setBorderPainted(false);
    pbar.setPreferredSize(new Dimension(200, 12));
    pbar.setIndeterminate(true);
    statusbar.add(pbar, BorderLayout.CENTER);
    add((statusbar), BorderLayout.SOUTH);

    setIconImage(IconStore.IMG_LOGO);

    setResizable(false);
    SwingUIUtil.centerWindow(this);
    setVisible(true);
  }
 
    

  abstract protected void initToolbar();

  abstract protected void initTable();

}

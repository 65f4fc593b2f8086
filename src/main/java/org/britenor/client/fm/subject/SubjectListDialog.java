/*
 * Shows subjects in a modal dialog with one tab per subject category, each tab a
 * SubjectTreeTablePanel, and a toolbar whose buttons fire Actions that call the dialog's private
 * handlers. The constructor builds the actions, then the buttons that listen to them, then the
 * layout. initUI starts a load and then blocks in setVisible until the dialog closes. Loading
 * hides the toolbar and tabs, shows the status bar, and lets LoadDataWorker refill every tab's
 * model off the event thread before finish() restores the view. Edit, delete and copy act on the
 * selected tab's current row and are enabled only while one exists.
 */
package org.britenor.client.fm.subject;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SwingWorker;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.britenor.client.FMContext;
import org.britenor.client.common.swing.components.autocompleter.SubjectAutoCompleter;
import org.britenor.client.common.swing.components.dialog.FDialog;
import org.britenor.client.common.swing.components.panel.FErrorPane;
import org.britenor.client.common.swing.components.panel.FOptionPanel;
import org.britenor.client.common.swing.components.statusbar.FStatusBar;
import org.britenor.client.common.swing.components.textfield.FStringField;
import org.britenor.client.common.swing.utils.ButtonStore;
import org.britenor.client.common.swing.utils.I18NUtil;
import org.britenor.client.common.swing.utils.IconStore;
import org.britenor.client.common.swing.utils.SwingUIUtil;
import org.britenor.client.common.utils.SubjectUtils;
import org.britenor.client.fm.subject.handpoint.HandPointDialog;
import org.britenor.fm.domain.Subject;
import org.britenor.fm.domain.SubjectCategory;

/**
 * 科目列表
 */
public class SubjectListDialog extends FDialog {
  private static final long serialVersionUID = -5354351184509371987L;
  // UI
  private JToolBar toolbar = new JToolBar();
  /**
   * Holds one tab per category, in category code order. locate, reload, refreshListDialog and the
   * worker cast every tab component to SubjectTreeTablePanel, so only such panels may be added.
   */
  private JTabbedPane subjectTabPanel;
  // Actions
  private Action addAction;
  private Action editAction;
  private Action delAction;
  private Action copyAction;
  private Action batchCopyAction;
  private Action handPointAction;
  private Action locateAction;
  private Action refreshAction;
  private Action expandAction;
  private Action collapseAction;
  // Buttons
  private JButton addButton;
  private JButton editButton;
  private JButton delButton;
  private JButton copyButton;
  private JButton batchCopyButton;
  private JButton handPointButton;
  private JButton locateButton;
  private JButton refreshButton;
  private JButton expandButton;
  private JButton collapseButton;
  // Status Bar
  private FStatusBar statusbar = new FStatusBar();
  private JLabel statusLabel = new JLabel();
  
  private JTextField subjectTextField;
  private SubjectAutoCompleter subjectAutoCompleter;

  public SubjectListDialog(Window owner) {
    super(owner);
    // initActions must run before initButtons. The buttons register these action objects as
    // listeners, and registering a field that is still null would leave a button with no handler.
    initActions();
    initButtons();
    setTitle(I18NUtil.getLocText("SubjectListDialog.title"));
    setSize(1000, 600);
    // initUI ends with setVisible(true) on a modal dialog, so the constructor returns only after
    // the user closes the window.
    initUI();
  }

  private void initButtons() {
    addButton = ButtonStore.createDefaultToolbarButton("add");
    addButton.addActionListener(addAction);

    editButton = ButtonStore.createDefaultToolbarButton("edit");
    editButton.addActionListener(editAction);

    delButton = ButtonStore.createDefaultToolbarButton("delete");
    delButton.addActionListener(delAction);

    copyButton = ButtonStore.createDefaultToolbarButton("copy");
    copyButton.addActionListener(copyAction);

    batchCopyButton = ButtonStore.createDefaultToolbarButton("copybatch");
    batchCopyButton.addActionListener(batchCopyAction);

    handPointButton = ButtonStore.createDefaultToolbarButton("handpoint");
    handPointButton.addActionListener(handPointAction);
    
    expandButton = ButtonStore.createDefaultToolbarButton("expand");
    expandButton.addActionListener(expandAction);

    collapseButton = ButtonStore.createDefaultToolbarButton("collapse");
    collapseButton.addActionListener(collapseAction);

    refreshButton = ButtonStore.createDefaultToolbarButton("refresh");
    refreshButton.addActionListener(refreshAction);

    locateButton = ButtonStore.createDefaultToolbarButton("locate");
    locateButton.addActionListener(locateAction);
  }

  private void initActions() {
    addAction = new AbstractAction() {
      private static final long serialVersionUID = -8252862562686026514L;

      @Override
      public void actionPerformed(ActionEvent e) {
        SubjectListDialog.this.add();
      }
    };
    editAction = new AbstractAction() {
      private static final long serialVersionUID = 4977071026541660561L;

      @Override
      public void actionPerformed(ActionEvent e) {
        SubjectListDialog.this.edit();
      }
    };
    delAction = new AbstractAction() {
      private static final long serialVersionUID = -2177212845975175256L;

      @Override
      public void actionPerformed(ActionEvent e) {
        SubjectListDialog.this.delete();
      }
    };
    
    expandAction = new AbstractAction() {
      private static final long serialVersionUID = -2576076281124422184L;

      @Override
      public void actionPerformed(ActionEvent e) {
        // Acts only on the selected tab; the other tabs keep their expansion state.
        SubjectTreeTablePanel panel = (SubjectTreeTablePanel) subjectTabPanel.getSelectedComponent();
        panel.getTreeTable().expandAll();
      }
    };
    
    collapseAction = new AbstractAction() {
      private static final long serialVersionUID = -181295918994304729L;

      @Override
      public void actionPerformed(ActionEvent e) {
        SubjectTreeTablePanel panel = (SubjectTreeTablePanel) subjectTabPanel.getSelectedComponent();
        panel.getTreeTable().collapseAll();
      }
    };
    
    refreshAction = new AbstractAction() {
      private static final long serialVersionUID = 1117759860310216471L;

      @Override
      public void actionPerformed(ActionEvent e) {
        SubjectListDialog.this.reload();
      }
    };
    copyAction = new AbstractAction() {
      private static final long serialVersionUID = 165183413715209434L;

      @Override
      public void actionPerformed(ActionEvent e) {
        SubjectListDialog.this.copy();
      }
    };
    batchCopyAction = new AbstractAction() {
      private static final long serialVersionUID = -1564445026195035318L;

      @Override
      public void actionPerformed(ActionEvent e) {
        SubjectListDialog.this.batchcopy();
      }
    };
    handPointAction = new AbstractAction() {
      private static final long serialVersionUID = 165183413715209434L;

      @Override
      public void actionPerformed(ActionEvent e) {
        SubjectListDialog.this.handpoint();
      }
    };
    locateAction = new AbstractAction() {
      private static final long serialVersionUID = -7457252546921645526L;

      @Override
      public void actionPerformed(ActionEvent e) {
        SubjectListDialog.this.locate();
      }
    };
  }

  private void initToolbar() {
    toolbar = new JToolBar();
    toolbar.setLayout(new BorderLayout());
    toolbar.setFloatable(false);
    
    JToolBar panel_left = new JToolBar();
    panel_left.setBorderPainted(false);
    panel_left.setFloatable(false);
    panel_left.add(addButton);
    panel_left.add(editButton);
    // Edit, delete and copy start disabled because no row is selected yet; enableToolbar turns
    // them on.
    editButton.setEnabled(false);
    panel_left.add(delButton);
    delButton.setEnabled(false);
    panel_left.add(copyButton);
    copyButton.setEnabled(false);
    panel_left.add(batchCopyButton);
    panel_left.add(handPointButton);
    panel_left.add(expandButton);
    panel_left.add(collapseButton);
    panel_left.add(refreshButton);
    toolbar.add(panel_left, BorderLayout.WEST);
    
    JToolBar panel_right = new JToolBar();
    panel_right.setBorderPainted(false);
    panel_right.setFloatable(false);
    subjectTextField = new FStringField(100);
    subjectTextField.setPreferredSize(new Dimension(200, 16));
    // The auto-completer is bound to the search field, and locate shows its popup when the typed
    // text does not match exactly one subject.
    subjectAutoCompleter = new SubjectAutoCompleter(subjectTextField, false);
    panel_right.add(subjectTextField);
    panel_right.add(locateButton);
    toolbar.add(panel_right, BorderLayout.EAST);
    
    JPanel panel_toolbar = new JPanel();
    panel_toolbar.setLayout(new BorderLayout());
    panel_toolbar.add(toolbar);
    add(panel_toolbar, BorderLayout.NORTH);
  }

  private void initCenter() {
    subjectTabPanel = new JTabbedPane();
    // Tabs follow the order of this query, sorted by category code, so a tab index is a position
    // in that order and not a category id.
    List<SubjectCategory> categoryList = FMContext.fmService.querySubjectCategoryByHQL("from " + SubjectCategory.class.getName() + " as category order by category.code");
    for (SubjectCategory category : categoryList) {
      SubjectTreeTablePanel subjectTreeTablePanel = new SubjectTreeTablePanel(this, category);
      String categoryname = I18NUtil.getLocText(category.getName());
      // The padded text is the tab label, and the unpadded localized name is its tooltip.
      subjectTabPanel.addTab("  " + categoryname + "  ", null, subjectTreeTablePanel, categoryname);
    }
    subjectTabPanel.addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        SubjectTreeTablePanel panel = (SubjectTreeTablePanel) subjectTabPanel.getSelectedComponent();
        // Each tab keeps its own selection, so switching tabs re-syncs edit, delete and copy with
        // the new tab's current row.
        if (panel.getCurrentData() == null) {
          enableToolbar(false);
        } else {
          enableToolbar(true);
        }
      }
    });
    add(subjectTabPanel, BorderLayout.CENTER);
  }

  void initUI() {
    initToolbar();
    initCenter();
    // The load starts before the dialog is shown. setVisible below blocks, and the worker's done()
    // still runs on the event thread while the modal dialog is open.
    reload();
    setModal(true);
    // A new BorderLayout does not know the constraints recorded by the earlier add calls, so the
    // toolbar and tabs are added again below. A Swing component has only one parent, so this moves
    // them rather than duplicating them.
    setLayout(new BorderLayout());
    JPanel toolbarPanel = new JPanel();
    toolbarPanel.setLayout(new BorderLayout());
    toolbarPanel.add(toolbar);
    add(toolbarPanel, BorderLayout.NORTH);
    add(subjectTabPanel, BorderLayout.CENTER);
    statusbar.add(statusLabel, BorderLayout.WEST);
    JProgressBar pbar = new JProgressBar();
    pbar.setBorderPainted(false);
    pbar.setPreferredSize(new Dimension(200, 12));
    // Indeterminate mode animates without a percentage because the worker reports no progress.
    pbar.setIndeterminate(true);
    statusbar.add(pbar, BorderLayout.CENTER);
    add(statusbar, BorderLayout.SOUTH);
    setIconImage(IconStore.IMG_LOGO);
    setResizable(false);
    SwingUIUtil.centerWindow(this);
    setVisible(true);
  }

  /**
   * Toggles only the three buttons that need a selected row. Add, batch copy, hand point and the
   * tree buttons stay enabled.
   */
  public void enableToolbar(boolean enable) {
    editButton.setEnabled(enable);
    delButton.setEnabled(enable);
    copyButton.setEnabled(enable);
  }

  private void add() {
    // Any exception while opening the detail dialog is shown in an error pane instead of escaping
    // the action listener.
    try {
      new SubjectDetailDialog(this, null);
    } catch (Exception ex) {
      FErrorPane.showErrorDialog(this, "操作失败", ex);
    }
  }

  public void edit() {
    try {
      SubjectTreeTablePanel panel = (SubjectTreeTablePanel) subjectTabPanel.getSelectedComponent(); 
      // Does nothing when the selected tab has no current row.
      if (panel.getCurrentData() != null) {
        new SubjectDetailDialog(this, panel.getCurrentData());
      }
    } catch (Exception ex) {
      FErrorPane.showErrorDialog(this, "操作失败", ex);
    }
  }

  private void delete() {
    try {
      SubjectTreeTablePanel panel = (SubjectTreeTablePanel) subjectTabPanel.getSelectedComponent(); 
      if (panel.getCurrentData() != null) {
        // The message is the localized confirm prefix, then the subject's toString in quotation
        // marks followed by a question mark, then the localized no-undo warning on a new line.
        String confirmMsg = I18NUtil.getLocText("FOptionPanel.confirm.IsConfirmDelete") + "“" + panel.getCurrentData().toString() + "”?" + "\n" + I18NUtil.getLocText("FOptionPanel.message.DeleteNoUndo");
        if (FOptionPanel.showConfirmDialogMessage(confirmMsg)) {
          @SuppressWarnings("unchecked")
          Map<String, Object> result = FMContext.fmService.delSubject(panel.getCurrentData());
          if ("success".equals(result.get("result"))) {
            FOptionPanel.showMessageDialogKey("FOptionPanel.message.DeleteSuccess");
            // Reloading refills every tab, so the deleted subject disappears from its tab.
            reload();
          } else {
            String message = (String) result.get("message");
            Exception ex = (Exception) result.get("detail");
            // With a detail exception, the message is shown together with it in an error pane.
            // Without one, the message is passed to showMessageDialogKey as a message key.
            if (result.get("detail") != null) {
              FErrorPane.showErrorDialog(this, message, ex);
            } else {
              FOptionPanel.showMessageDialogKey(message);
            }
          }
        }
      }
    } catch (Exception ex) {
      // Any exception, including a service failure, ends here with the delete-failed key.
      FErrorPane.showErrorDialog(this, "common.error.DeleteFailed", ex);
    }
  }
  
  private void copy() {
    try {
      SubjectTreeTablePanel panel = (SubjectTreeTablePanel) subjectTabPanel.getSelectedComponent(); 
      if (panel.getCurrentData() != null) {
        // getCurrentData() is used directly, so setting id to 0 changes the selected row's own
        // object. The dialog then treats it as a new subject, and the row's id is put back once
        // the dialog returns.
        Subject copySubject = panel.getCurrentData();
        Long originalId = copySubject.getId();
        copySubject.setId(0L);
        try {
          new SubjectDetailDialog(this, copySubject);
        } finally {
          // The finally block restores the id even when the dialog throws, so the selected row
          // never keeps id 0.
          copySubject.setId(originalId);
        }
      }
    } catch (Exception ex) {
      FErrorPane.showErrorDialog(this, "操作失败", ex);
    }
  }

  private void batchcopy() {
    // Unlike the other handlers, this call catches no exceptions, so they reach the action's
    // caller.
    new SubjectBatchCopyDialog(this);
  }

  private void handpoint() {
    try {
      new HandPointDialog(this);
    } catch (Exception ex) {
      FErrorPane.showErrorDialog(this, "操作失败", ex);
    }
  }
  
  private void locate() {
    // Locating runs only when the text matches exactly one subject. Zero or several matches open
    // the auto-completer popup so the user can choose.
    if (SubjectUtils.querySubjectByText(subjectTextField.getText()).size() == 1) {
      int selectIndex = subjectTabPanel.getSelectedIndex();
      SubjectTreeTablePanel treeTablePanel = (SubjectTreeTablePanel) subjectTabPanel.getSelectedComponent();
      // The current tab is searched first. If it lacks the subject, the other tabs are tried in
      // order and the first one that finds it is selected; for example, with the second tab open,
      // a hit in the fourth tab switches to the fourth.
      if (! treeTablePanel.query(subjectTextField.getText())) {
        for(int i=0;i<subjectTabPanel.getComponentCount();i++) {
          if (i!=selectIndex) {
            SubjectTreeTablePanel otherTreeTablePanel = (SubjectTreeTablePanel) subjectTabPanel.getComponent(i);
            if (otherTreeTablePanel.query(subjectTextField.getText())) {
              subjectTabPanel.setSelectedIndex(i);
              break;
            }
          }
        }
      }
    } else {
      subjectAutoCompleter.showPopup();
    }
  }

  public void refreshListDialog(Subject saveData, Subject parentData, boolean isNew) {
    // The tab index is categoryId minus one, so category id 3 selects the third tab. This relies
    // on category ids running from 1 in the same order as the category codes used to build the
    // tabs.
    subjectTabPanel.setSelectedIndex(saveData.getCategoryId()-1);
    reload();
  }

  /**
   * Reload Data
   */
  public void reload() {
    // start() hides the toolbar and tabs so that no action can use a tree table while its model is
    // being refilled.
    statusLabel.setText(I18NUtil.getLocText("ListDialog.dataloading"));
    start();
    // Every tab's tree table is flagged, not only the visible one, because the worker refills all
    // tabs.
    for(Component component : subjectTabPanel.getComponents()) {
      ((SubjectTreeTablePanel) component).getTreeTable().setReloadTableData(true);
    }
    // A new worker is created on each call because a SwingWorker can run only once.
    new LoadDataWorker().execute();
  }

  public void start() {
    toolbar.setVisible(false);
    statusbar.setVisible(true);
    subjectTabPanel.setVisible(false);
  }

  public void finish() {
    toolbar.setVisible(true);
    statusbar.setVisible(false);
    subjectTabPanel.setVisible(true);
  }

  /**
   * Only the data is loaded on the background thread; start() runs before it and done() updates
   * the tree tables, the toolbar and the tabs on the event dispatch thread.
   */
  private class LoadDataWorker extends SwingWorker {
    /**
     * Set on the worker thread and read in done(), which runs after doInBackground has returned.
     */
    private Exception error;

    @Override
    protected Object doInBackground() {
      try {
        for(Component component : subjectTabPanel.getComponents()) {
          SubjectTreeTablePanel subjectTreeTable = (SubjectTreeTablePanel) component;
          // Each model is filtered by its own category; for example, category id 2 gives the
          // condition "subject.categoryId=2". An exception stops the loop, so the tabs after the
          // failing one are not reloaded.
          subjectTreeTable.getTreeTableModel().reload("subject.categoryId=" + subjectTreeTable.getCategory().getId());
        }
      } catch (Exception e) {
        error = e;
      }
      return null;
    }

    @Override
    protected void done() {
      for(Component component : subjectTabPanel.getComponents()) {
        SubjectTreeTablePanel subjectTreeTable = (SubjectTreeTablePanel) component;
        // Runs for every tab even after an error, so each table repaints from whatever its model
        // now holds.
        subjectTreeTable.getTreeTableModel().fireTableDataChanged();
        subjectTreeTable.getTreeTable().expandAll();
      }
      // finish() comes before the error pane so the view is restored even while the error dialog
      // is open.
      finish();
      if (error != null) {
        FErrorPane.showErrorDialog(SubjectListDialog.this, "common.error.LoadDataFailed", error);
      }
    }
  }

  /**
   * Callers get the live tab pane, whose components are all SubjectTreeTablePanel instances.
   */
  public JTabbedPane getSubjectTabPanel() {
    return subjectTabPanel;
  }
  
}

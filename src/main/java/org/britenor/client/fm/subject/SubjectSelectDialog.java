/*
 * Shows a modal dialog with one tab per subject category, each tab a SubjectSelectTreeTablePanel,
 * and lets the user pick one subject. Construction builds actions, buttons, toolbar and tabs,
 * starts a LoadDataWorker that reloads every tab's model in the background, and then blocks in
 * setVisible(true) because the dialog is modal. A double-click in a tab calls select(), which
 * stores that tab's current subject in selectData and disposes the dialog, so callers read
 * getSelectData() after the constructor returns. The locate field in the toolbar searches the
 * visible tab first and then the others.
 */
package org.britenor.client.fm.subject;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.List;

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
import org.britenor.client.common.swing.components.statusbar.FStatusBar;
import org.britenor.client.common.swing.components.textfield.FStringField;
import org.britenor.client.common.swing.utils.ButtonStore;
import org.britenor.client.common.swing.utils.I18NUtil;
import org.britenor.client.common.swing.utils.IconStore;
import org.britenor.client.common.swing.utils.SwingUIUtil;
import org.britenor.client.common.utils.SubjectUtils;
import org.britenor.fm.domain.Subject;
import org.britenor.fm.domain.SubjectCategory;

public class SubjectSelectDialog extends FDialog {
	private static final long serialVersionUID = -3922853352372057996L;

	// Toolbar
	private JToolBar toolbar = new JToolBar();
	private JTabbedPane subjectTabPanel;
	private Action locateAction;
	private Action refreshAction;
	private Action expandAction;
	private Action collapseAction;
	
	private JButton locateButton;
	private JButton refreshButton;
	private JButton expandButton;
	private JButton collapseButton;

	private FStatusBar statusbar = new FStatusBar();
	private JLabel statusLabel = new JLabel();

	/**
	 * The chosen subject. It stays null until select() runs while the visible tab has a selected
	 * row, and select() never sets it back to null.
	 */
	private Subject selectData;
	
	private JTextField subjectTextField;
	/**
	 * Supplies the popup that locate() opens when the typed text does not resolve to exactly one
	 * subject.
	 */
	private SubjectAutoCompleter subjectAutoCompleter;

	public SubjectSelectDialog(Window owner) {
		super(owner);
		// initActions must run before initButtons, because initButtons registers these action
		// objects as listeners and would otherwise read null fields. initButtons must in turn
		// precede initToolbar, which places the buttons.
		initActions();
		initButtons();
		setTitle(I18NUtil.getLocText("SubjectListDialog.title"));
		setSize(1000, 600);
		initUI();
	}

	/**
	 * Builds the same layout as initUI; once the data is loaded, tries to preselect the given
	 * subject: first on the current tab, then on the other tabs in order, stopping at the first tab
	 * that finds it.
	 */
	public SubjectSelectDialog(Window owner, Subject subject) {
		super(owner);
		initActions();
		initButtons();
		setTitle(I18NUtil.getLocText("SubjectListDialog.title"));
		setSize(1000, 600);
		// 建立界面窗口
		initToolbar();
		initCenter();
		// The preselection search runs in the worker's done(), once the tree tables are filled.
		reload(subject);

		setModal(true);

		this.setLayout(new BorderLayout());

		JPanel toolbarPanel = new JPanel();
		toolbarPanel.setLayout(new BorderLayout());
		toolbarPanel.add(toolbar);

		add(toolbarPanel, BorderLayout.NORTH);

		add(subjectTabPanel, BorderLayout.CENTER);

		statusbar.add(statusLabel, BorderLayout.WEST);
		JProgressBar pbar = new JProgressBar();
		pbar.setBorderPainted(false);
		pbar.setPreferredSize(new Dimension(200, 12));
		pbar.setIndeterminate(true);
		statusbar.add(pbar, BorderLayout.CENTER);
		add(statusbar, BorderLayout.SOUTH);

		this.setIconImage(IconStore.IMG_LOGO);
		setResizable(false);
		SwingUIUtil.centerWindow(this);
		setVisible(true);
	}

	private void initButtons() {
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
		expandAction = new AbstractAction() {
			private static final long serialVersionUID = -2576076281124422184L;

			@Override
			public void actionPerformed(ActionEvent e) {
				// Acts only on the tab now showing. Every tab that initCenter adds is a
				// SubjectSelectTreeTablePanel, so the cast holds for those tabs.
				SubjectSelectTreeTablePanel panel = (SubjectSelectTreeTablePanel)subjectTabPanel.getSelectedComponent();
				panel.getTreeTable().expandAll();
			}
		};

		collapseAction = new AbstractAction() {
			private static final long serialVersionUID = -181295918994304729L;

			@Override
			public void actionPerformed(ActionEvent e) {
				SubjectSelectTreeTablePanel panel = (SubjectSelectTreeTablePanel)subjectTabPanel.getSelectedComponent();
				panel.getTreeTable().collapseAll();
			}
		};

		refreshAction = new AbstractAction() {
			private static final long serialVersionUID = 1117759860310216471L;

			@Override
			public void actionPerformed(ActionEvent e) {
				// Reloads every tab, not just the visible one, and passes no subject, so no row is
				// preselected afterwards.
				reload();
			}

		};
		
		locateAction = new AbstractAction() {
			private static final long serialVersionUID = -7457252546921645526L;

			@Override
			public void actionPerformed(ActionEvent e) {
				locate();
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
		
		panel_left.add(expandButton);
		panel_left.add(collapseButton);
		panel_left.add(refreshButton);
		toolbar.add(panel_left, BorderLayout.WEST);
		
		JToolBar panel_right = new JToolBar();
		panel_right.setBorderPainted(false);
		panel_right.setFloatable(false);
		
		// locate() searches for the text typed here. The auto-completer attached next offers
		// subject suggestions for it.
		subjectTextField = new FStringField(100);
		subjectTextField.setPreferredSize(new Dimension(200,16));
		subjectAutoCompleter = new SubjectAutoCompleter(subjectTextField,true);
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
		// Categories come back ordered by code, and that order fixes the tab order.
		// refreshListDialog relies on the tab index being the category id minus one.
		List<SubjectCategory> categoryList = FMContext.fmService
				.querySubjectCategoryByHQL("from org.britenor.fm.domain.SubjectCategory as category order by category.code");
		for (SubjectCategory category : categoryList) {
			SubjectSelectTreeTablePanel subjectTreeTablePanel = new SubjectSelectTreeTablePanel(
					this, category);
			String categoryname = I18NUtil.getLocText(category.getName());
			// The padded text is the tab title and the plain localized name is its tooltip.
			subjectTabPanel.addTab("  " + categoryname + "  ", null,
					subjectTreeTablePanel, categoryname);
		}
		// Ties toolbar enabling to whether the newly shown tab already has a selected row.
		subjectTabPanel.addChangeListener(new ChangeListener() {

			public void stateChanged(ChangeEvent e) {
				SubjectSelectTreeTablePanel panel = (SubjectSelectTreeTablePanel) subjectTabPanel
						.getSelectedComponent();
				if (panel.getCurrentData() == null)
					enableToolbar(false);
				else
					enableToolbar(true);
			}

		});
		add(subjectTabPanel, BorderLayout.CENTER);
	}

	void initUI() {
		// 建立界面窗口
		initToolbar();
		initCenter();
		reload();

		setModal(true);

		this.setLayout(new BorderLayout());

		JPanel toolbarPanel = new JPanel();
		toolbarPanel.setLayout(new BorderLayout());
		toolbarPanel.add(toolbar);

		add(toolbarPanel, BorderLayout.NORTH);

		add(subjectTabPanel, BorderLayout.CENTER);

		statusbar.add(statusLabel, BorderLayout.WEST);
		JProgressBar pbar = new JProgressBar();
		pbar.setBorderPainted(false);
		pbar.setPreferredSize(new Dimension(200, 12));
		pbar.setIndeterminate(true);
		statusbar.add(pbar, BorderLayout.CENTER);
		add(statusbar, BorderLayout.SOUTH);

		this.setIconImage(IconStore.IMG_LOGO);
		setResizable(false);
		SwingUIUtil.centerWindow(this);
		setVisible(true);
	}

	public void enableToolbar(boolean enable) {
	}

	private void locate() {
		// Goes on only when the typed text matches exactly one subject. Zero or several matches
		// open the auto-completer popup instead, so the user can narrow the text.
		if (SubjectUtils.querySubjectByText(subjectTextField.getText()).size()==1) {
			int selectIndex = subjectTabPanel.getSelectedIndex();
			// Searches the visible tab first. On a miss it tries the other tabs in index order and
			// switches to the first one that finds the text. Each query clears that tab's
			// selection before searching, so a tab tried without a hit loses its selected row.
			if (subjectTabPanel.getSelectedComponent() instanceof SubjectTreeTablePanel) {
				SubjectTreeTablePanel treeTablePanel = (SubjectTreeTablePanel)subjectTabPanel.getSelectedComponent();
				if (!treeTablePanel.query(subjectTextField.getText())) {
					for (int i = 0; i < subjectTabPanel.getComponentCount(); i++) {
					    if (i != selectIndex) {
					    	SubjectTreeTablePanel otherTreeTablePanel = (SubjectTreeTablePanel) subjectTabPanel.getComponent(i);
					    	if (otherTreeTablePanel.query(subjectTextField.getText())) {
					    		subjectTabPanel.setSelectedIndex(i);
					    		return;
					    	}
					    }
					}
				}
			} else if (subjectTabPanel.getSelectedComponent() instanceof SubjectSelectTreeTablePanel) {
				SubjectSelectTreeTablePanel treeTablePanel = (SubjectSelectTreeTablePanel)subjectTabPanel.getSelectedComponent();
				if (!treeTablePanel.query(subjectTextField.getText())) {
					for (int i = 0; i < subjectTabPanel.getComponentCount(); i++) {
					    if (i != selectIndex) {
					    	SubjectSelectTreeTablePanel otherTreeTablePanel = (SubjectSelectTreeTablePanel) subjectTabPanel.getComponent(i);
					    	if (otherTreeTablePanel.query(subjectTextField.getText())) {
					    		subjectTabPanel.setSelectedIndex(i);
					    		return;
					    	}
					    }
					}
				}
			}
		}
		else {
			subjectAutoCompleter.showPopup();
		}
	}
	
	public void refreshListDialog(Subject saveData, Subject parentData,
			boolean isNew) {
		// Category id 3 selects index 2, the third tab. An id outside 1 to the tab count makes
		// setSelectedIndex throw IndexOutOfBoundsException.
		subjectTabPanel.setSelectedIndex(saveData.getCategoryId() - 1);
		// 重新加载数据
		reload();
	}

	public void reload() {
		// A null subject tells the worker to skip preselection.
		reload(null);
	}

	private void reload(Subject subject) {
		statusLabel.setText(I18NUtil.getLocText("ListDialog.dataloading"));
		start();
		// Each tab's tree table gets setReloadTableData(true) here, on the calling thread, before
		// the worker is submitted and touches the models.
		for (Component component : subjectTabPanel.getComponents()) {
			((SubjectSelectTreeTablePanel) component).getTreeTable().setReloadTableData(true);
		}
		new LoadDataWorker(subject).execute();
	}

	public void start() {
		finish();
	}

	public void finish() {
		toolbar.setVisible(true);
		statusbar.setVisible(false);
		subjectTabPanel.setVisible(true);
	}

	/**
	 * Each tab's model reloads off the Event Dispatch Thread with a filter on its own category id;
	 * done() then expands each tree and, when a subject was given, preselects it.
	 */
	private class LoadDataWorker extends SwingWorker {
		private final Subject subject;
		private Exception error;

		LoadDataWorker(Subject subject) {
			this.subject = subject;
		}

		@Override
		protected Object doInBackground() {
			try {
				// 重新加载数据
				for (Component component : subjectTabPanel.getComponents()) {
					SubjectSelectTreeTablePanel subjectTreeTable = (SubjectSelectTreeTablePanel) component;
					// Runs off the Event Dispatch Thread. For a category with id 2 the filter is
					// "subject.categoryId=2". The first exception ends the loop, so the later tabs
					// are not reloaded, and the exception is kept in error for done() to report.
					subjectTreeTable.getTreeTableModel().reload(
							"subject.categoryId="
									+ subjectTreeTable.getCategory().getId());
				}
			} catch (Exception e) {
				error = e;
			}
			return null;
		}

		@Override
		protected void done() {
			// done() runs on the Event Dispatch Thread, so the models announce their new data and
			// the trees expand here rather than in doInBackground. Expanding first gives nodes
			// visible rows before the preselection query below.
			for (Component component : subjectTabPanel.getComponents()) {
				SubjectSelectTreeTablePanel subjectTreeTable = (SubjectSelectTreeTablePanel) component;
				subjectTreeTable.getTreeTableModel().fireTableDataChanged();
				subjectTreeTable.getTreeTable().expandAll();
			}
			finish();
			// The error dialog appears after the tabs are shown again, and the preselection below
			// still runs.
			if (error != null) {
				FErrorPane.showErrorDialog(SubjectSelectDialog.this,
						"common.error.LoadDataFailed", error);
			}
			if (subject != null) {
				int selectIndex = subjectTabPanel.getSelectedIndex();
				SubjectSelectTreeTablePanel treeTablePanel = (SubjectSelectTreeTablePanel)subjectTabPanel.getSelectedComponent();
				// Matches subject.toString() as a substring, so the first node in tree order whose
				// text contains it is chosen. The loop breaks rather than returns, because nothing
				// follows it.
				if (!treeTablePanel.query(subject.toString())) {
					for (int i = 0; i < subjectTabPanel.getComponentCount(); i++) {
					    if (i != selectIndex) {
					    	SubjectSelectTreeTablePanel otherTreeTablePanel = (SubjectSelectTreeTablePanel) subjectTabPanel.getComponent(i);
					    	if (otherTreeTablePanel.query(subject.toString())) {
					    		subjectTabPanel.setSelectedIndex(i);
					    		break;
					    	}
					    }
					}
				}
			}
		}
	}
	
	public void select(){
		// If the visible tab has no selected row, the earlier selectData is kept, so the dialog
		// still closes but the result does not change.
		SubjectSelectTreeTablePanel panel = (SubjectSelectTreeTablePanel)subjectTabPanel.getSelectedComponent();
		if(panel.getCurrentData() != null){
			this.selectData = panel.getCurrentData();
		}
		setVisible(false);
		// Closing and disposing ends the modal setVisible(true) in the constructor, which lets the
		// caller go on.
		dispose();
		return;
	}
	
	public Subject getSelectData(){
		return this.selectData;
	}
}

/*
 * Shows a modal dialog with one tab per subject category, and each tab holds a tree-table panel
 * for that category. The constructor runs initUI, and initUI runs initCenter to build the tabs
 * before reload needs them. reload hides the tabs, shows the status bar with a busy progress bar,
 * flags every tree table for reloading and starts a LoadDataWorker. The worker reloads each
 * panel's model filtered by its category id. Its done() refreshes and expands every tree, shows
 * the tabs again and reports any load error.
 */
package org.britenor.client.fm.init;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Window;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JTabbedPane;
import javax.swing.SwingWorker;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.britenor.client.FMContext;
import org.britenor.client.common.swing.components.dialog.FDialog;
import org.britenor.client.common.swing.components.panel.FErrorPane;
import org.britenor.client.common.swing.components.statusbar.FStatusBar;
import org.britenor.client.common.swing.utils.I18NUtil;
import org.britenor.client.common.swing.utils.IconStore;
import org.britenor.client.common.swing.utils.SwingUIUtil;
import org.britenor.fm.domain.SubjectCategory;

public class SubjectRefViewDialog extends FDialog {
	private static final long serialVersionUID = 6646301593350193596L;

	/**
	 * Each component in this pane is cast to SubjectRefTreeTablePanel by reload and by the worker,
	 * so only such panels may be added as tabs.
	 */
	private JTabbedPane subjectTabPanel;
	private FStatusBar statusbar = new FStatusBar();
	private JLabel statusLabel = new JLabel();

	public SubjectRefViewDialog(Window owner) {
		super(owner);
		this.setTitle(I18NUtil.getLocText("SubjectListDialog.title"));
		this.setSize(600, 480);
		initUI();
	}

	/**
	 * reload() runs before the panel is laid out; the worker only loads the data, and its done()
	 * updates the tabs on the event thread.
	 */
	void initUI() {
		// initCenter must come first because reload reads the pane's components and toggles its
		// visibility, and the pane is null until initCenter creates it.
		initCenter();
		reload();

		this.setModal(true);
		this.setLayout(new BorderLayout());
		// The pane is added again because setLayout installed a new BorderLayout, so the pane's
		// CENTER position must be registered with that manager.
		this.add(subjectTabPanel, BorderLayout.CENTER);
		statusbar.add(statusLabel, BorderLayout.WEST);
		JProgressBar pbar = new JProgressBar();
		pbar.setBorderPainted(false);
		pbar.setPreferredSize(new Dimension(200, 12));
		// The bar is indeterminate because the worker reports no progress, only completion.
		pbar.setIndeterminate(true);
		statusbar.add(pbar, BorderLayout.CENTER);
		this.add(statusbar, BorderLayout.SOUTH);
		this.setIconImage(IconStore.IMG_LOGO);
		this.setResizable(false);
		SwingUIUtil.centerWindow(this);
		this.setVisible(true);
	}

	private void initCenter() {
		subjectTabPanel = new JTabbedPane();
		// Categories come back sorted by code, so tabs appear in code order; an empty result gives
		// a dialog with no tabs, and the worker then has nothing to load.
		List<SubjectCategory> categoryList = FMContext.fmService
				.querySubjectCategoryByHQL("from org.britenor.fm.domain.SubjectCategory as category"
						+ " order by category.code");
		for (SubjectCategory category : categoryList) {
			SubjectRefTreeTablePanel subjectTreeTablePanel = new SubjectRefTreeTablePanel(
					category);
			// The category name is used as a localisation key; the tab title is padded with two
			// spaces on each side, while the tooltip uses the bare text.
			String categoryname = I18NUtil.getLocText(category.getName());
			subjectTabPanel.addTab("  " + categoryname + "  ", null,
					subjectTreeTablePanel, categoryname);
		}

		subjectTabPanel.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				SubjectRefTreeTablePanel panel = (SubjectRefTreeTablePanel) subjectTabPanel
						.getSelectedComponent();
			}
		});

		this.add(subjectTabPanel, BorderLayout.CENTER);
	}

	/**
	 * Can be called again to refresh every tab; each call sets the loading text, hides the tabs
	 * and starts a new worker.
	 */
	public void reload() {
		statusLabel.setText(I18NUtil.getLocText("ListDialog.dataloading"));
		start();
		for (Component component : subjectTabPanel.getComponents()) {
			((SubjectRefTreeTablePanel) component).getTreeTable().setReloadTableData(true);
		}
		new LoadDataWorker().execute();
	}

	public void start() {
		statusbar.setVisible(true);
		subjectTabPanel.setVisible(false);
	}

	public void finish() {
		statusbar.setVisible(false);
		subjectTabPanel.setVisible(true);
	}

	private class LoadDataWorker extends SwingWorker<Object, Object> {
		/**
		 * Carries an exception from the background thread to done(), which runs on the event
		 * thread.
		 */
		private Exception error;

		@Override
		protected Object doInBackground() {
			try {
				for (Component component : subjectTabPanel.getComponents()) {
					SubjectRefTreeTablePanel subjectTreeTable = (SubjectRefTreeTablePanel) component;
					// The filter is built from the category id; for example, id 7 gives
					// "subject.categoryId=7".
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
			for (Component component : subjectTabPanel.getComponents()) {
				SubjectRefTreeTablePanel subjectTreeTable = (SubjectRefTreeTablePanel) component;
				subjectTreeTable.getTreeTableModel().fireTableDataChanged();
				subjectTreeTable.getTreeTable().expandAll();
			}
			// The tabs are made visible before any error dialog, so the partly loaded data shows
			// behind the message.
			finish();
			if (error != null) {
				FErrorPane.showErrorDialog(SubjectRefViewDialog.this,
						"common.error.LoadDataFailed", error);
			}
		}
	}
}

/*
 * Extends the list dialog into a dialog that picks one row. initUI adds an OK/Cancel button panel
 * under the table, and initToolbar places a condition panel and a query button at the right.
 * initTable sets up column widths, sorting, single selection and selection by double-click. query
 * hides the toolbar and table through start, loads rows in a SwingWorker using the subclass's
 * getCondition, and restores the view through finish. select copies currentData to selectData and
 * closes the dialog; getSelectData is still null if the dialog closed through cancel without a
 * select.
 */
package org.britenor.client.common.swing.components.dialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.SwingWorker;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.britenor.client.common.swing.components.panel.FDefaultConditionPanel;
import org.britenor.client.common.swing.components.panel.FErrorPane;
import org.britenor.client.common.swing.components.panel.FOptionPanel;
import org.britenor.client.common.swing.utils.ButtonStore;
import org.britenor.client.common.swing.utils.I18NUtil;
import org.britenor.client.common.swing.utils.IconStore;
import org.britenor.client.common.swing.utils.SwingUIUtil;

public abstract class AbstractSelectListDialog<T> extends AbstractListDialog<T> {

	private static final long serialVersionUID = -1201433562736392288L;
	
	protected Action queryAction;
	protected JButton queryButton;
	private JButton okButton;
	private JButton cancelButton;
	/**
	 * Holds one preferred width per column, applied in order from column 0. initModelAndColumn
	 * must set it, and it must not have more entries than the table has columns.
	 */
	protected int[] columnPreferredWidth;
	
	/**
	 * initToolbar assigns a new panel here, and that later instance is the one placed in the
	 * toolbar.
	 */
	protected FDefaultConditionPanel conditionPanel = new FDefaultConditionPanel();
	protected T selectData;
	
	/**
	 * Assigned by initButtonPanel and added in initUI without a null check, so any override of
	 * initButtonPanel must still set it.
	 */
	protected JPanel buttonPanel;

	public AbstractSelectListDialog(Window owner) {
		super(owner);
	}
	
	/**
	 * This is left empty, so selection changes enable or disable nothing here.
	 */
	@Override
	protected void enableToolbar(boolean enabled) {}
	
	@Override
	protected abstract String getCondition();
	
	/**
	 * Must create table and tableModel and set columnPreferredWidth, since initTable uses all
	 * three straight after calling it.
	 */
	protected abstract void initModelAndColumn();

	/**
	 * Unlike the base layout, the table and the button panel share one CENTER panel, with the
	 * buttons below the table.
	 */
	@Override
	public void initUI(boolean canTableResize) {
		initToolbar();
		initTable();
		setModal(true);
		setLayout(new BorderLayout());
		if (toolbar != null) {
			JPanel toolbarPanel = new JPanel();
			toolbarPanel.setLayout(new BorderLayout());
			toolbarPanel.add(toolbar);
			add(toolbarPanel, BorderLayout.NORTH);
		}
		JPanel mainPanel = new JPanel(new BorderLayout());
		if (table != null) {
			if(canTableResize){
				table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
			}
			JScrollPane tablePanel = new JScrollPane(table);
			mainPanel.add(tablePanel, BorderLayout.CENTER);
		}
		// This must come before the next line, which adds buttonPanel as it is.
		initButtonPanel();
		mainPanel.add(buttonPanel, BorderLayout.SOUTH);
		add(mainPanel, BorderLayout.CENTER);
		
		statusbar.add(new JLabel(I18NUtil.getLocText("ListDialog.dataloading")),BorderLayout.WEST);
		JProgressBar pbar = new JProgressBar();
		pbar.setBorderPainted(false);
		pbar.setPreferredSize(new Dimension(200, 12));
		pbar.setIndeterminate(true);
		statusbar.add(pbar, BorderLayout.CENTER);
		add(statusbar, BorderLayout.SOUTH);
		setIconImage(IconStore.IMG_LOGO);
		setResizable(false);
		SwingUIUtil.centerWindow(this);
		setVisible(true);
	}
	
	@Override
	protected void initTable() {
		initModelAndColumn();
		for (int i = 0; i < columnPreferredWidth.length; i++) {
			table.getColumnModel().getColumn(i).setPreferredWidth(columnPreferredWidth[i]);
		}
		table.setDragEnabled(false);
		// Clicking a header sorts the rows, which is why whenSelectionChanged converts view rows
		// to model rows.
		table.setAutoCreateRowSorter(true);
		table.setRowHeight(24);
		// Single selection keeps currentData to one row.
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.getSelectionModel().addListSelectionListener(
				new ListSelectionListener() {
					@Override
					public void valueChanged(ListSelectionEvent e) {
						whenSelectionChanged(e);
					}
				});
		table.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent event) {
				// A double click runs select; with no row selected, select only shows a message.
				if (event.getClickCount() == 2) {
					select();
				}
			}
		});
	}
	
	@Override
	protected void initToolbar() {
		queryAction = new AbstractAction() {
			private static final long serialVersionUID = -7457252546921645526L;

			@Override
			public void actionPerformed(ActionEvent e) {
				query();
			}
		};
		queryButton = ButtonStore.createDefaultToolbarButton("query");
		queryButton.addActionListener(queryAction);
		
		toolbar.setFloatable(false);
		// The BorderLayout lets the query toolbar sit at the toolbar's right edge.
		toolbar.setLayout(new BorderLayout());
		JToolBar queryToolbar = new JToolBar();
		queryToolbar.setBorderPainted(false);
		queryToolbar.setFloatable(false);
		conditionPanel = new FDefaultConditionPanel();
		conditionPanel.setBackground(toolbar.getBackground());
		queryToolbar.add(conditionPanel);
		queryToolbar.add(queryButton);
		toolbar.add(queryToolbar, BorderLayout.EAST);
	}

	
	protected void initButtonPanel(){
		okButton = new JButton(I18NUtil.getLocText("common.button.ok"));
		okButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				select();
			}
		});
		cancelButton = new JButton(I18NUtil.getLocText("common.button.cancel"));
		cancelButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				cancel();
			}
		});
		buttonPanel = new JPanel(new FlowLayout());
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);
	}

	/**
	 * doInBackground runs on a worker thread and keeps any Exception in error, so that done, which
	 * Swing runs on the event dispatch thread, can report it there.
	 */
	private class LoadDataWorker extends SwingWorker<Object, Object> {
		private Exception error;

		@Override
		protected Object doInBackground() {
			try {
				// getCondition is called on the worker thread, not on the event dispatch thread.
				tableModel.setCondition(getCondition());
				tableModel.initData();
			} catch (Exception e) {
				error = e;
			}
			return null;
		}

		@Override
		protected void done() {
			// This runs whether or not loading failed, so the table redraws with whatever
			// tableModel holds.
			tableModel.fireTableDataChanged();
			finish();
			if (error != null) {
				// Any load failure is shown in an error dialog; the table is shown again, so the
				// query can be retried.
				FErrorPane.showErrorDialog(AbstractSelectListDialog.this, "common.error.LoadDataFailed", error);
			}
		}
	}
	
	/**
	 * With no row selected, a message is shown and the dialog stays open. Otherwise the row is
	 * kept in selectData, and hiding the dialog lets the blocking setVisible(true) in initUI
	 * return.
	 */
	public void select(){
		if (currentData == null) {
			FOptionPanel.showMessageDialogKey("common.error.PleaseSelectDoubleClick");
			return;
		} else {
			selectData = currentData;
			setVisible(false);
			dispose();
		}
	}
	
	/**
	 * Hides the toolbar, table and header and shows the status bar with its progress bar; finish
	 * undoes each of these steps.
	 */
	public void start(){
		toolbar.setVisible(false);
		statusbar.setVisible(true);
		table.getTableHeader().setVisible(false);
		table.setVisible(false);
	}
	public void finish(){
		toolbar.setVisible(true);
		statusbar.setVisible(false);
		table.getTableHeader().setVisible(true);
		table.setVisible(true);
	}
	
	public void query(){
		// Each call starts a new worker; earlier loads are not cancelled.
		// The toolbar and table are hidden and the progress bar is shown while loading.
		// finish reverses this.
		start();
		new LoadDataWorker().execute();
	} 
	
	public T getSelectData() {
		return selectData;
	}

}

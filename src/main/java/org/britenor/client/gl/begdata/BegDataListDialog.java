/*
 * Main dialog for entering the opening balance of each ledger subject, shown as rows of
 * BegDataBean in a fixed nine-column table. Custom renderers and editors make the debit, credit,
 * opening direction, opening balance and actual-profit columns editable. The toolbar has a
 * trial-balance button, a refresh button, a colour legend and the ledger's start period. query
 * hands loading to LoadDataWorker. Its background step fills the model and checks whether any
 * ledger period is closed. Its done step on the event thread locks editing if so, refreshes and
 * shows the table, and reports any error.
 */
package org.britenor.client.gl.begdata;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingWorker;

import org.britenor.client.common.swing.components.dialog.AbstractListDialog;
import org.britenor.client.common.swing.components.panel.FErrorPane;
import org.britenor.client.common.swing.components.table.FTable;
import org.britenor.client.common.swing.utils.ButtonStore;
import org.britenor.client.common.swing.utils.ColorStore;
import org.britenor.client.common.swing.utils.FontStore;
import org.britenor.client.common.swing.utils.I18NUtil;
import org.britenor.client.common.utils.PeriodUtils;
import org.britenor.client.gl.begdata.editor.BegDataDirectionCellEditor;
import org.britenor.client.gl.begdata.editor.BegDataMoneyCellEditor;
import org.britenor.client.gl.begdata.render.BegDataDirectionCellRender;
import org.britenor.client.gl.begdata.render.BegDataMoneyCellRender;
import org.britenor.common.utils.FormatUtil;
import org.britenor.gl.bean.BegDataBean;

/**
 * 会计科目期初录入
 * 
 */
public class BegDataListDialog extends AbstractListDialog<BegDataBean> {

    private static final long serialVersionUID = 3494584101898361286L;
    private JButton trialbalanceButton;
    private JButton refreshButton;
    private Action trialbalanceAction;
    private Action refreshAction;

    public BegDataListDialog(Window owner) {
	super(owner);
	setSize(1000, 600);
	setTitle(I18NUtil.getLocText("BegDataListDialog.title"));
	initUI(false);
    }

    @Override
    protected void initTable() {
	// Column positions are fixed here; the width array and the hard-coded indexes 2 to 8 below
	// depend on this order, so reordering keys means updating all of them.
	String[] columnNames = { "common.label.subject", "begdata.currencyAndAmount", "begdata.directionBegYear", "begdata.moneyBegYear", "begdata.debite", "begdata.credit", "begdata.directionBegPeriod", "begdata.moneyBegPeriod", "begdata.actualProfit" };
	int[] columnPreferredWidth = { 200, 70, 70, 110, 110, 110, 70, 110, 120 };
	tableModel = new BegDataTableModel(columnNames, "", this);
	table = new FTable<BegDataBean>(tableModel);
	table.setDragEnabled(false);
	table.setRowHeight(24);
	table.setSortable(false);
	table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	// Widths are applied by position; the width array has nine entries, one per key.
	for (int i = 0; i < columnPreferredWidth.length; i++) {
	    table.getColumnModel().getColumn(i).setPreferredWidth(columnPreferredWidth[i]);
	}
	// Columns 2 and 3 (year-opening direction and balance) get renderers but no editor, so only
	// columns 4 to 8 get custom editors.
	table.getColumnModel().getColumn(2).setCellRenderer(new BegDataDirectionCellRender());
	table.getColumnModel().getColumn(3).setCellRenderer(new BegDataMoneyCellRender());
	table.getColumnModel().getColumn(4).setCellRenderer(new BegDataMoneyCellRender());
	// Each money editor receives this dialog as its owner.
	table.getColumnModel().getColumn(4).setCellEditor(new BegDataMoneyCellEditor(BegDataListDialog.this));
	table.getColumnModel().getColumn(5).setCellRenderer(new BegDataMoneyCellRender());
	table.getColumnModel().getColumn(5).setCellEditor(new BegDataMoneyCellEditor(BegDataListDialog.this));
	table.getColumnModel().getColumn(6).setCellRenderer(new BegDataDirectionCellRender());
	table.getColumnModel().getColumn(6).setCellEditor(new BegDataDirectionCellEditor());
	table.getColumnModel().getColumn(7).setCellRenderer(new BegDataMoneyCellRender());
	table.getColumnModel().getColumn(7).setCellEditor(new BegDataMoneyCellEditor(BegDataListDialog.this));
	table.getColumnModel().getColumn(8).setCellRenderer(new BegDataMoneyCellRender());
	table.getColumnModel().getColumn(8).setCellEditor(new BegDataMoneyCellEditor(BegDataListDialog.this));
	query();
    }

    @Override
    protected void initToolbar() {
	// 试算平衡
	trialbalanceButton = ButtonStore.createDefaultToolbarButton("trialbalance");
	trialbalanceAction = new AbstractAction() {
	    private static final long serialVersionUID = 9142414364367599266L;
	    public void actionPerformed(ActionEvent e) {
		// Each click opens a new trial-balance dialog owned by this one.
		new TrialBalanceDialog(BegDataListDialog.this);
	    }
	};
	trialbalanceButton.addActionListener(trialbalanceAction);

	// 刷新
	refreshButton = ButtonStore.createDefaultToolbarButton("refresh");
	refreshAction = new AbstractAction() {
	    private static final long serialVersionUID = 8048611362054681562L;
	    public void actionPerformed(ActionEvent e) {
		// Refresh reruns the full background load.
		query();
	    }
	};
	refreshButton.addActionListener(refreshAction);

	JToolBar leftToolbar = new JToolBar();
	leftToolbar.setBorderPainted(false);
	leftToolbar.setFloatable(false);
	leftToolbar.add(trialbalanceButton);
	leftToolbar.add(refreshButton);

	JToolBar rightToolbar = new JToolBar();
	rightToolbar.setBorderPainted(false);
	rightToolbar.setFloatable(false);
	// Legend labels must be opaque for Swing to paint their background colour; each colour has one
	// caption.
	JLabel label = new JLabel(I18NUtil.getLocText("begdata.graphic.Final"));
	label.setOpaque(true);
	label.setBackground(Color.WHITE);
	label.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(), BorderFactory.createEmptyBorder(4, 10, 4, 10)));
	rightToolbar.add(label);
	label = new JLabel(I18NUtil.getLocText("begdata.graphic.NonFinal"));
	label.setOpaque(true);
	label.setBackground(ColorStore.COLOR_BEGDATAREADONLY);
	label.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(), BorderFactory.createEmptyBorder(4, 10, 4, 10)));
	rightToolbar.add(label);
	label = new JLabel(I18NUtil.getLocText("begdata.graphic.Ass"));
	label.setOpaque(true);
	label.setBackground(ColorStore.COLOR_BEGDATAASS);
	label.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(), BorderFactory.createEmptyBorder(4, 10, 4, 10)));
	rightToolbar.add(label);
	label = new JLabel(I18NUtil.getLocText("begdata.graphic.Stop"));
	label.setOpaque(true);
	label.setBackground(ColorStore.COLOR_BEGDATASTOP);
	label.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(), BorderFactory.createEmptyBorder(4, 10, 4, 10)));
	rightToolbar.add(label);
	// Shows the start date of the ledger's first period, formatted as a year-and-month pattern.
	label = new JLabel(I18NUtil.getLocText("begdata.begpriod") + FormatUtil.formatDate("yyyy年MM月", PeriodUtils.getGLStartPeriod().getBegDate()));
	label.setFont(FontStore.FONT_SONG_14_BOLD);
	label.setForeground(Color.BLUE);
	label.setVerticalAlignment(SwingConstants.BOTTOM);
	label.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(6, 5, 2, 0), BorderFactory.createEtchedBorder()));
	rightToolbar.add(label);

	// Left toolbar goes west and legend goes east, so the legend stays right-aligned as the dialog
	// resizes.
	toolbar = new JToolBar();
	toolbar.setFloatable(false);
	toolbar.setLayout(new BorderLayout());
	toolbar.add(leftToolbar, BorderLayout.WEST);
	toolbar.add(rightToolbar, BorderLayout.EAST);
    }

    private void start() {
    }

    /**
     * Runs on the Swing event thread, because done calls it.
     */
    private void finish() {
	// Shows the toolbar, header and table and hides the status bar, whether or not loading failed.
	toolbar.setVisible(true);
	statusbar.setVisible(false);
	table.getTableHeader().setVisible(true);
	table.setVisible(true);
    }

    /**
     * Loads the rows off the event thread; done() updates the table on the event thread. Any
     * failure is shown as an error dialog.
     */
    private class LoadDataWorker extends SwingWorker {
	/**
	 * Filled by the background step and read in done, so the error surfaces on the event thread.
	 */
	private Exception error;
	/**
	 * Stays false if loading throws before the closed-period check.
	 */
	private boolean readOnly;

	@Override
	protected Object doInBackground() {
	    try {
		// The condition is passed to the model before initData runs; getCondition here returns
		// null.
		tableModel.setCondition(getCondition());
		tableModel.initData();
		// True when getLastCloseGLPeriod returns a period; null means no period has been closed.
		readOnly = PeriodUtils.getLastCloseGLPeriod() != null;
	    } catch (Exception e) {
		error = e;
	    }
	    return null;
	}

	@Override
	protected void done() {
	    // This only ever switches editing off; nothing in this class turns it back on.
	    if(readOnly){
		table.setEditable(false);
	    }
	    // Fired here rather than in the background step so table listeners run on the event
	    // thread.
	    tableModel.fireTableDataChanged();
	    finish();
	    // The error dialog comes after finish, so the table is already visible behind it.
	    if (error != null) {
		FErrorPane.showErrorDialog(BegDataListDialog.this, "common.error.LoadDataFailed", error);
	    }
	}
    }

    public void query() {
	start();
	// A SwingWorker runs only once, so each query builds a new worker.
	new LoadDataWorker().execute();
    }

    @Override
    protected void enableToolbar(boolean b) {
    }

    @Override
    protected String getCondition() {
	return null;
    }
}

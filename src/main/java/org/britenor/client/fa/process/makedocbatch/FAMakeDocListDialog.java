/*
 * Lists the business records the fixed-asset service reports through getFAMakeDocList and lets the
 * user open each record's source form or pass that form to AccDocUtils to make a document.
 * initTable builds the table and calls query, which hides the toolbar and table while a
 * LoadDataWorker fills the shared tableModel off the event thread; done() then shows them again.
 * The toolbar buttons and a double-click lead to viewform or makedoc. Each of these maps the
 * selected view row to its FAMakeDoc, fetches the source record by bizRelaId according to bizType,
 * and acts on it. makedoc then reloads the list.
 */
package org.britenor.client.fa.process.makedocbatch;

import java.awt.Color;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.SwingWorker;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.britenor.client.FMContext;
import org.britenor.client.common.swing.components.dialog.AbstractListDialog;
import org.britenor.client.common.swing.components.panel.FErrorPane;
import org.britenor.client.common.swing.components.panel.FOptionPanel;
import org.britenor.client.common.swing.components.table.FTable;
import org.britenor.client.common.swing.components.table.render.MoneyCellRender;
import org.britenor.client.common.swing.components.table.render.NoCellRender;
import org.britenor.client.common.swing.utils.ButtonStore;
import org.britenor.client.common.swing.utils.IconStore;
import org.britenor.client.common.utils.AccDocUtils;
import org.britenor.client.fa.alter.accdepre.FAAlterAccDepreDialog;
import org.britenor.client.fa.alter.decrease.FAAlterDecreaseDialog;
import org.britenor.client.fa.alter.deductabletax.FAAlterDeducatableTaxDialog;
import org.britenor.client.fa.alter.impair.FAAlterImpairDialog;
import org.britenor.client.fa.alter.increase.FAAlterIncreaseDialog;
import org.britenor.client.fa.alter.reverse.FAAlterReverseDialog;
import org.britenor.client.fa.business.add.FAStockDialog;
import org.britenor.client.fa.business.remove.FARemoveFormDialog;
import org.britenor.fa.domain.FAAlterForm;
import org.britenor.fa.domain.FAMakeDoc;
import org.britenor.fa.domain.FARemoveForm;
import org.britenor.fa.domain.FAStock;

public class FAMakeDocListDialog extends AbstractListDialog<FAMakeDoc> {

    private static final long serialVersionUID = -5353181831635019960L;

    public FAMakeDocListDialog(Window owner) {
        super(owner);

        this.setSize(720, 600);
        this.setTitle("生成凭证");
        this.setIconImage(IconStore.IMG_LOGO);
        this.initUI(false);

    }

    @Override
    protected void initToolbar() {
        toolbar = new JToolBar();
        toolbar.setFloatable(false);

        JButton viewButton = ButtonStore.createDefaultToolbarButton("viewform");
        viewButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                viewform();
            }
        });

        JButton makeButton = ButtonStore.createDefaultToolbarButton("makedoc");
        // The check runs once, at construction, so while the account config's GL beginning period
        // id is 0 the make button stays disabled for the life of this dialog.
        if (FMContext.getAccountConfig().getGlBegPeriodId() == 0) {
            makeButton.setEnabled(false);
        }
        makeButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                makedoc();
            }

        });

        toolbar.add(viewButton);
        toolbar.add(makeButton);
    }

    @Override
    protected void initTable() {

        String[] columnNames = new String[] { "序号", "业务日期", "业务类型", "业务号", "发生额" };
        int[] columnPreferredWidth = new int[] { 50, 120, 120, 120, 120 };

        // The condition is null because FAMakeDocTableModel.initData loads its rows from the
        // service, not from a condition.
        tableModel = new FAMakeDocTableModel(columnNames, null);
        table = new FTable<FAMakeDoc>(tableModel);

        // The loop reads column indexes from the widths array, so a new column needs an entry in
        // both columnNames and columnPreferredWidth.
        for (int i = 0; i < columnPreferredWidth.length; i++) {
            table.getColumnModel().getColumn(i).setPreferredWidth(columnPreferredWidth[i]);
        }

        // Column 0 is the row number and column 4 is the amount; the model reports these as
        // Integer and Double classes.
        table.getColumnModel().getColumn(0).setCellRenderer(new NoCellRender());
        table.getColumnModel().getColumn(4).setCellRenderer(new MoneyCellRender());

        table.setDragEnabled(false);
        // With the auto row sorter, view row indexes can differ from model indexes, so viewform
        // and makedoc convert the selected row before reading the data list.
        table.setAutoCreateRowSorter(true);
        table.setRowHeight(24);
        table.setBackground(Color.WHITE);

        // Single selection matches viewform and makedoc, which act only when exactly one row is
        // selected.
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                whenSelectionChanged(e);
            }
        });

        table.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent event) {
                if (event.getClickCount() == 2) {
                    viewform();
                }
            }
        });

        // Loading starts only after the table and its listeners exist, because the worker's done()
        // fires change events on this model.
        query();
    }

    /**
     * While loading, the toolbar and table are hidden and the status bar is shown, so neither
     * button can act on rows that are being replaced.
     */
    private void start() {
        toolbar.setVisible(false);
        statusbar.setVisible(true);
        table.getTableHeader().setVisible(false);
        table.setVisible(false);
    }

    private void finish() {
        toolbar.setVisible(true);
        statusbar.setVisible(false);
        table.getTableHeader().setVisible(true);
        table.setVisible(true);
    }

    /**
     * Loads the list off the event thread; done() shows the table again, also after a failed load,
     * and then the error dialog.
     */
    private class LoadDataWorker extends SwingWorker {

        /**
         * The background step cannot show dialogs, so it keeps the exception here and done()
         * reports it on the event thread.
         */
        private Exception error;

        @Override
        protected Object doInBackground() {

            try {
                tableModel.initData();

            } catch (Exception e) {
                error = e;
            }

            return null;
        }

        @Override
        protected void done() {
            // The event is fired on the event thread, after doInBackground has replaced the list,
            // whether or not the load succeeded.
            tableModel.fireTableDataChanged();
            finish();
            if (error != null) {
                FErrorPane.showErrorDialog(FAMakeDocListDialog.this, "common.error.LoadDataFailed", error);
            }
        }

    }

    /**
     * Each call starts a new worker. It is called at table setup and again after every makedoc,
     * and it hides the UI until that load ends.
     */
    public void query() {
        start();
        new LoadDataWorker().execute();

    }

    protected void enableToolbar(boolean enabled) {

    }

    @Override
    protected String getCondition() {
        return null;
    }

    /**
     * With no selection the user gets a prompt; with one selected row the matching source record
     * is fetched and shown in its own dialog.
     */
    private void viewform() {
        if (table.getSelectedRowCount() == 0) {
            FOptionPanel.showMessageDialogMessage("请选择要查看的业务单！");
            return;
        } else if (table.getSelectedRowCount() == 1) {

            FAMakeDoc makeDoc = tableModel.getDataList().get(
                    table.convertRowIndexToModel(table.getSelectedRow()));

            // bizType 1 opens a stock record and 2 opens a removal form. Types 3 to 8 each load an
            // alter form and open a different alter dialog. Any other value opens nothing.
            if (makeDoc.getBizType() == 1) {
                FAStock stock = FMContext.fmService.findFAStockById(makeDoc.getBizRelaId());
                new FAStockDialog(this, stock);
            } else if (makeDoc.getBizType() == 2) {
                FARemoveForm removeForm = FMContext.fmService.findFARemoveFormById(makeDoc.getBizRelaId());
                new FARemoveFormDialog(this, null, removeForm, null, false);
            } else if (makeDoc.getBizType() == 3) {
                FAAlterForm alterForm = FMContext.fmService.findFAAlterFormById(makeDoc.getBizRelaId());
                new FAAlterIncreaseDialog(this, null, alterForm);
            } else if (makeDoc.getBizType() == 4) {
                FAAlterForm alterForm = FMContext.fmService.findFAAlterFormById(makeDoc.getBizRelaId());
                new FAAlterDecreaseDialog(this, null, alterForm);
            } else if (makeDoc.getBizType() == 5) {
                FAAlterForm alterForm = FMContext.fmService.findFAAlterFormById(makeDoc.getBizRelaId());
                new FAAlterAccDepreDialog(this, null, alterForm);
            } else if (makeDoc.getBizType() == 6) {
                FAAlterForm alterForm = FMContext.fmService.findFAAlterFormById(makeDoc.getBizRelaId());
                new FAAlterImpairDialog(this, null, alterForm);
            } else if (makeDoc.getBizType() == 7) {
                FAAlterForm alterForm = FMContext.fmService.findFAAlterFormById(makeDoc.getBizRelaId());
                new FAAlterReverseDialog(this, null, alterForm);
            } else if (makeDoc.getBizType() == 8) {
                FAAlterForm alterForm = FMContext.fmService.findFAAlterFormById(makeDoc.getBizRelaId());
                new FAAlterDeducatableTaxDialog(this, null, alterForm);
            }
        }
    }

    private void makedoc() {

        if (table.getSelectedRowCount() == 0) {
            FOptionPanel.showMessageDialogMessage("请选择要制单的业务！");
            return;
        } else if (table.getSelectedRowCount() == 1) {

            // The same view-to-model conversion as in viewform, because the table can be sorted.
            FAMakeDoc makeDoc = tableModel.getDataList().get(
                    table.convertRowIndexToModel(table.getSelectedRow()));

            if (makeDoc.getBizType() == 1) {
                FAStock stock = FMContext.fmService.findFAStockById(makeDoc.getBizRelaId());
                AccDocUtils.makeDocByFAStock(this, stock);
            } else if (makeDoc.getBizType() == 2) {
                FARemoveForm removeForm = FMContext.fmService.findFARemoveFormById(makeDoc.getBizRelaId());
                AccDocUtils.makDocByFARemoveForm(this, removeForm);
            } else if (makeDoc.getBizType() >= 3) {
                FAAlterForm alterForm = FMContext.fmService.findFAAlterFormById(makeDoc.getBizRelaId());
                AccDocUtils.makeDocByFAAlterForm(this, alterForm);
            }

            // The list is reloaded after the document step so that the rows match what the service
            // now returns.
            query();
        }
    }
}

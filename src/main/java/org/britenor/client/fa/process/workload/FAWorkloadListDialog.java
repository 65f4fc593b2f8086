/*
 * Lets the user enter the current period's workload for each asset that needs one and save it cell
 * by cell. The constructor aborts when the service reports no such assets, before any UI is built.
 * Otherwise initTable sets up an 11-column table whose column 8 uses FAWorkloadCellEditor, then
 * calls query; a LoadDataWorker sets the model's condition from getCondition and loads its rows
 * off the event thread, while start and finish hide and restore the toolbar and table. All saving
 * happens inside the cell editor.
 */
package org.britenor.client.fa.process.workload;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JTable;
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
import org.britenor.client.common.swing.components.table.render.FADeptAllocateCellRender;
import org.britenor.client.common.swing.components.table.render.FAWorkloadCellRender;
import org.britenor.client.common.swing.components.table.render.NoCellRender;
import org.britenor.client.common.swing.utils.IconStore;
import org.britenor.common.utils.FormatUtil;
import org.britenor.fa.domain.FAWorkLoad;
import org.britenor.fm.domain.Period;

public class FAWorkloadListDialog extends AbstractListDialog<FAWorkLoad> {

    private static final long serialVersionUID = 1563925393725221078L;

    public FAWorkloadListDialog(Window owner) {
        super(owner);

        // When the count is 0 the dialog is cancelled and the constructor returns early, so initUI
        // never runs and no table is built.
        if (FMContext.fmService.getFAWordLoadCurrentPeriodCount() == 0) {
            FOptionPanel.showMessageDialogMessage("本期间不存在需要录入工作量的资产。");
            this.cancel();
            return;
        }

        this.setSize(1000, 600);
        this.setTitle("工作量录入");
        this.setIconImage(IconStore.IMG_LOGO);
        this.initUI(false);

    }

    @Override
    protected void initToolbar() {
        toolbar = new JToolBar();
        toolbar.setLayout(new BorderLayout());
        toolbar.setFloatable(false);

        // The current period object is shown in the label through its string form.
        Period currentPeriod = FMContext.fmService.getCurrentFAPeriod();
        JLabel periodLabel = new JLabel("现在允许录入的是" + currentPeriod + "的工作量数据");
        toolbar.add(periodLabel, BorderLayout.EAST);
    }

    @Override
    protected void initTable() {

        String[] columnNames = new String[] { "序号", "资产编号", "资产名称", "规格型号", "工作量单位", "工作总量", "期初已计提工作量", "上期间工作量",
                "本期间工作量", "资产类别", "部门" };

        // There are 11 widths, one for each of the 11 column names; both arrays must change
        // together.
        int[] columnPreferredWidth = new int[] { 50, 80, 100, 80, 80, 100, 120, 100, 100, 100, 80 };

        tableModel = new FAWorkloadTableModel(columnNames, null);
        table = new FTable<FAWorkLoad>(tableModel);

        for (int i = 0; i < columnPreferredWidth.length; i++) {
            table.getColumnModel().getColumn(i).setPreferredWidth(columnPreferredWidth[i]);
        }

        // Columns 5 to 8 hold workload numbers, and column 10 receives the Asset itself from the
        // model for FADeptAllocateCellRender.
        table.getColumn(0).setCellRenderer(new NoCellRender());
        table.getColumn(5).setCellRenderer(new FAWorkloadCellRender());
        table.getColumn(6).setCellRenderer(new FAWorkloadCellRender());
        table.getColumn(7).setCellRenderer(new FAWorkloadCellRender());
        table.getColumn(8).setCellRenderer(new FAWorkloadCellRender());

        // 本期间工作量列需要单独设置编辑器。
        table.getColumn(8).setCellEditor(new FAWorkloadCellEditor());

        table.getColumn(10).setCellRenderer(new FADeptAllocateCellRender());

        table.setDragEnabled(true);
        // With auto-resize off, the 11 columns keep their preferred widths and the table can
        // scroll sideways.
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        // Sorting stays off because FAWorkloadCellEditor uses the table row it is given as a
        // direct index into the model's list.
        table.setSortable(false);

        table.setRowHeight(24);

        table.setBackground(Color.WHITE);

        table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                whenSelectionChanged(e);
            }
        });

        table.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent event) {
                event.getClickCount();
            }
        });

        query();
    }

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
     * Runs getCondition and the load off the event thread; done() shows the table again and
     * reports any error.
     */
    private class LoadDataWorker extends SwingWorker {

        private Exception error;

        @Override
        protected Object doInBackground() {

            try {
                tableModel.setCondition(getCondition());
                tableModel.initData();

            } catch (Exception e) {
                error = e;
            }

            return null;
        }

        @Override
        protected void done() {
            tableModel.fireTableDataChanged();
            finish();
            if (error != null) {
                FErrorPane.showErrorDialog(FAWorkloadListDialog.this, "common.error.LoadDataFailed", error);
            }
        }

    }

    private void save() {

    }

    public void query() {
        start();
        new LoadDataWorker().execute();
    }

    protected void enableToolbar(boolean enabled) {
    }

    @Override
    protected String getCondition() {

        // The condition selects assets of the current account that have depreciation method id 3,
        // are in a depreciating use status, began use before the current period's start date
        // (formatted yyyy-MM-dd and quoted) and still have workloadTotal above workLoadDepred.
        Period currentPeriod = FMContext.fmService.getCurrentFAPeriod();

        String condition = "from org.britenor.fa.domain.Asset as asset" + " where asset.accountId="
                + FMContext.account.getId() + " and asset.depreMethod.id=3" + " and asset.useStatus.isDeprecicate=true"
                + " and asset.begUseDate<'" + FormatUtil.formatDate("yyyy-MM-dd", currentPeriod.getBegDate()) + "'"
                + " and asset.workloadTotal>workLoadDepred";

        return condition;
    }
}

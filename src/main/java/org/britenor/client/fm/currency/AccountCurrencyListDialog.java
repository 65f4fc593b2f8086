/*
 * Shows the current account's foreign-currency settings in an eight-column table, with add and
 * edit buttons that open AccountCurrencyDetailDialog. Add passes null to open the form in add
 * mode. Edit passes the current row. After a save the detail dialog calls query on this dialog, so
 * the table reloads.
 */
package org.britenor.client.fm.currency;

import java.awt.BorderLayout;
import java.awt.Window;

import javax.swing.JTable;
import javax.swing.JToolBar;

import org.britenor.client.common.swing.components.dialog.AbstractSimpleListDialog;
import org.britenor.client.common.swing.components.table.FTable;
import org.britenor.client.common.swing.components.table.render.CurrencyCalcTypeCellRender;
import org.britenor.client.common.swing.components.table.render.NumberCellRender;
import org.britenor.client.common.swing.components.table.render.UseStatusTableCellRender;
import org.britenor.fm.domain.AccountCurrency;

/**
 * 外币设置对话框
 *
 */
public class AccountCurrencyListDialog extends AbstractSimpleListDialog<AccountCurrency> {
	private static final long serialVersionUID = -3224193253664710443L;

	public AccountCurrencyListDialog(Window owner) {
		super(owner);
	    this.setTitle("外币管理");
	    this.setSize(640, 480);
	    initUI(false);
    }

    @Override
	protected void initToolbar() {
        toolbar.setFloatable(false);
        // BorderLayout lets the inner button bar sit pinned to the west edge of the toolbar.
        toolbar.setLayout(new BorderLayout());
        buttonToolbar = new JToolBar();
        buttonToolbar.setBorderPainted(false);
        buttonToolbar.setFloatable(false);

        buttonToolbar.add(addButton);

        // The edit button starts disabled; only add and edit are placed on the toolbar.
        editButton.setEnabled(false);
        buttonToolbar.add(editButton);

        toolbar.add(buttonToolbar, BorderLayout.WEST);
    }

    @Override
	protected void initModelAndColumn() {
        String[] columnNames = {"common.label.NO", "common.label.code", "common.label.name", "currency.symbol", "currency.calcType", "currency.rateScale", "currency.maxError", "common.label.useStatus"};
        // One width per column name, in the same order; both arrays have eight entries.
        columnPreferredWidth = new int[]{50, 60, 60, 60, 140, 100, 100, 60};

        tableModel = new AccountCurrencyTableModel(columnNames, getCondition());
        table = new FTable<AccountCurrency>(tableModel);
        // Indexes 4 to 7 are the calc type, rate scale, max error and use status columns in
        // columnNames order.
        table.getColumnModel().getColumn(4).setCellRenderer(new CurrencyCalcTypeCellRender());
        table.getColumnModel().getColumn(5).setCellRenderer(new NumberCellRender(true));
        table.getColumnModel().getColumn(6).setCellRenderer(new NumberCellRender(true));
        table.getColumnModel().getColumn(7).setCellRenderer(new UseStatusTableCellRender(false));
        // With auto-resize off the preferred widths are kept as given instead of stretched to the
        // dialog width.
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        // The table is loaded once as soon as the model and columns exist.
        query();
    }

    @Override
	protected void add() {
    	// Passing null opens the detail form in add mode.
    	new AccountCurrencyDetailDialog(this, null);
    }

    @Override
	protected void edit() {
    	new AccountCurrencyDetailDialog(this, currentData);
    }

    @Override
	protected void delete() {

    }

	@Override
    protected String getCondition() {
        // No filter condition is given, so the table model receives null.
        return null;
    }

}

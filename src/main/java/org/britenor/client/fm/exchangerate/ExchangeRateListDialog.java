/*
 * Lists the account currencies in a table and opens ExchangeRateSetDialog for the selected one.
 * Both the "set" toolbar button and the base dialog's edit path lead to that dialog. Add and
 * delete do nothing here, and the base dialog turns the "set" button on and off through
 * enableToolbar. The currency columns get renderers for calculation type, the two number columns
 * and use status.
 */
package org.britenor.client.fm.exchangerate;

import java.awt.BorderLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.JToolBar;

import org.britenor.client.common.swing.components.dialog.AbstractSimpleListDialog;
import org.britenor.client.common.swing.components.table.FTable;
import org.britenor.client.common.swing.components.table.render.CurrencyCalcTypeCellRender;
import org.britenor.client.common.swing.components.table.render.NumberCellRender;
import org.britenor.client.common.swing.components.table.render.UseStatusTableCellRender;
import org.britenor.client.common.swing.utils.ButtonStore;
import org.britenor.client.common.swing.utils.I18NUtil;
import org.britenor.client.fm.currency.AccountCurrencyTableModel;
import org.britenor.fm.domain.AccountCurrency;

/**
 * 类功能描述：汇率设置列表对话框
 */
public class ExchangeRateListDialog extends AbstractSimpleListDialog<AccountCurrency> {
    private static final long serialVersionUID = 4258875071828330110L;
    
    private JButton setButton;
    
    private Action setAction;

    public ExchangeRateListDialog(Window owner) {
	super(owner);
	setTitle(I18NUtil.getLocText("ExchangeRateListDialog.title"));
	setSize(640, 480);
	// initUI is called with false; what that flag switches is decided by the base dialog.
	initUI(false);
    }

    @Override
    protected void initModelAndColumn() {
	String[] columnNames = new String[] { 
		"common.label.NO", 
		"common.label.code", 
		"common.label.name",
		"currency.symbol", 
		"currency.calcType", 
		"currency.rateScale", 
		"currency.maxError",
		"common.label.useStatus" };

	// Widths are listed in the same order as the column keys above.
	columnPreferredWidth = new int[] { 50, 60, 60, 60, 140, 100, 100, 60 };

	tableModel = new AccountCurrencyTableModel(columnNames, getCondition());
	table = new FTable<AccountCurrency>(tableModel);
	// Renderer indices follow the key order: 4 is the calculation type, 5 and 6 are the rate scale
	// and maximum error, and 7 is use status.
	table.getColumnModel().getColumn(4).setCellRenderer(new CurrencyCalcTypeCellRender());
	table.getColumnModel().getColumn(5).setCellRenderer(new NumberCellRender(true));
	table.getColumnModel().getColumn(6).setCellRenderer(new NumberCellRender(true));
	table.getColumnModel().getColumn(7).setCellRenderer(new UseStatusTableCellRender(false));

	// With auto-resize off, the preferred widths are kept and the table scrolls sideways instead
	// of squeezing its columns.
	table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
	// Loads the rows once the table and renderers exist.
	query();
    }
    
    

    /* (non-Javadoc)
     * @see org.britenor.client.common.swing.components.dialog.AbstractSimpleListDialog#initToolbar()
     */
    @Override
    protected void initToolbar() {
	toolbar.setFloatable(false);
	// A BorderLayout lets the inner button bar be pinned to the west edge.
	toolbar.setLayout(new BorderLayout());

	JToolBar buttonToolbar = new JToolBar();
	buttonToolbar.setBorderPainted(false);
	buttonToolbar.setFloatable(false);

	setAction = new AbstractAction() {
	    private static final long serialVersionUID = -3491413746571283790L;

	    public void actionPerformed(ActionEvent e) {
		set();
	    }
	};
	setButton = ButtonStore.createDefaultToolbarButton("set");
	setButton.addActionListener(setAction);
	// The button starts disabled and is enabled only through enableToolbar.
	setButton.setEnabled(false);
	buttonToolbar.add(setButton);

	toolbar.add(buttonToolbar, BorderLayout.WEST);
    }
    
    /* (non-Javadoc)
     * @see org.britenor.client.common.swing.components.dialog.AbstractSimpleListDialog#getCondition()
     */
    @Override
    protected String getCondition() {
	// A null condition asks for no extra filter, so all account currencies are listed.
	return null;
    }
    
    private void set(){
	// Opens the rate setup for whichever currency the base dialog currently has selected.
	new ExchangeRateSetDialog(this,currentData);
    }

    /* (non-Javadoc)
     * @see org.britenor.client.common.swing.components.dialog.AbstractSimpleListDialog#add()
     */
    @Override
    protected void add() {
	
    }

    /* (non-Javadoc)
     * @see org.britenor.client.common.swing.components.dialog.AbstractSimpleListDialog#delete()
     */
    @Override
    protected void delete() {
	
    }

    /* (non-Javadoc)
     * @see org.britenor.client.common.swing.components.dialog.AbstractSimpleListDialog#edit()
     */
    @Override
    protected void edit() {
	set();
    }

    /* (non-Javadoc)
     * @see org.britenor.client.common.swing.components.dialog.AbstractSimpleListDialog#enableToolbar(boolean)
     */
    @Override
    protected void enableToolbar(boolean enabled) {
	// This is the only toolbar control that the selection state switches on or off.
	setButton.setEnabled(enabled);	
    }

}

/*
 * Shows the opening-balance rows of one subject, broken down by that subject's auxiliary items
 * (department, customer, provider, staff, project), and lets the user add, edit or delete them.
 * initModelAndColumn builds the column keys from the subject's flags, its unit and currency ids,
 * its category id and whether the ledger starts at the first period. It hands those keys to
 * BegDataAssTableModel, which maps each key to a cell value, then gives renderers to the money,
 * direction and amount columns and calls query. Add and edit open BegDataAssDetailDialog owned by
 * this dialog. A confirmed delete goes through the service and raises the change flag, which
 * callers read through isChange.
 */
package org.britenor.client.gl.begdata;

import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.ArrayUtils;
import org.britenor.client.FMContext;
import org.britenor.client.common.swing.components.dialog.AbstractSimpleListDialog;
import org.britenor.client.common.swing.components.panel.FErrorPane;
import org.britenor.client.common.swing.components.panel.FOptionPanel;
import org.britenor.client.common.swing.components.table.FTable;
import org.britenor.client.common.swing.components.table.render.DirectionCellRender;
import org.britenor.client.common.swing.components.table.render.MoneyCellRender;
import org.britenor.client.common.swing.utils.I18NUtil;
import org.britenor.client.common.utils.PeriodUtils;
import org.britenor.client.gl.begdata.render.BegDataAmountCellRender;
import org.britenor.fm.domain.Subject;
import org.britenor.gl.domain.BegData;

/**
 * 期初录入辅助对话框
 *
 */
public class BegDataAssListDialog extends AbstractSimpleListDialog<BegData> {

    private static final long serialVersionUID = -4874588985980402930L;

    /**
     * The subject's flags and ids decide which columns exist, and the table model filters rows by
     * the subject's id.
     */
    private Subject subject;
    /**
     * Starts false; delete sets it to true only after the service call returns without throwing.
     */
    private boolean isChange = false;

    public BegDataAssListDialog(Window owner, Subject subject) {
	super(owner);
	this.subject = subject;
	setTitle(I18NUtil.getLocText("BegDataAssListDialog.title"));
	setSize(800, 400);
	initUI(false);
    }

    @Override
    protected void add() {
	// Passes null as the record, where edit passes the selected currentData.
	new BegDataAssDetailDialog(this, null, subject);
    }

    @Override
    protected void delete() {
	try {
	    String confirmMsg = I18NUtil.getLocText("FOptionPanel.confirm.IsConfirmDelete") + "?\n" + I18NUtil.getLocText("FOptionPanel.message.DeleteNoUndo");
	    // Nothing is deleted unless the user confirms the message, which warns that deletion
	    // cannot be undone.
	    if(FOptionPanel.showConfirmDialogMessage(confirmMsg)){
		Map<String, Object> result = FMContext.fmService.delBegData(currentData);
		doDeleteResult(result);
		// Reached only when delBegData and doDeleteResult did not throw; on an exception the flag
		// keeps its value and an error dialog is shown instead.
		setChange(true);
	    }
	} catch (Exception ex) {
	    FErrorPane.showErrorDialog(this, "common.error.DeleteFailed", ex);
	}
    }

    @Override
    protected void edit() {
	new BegDataAssDetailDialog(this, currentData, subject);
    }

    @Override
    protected void initModelAndColumn() {
	// Read once so column building and renderer setup see the same value; when true, the debit and
	// credit columns are left out and only the opening direction and balance columns stay.
	boolean isStartFromFirstPeriod = PeriodUtils.isGLStartFirstPeriod();
	conditionPanel.setVisible(false);
	queryButton.setVisible(false);
	List<String> columnList = new ArrayList<String>();
	List<Integer> widthList = new ArrayList<Integer>();
	columnList.add("common.label.NO");
	widthList.add(60);
	// Adds one column per auxiliary flag in a fixed order, and each add to columnList is paired
	// with one to widthList so widths stay index-aligned with keys.
	if (subject.getIsDepartment()) {
	    columnList.add("subject.accass.dept");
	    widthList.add(120);
	}
	if (subject.getIsCustomer()) {
	    columnList.add("subject.accass.customer");
	    widthList.add(120);
	}
	if (subject.getIsProvider()) {
	    columnList.add("subject.accass.provider");
	    widthList.add(120);
	}
	if (subject.getIsStaff()) {
	    columnList.add("subject.accass.staff");
	    widthList.add(120);
	}
	if (subject.getIsProject()) {
	    columnList.add("subject.accass.project");
	    widthList.add(120);
	}
	
	if(!isStartFromFirstPeriod){
	    columnList.add("begdata.debite");
	    widthList.add(120);
	    columnList.add("begdata.credit");
	    widthList.add(120);
	}
	columnList.add("begdata.directionBegPeriod");
	widthList.add(120);
	columnList.add("begdata.moneyBegPeriod");
	widthList.add(120);
	// A nonzero unit id adds the quantity columns; a currency id below does the same for
	// foreign-currency columns.
	if (subject.getAmountUnitId() != 0) {
	    if(!isStartFromFirstPeriod){
		columnList.add("begdata.debiteAmount");
		widthList.add(120);
		columnList.add("begdata.creditAmount");
		widthList.add(120);
	    }
	    columnList.add("begdata.moneyAmountBegPeriod");
	    widthList.add(120);
	}
	if (subject.getCurrencyId() != 0) {
	    if(!isStartFromFirstPeriod){
		columnList.add("begdata.debiteCurrency");
		widthList.add(120);
		columnList.add("begdata.creditCurrency");
		widthList.add(120);	
	    }
	    columnList.add("begdata.moneyCurrencyBegPeriod");
	    widthList.add(120);
	}
	// Category id 6 adds the actualProfit column, and only when the ledger does not start from the
	// first period.
	if (subject.getCategoryId() == 6) {
	    if(!isStartFromFirstPeriod){
		columnList.add("begdata.actualProfit");
		widthList.add(120);
	    }
	}
	// For example, a subject with the department and customer flags, no unit, no currency,
	// starting from the first period gives NO, dept, customer, directionBegPeriod, moneyBegPeriod:
	// five keys with widths 60, 120, 120, 120, 120.
	String[] columnNames = new String[columnList.size()];
	int i = 0;
	for (String colName : columnList) {
	    columnNames[i++] = colName;
	}
	this.columnPreferredWidth = new int[widthList.size()];
	i = 0;
	for (Integer width : widthList) {
	    this.columnPreferredWidth[i++] = width;
	}
	tableModel = new BegDataAssTableModel(columnNames, "", subject);
	table = new FTable<BegData>(tableModel);
	if(!isStartFromFirstPeriod){
	    // Each renderer is set under the same conditions that added its column, so
	    // ArrayUtils.indexOf finds the key and never returns -1. The table is new here, so view
	    // index equals model index.
	    table.getColumnModel().getColumn(ArrayUtils.indexOf(columnNames, "begdata.debite")).setCellRenderer(new MoneyCellRender());
	    table.getColumnModel().getColumn(ArrayUtils.indexOf(columnNames, "begdata.credit")).setCellRenderer(new MoneyCellRender());
	}
	table.getColumnModel().getColumn(ArrayUtils.indexOf(columnNames, "begdata.directionBegPeriod")).setCellRenderer(new DirectionCellRender());
	table.getColumnModel().getColumn(ArrayUtils.indexOf(columnNames, "begdata.moneyBegPeriod")).setCellRenderer(new MoneyCellRender());
	if (subject.getAmountUnitId() != 0) {
	    if(!isStartFromFirstPeriod){
		table.getColumnModel().getColumn(ArrayUtils.indexOf(columnNames, "begdata.debiteAmount")).setCellRenderer(new BegDataAmountCellRender());
		table.getColumnModel().getColumn(ArrayUtils.indexOf(columnNames, "begdata.creditAmount")).setCellRenderer(new BegDataAmountCellRender());
	    }
	    table.getColumnModel().getColumn(ArrayUtils.indexOf(columnNames, "begdata.moneyAmountBegPeriod")).setCellRenderer(new BegDataAmountCellRender());
	}
	if (subject.getCurrencyId() != 0) {
	    if(!isStartFromFirstPeriod){
		table.getColumnModel().getColumn(ArrayUtils.indexOf(columnNames, "begdata.debiteCurrency")).setCellRenderer(new MoneyCellRender());
		table.getColumnModel().getColumn(ArrayUtils.indexOf(columnNames, "begdata.creditCurrency")).setCellRenderer(new MoneyCellRender());	
	    }
	    table.getColumnModel().getColumn(ArrayUtils.indexOf(columnNames, "begdata.moneyCurrencyBegPeriod")).setCellRenderer(new MoneyCellRender());
	}
	if (subject.getCategoryId() == 6) {
	    if(!isStartFromFirstPeriod){
		table.getColumnModel().getColumn(ArrayUtils.indexOf(columnNames, "begdata.actualProfit")).setCellRenderer(new MoneyCellRender());
	    }
	}
	// Rows load only after the model and table exist.
	query();
    }

    @Override
    protected String getCondition() {
	// The table model builds its query from the subject alone, so this condition carries no
	// filter.
	return "";
    }

    public boolean isChange() {
        return isChange;
    }

    public void setChange(boolean isChange) {
        this.isChange = isChange;
    }
}

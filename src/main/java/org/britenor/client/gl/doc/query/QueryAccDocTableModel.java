/*
 * Supplies the table model for accounting documents, with fifteen columns whose names and
 * preferred widths sit in two parallel arrays. Each cell value is computed from the AccDoc at that
 * row. initData() replaces the row list with the result of an fmService query run with the stored
 * condition string.
 */
package org.britenor.client.gl.doc.query;

import java.util.List;

import org.britenor.client.FMContext;
import org.britenor.client.common.swing.components.table.model.AbstractFTableModel;
import org.britenor.client.common.utils.AccDocUtils;
import org.britenor.common.utils.FormatUtil;
import org.britenor.gl.domain.AccDoc;

public class QueryAccDocTableModel extends AbstractFTableModel<AccDoc>{
	private static final long serialVersionUID = 7627853706491866924L;
	public static final String[] columnNames = { 
		"序号","制单日期", "凭证编号", "摘要", "金额", "来源","制单人","出纳人","审核人",
		"是否签字","是否审核", "是否记账", "是否作废","是否有错","制单时间",
	};
	/**
	 * Holds one width per entry of columnNames, in the same order; the list views apply them by
	 * index.
	 */
	public static final int[] columnPreferredWidth = {
		60,80,100,140,100,100,80,80,80,80,80,80,80,80,140
	};
	public QueryAccDocTableModel(String condition){
		super(QueryAccDocTableModel.columnNames,condition);
	}
	/**
	 * Declaring Integer and Double lets the row sorter compare sequence numbers and amounts as
	 * numbers instead of as text.
	 */
	public Class<?> getColumnClass(int column) {
        switch(column){
        case 0:
        	return Integer.class;
        case 4:
        	return Double.class;
       }
       return Object.class;
    }
	public Object getValueAt(int row, int column) {
		AccDoc doc = getDataList().get(row);
        switch(column){
        case 0:
        	// Sequence numbers come from the model row, so row 0 shows 1 and each number stays
        	// with its document when the view is sorted.
        	return row + 1;
        case 1:
        	return FormatUtil.formatDate("yyyy-MM-dd",doc.getMakeDate());
        case 2:
        	return doc.getDocType().getWord() + "-" + FormatUtil.formatDocNo(doc.getDocNo());
        case 3:
        	return doc.getSummary();
        case 4:
        	return doc.getDebiteTotal();
        case 5:
        	return AccDocUtils.parseDocFrom(doc.getDocFrom());
        case 6:
        	return doc.getMaker() == null ? "" : doc.getMaker();
        case 7:
        	return doc.getCashier() == null ? "" : doc.getCashier();
        case 8:
        	return doc.getChecker() == null ? "" : doc.getChecker();
        // Columns 9 to 11 are true when the cashier, checker or keeper is set; columns 12 and 13
        // compare docStatus with 2 and 3.
        case 9:
        	return doc.getCashier() != null ? true : false;
        case 10:
        	return doc.getChecker() != null ? true : false;
        case 11:
        	return doc.getKeeper() != null ? true : false;
        case 12:
        	return doc.getDocStatus() == 2 ? true : false;
        case 13:
        	return doc.getDocStatus() == 3 ? true : false;
        case 14:
        	return FormatUtil.formatDate("yyyy-MM-dd HH:mm:ss",doc.getCreateTime());
       }
       // Any column index outside 0 to 14 returns the whole AccDoc.
       return doc;
	}
	public void initData() {
		// Both list views call this from their loading worker's background thread, and each worker
		// fires another table change from done().
		List<AccDoc> querylist = FMContext.fmService.queryAccDocByHQL(condition);
		setDataList(querylist);
		//通知表格刷新
		fireTableDataChanged();
	}
}

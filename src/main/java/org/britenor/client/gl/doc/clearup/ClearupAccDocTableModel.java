/*
 * Table model for the clean-up document list that turns each AccDoc into six display columns. Rows
 * are either set from outside or fetched by initData(), which adds the model's condition to a
 * query scoped to the current account.
 */
package org.britenor.client.gl.doc.clearup;

import java.util.List;

import org.britenor.client.FMContext;
import org.britenor.client.common.swing.components.table.model.AbstractFTableModel;
import org.britenor.common.utils.FormatUtil;
import org.britenor.gl.domain.AccDoc;

public class ClearupAccDocTableModel extends AbstractFTableModel<AccDoc> {

	private static final long serialVersionUID = 7627853706491866924L;

	public ClearupAccDocTableModel(String[] columnNames, String condition) {
		super(columnNames, condition);
	}
	
	/**
	 * Column 0 is a 1-based counter, not a stored field: row 0 shows 1. Column 2 joins the type
	 * word and the formatted number with a dash. Any column index outside 0 to 5 returns the
	 * AccDoc itself.
	 */
	public Object getValueAt(int row, int column) {
		AccDoc doc = getDataList().get(row);

		switch (column) {
		case 0:
			return row + 1;
		case 1:
			return FormatUtil.formatDate("yyyy-MM-dd", doc.getMakeDate());
		case 2:
			return new StringBuilder().append(doc.getDocType().getWord())
					.append("-").append(
							FormatUtil.formatDocNo(doc.getDocNo()))
					.toString();
		case 3:
			return doc.getSummary();
		case 4:
			return doc.getDebiteTotal();
		case 5:
			return doc.getMaker();
		}
		return doc;
	}


	@Override
	public void initData(){	
		
		// getCondition() is appended directly after the account filter, so a non-empty condition
		// must begin with its own " and" clause, while an empty one loads every document of the
		// account.
		String hql = new StringBuilder().append(
				"from org.britenor.gl.domain.AccDoc as doc where doc.accountId=")
				.append(FMContext.account.getId()).append(getCondition())
				.append(" order by doc.docType.code,doc.docNo").toString();

		List<AccDoc> querylist = FMContext.fmService.queryAccDocByHQL(hql);
		
		setDataList(querylist);
		fireTableDataChanged();
		
	}
}

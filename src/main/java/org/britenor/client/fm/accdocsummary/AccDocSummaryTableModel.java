/*
 * Loads and presents voucher summaries for the current account as table rows. initData builds an
 * HQL query limited to FMContext.account, adds the caller's condition when it is not empty and
 * orders the rows by code. The list fetched by queryAccDocSummaryByHQL becomes the model's data
 * list, and getValueAt maps each column index to a field of the row's AccDocSummary.
 */
package org.britenor.client.fm.accdocsummary;

import java.util.List;

import org.britenor.client.FMContext;
import org.britenor.client.common.swing.components.table.model.AbstractFTableModel;
import org.britenor.common.utils.ValidateUtil;
import org.britenor.gl.domain.AccDocSummary;

/**
 * 科目凭证摘要Model，根据条件查询当前账套的科目凭证摘要，并生成对应的Table Model，以供Table在界面显示
 */
public class AccDocSummaryTableModel extends AbstractFTableModel<AccDocSummary> {

	private static final long serialVersionUID = 4042908990258160653L;

	/**
	 * 构造方法
	 * @param columnNames - 列名
	 * @param condition - 条件
	 */
	public AccDocSummaryTableModel(String[] columnNames, String condition) {
		super(columnNames, condition);
	}

	/**
	 * 设置公共查询条件，根据传入的参数到后台查询数据，生成新的查询数据列表
	 */
	public void initData() {
		// The account filter is always applied. The condition is wrapped in parentheses, so an
		// "or" inside it cannot widen the result beyond this account.
		String hql = "from org.britenor.gl.domain.AccDocSummary as summary where accountId="+FMContext.account.getId();
		if(!ValidateUtil.isNull(condition)){
			hql += " and (" + condition + ")";
		}

		//按摘要编码排序
		String orderby = " order by summary.code";
		List<AccDocSummary> querylist = FMContext.fmService.queryAccDocSummaryByHQL(hql + orderby);
		this.setDataList(querylist);		
	}

	/**
	 * 根据行列，显示相应的科目凭证摘要数据
	 */
	public Object getValueAt(int row, int column) {
		AccDocSummary element = this.getDataList().get(row);
		switch (column) {
			// The number column is 1-based, so row 0 shows 1.
			case 0: return row+1;
			case 1: return element.getCode();
			case 2: return element.getContent();
			case 3: return element.getUseStatus();
			// Any other column index returns the whole AccDocSummary for that row.
			default: return element;
		}
	}


}

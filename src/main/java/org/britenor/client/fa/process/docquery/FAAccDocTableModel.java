/*
 * Table model for fixed-asset accounting vouchers, loaded by an HQL condition through the service.
 * initData fetches the vouchers and fires a change. getValueAt turns each voucher into nine
 * columns: dates, source label, summary, maker, voucher word and number, status and creation time.
 * getColumnClass infers each column's type from the first row.
 */
package org.britenor.client.fa.process.docquery;

import java.util.List;

import org.britenor.client.FMContext;
import org.britenor.client.common.swing.components.table.model.AbstractFTableModel;
import org.britenor.common.utils.AccDocUtil;
import org.britenor.common.utils.FormatUtil;
import org.britenor.gl.domain.AccDoc;

/**
 * 资产记账凭证表格模型
 */
public class FAAccDocTableModel extends AbstractFTableModel<AccDoc> {

	private static final long serialVersionUID = -8935788966678488921L;

	/**
	 * 使用指定的列对象初始化数据模型
	 *
	 * @param columnNames
	 * @param condition
	 */
	public FAAccDocTableModel(String[] columnNames, final String condition) {
		super(columnNames, condition);
	}

	@Override
	public Object getValueAt(final int row, final int column) {
		final AccDoc doc = getDataList().get(row);
		switch (column) {
		case 0:
			return row + 1;
		case 1:
			return FormatUtil.formatDate("yyyy-MM-dd", doc.getMakeDate());
		case 2: {
			// Source codes 11 to 14 map to labels for asset inbound, asset clearance, asset change
			// and depreciation allocation.
			if (doc.getDocFrom() == 11) {
				return "资产入库";
			} else if (doc.getDocFrom() == 12) {
				return "资产清理";
			} else if (doc.getDocFrom() == 13) {
				return "资产变动";
			} else if (doc.getDocFrom() == 14) {
				return "折旧分配";
			}
		}
		case 3:
			return doc.getSummary();
		case 4:
			return doc.getMaker().getName();
		case 5:
			return FormatUtil.formatDate("yyyy-MM-dd", doc.getMakeDate());
		case 6:
			// The voucher number shows as the type's word, a dash, then the formatted number.
			return doc.getDocType().getWord() + "-" + FormatUtil.formatDocNo(doc.getDocNo());
		case 7:
			return AccDocUtil.parseStatus(doc);
		case 8:
			return FormatUtil.formatDate("yyyy-MM-dd HH:mm:ss", doc.getCreateTime());
		}
		return doc;
	}

	@Override
	public Class getColumnClass(final int col) {
		// Column classes come from the values in the first row; with no rows, every column reports
		// String.
		if (getDataList().size() > 0) {
			return getValueAt(0, col).getClass();
		} else {
			return String.class;
		}
	}

	/**
	 * 初始化数据
	 */
	@Override
	public void initData() {
		List<AccDoc> querylist = FMContext.fmService.queryAccDocByHQL(condition);
		setDataList(querylist);
		this.fireTableDataChanged();
	}
}

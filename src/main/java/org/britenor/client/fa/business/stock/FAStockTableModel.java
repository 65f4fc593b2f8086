/*
 * Table model for the stock-in list: it loads FAStock rows with the inherited HQL condition and
 * turns each row into the eight displayed columns.
 */
package org.britenor.client.fa.business.stock;

import java.util.List;

import org.britenor.client.FMContext;
import org.britenor.client.common.swing.components.table.model.AbstractFTableModel;
import org.britenor.common.utils.FormatUtil;
import org.britenor.fa.domain.FAStock;
import org.britenor.gl.domain.AccDoc;

@SuppressWarnings("unchecked")
public class FAStockTableModel extends AbstractFTableModel<FAStock>
{

	private static final long serialVersionUID = 4789767925574305717L;
	
	
	public FAStockTableModel(String[] columnNames, String condition)
	{
		super(columnNames, condition);
	}

	/**
	 * Reporting Integer and Double lets the row sorter and renderers treat columns 0, 2 and 3 as
	 * numbers.
	 */
	@Override
	public Class<?> getColumnClass(int column)
	{
		switch (column)
		{
		case 0: return Integer.class;
		case 2: return Double.class;
		case 3: return Double.class;
		default: return Object.class;
		}
	}

	public Object getValueAt(int row, int column)
	{
		FAStock element = getDataList().get(row);
		switch (column)
		{
		case 0:
			// Numbering follows the model row, so row 0 shows 1.
			return row + 1;
		case 1:
			return FormatUtil.formatStockNo(element.getStockNo());
		case 2:
			return element.getOriginalAmountTotal();
		case 3:
			return element.getDeductibleTaxTotal();
		case 4:
			return FormatUtil.formatDate("yyyy-MM-dd", element.getStockDate());
		case 5:
			return element.getCreateUser().getName();
		case 6:
			return FormatUtil.formatDate("yyyy-MM-dd HH:mm:ss", element
					.getCreateTime());
		case 7:
			{
				// A voucher id of 0 means there is no voucher and the cell shows empty. Otherwise
				// each call fetches the voucher from the service and shows the doc type word, a
				// hyphen and the formatted number.
				if (element.getAccDocId() == 0)
                {
                    return  "";
                }
                AccDoc accdoc = FMContext.fmService.findAccDocById(element.getAccDocId());
                return new StringBuilder().append(accdoc.getDocType().getWord()).append("-").append(FormatUtil.formatDocNo(accdoc.getDocNo())).toString();
			}
		default:
			return element;

		}
	}
	
	@SuppressWarnings("unchecked")
	public void initData()
	{
		// Replaces the data list with the query result for the condition held by the base class.
		List<FAStock> querylist = FMContext.fmService.queryFAStockByHQL(condition);
		this.setDataList(querylist);
		this.fireTableDataChanged();
	}
}

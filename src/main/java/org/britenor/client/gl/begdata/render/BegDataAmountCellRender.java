/*
 * Renders amount cells of a BegDataAssTableModel, right-aligned and formatted to the amount scale
 * of the row subject's AmountUnit. That unit is looked up through FMContext.fmService each time a
 * cell is painted.
 */
package org.britenor.client.gl.begdata.render;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

import org.britenor.cc.domain.AmountUnit;
import org.britenor.client.FMContext;
import org.britenor.client.gl.begdata.BegDataAssTableModel;
import org.britenor.common.utils.FormatUtil;
import org.britenor.gl.domain.BegData;

public class BegDataAmountCellRender extends DefaultTableCellRenderer {

	private static final long serialVersionUID = -1568192981103536732L;

	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		super.getTableCellRendererComponent(table, value, isSelected,
				hasFocus, row, column);
		this.setHorizontalAlignment(SwingConstants.RIGHT);

		double amount = (Double)value;
		BegDataAssTableModel model = (BegDataAssTableModel) table.getModel();
		BegData begData = model.getDataList().get(row);
		AmountUnit unit = FMContext.fmService.findAmountUnitById(begData.getSubject().getAmountUnitId());
		// A zero amount shows as blank; otherwise, for example, 12.5 with an amount scale of 3 is
		// passed to FormatUtil.formatDouble(12.5, 3).
		this.setText((amount == 0? "": FormatUtil.formatDouble(amount,unit.getAmountScale())));
		
		return this;
	}
}

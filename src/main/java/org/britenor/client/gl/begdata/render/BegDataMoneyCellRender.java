/*
 * Renders money cells of a BegDataTableModel as opaque, right-aligned labels. Text, background and
 * tooltip are worked out only for columns 3 and up, from the row's BegDataBean and its subject.
 */
package org.britenor.client.gl.begdata.render;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

import org.britenor.cc.domain.AmountUnit;
import org.britenor.client.FMContext;
import org.britenor.client.common.swing.utils.ColorStore;
import org.britenor.client.gl.begdata.BegDataTableModel;
import org.britenor.common.utils.FormatUtil;
import org.britenor.common.utils.SubjectUtil;
import org.britenor.gl.bean.BegDataBean;

/**
 * 期初余额单元格显示
 * 
 */
public class BegDataMoneyCellRender extends JLabel implements TableCellRenderer {

	private static final long serialVersionUID = 6481476205891077360L;

	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {

		this.setHorizontalAlignment(SwingConstants.RIGHT);

		double money = (Double) value;
		this.setOpaque(true);
		if (column >= 3) {
			BegDataTableModel tabelModel = (BegDataTableModel) table.getModel();
			BegDataBean begDataBean = tabelModel
					.getDataList().get(row);
			if (begDataBean.getSubject().getIsFinal()) {
				if (SubjectUtil.isAssSubject(begDataBean.getSubject())) {
					this.setBackground(ColorStore.COLOR_BEGDATAASS);
					this.setToolTipText(SubjectUtil.parseAccAss(begDataBean
							.getSubject()));
				} else {
					// Column 8 of a final subject that isAssSubject does not accept is shaded
					// read-only, unless it is category 6 with data type 1. This mirrors
					// BegDataMoneyCellEditor, which for data type 1 leaves column 8 editable only
					// in that case.
					if (column == 8
							&& !(begDataBean.getSubject().getCategoryId() == 6 && begDataBean
									.getDataType() == 1)) {
						this.setBackground(ColorStore.COLOR_BEGDATAREADONLY);
						this.setToolTipText(null);
					} else {
						this.setBackground(Color.WHITE);
						this.setToolTipText(null);
					}

				}
			} else {
				this.setBackground(ColorStore.COLOR_BEGDATAREADONLY);
			}
			// This is applied after the branches above so that use status 1 overrides their
			// background.
			if (begDataBean.getSubject().getUseStatus() == 1) {
				this.setBackground(ColorStore.COLOR_BEGDATASTOP);
			}

			// Zero shows as blank. Data type 2 uses the amount scale of the subject's AmountUnit,
			// and any other type uses 2 decimals, so 1234.5 becomes
			// FormatUtil.formatDouble(1234.5, 2).
			if (money == 0) {
				this.setText("");
			} else if (begDataBean.getDataType() == 2) {
				AmountUnit unit = FMContext.fmService
						.findAmountUnitById(begDataBean.getSubject()
								.getAmountUnitId());
				this.setText(FormatUtil.formatDouble(money, unit
						.getAmountScale()));
			} else {
				this.setText(FormatUtil.formatDouble(money, 2));
			}
		}

		return this;
	}

}

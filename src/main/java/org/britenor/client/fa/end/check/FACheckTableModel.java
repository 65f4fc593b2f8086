/*
 * Presents a fixed four-by-four grid of reconciliation figures. Rows 0 and 2 show the fixed-asset
 * subsystem's original value and accumulated depreciation, and rows 1 and 3 show the general
 * ledger's. Each row has a label in column 0 and an amount from the result map in column 1. Ledger
 * rows add a direction label and, in column 3, the balance direction of the configured check
 * subject, fetched through the service.
 */
package org.britenor.client.fa.end.check;

import java.util.Map;

import javax.swing.table.AbstractTableModel;

import org.britenor.client.FMContext;
import org.britenor.fm.domain.AccountConfig;

/**
 * 对账结果表格Model
 */
class FACheckTableModel extends AbstractTableModel {

	private static final long serialVersionUID = 8738061753607731489L;
	
	/**
	 * Keys read are faAssetAmountTotal, glAssetAmountTotal, faDepreAmountTotal and
	 * glDepreAmountTotal; a missing key yields null for that cell.
	 */
	private Map<String, Object> resultMap;
	
	public FACheckTableModel(Map<String, Object> resultMap){
		this.resultMap=resultMap;
	}

	public int getRowCount() {
		return 4;
	}

	public int getColumnCount() {
		return 4;
	}
	
	public Object getValueAt(int rowIndex, int columnIndex) {
		if (rowIndex == 0) {
			if (columnIndex == 0) {
				return "固定资产子系统原值：";
			} else if (columnIndex == 1) {
				return resultMap.get("faAssetAmountTotal");
			}
		} else if (rowIndex == 1) {
			if (columnIndex == 0) {
				return "总账子系统原值：";
			} else if (columnIndex == 1) {
				return resultMap.get("glAssetAmountTotal");
			}else if (columnIndex == 2) {
				return "方向：";
			}else if (columnIndex == 3) {
				// The subject is looked up each time this cell is read. Row 1 uses the asset check
				// subject and row 3 uses the depreciation check subject.
				AccountConfig config=FMContext.getAccountConfig();
				return FMContext.fmService.findSubjectById(config.getFaCheckSubjectId()).getDirection();
			}
		} else if (rowIndex == 2) {
			if (columnIndex == 0) {
				return "固定资产子系统累计折旧：";
			} else if (columnIndex == 1) {
				return resultMap.get("faDepreAmountTotal");
			}
		}else if (rowIndex == 3) {
			if (columnIndex == 0) {
				return "总账子系统累计折旧：";
			} else if (columnIndex == 1) {
				return resultMap.get("glDepreAmountTotal");
			}else if (columnIndex == 2) {
				return "方向：";
			}else if (columnIndex == 3) {
				AccountConfig config=FMContext.getAccountConfig();
				return FMContext.fmService.findSubjectById(config.getFaDepreCheckSubjectId()).getDirection();
			}
		}
		// Cells with no content, such as columns 2 and 3 of the fixed-asset rows, and any
		// out-of-range index return null.
		return null;
	}


}

/*
 * Turns accounting documents and their detail lines into status text and completeness checks.
 */
package org.britenor.common.utils;

import org.britenor.gl.domain.AccDoc;
import org.britenor.gl.domain.AccDocDetail;

public class AccDocUtil {
	
	public static String parseStatus(AccDoc doc) {
		String result = "";
		// Status 0 can yield the checker label, the cashier label, both concatenated, or an empty
		// string. Any status other than 0, 2, 3 and 4 also yields an empty string.
		if (doc.getDocStatus() == 0) {
			if (doc.getChecker() != null) {
				result += "已审核";
			}
			if (doc.getCashier() != null) {
				result += "已签字";
			}
		} else if (doc.getDocStatus() == 2) {
			result = "已作废";
		} else if (doc.getDocStatus() == 3) {
			result = "有错";
		} else if (doc.getDocStatus() == 4) {
			result = "已记账";
		}
		return result;
	}

	public static boolean hasDocDetailAssFinish(AccDocDetail docDetail) {
		// A detail is incomplete when its subject enables a dimension whose id is still 0, has a
		// quantity unit but a zero amount, or is a bank-book subject without a settle type.
		if ((docDetail.getSubject().getIsDepartment() && docDetail.getDeptId() == 0L) || (docDetail.getSubject().getIsProvider() && docDetail.getProvId() == 0L) ||
				(docDetail.getSubject().getIsCustomer() && docDetail.getCustId() == 0L) || (docDetail.getSubject().getIsStaff() && docDetail.getStaffId() == 0) ||
				(docDetail.getSubject().getIsProject() && docDetail.getProjectItemId() == 0L)) {
			return false;
		}
		
		if (docDetail.getSubject().getAmountUnitId() != 0 && docDetail.getAmount() == 0) {
			return false;
		}

		if (docDetail.getSubject().getIsBankBook() && docDetail.getSettleTypeId() == 0) {
			return false;
		}
		
		return true;
	}
	
}

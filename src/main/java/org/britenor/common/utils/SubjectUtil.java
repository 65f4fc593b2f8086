/*
 * Reads a Subject's direction and auxiliary-accounting flags and renders them as localized text
 * through I18NUtil.
 */
package org.britenor.common.utils;

import org.britenor.client.common.swing.utils.I18NUtil;
import org.britenor.fm.domain.Subject;

public class SubjectUtil {

	public static String parseDirection(boolean direction) {
		return direction == true ? I18NUtil.getLocText("subject.debite") : I18NUtil.getLocText("subject.credit");
	}

	public static boolean isAssSubject(Subject subject) {
		if (subject.getIsCustomer() || subject.getIsDepartment() || subject.getIsProvider() || subject.getIsStaff()
				|| subject.getIsProject()) {
			return true;
		} else
			return false;
	}

	public static String parseAccAss(Subject subject) {
		String str = "";
		if (subject.getIsDepartment()) {
			// Labels follow a fixed order (department, customer, provider, staff, project), each
			// followed by a space. The output therefore ends with a space, and it is empty when no
			// flag is set.
			str += I18NUtil.getLocText("subject.accass.dept") + " ";
		}
		if (subject.getIsCustomer()) {
			str += I18NUtil.getLocText("subject.accass.customer") + " ";
		}
		if (subject.getIsProvider()) {
			str += I18NUtil.getLocText("subject.accass.provider") + " ";
		}
		if (subject.getIsStaff()) {
			str += I18NUtil.getLocText("subject.accass.staff") + " ";
		}
		if (subject.getIsProject()) {
			str += I18NUtil.getLocText("subject.accass.project") + " ";
		}
		return str;
	}

	public static boolean calcDirection(boolean defaultDirection, double debite, double credit) {
		// The larger side wins. On equal totals, including both zero, the caller's default
		// direction is kept.
		if (debite > credit) {
			return true;
		} else if (debite < credit) {
			return false;
		} else {
			return defaultDirection;
		}
	}

	public static double calcAmountAndCurrency(boolean moneyDirection, double debite, double credit) {
		// When the direction is true, debite and then credit are passed to MathUtil.sub; when it
		// is false, they are swapped.
		if (moneyDirection) {
			return MathUtil.sub(debite, credit);
		} else {
			return MathUtil.sub(credit, debite);
		}
	}

}

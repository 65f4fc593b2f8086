package org.britenor.common.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Exact arithmetic on doubles for money and amounts: each operand is taken by its decimal text
 * (BigDecimal.valueOf), so 0.1 + 0.2 gives 0.3 and not 0.30000000000000004.
 */
public class MathUtil {

	// 不指定精度的除法保留的小数位数
	private static final int DEF_DIV_SCALE = 10;

	/**
	 * BigDecimal.valueOf throws NumberFormatException for NaN or an infinite operand.
	 * doubleValue() rounds the exact result back to the nearest double.
	 */
	public static double add(double v1, double v2) {
		return BigDecimal.valueOf(v1).add(BigDecimal.valueOf(v2)).doubleValue();
	}

	public static double sub(double v1, double v2) {
		return BigDecimal.valueOf(v1).subtract(BigDecimal.valueOf(v2)).doubleValue();
	}

	public static double mul(double v1, double v2) {
		return BigDecimal.valueOf(v1).multiply(BigDecimal.valueOf(v2)).doubleValue();
	}

	/**
	 * v1 / v2 rounded half-up to 10 decimals.
	 */
	public static double div(double v1, double v2) {
		return div(v1, v2, DEF_DIV_SCALE);
	}

	/**
	 * v1 / v2 rounded half-up to scale decimals, e.g. div(100, 3, 2) = 33.33, div(2, 3, 2) = 0.67.
	 * A zero divisor throws ArithmeticException.
	 */
	public static double div(double v1, double v2, int scale) {
		// HALF_UP rounds a tie away from zero, e.g. div(-1, 8, 2) gives -0.13.
		return BigDecimal.valueOf(v1).divide(BigDecimal.valueOf(v2), scale, RoundingMode.HALF_UP).doubleValue();
	}
}

/*
 * Checks that MathUtil's add, sub and mul give the exact decimal result where plain double
 * operators drift. It also checks that div rounds half up at the given scale, or at ten decimals
 * by default, and that a zero divisor throws ArithmeticException.
 */
package org.britenor.common.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MathUtilTest {

	@Test
	public void sumsAreExact() {
		assertEquals(0.3, MathUtil.add(0.1, 0.2), 0);
		assertEquals(0.1, MathUtil.sub(0.3, 0.2), 0);
		assertEquals(4.35, MathUtil.mul(4.35, 1), 0);
		assertEquals(435.0, MathUtil.mul(4.35, 100), 0);
		assertEquals(1.1, MathUtil.add(MathUtil.add(0.7, 0.1), 0.3), 0);
	}

	@Test
	public void divRoundsHalfUp() {
		assertEquals(33.33, MathUtil.div(100, 3, 2), 0);
		assertEquals(0.67, MathUtil.div(2, 3, 2), 0);
		// 0.125 rounds up to 0.13, and -0.125 to -0.13, away from zero.
		assertEquals(0.13, MathUtil.div(0.25, 2, 2), 0);
		assertEquals(-0.13, MathUtil.div(-0.25, 2, 2), 0);
		// without a scale: 10 decimals
		assertEquals(0.3333333333, MathUtil.div(1, 3), 0);
		assertEquals(15.3846153846, MathUtil.div(100, 6.5), 0);
	}

	@Test(expected = ArithmeticException.class)
	public void divByZeroThrows() {
		MathUtil.div(1, 0);
	}
}

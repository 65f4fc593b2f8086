/*
 * Checks the code-rule helpers. A code's level follows from its length, a level's length is the
 * sum of the rule's segments up to it, and a code is valid only when its length ends exactly on a
 * level boundary.
 */
package org.britenor.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The subject code rule "4-2-2": level 1 has 4 digits, level 2 six, level 3 eight. */
public class StringUtilTest {

	private static final String RULE = "4-2-2";

	@Test
	public void levelAndLengthFollowTheCodeRule() {
		assertEquals(1, StringUtil.calcLevelByCode(RULE, "1001"));
		assertEquals(2, StringUtil.calcLevelByCode(RULE, "100101"));
		assertEquals(3, StringUtil.calcLevelByCode(RULE, "10010101"));
		assertEquals(4, StringUtil.calcLengthByLevel(RULE, 1));
		assertEquals(8, StringUtil.calcLengthByLevel(RULE, 3));
	}

	@Test
	public void onlyCodesEndingOnALevelAreValid() {
		assertTrue(StringUtil.validateCodeRule(RULE, "100101"));
		// Five and nine digits both fall between level lengths.
		assertFalse(StringUtil.validateCodeRule(RULE, "10010"));
		assertFalse(StringUtil.validateCodeRule(RULE, "100101011"));
	}
}

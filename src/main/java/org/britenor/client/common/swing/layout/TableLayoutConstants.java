package org.britenor.client.common.swing.layout;

/**
 * Alignment codes are ints and size codes are negative doubles, so they cannot be confused with
 * real pixel sizes.
 */
public interface TableLayoutConstants {
	/** Left Alignment constant, value is 0. */
    int LEFT = 0;
    /** Top Alignment constant, value is 0. */
    int TOP = 0;
    /** Center Alignment constant, value is 1. */
    int CENTER = 1;
    /** Fill constant, value is 2. */
    int FULL = 2;
    /** Bottom Alignment constant, value is 3. */
    int BOTTOM = 3;
    /** Right Alignment constant, value is 3. */
    int RIGHT = 3;
    /** Leading Alignment constant, value is 4. */
    int LEADING = 4;
    /** Trailing Alignment constant, value is 5. */
    int TRAILING = 5;

    /**
     * A negative size marks a special sizing mode instead of a pixel count.
     */
    double FILL = -1.0;
    double PREFERRED = -2.0;

    double MINIMUM = -3.0;
}

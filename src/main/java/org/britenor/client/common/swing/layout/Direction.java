package org.britenor.client.common.swing.layout;

/**
 * Compass position codes; the synonyms share values, so LEFT == WEST and UP == NORTH cannot be
 * told apart.
 */
public interface Direction {

	/** Position the Component at the center. */
	public static final int CENTER = 0;

	/** Position the Component at the north. */
	public static final int NORTH = 1;

	/** Position the Component at the north-east. */
	public static final int NORTHEAST = 2;

	/** Position the Component at the east. */
	public static final int EAST = 3;

	/** Position the Component at the south-east. */
	public static final int SOUTHEAST = 4;

	/** Position the Component at the south. */
	public static final int SOUTH = 5;

	/** Position the Component at the south-west. */
	public static final int SOUTHWEST = 6;

	/** Position the Component at the west. */
	public static final int WEST = 7;

	/** Position the Component at the north-west. */
	public static final int NORTHWEST = 8;

	// Synonyms for 'left/up' and 'right/down' and directions for menu

	public static final int LEFT = WEST;

	/**
	 * Same value as EAST.
	 */
	public static final int RIGHT = EAST;

	public static final int TOP = NORTH;

	/**
	 * Same value as SOUTH.
	 */
	public static final int BOTTOM = SOUTH;

	public static final int UP = NORTH;

	public static final int DOWN = SOUTH;

}

/*
 * Holds the state of one drag across the board. reset returns every field to its idle value, -1
 * for the lines and the start point, so code can tell an idle swipe from one under way.
 */
package eu.bl.africa.fun;

/**
 * The touch state of the one swipe in progress, shared by FruitView and every FruitSprite. Lines
 * 0..5 are columns and 6..11 rows.
 */
public class Swipe {
	/** The dragged line, -1 when none. */
	int index;
	/** The partner line dragged along across the 2x2 block, -1 when none. */
	int target;
	/** Drag offset along the line in pixels. */
	int delta;
	/** Where the touch started, -1 until it has. */
	int startX;
	int startY;
	/** The cell under the start of the touch. */
	int cellCol;
	int cellRow;
	/** Set once the drag passed the threshold; the line then stays fixed. */
	boolean committed;

	public void reset() {
		index = -1;
		target = -1;
		delta = 0;
		startX = -1;
		startY = -1;
		cellCol = 0;
		cellRow = 0;
		committed = false;
	}
}

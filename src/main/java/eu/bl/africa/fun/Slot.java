/*
 * Stores a position; setPosition also resets state to -1.
 */
package eu.bl.africa.fun;

public class Slot {
	int x;
	int y;
	int state;
	public void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
		state = -1;
	}
}

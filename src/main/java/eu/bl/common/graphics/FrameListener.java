/*
 * Implemented by whatever runs per tick. Each call carries no time, so a listener reads its own
 * clock.
 */
package eu.bl.common.graphics;

/**
 * Told of each tick of a TickRunnable.
 */
public interface FrameListener {
	void onTick();
}

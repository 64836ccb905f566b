/*
 * Provides a shared clock in ticks of 10 ms and a shared RandomSource that is seeded when the
 * class loads.
 */
package eu.bl.common.base;

import android.os.SystemClock;

/**
 * Game time in units of 10 ms, and the random source for draws that are not saved with a board.
 */
public final class GameClock {
	public static final RandomSource random = new RandomSource();

	private GameClock() {
	}

	/**
	 * Time since boot (SystemClock.uptimeMillis) in units of 10 ms, so it is past 0 once a game
	 * runs (FruitSprite reads a startTime of 0 as no effect running).
	 */
	public static int elapsed() {
		// The division comes before the int cast, so the value fits in an int for about 248 days
		// of uptime (2^31 ticks of 10 ms).
		return (int) (SystemClock.uptimeMillis() / 10);
	}
}

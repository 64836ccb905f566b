/*
 * Adapts a FrameListener to Runnable so that a handler or view can post it; each run gives exactly
 * one onTick.
 */
package eu.bl.common.graphics;

/**
 * A Runnable that ticks its listener each time it runs; the listener posts it again for the next
 * tick.
 */
public class TickRunnable implements Runnable {

	protected final FrameListener listener;

	public TickRunnable(FrameListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		listener.onTick();
	}
}

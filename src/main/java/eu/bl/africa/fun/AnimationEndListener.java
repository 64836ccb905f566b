package eu.bl.africa.fun;

/**
 * Interface notified once when the title animation starts being drawn
 */
public interface AnimationEndListener {

	/**
	 * Called from draw() on the first frame after start(); the drawable holds the listener only
	 * through a WeakReference.
	 */
	void onAnimationStarted();
}

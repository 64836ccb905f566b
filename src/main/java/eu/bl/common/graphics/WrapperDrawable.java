/*
 * Forwards drawing, bounds, alpha, colour filter and opacity to the wrapped drawable, while
 * keeping Drawable's default intrinsic size of -1 and no padding.
 */
package eu.bl.common.graphics;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Draws another drawable over its own bounds but has no size or padding of its own, so a window
 * or view given it as background keeps the size of its content.
 */
public class WrapperDrawable extends Drawable {

	protected final Drawable drawable;

	public WrapperDrawable(Drawable drawable) {
		this.drawable = drawable;
	}

	@Override
	protected void onBoundsChange(Rect bounds) {
		// Forwarding the bounds is what makes the wrapped drawable fill this one's area; without
		// it, it would draw at its own earlier bounds.
		drawable.setBounds(bounds);
	}

	@Override
	public void draw(Canvas canvas) {
		drawable.draw(canvas);
	}

	@Override
	public void setAlpha(int alpha) {
		drawable.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter filter) {
		drawable.setColorFilter(filter);
	}

	@Override
	public int getOpacity() {
		return drawable.getOpacity();
	}
}

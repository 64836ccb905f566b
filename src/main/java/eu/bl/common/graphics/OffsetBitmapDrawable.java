/*
 * Paints one bitmap at a fixed offset inside whatever bounds the drawable is given, ignoring
 * gravity and the stretching BitmapDrawable would otherwise apply.
 */
package eu.bl.common.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;

import eu.bl.common.base.BaseApplication;

/**
 * A bitmap drawn at its own size, its top left corner offsetX, offsetY from the bounds' top left
 * corner (a negative offset cuts that much off); the rest of the bounds stays clear.
 */
public class OffsetBitmapDrawable extends BitmapDrawable {

	public int offsetX;
	public int offsetY;

	public OffsetBitmapDrawable(Bitmap bitmap, int offsetX, int offsetY) {
		super(BaseApplication.instance.getResources(), bitmap);
		this.offsetX = offsetX;
		this.offsetY = offsetY;
	}

	@Override
	public void draw(Canvas canvas) {
		Bitmap bitmap = getBitmap();
		if (bitmap != null) {
			Rect bounds = getBounds();
			// The bounds give only the origin: with bounds.left 10 and offsetX -4 the bitmap
			// starts at x 6, drawn at its own size.
			canvas.drawBitmap(bitmap, bounds.left + offsetX, bounds.top + offsetY, getPaint());
		}
	}
}

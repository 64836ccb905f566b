/*
 * Draws a bitmap centred on (x, y) and magnified by scale, optionally darkened through
 * LabelGroup.PRESSED_FILTER. hitRect is set separately by LabelGroup.layout and read by its hit
 * tests.
 */
package eu.bl.common.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * A tappable picture of a LabelGroup, centred on (x, y) and drawn scale times its size. A hidden
 * icon is neither drawn nor hit.
 */
public class ImageIcon {

	public Bitmap bitmap;
	public float x;
	public float y;
	public float scale;
	public boolean visible;
	/** Where it takes taps; LabelGroup.layout sets it. */
	public final RectF hitRect = new RectF();

	public ImageIcon(Bitmap bitmap, float x, float y, float scale, boolean visible) {
		this.bitmap = bitmap;
		this.x = x;
		this.y = y;
		this.scale = scale;
		this.visible = visible;
	}

	/** Drawn width, in pixels. */
	public float getWidth() {
		return bitmap.getWidth() * scale;
	}

	/** Drawn height, in pixels. */
	public float getHeight() {
		return bitmap.getHeight() * scale;
	}

	/** Draws the icon; a pressed icon is drawn darker. */
	public void draw(Canvas canvas, boolean pressed, Paint paint) {
		canvas.save();
		// Scaling about (x, y) keeps the centre in place, so the bitmap is drawn at its unscaled
		// offset around (x, y).
		canvas.scale(scale, scale, x, y);
		if (pressed) {
			paint.setColorFilter(LabelGroup.PRESSED_FILTER);
		}
		canvas.drawBitmap(bitmap, x - bitmap.getWidth() / 2f, y - bitmap.getHeight() / 2f, paint);
		// Cleared in every case, because paint belongs to the caller and is shared with later
		// draws; any filter it carried before is gone afterwards.
		paint.setColorFilter(null);
		canvas.restore();
	}
}

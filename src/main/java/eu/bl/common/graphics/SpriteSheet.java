/*
 * Wraps one SpriteFrame of an image array so callers draw by index, and can make a private blank
 * copy whose array still shares every other image.
 */
package eu.bl.common.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * A view of one image of an animation: draw and drawFrame paint the frames of frames[index], and
 * frames gives the animation's other images (a sprite draws its face from frames[0], its mouth
 * from frames[id + 1] and its eyes from frames[id + 10]).
 */
public class SpriteSheet {

	public SpriteFrame[] frames;
	/** Side of one frame of the image this sheet draws, in screen pixels. */
	public int frameWidth;

	protected SpriteFrame frame;

	public SpriteSheet(SpriteFrame[] frames, int index) {
		this.frames = frames;
		frame = frames[index];
		frameWidth = frame.frameWidth;
	}

	/**
	 * A sheet of the same layout drawing a new, fully transparent image of the same size, for the
	 * caller to paint into.
	 */
	public SpriteSheet(SpriteSheet source) {
		// Cloning leaves the source's array untouched; only the slots holding the source's frame,
		// however many there are, point to the new blank frame, and the rest stay shared.
		frames = source.frames.clone();
		// Requires source.frame to be loaded, because the blank bitmap copies its size.
		frame = new SpriteFrame(source.frame);
		for (int i = 0; i < frames.length; i++) {
			if (frames[i] == source.frame) {
				frames[i] = frame;
			}
		}
		frameWidth = frame.frameWidth;
	}

	public Bitmap getBitmap() {
		return frame.bitmap;
	}

	/** Draws frame index with its top left corner at (x, y). */
	public void draw(Canvas canvas, float x, float y, int index, Paint paint) {
		frame.draw(canvas, x, y, index, paint);
	}

	/** Draws frame index with its top left corner at (x, y), unfiltered and opaque. */
	public void drawFrame(Canvas canvas, float x, float y, int index) {
		frame.draw(canvas, x, y, index, null);
	}
}

/*
 * Sizes and draws an icon as one frame of a SpriteSheet, chosen by the pressed state, at scale
 * around its centre (x, y).
 */
package eu.bl.common.graphics;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * An icon drawn from a sprite sheet: frame while up, pressedFrame while pressed.
 */
public class SpriteIcon extends ImageIcon {

	public SpriteSheet sheet;
	public int frame;
	public int pressedFrame;

	public SpriteIcon(SpriteSheet sheet, float x, float y, float scale, int frame, int pressedFrame) {
		super(null, x, y, scale, true);
		this.sheet = sheet;
		this.frame = frame;
		this.pressedFrame = pressedFrame;
	}

	@Override
	public float getWidth() {
		return sheet.frameWidth * scale;
	}

	@Override
	public float getHeight() {
		return sheet.frameWidth * scale;
	}

	@Override
	public void draw(Canvas canvas, boolean pressed, Paint paint) {
		float half = sheet.frameWidth / 2f;
		canvas.save();
		// Scaling about (x, y) and then drawing from x - half keeps the frame centred there:
		// frameWidth 100 and scale 0.5 give a 50 px icon centred on x.
		canvas.scale(scale, scale, x, y);
		sheet.draw(canvas, x - half, y - half, pressed ? pressedFrame : frame, paint);
		canvas.restore();
	}
}

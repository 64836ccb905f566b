/*
 * Holds a dialog's frame, labels, icons and value labels, and tracks taps on them: press() records
 * the index under the finger, close() and dismiss() reset it, and draw() animates the opening by
 * phase. layout() must run after the icons are placed and before indexAt, since hit tests read
 * each icon's hitRect. frame must be set before indexAt or draw. One paint is shared for drawing,
 * so its alpha fades the frame and the icons together.
 */
package eu.bl.common.graphics;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;

import eu.bl.common.base.BaseApplication;

import java.util.ArrayList;

/**
 * A dialog drawn over the board: a frame, its labels, up to three icons (each with a value label)
 * and a badge on the third icon's place. Taps are told apart by indexAt: -1 outside the frame, 0
 * inside it on no icon, 1 on the first icon or its value, 2 on the second, 3 on the third icon or
 * the badge. Hidden icons take no taps.
 */
public class LabelGroup {

	/** Darkens a pressed icon. */
	static final ColorFilter PRESSED_FILTER = new LightingColorFilter(0xFF999999, 0);

	public ImageFrame frame;
	public ArrayList<TextLabel> labels = new ArrayList<TextLabel>();
	public SpriteIcon firstIcon;
	public TextLabel firstValue;
	public SpriteIcon secondIcon;
	public TextLabel secondValue;
	public SpriteIcon thirdIcon;
	public ImageIcon badge;

	/** The index under the finger (1..3), 0 when none. */
	protected int pressed;
	protected boolean hidden;
	protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

	/**
	 * Sets where the icons take taps: their drawn area grown by margin on each side, and at least
	 * touchSize square (both in dp).
	 */
	public void layout(int touchSize, int margin) {
		// Converts dp to pixels with the display's density. For example, density 2, margin 8,
		// touchSize 48 and a 40-wide icon give max(40 + 32, 96) = 96, a 96-pixel-wide hit box.
		float dp = BaseApplication.instance.getResources().getDisplayMetrics().density;
		ImageIcon[] icons = {firstIcon, secondIcon, thirdIcon, badge};
		for (ImageIcon icon : icons) {
			if (icon != null) {
				float w = Math.max(icon.getWidth() + 2 * margin * dp, touchSize * dp) / 2f;
				float h = Math.max(icon.getHeight() + 2 * margin * dp, touchSize * dp) / 2f;
				// The box is centred on the icon's (x, y), matching how ImageIcon draws it.
				icon.hitRect.set(icon.x - w, icon.y - h, icon.x + w, icon.y + h);
			}
		}
	}

	private static boolean hits(ImageIcon icon, TextLabel value, float x, float y) {
		return (icon != null && icon.visible && icon.hitRect.contains(x, y)) || (value != null && value.contains(x, y));
	}

	public int indexAt(float x, float y) {
		// Hidden groups and taps outside the frame return -1 before any icon is tested.
		if (hidden || !frame.contains(x, y)) {
			return -1;
		}
		// Icons are tested in index order, so where hit boxes overlap, the lower index wins.
		if (hits(firstIcon, firstValue, x, y)) {
			return 1;
		}
		if (hits(secondIcon, secondValue, x, y)) {
			return 2;
		}
		if (hits(thirdIcon, null, x, y) || hits(badge, null, x, y)) {
			return 3;
		}
		return 0;
	}

	/** Highlights what is under the finger; true when that changed. */
	public boolean press(float x, float y) {
		// A tap outside the frame counts as 0, so pressed stays within 0 to 3.
		int index = Math.max(indexAt(x, y), 0);
		boolean changed = index != pressed;
		pressed = index;
		return changed;
	}

	/** Clears the press and readies the group to be shown (again). */
	public void close() {
		pressed = 0;
		hidden = false;
	}

	/** Hides the group: it draws nothing and takes no taps until close(). */
	public void dismiss() {
		pressed = 0;
		hidden = true;
	}

	private void drawIcon(Canvas canvas, ImageIcon icon, TextLabel value, int index, int alpha) {
		if (icon != null && icon.visible) {
			icon.draw(canvas, pressed == index, paint);
		}
		if (value != null) {
			value.draw(canvas, alpha);
		}
	}

	/**
	 * Draws the group; phase 0 to 2 grows and fades it in from 60% of its size, 2 and above is
	 * fully open.
	 */
	public void draw(Canvas canvas, float phase) {
		float t = Math.min(Math.max(phase, 0f) / 2f, 1f);
		// A phase of 0 or below draws nothing.
		if (hidden || t == 0) {
			return;
		}
		// For example, phase 1 gives t = 0.5, alpha 128 and a scale of 0.8.
		int alpha = Math.round(255 * t);
		float s = 0.6f + 0.4f * t;
		canvas.save();
		// Scaled about the frame's centre, so the dialog grows in place.
		canvas.scale(s, s, frame.x + frame.bitmap.getWidth() / 2f, frame.y + frame.bitmap.getHeight() / 2f);
		// The paint's alpha also reaches the icons, which draw through this paint; the labels take
		// alpha as an argument instead.
		paint.setAlpha(alpha);
		frame.draw(canvas, paint);
		for (TextLabel label : labels) {
			label.draw(canvas, alpha);
		}
		drawIcon(canvas, firstIcon, firstValue, 1, alpha);
		drawIcon(canvas, secondIcon, secondValue, 2, alpha);
		drawIcon(canvas, thirdIcon, null, 3, alpha);
		// The badge shares index 3 with the third icon, so both darken together when either one is
		// pressed.
		drawIcon(canvas, badge, null, 3, alpha);
		canvas.restore();
	}
}

package eu.bl.africa.fun;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.util.DisplayMetrics;

import eu.bl.common.base.AdViews;
import eu.bl.common.base.BaseApplication;
import eu.bl.common.graphics.GraphicsHelper;
import eu.bl.common.graphics.OffsetBitmapDrawable;

import java.lang.ref.WeakReference;

/**
 * Arc Drawable, Shows the Application Name along an arc
 */
public class ArcTitleDrawable extends OffsetBitmapDrawable implements Runnable {

	// Helpers
	static protected final float[] curveParams = new float[] {
		180f, .45f, -.07f,
		45f,  .02f,  .98f,
		145f, -.02f, -.02f,
		45f,  -.05f,  .71f,
		-25f,  1.02f, .69f,
		145f, -.03f,  .29f,
		255f, 1.15f,  .30f,
		215f,  .95f, -.01f,
		-40f, 1.00f,  .98f,
		0, .54f,  1.03f, };

	/**
	 * Unused.
	 */
	static protected final int[] frameSequence = new int[] {2, 2, 3, 4, 5, 1, 7, 6, 7, 8, };

	// Animation
	long startTime;

	/**
	 * Uptime in ms of the next idle refresh; 0 means none is pending.
	 */
	long idleDeadline;
	Handler handler;

	// Text parameters
	Paint paint;
	float centerX, baselineY, subtitleY, textSize;

	// Path the title text follows
	Path arcPath;

	// Listener notified once when the animation starts being drawn
	WeakReference<AnimationEndListener> listener;
	boolean startNotified;

	// String to display
	String title, subtitle;

	/**
	 * Constructor
	 */
	public ArcTitleDrawable() {
		// Super Constructor
		super(((FruitApp)BaseApplication.instance).backgroundBitmap, 0, 0);
		// Center bitmap vertically
		Bitmap bmp = getBitmap();
		DisplayMetrics dm = BaseApplication.instance.getResources().getDisplayMetrics();
		if (bmp != null) {
			// Centers the bitmap vertically. A 1920 px screen and a 1600 px bitmap give 160; a
			// taller bitmap gives a negative offset, so equal parts are cut at top and bottom.
			offsetY = (dm.heightPixels - bmp.getHeight()) / 2;
		}
		// Initialize Paint
		title = BaseApplication.instance.getResources().getString(R.string.txt_app_name);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
		paint.setTypeface(BaseApplication.instance.imageSlotW.typeface);
		textSize = GraphicsHelper.density * 90;
		// 90 dp text, cut to 70% (63 dp) when the full name, before it is split at the last space,
		// is longer than 16 characters.
		paint.setTextSize(title.length() <= 16 ? textSize : textSize * 0.7f);
		paint.setTextAlign(Paint.Align.CENTER);
		// Splitting at the last space puts the last word on its own line: "A B C" gives title "A
		// B" and subtitle "C". With no space, subtitle stays null and only the title is drawn.
		int i = title.lastIndexOf(' ');
		if (i > -1) {
			subtitle = title.substring(i + 1);
			title = title.substring(0, i);
		}
		// Reset animation time
		startTime = 0;
		handler = new Handler();
	}

	/**
	 * Start Animation
	 */
	public void start() {
		// A nonzero startTime marks the animation as running; draw() sets it back to 0 after one
		// second.
		startTime = SystemClock.uptimeMillis();
		startNotified = false;
		run();
	}

	/**
	 * Set Border info
	 */
	@Override
	public void setBounds(int left, int top, int right, int bottom) {

		// Check Change
		Rect r = getBounds();
		// Compared before super.setBounds, because getBounds() returns the new values after that
		// call.
		boolean changed = r.left != left ||
				r.top != top ||
				r.right != right ||
				r.bottom != bottom;
		super.setBounds(left, top, right, bottom);

		// If no path set prepare text positions
		if (arcPath == null) {
			// Create Path for text on path
			arcPath = new Path();
			// Prepare text
			float yCenter = (top + bottom) / 2.f;
			centerX = (left + right) / 2.f;

			float a = GraphicsHelper.baseSize * 0.8f;
			float b = GraphicsHelper.baseSize * 1.5f;
			baselineY = yCenter - GraphicsHelper.density * 500;

			// The arc is added only here. Otherwise the path stays empty and draw() writes the
			// title on a straight baseline.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB || ((FruitPanelView)BaseApplication.instance.adConfig).antiAlias) {
				// Add arc to the Path
				RectF arc = new RectF(centerX - a, baselineY, centerX + a, baselineY + b);
				// Starts at 180° (left) and sweeps 180° clockwise over the top, so the text reads
				// left to right along the upper half of the oval.
				arcPath.addArc(arc, 180, 180);
			}

			subtitleY = baselineY + textSize * 1.5f;
		}

		onBoundsChanged(changed);
	}

	/**
	 *  Cancel pending animation messages
	 */
	public void stop() {
		handler.removeCallbacks(this);
	}

	/**
	 * Restart a running animation when the bounds are set
	 */
	public void onBoundsChanged(boolean changed) {
		// Restarts only an animation that is still running; an idle drawable stays idle.
		if (startTime != 0) {
			start();
		}
	}

	/**
	 * Refresh content of this drawable
	 */
	@Override
	public void run() {

		// Refresh drawing
		invalidateSelf();
		long now = SystemClock.uptimeMillis();

		// Next idle refresh in 2 to 4 seconds if not already set
		if (idleDeadline == 0) {
			// The idle refresh falls randomly 2000–3999 ms ahead.
			idleDeadline = SystemClock.uptimeMillis() + 2000 + AdViews.random.nextInt(2000);
		}
		else if (idleDeadline <= now) {
			// Once reached, the deadline is cleared so the run after next picks a new one.
			idleDeadline = 0;
		}
		// Schedule next frame
		scheduleNextFrame(now);
	}

	/**
	 * Schedule next frame
	 */
	public void scheduleNextFrame(long scheduleTime) {

		// Keeps at most one pending post of this runnable.
		handler.removeCallbacks(this);

		// 20 ms frames while animating, 90 ms when idle with no deadline, otherwise wait for the
		// deadline. When idle this alternates: deadline, then 90 ms, then a new deadline.
		long nextFrame = startTime != 0 || idleDeadline == 0 ?
				scheduleTime + (startTime != 0 ? 20 : 90) :
				idleDeadline;

		handler.postAtTime(this, nextFrame);
	}

	/**
	 * Draw content of this drawable
	 */
	@Override
	public void draw(Canvas c) {

		// Initialize overall values
		long now = SystemClock.uptimeMillis();
		// Seconds since start(); 1 when not running.
		float t = startTime == 0 ? 1 : (now - startTime) / 1000f;

		// Notifies the listener on the first frame after each start(), because start() clears
		// startNotified.
		if (startTime != 0 && !startNotified && listener != null && listener.get() != null) {
			startNotified = true;
			listener.get().onAnimationStarted();
		}

		if (t > 1) {
			startTime = 0;
		}

		// Draw Background having set border earlier
		super.draw(c);

		// Draw following the path from <--- to -->
		if (arcPath != null) {
			// Render Shadow
			paint.setStrokeWidth(textSize * .15f);
			// The stroked, shadowed pass runs first so the fill pass lands inside its outline.
			paint.setShadowLayer(textSize * .1f, textSize * .05f, textSize * .05f, 0xC0000000);
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(0xFF112110);
			if (!arcPath.isEmpty()) {
				c.drawTextOnPath(title, arcPath, 0, 0, paint);
			}
			else {
				c.drawText(title, centerX, baselineY, paint);
			}
			if (subtitle != null) {
				c.drawText(subtitle, centerX, subtitleY, paint);
			}
			// Render text
			paint.setShadowLayer(0, 0, 0, 0);
			paint.setColor(0xFF568F41);
			paint.setStyle(Paint.Style.FILL);
			if (!arcPath.isEmpty()) {
				c.drawTextOnPath(title, arcPath, 0, 0, paint);
			}
			else {
				c.drawText(title, centerX, baselineY, paint);
			}
			if (subtitle != null) {
				c.drawText(subtitle, centerX, subtitleY, paint);
			}
		}
	}
}

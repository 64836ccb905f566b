/*
 * Draws a horizontal bar filled to the share shown/maxProgress, and eases shown toward the target
 * progress. Callers set the target with setSmoothProgress or animateTo, then call update once per
 * frame. Each update moves shown by the fraction rate of the remaining gap and invalidates, so
 * onDraw repaints at the nearer value. reset, and animateTo with speed 0, skip the easing.
 */
package eu.bl.africa.fun;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A plain horizontal bar (the level's time bar, the bonus bar) filled to progress out of
 * maxProgress. The drawn value eases toward progress on each update; nothing shows while
 * maxProgress is 0.
 */
public class FruitProgress extends View {
	public int maxProgress;
	protected int progress;
	/**
	 * The value actually drawn; it trails progress until update closes the gap.
	 */
	protected float shown;
	/** Share of the remaining distance covered per update. */
	protected float rate = 0.25f;
	protected final Paint paint = new Paint();

	public FruitProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMaxProgress(int maxProgress) {
		this.maxProgress = maxProgress;
		invalidate();
	}

	public void setSmoothProgress(int value) {
		// Only the target is stored, with no invalidate; the bar moves on later update calls at
		// the default rate.
		progress = value;
		rate = 0.25f;
	}

	/**
	 * speed 0 jumps to value; 1 and 2 ease toward it, 2 twice as fast.
	 */
	public void animateTo(FruitView view, int value, int speed) {
		progress = value;
		if (speed == 0) {
			shown = value;
			invalidate();
		} else {
			// Speed 1 gives 0.25 and speed 2 gives 0.5 of the remaining gap per update.
			rate = speed * 0.25f;
		}
	}

	/**
	 * Ends a running animation at its target.
	 */
	public void reset() {
		shown = progress;
		invalidate();
	}

	public void update(FruitView view) {
		if (shown != progress) {
			float rest = progress - shown;
			// Within one unit of the target it snaps there, so the easing ends instead of closing
			// in forever. For example, progress 100 from shown 0 at rate 0.25 gives 25, then
			// 43.75, then 57.8.
			shown = Math.abs(rest) < 1 ? progress : shown + rest * rate;
			invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (maxProgress > 0) {
			int width = getWidth();
			int height = getHeight();
			paint.setColor(0x80000000);
			canvas.drawRect(0, 0, width, height, paint);
			paint.setColor(0xff53bf65);
			// The share is capped at 1, so a value above maxProgress fills the bar and no more.
			canvas.drawRect(0, 0, width * Math.min(shown / maxProgress, 1f), height, paint);
		}
	}
}

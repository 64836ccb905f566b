/*
 * Draws the level, score and hint count as one centred line of text from a formatted string
 * resource, with a bonus bar along the bottom tenth. The setters compare each new value with the
 * stored one and set changed only when it differs. update, called per frame, turns that flag into
 * a single invalidate, so repeated identical sets cost no redraw.
 */
package eu.bl.africa.fun;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The line above the board: level, score and hint charges as plain text, with a thin bar of the
 * bonus counter under it. The setters only store; update redraws when something changed.
 */
public class FruitScoreLine extends View {
	protected int level;
	protected int score;
	protected int hints;
	protected boolean counting;
	protected int bonus;
	protected int maxBonus;
	/**
	 * Combined with |= so that a later unchanged set cannot clear a pending redraw; only update
	 * clears it.
	 */
	protected boolean changed;
	protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public FruitScoreLine(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setLevel(int level) {
		changed |= this.level != level;
		this.level = level;
	}

	/**
	 * counting: the level-done bonus is being added, and the score shows highlighted.
	 */
	public void setScore(int score, int hints, boolean counting) {
		changed |= this.score != score || this.hints != hints || this.counting != counting;
		this.score = score;
		this.hints = hints;
		this.counting = counting;
	}

	public void setBonus(int bonus, int maxBonus) {
		changed |= this.bonus != bonus || this.maxBonus != maxBonus;
		this.bonus = bonus;
		this.maxBonus = maxBonus;
	}

	public void update(FruitView view) {
		if (changed) {
			changed = false;
			invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		String text = getResources().getString(R.string.score_line, level, score, hints);
		paint.setColor(counting ? 0xfff4c460 : 0xffffffff);
		// Text size and baseline scale with the view's height: the text is 60% of it, the baseline
		// sits at 70%, and the lowest tenth is left to the bar.
		paint.setTextSize(height * 0.6f);
		paint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(text, width / 2f, height * 0.7f, paint);
		if (maxBonus > 0) {
			paint.setColor(0xff53bf65);
			// The float cast avoids integer division; bonus 3 of maxBonus 4 fills 0.75 of the
			// width. A maxBonus of 0 skips the bar, which avoids dividing by zero.
			canvas.drawRect(0, height * 0.9f, width * (float)bonus / maxBonus, height, paint);
		}
	}
}

/*
 * Keeps a list of timed items and draws each one by the share f of its time that has passed:
 * popups rise by margin, messages start at half size, flashes grow as circles, and all of them
 * fade over their last third (f 0.8 gives alpha 153). Queued items start at the latest end of any
 * listed item. Flashes wait with start -1 until update gives them the current time, and a message
 * shows only once update has placed it. When a text's style and characters match addGlyphs, it is
 * drawn from slices of one prerendered bitmap.
 */
package eu.bl.common.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The board's queue of passing texts, in GameClock time units: score popups that rise and fade,
 * messages that grow in at the board's centre, and flashes where a group scored. A queued text
 * waits until every text added before it has gone. Characters given to addGlyphs are drawn from
 * pictures rendered once, for texts in that style made only of them.
 */
public class TextRenderer {

	static final int POPUP_TIME = 80;
	static final int MESSAGE_TIME = 120;
	static final int FLASH_TIME = 25;

	private static class Item {
		String text;
		float x;
		float y;
		int start;
		int time;
		GradientStyle style;
		boolean message;
		boolean placed;
		int score;
	}

	protected ArrayList<Item> items = new ArrayList<Item>();
	/** How far popups rise, and the flashes' base radius (set by update). */
	protected float margin;

	protected GradientStyle glyphStyle;
	protected String glyphs;
	protected Bitmap glyphBitmap;
	protected int glyphColumns;
	protected int cellWidth;
	protected int cellHeight;
	protected int baseline;

	protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	private final Rect src = new Rect();
	private final RectF dst = new RectF();

	/**
	 * Renders chars in style into one picture of cells, columns of them a row.
	 */
	public void addGlyphs(String chars, GradientStyle style, int columns) {
		// Every cell is as wide as the widest character, so all characters fit one grid.
		float widest = 0;
		for (int i = 0; i < chars.length(); i++) {
			widest = Math.max(widest, style.measure(chars.substring(i, i + 1)));
		}
		// pad leaves room around each glyph: size 40 gives pad 12, cells 74 tall and a baseline 52
		// down.
		int pad = Math.round(style.size * 0.3f);
		cellWidth = Math.round(widest) + 2 * pad;
		cellHeight = Math.round(style.size * 1.25f) + 2 * pad;
		baseline = pad + Math.round(style.size);
		int rows = (chars.length() + columns - 1) / columns;
		glyphBitmap = Bitmap.createBitmap(cellWidth * columns, cellHeight * rows, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(glyphBitmap);
		for (int i = 0; i < chars.length(); i++) {
			// Each glyph is centred in its cell on the cell's baseline at full alpha; fading comes
			// later through the paint.
			style.draw(canvas, chars.substring(i, i + 1), (i % columns) * cellWidth + cellWidth / 2f, (i / columns) * cellHeight + baseline, 255);
		}
		// Only one glyph set is kept, so a second call replaces the first.
		glyphs = chars;
		glyphStyle = style;
		glyphColumns = columns;
	}

	private int latestEnd(int now) {
		int end = now;
		for (Item item : items) {
			end = Math.max(end, item.start + item.time);
		}
		return end;
	}

	private Item add(String text, float x, float y, int now, GradientStyle style, boolean queued, int time) {
		Item item = new Item();
		item.text = text;
		item.x = x;
		item.y = y;
		// Queued: starts when the last listed item ends, or at now if that is later.
		item.start = queued ? latestEnd(now) : now;
		item.time = time;
		item.style = style;
		items.add(item);
		return item;
	}

	/** A flash at (x, y) where a group scored, larger for a larger score. */
	public void addItem(int x, int y, int score) {
		Item item = add(null, x, y, 0, null, false, FLASH_TIME);
		// -1 marks the flash as waiting for update; draw skips it and keeps it until then.
		item.start = -1;
		item.score = score;
	}

	/** A popup of text centred on x with its baseline at y, rising from now on. */
	public void addText(int x, int y, String text, int now, GradientStyle style, boolean queued) {
		add(text, x, y, now, style, queued, POPUP_TIME);
	}

	/** A message at the centre of the board (placed by the next update). */
	public void addMessage(String text, int now, GradientStyle style, boolean queued) {
		add(text, 0, 0, now, style, queued, MESSAGE_TIME).message = true;
	}

	/**
	 * Lays out the texts on a board width by height: messages go to its centre, every text is
	 * kept inside it, and popups will rise by margin. Flashes added since start now.
	 */
	public void update(int now, int width, int height, int margin) {
		this.margin = margin;
		for (Item item : items) {
			if (item.text == null) {
				if (item.start < 0) {
					// A flash added between updates starts at the next update's time.
					item.start = now;
				}
				continue;
			}
			if (item.message && !item.placed) {
				item.x = width / 2f;
				// A baseline at (height + size) / 2 centres text one size tall: a board 600 high
				// and size 40 give 320.
				item.y = (height + item.style.size) / 2f;
				item.placed = true;
			}
			float half = item.style.measure(item.text) / 2f;
			// Clamped on every update to keep the text inside the width; text wider than the board
			// ends up starting at its left edge.
			item.x = Math.max(half, Math.min(item.x, width - half));
			// The baseline stays between size and height, so text one size tall stays inside
			// vertically; the popup's rise is not counted.
			item.y = Math.max(item.style.size, Math.min(item.y, height));
		}
	}

	public boolean isEmpty() {
		return items.isEmpty();
	}

	/**
	 * Draws the texts showing at now and drops those whose time is over.
	 */
	public void draw(Canvas canvas, int now) {
		for (Iterator<Item> it = items.iterator(); it.hasNext(); ) {
			Item item = it.next();
			if (item.start >= 0 && now >= item.start + item.time) {
				it.remove();
			} else if (item.start >= 0 && now >= item.start && (!item.message || item.placed)) {
				drawItem(canvas, item, (now - item.start) / (float) item.time);
			}
		}
	}

	private void drawItem(Canvas canvas, Item item, float f) {
		// Each item fades out over the last third of its time.
		int alpha = f < 2 / 3f ? 255 : Math.round(255 * 3 * (1 - f));
		if (item.text == null) {
			// The radius grows from 0.3 to 1 of its full size over the time; score 150 gives 2.5
			// margins at full size, and 3 is the cap, reached at score 200.
			float radius = margin * Math.min(1 + item.score / 100f, 3f) * (0.3f + 0.7f * f);
			paint.setColor(0xFFFFFFFF);
			paint.setAlpha(alpha / 2);
			canvas.drawCircle(item.x, item.y, radius, paint);
			return;
		}
		float y = item.message ? item.y : item.y - margin * f;
		canvas.save();
		if (item.message && f < 0.1f) {
			// s runs from 0.5 at f 0 to 1 at f 0.1, scaling about the baseline point.
			float s = 0.5f + 5 * f;
			canvas.scale(s, s, item.x, y);
		}
		// Glyph cells are used only for the style given to addGlyphs and only for texts made
		// wholly of its characters; everything else is drawn by the style.
		if (item.style == glyphStyle && onlyGlyphs(item.text)) {
			drawGlyphs(canvas, item.text, item.x, y, alpha);
		} else {
			item.style.draw(canvas, item.text, item.x, y, alpha);
		}
		canvas.restore();
	}

	private boolean onlyGlyphs(String text) {
		for (int i = 0; i < text.length(); i++) {
			if (glyphs.indexOf(text.charAt(i)) < 0) {
				return false;
			}
		}
		return true;
	}

	private void drawGlyphs(Canvas canvas, String text, float x, float y, int alpha) {
		// The left edge comes from the style's own measure of the whole text, which centres the
		// run on x.
		float left = x - glyphStyle.measure(text) / 2f;
		paint.setAlpha(alpha);
		for (int i = 0; i < text.length(); i++) {
			String c = text.substring(i, i + 1);
			int k = glyphs.indexOf(c);
			float advance = glyphStyle.measure(c);
			int cellLeft = (k % glyphColumns) * cellWidth;
			int cellTop = (k / glyphColumns) * cellHeight;
			src.set(cellLeft, cellTop, cellLeft + cellWidth, cellTop + cellHeight);
			// The cell, wider than the character's advance, is centred on that advance, so its
			// pads overlap the neighbours without moving them.
			float dstLeft = left + advance / 2f - cellWidth / 2f;
			dst.set(dstLeft, y - baseline, dstLeft + cellWidth, y - baseline + cellHeight);
			canvas.drawBitmap(glyphBitmap, src, dst, paint);
			left += advance;
		}
	}
}

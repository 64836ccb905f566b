/*
 * Draws one line of text fitted into a box. draw picks the size from the box height and the slot's
 * scale, shrinks it until the text fits the width, then paints an optional stroked outline, with
 * an optional shadow, and the filled text over it. Colours are looked up at draw time from the end
 * of the link chain, so a linked label follows its source's later setColors calls.
 */
package eu.bl.common.graphics;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

/**
 * A line of text in a box: from left to right, from top down height. The text is as tall as the
 * box times its font's scale, shrunk to fit the box's width, placed by align; outline is the
 * width of its outline as a fraction of the text size.
 */
public class TextLabel {

	public String text;
	/** How many leading characters show (a count of icon glyphs); -1 shows the whole text. */
	public int value = -1;

	protected ImageSlot slot;
	protected Paint.Align align;
	protected float left;
	protected float right;
	protected float top;
	protected float height;
	protected float outline;

	protected int shadowColor;
	protected int textColor = 0xFFFFFFFF;
	protected int outlineColor;
	protected Shader shader;
	/** The label whose colours this one draws with, if any. */
	protected TextLabel link;

	/**
	 * One paint serves both passes; draw sets its style, colour and shader again each time.
	 */
	protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);

	public TextLabel(ImageSlot slot, Paint.Align align, String text, float left, float right, float top, float height, float outline) {
		this.slot = slot;
		this.align = align;
		this.text = text;
		this.left = left;
		this.right = right;
		this.top = top;
		this.height = height;
		this.outline = outline;
	}

	/**
	 * shadowColor (0 for none) behind the outline, textColor for the fill, painted through shader
	 * when it is not null, and outlineColor for the outline.
	 */
	public void setColors(int shadowColor, int textColor, int outlineColor, Shader shader) {
		this.shadowColor = shadowColor;
		this.textColor = textColor;
		this.outlineColor = outlineColor;
		this.shader = shader;
	}

	/**
	 * Draws with the colours of label from now on, following its later changes (and its own link).
	 */
	public void linkTo(TextLabel label) {
		link = label;
	}

	/** The label whose colours are used: the end of the link chain. */
	public TextLabel getStyleSource() {
		// Walks to the last link, so A linked to B, which is linked to C, draws with C's colours.
		return link != null ? link.getStyleSource() : this;
	}

	/** The text as shown, cut to value characters when value is 0 or more. */
	public String getShownText() {
		// A value past the end shows the whole text: value 3 on "12345" gives "123", value 9 gives
		// "12345".
		return value < 0 || value >= text.length() ? text : text.substring(0, value);
	}

	public boolean contains(float x, float y) {
		return x >= left && x < right && y >= top && y < top + height;
	}

	public void draw(Canvas canvas, int alpha) {
		String shown = getShownText();
		if (shown.length() == 0) {
			return;
		}
		TextLabel colors = getStyleSource();
		float size = height * (slot != null ? slot.scale : 1f);
		paint.setTypeface(slot != null ? slot.typeface : null);
		paint.setTextAlign(align);
		paint.setTextSize(size);
		float width = paint.measureText(shown);
		if (width > right - left) {
			// Shrinks in proportion: size 32 measuring 300 in a box 240 wide becomes 25.6.
			size = size * (right - left) / width;
			paint.setTextSize(size);
		}
		float x = align == Paint.Align.LEFT ? left : align == Paint.Align.RIGHT ? right : (left + right) / 2f;
		// The baseline sits 0.8 of the box height below top.
		float y = top + height * 0.8f;
		// There is no outline pass when outline is 0 or the outline colour is fully transparent.
		if (outline > 0 && (colors.outlineColor >>> 24) != 0) {
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeJoin(Paint.Join.ROUND);
			paint.setStrokeWidth(outline * size);
			paint.setColor(colors.outlineColor);
			// Colour alpha times draw alpha: outline alpha 255 at draw alpha 128 gives 128, and
			// 128 at 128 gives 64.
			paint.setAlpha((colors.outlineColor >>> 24) * alpha / 255);
			if (colors.shadowColor != 0) {
				paint.setShadowLayer(size * 0.1f, size * 0.05f, size * 0.05f, colors.shadowColor);
			}
			canvas.drawText(shown, x, y, paint);
			// Cleared so that the fill pass below casts no shadow.
			paint.clearShadowLayer();
		}
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(colors.textColor);
		paint.setAlpha((colors.textColor >>> 24) * alpha / 255);
		paint.setShader(colors.shader);
		canvas.drawText(shown, x, y, paint);
		// Removed so the outline pass of the next draw is not shaded.
		paint.setShader(null);
	}
}

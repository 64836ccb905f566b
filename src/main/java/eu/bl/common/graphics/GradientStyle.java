/*
 * Holds one text style and draws a string in three passes on a translated canvas: an outline in
 * strokeColor with the optional shadow, a fill through the gradient shader, and a clipped shine.
 * The single Paint is reconfigured for each pass, so the order of draw's steps matters. The clip
 * is undone only by the final restore. setColors and setShadow compute from size when they are
 * called, so they keep the size of that moment.
 */
package eu.bl.common.graphics;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;

/**
 * The look of the board's popup texts: a typeface and size, an outline (stroke, a fraction of the
 * size, in strokeColor), a top to bottom fill gradient (setColors), a shine over the top part of
 * the capitals (shine, a fraction of their height, in shineColor) and a drop shadow (setShadow).
 */
public class GradientStyle {

	public Typeface typeface;
	public float size;
	protected float stroke;
	protected float shine;
	protected int strokeColor;
	protected int shineColor;
	protected Shader fill;
	protected int shadowColor;
	protected float shadowRadius;
	protected float shadowDx;
	protected float shadowDy;

	protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);

	public GradientStyle(Typeface typeface, float size, float stroke, float shine, int strokeColor, int shineColor) {
		this.typeface = typeface;
		this.size = size;
		this.stroke = stroke;
		this.shine = shine;
		this.strokeColor = strokeColor;
		this.shineColor = shineColor;
		paint.setTypeface(typeface);
		paint.setTextSize(size);
		// CENTER alignment makes x in draw the horizontal middle of the text.
		paint.setTextAlign(Paint.Align.CENTER);
	}

	/** The fill colours, from the top of the capitals down to the baseline (white until set). */
	public void setColors(int[] colors) {
		// The gradient runs from 0.75 of the size above the baseline down to the baseline, the
		// same capital height the shine uses, and clamps outside that range. For size 40 it spans
		// y -30 to 0 in the translated canvas.
		fill = new LinearGradient(0, -size * 0.75f, 0, 0, colors, null, Shader.TileMode.CLAMP);
	}

	/**
	 * A drop shadow of opacity alpha (percent), blur radius and offset (dx, dy) in hundredths of
	 * the text size, in colour (red, green, blue), each part clamped to 0..255.
	 */
	public void setShadow(int alpha, int radius, int dx, int dy, int red, int green, int blue) {
		// alpha is turned from percent into 0..255 first; 50 gives 50*255/100 = 127 before the
		// shift into the top byte.
		shadowColor = (clamp(alpha * 255 / 100) << 24) | (clamp(red) << 16) | (clamp(green) << 8) | clamp(blue);
		// Size 40 with radius 5 gives a 2 px blur.
		shadowRadius = size * radius / 100f;
		shadowDx = size * dx / 100f;
		shadowDy = size * dy / 100f;
	}

	private static int clamp(int v) {
		return v < 0 ? 0 : v > 255 ? 255 : v;
	}

	/** Width of text in this style, in pixels. */
	public float measure(String text) {
		return paint.measureText(text);
	}

	/**
	 * Draws text centred on x with its baseline at y, at opacity alpha (0..255).
	 */
	public void draw(Canvas canvas, String text, float x, float y, int alpha) {
		canvas.save();
		canvas.translate(x, y);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeWidth(size * stroke);
		paint.setColor(strokeColor);
		// The stroke colour's own alpha is scaled by alpha: 255 keeps it and 128 about halves it.
		paint.setAlpha((strokeColor >>> 24) * alpha / 255);
		if (shadowColor != 0) {
			// The shadow goes on the outline pass only. A radius of 0 would remove the shadow
			// layer, hence the 0.5 floor.
			paint.setShadowLayer(Math.max(shadowRadius, 0.5f), shadowDx, shadowDy, shadowColor);
		}
		canvas.drawText(text, 0, 0, paint);
		// Cleared so the fill and shine passes cast no second shadow.
		paint.clearShadowLayer();
		paint.setStyle(Paint.Style.FILL);
		// White under the gradient shader lets the shader's colours show, while setAlpha still
		// fades the whole fill.
		paint.setColor(0xFFFFFFFF);
		paint.setAlpha(alpha);
		// Without a setColors call, fill is null and the text is filled plain white.
		paint.setShader(fill);
		canvas.drawText(text, 0, 0, paint);
		// Removed so the shine draws in its flat colour.
		paint.setShader(null);
		// The shine: the text again in shineColor, half transparent, over the top part of the
		// capitals (0.75 of the size tall) only.
		float width = measure(text);
		// Keeps the band from size above the baseline down to -0.75*size*(1-shine); for size 40
		// and shine 0.5 that is y -40 to -15. The width on both sides covers the centred text.
		canvas.clipRect(-width, -size, width, -size * 0.75f * (1 - shine));
		paint.setColor(shineColor);
		// Dividing by 510 instead of 255 halves the alpha; shine alpha 255 at alpha 255 gives 127.
		paint.setAlpha((shineColor >>> 24) * alpha / 510);
		canvas.drawText(text, 0, 0, paint);
		// restore undoes both the translate and the clip before the next draw.
		canvas.restore();
	}
}

/*
 * Holds one sheet of square frames. The constructor works out the on-screen frame side from the
 * image bounds alone, load() decodes and masks the sheet and resizes it to exactly columns by rows
 * of that side, and draw() cuts one frame out by index. reset() drops the bitmap so the owning
 * SpriteAnimation's prepare() loads it again; the copy constructor gives a blank sheet of the same
 * geometry to paint into.
 */
package eu.bl.common.graphics;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * One image of a sprite animation: square frames, columns of them a row, read row by row. Frame
 * index i sits at column i % columns, row i / columns. The image is its resource with the grey
 * levels of its mask resource as alpha, scaled by the animation's ratio.
 */
public class SpriteFrame {

	/** The whole image, null until loaded (and again after reset). */
	public Bitmap bitmap;
	/** The frame at the same index in the other animation, as the app pairs them. */
	public SpriteFrame partner;
	/** Side of one square frame, in screen pixels. */
	public int frameWidth;

	protected int imageId;
	protected int alphaId;
	protected int columns;
	protected float ratio;

	private final Rect src = new Rect();
	private final RectF dst = new RectF();

	/**
	 * Image imageId (mask alphaId, 0 for none) with columns frames a row, to be scaled by ratio.
	 */
	public SpriteFrame(int imageId, int alphaId, int columns, float ratio) {
		this.imageId = imageId;
		this.alphaId = alphaId;
		this.columns = columns;
		this.ratio = ratio;
		BitmapFactory.Options options = GraphicsHelper.instance.decodeBounds(imageId);
		// Side from bounds only: a sheet 700 px wide with 7 columns gives 100, times ratio 1.62
		// gives 162; the floor of 1 keeps a tiny ratio from giving empty frames.
		frameWidth = Math.max(1, Math.round(options.outWidth / columns * ratio));
	}

	/** A frame drawing a blank, drawable copy of source's image. */
	public SpriteFrame(SpriteFrame source) {
		imageId = source.imageId;
		alphaId = source.alphaId;
		columns = source.columns;
		ratio = source.ratio;
		frameWidth = source.frameWidth;
		// Needs source loaded, since its bitmap sets the size of the new blank ARGB_8888 sheet.
		bitmap = Bitmap.createBitmap(source.bitmap.getWidth(), source.bitmap.getHeight(), Bitmap.Config.ARGB_8888);
	}

	/** Decodes the image; a frame keeps its size whichever animation array holds it. */
	void load() {
		Bitmap art = GraphicsHelper.masked(imageId, alphaId);
		// Rows from the height in source frames, taking frames as square: 700 wide, 7 columns and
		// 300 tall give 3 rows.
		int rows = art.getHeight() / (art.getWidth() / columns);
		// Resizing to whole multiples of frameWidth keeps the index arithmetic in draw() exact.
		bitmap = GraphicsHelper.resize(art, frameWidth * columns, frameWidth * rows);
	}

	/** Forgets the image; the animation's next prepare() decodes it again. */
	public void reset() {
		bitmap = null;
	}

	/** Draws frame index with its top left corner at (x, y). */
	public void draw(Canvas canvas, float x, float y, int index, Paint paint) {
		// Not yet loaded, or reset: nothing is drawn.
		if (bitmap == null) {
			return;
		}
		int left = (index % columns) * frameWidth;
		int top = (index / columns) * frameWidth;
		src.set(left, top, left + frameWidth, top + frameWidth);
		dst.set(x, y, x + frameWidth, y + frameWidth);
		canvas.drawBitmap(bitmap, src, dst, paint);
	}

	/**
	 * Draws frame index mirrored left to right with its right edge at x, so that it and the frame
	 * drawn by draw() at the same distance from the other side form a symmetric pair.
	 */
	public void drawMirrored(Canvas canvas, float x, float y, int index, Paint paint) {
		canvas.save();
		// Mirrors about the vertical line at x, so the frame draw() places from x to x +
		// frameWidth lands flipped from x - frameWidth to x.
		canvas.scale(-1, 1, x, 0);
		draw(canvas, x, y, index, paint);
		canvas.restore();
	}
}

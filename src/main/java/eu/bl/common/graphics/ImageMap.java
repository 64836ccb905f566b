/*
 * Records glyph, slot and picture triples in three parallel lists. The first picture also fixes
 * shader and radius, which draw() reads. add() must run at least once before getImage or draw,
 * since both read the first picture.
 */
package eu.bl.common.graphics;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import java.util.ArrayList;

/**
 * Pictures that stand for glyphs of a font: add(c, slot, picture) maps glyph c of font slot to
 * the picture. The first picture added is the map's image: shader paints it and radius is half
 * its width, the unit draw() sizes it in.
 */
public class ImageMap {

	public Shader shader;
	public float radius;

	protected StringBuilder glyphs = new StringBuilder();
	protected ArrayList<ImageSlot> slots = new ArrayList<ImageSlot>();
	protected ArrayList<Bitmap> pictures = new ArrayList<Bitmap>();

	private final Matrix matrix = new Matrix();

	public void add(char glyph, ImageSlot slot, Bitmap picture) {
		if (pictures.isEmpty()) {
			// CLAMP repeats the edge pixels outside the picture; draw's rectangle covers exactly
			// the scaled picture.
			shader = new BitmapShader(picture, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
			radius = picture.getWidth() / 2f;
		}
		glyphs.append(glyph);
		slots.add(slot);
		pictures.add(picture);
	}

	/** The map's image (the first picture added). */
	public Bitmap getImage() {
		return pictures.get(0);
	}

	/**
	 * Paints the image through shader with its top left corner at (x, y), scaled so that radius
	 * becomes r. paint must carry shader.
	 */
	public void draw(Canvas canvas, float x, float y, float r, Paint paint) {
		// For example, a 200-wide picture has radius 100; r = 50 gives s = 0.5 and a 100-wide
		// rectangle.
		float s = r / radius;
		Bitmap image = getImage();
		matrix.setScale(s, s);
		// Scaling first and translating second puts the shader's origin on (x, y), where the
		// rectangle starts; reversing the order would scale the offset too.
		matrix.postTranslate(x, y);
		shader.setLocalMatrix(matrix);
		canvas.drawRect(x, y, x + image.getWidth() * s, y + image.getHeight() * s, paint);
	}
}

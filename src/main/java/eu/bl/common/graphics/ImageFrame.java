/*
 * Scales an ImageMap's first picture to a given width, keeping its aspect, and places it at (x, y)
 * for drawing and hit tests.
 */
package eu.bl.common.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * The image of an ImageMap scaled to a width (height by its aspect), placed with its top left
 * corner at (x, y): a dialog's frame or an item's background.
 */
public class ImageFrame {

	public Bitmap bitmap;
	public float x;
	public float y;

	public ImageFrame(ImageMap map, float x, float y, float width) {
		Bitmap image = map.getImage();
		// For example, a 600×200 image at width 540 becomes 540×180.
		bitmap = GraphicsHelper.resize(image, Math.round(width), Math.round(image.getHeight() * width / image.getWidth()));
		this.x = x;
		this.y = y;
	}

	public boolean contains(float px, float py) {
		// The test is half-open: points on the right and bottom edges lie outside.
		return px >= x && py >= y && px < x + bitmap.getWidth() && py < y + bitmap.getHeight();
	}

	public void draw(Canvas canvas, Paint paint) {
		canvas.drawBitmap(bitmap, x, y, paint);
	}
}

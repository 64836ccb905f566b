/*
 * Plain data holder with public fields and no behaviour; the code that composes the background
 * decides which of its two forms to read.
 */
package eu.bl.common.graphics;

import android.graphics.Bitmap;
import android.graphics.NinePatch;
import android.graphics.Rect;

/**
 * One piece of the composed board background: a bitmap with its top left corner at (x, y), or a
 * nine-patch stretched over bounds.
 */
public class Layer {
	public Bitmap bitmap;
	public int x;
	public int y;
	public NinePatch ninePatch;
	public Rect bounds;
}

/*
 * Holds the screen size and the design-to-screen ratio in static fields, and loads resource and
 * asset images with no density, so every resize happens here through scaleSize or an explicit
 * target size. Loaded images and per-style item frames are kept in two tables keyed by int. The
 * constructor registers itself as instance and reads the metrics, so designWidth must already be
 * set. setActivity rereads the metrics for each screen and, on a size change, bumps layoutVersion
 * and empties the frame table. Sprite animations need allocateAnimations before any loadAnimation,
 * and setBoardLayers leaves the shared canvas bound to backgroundBitmap until release() unbinds
 * it.
 */
package eu.bl.common.graphics;

import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.SparseArray;

import eu.bl.common.R;
import eu.bl.common.base.BaseApplication;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

/**
 * The app's one drawing helper (instance): screen metrics, bitmap loading, the sprite sheets, the
 * shared paint and canvas, and the board background composed from layers.
 *
 * Sizes follow a design drawn for a screen designWidth pixels wide (1200 in this game). A bitmap
 * loaded with scale s is art drawn for a screen s / 2 times that wide: scale 2 art is at design
 * size, scale 4 art at twice the design size. scaleSize gives the size on this screen.
 *
 * Sprite sheets: allocateAnimations makes the slots, loadAnimation(slot, group, ...) puts an
 * animation into spriteSheets[slot] (a sheet over a copy of its frame array, so later edits of the
 * animation's own array move nothing here; the frame objects are shared) and appends one sheet per
 * frame to sheetGroups[group]. In this game group 0 therefore holds the 1x frames first: sheets[0]
 * the 9 faces, sheets[19] the dialog buttons (see SpriteAnimation for the frame layout).
 */
public class GraphicsHelper {

	/**
	 * The static methods (getBitmap, addLayer) go through this field, so they work only after a
	 * GraphicsHelper has been constructed.
	 */
	public static GraphicsHelper instance;

	/** Width of the design in pixels; the app sets it before the helper is made. */
	public static int designWidth;
	/** Scaled bitmaps are filtered (smoothed) when set. */
	public static boolean highDensity;
	/** Screen width in pixels. */
	public static int screenWidth;
	/** Screen pixels per design pixel: screenWidth / designWidth. */
	public static float density;
	/** Base length of the menu title layout: half the screen width, in pixels. */
	public static float baseSize;

	/** A group of sheets, one per frame of each animation loaded into it, in load order. */
	public static class SheetGroup {
		/**
		 * Starts empty, so loadAnimation can always append by copying into a longer array.
		 */
		public SpriteSheet[] sheets = new SpriteSheet[0];
	}

	/**
	 * Both arrays are null until allocateAnimations; the slot and group numbers passed to
	 * loadAnimation must be below the sizes given there.
	 */
	public SheetGroup[] sheetGroups;
	public SpriteSheet[] spriteSheets;

	/**
	 * Anti-aliased and bitmap-filtering; setBoardLayers draws every bitmap layer with it.
	 */
	public Paint paint;
	/** Paint of the lock overlays; callers set and clear its colour filter. */
	public Paint shadowPaint;
	/** Shared canvas; between jobs it draws into screenBitmap. */
	public Canvas canvas;
	public Rect tmpRect;
	/** The bitmap the shared canvas is bound to between jobs: the composed board background. */
	public Bitmap screenBitmap;
	/** The board background composed by setBoardLayers. */
	public Bitmap backgroundBitmap;
	/** Goes up each time the screen size changes, so layouts built for the old size are redone. */
	public int layoutVersion;

	/**
	 * Used with screenWidth to detect a size change and to size backgroundBitmap.
	 */
	protected int screenHeight;
	/**
	 * Keyed by resource id, or by an asset path's hashCode when an asset is loaded with keep.
	 */
	protected SparseArray<Bitmap> images = new SparseArray<Bitmap>();
	/**
	 * Keyed by style id for the up frame and by ~style for the pressed one (see getFrame); entries
	 * are sized from screenWidth, so the table is emptied whenever that changes.
	 */
	protected SparseArray<ImageFrame> frames = new SparseArray<ImageFrame>();

	public GraphicsHelper() {
		instance = this;
		paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		shadowPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
		canvas = new Canvas();
		tmpRect = new Rect();
		// The result is not used here: layoutVersion starts at 0 whatever the size.
		readMetrics(BaseApplication.instance.getResources().getDisplayMetrics());
	}

	/**
	 * Takes the metrics of the screen; returns true when the size differs from the one before.
	 */
	protected boolean readMetrics(DisplayMetrics dm) {
		// Compared before the fields are overwritten. The statics start at 0, so the first read of
		// a real screen counts as a change.
		boolean changed = dm.widthPixels != screenWidth || dm.heightPixels != screenHeight;
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		// For example, a 1080-pixel-wide screen with designWidth 1200 gives a density of 0.9.
		density = screenWidth / (float) designWidth;
		baseSize = screenWidth / 2f;
		return changed;
	}

	/**
	 * Called as each screen starts: a new screen size starts a new layoutVersion and drops the item
	 * frames made for the old size.
	 */
	public void setActivity(Activity activity) {
		if (readMetrics(activity.getResources().getDisplayMetrics())) {
			layoutVersion++;
			// Item frames are sized from the old screenWidth, so getFrame rebuilds them on next
			// use.
			frames.clear();
		}
	}

	/**
	 * Drops the cached images, item frames and the board background.
	 */
	public void release() {
		images.clear();
		frames.clear();
		backgroundBitmap = null;
		screenBitmap = null;
		// Unbinds the canvas so it keeps no reference to the dropped bitmap; setBoardLayers binds
		// it again.
		canvas.setBitmap(null);
		// Bumped so that layouts built on the dropped images are redone.
		layoutVersion++;
	}

	/** size pixels of art at the given scale, in screen pixels (at least 1 for a positive size). */
	public static int scaleSize(int size, int scale) {
		// Scale 2 maps design pixels to screen pixels, so the size is multiplied by 2 / scale and
		// by screenWidth / designWidth. For example, 100 pixels of scale 4 art on a 1080-wide
		// screen with designWidth 1200 give round(100 * 2 * 1080 / 4800) = 45; at scale 2 the same
		// art gives 90.
		int result = Math.round(size * 2f * screenWidth / (scale * designWidth));
		// A positive size that rounds to 0 (size 1, scale 4 on a 480-wide screen gives 0.2)
		// becomes 1, so the bitmap keeps a pixel; sizes of 0 or less pass through unchanged.
		return size > 0 && result < 1 ? 1 : result;
	}

	/** The image stored under id by putImage, else resource id loaded at scale 2 and stored. */
	public static Bitmap getBitmap(int id) {
		Bitmap bitmap = instance.images.get(id);
		// keep = true stores the loaded bitmap, so only the first call for an id decodes it.
		return bitmap != null ? bitmap : instance.loadBitmap(id, 2, true);
	}

	public void putImage(int id, Bitmap bitmap) {
		images.put(id, bitmap);
	}

	/** Pixel size of a resource image, as drawn (outWidth, outHeight). */
	public BitmapFactory.Options decodeBounds(int id) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Only outWidth and outHeight are filled; no pixels are decoded and the call returns no
		// bitmap.
		options.inJustDecodeBounds = true;
		// Without this, the sizes would be those after the platform's density scaling rather than
		// the file's own.
		options.inScaled = false;
		BitmapFactory.decodeResource(BaseApplication.instance.getResources(), id, options);
		return options;
	}

	/**
	 * A resource image with its pixels as drawn. The helper does all scaling, so its bitmaps carry
	 * no density (a canvas draws them pixel for pixel).
	 */
	protected static Bitmap decode(int id) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inScaled = false;
		Bitmap bitmap = BitmapFactory.decodeResource(BaseApplication.instance.getResources(), id, options);
		// With DENSITY_NONE, a canvas does not rescale the bitmap for its own density.
		bitmap.setDensity(Bitmap.DENSITY_NONE);
		return bitmap;
	}

	protected static Bitmap resize(Bitmap bitmap, int width, int height) {
		// A bitmap that already matches is returned as is, so callers may get back the very object
		// they passed in.
		if (bitmap.getWidth() == width && bitmap.getHeight() == height) {
			return bitmap;
		}
		// A width or height of 0 is raised to 1, since createScaledBitmap refuses sizes below 1;
		// highDensity chooses filtered scaling.
		return Bitmap.createScaledBitmap(bitmap, Math.max(width, 1), Math.max(height, 1), highDensity);
	}

	protected static Bitmap scaled(Bitmap art, int scale) {
		return resize(art, scaleSize(art.getWidth(), scale), scaleSize(art.getHeight(), scale));
	}

	/**
	 * Resource image id at the given scale; keep also stores it for getBitmap(id).
	 */
	public Bitmap loadBitmap(int id, int scale, boolean keep) {
		Bitmap bitmap = scaled(decode(id), scale);
		if (keep) {
			putImage(id, bitmap);
		}
		return bitmap;
	}

	/**
	 * Asset image at path at the given scale; keep also stores it in the image table under the
	 * path's hash.
	 */
	public Bitmap loadBitmap(String path, int scale, boolean keep) {
		Bitmap bitmap = null;
		try {
			// Assets are decoded raw, so the art carries no density scaling before scaled()
			// applies the helper's own.
			InputStream in = BaseApplication.instance.getAssets().open(path);
			try {
				Bitmap art = BitmapFactory.decodeStream(in);
				art.setDensity(Bitmap.DENSITY_NONE);
				bitmap = scaled(art, scale);
			} finally {
				// Closed in finally, so the stream is released even when decoding throws.
				in.close();
			}
		} catch (IOException e) {
			// Any failure to open or read the asset gives null, and nothing is stored.
			return null;
		}
		if (keep) {
			// Stored under path.hashCode() in the same table that getBitmap reads by resource id.
			putImage(path.hashCode(), bitmap);
		}
		return bitmap;
	}

	/** Resource image id at scale 2, then times factor. */
	public Bitmap loadScaledBitmap(int id, float factor) {
		Bitmap bitmap = loadBitmap(id, 2, false);
		// For example, a 90×60 design-size bitmap with factor 1.5 becomes 135×90.
		return resize(bitmap, Math.round(bitmap.getWidth() * factor), Math.round(bitmap.getHeight() * factor));
	}

	/**
	 * Image imageId with the grey levels of alphaId as its alpha (white opaque, black clear), at
	 * the given scale. An alphaId of 0 keeps the image's own alpha.
	 */
	public Bitmap loadMaskedBitmap(int imageId, int alphaId, int scale) {
		// The mask is applied to the full-size art, and only the combined image is scaled.
		return scaled(masked(imageId, alphaId), scale);
	}

	protected static Bitmap masked(int imageId, int alphaId) {
		Bitmap image = decode(imageId);
		if (alphaId == 0) {
			return image;
		}
		Bitmap mask = decode(alphaId);
		int w = image.getWidth();
		int h = image.getHeight();
		int[] pixels = new int[w * h];
		int[] alpha = new int[w * h];
		image.getPixels(pixels, 0, w, 0, 0, w, h);
		// The mask is first resized to the image's size, so each image pixel has exactly one mask
		// pixel.
		resize(mask, w, h).getPixels(alpha, 0, w, 0, 0, w, h);
		for (int i = 0; i < pixels.length; i++) {
			// The colour keeps the image's RGB. Shifting the mask pixel left by 8 moves its red
			// byte into the alpha byte: a mask pixel 0xFF808080 gives 0x80808000, masked to alpha
			// 0x80, about half opaque. A grey mask has equal channels, so its red byte stands for
			// its grey level.
			pixels[i] = (pixels[i] & 0xFFFFFF) | ((alpha[i] << 8) & 0xFF000000);
		}
		Bitmap result = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
		result.setDensity(Bitmap.DENSITY_NONE);
		return result;
	}

	/**
	 * Frame index of an image cut into square frames, columns of them a row (read row by row).
	 */
	protected static Bitmap cutFrame(Bitmap art, int index, int columns) {
		// Frames are square, with a side of the width divided by columns. For example, a 400-wide
		// image with 4 columns gives 100-pixel frames, and index 5 is cut at (100, 100), the
		// second frame of the second row.
		int size = art.getWidth() / columns;
		return Bitmap.createBitmap(art, (index % columns) * size, (index / columns) * size, size, size);
	}

	/**
	 * Frame index of resource image id (square frames, columns a row), sized to percent of the
	 * screen width.
	 */
	public Bitmap loadBitmapStrip(int id, int index, int columns, int percent) {
		// For example, a 1080-wide screen and percent 10 give a 108-pixel square.
		int size = Math.round(screenWidth * percent / 100f);
		return resize(cutFrame(decode(id), index, columns), size, size);
	}

	/**
	 * Frame index of resource image id (square frames, columns a row) at the given scale.
	 */
	public Bitmap buildImage(int id, int index, int scale, int columns) {
		return scaled(cutFrame(decode(id), index, columns), scale);
	}

	/**
	 * Resource image id at the given scale as a nine-patch whose middle third stretches both ways;
	 * fillCenter false leaves the middle part undrawn.
	 */
	public NinePatch loadNinePatch(int id, int scale, boolean fillCenter) {
		// Scaled before the chunk is built, so the divs below are in the scaled bitmap's pixels.
		Bitmap bitmap = loadBitmap(id, scale, false);
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		// Res_png_9patch layout: 32-byte header, the x and y divs, then one colour per region
		// (1 = draw the bitmap, 0 = leave transparent).
		ByteBuffer chunk = ByteBuffer.allocate(32 + 4 * 4 + 9 * 4).order(ByteOrder.nativeOrder());
		chunk.put((byte) 1).put((byte) 2).put((byte) 2).put((byte) 9);
		chunk.putInt(0).putInt(0);
		chunk.putInt(0).putInt(0).putInt(0).putInt(0);
		chunk.putInt(0);
		// The x and y divs split each side into thirds; for example, a 90×60 bitmap gets x divs 30
		// and 60 and y divs 20 and 40.
		chunk.putInt(w / 3).putInt(w - w / 3).putInt(h / 3).putInt(h - h / 3);
		for (int i = 0; i < 9; i++) {
			// Region 4, counted row by row across the 3×3 grid, is the middle one.
			chunk.putInt(i == 4 && !fillCenter ? 0 : 1);
		}
		return new NinePatch(bitmap, chunk.array(), null);
	}

	/**
	 * Makes sheets slots in spriteSheets and groups empty groups in sheetGroups.
	 */
	public void allocateAnimations(int sheets, int groups) {
		// Replaces any earlier arrays, so sheets loaded before this call are dropped.
		spriteSheets = new SpriteSheet[sheets];
		sheetGroups = new SheetGroup[groups];
		for (int i = 0; i < groups; i++) {
			sheetGroups[i] = new SheetGroup();
		}
	}

	/**
	 * Puts animation into spriteSheets[slot] and appends a sheet for each of its frames to
	 * sheetGroups[group]. load decodes the frames now; otherwise they wait for its prepare().
	 */
	public void loadAnimation(int slot, int group, boolean load, SpriteAnimation animation) {
		if (load) {
			animation.prepare();
		}
		// The copy is taken after prepare(), so it holds the array's entries as they are at that
		// point; the slot's sheet and the group's new sheets all share this one copy.
		SpriteFrame[] frameCopy = animation.frames.clone();
		spriteSheets[slot] = new SpriteSheet(frameCopy, 0);
		SheetGroup g = sheetGroups[group];
		// New sheets follow the ones already in the group. For example, a group holding 9 sheets
		// that gets a 10-frame animation puts its frames at indices 9 to 18.
		int start = g.sheets.length;
		SpriteSheet[] sheets = new SpriteSheet[start + frameCopy.length];
		System.arraycopy(g.sheets, 0, sheets, 0, start);
		for (int i = 0; i < frameCopy.length; i++) {
			sheets[start + i] = new SpriteSheet(frameCopy, i);
		}
		g.sheets = sheets;
	}

	/**
	 * Appends a layer showing resource image resId (scale 2) to layers and returns it at (0, 0) for
	 * the caller to place. A positive edgeWidth draws a line that wide along the sides named in
	 * edges ('l', 't', 'r', 'b') in edgeColor (RGB) at edgeAlpha.
	 */
	public static Layer addLayer(ArrayList<Layer> layers, int resId, int edgeWidth, String edges, int edgeColor, int edgeAlpha) {
		Layer layer = new Layer();
		layer.bitmap = instance.loadBitmap(resId, 2, false);
		if (edgeWidth > 0) {
			// copy(..., true) gives a mutable ARGB_8888 bitmap, which the Canvas needs in order to
			// draw into it.
			Bitmap bitmap = layer.bitmap.copy(Bitmap.Config.ARGB_8888, true);
			Canvas c = new Canvas(bitmap);
			Paint p = new Paint();
			// For example, edgeAlpha 128 and edgeColor 0x336699 give 0x80336699; any bits of
			// edgeColor above the RGB are dropped.
			p.setColor((edgeAlpha << 24) | (edgeColor & 0xFFFFFF));
			int w = bitmap.getWidth();
			int h = bitmap.getHeight();
			// Other characters are skipped. Where two named sides meet, the corner is drawn twice,
			// so a translucent colour shows stronger there.
			for (char side : edges.toCharArray()) {
				switch (side) {
				case 'l': c.drawRect(0, 0, edgeWidth, h, p); break;
				case 't': c.drawRect(0, 0, w, edgeWidth, p); break;
				case 'r': c.drawRect(w - edgeWidth, 0, w, h, p); break;
				case 'b': c.drawRect(0, h - edgeWidth, w, h, p); break;
				}
			}
			layer.bitmap = bitmap;
		}
		layers.add(layer);
		return layer;
	}

	/**
	 * Composes layers, in order, into the screen-sized backgroundBitmap: a bitmap layer at (x, y),
	 * a nine-patch layer stretched over its bounds.
	 */
	public void setBoardLayers(ArrayList<Layer> layers) {
		// The bitmap is reused while the screen size is unchanged and made anew otherwise.
		if (backgroundBitmap == null || backgroundBitmap.getWidth() != screenWidth || backgroundBitmap.getHeight() != screenHeight) {
			backgroundBitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
		}
		screenBitmap = backgroundBitmap;
		// Cleared first because a reused bitmap still holds the previous composition.
		backgroundBitmap.eraseColor(Color.TRANSPARENT);
		// The canvas stays bound to this bitmap after the method returns.
		canvas.setBitmap(screenBitmap);
		for (Layer layer : layers) {
			// A layer with a nine-patch draws that and ignores its bitmap.
			if (layer.ninePatch != null) {
				layer.ninePatch.draw(canvas, layer.bounds);
			} else if (layer.bitmap != null) {
				canvas.drawBitmap(layer.bitmap, layer.x, layer.y, paint);
			}
		}
	}

	/**
	 * The background of ItemViews in style: its BackgroundImage as wide as ItemWidth (a fraction of
	 * the screen width; 0 for the whole width), height by the image's aspect. Null when the style
	 * has no background.
	 */
	public ImageFrame getFrame(int style) {
		return getFrame(style, false);
	}

	/** As getFrame(style); pressed takes BackgroundImageSelected instead. */
	ImageFrame getFrame(int style, boolean pressed) {
		// For a positive style id, ~style is negative, so the up and pressed frames of one style
		// get different keys in frames.
		int key = pressed ? ~style : style;
		ImageFrame frame = frames.get(key);
		if (frame == null) {
			TypedArray a = BaseApplication.instance.obtainStyledAttributes(style, R.styleable.ItemView);
			int imageId = a.getResourceId(pressed ? R.styleable.ItemView_BackgroundImageSelected : R.styleable.ItemView_BackgroundImage, 0);
			// Both fraction bases are screenWidth, so 50% and 50%p both mean half the screen
			// width; a missing attribute gives 0.
			float width = a.getFraction(R.styleable.ItemView_ItemWidth, screenWidth, screenWidth, 0);
			a.recycle();
			if (imageId == 0) {
				// Nothing is stored for a style without an image, so such a style rereads its
				// attributes on every call.
				return null;
			}
			ImageMap map = new ImageMap();
			// Decoded at full art size; the ImageFrame then resizes it to the width.
			map.add(' ', null, decode(imageId));
			frame = new ImageFrame(map, 0, 0, width > 0 ? width : screenWidth);
			frames.put(key, frame);
		}
		return frame;
	}
}

/*
 * Static helpers used across screens. init must run before requestImage, because it creates the
 * image map that requestImage reads and ImageRequest fills when a load completes. encode and
 * decode work as a pair to store byte records as Base64 text. unbind, recycle and unbindDrawables
 * detach views and their drawables when a screen lets them go.
 */
package eu.bl.common.base;

import android.app.ActivityManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Random;

/**
 * Shared helpers for screens and ads: the process random source, the no-ads switch, the text
 * encoding of stored byte records, loaded images, and the release of views that are let go.
 */
public final class AdViews {

	public static Random random = new Random();

	/**
	 * Set in setup; with it screens get no banner and keep the screen on in full screen.
	 */
	public static boolean noAds = false;

	/**
	 * Images loaded by requestImage, by key.
	 */
	static HashMap<String, Bitmap> images;

	/**
	 * Runs in BaseApplication.initialize, before any module asks for an image.
	 */
	public static void init() {
		images = new HashMap<String, Bitmap>();
	}

	/**
	 * Runs in BaseApplication.initModules. Ads stay off while the system's monkey drives the app.
	 */
	public static void setup() {
		noAds = ActivityManager.isUserAMonkey();
	}

	/**
	 * The whole backing array of b as Base64 text; decode gives the same bytes back.
	 */
	public static String encode(ByteBuffer b) {
		// array() needs an array-backed buffer; the buffer that decode returns from
		// ByteBuffer.wrap is one, so a decoded record can be encoded again.
		return Base64.encodeToString(b.array(), Base64.NO_WRAP);
	}

	public static ByteBuffer decode(String text) {
		// DEFAULT decoding also accepts the unwrapped NO_WRAP text that encode produces.
		return ByteBuffer.wrap(Base64.decode(text, Base64.DEFAULT));
	}

	/**
	 * Returns the image already loaded under key, else null, and then starts loading it: the
	 * listener gets it on the main thread. A non-null storeName also saves it for loadStoredImage.
	 */
	public static Bitmap requestImage(ImageLoadListener listener, String key, String storeName) {
		Bitmap image = images.get(key);
		// A miss starts a background load. The image enters the map only when ImageRequest
		// finishes, so until then calls for the same key keep returning null.
		if(image == null) {
			new ImageRequest(listener, key, storeName).execute();
		}
		return image;
	}

	/**
	 * An image saved by an earlier requestImage under name, or null when there is none.
	 */
	public static Bitmap loadStoredImage(String name) {
		File file = BaseApplication.instance.getFileStreamPath(name);
		// getFileStreamPath points into the app's private files directory, which is where
		// ImageRequest writes through openFileOutput.
		return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
	}

	/**
	 * Takes the view out of its parent.
	 */
	public static void unbind(View view) {
		// Only a ViewGroup parent can remove a child; a view with no such parent is left as it is.
		if(view != null && view.getParent() instanceof ViewGroup) {
			((ViewGroup)view.getParent()).removeView(view);
		}
	}

	/**
	 * Lets go of the view's drawables and children, so nothing it held keeps the screen alive.
	 */
	public static void recycle(View view) {
		if(view != null) {
			unbindDrawables(view);
			// The root's background is dropped after its whole tree has been walked.
			view.setBackgroundDrawable(null);
		}
	}

	/**
	 * Walks the hierarchy under view: every background and image drawable drops its callback to
	 * the view, and groups other than adapter views lose their children.
	 */
	public static void unbindDrawables(View view) {
		if(view == null) {
			return;
		}
		Drawable background = view.getBackground();
		if(background != null) {
			background.setCallback(null);
		}
		if(view instanceof ImageView) {
			Drawable image = ((ImageView)view).getDrawable();
			if(image != null) {
				image.setCallback(null);
			}
		}
		// Adapter views are left out because AdapterView throws on removeAllViews; their rows are
		// not walked either.
		if(view instanceof ViewGroup && !(view instanceof AdapterView)) {
			ViewGroup group = (ViewGroup)view;
			// The child count is read once. The recursion removes only grandchildren, so this
			// group's children keep their indexes until removeAllViews.
			for(int i = 0, n = group.getChildCount(); i < n; i++) {
				unbindDrawables(group.getChildAt(i));
			}
			group.removeAllViews();
		}
	}
}

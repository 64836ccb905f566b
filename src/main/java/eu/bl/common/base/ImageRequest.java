/*
 * Runs the download and the optional PNG save on a background thread, and delivers the result on
 * the main thread. The AdViews map is written only in onPostExecute, and the listener is called
 * there too.
 */
package eu.bl.common.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * One image load started by AdViews.requestImage: reads the image at key (a URL) in the
 * background, keeps it in the AdViews cache, stores it under storeName when one is given, and
 * hands it to the listener on the main thread.
 */
public class ImageRequest extends AsyncTask<Void, Void, Bitmap> {

	/**
	 * The key exactly as the caller passed it, so listeners may compare it by reference.
	 */
	public final String key;
	final String storeName;
	final ImageLoadListener listener;

	ImageRequest(ImageLoadListener listener, String key, String storeName) {
		this.listener = listener;
		this.key = key;
		this.storeName = storeName;
	}

	@Override
	protected Bitmap doInBackground(Void... params) {
		Bitmap image = null;
		try {
			// Any failure, whether network, decoding or file, ends in the catch below. An image
			// decoded before a failed store is still returned.
			InputStream in = new URL(key).openStream();
			try {
				image = BitmapFactory.decodeStream(in);
			} finally {
				// Closed in finally, so the stream is released even when decoding throws.
				in.close();
			}
			if(image != null && storeName != null) {
				FileOutputStream out = BaseApplication.instance.openFileOutput(storeName, Context.MODE_PRIVATE);
				try {
					// PNG is lossless and ignores the quality argument of 100.
					image.compress(Bitmap.CompressFormat.PNG, 100, out);
				} finally {
					out.close();
				}
			}
		} catch(Throwable t) {
			// A failed load reports null to the listener.
		}
		return image;
	}

	@Override
	protected void onPostExecute(Bitmap image) {
		// A failed load leaves no entry in the map, so a later requestImage for the same key tries
		// again.
		if(image != null) {
			AdViews.images.put(key, image);
		}
		if(listener != null) {
			listener.onImageLoaded(this, image);
		}
	}
}

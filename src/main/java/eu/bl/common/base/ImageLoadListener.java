/*
 * The callback for ImageRequest; the request argument tells which load finished, through its key.
 */
package eu.bl.common.base;

/**
 * Told when an image asked for through AdViews.requestImage has loaded; result is the Bitmap, or
 * null when loading failed.
 */
public interface ImageLoadListener {
	void onImageLoaded(ImageRequest request, Object result);
}

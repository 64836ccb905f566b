/*
 * Holds the content of one toast and shows it at most once, waiting for its image when that must
 * be loaded. show calls loadImage, which either starts a request through AdViews or falls back to
 * the hub's default image. If the image is already available the toast is shown at once; otherwise
 * onImageLoaded shows it when the request completes. showToast posts it through SocialHub and sets
 * shown.
 */
package eu.bl.common.social;

import android.graphics.Bitmap;

import eu.bl.common.R;
import eu.bl.common.base.AdViews;
import eu.bl.common.base.ImageLoadListener;
import eu.bl.common.base.ImageRequest;

public class SocialToast implements ImageLoadListener
{
	String title;
	String message;
	boolean shown;
	String imageKey;
	Bitmap image;
	String text;
	
	public SocialToast(String titleText, String messageText, boolean isShown, String imagekey, Bitmap imageBitmap, String toastText)
	{
		title = titleText;
		message = messageText;
		imageKey = imagekey;
		image = imageBitmap;
		text = toastText;
		if(text != null && text.length() <= 0)
			text = null;
		shown = isShown;
	}
	
	@Override
	public void onImageLoaded(ImageRequest d, Object result)
	{
		// Keys are compared by reference, so the request must carry the same String instance that
		// was passed in.
		if(d.key == imageKey)
		{
			image = (Bitmap)result;
			if(image == null)
				image = SocialHub.instance.defaultImage;
			SocialHub.instance.refresh();
			showToast();
		}
	}

	public void show()
	{
		if(!shown)
		{
			loadImage();
			if(image != null)
				showToast();
		}
	}
	
	public void loadImage()
	{
		if(imageKey != null && imageKey.length() != 0 && image == null)
			image = AdViews.requestImage(this, imageKey, null);
		else if(image == null)
			image = SocialHub.instance.defaultImage;
	}
	
	public void showToast()
	{
		if(!shown)
		{
			SocialHub h = SocialHub.instance;
			Bitmap img = image == h.defaultImage && h.toastImage != null ? h.toastImage : image;
			h.showToast(title, message, img, R.attr.SocialImageAndLongTextToast, 0, true);
			shown = true;
		}
	}
}

/*
 * Wraps a Scoreloop User for the social screens and keeps its picture. readUser copies the user's
 * fields, and refreshImage asks AdViews for the bitmap. onImageLoaded stores a result that arrives
 * later and asks the hub to redraw. Until an image is loaded, getImage returns the hub's default
 * image.
 */
package eu.bl.common.social;

import android.graphics.Bitmap;

import com.scoreloop.client.android.core.model.User;

import eu.bl.common.base.AdViews;
import eu.bl.common.base.ImageLoadListener;
import eu.bl.common.base.ImageRequest;

/**
 * A player as the social screens show it. Plain instances are the local player's buddies;
 * SocialUserSync adds the sync with the server.
 */
public class SocialUser implements ImageLoadListener
{
	public String userId;
	public String name;
	public String email;
	public Bitmap image;
	public String imageUrl;
	public boolean isPlayer;
	/**
	 * Chooses the cache key in refreshImage: only a local user's image is saved under
	 * "social_image".
	 */
	public boolean local;
	public User scoreloopUser;

	public SocialUser()
	{
	}

	public SocialUser(User user)
	{
		scoreloopUser = user;
		readUser(user);
	}

	/**
	 * Copies id, login (the hub's default name when there is none), email and image url. A changed
	 * url drops the image, so refreshImage loads the new one.
	 */
	protected void readUser(User user)
	{
		userId = user.getIdentifier();
		name = user.getLogin() != null ? user.getLogin() : SocialHub.instance.defaultName;
		email = user.getEmailAddress();
		String url = user.getImageUrl();
		// Null-safe compare: a url changing from "a" to null, or from null to "a", drops the
		// image, while null to null keeps it.
		if(url == null ? imageUrl != null : !url.equals(imageUrl))
			image = null;
		imageUrl = url;
	}

	public Bitmap getImage()
	{
		return image != null ? image : SocialHub.instance.defaultImage;
	}

	/**
	 * Requests the image from imageUrl when there is none yet or force is set; the local player's
	 * is stored as "social_image" for the next start. A user without an url keeps the image it has.
	 */
	public void refreshImage(boolean force)
	{
		if(imageUrl != null && (force || image == null))
		{
			Bitmap b = AdViews.requestImage(this, imageUrl, local ? "social_image" : null);
			// A non-null return is taken at once; otherwise the image stays as it was until
			// onImageLoaded delivers one.
			if(b != null)
				image = b;
		}
	}

	@Override
	public void onImageLoaded(ImageRequest request, Object result)
	{
		// A result for an older url is ignored, so a late load cannot replace the current picture.
		if(result != null && request.key.equals(imageUrl))
		{
			image = (Bitmap)result;
			SocialHub.instance.refresh();
		}
	}
}

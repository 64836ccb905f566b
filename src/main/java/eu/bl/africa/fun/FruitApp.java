/*
 * Application setup for the game. The constructor fills fields of the base class. initModules
 * loads the font slots before the base setup runs, then sets the encoded ad and Tapjoy values and
 * registers the game and menu activities. It then loads two sprite animations and cross-links
 * their frames, registers three boards and an AdFreeTimer with EventLogger, creates the panel
 * config, loads the background bitmap and registers sound IDs. getActivityBackground and
 * getDialogBackground draw that bitmap, so they rely on initModules having run.
 */
package eu.bl.africa.fun;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Gravity;

import eu.bl.common.ads.AdFreeTimer;
import eu.bl.common.ads.MoPubBannerAd;
import eu.bl.common.base.AdViews;
import eu.bl.common.base.BaseApplication;
import eu.bl.common.base.SessionTracker;
import eu.bl.common.storage.EventLogger;
import eu.bl.common.graphics.GraphicsHelper;
import eu.bl.common.graphics.ImageSlot;
import eu.bl.common.graphics.OffsetBitmapDrawable;
import eu.bl.common.graphics.SpriteAnimation;
import eu.bl.common.graphics.SpriteFrame;
import eu.bl.common.graphics.WrapperDrawable;

public class FruitApp extends BaseApplication
{
	private static byte[] tokenKey = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
	public Bitmap backgroundBitmap;
	// The popups' font, from slot X.
	public Typeface typeface;

	public FruitApp ()
	{
		keyBytes = tokenKey;
		lastId = "mX5LE1NQe+R8CdI3uBKbReyaQ3j4pnF+zloAdKeeMSNa52xautEcxA==";
		lastName = "YOUR_APP_ID";
		packageKey = "YOUR_API_KEY";
		defaultFlags = 16384;
		GraphicsHelper.designWidth = 1200;
		dialogTheme = R.style.Theme_Dialog_Game;
	}
	
	@Override
	public Drawable getActivityBackground (Activity activity)
	{
		// The game and menu screens get null here; every other activity gets the bitmap offset by
		// (display height − bitmap height) / 2. For example, a 1920-pixel display and a 1600-pixel
		// bitmap give 160; a taller bitmap gives a negative offset.
		Class<? extends Activity> cls = activity.getClass ();
		if (cls != FruitGameActivity.class && cls != FruitMenuActivity.class)
		{
			final DisplayMetrics metrics = BaseApplication.instance.getResources ().getDisplayMetrics ();
			return new OffsetBitmapDrawable (backgroundBitmap, 0, (metrics.heightPixels - backgroundBitmap.getHeight ()) / 2);
		}
		return null;
	}
	
	@Override
	public Drawable getDialogBackground (Dialog dialog)
	{
		BitmapDrawable result = new BitmapDrawable (getResources (), backgroundBitmap);
		result.setGravity (Gravity.BOTTOM);
		return new WrapperDrawable (result);
	}

	@Override
	public void initModules ()
	{
		// Slot Y reuses slot W instead of loading a fourth font, and the popup typeface comes from
		// slot X.
		imageSlotV = new ImageSlot ("fonts/zoo.ttf", 1.0f);
		imageSlotW = new ImageSlot ("fonts/plain.ttf", 1.0f);
		imageSlotX = new ImageSlot ("fonts/pinda.ttf", 1.0f);
		imageSlotY = imageSlotW;
		primarySlot = imageSlotV;
		secondarySlot = imageSlotW;
		typeface = imageSlotX.typeface;
		
		GraphicsHelper.highDensity = true;
		super.initModules ();

		GraphicsHelper helper = GraphicsHelper.instance;

		// These values are stored encoded and decoded here with AdViews.decode. lastUrl and
		// lastLabel are the two values TapjoyInitializer checks and passes to TapjoyConnect.
		bannerAdClass = MoPubBannerAd.class;
		bannerAdUnitId = new String (AdViews.decode ("1+vNOXhdW9LUrpRMF5CwsASCg3REVZhllf6KzrZfqIiUCUPNgQwUd694641qNjuT").array ());
		largeBannerAdUnitId = new String (AdViews.decode ("LaVtHoBZyx8vEI1tYv47Y8T0LXQbp6/5iz1+86hBEIQofc2nLkxTQk5d11YajOBx").array ());
		interstitialAdUnitId = new String (AdViews.decode ("LEQH6Zyx8f9dC8KQtHkOWe43DnAMQSr9xKUvxyUpCGpHsMoW+MoulBFIpDD/tlhp").array ());
		
		trackingKey = null;
		lastUrl = new String (AdViews.decode ("WoVrAfHuL9X3HYWeTiA80wA9BTv2aIHyKxn4lJR5Lcg=").array ());
		lastLabel = new String (AdViews.decode ("wkigWs9ws56VeL0YfGsXqR6p0bHzIPWsIVa4jHHUDBghQSwOtQ7KbrhkeCnhtr1U").array ());

		gameActivityClass = FruitGameActivity.class;
		mainActivityClass = FruitMenuActivity.class;

		SpriteAnimation cellAnim = new SpriteAnimation (R.array.playfield_images, R.array.playfield_images_alpha, 4, 15);
		SpriteAnimation blockAnim = new SpriteAnimation (R.array.playfield_images2, R.array.playfield_images2_alpha, 4, 30);

		// Allocation and both loads happen under the helper's lock, so other code that
		// synchronizes on the helper sees them together.
		synchronized (helper)
		{
			helper.allocateAnimations (2, 1);
			helper.loadAnimation (0, 0, true, cellAnim);
			helper.loadAnimation (1, 0, true, blockAnim);
		}

		// Slots 2 and 5 become the same object as slot 1, so each animation needs at least six
		// frames. The swap below then handles that object three times with the same result:
		// cellAnim slots 1, 2 and 5 all hold blockAnim's old frame 1, whose partner is cellAnim's
		// old frame 1.
		cellAnim.frames[5] = cellAnim.frames[2] = cellAnim.frames[1];
		blockAnim.frames[5] = blockAnim.frames[2] = blockAnim.frames[1];
		// swap the frames of both animations and link each new frame to the one it replaced
		for (int i = 0, l = blockAnim.frames.length; i < l; ++i)
		{
			// The loop bound comes from blockAnim, so cellAnim must have at least as many
			// frames.
			SpriteFrame cellFrame = cellAnim.frames[i];
			cellAnim.frames[i] = blockAnim.frames[i];
			SpriteFrame blockFrame = cellAnim.frames[i];
			blockAnim.frames[i] = cellFrame;
			// Only the frames that end up in cellAnim get a partner set; the frames moved into
			// blockAnim keep whatever partner they had.
			blockFrame.partner = cellFrame;
		}
		// After the swap this is the frame that was first in cellAnim.
		blockAnim.frames[0].reset ();

		blockAnim.prepare ();
		cellAnim.prepare ();

		EventLogger.instance.interval = 4;
		FruitBoard boardA = new FruitBoard (4, 0);
		EventLogger.instance.register (boardA);
		FruitBoard boardB = new FruitBoard (5, 1);
		EventLogger.instance.register (boardB);
		FruitBoard boardC = new FruitBoard (3, -1);
		EventLogger.instance.register (boardC);
		
		EventLogger.instance.register (new AdFreeTimer ());
		

		// Both activities cast adConfig back to FruitPanelView.
		adConfig = new FruitPanelView ();
		backgroundBitmap = helper.loadBitmap (R.drawable.backlayers, 2, false);
		
		helper.putImage (R.drawable.blimage, helper.buildImage (R.drawable.blimage, 0, 2, 1));
		helper.putImage (R.drawable.blwhiteimage, helper.buildImage (R.drawable.blwhiteimage, 0, 2, 1));
		
		// Other code uses these IDs: -10 is played on every menu click, and the game screen's end
		// sound is -7 for mode 3 and -2 otherwise.
		SessionTracker.registerSound (-10, R.raw.snd_menu_button_press);
		SessionTracker.registerSound (-1, R.raw.music_menu);
		SessionTracker.registerSound (-2, R.raw.music_game);
		SessionTracker.registerSound (-7, R.raw.music_game_zen);
		SessionTracker.registerSound (-11, R.raw.snd_game_achievement);
		SessionTracker.registerSound (22, R.raw.snd_game_reshuffle);
		SessionTracker.registerSound (20, R.raw.snd_game_level_up);
		SessionTracker.registerSound (21, R.raw.snd_game_nomoremoves);
		SessionTracker.registerSound (23, R.raw.snd_game_hint_idle);

		System.gc ();
	}
}

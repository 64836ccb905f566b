/*
 * The main menu shows two lists in turn in one list view: top entries (play, social, about) and
 * game modes. Unless handleSplashRedirect returns true, onCreate connects Tapjoy and builds the
 * fades, the animated title drawable and both adapters before super.onCreate. It then sets the
 * layout, binds the sound and music toggles and makes the footer open the shop. The first list
 * appears when the title animation reports its start; picking a mode starts FruitGameActivity with
 * the mode in the "eu.bl.default" extra.
 */
package eu.bl.africa.fun;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;

import eu.bl.ad.tapjoy.TapjoyInitializer;
import eu.bl.common.base.AboutActivity;
import eu.bl.common.base.BaseApplication;
import eu.bl.common.base.ItemArrayAdapter;
import eu.bl.common.base.LayoutAdapter;
import eu.bl.common.base.MenuActivity;
import eu.bl.common.base.MenuItem2;
import eu.bl.common.base.SessionTracker;
import eu.bl.common.base.ToggleOption;
import eu.bl.common.graphics.GraphicsHelper;
import eu.bl.common.graphics.ItemView;
import eu.bl.common.social.DashboardActivity;
import eu.bl.common.social.SocialHub;

import java.lang.ref.WeakReference;

public class FruitMenuActivity extends MenuActivity implements AnimationEndListener
{
	/**
	 * Indexed by row of the mode list: freePlay -1, solo 4, oneLongSession 3, ironMan 5.
	 * This must stay in step with the levels array order.
	 */
	protected static final int[] difficultyLevels = { -1, 4, 3, 5 };
	protected FruitPanelView panel;
	protected ArcTitleDrawable titleDrawable;

	protected ItemArrayAdapter mainAdapter, secondaryAdapter;
	
	public FruitMenuActivity ()
	{
		activityFlags |= 8;
	}

	@Override
	protected void onCreate (Bundle savedInstanceState)
	{
		// As on the game screen, a true result skips every step below, super.onCreate included.
		if (!handleSplashRedirect (savedInstanceState))
		{
			// Connects only once FruitApp has set lastLabel and lastUrl; a repeat call after a
			// successful connect does nothing.
			TapjoyInitializer.initTapjoy(this);
			
			panel = (FruitPanelView) BaseApplication.instance.adConfig;

			// fade-in and fade-out animations
			fadeInAnimation = new AlphaAnimation (0.1f, 1.0f);
			// The fades run from 10% to full opacity in 750 ms and back in 400 ms; the divider
			// uses them in onAdapterShown and onAdapterHidden.
			fadeInAnimation.setDuration (750);
			fadeOutAnimation = new AlphaAnimation (1.0f, 0.1f);
			fadeOutAnimation.setDuration (400);

			// title drawable
			titleDrawable = new ArcTitleDrawable ();
			// The title holds this activity only through a weak reference, so the drawable does
			// not keep a destroyed activity alive.
			titleDrawable.listener = new WeakReference<> (this);
			
			// list of menus
			MenuItem2[] headers =
			{
				new MenuItem2 (R.string.gamemenu_item_play, 0),
				new MenuItem2 (R.string.gamemenu_item_social, 0),
				new MenuItem2 (R.string.gamemenu_item_about, 0)
			};
			
			// The header order fixes the positions onItemClicked checks: 0 is play, 1 is social
			// and 2 is about.
			mainAdapter = new ItemArrayAdapter (this, R.style.Theme_ItemView_Menu, headers);
			
			// list of game modes
			MenuItem2 freePlay = new MenuItem2 (R.string.gamemenu_option_freeplay, 0);
			MenuItem2 solo = new MenuItem2 (R.string.gamemenu_option_solo, 0);
			MenuItem2 ironMan = new MenuItem2 (R.string.gamemenu_option_ironman, 0);
			MenuItem2 oneLongSession = new MenuItem2 (R.string.gamemenu_option_longsession, 0);

			MenuItem2[] levels =
			{
				freePlay,
				solo,
				oneLongSession,
				ironMan
			};
			secondaryAdapter = new ItemArrayAdapter (this, R.style.Theme_ItemView_Menu, levels);

			super.onCreate (savedInstanceState);
			setContentView (R.layout.themeview);

			// sound checkboxes
			ToggleOption sndOption = new ToggleOption ("sound_sound", true, "m", "M", R.string.gamemenu_item_sound, R.string.gamemenu_d_sound);
			sndOption.bind (findViewById (R.id.soundbutton));
			ToggleOption musOption = new ToggleOption ("sound_music", true, "s", "S", R.string.gamemenu_item_music, R.string.gamemenu_d_music);
			musOption.bind (findViewById (R.id.musicbutton));

			// the footer is a button that navigates to the shop
			ItemView footer = (ItemView) findViewById (R.id.footer);
			footer.setMainText0 ("c");
			footer.setOnClickListener (new ShopClickListener (this));
			
			ViewGroup.LayoutParams params = listView.getLayoutParams ();
			// The list is as wide as the frame of the style both adapters use for their rows.
			params.width = GraphicsHelper.instance.getFrame (R.style.Theme_ItemView_Menu).bitmap.getWidth ();
			listView.requestLayout ();
		}
	}

	@Override
	protected void onItemClicked (View view, int position, Object tag)
	{
		// The click sound plays for every row in both lists before any action.
		SessionTracker.play (-10);
		
		if (currentAdapter == mainAdapter)
		{
			// Each main-menu action returns, so the mode branch below runs only while the mode
			// list is shown.
			if (position == 0)
			{
				showAdapter (secondaryAdapter);
				return;
			}
			if (position == 1 || position == 2)
			{
				startActivity (new Intent (this, (position == 1) ? DashboardActivity.class : AboutActivity.class));
				return;
			}
		}
		if (currentAdapter == secondaryAdapter)
		{
			Intent intent = new Intent (this, FruitGameActivity.class);
			// The row position indexes difficultyLevels directly, so the mode list must have no
			// more rows than the array has entries.
			intent.putExtra ("eu.bl.default", difficultyLevels[position]);
			startActivity (intent);
		}
	}
	
	@Override
	protected void onStart ()
	{
		super.onStart ();
		
		ViewGroup layout = (ViewGroup) findViewById (android.R.id.content);
		// On each start, the title drawable becomes the background of the content frame's first
		// child, the root of themeview; it is skipped when the frame has no child.
		if (layout != null && layout.getChildCount () > 0)
		{
			layout.getChildAt (0).setBackgroundDrawable (titleDrawable);
		}
	}

	@Override
	protected void onResume ()
	{
		SocialHub.instance.refresh ();
		titleDrawable.onBoundsChanged (false);
		resetMenu ();
		System.gc ();
		
		super.onResume ();
		titleDrawable.start ();
		showAdIfAllowed (720, 10);
		
		// This call is matched by d.b at the start of onPause.
		com.purplebrain.giftiz.sdk.d.a (this);
	}
	@Override
	protected void onPause ()
	{
		com.purplebrain.giftiz.sdk.d.b (this);
		titleDrawable.stop ();
		super.onPause ();
	}
	
	@Override
	public void onAnimationStarted ()
	{
		// Shows the main list only while no list is shown yet; later starts leave the current list
		// in place.
		if (currentAdapter == null)
		{
			showAdapter (mainAdapter);
		}
	}
	
	@Override
	public void onAdapterShown (LayoutAdapter layoutAdapter, boolean isForward)
	{
		View dividerView = findViewById (R.id.divider);
		if (dividerView != null)
		{
			// The divider is visible only with the main menu; it fades in as that menu appears and
			// fades out when it is hidden.
			dividerView.setVisibility ((layoutAdapter == mainAdapter) ? View.VISIBLE : View.GONE);
			if (layoutAdapter == mainAdapter)
			{
				dividerView.setAnimation (fadeInAnimation);
			}
		}
	}

	@Override
	public void onAdapterHidden (LayoutAdapter layoutAdapter)
	{
		if (layoutAdapter == mainAdapter)
		{
			View dividerView = findViewById (R.id.divider);
			if (dividerView != null)
			{
				dividerView.setAnimation (fadeOutAnimation);
			}
		}
	}
}

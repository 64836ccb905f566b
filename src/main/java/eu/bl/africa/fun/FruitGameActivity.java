/*
 * The game screen for the FruitBoard held by EventLogger. Unless handleSplashRedirect takes over,
 * onCreate configures the activity and turns on hardware acceleration when the panel config asks
 * for antiAlias. It also starts a new game when the board's level is negative, loads the effect
 * sounds, sets the layout for the board's mode and prepares looping music. onResume starts the
 * FruitView ticking and the music; onPause pauses the board, stops the ticking and rewinds the
 * music; onDestroy releases the player. Menu choices go to the FruitView.
 */
package eu.bl.africa.fun;

import android.app.Dialog;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

import eu.bl.common.base.BaseApplication;
import eu.bl.common.base.SessionTracker;
import eu.bl.common.base.SoundSet;
import eu.bl.common.storage.EventLogger;
import eu.bl.common.game.GameActivity;
import eu.bl.common.social.SocialDialog;

public class FruitGameActivity extends GameActivity
{
	protected MediaPlayer backgroundMusic;
	
	public FruitGameActivity ()
	{
		activityFlags |= 8;
	}

	@Override
	public void onCreate (Bundle savedInstanceState)
	{
		// When handleSplashRedirect returns true, all setup is skipped, including super.onCreate.
		if (!handleSplashRedirect (savedInstanceState))
		{
			activityConfig = BaseApplication.instance.configureActivity (this);
			
			super.onCreate (savedInstanceState);

			FruitPanelView cfg = (FruitPanelView) BaseApplication.instance.adConfig;
			if (cfg.antiAlias)
			{
				getWindow ().setFlags (WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
			}

			FruitBoard board = (FruitBoard) EventLogger.instance.board;
			// A negative level starts a fresh game; any other level keeps the board as it is.
			if (board.level < 0)
			{
				board.startGame ();
			}
			// Mode 3 uses sound -7, which FruitApp registers as music_game_zen; every other mode
			// uses -2 (music_game).
			endSoundId = (board.getMode () != 3) ? -2 : -7;

			sounds = new SoundSet ();
			sounds.reset ();
			sounds.load (1, R.raw.snd_game_bomb_explode);
			sounds.load (2, R.raw.snd_game_bomb_spawn);
			sounds.load (3, R.raw.snd_game_giant_cantmove);
			sounds.load (4, R.raw.snd_game_invalid_move);
			sounds.load (5, R.raw.snd_game_lock_cantmove);
			sounds.load (6, R.raw.snd_game_lock_remove);
			sounds.load (7, R.raw.snd_game_lock_spawn);
			sounds.load (8, R.raw.snd_game_squeeze);
			sounds.load (9, R.raw.snd_game_squeeze_combo);
			sounds.load (10, R.raw.snd_game_squeeze_giant);

			setContentView (R.layout.gamescreen);
			
			// Mode 5 shows the marker. Mode 3 hides the bars with INVISIBLE, which keeps their
			// space in the layout so the other views do not shift.
			int mode = board.getMode ();
			if (mode == 5)
			{
				findViewById (R.id.impossiblemarker).setVisibility (View.VISIBLE);
			}

			if (mode == 3)
			{
				findViewById (R.id.bars).setVisibility (View.INVISIBLE);
			}
			
			// MediaPlayer.create returns null when the resource cannot be prepared, so every later
			// use checks for null.
			backgroundMusic = MediaPlayer.create (this, R.raw.stream);
			if (backgroundMusic != null)
			{
				backgroundMusic.setAudioStreamType (AudioManager.STREAM_MUSIC);
				backgroundMusic.setLooping (true);
			}
			cfg.buildCache ();
		}
	}
	
	public void startMusic ()
	{
		// Called from onResume; the music plays only when a player exists and SessionTracker has
		// music enabled.
		if (backgroundMusic != null && SessionTracker.getInstance ().isMusicEnabled ())
		{
			backgroundMusic.start ();
		}
	}
	
	public void stopMusic ()
	{
		// pause followed by seekTo(0) makes the next start play from the beginning; a player that
		// is not playing is left as it is.
		if (backgroundMusic != null && backgroundMusic.isPlaying ())
		{
			backgroundMusic.pause ();
			backgroundMusic.seekTo (0);
		}
	}

	@Override
	public void onPause ()
	{
		// The view is looked up and null-checked each time, because only the non-redirect path of
		// onCreate sets the layout.
		EventLogger.instance.board.pause ();
		FruitView view = (FruitView) findViewById (R.id.fruitlineview);
		if (view != null)
		{
			view.stopTicking ();
		}
		stopMusic ();
		super.onPause ();
	}

	@Override
	public void onResume ()
	{
		FruitView view = (FruitView) findViewById (R.id.fruitlineview);
		if (view != null)
		{
			view.startTicking ();
		}
		startMusic ();
		super.onResume ();
	}

	@Override
	public void onDestroy ()
	{
		// A redirected activity never ran its setup; skipDestroyIfRedirected has then already run
		// the framework onDestroy, so nothing more is done here.
		boolean redirected = skipDestroyIfRedirected ();
		if (!redirected)
		{
			if (backgroundMusic != null)
			{
				// Clearing the field after release makes startMusic and stopMusic skip the player
				// from then on.
				backgroundMusic.release ();
				backgroundMusic = null;
			}
			super.onDestroy ();
		}
	}

	@Override
	public void onBackPressed ()
	{
		FruitView view = (FruitView) findViewById (R.id.fruitlineview);
		if (view != null)
		{
			// Ticking stops before the base class handles the back press.
			view.stopTicking ();
		}
		super.onBackPressed ();
	}

	@Override
	public boolean onCreateOptionsMenu (Menu menu)
	{
		super.onCreateOptionsMenu (menu);

		MenuInflater inflater = getMenuInflater ();
		inflater.inflate (R.menu.gameoptions, menu);
		return true;
	}

	@Override
	protected void onPrepareDialog (int id, Dialog dialog)
	{
		// Dialog -1 must be a SocialDialog and is filled with the board's score: mode 5 uses the
		// ironman text, other modes the plain one. Any other id goes to the base class.
		if (id == -1)
		{
			FruitBoard board = (FruitBoard) EventLogger.instance.board;
			Resources res = getResources ();
			String text = res.getString (board.getMode () == 5 ? R.string.scoresubmit_ironmanscore : R.string.scoresubmit_toast, board.score);

			SocialDialog dialogUI = (SocialDialog) dialog;
			dialogUI.setText (text);
		}
		else
		{
			super.onPrepareDialog (id, dialog);
		}
	}

	@Override
	public boolean onPrepareOptionsMenu (Menu menu)
	{
		// Returns true without calling the base method, so the inflated menu is shown unchanged
		// each time.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected (MenuItem item)
	{
		// The base handler runs first; the method returns false for every item, including the two
		// handled here.
		super.onOptionsItemSelected (item);
		FruitView fruitView = (FruitView) findViewById (R.id.fruitlineview);
		if (fruitView != null)
		{
			switch (item.getItemId ())
			{
				case R.id.bt_new:
					fruitView.requestRestart ();
					break;
					
				case R.id.bt_tryhint:
					fruitView.tryShowHint ();
					break;
			}
		}

		return false;
	}
}

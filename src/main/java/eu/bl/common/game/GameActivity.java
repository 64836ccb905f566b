/*
 * Ties the end sound to the score count: startScoreCount plays endSoundId through SessionTracker,
 * and stopScoreCount stops that sound's latest stream. onDestroy releases the SoundSet before the
 * base class runs, then clears the field.
 */
package eu.bl.common.game;

import eu.bl.common.base.BaseActivity;
import eu.bl.common.base.SessionTracker;
import eu.bl.common.base.SoundSet;

/**
 * Base for game screens: owns the game's sounds and the end sound that plays while a finished
 * level's score counts up.
 */
public class GameActivity extends BaseActivity {
	/**
	 * Set by the subclass before its game view is inflated; the view plays through it.
	 */
	public SoundSet sounds;
	/**
	 * Id of a sound registered with SessionTracker.
	 */
	protected int endSoundId;
	/**
	 * What BaseApplication.configureActivity returned (the game mode); nothing reads it.
	 */
	protected int activityConfig;

	public void startScoreCount() {
		SessionTracker.play(endSoundId);
	}

	public void stopScoreCount() {
		SessionTracker.stopSound(endSoundId);
	}

	@Override
	protected void onDestroy() {
		if(sounds != null) {
			sounds.release();
			sounds = null;
		}
		super.onDestroy();
	}
}

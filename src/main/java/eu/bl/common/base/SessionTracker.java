/*
 * The static methods act on one instance created by init. Screens call start and stop from their
 * lifecycle, and the screen-state events call onScreenOff and onUserPresent. Each of these reruns
 * updateMusic, which creates the looping player when first needed and then starts or pauses it to
 * match. Sounds share one SoundPool, keyed by the ids given to registerSound, and track also
 * counts each id.
 */
package eu.bl.common.base;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.preference.PreferenceManager;
import android.util.SparseIntArray;

import eu.bl.common.game.GameActivity;

/**
 * Follows the session: counts the screens started and the events tracked, plays the sounds
 * registered by id while sound is on ("sound_sound"), and plays the screens' music (registered
 * as -1) while music is on ("sound_music"), a screen other than a game is started and the screen
 * is on.
 */
public class SessionTracker {

	/**
	 * The id that registerSound stores as the music resource instead of loading a pool sound.
	 */
	static final int MUSIC = -1;

	static SessionTracker instance;

	final SoundPool soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
	/**
	 * Registered id -> SoundPool sound, and -> the stream it last played on.
	 */
	final SparseIntArray sounds = new SparseIntArray();
	final SparseIntArray streams = new SparseIntArray();
	final SparseIntArray eventCounts = new SparseIntArray();

	int musicResId;
	MediaPlayer music;

	/**
	 * Screens started and not stopped yet; current is the last one started.
	 */
	int startedScreens;
	Activity current;
	boolean screenOn = true;

	public static void init() {
		instance = new SessionTracker();
	}

	public static SessionTracker getInstance() {
		return instance;
	}

	public static void registerSound(int id, int rawResId) {
		if(id == MUSIC) {
			instance.musicResId = rawResId;
		}
		else {
			instance.sounds.put(id, instance.soundPool.load(BaseApplication.instance, rawResId, 1));
		}
	}

	public static void play(int id) {
		SessionTracker t = instance;
		// SparseIntArray returns 0 for an unregistered id, and play treats 0 as no sound.
		int sound = t.sounds.get(id);
		if(sound != 0 && t.isSoundEnabled()) {
			// The stream of the latest play replaces any earlier one, so stopSound stops only the
			// most recent play of that id.
			t.streams.put(id, t.soundPool.play(sound, 1f, 1f, 1, 0, 1f));
		}
	}

	public static void stopSound(int id) {
		int stream = instance.streams.get(id);
		if(stream != 0) {
			instance.soundPool.stop(stream);
			instance.streams.delete(id);
		}
	}

	/**
	 * Counts the event and plays the sound registered under its id.
	 */
	public static void track(int id) {
		// get returns 0 for an id not seen before, so the first event counts 1.
		instance.eventCounts.put(id, instance.eventCounts.get(id) + 1);
		play(id);
	}

	/**
	 * Called from both onStart and onResume; a screen is counted once until it stops.
	 */
	public static void start(Activity activity) {
		SessionTracker t = instance;
		// onStart and onResume both call this, so the comparison keeps a resumed screen from being
		// counted twice.
		if(t.current != activity) {
			t.current = activity;
			t.startedScreens++;
		}
		t.updateMusic();
	}

	public static void stop(Activity activity) {
		SessionTracker t = instance;
		// Clamped at 0, so a stop without a matching start cannot make the count negative.
		if(t.startedScreens > 0) {
			t.startedScreens--;
		}
		// When a screen stops after the next one has started, current already names the new screen
		// and is kept.
		if(t.current == activity) {
			t.current = null;
		}
		t.updateMusic();
	}

	public static void onScreenOff() {
		instance.screenOn = false;
		instance.updateMusic();
	}

	public static void onUserPresent() {
		instance.screenOn = true;
		instance.updateMusic();
	}

	/**
	 * Applies the music setting again, after an ad closes or the setting changes.
	 */
	public static void resume() {
		instance.updateMusic();
	}

	public boolean isMusicEnabled() {
		return PreferenceManager.getDefaultSharedPreferences(BaseApplication.instance).getBoolean("sound_music", true);
	}

	boolean isSoundEnabled() {
		return PreferenceManager.getDefaultSharedPreferences(BaseApplication.instance).getBoolean("sound_sound", true);
	}

	void updateMusic() {
		boolean wanted = musicResId != 0 && screenOn && startedScreens > 0 && current != null
				&& !(current instanceof GameActivity) && isMusicEnabled();
		// The player is created only on first need and then kept; later calls only start or pause
		// it.
		if(wanted && music == null) {
			// Null where the platform cannot play the file; the session then has no music.
			music = MediaPlayer.create(BaseApplication.instance, musicResId);
			if(music != null) {
				music.setLooping(true);
			}
		}
		// Acts only when the wanted state differs from isPlaying, so repeated calls change
		// nothing.
		if(music != null && wanted != music.isPlaying()) {
			if(wanted) {
				music.start();
			}
			else {
				music.pause();
			}
		}
	}
}

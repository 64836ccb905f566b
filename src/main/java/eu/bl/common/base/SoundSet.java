/*
 * reset must run before load, because it creates the pool. release frees the pool and clears the
 * id map, and reset calls release first, so a reset drops every sound loaded before it. play and
 * playVolume look up the pool id by the game's number and check the sound preference on every
 * call.
 */
package eu.bl.common.base;

import android.media.AudioManager;
import android.media.SoundPool;
import android.preference.PreferenceManager;
import android.util.SparseIntArray;

/**
 * A game screen's short sounds in one SoundPool, each loaded under the game's own number. Plays
 * only while sound is on (default SharedPreferences "sound_sound", on by default).
 */
public class SoundSet {
	protected SoundPool pool;
	protected final SparseIntArray poolIds = new SparseIntArray();

	/**
	 * Drops any loaded sounds and starts an empty pool.
	 */
	public void reset() {
		release();
		pool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
	}

	public void load(int id, int rawResId) {
		poolIds.put(id, pool.load(BaseApplication.instance, rawResId, 1));
	}

	public void play(int id, float volume, int loop) {
		playVolume(id, volume, 0, loop, 1.0f);
	}

	/**
	 * rate is the playback speed, which also raises the pitch (0.5 to 2.0).
	 */
	public void playVolume(int id, float volume, int priority, int loop, float rate) {
		if(PreferenceManager.getDefaultSharedPreferences(BaseApplication.instance).getBoolean("sound_sound", true)) {
			// For SoundPool, loop counts extra repeats: 0 plays once and -1 loops until stopped.
			pool.play(poolIds.get(id), volume, volume, priority, loop, rate);
		}
	}

	public void release() {
		if(pool != null) {
			pool.release();
			pool = null;
		}
		// Cleared even when there is no pool, because ids from a released pool have no meaning in
		// the next one.
		poolIds.clear();
	}
}

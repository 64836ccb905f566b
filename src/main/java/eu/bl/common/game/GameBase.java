/*
 * Extends Storable with the game id, mode, leaderboard and tutorial step. write and read route to
 * save and load, which subclasses extend: Storable's fields come first, then gameId and
 * tutorialStep, then the subclass's fields. load rejects a record whose stored game id differs
 * from this board's. pause saves the whole registry.
 */
package eu.bl.common.game;

import android.view.View;

import eu.bl.common.storage.EventLogger;
import eu.bl.common.storage.Storable;

import java.nio.ByteBuffer;

/**
 * Base of a game's board. A board is a registry entry whose id is its mode, so
 * BaseApplication.configureActivity finds the board of a mode by that id.
 */
public abstract class GameBase extends Storable {
	/**
	 * The game this board belongs to, set by the subclass; a saved board loads only into a board
	 * of the same game.
	 */
	public int gameId;
	public final int gameMode;
	/**
	 * The leaderboard scores go to; -1 for none.
	 */
	public final int leaderboardId;
	/**
	 * -1: no tutorial data exists.
	 */
	public int tutorialStep = -1;

	public GameBase(int mode, int leaderboardId) {
		super(mode);
		gameMode = mode;
		this.leaderboardId = leaderboardId;
	}

	public int getMode() {
		return gameMode;
	}

	/**
	 * Called only while tutorialStep is not -1; no tutorial data exists, so there is no step to
	 * show.
	 */
	public void showTutorial(View view) {
	}

	/**
	 * Sends the finished game's score to SocialHub.instance.submitScore(leaderboardId, ...).
	 */
	public abstract void submitScore();

	/**
	 * The game screen is leaving: the registry is saved so a later start resumes the board.
	 */
	public void pause() {
		EventLogger.save();
	}

	@Override
	public boolean write(ByteBuffer target) {
		return save(target);
	}

	@Override
	public boolean read(ByteBuffer source) {
		return load(source);
	}

	/**
	 * A subclass writes its fields after these.
	 */
	public boolean save(ByteBuffer target) {
		// super.write is called here, not write, because write calls back into save and would
		// recurse without end.
		super.write(target);
		target.putInt(gameId);
		target.putInt(tutorialStep);
		return true;
	}

	public boolean load(ByteBuffer source) {
		// gameId is read after Storable's own fields, in the order save wrote them. When the
		// result is false, tutorialStep keeps its old value.
		if(!super.read(source) || source.getInt() != gameId) return false;
		tutorialStep = source.getInt();
		return true;
	}
}

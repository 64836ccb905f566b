/*
 * Drives the social layer through the running app under Robolectric. Each test cold-starts the app
 * with AppLauncher, then reaches the shared SocialHub.instance, its localUser and its ScoreRecord
 * array, either through screens (game activity, menu list, dashboard) or by calling them directly.
 * Private fields and methods are read and set with ReflectionHelpers, and screen text is read from
 * a view's private texts array through text(). Answers such as ranks and sync responses are posted
 * to the main looper, so every assertion on them comes after an idle().
 */
package eu.bl.common.social;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.scoreloop.client.android.core.model.Score;

import eu.bl.africa.fun.AppLauncher;
import eu.bl.africa.fun.FruitBoard;
import eu.bl.africa.fun.FruitGameActivity;
import eu.bl.africa.fun.FruitMenuActivity;
import eu.bl.common.R;
import eu.bl.common.base.BaseApplication;
import eu.bl.common.base.Prefs;
import eu.bl.common.graphics.ImageIcon;
import eu.bl.common.graphics.LabelGroup;
import eu.bl.common.storage.EventLogger;

import java.io.File;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Native graphics mode makes Canvas and Bitmap draw real pixels, which the menu PNG render and the
 * draw loop in the bonus test use; the qualifiers fix a 360x640dp xhdpi screen, so layouts and hit
 * rects are the same on each run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SocialTest {
	static void idle() {
		// Runs every task already due on the paused main looper; tasks posted for a later time
		// stay queued.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static CharSequence text(View v, int i) {
		// Looks the field up by name through reflection, so a view without a texts field makes
		// ReflectionHelpers throw; the index is not range-checked here.
		return ((CharSequence[])ReflectionHelpers.getField(v, "texts"))[i];
	}

	static void tap(View view, ImageIcon icon) {
		// Aims at the centre of the icon's hit rect and sends the events straight to the view,
		// bypassing the window.
		float x = icon.hitRect.centerX(), y = icon.hitRect.centerY();
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Both events share downTime t, so the view sees one gesture; the up comes 50 ms later at
		// the same point, then idle() runs whatever the tap posted before the caller checks.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		idle();
	}

	/** Opens the Social row of the main menu and returns the dashboard it starts. */
	static DashboardActivity dashboard(Activity menu) throws Exception {
		// Renders the menu to target/social-menu.png first; no test here reads the file back.
		AppLauncher.render(menu, new File("target/social-menu.png"));
		ListView list = ((FruitMenuActivity)menu).listView;
		// Asks the adapter for a fresh row-1 view and clicks it with position 1 and id 1, which
		// calls the list's item-click listener.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		// The click only records the intent; the dashboard is built from that same intent, so it
		// gets the extras a real start would.
		Intent next = shadowOf(menu).getNextStartedActivity();
		// setup() runs create, start, postCreate, resume and visible, so the header and list are
		// filled on return.
		return Robolectric.buildActivity(DashboardActivity.class, next).setup().get();
	}

	/**
	 * The score and hint charges are set directly instead of played; submit is tapped before
	 * restart because restart resets the board score to 0.
	 */
	@Test
	public void gameOverScoreReachesRecordDialogAndDashboard() throws Exception {
		Activity menu = AppLauncher.coldStart();
		FruitGameActivity game = startGame();
		FruitBoard board = (FruitBoard)EventLogger.instance.board;
		// Confirms the running board is the one startGame asked for with extra 4.
		assertEquals(4, board.getMode());
		ReflectionHelpers.setField(board, "score", 4321);
		// Zero charges, unlike the bonus test's one charge that adds 1000 through hidden2, so 4321
		// is expected to reach the submit text unchanged.
		ReflectionHelpers.setField(board, "hintCharges", 0);
		View view = gameOver(game);
		// Holds the two game-over buttons: secondIcon submits, firstIcon restarts.
		LabelGroup over = ReflectionHelpers.getField(ReflectionHelpers.getField(view, "panel"), "rightGroup");
		// The submit button shows dialog -1 with the score text.
		tap(view, over.secondIcon);
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d instanceof SocialDialog);
		// The string is formatted with the score, so any change to 4321 at game over fails here.
		assertEquals(game.getString(eu.bl.africa.fun.R.string.scoresubmit_toast, 4321),
				text(((SocialDialog)d).messageView, 0).toString());
		// Restart ends the game: its score goes to leaderboard 0, which ranks and keeps it.
		tap(view, over.firstIcon);
		// Read straight after the restart tap: the best result is already 4321, but bestRank
		// becomes 1 only after the next idle, when the posted rank answer arrives.
		ScoreRecord r = SocialHub.instance.records[0];
		assertEquals(4321, r.getBestResult());
		assertEquals(0, (int)ReflectionHelpers.getField(board, "score"));
		idle();
		assertEquals(1, r.bestRank);
		DashboardActivity dash = dashboard(menu);
		SocialUserSync u = SocialHub.instance.localUser;
		// Header entry 0 is the account login, entry 1 the summary from getSummary(true).
		assertEquals(u.scoreloopUser.getLogin(), text(dash.header, 0).toString());
		assertEquals(u.getSummary(true), text(dash.header, 1).toString());
		ListView list = dash.listView;
		View row = list.getAdapter().getView(0, null, list);
		// Row 0 is leaderboard 0: entry 0 its label, entry 1 the best result as plain digits.
		assertEquals(r.label, text(row, 0).toString());
		assertEquals("4321", text(row, 1).toString());
	}

	static Context app() {
		return BaseApplication.instance;
	}

	/** Starts the game screen on mode 4's board (leaderboard 0), as the mode list's row does. */
	static FruitGameActivity startGame() {
		Intent play = new Intent(app(), FruitGameActivity.class).putExtra("eu.bl.default", 4);
		// After setup and visible the window is attached and the line view laid out on the
		// 360x640dp screen; the bonus test sizes its bitmap from that view, and a zero size would
		// make createBitmap throw.
		FruitGameActivity game = Robolectric.buildActivity(FruitGameActivity.class, play).setup().visible().get();
		// Lets work posted during start-up run before callers read the board.
		idle();
		return game;
	}

	static View gameOver(FruitGameActivity game) {
		View view = game.findViewById(eu.bl.africa.fun.R.id.fruitlineview);
		// Calls the view's private setBoardState with 3075 by reflection; the panel buttons the
		// tests tap are then found on this same view.
		ReflectionHelpers.callInstanceMethod(view, "setBoardState",
				ReflectionHelpers.ClassParameter.from(int.class, 3075));
		return view;
	}

	static String toastTitle(Toast t) {
		// Works only on toasts whose custom view holds a texts array; entry 0 is compared with an
		// achievement name or a message string.
		return text(t.getView(), 0).toString();
	}

	/**
	 * Unlike the first test, one hint charge is left at stage 0, and game over unlocks hidden2
	 * whose 1000 points land in the board score.
	 */
	@Test
	public void gameOverBonusFromAchievementShowsToasts() throws Exception {
		AppLauncher.coldStart();
		FruitGameActivity game = startGame();
		FruitBoard board = (FruitBoard)EventLogger.instance.board;
		ReflectionHelpers.setField(board, "score", 500);
		ReflectionHelpers.setField(board, "hintCharges", 1);
		ReflectionHelpers.setField(board, "stageCounter", 0);
		View view = gameOver(game);
		Canvas c = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
		// Twenty draw-and-advance steps of 30 ms move the clock 600 ms; the bonus and its toasts
		// are checked only after them.
		for(int i = 0; i < 20; i++) {
			view.draw(c);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30));
		}
		// The last hint charge, used on the first stage, reaches hidden2: one achievement, 1000 points.
		assertTrue(SocialHub.instance.hasAchievement("hidden2"));
		// 500 plus the 1000 bonus gives 1500; takeBonus then returns 0, so the bonus is already in
		// the score and not left pending in the hub.
		assertEquals(1500, (int)ReflectionHelpers.getField(board, "score"));
		assertEquals(0, SocialHub.instance.takeBonus());
		List<Toast> shown = shadowOf(game.getApplication()).getShownToasts();
		// The last two toasts come in order: the achievement name, then the bonus as count x
		// points, here 1x1000.
		assertEquals(game.getString(eu.bl.africa.fun.R.string.hidden2), toastTitle(shown.get(shown.size() - 2)));
		assertEquals("1x1000", toastTitle(shown.get(shown.size() - 1)));
	}

	@Test
	public void achievementProgressRules() throws Exception {
		Activity menu = AppLauncher.coldStart();
		DashboardActivity dash = dashboard(menu);
		SocialHub h = SocialHub.instance;
		// Summary text and toast count before any change, kept for comparison.
		String summary = text(dash.header, 1).toString();
		int toasts = ShadowToast.shownToastCount();
		// 9999 of the 10000 target: nothing unlocks, so show() adds no toast and the header stays
		// as it was.
		h.increment("play10k", 9999);
		h.show();
		assertFalse(h.hasAchievement("play10k"));
		assertEquals(toasts, ShadowToast.shownToastCount());
		assertEquals(summary, text(dash.header, 1).toString());
		// Crossing the target: capped at it, one toast, a bonus, and the attached dashboard refreshed.
		h.increment("play10k", 5);
		assertTrue(h.hasAchievement("play10k"));
		// 9999 + 5 = 10004 is capped at 10000, both in slot 18 and in the achievement that slot's
		// definition holds.
		assertEquals(10000, h.localUser.achievementSlots[18].value);
		assertEquals(10000, h.localUser.achievementSlots[18].def.achievement.getValue());
		h.show();
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		assertEquals(dash.getString(eu.bl.africa.fun.R.string.play10k), toastTitle(ShadowToast.getLatestToast()));
		assertEquals(h.localUser.getSummary(true), text(dash.header, 1).toString());
		assertNotEquals(summary, text(dash.header, 1).toString());
		ListView list = dash.listView;
		int boards = h.records.length;
		// The dashboard lists leaderboards first, then achievements in slot order, so slot 18 is
		// row records.length + 18.
		View row = list.getAdapter().getView(boards + 18, null, list);
		assertEquals(dash.getString(eu.bl.africa.fun.R.string.play10k), text(row, 0).toString());
		assertEquals(dash.getString(R.string.social_achievement_progress_full, 10000, 10000), text(row, 1).toString());
		// A further increment past the unlocked target adds no toast, and the second unlock of
		// level5 repeats nothing: two toasts in all.
		h.increment("play10k", 1);
		h.unlock("level5", 1);
		h.unlock("level5", 1);
		h.show();
		assertEquals(toasts + 2, ShadowToast.shownToastCount());
		// Two unlocks in this test (play10k, level5) give 2; the second call gives 0, so taking
		// the bonus clears it.
		assertEquals(2, h.takeBonus());
		assertEquals(0, h.takeBonus());
	}

	@Test
	public void userSyncFlagsOverResponsesAndFailures() throws Exception {
		AppLauncher.coldStart();
		// The sign-in answers are posted; idle lets them arrive before the flags are read.
		idle();
		SocialHub h = SocialHub.instance;
		SocialUserSync u = h.localUser;
		// Signed in: user, buddies, context and achievements downloaded, welcome shown once.
		assertEquals(1 | 2 | 4 | 128 | 512, u.syncFlags);
		assertEquals(0, u.requestFlags);
		assertEquals(u.scoreloopUser.getLogin(), u.name);
		// The kept name is also stored in preferences under social_name.
		assertEquals(u.name, Prefs.getString("social_name", null));
		// An upload the server refuses (empty login): the name toast, the login put back, no retry.
		u.scoreloopUser.setLogin("");
		// Setting bit 8 by hand asks sync() to upload the user; the checks below show the bit
		// clears whether the server refuses or accepts.
		u.syncFlags |= 8;
		u.sync();
		idle();
		// The refused upload restores the login from the kept name and counts one failure in the
		// hub.
		assertEquals(u.name, u.scoreloopUser.getLogin());
		assertEquals(0, u.syncFlags & 8);
		assertEquals(0, u.requestFlags);
		assertEquals(1, h.failureCount);
		assertEquals(app().getString(R.string.social_userdata_name), toastTitle(ShadowToast.getLatestToast()));
		// An accepted upload: the success toast, the failures forgotten, the new name kept.
		u.scoreloopUser.setLogin("Zed");
		u.syncFlags |= 8;
		u.sync();
		idle();
		assertEquals("Zed", u.name);
		// A success resets failureCount to 0.
		assertEquals(0, h.failureCount);
		assertEquals(app().getString(R.string.social_userdata_success), toastTitle(ShadowToast.getLatestToast()));
		// A user the server does not know: each failure retries until five in a row stop it.
		SocialUserSync stranger = new SocialUserSync("nobody", true, null);
		stranger.sync();
		idle();
		// Retries stop at exactly five failures, with bits 1, 2 and 4 (mask 7) cleared and no
		// request left open.
		assertEquals(5, h.failureCount);
		assertEquals(0, stranger.syncFlags & 7);
		assertEquals(0, stranger.requestFlags);
		// A new start (state 0) lets the local user sync again.
		h.reset();
		// Only after update() following reset() is the count checked to be back at 0.
		SocialHub.update();
		assertEquals(0, h.failureCount);
	}

	static Score score(int result, int level, long date, int rank) {
		// The date goes into the score's context map under "date"; a score without it is ignored
		// by update, as the dateless case below shows.
		HashMap context = new HashMap();
		context.put("date", date);
		Score s = new Score((double)result, context);
		s.setLevel(level);
		s.setRank(rank);
		return s;
	}

	@Test
	public void scoreRecordUpdateRules() throws Exception {
		AppLauncher.coldStart();
		ScoreRecord r = new ScoreRecord(0, "board", 1000);
		// A better result replaces the best with its level, date and rank.
		assertTrue(r.update(score(500, 7, 2000, 3), false));
		assertEquals(500, r.getBestResult());
		assertEquals(7, r.bestLevel);
		assertEquals(2000, r.bestDate);
		assertEquals(3, r.bestRank);
		// A lower, older one leaves the best and brings only its rank; a repeat changes nothing.
		assertTrue(r.update(score(300, 2, 1500, 9), false));
		assertEquals(500, r.getBestResult());
		assertEquals(9, r.bestRank);
		// The same score again changes nothing, so update returns false.
		assertFalse(r.update(score(300, 2, 1500, 9), false));
		// With updates off a better, older result stays out; a newer one replaces even when lower.
		r.updatesEnabled = false;
		// 900 at date 1800 is older than the kept date 2000, so it stays out; 100 at 2500 is newer
		// and replaces the best although lower.
		r.update(score(900, 1, 1800, 9), false);
		assertEquals(500, r.getBestResult());
		r.update(score(100, 4, 2500, 9), false);
		assertEquals(100, r.getBestResult());
		assertEquals(4, r.bestLevel);
		// No score, or one without a date, leaves the best alone.
		r.update(null, false);
		r.update(new Score(50.0, new HashMap()), false);
		assertEquals(100, r.getBestResult());
		// The record's achievement needs both the unlock result and a rank within the limit.
		r.achievementKey = "hidden1";
		r.unlockMinResult = 200;
		r.unlockMaxRank = 5;
		// 150 at rank 1 misses the 200 minimum; 250 at rank 9 misses the rank limit of 5.
		r.update(score(150, 1, 2600, 1), false);
		r.update(score(250, 1, 2700, 9), false);
		assertFalse(SocialHub.instance.hasAchievement("hidden1"));
		// 250 at rank 5 meets both, so a rank equal to the limit passes.
		r.update(score(250, 1, 2800, 5), false);
		assertTrue(SocialHub.instance.hasAchievement("hidden1"));
	}

	@Test
	public void scoreRecordsSurviveRestart() throws Exception {
		AppLauncher.coldStart();
		// The result lands in records[1], as the checks show; idle lets the rank answer arrive
		// before save.
		SocialHub.instance.submitScore(1, 777, 3);
		idle();
		EventLogger.save();
		// A new start, as the splash loader runs it.
		BaseApplication app = BaseApplication.instance;
		app.initialize();
		app.initModules();
		// Load runs after initModules, so the saved values must overwrite what the fresh start
		// set; records[0], never submitted, stays 0.
		EventLogger.load();
		assertEquals(777, SocialHub.instance.records[1].getBestResult());
		assertEquals(1, SocialHub.instance.records[1].bestRank);
		assertEquals(0, SocialHub.instance.records[0].getBestResult());
	}
}

/*
 * Robolectric tests that start the fruit game from the menu and play it through the view's touch
 * handler and the options menu. startFromMenu fills the shared fields game, view, board and
 * canvas, so it must run first in every test. play then advances the main looper in 30 ms ticks
 * and draws a frame each tick, which lets eases, refills and dialogs run. Tests also write into
 * board directly (timerProgress, deadBoard) to reach the level-done, no-moves and game-over
 * states.
 */
package eu.bl.africa.fun;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.widget.ListView;

import eu.bl.common.graphics.ImageIcon;
import eu.bl.common.graphics.TextLabel;
import eu.bl.common.social.SocialDialog;
import eu.bl.common.storage.EventLogger;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The game screen, started from the menu's mode list and played through FruitView's touch handler. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FruitGameTest {
	/** A board on which no rotation of any line makes a group of three. */
	static final int[] DEAD = new int[36];
	static {
		// Row r holds (c + 2r) % 8 + 1 for column c, so row 0 is 1..6, row 1 is 3..8 and row 2 is
		// 5, 6, 7, 8, 1, 2; neighbours in a row differ by one step mod 8, neighbours in a column
		// by two.
		for (int i = 0; i < 36; i++) DEAD[i] = (i % 6 + 2 * (i / 6)) % 8 + 1;
	}

	FruitGameActivity game;
	FruitView view;
	FruitBoard board;
	Canvas canvas;

	/** Menu: Play row, then the mode row; the game is built from the Intent the menu started. */
	void startFromMenu(int modeRow) throws Exception {
		Activity menu = AppLauncher.coldStart();
		AppLauncher.render(menu, new File("target/game-menu.png"));
		ListView list = menu.findViewById(android.R.id.list);
		// Row 0 opens the mode list, and the second click picks modeRow from it; the game Intent
		// that click starts is read back and built here rather than launched.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		list.performItemClick(list.getAdapter().getView(modeRow, null, list), modeRow, modeRow);
		Intent intent = shadowOf(menu).getNextStartedActivity();
		game = Robolectric.buildActivity(FruitGameActivity.class, intent).setup().get();
		idle(50);
		view = game.findViewById(R.id.fruitlineview);
		board = (FruitBoard) EventLogger.instance.board;
		canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
		play(1000);
	}

	static void idle(int ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Runs the 30 ms tick and draws a frame each step. */
	void play(int ms) {
		// Steps by 30 ms while t is below ms, so play(1000) runs 34 ticks (1020 ms) and play(300)
		// runs 10.
		for (int t = 0; t < ms; t += 30) {
			idle(30);
			view.draw(canvas);
		}
	}

	void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.onTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	/** Drags the move's line by its shift: columns (0..5) down, rows (6..11) right. */
	void swipe(Slot move) {
		FruitPanelView p = view.panel;
		// x 0..5 is a column and x 6..11 is row x - 6, while y is the shift in cells; the drag
		// starts at the centre of the line's first cell and goes y cells on, with a MOVE half way.
		// For example, x 8 and y 2 start at column 0, row 2 and end two cellSize to the right.
		boolean column = move.x < 6;
		float x = (column ? move.x : 0) * p.cellSize + p.cellSize / 2f;
		float y = (column ? 0 : move.x - 6) * p.cellHeight + p.cellHeight / 2f;
		float dx = column ? 0 : move.y * p.cellSize, dy = column ? move.y * p.cellHeight : 0;
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_MOVE, x + dx / 2, y + dy / 2);
		touch(MotionEvent.ACTION_UP, x + dx, y + dy);
	}

	void tap(ImageIcon icon) {
		touch(MotionEvent.ACTION_DOWN, icon.x, icon.y);
		touch(MotionEvent.ACTION_UP, icon.x, icon.y);
	}

	/** The resumed board has no moves: the level (re)starts on it. */
	void deadBoard(int hintCharges) {
		System.arraycopy(DEAD, 0, board.board, 0, 36);
		board.hintCharges = hintCharges;
		view.beginLevel();
		play(1000);
	}

	static String label(eu.bl.common.graphics.LabelGroup g, int i) {
		return ((TextLabel) g.labels.get(i)).text;
	}

	@Test
	public void swipeFromModeRowRotatesClearsScoresAndRefills() throws Exception {
		startFromMenu(1);
		assertEquals(4, board.getMode());
		assertEquals(0, view.boardState);
		int[] before = board.board.clone();
		// A shift that makes no group is refused: the line eases back.
		Slot miss = new Slot();
		// Tries 12 lines by 5 shifts, where k / 5 is the line and k % 5 + 1 the shift, and stops
		// at the first pair not in hintList; k = 7 is column 1 shifted by 3.
		for (int k = 0; k < 60; k++) {
			miss.setPosition(k / 5, k % 5 + 1);
			if (board.hintList.stream().noneMatch(o -> ((Slot) o).x == miss.x && ((Slot) o).y == miss.y)) break;
		}
		swipe(miss);
		assertArrayEquals(before, board.board);
		assertEquals(1, view.boardState);
		play(300);
		assertEquals(0, view.boardState);
		// New game while the line eases back: the restart follows the ease.
		swipe(miss);
		// New game is chosen while the refused line is still easing (state 1); two seconds later
		// the state must be back at 0.
		game.onOptionsItemSelected(shadowOf(game).getOptionsMenu().findItem(R.id.bt_new));
		play(2000);
		assertEquals(0, view.boardState);
		swipe(board.pickHint(false));
		assertFalse(Arrays.equals(before, board.board));
		assertTrue(board.score > 0);
		play(3000);
		assertEquals(0, view.boardState);
		// After three seconds of refill, no cell's CELL_MASK part is EMPTY_CELL.
		for (int cell : board.board) assertNotEquals(FruitBoard.EMPTY_CELL, cell & FruitBoard.CELL_MASK);
		view.draw(canvas);
		assertEquals(board.score, ((FruitScoreLine) game.findViewById(R.id.scoreline)).score);
	}

	@Test
	public void optionsMenuHintAndNewGame() throws Exception {
		startFromMenu(3);
		assertEquals(5, board.getMode());
		Menu menu = shadowOf(game).getOptionsMenu();
		game.onOptionsItemSelected(menu.findItem(R.id.bt_tryhint));
		assertNotNull(view.hintMove);
		swipe(view.hintMove);
		play(3000);
		assertTrue(board.score > 0);
		game.onOptionsItemSelected(menu.findItem(R.id.bt_new));
		assertEquals(0, board.score);
		assertEquals(1, board.level);
		play(2000);
		assertEquals(0, view.boardState);
	}

	@Test
	public void levelDoneNoMovesAndGameOverDialogs() throws Exception {
		startFromMenu(1);
		FruitPanelView p = view.panel;
		// Level done: the last clear fills the level's budget.
		board.timerProgress = board.timeBudget - 1;
		swipe(board.pickHint(false));
		// state & 0x403 keeps the 0x400 bit and the two low bits, which drops the 0x800 flag; 1026
		// is 0x400 | 2, the level-done dialog, waited for in 30 ms ticks up to 100 times.
		for (int t = 0; t < 100 && (view.boardState & 0x403) != 1026; t++) play(30);
		assertEquals(1026, view.boardState & 0x403);
		assertSame(p.midGroup, view.getDialog());
		int score = board.score;
		play(800);
		// Label 2 of midGroup reads 1000 after 800 ms, and once the dialog has run for 4 s that
		// amount has been added to the score.
		assertEquals("1000", label(p.midGroup, 2));
		play(4000);
		assertEquals(2, board.level);
		assertEquals(score + 1000, board.score);
		assertEquals(0, view.boardState);

		// No moves: the dialog takes a tap and shuffles for a charge.
		deadBoard(2);
		// 1025 is 0x400 | 1, the no-moves dialog, and label 1 of leftGroup carries the two charges
		// as its value.
		assertEquals(1025, view.boardState & 0x403);
		assertEquals(2, ((TextLabel) p.leftGroup.labels.get(1)).value);
		tap(p.leftGroup.firstIcon);
		assertEquals(1, board.hintCharges);
		assertFalse(Arrays.equals(DEAD, board.board));
		assertFalse(board.hintList.isEmpty());
		play(2000);
		assertEquals(0, view.boardState);

		// Game over on the last charge: the score shows, submit opens dialog -1, restart.
		deadBoard(1);
		// With one charge left the dead board opens 1027 (0x400 | 3), game over, instead of the
		// no-moves dialog.
		assertEquals(1027, view.boardState & 0x403);
		assertEquals(Integer.toString(board.score), label(p.rightGroup, 2));
		// The private texts of the SocialDialog's messageView are read by reflection; the game's
		// dialog stays open behind it.
		tap(p.rightGroup.secondIcon);
		Dialog shown = ShadowDialog.getLatestDialog();
		assertTrue(shown instanceof SocialDialog && shown.isShowing());
		Object message = ReflectionHelpers.getField(shown, "messageView");
		CharSequence[] texts = ReflectionHelpers.getField(message, "texts");
		assertTrue(texts[0].toString().contains(Integer.toString(board.score)));
		assertEquals(1027, view.boardState & 0x403);
		tap(p.rightGroup.firstIcon);
		assertEquals(0, board.score);
		assertEquals(1, board.level);
		play(2000);
		assertEquals(0, view.boardState);

		// Game over again; a tap beside the buttons goes back.
		deadBoard(1);
		assertEquals(1027, view.boardState & 0x403);
		// A lone ACTION_UP 2 px inside the corner of leftGroup's frame, off the dialog's icons,
		// finishes the activity.
		touch(MotionEvent.ACTION_UP, p.leftGroup.frame.x + 2, p.leftGroup.frame.y + 2);
		assertTrue(game.isFinishing());
	}
}

package eu.bl.common.social;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import eu.bl.africa.fun.AppLauncher;
import eu.bl.africa.fun.FruitBoard;
import eu.bl.africa.fun.FruitGameActivity;
import eu.bl.africa.fun.FruitMenuActivity;
import eu.bl.common.graphics.ImageIcon;
import eu.bl.common.graphics.ItemView;
import eu.bl.common.graphics.LabelGroup;
import eu.bl.common.storage.EventLogger;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SocialTest {
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static CharSequence text(View v, int i) {
		return ((CharSequence[])ReflectionHelpers.getField(v, "texts"))[i];
	}

	static void tap(View view, ImageIcon icon) {
		float x = icon.hitRect.centerX(), y = icon.hitRect.centerY();
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		idle();
	}

	/** Opens the Social row of the main menu and returns the dashboard it starts. */
	static DashboardActivity dashboard(Activity menu) throws Exception {
		AppLauncher.render(menu, new File("target/social-menu.png"));
		ListView list = ((FruitMenuActivity)menu).listView;
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		Intent next = shadowOf(menu).getNextStartedActivity();
		return (DashboardActivity)Robolectric.buildActivity(DashboardActivity.class, next).setup().get();
	}

	@Test
	public void gameOverScoreReachesRecordDialogAndDashboard() throws Exception {
		Activity menu = AppLauncher.coldStart();
		Intent play = new Intent(menu, FruitGameActivity.class).putExtra("eu.bl.default", 4);
		FruitGameActivity game = Robolectric.buildActivity(FruitGameActivity.class, play).setup().visible().get();
		idle();
		FruitBoard board = (FruitBoard)EventLogger.instance.board;
		assertEquals(4, board.getMode());
		ReflectionHelpers.setField(board, "score", 4321);
		ReflectionHelpers.setField(board, "hintCharges", 0);
		View view = game.findViewById(eu.bl.africa.fun.R.id.fruitlineview);
		ReflectionHelpers.callInstanceMethod(view, "setBoardState",
				ReflectionHelpers.ClassParameter.from(int.class, 3075));
		LabelGroup over = ReflectionHelpers.getField(ReflectionHelpers.getField(view, "level"), "rightGroup");
		// The submit button shows dialog -1 with the score text.
		tap(view, over.secondIcon);
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d instanceof SocialDialog);
		assertEquals(game.getString(eu.bl.africa.fun.R.string.scoresubmit_toast, 4321),
				text(((SocialDialog)d).messageView, 0).toString());
		// Restart ends the game: its score goes to leaderboard 0, which ranks and keeps it.
		tap(view, over.firstIcon);
		ScoreRecord r = SocialHub.instance.records[0];
		assertEquals(4321, r.getBestResult());
		assertEquals(0, (int)ReflectionHelpers.getField(board, "score"));
		idle();
		assertEquals(1, r.bestRank);
		DashboardActivity dash = dashboard(menu);
		ListView list = dash.listView;
		View row = list.getAdapter().getView(0, null, list);
		assertEquals(r.label, text(row, 0).toString());
		assertEquals("4321", text(row, 1).toString());
	}
}

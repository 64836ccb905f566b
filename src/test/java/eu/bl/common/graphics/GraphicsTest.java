package eu.bl.common.graphics;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Looper;
import android.view.View;

import eu.bl.africa.fun.AppLauncher;
import eu.bl.africa.fun.FruitGameActivity;
import eu.bl.africa.fun.FruitView;
import eu.bl.africa.fun.R;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GraphicsTest {

	private static void idle(int ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** The game screen of mode 4, started from a cold start, with its intro played out. */
	private static FruitView startGame() throws Exception {
		Activity menu = AppLauncher.coldStart();
		Intent intent = new Intent(menu, FruitGameActivity.class).putExtra("eu.bl.default", 4);
		Activity game = Robolectric.buildActivity(FruitGameActivity.class, intent).setup().get();
		for (int i = 0; i < 12; i++) {
			AppLauncher.render(game, new File("target/graphics/game.png"));
			idle(100);
		}
		return (FruitView) game.findViewById(R.id.fruitlineview);
	}

	private static Bitmap draw(View view, String name) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/graphics/" + name + ".png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return bitmap;
	}

	private static int diff(Bitmap a, Bitmap b) {
		int n = 0;
		for (int y = 0; y < a.getHeight(); y++) {
			for (int x = 0; x < a.getWidth(); x++) {
				n += a.getPixel(x, y) != b.getPixel(x, y) ? 1 : 0;
			}
		}
		return n;
	}

	@Test
	public void gameScreenDrawsTheBoardOfDistinctTiles() throws Exception {
		FruitView view = startGame();
		view.clearHint(true);
		Bitmap shot = draw(view, "board");
		int[] board = ReflectionHelpers.getField(ReflectionHelpers.getField(view, "game"), "board");
		Object level = ReflectionHelpers.getField(view, "level");
		int w = ReflectionHelpers.getField(level, "cellSize");
		int h = ReflectionHelpers.getField(level, "cellHeight");
		// The same tile type draws the same picture in every cell, other types other pictures.
		Map<Integer, String> looks = new HashMap<>();
		HashSet<String> distinct = new HashSet<>();
		for (int i = 0; i < 36; i++) {
			StringBuilder look = new StringBuilder();
			for (float[] p : new float[][] {{0.5f, 0.12f}, {0.15f, 0.25f}, {0.85f, 0.25f}, {0.2f, 0.5f}}) {
				look.append(Integer.toHexString(shot.getPixel((int) ((i % 6 + p[0]) * w), (int) ((i / 6 + p[1]) * h)))).append(' ');
			}
			String before = looks.put(board[i] & 0xf, look.toString());
			assertTrue("cell " + i, before == null || before.equals(look.toString()));
			distinct.add(look.toString());
		}
		assertEquals(looks.size(), distinct.size());
		assertTrue(looks.size() >= 5);
	}

	@Test
	public void dialogsDrawTheirFrameAndLabels() throws Exception {
		FruitView view = startGame();
		Bitmap board = draw(view, "before");
		// 1025 no moves, 1026 level done, 1027 game over, each opened (0x800) and drawn open.
		for (int state : new int[] {1025, 1026, 1027}) {
			view.setBoardState(state | 0x800);
			LabelGroup dialog = view.getDialog();
			idle(300);
			Bitmap open = draw(view, "dialog" + state);
			assertTrue(diff(board, open) > open.getWidth() * open.getHeight() / 4);
			for (TextLabel label : dialog.labels) {
				String text = label.text;
				label.text = "";
				assertTrue(state + " " + text, diff(open, draw(view, "nolabel")) > 20);
				label.text = text;
			}
		}
	}
}

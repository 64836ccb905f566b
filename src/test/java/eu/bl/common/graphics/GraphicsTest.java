/*
 * Robolectric tests with native graphics that draw the game view and graphics classes into bitmaps
 * and compare pixels. startGame reaches the mode-4 game screen from a cold start. draw renders a
 * view into a fresh bitmap and saves it as a PNG, while diff, rowInk and fill reduce bitmaps to
 * counts or a single colour for the assertions. FruitView's private fields are reached through
 * ReflectionHelpers. The other tests build sprite sheets, labels, label groups, a text renderer
 * and item frames from GraphicsHelper's loaded art, checking frame indexing, colour links, tap
 * hit-testing, popup timing and frame caching.
 */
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
		// Twelve rounds of render and a 100 ms idle (1.2 s in all) let the screen settle,
		// rewriting the same PNG each round.
		for (int i = 0; i < 12; i++) {
			AppLauncher.render(game, new File("target/graphics/game.png"));
			idle(100);
		}
		return (FruitView) game.findViewById(R.id.fruitlineview);
	}

	private static Bitmap draw(View view, String name) throws Exception {
		// Sized to the view, so the view must already be laid out; each call overwrites the PNG of
		// that name.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/graphics/" + name + ".png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return bitmap;
	}

	private static int diff(Bitmap a, Bitmap b) {
		// Counts the pixels that differ, reading b at a's coordinates, so b must be at least as
		// large as a; every pair compared here comes from the same view.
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
		Object panel = ReflectionHelpers.getField(view, "panel");
		int w = ReflectionHelpers.getField(panel, "cellSize");
		int h = ReflectionHelpers.getField(panel, "cellHeight");
		// The same tile type draws the same picture in every cell, other types other pictures.
		Map<Integer, String> looks = new HashMap<>();
		HashSet<String> distinct = new HashSet<>();
		for (int i = 0; i < 36; i++) {
			StringBuilder look = new StringBuilder();
			// Samples four points per cell at fractions of its width and height; for cell 7
			// (column 1, row 1) the first point is x = 1.5·w, y = 1.12·h. The four ARGB values in
			// hex form the cell's look string.
			for (float[] p : new float[][] {{0.5f, 0.12f}, {0.15f, 0.25f}, {0.85f, 0.25f}, {0.2f, 0.5f}}) {
				look.append(Integer.toHexString(shot.getPixel((int) ((i % 6 + p[0]) * w), (int) ((i / 6 + p[1]) * h)))).append(' ');
			}
			// The low four bits of a cell serve as its tile type; put returns the look stored for
			// that type earlier, which must match.
			String before = looks.put(board[i] & 0xf, look.toString());
			assertTrue("cell " + i, before == null || before.equals(look.toString()));
			distinct.add(look.toString());
		}
		// Equal sizes mean no two types share a look, and at least five types appear on the board.
		assertEquals(looks.size(), distinct.size());
		assertTrue(looks.size() >= 5);

		// A match of three scores with a popup over the board, which passes in time.
		board[0] = board[1] = board[2] = 1;
		view.advanceTurn();
		TextRenderer popups = ReflectionHelpers.getField(view, "textRenderer");
		assertFalse(popups.isEmpty());
		assertTrue(diff(shot, draw(view, "popup")) > 0);
		// Waits up to 50 rounds of 100 ms (5 s) for the popups to empty, drawing each round.
		for (int i = 0; i < 50 && !popups.isEmpty(); i++) {
			idle(100);
			draw(view, "after");
		}
		assertTrue(popups.isEmpty());
	}

	private static Bitmap sheetFrame(SpriteSheet sheet, int index) {
		Bitmap out = Bitmap.createBitmap(sheet.frameWidth, sheet.frameWidth, Bitmap.Config.ARGB_8888);
		sheet.drawFrame(new Canvas(out), 0, 0, index);
		return out;
	}

	@Test
	public void spriteSheetsIndexFramesByColumnAndRow() throws Exception {
		AppLauncher.coldStart();
		GraphicsHelper g = GraphicsHelper.instance;
		// Group 0 holds one sheet per image of the 1x animation: faces at 0, the button at 19.
		SpriteSheet faces = g.sheetGroups[0].sheets[0];
		assertSame(faces.frames, g.sheetGroups[0].sheets[19].frames);
		Bitmap image = faces.getBitmap();
		// Frames are laid out row by row, with image width / frameWidth frames per row.
		int columns = image.getWidth() / faces.frameWidth;
		assertEquals(Math.round(GraphicsHelper.screenWidth * 0.15f), faces.frameWidth, 1);
		HashSet<String> seen = new HashSet<>();
		for (int i = 0; i < 9; i++) {
			Bitmap frame = sheetFrame(faces, i);
			// Frame i sits at column i % columns and row i / columns; with 4 columns, frame 5 is
			// read at the centre of column 1, row 1.
			int x = (i % columns) * faces.frameWidth + faces.frameWidth / 2;
			int y = (i / columns) * faces.frameWidth + faces.frameWidth / 2;
			assertEquals("frame " + i, image.getPixel(x, y), frame.getPixel(faces.frameWidth / 2, faces.frameWidth / 2));
			int[] px = new int[frame.getWidth() * frame.getHeight()];
			frame.getPixels(px, 0, frame.getWidth(), 0, 0, frame.getWidth(), frame.getHeight());
			// Each of the nine frames must have a pixel array that no other frame has.
			assertTrue("frame " + i, seen.add(java.util.Arrays.toString(px)));
		}
		// The button's frame 1 (pressed) differs from frame 0 (up).
		SpriteSheet button = g.sheetGroups[0].sheets[19];
		assertTrue(diff(sheetFrame(button, 0), sheetFrame(button, 1)) > 0);
		// A copy draws a blank image of the same layout; the source's frames stay its own.
		SpriteSheet copy = new SpriteSheet(faces);
		assertEquals(faces.frameWidth, copy.frameWidth);
		assertNotSame(image, copy.getBitmap());
		assertEquals(image.getWidth(), copy.getBitmap().getWidth());
		assertEquals(0, sheetFrame(copy, 4).getPixel(faces.frameWidth / 2, faces.frameWidth / 2));
		assertSame(image, faces.frames[0].bitmap);
		assertSame(image, faces.getBitmap());
	}

	@Test
	public void linkedLabelsDrawWithTheColoursOfTheirLink() {
		TextLabel first = new TextLabel(null, Paint.Align.LEFT, "MMM", 0, 300, 0, 100, 0);
		TextLabel second = new TextLabel(null, Paint.Align.LEFT, "MMM", 0, 300, 0, 100, 0);
		TextLabel third = new TextLabel(null, Paint.Align.LEFT, "MMM", 0, 300, 0, 100, 0);
		first.setColors(0, 0xFFFF0000, 0, null);
		second.setColors(0, 0xFF00FF00, 0, null);
		// third links to second and second to first, and third then draws with first's fill; a
		// later change to first shows through without relinking.
		third.linkTo(second);
		second.linkTo(first);
		assertEquals(0xFFFF0000, fill(third));
		first.setColors(0, 0xFF0000FF, 0, null);
		assertEquals(0xFF0000FF, fill(third));
		// value shows that many leading characters; 0 shows none.
		third.value = 0;
		assertEquals(0, fill(third));
	}

	/** The colour most pixels of the label's text have, 0 when it draws nothing. */
	private static int fill(TextLabel label) {
		Bitmap out = Bitmap.createBitmap(300, 100, Bitmap.Config.ARGB_8888);
		label.draw(new Canvas(out), 255);
		Map<Integer, Integer> counts = new HashMap<>();
		int best = 0;
		for (int y = 0; y < 100; y++) {
			for (int x = 0; x < 300; x++) {
				int c = out.getPixel(x, y);
				if (c != 0) {
					counts.merge(c, 1, Integer::sum);
					// Tracks the most frequent non-zero colour while counting; best starts at 0,
					// which is never counted, so the first colour takes over, and a tie keeps the
					// earlier colour.
					best = counts.getOrDefault(best, 0) < counts.get(c) ? c : best;
				}
			}
		}
		return best;
	}

	@Test
	public void labelGroupTellsTapsApart() throws Exception {
		AppLauncher.coldStart();
		// The dialog button: 15% of the 720 px screen, 108 px square.
		SpriteSheet button = GraphicsHelper.instance.sheetGroups[0].sheets[19];
		assertEquals(108, button.frameWidth, 1);
		ImageMap map = new ImageMap();
		map.add('b', null, Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
		LabelGroup group = new LabelGroup();
		group.frame = new ImageFrame(map, 0, 0, 700);
		group.firstIcon = new SpriteIcon(button, 150, 300, 1, 0, 1);
		group.firstValue = new TextLabel(null, Paint.Align.CENTER, "1", 100, 200, 360, 40, 0);
		group.secondIcon = new SpriteIcon(button, 450, 300, 1, 0, 1);
		group.thirdIcon = new SpriteIcon(button, 600, 100, 1, 0, 1);
		group.thirdIcon.visible = false;
		group.badge = new ImageIcon(Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888), 600, 100, 1, true);
		group.layout(0, 0);
		// -1 is outside the frame and 0 is on the frame away from items; (190, 340) and (150, 380)
		// near the first icon give 1, the second icon gives 2, and the badge's point gives 3 while
		// thirdIcon is hidden.
		assertEquals(-1, group.indexAt(750, 300));
		assertEquals(0, group.indexAt(300, 150));
		assertEquals(1, group.indexAt(190, 340));
		assertEquals(1, group.indexAt(150, 380));
		assertEquals(2, group.indexAt(450, 300));
		assertEquals(3, group.indexAt(600, 100));
		// A hidden icon takes no tap; a larger touch size reaches further.
		group.badge.visible = false;
		// With the badge hidden too, its point falls back to the frame (0). (450, 370) lies 70 px
		// below the second icon's centre, which is out of reach at layout(0, 0) but within reach
		// at layout(96, 0).
		assertEquals(0, group.indexAt(600, 100));
		assertEquals(0, group.indexAt(450, 370));
		group.layout(96, 0);
		assertEquals(2, group.indexAt(450, 370));
		// press reports changes of the pressed item only.
		assertTrue(group.press(150, 300));
		assertFalse(group.press(152, 302));
		assertTrue(group.press(300, 150));
		assertFalse(group.press(750, 50));
		// A dismissed group takes no taps until it is closed (shown) again.
		group.dismiss();
		assertEquals(-1, group.indexAt(450, 300));
		group.close();
		assertEquals(2, group.indexAt(450, 300));
	}

	@Test
	public void textRendererQueuesPopupsUntilTheyPass() {
		TextRenderer renderer = new TextRenderer();
		GradientStyle style = new GradientStyle(Typeface.DEFAULT, 40, 0.15f, 0.3f, 0xFFFFFFFF, 0xFFFFFFFF);
		Canvas canvas = new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888));
		assertTrue(renderer.isEmpty());
		// A flash waits for update to start it.
		renderer.addItem(100, 100, 50);
		// Drawn at 1000 before any update, the flash stays queued; the update at 1000 starts it,
		// and by 1000 + FLASH_TIME it is gone.
		renderer.draw(canvas, 1000);
		assertFalse(renderer.isEmpty());
		renderer.update(1000, 400, 400, 20);
		renderer.draw(canvas, 1000 + TextRenderer.FLASH_TIME);
		assertTrue(renderer.isEmpty());
		// A queued message starts when the popup before it has gone.
		renderer.addText(100, 100, "25", 0, style, false);
		renderer.addMessage("Go", 0, style, true);
		renderer.update(0, 400, 400, 20);
		// The message waits for the popup: it is showing at POPUP_TIME and still 1 ms before
		// POPUP_TIME + MESSAGE_TIME, and at that sum both are gone.
		renderer.draw(canvas, TextRenderer.POPUP_TIME);
		assertFalse(renderer.isEmpty());
		renderer.draw(canvas, TextRenderer.POPUP_TIME + TextRenderer.MESSAGE_TIME - 1);
		assertFalse(renderer.isEmpty());
		renderer.draw(canvas, TextRenderer.POPUP_TIME + TextRenderer.MESSAGE_TIME);
		assertTrue(renderer.isEmpty());
		// Drawn while showing: a message at the board's centre, a popup where it was put.
		Bitmap out = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
		renderer.addMessage("Go", 0, style, false);
		renderer.addText(60, 350, "25", 0, style, false);
		renderer.update(0, 400, 400, 20);
		renderer.draw(new Canvas(out), 30);
		// Ink in row 206 between x 150 and 250 shows the message near the middle of the 400 by 400
		// board.
		assertNotEquals(0, rowInk(out, 220 - 14, 150, 250));
		// After 30 ms the popup put at y 350 has moved up 20 · 30 / POPUP_TIME px (integer
		// division); ink is looked for 14 px above that, between x 20 and 100.
		assertNotEquals(0, rowInk(out, 350 - 20 * 30 / TextRenderer.POPUP_TIME - 14, 20, 100));
	}

	private static int rowInk(Bitmap b, int y, int x0, int x1) {
		// Counts the non-transparent pixels of row y from x0 inclusive to x1 exclusive.
		int n = 0;
		for (int x = x0; x < x1; x++) {
			n += b.getPixel(x, y) != 0 ? 1 : 0;
		}
		return n;
	}

	@Test
	public void itemFramesAreCachedPerStyleAndScaled() throws Exception {
		AppLauncher.coldStart();
		GraphicsHelper g = GraphicsHelper.instance;
		ImageFrame menu = g.getFrame(R.style.Theme_ItemView_Menu);
		assertSame(menu, g.getFrame(R.style.Theme_ItemView_Menu));
		// The menu frame is 80 % of the screen width and the button frame the full width; a style
		// with no frame gives null.
		assertEquals(Math.round(GraphicsHelper.screenWidth * 0.8f), menu.bitmap.getWidth());
		ImageFrame button = g.getFrame(R.style.Theme_ItemView_Menu_Button);
		assertNotSame(menu, button);
		assertEquals(GraphicsHelper.screenWidth, button.bitmap.getWidth());
		assertNull(g.getFrame(android.R.style.Theme));
		// release empties the cache, so the next lookup builds a new frame.
		g.release();
		assertNotSame(menu, g.getFrame(R.style.Theme_ItemView_Menu));
		// Art at scale 2 is at design size, scale 4 at twice it; a positive size stays visible.
		int design = GraphicsHelper.designWidth;
		// On the 720 px screen, the design width gives 720 at scale 2 and 360 at scale 4.
		assertEquals(GraphicsHelper.screenWidth, GraphicsHelper.scaleSize(design, 2));
		assertEquals(GraphicsHelper.screenWidth / 2, GraphicsHelper.scaleSize(design, 4));
		assertEquals(1, GraphicsHelper.scaleSize(1, 100));
		assertEquals(0, GraphicsHelper.scaleSize(0, 2));
	}

	@Test
	public void dialogsDrawTheirFrameAndLabels() throws Exception {
		FruitView view = startGame();
		Bitmap board = draw(view, "before");
		// 1025 no moves, 1026 level done, 1027 game over, each opened (0x800) and drawn open.
		for (int state : new int[] {1025, 1026, 1027}) {
			// Adding 0x800 opens the dialog for the state; 300 ms later more than a quarter of the
			// pixels differ from the plain board.
			view.setBoardState(state | 0x800);
			LabelGroup dialog = view.getDialog();
			idle(300);
			Bitmap open = draw(view, "dialog" + state);
			assertTrue(diff(board, open) > open.getWidth() * open.getHeight() / 4);
			for (TextLabel label : dialog.labels) {
				String text = label.text;
				// Blanking one label at a time must change more than 20 pixels, which shows each
				// label is drawn; the text is put back before the next label.
				label.text = "";
				assertTrue(state + " " + text, diff(open, draw(view, "nolabel")) > 20);
				label.text = text;
			}
		}
	}
}

/*
 * Checks the EventLogger registry's save and load: entries are Storable objects registered under
 * ids, save writes them out, and load reads the records back into whatever entries the current
 * registry holds. The first test goes through a full cold start twice to see a game board and the
 * ad-free timer survive; the second uses a small Counter entry to show how ids are matched, how
 * refused writes drop out and that unknown ids are skipped. Both rely on EventLogger.instance
 * being replaced by init() or a cold start, so the entries loaded into are new objects.
 */
package eu.bl.common.storage;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import eu.bl.africa.fun.AppLauncher;
import eu.bl.common.ads.AdFreeTimer;
import eu.bl.common.base.BaseApplication;
import eu.bl.common.game.GameBase;

import java.nio.ByteBuffer;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class EventLoggerTest {

	/** A board and the ad-free timer, saved, come back on the next start (splash loader). */
	@Test
	public void nextStartRestoresBoardAndTimer() throws Exception {
		AppLauncher.coldStart();
		// Entry 5 is the board this test changes; entry 4 is another board left alone.
		GameBase board = (GameBase) EventLogger.instance.getEntry(5);
		ReflectionHelpers.callInstanceMethod(board, "startGame");
		ReflectionHelpers.setField(board, "score", 4321);
		ReflectionHelpers.setField(board, "level", 3);
		// Cloned so later changes to the live board cannot alter the expected cells.
		int[] cells = ((int[]) ReflectionHelpers.getField(board, "board")).clone();
		AdFreeTimer.getInstance().extend(2);
		// After 30 s of idling and a restart the end must still match to the millisecond, so the
		// timer comes back as its end time rather than a period recomputed from now.
		long end = AdFreeTimer.getInstance().calendar.getTimeInMillis();
		EventLogger.save();

		// A new process start: the loader builds a new registry and loads the file into it. The
		// first run's social answers are let through first, as its process would be gone.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
		// Reset by reflection before the second coldStart, which then builds a new registry
		// (assertNotSame below).
		ReflectionHelpers.setField(BaseApplication.instance, "startState", -1);
		AppLauncher.coldStart();
		GameBase restored = (GameBase) EventLogger.instance.getEntry(5);
		assertNotSame(board, restored);
		assertEquals(4321, (int) ReflectionHelpers.getField(restored, "score"));
		assertEquals(3, (int) ReflectionHelpers.getField(restored, "level"));
		int[] restoredCells = ReflectionHelpers.getField(restored, "board");
		for (int i = 0; i < 36; i++) {
			// Only the bits in mask 0x3ef come back: a saved 0x13 reads back as 0x03, since bit
			// 0x10 and every bit from 0x400 up are not restored.
			assertEquals(cells[i] & 0x3ef, restoredCells[i]);
		}
		assertEquals(end, AdFreeTimer.getInstance().calendar.getTimeInMillis());
		assertTrue(AdFreeTimer.getInstance().isActive());
		// The other boards kept their fresh state.
		assertEquals(0, (int) ReflectionHelpers.getField(EventLogger.instance.getEntry(4), "score"));
	}

	/**
	 * Writes the base record and then value as four bytes; read mirrors that order.
	 */
	static class Counter extends Storable {
		int value;
		boolean skip;

		Counter(int id) {
			super(id);
		}

		@Override
		public boolean write(ByteBuffer target) {
			// Returning false before writing anything makes save leave this entry out.
			if (skip) return false;
			super.write(target);
			target.putInt(value);
			return true;
		}

		@Override
		public boolean read(ByteBuffer source) {
			// When the base read refuses the record, value is left untouched.
			if (!super.read(source)) return false;
			value = source.getInt();
			return true;
		}
	}

	/** Records by id: an entry without a record keeps its value, a refused write is left out, unknown ids are skipped. */
	@Test
	public void recordsByIdSkipUnknownAndRefused() throws Exception {
		AppLauncher.coldStart();
		// Replaces the registry the cold start filled, so only the Counters registered here take
		// part.
		EventLogger.init();
		Counter a = new Counter(1), b = new Counter(2), c = new Counter(3);
		a.value = 10;
		EventLogger.instance.register(a);
		EventLogger.load();
		assertEquals(10, a.value);

		b.value = 20;
		c.value = 30;
		c.skip = true;
		EventLogger.instance.register(b);
		EventLogger.instance.register(c);
		// The file now holds a's record for id 1 and b's for id 2; c refused, so id 3 has none.
		EventLogger.save();

		// The next registry knows ids 2 and 3 only (1 is gone), in another order.
		EventLogger.init();
		Counter c2 = new Counter(3), b2 = new Counter(2);
		EventLogger.instance.register(c2);
		EventLogger.instance.register(b2);
		// Records match by id, not registration order; c2 stays 0 with no record, and id 1's
		// record is skipped without creating an entry (getEntry(1) is null).
		EventLogger.load();
		assertEquals(20, b2.value);
		assertEquals(0, c2.value);
		assertSame(b2, EventLogger.instance.getEntry(2));
		assertNull(EventLogger.instance.getEntry(1));
	}
}

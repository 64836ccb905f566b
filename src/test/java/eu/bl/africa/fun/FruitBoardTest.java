/*
 * Tests FruitBoard on a 6x6 grid stored row by row in 36 ints: shuffling and hints, line rotation,
 * clearing with scoring and refill, per-mode level budgets, turns, and the save record. Also
 * checks how TileGroup joins equal neighbours. board() starts a game and can overwrite its cells,
 * and dead() builds a grid that neither holds nor allows a group of three.
 */
package eu.bl.africa.fun;

import static org.junit.Assert.*;

import java.nio.ByteBuffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** FruitBoard's rules and TileGroup's grouping, without a view. */
@RunWith(RobolectricTestRunner.class)
public class FruitBoardTest {
	static int[] dead() {
		int[] b = new int[36];
		// Each row repeats 1 to 8 from an offset two higher than the row above: row 0 is 1 2 3 4 5
		// 6, row 1 is 3 4 5 6 7 8, and row 2 is 5 6 7 8 1 2.
		for (int i = 0; i < 36; i++) b[i] = (i % 6 + 2 * (i / 6)) % 8 + 1;
		return b;
	}

	static FruitBoard board(int mode, int[] cells) {
		FruitBoard b = new FruitBoard(mode, 0);
		b.startGame();
		if (cells != null) System.arraycopy(cells, 0, b.board, 0, 36);
		return b;
	}

	@Test
	public void shuffleLeavesNoMatchAndAHintThatMatches() {
		FruitBoard b = board(4, null);
		for (int round = 0; round < 20; round++) {
			b.shuffleBoard();
			int[] before = b.board.clone();
			b.resolveBoard(null);
			// An unchanged board and a zero score mean the shuffle left no ready group.
			assertArrayEquals(before, b.board);
			assertEquals(0, b.score);
			assertFalse(b.hintList.isEmpty());
			Slot hint = b.pickHint(false);
			assertTrue(hint.state >= 0);
			assertTrue(b.simulateSwap(hint.x, hint.y));
		}
		// A board where no rotation groups three has no hint.
		System.arraycopy(dead(), 0, b.board, 0, 36);
		b.refreshHints();
		assertTrue(b.hintList.isEmpty());
		assertNull(b.pickHint(false));
	}

	@Test
	public void trySwapRotatesOnlyAMatchingShift() {
		FruitBoard b = board(4, dead());
		// Refused: the board stays.
		for (int line = 0; line < 12; line++) assertFalse(b.simulateSwap(line, 1));
		// Row 2 gets 7 7 at columns 1, 2; column 0 moved up by one (a shift of 5) brings row 3's 7
		// beside them.
		b.board[13] = 7;
		// Column 0's row 3 cell, index 18, holds 7. A shift of 5 moves it to row 2, completing 7 7
		// 7 across indices 12 to 14.
		b.board[14] = 7;
		int[] before = b.board.clone();
		assertTrue(b.trySwap(null, 0, 5));
		for (int y = 0; y < 6; y++) {
			// The cell at row y of column 0 must land in row (y + 5) mod 6, so row 0 wraps to row
			// 5, while columns 1 to 5 stay put.
			assertEquals(before[y * 6], b.board[((y + 5) % 6) * 6]);
			for (int x = 1; x < 6; x++) assertEquals(before[y * 6 + x], b.board[y * 6 + x]);
		}
		// A row shifts right by its shift.
		b.rotateLine(7, 2, null);
		for (int x = 0; x < 6; x++) assertEquals(b.board[6 + x], b.scratchBoard[6 + (x + 2) % 6]);
	}

	@Test
	public void resolveBoardScoresCombosAndRefills() {
		int[] cells = dead();
		// Three 8s across row 3 (indices 18 to 20) and three 1s down column 5 in rows 3 to 5.
		cells[18] = cells[19] = cells[20] = 8;
		cells[23] = cells[29] = cells[35] = 1;
		FruitBoard b = board(4, cells);
		b.resolveBoard(null);
		// Two groups of three at level 1: 10 each, and a combo of two adds 50.
		assertEquals(70, b.score);
		assertEquals(1, b.cascadeLevel);
		assertEquals(6, b.timerProgress);
		for (int i = 0; i < 36; i++) {
			int type = b.board[i] & FruitBoard.CELL_MASK;
			assertTrue(type >= 1 && type <= 8);
		}
		// Tiles above fall into the cleared cells.
		for (int x = 0; x < 3; x++)
			for (int y = 0; y < 3; y++) assertEquals(cells[y * 6 + x], b.board[(y + 1) * 6 + x]);
		// Column 5 lost rows 3 to 5, so its rows 0 to 2 drop three places; columns 0 to 2 lost one
		// cell each and drop one.
		for (int y = 0; y < 3; y++) assertEquals(cells[y * 6 + 5], b.board[(y + 3) * 6 + 5]);
		// A second pass multiplies a group's points by the cascade level.
		b.board[0] = b.board[1] = b.board[2] = 8;
		// Distinct values in column 5's top three cells leave the top-row 8s as the only group,
		// worth 10 times level 2.
		b.board[5] = 10;
		b.board[11] = 11;
		b.board[17] = 12;
		int score = b.score;
		b.resolveBoard(null);
		assertEquals(2, b.cascadeLevel);
		assertEquals(score + 20, b.score);
		// A group cleared from the top row is not refilled with its own type.
		for (int x = 0; x < 3; x++) assertNotEquals(8, b.board[x] & FruitBoard.CELL_MASK);
	}

	@Test
	public void levelBudgetsPerMode() {
		FruitBoard solo = board(4, null);
		assertEquals(1, solo.level);
		assertEquals(100, solo.timeBudget);
		assertEquals(12, solo.bonusBase);
		assertEquals(6, solo.movesLeft);
		assertEquals(-1, solo.nextPrizeAt);
		assertEquals(3, solo.hintCharges);
		solo.setLevel(5);
		assertEquals(340, solo.timeBudget);
		// Only the bounds are fixed, because the exact value is random.
		assertTrue(solo.nextPrizeAt >= 85 && solo.nextPrizeAt < 85 + 113);
		solo.setLevel(7);
		assertEquals(420, solo.timeBudget);
		// Level -1 moves a solo board to level 8 with a score of 7000, while a session board stays
		// at level 3.
		solo.setLevel(-1);
		assertEquals(8, solo.level);
		assertEquals(7000, solo.score);
		assertEquals(0, solo.timerProgress);

		FruitBoard iron = board(5, null);
		assertEquals(100, iron.timeBudget);
		assertEquals(0, iron.bonusBase);
		assertEquals(3, iron.movesLeft);
		assertEquals(3, iron.hintCharges);

		FruitBoard session = board(3, null);
		assertEquals(3, session.level);
		assertEquals(260, session.timeBudget);
		assertEquals(0, session.hintCharges);
		session.setLevel(-1);
		assertEquals(3, session.level);
	}

	@Test
	public void nextTurnShufflesForACharge() {
		FruitBoard b = board(4, dead());
		b.board[4] |= FruitBoard.PENDING_FLAG;
		b.board[9] |= FruitBoard.PENDING_FLAG;
		int moves = b.movesLeft;
		// Costs one hint charge, adds six moves and refills the hints, and the two pending cells
		// survive the shuffle.
		b.nextTurn(true, true);
		assertEquals(2, b.hintCharges);
		assertEquals(moves + 6, b.movesLeft);
		assertFalse(b.hintList.isEmpty());
		int pending = 0;
		for (int cell : b.board) pending += (cell & FruitBoard.PENDING_FLAG) != 0 ? 1 : 0;
		assertEquals(2, pending);
		b.nextTurn(false, false);
		assertEquals(2, b.hintCharges);

		FruitBoard session = board(3, null);
		session.nextTurn(false, true);
		// A session board with no charges stays at 0 rather than going negative.
		assertEquals(0, session.hintCharges);
	}

	@Test
	public void saveAndLoadRoundTrip() {
		FruitBoard b = board(4, null);
		b.setLevel(4);
		b.score = 1234;
		b.hintCharges = 2;
		b.board[3] |= FruitBoard.PENDING_FLAG | FruitBoard.NEW_CELL_FLAG;
		ByteBuffer buf = ByteBuffer.allocate(1024);
		assertTrue(b.write(buf));
		// flip makes the written bytes readable; each read below gets its own duplicate, so both
		// start at position 0.
		buf.flip();

		FruitBoard copy = new FruitBoard(4, 0);
		assertTrue(copy.read(buf.duplicate()));
		assertEquals(4, copy.level);
		assertEquals(1234, copy.score);
		assertEquals(2, copy.hintCharges);
		assertEquals(b.timeBudget, copy.timeBudget);
		assertEquals(b.nextPrizeAt, copy.nextPrizeAt);
		// Saved without the refill mark.
		assertEquals(b.board[3] & ~FruitBoard.NEW_CELL_FLAG, copy.board[3]);
		for (int i = 4; i < 36; i++) assertEquals(b.board[i], copy.board[i]);
		// The random source resumes where it was.
		assertEquals(b.rng.nextInt(1000), copy.rng.nextInt(1000));
		// A record of another mode is not taken.
		assertFalse(new FruitBoard(5, 1).read(buf.duplicate()));
	}

	@Test
	public void tileGroupsJoinNeighboursOfOneType() {
		FruitBoard b = new FruitBoard(4, 0);
		TileGroup[] cells = b.cells;
		int[] grid = new int[36];
		// Cells left at EMPTY_CELL join no group, so cells 1 and 14 keep separate roots.
		java.util.Arrays.fill(grid, FruitBoard.EMPTY_CELL);
		// A U shape joined last by cell 8: one group of five.
		for (int i : new int[] {0, 2, 6, 7, 8}) grid[i] = 3;
		// Two apart, and a 2x2 block cell that does not count.
		grid[30] = grid[31] = 5;
		grid[33] = grid[34] = 6;
		grid[35] = 6 | 0x380;
		boolean any = false;
		for (int i = 0; i < 36; i++) any |= cells[i].applyFlags(grid[i]);
		assertTrue(any);
		TileGroup u = cells[2].findRoot();
		assertSame(u, cells[0].findRoot());
		assertSame(u, cells[8].findRoot());
		assertEquals(5, u.size);
		// The upper bounds are one past the last cell: the group spans x 0 to 2 and y 0 to 1,
		// giving xmax 3 and ymax 2.
		assertEquals(0, u.xmin);
		assertEquals(3, u.xmax);
		assertEquals(0, u.ymin);
		assertEquals(2, u.ymax);
		assertTrue(cells[7].isComplete());
		assertEquals(2, cells[31].findRoot().size);
		assertFalse(cells[30].isComplete());
		// Cell 35 reports a root of size 2 even though three adjacent cells hold type 6.
		assertEquals(2, cells[35].findRoot().size);
		assertNotSame(cells[1].findRoot(), cells[14].findRoot());
	}
}

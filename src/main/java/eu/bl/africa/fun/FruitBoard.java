/*
 * Runs a 6x6 tile game. The lines are numbered 0-5 for columns and 6-11 for rows, and each can be
 * rotated. board keeps each cell's type in the low four bits plus flag bits, and the TileGroup
 * grid in cells is fed through applyFlags; after a clear, nextFlags supplies each cell's new board
 * value. A move runs trySwap, then simulateSwap and swapTiles, which build the rotated board in
 * scratchBoard, then commits it. Each resolveBoard call is one pass: with a change it scores
 * groups, fires pending blasts, plans or keeps the 2x2 MATCH_FLAG block and refills columns
 * through settleCell; without one it ends the turn via advanceTurn and refreshHints. tick and
 * tickTimer drain score and timer and mark cells with HINT_FLAG, which lock their lines. save and
 * load share one field order, so they must change together.
 */
package eu.bl.africa.fun;

import android.os.SystemClock;

import eu.bl.common.base.AdViews;
import eu.bl.common.base.RandomSource;
import eu.bl.common.game.GameBase;
import eu.bl.common.social.SocialHub;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public class FruitBoard extends GameBase
{
    /**
     * Indexed in resolveBoard: 0 when co is 2, 1 when co is 3 or more; 2 when a blast left 3
     * emptied pending cells, 3 when it left 4 or more.
     */
    private static final String[] SWEEP_KEYS = { "sweep1", "sweep2", "sweep3", "sweep4" };
    /**
     * Indexed by group size: 6 gives 0, 7 gives 1, 8 or more gives 2.
     */
    private static final String[] GROUP_KEYS = { "group6", "group7", "group8" };
    /**
     * Indexed by groups scored in one pass: 3 gives 0, 4 gives 1, 5 or more gives 2.
     */
    private static final String[] COMBO_KEYS = { "combo3", "combo4", "combo5" };
    /**
     * reportStats maps maxCascade 4-5, 6-7, 8-9 and 10 or more to indices 0 to 3.
     */
    private static final String[] CASCADE_KEYS = { "cascade4", "cascade6", "cascade8", "cascade10" };

    /**
     * Cell bits. EMPTY_CELL reuses the full mask, so OR-ing CELL_MASK into a cell is enough to
     * empty it. MATCH_FLAG | ROW_LINK_FLAG | COL_LINK_FLAG (0x380) together mark the top-left cell
     * of the 2x2 block.
     */
    static final int CELL_MASK = 0xf;
    /**
     * Set by spawnSpecials on a random cell. isLocked refuses any line holding such a cell, and
     * clearing it adds to the co bonus in resolveBoard.
     */
    static final int HINT_FLAG = 0x20;
    /**
     * A cell carrying this flag blasts its 3x3 square in resolveBoard. blastArea empties cells by
     * OR-ing, so the flag survives, and the chain loop finds emptied pending cells by it.
     */
    static final int PENDING_FLAG = 0x40;
    /**
     * Marks the four cells of the 2x2 block. Rotating a line that holds it also rotates the
     * partner line.
     */
    static final int MATCH_FLAG = 0x80;
    /**
     * Set on the block's top row. A row line holding it pairs with the next row, otherwise with
     * the previous one.
     */
    static final int ROW_LINK_FLAG = 0x100;
    /**
     * Set on the block's left column. A column line holding it pairs with the next column.
     */
    static final int COL_LINK_FLAG = 0x200;
    /**
     * Set on cells emptied this pass. settleCell carries it to the cell left empty above and
     * passes it to initFromNeighbor.
     */
    static final int NEW_CELL_FLAG = 0x800;
    static final int EMPTY_CELL = 0xf;

    /**
     * Counts advanceTurn calls that get past its early exit. Its parity splits bonusBase between
     * consecutive turns.
     */
    int turnCounter;
    /**
     * Rises by one per cleared tile and falls by timeBudget / 5 per tick. advanceTurn compares it
     * with nextPrizeAt.
     */
    int timerProgress;
    /**
     * Spent by advanceTurn. Cleared HINT_FLAG cells, surviving ones and emptied cells add to it,
     * and dropping below zero triggers spawnSpecials.
     */
    int movesLeft;
    /**
     * timerProgress threshold for the next prize turn, or -1 when none is scheduled.
     */
    int nextPrizeAt;
    /**
     * Uptime in ms up to which tickCounter has been advanced in whole 33 ms steps.
     */
    long lastTickTime;
    int tickCounter;
    int score;
    int nextRewardScore;
    /**
     * -1 from startGame until resolveBoard first sees a change. After that each tick adds one.
     */
    int stageCounter;
    /**
     * Number of consecutive resolveBoard passes with a change. It multiplies group scores, and the
     * first pass without a change resets it to 0.
     */
    int cascadeLevel;
    int comboCount;
    int bonusBase;
    int extraValue;
    int clearedTiles;
    int collectedSmall;
    int collectedLarge;
    int collectedSpecial;
    int maxCascade;
    /**
     * startGame sets 3 (0 in mode 3), and the score reward in resolveBoard raises it to at most 4.
     */
    int hintCharges;
    /**
     * Holds the rotated board while a swap is simulated. During resolveBoard it holds the board
     * from before the clear, which specialValue and block typing read.
     */
    int[] scratchBoard;
    /**
     * Entries 0-5 count tiles spawned per column during settleCell. Entries 6-11 count empty cells
     * per column after a clear.
     */
    int[] lineCounts;
    /**
     * Seeded in startGame and written by save. Hint choice draws from AdViews.random instead, so
     * it does not advance this sequence.
     */
    RandomSource rng;
    int[] board;
    int[] columnCounts;
    int level;
    int timeBudget;
    /**
     * Slots for playable rotations, rebuilt by refreshHints. Used Slot objects are recycled
     * through movePool.
     */
    public ArrayList hintList;
    ArrayList movePool;
    /**
     * True while resolveBoard may place a new 2x2 block. That needs a level above 1 and no block
     * already on the board.
     */
    boolean canPlanBlock;
    /**
     * Left column of the block, paired with specialRow. -2 means none is planned or the block was
     * just cleared.
     */
    int specialColumn;
    int specialRow;
    /**
     * type | MATCH_FLAG for the planned block. settleCell also uses it to hand the right cell's
     * value to the left cell of the same row.
     */
    int specialTile;
    /**
     * Board index of the block's top-left cell. blastArea uses it to empty all four cells.
     */
    int specialIndex;
    /**
     * Buffer that rotateLine fills through saveState and reads back through restoreState.
     */
    int[] tileSprites;
    TileGroup[] cells;

    public FruitBoard(int gtype, int gdiff)
    {
        super(gtype, gdiff);
        // level starts at -1, so submitScore does nothing before the first setLevel.
        gameId = 101;
        rng =  new RandomSource();
        board = new int[36];
        columnCounts = new int[6];
        level = -1;
        hintList = new ArrayList();
        movePool = new ArrayList();
        scratchBoard = new int[36];
        lineCounts = new int[12];
        specialColumn = -1;
        tileSprites = new int[72];
        cells = new TileGroup[36];
        // Row-major, so ridx = row * 6 + column. Each group links to its left neighbour (none in
        // column 0) and the one above (none in row 0); shuffleBoard follows these two links.
        int ridx = 0;
        for(int i = 0; i < 6; i++)
        {
            for(int j = 0; j < 6; j++)
            {
                cells[ridx] = new TileGroup(ridx, j != 0 ? cells[ridx - 1] : null,
                        i != 0 ? cells[ridx -6] : null);
                ridx++;
            }
        }
    }

    public void startGame()
    {
        int hints = 3;

        // These run before the reset below, so they act on the hintCharges, score and level left
        // by the previous game.
        claimHint();
        submitScore();
        rng.setSeed(SystemClock.uptimeMillis());
        for(int i = 0; i < 36; i++)
           board[i] = EMPTY_CELL;
        hintCharges = gameMode != 3 ? hints: 0;
        nextRewardScore = 100000;
        // -1 holds tickCounter at 0 in tickTimer until the first clear.
        stageCounter = -1;
        score = 0;
        cascadeLevel = 0;
        tickCounter = 0;
        shuffleBoard();
        setLevel(1);
    }

    /**
     * gl == -1 advances a level: it adds level * 1000 to score, reshuffles while keeping the
     * number of PENDING cells, and moves to level + 1. Mode 3 always plays level 3, so it never
     * takes that path.
     */
    public void setLevel(int gl)
    {
        if(gameMode == 3)
            gl = 3;
        if(gl == -1)
        {
            score += level * 1000;
            nextTurn(true, false);
            gl = level + 1;
        }
        level = gl;
        timerProgress = 0;
        // Grows by 80 up to level 4, stays flat at level 5, then adds 40 per level. Level 1 gives
        // 100, levels 4 and 5 give 340, level 10 gives 540.
        timeBudget = 20 + 80 * (level < 5 ? level : 4) +
                40 * (level > 5 ? level - 5 : 0);
        turnCounter = 0;
        tickCounter = 0;
        if(gameMode == 4)
        {
            // base is at least 11, so the subtraction always applies. Level 1 gives bonusBase 15 -
            // 3 = 12 and movesLeft 6. Level 3 gives 17 - 4 = 13 and movesLeft 7.
            int base = level + 10;
            bonusBase = base + 4;
            if(base >= 5)
                bonusBase = bonusBase - ((base - 4) / 3 + 1);
            movesLeft = (bonusBase + 1) / 2;
            int extr = level + 5;
            // From level 10 the timer is split into ccount intervals, and the first prize falls in
            // the middle two thirds of the first interval. Level 10: ccount 2, interval 270, prize
            // between 45 and 224.
            if(extr >= 15)
            {
                int ccount = extr / 5 - 1;
                int cinterval = timeBudget / ccount;
                nextPrizeAt = rng.nextInt(cinterval * 2 / 3) + cinterval / 6;
            } else
            if(level < 3)
                nextPrizeAt = -1;
            else
                nextPrizeAt = timeBudget / 4 + rng.nextInt(timeBudget / 3);
        } else
        {
            bonusBase = 0;
            movesLeft = 3;
            nextPrizeAt = -1;
        }
    }

    public void shuffleBoard()
    {
        TileGroup top;
        TileGroup left;

        // Regenerates the whole board until refreshHints finds at least one rotation. Every cell
        // gets a plain type, which drops all flags.
        do
        {
            // Row-major order means the left and upper neighbours were already placed in this
            // round.
            for(int i = 0; i < 36; i++)
            {
                TileGroup cell = cells[i];
                left = cell.leftLink != null ? cell.leftLink.findRoot() : null;
                top = cell.topLink != null ? cell.topLink.findRoot() : null;
                // b1 and b2 are the two types (lower first) that must not be placed here
                int s = 8;
                int b1;
                int b2;
                // Equal neighbour types are banned even for single cells, because the new tile
                // would join both.
                if((left != null) && (top != null) &&
                        (left.type == top.type))
                {
                    b1 = left.type;
                    b2 = 9;
                    s = 7;
                } else
                {
                    if((left != null) &&
                            (left.size >= 2))
                    {
                        b2 = left.type;
                        s = 7;
                    } else
                    {
                        b2 = 9;
                    }
                    // Keeps b1 below b2, so the two increments at the end skip both in ascending
                    // order.
                    if((top != null)
                            && (top.size >= 2))
                    {
                        int t = top.type;
                        if(b2 > t)
                        {
                            b1 = t;
                        } else
                        {
                            b1 = b2;
                            b2 = t;
                        }
                        s--;
                    } else
                    {
                        b1 = b2;
                        b2 = 9;
                    }
                }
                // Example: b1 = 3, b2 = 6, s = 6. A drawn 3 becomes 4. A drawn 5 becomes 6, then
                // 7. The results cover 1-8 except 3 and 6.
                int type = 1 + rng.nextInt(s);
                if(type >= b1)
                    type++;
                if(type >= b2)
                    type++;
                board[i] = type;
                cell.applyFlags(type);
            }

            refreshHints();
        } while(hintList.size() == 0);
    }

    public void refreshHints()
    {
        // Returns the previous slots to movePool, where addHint takes them back.
        int hsize = hintList.size();
        for(int i = 0; i < hsize; i++)
        {
            movePool.add(hintList.get(i));
        }

        hintList.clear();
        // Lines that isLocked accepts are skipped. Every other line is tried with each shift from
        // 1 to 5.
        for(int i = 0; i < 6; i++)
            if(!isLocked(i))
                for(int j = 1; j < 6; j++)
                    addHint(i, j);

        for(int i = 6; i < 12; i++)
            if(!isLocked(i))
                for(int j = 1; j < 6; j++)
                    addHint(i, j);

        // Returns as soon as one slot has a target cell. The call below is reached only when every
        // slot's state is -1.
        if(hintList.size() != 0)
        {
            hsize = hintList.size();
            for(int i = 0; i < hsize; i++)
                if(((Slot)hintList.get(i)).state != -1)
                    return;

            com.a.a.a.a("NoHintForAnyMove");
        }
    }

    protected void addHint(int a, int b)
    {
        // simulateSwap leaves the TileGroup grid fed with the rotated board, and the isComplete
        // checks below read that grid.
        if(!simulateSwap(a, b))
            return;
        Slot o;
        if(movePool.isEmpty())
            o = new Slot();
        else
            o = (Slot)movePool.remove(movePool.size() - 1);
        o.setPosition(a, b);
        // ts is the index step along the line, and a becomes the line's first board index. Column
        // c starts at c with step 6; row r (line r + 6) starts at r * 6 with step 1.
        int ts = 1;
        if(a < 6)
            ts = 6;
        else
            a = (a - 6) * 6;
        int out = 0;
        for(int i = 0, k = a; i < 6; i++)
        {
            if(cells[k].isComplete())
                out++;
            k += ts;
        }

        if(out != 0)
        {
            // Picks one complete cell uniformly. Its position i after the shift came from i - b,
            // so state is that tile's board index before the move. Column 2, b = 1, i = 3 gives (3
            // - 1 + 6) % 6 * 6 + 2 = 14.
            for(int i = 0, k = a, out2 = AdViews.random.nextInt(out); i < 6; i++)
            {
                if(cells[k].isComplete())
                {
                    if(out2-- == 0)
                    {
                        o.state = (i - b + 6) % 6 * ts + a;
                        break;
                    }
                }
                k += ts;
            }
        } else
        if((combinedMask(o.x) & MATCH_FLAG) == 0)
            com.a.a.a.a("NoHintForAValidMove");

        hintList.add(o);
    }

    public boolean simulateSwap(int a, int b)
    {
        boolean res = false;
        int fidx;
        // A linked cell at fidx moves to fidx + b. When that
        // is 5, its partner would wrap to 0 and split the 2x2 block across the edge, so that shift
        // is refused.
        if((fidx = findFirstWithMask(a, ROW_LINK_FLAG | COL_LINK_FLAG)) > -1)
            if(5 - fidx == b)
                return res;
        // Fills scratchBoard without a view, so no sprite moves. The grid keeps the simulated
        // state, but resolveBoard re-applies board before it relies on the grid.
        swapTiles(a, b, null);
        for(int i = 0; i < 36; i++)
            res |= cells[i].applyFlags(scratchBoard[i]);

        return res;
    }

    public void swapTiles(int a, int b, FruitView view)
    {
        // rotateLine reads board and writes scratchBoard. So the block's second rotation also
        // starts from the unrotated board and touches only its own line.
        for(int i = 0; i < 36; i++)
            scratchBoard[i] = board[i];

        rotateLine(a, b, view);
        // The partner is the next line when this line holds the block's link flag for its
        // direction (COL_LINK_FLAG for columns, ROW_LINK_FLAG for rows). Otherwise it is the
        // previous line.
        int flags = combinedMask(a);
        if((flags & MATCH_FLAG) != 0)
            rotateLine(a + ((flags & (a < 6 ? COL_LINK_FLAG : ROW_LINK_FLAG)) != 0 ? 1 : -1), b, view);
    }

    /**
     * A line is locked when it holds a HINT_FLAG cell. It is also locked when it carries the block
     * and its partner line holds one, because swapTiles would rotate the partner too.
     */
    public boolean isLocked(int a)
    {
        boolean res = true;
        int flags = combinedMask(a);
        if((flags & HINT_FLAG) == 0)
            if((flags & MATCH_FLAG) == 0)
                res = false;
            else
            if((combinedMask(a + ((flags & (a < 6 ? COL_LINK_FLAG : ROW_LINK_FLAG)) != 0 ? 1 : -1)) & HINT_FLAG) == 0)
                res = false;
        return res;
    }

    /**
     * Two passes over hintList. The first counts slots passing isHintValid; the second returns the
     * n-th passing slot, with n drawn from AdViews.random. Returns null when none pass.
     */
    public Slot pickHint(boolean filter)
    {
        int matchCount = 0;
        int hsize = hintList.size();
        for(int i = 0; i < hsize; i++)
            if(isHintValid((Slot)hintList.get(i), filter))
                matchCount++;

        if(matchCount != 0)
        {
            int n = AdViews.random.nextInt(matchCount);
            for(int i = 0; i < hsize; i++)
                if(isHintValid((Slot)hintList.get(i), filter))
                    if(n-- == 0)
                        return (Slot)hintList.get(i);

        }
        return null;
    }

    /**
     * With filter set, the target tile's type p may occur at most twice in line x and not in both
     * neighbouring lines. Edge lines (0 and 5, 6 and 11) count the missing neighbour as 0. b = 2,
     * a = 1, c = 0 passes; b = 2, a = 1, c = 1 fails.
     */
    public boolean isHintValid(Slot o, boolean filter)
    {
        boolean valid = false;
        int s = o.state;
        int x = o.x;
        if(s != -1)
            if(!filter)
                valid = true;
            else
            {
                int p = board[s] & CELL_MASK;
                int a = (x == 0 || x == 6) ? 0 : countInLine(x - 1, p);
                int b = countInLine(x, p);
                int c = (x == 5 || x == 11) ? 0 : countInLine(x + 1, p);
                if(b <= 2 && (a <= 0 || c <= 0))
                    valid = true;
            }
        return valid;
    }

    public void tick(FruitView view)
    {
        stageCounter++;
        if(timerProgress > 0)
        {
            // Each tick takes a fifth of timeBudget off timerProgress, stopping at 0.
            timerProgress -= timeBudget / 5;
            timerProgress = timerProgress > 0 ? timerProgress : 0;
            view.timeProgress.setSmoothProgress(timerProgress);
        }
        // Score drain per tick, floored at 0: level 1 gives 1000 and level 3 gives 1500. Mode 3
        // uses a fifth, so 300 at level 3.
        int o = 500 + 50 * ((level - 1) * 5 + 10);
        if(gameMode == 3)
            o /= 5;
        score = score > o ? score - o : 0;
        view.updateScoreLine();
    }

    /**
     * Counts cells with any bit of mask set, not only those with all bits set.
     */
    protected int countWithMask(int mask)
    {
        int c = 0;
        for(int i = 0; i < 36; i++)
            c += (board[i] & mask) != 0 ? 1 : 0;

        return c;
    }

    public int countInLine(int l, int type)
    {
        int c = 0;
        if(l < 6)
        {
            for(int k = 0; k < 6; k++)
            {
                if((board[l] & CELL_MASK) == type)
                    c++;
                l += 6;
            }

        } else
        {
            for(int i = 0, k = (l - 6) * 6; i < 6; i++)
            {
                if((board[k] & CELL_MASK) == type)
                    c++;
                k++;
            }

        }
        return c;
    }

    /**
     * Returns the position 0-5 inside line a, not a board index, or -1 when no cell has a mask
     * bit.
     */
    public int findFirstWithMask(int a, int mask)
    {
        int fidx = -1;

        if(a < 6)
        {
            for(int i = 0, k = a; i < 6; i++)
            {
                if((board[k] & mask) != 0)
                {
                    fidx = i;
                    break;
                }
                k += 6;
            }

        }
        else
        {
            for(int i = 0, k = (a - 6) * 6; i < 6; i++)
            {
                if((board[k] & mask) != 0)
                {
                    fidx = i;
                    break;
                }
                k++;
            }

        }
        return fidx;
    }

    public int claimHint()
    {
        int rval = -1;
        // Acts only when exactly one charge is left. It uses that charge, adds takeBonus() * 1000
        // to score and sets the next reward 100000 above the new score. Returns -1 otherwise.
        if(hintCharges == 1)
        {
            hintCharges = 0;
            if(stageCounter == 0 && gameMode != 3)
                SocialHub.instance.increment("hidden2", 1);
            rval = SocialHub.instance.takeBonus();
            score += rval * 1000;
            nextRewardScore = score + 100000;
        }
        return rval;
    }

    @Override
    public void submitScore()
    {
        if(leaderboardId >= 0 && score > 0 && level > 0)
            SocialHub.instance.submitScore(leaderboardId, score, level);
    }

    protected boolean trySwap(FruitView view, int a, int b)
    {
        boolean res = false;
        // simulateSwap decides, then swapTiles repeats the rotation with the view so the sprites
        // move, and scratchBoard is committed.
        if(simulateSwap(a, b))
        {
            swapTiles(a, b, view);
            for(int i = 0; i < 36; i++)
                board[i] = scratchBoard[i];

            res = true;
        } else
        {
            // A refused move only re-enables input and redraws; board stays unchanged.
            view.setInputEnabled(true);
            view.refreshBoard();
        }
        return res;
    }

    public int frameInterval()
    {
        return 180;
    }

    protected boolean tickTimer(FruitView view)
    {
        boolean noti = true;
        long ctime = SystemClock.uptimeMillis();
        // Gaps of up to 100 ms are used up in whole 33 ms steps, and the remainder carries over:
        // last 1000, now 1070 gives 2 steps and last 1066. A longer gap, or a clock behind
        // lastTickTime, counts as one step and resynchronises.
        if(lastTickTime + 100L >= ctime && ctime >= lastTickTime)
        {
            int tickDelta = (int)(ctime - lastTickTime) / 33;
            tickCounter += tickDelta;
            lastTickTime += 33 * tickDelta;
        } else
        {
            lastTickTime = ctime;
            tickCounter++;
        }
        if(stageCounter == -1)
            tickCounter = 0;
        // At 180 steps the counter restarts and one cell gets HINT_FLAG. The result is false only
        // when that highlighted a sprite.
        if(tickCounter >= 180)
        {
            tickCounter = 0;
            noti = spawnSpecials(view, 1);
        }
        return noti;
    }

    protected boolean spawnSpecials(FruitView view, int n)
    {
        boolean noti = true;
        for(int i = 0; i < n; i++)
        {
            // Cells holding MATCH_FLAG or HINT_FLAG never qualify, so the block and marked cells
            // are skipped.
            int pos = randomEmptyIndex(MATCH_FLAG | HINT_FLAG);
            if(pos != -1)
            {
                board[pos] |= HINT_FLAG;
                if(view != null)
                {
                    view.cells[pos].startHighlight(view.now);
                    noti = false;
                }
            }
        }

        // noti becomes false only when view is present, so playSound runs only then.
        if(!noti)
            view.playSound(7);
        return noti;
    }

    protected int randomEmptyIndex(int mask)
    {
        // Draws a rank among cells lacking every mask bit and returns the cell of that rank in
        // index order. With four such cells, rank 2 returns the third.
        int emptyRank = rng.nextInt(36 - countWithMask(mask));
        for(int i = 0; i < 36; i++)
        {
            if((board[i] & mask) == 0 && emptyRank-- == 0)
                return i;
        }

        return -1;
    }

    /**
     * idx is a column. The first tile spawned in a column this pass avoids the type of the
     * column's top cell, read from scratchBoard, when that cell's parent has size 3 or more. From
     * level 3, one draw in 65 (57 when a type is avoided) yields 0. Otherwise each remaining type
     * gets 8 draws. A top type of 0 disables both the avoidance and the 0 draw.
     */
    protected int specialValue(int idx)
    {
        boolean active = level >= 3;
        int blockType = -1;
        if((lineCounts[idx] == 0) && cells[idx].parent.size >= 3)
            blockType = scratchBoard[idx] & CELL_MASK;
        int r = rng.nextInt(65 - (active && (blockType != 0) ? 0 : 1) - (blockType > 0 ? 8 : 0));
        int val;
        if(active && blockType != 0 && r-- == 0)
        {
            val = 0;
        } else
        {
            val = 1 + r / 8;
            if(blockType > 0 && val >= blockType)
                val++;
        }
        return val;
    }

    /**
     * Returns false only when a cell was newly highlighted with a view present. resolveBoard
     * passes the result on as the input-enabled flag.
     */
    protected boolean advanceTurn(FruitView view)
    {
        int req = 1;
        do
        {
            // Below level 3, or when the turn cleared nothing, the turn costs nothing.
            if(level < 3 || cascadeLevel == 0)
                break;
            turnCounter++;
            // A prize turn replaces the move cost. It schedules the next prize in the middle two
            // thirds of the following interval (level 10: 315 to 494), or none after the last
            // interval. From level 5 it marks two cells instead of one.
            if(nextPrizeAt >= 0 && nextPrizeAt < timerProgress)
            {
                int level2 = level + 5;
                if(level2 >= 15)
                {
                    int ccount = level2 / 5 - 1;
                    int cinterval = timeBudget / ccount;
                    int cframes = nextPrizeAt / cinterval + 1;
                    if(cframes < ccount)
                        nextPrizeAt = cframes * cinterval + rng.nextInt(cinterval * 2 / 3) + cinterval / 6;
                    else
                        nextPrizeAt = -1;
                } else
                {
                    nextPrizeAt = -1;
                }
                if(level2 >= 10)
                    req = 2;
            } else
            {
                // Adding the turn parity alternates between floor and ceiling, so two turns cost
                // exactly bonusBase. With 13 the costs are 7, then 6.
                movesLeft -= (bonusBase + (turnCounter & 1)) / 2;
                if(movesLeft >= 0)
                    break;
                // Running out refunds two moves for each HINT_FLAG cell already on the board, then
                // one more cell is marked.
                movesLeft += countWithMask(HINT_FLAG) * 2;
            }
            if(spawnSpecials(view, req))
                req = 1;
            else
                req = 0;
        } while(false);
        return req != 0;
    }

    protected void resolveBoard(FruitView view)
    {
        // shr is null without a view, so a view-less call records no achievements.
        SocialHub shr = view == null ? null : SocialHub.instance;
        boolean change = false;
        for(int i = 0; i < 36; i++)
            change |= cells[i].applyFlags(board[i]);
        // A true result from any applyFlags starts a clearing pass; otherwise the else branch ends
        // the turn.
        if(change)
        {
            if(stageCounter == -1)
                stageCounter = 0;
            if(view != null)
                view.resetSwipe();
            cascadeLevel++;
            maxCascade = cascadeLevel;
            refreshView(view, false);
            canPlanBlock = level > 1;
            // -2 means no block until the scan below finds one. A block on the board stops
            // planning.
            specialRow = -2;
            specialColumn = -2;
            for(int i = 0; i < 36; i++)
            {
                int v = scratchBoard[i] = board[i];
                // top-left cell of the 2x2 special block
                if((v & 0x380) == 0x380)
                {
                    canPlanBlock = false;
                    specialIndex = i;
                    specialColumn = i % 6;
                    specialRow = i / 6;
                }
            }

            // First wave: a pending cell blasts only when its own group reaches size 3.
            int blastCount = 0;
            for(int i = 0; i < 36; i++)
                if((board[i] & PENDING_FLAG) != 0 && cells[i].findRoot().size >= 3)
                {
                    blastArea(i);
                    blastCount++;
                }

            // blasts may reach further pending cells, repeat until none is left
            boolean chain = blastCount > 0;
            while(chain)
            {
                chain = false;
                for(int i = 0; i < 36; i++)
                    if((board[i] & (CELL_MASK | PENDING_FLAG)) == (EMPTY_CELL | PENDING_FLAG))
                        chain |= blastArea(i);
            }
            if(blastCount > 0 && shr != null)
            {
                // Cells left as EMPTY | PENDING are the pending cells emptied by blasts in this
                // pass.
                int count = 0;
                for(int i = 0; i < 36; i++)
                    if((board[i] & (CELL_MASK | PENDING_FLAG)) == (EMPTY_CELL | PENDING_FLAG))
                        count++;

                collectedSmall += count;
                if(count > 2)
                    shr.increment(SWEEP_KEYS[count != 3 ? 3 : 2], 1);
                if(view != null)
                    view.playSound(1);
            }
            for(int i = 0; i < 36; i++)
                cells[i].clearFlags(board[i]);

            // co sums HINT_FLAG cells that were cleared or sit in a group of five or more, with
            // their coordinates in cx and cy. cf counts HINT_FLAG cells that stay.
            int co = 0;
            int cf = 0;
            int cx = 0;
            int cy = 0;
            comboCount = 0;
            int newPending = 0;
            for(int i = 0; i < 36; i++)
            {
                TileGroup tg = cells[i];
                int nflags = tg.nextFlags();
                newPending |= tg.count == 36 ? 1 : 0;
                // Only the group's root (its own parent) scores, so each group scores once.
                if(tg.size >= 3 && tg.parent == tg)
                {
                    if(tg.size >= 6 && shr != null)
                        shr.increment(GROUP_KEYS[tg.size < 8 ? tg.size - 6 : 2], 1);
                    // Size 3 at level 2 gives 30 - 25 + 10 = 15. That doubles on the second
                    // cascade pass, and MATCH_FLAG in the group adds 10 before the multiply.
                    int p = (tg.size * 10 - 25) + (level * 5);
                    p = (p + ((tg.special & MATCH_FLAG) != 0 ? 10 : 0)) * cascadeLevel;
                    if(view != null)
                        view.showPopupAtCell(p, tg);
                    comboCount++;
                    score += p;
                }
                if((nflags & CELL_MASK) == EMPTY_CELL)
                {
                    // Ordinary cells have no link bits. Of the block's four cells only the
                    // top-left carries all three, so the block is counted once.
                    if((nflags & 0x380) == 0)
                    {
                        clearedTiles++;
                        timerProgress++;
                        tickCounter -= 5;
                    } else
                    if((nflags & 0x380) == 0x380)
                    {
                        clearedTiles++;
                        collectedSpecial++;
                        timerProgress++;
                        tickCounter -= 5;
                        specialRow = -2;
                        specialColumn = -2;
                    }
                    if((nflags & HINT_FLAG) != 0)
                    {
                        co++;
                        cx += i % 6;
                        cy += i / 6;
                    }
                } else
                if(tg.parent.size >= 5)
                {
                    if(view != null)
                        view.showBanner(tg);
                    if((board[i] & HINT_FLAG) != 0)
                    {
                        co++;
                        cx += i % 6;
                        cy += i / 6;
                    }
                } else
                if((nflags & HINT_FLAG) != 0)
                {
                    cf++;
                }
                board[i] = nflags;
            }

            if(newPending != 0 && view != null)
                view.playSound(2);
            if(view != null)
            {
                // Pitch rises by 0.1 per cascade pass: 1.0 on the first, 1.4 on the fifth, then
                // 1.5 from the sixth.
                float pitch = 1.0F;
                if(cascadeLevel < 6)
                    pitch += 0.1F * (cascadeLevel - 1);
                else
                    pitch = 1.5F;
                // Holds only when the scan found a block and its top-left cell was emptied this
                // pass, which set specialColumn back to -2.
                if(level > 1 && !canPlanBlock && specialColumn == -2)
                    view.playSoundPitch(10, pitch);
                view.playSoundPitch(comboCount > 1 ? 9 : 8, pitch);
            }
            // Delays the next timed mark. Level 1 takes 24 steps off, level 25 takes 0, and level
            // 30 or higher adds 5. Later cascade passes take 5 more.
            tickCounter -= (level < 30 ? 30 - level : 0) - 5;
            if(cascadeLevel > 1)
                tickCounter -= 5;
            tickCounter = tickCounter > 0 ? tickCounter : 0;
            // First pass only: each surviving HINT_FLAG cell adds a move, plus one more for each
            // cell beyond four. cf = 6 gives 8.
            if(cascadeLevel == 1)
                movesLeft += cf + (cf > 4 ? cf - 4 : 0);
            if(co != 0)
            {
                // Triangular bonus: co = 3 gives 25 * 12 / 2 = 150 points and 6 moves. The popup
                // sits at the mean cell centre as a fraction of the board, (cx / co + 0.5) / 6.
                int bonus = 25 * ((co + 1) * co) / 2;
                score += bonus;
                movesLeft += co * 2;
                if(view != null)
                    view.showPopupAt(bonus,
                            (cx + co / 2.0F) / (co * 6),
                            (cy + co / 2.0F) / (co * 6));
                if(shr != null)
                {
                    collectedLarge += co;
                    if(co > 1)
                        shr.increment(SWEEP_KEYS[co != 2 ? 1 : 0], 1);
                }
                if(view != null)
                    view.playSound(6);
            }
            // 2 groups give 50, 3 give 150, 4 give 300.
            int s = (comboCount - 1) * comboCount * 50 / 2;
            if(s > 0)
            {
                score += s;
                if(view != null)
                {
                    view.showMessage(view.getScoreLabel(s));
                    view.showMessage(null);
                }
                if(comboCount >= 3 && shr != null)
                    shr.increment(COMBO_KEYS[comboCount < 5 ? comboCount - 3 : 2], 1);
            }
            if(view != null && cascadeLevel > 1)
                view.showMessage(view.getCascadeLabel(cascadeLevel));
            // Each 100000 points grants a hint charge up to 4, except in mode 3. The threshold
            // advances whether or not a charge is granted.
            if(score >= nextRewardScore)
            {
                nextRewardScore += 100000;
                if(hintCharges < 4 && gameMode != 3)
                {
                    hintCharges++;
                    if(view != null)
                        view.showTextAt(R.string.new_hint, 0.5F, 0.5F, -11);
                }
            }
            if(view != null)
            {
                int now = view.now;
                FruitSprite[] sprites = view.cells;
                for(int i = 0; i < 36; i++)
                {
                    int t = board[i];
                    if((t & CELL_MASK) == EMPTY_CELL)
                        sprites[i].startDeath(now);
                    else
                        sprites[i].restart(t, now);
                }
            }

            // Entries 0-5 restart as spawn counters for settleCell. Entries 6-11 get each column's
            // empty count, and every empty cell also adds a move.
            for(int i = 0; i < 12; i++)
                lineCounts[i] = 0;

            for(int i = 0; i < 36; i++)
                if((board[i] & CELL_MASK) == EMPTY_CELL)
                {
                    lineCounts[6 + (i % 6)]++;
                    movesLeft++;
                }

            // A block needs two adjacent columns with at least two empty cells each. Tiles fall,
            // so those empty cells end up at the top.
            if(canPlanBlock)
            {
                int c = 0;
                for(int i = 0; i < 5; i++)
                    if(lineCounts[6 + i] >= 2 && lineCounts[6 + i + 1] >= 2)
                        c++;
                if(c > 0)
                {
                   // c counts qualifying column pairs, and r picks one of them uniformly.
                   int r = c != 1 ? rng.nextInt(c) : 0;
                    for(int i = 0; i < 5; i++)
                    {
                        int sv = lineCounts[6 + i];
                        int sv2 = lineCounts[(6 + i) + 1];
                        int canHereMin = sv < sv2 ? sv: sv2;
                        if(canHereMin >= 2)
                        {
                            if(r-- == 0)
                            {
                                specialColumn = i;
                                // specialRow is at most min - 2, so both block rows lie inside the
                                // emptied top of each column.
                                specialRow = canHereMin > 2 ? rng.nextInt(canHereMin - 1) : 0;
                                break;
                            }
                        }
                    }

                    int bval1 = 0;
                    int bval2 = 0;
                    // On the top row the block avoids the types just cleared from the top cells of
                    // both columns, sorted so that bval1 <= bval2.
                    if(specialRow == 0)
                    {
                        if(cells[specialColumn].parent.size >= 3)
                            bval1 = scratchBoard[specialColumn] & CELL_MASK;
                        if(cells[specialColumn + 1].parent.size >= 3)
                            bval2 = scratchBoard[specialColumn + 1] & CELL_MASK;
                        if(bval1 > bval2)
                        {
                            int tmp = bval2;
                            bval2 = scratchBoard[specialColumn] & CELL_MASK;
                            bval1 = tmp;
                        }
                    }
                    // div - 1 is the number of distinct banned types, so nval covers 1-8 except
                    // those. bval1 = 2, bval2 = 5 draws 1-6 and maps 2 to 3 and 4 to 6.
                    int div = bval1 != 0 && bval2 != bval1 ? 3 : bval2 == 0 ? 1 : 2;
                    int nval = rng.nextInt(9 - div) + 1;
                    if(nval >= bval1 && bval1 != 0)
                        nval++;
                    if(nval >= bval2 && bval2 != bval1)
                        nval++;
                    specialTile = nval | MATCH_FLAG;
                }
            }
            // Runs bottom-up, so each empty cell pulls from above before the cells above are
            // settled. Within a row the right cell goes first, and settleCell relies on that for
            // specialTile.
            for(int i = 35; i >= 0; i--)
            settleCell(view, i);
        } else
        {
            // No change: the turn ends, the cascade count resets and the hints are rebuilt for the
            // new board.
            boolean noti = advanceTurn(view);
            cascadeLevel = 0;
            refreshHints();
            refreshView(view, noti);
            // Statistics are sent only when input is re-enabled and a view is present.
            if(noti && shr != null)
                reportStats();
        }
    }

    protected void reportStats()
    {
        // Sends the counters gathered since the last report and resets each one after sending it.
        SocialHub shr = SocialHub.instance;
        int cascadeTier = 0;
        if(maxCascade >= 4)
        {
            cascadeTier = (maxCascade - 4) / 2;
            shr.increment(CASCADE_KEYS[cascadeTier >= 3 ? 3 : cascadeTier], 1);
        }
        if(clearedTiles > 0)
        {
            shr.increment("play10k", clearedTiles);
            shr.increment("play100k", clearedTiles);
            shr.increment("play1000k", clearedTiles);
            shr.increment("play10000k", clearedTiles);
            clearedTiles = 0;
        }
        if(collectedSpecial > 0)
        {
            shr.increment("collect100", collectedSpecial);
            collectedSpecial = 0;
        }
        if(collectedSmall > 0)
        {
            shr.increment("collect1000", collectedSmall);
            collectedSmall = 0;
        }
        if(collectedLarge > 0)
        {
            shr.increment("collect10000", collectedLarge);
            collectedLarge = 0;
        }
        // Counts when a playable rotation exists while five or more cells carry HINT_FLAG.
        if(hintList.size() != 0 && countWithMask(HINT_FLAG) >= 5)
            shr.increment("simple2", 1);
        // t starts with all bits set and is ANDed; mv starts empty and is ORed. Their type bits
        // agree only when all six cells of that diagonal share one type.
        int t = -1;
        int t2 = -1;
        int mv = 0;
        int mv2 = 0;
        // both diagonals of the board
        for(int i = 0, j = 5; i < 36; i += 7, j += 5)
        {
            int v1 = board[i];
            t &= v1;
            mv |= v1;
            int v2 = board[j];
            t2 &= v2;
            mv2 |= v2;
        }

        if((mv2 & CELL_MASK) == (t2 & CELL_MASK) || (mv & CELL_MASK) == (t & CELL_MASK))
            shr.increment("hidden1", 1);
    }

    protected void settleCell(FruitView view, int tidx)
    {
        int x = tidx % 6;
        int y = tidx / 6;
        int v = board[tidx];
        // needNew collects NEW_CELL_FLAG from this cell and from every cell passed on the way up.
        // It is stored on the cell left empty.
        boolean needNew = (v & NEW_CELL_FLAG) != 0;
        if(!canPlanBlock && (x == specialColumn || x == specialColumn + 1) && y >= specialRow + 2)
        {
            // keep both columns under the special block level
            int es = 0;
            if(x == specialColumn)
            {
                if((board[tidx] & CELL_MASK) != EMPTY_CELL)
                    es++;
                if((specialTile & CELL_MASK) != EMPTY_CELL)
                    es--;
            } else
            {
                if((board[tidx - 1] & CELL_MASK) != EMPTY_CELL)
                    es++;
                if(((specialTile = board[tidx]) & CELL_MASK) != EMPTY_CELL)
                    es--;
            }
            for(int i = y - 1; i >= specialRow + 2; i--)
            {
                if((board[i * 6 + specialColumn] & CELL_MASK) != EMPTY_CELL)
                    es++;
                if((board[i * 6 + specialColumn + 1] & CELL_MASK) != EMPTY_CELL)
                    es--;
            }

            if(x != specialColumn)
                es = -es;
            // A non-empty cell stays only when there is no surplus. Otherwise startSwap animates
            // it, es drops by one, and the loop below skips that many non-empty cells above before
            // pulling the next one down.
            if((v & CELL_MASK) != EMPTY_CELL)
            {
                if(es > 0)
                {
                    if(view != null)
                        view.cells[tidx].startSwap(view.now);
                    es--;
                } else
                {
                    return;
                }
            }
            for(int i = tidx - 6; i >= 0; i -= 6)
            {
                int v2 = board[i];
                if((v2 & CELL_MASK) != EMPTY_CELL)
                    if(--es < 0)
                    {
                        board[tidx] = v2;
                        board[i] = (needNew ? NEW_CELL_FLAG : 0) | EMPTY_CELL;
                        // When the pulled tile came from inside the region, specialTile takes that
                        // value instead.
                        if(x == specialColumn + 1 && i / 6 >= specialRow + 2)
                            specialTile = v2;
                        if(view != null)
                            view.cells[tidx].initFromNeighbor(view.now, v2, (tidx - i) / 6, view.cells[i], needNew);
                        return;
                    }
                needNew |= (v2 & NEW_CELL_FLAG) != 0;
            }

            // No tile is left above, so a fresh value is spawned. The start row is offset by the
            // column's spawn count, so spawned sprites stack.
            board[tidx] = specialValue(x);
            if(view != null)
                view.cells[tidx].initFromNeighbor(view.now, board[tidx], y + ++lineCounts[x], null, needNew);
            return;
        }
        // Plain case: an empty cell takes the nearest non-empty tile above and leaves that cell
        // empty; a non-empty cell stays.
        if((v & CELL_MASK) == EMPTY_CELL)
        {
            for(int i = tidx - 6; i >= 0; i -= 6)
            {
                int oval = board[i];
                if((oval & CELL_MASK) != EMPTY_CELL)
                {
                    board[tidx] = oval;
                    board[i] = (needNew ? NEW_CELL_FLAG : 0) | EMPTY_CELL;
                    if(view != null)
                        view.cells[tidx].initFromNeighbor(view.now, oval, (tidx - i) / 6, view.cells[i], needNew);
                    return;
                }
                needNew |= (oval & NEW_CELL_FLAG) != 0;
            }

            // Each of the block's four cells gets specialTile, with COL_LINK_FLAG on the left
            // column and ROW_LINK_FLAG on the top row, so only the top-left carries all three
            // bits. Indices run downward, so the top-left comes last; with a view it sets both
            // columns' spawn counts to the larger and starts its sprite that much higher.
            if(canPlanBlock && (x == specialColumn || x == specialColumn + 1) && (y == specialRow || y == specialRow + 1))
            {
                int nv = specialTile;
                if(x == specialColumn)
                    nv |= COL_LINK_FLAG;
                if(y == specialRow)
                    nv |= ROW_LINK_FLAG;
                lineCounts[x]++;
                board[tidx] = nv;
                if(view != null)
                {
                    if((nv & 0x380) == 0x380)
                    {
                        int tmp = Math.max(lineCounts[x], lineCounts[x + 1]);
                        lineCounts[x] = lineCounts[x + 1] = tmp;
                        y += tmp;
                    }
                    view.cells[tidx].initFromNeighbor(view.now, board[tidx], y, null, needNew);
                }
                return;
            }
            board[tidx] = specialValue(x);
            if(view != null)
                view.cells[tidx].initFromNeighbor(view.now, board[tidx], y + ++lineCounts[x], null, needNew);
        }
    }

    /**
     * Empties the 3x3 square around tidx, clipped at the edges (tidx 0 covers 4 cells), by OR-ing
     * NEW_CELL_FLAG | CELL_MASK, so PENDING_FLAG and other bits survive. Hitting a block cell
     * empties all four block cells through specialIndex.
     */
    protected boolean blastArea(int tidx)
    {
        int x = tidx % 6;
        int y = tidx / 6;
        int x1 = Math.max(x - 1, 0);
        int x2 = Math.min(x + 2, 6);
        int y1 = Math.max(y - 1, 0);
        int y2 = Math.min(y + 2, 6);
        int idx = y1 * 6 + x1;
        int chain = 0;
        for(int i = y1; i < y2; i++)
        {
            for(int j = x1; j < x2; j++)
            {
                int oval = board[idx];
                board[idx] |= NEW_CELL_FLAG | CELL_MASK;
                if((oval & CELL_MASK) != EMPTY_CELL)
                    if((oval & MATCH_FLAG) != 0)
                    {
                        board[specialIndex] |= NEW_CELL_FLAG | CELL_MASK;
                        board[specialIndex + 1] |= NEW_CELL_FLAG | CELL_MASK;
                        board[specialIndex + 6] |= NEW_CELL_FLAG | CELL_MASK;
                        board[specialIndex + 6 + 1] |= NEW_CELL_FLAG | CELL_MASK;
                    } else
                    {
                        // Returns true only for a not-yet-emptied pending cell at a lower index.
                        // The current pass has already passed that cell, so the caller must scan
                        // again.
                        chain |= (oval & PENDING_FLAG) != 0 && idx < tidx ? 1 : 0;
                    }
                idx++;
            }

            // Moves back to column x1 of the next row.
            idx = idx - (x2 - x1) + 6;
        }

        return chain != 0;
    }

    /**
     * Copies every cell's flags to its sprite, then turns input on or off before redrawing.
     */
    protected void refreshView(FruitView view, boolean ui)
    {
        if(view != null)
        {
            FruitSprite sprites[] = view.cells;
            for(int i = 0; i < 36; i++)
                sprites[i].setFlags(board[i]);

            view.setInputEnabled(ui);
            view.refreshBoard();
        }
    }

    @Override
    public boolean load(ByteBuffer bbuf)
    {
        // Reads fields in the exact order save writes them. If the base load fails, nothing more
        // is read and false is returned. The hint list, TileGroup state, block plan fields and
        // scratch arrays are not part of the stream.
        if(super.load(bbuf))
        {
            rng.load(bbuf);
            for(int i = 0; i < 36; i++)
                board[i] = bbuf.getInt();

            bonusBase = bbuf.getInt();
            turnCounter = bbuf.getInt();
            movesLeft = bbuf.getInt();
            nextPrizeAt = bbuf.getInt();
            tickCounter = bbuf.getInt();
            stageCounter = bbuf.getInt();
            hintCharges = bbuf.getInt();
            nextRewardScore = bbuf.getInt();
            level = bbuf.getInt();
            score = bbuf.getInt();
            timerProgress = bbuf.getInt();
            timeBudget = bbuf.getInt();
            comboCount = bbuf.getInt();
            extraValue = bbuf.getInt();
            cascadeLevel = bbuf.getInt();
            clearedTiles = bbuf.getInt();
            collectedSmall = bbuf.getInt();
            collectedLarge = bbuf.getInt();
            collectedSpecial = bbuf.getInt();
            maxCascade = bbuf.getInt();
            return true;
        }
        return false;
    }

    @Override
    public boolean save(ByteBuffer bbuf)
    {
        super.save(bbuf);
        rng.save(bbuf);
        for(int i = 0; i < 36; i++)
            bbuf.putInt(board[i] & 0x3ef);

        bbuf.putInt(bonusBase);
        bbuf.putInt(turnCounter);
        bbuf.putInt(movesLeft);
        bbuf.putInt(nextPrizeAt);
        bbuf.putInt(tickCounter);
        bbuf.putInt(stageCounter);
        bbuf.putInt(hintCharges);
        bbuf.putInt(nextRewardScore);
        bbuf.putInt(level);
        bbuf.putInt(score);
        bbuf.putInt(timerProgress);
        bbuf.putInt(timeBudget);
        bbuf.putInt(comboCount);
        bbuf.putInt(extraValue);
        bbuf.putInt(cascadeLevel);
        bbuf.putInt(clearedTiles);
        bbuf.putInt(collectedSmall);
        bbuf.putInt(collectedLarge);
        bbuf.putInt(collectedSpecial);
        bbuf.putInt(maxCascade);
        return true;
    }

    /**
     * ORs every cell of line v (0-5 columns, 6-11 rows); a negative v gives 0.
     */
    public int combinedMask(int v)
    {
        int flags = 0;
        if(v >= 0)
            if(v < 6)
            {
                for(int k = 0; k < 6; k++)
                {
                    flags |= board[v];
                    v += 6;
                }

            } else
            {
                for(int i = 0, k = (v - 6) * 6; i < 6; i++)
                    flags |= board[k++];

            }
        return flags;
    }

    /**
     * Shifts line a by b places toward higher positions, wrapping, writing into scratchBoard from
     * board. b = 2 gives lim 4, so position i takes the tile from (i + 4) % 6, that is i - 2. All
     * six sprite states are saved before any is restored, so no restore reads an overwritten
     * sprite. Each call restores before the next one saves, so swapTiles can reuse the same slots.
     */
    public void rotateLine(int a, int b, FruitView view)
    {
        if(a < 6)
        {
            int lim = (-b % 6 + 6) % 6;
            if(view != null)
            {
                for(int i = 0, k = a; i < 6; i++)
                {
                    view.cells[k].saveState(tileSprites, i);
                    k += 6;
                }
            }
            for(int i = 0, k = a; i < 6; i++)
            {
                scratchBoard[k] = board[((i + lim) % 6) * 6 + a];
                if(view != null)
                    view.cells[k].restoreState(tileSprites, (i + lim) % 6);
                k += 6;
            }

        } else
        {
            int lim = (-b % 6 + 6) % 6;
            if(view != null)
            {
                for(int i = 0, k = (a - 6) * 6; i < 6; i++)
                    view.cells[k++].saveState(tileSprites, i);

            }
            for(int i = 0, k = (a - 6) * 6; i < 6; i++)
            {
                scratchBoard[k] = board[(i + lim) % 6 + (a - 6) * 6];
                if(view != null)
                    view.cells[k].restoreState(tileSprites, (i + lim) % 6);
                k++;
            }

        }
    }

    /**
     * useHint spends a charge (outside mode 3) for (bonusBase + 1) / 2 extra moves. keepPending
     * counts PENDING_FLAG cells before shuffleBoard wipes all flags, then marks that many random
     * cells again, skipping cells already marked.
     */
    public void nextTurn(boolean keepPending, boolean useHint)
    {
        if(useHint && gameMode != 3)
        {
            hintCharges--;
            movesLeft += (bonusBase + 1) / 2;
        }
        int pending = keepPending ? countWithMask(PENDING_FLAG) : 0;
        shuffleBoard();
        for(int i = 0; i < pending; i++)
        {
            int pos = randomEmptyIndex(PENDING_FLAG | MATCH_FLAG);
            board[pos] |= PENDING_FLAG;
        }
    }

}

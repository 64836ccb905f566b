/*
 * Draws the fruit grid, turns drags into shifts of one row or column passed to the board model,
 * and runs a board state machine kept in boardState. The codes used are 0 for idle input and 1 for
 * a swipe snapping back. 0x100 is the intro spiral and 0x200 the outro. The 0x400 bit marks an
 * open dialog, whose low two bits pick the group, and 0x800 and 0x1000 mark its opening and
 * closing animations. onTick reposts itself, advances counters, timers and hints, and calls
 * advanceTurn once effects settle. onDraw paints cells, overlay passes, the hint arrow, text and
 * the dialog. onMeasure must run before ticking, because it caches the score line and the progress
 * bars.
 */
package eu.bl.africa.fun;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import eu.bl.common.base.BaseApplication;
import eu.bl.common.base.GameClock;
import eu.bl.common.base.SessionTracker;
import eu.bl.common.base.SoundSet;
import eu.bl.common.storage.EventLogger;
import eu.bl.common.game.GameActivity;
import eu.bl.common.graphics.LabelGroup;
import eu.bl.common.graphics.FrameListener;
import eu.bl.common.graphics.GradientStyle;
import eu.bl.common.graphics.GraphicsHelper;
import eu.bl.common.graphics.TextRenderer;
import eu.bl.common.graphics.TickRunnable;
import eu.bl.common.social.SocialHub;

import java.util.ArrayList;

public class FruitView extends View implements FrameListener {
	/**
	 * Must stay ascending and within the range of cells, because onDraw's dialog path walks it
	 * with a single cursor k that only moves forward on an exact match.
	 */
	protected static final int[] SPECIAL_CELLS = new int[] {0, 1, 2, 3, 4, 5, 6, 10, 11, 12, 13, 14, 17, 18, 19, 20, 22, 23, 24, 25, 26, 28, 29, 30, 31, 32, 33, 34, 35};


	/**
	 * Becomes true only when the score-3000 call in advanceTurn returns without throwing, so a
	 * failed call is tried again on a later turn.
	 */
	public boolean giftShown = false;

	public void playSound(int iSoundID) {
		soundPlayer.play(iSoundID, 1.0f, 0);
	}

	public void playSoundPitch(int iSoundID, float pitch) {
		soundPlayer.playVolume(iSoundID, 1.0f, 0, 0, pitch);
	}

	/**
	 * Indexed in onTick by level: levels 5 to 9 give 0, 10 to 14 give 1, 15 to 19 give 2, and 20
	 * or more give 3.
	 */
	private final String[] LEVEL_ACHIEVEMENTS = new String[] {
			"level5", "level10", "level15", "level20"
	};

	/**
	 * Entry i holds the text of i*5, and getScoreLabel looks it up with score/5.
	 */
	protected String[] scoreLabels;
	protected String[] cascadeLabels;
	protected boolean pendingReset;
	/**
	 * Set from GameClock.elapsed() by updateTime; every timing value here (60 for the spiral, 8
	 * for dialogs, hintDelay, 3600) is in these units.
	 */
	protected int now;
	/**
	 * Reset to now on every setBoardState call, even when the state does not change, so animations
	 * measure from the last call.
	 */
	protected int stateStartTime;
	protected int boardState;
	protected int[] windowOffset;

	protected FruitBoard game;
	protected FruitPanelView panel;
	/**
	 * Half a cell rounded up, e.g. cellSize 81 gives 41; a drag longer than this fixes the swipe
	 * direction.
	 */
	protected int swipeThreshold;
	/**
	 * A quarter cell rounded to nearest, e.g. 81 gives 20; this is how far a locked line moves,
	 * and how far a line may overshoot at its ends.
	 */
	protected int maxDrag;
	protected FruitSprite[] cells;
	/**
	 * The same Swipe instance is handed to every sprite, so sprites read the live drag without
	 * being told.
	 */
	protected Swipe swipe;
	protected boolean inputEnabled;

	protected Runnable tickRunnable;

	protected long turnStartTime;
	/**
	 * Set to -1 while hints are off; onTick shows an idle hint once now passes hintStartTime +
	 * hintDelay.
	 */
	protected long hintStartTime;
	protected long hintShownTime;
	/**
	 * Index of the cell hovering as the idle hint, or -1; it is separate from hintMove, which
	 * drives the arrow in drawHint.
	 */
	protected int hintIndex;
	protected int hintDelay;
	protected Slot hintMove;
	private FruitScoreLine scoreLine;
	protected FruitProgress timeProgress;
	protected FruitProgress bonusProgress;

	protected GradientStyle textStyle;
	protected GradientStyle popupStyle;
	protected TextRenderer textRenderer;

	protected SoundSet soundPlayer;

	// Constructor and setup

	public FruitView (Context context, AttributeSet attrs) {
		super(context, attrs);

		// In the layout editor the view returns before any field is set, so onMeasure, onDraw and
		// onSizeChanged check isInEditMode again.
		if (isInEditMode()) {
			return;
		}

		scoreLabels = new String[200];
		for (int i=0;i<scoreLabels.length;++i) {
			scoreLabels[i] = Integer.toString(i*5);
		}
		// Cached multiplier labels "x0" to "x14"; higher levels build a new string in
		// getCascadeLabel.
		cascadeLabels = new String[15];
		for (int i=0;i<cascadeLabels.length;++i) {
			cascadeLabels[i] = "x" + Integer.toString(i);
		}

		pendingReset = false;
		boardState = 0;
		windowOffset = new int[2];
		game = (FruitBoard)EventLogger.instance.board;

		// Mode 5 uses a shorter idle delay before a hinted cell starts hovering.
		hintDelay = game.getMode() == 5 ? 150 : 600;

		panel = (FruitPanelView)BaseApplication.instance.adConfig;

		int rows = panel.rows;
		int cols = panel.cols;
		swipeThreshold = (panel.cellSize + 1) / 2;
		maxDrag = (panel.cellSize + 2) / 4;
		cells = new FruitSprite[rows * cols];
		swipe = new Swipe();
		swipe.reset();
		inputEnabled = true;
		for (int x=0;x<cols;++x) {
			for (int y=0;y<rows;++y) {
				FruitSprite cell = new FruitSprite(y, x, panel, swipe);
				// Stored row-major: x is the row and y the column, so index = row * 6 + column.
				int offset = x * rows + y;
				// The seeds run 0 to 8, none of which has all 0x380 bits, so only SPECIAL_CELLS
				// select a cell in onDraw's dialog path until a sprite changes its flags.
				cell.stateFlags = offset % 9;
				cells[offset] = cell;
			}
		}
		tickRunnable = new TickRunnable(this);

		popupStyle = new GradientStyle(((FruitApp)BaseApplication.instance).typeface, (panel.cellHeight * 0.35f), 0.15f, 0.3f, 0xff93dc8b, 0xfff0f0f0);
		popupStyle.setColors(new int[] {0xff53bf65, 0xff355d35});
		popupStyle.setShadow(15, 3, 5, 5, 0, 0, 0);

		textStyle = new GradientStyle(((FruitApp)BaseApplication.instance).typeface, (panel.cellHeight * 0.6f), 0.15f, 0.3f, 0xfff7e5c1, 0xfff0f0f0);
		textStyle.setColors(new int[] {0xfff4c460, 0xffd46a19});
		textStyle.setShadow(25, 5, 8, 10, 0, 10, -150);

		textRenderer = new TextRenderer();
		textRenderer.addGlyphs("234789", textStyle, 8);

		// The hosting Context must be a GameActivity; onTick and onTouchEvent also cast it to
		// FruitGameActivity.
		soundPlayer = ((GameActivity)context).sounds;

	}

	// Interaction hooks

	public void requestRestart() {
		// When idle the restart starts the outro at once; in any other state only the flag is set,
		// and setBoardState, advanceTurn or onTick act on it later.
		if (boardState == 0) {
			pendingReset = true;
			setBoardState(512);
		} else {
			pendingReset = true;
		}
	}

	public boolean tryShowHint() {
		boolean result;
		if (canAcceptInput()) {
			clearHint(true);
			// First asks with the flag set when no tutorial runs, then falls back to false; the
			// result says whether any move exists.
			hintMove = game.pickHint(game.tutorialStep == -1);
			if (hintMove == null) {
				hintMove = game.pickHint(false);
			}
			result = hintMove != null;
			if (result && game.tutorialStep != -1) {
				game.showTutorial(this);
				invalidate();
			}
		} else {
			result = false;
		}
		return result;
	}

	public void stopTicking() {
		removeCallbacks(tickRunnable);
	}

	public void startTicking() {
		// Removing first keeps at most one pending tick, so repeated calls do not double the tick
		// rate.
		removeCallbacks(tickRunnable);
		postDelayed(tickRunnable, 10);
	}

	public void setInputEnabled(boolean enableInput) {
		inputEnabled = enableInput;
		// Disabling sets both times to -1, which stops the idle hint and the 3600 check in onTick
		// until input returns.
		hintStartTime = turnStartTime = enableInput ? now : -1;
		hintShownTime = -1;
		hintIndex = -1;
	}

	public void clearHint(boolean clearHintMove) {
		hintStartTime = -1;
		if (hintIndex != -1) {
			cells[hintIndex].setHovering(false);
			hintShownTime = -1;
			hintIndex = -1;
			invalidate();
		}
		// With false the arrow hint stays, but the hover is removed and the idle timer stops until
		// a touch restarts it.
		if (clearHintMove) {
			hintMove = null;
			invalidate();
		}
	}

	public void setBoardState(int newState) {
		// Dialog states store boardState here, so the later `boardState != newState` test is false
		// for them and they skip that block.
		if ((newState & 0x400) != 0 && boardState != newState) {
			boardState = newState;
			LabelGroup dialog = getDialog();
			// An opening dialog restarts animTicks for onTick's score count, clears presses and
			// resets the time bar.
			if ((newState & 0x800) != 0) {
				animTicks = 0;
				dialog.close();
				timeProgress.reset();

				// 1027 is 0x403, the right-hand group: fill in the ad badge and the final score.
				if ((boardState & 0x403) == 1027) {
					SocialHub.instance.show();
					boolean adIsAvailable = SocialHub.instance.hasAd(-1);
					panel.rightGroup.badge.visible = adIsAvailable;
					panel.rightGroup.thirdIcon.visible = adIsAvailable;
					panel.rightGroup.labels.get(2).text = Integer.toString(game.score);
				}
				// 1026 is 0x402, the middle group, whose counter onTick then raises from "0".
				if ((boardState & 0x403) == 1026) {
					panel.midGroup.labels.get(2).text = "0";
				}
			}
		}
		if (boardState != newState) {
			// A pending restart turns any move to idle into the 512 outro.
			if (newState == 0 && pendingReset) {
				newState = 512;
			}
			if (newState == 512) {
				if (pendingReset) {
					pendingReset = false;
					game.startGame();
					updateProgress();
				}
				updateScoreLine();
				SessionTracker.track(22);
				hintMove = null;
			}
			if (newState == 256) {
				if (game.tutorialStep == -1) {
					alignBackground();
					showTextAt(R.string.free, 0.5f, 0.5f, 0);
				}
				SessionTracker.track(22);
			}
		}
		// The state and its start time are stored on every call, so the same state set again
		// restarts its timing.
		boardState = newState;
		stateStartTime = now;
	}

	public void refreshBoard() {
		updateTime();
		invalidate();
	}

	// Convenience methods

	public String getScoreLabel(int score) {
		// Scores below 1000 round down to a multiple of 5, e.g. 12 gives "10"; 1000 and above are
		// formatted fresh.
		int offset = score / 5;
		return offset < scoreLabels.length ? scoreLabels[offset] : Integer.toString(score);
	}
	public String getCascadeLabel(int cascadeLevel) {
		return cascadeLevel < cascadeLabels.length ? cascadeLabels[cascadeLevel] : ("x" + cascadeLevel);
	}

	public void showPopupAtCell(int score, TileGroup cell) {
		// Pixel centre of the group's span, e.g. xmin 1, xmax 3 and cellSize 80 give x = 80*4/2 =
		// 160.
		int x = (panel.cellSize * (cell.xmin + cell.xmax)) / 2;
		int y = (panel.cellHeight * (cell.ymin + cell.ymax)) / 2;
		textRenderer.addItem(x, y, score);
		textRenderer.addText(x, y, getScoreLabel(score), now, popupStyle, false);
	}

	public void showMessage(String text) {
		// A null text shows panel.titleText instead and passes true as the last argument.
		textRenderer.addMessage(text != null ? text : panel.titleText, now, textStyle, text == null);
	}
	public void showPopupAt(int score, float x, float y) {
		// x and y are fractions of the grid, so 0.5 and 0.5 put the text in the centre.
		int ix = (int)(panel.gridWidth * x);
		int iy = (int)(panel.gridHeight * y);
		textRenderer.addText(ix, iy, getScoreLabel(score), now, textStyle, false);
	}

	public void showTextAt(int resID, float x, float y, int trackingID) {
		int ix = (int)(panel.gridWidth * x);
		int iy = (int)(panel.gridHeight * y);
		String text = BaseApplication.instance.getResources().getString(resID);
		textRenderer.addText(ix, iy, text, now, textStyle, false);
		if (trackingID != 0) {
			SessionTracker.track(trackingID);
		}
	}

	public void showBanner(TileGroup cell) {
		textRenderer.addText(
				cell.x * panel.cellSize + panel.halfWidth,
				cell.y * panel.cellHeight + panel.halfHeight,
				panel.subtitleText, now, textStyle, true
		);
	}

	public void updateScoreLine() {
		// Needs scoreLine from onMeasure; updateProgress checks for null before calling here,
		// other callers do not.
		scoreLine.setLevel(game.level);
		scoreLine.setScore(game.score, game.hintCharges, false);
		scoreLine.setBonus(game.tickCounter, game.frameInterval());
		invalidate();
	}

	public void beginLevel() {
		// Called from onSizeChanged on the first layout; it ends by starting the 0x100 intro
		// spiral.
		game.refreshView(this, false);
		updateProgress();
		setBoardState(256);
	}

	public void updateProgress() {
		if (timeProgress != null) {
			timeProgress.setMaxProgress(game.timeBudget);
			timeProgress.setSmoothProgress(game.timerProgress);
		}
		if (bonusProgress != null && game.getMode() == 5) {
			bonusProgress.setMaxProgress(game.frameInterval());
			bonusProgress.setSmoothProgress(game.tickCounter);
		}
		if (scoreLine != null) {
			updateScoreLine();
		}
	}

	/**
	 * Only idle or snap-back accepts moves; dialogs, spirals and disabled input do not.
	 */
	public boolean canAcceptInput() {return inputEnabled && (boardState == 0 || boardState == 1);}
	public void resetSwipe() {
		swipe.reset();
		if (boardState == 1) {
			setBoardState(0);
		}
	}
	/**
	 * Resolves the board after a move or tick, then picks the next state: out of time, no moves
	 * left, a locked line under the drag, or still running with input disabled.
	 */
	public void advanceTurn() {
		if (pendingReset) {
			swipe.reset();
			setBoardState(512);
		} else {
			// The board resolves before text positions update, so popups added while resolving are
			// laid out in the same call.
			game.resolveBoard(this);
			textRenderer.update(now, panel.gridWidth, panel.gridHeight, panel.halfWidth);
			if (!giftShown && game.score >= 3000) {
				try {
					com.purplebrain.giftiz.sdk.d.c((Activity)getContext());
					giftShown = true;
				} catch (Throwable ignore) {
				}
			}
			hintMove = null;
			if (inputEnabled) {
				if (game.tutorialStep == -1) {
					tryShowHint();
				}
				boolean unlimitedMoves = game.getMode() == 3;
				// Out of time. Mode 3 drops a level and drains the bar; other modes open 3074,
				// which is 0x800 | 0x402, the middle dialog with its opening animation.
				if (game.timerProgress >= game.timeBudget) {
					resetSwipe();
					if (!unlimitedMoves) {
						SessionTracker.track(20);
						setBoardState(3074);
					} else {
						game.setLevel(-1);
						timeProgress.animateTo(this, 0, 0);
					}
				} else if (game.hintList.size() == 0) {
					clearHint(true);
					resetSwipe();
					if (game.hintCharges <= 1 && !unlimitedMoves) {
						SessionTracker.track(21);
						panel.rightGroup.labels.get(2).text = "";
						setBoardState(3075);
					} else {
						SessionTracker.track(21);
						panel.leftGroup.labels.get(1).value = game.hintCharges > 0 ? game.hintCharges : 0;
						setBoardState(3073);
					}
				} else if (boardState == 0) {
					// A line that became locked under an idle drag makes the drag snap back.
					if (game.isLocked(swipe.index) || game.isLocked(swipe.target)) {
						setBoardState(1);
					}
				}
			} else {
				// Effects are still playing, so the drag is dropped and the displays follow the
				// board while onTick waits for the sprites.
				resetSwipe();
				if (scoreLine != null) {
					scoreLine.setScore(game.score, game.hintCharges, false);
				}
				if (timeProgress != null) {
					timeProgress.animateTo(this, game.timerProgress, game.cascadeLevel == 1 ? 1 : 0);
				}
			}
		}
	}

	// View events

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (isInEditMode()) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			int height = MeasureSpec.getSize(heightMeasureSpec);
			setMeasuredDimension(width, height);
		} else {
			// The specs are ignored and the size is the panel's grid; the sibling views are looked
			// up by id from the root each time this runs.
			setMeasuredDimension(panel.gridWidth, panel.gridHeight);
			View parentView = getRootView();
			scoreLine = (FruitScoreLine)parentView.findViewById(R.id.scoreline);
			timeProgress = (FruitProgress)parentView.findViewById(R.id.timebar);
			bonusProgress = (FruitProgress)parentView.findViewById(R.id.bonusbar);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = false;
		int action = event.getAction();
		boolean moving = action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_DOWN;
		boolean cancel = action == MotionEvent.ACTION_CANCEL;
		boolean up = action == MotionEvent.ACTION_UP;
		int touchX = cancel ? 0 : (int)event.getX();
		int touchY = cancel ? 0 : (int)event.getY();

		// While a dialog is up, the touch goes to the dialog: cancel closes it, down and move
		// press an item, and up selects one.
		if ((boardState & 0x400) != 0) {
			LabelGroup dialog = getDialog();
			if (cancel) {
				dialog.close();
				invalidate();
			} else if (moving) {
				if (dialog.press(touchX, touchY)) {
					invalidate();
				}
			} else {
				int selectedIndex = dialog.indexAt(touchX, touchY);
				invalidate();
				if (selectedIndex != -1) {
					SessionTracker.track(-10);
					// For 0x401, the left group, any selection calls nextTurn before the dialog
					// closes.
					if ((boardState & 0x403) == 1025) {
						game.nextTurn(true, true);
					}
					if ((boardState & 0x403) == 1027) {
						// In the right group, item 1 restarts and then closes normally. Item 2
						// opens the activity's dialog only when no hint charges are left. Any
						// other item goes back; items 2 and up return before the close.
						if (selectedIndex == 1) {
							game.startGame();
							pendingReset = false;
							updateProgress();
						} else if (selectedIndex == 2) {
							if (game.hintCharges == 0) {
								((FruitGameActivity)getContext()).showDialog(-1);
							}
							return true;
						} else {
							((FruitGameActivity)getContext()).onBackPressed();
							return true;
						}
					}
					// Adding 0x1000 starts the closing animation; drawDialog finishes it by moving
					// to 512.
					setBoardState(boardState | 0x1000);
				}
			}
			handled = true;
		} else if (inputEnabled && boardState == 0) {
			// Any touch in play restarts the idle timer and removes a shown hint.
			hintStartTime = now;
			hintMove = null;
			if (hintIndex != -1) {
				cells[hintIndex].setHovering(false);
				hintShownTime = -1;
				hintIndex = -1;
			}
			if (cancel) {
				setBoardState(1);
			} else if (moving || up) {
				int relX = touchX - swipe.startX;
				int relY = touchY - swipe.startY;
				if (up) {
					if (swipe.index == -1) {
						swipe.reset();
					} else {
						moveSwipe(relX, relY);
						// Indexes 0 to 5 are columns and move by cellHeight, 6 and up are rows and
						// move by cellSize.
						int slotSize = swipe.index < 6 ? panel.cellHeight : panel.cellSize;
						// Rounded to whole slots, e.g. a delta of 130 with slot 80 gives 1.625,
						// which rounds to 2.
						int count = Math.round(swipe.delta / (float)slotSize);
						boolean moved = game.trySwap(this, swipe.index, count);
						if (moved) {
							advanceTurn();
						} else {
							setBoardState(1);
							// A rejected swap snaps back, with sound 4 only if the drag had
							// committed to a direction.
							if (swipe.committed) {
								playSound(4);
							}
						}
					}
				} else if (swipe.startX >= 0 && swipe.startY >= 0) {
					moveSwipe(relX, relY);
					invalidate();
				} else {
					int rows = panel.rows;
					int cols = panel.cols;

					swipe.reset();
					swipe.startX = touchX;
					swipe.startY = touchY;
					swipe.cellCol = swipe.startX / panel.cellSize;
					// The start cell is clamped so a touch at the edge of the view still maps to
					// an edge cell.
					swipe.cellCol = Math.min(Math.max(0, swipe.cellCol), rows-1);
					swipe.cellRow = swipe.startY / panel.cellHeight;
					swipe.cellRow = Math.min(Math.max(0, swipe.cellRow), cols-1);
				}
				handled = true;
			}
		} else {
			handled = true;
		}
		return handled;
	}

	protected void moveSwipe(int relX, int relY) {
		// Update swipe direction
		int newIndex = swipe.index;
		// The direction follows the larger movement until committed; a tie counts as vertical,
		// e.g. relX 10 and relY -10 pick the column.
		if (newIndex < 0 || !swipe.committed) {
			boolean vertical = Math.abs(relX) <= Math.abs(relY);
			newIndex = vertical ? swipe.cellCol : (swipe.cellRow + 6);
			if (newIndex != swipe.index && swipe.index != -1) {
				invalidate();
			}
			swipe.index = newIndex;
		}
		swipe.target = -1;
		int slotState = game.combinedMask(swipe.index);
		if ((slotState & FruitBoard.MATCH_FLAG) != 0) {
			// A line with MATCH_FLAG names a neighbour as target: the next line when all 0x380
			// bits are set, the previous one otherwise.
			swipe.target = swipe.index + ((slotState & 0x380) == 0x380 ? 1 : -1);
		}

		// Update swipe delta
		int newDelta;
		int offset = swipe.index;
		newDelta = offset<6 ? relY : relX;
		if (game.isLocked(offset)) {
			// A locked line moves at most maxDrag either way, and sound 5 plays once on reaching
			// that limit.
			if (newDelta < -maxDrag) {
				newDelta = -maxDrag;
			} else if (newDelta > maxDrag) {
				newDelta = maxDrag;
			}
			if ((newDelta == -maxDrag || newDelta == maxDrag) && newDelta != swipe.delta) {
				playSound(5);
			}
		} else {
			int lineOffset = game.findFirstWithMask(offset, FruitBoard.MATCH_FLAG);
			if (lineOffset != -1) {
				int cellSize = offset < 6 ? panel.cellHeight : panel.cellSize;
				// The range keeps the flagged slot inside positions 0 to 4 plus maxDrag of
				// overshoot; e.g. lineOffset 2, cell 80 and maxDrag 20 give -180 to 180.
				int fromPos = -lineOffset * cellSize - maxDrag;
				int toPos = (4 - lineOffset) * cellSize + maxDrag;
				if (newDelta < fromPos) {
					newDelta = fromPos;
				} else if (newDelta > toPos) {
					newDelta = toPos;
				}
				if ((newDelta == fromPos || newDelta == toPos) && newDelta != swipe.delta) {
					playSound(3);
				}
			}
		}
		swipe.delta = newDelta;
		// Once committed the direction stays fixed for the rest of this drag.
		if (!swipe.committed && Math.abs(swipe.delta) > swipeThreshold) {
			swipe.committed = true;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (isInEditMode()) {
			super.onDraw(canvas);
			return;
		}

		if ((boardState & 0x300) != 0) {
			boolean intro = (boardState & 0x100) != 0;

			float centerX = panel.gridWidth / 2.0f;
			float centerY = panel.gridHeight / 2.0f;
			float radius = centerY * 1.05f;
			float angle = 3.1415927f * (intro ? -1.15f : -0.15f);
			// Spiral progress runs from 0 to 1 over 60 units. At the end the intro calls
			// advanceTurn, unless a pending restart redirected the state to 512.
			float p0 = (now - stateStartTime) / 60.0f;
			if (p0 >= 1) {
				setBoardState(0);
				if (intro && boardState == 0) {
					advanceTurn();
				}
				p0 = 1;
			}
			if (!intro) {
				// The outro plays the same curve backwards, so cells spiral out.
				p0 = 1-p0;
			}

			int n = cells.length;
			for (int i=0;i<n;++i) {
				FruitSprite cell = cells[i];
				canvas.save();

				// Calculate multi-stage curve function
				float cellPhase = cell.phase;
				float speedup = cellPhase * 0.5f;
				// A higher phase makes a cell arrive sooner, e.g. phase 1 at p0 0.5 gives ix 0.75;
				// cells stay frozen until ix reaches 1.
				float ix = (speedup + 1) * p0;
				if (ix >= 1) {
					cell.frozen = false;
					ix = 1;
				} else {
					cell.frozen = true;
				}
				float scale = 0.1f + 0.9f * ix;
				float drift = (1-ix) * radius;
				float cellWave = cellPhase * 0.9424779f;
				// Each cell turns by 2.5π over the animation, with the direction chosen by its
				// phase, plus a fixed offset of 0.3π times phase.
				float cellDelta = cellPhase < 0.5f ? -7.853982f : 7.853982f;
				float rotation = cellDelta * ix + cellWave;
				float cx = rotation + angle;
				float x = (float)Math.sin(cx) * drift + (1-scale) * centerX;
				float y = (float)Math.cos(cx) * drift + (1-scale) * centerY;
				canvas.translate(x, y);
				canvas.scale(scale, scale);

				// Draw frame for cell
				cell.drawFrame(canvas, now);

				canvas.restore();
			}

			// When the outro ends, the board is refreshed and the intro starts, so a restart runs
			// outro, new board, intro.
			if (boardState == 0 && !intro) {
				game.refreshView(this, true);
				setBoardState(256);
			}
		} else {
			boolean active;
			if (((boardState & 0x400) == 0) || ((boardState & 0x1800) != 0)) {
				// Check for active blocks on screen
				active = false;
				int n = cells.length;
				for (int i = 0; i < n; ++i) {
					active |= cells[i].drawFrame(canvas, now);
				}
			} else {
				// Don't render inactive cells if the in-game menu is open
				active = false;
				int n = cells.length;
				for (int i=0,k=0; i<n; ++i) {
					FruitSprite cell = cells[i];
					// Draw only the listed cells and the cells flagged with 0x380
					if (k < SPECIAL_CELLS.length && SPECIAL_CELLS[k] == i) {
						active |= cell.drawFrame(canvas, now);
						k += 1;
					} else if ((cell.stateFlags & 0x380) == 0x380) {
						active |= cell.drawFrame(canvas, now);
					}
				}
			}

			// Draw overlay passes while any cell still needs one
			int pass = 0;
			// Overlay passes repeat while any sprite returns true, and each pass gives every
			// sprite the next pass number.
			while (active) {
				active = false;
				int n = cells.length;
				for (int i=0; i<n; ++i) {
					FruitSprite cell = cells[i];
					active |= cell.drawOverlay(canvas, now, pass);
				}
				pass++;
			}
		}

		if (hintMove != null) {
			drawHint(canvas);
		}
		textRenderer.draw(canvas, now);

		if ((boardState & 0x400) != 0) {
			drawDialog(canvas);
		}

		super.onDraw(canvas);
	}

	public void drawHint(Canvas canvas) {
		int offset = hintMove.state;
		int axis = hintMove.x;
		int pos = hintMove.y;
		int state = game.board[offset];
		// Without MATCH_FLAG the arrow is drawn at half size around the cell centre; with it, it
		// starts at the cell's far corner.
		int scale = (state & FruitBoard.MATCH_FLAG) != 0 ? 1 : 2;

		Paint pt = GraphicsHelper.instance.paint;
		Rect rc = GraphicsHelper.instance.tmpRect;

		int startX = cells[offset].originX + panel.cellSize /scale;
		int startY = cells[offset].originY + panel.cellHeight /scale;
		// Distances wrap by 6 cells, so a move past the edge comes in again on the other side.
		int boardX = (axis<6 ? offset / 6 : offset % 6);
		int boardY = pos - (((pos + boardX) < 6) ? 0 : 6);
		int lineOffset = game.findFirstWithMask(axis, FruitBoard.ROW_LINK_FLAG | FruitBoard.COL_LINK_FLAG);
		if (lineOffset >= 0) {
			int p0 = boardY + lineOffset;
			if (p0 < 0 || p0 >= 5) {
				boardY += boardY < 0 ? 6 : -6;
			}
		}
		int finalX = boardX + boardY;

		int rot = axis < 6 ? 90 : 0;
		if (boardY<0) {
			rot += 180;
			boardY = -boardY;
		}

		canvas.save();
		if (scale == 2) {
			canvas.scale(0.5f, 0.5f, startX, startY);
		}
		if (rot != 0) {
			canvas.rotate(rot, startX, startY);
		}
		rc.left = startX + panel.offsetX;
		rc.top = startY + panel.offsetY;
		Bitmap bmp = panel.hintCircleBitmap;
		canvas.drawBitmap(bmp, rc.left, rc.top, pt);

		rc.left = rc.left + bmp.getWidth();
		rc.bottom = rc.top + bmp.getHeight();
		bmp = panel.hintArrowBitmap;
		int cellSize = (axis < 6 ? panel.cellHeight : panel.cellSize) * scale;
		// Zero at full size and one cell at half size, e.g. scale 2 and cell 80 give 80.
		int hintSize = (scale >>> 1) * (axis < 6 ? panel.cellHeight : panel.cellSize);
		rc.right = rc.left + (boardY - 1)*cellSize + hintSize - bmp.getWidth();
		canvas.drawBitmap(panel.hintLineBitmap, null, rc, pt);

		// A move that wraps draws a second line segment shifted back six cells.
		if (finalX < 0 || finalX >= 6) {
			rc.left -= cellSize * 6;
			rc.right -= cellSize * 6;
			canvas.drawBitmap(panel.hintLineBitmap, null, rc, pt);
		}

		rc.left = rc.right;
		rc.right = rc.right + bmp.getWidth();
		canvas.drawBitmap(bmp, null, rc, pt);

		canvas.restore();
	}

	public LabelGroup getDialog() {
		// Low bits 0x402 pick the middle group and 0x403 the right one; any other dialog state
		// uses the left group.
		LabelGroup dialog = (boardState & 0x400) == 0 ? null : panel.leftGroup;
		int state = boardState & 0x403;
		if (state == 1026) dialog = panel.midGroup;
		if (state == 1027) dialog = panel.rightGroup;
		return dialog;
	}

	public void drawDialog(Canvas canvas) {
		int state = boardState;
		LabelGroup dialog = getDialog();
		if ((state & 0x1800) == 0) {
			dialog.draw(canvas, 4);
		} else {
			// The animation takes 16 units: p runs from 0 to 2, opening draws p and closing draws
			// 2-p.
			float p = (now - stateStartTime) / 8.0f;
			if (p > 2) {
				if ((state & 0x800) != 0) setBoardState(boardState & ~0x800);
				if ((state & 0x1000) != 0) {
					dialog.dismiss();
					setBoardState(512);
				}
			}
			dialog.draw(canvas, (state & 0x1000) != 0 ? 2-p : p);
		}
	}

	public final void updateTime() {
		now = GameClock.elapsed();
	}

	public final void invalidateDirty() {
		updateTime();
		int width = getWidth();
		int height = getHeight();

		// 0x1b00 covers the spiral and dialog-animation bits; those, live text or a displaced drag
		// force a full redraw.
		if ((boardState & 0x1b00) != 0 || !textRenderer.isEmpty() || (swipe.index != -1 && swipe.delta != 0)) {
			invalidate(0, 0, width, height);
		} else {
			if ((boardState & 0x403) == 1026) {
				// The level-done view is redrawn in full until the score count has run and 1000
				// more points, i.e. 10 ticks.
				if (animTicks > ((game.level * 1000) + 1000)) {
					Rect rc = GraphicsHelper.instance.tmpRect;
					// The rect starts inverted, so the first sprite's bounds set it; if nothing
					// grows it, nothing is redrawn.
					rc.set(width, height, 0, 0);
					int n = cells.length;
					for (int i = 0; i < n; ++i) {
						if (cells[i].expandBounds(rc, now)) {
							invalidate(0, 0, width, height);
							return;
						}
					}
					if (rc.left < rc.right && rc.top < rc.bottom) {
						invalidate(rc);
					}
				} else {
					invalidate(0, 0, width, height);
				}
			} else {
				Rect rc = GraphicsHelper.instance.tmpRect;
				rc.set(width, height, 0, 0);
				int n = cells.length;
				for (int i = 0; i < n; ++i) {
					if (cells[i].expandBounds(rc, now)) {
						invalidate(0, 0, width, height);
						return;
					}
				}
				if (rc.left < rc.right && rc.top < rc.bottom) {
					invalidate(rc);
				}
			}
		}
	}

	protected int animTicks;

	@Override
	public final void onTick() {
		FruitGameActivity activity = (FruitGameActivity)getContext();
		if (activity != null) {
			// Only the dialog bit and the low two bits are kept, so an animating dialog still
			// matches 0x402 or 0x403 here but is skipped by the next test.
			int state = boardState & 0x403;

			if ((state & 0x400) != 0 && ((boardState & 0x1800) == 0)) {
				if (pendingReset) {
					// A pending restart closes a steady dialog, and drawDialog then moves to 512.
					activity.stopScoreCount();
					setBoardState((boardState & 0x403) | 0x1000);
				} else {
					if (state == 0x402) {
						if (animTicks == 0) {
							activity.startScoreCount();
						}
						// The count adds 100 per tick up to level * 1000, so level 3 counts
						// for 30 ticks. The equality check below holds because both sides are
						// multiples of 100.
						int animEnd = game.level * 1000;
						animTicks += 100;
						if (animTicks <= animEnd) {
							panel.midGroup.labels.get(2).text = Integer.toString(animTicks);
							scoreLine.setScore(game.score + animTicks, game.hintCharges, true);
							timeProgress.animateTo(this,
									game.timeBudget - (game.timeBudget * animTicks) / animEnd,
									2);
						} else {
							activity.stopScoreCount();
						}
						// In mode 5 the bonus bar drains one tenth of animTicks, stopping at zero.
						if (game.getMode() == 5 && bonusProgress.maxProgress > 0) {
							int newBonus = game.tickCounter - animTicks / 10;
							if (newBonus <= 0) newBonus = 0;
							bonusProgress.animateTo(this, newBonus, 2);
							scoreLine.setBonus(newBonus, game.frameInterval());
						}
						// Extra ticks after the count: 20 ticks later the social layer is shown,
						// and 60 ticks later the next level starts and the dialog closes with
						// 0x1402.
						if (animTicks == (animEnd + 2000)) {
							SocialHub.instance.show();
						}
						if (animTicks >= (animEnd + 6000)) {
							game.setLevel(-1);
							if (game.level >= 5) {
								int achievement = game.level < 20 ? ((game.level / 5) - 1) : 3;
								SocialHub.instance.unlock(LEVEL_ACHIEVEMENTS[achievement], 1);
							}
							timeProgress.setMaxProgress(game.timeBudget);
							updateScoreLine();
							setBoardState(0x1402);
						}
					}
					if (state == 0x403) {
						if (animTicks == 0) {
							int giveHints = game.claimHint();
							if (giveHints > 0) {
								String title = BaseApplication.instance.getResources().getString(R.string.hints);
								Bitmap icon = GraphicsHelper.instance.loadBitmap("achievements/achievementbonus.png", 2, false);
								SocialHub.instance.showAchievement(
										String.valueOf(giveHints) + "x1000",
										title, icon, R.anim.anim_achievement_in, 0, true);
							}

							panel.rightGroup.labels.get(2).text = Integer.toString(game.score);
							updateScoreLine();
						}
						// Holding animTicks at 100 makes the block above run only on the first
						// tick after the dialog opens.
						animTicks = 100;
					}
				}
			}
			if (game.getMode() == 5 && (boardState == 1 || boardState == 0)) {
				int oldBonus = game.tickCounter;
				// Taken before tickTimer, so only a line that becomes locked during the tick drops
				// the swipe.
				boolean hasAnim = swipe.delta > 0 && !game.isLocked(swipe.index);
				boolean hasHint = hintIndex != -1;
				long oldHintStart = hintStartTime;
				if (!game.tickTimer(this)) {
					if (hasAnim && game.isLocked(swipe.index)) {
						swipe.reset();
					}
					advanceTurn();
					if (inputEnabled && !hasHint) {
						// If no hint was showing, the idle timer set by advanceTurn is undone and
						// keeps its earlier start.
						hintStartTime = oldHintStart;
					}
				}
				if (oldBonus != game.tickCounter) {
					bonusProgress.animateTo(this, game.tickCounter, 2);
					scoreLine.setBonus(game.tickCounter, game.frameInterval());
				}
			}

			if (boardState == 0) {
				if (!inputEnabled) {
					// Resume turn after all effects are finished
					int n = cells.length;
					boolean waiting = true;
					for (int i=0; i<n; ++i) {
						// A positive startTime means the sprite is still animating; the turn
						// resumes only when none is.
						if (cells[i].startTime > 0) {
							waiting = false;
							break;
						}
					}
					if (waiting) {
						advanceTurn();
					}
				} else if (hintStartTime >= 0 && hintShownTime < 0) {
					// Show a hint once the idle delay has passed
					if (hintStartTime + hintDelay < now) {
						ArrayList<Slot> hints = game.hintList;
						if (hints.size() > 0) {
							// Number of available options
							int n = hints.size();
							int totalWeight = 0;
							for (int i=0; i<n; i++) {
								if (hints.get(i).state >= 0) totalWeight++;
							}
							if (totalWeight != 0) {
								// Picks uniformly among hints whose state is non-negative; k
								// counts down over those, e.g. three eligible and k = 1 pick the
								// second.
								int k = GameClock.random.nextInt(totalWeight);
								for (int i=0; i<n; ++i) {
									if (hints.get(i).state >= 0) {
										if (k-- == 0) {
											hintShownTime = hintStartTime;
											hintIndex = hints.get(i).state;
											cells[hintIndex].setHovering(true);
											SessionTracker.track(23);
											break;
										}
									}
								}
							}
						}
					}
				}
			}
			if (boardState == 1) {
				int delta = swipe.delta;
				// The return step grows with time, e.g. cellHeight 80 at 0 elapsed gives
				// (240+8)/16 = 15 pixels per tick.
				int step = (((panel.cellHeight * (now - stateStartTime + 3)) + 8) / 16);
				if (delta >= 0) {
					delta = delta < step ? 0 : delta-step;
				} else {
					delta = delta > -step ? 0 : delta+step;
				}
				swipe.delta = delta;
				if (delta == 0) {
					swipe.reset();
					setBoardState(0);
					invalidate();
				}
			}

			// Fires only inside a three-unit window after 3600 units of idling with no dialog.
			if ((boardState & 0x400) == 0 &&
			    hintStartTime >= 0 &&
			    hintStartTime + 3600 < now && now < hintStartTime + 3600 + 3)
			{
				SocialHub.instance.show();
			}
			invalidateDirty();
			scoreLine.update(this);
			timeProgress.update(this);
			bonusProgress.update(this);

			// The next tick follows 30 ms later; stopTicking removes it.
			removeCallbacks(tickRunnable);
			postDelayed(tickRunnable, 30);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		if (!isInEditMode()) {
			// Only the first layout sets up the background and the panel.
			if (oldw == 0 || oldh == 0) {
				alignBackground();
				beginLevel();
			}
		}
		super.onSizeChanged(w, h, oldw, oldh);
	}

	public final void alignBackground() {
		// Measures this view against the root container and passes both to the panel layout. The
		// background is pinned top-left so it lines up with the board.
		View containerView = getRootView().findViewById(R.id.root);
		if (containerView != null) {
			containerView.getLocationInWindow(windowOffset);
			int containerX = windowOffset[0];
			int containerY = windowOffset[1];
			getLocationInWindow(windowOffset);

			windowOffset[0] -= containerX;
			windowOffset[1] -= containerY;
			panel.layoutBoard(windowOffset[0], windowOffset[1], containerX, containerY,
					containerView.getWidth(), containerView.getHeight());

			BitmapDrawable bmd = new BitmapDrawable(
					BaseApplication.instance.getResources(),
					GraphicsHelper.instance.backgroundBitmap
			);
			bmd.setGravity(Gravity.LEFT | Gravity.TOP);
			containerView.setBackgroundDrawable(bmd);
		}
	}
}

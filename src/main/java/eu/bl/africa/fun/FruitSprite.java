package eu.bl.africa.fun;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.os.Build;

import eu.bl.common.base.AdViews;
import eu.bl.common.graphics.GraphicsHelper;
import eu.bl.common.graphics.SpriteFrame;
import eu.bl.common.graphics.SpriteSheet;

/**
 * Class representing a Sprite
 */
public class FruitSprite {

	// Sprite shape id
	int spriteType;

	// Draw State
	int stateFlags;

	// Animation flags
	int activeFlags, spinFlags, secondaryFlags;

	// Item Position in Grid Array
	int column, row;

	// Starting time of the current effect
	int startTime;

	// Polygon animation values
	float phase;
	/**
	 * phaseOffset is in 0..896 and shifts this item's blink within the 900-tick cycle.
	 */
	int phaseOffset, lastTime, delay, animMode;

	// back & forth animation values
	int amplitudeX, amplitudeY, driftX, driftY, slide;

	// On render position
	int originX, originY, frameHeight;

	// Effects
	int effect, nextSpriteType;

	// Current swipe of the board
	Swipe swipe;
	boolean bouncing, frozen;

	// Back reference
	FruitPanelView atlas;

	/**
	 * Constructor
	 */
	FruitSprite(int c, int r, FruitPanelView panel, Swipe swipe) {

		// Back reference
		atlas = panel;

		// Values
		column = c;
		row = r;

		// Swipe info needed
		this.swipe = swipe;

		// Cache position values
		originX = c * atlas.cellSize;
		originY = r * atlas.cellHeight;
		frameHeight = atlas.cellHeight;

		startTime = 0;
		effect = -1;

		// -1 means no flags pending; drawFrame and drawOverlay end the effect once all of these
		// are -1.
		activeFlags = spinFlags = secondaryFlags = -1;

		delay = 0;
		spriteType = -1;
		slide = 0;
		driftX = driftY = 0;

		amplitudeX = amplitudeY = 0;
		lastTime = 0;

		// Random offset within the blink period
		phaseOffset = AdViews.random.nextInt(897);

		// Random phase
		phase = AdViews.random.nextInt(100000) / 100000f;
	}

	/**
	 * Expand the dirty rectangle with the area of this item, returns true while an effect runs
	 */
	boolean expandBounds(Rect dirtyRect, int scheduledTime) {

		boolean effectRunning = true;
		if (startTime <= 0) {
			// The mouth is hidden while this value is 0..3, which is 4 ticks out of every 900. An
			// idle, unselected item is skipped when that hidden state is the same at both times.
			int currT = lastTime % 900 - phaseOffset;
			int schedT = scheduledTime % 900 - phaseOffset;

			// Skip idle items whose blink state does not change
			if (slide == 0 && driftY == 0 && driftX == 0) {
				if (((currT < 0 || currT > 3) == (schedT < 0 || schedT > 3)) && (stateFlags & 64) == 0) {
					return false;
				}
			}

			// Expand Rounded Rect
			int left = originX - atlas.halfWidth;
			// The area starts half a cell up and left and spans 2 cells, or 4 for flag 128. With
			// cellSize 80, right = left + 160.
			int top = originY - atlas.halfHeight;
			dirtyRect.left = left < dirtyRect.left ? left : dirtyRect.left;
			dirtyRect.top = top < dirtyRect.top ? top : dirtyRect.top;

			// Get Right and bottom Coordinate
			int f = (stateFlags & 128) != 0 ? 4 : 2;
			int right = left + f * atlas.cellSize;
			int bottom = top + f * atlas.cellHeight;

			dirtyRect.right = right > dirtyRect.right ? right : dirtyRect.right;
			dirtyRect.bottom = bottom > dirtyRect.bottom ? bottom : dirtyRect.bottom;
			effectRunning = false;
		}
		return effectRunning;
	}

	/**
	 * Cause item to start animation
	 */
	public void setHovering(boolean set) {
		// slide 3 makes advance() cycle the eyes; animMode 1 selects the animated mouth.
		if (set) {
			animMode = 1;
			slide = 3;
		}
		else {
			animMode = 0;
			slide = 0;
		}
	}

	/**
	 * Return random polygon id
	 */
	protected static int randomSpriteType() {

		// Sprite Type = random(5) + random(7) * 8, folded below 40
		int id = AdViews.random.nextInt(5) + (AdViews.random.nextInt(7) << 3);
		// Low bits are 0..4 and high bits step by 8 up to 48. Ids 40 and above drop by 16 (42
		// gives 26), so the result stays in 0..36 and rows 3 and 4 are twice as likely.
		return id < 40 ? id : id - 16;
	}

	/**
	 * Initialize state flags of a new sprite
	 */
	public void setFlags(int flags) {
		stateFlags = flags;

		// Select random polygon if not already set
		if (spriteType == -1) {
			spriteType = randomSpriteType();
		}

		activeFlags = -1;
		// Sprite's no more waiting for mouse over
		setHovering(false);
	}

	/**
	 * Save sprite information in the state array
	 */
	public void saveState(int[] v, int index) {
		// Six ints per sprite, starting at index*6; restoreState reads them in the same order. The
		// array needs at least (index+1)*6 entries.
		int i = index * 6;
		v[i++] = spriteType;
		v[i++] = animMode;
		v[i++] = slide;
		v[i++] = lastTime;
		v[i++] = driftY;
		v[i++] = driftX;
	}

	/**
	 * Restore sprite information from the state array
	 */
	public void restoreState(int[] v, int index) {
		int i = index * 6;
		spriteType = v[i++];
		animMode = v[i++];
		slide = v[i++];
		lastTime = v[i++];
		driftY = v[i++];
		driftX = v[i++];
	}

	/**
	 * Sprite reuse by expected animation
	 */
	public void restart(int flags, int scheduledTime) {

		// Effect 2 (shadow fade-out) starts only when bit 32 changes.
		if (((stateFlags ^ flags) & 32) != 0) {
			startTime = scheduledTime;
			effect = 2;
		}

		// Copy flags
		stateFlags = flags;
		activeFlags = -1;
		slide = 0;
		lastTime = scheduledTime;
	}

	/**
	 * Initialize sprite for non existing items
	 */
	public void startDeath(int scheduledTime) {

		// Copy flags
		if ((stateFlags & 32) != 0) {
			effect = 2;
		}
		startTime = scheduledTime;
		// 1024 marks the item as popping; activeFlags keeps the old flags for drawOverlay, and -1
		// hides the regular state.
		activeFlags = stateFlags | 1024;
		stateFlags = -1;
		lastTime = scheduledTime;

		setHovering(false);
	}

	/**
	 * Sprite shifting for new item
	 */
	public void initFromNeighbor(int scheduledTime, int flags, int rowOffset, FruitSprite neighbor, boolean bounceEffect) {

		// Copy flags
		startTime = scheduledTime;
		secondaryFlags = flags;
		bouncing = bounceEffect;
		// Counted in rows; drawFrame multiplies it by 16.
		delay = rowOffset;
		lastTime = scheduledTime;

		// Get from lost sprite
		amplitudeX = amplitudeY = 5;
		if (neighbor != null) {
			amplitudeX = neighbor.driftY;
			// Folds the neighbor's drift so that values above 5 mirror back (7 gives 3). X and Y
			// are swapped here and swapped back on commit.
			amplitudeX = amplitudeX > 5 ? 10 - amplitudeX : amplitudeX;
			amplitudeY = neighbor.driftX;
			amplitudeY = amplitudeY > 5 ? 10 - amplitudeY : amplitudeY;
			nextSpriteType = neighbor.spriteType;
		}
		else {
			nextSpriteType = randomSpriteType();
		}

		setHovering(false);
	}

	/**
	 * Sprite shifting
	 */
	public void startSwap(int scheduledTime) {
		startTime = scheduledTime;
		spinFlags = stateFlags;
		slide = 0;
		lastTime = scheduledTime;
	}

	/**
	 * Trigger highlight for a matched sprite
	 */
	public void startHighlight(int scheduledTime) {
		effect = 1;
		startTime = scheduledTime;
		stateFlags |= 32;
	}

	/**
	 * Draw current item
	 */
	boolean drawFrame(Canvas g, int scheduledTime) {

		int offX = originX, offY = originY;
		boolean continueAnim;

		// If delta time animation
		if (startTime > 0) {
			advance(scheduledTime, false);

			// Fall time
			int dT = (int)Math.pow(scheduledTime - startTime, 1.25);

			// Die
			if (spinFlags != -1) {
				// Display old state info
				drawCell(g, offX, offY + frameHeight * dT / 16, spinFlags, scheduledTime, 1);

				// Stop old state
				if (dT > (6 - row) * 16) {
					// The old state is dropped once it has fallen 6 - row cells.
					spinFlags = -1;
				}
			}

			// Rise
			if (secondaryFlags != -1) {
				// Bounce back item coming from outside the screen
				int t = 0;
				if (bouncing) {
					int T = scheduledTime - startTime;
					// Bounce height 1 + 3T - 0.1T² peaks near 23 at T = 15 and turns negative at T
					// = 31, which ends the bounce.
					t = (int)(1 + 3 * T - T * (.1f * T));
					if (t < 0) {
						t = 0;
						bouncing = false;
					}
				}

				// Draw item
				dT = Math.max(t + delay * 16 - dT, 0);
				drawCell(g, offX, offY - frameHeight * dT / 16, secondaryFlags, scheduledTime, 2);

				//  Commit new state
				if (dT == 0 && spinFlags == -1 && activeFlags == -1) {
					// 0x3ef clears bit 16 and every bit from 1024 up, including the popping flag.
					stateFlags = secondaryFlags & 0x3ef;
					spriteType = nextSpriteType;
					driftY = amplitudeX;
					driftX = amplitudeY;
					secondaryFlags = -1;
				}
			}

			// Effect
			if (effect != -1) {
				drawCell(g, offX, offY, stateFlags, scheduledTime, 9);
			}

			// Finish if no more state
			if (activeFlags == -1 && spinFlags == -1 && secondaryFlags == -1 && effect == -1) {
				startTime = 0;
			}

			// Only popping or an overlay effect keeps the panel animating.
			continueAnim = activeFlags != -1 || effect != -1;
		}
		else {
			// Display current state, ignoring hidden ones
			if (stateFlags != -1) {

				// Swipe offset
				int deltaX = 0, deltaY = 0;

				// Line numbers 0..5 name columns and 6 and up name rows, so a swiped column shifts
				// in Y and a swiped row in X.
				if (swipe.index == column || swipe.target == column) {
					deltaY = swipe.delta;
				}
				else if (swipe.index == row + 6 || swipe.target == row + 6) {
					deltaX = swipe.delta;
				}

				// Time
				advance(scheduledTime, deltaX != 0 || deltaY != 0);

				// Java's % keeps the sign, so a shift past the left or top edge stays negative.
				// The copies below draw the wrapped part at the opposite edge.
				offX = (offX + deltaX) % atlas.gridWidth;
				offY = (offY + deltaY) % atlas.gridHeight;

				drawCell(g, offX, offY, stateFlags, scheduledTime, 1);

				// Loop
				if ((deltaX != 0 || deltaY != 0) && (stateFlags & 128) == 0) {
					// Loop Horizontal
					if (offX < 0) {
						drawCell(g, offX + atlas.gridWidth, offY, stateFlags, scheduledTime, 1);
					}
					// Loop Horizontal
					if (offX > atlas.gridWidth - atlas.cellSize) {
						drawCell(g, offX - atlas.gridWidth, offY, stateFlags, scheduledTime, 1);
					}
					// Loop Vertical
					if (offY < 0) {
						drawCell(g, offX, offY + atlas.gridHeight, stateFlags, scheduledTime, 1);
					}
					// Loop Vertical
					if (offY > atlas.gridHeight - atlas.cellHeight) {
						drawCell(g, offX, offY - atlas.gridHeight, stateFlags, scheduledTime, 1);
					}
				}
			}
			continueAnim = false;
		}
		return continueAnim;
	}

	/**
	 *  Draw item overlay depending on rendering state (background of sprite or highlighted one)
	 */
	boolean drawOverlay(Canvas g, int scheduledTime, int state) {

		boolean continueAnim = false;

		// Effect
		if (startTime > 0) {

			int dT = scheduledTime - startTime;

			// Popping animation
			if (activeFlags != -1) {
				// Pop In
				if ((activeFlags & 64) != 0) {
					// A pop-in (flag 64) runs for 20 ticks on the state-1 pass; the state-0 pass
					// only reports that drawing must continue.
					if (state == 1) {
						if (dT < 20) {
							drawPopIn(g, dT);
						}
						else {
							activeFlags = -1;
						}
					}
					else if (state == 0) {
						continueAnim = true;
					}
				}
				else {
					if (state == 0) {
						if (dT < 12) {
							// Elapsed ticks are passed as drawCell's time argument, which drives
							// the pop-out.
							drawCell(g, originX, originY, activeFlags, dT, 1);
						}
						else {
							activeFlags = -1;
						}
					}
				}
			}

			if (effect > 0) {
				// Place Shadow
				if (state == 0) {
					if (effect == 1) {
						if (dT < 12) {
							// The shadow flies in over 12 ticks, zooming from 6 toward 1.4; dT 6
							// gives t 0.5 and zoom 3.5. Above zoom 2 it is drawn through the
							// shader, fading in from 42/255 at dT 0.
							float t = (float)dT / 12;
							float zf = (6 - 5 * t);
							Paint paint = atlas.paint;

							if (zf > 2) {
								// Fade In
								paint.setAlpha(dT < 5 ? (255 * (dT + 1)) / 6 : 255);
								paint.setShader(atlas.shadowBuilder.shader);
								atlas.shadowBuilder.draw(g, (originX + atlas.shadowOffsetX) * t, (originY + atlas.shadowOffsetY) * t,
										zf * atlas.shadowBuilder.radius, paint);
								paint.setShader(null);
								paint.setAlpha(255);
							}
							else {
								Matrix matrix = atlas.matrix;
								matrix.setScale(zf, zf);
								matrix.postTranslate((originX + atlas.shadowOffsetX) * t, t * (originY + atlas.shadowOffsetY));
								g.drawBitmap(atlas.shadowBitmap, matrix, paint);
							}
						}
						else {
							// Final frame at the resting place, then the effect ends.
							g.drawBitmap(atlas.shadowBitmap, originX + atlas.shadowOffsetX, originY + atlas.shadowOffsetY, null);
							effect = -1;
						}
					}
					else {
						if (dT < 10) {
							Paint paint = atlas.paint;
							// Fade Out
							paint.setAlpha(255 - (255 * (dT + 1)) / 11);
							g.drawBitmap(atlas.shadowBitmap, originX + atlas.shadowOffsetX, originY + atlas.shadowOffsetY, paint);
							paint.setAlpha(255);
						}
						else {
							effect = -1;
						}
					}
				}
			}

			// Finish if no more state
			if (activeFlags == -1 && secondaryFlags == -1 && spinFlags == -1 && effect == -1) {
				startTime = 0;
			}
		}

		return continueAnim;
	}

	/**
	 * Draw item popping out
	 */
	void drawPopIn(Canvas g, int dT) {

		int flags = activeFlags;

		int offX = originX;
		int offY = originY;
		int centerX = offX + atlas.halfWidth;
		int centerY = offY + atlas.halfHeight;

		float twinkle = -.3f;
		if (dT <= 8) {
			// twinkle ramps to -0.3 by dT 3, holds until dT 8, then rises to about 0.8 at dT 19.
			// While it is negative Math.pow yields NaN and the cast gives dy = 0.
			twinkle = dT < 4 ? twinkle * (dT + 1) / 4 : twinkle;
		}
		else {
			twinkle = 1.3f * (dT - 8) / 13 + twinkle;
		}

		// Fade out
		int alpha = dT <= 15 ? 255 : (20 - dT) * 38;

		g.save(Canvas.MATRIX_SAVE_FLAG);

		// Apply deceleration to animation
		int dy = (int)(Math.pow(twinkle, 1.5) * atlas.cellHeight * 0.5);

		// Scale is 0.2 + 0.8(1 - twinkle)³: about 1.96 at -0.3, shrinking to about 0.21 at 0.8.
		float f = (float)(0.2 + 0.8 * Math.pow(1.0 - twinkle, 3f));
		g.scale(f, f, centerX, centerY + dy);

		// Rotate item while showing
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && g.isHardwareAccelerated()) {
			// Bit 2 of startTime picks the spin direction.
			g.rotate(((startTime & 4) != 0 ? 1 : -1) * (120 * twinkle), centerX, centerY + dy);
		}

		// Target polygon
		drawSprite(g, offX, offY + dy, flags, 4, alpha, GraphicsHelper.instance.spriteSheets[0], atlas.scaledSmall, startTime + dT);

		// Restore canvas transformation
		g.restore();
	}

	/**
	 * Draw a cell
	 */
	void drawCell(Canvas g, int offX, int offY, int stateFlags, int time, int stateID) {

		// Ids 9..15 are never drawn.
		if ((stateFlags & 0xF) < 9) {

			// A flag-128 item is drawn only when bits 7..9 are all set (896), and is twice as
			// tall. Anything entirely below or above the grid is skipped.
			boolean large = (stateFlags & 128) != 0;

			// Check visibility
			if ((large && ((stateFlags & 0x380) != 0x380)) || offY >= atlas.gridHeight ||
					(offY + atlas.cellHeight * (large ? 2 : 1)) < 0) {
				return;
			}

			SpriteSheet srcImg = GraphicsHelper.instance.spriteSheets[large ? 1 : 0];
			int[] bankedValues = large ? atlas.scaledLarge : atlas.scaledSmall;

			// Render Item, not already popping up
			if ((stateFlags & 1024) == 0) {
				drawSprite(g, offX, offY, stateFlags, stateID, 255, srcImg, bankedValues, time);
			}
			else {
				// Popping
				int cX = offX + (large ? atlas.cellSize : atlas.halfWidth);
				int cY = offY + (large ? atlas.cellHeight : atlas.halfHeight);

				// Fade In/Out
				if ((stateFlags & 64) == 0) {

					// Fade starts after tick 5: alpha 228 at 6, 38 at 11.
					float t = time / 13f;
					int dt = 12 - time;

					int alpha = 255;
					if (time > 5) {
						alpha = dt * 38;
					}

					g.save(Canvas.MATRIX_SAVE_FLAG);

					// Apply deceleration to animation
					int dy = (int)(Math.pow(t, 1.5) * atlas.cellHeight * .5f);

					float f = (float)(0.2 + 0.8 * Math.pow(1.0 - t, 3f));
					g.scale(f, f, cX, cY + dy);

					// Rotate item while showing
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && g.isHardwareAccelerated()) {
						g.rotate(t * -150, cX, cY + dy);
					}

					// Target polygon
					drawSprite(g, offX, offY + dy, stateFlags, stateID | 4, alpha, srcImg, bankedValues, time);

					// Restore canvas transformation
					g.restore();
				}
			}
		}
	}

	/**
	 * Render item
	 */
	public void drawSprite(Canvas g, int offX, int offY, int stateFlags, int stateID, int alpha, SpriteSheet img, int[] bankedVal, int time) {

		SpriteFrame[] frames = img.frames;
		// The low nibble indexes shaders, palette and frames id+1 and id+10. bankedVal holds 5
		// entries per id: left eye x, right eye x, eye y, mouth x, mouth y.
		int id = (stateFlags & 0xF);

		Paint paint = atlas.paint;
		boolean alphaChanged = alpha != 255;
		if (alphaChanged) {
			paint.setAlpha(alpha);
		}

		// The mask combined with 0x80 is never zero, so the cached layer is not used
		if ((stateFlags & 0x40 | 0x80) != 0 || atlas.cachedLayer == null) {

			Shader shader = atlas.normalShaders[id];
			g.save(Canvas.MATRIX_SAVE_FLAG);
			g.translate(offX, offY);

			// Selection color
			if ((stateFlags & 0x40) != 0) {
				// The pulse has a period of about 26 ticks, so z swings between 0.90 and 1.04.
				float f = (float)Math.sin(time * 0.24);
				float t = 0;

				if ((stateFlags & 1024) != 0) {
					// Popping
					float dT = (time - startTime) / 4f;
					t = dT < 1 ? dT : 1;
				}
				float z = (float)(.97 + .07 * f);
				if (t != 0) {
					z = z * (1 - t) + t;
				}

				g.scale(z, z, atlas.halfWidth, atlas.halfHeight);
				paint.setShader(shader);
				g.drawPath(atlas.clipPath, paint);

				// Reset
				paint.setShader(null);
				if (t != 1) {

					// The tint alpha swings between 65 and 255, scaled by the draw alpha.
					f = (160 + 95 * f) * alpha / 255;
					paint.setColor(atlas.palette[id]);
					paint.setAlpha((int)(t != 0 ? f * (1 - t) : f));
					g.drawPath(atlas.clipPath, paint);

					// Reset
					paint.setColor(0xFFFFFFFF);
					paint.setAlpha(alpha);
				}
			}
			else if ((stateFlags & 128) != 0) {

				g.scale(2f, 2f);
				paint.setShader(shader);
				g.drawPath(atlas.clipPath, paint);
			}
			else {
				paint.setShader(shader);
				g.drawPath(atlas.clipPath, paint);
			}

			// Reset
			paint.setShader(null);
			g.restore();

			// Draw Face
			frames[0].draw(g, offX, offY, id, paint);
		}
		else {
			// Draw cached normal background
			atlas.cachedLayer.draw(g, offX, offY, id, paint);
		}

		// Draw Eyes
		int valueIndex = id * 5;
		if ((stateID & 1) != 0) {
			// The eye frame is |driftY|.
			int eyeFrame = driftY < 0 ? -driftY : driftY;
			frames[id + 10].draw(g, offX + bankedVal[valueIndex], offY + bankedVal[valueIndex + 2], eyeFrame, paint);

			eyeFrame = driftX < 0 ? -driftX : driftX;
			frames[id + 10].drawMirrored(g, offX + bankedVal[valueIndex + 1], offY + bankedVal[valueIndex + 2], eyeFrame, paint);
		}
		else {
			// Slide back and forth
			int eyeFrame = (stateID & 2) != 0 ? amplitudeX : 0;
			frames[id + 10].draw(g, offX + bankedVal[valueIndex], offY + bankedVal[valueIndex + 2], eyeFrame, paint);

			eyeFrame = (stateID & 2) != 0 ? amplitudeY : 0;
			frames[id + 10].drawMirrored(g, offX + bankedVal[valueIndex + 1], offY + bankedVal[valueIndex + 2], eyeFrame, paint);
		}

		// Draw Mouth
		int blinkTime = lastTime % 900 - phaseOffset;
		// Skipped during the 4-tick blink.
		if (blinkTime < 0 || blinkTime > 3) {

			// Animated / Selected / Normal
			int mouth = 0;
			if ((stateFlags & 0x40) != 0) {
				// Selected
				mouth = 1;
			}
			else if (animMode == 1) {
				// Animated
				mouth = 2 + (lastTime / 30) % 10;
				// Ping-pongs 2..6..2 every 30 ticks: 7 becomes 6, 11 becomes 2.
				mouth = mouth > 6 ? 13 - mouth : mouth;
			}

			frames[id + 1].draw(g, offX + bankedVal[valueIndex + 3], offY + bankedVal[valueIndex + 4], mouth, paint);
		}

		// Reset
		if (alphaChanged) {
			paint.setAlpha(255);
		}

		// Draw Shadow
		if ((stateFlags & 32) != 0 && (stateID & 8) == 0) {
			Paint shadowPaint = GraphicsHelper.instance.shadowPaint;
			if (swipe.index == column || swipe.target == column || swipe.index == row + 6 || swipe.target == row + 6) {
				if (swipe.delta != 0) {
					// Pick the filter from the swipe offset
					int index = (swipe.delta > 0 ? 12 : -12) * swipe.delta / atlas.cellSize;
					shadowPaint.setColorFilter(atlas.colorFilters[(index > 2 ? 2 : index)]);
				}
			}

			g.drawBitmap(atlas.shadowBitmap, atlas.shadowOffsetX + offX, atlas.shadowOffsetY + offY, shadowPaint);
			// The paint is shared, so the filter must be cleared.
			shadowPaint.setColorFilter(null);
		}
	}

	/**
	 * Advance Animation
	 */
	public void advance(int scheduledTime, boolean dragged) {

		int limit, dT = scheduledTime - lastTime;
		lastTime += dT;

		// Manage polygon (neighbor insert) animation
		if (secondaryFlags != -1) {
			limit = ((secondaryFlags & 32) == 0) ? 6 : 2;
			int step = dT;
			if (bouncing) {
				// Faster while bouncing
				step *= 2;
			}

			// Normalize values
			amplitudeX = amplitudeX >= 0 ? amplitudeX : (-amplitudeX);
			amplitudeY = amplitudeY >= 0 ? amplitudeY : (-amplitudeY);

			// Grows by step toward limit, then saturates. limit 6, value 3, step 2 gives 5; step 4
			// gives 6.
			amplitudeX = (limit - amplitudeX > step ? amplitudeX + step : limit);
			amplitudeY = (limit - amplitudeY > step ? amplitudeY + step : limit);
		}

		// Determine animation by slide value
		if (dragged || frozen || spinFlags != -1) {
			// Normalize values
			driftY = driftY >= 0 ? driftY : (-driftY);
			driftX = driftX >= 0 ? driftX : (-driftX);
			// The same saturation applies to the drift while frozen, moved, or falling out.
			limit = ((stateFlags & 32) == 0) ? 6 : 2;

			driftY = (limit - driftY > dT ? driftY + dT : limit);
			driftX = (limit - driftX > dT ? driftX + dT : limit);
		}
		else {
			// Handle MouseOver
			int mode = slide;
			if (mode == 3) {
				// In each 450-tick half of a 900-tick cycle, the first 150 ticks are still (0).
				// The rest bounces Y (1) in the first half and X (2) in the second.
				mode = (((lastTime + phaseOffset) / 450) & 1) == 0 ? 1 : 2;
				if ((lastTime + phaseOffset) % 450 < 150) {
					mode = 0;
				}
			}

			// Mode 0 decays both drifts, 1 decays X and bounces Y, 2 decays Y and bounces X.
			if (driftY != 0 && (mode == 0 || mode == 2)) { // YMotion
				driftY = (driftY > 0) ?
						(driftY > dT ? driftY - dT : 0) :
						(driftY < -dT ? driftY + dT : 0);
			}

			if (driftX != 0 && (mode == 0 || mode == 1)) { // XMotion
				driftX = (driftX > 0) ? (driftX > dT ? driftX - dT : 0) : (driftX < -dT ? driftX + dT : 0);
			}

			if (mode == 1) { // Bounce
				driftY = wrapDelta(driftY, dT);
			}

			if (mode == 2) { // Bounce
				driftX = wrapDelta(driftX, dT);
			}
		}
	}

	/**
	 * Manage polygon bouncing
	 */
	protected static int wrapDelta(int driftX, int dT) {

		if (driftX > 6) {
			// Values above 6 count down to -5 first; values below -5 count up to 6.
			int f = driftX + 5;
			if (f >= dT) {
				return driftX - dT;
			}
			dT -= f;
			driftX -= f;
		}

		if (driftX < -5) {
			int f = 6 - driftX;
			if (f >= dT) {
				return dT + driftX;
			}
			dT -= f;
			driftX += f;
		}
		driftX += 6;
		// Adds dT modulo 12. 0 + 1 gives 1; 6 + 1 wraps to -5.
		return (dT + (driftX - 1)) % 12 - 5; // -5 --> 6
	}
}

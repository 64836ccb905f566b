/*
 * Sets up the drawing resources for a 6×6 board sized from the screen width: the rounded cell
 * clip, hint bitmaps, three label panels sharing one dialog frame, the shadow strip and tint
 * filters, indicator sizes, the border nine-patch, scaled pixel sizes and nine pairs of cell
 * gradients. buildCache later paints each normal gradient, clipped to the cell, under the matching
 * frame of the first sprite sheet into a separate layer. layoutBoard turns a board position and
 * the current game mode into background, border and indicator layers handed to GraphicsHelper,
 * skipping the work while layout version, position and mode are unchanged. Both methods draw with
 * GraphicsHelper's shared paint and canvas.
 */
package eu.bl.africa.fun;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Build;
import android.util.DisplayMetrics;

import eu.bl.common.config.AdConfig;
import eu.bl.common.base.BaseApplication;
import eu.bl.common.storage.EventLogger;
import eu.bl.common.graphics.GraphicsHelper;
import eu.bl.common.graphics.ImageFrame;
import eu.bl.common.graphics.ImageIcon;
import eu.bl.common.graphics.ImageMap;
import eu.bl.common.graphics.ImageSlot;
import eu.bl.common.graphics.LabelGroup;
import eu.bl.common.graphics.Layer;
import eu.bl.common.graphics.SpriteIcon;
import eu.bl.common.graphics.SpriteSheet;
import eu.bl.common.graphics.TextLabel;

import java.util.ArrayList;

public class FruitPanelView extends AdConfig {
	String titleText;
	String subtitleText;
	/**
	 * Same indexes as sizeFactors; scaledLarge uses twice the cell size, so each entry is about
	 * double its scaledSmall counterpart.
	 */
	public int[] scaledSmall;
	public int[] scaledLarge;
	/**
	 * Nine groups of five values, each in 1024ths of a cell; the constructor scales them into
	 * scaledSmall and scaledLarge.
	 */
	protected int[] sizeFactors = {6,1018,357,391,422,
			17,1007,524,388,427,
			29,1001,528,375,377,
			109,921,569,302,263,
			146,852,425,377,194,
			108,921,591,374,145,
			77,954,498,356,385,
			105,926,533,363,416,
			29,995,526,378,332};
	
	protected int[] palette = {0xF4EADD,0xADD8E6,0xEEB364,0xC16566,0x789B41,
			0xA1B6E8,0xFFFDD0,0xD09479,0xDEE69E};
	/**
	 * Nine of each, one per cached frame; their coordinates are local to one cell, so a caller
	 * must translate the canvas to the cell's corner before drawing with them.
	 */
	public Shader[] normalShaders;
	public Shader[] pressedShaders;
	
	public SpriteSheet cachedLayer;
	/**
	 * Set before the cache is built, so buildCache does its work at most once, even when that
	 * attempt fails.
	 */
	protected boolean cacheBuilt;
	/**
	 * Holds the layoutVersion seen at the last layout rebuild; until the first rebuild it is -1.
	 */
	protected int cacheVersion = -1;
	
	public FruitPanelView() {
		GraphicsHelper g = GraphicsHelper.instance;
		
		cols = 6;
		rows = 6;
		// Rounds screenWidth × 0.15 to the nearest pixel (4800 is half of 9600), so six cells span
		// 90% of the width; a 720-pixel screen gives 108.
		cellSize = (GraphicsHelper.screenWidth * 4 * 360+4800)/9600;
		cellHeight = cellSize; 
		
		// At cellSize 108 the clip is inset 2.7 px on each side with 7.02 px corners; the path is
		// in one cell's local coordinates.
		float clipInset = cellSize * 0.025f;
		float corner = cellSize * 0.065f;
		RectF rectF = new RectF(clipInset, clipInset, cellSize - clipInset, cellHeight - clipInset);
		clipPath = new Path();
		clipPath.addRoundRect(rectF, corner, corner, Path.Direction.CW);
		
		matrix = new Matrix();
		paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		antiAlias = false;		
		// The paint is always anti-aliased; the antiAlias field is on only with more than one core
		// and API 11.
		if (Runtime.getRuntime().availableProcessors() > 1) {
			antiAlias = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
		}
		
		// cellHeight equals cellSize and rows equals cols, so gridWidth and gridHeight are equal
		// (648 at cellSize 108).
		gridWidth = cols * cellSize;
		gridHeight = rows * cellHeight;
		halfWidth = cellSize / 2;
		halfHeight = cellHeight / 2;
		
		hintCircleBitmap = g.loadMaskedBitmap(R.drawable.hint_circle, R.drawable.hint_circle_alpha, 2);
		hintLineBitmap = g.loadMaskedBitmap(R.drawable.hint_line, R.drawable.hint_line_alpha, 2);
		hintArrowBitmap = g.loadMaskedBitmap(R.drawable.hint_arrow, R.drawable.hint_arrow_alpha, 2);
		// Negative half-size offsets centre hintCircleBitmap on a drawing point.
		offsetX = -hintCircleBitmap.getWidth()/2;
		offsetY = -hintCircleBitmap.getHeight()/2;
		
		leftGroup = new LabelGroup();
		midGroup = new LabelGroup();
		rightGroup = new LabelGroup();

		ImageMap panelBg = new ImageMap();
		panelBg.add('b', BaseApplication.instance.primarySlot, g.loadBitmap(
				R.drawable.game_dialog, 2, false));
		// One frame object is shared by all three groups; because gridHeight equals gridWidth
		// here, its vertical offset works out to 0.
		leftGroup.frame = new ImageFrame(panelBg, 0f, (gridHeight-gridWidth)/2f, gridWidth);
		midGroup.frame = leftGroup.frame;
		rightGroup.frame = leftGroup.frame;

		// Label coordinates are in cells: createLabel multiplies left and right by cellSize and
		// top and height by cellHeight, so 0.70 becomes 75.6 px at cellSize 108.
		TextLabel lbl = createResourceLabel(R.string.ptitle, 
				0.70f, 4.50f, 1.1f, 0.32f, 0.15f, null, Paint.Align.LEFT);
		// The text gradient runs from 19.5% to 26.5% of gridHeight and mirrors outside it, y
		// 126.36 to 171.72 when gridHeight is 648.
		lbl.setColors(0, 0xFFFFFFFF, 0xFF412615, new LinearGradient(0, gridHeight * 0.195f, 0, gridHeight * 0.265f,
				0xFFDAB191, 0xFF63452E, Shader.TileMode.MIRROR));
		leftGroup.labels.add(lbl);
		// Every later label is created with lbl as its link, so each gets linkTo(lbl).
		leftGroup.labels.add(createLabel(true, "hhhh", 0.5f, 5.1f, 1.9f, 0.5f, 0.15f, lbl, Paint.Align.CENTER));
		leftGroup.firstIcon = createButton(3.4f, 3.4f);
		leftGroup.firstValue = createCenteredLabel(3.4f, 3.3f, "r", lbl);
		
		midGroup.labels.add(createResourceLabel(R.string.target, 0.80f, 4.4f, 1.0f, 0.32f, 0.15f, lbl, Paint.Align.LEFT));
		midGroup.labels.add(createResourceLabel(R.string.moves, 0.50f, 4.9f, 1.95f, 0.32f, 0.15f, lbl, Paint.Align.CENTER));
		midGroup.labels.add(createLabel(false, "0", 1.0f, 6.0f, 2.7f, 0.35f, 0.15f, lbl, Paint.Align.CENTER));
		
		rightGroup.labels.add(createResourceLabel(R.string.time_left, 0.80f, 4.4f, 1.0f, 0.32f, 0.15f, lbl, Paint.Align.LEFT));
		rightGroup.labels.add(createResourceLabel(R.string.remaining, 0.50f, 4.9f, 1.95f, 0.32f, 0.15f, lbl, Paint.Align.CENTER));
		rightGroup.labels.add(createLabel(false, "0", 1.0f, 6.0f, 2.7f, 0.35f, 0.15f, lbl, Paint.Align.CENTER));
		
		rightGroup.firstIcon = createButton(2.3f, 3.95f);
		rightGroup.firstValue = createCenteredLabel(2.22f, 3.8f, "n", lbl);
		rightGroup.secondIcon = createButton(4.55f, 3.95f);
		rightGroup.secondValue = createCenteredLabel(4.56f, 3.85f, "p", lbl);
		rightGroup.thirdIcon = createButton(4.95f, 1.95f);
		rightGroup.badge = new ImageIcon(
				g.loadScaledBitmap(R.drawable.sn_provider, 0.75f), 0.83f * gridWidth, 0.32f * gridHeight, 1f, true);
		
		leftGroup.layout(48,16);
		midGroup.layout(48,16);
		rightGroup.layout(48,16);

		shadowBitmap = GraphicsHelper.instance.loadBitmapStrip(R.drawable.gamelock, 0, 4, 15);
		shadowBuilder = new ImageMap();
		shadowBuilder.add('l', BaseApplication.instance.primarySlot, shadowBitmap);
		// prepare buffers
		shadowOffsetX = 0;
		shadowOffsetY = 0;
		// The three tints differ only in strength: red gains .3, .6 or .9 of green and of blue
		// with offset −.6, −1.2 or −1.8, green and blue outputs both take green less .1, .2 or .3
		// of blue, and alpha passes through unchanged.
		colorFilters = new ColorFilter[3];
		colorFilters[0] = new ColorMatrixColorFilter(new float[] {
				1f, .3f, .3f, 0f, -.6f,
				0f, 1f, -.1f, 0f, 0f,
				0f, 1f, -.1f, 0f, 0f,
				0f, 0f, 0f, 1f, 0});
		colorFilters[1] = new ColorMatrixColorFilter(new float[] {
				1f, .6f, .6f, 0f, -1.2f,
				0f, 1f, -.2f, 0f, 0f,
				0f, 1f, -.2f, 0f, 0f,
				0f, 0f, 0f, 1f, 0});
		colorFilters[2] = new ColorMatrixColorFilter(new float[] {
				1f, .9f, .9f, 0f, -1.8f,
				0f, 1f, -.3f, 0f, 0f,
				0f, 1f, -.3f, 0f, 0f,
				0f, 0f, 0f, 1f, 0});
		// Only the width and height in the decoded options are used; they size and place the
		// indicator layers in layoutBoard.
		indicatorWidth = GraphicsHelper.scaleSize(g.decodeBounds(R.drawable.progress_background).outWidth, 2);
		BitmapFactory.Options options = g.decodeBounds(R.drawable.game_level);
		labelWidth = GraphicsHelper.scaleSize(options.outWidth, 2);
		labelHeight = GraphicsHelper.scaleSize(options.outHeight, 2);
		coinWidth = GraphicsHelper.scaleSize(g.decodeBounds(R.drawable.game_score).outWidth, 2);
		starWidth = GraphicsHelper.scaleSize(g.decodeBounds(R.drawable.game_life).outWidth, 2);
		pad = cellSize;
		// In layoutBoard the life indicator sits at basePosX + rightPad, that is x −
		// indicatorWidth + screenWidth − starWidth − cellSize.
		rightPad = GraphicsHelper.screenWidth - starWidth - cellSize;
		// prepare configuration
		patch = g.loadNinePatch(R.drawable.game_border, 2, true);
		inset = GraphicsHelper.scaleSize(4, 2);
		bounds = new Rect();
		// The border rectangle is the grid plus inset on every side; left and top stay 0 here and
		// layoutBoard moves it with offsetTo, which keeps this size.
		bounds.right = cols * cellSize + (inset+inset);
		bounds.bottom = rows * cellHeight + (inset+inset);
		// prepare text
		titleText = BaseApplication.instance.getString(R.string.barrow_title);
		subtitleText = BaseApplication.instance.getString(R.string.barrow_subtitle);
		// scaling
		scaledSmall = new int[sizeFactors.length];
		scaledLarge = new int[sizeFactors.length];
		for (int i=0,iend=sizeFactors.length; i<iend; i++) {
			// Adding 512 rounds to the nearest pixel: factor 357 at cellSize 108 gives (38556 +
			// 512) / 1024 = 38 small and (77112 + 512) / 1024 = 75 large.
			scaledSmall[i] = ((sizeFactors[i]*cellSize)+512)/1024;
			scaledLarge[i] = ((sizeFactors[i]*2*cellSize)+512)/1024;
		}
		normalShaders = new Shader[9];
		pressedShaders = new Shader[9];
		// Three stops, used only with three-colour arrays; null stops spread the colours evenly.
		final float[] stops = new float[] {0f, 0.6f, 1f};
		final int[] colors1 = new int[] {0xFF1447BB, 0xFFAC2E6B, 0xFFDE8514, 0xFFBD335B, 0xFF1D45B6};
		final int[] colors2 = new int[] {0xFF1447BB, 0xFFAC2E6B, 0xFF000000, 0xFFBD335B, 0xFF1D45B6};
		final int[] colors3 = new int[] {0xFFCF5A0D, 0xFFFEE378, 0xFFF5C863};
		final int[] colors4 = new int[] {0xFF5E350D, 0xFF000000, 0xFF5E350D};
		final int[] colors5 = new int[] {0xFFC55C5C, 0xFFC92525, 0xFFDCAC6A};
		final int[] colors6 = new int[] {0xFFC55C5C, 0xFF000000, 0xFFDCAC6A};
		final int[] colors7 = new int[] {0xFF4A6D18, 0xFFB6C05D, 0xFF677722};
		final int[] colors8 = new int[] {0xFF5A6B41, 0xFF383C26, 0xFF707751};
		normalShaders[0] = createLinearShader(colors1, null);
		normalShaders[1] = createRadialShader(212, 202, new int[] {0xFF0099FF, 0xFF35609F, 0xFF96FAEF}, stops);
		normalShaders[2] = createRadialShader(212, 202, new int[] {0xFFCE7E31, 0xFFFDB03E, 0xFFC13D1C}, stops);
		normalShaders[3] = createRadialShader(972, 975, new int[] {0xFF58171D, 0xFFAE4848, 0xFF46140F}, stops);
		normalShaders[4] = createRadialShader(103, 113, new int[] {0xFF577D1C, 0xFF273C11, 0xFF577D1C}, stops);
		normalShaders[5] = createRadialShader(972, 975, new int[] {0xFF3A6CDE, 0xFF25256B, 0xFF3654BD}, stops);
		normalShaders[6] = createRadialShader(92, 93, colors3, null);
		normalShaders[7] = createRadialShader(215, 202, colors5, stops);
		normalShaders[8] = createRadialShader(215, 202, colors7, null);
		// Pressed shaders reuse the centre and radius of the normal shader at the same index; most
		// swap the middle colour for black.
		pressedShaders[0] = createLinearShader(colors2, null);
		pressedShaders[1] = createRadialShader(212, 202, new int[] {0xFF0099FF, 0xFF000000, 0xFF96FAEF}, stops);
		pressedShaders[2] = createRadialShader(212, 202, new int[] {0xFFCE7E31, 0xFF000000, 0xFFC13D1C}, stops);
		pressedShaders[3] = createRadialShader(972, 975, new int[] {0xFF58171D, 0xFF000000, 0xFF46140F}, stops);
		pressedShaders[4] = createRadialShader(103, 113, new int[] {0xFF577D1C, 0xFF000000, 0xFF273C11}, stops);
		pressedShaders[5] = createRadialShader(972, 975, new int[] {0xFF3A6CDE, 0xFF000000, 0xFF111F3C}, stops);
		pressedShaders[6] = createRadialShader(92, 93, colors4, null);
		pressedShaders[7] = createRadialShader(215, 202, colors6, stops);
		pressedShaders[8] = createRadialShader(215, 202, colors8, null);
		cachedLayer = null;
		cacheBuilt = false;
	}
	
	public void buildCache() {
		if (!cacheBuilt) {

			cacheBuilt = true;
			final GraphicsHelper g = GraphicsHelper.instance; 
			Bitmap cache = null;
			// Any Throwable, including a failed bitmap allocation, leaves cachedLayer null; the
			// shared paint and canvas are reset afterwards either way.
			try {
				DisplayMetrics dm = BaseApplication.instance.getResources().getDisplayMetrics();
				cache = Bitmap.createBitmap(dm.widthPixels*2, dm.heightPixels*2, Bitmap.Config.ARGB_8888);
				// create bitmap data for background
				final SpriteSheet srcLayer = g.sheetGroups[0].sheets[0];
				// cachedLayer is made from the first sheet of group 0, and its bitmap is cleared
				// to transparent before the nine frames are painted.
				cachedLayer = new SpriteSheet(srcLayer);
				Bitmap dstBmp = cachedLayer.getBitmap();
				dstBmp.eraseColor(Color.TRANSPARENT);
				
				Paint paint = g.paint;
				Canvas canvas = g.canvas;
				canvas.setBitmap(dstBmp);
				for (int i=0; i<9; i++) {
					// Translating by frameWidth × i moves the cell-local clip path and shader into
					// frame i; restore undoes it before drawFrame, which takes the absolute x.
					// Example: frame 2 of 108-px frames is filled from x 216.
					canvas.save(Canvas.MATRIX_SAVE_FLAG);
					canvas.translate(cachedLayer.frameWidth*i, 0);
					paint.setShader(normalShaders[i]);
					canvas.drawPath(clipPath, paint);
					canvas.restore();
					srcLayer.drawFrame(canvas, cachedLayer.frameWidth*i, 0, i);
				}
			} catch (Throwable t) {
				cachedLayer = null;
			}
			if (cache != null && !cache.isRecycled()) cache.recycle();
			// g.paint and g.canvas are shared, so the shader is removed and the canvas pointed
			// back at screenBitmap for later drawing.
			g.paint.setShader(null);
			g.canvas.setBitmap(GraphicsHelper.instance.screenBitmap);
		}
	}
	
	protected Shader createRadialShader(int x, int y, int[] colors, float[] stops) {
		final float scale = cellSize/1024f;
		final float scaleH = cellHeight/1024f;
		// x and y are in 1024ths of a cell. The radius reaches from the centre to the farthest of
		// the inner corners at 25 and 999: for (212, 202) at cellSize 108, dx = 787 × 108/1024 ≈
		// 83.0, dy ≈ 84.1, radius ≈ 118.1; REPEAT tiles the colours beyond it.
		final float dx = x > 512 ? (x - 25) * scale : (999 - x) * scale; 
		final float dy = y > 512 ? (y - 25) * scaleH : (999 - y) * scaleH; 
		return new RadialGradient(x * scale, y * scaleH, (float)Math.sqrt(dx * dx + dy * dy), colors, stops, Shader.TileMode.REPEAT);
	}
	
	protected Shader createLinearShader(int[] colors, float[] stops) {
		final float scale = cellSize/1024f;
		final float scaleH = cellHeight/1024f;
		// A diagonal from (50, 50) to (974, 974) in 1024ths of a cell, repeating beyond both ends.
		return new LinearGradient(50 * scale, 50 * scaleH, 974 * scale, 974 * scaleH, colors, stops, Shader.TileMode.REPEAT);
	}

	public Path clipPath;
	public Matrix matrix;
	public Paint paint;
	public boolean antiAlias;
	public int cols;
	public int rows;
	public int cellSize;
	public int cellHeight;
	public int gridWidth;
	public int gridHeight;
	public int halfWidth;
	public int halfHeight;
	
	Bitmap hintCircleBitmap;
	Bitmap hintLineBitmap;
	Bitmap hintArrowBitmap;
	int offsetX;
	int offsetY;

	LabelGroup leftGroup;
	LabelGroup midGroup;
	LabelGroup rightGroup;
	
	public Bitmap shadowBitmap;
	public ImageMap shadowBuilder;
	
	public int shadowOffsetX;
	public int shadowOffsetY;
	public ColorFilter[] colorFilters;
	
	protected NinePatch patch;
	protected int inset;
	protected Rect bounds;
	
	protected int indicatorWidth;
	protected int starWidth;
	protected int labelWidth;
	protected int labelHeight;
	protected int basePosX;
	protected int coinWidth;
	protected int pad;
	protected int rightPad;
	
	protected int cachedMode;
	protected int cachedX;
	protected int cachedY;

	public void layoutBoard(int x, int y, int w, int h, int rw, int rh) {

		int mode = EventLogger.instance.gameMode;
		// Rebuilds only when layoutVersion, x, y or the game mode differs from the values stored
		// at the end of the last rebuild.
		if (cacheVersion != GraphicsHelper.instance.layoutVersion || cachedX != x || cachedY != y || cachedMode != mode) {
				
			ArrayList<Layer> boardLayers = new ArrayList<Layer>();

			Layer bgLayer = new Layer();
			bgLayer.bitmap = ((FruitApp) BaseApplication.instance).backgroundBitmap;
			// Centres the background against rw and rh less the board size: rw 720, bitmap width
			// 800 and w 0 give x = −40.
			bgLayer.x = (rw-bgLayer.bitmap.getWidth()-w)/2;
			bgLayer.y = (rh-bgLayer.bitmap.getHeight()-h)/2;
			
			boardLayers.add(bgLayer);
			Layer borderLayer = new Layer();
			borderLayer.ninePatch = patch;
			borderLayer.bounds = bounds;
			// bounds is the shared field, moved in place so the border lies inset pixels outside
			// the grid on each side.
			bounds.offsetTo(x - inset, y - inset);
			boardLayers.add(borderLayer);
			
			basePosX = x - indicatorWidth;
			
			// Mode 3 shows no level or life indicators; mode 5 adds a time label and bar right of
			// the grid; the score label appears in every mode.
			if (mode != 3) {
				Layer indicator = GraphicsHelper.addLayer(boardLayers, R.drawable.game_level, 0, "lb", 0xFFFFFF, 0);
				indicator.x = x - indicatorWidth;
				indicator.y = y - labelHeight;
				// The progress bar stands indicatorWidth left of the grid with its top level with
				// the grid; the level label above it starts at the same x.
				indicator = GraphicsHelper.addLayer(boardLayers, R.drawable.progress_background, 0, "lb", 0xFFFFFF, 0);
				indicator.x = basePosX;
				indicator.y = y;
			}
			if (mode == 5) {
				Layer indicator = GraphicsHelper.addLayer(boardLayers, R.drawable.game_time, 0, "lb", 0xFFFFFF, 0);
				// Right-aligns the time label with the bar, which spans gridWidth + x to gridWidth
				// + x + indicatorWidth.
				indicator.x = gridWidth + x + indicatorWidth - labelWidth;
				indicator.y = y - labelHeight;
				indicator = GraphicsHelper.addLayer(boardLayers, R.drawable.progress_background, 0, "lb", 0xFFFFFF, 0);
				indicator.x = gridWidth + x;
				indicator.y = y;
				
			}
			
			Layer indicator = GraphicsHelper.addLayer(boardLayers, R.drawable.game_score, 
					0, "lb", 0xFFFFFF, 0);
			// pad equals cellSize, so the score label starts one cell right of the left bar.
			indicator.x = basePosX + pad;
			indicator.y = y - labelHeight;
			if (mode != 3) {
				indicator = GraphicsHelper.addLayer(boardLayers, R.drawable.game_life, 
						0, "lb", 0xFFFFFF, 0);
				indicator.x = basePosX + rightPad;
				indicator.y = y - labelHeight;
			}
			
			// The list order is the order the layers reach setBoardLayers: background, border,
			// then indicators.
			GraphicsHelper.instance.setBoardLayers(boardLayers);
			cacheVersion = GraphicsHelper.instance.layoutVersion;
			cachedMode = mode;
			cachedX = x;
			cachedY = y;
		}
	}
	
	private TextLabel createCenteredLabel(float x, float y, String text, TextLabel link) {
		// Places text in a box from x − 1.5 to x + 1.6 cells with its top 0.4 cells above y; x 3.4
		// gives 1.9 to 5.0 cells.
		return createLabel(true, text, x - 1.5f, x + 1.6f, y - 0.4f, 0.65f, 0.07f, link, Paint.Align.CENTER);
	}
	
	private SpriteIcon createButton(float x, float y) {
		final SpriteSheet buttonSheet = GraphicsHelper.instance.sheetGroups[0].sheets[19];
		return new SpriteIcon(buttonSheet, x * cellSize, y * cellHeight, 1.5f, 0, 1);
	}
	
	private TextLabel createResourceLabel(int resId, float left, float right, float top, float height, 
			float outline, TextLabel link, Paint.Align align) {
		final String text = BaseApplication.instance.getResources().getString(resId);
		return createLabel(false, text, left, right, top, height, outline, link, align);
	}
	
	private TextLabel createLabel(boolean shiny, String text, float left, float right, 
			float top, float height, float outline, TextLabel link, Paint.Align align) {
		
		// shiny picks primarySlot, otherwise secondarySlot; the choice is passed to TextLabel as
		// its slot.
		final ImageSlot slot = shiny ? BaseApplication.instance.primarySlot : BaseApplication.instance.secondarySlot;
		// a leading '^' is a marker and is not displayed
		if (text.length() > 0 && text.charAt(0) == '^') {
			text = text.substring(1);
		}
		final TextLabel lbl = new TextLabel(slot, align, text,
				left * cellSize, right * cellSize, top * cellHeight, height * cellHeight, outline);
		if (link != null) {
			lbl.linkTo(link);
		}
		return lbl;
	}
		
}

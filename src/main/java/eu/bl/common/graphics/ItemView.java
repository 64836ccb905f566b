/*
 * A custom View that reads its look from a style in applyStyle, sizes itself in onMeasure from the
 * style's width and the frame's aspect, and paints frame, image and texts in onDraw. The frames
 * come from GraphicsHelper.getFrame, so GraphicsHelper.instance must exist before a view is
 * created. Fonts are taken from BaseApplication's primary and secondary slots at draw time. The
 * text and image setters only store and invalidate, while applyStyle also requests a new layout
 * because the size may change.
 */
package eu.bl.common.graphics;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import eu.bl.common.R;
import eu.bl.common.base.BaseApplication;

/**
 * The row, header, button and toast view of the plain screens: a frame image, an image on the
 * left and up to three texts (main, minor 1 under it, minor 2 on the right), laid out by a
 * Theme.ItemView style:
 * BackgroundImage / BackgroundImageSelected: the frame, up and pressed (GraphicsHelper.getFrame);
 * ItemWidth: the width, a fraction of the screen width (none: the width the parent gives);
 * ItemHeight: the height when there is no frame (with one, the frame's aspect sets it);
 * MainImagePosition, MainImageSize: the image's left edge and its height, in item heights;
 * MainFontFace: 0 the app's primary font, 1 the secondary one (the minor texts use the secondary);
 * xFontPosition: where a text sits across the item, a fraction of its width: left of the middle
 * the text starts there, right of it the text ends there, at 0.5 it is centred;
 * xFontDestination: the text size, a fraction of the item height;
 * xFontShading: the text colour.
 */
public class ItemView extends View {

	protected int style;
	protected ImageFrame frame;
	protected ImageFrame pressedFrame;
	protected int itemWidth;
	protected int itemHeight;
	protected int mainFace;
	protected float imagePosition;
	protected float imageSize;
	/** Main, minor 1 and minor 2 text: position, size and colour. */
	protected final float[] positions = new float[3];
	protected final float[] sizes = new float[3];
	protected final int[] colors = new int[3];
	protected final CharSequence[] texts = new CharSequence[3];
	protected Bitmap mainImage;

	protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
	private final RectF dst = new RectF();

	/** From a layout: the style="..." of the tag, else Theme.ItemView. */
	public ItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * styleOrAttr is a style, or a theme attribute whose value is a style; 0 takes the layout's
	 * style="..." (else Theme.ItemView).
	 */
	public ItemView(Context context, AttributeSet attrs, int styleOrAttr) {
		super(context, attrs);
		int styleId = styleOrAttr;
		if (styleId == 0) {
			// getStyleAttribute() is 0 when the tag has no style="...", which falls through to
			// Theme.ItemView.
			styleId = attrs != null ? attrs.getStyleAttribute() : 0;
		} else if ("attr".equals(context.getResources().getResourceTypeName(styleId))) {
			TypedValue value = new TypedValue();
			// With resolveRefs true, the theme value is followed to the style's resource id; an
			// attribute the theme lacks yields 0 and the default style.
			styleId = context.getTheme().resolveAttribute(styleId, value, true) ? value.resourceId : 0;
		}
		applyStyle(styleId != 0 ? styleId : R.style.Theme_ItemView);
	}

	public void applyStyle(int styleId) {
		style = styleId;
		TypedArray a = getContext().obtainStyledAttributes(styleId, R.styleable.ItemView);
		int screenWidth = GraphicsHelper.screenWidth;
		// 0 when the style has no ItemWidth, which onMeasure treats as unset.
		itemWidth = Math.round(a.getFraction(R.styleable.ItemView_ItemWidth, screenWidth, screenWidth, 0));
		itemHeight = a.getDimensionPixelSize(R.styleable.ItemView_ItemHeight, 0);
		mainFace = a.getInt(R.styleable.ItemView_MainFontFace, 0);
		imagePosition = a.getFloat(R.styleable.ItemView_MainImagePosition, 0f);
		imageSize = a.getFloat(R.styleable.ItemView_MainImageSize, 0f);
		// Main and minor 1 default to centred and minor 2 to right-aligned, ending at 90% of the
		// width; a size of 0 keeps a text from being drawn.
		positions[0] = a.getFloat(R.styleable.ItemView_MainFontPosition, 0.5f);
		sizes[0] = a.getFloat(R.styleable.ItemView_MainFontDestination, 0f);
		// Text colours default to opaque white.
		colors[0] = a.getColor(R.styleable.ItemView_MainFontShading, 0xFFFFFFFF);
		positions[1] = a.getFloat(R.styleable.ItemView_Minor1FontPosition, 0.5f);
		sizes[1] = a.getFloat(R.styleable.ItemView_Minor1FontDestination, 0f);
		colors[1] = a.getColor(R.styleable.ItemView_Minor1FontShading, 0xFFFFFFFF);
		positions[2] = a.getFloat(R.styleable.ItemView_Minor2FontPosition, 0.9f);
		sizes[2] = a.getFloat(R.styleable.ItemView_Minor2FontDestination, 0f);
		colors[2] = a.getColor(R.styleable.ItemView_Minor2FontShading, 0xFFFFFFFF);
		a.recycle();
		frame = GraphicsHelper.instance.getFrame(styleId);
		// Null when the style has no BackgroundImageSelected; onDraw then shows the up frame while
		// pressed.
		pressedFrame = GraphicsHelper.instance.getFrame(styleId, true);
		// The measured size depends on itemWidth, itemHeight and frame, so a new style needs a new
		// measure.
		requestLayout();
		invalidate();
	}

	/** Switches to styleId unless it is 0 or already the style. */
	public void setResourceId(int styleId) {
		// Skipping the current style avoids rereading its attributes and a relayout.
		if (styleId != 0 && styleId != style) {
			applyStyle(styleId);
		}
	}

	public void setMainText0(CharSequence text) {
		texts[0] = text;
		invalidate();
	}

	public void setMinor1Text0(CharSequence text) {
		texts[1] = text;
		invalidate();
	}

	public void setMinor2Text0(CharSequence text) {
		texts[2] = text;
		invalidate();
	}

	public void setMainImage(Bitmap image) {
		mainImage = image;
		invalidate();
	}

	/** The image from drawable resId (GraphicsHelper.getBitmap); 0 for none. */
	public void setMainDrawable(int resId) {
		setMainImage(resId != 0 ? GraphicsHelper.getBitmap(resId) : null);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The width is ItemWidth if set, else the frame's own width, else the screen width; each
		// is then limited by the parent's spec through resolveSize.
		int width = resolveSize(itemWidth > 0 ? itemWidth : frame != null ? frame.bitmap.getWidth() : GraphicsHelper.screenWidth, widthMeasureSpec);
		// With a frame, the height follows its aspect; for example, a 540×180 frame at width 1080
		// gives 360. Multiplying before dividing keeps integer precision.
		int height = frame != null ? frame.bitmap.getHeight() * width / frame.bitmap.getWidth() : itemHeight;
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		// A press or release changes the drawable state, so the view is redrawn with the other
		// frame.
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		ImageFrame shown = isPressed() && pressedFrame != null ? pressedFrame : frame;
		if (shown != null) {
			dst.set(0, 0, w, h);
			// The frame is stretched to the view's bounds, whatever size the measure gave.
			canvas.drawBitmap(shown.bitmap, null, dst, paint);
		}
		if (mainImage != null && imageSize > 0) {
			float ih = imageSize * h;
			float left = imagePosition * h;
			// Position and height are in item heights, and the width follows the image's aspect.
			// For example, h = 200, imageSize 0.6, imagePosition 0.1 and a 100×50 image give a box
			// from (20, 40) to (260, 160).
			dst.set(left, (h - ih) / 2, left + ih * mainImage.getWidth() / mainImage.getHeight(), (h + ih) / 2);
			canvas.drawBitmap(mainImage, null, dst, paint);
		}
		BaseApplication app = BaseApplication.instance;
		ImageSlot mainSlot = mainFace == 0 ? app.primarySlot : app.secondarySlot;
		boolean twoLines = texts[1] != null && texts[1].length() > 0;
		// With a minor 1 text, the main text sits on a baseline at half height; otherwise it is
		// centred vertically.
		drawText(canvas, 0, mainSlot, twoLines ? h * 0.5f : -1);
		// Minor 1 sits on a baseline at 85% of the height; minor 2 is always centred vertically.
		drawText(canvas, 1, app.secondarySlot, h * 0.85f);
		drawText(canvas, 2, app.secondarySlot, -1);
	}

	/** Draws text i; a negative baseline centres it vertically. */
	private void drawText(Canvas canvas, int i, ImageSlot slot, float baseline) {
		CharSequence text = texts[i];
		if (text == null || text.length() == 0 || sizes[i] <= 0) {
			return;
		}
		int w = getWidth();
		// For example, a size of 0.3 on a 200-high item with a slot scale of 1.2 gives 72 pixels;
		// without a slot, the scale is 1 and Typeface.DEFAULT is used.
		float size = sizes[i] * getHeight() * (slot != null ? slot.scale : 1f);
		float x = positions[i] * w;
		Paint.Align align = positions[i] < 0.5f ? Paint.Align.LEFT : positions[i] > 0.5f ? Paint.Align.RIGHT : Paint.Align.CENTER;
		// Room is the width the text may take from its anchor: to the right edge when
		// left-aligned, to the left edge when right-aligned, and the full width when centred at
		// the middle.
		float room = align == Paint.Align.LEFT ? w - x : align == Paint.Align.RIGHT ? x : w;
		// The paint is shared by all three texts, so each call sets typeface, alignment, size and
		// colour afresh.
		paint.setTypeface(slot != null ? slot.typeface : Typeface.DEFAULT);
		paint.setTextAlign(align);
		paint.setTextSize(size);
		paint.setColor(colors[i]);
		float textWidth = paint.measureText(text, 0, text.length());
		if (textWidth > room) {
			// Shrinks the text so it just fits. For example, position 0.9 on a 1000-wide item
			// gives room 900, and a text measured at 1200 is drawn at 75% of its size.
			size = size * room / textWidth;
			paint.setTextSize(size);
		}
		// For example, h = 200 and size 60 give a centred baseline at (200 + 42) / 2 = 121.
		float y = baseline >= 0 ? baseline : (getHeight() + size * 0.7f) / 2;
		canvas.drawText(text, 0, text.length(), x, y, paint);
	}
}

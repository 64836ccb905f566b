/*
 * Reads the resource ids of a sprite set's images and masks, fixes one scale from the first image,
 * and builds a SpriteFrame per image. Sizes are settled here from image bounds alone, so prepare()
 * can decode, or decode again after a reset, without changing any layout.
 */
package eu.bl.common.graphics;

import android.content.res.TypedArray;

import eu.bl.common.base.BaseApplication;

/**
 * The images of a set of sprites, from two typed arrays of drawables: the images and, at the same
 * index, their grey alpha masks (@null for none). Each image holds square frames, columns of them
 * a row. All images share one scale: a frame of the first image becomes percent of the screen
 * width (15 for a cell of the 6x6 board, 30 for the 2x2 block).
 *
 * The game's arrays (playfield_images at 15, playfield_images2 at 30) hold:
 * 0: the faces, frame i for tile type i (9 frames);
 * 1..9: the mouth of tile type id at id + 1 (7 frames: 0 still, 1 selected, 2..6 moving);
 * 10..18: the eye of tile type id at id + 10 (7 frames, 0..6 the bounce; drawn as a left eye
 * and, mirrored, a right eye);
 * 19 (playfield_images only): the dialog button (frame 0 up, frame 1 pressed).
 */
public class SpriteAnimation {

	public SpriteFrame[] frames;

	public SpriteAnimation(int imagesId, int alphaId, int columns, int percent) {
		TypedArray images = BaseApplication.instance.getResources().obtainTypedArray(imagesId);
		TypedArray masks = BaseApplication.instance.getResources().obtainTypedArray(alphaId);
		int first = images.getResourceId(0, 0);
		float frameArt = GraphicsHelper.instance.decodeBounds(first).outWidth / columns;
		// One ratio for every image: with a 1080 px screen, percent 15 and a source frame 100 px
		// wide, a frame becomes 162 px, so ratio is 1.62.
		float ratio = GraphicsHelper.screenWidth * percent / 100f / frameArt;
		frames = new SpriteFrame[images.length()];
		for (int i = 0; i < frames.length; i++) {
			// A mask entry without a resource reads as the default 0, which SpriteFrame takes as
			// no mask.
			frames[i] = new SpriteFrame(images.getResourceId(i, 0), masks.getResourceId(i, 0), columns, ratio);
		}
		// Recycled only after every id has been copied out; the ids stay valid without the arrays.
		images.recycle();
		masks.recycle();
	}

	/** Decodes every frame of frames that has no image yet (new, or reset). */
	public void prepare() {
		for (SpriteFrame frame : frames) {
			if (frame.bitmap == null) {
				frame.load();
			}
		}
	}
}

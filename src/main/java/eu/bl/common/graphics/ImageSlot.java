/*
 * Loads a Typeface from an asset path and pairs it with the scale that ItemView multiplies into
 * its text sizes.
 */
package eu.bl.common.graphics;

import android.graphics.Typeface;

import eu.bl.common.base.BaseApplication;

/**
 * A font from the assets, and the size its glyphs take in a text box: scale 1 fills the box
 * height.
 */
public class ImageSlot {

	public Typeface typeface;
	public float scale;

	public ImageSlot(String assetPath, float scale) {
		typeface = Typeface.createFromAsset(BaseApplication.instance.getAssets(), assetPath);
		this.scale = scale;
	}
}

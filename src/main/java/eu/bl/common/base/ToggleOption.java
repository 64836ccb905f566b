/*
 * Reads the boolean once, at construction, and keeps it in value. bind fills an ItemView and makes
 * this option its click listener. onClick flips value, commits it under key, updates the glyph and
 * asks SessionTracker to apply the music setting again.
 */
package eu.bl.common.base;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import eu.bl.common.graphics.ItemView;

/**
 * A boolean preference shown on an ItemView: the main text is the on or off glyph, the minor
 * texts the title and description. A click flips the value and stores it.
 */
public class ToggleOption implements View.OnClickListener {

	final String key;
	final String onGlyph, offGlyph;
	final int titleRes, descriptionRes;
	boolean value;

	public ToggleOption(String key, boolean defaultValue, String onGlyph, String offGlyph, int titleRes, int descriptionRes) {
		this.key = key;
		this.onGlyph = onGlyph;
		this.offGlyph = offGlyph;
		this.titleRes = titleRes;
		this.descriptionRes = descriptionRes;
		// The stored value, or defaultValue if the key was never written, becomes the starting
		// state.
		value = PreferenceManager.getDefaultSharedPreferences(BaseApplication.instance).getBoolean(key, defaultValue);
	}

	public void bind(View view) {
		// The view must be an ItemView; any other view fails the cast.
		ItemView itemView = (ItemView) view;
		itemView.setMinor1Text0(view.getResources().getString(titleRes));
		itemView.setMinor2Text0(view.getResources().getString(descriptionRes));
		itemView.setMainText0(value ? onGlyph : offGlyph);
		view.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		value = !value;
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(BaseApplication.instance);
		// Committed before resume runs, so isMusicEnabled already reads the new value.
		prefs.edit().putBoolean(key, value).commit();
		((ItemView) view).setMainText0(value ? onGlyph : offGlyph);
		// The music setting takes effect at once.
		SessionTracker.resume();
	}
}

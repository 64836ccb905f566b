/*
 * Starts ShopActivity from the activity given at construction on every click, whatever view was
 * clicked.
 */
package eu.bl.africa.fun;

import android.content.Intent;
import android.view.View;

import eu.bl.ad.tapjoy.ShopActivity;

class ShopClickListener implements View.OnClickListener {
	final FruitMenuActivity activity;
	ShopClickListener(FruitMenuActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		final Intent intent = new Intent(activity, ShopActivity.class);
		activity.startActivity(intent);
	}
}

// Stand-in for the obfuscated Giftiz SDK entry point: the menu calls a on resume and b on pause,
// the game calls c when the player completes the Giftiz mission. Keeps that state in memory.
package com.purplebrain.giftiz.sdk;

import android.app.Activity;

public class d {
	public static Activity resumed;
	public static int missionsCompleted;

	public static void a(Activity activity) {
		resumed = activity;
	}

	public static void b(Activity activity) {
		if(resumed == activity) {
			resumed = null;
		}
	}

	public static void c(Activity activity) {
		missionsCompleted++;
	}
}

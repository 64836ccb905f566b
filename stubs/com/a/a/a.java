// Stand-in for the obfuscated analytics SDK the screens report to (session start and end per
// screen, named events, a debug switch). Keeps what it is told in memory.
package com.a.a;

import android.content.Context;

import java.util.ArrayList;

public class a {
	public static boolean debug;
	public static String apiKey;
	public static int openSessions;
	public static final ArrayList<String> events = new ArrayList<String>();

	public static void a(boolean enabled) {
		debug = enabled;
	}

	// A screen starts a session under the app's key.
	public static void a(Context context, String key) {
		apiKey = key;
		openSessions++;
	}

	// A screen ends its session.
	public static void a(Context context) {
		if(openSessions > 0) {
			openSessions--;
		}
	}

	public static void a(String event) {
		events.add(event);
	}
}

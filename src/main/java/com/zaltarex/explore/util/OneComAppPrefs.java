/*
 * Gives access to the private "OneComAppPrefs" preferences file. setContext must run before
 * getAppPrefs, or the static context is still null; only the application context is kept.
 */
package com.zaltarex.explore.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's shared preferences (guid and other settings).
 */
public class OneComAppPrefs {

	private static Context context;
	private static OneComAppPrefs singleInstance;

	private OneComAppPrefs() {
	}

	public static void setContext(Context ctx) {
		context = ctx.getApplicationContext();
	}

	public static synchronized OneComAppPrefs getSingleInstance() {
		if (singleInstance == null) {
			singleInstance = new OneComAppPrefs();
		}
		return singleInstance;
	}

	public SharedPreferences getAppPrefs() {
		return context.getSharedPreferences("OneComAppPrefs", Context.MODE_PRIVATE);
	}
}

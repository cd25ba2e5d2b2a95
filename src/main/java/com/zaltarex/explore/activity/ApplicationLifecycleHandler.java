/*
 * Tracks when the whole app moves to the background and back, using one static flag. onTrimMemory
 * with TRIM_MEMORY_UI_HIDDEN marks the app as in the background. The next onActivityStarted or
 * onActivityResumed clears that mark and sets AppDelegate's appWentToForground to true. Because
 * the first of those two callbacks clears the flag, only it reports the change. The remaining
 * callbacks do nothing.
 */
package com.zaltarex.explore.activity;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.zaltarex.explore.AppDelegate;

public class ApplicationLifecycleHandler implements
		Application.ActivityLifecycleCallbacks, ComponentCallbacks2 {

	private final static String TAG = "Back/foreground Check";
	/**
	 * Static, so the state is shared by all instances and survives beyond any one activity.
	 */
	private static boolean isInBackground = false;

	public void onConfigurationChanged(Configuration newConfig) {

	}

	public void onLowMemory() {

	}

	public void onTrimMemory(int level) {
		if (level == TRIM_MEMORY_UI_HIDDEN) {
			Log.d(TAG, "app went to background");
			isInBackground = true; // app went to background
		}
	}

	public void onActivityCreated(Activity activity,
			Bundle savedInstanceState) {

	}

	public void onActivityDestroyed(Activity activity) {

	}

	public void onActivityPaused(Activity activity) {

	}

	public void onActivityResumed(Activity activity) {
		if (ApplicationLifecycleHandler.isInBackground) {
			Log.d(TAG, "app went to foreground");
			ApplicationLifecycleHandler.isInBackground = false; // app went to
																// foreground
			AppDelegate.setAppWentToForground(true);
		}
	}

	public void onActivitySaveInstanceState(Activity activity,
			Bundle outState) {

	}

	public void onActivityStarted(Activity activity) {
		if (ApplicationLifecycleHandler.isInBackground) {
			Log.d(TAG, "app went to foreground");
			ApplicationLifecycleHandler.isInBackground = false; // app went to
																// foreground
			AppDelegate.setAppWentToForground(true);
		}
	}

	public void onActivityStopped(Activity activity) {

	}
}

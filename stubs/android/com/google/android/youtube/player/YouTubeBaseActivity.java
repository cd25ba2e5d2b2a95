package com.google.android.youtube.player;

import android.app.Activity;

/**
 * STAND-IN for the YouTube player library's base activity (a video player is not rebuilt here).
 */
public class YouTubeBaseActivity extends Activity {
}

package com.artifex.mupdf.mini;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubePlayer;

/**
 * Base of the video screens: they name the player that is to be initialized again after the user
 * recovers from an initialization error.
 */
public abstract class YouTubeFailureRecoveryActivity extends YouTubeBaseActivity {

	protected abstract YouTubePlayer.Provider getYouTubePlayerProvider();
}

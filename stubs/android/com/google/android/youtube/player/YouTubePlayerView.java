package com.google.android.youtube.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * STAND-IN for the YouTube player view (a video player is not rebuilt here). It initializes at
 * once, and its player shows the id of the video that it loads.
 */
public class YouTubePlayerView extends TextView implements YouTubePlayer.Provider {

	public YouTubePlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
		listener.onInitializationSuccess(this, new YouTubePlayer() {
			@Override
			public void loadVideo(String videoId) {
				setText("Video " + videoId);
			}

			@Override
			public void setPlayerStyle(PlayerStyle style) {
			}
		}, false);
	}
}

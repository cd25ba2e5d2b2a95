package com.google.android.youtube.player;

/**
 * STAND-IN for the YouTube player library's player (a video player is not rebuilt here).
 */
public interface YouTubePlayer {

	enum PlayerStyle {
		DEFAULT, MINIMAL, CHROMELESS
	}

	interface Provider {
		void initialize(String developerKey, OnInitializedListener listener);
	}

	interface OnInitializedListener {
		void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

		void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
	}

	interface OnFullscreenListener {
		void onFullscreen(boolean isFullscreen);
	}

	void loadVideo(String videoId);

	void setPlayerStyle(PlayerStyle style);
}

/*
 * Plays one YouTube video on a screen with a top bar, a masthead image and a close button.
 * onCreate shows the masthead image from the data folder when it exists, then starts player
 * initialization. onInitializationSuccess reads the "url" extra from the launching intent,
 * extracts the video id with getVideoId and loads that video. A failed initialization shows a
 * recovery dialog, and its result runs initialization again in onActivityResult. Orientation
 * changes and fullscreen callbacks both go through doLayout, which shows or hides the top bar.
 */
package com.artifex.mupdf.mini;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zaltarex.explore.R;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VideoFeedActivity extends YouTubeFailureRecoveryActivity implements
		YouTubePlayer.OnInitializedListener, YouTubePlayer.OnFullscreenListener, View.OnClickListener {

	/**
	 * Static, so the last loaded id is shared by every instance until the next load overwrites it;
	 * it becomes null when getVideoId finds no match.
	 */
	public static String YOUTUBE_VIDEO_CODE = "pT68FS3YbQ4";
	private YouTubePlayerView youTubeView;
	private boolean fullscreen;
	private static final int RECOVERY_DIALOG_REQUEST = 1;
	ImageView apazineLogo;
	LinearLayout topBar, homeLayout;
	private ImageView closeBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_feed_layout);
		youTubeView = findViewById(R.id.youtube_view);
		apazineLogo = findViewById(R.id.apazineLogo);
		topBar = findViewById(R.id.topBar);
		homeLayout = findViewById(R.id.layout_home);
		closeBtn = findViewById(R.id.closeBtn);

		closeBtn.setOnClickListener(this);

		File f = getDataFolder(this);
		File file = new File(f, "masthead.png");

		// Opening and closing the stream only probes the file. A missing file throws
		// FileNotFoundException, which is an IOException, so it is logged here, and the exists
		// check below then skips decoding.
		try {
			new FileInputStream(file).close();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		if (file.exists()) {
			Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
			apazineLogo.setImageBitmap(bitmap);
		}
		// The decoded bytes become the string passed to the player view's initialize;
		// onActivityResult repeats the same decode for the retry.
		byte[] data = Base64.decode("QUl6YVN5QVdzamU1WDRlcXk1a1N4bHVrbmVzeGlJLTBlZFpwb1pR", Base64.DEFAULT);
		String text = new String(data);
		
		youTubeView.initialize(text, this);
	}

	@Override
	public void onInitializationFailure(YouTubePlayer.Provider provider,
			YouTubeInitializationResult result) {
		if (result.isUserRecoverableError()) {
			result.getErrorDialog(this, RECOVERY_DIALOG_REQUEST).show();
		} else {
			Toast.makeText(this, String.format(getString(R.string.error_player),
					result.toString()), Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onInitializationSuccess(YouTubePlayer.Provider provider,
			YouTubePlayer player, boolean wasRestored) {
		// When wasRestored is true the player kept its own state, so the video is not reloaded.
		// getExtras() must be non-null, so the launching intent has to carry the "url" extra.
		if (!wasRestored) {

			Intent in = getIntent();
			String url = in.getExtras().getString("url");
			YOUTUBE_VIDEO_CODE = getVideoId(url);

			player.loadVideo(YOUTUBE_VIDEO_CODE);

			player.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// Only a result from the recovery dialog triggers a retry; any other request code is
		// ignored.
		if (requestCode == RECOVERY_DIALOG_REQUEST) {
			byte[] data = Base64.decode("QUl6YVN5QVdzamU1WDRlcXk1a1N4bHVrbmVzeGlJLTBlZFpwb1pR", Base64.DEFAULT);
			String text = new String(data);
			getYouTubePlayerProvider().initialize(text, this);
		}
	}

	@Override
	protected YouTubePlayer.Provider getYouTubePlayerProvider() {
		return findViewById(R.id.youtube_view);
	}

	/**
	 * When external storage is mounted, this uses the Masthead folder under the app storage
	 * directory and creates it if needed. If storage is not mounted, or the folder still is not a
	 * directory, it falls back to context.getFilesDir().
	 */
	public File getDataFolder(Context context) {
		File dataDir = null;

		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			dataDir = new File(Constants.INTERNAL_STORAGE_DIRECTORY,
					"/pdfReader/" + Constants.USER_TOKEN + "/pdf/" + "Masthead"
							+ "/");

			if (!dataDir.isDirectory()) {
				dataDir.mkdirs();
			}
		}

		if (dataDir == null || !dataDir.isDirectory()) {
			dataDir = context.getFilesDir();
		}

		return dataDir;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		doLayout();
	}

	@Override
	public void onFullscreen(boolean isFullscreen) {
		fullscreen = isFullscreen;
		doLayout();
	}

	public static String getVideoId(String videoUrl) {
		String video_id = null;
		String regex = ".*(?:youtu.be\\/|v\\/|u\\/\\w\\/|embed\\/|watch\\?v=)([^#\\&\\?]*).*";
		Pattern compiledPattern = Pattern.compile(regex);
		Matcher matcher = compiledPattern.matcher(videoUrl);

		if (matcher.matches()) {
			video_id = matcher.group(1);
		}

		return video_id;
	}

	/**
	 * Fullscreen here follows orientation alone. The value stored by onFullscreen is overwritten,
	 * so landscape always hides the top bar.
	 */
	private void doLayout() {
		boolean isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
		
		if (isLandscape) {
		    fullscreen = true;	
		}
		else {
		    fullscreen = false;	
		}
		if (fullscreen) {
			topBar.setVisibility(View.GONE);
		} else {
			topBar.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		// The click is dispatched on the view's tag string, so the close button needs the tag
		// "closeButton" in the layout; a view with no tag would throw on toString().
		switch (v.getTag().toString()) {
		case "closeButton":
			finish();
		}
	}
}

/*
 * Robolectric tests of screens that need no server: the sign-up form DataCaptureScreen, its
 * DemoDataCapture variant, VideoFeedActivity and its static video id parser. They check field
 * widths set from the display size, and visibility and finishing after button presses. They also
 * check that the keyboard is hidden on close and that the top bar follows orientation changes.
 */
package com.zaltarex.explore.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.artifex.mupdf.mini.VideoFeedActivity;
import com.zaltarex.explore.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	/**
	 * Reads the width the form set in code on its email field's layout parameters.
	 */
	private static int fieldWidth(DataCaptureScreen form) {
		return form.findViewById(R.id.edtEmail).getLayoutParams().width;
	}

	@Test
	public void signUpFormWidthsBlankSubmitAndNoThanks() {
		DataCaptureScreen phone = Robolectric.buildActivity(DataCaptureScreen.class).setup().get();
		int width = phone.getResources().getDisplayMetrics().widthPixels;
		// In the default configuration the field is 80% of the screen width, truncated to int; a
		// 320-pixel display gives 256.
		assertEquals((int) (width * 0.8), fieldWidth(phone));
		// Submitting the blank form shows a toast and does not finish; No thanks finishes the
		// activity.
		phone.findViewById(R.id.btn_submit).performClick();
		assertEquals("All fields are mandatory", ShadowToast.getTextOfLatestToast());
		phone.findViewById(R.id.btn_nothanks).performClick();
		assertTrue(phone.isFinishing());

		// sw600dp selects the tablet resources, where the field takes half the width; 600 pixels
		// give 300.
		RuntimeEnvironment.setQualifiers("sw600dp");
		DataCaptureScreen tablet = Robolectric.buildActivity(DataCaptureScreen.class).setup().get();
		assertEquals((int) (tablet.getResources().getDisplayMetrics().widthPixels * 0.5),
				fieldWidth(tablet));
	}

	@Test
	public void demoFormHidesTwoViewsAndItsCloseButtonHidesTheKeyboard() {
		DemoDataCapture demo = Robolectric.buildActivity(DemoDataCapture.class).setup().get();
		assertEquals(View.GONE, demo.findViewById(R.id.txtRegistration2).getVisibility());
		assertEquals(View.GONE, demo.findViewById(R.id.linear2).getVisibility());
		View field = demo.findViewById(R.id.edtFirstName);
		field.requestFocus();
		// The field is both focused and recorded as the activity's current focus before the
		// keyboard is shown for it.
		shadowOf(demo).setCurrentFocus(field);
		InputMethodManager keyboard = (InputMethodManager) demo
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		keyboard.showSoftInput(field, 0);
		// A single ACTION_DOWN on the close button must be enough to hide the keyboard.
		demo.findViewById(R.id.close_button)
				.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertFalse(shadowOf(keyboard).isSoftInputVisible());
	}

	@Test
	public void videoLoadsItsUrlsIdHidesTheTopBarInLandscapeAndCloses() {
		// The id sits in the v parameter and is followed by another parameter, which must not end
		// up in the id the screen shows.
		ActivityController<VideoFeedActivity> controller = Robolectric.buildActivity(
				VideoFeedActivity.class,
				new Intent().putExtra("url", "https://www.youtube.com/watch?v=abc123&t=5")).setup();
		VideoFeedActivity video = controller.get();
		assertEquals("Video abc123",
				((TextView) video.findViewById(R.id.youtube_view)).getText().toString());

		// setQualifiers only changes the resources' configuration; the activity learns of it
		// through configurationChange, and going back to portrait must show the bar again.
		RuntimeEnvironment.setQualifiers("+land");
		controller.configurationChange(RuntimeEnvironment.getApplication().getResources()
				.getConfiguration());
		assertEquals(View.GONE, video.findViewById(R.id.topBar).getVisibility());
		RuntimeEnvironment.setQualifiers("+port");
		controller.configurationChange(RuntimeEnvironment.getApplication().getResources()
				.getConfiguration());
		assertEquals(View.VISIBLE, video.findViewById(R.id.topBar).getVisibility());

		video.findViewById(R.id.closeBtn).performClick();
		assertTrue(video.isFinishing());
	}

	@Test
	public void videoIdFromEachUrlForm() {
		// Covers short links, /v/ with a query, a fragment path, /embed/ and watch?v= followed by
		// a fragment; a url of none of these forms gives null.
		assertEquals("id1", VideoFeedActivity.getVideoId("https://youtu.be/id1"));
		assertEquals("id2", VideoFeedActivity.getVideoId("http://www.youtube.com/v/id2?fs=1"));
		assertEquals("id3", VideoFeedActivity.getVideoId("http://www.youtube.com/user/x#p/u/1/id3"));
		assertEquals("id4", VideoFeedActivity.getVideoId("https://www.youtube.com/embed/id4"));
		assertEquals("id5", VideoFeedActivity.getVideoId("https://m.youtube.com/watch?v=id5#t=1"));
		assertNull(VideoFeedActivity.getVideoId("https://example.com/clip.mp4"));
	}
}

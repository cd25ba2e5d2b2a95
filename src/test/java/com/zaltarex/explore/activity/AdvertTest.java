/*
 * Robolectric tests of the full-screen advert. The shared setup starts the app, which fetches the
 * advert list and its images. It then clears the foreground flag, hides the UI and resumes the
 * search screen, which must start DialogForFullScreenAdvert. The tests then drive that advert
 * activity. tap() touches the advert's WebView, so the tests can check what a tap loads, opens or
 * reports. Each test ends with TestSupport.clean(), so the next one starts from an empty app
 * directory.
 */
package com.zaltarex.explore.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.zaltarex.explore.AppDelegate;
import com.zaltarex.explore.TestSupport;
import com.zaltarex.explore.util.PdfServerRequest;
import com.zaltarex.explore.util.ResponseParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AdvertTest {

	/**
	 * Cast to AppDelegate so the setup can call its trim-memory handler and the tests can read the
	 * activities started from the application context.
	 */
	private final AppDelegate app = (AppDelegate) RuntimeEnvironment.getApplication();
	/**
	 * Built in setup from the intent the search screen started; each test reads the activity
	 * through get().
	 */
	private ActivityController<DialogForFullScreenAdvert> advert;

	/** The app started (it fetches the advert), sent to the background, the search screen resumed. */
	@Before
	public void returnToTheApp() throws Exception {
		SearchTest.start();
		// Clearing the foreground flag and then hiding the UI makes the next activity start count
		// as a return to the app, and that return is what makes the search screen open the advert.
		AppDelegate.setAppWentToForground(false);
		app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
		SearchableActivity search = Robolectric.buildActivity(SearchableActivity.class).setup().get();

		// Robolectric records a started activity without running it, so the advert is built here
		// from that same intent, keeping whatever extras the search screen set.
		Intent opened = shadowOf(search).getNextStartedActivity();
		assertEquals(DialogForFullScreenAdvert.class.getName(), opened.getComponent().getClassName());
		advert = Robolectric.buildActivity(DialogForFullScreenAdvert.class, opened).setup();
	}

	@After
	public void tearDown() {
		TestSupport.clean();
	}

	/**
	 * The WebView is the first child of the content view; only an ACTION_DOWN at (5, 5) is sent,
	 * with no ACTION_UP, so the advert must react to the down event alone.
	 */
	private WebView tap() {
		WebView web = (WebView) ((ViewGroup) advert.get().findViewById(android.R.id.content))
				.getChildAt(0);
		web.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		return web;
	}

	@Test
	public void advertShowsTheImageAndOpensItsLinkOnTap() {
		WebView web = tap();
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data
				.contains("BigImages/walking-holidays.png"));
		// 0xFF336699 is the opaque form of the #336699 background that LauncherTest reads back
		// from the saved advert list.
		assertEquals(0xFF336699, shadowOf(web).getBackgroundColor());
		Intent link = shadowOf(app).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), link.getComponent().getClassName());
		assertEquals(PdfServerRequest.SERVER_URL + "offers/walking-holidays.html",
				link.getStringExtra("url"));
		assertEquals("9", link.getStringExtra("id"));

		assertFalse(advert.get().isFinishing());
		// Advancing the main looper by 3.5 seconds runs the delayed close: the advert is still
		// open right after the tap and is finishing once that time has passed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
		assertTrue(advert.get().isFinishing());
	}

	@Test
	public void offlineTapShowsTheConnectionError() {
		// A null active network makes the app see no connection, so the tap shows an alert instead
		// of opening the link.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		tap();
		assertEquals("Connection Error.Please Try Again Later.", DownloadTest.alertMessage());
		// The dialog's context wraps the advert activity itself, so the alert belongs to the
		// advert rather than to the application or the search screen.
		assertSame(advert.get(), ((ContextWrapper) ShadowAlertDialog.getLatestAlertDialog()
				.getContext()).getBaseContext());
	}

	@Test
	public void advertClosesWithoutAnImageAndInLandscape() {
		// Deleting the saved pdfreader directory removes the downloaded advert images, so an
		// advert built with no intent finishes at once; the second build runs with the directory
		// still gone, under a landscape configuration.
		ResponseParser.deleteDirectory(new File(TestSupport.APP_DIR, "pdfreader"));
		assertTrue(Robolectric.buildActivity(DialogForFullScreenAdvert.class).setup().get()
				.isFinishing());
		RuntimeEnvironment.setQualifiers("+land");
		assertTrue(Robolectric.buildActivity(DialogForFullScreenAdvert.class).setup().get()
				.isFinishing());
	}

	@Test
	public void webViewActivityLoadsTheAdvertsUrl() {
		// The page must load exactly the url extra it is given; no id extra is passed here.
		WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class,
				new Intent().putExtra("url", "http://ads.example/offer")).setup().get();
		WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content))
				.getChildAt(0);
		assertEquals("http://ads.example/offer", shadowOf(web).getLastLoadedUrl());
	}
}

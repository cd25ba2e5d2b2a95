/*
 * A single Robolectric test of the launcher activity, CustomPDFViewerActivity, started from the
 * package's launch intent as Android would start it. On that start it must set up billing and open
 * the search screen. It must also fill the static magazine and advert caches from the server and
 * save both lists and the advert images for offline use. A second start with no network must
 * rebuild the caches from the saved copies. The app's lifecycle handling must treat a hidden UI
 * followed by an activity start as a return to the foreground.
 */
package com.zaltarex.explore.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.zaltarex.explore.AppDelegate;
import com.zaltarex.explore.TestSupport;
import com.zaltarex.explore.model.PdfInfo;
import com.zaltarex.explore.util.OnecomsOfflineDataManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

	@After
	public void tearDown() {
		TestSupport.clean();
	}

	@Test
	public void launcherLoadsAndSavesTheServersListsKeepsThemOfflineAndOpensSearch()
			throws Exception {
		// Only a running server is needed here; the returned object is not used.
		TestSupport.server();
		AppDelegate app = (AppDelegate) RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());

		CustomPDFViewerActivity launcher = Robolectric
				.buildActivity(CustomPDFViewerActivity.class, launch).setup().get();
		assertNotNull(app.getmHelper());
		assertTrue(CustomPDFViewerActivity.isBillingSupported);
		assertEquals(SearchableActivity.class.getName(),
				shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
		// The lists load in the background, so the test waits until both static caches are
		// non-empty.
		TestSupport.await(() -> !CustomPDFViewerActivity.pdfInfoCache.isEmpty()
				&& !CustomPDFViewerActivity.advertisementImagesCache.isEmpty());
		OnecomsOfflineDataManager data = OnecomsOfflineDataManager.getSingleInstance();
		// All six magazines in the server's list are cached and also saved for offline use.
		assertEquals(6, CustomPDFViewerActivity.pdfInfoCache.size());
		assertEquals(6, data.getOfflineDataForPhone().size());
		assertEquals("walking-holidays.png", data.getOfflineImagesForPhone().get(0).getName());
		// Advert images are saved under pdfreader, then the access token, then
		// advertisementImages/BigImages.
		assertTrue(new File(TestSupport.APP_DIR, "pdfreader/" + TestSupport.TOKEN
				+ "/advertisementImages/BigImages/walking-holidays.png").isFile());

		// Offline, a new start keeps the saved copies.
		ArrayList<PdfInfo> online = CustomPDFViewerActivity.pdfInfoCache;
		// With no active network, the second start must read the saved lists. assertNotSame shows
		// that the cache was replaced by a new list, and product 105 at index 4 and the #336699
		// background show that the saved data came back in order.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		Robolectric.buildActivity(CustomPDFViewerActivity.class, launch).setup();
		assertNotSame(online, CustomPDFViewerActivity.pdfInfoCache);
		assertEquals("105", CustomPDFViewerActivity.pdfInfoCache.get(4).getProductId());
		assertEquals("#336699",
				CustomPDFViewerActivity.advertisementImagesCache.get(0).getImageBackground());

		// The lifecycle handler is registered: a hidden UI, then a start, is a return.
		AppDelegate.setAppWentToForground(false);
		app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
		// create() and start() are enough, because the return is detected when an activity starts.
		Robolectric.buildActivity(DataCaptureScreen.class).create().start();
		assertTrue(AppDelegate.getAppWentToForground());
	}
}

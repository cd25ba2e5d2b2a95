package com.zaltarex.explore.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentCallbacks2;
import android.content.Intent;

import com.zaltarex.explore.AppDelegate;
import com.zaltarex.explore.TestSupport;
import com.zaltarex.explore.model.Advertisement;
import com.zaltarex.explore.util.OnecomsOfflineDataManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

	@After
	public void tearDown() {
		TestSupport.clean();
	}

	@Test
	public void launcherLoadsSavedDataSetsUpBillingAndOpensSearch() {
		TestSupport.READER.mkdirs();
		OnecomsOfflineDataManager data = OnecomsOfflineDataManager.getSingleInstance();
		data.saveDataAsOfflineForPhone(new ArrayList<>(Arrays.asList(
				TestSupport.magazine("101", "ExploreSpring.pdf", "0", "1", "0"))));
		data.saveImagesAsOfflineForPhone(new ArrayList<>(Arrays.asList(
				new Advertisement("9", "big.png", "http://ads.example/offer", " "))));
		AppDelegate app = (AppDelegate) RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());

		CustomPDFViewerActivity launcher = Robolectric
				.buildActivity(CustomPDFViewerActivity.class, launch).setup().get();

		assertEquals("101", CustomPDFViewerActivity.pdfInfoCache.get(0).getProductId());
		assertEquals("big.png", CustomPDFViewerActivity.advertisementImagesCache.get(0).getName());
		assertNotNull(app.getmHelper());
		assertTrue(CustomPDFViewerActivity.isBillingSupported);
		assertEquals(SearchableActivity.class.getName(),
				shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());

		// The lifecycle handler is registered: a hidden UI, then a start, is a return.
		AppDelegate.setAppWentToForground(false);
		app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
		Robolectric.buildActivity(DataCaptureScreen.class).create().start();
		assertTrue(AppDelegate.getAppWentToForground());
	}
}

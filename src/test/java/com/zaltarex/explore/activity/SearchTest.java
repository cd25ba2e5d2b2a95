/*
 * Robolectric tests of searching magazines, plus helpers the other activity tests build on.
 * start() launches the app through its launch intent, builds SearchableActivity from the intent
 * the launcher started and waits until the magazine and advert caches are loaded. search() then
 * submits a query in the screen's SearchView, and row() reads the name shown in a result row. The
 * tests check one row per matching page, the alert for no match, and that a failed search closes
 * its progress dialog.
 */
package com.zaltarex.explore.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.zaltarex.explore.R;
import com.zaltarex.explore.TestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	@After
	public void tearDown() {
		TestSupport.clean();
	}

	/**
	 * Starts the app from its launcher, as Android does: the search screen opens, and the
	 * magazine and advert lists come from the server.
	 */
	static SearchableActivity start() throws Exception {
		TestSupport.server();
		// The app is given mounted external storage before it starts.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Application app = RuntimeEnvironment.getApplication();
		// Robolectric records the search screen's intent without running it, so the activity is
		// built here from the captured intent.
		Intent opened = shadowOf(Robolectric.buildActivity(CustomPDFViewerActivity.class,
				app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup()
				.get()).getNextStartedActivity();
		SearchableActivity activity = Robolectric.buildActivity(SearchableActivity.class, opened)
				.setup().get();
		TestSupport.await(() -> !CustomPDFViewerActivity.pdfInfoCache.isEmpty()
				&& !CustomPDFViewerActivity.advertisementImagesCache.isEmpty());
		return activity;
	}

	/** Starts the app, then submits the query in the search screen's SearchView. */
	static SearchableActivity search(String query) throws Exception {
		SearchableActivity activity = start();
		searchView(activity.getWindow().getDecorView()).setQuery(query, true);
		return activity;
	}

	/**
	 * Depth-first walk of the view tree that returns the first SearchView it meets, or null; only
	 * ViewGroups are descended into.
	 */
	static SearchView searchView(View view) {
		if (view instanceof SearchView) {
			return (SearchView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			SearchView found = searchView(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	static String row(ListView list, int position) {
		// Builds a fresh row view from the adapter, so the text comes from the adapter's data
		// whether or not that row is on screen.
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(R.id.magName)).getText().toString();
	}

	@Test
	public void queryShowsOneRowPerMatchingPage() throws Exception {
		// Two pages in two magazines match and each gets its own row: page 2 of Explore Spring
		// first, then page 1 of Explore Summer.
		ListView list = (ListView) search("LIGHTHOUSE").findViewById(R.id.searchList);
		TestSupport.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		assertEquals("Explore Spring - Page 2", row(list, 0));
		assertEquals("Explore Summer - Page 1", row(list, 1));
	}

	@Test
	public void queryWithoutMatchSaysMagazinesNotFound() throws Exception {
		search("zeppelin");
		TestSupport.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "Magazines Not found".equals(((TextView) ShadowAlertDialog.getLatestAlertDialog()
						.findViewById(android.R.id.message)).getText().toString()));
	}

	@Test
	public void failedSearchClosesItsProgressDialog() throws Exception {
		SearchableActivity activity = start();
		TestSupport.cutOffConnections();
		searchView(activity.getWindow().getDecorView()).setQuery("gorse", true);
		// The progress dialog shows as soon as the query is submitted and must be dismissed once
		// the request fails.
		assertTrue(activity.progressDialog.isShowing());
		TestSupport.await(() -> !activity.progressDialog.isShowing());
	}
}

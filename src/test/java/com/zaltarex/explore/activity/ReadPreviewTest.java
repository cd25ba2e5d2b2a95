/*
 * Robolectric tests of what tapping a search result does. A downloaded magazine opens in the
 * document viewer at the matching page. An undownloaded magazine shows a dialog with its preview
 * pages, read from a local Preview folder or fetched from the server. A missing preview is
 * reported, and a result whose magazine is not in the list opens nothing. tapResult() and tapRow()
 * are also used by DownloadTest.
 */
package com.zaltarex.explore.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.zaltarex.explore.R;
import com.zaltarex.explore.TestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ReadPreviewTest {

	/**
	 * Preview folder for product 101 under the reader directory; the online test checks that
	 * fetched pages land here too.
	 */
	static final File PREVIEW = new File(TestSupport.READER, "pdf/Preview/101");

	@After
	public void tearDown() {
		TestSupport.clean();
	}

	/** Starts the app, searches for a text on one page of one magazine and taps that row. */
	static SearchableActivity tapResult(String query) throws Exception {
		SearchableActivity activity = SearchTest.search(query);
		ListView list = (ListView) activity.findViewById(R.id.searchList);
		// Waits for exactly one result row, so callers must pass a query that matches one page of
		// one magazine.
		TestSupport.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		tapRow(list);
		return activity;
	}

	static void tapRow(ListView list) {
		// performItemClick needs a row view, so the adapter builds a fresh one for position 0; 0
		// is passed as the id.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
	}

	@Test
	public void downloadedMagazineOpensDecryptedAtTheResultsPage() throws Exception {
		SearchableActivity search = tapResult("gorse");
		search.downloadButton.performClick();
		// Tapping the row again after the download opens the viewer instead of the preview dialog.
		TestSupport.await(() -> search.downloadButton.getText().toString().equals("View"));
		tapRow((ListView) search.findViewById(R.id.searchList));

		// The viewer is started after work off the main thread, so the test waits for it with a
		// peek before taking it.
		TestSupport.await(() -> shadowOf(search).peekNextStartedActivity() != null);
		Intent viewer = shadowOf(search).getNextStartedActivity();
		assertEquals("com.artifex.mupdf.mini.DocumentActivity", viewer.getComponent().getClassName());
		// pageno is the matching page, 1 for gorse, and the query is passed on as searchtext; the
		// decrypted copy must equal the served PDF byte for byte.
		assertEquals(1, viewer.getIntExtra("pageno", 0));
		assertEquals("gorse", viewer.getStringExtra("searchtext"));
		assertArrayEquals(Files.readAllBytes(DownloadTest.served("ExploreSpring.pdf").toPath()),
				Files.readAllBytes(new File(search.getFilesDir(), "tempdecoded.pdf").toPath()));
	}

	@Test
	public void previewShowsThePagesOfTheLocalPreviewFile() throws Exception {
		PREVIEW.mkdirs();
		// Preview.txt maps page numbers to image names; gone.png is listed but never written, so
		// only the two existing pages are shown and the adapter counts 2.
		Files.write(new File(PREVIEW, "Preview.txt").toPath(),
				"{\"1\":\"a.png\",\"2\":\"b.png\",\"3\":\"gone.png\"}".getBytes());
		Files.write(new File(PREVIEW, "a.png").toPath(), new byte[] { 1 });
		Files.write(new File(PREVIEW, "b.png").toPath(), new byte[] { 2 });
		SearchableActivity activity = tapResult("gorse");

		assertEquals(2, activity.preView.getAdapter().getCount());
		assertEquals("1 March 2026", activity.modifiedDate.getText().toString());
		// The close button must dismiss the preview dialog.
		activity.dialog.findViewById(R.id.closeBtn).performClick();
		assertFalse(activity.dialog.isShowing());
	}

	@Test
	public void onlinePreviewIsFetchedUnpackedAndShown() throws Exception {
		// With no local Preview folder, the app fetches the preview from the server and unpacks it
		// into PREVIEW, which gives two pages.
		SearchableActivity activity = tapResult("gorse");

		TestSupport.await(() -> activity.preView.getAdapter() != null
				&& activity.preView.getAdapter().getCount() == 2);
		assertTrue(new File(PREVIEW, "page2.png").isFile());
	}

	@Test
	public void resultMissingFromTheMagazineListOpensNothing() throws Exception {
		SearchableActivity activity = tapResult("gorse");
		activity.dialog.findViewById(R.id.closeBtn).performClick();
		ListView list = (ListView) activity.findViewById(R.id.searchList);
		// The dialog was closed just before, so it can only be showing again if tapping the
		// Explore Archive row opened it.
		SearchTest.searchView(activity.getWindow().getDecorView()).setQuery("puffins", true);
		TestSupport.await(() -> SearchTest.row(list, 0).equals("Explore Archive - Page 1"));
		tapRow(list);
		assertFalse(activity.dialog.isShowing());
	}

	@Test
	public void previewMissingOnTheServerSaysSo() throws Exception {
		// The server has no preview for the magazine that otters finds, so the app answers with an
		// alert.
		tapResult("otters");
		TestSupport.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& DownloadTest.alertMessage().equals("Preview Not Available"));
	}
}

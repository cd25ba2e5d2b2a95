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
import com.zaltarex.explore.model.PdfInfo;
import com.zaltarex.explore.util.OnecomsOfflineDataManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ReadPreviewTest {

	static final File PREVIEW = new File(TestSupport.READER, "pdf/Preview/101");

	@After
	public void tearDown() {
		TestSupport.clean();
	}

	/** Saves the magazine as the app's data, searches "gorse" (its page 1) and taps the row. */
	static SearchableActivity tapResult(PdfInfo magazine) throws Exception {
		TestSupport.READER.mkdirs();
		OnecomsOfflineDataManager.getSingleInstance()
				.saveDataAsOfflineForPhone(new ArrayList<>(Arrays.asList(magazine)));
		SearchableActivity activity = SearchTest.search("gorse");
		ListView list = (ListView) activity.findViewById(R.id.searchList);
		TestSupport.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		return activity;
	}

	@Test
	public void downloadedMagazineOpensDecryptedAtTheResultsPage() throws Exception {
		File pdf = new File(TestSupport.READER, "pdf/ExploreSpring101.pdf");
		pdf.getParentFile().mkdirs();
		byte[] plain = "%PDF-1.4 spring issue".getBytes();
		Files.write(pdf.toPath(), plain);
		PdfInfo magazine = TestSupport.magazine("101", "ExploreSpring.pdf", "0", "1", "0");
		magazine.setAbsolutePath(pdf.getAbsolutePath());
		magazine.setIsDownloaded();
		CustomPDFViewerActivity.encryptFile(pdf, RuntimeEnvironment.getApplication());
		assertFalse(Arrays.equals(plain, Files.readAllBytes(pdf.toPath())));

		SearchableActivity search = tapResult(magazine);
		TestSupport.await(() -> shadowOf(search).peekNextStartedActivity() != null);
		Intent viewer = shadowOf(search).getNextStartedActivity();
		assertEquals("com.artifex.mupdf.mini.DocumentActivity", viewer.getComponent().getClassName());
		assertEquals(1, viewer.getIntExtra("pageno", 0));
		assertEquals("gorse", viewer.getStringExtra("searchtext"));
		assertArrayEquals(plain, Files.readAllBytes(
				new File(search.getFilesDir(), "tempdecoded.pdf").toPath()));
	}

	@Test
	public void previewShowsThePagesOfTheLocalPreviewFile() throws Exception {
		PREVIEW.mkdirs();
		Files.write(new File(PREVIEW, "Preview.txt").toPath(),
				"{\"1\":\"a.png\",\"2\":\"b.png\",\"3\":\"gone.png\"}".getBytes());
		Files.write(new File(PREVIEW, "a.png").toPath(), new byte[] { 1 });
		Files.write(new File(PREVIEW, "b.png").toPath(), new byte[] { 2 });
		SearchableActivity activity = tapResult(
				TestSupport.magazine("101", "ExploreSpring.pdf", "0", "1", "0"));

		assertEquals(2, activity.preView.getAdapter().getCount());
		assertEquals("1 March 2026", activity.modifiedDate.getText().toString());
		activity.dialog.findViewById(R.id.closeBtn).performClick();
		assertFalse(activity.dialog.isShowing());
	}

	@Test
	public void onlinePreviewIsFetchedUnpackedAndShown() throws Exception {
		SearchableActivity activity = tapResult(
				TestSupport.magazine("101", "ExploreSpring.pdf", "0", "1", "0"));

		TestSupport.await(() -> activity.preView.getAdapter() != null
				&& activity.preView.getAdapter().getCount() == 2);
		assertTrue(new File(PREVIEW, "page2.png").isFile());
	}

	@Test
	public void previewMissingOnTheServerSaysSo() throws Exception {
		tapResult(new PdfInfo("101", "", "0", "1 March 2026", "2026-03-01",
				TestSupport.FILES + "ExploreSpring.pdf", TestSupport.FILES + "preview/None.zip",
				"thumb.png", "1", "0"));
		TestSupport.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& DownloadTest.alertMessage().equals("Preview Not Available"));
	}
}

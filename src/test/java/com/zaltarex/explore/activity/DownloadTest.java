/*
 * Robolectric tests of downloading magazines from the search screen against the local magazine
 * server. Each test searches for a word that is found on one page of one magazine, taps that row,
 * then presses the download, buy or subscribe button. A successful download is checked four ways:
 * the server's download counter, the encrypted file under the reader directory, its decryption and
 * the row in the magazines table. Failures are checked by their toast or alert text and by the
 * missing row. alertMessage() and served() are shared with the other activity tests.
 */
package com.zaltarex.explore.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.zaltarex.explore.AppDelegate;
import com.zaltarex.explore.R;
import com.zaltarex.explore.TestSupport;
import com.zaltarex.explore.db.AppDBManager;
import com.zaltarex.explore.model.PdfInfo;
import com.zaltarex.explore.util.OneComAppPrefs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.zip.ZipFile;

import magazineserver.MagazineServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

	@After
	public void tearDown() {
		TestSupport.clean();
	}

	/**
	 * Reads the message text of the latest AlertDialog; with no dialog shown it throws a
	 * NullPointerException, so callers that wait for a dialog check getLatestAlertDialog() for
	 * null first.
	 */
	static String alertMessage() {
		return ((TextView) ShadowAlertDialog.getLatestAlertDialog()
				.findViewById(android.R.id.message)).getText().toString();
	}

	/**
	 * plain is the unencrypted content the server serves, and local is where the app must save the
	 * download.
	 */
	private void downloadFree(String query, byte[] plain, File local) throws Exception {
		MagazineServer server = TestSupport.server();
		SearchableActivity activity = ReadPreviewTest.tapResult(query);
		PdfInfo magazine = activity.pdfInfo;
		// The server counts downloads per server path; reading the count before the click means
		// the check needs exactly one more, whatever was counted before.
		int counted = server.downloadCounts.getOrDefault(magazine.getPdfFileServerPath(), 0);
		assertEquals("Download", activity.downloadButton.getText().toString());

		activity.downloadButton.performClick();
		// The download finishes off the main thread, so the test waits for both the button to read
		// View and the server count to rise.
		TestSupport.await(() -> activity.downloadButton.getText().toString().equals("View")
				&& server.downloadCounts.getOrDefault(magazine.getPdfFileServerPath(), 0) > counted);
		assertEquals(counted + 1, (int) server.downloadCounts.get(magazine.getPdfFileServerPath()));
		// The saved file must differ from the served bytes because the app stores it encrypted;
		// decryptFile then writes tempdecoded.pdf in the files directory, and that copy must equal
		// the plain bytes.
		assertFalse(Arrays.equals(plain, Files.readAllBytes(local.toPath())));
		CustomPDFViewerActivity.decryptFile(local, activity);
		assertArrayEquals(plain,
				Files.readAllBytes(new File(activity.getFilesDir(), "tempdecoded.pdf").toPath()));
		// The row must hold the same path with encrypted 1, and zip 1 only when the server path
		// ends in .zip; ExploreSummer.zip therefore gives the path followed by "encrypted 1 zip
		// 1".
		assertEquals(local.getAbsolutePath() + " encrypted 1 zip "
				+ (magazine.getPdfFileServerPath().endsWith(".zip") ? 1 : 0),
				recorded(activity, magazine.getProductId()));
	}

	/** The magazine's database row as "path encrypted 0|1 zip 0|1", or null. */
	private static String recorded(Context context, String productId) {
		// try-with-resources closes the cursor; productId is bound as a query argument, and only
		// the first matching row is read.
		try (Cursor row = new AppDBManager(context).getReadableDatabase().rawQuery(
				"SELECT path, encrypted, zip FROM magazines WHERE productId = ?",
				new String[] { productId })) {
			// getAbsolutePath puts the stored path in the same form as the File the caller built,
			// so the strings compare.
			return row.moveToFirst() ? new File(row.getString(0)).getAbsolutePath() + " encrypted "
					+ row.getInt(1) + " zip " + row.getInt(2) : null;
		}
	}

	/**
	 * Resolves the server's copy of a file under the magazine.data system property, then pdf, then
	 * the access token; Paths.get throws if the property is unset.
	 */
	static File served(String name) {
		return Paths.get(System.getProperty("magazine.data"), "pdf", TestSupport.TOKEN, name).toFile();
	}

	@Test
	public void freePdfAndZipDownloadEncryptedAndRecorded() throws Exception {
		downloadFree("gorse",
				Files.readAllBytes(served("ExploreSpring.pdf").toPath()),
				new File(TestSupport.READER, "pdf/ExploreSpring101.pdf"));
		// Cleaning between the two downloads gives the zip case an empty app directory.
		TestSupport.clean();
		// For a zip, the expected plain content is the PDF entry inside the archive, and the app
		// must save the unpacked PDF in a folder named after the archive.
		try (ZipFile zip = new ZipFile(served("ExploreSummer.zip"))) {
			downloadFree("camping",
					zip.getInputStream(zip.getEntry("ExploreSummer.pdf")).readAllBytes(),
					new File(TestSupport.READER, "pdf/ExploreSummer/ExploreSummer.pdf"));
		}
	}

	@Test
	public void failedDownloadsSayWhyAndRecordNothing() throws Exception {
		SearchableActivity activity = ReadPreviewTest.tapResult("camping");
		// Connections are cut only after the result is tapped, so the search succeeds and the
		// download fails, which the app reports with a Data Connection Lost toast.
		TestSupport.cutOffConnections();
		activity.downloadButton.performClick();
		TestSupport.await(() -> "Data Connection Lost".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(activity.pdfInfo.isDownloaded());
		// A failed download must leave no database row for the product.
		assertNull(recorded(activity, "102"));
		TestSupport.clean();

		// Here the connection stays up but the download still fails, and the app reports it with
		// an error alert instead of a toast.
		SearchableActivity missing = ReadPreviewTest.tapResult("seals");
		missing.downloadButton.performClick();
		TestSupport.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& alertMessage().startsWith("Error occured while downloading magazine."));
		assertFalse(missing.pdfInfo.isDownloaded());
		assertNull(recorded(missing, "106"));
		TestSupport.clean();

		// Bought, then the download is cut off: the edition is not shown as downloaded.
		ShadowToast.reset();
		// ShadowToast.reset() above clears the toast from the first case, so the wait below can
		// only be met by a new one.
		SearchableActivity bought = ReadPreviewTest.tapResult("harvest");
		((AppDelegate) bought.getApplication()).getmHelper().markOwned("issue103");
		// Connections are cut only after the product is marked owned, so the purchase side is in
		// place and only the download fails.
		TestSupport.cutOffConnections();
		bought.downloadButton.performClick();
		TestSupport.await(() -> "Data Connection Lost".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(bought.pdfInfo.isDownloaded());
	}

	@Test
	public void subscribeOnlyAndOfflineDownloadsSayWhy() throws Exception {
		SearchableActivity activity = ReadPreviewTest.tapResult("snow");
		activity.downloadButton.performClick();
		assertEquals("This edition is only available to subscribers", alertMessage());

		// With the network gone, the same subscribe-only magazine gets the no-connection alert, so
		// the connection is checked before the subscription rule.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		activity.downloadButton.performClick();
		assertEquals("No Data connection available.", alertMessage());
	}

	@Test
	public void buyAnswersUnpaidAndDownloadsNothing() throws Exception {
		SearchableActivity activity = ReadPreviewTest.tapResult("harvest");
		assertEquals("Buy \u00A32.99", activity.downloadButton.getText().toString());

		activity.downloadButton.performClick();
		// The purchase flow gets five seconds of main-looper time, half a second of real time for
		// background work, and then the posted results. After that, no file may exist and the
		// button must still show the price.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(new File(TestSupport.READER, "pdf/ExploreAutumn103.pdf").exists());
		assertEquals("Buy \u00A32.99", activity.downloadButton.getText().toString());
	}

	@Test
	public void ownedProductIsRecordedOnTheServerAndDownloaded() throws Exception {
		MagazineServer server = TestSupport.server();
		// The guid stored in preferences is sent with the purchase; the server records each
		// purchase as the product and the guid joined by a space.
		OneComAppPrefs.setContext(RuntimeEnvironment.getApplication());
		OneComAppPrefs.getSingleInstance().getAppPrefs().edit().putString("guid", "guid-7").commit();
		SearchableActivity activity = ReadPreviewTest.tapResult("harvest");
		((AppDelegate) activity.getApplication()).getmHelper().markOwned("issue103");

		activity.downloadButton.performClick();
		File local = new File(TestSupport.READER, "pdf/ExploreAutumn103.pdf");
		// Both must hold: the file is saved and the purchase is recorded on the server.
		TestSupport.await(() -> local.exists() && server.purchases.contains("issue103 guid-7"));
	}

	@Test
	public void subscribeOpensTheSubscriptionScreen() throws Exception {
		SearchableActivity activity = ReadPreviewTest.tapResult("harvest");
		activity.subscribeButton.performClick();
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(SubscriptionScreen.class.getName(), opened.getComponent().getClassName());

		// The screen is built from the started intent with an added text extra, which it must
		// show, while its login and forgot-password views stay hidden.
		SubscriptionScreen screen = Robolectric.buildActivity(SubscriptionScreen.class,
				opened.putExtra("SubscriptionText1", "All issues for a year")).setup().get();
		assertEquals("All issues for a year",
				((TextView) screen.findViewById(R.id.subscriptionText1)).getText().toString());
		assertEquals(View.GONE, screen.findViewById(R.id.loginText1).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.forgotPassword).getVisibility());
		// Subscribing ends here in an alert that starts with Error purchasing, and the screen
		// stays open.
		screen.findViewById(R.id.btnSubscribe).performClick();
		assertTrue(alertMessage().startsWith("Error purchasing"));
		assertFalse(screen.isFinishing());
	}
}

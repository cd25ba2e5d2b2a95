/*
 * Robolectric tests of the util helpers and the app class outside any screen. They cover server
 * file checks and downloads, the date window check, e-mail validation and drawer items. They also
 * cover button visibility and text setting, and the offline data manager with its package-removal
 * cleanup. The rest check the server list parser's defaults, size formatting and the rolling log
 * file.
 */
package com.zaltarex.explore.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zaltarex.explore.AppDelegate;
import com.zaltarex.explore.R;
import com.zaltarex.explore.TestSupport;
import com.zaltarex.explore.activity.CustomPDFViewerActivity;
import com.zaltarex.explore.model.Advertisement;
import com.zaltarex.explore.model.Category;
import com.zaltarex.explore.model.DrawerItem;
import com.zaltarex.explore.model.PdfInfo;

import org.json.JSONException;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.slf4j.LoggerFactory;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.core.rolling.RollingFileAppender;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@After
	public void tearDown() {
		TestSupport.clean();
	}

	@Test
	public void serverFilesAreCheckedAndDownloaded() throws Exception {
		TestSupport.server();
		// The server has a file for 1001 but none for 999.
		assertTrue(Utility.isFileExistsOnServer("1001"));
		assertFalse(Utility.isFileExistsOnServer("999"));

		// DownloadFromUrl saves the server's file as zaltarex.ser in the reader directory.
		Utility.DownloadFromUrl("1001");
		assertEquals("registration 1001",
				Utility.readFromFile(new File(TestSupport.READER, "zaltarex.ser").getPath()));

		// The masthead download is an async task, so the test waits until the file has content
		// before copying it.
		new Utility.DownloadMastheadLogo().execute();
		File masthead = new File(TestSupport.READER, "pdf/Masthead/masthead.png");
		TestSupport.await(() -> masthead.length() > 0);
		File copy = new File(TestSupport.READER, "copy.png");
		Utility.copyFile(masthead, copy);
		assertTrue(Arrays.equals(Files.readAllBytes(masthead.toPath()),
				Files.readAllBytes(copy.toPath())));
	}

	@Test
	public void datesInsideOutsideAndOnTheEdgeOfTheWindow() throws Exception {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		PdfInfo magazine = TestSupport.magazine("101", "ExploreSpring.pdf", "0", "0", "0");
		// The window is inclusive: a date inside it is true, a date after its end is false, and
		// its first day counts as inside.
		assertTrue(Utility.compareDatesByCalendarMethods(format, format.parse("2026-01-01"),
				format.parse("2026-12-31"), format.parse("2026-06-01"), magazine, 0));
		assertFalse(Utility.compareDatesByCalendarMethods(format, format.parse("2026-01-01"),
				format.parse("2026-12-31"), format.parse("2027-01-02"), magazine, 0));
		assertTrue(Utility.compareDatesByCalendarMethods(format, format.parse("2026-01-01"),
				format.parse("2026-12-31"), format.parse("2026-01-01"), magazine, 0));
	}

	@Test
	public void emailDrawerAndVisibilityHelpers() {
		// Mixed case, digits, hyphens and several dots in the domain pass; a doubled @ fails.
		assertTrue(Utility.isEmail("reader.one@example.com"));
		assertTrue(Utility.isEmail("Reader-2@Mail.Example-3.CO.uk"));
		assertFalse(Utility.isEmail("reader@@example"));

		Category category = new Category();
		category.categoryName = "Travel";
		category.categoryID = "4";
		// Each category becomes a drawer item with the category icon and the category's name.
		List<DrawerItem> items = Utility.getRightDrawerListItems(context,
				new ArrayList<>(Arrays.asList(category)));
		assertEquals(R.drawable.side_menu_category_icon, items.get(0).icon);
		assertEquals("Travel", items.get(0).name);

		TextView view = new TextView(context);
		// With an empty third argument the view is hidden; with text there it is shown with that
		// text. forgotPasswordVisibilityFunction also hides the view for an empty text.
		Utility.handleCustomButtonVisibilityAndText(view, "Log in", "");
		assertEquals(View.GONE, view.getVisibility());
		Utility.handleCustomButtonVisibilityAndText(view, "Log in", "Log in");
		assertEquals("Log in", view.getText().toString());
		assertEquals(View.VISIBLE, view.getVisibility());
		Utility.forgotPasswordVisibilityFunction(view, "");
		assertEquals(View.GONE, view.getVisibility());

		// With true the text is read as HTML, so the tags are dropped; with false it is trimmed,
		// and a blank string becomes empty.
		TextUtil.setText(context, view, "<b>Bold</b> news", true);
		assertEquals("Bold news", view.getText().toString());
		TextUtil.setText(context, view, "  plain  ", false);
		assertEquals("plain", view.getText().toString());
		TextUtil.setText(context, view, " ", false);
		assertEquals("", view.getText().toString());
	}

	@Test
	public void offlineDataRoundTripsAndTheRemoverDeletesIt() {
		OnecomsOfflineDataManager data = OnecomsOfflineDataManager.getSingleInstance();
		// Before anything is saved, the getters return empty lists rather than null.
		assertTrue(data.getOfflineDataForPhone().isEmpty());
		assertTrue(data.getOfflineCategoriesForPhone().isEmpty());
		// The reader directory is created first so the saves have somewhere to write.
		TestSupport.READER.mkdirs();
		PdfInfo magazine = TestSupport.magazine("101", "ExploreSpring.pdf", "0", "0", "0");
		data.saveDataAsOfflineForPhone(new ArrayList<>(Arrays.asList(magazine)));
		// The tablet list holds rows as arrays of magazines.
		data.saveDataAsOfflineForTab(new ArrayList<>(Arrays.<PdfInfo[]>asList(new PdfInfo[] { magazine })));
		Category category = new Category();
		category.categoryName = "Travel";
		data.saveCategoryaAsOfflineForPhone(new ArrayList<>(Arrays.asList(category)));
		data.saveImagesAsOfflineForPhone(new ArrayList<>(Arrays.asList(
				new Advertisement("9", "big.png", "http://ads.example/offer", " "))));
		assertEquals("101", data.getOfflineDataForPhone().get(0).getProductId());
		assertEquals("101", data.getOfflineDataForTab().get(0)[0].getProductId());
		assertEquals("Travel", data.getOfflineCategoriesForPhone().get(0).categoryName);
		assertEquals("9", data.getOfflineImagesForPhone().get(0).getId());

		// The package-removed broadcast deletes the whole reader directory.
		new PackageRemoverReceiver().onReceive(context, new Intent(Intent.ACTION_PACKAGE_REMOVED));
		assertFalse(TestSupport.READER.exists());
	}

	@Test
	public void serverListsFillMissingFieldsAndRefuseABodyThatIsNoList() throws Exception {
		// Missing magazine fields get defaults: free, "0" for preview and "0" for subscribe-only.
		// An advert without a background gets a single space. A body that is not a JSON array
		// throws JSONException.
		PdfInfo bare = ResponseParser.parseMagazineList(
				"[{\"productId\":\"7\",\"pdfFileServerPath\":\"x.pdf\"}]").get(0);
		assertTrue(bare.isFree());
		assertEquals("0", bare.isPreviewAvailable());
		assertEquals("0", bare.getIsSubscribeOnly());
		assertEquals(" ", ResponseParser
				.parseAdvertisements("[{\"id\":\"1\",\"name\":\"a.png\"}]").get(0)
				.getImageBackground());
		assertThrows(JSONException.class, () -> ResponseParser.parseMagazineList("Not found"));
	}

	@Test
	public void sizesAreFormattedInBytesKilobytesAndMegabytes() {
		// Sizes under 1024 have no unit, and 2048 bytes is 2KB. 5,000,000,000 bytes / 1024 / 1024
		// is about 4768.37, shown as 4,768MB with a grouping separator and no fraction.
		assertEquals("512", AppDelegate.formatSize(512));
		assertEquals("2KB", AppDelegate.formatSize(2048));
		assertEquals("4,768MB", AppDelegate.formatSize(5000000000L));
		// With Robolectric's default network state, the app reports a connection.
		assertTrue(((AppDelegate) context).isNetworkAvailable(context));
	}

	@Test
	public void appLogRollsAtItsMaxSize() throws Exception {
		CustomPDFViewerActivity.LOG.info("log check");
		// The root logger must have a rolling FILE appender whose triggering policy is the
		// SizeBasedTriggeringPolicy of this package.
		RollingFileAppender<?> appender = (RollingFileAppender<?>) ((LoggerContext) LoggerFactory
				.getILoggerFactory()).getLogger("ROOT").getAppender("FILE");
		assertTrue(appender.getTriggeringPolicy() instanceof SizeBasedTriggeringPolicy);
		SizeBasedTriggeringPolicy<Object> policy = new SizeBasedTriggeringPolicy<>();
		// With a 10-byte limit, a 9-byte file does not trigger a roll and a 10-byte file does, so
		// reaching the limit exactly is enough.
		policy.setMaxFileSize("10");
		File log = File.createTempFile("explore", ".log");
		Files.write(log.toPath(), new byte[9]);
		assertFalse(policy.isTriggeringEvent(log, null));
		Files.write(log.toPath(), new byte[10]);
		assertTrue(policy.isTriggeringEvent(log, null));
		log.delete();
	}
}

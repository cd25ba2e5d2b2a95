/*
 * Starts the app by filling the shared static caches of editions and adverts from the offline
 * store. When the network is up, it asks the server for fresh lists that replace those caches once
 * they arrive. It then starts billing setup, hands the helper to the application object, opens
 * SearchableActivity and finishes at once. As a result, the server answers and the billing result
 * arrive after this screen is gone and only touch static state. Downloaded files are encrypted in
 * place with AES-CBC under a random per-install key, and decrypted into one fixed scratch file.
 */
package com.zaltarex.explore.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;

import com.android.volley.VolleyError;
import com.artifex.mupdf.mini.Constants;
import com.zaltarex.explore.AppDelegate;
import com.zaltarex.explore.billing.IabHelper;
import com.zaltarex.explore.billing.IabResult;
import com.zaltarex.explore.model.Advertisement;
import com.zaltarex.explore.model.PdfInfo;
import com.zaltarex.explore.util.OnecomsOfflineDataManager;
import com.zaltarex.explore.util.PdfServerRequest;
import com.zaltarex.explore.util.ResponseParser;
import com.zaltarex.explore.util.VolleyInterface;

import org.json.JSONException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.ArrayList;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The launcher. Loads the saved magazines and adverts, asks the publisher's server for both
 * lists when online, sets up billing and opens the search screen. Also keeps downloaded
 * magazines encrypted on disk.
 */
public class CustomPDFViewerActivity extends Activity {

	public static final Logger LOG = LoggerFactory.getLogger(CustomPDFViewerActivity.class);
	/**
	 * Other screens share these lists through static access; onCreate swaps in whole new lists
	 * rather than editing them, so anyone holding the old reference keeps the old contents.
	 */
	public static ArrayList<PdfInfo> pdfInfoCache = new ArrayList<PdfInfo>();
	public static ArrayList<Advertisement> advertisementImagesCache = new ArrayList<Advertisement>();
	public static boolean isAddDisplayed = false;
	/**
	 * Stays false until the billing setup callback reports, so a read before then says
	 * unsupported.
	 */
	public static boolean isBillingSupported = false;

	/**
	 * CBC needs a fresh random IV for each file, and PKCS5 padding lets the plain text be any
	 * length.
	 */
	private static final String CIPHER = "AES/CBC/PKCS5Padding";
	/**
	 * DownloadAdvertisementImages deletes and rebuilds this folder on every fetch.
	 */
	private static final String BIG_IMAGES = "/data/data/com.zaltarex.explore//pdfreader/"
			+ Constants.USER_TOKEN + "/advertisementImages/BigImages/";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		OnecomsOfflineDataManager offlineData = OnecomsOfflineDataManager.getSingleInstance();
		// The saved lists are loaded first so screens have data offline or before the server
		// answers.
		pdfInfoCache = offlineData.getOfflineDataForPhone();
		advertisementImagesCache = offlineData.getOfflineImagesForPhone();
		if (((AppDelegate) getApplication()).isNetworkAvailable(this)) {
			// mkdirs creates any missing parents and does nothing when the folder already exists.
			new File("/" + Constants.LOCAL_PATH).mkdirs();
			PdfServerRequest.getAllMagazines(this, new VolleyInterface() {
				@Override
				public void notifySuccess(String response) {
					try {
						// A list replaces the cache and the saved copy only if it parses; a parse
						// error leaves both as they were loaded from the offline store.
						pdfInfoCache = ResponseParser.parseMagazineList(response);
						OnecomsOfflineDataManager.getSingleInstance()
								.saveDataAsOfflineForPhone(pdfInfoCache);
					} catch (JSONException e) {
						LOG.error("Magazine list not readable, keeping the saved one: " + e);
					}
				}

				// On a failed request the list loaded from the offline store stays in use.
				@Override
				public void notifyError(VolleyError error) {
				}
			});
			PdfServerRequest.getAdvertisements(this, new VolleyInterface() {
				@Override
				public void notifySuccess(String response) {
					try {
						// Parsing runs here on the main thread, while the image downloads go to a
						// background task whose result is cached only when every image has
						// arrived.
						new DownloadAdvertisementImages()
								.execute(ResponseParser.parseAdvertisements(response));
					} catch (JSONException e) {
						LOG.error("Advert list not readable, keeping the saved one: " + e);
					}
				}

				@Override
				public void notifyError(VolleyError error) {
				}
			});
		}

		// The helper is stored on the application object so SubscriptionScreen can launch
		// purchases through it later.
		IabHelper helper = new IabHelper(getApplicationContext());
		helper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			@Override
			public void onIabSetupFinished(IabResult result) {
				isBillingSupported = result.isSuccess();
				LOG.debug("Billing setup finished: " + result);
			}
		});
		((AppDelegate) getApplication()).setmHelper(helper);

		// The activity leaves at once; the request and billing callbacks above still run
		// afterwards and write only static fields and the offline store.
		startActivity(new Intent(this, SearchableActivity.class));
		finish();
	}

	/** Fetches each advert's big image from the server, then keeps the list. */
	static class DownloadAdvertisementImages
			extends AsyncTask<ArrayList<Advertisement>, Void, ArrayList<Advertisement>> {

		@Override
		protected ArrayList<Advertisement> doInBackground(ArrayList<Advertisement>... params) {
			// Clearing the folder first means it holds only the current adverts' files, each saved
			// under the advert's name.
			File folder = new File(BIG_IMAGES);
			ResponseParser.deleteDirectory(folder);
			folder.mkdirs();
			try {
				for (Advertisement advert : params[0]) {
					// The URL is SERVER_URL + "advertisementImages/" + token + "/" + name; for
					// example, an advert named ad1.jpg is fetched from
					// .../advertisementImages/<token>/ad1.jpg.
					try (InputStream in = new URL(PdfServerRequest.SERVER_URL
							+ "advertisementImages/" + Constants.USER_TOKEN + "/"
							+ advert.getName()).openStream()) {
						copy(in, new FileOutputStream(new File(folder, advert.getName())));
					}
				}
			} catch (IOException e) {
				LOG.error("Downloading the advert images failed: " + e);
				// A single failed image drops the whole result, and the null return tells
				// onPostExecute to keep the previous list.
				return null;
			}
			return params[0];
		}

		@Override
		protected void onPostExecute(ArrayList<Advertisement> adverts) {
			// Runs on the main thread, so swapping the static cache does not race with screens
			// reading it there.
			if (adverts != null) {
				advertisementImagesCache = adverts;
				OnecomsOfflineDataManager.getSingleInstance().saveImagesAsOfflineForPhone(adverts);
			}
		}
	}

	/** The app's own file key, made at random on first use and kept in its private prefs. */
	private static synchronized SecretKeySpec fileKey(Context context) {
		SharedPreferences prefs = context.getApplicationContext().getSharedPreferences("fileKey",
				Context.MODE_PRIVATE);
		String key = prefs.getString("key", null);
		// The class lock stops two first calls from each storing a different key, which would
		// leave files encrypted under the lost key unreadable.
		if (key == null) {
			byte[] bytes = new byte[16];
			new SecureRandom().nextBytes(bytes);
			key = Base64.encodeToString(bytes, Base64.NO_WRAP);
			// commit writes synchronously, so the key is on disk before any file is encrypted with
			// it.
			prefs.edit().putString("key", key).commit();
		}
		// The 16 random bytes make an AES-128 key, decoded with the same NO_WRAP flag used to
		// store it.
		return new SecretKeySpec(Base64.decode(key, Base64.NO_WRAP), "AES");
	}

	/** Encrypts the file in place: a random IV, then the cipher text. */
	public static void encryptFile(File file, Context context) {
		// The cipher text goes to a side file and replaces the original only once complete, so a
		// failure leaves the plain file as it was.
		File temp = new File(file.getPath() + ".tmp");
		try {
			byte[] iv = new byte[16];
			new SecureRandom().nextBytes(iv);
			Cipher cipher = Cipher.getInstance(CIPHER);
			cipher.init(Cipher.ENCRYPT_MODE, fileKey(context), new IvParameterSpec(iv));
			try (InputStream in = new FileInputStream(file);
					OutputStream out = new FileOutputStream(temp)) {
				// The IV goes first, unencrypted, and decryptFile reads back exactly these 16
				// bytes; for example, a 100-byte file becomes 16 + 112 bytes, because PKCS5 pads
				// to the next 16-byte block.
				out.write(iv);
				// copy closes the CipherOutputStream, which writes the final padded block before
				// the try closes out.
				copy(in, new CipherOutputStream(out, cipher));
			}
			// When the rename fails, the catch deletes the side file and the original stays
			// unencrypted.
			if (!temp.renameTo(file)) {
				throw new IOException("cannot replace " + file);
			}
		} catch (IOException | GeneralSecurityException e) {
			LOG.error("Encrypting " + file + " failed: " + e);
			temp.delete();
		}
	}

	/** Writes the plain copy of an encrypted file to getFilesDir()/tempdecoded.pdf. */
	public static void decryptFile(File file, Context context) {
		// Every call overwrites this same file, so at most one decrypted edition exists at a time.
		File plain = new File(context.getFilesDir(), "tempdecoded.pdf");
		try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
			byte[] iv = new byte[16];
			// readFully throws on a file shorter than 16 bytes instead of using a short IV.
			in.readFully(iv);
			Cipher cipher = Cipher.getInstance(CIPHER);
			cipher.init(Cipher.DECRYPT_MODE, fileKey(context), new IvParameterSpec(iv));
			// A failure at any step is logged, and whatever part of the plain file was written
			// stays.
			copy(new CipherInputStream(in, cipher), new FileOutputStream(plain));
		} catch (IOException | GeneralSecurityException e) {
			LOG.error("Decrypting " + file + " failed: " + e);
		}
	}

	/**
	 * Copies until the end of input and then closes out but not in, because callers close their
	 * input themselves.
	 */
	private static void copy(InputStream in, OutputStream out) throws IOException {
		try (OutputStream os = out) {
			byte[] buffer = new byte[8192];
			int count;
			while ((count = in.read(buffer)) != -1) {
				os.write(buffer, 0, count);
			}
		}
	}
}

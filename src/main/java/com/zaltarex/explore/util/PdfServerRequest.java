package com.zaltarex.explore.util;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.artifex.mupdf.mini.Constants;

import java.io.IOException;

/**
 * Calls on the publisher's server, sent through one Volley queue.
 */
public class PdfServerRequest {

	public static final String SERVER_URL = "http://magazine-server.example/version5/";
	private static final String TAG = "PdfServerRequest";
	private static RequestQueue queue;

	/** Pages that contain searchText; the answer goes to listener. */
	public static void getSearchResult(String regId, String searchText, Context context,
			final VolleyInterface listener) throws IOException {
		Uri.Builder uri = Uri.parse(SERVER_URL + "searchProduct").buildUpon()
				.appendQueryParameter("appId", Constants.USER_TOKEN)
				.appendQueryParameter("searchText", searchText);
		if (regId != null && !regId.isEmpty()) {
			uri.appendQueryParameter("regId", regId);
		}
		send(context, uri.build().toString(), listener);
	}

	/** The publisher's magazine list for this app; the answer goes to listener. */
	public static void getAllMagazines(Context context, VolleyInterface listener) {
		send(context, Uri.parse(SERVER_URL + "getAllMagazines").buildUpon()
				.appendQueryParameter("appId", Constants.USER_TOKEN).build().toString(), listener);
	}

	/** The publisher's full-screen adverts for this app; the answer goes to listener. */
	public static void getAdvertisements(Context context, VolleyInterface listener) {
		send(context, Uri.parse(SERVER_URL + "getAdvertisements").buildUpon()
				.appendQueryParameter("appId", Constants.USER_TOKEN).build().toString(), listener);
	}

	/** Tells the server that this guid bought the edition with this store identifier. */
	public static void productPurchase(String appId, String identifier, String guid,
			Context context) throws IOException {
		send(context, Uri.parse(SERVER_URL + "productPurchase").buildUpon()
				.appendQueryParameter("appId", appId)
				.appendQueryParameter("identifier", identifier)
				.appendQueryParameter("guid", guid).build().toString(), null);
	}

	/** Counts one download of the file at pdfServerPath. */
	public static void updateDownloadCount(String pdfServerPath, String guid, Context context)
			throws IOException {
		send(context, Uri.parse(SERVER_URL + "updateDownloadCount").buildUpon()
				.appendQueryParameter("path", pdfServerPath)
				.appendQueryParameter("guid", guid).build().toString(), null);
	}

	private static synchronized void send(Context context, String url,
			final VolleyInterface listener) {
		if (queue == null) {
			queue = Volley.newRequestQueue(context.getApplicationContext());
		}
		StringRequest request = new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				if (listener != null) {
					listener.notifySuccess(response);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e(TAG, "Request failed: " + error);
				if (listener != null) {
					listener.notifyError(error);
				}
			}
		});
		request.setShouldCache(false);
		queue.add(request);
	}
}

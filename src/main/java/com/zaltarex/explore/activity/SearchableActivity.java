/*
 * Runs a magazine text search against the server, lists the hits, and lets the user open, preview,
 * buy or download the matching magazine. A submitted query goes through GetSearchResult and
 * PdfServerRequest, and the answer comes back through notifySuccess or notifyError, which refill
 * the list. Tapping a hit looks up its PdfInfo in the shared CustomPDFViewerActivity.pdfInfoCache.
 * A downloaded copy is decrypted by showLoader and opened in DocumentActivity. Any other hit gets
 * a preview dialog whose button starts a purchase, then download(), then DownloadFileFromURL, then
 * UpdateDownloadCount. The fields indexValue, purchasePdfInfo and isFromPreview carry state from
 * the dialog to these later asynchronous steps, so the dialog must be built before a purchase or
 * download completes.
 */
package com.zaltarex.explore.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings.PluginState;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.SearchView.OnQueryTextListener;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.artifex.mupdf.mini.DocumentActivity;
import com.zaltarex.explore.AppDelegate;
import com.zaltarex.explore.R;
import com.zaltarex.explore.adapters.SearchBaseAdapter;
import com.zaltarex.explore.billing.IabHelper;
import com.zaltarex.explore.billing.IabResult;
import com.zaltarex.explore.billing.Purchase;
import com.zaltarex.explore.constants.Constants;
import com.zaltarex.explore.db.AppDBManager;
import com.zaltarex.explore.model.DynamicText;
import com.zaltarex.explore.model.PdfInfo;
import com.zaltarex.explore.model.SearchPdf.AllSearchPdf;
import com.zaltarex.explore.util.Decompress;
import com.zaltarex.explore.util.LazyListAdapter;
import com.zaltarex.explore.util.OneComAppPrefs;
import com.zaltarex.explore.util.PdfServerRequest;
import com.zaltarex.explore.util.ResponseParser;
import com.zaltarex.explore.util.Utility;
import com.zaltarex.explore.util.ViewPagerAdapter;
import com.zaltarex.explore.util.VolleyInterface;
import com.flurry.android.FlurryAgent;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own list click handler for search hits and as the VolleyInterface receiver for the
 * search request started in GetSearchResult.
 */
public class SearchableActivity extends Activity implements OnItemClickListener, VolleyInterface {

	// App id used in the storage paths and in purchase calls to the server
	private static final String APP_ID = "7098b38fea51a4758daa901f4950c19c";

	private String response;
	ListView lvSearchResultList;
	/**
	 * Replaced in the background tasks by the "guid" preference; GetSearchResult turns a missing
	 * value ("ERROR") back into "NEW", while purchasedPdf skips its server call on "ERROR".
	 */
	private String guid = "NEW";
	SearchBaseAdapter searchAdapter;
	public ProgressDialog progressDialog;
	/**
	 * Static so the trimmed query survives until showLoader passes it to the viewer as the
	 * "searchtext" extra.
	 */
	public static String searchStr ="";
	/**
	 * Replaced wholesale by each successful search response in notifySuccess; the adapters built
	 * in getSearchResultPostExecuteMethod read this list.
	 */
	public static ArrayList<AllSearchPdf> searchResultArrayList = new ArrayList<AllSearchPdf>();
	public Button downloadButton, subscribeButton;
	public DynamicText text;
	private OneComAppPrefs appPrefs;
	private String regId;
	PdfServerRequest pdfServerRequest;
	/**
	 * Page number of the tapped hit, parsed in onItemClick and handed to DocumentActivity as
	 * "pageno" so the viewer can open at the matching page.
	 */
	int searchPageNo;
	PdfInfo pdfInfo;
	public WebView preWebView;
	public TextView modifiedDate, price;
	public ProgressBar activityIndicator;
	public ViewPager preView;
	/**
	 * Fetched from AppDelegate only when a Buy button is tapped, just before launchPurchaseFlow.
	 */
	private IabHelper billingHelper = null;
	/**
	 * Static hand-off between the Buy click, the purchase listener, purchasedPdf and the delayed
	 * download(); it holds whichever item was last tapped for purchase.
	 */
	private static PdfInfo purchasePdfInfo;
	/**
	 * Set while the preview dialog is open; DownloadFileFromURL relabels downloadButton to "View"
	 * only when this is still true, and the Close button clears it.
	 */
	boolean isFromPreview = false;
	/**
	 * Screen size in pixels, captured in onCreate; the preview dialog is sized to 90% x 95% of it
	 * and the pager and web view to 71% of the height.
	 */
	private int height = 0, width = 0;
	/**
	 * Cache index of the item shown in the preview dialog; DownloadFileFromURL writes the new
	 * path, zip and encryption flags back into pdfInfoCache at this index and stores that entry in
	 * the database.
	 */
	private int indexValue;
	/**
	 * Written by the download tasks on their background thread and read again in their
	 * onPostExecute to unzip, encrypt or delete the file.
	 */
	File pdfFile, previewFile;
	AppDBManager db;
	Dialog dialog;
	/**
	 * Base for most read paths; the trailing slash followed by "/pdfReader" produces a double
	 * slash, which the file system treats as one.
	 */
	String extStorageDirectory = "/data/data/com.zaltarex.explore/";

	/**
	 * Receives the result of launchPurchaseFlow. A failure or a rejected payload returns silently,
	 * and a successful purchase schedules the download.
	 */
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		@Override
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			Log.d("GridAdapter", "Purchase finished: " + result
					+ ", purchase: " + purchase);
			CustomPDFViewerActivity.LOG.debug("Purchase finished: " + result
					+ ", purchase: " + purchase);
			// item already owned
			if (result.getResponse() == 7) {
				// When the store reports the item as already owned, the purchase is first reported
				// to the server in the background and the download is scheduled anyway; both steps
				// run asynchronously and are not ordered against each other.
				new purchasedPdf().execute(purchasePdfInfo);
				download();
				return;
			}
			// A failed purchase shows nothing to the user; the dialog stays as it was.
			if (result.isFailure()) {
				return;
			}
			if (!verifyDeveloperPayload(purchase)) {
				return;
			}
			// Schedules the download about three seconds later instead of starting it here.
			download();
			Log.d("GridAdapter", "Purchase successful.");
			CustomPDFViewerActivity.LOG.debug("Purchase successful.");
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_result_layout);
		// The action bar calls are guarded because the action bar API only exists from Honeycomb
		// on; the bar shows only an Up arrow on white, with an empty title and a transparent icon.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			getActionBar().setDisplayHomeAsUpEnabled(true);
			getActionBar().setTitle("");
			getActionBar().setIcon(R.drawable.trans);
			getActionBar().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		}
		
		db =new AppDBManager(this);
		// The preferences helper receives this context before its shared instance is fetched on
		// the next line.
		OneComAppPrefs.setContext(this);
		appPrefs = OneComAppPrefs.getSingleInstance();
		// Kept for displayPreviewDialog, which sizes its dialog and inner views as fractions of
		// these values.
		height = getResources().getDisplayMetrics().heightPixels;
		width = getResources().getDisplayMetrics().widthPixels;
		initUI();
	}
	
	/**
	 * Builds a fresh non-cancellable dialog on each call and replaces the field, so cancelProgress
	 * can only dismiss the most recently shown one.
	 */
	public void showProgress() {
		progressDialog = new ProgressDialog(SearchableActivity.this);
		progressDialog.setMessage("Loading..");
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
	}

	/**
	 * Method Name : cancelProgress Description : cancels the show progress.
	 */
	public void cancelProgress() {
		// Dismissing only while showing lets notifyError and getSearchResultPostExecuteMethod call
		// this without checking first.
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
	/**
	 * Shows the full-screen advert once each time the app returns to the foreground. The
	 * AppDelegate flag is cleared first so later resumes do not repeat it.
	 */
	public void onResume() {
		super.onResume();
		AppDelegate myApp = (AppDelegate) getApplication();
		if (myApp.getAppWentToForground()) {
			myApp.setAppWentToForground(false);
				File bigImage = new File(
						"/data/data/com.zaltarex.explore//pdfreader/" + APP_ID
								+ "/advertisementImages/BigImages/");
				// The advert activity is started only when the BigImages folder exists and lists
				// at least one file; listFiles returns null for a missing or unreadable folder,
				// which the next check covers.
				if (bigImage.exists()) {
					File[] bigImagelist = bigImage.listFiles();
					if (bigImagelist != null && bigImagelist.length > 0) {
						Intent myIntent = new Intent(
								getApplicationContext(),
								DialogForFullScreenAdvert.class);
						myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(myIntent);
					}
				
			}
		}
	}

	/**
	 * Routes taps on result rows to onItemClick.
	 */
	private void initUI() {
		lvSearchResultList = findViewById(R.id.searchList);
		lvSearchResultList.setOnItemClickListener(this);
	}

	/**
	 * Opens the search field at once so the user can type immediately. Collapsing it closes the
	 * whole activity, and a submitted query starts GetSearchResult.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.search_menu, menu);

		// Get the SearchView
		MenuItem searchItem = menu.findItem(R.id.menu_search);
		final SearchView searchView = (SearchView) MenuItemCompat
				.getActionView(searchItem);

		// Expanding before the listener is attached means this expansion never reaches
		// onMenuItemActionExpand.
		searchItem.expandActionView();

		searchItem
				.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {

					@Override
					public boolean onMenuItemActionCollapse(MenuItem item) {
						finish();
						return true;
					}

					@Override
					public boolean onMenuItemActionExpand(MenuItem item) {
						return false;
					}

				});

		searchView.setOnQueryTextListener(new OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String query) {
				new GetSearchResult(query).execute();
				// Dropping focus from the search field after submitting keeps the keyboard from
				// covering the results.
				searchView.clearFocus();
				return true;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				// Returning false leaves typing to the default behaviour; a search only runs on
				// submit.
				return false;
			}
		});

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Only Up is handled, by closing the screen; every other item is still reported as
		// consumed.
		switch (item.getItemId()) {
		// Respond to the action bar's Up/Home button
		case android.R.id.home:
			finish();
			return true;
		}
		return true;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Stores the new intent so handleIntent, which reads getIntent(), sees it and not the one
		// that created the activity.
		setIntent(intent);
		handleIntent();
	}

	/**
	 * Reached only through onNewIntent. A VIEW intent must carry a numeric last path segment;
	 * anything else makes Long.parseLong throw.
	 */
	private void handleIntent() {
		Intent intent = getIntent();
		if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
			String query = intent.getStringExtra(SearchManager.QUERY);
			doSearch(query);
		} else if (Intent.ACTION_VIEW.equals(intent.getAction())) {
			long rowId = Long.parseLong(intent.getData().getLastPathSegment());
			addSymbol(rowId);
			finish();
		}
	}

	private void doSearch(String query) {
		
	}

	private void addSymbol(long rowId) {
		
	}

	/**
	 * Only the loading dialog is closed on a failed request; the list keeps its previous contents
	 * and no message is shown.
	 */
	@Override
	public void notifyError(VolleyError error) {
		cancelProgress();
	}

	@Override
	public void notifySuccess(String response) {
		// Parsing comes first because getSearchResultPostExecuteMethod builds its adapter from the
		// static list, not from the response string.
		searchResultArrayList=ResponseParser.parseAllSearchResponse(response);
		getSearchResultPostExecuteMethod(response);
	}

	/**
	 * Runs one search request per submitted query. The task always returns null; results arrive
	 * through notifySuccess or notifyError because this activity is passed as the Volley callback.
	 */
	public class GetSearchResult extends AsyncTask<Object,String,String>{
		
		private static final String TAG="SearchResultFromURL";
		ProgressDialog spinner = new ProgressDialog(
				SearchableActivity.this);
		String searchString;
		public GetSearchResult(String searchString) {
			// Trimming here means a query of "  travel " is sent and later highlighted as
			// "travel".
			this.searchString=searchString.trim();
			SearchableActivity.searchStr = this.searchString;
		}
	
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
				// The matching dismissal happens in the Volley callbacks, not in onPostExecute.
				showProgress();
		}
		
		protected  String doInBackground(Object...params){
			if (appPrefs != null) {
				guid = appPrefs.getAppPrefs().getString(
						"guid", "ERROR");
				// "ERROR" is the default returned when no guid is stored, so a fresh install is
				// identified as "NEW".
				if (guid.equals("ERROR")) {
					guid = "NEW";
					
				}
			}

			try {

				// Only queues the request; the network answer comes later on notifySuccess or
				// notifyError, so this background method ends before the results exist.
				PdfServerRequest.getSearchResult(regId,searchString, SearchableActivity.this, SearchableActivity.this);
				
			
			} catch (SocketException e) {
			} catch (ClientProtocolException e5) {

				CustomPDFViewerActivity.LOG
						.debug("ClientProtocolException while giving call to searchProduct webservice");
			} catch (IOException e4) {

				CustomPDFViewerActivity.LOG
						.debug("IOException while giving call to searchProduct webservice");
			} catch (Exception e) {
				CustomPDFViewerActivity.LOG.debug(e
						+ " while giving call to searchProduct webservice");
			}
			return null;
		}
		
		  /**
		   * Does nothing beyond the base call; list updates and dialog dismissal are left to the
		   * Volley callbacks.
		   */
		  protected void onPostExecute(String result) {

			    super.onPostExecute(result);
			    
		  }
	}
	/**
	 * Both branches install a new adapter, so results from an earlier query are always replaced;
	 * an empty result also shows "Magazines Not found".
	 */
	public void getSearchResultPostExecuteMethod(String result) {
		if (searchResultArrayList.size() > 0) {
			searchAdapter = new SearchBaseAdapter(SearchableActivity.this,
					searchResultArrayList);
			lvSearchResultList.setAdapter(searchAdapter);
		searchAdapter.notifyDataSetChanged();
	} else {
			searchAdapter = new SearchBaseAdapter(this,searchResultArrayList);
			lvSearchResultList.setAdapter(searchAdapter);
			searchAdapter.notifyDataSetChanged();
			Utility.alert("Magazines Not found", this);
	}
		cancelProgress();
	}
	/**
	 * Acts only on rows whose view carries a tag; the hit itself is read from the tag of the
	 * magName child.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position,
			long id) {
		if (view.getTag() != null) {
			AllSearchPdf searchInfo = (AllSearchPdf) view
					.findViewById(R.id.magName).getTag();
			// pageNo must be a numeric string, otherwise parseInt throws here before anything
			// opens.
			searchPageNo = Integer.parseInt(searchInfo.pageNo);
			Log.d("Message", "searchPageNo : " + searchPageNo);
			
			// Starts at the list position but is overwritten with the cache index on a match; if
			// nothing matches, pdfInfo stays null and the tap does nothing.
			int cacheIndex = position;
			pdfInfo = null;
			// Cache product ids are trimmed before comparing; for example, a hit with productId
			// "42" matching cache entry 3 (" 42 ") gives cacheIndex 3, which becomes indexValue in
			// the dialog.
			for (int i = 0; i < CustomPDFViewerActivity.pdfInfoCache.size(); i++) {
				if (searchInfo.productId.equals(CustomPDFViewerActivity.pdfInfoCache.get(i)
						.getProductId().trim())) {
					pdfInfo = CustomPDFViewerActivity.pdfInfoCache.get(i);
					cacheIndex = i;
					break;
				}
			}
			if (pdfInfo != null) {
				if (pdfInfo.isDownloaded()) {
					File file = new File(pdfInfo.getAbsolutePath());
					// Already downloaded copies skip the preview dialog and open directly through
					// decryption.
					new showLoader().execute(file, pdfInfo);
					
				}else {
					displayPreviewDialog(pdfInfo, cacheIndex).show();
				}
			}
		}
	}
	/**
	 * Decrypts a stored magazine off the UI thread behind a wait dialog, then opens it in the
	 * viewer. The task is given the File first and its PdfInfo second.
	 */
	public class showLoader extends AsyncTask<Object, Void, Void> {
		
		/**
		 * Created when the task object is built, which happens in click handlers on the UI thread.
		 */
		ProgressDialog dialog1 = new ProgressDialog(
				SearchableActivity.this);
		PdfInfo pdfInfo;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!dialog1.isShowing()) {
				dialog1.setMessage("Please Wait..");
				dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog1.setCancelable(false);
				dialog1.show();
			}
		}

		@Override
		protected Void doInBackground(Object... params) {
			File file = (File) params[0];
			pdfInfo = (PdfInfo) params[1];
			CustomPDFViewerActivity.LOG
					.debug("User tap on Thumbnail of magazine to view pdf in search : Product Info"
							+ pdfInfo.toString());
			// Decryption runs in the background because it works on the whole file.
			CustomPDFViewerActivity.decryptFile(file,SearchableActivity.this);
			return null;
		}

		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			if (dialog1 != null) {
				if (dialog1.isShowing()) {
					dialog1.dismiss();

				}
			}
			// The viewer is pointed at the fixed filesDir/tempdecoded.pdf path, not at the stored
			// encrypted file, whose path is passed separately as "file".
			Uri uri = Uri.parse(getApplicationContext().getFilesDir()
					+ "/tempdecoded.pdf");
			String uri_new = getApplicationContext().getFilesDir()
					+ "/tempdecoded.pdf";
			SharedPreferences pref = getApplicationContext()
					.getSharedPreferences("pdfInformation", Context.MODE_PRIVATE);
			Editor editor = pref.edit();
			Log.d("uri start Activity", uri_new);
			editor.putString("uri_value", uri_new);
			editor.putString("file", pdfInfo.getAbsolutePath());
			// commit writes synchronously, so the viewer started below can already read these
			// values.
			editor.commit();
			Intent intent = new Intent(SearchableActivity.this,
					DocumentActivity.class);
			intent.setAction(Intent.ACTION_VIEW);
			intent.putExtra("pageno", searchPageNo);
			intent.putExtra("searchtext", searchStr);
			intent.setData(uri);
			intent.putExtra("file", pdfInfo.getAbsolutePath());
			startActivity(intent);

		}
	}
	/**
	 * Builds and returns the preview dialog without showing it; the caller calls show(). Records
	 * position in indexValue so a later download updates the right cache entry.
	 */
	public Dialog displayPreviewDialog(PdfInfo pdfInfo, int position) {
		indexValue = position;
		// For a server path ending "/issues/mag12.zip" this yields "mag12": the last segment with
		// its final extension removed.
		String fileName[] = pdfInfo.getPdfFileServerPath().split("/");
		String fileNameWihoutFormat = fileName[fileName.length - 1];
		fileNameWihoutFormat = fileNameWihoutFormat.replaceFirst("[.][^.]+$",
				"");
		final PdfInfo info = pdfInfo;
		dialog = new Dialog(SearchableActivity.this,
				android.R.style.Theme_Translucent_NoTitleBar);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.magzine_info_new);
		// With a 1080 x 1920 screen the dialog is 972 x 1824 pixels, and both preview views are
		// set below to 1363 pixels high.
		dialog.getWindow().setLayout((int) (width * 0.90),
				(int) (height * 0.95));
		dialog.setCancelable(false);
		preView = dialog.findViewById(R.id.cover);
		isFromPreview = true;
		preWebView = dialog.findViewById(R.id.cover_webview);
		preWebView.getSettings().setJavaScriptEnabled(true);
		preWebView.setHorizontalScrollBarEnabled(false);
		preWebView.getSettings().setPluginState(PluginState.ON);
		LayoutParams layoutParams = preView.getLayoutParams();
		layoutParams.height = (int) (height * 0.71);
		preView.setLayoutParams(layoutParams);
		LayoutParams layoutParams2 = preWebView.getLayoutParams();
		layoutParams2.height = (int) (height * 0.71);
		preWebView.setLayoutParams(layoutParams2);
		preWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return super.shouldOverrideUrlLoading(view, url);
			}

		});
		preWebView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A flag of "0" consumes every touch, so the preview cannot be scrolled; "1" or
				// any other value lets touches through.
				if (pdfInfo.isPreviewAvailable().equals("0")) {
					return true;
				} else if (pdfInfo.isPreviewAvailable().equals("1")) {
					return false;
				}
				return false;
			}
		});
		preView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (pdfInfo.isPreviewAvailable().equals("0")) {
					return true;
				} else if (pdfInfo.isPreviewAvailable().equals("1")) {
					return false;
				}
				return false;
			}
		});

		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.dimAmount = 0.7f;
		dialog.getWindow().setAttributes(lp);
		dialog.getWindow()
				.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		activityIndicator = dialog
				.findViewById(R.id.activityIndicator);

		// Chooses the preview source: cached page images listed in Preview.txt, a cached
		// thumbnail, a fresh download, or a bundled placeholder when preview is disabled or there
		// is no network.
		String folderPath = extStorageDirectory + "/pdfReader/"+APP_ID+"/pdf/Preview/" + pdfInfo.getProductId() + "/";
		if (new File(folderPath).listFiles() != null) {
			File destDir = new File(extStorageDirectory + "/pdfReader/"+APP_ID+"/pdf/Preview/" + pdfInfo.getProductId() + "/Preview.txt");
			if (destDir.exists()) {

				preView.setVisibility(View.VISIBLE);
				preWebView.setVisibility(View.INVISIBLE);
				// Passing a folder and a null image makes loadImagesInViewPager read the page list
				// from Preview.txt.
				loadImagesInViewPager(pdfInfo, folderPath, null);
			} else {

				preView.setVisibility(View.INVISIBLE);
				preWebView.setVisibility(View.VISIBLE);
				String[] FileNamewithout = fileNameWihoutFormat.split("/");
				FileNamewithout[FileNamewithout.length - 1] = FileNamewithout[FileNamewithout.length - 1]
						.replaceFirst("[.][^.]+$", "");
				File HtmlDestDir = new File(extStorageDirectory + "/pdfReader/"+APP_ID+"/pdf/Preview/" + pdfInfo.getProductId() + "/ImageGallery.html");
				// When only the HTML gallery is cached, the pager shows the cached thumbnail
				// instead.
				if (HtmlDestDir.exists()) {

					preWebView.setVisibility(View.INVISIBLE);
					preView.setVisibility(View.VISIBLE);
					String imagePath = extStorageDirectory + "/pdfReader/"+APP_ID+"/pdf/PreviewImages/" + pdfInfo.getProductId() + "/" + pdfInfo.getPdfThumbImage();
					loadImagesInViewPager(pdfInfo, null,imagePath);
				} else {
					if (((AppDelegate) getApplicationContext())
							.isNetworkAvailable(SearchableActivity.this)) {

						if (pdfInfo.isPreviewAvailable().equals("1")) {
							String thumbImg=pdfInfo.getPdfThumbImage();
							String pdfPrevieImages=extStorageDirectory + "/pdfReader/"+APP_ID+"/pdf/PreviewImages/" + pdfInfo.getProductId() + "/"+ thumbImg;
							File previewImage = new File(pdfPrevieImages);
							if (previewImage.exists()) {

								preWebView.setBackgroundColor(Color.TRANSPARENT);
								preView.setVisibility(View.VISIBLE);
								preWebView.setVisibility(View.INVISIBLE);
								// A cached thumbnail is shown at once while DownloadPreview still
								// fetches the full preview on the next line; its onPostExecute
								// then replaces the view's contents.
								loadImagesInViewPager(pdfInfo, null,pdfPrevieImages);
							}
							new DownloadPreview().execute(pdfInfo);
						} else {
							File previewImageFile = new File(
									extStorageDirectory
											+ "/pdfReader/"+APP_ID+"/pdf/PreviewImages"
											+ "/android-nopreviewimage.jpg");
							if (previewImageFile.exists()) {
								preView.setVisibility(View.VISIBLE);
								preWebView.setVisibility(View.INVISIBLE);
								loadImagesInViewPager(
										pdfInfo,
										null,
										extStorageDirectory + "/pdfReader/"+APP_ID+"/pdf/PreviewImages"
												+ "/android-nopreviewimage.jpg");
							} else {
								preWebView.setBackgroundColor(Color.WHITE);
								preView.setVisibility(View.VISIBLE);
								preWebView.setVisibility(View.INVISIBLE);
								// A bare file name such as "preview.png" or "internetImage.png" is
								// passed instead of a path; these placeholders are used when
								// preview is disabled or there is no network.
								loadImagesInViewPager(pdfInfo, null,
										"preview.png");
							}
						}
					} else {
						preWebView.setBackgroundColor(Color.WHITE);
						preView.setVisibility(View.VISIBLE);
						preWebView.setVisibility(View.INVISIBLE);
						loadImagesInViewPager(pdfInfo, null,
								"internetImage.png");
					}
				}
			}
		} else {
			if (((AppDelegate) getApplicationContext())
					.isNetworkAvailable(SearchableActivity.this)) {
				if (pdfInfo.isPreviewAvailable().equals("1")) {
					// The web view is shown first and switched back to the pager only if a cached
					// thumbnail exists; otherwise it stays visible until DownloadPreview finishes.
					preView.setVisibility(View.INVISIBLE);
					preWebView.setVisibility(View.VISIBLE);
					String thumbImg=pdfInfo.getPdfThumbImage();
					String pdfPrevieImages=extStorageDirectory + "/pdfReader/"+APP_ID+"/pdf/PreviewImages/" + pdfInfo.getProductId() + "/"+ thumbImg;
					File previewImage = new File(pdfPrevieImages);
					if (previewImage.exists()) {

						preWebView.setBackgroundColor(Color.TRANSPARENT);
						preView.setVisibility(View.VISIBLE);
						preWebView.setVisibility(View.INVISIBLE);
						loadImagesInViewPager(pdfInfo, null,pdfPrevieImages);
					}
					new DownloadPreview().execute(pdfInfo);
				} else {
					File previewImageFile = new File(
							extStorageDirectory
									+ "/pdfReader/"+APP_ID+"/pdf/PreviewImages"
									+ "/android-nopreviewimage.jpg");
					if (previewImageFile.exists()) {
						preView.setVisibility(View.VISIBLE);
						preWebView.setVisibility(View.INVISIBLE);
						loadImagesInViewPager(
								pdfInfo,
								null,
								extStorageDirectory + "/pdfReader/"+APP_ID+"/pdf/PreviewImages"
										+ "/android-nopreviewimage.jpg");
						
						
					} else {
						preWebView.setBackgroundColor(Color.WHITE);
						preView.setVisibility(View.VISIBLE);
						preWebView.setVisibility(View.INVISIBLE);
						loadImagesInViewPager(pdfInfo, null, "preview.png");
						
					}
				}
			} else {
				preView.setVisibility(View.VISIBLE);
				preWebView.setVisibility(View.INVISIBLE);
				loadImagesInViewPager(pdfInfo, null, "internetImage.png");
			}
		}

		downloadButton = dialog.findViewById(R.id.download);

		subscribeButton = dialog.findViewById(R.id.subscribe);

		// The subscribe button is shown only when the global subscription flag is set.
		if (Constants.isSubscription) {
			subscribeButton.setVisibility(View.VISIBLE);
		} else {
			subscribeButton.setVisibility(View.INVISIBLE);
		}
		subscribeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// Opens the subscription screen only with a network connection and billing
				// support; the DynamicText labels are attached only when text is non-null.
				if (((AppDelegate) SearchableActivity.this
						.getApplicationContext())
						.isNetworkAvailable(SearchableActivity.this)) {
					if (CustomPDFViewerActivity.isBillingSupported) {
						Intent myIntent = new Intent(SearchableActivity.this,
								SubscriptionScreen.class);
						if (text != null) {
							myIntent.putExtra("SubscriptionText1",
									text.getSubscriptionText1());
							myIntent.putExtra("SubscriptionText2",
									text.getSubscriptionText2());
							myIntent.putExtra("LoginText1",
									text.getLoginText1());
							myIntent.putExtra("LoginText2",
									text.getLoginText2());
							myIntent.putExtra("UserName",
									text.getUsernameLabel());
							myIntent.putExtra("Password",
									text.getPasswordLabel());
							myIntent.putExtra("ForgotPasswordUrl",
									text.getForgotPasswordUrl());
						}
						startActivity(myIntent);
					} else {
						complain(getResources().getString(
								R.string.billingError));
					}
				} else {
					Utility.alert(
							"Network connection not available.",
							SearchableActivity.this);
				}

			}
		});

		modifiedDate = dialog.findViewById(R.id.date);
		price = dialog.findViewById(R.id.price);
		// get a reference to the already created button
		final Button btnDipose = dialog.findViewById(R.id.closeBtn);

		// set a new click listener for the button
		btnDipose.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// Clearing the flag before dismissing stops a download still running from
				// relabelling a button that is no longer on screen.
				isFromPreview = false;
				dialog.dismiss();
			}
		});

		// The price label is hidden in both branches; setBtnDetails shows it again for free or
		// already-owned items.
		if (pdfInfo.getPrice().equals("0")) {
			price.setText("");
			price.setVisibility(View.INVISIBLE);
		} else {
			price.setVisibility(View.INVISIBLE);
		}
		modifiedDate.setText(pdfInfo.getIssueDate());

		// A downloaded item is written to the database again and its button opens the stored copy;
		// otherwise setBtnDetails decides between Buy and Download.
		if (pdfInfo.isDownloaded()) {
			db.addMagazines(pdfInfo);
			downloadButton.setText("View");
			downloadButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					File file = new File(info.getAbsolutePath());
					new showLoader().execute(file, info);
				}
			});
		} else {
			setBtnDetails(downloadButton, info);
		}
		return dialog;
	}
	/**
	 * Prefixes "Error: " and shows the message in the shared alert helper.
	 */
	void complain(String message) {
		Utility.alert("Error: " + message,SearchableActivity.this);
	}
	/**
	 * Fills the preview pager. Callers pass exactly one of folderPath (read Preview.txt in it) and
	 * baseImagePath (show that single image); a null baseImagePath takes the folder branch.
	 */
	private void loadImagesInViewPager(PdfInfo pdfInfo, String folderPath,
			String baseImagePath) {
		String previewPageJsonString = "";
		ArrayList<String> imagesUrlList = new ArrayList<String>();
		if (baseImagePath != null) {
			imagesUrlList.add(baseImagePath);
		} else if (new File(folderPath).listFiles() != null) {

			previewPageJsonString = readFromFile(folderPath + "Preview.txt");

			try {
				// Preview.txt maps page numbers "1".."n" to image names
				JSONObject obj = new JSONObject(previewPageJsonString);
				int lengthOfJsonPageMap = obj.length();
				for (int i = 1; i <= lengthOfJsonPageMap; i++) {
					String imagesName = obj.getString(i + "");
					String imagePath = folderPath + imagesName;
					// Page images missing on disk are skipped rather than shown as broken pages.
					if (new File(imagePath).exists()) {
						imagesUrlList.add(folderPath + imagesName);
					}

				}

				// An empty result falls back to the bundled "preview.png" so the pager never gets
				// an empty list.
				if (imagesUrlList.size() == 0) {
					imagesUrlList.add("preview.png");
				}

			} catch (JSONException e) {
				Log.e("JSON EXCEPTION", "in loadImagesInViewPager");
				imagesUrlList.add("preview.png");
			}
		} else {
			imagesUrlList.add("preview.png");
		}

		ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(this,
				imagesUrlList, pdfInfo);
		preView.setAdapter(viewPagerAdapter);
	}
	/**
	 * Returns the file's lines joined without separators, or "" when the file is missing or
	 * unreadable; an empty string makes the JSON parse in loadImagesInViewPager fail and fall back
	 * to "preview.png".
	 */
	private String readFromFile(String fileName) {

		String ret = "";

		try (InputStream inputStream = new FileInputStream(fileName)) {

			if (inputStream != null) {
				InputStreamReader inputStreamReader = new InputStreamReader(
						inputStream);
				BufferedReader bufferedReader = new BufferedReader(
						inputStreamReader);
				String receiveString = "";
				StringBuilder stringBuilder = new StringBuilder();

				while ((receiveString = bufferedReader.readLine()) != null) {
					stringBuilder.append(receiveString);
				}

				inputStream.close();
				ret = stringBuilder.toString();
			}
		} catch (FileNotFoundException e) {
			Log.e("readFromFile", "File not found: " + e.toString());
		} catch (IOException e) {
			Log.e("readFromFile", "Can not read file: " + e.toString());
		}

		return ret;
	}
	/**
	 * Downloads the preview archive of one PdfInfo, unpacks it under Preview/<productId>/, deletes
	 * the archive and refreshes the dialog's preview. The activity indicator stays visible while
	 * it runs.
	 */
	public class DownloadPreview extends AsyncTask<Object, String, String> {
		ProgressDialog pDialog;
		boolean fileNotFound = false;
		String colNumber;
		PdfInfo pdfInfo;
		boolean isTimeout = false;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			activityIndicator.setVisibility(View.VISIBLE);

		}

		@Override
		protected String doInBackground(Object... params) {
			int count;
			try {
				pdfInfo = (PdfInfo) params[0];

				String previewUrl = pdfInfo.getPreviewURL();

				URL url = new URL(previewUrl);
				URLConnection conection = url.openConnection();
				// Ten seconds to connect; the data stream is opened again below through
				// url.openStream().
				conection.setConnectTimeout(10000);
				conection.connect();
				// this will be useful so that you can show a tipical 0-100%
				// progress bar
				int lenghtOfFile = conection.getContentLength();
				File destDir = null;
				String state = Environment.getExternalStorageState();
				// A mounted external storage state still saves under the app's fixed data folder;
				// only the unmounted case uses the cache folder.
				if (Environment.MEDIA_MOUNTED.equals(state)) {
					destDir = new File("data/data/com.zaltarex.explore/pdfReader/"+APP_ID+"/pdf//Preview/");
				} else {
					destDir = getCacheDir();
				}
				if (!destDir.exists()) {
					destDir.mkdirs();
				}
				InputStream inputStream = new BufferedInputStream(url
						.openStream(), 8192);
				String[] name = previewUrl.split("/");
				// The archive keeps the last segment of the preview URL as its file name;
				// onPostExecute derives the unzip and delete paths from that name.
				previewFile = new File("data/data/com.zaltarex.explore/pdfReader/"+APP_ID+"/pdf//Preview/"
						+ name[name.length - 1]);
				CustomPDFViewerActivity.LOG
						.debug("\nStart Downloading Preview....");
				try (inputStream; OutputStream outputStream = new FileOutputStream(previewFile)) {
					byte data[] = new byte[1024];
					long total = 0;
					while ((count = inputStream.read(data)) != -1) {
						total += count;
						// publishing the progress....
						publishProgress("" + (int) ((total * 100) / lenghtOfFile));
						outputStream.write(data, 0, count);
					}

					// save the file
					outputStream.flush();
					// and close the streams...
					outputStream.close();
					inputStream.close();
				}

			} catch (FileNotFoundException e) {
				fileNotFound = true;
				Log.e("Error: ", e.getMessage(), e);
				CustomPDFViewerActivity.LOG
						.error("\nFileNotFoundException While Downloading preview from server...");
			} catch (SocketTimeoutException | SocketException e) {
				CustomPDFViewerActivity.LOG
						.error("\nSocketException While Downloading preview from server...");
				// A timeout or socket error also sets the shared advert flag and makes
				// onPostExecute show "Data Connection Lost" instead of refreshing the preview.
				CustomPDFViewerActivity.isAddDisplayed = true;
				isTimeout = true;
			} catch (Exception e) {
				CustomPDFViewerActivity.LOG
						.error("\nException While Downloading preview from server...");
				Log.e("Error: ", e.getMessage(), e);
			}

			return null;
		}

		protected void onProgressUpdate(String... values) {
		}

		@Override
		protected void onPostExecute(String result) {
			if (isTimeout) {
				activityIndicator.setVisibility(View.GONE);
				Toast.makeText(SearchableActivity.this,
						"Data Connection Lost", Toast.LENGTH_LONG).show();
			} else {

				File rootFolderOfPdf = new File(extStorageDirectory + "/pdfReader/"+APP_ID+"/pdf/Preview");
				if (previewFile != null) {
					String previewFilePath = previewFile.getName();
					previewFilePath = previewFilePath.replaceFirst(
							"[.][^.]+$", "");
					File previewFolderFile = new File(getFilesDir(),
							extStorageDirectory + "/pdfReader/"+APP_ID+"/pdf/Preview/"
									+ previewFilePath);
					if (!previewFolderFile.exists()) {
						previewFolderFile.mkdirs();
					}
					// The archive is unpacked into Preview/<productId>/, the folder the dialog
					// checks for Preview.txt and ImageGallery.html.
					Decompress d = new Decompress(rootFolderOfPdf.toString()
							+ "/" + previewFile.getName() + "/",
							rootFolderOfPdf.toString() + "/"
									+ pdfInfo.getProductId() + "/");
					d.unzip();
					/**
					 * Deletinig temp Zip file ...
					 */
					File previewzipFile = new File(rootFolderOfPdf.toString()
							+ "/" + previewFile.getName());
					previewzipFile.delete();
				}
				// A missing preview file on the server shows an alert, but the preview area is
				// still refreshed from whatever is cached below.
				if (fileNotFound) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							SearchableActivity.this);
					builder.setMessage(
							"Preview Not Available")
							.setTitle("File Not Found")
							.setCancelable(false)
							.setPositiveButton(
									"ok",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int which) {

										}
									});
					AlertDialog alert = builder.create();
					alert.show();
				}

				activityIndicator.setVisibility(View.GONE);
				String folderPath = extStorageDirectory + "/pdfReader/"+APP_ID+"/pdf/Preview/"
						+ pdfInfo.getProductId() + "/";
				String filepath = extStorageDirectory + "/pdfReader/"+APP_ID+"/pdf/Preview/"
						+ pdfInfo.getProductId() + "/Preview.txt";
				File destDir = new File(filepath);
				// With a page list, the pager shows the images; otherwise the web view loads the
				// unpacked ImageGallery.html from disk.
				if (destDir.exists()) {

					preView.setVisibility(View.VISIBLE);
					preWebView.setVisibility(View.INVISIBLE);
					loadImagesInViewPager(pdfInfo, folderPath, null);
				} else {

					preView.setVisibility(View.INVISIBLE);
					preWebView.setVisibility(View.VISIBLE);
					preWebView.loadUrl("file://" + extStorageDirectory + "/pdfReader/"+APP_ID+"/pdf/Preview/"
							+ pdfInfo.getProductId() + "/ImageGallery.html");
					Log.d("Message", "initUI imagePath 1 : ");

				}
			}
		}
	}
	/**
	 * Sets up the dialog's main button. Items that are paid and not owned get a Buy button that
	 * launches the store purchase; free or owned items get a Download button that downloads,
	 * opens, or refuses subscriber-only editions.
	 */
	private void setBtnDetails(final Button btnDownload, final PdfInfo pdfInfo) {
		Purchase purchase = null;
		// The owned purchase is looked up by the item's store identifier; a missing inventory
		// leaves purchase null, which counts as not owned.
		if (((AppDelegate) getApplicationContext()).getPurchasedInventory() != null) {
			purchase = ((AppDelegate) getApplicationContext())
					.getPurchasedInventory().getPurchase(
							pdfInfo.getIdentifier());
		}

		if (!pdfInfo.isFree()
				&& (purchase == null || !verifyDeveloperPayload(purchase))) {
			if (((AppDelegate) getApplicationContext()).getInventory() != null) {
				if (((AppDelegate) getApplicationContext())
						.getInventory().getSkuDetails(
								pdfInfo.getIdentifier()) != null) {
					// The store's localised price is used when SKU details exist; otherwise the
					// catalogue price gets a pound sign, so "2.99" becomes "Buy £2.99".
					btnDownload
							.setText("Buy "
									+ ((AppDelegate) getApplicationContext())
											.getInventory()
											.getSkuDetails(
													pdfInfo.getIdentifier())
											.getPrice());
				} else {
					btnDownload.setText("Buy \u00A3" + pdfInfo.getPrice());
				}
			} else {
				btnDownload.setText("Buy \u00A3" + pdfInfo.getPrice());
			}
			price.setVisibility(View.INVISIBLE);
			btnDownload.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Stored before the purchase flow starts because the purchase listener and
					// download() read the item from this static field, not from the button.
					purchasePdfInfo = pdfInfo;
					billingHelper = ((AppDelegate) getApplicationContext())
							.getmHelper();
					try {
						if (pdfInfo.isDownloaded()) {
							CustomPDFViewerActivity.LOG
									.debug("User tap on download button of purchase edition : Product Info"
											+ pdfInfo.toString());
							File file = new File(pdfInfo.getAbsolutePath());
							new showLoader().execute(file, pdfInfo);
						} else {
							Map<String, String> param = new HashMap<String, String>();
							param.put("Identifier", pdfInfo.getIdentifier());
							param.put("Price", pdfInfo.getPrice());
							FlurryAgent.logEvent("RetailPurchase", param);
							CustomPDFViewerActivity.LOG
									.debug("User tap on Buy button of purchase edition : Product Info"
											+ pdfInfo.toString());
							String payload = "";
							// Request code 10002 and an empty payload go to the billing helper;
							// the result returns through mPurchaseFinishedListener.
							billingHelper.launchPurchaseFlow(
									SearchableActivity.this,
									pdfInfo.getIdentifier(), 10002,
									mPurchaseFinishedListener, payload);
						}
					} catch (Exception ex) {
						// Any exception while starting the purchase, such as a billing helper that
						// is not ready, ends in this billing error alert.
						AlertDialog.Builder builder = new AlertDialog.Builder(
								SearchableActivity.this);
						builder.setMessage(R.string.billingError)
								.setTitle("Error")
								.setCancelable(false)
								.setPositiveButton(
										"ok",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
											}
										});
						AlertDialog alert = builder.create();
						alert.show();
					}
				}
			});
		} else {
			btnDownload.setText("Download");
			price.setVisibility(View.VISIBLE);
			btnDownload.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The label is checked instead of pdfInfo because DownloadFileFromURL only
					// relabels the button to "View" after a finished download while the dialog is
					// open.
					if (downloadButton.getText().toString().equals("View")) {
						CustomPDFViewerActivity.LOG
								.debug("User tap on View button : Product Infor"
										+ pdfInfo.toString());
						File file = new File(pdfInfo.getAbsolutePath());
						new showLoader().execute(file, pdfInfo);
					} 
					else {
						CustomPDFViewerActivity.LOG
								.debug("User tap on Downloaded button : Product Infor"
										+ pdfInfo.toString());
						if (((AppDelegate) getApplicationContext())
								.isNetworkAvailable(SearchableActivity.this)) {
							// Downloads need a network connection, and items flagged "1" as
							// subscriber-only are refused with a message.
							if (!pdfInfo.getIsSubscribeOnly().equals("1")) {
								new DownloadFileFromURL().execute(pdfInfo,
										btnDownload);
							} else {
								displayDialog(
										"This edition is only available to subscribers")
										.show();
							}
						} else {
							displayDialog("No Data connection available.")
									.show();
						}
					}
				}
			});
		}
	}
	/**
	 * Returns an unshown dialog with one Ok button that only dismisses it; callers call show().
	 */
	private AlertDialog displayDialog(String message) {
		Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message);
		builder.setPositiveButton("Ok",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		return builder.create();
	}
	/**
	 * Downloads a magazine PDF or ZIP with a percentage progress dialog, then unpacks, encrypts
	 * and records it. The task is given the PdfInfo first; a purchase passes two extra nulls, and
	 * later parameters are not read.
	 */
	public class DownloadFileFromURL extends AsyncTask<Object, String, String> {

		private static final String TAG = "DownloadFileFromURL";
		ProgressDialog pDialog;
		PdfInfo pdfInfo;
		boolean fileNotFound = false;
		boolean isTimeout = false;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Showing progress dialog before starting the download
			AppDelegate appDelegate = ((AppDelegate) SearchableActivity.this
					.getApplicationContext());
			Log.d("Disk space ",
					appDelegate.getAvailableInternalMemorySize());

			pDialog = new ProgressDialog(SearchableActivity.this);
			pDialog.setMessage("Downloading file. Please wait...");
			pDialog.setIndeterminate(false);
			pDialog.setMax(100);
			pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			pDialog.setCancelable(false);
			pDialog.show();
		}

		/**
		 * Downloading file in background thread
		 * */
		@Override
		protected String doInBackground(Object... f_url) {
			int count;
			try {
				// Sets the shared flag that a download is running; nothing in this class clears
				// it.
				LazyListAdapter.isDownloading = true;
				pdfInfo = (PdfInfo) f_url[0];
				CustomPDFViewerActivity.LOG
						.debug("User tap to open pdf in search activity: pdf info : "
								+ pdfInfo.toString());
				String serviceUrl = pdfInfo.getPdfFileServerPath();
				URL url = new URL(serviceUrl);
				URLConnection conection = url.openConnection();
				// Twenty seconds to connect; after the connection, the body is read again through
				// url.openStream().
				conection.setConnectTimeout(20000);
				conection.connect();
				// this will be useful so that you can show a tipical 0-100%
				// progress bar
				int lenghtOfFile = conection.getContentLength();
				File destDir = null;

				String state = Environment.getExternalStorageState();
				if (Environment.MEDIA_MOUNTED.equals(state)) {
					destDir = new File("data/data/com.zaltarex.explore/pdfReader/"+APP_ID+"/pdf/");
				} else {
					destDir = getCacheDir();
				}
				if (!destDir.exists()) {
					destDir.mkdirs();
				}
				Log.d(TAG, destDir.getAbsolutePath() + " :::: "
						+ destDir.getCanonicalPath() + " ::: Dir exists ::: "
						+ destDir.exists());
				CustomPDFViewerActivity.LOG.debug(destDir.getAbsolutePath()
						+ " :::: " + destDir.getCanonicalPath()
						+ " ::: Dir exists ::: " + destDir.exists());
				InputStream inputStream = new BufferedInputStream(url
						.openStream(), 8192);

				// A ZIP keeps its server file name, for example "mag12.zip". A PDF is stored as
				// the model's modified name, then the product id, then ".pdf", so product "42"
				// ends in "42.pdf".
				if (serviceUrl.endsWith(".zip")) {
					String[] name = serviceUrl.split("/");
					pdfFile = new File("data/data/com.zaltarex.explore/pdfReader/"+APP_ID+"/pdf/"
							+ name[name.length - 1]);
					CustomPDFViewerActivity.LOG
							.debug("\nStart Downloading Zip....");
				} else if (serviceUrl.endsWith(".pdf")) {
					pdfFile = new File("data/data/com.zaltarex.explore/pdfReader/"+APP_ID+"/pdf/"
							+ pdfInfo.getModifiedNameForPdfPath()
							+ pdfInfo.getProductId() + ".pdf");
					CustomPDFViewerActivity.LOG
							.debug("\nStart Downloading PDF....");
				}
				Log.d(TAG, "Server Path ::: " + serviceUrl);
				CustomPDFViewerActivity.LOG.debug("Server Path ::: " + serviceUrl);
				CustomPDFViewerActivity.LOG.debug(
						"Local Path ::: " + pdfFile.getPath());
				// Output stream to write file
				try (inputStream; OutputStream outputStream = new FileOutputStream(pdfFile)) {

					byte data[] = new byte[1024];
					long total = 0;
					while ((count = inputStream.read(data)) != -1) {
						total += count;
						// publishing the progress....
						publishProgress("" + (int) ((total * 100) / lenghtOfFile));
						outputStream.write(data, 0, count);
					}

					// save the file
					outputStream.flush();
					// and close the streams...
					outputStream.close();
					inputStream.close();
				}
				CustomPDFViewerActivity.LOG.debug("Reading: ",
						"Reading all magazines..");

			} catch (FileNotFoundException e) {
				fileNotFound = true;
				Log.e("Error: ", e.getMessage(), e);
				CustomPDFViewerActivity.LOG
						.error("\nFileNotFoundException While Downloading file from server...");
			} catch (SocketTimeoutException | SocketException e) {
				CustomPDFViewerActivity.LOG
						.error("\nSocketException While Downloading file from server...");
				isTimeout = true;
			} catch (Exception e) {
				Log.e("Error: ", e.getMessage(), e);
				CustomPDFViewerActivity.LOG
						.error("\nException While Downloading file from server...");
				isTimeout = true;
			}

			return null;
		}

		protected void onProgressUpdate(String... progress) {
			// Runs on the UI thread and moves the horizontal bar to the published percentage.
			pDialog.setProgress(Integer.parseInt(progress[0]));
		}

		@Override
		protected void onPostExecute(String file_url) {

			// On a failed transfer the item is marked not downloaded so its button keeps offering
			// a download.
			if (isTimeout) {
				pdfInfo.setIsDownloaded(false);
				Toast.makeText(SearchableActivity.this,
						"Data Connection Lost", Toast.LENGTH_LONG).show();
				pDialog.dismiss();
			} else {

				// A magazine whose file was not found is not recorded as downloaded.
				if (!fileNotFound) {
					File rootFolderOfPdf = new File(extStorageDirectory + "/pdfReader/"+APP_ID+"/pdf");
					String fileName[] = pdfInfo.getPdfFileServerPath().split("/");
					String fileWithFormat = fileName[fileName.length - 1];
					// Any server file not ending in ".pdf" is handled as an archive: "mag12.zip"
					// is unpacked into pdf/mag12/ and expected to contain mag12.pdf.
					if (!fileWithFormat.endsWith(".pdf")) {
						String fileWihoutFormat = fileWithFormat
								.replaceFirst("[.][^.]+$", "");
						File folderFile = new File(getFilesDir(),
								extStorageDirectory + "/pdfReader/"+APP_ID+"/pdf/"
										+ fileWihoutFormat);
						if (!folderFile.exists()) {
							folderFile.mkdirs();
						}
						Decompress d = new Decompress(rootFolderOfPdf.toString()
								+ "/" + fileWithFormat, rootFolderOfPdf
								.toString()
								+ "/" + fileWihoutFormat + "/");
						d.unzip();
						/**
						 * Keeps the extracted files out of the media gallery
						 */

						File noMediaFile = new File(rootFolderOfPdf, ".nomedia");
						try {
							if (!noMediaFile.exists()) {
								noMediaFile.createNewFile();
							}
						} catch (IOException e) {
							e.printStackTrace();
						}

						/**
						 * Deletinig temp Zip file ...
						 */
						File zipFile = new File(rootFolderOfPdf.toString() + "/"
								+ fileWithFormat);
						zipFile.delete();
						pdfInfo.setAbsolutePath("data/data/com.zaltarex.explore/pdfReader/"+APP_ID+"/pdf/"
								+ fileWihoutFormat + "/" + fileWihoutFormat
								+ ".pdf");
						pdfInfo.setIsZip(true);
						pdfInfo.setIsDownloaded();
						// Clearing the flag first means the next check always passes, so a freshly
						// extracted PDF is encrypted whenever it exists on disk.
						pdfInfo.setEncrypted(false);
						if (!pdfInfo.isEncrypted()) {
							File file = new File("data/data/com.zaltarex.explore/pdfReader/"+APP_ID+"/pdf/"
									+ fileWihoutFormat + "/" + fileWihoutFormat
									+ ".pdf");
							if (file.exists()) {
								CustomPDFViewerActivity.encryptFile(file,SearchableActivity.this);
								pdfInfo.setEncrypted(true);
							}
						}
						// The cache entry at indexValue, the one picked in the preview dialog,
						// gets the same path and flags, because this entry, not the task's
						// pdfInfo, is saved to the database.
						CustomPDFViewerActivity.pdfInfoCache.get(indexValue).setAbsolutePath(
								extStorageDirectory + "/pdfReader/"+APP_ID+"/pdf/"
										+ fileWihoutFormat + "/" + fileWihoutFormat
										+ ".pdf");
						CustomPDFViewerActivity.pdfInfoCache.get(indexValue).setEncrypted(pdfInfo.isEncrypted());
						CustomPDFViewerActivity.pdfInfoCache.get(indexValue).setIsZip(true);
						CustomPDFViewerActivity.pdfInfoCache.get(indexValue).setIsZip(true);
						if (isFromPreview) {
							downloadButton.setText("View");
						}
					} else if (fileWithFormat.endsWith(".pdf")) {
						if (pdfFile != null) {
							pdfInfo.setAbsolutePath(pdfFile.getAbsolutePath());
						}
						pdfInfo.setIsZip(false);
						pdfInfo.setIsDownloaded();
						pdfInfo.setEncrypted(false);
						if (!pdfInfo.isEncrypted()) {
							// A plain PDF download is always encrypted in place before being
							// recorded.
							CustomPDFViewerActivity.encryptFile(pdfFile,SearchableActivity.this);
							pdfInfo.setEncrypted(true);
						}
						CustomPDFViewerActivity.pdfInfoCache.get(indexValue).setAbsolutePath(
								pdfFile.getAbsolutePath());
						CustomPDFViewerActivity.pdfInfoCache.get(indexValue).setEncrypted(true);
						CustomPDFViewerActivity.pdfInfoCache.get(indexValue).setIsZip(false);
						CustomPDFViewerActivity.pdfInfoCache.get(indexValue).setIsZip(false);
						if (isFromPreview) {
							downloadButton.setText("View");
						}
					}
					// The download is recorded in the database only on success, using the updated
					// cache entry.
					db.addMagazines(CustomPDFViewerActivity.pdfInfoCache.get(indexValue));
					CustomPDFViewerActivity.LOG
							.debug("Magazine Downlaoded Successfully and added to DB : on Searchable Activity : Product Id"
									+ CustomPDFViewerActivity.pdfInfoCache.get(indexValue)
											.getProductId());
				}
				// On a missing file the item is marked not downloaded and the user is told to
				// check storage permission; the database is left unchanged.
				if (fileNotFound) {
					pdfInfo.setIsDownloaded(false);
					AlertDialog.Builder builder = new AlertDialog.Builder(
							SearchableActivity.this);
					builder.setMessage(
							"Error occured while downloading magazine. Please enable the storage permission and try later.")
							.setTitle("File Not Found")
							.setCancelable(false)
							.setPositiveButton(
									"ok",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int which) {

										}
									});
					AlertDialog alert = builder.create();
					alert.show();
				} else {
					// A successful download clears the item's new marker and reports the download
					// to the server by its file path.
					if (pdfInfo.getIsNew().equals("1")) {
						pdfInfo.setIsNew("0");
					}
					// Calling asynctask to increase DownloadCount
					new UpdateDownloadCount().execute(pdfInfo
							.getPdfFileServerPath());

				}

				pDialog.dismiss();

			}
		}

	}
	/** Developer payloads are not checked; every purchase is accepted. */
	boolean verifyDeveloperPayload(Purchase p) {
		return true;
	}
	/**
	 * Reports an owned purchase to the server in the background, identified by the stored guid;
	 * without a guid ("ERROR") nothing is sent. Network errors are only printed.
	 */
	public class purchasedPdf extends AsyncTask<Object, Void, Void> {

		@Override
		protected Void doInBackground(Object... params) {
			PdfInfo info = (PdfInfo) params[0];
			if (appPrefs != null) {
				guid = appPrefs.getAppPrefs().getString(
						"guid", "ERROR");

			}
			try {
				if (!guid.equals("ERROR")) {
					PdfServerRequest.productPurchase(APP_ID, info.getIdentifier(), guid, SearchableActivity.this);						
				}

			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}
	}
	/**
	 * Waits three seconds, then marks every cache entry with the purchased product id as
	 * downloaded and starts DownloadFileFromURL for purchasePdfInfo.
	 */
	public void download()
	{
		// The Handler runs the delayed task on the looper of the thread that calls download().
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				for (int i = 0; i < CustomPDFViewerActivity.pdfInfoCache.size(); i++) {
					// Product ids are compared after trimming only the purchased item's id; cache
					// entries are compared as stored.
					if (CustomPDFViewerActivity.pdfInfoCache.get(i).getProductId()
							.equals(purchasePdfInfo.getProductId().trim())) {
						CustomPDFViewerActivity.pdfInfoCache.get(i).setIsDownloaded(true);
					}
				}
				// indexValue still points at the entry from the last preview dialog, which is
				// where the download task writes its results.
				new DownloadFileFromURL().execute(purchasePdfInfo, null,
						null);
			}
		}, 3000);
	}
	/**
	 * Tells the server that a file was downloaded, given the file's server path. Failures,
	 * including a null preferences helper, are caught and ignored.
	 */
	public class UpdateDownloadCount extends AsyncTask<String, String, String> {
		
		@Override
		protected String doInBackground(String... params) {

			try {
				// Unlike the other tasks, a missing guid here becomes an empty string and the
				// request is still sent.
				guid = appPrefs.getAppPrefs().getString(
						"guid", "");
				PdfServerRequest.updateDownloadCount(params[0], guid, SearchableActivity.this);
			} catch (Exception ex) {
			}
			return null;
		}

	}

}

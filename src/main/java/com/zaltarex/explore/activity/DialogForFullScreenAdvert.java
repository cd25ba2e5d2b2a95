/*
 * Shows a full-screen advert image for about 3.5 seconds, then closes. In portrait it builds a
 * WebView and loads the first file from the big-images folder as an HTML img. It takes the
 * background colour from the cached Advertisement list and marks the advert as displayed in
 * CustomPDFViewerActivity. When a network is available, a tap finds the cached Advertisement whose
 * name matches the shown file and opens its URL in WebViewActivity. Offline, a tap shows an error
 * dialog instead.
 */
package com.zaltarex.explore.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zaltarex.explore.AppDelegate;
import com.zaltarex.explore.R;
import com.zaltarex.explore.model.Advertisement;

import java.io.File;

public class DialogForFullScreenAdvert extends Activity {

	/**
	 * Public and static so other classes can read it. A tap with a network sets it to true, and
	 * onCreate resets it to false, so the check below depends only on orientation.
	 */
	public static Boolean isFullScreen = false;
	private WebView add;
	/**
	 * Static name of the shown file. The runnable writes it and the touch handler reads it to find
	 * the matching Advertisement.
	 */
	private static String name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		isFullScreen = false;
		// Only portrait shows the advert. In landscape the screen closes at once.
		if (!DialogForFullScreenAdvert.isFullScreen
				&& getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			Log.d("FullScreenDialog", "Displaying fullscreen dialog");
			CustomPDFViewerActivity.LOG.debug("FullScreenDialog......Displaying fullscreen dialog");

			add = new WebView(this);
			add.setClickable(true);
			add.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					System.out.println("HTML HEIGHT" + view.getHeight());

				}

			});

			DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
			int screenWidth = displaymetrics.widthPixels;
			int screenHeight = displaymetrics.heightPixels;

			// runOnUiThread runs the block at once when called on the main thread, as it is from
			// onCreate, so the WebView is filled before setContentView(add) below.
			runOnUiThread(new Runnable() {
				public void run() {
					try {
						// Only the first listed file is shown. Its name is the key for finding the
						// matching Advertisement. With no file the screen closes.
						File file = new File("/data/data/com.zaltarex.explore//pdfreader/7098b38fea51a4758daa901f4950c19c/advertisementImages/BigImages/");
						// listFiles returns null when the path is not a readable directory; both
						// null and an empty array lead to finish.
						File[] files = file.listFiles();
                        if (files != null && files.length > 0) {
							name = files[0].getName();
							String imageUri = "file://"
									+ files[0].getAbsolutePath();

							String html = "<html><body style='margin:0;padding:0'>";
							html += "<div style='text-align:center; '><img  src=\""
									+ imageUri + "\" width='100%'></div>";
							html += "</body></html>";

							System.out.println("HTML" + html + "Webview height"
									+ add.getHeight() + "Webview width"
									+ add.getWidth());
							add.loadDataWithBaseURL("", html, "text/html",
									"utf-8", "");

							// The loop sets the background once per cached advert, so the last
							// entry wins whichever image is shown. Example: entries "#FF0000" then
							// " " end with a transparent background. Any other value must be a
							// format Color.parseColor accepts, or it throws and the outer catch
							// logs it.
							if (CustomPDFViewerActivity.advertisementImagesCache != null) {
								for (int i = 0; i < CustomPDFViewerActivity.advertisementImagesCache
										.size(); i++) {
									Advertisement model = CustomPDFViewerActivity.advertisementImagesCache
											.get(i);
									if (!model.getImageBackground().equals(" ")) {
										add.setBackgroundColor(Color
												.parseColor(model
														.getImageBackground()));
									} else {
										add.setBackgroundColor(Color.TRANSPARENT);
									}
								}
							}

							CustomPDFViewerActivity.isAddDisplayed = true;

							add.setOnTouchListener(new View.OnTouchListener() {
								@Override
								public boolean onTouch(
										View v,
										MotionEvent event) {

									// Only ACTION_DOWN acts. Returning true consumes every event,
									// so the WebView itself does not scroll or follow links.
									if (event.getAction() == MotionEvent.ACTION_DOWN) {

										boolean isConnected = ((AppDelegate) getApplicationContext())
												.isNetworkAvailable(getApplicationContext());
										String imageUrl = null;
										String adId = null;
										if (isConnected) {
											isFullScreen = true;
											if (CustomPDFViewerActivity.advertisementImagesCache != null) {
												// If several adverts share the name, the last match
												// supplies the URL and id. Nothing opens when none
												// matches or the URL is empty.
												for (int i = 0; i < CustomPDFViewerActivity.advertisementImagesCache
														.size(); i++) {
													Advertisement advertisement = CustomPDFViewerActivity.advertisementImagesCache
															.get(i);
													if (advertisement
															.getName()
															.equals(name)) {
														imageUrl = advertisement
																.getImageURL();
														adId = advertisement
																.getId();
													}

												}
												if (imageUrl != null
														&& !(imageUrl
																.equals(""))) {
													Intent intent = new Intent();
													intent.putExtra("url",
															imageUrl);
													intent.putExtra("id", adId);
													intent.setClass(
															getApplicationContext(),
															WebViewActivity.class);
													intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
													// FLAG_ACTIVITY_NEW_TASK is needed because the
													// activity is started from the application context
													// rather than from an Activity.
													intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
													getApplicationContext()
															.startActivity(
																	intent);
												}
											}
										} else {
											AlertDialog.Builder builder = new AlertDialog.Builder(
													DialogForFullScreenAdvert.this);
											builder.setMessage("Connection Error.Please Try Again Later.");
											builder.setNeutralButton("OK", null);
											builder.create().show();
										}
									}

									return true;
								}
							});

							add.setWebViewClient(new WebViewClient() {

								@Override
								public void onPageFinished(
										WebView view,
										String url) {
								}

								@Override
								public void onPageStarted(
										WebView view,
										String url,
										Bitmap favicon) {
								}
							});

							// In landscape the screen closes right away; in portrait control falls
							// through to the timed close.
							if (getApplicationContext().getResources()
									.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
								finish();
							}

							// Both branches call finish, so the timed close runs in either
							// orientation 3500 ms after this point.
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									try {
										if (getApplicationContext()
												.getResources()
												.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
											finish();
										} else {
											finish();
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}, 3500);
						} else {
							finish();
						}

					} catch (Exception e) {
						e.printStackTrace();
					}

				}

			});
			// The runnable has already run synchronously, so the WebView holds the advert page
			// when it becomes the content view.
			setContentView(add);
		} else {
			// Reached in landscape, where no advert is shown.
			finish();
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_dialog_for_full_screen_advert, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();

		// noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			// The settings item is consumed without any action; every other item goes to the
			// superclass.
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
}

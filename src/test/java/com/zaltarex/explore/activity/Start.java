package com.zaltarex.explore.activity;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zaltarex.explore.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The README's start command, not a test: starts the publisher's server stand-in and the app
 * from its launcher under Robolectric, then prints what the screen shows. With -Dquery=WORDS it
 * also submits that search, as a reader would.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		System.out.println("Publisher's server stand-in on 127.0.0.1:" + TestSupport.server().port());
		SearchableActivity screen = SearchTest.start();
		print(screen);
		String query = System.getProperty("query");
		if (query != null && !query.isEmpty()) {
			System.out.println("Searching for: " + query);
			SearchTest.searchView(screen.getWindow().getDecorView()).setQuery(query, true);
			TestSupport.await(() -> screen.progressDialog != null && !screen.progressDialog.isShowing());
			print(screen);
		}
		TestSupport.clean(); // what the app saved, so that the tests start on an empty device
	}

	private static void print(Activity activity) {
		System.out.println("== Screen: " + activity.getClass().getSimpleName() + " ==");
		texts(activity.getWindow().getDecorView());
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("== Dialog ==");
			texts(dialog.getWindow().getDecorView());
		}
	}

	private static void texts(View view) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			String shown = text.getText().toString().trim();
			if (view instanceof EditText) {
				System.out.println("  [input: " + shown + "]");
			} else if (!shown.isEmpty()) {
				System.out.println("  " + shown);
			}
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			texts(((ViewGroup) view).getChildAt(i));
		}
	}
}

/*
 * Reuses the data-capture layout but hides the second registration text and the linear2 section.
 * Touching the close image hides the soft keyboard and consumes the touch.
 */
package com.zaltarex.explore.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltarex.explore.R;

public class DemoDataCapture extends AppCompatActivity {

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_datacapture);

		TextView registration = findViewById(R.id.txtRegistration2);
		registration.setVisibility(View.GONE);

		LinearLayout linear2 = findViewById(R.id.linear2);
		linear2.setVisibility(View.GONE);

		ImageView closeBtn = findViewById(R.id.close_button);
		closeBtn.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true consumes every touch event, including down and up, so
				// hideKeyboard runs more than once per tap.
				hideKeyboard();
				return true;
			}
		});
	}

	private void hideKeyboard() {
		// A view must have focus here: getCurrentFocus returns null otherwise, and calling
		// getWindowToken on it would then throw.
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(
				Activity.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(
				DemoDataCapture.this.getCurrentFocus().getWindowToken(), 0);
	}
}

package com.artifex.mupdf.mini;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import java.io.File;

/**
 * STAND-IN for the PDF viewer (a renderer, not rebuilt here): it shows the file, the page and the
 * search text that it was opened with.
 */
public class DocumentActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		TextView text = new TextView(this);
		text.setText("Magazine: " + new File(String.valueOf(intent.getStringExtra("file"))).getName()
				+ "\nOpened from: " + intent.getData() + "\nPage: " + intent.getIntExtra("pageno", 0)
				+ "\nSearch: " + intent.getStringExtra("searchtext"));
		setContentView(text);
	}
}

/*
 * Feeds a ViewPager one ImageView per image path. Each image is decoded from a local file when one
 * exists and is otherwise opened from the app's assets. The edition is used only in log messages.
 * Views are added when a page is created and removed when it is destroyed, and the view itself is
 * the key object the pager compares.
 */
package com.zaltarex.explore.util;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zaltarex.explore.model.PdfInfo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Preview pages of a magazine, one image each. A path that is not a file names an asset.
 */
public class ViewPagerAdapter extends PagerAdapter {

	private final Context context;
	private final ArrayList<String> images;
	private final PdfInfo pdfInfo;

	public ViewPagerAdapter(Context context, ArrayList<String> images, PdfInfo pdfInfo) {
		this.context = context;
		this.images = images;
		this.pdfInfo = pdfInfo;
	}

	@Override
	public int getCount() {
		return images.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The view doubles as the page's key, so the check is plain identity.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		String path = images.get(position);
		// For example, a path like "preview/page1.png" that is not a file on disk is looked up as
		// an asset.
		if (new File(path).isFile()) {
			imageView.setImageBitmap(BitmapFactory.decodeFile(path));
		} else {
			try (InputStream in = context.getAssets().open(path)) {
				imageView.setImageBitmap(BitmapFactory.decodeStream(in));
			} catch (IOException e) {
				Log.e("ViewPagerAdapter", "No preview image " + path + " for " + pdfInfo);
			}
		}
		// The pager expects instantiateItem itself to add the view to the container.
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}

package com.zaltarex.explore.util;

public class LazyListAdapter {

	/** True while a magazine download is running. */
	public static boolean isDownloading = false;
}

/*
 * Keeps process-wide state that activities read and write through getters and setters: billing
 * objects (helper, inventory, purchased inventory), a registration id and several UI flags.
 * onCreate registers ApplicationLifecycleHandler for both activity and memory callbacks. That
 * handler sets the static appWentToForground flag when the app returns from the background. Static
 * helpers report free internal storage as a formatted string, and an instance method checks for an
 * active network.
 */
package com.zaltarex.explore;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.StatFs;
import android.support.multidex.MultiDex;

import com.zaltarex.explore.activity.ApplicationLifecycleHandler;
import com.zaltarex.explore.activity.CustomPDFViewerActivity;
import com.zaltarex.explore.billing.IabHelper;
import com.zaltarex.explore.billing.Inventory;

import java.io.File;

public class AppDelegate extends Application {

	private static final String TAG = "AppDelegate";
	Inventory inventory;
	Inventory purchasedInventory;
	IabHelper mHelper;
	private String registrationId = "";
	private boolean isLandscape;
	private boolean isClosedPopup = false;
	/**
	 * isAppLoaded and isRefresh are boxed Booleans that start as false. The setters accept null,
	 * and a caller that unboxes the getter's result would then throw NullPointerException.
	 */
	private Boolean isAppLoaded = false;
	
	Boolean isRefresh=false;
	
	/**
	 * ApplicationLifecycleHandler sets this to true when an activity starts or resumes after the
	 * UI was hidden. It stays true until a caller sets it back through the setter.
	 */
	public static Boolean appWentToForground = false;
	
	boolean isAppLoadedFirstTime = true;
	
	
	public boolean isAppLoadedFirstTime() {
		return isAppLoadedFirstTime;
	}

	public void setIsAppLoadedFirstTime(boolean isAppLoadedFirstTime) {
		this.isAppLoadedFirstTime = isAppLoadedFirstTime;
	}

	public static Boolean getAppWentToForground() {
		
			return appWentToForground;
	}

	public static void setAppWentToForground(Boolean appWentToForground) {
		AppDelegate.appWentToForground = appWentToForground;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		ApplicationLifecycleHandler lifecycleHandler = new ApplicationLifecycleHandler();
		registerActivityLifecycleCallbacks(lifecycleHandler);
		registerComponentCallbacks(lifecycleHandler);
		
		
	}

	public Inventory getPurchasedInventory() {
		return purchasedInventory;
	}

	public void setPurchasedInventory(Inventory purchaseItem) {
		this.purchasedInventory = purchaseItem;
	}

	

	public Boolean isRefresh() {
		return isRefresh;
	}

	public void setRefresh(Boolean isRefresh) {
		this.isRefresh = isRefresh;
	}

	public Inventory getInventory() {
		return inventory;
	}

	public void setInventory(Inventory inventory) {
		this.inventory = inventory;
	}

	public IabHelper getmHelper() {
		return mHelper;
	}

	public void setmHelper(IabHelper mHelper) {
		this.mHelper = mHelper;
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// MultiDex has to be installed here, before onCreate, so that classes in the secondary dex
		// files can load.
		MultiDex.install(this);
	}

	public String getRegistracionId() {
		return registrationId;
	}

	public void setRegistrationId(String registrationId) {
		this.registrationId = registrationId;
	}

	/**
	 * Free bytes equal available blocks times block size on the data partition; the long getters
	 * keep the product from overflowing an int.
	 */
	public static String getAvailableInternalMemorySize() {
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSizeLong();
		long availableBlocks = stat.getAvailableBlocksLong();
		return formatSize(availableBlocks * blockSize);
	}

	/**
	 * Divides by 1024 at most twice with truncation, then inserts a comma every three digits from
	 * the right. Example: 5368709120 bytes becomes 5242880 KB, then 5120 MB, giving "5,120MB". A
	 * size of 512 gives "512" with no suffix, and values below 1000 get no comma because
	 * commaOffset starts at zero or below.
	 */
	public static String formatSize(long size) {
		String suffix = null;

		if (size >= 1024) {
			suffix = "KB";
			size /= 1024;
			if (size >= 1024) {
				suffix = "MB";
				size /= 1024;
			}
		}

		StringBuilder resultBuffer = new StringBuilder(Long.toString(size));

		int commaOffset = resultBuffer.length() - 3;
		while (commaOffset > 0) {
			resultBuffer.insert(commaOffset, ',');
			commaOffset -= 3;
		}

		if (suffix != null) {
			resultBuffer.append(suffix);
		}

		return resultBuffer.toString();
	}

	public boolean isNetworkAvailable(Context context) {

		// status becomes true whenever getActiveNetworkInfo returns non-null; any exception is
		// logged and the method returns false.
		boolean status = false;
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		try {
			NetworkInfo netinfo = cm.getActiveNetworkInfo();

			if (netinfo != null) {
				status = true;
			}
		} catch (Exception e) {
			CustomPDFViewerActivity.LOG.error("\nAppDelegateException while checking network connection : "
					+ e);
		}

		return status;

	}

	public boolean isLandscape() {
		return isLandscape;
	}

	public void setLandscape(boolean isLandscape) {
		this.isLandscape = isLandscape;
	}

	public void setClosedPopup(boolean isClosedPopup) {
		this.isClosedPopup = isClosedPopup;
	}

	public boolean isClosedPopup() {
		return isClosedPopup;
	}

	public Boolean IsAppLoaded() {
		return isAppLoaded;
	}

	public void setAppLoaded(Boolean isAppLoaded) {
		this.isAppLoaded = isAppLoaded;
	}
}

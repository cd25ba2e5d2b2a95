/*
 * On any broadcast it receives, deletes the app's pdfReader data folder through
 * ResponseParser.deleteDirectory, without checking the intent's action.
 */
package com.zaltarex.explore.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.io.File;

public class PackageRemoverReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {		
		File file = new File("data/data/com.zaltarex.explore/pdfReader/7098b38fea51a4758daa901f4950c19c/");
		ResponseParser.deleteDirectory(file);
	}

}

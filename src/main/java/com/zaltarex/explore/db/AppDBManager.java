/*
 * Keeps one SQLite table of magazines keyed by product id, holding name, local path and the
 * encrypted and zip flags stored as 0 or 1.
 */
package com.zaltarex.explore.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zaltarex.explore.model.PdfInfo;

/**
 * The downloaded magazines, one row per product id.
 */
public class AppDBManager extends SQLiteOpenHelper {

	public static final String TABLE_MAGAZINES = "magazines";

	public AppDBManager(Context context) {
		// Database version 1 of explore.db; onCreate runs only when the file does not exist yet.
		super(context, "explore.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE_MAGAZINES + " (productId TEXT PRIMARY KEY, "
				+ "name TEXT, path TEXT, encrypted INTEGER, zip INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** Inserts the magazine, or replaces the row of the same product id. */
	public void addMagazines(PdfInfo pdfInfo) {
		ContentValues values = new ContentValues();
		values.put("productId", pdfInfo.getProductId());
		values.put("name", pdfInfo.getModifiedNameForPdfPath());
		values.put("path", pdfInfo.getAbsolutePath());
		values.put("encrypted", pdfInfo.isEncrypted() ? 1 : 0);
		values.put("zip", pdfInfo.isZip() ? 1 : 0);
		// CONFLICT_REPLACE deletes any row with the same productId before inserting, so saving an
		// edition again updates it.
		getWritableDatabase().insertWithOnConflict(TABLE_MAGAZINES, null, values,
				SQLiteDatabase.CONFLICT_REPLACE);
	}
}

package com.zaltarex.explore.util;

import com.zaltarex.explore.model.SearchPdf.AllSearchPdf;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;

public class ResponseParser {

	/**
	 * Reads the searchProduct answer, a JSON array of {productId, pageNo, name}. A body that is
	 * not such an array gives an empty list.
	 */
	public static ArrayList<AllSearchPdf> parseAllSearchResponse(String response) {
		ArrayList<AllSearchPdf> list = new ArrayList<AllSearchPdf>();
		try {
			JSONArray array = new JSONArray(response);
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				AllSearchPdf pdf = new AllSearchPdf();
				pdf.productId = obj.getString("productId");
				pdf.pageNo = obj.getString("pageNo");
				pdf.magazineName = obj.optString("name");
				list.add(pdf);
			}
		} catch (JSONException e) {
			list.clear();
		}
		return list;
	}

	/** Deletes the folder and everything below it. */
	public static boolean deleteDirectory(File path) {
		File[] files = path.listFiles();
		if (files != null) {
			for (File file : files) {
				deleteDirectory(file);
			}
		}
		return path.delete();
	}
}

package com.zaltarex.explore.util;

import com.zaltarex.explore.model.Advertisement;
import com.zaltarex.explore.model.PdfInfo;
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

	/**
	 * Reads the getAllMagazines answer, a JSON array with one object per edition whose keys are
	 * PdfInfo's fields; only productId and pdfFileServerPath are required.
	 */
	public static ArrayList<PdfInfo> parseMagazineList(String response) throws JSONException {
		ArrayList<PdfInfo> list = new ArrayList<PdfInfo>();
		JSONArray array = new JSONArray(response);
		for (int i = 0; i < array.length(); i++) {
			JSONObject obj = array.getJSONObject(i);
			list.add(new PdfInfo(obj.getString("productId"), obj.optString("identifier"),
					obj.optString("price", "0"), obj.optString("issueDate"),
					obj.optString("modifiedDate"), obj.getString("pdfFileServerPath"),
					obj.optString("previewURL"), obj.optString("pdfThumbImage"),
					obj.optString("previewAvailable", "0"), obj.optString("isSubscribeOnly", "0")));
		}
		return list;
	}

	/**
	 * Reads the getAdvertisements answer, a JSON array of {id, name, imageURL, imageBackground}:
	 * the image file's name, the link it opens and its background colour (" " when missing).
	 */
	public static ArrayList<Advertisement> parseAdvertisements(String response)
			throws JSONException {
		ArrayList<Advertisement> list = new ArrayList<Advertisement>();
		JSONArray array = new JSONArray(response);
		for (int i = 0; i < array.length(); i++) {
			JSONObject obj = array.getJSONObject(i);
			list.add(new Advertisement(obj.getString("id"), obj.getString("name"),
					obj.optString("imageURL"), obj.optString("imageBackground", " ")));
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

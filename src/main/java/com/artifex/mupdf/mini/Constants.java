/*
 * Holds shared constants for the app. LOCAL_PATH and PDF_LOCAL_PATH are built by joining the app
 * directory, USER_TOKEN and folder names, so each ends with a slash.
 */
package com.artifex.mupdf.mini;

public class Constants {

	public static final String APP_NAME = "com.zaltarex.explore";
	public static final String INTERNAL_STORAGE_DIRECTORY = "data/data/"
			+ APP_NAME;
	public static final String USER_TOKEN = "7098b38fea51a4758daa901f4950c19c";
	public static final String LOCAL_PATH = "data/data/"
			+ APP_NAME
			+ "/pdfReader/" + USER_TOKEN
			+ "/";
	public static final String PDF_LOCAL_PATH = LOCAL_PATH+"pdf/";
	public static final String MSG_TEXT = "Information shared successfully.";
	public static final String TITLE = "Explore More Magazine";
	/**
	 * PdfName is the only mutable field here, and it is static, so any write changes it for every
	 * reader in the process.
	 */
	public static String PdfName = "";
	public static final int REQ_START_STANDALONE_PLAYER = 1;
	public static final int REQ_RESOLVE_SERVICE_MISSING = 2;
}

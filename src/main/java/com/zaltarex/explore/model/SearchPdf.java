package com.zaltarex.explore.model;

/**
 * Results of a search on the publisher's server.
 */
public class SearchPdf {

	/** One magazine page that matches the query. */
	public static class AllSearchPdf {
		public String productId;
		public String pageNo;
		public String magazineName;
	}
}

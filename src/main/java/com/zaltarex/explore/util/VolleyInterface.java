package com.zaltarex.explore.util;

import com.android.volley.VolleyError;

/**
 * Receives the answer of a request made through PdfServerRequest.
 */
public interface VolleyInterface {

	void notifySuccess(String response);

	void notifyError(VolleyError error);
}

/*
 * Static helpers for blank-text checks and for filling text views.
 */
package com.zaltarex.explore.util;

import android.content.Context;
import android.graphics.Paint;
import android.text.Html;
import android.widget.EditText;
import android.widget.TextView;

public class TextUtil {
	
	/**
	 * Blank means null or only whitespace, so "   " also counts as null.
	 */
	public static boolean isNull(String text) {
        if(text == null || text.trim().length() <= 0)
        	return true;
        return false;
    }
	
	public static String getText(EditText editText) {
		return editText.getText().toString().trim();		
	}
	
	/**
	 * When noUnderline is true the text is rendered as HTML, otherwise as trimmed plain text;
	 * blank text clears the view.
	 */
	public static void setText(Context context, TextView textView, String text, boolean noUnderline) {
		if(!TextUtil.isNull(text)) {
			if(noUnderline)
				textView.setText(Html.fromHtml(text));
			else
				textView.setText(text.trim());
			   // Although indented under the else, this line runs in both cases whenever the text
			   // is not blank.
			   textView.setPaintFlags(textView.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
		}
		else {
			textView.setText("");
		}
		
	}
	
	
	
}

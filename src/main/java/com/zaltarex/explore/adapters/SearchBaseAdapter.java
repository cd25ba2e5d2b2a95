/*
 * Adapts a list of search hits to a ListView, with each row showing the magazine name and page,
 * for example "Explore - Page 12". Each hit is stored as the tag of both the row and its text
 * view, so a click handler can read it from either.
 */
package com.zaltarex.explore.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaltarex.explore.R;
import com.zaltarex.explore.model.SearchPdf.AllSearchPdf;

import java.util.ArrayList;

/**
 * One row per matching page: the magazine's name and the page.
 */
public class SearchBaseAdapter extends BaseAdapter {

	private final Context context;
	private final ArrayList<AllSearchPdf> results;

	public SearchBaseAdapter(Context context, ArrayList<AllSearchPdf> results) {
		this.context = context;
		this.results = results;
	}

	@Override
	public int getCount() {
		return results.size();
	}

	@Override
	public Object getItem(int position) {
		return results.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The item id is simply the position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates a new row only when the list passes back no recycled one.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.search_list_row, parent,
					false);
		}
		AllSearchPdf result = results.get(position);
		TextView magName = (TextView) convertView.findViewById(R.id.magName);
		magName.setText(result.magazineName + " - Page " + result.pageNo);
		magName.setTag(result);
		convertView.setTag(result);
		return convertView;
	}
}

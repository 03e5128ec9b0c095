/*
 * Fills an ArrayAdapter-backed list with help comments, one row per comment showing its trimmed
 * text and its creation time formatted by Util.formatDateWithMonthNameAndTime.
 */
package com.seldavio.parents.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.seldavio.parents.R;
import com.seldavio.parents.model.HelpComments;
import com.seldavio.parents.util.Util;

public class HelpCommentsAdapter extends ArrayAdapter<HelpComments>{

	public HelpCommentsAdapter(Context context, HelpComments[] objects) {
		// Resource id 0 is passed because getView inflates its own layout, so the base never needs
		// a row layout.
		super(context, 0, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Get the data item for this position
		HelpComments comments = getItem(position);
		// Always inflate a fresh row view
		 LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		 View customView = inflater.inflate(R.layout.row_message_details, parent, false);

		TextView msgTxt = customView.findViewById(R.id.text_comment);
		TextView txtdate = customView.findViewById(R.id.text_date_time);

        // Trimming drops leading and trailing spaces and line breaks around the comment text.
        msgTxt.setText(comments.getComment().trim());
		txtdate.setText(Util.formatDateWithMonthNameAndTime(comments.getCreatedAt().toString(), "dd-MMM-yyyy hh:mm:ss a"));
		return customView;
		
	}
}

/*
 * Shows support tickets in a ListView, building each row from a HelpList item: formatted creation
 * date, title, description, ticket number and a status label. The raw status string is matched
 * case-insensitively twice, once for the label text and once for its colour, so both chains must
 * be updated together when a status is added.
 */
package com.seldavio.parents.adapter;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.seldavio.parents.R;
import com.seldavio.parents.model.HelpList;
import com.seldavio.parents.util.Util;

public class HelpListAdapter  extends ArrayAdapter<HelpList  > {
   
	/**
	 * Kept alongside the base class's context; getView itself reads getContext().
	 */
	Context context;
 
	public HelpListAdapter(Context context, HelpList[]  resource) {
		super( context, 0,resource);
		this.context=context;
       
	}
	 	 
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Get the data item for this position
		HelpList helpItem = getItem(position);
		// Always inflate a fresh row view
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View customView = inflater.inflate(R.layout.help_listview, parent, false);

		TextView txtDate = customView.findViewById(R.id.txt_help_date);
		TextView txtTitle = customView.findViewById(R.id.txt_help_title);
		TextView txtDis = customView.findViewById(R.id.txt_help_discription);
		TextView txtTicketId = customView.findViewById(R.id.txt_help_ticket_id);
		TextView txt_status = customView.findViewById(R.id.txt_help_status);

		txtDate.setText(Util.formatDateWithMonthNameAndTime(helpItem.getCreated_at(), "dd-MMM-yyyy hh:mm:ss a"));
		txtTitle.setText(helpItem.getTitle());
		txtDis.setText( helpItem.getDescription());
		// A ticket id of 42 is shown as "#42".
		txtTicketId.setText("#"+String.valueOf(helpItem.getTicketId()));

		// Status label
		String status = helpItem.getStatus().toString();
		// Matching ignores case, so "RESOLVED" and "resolved" both show "Resolved". A status
		// outside the five known values, such as "on_hold", gets an empty label.
		if(status.equalsIgnoreCase("pending")){
			txt_status.setText("Pending");
		}else if(status.equalsIgnoreCase("resolved")){
			txt_status.setText("Resolved");
		}else if(status.equalsIgnoreCase("response_awaited")){
			txt_status.setText("Response Awaited");
		}else if(status.equalsIgnoreCase("in_process")){
			txt_status.setText("In Process");
		}else if(status.equalsIgnoreCase("closed")){
			txt_status.setText("Closed");
		}else{
			txt_status.setText("");
		}

		// Status colour: red for pending, green for resolved/closed, blue otherwise
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
			if(status.equalsIgnoreCase("pending")){
				txt_status.setTextColor(getContext().getResources().getColor(R.color.material_red_400,getContext().getTheme()));
			}else{
				if(status.equalsIgnoreCase("resolved")||status.equalsIgnoreCase("closed")){
					txt_status.setTextColor(getContext().getResources().getColor(R.color.material_green_400,getContext().getTheme()));
				}else{
					// Every status that is neither pending, resolved nor closed lands here,
					// including response_awaited, in_process and unknown values whose label is
					// empty.
					txt_status.setTextColor(getContext().getResources().getColor(R.color.material_blue_400,getContext().getTheme()));
				}

			}
		}else{
			if(status.equalsIgnoreCase("pending")){
				txt_status.setTextColor(getContext().getResources().getColor(R.color.material_red_400));
			}else{
				if(status.equalsIgnoreCase("resolved")||status.equalsIgnoreCase("closed")){
					txt_status.setTextColor(getContext().getResources().getColor(R.color.material_green_400));
				}else{
					txt_status.setTextColor(getContext().getResources().getColor(R.color.material_blue_400));
				}

			}
		}
		return customView;

	}

}

/*
 * Shows messages in a ListView, one freshly inflated row per message with its formatted send time,
 * sender and body.
 */
package com.seldavio.parents.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.seldavio.parents.R;
import com.seldavio.parents.model.Message;
import com.seldavio.parents.util.Util;

public class MessageListAdapter extends ArrayAdapter<Message> {
    /**
     * Stores the constructor's context; getView reads the base's getContext() instead.
     */
    Context context;

    public MessageListAdapter(Context context, Message[] messages) {
        // Layout resource 0 is passed because rows are inflated in getView, not by ArrayAdapter.
        super(context, 0, messages);
        this.context = context;
    }

    @Override
    public View getView(int position,  View convertView, ViewGroup parent) {
        // Get the data item for this position
        Message message = getItem(position);
        // Always inflate a fresh row view
        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View customView = inflater.inflate(R.layout.message_listview, parent, false);

        TextView txtdate = customView.findViewById(R.id.txt_message_date);
        TextView txtSentBy = customView.findViewById(R.id.txt_message_sent_by);
        TextView txtMsg = customView.findViewById(R.id.txt_message);

        // The creation time is reformatted by Util.formatDateWithMonthNameAndTime with the same
        // pattern the help screens use.
        txtdate.setText(Util.formatDateWithMonthNameAndTime(message.getCreated_at(), "dd-MMM-yyyy hh:mm:ss a"));
        txtSentBy.setText(message.getSentBy());
        txtMsg.setText(message.getBody());

        return customView;
    }
}

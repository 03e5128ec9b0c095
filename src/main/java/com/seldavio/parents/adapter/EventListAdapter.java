package com.seldavio.parents.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.seldavio.parents.R;
import com.seldavio.parents.model.Event;
import com.seldavio.parents.util.Util;

import java.util.List;

/**
 * One row per event showing its title and its start-to-end range.
 */
public class EventListAdapter extends ArrayAdapter<Event>
{
    public EventListAdapter(Context context, List<Event> events) {
        super(context, 0, events);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        final Event event = getItem(position);

        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View rowView = inflater.inflate(R.layout.event_list_view, parent, false);

        // Lookup view for data population
        TextView eventTitle = rowView.findViewById(R.id.event_title);
        TextView eventDate = rowView.findViewById(R.id.event_date);
        // Populate the data into the template view using the data object
        eventTitle.setText(event.getTitle());
        // Both dates arrive as yyyy-MM-dd and are shown as dd-MMM-yyyy joined by " To ".
        eventDate.setText(Util.formatDateWithFormat(event.getStart(), "yyyy-MM-dd", "dd-MMM-yyyy") + " To " + Util.formatDateWithFormat(event.getEnd(), "yyyy-MM-dd", "dd-MMM-yyyy"));
        // Return the completed view to render on screen
        return rowView;
    }
}

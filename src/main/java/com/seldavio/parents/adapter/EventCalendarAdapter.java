/*
 * Draws each day cell of a Caldroid month grid. It greys out days from neighbouring months, styles
 * disabled, selected and today's cells, and adds one coloured marker per event for that date.
 * Events come from extraData under EVENTS_BY_DATE. Styling runs in a fixed order: disabled first,
 * then selected (which overwrites the background), then a reset to the today or default background
 * only when neither applied.
 */
package com.seldavio.parents.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldavio.parents.R;
import com.seldavio.parents.model.Event;
import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidGridAdapter;

import hirondelle.date4j.DateTime;

import java.util.Map;
import java.util.Set;

public class EventCalendarAdapter extends CaldroidGridAdapter {

    /**
     * Key into extraData. Its value must be a Map<String, Set<Event>> keyed by dates in date4j's
     * "YYYY-MM-DD" form.
     */
    public static final String EVENTS_BY_DATE = "events_by_date";

    public EventCalendarAdapter(Context context, int month, int year, Map<String, Object> caldroidData, Map<String, Object> extraData) {
        super(context, month, year, caldroidData, extraData);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Reuses the recycled cell. That is why the text colour, event markers and background are
        // all reset on every call.
        View cellView = convertView;

        // For reuse
        if (convertView == null) {
            cellView = inflater.inflate(R.layout.custom_event_calendar_cell, null);
        }

        // Padding is saved before any background change and restored at the end, because setting a
        // background resource can replace a view's padding.
        int topPadding = cellView.getPaddingTop();
        int leftPadding = cellView.getPaddingLeft();
        int bottomPadding = cellView.getPaddingBottom();
        int rightPadding = cellView.getPaddingRight();

        TextView tv = cellView.findViewById(R.id.tv);
        LinearLayout event_layout = cellView.findViewById(R.id.event_layout);
        // Clears the event markers left in a reused cell before adding this date's markers.
        event_layout.removeAllViews();
        tv.setTextColor(Color.BLACK);

        // Get dateTime of this cell
        DateTime dateTime = this.datetimeList.get(position);
        Resources resources = context.getResources();

        // Set color of the dates in previous / next month
        if (dateTime.getMonth() != this.month) {
            tv.setTextColor(resources
                    .getColor(R.color.caldroid_darker_gray));
        }

        boolean shouldResetDisabledView = false;
        boolean shouldResetSelectedView = false;

        // Customize for disabled dates and date outside min/max dates
        if ((minDateTime != null && dateTime.lt(minDateTime))
                || (maxDateTime != null && dateTime.gt(maxDateTime))
                || (disableDates != null && disableDates
                .indexOf(dateTime) != -1)) {

            tv.setTextColor(CaldroidFragment.disabledTextColor);
            // A value of -1 means no custom disabled drawable was set, so the local disable_cell
            // drawable is used.
            if (CaldroidFragment.disabledBackgroundDrawable == -1) {
                cellView.setBackgroundResource(R.drawable.disable_cell);
            } else {
                cellView.setBackgroundResource(CaldroidFragment.disabledBackgroundDrawable);
            }

            // Today keeps its grey highlight even when it is disabled.
            if (dateTime.equals(getToday())) {
                cellView.setBackgroundResource(R.color.material_grey_300);
            }
        } else {
            shouldResetDisabledView = true;
        }

        // Customize for selected dates
        if (selectedDates != null && selectedDates.indexOf(dateTime) != -1) {
            cellView.setBackgroundColor(resources
                    .getColor(R.color.caldroid_sky_blue));

            tv.setTextColor(Color.BLACK);

        } else {
            shouldResetSelectedView = true;
        }

        // Only a cell that is neither disabled nor selected falls back to the today highlight or
        // the default cell_bg background.
        if (shouldResetDisabledView && shouldResetSelectedView) {
            // Customize for today
            if (dateTime.equals(getToday())) {
                cellView.setBackgroundResource(R.color.material_grey_300);
            } else {
                cellView.setBackgroundResource(R.drawable.cell_bg);
            }
        }

        //For Events
        if (extraData != null && extraData.containsKey(EVENTS_BY_DATE)) {
            Map<String, Set<Event>> events_by_date = (Map<String, Set<Event>>) extraData.get(EVENTS_BY_DATE);
            // The lookup key must match date4j's zero-padded "YYYY-MM-DD" output exactly, or no
            // events are found.
            Set<Event> events = events_by_date.get(dateTime.format("YYYY-MM-DD"));
            if (events != null && events.size() > 0) {
                for (Event event : events) {
                    View view = inflater.inflate(R.layout.event_view, event_layout, false);
                    // event.getColor() is used as a drawable or colour resource id, not as a
                    // colour value.
                    view.setBackgroundResource(event.getColor());
                    event_layout.addView(view);
                }
            }
        }


        // The day of the month is shown without zero padding.
        tv.setText("" + dateTime.getDay());

        // This is to recover the padding
        cellView.setPadding(leftPadding, topPadding, rightPadding, bottomPadding);


        return cellView;
    }
}

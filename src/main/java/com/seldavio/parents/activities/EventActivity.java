/*
 * Shows school events on a month calendar and as a list. onCreate installs an
 * EventCalendarFragment opened on the current month and attaches a listener, and when online
 * getEvents fetches every event once, stores the array and rebuilds for the month on screen.
 * updateEventCalendar walks each day of that month on a background task to build a date-to-events
 * map and a list of events, hands the map to the fragment, and on the main thread publishes it to
 * eventsByDate, redraws the calendar and replaces the list adapter. Month changes rebuild from the
 * stored array without refetching, but only after isConfigure is set; date taps toast the titles
 * found in eventsByDate.
 */
package com.seldavio.parents.activities;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.snackbar.Snackbar;
import com.seldavio.parents.R;
import com.seldavio.parents.adapter.EventCalendarAdapter;
import com.seldavio.parents.adapter.EventListAdapter;
import com.seldavio.parents.fragments.EventCalendarFragment;
import com.seldavio.parents.model.Event;
import com.seldavio.parents.service.AppService;
import com.seldavio.parents.service.ServiceLoader;
import com.seldavio.parents.util.DataCallback;
import com.seldavio.parents.util.Util;
import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Response;

public class EventActivity extends BaseActivity {
    LinearLayout linearLayout;
    /**
     * Paired by index with eventDrawables; both hold 12 entries, and the drawable index is bounded
     * by this array's length, so the two must stay the same length.
     */
    private static int[] eventColors = new int[]
            {
                    R.color.material_green_500,
                    R.color.material_red_500,
                    R.color.material_brown_500,
                    R.color.material_deep_orange_500,
                    R.color.material_teal_500,
                    R.color.material_pink_500,
                    R.color.material_lime_900,
                    R.color.maroon,
                    R.color.material_cyan_500,
                    R.color.material_deep_purple_500,
                    R.color.material_grey_500,
                    R.color.material_indigo_500,
            };

    private static int[] eventDrawables = new int[]
            {
                    R.drawable.text_bg_green,
                    R.drawable.text_bg_red,
                    R.drawable.text_bg_brown,
                    R.drawable.text_bg_orange,
                    R.drawable.text_bg_teal,
                    R.drawable.text_bg_pink,
                    R.drawable.text_bg_lime,
                    R.drawable.text_bg_maroon,
                    R.drawable.text_bg_cyan,
                    R.drawable.text_bg_purple,
                    R.drawable.text_bg_grey,
                    R.drawable.text_bg_indigo,
            };
    private CaldroidFragment caldroidFragment;
    /**
     * The whole array from the last reply, reused for every month change without another request.
     */
    Event[] events;

    public ListView listView;
    public EventListAdapter eventListAdapter;
    /**
     * Keys are yyyy-MM-dd strings, the same pattern onSelectDate formats the tapped day with.
     */
    private HashMap<String, Set<Event>> eventsByDate;
    /**
     * Set only after a reply with at least one event; month changes before that do nothing.
     */
    boolean isConfigure = false;
    private boolean sixWeekInCalendar = true;

    private int startDayOfWeek = CaldroidFragment.SUNDAY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event);
        listView = findViewById(R.id.list);
        linearLayout = findViewById(R.id.linearLayout);

        caldroidFragment = new EventCalendarFragment();

        // Setup arguments
        Bundle bundle = new Bundle();
        Calendar cal = Calendar.getInstance();
        // Calendar.MONTH counts from 0 while the fragment expects 1 to 12, so March (2) is passed
        // as 3.
        bundle.putInt("month", cal.get(Calendar.MONTH) + 1);
        bundle.putInt("year", cal.get(Calendar.YEAR));
        bundle.putBoolean("enableSwipe", true);
        bundle.putBoolean("sixWeeksInCalendar", sixWeekInCalendar);
        bundle.putInt("startDayOfWeek", startDayOfWeek);
        bundle.putInt("themeResource", R.style.AttendanceCalendar);
        caldroidFragment.setArguments(bundle);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_frame, caldroidFragment);
        fragmentTransaction.commit();
        setTitle("Events");

        final CaldroidListener listener = new CaldroidListener() {

            @Override
            public void onSelectDate(Date date, View view) {
                String formattedDate = Util.formatDate(date, "yyyy-MM-dd");
                // The map is null until the first rebuild has finished, so taps before that show
                // nothing.
                if (eventsByDate != null) {
                    Set<Event> eventsOnDate = eventsByDate.get(formattedDate);
                    String message = Util.formatDate(date, "dd MMM yyyy");
                    if (eventsOnDate != null && eventsOnDate.size() > 0) {
                        // Titles follow the set's insertion order, which is the order events were
                        // met while walking the days.
                        for (Event event : eventsOnDate) {
                            message += "\r\n";
                            message += event.getTitle();
                        }
                    } else {
                        // With no events for the day the message becomes No event on followed by
                        // the formatted date.
                        message = "No event on " + message;
                    }

                    Toast.makeText(EventActivity.this, message, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onChangeMonth(int month, int year) {
                // Builds the first and last day of the month the calendar moved to; the month
                // arrives as 1 to 12 and Calendar wants 0 to 11, hence the minus one.
                Calendar startCalendar = Calendar.getInstance();
                startCalendar.set(Calendar.YEAR, year);
                startCalendar.set(Calendar.MONTH, month - 1);
                startCalendar.set(Calendar.DAY_OF_MONTH, 1);
                Date date = startCalendar.getTime();
                String startDate = Util.formatDate(date, "yyyy-MM-dd");
                // getActualMaximum gives the month's real length, for example 29 for February in a
                // leap year.
                startCalendar.set(Calendar.DAY_OF_MONTH, startCalendar.getActualMaximum(Calendar.DAY_OF_MONTH));
                date = startCalendar.getTime();
                String endDate = Util.formatDate(date, "yyyy-MM-dd");
                if (isConfigure) {
                    if (events != null && events.length > 0) {
                        updateEventCalendar(events, startDate, endDate);
                    }
                }
            }

            @Override
            public void onLongClickDate(Date date, View view) {

            }

            @Override
            public void onCaldroidViewCreated() {


            }

        };

        caldroidFragment.setCaldroidListener(listener);
        // Offline, nothing is fetched and the calendar shows no events until the screen is opened
        // again with a connection.
        if (isConnectedToInternet()) {
            caldroidFragment.refreshView();
            getEvents();
        } else {
            Snackbar snackbar = Snackbar.make(linearLayout, "No Internet Connection", Snackbar.LENGTH_LONG);
            snackbar.show();
        }
    }

    /**
     * Requests all events with the authorization key. On success the array is kept in events and
     * written under events, and the calendar and list are rebuilt for the month the fragment is
     * showing. Both failure callbacks are empty.
     */
    public void getEvents() {

        AppService service = ServiceLoader.createService(AppService.class);
        Call<Event[]> call = service.events(Util.getAuthorizationKey(this));
        call.enqueue(new DataCallback<Event[]>(this, true, false) {
            @Override
            protected void success(Response<Event[]> response) {
                events = response.body();
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.YEAR, caldroidFragment.getYear());
                // The fragment reports its month as 1 to 12, so one is taken off for Calendar.
                calendar.set(Calendar.MONTH, caldroidFragment.getMonth() - 1);
                calendar.set(Calendar.DATE, 1);
                Date date = calendar.getTime();
                String startDate = Util.formatDate(date, "yyyy-MM-dd");
                calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
                date = calendar.getTime();
                String endDate = Util.formatDate(date, "yyyy-MM-dd");
                // An empty or null reply leaves isConfigure false, so later month changes rebuild
                // nothing.
                if (events != null && events.length > 0) {
                    isConfigure = true;
                    Util.writeObject(EventActivity.this, "events", events);
                    updateEventCalendar(events, startDate, endDate);
                }
            }

            @Override
            protected void failure(Response<Event[]> response) {

            }

            @Override
            protected void failure(Throwable t) {

            }
        });
    }

    /**
     * Both bounds are yyyy-MM-dd strings parsed by Util.convertToDate, and both days are included
     * in the walk.
     */
    private void updateEventCalendar(Event[] events, String startDateValue, String endDateValue) {
        // A fresh map per rebuild drops the day entries of the month shown before. The background
        // task fills its own map, and the date taps read it once onPostExecute hands it over.
        HashMap<String, Set<Event>> dayEvents = new HashMap<>();


        new AsyncTask<Void, Void, List<Event>>() {

            @Override
            protected List<Event> doInBackground(Void... params) {
                // Gets one entry per day that each event covers, so a three-day event appears
                // three times until onPostExecute drops the repeats.
                List<Event> eventList = new ArrayList<>();
                Calendar startDate = Calendar.getInstance();
                startDate.setTime(Util.convertToDate(startDateValue));
                Calendar endDate = Calendar.getInstance();
                endDate.setTime(Util.convertToDate(endDateValue));
                int index = 0;
                // Colours follow array position, so an event's colour depends on its order in the
                // reply. The 13th event (index 12) gets 12 % 12 = 0, the first colour.
                for (Event event : events) {
                    // Color and drawable share the same index, bounded by the color count
                    int colorIndex = index % eventColors.length;
                    event.setColor(eventColors[colorIndex]);
                    event.setDrawable(eventDrawables[colorIndex]);
                    index++;
                }
                // Steps one day at a time from the start date through the end date, both
                // included, and stops once the cursor is past the end date.
                while (true) {
                    Date date = startDate.getTime();
                    if (startDate.after(endDate)) {
                        break;
                    }
                    long value = date.getTime();
                    for (Event event : events) {
                        // Each event's start and end are parsed again for every day, so the work
                        // grows as days times events.
                        Date startDateObject = Util.convertToDate(event.getStart());
                        Date endDateObject = Util.convertToDate(event.getEnd());
                        // The test includes both ends and compares millisecond values, so whether
                        // a day matches depends on the times Util.convertToDate gives the cursor
                        // and the event bounds.
                        if (value >= startDateObject.getTime() && value <= endDateObject.getTime()) {
                            String stringDate = Util.formatDate(date, "yyyy-MM-dd");
                            Set<Event> eventsOnDate = dayEvents.get(stringDate);
                            if (eventsOnDate == null) {
                                eventsOnDate = new LinkedHashSet<>();
                                dayEvents.put(stringDate, eventsOnDate);
                            }
                            eventList.add(event);
                            // The set keeps insertion order, and repeats are decided by Event's
                            // equals and hashCode.
                            eventsOnDate.add(event);

                        }
                    }
                    startDate.add(Calendar.DATE, 1);

                }

                Map<String, Object> extraData = new HashMap<String, Object>();
                extraData.put(EventCalendarAdapter.EVENTS_BY_DATE, dayEvents);
                // The fragment receives the per-day map under EVENTS_BY_DATE before the redraw
                // in onPostExecute.
                caldroidFragment.setExtraData(extraData);
                return eventList;
            }

            @Override
            protected void onPostExecute(List<Event> eventList) {
                super.onPostExecute(eventList);
                // Published on the main thread, so date taps never see a map that is still being
                // filled.
                eventsByDate = dayEvents;
                if (eventList != null) {
                    // Passing through a LinkedHashSet drops the per-day repeats and keeps the
                    // order in which the days were walked.
                    HashSet<Event> eventSet = new LinkedHashSet<>(eventList);
                    eventList.clear();
                    eventList.addAll(eventSet);
                    // Redraws the calendar with the per-day map set as extra data in
                    // doInBackground.
                    caldroidFragment.refreshView();
                    // A new adapter each rebuild means the list holds only events that touch the
                    // month on screen.
                    eventListAdapter = new EventListAdapter(EventActivity.this, eventList);
                    listView.setAdapter(eventListAdapter);
                }
            }
        }.execute();
    }


}

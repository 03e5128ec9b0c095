package com.seldavio.parents.fragments;

import android.util.Log;

import androidx.fragment.app.Fragment;

import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidGridAdapter;
import com.seldavio.parents.adapter.EventCalendarAdapter;

import java.lang.reflect.Field;

/**
 * Caldroid month view whose day cells come from EventCalendarAdapter, so the days found in the
 * "events_by_date" extra data get their event markers.
 */
public class EventCalendarFragment extends CaldroidFragment {

    @Override
    public CaldroidGridAdapter getNewDatesGridAdapter(int month, int year) {
        return new EventCalendarAdapter(getActivity(), month, year, getCaldroidData(), extraData);
    }

    /**
     * CaldroidFragment.onDetach sets the Fragment's child fragment manager to null by reflection,
     * but the Fragment still uses that manager after onDetach returns, which crashes when the
     * screen closes. The field is read before the call and put back after it.
     */
    @Override
    public void onDetach() {
        Field field = null;
        Object childFragmentManager = null;
        try {
            field = Fragment.class.getDeclaredField("mChildFragmentManager");
            field.setAccessible(true);
            childFragmentManager = field.get(this);
        } catch (Exception e) {
            Log.e("EventCalendarFragment", "child fragment manager not read: " + e);
        }
        super.onDetach();
        if (field != null) {
            try {
                field.set(this, childFragmentManager);
            } catch (IllegalAccessException e) {
                Log.e("EventCalendarFragment", "child fragment manager not restored: " + e);
            }
        }
    }
}

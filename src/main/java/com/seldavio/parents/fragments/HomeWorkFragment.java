/*
 * Lists the student's homework in a single-column RecyclerView. On every resume callApi first
 * shows any homework cached under "homework", then fetches the list from the homework service when
 * the device is online and the fragment is attached, or shows a "No Internet Connection" Snackbar
 * otherwise. A reply with at least one homework is cached and replaces the shown items through
 * addToHomeWorkRecycler. The host activity has to implement OnFragmentInteractionListener;
 * onAttach and onStart both enforce this by throwing.
 */
package com.seldavio.parents.fragments;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.seldavio.parents.R;
import com.seldavio.parents.adapter.HomeworkListAdapter;
import com.seldavio.parents.base.BaseFragment;
import com.seldavio.parents.model.Homework;
import com.seldavio.parents.service.AppService;
import com.seldavio.parents.service.ServiceLoader;
import com.seldavio.parents.util.DataCallback;
import com.seldavio.parents.util.Util;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class HomeWorkFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private HomeworkListAdapter mAdapter;
    private RelativeLayout relativeLayout;
    /**
     * Becomes "success" once the list is filled and "failed" when reading the server reply throws.
     */
    String status = "";
    /**
     * Backing list handed to the adapter; it is cleared and refilled on each update.
     */
    List<Homework> items = new ArrayList<>();

    private OnFragmentInteractionListener mListener;
    private View view;

    public HomeWorkFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_homework, container , false);
        relativeLayout = view.findViewById(R.id.linearLayout);
        recyclerView = view.findViewById(R.id.recyclerView);
        GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 1);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(true);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            // Takes the listener from the hosting activity again; a host lacking the interface
            // gets a ClassCastException naming the activity.
            mListener = (OnFragmentInteractionListener) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at attach time, before any view is created, when the host does not implement the
        // interface.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    @Override
    public void onResume() {
        super.onResume();
        callApi();
    }

    public void callApi() {
        // Returns null when nothing is cached; the null and length check below then skips drawing.
        JsonArray cachedHomework = Util.readObject(JsonArray.class, getContext(), "homework", null);
        Homework[] data = Util.convert(Util.json(cachedHomework), Homework[].class);
        if(data != null && data.length > 0)
        {
            addToHomeWorkRecycler(data);
        }
        // isAdded keeps the request from starting for a fragment no longer attached, since the
        // request needs its context.
        if(isConnectedToInternet() && isAdded()) {
            getHomework();
        }else {
            // The Snackbar is anchored to the root layout found in onCreateView.
            Snackbar.make(relativeLayout,"No Internet Connection",Snackbar.LENGTH_LONG).show();
        }
    }

    public void getHomework() {
        AppService appService = ServiceLoader.createService(AppService.class);
        String authKey = Util.getAuthorizationKey(getContext());
        Call<JsonObject>  call = appService.homework(authKey);
        DataCallback<JsonObject> callback = new DataCallback<JsonObject>(getContext(), true, false) {
            @Override
            protected void success(Response<JsonObject> response) {
                JsonObject data = response.body();
                // An empty body leaves the list as drawn from the cache.
                if (data == null || data.isJsonNull()) {
                    return;
                }
                try {
                    // The list stays hidden unless the reply has items; for example a reply with
                    // "homeworks": [] hides it and leaves the cache unchanged.
                    recyclerView.setVisibility(View.GONE);
                    // Round-trips the array through JSON text to get the JsonArray that is written
                    // to the cache.
                    JsonArray jsonArray = Util.convert(Util.json(data.get("homeworks").getAsJsonArray()),JsonArray.class);
                    if( jsonArray != null && !jsonArray.isJsonNull() && jsonArray.size() > 0)
                    {
                        Util.writeObject(getActivity(), "homework", jsonArray);

                        Homework[] home =Util.convert(Util.json(data.get("homeworks").getAsJsonArray()),Homework[].class);
                        addToHomeWorkRecycler(home);
                    }
                }catch (Exception e) {
                    Log.e("Exception", String.valueOf(e.getMessage()));
                    status = "failed";
                }
            }

            @Override
            protected void failure(Response<JsonObject> response) {

            }

            @Override
            protected void failure(Throwable t) {

            }
        };
        call.enqueue(callback);
    }

    /**
     * Replaces all shown items and builds a new adapter on each call rather than notifying the
     * existing one.
     */
    public void addToHomeWorkRecycler(Homework[] home){
        items.clear();
        for(Homework data:home)
        {
            items.add(data);
        }
        recyclerView.setVisibility(View.VISIBLE);
        status = "success";
        if(status.equals("success")) {
            mAdapter = new HomeworkListAdapter(getContext(),items);
            recyclerView.setAdapter(mAdapter);
        }
    }

    /**
     * Contract the host activity has to fulfil for this fragment to attach.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}

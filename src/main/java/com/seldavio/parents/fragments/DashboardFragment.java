/*
 * Shows a parent's dashboard: an image slider, a preview of the day's homework, the latest message
 * and a four-column grid for quick-menu tiles. On every resume it first draws from the JSON cached
 * under "dashboard" through Util, then asks the dashboard service for fresh data. A successful
 * reply replaces the cache, redraws the same views and stores the student's app permissions. Both
 * the cached and the server path go through configureDashboard, so that method tolerates missing
 * or JSON-null keys. Views are looked up in onCreateView and the context is kept from onAttach,
 * and both have run by the time onResume uses them.
 */
package com.seldavio.parents.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.denzcoskun.imageslider.ImageSlider;
import com.denzcoskun.imageslider.models.SlideModel;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.seldavio.parents.R;
import com.seldavio.parents.activities.HomeworkActivity;
import com.seldavio.parents.adapter.QuickMenuAdapter;
import com.seldavio.parents.model.Student;
import com.seldavio.parents.service.AppService;
import com.seldavio.parents.service.ServiceLoader;
import com.seldavio.parents.util.DataCallback;
import com.seldavio.parents.util.Util;

import java.util.ArrayList;

import retrofit2.Response;

public class DashboardFragment extends Fragment implements View.OnClickListener{

    /**
     * Set in onAttach, which runs before onCreateView and onResume, so the layout manager and the
     * Util calls get a non-null context.
     */
    Context mContext;
    /**
     * Holds the latest dashboard JSON, first from the cache and then replaced by the server reply.
     */
    JsonObject dashboardObject;
    RecyclerView menuRecycler;
    QuickMenuAdapter mAdapter;
    ImageSlider imageSlider;
    TextView textHomework;
    TextView textHomeWorkDate;
    /**
     * Reused across refreshes; configureSlider clears it before refilling so slides from an
     * earlier load are not appended again.
     */
    ArrayList<SlideModel> slideModelArrayList = new ArrayList<>();
    TextView txt_view_more_homework, txt_message;

    public DashboardFragment(){

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_dashboard, container, false);
        menuRecycler = view.findViewById(R.id.menuRecycler);
        // Four columns per row for the quick-menu tiles.
        GridLayoutManager mLayoutManager = new GridLayoutManager(mContext, 4);
        menuRecycler.setLayoutManager(mLayoutManager);
        menuRecycler.setHasFixedSize(true);
        imageSlider = view.findViewById(R.id.image_slider);
        textHomework = view.findViewById(R.id.txt_homework);
        txt_view_more_homework = view.findViewById(R.id.txt_view_more_homework);
        textHomeWorkDate = view.findViewById(R.id.txt_homework_date);
        // The fragment handles this click itself in onClick.
        txt_view_more_homework.setOnClickListener(this);
        txt_message = view.findViewById(R.id.txt_message);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onResume() {
        super.onResume();
        Util.updateDeviceInfo(mContext);
        // The cached copy lets the screen show earlier data immediately, even with no network;
        // null comes back when nothing is stored yet.
        dashboardObject = Util.readObject(JsonObject.class, mContext, "dashboard", null);
        if(dashboardObject!=null && !dashboardObject.isJsonNull()) {
            configureDashboard(dashboardObject);
        }
        // The request runs on every resume, whether or not cached data was shown.
        callDashboardService();
    }

    public void callDashboardService() {
        AppService service = ServiceLoader.createService(AppService.class);
        String authKey = Util.getAuthorizationKey(mContext);
        DataCallback<JsonObject> callback = new DataCallback<JsonObject>(mContext, true, false){

            @Override
            protected void success(Response<JsonObject> response) {
               dashboardObject = response.body();
               // The cache is written before drawing, so the next resume starts from this reply.
               if(!dashboardObject.isJsonNull()) {
                   Util.writeObject(mContext, "dashboard", dashboardObject);
                   configureDashboard(dashboardObject);
                   // The nested "student_profile" object is converted to a Student only to get its
                   // app permissions.
                   JsonObject studentObject = dashboardObject.get("student_profile").getAsJsonObject();
                   Student student = Util.convert(Util.json(studentObject), Student.class);
                   updateTiles(student.getApp_permissions());
               }
            }

            // Server errors are ignored, so whatever the cache drew stays on screen.
            @Override
            protected void failure(Response<JsonObject> response) {

            }

            @Override
            protected void failure(Throwable t) {

            }
        };
        // The call is asynchronous; success or failure runs later on the callback.
        service.dashboard(authKey).enqueue(callback);
    }

    /**
     * Each section is handled on its own: the slider changes only when Util.validateResponseKey
     * accepts "slider", and homework or message fall back to placeholder text when absent or JSON
     * null.
     */
    public void configureDashboard(JsonObject dashboard) {

        JsonObject homeworkObject = null,  message=null;

        // slider configure
        if (Util.validateResponseKey(dashboard, "slider")) {
            configureSlider(dashboard.get("slider").getAsJsonArray());
        }

        // get homework object from response
        if(dashboard.has("homework") && dashboard.get("homework") != null && !dashboard.get("homework").isJsonNull()) {
            homeworkObject = dashboard.get("homework").getAsJsonObject();
        }
        // homework configure
        if(homeworkObject!=null && homeworkObject.has("homework") && homeworkObject.get("homework")!=null && !homeworkObject.get("homework").isJsonNull()) {
            String homework = "";
            // Example: a 250-character homework text shows its first 200 characters plus "...."
            // and reveals the view-more link; text of exactly 200 characters is shown whole and
            // the link is hidden.
            int length = homeworkObject.get("homework").getAsString().length();
            homework = homeworkObject.get("homework").getAsString();
            if(length > 200)
            {
                txt_view_more_homework.setVisibility(View.VISIBLE);
                 homework = homeworkObject.get("homework").getAsString().substring(0,200)+"....";
            }
            else
            {
                txt_view_more_homework.setVisibility(View.GONE);
            }
            textHomework.setText(homework);
            // The date is shown beside the homework text only in this branch; the fallback branch
            // clears it.
            textHomeWorkDate.setText(homeworkObject.get("date").getAsString());
        } else {
            textHomework.setText("Today homework not found");
            textHomeWorkDate.setText("");
            txt_view_more_homework.setVisibility(View.GONE);
        }

        // get message object from response
        if(dashboard!=null && dashboard.has("message") && dashboard.get("message")!=null && !dashboard.get("message").isJsonNull()) {
            message = dashboard.get("message").getAsJsonObject();
        }

        // A message object without a usable "body" is treated the same as no message at all.
        if(message!=null && message.has("body") && message.get("body")!=null && !message.get("body").isJsonNull()) {
            txt_message.setText(message.get("body").getAsString());
        } else {
            txt_message.setText("Recent Message Not Found");
        }
    }

    /**
     * Each array element is read as a string for one SlideModel. An empty array leaves the
     * slider's previous images in place, because setImageList is only called when the list is
     * non-empty.
     */
    public void configureSlider(JsonArray sliders) {
        slideModelArrayList.clear();
        for (int i=0; i<sliders.size(); i++) {
            slideModelArrayList.add(new SlideModel(sliders.get(i).getAsString()));
        }
        if(slideModelArrayList.size()>0) {
            imageSlider.setImageList(slideModelArrayList);
        }
    }

    public void updateTiles(Student.AppPermission[] permissions)
    {
        // A null or empty array leaves any previously stored "app_permissions" untouched.
        if(permissions!=null && permissions.length>0)
        {
            Util.writeObject(mContext, "app_permissions", permissions);
        }
    }

    @Override
    public void onClick(View view) {
        // Only the view-more link is handled; it opens HomeworkActivity for the full homework.
        switch (view.getId())
        {
            case R.id.txt_view_more_homework:
                startActivity(new Intent(mContext, HomeworkActivity.class));
                break;
        }
    }

}

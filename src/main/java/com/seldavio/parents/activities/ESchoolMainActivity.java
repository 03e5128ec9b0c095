/*
 * Shows the dashboard: a student profile card and a grid of quick-menu tiles built from app
 * permissions. onCreate first draws from the locally stored student record and the cached
 * permission array, then callDashboardService asks the server for the profile and redraws both the
 * card and the tiles from the reply. A tile tap opens the school's website or Facebook page in an
 * outside viewer when the tile carries WebsiteActivity or FacebookActivity, starts the tile's
 * class for any other class, and shows a toast when the tile carries none. mAdapter is swapped for
 * a new one whenever updateTiles gets a non-empty array.
 */
package com.seldavio.parents.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.JsonObject;
import com.seldavio.parents.R;
import com.seldavio.parents.SchoolApplication;
import com.seldavio.parents.adapter.QuickMenuAdapter;
import com.seldavio.parents.extended.ExpandableHeightGridView;
import com.seldavio.parents.model.QuickMenu;
import com.seldavio.parents.model.Student;
import com.seldavio.parents.service.AppService;
import com.seldavio.parents.service.ServiceLoader;
import com.seldavio.parents.util.Constants;
import com.seldavio.parents.util.DataCallback;
import com.seldavio.parents.util.Util;

import retrofit2.Call;
import retrofit2.Response;

public class ESchoolMainActivity extends BaseActivity {

    /**
     * Stays null until updateTiles gets a non-empty array; the click handler reads tiles from
     * whichever adapter is installed at tap time.
     */
    QuickMenuAdapter mAdapter;
    ExpandableHeightGridView gridView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eschool_main);
        gridView = findViewById(R.id.quick_menu_list_rv);
        gridView.setExpanded(true);
        setTitle("Dashboard");
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tile comes from the adapter currently on the grid, so after a refresh it
                // reflects the latest permission array.
                QuickMenu quickMenu = mAdapter.getItem(position);
                if(quickMenu.getClazz() != null){
                    // Class objects are compared by identity; these two classes are never started
                    // here and only pick which school link to open.
                    if(quickMenu.getClazz() == WebsiteActivity.class){
                        // The school is read from the record Util.getStudentObject returns at tap
                        // time, not from the student object in the latest dashboard reply.
                        Student.School school = Util.getStudentObject(ESchoolMainActivity.this).getSchool();
                        if(school != null){
                            String url = school.getWebsite();
                            if(url != null){
                                Uri webpage = Uri.parse(url);
                                // ACTION_VIEW with the parsed link lets the system choose the app
                                // that shows the page.
                                Intent webIntent = new Intent(Intent.ACTION_VIEW, webpage);
                                startActivity(webIntent);
                            }else{
                                Toast.makeText(getBaseContext(), "No Website URL Found", Toast.LENGTH_SHORT).show();
                            }
                        }else{
                            Toast.makeText(getBaseContext(), "No School Found", Toast.LENGTH_SHORT).show();
                        }
                    }else if(quickMenu.getClazz() == FacebookActivity.class){
                        Student.School school = Util.getStudentObject(ESchoolMainActivity.this).getSchool();
                        if(school != null){
                            String url = school.getFacebook();
                            if(url != null){
                                Uri webpage = Uri.parse(url);
                                Intent webIntent = new Intent(Intent.ACTION_VIEW, webpage);
                                startActivity(webIntent);
                            }else{
                                Toast.makeText(getBaseContext(), "No Facebook URL Found", Toast.LENGTH_SHORT).show();
                            }
                        }else{
                            Toast.makeText(getBaseContext(), "No School Found", Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        // Explicit intent for whatever activity class the tile carries.
                        Intent activityIntent = new Intent(ESchoolMainActivity.this, quickMenu.getClazz());
                        startActivity(activityIntent);
                    }


                }else{
                    // A tile without a class is treated as a feature not yet available.
                    Toast.makeText(ESchoolMainActivity.this, "Coming Soon", Toast.LENGTH_SHORT).show();
                }
            }
        });



        // Drawing the stored profile first keeps the card filled while the network call is still
        // running.
        if (Util.getStudentObject(this) != null) {
            updateView(Util.getStudentObject(this));
        }

        // Null is the default when nothing is stored, and updateTiles ignores null, so the grid
        // stays empty until a non-empty array is cached or arrives from the server.
        updateTiles(Util.readObject(Student.AppPermission[].class, this, "app_permissions", null));

        callDashboardService();
    }

    /**
     * Sends the authorization key to the dashboard endpoint and acts only when
     * Util.validateResponseStatus accepts the reply and it holds a student_profile key. Both
     * failure callbacks are empty, so a failed call leaves the cached card and tiles on screen.
     */
    public void callDashboardService() {
        AppService service = ServiceLoader.createService(AppService.class);
        Call<JsonObject> call = service.dashboard(Util.getAuthorizationKey(SchoolApplication.getContext()));
        call.enqueue(new DataCallback<JsonObject>(SchoolApplication.getContext(), true, false) {
            @Override
            protected void success(Response<JsonObject> response) {
                JsonObject jsonObject = response.body();
                if (Util.validateResponseStatus(jsonObject, ESchoolMainActivity.this)) {
                    if (Util.validateResponseKey(jsonObject, "student_profile")) {
                        // The nested profile object is turned into JSON and mapped onto Student
                        // through Util.convert.
                        Student student = Util.convert(Util.json(jsonObject.get("student_profile").getAsJsonObject()), Student.class);
                        updateView(student);
                        // updateTiles also writes this array under app_permissions, which is what
                        // onCreate reads on the next launch.
                        updateTiles(student.getApp_permissions());
                    }
                }
            }

            @Override
            protected void failure(Response<JsonObject> response) {

            }

            @Override
            protected void failure(Throwable t) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, not just the first time it opens.
        Util.updateDeviceInfo(getBaseContext());
    }

    public void updateView(Student student) {
        TextView textView = findViewById(R.id.txt_student_name);
        textView.setText(student.getName());
        textView = findViewById(R.id.txt_father_name);
        textView.setText(student.getFather_name());
        textView = findViewById(R.id.txt_class_name);
        // Course and batch are joined with a hyphen, so course 10 and batch B show as 10-B.
        textView.setText(student.getCourse_name() + "-" + student.getBatch_name());
        textView = findViewById(R.id.txt_dob);
        textView.setText(student.getDate_of_birth());
        textView = findViewById(R.id.txt_mobile);
        textView.setText(student.getContact_no());
        textView = findViewById(R.id.txt_address);
        String address = student.getPermanent_address();
        // A permanent address that is null or only spaces falls back to the correspondence
        // address, which is shown as it is.
        if (address != null && address.trim().length() != 0) {
            textView.setText(address);
        } else {
            address = student.getCorrespondence_address();
            textView.setText(address);
        }
        ImageView imageView = findViewById(R.id.driver_profile_photo);
        try {
            // Starting from an empty string sends a missing image path to the default picture
            // branch.
            String imagePath = "";
            if (student.getImage_path() != null)
                imagePath = student.getImage_path();

            // Glide is tied to the application context, and the image is decoded at thumbnail size.
            // Both the source and the resized image are kept in the disk cache.
            if (imagePath != null && imagePath.trim().length() > 0) {
                Glide.with(getApplicationContext())
                        .load(imagePath)
                        .apply(new RequestOptions()
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .override(Constants.THUMBNAIL_SIZE, Constants.THUMBNAIL_SIZE))
                        .into(imageView);

            } else {
                // The default picture is set as the view's background, whereas Glide loads into
                // the image itself.
                imageView.setBackgroundResource(R.drawable.default_student);
            }
        } catch (Exception e) {
            // Any exception while setting up the load shows the generic user picture instead.
            imageView.setImageResource(R.drawable.user);
        }
    }


    /**
     * A null or empty array leaves both the stored permissions and the current adapter as they
     * are. Otherwise the array is persisted, then a new adapter built on it replaces the old one.
     */
    public void updateTiles(Student.AppPermission[] appPermissions) {
        if (appPermissions != null && appPermissions.length > 0) {
            Util.writeObject(this, "app_permissions", appPermissions);

            mAdapter = new QuickMenuAdapter(this, appPermissions);
            gridView.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
        }
    }
}

/*
 * Shows a school bus's live position on a Google map by polling a tracking endpoint every ten
 * seconds. onCreate binds the info text views, asks for the map asynchronously and reads the
 * authorization token. onResume starts a Timer whose task hops onto the main thread through a
 * Handler and, when online, requests vehicle tracking with that token. The first usable reply
 * after onMapReady has stored the map places a school marker and a bus marker; every reply then
 * moves and rotates the bus, widens a shared bounds builder, animates the camera to fit it and
 * refreshes the text views. onPause and onDestroy cancel the Timer, and the options menu switches
 * and saves the map type.
 */
package com.seldavio.parents.activities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.seldavio.parents.R;
import com.seldavio.parents.model.BusLocationUpdate;
import com.seldavio.parents.service.AppService;
import com.seldavio.parents.service.ServiceLoader;
import com.seldavio.parents.util.DataCallback;
import com.seldavio.parents.util.Util;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Response;

public class BusTrackingActivity extends BaseActivity implements OnMapReadyCallback {


    /**
     * Stays null until onMapReady runs; the polling callback checks it, so replies that arrive
     * earlier change nothing on screen.
     */
    private GoogleMap gMap;
    /**
     * Created once by setMarkers, then only moved, rotated and retitled by updateBusLocation.
     */
    Marker busMarker;
    /**
     * Options the bus marker was built from; updateBusLocation keeps their anchor and rotation in
     * step with the latest angle, while the visible marker is changed directly.
     */
    MarkerOptions busmarkeroptions;
    private LinearLayout linearLayout;

    TextView txt_bus_no,txt_address,txt_vehicle_no,txt_bus_speed;

    /**
     * Read once in onCreate and sent unchanged with every tracking request.
     */
    String token=null;
    BusLocationUpdate busLocationUpdate;

    HashMap<String,BusLocationUpdate> busLocationUpdateAndStudentHashMap=new HashMap<>();
    HashMap<String,BusLocationUpdate> oldbusLocationUpdateAndStudentHashMap=new HashMap<>();


    /**
     * Polling is not started here but in onResume, so it also restarts whenever the screen comes
     * back to the front.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bus_tracking);

        linearLayout=findViewById(R.id.linearLayout);
        txt_bus_no=findViewById(R.id.txt_bus_no);
        txt_address=findViewById(R.id.txt_address);
        txt_vehicle_no=findViewById(R.id.txt_vehicle_no);

        txt_bus_speed=findViewById(R.id.txt_bus_speed);


        SupportMapFragment mapFragment = (SupportMapFragment)getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);

        token = Util.getAuthorizationKey(this);

        setTitle("Bus Tracking");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new Timer is needed on each resume because onPause cancels the old one and clears the
        // field.
        startTimer();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Only the first GoogleMap delivered is kept and configured. Its map type comes from the
        // value saved by Util.setMapType in onOptionsItemSelected, so a chosen type is restored
        // the next time the screen opens.
        if (gMap == null) {
            // obtain the GoogleMap instance
            gMap = googleMap;

            // disable traffic data
            gMap.setTrafficEnabled(false);

            // more map settings
            gMap.setMapType(Util.getMapType(this));
            UiSettings uis = gMap.getUiSettings();
            uis.setScrollGesturesEnabled(true);
            uis.setMapToolbarEnabled(false);
            uis.setZoomGesturesEnabled(true);
        }
    }

    /**
     * Builds a new Timer and task on each call. With a delay of 1000 ms and a period of 10000 ms,
     * the first poll fires one second after resume and the next ones at 11 s, 21 s and so on.
     */
    public void startTimer() {
        //set a new Timer
        timer = new Timer();

        //initialize the TimerTask's job
        initializeTimerTask();

        //schedule the timer, after the first 1000ms the TimerTask will run every 10000ms
        timer.schedule(timerTask, 1000, 10000);
    }

    /**
     * Cancelling stops all future runs of the task. Clearing the field lets the second call, from
     * onDestroy after onPause, skip the cancel.
     */
    public void stoptimertask() {
        //stop the timer, if it's not already null
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    Timer timer;
    TimerTask timerTask;
     /**
      * Built while the activity is being constructed, so it is bound to the main thread's looper
      * and runs posted work where views and the map may be touched.
      */
     final Handler handler = new Handler();

    public void initializeTimerTask() {

        // run executes on the Timer's own background thread, so it only posts the real work to
        // handler.
        timerTask = new TimerTask() {
            public void run() {
                handler.post(new Runnable() {
                    public void run() {
                        // Connectivity is checked on every tick; while offline, each tick shows a
                        // snackbar and makes no request.
                        if(isConnectedToInternet()) {
                            AppService service = ServiceLoader.createService(AppService.class);
                            // A new service instance is created for every poll.
                            service.getVehicleTracking(token).enqueue(new DataCallback<JsonObject>(BusTrackingActivity.this,true,false) {
                                @Override
                                protected void success(Response<JsonObject> response) {
                                    JsonObject payload = response.body().getAsJsonObject();
                                    // A reply that carries a "message" key is treated as a notice
                                    // from the server. It is shown as a toast, and no marker or
                                    // text view changes for that reply.
                                    if(payload.isJsonNull()==false && payload.has("message")) {
                                        Toast.makeText(BusTrackingActivity.this, payload.get("message").getAsString(), Toast.LENGTH_SHORT).show();
                                    }else if (gMap != null) {
                                        // The school marker and the bus marker are created only on
                                        // the first data response once the map is ready; a reply
                                        // before that is skipped and the next poll places them.
                                        // Later polls only move the bus.
                                        if(first) {
                                            // Only the "school" object is passed here; its
                                            // coordinates place both the school marker and the
                                            // first position of the bus marker.
                                            setMarkers(payload.get("school").getAsJsonObject());
                                            first=false;
                                        }

                                        // The "tracker" object holds the bus fields that
                                        // updateBusLocation reads: lat, lng, angle, speed, bus_no,
                                        // vehicle_no and address.
                                        JsonObject tracker=payload.get("tracker").getAsJsonObject();

                                        updateBusLocation(tracker);

                                    }


                                }

                                // Failed requests leave the map and the texts as they are; the
                                // next timer tick sends a new request.
                                @Override
                                protected void failure(Throwable t) {
                                }

                                @Override
                                protected void failure(Response<JsonObject> response) {
                                }
                            });
                        }else{
                            Snackbar.make(linearLayout, "No Internet Connection", Snackbar.LENGTH_LONG).show();
                        }
                    }
                });
            }
        };
    }

      /**
       * Turned false right after setMarkers runs, so the school marker is added once per activity
       * instance.
       */
      boolean first=true;
     /**
      * Collects every point the camera must show: the school and each reported bus position.
      * Because points are only added, the fitted area grows to cover the whole path seen so far.
      */
     LatLngBounds.Builder builder=new LatLngBounds.Builder();
    private void setMarkers(JsonObject payload)
    {

        // Coordinates arrive as strings and are parsed to decide whether to draw the school. For
        // example, a lat of "0" parses to 0.0 and skips the school marker and its bounds point.
        if(payload !=null && Double.parseDouble(payload.get("lat").getAsString())!=0 && Double.parseDouble(payload.get("lng").getAsString())!=0 ){
        MarkerOptions initmarkeroptions = new MarkerOptions().position(new LatLng(payload.get("lat").getAsDouble(),payload.get("lng").getAsDouble())) .title("School")
                .icon(BitmapDescriptorFactory.fromBitmap(resizeMapIcons(R.drawable.school_marker,80,80)));

        Marker m=gMap.addMarker(initmarkeroptions);
        // Opens the info window so the "School" title stays visible without a tap.
        m.showInfoWindow();
            builder.include(initmarkeroptions.getPosition());
        }
        // The bus marker first sits at the school coordinates, drawn as a 40x60 icon. Its centre
        // anchor makes rotation pivot around the middle of the bus.
        if(busmarkeroptions==null) {
            busmarkeroptions = new MarkerOptions().position(new LatLng(payload.get("lat").getAsDouble(), payload.get("lng").getAsDouble())).title("Bus")
                    .icon(BitmapDescriptorFactory.fromBitmap(resizeMapIcons(R.drawable.bus_top, 40, 60)));

            busmarkeroptions.anchor(0.5f, 0.5f);
        }
        // The bus marker is added only once; the tracker data in the same reply moves it right
        // away.
        if(busMarker==null){
               busMarker= gMap.addMarker(busmarkeroptions);
        }
    }




    /**
     * Posts to the main looper even though the callback already runs there, so the update runs
     * after the current callback returns rather than inside it.
     */
    public void updateBusLocation(JsonObject payload){

                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                         // A JSON null bus_no falls back to the label "Bus" for both the marker
                         // title and the text view.
                         String bus_no=payload.get("bus_no").isJsonNull()?"Bus":payload.get("bus_no").getAsString();
                        LatLng latLng=new LatLng(Double.parseDouble(payload.get("lat").getAsString()),Double.parseDouble(payload.get("lng").getAsString()));

                        Log.e("Move>>>>>>"+payload.get("speed").getAsString()+"kmp ",payload.get("lat").getAsString()+"-"+payload.get("lng").getAsString());
                        busMarker.setTitle(bus_no);
                        busMarker.setPosition(latLng);
                        // The marker is rotated to the reported heading. setFlat keeps the marker
                        // lying on the map, so its heading stays tied to the map when the map is
                        // rotated.
                        busMarker.setRotation(payload.get("angle").getAsFloat());
                        busMarker.setFlat(true);

                        //make location update
                                builder.include(latLng);
                                // Fits every collected point with 80 px padding, so the camera
                                // keeps both the school and the whole path in view, not only the
                                // bus.
                                gMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 80)); //Camera Zoom Boundaries


                        busmarkeroptions.anchor(0.5f,0.5f).rotation(payload.get("angle").getAsFloat());


                        // Speed is shown with a "kmp" suffix; for example, "42" is displayed as
                        // "42kmp".
                        txt_bus_speed.setText(payload.get("speed").getAsString()+"kmp");
                        txt_bus_no.setText( bus_no);

                        // The address text is replaced only when Util.validateResponseKey accepts
                        // the key; otherwise the previous address stays on screen.
                        if (Util.validateResponseKey(payload, "address")) {
                            txt_address.setText(payload.get("address").getAsString());
                        }
                        txt_vehicle_no.setText( payload.get("vehicle_no").getAsString());
                    }
                });



    }

    /**
     * Decodes the drawable at full size, then scales it to exactly width by height with filtering
     * off. The aspect ratio is not kept; for example, the school icon always becomes 80x80.
     */
    public Bitmap resizeMapIcons(int resID,int width, int height){
        Bitmap imageBitmap = BitmapFactory.decodeResource(getResources(), resID);
        return Bitmap.createScaledBitmap(imageBitmap, width, height, false);
    }


    /**
     * Reads the "timetable.json" asset into a buffer sized by available() and parses it into a
     * JsonObject. Returns null if opening or reading the asset throws an IOException.
     */
    public JsonObject loadJSONFromAsset() {
        String json = null;
        try {
            InputStream is = getAssets().open("timetable.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
            return new JsonParser().parse(json).getAsJsonObject();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return null;
    }



    /**
     * Stops polling while the screen is not in the foreground; onResume starts it again.
     */
    @Override
    public void onPause()
    {

        super.onPause();
        stoptimertask();
    }


    /**
     * Also stops the timer, for the case where onPause did not clear it; after onPause the null
     * check makes this call do nothing.
     */
    @Override
    public void onDestroy()
    {


        super.onDestroy();
        stoptimertask();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Each map-type item sets the type, saves it for onMapReady to restore, checks the item
        // and stops any running camera animation. Before the map is ready the item is still
        // consumed, and nothing changes.
        switch (item.getItemId()) {
            case R.id.normal_map:
                if (gMap != null) {
                    gMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    Util.setMapType(this,GoogleMap.MAP_TYPE_NORMAL);
                    item.setChecked(true);
                    gMap.stopAnimation();
                }
                return true;
            case R.id.normal_satellite:
                if (gMap != null) {
                    gMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                    Util.setMapType(this,GoogleMap.MAP_TYPE_SATELLITE);
                    item.setChecked(true);
                    gMap.stopAnimation();
                }
                return true;
            case R.id.normal_terrain:
                if (gMap != null) {
                    gMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                    Util.setMapType(this,GoogleMap.MAP_TYPE_TERRAIN);
                    item.setChecked(true);
                    gMap.stopAnimation();
                }
                return true;
            default:

                return super.onOptionsItemSelected(item);
        }
    }

}

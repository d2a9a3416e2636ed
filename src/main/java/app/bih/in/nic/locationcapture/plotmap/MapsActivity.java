/*
 * Shows a task's recorded track on an osmdroid map, using the task id, name and start and end
 * times from the launching Intent. onCreate sets up the map and starts SYNCLatLong, which fetches
 * the track points from WebServiceHelper off the main thread. Back on the main thread, it turns
 * them into path markers, picks a zoom from the widest pairwise distance, and moves one marker
 * from point to point with a Handler and ValueAnimator while a red polyline grows behind it.
 * setSpinner runs from both result branches and adds booth markers and a booth spinner built from
 * the shared PREHomeActivity.boothData list. When there is no track, or no booth data, an alert
 * dialog says so.
 */
package app.bih.in.nic.locationcapture.plotmap;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import app.bih.in.nic.locationcapture.R;
import app.bih.in.nic.locationcapture.RandomString;
import app.bih.in.nic.locationcapture.db.WebServiceHelper;
import app.bih.in.nic.locationcapture.entity.BoothDataOfficerModel;
import app.bih.in.nic.locationcapture.entity.TaskLatLongModel;
import app.bih.in.nic.locationcapture.security.Encriptor;
import app.bih.in.nic.locationcapture.ui.MyLocationService;
import app.bih.in.nic.locationcapture.ui.PREHomeActivity;
import app.bih.in.nic.locationcapture.util.Utiilties;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.osmdroid.config.Configuration;
import org.osmdroid.tileprovider.tilesource.TileSourceFactory;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Polyline;

public class MapsActivity extends AppCompatActivity {
    /**
     * Task details from the launching Intent; _taskStart and _taskEnd are parsed with the pattern
     * MM/dd/yyyy hh:mm:ss a when the moving marker's title is built.
     */
    private String _taskName, _taskID, _taskStart, _taskEnd;
    private MapView map;
    Encriptor _encryptor;
    /**
     * Points in the same order as the spinner's entries, so spinner position p is centred on
     * latLngList2.get(p). Rebuilt by each setSpinner call that finds booth data.
     */
    private List<GeoPoint> latLngList2 = new ArrayList<>();
    /**
     * The booth Spinner view; inside setSpinner a local list of the same name shadows it, so the
     * view is reached there as this.spinnerBoothList.
     */
    Spinner spinnerBoothList;
    /**
     * Track path whose first point is the first returned entry added twice, so index k above zero
     * holds the (k-1)th valid returned entry. Null until a non-empty result arrives.
     */
    private List<GeoPoint> latLng_List;
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate closes this screen; super is still called for every
        // item.
        if(item.getItemId() == android.R.id.home){
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // set the user agent used for OSM tile requests
        Configuration.getInstance().setUserAgentValue(getPackageName());
        setContentView(R.layout.activity_maps);
        // Missing extras leave these fields null; _taskID goes to the web service as it is.
        Intent _i = getIntent();
        _taskID =  _i.getStringExtra("_taskID");
        _taskName =  _i.getStringExtra("_taskName");
        _taskStart =  _i.getStringExtra("_taskStart");
        _taskEnd =  _i.getStringExtra("_taskEnd");
        (Objects.requireNonNull(getSupportActionBar())).setTitle("Event view on Map");
        getSupportActionBar().setSubtitle("Name: "+_taskName);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        map = findViewById(R.id.map);
        Configuration.getInstance().setUserAgentValue(getPackageName());
        map.setTileSource(TileSourceFactory.MAPNIK);
        map.setMultiTouchControls(true);

        _encryptor = new Encriptor();
        // Started only after map is set, because onPostExecute draws on it.
        new SYNCLatLong().execute();
    }

    /**
     * Fetches the task's points in doInBackground and draws them in onPostExecute; the progress
     * dialog from onPreExecute is dismissed before either result branch runs.
     */
    private class SYNCLatLong extends AsyncTask<Void, Void, ArrayList<TaskLatLongModel>> {
        private final ProgressDialog dialog = new ProgressDialog(MapsActivity.this);
        @Override
        protected void onPreExecute() {
            try {
                dialog.setCanceledOnTouchOutside(false);
                dialog.setMessage("Getting LatLong...");
                dialog.show();
            }catch (Exception ex){}

        }

        /**
         * Turns a distance into an osmdroid zoom, one level per doubling: 1600 gives 16, 3200
         * gives 15, and the floor of 150 used below gives about 19.4.
         */
        public float getZoomLevel(double radius) {
            return (float) (16 - Math.log(radius /1600) / Math.log(2));
        }

        @Override
        protected ArrayList<TaskLatLongModel> doInBackground(Void... params) {
            // A fresh 8-character salt per request; the salt and the token are both encrypted with
            // the same timestamp, which is also sent with them.
            String _saltNo = RandomString.randomAlphaNumeric(8);
            // Both values come from default shared preferences and fall back to empty strings when
            // never stored.
            String _tockenno = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("TOKENNO", "");
            String _userID = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("_USERID", "");
            String _saltnoClean = Utiilties.cleanStringForVulnerability(_saltNo);
            String _readDT = Utiilties.getTimeStamp();

            try{
                //encrypt data
                _saltnoClean = _encryptor.Encrypt(_saltnoClean, _readDT);
                _tockenno = _encryptor.Encrypt(_tockenno, _readDT);

            }catch (Exception ex){
                // On failure the request still goes out, with each value left as it was before the
                // call that threw.
                Log.e("EXCEPTION", "EXCEP while Encription on Login");
            }
            // Runs on the background thread; a null or empty list is handled by the no-data branch
            // of onPostExecute.
            return WebServiceHelper.GET_Lat_Long(_taskID, _userID, _saltnoClean, _tockenno, _readDT);
        }

        @Override
        protected void onPostExecute(ArrayList<TaskLatLongModel> returnedList) {

            try {
                // Errors while dismissing are swallowed, so drawing still happens.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }catch (Exception ex){}

            // Only the first entry's latitude is checked here. Later entries with an empty
            // latitude are removed when the path is built, so each marker reads its own entry.
            if (returnedList == null || returnedList.isEmpty() || returnedList.get(0).getLatitude().isEmpty()) {
                // Without a track, setSpinner still adds booth markers; null is allowed because
                // the list is read only when the first argument is true.
                setSpinner(false, null);
                Marker startMarker = new Marker(map);
                startMarker.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM);
                map.getController().setZoom(10d);
                // A fixed fallback centre at zoom 10 when there is no track to centre on.
                map.getController().setCenter(new GeoPoint(25.5941, 85.1376));
                map.getOverlays().add(startMarker);
                map.invalidate();
                // open dialog for error or no data message
                AlertDialog.Builder builder = new AlertDialog.Builder(MapsActivity.this);
                builder.setCancelable(true);
                builder.setTitle("No Data Found");
                builder.setMessage("No moving location found!");

                builder.setPositiveButton(android.R.string.ok,
                        (dialog, which) -> {  });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            } else {
                // If Moving Location Found
                Polyline animatedPolyline = new Polyline();    // to draw line
                animatedPolyline.setColor(Color.RED);
                animatedPolyline.setWidth(4);
                List<GeoPoint> moving_points = new ArrayList<>();
                // Added empty; it grows by one point after each finished animation step.
                map.getOverlays().add(animatedPolyline);
                // Called before entries with an empty latitude are removed; it reads only entry 0,
                // which the check above ensured has one.
                setSpinner(true, returnedList );
                if (!returnedList.isEmpty()) {
                    // If Any Location Found then start Assign Loop
                    latLng_List = new ArrayList<>();
                    // Entry 0 is added here and again by the loop, so the path starts with two
                    // equal points and marker i above zero matches returned entry i-1.
                    latLng_List.add(new GeoPoint(Double.parseDouble(returnedList.get(0).getLatitude()),
                            Double.parseDouble(returnedList.get(0).getLongitude())));
                    for (int i = 0; i < returnedList.size(); i++) {
                        if (!returnedList.get(i).getLatitude().isEmpty()) {
                            latLng_List.add(new GeoPoint(Double.parseDouble(returnedList.get(i).getLatitude()),
                                    Double.parseDouble(returnedList.get(i).getLongitude())));
                        } else {
                            // Decrementing i after the remove stops the next entry, which shifts
                            // into slot i, from being skipped. Example: entries A, (empty), B give
                            // path A, A, B and returnedList A, B.
                            returnedList.remove(i--);
                        }
                    }
                    // Index 0 gets the start icon and the last index gets the end icon. Each index
                    // between gets a dot, or a checked icon when its entry's IsEvent is the string
                    // True.
                    for (int i = 0; i < latLng_List.size(); i++) {
                        GeoPoint gp = latLng_List.get(i);
                        Marker startMarker = new Marker(map);
                        Polyline line = new Polyline();

                        if(i==0) {
                            startMarker.setPosition(gp);
                            startMarker.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_CENTER);
                            startMarker.setIcon(getResources().getDrawable(R.drawable.start_at));
                            map.getController().animateTo(gp);
                            // size minus one counts the returned entries that had a latitude,
                            // leaving out the duplicated first point.
                            startMarker.setTitle("Start, Total Points:-"+ (latLng_List.size() - 1) +"\nTime: "
                                    + Utiilties.convertDateStringFormat("MM/dd/yyyy hh:mm:ss a", "dd-MMM-yy HH:mm", returnedList.get(i).getUpdatedDate()));
                        }
                        else if( i == (latLng_List.size() - 1)) {
                            startMarker.setPosition(gp);
                            startMarker.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM);
                            startMarker.setIcon(getResources().getDrawable(R.drawable.home));
                            startMarker.setTitle("End:-"+ i +"\nTime: "
                                    + Utiilties.convertDateStringFormat("MM/dd/yyyy hh:mm:ss a", "dd-MMM-yy HH:mm", returnedList.get(i-1).getUpdatedDate()));
                        }
                        else{
                                if (i > 0) {
                                    startMarker.setPosition(gp);
                                    startMarker.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM);
                                    startMarker.setIcon(getResources().getDrawable(R.drawable.dot_blank));
                                    startMarker.setTitle("Dot:-"+ (i+1) +",\nTime: "
                                            + Utiilties.convertDateStringFormat("MM/dd/yyyy hh:mm:ss a", "dd-MMM-yy HH:mm", returnedList.get(i-1).getUpdatedDate()));
                                    // The event check replaces the dot's icon, but the title
                                    // becomes Event only when CatID is longer than five
                                    // characters; otherwise the Dot title stays.
                                    if (returnedList.get(i-1).getIsEvent().equals("True")){
                                        startMarker.setPosition(gp);
                                        startMarker.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM);
                                        startMarker.setIcon(getResources().getDrawable(R.drawable.checked));
                                        if(returnedList.get(i-1).getCatID().length() > 5) {
                                            startMarker.setTitle("Event:-" + returnedList.get(i - 1).getCatID() + "\nTime: " + Utiilties.convertDateStringFormat("MM/dd/yyyy hh:mm:ss a", "dd-MMM-yy HH:mm", returnedList.get(i - 1).getUpdatedDate()));
                                        }
                                    }
                                }
                        }
                        // Each path point gets its own marker overlay, including both copies of
                        // the first.
                        map.getOverlays().add(startMarker);
                    }

                    if (!latLng_List.isEmpty()){
                        // 150 is a floor, so a short or single-spot path never zooms in past
                        // getZoomLevel(150).
                        float distance = 150;
                        // Keeps the largest distance from MyLocationService.getmFromLatLong over
                        // the index pairs f and g.
                        for (int f=0; f < latLng_List.size(); f++){
                            for(int g=0; g < latLng_List.size(); g++){
                                // Checks every ordered pair, in both directions and each point
                                // with itself, so the work grows with the square of the path
                                // length.
                                float distanceCompare = MyLocationService.getmFromLatLong((float)latLng_List.get(f).getLatitude(), (float)latLng_List.get(f).getLongitude(), (float)latLng_List.get(g).getLatitude(), (float)latLng_List.get(g).getLongitude());
                                if (distanceCompare > distance){
                                    distance = distanceCompare;
                                }
                            }
                        }
                        float zoomLevel = getZoomLevel(distance);
                        // Zoom never goes below 6; with getZoomLevel, that clamp applies once the
                        // distance exceeds 1600 × 2^10 = 1,638,400.
                        if (zoomLevel < 6f){
                            map.getController().setZoom(6d);
                        }else {
                            map.getController().setZoom(zoomLevel);
                        }
                        // Centres on the start after the zoom is set; the earlier animateTo in the
                        // marker loop targeted the same point.
                        map.getController().setCenter(latLng_List.get(0));
                    }

                    // Marker with task details, moved along the path
                    Marker startMarker = new Marker(map);
                    // Added after the path markers, so it is drawn over them; its position is set
                    // to the first path point just before the animation is posted.
                    startMarker.setIcon(getResources().getDrawable(R.drawable.gpsimg_red_small));
                    startMarker.setTitle(_taskName +"\nStart at: "+ Utiilties.convertDateStringFormat("MM/dd/yyyy hh:mm:ss a", "dd-MMM-yy HH:mm", _taskStart)
                            +"\nEnd at: "+ Utiilties.convertDateStringFormat("MM/dd/yyyy hh:mm:ss a", "dd-MMM-yy HH:mm", _taskEnd));
                    startMarker.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM);
                    map.getOverlays().add(startMarker);

                    // Single-element arrays let the lambdas below change the step index and refer
                    // to the runnable itself.
                    final int[] index = {0};
                    int totalMarker = (latLng_List.size());
                    // Spreads about 9 seconds over the points, then clamps. 10 points give 900 ms;
                    // 5 points give 1800, which becomes 300; 200 points give 45, which becomes 50.
                    // The list holds at least two points here, so the division never sees zero.
                    int define_time = 9000 / totalMarker;
                    if (define_time > 1000){
                        define_time = 300;
                    }else if(define_time < 50){
                        define_time = 50;
                    }
                    int duration1 = define_time;
                    // Created in onPostExecute, which runs on the main thread, so posted steps run
                    // there too and may change the map.
                    Handler handler = new Handler();
                    final Runnable[] moveRunnable = new Runnable[1];

                    // Each step moves the marker from point index to index+1; when its animation
                    // ends, the next step is posted after another duration1, so each segment takes
                    // about twice duration1. The first segment joins the two equal starting
                    // points, so the marker waits there first.
                    moveRunnable[0] = () -> {
                        if (index[0] < latLng_List.size() - 1) {
                            GeoPoint start = latLng_List.get(index[0]);
                            GeoPoint end = latLng_List.get(index[0] + 1);

                            ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
                            animator.setDuration(duration1);
                            animator.setDuration(duration1);  // Time between points
                            animator.setInterpolator(new LinearInterpolator());

                            animator.addUpdateListener(animation -> {
                                float fraction = (float) animation.getAnimatedValue();
                                // Straight-line interpolation in degrees: fraction 0.5 between
                                // latitudes 25.0 and 25.2 gives 25.1.
                                double lat = start.getLatitude() + (end.getLatitude() - start.getLatitude()) * fraction;
                                double lon = start.getLongitude() + (end.getLongitude() - start.getLongitude()) * fraction;
                                startMarker.setPosition(new GeoPoint(lat, lon));
                                map.invalidate();
                            });

                            animator.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    // Smoothly extend the polyline path
                                    moving_points.add(end);
                                    // The line covers only finished segments and begins at the end
                                    // of the first one, which equals the start point.
                                    animatedPolyline.setPoints(new ArrayList<>(moving_points));
                                    index[0]++;
                                    handler.postDelayed(moveRunnable[0], duration1);  // Pause before next point
                                }
                            });
                            animator.start();
                        } else {
                            // Nothing is posted after the last point, so the chain of steps stops
                            // here.
                            handler.removeCallbacks(moveRunnable[0]);  // End of path
                        }
                    };
                    // The marker is placed at the start before the first step, which runs on a
                    // later turn of the main loop.
                    startMarker.setPosition(latLng_List.get(0));
                    handler.post(moveRunnable[0]);
                }
            }
        }
    }
    /**
     * Adds booth markers and fills the booth spinner from PREHomeActivity.boothData. When
     * allocatedTaskFound is true, the first returned track point becomes spinner entry 0, labelled
     * with the task name, and gets no booth marker. Shows the no-booth dialog when booth data is
     * missing, or when no task point was added and no booth parsed.
     */
    private void setSpinner(boolean allocatedTaskFound, ArrayList<TaskLatLongModel> returnedList ) {
        spinnerBoothList = findViewById(R.id.spinnerBoothList);
        if (PREHomeActivity.boothData != null && !PREHomeActivity.boothData.isEmpty()) {
            latLngList2 = new ArrayList<>();
            List<String> boothLatLong = new ArrayList<>();
            ArrayList<BoothDataOfficerModel> spinnerBoothList = new ArrayList<>();
                if(allocatedTaskFound){
                    latLngList2.add(0, new GeoPoint(Double.parseDouble(returnedList.get(0).getLatitude()),Double.parseDouble(returnedList.get(0).getLongitude())));
                    BoothDataOfficerModel bdom = new BoothDataOfficerModel();
                    bdom.setLatitude(returnedList.get(0).getLatitude());
                    bdom.setLongitude(returnedList.get(0).getLongitude());
                    // Booth number 0 with the task-name label marks an entry built from the track
                    // rather than from boothData.
                    bdom.setBoothNo("0");
                    bdom.setBoothName("Current Task Location("+ _taskName+")");
                    spinnerBoothList.add(bdom);
                }
                   // Every booth is listed first; in the loop below, a booth whose coordinates
                   // fail to parse gets no point in latLngList2, and the catch takes it back out
                   // of this list.
                   for (int i=0; i< PREHomeActivity.boothData.size(); i++){
                       spinnerBoothList.add(PREHomeActivity.boothData.get(i));
                   }
                   for (int i = 0; i < PREHomeActivity.boothData.size(); i++) {
                       try {
                           // parseDouble throws on null or non-numeric text, and either case lands
                           // in the catch.
                           double booth_lat = Double.parseDouble(PREHomeActivity.boothData.get(i).getLatitude());
                           double booth_lon = Double.parseDouble(PREHomeActivity.boothData.get(i).getLongitude());
                           GeoPoint geoPoint = new GeoPoint(booth_lat, booth_lon);
                           latLngList2.add(geoPoint);
                           boothLatLong.add(PREHomeActivity.boothData.get(i).getBoothName());
                       } catch (Exception ex) {
                           spinnerBoothList.remove(PREHomeActivity.boothData.get(i));
                           Log.e("MapsActivity", "Invalid lat/lon at index " + i, ex);
                       }
                   }

            if (!latLngList2.isEmpty()){
                    // ArrayAdapter shows each item's toString using the spinner_item_multiline
                    // layout.
                    ArrayAdapter<BoothDataOfficerModel> arrayAdapter = new ArrayAdapter<>(this, R.layout.spinner_item_multiline, spinnerBoothList);
                    this.spinnerBoothList.setAdapter(arrayAdapter);
                    this.spinnerBoothList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            // The selected position indexes latLngList2 directly, relying on both
                            // lists holding the same entries in the same order.
                            GeoPoint selectedLatLong = latLngList2.get(position);
                            map.getController().animateTo(selectedLatLong);
                            map.getController().setZoom(16d);
                        }
                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {}
                    });

                    // A task track's point at index 0 gets no booth marker.
                    for (int i = allocatedTaskFound ? 1 : 0; i<latLngList2.size(); i++){
                        // Here spinnerBoothList is the local list, so the number and name come
                        // from the entry at the same index as the point.
                        String boothNumber = spinnerBoothList.get(i).getBoothNo();
                        String boothName = spinnerBoothList.get(i).getBoothName();
                        GeoPoint geoPoints = latLngList2.get(i);
                        Marker startMarker = new Marker(map);
                        startMarker.setPosition(geoPoints);
                        startMarker.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_CENTER);
                        startMarker.setIcon(getResources().getDrawable(R.drawable.ic_stickers_vel));
                        startMarker.setTitle("BoothNo. "+boothNumber+", Booth Name: "+boothName);
                        map.getOverlays().add(startMarker);
                    }
            }else{
                // Reached only when no task point was added and no booth parsed.
                showNoDataDialog();
            }
        }else {
            showNoDataDialog();
        }
    }
    /**
     * Shared by both missing-booth cases; OK just closes the dialog.
     */
    private void showNoDataDialog() {
        AlertDialog.Builder emptyBuilder = new AlertDialog.Builder(this);
        emptyBuilder.setCancelable(true);
        emptyBuilder.setTitle("No Booth List Found");
        emptyBuilder.setMessage("No allocated booth location data available.");
        emptyBuilder.setPositiveButton(android.R.string.ok,
                (dialog, which) -> dialog.dismiss());
        AlertDialog d = emptyBuilder.create();
        d.show();
    }
}

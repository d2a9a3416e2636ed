/*
 * Shows a task's recorded coordinates as a shaded polygon on an OpenStreetMap view. onCreate reads
 * the task id and name from the launching Intent, sets up the map and starts SYNCLatLong. That
 * task fetches the points on a background thread, sending an encrypted sync id and token. Back on
 * the UI thread it draws the polygon and a name label at the mean of the vertices. When no usable
 * points come back, the map falls back to a fixed centre and shows an alert. The map view, task
 * name and encryptor are set in onCreate before the task starts, and the task reads them later.
 */
package app.bih.in.nic.locationcapture.plotmap;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import app.bih.in.nic.locationcapture.R;
import app.bih.in.nic.locationcapture.RandomString;
import app.bih.in.nic.locationcapture.db.WebServiceHelper;
import app.bih.in.nic.locationcapture.entity.AllMapModel;
import app.bih.in.nic.locationcapture.entity.TaskLatLongModel;
import app.bih.in.nic.locationcapture.security.Encriptor;
import app.bih.in.nic.locationcapture.util.Utiilties;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.osmdroid.config.Configuration;
import org.osmdroid.tileprovider.tilesource.TileSourceFactory;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.Polygon;

public class MapsDrowActivity extends AppCompatActivity {
    /**
     * Task id and name both come from Intent extras and are null when the caller omits them. The
     * name is used in the subtitle and as the map label.
     */
    private String _taskID;
    private String _taskName;

    private MapView map;

    /**
     * Vertices are built from the fetched rows in list order, and the polygon edges join them in
     * that same order.
     */
    private List<GeoPoint> latLngList;

    Encriptor _encryptor;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar Up arrow closes the screen, and the event still goes on to the superclass.
        if (id == android.R.id.home) {
            finish();

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // osmdroid sends this user agent with its tile requests; the package name is used as its
        // value.
        Configuration.getInstance().setUserAgentValue(getPackageName());
        setContentView(R.layout.activity_maps);
        Intent intent = getIntent();
        _taskID = intent.getStringExtra("_taskID");
        _taskName = intent.getStringExtra("_taskName");

        // requireNonNull fails fast if the theme provides no action bar, so the calls after it can
        // use the bar directly.
        Objects.requireNonNull(getSupportActionBar()).setTitle("Event view on Map");
        getSupportActionBar().setSubtitle("Name: " + _taskName);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        map = findViewById(R.id.map);

        Configuration.getInstance().setUserAgentValue(getPackageName());

        // MAPNIK is the standard OpenStreetMap tile source, and multi-touch controls enable pinch
        // zoom.
        map.setTileSource(TileSourceFactory.MAPNIK);
        map.setMultiTouchControls(true);
        // The encryptor must exist before the task starts, because doInBackground uses it.
        _encryptor = new Encriptor();
        new SYNCLatLong().execute();
    }

    /** Fetches the task's coordinates and draws them on the map */
    @SuppressLint("StaticFieldLeak")
    private class SYNCLatLong extends AsyncTask<Void,Void,ArrayList<TaskLatLongModel>> {
        /**
         * The dialog takes the activity as its context so it shows over this screen. Failures
         * while showing or dismissing it are ignored.
         */
        @SuppressLint("StaticFieldLeak")
        private final ProgressDialog dialog = new ProgressDialog(MapsDrowActivity.this);

        SYNCLatLong(){
        }
        @Override
        protected void onPreExecute() {
            try {
                dialog.setCanceledOnTouchOutside(false);
                dialog.setMessage("Getting LatLong...");
                dialog.show();
            } catch (Exception ignored) {
            }
        }

        @Override
        protected ArrayList<TaskLatLongModel> doInBackground(Void... params) {
            // A fresh 8-character random id is made for each request and cleaned. It is then
            // encrypted along with the token, and both use the same timestamp as the key input.
            // That timestamp is also passed with the request.
            String sync_id = RandomString.randomAlphaNumeric(8);
            // Token and user id come from default shared preferences and are empty strings when
            // absent.
            String tokenno = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("TOKENNO","");
            String userid = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("_USERID","");
            sync_id = Utiilties.cleanStringForVulnerability(sync_id);
            String timestap = Utiilties.getTimeStamp();
            try {
                sync_id = _encryptor.Encrypt(sync_id,timestap);
                tokenno = _encryptor.Encrypt(tokenno,timestap);
            } catch (Exception e) {
            }
            // This runs on the worker thread. The returned list, which may be null, is handed to
            // onPostExecute.
            return WebServiceHelper.GET_Lat_Long(_taskID,userid,sync_id,tokenno,timestap);
        }
        @SuppressLint("ClickableViewAccessibility")
        @Override
        protected void onPostExecute(ArrayList<TaskLatLongModel> taskLatlngList) {
            try {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            } catch (Exception ignored) {
            }
            String myJSON =
                    "[{\"A\": \"87.523535\",\"B\":\"26.426472\"},{\"A\":\"87.512925\",\"B\":\"26.420029\"},{\"A\":\"87.507174\",\"B\":\"26.429618\"}]\n";

            Type listType = new TypeToken<ArrayList<AllMapModel>>() {
            }.getType();
            ArrayList<AllMapModel> allMapModelsList = new ArrayList<>();
            // The data branch needs a non-null, non-empty list whose first row has a latitude;
            // anything else goes to the fallback view and alert. Later rows are checked one by one
            // below.
            if(taskLatlngList!=null && !taskLatlngList.isEmpty() && !taskLatlngList.get(0).getLatitude().isEmpty()) {
                latLngList = new ArrayList<>();
                allMapModelsList.clear();
                try {
                    allMapModelsList = new Gson().fromJson(myJSON, listType);
                }catch (Exception e){
                    e.printStackTrace();
                }
                for (TaskLatLongModel mapModel : taskLatlngList) {
                    // Rows missing either coordinate are skipped. A non-numeric value makes
                    // parseDouble throw NumberFormatException, which is not caught here.
                    if (!mapModel.getLatitude().isEmpty() && !mapModel.getLongitude().isEmpty()) {
                        latLngList.add(new GeoPoint(Double.parseDouble(mapModel.getLatitude()), Double.parseDouble(mapModel.getLongitude())));
                    }
                }


                // create a map Polygon object
                if (!latLngList.isEmpty()) {
                    org.osmdroid.views.overlay.Polygon polygon = new Polygon();

                    polygon.setPoints(latLngList);

                    polygon.setStrokeColor(Color.RED);
                    // ARGB 0x40A50000 puts alpha 0x40 (64 of 255, about a quarter opaque) over
                    // dark red, so map tiles show through the fill.
                    polygon.setFillColor(0x40A50000);
                    polygon.setStrokeWidth(4f);
                    // add to map
                    map.getOverlays().add(polygon);

                    // The label point is the plain mean of the vertices. For example, (26.0,87.0),
                    // (26.2,87.4) and (26.1,87.2) give (26.1,87.2). It is a vertex average, not an
                    // area centroid.
                    final double[] avgLat = {0};
                    final double[] avgLng = {0};
                    for (GeoPoint g : latLngList) {
                        avgLat[0] = avgLat[0] + g.getLatitude();
                        avgLng[0] = avgLng[0] + g.getLongitude();
                    }
                    avgLat[0] = avgLat[0] / latLngList.size();
                    avgLng[0] = avgLng[0] / latLngList.size();

                    GeoPoint centroid = new GeoPoint(avgLat[0], avgLng[0]);

                    // Create a simple overlay to draw the text
                    org.osmdroid.views.overlay.Overlay labelOverlay = new org.osmdroid.views.overlay.Overlay() {
                        @Override
                        public void draw(Canvas canvas, MapView osmv, boolean shadow) {
                            // Drawing only in the non-shadow pass keeps the label from being
                            // painted twice per frame.
                            if (shadow) return;
                            Point point = new Point();
                            // The label is re-projected to screen pixels on every draw, so it
                            // follows panning and zooming.
                            osmv.getProjection().toPixels(centroid, point);
                            // Text size grows linearly with zoom: size = zoom / 6 * 20 px. Zoom 6
                            // gives 20, zoom 9 gives 30 and zoom 15 gives 50.
                            double baseTextSize = 20.0;

                            // Get the current zoom level
                            double zoomLevel = osmv.getZoomLevelDouble();

                            // Scale factor based on zoom level
                            double scaleFactor = zoomLevel / 6.0;

                            // Adjust the text size based on the zoom level
                            float adjustedTextSize = (float) (scaleFactor * baseTextSize);

                            Paint textPaint = new Paint();
                            textPaint.setColor(Color.BLACK);
                            textPaint.setTextSize(adjustedTextSize);
                            textPaint.setTextAlign(Paint.Align.CENTER);
                            textPaint.setAntiAlias(true);
                            // Centre alignment puts the middle of the text on the label point,
                            // with the text baseline at its y.
                            canvas.drawText(_taskName, point.x, point.y, textPaint);
                        }
                    };
                    map.getOverlays().add(labelOverlay);

                    // The view opens on the first vertex at zoom 9, not on the mean point.
                    map.getController().setZoom(9.0);
                    map.getController().setCenter(latLngList.get(0));
                }
            }
            else {
                // A fixed fallback centre and zoom are used when no data arrived.
                map.getController().setZoom(10.0);
                map.getController().setCenter(new GeoPoint(25.5941, 85.1376));

                // The alert can be cancelled, and its OK button does nothing beyond closing it.
                AlertDialog.Builder dialog = new AlertDialog.Builder(MapsDrowActivity.this);
                dialog.setCancelable(true);
                dialog.setTitle("No Data Found");
                dialog.setMessage("No moving location found!");

                dialog.setPositiveButton(android.R.string.ok, (dialog1, which) -> {
                });
                dialog.create().show();
            }
        }
    }
}

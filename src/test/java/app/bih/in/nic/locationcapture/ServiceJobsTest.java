/*
 * Exercises the app's network code end to end under Robolectric. setUp starts the StandIn service,
 * which routes HTTP through proxy properties, and prepares the database. Tests log in through
 * StandIn.token, sign requests with keys(), and wait for background work with StandIn.await,
 * StandIn.drain or until. They then check SQLite rows through column, and screens through views,
 * toasts and dialogs. tearDown resets the service flag and dismisses dialogs so no screen keeps
 * fetching.
 */
package app.bih.in.nic.locationcapture;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.Polygon;
import org.osmdroid.views.overlay.Polyline;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.bih.in.nic.locationcapture.db.SQLiteHelper;
import app.bih.in.nic.locationcapture.db.WebServiceHelper;
import app.bih.in.nic.locationcapture.entity.TaskLatLongModel;
import app.bih.in.nic.locationcapture.plotmap.MapsActivity;
import app.bih.in.nic.locationcapture.plotmap.MapsDrowActivity;
import app.bih.in.nic.locationcapture.security.Encriptor;
import app.bih.in.nic.locationcapture.ui.CommunicationPlan;
import app.bih.in.nic.locationcapture.ui.MainActivity;
import app.bih.in.nic.locationcapture.ui.ModelInsert;
import app.bih.in.nic.locationcapture.ui.MyLocationService;
import app.bih.in.nic.locationcapture.ui.PREHomeActivity;
import app.bih.in.nic.locationcapture.ui.SmsPartRegisterActivity;
import app.bih.in.nic.locationcapture.ui.TaskListActivity;
import app.bih.in.nic.locationcapture.util.CommonPref;
import app.bih.in.nic.locationcapture.util.GlobalVariables;
import app.bih.in.nic.locationcapture.util.Utiilties;

/** Network jobs against the service stand-in: route upload, task list and map, booth sync, communication plan. */
@RunWith(RobolectricTestRunner.class)
public class ServiceJobsTest {
    /**
     * Used as the user id in every test; StandIn.token logs it in.
     */
    static final String MOB = "9000000001";
    final Encriptor e = new Encriptor();
    Application app;
    SharedPreferences pref;

    @Before
    public void setUp() throws Exception {
        StandIn.service();
        app = RuntimeEnvironment.getApplication();
        pref = PreferenceManager.getDefaultSharedPreferences(app);
        new SQLiteHelper(app).createDataBase();
        // Cleared so no booth list from an earlier test is seen.
        PREHomeActivity.boothData = null;
    }

    @After
    public void tearDown() {
        // Undoes the false that the upload test sets before starting the service.
        GlobalVariables.isServiceStopped = true;
        // a dismissed progress dialog ends the screens' fetch-again loops
        for (Dialog d : ShadowDialog.getShownDialogs()) d.dismiss();
    }

    /** StandIn.await one main-thread message at a time: CommunicationPlan fetches again for as long as it runs. */
    static void until(BooleanSupplier done) throws InterruptedException {
        ShadowLooper l = shadowOf(Looper.getMainLooper());
        // Checks the condition before every single task, so it returns as soon as the condition
        // holds even with more work queued; it sleeps only while the looper is idle, giving
        // background threads time to post results.
        for (long end = System.currentTimeMillis() + 20000; !done.getAsBoolean(); ) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            if (l.isIdle()) Thread.sleep(10);
            else l.runOneTask();
        }
    }

    /**
     * Returns the first column of every row as text, in the order the query gives; the cursor
     * closes on exit.
     */
    List<String> column(String sql) {
        List<String> r = new ArrayList<>();
        try (Cursor c = new SQLiteHelper(app).getReadableDatabase().rawQuery(sql, null)) {
            while (c.moveToNext()) r.add(c.getString(0));
        }
        return r;
    }

    /** [timestamp, encrypted cap, encrypted token] as the app's requests carry them. */
    String[] keys(String token) throws Exception {
        String ts = Utiilties.getTimeStamp();
        // The cap is fixed and matches the one StandIn.token sends.
        return new String[]{ts, e.Encrypt("CAP12345", ts), e.Encrypt(token, ts)};
    }

    @Test
    public void serviceUploadsStoredPointsAndDeletesThemOnlyWhenAccepted() throws Exception {
        // nanoTime makes the task id unique, so points from earlier runs on the same server don't
        // count.
        String task = "U" + System.nanoTime();
        SQLiteDatabase db = new SQLiteHelper(app).getWritableDatabase();
        // Two rows: i 0 gives latitude 25.850, longitude 87.540 and sequence 0; i 1 gives 25.851,
        // 87.541 and 1. The user id is stored encrypted with CommonPref's key.
        for (int i = 0; i < 2; i++)
            db.execSQL("INSERT INTO MyLocationCaptured (User_ID, Latitude, Longitude, Loc_Date, accuracy, TaskID, SequenceNo, CatId, IsEvent)"
                    + " VALUES (?, ?, ?, '04/05/2024 10:10:00 AM', '12.0', ?, ?, '', 'False')",
                    new Object[]{e.Encrypt(MOB, CommonPref.CIPER_KEY), "25.85" + i, "87.54" + i, task, i});
        db.close();
        // Cleared so the service created below runs; tearDown sets it back.
        GlobalVariables.isServiceStopped = false;

        // A token the server rejects, so the upload must fail and keep both rows.
        pref.edit().putString("TOKENNO", "not-a-token").commit();
        Robolectric.buildService(MyLocationService.class).create();
        // Waits until the service has stored myLat; drain then finishes its queued tasks before
        // the rows are counted.
        StandIn.await(() -> pref.contains("myLat"));
        StandIn.drain();
        assertEquals(2, column("SELECT id FROM MyLocationCaptured").size());

        String token = StandIn.token(MOB);
        pref.edit().putString("TOKENNO", token).commit();
        // A new service instance now uploads with the accepted token, and the rows go only once
        // the server accepts them.
        Robolectric.buildService(MyLocationService.class).create();
        StandIn.await(() -> column("SELECT id FROM MyLocationCaptured").isEmpty());
        assertEquals(app.getString(R.string.data_auto_uploaded), ShadowToast.getTextOfLatestToast());
        String[] k = keys(token);
        // Reads the points back from the server; index 1 is the i 1 row, so 87.541 shows the
        // longitude text came through unchanged.
        ArrayList<TaskLatLongModel> stored = WebServiceHelper.GET_Lat_Long(task, MOB, k[1], k[2], k[0]);
        assertEquals(2, stored.size());
        assertEquals("87.541", stored.get(1).getLongitude());
    }

    @Test
    public void taskListSearchesEndedTasksAndMapDrawsTheRoute() throws Exception {
        // route is ended and then given points; none is ended with no points.
        String token = StandIn.token(MOB), id = "" + System.nanoTime(), route = "R" + id, none = "N" + id;
        String[] k = keys(token);
        assertEquals("1", WebServiceHelper.Upload_EndTask_Data("62", MOB, "Strongroom check", "04/05/2024 09:00:00 AM", route, "done",
                "04/05/2024 11:00:00 AM", k[0], k[2], k[1]).getStatus());
        // Its status is not checked; this task only needs to exist with no points.
        WebServiceHelper.Upload_EndTask_Data("62", MOB, "Booth visit", "05/05/2024 09:00:00 AM", none, "ok", "05/05/2024 10:00:00 AM", k[0], k[2], k[1]);
        ArrayList<ModelInsert> points = new ArrayList<>();
        // Three points in sequence 0 to 2: longitudes 87.50, 87.51 and 87.52, and latitudes 25.80,
        // empty and 25.82.
        for (int i = 0; i < 3; i++) {
            ModelInsert m = new ModelInsert();
            m.setUser_ID(MOB);
            m.setTaskId(route);
            m.setSequenceNo("" + i);
            m.setLatitude(i == 1 ? "" : "25.8" + i); // the second point has no latitude
            m.setLongitude("87.5" + i);
            m.setLoc_Date("04/05/2024 10:0" + i + ":00 AM");
            m.setAccuracy("10");
            m.setCatID("");
            m.setIsEvent("False");
            points.add(m);
        }
        k = keys(token);
        assertEquals("1", WebServiceHelper.Upload_MyLocationCapture(points, k[0], k[1], k[2]).getStatus());
        // The list screen runs under this token, this user and the AC the tasks were ended with.
        pref.edit().putString("TOKENNO", token).putString("_USERID", MOB).putString("CurrentAC", "62").commit();

        TaskListActivity list = Robolectric.buildActivity(TaskListActivity.class).setup().get();
        RecyclerView rv = list.findViewById(R.id.recyclerView);
        // At least two: the two just ended, plus any others the server holds for this user from
        // earlier runs.
        StandIn.await(() -> rv.getAdapter().getItemCount() >= 2);
        int all = rv.getAdapter().getItemCount();
        EditText search = list.findViewById(R.id.et_search);
        // Mixed case still finds one task, so the name match ignores case.
        search.setText("strongROOM");
        list.findViewById(R.id.btn_search).performClick();
        assertEquals(1, rv.getAdapter().getItemCount());
        // An empty search restores the full list.
        search.setText("");
        list.findViewById(R.id.btn_search).performClick();
        assertEquals(all, rv.getAdapter().getItemCount());
        // The task id also matches.
        search.setText(route);
        list.findViewById(R.id.btn_search).performClick();
        assertEquals(1, rv.getAdapter().getItemCount());
        // Measuring and laying out makes the recycler bind its rows; before that it has no child
        // to click.
        rv.measure(0, 0);
        rv.layout(0, 0, 480, 800);
        rv.getChildAt(0).findViewById(R.id.iv_view_on_map).performClick();
        // Confirms the dialog that the map icon opens; idling the looper then runs the activity
        // start.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(MapsActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("Strongroom check", open.getStringExtra("_taskName"));

        MapView map = Robolectric.buildActivity(MapsActivity.class, open).setup().get().findViewById(R.id.map);
        StandIn.await(() -> !map.getOverlays().isEmpty());
        List<Overlay> o = map.getOverlays();
        // Five overlays, with the route line first and the task-name marker last; the start marker
        // counts 2 of the 3 uploaded points.
        assertEquals(5, o.size());
        assertTrue(o.get(0) instanceof Polyline);
        assertTrue(((Marker) o.get(1)).getTitle().startsWith("Start, Total Points:-2"));
        // the point with no latitude is left out; the end marker keeps the last point's time
        assertEquals(87.52, ((Marker) o.get(3)).getPosition().getLongitude(), 1e-9);
        assertTrue(((Marker) o.get(3)).getTitle().endsWith("10:02"));
        assertTrue(((Marker) o.get(4)).getTitle().startsWith("Strongroom check\nStart at:"));

        // the drawing screen outlines the task's own points
        MapView drawn = Robolectric.buildActivity(MapsDrowActivity.class, open).setup().get().findViewById(R.id.map);
        StandIn.await(() -> !drawn.getOverlays().isEmpty());
        // The first vertex is the first uploaded point, sequence 0.
        assertEquals(new GeoPoint(25.80, 87.50), ((Polygon) drawn.getOverlays().get(0)).getActualPoints().get(0));

        // Swapping _taskID to the task with no points turns the same intent into the empty case.
        open.putExtra("_taskID", none);
        Robolectric.buildActivity(MapsActivity.class, open).setup();
        StandIn.await(() -> "No Data Found".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
    }

    @Test
    public void registrationSyncStoresBoothNumbersOfTheAc() throws Exception {
        pref.edit().putString("ACCEMBLYNO", "61").commit();
        SmsPartRegisterActivity a = Robolectric.buildActivity(SmsPartRegisterActivity.class).setup().get();
        // Finds the sync button by position: the eighth child of the send button's parent, then
        // that group's second child, so moving views in the layout breaks this.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) a.findViewById(R.id.btnSendSMS).getParent()).getChildAt(7);
        buttons.getChildAt(1).performClick();
        // Waits for the toast, because the sync reply arrives on a background task.
        StandIn.await(() -> ShadowToast.showedToast("Booth Numbers added"));
        // stored as a sent SMS's record is: encrypted, under the officer's id (getUserMobile runs hidden SQL, so "")
        String k = CommonPref.CIPER_KEY, row = e.Encrypt("", k) + "|" + e.Encrypt("1,2", k) + "|" + e.Encrypt("61", k);
        String sql = "SELECT userId||'|'||BoothId||'|'||Accno FROM SMSTable";
        // Exactly one row: user, booth list and AC, each encrypted with CommonPref's key.
        assertEquals(List.of(row), column(sql));
        // the stored list can't be read back: DataBaseHelper.getBoothNumbers runs hidden SQL
        assertEquals(app.getString(R.string.synchronize_booth_details), ShadowToast.getTextOfLatestToast());

        ((EditText) a.findViewById(R.id.AccemblyNO)).setText("62");
        buttons.getChildAt(1).performClick();
        // drain instead of await, because no toast marks this reply; the test waits for the queued
        // tasks to finish.
        StandIn.drain();
        // AC 62 has one booth: a reply with no comma is dropped
        assertEquals(List.of(row), column(sql));

        // syncing again updates the officer's row, adding none
        ((EditText) a.findViewById(R.id.AccemblyNO)).setText("61");
        buttons.getChildAt(1).performClick();
        StandIn.drain();
        assertEquals(List.of(row), column(sql));
    }

    @Test
    public void communicationPlanFetchesBoothsAndOfficers() throws Exception {
        String user = e.Encrypt(MOB, CommonPref.CIPER_KEY);
        // The encrypted user saved here turns up unchanged in BoothDetails.UserId below.
        pref.edit().putString("VERIFIEDUSER", user).commit();
        Robolectric.buildActivity(MainActivity.class).create(); // the login screen creates BoothDetails and EmployeeRecords
        CommunicationPlan a = Robolectric.buildActivity(CommunicationPlan.class).setup().get();
        // The toast text ends with a space and must match exactly.
        until(() -> ShadowToast.showedToast("Booth list inserted "));
        // Run early so the booth fetch stops before its rows are read.
        tearDown();
        assertEquals(List.of(user + "|1|Primary School Rampur"), column("SELECT UserId||'|'||Booth_No||'|'||Booth_Loc FROM BoothDetails"));
        // getBoothList runs hidden SQL, so the stored booths never reach the spinner
        assertNull(((Spinner) a.findViewById(R.id.spn_booth_no)).getAdapter());

        a.loadEmployeeOfBooth(user, "1"); // what choosing booth 1 runs
        // until again while the employee rows are fetched.
        until(() -> !column("SELECT P_NAME FROM EmployeeRecords").isEmpty());
        assertEquals(List.of("1|Anil Singh|Sunil Das|Purnia"), column("SELECT BOOTH_NO||'|'||P_NAME||'|'||P1_NAME||'|'||DIST_NAME FROM EmployeeRecords"));
        // getEmployeeList runs hidden SQL too, so the officer list stays empty
        assertNull(((ListView) a.findViewById(R.id.listview)).getAdapter());
    }
}

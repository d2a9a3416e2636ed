/*
 * Tests MyLocationService's recording and MapsActivity's booth markers. setUp prepares the
 * database, grants fine location, clears the GlobalVariables fields and stores a user, an AC and
 * TASKIDN in preferences. reset raises the stop flag and clears PREHomeActivity.boothData, since
 * these static values would otherwise carry into the next test. fix() advances the main looper and
 * feeds the location manager one new GPS fix; text() and minutesTo() read back a notification's
 * text and a stored time. The map test fills boothData from the service before building
 * MapsActivity.
 */
package app.bih.in.nic.locationcapture.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.widget.Spinner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Overlay;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowNotificationManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.bih.in.nic.locationcapture.R;
import app.bih.in.nic.locationcapture.StandIn;
import app.bih.in.nic.locationcapture.db.SQLiteHelper;
import app.bih.in.nic.locationcapture.db.WebServiceHelper;
import app.bih.in.nic.locationcapture.plotmap.MapsActivity;
import app.bih.in.nic.locationcapture.security.Encriptor;
import app.bih.in.nic.locationcapture.util.CommonPref;
import app.bih.in.nic.locationcapture.util.GlobalVariables;
import app.bih.in.nic.locationcapture.util.Utiilties;

/** Route recording by MyLocationService and the booth markers on the map. */
@RunWith(RobolectricTestRunner.class)
public class MyLocationServiceTest {
    Application app = RuntimeEnvironment.getApplication();
    SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(app);
    ShadowLocationManager gps = shadowOf((LocationManager) app.getSystemService(Application.LOCATION_SERVICE));
    ShadowNotificationManager notes = shadowOf((NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE));
    /**
     * The service stores times in this format, to the minute, so the time checks below allow two
     * minutes either way.
     */
    SimpleDateFormat f = new SimpleDateFormat("dd-MM-yyyy HH:mm");
    /**
     * Raised by 0.01 per fix, so the first fix is at 25.86 and each later one about 1.1 km further
     * north.
     */
    double lat = 25.85;

    @Before
    public void task() throws Exception {
        new SQLiteHelper(app).createDataBase();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        GlobalVariables.isServiceStopped = false;
        GlobalVariables.glocation_value = null;
        // TASKIDN ends with the task's start date and time, which the service writes to
        // StartedTime in the "dd-MM-yyyy HH:mm" form.
        pref.edit().putString("_USERID", "9000000001").putString("ACCEMBLYNO", "61")
                .putString("TASKIDN", "90000000016105-05-202409:30").putString("StartedTimeTemp", "").commit();
    }

    @After
    public void reset() {
        GlobalVariables.isServiceStopped = true;
        PREHomeActivity.boothData = null;
    }

    /** A fix 5 s and about 1 km after the last one, past the request's 4 s and 50 m. */
    Location fix() {
        // Advancing the looper first also runs anything the service posted since the previous fix.
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat += 0.01);
        l.setLongitude(87.54);
        l.setAccuracy(10);
        // Stamped with the current elapsed time so the fix carries the present moment.
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        gps.simulateLocation(l);
        shadowOf(Looper.getMainLooper()).idle();
        return l;
    }

    String text(int id) {
        return notes.getNotification(id).extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    double minutesTo(String key) throws Exception {
        // Minutes from now to the stored time: about 0 for a time just written, about 60 for one
        // an hour ahead.
        return (f.parse(pref.getString(key, "")).getTime() - new Date().getTime()) / 60000.0;
    }

    @Test
    public void recordsFixesUntilStopped() throws Exception {
        // the login's UserDetail row, its number stored encrypted
        String user = new Encriptor().Encrypt("9000000001", CommonPref.CIPER_KEY);
        // The recorded rows take their User_ID from this row, as the expected rows below show.
        new SQLiteHelper(app).getWritableDatabase().execSQL("INSERT INTO UserDetail (MobNo) VALUES (?)", new Object[]{user});
        var s = Robolectric.buildService(MyLocationService.class).create();
        Location first = fix(), a = fix();
        assertEquals(a, GlobalVariables.glocation_value);
        assertEquals("05-05-2024 09:30", pref.getString("StartedTime", ""));
        // Handling a fix resets StartedTimeTemp to the current time.
        assertEquals(0, minutesTo("StartedTimeTemp"), 2);
        // The ongoing notification, id 2197, shows the latest fix.
        assertEquals("Lat: " + a.getLatitude() + ", Log: 87.54", text(2197));
        List<String> rows = new ArrayList<>();
        try (var c = new SQLiteHelper(app).getReadableDatabase()
                .rawQuery("SELECT User_ID, TaskID, SequenceNo, Latitude FROM MyLocationCaptured ORDER BY id", null)) {
            while (c.moveToNext()) rows.add(c.getString(0) + "|" + c.getString(1) + "|" + c.getString(2) + "|" + c.getString(3));
        }
        String task = "|90000000016105-05-202409:30|";
        // Each fix becomes one row holding the task id and a sequence number counting up from 0.
        assertEquals(List.of(user + task + "0|" + first.getLatitude(), user + task + "1|" + a.getLatitude()), rows);

        // the home's stop raises the flag first: a fix then only clears the notifications
        GlobalVariables.isServiceStopped = true;
        fix();
        assertEquals(a, GlobalVariables.glocation_value);
        assertTrue(notes.getAllNotifications().isEmpty());

        s.destroy();
        // destroy removes the location listener, so even with the flag cleared, a later fix leaves
        // glocation_value unchanged.
        assertTrue(gps.getLocationUpdateListeners().isEmpty());
        GlobalVariables.isServiceStopped = false;
        fix();
        assertEquals(a, GlobalVariables.glocation_value);
    }

    @Test
    public void remindsAfterTwelveHours() throws Exception {
        // Both times are set thirteen hours back, past the twelve-hour mark at which the reminder
        // fires.
        String ago13 = f.format(new Date(System.currentTimeMillis() - 13 * 3600_000L));
        pref.edit().putString("StartedTimeTemp", ago13).putString("StartedTime", ago13).commit();
        Robolectric.buildService(MyLocationService.class).create();
        fix();
        // The reminder is notification 1117 on the Urgent_Updates channel, and it resets
        // StartedTimeTemp to now.
        assertEquals("Urgent_Updates", notes.getNotification(1117).getChannelId());
        assertTrue(text(1117).startsWith("(Task running last 13 Hours)\n(If you want to stop the task"));
        assertEquals(0, minutesTo("StartedTimeTemp"), 2);

        // hours count from StartedTime; past 72 the next reminder anchor is an hour later
        pref.edit().putString("StartedTimeTemp", ago13)
                .putString("StartedTime", f.format(new Date(System.currentTimeMillis() - 80 * 3600_000L))).commit();
        fix();
        assertTrue(text(1117).startsWith("(Task running last 80 Hours)"));
        // Here the anchor is written as now plus an hour, so minutesTo reads about 60 instead of
        // the 0 seen after the 13-hour reminder.
        assertEquals(60, minutesTo("StartedTimeTemp"), 2);
    }

    @Test
    public void mapMarksAllocatedBooths() throws Exception {
        Encriptor e = new Encriptor();
        String ts = Utiilties.getTimeStamp(), token = StandIn.token("9000000001");
        // The booth list for this user and AC 61, requested with values encrypted under the
        // timestamp ts, is what MapsActivity reads from boothData.
        PREHomeActivity.boothData = WebServiceHelper.GET_GetBooth(e.Encrypt("CAP12345", ts), "9000000001", "61", e.Encrypt(token, ts), ts);
        MapsActivity m = Robolectric.buildActivity(MapsActivity.class,
                new Intent(app, MapsActivity.class).putExtra("_taskName", "Primary School Rampur")).setup().get();
        Spinner spinner = m.findViewById(R.id.spinnerBoothList);
        // The spinner gets its adapter only after the activity has loaded the booths, so the test
        // waits for it.
        StandIn.await(() -> spinner.getAdapter() != null);
        assertEquals(2, spinner.getCount());
        // Spinner items read "BoothNo:<n>, <name>", while marker titles use the longer form
        // checked below.
        assertEquals("BoothNo:2, Middle School Malhaniya", spinner.getItemAtPosition(1).toString());
        List<String> marks = new ArrayList<>();
        for (Overlay o : ((MapView) m.findViewById(R.id.map)).getOverlays()) {
            Marker k = (Marker) o;
            // Only titled overlays count as booth markers; untitled ones are skipped.
            if (k.getTitle() != null) marks.add(k.getTitle() + " @" + k.getPosition());
        }
        // No track (the home passes no task id): every booth gets its marker.
        assertEquals(List.of("BoothNo. 1, Booth Name: Primary School Rampur @25.856,87.543,0.0",
                "BoothNo. 2, Booth Name: Middle School Malhaniya @25.8712,87.5611,0.0"), marks);

        // A booth whose latitude doesn't parse is left out of both the list and the markers.
        PREHomeActivity.boothData.get(0).setLatitude("");
        // This time the intent carries no _taskName extra.
        MapsActivity n = Robolectric.buildActivity(MapsActivity.class, new Intent(app, MapsActivity.class)).setup().get();
        Spinner booths = n.findViewById(R.id.spinnerBoothList);
        StandIn.await(() -> booths.getAdapter() != null);
        assertEquals(1, booths.getCount());
        // With one booth left, the only overlay is that booth's marker.
        Marker only = (Marker) ((MapView) n.findViewById(R.id.map)).getOverlays().get(0);
        assertEquals("BoothNo. 2, Booth Name: Middle School Malhaniya @25.8712,87.5611,0.0", only.getTitle() + " @" + only.getPosition());
    }
}

/*
 * Drives the PREHomeActivity home screen under Robolectric. Before each test it writes a logged-in
 * user in assembly 61 into default shared preferences and prepares the database. Each test opens
 * the screen through open(), which builds and resumes the activity and returns once its dialog has
 * closed, so the assertions see loaded data. The tests cover starting and stopping a task: the
 * task row, preferences, the location service and a fifteen-minute upload alarm. They also cover
 * refused stops, the booth list with its detail dialog and map link, and the buttons that open
 * other screens. started() and stop() act through the screen's own views, so they need an activity
 * that open() returned.
 */
package app.bih.in.nic.locationcapture.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.bih.in.nic.locationcapture.App;
import app.bih.in.nic.locationcapture.R;
import app.bih.in.nic.locationcapture.StandIn;
import app.bih.in.nic.locationcapture.db.SQLiteHelper;
import app.bih.in.nic.locationcapture.plotmap.MapsActivity;
import app.bih.in.nic.locationcapture.util.GlobalVariables;

@RunWith(RobolectricTestRunner.class)
public class PREHomeActivityTest {
    /**
     * JUnit builds a new instance for each test, so these fields are made anew and point at that
     * run's application.
     */
    Application app = RuntimeEnvironment.getApplication();
    SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(app);
    SQLiteHelper db = new SQLiteHelper(app);
    String svc = MyLocationService.class.getName();
    /**
     * Shadow of the system AlarmManager, used to inspect, fire and count the alarms the screen
     * schedules.
     */
    ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Application.ALARM_SERVICE));

    @Before
    public void login() throws Exception {
        // These statics outlive a single test in one JVM, so they are reset: no service running
        // and no cached booth list.
        GlobalVariables.isServiceStopped = true;
        App.isRunning = false;
        PREHomeActivity.boothData = null;
        // getWritableDatabase makes SQLiteOpenHelper run its create or upgrade step here, before
        // the activity reads the tables.
        db.createDataBase();
        db.getWritableDatabase().close();
        // User 9000000001 in assembly 61; task ids later begin with the two joined, as
        // 900000000161.
        pref.edit().putString("_USERID", "9000000001").putString("ACCEMBLYNO", "61").putString("CurrentAC", "61")
                .putString("TOKENNO", StandIn.token("9000000001")).apply();
    }

    PREHomeActivity open() throws Exception {
        // setup() runs create, start, resume and visible, so the screen starts loading here.
        PREHomeActivity a = Robolectric.buildActivity(PREHomeActivity.class).setup().get();
        // Returns only once the activity's dialog field is no longer showing, so callers assert
        // after loading has finished.
        StandIn.await(() -> !a.dialog.isShowing());
        return a;
    }

    boolean shows(PREHomeActivity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Picks position 1 of the purpose spinner, which startThenStopTask shows to be the "EVM
     * transport" task. After Start it reads the new id back from TASKIDN, or "" if none was saved.
     */
    String started(PREHomeActivity a) {
        ((Spinner) a.findViewById(R.id.spn_purposelist)).setSelection(1);
        a.findViewById(R.id.btnStart).performClick();
        return pref.getString("TASKIDN", "");
    }

    /**
     * Types the remark, presses End and returns after the dialog closes, so the caller sees the
     * outcome.
     */
    void stop(PREHomeActivity a, String remark) throws InterruptedException {
        ((EditText) a.findViewById(R.id.txtRemarks)).setText(remark);
        a.findViewById(R.id.btnEnd).performClick();
        StandIn.await(() -> !a.dialog.isShowing());
    }

    @Test
    public void startThenStopTask() throws Exception {
        PREHomeActivity a = open();
        assertTrue(shows(a, R.id.ll_start_task) && !shows(a, R.id.ll_stop_task));
        String id = started(a);
        // The id is the user and assembly numbers followed by a day-month-year date and an
        // hours:minutes time, with no separator between the parts.
        assertTrue(id, id.matches("900000000161\\d\\d-\\d\\d-\\d{4}\\d\\d:\\d\\d"));
        // "y" here marks the new row as still having no closing remark.
        assertEquals("y", db.getTaskWithEmptyRemarks(id));
        assertEquals("EVM transport 9000000001", db.getTaskLast(id).getTaskName() + " " + db.getTaskLast(id).getUserID());
        // Both start-time keys must hold "": two missing keys would give "nullnull", so this also
        // proves they were written.
        assertEquals("", pref.getString("StartedTimeTemp", null) + pref.getString("StartedTime", null));
        assertEquals("0", pref.getString("_total", null));
        assertFalse(GlobalVariables.isServiceStopped);
        assertEquals(svc, shadowOf(app).getNextStartedService().getComponent().getClassName());
        // The single alarm must repeat every fifteen minutes and carry the upload receiver's
        // action.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_FIFTEEN_MINUTES, alarm.getIntervalMs());
        assertEquals(MyAlarmUploadReceiver.ACTION_ALARM, shadowOf(alarm.operation).getSavedIntent().getAction());
        assertTrue(!shows(a, R.id.ll_start_task) && shows(a, R.id.ll_stop_task));

        // The alarm reaches the receiver, which starts the service again while the task runs.
        alarms.fireAlarm(alarm);
        // Waits until a started service is recorded before popping it.
        StandIn.await(() -> shadowOf(app).peekNextStartedService() != null);
        assertEquals(svc, shadowOf(app).getNextStartedService().getComponent().getClassName());

        // Reopened, the home shows the stop part; the stop closes everything the start opened.
        PREHomeActivity b = open();
        assertTrue(!shows(b, R.id.ll_start_task) && shows(b, R.id.ll_stop_task));
        stop(b, "Visited both booths");
        // getTaskLast gives null once the task has been closed with a remark.
        assertNull(db.getTaskLast(id));
        assertTrue(GlobalVariables.isServiceStopped);
        assertEquals(svc, shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // Stopping cancels every alarm the start scheduled.
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        // TASKIDN is emptied to "", not removed, since the default here is null.
        assertEquals("", pref.getString("TASKIDN", null));
        assertTrue(shows(b, R.id.ll_start_task) && !shows(b, R.id.ll_stop_task));
    }

    @Test
    public void refusedStopsLeaveTaskRunning() throws Exception {
        PREHomeActivity a = open();
        String id = started(a);
        // A remark of only spaces counts as no remark and is refused with its own toast.
        stop(a, "   ");
        assertEquals(a.getString(R.string.completing_task_remark), ShadowToast.getTextOfLatestToast());

        // A token StandIn.token did not give is refused, and the reply "Invalid token" is appended
        // to the toast.
        pref.edit().putString("TOKENNO", "expired").apply();
        stop(a, "Done");
        assertEquals(a.getString(R.string.task_still_running) + " Invalid token", ShadowToast.getTextOfLatestToast());
        // After the refusal nothing has changed: the row is still open, the id is kept, the
        // service runs and one alarm remains.
        assertEquals("y", db.getTaskWithEmptyRemarks(id));
        assertEquals(id, pref.getString("TASKIDN", null));
        assertFalse(GlobalVariables.isServiceStopped);
        assertNull(shadowOf(app).getNextStoppedService());
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertTrue(shows(a, R.id.ll_stop_task));
    }

    @Test
    public void boothListAndItsRows() throws Exception {
        // A refused token loads nothing; a TASKIDN with no row is no running task; Start asks for a task.
        String token = pref.getString("TOKENNO", "");
        pref.edit().putString("TOKENNO", "expired").putString("TASKIDN", "900000000161gone").apply();
        PREHomeActivity b = open();
        assertTrue(shows(b, R.id.ll_start_task) && !shows(b, R.id.ll_stop_task));
        // With the token refused, the purpose spinner gets no entries at all.
        assertEquals(0, ((Spinner) b.findViewById(R.id.spn_purposelist)).getCount());
        assertNull(PREHomeActivity.boothData);
        assertNull(((RecyclerView) b.findViewById(R.id.recyclerView)).getAdapter());
        b.findViewById(R.id.btnStart).performClick();
        assertEquals(b.getString(R.string.select_task), ShadowToast.getTextOfLatestToast());
        // Pressing Start without a task leaves the stale TASKIDN untouched.
        assertEquals("900000000161gone", pref.getString("TASKIDN", ""));

        pref.edit().putString("TOKENNO", token).apply();
        PREHomeActivity a = open();
        // (?s) lets .* cross line breaks, so the mobile number and the assembly may sit on
        // separate lines.
        assertTrue(((TextView) a.findViewById(R.id.txtUserMobNum)).getText().toString().matches("(?s).*9000000001.*61.*"));
        assertEquals(2, ((Spinner) a.findViewById(R.id.spn_purposelist)).getCount());
        assertEquals("1", PREHomeActivity.boothData.get(0).getBoothNo());
        assertEquals("2", PREHomeActivity.boothData.get(1).getBoothNo());
        RecyclerView list = a.findViewById(R.id.recyclerView);
        assertEquals(2, list.getAdapter().getItemCount());
        // A RecyclerView creates no child rows until it is measured and laid out, and
        // getChildAt(0) needs a row.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        View row = list.getChildAt(0);

        // The detail dialog of booth 1 is titled with the booth's name, and its message starts
        // with the booth and PC/AC numbers.
        row.findViewById(R.id.lin_showdetail).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Primary School Rampur", shadowOf(d).getTitle());
        assertTrue(shadowOf(d).getMessage().toString().startsWith("Booth No: 1\nPC/AC: 11/61"));

        // The map screen receives the booth's name as _taskName.
        row.findViewById(R.id.lin_viewonMap).performClick();
        Intent map = shadowOf(a).getNextStartedActivity();
        assertEquals(MapsActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("Primary School Rampur", map.getStringExtra("_taskName"));
    }

    @Test
    public void buttonsOpenTheirScreens() throws Exception {
        PREHomeActivity a = open();
        for (Class<?> c : new Class<?>[]{TaskListActivity.class, CommunicationPlan.class, Sectorofficeranagement.class,
                SectorofficeranagementPCCP.class, SmsPartActivity3.class, SmsPartPCCPActivity3.class,
                SmsPartRegisterActivity.class, SmsPartRegisterPCCPActivity.class, MOBRegistrationISSUEActivity.class,
                SolutionGPSIssueActivity.class}) {
            // Each button is found by a tag equal to its target class's simple name, so renaming
            // either one breaks the lookup.
            a.getWindow().getDecorView().findViewWithTag(c.getSimpleName()).performClick();
            Intent i = shadowOf(a).getNextStartedActivity();
            assertEquals(c.getName(), i.getComponent().getClassName());
            // resolveActivity also checks that the target is declared in the manifest.
            assertNotNull(app.getPackageManager().resolveActivity(i, 0));
        }
    }
}

/*
 * Runs a tracked field task from the home screen. startTask writes an AssignedTask row, saves its
 * id under TASKIDN, and starts MyLocationService and a repeating upload alarm. EndTask sends the
 * remark to the server; only on success does it delete the task data, stop the service, cancel the
 * alarm and clear TASKIDN. showPart rereads TASKIDN and the database after each change to pick the
 * visible panel. Each background call takes fresh values from keys(), and LoadData fills the
 * spinner and the booth list once per onCreate.
 */
package app.bih.in.nic.locationcapture.ui;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.bih.in.nic.locationcapture.App;
import app.bih.in.nic.locationcapture.R;
import app.bih.in.nic.locationcapture.RandomString;
import app.bih.in.nic.locationcapture.adapters.BoothDataOfficerAdapter;
import app.bih.in.nic.locationcapture.db.SQLiteHelper;
import app.bih.in.nic.locationcapture.db.WebServiceHelper;
import app.bih.in.nic.locationcapture.entity.AssignedTaskModel;
import app.bih.in.nic.locationcapture.entity.BoothDataOfficerModel;
import app.bih.in.nic.locationcapture.entity.PurposeModel;
import app.bih.in.nic.locationcapture.plotmap.MapsActivity;
import app.bih.in.nic.locationcapture.security.Encriptor;
import app.bih.in.nic.locationcapture.util.GlobalVariables;
import app.bih.in.nic.locationcapture.util.Utiilties;

import java.util.ArrayList;

/**
 * Home after login: shows the user and AC, the allocated booths, starts and stops a tracked task,
 * and opens the other screens (buttons with android:onClick="open" name their class in the tag).
 */
public class PREHomeActivity extends AppCompatActivity implements BoothDataOfficerAdapter.OnItemClickListener {
    /**
     * Static, so it outlives this activity; it is replaced only when a booth load returns a list,
     * and otherwise keeps the earlier one.
     */
    public static ArrayList<BoothDataOfficerModel> boothData;
    SharedPreferences pref;
    SQLiteHelper db;
    Encriptor _encrptor = new Encriptor();
    ProgressDialog dialog;
    /**
     * taskId comes from TASKIDN in showPart or from startTask, and EndTask sends and deletes by
     * it, so it must be set before a task is ended.
     */
    String user, ac, taskId;
    Spinner spinner;
    EditText etRemark;
    RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.prehome_activity);
        pref = PreferenceManager.getDefaultSharedPreferences(this);
        db = new SQLiteHelper(this);
        // Stored in the shared App field, so startTask and EndTask set and cancel the alarm
        // through the same manager.
        App.alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        user = pref.getString("_USERID", "");
        // MyLocationService cuts TASKIDN by the lengths of _USERID and ACCEMBLYNO.
        ac = pref.getString("ACCEMBLYNO", "");
        ((TextView) findViewById(R.id.txtUserMobNum)).setText(getString(R.string.user_ac, user, ac));
        spinner = findViewById(R.id.spn_purposelist);
        etRemark = findViewById(R.id.txtRemarks);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        findViewById(R.id.btnStart).setOnClickListener(v -> startTask());
        // Ending needs a remark; trim makes an all-space remark count as missing.
        findViewById(R.id.btnEnd).setOnClickListener(v -> {
            String remark = etRemark.getText().toString().trim();
            if (remark.isEmpty())
                Toast.makeText(this, getString(R.string.completing_task_remark), Toast.LENGTH_LONG).show();
            else
                new EndTask(remark).execute();
        });
        // Picks the panel before any data loads, so a task still running from before shows its
        // stop panel at once.
        showPart();
        new LoadData().execute();
    }

    /**
     * Resolves the tag under the package's ui subpackage: tag TaskListActivity opens the package
     * name plus .ui.TaskListActivity, and a tag naming no activity makes startActivity throw
     * ActivityNotFoundException.
     */
    public void open(View v) {
        startActivity(new Intent().setClassName(this, getPackageName() + ".ui." + v.getTag()));
    }

    /**
     * A TASKIDN whose row has no remark yet is a running task: only the stop part shows.
     */
    private void showPart() {
        taskId = pref.getString("TASKIDN", "");
        // The helper must answer exactly "y"; an empty TASKIDN, as after a task ends, is still
        // passed through.
        boolean running = db.getTaskWithEmptyRemarks(taskId).equals("y");
        findViewById(R.id.ll_start_task).setVisibility(running ? View.GONE : View.VISIBLE);
        findViewById(R.id.ll_stop_task).setVisibility(running ? View.VISIBLE : View.GONE);
    }

    private void startTask() {
        String name = (String) spinner.getSelectedItem();
        // The spinner has no item until LoadData fills it, and none when no purposes are stored
        // for this user.
        if (name == null) {
            Toast.makeText(this, getString(R.string.select_task), Toast.LENGTH_LONG).show();
            return;
        }
        String now = Utiilties.getDateString("dd-MM-yyyy HH:mm");
        // Spaces are removed from a minute-resolution time, so the same user and AC starting twice
        // within one minute get the same id.
        taskId = user + ac + now.replace(" ", "");
        SQLiteDatabase w = db.getWritableDatabase();
        w.execSQL("INSERT INTO AssignedTask (TaskName, TaskID, UserID, CaptureDate) VALUES (?,?,?,?)", new Object[]{name, taskId, user, now});
        w.close();
        // apply updates the in-memory values at once, so reads in this process right after, such
        // as by the service started below, get the new TASKIDN, the cleared start times and a zero
        // _total.
        pref.edit().putString("TASKIDN", taskId).putString("StartedTimeTemp", "").putString("StartedTime", "")
                .putString("_total", "0").apply();
        // Cleared before the service starts; EndTask sets it back only when the server accepts the
        // end.
        GlobalVariables.isServiceStopped = false;
        startForegroundService(new Intent(this, MyLocationService.class));
        // The first alarm fires now and then about every fifteen minutes; RTC_WAKEUP wakes the
        // device, and since API 19 repeating alarms are inexact.
        App.alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), AlarmManager.INTERVAL_FIFTEEN_MINUTES, alarmIntent());
        showPart();
    }

    /**
     * The same PendingIntent MyAlarmUploadReceiver cancels: its component, action and request code 0.
     */
    private PendingIntent alarmIntent() {
        Intent i = new Intent(this, MyAlarmUploadReceiver.class).setAction(MyAlarmUploadReceiver.ACTION_ALARM);
        return PendingIntent.getBroadcast(this, 0, i, PendingIntent.FLAG_IMMUTABLE);
    }

    private void showProgress() {
        // Each call makes a new dialog and replaces the field; the dialog can't be cancelled, so
        // it stays until onPostExecute dismisses it.
        dialog = new ProgressDialog(this);
        dialog.setMessage(getString(R.string.loading));
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Returns the timestamp, then the random cap and the token, both encrypted with it.
     */
    private String[] keys() {
        // A fresh timestamp is taken per call, so each request carries its own key; callers must
        // pass the three values in the order each WebServiceHelper method takes them.
        String ts = Utiilties.getTimeStamp();
        String cap = Utiilties.cleanStringForVulnerability(RandomString.randomAlphaNumeric(8));
        String token = pref.getString("TOKENNO", "");
        try {
            cap = _encrptor.Encrypt(cap, ts);
            token = _encrptor.Encrypt(token, ts);
        } catch (Exception e) {
        }
        return new String[]{ts, cap, token};
    }

    @Override
    public void onShowDetails(BoothDataOfficerModel m) {
        new AlertDialog.Builder(this).setTitle(m.getBoothName())
                .setMessage("Booth No: " + m.getBoothNo() + "\nPC/AC: " + m.getPCNo() + "/" + m.getACNo()
                        + "\nAddress: " + m.getAddress() + "\nDistrict: " + m.getDistrict() + "\nBlock: " + m.getBlock()
                        + "\nPanchayat: " + m.getPanchayat() + "\nBLO: " + m.getBLO_Phone()
                        + "\nLat/Long: " + m.getLatitude() + ", " + m.getLongitude())
                .setPositiveButton(getString(R.string.ok), null).show();
    }

    @Override
    public void onViewOnMap(BoothDataOfficerModel m) {
        startActivity(new Intent(this, MapsActivity.class).putExtra("_taskName", m.getBoothName()));
    }

    /**
     * Stores the purposes the service gives, fills the spinner from the stored ones and loads the
     * allocated booths.
     */
    private class LoadData extends AsyncTask<Void, Void, ArrayList<BoothDataOfficerModel>> {
        @Override
        protected void onPreExecute() {
            showProgress();
        }

        @Override
        protected ArrayList<BoothDataOfficerModel> doInBackground(Void... voids) {
            String[] k = keys();
            ArrayList<PurposeModel> purposes = WebServiceHelper.loadPurposeList(k[0], k[1], k[2]);
            // A null reply leaves the stored purposes as they were, so the spinner below still
            // shows the earlier ones.
            if (purposes != null)
                db.insertPurposeList(user, purposes);
            // Fresh keys give the booth call its own timestamp; GET_GetBooth takes cap first and
            // the timestamp last.
            k = keys();
            return WebServiceHelper.GET_GetBooth(k[1], user, ac, k[2], k[0]);
        }

        @Override
        protected void onPostExecute(ArrayList<BoothDataOfficerModel> result) {
            if (dialog.isShowing())
                dialog.dismiss();
            ArrayList<String> names = new ArrayList<>();
            // Filled from the database, not from the reply, so purposes stored earlier still show
            // after a failed fetch.
            for (PurposeModel p : db.getDbpurposeList(user))
                names.add(p.getPurName());
            spinner.setAdapter(new ArrayAdapter<>(PREHomeActivity.this, android.R.layout.simple_spinner_dropdown_item, names));
            if (result != null) {
                boothData = result;
                recyclerView.setAdapter(new BoothDataOfficerAdapter(PREHomeActivity.this, result, PREHomeActivity.this));
            }
        }
    }

    /**
     * Closes the running task on the server; only status "1" ends it here.
     */
    private class EndTask extends AsyncTask<Void, Void, TaskResponse> {
        String remark;

        EndTask(String remark) {
            this.remark = remark;
        }

        @Override
        protected void onPreExecute() {
            showProgress();
        }

        @Override
        protected TaskResponse doInBackground(Void... voids) {
            String[] k = keys();
            // Reads the name and start time that startTask wrote for this id; the end time is
            // taken now in the same format.
            AssignedTaskModel t = db.getTaskLast(taskId);
            return WebServiceHelper.Upload_EndTask_Data(ac, user, t.getTaskName(), t.getCaptureDate(), taskId, remark,
                    Utiilties.getDateString("dd-MM-yyyy HH:mm"), k[0], k[2], k[1]);
        }

        @Override
        protected void onPostExecute(TaskResponse r) {
            if (dialog.isShowing())
                dialog.dismiss();
            // Any other status, or no reply, leaves the task, service and alarm running, and
            // appends the server message when there is one.
            if (r != null && r.getStatus().equals("1")) {
                db.deleteTaskData(taskId);
                GlobalVariables.isServiceStopped = true;
                // No action: the receiver's other branch stops MyLocationService.
                sendBroadcast(new Intent(PREHomeActivity.this, MyAlarmUploadReceiver.class));
                App.alarmManager.cancel(alarmIntent());
                // Clearing TASKIDN before showPart switches the view back to the start panel.
                pref.edit().putString("TASKIDN", "").apply();
                etRemark.setText("");
                showPart();
            } else {
                Toast.makeText(PREHomeActivity.this, getString(R.string.task_still_running) + (r == null ? "" : " " + r.getMessage()), Toast.LENGTH_LONG).show();
            }
        }
    }
}

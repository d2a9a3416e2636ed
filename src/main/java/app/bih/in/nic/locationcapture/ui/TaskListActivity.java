/*
 * Fetches a task list from a web service and shows it in a one-column RecyclerView, with a text
 * filter on top. onCreate wires the views, starts SYNCTaskList and installs an adapter over an
 * empty list. The background task reads the token, user id and current AC number from default
 * shared preferences, encrypts a fresh salt and the token against a timestamp, and calls
 * WebServiceHelper.GET_MAP_TASK. onPostExecute stores the result in allTaskModel and replaces the
 * adapter. The search button then builds a new adapter over the matching entries of allTaskModel.
 */
package app.bih.in.nic.locationcapture.ui;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.bih.in.nic.locationcapture.R;
import app.bih.in.nic.locationcapture.RandomString;
import app.bih.in.nic.locationcapture.db.WebServiceHelper;
import app.bih.in.nic.locationcapture.entity.TaskListViewAdapter;
import app.bih.in.nic.locationcapture.entity.TaskMassagesModel;
import app.bih.in.nic.locationcapture.security.Encriptor;
import app.bih.in.nic.locationcapture.util.Utiilties;

import java.util.ArrayList;

public class TaskListActivity extends AppCompatActivity{
    ImageView img_close;
    RecyclerView rv_task_list;
    TextView tv_task_view_name;
    /**
     * Static, so it is shared by every instance of this activity; each fetch and each search
     * assigns a new adapter here.
     */
    public static TaskListViewAdapter adapter ;
    /**
     * Full fetched list that every search filters, so it must only ever hold the unfiltered result
     * from onPostExecute.
     */
    ArrayList<TaskMassagesModel> allTaskModel ;
    Button btn_search;
    EditText et_search;
    /**
     * Rebuilt from scratch on every non-empty search and shown in place of the full list.
     */
    ArrayList<TaskMassagesModel> tempTaskModel ;
    Encriptor _encryptor ;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_list);
          _encryptor = new Encriptor();
        allTaskModel = new ArrayList<>() ;
        img_close = findViewById(R.id.img_close);
        img_close.setOnClickListener(v -> finish());
        et_search = findViewById(R.id.et_search);
        btn_search = findViewById(R.id.btn_search);
        tv_task_view_name = findViewById(R.id.tv_task_view_name);
        // AsyncTask delivers onPostExecute on the main thread, which can only run after onCreate
        // returns, so the RecyclerView and adapter set up below exist before the result arrives.
        new TaskListActivity.SYNCTaskList().execute();
        rv_task_list = findViewById(R.id.recyclerView);
        // Both orientations get the same single-column grid, so the branch gives one layout either
        // way.
        if (getResources().getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE) {

            GridLayoutManager gridLayoutManager
                    = new GridLayoutManager(TaskListActivity.this, 1);
            gridLayoutManager.isAutoMeasureEnabled();
            gridLayoutManager.setSmoothScrollbarEnabled(true);
            rv_task_list.setLayoutManager(gridLayoutManager);
        }else {
            GridLayoutManager gridLayoutManager
                    = new GridLayoutManager(TaskListActivity.this, 1);
            gridLayoutManager.isAutoMeasureEnabled();
            gridLayoutManager.setSmoothScrollbarEnabled(true);
            rv_task_list.setLayoutManager(gridLayoutManager);
        }
        // A fresh empty list replaces the one from earlier in onCreate, so the list shows nothing
        // until the fetch completes.
        allTaskModel = new ArrayList<>() ;
        adapter = new TaskListViewAdapter(TaskListActivity.this, allTaskModel);
        rv_task_list.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        btn_search.setOnClickListener(v -> {

            // Only the text length is checked, so a key made of spaces still runs a filter; an
            // empty box restores the full list.
            String search_key = et_search.getText().toString();
            if (et_search.getText().length() != 0) {
                tempTaskModel = new ArrayList<>();
                for (int i = 0; i < allTaskModel.size(); i++) {
                    // An entry matches if its task starts with the key exactly, contains it
                    // ignoring case, or its task id starts with or equals it ignoring case. For
                    // example, key "ab" matches task "Xabc" through the contains test and id
                    // "ab12" through startsWith.
                    if (allTaskModel.get(i).getTask().startsWith(search_key)
                            || allTaskModel.get(i).getTask().toLowerCase().contains(search_key.toLowerCase())
                            || allTaskModel.get(i).getTaskId().startsWith(search_key)
                            || allTaskModel.get(i).getTaskId().equalsIgnoreCase(search_key)) {
                        tempTaskModel.add((allTaskModel.get(i)));
                    }
                }
                // A new adapter is created instead of updating the old one, so the static adapter
                // field now points at the filtered view.
                adapter = new TaskListViewAdapter(TaskListActivity.this, tempTaskModel);
            } else {
                adapter = new TaskListViewAdapter(TaskListActivity.this, allTaskModel);
            }
            rv_task_list.setAdapter(adapter);

        });
    }

    private class SYNCTaskList extends AsyncTask<Void, Void, ArrayList<TaskMassagesModel>> {
        /**
         * Built when the task object is created in onCreate, on the main thread, so it is ready
         * for onPreExecute.
         */
        private final ProgressDialog dialog = new ProgressDialog(TaskListActivity.this);
        @Override
        protected void onPreExecute() {
            // The try keeps a failure to show the dialog from stopping the fetch.
            try {
                dialog.setCanceledOnTouchOutside(false);
                dialog.setMessage("Downloading Task list...");
                dialog.show();
            } catch (Exception e) {
            }
        }

        @Override
        protected ArrayList<TaskMassagesModel> doInBackground(Void... params) {

            // An 8-character random salt is cleaned here and then encrypted below, using the same
            // timestamp as the token.
            String salt = RandomString.randomAlphaNumeric(8);
            // Missing preferences fall back to an empty token, an empty user id and AC "0".
            String _TOKEN = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("TOKENNO", "");
            salt = Utiilties.cleanStringForVulnerability(salt);
            String userId = PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                    .getString("_USERID", "");
            String AcNo = PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                    .getString("CurrentAC", "0");
            String ts = Utiilties.getTimeStamp();
            // If Encrypt throws, any value not yet replaced is sent in its unencrypted form.
            try {
                salt = _encryptor.Encrypt(salt, ts);
                _TOKEN = _encryptor.Encrypt(_TOKEN, ts);
            } catch (Exception e) {
                Log.e("EXCEPTION", "EXCEP while Encription on Login");
            }
            return WebServiceHelper.GET_MAP_TASK(salt, userId, AcNo, _TOKEN, ts);
        }

        @Override
        protected void onPostExecute(ArrayList<TaskMassagesModel> taskModels) {
            try {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            } catch (Exception e) {
            }
            // A null result leaves the empty list and the heading as they were.
            if (taskModels != null) {
                if (taskModels.size() > 0) {
                    // Only the first entry is checked: an empty capture date there is read as a
                    // "no tasks" reply, even if more entries follow.
                    if (taskModels.get(0).getCaptureDate().isEmpty()) {
                        tv_task_view_name.setText("No task Found!!");
                    } else {
                        // Replacing allTaskModel here makes later searches filter the fetched
                        // data.
                        allTaskModel = taskModels;
                        adapter = new TaskListViewAdapter(TaskListActivity.this, allTaskModel);
                        rv_task_list.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        tv_task_view_name.setText("Task List of events.");
                    }
                } else {
                    tv_task_view_name.setText("No task Found!");
                }
            }
        }
    }
}

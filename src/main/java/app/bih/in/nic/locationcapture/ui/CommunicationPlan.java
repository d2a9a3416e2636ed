/*
 * Lets a user pick a booth from a spinner and lists the contact people stored for that booth.
 * Booths and employees are read from the local database first. When none are stored and the device
 * is online, LoadBoothList or LoadEmployeeList fetches them from the web service and inserts them
 * locally. It then calls loadBooth or loadEmployeeOfBooth again, so the screen is filled from the
 * database. One user id from shared preferences is used by every load, and the SQLiteHelper
 * database is opened in onCreate and closed in onDestroy.
 */
package app.bih.in.nic.locationcapture.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.bih.in.nic.locationcapture.R;
import app.bih.in.nic.locationcapture.db.DataBaseHelper;
import app.bih.in.nic.locationcapture.db.SQLiteHelper;
import app.bih.in.nic.locationcapture.db.WebServiceHelper;
import app.bih.in.nic.locationcapture.entity.BoothNo;
import app.bih.in.nic.locationcapture.entity.Employee;
import app.bih.in.nic.locationcapture.entity.PayJalListViewAdapter;
import app.bih.in.nic.locationcapture.util.Utiilties;

import java.io.IOException;
import java.util.ArrayList;

public class CommunicationPlan extends AppCompatActivity {
    Spinner spn_booth_no;
    /**
     * Booths are held in spinner order. Spinner position n maps to index n-1, because position 0
     * is the placeholder.
     */
    ArrayList<BoothNo> BoothNoList = new ArrayList<>();
    ArrayList<Employee> EmployeeList = new ArrayList<>();
    ArrayAdapter<String> boothadapter;
    /**
     * Booth number of the current spinner choice, set when a real booth is picked.
     */
    String _varBooth_No = "";
    String _varBooth_Id = "";

    SQLiteHelper dataBaseHelper;

    String User_Id = "";
    ListView gv;
    PayJalListViewAdapter adapter;
    LinearLayout lin1, lin2, lin3, lin4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_communication_plan);
        spn_booth_no = findViewById(R.id.spn_booth_no);
        dataBaseHelper = new SQLiteHelper(this);
        adapter = new PayJalListViewAdapter(this);
        gv = findViewById(R.id.listview);
        lin1 = findViewById(R.id.lin1);
        lin2 = findViewById(R.id.lin2);
        lin3 = findViewById(R.id.lin3);
        lin4 = findViewById(R.id.lin4);

        // The database must be created before it is opened, and an IOException here stops the
        // activity with an Error.
        try {
            dataBaseHelper.createDataBase();
        } catch (IOException e) {
            throw new Error("Unable to create database");
        }

        dataBaseHelper.openDataBase();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The user id is read from the VERIFIEDUSER key, empty if absent, and used for every query
        // and request on this screen.
        User_Id = prefs.getString("VERIFIEDUSER", "");
        loadBooth(User_Id);

        spn_booth_no.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 is the "-select-" placeholder and is ignored. For example, position 3
                // picks BoothNoList.get(2).
                if (i > 0) {
                    BoothNo boothNo = BoothNoList.get(i - 1);

                    _varBooth_No = boothNo.getBooth_No();
                    loadEmployeeOfBooth(User_Id, _varBooth_No);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        // Closes the helper opened in onCreate before the activity is torn down.
        dataBaseHelper.close();
        super.onDestroy();
    }

    /**
     * Reads the EmployeeRecords rows for one user and booth and maps fixed column positions into
     * Employee fields. Columns 0, 4, 8, 12, 16 to 21 and 25 are not read. Any exception ends the
     * scan and returns the rows added so far, so the list may be empty or partial.
     */
    private ArrayList<Employee> getLocalPendingView(String userid, String boothno) {

        SQLiteHelper sqLiteHelper = new SQLiteHelper(this);
        SQLiteDatabase db = sqLiteHelper.getReadableDatabase();
        ArrayList<Employee> array_list = new ArrayList<Employee>();

        try {

            // Values are bound through placeholders, so the user id and booth number are never
            // spliced into the SQL text.
            Cursor res = db.rawQuery("SELECT * FROM EmployeeRecords " + "WHERE UserId=? AND BOOTH_NO=?", new String[]{userid, boothno});


            while (res.moveToNext()) {
                Employee employee = new Employee();
                employee.setP_NAME(res.getString(1));
                employee.setP_DESIG(res.getString(2));
                employee.setP_MOBILE(res.getString(3));
                employee.setP1_NAME(res.getString(5));
                employee.setP1_DESIG(res.getString(6));
                employee.setP1_MOBILE(res.getString(7));
                employee.setP2_NAME(res.getString(9));
                employee.setP2_DESIG(res.getString(10));
                employee.setP2_MOBILE(res.getString(11));
                employee.setP3_NAME(res.getString(13));
                employee.setP3_DESIG(res.getString(14));
                employee.setP3_MOBILE(res.getString(15));
                employee.setS_NAME(res.getString(22));
                employee.setS_DESIG(res.getString(23));
                employee.setS_MOBILE(res.getString(24));
                employee.setZ_NAME(res.getString(26));
                employee.setZ_DESIG(res.getString(27));
                employee.setZ_MOBILE(res.getString(28));

                array_list.add(employee);



            }
            res.close();
            db.close();
        } catch (Exception e) {
        }
        return array_list;
    }
    /**
     * Button handler that fetches the booth list from the server again, without an online check.
     */
    public void onClick_SyncBooth(View view) {
        LoadBoothList loadBoothList = new LoadBoothList(User_Id);
        loadBoothList.execute();
    }
    /**
     * Fills the spinner from locally stored booths. If none are stored, it fetches them when
     * online; otherwise it shows a toast and leaves the spinner unchanged.
     */
    public void loadBooth(String userid)
    {
        DataBaseHelper dataBaseHelper = new DataBaseHelper(this);
        BoothNoList = dataBaseHelper.getBoothList(userid);
        if(BoothNoList.size()<=0)
        {
            if (Utiilties.isOnline(this)) {
                LoadBoothList loadBoothList = new LoadBoothList(userid);
                loadBoothList.execute();
            }
            else
            {
                Toast.makeText(this, getString(R.string.turn_on_internet), Toast.LENGTH_SHORT).show();
            }
        }
        else {
            // The array has one extra slot for the placeholder; for example, booths 101 and 102
            // give ["-select-", "101", "102"].
            String[] booth_no_array = new String[BoothNoList.size() + 1];
            booth_no_array[0] = "-select-";
            int index = 1;
            for (BoothNo boothNo : BoothNoList) {
                booth_no_array[index++] = boothNo.getBooth_No();
            }
            boothadapter = new ArrayAdapter<String>(this, R.layout.dropdownlist, booth_no_array);
            boothadapter.setDropDownViewResource(R.layout.dropdownlist);
            spn_booth_no.setAdapter(boothadapter);

        }
    }

    /**
     * Shows a booth's employees. The DataBaseHelper list only decides whether a download is
     * needed; the rows displayed come from getLocalPendingView.
     */
    public void loadEmployeeOfBooth(String userid,String boothno)
    {
        DataBaseHelper dataBaseHelper = new DataBaseHelper(this);
        EmployeeList = dataBaseHelper.getEmployeeList(userid,boothno);
        if(EmployeeList.size()<=0)
        {
            if (Utiilties.isOnline(this)) {

                LoadEmployeeList loadEmployeeList = new LoadEmployeeList(userid,boothno);
                loadEmployeeList.execute();
            }
            else
            {
                Toast.makeText(this, getString(R.string.turn_on_internet), Toast.LENGTH_SHORT).show();
            }
        }
        else {

            ArrayList<Employee> view_details_list = getLocalPendingView(User_Id, boothno);

            // The adapter gets the new rows and is attached to the list view again before the
            // refresh.
            adapter.upDateEntries(view_details_list);

            gv.setAdapter(adapter);
            adapter.notifyDataSetChanged();

        }
    }
    @SuppressLint("StaticFieldLeak")
    public class LoadBoothList extends AsyncTask<String,Void, ArrayList<BoothNo>> {
        private final ProgressDialog dialog = new ProgressDialog(CommunicationPlan.this);
        String _userid;
        public LoadBoothList(String userid)
        {
            _userid = userid;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            this.dialog.setCanceledOnTouchOutside(false);
            this.dialog.setMessage("Please wait while loading booth list");
            this.dialog.show();
        }

        @Override
        protected ArrayList<BoothNo> doInBackground(String... param) {

            return WebServiceHelper.loadBoothNoList(_userid);
        }

        @SuppressLint("ResourceType")
        @Override
        protected void onPostExecute(ArrayList<BoothNo> result) {
            // Saving and reloading happen only if the progress dialog is still showing. A null
            // result just closes the dialog and shows a toast.
            if (result != null) {

                if (this.dialog.isShowing()) {
                    this.dialog.dismiss();
                    DataBaseHelper dataBaseHelper = new DataBaseHelper(CommunicationPlan.this);
                    // A positive insert count only shows the toast; whether the spinner reloads
                    // depends on the result size.
                    long insert = dataBaseHelper.insertBooth(_userid, result);
                    if (insert > 0) {
                        Toast.makeText(getApplicationContext(), "Booth list inserted ", Toast.LENGTH_SHORT).show();
                    }
                    if (result.size() > 0) {
                        loadBooth(_userid);
                    } else {
                        // An empty download shows an alert that cannot be cancelled, and its OK
                        // button closes the whole screen.
                        AlertDialog.Builder alert = new AlertDialog.Builder(CommunicationPlan.this);
                        alert.setTitle("No Booth Found");
                        alert.setCancelable(false);
                        alert.setMessage("No booth list found for userid: " + _userid);
                        alert.setPositiveButton(CommunicationPlan.this.getString(R.string.ok), (dialog, whichButton) -> {
                            dialog.cancel();
                            dialog.dismiss();
                            CommunicationPlan.this.finish();
                        });
                        alert.show();
                    }
                }

            } else {
                this.dialog.dismiss();
                Toast.makeText(getApplicationContext(), "Result null, Please try later", Toast.LENGTH_SHORT).show();
            }
        }
    }
    @SuppressLint("StaticFieldLeak")
    public class LoadEmployeeList extends AsyncTask<String,Void, ArrayList<Employee>> {
        private final ProgressDialog dialog = new ProgressDialog(CommunicationPlan.this);
        String _userid;
        String _boothno;
        public LoadEmployeeList(String userid, String boothno)
        {
            _userid = userid;
            _boothno = boothno;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            this.dialog.setCanceledOnTouchOutside(false);
            this.dialog.setMessage("Please wait while loading employee list");
            this.dialog.show();
        }

        @Override
        protected ArrayList<Employee> doInBackground(String... param) {

            return WebServiceHelper.loadEmployeeList(_userid,_boothno);
        }
        @Override
        protected void onPostExecute(ArrayList<Employee> result) {
            // As in LoadBoothList, the result is stored and shown only while the dialog is still
            // showing, and a null result gives a toast.
            if (result != null) {

                if (this.dialog.isShowing()) {
                    this.dialog.dismiss();
                    DataBaseHelper dataBaseHelper = new DataBaseHelper(CommunicationPlan.this);
                    long insert = dataBaseHelper.insertEmployee(_userid,result);
                    if(insert>0)
                    {

                        loadEmployeeOfBooth(_userid, _boothno);

                    }
                    else{
                        Log.e("loadEmployeeList","Failed Ins");
                    }
                    if(result.size()>0)
                    {

                        loadEmployeeOfBooth(_userid, _boothno);

                    }else{
                        Log.e("loadEmployeeList","Failed Ins");
                    }


                }

            } else {
                this.dialog.dismiss();
                Toast.makeText(getApplicationContext(), "Result null, Please try later", Toast.LENGTH_SHORT).show();
            }
        }
    }
}

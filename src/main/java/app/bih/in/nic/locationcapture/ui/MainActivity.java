/*
 * Runs the mobile-number login screen. Typing a ten-digit number opens a disclaimer-and-captcha
 * dialog, which requests an OTP (one-time password) from the web service. A successful OTP check
 * starts a login call, which returns the user's profile, AC list and registration state, and then
 * leads to PREHomeActivity. The fields CapId, dialog, mPopupWindow, currentAcNo and CheckBixId
 * carry state between the AsyncTasks and the dialog callbacks. onCreate also makes sure the local
 * SQLite tables and columns exist, and onResume checks the app version with the server each time
 * the screen returns.
 */
package app.bih.in.nic.locationcapture.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.bih.in.nic.locationcapture.App;
import app.bih.in.nic.locationcapture.Captcha.Captcha;
import app.bih.in.nic.locationcapture.Captcha.TextCaptcha;
import app.bih.in.nic.locationcapture.R;
import app.bih.in.nic.locationcapture.RandomString;
import app.bih.in.nic.locationcapture.db.SQLiteHelper;
import app.bih.in.nic.locationcapture.db.WebServiceHelper;
import app.bih.in.nic.locationcapture.entity.Versioninfo;
import app.bih.in.nic.locationcapture.security.Encriptor;
import app.bih.in.nic.locationcapture.util.CommonPref;
import app.bih.in.nic.locationcapture.util.GlobalVariables;
import app.bih.in.nic.locationcapture.util.Utiilties;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Objects;

import static app.bih.in.nic.locationcapture.ui.SplashActivity.device_imei;
import static app.bih.in.nic.locationcapture.util.CommonPref.CIPER_KEY;
import static app.bih.in.nic.locationcapture.util.Utiilties.cleanStringForVulnerability;
import static app.bih.in.nic.locationcapture.util.Utiilties.getTimeStamp;

public class MainActivity extends AppCompatActivity {
    SQLiteHelper sqLiteHelper;
    SQLiteDatabase db;
    MarshmallowPermission permission;
    /**
     * Returned by GetDeviceId on pre-Q devices that lack the phone-state permission, and used as
     * the starting value of imei.
     */
    private static final String NO_DEVICE_ID = "0";
    /**
     * Static, so every instance shares it. showIMEINum in onCreate sets it through GetDeviceId
     * before any OTP check can read it in CHECKOTP.
     */
    private static String imei = NO_DEVICE_ID;
    ImageView action_exit;
    private Toolbar toolbar;
    Button mobOtpVerify,btnResendOtp;
    EditText etMobileNo;
    EditText etMobOtp;
    TextView txtMobilecountMsg,txtimei,tv_forgot_password;
    LinearLayout otpLayout;
    CheckBox checkBox;
    /**
     * Holds the OTP as last typed when the verify button was pressed.
     */
    String txt_otp = "";
    /**
     * Incremented once per tick of every resend countdown started by StartTimerMobile.
     */
    public int counter;
    /**
     * One shared progress dialog reference: each task's onPreExecute replaces it with a new
     * dialog, and its onPostExecute dismisses whichever one is current.
     */
    private ProgressDialog dialog;
    Encriptor _encrptor;
    /**
     * Holds the CapId of the selected spinner row. The placeholder row has an empty CapId, and an
     * empty value makes the confirm button refuse to continue.
     */
    String currentAcNo ="";
    /**
     * Set to "Y" or "N" by the confirm button in the details popup. The captcha dialog also sends
     * it as the OTP request flag, so before any confirmation it is still "N".
     */
    String CheckBixId = "N";
    /**
     * Regenerated and saved as CAPID before each OTP request and each OTP check. LoginTask sends
     * it and only accepts a reply whose echoed CapId equals it.
     */
    String CapId = ""; //8 digit random unique No
    /**
     * Answer of the captcha image currently on screen. createCaptcha overwrites it before the
     * captcha dialog can be submitted.
     */
    String ansCaptcha="○";
    /**
     * Details popup from LoginTask. setLocale, the resend button and a new ten-digit entry close
     * it before other UI appears.
     */
    private PopupWindow mPopupWindow;

    /**
     * Makes App.newLanguageCode the JVM default locale and the resources configuration, so strings
     * loaded afterwards come from that language's resources.
     */
    public void deviceLanguage()
    {
        Resources res=getResources();
        Locale locale=new Locale(App.newLanguageCode);
        Locale.setDefault(locale);
        Configuration configuration = new Configuration();
        configuration.setLocale(locale);
        res.updateConfiguration(configuration,res.getDisplayMetrics());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Objects.requireNonNull(getSupportActionBar()).setDisplayShowTitleEnabled(false);
        getMenuInflater().inflate(R.menu.menu_main_activity, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Both language items mark themselves checked and call setLocale, which recreates the
        // activity. The menu is then inflated again from R.menu.menu_main_activity.
        switch (item.getItemId()) {
            case R.id.main_tab_english:
                item.setIcon(R.drawable.checked);
                setLocale("en");
                break;
            case R.id.main_tab_hindi:
                item.setIcon(R.drawable.checked);
                setLocale("hi");
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Closes the popup so it does not outlive the activity being recreated. It then persists the
     * code in App.getPref and sets App.newLanguageCode, so the deviceLanguage call in the next
     * onCreate applies it.
     */
    public void setLocale(String language) {
        if (mPopupWindow != null && mPopupWindow.isShowing())
            mPopupWindow.dismiss();
        SharedPreferences.Editor editor = App.getPref.edit();
        editor.putString(App.APP_LANGUAGE, language);
        editor.apply();
        App.newLanguageCode = language;
        recreate();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before super.onCreate and setContentView, so the layout and its strings are
        // inflated with the chosen locale.
        deviceLanguage();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.back_color_white));
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.colorCreamGray));
        setSupportActionBar(toolbar);

        action_exit = findViewById(R.id.action_exit);
        // Confirms before leaving. OK finishes this activity, and Cancel only closes the dialog.
        action_exit.setOnClickListener(v -> {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(MainActivity.this);
            alertDialog.setIcon(R.drawable.ic_exit);
            alertDialog.setCancelable(false);
            alertDialog.setMessage(getString(R.string.exit_app_message));
            alertDialog.setPositiveButton(getString(R.string.ok), (dialog, which) -> {
                dialog.dismiss();
                finish();
            });
            alertDialog.setNegativeButton(getString(R.string.cancel), (dialog, which) -> dialog.dismiss());
            AlertDialog anotherDialog = alertDialog.create();
            anotherDialog.getWindow().getAttributes().windowAnimations = R.style.alert_animation;
            alertDialog.show();
        });

        etMobileNo=findViewById(R.id.et_mobile_no);
        btnResendOtp = findViewById(R.id.btn_resend_otp);
        mobOtpVerify = findViewById(R.id.mob_otp_verify);
        txtMobilecountMsg = findViewById(R.id.txt_mobilecount_msg);
        etMobOtp = findViewById(R.id.et_mob_otp);
        otpLayout = findViewById(R.id.otp_layout);
        // The OTP entry area stays hidden until GETOTPFROMSERVER reports that a code was sent or
        // is pending.
        otpLayout.setVisibility(View.GONE);
        tv_forgot_password = findViewById(R.id.tv_forgot_password);
        tv_forgot_password.setOnClickListener(view -> {
        });

        // Reads the stored MOB_NO value and decrypts it with CIPER_KEY; any decryption error is
        // rethrown as an unchecked exception. The OTP check itself takes the number from the input
        // field and the typed OTP.
        mobOtpVerify.setOnClickListener(v -> {

                String _userID, mobileNo;
                try {
                    _userID=PreferenceManager.getDefaultSharedPreferences(this).getString("MOB_NO","");
                    mobileNo=_encrptor.Decrypt(_userID, CIPER_KEY);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
                cleanStringForVulnerability(mobileNo);
                txt_otp = etMobOtp.getText().toString();
                new CHECKOTP(etMobileNo.getText().toString(), txt_otp).execute();
        });

        // Resend clears the typed OTP and hides the popup and OTP area. It then asks for a new OTP
        // only when the field holds exactly ten characters and the device is online, sending "x"
        // as the flag instead of CheckBixId.
        btnResendOtp.setOnClickListener(v -> {
            etMobOtp.setText(null);
            if (mPopupWindow != null) {
                mPopupWindow.dismiss();
            }
            otpLayout.setVisibility(View.GONE);
            if (etMobileNo.getText().toString().length() == 10) {
                    if (Utiilties.isOnline(this)) {
                        new GETOTPFROMSERVER(etMobileNo.getText().toString(), "x").execute();
                    } else
                        Toast.makeText(getApplicationContext(), getString(R.string.turn_on_internet), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this, getString(R.string.enter_registered_mobile), Toast.LENGTH_SHORT).show();
            }
        });

        // Created here so the first task's isShowing checks have an object, although each task
        // replaces it in onPreExecute.
        dialog = new ProgressDialog(this);
        sqLiteHelper = new SQLiteHelper(getApplicationContext());
        _encrptor = new Encriptor();
        // Initial value only: GETOTPFROMSERVER and CHECKOTP each replace it before any request
        // that LoginTask depends on.
        CapId= RandomString.randomAlphaNumeric(8);
        txtimei = findViewById(R.id.txtIMEINo);
        // Runs after every edit. The captcha dialog opens each time the text reaches exactly ten
        // characters, for example on typing the tenth digit or pasting a full number, so editing
        // back to ten opens it again.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                String _Phoneno = etMobileNo.getText().toString();
                if (_Phoneno.length() == 10) {
                    if (Utiilties.isOnline(MainActivity.this)) {
                        if (mPopupWindow != null && mPopupWindow.isShowing()) {
                            mPopupWindow.dismiss();
                        }
                        showAlertDialog(_Phoneno);
                    } else
                        Toast.makeText(
                                getApplicationContext(), getString(R.string.turn_on_internet),
                                Toast.LENGTH_LONG
                        ).show();
                }
            }
        };

        etMobileNo.addTextChangedListener(textWatcher);

        // Also stores the device id in the static imei field that CHECKOTP sends.
        showIMEINum();
        // Starts a chain: AssignedTask, CATEGORY_TBL, BoothDetails, EmployeeRecords, then
        // ModifyTable. Each step calls the next from a finally block, so later steps run even if
        // an earlier one throws.
        CREATETABLEIFNOTEXIST();


    }

    /**
     * Builds the disclaimer-and-captcha dialog for the given number. Submitting requires the
     * disclaimer ticked, a non-empty captcha and a case-insensitive match with ansCaptcha; only
     * then is the dialog dismissed and an OTP requested with the current CheckBixId.
     */
    private void showAlertDialog(String PhoNumber) {
        View customView = LayoutInflater.from(this).inflate(R.layout.custom_dialog_forgot_password, null);
        Button btnResetPassword = customView.findViewById(R.id.btn_resetpassword);

        // This local checkbox belongs to the dialog layout and hides the class field of the same
        // name.
        CheckBox checkBox = customView.findViewById(R.id.ch_disclaimer);

        ImageView image=customView.findViewById(R.id.img_captcha);
        ImageView btn_captcha=customView.findViewById(R.id.btn_captcha);
        final EditText txtCaptcha= customView.findViewById(R.id.et_captcha);
        // Draws the first image before any button can be pressed, so ansCaptcha always matches
        // what the user sees.
        createCaptcha(image);
        btn_captcha.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        // Show a new captcha image
                        createCaptcha(image);

                    }
                });


        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setView(customView);

        androidx.appcompat.app.AlertDialog alertDialog = builder.create();

        btnResetPassword.setOnClickListener(view -> {
            // Handle the "Reset Password" button click here
            if(checkBox.isChecked())
            {
                txtCaptcha.setError(null);
                if(txtCaptcha.getText().length()>0)
                {
                    // The comparison ignores case, so an answer of "aB3x9Q" also accepts "AB3X9Q".
                    if(txtCaptcha.getText().toString().equalsIgnoreCase(ansCaptcha))
                    {

                        alertDialog.dismiss();
                        // Dismissing first keeps the dialog from being submitted twice while the
                        // request runs.
                        new GETOTPFROMSERVER(PhoNumber, CheckBixId).execute();
                    }
                    else
                    {
                        // A wrong answer clears the input and draws a fresh image, so each retry
                        // has to solve a new captcha.
                        txtCaptcha.setError("कैप्चा त्रुटि!");
                        txtCaptcha.getText().clear();
                        createCaptcha(image);
                        Toast.makeText(view.getContext(), "Enter Correct Captcha", Toast.LENGTH_LONG).show();
                    }
                }
                else
                {
                    txtCaptcha.setError("आवश्यक!");
                    Toast.makeText(view.getContext(), "Enter Captcha", Toast.LENGTH_LONG).show();
                }

            }
            else
            {
                Toast.makeText(this, "Approval of Disclaimer is required!", Toast.LENGTH_SHORT).show();
            }
        });

        alertDialog.show();
    }

    /**
     * Draws a 300 by 100 captcha of six letters and digits into the given view, then resizes the
     * view to 400 by 130 pixels, replacing its XML size. The answer is kept in ansCaptcha for the
     * submit check.
     */
    private void createCaptcha(ImageView imagecap)
    {
        Captcha captcha = new TextCaptcha(300, 100, 6, TextCaptcha.TextOptions.NUMBERS_AND_LETTERS);
        imagecap.setImageBitmap(captcha.getImage());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(400,130);

        imagecap.setLayoutParams(lp);
        ansCaptcha=captcha.getAnswer();
    }

    /**
     * Shows the id returned by GetDeviceId, which may be "0" when the permission is missing.
     */
    public void showIMEINum() {
        txtimei.setText(getString(R.string.imei_no) + " " + GetDeviceId());
    }


    /**
     * Adds columns that older local databases may lack, checking each one first so that a repeat
     * run changes nothing. The two-argument AlterTable leaves existing rows NULL in the new
     * column, while the three-argument form fills them, so old MyLocationCaptured rows read
     * "False" in IsEvent.
     */
    public void ModifyTable() {
        if(!isColumnExists("AssignedTask","TaskID"))
            AlterTable("AssignedTask", "TaskID");

        if(!isColumnExists("AssignedTask","Remarks"))
            AlterTable("AssignedTask", "Remarks");

        if(!isColumnExists("AssignedTask","CaptureDate"))
            AlterTable("AssignedTask", "CaptureDate");

        if(!isColumnExists("AssignedTask","TaskEndDate"))
            AlterTable("AssignedTask", "TaskEndDate");

        if(!isColumnExists("AssignedTask","ID"))
            AlterTable("AssignedTask", "ID");

        if(!isColumnExists("MyLocationCaptured","TaskID"))
            AlterTable("MyLocationCaptured", "TaskID");

        if(!isColumnExists("MyLocationCaptured","TaskID"))
            AlterTable("MyLocationCaptured", "TaskID");

        if(!isColumnExists("MyLocationCaptured","SequenceNo"))
            AlterTable("MyLocationCaptured", "SequenceNo");

        if(!isColumnExists("MyLocationCaptured","CatId"))
            AlterTable("MyLocationCaptured", "CatId", "");

        if(!isColumnExists("MyLocationCaptured","IsEvent"))
            AlterTable("MyLocationCaptured", "IsEvent", "False");

        // Update UserDetail columns

        if(!isColumnExists("UserDetail","OfficerType"))
            AlterTable("UserDetail", "OfficerType");

        if(!isColumnExists("UserDetail","OfficerTypeId"))
            AlterTable("UserDetail", "OfficerTypeId");

        if(!isColumnExists("UserDetail","Boothno"))
            AlterTable("UserDetail", "Boothno");

        if(!isColumnExists("UserDetail","PollingPartyNo"))
            AlterTable("UserDetail", "PollingPartyNo");
    }

    public boolean isColumnExists(String table, String fieldName) {
        boolean isExist = false;
        db = sqLiteHelper.getReadableDatabase();
        // The table name is joined into the SQL text, so callers pass fixed table names here.
        Cursor res = db.rawQuery("PRAGMA table_info(" + table + ")", null);
        if (res != null) {
            while (res.moveToNext()) {
                String name = res.getString(res.getColumnIndex("name"));
                if (fieldName.equalsIgnoreCase(name)) {
                    isExist = true;
                    break;
                }
            }
            // Closing the cursor before returning releases it even when the loop broke early on a
            // match.
            res.close();
        }
        return isExist;
    }

    /**
     * Adds the column as TEXT. Any error, such as a duplicate column or a missing table, is
     * swallowed without logging. The closed database is reopened by the next getWritableDatabase
     * call.
     */
    public void AlterTable(String table, String column) {
        String alterQuery = "";
        db = sqLiteHelper.getWritableDatabase();
        try {
            alterQuery = "ALTER TABLE " + table + " ADD COLUMN " + column + " TEXT";
            db.execSQL(alterQuery);
            SQLiteDatabase myDB = sqLiteHelper.getWritableDatabase();
            myDB.close();
            db.close();
        } catch (Exception ex) { }
    }


    /**
     * Same as the two-argument form, but the new column gets a default written as a quoted SQL
     * literal, so the default value must not contain a single quote.
     */
    public void AlterTable(String table, String column, String _default) {
        String alterQuery = "";

        db = sqLiteHelper.getWritableDatabase();
        try {
            alterQuery = "ALTER TABLE " + table + " ADD COLUMN " + column + " TEXT DEFAULT '" + _default + "'";
            db.execSQL(alterQuery);
            SQLiteDatabase myDB = sqLiteHelper.getWritableDatabase();
            myDB.close();
            db.close();
        } catch (Exception ex) {
            // Unlike the two-argument overload, this one logs the table and column when the
            // statement fails.
            Log.e("ALTER Failed", table + "-" + column);
        }

    }


    /**
     * CREATE TABLE IF NOT EXISTS does nothing when the table is already there, so this chain is
     * safe to run on every onCreate.
     */
    public void CREATETABLEIFNOTEXIST() {
        String createAssignedTask = "";
        db = sqLiteHelper.getWritableDatabase();
        try {
            // Creating Table for Assigned Task
            createAssignedTask = "CREATE TABLE IF NOT EXISTS AssignedTask (ID INTEGER PRIMARY KEY AUTOINCREMENT,  TaskName TEXT, TaskID TEXT, Remarks TEXT, UserID TEXT, CaptureDate TEXT,TaskEndDate TEXT)";
            db.execSQL(createAssignedTask);
            SQLiteDatabase myDB = sqLiteHelper.getWritableDatabase();
            myDB.close();
            myDB = sqLiteHelper.getWritableDatabase();
            myDB.close();
        } catch (Exception e) {
        }
        finally {
            // Runs the next step even when this one fails.
            CREATETABLEIFNOTEXIST3();
        }

    }
    /**
     * Second link in the chain: creates CATEGORY_TBL if it is absent, then continues to
     * BoothDetails.
     */
    public void CREATETABLEIFNOTEXIST3() {
        String createCategoryTBL = "";
        db = sqLiteHelper.getWritableDatabase();
        try {
            // CREATING TABLE CATEGORY_TBL

            createCategoryTBL = "CREATE TABLE IF NOT EXISTS CATEGORY_TBL(ID INTEGER PRIMARY KEY AUTOINCREMENT,  CAT_ID TEXT ,CAT_NAME TEXT)";
            db.execSQL(createCategoryTBL);
            SQLiteDatabase myDB = sqLiteHelper.getWritableDatabase();
            myDB.close();
        } catch (Exception ex) {
        } finally {
            CREATETABLEIFNOTEXIST4();
        }

    }

    /**
     * Third link: creates BoothDetails if it is absent, then continues to EmployeeRecords.
     */
    public void CREATETABLEIFNOTEXIST4() {
        String Booth = "";
        db = sqLiteHelper.getWritableDatabase();
        try {
            // Creating Table for Booth Details
            Booth = "CREATE TABLE IF NOT EXISTS BoothDetails(UserId TEXT ,Booth_No TEXT, Booth_Loc TEXT)";
            db.execSQL(Booth);
            SQLiteDatabase myDB = sqLiteHelper.getWritableDatabase();
            myDB.close();

        } catch (Exception ex) {
        } finally {
            CREATETABLEIFNOTEXIST5();
        }
    }

    /**
     * Fourth link: creates EmployeeRecords, with four groups of pin, name, designation and mobile
     * plus booth and area fields, then runs the column upgrades.
     */
    public void CREATETABLEIFNOTEXIST5() {
        String Employeee_Details = "";
        db = sqLiteHelper.getWritableDatabase();
        try {
            // Creating Table for Employee Records
            Employeee_Details = "CREATE TABLE IF NOT EXISTS EmployeeRecords(P_PIN TEXT ,P_NAME TEXT, P_DESIG TEXT,P_MOBILE TEXT ,P1_PIN TEXT, P1_NAME TEXT, P1_DESIG TEXT, P1_MOBILE TEXT,P2_PIN TEXT,P2_NAME TEXT,P2_DESIG TEXT ,P2_MOBILE TEXT, P3_PIN TEXT,P3_NAME TEXT ,P3_DESIG TEXT, P3_MOBILE TEXT,BOOTH_NO TEXT ,BOOTH_LOC TEXT, DIST_NAME TEXT,BLK_NAME TEXT ,UserId TEXT)";
            db.execSQL(Employeee_Details);
            SQLiteDatabase myDB = sqLiteHelper.getWritableDatabase();
            myDB.close();

        } catch (Exception ex) {
        }
        finally {
            // Runs last so the tables created above exist before their columns are checked. For a
            // table not created here, the failed ALTER is caught inside AlterTable.
            ModifyTable();

        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Runs the version check each time the screen comes to the front, including after returning
     * from the wireless settings screen opened by the offline prompt.
     */
    @Override
    protected void onResume() {
        super.onResume();

            if (Utiilties.isOnline(this)) {
                new CheckUpdate().execute();
            } else {
                ShowAlertMsgForNetConnection("Please turn on your Internet Connection to Check for any Updates.");
            }
    }

    /**
     * Offline prompt that cannot be cancelled by tapping outside it. Turn On clears
     * GlobalVariables.isOffline and opens wireless settings; Later only closes the prompt.
     */
    public void ShowAlertMsgForNetConnection(String message)
    {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setIcon(R.drawable.wifi);
        alertDialog.setTitle(getString(R.string.turn_on_internet));
        alertDialog.setCancelable(false);
        alertDialog.setMessage(message);
        alertDialog.setPositiveButton(getString(R.string.turn_on),(dialog, which) -> {
            dialog.cancel();
            dialog.dismiss();
            GlobalVariables.isOffline=false;
            startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));

        });
        alertDialog.setNegativeButton(getString(R.string.later), (dialog, which) -> {
            dialog.cancel();
            dialog.dismiss();
        });
        AlertDialog anotherDialog = alertDialog.create();
        anotherDialog.getWindow().getAttributes().windowAnimations = R.style.alert_animation;
        alertDialog.show();
    }


    /**
     * Reads the device id and the installed version name in the background and sends both to
     * WebServiceHelper.CheckVersion. The returned Versioninfo drives an optional admin message and
     * then the update dialog.
     */
    private class CheckUpdate extends AsyncTask<Void, Void, Versioninfo> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Versioninfo doInBackground(Void... voids) {

            String imei = null;
            String version = null;
            permission = new MarshmallowPermission(MainActivity.this, Manifest.permission.READ_PHONE_STATE);
            if (permission.result == PackageManager.PERMISSION_DENIED || permission.result == PackageManager.PERMISSION_GRANTED) {
                // Any exception from reading the telephony id leaves imei null, and null is then
                // sent to the version check.
                try {
                    TelephonyManager mTelephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                    if (mTelephonyManager != null) {
                        imei = mTelephonyManager.getDeviceId();
                    }
                } catch (Exception ex) {
                }

            }
            try {
                // The version name comes from this app's own package entry; if the lookup fails,
                // the version stays null.
                PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                version = pInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
            }
            return WebServiceHelper.CheckVersion(imei, version);
        }


        @Override
        protected void onPostExecute(Versioninfo versioninfo) {
            try {

            AlertDialog.Builder alertDialog = new AlertDialog.Builder(MainActivity.this);
            alertDialog.setCancelable(false);
            if (versioninfo != null && versioninfo.isValidDevice()) {
                // An admin message counts only when it is non-blank and is not the text
                // "anyType{}". Otherwise the update check continues at once.
                if(versioninfo.getAdminMsg().trim().length()>0 && !versioninfo.getAdminMsg().trim().equalsIgnoreCase("anyType{}") )
                {
                    alertDialog.setTitle(versioninfo.getAdminTitle());
                    // The message is parsed as HTML, so the server can send markup such as bold
                    // text or line breaks.
                    alertDialog.setMessage(Html.fromHtml(versioninfo.getAdminMsg()));
                    alertDialog.setPositiveButton(getString(R.string.ok), (dialog, which) -> {
                        dialog.dismiss();
                        // The same builder is reused for the update dialog. Priorities 1 and 2
                        // overwrite its title, message and positive button; other priorities show
                        // nothing further.
                        MainActivity.this.showDailog(alertDialog, versioninfo);
                    });
                    alertDialog.show();
                }
                else
                {
                    MainActivity.this.showDailog(alertDialog, versioninfo);
                }
            } else {
                // show wrong imei message...
                if (versioninfo != null)
                    Toast.makeText(
                            getApplicationContext(), getResources().getString(R.string.wrong_device_text), Toast.LENGTH_LONG
                    ).show();
            }
            }catch (Exception ex)
            {
            }

        }
    }

    /**
     * Acts only when the server marks the version as updated. Priority 0 starts a new MainActivity
     * and finishes this one, and priority 1 offers Update or Ignore. Priority 2 offers only Update
     * on a builder its callers made non-cancellable.
     */
    private void showDailog(AlertDialog.Builder alertDialog, Versioninfo versioninfo) {
        if (versioninfo.isVerUpdated()) {
            if (versioninfo.getPriority() == 0) {
                Intent j = new Intent(getBaseContext(), MainActivity.class);
                startActivity(j);
                finish();
            } else if (versioninfo.getPriority() == 1) {
                alertDialog.setTitle(versioninfo.getUpdateTile());
                alertDialog.setMessage(versioninfo.getUpdateMsg());
                alertDialog.setPositiveButton(
                        "Update", (dialog, which) -> {
                            dialog.dismiss();
                            // Opens the server-supplied app URL with ACTION_VIEW, which on most
                            // devices shows a browser or store page.
                            Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse(versioninfo.getAppUrl()));
                            startActivity(browse);
                        }
                );
                alertDialog.setNegativeButton("Ignore", (dialog, which) -> {
                    dialog.dismiss();
                });
                alertDialog.show();
            } else if (versioninfo.getPriority() == 2) {
                alertDialog.setTitle(versioninfo.getUpdateTile());
                alertDialog.setMessage(versioninfo.getUpdateMsg());
                alertDialog.setPositiveButton(
                        "Update", (dialog, which) -> {
                            dialog.dismiss();
                            Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse(versioninfo.getAppUrl()));
                            startActivity(browse);
                        }
                );
                alertDialog.show();
            }
        }
    }


    /**
     * Returns the telephony device id, or ANDROID_ID when that is null or empty. Any exception
     * stops the lookup, so the method can return null.
     */
    public String getIMEI() {
        String imei = null;
        try {
            TelephonyManager mTelephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            if (mTelephonyManager != null) {
                imei = mTelephonyManager.getDeviceId();
            }
            if (imei == null || imei.length() == 0)
                imei = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception ex) {
        }
        return imei;
    }

    /**
     * On Android 10 and later only ANDROID_ID is read, since hardware ids are not available to
     * ordinary apps there. Earlier versions need READ_PHONE_STATE and fall back to ANDROID_ID when
     * the telephony id is null. Each path except the "0" return also stores the result in the
     * static imei field.
     */
    public String GetDeviceId()
   {
       if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
         {
           imei = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
         }else
         {
           TelephonyManager tManager = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
           if ( ActivityCompat.checkSelfPermission(MainActivity.this, Manifest.permission.READ_PHONE_STATE) !=
                   PackageManager.PERMISSION_GRANTED) {
               // Without the phone state permission no device id can be read
               return NO_DEVICE_ID;
           }
           if(tManager.getDeviceId()!=null)
            imei = tManager.getDeviceId();
           else
             imei = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);

         }
            return imei;
   }

    /**
     * Logs in with the mobile number and the current CapId after a successful OTP check. The
     * result's auth flag, echoed CapId and registration state choose between the details popup,
     * the device-id upload and the error messages.
     */
    private class LoginTask extends AsyncTask<String, Void, UserDetails> {
        String mobno;

        public LoginTask(String MobNo) {
            mobno = MobNo;
        }

        @Override
        protected void onPreExecute() {
            dialog = new ProgressDialog(MainActivity.this);
            dialog.setTitle("Verifying OTP..");
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected UserDetails doInBackground(String... voids) {
            String Useid = "";
            String caip = "";
            String timestamp = "";

            Useid = cleanStringForVulnerability(mobno);
            caip = cleanStringForVulnerability(CapId);
            // The timestamp is the encryption key for this request and is also sent to
            // WebServiceHelper.Login alongside the encrypted values.
            timestamp = getTimeStamp();
            try {
                Useid = _encrptor.Encrypt(Useid, timestamp);
                caip = _encrptor.Encrypt(caip, timestamp);
            } catch (Exception ex) {
                Log.e("EXCEPTION", "EXCEP while Encription on Login");
            }

            return WebServiceHelper.Login(Useid, caip, timestamp);
        }

        /**
         * Checks run in this order: null result, auth flag "Y", echoed CapId equal to the field,
         * then registration state "Y" or "N". A CapId mismatch shows nothing beyond closing the
         * progress dialog.
         */
        @Override
        protected void onPostExecute(UserDetails result) {
            super.onPostExecute(result);
            if (dialog.isShowing())
                dialog.dismiss();
            if (result != null)
            {

                if (result.getIsAuth().equalsIgnoreCase("Y"))
                {

                    if(result.getCapId().equalsIgnoreCase(CapId))
                    {

                    if (result.getRegistered().equalsIgnoreCase("Y")) {
                        LayoutInflater inflater = (LayoutInflater) MainActivity.this.getSystemService(LAYOUT_INFLATER_SERVICE);
                        final View customView = inflater.inflate(R.layout.dialog_details, null);

                        // Creating the PopupWindow
                        mPopupWindow = new PopupWindow(customView,
                                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        mPopupWindow.setElevation(4.0f);

                        TextView tvOfficerName = customView.findViewById(R.id.tv_officer_name);
                        TextView tvDesignation = customView.findViewById(R.id.tv_designation);
                        TextView tvDesignationName = customView.findViewById(R.id.tv_designation_name);
                        TextView tvMobileNo = customView.findViewById(R.id.tv_mobile_no);
                        TextView tvBoothNo = customView.findViewById(R.id.tv_booth_no);
                        Spinner spinnerAcNo = customView.findViewById(R.id.sp_ac_no);
                        ArrayList<UserDetails> ACDetails = new ArrayList<>();
                        // These arrays are read in parallel by index, so every list must have at
                        // least as many entries as Ac_No. For example ACNo "101,102", OfficerType
                        // "A,B" and Boothno "1,2|3" give AC 101 booths "1,2" and AC 102 booth "3",
                        // because booth and party lists split on the pipe.
                        String[] Ac_No = result.getACNo().split(",");
                        String[] officerType = result.getOfficerType().split(",");
                        String[] officerTypeId = result.getOfficerTypeId().split(",");
                        String[] sectorNo = result.getSectorNo().split(",");
                        String[] designation = result.getDesig().split(",");
                        String[] boothNo = result.getBoothno().split("\\|");
                        String[] poolingPartyNo =result.getPoolingPartyNo().split("\\|");

                        // The placeholder row comes first and has an empty CapId, so leaving it
                        // selected keeps currentAcNo empty.
                        UserDetails chooseAC = new UserDetails();
                        chooseAC.setACNo(getString(R.string.choose_ac));
                        chooseAC.setCapId("");
                        final ArrayList<UserDetails> spinnerDetails = new ArrayList<>();
                        spinnerDetails.add(chooseAC);
                        if (Ac_No.length > 0) {
                            for (int i = 0; i < Ac_No.length; i++) {
                                UserDetails obj = new UserDetails();
                                obj.setACNo(Ac_No[i].trim());
                                obj.setOfficerType(officerType[i].trim());
                                obj.setOfficerTypeId(officerTypeId[i].trim());
                                obj.setSectorNo(sectorNo[i].trim());
                                obj.setDesig(designation[i].trim());
                                obj.setBoothno(boothNo[i].trim());
                                obj.setPoolingPartyNo(poolingPartyNo[i].trim());
                                obj.setCapId(Ac_No[i].trim());
                                ACDetails.add(obj);
                            }
                            // Labels read like "AC:101, Role: A", while CapId keeps the bare "101"
                            // used later for matching. ArrayAdapter displays each item's
                            // toString().
                            for (int i = 0; i < Ac_No.length; i++) {
                                UserDetails obj = new UserDetails();
                                obj.setACNo("AC:" + Ac_No[i].trim() + ", Role: " + officerType[i].trim());
                                obj.setCapId(Ac_No[i].trim());
                                spinnerDetails.add(obj);
                            }

                        }
                        ArrayAdapter<UserDetails> adapter = new ArrayAdapter<UserDetails>(
                                customView.getContext(),
                                android.R.layout.simple_spinner_item, spinnerDetails);

                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spinnerAcNo.setAdapter(adapter);
                        spinnerAcNo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                // Stores the chosen row's bare AC number, or an empty string for
                                // the placeholder.
                                currentAcNo = spinnerDetails.get(position).getCapId();

                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {

                            }
                        });

                        CheckBox checkBox = customView.findViewById(R.id.check);

                        try {
                            // commit writes synchronously, so MOB_NO holds this user's encrypted
                            // number before the popup can be confirmed or an UploadImei task is
                            // built.
                            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("MOB_NO", _encrptor.Encrypt(result.getMobNo(),CIPER_KEY)).commit();
                            tvOfficerName.setText(result.getSectorOfficerName());
                            tvDesignation.setText(result.getDesig());
                            tvDesignationName.setText(result.getOfficerType());
                            tvMobileNo.setText(result.getMobNo());
                            tvBoothNo.setText(result.getEMINo());
                        } catch (Exception e) {

                        }


                        // The confirm button requires the checkbox ticked, which sets CheckBixId
                        // to "Y", and a real AC chosen. It then closes the popup and posts the
                        // save-and-navigate work to the main thread.
                        customView.findViewById(R.id.button_confirm).setOnClickListener(view -> {
                            if (checkBox.isChecked())
                                CheckBixId = "Y";
                            else
                                CheckBixId = "N";
                            if(CheckBixId.equalsIgnoreCase("N"))
                                Toast.makeText(getApplicationContext(), getString(R.string.please_verify_your_detail), Toast.LENGTH_LONG).show();
                            else {
                                if(!(currentAcNo.equalsIgnoreCase("")))
                                {
                                    if (mPopupWindow != null) {
                                        mPopupWindow.dismiss();
                                    }

                                // Posting with zero delay runs the work after the current click
                                // has been handled.
                                new Handler().postDelayed(() -> {
                                    if (dialog != null)
                                    {
                                        if(dialog.isShowing())
                                        dialog.dismiss();
                                    }
                                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit()
                                            .putString("CurrentAC", currentAcNo.trim()).apply();

                                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("_USERID", result.getMobNo()).apply();
                                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("TOKENNO", result.get_TOKEN()).apply();

                                    try {
                                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("ACCEMBLYNO", currentAcNo).apply();
                                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("VERIFIEDUSER", _encrptor.Encrypt(result.getMobNo(), CIPER_KEY)).apply();

                                        // Add selected AC no to UserDetails data.
                                        for (int i = 0; i < ACDetails.size(); i++) {
                                            if (ACDetails.get(i).getACNo().trim().equalsIgnoreCase(currentAcNo.trim())) {
                                                UserDetails userDetails = new UserDetails();
                                                userDetails.setSectorNo(ACDetails.get(i).getSectorNo());
                                                userDetails.setACNo(currentAcNo.trim());
                                                userDetails.setSectorOfficerName(result.getSectorOfficerName());
                                                userDetails.setDesig(ACDetails.get(i).getDesig());
                                                userDetails.setMobNo(result.getMobNo());
                                                userDetails.setEMINo(result.getEMINo());
                                                userDetails.setRegistered(result.getRegistered());
                                                userDetails.setOfficerType(ACDetails.get(i).getOfficerType());
                                                userDetails.setOfficerTypeId(ACDetails.get(i).getOfficerTypeId());
                                                userDetails.setBoothno(ACDetails.get(i).getBoothno());
                                                userDetails.setPoolingPartyNo(ACDetails.get(i).getPoolingPartyNo());
                                                sqLiteHelper.insertUserDetails(userDetails);
                                            }
                                        }

                                    } catch (Exception ex) {
                                    } finally {
                                        // Runs in finally, so PREHomeActivity starts even when
                                        // encryption or insertion throws.
                                        Intent i = new Intent(getApplicationContext(), PREHomeActivity.class);
                                        startActivity(i);
                                        finish();
                                    }
                                }, 0);
                                }
                                else
                                {
                                    Toast.makeText(getApplicationContext(), getString(R.string.please_select_ac), Toast.LENGTH_LONG).show();
                                }

                            }
                        });

                        // Closes the popup and asks the user to contact the authority for
                        // corrections; nothing is saved.
                        customView.findViewById(R.id.button_wrong).setOnClickListener(view -> {
                            mPopupWindow.dismiss();
                            Toast.makeText(getApplicationContext(), getString(R.string.contact_authority_data_correction), Toast.LENGTH_LONG).show();
                        });


                        mPopupWindow.showAtLocation(tvOfficerName, Gravity.CENTER, 0, 0);
                    }
                    else if (result.getRegistered().equalsIgnoreCase("N"))
                    {
                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("TOKENNO", result.get_TOKEN()).apply();
                        try {
                            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("MOB_NO", _encrptor.Encrypt(result.getMobNo(),CIPER_KEY)).commit();
                        } catch (Exception e) {
                        }
                    if (result.getEMINo().equalsIgnoreCase("NA"))
                    {
                        // Sends SplashActivity's device id with "@" appended, together with the
                        // mobile number from the login result.
                        new UploadImei(result.getMobNo(), device_imei+"@").execute();
                    } else if (result.getEMINo().equalsIgnoreCase("NA")) {

                        Intent i = new Intent(MainActivity.this, PREHomeActivity.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_TASK_ON_HOME | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(i);
                        finish();

                    } else {
                        // Any other EMINo means the server holds a different device id, so the
                        // user gets a toast and a not-registered alert.
                        Toast.makeText(getApplicationContext(), getString(R.string.invalid_imei), Toast.LENGTH_LONG).show();
                        try {
                            AlertDialog.Builder alertDialog = new AlertDialog.Builder(MainActivity.this);
                            alertDialog.setIcon(R.drawable.start);
                            alertDialog.setTitle(getString(R.string.divice_not_registered));
                            alertDialog.setCancelable(false);
                            alertDialog.setMessage(getString(R.string.not_registered_device_invalid_imei));
                            alertDialog.setPositiveButton(getString(R.string.ok),(dialog, which) -> {
                                dialog.cancel();
                                dialog.dismiss();
                            });
                            AlertDialog anotherDialog = alertDialog.create();
                            anotherDialog.getWindow().getAttributes().windowAnimations = R.style.alert_animation;
                            alertDialog.show();
                        } catch (Exception ex) {
                        }
                    }
                    }
                    else {
                        // Shown when the registration flag is neither "Y" nor "N".
                        Toast.makeText(getApplicationContext(), "Device Registration Error!", Toast.LENGTH_LONG).show();
                    }
                }
            }
                else {
                    // An auth flag other than "Y" shows both a toast and an invalid-mobile alert.
                    Toast.makeText(getApplicationContext(), getString(R.string.invalid_mob_no), Toast.LENGTH_LONG).show();
                    try{
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(MainActivity.this);
                    alertDialog.setIcon(R.drawable.ic_android);
                    alertDialog.setTitle(getString(R.string.invalid));
                    alertDialog.setCancelable(false);
                    alertDialog.setMessage(getString(R.string.invalid_mob_no));
                    alertDialog.setPositiveButton(getString(R.string.ok),(dialog, which) -> {
                        dialog.cancel();
                        dialog.dismiss();
                    });
                    AlertDialog anotherDialog = alertDialog.create();
                    anotherDialog.getWindow().getAttributes().windowAnimations = R.style.alert_animation;
                    alertDialog.show();
                }catch (Exception ex){}
                }
            }
            else
            {
                // A null result reaches this message, which asks the user to retry.
                Toast.makeText(getApplicationContext(), "Result Null: "+getString(R.string.retry_again_later), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Registers the device id for a user whose record has none. It sends the mobile number, the
     * id, a fresh random CapId and the saved token, each encrypted with a new timestamp, and
     * decrypts the reply with CIPER_KEY.
     */
    public class UploadImei extends AsyncTask<String, Void, String> {
        String result;
        String mobNo = "";
        String imeiNo = "";

        /**
         * Read when the task object is built, so it picks up the MOB_NO value that LoginTask
         * committed just before.
         */
        String USERID = PreferenceManager.getDefaultSharedPreferences(MainActivity.this).getString("MOB_NO", "");

        public UploadImei(String mobno, String imeiNo) {
            this.mobNo = mobno;
            this.imeiNo = imeiNo;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(MainActivity.this);
            dialog.setTitle(getString(R.string.verifying_mo_no));
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected String doInBackground(String... voids) {
            // This local CapId hides the field and is not compared with any reply.
            String CapId = RandomString.randomAlphaNumeric(8); //8 digit random unique No
            String timestamp = getTimeStamp();
            String token = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("TOKENNO", "");
            String capId = cleanStringForVulnerability(CapId);
            try {
            token = _encrptor.Encrypt(token, timestamp);
            capId = _encrptor.Encrypt(capId, timestamp);
            mobNo = _encrptor.Encrypt(mobNo, timestamp);
            imeiNo = _encrptor.Encrypt(imeiNo, timestamp);

            } catch (Exception ex) {

            }
            result = WebServiceHelper.updateImei(mobNo, imeiNo, capId, token, timestamp);
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (dialog.isShowing())
                dialog.dismiss();
            if (result != null) {
                try {
                    // If decryption throws, the raw response is compared instead.
                    result = _encrptor.Decrypt(result, CIPER_KEY);
                } catch (Exception ex) {
                }

                // Only "Y" leads anywhere: it marks the user verified with the stored encrypted
                // number and opens PREHomeActivity as a new task. Any other reply only closes the
                // progress dialog.
                if (result.equalsIgnoreCase("Y"))
                {
                    Log.d("UploadImei", result);
                    Toast.makeText(getApplicationContext(), getString(R.string.imei_updated), Toast.LENGTH_LONG).show();
                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit()
                            .putString("VERIFIEDUSER", USERID).commit();

                    Intent i = new Intent(MainActivity.this, PREHomeActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_TASK_ON_HOME | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                    finish();


                }
            }
        }
    }

    /**
     * Checks the typed OTP for the number in the input field. A "Y" reply hides the OTP controls,
     * marks the local UserDetails row registered and starts LoginTask.
     */
    public class CHECKOTP extends AsyncTask<String, Void, String> {
        String result;
        String userid;
        String otp;

        public CHECKOTP(String userid, String otp) {
            this.userid = userid;
            this.otp = otp;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(MainActivity.this);
            dialog.setTitle("Otp is verifying please wait...");
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected String doInBackground(String... voids) {
            // The new CapId is saved in the field and under CAPID before the request, so the
            // LoginTask started on success sends and compares this same value.
            CapId = RandomString.randomAlphaNumeric(8); //8 digit random unique No
            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("CAPID", CapId).commit();
            String timestamp = getTimeStamp();
            String capid = cleanStringForVulnerability(CapId);
            // Uses the static id stored earlier by GetDeviceId.
            String imeino = imei;

            String UserId_ = userid;
            String OTP_NO = otp;


            try {
                capid = _encrptor.Encrypt(capid, timestamp);
                imeino  = _encrptor.Encrypt(imeino, timestamp);
                UserId_ = _encrptor.Encrypt(userid, timestamp);
                OTP_NO = _encrptor.Encrypt(otp, timestamp);
            } catch (Exception ex) {
                Log.e("EXCEPTION", "EXCEP while Encription on Login");
            }

            result = WebServiceHelper.CHECK_OTP(UserId_, OTP_NO, imeino, capid, timestamp);
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.d("Resultvalue", "%" + result);
            if (dialog.isShowing())
                dialog.dismiss();
            if (result != null) {
                try {
                    // If decryption throws, the raw response is compared to "Y" instead.
                    result = _encrptor.Decrypt(result, CIPER_KEY);
                } catch (Exception ex) {
                }
                if (dialog.isShowing())
                    dialog.dismiss();
                Log.d("Resultvalue", "%" + result);
                if (result.equalsIgnoreCase("Y")) {
                    btnResendOtp.setVisibility(View.GONE);
                    txtMobilecountMsg.setVisibility(View.GONE);
                    otpLayout.setVisibility(View.GONE);
                    // save here
                    UserDetails details = new UserDetails();
                    try {
                        details.setRegistered("Y");
                        details.setMobNo(userid);
                    }
                    catch (Exception e)
                    {
                        throw new RuntimeException(e);
                    }
                    sqLiteHelper.updateStatusUserDetails(details);
                    new LoginTask(userid).execute();

                } else {
                    if (dialog.isShowing())
                        dialog.dismiss();
                }
            } else {
                Toast.makeText(getApplicationContext(), "Response:NULL, Please try again later", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Counts down 90 seconds in one-second ticks and hides the resend button meanwhile. Integer
     * division shows whole seconds, so 45500 ms remaining displays 45. On finish the resend button
     * returns and the number field is enabled again.
     */
    private void StartTimerMobile() {
        new CountDownTimer(90000, 1000) {
            @Override
            public void onTick(long m) {
                txtMobilecountMsg.setVisibility(View.VISIBLE);
                btnResendOtp.setVisibility(View.GONE);
                txtMobilecountMsg.setText(getString(R.string.resend_otp_in_sec) + "" + m / 1000);
                counter++;
            }

            @Override
            public void onFinish() {
                txtMobilecountMsg.setVisibility(View.GONE);
                btnResendOtp.setVisibility(View.VISIBLE);
                etMobileNo.setEnabled(true);
            }
        }.start();
    }

    /**
     * Requests an OTP for the number. It stores a fresh CapId, encrypts the number, flag and CapId
     * with a new timestamp key, and decrypts the reply with CIPER_KEY before choosing a message.
     */
    public class GETOTPFROMSERVER extends AsyncTask<String, Void, String> {
        String result;
        String mobNo;
        String Checkbox;

        public GETOTPFROMSERVER(String mobNo, String CheckBox) {
            this.mobNo = mobNo;
            this.Checkbox = CheckBox;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(MainActivity.this);
            dialog.setTitle(getString(R.string.authenticating));
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected String doInBackground(String... voids) {
            try {
                String mob_NO = "";


                // The value saved here is the CapId later sent by CHECKOTP only if CHECKOTP did
                // not replace it first; CHECKOTP always generates its own.
                CapId = RandomString.randomAlphaNumeric(8); //8 digit random unique No
                PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("CAPID", CapId).commit();
                String timestamp = getTimeStamp();

                String capid = cleanStringForVulnerability(CapId);
                String token = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("TOKENNO", "");

                try {
                    mob_NO = _encrptor.Encrypt(mobNo, timestamp);
                    Checkbox = _encrptor.Encrypt(Checkbox, timestamp);
                    capid = _encrptor.Encrypt(capid, timestamp);
                    token = _encrptor.Encrypt(token, timestamp);


                } catch (Exception ex) {
                    Log.e("EXCEPTION", "EXCEP while Encription on Login");
                }

                // Any exception in this block leaves result null, which onPostExecute reports as
                // an error.
                result = WebServiceHelper.GET_OTP(mob_NO,Checkbox,capid,timestamp);
            } catch (Exception ex) {

            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (dialog.isShowing())
                dialog.dismiss();
            if (result != null) {
                // Defaults to one empty element, so if decryption fails the "1" and "0" checks
                // below fail and the raw reply is shown.
                String[] stringParts = new String[]{""};
                try {
                    result = _encrptor.Decrypt(result, CIPER_KEY);
                    stringParts = result.split(",");
                } catch (Exception ex) {

                }
                // "Y" means the code was sent: lock the number field, show the OTP entry and start
                // the resend countdown.
                if (result.equalsIgnoreCase("Y")) {
                    Toast.makeText(getApplicationContext(), getString(R.string.otp_sent_to_mob), Toast.LENGTH_LONG).show();
                    btnResendOtp.setVisibility(View.GONE);
                    etMobileNo.setEnabled(false);
                    otpLayout.setVisibility(View.VISIBLE);
                    StartTimerMobile();


                } else if (result.equalsIgnoreCase("W")) {
                    Toast.makeText(getApplicationContext(), getString(R.string.required_time), Toast.LENGTH_LONG).show();
                    btnResendOtp.setVisibility(View.GONE);
                    etMobileNo.setEnabled(false);
                    otpLayout.setVisibility(View.VISIBLE);
                    StartTimerMobile();
                } else if (stringParts[0].equalsIgnoreCase("1")) {
                    Toast.makeText(getApplicationContext(), stringParts[1], Toast.LENGTH_LONG).show();
                    btnResendOtp.setVisibility(View.GONE);
                    etMobileNo.setEnabled(false);
                    otpLayout.setVisibility(View.VISIBLE);
                    StartTimerMobile();

                }else if (stringParts[0].equalsIgnoreCase("0")) {
                    Toast.makeText(getApplicationContext(), stringParts[1], Toast.LENGTH_LONG).show();
                } else {
                    // Any other reply is shown as it is.
                    Toast.makeText(getApplicationContext(), result, Toast.LENGTH_LONG).show();
                }
            } else {
                // A null result, from a failed call or an exception above, ends here.
                Toast.makeText(getApplicationContext(), "Error : " + getString(R.string.retry_again_later), Toast.LENGTH_LONG).show();
            }
        }
    }
}

/*
 * Launcher screen that prepares the app and then routes the user onward. onCreate applies the
 * saved language, creates or upgrades the local SQLite schema, stores device name, device type and
 * app version in the default shared preferences, and loads the cipher key into CommonPref. It then
 * runs a permission flow: a combined request for location and phone state, and on Android 10 and
 * later a step-by-step chain that re-enters onRequestPermissionsResult after each prompt. When
 * every step passes, start() encrypts a device identifier, looks up the registration flag in
 * UserDetail and, after one second, opens PREHomeActivity or MainActivity. getKey must run before
 * start(), because start() encrypts and decrypts with CommonPref.CIPER_KEY.
 */
package app.bih.in.nic.locationcapture.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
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
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings.Secure;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import app.bih.in.nic.locationcapture.App;
import app.bih.in.nic.locationcapture.R;
import app.bih.in.nic.locationcapture.db.SQLiteHelper;
import app.bih.in.nic.locationcapture.security.Encriptor;
import app.bih.in.nic.locationcapture.util.CommonPref;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class SplashActivity extends Activity {
    /**
     * Request code for the combined request in requestRequiredPermission; the single-permission
     * steps use 100, but onRequestPermissionsResult never reads requestCode and branches on the
     * SDK level instead.
     */
    private static final int PERMISSION_ALL = 0;
    /**
     * Created while the activity is constructed on the main thread, so it posts to the main looper
     * and the delayed navigation in start() runs on the UI thread.
     */
    private final Handler mHandler = new Handler();
    /**
     * Holds the stored "UserPermission" flag; an empty value means the explanatory dialog has not
     * yet been accepted on this install.
     */
    String permission = "";
    /**
     * An instance field, so the denial count starts again at 0 each time a new splash activity is
     * created.
     */
    Integer permissionUPTo10 = 0;
    /**
     * Static, so the identifier outlives this activity instance; it holds either the telephony
     * device ID or Secure.ANDROID_ID, as chosen by getIMEI.
     */
    public static String device_imei;
    Encriptor encriptor;
    /**
     * Created in onCreate before any schema or lookup method runs; each of those methods depends
     * on it being non-null.
     */
    SQLiteHelper helper;
    /**
     * Reassigned by isColumnExists, AlterTable and the CREATETABLE methods, so it only refers to
     * the handle opened most recently.
     */
    SQLiteDatabase db;

    /**
     * Skips the manufacturer when the model already begins with it. For example, "Maker" and
     * "Maker One" give "MAKER ONE", while "Maker" and "X1" give "MAKER X1". The startsWith test is
     * case-sensitive, so "maker" and "Maker One" do not match.
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return model.toUpperCase();
        } else {
            return manufacturer.toUpperCase() + " " + model;
        }
    }

    /**
     * Masks the size bits of screenLayout; SIZE_LARGE (3) and SIZE_XLARGE (4) count as tablets,
     * while SIZE_SMALL (1) and SIZE_NORMAL (2) do not.
     */
    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Saves the code under App.APP_LANGUAGE and recreates the activity; on recreation onCreate
     * calls deviceLanguage, which applies App.newLanguageCode before the layout is inflated.
     */
    public void setLocale(String lang_type) {
        SharedPreferences.Editor editor = App.getPref.edit();
        editor.putString(App.APP_LANGUAGE, lang_type);
        editor.apply();
        App.newLanguageCode = lang_type;
        this.recreate();
    }

    /**
     * Applies the locale to the resources and to the process default at once, without saving it to
     * preferences, then recreates so the views reload their strings.
     */
    public void setLocale2(String lang) {
        App.newLanguageCode = lang;
        Resources resources = this.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration config = new Configuration();
        Locale myLocale = new Locale(App.newLanguageCode);
        Locale.setDefault(myLocale);
        config.locale = myLocale;
        resources.updateConfiguration(config, dm);
        this.recreate();
    }

    /**
     * Builds a configuration that holds the App.newLanguageCode locale and pushes it into the
     * activity's resources, and makes it the JVM default so locale-dependent formatting follows it
     * too.
     */
    public void deviceLanguage() {
        Resources resources = this.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration config = new Configuration();
        Locale myLocale = new Locale(App.newLanguageCode);
        Locale.setDefault(myLocale);
        config.locale = myLocale;
        resources.updateConfiguration(config, dm);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Runs before super.onCreate and setContentView so that the splash layout's strings
        // resolve in the chosen language.
        deviceLanguage();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_activity);

        encriptor = new Encriptor();
        TextView txtSliding = findViewById(R.id.textview_marguee);
        // A marquee only scrolls while the view is selected and limited to one line, so all three
        // settings are needed.
        txtSliding.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        txtSliding.setSelected(true);
        txtSliding.setSingleLine(true);
        helper = new SQLiteHelper(this);

        // A failure here is only logged; the later steps still open whatever database
        // getWritableDatabase returns.
        try {
            helper.createDataBase();
            Log.e("DB Created", "YES");
        } catch (Exception e) {
            Log.e("DB Created", "Errorrrrrrrrr");
        }


        String DEVICE_NAME = getDeviceName();

        // commit() writes synchronously, so the value is on disk before the next line runs.
        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit()
                .putString("DEVICE_NAME", DEVICE_NAME)
                .commit();

        // Stores the type prefix with the name, for example "Mobile:MAKER X1" on a phone.
        if (isTablet(this)) {
            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit()
                    .putString("DEVICE_DETAILS", "Tablet:" + DEVICE_NAME)
                    .commit();
        } else {
            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit()
                    .putString("DEVICE_DETAILS", "Mobile:" + DEVICE_NAME)
                    .commit();
        }

        String APP_VERSION = getAppVersion();

        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit()
                .putString("APP_VERSION", APP_VERSION)
                .commit();

        // The return value is ignored; only the side effect of setting CommonPref.CIPER_KEY
        // matters. If CIPERKEYTABLE is missing or empty, the query fails or returns no row, and
        // the key keeps its previous value.
        getKey();
        permission = PreferenceManager.getDefaultSharedPreferences(this)
                .getString("UserPermission", "");

        // On first launch the user sees an explanation before the system prompt: Deny closes the
        // splash, and Allow requests permissions and records "Yes" so that later launches go
        // straight to requestRequiredPermission.
        if (permission.equalsIgnoreCase("") || permission == null) {

            AlertDialog.Builder builder = new AlertDialog.Builder(SplashActivity.this);
            builder.setIcon(R.drawable.app_icon);
            builder.setTitle("Location Permission Allow all the time");
            builder.setCancelable(false);
            builder.setMessage(getString(R.string.background_location_tracking));

            builder.setNegativeButton("Deny", (dialog, id) -> {
                dialog.dismiss();
                finish();
            });

            builder.setPositiveButton("Allow", (dialog, id) -> {
                dialog.dismiss();
                // requestPermissions returns at once and the answer arrives in
                // onRequestPermissionsResult, so "Yes" is saved whatever the user picks in the
                // system prompt.
                requestRequiredPermission();
                PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit()
                        .putString("UserPermission", "Yes")
                        .commit();
            });

            AlertDialog dialog = builder.create();
            // The animation is set on the created dialog's window before show(), so it applies to
            // the first appearance.
            dialog.getWindow().getAttributes().windowAnimations = R.style.alert_animation;
            dialog.show();
        } else {
            requestRequiredPermission();
        }

        // These schema steps run synchronously while the dialog or system prompt is showing. When
        // all permissions are already held, start() has already queried UserDetail by this point,
        // though its navigation waits one second.
        CREATETABLEIFNOTEXIST();
        CREATETABLEIFNOTEXIST3();
        CREATETABLEIFNOTEXIST4();

        ModifyTable();

    }

    /**
     * Upgrades older database files by adding each column the current code expects. Every add is
     * guarded by isColumnExists, so running this on each launch adds a column at most once. Most
     * columns are plain TEXT; CatId defaults to '' and IsEvent defaults to 'False'.
     */
    public void ModifyTable() {
        if (!isColumnExists("AssignedTask", "TaskID")) {
            AlterTable("AssignedTask", "TaskID");
        }

        if (!isColumnExists("AssignedTask", "Remarks")) {
            AlterTable("AssignedTask", "Remarks");
        }

        if (!isColumnExists("AssignedTask", "CaptureDate")) {
            AlterTable("AssignedTask", "CaptureDate");
        }

        if (!isColumnExists("AssignedTask", "TaskEndDate")) {
            AlterTable("AssignedTask", "TaskEndDate");
        }

        if (!isColumnExists("AssignedTask", "ID")) {
            AlterTable("AssignedTask", "ID");
        }

        if (!isColumnExists("MyLocationCaptured", "TaskID")) {
            AlterTable("MyLocationCaptured", "TaskID");
        }

        if (!isColumnExists("MyLocationCaptured", "SequenceNo")) {
            AlterTable("MyLocationCaptured", "SequenceNo");
        }

        if (!isColumnExists("MyLocationCaptured", "CatId")) {
            AlterTable("MyLocationCaptured", "CatId", "");
        }

        if (!isColumnExists("MyLocationCaptured", "IsEvent")) {
            AlterTable("MyLocationCaptured", "IsEvent", "False");
        }

        if (!isColumnExists("UserDetail", "OfficerType")) {
            AlterTable("UserDetail", "OfficerType");
        }

        if (!isColumnExists("UserDetail", "OfficerTypeId")) {
            AlterTable("UserDetail", "OfficerTypeId");
        }

        if (!isColumnExists("UserDetail", "Boothno")) {
            AlterTable("UserDetail", "Boothno");
        }

        if (!isColumnExists("UserDetail", "PollingPartyNo")) {
            AlterTable("UserDetail", "PollingPartyNo");
        }
    }

    public boolean isColumnExists(String table, String columnToCheck) {
        Cursor cursor = null;

        db = helper.getReadableDatabase();
        // One row per column of the table
        cursor = db.rawQuery("PRAGMA table_info(" + table + ")", null);

        if (cursor != null) {
            while (cursor.moveToNext()) {
                String columnName = cursor.getString(cursor.getColumnIndex("name"));
                if (columnToCheck.equalsIgnoreCase(columnName)) {
                    cursor.close();
                    return true;
                }
            }
            cursor.close();
        }
        return false;
    }

    /**
     * SQLite fills the new column with NULL in existing rows. Any error, such as a duplicate
     * column or a missing table, is swallowed without a log; the three-argument overload logs
     * instead.
     */
    public void AlterTable(String tblName, String ColName) {
        db = helper.getWritableDatabase();
        try {
            db.execSQL("ALTER TABLE " + tblName + " ADD COLUMN " + ColName + " TEXT");
            this.helper.getWritableDatabase().close();
            db.close();

        } catch (Exception e) {

        }
    }

    /**
     * Existing rows read the default value. defaultData goes inside single quotes, so "False"
     * gives DEFAULT 'False' and "" gives DEFAULT ''.
     */
    public void AlterTable(String tblName, String ColName, String defaultData) {
        db = helper.getWritableDatabase();
        try {
            db.execSQL("ALTER TABLE " + tblName + " ADD COLUMN " + ColName + " TEXT DEFAULT '" + defaultData + "'");
            this.helper.getWritableDatabase().close();
            db.close();

        } catch (Exception e) {

            Log.e("ALTER Failed", tblName + "-" + ColName);
        }
    }

    /**
     * IF NOT EXISTS leaves an existing table as it is, so tables created by older schemas only
     * gain the newer columns through ModifyTable.
     */
    public void CREATETABLEIFNOTEXIST() {
        db = helper.getWritableDatabase();

        try {
            db.execSQL(
                    "CREATE TABLE IF NOT EXISTS AssignedTask (" +
                            "ID INTEGER PRIMARY KEY AUTOINCREMENT, " +
                            " TaskName TEXT, " +
                            "TaskID TEXT, " +
                            "Remarks TEXT, " +
                            "UserID TEXT, " +
                            "CaptureDate TEXT," +
                            "TaskEndDate TEXT" +
                            ")"
            );

            this.helper.getWritableDatabase().close();
            this.helper.getWritableDatabase().close();
        } catch (Exception e) {

        }
    }

    /**
     * Category table with an autoincrement row ID plus the category's own ID and name, both stored
     * as text.
     */
    public void CREATETABLEIFNOTEXIST3() {
        db = helper.getWritableDatabase();

        try {
            db.execSQL(
                    "CREATE TABLE IF NOT EXISTS CATEGORY_TBL(" +
                            "ID INTEGER PRIMARY KEY AUTOINCREMENT, " +
                            " CAT_ID TEXT ," +
                            "CAT_NAME TEXT" +
                            ")"
            );

            this.helper.getWritableDatabase().close();
        } catch (Exception e) {

        }
    }


    /**
     * Single-column table whose first row getKey reads as the cipher key.
     */
    public void CREATETABLEIFNOTEXIST4() {
        db = helper.getWritableDatabase();

        try {
            db.execSQL(
                    "CREATE TABLE IF NOT EXISTS CIPERKEYTABLE (" +
                            "  KeyValue TEXT " +

                            ")"
            );

            this.helper.getWritableDatabase().close();
        } catch (Exception e) {

        }
    }

    /**
     * Returns the manifest versionName, or "" if the package lookup throws NameNotFoundException.
     */
    public String getAppVersion() {
        PackageInfo pInfo = null;
        String VersionName = "";
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            VersionName = pInfo.versionName;

        } catch (PackageManager.NameNotFoundException e) {

        }

        return VersionName;
    }

    /**
     * Matches the encrypted device ID and the mobile number against UserDetail and returns that
     * row's Registered value, still encrypted. If there is no row or any exception, the built-in
     * ciphertext is returned, and start() decrypts it the same way.
     */
    public String getIsRegistered(String emiNo, String mobileNum) {
        String Registered = "9pUDOA9o3adsw9tcY6xnEA==";
        try {
            SQLiteHelper help;
            SQLiteDatabase worddb;
            help = new SQLiteHelper(SplashActivity.this);
            worddb = help.getWritableDatabase();
            Cursor allLines = worddb.rawQuery("Select * from UserDetail WHERE EMINo=?" + " and MobNo=?", new String[]{emiNo, mobileNum});
            if (allLines.moveToNext()) {
                Registered = allLines.getString(allLines.getColumnIndex("Registered"));
            }
            allLines.close();
            worddb.close();
        } catch (Exception e) {
        }

        return Registered;
    }

    /**
     * Encrypts the device identifier because UserDetail stores EMINo encrypted, and then decrypts
     * the registration flag found for it. A failure in either cipher call is rethrown unchecked
     * and is not caught here.
     */
    private void start() {

        getIMEI();

        // With no saved number the lookup uses "", so it only matches rows whose MobNo is empty.
        String mobileNum = PreferenceManager.getDefaultSharedPreferences(this).getString("MOB_NO", "");
        String emiNo = "";
        String Registered = "";
        String desEncrypted = "";
        try {
            emiNo = encriptor.Encrypt(device_imei, CommonPref.CIPER_KEY);
            Registered = getIsRegistered(emiNo, mobileNum);
            desEncrypted = encriptor.Decrypt(Registered, CommonPref.CIPER_KEY);

        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        // The lambda needs an effectively final copy, because desEncrypted is reassigned inside
        // the try block.
        String finalDesEncrypted = desEncrypted;

        // The one-second delay keeps the splash visible. Routing: "Y" in any case opens
        // PREHomeActivity; an empty or any other value opens MainActivity.
        mHandler.postDelayed(() -> {
            try {
                if (finalDesEncrypted.isEmpty()) {

                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName("app.bih.in.nic.locationcapture",
                            "app.bih.in.nic.locationcapture.ui.MainActivity"));
                    // NEW_TASK with CLEAR_TASK removes the splash and any earlier activities from
                    // the task, so Back does not return here.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();

                } else if (finalDesEncrypted.equalsIgnoreCase("Y")) {

                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName("app.bih.in.nic.locationcapture",
                            "app.bih.in.nic.locationcapture.ui.PREHomeActivity"));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                } else {

                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName("app.bih.in.nic.locationcapture",
                            "app.bih.in.nic.locationcapture.ui.MainActivity"));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                }
            } catch (Exception ignore) {
            }
        }, 1000L);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    private void getIMEI() {
        // From Android 10, getDeviceId throws SecurityException for ordinary apps, so ANDROID_ID
        // is used there. On earlier versions the telephony ID is used, with ANDROID_ID as the
        // fallback when it is null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            device_imei = Secure.getString(getContentResolver(), Secure.ANDROID_ID);
        } else {

            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            ActivityCompat.checkSelfPermission(SplashActivity.this, Manifest.permission.READ_PHONE_STATE);
            if (telephonyManager.getDeviceId() != null) {
                device_imei = telephonyManager.getDeviceId();

            } else {
                device_imei = Secure.getString(getContentResolver(), Secure.ANDROID_ID);
            }
        }
    }

    /**
     * Same fallback idea as getIMEI, but with no SDK check. It also handles a null
     * TelephonyManager and treats an empty ID like a missing one.
     */
    public String getDeviceIMEI() {
        String deviceUniqueIdentifier = null;
        TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        if (null != tm) {
            deviceUniqueIdentifier = tm.getDeviceId();
        }
        if (null == deviceUniqueIdentifier || 0 == deviceUniqueIdentifier.length()) {
            deviceUniqueIdentifier = Secure.getString(this.getContentResolver(), Secure.ANDROID_ID);
        }
        return deviceUniqueIdentifier;
    }

    /**
     * Reads only the first row of CIPERKEYTABLE; any further rows are ignored.
     */
    public String getKey() {
        try {
            SQLiteHelper help;
            SQLiteDatabase worddb;
            help = new SQLiteHelper(SplashActivity.this);
            worddb = help.getWritableDatabase();
            Cursor allLines = worddb.rawQuery("Select * from CIPERKEYTABLE", null);
            if (allLines.moveToNext()) {
                String keyvalue = allLines.getString(allLines.getColumnIndex("KeyValue"));
                CommonPref.CIPER_KEY = keyvalue;
            }
            allLines.close();
            worddb.close();

        } catch (Exception e) {

        }

        return "CIPHER_KEY_PLACEHOLDER";
    }

    /**
     * On Android 10 and later every result re-runs the chain from fine location: fine, then
     * background, then coarse, then phone state, then notifications on Android 13 and later, then
     * start(). Because each request ends here again, the chain resumes at the first permission
     * still missing. On earlier versions the combined request's results are matched by name.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // permissionUPTo10 is shared with the other steps, so all their denials add to one
                // count. At 10 the user is sent to the app's settings page instead, and "later"
                // closes the app.
                permissionUPTo10++;
                if (permissionUPTo10 >= 10) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setIcon(R.drawable.app_icon);
                    builder.setTitle("Allow all the time");
                    builder.setMessage(getString(R.string.app_name) + " App Location Permissions");
                    builder.setCancelable(false);

                    builder.setPositiveButton("" + getString(R.string.ok), (dialog, id) -> {
                        dialog.dismiss();
                        Intent settingsIntent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", getPackageName(), null));
                        startActivity(settingsIntent);

                    });

                    builder.setNegativeButton("" + getString(R.string.later), (dialog, id) -> finish());
                    builder.show();

                } else {
                    ActivityCompat.requestPermissions(
                            this,
                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                            100);
                }

            } else {
                checkSecondPermission();
            }

        } else {
            // permissions and grantResults are parallel arrays of equal length, so index cnt pairs
            // each name with its result.
            Map<String, Integer> perms = new HashMap<>();
            int cnt = 0;
            for (String permission : permissions) {
                perms.put(permission, grantResults[cnt]);
                ++cnt;
            }
            // Check for ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION and READ_PHONE_STATE
            if (perms.get(Manifest.permission.ACCESS_FINE_LOCATION) != null
                    && perms.get(Manifest.permission.ACCESS_COARSE_LOCATION) != null
                    && perms.get(Manifest.permission.READ_PHONE_STATE) != null
            ) {
                if (perms.get(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                ) {
                    // A launcher start that is not the task root means the app's task already
                    // exists, so this extra splash closes instead of navigating again.
                    if (!isTaskRoot() && getIntent().hasCategory(Intent.CATEGORY_LAUNCHER)
                            && getIntent().getAction() != null && getIntent().getAction().equals(Intent.ACTION_MAIN)) {
                        finish();
                    } else {
                        start();
                    }
                } else {
                    Toast.makeText(this, "Location permissions are required", Toast.LENGTH_SHORT).show();
                    // Pre-increment: after nine denials, the tenth makes the count 10 and shows
                    // the settings dialog instead of asking again.
                    if (++permissionUPTo10 >= 10) {
                        askInAppSettings("Location");
                    } else {
                        requestRequiredPermission();
                    }
                }
            } else {
                finish();
            }
        }

    }

    /**
     * Background location is checked only after fine location is granted, and it shares the same
     * counter and the same settings dialog at 10.
     */
    private void checkSecondPermission() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            permissionUPTo10++;
            if (permissionUPTo10 >= 10) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setIcon(R.drawable.app_icon);
                builder.setTitle("Allow all the time");
                builder.setMessage(getString(R.string.app_name) + " App Location Permissions");
                builder.setCancelable(false);

                builder.setPositiveButton("" + getString(R.string.ok), (dialog, id) -> {
                    dialog.dismiss();
                    Intent settingsIntent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", getPackageName(), null));
                    startActivity(settingsIntent);

                });

                builder.setNegativeButton("" + getString(R.string.later), (dialog, id) -> finish());
                builder.show();

            } else {
                ActivityCompat.requestPermissions(
                        this,
                        new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION},
                        100);
            }
        } else {
            checkThirdPermission();
        }
    }

    /**
     * This step does not add to permissionUPTo10, so a denial here re-requests without moving
     * toward the settings dialog.
     */
    private void checkThirdPermission() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(
                    this,
                    new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                    100);

        } else {
            checkFourthPermission();
        }
    }

    /**
     * Phone state is the last permission on every version; after it, only the notification check
     * is left.
     */
    private void checkFourthPermission() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            if (++permissionUPTo10 >= 10) {
                askInAppSettings("Phone");
            } else {
                ActivityCompat.requestPermissions(
                        this,
                        new String[]{Manifest.permission.READ_PHONE_STATE},
                        100);
            }
        } else {
            // S_V2 is API 32, so this branch covers API 33 and later, where POST_NOTIFICATIONS is
            // a runtime permission.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2) {
                if (!hasPermissions(this, android.Manifest.permission.POST_NOTIFICATIONS)) {
                    checkFifthPermission();

                } else {
                    start();
                }
            } else {
                start();
            }
        }
    }

    /**
     * Reached only on API 33 and later, with every earlier permission granted, so granting this
     * one leads straight to start().
     */
    private void checkFifthPermission() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            if (++permissionUPTo10 >= 10) {
                askInAppSettings("Notification");
            } else {
                ActivityCompat.requestPermissions(
                        this,
                        new String[]{Manifest.permission.POST_NOTIFICATIONS},
                        100);
            }
        } else {
            start();
        }
    }

    /**
     * A permanently denied permission is refused at once on each request, so after ten denials
     * the user is sent to the app's settings page to grant it there; "later" closes the app.
     */
    private void askInAppSettings(String what) {
        // The what argument fills the message, so "Phone" gives "<app name> App Phone
        // Permissions".
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.drawable.app_icon);
        builder.setTitle("Allow");
        builder.setMessage(getString(R.string.app_name) + " App " + what + " Permissions");
        builder.setCancelable(false);
        builder.setPositiveButton("" + getString(R.string.ok), (dialog, id) -> {
            dialog.dismiss();
            // Opens this package's details page in system settings, where the user can grant the
            // permission by hand.
            startActivity(new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", getPackageName(), null)));
        });
        builder.setNegativeButton("" + getString(R.string.later), (dialog, id) -> finish());
        builder.show();
    }

    /**
     * POST_NOTIFICATIONS is not in this list; only the Android 10+ step chain in
     * onRequestPermissionsResult asks for it.
     */
    private void requestRequiredPermission() {
        String[] permission;
        permission = new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION,
                android.Manifest.permission.ACCESS_BACKGROUND_LOCATION,
                android.Manifest.permission.READ_PHONE_STATE};

        if (!hasPermissions(this, permission)) {
            // Asks for all four permissions at once; the answers come back to
            // onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, permission, PERMISSION_ALL);
        } else if (!isTaskRoot() && getIntent().hasCategory(Intent.CATEGORY_LAUNCHER)
                && getIntent().getAction() != null && getIntent().getAction().equals(Intent.ACTION_MAIN)) {
            finish();
        } else {
            start();
        }
    }

    /**
     * Returns false at the first permission not granted. A null context, a null array or an empty
     * array gives true.
     */
    public boolean hasPermissions(Context context, String... permissions) {
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }
}

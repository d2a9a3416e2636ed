/*
 * Opens the app's screens under Robolectric. The splash test walks the location disclosure dialog:
 * deny finishes the splash and saves nothing, and allow saves UserPermission "Yes" and requests
 * permissions. Later launches skip the dialog, and the test then checks that the nine tables
 * exist. A helper replays denied permission results against the splash at a chosen SDK level until
 * a new dialog shows, and follows that dialog to the app's details settings page. The last test
 * opens thirteen screens with a logged-in user and checks that each shows a key view and keeps
 * running.
 */
package app.bih.in.nic.locationcapture.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.LinkedHashMap;
import java.util.Map;

import app.bih.in.nic.locationcapture.R;
import app.bih.in.nic.locationcapture.StandIn;
import app.bih.in.nic.locationcapture.db.SQLiteHelper;
import app.bih.in.nic.locationcapture.plotmap.MapsActivity;
import app.bih.in.nic.locationcapture.plotmap.MapsDrowActivity;
import app.bih.in.nic.locationcapture.security.Encriptor;
import app.bih.in.nic.locationcapture.util.CommonPref;

/** Each screen opens with its layout; the start shows the location disclosure and leaves the tables. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    Application app = RuntimeEnvironment.getApplication();
    SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(app);

    @Test
    public void splashAsksForDisclosureOnceAndCreatesTables() {
        SplashActivity deny = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNotNull(deny.findViewById(R.id.textview_marguee));
        // The disclosure is the newest AlertDialog Robolectric recorded.
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Location Permission Allow all the time", shadowOf(d).getTitle());
        d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Idling the main looper runs the work the click posted, so the finish and the saved
        // preference are visible.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(deny.isFinishing());
        // Denial stores nothing, so the next launch asks again.
        assertEquals("", pref.getString("UserPermission", ""));

        SplashActivity allow = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        // A different dialog object proves the second splash showed the disclosure anew.
        assertNotSame(d, again);
        again.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Yes", pref.getString("UserPermission", ""));
        assertNotNull(shadowOf(allow).getLastRequestedPermission());
        SplashActivity later = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The third launch shows no new dialog because the stored "Yes" skips the disclosure, yet
        // permissions are still requested.
        assertSame(again, ShadowAlertDialog.getLatestAlertDialog());
        assertNotNull(shadowOf(later).getLastRequestedPermission());

        SQLiteDatabase db = new SQLiteHelper(app).getReadableDatabase();
        for (String t : new String[]{"UserDetail", "MyLocationCaptured", "PurposeList", "EventProtocol",
                "EventProtocolPCCP", "SMSTable", "AssignedTask", "CATEGORY_TBL", "CIPERKEYTABLE"})
            assertEquals(t, 1, DatabaseUtils.queryNumEntries(db, "sqlite_master", "name=?", new String[]{t}));
    }

    /**
     * Splash asks, the user grants these, then the step still missing is denied at once, up to ten
     * times (from API 29 the request left open makes Android answer each new one at once): the
     * splash stops asking and offers the app's settings page.
     */
    void deniedTenTimesOpensAppSettings(String step, int sdk, String... granted) {
        SplashActivity s = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(app).grantPermissions(granted);
        // Marks the last dialog shown so far; the loop stops as soon as the splash shows a
        // different one.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        int was = Build.VERSION.SDK_INT;
        // SDK_INT is swapped by reflection only while the results are fed and is restored in
        // finally, so a throwing call cannot leave later steps on the wrong level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        try {
            String[] perms = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.READ_PHONE_STATE};
            // At most ten results are fed, each with request code 100 and all three permissions at
            // -1, which is PackageManager.PERMISSION_DENIED.
            for (int i = 0; i < 10 && ShadowAlertDialog.getLatestAlertDialog() == before; i++)
                s.onRequestPermissionsResult(100, perms, new int[]{-1, -1, -1});
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", was);
        }
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(step, d != null && d.isShowing());
        // Earlier starts are cleared, so the next started activity is the one the dialog button
        // opens.
        shadowOf(app).clearNextStartedActivities();
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(step, Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The data URI is "package:" plus this app's package name, which points the details
        // settings page at this app.
        assertEquals(step, "package:" + app.getPackageName(), settings.getDataString());
    }

    @Test
    public void permanentlyDeniedPermissionsEndInAppSettings() {
        // commit writes at once, and "Yes" keeps the disclosure from showing, so each splash goes
        // straight to its requests.
        pref.edit().putString("UserPermission", "Yes").commit();
        // The calls run in order and grants persist within the test, so each step builds on the
        // last. With nothing granted it is all of them below API 29, or fine location. After fine
        // and coarse are granted it is background. Phone state and then notifications follow.
        deniedTenTimesOpensAppSettings("all, below API 29", 28);
        deniedTenTimesOpensAppSettings("fine location", 35);
        deniedTenTimesOpensAppSettings("background location", 35, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        deniedTenTimesOpensAppSettings("phone state", 35, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        deniedTenTimesOpensAppSettings("notifications", 35, Manifest.permission.READ_PHONE_STATE);
    }

    @Test
    public void everyScreenOpensWithItsLayout() throws Exception {
        StandIn.service();
        new SQLiteHelper(app).createDataBase();
        // Clears the booth list a previous test may have cached.
        PREHomeActivity.boothData = null;
        // The mobile number is stored encrypted with CommonPref.CIPER_KEY, under both MOB_NO and
        // VERIFIEDUSER.
        String mob = new Encriptor().Encrypt("9000000001", CommonPref.CIPER_KEY);
        pref.edit().putString("TOKENNO", StandIn.token("9000000001")).putString("_USERID", "9000000001")
                .putString("MOB_NO", mob).putString("VERIFIEDUSER", mob)
                .putString("ACCEMBLYNO", "61").putString("CurrentAC", "61").commit();
        // LinkedHashMap keeps insertion order, so the screens open as listed and a failure names
        // the first broken one.
        Map<Class<? extends Activity>, Integer> screens = new LinkedHashMap<>();
        screens.put(TaskListActivity.class, R.id.et_search);
        screens.put(CommunicationPlan.class, R.id.spn_booth_no);
        screens.put(Sectorofficeranagement.class, R.id.spn_event);
        screens.put(SectorofficeranagementPCCP.class, R.id.spn_event);
        screens.put(SmsPartActivity3.class, R.id.spinner_circle);
        screens.put(SmsPartPCCPActivity3.class, R.id.spinner_circle);
        screens.put(SmsPartRegisterActivity.class, R.id.txtBoothNumber);
        screens.put(SmsPartRegisterPCCPActivity.class, R.id.txtBoothNumber);
        screens.put(MOBRegistrationISSUEActivity.class, R.id.webview);
        screens.put(SolutionGPSIssueActivity.class, R.id.webview);
        screens.put(MapsActivity.class, R.id.map);
        screens.put(OTPActivity.class, R.id.mob_otp_verify);
        screens.put(MapsDrowActivity.class, R.id.map);
        for (Map.Entry<Class<? extends Activity>, Integer> s : screens.entrySet()) {
            // Every screen gets _taskID "1" in its intent, whether or not it reads it.
            Activity a = Robolectric.buildActivity(s.getKey(), new Intent().putExtra("_taskID", "1")).setup().get();
            assertNotNull(s.getKey().getSimpleName(), a.findViewById(s.getValue()));
            // isFinishing false shows the screen did not close itself on opening.
            assertFalse(s.getKey().getSimpleName(), a.isFinishing());
            if (a instanceof SolutionGPSIssueActivity)
                assertEquals("file:///android_asset/info.html", shadowOf((WebView) a.findViewById(R.id.webview)).getLastLoadedUrl());
        }
        // read() gives the first byte, or -1 for an empty file, so a value above 0 shows the asset
        // opens and is not empty.
        assertTrue(app.getAssets().open("info.html").read() > 0);
    }
}

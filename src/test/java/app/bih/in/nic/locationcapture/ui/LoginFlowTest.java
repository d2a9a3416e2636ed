/*
 * Drives MainActivity's login against ServiceStandIn. setUp gets the shared service, prepares the
 * database, grants phone-state access, sets an Android id, resumes MainActivity and drains pending
 * work. requestOtp, verify and enc are the steps the tests combine: type a number, pass the
 * disclaimer and captcha dialog, submit an OTP, and compare stored values in encrypted form. Some
 * tests switch http.proxyPort to their own port, either for a fresh ServiceStandIn or for a port
 * with nothing listening. updateCheck does this with an edited version record to test the dialog
 * shown on resume.
 */
package app.bih.in.nic.locationcapture.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;

import app.bih.in.nic.locationcapture.R;
import app.bih.in.nic.locationcapture.StandIn;
import app.bih.in.nic.locationcapture.db.SQLiteHelper;
import app.bih.in.nic.locationcapture.db.WebServiceHelper;
import app.bih.in.nic.locationcapture.security.Encriptor;
import app.bih.in.nic.locationcapture.util.CommonPref;
import app.bih.in.nic.locationcapture.util.Utiilties;
import standin.ServiceStandIn;

/** MainActivity's login against the service stand-in: OTP, login, AC choice, device-id branch. */
@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {
    Application app;
    SharedPreferences pref;
    MainActivity a;

    @Before
    public void setUp() throws Exception {
        StandIn.service();
        app = RuntimeEnvironment.getApplication();
        pref = PreferenceManager.getDefaultSharedPreferences(app);
        new SQLiteHelper(app).createDataBase();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-0002");
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drains the work the launch started, so each test begins with the resume-time calls
        // finished.
        StandIn.drain();
    }

    /** Types the number and answers the disclaimer and captcha dialog correctly. */
    void requestOtp(String mob) {
        ((EditText) a.findViewById(R.id.et_mobile_no)).setText(mob);
        // Typing the number opens this dialog, so it is the latest one at this point.
        Dialog d = ShadowDialog.getLatestDialog();
        ((CheckBox) d.findViewById(R.id.ch_disclaimer)).setChecked(true);
        ((EditText) d.findViewById(R.id.et_captcha)).setText(a.ansCaptcha);
        d.findViewById(R.id.btn_resetpassword).performClick();
    }

    void verify(String otp) throws Exception {
        ((EditText) a.findViewById(R.id.et_mob_otp)).setText(otp);
        a.findViewById(R.id.mob_otp_verify).performClick();
    }

    String enc(String s) throws Exception {
        return new Encriptor().Encrypt(s, CommonPref.CIPER_KEY);
    }

    @Test
    public void loginWithOtpAndAcChoiceOpensHome() throws Exception {
        ServiceStandIn s = StandIn.service();
        View otpLayout = a.findViewById(R.id.otp_layout);
        requestOtp("9000000001");
        StandIn.await(() -> otpLayout.getVisibility() == View.VISIBLE);

        // Chooses an OTP that cannot equal lastOtp, the one the service issued, so this attempt
        // fails.
        verify(s.lastOtp.equals("000000") ? "111111" : "000000");
        // After a wrong OTP the progress dialog closes, while the OTP layout stays visible and no
        // AC popup opens.
        StandIn.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.VISIBLE, otpLayout.getVisibility());
        assertNull(shadowOf(app).getLatestPopupWindow());

        verify(s.lastOtp);
        StandIn.await(() -> shadowOf(app).getLatestPopupWindow() != null);
        assertEquals(View.GONE, otpLayout.getVisibility());
        // The AC choice comes in a popup window; its spinner has three entries, the third being AC
        // 62 with the Sector Officer role.
        View v = shadowOf(app).getLatestPopupWindow().getContentView();
        Spinner acs = v.findViewById(R.id.sp_ac_no);
        assertEquals(3, acs.getCount());
        assertEquals("AC:62, Role: Sector Officer", acs.getItemAtPosition(2).toString());
        v.findViewById(R.id.button_confirm).performClick();
        // Confirm is refused twice: first until the verify checkbox is ticked, then until an AC is
        // chosen.
        assertEquals(app.getString(R.string.please_verify_your_detail), ShadowToast.getTextOfLatestToast());
        ((CheckBox) v.findViewById(R.id.check)).setChecked(true);
        v.findViewById(R.id.button_confirm).performClick();
        assertEquals(app.getString(R.string.please_select_ac), ShadowToast.getTextOfLatestToast());
        acs.setSelection(2);
        // Idling lets the spinner's selection reach the activity before confirm reads it.
        shadowOf(Looper.getMainLooper()).idle();
        v.findViewById(R.id.button_confirm).performClick();
        StandIn.await(a::isFinishing);

        // Confirm saves the chosen AC and the user, stores the number encrypted, opens
        // PREHomeActivity and finishes MainActivity.
        assertEquals(PREHomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals("62", pref.getString("CurrentAC", ""));
        assertEquals("62", pref.getString("ACCEMBLYNO", ""));
        assertEquals("9000000001", pref.getString("_USERID", ""));
        assertEquals(enc("9000000001"), pref.getString("VERIFIEDUSER", ""));
        assertEquals(enc("9000000001"), pref.getString("MOB_NO", ""));
        assertEquals(36, pref.getString("TOKENNO", "").length());
        try (Cursor c = new SQLiteHelper(app).getReadableDatabase()
                .rawQuery("SELECT ACNo, SectorNo, Boothno, EMINo, Registered FROM UserDetail WHERE MobNo=?", new String[]{enc("9000000001")})) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            // Every UserDetail column checked is stored encrypted, so each expected value goes
            // through enc before the comparison.
            for (int i = 0; i < 5; i++) assertEquals(enc(new String[]{"62", "9", "5", "dev-0001@", "Y"}[i]), c.getString(i));
        }
    }

    @Test
    public void unregisteredDeviceUploadsItsIdThenOpensHome() throws Exception {
        // Port 0 gives this instance a free port, and http.proxyPort sends the app's HTTP calls to
        // it; finally stops it.
        ServiceStandIn s = ServiceStandIn.start(Path.of("stubs/service/sample-data.json"), 0);
        System.setProperty("http.proxyPort", String.valueOf(s.port()));
        try {
            // With this device id, verifying the OTP uploads it and shows the imei_updated toast;
            // a later login returns it as EMINo with a trailing @ and Registered as Y.
            SplashActivity.device_imei = "device-0002";
            requestOtp("9000000002");
            StandIn.await(() -> a.findViewById(R.id.otp_layout).getVisibility() == View.VISIBLE);
            verify(s.lastOtp);
            StandIn.await(a::isFinishing);
            assertEquals(app.getString(R.string.imei_updated), ShadowToast.getTextOfLatestToast());
            assertEquals(enc("9000000002"), pref.getString("VERIFIEDUSER", ""));
            assertEquals(PREHomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
            Encriptor e = new Encriptor();
            // The same timestamp is sent with the call and used as the encryption key for its
            // values.
            String ts = Utiilties.getTimeStamp();
            UserDetails u = WebServiceHelper.Login(e.Encrypt("9000000002", ts), e.Encrypt("CAP12345", ts), ts);
            assertEquals("device-0002@", u.getEMINo());
            assertEquals("Y", u.getRegistered());
        } finally {
            s.stop();
        }
    }

    @Test
    public void unknownNumberIsRefusedWithTheServiceMessage() throws Exception {
        requestOtp("9000000009");
        StandIn.drain();
        // The refusal toast carries the service's own message, and the OTP layout never appears.
        assertEquals("This mobile number is not registered", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, a.findViewById(R.id.otp_layout).getVisibility());
    }

    @Test
    public void unreachableServiceOnOtpCheckShowsErrorAndClosesProgress() throws Exception {
        requestOtp("9000000001");
        StandIn.await(() -> a.findViewById(R.id.otp_layout).getVisibility() == View.VISIBLE);
        // The socket binds a free port and closes straight away, so the next request to that port
        // gets no response.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        verify("123456");
        StandIn.drain();
        // With no response, the OTP check shows this toast and still dismisses the progress
        // dialog.
        assertEquals("Response:NULL, Please try again later", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** MainActivity's resume against a stand-in with this version record; returns the last dialog. */
    AlertDialog updateCheck(String latest, String priority, String adminMsg) throws Exception {
        // Reads the sample data, overwrites the version record's latest, Priority and admin
        // fields, and serves the copy from a temp file that finally deletes.
        JsonObject j = JsonParser.parseString(Files.readString(Path.of("stubs/service/sample-data.json"))).getAsJsonObject();
        JsonObject v = j.getAsJsonObject("version");
        v.addProperty("latest", latest);
        v.addProperty("Priority", priority);
        v.addProperty("AdminTitle", "Notice");
        v.addProperty("AdminMsg", adminMsg);
        Path f = Files.createTempFile("data", ".json");
        Files.writeString(f, j.toString());
        ServiceStandIn s = ServiceStandIn.start(f, 0);
        System.setProperty("http.proxyPort", String.valueOf(s.port()));
        try {
            // A fresh MainActivity runs its resume-time version check against this instance.
            Robolectric.buildActivity(MainActivity.class).setup();
            StandIn.drain();
            return ShadowAlertDialog.getLatestAlertDialog();
        } finally {
            s.stop();
            Files.delete(f);
        }
    }

    @Test
    public void updateCheckOnResumeFollowsPriority() throws Exception {
        // setUp's launch showed no alert, so any alert below comes from updateCheck.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Priority 1 with no admin message gives a single update dialog with an Ignore button.
        AlertDialog d = updateCheck("2.0", "1", "");
        assertEquals("Update available", shadowOf(d).getTitle().toString());
        assertEquals("Ignore", d.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        // Accepting opens an ACTION_VIEW intent on the app's download address.
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent browse = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        assertEquals("http://tracking-service.example/app.apk", browse.getDataString());

        // Priority 2 with an admin message shows the notice first; accepting it brings the update
        // dialog with its Ignore button hidden.
        d = updateCheck("2.0", "2", "Polling starts at 7");
        assertEquals("Notice", shadowOf(d).getTitle().toString());
        assertEquals("Polling starts at 7", shadowOf(d).getMessage().toString());
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Update available", shadowOf(d).getTitle().toString());
        assertEquals("Update", d.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals(View.GONE, d.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
    }
}

/*
 * Exercises the SMS screens with a logged-in officer in assembly 61 whose mobile number is stored
 * encrypted. Helpers find buttons by their visible text, fill fields by id, confirm the booth
 * dialog, pop the next started activity and decrypt the SMSTable rows. The event and voter-count
 * screens are shown to refuse sending when no event or time slot can be chosen. The
 * booth-registration screens are shown to build the coded text, open the SMS app and record the
 * booths. They are also shown to record nothing after bad input, a cancelled confirmation or a
 * missing SMS app.
 */
package app.bih.in.nic.locationcapture.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.bih.in.nic.locationcapture.R;
import app.bih.in.nic.locationcapture.db.SQLiteHelper;
import app.bih.in.nic.locationcapture.security.Encriptor;
import app.bih.in.nic.locationcapture.util.CommonPref;

/** The coded SMS screens: event, voter-count and booth-registration texts. */
@RunWith(RobolectricTestRunner.class)
public class SmsScreensTest {
    Application app = RuntimeEnvironment.getApplication();
    Encriptor e = new Encriptor();
    SQLiteHelper db = new SQLiteHelper(app);

    @Before
    public void login() throws Exception {
        db.createDataBase();
        // The same encrypted number goes into MOB_NO and VERIFIEDUSER.
        String mob = e.Encrypt("9000000001", CommonPref.CIPER_KEY);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("_USERID", "9000000001")
                .putString("MOB_NO", mob).putString("VERIFIEDUSER", mob)
                .putString("ACCEMBLYNO", "61").putString("CurrentAC", "61").commit();
    }

    /**
     * Clicks the first view whose text contains label, ignoring case, and throws
     * IndexOutOfBoundsException if none matches. It then idles the main looper so work the click
     * posted runs before the caller checks.
     */
    static void press(Activity a, String label) {
        ArrayList<View> found = new ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void set(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /**
     * Pops the next started activity intent, or null if none, so each call consumes one.
     */
    Intent started() {
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Enters the booths, presses Send SMS and clicks the given dialog button, then returns the
     * dialog so callers can read its message.
     */
    AlertDialog confirm(Activity a, String booths, int button) {
        set(a, R.id.txtBoothNumber, booths);
        press(a, "Send SMS");
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        d.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return d;
    }

    /**
     * BoothId and Accno are decrypted with CIPER_KEY and userId is left as stored. Each row
     * becomes userId|booths|assembly, such as "…|12,15|61".
     */
    List<String> smsRows() throws Exception {
        List<String> rows = new ArrayList<>();
        try (Cursor c = db.getReadableDatabase().rawQuery("SELECT userId, BoothId, Accno FROM SMSTable", null)) {
            while (c.moveToNext())
                rows.add(c.getString(0) + "|" + e.Decrypt(c.getString(1), CommonPref.CIPER_KEY) + "|" + e.Decrypt(c.getString(2), CommonPref.CIPER_KEY));
        }
        return rows;
    }

    @Test
    public void eventSmsIsRefusedWhileTheHiddenEventQueryGivesNoEvents() {
        for (Class<? extends Activity> c : List.of(Sectorofficeranagement.class, SectorofficeranagementPCCP.class)) {
            Activity a = Robolectric.buildActivity(c).setup().get();
            // getEvent/getEventPCCP and getBoothNumbers run hidden SQL: only the placeholder and one blank booth
            assertEquals(1, ((Spinner) a.findViewById(R.id.spn_event)).getCount());
            Spinner booth = a.findViewById(R.id.spn_booth);
            assertEquals(2, booth.getCount());
            assertEquals("", booth.getItemAtPosition(1));
            set(a, R.id.txtSelectedBooth, "12");
            press(a, "Send SMS");
            // With only the placeholder in the event spinner, Send stops at the event check and
            // opens nothing.
            assertEquals("please select Event", ShadowToast.getTextOfLatestToast());
            assertNull(started());
        }
    }

    @Test
    public void voterCountSmsNeedsCountsAndIsRefusedWithoutATimeSlot() {
        for (Class<? extends Activity> c : List.of(SmsPartActivity3.class, SmsPartPCCPActivity3.class)) {
            // Toasts from the previous screen are cleared, so the count and showedToast see only
            // this one.
            ShadowToast.reset();
            Activity a = Robolectric.buildActivity(c).setup().get();
            // getSms runs hidden SQL: no time slot can be chosen
            assertEquals(1, ((Spinner) a.findViewById(R.id.spinner_circle)).getCount());
            press(a, "Send SMS");
            // An empty form reports each missing value as its own toast.
            assertTrue(ShadowToast.showedToast("Please Enter No of Male") && ShadowToast.showedToast("Please Enter No of Female !"));
            // only the plain screen asks for the booth
            assertEquals(c == SmsPartActivity3.class, ShadowToast.showedToast("Please select/enter Booth number !"));

            ShadowToast.reset();
            set(a, R.id.txtSelectedBooth, "12");
            set(a, R.id.txt_noofmale, "40");
            set(a, R.id.txt_nooffemale, "35");
            press(a, "Send SMS");
            // With booth and counts filled in, exactly one toast remains: the missing time slot.
            assertEquals(1, ShadowToast.shownToastCount());
            assertEquals("Please Select Time Zone", ShadowToast.getTextOfLatestToast());
            assertNull(started());
        }
    }

    @Test
    public void boothRegistrationFromTheIssueScreenOpensTheSmsAppAndRecordsIt() throws Exception {
        UserDetails u = new UserDetails();
        // Every UserDetails field is set to the same number through its setter by reflection;
        // insertUserDetails above 0 means a row went in.
        for (String f : new String[]{"SectorNo", "ACNo", "SectorOfficerName", "Desig", "MobNo", "EMINo", "Registered",
                "OfficerType", "OfficerTypeId", "Boothno", "PoolingPartyNo"})
            UserDetails.class.getMethod("set" + f, String.class).invoke(u, "9000000001");
        assertTrue(db.insertUserDetails(u) > 0);

        MOBRegistrationISSUEActivity issue = Robolectric.buildActivity(MOBRegistrationISSUEActivity.class).setup().get();
        // Continue on the issue screen opens the plain register screen and closes itself.
        press(issue, "Continue");
        Intent next = started();
        assertEquals(SmsPartRegisterActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(issue.isFinishing());

        // The plain screen is built from the intent Continue produced, and the PCCP screen from a
        // blank intent.
        Activity[] screens = {Robolectric.buildActivity(SmsPartRegisterActivity.class, next).setup().get(),
                Robolectric.buildActivity(SmsPartRegisterPCCPActivity.class).setup().get()};
        // The text is "ELE", then SR for the plain screen or MR for the PCCP one, then "A61" for
        // the assembly and "P12,15" for the booths.
        String[] codes = {"ELE SR A61P12,15", "ELE MR A61P12,15"};
        for (int i = 0; i < 2; i++) {
            Activity a = screens[i];
            assertEquals("61", ((TextView) a.findViewById(R.id.AccemblyNO)).getText().toString());
            // getUserMobile runs hidden SQL: the officer's stored number is not shown
            assertEquals("", ((TextView) a.findViewById(R.id.txtmobileno)).getText().toString());
            // The input 12,,15 is confirmed as 12,15 because the empty entry between the commas is
            // dropped.
            AlertDialog d = confirm(a, "12,,15", AlertDialog.BUTTON_POSITIVE);
            assertTrue(shadowOf(d).getMessage().toString().endsWith("enterd by u are: 12,15"));
            Intent sms = started();
            assertEquals(Intent.ACTION_SENDTO, sms.getAction());
            assertEquals("smsto:56677", sms.getDataString());
            assertEquals(codes[i], sms.getStringExtra("sms_body"));
            assertTrue(a.isFinishing());
        }
        // The expected userId is computed with the same Encriptor and key rather than written out.
        String none = e.Encrypt("", CommonPref.CIPER_KEY);
        // the second screen's record for the same officer updates the first
        assertEquals(List.of(none + "|12,15|61"), smsRows());
    }

    @Test
    public void boothRegistrationRefusesBadBoothsAndRecordsNothingUnsent() throws Exception {
        for (Class<? extends Activity> c : List.of(SmsPartRegisterActivity.class, SmsPartRegisterPCCPActivity.class)) {
            Activity a = Robolectric.buildActivity(c).setup().get();
            // An empty booth field is refused first.
            press(a, "Send SMS");
            assertEquals("Please Enter Booth Number", ShadowToast.getTextOfLatestToast());
            set(a, R.id.txtBoothNumber, "12 15");
            press(a, "Send SMS");
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Invalid Booth number. Please enter Booth Number"));

            // Cancelling the confirmation opens nothing.
            confirm(a, "12,15", AlertDialog.BUTTON_NEGATIVE);
            assertNull(started());
            // no SMS app to open: the failure toast, no record, the screen stays
            shadowOf(app).checkActivities(true);
            confirm(a, "12,15", AlertDialog.BUTTON_POSITIVE);
            // Resolution checks are turned off again, so later starts in the loop are recorded as
            // before.
            shadowOf(app).checkActivities(false);
            assertEquals("SMS Failed to Send, Please try again", ShadowToast.getTextOfLatestToast());
            assertFalse(a.isFinishing());
        }
        // Neither screen recorded anything across the refusals and the failed send.
        assertEquals(List.of(), smsRows());
    }
}

/*
 * Checks the steps MainActivity puts in front of an OTP request, and its language menu, against
 * the shared ServiceStandIn with the database prepared and the activity resumed. The captcha test
 * takes one dialog through each refusal before the accepted answer. The menu test checks that a
 * language switch recreates the activity with translated text and stores APP_LANGUAGE.
 */
package app.bih.in.nic.locationcapture.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.bih.in.nic.locationcapture.R;
import app.bih.in.nic.locationcapture.StandIn;
import app.bih.in.nic.locationcapture.db.SQLiteHelper;
import standin.ServiceStandIn;

/** MainActivity: the disclaimer and captcha dialog in front of the OTP request, and the language menu. */
@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest {
    ServiceStandIn service;
    ActivityController<MainActivity> controller;

    @Before
    public void start() throws Exception {
        service = StandIn.service();
        new SQLiteHelper(RuntimeEnvironment.getApplication()).createDataBase();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
    }

    @Test
    public void captchaDialogGuardsTheOtpRequest() throws Exception {
        MainActivity a = controller.get();
        EditText mob = a.findViewById(R.id.et_mobile_no);
        ConnectivityManager cm = a.getSystemService(ConnectivityManager.class);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network, typing a number only shows the turn-on-internet toast.
        shadowOf(cm).setActiveNetworkInfo(null);
        mob.setText("9000000001");
        assertEquals(a.getString(R.string.turn_on_internet), ShadowToast.getTextOfLatestToast());
        shadowOf(cm).setActiveNetworkInfo(online);
        // Deleting the last digit leaves nine and no dialog opens; appending one makes ten with
        // the network back, and the dialog opens.
        mob.getText().delete(9, 10);
        assertNull(ShadowDialog.getLatestDialog());
        mob.append("1");
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        View submit = d.findViewById(R.id.btn_resetpassword);
        EditText answer = d.findViewById(R.id.et_captcha);

        answer.setText(a.ansCaptcha);
        submit.performClick();
        // The disclaimer is checked before the captcha, so a correct answer is still refused here.
        assertEquals("Approval of Disclaimer is required!", ShadowToast.getTextOfLatestToast());
        assertTrue(d.isShowing());

        ((CheckBox) d.findViewById(R.id.ch_disclaimer)).setChecked(true);
        answer.setText("");
        submit.performClick();
        assertEquals("Enter Captcha", ShadowToast.getTextOfLatestToast());

        String first = a.ansCaptcha;
        answer.setText("!");
        submit.performClick();
        assertEquals("Enter Correct Captcha", ShadowToast.getTextOfLatestToast());
        // A wrong answer produces a new captcha and clears the field, leaving the dialog open.
        assertNotEquals(first, a.ansCaptcha);
        assertEquals("", answer.getText().toString());
        assertTrue(d.isShowing());

        // Cleared so the non-null check below proves that this submit requested a new OTP.
        service.lastOtp = null;
        // The lowercase answer passes, so the captcha comparison ignores case.
        answer.setText(a.ansCaptcha.toLowerCase());
        submit.performClick();
        assertFalse(d.isShowing());
        StandIn.await(() -> a.findViewById(R.id.otp_layout).getVisibility() == View.VISIBLE);
        assertNotNull(service.lastOtp);
        // Once the OTP is sent, the number field is disabled.
        assertFalse(mob.isEnabled());
        assertEquals(a.getString(R.string.otp_sent_to_mob), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void menuSwitchesLanguage() {
        MainActivity a = controller.get();
        shadowOf(a).clickMenuItem(R.id.main_tab_hindi);
        shadowOf(Looper.getMainLooper()).idle();
        // The controller now holds a new instance, the recreated activity.
        MainActivity hi = controller.get();
        assertNotSame(a, hi);
        assertEquals("मोबाइल नंबर", ((EditText) hi.findViewById(R.id.et_mobile_no)).getHint().toString());
        assertEquals("hi", PreferenceManager.getDefaultSharedPreferences(a).getString("APP_LANGUAGE", ""));
        shadowOf(hi).clickMenuItem(R.id.main_tab_english);
        shadowOf(Looper.getMainLooper()).idle();
        MainActivity en = controller.get();
        assertEquals("Mobile number", ((EditText) en.findViewById(R.id.et_mobile_no)).getHint().toString());
        assertEquals("en", PreferenceManager.getDefaultSharedPreferences(a).getString("APP_LANGUAGE", ""));
    }
}

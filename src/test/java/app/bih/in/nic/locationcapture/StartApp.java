/*
 * Launches SplashActivity through Robolectric with a launcher intent, after granting the location,
 * phone-state and notification permissions and setting an Android id. If an alert dialog appears,
 * it accepts it, then runs the main looper so delayed work can fire. It prints the splash screen's
 * class name, the dialog's title and then each activity the app started, in start order.
 */
package app.bih.in.nic.locationcapture;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import app.bih.in.nic.locationcapture.ui.SplashActivity;

/**
 * Starts the app as a device would (README): the launcher activity in Robolectric, with the
 * permissions a user grants, a device id and the main looper running; prints each screen reached.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        App app = (App) RuntimeEnvironment.getApplication();
        // Granted before launch so the app's permission checks for these pass without any prompt.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.POST_NOTIFICATIONS);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-0001");
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // setup() runs create, start and resume, so the splash's resume-time work has already run
        // when the dialog is looked up.
        System.out.println("screen: " + Robolectric.buildActivity(SplashActivity.class, launcher).setup().get().getLocalClassName());
        AlertDialog disclosure = ShadowAlertDialog.getLatestAlertDialog();
        try {
            if (disclosure != null) {
                System.out.println("dialog: " + shadowOf(disclosure).getTitle() + " -> Allow");
                disclosure.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        } catch (RuntimeException e) {
            System.out.println("SplashActivity stopped: " + e);
        }
        // getNextStartedActivity removes one intent per call, so this loop empties the queue and
        // stops at null.
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; )
            System.out.println("screen: " + next.getComponent().getShortClassName());
    }
}

/*
 * Checks one runtime permission when constructed and records the outcome in result, which starts
 * at -1. If the permission is already held, result becomes PERMISSION_GRANTED at once. Otherwise
 * the constructor asks the Activity to request it with request code state (0). The hosting
 * Activity must forward its own onRequestPermissionsResult call here before a granted reply can
 * update result.
 */
package app.bih.in.nic.locationcapture.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

public class MarshmallowPermission {

    public int result = -1;
    /**
     * state serves as both the request code and the switch label; the switch accepts it because it
     * is a compile-time constant.
     */
    final int state = 0;

    public MarshmallowPermission(Context context, String permission) {
        try{
            if ((ActivityCompat.checkSelfPermission(context, permission)
                    == PackageManager.PERMISSION_GRANTED)) {
                result = PackageManager.PERMISSION_GRANTED;
            } else {
                String[] permissions = new String[]{permission};
                // The cast requires context to be an Activity. Any exception, including a
                // ClassCastException, is caught and leaves result at -1.
                ActivityCompat.requestPermissions((Activity) context, permissions,
                        state);
            }
        }
        catch (Exception ee)
        {

        }
    }

    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {

        // Replies with any other request code are ignored, and a denial leaves result as it was
        // instead of marking it denied.
        switch (requestCode) {
            case state:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // Permission is granted

                    result = PackageManager.PERMISSION_GRANTED;
                }
                return;
        }
    }
}

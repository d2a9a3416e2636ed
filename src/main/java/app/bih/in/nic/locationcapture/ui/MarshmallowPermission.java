/*
 * Checks one runtime permission. If it is already granted, result becomes 0; otherwise the
 * activity is asked to request it with request code 0. The owning activity must forward its
 * permission callback so that a grant sets result to 1, while -1 means still pending or refused.
 */
package app.bih.in.nic.locationcapture.ui;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

public class MarshmallowPermission {
    public int result = -1;
    final int state = 0;

    public MarshmallowPermission(Context ctx, String permission) {
        try {
            if (ActivityCompat.checkSelfPermission(ctx, permission) == PackageManager.PERMISSION_GRANTED) {
                result = 0;
            } else {
                // The cast requires ctx to be an Activity; any exception here is caught and leaves
                // result at -1.
                ActivityCompat.requestPermissions((Activity) ctx, new String[]{permission}, state);
            }
        } catch (Exception e) {
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        if (requestCode == state) {
            if ((grantResults.length > 0) && grantResults[0] ==
                    PackageManager.PERMISSION_GRANTED) {
                result = 1;
            }
        }
    }
}

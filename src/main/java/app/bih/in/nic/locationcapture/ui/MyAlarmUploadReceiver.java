/*
 * Handles broadcasts that drive a periodic location service. On ACTION_ALARM it does nothing while
 * the shared App.isRunning flag is set. Otherwise it either cancels the alarm, when
 * GlobalVariables.isServiceStopped is true, or starts MyLocationService in the foreground. Any
 * other action stops the service and clears the flag, so later alarms can start it again.
 */
package app.bih.in.nic.locationcapture.ui;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import app.bih.in.nic.locationcapture.App;
import app.bih.in.nic.locationcapture.util.GlobalVariables;

public class MyAlarmUploadReceiver extends BroadcastReceiver {
    public static final String ACTION_ALARM = "app.bih.in.nic.locationcapture.ACTION_ALARM";

    /**
     * Writes the shared static flag that onReceive reads to skip alarms while work is in progress.
     */
    public static void setIsRunning(boolean isRunning) {
        App.isRunning = isRunning;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_ALARM.equals(intent.getAction())){
            Log.e("MyAlarmUploadReceiver--", ACTION_ALARM);

            if (!App.isRunning) {
                if (GlobalVariables.isServiceStopped) {
                    // Cancelling only works on a PendingIntent that matches the scheduled one by
                    // action, component and request code 0; flags and extras are ignored in that
                    // match.
                    Intent myIntent = new Intent(context, MyAlarmUploadReceiver.class);
                    myIntent.setAction(ACTION_ALARM);
                    myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    PendingIntent pendingIntent = PendingIntent
                            .getBroadcast(context, 0, myIntent, PendingIntent.FLAG_IMMUTABLE);
                    if (App.alarmManager != null) {
                        App.alarmManager.cancel(pendingIntent);
                    }
                } else {
                    Intent intent1 = new Intent(context, MyLocationService.class);
                    // From API 26 this call requires the service to call startForeground within a
                    // few seconds, or the system stops it.
                    context.startForegroundService(intent1);
                }
            } else {
                Log.e("MyAlarmUploadReceiver--", "MyAlarmUploadReceiver is running, skipping alarm");
            }
        } else {
            Intent intent1 = new Intent(context, MyLocationService.class);
            context.stopService(intent1);
            App.isRunning = false;
            Log.e("MyAlarmUploadReceiverElse--", "Alarm canceled");
        }
    }
}

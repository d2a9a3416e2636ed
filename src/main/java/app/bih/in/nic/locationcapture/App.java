/*
 * Sets up app-wide state when the process starts. It loads the default shared preferences into a
 * static field, reads the saved app language (default "en") and records the device's system
 * language. If the version number stored in preferences is below appNow, it registers two
 * notification channels and then stores appNow, so later launches skip that block until appNow is
 * raised. onConfigurationChanged keeps the recorded system language in step with locale changes.
 * The static fields are filled only once onCreate has run, so reads before then see null or empty
 * values.
 */
package app.bih.in.nic.locationcapture;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class App extends Application {
    public static boolean isRunning;
    public static final String APP_LANGUAGE = "APP_LANGUAGE";
    public static String newLanguageCode;

    /**
     * Compared with the version saved in preferences; raising this number makes the next launch
     * register both channels again.
     */
    public static  final int appNow = 3;


    public static AlarmManager alarmManager;

    public static final String CHANNEL_ID_1 = "location_channel";
    public static final String CHANNEL_NAME_1 = "Track Location Notification";
    public static final String CHANNEL_DESCRIPTION_1 = "Tracking Location While On Task.";

    public static final String CHANNEL_ID_2 = "Urgent_Updates";
    public static final String CHANNEL_NAME_2 = "Important Updates";
    public static final String CHANNEL_DESCRIPTION_2 = "Important App Notification";

    public static SharedPreferences getPref;
    public static String sDefSystemLanguage = "";

    @Override
    public void onCreate() {
        super.onCreate();
        getPref = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        App.newLanguageCode = App.getPref.getString(App.APP_LANGUAGE, "en");
        // A missing key yields 0, so a first launch always takes the channel branch, since 3 > 0.
        int savedAppVersion = getPref.getInt("shavedAppVersion", 0);

        {
            // Only filled while still empty; if reading the locale throws, it stays empty so
            // onConfigurationChanged can fill it later.
            if (sDefSystemLanguage.equals("")) {
                try {
                    sDefSystemLanguage = Locale.getDefault().getLanguage();
                } catch (Exception e) {
                    sDefSystemLanguage = "";
                }
            }
        }

        // Notification channels are (re)created only when the stored app version is older
        if (appNow > savedAppVersion) {
            NotificationChannel jobServiceChannel = new NotificationChannel(
                    CHANNEL_ID_1,
                    CHANNEL_NAME_1,
                    NotificationManager.IMPORTANCE_DEFAULT
            );
            jobServiceChannel.setDescription(CHANNEL_DESCRIPTION_1);
            jobServiceChannel.enableLights(true);
            jobServiceChannel.enableVibration(true);

            NotificationChannel urgentnotifications = new NotificationChannel(
                    CHANNEL_ID_2,
                    CHANNEL_NAME_2,
                    NotificationManager.IMPORTANCE_DEFAULT
            );
            urgentnotifications.setDescription(CHANNEL_DESCRIPTION_2);
            urgentnotifications.enableLights(true);
            urgentnotifications.enableVibration(true);
            urgentnotifications.shouldVibrate();

            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

            List<NotificationChannel> channelList = new ArrayList<>();
            channelList.add(jobServiceChannel);
            channelList.add(urgentnotifications);

            if (manager != null) {
                manager.createNotificationChannels(channelList);
            }
            // Storing appNow here means that, for example, a stored 3 with appNow still 3 skips
            // channel creation on the next launch.
            SharedPreferences.Editor ed = getPref.edit();
            ed.putInt("shavedAppVersion", appNow);
            ed.apply();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        // Refreshes the recorded language when it is empty or differs, ignoring case, from the
        // current default locale.
        if(!sDefSystemLanguage.equalsIgnoreCase(Locale.getDefault().getLanguage()) || sDefSystemLanguage.isEmpty())
        {
            sDefSystemLanguage = config.locale.getLanguage();
        }
        super.onConfigurationChanged(config);
    }
}

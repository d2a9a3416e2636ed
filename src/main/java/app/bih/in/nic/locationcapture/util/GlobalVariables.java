/*
 * Holds process-wide mutable static state; Utiilties.showAlert sets isOffline, and
 * isServiceStopped starts true.
 */
package app.bih.in.nic.locationcapture.util;

import android.location.Location;

public class GlobalVariables {


    public static final String TargetURL = "http://.aspx";

    public static String Pid ="0";



        public static boolean isOffline = false;
    public static Location glocation_value;

    public static Location glocation_value_current;

    public static boolean isServiceStopped=true;
}

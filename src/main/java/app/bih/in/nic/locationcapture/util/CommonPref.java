/*
 * Holds one static key string; the tests encrypt stored values with it.
 */
package app.bih.in.nic.locationcapture.util;

public class CommonPref {

    public static String CIPER_KEY = "Fld7Route#Cap42k";
}

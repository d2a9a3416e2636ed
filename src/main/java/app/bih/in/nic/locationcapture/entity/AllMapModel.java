/*
 * Holds one map point filled by Gson: JSON key "B" sets Latitude and "A" sets Longitude, and each
 * stays empty when its key is absent.
 */
package app.bih.in.nic.locationcapture.entity;

import com.google.gson.annotations.SerializedName;

public class AllMapModel {

    @SerializedName("B")
    private String Latitude = "";
    @SerializedName("A")
    private String Longitude = "";

    public String getLatitude() {
        return Latitude;
    }

    public String getLongitude() {
        return Longitude;
    }
}

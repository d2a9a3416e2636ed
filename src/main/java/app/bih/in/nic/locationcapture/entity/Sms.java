/*
 * Holds one SMS entry as an id and a name, both plain strings with no defaults, set and read only
 * through its accessors.
 */
package app.bih.in.nic.locationcapture.entity;

public class Sms {
    public static Class<Sms> SMS_CLASS = Sms.class;
    private String SMS_ID;

    public String getSMS_ID() {
        return SMS_ID;
    }

    public void setSMS_ID(String SMS_ID) {
        this.SMS_ID = SMS_ID;
    }

    public String getSMS_Name() {
        return SMS_Name;
    }

    public void setSMS_Name(String SMS_Name) {
        this.SMS_Name = SMS_Name;
    }

    private String SMS_Name;
}

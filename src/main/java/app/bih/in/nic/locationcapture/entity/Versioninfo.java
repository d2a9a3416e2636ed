/*
 * Turns a ksoap2 reply into fields by matching each property's name against a fixed set of names;
 * the getters then return what was parsed, or the field defaults (false, empty string, 0).
 */
package app.bih.in.nic.locationcapture.entity;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

/**
 * App version check reply. It is not encrypted. Absent properties keep their defaults.
 */
public class Versioninfo {

    public static Class<Versioninfo> Versioninfo_CLASS = Versioninfo.class;
    private boolean ValidDevice;
    private boolean VerUpdated;
    private String AdminTitle = "";
    private String AdminMsg = "";
    private String UpdateTile = "";
    private String UpdateMsg = "";
    private String AppUrl = "";
    private int Priority;

    public Versioninfo(SoapObject soap) {
        try {
            // Walks the properties in order; a name seen twice leaves its last value, and names
            // that match no case are skipped.
            for (int i = 0; i < soap.getPropertyCount(); i++) {
                PropertyInfo info = new PropertyInfo();
                // Fills info.name for property i, and the switch below matches that name
                // case-sensitively.
                soap.getPropertyInfo(i, null, info);
                String value = soap.getProperty(i).toString();
                switch (info.name) {
                    case "isValidDevice":
                        // parseBoolean gives true only for "true" in any letter case; any other
                        // text gives false.
                        ValidDevice = Boolean.parseBoolean(value);
                        break;
                    case "isVerUpdated":
                        VerUpdated = Boolean.parseBoolean(value);
                        break;
                    case "AdminTitle":
                        AdminTitle = value;
                        break;
                    case "AdminMsg":
                        AdminMsg = value;
                        break;
                    case "UpdateTile":
                        UpdateTile = value;
                        break;
                    case "UpdateMsg":
                        UpdateMsg = value;
                        break;
                    case "AppUrl":
                        AppUrl = value;
                        break;
                    case "Priority":
                        // parseInt throws on text such as "2.0"; the catch below then ends the
                        // loop, so properties after this one keep their defaults while earlier
                        // ones stay set.
                        Priority = Integer.parseInt(value);
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isValidDevice() {
        return ValidDevice;
    }

    public boolean isVerUpdated() {
        return VerUpdated;
    }

    public String getAdminTitle() {
        return AdminTitle;
    }

    public String getAdminMsg() {
        return AdminMsg;
    }

    public String getUpdateTile() {
        return UpdateTile;
    }

    public String getUpdateMsg() {
        return UpdateMsg;
    }

    public String getAppUrl() {
        return AppUrl;
    }

    public int getPriority() {
        return Priority;
    }
}

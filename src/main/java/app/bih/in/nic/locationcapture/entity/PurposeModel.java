/*
 * Holds one purpose entry, an id and a name, either set through setters or decrypted from a SOAP
 * reply in the constructor.
 */
package app.bih.in.nic.locationcapture.entity;

import android.util.Log;

import app.bih.in.nic.locationcapture.security.Encriptor;
import app.bih.in.nic.locationcapture.util.CommonPref;

import org.ksoap2.serialization.SoapObject;

public class PurposeModel {
    public static Class<PurposeModel> PurposeModel_CLASS = PurposeModel.class;

    Encriptor _encrptor;
    private String skey;
    private String UserId;
    private String purId = "";
    private String purName = "";

    public PurposeModel() {
    }
    /**
     * skey is decrypted first with the app-wide key and then used to decrypt TaskId and Task, so
     * that order is required. If any step throws, the error is dropped and the unset fields keep
     * their "" defaults. UserId is never set here.
     */
    public PurposeModel(SoapObject soapObject) {
        _encrptor = new Encriptor();
        try {
            skey = _encrptor.Decrypt(soapObject.getProperty("skey").toString(), CommonPref.CIPER_KEY);
            purId = _encrptor.Decrypt(soapObject.getProperty("TaskId").toString(), skey);
            purName = _encrptor.Decrypt(soapObject.getProperty("Task").toString(), skey);
            Log.d("PurName", purName);
        } catch (Exception e) {
        }
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public String getPurId() {
        return purId;
    }

    public void setPurId(String purId) {
        this.purId = purId;
    }

    public String getPurName() {
        return purName;
    }

    public void setPurName(String purName) {
        this.purName = purName;
    }
}

/*
 * Holds a category as an ID and a name, either given directly or decrypted from a SOAP object. The
 * SOAP constructor decrypts skey with CommonPref.CIPER_KEY. It then uses that result to decrypt
 * cap, EVMId into CatID and EVMDesc into CatName, in that order.
 */
package app.bih.in.nic.locationcapture.entity;

import app.bih.in.nic.locationcapture.security.Encriptor;
import app.bih.in.nic.locationcapture.util.CommonPref;

import org.ksoap2.serialization.SoapObject;

public class Category {

    public static Class<Category> Category_CLASS = Category.class;
    Encriptor _encrptor;
    private String skey = "";
    private String CapId = "";
    private String CatID;
    private String CatName;

    public Category() {
    }

    public Category(String catID, String catName) {
        this.CatID = catID;
        this.CatName = catName;
    }

    public Category(SoapObject soapObject) {
        _encrptor = new Encriptor();
        try {

            // All four steps share one try, so the first that throws ends decoding, and later
            // fields keep their start values: "" for skey and CapId, null for CatID and CatName.
            // For example, a failure on EVMDesc leaves CatID decoded and CatName null.
            skey = _encrptor.Decrypt(soapObject.getProperty("skey").toString(), CommonPref.CIPER_KEY);
            CapId = _encrptor.Decrypt(soapObject.getProperty("cap").toString(), skey);
            CatID = _encrptor.Decrypt(soapObject.getProperty("EVMId").toString(), skey);
            CatName = _encrptor.Decrypt(soapObject.getProperty("EVMDesc").toString(), skey);
        } catch (Exception e) {

        }
    }

    public String getCatName() {
        return CatName;
    }

    public void setCatName(String catName) {
        CatName = catName;
    }

    public String getCatID() {
        return CatID;
    }

    public void setCatID(String catID) {
        CatID = catID;
    }

    public String getSkey() {
        return skey;
    }

    public void setSkey(String skey) {
        this.skey = skey;
    }

    public String getCapId() {
        return CapId;
    }

    public void setCapId(String capId) {
        CapId = capId;
    }
}

/*
 * Holds one captured location record: capture id, mobile number, task id, latitude, longitude,
 * update time, accuracy, message, category id and an event flag, all as strings. The SOAP
 * constructor decrypts each field with a per-record key, which is itself decrypted first with the
 * app-wide key. The no-argument constructor leaves the defaults below for the setters to fill.
 */
package app.bih.in.nic.locationcapture.entity;

import app.bih.in.nic.locationcapture.security.Encriptor;
import app.bih.in.nic.locationcapture.util.CommonPref;

import org.ksoap2.serialization.SoapObject;

public class TaskLatLongModel {

    public static Class<TaskLatLongModel> TaskLatLong_CLASS = TaskLatLongModel.class;
    Encriptor _encrptor;
    /**
     * The initial values stay for any field the SOAP constructor fails to reach: Accuracy "0",
     * IsEvent "False", CatID, Message, TaskId and CapId "", and the rest null.
     */
    private String skey = "";
    private String CapId = "";
    private String MobNo;
    private String TaskId = "";
    private String Latitude;
    private String Longitude;
    private String UpdatedDate;
    private String Accuracy = "0";
    private String Message = "";
    private String CatID="";
    private String IsEvent="False";

    public TaskLatLongModel() {
    }

    public TaskLatLongModel(SoapObject soapObject) {
        _encrptor = new Encriptor();
        try {
            // Must run first, since every later Decrypt call reads getSkey(). If it throws, the
            // outer catch leaves every field at its initial value.
            setSkey(_encrptor.Decrypt(soapObject.getProperty("skey").toString(), CommonPref.CIPER_KEY));
            setCapId(_encrptor.Decrypt(soapObject.getProperty("cap").toString(), getSkey()));
            setMobNo(_encrptor.Decrypt(soapObject.getProperty("MobNo").toString(), getSkey()));
            setTaskId(_encrptor.Decrypt(soapObject.getProperty("TaskId").toString(), getSkey()));
            setLatitude(_encrptor.Decrypt(soapObject.getProperty("Latitude").toString(), getSkey()));
            setLongitude(_encrptor.Decrypt(soapObject.getProperty("Longitude").toString(), getSkey()));
            setUpdatedDate(_encrptor.Decrypt(soapObject.getProperty("UpdatedDate").toString(), getSkey()));
            setAccuracy(_encrptor.Decrypt(soapObject.getProperty("Accuracy").toString(), getSkey()));
            // A missing or empty message is stored as "" without being decrypted.
            if(soapObject.getProperty("message")!=null && !soapObject.getProperty("message").toString().isEmpty()){
                setMessage(_encrptor.Decrypt(soapObject.getProperty("message").toString(), getSkey()));
            }else{
                setMessage("");
            }
            // CatId and IsEvent each sit in their own try block, so a missing or undecryptable
            // value does not stop the rest. On failure CatID becomes "".
            try{
                setCatID(_encrptor.Decrypt(soapObject.getProperty("CatId").toString(), getSkey()));
            }catch (Exception e) {
                setCatID("");
            }
            try {
                setIsEvent(_encrptor.Decrypt(soapObject.getProperty("IsEvent").toString(), getSkey()));
            } catch (Exception e) {
                setIsEvent("");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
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

    public String getMobNo() {
        return MobNo;
    }

    public void setMobNo(String mobNo) {
        MobNo = mobNo;
    }

    public String getTaskId() {
        return TaskId;
    }

    public void setTaskId(String taskId) {
        TaskId = taskId;
    }

    public String getLatitude() {
        return Latitude;
    }

    public void setLatitude(String latitude) {
        Latitude = latitude;
    }

    public String getLongitude() {
        return Longitude;
    }

    public void setLongitude(String longitude) {
        Longitude = longitude;
    }

    public String getUpdatedDate() {
        return UpdatedDate;
    }

    public void setUpdatedDate(String updatedDate) {
        UpdatedDate = updatedDate;
    }

    public String getAccuracy() {
        return Accuracy;
    }

    public void setAccuracy(String accuracy) {
        Accuracy = accuracy;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public String getCatID() {
        return CatID;
    }

    public void setCatID(String catID) {
        this.CatID = catID;
    }

    public String getIsEvent() {
        return IsEvent;
    }

    public void setIsEvent(String isEvent) {
        IsEvent = isEvent;
    }
}

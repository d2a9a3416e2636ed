/*
 * Holds one assigned task record: sKey and CapId decoded from a SOAP object, plus task name, task
 * ID, remarks, user ID, capture date and end date, which only the setters fill. The no-arg
 * constructor leaves sKey and CapId as "" and every other field null.
 */
package app.bih.in.nic.locationcapture.entity;

import app.bih.in.nic.locationcapture.security.Encriptor;
import app.bih.in.nic.locationcapture.util.CommonPref;

import org.ksoap2.serialization.SoapObject;

public class AssignedTaskModel {

    public static Class<AssignedTaskModel> AssignedTask_CLASS = AssignedTaskModel.class;
    Encriptor _encrptor;
    private String sKey = "";
    private String CapId = "";
    private String ID;

    private String TaskName;
    private String TaskID;
    private String Remarks;
    private String UserID;
    private String CaptureDate;
    private String TaskEndDate;


    public AssignedTaskModel(){

    }

    public AssignedTaskModel(SoapObject soapObject)
    {
        _encrptor=new Encriptor();
        try {

            // The skey property is decrypted with CommonPref.CIPER_KEY, and its result is then the
            // key for cap, so this line must run first. If either step throws, the empty catch
            // ends decoding: a failure here leaves both fields "", and a failure on cap leaves
            // sKey decoded and CapId "". No other field is read from the SOAP object.
            sKey=_encrptor.Decrypt(soapObject.getProperty("skey").toString(), CommonPref.CIPER_KEY);
            CapId=_encrptor.Decrypt(soapObject.getProperty("cap").toString(), sKey);
        }catch (Exception e){

        }
    }

    public String getsKey() {
        return sKey;
    }

    public void setsKey(String sKey) {
        this.sKey = sKey;
    }

    public String getCapId() {
        return CapId;
    }

    public void setCapId(String capId) {
        CapId = capId;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getTaskName() {
        return TaskName;
    }

    public void setTaskName(String taskName) {
        TaskName = taskName;
    }

    public String getTaskID() {
        return TaskID;
    }

    public void setTaskID(String taskID) {
        TaskID = taskID;
    }

    public String getRemarks() {
        return Remarks;
    }

    public void setRemarks(String remarks) {
        Remarks = remarks;
    }

    public String getUserID() {
        return UserID;
    }

    public void setUserID(String userID) {
        UserID = userID;
    }

    public String getCaptureDate() {
        return CaptureDate;
    }

    public void setCaptureDate(String captureDate) {
        CaptureDate = captureDate;
    }

    public String getTaskEndDate() {
        return TaskEndDate;
    }

    public void setTaskEndDate(String taskEndDate) {
        TaskEndDate = taskEndDate;
    }
}

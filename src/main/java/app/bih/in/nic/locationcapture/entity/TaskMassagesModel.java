/*
 * Holds one task record: capture id, mobile number, task id, task text, remarks, capture date and
 * end date, all strings. It can be built directly from values, from a SOAP reply whose fields are
 * decrypted, or empty for the setters to fill.
 */
package app.bih.in.nic.locationcapture.entity;

import app.bih.in.nic.locationcapture.security.Encriptor;
import app.bih.in.nic.locationcapture.util.CommonPref;

import org.ksoap2.serialization.SoapObject;

public class TaskMassagesModel {

    public static Class<TaskMassagesModel> TaskMassages_CLASS = TaskMassagesModel.class;
    /**
     * Created only by the SOAP constructor, and it stays null for every other constructor.
     */
    Encriptor _encrptor;
    private String skey = "";
    private String CapId = "";
    private String MobNo;
    private String TaskId;
    private String Task;
    private String Remarks;
    private String CaptureDate;
    private String EndTaskDate;

    public TaskMassagesModel() {
    }

    /**
     * Stores the given values as they are, with no decryption and no null checks.
     */
    public TaskMassagesModel(String skey, String capId, String mobNo, String taskId, String task, String remarks, String captureDate, String endTaskDate) {
        this.skey = skey;
        CapId = capId;
        MobNo = mobNo;
        TaskId = taskId;
        Task = task;
        Remarks = remarks;
        CaptureDate = captureDate;
        EndTaskDate = endTaskDate;
    }

    /**
     * skey is decrypted first with the app-wide key and then unlocks the other seven fields, so
     * the order matters. Any exception is dropped silently, and the fields from the failing one
     * onward keep their initial values: "" for skey and CapId, null for the rest. For example, a
     * Remarks value that fails to decrypt leaves Remarks, CaptureDate and EndTaskDate null.
     */
    public TaskMassagesModel(SoapObject soapObject) {
        _encrptor = new Encriptor();
        try {
            setSkey(_encrptor.Decrypt(soapObject.getProperty("skey").toString(), CommonPref.CIPER_KEY));
            setCapId(_encrptor.Decrypt(soapObject.getProperty("cap").toString(), getSkey()));
            setMobNo(_encrptor.Decrypt(soapObject.getProperty("MobNo").toString(), getSkey()));
            setTaskId(_encrptor.Decrypt(soapObject.getProperty("TaskId").toString(), getSkey()));
            setTask(_encrptor.Decrypt(soapObject.getProperty("Task").toString(), getSkey()));
            setRemarks(_encrptor.Decrypt(soapObject.getProperty("Remarks").toString(), getSkey()));
            setCaptureDate(_encrptor.Decrypt(soapObject.getProperty("CaptureDate").toString(), getSkey()));
            setEndTaskDate(_encrptor.Decrypt(soapObject.getProperty("EndTaskDate").toString(), getSkey()));
        } catch (Exception e) {
        }
    }

    public TaskMassagesModel(String CapId, String MobNo) {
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

    public String getTask() {
        return Task;
    }

    public void setTask(String task) {
        Task = task;
    }

    public String getRemarks() {
        return Remarks;
    }

    public void setRemarks(String remarks) {
        Remarks = remarks;
    }

    public String getCaptureDate() {
        return CaptureDate;
    }

    public void setCaptureDate(String captureDate) {
        CaptureDate = captureDate;
    }

    public String getEndTaskDate() {
        return EndTaskDate;
    }

    public void setEndTaskDate(String endTaskDate) {
        EndTaskDate = endTaskDate;
    }
}

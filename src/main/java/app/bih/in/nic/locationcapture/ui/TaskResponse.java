/*
 * Builds a task record from a SOAP reply object, decrypting each known property with a fixed key.
 * The constructor walks the properties by index, reads each name through getPropertyInfo, and for
 * the six recognised names fetches the value by name and decrypts it; other names are skipped.
 * Fields start at defaults ("0" for the sequence, "" for the rest), so a property that is absent
 * or never reached keeps its default. The no-argument constructor leaves every default in place
 * and no encryptor.
 */
package app.bih.in.nic.locationcapture.ui;

import app.bih.in.nic.locationcapture.security.Encriptor;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class TaskResponse{

    public TaskResponse(SoapObject soap)
    {
        _encrptor = new Encriptor();
        // Set before the loop because every Decrypt call below uses it.
        skey = "SECRET_KEY_PLACEHOLDER";

        try {
            for (int i = 0; i < soap.getPropertyCount(); i++) {
                PropertyInfo info = new PropertyInfo();

                // Fills info with the name of the property at index i; the value itself is then
                // fetched again by that name.
                soap.getPropertyInfo(i, null, info);
                switch (info.name) {
                    case "TaskId":
                        if (soap.getProperty("TaskId") != null) {
                            TaskId = _encrptor.Decrypt(soap.getProperty("TaskId").toString(), skey);
                        }
                        break;
                    case "Task":
                        if (soap.getProperty("Task") != null)
                            Task = _encrptor.Decrypt(soap.getProperty("Task").toString(), skey);
                        break;
                    case "MobileRequsetSequence":
                        if (soap.getProperty("MobileRequsetSequence") != null) {
                            MobileRequsetSequence = _encrptor.Decrypt(soap.getProperty("MobileRequsetSequence").toString(), skey);
                            // A blank decrypted sequence, such as "  ", becomes "0", the same
                            // value as the field default.
                            if (MobileRequsetSequence.trim().isEmpty()) {
                                MobileRequsetSequence = "0";
                            }
                        }
                        break;
                    case "Status":
                        if (soap.getProperty("Status") != null)
                            Status = _encrptor.Decrypt(soap.getProperty("Status").toString(), skey);
                        break;
                    case "Message":
                        if (soap.getProperty("Message") != null)
                            Message = _encrptor.Decrypt(soap.getProperty("Message").toString(), skey);
                        break;
                    case "ACNo":
                        if (soap.getProperty("ACNo") != null)
                            ACNo = _encrptor.Decrypt(soap.getProperty("ACNo").toString(), skey);
                        break;
                }
            }
        }catch (Exception e){
            // A failed decrypt ends the loop: fields decoded before it keep their values and later
            // ones keep their defaults.
            e.printStackTrace();
        }
    }

    public static Class<TaskResponse> TASK_RESPONSE_CLASS = TaskResponse.class;
    private String MobileRequsetSequence  ="0";
    private String Status  ="";
    private String Message  ="";
    private String ACNo  ="";
    private String TaskId  ="";
    private String Task  ="";
    private String skey  ="";
    /**
     * Only the SOAP constructor sets this; it stays null after the no-argument constructor.
     */
    Encriptor _encrptor ;

    public String getMobileRequsetSequence() {
        return MobileRequsetSequence;
    }

    public void setMobileRequsetSequence(String mobileRequsetSequence) {
        MobileRequsetSequence = mobileRequsetSequence;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public String getACNo() {
        return ACNo;
    }

    public void setACNo(String ACNo) {
        this.ACNo = ACNo;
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


    public String getSkey() {
        return skey;
    }

    public void setSkey(String skey) {
        this.skey = skey;
    }
    /**
     * Leaves skey as "" and _encrptor null, so every field comes only from setters.
     */
    public TaskResponse() {
    }
}

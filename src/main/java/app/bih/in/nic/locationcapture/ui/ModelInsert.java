/*
 * Carries one location point's values from its setters to upload code; the test fills a list of
 * these and sends it through WebServiceHelper.Upload_MyLocationCapture, then reads the points back
 * by task.
 */
package app.bih.in.nic.locationcapture.ui;

/**
 * Plain holder for one captured location record. Every field, including coordinates and date, is
 * kept as a String, so no parsing or range check happens here. Fields never set stay null.
 */
public class ModelInsert {
    private String id;
    private String User_ID;
    /**
     * Can be empty: the test uploads a point with an empty latitude, and the map leaves that point
     * out.
     */
    private String Latitude;
    private String Longitude;
    /**
     * The test gives a date and time with AM/PM; no format is enforced here.
     */
    private String Loc_Date;
    private String Cat_ID;
    private String TaskId;
    private String Extra_Col1;
    private String Accuracy;
    /**
     * The test numbers the points 0, 1, 2 in capture order under one TaskId.
     */
    private String SequenceNo;
    /**
     * Holds text such as "False", not a boolean.
     */
    private String IsEvent;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUser_ID() {
        return User_ID;
    }

    public void setUser_ID(String user_ID) {
        this.User_ID = user_ID;
    }

    public String getLatitude() {
        return Latitude;
    }

    public void setLatitude(String latitude) {
        this.Latitude = latitude;
    }

    public String getLongitude() {
        return Longitude;
    }

    public void setLongitude(String longitude) {
        this.Longitude = longitude;
    }

    public String getLoc_Date() {
        return Loc_Date;
    }

    public void setLoc_Date(String loc_Date) {
        this.Loc_Date = loc_Date;
    }

    /**
     * The accessor names drop the underscore that the field Cat_ID has.
     */
    public String getCatID() {
        return Cat_ID;
    }

    public void setCatID(String catID) {
        this.Cat_ID = catID;
    }

    public String getTaskId() {
        return TaskId;
    }

    public void setTaskId(String taskId) {
        TaskId = taskId;
    }

    public String getExtra_Col1() {
        return Extra_Col1;
    }

    public void setExtra_Col1(String extra_Col1) {
        Extra_Col1 = extra_Col1;
    }

    public String getAccuracy() {
        return Accuracy;
    }

    public void setAccuracy(String accuracy) {
        Accuracy = accuracy;
    }

    public String getSequenceNo() {
        return SequenceNo;
    }

    public void setSequenceNo(String sequenceNo) {
        SequenceNo = sequenceNo;
    }

    public String getIsEvent() {
        return IsEvent;
    }

    public void setIsEvent(String isEvent) {
        IsEvent = isEvent;
    }
}

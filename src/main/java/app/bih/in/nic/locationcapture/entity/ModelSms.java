/*
 * Holds six string fields, each with its own getter and setter. No constructor is declared, so a
 * new instance starts with every field null, and only the setters change them.
 */
package app.bih.in.nic.locationcapture.entity;

public class ModelSms {
    private String Accno;

    private String BoothId;

    private String SenderNo;

    private String RoleId;

    private String userId;

    private String id;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getRoleId() {
        return RoleId;
    }

    public void setRoleId(String roleId) {
        RoleId = roleId;
    }

    public String getSenderNo() {
        return SenderNo;
    }

    public void setSenderNo(String senderNo) {
        SenderNo = senderNo;
    }

    public String getBoothId() {
        return BoothId;
    }

    public void setBoothId(String boothId) {
        BoothId = boothId;
    }

    public String getAccno() {
        return Accno;
    }

    /**
     * The parameter has the field's exact name, so this. is required; without it the assignment
     * would change only the parameter and Accno would stay null.
     */
    public void setAccno(String Accno) {
        this.Accno = Accno;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}

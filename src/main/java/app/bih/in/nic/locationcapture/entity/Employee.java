/*
 * Gathers 28 values from a SOAP object as plain, undecrypted strings, together with a user ID
 * passed by the caller. The values are 24 name, designation, PIN and mobile fields in six groups,
 * plus a booth number, booth location, district name and block name. Each field is filled from the
 * property of the same name in one straight pass, with no catch. After that, the class is only
 * getters and setters, and no method checks or changes the values.
 */
package app.bih.in.nic.locationcapture.entity;

import org.ksoap2.serialization.SoapObject;

public class Employee {

    /**
     * Exposes Employee's Class object as a static field; it is not final, so an assignment
     * anywhere changes what every reader sees.
     */
    public static Class<Employee> Employee_CLASS = Employee.class;
    /**
     * Six groups follow, with prefixes P, P1, P2, P3, S and Z. Each has the same four suffixes,
     * PIN, NAME, DESIG and MOBILE, making 24 fields, and each is filled from the SOAP property
     * whose name equals the field name.
     */
    private String P_PIN;
    private String P_NAME;
    private String P_DESIG;
    private String P_MOBILE;
    private String P1_PIN;
    private String P1_NAME;
    private String P1_DESIG;
    private String P1_MOBILE;
    private String P2_PIN;
    private String P2_NAME;
    private String P2_DESIG;
    private String P2_MOBILE;
    private String P3_PIN;
    private String P3_NAME;
    private String P3_DESIG;
    private String P3_MOBILE;
    /**
     * These four are read the same way, as plain strings from properties with their own names;
     * like every field here they are not decrypted.
     */
    private String BOOTH_NO;
    private String BOOTH_LOC;
    private String DIST_NAME;
    private String BLK_NAME;
    private String S_PIN;
    private String S_NAME;
    private String S_DESIG;
    private String S_MOBILE;
    private String Z_PIN;
    private String Z_NAME;
    private String Z_DESIG;
    private String Z_MOBILE;
    /**
     * This is the only field not taken from the SOAP object. The constructor copies its user_id
     * argument, so the same reply parsed for two users gives two records that differ only here.
     */
    private String USER_ID;

    /**
     * Leaves all 29 fields null until setters fill them.
     */
    public Employee() {
    }

    /**
     * Reads 28 properties by name and stores each one's toString text, in declaration order. Any
     * exception while reading, such as calling toString on a null value, goes straight to the
     * caller, and no Employee is returned. For example, a reply whose P2_PIN is null fails at that
     * line after the P_ and P1_ fields were already set on the discarded object.
     */
    public Employee(SoapObject soapObject, String user_id) {
        this.P_PIN = soapObject.getProperty("P_PIN").toString();
        this.P_NAME = soapObject.getProperty("P_NAME").toString();
        this.P_DESIG = soapObject.getProperty("P_DESIG").toString();
        this.P_MOBILE = soapObject.getProperty("P_MOBILE").toString();
        this.P1_PIN = soapObject.getProperty("P1_PIN").toString();
        this.P1_NAME = soapObject.getProperty("P1_NAME").toString();
        this.P1_DESIG = soapObject.getProperty("P1_DESIG").toString();
        this.P1_MOBILE = soapObject.getProperty("P1_MOBILE").toString();
        this.P2_PIN = soapObject.getProperty("P2_PIN").toString();
        this.P2_NAME = soapObject.getProperty("P2_NAME").toString();
        this.P2_DESIG = soapObject.getProperty("P2_DESIG").toString();
        this.P2_MOBILE = soapObject.getProperty("P2_MOBILE").toString();
        this.P3_PIN = soapObject.getProperty("P3_PIN").toString();
        this.P3_NAME = soapObject.getProperty("P3_NAME").toString();
        this.P3_DESIG = soapObject.getProperty("P3_DESIG").toString();
        this.P3_MOBILE = soapObject.getProperty("P3_MOBILE").toString();
        this.BOOTH_NO = soapObject.getProperty("BOOTH_NO").toString();
        this.BOOTH_LOC = soapObject.getProperty("BOOTH_LOC").toString();
        this.DIST_NAME = soapObject.getProperty("DIST_NAME").toString();
        this.BLK_NAME = soapObject.getProperty("BLK_NAME").toString();
        this.S_PIN = soapObject.getProperty("S_PIN").toString();
        this.S_NAME = soapObject.getProperty("S_NAME").toString();
        this.S_DESIG = soapObject.getProperty("S_DESIG").toString();
        this.S_MOBILE = soapObject.getProperty("S_MOBILE").toString();
        this.Z_PIN = soapObject.getProperty("Z_PIN").toString();
        this.Z_NAME = soapObject.getProperty("Z_NAME").toString();
        this.Z_DESIG = soapObject.getProperty("Z_DESIG").toString();
        this.Z_MOBILE = soapObject.getProperty("Z_MOBILE").toString();
        this.USER_ID = user_id;

    }

    public String getP_PIN() {
        return P_PIN;
    }

    public void setP_PIN(String p_PIN) {
        P_PIN = p_PIN;
    }

    public String getP_NAME() {
        return P_NAME;
    }

    public void setP_NAME(String p_NAME) {
        P_NAME = p_NAME;
    }

    public String getP_DESIG() {
        return P_DESIG;
    }

    public void setP_DESIG(String p_DESIG) {
        P_DESIG = p_DESIG;
    }

    public String getP_MOBILE() {
        return P_MOBILE;
    }

    public void setP_MOBILE(String p_MOBILE) {
        P_MOBILE = p_MOBILE;
    }

    public String getP1_PIN() {
        return P1_PIN;
    }

    public void setP1_PIN(String p1_PIN) {
        P1_PIN = p1_PIN;
    }

    public String getP1_NAME() {
        return P1_NAME;
    }

    public void setP1_NAME(String p1_NAME) {
        P1_NAME = p1_NAME;
    }

    public String getP1_DESIG() {
        return P1_DESIG;
    }

    public void setP1_DESIG(String p1_DESIG) {
        P1_DESIG = p1_DESIG;
    }

    public String getP1_MOBILE() {
        return P1_MOBILE;
    }

    public void setP1_MOBILE(String p1_MOBILE) {
        P1_MOBILE = p1_MOBILE;
    }

    public String getP2_PIN() {
        return P2_PIN;
    }

    public void setP2_PIN(String p2_PIN) {
        P2_PIN = p2_PIN;
    }

    public String getP2_NAME() {
        return P2_NAME;
    }

    public void setP2_NAME(String p2_NAME) {
        P2_NAME = p2_NAME;
    }

    public String getP2_DESIG() {
        return P2_DESIG;
    }

    public void setP2_DESIG(String p2_DESIG) {
        P2_DESIG = p2_DESIG;
    }

    public String getP2_MOBILE() {
        return P2_MOBILE;
    }

    public void setP2_MOBILE(String p2_MOBILE) {
        P2_MOBILE = p2_MOBILE;
    }

    public String getP3_PIN() {
        return P3_PIN;
    }

    public void setP3_PIN(String p3_PIN) {
        P3_PIN = p3_PIN;
    }

    public String getP3_NAME() {
        return P3_NAME;
    }

    public void setP3_NAME(String p3_NAME) {
        P3_NAME = p3_NAME;
    }

    public String getP3_DESIG() {
        return P3_DESIG;
    }

    public void setP3_DESIG(String p3_DESIG) {
        P3_DESIG = p3_DESIG;
    }

    public String getP3_MOBILE() {
        return P3_MOBILE;
    }

    public void setP3_MOBILE(String p3_MOBILE) {
        P3_MOBILE = p3_MOBILE;
    }

    public String getBOOTH_NO() {
        return BOOTH_NO;
    }

    /**
     * this. is needed because the parameter has the field's exact name; without it the value would
     * go to the parameter only.
     */
    public void setBOOTH_NO(String BOOTH_NO) {
        this.BOOTH_NO = BOOTH_NO;
    }

    public String getBOOTH_LOC() {
        return BOOTH_LOC;
    }

    public void setBOOTH_LOC(String BOOTH_LOC) {
        this.BOOTH_LOC = BOOTH_LOC;
    }

    public String getDIST_NAME() {
        return DIST_NAME;
    }

    public void setDIST_NAME(String DIST_NAME) {
        this.DIST_NAME = DIST_NAME;
    }

    public String getBLK_NAME() {
        return BLK_NAME;
    }

    public void setBLK_NAME(String BLK_NAME) {
        this.BLK_NAME = BLK_NAME;
    }

    public String getS_PIN() {
        return S_PIN;
    }

    public void setS_PIN(String s_PIN) {
        S_PIN = s_PIN;
    }

    public String getS_NAME() {
        return S_NAME;
    }

    public void setS_NAME(String s_NAME) {
        S_NAME = s_NAME;
    }

    public String getS_DESIG() {
        return S_DESIG;
    }

    public void setS_DESIG(String s_DESIG) {
        S_DESIG = s_DESIG;
    }

    public String getS_MOBILE() {
        return S_MOBILE;
    }

    public void setS_MOBILE(String s_MOBILE) {
        S_MOBILE = s_MOBILE;
    }

    public String getZ_PIN() {
        return Z_PIN;
    }

    public void setZ_PIN(String z_PIN) {
        Z_PIN = z_PIN;
    }

    public String getZ_NAME() {
        return Z_NAME;
    }

    public void setZ_NAME(String z_NAME) {
        Z_NAME = z_NAME;
    }

    public String getZ_DESIG() {
        return Z_DESIG;
    }

    public void setZ_DESIG(String z_DESIG) {
        Z_DESIG = z_DESIG;
    }

    public String getZ_MOBILE() {
        return Z_MOBILE;
    }

    public void setZ_MOBILE(String z_MOBILE) {
        Z_MOBILE = z_MOBILE;
    }

    /**
     * Returns the constructor's user_id argument or the last value set, never a value read from
     * the SOAP reply.
     */
    public String getUSER_ID() {
        return USER_ID;
    }

    public void setUSER_ID(String USER_ID) {
        this.USER_ID = USER_ID;
    }
}

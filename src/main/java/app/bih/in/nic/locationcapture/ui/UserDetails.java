/*
 * Holds a user profile decoded from a SOAP login reply, plus setters for fields such as password
 * and mobile number that are filled elsewhere. The SOAP constructor first decrypts a session key
 * with a fixed key literal, then uses that key to decrypt the authentication flag and Cap. Only
 * when the flag is "Y", in any case, does it decrypt the rest of the profile. Any exception ends
 * decoding and leaves the object partly filled. toString returns the AC number.
 */
package app.bih.in.nic.locationcapture.ui;

import app.bih.in.nic.locationcapture.security.Encriptor;

import org.ksoap2.serialization.SoapObject;

public class UserDetails {


    public static Class<UserDetails> USER_CLASS = UserDetails.class;
    private String ACNo;
    private String SectorOfficerName;
    private String Desig;
    private String MobNo;
    private String EMINo;
    /**
     * The SOAP constructor fills IsAuth, not this flag, so it stays false unless setAuthenticated
     * is called.
     */
    private boolean isAuthenticated = false;
    private String password;
    private String mobileno;
    private String statusConform;
    /**
     * These fields start as "", while the other String fields start null, so their getters return
     * "" rather than null when nothing was decoded.
     */
    private String skey = "";
    private String CapId = "";
    private String IsAuth = "";
    private String _TOKEN ="";
    private String Boothno ="";
    private String PoolingPartyNo="";

    public UserDetails(SoapObject object) {
        this._encrptor = new Encriptor();
        try {

            // skey must be decoded first because every later Decrypt uses it; if this step fails,
            // the catch is reached at once and all fields keep their defaults.
            skey = _encrptor.Decrypt(object.getProperty("skey").toString(), "SECRET_KEY_PLACEHOLDER");
            IsAuth = _encrptor.Decrypt(object.getProperty("isAuthenticated").toString(), skey);
            if (object.getProperty("Cap").toString() != null) {
                // Cap is decoded whether or not the user is authenticated.
                CapId = _encrptor.Decrypt(object.getProperty("Cap").toString(), skey);
            }
            // Any value other than "Y" or "y" leaves the profile fields null, and Boothno,
            // PoolingPartyNo and the token stay "".
            if (IsAuth.equalsIgnoreCase("Y")) {

                SectorNo = _encrptor.Decrypt(object.getProperty("SectorNo").toString(), skey);
                ACNo = _encrptor.Decrypt(object.getProperty("ACNo").toString(), skey);
                SectorOfficerName = _encrptor.Decrypt(object.getProperty("SectorOfficerName").toString(), skey);
                Desig = _encrptor.Decrypt(object.getProperty("Desig").toString(), skey);
                MobNo = _encrptor.Decrypt(object.getProperty("MobNo").toString(), skey);
                // The literal "NA", in any case, is stored as "NA" without decrypting; for example
                // "na" gives EMINo "NA", and any other value is decrypted with skey.
                if (object.getProperty("EMINo").toString().equalsIgnoreCase("NA")) {
                    EMINo = "NA";
                } else {
                    EMINo = _encrptor.Decrypt(object.getProperty("EMINo").toString(), skey);
                }
                // The decrypts run in order, so a failure partway leaves earlier fields set and
                // later ones at their defaults.
                Registered = _encrptor.Decrypt(object.getProperty("Registered").toString(), skey);
                OfficerTypeId = _encrptor.Decrypt(object.getProperty("OfficerTypeId").toString(), skey);
                OfficerType = _encrptor.Decrypt(object.getProperty("OfficerType").toString(), skey);
                _TOKEN = _encrptor.Decrypt(object.getProperty("Token").toString(), skey);
                Boothno = _encrptor.Decrypt(object.getProperty("Boothno").toString(), skey);
                PoolingPartyNo = _encrptor.Decrypt(object.getProperty("PoolingPartyNo").toString(), skey);
            }


        }catch (Exception e){
        }
    }

    /**
     * Leaves _encrptor null and every field at its default; values come only from setters.
     */
    public UserDetails() {
    }


    public String getOfficerTypeId() {
        return OfficerTypeId;
    }


    public void setOfficerTypeId(String officerTypeId) {
        OfficerTypeId = officerTypeId;
    }

    /**
     * Declared among the methods but behaves like the other fields: null until the SOAP
     * constructor or setOfficerTypeId sets it.
     */
    private String OfficerTypeId;
    public String getOfficerType() {
        return OfficerType;
    }

    public void setOfficerType(String officerType) {
        OfficerType = officerType;
    }

    private String OfficerType;

    public String getMobileno() {
        return mobileno;
    }

    public void setMobileno(String mobileno) {
     this.mobileno=mobileno;
    }

    public String getStatusConform() {
        return statusConform;
    }

    public void setStatusConform(String statusConform) {
        this.statusConform=statusConform;
    }

    /**
     * Only the SOAP constructor creates this encryptor.
     */
    Encriptor _encrptor;
    private String SectorNo;
    private String Registered;

    public String getSectorNo() {
        return SectorNo;
    }

    public void setSectorNo(String sectorNo) {
        SectorNo = sectorNo;
    }

    public String getACNo() {
        return ACNo;
    }

    public void setACNo(String ACNo) {
        this.ACNo = ACNo;
    }

    public String getSectorOfficerName() {
        return SectorOfficerName;
    }

    public void setSectorOfficerName(String sectorOfficerName) {
        SectorOfficerName = sectorOfficerName;
    }

    public String getDesig() {
        return Desig;
    }

    public void setDesig(String desig) {
        Desig = desig;
    }

    public String getMobNo() {
        return MobNo;
    }

    public void setMobNo(String mobNo) {
        MobNo = mobNo;
    }

    public String getEMINo() {
        return EMINo;
    }

    public void setEMINo(String EMINo) {
        this.EMINo = EMINo;
    }

    public boolean isAuthenticated() {
        return isAuthenticated;
    }

    public void setAuthenticated(boolean authenticated) {
        isAuthenticated = authenticated;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getRegistered() {
        return Registered;
    }

    public void setRegistered(String registered) {
        Registered = registered;
    }

    public String getCapId() {
        return CapId;
    }

    public void setCapId(String capId) {
        CapId = capId;
    }

    public String getSkey() {
        return skey;
    }

    public void setSkey(String skey) {
        this.skey = skey;
    }

    public String getIsAuth() {
        return IsAuth;
    }

    public void setIsAuth(String isAuth) {
        IsAuth = isAuth;
    }

    public String get_TOKEN() {
        return _TOKEN;
    }

    public void set_TOKEN(String _TOKEN) {
        this._TOKEN = _TOKEN;
    }

    public String getBoothno() {
        // Unlike the other getters, a null Boothno, for example after setBoothno(null), is
        // returned as "".
        if (Boothno != null) {
            return Boothno;
        } else {
            return "";
        }
    }


    public void setBoothno(String boothno) {
        Boothno = boothno;
    }

    public String getPoolingPartyNo() {
        return PoolingPartyNo;
    }

    public void setPoolingPartyNo(String poolingPartyNo) {
        PoolingPartyNo = poolingPartyNo;
    }

    @Override
    public String toString() {
        // Null when ACNo was never set, for example when the user was not authenticated.
        return ACNo;
    }

}

/*
 * Turns one SOAP object whose values arrive encrypted into a record of decoded strings: booth
 * number and name, area names, coordinates, phone numbers, photos and a message. The SOAP
 * constructor first decrypts skey with CommonPref.CIPER_KEY, then decrypts cap and 37 further
 * fields with that key. Each of those 37 goes through decryptSafe, which asks hasProperty whether
 * the name exists before decrypting it. skey and the Encriptor instance are the state every later
 * step depends on, so both are set before any decryptSafe call. The rest are plain accessors, and
 * toString builds a label from BoothNo and BoothName.
 */
package app.bih.in.nic.locationcapture.entity;

import app.bih.in.nic.locationcapture.security.Encriptor;
import app.bih.in.nic.locationcapture.util.CommonPref;

import java.util.Hashtable;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class BoothDataOfficerModel {
    /**
     * Exposes this class's Class object as a static field; it is not final, so an assignment
     * anywhere changes what every reader sees.
     */
    public static Class<BoothDataOfficerModel> BoothDataOfficer_CLASS = BoothDataOfficerModel.class;
    Encriptor _encrptor;
    /**
     * Holds the key decoded from the skey property; cap and every field after it are decrypted
     * with this value.
     */
    private String skey="";
    private String CapId="";
    private String AutoID;
    private String BoothNo;
    private String PCNo;
    private String ACNo;
    private String District;
    private String SubDivision;
    private String Block;
    private String Panchayat;
    private String WardNo_ThanaNo;
    private String BoothName;
    private String Address;
    private String Administrativearea;
    private String Country_Region;
    private String Postal_code;
    private String Latitude;
    private String Longitude;
    private String Voter_List;
    private String Primary_category;
    private String Voting_hours;
    private String BLO_Phone;
    private String BDOPhone;
    private String COPhone;
    private String SHOPhone;
    private String SDOPhone;
    private String SDPOPhone;
    private String DMPhone;
    private String SPPhone;
    private String VoterHelpline;
    private String WomenSafety;
    private String Police;
    private String Fire;
    private String Ambulance;
    private String DisasterManagement;
    private String PScategory;
    private String BoothPhoto1;
    private String BoothPhoto2;
    private String message;

    /**
     * Leaves _encrptor null, skey and CapId as "", and all other fields null until setters fill
     * them.
     */
    public BoothDataOfficerModel() {
    }

    public BoothDataOfficerModel(SoapObject soapObject) {
        _encrptor=new Encriptor();
        try {
                // Order matters here: CapId and all 37 later fields use skey as their key, so skey
                // must be decoded first. Only these two lines can reach the outer catch; if either
                // throws, every field below stays null.
                skey=_encrptor.Decrypt(soapObject.getProperty("skey").toString(),CommonPref.CIPER_KEY);
                CapId=_encrptor.Decrypt(soapObject.getProperty("cap").toString(),skey);
                // decryptSafe catches its own failures, so one absent or undecryptable field
                // becomes "" and decoding carries on. For example, a reply without Fire gives Fire
                // = "" while Police and Ambulance still decode.
                AutoID=decryptSafe(soapObject,"AutoID");
                BoothNo=decryptSafe(soapObject,"BoothNo");
                PCNo=decryptSafe(soapObject,"PCNo");
                ACNo=decryptSafe(soapObject,"ACNo");
                District=decryptSafe(soapObject,"District");
                SubDivision=decryptSafe(soapObject,"SubDivision");
                Block=decryptSafe(soapObject,"Block");
                Panchayat=decryptSafe(soapObject,"Panchayat");
                WardNo_ThanaNo=decryptSafe(soapObject,"WardNo_ThanaNo");
                BoothName=decryptSafe(soapObject,"BoothName");
                Address=decryptSafe(soapObject,"Address");
                Administrativearea=decryptSafe(soapObject,"Administrativearea");
                Country_Region=decryptSafe(soapObject,"Country_Region");
                Postal_code=decryptSafe(soapObject,"Postal_code");
                Latitude=decryptSafe(soapObject,"Latitude");
                Longitude=decryptSafe(soapObject,"Longitude");
                Voter_List=decryptSafe(soapObject,"Voter_List");
                Primary_category=decryptSafe(soapObject,"Primary_category");
                Voting_hours=decryptSafe(soapObject,"Voting_hours");
                BLO_Phone=decryptSafe(soapObject,"BLO_Phone");
                BDOPhone=decryptSafe(soapObject,"BDOPhone");
                COPhone=decryptSafe(soapObject,"COPhone");
                SHOPhone=decryptSafe(soapObject,"SHOPhone");
                SDOPhone=decryptSafe(soapObject,"SDOPhone");
                SDPOPhone=decryptSafe(soapObject,"SDPOPhone");
                DMPhone=decryptSafe(soapObject,"DMPhone");
                SPPhone=decryptSafe(soapObject,"SPPhone");
                VoterHelpline=decryptSafe(soapObject,"VoterHelpline");
                WomenSafety=decryptSafe(soapObject,"WomenSafety");
                Police=decryptSafe(soapObject,"Police");
                Fire=decryptSafe(soapObject,"Fire");
                Ambulance=decryptSafe(soapObject,"Ambulance");
                DisasterManagement=decryptSafe(soapObject,"DisasterManagement");
                PScategory=decryptSafe(soapObject,"PScategory");
                BoothPhoto1=decryptSafe(soapObject,"BoothPhoto1");
                BoothPhoto2=decryptSafe(soapObject,"BoothPhoto2");
                message=decryptSafe(soapObject,"message");

        }catch (Exception e){

        }
    }

    /**
     * Scans the properties linearly, reusing one PropertyInfo that each getPropertyInfo call
     * overwrites, and returns true at the first name equal to propertyName. A SOAP object with
     * zero properties returns false without looping. Because the constructor calls this once per
     * field, building one record makes 37 full or partial scans.
     */
    private boolean hasProperty(SoapObject soapObject, String propertyName) {
        PropertyInfo pi = new PropertyInfo();
        for (int i = 0; i < soapObject.getPropertyCount(); i++) {
            soapObject.getPropertyInfo(i, new Hashtable(), pi);
            if (pi.name.equals(propertyName)) {
                return true;
            }
        }
        return false;
    }

    // Returns "" when the property is missing or cannot be decrypted
    private String decryptSafe(SoapObject soapObject, String propertyName) {
        try {
            if (hasProperty(soapObject, propertyName)) {
                return _encrptor.Decrypt(soapObject.getProperty(propertyName).toString(), skey);
            }
        } catch (Exception e) {
        }

        // An absent name and a caught exception both end here, so a caller cannot tell them apart
        // from the "" result.
        return "";
    }

    public String getSkey() {
        return skey;
    }

    /**
     * Only replaces the stored value; fields already decoded are not decrypted again, since
     * decryptSafe runs only from the SOAP constructor.
     */
    public void setSkey(String skey) {
        this.skey = skey;
    }

    public String getCapId() {
        return CapId;
    }

    public void setCapId(String capId) {
        CapId = capId;
    }

    public String getAutoID() {
        return AutoID;
    }

    public void setAutoID(String autoID) {
        AutoID = autoID;
    }

    public String getBoothNo() {
        return BoothNo;
    }

    public void setBoothNo(String boothNo) {
        BoothNo = boothNo;
    }

    public String getPCNo() {
        return PCNo;
    }

    public void setPCNo(String PCNo) {
        this.PCNo = PCNo;
    }

    public String getACNo() {
        return ACNo;
    }

    public void setACNo(String ACNo) {
        this.ACNo = ACNo;
    }

    public String getDistrict() {
        return District;
    }

    public void setDistrict(String district) {
        District = district;
    }

    public String getSubDivision() {
        return SubDivision;
    }

    public void setSubDivision(String subDivision) {
        SubDivision = subDivision;
    }

    public String getBlock() {
        return Block;
    }

    public void setBlock(String block) {
        Block = block;
    }

    public String getPanchayat() {
        return Panchayat;
    }

    public void setPanchayat(String panchayat) {
        Panchayat = panchayat;
    }

    public String getWardNo_ThanaNo() {
        return WardNo_ThanaNo;
    }

    public void setWardNo_ThanaNo(String wardNo_ThanaNo) {
        WardNo_ThanaNo = wardNo_ThanaNo;
    }

    public String getBoothName() {
        return BoothName;
    }

    public void setBoothName(String boothName) {
        BoothName = boothName;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getAdministrativearea() {
        return Administrativearea;
    }

    public void setAdministrativearea(String administrativearea) {
        Administrativearea = administrativearea;
    }

    public String getCountry_Region() {
        return Country_Region;
    }

    public void setCountry_Region(String country_Region) {
        Country_Region = country_Region;
    }

    public String getPostal_code() {
        return Postal_code;
    }

    public void setPostal_code(String postal_code) {
        Postal_code = postal_code;
    }

    /**
     * Latitude and Longitude are kept as decrypted text; nothing here parses them as numbers, so a
     * caller gets whatever string the reply carried, or "" if it was absent.
     */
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

    public String getVoter_List() {
        return Voter_List;
    }

    public void setVoter_List(String voter_List) {
        Voter_List = voter_List;
    }

    public String getPrimary_category() {
        return Primary_category;
    }

    public void setPrimary_category(String primary_category) {
        Primary_category = primary_category;
    }

    public String getVoting_hours() {
        return Voting_hours;
    }

    public void setVoting_hours(String voting_hours) {
        Voting_hours = voting_hours;
    }

    /**
     * Like every phone field here, this is plain decrypted text with no format check.
     */
    public String getBLO_Phone() {
        return BLO_Phone;
    }

    public void setBLO_Phone(String BLO_Phone) {
        this.BLO_Phone = BLO_Phone;
    }

    public String getBDOPhone() {
        return BDOPhone;
    }

    public void setBDOPhone(String BDOPhone) {
        this.BDOPhone = BDOPhone;
    }

    public String getCOPhone() {
        return COPhone;
    }

    public void setCOPhone(String COPhone) {
        this.COPhone = COPhone;
    }

    public String getSHOPhone() {
        return SHOPhone;
    }

    public void setSHOPhone(String SHOPhone) {
        this.SHOPhone = SHOPhone;
    }

    public String getSDOPhone() {
        return SDOPhone;
    }

    public void setSDOPhone(String SDOPhone) {
        this.SDOPhone = SDOPhone;
    }

    public String getSDPOPhone() {
        return SDPOPhone;
    }

    public void setSDPOPhone(String SDPOPhone) {
        this.SDPOPhone = SDPOPhone;
    }

    public String getDMPhone() {
        return DMPhone;
    }

    public void setDMPhone(String DMPhone) {
        this.DMPhone = DMPhone;
    }

    public String getSPPhone() {
        return SPPhone;
    }

    public void setSPPhone(String SPPhone) {
        this.SPPhone = SPPhone;
    }

    public String getVoterHelpline() {
        return VoterHelpline;
    }

    public void setVoterHelpline(String voterHelpline) {
        VoterHelpline = voterHelpline;
    }

    public String getWomenSafety() {
        return WomenSafety;
    }

    public void setWomenSafety(String womenSafety) {
        WomenSafety = womenSafety;
    }

    public String getPolice() {
        return Police;
    }

    public void setPolice(String police) {
        Police = police;
    }

    public String getFire() {
        return Fire;
    }

    public void setFire(String fire) {
        Fire = fire;
    }

    public String getAmbulance() {
        return Ambulance;
    }

    public void setAmbulance(String ambulance) {
        Ambulance = ambulance;
    }

    public String getDisasterManagement() {
        return DisasterManagement;
    }

    public void setDisasterManagement(String disasterManagement) {
        DisasterManagement = disasterManagement;
    }

    public String getPScategory() {
        return PScategory;
    }

    public void setPScategory(String PScategory) {
        this.PScategory = PScategory;
    }

    public String getBoothPhoto1() {
        return BoothPhoto1;
    }

    public void setBoothPhoto1(String boothPhoto1) {
        BoothPhoto1 = boothPhoto1;
    }

    public String getBoothPhoto2() {
        return BoothPhoto2;
    }

    public void setBoothPhoto2(String boothPhoto2) {
        BoothPhoto2 = boothPhoto2;
    }

    /**
     * message is decoded like the other fields, so it is "" when the reply carries no message
     * property.
     */
    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Example: BoothNo "0" with BoothName "Primary School" returns "Primary School", while BoothNo
     * "12" gives "BoothNo:12, Primary School". "0".equals(...) is used so a null BoothNo compares
     * false instead of throwing. If BoothName was absent from the reply it is "", so the "0" case
     * then returns an empty string.
     */
    @Override
    public String toString(){
        // BoothNo is null after the no-arg constructor until setBoothNo is called, and after a
        // failed skey or cap decryption; such a record takes the second form.
        if ("0".equals(BoothNo)){
            return BoothName;
        }
        else {
            return "BoothNo:"+BoothNo+", "+BoothName;
        }
    }



}

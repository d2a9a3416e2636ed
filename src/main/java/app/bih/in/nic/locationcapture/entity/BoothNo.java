/*
 * Holds a booth's number and location, read as plain text with no decryption from the BOOTH_NO and
 * BOOTH_LOC properties of a SOAP object. Nothing is caught, so any exception from reading either
 * property goes to the caller.
 */
package app.bih.in.nic.locationcapture.entity;

import org.ksoap2.serialization.SoapObject;

public class BoothNo {
    public static Class<BoothNo> BoothNo_CLASS = BoothNo.class;
    private String Booth_No;
    private String Booth_Loc;

    public BoothNo() {}

    public BoothNo(SoapObject soapObject){
        this.Booth_No =soapObject.getProperty("BOOTH_NO").toString();
        this.Booth_Loc=soapObject.getProperty("BOOTH_LOC").toString();
    }

    public String getBooth_No() {
        return Booth_No;
    }

    public void setBooth_No(String booth_No) {
        Booth_No = booth_No;
    }

    public String getBooth_Loc() {
        return Booth_Loc;
    }

    public void setBooth_Loc(String booth_Loc) {
        Booth_Loc = booth_Loc;
    }

}

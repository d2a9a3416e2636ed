/*
 * Wraps the remote SOAP 1.1 operations the app uses, one static method per operation. Each method
 * builds a SoapObject request, fills its properties and, for most operations, attaches a
 * SecuredTokenWebservice header. It then posts the envelope through HttpTransportSE, using the
 * namespace plus the operation name as the SOAPAction. The reply becomes an entity object, a list
 * of entities, or the reply's text. Most calls send the session key skey encrypted under
 * CommonPref.CIPER_KEY and encrypt their other fields under skey. No state is shared between
 * calls, and most failures come back as null instead of an exception.
 */
package app.bih.in.nic.locationcapture.db;

import android.util.Log;

import app.bih.in.nic.locationcapture.entity.BoothDataOfficerModel;
import app.bih.in.nic.locationcapture.entity.BoothNo;
import app.bih.in.nic.locationcapture.entity.Category;
import app.bih.in.nic.locationcapture.entity.Employee;
import app.bih.in.nic.locationcapture.entity.PurposeModel;
import app.bih.in.nic.locationcapture.entity.TaskLatLongModel;
import app.bih.in.nic.locationcapture.entity.TaskMassagesModel;
import app.bih.in.nic.locationcapture.entity.Versioninfo;
import app.bih.in.nic.locationcapture.security.Encriptor;
import app.bih.in.nic.locationcapture.ui.ModelInsert;
import app.bih.in.nic.locationcapture.ui.TaskResponse;
import app.bih.in.nic.locationcapture.ui.UserDetails;
import app.bih.in.nic.locationcapture.util.CommonPref;

import java.util.ArrayList;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;

/**
 * Holds only static constants and static methods; each call creates its own request, envelope and
 * transport, so calls do not depend on one another or on call order.
 */
public class WebServiceHelper {


    /**
     * Endpoint for every method except loadBoothNoList and loadEmployeeList, which post to a
     * separate service with its own namespace.
     */
    public static final String SERVICEURL = "http://tracking-service.example/bihar/LocationCaptureWebServiceBiharAud.asmx";

    /**
     * Namespace of the request objects, header elements and type mappings, and the prefix of each
     * SOAPAction (namespace plus operation name), for all methods except the two list loaders at
     * the end.
     */
    public static final String SERVICENAMESPACE = "https://tracking-service.example/";

    /**
     * Each operation-name constant is used twice: as the request SoapObject's name and as the
     * SOAPAction suffix, so one value must match the server operation in both places.
     */
    public static final String GETCATEGORY_METHOD="getEVMCatList";

    public static final String Booth_List_Method="";

    public static final String AUTHENTICATE_METHOD = "Authenticate";

    public static final String GET_BOOTH_NUMBERS = "getBoothNumbers";

    public static final String UPLOAD_TRACKING_DATA_ARRAY = "LatlongcaptWithEvent";

    public static final String UPLOAD_EVEM_TRACKING_DATA_ARRAY = "EVMLatlongCapt";

    /**
     * GENRATE_OTP is called by GET_OTP with an empty security header, while GENRATEOTP is called
     * by GETOTP with the authentication token in the header.
     */
    public static final String GENRATE_OTP = "genrateOTPNew";

    public static final String GENRATEOTP = "ConformationNew";

    /**
     * Same split as the OTP pair: check_otp is used by CHECK_OTP without a token, checkotp by
     * CHECKOTP with one.
     */
    public static final String check_otp = "RegistrationNew";

    public static final String checkotp = "Registration";

    public static final String GET_TASKS = "GetTaskStatus";

    public static final String UPLOAD_TASK_DATA = "TaskMassagesNew";

    public static final String APPVERSION_METHOD = "getAppLatest";

    public static final String LogOut = "LogOut";

    public static final String ISAPPROVED_METHOD= "satatusM";

    public static final String GET_OFFICER_BOOTH = "GetBooth" ;

    public  static final String MAP_TASKS="GetTaskMassages" ;

    public static final String MAP_TASK_Lat_Long="GetLatLongNew"  ;

    public static final String UPDATEIMEIBYMOBILE="UpdateIMEIbyMobileNo";

    public static final String getTaskList="getTaskList";


    /**
     * Reads the child named InsertJFMWorkResult and returns its text form; the cast throws
     * ClassCastException if that child is not a SoapObject.
     */
    private static String parseSOAPResponse(SoapObject response) {
        SoapObject obj = (SoapObject) response.getProperty("InsertJFMWorkResult");
        return obj.toString();
    }


    /**
     * Fetches the coordinate points stored for one task of one user and maps each complex child of
     * the reply to a TaskLatLongModel. Returns null on any exception, and an empty list when the
     * reply has no complex children.
     */
    public static ArrayList<TaskLatLongModel> GET_Lat_Long(String _TaskId,String _UserID,String cap,String AuthenticationToken,String skey) {

        Encriptor encriptor= new Encriptor();
        SoapObject Request = new SoapObject(SERVICENAMESPACE, MAP_TASK_Lat_Long);
        ArrayList<TaskLatLongModel> CAategory_Info=new ArrayList<>();
        try
        {
            // User and task ids are encrypted with skey itself, while skey is encrypted with
            // CommonPref.CIPER_KEY; cap goes in plain text. The same layout recurs in the other
            // authenticated calls.
            Request.addProperty("_UserID", encriptor.Encrypt(_UserID,skey));
            Request.addProperty("_TaskId",encriptor.Encrypt(_TaskId,skey));
            Request.addProperty("skey",encriptor.Encrypt(skey,CommonPref.CIPER_KEY));
            Request.addProperty("cap",cap);

            // The header is a SecuredTokenWebservice element holding one AuthenticationToken child
            // whose text is the caller's token; the other token-bearing methods build the same
            // structure.
            Element[] header = new Element[1];
            header[0] = new Element().createElement(SERVICENAMESPACE, "SecuredTokenWebservice");
            Element ele = new Element().createElement(SERVICENAMESPACE, "AuthenticationToken");
            ele.addChild(Node.TEXT, AuthenticationToken);
            header[0].addChild(Node.ELEMENT, ele);
            SoapSerializationEnvelope se = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // dotNet makes ksoap2 serialise the body in the document/literal style that .NET asmx
            // services expect.
            se.dotNet = true;
            se.headerOut = header;
            se.setOutputSoapObject(Request);
            // Registers TaskLatLongModel under its simple class name so the envelope can map reply
            // elements of that type.
            se.addMapping(SERVICENAMESPACE, TaskLatLongModel.TaskLatLong_CLASS.getSimpleName(), TaskLatLongModel.TaskLatLong_CLASS);
            HttpTransportSE htse = new HttpTransportSE(SERVICEURL);
            htse.call(SERVICENAMESPACE + MAP_TASK_Lat_Long, se);
            // A null reply passes the cast but makes getPropertyCount throw, which the catch turns
            // into a null return.
            SoapObject soapObject1 = (SoapObject) se.getResponse();

            int size = soapObject1.getPropertyCount();
            TaskLatLongModel taskList;
            for (int i = 0; i < size; i++) {
                // Only non-null SoapObject children become models; primitive children are skipped.
                // For example, a reply with 3 entries, one of them a plain text value, gives a
                // list of 2.
                if (soapObject1.getProperty(i) != null) {
                    Object ob1 = soapObject1.getProperty(i);
                    if (ob1 instanceof SoapObject) {
                        SoapObject subchild = (SoapObject) ob1;
                        taskList = new TaskLatLongModel( subchild);
                        CAategory_Info.add(taskList);
                    }
                }
            }
            return CAategory_Info;
        }catch (Exception e)
        {
            // Callers can tell a failed call (null) from a call that found nothing (empty list).
            return null;
        }
    }



    //MAP Task Method
    public static ArrayList<TaskMassagesModel> GET_MAP_TASK(String cap, String Useid, String Acno, String AuthenticationToken, String Skey) {

        // Loads the task messages for a user and assembly number (_Acno) into TaskMassagesModel
        // objects. It follows the same request, header and child-filtering steps as GET_Lat_Long,
        // and returns null on any exception.
        Encriptor encriptor= new Encriptor();
        SoapObject Request = new SoapObject(SERVICENAMESPACE, MAP_TASKS);
        ArrayList<TaskMassagesModel> CAategory_Info=new ArrayList<>();
        try
        {
            Request.addProperty("_UserID", encriptor.Encrypt(Useid,Skey));
            Request.addProperty("_Acno",encriptor.Encrypt(Acno,Skey));
            Request.addProperty("skey",encriptor.Encrypt(Skey,CommonPref.CIPER_KEY));
            Request.addProperty("cap",cap);

            Element[] header = new Element[1];
            header[0] = new Element().createElement(SERVICENAMESPACE, "SecuredTokenWebservice");
            Element ele = new Element().createElement(SERVICENAMESPACE, "AuthenticationToken");
            ele.addChild(Node.TEXT, AuthenticationToken);
            header[0].addChild(Node.ELEMENT, ele);
            SoapSerializationEnvelope se = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            se.dotNet = true;
            se.headerOut = header;
            se.setOutputSoapObject(Request);
            se.addMapping(SERVICENAMESPACE, TaskMassagesModel.TaskMassages_CLASS.getSimpleName(), TaskMassagesModel.TaskMassages_CLASS);
            HttpTransportSE htse = new HttpTransportSE(SERVICEURL);
            htse.call(SERVICENAMESPACE + MAP_TASKS, se);
            SoapObject soapObject1 = (SoapObject) se.getResponse();

            int size = soapObject1.getPropertyCount();
            TaskMassagesModel taskList;
            for (int i = 0; i < size; i++) {
                if (soapObject1.getProperty(i) != null) {
                    Object ob1 = soapObject1.getProperty(i);
                    if (ob1 instanceof SoapObject) {
                        SoapObject subchild = (SoapObject) ob1;
                        taskList = new TaskMassagesModel( subchild);
                        CAategory_Info.add(taskList);
                    }
                }
            }
            return CAategory_Info;
        }catch (Exception e)
        {
            return null;
        }
    }




    /**
     * Loads the booths assigned to an officer for a given assembly number as BoothDataOfficerModel
     * objects. It uses the same encrypted-field layout and token header as GET_MAP_TASK, differing
     * only in the operation and the model type.
     */
    public static ArrayList<BoothDataOfficerModel> GET_GetBooth(String cap, String Useid, String Acno, String AuthenticationToken,String Skey) {

        Encriptor encriptor= new Encriptor();
        SoapObject Request = new SoapObject(SERVICENAMESPACE, GET_OFFICER_BOOTH);
        ArrayList<BoothDataOfficerModel> CAategory_Info=new ArrayList<>();
        try
        {
            Request.addProperty("_UserID", encriptor.Encrypt(Useid,Skey));
            Request.addProperty("_Acno",encriptor.Encrypt(Acno,Skey));
            Request.addProperty("skey",encriptor.Encrypt(Skey,CommonPref.CIPER_KEY));
            Request.addProperty("cap",cap);

            Element[] header = new Element[1];
            header[0] = new Element().createElement(SERVICENAMESPACE, "SecuredTokenWebservice");
            Element ele = new Element().createElement(SERVICENAMESPACE, "AuthenticationToken");
            ele.addChild(Node.TEXT, AuthenticationToken);
            header[0].addChild(Node.ELEMENT, ele);
            SoapSerializationEnvelope se = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            se.dotNet = true;
            se.headerOut = header;
            se.setOutputSoapObject(Request);
            se.addMapping(SERVICENAMESPACE, BoothDataOfficerModel.BoothDataOfficer_CLASS.getSimpleName(), BoothDataOfficerModel.BoothDataOfficer_CLASS);
            HttpTransportSE htse = new HttpTransportSE(SERVICEURL);
            htse.call(SERVICENAMESPACE + GET_OFFICER_BOOTH, se);
            SoapObject soapObject1 = (SoapObject) se.getResponse();

            int size = soapObject1.getPropertyCount();
            BoothDataOfficerModel taskList;
            for (int i = 0; i < size; i++) {
                if (soapObject1.getProperty(i) != null) {
                    Object ob1 = soapObject1.getProperty(i);
                    if (ob1 instanceof SoapObject) {
                        SoapObject subchild = (SoapObject) ob1;
                        taskList = new BoothDataOfficerModel( subchild);
                        CAategory_Info.add(taskList);
                    }
                }
            }
            return CAategory_Info;
        }catch (Exception e)
        {
            return null;
        }
    }



    /**
     * Asks the server for the latest app build for the version string LatestVersion. The call
     * sends no security header and no encrypted fields, and returns null when anything fails.
     */
    public static Versioninfo CheckVersion(String IMEI,String LatestVersion)
    {
        SoapObject Request = new SoapObject(SERVICENAMESPACE, APPVERSION_METHOD);
        // The service receives a fixed placeholder instead of the device IMEI
        Request.addProperty("IMEI","0000000000");
        // Ver carries the caller's LatestVersion argument unchanged.
        Request.addProperty("Ver",LatestVersion);
        Versioninfo versioninfo=null;
        try
        {

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(Request);
            envelope.addMapping(SERVICENAMESPACE, Versioninfo.Versioninfo_CLASS.getSimpleName(), Versioninfo.Versioninfo_CLASS);
            HttpTransportSE androidHttpTransport = new HttpTransportSE(SERVICEURL);
            androidHttpTransport.call(SERVICENAMESPACE + APPVERSION_METHOD, envelope);
            SoapObject response = (SoapObject) envelope.getResponse();
            response.getPropertyCount();
            // Only the first child of the reply is read; a reply with no children or a primitive
            // first child throws, and the empty catch leaves versioninfo null.
            SoapObject child = (SoapObject) response.getProperty(0);
            versioninfo=  new Versioninfo(child);
        } catch (Exception e){

        }
        return versioninfo;
    }

    /**
     * Loads the category list into Category objects. Only skey (encrypted) and cap are sent, plus
     * the token header, so the result does not depend on any user id.
     */
    public static ArrayList<Category> GET_CAategory_Info(String cap,String AuthenticationToken,String skey){

        Encriptor encriptor= new Encriptor();
        SoapObject Request = new SoapObject(SERVICENAMESPACE, GETCATEGORY_METHOD);
        ArrayList<Category> CAategory_Info=new ArrayList<>();
        try
        {
            Request.addProperty("skey",encriptor.Encrypt(skey,CommonPref.CIPER_KEY));
            Request.addProperty("cap",cap);

            Element[] header = new Element[1];
            header[0] = new Element().createElement(SERVICENAMESPACE, "SecuredTokenWebservice");
            Element ele = new Element().createElement(SERVICENAMESPACE, "AuthenticationToken");
            ele.addChild(Node.TEXT, AuthenticationToken);
            header[0].addChild(Node.ELEMENT, ele);
            SoapSerializationEnvelope se = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            se.dotNet = true;
            se.headerOut = header;
            se.setOutputSoapObject(Request);
            se.addMapping(SERVICENAMESPACE, Category.Category_CLASS.getSimpleName(), Category.Category_CLASS);
            HttpTransportSE htse = new HttpTransportSE(SERVICEURL);
            htse.call(SERVICENAMESPACE + GETCATEGORY_METHOD, se);
            SoapObject soapObject1 = (SoapObject) se.getResponse();

            int size = soapObject1.getPropertyCount();
            Category taskList;
            for (int i = 0; i < size; i++) {
                if (soapObject1.getProperty(i) != null) {
                    Object ob1 = soapObject1.getProperty(i);
                    if (ob1 instanceof SoapObject) {
                        SoapObject subchild = (SoapObject) ob1;
                        taskList = new Category( subchild);
                        CAategory_Info.add(taskList);
                    }
                }
            }
            return CAategory_Info;
        }catch (Exception e)
        {
            return null;
        }
    }






    /**
     * Authenticates a mobile number and returns the server's UserDetails, or null on a null reply
     * or any failure. Unlike the other calls, the header carries the mobile number rather than a
     * token.
     */
    public static UserDetails Login(String mobNo,String capId,String skey) {
        Encriptor encriptor= new Encriptor();

        try {

            SoapObject Request = new SoapObject(SERVICENAMESPACE, AUTHENTICATE_METHOD);
            // _Skey is encrypted with a literal key string here, not with CommonPref.CIPER_KEY as
            // in the other methods, so changing one key does not change the other.
            Request.addProperty("_Skey", encriptor.Encrypt(skey, "LOGIN_CIPHER_KEY_PLACEHOLDER"));
            Request.addProperty("_CapId",capId);
            Element[] header = new Element[1];
            header[0] = new Element().createElement(SERVICENAMESPACE, "SecuredTokenWebservice");
            // The header child is UserId with the raw mobile number as its text, instead of an
            // AuthenticationToken child.
            Element ele = new Element().createElement(SERVICENAMESPACE, "UserId");
            ele.addChild(Node.TEXT, mobNo);
            header[0].addChild(Node.ELEMENT, ele);
            SoapSerializationEnvelope se = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            se.dotNet = true;
            se.headerOut = header;
            se.setOutputSoapObject(Request);
            se.addMapping(SERVICENAMESPACE, UserDetails.USER_CLASS.getSimpleName(), UserDetails.USER_CLASS);
            HttpTransportSE htse = new HttpTransportSE(SERVICEURL);
            htse.call(SERVICENAMESPACE + AUTHENTICATE_METHOD, se);
            Object result = se.getResponse();
            if (result != null) {
                // The reply is cast to SoapObject; a primitive reply throws ClassCastException,
                // which the catch below logs and turns into null.
                return new UserDetails((SoapObject) result);
            } else {
                return null;
            }

        } catch (Exception e) {
            // Only a fixed message is logged; the exception itself is dropped.
            Log.d("TAG", "Error while Login");
            return null;
        }

    }




    /**
     * Requests an OTP for a mobile number and returns the reply as text. ImeiNo is not sent. Any
     * exception is swallowed and the method falls through to return null.
     */
    public static String GET_OTP(String mobileno,String ImeiNo,String Cap,String skey)
    {
        try {
            Encriptor encriptor= new Encriptor();
            SoapObject Request = new SoapObject(SERVICENAMESPACE, GENRATE_OTP);
            Request.addProperty("skey",encriptor.Encrypt(skey,CommonPref.CIPER_KEY));
            Request.addProperty("_MobileNo", mobileno);
            Request.addProperty("cap",Cap);

            // The SecuredTokenWebservice element is sent with no child, so this request carries no
            // token.
            Element[] header = new Element[1];
            header[0] = new Element().createElement(SERVICENAMESPACE, "SecuredTokenWebservice");

            SoapSerializationEnvelope se = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            se.dotNet = true;
            se.headerOut = header;
            se.setOutputSoapObject(Request);
            se.addMapping(SERVICENAMESPACE, UserDetails.USER_CLASS.getSimpleName(), UserDetails.USER_CLASS);
            HttpTransportSE htse = new HttpTransportSE(SERVICEURL);
            htse.call(SERVICENAMESPACE + GENRATE_OTP, se);
            Object soapObject= se.getResponse();
            if(soapObject!=null) {
                // For a simple .NET return value the response is a primitive whose toString yields
                // the returned text, so callers get the server's raw string and must parse it
                // themselves.
                return soapObject.toString();
            }else {
                return null;
            }
        } catch (Exception e)
        {
        }
        return null;
    }

    /**
     * Same request as GET_OTP but against GENRATEOTP and with the token header. It returns the
     * reply text, or null on failure or an empty reply.
     */
    public static String GETOTP(String mobileno,String ImeiNo,String Cap,String skey,String token)
    {
        try {
            Encriptor encriptor= new Encriptor();
            SoapObject Request = new SoapObject(SERVICENAMESPACE, GENRATEOTP);
            Request.addProperty("skey",encriptor.Encrypt(skey,CommonPref.CIPER_KEY));
            Request.addProperty("_MobileNo", mobileno);
            Request.addProperty("cap",Cap);

            Element[] header = new Element[1];
            header[0] = new Element().createElement(SERVICENAMESPACE, "SecuredTokenWebservice");
            Element ele = new Element().createElement(SERVICENAMESPACE, "AuthenticationToken");
            ele.addChild(Node.TEXT, token);
            header[0].addChild(Node.ELEMENT, ele);

            SoapSerializationEnvelope se = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            se.dotNet = true;
            se.headerOut = header;
            se.setOutputSoapObject(Request);
            se.addMapping(SERVICENAMESPACE, UserDetails.USER_CLASS.getSimpleName(), UserDetails.USER_CLASS);
            HttpTransportSE htse = new HttpTransportSE(SERVICEURL);
            htse.call(SERVICENAMESPACE + GENRATEOTP, se);
            Object soapObject= se.getResponse();
            if(soapObject!=null) {
                return soapObject.toString();
            }else {
                return null;
            }
        } catch (Exception e)
        {
        }
        return null;
    }






    /**
     * Submits the OTP for verification together with the mobile number and IMEI, all in plain text
     * beside the encrypted skey, with an empty header. It returns the server's reply as text, or
     * null.
     */
    public static String CHECK_OTP(String st_RegMobNo,String otp,String ImeiNo,String Cap,String skey) {
        try {
            Encriptor encriptor= new Encriptor();
            SoapObject Request = new SoapObject(SERVICENAMESPACE, check_otp);
            Request.addProperty("skey",encriptor.Encrypt(skey,CommonPref.CIPER_KEY));
            Request.addProperty("_MobileNo", st_RegMobNo);
            Request.addProperty("_OTP", otp);
            Request.addProperty("_IMEI", ImeiNo);
            Request.addProperty("cap", Cap);

            Element[] header = new Element[1];
            header[0] = new Element().createElement(SERVICENAMESPACE, "SecuredTokenWebservice");

            SoapSerializationEnvelope se = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            se.dotNet = true;
            se.headerOut = header;
            se.setOutputSoapObject(Request);
            se.addMapping(SERVICENAMESPACE, UserDetails.USER_CLASS.getSimpleName(), UserDetails.USER_CLASS);
            HttpTransportSE htse = new HttpTransportSE(SERVICEURL);
            htse.call(SERVICENAMESPACE + check_otp, se);
            Object soapObject = se.getResponse();
            if (soapObject != null) {
                return soapObject.toString();
            } else {
                return null;
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Same OTP verification as CHECK_OTP but against checkotp and with the AuthenticationToken
     * header; the parameters and return rules are identical.
     */
    public static String CHECKOTP(String st_RegMobNo,String otp,String ImeiNo,String Cap,String skey,String token) {
        try {
            Encriptor encriptor= new Encriptor();
            SoapObject Request = new SoapObject(SERVICENAMESPACE, checkotp);
            Request.addProperty("skey",encriptor.Encrypt(skey,CommonPref.CIPER_KEY));
            Request.addProperty("_MobileNo", st_RegMobNo);
            Request.addProperty("_OTP", otp);
            Request.addProperty("_IMEI", ImeiNo);
            Request.addProperty("cap", Cap);

            Element[] header = new Element[1];
            header[0] = new Element().createElement(SERVICENAMESPACE, "SecuredTokenWebservice");
            Element ele = new Element().createElement(SERVICENAMESPACE, "AuthenticationToken");
            ele.addChild(Node.TEXT, token);
            header[0].addChild(Node.ELEMENT, ele);

            SoapSerializationEnvelope se = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            se.dotNet = true;
            se.headerOut = header;
            se.setOutputSoapObject(Request);
            se.addMapping(SERVICENAMESPACE, UserDetails.USER_CLASS.getSimpleName(), UserDetails.USER_CLASS);
            HttpTransportSE htse = new HttpTransportSE(SERVICEURL);
            htse.call(SERVICENAMESPACE + checkotp, se);
            Object soapObject = se.getResponse();
            if (soapObject != null) {
                return soapObject.toString();
            } else {
                return null;
            }
        } catch (Exception e) {
        }
        return null;
    }








    /**
     * Sends a new IMEI for a mobile number, both in plain text, with the token header, and returns
     * the server's reply text. Failures return null.
     */
    public static String updateImei(String mobileNo,String imei,String cap,String token,String skey)
    {
        try {
            Encriptor encriptor= new Encriptor();
            SoapObject Request = new SoapObject(SERVICENAMESPACE, UPDATEIMEIBYMOBILE);

            Request.addProperty("skey",encriptor.Encrypt(skey,CommonPref.CIPER_KEY));
            Request.addProperty("cap",cap);
            Request.addProperty("_MobileNo",mobileNo);
            Request.addProperty("_IMEI",imei);

            Element[] header = new Element[1];
            header[0] = new Element().createElement(SERVICENAMESPACE, "SecuredTokenWebservice");
            Element ele = new Element().createElement(SERVICENAMESPACE, "AuthenticationToken");
            ele.addChild(Node.TEXT, token);
            header[0].addChild(Node.ELEMENT, ele);

            SoapSerializationEnvelope se = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            se.dotNet = true;
            se.headerOut = header;
            se.setOutputSoapObject(Request);
            se.addMapping(SERVICENAMESPACE, UserDetails.USER_CLASS.getSimpleName(), UserDetails.USER_CLASS);
            HttpTransportSE htse = new HttpTransportSE(SERVICEURL);
            htse.call(SERVICENAMESPACE + UPDATEIMEIBYMOBILE, se);
            Object soapObject= se.getResponse();
            if(soapObject!=null) {
                return soapObject.toString();
            } else {
                return null;
            }
        } catch (Exception e)
        {
        }
        return null;
    }


    /**
     * Fetches the task status for a mobile number and returns it as a TaskResponse, or null on
     * failure or an empty reply.
     */
    public static TaskResponse GetTaskStatus(String mobileNo, String blocKID_LGD, String skey, String token, String cap) {
        try {
            Encriptor encriptor = new Encriptor();
            SoapObject Request = new SoapObject(SERVICENAMESPACE, GET_TASKS);
            Request.addProperty("skey", encriptor.Encrypt(skey, CommonPref.CIPER_KEY));
            Request.addProperty("cap", cap);
            // The mobile number and blocKID_LGD are encrypted with skey; blocKID_LGD is sent under
            // the _ACNo property name.
            Request.addProperty("_MobNo",encriptor.Encrypt(mobileNo,skey));
            Request.addProperty("_ACNo",encriptor.Encrypt(blocKID_LGD,skey));

            Element[] header = new Element[1];
            header[0] = new Element().createElement(SERVICENAMESPACE, "SecuredTokenWebservice");
            Element ele = new Element().createElement(SERVICENAMESPACE, "AuthenticationToken");
            ele.addChild(Node.TEXT, token);
            header[0].addChild(Node.ELEMENT, ele);
            SoapSerializationEnvelope se = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            se.dotNet = true;
            se.headerOut = header;
            se.setOutputSoapObject(Request);
            se.addMapping(SERVICENAMESPACE, TaskResponse.TASK_RESPONSE_CLASS.getSimpleName(), TaskResponse.TASK_RESPONSE_CLASS);
            HttpTransportSE htse = new HttpTransportSE(SERVICEURL);
            htse.call(SERVICENAMESPACE + GET_TASKS, se);
            SoapObject soapObject = (SoapObject) se.getResponse();
            if (soapObject != null) {
                return new TaskResponse(soapObject);
            } else {
                return null;
            }
        } catch (Exception e) {
        }
        return null;
    }


    /**
     * Reports a finished task with its start and end times and remarks, and returns the server's
     * TaskResponse or null. Every business field is encrypted with skey before sending.
     */
    public static TaskResponse Upload_EndTask_Data(String acno, String mobileNo, String task_type, String starttask_time, String taskId, String addRemarks, String LastDate, String skey, String token, String cap) {
        try {
            Encriptor encriptor = new Encriptor();
            SoapObject Request = new SoapObject(SERVICENAMESPACE, UPLOAD_TASK_DATA);
            Request.addProperty("skey", encriptor.Encrypt(skey, CommonPref.CIPER_KEY));
            Request.addProperty("cap", cap);
            // The officer type is always the constant "0" (encrypted), whatever the caller passes.
            Request.addProperty("_OfficerTypeId",encriptor.Encrypt("0",skey));
            Request.addProperty("_MobNo", encriptor.Encrypt(mobileNo,skey));
            Request.addProperty("_TaskId", encriptor.Encrypt(taskId,skey));
            Request.addProperty("_ACNo",encriptor.Encrypt(acno,skey));
            Request.addProperty("_Task", encriptor.Encrypt(task_type,skey));
            Request.addProperty("_Remarks", encriptor.Encrypt(addRemarks,skey));
            Request.addProperty("_StartDate", encriptor.Encrypt(starttask_time,skey));
            Request.addProperty("_EndDate", encriptor.Encrypt(LastDate,skey));

            Element[] header = new Element[1];
            header[0] = new Element().createElement(SERVICENAMESPACE, "SecuredTokenWebservice");
            Element ele = new Element().createElement(SERVICENAMESPACE, "AuthenticationToken");
            ele.addChild(Node.TEXT, token);
            header[0].addChild(Node.ELEMENT, ele);
            SoapSerializationEnvelope se = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            se.dotNet = true;
            se.headerOut = header;
            // implicitTypes stops ksoap2 from writing xsi:type attributes on the properties; it is
            // set only in this method.
            se.implicitTypes = true;
            se.setOutputSoapObject(Request);
            se.addMapping(SERVICENAMESPACE, TaskResponse.TASK_RESPONSE_CLASS.getSimpleName(), TaskResponse.TASK_RESPONSE_CLASS);
            HttpTransportSE htse = new HttpTransportSE(SERVICEURL);
            htse.call(SERVICENAMESPACE + UPLOAD_TASK_DATA, se);
            SoapObject soapObject = (SoapObject) se.getResponse();
            if (soapObject != null) {
                return new TaskResponse(soapObject);
            } else {
                return null;
            }
        } catch (Exception e) {
        }
        return null;
    }




    /**
     * Uploads a batch of captured locations in one call and returns the server's TaskResponse.
     * Returns null on a null reply or any exception, including a null arrayList, and prints the
     * stack trace.
     */
    public static TaskResponse Upload_MyLocationCapture(ArrayList<ModelInsert> arrayList, String skey, String cap, String token) {
        try {

            Encriptor encriptor= new Encriptor();

            String SOAP_ACTION = SERVICENAMESPACE + UPLOAD_TRACKING_DATA_ARRAY;
            SoapObject Request = new SoapObject(SERVICENAMESPACE,UPLOAD_TRACKING_DATA_ARRAY);
            // Wrapper element that holds one LatlongCapturingOne child per item; an empty
            // arrayList still sends the wrapper with no children.
            SoapObject soapObject1 = new SoapObject(SERVICENAMESPACE,"UploadStdAttendanceIdValues");
            // Items are added in list order. For 3 ModelInsert entries the wrapper gets 3
            // LatlongCapturingOne children, each carrying its own copy of cap, the encrypted skey
            // and the token.
            for (ModelInsert item : arrayList) {
                SoapObject items = new SoapObject(SERVICENAMESPACE,"LatlongCapturingOne");
                items.addProperty("MobNo", encriptor.Encrypt( item.getUser_ID(),skey));
                items.addProperty("TaskId", encriptor.Encrypt( item.getTaskId(),skey));
                items.addProperty("MobileRequsetSequence",encriptor.Encrypt( item.getSequenceNo(),skey));
                items.addProperty("Latitude", encriptor.Encrypt(item.getLatitude(),skey));
                items.addProperty("Longitude",encriptor.Encrypt( item.getLongitude(),skey));
                items.addProperty("EntryDate", encriptor.Encrypt(item.getLoc_Date(),skey));
                items.addProperty("Accuracy",encriptor.Encrypt( item.getAccuracy(),skey));
                // cap and Token go in plain text inside each item, and the same token also goes in
                // the envelope header below.
                items.addProperty("cap", cap);
                items.addProperty("skey", encriptor.Encrypt(skey,CommonPref.CIPER_KEY));
                items.addProperty("Token", token);
                items.addProperty("CatId",encriptor.Encrypt(item.getCatID(),skey));
                items.addProperty("IsEvent", encriptor.Encrypt(item.getIsEvent(),skey));
                soapObject1.addProperty("LatlongCapturingOne",items);
            }
            // The wrapper is attached only after the loop, so it contains every item when the
            // request is serialised.
            Request.addProperty("UploadStdAttendanceIdValues", soapObject1);

            Element[] header = new Element[1];
            header[0] = new Element().createElement(SERVICENAMESPACE, "SecuredTokenWebservice");
            Element ele = new Element().createElement(SERVICENAMESPACE, "AuthenticationToken");
            ele.addChild(Node.TEXT, token);
            header[0].addChild(Node.ELEMENT, ele);
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.headerOut = header;
            envelope.setOutputSoapObject(Request);
            // No type mapping is registered here; the reply is read as a generic SoapObject and
            // wrapped in TaskResponse.
            HttpTransportSE androidHttpTransport = new HttpTransportSE(SERVICEURL);
            androidHttpTransport.call(SOAP_ACTION, envelope);
            SoapObject soapObject = (SoapObject) envelope.getResponse();
            if (soapObject != null) {
                return new TaskResponse(soapObject);
            }
            else {
                return null;
            }
        } catch (Exception e) { e.printStackTrace(); }
        return null;
    }


    /**
     * Looks up booth numbers for an assembly number with no header and no encryption, and returns
     * the reply's text form. A null reply or any exception both give null.
     */
    public static String GETBoothNumbers(String acNum)
    {
        try {
            SoapObject Request = new SoapObject(SERVICENAMESPACE, GET_BOOTH_NUMBERS);
            Request.addProperty("_ACNum", acNum);

            SoapSerializationEnvelope se = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            se.dotNet = true;
            se.setOutputSoapObject(Request);
            se.addMapping(SERVICENAMESPACE, UserDetails.USER_CLASS.getSimpleName(), UserDetails.USER_CLASS);
            HttpTransportSE htse = new HttpTransportSE(SERVICEURL);
            htse.call(SERVICENAMESPACE + GET_BOOTH_NUMBERS, se);
            Object soapObject= se.getResponse();
            if(soapObject!=null) {
                return soapObject.toString();
            }
        } catch (Exception e)
        {
        }
        return null;
    }

    //Logout
    public static String LogOut(String mobileNo, String cap,String skey,String token){
        // Logs the mobile number out on the server and returns the reply text; any exception
        // prints its stack trace and yields null.
        try
        {
            Encriptor encriptor= new Encriptor();
            SoapObject Request = new SoapObject(SERVICENAMESPACE, LogOut);
            // The mobile number goes in plain text here, unlike GetTaskStatus, where it is
            // encrypted with skey.
            Request.addProperty("_MobileNo", mobileNo);
            Request.addProperty("skey",encriptor.Encrypt(skey,CommonPref.CIPER_KEY));
            Request.addProperty("cap",cap);

            Element[] header = new Element[1];
            header[0] = new Element().createElement(SERVICENAMESPACE, "SecuredTokenWebservice");
            Element ele = new Element().createElement(SERVICENAMESPACE, "AuthenticationToken");
            ele.addChild(Node.TEXT, token);
            header[0].addChild(Node.ELEMENT, ele);

            SoapSerializationEnvelope se = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            se.dotNet = true;
            se.headerOut = header;
            se.setOutputSoapObject(Request);
            se.addMapping(SERVICENAMESPACE, UserDetails.USER_CLASS.getSimpleName(), UserDetails.USER_CLASS);
            HttpTransportSE htse = new HttpTransportSE(SERVICEURL);
            htse.call(SERVICENAMESPACE + LogOut, se);
            Object result = se.getResponse();
            if (result != null) {
                return result.toString();
            } else {
                return null;
            }
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }

    }


 //Get Booth list

    public static ArrayList<BoothNo> loadBoothNoList(String mobNo){
        // Loads the booths tagged to a mobile number from the second service, using its own
        // namespace, URL and SOAPAction, with no header or encryption. Returns null only if the
        // call itself fails.
        SoapObject Request = new SoapObject("http://gis-service.example/", "GetBoothTagList");
        Request.addProperty("MobNo",mobNo);
        SoapObject soapObject1;
        try
        {
            SoapSerializationEnvelope se=
                    new SoapSerializationEnvelope(SoapEnvelope.VER11);
            se.dotNet=true;
            se.setOutputSoapObject(Request);
            se.addMapping("http://gis-service.example/", BoothNo.BoothNo_CLASS.getSimpleName(), BoothNo.BoothNo_CLASS);
            HttpTransportSE htse=new HttpTransportSE("http://gis-service.example/CommunicationPlanWebService.asmx");
            htse.call("http://gis-service.example/GetBoothTagList", se);
            // Only the network call and reply cast sit inside the try; the list building below
            // runs outside it, so its exceptions reach the caller.
            soapObject1= (SoapObject) se.getResponse();
        }catch (Exception e) {

            return null;
        }

        // With entries [A, null, B], the loop builds a list containing only A, because the null
        // entry ends it.
        int size=soapObject1.getPropertyCount();
        ArrayList<BoothNo> boothNos=new ArrayList<>();
        BoothNo boothNo =null;
        // Stops at the first missing entry
        for (int i = 0; i < size && soapObject1.getProperty(i) != null; i++) {
            Object ob1 = soapObject1.getProperty(i);
            if (ob1 instanceof SoapObject) {
                SoapObject subchild = (SoapObject) ob1;
                boothNo = new BoothNo(subchild);
                boothNos.add(boothNo);
            }
        }
        return boothNos;
    }


//Get Employee List
    public static ArrayList<Employee> loadEmployeeList(String mobNo,String boothId){
        // Loads the officers for a booth from the same second service as loadBoothNoList. It sends
        // the mobile number and booth id in plain text and returns null only when the call fails.
        SoapObject Request = new SoapObject("http://gis-service.example/", "GetOfficerList");
        Request.addProperty("MobNo",mobNo);
        Request.addProperty("BoothId",boothId);
        SoapObject soapObject1;
        try
        {
            SoapSerializationEnvelope se=
                    new SoapSerializationEnvelope(SoapEnvelope.VER11);
            se.dotNet=true;
            se.setOutputSoapObject(Request);
            se.addMapping("http://gis-service.example/",Employee.Employee_CLASS.getSimpleName(), Employee.Employee_CLASS);
            HttpTransportSE htse=new HttpTransportSE("http://gis-service.example/CommunicationPlanWebService.asmx");
            htse.call("http://gis-service.example/GetOfficerList", se);
            soapObject1= (SoapObject) se.getResponse();
        }catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        int size=soapObject1.getPropertyCount();
        ArrayList<Employee> employeeArrayList=new ArrayList<>();
        Employee employee =null;
        // Stops at the first missing entry
        for (int i = 0; i < size && soapObject1.getProperty(i) != null; i++) {
            Object ob1 = soapObject1.getProperty(i);
            if (ob1 instanceof SoapObject) {
                SoapObject subchild = (SoapObject) ob1;
                // Each Employee is also given the requesting mobile number, which is not taken
                // from the reply.
                employee= new Employee(subchild,mobNo);
                employeeArrayList.add(employee);
            }
        }
        return employeeArrayList;
    }

    /**
     * Loads the purpose list from getTaskList into PurposeModel objects. It follows the same
     * token-header and child-filtering pattern as GET_CAategory_Info and returns null on any
     * exception.
     */
    public static ArrayList<PurposeModel> loadPurposeList(String skey, String cap, String token){
        Encriptor encriptor= new Encriptor();
        SoapObject Request = new SoapObject(SERVICENAMESPACE, getTaskList);
        ArrayList<PurposeModel> CAategory_Info=new ArrayList<>();
        try
        {
            Request.addProperty("skey",encriptor.Encrypt(skey,CommonPref.CIPER_KEY));
            Request.addProperty("cap",cap);

            Element[] header = new Element[1];
            header[0] = new Element().createElement(SERVICENAMESPACE, "SecuredTokenWebservice");
            Element ele = new Element().createElement(SERVICENAMESPACE, "AuthenticationToken");
            ele.addChild(Node.TEXT, token);
            header[0].addChild(Node.ELEMENT, ele);
            SoapSerializationEnvelope se = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            se.dotNet = true;
            se.headerOut = header;
            se.setOutputSoapObject(Request);
            se.addMapping(SERVICENAMESPACE, Category.Category_CLASS.getSimpleName(), Category.Category_CLASS);
            HttpTransportSE htse = new HttpTransportSE(SERVICEURL);
            htse.call(SERVICENAMESPACE + getTaskList, se);
            SoapObject soapObject1 = (SoapObject) se.getResponse();

            int size = soapObject1.getPropertyCount();
            PurposeModel taskList;
            for (int i = 0; i < size; i++) {
                if (soapObject1.getProperty(i) != null) {
                    Object ob1 = soapObject1.getProperty(i);
                    if (ob1 instanceof SoapObject) {
                        SoapObject subchild = (SoapObject) ob1;
                        // Each complex child of the reply becomes one PurposeModel; primitive or
                        // null children are skipped.
                        taskList = new PurposeModel( subchild);
                        CAategory_Info.add(taskList);
                    }
                }
            }
            return CAategory_Info;
        }catch (Exception e)
        {
            return null;
        }
    }




}

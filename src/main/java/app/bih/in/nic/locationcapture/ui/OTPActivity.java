/*
 * Runs the screen where a user enters the OTP sent to the mobile number saved in preferences under
 * MOB_NO, and where a new OTP can be requested. onResume stores a device identifier in the static
 * imei field, and CHECK_OTP later encrypts and sends it along with the user id, the OTP, a fresh
 * 8-character capture id, a timestamp and the stored TOKENNO. Both AsyncTasks commit a new CAPID
 * before calling the web service. They share the activity's one dialog field: onPreExecute
 * replaces it and onPostExecute dismisses it. A decrypted "Y" from the OTP check marks the local
 * user as registered and opens PREHomeActivity; a "Y" from the resend stores VERIFIEDUSER.
 */
package app.bih.in.nic.locationcapture.ui;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import app.bih.in.nic.locationcapture.R;
import app.bih.in.nic.locationcapture.RandomString;
import app.bih.in.nic.locationcapture.db.SQLiteHelper;
import app.bih.in.nic.locationcapture.db.WebServiceHelper;
import app.bih.in.nic.locationcapture.security.Encriptor;
import app.bih.in.nic.locationcapture.util.CommonPref;
import app.bih.in.nic.locationcapture.util.Utiilties;

public class OTPActivity extends AppCompatActivity {
    Encriptor _encryptor;
    Button mob_otp_verify;
    Context context;
    String txt_otp = "";
    EditText et_mob_otp;
    String USERID = "";

    String _enc_userid,_enc_otp;
    TextView resend;
    private ProgressDialog dialog;
    TelephonyManager tm;
    SQLiteHelper sqLiteHelper;
    /**
     * Static, so every instance of this activity shares it; it stays "0" until GetDeviceId finds
     * an identifier.
     */
    private static String imei = "0";
    private static final String NO_DEVICE_ID = "0";
    String CapId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);
        mob_otp_verify = findViewById(R.id.mob_otp_verify);
        et_mob_otp = findViewById(R.id.et_mob_otp);
        resend = findViewById(R.id.resend);
        _encryptor = new Encriptor();
        sqLiteHelper= new SQLiteHelper(getApplicationContext());
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        String mob_no = sharedPreferences.getString("MOB_NO", "");
        USERID= mob_no;
         // Only used after a successful resend, where it is saved as VERIFIEDUSER; CHECK_OTP
         // receives the uncleaned USERID instead.
         _enc_userid =  Utiilties.cleanStringForVulnerability(USERID);


        mob_otp_verify.setOnClickListener(v -> {
            txt_otp = et_mob_otp.getText().toString();
            // The OTP is read from the field at click time, so each tap checks whatever is typed
            // then.
            new CHECK_OTP(USERID,txt_otp).execute();
        });
        resend.setOnClickListener(v -> {
            // Both constructor arguments are placeholders: doInBackground re-reads MOB_NO from
            // preferences, and the empty Checkbox value is encrypted and sent as is.
            new GET_OTP_FROM_SERVER("","").execute();
        });


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Running this on every resume refreshes imei after the user returns from elsewhere, such
        // as a permission prompt.
        GetDeviceId();
    }

    // Uses ANDROID_ID on Android 10+ or when the telephony device id is unavailable
    public  String GetDeviceId() {
        new MarshmallowPermission(OTPActivity.this,Manifest.permission.READ_PHONE_STATE);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            imei= Settings.Secure.getString(getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            return imei;
        }else{
            TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
            // Without READ_PHONE_STATE this returns "0" and leaves imei unchanged, so CHECK_OTP
            // sends whatever value imei held before.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) !=
                    PackageManager.PERMISSION_GRANTED) {
                return NO_DEVICE_ID;
            }
            if( telephonyManager.getDeviceId() != null)
            {
                imei = telephonyManager.getDeviceId();
            }
            else
            {
                imei = Settings.Secure.getString(getContentResolver(),
                        Settings.Secure.ANDROID_ID);
            }

            return imei;

        }

    }


    public class CHECK_OTP extends AsyncTask<String, Void, String> {
        String result11,userid,otp;

        public CHECK_OTP(String userid,String otp){
            this.userid=userid;
            this.otp=otp;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(OTPActivity.this);
            dialog.setTitle("Otp is verifying please wait...");
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected String doInBackground(String... params) {

            // Each verification attempt makes a new capture id and commits it synchronously, so
            // CAPID in preferences always matches the last id sent.
            CapId = RandomString.randomAlphaNumeric(8);
            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("CAPID", CapId).commit();
            String CURRENTSYSTEMDATETIME = Utiilties.getTimeStamp();
            String cleanCapId = Utiilties.cleanStringForVulnerability(CapId);

            String tokenNo = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("TOKENNO", "");
            // imei is read when the request runs, so a device id that was never obtained goes out
            // as the encrypted string "0".
            String encryptedIMEI = imei;
            String userid=this.userid;
            String otp=this.otp;


            try {

                // The stored user id is first decrypted with the fixed CIPER_KEY, so MOB_NO is
                // expected in encrypted form. Every field is then re-encrypted with the current
                // timestamp as key; the timestamp travels unencrypted so the server can use the
                // same key.
                userid = _encryptor.Decrypt(this.userid, CommonPref.CIPER_KEY);
                cleanCapId = _encryptor.Encrypt(cleanCapId, CURRENTSYSTEMDATETIME);
                tokenNo = _encryptor.Encrypt(tokenNo, CURRENTSYSTEMDATETIME);
                encryptedIMEI = _encryptor.Encrypt(encryptedIMEI, CURRENTSYSTEMDATETIME);
                userid = _encryptor.Encrypt(userid, CURRENTSYSTEMDATETIME);
                otp = _encryptor.Encrypt(otp, CURRENTSYSTEMDATETIME);

            } catch (Exception e) {

                // Returning null here makes onPostExecute show the "Response:NULL" message even
                // though no request was sent.
                Log.e("EXCEPTION", "EXCEPTION while Encryption on Login");
                return null;
            }

            result11 = WebServiceHelper.CHECKOTP(userid, otp, encryptedIMEI, cleanCapId, CURRENTSYSTEMDATETIME, tokenNo);

             return result11;
        }


        @Override
        protected void onPostExecute(String result) {

            super.onPostExecute(result);
            Log.d("ResultValue","%"+result);

            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            if (result != null) {
                try {
                    // The reply is decrypted with the fixed key, not the timestamp. If decryption
                    // fails, result becomes "" and falls through with no message.
                    result = _encryptor.Decrypt(result,CommonPref.CIPER_KEY);
                } catch (Exception e) {
                    Log.e("EXCEPTION", "EXCEPTION while Decryption on OTP check", e);
                    result = "";
                }
                Log.d("ResultValue","%"+result);
                // Any decrypted reply other than "Y" (in any letter case) leaves the user on this
                // screen without feedback.
                if (result.equalsIgnoreCase("Y")) {

                    UserDetails details=new UserDetails();

                    details.setRegistered("Y");
                    sqLiteHelper.updateStatusUserDetails(details);
                    Toast.makeText(getApplicationContext(), "You are now registered..", Toast.LENGTH_LONG).show();
                    Intent in= new Intent();
                    // The target is named explicitly by package and class, so renaming
                    // PREHomeActivity would break this navigation without a compile error.
                    in.setComponent(new ComponentName("app.bih.in.nic.locationcapture",
                            "app.bih.in.nic.locationcapture.ui.PREHomeActivity"));
                    startActivity(in);
                    // Finishing removes the OTP screen from the back stack, so Back from the home
                    // screen does not return here.
                    finish();
                }
            } else {
                Toast.makeText(getApplicationContext(), "Response:NULL, Please try again later", Toast.LENGTH_LONG).show();

            }
        }
    }


    public class GET_OTP_FROM_SERVER extends AsyncTask<String, Void, String> {
        String result11;
        String mobNo;
        String Checkbox;

        public GET_OTP_FROM_SERVER (String mobNo,String Checkbox) {

            this.mobNo=mobNo;
            this.Checkbox=Checkbox;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(OTPActivity.this);
            dialog.setTitle("Data is Uploading Wait");
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {

                CapId = RandomString.randomAlphaNumeric(8);
                PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("CAPID", CapId).commit();

                String CURRENTSYSTEMDATETIME = Utiilties.getTimeStamp();
                String cleanCapId = Utiilties.cleanStringForVulnerability(CapId);
                String tokenNo = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("TOKENNO", "");

                String mobNo= PreferenceManager.getDefaultSharedPreferences(OTPActivity.this).getString("MOB_NO", "");


                try {

                    // Unlike CHECK_OTP, the mobile number is encrypted directly without first
                    // being decrypted with CIPER_KEY.
                    mobNo = _encryptor.Encrypt(mobNo, CURRENTSYSTEMDATETIME);
                    // This overwrites the Checkbox field with its encrypted form, so running the
                    // same task instance again would encrypt it twice.
                    this.Checkbox = _encryptor.Encrypt(Checkbox, CURRENTSYSTEMDATETIME);
                    cleanCapId = _encryptor.Encrypt(cleanCapId, CURRENTSYSTEMDATETIME);
                    tokenNo = _encryptor.Encrypt(tokenNo, CURRENTSYSTEMDATETIME);


                } catch (Exception e) {

                    Log.e("EXCEPTION", "EXCEPTION while Encryption on Login");
                    return null;
                }


                // mobNo here is the local variable read from preferences, which shadows the field
                // set by the constructor.
                result11 = WebServiceHelper.GETOTP(mobNo, Checkbox,cleanCapId, CURRENTSYSTEMDATETIME, tokenNo);
            } catch (Exception ex) {
                // Any failure leaves result11 null, which onPostExecute reports as "Server Busy".
                Log.e("EXCEPTION", "EXCEPTION while requesting OTP", ex);
            }
            return result11;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);


            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            // This reply is compared without being decrypted, unlike the OTP-check reply. A
            // non-null reply other than "Y" shows nothing.
            if (result != null) {

                if (result.equalsIgnoreCase("Y")) {
                    // The cleaned user id taken from MOB_NO in onCreate is what gets saved, not
                    // the value encrypted for this request.
                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("VERIFIEDUSER", _enc_userid).commit();

                    Toast.makeText(getApplicationContext(), "Otp Successfully send", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(getApplicationContext(), "Server Busy please try again later", Toast.LENGTH_LONG).show();

            }
        }
    }

}

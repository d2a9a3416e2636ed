/*
 * Lets the logged-in user register booth numbers for an assembly by text message. It shows the
 * assembly number from preferences and the decrypted mobile number from SQLiteHelper, then checks
 * the booth list typed into txtBoothNumber. OnClick_SendSMS normalises commas and replaces
 * disallowed characters through cleanStringForVulnerability, then asks for confirmation. The SEND
 * button builds Message, and sendSMSMessageOreo opens the default SMS app and records a ModelSms
 * row, closing the screen when that insert succeeds. Separately, onClick_SyncBoothNumbers
 * downloads the booth list for the assembly in SYNCBoothNumbers, stores it encrypted in SMSTable
 * through InsertBoothNumbers and reloads it into the text field.
 */
package app.bih.in.nic.locationcapture.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.provider.Telephony;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import app.bih.in.nic.locationcapture.R;
import app.bih.in.nic.locationcapture.db.DataBaseHelper;
import app.bih.in.nic.locationcapture.db.SQLiteHelper;
import app.bih.in.nic.locationcapture.db.WebServiceHelper;
import app.bih.in.nic.locationcapture.entity.ModelSms;
import app.bih.in.nic.locationcapture.security.Encriptor;
import app.bih.in.nic.locationcapture.util.CommonPref;
import app.bih.in.nic.locationcapture.util.GlobalVariables;
import app.bih.in.nic.locationcapture.util.Utiilties;

public class SmsPartRegisterActivity extends AppCompatActivity {

    EditText txtmobileno, AccemblyNO,txtBoothNumber;
    Button btnSendSMS;
    /**
     * StrBoothNo is shared by the confirmation dialog, both send methods and
     * loadBoothNumberInTextView, so the last of these to run decides what is recorded;
     * strAccemblyNo is captured when the send button is clicked.
     */
    String USERID = "", StrBoothNo, AccemblyNo = "", strAccemblyNo = "";
    /**
     * Message stays empty until SEND is pressed in the confirmation dialog.
     */
    String phoneNo = "56677", Message = "";
    /**
     * Decrypts the stored mobile number and encrypts SMSTable values, always with
     * CommonPref.CIPER_KEY.
     */
    Encriptor encriptor;
    SQLiteHelper sqLiteHelper;
    private static final int MY_PERMISSIONS_REQUEST_SEND_SMS = 0;
    String USERROLE = "";

    /**
     * Passes each character through validateChar and keeps the length, so "12;15" becomes "12%15";
     * null comes back as null, and OnClick_SendSMS rejects any result containing '%'.
     */
    public static String cleanStringForVulnerability(String str) {

        if (str == null) {
            return null;
        }

        StringBuilder sb = new StringBuilder();

        char ch;
        for (int i = 0; i < str.length(); i++) {
            ch = validateChar(str.charAt(i));
            sb.append(ch);
        }

        return sb.toString();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        encriptor = new Encriptor();
        setContentView(R.layout.fragment_my_custom_dialog);

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        // An absent ACCEMBLYNO key leaves the assembly field blank; the field stays editable and
        // is read again on each send and sync.
        AccemblyNo = pref.getString("ACCEMBLYNO", "");
        txtmobileno = findViewById(R.id.txtmobileno);
        AccemblyNO = findViewById(R.id.AccemblyNO);
        btnSendSMS = findViewById(R.id.btnSendSMS);
        txtBoothNumber = findViewById(R.id.txtBoothNumber);

        AccemblyNO.setText(AccemblyNo);
        // The mobile number is for display only.
        txtmobileno.setEnabled(false);
        sqLiteHelper = new SQLiteHelper(this);
        USERROLE = sqLiteHelper.getUserRole();
        btnSendSMS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnClick_SendSMS();
            }
        });

        String Mobileno = "";
        try {
            // USERID takes the stored value before decryption, so if only Decrypt throws, USERID
            // is still set while the field goes blank; that stored value is what the send methods
            // record as userId.
            Mobileno = sqLiteHelper.getUserMobile();
            USERID = Mobileno;
            txtmobileno.setText(encriptor.Decrypt(Mobileno, CommonPref.CIPER_KEY));
        } catch (Exception e) {
            txtmobileno.setText("");
        }
    }

    public void OnClick_SendSMS() {
        strAccemblyNo = AccemblyNO.getText().toString();
        StrBoothNo = txtBoothNumber.getText().toString();
        // The booth text must be non-empty; the assembly field is used without a check.
        if (StrBoothNo.equalsIgnoreCase("")) {
            Toast.makeText(getApplicationContext(), "Please Enter Booth Number", Toast.LENGTH_LONG).show();
        } else {
            // Collapses doubled commas, so "12,,15" becomes "12,15", then any longer run, so
            // "12,,,15" becomes "12,15" too.
            StrBoothNo = StrBoothNo.replaceAll(",,", ",");
            StrBoothNo = StrBoothNo.replaceAll(",,+", ",");
            // After the comma fixes, any space or character other than a letter, digit or comma
            // becomes '%': "12, 15" turns into "12,%15" and is refused below instead of being
            // sent.
            StrBoothNo=cleanStringForVulnerability(StrBoothNo);

            if (StrBoothNo.contains("%")) {
                Toast.makeText(this, "Invalid Booth number. Please enter Booth Number separated with comma" , Toast.LENGTH_SHORT).show();
            } else {
                try {

                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setIcon(R.drawable.wifi);
                    builder.setTitle("CONFIRM");
                    builder.setCancelable(false);

                    // The dialog shows the cleaned list, which is exactly what goes into Message.
                    String msg = "Are you sure ? want to send this SMS. This is One Time Process. Once you send it you will be no longer able to edit SMS message.\n" +
                            "Booth Number(s) enterd by u are: " + StrBoothNo;

                    builder.setMessage(msg);
                    builder.setPositiveButton("SEND",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                    dialog.cancel();
                                    dialog.dismiss();

                                    // With assembly 45 and booths "12,15" this gives "ELE SR
                                    // A45P12,15"; Message is only set here, so CANCEL leaves it
                                    // unchanged.
                                    Message = "ELE SR A" + strAccemblyNo+"P" + StrBoothNo;

                                    sendSMSMessageOreo();
                                }
                            });
                    builder.setNegativeButton("CANCEL",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                    dialog.dismiss();
                                }
                            });

                    AlertDialog alert = builder.create();
                    alert.getWindow().getAttributes().windowAnimations = R.style.alert_animation;
                    alert.show();
                } catch (Exception ex) {
                    Toast.makeText(this, "Exception confirming sms", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Same composer launch and local record as sendSMSMessageOreo, except the record's sender
     * number is the literal "56677" instead of empty.
     */
    protected void sendSMSMessage() {
        try {

            String defaultApplication = Telephony.Sms.getDefaultSmsPackage(this);
            Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
            sendIntent.setType("text/plain");
            sendIntent.setData(Uri.parse("smsto:" + phoneNo));
            sendIntent.putExtra("sms_body", Message);
            sendIntent.putExtra("exit_on_sent", true);
            if (defaultApplication != null)
                sendIntent.setPackage(defaultApplication);
            startActivity(sendIntent);

            final ModelSms smsTable = new ModelSms();
            smsTable.setUserId(USERID);
            smsTable.setAccno(strAccemblyNo);
            smsTable.setBoothId(StrBoothNo);
            smsTable.setRoleId(USERROLE);
            smsTable.setSenderNo("56677");


            long result = sqLiteHelper.insertSmsDetails(smsTable);

            if (result > 0) {
                finish();
            } else {
                Toast.makeText(this, "Insert in local db failed", Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            Toast.makeText(this, "SMS Failed to Send, Please try again", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the composer for phoneNo prefilled with Message, aimed at the default SMS app when one
     * is reported. startActivity returns at once, so the ModelSms row is written before the user
     * has sent anything. finish() runs only when insertSmsDetails returns a positive id; otherwise
     * a toast shows and the screen stays open.
     */
    protected void sendSMSMessageOreo() {
        try {

            String defaultApplication = Telephony.Sms.getDefaultSmsPackage(this);
            Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
            sendIntent.setType("text/plain");
            sendIntent.setData(Uri.parse("smsto:" + phoneNo));
            sendIntent.putExtra("sms_body", Message);
            sendIntent.putExtra("exit_on_sent", true);
            if (defaultApplication != null)
                sendIntent.setPackage(defaultApplication);
            startActivity(sendIntent);

            final ModelSms smsTable = new ModelSms();
            smsTable.setUserId(USERID);
            smsTable.setAccno(strAccemblyNo);
            smsTable.setBoothId(StrBoothNo);
            smsTable.setRoleId(USERROLE);
            smsTable.setSenderNo("");

            long result = sqLiteHelper.insertSmsDetails(smsTable);

            if (result > 0) {
                finish();
            } else {
                Toast.makeText(this, "Insert in local db failed", Toast.LENGTH_SHORT).show();
            }


        } catch (Exception e) {
            Toast.makeText(this, "SMS Failed to Send, Please try again", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {

            // This request code comes from checkForSmsPermission; when granted, Message is sent
            // directly through SmsManager with no delivery or sent callbacks.
            case MY_PERMISSIONS_REQUEST_SEND_SMS: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    SmsManager smsManager = SmsManager.getDefault();
                    smsManager.sendTextMessage(phoneNo, null, Message, null, null);
                    Toast.makeText(getApplicationContext(), "SMS sent.",
                            Toast.LENGTH_LONG).show();

                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    String LOC_ID = preferences.getString("LOC_ID", "");

                } else {
                    Toast.makeText(getApplicationContext(), "SMS faild, please try again.",
                            Toast.LENGTH_LONG).show();
                    return;
                }
            }
            // Reads two results, phone state first and fine location second, and reports granted
            // only when both are.
            case 77:
                if (grantResults.length > 0) {
                    boolean READ_PHONE_STATE = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    Boolean ACCESS_FINE_LOCATION = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                    if (READ_PHONE_STATE && ACCESS_FINE_LOCATION) {
                        Toast.makeText(SmsPartRegisterActivity.this, "Permission Granted", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(SmsPartRegisterActivity.this, "Permission Denied", Toast.LENGTH_LONG).show();
                    }
                }
        }
    }

    /**
     * Asks for SEND_SMS only when it is not yet held; the answer arrives in
     * onRequestPermissionsResult under MY_PERMISSIONS_REQUEST_SEND_SMS.
     */
    private void checkForSmsPermission() {
        if (ActivityCompat.checkSelfPermission(this,
                Manifest.permission.SEND_SMS) !=
                PackageManager.PERMISSION_GRANTED) {
            Log.d("HomeActivity", "permission_not_granted");
            ActivityCompat.requestPermissions(this, new String[]
                    {Manifest.permission.SEND_SMS}, MY_PERMISSIONS_REQUEST_SEND_SMS);
        }
    }

    public void OnClick_Back(View view) {
        this.finish();
    }

    /**
     * Syncs for the trimmed assembly number currently in the field, and only when
     * Utiilties.isOnline reports a connection; otherwise it offers to open wireless settings.
     */
    public void onClick_SyncBoothNumbers(View view) {
        if (Utiilties.isOnline(SmsPartRegisterActivity.this)) {
            new SYNCBoothNumbers(AccemblyNO.getText().toString().trim()).execute();
        } else
            ShowAlertMsgForNetConnection(getString(R.string.internet_to_synchronize_booth_numbers));
    }

    public void ShowAlertMsgForNetConnection(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.drawable.wifi);
        builder.setTitle(getString(R.string.turn_on_internet));
        builder.setCancelable(false);
        builder.setMessage(message);
        builder.setPositiveButton(getString(R.string.turn_on),
                (dialog, id) -> {
                    // User pressed OK button
                    dialog.cancel();
                    dialog.dismiss();

                    // Clears the shared offline flag before sending the user to the wireless
                    // settings screen.
                    GlobalVariables.isOffline = false;

                    Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                    startActivity(intent);
                });
        builder.setNegativeButton(getString(R.string.later),
                (dialog, id) -> {
                    // User cancelled the dialog
                    dialog.cancel();
                    dialog.dismiss();
                });
        AlertDialog alert = builder.create();
        alert.getWindow().getAttributes().windowAnimations = R.style.alert_animation;
        alert.show();
    }

    /**
     * Stores the comma-separated list in BoothId, with the assembly number, encrypted as
     * insertSmsDetails stores them. It updates the row whose userId is the officer's, as an SMS
     * record holds it, and inserts a new row for the officer when none matched. Returns the
     * updated row count, the new row id, -1 if the insert failed, or 0 if an exception came before
     * any write.
     */
    public long InsertBoothNumbers(String allBoothids) {
        long count = 0;
        try {
            DataBaseHelper dbHelper = new DataBaseHelper(this);
            SQLiteDatabase database = dbHelper.getWritableDatabase();

            ContentValues cv = new ContentValues();
            cv.put("BoothId", encriptor.Encrypt(allBoothids, CommonPref.CIPER_KEY));
            cv.put("Accno", encriptor.Encrypt(AccemblyNO.getText().toString().trim(), CommonPref.CIPER_KEY));
            // The update below matches rows by the encrypted USERID, so Encrypt must give the same
            // output for the same input under CIPER_KEY for an existing row to be found.
            String userId = encriptor.Encrypt(USERID, CommonPref.CIPER_KEY);

            //Update
            count = database.update("SMSTable", cv, "userId=?",
                    new String[]{userId});
            if (count <= 0) {
                //insert
                cv.put("userId", userId);
                count = database.insert("SMSTable", null, cv);
            }
            // On success the field is reloaded from the database, so it shows what was stored for
            // the assembly now in the field.
            if (count > 0) {
                Toast.makeText(this, "Booth Numbers added", Toast.LENGTH_SHORT).show();
                loadBoothNumberInTextView();

            } else
                Toast.makeText(this, "SorrY! Booth Numbers not added.", Toast.LENGTH_SHORT).show();

            dbHelper.getWritableDatabase().close();
            database.close();

        } catch (Exception ignored) {

        }

        return count;
    }

    /**
     * Reads the list stored for the assembly in the field. A result of "0" is taken to mean
     * nothing is stored: the user is asked to synchronise and focus moves to the booth field,
     * which keeps its current text.
     */
    public void loadBoothNumberInTextView() {
        DataBaseHelper dbHelper = new DataBaseHelper(this);
        StrBoothNo = dbHelper.getBoothNumbers(AccemblyNO.getText().toString().trim());
        if (!StrBoothNo.equalsIgnoreCase("0")) {
            txtBoothNumber.setText(StrBoothNo);
        } else {
            Toast.makeText(this, getString(R.string.synchronize_booth_details), Toast.LENGTH_SHORT).show();
            txtBoothNumber.requestFocus();
        }
    }

    /**
     * Fetches the booth list off the main thread, while onPreExecute and onPostExecute run on the
     * main thread, which is why the progress dialog and the database write happen there. The
     * assembly number is fixed when the task is created.
     */
    private class SYNCBoothNumbers extends AsyncTask<Void, Void, String> {
        private final ProgressDialog dialog = new ProgressDialog(SmsPartRegisterActivity.this);
        String AccemblyNo;

        public SYNCBoothNumbers(String accemblyNo) {
            AccemblyNo = accemblyNo;
        }

        @Override
        protected void onPreExecute() {
            try {
                dialog.setCanceledOnTouchOutside(false);
                dialog.setMessage("Downloading Booth List. Please wait...");
                dialog.show();
            } catch (Exception ignored) {

            }
        }

        @Override
        protected String doInBackground(Void... voids) {
            // The raw response is passed unchanged to onPostExecute, which handles null.
            return WebServiceHelper.GETBoothNumbers(AccemblyNo);
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            } catch (final Exception ex) {
            }

            try {
                if (result != null) {
                    // Only a response containing a comma is stored. A single booth with no comma,
                    // or any other non-null text, is dropped without a message; null gets a toast
                    // instead.
                    if (result.contains(",")) {
                        InsertBoothNumbers(result);
                    }
                } else {
                    Toast.makeText(SmsPartRegisterActivity.this, "Response:NULL, Please try later.", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception ignored) {

            }
        }
    }

    public void OnClick_ShowSettings(View v) {
        Intent intnt = new Intent(this, SolutionGPSIssueActivity.class);
        intnt.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
        startActivity(intnt);
    }

    /**
     * The three loops cover the ASCII codes of '0' to '9', 'A' to 'Z' and 'a' to 'z' and return
     * the character unchanged on a match, so a space or an accented letter such as 'é' ends as
     * '%'.
     */
    private static char validateChar(char ch) {

        // Only digits, letters and commas are allowed.
        for (int i = 48; i < 58; i++) {
            if (ch == i) {
                return (char) i;
            }
        }

        for (int i = 65; i < 91; i++) {
            if (ch == i) {
                return (char) i;
            }
        }

        for (int i = 97; i < 123; i++) {
            if (ch == i) {
                return (char) i;
            }
        }

        if (ch == 44) //comma allowed
            return ',';

        // All the bad chars will be represented by a single '%'
        return '%';
    }
}

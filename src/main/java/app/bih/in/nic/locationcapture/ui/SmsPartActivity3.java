/*
 * Builds a coded SMS with male and female counts for one booth in a chosen time slot, and opens
 * the default SMS app with it addressed to phoneNo. Time slots come from the database through
 * getSms. The id of the chosen slot is turned into one letter in TimeZone, and the chosen booth is
 * shown in txtSelectedBooth. The Send button copies the typed counts with SetValue, checks every
 * input with validateData, then builds "ELE VC P<booth><letter>M<male>F<female>". Listener results
 * reach the button through the fields.
 */
package app.bih.in.nic.locationcapture.ui;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Telephony;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.bih.in.nic.locationcapture.R;
import app.bih.in.nic.locationcapture.db.DataBaseHelper;
import app.bih.in.nic.locationcapture.entity.Sms;

import java.util.ArrayList;

public class SmsPartActivity3 extends AppCompatActivity {

    Button btnSendSMS;
    Spinner spinner_circle, spinner_boothno;
    ArrayAdapter<String> smsadapter, boothadapter;
    DataBaseHelper sqLiteHelper;
    EditText txtSelectedBooth, txt_nooffemale, txt_noofmale;
    TextView tmale, tfemale;

    String _VarSmsId = "", _VarSmsName = "";

    /**
     * Rows from getSms, in spinner order after "-Select-", so slot spinner position pos maps to
     * index pos-1.
     */
    ArrayList<Sms> SmsList = new ArrayList<>();

    StringBuffer s;
    String[] boothArray;

    /**
     * Replaced by the send button with the full text before sendSMSMessageOreo runs.
     */
    String message = "ELEVC";
    /**
     * Timetype is the SMS_ID of the chosen slot, or "" when none is chosen; noMale and noFemale
     * hold the counts as typed.
     */
    String Timetype = "", BoothId = "", noMale = "", noFemale = "";

    /**
     * Single letter for the slot that goes into the message, "" when no slot is chosen.
     */
    String TimeZone = "";
    String phoneNo = "56677";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms_part3);

        sqLiteHelper = new DataBaseHelper(this);

        btnSendSMS = findViewById(R.id.btnSendSMS);

        spinner_circle = findViewById(R.id.spinner_circle);
        spinner_boothno = findViewById(R.id.spinner_boothno);

        txtSelectedBooth = findViewById(R.id.txtSelectedBooth);

        txt_nooffemale = findViewById(R.id.txt_nooffemale);
        txt_noofmale = findViewById(R.id.txt_noofmale);

        tmale = findViewById(R.id.tmale);
        tfemale = findViewById(R.id.tfemale);

        loadSmsSpinnerdata();
        loadBoothSpinnerdata();

        s = new StringBuffer();

        spinner_circle.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View parent, int position, long id) {

                if (position > 0) {

                    Sms _objSms = SmsList.get(position-1);

                    Timetype = _objSms.getSMS_ID();

                    // Ids "1" to "10" map to "A" to "J", and "11" maps to "T"; for example "3"
                    // gives "C". An id outside this range leaves TimeZone unchanged.
                    if (Timetype.equalsIgnoreCase("1")) {
                        TimeZone = "A";
                    } else if (Timetype.equalsIgnoreCase("2")) {
                        TimeZone = "B";
                    } else if (Timetype.equalsIgnoreCase("3")) {
                        TimeZone = "C";
                    } else if (Timetype.equalsIgnoreCase("4")) {
                        TimeZone = "D";
                    } else if (Timetype.equalsIgnoreCase("5")) {
                        TimeZone = "E";
                    } else if (Timetype.equalsIgnoreCase("6")) {
                        TimeZone = "F";
                    } else if (Timetype.equalsIgnoreCase("7")) {
                        TimeZone = "G";
                    } else if (Timetype.equalsIgnoreCase("8")) {
                        TimeZone = "H";
                    } else if (Timetype.equalsIgnoreCase("9")) {
                        TimeZone = "I";
                    } else if (Timetype.equalsIgnoreCase("10")) {
                        TimeZone = "J";
                    } else if (Timetype.equalsIgnoreCase("11")) {
                        TimeZone = "T";
                    }

                    // Changing the slot resets the booth choice and both counts, so each report
                    // starts empty.
                    spinner_boothno.setSelection(0);
                    txt_nooffemale.setText("");
                    txt_noofmale.setText("");

                } else {
                    Timetype = "";
                    TimeZone = "";
                }
            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        spinner_boothno.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View parent, int pos, long id) {
                // The booth text is cleared first, so picking "-Select-" leaves it empty while
                // BoothId keeps its last value; the message reads the text field, not BoothId.
                txtSelectedBooth.setText("");

                if (pos > 0) {
                    BoothId = boothArray[pos-1];
                    txtSelectedBooth.setText(BoothId);

                    txt_nooffemale.setText("");
                    txt_noofmale.setText("");
                }
            }

            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        btnSendSMS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // SetValue must run before validateData, because validation reads noMale and
                // noFemale, not the edit texts. Example: booth "12", slot id "2", 40 male and 35
                // female give "ELE VC P12BM40F35".
                SetValue();
                if (validateData()) {
                    message = "ELE VC P" + txtSelectedBooth.getText().toString().trim() +
                                TimeZone + "M" + noMale +
                                "F" + noFemale;

                    sendSMSMessageOreo();
                }
            }
        });
    }

    /**
     * Opens an SMS app with the number and body filled in, pinned to the default SMS package when
     * one is known; failures show a toast.
     */
    protected void sendSMSMessage() {
        try {
            String defaultSmsPackageName = Telephony.Sms.getDefaultSmsPackage(this);
            Intent i = new Intent(Intent.ACTION_SENDTO);
            i.setType("text/plain");

            i.setData(Uri.parse("smsto:" + phoneNo));
            i.putExtra("sms_body",message);
            i.putExtra("exit_on_sent", true);
            if (defaultSmsPackageName != null) {
                i.setPackage(defaultSmsPackageName);
            }

            startActivity(i);
        } catch (Exception e) {
            Toast.makeText(this, "SMS Failed to Send, Please try again", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same prefilled SMS intent as sendSMSMessage; this is the one the Send button calls.
     */
    protected void sendSMSMessageOreo() {
        try {
            String defaultSmsPackageName = Telephony.Sms.getDefaultSmsPackage(this);
            Intent i = new Intent(Intent.ACTION_SENDTO);
            i.setType("text/plain");

            i.setData(Uri.parse("smsto:" + phoneNo));
            i.putExtra("sms_body",message);
            i.putExtra("exit_on_sent", true);
            if (defaultSmsPackageName != null) {
                i.setPackage(defaultSmsPackageName);
            }

            startActivity(i);
        } catch (Exception e) {
            Toast.makeText(this, "SMS Failed to Send, Please try again", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Counts are copied exactly as typed, without trimming.
     */
    private void SetValue() {
        noMale = txt_noofmale.getText().toString();
        noFemale = txt_nooffemale.getText().toString();
    }

    public void loadSmsSpinnerdata() {
        // Labels get "-Select-" at index 0 ahead of each slot name, in list order.
        SmsList = sqLiteHelper.getSms();

        String[] label = new String[SmsList.size() + 1];
        label[0] = "-Select-";
        int i = 1;

        for (Sms sms : SmsList) {
            label[i] = sms.getSMS_Name();
            i++;
        }

        // Creating adapter for spinner
        smsadapter = new ArrayAdapter<>(this, R.layout.dropdownlist, label);

        // Drop down layout style
        smsadapter.setDropDownViewResource(R.layout.dropdownlist);

        // attaching data adapter to spinner
        spinner_circle.setAdapter(smsadapter);
    }

    //---get all Booth No/ the spinner---
    public void loadBoothSpinnerdata() {

        // Splits the comma-separated booth string; "12,15" gives two booths and three spinner
        // labels.
        String strBooth = sqLiteHelper.getBoothNumbers();
        boothArray = strBooth.split(",");

        if (boothArray.length > 0) {
            String[] label = new String[boothArray.length+1];
            label[0] = "-Select-";
            System.arraycopy(boothArray, 0, label, 1, boothArray.length);

            boothadapter = new ArrayAdapter<String>(this, R.layout.dropdownlist, label);
            boothadapter.setDropDownViewResource(R.layout.dropdownlist);
            spinner_boothno.setAdapter(boothadapter);
        }
    }

    /**
     * Every check runs, even after one fails, so several toasts can appear at once. focusView ends
     * on the last failing check in the order male, female, slot, booth. The keyboard is forced
     * visible when that view takes focus. Returns true only when no check failed.
     */
    private boolean validateData() {
        View focusView = null;

        boolean cancel = false;

        if (noMale.equals("")) {
            Toast.makeText(getApplicationContext(), "Please Enter No of Male", Toast.LENGTH_LONG).show();
            focusView = txt_noofmale;
            cancel = true;
        }
        if (noFemale.equals("")) {
            Toast.makeText(getApplicationContext(), "Please Enter No of Female !", Toast.LENGTH_LONG).show();
            focusView = txt_nooffemale;
            cancel = true;
        }
        if (Timetype.equals("")) {
            Toast.makeText(getApplicationContext(), "Please Select Time Zone", Toast.LENGTH_LONG).show();
            focusView = spinner_circle;
            cancel = true;
        }

        if (txtSelectedBooth.getText().toString().trim().length() <= 0) {
            Toast.makeText(getApplicationContext(), "Please select/enter Booth number !", Toast.LENGTH_LONG).show();
            focusView = txtSelectedBooth;
            cancel = true;
        }

        if (focusView != null && focusView.requestFocus()) {
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }

        return !cancel;
    }

    /**
     * Closes this screen and returns to the previous one.
     */
    public void OnClick_GoBack(View view) {
        finish();
    }

    /**
     * Opens SolutionGPSIssueActivity through an explicit component name in this app's package.
     */
    public void OnClick_ShowSettings(View view) {
        Intent page = new Intent();
        page.setComponent(new ComponentName("app.bih.in.nic.locationcapture","app.bih.in.nic.locationcapture.ui.SolutionGPSIssueActivity"));
        startActivity(page);
    }
}

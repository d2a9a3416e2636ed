/*
 * Lets the user pick a time slot and a booth from two spinners and type male and female counts,
 * then opens the SMS app with a composed text addressed to phoneNo. onCreate fills the slot
 * spinner from DataBaseHelper.getSms() and the booth spinner from the comma-separated string that
 * getBoothNumbers() returns. Each spinner has a "-Select-" entry at position 0. The slot listener
 * maps the selected SMS id to the letter kept in TimeZone, and both listeners blank the count
 * fields when a new choice is made. On the send button, SetValue copies the fields into noMale and
 * noFemale and validateData checks them together with Timetype; only then is message built and
 * sendSMSMessageOreo launched.
 */
package app.bih.in.nic.locationcapture.ui;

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

public class SmsPartPCCPActivity3 extends AppCompatActivity {

    EditText txt_noofmale, txt_nooffemale,txtSelectedBooth;
    Button btnSendSMS;
    Spinner spinner_circle, spinner_boothno;
    DataBaseHelper sqLiteHelper;
    ArrayAdapter<String> smsadapter,boothadapter;
    String _VarSmsId = "", _VarSmsName = "";
    /**
     * Rows behind spinner_circle: entry i of this list sits at spinner position i + 1, so it must
     * only be replaced together with the adapter in loadSmsSpinnerdata.
     */
    ArrayList<Sms> SmsList = new ArrayList<Sms>();
    StringBuffer s;
    /**
     * Timetype holds the selected SMS id and TimeZone its letter, both empty while "-Select-" is
     * chosen; message starts as "ELEVC" but is rebuilt in full on every send that passes
     * validation.
     */
    String message = "ELEVC", Timetype = "", BoothId = "", noMale = "", noFemale = "", TimeZone = "";
    TextView tmale, tfemale,txtInfoBN;
    String phoneNo = "56677";
    /**
     * Booth numbers from the stored comma-separated list, in spinner order without the
     * placeholder.
     */
    String[] boothArray;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms_part3);

        sqLiteHelper = new DataBaseHelper(this);

        btnSendSMS = findViewById(R.id.btnSendSMS);
        spinner_circle = findViewById(R.id.spinner_circle);
        spinner_boothno= findViewById(R.id.spinner_boothno);

        txt_nooffemale = findViewById(R.id.txt_nooffemale);
        txt_noofmale = findViewById(R.id.txt_noofmale);

        tmale =findViewById(R.id.tmale);
        txtInfoBN=findViewById(R.id.txtInfoBN);

        txtSelectedBooth= findViewById(R.id.txtSelectedBooth);

        tfemale =findViewById(R.id.tfemale);

        // The loaders write into spinner_circle and spinner_boothno, so the findViewById calls
        // above must come first.
        loadSmsSpinnerdata();

        loadBoothSpinnerdata();

        s = new StringBuffer();


        // Position 0 is the "-Select-" placeholder, so real entries are offset by one against
        // SmsList. Going back to position 0 clears Timetype and TimeZone.
        spinner_circle.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                if (position > 0) {
                    Timetype = SmsList.get(position - 1).getSMS_ID();
                    // Ids "1" to "10" map to letters A to J and "11" maps to T; picking the row
                    // whose SMS_ID is "3" sets TimeZone to "C". An id outside these leaves
                    // TimeZone at its earlier value.
                    if (Timetype.equalsIgnoreCase("1")) {
                        TimeZone="A";
                    } else if (Timetype.equalsIgnoreCase("2")) {
                        TimeZone="B";
                    } else if (Timetype.equalsIgnoreCase("3")) {
                        TimeZone="C";
                    } else if (Timetype.equalsIgnoreCase("4")) {
                        TimeZone="D";
                    } else if (Timetype.equalsIgnoreCase("5")) {
                        TimeZone="E";
                    } else if (Timetype.equalsIgnoreCase("6")) {
                        TimeZone="F";
                    } else if (Timetype.equalsIgnoreCase("7")) {
                        TimeZone="G";
                    } else if (Timetype.equalsIgnoreCase("8")) {
                        TimeZone="H";
                    } else if (Timetype.equalsIgnoreCase("9")) {
                        TimeZone="I";
                    } else if (Timetype.equalsIgnoreCase("10")) {
                        TimeZone="J";
                    }  else if (Timetype.equalsIgnoreCase("11")) {
                        TimeZone="T";
                    }

                    // A new slot restarts the rest of the form: the booth goes back to the
                    // placeholder and both counts are blanked.
                    spinner_boothno.setSelection(0);
                    txt_nooffemale.setText("");
                    txt_noofmale.setText("");
                } else {
                    Timetype = "";
                    TimeZone = "";
                }

            }

            public void onNothingSelected(AdapterView<?> parent) { }

        });

        spinner_boothno.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                txtSelectedBooth.setText("");
                if (position > 0) {
                    // position - 1 skips the "-Select-" entry, so position 3 picks boothArray[2];
                    // the counts are then blanked so they are entered again for this booth.
                    BoothId = boothArray[position-1];
                    txtSelectedBooth.setText(BoothId);
                    txt_nooffemale.setText("");
                    txt_noofmale.setText("");
                }
                else
                {
                    txtSelectedBooth.setText("");
                }
            }

            public void onNothingSelected(AdapterView<?> parent) { }

        });

        btnSendSMS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // SetValue must run first because validateData reads noMale and noFemale, not the
                // text fields.
                SetValue();
                if (validateData()) {
                    // With TimeZone "C", 12 males and 9 females this gives "ELE VC CM12F9"; the
                    // counts go in exactly as typed.
                    message = "ELE VC "+TimeZone+"M" + noMale + "F" + noFemale ;
                    sendSMSMessageOreo();
                }


            }
        });

    }

    /**
     * Opens the SMS composer for phoneNo prefilled with message, aimed at the default SMS app when
     * one is reported; the user still sends it from there.
     */
    protected void sendSMSMessage() {
        try {

            String defaultApplication = Telephony.Sms.getDefaultSmsPackage(this);
            Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
            sendIntent.setType("text/plain");
            sendIntent.setData(Uri.parse("smsto:" + phoneNo));
            sendIntent.putExtra("sms_body", message);
            sendIntent.putExtra("exit_on_sent", true);
            if (defaultApplication != null)
                sendIntent.setPackage(defaultApplication);
            startActivity(sendIntent);

        } catch (Exception e) {
            Toast.makeText(this, "SMS Failed to Send, Please try again", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same composer launch as sendSMSMessage and the one the send button uses; any exception from
     * startActivity, such as no app accepting the intent, ends in the failure toast.
     */
    protected void sendSMSMessageOreo() {
        try {

            String defaultApplication = Telephony.Sms.getDefaultSmsPackage(this);
            Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
            sendIntent.setType("text/plain");
            sendIntent.setData(Uri.parse("smsto:" + phoneNo));
            sendIntent.putExtra("sms_body", message);
            sendIntent.putExtra("exit_on_sent", true);
            if (defaultApplication != null)
                sendIntent.setPackage(defaultApplication);
            startActivity(sendIntent);

        } catch (Exception e) {
            Toast.makeText(this, "SMS Failed to Send, Please try again", Toast.LENGTH_SHORT).show();
        }
    }

    private void SetValue() {

        noMale = txt_noofmale.getText().toString();
        noFemale = txt_nooffemale.getText().toString();
    }


    public void loadSmsSpinnerdata() {

        // The array is one longer than SmsList so "-Select-" can take index 0 and each SMS_Name i
        // lands at index i + 1.
        SmsList = this.sqLiteHelper.getSms();
        String[] AreaName1 = new String[SmsList.size() + 1];
        int aa = 0;
        AreaName1[0] = "-Select-";
        for (Sms sms : SmsList) {
            aa = aa + 1;
            String Email1 = sms.getSMS_Name();
            AreaName1[aa] = Email1;
        }
        smsadapter = new ArrayAdapter<String>(this, R.layout.dropdownlist, AreaName1);
        smsadapter.setDropDownViewResource(R.layout.dropdownlist);
        spinner_circle.setAdapter(smsadapter);
    }


    public void loadBoothSpinnerdata() {

        // A stored "12,15,20" becomes three booths and the spinner entries "-Select-", "12", "15",
        // "20".
        String[] booths=sqLiteHelper.getBoothNumbers().split(",");
        boothArray=booths;
        if(boothArray.length>0) {

            String[] boothList = new String[boothArray.length + 1];
            boothList[0] = "-Select-";
            System.arraycopy(boothArray, 0, boothList, 1, boothArray.length);
            boothadapter = new ArrayAdapter<String>(this, R.layout.dropdownlist, boothList);
            boothadapter.setDropDownViewResource(R.layout.dropdownlist);
            spinner_boothno.setAdapter(boothadapter);
        }
    }


    /**
     * All three checks run, so each missing value gets its own toast, and focus ends on the last
     * failing view: an unset slot wins over the female count, which wins over the male count. Only
     * emptiness is checked. The keyboard is forced visible when the focused view accepts focus,
     * and true is returned when nothing failed.
     */
    private boolean validateData() {
        View focusView = null;
        boolean cancel = false;

        if (noMale.equals("")) {
            focusView = txt_noofmale;
            cancel = true;
            Toast.makeText(getApplicationContext(), "Please Enter No of Male",
                    Toast.LENGTH_LONG).show();
        }

        if (noFemale.equals("")) {
            focusView = txt_nooffemale;
            cancel = true;
            Toast.makeText(getApplicationContext(), "Please Enter No of Female !", Toast.LENGTH_LONG).show();
        }

        if (Timetype.equals("")) {
            focusView = spinner_circle;
            cancel = true;
            Toast.makeText(getApplicationContext(), "Please Select Time Zone",
                    Toast.LENGTH_LONG).show();
        }

        if (cancel && focusView != null && focusView.requestFocus()) {
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }

        return (!cancel);
    }

    public void OnClick_GoBack(View view) {
        finish();
    }

    /**
     * Opens SolutionGPSIssueActivity in a new task that returns to the home screen when it
     * finishes.
     */
    public void OnClick_ShowSettings(View v) {
        Intent intnt = new Intent(this, SolutionGPSIssueActivity.class);
        intnt.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
        startActivity(intnt);
    }

}

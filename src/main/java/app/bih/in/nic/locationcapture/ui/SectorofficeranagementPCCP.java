/*
 * Lets the user pick an event and, for some events, booth numbers, a count of polling agents or a
 * yes/no answer, then opens the default SMS app with a short coded text addressed to phoneNo.
 * onCreate opens the local database, fills the spinners from it and attaches listeners. The
 * listeners keep the current choices in fields (_VareventId, _VarBoothId, _yesNo). OnClick_SendSms
 * later reads those fields to pick the message and hands it to sendSMSMessageOreo. Choosing a new
 * event clears the booth choice and the typed count, so values from one event do not carry over to
 * the next.
 */
package app.bih.in.nic.locationcapture.ui;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Telephony;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.bih.in.nic.locationcapture.R;
import app.bih.in.nic.locationcapture.db.DataBaseHelper;
import app.bih.in.nic.locationcapture.entity.Event;
import app.bih.in.nic.locationcapture.entity.Sms;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SectorofficeranagementPCCP extends AppCompatActivity {


    // Initailize all variable
    Spinner spn_event, spn_booth, spn_yesno;
    ArrayAdapter<String> eventadapter, boothadapter, spinnerYesNoAdapter;
    DataBaseHelper dataBaseHelper;
    LinearLayout lnMicroObserver, lnNoOfPollingAgents;
    TextView txtSelectedBooth;
    EditText txtNoOfPollingAgents;

    /**
     * Rows from getEventPCCP, in the same order as the event spinner labels after "-Select-", so
     * spinner position pos maps to index pos-1.
     */
    ArrayList<Event> EventList = new ArrayList<>();
    ArrayList<Sms> SmsList = new ArrayList<>();

    /**
     * Id of the chosen event, or "" when the placeholder is chosen; OnClick_SendSms branches on
     * this value.
     */
    String _VareventId = "", _VareventName = "";
    /**
     * Comma-separated booth numbers picked so far, for example "3,7"; for event "2" it holds just
     * one booth.
     */
    String message, _VarBoothId = "";

    /**
     * Booth numbers from the database; booth spinner position pos maps to index pos-1 because
     * label 0 is "-Select-".
     */
    String[] boothArray;

    String[] YesNo = {"-Select-", "Yes", "No"};
    final List<String> YesNoList = new ArrayList<>(Arrays.asList(YesNo));

    /**
     * "0" while nothing is chosen, otherwise "Y" or "N"; it is appended to the micro observer
     * message.
     */
    String _yesNo = "0";
    /**
     * Destination number put in the smsto: URI of every SMS intent built here.
     */
    String phoneNo = "56677";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sectorofficeranagementpccp);

        dataBaseHelper = new DataBaseHelper(this);
        try {
            // A failure to create the database is rethrown as an Error, so the activity does not
            // go on without its data.
            dataBaseHelper.createDataBase();
        } catch (IOException ioe) {
            throw new Error("Unable to create database");
        }

        // The database must be open before the load methods below run their queries.
        dataBaseHelper.openDataBase();

        spn_event = findViewById(R.id.spn_event);
        spn_booth = findViewById(R.id.spn_booth);
        spn_yesno = findViewById(R.id.spn_yesno);

        txtSelectedBooth = findViewById(R.id.txtSelectedBooth);

        lnMicroObserver = findViewById(R.id.lnMicroObserver);
        lnNoOfPollingAgents = findViewById(R.id.lnNoOfPollingAgents);

        txtNoOfPollingAgents = findViewById(R.id.txtNoOfPollingAgents);

        // Both extra input sections stay hidden until an event that needs one of them is chosen.
        lnMicroObserver.setVisibility(View.GONE);
        lnNoOfPollingAgents.setVisibility(View.GONE);

        spinnerYesNoAdapter = new ArrayAdapter<>(this, R.layout.dropdownlist, YesNoList);
        spn_yesno.setAdapter(spinnerYesNoAdapter);

        // Adapters are set before the listeners are attached, so the listeners always have labels
        // that line up with EventList and boothArray.
        loadEventSpinnerdata();
        loadBoothSpinnerdata();

        spn_event.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // Position 0 is the "-Select-" label, not an event.
                if (pos > 0) {
                    _VarBoothId = "";

                    txtNoOfPollingAgents.setText("");
                    txtSelectedBooth.setText("");

                    // Resetting the booth spinner to its placeholder makes its listener clear the
                    // shown booth text.
                    spn_booth.setSelection(0);

                    Event _objEvent = EventList.get(pos-1);

                    _VareventId = _objEvent.getEvent_ID();
                    _VareventName = _objEvent.getEvent_Name();

                    // Event "2" shows the polling agent count field, event "3" shows the yes/no
                    // row, and every other event shows neither.
                    if (_VareventId.equalsIgnoreCase("2")){
                        lnMicroObserver.setVisibility(View.GONE);
                        lnNoOfPollingAgents.setVisibility(View.VISIBLE);
                    } else if(_VareventId.equalsIgnoreCase("3")) {
                        lnNoOfPollingAgents.setVisibility(View.GONE);
                        lnMicroObserver.setVisibility(View.VISIBLE);
                    } else {
                        lnMicroObserver.setVisibility(View.GONE);
                        lnNoOfPollingAgents.setVisibility(View.GONE);
                    }

                    _VareventName = _objEvent.getEvent_Name();
                } else {
                    // With the placeholder chosen, all event state and the booth inputs are
                    // cleared.
                    _VareventId = "";
                    _VareventName = "";

                    lnMicroObserver.setVisibility(View.GONE);
                    lnNoOfPollingAgents.setVisibility(View.GONE);

                    txtNoOfPollingAgents.setText("");
                    txtSelectedBooth.setText("");

                    spn_booth.setSelection(0);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        spn_booth.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                if (pos > 0) {
                    // A booth already in the list is not added a second time. Whole booth numbers
                    // are compared, so "1" is not taken as already in "12".
                    if (!Arrays.asList(_VarBoothId.split(",")).contains(boothArray[pos - 1])) {

                        // The first booth picked starts the list.
                        if (_VarBoothId.equalsIgnoreCase("")) {
                            _VarBoothId = boothArray[pos -1];
                        } else {
                            // For event "2" a later pick replaces the booth: picking "4" then "9"
                            // leaves "9". Other events append, giving "4,9".
                            if (_VareventId.equalsIgnoreCase("2")) {
                                _VarBoothId = boothArray[pos -1];
                            } else {
                                _VarBoothId += "," + boothArray[pos -1];
                            }
                        }
                    }
                    Toast.makeText(SectorofficeranagementPCCP.this, "Booth ID" + _VarBoothId, Toast.LENGTH_SHORT).show();
                    txtSelectedBooth.setText(_VarBoothId);
                } else {
                    txtSelectedBooth.setText("");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        spn_yesno.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                if (pos > 0) {
                    // YesNoList keeps "-Select-" at index 0, so pos indexes it directly; "Yes"
                    // becomes "Y" and "No" becomes "N".
                    _yesNo = YesNoList.get(pos);
                    if (_yesNo.equalsIgnoreCase("Yes")) {
                        _yesNo = "Y";
                    } else if (_yesNo.equalsIgnoreCase("No")) {
                        _yesNo = "N";
                    }
                } else {
                    _yesNo = "0";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Closes the database opened in onCreate.
        dataBaseHelper.close();
        super.onDestroy();
    }

    //---get all Event Name/ the spinner---
    public void loadEventSpinnerdata() {


        // The labels array is one longer than the list so that "-Select-" sits at index 0; three
        // events give four labels.
        EventList = dataBaseHelper.getEventPCCP();

        String[] label = new String[EventList.size() + 1];
        label[0] = "-Select-";

        int i = 1;

        for (Event event : EventList) {
            label[i] = event.getEvent_Name();
            i++;
        }

        // Creating adapter for spinner
        eventadapter = new ArrayAdapter<>(this, R.layout.dropdownlist, label);

        // Drop down layout style
        eventadapter.setDropDownViewResource(R.layout.dropdownlist);

        // attaching data adapter to spinner
        spn_event.setAdapter(eventadapter);
    }

    //---get all Booth No/ the spinner---
    public void loadBoothSpinnerdata() {

        // getBoothNumbers returns one comma-separated string; "12,15,20" gives three booths and
        // four spinner labels.
        String strBooth = dataBaseHelper.getBoothNumbers();
        boothArray = strBooth.split(",");

        if (boothArray.length > 0) {
            String[] label = new String[boothArray.length+1];
            label[0] = "-Select-";
            System.arraycopy(boothArray, 0, label, 1, boothArray.length);

            boothadapter = new ArrayAdapter<String>(this, R.layout.dropdownlist, label);
            boothadapter.setDropDownViewResource(R.layout.dropdownlist);
            spn_booth.setAdapter(boothadapter);
        }
    }

    /**
     * Click handler named in the layout. It does nothing while the event spinner has no selected
     * item. It builds a fixed text for each event id from 1 to 8: id "2" with "5" typed gives "ELE
     * PA5", and id "3" with Yes gives "ELE MO Y". Any other id sends nothing.
     */
    public void OnClick_SendSms(View v) {
        if (spn_event != null && spn_event.getSelectedItem() != null) {
            if (spn_event.getSelectedItem() != "-Select-") {

                message = "";

                if (_VareventId.equalsIgnoreCase("1")) {

                    message = "ELE PR";

                    sendSMSMessageOreo();

                } else if (_VareventId.equalsIgnoreCase("2")) { //Polling Agent

                    // An empty or blank count stops the send and asks for the number instead.
                    if (txtNoOfPollingAgents.getText().toString().trim().length() <= 0) {
                        Toast.makeText(this, "Please enter number of Polling Agents", Toast.LENGTH_LONG).show();
                    } else {
                        message = "ELE PA" +
                                txtNoOfPollingAgents.getText().toString().trim();

                        sendSMSMessageOreo();
                    }

                } else if (_VareventId.equalsIgnoreCase("3")) { //Micro Observer

                    if (spn_yesno != null && spn_yesno.getSelectedItem() != null) {
                        // A yes/no answer is required for event "3"; without it the spinner is
                        // focused and nothing is sent.
                        if (spn_yesno.getSelectedItem() != "-Select-") {

                            message = "ELE MO " + _yesNo.trim();

                            sendSMSMessageOreo();
                        } else {
                            Toast.makeText(this, "Please select whether he/she is Micro Observer or not", Toast.LENGTH_LONG).show();
                            spn_yesno.requestFocus();
                        }
                    }

                } else if (_VareventId.equalsIgnoreCase("4")) {

                    message = "ELE MC";

                    sendSMSMessageOreo();

                } else if (_VareventId.equalsIgnoreCase("5")) {

                    message = "ELE PS";

                    sendSMSMessageOreo();

                } else if (_VareventId.equalsIgnoreCase("6")) {

                    message = "ELE PI";

                    sendSMSMessageOreo();

                } else if (_VareventId.equalsIgnoreCase("7")) {

                    message = "ELE PRS";

                    sendSMSMessageOreo();

                } else if (_VareventId.equalsIgnoreCase("8")) {

                    message = "ELE PD";

                    sendSMSMessageOreo();
                }
            } else {
                Toast.makeText(this, "please select Event", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Does not send the text itself. It opens an SMS app with the number and body filled in, and
     * the user sends from there. The intent is pinned to the default SMS package when one is
     * known; otherwise the system picks the app. Any exception is shown as a short toast.
     */
    protected void sendSMSMessage() {
        try {
            String defaultSmsPackageName = Telephony.Sms.getDefaultSmsPackage(this);
            Intent i = new Intent(Intent.ACTION_SENDTO);
            i.setType("text/plain");
            i.setData(Uri.parse("smsto:" + phoneNo));
            i.putExtra("sms_body", message);
            // The exit_on_sent extra asks the SMS app to return here once the text is sent.
            i.putExtra("exit_on_sent", true);
            if (defaultSmsPackageName != null) {
                i.setPackage(defaultSmsPackageName);
            }

            startActivity(i);
        } catch (Exception ex) {
            Toast.makeText(this, "SMS Failed to Send, Please try again", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds the same prefilled SMS intent as sendSMSMessage; this is the method OnClick_SendSms
     * calls.
     */
    protected void sendSMSMessageOreo() {

        try {

            String defaultSmsPackageName = Telephony.Sms.getDefaultSmsPackage(this);
            Intent i = new Intent(Intent.ACTION_SENDTO);
            i.setType("text/plain");

            i.setData(Uri.parse("smsto:" + phoneNo));
            i.putExtra("sms_body", message);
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
     * Closes this screen and returns to the previous one.
     */
    public void OnClick_Back(View view) {
        finish();
    }

    /**
     * Opens SolutionGPSIssueActivity through an explicit component name in this app's package.
     */
    public void OnClick_ShowSettings(View view) {
        Intent page = new Intent();
        page.setComponent(new ComponentName("app.bih.in.nic.locationcapture", "app.bih.in.nic.locationcapture.ui.SolutionGPSIssueActivity"));
        startActivity(page);
    }
}

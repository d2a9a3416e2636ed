/*
 * Shows a screen where the user picks an event and one or more polling booth numbers, then writes
 * a short coded text and opens the device's SMS app with it, addressed to a fixed number. The
 * event list and booth numbers come from the local database, which is opened in onCreate and
 * closed in onDestroy. Each spinner starts with a "-Select-" entry, so a spinner position is one
 * past the index in its backing list. Selection listeners keep shared fields in step: the event
 * choice sets _VareventId, shows the matching input row and clears the booths, the booth spinner
 * builds up _VarBoothId, and the yes/no spinner maps to "Y" or "N". OnClick_SendSms checks the
 * inputs for the current event, writes message and only then calls sendSMSMessageOreo, which reads
 * it.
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

public class Sectorofficeranagement extends AppCompatActivity {
    Spinner
            spn_event,
            spn_booth,
            spn_yesno;
    LinearLayout
            lnMicroObserver,
            lnNoOfPollingAgents;

    EditText
            txtSelectedBooth,
            txtNoOfPollingAgents;


    DataBaseHelper dataBaseHelper;

    ArrayAdapter<String> spinnerYesNoAdapter;

    //----------------Event--------------------
    ArrayList<Event> EventList = new ArrayList<Event>();
    ArrayAdapter<String> eventadapter;

    //-------------Polling Booth/Station----------
    ArrayAdapter<String> boothadapter;
    ArrayList<Sms> SmsList = new ArrayList<Sms>();
    /**
     * Empty until an event is picked; OnClick_SendSms branches on its value "1" to "8".
     */
    String _VareventId = "";
    String _VareventName = "";
    /**
     * Comma-separated booth numbers picked so far, e.g. "12,15"; cleared whenever a new event is
     * picked, and overwritten from txtSelectedBooth before a message is built.
     */
    String _VarBoothId = "";
    /**
     * Booth numbers in booth spinner order without the placeholder, so spinner position p maps to
     * boothArray[p - 1].
     */
    String[] boothArray;
    String[] YesNo = {"-Select-", "Yes", "No"};
    final List<String> YesNoList = new ArrayList<String>(Arrays.asList(YesNo));
    /**
     * "0" while the placeholder is shown, otherwise "Y" or "N"; it is added to the event "3"
     * message.
     */
    String _yesNo = "0";

    /**
     * Recipient put into the smsto: URI for every message.
     */
    String phoneNo = "56677";
    /**
     * Written by OnClick_SendSms just before sendSMSMessageOreo reads it; the send methods take no
     * argument, so it must be set first.
     */
    String message;
    TextView txtInfoBN;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sectorofficeranagement);
        dataBaseHelper = new DataBaseHelper(this);
        // createDataBase must finish before openDataBase; an IOException is rethrown as an Error,
        // which stops the activity instead of leaving it without a database.
        try {
            dataBaseHelper.createDataBase();
        } catch (IOException ioe) {
            throw new Error("Unable to create database");
        }
        dataBaseHelper.openDataBase();

        spn_event = findViewById(R.id.spn_event);
        spn_booth = findViewById(R.id.spn_booth);
        spn_yesno = findViewById(R.id.spn_yesno);

        txtSelectedBooth = findViewById(R.id.txtSelectedBooth);

        txtNoOfPollingAgents = findViewById(R.id.txtNoOfPollingAgents);
        lnMicroObserver = findViewById(R.id.lnMicroObserver);
        lnNoOfPollingAgents = findViewById(R.id.lnNoOfPollingAgents);

        txtInfoBN = findViewById(R.id.txtInfoBN);

        // Both extra input rows stay hidden until an event that needs one is chosen.
        lnMicroObserver.setVisibility(View.GONE);
        lnNoOfPollingAgents.setVisibility(View.GONE);
        spinnerYesNoAdapter = new ArrayAdapter(this, R.layout.dropdownlist, YesNoList);
        spn_yesno.setAdapter(spinnerYesNoAdapter);

        // Both spinners are filled before their listeners are attached below; boothArray must be
        // set here because the booth listener indexes into it.
        loadEventSpinnerdata();
        loadBoothSpinnerdata();



        spn_event.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapter, View v, int position, long id) {
                // Position 0 is the placeholder, so the event is at position - 1; e.g. position 3
                // reads EventList.get(2).
                if (position > 0) {

                    // Changing the event drops the booths gathered under the previous one, so a
                    // message never mixes booths chosen for different events.
                    _VarBoothId = "";
                    txtNoOfPollingAgents.setText("");
                    txtSelectedBooth.setText("");
                    spn_booth.setSelection(0);
                    Event objevent = EventList.get(position - 1);

                    _VareventId = objevent.getEvent_ID();
                    _VareventName = objevent.getEvent_Name();

                    // Event "2" needs a polling agent count and event "3" a yes/no answer; any
                    // other event needs only booths, so both rows are hidden.
                    if (_VareventId.equalsIgnoreCase("2")) {
                        lnMicroObserver.setVisibility(View.GONE);
                        lnNoOfPollingAgents.setVisibility(View.VISIBLE);

                    } else if (_VareventId.equalsIgnoreCase("3")) {
                        lnNoOfPollingAgents.setVisibility(View.GONE);
                        lnMicroObserver.setVisibility(View.VISIBLE);

                    } else {
                        lnMicroObserver.setVisibility(View.GONE);
                        lnNoOfPollingAgents.setVisibility(View.GONE);

                    }
                    _VareventName = objevent.getEvent_Name();
                } else {
                    // Back on the placeholder, everything is cleared, so OnClick_SendSms sees no
                    // event id.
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
            public void onItemSelected(AdapterView<?> adapter, View v, int position, long id) {
                // Booth picks add up: with _VarBoothId "12", picking "15" gives "12,15" for most
                // events but only "15" for event "2", which keeps one booth; picking "12" again
                // leaves the list as it is.
                if (position > 0) {
                    // compare whole booth numbers, not substrings of the list
                    if (!Arrays.asList(_VarBoothId.split(",")).contains(boothArray[position - 1])) {
                        if (_VarBoothId.equalsIgnoreCase("")) {
                            _VarBoothId = boothArray[position - 1];
                        } else {
                            if (_VareventId.equalsIgnoreCase("2")) {
                                _VarBoothId = boothArray[position - 1];
                            } else {
                                _VarBoothId = _VarBoothId + "," + boothArray[position - 1];
                            }
                        }
                    }
                    // The toast and the text box show the whole list, even when the pick was a
                    // repeat.
                    Toast.makeText(Sectorofficeranagement.this, "Booth ID" + _VarBoothId, Toast.LENGTH_SHORT).show();
                    txtSelectedBooth.setText(_VarBoothId);
                } else {
                    // Going back to the placeholder empties the box but keeps _VarBoothId, so the
                    // next pick is added to the earlier list and the box shows all of it again.
                    txtSelectedBooth.setText("");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spn_yesno.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapter, View v, int position, long id) {
                // YesNoList includes the placeholder, so the spinner position indexes it directly;
                // "Yes" becomes "Y" and "No" becomes "N".
                if (position > 0) {
                    _yesNo = YesNoList.get(position);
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
        // Closes the helper that onCreate opened.
        dataBaseHelper.close();
        super.onDestroy();
    }

    /*  Load Event details  data*/
    public void loadEventSpinnerdata() {
        // The order of EventList must match the spinner entries built here, because the event
        // listener looks up events by spinner position.
        EventList = dataBaseHelper.getEvent();
        String[] arraySpinner = new String[EventList.size() + 1];
        arraySpinner[0] = "-Select-";
        int i = 1;
        for (Event event : EventList) {
            arraySpinner[i] = event.getEvent_Name();
            i++;

        }

        eventadapter = new ArrayAdapter(this, R.layout.dropdownlist, arraySpinner);
        eventadapter.setDropDownViewResource(R.layout.dropdownlist);
        spn_event.setAdapter(eventadapter);
    }

    /*  Load Booth details  data*/
    public void loadBoothSpinnerdata() {
        String _BoothArray = dataBaseHelper.getBoothNumbers();

        // An empty string from the database splits into one empty element, so the spinner then
        // shows "-Select-" and one blank entry; "101,102" gives "-Select-", "101", "102".
        boothArray = _BoothArray.split(",");
        if (boothArray.length > 0) {
            String[] arraySpinner = new String[boothArray.length + 1];
            arraySpinner[0] = "-Select-";

            // Copies the booths in after the placeholder, which keeps the position - 1 mapping
            // that the booth listener relies on.
            System.arraycopy(boothArray, 0, arraySpinner, 1, boothArray.length);

            boothadapter = new ArrayAdapter(this, R.layout.dropdownlist, arraySpinner);
            boothadapter.setDropDownViewResource(R.layout.dropdownlist);
            spn_booth.setAdapter(boothadapter);
        }

    }


    /**
     * Builds message from the current event and its inputs and passes it to sendSMSMessageOreo; if
     * a required input is blank it shows a toast and sends nothing. Event ids outside "1" to "8"
     * match no branch, and nothing happens.
     */
    public void OnClick_SendSms(View view) {
        if (spn_event != null && spn_event.getSelectedItem() != null) {
            if (spn_event.getSelectedItem() != "-Select-") {
                message = "";
                if (_VareventId.equalsIgnoreCase("1")) {
                    // Each branch reads the booth list from the text box, not from _VarBoothId, so
                    // numbers typed or edited there by hand are what gets sent.
                    _VarBoothId = txtSelectedBooth.getText().toString();
                    if (_VarBoothId.trim().length() > 0) {
                        // Event "1" puts "PR" before the booths: booths "12,15" give "ELE PR
                        // P12,15".
                        message = "ELE PR P" + _VarBoothId;
                        sendSMSMessageOreo();

                    } else {
                        Toast.makeText(this, "Please select/enter atleast one Booth Number", Toast.LENGTH_LONG).show();
                        spn_booth.requestFocus();
                    }


                } else if (_VareventId.equalsIgnoreCase("2")) {

                    _VarBoothId = txtSelectedBooth.getText().toString();
                    if (_VarBoothId.trim().length() > 0) {

                        if (txtNoOfPollingAgents.getText().toString().trim().length() > 0) {
                            // Booth "12" with 3 agents gives "ELE P12 PA3"; the count is trimmed
                            // and sent as typed.
                            message = "ELE P" + _VarBoothId + " PA" + txtNoOfPollingAgents.getText().toString().trim();
                            sendSMSMessageOreo();
                        } else {
                            Toast.makeText(this, "Please enter number of Polling Agents", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(this, "Please select/enter atleast one Booth Number", Toast.LENGTH_LONG).show();
                        spn_booth.requestFocus();
                    }


                } else if (_VareventId.equalsIgnoreCase("3")) {

                    _VarBoothId = txtSelectedBooth.getText().toString();
                    if (_VarBoothId.trim().length() > 0) {
                        if (spn_yesno != null && spn_yesno.getSelectedItem() != null) {
                            if (spn_yesno.getSelectedItem() != "-Select-") {
                                // Booth "12" answered Yes gives "ELE P12MO Y".
                                message = "ELE P" + _VarBoothId + "MO " + _yesNo.trim();
                                sendSMSMessageOreo();
                            } else {
                                Toast.makeText(this, "Please select whether he/she is Micro Observer or not", Toast.LENGTH_LONG).show();
                                spn_yesno.requestFocus();
                            }

                        }
                    } else {
                        Toast.makeText(this, "Please select/enters atleast one Booth Number", Toast.LENGTH_LONG).show();
                        spn_booth.requestFocus();
                    }

                } else if (_VareventId.equalsIgnoreCase("4")) {

                    _VarBoothId = txtSelectedBooth.getText().toString();
                    if (_VarBoothId.trim().length() > 0) {
                        // Events "4" to "8" differ only in the suffix after the booth list, e.g.
                        // "ELE P12MC" here and "ELE P12PS" for event "5".
                        message = "ELE P" + _VarBoothId + "MC";
                        sendSMSMessageOreo();
                    } else {
                        Toast.makeText(this, "Please select/enter atleast one Booth Number", Toast.LENGTH_LONG).show();
                        spn_booth.requestFocus();
                    }
                } else if (_VareventId.equalsIgnoreCase("5")) {

                    _VarBoothId = txtSelectedBooth.getText().toString();
                    if (_VarBoothId.trim().length() > 0) {
                        message = "ELE P" + _VarBoothId + "PS";
                        sendSMSMessageOreo();
                    } else {
                        Toast.makeText(this, "Please select/enter atleast one Booth Number", Toast.LENGTH_LONG).show();
                        spn_booth.requestFocus();
                    }
                } else if (_VareventId.equalsIgnoreCase("6")) {

                    _VarBoothId = txtSelectedBooth.getText().toString();
                    if (_VarBoothId.trim().length() > 0) {
                        message = "ELE P" + _VarBoothId + "PI";
                        sendSMSMessageOreo();
                    } else {
                        Toast.makeText(this, "Please select/enter atleast one Booth Number", Toast.LENGTH_LONG).show();
                        spn_booth.requestFocus();
                    }
                } else if (_VareventId.equalsIgnoreCase("7")) {

                    _VarBoothId = txtSelectedBooth.getText().toString();
                    if (_VarBoothId.trim().length() > 0) {
                        message = "ELE P" + _VarBoothId + "PRS";
                        sendSMSMessageOreo();
                    } else {
                        Toast.makeText(this, "Please select/enter atleast one Booth Number", Toast.LENGTH_LONG).show();
                        spn_booth.requestFocus();
                    }
                } else if (_VareventId.equalsIgnoreCase("8")) {

                    _VarBoothId = txtSelectedBooth.getText().toString();
                    if (_VarBoothId.trim().length() > 0) {
                        message = "ELE P" + _VarBoothId + "PD";
                        sendSMSMessageOreo();
                    } else {
                        Toast.makeText(this, "Please select/enter atleast one Booth Number", Toast.LENGTH_LONG).show();
                        spn_booth.requestFocus();
                    }
                }


            } else {
                Toast.makeText(this, "please select Event", Toast.LENGTH_LONG).show();
            }

        }
    }

    /**
     * Builds the same intent, with the same error toast, as sendSMSMessageOreo.
     */
    protected void sendSMSMessage() {
        try {
            String defaultApplication = Telephony.Sms.getDefaultSmsPackage(this);
            Intent smsIntent = new Intent(Intent.ACTION_SENDTO);
            smsIntent.setType("text/plain");
            smsIntent.setData(Uri.parse("smsto:" + phoneNo));
            smsIntent.putExtra("sms_body", message);
            smsIntent.putExtra("exit_on_sent", true);
            if (defaultApplication != null) {
                smsIntent.setPackage(defaultApplication);

            }
            startActivity(smsIntent);

        } catch (Exception e) {
            Toast.makeText(this, "SMS Failed to Send, Please try again", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens an SMS compose screen addressed to phoneNo with message filled in, so the user still
     * confirms the send in that app; exit_on_sent asks the app to return here afterwards. Setting
     * the package to the default SMS app skips the chooser; with no default, the system picks the
     * handler. Any exception, such as no app handling the intent, becomes a toast.
     */
    protected void sendSMSMessageOreo() {
        try {
            String defaultApplication = Telephony.Sms.getDefaultSmsPackage(this);
            Intent smsIntent = new Intent(Intent.ACTION_SENDTO);
            smsIntent.setType("text/plain");
            smsIntent.setData(Uri.parse("smsto:" + phoneNo));
            smsIntent.putExtra("sms_body", message);
            smsIntent.putExtra("exit_on_sent", true);
            if (defaultApplication != null) {
                smsIntent.setPackage(defaultApplication);

            }
            startActivity(smsIntent);

        } catch (Exception e) {

            Toast.makeText(this, "SMS Failed to Send, Please try again", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Closes this screen; onDestroy then closes the database.
     */
    public void OnClick_Back(View view) {
        finish();
    }

    public void OnClick_ShowSettings(View view) {

        Intent intent = new Intent();
        // Starts the target activity from its package and class name strings, so renaming or
        // moving that class breaks this without a compile error.
        intent.setComponent(new ComponentName("app.bih.in.nic.locationcapture", "app.bih.in.nic.locationcapture.ui.SolutionGPSIssueActivity"));
        startActivity(intent);

    }

}

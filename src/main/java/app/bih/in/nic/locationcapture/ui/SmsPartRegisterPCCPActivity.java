/*
 * Prepares a fixed-format SMS that reports an assembly number and a list of booth numbers, hands
 * it to the default SMS app, and records what was sent in a local table. The assembly number comes
 * from shared preferences. The user's mobile is read encrypted from SQLite and shown decrypted.
 * Booth numbers are typed in, or downloaded from a web service and cached encrypted.
 * OnClick_SendSMS checks the booth list and asks for confirmation before sendSMSMessageOreo runs,
 * and the fields StrBoothNo, strAccemblyNo and Message carry values between those steps.
 * SYNCBoothNumbers downloads off the main thread, then InsertBoothNumbers stores the result and
 * loadBoothNumberInTextView reads it back into the form.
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
import android.view.WindowManager;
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

public class SmsPartRegisterPCCPActivity extends AppCompatActivity {
	EditText txtmobileno;
	EditText AccemblyNO;

	/**
	 * Maps each character through validateChar, so any character other than an ASCII digit, letter
	 * or comma becomes '%'. For example "1,2;3" gives "1,2%3", which OnClick_SendSMS rejects by
	 * looking for '%'. Null returns null, and an empty string returns an empty string.
	 */
	public static String cleanStringForVulnerability(String str){
		if (str == null) {
			return null;
		}
		String temp = "";
		for (int i = 0; i < str.length(); i++) {
			temp += validateChar(str.charAt(i));
		}
		return temp;
	}

	/**
	 * Scans each code range and returns ch unchanged only when it is 0-9, A-Z, a-z or a comma.
	 * Every other character, including spaces and non-ASCII letters, returns the '%' marker.
	 */
	private static char validateChar(char ch) {
		for(int i = 0x30; i < 0x3a; i++)// 0-9
			if (ch == i)
				return (char) i;

		for(int i = 0x41; i < 0x5b; i++)// A-Z
			if (ch == i)
				return (char) i;

		for(int i = 0x61; i < 123; i++)// a-z
			if (ch == i)
				return (char) i;

		if (ch == ',')
			return ',';

		return '%';
	}
	Encriptor _encrptor;
	Button btnSendSMS;
	EditText txtBoothNumber;
	SQLiteHelper sqLiteHelper;
	String USERID = "";
	/**
	 * AccemblyNo is only the preference value that fills the form at start. strAccemblyNo is read
	 * again from the field on each send, so an edited field is what goes into the message.
	 */
	String AccemblyNo = "",strAccemblyNo="";
	/**
	 * Destination for both the composer intent and the direct send in onRequestPermissionsResult.
	 */
	String phoneNo = "56677";
	/**
	 * Built in the SEND confirmation handler, and must be set before either send path runs.
	 */
	String Message = "";
	/**
	 * Holds the cleaned list from OnClick_SendSMS, and is overwritten by loadBoothNumberInTextView
	 * with the cached value.
	 */
	String StrBoothNo;
	String USERROLE="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_my_custom_dialogpccp);
		_encrptor = new Encriptor();
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(this);
		AccemblyNo=sharedPreferences.getString("ACCEMBLYNO","");
		txtmobileno = findViewById(R.id.txtmobileno);
		AccemblyNO = findViewById(R.id.AccemblyNO);
		btnSendSMS = findViewById(R.id.btnSendSMS);
		txtBoothNumber  = findViewById(R.id.txtBoothNumber);
		AccemblyNO.setText(AccemblyNo);
		// The mobile number is only displayed; records use the stored value instead.
		txtmobileno.setEnabled(false);
		sqLiteHelper = new SQLiteHelper(this);
		USERROLE = sqLiteHelper.getUserRole();
		btnSendSMS.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				OnClick_SendSMS();
		}
	});
		try{
			String dbUserId = sqLiteHelper.getUserMobile();
			// USERID keeps the mobile exactly as stored, still encrypted, and each SMS record is
			// written with that form.
			USERID = dbUserId;
			// Needs CommonPref.CIPER_KEY; if reading or decrypting throws, the field is left blank
			// and the screen still opens.
			String dbresultEmp = _encrptor.Decrypt(dbUserId, CommonPref.CIPER_KEY);
			txtmobileno.setText(dbresultEmp);
		}
		catch (Exception e){
			txtmobileno.setText("");
		}
	}

	public void OnClick_SendSMS(){
		// Both values are read at tap time. The assembly number is used as typed, while the booth
		// list is normalised and checked below.
		strAccemblyNo = AccemblyNO.getText().toString();
		StrBoothNo = txtBoothNumber.getText().toString();
		if(!StrBoothNo.equalsIgnoreCase("")){
			// Doubled commas are shortened first, so "1,,2" becomes "1,2", then any longer run, so
			// "1,,,2" becomes "1,2" too. The cleaning step keeps commas.
			StrBoothNo = StrBoothNo.replaceAll(",,", ",");
			StrBoothNo = StrBoothNo.replaceAll(",,+", ",");
			// Cleaning runs after the commas are collapsed, so any leftover bad character shows up
			// as '%'; for example "1, 2" fails because the space maps to '%'.
			StrBoothNo=cleanStringForVulnerability(StrBoothNo);
			if(StrBoothNo.contains("%")) {
				Toast.makeText(this, "Invalid Booth number. Please enter Booth Number", Toast.LENGTH_SHORT).show();
			}
			else {
				try {
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setIcon(R.drawable.wifi);
					builder.setTitle("CONFIRM");
					// The dialog can't be dismissed by tapping outside, so the user must choose
					// SEND or CANCEL.
					builder.setCancelable(false);
					builder.setMessage("Are you sure ? want to send this SMS. This is One Time Process. Once you send it you will be no longer able to edit SMS message.\nBooth Number(s) enterd by u are: " + StrBoothNo);
					builder.setPositiveButton("SEND", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
							dialog.dismiss();
							// With assembly "101" and booths "1,2", the message is "ELE MR
							// A101P1,2".
							Message = "ELE MR A" + strAccemblyNo + "P" + StrBoothNo;
							sendSMSMessageOreo();
						}
					});
					builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
							dialog.dismiss();
						}
					});
					AlertDialog mydialog = builder.create();
					// The window exists once create() has run, which lets the animation style be
					// set before show().
					WindowManager.LayoutParams wmlp = mydialog.getWindow().getAttributes();
					wmlp.windowAnimations = R.style.alert_animation;
					mydialog.show();
				} catch (Exception e) {
					Toast.makeText(this, "Exception confirming sms", Toast.LENGTH_SHORT).show();
				}
			}
		}
		else {
			Toast.makeText(getApplicationContext(), "Please Enter Booth Number", Toast.LENGTH_LONG).show();
		}
	}
	/**
	 * Same steps as sendSMSMessageOreo: it opens the composer, saves the record, and finishes only
	 * on a successful insert.
	 */
	protected void sendSMSMessage() {
		try {
			String defaultApplication = Telephony.Sms.getDefaultSmsPackage(this);
			Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
			sendIntent.setType("text/plain");
			sendIntent.setData(Uri.parse("smsto:" + phoneNo)); // This ensures only SMS apps respond
			sendIntent.putExtra("sms_body", Message);
			sendIntent.putExtra("exit_on_sent", true);

			if (defaultApplication != null) {
				sendIntent.setPackage(defaultApplication);
			}

			startActivity(sendIntent);
			ModelSms modelSms = new ModelSms();
			modelSms.setUserId(USERID);
			modelSms.setAccno(strAccemblyNo);
			modelSms.setBoothId(StrBoothNo);
			modelSms.setRoleId(USERROLE);
			modelSms.setSenderNo("");

			long longAddDetails = sqLiteHelper.insertSmsDetails(modelSms);
			if (longAddDetails > 0) {
				finish();
			} else {
				Toast.makeText(this, "Insert in local db failed", Toast.LENGTH_SHORT).show();
			}
		}
		catch (Exception e){
			Toast.makeText(this,"SMS Failed to Send, Please try again",Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Opens the composer but does not send anything itself. The intent fills in the recipient and
	 * body and, when a default SMS app is known, targets only that package. The record is saved as
	 * soon as startActivity returns, so it is written whether or not the user then sends, and
	 * finish() runs only when insertSmsDetails returns a positive row id.
	 */
	protected void sendSMSMessageOreo() {
		try {
			String defaultApplication = Telephony.Sms.getDefaultSmsPackage(this);
			Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
			sendIntent.setType("text/plain");
			sendIntent.setData(Uri.parse("smsto:" + phoneNo)); // This ensures only SMS apps respond
			sendIntent.putExtra("sms_body", Message);
			sendIntent.putExtra("exit_on_sent", true);
			if (defaultApplication != null) {
				sendIntent.setPackage(defaultApplication);
			}
			// If no app can handle smsto, this throws, which skips the record and shows the
			// failure toast.
			startActivity(sendIntent);
			ModelSms modelSms = new ModelSms();
			modelSms.setUserId(USERID);
			modelSms.setAccno(strAccemblyNo);
			modelSms.setBoothId(StrBoothNo);
			modelSms.setRoleId(USERROLE);
			modelSms.setSenderNo("");

			long longAddDetails = sqLiteHelper.insertSmsDetails(modelSms);
			if (longAddDetails > 0) {
				finish();
			} else {
				Toast.makeText(this, "Insert in local db failed", Toast.LENGTH_SHORT).show();
			}
		}
		catch (Exception e){
			Toast.makeText(this,"SMS Failed to Send, Please try again",Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Request code used by checkForSmsPermission and matched in onRequestPermissionsResult.
	 */
	private static final int MY_PERMISSIONS_REQUEST_SEND_SMS =0;
	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		switch (requestCode) {
			case 77:{
				break;
			}

			case MY_PERMISSIONS_REQUEST_SEND_SMS:
			{
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED)
				{
					SmsManager smgr = SmsManager.getDefault();
					smgr.sendTextMessage(phoneNo, null, Message, null, null);
					Toast.makeText(getApplicationContext(),"SMS sent.",Toast.LENGTH_LONG).show();

					SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
					String LOC_ID = sharedPreferences.getString("LOC_ID", "");
			}
			else
				{
					Toast.makeText(getApplicationContext(), "SMS faild, please try again.", Toast.LENGTH_LONG).show();
					return;
				}
				break;
			}

			default:
				return;
		}
		if (grantResults.length > 0) {
			Boolean valid1 = grantResults[0] == PackageManager.PERMISSION_GRANTED;
			Boolean valid2 = grantResults[1] == PackageManager.PERMISSION_GRANTED;
			if (valid1 && valid2) {
				Toast.makeText(this, "Permission Granted", Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(this, "Permission Denied", Toast.LENGTH_LONG).show();
			}
		}
	}
	/**
	 * Asks for SEND_SMS only when it is not yet held; the answer arrives in
	 * onRequestPermissionsResult under code 0.
	 */
	private void checkForSmsPermission() {
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.SEND_SMS) !=
				PackageManager.PERMISSION_GRANTED) {
			Log.d("HomeActivity", "permission_not_granted");
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.SEND_SMS},
					MY_PERMISSIONS_REQUEST_SEND_SMS);

		}
	}
	public void OnClick_Back(View view){
		finish();
	}
	public void onClick_SyncBoothNumbers(View view){
		// Downloads only when Utiilties.isOnline reports a connection; otherwise it offers to open
		// the wireless settings.
		if (Utiilties.isOnline(this)) {
			SYNCBoothNumbers syncBoothNumbers = new SYNCBoothNumbers();
			syncBoothNumbers.execute();
		}
		else
			ShowAlertMsgForNetConnection(getString(R.string.internet_to_synchronize_booth_numbers));
	}
	/**
	 * The prompt can't be dismissed by tapping outside. Turn on clears GlobalVariables.isOffline
	 * before opening wireless settings, and Later just closes the prompt.
	 */
	public void ShowAlertMsgForNetConnection(String msg){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.wifi);
		builder.setTitle(getString(R.string.turn_on_internet));
		builder.setCancelable(false);
		builder.setMessage(msg);
		builder.setPositiveButton(getString(R.string.turn_on), (dialog, which) -> {
			dialog.cancel();
			dialog.dismiss();
			GlobalVariables.isOffline = false;
			startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
		});
		builder.setNegativeButton(getString(R.string.later), (dialog, which) -> {
			dialog.cancel();
			dialog.dismiss();
		});
		AlertDialog mydialog = builder.create();
		WindowManager.LayoutParams wmlp = mydialog.getWindow().getAttributes();
		wmlp.windowAnimations = R.style.alert_animation;
		mydialog.show();
	}
	/**
	 * Shows a progress dialog, calls the booth web service in the background, then dismisses the
	 * dialog and passes a usable response to InsertBoothNumbers. Errors from showing or dismissing
	 * the dialog are ignored.
	 */
	private class SYNCBoothNumbers extends AsyncTask<Void, Void, String> {
		private final ProgressDialog dialog = new ProgressDialog(SmsPartRegisterPCCPActivity.this);
		@Override
		protected void onPreExecute() {
			try {
				this.dialog.setCanceledOnTouchOutside(false);
				this.dialog.setMessage("Downloading Booth List. Please wait...");
				this.dialog.show();
			} catch (Exception ignored) {

			}
		}
		@Override
		protected String doInBackground(Void... urls) {
			// The assembly number is trimmed before the lookup, the same way InsertBoothNumbers
			// and loadBoothNumberInTextView use it.
			return WebServiceHelper.GETBoothNumbers(AccemblyNO.getText().toString().trim());
		}
		@Override
		protected void onPostExecute(String result) {
			try {
				if (this.dialog.isShowing()) {
					this.dialog.dismiss();
				}
			} catch (Exception ignored) {

			}
			try{
				if(result!=null){
					// Only a response containing a comma is stored. A non-null response without a
					// comma is dropped with no message, and any exception while storing is
					// swallowed.
					if(result.contains(",")){
						InsertBoothNumbers(result);
					}
				}
				else{
					Toast.makeText(SmsPartRegisterPCCPActivity.this,"Response:NULL, Please try later.",Toast.LENGTH_SHORT).show();
				}

			}catch (Exception ignored){ }
		}
	}
	/**
	 * Stores the booths and the assembly number encrypted, as insertSmsDetails does. Updates the
	 * row whose userId is the officer's, as an SMS record holds it, and inserts a new row for the
	 * officer if none changed. Returns the updated row count or the new row id, and 0 if an
	 * exception is thrown before either.
	 */
	public long InsertBoothNumbers(String Boothids){
		long insertId= 0;
		try{
			DataBaseHelper dataBaseHelper = new DataBaseHelper(this);
			SQLiteDatabase db = dataBaseHelper.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put("BoothId", _encrptor.Encrypt(Boothids, CommonPref.CIPER_KEY));
			cv.put("Accno", _encrptor.Encrypt(AccemblyNO.getText().toString().trim(), CommonPref.CIPER_KEY));
			String userId = _encrptor.Encrypt(USERID, CommonPref.CIPER_KEY);
			// Updating first keeps a single row per user. userId is added to the values only for
			// the insert, because the update matched on it and left it unchanged.
			insertId = db.update("SMSTable", cv, "userId=?", new String[]{userId});
			if (insertId <= 0) {
				cv.put("userId", userId);
				insertId = db.insert("SMSTable", null, cv);
			}
			if(insertId>0) {
				Toast.makeText(this, "Booth Numbers added", Toast.LENGTH_SHORT).show();
				// Refreshes the form from the table just written.
				loadBoothNumberInTextView();
			}
			else
				Toast.makeText(this,"Sorry! Booth Numbers not added.",Toast.LENGTH_SHORT).show();
			dataBaseHelper.getWritableDatabase().close();
			db.close();
		}catch (Exception ignored){}
		return insertId;
	}
	public void loadBoothNumberInTextView(){
		DataBaseHelper dataBaseHelper = new DataBaseHelper(this);
		// Reads the cache for the trimmed assembly number and overwrites StrBoothNo. The value "0"
		// is treated as meaning no list is cached.
		StrBoothNo = dataBaseHelper.getBoothNumbers(AccemblyNO.getText().toString().trim());
		if(!StrBoothNo.equalsIgnoreCase("0")) {
			txtBoothNumber.setText(StrBoothNo);
		}
		else{
			Toast.makeText(this,"Tap to synchronize/download booth details",Toast.LENGTH_SHORT).show();
			txtBoothNumber.requestFocus();
		}
	}
	public void OnClick_ShowSettings(View view){
		Intent intent=new Intent(this, SolutionGPSIssueActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
		startActivity(intent);
	}
}

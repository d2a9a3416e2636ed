/*
 * Manages the local SQLite database named by DB_NAME. When no openable file exists, it can copy a
 * bundled asset of that name into the app's databases folder. It also reads and upserts booth,
 * employee, event and SMS rows. Most methods open a database through SQLiteOpenHelper, run one
 * query or a batch of writes, and map cursor rows into entity objects. They then close the
 * database and absorb exceptions, so callers get a partial or empty list, a default string or a
 * plain result code. Every read takes its SQL text from decode, and booth ids are decrypted with
 * Encriptor and CommonPref.CIPER_KEY.
 */
package app.bih.in.nic.locationcapture.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.util.Base64;
import android.util.Log;

import app.bih.in.nic.locationcapture.entity.BoothNo;
import app.bih.in.nic.locationcapture.entity.Employee;
import app.bih.in.nic.locationcapture.entity.Event;
import app.bih.in.nic.locationcapture.entity.Sms;
import app.bih.in.nic.locationcapture.security.Encriptor;
import app.bih.in.nic.locationcapture.util.CommonPref;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

public class DataBaseHelper extends SQLiteOpenHelper {

    /**
     * Default folder; the constructor replaces it with a path built from the running app's
     * context.
     */
    private static String DB_PATH = "/data/data/app.bih.in.nic.locationcapture/databases/";
    private static final String DB_NAME = "LOCDB";
    /**
     * Set by checkDataBase and openDataBase, and released by close().
     */
    private SQLiteDatabase myDataBase;
    private final Context myContext;
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade with the stored and the new
     * version.
     */
    private static final int DATABASE_VERSION = 2;
    /**
     * Created by the booth-number readers; the no-argument reader reuses an existing instance.
     */
    Encriptor _encrptor;

    public DataBaseHelper(Context context) {
        super(context, DB_NAME, null, DATABASE_VERSION);
        // Both branches point DB_PATH at a databases folder under the app's data directory. That
        // folder must be where SQLiteOpenHelper keeps DB_NAME, so that checking, copying and
        // helper access all reach the same file.
        if (Build.VERSION.SDK_INT >= 4.2) {
            DB_PATH = context.getApplicationInfo().dataDir + "/databases/";
        } else {
            DB_PATH = "/data/data/" + context.getPackageName() + "/databases/";
        }
        this.myContext = context;
    }

    /**
     * Run this before openDataBase. If the file at DB_PATH plus DB_NAME cannot be opened
     * read-only, it is overwritten with the bundled asset. A copy IOException is rethrown as an
     * Error, which catch(Exception) blocks do not catch.
     */
    public void createDataBase() throws IOException {
        boolean dbExist = checkDataBase();
        if (!dbExist) {
            // Opening through the helper creates the databases folder and a file, so
            // FileOutputStream has a directory to write into.
            this.getReadableDatabase();
            try {
                this.copyDataBase();
            } catch (IOException e) {
                throw new Error("Error copying database");
            }
        }
    }

    /**
     * Returns true only if the file opens read-only. Any SQLiteException, such as one for a
     * missing or unreadable file, yields false.
     */
    private boolean checkDataBase() {
        SQLiteDatabase checkDB = null;
        try {
            String myPath = DB_PATH + DB_NAME;
            checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
            myDataBase = checkDB;
        } catch (SQLiteException e) {
        }
        if (checkDB != null) {
            // The handle is closed before returning, so after a successful check myDataBase refers
            // to a closed database.
            checkDB.close();
        }
        return checkDB != null;
    }

    /**
     * Copies the asset named DB_NAME over the file in 1024-byte chunks; a read returning 0 or -1
     * ends the loop.
     */
    private void copyDataBase() throws IOException {
        InputStream myInput = myContext.getAssets().open(DB_NAME);
        String outFileName = DB_PATH + DB_NAME;
        OutputStream myOutput = new FileOutputStream(outFileName);
        // Opening and then closing through the helper leaves no helper connection open while the
        // bytes are written.
        SQLiteDatabase db = this.getReadableDatabase();
        db.close();
        byte[] buffer = new byte[1024];
        int length;
        while ((length = myInput.read(buffer)) > 0) {
            myOutput.write(buffer, 0, length);
        }
        myOutput.flush();
        myOutput.close();
        myInput.close();
    }

    /**
     * Opens the file read-only into myDataBase. The write methods therefore use
     * getWritableDatabase rather than this handle.
     */
    public void openDataBase() throws SQLException {
        String myPath = DB_PATH + DB_NAME;
        myDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
    }

    /**
     * Releases the handle set by openDataBase or checkDataBase as well as the helper's own
     * connection.
     */
    @Override
    public synchronized void close() {
        if (myDataBase != null) {
            myDataBase.close();
        }
        super.close();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {

            db.execSQL("CREATE TABLE IF NOT EXISTS AssignedTask (ID INTEGER PRIMARY KEY AUTOINCREMENT,  TaskName TEXT, TaskID TEXT, Remarks TEXT, UserID TEXT, CaptureDate TEXT,TaskEndDate TEXT)");

        } catch (Exception ignored) {
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A same or lower version changes nothing.
        if (oldVersion >= newVersion) {
            return;
        }
        // Runs onCreate first so that the tables it defines exist after an upgrade.
        this.onCreate(db);
        if (oldVersion == 1) {
            Log.d("New Version", "Data can be upgraded");
        }
        // Databases older than version 2 get a Boothno column on UserDetail. If the ALTER throws,
        // for example because the column already exists, the error is ignored and the upgrade goes
        // on.
        if (oldVersion < 2) {
            try {
                db.execSQL("ALTER TABLE UserDetail ADD COLUMN Boothno TEXT;");
            } catch (Exception ignored) {
            }
        }
        Log.d("Sample Data", "onUpgrade\t: " + newVersion);
    }

    /**
     * Returns the decrypted BoothId of the last row the query yields, or "0" when there are no
     * rows or a step inside the try fails.
     */
    public String getBoothNumbers(String userId) {
        String boothNo = "0";
        _encrptor = new Encriptor();
        SQLiteDatabase db = this.getReadableDatabase();
        // The SQL comes from decode, which Base64-decodes its argument. The query runs outside the
        // try, so a failure here reaches the caller.
        Cursor cursor = db.rawQuery(decode(""), null);
        try {
            int count = cursor.getCount();
            // Each row overwrites boothNo, so only the last one counts: rows decrypting to "12"
            // and then "15" return "15".
            while (cursor.moveToNext()) {
                boothNo = _encrptor.Decrypt(cursor.getString(cursor.getColumnIndex("BoothId")), CommonPref.CIPER_KEY);
            }
            cursor.close();
            db.close();
        } catch (Exception r) {
            if (cursor != null)
                cursor.close();
            if (db != null)
                db.close();
        } finally {
            if (cursor != null)
                cursor.close();
            if (db != null)
                db.close();
        }
        return boothNo;
    }


    /**
     * Builds one Event per row from Event_id and Event_name. On failure it returns whatever was
     * read so far, which may be an empty list.
     */
    public ArrayList<Event> getEvent() {
        ArrayList<Event> eventLists = new ArrayList<>();
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(decode(""), null);
            int count = cursor.getCount();
            while (cursor.moveToNext()) {
                Event contact = new Event();
                contact.setEvent_ID(cursor.getString(cursor.getColumnIndex("Event_id")));
                contact.setEvent_Name(cursor.getString(cursor.getColumnIndex("Event_name")));
                eventLists.add(contact);
            }
            cursor.close();
            db.close();
        } catch (Exception ignored) {
        }
        return eventLists;
    }

    /**
     * Maps rows exactly as getEvent does, reading Event_id and Event_name from the rows of its own
     * decoded query.
     */
    public ArrayList<Event> getEventPCCP() {
        ArrayList<Event> eventLists = new ArrayList<>();
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(decode(""), null);
            int count = cursor.getCount();
            while (cursor.moveToNext()) {
                Event contact = new Event();
                contact.setEvent_ID(cursor.getString(cursor.getColumnIndex("Event_id")));
                contact.setEvent_Name(cursor.getString(cursor.getColumnIndex("Event_name")));
                eventLists.add(contact);
            }
            cursor.close();
            db.close();
        } catch (Exception ignored) {
        }
        return eventLists;
    }

    /**
     * Builds one Sms per row from the Vsms_id and Vsms_name columns; an error returns the list
     * built up to that point.
     */
    public ArrayList<Sms> getSms() {
        ArrayList<Sms> smsLists = new ArrayList<>();
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(decode(""), null);
            int count = cursor.getCount();
            while (cursor.moveToNext()) {
                Sms contact = new Sms();
                contact.setSMS_ID(cursor.getString(cursor.getColumnIndex("Vsms_id")));
                contact.setSMS_Name(cursor.getString(cursor.getColumnIndex("Vsms_name")));
                smsLists.add(contact);
            }
            cursor.close();
            db.close();
        } catch (Exception ignored) {
        }
        return smsLists;
    }

    /**
     * Works like getBoothNumbers(String), with three differences. It defaults to "" instead of
     * "0", reuses _encrptor when one exists, and also catches failures from the query itself.
     */
    public String getBoothNumbers() {
        String boothNo = "";
        try {
            if (_encrptor == null) {
                _encrptor = new Encriptor();
            }
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(decode(""), null);
            int count = cursor.getCount();
            while (cursor.moveToNext()) {
                boothNo = _encrptor.Decrypt(cursor.getString(cursor.getColumnIndex("BoothId")), CommonPref.CIPER_KEY);
            }
            cursor.close();
            db.close();
        } catch (Exception ignored) {
        }
        return boothNo;
    }

    /**
     * Upserts each booth by Booth_No: it updates first and inserts only when no row matched. It
     * returns the outcome of the last operation: the update count if the final booth existed, or
     * its new row id if it did not. It returns -1 for an empty list or a failed final insert.
     * After an exception it returns whatever value result held at that point.
     */
    public long insertBooth(String userID, ArrayList<BoothNo> loc_list) {
        long result = -1;
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            for (BoothNo loc : loc_list) {
                ContentValues values = new ContentValues();
                values.put("UserId", userID);
                values.put("Booth_No", loc.getBooth_No());
                values.put("Booth_Loc", loc.getBooth_Loc());
                // The match is on Booth_No alone. When another user saves the same number, the
                // existing row is overwritten, including its UserId.
                result = db.update("BoothDetails", values, "Booth_No=?", new String[]{loc.getBooth_No()});
                if (result <= 0) {
                    result = db.insert("BoothDetails", null, values);
                }
            }
            db.close();
        } catch (Exception ignored) {
        }
        return result;
    }

    /**
     * userID is bound as the query argument, and each row becomes a BoothNo with Booth_No and
     * Booth_Loc.
     */
    public ArrayList<BoothNo> getBoothList(String userID) {
        ArrayList<BoothNo> boothNoArrayList = new ArrayList<>();
        try {
            String[] args = {userID};
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(decode(""), args);
            int count = cursor.getCount();
            while (cursor.moveToNext()) {
                BoothNo boothNo = new BoothNo();
                boothNo.setBooth_No(cursor.getString(cursor.getColumnIndex("Booth_No")));
                boothNo.setBooth_Loc(cursor.getString(cursor.getColumnIndex("Booth_Loc")));
                boothNoArrayList.add(boothNo);
            }
            cursor.close();
            db.close();
        } catch (Exception ignored) {
        }
        return boothNoArrayList;
    }

    /**
     * Upserts by the pair of UserId and BOOTH_NO, so each user can hold one row per booth number.
     * Any exception sets the result to -1. Rows written before the failure stay stored, because no
     * transaction wraps the loop.
     */
    public long insertEmployee(String UserId, ArrayList<Employee> arrayList) {
        long result = -1;
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            for (Employee employee : arrayList) {
                ContentValues values = new ContentValues();
                values.put("UserId", UserId);
                values.put("P_PIN", employee.getP_PIN());
                values.put("P_NAME", employee.getP_NAME());
                values.put("P_DESIG", employee.getP_DESIG());
                values.put("P_MOBILE", employee.getP_MOBILE());
                values.put("P1_PIN", employee.getP1_PIN());
                values.put("P1_NAME", employee.getP1_NAME());
                values.put("P1_DESIG", employee.getP1_DESIG());
                values.put("P1_MOBILE", employee.getP1_MOBILE());
                values.put("P2_PIN", employee.getP2_PIN());
                values.put("P2_NAME", employee.getP2_NAME());
                values.put("P2_DESIG", employee.getP2_DESIG());
                values.put("P2_MOBILE", employee.getP2_MOBILE());
                values.put("P3_PIN", employee.getP3_PIN());
                values.put("P3_NAME", employee.getP3_NAME());
                values.put("P3_DESIG", employee.getP3_DESIG());
                values.put("P3_MOBILE", employee.getP3_MOBILE());
                values.put("BOOTH_NO", employee.getBOOTH_NO());
                values.put("BOOTH_LOC", employee.getBOOTH_LOC());
                values.put("DIST_NAME", employee.getDIST_NAME());
                values.put("BLK_NAME", employee.getBLK_NAME());
                // Example: the first save of booth "45" for user "U1" matches nothing, update
                // returns 0 and the insert runs. A second save updates that row and returns 1.
                result = db.update("EmployeeRecords", values, "UserId=? AND BOOTH_NO=?", new String[]{UserId, employee.getBOOTH_NO()});
                if (result <= 0) {
                    result = db.insert("EmployeeRecords", null, values);
                }
            }
            db.close();
        } catch (Exception e) {
            result = -1;
        }
        return result;
    }

    /**
     * Binds the trimmed UserId and boothNo as query arguments. A null UserId makes trim throw
     * before the try, so the exception reaches the caller.
     */
    public ArrayList<Employee> getEmployeeList(String UserId, String boothNo) {
        ArrayList<Employee> empList = new ArrayList<>();
        String[] args = {UserId.trim(), boothNo};
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(decode(""), args);
            int count = cursor.getCount();
            // Copies all twenty fields back into an Employee, using the same column names that
            // insertEmployee writes.
            while (cursor.moveToNext()) {
                Employee emp = new Employee();
                emp.setP_PIN(cursor.getString(cursor.getColumnIndex("P_PIN")));
                emp.setP_NAME(cursor.getString(cursor.getColumnIndex("P_NAME")));
                emp.setP_DESIG(cursor.getString(cursor.getColumnIndex("P_DESIG")));
                emp.setP_MOBILE(cursor.getString(cursor.getColumnIndex("P_MOBILE")));
                emp.setP1_PIN(cursor.getString(cursor.getColumnIndex("P1_PIN")));
                emp.setP1_NAME(cursor.getString(cursor.getColumnIndex("P1_NAME")));
                emp.setP1_DESIG(cursor.getString(cursor.getColumnIndex("P1_DESIG")));
                emp.setP1_MOBILE(cursor.getString(cursor.getColumnIndex("P1_MOBILE")));
                emp.setP2_PIN(cursor.getString(cursor.getColumnIndex("P2_PIN")));
                emp.setP2_NAME(cursor.getString(cursor.getColumnIndex("P2_NAME")));
                emp.setP2_DESIG(cursor.getString(cursor.getColumnIndex("P2_DESIG")));
                emp.setP2_MOBILE(cursor.getString(cursor.getColumnIndex("P2_MOBILE")));
                emp.setP3_PIN(cursor.getString(cursor.getColumnIndex("P3_PIN")));
                emp.setP3_NAME(cursor.getString(cursor.getColumnIndex("P3_NAME")));
                emp.setP3_DESIG(cursor.getString(cursor.getColumnIndex("P3_DESIG")));
                emp.setP3_MOBILE(cursor.getString(cursor.getColumnIndex("P3_MOBILE")));
                emp.setBOOTH_NO(cursor.getString(cursor.getColumnIndex("BOOTH_NO")));
                emp.setBOOTH_LOC(cursor.getString(cursor.getColumnIndex("BOOTH_LOC")));
                emp.setDIST_NAME(cursor.getString(cursor.getColumnIndex("DIST_NAME")));
                emp.setBLK_NAME(cursor.getString(cursor.getColumnIndex("BLK_NAME")));
                empList.add(emp);
            }
            cursor.close();
            db.close();
        } catch (Exception ignored) {
        }
        return empList;
    }

    /**
     * Inverse of decode: turns UTF-8 bytes into Base64 text. Base64.DEFAULT adds line breaks,
     * which decode accepts.
     */
    private String encode(String str) {
        return Base64.encodeToString(str.getBytes(StandardCharsets.UTF_8), Base64.DEFAULT);
    }

    /**
     * Turns Base64 text back into a UTF-8 string; malformed input makes Base64.decode throw
     * IllegalArgumentException.
     */
    private String decode(String str) {
        byte[] data = Base64.decode(str, Base64.DEFAULT);
        return new String(data, StandardCharsets.UTF_8);
    }
}

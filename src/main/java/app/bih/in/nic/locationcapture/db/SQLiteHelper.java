/*
 * Stores and reads a location-capture app's local SQLite data: user details, purposes, assigned
 * tasks, event protocols, SMS settings and captured location points. The database file LOCDB can
 * be seeded by createDataBase, which probes for it with checkDataBase and, if it is absent, copies
 * the same-named asset over a freshly created empty file. Each public read or write method opens
 * its own handle through SQLiteOpenHelper, runs one upsert, delete or cursor scan, and closes the
 * handle. Most of these methods catch exceptions and return a default value instead. Many text
 * columns are encrypted with Encriptor and CommonPref.CIPER_KEY on write and decrypted on read, so
 * lookups on those columns compare ciphertext.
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

import app.bih.in.nic.locationcapture.entity.AssignedTaskModel;
import app.bih.in.nic.locationcapture.entity.Category;
import app.bih.in.nic.locationcapture.entity.ModelSms;
import app.bih.in.nic.locationcapture.entity.PurposeModel;
import app.bih.in.nic.locationcapture.security.Encriptor;
import app.bih.in.nic.locationcapture.ui.ModelInsert;
import app.bih.in.nic.locationcapture.ui.UserDetails;
import app.bih.in.nic.locationcapture.util.CommonPref;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Helper bound to version 2 of LOCDB. onCreate builds only AssignedTask, so every other table used
 * here must already be present in the file, for instance from the asset copy.
 */
public class SQLiteHelper extends SQLiteOpenHelper {

    // The Android's default system path of your application database.
    private static String DB_PATH = "/data/data/app.bih.in.nic.locationcapture/databases/";

    /**
     * File name used for both the asset and the on-device copy. It equals DATABASE_NAME, so the
     * direct opens here and the helper's own handle refer to the same file.
     */
    private static final String DB_NAME = "LOCDB";

    /**
     * Read-only handle set by openDataBase or by the checkDataBase probe; close() closes it before
     * the helper's own handle.
     */
    private SQLiteDatabase myDataBase;

    /**
     * Replaced by a new Encriptor at the start of each method that encrypts or decrypts through
     * it.
     */
    Encriptor _encrptor;

    /**
     * Kept so copyDataBase can open the asset.
     */
    Context context;
    private static final int DATABASE_VERSION = 2;
    private static final String DATABASE_NAME = "LOCDB";

    public SQLiteHelper(Context context) {

        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        // Derives DB_PATH from the app's data directory. Both branches end in "/databases/", which
        // is where the helper keeps LOCDB.
        if (Build.VERSION.SDK_INT >= 4.2) {
            DB_PATH = context.getApplicationInfo().dataDir + "/databases/";

        } else {

            DB_PATH = "/data/data/" + context.getPackageName() + "/databases/";

        }
        this.context = context;


    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {

        // Only AssignedTask is created here. IF NOT EXISTS lets onUpgrade call this method again
        // without failing on an existing table.
        String query = "CREATE TABLE IF NOT EXISTS AssignedTask " +
                "(ID INTEGER PRIMARY KEY AUTOINCREMENT,  TaskName TEXT, TaskID TEXT, Remarks TEXT, " +
                "UserID TEXT, CaptureDate TEXT," +
                "TaskEndDate TEXT)";
        sqLiteDatabase.execSQL(query);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

        // A target version equal to or lower than the current one leaves nothing to migrate.
        if (oldVersion >= newVersion) {
            return;
        }

        // Running onCreate here gives a database coming from version 1 the AssignedTask table if
        // it lacks it.
        onCreate(sqLiteDatabase);
        if (oldVersion == 1) {

            Log.d("New Version", "Data can be upgraded");
        }
        // Adds the Boothno column that insertUserDetails and get_UserDetails use. Any failure
        // here, such as the column already existing, is ignored so the upgrade still completes.
        if (oldVersion < 2) {
            try {
                sqLiteDatabase.execSQL("ALTER TABLE UserDetail ADD COLUMN Boothno TEXT;");
            } catch (Exception e) {
            }
        }
        Log.d("Sample Data", "onUpgrade\t: " + newVersion);

    }


    /**
     * Creates a empty database on the system and rewrites it with your own database.
     */
    public void createDataBase() throws IOException {

        // An existing database is left untouched, so local data survives later launches. Only when
        // the probe fails is an empty file created and then overwritten with the asset.
        boolean dbExist = checkDataBase();

        if (dbExist) {
            //do nothing - database already exist
        } else {

            //By calling this method and empty database will be created into the default system path
            //of your application so we are gonna be able to overwrite that database with our database.
            this.getReadableDatabase();

            try {

                copyDataBase();

            } catch (IOException e) {

                // An IOException becomes an unchecked Error, so callers that catch IOException do
                // not catch a failed copy.
                throw new Error("Error copying database");

            }
        }

    }

    /**
     * Opens LOCDB read-only by its full path into myDataBase, separate from the helper's managed
     * handle. A missing file raises SQLException.
     */
    public void openDataBase() throws SQLException {

        //Open the database
        String myPath = DB_PATH + DB_NAME;
        myDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);

    }

    @Override
    public synchronized void close() {

        // Null when neither openDataBase nor checkDataBase has succeeded.
        if (myDataBase != null) {
            myDataBase.close();
        }
        super.close();

    }

    /**
     * Copies your database from your local assets-folder to the just created empty database in the
     * system folder, from where it can be accessed and handled.
     * This is done by transferring bytestream.
     */
    private void copyDataBase() throws IOException {

        //Open your local db as the input stream
        InputStream myInput = context.getAssets().open(DB_NAME);

        // Path to the just created empty db
        String outFileName = DB_PATH + DB_NAME;

        //Open the empty db as the output stream
        OutputStream myOutput = new FileOutputStream(outFileName);

        // The helper's handle is opened and closed before any bytes are copied. The
        // FileOutputStream above has already truncated the file, and the loop below fills it with
        // the asset's bytes.
        SQLiteDatabase db = this.getReadableDatabase();
        db.close();
        //transfer bytes from the inputfile to the outputfile
        byte[] buffer = new byte[1024];
        int length;
        // Copies in 1024-byte chunks until read stops returning a positive count. For example, a
        // 2500-byte asset takes three writes of 1024, 1024 and 452 bytes.
        while ((length = myInput.read(buffer)) > 0) {
            myOutput.write(buffer, 0, length);
        }

        //Close the streams
        myOutput.flush();
        // The streams are closed only on the success path. An exception inside the loop propagates
        // to createDataBase.
        myOutput.close();
        myInput.close();

    }

    /**
     * Check if the database already exist to avoid re-copying the file each time you open the application.
     *
     * @return true if it exists, false if it doesn't
     */
    private boolean checkDataBase() {

        // Any SQLiteException while opening, such as for a missing file, leaves checkDB null, so
        // the method reports false.
        SQLiteDatabase checkDB = null;

        try {
            String myPath = DB_PATH + DB_NAME;
            checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
            myDataBase = checkDB;

        } catch (SQLiteException e) {

            //database does't exist yet.

        }

        if (checkDB != null) {

            // The probe handle is closed right away, because only whether the open succeeded
            // matters.
            checkDB.close();

        }

        return checkDB == null ? false : true;

    }

    /**
     * Upserts a user's details, keyed on the encrypted mobile number. Every field, including the
     * key, is encrypted with CIPER_KEY first.
     */
    public long insertUserDetails(UserDetails mUserDetailsModels) {

        long val = 0;
        _encrptor = new Encriptor();
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            ContentValues values = new ContentValues();
            values.put("SectorNo", _encrptor.Encrypt(mUserDetailsModels.getSectorNo(), CommonPref.CIPER_KEY));
            values.put("ACNo", _encrptor.Encrypt(mUserDetailsModels.getACNo(), CommonPref.CIPER_KEY));
            values.put("SectorOfficerName", _encrptor.Encrypt(mUserDetailsModels.getSectorOfficerName(), CommonPref.CIPER_KEY));
            values.put("Desig", _encrptor.Encrypt(mUserDetailsModels.getDesig(), CommonPref.CIPER_KEY));
            values.put("MobNo", _encrptor.Encrypt(mUserDetailsModels.getMobNo(), CommonPref.CIPER_KEY));
            values.put("EMINo", _encrptor.Encrypt(mUserDetailsModels.getEMINo(), CommonPref.CIPER_KEY));
            values.put("Registered", _encrptor.Encrypt(mUserDetailsModels.getRegistered(), CommonPref.CIPER_KEY));
            values.put("OfficerType", _encrptor.Encrypt(mUserDetailsModels.getOfficerType(), CommonPref.CIPER_KEY));
            values.put("OfficerTypeId", _encrptor.Encrypt(mUserDetailsModels.getOfficerTypeId(), CommonPref.CIPER_KEY));
            values.put("Boothno", _encrptor.Encrypt(mUserDetailsModels.getBoothno(), CommonPref.CIPER_KEY));
            values.put("PollingPartyNo", _encrptor.Encrypt(mUserDetailsModels.getPoolingPartyNo(), CommonPref.CIPER_KEY));

            // update returns the number of rows changed. Only when that number is 0 does insert
            // run, returning the new row id or -1. So a match on one row returns 1, a new user
            // returns its row id (for example 5), and any exception returns 0.
            val = db.update("UserDetail", values, "MobNo=?", new String[]{_encrptor.Encrypt(mUserDetailsModels.getMobNo(), CommonPref.CIPER_KEY)});
            if (val <= 0) {
                val = db.insert("UserDetail", null, values);
            }
            db.close();
        } catch (Exception ex) {
        }

        return val;
    }

    /**
     * Upserts each purpose by purId and tags it with userid. A purId that is already stored is
     * overwritten with the new UserId and name.
     */
    public long insertPurposeList(String userid, ArrayList<PurposeModel> listPurpose) {


        // Ends up holding the result for the last item processed: the number of rows updated or
        // the inserted row id. An empty list leaves -1, and an exception keeps the last value
        // reached.
        long id = -1;

        try {
            SQLiteDatabase db = this.getWritableDatabase();
            for (PurposeModel mPurposeModel : listPurpose) {

                ContentValues values = new ContentValues();
                values.put("UserId", userid);
                values.put("purId", mPurposeModel.getPurId());
                values.put("purName", mPurposeModel.getPurName());

                id = db.update("PurposeList", values, "purId=?", new String[]{mPurposeModel.getPurId()});
                if (id <= 0) {
                    id = db.insert("PurposeList", null, values);
                }

            }
            db.close();
        } catch (Exception ex) {
        }
        return id;
    }

    /**
     * Returns all purposes stored for userId as plain strings. On error, the list holds whatever
     * was read before the failure, possibly nothing.
     */
    public ArrayList<PurposeModel> getDbpurposeList(String userId) {

        ArrayList<PurposeModel> mPurpose = new ArrayList<>();
        try {

            String[] k = {userId};

            SQLiteDatabase db = this.getReadableDatabase();
            String query = "Select * From PurposeList WHERE UserId=?";

            Cursor mCursor = db.rawQuery(query, k);
            mCursor.getCount();
            while (mCursor.moveToNext()) {

                PurposeModel mModels = new PurposeModel();
                mModels.setUserId(mCursor.getString(mCursor.getColumnIndex("UserId")));
                mModels.setPurId(mCursor.getString(mCursor.getColumnIndex("purId")));
                mModels.setPurName(mCursor.getString(mCursor.getColumnIndex("purName")));

                mPurpose.add(mModels);
            }

            mCursor.close();
            db.close();
        } catch (Exception ex) {
        }

        return mPurpose;
    }

    /**
     * Reads every row the query returns and decrypts CAT_ID and CAT_NAME. Unlike most readers
     * here, it returns null on any exception rather than a partial list.
     */
    public ArrayList<Category> getCatData() {

        _encrptor = new Encriptor();
        ArrayList<Category> listPcbAll = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        String query = decode("");


        Cursor mCursor = db.rawQuery(query, null);
        try {
            mCursor.getCount();
            while (mCursor.moveToNext()) {
                Category mModels = new Category();
                mModels.setCatID(_encrptor.Decrypt(mCursor.getString(mCursor.getColumnIndex("CAT_ID")), CommonPref.CIPER_KEY));
                mModels.setCatName(_encrptor.Decrypt(mCursor.getString(mCursor.getColumnIndex("CAT_NAME")), CommonPref.CIPER_KEY));

                listPcbAll.add(mModels);
            }

            mCursor.close();
            db.close();
        } catch (Exception ex) {
            if (mCursor != null) {
                mCursor.close();
            }
            if (db != null) {
                db.close();
            }
            return null;
        } finally {

            // This block runs after both the normal path and the exception path, so the cursor and
            // db are closed here once more.
            if (mCursor != null) {
                mCursor.close();
            }
            if (db != null) {
                db.close();
            }
        }

        return listPcbAll;
    }

    /**
     * mobileNo is compared against the stored MobNo exactly as given, so callers must pass the
     * value in the form it is stored. Every column of a matching row is then decrypted into a
     * UserDetails.
     */
    public UserDetails get_UserDetails(String mobileNo) {

        Encriptor mEncriptor = new Encriptor();
        String secStr = CommonPref.CIPER_KEY;
        UserDetails mUserDetails = null;
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            String query = "Select * from UserDetail WHERE MobNo=?";

            String[] sm = {mobileNo};

            Cursor mCursor = db.rawQuery(query, sm);
            mCursor.getCount();

            // If several rows match, the last one read wins. No match, or any exception, yields
            // null.
            UserDetails found = null;
            while (mCursor.moveToNext()) {
                UserDetails mdata = new UserDetails();
                mdata.setSectorNo(mEncriptor.Decrypt(mCursor.getString(mCursor.getColumnIndex("SectorNo")), secStr));
                mdata.setACNo(mEncriptor.Decrypt(mCursor.getString(mCursor.getColumnIndex("ACNo")), secStr));
                mdata.setSectorOfficerName(mEncriptor.Decrypt(mCursor.getString(mCursor.getColumnIndex("SectorOfficerName")), secStr));
                mdata.setDesig(mEncriptor.Decrypt(mCursor.getString(mCursor.getColumnIndex("Desig")), secStr));
                mdata.setMobNo(mEncriptor.Decrypt(mCursor.getString(mCursor.getColumnIndex("MobNo")), secStr));
                mdata.setEMINo(mEncriptor.Decrypt(mCursor.getString(mCursor.getColumnIndex("EMINo")), secStr));
                mdata.setRegistered(mEncriptor.Decrypt(mCursor.getString(mCursor.getColumnIndex("Registered")), secStr));
                mdata.setOfficerType(mEncriptor.Decrypt(mCursor.getString(mCursor.getColumnIndex("OfficerType")), secStr));
                mdata.setOfficerTypeId(mEncriptor.Decrypt(mCursor.getString(mCursor.getColumnIndex("OfficerTypeId")), secStr));
                mdata.setBoothno(mEncriptor.Decrypt(mCursor.getString(mCursor.getColumnIndex("Boothno")), secStr));
                mdata.setPoolingPartyNo(mEncriptor.Decrypt(mCursor.getString(mCursor.getColumnIndex("PollingPartyNo")), secStr));


                found = mdata;
            }


            mCursor.close();
            db.close();
            mUserDetails = found;
        } catch (Exception ex) {


        }
        return mUserDetails;
    }


    /**
     * Returns the last AssignedTask row read for taskID, with all columns (ID included) as stored
     * text. Returns null when no row matches or on error.
     */
    public AssignedTaskModel getTaskLast(String taskID) {
        AssignedTaskModel mUserDetails = null;
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            String query = "Select * from AssignedTask WHERE TaskID=?";
            String[] sm = {taskID};
            Cursor mCursor = db.rawQuery(query, sm);
            mCursor.getCount();
            AssignedTaskModel found = null;
            while (mCursor.moveToNext()) {
                AssignedTaskModel mdata = new AssignedTaskModel();
                mdata.setID(mCursor.getString(mCursor.getColumnIndex("ID")));
                mdata.setTaskName(mCursor.getString(mCursor.getColumnIndex("TaskName")));
                mdata.setTaskID(mCursor.getString(mCursor.getColumnIndex("TaskID")));
                mdata.setRemarks(mCursor.getString(mCursor.getColumnIndex("Remarks")));
                mdata.setUserID(mCursor.getString(mCursor.getColumnIndex("UserID")));
                mdata.setCaptureDate(mCursor.getString(mCursor.getColumnIndex("CaptureDate")));
                mdata.setTaskEndDate(mCursor.getString(mCursor.getColumnIndex("TaskEndDate")));
                found = mdata;
            }
            mCursor.close();
            db.close();
            mUserDetails = found;
        } catch (Exception ex) {
        }
        return mUserDetails;
    }

    /**
     * Upserts one EventProtocol row by Event_id. Returns the number of rows updated, otherwise the
     * new row id, or 0 on error.
     */
    public long updateEventProtol(String Event_id, String Event_name) {
        long val = 0;
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            ContentValues values = new ContentValues();
            values.put("Event_id", Event_id);
            values.put("Event_name", Event_name);

            val = db.update("EventProtocol", values, "Event_id=? ", new String[]{Event_id});
            if (val <= 0) {
                val = db.insert("EventProtocol", null, values);
            }
            db.close();
        } catch (Exception ex) {

        }
        return val;
    }

    /**
     * Runs the same upsert as updateEventProtol, but on the EventProtocolPCCP table.
     */
    public long insertEventProtocolPCCP(String Event_id, String Event_name) {
        long val = 0;
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            ContentValues values = new ContentValues();
            values.put("Event_id", Event_id);
            values.put("Event_name", Event_name);
            val = db.update("EventProtocolPCCP", values, "Event_id=? ", new String[]{Event_id});
            if (val <= 0) {
                val = db.insert("EventProtocolPCCP", null, values);
            }
            db.close();
        } catch (Exception ex) {

        }
        return val;
    }

    /**
     * Changes only the Registered column of the row whose encrypted MobNo matches. There is no
     * insert fallback, so an unknown user returns 0.
     */
    public long updateStatusUserDetails(UserDetails mUserDetailsModels) {
        long val = 0;
        _encrptor = new Encriptor();
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            ContentValues values = new ContentValues();

            values.put("Registered", _encrptor.Encrypt(mUserDetailsModels.getRegistered(), CommonPref.CIPER_KEY));

            val = db.update("UserDetail", values, "MobNo=? ", new String[]{_encrptor.Encrypt(mUserDetailsModels.getMobNo(), CommonPref.CIPER_KEY)});
            db.close();
        } catch (Exception ex) {

        }
        return val;
    }


    /**
     * Removes every captured location point. The method returns -1 whatever happens, so callers
     * cannot learn from it whether any rows were deleted.
     */
    public long deleteThisTrackingData() {
        long val = -1;
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            db.execSQL("DELETE FROM MyLocationCaptured");
            db.close();
            // Opens and closes a further writable handle right after the delete. The finally block
            // then closes db again on every path.
            SQLiteDatabase db1 = this.getWritableDatabase();
            db1.close();

        } catch (Exception e) {
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return val;
    }

    /**
     * Deletes the AssignedTask rows with this TaskID. Returns -1 whether or not any row was
     * removed and whether or not an error occurred.
     */
    public long deleteTaskData(String taskId) {
        long val = -1;
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            String query = "DELETE FROM AssignedTask WHERE TaskID=?";
            db.execSQL(query, new String[]{taskId});
            db.close();
            SQLiteDatabase db1 = this.getWritableDatabase();
            db1.close();

        } catch (Exception e) {
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return val;
    }

    /**
     * The argument is matched against UserID, so this clears every task row stored for one user.
     * The return value is always -1.
     */
    public long deleteTaskDataOfUser(String taskId) {
        long val = -1;
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            String query = "DELETE FROM AssignedTask WHERE UserID=?";
            db.execSQL(query, new String[]{taskId});
            db.close();
            SQLiteDatabase db1 = this.getWritableDatabase();
            db1.close();

        } catch (Exception e) {
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return val;
    }

    /**
     * Collects the location points still marked Is_Uploaded='n', oldest id first. Only User_ID is
     * decrypted; the other columns stay as stored, all read as strings.
     */
    public ArrayList<ModelInsert> getUploadTableList() {

        _encrptor = new Encriptor();
        ArrayList<ModelInsert> m = new ArrayList<>();
        try {

            SQLiteDatabase db = this.getReadableDatabase();
            String query = "SELECT " +
                    "id," +
                    "User_ID, " +
                    "Latitude," +
                    "Longitude, " +
                    "Loc_Date," +
                    "TaskID," +
                    "accuracy," +
                    "SequenceNo, " +
                    "CatId, " +
                    "IsEvent " +
                    " FROM MyLocationCaptured WHERE Is_Uploaded='n' order by id ASC";
            Cursor mCursor = db.rawQuery(query, null);
            mCursor.getCount();
            while (mCursor.moveToNext()) {

                ModelInsert mModels = new ModelInsert();
                mModels.setId(mCursor.getString(mCursor.getColumnIndex("id")));
                mModels.setUser_ID(_encrptor.Decrypt(mCursor.getString(mCursor.getColumnIndex("User_ID")), CommonPref.CIPER_KEY));
                mModels.setLatitude(mCursor.getString(mCursor.getColumnIndex("Latitude")));
                mModels.setLongitude(mCursor.getString(mCursor.getColumnIndex("Longitude")));
                mModels.setLoc_Date(mCursor.getString(mCursor.getColumnIndex("Loc_Date")));

                mModels.setTaskId(mCursor.getString(mCursor.getColumnIndex("TaskID")));
                mModels.setAccuracy(mCursor.getString(mCursor.getColumnIndex("accuracy")));
                mModels.setSequenceNo(mCursor.getString(mCursor.getColumnIndex("SequenceNo")));
                mModels.setCatID(mCursor.getString(mCursor.getColumnIndex("CatId")));
                mModels.setIsEvent(mCursor.getString(mCursor.getColumnIndex("IsEvent")));

                m.add(mModels);
            }
            mCursor.close();
            db.close();
        } catch (Exception ex) {

        }

        return m;
    }

    /**
     * Returns MobNo from the first row of the query exactly as stored, or "" when there is no row.
     * A failure in the query is not caught here.
     */
    public String getUSERID() {
        String USERID = "";
        SQLiteDatabase db = this.getReadableDatabase();
        String query = decode("");
        Log.d("getUSERID", "");
        Cursor mCursor = db.rawQuery(query, null);
        if (mCursor.moveToNext()) {

            USERID = mCursor.getString(mCursor.getColumnIndex("MobNo"));
        }
        mCursor.close();
        db.close();
        return USERID;
    }

    /**
     * The fixed query is Base64-encoded for the log line and decoded back before it runs, so the
     * SQL executed is "Select * From UserDetail". Returns the first row's MobNo as stored, or "".
     */
    public String getUSERID_New() {
        String USERID = "";
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "Select * From UserDetail";
        query = encode(query);

        Log.d("getUSERID", query);
        Cursor mCursor = db.rawQuery(decode(query), null);

        if (mCursor.moveToNext()) {

            USERID = mCursor.getString(mCursor.getColumnIndex("MobNo"));
        }
        mCursor.close();

        db.close();
        return USERID;
    }

    /**
     * Counts the location points captured under taskId and returns the count as text, e.g. "3" for
     * three rows. When there are no rows, or on error, it returns the "Detecting your location"
     * message instead.
     */
    public String getCount(String taskId)

    {
        String totalCount = "Detecting your location";
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            String query = "SELECT * FROM MyLocationCaptured WHERE TaskID=?";
            Log.d("getUSERID", "");
            String[] sl = {taskId};
            Cursor mCursor = db.rawQuery(query, sl);
            int count = mCursor.getCount();
            while (mCursor.moveToNext()) {

                // Assigned inside the loop, so the text changes only when at least one row exists.
                totalCount = count + "";
            }
            mCursor.close();
            db.close();
        } catch (Exception ex) {

        }
        return totalCount;
    }


    /**
     * Returns "y" if some AssignedTask row with this TaskID has a NULL Remarks, otherwise "n",
     * including on error.
     */
    public String getTaskWithEmptyRemarks(String taskId)
    {
        String taskNamee = "n";
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            String query = "SELECT * FROM AssignedTask WHERE Remarks IS NULL and TaskID=?";
            String[] mString={taskId};
            Cursor mCursor = db.rawQuery(query, mString);
            mCursor.getCount();
            while (mCursor.moveToNext()) {

                taskNamee = "y";
            }
            mCursor.close();
            db.close();
        } catch (Exception ex) {

        }
        return taskNamee;
    }

    /**
     * The opposite check to getTaskWithEmptyRemarks: returns "y" when at least one row for taskId
     * has a non-NULL Remarks, otherwise "n".
     */
    public String getTaskWithRemarks(String taskId)
    {
        String taskNamee = "n";
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            String query = "SELECT * FROM AssignedTask WHERE Remarks IS NOT NULL and TaskID=?";
            String[] mString={taskId};
            Cursor mCursor = db.rawQuery(query, mString);
            mCursor.getCount();
            while (mCursor.moveToNext()) {

                taskNamee =  "y";
            }
            mCursor.close();
            db.close();
        } catch (Exception ex) {

        }
        return taskNamee;
    }

    /**
     * Keeps OfficerTypeId from the last row read, as stored. Returns "" when there are no rows or
     * on error.
     */
    public String getUserRole() {
        String role = "";
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            String query = decode("");

            Cursor mCursor = db.rawQuery(query, null);
            mCursor.getCount();
            while (mCursor.moveToNext()) {

                role = mCursor.getString(mCursor.getColumnIndex("OfficerTypeId"));
            }
            mCursor.close();
            db.close();
        } catch (Exception ex) {

        }
        return role;
    }

    /**
     * Keeps MobNo from the last row read, as stored. Returns "" when there are no rows or on
     * error.
     */
    public String getUserMobile() {
        String mobile = "";
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            String query = decode("");

            Cursor mCursor = db.rawQuery(query, null);
            mCursor.getCount();
            while (mCursor.moveToNext()) {

                mobile = mCursor.getString(mCursor.getColumnIndex("MobNo"));


            }
            mCursor.close();
            db.close();
        } catch (Exception ex) {

        }
        return mobile;
    }


    /**
     * LIMIT 0,1 caps the result at one row, so the answer is "1" when any stored point matches
     * both latitude and longitude, and "0" otherwise or on error.
     */
    public String getLatLanCount(String latitude, String longitude) {
        String count = "0";
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            String query = "SELECT * FROM MyLocationCaptured WHERE  Latitude=? and Longitude=?  ORDER BY id DESC LIMIT 0,1";
            String[] s = {latitude, longitude};
            Cursor mCursor = db.rawQuery(query, s);
            count = mCursor.getCount() + "";

            mCursor.close();


            db.close();
        } catch (Exception ex) {

        }
        return count;
    }

    /**
     * Walks every Loc_Date and keeps the last one the cursor returns. The query has no ORDER BY,
     * so which row comes last depends on the order in which SQLite scans the table.
     */
    public String getLastInserteddateTime() {
        String current_date_time = "";
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            String query = "SELECT Loc_Date FROM MyLocationCaptured ";
            Log.d("getLastInserteddateTime", query);

            Cursor mCursor = db.rawQuery(query, null);
            mCursor.getCount();
            while (mCursor.moveToNext()) {

                current_date_time = mCursor.getString(mCursor.getColumnIndex("Loc_Date"));
            }
            mCursor.close();
            db.close();
        } catch (Exception ex) {

        }
        return current_date_time;
    }

    /**
     * Returns a cursor over the Latitude and Longitude of the point with the highest id. The
     * caller owns the cursor and must close it, and gets null if the query throws.
     */
    public Cursor getPrevLatLong() {
        Cursor mCursor = null;
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            String emwquery = "SELECT Latitude,Longitude from MyLocationCaptured ORDER BY id DESC LIMIT 0,1";
            mCursor = db.rawQuery(emwquery, null);
            mCursor.getCount();
            db.close();
        } catch (Exception ex) {

        }
        return mCursor;
    }

    /**
     * Upserts SMS settings keyed by the encrypted userId, encrypting each field with CIPER_KEY.
     * Returns the number of rows updated, otherwise the new row id, or 0 on error.
     */
    public long insertSmsDetails(ModelSms mModelSms) {


        long val = 0;
        _encrptor = new Encriptor();
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            ContentValues values = new ContentValues();
            values.put("userId", _encrptor.Encrypt(mModelSms.getUserId(), CommonPref.CIPER_KEY));
            values.put("RoleId", _encrptor.Encrypt(mModelSms.getRoleId(), CommonPref.CIPER_KEY));
            values.put("ReciverNo", _encrptor.Encrypt(mModelSms.getSenderNo(), CommonPref.CIPER_KEY));
            values.put("BoothId", _encrptor.Encrypt(mModelSms.getBoothId(), CommonPref.CIPER_KEY));
            values.put("Accno", _encrptor.Encrypt(mModelSms.getAccno(), CommonPref.CIPER_KEY));


            val = db.update("SMSTable", values, "userId=?", new String[]{_encrptor.Encrypt(mModelSms.getUserId(), CommonPref.CIPER_KEY)});
            if (val <= 0) {
                val = db.insert("SMSTable", null, values);
            }
            db.close();
        } catch (Exception ex) {
        }

        return val;
    }

    /**
     * A null where clause deletes every SMSTable row. The result is the number of rows deleted, or
     * -1 if the delete fails.
     */
    public long deleteFirstSMSData() {
        long i = -1;
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            i = db.delete("SMSTable", null, null);
            db.close();

        } catch (Exception e) {

        }
        return i;

    }

    /**
     * Encodes the UTF-8 bytes with Base64 DEFAULT flags, which add line breaks. decode reverses
     * this, so decode(encode(s)) gives back s.
     */
    private String encode(String query) {
        byte[] data = query.getBytes(StandardCharsets.UTF_8);
        String base64 = Base64.encodeToString(data, Base64.DEFAULT);
        Log.i("Base 64 ", base64);
        return base64;
    }

    /**
     * Base64.decode throws IllegalArgumentException on malformed input. The decoded bytes are read
     * back as UTF-8.
     */
    private String decode(String query) {
        byte[] data = Base64.decode(query, Base64.DEFAULT);
        String text = new String(data, StandardCharsets.UTF_8);

        return text;
    }


    /**
     * Upserts only MobNo and EMINo, both encrypted. When no row matches, the inserted row holds
     * just these two columns, and the others are left at their column defaults.
     */
    public long updateUserDetails(UserDetails mUserDetailsModels) {

        long val = 0;
        _encrptor = new Encriptor();
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            ContentValues values = new ContentValues();
            values.put("MobNo", _encrptor.Encrypt(mUserDetailsModels.getMobNo(), CommonPref.CIPER_KEY));
            values.put("EMINo", _encrptor.Encrypt(mUserDetailsModels.getEMINo(), CommonPref.CIPER_KEY));
            val = db.update("UserDetail", values, "MobNo=?", new String[]{_encrptor.Encrypt(mUserDetailsModels.getMobNo(), CommonPref.CIPER_KEY)});
            if (val <= 0) {
                val = db.insert("UserDetail", null, values);
            }
            db.close();
        } catch (Exception ex) {
        }

        return val;
    }
}

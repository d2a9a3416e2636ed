/*
 * Checks the SQLite schema the app leaves behind once it starts. Each test first prepares the
 * database with createDataBase. start() then runs SplashActivity through resume and creates
 * MainActivity, after which the columns asserted below must exist. One test rebuilds tables in an
 * older shape with an existing row, one writes and reads through SQLiteHelper and DataBaseHelper,
 * and one sets the version back to 1 to drive each helper's upgrade. columns() and count() read
 * results through the shared helper.
 */
package app.bih.in.nic.locationcapture.db;

import static org.junit.Assert.*;

import android.app.Application;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.bih.in.nic.locationcapture.entity.BoothNo;
import app.bih.in.nic.locationcapture.entity.Employee;
import app.bih.in.nic.locationcapture.entity.ModelSms;
import app.bih.in.nic.locationcapture.entity.PurposeModel;
import app.bih.in.nic.locationcapture.security.Encriptor;
import app.bih.in.nic.locationcapture.ui.MainActivity;
import app.bih.in.nic.locationcapture.ui.ModelInsert;
import app.bih.in.nic.locationcapture.ui.SplashActivity;
import app.bih.in.nic.locationcapture.ui.UserDetails;
import app.bih.in.nic.locationcapture.util.CommonPref;
import app.bih.in.nic.locationcapture.util.Utiilties;

/** The tables and columns the helpers use, as the start (SplashActivity, then MainActivity) leaves them. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseSchemaTest {
    Application app = RuntimeEnvironment.getApplication();
    SQLiteHelper helper = new SQLiteHelper(app);

    @Before
    public void copyDatabase() throws Exception {
        // Runs before every test, so each test starts from the database createDataBase lays down
        // and not from a previous test's edits.
        helper.createDataBase();
    }

    void start() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        // create() alone runs MainActivity's onCreate without starting or resuming it.
        Robolectric.buildActivity(MainActivity.class).create();
    }

    List<String> columns(String table) {
        List<String> names = new ArrayList<>();
        try (Cursor c = helper.getReadableDatabase().rawQuery("PRAGMA table_info(" + table + ")", null)) {
            while (c.moveToNext()) names.add(c.getString(1));
        }
        return names;
    }

    @Test
    public void startAddsMissingColumnsToAnOlderDatabase() throws Exception {
        SQLiteDatabase db = helper.getWritableDatabase();
        // The three tables are rebuilt with fewer columns, so starting the app must add the rest
        // to tables that already exist.
        db.execSQL("DROP TABLE MyLocationCaptured");
        db.execSQL("CREATE TABLE MyLocationCaptured (id INTEGER PRIMARY KEY, User_ID TEXT, Latitude TEXT, Longitude TEXT,"
                + " Loc_Date TEXT, accuracy TEXT, Is_Uploaded TEXT DEFAULT 'n')");
        // User_ID is stored encrypted with CIPER_KEY, as the app writes it; getUploadTableList
        // below returns it decrypted.
        db.execSQL("INSERT INTO MyLocationCaptured (User_ID, Latitude) VALUES (?, '25.6')",
                new Object[]{new Encriptor().Encrypt("9000000001", CommonPref.CIPER_KEY)});
        db.execSQL("DROP TABLE UserDetail");
        db.execSQL("CREATE TABLE UserDetail (SectorNo TEXT, ACNo TEXT, SectorOfficerName TEXT, Desig TEXT, MobNo TEXT, EMINo TEXT, Registered TEXT)");
        db.execSQL("DROP TABLE AssignedTask");
        db.execSQL("CREATE TABLE AssignedTask (TaskName TEXT, UserID TEXT)");
        // Closed so the activities' helpers open the altered file themselves.
        db.close();
        start();

        assertTrue(columns("AssignedTask").containsAll(List.of("ID", "TaskID", "Remarks", "CaptureDate", "TaskEndDate")));
        assertTrue(columns("MyLocationCaptured").containsAll(List.of("TaskID", "SequenceNo", "CatId", "IsEvent")));
        assertTrue(columns("UserDetail").containsAll(List.of("OfficerType", "OfficerTypeId", "Boothno", "PollingPartyNo")));
        // The row inserted before the new columns existed reads back with CatID "", IsEvent
        // "False" and a null SequenceNo.
        ModelInsert old = helper.getUploadTableList().get(0);
        assertEquals("9000000001", old.getUser_ID());
        assertEquals("", old.getCatID());
        assertEquals("False", old.getIsEvent());
        assertNull(old.getSequenceNo());
    }

    @Test
    public void helpersWriteAndReadTheirTables() throws Exception {
        start();
        for (String t : new String[]{"CATEGORY_TBL", "CIPERKEYTABLE", "BoothDetails", "EmployeeRecords"})
            assertFalse(t, columns(t).isEmpty());

        ArrayList<PurposeModel> purposes = new ArrayList<>();
        // Two entries share id 1, yet only two rows remain and Review is read first, so the later
        // entry with a repeated id replaces Meeting.
        for (String[] p : new String[][]{{"1", "Meeting"}, {"2", "Visit"}, {"1", "Review"}}) {
            PurposeModel m = new PurposeModel();
            m.setPurId(p[0]);
            m.setPurName(p[1]);
            purposes.add(m);
        }
        assertTrue(helper.insertPurposeList("9000000001", purposes) > 0);
        List<PurposeModel> read = helper.getDbpurposeList("9000000001");
        assertEquals(2, read.size());
        assertEquals("Review", read.get(0).getPurName());

        UserDetails u = new UserDetails();
        for (String f : new String[]{"SectorNo", "ACNo", "SectorOfficerName", "Desig", "EMINo", "OfficerType", "OfficerTypeId", "PoolingPartyNo"})
            UserDetails.class.getMethod("set" + f, String.class).invoke(u, f);
        u.setMobNo("9000000001");
        u.setRegistered("N");
        u.setBoothno("3,4");
        assertTrue(helper.insertUserDetails(u) > 0);
        u.setACNo("62");
        // A second insert for the same mobile number updates the existing row and returns 1; the
        // ACNo change to 62 shows on the read.
        assertEquals(1, helper.insertUserDetails(u));
        String mob = new Encriptor().Encrypt("9000000001", CommonPref.CIPER_KEY);
        // Rows are looked up by the encrypted mobile number, the form in which it is stored.
        UserDetails row = helper.get_UserDetails(mob);
        assertEquals("62", row.getACNo());
        assertEquals("3,4", row.getBoothno());
        assertEquals("PoolingPartyNo", row.getPoolingPartyNo());
        UserDetails status = new UserDetails();
        status.setMobNo("9000000001");
        status.setRegistered("Y");
        assertEquals(1, helper.updateStatusUserDetails(status));
        assertEquals("Y", helper.get_UserDetails(mob).getRegistered());

        ModelSms sms = new ModelSms();
        sms.setUserId(mob);
        sms.setBoothId("1,2");
        sms.setRoleId("1");
        sms.setSenderNo("56677");
        sms.setAccno("61");
        helper.insertSmsDetails(sms);
        // Inserting the same record twice still leaves a single SMSTable row, and the second call
        // returns 1.
        assertEquals(1, helper.insertSmsDetails(sms));
        assertEquals(1, count("SMSTable", null));
        helper.updateEventProtol("5", "Poll started");
        assertEquals(1, count("EventProtocol", "Event_id='5'"));

        BoothNo b = new BoothNo();
        b.setBooth_No("12");
        b.setBooth_Loc("School");
        // Booth and employee rows go through DataBaseHelper, a second helper over the same
        // database.
        DataBaseHelper data = new DataBaseHelper(app);
        assertTrue(data.insertBooth("9000000001", new ArrayList<>(List.of(b))) > 0);
        ArrayList<Employee> employees = new ArrayList<>();
        for (String booth : new String[]{"1", "2"}) {
            Employee emp = new Employee();
            emp.setBOOTH_NO(booth);
            employees.add(emp);
        }
        assertTrue(data.insertEmployee("9000000001", employees) > 0);
        // One EmployeeRecords row per employee, keyed by the plain user id.
        assertEquals(2, count("EmployeeRecords", "UserId='9000000001'"));
    }

    long count(String table, String where) {
        // A null where clause counts every row in the table.
        return DatabaseUtils.queryNumEntries(helper.getReadableDatabase(), table, where);
    }

    @Test
    public void upgradeFromVersionOneAddsBoothno() throws Exception {
        // Each pass uses the shared helper to reset UserDetail to an old shape at version 1, then
        // opens the file with a fresh instance of one helper class, whose upgrade must add
        // Boothno.
        for (SQLiteOpenHelper upgraded : new SQLiteOpenHelper[]{new SQLiteHelper(app), new DataBaseHelper(app)}) {
            SQLiteDatabase db = helper.getWritableDatabase();
            db.execSQL("DROP TABLE UserDetail");
            db.execSQL("CREATE TABLE UserDetail (SectorNo TEXT, ACNo TEXT, MobNo TEXT, Registered TEXT)");
            db.setVersion(1);
            db.close();
            // Opening a writable database on a version-1 file runs that helper's upgrade before it
            // returns.
            upgraded.getWritableDatabase().close();
            assertTrue(columns("UserDetail").contains("Boothno"));
        }
        assertNotNull(Utiilties.getCurrentDateWithTime());
    }
}

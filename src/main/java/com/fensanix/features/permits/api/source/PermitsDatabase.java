package com.fensanix.features.permits.api.source;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.fensanix.api.model.Colours;
import com.fensanix.features.coverage.api.Coverage;
import com.fensanix.features.coverage.api.CoverageLinks;
import com.fensanix.features.permits.api.Permit;
import com.fensanix.features.permits.api.PermitEmbeds;
import com.fensanix.features.tickets.api.PassengerClass;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.joda.time.DateTime;

public class PermitsDatabase extends SQLiteOpenHelper {
    private static final String TAG = PermitsDatabase.class.getSimpleName();

    private static final String DATABASE_NAME = "permitsDB.db";
    private static final int VERSION_NOV_2017 = 1;
    private static final int CURRENT_DATABASE_VERSION = VERSION_NOV_2017;

    // Column type fragments used to build the table definitions
    private static final String INT_ID_KEY_TYPE = " INTEGER PRIMARY KEY AUTOINCREMENT";
    /**
     * This type allows NULL, so a permit with no activation date can still be stored.
     */
    private static final String LONG_TYPE = "INTEGER";
    private static final String LONG_TYPE_NOT_NULL = "INTEGER NOT NULL";
    private static final String INT_TYPE_NOT_NULL = "INTEGER NOT NULL";
    private static final String TEXT_TYPE_NOT_NULL = "TEXT NOT NULL";

    /**
     * Cached writable handle; it stays null if opening fails in the constructor, and getDb then
     * retries.
     */
    private SQLiteDatabase db;

    /**
     * volatile so the double-checked lock in getInstance publishes a fully constructed instance to
     * other threads.
     */
    private static volatile PermitsDatabase instance;

    public static PermitsDatabase getInstance(Context context) {
        // Using the application context means the singleton holds no reference to a shorter-lived
        // context such as an Activity.
        Context appContext = context.getApplicationContext();
        if (instance == null) {
            synchronized (PermitsDatabase.class) {
                if (instance == null) {
                    instance = new PermitsDatabase(appContext);
                }
            }
        }
        return instance;
    }

    /**
     * Objects built by Dagger through this constructor bypass getInstance, so they are separate
     * from the static instance.
     */
    @Inject
    public PermitsDatabase(Context context) {
        super(context, DATABASE_NAME, null, CURRENT_DATABASE_VERSION);
        // Opening here runs onCreate on first use; a failure is only logged and leaves db null.
        try {
            db = this.getWritableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only empties both tables; the database file itself is kept.
     */
    public static void deleteDatabase(Context context) {
        getInstance(context).clearDatabase();
    }

    public SQLiteDatabase getDb() {
        // Reopens when the handle was never obtained or has been closed, for example after
        // close(). If reopening throws, the old or null handle is returned.
        if (db == null || !db.isOpen()) {
            try {
                db = this.getWritableDatabase();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return db;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // PERMIT_ID holds the permit's row id as text, with no foreign-key constraint; the link
        // exists only through savePermit and getPassengerClasses.
        String createPermitsTable = "CREATE TABLE " + Tables.PERMITS + " ("
                + Shared.ID_COLUMN + INT_ID_KEY_TYPE + ","
                + Permits.EXPIRY_DATE + " " + LONG_TYPE_NOT_NULL + ","
                + Permits.ACTIVATION_DATE + " " + LONG_TYPE + ","
                + Permits.COVERAGE + " " + TEXT_TYPE_NOT_NULL
                + ")";
        db.execSQL(createPermitsTable);

        String createPassengerClassesTable = "CREATE TABLE " + Tables.PASSENGER_CLASSES + " ("
            + Shared.ID_COLUMN + INT_ID_KEY_TYPE + ","
            + PassengerClasses.PERMIT_ID + " " + TEXT_TYPE_NOT_NULL + ","
            + PassengerClasses.ID + " " + TEXT_TYPE_NOT_NULL + ","
            + PassengerClasses.QUANTITY + " " + INT_TYPE_NOT_NULL + ","
            + PassengerClasses.NAME + " " + TEXT_TYPE_NOT_NULL
            + ")";
        db.execSQL(createPassengerClassesTable);
    }

    /**
     * No migration steps, so a version change leaves the existing tables as they are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}

    public boolean userHasPermits() {
        // count(*) yields exactly one value, which suits simpleQueryForLong; the statement is
        // closed before returning.
        SQLiteStatement permitCountQuery = getDb().compileStatement("select count(*) from " + Tables.PERMITS + ";");
        long permitCount = permitCountQuery.simpleQueryForLong();
        permitCountQuery.close();
        return permitCount > 0;
    }

    public List<Permit> getPermits() {
        SQLiteDatabase db = getDb();
        // Latest expiry first: permits expiring at 2000 ms and 1000 ms come back in that order.
        String query = "SELECT * FROM " + Tables.PERMITS + " ORDER BY " + Permits.EXPIRY_DATE + " DESC";
        Cursor cursor = db.rawQuery(query, null);
        List<Permit> permits = new ArrayList<>();
        while (cursor.moveToNext()) {
            // Each permit row triggers a further passenger-class query on the same handle while
            // this cursor is still open.
            permits.add(parseOutPermit(cursor, db));
        }
        cursor.close();
        return permits;
    }

    private Permit parseOutPermit(Cursor cursor, SQLiteDatabase db) {
        // The integer row id becomes text to match the TEXT PERMIT_ID column, so row 7 is looked
        // up as "7".
        String id = Integer.toString(cursor.getInt(cursor.getColumnIndex(Shared.ID_COLUMN)));
        // A NULL column maps to a null DateTime; without the isNull check, getLong would return 0,
        // the epoch.
        DateTime activationDate = cursor.isNull(cursor.getColumnIndex(Permits.ACTIVATION_DATE)) ? null : new DateTime(cursor.getLong(cursor.getColumnIndex(Permits.ACTIVATION_DATE)));
        DateTime expiryDate = new DateTime(cursor.getLong(cursor.getColumnIndex(Permits.EXPIRY_DATE)));
        String coverageName = cursor.getString(cursor.getColumnIndex(Permits.COVERAGE));

        ArrayList<PassengerClass> passengerClasses = getPassengerClasses(id, db);
        // Only the coverage name is stored, so the rebuilt Coverage has empty strings and default
        // Colours and CoverageLinks for everything else.
        Coverage coverage = new Coverage("", coverageName, "", new Colours(), new CoverageLinks());
        return new Permit(activationDate, expiryDate, new PermitEmbeds(passengerClasses, coverage));
    }

    public void savePermits(List<Permit> permits) {
        // Clearing comes first, so an empty list leaves both tables empty rather than untouched.
        clearDatabase();
        if (permits.isEmpty()) return;
        SQLiteDatabase writableDb = getDb();
        for (Permit permit : permits) {
            savePermit(permit, writableDb);
        }
    }

    /**
     * Package-private shortcut that writes on the cached handle from getDb.
     */
    void savePermit(Permit permit) {
        savePermit(permit, getDb());
    }

    public void savePermit(Permit permit, SQLiteDatabase db) {
        ContentValues cv = new ContentValues();
        // Dates are stored as epoch milliseconds; a null activation date becomes SQL NULL.
        cv.put(Permits.ACTIVATION_DATE, permit.getActivatedDate() == null ? null : permit.getActivatedDate().getMillis());
        cv.put(Permits.EXPIRY_DATE, permit.getExpiryDate().getMillis());
        cv.put(Permits.COVERAGE, permit.getCoverage().getName());
        // insert returns the new row id, or -1 if the insert fails, and that value becomes the
        // PERMIT_ID of each passenger-class row.
        long permitId = db.insert(Tables.PERMITS, null, cv);

        ArrayList<PassengerClass> passengerClasses = permit.getPassengerClasses();
        if (passengerClasses != null && !passengerClasses.isEmpty()) {
            for (PassengerClass passengerClass : passengerClasses) {
                savePassengerClass(passengerClass, Long.toString(permitId), db);
            }
        }
    }

    private void savePassengerClass(PassengerClass passengerClass, String permitId, SQLiteDatabase db) {
        ContentValues cv = new ContentValues();
        cv.put(PassengerClasses.PERMIT_ID, permitId);
        cv.put(PassengerClasses.ID, passengerClass.getId());
        cv.put(PassengerClasses.QUANTITY, passengerClass.getQuantity());
        cv.put(PassengerClasses.NAME, passengerClass.getName());
        // replace only replaces on a unique-key conflict; the sole unique key is the unset
        // autoincrement _id, so each call adds a row.
        db.replace(Tables.PASSENGER_CLASSES, null, cv);
    }

    private ArrayList<PassengerClass> getPassengerClasses(String permitId, SQLiteDatabase db) {
        ArrayList<PassengerClass> passengerClasses = new ArrayList<>();
        // The permit id is bound as a parameter rather than concatenated into the SQL.
        String query = "SELECT * FROM " + Tables.PASSENGER_CLASSES + " WHERE " + PassengerClasses.PERMIT_ID + "= ?";
        Cursor cursor = db.rawQuery(query, new String[]{permitId});
        while (cursor.moveToNext()) {
            String id = cursor.getString(cursor.getColumnIndex(PassengerClasses.ID));
            int quantity = cursor.getInt(cursor.getColumnIndex(PassengerClasses.QUANTITY));
            String name = cursor.getString(cursor.getColumnIndex(PassengerClasses.NAME));
            passengerClasses.add(new PassengerClass(id, quantity, name));
        }
        cursor.close();
        return passengerClasses;
    }

    /**
     * Rows are deleted, but the AUTOINCREMENT counters are not reset, so new ids continue past the
     * previous maximum.
     */
    private void clearDatabase() {
        SQLiteDatabase db = getDb();
        db.delete(Tables.PERMITS, null, null);
        db.delete(Tables.PASSENGER_CLASSES, null, null);
    }

    @Override
    public synchronized void close() {
        // Closes the open handle; clearing instance makes getInstance build a new helper next
        // time.
        super.close();
        instance = null;
    }

    private static class Shared {
        static final String ID_COLUMN = "_id";
    }

    private static class Tables {
        static final String PERMITS = "permits";
        static final String PASSENGER_CLASSES = "passenger_classes";
    }

    /**
     * Column names of the permits table.
     */
    private static class Permits {
        static final String EXPIRY_DATE = "permit_expiry_date";
        static final String ACTIVATION_DATE = "permit_activation_date";
        static final String COVERAGE = "permit_coverage";
    }

    /**
     * Column names of the passenger_classes table.
     */
    private static class PassengerClasses {
        static final String PERMIT_ID = "passenger_class_permit_id";
        static final String ID = "passenger_class_id";
        static final String QUANTITY = "passenger_class_quantity";
        static final String NAME = "passenger_class_name";
    }

}

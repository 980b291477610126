/*
 * Keeps one process-wide SQLite helper over three tables: tickets, entitlements, and a one-row
 * system table holding the last update time of each. updateTickets and updateEntitlements replace
 * a table's whole contents and stamp the time inside one transaction. getTicket and getEntitlement
 * look rows up by numeric codes, and getUpdateTimes reads both stamps back. Any schema version
 * change drops and recreates every table, so stored rows are lost until the next update call.
 */
package uk.co.sytetia.ticketprovider.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import uk.co.sytetia.ticketprovider.tickets.Ticket;

public class TicketsDB extends SQLiteOpenHelper{

    /**
     * The constructor is private so instances come only from getInstance; SQLiteOpenHelper
     * compares version 2 with the installed file and calls onCreate or onUpgrade on first open.
     */
    private TicketsDB(Context context) {
        super(context, "cmx_tickets_db", null, 2);
    }

    private static Object lock = new Object();
    public static TicketsDB _Instance = null;
    /**
     * Locking on lock means concurrent first calls still build a single instance; the Context from
     * the first call is the one kept, and later arguments are ignored.
     */
    public static TicketsDB getInstance (Context context){
        synchronized (lock) {
            if (_Instance == null)
                _Instance = new TicketsDB(context);
            return _Instance;
        }
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        String createTickets = "CREATE TABLE tickets (id INTEGER PRIMARY KEY, ";
        createTickets = createTickets + "ticket_name TEXT, ";
        createTickets = createTickets + "ticket_logo TEXT, ";
        createTickets = createTickets + "oid  INTEGER, ";
        createTickets = createTickets + "typ INTEGER, ";
        createTickets = createTickets + "ptyp INTEGER, ";
        createTickets = createTickets + "length TEXT, ";
        createTickets = createTickets + "cpicc INTEGER);";

        String createSystem = "CREATE TABLE system";
        createSystem = createSystem + " (tickets_updated TEXT DEFAULT '' NOT NULL, ";
        createSystem = createSystem + "entitlements_updated TEXT DEFAULT '' NOT NULL);";

        String createEntitlements = "CREATE TABLE entitlements";

        createEntitlements = createEntitlements + " (id INTEGER PRIMARY KEY, ";
        createEntitlements = createEntitlements + "entitlement_name TEXT, ";
        createEntitlements = createEntitlements + "ticket_logo TEXT, ";
        createEntitlements = createEntitlements + "oid  INTEGER, ";
        createEntitlements = createEntitlements + "typ INTEGER, ";
        createEntitlements = createEntitlements + "ptyp INTEGER, ";
        createEntitlements = createEntitlements + "cpicc INTEGER);";

        // If any statement throws, setTransactionSuccessful is skipped, so endTransaction rolls
        // back and none of the tables are created; the exception is only logged, not rethrown.
        try {
            database.beginTransaction();
            database.execSQL(createTickets);
            database.execSQL(createSystem);
            // The single system row, with both stamps as empty strings, must exist because the
            // update methods use UPDATE without WHERE and getUpdateTimes reads the first row;
            // without it stamps are never stored and getUpdateTimes returns null.
            database.execSQL("INSERT INTO system DEFAULT VALUES;");
            database.execSQL(createEntitlements);
            database.setTransactionSuccessful();
        }
        catch (Exception w){

            Log.d("TAG", w.getMessage());
        }
        finally {
            database.endTransaction();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion)
    {
        // Old and new versions are ignored: every upgrade drops all three tables and rebuilds them
        // empty, including the system row.
        database.execSQL("DROP TABLE IF EXISTS tickets");
        database.execSQL("DROP TABLE IF EXISTS system");
        database.execSQL("DROP TABLE IF EXISTS entitlements");
        onCreate(database);
    }

    public void updateEntitlements(ArrayList<uk.co.sytetia.ticketprovider.tickets.Ticket> entitlements, String updateTime)
    {
        // The transaction starts before the try, so the finally block always ends it; commit
        // happens only when every statement has run.
        SQLiteDatabase database = getWritableDatabase();
        database.beginTransaction();
        try {
        // Deleting first makes this a full replacement: an empty list leaves the table empty but
        // still records updateTime, while an exception partway rolls back to the old rows and old
        // stamp and then propagates to the caller.
        database.execSQL("DELETE FROM entitlements;");
        Iterator iterator = entitlements.iterator();
        while (iterator.hasNext())
        {
            uk.co.sytetia.ticketprovider.tickets.Ticket ticket = (uk.co.sytetia.ticketprovider.tickets.Ticket)iterator.next();
            String sql = "INSERT INTO entitlements (oid,typ,ptyp,cpicc,ticket_logo,entitlement_name) VALUES (?,?,?,?,?,?);";
            // String.valueOf turns a null logo or name into the text "null" rather than SQL NULL;
            // entitlement rows store no length column.
            database.execSQL(sql, new Object[]{ticket.OID, ticket.TYP, ticket.PTYP, ticket.CPICC, String.valueOf(ticket.TicketLogo), String.valueOf(ticket.TicketName)});
        }
        database.execSQL("UPDATE system SET entitlements_updated = ?;", new Object[]{String.valueOf(updateTime)});
        database.setTransactionSuccessful();
        } finally {
        database.endTransaction();
        }
    }

    public void updateTickets(ArrayList<uk.co.sytetia.ticketprovider.tickets.Ticket> tickets, String updateTime)
    {
        SQLiteDatabase database = getWritableDatabase();
        database.beginTransaction();
        try {
        // Same replace-and-stamp pattern as updateEntitlements, applied to the tickets table and
        // its tickets_updated stamp.
        database.execSQL("DELETE FROM tickets;");
        Iterator iterator = tickets.iterator();
        while (iterator.hasNext())
        {
            uk.co.sytetia.ticketprovider.tickets.Ticket ticket = (uk.co.sytetia.ticketprovider.tickets.Ticket)iterator.next();
            String sql = "INSERT INTO tickets (oid,typ,ptyp,cpicc,ticket_logo,length,ticket_name) VALUES (?,?,?,?,?,?,?);";
            // LengthType also goes through String.valueOf, so a null becomes the text "null" in
            // the length column.
            database.execSQL(sql, new Object[]{ticket.OID, ticket.TYP, ticket.PTYP, ticket.CPICC, String.valueOf(ticket.TicketLogo), String.valueOf(ticket.LengthType), String.valueOf(ticket.TicketName)});
        }
        database.execSQL("UPDATE system SET tickets_updated = ?;", new Object[]{String.valueOf(updateTime)});
        database.setTransactionSuccessful();
        } finally {
        database.endTransaction();
        }
    }

    public void printAllTickets()
    {
        // Despite the method name, this reads the entitlements table; each row's name and codes
        // are joined into the log tag, with "TICKETS" as the message.
        SQLiteDatabase db = getReadableDatabase();

        Cursor cursor;
        cursor = db.rawQuery("select * from entitlements",null);
        try {
            while (cursor.moveToNext()) {
                String entitlementName;
                String OID;
                String TYP;
                String PTYP;

                entitlementName = cursor.getString(cursor.getColumnIndex("entitlement_name"));
                OID = cursor.getString(cursor.getColumnIndex("oid"));
                TYP = cursor.getString(cursor.getColumnIndex("typ"));
                PTYP = cursor.getString(cursor.getColumnIndex("ptyp"));

                Log.i(entitlementName + " " + OID + " " + TYP + " " + PTYP,"TICKETS");

            }
        }
        finally {
            cursor.close();
        }
    }
    public String[]  getEntitlement(int oid, int typ, int ptyp, int cpicc)
    {
        String[] str = { "entitlement_name"};
        SQLiteDatabase database = getReadableDatabase();
        // Only oid, typ and ptyp filter the row; the cpicc argument is not used in this query.
        String query = "SELECT " + str[0] + " FROM entitlements WHERE oid = " + oid + " AND typ = " + typ + " AND ptyp = " + ptyp;
        Cursor cursor = database.rawQuery(query, null);
        try
        {
            if (!cursor.moveToFirst()) {
                return null;
            }
            // The array has two slots but only slot 0 (the name) is filled; the result is null
            // when no row matches, and the first returned row wins when several do.
            String[] result = new String[2];
            result[0] = cursor.getString(cursor.getColumnIndex(str[0]));
            return  result;
        }
        finally
        {
            cursor.close();
        }
    }

    public String[] getTicket(int oid, int typ, int ptyp, int cpicc)
    {
        String[] str = { "ticket_name", "ticket_logo", "length" };
        SQLiteDatabase database = getReadableDatabase();
        // All four codes must match; the int arguments are concatenated straight into the SQL
        // text.
        String query = "SELECT " + str[0] + ", " + str[1] + ", " + str[2] + " FROM tickets" + " WHERE oid = " + oid + " AND typ = " + typ + " AND ptyp = " + ptyp + " AND cpicc = " + cpicc;

        Cursor cursor = database.rawQuery(query, null);
        try
        {
            if (!cursor.moveToFirst()) {
                return null;
            }
            // Result order is name, logo, length, following str; the result is null when no row
            // matches.
            String[] result = new String[3];
            result[0] = cursor.getString(cursor.getColumnIndex(str[0]));
            result[1] = cursor.getString(cursor.getColumnIndex(str[1]));
            result[2] = cursor.getString(cursor.getColumnIndex(str[2]));
            return result;
        }
        finally
        {
            cursor.close();
        }
    }

    public HashMap<String, String> getUpdateTimes()
    {
        SQLiteDatabase database = getReadableDatabase();
        String ticketsColumn = "tickets_updated";
        String entitlementsColumn = "entitlements_updated";
        String sql = "SELECT " + ticketsColumn + ", " + entitlementsColumn +  " FROM system;";
        // cursor starts as null so the finally block can skip close when rawQuery itself throws.
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sql, null);
            // A missing system row gives null; otherwise the map keys are "tickets" and
            // "entitlements", and a value is the empty string until that table has been updated
            // once.
            if (!cursor.moveToFirst()) {
                return null;
            }
            String ticketsUpdated = cursor.getString(cursor.getColumnIndex(ticketsColumn));
            String entitlementsUpdated = cursor.getString(cursor.getColumnIndex(entitlementsColumn));
            HashMap<String, String> updateTimes = new HashMap<String, String>();
            updateTimes.put("tickets", ticketsUpdated);
            updateTimes.put("entitlements", entitlementsUpdated);
            return updateTimes;
        } catch (Exception e) {
            Log.d("TAG", e.getMessage());
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}

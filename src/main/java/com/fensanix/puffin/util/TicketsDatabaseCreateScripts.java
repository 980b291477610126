/*
 * Creates the full current schema of a new tickets database in one pass, using seven CREATE TABLE
 * statements built from the shared constants. Older databases get these columns bit by bit through
 * the upgrade steps instead, so a schema change needs both an edit here and a new upgrade step.
 * Child tables point at user_tickets through a ticket id column, and user_tickets points at
 * topups.
 */
package com.fensanix.puffin.util;

import android.database.sqlite.SQLiteDatabase;

import com.fensanix.puffin.util.TicketsDatabaseConstants.BarcodeKeys;
import com.fensanix.puffin.util.TicketsDatabaseConstants.Notifications;
import com.fensanix.puffin.util.TicketsDatabaseConstants.PassengerClasses;
import com.fensanix.puffin.util.TicketsDatabaseConstants.Tables;
import com.fensanix.puffin.util.TicketsDatabaseConstants.Tickets;
import com.fensanix.puffin.util.TicketsDatabaseConstants.Topups;
import com.fensanix.puffin.util.TicketsDatabaseConstants.VerificationRequirements;
import com.fensanix.puffin.util.TicketsDatabaseConstants.Words;

final class TicketsDatabaseCreateScripts {

    /**
     * SQLite accepts a REFERENCES clause that names a table not yet created. That lets
     * user_tickets be created before topups, so the statement order does not have to follow the
     * references.
     */
    static void createDb(SQLiteDatabase db) {
        // UNIQUE(ticket_id) ON CONFLICT REPLACE makes an insert with an existing ticket_id delete
        // the old row and store the new one under a new _id, instead of failing. Dates are INTEGER
        // columns. The two quantity columns are NOT NULL with no default, so every insert must set
        // them.
        db.execSQL("CREATE TABLE " + Tables.TICKETS + " (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                Tickets.ID + " TEXT NOT NULL," +                                   // purchased ticket identifier
                Tickets.PURCHASE_DATE + " INTEGER NOT NULL," +                     // ticket purchase datetime
                Tickets.EXPIRY_DATE + " INTEGER NOT NULL," +                       // ticket expiration datetime
                Tickets.ACTIVATION_DATE + " INTEGER," +                            // ticket activation datetime
                Tickets.PRICE + " INTEGER NOT NULL," +                             // purchase price of ticket
                Tickets.TOPUP_ID + " TEXT NOT NULL REFERENCES " + Tables.TOPUPS + "(" + Topups.ID + ")," +
                Tickets.ACTIVATE_LINK + " TEXT NOT NULL DEFAULT ''," +
                Tickets.VOUCHER_LINK + " TEXT DEFAULT NULL," +
                Tickets.VERIFIED_IMAGE_LINK + " TEXT NOT NULL DEFAULT ''," +
                Tickets.PASSENGERS + " TEXT," +                                    // passenger class this was purchased for
                Tickets.ACTIVATE_SCHEDULE + " TEXT," +                             // type of activate schedule
                Tickets.COVERAGE + " TEXT NOT NULL," +                             // The coverage that is covered by the ticket
                Tickets.COVERAGE_BACKGROUND_COLOUR + " TEXT," +                    // The background colour for the coverage
                Tickets.COVERAGE_FOREGROUND_COLOUR + " TEXT," +                    // The foreground colour for the coverage
                Tickets.BARCODE_PROVIDER + " TEXT," +
                Tickets.BARCODE_USER_ID + " TEXT," +
                Tickets.BARCODE_TICKET_ID + " TEXT," +
                Tickets.BARCODE_VALID_FROM + " INTEGER," +
                Tickets.BARCODE_PAYLOAD + " TEXT," +
                Tickets.BARCODE_SIGNATURE + " TEXT," +
                Tickets.ORIGINAL_QUANTITY + " INTEGER NOT NULL," +
                Tickets.REMAINING_QUANTITY + " INTEGER NOT NULL," +
                "UNIQUE (" + Tickets.ID + ") ON CONFLICT REPLACE)");

        // Topup ids are unique and follow the same replace-on-conflict rule. Unlike the ticket
        // dates, the start and end dates are stored as TEXT, and the embed column stays NULL
        // unless it is set.
        db.execSQL("CREATE TABLE " + Tables.TOPUPS + " (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                Topups.ID + " TEXT NOT NULL," +
                Topups.TITLE + " TEXT NOT NULL," +
                Topups.DESCRIPTION + " TEXT," +
                Topups.PRICE + " INTEGER NOT NULL," +
                Topups.TYPE + " TEXT DEFAULT ''," +
                Topups.COVERAGE + " TEXT DEFAULT ''," +
                Topups.COVERAGE_EMBED + " TEXT DEFAULT NULL," +
                Topups.START_DATE + " TEXT," +
                Topups.END_DATE + " TEXT," +
                "UNIQUE (" + Topups.ID + ") ON CONFLICT REPLACE)");

        // There is no UNIQUE clause, so the same word may be stored many times, for one ticket or
        // for several; the ticket link is nullable.
        db.execSQL("CREATE TABLE " + Tables.WORDS + " (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                Words.START_DATE + " INTEGER NOT NULL," +
                Words.END_DATE + " INTEGER NOT NULL," +
                Words.WORD + " TEXT NOT NULL," +
                Words.TICKET_ID + " TEXT REFERENCES " + Tables.TICKETS + "(" + Tickets.ID + ")" +
                ")");

        // Allows one row per notification_ticket_id: inserting the same id again replaces the row,
        // so each ticket has at most one stored expiry.
        db.execSQL("CREATE TABLE " + Tables.NOTIFICATIONS + " (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                Notifications.ID + " TEXT NOT NULL DEFAULT ''," +
                Notifications.EXPIRY_DATE + " TEXT NOT NULL DEFAULT ''," +
                "UNIQUE (" + Notifications.ID + ") ON CONFLICT REPLACE" +
                ")");

        // Uniqueness is on the pair of ticket id and href. One href can appear for many tickets,
        // but saving it again for the same ticket replaces the earlier row.
        db.execSQL("CREATE TABLE " + Tables.VERIFICATION_REQUIREMENTS + " (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                VerificationRequirements.ID + " TEXT NOT NULL DEFAULT ''," +
                VerificationRequirements.HREF + " TEXT NOT NULL DEFAULT ''," +
                VerificationRequirements.DESCRIPTION + " TEXT NOT NULL DEFAULT ''," +
                VerificationRequirements.TYPE + " TEXT NOT NULL DEFAULT ''," +
                VerificationRequirements.TICKET_ID + " TEXT REFERENCES " + Tables.TICKETS + "(" + Tickets.ID + ")," +
                "UNIQUE (" + VerificationRequirements.TICKET_ID + "," + VerificationRequirements.HREF + ") " +
                "ON CONFLICT REPLACE)");

        // Keyed on ticket id plus class id, so a ticket holds each passenger class once, and
        // re-inserting that class replaces its quantity and name.
        db.execSQL("CREATE TABLE " + Tables.PASSENGER_CLASSES + " (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                PassengerClasses.ID + " TEXT NOT NULL," +
                PassengerClasses.QUANTITY + " INTEGER NOT NULL," +
                PassengerClasses.NAME + " TEXT NOT NULL," +
                PassengerClasses.TICKET_ID + " TEXT REFERENCES " + Tables.TICKETS + "(" + Tickets.ID + ")," +
                "UNIQUE (" + PassengerClasses.TICKET_ID + "," + PassengerClasses.ID + ") " +
                "ON CONFLICT REPLACE)");

        // There is no uniqueness, so a ticket may have many keys, each bounded by INTEGER start
        // and end values.
        db.execSQL("CREATE TABLE " + Tables.BARCODE_KEYS + " (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                BarcodeKeys.START_DATE + " INTEGER NOT NULL," +
                BarcodeKeys.END_DATE + " INTEGER NOT NULL," +
                BarcodeKeys.KEY + " TEXT NOT NULL," +
                BarcodeKeys.TICKET_ID + " TEXT REFERENCES " + Tables.TICKETS + "(" + Tickets.ID + ")" +
                ")");
    }

    private TicketsDatabaseCreateScripts() {
        // do not instantiate
    }

}

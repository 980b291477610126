/*
 * Brings an existing tickets database from its stored schema version up to the current one by
 * running, in order, each migration step introduced after that version. Steps add columns with
 * ALTER TABLE or create and drop tables. Where a column or constraint must go, they use the
 * rebuild pattern: create new_X with the wanted shape, copy rows across, drop the old table and
 * rename the copy. Several steps write column names as literals, including the concession columns,
 * which have no constants. One step also moves data, copying coverage text from topups onto each
 * ticket.
 */
package com.fensanix.puffin.util;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fensanix.puffin.util.TicketsDatabaseConstants.BarcodeKeys;
import com.fensanix.puffin.util.TicketsDatabaseConstants.PassengerClasses;
import com.fensanix.puffin.util.TicketsDatabaseConstants.Tables;
import com.fensanix.puffin.util.TicketsDatabaseConstants.Tickets;
import com.fensanix.puffin.util.TicketsDatabaseConstants.Topups;
import com.fensanix.puffin.util.TicketsDatabaseConstants.VerificationRequirements;

import java.util.HashMap;
import java.util.Map;

import static com.fensanix.puffin.util.TicketsDatabaseConstants.Versions.*;

final class TicketsDatabaseUpgradeScripts {

    /**
     * Each check is a separate if, not else-if, so the checks cascade. A database at version 15
     * skips the first fourteen checks and runs addVerificationId and then addCoverageJson; one at
     * version 1 runs every step. Later steps rely on columns from earlier ones, such as
     * removeUnitsFromTopups copying the topup_coverage that addCoverage added, so the checks must
     * stay in ascending order. A stored version of 17 or higher matches no check and changes
     * nothing.
     */
    static void upgradeDb(SQLiteDatabase db, int oldVersion) {
        if (oldVersion <= VERSION_DEC_2014) {
            addConcessionsAndActivateLink(db);
        }
        if (oldVersion <= VERSION_SEP_2015) {
            addCoverage(db);
        }
        if (oldVersion <= VERSION_JUL_2016) {
            removeUnitsFromTopups(db);
        }
        if (oldVersion <= VERSION_AUG_2016) {
            addTicketIdToWordsAndRemoveDeviceId(db);
        }
        if (oldVersion <= VERSION_AUG_2016_2) {
            removeUniqueWordConstraint(db);
        }
        if (oldVersion <= VERSION_SEP_2016) {
            addNotifications(db);
        }
        if (oldVersion <= VERSION_OCT_2016) {
            removeConcessionsAndAddVerificationRequirements(db);
        }
        if (oldVersion <= VERSION_FEB_2017) {
            addTicketVerifiedLink(db);
        }
        // Both steps belong to version 9, so a database at 9 or below gets them together, with
        // passenger classes first.
        if (oldVersion <= VERSION_FEB_2017_2) {
            addTicketPassengerClasses(db);
            addTicketActivateSchedule(db);
        }
        if (oldVersion <= VERSION_JUN_2017) {
            addCoverageColours(db);
        }
        if (oldVersion <= VERSION_AUG_2017) {
            addBarcodes(db);
        }
        if (oldVersion <= VERSION_OCT_2017) {
            addOriginalAndRemainingQuantity(db);
        }
        if (oldVersion <= VERSION_NOV_2017) {
            addConvertVoucherLink(db);
        }
        if (oldVersion <= VERSION_NOV_2018) {
            addTopupFields(db);
        }
        if (oldVersion <= VERSION_SEP_2019) {
            addVerificationId(db);
        }
        if (oldVersion <= VERSION_JAN_2020) {
            addCoverageJson(db);
        }
    }

    /**
     * Existing topups get NULL in the new column, the same value as its default for rows inserted
     * later.
     */
    private static void addCoverageJson(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE " + Tables.TOPUPS + " ADD COLUMN " + Topups.COVERAGE_EMBED + " TEXT DEFAULT NULL");
    }

    /**
     * No default is given, so rows that already exist hold NULL in this column.
     */
    private static void addVerificationId(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE " + Tables.VERIFICATION_REQUIREMENTS + " ADD COLUMN " + VerificationRequirements.ID + " TEXT");
    }

    /**
     * addCoverageColours dropped topup_coverage at version 10, and this step adds it back as a
     * column that is empty by default, so it must run after that one. Existing rows get '' for
     * type and coverage and NULL for both dates.
     */
    private static void addTopupFields(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE " + Tables.TOPUPS + " ADD COLUMN " + Topups.TYPE + " TEXT DEFAULT ''");
        db.execSQL("ALTER TABLE " + Tables.TOPUPS + " ADD COLUMN " + Topups.COVERAGE + " TEXT DEFAULT ''");
        db.execSQL("ALTER TABLE " + Tables.TOPUPS + " ADD COLUMN " + Topups.START_DATE + " TEXT");
        db.execSQL("ALTER TABLE " + Tables.TOPUPS + " ADD COLUMN " + Topups.END_DATE + " TEXT");
    }

    private static void addConvertVoucherLink(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE " + Tables.TICKETS + " ADD COLUMN " + Tickets.VOUCHER_LINK + " TEXT DEFAULT NULL");
    }

    /**
     * SQLite only allows ADD COLUMN with NOT NULL when a non-null default is given, hence DEFAULT
     * '' for the activate link. The concessions table and the two columns that point at it are
     * removed again by removeConcessionsAndAddVerificationRequirements at version 7.
     */
    private static void addConcessionsAndActivateLink(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE " + Tables.TICKETS + " ADD COLUMN ticket_activate_link TEXT NOT NULL DEFAULT ''");
        db.execSQL("CREATE TABLE concessions (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "concession_id TEXT NOT NULL DEFAULT ''," +
                "concession_name TEXT NOT NULL DEFAULT ''," +
                "concession_href TEXT NOT NULL DEFAULT ''," +
                "concession_verified INTEGER NOT NULL DEFAULT '0'," +
                "UNIQUE (concession_id) ON CONFLICT REPLACE" +
                ")");

        // The reference columns have no default, so existing tickets and topups start with NULL
        // concession ids. SQLite needs a NULL default when a REFERENCES column is added while
        // foreign keys are enforced.
        db.execSQL("ALTER TABLE " + Tables.TICKETS + " ADD COLUMN ticket_concessions_id TEXT REFERENCES concessions (concession_id)");
        db.execSQL("ALTER TABLE " + Tables.TOPUPS + " ADD COLUMN topup_concessions_id TEXT REFERENCES concessions (concession_id)");
    }

    /**
     * Existing topups are filled with 'Full Network', because a NOT NULL column added by ALTER
     * TABLE needs a non-null default.
     */
    private static void addCoverage(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE " + Tables.TOPUPS + " ADD COLUMN topup_coverage TEXT NOT NULL DEFAULT 'Full Network'");
    }

    /**
     * The table is rebuilt rather than altered so that columns can be left behind. Only the seven
     * columns listed in the SELECT survive, and any other topups column is discarded.
     */
    private static void removeUnitsFromTopups(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE new_topups (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "topup_id TEXT NOT NULL," +
                "topup_title TEXT NOT NULL," +
                "topup_description TEXT," +
                "topup_price INTEGER NOT NULL," +
                "topup_concessions_id TEXT REFERENCES concessions (concession_id)," +
                "topup_coverage TEXT NOT NULL," +
                "UNIQUE (topup_id) ON CONFLICT REPLACE)");
        // The INSERT has no column list, so the SELECT must name the columns in the exact order
        // new_topups declares them. Copying _id keeps each row's key.
        db.execSQL("INSERT INTO new_topups " +
                "SELECT _id,topup_id,topup_title,topup_description,topup_price," +
                "topup_concessions_id, topup_coverage " +
                "FROM topups");
        // The old table must be dropped before the rename, because the name topups cannot be
        // reused while that table still exists.
        db.execSQL("DROP TABLE IF EXISTS topups");
        db.execSQL("ALTER TABLE new_topups RENAME TO topups");
    }

    /**
     * Existing words get NULL in the new word_ticket_id. user_tickets is then rebuilt from the
     * nine listed columns, so any other column it had is dropped.
     */
    private static void addTicketIdToWordsAndRemoveDeviceId(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE words ADD COLUMN word_ticket_id TEXT REFERENCES user_tickets(ticket_id)");
        db.execSQL("CREATE TABLE new_tickets (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "ticket_id TEXT NOT NULL," +
                "ticket_purchase_date INTEGER NOT NULL," +
                "ticket_expiry_date INTEGER NOT NULL," +
                "ticket_activation_date INTEGER," +
                "ticket_purchase_price INTEGER NOT NULL," +
                "ticket_topup_id TEXT NOT NULL REFERENCES topups(topup_id)," +
                "ticket_activate_link TEXT NOT NULL DEFAULT ''," +
                "ticket_concessions_id TEXT REFERENCES concessions (concession_id)," +
                "UNIQUE (ticket_id) ON CONFLICT REPLACE)");
        db.execSQL("INSERT INTO new_tickets " +
                "SELECT _id,ticket_id,ticket_purchase_date,ticket_expiry_date,ticket_activation_date," +
                "ticket_purchase_price,ticket_topup_id,ticket_activate_link,ticket_concessions_id " +
                "FROM user_tickets");
        db.execSQL("DROP TABLE IF EXISTS user_tickets");
        db.execSQL("ALTER TABLE new_tickets RENAME TO user_tickets");
    }

    /**
     * The table is rebuilt with these five columns and no UNIQUE clause. Any constraint on the old
     * words table is gone, so duplicate words may be stored from here on.
     */
    private static void removeUniqueWordConstraint(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE new_words (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "word_start INTEGER NOT NULL," +
                "word_end INTEGER NOT NULL," +
                "word_word TEXT NOT NULL," +
                "word_ticket_id TEXT REFERENCES user_tickets(ticket_id)" +
                ")");
        db.execSQL("INSERT INTO new_words " +
                "SELECT _id,word_start,word_end,word_word,word_ticket_id " +
                "FROM words");
        db.execSQL("DROP TABLE IF EXISTS words");
        db.execSQL("ALTER TABLE new_words RENAME TO words");
    }

    /**
     * Creates the table with the same columns and replace-on-conflict rule as createDb, written
     * with literal names.
     */
    private static void addNotifications(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE notifications (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "notification_ticket_id TEXT NOT NULL DEFAULT ''," +
                "notifications_ticket_expiry_date TEXT NOT NULL DEFAULT ''," +
                "UNIQUE (notification_ticket_id) ON CONFLICT REPLACE" +
                ")");
    }

    /**
     * Order matters. user_tickets and topups are each rebuilt without their concession column
     * first, and only then is concessions dropped, so no table still references it. Concession
     * rows are not copied anywhere. verification_requirements starts empty and has no id column;
     * addVerificationId adds that at version 15.
     */
    private static void removeConcessionsAndAddVerificationRequirements(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE new_tickets (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "ticket_id TEXT NOT NULL," +
                "ticket_purchase_date INTEGER NOT NULL," +
                "ticket_expiry_date INTEGER NOT NULL," +
                "ticket_activation_date INTEGER," +
                "ticket_purchase_price INTEGER NOT NULL," +
                "ticket_topup_id TEXT NOT NULL REFERENCES topups(topup_id)," +
                "ticket_activate_link TEXT NOT NULL DEFAULT ''," +
                "UNIQUE (ticket_id) ON CONFLICT REPLACE)");
        // Copies the eight surviving ticket columns by position and leaves ticket_concessions_id
        // behind.
        db.execSQL("INSERT INTO new_tickets " +
                "SELECT _id,ticket_id,ticket_purchase_date,ticket_expiry_date,ticket_activation_date," +
                "ticket_purchase_price,ticket_topup_id,ticket_activate_link " +
                "FROM user_tickets");
        db.execSQL("DROP TABLE IF EXISTS user_tickets");
        db.execSQL("ALTER TABLE new_tickets RENAME TO user_tickets");

        db.execSQL("CREATE TABLE new_topups (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "topup_id TEXT NOT NULL," +
                "topup_title TEXT NOT NULL," +
                "topup_description TEXT," +
                "topup_price INTEGER NOT NULL," +
                "topup_coverage TEXT NOT NULL," +
                "UNIQUE (topup_id) ON CONFLICT REPLACE)");

        // Copies six columns by position and leaves topup_concessions_id behind.
        db.execSQL("INSERT INTO new_topups " +
                "SELECT _id,topup_id,topup_title,topup_description,topup_price," +
                "topup_coverage " +
                "FROM topups");
        db.execSQL("DROP TABLE IF EXISTS topups");
        db.execSQL("ALTER TABLE new_topups RENAME TO topups");

        db.execSQL("DROP TABLE IF EXISTS concessions");

        db.execSQL("CREATE TABLE verification_requirements (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "verification_requirement_href TEXT NOT NULL DEFAULT ''," +
                "verification_requirement_description TEXT NOT NULL DEFAULT ''," +
                "verification_requirement_type TEXT NOT NULL DEFAULT ''," +
                "verification_requirement_ticket_id TEXT REFERENCES user_tickets(ticket_id)," +
                "UNIQUE (verification_requirement_ticket_id,verification_requirement_href) ON CONFLICT REPLACE" +
                ")");
    }

    private static void addTicketVerifiedLink(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE " + Tables.TICKETS + " ADD COLUMN " + Tickets.VERIFIED_IMAGE_LINK + " TEXT NOT NULL DEFAULT ''");
    }

    /**
     * Adds the passengers text column to tickets and creates passenger_classes with the same
     * statement shape as createDb.
     */
    private static void addTicketPassengerClasses(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE " + Tables.TICKETS + " ADD COLUMN " + Tickets.PASSENGERS + " TEXT");
        db.execSQL("CREATE TABLE " + Tables.PASSENGER_CLASSES + " (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                PassengerClasses.ID + " TEXT NOT NULL," +
                PassengerClasses.QUANTITY + " INTEGER NOT NULL," +
                PassengerClasses.NAME + " TEXT NOT NULL," +
                PassengerClasses.TICKET_ID + " TEXT REFERENCES " + Tables.TICKETS + "(" + Tickets.ID + ")," +
                "UNIQUE (" + PassengerClasses.TICKET_ID + "," + PassengerClasses.ID + ") " +
                "ON CONFLICT REPLACE)");

    }

    private static void addTicketActivateSchedule(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE " + Tables.TICKETS + " ADD COLUMN " + Tickets.ACTIVATE_SCHEDULE + " TEXT");
    }

    /**
     * Moves coverage from topups onto tickets in four steps: add the ticket columns, read each
     * ticket's topup coverage through a join, write it into the ticket row, then rebuild topups
     * without that column. The read must come before the rebuild, because topup_coverage no longer
     * exists afterwards. The new ticket coverage column is NOT NULL DEFAULT '' so that the ALTER
     * TABLE is accepted before the values are filled in.
     */
    private static void addCoverageColours(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE " + Tables.TICKETS + " ADD COLUMN " + Tickets.COVERAGE + " TEXT NOT NULL DEFAULT ''");
        db.execSQL("ALTER TABLE " + Tables.TICKETS + " ADD COLUMN " + Tickets.COVERAGE_BACKGROUND_COLOUR + " TEXT");
        db.execSQL("ALTER TABLE " + Tables.TICKETS + " ADD COLUMN " + Tickets.COVERAGE_FOREGROUND_COLOUR + " TEXT");

        // Grab the old coverage text from the topups table
        Cursor cursor = db.rawQuery("SELECT * FROM " + Tables.TICKETS + " LEFT OUTER JOIN " +
                "topups ON " + Tables.TICKETS + "." + Tickets.TOPUP_ID + "=topups." + Topups.ID, null);
        // Keyed by ticket_id, which is unique in user_tickets, so each ticket gives one entry. The
        // cursor is read fully into this map and closed before any update runs.
        Map<String, String> topUps = new HashMap<>();
        while (cursor.moveToNext()) {
            topUps.put(cursor.getString(cursor.getColumnIndex(Tickets.ID)), cursor.getString(cursor.getColumnIndex(Topups.COVERAGE)));
        }
        cursor.close();

        // Update the tickets table with the old coverage text
        for (String ticketId : topUps.keySet()) {
            // Each update matches one ticket by its id through a bound argument. For example,
            // ticket T1 on a topup with coverage 'Zone A' ends with ticket_coverage 'Zone A'.
            ContentValues values = new ContentValues();
            values.put(Tickets.COVERAGE, topUps.get(ticketId));
            db.update(Tables.TICKETS, values, Tickets.ID + "=?", new String[]{ticketId});
        }

        // Recreate the topups table without the coverage text
        db.execSQL("CREATE TABLE new_topups (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                Topups.ID + " TEXT NOT NULL," +
                Topups.TITLE + " TEXT NOT NULL," +
                Topups.DESCRIPTION + " TEXT," +
                Topups.PRICE + " INTEGER NOT NULL," +
                "UNIQUE (" + Topups.ID + ") ON CONFLICT REPLACE)");

        // Copies five columns by position; leaving topup_coverage out is what removes that column.
        db.execSQL("INSERT INTO new_topups " +
                "SELECT _id," + Topups.ID + "," + Topups.TITLE + "," + Topups.DESCRIPTION + "," + Topups.PRICE + " FROM topups");
        db.execSQL("DROP TABLE IF EXISTS topups");
        db.execSQL("ALTER TABLE new_topups RENAME TO topups");
    }

    /**
     * Adds six nullable barcode columns to tickets, so existing tickets start with no barcode, and
     * creates barcode_keys with the same shape as createDb.
     */
    private static void addBarcodes(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE " + Tables.TICKETS + " ADD COLUMN " + Tickets.BARCODE_PROVIDER + " TEXT");
        db.execSQL("ALTER TABLE " + Tables.TICKETS + " ADD COLUMN " + Tickets.BARCODE_USER_ID + " TEXT");
        db.execSQL("ALTER TABLE " + Tables.TICKETS + " ADD COLUMN " + Tickets.BARCODE_TICKET_ID + " TEXT");
        db.execSQL("ALTER TABLE " + Tables.TICKETS + " ADD COLUMN " + Tickets.BARCODE_VALID_FROM + " INTEGER");
        db.execSQL("ALTER TABLE " + Tables.TICKETS + " ADD COLUMN " + Tickets.BARCODE_PAYLOAD + " TEXT");
        db.execSQL("ALTER TABLE " + Tables.TICKETS + " ADD COLUMN " + Tickets.BARCODE_SIGNATURE + " TEXT");

        db.execSQL("CREATE TABLE " + Tables.BARCODE_KEYS + " (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                BarcodeKeys.START_DATE + " INTEGER NOT NULL," +
                BarcodeKeys.END_DATE + " INTEGER NOT NULL," +
                BarcodeKeys.KEY + " TEXT NOT NULL," +
                BarcodeKeys.TICKET_ID + " TEXT REFERENCES " + Tables.TICKETS + "(" + Tickets.ID + ")" +
                ")");
    }

    /**
     * Adds the quantity columns, defaulting both to 1. Tickets that have already
     * been activated are given a remaining quantity of 0.
     */
    private static void addOriginalAndRemainingQuantity(SQLiteDatabase db) {
        // Both columns are NOT NULL, so a default is required and every existing row starts at 1.
        // For example, an unactivated ticket ends with 1 original and 1 remaining, and an
        // activated one ends with 1 original and 0 remaining.
        db.execSQL("ALTER TABLE " + Tables.TICKETS + " ADD COLUMN " + Tickets.ORIGINAL_QUANTITY + " INTEGER NOT NULL DEFAULT 1");
        db.execSQL("ALTER TABLE " + Tables.TICKETS + " ADD COLUMN " + Tickets.REMAINING_QUANTITY + " INTEGER NOT NULL DEFAULT 1");
        ContentValues values = new ContentValues();
        values.put(Tickets.REMAINING_QUANTITY, 0);
        // The WHERE clause is a fixed string with no placeholders, so null is passed for the
        // selection arguments.
        db.update(Tables.TICKETS, values, Tickets.ACTIVATION_DATE + " IS NOT NULL", null);
    }


    private TicketsDatabaseUpgradeScripts() {
        // do not instantiate this class
    }
}

/*
 * Keeps the user's tickets in a local SQLite database so they can be rebuilt without a network
 * call. On save, each UserTicket is split across user_tickets and side tables (topups, words,
 * verification_requirements, passenger_classes, barcode_keys) keyed by ticket or topup id. On
 * read, user_tickets is joined with topups and the side tables are queried for each ticket.
 * getTicket, getTickets and userHasTickets first run cleanUpExpiredTickets, which deletes used-up
 * expired tickets and renews expired activations on tickets that still have uses left. A separate
 * notifications table records notified ticket ids with their expiry, and one shared connection in
 * db is reopened lazily by getDb.
 */
package com.fensanix.puffin.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;
import android.util.Pair;

import com.fensanix.api.SingleHal;
import com.fensanix.api.model.Colours;
import com.fensanix.api.model.Link;
import com.fensanix.features.coverage.api.Coverage;
import com.fensanix.features.coverage.api.CoverageLinks;
import com.fensanix.features.tickets.api.InitBarcode;
import com.fensanix.features.tickets.api.PassengerClass;
import com.fensanix.features.tickets.api.TicketerBarcode;
import com.fensanix.features.tickets.api.TicketerBarcodeKey;
import com.fensanix.features.tickets.api.TicketsApiEmbeds;
import com.fensanix.features.tickets.api.Topup;
import com.fensanix.features.tickets.api.TopupEmbeds;
import com.fensanix.features.tickets.api.TopupLinks;
import com.fensanix.features.tickets.api.UserTicket;
import com.fensanix.features.tickets.api.UserTicketActivateSchedule;
import com.fensanix.features.tickets.api.UserTicketBarcode;
import com.fensanix.features.tickets.api.UserTicketEmbeds;
import com.fensanix.features.tickets.api.UserTicketLinks;
import com.fensanix.features.tickets.api.Word;
import com.fensanix.features.verification.api.VerificationRequirement;
import com.fensanix.features.verification.api.VerificationRequirementEmbeds;
import com.fensanix.features.verification.api.VerificationRequirementLinks;
import com.fensanix.framework.di.FrameworkConstants;
import com.fensanix.framework.util.DateUtilsKt;
import com.fensanix.framework.util.StringExtKt;
import com.fensanix.framework.util.serialiser.JsonConverter;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.inject.Inject;

import org.joda.time.DateTime;

/**
 * SQLiteOpenHelper subclass reached either through getInstance or through the injected
 * constructor; creating and migrating the schema is handed to the create and upgrade script
 * classes.
 */
public class TicketsDatabase extends SQLiteOpenHelper {
    /**
     * Set by getInstance and cleared by close; volatile so the double-checked lock in getInstance
     * only sees a fully constructed helper.
     */
    private static volatile TicketsDatabase instance;
    private static final String TAG = TicketsDatabase.class.getSimpleName();
    private static final String DATABASE_NAME = "ticketDB.db";
    /**
     * Serves two purposes: the number of days a renewed ticket is kept, and the cap on how many
     * words of the day and barcode keys are saved per ticket.
     */
    private static final int DAYS_TO_STORE = 4;
    /**
     * Shared connection opened in the constructor and reopened by getDb; it stays null if opening
     * throws.
     */
    private SQLiteDatabase db;

    public static TicketsDatabase getInstance(Context ctx) {
        // The application context is kept because the singleton outlives any activity that passes
        // its own context.
        ctx = ctx.getApplicationContext();
        // The unlocked check skips synchronisation once the instance exists; the second check
        // inside the lock stops two threads from each building one.
        if(TicketsDatabase.instance == null) {
            synchronized(TicketsDatabase.class) {
                if(TicketsDatabase.instance == null) {
                    TicketsDatabase.instance = new TicketsDatabase(ctx);
                }
            }
        }
        return TicketsDatabase.instance;
    }


    @Inject
    public TicketsDatabase(Context context) {
        // Schema version 17; opening a file with an older version makes SQLiteOpenHelper call
        // onUpgrade with the stored version.
        super(context, DATABASE_NAME, null, 17);

        try {
            // Opens eagerly; a failure is only printed, leaving db null until getDb tries again.
            db = getWritableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public SQLiteDatabase getDb() {
        // Reopens when the connection was never opened or has been closed, for example by close();
        // if reopening throws, the exception is printed and the old value, possibly null, is
        // returned.
        if (db == null || !db.isOpen()) {
            try {
                db = getWritableDatabase();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return db;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        TicketsDatabaseCreateScripts.createDb(sqLiteDatabase);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int before, int after) {
        // Only the stored version is passed on, and the upgrade scripts work forward from it; the
        // target version is not used.
        TicketsDatabaseUpgradeScripts.upgradeDb(sqLiteDatabase, before);
    }

    public UserTicket getTicket(String id) {
        SQLiteDatabase db = getDb();

        // Cleanup runs first, so a used-up expired ticket is not returned and an expired activated
        // ticket with uses left comes back with its renewed expiry.
        cleanUpExpiredTickets();

        // The left join keeps a ticket even when no topup row matches, in which case its topup
        // columns are null; the id is bound as an argument.
        Cursor result = db.rawQuery("SELECT * FROM user_tickets LEFT OUTER JOIN topups ON user_tickets.ticket_topup_id=topups.topup_id WHERE ticket_id= ?", new String[]{id});

        UserTicket out = null;
        // Only the first matching row is read; null is returned when nothing matches.
        if (result.moveToNext()) {
            out = parseOutTicket(result);
        }
        result.close();

        return out;
    }

    public boolean userHasTickets() {
        SQLiteDatabase db = getDb();

        cleanUpExpiredTickets();

        // Counts rows after cleanup, so tickets deleted by cleanup are not counted.
        SQLiteStatement statement = db.compileStatement("select count(*) from user_tickets;");
        long count = statement.simpleQueryForLong();
        statement.close();

        return count > 0;
    }

    public List<UserTicket> getTickets() {
        SQLiteDatabase db = getDb();

        cleanUpExpiredTickets();

        // Returns every ticket that survives cleanup, in the order SQLite returns the rows, since
        // there is no ORDER BY.
        Cursor result = db.rawQuery("SELECT * FROM user_tickets LEFT OUTER JOIN topups ON user_tickets.ticket_topup_id=topups.topup_id", null);

        ArrayList<UserTicket> out = new ArrayList<>();
        while (result.moveToNext()) {
            out.add(parseOutTicket(result));
        }
        result.close();
        return out;
    }

    public List<UserTicket> getExpiredTickets() {
        SQLiteDatabase db = getDb();

        // No cleanup runs here, so the result holds rows still past expiry: never-activated
        // tickets with uses left, which cleanup leaves alone, and any rows saved since cleanup
        // last ran.
        Cursor result = db.rawQuery("SELECT * FROM user_tickets LEFT OUTER JOIN topups ON user_tickets.ticket_topup_id=topups.topup_id WHERE ticket_expiry_date<"+String.valueOf((new DateTime()).getMillis()), null);

        ArrayList<UserTicket> out = new ArrayList<>();
        while (result.moveToNext()) {
            out.add(parseOutTicket(result));
        }
        result.close();
        return out;
    }

    /**
     * Reads the topup columns of the current cursor row, which can come from a plain topups query
     * or from the ticket join.
     */
    private Topup parseOutTopup(Cursor result) {
        String topupId = result.getString(result.getColumnIndex("topup_id"));
        String title = result.getString(result.getColumnIndex("topup_title"));
        String description = result.getString(result.getColumnIndex("topup_description"));
        String topupType = result.getString(result.getColumnIndex("topup_type"));
        String coverageId = result.getString(result.getColumnIndex("topup_coverage"));
        String start = result.getString(result.getColumnIndex("topup_start_date"));
        String end = result.getString(result.getColumnIndex("topup_end_date"));
        // The dates are text written by saveTopup in a fixed pattern; null or empty text gives a
        // null date.
        DateTime startDate = TextUtils.isEmpty(start) ? null : DateUtilsKt.asDateTime(start);
        DateTime endDate = TextUtils.isEmpty(end) ? null : DateUtilsKt.asDateTime(end);
        TopupEmbeds topupEmbeds = new TopupEmbeds();
        try {
            // The coverage embed is stored as JSON. A NULL column leaves the embeds without
            // coverage, and a parse failure is printed and reported to the default tracker when
            // one is set, while the topup is still returned.
            String coverageString = result.getString(result.getColumnIndex("topup_coverage_embed"));
            if (coverageString != null) {
                // A Moshi instance is built on each call with the app's adapters from
                // JsonConverter.
                Moshi moshi = JsonConverter.addAdapters(new Moshi.Builder()).build();
                JsonAdapter<Coverage> coverageJsonAdapter = moshi.adapter(Coverage.class);
                Coverage coverage = coverageJsonAdapter.fromJson(coverageString);
                topupEmbeds.setCoverage(coverage);
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (FrameworkConstants.getDefaultTracker() != null) {
                FrameworkConstants.getDefaultTracker().logException(e);
            }
        }
        int price = result.getInt(result.getColumnIndex("topup_price"));
        // Values that the topups table does not store are filled with zeros and empty strings, and
        // the links object is new and empty.
        return new Topup(topupId, title, description, price, topupType, coverageId, 0, "", 0, startDate, endDate, new TopupLinks(), topupEmbeds);
    }

    /**
     * Builds a UserTicket from the current row of the user_tickets/topups join, then from side
     * tables queried by ticket id. The cursor must already be positioned on a row.
     */
    private UserTicket parseOutTicket(Cursor result) {
        getDb();

        Topup topup = parseOutTopup(result);

        String id = result.getString(result.getColumnIndex("ticket_id"));
        long expiryMillis = result.getLong(result.getColumnIndex("ticket_expiry_date"));
        DateTime expiry = new DateTime(expiryMillis);
        DateTime activate = null;
        // A NULL activation column gives a null DateTime, meaning not activated;
        // cleanUpExpiredTickets writes NULL here when it renews a ticket.
        if (!result.isNull(result.getColumnIndex("ticket_activation_date"))) {
            long activateMillis = result.getLong(result.getColumnIndex("ticket_activation_date"));
            activate = new DateTime(activateMillis);
        }
        long purchaseMillis = result.getLong(result.getColumnIndex("ticket_purchase_date"));
        DateTime purchase = new DateTime(purchaseMillis);
        int price = result.getInt(result.getColumnIndex("ticket_purchase_price"));
        String activateLinkString = result.getString(result.getColumnIndex("ticket_activate_link"));
        String voucherLinkString = null;
        // The voucher link column can be NULL; saveUserTicket stores it as given.
        if (!result.isNull(result.getColumnIndex("ticket_voucher_link"))) {
            voucherLinkString = result.getString(result.getColumnIndex("ticket_voucher_link"));
        }
        String verifiedImageLinkString = result.getString(result.getColumnIndex("ticket_verified_image_link"));
        String passengers = result.getString(result.getColumnIndex("ticket_passengers"));
        String activateSchedule = result.getString(result.getColumnIndex("ticket_activate_schedule"));
        String coverage = result.getString(result.getColumnIndex("ticket_coverage"));
        String coverageBackgroundColour = result.getString(result.getColumnIndex("ticket_coverage_background_colour"));
        String coverageForegroundColour = result.getString(result.getColumnIndex("ticket_coverage_foreground_colour"));
        int originalQuantity = result.getInt(result.getColumnIndex("ticket_original_quantity"));
        int remainingQuantity = result.getInt(result.getColumnIndex("ticket_remaining_quantity"));

        // getWordsOfTheDay first deletes expired words for all tickets, so reading one ticket also
        // trims the words table.
        ArrayList<Word> wordsOfTheDay = getWordsOfTheDay(id);

        ArrayList<VerificationRequirement> verificationRequirements = getVerificationRequirements(id);
        ArrayList<PassengerClass> passengerClasses = getPassengerClasses(id);

        // The row stores only the coverage name and two colours, so the rebuilt Coverage has empty
        // strings for its other text fields and empty links.
        Colours colours = new Colours(coverageBackgroundColour, coverageForegroundColour, null, null);
        CoverageLinks coverageLinks = new CoverageLinks();
        Coverage coverageObject = new Coverage("", coverage, "", colours, coverageLinks);

        UserTicketBarcode barcode;

        // The stored provider string, written by saveBarcode, picks how the barcode is rebuilt.
        String barcodeProvider = result.getString(result.getColumnIndex("ticket_barcode_provider"));
        if ("ticketer".equals(barcodeProvider)) {
            String barcodeUserId = result.getString(result.getColumnIndex("ticket_barcode_user_id"));
            String barcodeTicketId = result.getString(result.getColumnIndex("ticket_barcode_ticket_id"));
            DateTime barcodeValidFrom = null;
            if (!result.isNull(result.getColumnIndex("ticket_barcode_valid_from"))) {
                long validFromMillis = result.getLong(result.getColumnIndex("ticket_barcode_valid_from"));
                barcodeValidFrom = new DateTime(validFromMillis);
            }
            String barcodePayload = result.getString(result.getColumnIndex("ticket_barcode_payload"));
            String barcodeSignature = result.getString(result.getColumnIndex("ticket_barcode_signature"));
            // A ticketer barcode is rebuilt only when all five columns are non-null and at least
            // one key row survives getBarcodeKeys, which deletes expired keys first. Example: a
            // ticket whose every key has ended is read back with a null barcode.
            if (barcodeUserId != null &&
                    barcodeTicketId != null &&
                    barcodeValidFrom != null &&
                    barcodePayload != null &&
                    barcodeSignature != null) {
                // Ticketer barcode
                ArrayList<TicketerBarcodeKey> keys = getBarcodeKeys(id);
                if (!keys.isEmpty()) {
                    barcode = new TicketerBarcode(barcodeProvider,
                            barcodeUserId,
                            barcodeTicketId,
                            barcodeValidFrom,
                            barcodePayload,
                            barcodeSignature, keys);
                } else {
                    barcode = null;
                }
            } else {
                barcode = null;
            }
        } else if ("init".equals(barcodeProvider)) {
            // For init, saveBarcode stored the whole InitBarcode as JSON in the payload column. An
            // empty payload or a parse failure, which is printed, gives a null barcode.
            String payload = result.getString(result.getColumnIndex("ticket_barcode_payload"));
            Moshi moshi = JsonConverter.addAdapters(new Moshi.Builder()).build();
            InitBarcode initBarcode;
            if (!TextUtils.isEmpty(payload)) {
                try {
                    JsonAdapter<InitBarcode> barcodeJsonAdapter = moshi.adapter(InitBarcode.class);
                    initBarcode = barcodeJsonAdapter.fromJson(payload);
                } catch (IOException e) {
                    e.printStackTrace();
                    initBarcode = null;
                }
            } else {
                initBarcode = null;
            }
            barcode = initBarcode;
        } else {
            // Any other provider, including a NULL column for a ticket saved without a barcode,
            // gives a null barcode.
            barcode = null;
        }

        // Links are stored as text; saveUserTicket writes an empty string for a missing activate
        // or verified-image link, and toLink converts the stored text back into a Link.
        Link activateLink = StringExtKt.toLink(activateLinkString);
        Link verfiedImageLink = StringExtKt.toLink(verifiedImageLinkString);
        Link voucherLink = StringExtKt.toLink(voucherLinkString);

        UserTicketLinks links = new UserTicketLinks(
                activateLink,
                verificationRequirements,
                verfiedImageLink,
                voucherLink);
        // One topup is stored per ticket, so the embeds get a mutable one-element list.
        List<Topup> topupsList = Collections.singletonList(topup);
        ArrayList<Topup> topups = new ArrayList<>(topupsList);
        UserTicketActivateSchedule activateSchedule1 = new UserTicketActivateSchedule(activateSchedule);
        // getPassengerClasses returns null when the ticket has no rows, so an empty list is
        // substituted before the embeds are built.
        if (passengerClasses == null) {
            passengerClasses = new ArrayList<>();
        }
        UserTicketEmbeds embeds = new UserTicketEmbeds(topups,
                wordsOfTheDay,
                passengerClasses,
                activateSchedule1,
                coverageObject,
                barcode);
        return new UserTicket(
                id,
                expiry,
                activate,
                purchase,
                price,
                originalQuantity,
                remainingQuantity,
                passengers,
                links,
                embeds);
    }

    /**
     * Runs two steps that share one timestamp. First, rows past expiry with no uses left are
     * deleted. Then rows past expiry that were activated and still have uses left get their
     * activation cleared and their expiry set DAYS_TO_STORE days from now. Example: a
     * three-journey ticket activated yesterday, expired an hour ago, with 2 remaining is kept,
     * shown as not activated, and set to expire in four days; with 0 remaining it is deleted.
     * Errors are printed and swallowed so the calling read goes on.
     */
    private void cleanUpExpiredTickets() {
        SQLiteDatabase db = getDb();

        try {
            String nowMillis = String.valueOf((new DateTime()).getMillis());
            db.delete("user_tickets", "ticket_expiry_date<"+nowMillis+" AND ticket_remaining_quantity=0", null);

            // The new expiry is counted from now, not from the old expiry.
            long newExpiryDate = (new DateTime()).plusDays(DAYS_TO_STORE).getMillis();
            ContentValues contentValues = new ContentValues();
            contentValues.put("ticket_activation_date", (String)null);
            contentValues.put("ticket_expiry_date", newExpiryDate);
            // Rows that were never activated are left untouched even when past expiry.
            db.update("user_tickets", contentValues, "ticket_activation_date IS NOT NULL "+
                    " AND ticket_expiry_date<"+nowMillis+" AND ticket_remaining_quantity>0", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the words whose end has passed, for every ticket at once.
     */
    private void deleteExpiredWords() {
        SQLiteDatabase db = getDb();
        db.delete("words", "word_end<"+String.valueOf((new DateTime()).getMillis()), null);
    }

    /**
     * Uses getReadableDatabase instead of the shared connection and runs no cleanup; returns null
     * when no topup has that id.
     */
    public Topup getTopup(String topupId) {
        SQLiteDatabase db = getReadableDatabase();

        Cursor result = db.rawQuery("SELECT * FROM topups WHERE topup_id= ?", new String[]{topupId});

        Topup out = null;
        if (result.moveToNext()) {
            out = parseOutTopup(result);
        }

        result.close();
        return out;
    }

    public void saveTopups(List<Topup> topups) {

        // An empty list writes nothing.
        if (topups.isEmpty()) return;

        for (Topup topup : topups) {
            saveTopup(topup);
        }
    }

    /**
     * replace inserts the row or, when it conflicts with a unique key in the schema, replaces the
     * existing row.
     */
    private void saveTopup(Topup topup) {
        SQLiteDatabase db = getDb();

        ContentValues contentValues = new ContentValues();

        contentValues.put("topup_id", topup.getId());
        contentValues.put("topup_title", topup.getTitle());
        contentValues.put("topup_description", topup.getDescription());
        contentValues.put("topup_price", topup.getPrice());
        contentValues.put("topup_type", topup.getType());
        contentValues.put("topup_coverage", topup.getCoverage());
        Moshi moshi = JsonConverter.addAdapters(new Moshi.Builder()).build();
        JsonAdapter<Coverage> coverageJsonAdapter = moshi.adapter(Coverage.class);
        // The coverage embed is kept as JSON and decoded again in parseOutTopup.
        contentValues.put("topup_coverage_embed", coverageJsonAdapter.toJson(topup.getEmbeds().getCoverage()));
        // The pattern writes seconds and a zone offset, so sub-second precision is lost; a null
        // date stays NULL, which parseOutTopup reads back as null.
        contentValues.put("topup_start_date", topup.getStartDate()==null? null: topup.getStartDate().toString("yyyy-MM-dd'T'HH:mm:ssZ"));
        contentValues.put("topup_end_date", topup.getEndDate()==null? null: topup.getEndDate().toString("yyyy-MM-dd'T'HH:mm:ssZ"));

        db.replace("topups", null, contentValues);
    }

    /**
     * Clears every ticket table first, so the list replaces the whole cache; an empty list leaves
     * the tables empty. The notifications table is not cleared.
     */
    public void saveTickets(List<UserTicket> tickets) {
        clearDatabase();

        if (tickets.isEmpty()) return;

        for (UserTicket ticket : tickets) {
            saveUserTicket(ticket);
        }
    }

    /**
     * Stores the tickets that a completed payment returned, next to the ones already stored. A
     * gift's answer carries a voucher instead, which is not stored here.
     */
    public void savePaymentResponseObject(SingleHal<?> response, String paymentId) {
        if (response.getEmbeds() instanceof TicketsApiEmbeds) {
            for (UserTicket ticket : ((TicketsApiEmbeds) response.getEmbeds()).getUserTickets()) {
                saveUserTicket(ticket);
            }
        }
    }

    /**
     * Builds the user_tickets row, writes the topup, words, verification requirements and
     * passenger classes to their own tables, then lets saveBarcode add the barcode columns to the
     * same values before the row is written.
     */
    public void saveUserTicket(UserTicket ticket) {
        SQLiteDatabase db = getDb();

        ContentValues contentValues = new ContentValues();

        contentValues.put("ticket_id", ticket.getId());
        // A null activation is stored as NULL, which parseOutTicket reads back as not activated.
        contentValues.put("ticket_activation_date", ticket.getActivationDate()==null?null:ticket.getActivationDate().getMillis());
        contentValues.put("ticket_expiry_date", ticket.getExpiry().getMillis());
        contentValues.put("ticket_purchase_date", ticket.getPurchaseDate().getMillis());
        contentValues.put("ticket_purchase_price", ticket.getPurchasePrice());
        contentValues.put("ticket_topup_id", ticket.getTopup().getId());
        contentValues.put("ticket_passengers", ticket.getPassengers());
        contentValues.put("ticket_activate_schedule", ticket.getActivateScheduleDescription());
        contentValues.put("ticket_coverage", ticket.getCoverage().getName());
        contentValues.put("ticket_coverage_background_colour", ticket.getCoverage().getColors().getBackground());
        contentValues.put("ticket_coverage_foreground_colour", ticket.getCoverage().getColors().getForeground());
        contentValues.put("ticket_original_quantity", ticket.getOriginalQuantity());
        contentValues.put("ticket_remaining_quantity", ticket.getRemainingQuantity());
        contentValues.put("ticket_voucher_link", ticket.getConvertToVoucherLink());
        // Missing activate and verified-image links are stored as an empty string rather than
        // NULL.
        contentValues.put("ticket_activate_link", ticket.getActivateLink() !=null ?
                ticket.getActivateLink():"");
        contentValues.put("ticket_verified_image_link", ticket.getVerifiedImageLink() != null ?
                ticket.getVerifiedImageLink() : "");

        // The topup is written on every ticket save so the join in the read queries can find it by
        // ticket_topup_id.
        saveTopup(ticket.getTopup());
        saveWords(ticket.getWordsOfTheDay(), ticket.getId());

        ArrayList<VerificationRequirement> verificationRequirements = ticket.getVerificationRequirements();
        if (!verificationRequirements.isEmpty()) {
            for (VerificationRequirement verificationRequirement : verificationRequirements) {
                saveVerificationRequirement(verificationRequirement, ticket.getId());
            }
        }

        ArrayList<PassengerClass> passengerClasses = ticket.getPassengerClasses();
        if (passengerClasses != null && !passengerClasses.isEmpty()) {
            for (PassengerClass passengerClass : passengerClasses) {
                savePassengerClass(passengerClass, ticket.getId());
            }
        }

        // Must run before replace, because saveBarcode only adds columns to contentValues and does
        // not write the row itself.
        saveBarcode(contentValues, ticket);

        db.replace("user_tickets", null, contentValues);

    }

    /**
     * Saves up to DAYS_TO_STORE words for the ticket, skipping any word that has already ended and
     * preferring the earliest starts; a null or empty list writes nothing.
     */
    private void saveWords(ArrayList<Word> words, String ticketId) {
        if (words == null || words.isEmpty()) return;

        getDb();

        ArrayList<Word> wordsNotExpired = new ArrayList<>();
        for (Word word : words) {
            if (!word.getEnd().isBeforeNow()) {
                wordsNotExpired.add(word);
            }
        }

        // Sorting by start in ascending order makes the cap below keep the earliest words.
        Collections.sort(wordsNotExpired, new Comparator<Word>() {
            @Override
            public int compare(Word o1, Word o2) {
                return o1.getStart().compareTo(o2.getStart());
            }
        });

        // Example: with six words, one of which has ended, five remain and the four that start
        // earliest are saved; the fifth is dropped.
        int maxQuantity = DAYS_TO_STORE;
        for (Word word : wordsNotExpired) {
            if (maxQuantity == 0) {
                break;
            }
            saveWord(word, ticketId);
            maxQuantity--;
        }

    }

    private void saveWord(Word word, String ticketId) {
        SQLiteDatabase db = getDb();

        ContentValues contentValues = new ContentValues();

        contentValues.put("word_start", word.getStart().getMillis());
        contentValues.put("word_end", word.getEnd().getMillis());
        contentValues.put("word_word", word.getWord());
        contentValues.put("word_ticket_id", ticketId);

        db.replace("words", null, contentValues);
    }

    /**
     * Adds the barcode columns to the caller's row values and writes key rows for ticketer
     * barcodes. Without a barcode, the row gets no barcode columns.
     */
    private void saveBarcode(ContentValues contentValues, UserTicket ticket) {
        if (ticket.getBarcode() == null) return;

        getDb();

        // parseOutTicket branches on this provider string.
        contentValues.put("ticket_barcode_provider", ticket.getBarcode().getProvider());
        if (ticket.getBarcode() instanceof TicketerBarcode) {
            TicketerBarcode barcode = (TicketerBarcode) ticket.getBarcode();
            contentValues.put("ticket_barcode_user_id", barcode.getUserId());
            contentValues.put("ticket_barcode_ticket_id", barcode.getTicketId());
            contentValues.put("ticket_barcode_valid_from", barcode.getValidFrom().getMillis());
            contentValues.put("ticket_barcode_payload", barcode.getPayload());
            contentValues.put("ticket_barcode_signature", barcode.getSignature());
            ArrayList<TicketerBarcodeKey> keys = barcode.getKeys();
            // Without keys, the barcode columns are still set but no key rows are added;
            // parseOutTicket needs at least one unexpired key row for this ticket to rebuild the
            // barcode.
            if (keys == null || keys.isEmpty()) return;
            ArrayList<TicketerBarcodeKey> keysNotExpired = new ArrayList<>();
            for (TicketerBarcodeKey key : keys) {
                if (!key.getEnd().isBeforeNow()) {
                    keysNotExpired.add(key);
                }
            }
            Collections.sort(keysNotExpired, new Comparator<TicketerBarcodeKey>() {
                @Override
                public int compare(TicketerBarcodeKey o1, TicketerBarcodeKey o2) {
                    return o1.getStart().compareTo(o2.getStart());
                }
            });
            // Same cap as in saveWords: up to DAYS_TO_STORE unexpired keys with the earliest
            // starts are saved.
            int maxQuantity = DAYS_TO_STORE;
            for (TicketerBarcodeKey key : keysNotExpired) {
                if (maxQuantity == 0) {
                    break;
                }
                saveKey(key, ticket.getId());
                maxQuantity--;
            }
        } else if (ticket.getBarcode() instanceof InitBarcode) {
            // The whole InitBarcode goes into the payload column as JSON, and the ticketer-only
            // text columns get empty strings. If serialising throws, the error is printed and
            // these columns stay unset, so the ticket later reads back with a null barcode.
            try {
                Moshi moshi = JsonConverter.addAdapters(new Moshi.Builder()).build();
                JsonAdapter<InitBarcode> barcodeJsonAdapter = moshi.adapter(InitBarcode.class);
                String payload = barcodeJsonAdapter.toJson((InitBarcode) ticket.getBarcode());
                contentValues.put("ticket_barcode_payload", payload);
                contentValues.put("ticket_barcode_user_id", "");
                contentValues.put("ticket_barcode_ticket_id", "");
                // getValidFor is stored in the valid_from column; the init branch of
                // parseOutTicket does not read this column.
                contentValues.put("ticket_barcode_valid_from", ((InitBarcode) ticket.getBarcode()).getValidFor());
                contentValues.put("ticket_barcode_signature", "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Writes one barcode_keys row linked to the ticket by id.
     */
    private void saveKey(TicketerBarcodeKey key, String ticketId) {
        SQLiteDatabase db = getDb();

        ContentValues contentValues = new ContentValues();

        contentValues.put("barcode_key_start", key.getStart().getMillis());
        contentValues.put("barcode_key_end", key.getEnd().getMillis());
        contentValues.put("barcode_key_key", key.getKey());
        contentValues.put("barcode_key_ticket_id", ticketId);

        db.replace("barcode_keys", null, contentValues);
    }

    /**
     * Deletes expired words for all tickets, then returns the ticket's remaining words in the
     * order SQLite returns them.
     */
    private ArrayList<Word> getWordsOfTheDay(String ticketId) {
        SQLiteDatabase db = getDb();
        ArrayList<Word> out = new ArrayList<>();

        deleteExpiredWords();

        Cursor result= db.rawQuery("SELECT * FROM words WHERE word_ticket_id= ?", new String[]{ticketId});
        while (result.moveToNext()) {
            DateTime start = new DateTime(result.getLong(result.getColumnIndex("word_start")));
            DateTime end = new DateTime(result.getLong(result.getColumnIndex("word_end")));
            String word = result.getString(result.getColumnIndex("word_word"));
            out.add(new Word(start, end, word));
        }
        result.close();
        return out;
    }

    /**
     * The description column holds the requirement's summary; parseOutTicket passes it back as the
     * summary.
     */
    private void saveVerificationRequirement(VerificationRequirement verificationRequirement, String ticketId ) {
        SQLiteDatabase db = getDb();

        ContentValues contentValues = new ContentValues();

        contentValues.put("verification_requirement_id", verificationRequirement.getId());
        contentValues.put("verification_requirement_href", verificationRequirement.getHref());
        contentValues.put("verification_requirement_description", verificationRequirement.getSummary());
        contentValues.put("verification_requirement_type", verificationRequirement.getType());
        contentValues.put("verification_requirement_ticket_id", ticketId);

        db.replace("verification_requirements", null, contentValues);
    }

    /**
     * An exception while reading rows is printed, and the requirements read so far are returned.
     */
    private ArrayList<VerificationRequirement> getVerificationRequirements(String ticketId) {
        SQLiteDatabase db = getDb();
        ArrayList<VerificationRequirement> out = new ArrayList<>();

        Cursor result= db.rawQuery("SELECT * FROM verification_requirements WHERE verification_requirement_ticket_id= ?", new String[]{ticketId});
        try {
            while (result.moveToNext()) {
                String id = result.getString(result.getColumnIndex("verification_requirement_id"));
                String summary = result.getString(result.getColumnIndex("verification_requirement_description"));
                String type = result.getString(result.getColumnIndex("verification_requirement_type"));
                String href = result.getString(result.getColumnIndex("verification_requirement_href"));
                // Only id, type, summary and href are stored; the other constructor values are
                // empty strings, null, or new empty link and embed objects.
                VerificationRequirement verificationRequirement = new VerificationRequirement(id, "", type, summary, null, "", new VerificationRequirementLinks(), new VerificationRequirementEmbeds(), href);
                verificationRequirement.setHref(href);
                out.add(verificationRequirement);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        result.close();
        return out;
    }

    private void savePassengerClass(PassengerClass passengerClass, String ticketId ) {
        SQLiteDatabase db = getDb();

        ContentValues contentValues = new ContentValues();

        contentValues.put("passenger_class_id", passengerClass.getId());
        contentValues.put("passenger_class_quantity", passengerClass.getQuantity());
        contentValues.put("passenger_class_name", passengerClass.getName());
        contentValues.put("passenger_class_ticket_id", ticketId);

        db.replace("passenger_classes", null, contentValues);
    }

    private ArrayList<PassengerClass> getPassengerClasses(String ticketId) {
        SQLiteDatabase db = getDb();
        ArrayList<PassengerClass> out = new ArrayList<>();

        Cursor result= db.rawQuery("SELECT * FROM passenger_classes WHERE passenger_class_ticket_id= ?", new String[]{ticketId});
        while (result.moveToNext()) {
            String id = result.getString(result.getColumnIndex("passenger_class_id"));
            int quantity = result.getInt(result.getColumnIndex("passenger_class_quantity"));
            String name = result.getString(result.getColumnIndex("passenger_class_name"));
            PassengerClass passengerClass = new PassengerClass(id, quantity, name);
            out.add(passengerClass);
        }
        result.close();
        // Returns null rather than an empty list when the ticket has no passenger classes;
        // parseOutTicket replaces that null with an empty list.
        return out.isEmpty()? null :out;
    }

    /**
     * Deletes expired keys for all tickets before querying, so only keys still in date are
     * returned.
     */
    private ArrayList<TicketerBarcodeKey> getBarcodeKeys(String ticketId) {
        SQLiteDatabase db = getDb();
        ArrayList<TicketerBarcodeKey> out = new ArrayList<>();

        deleteExpiredBarcodeKeys();

        Cursor result= db.rawQuery("SELECT * FROM barcode_keys WHERE barcode_key_ticket_id= ?", new String[]{ticketId});
        while (result.moveToNext()) {
            DateTime start = new DateTime(result.getLong(result.getColumnIndex("barcode_key_start")));
            DateTime end = new DateTime(result.getLong(result.getColumnIndex("barcode_key_end")));
            String key = result.getString(result.getColumnIndex("barcode_key_key"));
            out.add(new TicketerBarcodeKey(start, end, key));
        }
        result.close();
        return out;
    }

    private void deleteExpiredBarcodeKeys() {
        SQLiteDatabase db = getDb();
        db.delete("barcode_keys", "barcode_key_end<"+String.valueOf((new DateTime()).getMillis()), null);
    }

    /**
     * Returns pairs of ticket id and stored expiry after deleting notification rows whose expiry
     * has passed; it writes, so it opens the writable database directly.
     */
    public ArrayList<Pair<String, DateTime>> getNotifiedTickets() {
        SQLiteDatabase db = getWritableDatabase();

        deleteExpiredNotificationTickets();
        Cursor result = db.rawQuery("SELECT * FROM notifications", null);
        ArrayList<Pair<String, DateTime>> out = new ArrayList<>();
        while (result.moveToNext()) {
            String id = result.getString(result.getColumnIndex("notification_ticket_id"));
            DateTime expiry = new DateTime(result.getLong(result.getColumnIndex("notifications_ticket_expiry_date")));
            out.add(new Pair<>(id, expiry));
        }
        result.close();
        return out;
    }

    private void deleteExpiredNotificationTickets() {
        SQLiteDatabase db = getDb();
        db.delete("notifications", "notifications_ticket_expiry_date<"+String.valueOf((new DateTime()).getMillis()), null);
    }

    /**
     * Records that a ticket has been notified, together with its expiry, which later decides when
     * getNotifiedTickets drops the record.
     */
    public void saveNotifiedTicket(String ticketId, DateTime expiry) {
        SQLiteDatabase db = getDb();

        ContentValues contentValues = new ContentValues();

        contentValues.put("notification_ticket_id", ticketId);
        contentValues.put("notifications_ticket_expiry_date", expiry.getMillis());

        db.replace("notifications", null, contentValues);
    }

    /**
     * Empties the tables through the singleton; the database file and the notifications table are
     * kept.
     */
    public static void deleteDatabase(Context context) {
        getInstance(context).clearDatabase();
    }

    /**
     * Deletes every row from the six ticket tables but not from notifications; errors are printed
     * and swallowed.
     */
    public void clearDatabase() {
        try {
            SQLiteDatabase db = getDb();
            db.delete("user_tickets", null, null);
            db.delete("topups", null, null);
            db.delete("words", null, null);
            db.delete("verification_requirements", null, null);
            db.delete("passenger_classes", null, null);
            db.delete("barcode_keys", null, null);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public synchronized void close() {
        super.close();
        // Clearing the singleton makes the next getInstance call build a new helper instead of
        // returning the closed one.
        TicketsDatabase.instance = null;
    }

}

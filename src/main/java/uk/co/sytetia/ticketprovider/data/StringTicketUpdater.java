package uk.co.sytetia.ticketprovider.data;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

/**
 * Keeps TicketsDB's ticket and entitlement definitions up to date from the definitions document
 * shipped with the app (assets/ticketprovider/tickets.json), read as a string and handed to the
 * parser.
 */
public class StringTicketUpdater
{
    static final String DEFINITIONS_ASSET = "ticketprovider/tickets.json";

    private final JsonTicketParser parser;
    private final Context context;

    public StringTicketUpdater(JsonTicketParser parser, Context context)
    {
        this.parser = parser;
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Stores the definitions when the document's "updated" stamp differs from the one stored with
     * the tickets. Returns whether anything was written.
     */
    public boolean update(TicketsDB db) throws Exception
    {
        String json = readDefinitions();
        String updated = parser.parseUpdateTime(json);
        HashMap<String, String> stored = db.getUpdateTimes();
        if (stored != null && updated.equals(stored.get("tickets")) && updated.equals(stored.get("entitlements")))
            return false;
        db.updateTickets(parser.parseTickets(json), updated);
        db.updateEntitlements(parser.parseEntitlements(json), updated);
        return true;
    }

    private String readDefinitions() throws IOException
    {
        InputStream in = context.getAssets().open(DEFINITIONS_ASSET);
        try
        {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
            return out.toString("UTF-8");
        }
        finally
        {
            in.close();
        }
    }
}

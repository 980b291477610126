/*
 * Turns the definitions JSON string into Ticket objects: each public method parses the whole
 * string again and takes either the "updated" stamp or one array, which parseList maps element by
 * element onto new Tickets; an absent array gives an empty list.
 */
package uk.co.sytetia.ticketprovider.data;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import uk.co.sytetia.ticketprovider.tickets.Ticket;

/**
 * Reads the ticket definitions document:
 * {"updated": "...", "tickets": [{"oid", "typ", "ptyp", "cpicc", "name", "logo", "length"}],
 * "entitlements": [{"oid", "typ", "ptyp", "cpicc", "name", "logo"}]}.
 */
public class JsonTicketParser
{
    public String parseUpdateTime(String json) throws JSONException
    {
        // A missing stamp comes back as an empty string, never null.
        return new JSONObject(json).optString("updated", "");
    }

    public ArrayList<Ticket> parseTickets(String json) throws JSONException
    {
        return parseList(new JSONObject(json).optJSONArray("tickets"));
    }

    public ArrayList<Ticket> parseEntitlements(String json) throws JSONException
    {
        return parseList(new JSONObject(json).optJSONArray("entitlements"));
    }

    private ArrayList<Ticket> parseList(JSONArray array) throws JSONException
    {
        ArrayList<Ticket> tickets = new ArrayList<>();
        if (array == null) return tickets;
        for (int i = 0; i < array.length(); i++)
        {
            JSONObject item = array.getJSONObject(i);
            Ticket ticket = new Ticket();
            // oid, typ and ptyp are required integers: if one is missing, getInt throws
            // JSONException and the whole list is lost, while the remaining fields fall back to
            // defaults.
            ticket.OID = item.getInt("oid");
            ticket.TYP = item.getInt("typ");
            ticket.PTYP = item.getInt("ptyp");
            ticket.CPICC = item.optInt("cpicc", 0);
            ticket.TicketName = item.optString("name", "unknown");
            ticket.TicketLogo = item.optString("logo", "");
            ticket.LengthType = item.optString("length", "");
            tickets.add(ticket);
        }
        return tickets;
    }
}

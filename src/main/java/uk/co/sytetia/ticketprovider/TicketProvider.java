package uk.co.sytetia.ticketprovider;

import android.app.Activity;
import android.content.Context;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.MifareUltralight;
import android.util.Log;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;

import uk.co.sytetia.ticketprovider.data.StringTicketUpdater;
import uk.co.sytetia.ticketprovider.data.TicketsDB;
import uk.co.sytetia.ticketprovider.tickets.Ticket;

/**
 * Reads the tickets held on a smart card presented to the phone's NFC reader.
 *
 * The card (MIFARE Ultralight, user data from page 4) holds a 2-byte prefix, the number of ticket
 * records and the card issuer code (CPICC), followed by that many 15-byte records. A record starts
 * with its kind (4 bits: 1 short, 2 extended, 3 variant) and serial (12 bits), then a 24-bit
 * checksum (the sum of the record's other bytes), the validity as two 16-bit day numbers counted
 * from 1 January 2000 (start, end), the operator id (8 bits) and 5 bytes that depend on the kind.
 * Each record is looked up by operator, kind, product type and issuer in the definitions kept in
 * TicketsDB (see checkForUpdates) to give its name, logo and length.
 */
public class TicketProvider implements NfcAdapter.ReaderCallback
{
  private static final String TAG = "TicketProvider";

  static final int PREFIX_LENGTH = 2;
  static final int RECORD_LENGTH = 15;
  static final int FIRST_DATA_PAGE = 4;
  static final int KIND_SHORT = 1;
  static final int KIND_EXTENDED = 2;
  static final int KIND_VARIANT = 3;

  private final Context context;
  private final StringTicketUpdater updater;
  private final TicketsDB db;
  private final NfcAdapter nfcAdapter;
  private final List<IEventListener> listeners = new CopyOnWriteArrayList<>();

  public TicketProvider(Context context, StringTicketUpdater updater)
  {
    this.context = context;
    this.updater = updater;
    this.db = TicketsDB.getInstance(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    this.nfcAdapter = NfcAdapter.getDefaultAdapter(context);
  }

  public void addEventListener(IEventListener listener)
  {
    if (!listeners.contains(listener)) listeners.add(listener);
  }

  /**
   * Brings the ticket definitions up to date on a background thread; reports Updated when new
   * ones were stored, Error when they could not be read.
   */
  public void checkForUpdates()
  {
    new Thread(new Runnable()
    {
      @Override
      public void run()
      {
        try
        {
          if (updater.update(db)) notifyStatus(Status.Updated);
        }
        catch (Exception x)
        {
          Log.w(TAG, "Ticket definitions not updated", x);
          notifyStatus(Status.Error);
        }
      }
    }, TAG).start();
  }

  /**
   * Starts listening for cards. Reader mode needs the foreground activity, so the provider must
   * be made with one.
   */
  public void start()
  {
    if (nfcAdapter == null || !(context instanceof Activity)) return;
    nfcAdapter.enableReaderMode((Activity) context, this,
        NfcAdapter.FLAG_READER_NFC_A | NfcAdapter.FLAG_READER_SKIP_NDEF_CHECK, null);
    notifyStatus(Status.Waiting);
  }

  public void stop()
  {
    if (nfcAdapter == null || !(context instanceof Activity)) return;
    nfcAdapter.disableReaderMode((Activity) context);
  }

  @Override
  public void onTagDiscovered(Tag tag)
  {
    notifyStatus(Status.Reading);
    MifareUltralight card = MifareUltralight.get(tag);
    if (card == null)
    {
      notifyStatus(Status.CardNotSupported);
      return;
    }
    try
    {
      card.connect();
      byte[] data = readCard(card);
      if (data == null)
      {
        notifyStatus(Status.CardNotSupported);
        return;
      }
      ArrayList<Ticket> tickets = parseTickets(data);
      notifyStatus(Status.Read);
      for (IEventListener listener : listeners) listener.onTicketsAvailable(tickets);
    }
    catch (IOException x)
    {
      Log.w(TAG, "Card read failed", x);
      notifyStatus(Status.Error);
    }
    finally
    {
      try
      {
        card.close();
      }
      catch (IOException ignored)
      {
      }
    }
  }

  /**
   * Reads the prefix and then as many pages as its record count needs. Returns null when the
   * prefix cannot describe this card's memory.
   */
  private byte[] readCard(MifareUltralight card) throws IOException
  {
    byte[] first = card.readPages(FIRST_DATA_PAGE);
    int count = first[0] & 0xff;
    int length = PREFIX_LENGTH + count * RECORD_LENGTH;
    int maxPages = card.getType() == MifareUltralight.TYPE_ULTRALIGHT_C ? 44 : 16;
    if (length > (maxPages - FIRST_DATA_PAGE) * MifareUltralight.PAGE_SIZE) return null;

    byte[] data = new byte[length];
    int copied = Math.min(first.length, length);
    System.arraycopy(first, 0, data, 0, copied);
    int page = FIRST_DATA_PAGE + first.length / MifareUltralight.PAGE_SIZE;
    while (copied < length)
    {
      byte[] pages = card.readPages(page);
      int n = Math.min(pages.length, length - copied);
      System.arraycopy(pages, 0, data, copied, n);
      copied += n;
      page += pages.length / MifareUltralight.PAGE_SIZE;
    }
    return data;
  }

  /**
   * Turns the card's records into tickets; empty slots and records whose checksum does not match
   * are left out.
   */
  ArrayList<Ticket> parseTickets(byte[] data)
  {
    ArrayList<Ticket> tickets = new ArrayList<>();
    int count = data[0] & 0xff;
    int cpicc = data[1] & 0xff;
    for (int index = 0; index < count; index++)
    {
      int start = PREFIX_LENGTH + index * RECORD_LENGTH;
      try
      {
        int kind = BitReader.readBits(data, start, 0, 4);
        TicketRecord record;
        int productType;
        switch (kind)
        {
          case KIND_SHORT:
            record = new TicketRecordShort(data, index);
            productType = 0;
            break;
          case KIND_EXTENDED:
            TicketRecordExtended extended = new TicketRecordExtended(data, index);
            record = extended;
            productType = extended.flags >> 8;
            break;
          case KIND_VARIANT:
            TicketRecordVariant variant = new TicketRecordVariant(data, index);
            record = variant;
            productType = variant.category;
            break;
          default:
            continue;
        }
        if (record.checksum != checksum(data, start)) continue;

        Ticket ticket = new Ticket();
        ticket.OID = BitReader.readBits(data, start + 9, 0, 8);
        ticket.TYP = kind;
        ticket.PTYP = productType;
        ticket.CPICC = cpicc;
        int startDay = BitReader.readBits(data, start + 5, 0, 16);
        int endDay = BitReader.readBits(data, start + 7, 0, 16);
        ticket.StartDate = formatDay(startDay);
        ticket.EndDate = formatDay(endDay);
        ticket.Expired = endDay < today();

        String[] definition = db.getTicket(ticket.OID, ticket.TYP, ticket.PTYP, ticket.CPICC);
        if (definition != null)
        {
          ticket.TicketName = definition[0];
          ticket.TicketLogo = definition[1];
          ticket.LengthType = definition[2];
        }
        else
        {
          String[] entitlement = db.getEntitlement(ticket.OID, ticket.TYP, ticket.PTYP, ticket.CPICC);
          ticket.TicketName = entitlement != null ? entitlement[0] : "unknown";
        }
        tickets.add(ticket);
      }
      catch (Exception x)
      {
        Log.w(TAG, "Ticket record " + index + " unreadable", x);
      }
    }
    return tickets;
  }

  /** The 24-bit sum of a record's bytes other than its checksum (bytes 2 to 4). */
  static int checksum(byte[] data, int start)
  {
    int sum = 0;
    for (int i = 0; i < RECORD_LENGTH; i++)
    {
      if (i >= 2 && i <= 4) continue;
      sum += data[start + i] & 0xff;
    }
    return sum & 0xffffff;
  }

  private static Calendar epoch()
  {
    Calendar calendar = new GregorianCalendar(TimeZone.getTimeZone("UTC"), Locale.UK);
    calendar.clear();
    calendar.set(2000, Calendar.JANUARY, 1);
    return calendar;
  }

  private static String formatDay(int day)
  {
    Calendar calendar = epoch();
    calendar.add(Calendar.DAY_OF_MONTH, day);
    SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy", Locale.UK);
    format.setTimeZone(TimeZone.getTimeZone("UTC"));
    return format.format(calendar.getTime());
  }

  private static int today()
  {
    long millis = System.currentTimeMillis() + TimeZone.getDefault().getOffset(System.currentTimeMillis());
    return (int) ((millis - epoch().getTimeInMillis()) / (24L * 60 * 60 * 1000));
  }

  private void notifyStatus(Status status)
  {
    for (IEventListener listener : listeners) listener.onStatusChanged(status);
  }
}

/*
 * Loads the ticket definitions into TicketsDB, then builds a card image by hand and checks what
 * TicketProvider.parseTickets makes of it. record places each record at PREFIX_LENGTH + index *
 * RECORD_LENGTH and writes its checksum last. Day numbers count from a fixed base day, so each
 * record's validity is set relative to today.
 */
package uk.co.sytetia.ticketprovider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import java.time.LocalDate;
import java.util.ArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import uk.co.sytetia.ticketprovider.data.JsonTicketParser;
import uk.co.sytetia.ticketprovider.data.StringTicketUpdater;
import uk.co.sytetia.ticketprovider.data.TicketsDB;
import uk.co.sytetia.ticketprovider.tickets.Ticket;

/**
 * The tickets of a card's memory are named from the stored definitions, with their validity;
 * a record whose checksum does not match is left out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TicketProviderTest {

  private static void record(byte[] data, int index, int kind, int serial, int startDay, int endDay, int oid, int productByte) {
    int s = TicketProvider.PREFIX_LENGTH + index * TicketProvider.RECORD_LENGTH;
    // The kind fills the high four bits of the first byte and serial bits 8 to 11 fill the low
    // four; serial 5 gives a low nibble of 0 and a second byte of 5.
    data[s] = (byte) ((kind << 4) | ((serial >> 8) & 0xf));
    data[s + 1] = (byte) serial;
    data[s + 5] = (byte) (startDay >> 8);
    data[s + 6] = (byte) startDay;
    data[s + 7] = (byte) (endDay >> 8);
    data[s + 8] = (byte) endDay;
    data[s + 9] = (byte) oid;
    data[s + 10] = (byte) productByte;
    // The checksum is taken once the other fields are written, then stored as three bytes, high
    // byte first, so only its low 24 bits are kept.
    int sum = TicketProvider.checksum(data, s);
    data[s + 2] = (byte) (sum >> 16);
    data[s + 3] = (byte) (sum >> 8);
    data[s + 4] = (byte) sum;
  }

  @Test
  public void readsTheTicketsOfACard() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    StringTicketUpdater updater = new StringTicketUpdater(new JsonTicketParser(), app);
    // The update must succeed first, since the provider names tickets from the definitions it
    // stored.
    assertTrue(updater.update(TicketsDB.getInstance(app)));
    TicketProvider provider = new TicketProvider(app, updater);

    int today = (int) (LocalDate.now().toEpochDay() - LocalDate.of(2000, 1, 1).toEpochDay());
    byte[] card = new byte[TicketProvider.PREFIX_LENGTH + 3 * TicketProvider.RECORD_LENGTH];
    card[0] = 3;
    card[1] = 1;
    record(card, 0, TicketProvider.KIND_EXTENDED, 5, today - 1, today + 6, 12, 7);
    record(card, 1, TicketProvider.KIND_SHORT, 6, today - 30, today - 29, 12, 0);
    // The product byte here is 4 shifted left two bits, which is 16.
    record(card, 2, TicketProvider.KIND_VARIANT, 7, today, today + 30, 12, 4 << 2);
    card[2 + 2 * TicketProvider.RECORD_LENGTH + 2] ^= 1; // spoil the third record's checksum

    ArrayList<Ticket> tickets = provider.parseTickets(card);

    // Three records go in and two come out, because the third record's checksum was spoiled.
    assertEquals(2, tickets.size());
    assertEquals("Week Rider", tickets.get(0).getHeaderText());
    // The first ticket runs from yesterday to six days ahead, so it is current; the second ended
    // 29 days ago and is expired.
    assertFalse(tickets.get(0).Expired);
    assertTrue(tickets.get(0).getSubtitleText().startsWith("Validity: "));
    assertEquals("Single journey", tickets.get(1).getHeaderText());
    assertTrue(tickets.get(1).Expired);
  }
}

package com.fensanix.cardcheck;

import static com.fensanix.features.UserSteps.drawer;
import static com.fensanix.features.UserSteps.home;
import static com.fensanix.features.UserSteps.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.nfc.INfcTag;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.TransceiveResult;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;
import android.provider.Settings;
import java.lang.reflect.Proxy;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.Arrays;
import uk.co.sytetia.ticketprovider.data.TicketsDB;
import com.fensanix.StartTest;
import com.fensanix.features.UserSteps;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Card check from the drawer reads the tickets off a card held to the phone (the card's bytes
 * handed to the app as the NFC stack hands a tag to reader mode); with NFC off it offers the NFC
 * settings; on a phone without NFC it tells the user so.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2000dp")
public class CardCheckJobsTest {
  @ClassRule
  public static final ExternalResource standIn = StartTest.standIn();

  @BeforeClass
  public static void startInANewProcess() throws Exception {
    UserSteps.newProcess();
  }

  @After
  public void endProcess() {
    UserSteps.newProcess();
  }

  @Test
  public void withoutNfcTheScreenSaysTheCardCannotBeRead() {
    shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, false);
    Activity check = drawer(home(), "Card check");
    assertEquals("CardCheckActivity", check.getClass().getSimpleName());
    assertTrue(shows(check, "This phone cannot read smart cards"));
    assertFalse(shows(check, "Turn on NFC to read your smart card"));
  }

  @Test
  public void cardHeldToThePhoneListsItsTickets() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
    shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true);
    Activity check = drawer(home(), "Card check");
    assertTrue(shows(check, "Hold your smart card"));
    // The ticket definitions (assets/ticketprovider/tickets.json) are stored in the background.
    StartTest.idleUntil(() -> TicketsDB.getInstance(app).getUpdateTimes() != null, 5000);

    int today = (int) ChronoUnit.DAYS.between(LocalDate.of(2000, 1, 1), LocalDate.now());
    // Operator 12, issuer 1: a Day Rider (extended record, product 1) valid today and a single
    // journey (short record) that ran out yesterday.
    byte[] card = new byte[64];
    card[16] = 2;
    card[17] = 1;
    record(card, 18, 2, 1, today, today, 1);
    record(card, 33, 1, 2, today - 3, today - 1, 0);
    shadowOf(NfcAdapter.getDefaultAdapter(check)).dispatchTagDiscovered(ultralight(card));
    StartTest.idleUntil(() -> false, 300);

    String day = LocalDate.now().format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
    assertTrue(StartTest.texts(check.getWindow().getDecorView()).toString(), shows(check, "Day Rider"));
    assertTrue(shows(check, "Validity: " + day + " - " + day));
    assertTrue(shows(check, "Single journey"));
    assertFalse(shows(check, "Hold your smart card"));
  }

  @Test
  public void withNfcOffTheScreenOffersTheNfcSettings() {
    Application app = RuntimeEnvironment.getApplication();
    shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
    shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(false);
    Activity check = drawer(home(), "Card check");
    assertTrue(shows(check, "Turn on NFC to read your smart card"));
    assertFalse(shows(check, "Hold your smart card"));

    check.findViewById(com.fensanix.R.id.enabled_nfc_button).performClick();
    assertEquals(Settings.ACTION_NFC_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
  }

  /** A 15-byte ticket record: kind and serial, checksum, validity days, operator 12, product byte. */
  private static void record(byte[] card, int at, int kind, int serial, int startDay, int endDay, int product) {
    card[at] = (byte) (kind << 4 | serial >> 8);
    card[at + 1] = (byte) serial;
    card[at + 5] = (byte) (startDay >> 8);
    card[at + 6] = (byte) startDay;
    card[at + 7] = (byte) (endDay >> 8);
    card[at + 8] = (byte) endDay;
    card[at + 9] = 12;
    card[at + 10] = (byte) product;
    int sum = 0;
    for (int i = 0; i < 15; i++) if (i < 2 || i > 4) sum += card[at + i] & 0xff;
    card[at + 2] = (byte) (sum >> 16);
    card[at + 3] = (byte) (sum >> 8);
    card[at + 4] = (byte) sum;
  }

  /**
   * A MIFARE Ultralight tag as the NFC stack discovers it (NfcA, NXP id), whose READ command
   * answers four pages of the given memory.
   */
  private static Tag ultralight(byte[] memory) {
    Bundle nfcA = new Bundle();
    nfcA.putShort("sak", (short) 0);
    nfcA.putByteArray("atqa", new byte[] {0x44, 0x00});
    Bundle mifare = new Bundle();
    mifare.putBoolean("isulc", false);
    INfcTag service = (INfcTag) Proxy.newProxyInstance(INfcTag.class.getClassLoader(), new Class<?>[] {INfcTag.class},
        (proxy, method, args) -> {
          switch (method.getName()) {
            case "transceive":
              byte[] command = (byte[]) args[1];
              if (command[0] != 0x30) return new TransceiveResult(TransceiveResult.RESULT_FAILURE, null);
              return new TransceiveResult(TransceiveResult.RESULT_SUCCESS,
                  Arrays.copyOfRange(memory, (command[1] & 0xff) * 4, (command[1] & 0xff) * 4 + 16));
            case "isTagUpToDate":
            case "isPresent":
              return true;
            case "getMaxTransceiveLength":
              return 253;
            default:
              return method.getReturnType() == int.class ? 0 : null;
          }
        });
    Tag tag = new Tag(new byte[] {0x04, 1, 2, 3, 4, 5, 6}, new int[] {TagTechnology.NFC_A, TagTechnology.MIFARE_ULTRALIGHT},
        new Bundle[] {nfcA, mifare}, 1, 0, service);
    // Robolectric's shadow of BasicTagTechnology.connect() does not tell the tag, as the platform's
    // connect does; the tag is marked connected to the technology the app connects to.
    tag.setConnectedTechnology(TagTechnology.MIFARE_ULTRALIGHT);
    return tag;
  }
}

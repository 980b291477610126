package com.fensanix.features.tickets.legacy;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.aztec.encoder.AztecCode;
import com.google.zxing.aztec.encoder.Encoder;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.util.encoders.Base64;
import org.joda.time.DateTime;
import org.joda.time.Seconds;

/**
 * Static helpers for rendering ticket barcodes and building the signed QR payload. The class
 * cannot be instantiated.
 */
public final class BarcodeUtils {

  private BarcodeUtils() { }

  /**
   * Converts the data provided into a Bitmap of a QR code.
   *
   * @param size The size to make the QR code, in pixels
   * @param data A string to embed in the QR code
   *
   * @return A Bitmap of the generated QR code
   * @throws WriterException
   */
  public static Bitmap generateQrCode(int size, String data) throws WriterException
  {
    QRCodeWriter qrCodeWriter = new QRCodeWriter();

    Map<EncodeHintType, Object> hintMap = new HashMap<>();
    // Level Q lets a reader recover about a quarter of damaged codewords, at the cost of a denser
    // symbol.
    hintMap.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.Q);

    BitMatrix encoded = qrCodeWriter.encode(data, BarcodeFormat.QR_CODE, size, size, hintMap);

    // Dimensions are read back from the matrix because it can come out larger than size when the
    // symbol and its quiet zone do not fit.
    int width = encoded.getWidth();
    int height = encoded.getHeight();

    Bitmap encodedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    // Row-major buffer where the index is y * width + x, which matches the width stride passed to
    // setPixels.
    int[] pixelArray = new int[width*height];

    for (int y = 0; y < height; y++) {
      int offset = y * width;
      for (int x = 0; x < width; x++) {
        pixelArray[offset + x] = (encoded.get(x, y)) ?
          Color.BLACK :
          Color.WHITE;
      }
    }

    encodedBitmap.setPixels(pixelArray, 0, width, 0, 0, width, height);

    return encodedBitmap;
  }

  /**
   * Converts the data provided into a bitmap of an Aztec barcode.
   *
   * @param size The size of the square Aztec barcode, in pixels
   * @param data Byte data to include in the Aztec barcode
   *
   * @return A Bitmap of the generated Aztec barcode
   * @throws WriterException
   */
  public static Bitmap generateAztecCode(int size, byte[] data) throws WriterException {
      // Uses the encoder's default error-correction and layer settings. The matrix holds one cell
      // per module and is scaled below.
      AztecCode aztec = Encoder.encode(data);

      BitMatrix encoded = renderResult(aztec, size, size);

      int width = encoded.getWidth();
      int height = encoded.getHeight();

      Bitmap encodedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
      int[] pixelArray = new int[width*height];

      for (int y = 0; y < height; y++) {
        int offset = y * width;
        for (int x = 0; x < width; x++) {
          pixelArray[offset + x] = (encoded.get(x, y)) ?
            Color.BLACK :
            Color.WHITE;
        }
      }

      encodedBitmap.setPixels(pixelArray, 0, width, 0, 0, width, height);

      return encodedBitmap;
  }

  /**
   * Scales the Aztec matrix by a whole-number factor and centres it. For a 23x23 matrix into 250
   * px: multiple 10, 230 px of code, 10 px padding each side. If the target is smaller than the
   * matrix, the output grows to the matrix size with multiple 1.
   */
  private static BitMatrix renderResult(AztecCode aztec, int width, int height) {
    BitMatrix input = aztec.getMatrix();
    if (input == null) {
      throw new IllegalStateException();
    }
    int inputWidth = input.getWidth();
    int inputHeight = input.getHeight();
    int outputWidth = Math.max(width, inputWidth);
    int outputHeight = Math.max(height, inputHeight);

    int multiple = Math.min(outputWidth / inputWidth, outputHeight / inputHeight);
    int leftPadding = (outputWidth - (inputWidth * multiple)) / 2;
    int topPadding = (outputHeight - (inputHeight * multiple)) / 2;

    BitMatrix output = new BitMatrix(outputWidth, outputHeight);

    // Each set module fills a multiple x multiple block, and unset cells stay white.
    for (int inputY = 0, outputY = topPadding; inputY < inputHeight; inputY++, outputY += multiple) {
        // Write the contents of this row of the barcode
      for (int inputX = 0, outputX = leftPadding; inputX < inputWidth; inputX++, outputX += multiple) {
        if (input.get(inputX, inputY)) {
          output.setRegion(outputX, outputY, multiple, multiple);
        }
      }
    }
    return output;
  }

  /**
   * Generates the value of the QR code.
   *
   * @param piccadillyTicketNumber The ticket number to embed
   * @param serverResponseTime Embedded after the start time
   * @param offset Signed as the first value of the signature
   * @param ticketStartTime Signed as the last value of the signature
   * @param ticketStartDateTime The start time of the ticket
   * @param ticketEndDateTime The end time of the ticket
   * @param passcode A str used to sign the ticket
   *
   * @return A String Of the QRContent
   * @throws UnsupportedEncodingException
   * @throws NoSuchAlgorithmException
   * @throws InvalidKeyException
   */
  public static String generateQrCodeData(String piccadillyTicketNumber, String serverResponseTime, String offset, String ticketStartTime, DateTime ticketStartDateTime, DateTime ticketEndDateTime, String passcode)
    throws UnsupportedEncodingException, NoSuchAlgorithmException, InvalidKeyException {

    String start = convertDateTimeString(ticketStartDateTime);
    String end = convertDateTimeString(ticketEndDateTime);

    // The signed values are offset, the start hex and ticketStartTime, in that order, whatever the
    // parameter names below suggest.
    String signature = generateQrCodeClientSignature(offset, start, ticketStartTime, passcode);

    // Layout: ticket number, start hex, literal 0, server response time, signature, literal 1, end
    // hex. The Base64 signature, 28 chars for a 20-byte HMAC-SHA1, contains no commas, so the
    // fields stay separable.
    String qrContent = piccadillyTicketNumber + "," + start + ",0," + serverResponseTime + "," + signature + ",1," + end;

    return qrContent;
  }

  /**
   * Converts a date to a seconds difference, as a hex string.
   * Start of the wraparound is 2010-01-01T00:00:00+00:00
   *
   * @param dateTime The time to convert
   */
  public static String convertDateTimeString(DateTime dateTime)
  {
    // Seconds are counted from 2010-01-01 UTC. One hour later gives 3600, written as "e10".
    // Earlier times give a negative count, which toHexString prints as eight hex digits in two's
    // complement.
    DateTime piccadillyEpoch = new DateTime("2010-01-01T00:00:00+00:00");

    Seconds seconds = Seconds.secondsBetween(piccadillyEpoch, dateTime);
    String result = Integer.toHexString(seconds.getSeconds());

    return result;
  }

  /**
   * Generates the signature to embed into the QR Code.
   *
   * @param clientId The first value to sign
   * @param ticketStartTime The second value to sign
   * @param offset The third value to sign
   * @param passcode The value to use to seed the hashing function
   *
   * @return  A String representation of the signature used in the QR code.
   *
   * @throws UnsupportedEncodingException
   * @throws NoSuchAlgorithmException
   * @throws InvalidKeyException
   */
  public static String generateQrCodeClientSignature(String clientId, String ticketStartTime, String offset, String passcode)
    throws UnsupportedEncodingException, NoSuchAlgorithmException, InvalidKeyException {

    String result = "";
    // The three values are joined with commas in the order they were received.
    String stringToSign = clientId + "," + ticketStartTime + "," + offset;

    // Key and message bytes both use the platform default charset. A verifier must encode them the
    // same way for the HMAC to match.
    SecretKeySpec signingKey = new SecretKeySpec(passcode.getBytes(), "HmacSHA1");

    Mac mac = Mac.getInstance("HmacSHA1");
    mac.init(signingKey);

    result = Base64.toBase64String(mac.doFinal(stringToSign.getBytes()));

    return result;
  }
}

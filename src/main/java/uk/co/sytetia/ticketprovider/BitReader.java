package uk.co.sytetia.ticketprovider;

/**
 * Reads big-endian bit fields out of the card's data: bits are counted from the most significant
 * bit of each byte, and a field may run on across byte boundaries.
 */
final class BitReader
{
  private BitReader() {}

  /**
   * Returns the {@code bits} bits (at most 32) that start {@code bitOff} bits into byte
   * {@code byteOff}. Throws IllegalArgumentException when the field runs past the end of the data.
   */
  public static int readBits(byte[] data, int byteOff, int bitOff, int bits)
  {
    if (bits < 0 || bits > 32 || byteOff < 0 || bitOff < 0)
      throw new IllegalArgumentException("Bad bit field " + byteOff + ":" + bitOff + "/" + bits);
    long start = (long) byteOff * 8 + bitOff;
    if (start + bits > (long) data.length * 8)
      throw new IllegalArgumentException("Bit field " + byteOff + ":" + bitOff + "/" + bits
          + " runs past " + data.length + " bytes");

    int value = 0;
    for (int i = 0; i < bits; i++)
    {
      long bit = start + i;
      int b = data[(int) (bit / 8)] & 0xff;
      value = (value << 1) | ((b >> (7 - (int) (bit % 8))) & 1);
    }
    return value;
  }
}

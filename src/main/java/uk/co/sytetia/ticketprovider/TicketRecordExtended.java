/*
 * Adds flags, read at byte index * 15 + 12, and a private reserved value read at index * 15 + 16,
 * after the base constructor has already set serial and checksum. A failing read is printed, not
 * thrown.
 */
package uk.co.sytetia.ticketprovider;

final class TicketRecordExtended extends TicketRecord
{
  public int flags;
  private int reserved;
  
  public TicketRecordExtended(byte[] data, int index)
  {
    super(data, index);
    try
    {
      flags = BitReader.readBits(data, index * 15 + 12, 0, 16);
      BitReader.readBits(data, index * 15 + 14, 0, 4);
      BitReader.readBits(data, index * 15 + 15, 0, 5);
      reserved = BitReader.readBits(data, index * 15 + 16, 5, 3);
      return;

    }
    catch (Exception x)
    {
    	x.printStackTrace();
    }
  }
}

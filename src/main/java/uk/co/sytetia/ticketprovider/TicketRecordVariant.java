/*
 * Adds category and subcategory, both read at byte index * 15 + 12 with third arguments 0 and 6,
 * and extraValue read at index * 15 + 15. A thrown exception is printed and leaves the later
 * fields at zero.
 */
package uk.co.sytetia.ticketprovider;

final class TicketRecordVariant extends TicketRecord
{
  public int category;
  private int subcategory;
  public int extraValue;
  
  public TicketRecordVariant(byte[] data, int index)
  {
    super(data, index);
    try
    {
      category = BitReader.readBits(data, index * 15 + 12, 0, 6);
      subcategory = BitReader.readBits(data, index * 15 + 12, 6, 6);
      BitReader.readBits(data, index * 15 + 13, 4, 14);
      extraValue = BitReader.readBits(data, index * 15 + 15, 2, 14);
      return;

    }
    catch (Exception x)
    {
    	x.printStackTrace();
    }
  }
}

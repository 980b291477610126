/*
 * Adds one private code read at byte index * 15 + 14, after two reads whose results are discarded.
 * If a read throws, the trace is printed and code stays zero.
 */
package uk.co.sytetia.ticketprovider;

final class TicketRecordShort extends TicketRecord
{
  private int code;
  
  public TicketRecordShort(byte[] data, int index)
  {
    super(data, index);
    try
    {
      BitReader.readBits(data, index * 15 + 12, 0, 8);
      BitReader.readBits(data, index * 15 + 13, 0, 8);
      code = BitReader.readBits(data, index * 15 + 14, 0, 8);
      return;
      
    }
    catch (Exception x)
    {
    	x.printStackTrace();
    }
    
  }
}

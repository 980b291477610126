/*
 * Decodes one record from a byte array through BitReader.readBits, with record slots 15 bytes
 * apart starting at byte 2 + index * 15 (index 1 starts at byte 17). Some reads are made but their
 * results are not kept, and any exception is printed and swallowed, leaving unread fields at zero.
 */
package uk.co.sytetia.ticketprovider;

class TicketRecord
{
  int recordIndex = 0;
  
  public int serial;
  public int checksum;
  
  public TicketRecord(byte[] data, int index)
  {
    recordIndex = index;
    
    int offset = 2 + recordIndex * 15;
    try
    {
      BitReader.readBits(data, offset, 0, 4);
      
      serial = BitReader.readBits(data, 2 + recordIndex * 15, 4, 12);
      
      checksum = BitReader.readBits(data, 4 + recordIndex * 15, 0, 24);
      
      BitReader.readBits(data, 7 + recordIndex * 15, 0, 32);
      
      BitReader.readBits(data, 11 + recordIndex * 15, 0, 8);
      return;

    }
    catch (Exception x)
    {
    	x.printStackTrace();
    }
  }
}

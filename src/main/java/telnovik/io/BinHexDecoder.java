package telnovik.io;

/** BinHex 4.0 tables shared with BinHexEncoder. */
public class BinHexDecoder
{
	// The 64 symbols of BinHex 4.0, indexed by a 6-bit value
	static final byte[] hexTable = "!\"#$%&'()*+,-012345689@ABCDEFGHIJKLMNPQRSTUVXYZ[`abcdefhijklmpqr".getBytes();
	
	// One step of the BinHex CRC-16 (CCITT, polynomial 0x1021): shifts the 8 bits of c into crc
	static long computeCRC(long crc, int c)
	{
		for(int i=7;i>=0;i--) {
			boolean top = (crc & 0x8000) != 0;
			// Bits enter from the top of c down. The mask keeps crc at 16 bits before the
			// polynomial is applied.
			crc = ((crc << 1) | ((c >> i) & 1)) & 0xFFFF;
			if(top) crc ^= 0x1021;
		}
		return crc;
	}
}

package telnovik.io;

import java.io.IOException;
import java.io.InputStream;

/**
 * InputStream that produces BinHex 4.0 text. It writes a header, then the data fork, then the
 * resource fork, each followed by a CRC. The bytes are run-length compressed and then written as
 * 6-bit characters in lines of 64. Output is buffered in outStack and refilled on demand.
 */
public class BinHexEncoder extends InputStream
{
	
	long dataLength, dataRead;
	long resourceLength, resourceRead;
	InputStream isData;
	InputStream isResource;
	int filenameLength;
	String filename;
	String creator  = "IBM?";
	String type = "IBM?";
	int version;
	int flags;
	long calcCRC;
	byte[] outStack;
	int encState;
	
	boolean firstRead = true;
	int lastCompress = 256;
	int compressCount;
	int encIdx, lastEnc;
	int lineCount;
	int bsidx, beidx;
	
	public BinHexEncoder(InputStream isData, long datalen, String filename)
	{
		this(isData, datalen, null, 0, filename);
	}
	
	public BinHexEncoder(InputStream isData, long datalen, InputStream isResource, long resourcelen, String filename)
	{
		super();
		
		this.isData = isData;
		this.isResource = isResource;
		dataLength = datalen;
		resourceLength = resourcelen;
		this.filename = filename;
		
		outStack = new byte[5000];
	}
	
	public void setVersion(int version)
	{
		// The header is encoded on the first read or available call, so the setters only take
		// effect before that.
		if(firstRead) {
			this.version = version&0xFF;
		}
	}
	
	public void setType(String type)
	{
		if(firstRead) {
			// Type and creator are always exactly 4 characters. Example: "TXT" becomes "TXT ".
			if(type.length() > 4) {
				type = type.substring(0, 4);
			}
			while(type.length() < 4) {
				type = new StringBuffer(type).append(" ").toString();
			}
			this.type = type;
		}
	}
	
	public void setCreator(String creator)
	{
		if(firstRead) {
			if(creator.length() > 4)
				creator = creator.substring(0, 4);
			while(creator.length() < 4)
				creator = new StringBuffer(creator).append(" ").toString();
			this.creator = creator;
		}
	}
	
	public void setFlags(int flags)
	{
		if(firstRead) {
			this.flags = flags;
		}
	}
	
	// Read a single byte and return it as an int
	public int read() throws IOException
	{		
		if(firstRead) encodeHeader();
		while(bsidx >= beidx) if(available() < 0) return(-1); // refill, or the end
    	
		return(pop());
	}
	
	public int available() throws IOException
	{
		if(firstRead) {
			encodeHeader();
		} else {
			// Refills when fewer than 100 bytes are buffered, taking at most 3200 input bytes per
			// refill. encState 0 is data, 1 is resource, 2 is finished.
			if(beidx - bsidx < 100) { // Refill stack when running low
				if(encState == 0) { // In the middle of the data fork
					// Compress more data
					int dataToRead = isData.available();
					if(dataToRead > 3200) dataToRead = 3200;
					byte[] bufferData = new byte[dataToRead];
					isData.read(bufferData);
					for(int i=0;i<dataToRead;i++) compress(bufferData[i]);
					dataRead += dataToRead;
					// The data CRC is written only once exactly dataLength bytes have been
					// consumed.
					if(dataRead == dataLength) { // End of the data block
						compressCRC();
						// Next state, resource block
						encState++;
					}
				} else if(encState == 1) {
					// Compress resource fork here if any
					if(isResource != null) {
						int resToRead = isResource.available();
						if(resToRead > 3200) resToRead = 3200;
						byte[] bufferRes = new byte[resToRead];
						isResource.read(bufferRes);
						for(int i=0;i<resToRead;i++) compress(bufferRes[i]);
						resourceRead += resToRead;
					} else resourceRead = resourceLength;
					if(resourceRead == resourceLength) {
						compressCRC();
						// 257 matches no byte value and not the 256 "nothing pending" marker, so
						// it forces the pending run out without being written itself.
						compress(257); // Flushes the last pending byte
						if(encIdx == 1) lineCheck(BinHexDecoder.hexTable[(lastEnc&0x03)<<4]); // and the bits of the last partial group
						else if(encIdx == 2) lineCheck(BinHexDecoder.hexTable[(lastEnc&0x0F)<<2]);
						push((byte)58); // Closing colon
						push((byte)13);
						push((byte)10);
						encState++;
					}
				} else if(bsidx >= beidx) {
					return(-1); // End.
				}
			}
		}
		return(beidx-bsidx);
	}
	
	public boolean markSupported()
	{
		return false;
	}
	
	void encodeHeader()
	{
		firstRead = false;
		
		makeAvailable("(This file must be converted with BinHex 4.0)");
		push((byte)13);
		push((byte)10);
		push((byte)58); // Opening colon
		
		// Header order: name length, name, version, type, creator, flags in 2 bytes, data length
		// and resource length in 4 bytes each, high byte first, then the header CRC.
		compress(filename.length());
		compress(filename);
		compress(version);
		
		compress(type);
		compress(creator);
		
		compress((flags&0xFF00)>>8); // High byte
		compress(flags&0xFF); // Low byte
		
		// Data length (note 1 is lowest value and 4 is highest value)
		compress((int)((dataLength & 0xFF000000) >> 24)); // Byte 4
		compress((int)((dataLength & 0x00FF0000) >> 16)); // Byte 3
		compress((int)((dataLength & 0x0000FF00) >> 8)); // Byte 2
		compress((int)((dataLength & 0x000000FF))); // Byte 1
		
		// Resource length
		compress((int)((resourceLength & 0xFF000000) >> 24)); // Byte 4
		compress((int)((resourceLength & 0x00FF0000) >> 16)); // Byte 3
		compress((int)((resourceLength & 0x0000FF00) >> 8)); // Byte 2
		compress((int)((resourceLength & 0x000000FF))); // Byte 1
		
		// CRC 
		compressCRC();
	}
	
	void compress(String s)
	{
		for(int i=0;i<s.length();i++) {
			compress(s.charAt(i));
		}
	}
	
	void compressCRC()
	{
		// Two zero bytes are run through the CRC before its value is taken; they are not written.
		calcCRC = BinHexDecoder.computeCRC(calcCRC, 0);
		calcCRC = BinHexDecoder.computeCRC(calcCRC, 0);
		
		// High byte first, then low byte
		long crc = calcCRC; // compress() changes calcCRC
		compress((int)((crc & 0xFF00)>>8));
		compress((int)(crc & 0x00FF));
		
		calcCRC = 0; // reset CRC
	}
	
	/**
	 * Run-length stage. lastCompress holds the pending byte (256 means none) and compressCount
	 * counts its repeats after the first. Example: AAAAAB gives A, 0x90, 5; AAB gives A, A.
	 */
	void compress(int c)
	{
		// Sign-extended bytes are mapped back into 0 to 255.
		if(c < 0) c = 256+c;
		calcCRC = BinHexDecoder.computeCRC(calcCRC, c);
		
		if(lastCompress == 256) {
			lastCompress = c;
			return;
		}
		
		if(c != lastCompress) {
			if(compressCount > 0) {
				compressCount++;
				if(compressCount < 3) {
					nonCompressSingle(lastCompress);
					if(compressCount == 2) nonCompressSingle(lastCompress);
				} else {
					nonCompressSingle(lastCompress);
					encode(144); // Escape to show compressed byte, followed by the repeat count
					encode(compressCount); // a count is never escaped
				}
				compressCount = 0;
				
				lastCompress = c;
			} else {
				nonCompressSingle(lastCompress); // Encode character correctly
				lastCompress = c;
			}
		} else {
			compressCount++;
			if(compressCount == 254) { // 255 in a row, the most one count holds: write the run out
				nonCompressSingle(lastCompress);
				encode(144);
				encode(255);
				compressCount = 0;
				lastCompress = 256; // the next byte starts a new run
			}
		}
	}
	
	void nonCompressSingle(int c)
	{
		if(c == 144) { // A literal 0x90 is escaped as 0x90 0x00
			encode(144);
			encode(0);
		} else {
			encode(c);
		}
	}
	
	/**
	 * Packs every three bytes into four 6-bit table indices. encIdx cycles 0 to 2 and lastEnc
	 * keeps the bits left over.
	 */
	void encode(int c)
	{
		if(encIdx == 0) {
			lineCheck(BinHexDecoder.hexTable[(c&0xFC)>>2]);
			lastEnc = c;
			encIdx++;
		} else if(encIdx == 1) {
			lineCheck(BinHexDecoder.hexTable[((lastEnc&0x03)<<4)|((c&0xF0)>>4)]);
			lastEnc = c;
			encIdx++;
		} else {
			lineCheck(BinHexDecoder.hexTable[((lastEnc&0x0F)<<2)|((c&0xC0)>>6)]);
			lineCheck(BinHexDecoder.hexTable[(c&0x3F)]);
			encIdx = 0;
		}
	}
	
	void lineCheck(int i)
	{
		// Resetting to -1 makes the character after a break count as 0, so each line holds 64
		// characters. The first line has 63 plus the opening colon.
		if(lineCount == 63) { // End a line and start a new one
			push((byte)13);
			push((byte)10);
			lineCount = -1;
		}
		push((byte)i);
		lineCount++;
	}
	
	void makeAvailable(String s)
	{
		for(int i=0;i<s.length();i++) {
			push((byte)s.charAt(i));
		}
	}
	
	void push(byte b)
	{
		// When the end of the array is reached, the unread bytes are moved to the front.
		if(beidx >= 5000) {
			resetStack();
		}
		
		outStack[beidx] = b;
		beidx++;
	}
	
	byte pop() throws IOException
	{
		// Reading from an empty buffer is an error; read refills through available first.
		if(bsidx >= beidx) throw(new IOException());
		byte i = outStack[bsidx];
		bsidx++;
		
		return(i);
	}
	
	void resetStack()
	{
		for(int i=bsidx;i<beidx;i++) {
			outStack[i-bsidx] = outStack[i];
		}
		beidx -= bsidx;
		bsidx = 0;
	}
	
}

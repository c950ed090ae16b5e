/*
 * Decodes Base64 text written to it and writes the decoded bytes to the wrapped stream.
 */
package telnovik.io;

import java.io.IOException;
import java.io.OutputStream;

public class Base64Decoder extends OutputStream
{
	OutputStream os;
	int inidx;
	int lastIn;
	
	public Base64Decoder(OutputStream os)
	{
		super();
		this.os = os;
	}
	
	void writeNextDecodedByte(int i) throws IOException
	{
		int a = 0;
		int decByte;
		
		// Maps A-Z, a-z, 0-9, '+' and '/' to 0..63. Any other character, such as '=' or a line
		// break, is dropped without advancing the group position.
		if(i > 64 && i < 91) decByte = i-65;
		else if(i > 96 && i < 123) decByte = i-97 + 26;
		else if(i > 47 && i < 58) decByte = i-48 + 52;
		else if(i == '+') decByte = 62;
		else if(i == '/') decByte = 63;
		else return;
		
		// inidx is the place in a four-character group. Each character after the first completes
		// one output byte from lastIn's low bits and the new value's high bits.
		if(inidx == 0) {
			lastIn = decByte;
		} else if(inidx == 1) {
			a = decByte & 0x30;
			os.write((lastIn << 2) | (a>>4));
			lastIn = decByte;
		} else if(inidx == 2) {
			a = decByte & 0x3C;
			os.write(((lastIn & 0x0F) << 4) | (a>>2));
			lastIn = decByte;
		} else {
			os.write(((lastIn & 0x03) << 6) | (decByte & 0x3F));
			inidx = -1;
		}
		inidx++;
	}

	public void write(int i) throws IOException
	{	
		writeNextDecodedByte(i);
	}
	
}

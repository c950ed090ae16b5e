package telnovik.io;

import java.io.IOException;
import java.io.InputStream;

/** Base64 encodes an input stream on demand, i.e. data is only encoded after being requested.
 *  Each group of 3 source bytes is coded as 4 symbols, padded with '=' at the end,
 *  with a line break every lineLength symbols.
 */
public class Base64Encoder {

  static final String table = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

  InputStream input;
  long length, pos;
  int lineLength, lineIdx;
  /**
   * Five bytes hold the largest group: one line break plus four symbols.
   */
  byte[] buff = new byte[5];
  int bsidx, beidx;

  /** Constructs a Base64Encoder
   * @param in InputStream to encode
   * @param length number of bytes to encode from the stream
   * @param lineLength number of symbols on a line
   */
  public Base64Encoder(InputStream in, long length, int lineLength){
    this.input = in;
    this.length = length;
    this.lineLength = lineLength;
  }

  /** Number of encoded bytes ready now, encoding the next group when none are left
   * @return number of bytes ready, or -1 once everything has been handed out
   */
  public int available() throws IOException{
    if (bsidx >= beidx) encodeGroup();
    // Returns -1 once length bytes are used up or the stream ends, and keeps returning it.
    if (bsidx >= beidx) return -1;
    return beidx - bsidx;
  }

  /** Returns the next encoded byte
   * @return the byte as an int, or -1 at the end
   */
  public int getNextEncodedByte() throws IOException{
    if (available() < 0) return -1;
    // Symbols, '=' and the line break are all below 128, so the byte never comes back negative.
    return buff[bsidx++];
  }

  /** Reads up to 3 source bytes and codes them as 4 symbols */
  void encodeGroup() throws IOException{
    bsidx = beidx = 0;
    int n = 0, bits = 0;
    while (n < 3 && pos < length){
      int i = input.read();
      // When the stream ends early, length shrinks to what was read, so the next call encodes
      // nothing.
      if (i < 0) { length = pos; break; }
      // The first byte fills bits 16 to 23, the second 8 to 15, the third 0 to 7.
      bits |= (i & 0xFF) << (16 - 8*n);
      n++; pos++;
    }
    if (n == 0) return;
    // Breaks are written only before a group, and only once the line is full, so no break follows
    // the last group. With lineLength 0, a break comes before every group, the first included.
    if (lineIdx >= lineLength){
      buff[beidx++] = 10;
      lineIdx = 0;
    }
    // n bytes give n+1 real symbols; for example, one byte gives two symbols and "==".
    for (int s=0; s<4; s++) buff[beidx++] = (byte)(s <= n ? table.charAt((bits >> (18 - 6*s)) & 0x3F) : '=');
    lineIdx += 4;
  }
}

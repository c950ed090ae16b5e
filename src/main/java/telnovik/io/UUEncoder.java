package telnovik.io;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/** uuEncodes an input stream.
 *  Reads data from an input stream and uuencodes it on demand, i.e. data is only encoded after being requested.
 *  Each group of 3 source bytes (24 bits) is split into 4 groups of 6 bits, which are offset into the range
 *  32 to 95 and coded as printable symbols.
 */
public class UUEncoder extends InputStream {

  byte[] buff;
  int bsidx, beidx;
  InputStream input;
  long pos;
  long length;
  /**
   * Starts at the 60-character limit, so the first read adds the newline and length character
   * after the header.
   */
  int lineIdx = 70;
  int outIdx;
  int lastRead;

  /** Constructs a UUEncoder
   * @param input InputStream to encode
   * @param length length of the stream 
   * @param mode mode of file
   * @param name file name
   */
  public UUEncoder(InputStream input, long length, String mode, String name){
    // push compacts at 99, so beyond the header only a few bytes are ever queued per read.
    buff = new byte[100 + mode.length() + name.length()]; // room for the whole header line
    push(new StringBuffer("begin ").append(mode).append(" ").append(name).toString());
    this.length = length;
    this.input = input;
  }

  /** Moves the unread bytes of buff to its start */
  void resetBuff(){
    for (int i = bsidx; i<beidx; i++) buff[i-bsidx] = buff[i];
    beidx = beidx - bsidx;
    bsidx = 0;
  }

  /** Puts a byte paramater onto the end of the buffer, if the end limit is reached the buffer is compacted first
   */
  void push(byte in){
    if (beidx >= 99) resetBuff();
    buff[beidx] = in;
    beidx++;
  }

  /** Push a String onto the buffer
   * @param s String to push
   */
  void push(String s){for (int i=0; i<s.length(); i++)push((byte)s.charAt(i));}

  /** Returns the byte at the start of the buffer, if the buffer is empty it throws an exception
   * @return byte at the start of buffer
   */
  byte pop() throws IOException{
    if (bsidx >= beidx) throw new IOException();
    return buff[bsidx++]; 
  }

  /** Starts a new line with its length character when the current line is full */
  void checkLineBreak(){
    if (lineIdx >= 60){
      push((byte)10);
      int w = 45;
      // 60 characters carry 45 source bytes, and the length character is the smaller of 45 and the
      // bytes left. For example, 100 bytes give lines marked 'M', 'M' and '*' (10+32).
      if (length-pos<45) w = (int)(length-pos);
      push((byte)(w+32));
      lineIdx = 0; 
    }    
  }


  /** Reads a byte perform the encoding onto it
   * @return the encoded byte as an int, or -1 at the end
   */
  public int read() throws IOException{

    if (pos > length && bsidx >= beidx) return -1; // everything, the trailer too, has been read
    if (bsidx >= beidx){
      checkLineBreak();
      int i = input.read();
      // The input must supply exactly length bytes.
      if (i == -1) throw new EOFException("the stream ended before its length");
      pos++;
      
      if (outIdx==0){
        push((byte)((( i & 0xFC) >> 2 ) + 32));
        lastRead = i;
        lineIdx++;
      } 
      else if (outIdx == 1){
        push((byte)(((lastRead & 0x03)<<4 |( i & 0xF0) >> 4)+32));
        lastRead = i;
        lineIdx++;
      } 
      else {
        push((byte)(((lastRead & 0x0F)<<2 | (i & 0xC0) >> 6)+32));
        lineIdx++;

        checkLineBreak();

        push((byte)((i & 0x3F)+32));
        lineIdx++;
      }
      outIdx++;
      if (outIdx==3) outIdx = 0;

      if (pos==length) {
        // A partial last group is padded: 1 leftover byte gives 2 characters, and 2 give 3.
        if (outIdx==1) push((byte)(((lastRead & 0x03)<<4)+32));
        else if (outIdx==2) push((byte)(((lastRead & 0x0F)<<2)+32));
        // "`" is a zero-length line, which must precede "end".
        push("\n`\nend\n");
        // Moving pos past length marks that the trailer is queued, which read and available test.
        pos++;
      }
    }
    return pop();
  }

  /** Estimated number of encoded bytes still available
   * @return number of bytes available for reading, or -1 once everything has been read
   */
  public int available() throws IOException{
    int tb = beidx - bsidx;
    if (pos>length && tb <= 0) return -1;
    // Counts the queued bytes plus 4/3 of the input's available bytes, rounded up. Newlines and
    // length characters are not counted.
    return (int)(tb + Math.ceil(input.available() / 3.0 * 4.0));
  }
  /** No mark support
   *  @return always false
   */
  public boolean markSupported(){return false;}
}

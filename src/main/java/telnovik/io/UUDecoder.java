package telnovik.io;

import java.io.IOException;
import java.io.OutputStream;

/** uuDecodes the bytes written to it.
 *  Writes the uudecoded stream to a specifed outstream.
 */
public class UUDecoder extends OutputStream{
  
  static final int PRE_HEADER = 0;
  static final int ENCODE = 1;
  static final int POST_ENCODE = 2;

  OutputStream os;

  String fileName;
  String fileMode;

  byte[] bline;
  int blidx;
  int bpl;
  int state = PRE_HEADER;

  int inIndex, endIndex, lastIn;

  /** Constructs a new UUDecoder
   * @param os OutputStream to write to
   */
  public UUDecoder(OutputStream os){
    this.os = os;
    bline = new byte[400];
  }

  /** Gets the file name 
   * @return Name of file which is being decoded or null if the header has not been read yet
   */
  public String getFileName(){
    if (state == PRE_HEADER) return null;
    else return fileName;
  }

  /** Gets the file mode 
   * @return Mode of file which is being decoded or null if the header has not been read yet
   */
  public String getFileMode(){
    if (state == PRE_HEADER)return null;
    else  return fileMode;
  }

  /** Write a byte to the UUDecoder, decodes and directs to specified destination.
   * @param in Byte to decode
   */
  public void write(int in) throws IOException{
    // Carriage returns are dropped, so CRLF and LF input decode alike.
    if(in==13) return;    

    if (state == PRE_HEADER){
      if (in == 10){
        String s = new String(bline, 0, blidx);
        if(s.startsWith("begin")){
          int idx1,idx2;
          idx1 = s.indexOf(" ");
          idx2 = s.indexOf(" ", idx1+1);
          if(idx1!=-1&&idx2!=-1){
            // For "begin 644 a b.txt" the mode is "644" and the name is "a b.txt": everything
            // after the second space.
            fileName = s.substring(idx2+1,s.length());
            fileMode = s.substring(idx1+1, idx2);
            state = ENCODE;
            // Making blidx equal to bpl causes the next character to be taken as a line-length
            // character.
            bpl = 1;
            blidx = 1;
            return;
          }
        }
        blidx = 0;
      }
      else{
        // Header lines longer than 400 characters wrap and overwrite the buffer from its start.
        if (blidx == 400) blidx = 0;
        bline[blidx++] = (byte) in;
      }
    }
    else if (state == ENCODE){
      if (blidx == bpl){
        if (in == 10){
          endIndex = 0;
          return;
        } 
        if (bpl == 0){
          if (endIndex == 0 && in == 101) endIndex++;
          if (endIndex == 1 && in == 110) endIndex++;
          if (endIndex == 2 && in == 100) state = POST_ENCODE;
        }
        else{
          // The length character minus 32 gives the byte count of the line, e.g. 'M' (77) gives
          // 45. A value of 64 or more, as for '`', means 0, after which "end" is looked for.
          bpl = in - 32;
          if (bpl >= 64) bpl = 0;
          blidx = 0;
        }
      }
      else{
        in -= 32;
        // Four characters yield three bytes. blidx counts decoded bytes against bpl, not
        // characters.
        if (inIndex==0){
          lastIn = in;
          inIndex++;
        } 
        else if (inIndex==1) {
          os.write (lastIn<<2 | ((in & 0x30)>>4));
          blidx++;
          lastIn = in;
          inIndex++;
        } 
        else if (inIndex==2){
          os.write ((lastIn & 0x0F)<<4 | ((in & 0x3C)>>2));
          blidx++;
          lastIn = in;
          inIndex++;
        }
        else{
          os.write ((lastIn & 0x03)<<6 | (in & 0x3F));
          blidx++;
          inIndex = 0;
        }
      }
    }    
  }
}

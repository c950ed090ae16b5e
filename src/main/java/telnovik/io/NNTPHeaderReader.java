package telnovik.io;

import java.io.OutputStream;

/**
 * NNTPHeader Reader reads the HEAD NNTP command and organizes it into a
 * String that can be parsed.
 */
class NNTPHeaderReader extends OutputStream {
  /**
   * Everything written is appended here, so a multi-line reply can be parsed after it has been
   * read in full.
   */
  String sHead;

  /**
   * Default Constructor
   */
  public NNTPHeaderReader() {
    sHead="";
  }

  /**
   * Write Single Character
   */
  public void write(int val) {
    sHead+=(char)val;
  }

  /**
   * Write Multiple Characters
   */
  public void write(byte val[],int startOffset,int length) {
    sHead+=new String(val,startOffset,length);
  }

  /**
   * Get Header
   *
   * @return String representing article header.
   */
  String getHeader() {
    return sHead;
  }
}

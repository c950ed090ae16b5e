package telnovik.io;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.Calendar;
import java.util.Vector;

/**
* Performs NNTP Access
*/
public class NNTPClient {
  // Default port
  int port=119;

  // System default is read-only
  boolean readOnly=true;

  // Default Connect status is false.
  boolean connected=false;

  // Default is no group selected
  boolean groupSelected=false;

  // Default is no article selected.
  boolean articleSelected=false;

  // Return result
  String returnMsg,
         // Current Group
         currentGroup,
         // Total number of articles
         total,
         // Current article
         current,
         // Mark Last ID read...
         lastID="";

  // Total messages in group
  int totalMessages;

  // Sockets
  Socket sNNTP;
  InputStream isNNTP;
  /**
   * postArticle writes raw bytes straight to osNNTP between commands sent through pwNNTP.
   */
  OutputStream osNNTP;
  BufferedReader brNNTP;
  PrintWriter pwNNTP;

  /**
   * Connect to News host
   *
   * @param newshost News Host to Connect to.
   */
  public boolean connect(String newshost) {
    // Reconnecting first sends QUIT on the old connection and clears the group and article flags.
    if (connected) {
      // Disconnect from old socket
      disconnect();
    }

    try {
      // Connect to host at port
      sNNTP=new Socket(newshost,port);

      isNNTP=sNNTP.getInputStream();
      osNNTP=sNNTP.getOutputStream();
      brNNTP=new BufferedReader(new InputStreamReader(isNNTP));

      pwNNTP=new PrintWriter(osNNTP);

      // Read intro and determine operating mode.
      int lResult=getReturn();

      // 200 and 201 are the NNTP greetings for posting allowed and not allowed. Any other code
      // leaves connected false and closes the socket.
      if (lResult==200) {
        // Is read/write
        connected=true;
        readOnly=false;
        return true;
      }

      if (lResult==201) {
        // is read only.
        connected=true;
        readOnly=true;
        return true;
      }

      // Problem
      sNNTP.close();
    } catch (IOException e) {
    }
    return false;
  }

  /**
   * Check Permissions
   */
  public boolean isReadOnly() {
    return readOnly;
  }

  /**
   * Select Group
   */
  public boolean setGroup(String name) {
    if (!connected) { return false; }

    sendCommand("GROUP "+name);

    // Throughout this class any code below 400 counts as success.
    if (getReturn()<400) {
      // A GROUP reply reads "211 count first last name". For example, "211 1234 3000 4233
      // misc.test" gives total "1234" and current "3000", the first article.
      int offset=returnMsg.indexOf(" "),
          endOffset=returnMsg.indexOf(" ",offset+1);

      String total=returnMsg.substring(offset+1,endOffset);

      offset=endOffset;
      endOffset=returnMsg.indexOf(" ",offset+1);

      current=returnMsg.substring(offset+1,endOffset);

      groupSelected=true;

      totalMessages=Integer.decode(total).intValue();

      return true;
    }
    return false;
  }

  /**
   * List all newsgroups...
   */
  public boolean listAllNewsgroups(OutputStream os) {
    if (!connected) { return false; }

    sendCommand("LIST");

    if (getReturn(os)<400) {
      return true;
    }
    return false;
  }

  /**
   * List newsgroups as-of a certain date
   *
   * @param os Output stream to write data to
   * @param asOf Cutoff point for newsgroups
   */
  public boolean listNewsgroupsAsOf(OutputStream os,Calendar asOf) {
    if (!connected) { return false; }

    // formatDate reads the fields in the Calendar's own time zone, so asOf must already be set to
    // GMT to match this suffix.
    sendCommand("NEWGROUPS "+formatDate(asOf)+" GMT");

    if (getReturn(os)<400) {
      return true;
    }
    return false;
  }

  /**
   * Return Total Articles (not tracked, always 0)
   */
  public int getTotalArticles() {
    if (!connected) { return 0; }
    if (!groupSelected) { return 0; }
    return 0;
  }

  /**
   * Get the Next Article Header.  It is assumed that the group has already
   * been selected and GROUP issued...
   *
   * @return NNTPArticleHeader, null if no more headers availible.
   */
  public NNTPArticleHeader getNextArticleHeader() {
    if (!connected) { return null; }
    if (!groupSelected) { return null; }

    // The header of current is fetched before next() moves current on, so each call returns the
    // article the previous call left current at.
    sendCommand("HEAD "+current);

    NNTPHeaderReader nhr=new NNTPHeaderReader();

    if (getReturn(nhr)<400) {
      NNTPArticleHeader nah=new NNTPArticleHeader(nhr.getHeader());

      String msgID=nah.getValue("Message-ID");

      // At the last article NEXT fails but the header is still returned once. The next call
      // fetches the same header again, finds its Message-ID equal to lastID and returns null.
      if (!next() && lastID.equals(msgID)) {	
        return null;
      }
      lastID=msgID;
      return nah;
    }
    return null;
  }

  /**
   * Get the Next Article Header by ID.  Note that this method goes messageID->
   * messageNum, then to messageNumber, meaning it's slower then directly using
   * an article number.
   *
   * @param msgID Message ID to start with.
   * @return NNTPArticleHeader, null if no more headers available
   */
  public NNTPArticleHeader getNextArticleHeader(String msgID) {
    if (!connected) { return null; }
    if (!groupSelected) { return null; }

    // STAT by number makes that article current, so the following next() steps past it.
    sendCommand("STAT "+getArticleNumber(msgID));

    // If STAT fails the current pointer is unchanged, and the plain variant carries on from
    // wherever current already stands.
    if (getReturn()>=400) {
      return getNextArticleHeader();
    }

    if (!next()) { return null; }

    sendCommand("HEAD "+current);

    NNTPHeaderReader nhr=new NNTPHeaderReader();

    if (getReturn(nhr)<400) {
      NNTPArticleHeader nah=new NNTPArticleHeader(nhr.getHeader());

      String nextID=nah.getValue("Message-ID");
      // If this NEXT fails, current stays on this article, and the plain variant later sees lastID
      // match and returns null.
      next();
      lastID=nextID;
      return nah;
    }
    return null;
  }

  /**
   * Get all Article Headers.
   */
  public Vector getAllArticleHeaders() {
    if (!connected) { return null; }
    if (!groupSelected) { return null; }

    // The open range 0- reaches from before the first article to the last, so the whole group is
    // listed.
    sendCommand("XOVER 0-");

    return getXoverReturn();
  }

  /**
   * Get Article headers after the specified messageID.
   *
   * @param msgID MessageID to start at.
   * @return Embedded Vector of NNTPArticleHeaders.
   */
  public Vector getArticleHeadersAfter(String msgID) {
    if (!connected) { return null; }
    if (!groupSelected) { return null; }

    sendCommand("STAT "+getArticleNumber(msgID));

    // Consume the STAT reply before moving on
    getReturn();

    // NEXT moves from whatever article STAT left current at. XOVER then runs from the article
    // after it to the end of the group.
    if (!next()) { return null; }

    sendCommand("XOVER "+current+"-");

    return getXoverReturn();
  }

  /**
   * Retrive the current article in it's entirety.
   *
   * @param nah NNTPArticleHeader to use for message ID
   * @param os OutputStream to write data to
   */
  public boolean getArticle(NNTPArticleHeader nah,OutputStream os) {
    return getArticle(nah.getValue("Message-ID"),os);
  }

  /**
   * Retrive the current article in it's entirety.
   *
   * @param msgID String representing message ID
   * @param os OutputStream to write data to.
   */
  public boolean getArticle(String msgID,OutputStream os) {
    if (!connected) { return false; }
    if (!groupSelected) { return false; }

    sendCommand("ARTICLE "+msgID);

    if (getReturn(os)<400) {
      return true;
    }
    return false;
  }

  /**
   * Post an article
   *
   * @param nah NNTPArticle header of article to post
   * @param inMsg Input stream that describes message
   */
  public boolean postArticle(NNTPArticleHeader nah,InputStream inMsg) {
    if (!connected) { return false; }
    if (!groupSelected) { return false; }

    // Issue POST Command

    sendCommand("POST");

    // POST answers 340 when the server is ready to take the article. A code of 400 or more means
    // posting was refused.
    if (getReturn()>=400) {
      return false;
    }

    sendCommand(nah.getHeader());

    // Send Message Body
    int bytes;

    try {
      // Copying stops as soon as available() reports 0, so inMsg must have all its bytes ready
      // when this runs. Each chunk is at most 5000 bytes.
      bytes=inMsg.available();

      while (bytes>0) {
        if (bytes>5000) { bytes=5000; }

        byte[] buff=new byte[bytes];

        inMsg.read(buff);

        osNNTP.write(buff);
        osNNTP.flush();

        bytes=inMsg.available();
      }
    } catch (Exception e) {
      disconnect(); // dropping the connection before the end marker discards the article
      return false;
    }

    // Issue . at end of message
    sendCommand("\r\n.");

    // The marker above goes out as CRLF . CRLF, so the dot stands alone even when the body lacks a
    // final newline.
    if (getReturn()>=400) {
      return false;
    }
    return true;
  }

  /**
   * Post article with attached files
   *
   * @param nah NNTPArticleHeader of article to post
   * @param inMsg InputStream
   * @param alFiles Vector of Files to post UUEncoded
   */
  public boolean postArticle(NNTPArticleHeader nah,InputStream inMsg,Vector alFiles) {
    if (!connected) { return false; }
    if (!groupSelected) { return false; }

    // Issue POST Command

    sendCommand("POST");

    if (getReturn()>=400) {
      return false;
    }

    sendCommand(nah.getHeader());

    // Send Message Body
    if (inMsg!=null) {
      try {
        // This is the same available()-driven copy as the two-argument variant. A null inMsg sends
        // no body.
        int bytes=inMsg.available();

        while (bytes>0) {
          if (bytes>5000) { bytes=5000; }

          byte[] buff=new byte[bytes];

          inMsg.read(buff);

          osNNTP.write(buff);
          osNNTP.flush();

          bytes=inMsg.available();
        }

        // Message MUST end with new line...
        sendCommand("");
      } catch (Exception e) {
        disconnect(); // dropping the connection before the end marker discards the article
        return false;
      }
    }

    // Each element must be a File, or the cast throws outside the try. Every file goes out after
    // the body and is followed by a blank line.
    if (alFiles!=null) {
      if (alFiles.size()>0) {
        for (int loop=0;loop<alFiles.size();loop++) {
          String sTitle=((File)alFiles.elementAt(loop)).getName();

          try {
            FileInputStream fin=new FileInputStream((File)alFiles.elementAt(loop));
            UUEncoder uue=new UUEncoder(fin,((File)alFiles.elementAt(loop)).length(),"777",sTitle);

            // Send UUE'ed file
            int bytes=uue.available();

            // The loop ends only when uue.available() returns -1. Each chunk is at most 4000
            // bytes.
            while (bytes!=-1) {
              if (bytes>4000) { bytes=4000; }
              byte[] buf=new byte[bytes];

              uue.read(buf);
              osNNTP.write(buf);
              bytes=uue.available();
            }
            fin.close();
          } catch (Exception e) {
            disconnect(); // dropping the connection before the end marker discards the article
            return false;
          }

          // New Line after file attachment
          sendCommand("\r\n");
        }
      }
    }

    // Issue . at end of message
    sendCommand("\r\n.");

    if (getReturn()>=400) {
      return false;
    }
    return true;
  }

  /**
   * Close Socket
   */
  public void disconnect() {
    // QUIT is sent but its reply is never read before the socket closes. readOnly keeps its last
    // value.
    if (connected) {
      // Tell Disconnect
      sendCommand("QUIT");

      // Close Socket
      try {
        sNNTP.close();
      } catch (IOException e) {
      }

      // Reset Indicators
      groupSelected=false;
      articleSelected=false;
      connected=false;
    }
  }

  /**
   * Get Return message after most recent return
   *
   * @return String last read.
   */
  public String getReturnMessage() {
    return returnMsg;
  }

  /**
   * Find the number of a message ID in the selected group, as a STAT by
   * number moves the current article and one by message ID does not.
   *
   * @param msgID Message ID to look for.
   * @return String number, or the message ID when the group does not hold it.
   */
  String getArticleNumber(String msgID) {
    // XPAT over the open range 1- returns one "number value" line per match, and the number before
    // the first space is kept. For example, "4021 <id>" gives "4021".
    sendCommand("XPAT Message-ID 1- "+msgID);

    NNTPHeaderReader nhr=new NNTPHeaderReader();
    // A failed XPAT or an empty match list gives offset -1, and the message ID itself is then
    // handed to STAT.
    int offset=getReturn(nhr)<400 ? nhr.getHeader().indexOf(" ") : -1;

    if (offset>0) {
      return nhr.getHeader().substring(0,offset);
    }
    return msgID;
  }

  /**
   * Move to next message
   *
   * @return boolean as to whether next message is available.
   */
  boolean next() {
    // A NEXT reply reads "223 n message-id". For example, "223 3001 <id>" sets current to "3001".
    // On failure current is left unchanged.
    sendCommand("NEXT");

    if (getReturn()>=400) {
      return false;
    }
    // Parse Number from server.
    int offset=returnMsg.indexOf(" "),
        endOffset=returnMsg.indexOf(" ",offset+1);

    current=returnMsg.substring(offset+1,endOffset);

    // Return Result.
    return true;
  }

  /**
   * Get two digit representation of integer
   *
   * @param src Source integer
   */
  static String getDoubleDigit(int src) {
    // Pads to two digits: 7 gives "07" and 12 stays "12".
    String val="";
    if (src<10) {
      val+="0";
    }
    val+=src;
    return val;
  }

  /**
   * Format Date re-formats the date and time in the manner that NNTP
   * format requests it in.
   *
   * @param c Calendar date to format
   */
  String formatDate(Calendar c) {
    // This builds "YYMMDD HHMMSS". For example, year 2345, month index 2, day 5 and time 14:07:09
    // give "450305 140709".
    String date="";
    int year=c.get(Calendar.YEAR);

    // This keeps the last two digits of the year, e.g. 2345 - 23*100 = 45.
    year=year-year/100*100;

    date+=getDoubleDigit(year);
    // Calendar.MONTH counts from 0, hence the +1.
    date+=getDoubleDigit(c.get(Calendar.MONTH)+1);
    date+=getDoubleDigit(c.get(Calendar.DAY_OF_MONTH));
    date+=" "+getDoubleDigit(c.get(Calendar.HOUR_OF_DAY));
    date+=getDoubleDigit(c.get(Calendar.MINUTE));
    date+=getDoubleDigit(c.get(Calendar.SECOND));

    return date;
  }

  /**
   * Send message to host
   *
   * @param msg String to send
   */
  void sendCommand(String msg) {
    // CRLF is written explicitly because NNTP requires it, while println would use the platform
    // separator. The flush sends each command out at once.
    pwNNTP.print(msg+"\r\n");
    pwNNTP.flush();
  }

  /**
   * Get return to OutputStream
   * @param os OutputStream to write return to
   */
  int getReturn(OutputStream os) {
    // Bingo, retrieve return
    int result=getReturn();
    String line;

    try {
      // A body follows only on success. It is copied line by line up to the lone "." terminator,
      // with each line ending in \n rather than CRLF.
      if (result<400) {
        PrintWriter pw=new PrintWriter(os);

        line=brNNTP.readLine();
        while (!line.equals(".")) {
          pw.print(line+"\n");
          pw.flush();

          line=brNNTP.readLine();
        }

        // The PrintWriter is flushed but never closed, so os stays open for the caller.
        pw.flush();
      }
    } catch (IOException e) {
      System.out.println("Error on reply:"+e.getMessage());
      // 500 is at least 400, so callers treat a read error as failure.
      return 500;
    }

    return result;
  }

  /**
   * Returns return and process XOver Output.
   */
  Vector getXoverReturn() {
    Vector alHeaders=new Vector(10);

    int lResult=getReturn();

    String line;

    try {
      // On a failure code no body follows and an empty Vector is returned. A read error returns
      // null instead.
      if (lResult<400) {
        line=brNNTP.readLine();
        while (!line.equals(".")) {
          alHeaders.addElement(new NNTPArticleHeader(line+"\n",true));
          line=brNNTP.readLine();
        }
        return alHeaders;
      }
    } catch (IOException e) {
      System.out.println("Error on reply:"+e.getMessage());
      return null;
    }
    return alHeaders;
  }

  /**
   * Read lines until a numeric status reply arrives and return its code.
   */
  int getReturn() {
    try {
      // Process Bytes as available.
      do {
        // Any line that is not a status line (three digits then a space) is skipped, such as text
        // left over from an earlier reply.
        returnMsg=brNNTP.readLine();
      } while ((!Character.isDigit(returnMsg.charAt(0))) ||
               (!Character.isDigit(returnMsg.charAt(1))) ||
               (!Character.isDigit(returnMsg.charAt(2))) ||
               (returnMsg.charAt(3)!=' '));
    } catch (IOException e) {
      System.out.println("Error on reply:"+e.getMessage());
      return 500;
    }

    return Integer.parseInt(returnMsg.substring(0,3));
  }
}

package telnovik.io;

import java.awt.TextField;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.Vector;

/** Class to group together dealing with sending SMTP mail, with and with out attachments.
 */
public class SMTPMail extends Thread{ 

    /**
     * Parallel to mimeType: the extension at index i maps to the type at index i, so an entry must
     * be added or removed at the same index in both arrays. A repeated extension such as ".ppt"
     * only ever uses its first position.
     */
    static final String[] mimeExt = {".atm",".tsp",".spl",".pfr",".hqx",".mbd",".doc", 
    ".ppt",".ppz",".pps",".pot",".bin",".exe",".class",".oda",".pdf",".ai",".eps", 
    ".ps",".rtf",".ppt",".vmd",".vmf",".ap",".asp",".scn",".aab", ".aam",".aas", 
    ".cqk",".cgd",".ccd",".con",".csh",".dir",".fgd",".dxr",".dcr",".dvi",".evy", 
    ".gtar",".hdf",".js", ".latex", ".bin",".mif",".xls",".nc",".cdf",".sh", 
    ".shar",".swf",".sit",".tar",".tcl",".tex",".texinfo", ".texi",".t",".tr", 
    ".roff",".man",".me",".ms",".src",".zip",".au",".snd",".es",".mid",".midi", 
    ".rmi",".mp3",".mp2",".vox",".aif",".aiff",".aifc",".gsm",".gsd",".mp3",".mp2", 
    ".m3u",".ram",".ra",".rm",".rpm",".wav",".dwf",".cod",".fif",".gif",".ief", 
    ".jpeg",".jpg",".jpe",".tiff",".tif",".mcf",".ras", ".fh4",".fh5",".fhc",".fh",
    ".jps",".pnm", ".pbm", ".pgm",".ppm",".rgb",".xbm",".xpm", ".xwd",".cgi",".map",
    ".shtml",".shtm",".htm", ".html",".txt",".rtx",".tsv",".etx", ".talk",".vcf", 
    ".mpeg",".mpg",".mpe", ".m15",".m75",".xpg",".qt", ".mov",".viv",".vivo",
    ".avi", ".asf",".asx",".movie",".ivr",".wrl"}; 

  static final String[] mimeType = {"application/atmsys","application/dsptype", 
    "application/futuresplash", "application/font-tdpfr","application/mac-binhex40",  
    "application/mbedlet","application/msword", "application/mspowerpoint", 
    "application/mspowerpoint","application/mspowerpoint","application/mspowerpoint", 
    "application/octet-stream","application/octet-stream","application/octet-stream", 
    "application/oda","application/pdf", "application/postscript","application/postscript",
    "application/postscript","application/rtf","application/vnd.ms-powerpoint", 
    "application/vocaltec-media-desc","application/vocaltec-media-desc","application/x-activepresenter", 
    "application/x-asap","application/x-asym3dscene","application/x-authorware-bin", 
    "application/x-authorware-map","application/x-authorware-seg","application/x-calquick", 
    "application/x-cardgard","application/x-coco","application/x-connector", 
    "application/x-csh","application/x-director","application/x-director", 
    "application/x-director","application/x-director","application/x-dvi", 
    "application/x-envoy","application/x-gtar","application/x-hdf", "application/x-javascript",
    "application/x-latex","application/x-macbinary","application/x-mif", "application/x-msexcel",
    "application/x-netcdf", "application/x-netcdf","application/x-sh", "application/x-shar", 
    "application/x-shockwave-flash","application/x-stuffit","application/x-tar", 
    "application/x-tcl", "application/x-tex","application/x-texinfo", 
    "application/x-texinfo","application/x-troff","application/x-troff","application/x-troff", 
    "application/x-troff-man","application/x-troff-me", "application/x-troff-ms", 
    "application/x-wais-source","application/x-zip-compressed","audio/basic", 
    "audio/basic", "audio/echospeech","audio/midi", "audio/midi", "audio/midi", 
    "audio/mpeg", "audio/mpeg", "audio/voxware","audio/x-aiff", "audio/x-aiff", "audio/x-aiff", 
    "audio/x-gsm", "audio/x-gsm","audio/x-mpeg", "audio/x-mpeg","audio/x-mpegurl", 
    "audio/x-pn-realaudio", "audio/x-pn-realaudio","audio/x-pn-realaudio", 
    "audio/x-pn-realaudio-plugin", "audio/x-wav","drawing/x-dwf","image/cis-cod", "image/fif", 
    "image/gif","image/ief", "image/jpeg", "image/jpeg", "image/jpeg", "image/tiff", 
    "image/tiff", "image/vasa", "image/x-cmu-raster", "image/x-freehand", "image/x-freehand", 
    "image/x-freehand","image/x-freehand", "image/x-jps","image/x-portable-anymap", 
    "image/x-portable-bitmap","image/x-portable-graymap","image/x-portable-pixmap", 
    "image/x-rgb","image/x-xbitmap","image/x-xpixmap","image/x-xwindowdump", 
    "magnus-internal/cgi","magnus-internal/imagemap","magnus-internal/parsed-html",  
    "magnus-internal/parsed-html","text/html","text/html", "text/plain", "text/richtext", 
    "text/tab-separated-values", "text/x-setext", "text/x-speech","text/x-vcard",   
    "video/mpeg","video/mpeg", "video/mpeg","video/mpeg","video/mpeg", 
    "video/mpeg-realtime", "video/quicktime","video/quicktime", "video/vnd.vivo", 
    "video/vnd.vivo","video/x-msvideo", "video/x-ms-asf", "video/x-ms-asf","video/x-sgi-movie",
    "i-world/i-vrml", "x-world/x-vrml"};

  /**
   * The quoted boundary must equal the boundary constant. The blank line ends the headers, and the
   * text after it is the preamble that mail readers skip.
   */
  static final String contentMulti = "Content-Type: multipart/mixed; boundary=\"------------2ED419B96A15\"\n" +
    "\nThis is a multi-part message in MIME format.\n";

  static final String contentFileA = "Content-Type: ";
  static final String contentFileB = "; name=\"";
  static final String contentFileC = "\"\nContent-Transfer-Encoding: base64\nContent-Disposition: inline; filename=\"";
  static final String contentFileD = "\"\n";

  static final String contentText = "Content-Type: text/plain; charset=us-ascii\nContent-Transfer-Encoding: 7bit\n\n";
  static final String boundary = "------------2ED419B96A15";

  String sHost, sSubject, sMessage, sReturn, sLocalName;
  int port = 25;
  Vector vRecips = new Vector(1);
  Vector vAttachments = new Vector(1);

  Socket socket;
  BufferedReader in;
  PrintWriter out;

  TextField tfStatus;
  InputStream isMsg;
  OutputStream osSave;


  /** Constructor of SMTPMail
   */
  public SMTPMail(){}

  /** Set the host name or domain name of the SMTP server
   * @param sHost host name
   */
  public void setHost(String sHost){this.sHost = sHost;}

  /** Get the host name of the SMTP server
   * @return host name as type String
   */
  public String getHost(){return sHost;}

  /** Set the port number of the interface of the SMTP server to use, defaults to 25
   * @param port port as type int
   */
  public void setPort(int port){this.port = port;}

  /** Get the port number
   * @return port as type int
   */
  public int getPort(){return port;}

  /** Recipients, add recipients  
   */
  public void addRecipient(String recipient){vRecips.addElement(recipient);}

  /** Adds a file as an attachment
   * @param file The file the attachment
   */
  public void addAttachment(File file){vAttachments.addElement(file);}

  /** Removes a file from attachment
   * @param file The file to remove
   */
  public void removeAttachment(File file){vAttachments.removeElement(file);}

  /** Set the subject line of the message
   * @param subject subject as type String
   */
  public void setSubject(String subject){sSubject = subject;}

  /** Get the subject
   * @return Subject as type String
   */
  public String getSubject(){return sSubject;}

  /** Set the email address to direct any delivery errors 
   * @param returnTo email as type String
   */
  public void setReturnTo(String returnTo){sReturn=returnTo; }

  /** Returns the email address to direct any delivery errors to
   * @return Return as type String
   */
  public String getReturnTo(){return sReturn; }

  /** Sets the local host name on the sending machine, used in the HELO command
   * @param localName host name
   */
  public void setLocalName(String localName){sLocalName=localName;}

  /** Gets the local host name on the sending machine, used in the HELO command
   * @return name of the sending machine
   */
  public String getLocalName(){return sLocalName;}

  /** Sets the body of the message to a string.
   * @param message The body of message
   */
  public void setMessage(String message){sMessage = message;}

  /** Sets the body of the message to a InputStream.
   *  Note: the string message is sent first, then the InputStream
   * @param message A InputStream
   */
  public void setMessage(InputStream message){isMsg = message;}

  /** Sets status line to write status messages to
   * @param tf TextField to write status to
   */
  public void setStatusLine(TextField tf){this.tfStatus = tf;}

  /** Sends the message to the host - shorthand for send(null)
   * @see send()
   */
  public void send(){send(null);}

  /** Sends the message to the host. Traps any exceptions and feeds back status messages to the status line
   * @param save optional outputstream to send a copy of message to, may be null
   */
  public void send(OutputStream save){
    // Kept in a field because run() takes no parameters. It is set before the thread starts.
    osSave = save;
    // Set up the connect and write the header
    if(vRecips.size()>0){
      // With no recipients, no host or no body, nothing is sent and the status line is left
      // unchanged.
      if((sMessage !=null || isMsg != null) && sHost != null){
        try {
          if(tfStatus!=null) tfStatus.setText("Connecting to " + sHost);
          // attempt to open connection to SMTP port
	        socket = new Socket(sHost, port);
          in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
          // Only a failed connection is reported here, and protocol errors show up later in run().
          // A Thread can be started once, so each SMTPMail object sends one message.
          out = new PrintWriter(socket.getOutputStream());
          // now, since everything else seems OK we can start transfering data in a thread
          start();
        }
        catch (IOException e) {if(tfStatus!=null)tfStatus.setText("Could not Connect to " + sHost); return;}
      }
    }
  }


  /** Gets the MIME type of a file from its name
   * @param file Name of the file
   * @return MIME type 
   */
  static String getMIMEType(String file){
    // The first matching suffix wins, so a longer suffix must stay ahead of a shorter one it ends
    // with: "x.shtm" matches ".shtm" before ".htm", and "y.eps" matches ".eps" before ".ps".
    // Matching ignores case, and no match gives text/plain.
    for (int i = 0; i < mimeExt.length; i++){if (file.toLowerCase().endsWith(mimeExt[i])){return mimeType[i];}}
    return "text/plain";
  }

  /** Thread that sends the mail message to the SMTP server
   */
  public void run() {
    int i;
    PrintWriter localFile = null;
    if(tfStatus!=null)tfStatus.setText("Sending message header");

    if(sLocalName == null) sLocalName = "local.example";

    // Get confirmation from SMTP server 
    try {getReturn();}catch (IOException e) {}    
    // Replies are read one step late: each getReturn() takes the reply to the command sent before
    // it. The one above takes the greeting, and the next one takes the HELO reply.
    sendCommand("HELO " + sLocalName);
    
    try{      
      if(osSave != null) localFile = new PrintWriter(osSave);

      // Use assumed sending email if none supplied
      getReturn();
      if (sReturn == null) sReturn = "sender@mail.example";
      sendCommand("MAIL FROM:<" + sReturn + ">");
      if(localFile!=null) localFile.println("From:<" + sReturn + ">");

      // Run through list of recipients
      getReturn(); 
      String sTo = "";        
      // Before each RCPT TO after the first, the previous RCPT's reply is read, and the last one's
      // reply is read before DATA. With recipients "a@x" and "b@y", sTo becomes "a@x,b@y".
      for (i=0; i<vRecips.size();i++){ 
        if (i>0) { sTo+=","; getReturn(); }
        sTo += vRecips.elementAt(i);
        sendCommand("RCPT TO:<" + vRecips.elementAt(i) + ">"); // one recipient a command
      }
      if(localFile!=null) localFile.println("To: " + sTo);
     
      // Prepare to send message
      getReturn();
      if(tfStatus!=null)tfStatus.setText("Sending message");

      // The DATA reply (354, which getReturn lets pass because it starts with 3) must be read
      // first, since everything sent after it is message content.
      sendCommand("DATA");
      getReturn();
      // Inside DATA, headers also go through sendCommand, and the server does not reply to them
      // line by line.
      sendCommand("MIME-Version: 1.0");
      if(localFile!=null) localFile.println("MIME-Version: 1.0");
      sendCommand("To: " + sTo);
      if(sSubject!=null){
        sendCommand("Subject: " + sSubject);
        if(localFile!=null) localFile.println("Subject: " + sSubject);
      }
      
      // The multipart header and the first boundary are sent only when there are attachments.
      if (vAttachments.size()>0){
        sendCommand(contentMulti);
        if(localFile!=null) localFile.println(contentMulti);
        sendCommand("--" + boundary);
        if(localFile!=null) localFile.println("--" + boundary);
      }


      // The text part header is sent with or without attachments. Its trailing "\n\n" leaves the
      // blank line that ends the header block.
      sendCommand(contentText);
      if(localFile!=null) localFile.println(contentText);
      
      if(sMessage!=null) {
        sendCommand(sMessage);
        if(localFile!=null) localFile.println(sMessage);
      }
      if(isMsg !=null) {
        byte tb;
        out.flush(); // the body's bytes go to the streams as they are, not through the writers
        if(localFile!=null) localFile.flush();
        // The writer was flushed first, and this buffered stream is flushed at the end, so the raw
        // body bytes land between the text written before and after them.
        OutputStream os = new BufferedOutputStream(socket.getOutputStream());
        // Copies in chunks of what available() reports, and stops once it reports 0.
        i = isMsg.available();
        while(i>0){
          for(int a=0;a<i;a++) {
            tb = (byte)isMsg.read();
            os.write(tb);
            // The copy gets the raw bytes straight through osSave. localFile was flushed above, so
            // the order in the copy matches the socket.
            if(localFile!=null) osSave.write(tb);
          }
          i = isMsg.available();
        }
        os.flush();
      }

      if(vAttachments.size()>0){
        sendCommand("--" + boundary);
        if(localFile!=null) localFile.println("--" + boundary);
    
        for(i=0;i<vAttachments.size(); i++){
          if(tfStatus!=null )tfStatus.setText(new StringBuffer("Sending Attachment: ").append(((File)vAttachments.elementAt(i)).getName()).append(" ...").toString());

          // For "a.pdf" this sends Content-Type: application/pdf; name="a.pdf", then the base64
          // and disposition lines, then a blank line made by the trailing "\n" plus the println
          // newline.
          sendCommand(contentFileA + getMIMEType(((File)vAttachments.elementAt(i)).getName()) + contentFileB + 
          ((File)vAttachments.elementAt(i)).getName() + contentFileC + 
          ((File)vAttachments.elementAt(i)).getName() + contentFileD);
          if(localFile!=null) localFile.println(contentFileA + getMIMEType(((File)vAttachments.elementAt(i)).getName()) + contentFileB + 
            ((File)vAttachments.elementAt(i)).getName() + contentFileC + 
            ((File)vAttachments.elementAt(i)).getName() + contentFileD);
        
          FileInputStream fis = new FileInputStream((File)vAttachments.elementAt(i));
          Base64Encoder b64 = new Base64Encoder(fis, ((File)vAttachments.elementAt(i)).length(), 72);
          
          int av = b64.available();
          // Only a negative available() ends the loop, and 0 just polls again. The encoded bytes
          // go through the writer and reach the socket with the next sendCommand flush.
          while (av>=0){
            for (int z=0;z<av;z++){
              byte tb = (byte)b64.getNextEncodedByte();
              out.write(tb);
              if(localFile!=null) localFile.write(tb);
            }
            av=b64.available();
          }
          // The last attachment is followed by the closing delimiter with its trailing "--". The
          // leading "\n" ends the last encoded line.
          if(i == vAttachments.size()-1){
            sendCommand("\n--" + boundary + "--");
            if(localFile!=null) localFile.println("\n--" + boundary + "--");            
          }
          else {
            sendCommand("\n--" + boundary);
            if(localFile!=null) localFile.println("\n--" + boundary);
          }
        }
      }

      // finished so send end of data marker
      if(localFile!=null){
        // The copy is closed before the end marker, and this also closes the stream the caller
        // passed to send.
        localFile.flush();
        localFile.close();
        osSave.close();
      }

      out.print("\r\n.\r\n"); // the end of data marker is CRLF . CRLF on every platform
      out.flush();
      // Reads the reply to the end-of-data marker, so a refusal here still counts as an error.
      getReturn();
      socket.close();
      if(tfStatus!=null)tfStatus.setText("Message has been sent");
    } 
    catch (IOException e) {
      // Any IOException, including a 4xx or 5xx reply, closes the socket and ends the thread.
      try { socket.close(); } catch (IOException x) { }
      if(tfStatus!=null) tfStatus.setText("Error sending message");
    }
  }



  /** Send a command to the SMTP server
   * @param sCommand Command to send to SMTP server
   */
  void sendCommand(String sCommand) { 
    // println ends lines with the platform separator. The flush makes each command reach the
    // server before its reply is awaited.
    out.println(sCommand);
    out.flush();
  }

  /** Get reply from SMTP server
   * @return SMTP server's reply
   * @throws IOException when the connection closed or the server refused (4xx, 5xx)
   */
  String getReturn() throws IOException {
    String s = in.readLine();
    // One line is read per call, and 2xx and 3xx replies pass.
    if (s == null || s.startsWith("4") || s.startsWith("5")) throw new IOException("SMTP server refused: " + s);
    return s;
  }  
}

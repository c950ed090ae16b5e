package telnovik.io;

import java.awt.TextField;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.Socket;

/**
* POP Mail Client
*/
public class POPMail {
  String sHost,
         sUser,
         sPassword,
         sIn;

  int port=110;

  boolean connected=false;

  Socket socket;
  BufferedReader reader;
  InputStream input;

  // Status Line
  TextField tfStatus;

  // PrintWriter
  PrintWriter out;

  /**
   * set current host
   */
  public void setHost(String host) {
    sHost=host;
  }

  /**
   * Return host
   */
  public String getHost() {
    return sHost;
  }

  /**
   * Set Username
   */
  public void setUser(String user) {
    sUser=user;
  }

  /**
   * Return User
   */
  public String getUser() {
    return sUser;
  }

  /**
   * Set Status Line Object
   */
  public void setStatusLine(TextField tf) {
    tfStatus=tf;
  }

  /**
   * Set Password
   */
  public void setPassword(String password) {
    sPassword=password;
  }

  /**
   * Return Password
   */
  public String getPassword() {
    return sPassword;
  }

  /**
   * Set port
   */
  public void setPort(int port) {
    this.port=port;
  }

  /**
   * Return Port
   */
  public int getPort() {
    return this.port;
  }

  /**
   * Return message after command
   */
  public String getReturnMessage() {
    return sIn;
  }

  /**
   * Parse return code from number
   */
  int getNum(String in) {
    int num;

    num=in.indexOf(" ");

    // A STAT reply reads "+OK count size", and the token between the first two spaces is taken.
    // For example, "+OK 5 12040" gives 5.
    String numeral=in.substring(num+1,in.indexOf(" ",num+1));

    try {
      num=Integer.parseInt(numeral);
    } catch (NumberFormatException e) {
      num=0; // not a count: the server refused
    }

    return num;
  }

  /**
   * Returns the total number of messages available
   */
  public int countMessages() {
    // Each public call connects and logs in on first use.
    if (!connected) {
      if (!connect()) {
        return 0;
      }
    }

    try {
      sendCommand("STAT");

      sIn=getReturn();

      return getNum(sIn);
    } catch (IOException e) {
    }

    return 0;
  }

  /**
   * Return Headers from messages specified
   */
  public String[] getHeaders(int start,int end) {
    String headers[];

    if (!connected) {
      if (!connect()) {
        return null;
      }
    }

    // start and end are zero based and end is exclusive. For example, start 0 and end 3 ask TOP 1
    // to 3 and fill headers[0] to headers[2].
    headers=new String[end-start];

    // POP messages are NOT zero based, but are one based.
    start++;
    end++;

    for (int loop=start;loop<end;loop++) {
      // A message whose reply fails leaves its slot null, and the loop goes on to the next.
      try {
        if (tfStatus!=null) {
          tfStatus.setText("Scanning message "+loop+" of "+(end-1)+"...");
        }

        // TOP with 0 body lines returns only the header section.
        sendCommand("TOP "+loop+" 0");

        sIn=getReturn();
        if (!sIn.startsWith("+OK")) throw new IOException(sIn); // no such message
        sIn=getReturn(); // the status line is not part of the headers

        headers[loop-start]="";

        while (!sIn.equals(".")) {
          headers[loop-start]+=sIn+"\r\n";

          sIn=getReturn();
        }
      } catch (IOException e) {
      }
    }

    return headers;
  }

  /**
   * Return specified message as a single string.
   *
   * @param msgNum Message number to parse.
   * @return the message, or null when the download failed
   */
  public String getMessage(int msgNum) {
    String msg="";

    // POP messages are not zero based
    msgNum++;

    if (!connected) {
      if (!connect()) {
        // A failed connect returns "" while a failed download returns null.
        return "";
      }
    }

    try {
      if (tfStatus!=null) {
        tfStatus.setText("Downloading message "+msgNum+"...");
      }

      sendCommand("RETR "+msgNum);

      sIn=getReturn();
      if (!sIn.startsWith("+OK")) throw new IOException(sIn); // no such message
      sIn=getReturn(); // the status line is not part of the message

      while (!sIn.equals(".")) {
        msg+=sIn+"\r\n";
        sIn=getReturn();
      }

      if (tfStatus!=null) {
        tfStatus.setText("Download complete");
      }
    } catch (IOException e) {
      return null; // the download failed
    }

    return msg;
  }

  /**
   * Return specified message to OutputStream
   *
   * @param msgNum Message number to return
   * @param os OutputStream to return to.
   */
  public void getMessage(int msgNum,OutputStream os) {
    // POP messages are not zero based
    msgNum++;

    if (!connected) {
      if (!connect()) {
        return;
      }
    }

    try {
      if (tfStatus!=null) {
        tfStatus.setText("Downloading message "+msgNum+"...");
      }

      sendCommand("RETR "+msgNum);

      sIn=getReturn();
      if (!sIn.startsWith("+OK")) throw new IOException(sIn); // no such message
      sIn=getReturn(); // the status line is not part of the message

      PrintWriter out=new PrintWriter(os);

      while (!sIn.equals(".")) {
        // println ends each line with the platform separator, not with the CRLF received.
        out.println(sIn);
        sIn=getReturn();
      }
      out.flush();
      // os is closed here, so callers cannot write to it afterwards.
      out.close();

      if (tfStatus!=null) {
        tfStatus.setText("Download complete");
      }
    } catch (IOException e) {
    }
  }

  /**
   * Remove the specified message.
   */
  public void removeMessage(int msgNum) {
    // POP messages are not zero based
    msgNum++;

    if (!connected) {
      if (!connect()) {
        return;
      }
    }

    try {
      if (tfStatus!=null) {
        tfStatus.setText("Removing Message "+msgNum);
      }

      // POP3 only marks the message here. It is removed when QUIT ends the session, so
      // disconnect() must follow.
      sendCommand("DELE "+msgNum);

      sIn=getReturn();

      if (tfStatus!=null) {
        tfStatus.setText("Message "+msgNum+" removed.");
      }
    } catch (IOException e) {
    }
  }

  /**
   * Pulse the POP Server keeping the connection alive.
   */
  public void pulse() {
    try {
      // The reply is read so it is not taken as the answer to the next command. No connect is
      // attempted here.
      sendCommand("NOOP");
      sIn=getReturn();
    } catch (IOException e) {
    }
  }

  /**
   * Connect to Host, Port, and Login
   */
  public boolean connect() {
    try {
      if (tfStatus!=null) {
        tfStatus.setText("Connecting to "+sHost);
      }

      socket=new Socket(sHost,port);

      input=socket.getInputStream();
      reader=new BufferedReader(new InputStreamReader(input));
      out=new PrintWriter(socket.getOutputStream());

      if (tfStatus!=null) {
        tfStatus.setText("Connect, logging in...");
      }

      sIn=getReturn();

      // The greeting and the USER reply are read but not checked. Only the PASS reply decides the
      // login.
      sendCommand("USER "+sUser);

      sIn=getReturn();

      sendCommand("PASS "+sPassword);

      sIn=getReturn();

      if (!sIn.startsWith("+OK")) throw new IOException(sIn); // login refused

      connected=true;

      if (tfStatus!=null) {
        tfStatus.setText("Connected to "+sHost);
      }
    } catch (IOException e) {
      if (tfStatus!=null) {
        tfStatus.setText("Connection could not be established to "+sHost);
      }
      try { if (socket!=null) socket.close(); } catch (IOException x) { }
      return false;
    }

    return true;
  }

  /**
   * Disconnect from the POPMail server
   */
  public void disconnect() {
    if (connected) {
      try {
        sendCommand("QUIT");

        // QUIT ends the session, which is when POP3 removes messages marked by DELE. Its reply is
        // read before the socket closes.
        sIn=reader.readLine();
      } catch (IOException e) {
      }
      try { socket.close(); } catch (IOException e) { }
      connected=false;
    }
  }

  /**
   * Send a command to the server.
   */
  void sendCommand(String command) throws IOException {
    out.println(command);
    out.flush();
  }

  /**
   * Read one reply line from the server.
   */
  String getReturn() throws IOException {
    String val=reader.readLine();
    // End of stream becomes an IOException, so loops waiting for "." end instead of running on
    // null.
    if (val==null) throw new IOException("connection closed");

    return val;
  }
}

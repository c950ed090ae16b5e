package telnovik.io;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;

/** This class contains some fundamental functions to send Commands to a FTP Server
  *
  * @see 	telnovik.io.FTPClient
  */

public class FTPClientImpl{

	String sFTPHost, sUser, sPassword;
	static final int iFTPPort=21;
	String sReturn;

	Socket sFTP;
	PrintStream os = null;      						// Stream to write to the network
	DataInputStream  is = null;  						// Stream to read from the network


	/*	return codes	*/
	 
	/** positive preliminary reply*/
	public static final int PRELIMINARY=1;
	/** positive completion reply*/
	public static final int COMPLETE=2;
	/** positive intermediate reply*/
	public static final int CONTINUE=3;
	/** transient negative completion reply (error)*/
	public static final int TRANSIENT=4;
	/** permanent negative completion reply (error)*/
	public static final int ERROR=5;
	
	/** opens connection to FTP Server		
	  * @param sFTPHost 				one of the following:
	  * 							- an internet IP address like 203.0.113.10
	  * 							- a host name like ftp.server.example
	  * @see closeConnection	*/


	public boolean openConnection(String sFTPHost){
		try{
			sFTP=new Socket(sFTPHost, iFTPPort );
			os= new PrintStream(sFTP.getOutputStream());
			is= new DataInputStream(sFTP.getInputStream());
			return true;
		}catch(UnknownHostException e){
			System.out.println("Unknown FTP host:" + e.getMessage());
			return false;
		}catch(IOException e){
			System.out.println("IO Exception:" + e.getMessage());
			return false;
		}   
	}

	/** closes connection to FTP Server. Use allways before terminating, to
	  * free socket descriptor. (If an application opens too many sockets, you will
	  * receive an "IO Exception: too many files open" error message	when trying to
	  * open a new socket.		*/

	public void closeConnection(){
		try{
			os.close();
			is.close();
		}catch(IOException e){
		}
		os = null; is = null;
	}

	/** sends a FTP Command
	  * @param command looks like "DELE filename.txt"	*/
	
	public void sendCommand(String command){
		// A line break would end the command early and the rest would be read as a further
		// command.
		checkCommand(command);
		os.println(command);
		// The password is masked in the log; the command itself is sent unchanged.
		System.out.println("FTP C:"+(command.toLowerCase().startsWith("pass ") ? "pass ****" : command)); // no password in the log
	}

	/** uploads stream contents to server
	  * @return true on success, false on error	*/
	
	public boolean upload(String command, InputStream inputStream){
		return upload(command, inputStream, 0);
	}

	/** uploads stream contents to server
	  * @param command looks like "STOR filename"
	  * @param inputStream								Stream to upload
	  * @param bytesSkip						number of Bytes to skip
	  * @return true on success, false on error	*/
	
	public boolean upload(String command, InputStream inputStream, long bytesSkip){
		checkCommand(command);
		ServerSocket serverSocket = null;

		try{
			// Port 0 lets the system pick any free port, which PORT then reports to the server.
			serverSocket = new ServerSocket(0);
		}catch(IOException e){
			System.out.println("Could not get port for listening: " + e.getMessage());
			return false;
		}
		port(serverSocket);
		if(bytesSkip!=0){
			// REST goes before the transfer command so the transfer starts at the offset; its
			// reply is read but not checked.
			os.println("REST " + bytesSkip);
			getReturn();
		}
		
		os.println(command);
		int iReturn=getReturn();
		// Only a 1xx reply means the server will open the data connection; any other reply just
		// closes the listener.
		if(iReturn==PRELIMINARY){										
			Socket incoming = null;
			try{
				incoming = serverSocket.accept();
			}catch(IOException e){
				System.out.println("Accept failed: " + serverSocket.getLocalPort() + ", " + e.getMessage());
			}	
			try{
				OutputStream out=incoming.getOutputStream();
				byte[] buf=new byte[1024];
				int i;
				while((i=inputStream.read(buf))>0) out.write(buf,0,i);
				inputStream.close();
				out.close();
				incoming.close();
				serverSocket.close();
				// The data connection is closed before the final reply is read, since the server
				// needs the end of data to finish storing.
				iReturn=getReturn();
			}catch(IOException e){
				e.printStackTrace(); 
			}
			if(iReturn==COMPLETE) return true; else return false;
		}else{
			System.out.println("Error calling for download");
			try{
				serverSocket.close();
			}catch(IOException e){
				System.out.println("Error closing server socket.");
			}			
			return false;
		}			
	}
	
	/** retrieves data from server
	  * @param command			 Command to execute, looks like "RETR filename.txt"
	  * @param outputStream		 destination of data (could be fileOutputStream for example)
	  * @return fileoutputstream is written, return value is n>=TRANSIENT on error */
	
	public int getData(String command, OutputStream outputStream){
		return getData(command, outputStream,0);
	}
	
	/** retrieves data from server
	  * @param command			 Command to execute, looks like "RETR filename"
	  * @param outputStream		 destination of data (could be fileOutputStream for example)
	  * @param bytesSkip		 number of bytes to skip before saving data. Use this with RETR command to resume downloads.
	  * @return fileoutputstream is written, return value is n>=TRANSIENT on error */
	
	public int getData(String command, OutputStream outputStream, long bytesSkip){
		checkCommand(command);
		// Starts as an error, so every path that leaves without a final reply reports failure.
		int iReturn=TRANSIENT;
		ServerSocket serverSocket = null;
		try{
			serverSocket = new ServerSocket(0);
		}catch(IOException e){
			System.out.println("Could not get port for listening: " + e);
			return ERROR;
		}
		port(serverSocket);
		if(bytesSkip!=0){
			os.println("REST " + bytesSkip);
			getReturn();
		}
		os.println(command);
		if(getReturn()==PRELIMINARY){	
			Socket incoming = null;
			try{
				incoming = serverSocket.accept();
			}catch(IOException e){
				System.out.println("Accept failed: " + serverSocket.getLocalPort() + ", " + e.getMessage());
			}	
			try{
				InputStream in=incoming.getInputStream();
				byte[] buf=new byte[1024];
				int i;
				while((i=in.read(buf))!=-1) outputStream.write(buf,0,i);
				// The final reply is read after the server has closed the data stream, e.g. 226
				// gives COMPLETE.
				iReturn=getReturn();
				in.close();
				incoming.close();
				serverSocket.close();
				return iReturn;
			}catch(IOException e){
				e.printStackTrace(); 
			}
		}else{
			System.out.println("Error calling for download");
			try{
				serverSocket.close();
			}catch(IOException e){
				System.out.println("Error closing server socket.");
			}			
		}
		return iReturn;
	}

	/** retrieves numeric return value from FTP Server; i.e. 151
	  * @return
	  * returns the first digit of the reply code, telling if operation succeeded (i.e. 2xx) or failed (i.e. 5xx). Memory of last return message is kept in the background.
	  */

	public int getReturn(){
		String sTemp;
		// Reset per reply, so getReturnMessage holds only the latest reply, with all its lines.
		sReturn="";
		try{
			while(true){
				String sLine=is.readLine();
				// A closed connection counts as TRANSIENT, so every ">=TRANSIENT" check in callers
				// reads it as failure.
				if(sLine==null) return TRANSIENT;				// connection closed by server
				sTemp=sLine+"\n";
				sReturn+=sTemp;
				// A reply ends at a line of three digits and a space; lines like "230-..." of a
				// multi-line reply are only collected. The added "\n" means lines shorter than
				// four characters never reach charAt past their end.
				if(Character.isDigit(sTemp.charAt(0)) && Character.isDigit(sTemp.charAt(1)) && Character.isDigit(sTemp.charAt(2)) && sTemp.charAt(3)==' ') break;
			}
		}catch(IOException e){ 
			System.out.println("Error on reply:"+e.getMessage());
			return TRANSIENT;
		}
		// Only the first digit is returned, e.g. "226 Transfer complete" gives 2.
		return Integer.parseInt(sTemp.substring(0,1));
	}

	/** returns an error or success message
	  * @see 	getReturn */
	
	public String getReturnMessage(){
		return sReturn;
	}

	/** a command is sent as a single line, so it must not contain line breaks */

	private static void checkCommand(String command){
		if(command!=null && (command.indexOf('\r')>=0 || command.indexOf('\n')>=0))
			throw new IllegalArgumentException("FTP command must not contain line breaks");
	}

	/** used by upload and getData to transmit socket address, <b>used internal</b>			*/
	
	boolean port(ServerSocket serverSocket){
		int localport= serverSocket.getLocalPort();
		// The local address of the control connection is used, since the server has already
		// reached this host at it.
		InetAddress localAddress=sFTP.getLocalAddress();	// the address the server reaches this host at
		byte[] rawAddr=localAddress.getAddress();
		short[] addressBytes =new short[4];
		for(int i=0; i<=3; i++) {		
			addressBytes[i]=rawAddr[i];
			// Java bytes are signed; an address byte of 192 is read as -64, and adding 256 gives
			// 192.
			if(addressBytes[i] < 0 ) addressBytes[i]=(short)(addressBytes[i]+256);
		}
		// PORT takes four address bytes and the port split in two bytes, e.g. port 50000 gives
		// 195,80 (195*256+80).
		os.println("PORT " + addressBytes[0] + "," + addressBytes[1] + "," + addressBytes[2] + "," + addressBytes[3] + "," + ((localport & 0xFF00)>>8)+ "," + (localport & 255));
		if(getReturn()==COMPLETE) return true; else return false;
	}
}

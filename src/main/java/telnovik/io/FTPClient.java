package telnovik.io;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * This class contains the main functions to access a FTP Server
 *
 * @see 	telnovik.io.FTPClientImpl
 */

public class FTPClient extends FTPClientImpl {

	/** connects to the specified host, and authenticates user	
	  * @return true if connected and logged in, false otherwise	*/

	public boolean connect(String host, String user, String password){							// will log in, too
		if(!openConnection(host)) return false;
		// The greeting sent on connect is read and discarded, so the next reply read answers USER.
		getReturn();
		sendCommand("user "+ user);
		// Only 4xx and 5xx replies fail here; a 3xx reply asking for a password passes, and PASS
		// is sent next.
		if(getReturn()>=TRANSIENT) return false;
		sendCommand("pass " + password);
		if(getReturn()>=TRANSIENT) return false;
		return true;
	}	

	/** closes connection to FTP Server */

	public void disconnect(){
		closeConnection();		
	}

	/** switchs to another directory on Server
	  * @return true on success, false on error */

	public boolean changeDirectory(String dirName){
		sendCommand("cwd " + dirName);
		if(getReturn()>=TRANSIENT) return false;
		return true;
	}

	/** returns current working directory on server */

	public String getDirectory(){
		sendCommand("pwd");
		getReturn();
		String sTemp=getReturnMessage();
		// The PWD reply holds the path between its first and last double quote, e.g. 257 "/pub"
		// gives /pub.
		return sTemp.substring(sTemp.indexOf("\"")+1, sTemp.lastIndexOf("\""));
	}

	/** creates a new directory on Server
	  * @return true on success, false on error */

	public boolean makeDirectory(String dirName){
		sendCommand("mkd " + dirName);
		if(getReturn()>=TRANSIENT) return false;
		return true;
	}

	/** removes a directory on Server
	  * @return true on success, false on error */

	public boolean removeDirectory(String dirName){
		sendCommand("rmd " + dirName);
		if(getReturn()>=TRANSIENT) return false;
		return true;
	}
	
	/** returns a short directory listing (only file names)
	  * @param fileSpec other names like *.html, or directory names are accepted too.
	  * @return a list of files in the current directory in short format, separated by newlines	*/
	
	public String getShortFileList(String fileSpec){
		ByteArrayOutputStream bA=new ByteArrayOutputStream();
		// A failed listing returns "", the same as an empty listing.
		if(getData("nlst " + fileSpec, bA)>=TRANSIENT) return "";
		return bA.toString();
	}

	/** returns a long directory listing
	  * @param fileSpec other names like *.html, or directory names are accepted too.
	  * @return a list of files in the current directory in long format, separated by newlines
	  * @see getFileInfo	*/
	
	public String getLongFileList(String fileSpec){
		ByteArrayOutputStream bA=new ByteArrayOutputStream();
		if(getData("list " + fileSpec, bA)>=TRANSIENT) return "";
		return bA.toString();
	}

	/** renames a file or directory on Server
	  * @return true on success, false on error */
	
	public boolean rename(String oldName, String newName){
		sendCommand("rnfr " + oldName);
		if(getReturn()>=TRANSIENT) return false;
		// RNTO is sent only after RNFR was accepted; a refused RNFR stops before the second
		// command.
		sendCommand("rnto " + newName);
		if(getReturn()>=TRANSIENT) return false;
		return true;
	}

	/** deletes file on server
	  * @return true on success, false on error */	
	
	public boolean delete(String sFileName){
		sendCommand("dele " +  sFileName);
		if(getReturn()>=TRANSIENT) return false;
		return true;		
	}

	/** selects data transfer mode
	  * @return true on success, false on error */
	
	public boolean setBinaryMode(boolean bBinary){
		if(bBinary)sendCommand("type i");	
		else sendCommand("type a");
		if(getReturn()>=TRANSIENT) return false;
		return true;		
	}

	/** returns file size (in bytes)
	  * @return -1 on error (file does not exist or server does not support size command) */
	
	public long getFileSize(String sFileName){
		sendCommand("size " + sFileName);
		if(getReturn()>=TRANSIENT) return -1;
		String sTemp=getReturnMessage();
		// A SIZE reply such as "213 1024\n" gives the text after the first space, trimmed: 1024.
		// Text that is not a number returns -1.
		sTemp=sTemp.substring(sTemp.indexOf(" ")+1, sTemp.length()).trim();
		try{
			return new Long(sTemp).longValue();
		}catch(NumberFormatException nFE){
			return -1;
		}
	}
	
	/** returns file date & size (in bytes) in a single string. 
	  * @param sFileName a single file name (no wildcard)
	  * @return file date & size as a single string. This simplifies the use of mdtm/size.
	  * @see getFileSize	*/
	
	public String getFileInfo(String sFileName){
		String sFileInfo=sFileName;
		sendCommand("mdtm " + sFileName);
		// On failure this returns the server's reply text in place of the file info, so the result
		// is a String either way.
		if(getReturn()>=TRANSIENT) return getReturnMessage();
		sFileInfo+= " " + getReturnMessage();

		sendCommand("size " + sFileName);
		if(getReturn()>=TRANSIENT) return getReturnMessage();
		sFileInfo+= " " + getReturnMessage();
		return sFileInfo;
	}

	/** downloads file from server
	  * @return true on success, false on error		*/

	public boolean getFile(String fileName, File file){
		try{
			FileOutputStream out=new FileOutputStream(file);		
			int iReturn=getData("RETR " + fileName, out);
			// The stream is closed before the reply is checked, so the file is closed on failure
			// as well.
			out.close();
			if(iReturn>=TRANSIENT) return false;
			return true;
		}catch(IOException e){
			return false;
		}
	}

	/** uploads file to server
	  * @return true on success, false on error		*/

	public boolean putFile(File myFile){
		try{
			FileInputStream inS=new FileInputStream(myFile);
			// The name on the server is the local file name without its directory. The stream is
			// closed by upload once the transfer runs.
			return upload("STOR " + myFile.getName(), inS);
		}catch(FileNotFoundException e){
			return false;
		}
	}
}

package telnovik.io;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Vector;

/**
 * Wraps a File and a read-write RandomAccessFile. Every read and write first checks the file's
 * permission and ignores IOException, so a failed or refused read returns the value passed in.
 * Also serves as its own FilenameFilter for getFilterList.
 */
public class BBFile implements FilenameFilter
{
	boolean isempty;
	RandomAccessFile ra;
	File f;
	String sFilter;
	boolean matchCase;
	
	/** Equivalent to File.pathSeparator. */
    public static String pathSeparator = File.pathSeparator;
    /** Equivalent to File.pathSeparatorChar. */
    public static char pathSeparatorChar = File.pathSeparatorChar;
    /** Equivalent to File.separator. */
    public static String separator = File.separator;
    /** Equivalent to File.separatorChar. */
    public static char separatorChar = File.separatorChar;
	
	/**
	 * An existing file is opened read-write, and a missing one is created by opening it. A
	 * directory, or a failed open, leaves ra null.
	 */
	public BBFile(String s)
	{		
		f = new File(s);
		
		if(f.exists()) { // We have a valid file
			if(f.isFile()) { // We have a file that is not a directory
				// Opened through getFullPath, the canonical directory plus the name, not through
				// the string given.
				try { ra = new RandomAccessFile(getFullPath(), "rw"); // Open up the file
					// File was opened
					if(ra.length() == 0) isempty = true; // File is empty
					else isempty = false; // File contained something in it
				} catch(IOException io) { 
					return; // Opening failed.
				}
			} else return; // It is actually a directory path
		} else { // If file doesn't exist, make one automatically
			try { // Open up the file (it auto-creates if it doesn't exist)
				ra = new RandomAccessFile(s, "rw"); 
				
				if(ra.length() == 0) isempty = true; // File is now empty
				else isempty = false; // File somehow contains something in it
			} catch(IOException io) { }
			// Rebuilt so f describes the file that opening has just created.
			f = new File(s); // Reopening the file that now exists
		}
	}
	
	/**
	 * Split an input string into blocks of text separated by '*' characters.
	 * These blocks are used in the filter string when listing files.
	 * @param s String to split.
	 * @return Blocks of text split from string.
	 */
	String[] getStringBlocks(String s)
	{
		// Splits on '*' and drops empty pieces. Example: "*ab*c" gives {"ab", "c"}; "**" or ""
		// gives null.
		Vector v = new Vector(1);
		
		int idx = 0, beg = 0;
		
		while(idx != -1) {
			beg = idx;
			idx = s.indexOf("*", idx);
			if(idx == -1) {
				if(s.length()-beg > 0) {
					v.addElement(s.substring(beg, s.length()));
				}
			} else if(idx == beg) {
				idx++;
			} else {
				v.addElement(s.substring(beg, idx));
				idx++;
			}
		}
		
		if(v.size() > 0) {
			String[] ss = new String[v.size()];
			for(int i=0;i<v.size();i++) {
				ss[i] = (String)v.elementAt(i);
			}
			return(ss);
		}
		
		return(null);
	}
	
	/**
	 * Checks if two strings have matching characters. Matching of characters at a particular index
	 * depends on whether the hidden member variable matchCase is true or false.
	 * @param fs String with wildcard characters to compare.
	 * @param ss String comparing with fs that has no wildcards.
	 * @return Returns true if characters match at each index, and false otherwise.
	 */
	boolean filterMatch(String fs, String ss)
	{
		// Compares only fs.length() characters, so ss must be at least that long. A '?' in fs
		// matches any character.
		for(int i=0;i<fs.length();i++) {
			if(!matchCase) {
				if(fs.toLowerCase().charAt(i) != ss.toLowerCase().charAt(i) && fs.charAt(i) != '?') {
					return(false);
				}
			} else {
				if(fs.charAt(i) != ss.charAt(i) && fs.charAt(i) != '?') {
					return(false);
				}
			}
		}
		return(true);
	}
	
	/**
	 * Filtering of file names in directory. Files that contain the filter string are only allowed passage.
	 * The filter string can contain asterisk '*' characters to imply that any characters in their place
	 * would be allowed.
	 * @param d Directory containing the file (not used).
	 * @param name Filename to see if string matches the filter.
	 * @return Returns true if the name matches the filter, false otherwise.
	 */
	public boolean accept(File d, String name)
	{
		// An empty filter, or one made only of stars, accepts every name.
		if(sFilter == null || sFilter.equals("")) return(true);
		String[] sFArray = getStringBlocks(sFilter);
		if(sFArray == null) return(true);
		int bIdx = 0;
		int eIdx = sFArray.length;
		int from = 0, to = name.length(); // the part of the name left for the middle blocks
		// With no leading star the first block must match the start of the name, and the middle
		// search begins after it.
		if(!sFilter.startsWith("*")) {
			bIdx++;
			// Check if n stars at beginning
			if(name.length() < sFArray[0].length()) return(false);
			if(!filterMatch(sFArray[0], name.substring(0, sFArray[0].length())))
				return(false);
			from = sFArray[0].length();
		}
		// With no trailing star the last block must match the end of the name, and the middle
		// search stops before it.
		if(!sFilter.endsWith("*")) {
			eIdx--;
			// Check if n stars at end
			if(name.length() < sFArray[sFArray.length-1].length()) return(false);
			if(!filterMatch(sFArray[sFArray.length-1], 
					name.substring(name.length()-sFArray[sFArray.length-1].length(), name.length())))
				return(false);
			to = name.length()-sFArray[sFArray.length-1].length();
			// With two or more blocks the prefix and suffix may not share characters. Example:
			// "ab*ba" rejects "aba", because from is 2 and to is 1.
			if(to < from && sFArray.length > 1) return(false); // the first and last blocks overlap
		}
		// Check for n stars in middle, each after the one before it
		for(int j=bIdx;j<eIdx;j++) {
			boolean found = false;
			// The upper bound keeps the substring inside the range left for the middle.
			for(int i=from;i<=to-sFArray[j].length() && !found;i++) {
				if(filterMatch(sFArray[j], name.substring(i, i+sFArray[j].length()))) {
					found = true;
					from = i+sFArray[j].length();
				}
			}
			if(!found) return(false);
		}
		return(true);
	}
	
	/**
	 * A filtered list of files of the current directory.
	 * @param filter Filter string to filter by, can have asterisk '*' wildcard characters.
	 * @param matchcase True if case sensitive, and false otherwise.
	 * @return A filtered list of files in the current directory which are removed any non-matches
	 * to the filter string.
	 */
	public String[] getFilterList(String filter, boolean matchcase)
	{
		// accept reads these fields, so they must be set before listing.
		matchCase = matchcase;
		sFilter = filter;
		// File.list returns null when f is not a directory.
		return(f.list(this));
	}
	
	/**
	 * Wipe out the file completely! Writes 1kb of blanks at a time until the end of the file.
	 */
	public void wipe()
	{
		// Overwrites the whole file with zero bytes, then closes and deletes it. Nothing happens
		// if the file cannot be written.
		if(f.canWrite()) {
			long fLen = length();
			byte[] wipeBlock = new byte[1000];
			for(int i=0;i<wipeBlock.length;i++)
				wipeBlock[i] = 0;
			// Writes continue from the current pointer, so the overwrite has to start at offset 0
			// to cover the whole file.
			seek(0); // Put at beginning of file, just in case
			// Example: a 2500-byte file gets two full 1000-byte writes, then a 500-byte write
			// below.
			while(fLen >= wipeBlock.length) {
				write(wipeBlock);
				fLen -= wipeBlock.length;
			}
			// Write the remainder of the file
			write(wipeBlock, (int)fLen);
			// The stream is closed before deleting, since on some platforms an open file cannot be
			// deleted.
			close();
			f.delete();
		}
	}
	
	/**
	 * Reads in a byte from the file.
	 * @param b Byte to read in.
	 * @return Returns a newly read byte.
	 */
	public byte read(byte b)
	{
		// The argument is the default. It comes back unchanged if the file cannot be read or the
		// read fails, for example at end of file. The other single-value reads follow the same
		// rule.
		if(f.canRead()) {
			try { b = ra.readByte();
			} catch(IOException io) { }
		}
		return(b);
	}
	
	/* Publicly overloaded read functions */
	
	/**
	 * Reads in a short word from the file.
	 * @param s Short word to read in.
	 * @return Returns a newly read short.
	 */
	public short read(short s)
	{
		if(f.canRead()) {
			try { s = ra.readShort();
			} catch(IOException io) { }
		}
		return(s);
	}
	
	/**
	 * Reads in a character from the file.
	 * @param c Character to read in from file.
	 * @return Returns an character read in from the file.
	 */
	public char read(char c)
	{
		if(f.canRead()) {
			try { c = ra.readChar();
			} catch(IOException io) { }
		}
		return(c);
	}
	
	/**
	 * Reads in an integer number from the file.
	 * @param i Integer number to read in.
	 * @return Returns an integer read from the file.
	 */
	public int read(int i)
	{
		if(f.canRead()) {
			try { i = ra.readInt();
			} catch(IOException io) { }
		}
		return(i);
	}
	
	/**
	 * Reads in a long number from the file.
	 * @param l Long number to read in.
	 * @return Returns a long number read from the file.
	 */
	public long read(long l)
	{
		if(f.canRead()) {
			try { l = ra.readLong();
			} catch(IOException io) { }
		}
		return(l);
	}
	
	/**
     * Reads a <code>float</code> from the file. An
     * <code>float</code> is represented
     * in binary form, using the <code>floatToIntBits</code>
     * method in class <code>Float</code> and then representing
     * that <code>int</code> value using 32 bits.
     *
     * @param      f   value returned if nothing could be read.
     * @return     the next four bytes of this file, interpreted as a
     *             <code>float</code>.
     */
    public float read(float f) 
    {
    	if(this.f.canRead()) {
    		try { 
    			f = ra.readFloat();
    		} catch(IOException io) { }
    	}
        return(f);
    } 
	
	/**
	 * Reads in a double from the file.
	 * @param d Double to read in.
	 * @return Returns a newly read double.
	 */
	public double read(double d)
	{
		if(f.canRead()) {
			try { d = ra.readDouble();
			} catch(IOException io) { }
		}
		return(d);
	}
	
	/**
	 * Reads in a Boolean value from file.
	 * @param b Boolean to read in.
	 * @return Returns a newly read boolean.
	 */
	public boolean read(boolean b)
	{
		if(f.canRead()) {
			try { b = ra.readBoolean();
			} catch(IOException io) { }
		}
		return(b);
	}
	
	/**
	 * Reads in a string.
	 * @param s String to read in.
	 * @return Returns a String read in from the file.
	 */
	public String read(String s)
	{
		if(f.canRead()) {
			try { 
				// Each byte becomes one char and the line terminator is dropped. At end of file
				// readLine gives null, and null is returned, not the argument.
				s = ra.readLine();
				
				if(s != null) {
					// Remove double linefeeds from the end of string if there are
					int n = s.length();
					char[] sChar = s.toCharArray();
					
					if(n >= 2) {
						if(sChar[n-1] == 10 ||sChar[n-1] == 13) {
							n--;
						}
						if(sChar[n-1] == 10 ||sChar[n-1] == 13) {
							n--;
						}
					}
					
					s = new String(sChar, 0, n);
				}
			} catch(IOException io) { }
		}
		return(s);
	}
	
	/**
	 * Reads in a DOS style (least significant byte first) number.
	 * @param v Number of bytes to read.
	 * @return Returns the unsigned number assembled from the bytes read.
	 */
	public long readDOS(int v)
	{
		// Assembles v bytes, least significant first, as an unsigned value. Example: bytes 0x34
		// 0x12 with v 2 give 0x1234, which is 4660.
		long total = 0;

		if(f.canRead()) {
			for(int b=0;b<v;b++) { // Loop to determine the byte count
				byte a = read((byte)v); // Read each individual byte
				long n = a;
				// Java bytes are signed, so -1 is turned into 255.
				if(a < 0) n = 256+a; // Convert into unsigned value
				for(int k=0;k<b;k++) n *= 256; // Multiply up by correct number of digits
				total += n;
			}
		}
		return(total);
	}
	
	/**
	 * Writes a DOS style (least significant byte first) number.
	 * @param v (long) long word value to write.
	 * @param d (int) Number of bytes to write.
	 */
	public void writeDOS(long v, int d)
	{
		// Writes the low d bytes of v, least significant first; higher bytes are dropped. Example:
		// 4660 with d 2 writes 0x34, then 0x12.
		if(f.canWrite()) {
			for(int b=0;b<d;b++) { // Loop to determine the byte count
				byte a = (byte)(v & 0xFF); // Write out each individual byte
				v /= 256; // Shift down by correct number of digits
				write(a);
			}
		}
	}
	
	/**
	 * Reads in a null terminated string.
	 * @return Returns null terminated string read from the file.
	 */
	public String readZero()
	{
		String z;
		// Any non-zero starting value lets the loop make its first read.
		byte b = 102; // Initial non zero read (character f)
		
		z = "";
		
		// Returns "" if the first byte is zero, and null if the file cannot be read.
		if(f.canRead()) {
			while(b != 0) {
				b = read((byte)0); // a failed read, as at the end of the file, ends the string
				if(b != 0) z = new StringBuffer(z).append((char)b).toString();
			}
			return(z);
		} else return(null); // Unreadable or couldn't find file
	}
	
	/* Overloaded public read functions - pass in an array of bytes instead of a single value */
    
    /**
     * Reads <code>b.length</code> bytes from the file into the buffer
     * array <code>b</code>. I/O errors are ignored.
     *
     * @param      b   the buffer into which the data is read.
     */
	public void read(byte b[]) 
	{ 
		if(f.canRead()) {
			// If end of file comes partway through, the bytes already read stay in b.
			try { ra.readFully(b);
			} catch(IOException io) { }
		}
	}
    
    /**
     * Reads <code>len</code> bytes from the file into the beginning of
     * the buffer array <code>b</code>. I/O errors are ignored.
     *
     * @param      b     the buffer into which the data is read.
     * @param      len   the number of bytes to read.
     */
	public void read(byte b[], int len) 
	{ 
		if(f.canRead()) {
			try { ra.readFully(b, 0, len);
			} catch(IOException io) { }
		}
	}
	
	/* Publicly overloaded write functions */
	
	/**
	 * Writes a byte to the file.
	 * @param b Byte to write.
	 */
	public void write(byte b)
	{
		if(f.canWrite()) {
			try { ra.writeByte(b);
			} catch(IOException io) { }
		}
	}
	
	/**
	 * Writes a short word to the file.
	 * @param s Short word to write.
	 */
	public void write(short s)
	{
		if(f.canWrite()) {
			// writeChar writes the same two bytes, high first, that writeShort would, so
			// read(short) reads the value back.
			try { ra.writeChar(s);
			} catch(IOException io) { }
		}
	}
	
	/**
     * Writes a <code>char</code> to the file as a two-byte value,
     * high byte first.
     *
     * @param      v   a <code>char</code> value to be written.
     */
	public void write(char v) 
	{
		if(f.canWrite()) {			
			try { ra.writeChar(v);
			} catch(IOException io) { }
		}
	}
    
	/**
     * Writes an <code>int</code> to the file as four bytes. 
     * Bytes are written starting with the high-order byte.
     *
     * @param      v   an <code>int</code> to be written.
     */
	public void write(int v) 
	{
		if(f.canWrite()) {	
			try { ra.writeInt(v);
			} catch(IOException io) { }
		}
	}
    
	/**
     * Writes a <code>long</code> to the file as eight bytes. 
     * Bytes are written starting with the high-order byte.
     *
     * @param      v   a <code>long</code> to be written.
     */
	public void write(long v) 
	{
		if(f.canWrite()) {
			try { ra.writeLong(v);
			} catch(IOException io) { }
		}
	}
    
	/**
     * Writes a <code>float</code> to the file as a
     * 4-byte quantity. The value is converted to an 
     * <code>int</code> value in exactly the manner described by the
     * <code>floatToIntBits</code> method in class 
     * <code>Float</code> and then written as an <code>int</code> value
     * to the underlying output stream as four bytes.
     *
     * @param      v   a <code>float</code> value to be written.
     */
    public void write(float v) 
    {
    	if(this.f.canWrite()) {    		
    		try {
    			ra.writeFloat(v);
    		} catch(IOException io) { }
    	}
    }
	
	/**
     * Writes a <code>double</code> to the file as an 
     * eight-byte quantity. The <code>double</code> value is converted to a
     * <code>long</code> value in exactly the manner described by the
     * <code>doubleToLongBits</code> method in class
     * <code>Double</code> and then the <code>long</code>
     * value is written exactly as if by the <code>write(long)</code>
     * method.
     *
     * @param      v   a <code>double</code> value to be written.
     */
	public void write(double v) 
	{
		if(f.canWrite()) {
			try { ra.writeDouble(v);
			} catch(IOException io) { }
		}
	}
    
	public void write(boolean v) 
	{
		if(f.canWrite()) {
			try { ra.writeBoolean(v);
			} catch(IOException io) { }
		}
	}
	
	/**
	 * Writes a string to the file.
	 * @param s String to write.
	 */
	public void write(String s)
	{
		if(f.canWrite()) {
			// Only the low byte of each char is written, with no terminator. read(String) reads a
			// whole line, so a line break must be written separately.
			try { ra.writeBytes(s);
			} catch(IOException io) { }
		}
	}
	
	/* Overloaded public write functions - for multiple values in byte array */
    
	public void write(byte[] b)
	{
		if(f.canWrite()) {
	    	try { ra.write(b);
	    	} catch(IOException io) { }
		}
	}
	
	public void write(byte[] b, int len)
	{
		if(f.canWrite()) {
	    	try { ra.write(b, 0, len);
	    	} catch(IOException io) { }
		}
	}
	
	/**
	 * Gets position within the file.
	 * @return Position within the file.
	 */
	public long getPosition()
	{
		long fp = 0;
		try { fp = ra.getFilePointer();
		} catch(IOException io) { }
		return(fp);
	}
	
	/**
	 * Searches for string, and puts current file pointer position at end
	 * of the string.
	 * @param search String to search for.
	 * @return Returns position of string or -1 if not found.
	 */
	public long search(String search)
	{
		// Searches forward from the current pointer, not from the start, and returns the offset of
		// the match's first byte.
		if(f.length() <= 0 || !f.canRead()) return(-1);
		long origByte = getPosition();
		long atByte = origByte;
		long endPos = f.length();
		byte b = 1;
		while(atByte < endPos) {
			b = read(b);
			if(b == search.charAt(0)) {
				if(search.length() == 1) return(atByte);
				// Stops at end of file, so a match cut off by the end is treated as a miss.
				for(int i=1;i<search.length() && getPosition() < endPos;i++) {
					b = read(b);
					if(b != search.charAt(i)) {
						break;
					}
					if(i == search.length()-1) {
						return(atByte);
					}
				}
				// Else, its ok, this is a false reading
				seek(atByte+1);
			}
			atByte++;
		}
		return(-1);
	}
	
	/**
	 * Shifts the current position within the file to a given position.
	 * @param pos Position in the file.
	 */
	public void seek(long pos)
	{
		// A position outside 0 to length is ignored and the pointer stays where it is. Seeking
		// exactly to the length is allowed.
		if(pos > this.length() || pos < 0) return;
		try { ra.seek(pos);
		} catch(IOException io) { }
	}
	
	/**
	 * Moves the current position within the file to the end of the file.
	 */
	public void seekEnd()
	{
		try { ra.seek(this.length());
		} catch(IOException io) { }
	}
	
	/**
	 * Gets the full path name of the current file.
	 * @return Returns full path name with file name and directory path string.
	 */
	public String getFullPath()
	{
		String s = new String();
		s = new StringBuffer(s).append(getFilePath()).toString();
		s = new StringBuffer(s).append(getFileName()).toString();
		return(s);
	}
	
	/**
	 * Gets the name of the current file without the full path.
	 * @return Returns file name and only the file name without directory information.
	 */
	public String getFileName()
	{
		String s = f.getName();
		if(isDirectory() && !s.endsWith(BBFile.separator)) 
			s = new StringBuffer(s).append(BBFile.separator).toString();
		return(s);
	}
	
	/**
	 * Gets the path of the current file.
	 * @return Returns the directory path without file name information.
	 */
	public String getFilePath()
	{
		String s = new String();
		
		try { s = f.getCanonicalPath();
		} catch(IOException io) { return(null); }
		
		// For a file, the name is cut off the canonical path, leaving the directory.
		if(!f.isDirectory()) s = s.substring(0, s.lastIndexOf(getFileName()));
		
		// The result always ends with a separator, so getFullPath can append the name directly.
		if(!s.endsWith(BBFile.separator))
			s = new StringBuffer(s).append(BBFile.separator).toString();
		
		return(s);
	}
	
	/**
	 * Close file for I/O access.
	 */
	public void close()
	{
		try { if(ra != null) ra.close(); // a directory has no stream
		} catch(IOException io) { }
	}
	
	/**
	 * Is the file readable.
	 * @return true if file can be read.
	 */
	public boolean canRead()
	{
		return(f.canRead());
	}
	
	/**
	 * Is the file writable.
	 * @return true if file can be written.
	 */
	public boolean canWrite()
	{
		return(f.canWrite());
	}
	
	/**
	 * Is the given file, directory file or file selection absolute.
	 * @return true if location of the file is absolute.
	 */
	public boolean isAbsolute()
	{
		return(f.isAbsolute());
	}
	
	/**
	 * Check if file is a directory.
	 * @return true if the file is a directory.
	 */
	public boolean isDirectory()
	{
		return(f.isDirectory());
	}
	
	/**
	 * Get last modified date/time of the file.
	 * @return Number of milliseconds difference between the time that file last modified and UTC +0
	 * timezone date of 1/1/1970.
	 */
	public long lastModified()
	{
		return(f.lastModified());
	}
	
	/**
	 * Get length of the file.
	 * @return Length of the file in bytes.
	 */
	public long length()
	{
		return(f.length());
	}
	
	/**
	 * Renames File path name with specified file path name.
	 * @param s String to rename File path with.
	 * @return true if the renaming succeedes, false otherwise.
	 */
	public boolean rename(String s)
	{
		// The stream is closed first so the file can be renamed while this object holds it.
		close();
		boolean b = f.renameTo(new File(s));
		if(b) f = new File(s); // reopen the renamed file, not the old path
		// Reopened whether or not the rename worked, so the object can still be used on whichever
		// path f now holds.
		try { ra = new RandomAccessFile(getFullPath(), "rw");
		} catch(IOException io) { }
		return(b);
	}
	
	/**
	 * Returns a list of files in the current directory.
	 * @return List of files in the directory.
	 */
	public String[] list()
	{
		return(f.list());
	}
	
	/**
	 * Returns a list of files in the current directory using filter.
	 * Searches through directory listing and only allows passage for
	 * names that match or contain the filter string.
	 * @param filter Filter that acts as an accept method for an item to 
	 * be placed in the list.
	 * @return List of files in the directory matching filter.
	 */
	public String[] list(FilenameFilter filter)
	{
		return(f.list(filter));
	}
	
	/**
	 * Deletes the given file. File has to exist in order to be deleted.
	 * @return true if file exists and delete succeeds, false otherwise.
	 */
	public boolean delete()
	{
		// The stream is closed first, since an open file may not be deletable.
		close();
		return(f.delete());
	}
	
	/**
	 * Returns hash code related to file path and other information used to
	 * uniquely identify this file or directory.
	 * @return Hash code for this file details.
	 */
	public int hashCode()
	{
		return(f.hashCode());
	}
	
	/**
	 * Gets file full path information.
	 * @return Full path information of file or directory.
	 */
	public String toString()
	{
		return(f.toString());
	}
	
	/**
	 * Gets the given class within this java file object.
	 * @return Class within this java io class.
	 */
	public File getFile()
	{
		return(f);
	}
	
	/**
	 * Gets the given class within this java file object.
	 * @return RandomAccessFile class within this file object.
	 */
	public RandomAccessFile getRandomAccessFile()
	{
		return(ra);
	}
	
	/**
	 * Closes the current file when no longer referenced.
	 */
	protected void finalize() throws Throwable
	{
		// Releases the stream if the object is collected without close having been called.
		close();
		super.finalize();
	}
}

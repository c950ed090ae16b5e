package telnovik.io;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/** An Article Header Class. Helps to create necessary fields to post an article.
  *
  *
  * @see 	telnovik.io.NNTPClient
  */

public class NNTPArticleHeader{
	String header;
	String localHost="b.c";

	public final static String FROM="From";
	public final static String DATE="Date";
	public final static String NEWSGROUPS="Newsgroups";
	public final static String SUBJECT="Subject";
	public final static String MESSAGE_ID="Message-ID";
	public final static String PATH="Path";
	public final static String REPLY_TO="Reply-To";
	public final static String LINES="Lines";
	public final static String BYTE_COUNT="Bytes";
	public final static String SENDER="Sender";
	public final static String FOLLOWUP_TO="Followup-To";
	public final static String REFERENCES="References";
	public final static String DISTRIBUTION="Distribution";
	public final static String ORGANIZATION="Organization";
	public final static String MIME_VERSION="MIME-Version";
	public final static String CONTENT_TYPE="Content-Type";

			
	/** #constructor empty header */
	public NNTPArticleHeader(){
		header = "";
	}
	
	/** #constructor takes the header of an article, and adds it to this object */
	NNTPArticleHeader(String nHeader){
		header = nHeader;
		if(header == null) header = "";	
	}
	
	/** Builds the header from a tab delimited line; the first field is skipped, then
	 	subject, from, date, message id, references, bytes and lines follow. */
	NNTPArticleHeader(String nHeader, boolean iForce){
		header = "";
		// The first tab-separated field is skipped; each following value runs up to the next tab.
		int iStart = nHeader.indexOf("\t");
		int iEnd = nHeader.indexOf("\t", iStart+1); 
		setValue("Subject",nHeader.substring(iStart+1,iEnd));
		iStart=iEnd+1;
		iEnd = nHeader.indexOf("\t", iStart); 
		setValue("From",nHeader.substring(iStart,iEnd));
		iStart=iEnd+1;
		iEnd = nHeader.indexOf("\t", iStart); 
		setValue("Date",nHeader.substring(iStart,iEnd));
		iStart=iEnd+1;
		iEnd = nHeader.indexOf("\t", iStart); 
		setValue("Message-ID",nHeader.substring(iStart,iEnd));
		iStart=iEnd+1;
		iEnd = nHeader.indexOf("\t", iStart); 
		setValue("References",nHeader.substring(iStart,iEnd));
		iStart=iEnd+1;
		iEnd = nHeader.indexOf("\t", iStart); 
		setValue("Bytes",nHeader.substring(iStart,iEnd));
		iStart=iEnd+1;
		iEnd = nHeader.indexOf("\t", iStart);	
		// The last field may run to the end of the line; trailing CR and LF are stripped from it.
		if(iEnd==-1) iEnd=nHeader.length(); 
		while(nHeader.charAt(iEnd-1)=='\n' || nHeader.charAt(iEnd-1)=='\r') iEnd--;
		setValue("Lines",nHeader.substring(iStart,iEnd));
	}

	/** Returns field value	(i.e. header.getValue("From")
	 	@see #setValue			*/
	public String getValue(String field){
		// The "\n" prefix lets a field on the first line match too. The position found in the
		// prefixed string is where the field name starts in header. Names match case-sensitively.
		int iIndex=("\n"+header).indexOf("\n"+field+": "); // a field's name starts its line
		if(iIndex==-1) return null;
		int iIndex2=header.indexOf("\n", iIndex);
		// The trailing "\r" of a "\r\n" ending is left out of the value.
		if(header.charAt(iIndex2-1)=='\r') iIndex2--; // lines end in "\r\n" or "\n"
		// The value starts after the name and the two characters ": ".
		return header.substring(iIndex+field.length()+2,iIndex2);
	}

	/** Sets field value (i.e. header.setValue("From","user@mail.example")
		will not change an already set field. 
	 	@see #getValue			*/
	public void setValue(String field, String value){
		// The first value set wins; later calls for the same field are ignored, so getHeader's
		// defaults never replace values already set.
		if(getValue(field)!=null) return;
		header += field + ": " + value + "\r\n";
	}

	/** Automatically sets time & date	*/
	public void setDate(Calendar mDate){
		// The same instant is read in GMT, so the fields below give GMT time whatever zone mDate
		// had.
		Calendar gmt=new GregorianCalendar(TimeZone.getTimeZone("GMT")); // the fields of the same time in GMT
		gmt.setTime(mDate.getTime());
		mDate=gmt;
		String weekDay;
		switch(mDate.get(Calendar.DAY_OF_WEEK)){
			case Calendar.SUNDAY: weekDay="Sun"; break;
			case Calendar.MONDAY: weekDay="Mon"; break;
			case Calendar.TUESDAY: weekDay="Tue"; break;
			case Calendar.WEDNESDAY: weekDay="Wed"; break;
			case Calendar.THURSDAY: weekDay="Thu"; break;
			case Calendar.FRIDAY: weekDay="Fri"; break;
			case Calendar.SATURDAY: weekDay="Sat"; break;
			default: weekDay="Sun"; break;
		}
		
		String month;
		switch(mDate.get(Calendar.MONTH)){
			case Calendar.JANUARY: month="Jan"; break;
			case Calendar.FEBRUARY: month="Feb"; break;
			case Calendar.MARCH: month="Mar"; break;
			case Calendar.APRIL: month="Apr"; break;
			case Calendar.MAY: month="May"; break;
			case Calendar.JUNE: month="Jun"; break;
			case Calendar.JULY: month="Jul"; break;
			case Calendar.AUGUST: month="Aug"; break;
			case Calendar.SEPTEMBER: month="Sep"; break;
			case Calendar.OCTOBER: month="Oct"; break;
			case Calendar.NOVEMBER: month="Nov"; break;
			case Calendar.DECEMBER: month="Dec"; break;			
			default: month="Dec"; break;
		}

		// The format is weekday, day, month name, year and hh:mm:ss, ending in " GMT".
		setValue("Date",weekDay+", " + NNTPClient.getDoubleDigit(mDate.get(Calendar.DAY_OF_MONTH))+ " " + month + " " + mDate.get(Calendar.YEAR) + " " + NNTPClient.getDoubleDigit(mDate.get(Calendar.HOUR_OF_DAY)) + ":" + NNTPClient.getDoubleDigit(mDate.get(Calendar.MINUTE)) + ":" + NNTPClient.getDoubleDigit(mDate.get(Calendar.SECOND)) + " GMT");
	}

	/** Sets local Hostname, which is used for generating the Message ID */
	public void setLocalHostname(String hostName){
		if(hostName!=null) localHost=hostName;
	}
	
	/** returns the constructed Header	*/
	String getHeader(){							
		// Each default is added only for a field still unset, and is appended after the fields
		// already present.
		if(getValue(FROM)==null) setValue(FROM, "a@b.c");
		if(getValue(DATE)==null){
			Date myTime=new Date();
			GregorianCalendar mDate=new GregorianCalendar();
			mDate.setTime(myTime);
			setDate(mDate);
		}
		if(getValue(SUBJECT)==null) setValue(SUBJECT,"None");
		if(getValue(MESSAGE_ID)==null){
			Date myTime=new Date();
			// The Message-ID is built from the current time in milliseconds and localHost, in
			// angle brackets.
			setValue(MESSAGE_ID,"<"+myTime.getTime()+"@"+localHost+">");
		}
		if(getValue(PATH)==null) setValue(PATH,localHost);
		return header;
	}
}

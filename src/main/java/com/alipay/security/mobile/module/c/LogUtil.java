/*
 * Appends comma-joined records to one log file that is restarted once it would pass 50 KB.
 * setConfig supplies the directory, file name and header prefix, and log or logThrowable then wrap
 * their text in a list and pass it to writeLog. Every method synchronizes on the class, so records
 * from different threads are never interleaved. writeLog writes nothing whenever a_2.a returns
 * true for the file name or the header.
 */
package com.alipay.security.mobile.module.c;

import com.alipay.security.mobile.module.a.a_2;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

public abstract class LogUtil {
	
	private static String logDir = "";
	private static String logFileName = "";
	private static String header = "";
	
	/**
	 * The single line goes into a list so that it gets the same header-and-separator formatting as
	 * every other record.
	 */
	public synchronized  static void log(String logLine){
		List<String> lines = new ArrayList<String>();
		lines.add(logLine);
		writeLog(lines);
	}
	
	public synchronized  static void setConfig(String dir, String fileName, String header){
		logDir = dir;
		logFileName = fileName;
		LogUtil.header = header;
	}
	
	/**
	 * A null throwable still produces a record with empty text after the header. Otherwise the
	 * whole stack trace, line breaks included, becomes one record.
	 */
	public synchronized  static void logThrowable(Throwable throwable){
		List<String> lines = new ArrayList<String>();
		String writeLine = "";
		if(throwable != null){
			StringWriter stringWriter = new StringWriter();
		    PrintWriter pWriter = new PrintWriter(stringWriter);
		    throwable.printStackTrace(pWriter);
		    writeLine = stringWriter.toString();
		}
		lines.add(writeLine);
		
		writeLog(lines);
	}
	
	/**
	 * Each record is the header, then ", " plus each line, then a newline. For example, header "H"
	 * and line "x" give "H, x\n".
	 */
	private synchronized  static void writeLog(List<String> buffLines){
		 
		if(a_2.a(logFileName) || a_2.a(header)){
			return;
		}
		
		StringBuffer buffer = new StringBuffer();
		buffer.append(header);
		for(String line : buffLines){
			buffer.append(", "+line);
		}
		buffer.append("\n");
		
        
        // Any I/O failure is caught and dropped, so callers never see an exception, and a failed
        // record is simply lost.
        try{
        	File folder = new File(logDir);
            if(!folder.exists()){
                folder.mkdirs();
            }
            
            File logFile = new File(logDir, logFileName);
            if(!logFile.exists()){
                logFile.createNewFile();
            }
            
            // Append while the file stays within 50 KB, otherwise start it over
            FileWriter writer;
            long len = logFile.length();
            // The limit compares the record's character count, not its bytes, with 51200. For
            // example, a 51190-long file plus a 20-character record gives 51210, so the file is
            // overwritten and then holds only the new record.
            if(len + buffer.length() <= (50l*1024l)){
                writer = new FileWriter(logFile, true);
            } else {
                writer = new FileWriter(logFile);
            }
            try {
                writer.write(buffer.toString());
                writer.flush();
            } finally {
                writer.close();
            }
        }catch(Exception e){
        	
        }
		 
	}
}

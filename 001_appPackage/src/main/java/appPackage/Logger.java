/*
 * Appends timestamped lines to log.txt in the working directory through one static FileWriter
 * shared by every method. initLogger must run first: it opens the file, replacing earlier content,
 * and until it succeeds each write overload returns at once. Each write stamps the current time,
 * writes the entry and flushes it; write errors go to standard error and are not thrown.
 */
package appPackage;

import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Logger {
	
	private static String logFileName = "log.txt";
	private static FileWriter logFile;
	private static final DateFormat df = new SimpleDateFormat ("yyyy.MM.dd  HH:mm:ss ");
	
	private Logger() {
		
	}
	
	/**
	 * If opening fails, the trace goes to standard output and logFile stays null, which turns
	 * logging off.
	 */
	public static void initLogger() {
		try {
			logFile = new FileWriter(logFileName);
		} catch (Exception e) {
			System.out.println(stack2string(e));
		}
	}
	
	public static void write(String msg) {
		if(logFile==null) return;
		try {
			Date now = new Date();
			String currentTime=df.format(now);
			logFile.write(currentTime + " : " + msg + System.getProperty("line.separator"));
			logFile.flush();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Each part is followed by one space, so {"a","b"} is written as "time : a b ".
	 */
	public static void write(String msg[]) {
		if(logFile==null) return;
		try {
			Date now = new Date();
			String currentTime=df.format(now);
			logFile.write(currentTime + " : ");
			for(int i=0;i<msg.length;i++) {
				logFile.write(msg[i] + " ");
			}
			logFile.write(System.getProperty("line.separator"));
			logFile.flush();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void write(Exception e) {
		if(logFile==null) return;
		try {
			Date now = new Date();
			String currentTime=df.format(now);
			logFile.write(currentTime + " : " + stack2string(e) + System.getProperty("line.separator"));
			logFile.flush();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}
	
	/**
	 * Frames the trace between two "------" lines; if rendering it fails, a fixed marker is
	 * returned.
	 */
	private static String stack2string(Exception e) {
		try {
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			return "------\r\n" + sw.toString() + "------\r\n";
		}
		catch(Exception e2) {
			return "bad stack2string";
		}
	}
}

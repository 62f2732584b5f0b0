/*
 * Process-wide singleton that keeps one Log per execution ID, plus a static HTML-formatted message
 * buffer. createLog must run first, because every counter getter and setter looks the log up by ID
 * and throws IllegalArgumentException for an unknown ID. The print methods append to the shared
 * buffer and can echo to standard output; writeOut appends the buffer to res/log.html and then
 * starts a new one, under the same class lock the print methods use.
 */
package br.edu.ixmeren.sw;

import br.edu.ixmeren.sw.util.FWUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class LogManager {
	private Map<String, Log> executions;

	private static LogManager instance;

	private LogManager() {
		this.executions = Collections.synchronizedMap(new HashMap<String, Log>());
	}

	private Log retrieveLog(String exeID) {
		Log log = this.executions.get(exeID);
		if (null == log) {
			throw new IllegalArgumentException(
					"There is no log for the execution ID " + exeID);
		}
		return log;
	}

	/**
	 * Synchronized lazy creation keeps a single instance even when two threads call this first at
	 * the same time.
	 */
	public static synchronized LogManager getInstance() {
		if (null == LogManager.instance) {
			LogManager.instance = new LogManager();
		}
		return LogManager.instance;
	}

	public String createLog(String webResource) {
		println("LogManager.createLog: webResource: " + webResource);

		String webResourceName = FWUtil.getResourceNameWithoutExtensionByURL(webResource);
		// The same resource name and the same timestamp give the same ID, and the put below then
		// replaces the earlier Log.
		String exeID = webResourceName + '_' + FWUtil.getTimeStamp();

		println("LogManager.createLog: execution ID: " + exeID);

		this.executions.put(exeID, new Log(exeID));

		return exeID;
	}

	public void setTotalTermsExtracted(String exeID, int total) {
		println("LogManager.setTotalTermsExtracted(exeID = " + exeID + ", "
				+ total + ")");

		retrieveLog(exeID).setTotalTermsExtracted(total);
	}

	public int getTotalTermsExtracted(String exeID) {
		return retrieveLog(exeID).getTotalTermsExtracted();
	}

	public void setTotalConceptsMapped(String exeID, int total) {
		println("LogManager.setTotalConceptsMapped(exeID = " + exeID + ", "
				+ total + ")");

		retrieveLog(exeID).setTotalConceptsMapped(total);
	}

	public int getTotalConceptsMapped(String exeID) {
		return retrieveLog(exeID).getTotalConceptsMapped();
	}

	public void setTotalConceptsMappedBasedOnOntology(String exeID, int total) {
		println("LogManager.setTotalConceptsMappedBasedOnOntology(exeID = "
				+ exeID + ", " + total + ")");

		retrieveLog(exeID).setTotalConceptsMappedBasedOnOntology(total);
	}

	public int getTotalConceptsMappedBasedOnOntology(String exeID) {
		return retrieveLog(exeID).getTotalConceptsMappedBasedOnOntology();
	}

	public void setTotalConceptsMappedBasedOnDirectory(String exeID, int total) {
		println("LogManager.setTotalConceptsMappedBasedOnDirectory(exeID = "
				+ exeID + ", " + total + ")");

		retrieveLog(exeID).setTotalConceptsMappedBasedOnDirectory(total);
	}

	public int getTotalConceptsMappedBasedOnDirectory(String exeID) {
		return retrieveLog(exeID).getTotalConceptsMappedBasedOnDirectory();
	}

	public void setTotalConceptsAnnotated(String exeID, int total) {
		retrieveLog(exeID).setTotalConceptsAnnotated(total);
	}

	public int getTotalConceptsAnnotated(String exeID) {
		return retrieveLog(exeID).getTotalConceptsAnnotated();
	}

	/**
	 * Mapped concepts over extracted terms as a percentage: 30 mapped of 120 extracted gives 25.0.
	 * Both values are doubles, so zero extracted terms yields NaN or infinity instead of an
	 * exception.
	 */
	public double getRecall(String exeID) {
		double tm = retrieveLog(exeID).getTotalConceptsMapped();
		double te = getTotalTermsExtracted(exeID);

		return (tm / te) * 100.0;
	}
	
	/**
	 * Every request shares this buffer; the synchronized static methods keep appends and the reset
	 * in writeOut from interleaving.
	 */
	private static StringBuffer printMessages = new StringBuffer();
	
	private static File logFile = new File(FWUtil.getResourceNameAsString("res/log.html"));
	
	public static void println(String message){
		println(message,true);
	}
	
	public static void print(String message){
		print(message,true);
	}

	/**
	 * Prints the trace to standard error, echoes each frame with its index to standard output and
	 * appends each frame in red to the buffer.
	 */
	public static synchronized void printStackTrace(Exception e) {
		e.printStackTrace();
		StackTraceElement[] stackTraceElements = e.getStackTrace();
		for (int i = 0; i < stackTraceElements.length; i++) {
			System.out.println("i = " + i + " : " + stackTraceElements[i]);
			
			printMessages.append(
					"<font color='red'>" + stackTraceElements[i]
							+ "</font><BR>\n");
			
		}
	}
	
	public static void println(String message, boolean printOnSystemOut){
		print(message+"<BR>\n",printOnSystemOut);
	}
	
	public static synchronized void print(String message, boolean printOnSystemOut){
		printMessages.append(message);
		if(printOnSystemOut){
			System.out.println(message);
		}
	}
	
	public static synchronized void writeOut() throws IOException{
		// Append mode keeps earlier runs in the file. Try-with-resources closes the writer before
		// the buffer is replaced, and if writing fails the exception skips the reset, so the
		// messages stay buffered.
		try (FileWriter writer = new FileWriter(logFile,true)) {
			writer.write(printMessages.toString());
		}
		printMessages = new StringBuffer();
	}
}

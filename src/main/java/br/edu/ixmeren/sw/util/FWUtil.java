package br.edu.ixmeren.sw.util;

import br.edu.ixmeren.sw.Link;
import br.edu.ixmeren.sw.LogManager;
import br.edu.ixmeren.sw.model.owl.AnnotationFile;

import com.hp.hpl.jena.ontology.OntModel;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.util.FileManager;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.NumberFormat;
import java.util.GregorianCalendar;
import java.util.Set;

import org.apache.commons.httpclient.DefaultHttpMethodRetryHandler;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.params.HttpMethodParams;
import org.w3c.dom.Node;

/**
 * The utilities used by SemanticAnnotation.
 * 
 */
public class FWUtil {
	
	public static final String ENCODING_DEFAULT = "UTF-8"; 
	
	public static final String CATEGORY_WEBRESOURCEURI_SEPARATOR = "||";
	
	/** The text inserted before the URL of the web resource in the OWL documents */ 
	public static final String WEB_RESOURCE_SEPARATOR_IN_OWL_FILE = "URL=";

	/** The XSD attributed defined in the XML */
	public static final String XSD_ATTRIBUTE_NAME = "xsi:noNamespaceSchemaLocation";
	
	/** The separator used on the web */
	public static final char WEB_SEPARATOR = '/';
	
	/** The separator between the URL and the parameters over the web*/
	public static final char WEB_PARAMETERS_SEPARATOR = '?'; 
	
	/** The separator used in folders */
	public static final char FOLDER_SEPARATOR = File.separatorChar;

	/** The separator between words */
	public static final char WORD_SEPARATOR = '_';
	
	/** Login Page */
	public static final String LOGIN_PAGE = "login.jsp";
	
	/** Components Folder */
	public static final String COMPONENTS_FOLDER = "components";
	
	//****************** Parameters between pages ************************//
	
	/**
	 * Specify if the user is logged
	 */
	public static final String USER_LOGGED = "logged";
	
	/**
	 * Specify the parameter for web resource used on the URL
	 */
	public static final String PARAM_WEB_RESOURCE = "webResource"; 
			
	/**
	 * Specify the parameter for Content Extraction Driven
	 */
	public static final String PARAM_CED = "CED"; 
	
	/**
	 * Specify the parameter for Content Mapping Strategy
	 */
	public static final String PARAM_CMS = "CMS";
	
	/**
	 * Specify the parameter for Ontology File Name
	 */
	public static final String PARAM_ONTOLOGY_FILE = "ontologyFile";
	
	/**
	 * Specify the parameter for Logout flag
	 */
	public static final String PARAM_LOGOUT = "logout";
	
	//****************** Attributes permitted in the Servlet context ************************//
	
	/** This attribute is used internal in the servlet as attribute with name equal the (String) value of this object. */
	public static final String CED_COMPONENTS_ATTRIBUTE  = "CEDComponentsAttribute";
	
	/** This attribute is used internal in the servlet as attribute with name equal the (String) value of this object. */
	public static final String CMS_COMPONENTS_ATTRIBUTE  = "CMSComponentsAttribute";

	public static final String ONTOLOGY_DEFAULT = "OntologyDefault";
	
	public static final String ONTOLOGY_FILE_EXTENSION = ".owl";
	
	public static final String TEXT_EXTENSION = ".txt";
	
	//**************** Constants used in output format  ******************//
	
	public static String SourceFile = "SourceFile";
	
	public static String OutputFile = "OutputFile";
	
	public static String TotalOfTermsExtracted = "TotalOfTermsExtracted";
	
	public static String TotalOfTermsMapped = "TotalOfTermsMapped";
	
	public static String TotalOfTermsMappedBasedOnOntology = "TotalOfTermsMappedBasedOnOntology";
	
	public static String TotalOfTermsMappedBasedOnDirectory = "TotalOfTermsMappedBasedOnDirectory";
	
	public static String TotalOfTermsAnnotated = "TotalOfTermsAnnotated";
	
	public static String ExtractedTerms = "ExtractedTerms";
	
	public static String MappedTerms = "MappedTerms";

	public static String CarriageReturn = "\n";
	
	public static String PropertyDelimiter = "=";
	
	public static String TAB = "\t";
	
	//****************************************************************//
	
	
	/**
	 * Reads the content of a web page using http protocol and returns it as String. 
	 * @param url The URL of the web page to be downloaded.
	 * @return The file downloaded as String.
	 * @throws HttpException
	 * @throws IOException
	 */
	public static String downloadAsString(String url) throws HttpException, IOException {

		String result = null;

		GetMethod method = new GetMethod(url);
		
		// Provide custom retry handler
		method.getParams().setParameter(HttpMethodParams.RETRY_HANDLER, 
				new DefaultHttpMethodRetryHandler(3, 									// Sets how many times the method will be retried.
												  false)								// Sets whether or not methods that have been sent may be retried.
		);
		
		// Execute the method and read the response
		HttpClient client = new HttpClient();
		try {
			client.executeMethod(method);
			// The body is always decoded as UTF-8, whatever charset the server declares.
			result = new String(method.getResponseBody(), ENCODING_DEFAULT);
		} finally {
			// Releasing in finally returns the connection to the client even when executing or
			// reading fails.
			method.releaseConnection();
		}
		
		client = null;
		method = null;
		
		return result;
	}
	
	/**
	 * Get the stream over http protocol using of a web page and returns it as String. 
	 * @param url The URL of the web page.
	 * @return The file downloaded as a String.
	 * @throws HttpException
	 * @throws IOException
	 */
	public static String downloadAsStream(String url) throws HttpException, IOException {
		
		String result = null;

		GetMethod method = new GetMethod(url);
		
		// Provide custom retry handler
		method.getParams().setParameter(HttpMethodParams.RETRY_HANDLER, 
				new DefaultHttpMethodRetryHandler(3, 									// Sets how many times the method will be retried.
												  false)								// Sets whether or not methods that have been sent may be retried.
		);
		
		HttpClient client = new HttpClient();
		client.executeMethod(method);
		
		InputStream is = method.getResponseBodyAsStream();
		BufferedInputStream bis = new BufferedInputStream(is);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		
		byte[] buffer;
		int bufferSize = 8 * 1024;
		int count = 1;
		
		buffer = new byte[bufferSize];
		try {
			// The body is read in 8 * 1024 = 8192 byte chunks until read returns -1. The check
			// below also stops on a zero-length read.
			while (count > 0) {
				count = bis.read(buffer, 0, bufferSize);
				if (count <= 0) 
					break;
				bytes.write(buffer, 0, count);
			}
		} finally {
			bis.close();
			method.releaseConnection();
		}
		
		// Decoding happens only after the whole body is buffered, so multi-byte UTF-8 characters
		// split across chunk boundaries stay intact.
		result = bytes.toString(ENCODING_DEFAULT);
		
		client = null;
		method = null;
		
		return result;
	}
	

	/**
	 * Reads a file from the an URL or a disk file (when the URL is not a web address).  
	 * @param url The URL of the file
	 * @return The downloaded (or local) file.
	 * @throws IOException If there was an unspecified HTTP transport error.
	 */
	public static File download(String url) throws IOException{
		LogManager.println("Downloading the URL "+url);
		File file = null;
		
		// Is a local file?
		if( !isWebFile(url) ){
			// A local name is only resolved to a path here and returned without checking that the
			// file exists.
			file = new File(getResourceNameAsString(url));
			LogManager.println("The "+url+" is a local file: "+file.getAbsolutePath());
			return file;
		}
			
			// The URL is a web address
			String fileContent = downloadAsString( url );
			
			// Creates a local file to store the content
			String fileName = getResourceNameByURL(url);
			String tempFolder = ApplicationProperties.getInstance().getTempFolder(); 
			// mkdir creates only the last folder of the path, so the parent of the temp folder
			// must already exist.
			if (!new File(tempFolder).exists()){
				new File(tempFolder).mkdir();
			}
			file = new File(tempFolder+FOLDER_SEPARATOR+fileName);
			// An existing file with the same name is never overwritten. The new one gets a
			// yyyymmddhhmmss prefix instead, e.g. "page.html" becomes "<timestamp>_page.html".
			if( file.exists() )
				file = new File(tempFolder+FOLDER_SEPARATOR+getTimeStamp()+'_'+fileName);
			Writer writer = new OutputStreamWriter(new FileOutputStream(file), ENCODING_DEFAULT);
			writer.write(fileContent);
			writer.close();
			return file;
	}
	

	/**
	 * Discover the name of the resource (file) from its URL. 
	 * @param url The URL of the resource. 
	 * @return The name of the resource.
	 */
	public static String getResourceNameByURL(String url){
		// The resource name is considered as the string after the last "/"
		String name = url.substring(url.lastIndexOf(WEB_SEPARATOR)+1);
		
		// Remove the parameters after the web resource name (e.g. dynamic pages)
		int index = name.indexOf(WEB_PARAMETERS_SEPARATOR);
		
		if (index>0){
			name = name.substring(0,index);
		}else{
			index = name.lastIndexOf(FOLDER_SEPARATOR);
			if (index>0){
				name = name.substring(index+1);
			}
		}
		
		return name;
	}

	/**
	 * Discover the name of the resource (file) without extension from its URL. 
	 * @param url The URL of the resource. 
	 * @return The name of the resource.
	 */
	public static String getResourceNameWithoutExtensionByURL(String url){
		// Resource name with extension
		String resourceName = getResourceNameByURL(url);
		return removeExtension(resourceName);
	}

	/**
	 * Remove the extension of the resource name.
	 * @param resourceName The name of the resource with or without extension.
	 * @return The name of the resource without extension (the part after the last point - "." - character).
	 */
	public static String removeExtension(String resourceName){
		String newResourceName = resourceName;
		
		// Only the part after the last dot is removed: "archive.tar.gz" gives "archive.tar",
		// ".owl" gives an empty string, and a name without a dot is returned unchanged.
		if( newResourceName.indexOf('.') >= 0 ){
			// Removes the extension
			newResourceName = newResourceName.substring(0, newResourceName.lastIndexOf('.') );
		}
		
		return newResourceName;
	}
	
	/**
	 * Reads the file <code>urlToBeDownloaded</code> based on <code>relativeFileUrl</code>. 
	 * @param urlToBeDownloaded The URI of the file to be downloaded. It is a relative URI for <code>relativeFileUrl</code>.
	 * @param relativeFileUrl The URI of a file to be used as base to download <code>urlToBeDownloaded</code> (if it is necessary).
	 * @return The downloaded (or local) file.
	 */
	public static File downloadRelativeFile(String urlToBeDownloaded, String relativeFileUrl) throws IOException{
		File file;
		
		// If it is a Web file
		if ( isWebFile(urlToBeDownloaded) ){
			file = download(urlToBeDownloaded);
		} else{
			// The file to be downloaded is a local file?
			file = new File(urlToBeDownloaded);
			// A relative name is first tried against the working directory, and only then against
			// the folder of relativeFileUrl.
			if ( !file.exists() ){
				// Not a local file
				
				String newUrl;
				if (isWebFile(relativeFileUrl)){
					// Builds the new URL using the base folder of relativeUrl
					newUrl = relativeFileUrl.substring(0, relativeFileUrl.lastIndexOf(WEB_SEPARATOR)+1)+urlToBeDownloaded;
					file = download(newUrl);
				} else{
					// If the base has no separator, lastIndexOf gives -1, the prefix is empty and
					// the bare name is tried.
					newUrl = relativeFileUrl.substring(0, relativeFileUrl.lastIndexOf(FOLDER_SEPARATOR)+1)+urlToBeDownloaded;
					
					// The new relative file exist?
					file = new File(newUrl);
					if ( !file.exists() ){
						// Only this local fallback is checked for existence; the web fallbacks
						// rely on download throwing instead.
						throw new IOException("The file "+urlToBeDownloaded+" does not exist.");
					}
				}
			}
		}
		return file;
	}

	/**
	 * Returns a time stamp stored as a string in the format yyyymmddhhmm.
	 * @return A time stamp stored as a string in the format yyyymmddhhmm.
	 */
	private static String getShortTimeStamp() {
		GregorianCalendar dateTime = new GregorianCalendar();

		// Get the month
		String month = Integer.toString(dateTime.get(GregorianCalendar.MONTH)+1);
		// Calendar.MONTH is 0-based, hence the +1. Padding to two digits (7 becomes "07") keeps
		// the stamp at a fixed 12 characters for four-digit years.
		if (month.length() == 1){
			month = "0" + month;
		}
		
		// Get the day
		String day = Integer.toString(dateTime.get(GregorianCalendar.DATE));
		if (day.length() == 1){
			day = "0" + day;
		}

		// Get the hour
		String hour = Integer.toString(dateTime.get(GregorianCalendar.HOUR_OF_DAY));
		if (hour.length() == 1){
			hour = "0" + hour;
		}
		// Get the minute
		String minute = Integer.toString(dateTime.get(GregorianCalendar.MINUTE));
		if (minute.length() == 1){
			minute = "0" + minute;
		}
		// Get the full time
		String timeStamp = dateTime.get(GregorianCalendar.YEAR) + month + day + hour + minute;
		
		return timeStamp;
	}

	/**
	 * Returns a time stamp stored as a string in the format yyyymmddhhmmss.
	 * @return A time stamp stored as a string in the format yyyymmddhhmmss.
	 */
	public static String getTimeStamp() {
		String shortTimeStamp = getShortTimeStamp();
		
		GregorianCalendar dateTime = new GregorianCalendar();
		// Get the second
		String second = Integer.toString(dateTime.get(GregorianCalendar.SECOND));
		if (second.length() == 1){
			second = "0" + second;
		}
		
		// Get the full time
		String timeStamp = shortTimeStamp + second;
		
		return timeStamp;
	}
	
	/**
	 * Returns a time stamp stored as a string in the format yyyymmddhhmmss followed by the milliseconds.
	 * @return A time stamp stored as a string in the format yyyymmddhhmmss followed by the milliseconds.
	 */
	public static String getFullTimeStamp() {
		String shortTimeStamp = getTimeStamp();
		
		GregorianCalendar dateTime = new GregorianCalendar();
		// Get the milliseconds
		String milisecond = Integer.toString(dateTime.get(GregorianCalendar.MILLISECOND));
		// Milliseconds are padded to three digits (5 becomes "005"), which makes the full stamp 17
		// characters.
		while (milisecond.length() < 3){
			milisecond = "0" + milisecond;
		}
		
		// Get the full time
		String timeStamp = shortTimeStamp + milisecond;
		
		return timeStamp;
	}

	/**
	 * Verify if the file name (or URL) is a web file (starts with http:// or https://).
	 * @param fileName The name or URL of the file.
	 * @return true, if the file is a web file, or false, otherwise.
	 */
	public static boolean isWebFile(String fileName) {
		if ( fileName!=null && (fileName.startsWith("http://") || fileName.startsWith("https://") ) ){
			return true;
		}
		return false;
	}

	public static String getNodeAttributeValue(Node node) {
		try{
			// A null node, a missing first child or a null node value all end up in the caught
			// NullPointerException and return "".
			return node.getFirstChild().getNodeValue().trim();
		}catch (NullPointerException ex) {
			return "";
		}
	}
	
	/**
	 * Load an ontology using the JENA library.
	 * @param ontology The file where the ontology is located.
	 * @return The ontology loaded.
	 */
	public static OntModel loadJenaOntModel(File ontology) throws IOException {
		OntModel oldModel = ModelFactory.createOntologyModel();
		InputStream in = FileManager.get().open( ontology.getAbsolutePath() );
        // A null stream means Jena could not open the file. It is reported as
        // IllegalArgumentException, not IOException.
        if (in == null) {
            throw new IllegalArgumentException( "File: " + ontology.getAbsolutePath() + " not found");
        }

        // read the RDF/XML file
        try {
            // The empty base URI is passed as is, and the default RDF/XML syntax is used.
            oldModel.read(in, "");
        } finally {
            in.close();
        }
		return oldModel;
	}

	/**
	 * Format a double number using a maximum number of digits after decimal point.
	 * @param number The number to be formatted.  
	 * @param numberOfDigitsAfterDecimal The maximum number of digits after decimal point.
	 * @return The formatted number as a String. 
	 */
	public static String formatDouble(double number, int numberOfDigitsAfterDecimal){
		// The format follows the default locale, so separators vary: 1234.5678 with 2 digits gives
		// "1,234.57" in US English and "1.234,57" in Brazilian Portuguese.
		NumberFormat numberFormat = NumberFormat.getNumberInstance();
		numberFormat.setMaximumFractionDigits(numberOfDigitsAfterDecimal);
		return numberFormat.format(number);
	}

	
	/**
	 * Get the resource file name using relative path.
	 *  
	 * @param fileRelativePath The relative path (from the root dir of the application).
	 * @return The path of the file.
	 */
	public static String getResourceNameAsString(String fileRelativePath){
		if (fileRelativePath==null)
			return null;
		
		String fileRelativePath2 = fileRelativePath;
		
		// The resource is in the ROOT path?
		if (!(new File(fileRelativePath2).exists()) ){

			// The resource is in the CURRENT path?
			fileRelativePath2 = "SemanticAnnotation/"+fileRelativePath2;
			// Lookup order is the working directory, then "SemanticAnnotation/", then
			// "webapps/SemanticAnnotation/". The last path is returned without checking that it
			// exists.
			if (!(new File(fileRelativePath2).exists()) ){
				
				// The resource is in TOMCAT-WEBAPPS path?
				fileRelativePath2 = "webapps/"+fileRelativePath2;
			}
		}
		
		
		LogManager.println("---------------------------- fileRelativePath2 = "+fileRelativePath2);
		return fileRelativePath2;
	}


	/**
	 * Creates a file to record results.
	 * @param resultsResource The resource used to record results.
	 * @param webResourceURL The web resource URL from which terms are extracted.
	 * @param executionID The ID of the execution.
	 * @throws IOException 
	 */
	public static void createResultsFile(File resultsResource, String webResourceURL,
			 String executionID, AnnotationFile annotationFile, 
			 Set<Link> links, Set<String> conceptsIDs) 
	throws IOException{

		System.out.println("Creating results file "+resultsResource.getAbsolutePath() );
		// FileWriter uses the platform default encoding, not ENCODING_DEFAULT.
		FileWriter fileWriter = new FileWriter(resultsResource);
		StringBuffer stringBuffer = new StringBuffer();
		
		// Get log manager reference
		LogManager logManager = LogManager.getInstance();
		
		// The output is one key=value line per statistic, in this fixed order. Each statistic is
		// read from the log manager under executionID.
		stringBuffer.append( SourceFile+PropertyDelimiter+webResourceURL+CarriageReturn);
		stringBuffer.append( OutputFile+PropertyDelimiter+annotationFile.getFileName()+CarriageReturn);
		stringBuffer.append( TotalOfTermsExtracted+PropertyDelimiter+logManager.getTotalTermsExtracted(executionID)+CarriageReturn);
		stringBuffer.append( TotalOfTermsMapped+PropertyDelimiter+logManager.getTotalConceptsMapped(executionID)+CarriageReturn);
		stringBuffer.append( TotalOfTermsMappedBasedOnOntology+PropertyDelimiter+logManager.getTotalConceptsMappedBasedOnOntology(executionID)+CarriageReturn);
		stringBuffer.append( TotalOfTermsMappedBasedOnDirectory+PropertyDelimiter+logManager.getTotalConceptsMappedBasedOnDirectory(executionID)+CarriageReturn);
		stringBuffer.append( TotalOfTermsAnnotated+PropertyDelimiter+logManager.getTotalConceptsAnnotated(executionID)+CarriageReturn);
		
		// Writes the extracted terms
		if( links != null ){
			StringBuffer sbLinks = new StringBuffer();
			String linkText;
			for(Link link : links){
				// Each link is written as "[(parent,relation,child)]" and null parts are left out.
				// A missing parent gives "(,rel,child)" and a missing child gives "(parent,rel)".
				linkText = "(";
				
				if ( link.getParentElement() != null ){
					linkText += link.getParentElement().getName();
				}
				
				if ( link.getRelation() != null ){
					linkText += "," + link.getRelation();
				}
				
				if ( link.getChildElement() != null ){
					linkText += "," + link.getChildElement().getName();
				}
				
				linkText += ")";
				sbLinks.append("["+linkText+"]");
			}
			stringBuffer.append( ExtractedTerms+PropertyDelimiter+sbLinks.toString()+CarriageReturn);
		}
		
		// Writes the mapped concepts
		if( conceptsIDs != null ){
			StringBuffer sbconceptsIDs = new StringBuffer();
			for(String conceptID : conceptsIDs){
				if( conceptID.indexOf(FWUtil.CATEGORY_WEBRESOURCEURI_SEPARATOR)>0){
					conceptID = conceptID.substring(0,conceptID.indexOf(FWUtil.CATEGORY_WEBRESOURCEURI_SEPARATOR));					
				}
				sbconceptsIDs.append("["+conceptID+"]");
			}
			stringBuffer.append( MappedTerms+PropertyDelimiter+sbconceptsIDs.toString()+CarriageReturn);
		}

		fileWriter.write(stringBuffer.toString());
		fileWriter.close();

		System.out.println("Results file "+resultsResource.getAbsolutePath()+" created.");
	}

	
	/**
	 * Normalize a term using the following pattern: 
	 *   - All characters are lower-case.
	 *   - Blank spaces are removed.
	 *   - Underline characters are removed.
	 * @param term The term to be normalized.
	 * @return The term normalized.
	 */
	public static String normalizingTerm(String term){
		if ( term==null )
			return null;
			
		// replaceAll takes a regex, but " " and "_" match literally. For example, "Sports_Car
		// Model" gives "sportscarmodel". Other whitespace such as tabs is kept, and lower-casing
		// uses the default locale.
		return term.toLowerCase().replaceAll(" ", "").replaceAll("_", "");
	}

}

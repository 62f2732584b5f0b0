package br.edu.ixmeren.sw.util;

import br.edu.ixmeren.sw.LogManager;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * This class manages the properties configured in the file prop.properties
 * 
 */
public class ApplicationProperties extends Properties {
	
	private static final long serialVersionUID = 6306559845981948500L;


	/** The path to the file where the ontology used to semantic annotation is located. */
	public static final String ONTOLOGY_FILEPATH = "ONTOLOGY_FILEPATH";				// The property ONTOLOGY_FILEPATH
	
	public static final String ONTOLOGY_AUTOS_FILEPATH = "ONTOLOGY_AUTOS_FILEPATH";  // The property ONTOLOGY_AUTOS_FILEPATH
	public static final String ONTOLOGY_SUMO_FILEPATH = "ONTOLOGY_SUMO_FILEPATH";	  // The property ONTOLOGY_SUMO_FILEPATH
	
	/** The path to the folder where the temporary files are saved. */
	private static final String TEMP_FOLDER = "TEMP_FOLDER";						// The property TEMP_FOLDER
	
	/** The path to the folder where the output is saved. */
	private static final String OUTPUT_FOLDER = "OUTPUT_FOLDER";					// The property OUTPUT_FOLDER
	
	/** Comments of the configuration file. */
	private static final String comment = 
			" Properties file for the semantic annotation application.\n Created by Jane Doe (jdoe at mail dot example).";
	
	private static final String COMPONENT_DEFINITION_FILE_NAME = "COMPONENT_DEFINITION_FILE_NAME";
	
	/** The singleton instance. */
	private static ApplicationProperties instance;

	/** The full name of the properties file. */
	private String propertiesFile;
	
	/**
	 * Creates a new instance.
	 * @throws IOException 
	 */
	private ApplicationProperties() throws IOException{
		// The resolved path is kept so saveProperties writes back to the same file that was read,
		// whichever of the lookup locations in getResourceNameAsString it came from.
		propertiesFile = FWUtil.getResourceNameAsString("res/prop.properties");
		try (InputStream in = new FileInputStream(propertiesFile)) {
			load(in);
		}
	}
	
	/**
	 * Returns (creating, case necessary) the unique instance of class.  
	 * @throws IOException 
	 */
	static public synchronized ApplicationProperties getInstance() throws IOException {
		// Because this method is synchronized, the file is loaded at most once. If the constructor
		// throws, instance stays null and the next call tries to load it again.
		if (instance == null){
			instance = new ApplicationProperties();
		}
		return instance;
	}
	
	/** 
	 * Saves the properties in the file.
	 * @throws IOException 
	 */
	public void saveProperties() throws IOException{
		FileOutputStream out = new FileOutputStream(propertiesFile);
		// The comment is written as a header in the file. Keys come out in the iteration order of
		// the underlying table, not in the order they were read.
		store(out,comment);
		out.close();
	}
	
	public String getOntologyFilePath(){
		return this.getProperty(ONTOLOGY_FILEPATH);
	}

	public void setOntologyFilePath(String owlFile){
		this.setProperty(ONTOLOGY_FILEPATH, owlFile);
	}
	
	public String getOntologyAutosFilePath(){
		return this.getProperty(ONTOLOGY_AUTOS_FILEPATH);
	}
	
	public String getOntologySumoFilePath(){
		return this.getProperty(ONTOLOGY_SUMO_FILEPATH);
	}

	public String getTempFolder(){
		return this.getProperty(TEMP_FOLDER);
	}

	public String getOutputFolder(){
		return this.getProperty(OUTPUT_FOLDER);
	}
	
	public String getComponentDefinitionFileName(){
		// The value is logged on every call. A missing key logs "null" and returns null.
		LogManager.println("getComponentDefinitionFileName: "+getProperty(COMPONENT_DEFINITION_FILE_NAME));
		return this.getProperty(COMPONENT_DEFINITION_FILE_NAME);
	}
	
	/**
	 * Loads the properties from the given stream.
	 */
	@Override
	public synchronized void load(InputStream inStream) throws IOException {
		// This only delegates to Properties.load, but it runs during construction, so an override
		// here would run before the object is fully set up.
		super.load(inStream);
	}
	
}

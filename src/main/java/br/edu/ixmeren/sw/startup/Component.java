/*
 * Holds one plug-in component's definition: its name, jar file, description, entry class name,
 * kind (data extraction or semantic mapping) and the loaded instance of its entry class. The kind
 * must be set before setClassInstance, because that call checks the instance against the interface
 * the kind requires.
 */
package br.edu.ixmeren.sw.startup;

import br.edu.ixmeren.sw.IDataLoader;
import br.edu.ixmeren.sw.ISemanticMatcher;
import br.edu.ixmeren.sw.startup.exception.ComponentLoadException;

import java.io.File;

public class Component {
	
	private enum TYPE {
		DATA_EXTRACTION, SEMANTIC_MAPPING
	}
	
	private TYPE type;
	private String name;
	private File jarFile;
	private String description;
	private String className;
	private Object classInstance;
	
	public TYPE getType() {
		return type;
	}
	public void setType(TYPE type) {
		this.type = type;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public File getJarFile() {
		return jarFile;
	}
	public void setJarFile(File jarFile) {
		this.jarFile = jarFile;
	}
	
	public String getShortDescription() {
		String shortDescription = getDescription();
		// Keeps only the text before the first colon, so "Loader: reads pages" gives "Loader". A
		// colon at index 0, or no colon at all, leaves the whole description. The description must
		// be set before this is called.
		if(shortDescription.indexOf(":")>0) {
			shortDescription=shortDescription.substring(0,shortDescription.indexOf(":"));
		} 
		return shortDescription;
	}
	
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getClassName() {
		return className;
	}
	public void setClassName(String className) {
		this.className = className;
	}
	
	public boolean isDataExtractionComponent() {
		if(this.getType()==TYPE.DATA_EXTRACTION) {
			return true;
		}
		return false;
	}
	public void setAsDataExtractionComponent() {
		this.type=TYPE.DATA_EXTRACTION;
	}
	
	public boolean isSemanticMappingComponent() {
		if(this.getType()==TYPE.SEMANTIC_MAPPING) {
			return true;
		}
		return false;
	}
	public void setAsSemanticMappingComponent() {
		this.type=TYPE.SEMANTIC_MAPPING;
	}
	
	public void setClassInstance(Object instance) throws ComponentLoadException {
		// Rejects an instance that lacks the interface for the kind: IDataLoader for data
		// extraction, ISemanticMatcher for semantic mapping. With no kind set, neither check
		// applies and any object is stored.
		if(isDataExtractionComponent() && !(instance instanceof IDataLoader)) {
			throw new ComponentLoadException("The class "+this.getClassName()+" is not an IDataLoader instance!");
		}
		if(isSemanticMappingComponent() && !(instance instanceof ISemanticMatcher)) {
			throw new ComponentLoadException("The class "+this.getClassName()+" is not an ISemanticMatcher instance!");
		}
		this.classInstance=instance;
	}
	
	public Object getClassInstance() {
		return classInstance;
	}
}

package br.edu.ixmeren.sw.component;

import br.edu.ixmeren.sw.IElement;

/**
 * One element name of an XML web resource, with the concept it was mapped to.
 */
public class XMLElement implements IElement {

	private String name;
	private String uri;
	private String conceptURI;

	/**
	 * The concept URI stays null until the matcher sets it.
	 */
	public XMLElement(String name, String uri) {
		this.name = name;
		this.uri = uri;
	}

	public String getName() {
		return name;
	}

	public String getURI() {
		return uri;
	}

	public void setURI(String uri) {
		this.uri = uri;
	}

	public String getConceptURI() {
		return conceptURI;
	}

	public void setConceptURI(String conceptURI) {
		this.conceptURI = conceptURI;
	}
}

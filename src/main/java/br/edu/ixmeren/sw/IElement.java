/*
 * Named element that carries a settable URI and a settable concept URI.
 */
package br.edu.ixmeren.sw;

public interface IElement {
	String getName();
	
	String getURI();

	void setURI(String uri);

	String getConceptURI();

	void setConceptURI(String conceptURI);
}

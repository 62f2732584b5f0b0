/*
 * Maps links to a set of concept ID strings using two ontology files.
 */
package br.edu.ixmeren.sw;

import java.io.File;
import java.util.Set;

public interface ISemanticMatcher {
	Set<String> load(String executionID, Set<Link> links, File ontologyFile, File ontologyFile2) throws Exception;
}

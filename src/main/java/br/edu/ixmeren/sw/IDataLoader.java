/*
 * Loads a set of links from a web resource for an execution.
 */
package br.edu.ixmeren.sw;

import java.io.File;
import java.util.Set;

public interface IDataLoader {
	Set<Link> load(String executionID, File webResource) throws Exception;
}

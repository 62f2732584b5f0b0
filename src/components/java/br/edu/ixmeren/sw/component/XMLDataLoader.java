package br.edu.ixmeren.sw.component;

import br.edu.ixmeren.sw.IDataLoader;
import br.edu.ixmeren.sw.Link;
import br.edu.ixmeren.sw.LogManager;

import java.io.File;
import java.util.Set;

/**
 * Data-extraction component: the terms of an XML web resource are its element names, linked from
 * each element to the elements nested in it.
 */
public class XMLDataLoader implements IDataLoader {

	/**
	 * The total is the number of distinct element names, not of links, e.g. 4 for a, b, c, d.
	 */
	public Set<Link> load(String executionID, File webResource) throws Exception {
		XMLResourceParser parser = new XMLResourceParser(webResource);
		parser.load();
		LogManager.getInstance().setTotalTermsExtracted(executionID, parser.getTotalElements());
		return parser.getLinks();
	}
}

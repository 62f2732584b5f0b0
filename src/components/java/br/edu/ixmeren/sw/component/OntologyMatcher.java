/*
 * Maps each distinct element name in the extracted links to an ontology concept. Classes and
 * individuals that have URIs, from one ontology or from two merged, are indexed by normalized
 * local name. A term is looked up there directly, or else through its synonym in the directory
 * file beside the jar. Matched elements get their concept URI set, the matches are returned in
 * first-seen order, and both kinds of count are logged under the execution ID.
 */
package br.edu.ixmeren.sw.component;

import br.edu.ixmeren.sw.IElement;
import br.edu.ixmeren.sw.ISemanticMatcher;
import br.edu.ixmeren.sw.Link;
import br.edu.ixmeren.sw.LogManager;
import br.edu.ixmeren.sw.util.FWUtil;

import com.hp.hpl.jena.ontology.OntModel;
import com.hp.hpl.jena.ontology.OntResource;
import com.hp.hpl.jena.util.iterator.ExtendedIterator;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * Semantic-mapping component: a term maps to the class or individual of the ontology whose local
 * name is the same once normalized, else through the synonyms of the directory file that lies
 * beside the component's jar.
 */
public class OntologyMatcher implements ISemanticMatcher {

	private static final String DIRECTORY_FILE_NAME = "directory.properties";

	/**
	 * Gives the URI of each concept matched based on the ontology, and "term||URI" for each one
	 * matched based on the directory.
	 */
	public Set<String> load(String executionID, Set<Link> links, File ontologyFile, File ontologyFile2) throws Exception {
		OntModel model = FWUtil.loadJenaOntModel(ontologyFile);
		if (ontologyFile2 != null) {
			model.add(FWUtil.loadJenaOntModel(ontologyFile2));
		}
		// Individuals are added after classes, so an individual whose normalized local name equals
		// a class's replaces that class in this map.
		Map<String, String> concepts = new HashMap<String, String>();
		addConcepts(concepts, model.listClasses());
		addConcepts(concepts, model.listIndividuals());
		model.close();

		Properties directory = loadDirectory();
		Set<String> conceptsIDs = new LinkedHashSet<String>();
		int totalBasedOnOntology = 0;
		int totalBasedOnDirectory = 0;
		for (IElement element : getElements(links)) {
			String term = FWUtil.normalizingTerm(element.getName());
			String conceptURI = concepts.get(term);
			if (conceptURI != null) {
				conceptsIDs.add(conceptURI);
				// Counts are kept per term while the result is a set, so two terms matching one
				// URI count twice but add only one entry.
				++totalBasedOnOntology;
			} else {
				// Directory keys are compared against the normalized term; in the tests "tire"
				// reaches Wheel this way.
				conceptURI = concepts.get(FWUtil.normalizingTerm(directory.getProperty(term)));
				if (conceptURI == null) {
					continue;
				}
				// The raw element name is kept before the separator, giving entries such as
				// "tire||" followed by the Wheel URI.
				conceptsIDs.add(element.getName() + FWUtil.CATEGORY_WEBRESOURCEURI_SEPARATOR + conceptURI);
				++totalBasedOnDirectory;
			}
			// Unmatched terms skip this step and keep no concept URI.
			element.setConceptURI(conceptURI);
		}

		LogManager logManager = LogManager.getInstance();
		logManager.setTotalConceptsMappedBasedOnOntology(executionID, totalBasedOnOntology);
		logManager.setTotalConceptsMappedBasedOnDirectory(executionID, totalBasedOnDirectory);
		logManager.setTotalConceptsMapped(executionID, totalBasedOnOntology + totalBasedOnDirectory);
		return conceptsIDs;
	}

	private void addConcepts(Map<String, String> concepts, ExtendedIterator<? extends OntResource> resources) {
		while (resources.hasNext()) {
			OntResource resource = resources.next();
			if (resource.isURIResource()) {
				concepts.put(FWUtil.normalizingTerm(resource.getLocalName()), resource.getURI());
			}
		}
	}

	/**
	 * One element per distinct term, the first one found.
	 */
	private Iterable<IElement> getElements(Set<Link> links) {
		// Keyed by raw name, keeping the first element seen; names that differ only before
		// normalization are still looked up separately.
		Map<String, IElement> elements = new LinkedHashMap<String, IElement>();
		for (Link link : links) {
			for (IElement element : new IElement[] { link.getParentElement(), link.getChildElement() }) {
				if (element != null && !elements.containsKey(element.getName())) {
					elements.put(element.getName(), element);
				}
			}
		}
		return elements.values();
	}

	private Properties loadDirectory() throws Exception {
		// The directory is read from the folder that holds this class's code source.
		File jarFile = new File(getClass().getProtectionDomain().getCodeSource().getLocation().toURI());
		Properties directory = new Properties();
		try (InputStream in = new FileInputStream(new File(jarFile.getParentFile(), DIRECTORY_FILE_NAME))) {
			directory.load(in);
		}
		return directory;
	}
}

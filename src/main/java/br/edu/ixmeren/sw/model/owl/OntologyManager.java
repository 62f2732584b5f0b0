/*
 * Lazily created singleton that caches downloaded ontology files by URL and builds AnnotationFile
 * outputs in the configured output folder. Output names come from the source web resource and a
 * timestamp. Every public method is synchronized, so downloads and annotation runs do not overlap.
 */
package br.edu.ixmeren.sw.model.owl;

import br.edu.ixmeren.sw.LogManager;
import br.edu.ixmeren.sw.util.ApplicationProperties;
import br.edu.ixmeren.sw.util.FWUtil;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class OntologyManager {

	/**
	 * Entries are never removed, so a URL with a cached file is not downloaded again for the life
	 * of the process.
	 */
	private Map<String,File> owlFiles;

	private static OntologyManager instance;

	private OntologyManager() {
		this.owlFiles = new HashMap<String, File>();
	}

	public synchronized static OntologyManager getInstance() {
		if (instance == null) {
			instance = new OntologyManager();
		}
		return instance;
	}

	/**
	 * A null URL returns null, which lets callers pass an absent second ontology straight through.
	 */
	public synchronized File retrieveOntology(String ontologyUrl) throws IOException {
		if (ontologyUrl == null) {
			return null;
		}
		File owlFile = owlFiles.get(ontologyUrl);
		if (owlFile == null) {
			owlFile = FWUtil.download(ontologyUrl);
			owlFiles.put(ontologyUrl, owlFile);
		} else {
			System.out.println("Reusing ontology " + ontologyUrl);
		}
		return owlFile;
	}

	/**
	 * load both builds and saves the file before returning. Its annotated-concept count is then
	 * logged and recorded under executionID.
	 */
	public synchronized AnnotationFile createAnnotationFile(String executionID, File webResource, File ontology,
			File ontology2, Set<String> owlIdentifiers) throws IOException {

		String owlFileFullName = getOWLFileFullName(webResource);

		LogManager.println("Execution ID = " + executionID
				+ ": old file name = " + (webResource == null ? null : webResource.getName())
				+ "); new file name = " + owlFileFullName);

		AnnotationFile owlFile = new AnnotationFile(new File(owlFileFullName), ontology, ontology2);
		owlFile.load(owlIdentifiers);
		int totalConceptsAnnotated = owlFile.getTotalConceptsAnnotated();
		LogManager.println("Execution ID = " + executionID
				+ ": Total of concepts that were annotated = " + totalConceptsAnnotated, true);

		LogManager.getInstance().setTotalConceptsAnnotated(executionID, totalConceptsAnnotated);

		return owlFile;
	}

	/**
	 * Example: "page=1.html" becomes "page.1.html", then "page.1". A dot at index 0 or 1 is not
	 * stripped. The output folder is prepended with no separator added, so it must end with one.
	 */
	private String getOWLFileFullName(File webResource) throws IOException {
		String fileNamePrefix;
		if (webResource == null) {
			fileNamePrefix = FWUtil.getTimeStamp() + "_OWL";
		} else {
			fileNamePrefix = webResource.getName();
			fileNamePrefix = fileNamePrefix.replace('=', '.');
			int index = fileNamePrefix.lastIndexOf('.');
			if (index > 1) {
				fileNamePrefix = fileNamePrefix.substring(0, index);
			}
		}
		String outputFolder = ApplicationProperties.getInstance().getOutputFolder();
		String newFileName = outputFolder + fileNamePrefix + '_' + FWUtil.getFullTimeStamp() + FWUtil.ONTOLOGY_FILE_EXTENSION;

		return FWUtil.getResourceNameAsString(newFileName);
	}
}

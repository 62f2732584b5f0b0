/*
 * Per-execution counters for one run: terms extracted, concepts mapped overall, by ontology and by
 * directory, and concepts annotated. The constructor and setters are package-private, so only code
 * in this package, such as LogManager, creates and updates a log, while the getters are public;
 * each counter reads 0 until it is set.
 */
package br.edu.ixmeren.sw;

public class Log {
	private String executionID;

	private int totalTermsExtracted;

	private int totalConceptsMapped;
	private int totalConceptsMappedBasedOnOntology;
	private int totalConceptsMappedBasedOnDirectory;

	private int totalConceptsAnnotated;

	/**
	 * The execution ID is fixed at construction and has no setter.
	 */
	Log(String executionID) {
		this.executionID = executionID;
	}

	public String getExecutionID() {
		return this.executionID;
	}

	void setTotalTermsExtracted(int total) {
		this.totalTermsExtracted = total;
	}

	public int getTotalTermsExtracted() {
		return this.totalTermsExtracted;
	}

	void setTotalConceptsMapped(int total) {
		this.totalConceptsMapped = total;
	}

	public int getTotalConceptsMapped() {
		return this.totalConceptsMapped;
	}

	void setTotalConceptsMappedBasedOnOntology(int total) {
		this.totalConceptsMappedBasedOnOntology = total;
	}

	public int getTotalConceptsMappedBasedOnOntology() {
		return this.totalConceptsMappedBasedOnOntology;
	}

	void setTotalConceptsMappedBasedOnDirectory(int total) {
		this.totalConceptsMappedBasedOnDirectory = total;
	}

	public int getTotalConceptsMappedBasedOnDirectory() {
		return this.totalConceptsMappedBasedOnDirectory;
	}

	void setTotalConceptsAnnotated(int total) {
		this.totalConceptsAnnotated = total;
	}

	public int getTotalConceptsAnnotated() {
		return this.totalConceptsAnnotated;
	}
}

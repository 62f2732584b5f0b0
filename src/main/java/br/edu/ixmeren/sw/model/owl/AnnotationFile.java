/*
 * Builds a new OWL file that holds only requested resources taken from one or two source
 * ontologies. load merges the sources into basedModel and creates an empty in-memory OWL DL
 * newModel. For each identifier, write copies the matching class, individual or other resource
 * into newModel, along with its statements, and optionally attaches a matched term. save then
 * writes newModel to outputFile. Both models are closed by the end of load, and
 * totalConceptsAnnotated counts what was added.
 */
package br.edu.ixmeren.sw.model.owl;

import br.edu.ixmeren.sw.LogManager;
import br.edu.ixmeren.sw.util.FWUtil;

import com.hp.hpl.jena.ontology.Individual;
import com.hp.hpl.jena.ontology.OntClass;
import com.hp.hpl.jena.ontology.OntModel;
import com.hp.hpl.jena.ontology.OntModelSpec;
import com.hp.hpl.jena.ontology.OntResource;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.util.iterator.ExtendedIterator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

public class AnnotationFile {

	private File outputFile;

	private File ontology1;

	private File ontology2;

	private OntModel newModel;

	private OntModel basedModel;

	/**
	 * Keys already written to newModel, mostly resource URIs, so a class or individual reached
	 * again through another identifier or type chain is not created or counted twice.
	 */
	private Set<String> writtenResources;

	private int totalConceptsAnnotated = 0;

	/**
	 * ontology2 may be null, meaning only ontology1 is used.
	 */
	public AnnotationFile(File outputFile, File ontology, File ontology2) {
		this.outputFile = outputFile;
		this.ontology1 = ontology;
		this.ontology2 = ontology2;
		this.writtenResources = new HashSet<String>();
	}

	public void loadHeader() {
		// Doesn't load header
	}

	/**
	 * Adds every statement whose subject is the resource in its source model, so labels and other
	 * properties travel with the copy.
	 */
	private void addResourceProperties(Resource resource) {
		newModel.add(resource.listProperties());
	}

	private void writeTermMatchedBasedOnDirectory(String termMatchedBasedOnDirectory, OntResource ontResource) {
		boolean termWasAdded = false;
		if (termMatchedBasedOnDirectory != null) {

			String uriTermMatchedBasedOnDirectory = ontResource.getNameSpace() + termMatchedBasedOnDirectory;

			if (ontResource instanceof OntClass) {
				OntClass cls = (OntClass) ontResource;
				newModel.createIndividual(uriTermMatchedBasedOnDirectory, cls);
				termWasAdded = true;
			} else if (ontResource instanceof Individual) {
				Individual individual = (Individual) ontResource;
				Resource clsResource = ontResource.getRDFType(true);
				Individual termIndividual = newModel.createIndividual(uriTermMatchedBasedOnDirectory, clsResource);
				ExtendedIterator<Resource> classes = ontResource.listRDFTypes(true);
				while (classes.hasNext()) {
					clsResource = classes.next();
					termIndividual.addRDFType(clsResource);
				}
				termIndividual.addSameAs(individual);
				termWasAdded = true;
			} else {
				OntResource termOntResource = newModel.createOntResource(OntResource.class, null, uriTermMatchedBasedOnDirectory);
				termOntResource.addSameAs(ontResource);
				termWasAdded = true;
			}
		}
		if (termWasAdded) {
			writtenResources.add(termMatchedBasedOnDirectory);
			++totalConceptsAnnotated;
		}
	}

	/**
	 * The URI is recorded before the recursion over the class's direct rdf:types, which passes a
	 * null term, so cycles stop. A class already written only receives the term, attached to its
	 * existing copy in newModel.
	 */
	private void writeClass(Resource resource, String termMatchedBasedOnDirectory) {
		String resourceUri = resource.getURI();
		if (!writtenResources.contains(resourceUri)) {
			OntClass ontClass = newModel.createClass(resourceUri);
			writtenResources.add(resourceUri);
			++totalConceptsAnnotated;

			writeTermMatchedBasedOnDirectory(termMatchedBasedOnDirectory, ontClass);
			addResourceProperties(resource);
			OntResource ontResource = resource.as(OntResource.class);
			ExtendedIterator<Resource> classes = ontResource.listRDFTypes(true);
			while (classes.hasNext()) {
				Resource clsResource = classes.next();
				writeClass(clsResource, null);
			}
		} else {
			writeTermMatchedBasedOnDirectory(termMatchedBasedOnDirectory, newModel.getOntClass(resourceUri));
		}
	}

	private void writeIndividual(Individual individualToCopy, String termMatchedBasedOnDirectory) {

		String resourceUri = individualToCopy.getURI();
		if (!writtenResources.contains(resourceUri)) {
			Resource clsResource = individualToCopy.getRDFType(true);

			// getRDFType(true) picks one direct type to create the individual. The loop then
			// copies every direct type as a class and adds it as a type.
			Individual newIndividual = newModel.createIndividual(individualToCopy.getURI(), clsResource);
			ExtendedIterator<Resource> classes = individualToCopy.listRDFTypes(true);

			while (classes.hasNext()) {
				clsResource = classes.next();
				writeClass(clsResource, null);
				newIndividual.addRDFType(clsResource);
			}
			writtenResources.add(resourceUri);
			++totalConceptsAnnotated;

			writeTermMatchedBasedOnDirectory(termMatchedBasedOnDirectory, newIndividual);
			addResourceProperties(individualToCopy);
		} else {
			writeTermMatchedBasedOnDirectory(termMatchedBasedOnDirectory, newModel.getIndividual(resourceUri));
		}
	}

	/**
	 * Here the term is used as the whole individual URI, not joined to a namespace, and neither
	 * writtenResources nor the counter changes. Statements are copied on every call.
	 */
	private void writeOntResource(OntResource ontResource, String termMatchedBasedOnDirectory) {
		OntResource copiedResource = null;

		if (!writtenResources.contains(ontResource.getURI())) {
			copiedResource = newModel.createOntResource(ontResource.getURI());
		}

		if (termMatchedBasedOnDirectory != null) {
			Resource oClass = ontResource.getRDFType();

			Individual individual = newModel.createIndividual(termMatchedBasedOnDirectory, oClass);
			if (copiedResource != null) {
				copiedResource.addSameAs(individual);
			}
		}
		addResourceProperties(ontResource);
	}

	/**
	 * Lookup order is class, then individual, then any other resource. An identifier found in none
	 * of them is skipped without error.
	 */
	private void write(String owlIdentifier, String termMatchedBasedOnDirectory) {

		OntClass owlClass = basedModel.getOntClass(owlIdentifier);
		if (owlClass != null) {
			writeClass(owlClass, termMatchedBasedOnDirectory);
		} else {
			Individual owlIndividual = basedModel.getIndividual(owlIdentifier);
			if (owlIndividual != null) {
				writeIndividual(owlIndividual, termMatchedBasedOnDirectory);
			} else {
				OntResource ontResource = basedModel.getOntResource(owlIdentifier);
				if (ontResource != null) {
					writeOntResource(ontResource, termMatchedBasedOnDirectory);
				}
			}
		}
	}

	public void load(Set<String> owlIdentifiers) throws IOException {
		basedModel = FWUtil.loadJenaOntModel(ontology1);

		if (ontology2 != null) {
			// Merges the second ontology's statements into the base model, so lookups search both
			// sources.
			basedModel.add(FWUtil.loadJenaOntModel(ontology2));
		}

		newModel = ModelFactory.createOntologyModel(OntModelSpec.OWL_DL_MEM);
		for (String owlIdentifier : owlIdentifiers) {
			// Identifiers may come as "<term>||<owl identifier>"
			int index = owlIdentifier.lastIndexOf(FWUtil.CATEGORY_WEBRESOURCEURI_SEPARATOR);
			String termMatchedBasedOnDirectory;
			if (index > -1) {
				termMatchedBasedOnDirectory = owlIdentifier.substring(0, index);
				owlIdentifier = owlIdentifier.substring(index + FWUtil.CATEGORY_WEBRESOURCEURI_SEPARATOR.length());
			} else {
				termMatchedBasedOnDirectory = null;
			}
			write(owlIdentifier, termMatchedBasedOnDirectory);
		}
		// The base model is closed before save, and save closes newModel, so neither model is
		// usable once load returns.
		basedModel.close();
		save();
	}

	private void save() throws IOException {
		LogManager.println("Saving OWL outputFile " + outputFile.getAbsolutePath(), true);

		// FileOutputStream truncates any existing content. If the write throws, the stream is
		// still closed but newModel is not.
		if (!outputFile.exists()) {
			outputFile.createNewFile();
		}
		try (FileOutputStream outputStream = new FileOutputStream(outputFile)) {
			newModel.write(outputStream);
		}
		newModel.close();
	}

	public String getFileName() {
		return outputFile.getName();
	}

	public String getFullFileName() {
		return outputFile.getAbsolutePath();
	}

	public String getWebResourceUrl() {
		return outputFile.getAbsolutePath();
	}

	public int getTotalConceptsAnnotated() {
		return totalConceptsAnnotated;
	}

	/**
	 * For "pizza.owl" and a null second ontology, this gives "pizza|".
	 */
	public String getOntologyShortDescription() {
		return getShortOntologyName(ontology1) + "|" + getShortOntologyName(ontology2);
	}

	private String getShortOntologyName(File ont) {
		if (ont == null) {
			return "";
		}
		String ontologyShortName = ont.getName();
		// The check requires a dot after the first character, so ".owl" stays whole. Only the last
		// extension is cut, so "a.v2.owl" gives "a.v2".
		if (ontologyShortName.indexOf('.') > 0) {
			ontologyShortName = ontologyShortName.substring(0, ontologyShortName.lastIndexOf('.'));
		}
		return ontologyShortName;
	}
}

/*
 * Writes an annotation from the autos ontology for three kinds of entry and parses it back. It
 * checks that each entry is typed as expected and that concepts not asked for are left out.
 */
package br.edu.ixmeren.sw.model.owl;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.vocabulary.OWL;
import com.hp.hpl.jena.vocabulary.RDF;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.LinkedHashSet;

import org.junit.Test;

public class AnnotationFileTest {

	@Test
	public void writesAClassAnIndividualAndATermMatchedBasedOnTheDirectory() throws Exception {
		String autos = "http://sw.ixmeren.edu.br/ontologies/autos.owl#";
		File output = new File("annotation.owl");
		// The entries are a class URI, an individual URI, and a term matched through the directory
		// in "term||URI" form.
		new AnnotationFile(output, new File("webapps/SemanticAnnotation/res/autos.owl"), null).load(
				new LinkedHashSet<String>(Arrays.asList(autos + "Engine", autos + "Fiat", "lorry||" + autos + "Truck")));

		Model model = ModelFactory.createDefaultModel();
		try (InputStream in = new FileInputStream(output)) {
			model.read(in, "");
		}
		Resource truck = model.createResource(autos + "Truck");
		assertTrue(model.contains(model.createResource(autos + "Engine"), RDF.type, OWL.Class));
		assertTrue(model.contains(truck, RDF.type, OWL.Class));
		assertTrue(model.contains(model.createResource(autos + "Fiat"), RDF.type, model.createResource(autos + "Manufacturer")));
		// The directory term becomes a resource in the concept's namespace, typed by that concept.
		assertTrue(model.contains(model.createResource(autos + "lorry"), RDF.type, truck));
		// Car exists in the ontology but was not requested, so it must not appear.
		assertFalse(model.containsResource(model.createResource(autos + "Car")));
	}
}

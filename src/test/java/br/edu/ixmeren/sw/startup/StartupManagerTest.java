/*
 * Loads the components through the startup entry point, then checks that each one comes from its
 * own jar. It runs the XML loader and the ontology matcher through the component manager. It then
 * asserts the links, the element sharing, the concepts and the logged counts they produce.
 */
package br.edu.ixmeren.sw.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import br.edu.ixmeren.sw.IElement;
import br.edu.ixmeren.sw.Link;
import br.edu.ixmeren.sw.LogManager;
import br.edu.ixmeren.sw.controller.ControllerTest;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.junit.BeforeClass;
import org.junit.Test;

public class StartupManagerTest {

	private static final ComponentManager COMPONENTS = ComponentManager.getInstance();

	@BeforeClass
	public static void loadComponents() {
		// main loads unconditionally, unlike the guarded load in ControllerTest.
		StartupManager.main(new String[0]);
	}

	@Test
	public void mainLoadsEachComponentFromItsJar() {
		List<Component> components = new ArrayList<Component>(COMPONENTS.getCEDComponents());
		components.addAll(COMPONENTS.getCMSComponents());
		// One CED and one CMS component in all.
		assertEquals(2, components.size());
		for (Component component : components) {
			String location = component.getClassInstance().getClass().getProtectionDomain().getCodeSource()
					.getLocation().toString();
			// Each class must come from components/<name>/<name>.jar, the folder in which
			// OntologyMatcher looks for its directory file.
			assertTrue(location, location.endsWith("/components/" + component.getName() + "/" + component.getName() + ".jar"));
		}
	}

	@Test
	public void xmlDataLoaderLinksEachNestedPairOnceWithOneElementPerName() throws Exception {
		String executionID = LogManager.getInstance().createLog("nested.xml");
		// Trace: a/b and b/c come first; the second b repeats both and adds b/d; the direct c adds
		// a/c; text nodes are skipped. Four names give four terms.
		Set<Link> links = COMPONENTS.runCED("XMLDataLoader", executionID,
				ControllerTest.xml("nested.xml", "<a><b><c/></b><b><c/><d/></b><c/>text</a>"));

		List<String> pairs = new ArrayList<String>();
		for (Link link : links) {
			pairs.add(link.getParentElement().getName() + " " + link.getRelation() + " " + link.getChildElement().getName());
		}
		assertEquals(Arrays.asList("a contains b", "b contains c", "b contains d", "a contains c"), pairs);
		assertEquals(4, LogManager.getInstance().getTotalTermsExtracted(executionID));
		Iterator<Link> iterator = links.iterator();
		Link first = iterator.next();
		// The child of a/b is the same instance as the parent of b/c, so elements are shared by
		// name.
		assertSame(first.getChildElement(), iterator.next().getParentElement());
		// A new Link with equal parts must count as contained.
		assertTrue(links.contains(new Link(first.getParentElement(), "contains", first.getChildElement())));

		Set<Link> single = COMPONENTS.runCED("XMLDataLoader", executionID, ControllerTest.xml("single.xml", "<a>text</a>"));
		assertEquals(1, single.size());
		Link root = single.iterator().next();
		assertEquals("a", root.getParentElement().getName());
		// A root holding only text yields one link with no relation and no child.
		assertNull(root.getRelation());
		assertNull(root.getChildElement());
	}

	@Test
	public void ontologyMatcherCountsOntologyAndDirectoryMatches() throws Exception {
		String executionID = LogManager.getInstance().createLog("matched.xml");
		Set<Link> links = COMPONENTS.runCED("XMLDataLoader", executionID,
				ControllerTest.xml("matched.xml", "<Motor_Cycle><ford/><tire/><company/><garage/></Motor_Cycle>"));
		String autos = "http://sw.ixmeren.edu.br/ontologies/autos.owl#";

		Set<String> concepts = COMPONENTS.runCMS("OntologyMatcher", executionID, links,
				new File("webapps/SemanticAnnotation/res/autos.owl"), null);

		// Motor_Cycle and ford match by ontology, tire matches through the directory, and company
		// and garage match nothing; the order follows first appearance, parent first.
		assertEquals(Arrays.asList(autos + "Motorcycle", autos + "Ford", "tire||" + autos + "Wheel"), new ArrayList<String>(concepts));
		LogManager logManager = LogManager.getInstance();
		assertEquals(2, logManager.getTotalConceptsMappedBasedOnOntology(executionID));
		assertEquals(1, logManager.getTotalConceptsMappedBasedOnDirectory(executionID));
		assertEquals(3, logManager.getTotalConceptsMapped(executionID));
		Map<String, String> conceptOfTerm = new TreeMap<String, String>();
		for (Link link : links) {
			IElement child = link.getChildElement();
			conceptOfTerm.put(child.getName(), child.getConceptURI());
		}
		// Only children are listed, and the TreeMap sorts them by name so the string is fixed.
		assertEquals("{company=null, ford=" + autos + "Ford, garage=null, tire=" + autos + "Wheel}", conceptOfTerm.toString());
	}
}

/*
 * Drives the annotation servlet end to end through mocked requests and responses. It covers valid
 * XML files, downloaded resources, missing parameters, bad components, broken XML, and the
 * attributes the servlet puts into its context on startup. Results are read back from the rendered
 * page, whose right-aligned cells hold the counts. They are also read from the annotation file
 * that the page links under the application's output folder, and from that file's .txt companion.
 * The helpers that write XML files and serve content over HTTP are public so other tests reuse
 * them.
 */
package br.edu.ixmeren.sw.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import br.edu.ixmeren.sw.LogManager;
import br.edu.ixmeren.sw.startup.ComponentManager;
import br.edu.ixmeren.sw.startup.StartupManager;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.BeforeClass;
import org.junit.Test;

public class ControllerTest {

	/**
	 * Output links in the page are resolved against this folder.
	 */
	private static final File APP = new File("webapps/SemanticAnnotation");

	@BeforeClass
	public static void loadComponents() {
		// Components are loaded only if none are registered yet, so running after another test
		// that loaded them does not load them again.
		if (ComponentManager.getInstance().getCEDComponents().isEmpty()) {
			StartupManager.getInstance().load();
		}
	}

	/**
	 * The file lands in the working directory and is overwritten by later calls that use the same
	 * name.
	 */
	public static File xml(String name, String content) throws Exception {
		File file = new File(name).getAbsoluteFile();
		Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
		return file;
	}

	/**
	 * Null or empty arguments reach the servlet as they are, which the validation tests rely on.
	 */
	static String annotate(String webResource, String ced, String cms, String ontologyFile) throws Exception {
		HttpServletRequest request = mock(HttpServletRequest.class);
		when(request.getParameter("webResource")).thenReturn(webResource);
		when(request.getParameter("CED")).thenReturn(ced);
		when(request.getParameter("CMS")).thenReturn(cms);
		when(request.getParameter("ontologyFile")).thenReturn(ontologyFile);
		HttpServletResponse response = mock(HttpServletResponse.class);
		StringWriter page = new StringWriter();
		when(response.getWriter()).thenReturn(new PrintWriter(page));
		new Controller().doPost(request, response);
		return page.toString();
	}

	private static String annotate(String webResource, String ontologyFile) throws Exception {
		return annotate(webResource, "XMLDataLoader", "OntologyMatcher", ontologyFile);
	}

	/** The numbers of the result page: terms, by ontology, by directory, mapped, percentage. */
	private static List<String> counts(String page) {
		List<String> counts = new ArrayList<String>();
		// Collects, in page order, the text of each right-aligned cell.
		Matcher matcher = Pattern.compile("align='right'>([^<]*)<").matcher(page);
		while (matcher.find()) {
			counts.add(matcher.group(1));
		}
		return counts;
	}

	private static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	private static File annotationFile(String page) {
		// Fails the test, with the page as the message, when no annotation link is shown.
		Matcher matcher = Pattern.compile("href='(output/[^']*\\.owl)'").matcher(page);
		assertTrue(page, matcher.find());
		return new File(APP, matcher.group(1));
	}

	@Test
	public void contextInitializedPutsTheComponentsAndOntologiesIntoTheContext() {
		ServletContext context = mock(ServletContext.class);
		new Controller().contextInitialized(new ServletContextEvent(context));

		verify(context).setAttribute("CEDComponentsAttribute", ComponentManager.getInstance().getCEDComponents());
		verify(context).setAttribute("CMSComponentsAttribute", ComponentManager.getInstance().getCMSComponents());
		// The default comes from the saved setting, which ManagerTest resets to this path after
		// each of its tests.
		verify(context).setAttribute("OntologyDefault", "res/autos.owl");
		verify(context).setAttribute("ONTOLOGY_AUTOS_FILEPATH", "res/autos.owl");
		verify(context).setAttribute("ONTOLOGY_SUMO_FILEPATH", "res/sumo.owl");
		assertEquals("XMLDataLoader", ComponentManager.getInstance().getCEDComponents().get(0).getName());
		assertEquals("OntologyMatcher", ComponentManager.getInstance().getCMSComponents().get(0).getName());
	}

	@Test
	public void eachEmptyRequiredParameterGivesItsOwnMessageAndNothingRuns() throws Exception {
		String file = xml("valid.xml", "<car/>").getPath();
		// Counting the output folder before and after shows that a rejected request writes no
		// annotation.
		int outputs = new File(APP, "output").list().length;
		String[][] cases = { { "", "XMLDataLoader", "OntologyMatcher", "XML File" },
				{ file, null, "OntologyMatcher", "CED" }, { file, "XMLDataLoader", "", "CMS" } };
		for (String[] c : cases) {
			String page = annotate(c[0], c[1], c[2], null);
			assertTrue(page, page.contains("<title>Errors validating parameters</title>"));
			for (String field : Arrays.asList("XML File", "CED", "CMS")) {
				// Each case empties exactly one parameter, so only its message may appear; a null
				// CED counts as missing just as an empty string does.
				assertEquals(field.equals(c[3]), page.contains("Please inform the " + field + "!"));
			}
		}
		assertEquals(outputs, new File(APP, "output").list().length);
	}

	@Test
	public void annotatesAnXmlFileWithTheAutosOntology() throws Exception {
		File file = xml("garage.xml", "<garage><car><wheel/><wheel/></car><automobile/></garage>");
		String page = annotate(file.getPath(), "Autos");

		// Four names are extracted (garage, car, wheel, automobile), with the repeated wheel
		// counted once; two match by ontology and one by directory, and 3 of 4 gives 75 percent.
		assertEquals(Arrays.asList("4", "2", "1", "3", "75"), counts(page));
		File owl = annotationFile(page);
		String annotation = read(owl);
		for (String concept : Arrays.asList("autos.owl#Car\"", "autos.owl#Wheel\"", "autos.owl#automobile\"")) {
			assertTrue(concept, annotation.contains(concept));
		}
		String results = read(new File(owl.getPath() + ".txt"));
		// Links are listed once per distinct parent/child pair, so car contains wheel appears only
		// once.
		assertTrue(results, results.contains("ExtractedTerms=[(garage,contains,car)][(car,contains,wheel)]"
				+ "[(garage,contains,automobile)]\n"));
		assertTrue(results, results.contains("MappedTerms=[http://sw.ixmeren.edu.br/ontologies/autos.owl#Car]"
				+ "[http://sw.ixmeren.edu.br/ontologies/autos.owl#Wheel][automobile]\n"));
	}

	/** Serves each content at its path, with no charset named, on a free port of localhost. */
	public static HttpServer serve(String... pathsAndContents) throws Exception {
		// Port 0 lets the system pick a free port; the arguments come in path/content pairs, and
		// an odd count throws at the missing content.
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		for (int i = 0; i < pathsAndContents.length; i += 2) {
			final byte[] content = pathsAndContents[i + 1].getBytes(StandardCharsets.UTF_8);
			server.createContext(pathsAndContents[i], exchange -> {
				// The exact byte length is sent before the body, and each exchange is closed after
				// one write.
				exchange.sendResponseHeaders(200, content.length);
				exchange.getResponseBody().write(content);
				exchange.close();
			});
		}
		server.start();
		return server;
	}

	@Test
	public void downloadsAndAnnotatesAnHttpWebResource() throws Exception {
		HttpServer server = serve("/fleet.xml", "<garage><truck/><motorbike/></garage>",
				"/frota.xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><frota><caminhão/></frota>");
		try {
			String url = "http://localhost:" + server.getAddress().getPort();
			String page = annotate(url + "/fleet.xml", "Autos");
			// Three names are extracted; one matches by ontology and one by directory, and 2 of 3
			// is shown as 66.667.
			assertEquals(Arrays.asList("3", "1", "1", "2", "66.667"), counts(page));

			String results = read(new File(annotationFile(annotate(url + "/frota.xml", "Autos")).getPath() + ".txt"));
			// The second file declares UTF-8 while the server names no charset, so the non-ASCII
			// name survives only if the declaration is honoured.
			assertTrue(results, results.contains("ExtractedTerms=[(frota,contains,caminhão)]\n"));
		} finally {
			// Stopping in finally frees the port even when an assertion fails.
			server.stop(0);
		}
	}

	@Test
	public void logsCreatedByConcurrentRequestsAreAllKept() throws Exception {
		// Four threads each create 2000 logs at once; the test passes only if every returned ID
		// can then be updated without an exception.
		final List<String> executionIDs = Collections.synchronizedList(new ArrayList<String>());
		Thread[] requests = new Thread[4];
		for (int t = 0; t < requests.length; t++) {
			final int request = t;
			requests[t] = new Thread(() -> {
				for (int i = 0; i < 2000; i++) {
					executionIDs.add(LogManager.getInstance().createLog("request" + request + "_" + i + ".xml"));
				}
			});
			requests[t].start();
		}
		for (Thread request : requests) {
			request.join();
		}
		for (String executionID : executionIDs) {
			LogManager.getInstance().setTotalTermsExtracted(executionID, 1);
		}
	}

	@Test
	public void autosAndSumoMapsTermsFromBothOntologies() throws Exception {
		File file = xml("mixed.xml", "<garage><car/><device/><owner/></garage>");
		String page = annotate(file.getPath(), "Autos+Sumo");

		// Of four names, two match by ontology and one by directory, with concepts drawn from both
		// files, which shows that the second ontology is merged in.
		assertEquals(Arrays.asList("4", "2", "1", "3", "75"), counts(page));
		String annotation = read(annotationFile(page));
		for (String concept : Arrays.asList("autos.owl#Car\"", "sumo.owl#Device\"", "sumo.owl#owner\"")) {
			assertTrue(concept, annotation.contains(concept));
		}
	}

	@Test
	public void wrongComponentsAndBadXmlGiveTheErrorPage() throws Exception {
		String file = xml("valid.xml", "<car/>").getPath();
		String broken = xml("broken.xml", "<car><wheel></car>").getPath();
		// An unknown CED name, a CMS component given as the CED, and malformed XML must each reach
		// the error page without an output link.
		String[][] cases = { { file, "NoSuchLoader", "OntologyMatcher" }, { file, "OntologyMatcher", "OntologyMatcher" },
				{ broken, "XMLDataLoader", "OntologyMatcher" } };
		for (String[] c : cases) {
			String page = annotate(c[0], c[1], c[2], "");
			assertTrue(page, page.contains("<title>An error has occurred</title>"));
			assertFalse(page, page.contains("href='output/"));
		}
	}
}

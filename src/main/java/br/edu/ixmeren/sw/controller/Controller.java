/*
 * Servlet that runs one annotation request end to end, and also a context listener that publishes
 * startup data. A request must carry a web resource, a CED and a CMS. After validation it creates
 * an execution log, downloads the resource, runs the CED component to get links, picks one or two
 * ontology files, runs the CMS component to get concept IDs, and builds an annotation file. It
 * then writes an HTML results page, writes a results text file beside the annotation file and
 * flushes the message buffer to the log file. Any exception along the way becomes an error page
 * plus a logged stack trace.
 */
package br.edu.ixmeren.sw.controller;

import br.edu.ixmeren.sw.Link;
import br.edu.ixmeren.sw.LogManager;
import br.edu.ixmeren.sw.model.owl.AnnotationFile;
import br.edu.ixmeren.sw.model.owl.OntologyManager;
import br.edu.ixmeren.sw.startup.ComponentManager;
import br.edu.ixmeren.sw.startup.StartupManager;
import br.edu.ixmeren.sw.util.ApplicationProperties;
import br.edu.ixmeren.sw.util.FWUtil;

import java.io.File;
import java.io.IOException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Set;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class Controller extends HttpServlet implements ServletContextListener {

	private static final long serialVersionUID = 7119315986241050368L;

	/**
	 * Fragments that createTR uses to build result table rows.
	 */
	private static final String TR_BEGIN = "<TR>";

	private static final String TR_END = "</TR>";

	private static final String TD_BEGIN = "<TD>";

	private static final String TD_END = "</TD>";

	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws IOException, ServletException {
		LogManager.println("Controller running...",true);

		String pWebResource = request.getParameter(FWUtil.PARAM_WEB_RESOURCE);
		String pCED = request.getParameter(FWUtil.PARAM_CED);
		String pCMS = request.getParameter(FWUtil.PARAM_CMS);
		String pOntologyFile = request.getParameter(FWUtil.PARAM_ONTOLOGY_FILE);

		try {
			// On invalid input the validator has already written an error page, so nothing else is
			// sent.
			if (parametersAreValid(response, pWebResource, pCED, pCMS,
					pOntologyFile)) {
				LogManager.println("The parameters are valid.",true);

				// The execution ID is passed to both components and keys the counters that
				// showResults reads back.
				String executionID = LogManager.getInstance().createLog(
						pWebResource);

				File webResource = FWUtil.download(pWebResource);

				Set<Link> links = ComponentManager.getInstance().runCED(pCED,
						executionID, webResource);

				String ontologyFilePath;
				String ontologyFilePath2 = null;
				// Null or empty uses the configured default. Autos, Sumo and Autos+Sumo match
				// ignoring case and map to configured paths, with Autos+Sumo making Sumo primary
				// and Autos secondary. Any other value is taken as a file path. Only Autos+Sumo
				// sets a second path; otherwise it stays null.
				if (pOntologyFile != null && !pOntologyFile.isEmpty()) {
					if ("Autos".equalsIgnoreCase(pOntologyFile)) {
						ontologyFilePath =  ApplicationProperties
								.getInstance().getOntologyAutosFilePath();
					} else if ("Sumo".equalsIgnoreCase(pOntologyFile)) {
						ontologyFilePath = ApplicationProperties.getInstance()
								.getOntologySumoFilePath();
					} else if ("Autos+Sumo".equalsIgnoreCase(pOntologyFile)) {
						System.out.println("Autos+Sumo");

						ontologyFilePath = ApplicationProperties.getInstance()
								.getOntologySumoFilePath();
						ontologyFilePath2 = ApplicationProperties.getInstance()
								.getOntologyAutosFilePath();

					} else {
						ontologyFilePath = pOntologyFile;
					}

				} else {
					ontologyFilePath = ApplicationProperties.getInstance()
							.getOntologyFilePath();
				}

				// The second ontology is requested even when its path is null, and both results go
				// to the CMS and to the annotation file.
				File ontology = OntologyManager.getInstance()
						.retrieveOntology(ontologyFilePath);
				File ontology2 = OntologyManager.getInstance()
						.retrieveOntology(ontologyFilePath2);

				Set<String> conceptsIDs = ComponentManager.getInstance()
						.runCMS(pCMS, executionID, links, ontology, ontology2);

				AnnotationFile annotationFile = OntologyManager.getInstance()
						.createAnnotationFile(executionID, webResource, ontology, ontology2, conceptsIDs);

				showResults(response, executionID, pWebResource, annotationFile);

				FWUtil.createResultsFile(new File(annotationFile
						.getFullFileName() + FWUtil.TEXT_EXTENSION), pWebResource,
						executionID, annotationFile, links, conceptsIDs);
				
				// Only reached on success; after a failure the messages stay in LogManager's
				// buffer until a later call to writeOut.
				LogManager.writeOut();
			}
		} catch (Exception exception) {
			handleException(exception, response);
			LogManager.printStackTrace(exception);
		}
	}

	/**
	 * Builds a table of the execution's counters and recall from LogManager, plus a link to the
	 * annotation file under the configured output folder, then writes it with the escaped resource
	 * URL as the title.
	 */
	private void showResults(HttpServletResponse response,
			String executionID, String webResource,
			AnnotationFile annotationFile) throws IOException {

		LogManager logManager = LogManager.getInstance();

		StringBuffer sbResponsePage = new StringBuffer("");

		sbResponsePage
				.append("<table width='600' height='300' align='center' valign='top'>");

		sbResponsePage.append(createTR("Terms (&alpha;)", logManager
				.getTotalTermsExtracted(executionID)));

		sbResponsePage.append(createTR("Mapped Concepts based on Ontology",
				logManager.getTotalConceptsMappedBasedOnOntology(executionID)));

		sbResponsePage.append(createTR("Mapped Concepts based on Directory",
				logManager.getTotalConceptsMappedBasedOnDirectory(executionID)));

		sbResponsePage.append(createTR("Mapped Concepts (&delta;)", logManager
				.getTotalConceptsMapped(executionID)));

		// Recall comes from LogManager.getRecall and is shown with three decimals through the
		// double overload of createTR.
		sbResponsePage.append(createTR(
				"Percentage of Mapped Concepts (&omega; = (&delta; / &beta;) * 100 )", logManager.getRecall(executionID)));

		String outputFolder = ApplicationProperties.getInstance()
				.getOutputFolder();
		// The resource URL is escaped here because it comes straight from the request.
		sbResponsePage
				.append("   <TD colspan='2' align='center'><a href='"
						+ outputFolder
						+ annotationFile.getFileName()
						+ "'>Link for the annotation of the web resource "
						+ HtmlManager.escapeHtml(webResource) + " using ontology(ies) "
						+ annotationFile.getOntologyShortDescription()
						+ "</a></TD>");

		sbResponsePage.append("</TR>");

		sbResponsePage.append("</table>");

		HtmlManager.write(response, HtmlManager.escapeHtml(webResource), sbResponsePage.toString());
	}

	private String createTR(String text1, int number) {
		return createTR(text1, Integer.toString(number));
	}

	/**
	 * Doubles are formatted by FWUtil with 3 as the precision argument.
	 */
	private String createTR(String text1, double number) {
		return createTR(text1, FWUtil.formatDouble(number, 3));
	}

	/**
	 * Produces a row with the label in one cell and, in the next cell, the value, which
	 * createTDForNumber wraps in its own right-aligned cell.
	 */
	private String createTR(String text1, String text2) {
		StringBuilder sb = new StringBuilder(TR_BEGIN)
				.append(TD_BEGIN).append(text1).append(TD_END).append(TD_BEGIN)
				.append(createTDForNumber(text2)).append(TD_END).append(TR_END);

		return sb.toString();
	}

	private String createTDForNumber(String number) {
		return "   <TD align='right'>" + number + TD_END;
	}

	/**
	 * POST is handled the same way as GET.
	 */
	protected void doPost(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		doGet(req, resp);
	}

	/**
	 * Checks that the resource, CED and CMS parameters are present and non-empty, gathering one
	 * message per missing value so all problems show at once; the ontology is optional. On failure
	 * it logs the messages, writes an error page with back and home links, and returns false.
	 */
	private boolean parametersAreValid(HttpServletResponse response,
			String pXmlFile, String pCED, String pCMS, String pOntology)
			throws IOException {
		StringBuffer sbOut = new StringBuffer();

		if (pXmlFile == null || pXmlFile.isEmpty()) {
			sbOut.append("<h1 color=red>Please inform the XML File!</h1><BR>");
		}

		if (pCED == null || pCED.isEmpty()) {
			sbOut.append("<h1 color=red>Please inform the CED!</h1><BR>");
		}

		if (pCMS == null || pCMS.isEmpty()) {
			sbOut.append("<h1 color=red>Please inform the CMS!</h1><BR>");
		}

		if (pOntology != null && !pOntology.isEmpty()) {
		}

		if (sbOut.length() != 0) {

			LogManager.println("Errors validating the parameters: "
					+ sbOut.toString(),true);

			sbOut.append("<img src=\"images/code.gif\" height=24 width=24 align=right ");
			sbOut.append("border=0 alt=\"Go back\" onclick='javascript:history.back();' />");
			sbOut.append("<BR /><a href='/'>Go home</a>");

			HtmlManager
					.write(response, "Errors validating parameters",
							sbOut.toString());

			return false;
		}

		System.out.println("XmlFile " + pXmlFile + ", CED " + pCED + ", CMS "
				+ pCMS + ", OntologyFile " + pOntology);

		return true;
	}

	/**
	 * Adds a connection hint for UnknownHostException or SocketException, then lists every stack
	 * frame in red and writes the error page.
	 */
	private void handleException(Exception exception,
			HttpServletResponse response) throws IOException {
		StringBuffer sbResponsePage = new StringBuffer();

		if (exception instanceof UnknownHostException) {
			sbResponsePage.append("<font size='5' color='red'>");
			sbResponsePage
					.append("Unknown Host - Please check your Internet connection");
			sbResponsePage.append("</font><BR>\n");
		} else if (exception instanceof SocketException) {
			sbResponsePage.append("<font size='5' color='red'>");
			sbResponsePage
					.append("Connection reset - Please check your Internet connection");
			sbResponsePage.append("</font><BR>\n");
		}
		for (StackTraceElement stackTraceElement : exception
				.getStackTrace()) {
			sbResponsePage.append("<font color='red'>");
			sbResponsePage.append(stackTraceElement);
			sbResponsePage.append("</font><BR>\n");
		}

		HtmlManager.write(response, "An error has occurred",
				sbResponsePage.toString());
	}

	@Override
	public void contextDestroyed(ServletContextEvent event) {
		LogManager.println("SWAF Application Shutdown Process Starting\ufffd",true);

		LogManager.println("SWAF Application Shutdown Process Done\ufffd",true);
	}

	/**
	 * Runs StartupManager's load, then stores ComponentManager's CED and CMS component lists and
	 * the three configured ontology paths as servlet context attributes.
	 */
	@Override
	public void contextInitialized(ServletContextEvent event) {

		LogManager.println("SWAF Application Initialization Starting\ufffd",true);

		StartupManager.getInstance().load();

		event.getServletContext().setAttribute(FWUtil.CED_COMPONENTS_ATTRIBUTE,
				ComponentManager.getInstance().getCEDComponents());

		event.getServletContext().setAttribute(FWUtil.CMS_COMPONENTS_ATTRIBUTE,
				ComponentManager.getInstance().getCMSComponents());

		// An IOException from the properties stops the remaining ontology attributes from being
		// set; it is logged and startup still finishes.
		try {
			event.getServletContext().setAttribute(
					FWUtil.ONTOLOGY_DEFAULT,
					ApplicationProperties.getInstance()
							.getOntologyFilePath());

			event.getServletContext().setAttribute(ApplicationProperties.ONTOLOGY_AUTOS_FILEPATH,
					ApplicationProperties.getInstance().getOntologyAutosFilePath());

			event.getServletContext().setAttribute(ApplicationProperties.ONTOLOGY_SUMO_FILEPATH,
					ApplicationProperties.getInstance().getOntologySumoFilePath());

		} catch (IOException e) {
			LogManager.printStackTrace(e);
		}

		LogManager.println("SWAF Application Initialization Done\ufffd",true);
	}
}

/*
 * Checks the management servlet: an admin login saves the chosen default ontology to the
 * properties file on disk. A wrong password or a logout only redirects to the login page and
 * leaves that setting alone.
 */
package br.edu.ixmeren.sw.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import br.edu.ixmeren.sw.util.ApplicationProperties;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.junit.After;
import org.junit.Test;

public class ManagerTest {

	/**
	 * One session mock is shared by every request in a test, so the logout can read the login and
	 * its invalidation can be verified.
	 */
	private final HttpSession session = mock(HttpSession.class);

	private final HttpServletResponse response = mock(HttpServletResponse.class);

	private HttpServletRequest request(String login, String password, String ontologyFile) {
		HttpServletRequest request = mock(HttpServletRequest.class);
		when(request.getSession()).thenReturn(session);
		when(request.getParameter("login")).thenReturn(login);
		when(request.getParameter("password")).thenReturn(password);
		when(request.getParameter("ontologyFile")).thenReturn(ontologyFile);
		return request;
	}

	private static String savedOntology() throws Exception {
		Properties properties = new Properties();
		// Reads the file itself, so only a value actually saved to disk, not one held in memory,
		// passes.
		try (InputStream in = new FileInputStream("webapps/SemanticAnnotation/res/prop.properties")) {
			properties.load(in);
		}
		return properties.getProperty("ONTOLOGY_FILEPATH");
	}

	@After
	public void restoreTheDefaultOntology() throws Exception {
		// Puts the default back on disk so that other tests, which expect it, are unaffected.
		ApplicationProperties.getInstance().setOntologyFilePath("res/autos.owl");
		ApplicationProperties.getInstance().saveProperties();
	}

	@Test
	public void adminLoginSavesTheDefaultOntology() throws Exception {
		StringWriter page = new StringWriter();
		when(response.getWriter()).thenReturn(new PrintWriter(page));

		// Success must write "Saved..." to the page and mark the session as logged in by admin.
		new Manager().doPost(request("admin", "ADMIN_PASSWORD_PLACEHOLDER", "res/sumo.owl"), response);

		assertTrue(page.toString(), page.toString().contains("Saved..."));
		assertEquals("res/sumo.owl", savedOntology());
		verify(session).setAttribute("logged", "admin");
	}

	@Test
	public void wrongPasswordAndLogoutRedirectAndKeepTheSetting() throws Exception {
		new Manager().doPost(request("admin", "wrong", "res/sumo.owl"), response);

		HttpServletRequest logout = request(null, null, "res/sumo.owl");
		when(session.getAttribute("logged")).thenReturn("admin");
		when(logout.getParameter("logout")).thenReturn("true");
		new Manager().doGet(logout, response);

		verify(session).invalidate();
		// One redirect comes from the wrong password and one from the logout.
		verify(response, times(2)).sendRedirect("manager.html");
		// Neither request saved the sumo ontology.
		assertEquals("res/autos.owl", savedOntology());
	}
}

/*
 * Servlet that lets a logged-in user change the configured default ontology file path and save the
 * properties. A request with a valid session or matching credentials and a non-empty ontology
 * parameter gets a confirmation page. Every other case, including logout, a failed login and a
 * missing parameter, is redirected to manager.html.
 */
package br.edu.ixmeren.sw.controller;

import br.edu.ixmeren.sw.util.ApplicationProperties;
import br.edu.ixmeren.sw.util.FWUtil;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class Manager extends HttpServlet {

	private static final long serialVersionUID = 3816353834035141421L;

	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws IOException, ServletException {

		if (loginIsValid(request)) {

			String owlFile = request.getParameter(FWUtil.PARAM_ONTOLOGY_FILE);

			if (owlFile != null && !owlFile.isEmpty()) {
				ApplicationProperties.getInstance().setOntologyFilePath(owlFile);

				ApplicationProperties.getInstance().saveProperties();

				StringBuffer sbOut = new StringBuffer(
						"<h1 color=red>Saved...</h1>");

				sbOut.append("New ontology file is " + HtmlManager.escapeHtml(owlFile));

				HtmlManager.write(response, "Manager properties saved!", sbOut
						.toString());

				return;
			}
		}

		response.sendRedirect("manager.html");
	}

	/**
	 * getSession creates a session when none exists. An existing login wins unless the logout
	 * parameter is present, which clears and invalidates the session and returns false. Otherwise
	 * the login name is matched ignoring case against three role names, and the password parameter
	 * must equal that role's fixed string, also ignoring case; a match stores the role name in the
	 * session.
	 */
	private boolean loginIsValid(HttpServletRequest request) {
		HttpSession httpSession = request.getSession();

		if (httpSession.getAttribute(FWUtil.USER_LOGGED) != null) {
			if (request.getParameter(FWUtil.PARAM_LOGOUT) != null) {
				httpSession.removeAttribute(FWUtil.USER_LOGGED);
				httpSession.invalidate();
				return false;
			} else {
				return true;
			}
		}

		String login = request.getParameter("login");

		if (login != null && !login.isEmpty()) {
			String senha = request.getParameter("password");

			if (login.equalsIgnoreCase("admin")) {
				if ("ADMIN_PASSWORD_PLACEHOLDER".equalsIgnoreCase(senha)) {
					httpSession.setAttribute(FWUtil.USER_LOGGED, "admin");

					return true;
				}
			} else if (login.equalsIgnoreCase("researcher")) {
				if ("RESEARCHER_PASSWORD_PLACEHOLDER".equalsIgnoreCase(senha)) {
					httpSession.setAttribute(FWUtil.USER_LOGGED, "researcher");

					return true;
				}
			} else if (login.equalsIgnoreCase("supervisor")) {
				if ("SUPERVISOR_PASSWORD_PLACEHOLDER".equalsIgnoreCase(senha)) {
					httpSession.setAttribute(FWUtil.USER_LOGGED, "supervisor");

					return true;
				}
			}
		}

		return false;
	}

	protected void doPost(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		doGet(req, resp);
	}
}

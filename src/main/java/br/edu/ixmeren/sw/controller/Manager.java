package br.edu.ixmeren.sw.controller;

import br.edu.ixmeren.sw.util.ApplicationProperties;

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

			String owlFile = request.getParameter("ontologyFile");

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

	private boolean loginIsValid(HttpServletRequest request) {
		HttpSession httpSession = request.getSession();

		if (httpSession.getAttribute("logged") != null) {
			if (request.getParameter("logout") != null) {
				httpSession.removeAttribute("logged");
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
					httpSession.setAttribute("logged", "admin");

					return true;
				}
			} else if (login.equalsIgnoreCase("researcher")) {
				if ("RESEARCHER_PASSWORD_PLACEHOLDER".equalsIgnoreCase(senha)) {
					httpSession.setAttribute("logged", "researcher");

					return true;
				}
			} else if (login.equalsIgnoreCase("supervisor")) {
				if ("SUPERVISOR_PASSWORD_PLACEHOLDER".equalsIgnoreCase(senha)) {
					httpSession.setAttribute("logged", "supervisor");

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

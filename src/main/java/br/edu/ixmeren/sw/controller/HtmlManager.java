/*
 * Writes HTML responses: a fixed page skeleton with the caller's title, a shared script header and
 * the body content, plus an escaping helper for request text.
 */
package br.edu.ixmeren.sw.controller;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.http.HttpServletResponse;

public class HtmlManager {

	private static void beginHtmlContent(String title, PrintWriter out) {
		out.println("<html>");
		out.println("<title>" + title + "</title>");
		out.println("<body>");
	}

	private static void endHtmlContent(PrintWriter out) {
		out.println("</body>");
		out.println("</html>");
	}

	// Escapes user-supplied text before it is embedded in a page.
	static String escapeHtml(String text) {
		// Null passes through as null rather than failing.
		if (text == null) {
			return null;
		}
		// The ampersand is replaced first so entities made by later steps aren't escaped twice;
		// for example, a<b&c becomes a&lt;b&amp;c.
		return text.replace("&", "&amp;").replace("<", "&lt;")
				.replace(">", "&gt;").replace("\"", "&quot;")
				.replace("'", "&#39;");
	}

	/**
	 * Title and body go in unescaped, so callers escape request text first; flushBuffer commits
	 * the response.
	 */
	public static void write(HttpServletResponse response, String title,
			String out) throws IOException {
		response.setContentType("text/html");
		PrintWriter pwOut = response.getWriter();

		beginHtmlContent(title, pwOut);

		StringBuffer sbHeader = new StringBuffer();

		sbHeader.append("<script type='text/javascript' src='inc/inc.js'></script>");

		sbHeader.append("<script type='text/javascript'>createTableHeader(150);</script>");
		sbHeader.append("<script type='text/javascript'>createTableBottom();</script>");

		pwOut.println(sbHeader.toString() + out);

		endHtmlContent(pwOut);

		response.flushBuffer();
	}

}

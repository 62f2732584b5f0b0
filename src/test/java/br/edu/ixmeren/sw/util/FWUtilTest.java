/*
 * Checks two download helpers against local files and a local HTTP server. The first downloads
 * whole text and must keep multi-byte characters; the second resolves a relative name against a
 * base path or URL.
 */
package br.edu.ixmeren.sw.util;

import static org.junit.Assert.assertEquals;

import br.edu.ixmeren.sw.controller.ControllerTest;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

public class FWUtilTest {

	@Test
	public void downloadAsStreamKeepsACharacterThatCrossesAReadBoundary() throws Exception {
		char[] text = new char[8 * 1024];
		Arrays.fill(text, 'a');
		// 8191 'a's plus one two-byte character make 8193 bytes, so that character's bytes
		// straddle the 8192-byte mark.
		text[text.length - 1] = 'ã';
		HttpServer server = ControllerTest.serve("/page.xml", new String(text));
		try {
			assertEquals(new String(text), FWUtil.downloadAsStream("http://localhost:" + server.getAddress().getPort() + "/page.xml"));
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void downloadRelativeFileLooksInTheFolderOfTheBaseFile() throws Exception {
		File folder = new File("relative").getAbsoluteFile();
		folder.mkdir();
		File schema = ControllerTest.xml("relative/cars.xsd", "<schema/>");
		// A local base path resolves to the file beside it.
		assertEquals(schema, FWUtil.downloadRelativeFile("cars.xsd", folder + "/cars.xml"));

		HttpServer server = ControllerTest.serve("/relative/cars.xsd", "<schema/>");
		try {
			// A URL base resolves against its folder path, and the content is saved to a file.
			File downloaded = FWUtil.downloadRelativeFile("cars.xsd",
					"http://localhost:" + server.getAddress().getPort() + "/relative/cars.xml");
			assertEquals("<schema/>", new String(Files.readAllBytes(downloaded.toPath()), StandardCharsets.UTF_8));
		} finally {
			server.stop(0);
		}
	}
}

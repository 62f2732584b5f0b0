/*
 * Reads a component definition file. The load override does nothing; StartupManager relies on the
 * inherited parse and getRoot.
 */
package br.edu.ixmeren.sw.startup;

import br.edu.ixmeren.sw.LogManager;
import br.edu.ixmeren.sw.model.StructuredParser;

import java.io.File;

class XMLCompDefParser extends StructuredParser {

	XMLCompDefParser(File file) {
		super(file);
		LogManager.println("XMLCompDefParser: "+file.getAbsolutePath());
	}

	@Override
	public void load() throws Exception {
	}

}

/*
 * Holds an XML file and, once parse has run, its DOM document and that document's first child;
 * subclasses supply load. getDocument and getRoot return null until parse succeeds.
 */
package br.edu.ixmeren.sw.model;

import java.io.File;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public abstract class StructuredParser {

	private File file;
	private Document document;
	private Node root;

	public StructuredParser(File file) {
		this.file = file;
	}

	/**
	 * Expects a node that has an attribute map, as DOM gives only to elements; returns null when
	 * the named attribute is absent.
	 */
	public String getAttributeValue(Node node, String attributeName)  {
		NamedNodeMap namedNodeMap = node.getAttributes();
		Node att = namedNodeMap.getNamedItem(attributeName);
		if (att != null) {
			return att.getNodeValue();
		}
		return null;
	}

	public File getFile() {
		return file;
	}

	public String getFileName() {
		return file.getName();
	}

	public String getFullFileName() {
		return file.getAbsolutePath();
	}

	public Document getDocument() {
		return document;
	}

	public Node getRoot() {
		return root;
	}

	public void parse() throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// External entities and DTDs are not resolved
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		factory.setExpandEntityReferences(false);
		DocumentBuilder parser = factory.newDocumentBuilder();
		// If the file is malformed or unreadable, parse throws here, and document and root keep
		// whatever they held before.
		Document document = parser.parse(file);
		this.document = document;
		// Under DOM this is the first child node of any kind, so a leading comment or processing
		// instruction would become the root instead of the document element.
		root = document.getFirstChild();
	}

	public abstract void load() throws Exception;
}

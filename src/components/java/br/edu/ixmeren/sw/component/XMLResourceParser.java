package br.edu.ixmeren.sw.component;

import br.edu.ixmeren.sw.IElement;
import br.edu.ixmeren.sw.Link;
import br.edu.ixmeren.sw.model.StructuredParser;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Node;

/**
 * Reads an XML web resource into one element per distinct element name and one link per distinct
 * parent/child pair of nested elements.
 */
class XMLResourceParser extends StructuredParser {

	private static final String RELATION = "contains";

	/**
	 * Keyed by tag name, so every occurrence of a tag shares one element object.
	 */
	private Map<String, IElement> elements = new LinkedHashMap<String, IElement>();

	/**
	 * Keyed by "parent/child", e.g. "car/wheel", so a pair that repeats gives one link.
	 */
	private Map<String, Link> links = new LinkedHashMap<String, Link>();

	XMLResourceParser(File file) {
		super(file);
	}

	/**
	 * Starts from the document element; a root with no element children gives the single link
	 * Link(root).
	 */
	@Override
	public void load() throws Exception {
		parse();
		Node root = getDocument().getDocumentElement();
		loadChildren(root);
		// A root with no element children leaves no links, and text alone never adds one.
		if (links.isEmpty()) {
			links.put(root.getNodeName(), new Link(getElement(root)));
		}
	}

	private void loadChildren(Node parent) {
		IElement parentElement = getElement(parent);
		// Only element nodes count, so text and comments are skipped. Recursion goes as deep as
		// the nesting.
		for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child.getNodeType() == Node.ELEMENT_NODE) {
				IElement childElement = getElement(child);
				String key = parentElement.getName() + '/' + childElement.getName();
				if (!links.containsKey(key)) {
					// The link is added before recursing, so links come out depth-first in order
					// of first appearance.
					links.put(key, new Link(parentElement, RELATION, childElement));
				}
				loadChildren(child);
			}
		}
	}

	private IElement getElement(Node node) {
		String name = node.getNodeName();
		IElement element = elements.get(name);
		if (element == null) {
			// Example: file:/.../garage.xml#car.
			element = new XMLElement(name, getFile().toURI() + "#" + name);
			elements.put(name, element);
		}
		return element;
	}

	int getTotalElements() {
		return elements.size();
	}

	Set<Link> getLinks() {
		// Returns a new set in insertion order, so callers cannot change the parser's map.
		return new LinkedHashSet<Link>(links.values());
	}
}

/*
 * A link ties a parent element to an optional child element through a relation string; value
 * equality over all three fields lets sets of links drop duplicates.
 */
package br.edu.ixmeren.sw;

import java.util.Objects;

public class Link {
	private IElement parentElement;
	private String relation;
	private IElement childElement;

	@Override
	public boolean equals(Object obj) {
		// Field comparison is null-safe, so two parent-only links with the same parent are equal.
		if (obj instanceof Link) {
			Link l = (Link) obj;
			if (Objects.equals(l.getParentElement(), getParentElement())
					&& Objects.equals(l.getChildElement(), getChildElement())
					&& Objects.equals(l.getRelation(), getRelation())) {
				return true;
			}
		}
		return false;
	}

	@Override
	public int hashCode() {
		return Objects.hash(parentElement, relation, childElement);
	}

	public Link(IElement parentElement, String relation, IElement childElement) {
		this.parentElement = parentElement;
		this.relation = relation;
		this.childElement = childElement;
	}

	public Link(IElement element) {
		this.parentElement = element;
		this.relation = null;
		this.childElement = null;
	}

	public IElement getParentElement() {
		return parentElement;
	}

	public String getRelation() {
		return relation;
	}

	public IElement getChildElement() {
		return childElement;
	}

	/**
	 * The relation feeds hashCode, so changing it on a link already inside a hash set leaves the
	 * link in the wrong bucket.
	 */
	public void setRelation(String relation) {
		this.relation = relation;
	}
}

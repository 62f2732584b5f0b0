package br.edu.ixmeren.sw;

public class Link {
	private IElement parentElement;
	private String relation;
	private IElement childElement;

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof Link) {
			Link l = (Link) obj;
			if (l.getParentElement().equals(getParentElement())
					&& l.getChildElement().equals(getChildElement())
					&& l.getRelation().equals(getRelation())) {
				return true;
			}
		}
		return false;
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

	public void setRelation(String relation) {
		this.relation = relation;
	}
}

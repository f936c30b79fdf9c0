/*
 * Extends IdName with child entries kept in an array that addChild grows by one slot per call,
 * copying the old elements.
 */
package eu.brivodor.desktop.data.form;

import java.util.Arrays;

public class IdNameWithChildren extends IdName {

	/**
	 * Stays null until the first addChild or setChildren call, so getChildren can return null.
	 */
	private IdName[] children;

	public IdNameWithChildren(Long id, String name, EntityType type) {
		super(id, name, type);
	}
	
	public void addChild(IdName idn) {
		if (children == null) {
			children = new IdName[1];
			children[0] = idn;
		} else {
			IdName[] old = children;
			children = Arrays.copyOf(old, old.length + 1);
			children[old.length] = idn;
		}
	}

	public IdName[] getChildren() {
		return children;
	}

	public void setChildren(IdName[] children) {
		this.children = children;
	}
}

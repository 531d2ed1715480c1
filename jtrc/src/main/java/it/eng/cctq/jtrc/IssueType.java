package it.eng.cctq.jtrc;

import java.io.Serializable;

/**
 * A project's issue type, known by its name.
 */
public class IssueType implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String name;

	/**
	 * No null check, and no equals: two types with one name are unequal.
	 */
	public IssueType(String name) {
		this.name = name;
	}

	public String getName() {
		return this.name;
	}

}

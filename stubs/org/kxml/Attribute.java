/*
 * Stand-in for the kXML 1 class of this name, which no package registry serves: only the members
 * this project calls.
 */
package org.kxml;

public class Attribute {
	private final String name;
	private final String value;

	public Attribute(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	/** Prints name="value", the form XMLParser.getAttributeValue cuts the value out of. */
	public String toString() {
		return name + "=\"" + value + "\"";
	}
}

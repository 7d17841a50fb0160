/*
 * Stand-in for the kXML 1 class of this name, which no package registry serves: only the members
 * this project calls.
 */
package org.kxml.parser;

import java.util.Vector;

import org.kxml.Attribute;

public class ParseEvent {
	public static final int END_DOCUMENT = 1;
	public static final int END_TAG = 16;
	public static final int START_TAG = 64;
	public static final int TEXT = 128;

	private final int type;
	private final String name;
	private final String text;
	private final Vector attributes;

	public ParseEvent(int type, String name, String text, Vector attributes) {
		this.type = type;
		this.name = name;
		this.text = text;
		this.attributes = attributes;
	}

	public int getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	/** The text of a text event; null for every other event. */
	public String getText() {
		return text;
	}

	public Vector getAttributes() {
		return attributes;
	}

	/** The attribute of that name, or null when the tag has none. */
	public Attribute getAttribute(String attrName) {
		for (int i = 0; i < attributes.size(); i++) {
			Attribute a = (Attribute) attributes.elementAt(i);
			if (a.toString().startsWith(attrName + "=\"")) {
				return a;
			}
		}
		return null;
	}
}

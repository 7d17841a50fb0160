/*
 * Stand-in for the kXML 1 pull parser, which no package registry serves: it hands the parsing on
 * to kXML 2's KXmlParser and gives the events in kXML 1's shape.
 */
package org.kxml.parser;

import java.io.IOException;
import java.io.Reader;
import java.util.Vector;

import org.kxml.Attribute;
import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;

public class XmlParser {
	private final KXmlParser parser = new KXmlParser();

	public XmlParser(Reader reader) throws IOException {
		try {
			parser.setInput(reader);
		} catch (Exception e) {
			throw new IOException(e.toString());
		}
	}

	/** The next event; at the end of the document, and after it, an END_DOCUMENT event. */
	public ParseEvent read() throws IOException {
		int type;
		try {
			type = parser.next();
		} catch (Exception e) {
			throw new IOException(e.toString());
		}
		Vector attributes = new Vector();
		if (type == XmlPullParser.START_TAG) {
			for (int i = 0; i < parser.getAttributeCount(); i++) {
				attributes.addElement(new Attribute(parser.getAttributeName(i), parser.getAttributeValue(i)));
			}
			return new ParseEvent(ParseEvent.START_TAG, parser.getName(), null, attributes);
		} else if (type == XmlPullParser.END_TAG) {
			return new ParseEvent(ParseEvent.END_TAG, parser.getName(), null, attributes);
		} else if (type == XmlPullParser.END_DOCUMENT) {
			return new ParseEvent(ParseEvent.END_DOCUMENT, null, null, attributes);
		}
		return new ParseEvent(ParseEvent.TEXT, null, parser.getText(), attributes);
	}
}

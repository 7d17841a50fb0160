/*
 * Unit checks of the helpers that run without the midlet: id and domain validation in Utils, and
 * error-code and attribute reading in XMLParser. It also covers the sub-node reader,
 * StringTokenizer, decoding of underscore-separated character codes, and Base64 padding.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The rules the sign-in, registration and presence jobs rest on. */
public class RulesTest {

	@Test
	public void idChecks() {
		// emailValidYahoo needs at least three characters before the single @ and a dot in the
		// domain.
		assertTrue(Utils.emailValidYahoo("john@yahoo.com"));
		assertFalse("under three characters before @", Utils.emailValidYahoo("jo@yahoo.com"));
		assertFalse(Utils.emailValidYahoo("john@yahoo"));
		assertFalse(Utils.emailValidYahoo("john@ya@hoo.com"));
		assertFalse(Utils.emailValid("jo hn@yahoo.com"));
		// A failing emailValid leaves the rejected address in Utils.invalidInvite, and a later
		// failing check replaces it.
		assertEquals("jo hn@yahoo.com", Utils.invalidInvite);
		assertFalse(Utils.emailValid("john@yahoo..com"));
		assertEquals("john@yahoo..com", Utils.invalidInvite);
		assertTrue(Utils.emailValid("john.doe+x@mail.yahoo.co.uk"));
		assertTrue(Utils.userNameValid("o'neil@a-b.com"));
		assertFalse("two hyphens in the domain", Utils.userNameValid("ann@b-c-d.com"));
		assertFalse(Utils.userNameValid(""));
		assertFalse(Utils.userNameValid("j\u00f6rg@yahoo.com"));
		assertTrue(Utils.checkStartSpecialChar("john"));
		// checkStartSpecialChar refuses an id that begins with "_" or ".".
		assertFalse(Utils.checkStartSpecialChar("_john"));
		assertFalse(Utils.checkStartSpecialChar(".john"));
		assertTrue(Utils.checkSpecialChar("jo_hn.x"));
		// checkSpecialChar allows "_" and "." singly but refuses a doubled "__" and any "#".
		assertFalse(Utils.checkSpecialChar("jo__hn"));
		assertFalse(Utils.checkSpecialChar("jo#hn"));
		assertTrue(Utils.checkIdStart("Zed"));
		// checkIdStart needs a letter first: "Zed" passes and "1zed" fails.
		assertFalse(Utils.checkIdStart("1zed"));
	}

	@Test
	public void domainChecks() {
		// checkDomain accepts several levels and a single hyphen. It refuses a doubled dot or
		// hyphen, a leading dot, a trailing hyphen and an underscore.
		assertTrue(Utils.checkDomain("yahoo.co.in"));
		assertTrue(Utils.checkDomain("my-mail.com"));
		assertFalse(Utils.checkDomain("yahoo..com"));
		assertFalse(Utils.checkDomain("a--b.com"));
		assertFalse(Utils.checkDomain(".yahoo.com"));
		assertFalse(Utils.checkDomain("yahoo.com-"));
		assertFalse(Utils.checkDomain("ya_hoo.com"));
		// isContinuous is true only when the character appears twice in a row: "a.b..c" has "..",
		// while the lone trailing dot of "abc." does not count.
		assertTrue(Utils.isContinuous("a.b..c", '.'));
		assertFalse(Utils.isContinuous("a.b.c", '.'));
		assertFalse(Utils.isContinuous("abc.", '.'));
		// charOccured counts occurrences: "a.b.c" gives 2 and the empty string gives 0.
		assertEquals(2, Utils.charOccured("a.b.c", '.'));
		assertEquals(0, Utils.charOccured("", '.'));
	}

	/**
	 * With the 5-second timeout, a reader that never returns on one of these inputs fails the test
	 * instead of stalling the run.
	 */
	@Test(timeout = 5000)
	public void errorCodeAndAttributeReaders() {
		// getErrorCode reads the code attribute of a log or reg root, past an XML declaration if
		// there is one. It gives "" when neither root nor a code is present.
		assertEquals("401", XMLParser.getErrorCode("<?xml version='1.0' ?><log code=\"401\"><name>x</name></log>"));
		assertEquals("405", XMLParser.getErrorCode("<reg code=\"405\"><pin>1</pin></reg>"));
		assertEquals("no log or reg", "", XMLParser.getErrorCode("<pres type=\"poll\"></pres>"));
		assertEquals("no code", "", XMLParser.getErrorCode("<log><name>x</name></log>"));
		assertEquals("a@yahoo.com", XMLParser.getAttributeValue("<im from=\"a@yahoo.com\" to=\"b\"><body>x</body></im>", "im", "from"));
		assertEquals("validity", XMLParser.getAttributeValue("<pres type=\"validity\" code=\"419\"></pres>", "pres", "type"));
		// getAttributeValue gives "" when the attribute is missing from the named element.
		assertEquals("", XMLParser.getAttributeValue("<pres type=\"poll\"></pres>", "pres", "code"));
		assertEquals("not past the first end tag", "", XMLParser.getAttributeValue("<x><y/></x>", "log", "code"));
	}

	@Test(timeout = 5000)
	public void subNodeValueReturnsOnARepliesWithoutTheTag() throws Exception {
		assertEquals("Success", Utils.getSubNodeValue("<log code=\"200\"><name>a</name><desc>Success</desc></log>", "log", "desc"));
		// Both an absent parent tag and an absent child give "", not an exception.
		assertEquals("no reg in a log reply", "", Utils.getSubNodeValue("<log code=\"200\"><name>a</name></log>", "reg", "pin"));
		assertEquals("a missing child", "", Utils.getSubNodeValue("<log code=\"200\"><name>a</name></log>", "log", "desc"));
	}

	@Test
	public void stringTokenizer() {
		// Default delimiters are whitespace, and runs of them count as one: "  a b\tc " holds
		// three tokens.
		StringTokenizer st = new StringTokenizer("  a b\tc ");
		assertEquals(3, st.countTokens());
		assertEquals("a", st.nextToken());
		assertEquals("b", st.nextToken());
		assertEquals("c", st.nextToken());
		assertFalse(st.hasMoreTokens());
		st = new StringTokenizer("104_105__33");
		// nextToken("_") switches the delimiter for the later calls as well, and the empty field
		// in "__" is skipped, giving 104, 105, 33.
		assertEquals("104", st.nextToken("_"));
		assertEquals("105", st.nextToken());
		assertEquals("33", st.nextToken());
		// With returnDelims set, each "," comes back as a token of its own between "a" and "b".
		st = new StringTokenizer("a,b", ",", true);
		assertEquals("a", st.nextToken());
		assertEquals(",", st.nextToken());
		assertEquals("b", st.nextToken());
		assertFalse(st.hasMoreElements());
	}

	@Test
	public void imBodyCodesDecode() {
		// Each underscore-separated number is one character code: 104, 105, 32, 33 decode to "h",
		// "i", " ", "!". An empty input gives "".
		assertEquals("hi !", LoginProcess.decodeDelimitedChars("104_105_32_33", "_"));
		assertEquals("", LoginProcess.decodeDelimitedChars("", "_"));
	}

	@Test
	public void base64PadsToWholeQuads() {
		// Every 3 bytes become 4 characters, and a short last group is padded with "=". One byte
		// "a" gives "YQ==", two bytes give "YWI=", and three give "YWJj" with no padding.
		assertEquals("", new Base64().encode(new byte[0]));
		assertEquals("YQ==", new Base64().encode("a".getBytes()));
		assertEquals("YWI=", new Base64().encode("ab".getBytes()));
		assertEquals("YWJj", new Base64().encode("abc".getBytes()));
		assertEquals("//79", new Base64().encode(new byte[] { (byte) 0xff, (byte) 0xfe, (byte) 0xfd }));
	}
}

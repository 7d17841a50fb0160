/*
 * Calls buddy-list and IM-handler methods directly on one MIDlet. It covers row lookup by name
 * under a header, smiley detection and rendering, the active mark for an IM from a listed contact,
 * and transcript order.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.List;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules the buddy list and IM jobs rest on, in a running MIDlet. */
public class ChatRulesTest extends MidletTest {

	/**
	 * Started once for the class, so the tests share one list; those that append rows delete them
	 * at the end.
	 */
	@BeforeClass
	public static void start() throws Exception {
		startRegistered();
	}

	@Test
	public void rowsAreFoundByNameUnderTheirOwnHeader() {
		List l = BuddyList.buddyList;
		l.append("Yahoo(at lunch)", BuddyList.yahooServiceIcon);
		l.append("amy(at lunch)", BuddyList.onlineIcon);
		l.append("bob", BuddyList.busyYellowIcon);
		l.append("Google", BuddyList.googleServiceIcon);
		l.append("bob(Busy)", BuddyList.busyGreenIcon);
		BuddyList b = LoginProcess.buddyList;
		// The bracketed status is cut off a name, but a name that is all bracket stays as it is.
		assertEquals("amy", b.getFilteredName("amy(at lunch)"));
		assertEquals("(x)", b.getFilteredName("(x)"));
		assertEquals(1, b.getGYMBuddyindex("Yahoo(at lunch)", "amy"));
		assertEquals(2, b.getGYMBuddyindex("Yahoo(at lunch)", "bob"));
		assertEquals(4, b.getGYMBuddyindex("Google", "bob"));
		// A name is looked up only under the given header: bob is 2 under Yahoo and 4 under
		// Google.
		assertEquals("not under another header", -1, b.getGYMBuddyindex("Google", "amy"));
		assertEquals(-1, b.getGYMBuddyindex("MSN", "bob"));
		assertEquals("Google", b.checkGYMServices(4));
		assertEquals("Yahoo(at lunch)", b.getCLName("bob", 2));
		// Given a service name, clStatusText returns the bracketed text on that service's header
		// row.
		assertEquals("at lunch", b.clStatusText("Yahoo"));
		l.deleteAll();
	}

	@Test
	public void smileysAreMatchedAfterTheSpeakersNameAndShownAsIcons() throws Exception {
		IMHandler h = BuddyList.imHandler;
		assertTrue(h.imgcheck("amy : hi :)"));
		assertFalse(h.imgcheck("amy : hi"));
		// A smiley before the speaker separator is not detected.
		assertFalse("the name part is skipped", h.imgcheck(":) amy"));
		h.show_img("amy : a:Db;)c:-P");
		// Matching ignores case: ":D" shows the icon whose code is ":d", and text writes each icon
		// as its code in brackets.
		assertEquals("amy : a[:d]b[;)]c[:-p]", text(h.formIM));
		h.show_img("amy : plain");
		assertEquals("amy : plain", text(h.formIM));
	}

	@Test
	public void anImFromAListedBuddyWithNoStatusEntryMarksItsRowActive() throws Exception {
		BuddyList.buddyList.append("Yahoo", BuddyList.yahooServiceIcon);
		BuddyList.buddyList.append("kim", BuddyList.onlineIcon);
		BuddyList.imHandler.showIM("kim@yahoo.com", "hi");
		assertEquals("Yahoo|yahooHeader,kim|active", rows());
		BuddyList.buddyList.deleteAll();
	}

	@Test
	public void theTranscriptKeepsTheNewestLineFirst() throws Exception {
		IMHandler h = BuddyList.imHandler;
		h.showIM("zed@yahoo.com", "first");
		h.showIM("zed@yahoo.com", "second");
		h.showIM("zed@yahoo.com", "third");
		// Each new line is put in front, so the newest comes first.
		assertEquals("zed : third\nzed : second\nzed : first", GlobalVars.statusByUser.get("zed@yahoo.com"));
	}
}

/*
 * Checks that online contacts show under their service header, with the status text in brackets
 * and a busy icon for "dnd". Rows follow later presence: sign-ins add them, disconnects and
 * "offline" remove them, and an empty status shows the bare name.
 */
package unnamed;

import org.junit.Test;

public class BuddyListTest extends MidletTest {

	@Test
	public void onlineContactsShowUnderTheirServiceAndFollowTheirPresence() throws Exception {
		startRegistered();
		Peer me = new Peer("john@yahoo.com", "pw");
		me.addContact("amy@yahoo.com");
		me.addContact("ben@yahoo.com");
		// Each account's contacts are stored by a short session of its own before the MIDlet signs
		// in.
		me.close();
		me = new Peer("jane.doe@gmail.com", "pw");
		me.addContact("gary.g@gmail.com");
		me.close();
		me = new Peer("jim@hotmail.com", "pw");
		me.addContact("mia@msn.com");
		me.close();
		Peer amy = new Peer("amy@yahoo.com", "pw");
		amy.status("Available", "at lunch");
		Peer gary = new Peer("gary.g@gmail.com", "pw");
		gary.status("dnd", "Busy");

		signInAll("john", "jane.doe", "jim", "pw");
		waitForRows("Yahoo|yahooHeader,amy(at lunch)|yahoo,Google|googleHeader,gary.g(Busy)|googleBusy,MSN|msnHeader");

		Peer mia = new Peer("mia@msn.com", "pw");
		mia.status("dnd", "Busy");
		Peer ben = new Peer("ben@yahoo.com", "pw");
		// A contact that comes online is inserted right below its header.
		waitForRows("Yahoo|yahooHeader,ben|yahoo,amy(at lunch)|yahoo,Google|googleHeader,gary.g(Busy)|googleBusy,"
				+ "MSN|msnHeader,mia(Busy)|msnBusy");
		ben.status("dnd", "Busy");
		amy.close();
		gary.status("", "offline");
		waitForRows("Yahoo|yahooHeader,ben(Busy)|yahooBusy,Google|googleHeader,MSN|msnHeader,mia(Busy)|msnBusy");
		gary.status("Available", "");
		waitForRows("Yahoo|yahooHeader,ben(Busy)|yahooBusy,Google|googleHeader,gary.g|google,MSN|msnHeader,mia(Busy)|msnBusy");
	}
}

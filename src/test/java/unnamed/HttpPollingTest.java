/*
 * Runs the MIDlet over HTTP only. Polls bring in a contact's presence, an IM and the contact's
 * sign-out. A poll that returns nothing stops further polls until the next interval, after which
 * polling resumes.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Form;

import org.junit.Test;

public class HttpPollingTest extends MidletTest {

	/**
	 * Counts the poll requests the gateway has logged so far.
	 */
	static int polls() {
		int n = 0;
		for (int i = 0; i < gateway.requests.size(); i++) {
			if (((gateway.Gateway.Msg) gateway.requests.elementAt(i)).name.equals("poll")) {
				n++;
			}
		}
		return n;
	}

	@Test
	public void pollsBringInPresenceAndImsAndAnEmptyPollEndsTheChain() throws Exception {
		startMidlet(true, false);
		screen("Wink Login");
		Peer me = new Peer("john@yahoo.com", "pw");
		me.addContact("amy@yahoo.com");
		me.close();
		Peer amy = new Peer("amy@yahoo.com", "pw");
		// built before polling starts: XmlBuilder's one serializer must not be used by two threads
		String im = XmlBuilder.genIMGYM("john@yahoo.com", "amy@yahoo.com", "h\u00e9llo over http");
		signIn(0, "john", "pw");
		waitForRows("Yahoo|yahooHeader,amy|yahoo");
		amy.send(im);
		waitForText((Form) screen("IM-Window"), "amy : h\u00e9llo over http");
		press("Minimize");
		amy.close();
		waitForRows("Yahoo|yahooHeader");

		Thread.sleep(1000);
		// After a settling second, three more seconds with no new poll show that the chain
		// stopped.
		final int before = polls();
		Thread.sleep(3000);
		assertEquals("an empty poll ends the chain", before, polls());
		waitUntil("the next interval's poll", new Condition() {
			public boolean holds() {
				return polls() > before;
			}
		});
	}
}

/*
 * Checks that a second sign-in of the Yahoo id from a peer raises an alert for that id. Only Yahoo
 * is signed out, and Google and MSN stay.
 */
package unnamed;

import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class SignedInElsewhereTest extends MidletTest {

	@Test
	public void aSecondSignInOfTheSameIdSignsThatServiceOut() throws Exception {
		startRegistered();
		signInAll("john", "jane.doe", "jim", "pw");
		new Peer("john@yahoo.com", "pw");
		waitUntil("the alert For john@yahoo.com ...", new Condition() {
			public boolean holds() {
				return BuddyList.imHandler.alert.getString().startsWith("For john@yahoo.com ");
			}
		});
		waitForRows("Google|googleHeader,MSN|msnHeader");
		assertFalse(GlobalVars.yahooOnline);
		screen("Buddies");
	}
}

/*
 * When the gateway drops every socket, the MIDlet reconnects and logs in again. The test counts
 * login requests until there are two, then waits for the buddy list to come back.
 */
package unnamed;

import org.junit.Test;

public class LostConnectionTest extends MidletTest {

	@Test
	public void aConnectionTheGatewayClosesIsOpenedAgainAndSignedInAgain() throws Exception {
		startRegistered();
		signIn(0, "john", "pw");
		screen("Buddies");
		gateway.dropConnections();
		waitUntil("a second sign-in", new Condition() {
			public boolean holds() {
				int logins = 0;
				for (int i = 0; i < gateway.requests.size(); i++) {
					gateway.Gateway.Msg m = (gateway.Gateway.Msg) gateway.requests.elementAt(i);
					if (m.name.equals("log") && m.attr("type").equals("login")) {
						logins++;
					}
				}
				return logins == 2;
			}
		});
		waitForRows("Yahoo|yahooHeader");
	}
}

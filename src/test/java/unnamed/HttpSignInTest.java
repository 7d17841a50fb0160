package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class HttpSignInTest extends MidletTest {

	@Test
	public void signsInToTwoServicesKeepsTheCookieAndPolls() throws Exception {
		startMidlet(true, false);
		screen("Wink Login");
		assertFalse(GlobalVars.socketOk);
		Peer me = new Peer("jane.doe@gmail.com", "pw");
		me.addContact("gary.g@gmail.com");
		me.close();
		Peer gary = new Peer("gary.g@gmail.com", "pw");
		signIn(0, "john", "pw");
		waitForRows("Yahoo|yahooHeader");
		screen("Buddies");
		tick(1, true);
		press(screen("Services"), "OK");
		fillLogin("Google Login", "jane.doe", "pw");
		waitForRows("Yahoo|yahooHeader,Google|googleHeader,gary.g|google");
		assertTrue(GlobalVars.pollingStarted);
		request("poll", "", "pin", "1234");
	}
}

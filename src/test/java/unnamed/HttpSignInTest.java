/*
 * Over HTTP only: a wrong MSN password reopens its login form. Yahoo and then Google sign in, the
 * Google contact appears, polling starts, and a poll carries the stored PIN.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Form;

import org.junit.Test;

public class HttpSignInTest extends MidletTest {

	@Test
	public void refusesAWrongPasswordThenSignsInToTwoServicesKeepsTheCookieAndPolls() throws Exception {
		startMidlet(true, false);
		screen("Wink Login");
		// No socket is listening, so the socket flag stays false.
		assertFalse(GlobalVars.socketOk);
		new Peer("bob@hotmail.com", "right").close();
		SignInMistakesTest.wrongPassword((Form) screen("Wink Login"), 2, "MSN Login");
		press(current(), "Back");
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
		// The poll's pin value matches the PIN stored at start.
		request("poll", "", "pin", "1234");
	}
}

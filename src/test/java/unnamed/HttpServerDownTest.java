package unnamed;

import javax.microedition.lcdui.Form;

import org.junit.Test;

public class HttpServerDownTest extends MidletTest {

	@Test
	public void aSignInThatGetsNoReplyOpensTheLoginFormAgain() throws Exception {
		startMidlet(true, false);
		Form services = (Form) screen("Wink Login");
		gateway.stop();
		// the same wait as for a wrong password: a new Yahoo Login form replaces the first
		SignInMistakesTest.wrongPassword(services, 0, "Yahoo Login");
	}
}

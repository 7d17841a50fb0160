package unnamed;

import org.junit.Test;

public class ExitFromProgressTest extends MidletTest {

	@Test
	public void exitOnTheProgressScreenSignsOutOfEveryServiceFirst() throws Exception {
		startRegistered();
		Peer amy = new Peer("amy@yahoo.com", "pw");
		amy.addContact("john@yahoo.com");
		signIn(0, "john", "pw");
		amy.await("john@yahoo.com");
		tick(1, true);
		press(screen("Services"), "OK");
		press(screen("Progress"), "Exit");
		request("log", "logout", "from", "john@yahoo.com");
		amy.await("status=\"Offline\"");
		waitForMidletToEnd();
	}
}

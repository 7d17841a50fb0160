/*
 * Exit on the Progress screen sends a logout for the signed-in service, the contact sees it
 * offline, and the MIDlet ends.
 */
package unnamed;

import org.junit.Test;

public class ExitFromProgressTest extends MidletTest {

	@Test
	public void exitOnTheProgressScreenSignsOutOfEveryServiceFirst() throws Exception {
		Peer amy = johnWithAmyOnline();
		tick(1, true);
		press(screen("Services"), "OK");
		press(screen("Progress"), "Exit");
		request("log", "logout", "from", "john@yahoo.com");
		amy.await("status=\"Offline\"");
		waitForMidletToEnd();
	}
}

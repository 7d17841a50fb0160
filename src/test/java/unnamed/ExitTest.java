/*
 * Exit from the buddy list asks first: No returns to the list, and Yes ends the MIDlet.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ExitTest extends MidletTest {

	@Test
	public void exitFromTheBuddyListAsksFirst() throws Exception {
		startRegistered();
		signIn(0, "john", "pw");
		press(screen("Buddies"), "Exit");
		assertEquals("Are you sure you want to Exit the application", alert());
		press("No");
		press(screen("Buddies"), "Exit");
		alert();
		press("Yes");
		waitForMidletToEnd();
	}
}

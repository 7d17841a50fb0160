/*
 * Checks deletion. The header row cannot be deleted, and declining keeps the contact. Confirming
 * removes its row and sends an unsubscribe. Unticking a service asks first and removes its header.
 * After signing that service in again, the deleted contact's presence change brings no row back.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DeleteTest extends MidletTest {

	@Test
	public void deletesAContactForGood() throws Exception {
		Peer amy = johnWithAmyOnline();
		onRow("Yahoo", "Delete");
		assertEquals("Can't delete the Contact List", alert());
		dismiss();
		onRow("amy", "Delete");
		assertEquals("Are you sure you want to delete  this buddy ?", alert());
		press("No");
		screen("Buddies");
		assertEquals("Yahoo|yahooHeader,amy|yahoo", rows());
		onRow("amy", "Delete");
		alert();
		press("Yes");
		waitForRows("Yahoo|yahooHeader");
		assertEquals("john@yahoo.com", request("pres", "unsubscribe", "to", "amy@yahoo.com").attr("from"));

		tick(1, true);
		press(screen("Services"), "OK");
		fillLogin("Google Login", "jane.doe", "pw");
		waitForRows("Yahoo|yahooHeader,Google|googleHeader");
		tick(0, false);
		alert();
		press("Yes");
		press(screen("Services"), "OK");
		waitForRows("Google|googleHeader");
		tick(0, true);
		press(screen("Services"), "OK");
		fillLogin("Yahoo Login", "john", "pw");
		waitForRows("Google|googleHeader,Yahoo|yahooHeader");
		amy.status("Available", "back again");
		// A fixed wait, since the check is that no row appears.
		Thread.sleep(2000);
		assertEquals("Google|googleHeader,Yahoo|yahooHeader", rows());
	}
}

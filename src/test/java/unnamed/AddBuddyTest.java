/*
 * Tests the Add Buddy form. add fills the ID field and returns the alert that Ok raises; sent
 * waits for the confirmation alert. The test tries malformed, duplicate and other-service IDs,
 * then a valid ID from the list and one from a chat window. For each valid ID it checks that a
 * subscribe request reaches the gateway.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

public class AddBuddyTest extends MidletTest {

	static String add(String id) throws Exception {
		Form form = (Form) screen("Add Buddy");
		((TextField) form.get(0)).setString(id);
		return alertOn(form, "Ok");
	}

	/** The list is shown on one thread and the alert on another, so either may end on top: this
	 * waits for the alert to be raised. */
	static void sent() throws Exception {
		waitUntil("the alert Your add request has been sent.", new Condition() {
			public boolean holds() {
				return LoginProcess.statusAlert.getString().equals("Your add request has been sent.");
			}
		});
		// Cleared so the next call needs a fresh alert: until one is set the check throws, and
		// waitUntil retries.
		LoginProcess.statusAlert = null;
		Thread.sleep(500);
		if (current() instanceof Alert) {
			dismiss();
		}
	}

	@Test
	public void sendsASubscribeForAValidIdFromTheListAndFromAChat() throws Exception {
		johnWithAmyOnline();
		press(screen("Buddies"), "Add Buddy");
		assertEquals("Invalid User ID", add(""));
		// An ID with no '@' gets its own message; the malformed ones get "Invalid User ID".
		assertEquals("Please enter correct buddy ID", add("zed"));
		assertEquals("Invalid User ID", add("1zed@yahoo.com"));
		assertEquals("Invalid User ID", add("jane_x@gmail.com"));
		assertEquals("Invalid User ID", add("ab..c@yahoo.com"));
		assertEquals("Contact already present in your Buddy List", add("amy@yahoo.com"));
		assertEquals("You need to sign up with Hotmail Service first", add("pat@hotmail.com"));
		((TextField) ((Form) screen("Add Buddy")).get(0)).setString("zed@yahoo.com");
		press("Ok");
		sent();
		request("pres", "subscribe", "to", "zed@yahoo.com");
		// Once the new contact signs in, its row shows under the header.
		new Peer("zed@yahoo.com", "pw");
		waitForRows("Yahoo|yahooHeader,zed|yahoo,amy|yahoo");

		press(screen("Buddies"), "Send IM To");
		TextBox box = (TextBox) screen("Enter Buddy ID");
		box.setString("kim@yahoo.com");
		press(box, "Done");
		press(screen("IM-Window"), "Add Contact");
		// Add Contact pre-fills the form with the chat's ID.
		assertEquals("kim@yahoo.com", ((TextField) ((Form) screen("Add Buddy")).get(0)).getString());
		press("Ok");
		sent();
		assertEquals("john@yahoo.com", request("pres", "subscribe", "to", "kim@yahoo.com").attr("from"));
	}
}

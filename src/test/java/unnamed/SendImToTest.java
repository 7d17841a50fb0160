/*
 * Checks the Send IM To box. Each refused id gets its own alert, and an accepted Yahoo id opens an
 * IM window and enters the active buddies list.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextBox;

import org.junit.Test;

public class SendImToTest extends MidletTest {

	/**
	 * Types the id into the Enter Buddy ID box and returns the text of the alert raised by
	 * pressing Done.
	 */
	static String check(String id) throws Exception {
		TextBox box = (TextBox) screen("Enter Buddy ID");
		box.setString(id);
		return alertOn(box, "Done");
	}

	@Test
	public void aTypedIdOpensAChatAndTheChecksShowTheirMessages() throws Exception {
		startRegistered();
		signIn(0, "john", "pw");
		press(screen("Buddies"), "Send IM To");
		assertEquals("Please enter buddy ID", check(" "));
		assertEquals("Invalid User ID", check("amy"));
		assertEquals("Invalid User ID,there can not be any blank space", check("am y@yahoo.com"));
		// Two characters before the @, or no dot after "yahoo", give the same message.
		assertEquals("Please enter correct Buddy ID", check("ab@yahoo.com"));
		assertEquals("Please enter correct Buddy ID", check("amy@yahoo"));
		// Gmail ids are refused outright and unknown domains are invalid. An MSN id needs an MSN
		// sign-in, and only service 0, Yahoo, is signed in here.
		assertEquals("This service is not available for Gmail Buddies", check("jane.doe@gmail.com"));
		assertEquals("Invalid Domain", check("amy@example.com"));
		assertEquals("You need to login with this service first", check("bob@hotmail.com"));

		TextBox box = (TextBox) screen("Enter Buddy ID");
		box.setString("zed@yahoo.com");
		press(box, "Done");
		Form im = (Form) screen("IM-Window");
		assertEquals("IM-Window for zed@yahoo.com", im.getTicker().getString());
		assertEquals("zed@yahoo.com", BuddyList.imHandler.ActivebuddyList.getString(0));
	}
}

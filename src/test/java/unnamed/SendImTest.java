/*
 * Opens a chat from the contact's row, sends a plain IM and one with a smiley, and checks what the
 * peer receives and what the IM window shows.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;

import org.junit.Test;

public class SendImTest extends MidletTest {

	@Test
	public void sendsAnImWithASmileyToTheSelectedContact() throws Exception {
		Peer amy = johnWithAmyOnline();
		onRow("amy", "Send IM");
		Form im = (Form) screen("IM-Window");
		assertEquals("IM-Window for amy@yahoo.com", im.getTicker().getString());
		// A chat opened by the user marks the row active without the "()" that follows a received
		// message.
		assertEquals("amy|active", rows().substring(rows().indexOf(',') + 1));

		press(im, "Write");
		TextBox box = (TextBox) screen("Write-IM");
		press(box, "Send");
		// An empty box is refused with an alert before anything is sent.
		assertEquals("Please write something", alert());
		dismiss();
		box.setString("hello there");
		press(box, "Send");
		String got = amy.await("<im ");
		assertEquals("john@yahoo.com", gateway.parse(got).attr("from"));
		assertEquals("amy@yahoo.com", gateway.parse(got).attr("to"));
		// The body arrives as underscore-separated character codes, so it is decoded before
		// comparing.
		assertEquals("hello there", LoginProcess.decodeDelimitedChars(gateway.parse(got).child("body"), "_"));
		assertEquals("john : hello there", text((Form) screen("IM-Window")));

		press("Write");
		box.setString("see you ");
		press(box, "Smiley");
		List smileys = (List) screen("Choose Smiley");
		smileys.setSelectedIndex(1, true);
		press(smileys, "Select");
		// Smiley row 1 appends ":D", and the trailing space of "see you " is gone.
		assertEquals("see you:D", box.getString());
		press(screen("Write-IM"), "Send");
		// The body ends with the codes 58 and 68, for ":" and "D", just before its end tag.
		amy.await("_58_68<");
		// The smiley is shown as "[:d]", and the newest line comes first.
		assertEquals("john : see you[:d]\njohn : hello there", text((Form) screen("IM-Window")));
	}
}

/*
 * Checks how an incoming IM is shown. With no chat open, it brings up the IM window and marks the
 * sender's row active. While the Write-IM box or the Set Status form is current, it only raises an
 * alert, and that screen stays current after dismissing.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;

import org.junit.Test;

public class ReceiveImTest extends MidletTest {

	@Test
	public void anIncomingImOpensTheChatUnlessTheUserIsTyping() throws Exception {
		Peer amy = johnWithAmyOnline();
		amy.send(XmlBuilder.genIMGYM("john@yahoo.com", "amy@yahoo.com", "hi john"));
		Form im = (Form) screen("IM-Window");
		assertEquals("IM-Window for amy@yahoo.com", im.getTicker().getString());
		waitForText(im, "amy : hi john");
		// Rows are comma-separated, so cutting at the first comma drops the Yahoo header row and
		// leaves the contact's row.
		assertEquals("amy()|active", rows().substring(rows().indexOf(',') + 1));

		press(im, "Write");
		screen("Write-IM");
		amy.send(XmlBuilder.genIMGYM("john@yahoo.com", "amy@yahoo.com", "are you there :)"));
		assertEquals("New Message from amy@yahoo.com", alert());
		dismiss();
		screen("Write-IM");
		// The newest message is expected on top, and ":)" is shown as "[:)]".
		waitForText(im, "amy : are you there [:)]\namy : hi john");

		press("Cancel");
		press(screen("IM-Window"), "Minimize");
		press(screen("Buddies"), "Active Windows");
		// After Minimize, the chat stays listed in Active Buddies as its only entry.
		List active = (List) screen("Active Buddies");
		assertEquals(1, active.size());
		assertEquals("amy@yahoo.com", active.getString(0));

		press(active, "Back");
		press(screen("Buddies"), "My Status");
		screen("Set Status");
		amy.send(XmlBuilder.genIMGYM("john@yahoo.com", "amy@yahoo.com", "bye"));
		assertEquals("New Message from amy@yahoo.com", alert());
		dismiss();
		screen("Set Status");
	}
}

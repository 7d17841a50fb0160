/*
 * Exercises the Active Windows list. With no open chat it raises an alert. Two chats are then
 * opened and minimized, one from a listed contact's row and one by a typed ID. The test opens one,
 * closes one and closes all, checking the list entries and the row icons.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;

import org.junit.Test;

public class ActiveWindowsTest extends MidletTest {

	@Test
	public void listsOpenChatsAndClosesThem() throws Exception {
		johnWithAmyOnline();
		press(screen("Buddies"), "Active Windows");
		assertEquals("No active buddy present", alert());
		dismiss();

		onRow("amy", "Send IM");
		press(screen("IM-Window"), "Minimize");
		press(screen("Buddies"), "Send IM To");
		TextBox box = (TextBox) screen("Enter Buddy ID");
		box.setString("zed@yahoo.com");
		press(box, "Done");
		press(screen("IM-Window"), "Minimize");
		// Only the listed contact gets a row, now with the active icon; the typed ID adds no row.
		assertEquals("Yahoo|yahooHeader,amy|active", rows());

		press(screen("Buddies"), "Active Windows");
		List active = (List) screen("Active Buddies");
		assertEquals("amy@yahoo.com", active.getString(0));
		assertEquals("zed@yahoo.com", active.getString(1));
		active.setSelectedIndex(1, true);
		press(active, "Open");
		assertEquals("IM-Window for zed@yahoo.com", ((Form) screen("IM-Window")).getTicker().getString());
		press("Active Windows");
		active = (List) screen("Active Buddies");
		active.setSelectedIndex(0, true);
		press(active, "Close");
		assertEquals("Yahoo|yahooHeader,amy|yahoo", rows());
		assertEquals(1, active.size());
		assertEquals("zed@yahoo.com", active.getString(0));

		press(active, "Back");
		onRow("amy", "Send IM");
		press(screen("IM-Window"), "Active Windows");
		// The reference fetched earlier is checked here, so reopening the screen refills that same
		// List.
		assertEquals(2, active.size());
		press(screen("Active Buddies"), "Close All");
		screen("Buddies");
		assertEquals(0, active.size());
		assertEquals("Yahoo|yahooHeader,amy|yahoo", rows());
		press(screen("Buddies"), "Active Windows");
		assertEquals("No active buddy present", alert());
	}
}

/*
 * Over HTTP, the validity entry in Settings shows the gateway's reply text, and Ok returns to
 * Settings.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;

import org.junit.Test;

public class HttpValidityTest extends MidletTest {

	@Test
	public void theRepliesTextShowsOnTheValidityForm() throws Exception {
		startMidlet(true, false);
		signIn(0, "john", "pw");
		press(screen("Buddies"), "Settings");
		List settings = (List) screen("Settings");
		// Index 2 is the validity entry.
		settings.setSelectedIndex(2, true);
		press(settings, "Ok");
		assertEquals("Your validity has expired", text((Form) screen("Validity Information")));
		press("Ok");
		screen("Settings");
	}
}

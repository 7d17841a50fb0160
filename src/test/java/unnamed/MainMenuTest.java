/*
 * From the login screen, Help and About show their text and Back returns; Exit ends the MIDlet.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Form;

import org.junit.Test;

public class MainMenuTest extends MidletTest {

	@Test
	public void helpAndAboutShowTheirTextBackReturnsAndExitEndsTheMidlet() throws Exception {
		startRegistered();
		press("Help");
		assertTrue(text((Form) screen("Help")).indexOf("> Introduction") != -1);
		press("Back");
		screen("Wink Login");
		press("About");
		assertTrue(text((Form) screen("About")).indexOf("Version 1.0.0") != -1);
		press("Back");
		screen("Wink Login");
		// Taken before Exit, because the bridge's current MIDlet changes once it ends; the last
		// check confirms it was this MIDlet.
		Object midlet = org.microemu.MIDletBridge.getCurrentMIDlet();
		press("Exit");
		waitForMidletToEnd();
		assertEquals(MitocMidlet.class, midlet.getClass());
	}
}

/*
 * Checks a start with no stored PIN. The socket comes up within 8 seconds, and the Registration
 * form appears with its PIN and phone fields in that order.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

public class StartTest extends MidletTest {

	@Test
	public void connectsBySocketAndShowsRegistrationWhenNoPinIsStored() throws Exception {
		long started = System.currentTimeMillis();
		startMidlet(false, true);
		Form form = (Form) screen("Registration");
		assertTrue("the socket ends the splash early", System.currentTimeMillis() - started < 8000);
		assertTrue(GlobalVars.socketOk);
		assertNotNull(GlobalVars.socketConn);
		assertEquals("Registration PIN", ((TextField) form.get(0)).getLabel());
		assertEquals("Phone Number", ((TextField) form.get(1)).getLabel());
	}
}

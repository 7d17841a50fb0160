/*
 * Walks the Services form. Ticking a box and clearing it before OK signs nothing in, while ticking
 * Google leads to its login. Clearing a signed-in service asks first, and Yes signs it out and
 * tells its contacts. Clearing the last one ends the midlet.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;

import org.junit.Test;

public class ServicesTest extends MidletTest {

	@Test
	public void tickingSignsInAndUntickingAsksThenSignsOut() throws Exception {
		Peer amy = johnWithAmyOnline();

		tick(1, true);
		Form services = (Form) screen("Services");
		((ChoiceGroup) services.get(0)).setSelectedIndex(1, false);
		changed(services, services.get(0));
		press(services, "OK");
		screen("Buddies");
		assertEquals("ticked and cleared again: no sign-in", "Yahoo|yahooHeader,amy|yahoo", rows());

		tick(1, true);
		press(screen("Services"), "OK");
		fillLogin("Google Login", "jane.doe", "pw");
		waitForRows("Yahoo|yahooHeader,amy|yahoo,Google|googleHeader");

		tick(1, false);
		assertEquals("Are you sure you want to Logoff Google", alert());
		// No keeps Google signed in, so OK leaves the rows as they were.
		press("No");
		press(screen("Services"), "OK");
		screen("Buddies");
		assertEquals("Yahoo|yahooHeader,amy|yahoo,Google|googleHeader", rows());

		MyStatusTest.setStatus(1, 0, "at lunch");
		waitForRows("Yahoo|yahooHeader,amy|yahoo,Google(at lunch)|googleHeader");
		tick(0, false);
		assertEquals("Are you sure you want to Logoff Yahoo", alert());
		press("Yes");
		press(screen("Services"), "OK");
		// The Yahoo rows go while Google's header keeps its status text, and the Yahoo contact
		// sees Offline.
		waitForRows("Google(at lunch)|googleHeader");
		amy.await("status=\"Offline\"");
		assertFalse(GlobalVars.yahooOnline);

		tick(1, false);
		assertEquals("Are you sure you want to Logoff Google", alert());
		press("Yes");
		press(screen("Services"), "OK");
		// With no service left signed in, the midlet is expected to end.
		waitForMidletToEnd();
	}
}

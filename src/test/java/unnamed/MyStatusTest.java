/*
 * Drives the Set Status form through setStatus and checks three things. Each chosen status should
 * show on its service's header row and reach the signed-in Yahoo contact. The third service's
 * presence should not carry the first service's custom text. Google should refuse invisible mode
 * with an alert.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

public class MyStatusTest extends MidletTest {

	/** My Status: choose the service and availability, then the custom text when there is a field. */
	static void setStatus(int service, int availability, String text) throws Exception {
		press(screen("Buddies"), "My Status");
		Form form = (Form) screen("Set Status");
		ChoiceGroup services = (ChoiceGroup) form.get(0);
		services.setSelectedIndex(service, true);
		changed(form, services);
		ChoiceGroup avail = (ChoiceGroup) form.get(1);
		avail.setSelectedIndex(availability, true);
		changed(form, avail);
		// With null text, item 2 is never touched, so callers pass null for the service and
		// availability choices that show no text field.
		if (text != null) {
			((TextField) form.get(2)).setString(text);
		}
		press(form, "OK");
	}

	@Test
	public void theChosenStatusReachesContactsAndTheServiceHeader() throws Exception {
		Peer amy = johnWithAmyOnline();
		tick(1, true);
		press(screen("Services"), "OK");
		fillLogin("Google Login", "jane.doe", "pw");
		tick(2, true);
		press(screen("Services"), "OK");
		fillLogin("MSN Login", "jim", "pw");
		waitForRows("Yahoo|yahooHeader,amy|yahoo,Google|googleHeader,MSN|msnHeader");

		setStatus(0, 0, "at lunch");
		waitForRows("Yahoo(at lunch)|yahooHeader,amy|yahoo,Google|googleHeader,MSN|msnHeader");
		amy.await("status=\"at lunch\"");
		// Service 2 with availability 2 changes only the MSN header to Busy. The request check
		// below confirms that this presence did not take the Yahoo text "at lunch".
		setStatus(2, 2, null);
		waitForRows("Yahoo(at lunch)|yahooHeader,amy|yahoo,Google|googleHeader,MSN(Busy)|msnHeader");
		assertEquals("not Yahoo's text", "Busy", request("pres", "", "from", "jim@hotmail.com").child("status"));
		// Empty custom text with availability 2 replaces Yahoo's earlier "at lunch" with Busy.
		setStatus(0, 2, "");
		waitForRows("Yahoo(Busy)|yahooHeader,amy|yahoo,Google|googleHeader,MSN(Busy)|msnHeader");
		amy.await("status=\"Busy\"");
		// Availability 1 reaches the contact as Offline. The same choice on service 1 raises the
		// alert instead.
		setStatus(0, 1, null);
		amy.await("status=\"Offline\"");
		setStatus(1, 1, "");
		assertEquals("Google does not support invisble mode", alert());
	}
}

/*
 * Signs in by three routes and then checks the results. Yahoo uses credentials saved through
 * Change User, while Google and MSN go through their login forms. The checks cover the ticker, the
 * stored ids, the saved Google record and the requests the gateway received.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;

import org.junit.Test;

public class SignInTest extends MidletTest {

	@Test
	public void signsInWithSavedCredentialsAndThroughEachServicesLoginForm() throws Exception {
		Form services = startRegistered();
		press("Change User");
		Form change = (Form) screen("Change User");
		assertEquals("Yahoo User ID/Password saved successfully", ChangeUserTest.save(change, 0, "john@yahoo.com", "Secret"));
		press(change, "Back");
		screen("Wink Login");

		ChoiceGroup choice = (ChoiceGroup) services.get(0);
		choice.setSelectedIndex(1, true);
		choice.setSelectedIndex(2, true);
		pressButton(button(services, "Login"));
		Form google = (Form) screen("Google Login");
		((ChoiceGroup) google.get(3)).setSelectedIndex(0, true);
		fillLogin("Google Login", "jane.doe@gmail.com", "pw");
		Form msn = (Form) screen("MSN Login");
		((ChoiceGroup) msn.get(3)).setSelectedIndex(1, true);
		((ChoiceGroup) msn.get(5)).setSelectedIndex(0, true);
		// With the choices set just above, MSN's presence goes out with status "offline" and an
		// empty show, which the last two assertions read as invisible.
		fillLogin("MSN Login", "jim.b", "pw");
		waitForRows("Google|googleHeader,MSN|msnHeader");

		tick(0, true);
		press(screen("Services"), "OK");
		// Yahoo, ticked last, gets its header after the other two.
		waitForRows("Google|googleHeader,MSN|msnHeader,Yahoo|yahooHeader");
		screen("Buddies");
		// The ticker lists each signed-in id without its domain, in Yahoo, Google, msn order.
		assertEquals("(Yahoo) : john (Google) : jane.doe (msn) : jim.b", BuddyList.buddyList.getTicker().getString());
		assertEquals("john@yahoo.com", GlobalVars.yahooLoginId);
		assertEquals("jane.doe@gmail.com", GlobalVars.googleLoginId);
		assertEquals("jim.b@msn.com", GlobalVars.msnLoginId);
		// The Google record keeps the id and password joined by recordSeparator.
		assertEquals("jane.doe@gmail.com" + GlobalVars.recordSeparator + "pw", LoginProcess.getRmsData("Google"));
		String pwd = request("log", "login", "name", "john@yahoo.com").child("pwd");
		// The password is sent Base64-encoded with "_" and a suffix after it, so only its start is
		// compared.
		assertTrue("the saved password as typed", new String(java.util.Base64.getDecoder().decode(pwd)).startsWith("Secret_"));
		assertEquals("invisible", "", request("pres", "", "status", "offline").child("show"));
		assertEquals("jim.b@msn.com", request("pres", "", "status", "offline").attr("from"));
	}
}

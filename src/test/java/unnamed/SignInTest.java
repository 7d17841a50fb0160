package unnamed;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;

import org.junit.Test;

public class SignInTest extends MidletTest {

	@Test
	public void signsInWithSavedCredentialsAndThroughEachServicesLoginForm() throws Exception {
		Form services = startRegistered();
		press("Change User");
		Form change = (Form) screen("Change User");
		assertEquals("Yahoo User ID/Password saved successfully", ChangeUserTest.save(change, 0, "john@yahoo.com", "secret"));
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
		fillLogin("MSN Login", "jim.b", "pw");
		waitForRows("Google|googleHeader,MSN|msnHeader");

		tick(0, true);
		press(screen("Services"), "OK");
		waitForRows("Google|googleHeader,MSN|msnHeader,Yahoo|yahooHeader");
		screen("Buddies");
		assertEquals("(Yahoo) : john (Google) : jane.doe (msn) : jim.b", BuddyList.buddyList.getTicker().getString());
		assertEquals("john@yahoo.com", GlobalVars.yahooLoginId);
		assertEquals("jane.doe@gmail.com", GlobalVars.googleLoginId);
		assertEquals("jim.b@msn.com", GlobalVars.msnLoginId);
		assertEquals("jane.doe@gmail.com" + GlobalVars.recordSeparator + "pw", LoginProcess.getRmsData("Google"));
		assertEquals("invisible", "", request("pres", "", "status", "offline").child("show"));
		assertEquals("jim.b@msn.com", request("pres", "", "status", "offline").attr("from"));
	}
}

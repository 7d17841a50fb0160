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

		ChoiceGroup choice = (ChoiceGroup) services.get(0);
		choice.setSelectedIndex(0, true);
		choice.setSelectedIndex(1, true);
		choice.setSelectedIndex(2, true);
		pressButton(button(services, "Login"));
		Form google = (Form) screen("Google Login");
		((ChoiceGroup) google.get(3)).setSelectedIndex(0, true);
		fillLogin("Google Login", "jane.doe", "pw");
		Form msn = (Form) screen("MSN Login");
		((ChoiceGroup) msn.get(3)).setSelectedIndex(1, true);
		((ChoiceGroup) msn.get(5)).setSelectedIndex(0, true);
		fillLogin("MSN Login", "jim", "pw");

		waitForRows("Yahoo|yahooHeader,Google|googleHeader,MSN|msnHeader");
		screen("Buddies");
		assertEquals("(Yahoo) : john (Google) : jane.doe (msn) : jim", BuddyList.buddyList.getTicker().getString());
		assertEquals("john@yahoo.com", GlobalVars.yahooLoginId);
		assertEquals("jane.doe@gmail.com", GlobalVars.googleLoginId);
		assertEquals("jim@msn.com", GlobalVars.msnLoginId);
		assertEquals("jane.doe@gmail.com" + GlobalVars.recordSeparator + "pw", LoginProcess.getRmsData("Google"));
		assertEquals("invisible", "", request("pres", "", "status", "offline").child("show"));
		assertEquals("jim@msn.com", request("pres", "", "status", "offline").attr("from"));
	}
}

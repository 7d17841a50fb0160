package unnamed;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

public class SignInTest extends MidletTest {

	@Test
	public void signsInWithSavedCredentialsAndThroughEachServicesLoginForm() throws Exception {
		Form services = startRegistered();
		press("Change User");
		Form change = (Form) screen("Change User");
		((TextField) change.get(1)).setString("john@yahoo.com");
		((TextField) change.get(3)).setString("secret");
		press(change, "Save");
		assertEquals("Yahoo User ID/Password saved successfully", alert());
		dismiss();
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
		((ChoiceGroup) msn.get(3)).setSelectedIndex(0, true);
		fillLogin("MSN Login", "jim", "pw");

		waitForRows("Yahoo|yahooHeader,Google|googleHeader,MSN|msnHeader");
		screen("Buddies");
		assertEquals("(Yahoo) : john (Google) : jane.doe (hotmail) : jim", BuddyList.buddyList.getTicker().getString());
		assertEquals("john@yahoo.com", GlobalVars.yahooLoginId);
		assertEquals("jane.doe@gmail.com", GlobalVars.googleLoginId);
		assertEquals("jim@hotmail.com", GlobalVars.msnLoginId);
		assertEquals("jane.doe@gmail.com" + GlobalVars.recordSeparator + "pw", LoginProcess.getRmsData("Google"));
	}
}

/*
 * Tests the Change User form, which keeps one ID and password per service. The test saves each
 * service, reads a stored record back and switches the choice to reload the fields and example
 * hint. It also checks that an ID from another service or a blank password is refused.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

public class ChangeUserTest extends MidletTest {

	/**
	 * Selects the service, notifies the form as a user change would, fills the ID and password,
	 * and returns the alert that Save raises.
	 */
	static String save(Form form, int service, String user, String password) throws Exception {
		ChoiceGroup services = (ChoiceGroup) form.get(0);
		services.setSelectedIndex(service, true);
		// A change made by the application does not reach the form's ItemStateListener in MIDP, so
		// it is passed on here.
		changed(form, services);
		((TextField) form.get(1)).setString(user);
		((TextField) form.get(3)).setString(password);
		return alertOn(form, "Save");
	}

	@Test
	public void savesEachServicesIdAndShowsItAgainWhenThePopupSwitches() throws Exception {
		startRegistered();
		press("Change User");
		Form form = (Form) screen("Change User");
		assertEquals("Yahoo User ID/Password saved successfully", save(form, 0, "john@yahoo.com", "Secret"));
		assertEquals("Google User ID/Password saved successfully", save(form, 1, "jane.doe@gmail.com", "pw"));
		assertEquals("MSN User ID/Password saved successfully", save(form, 2, "jim@hotmail.com", "pw"));
		// A stored record is the ID and password joined by the record separator.
		assertEquals("john@yahoo.com" + GlobalVars.recordSeparator + "Secret", LoginProcess.getRmsData("Yahoo"));

		ChoiceGroup services = (ChoiceGroup) form.get(0);
		services.setSelectedIndex(1, true);
		changed(form, services);
		assertEquals("e.g. john@gmail.com", ((StringItem) form.get(2)).getText());
		assertEquals("jane.doe@gmail.com", ((TextField) form.get(1)).getString());
		services.setSelectedIndex(0, true);
		changed(form, services);
		assertEquals("e.g. john@yahoo.com", ((StringItem) form.get(2)).getText());
		assertEquals("john@yahoo.com", ((TextField) form.get(1)).getString());
		assertEquals("Secret", ((TextField) form.get(3)).getString());

		// Index 1 refuses a yahoo.com ID and index 2 a gmail.com ID.
		assertEquals("Invalid User ID/Password", save(form, 1, "john@yahoo.com", "pw"));
		assertEquals("Invalid User ID/Password", save(form, 2, "jim@gmail.com", "pw"));
		assertEquals("Please enter User ID/Password", save(form, 0, "john@yahoo.com", ""));
		assertEquals("Yahoo User ID/Password saved successfully", save(form, 0, "john@yahoo.co.uk", "pw"));
		// Saving another service leaves this record as it was.
		assertEquals("jane.doe@gmail.com" + GlobalVars.recordSeparator + "pw", LoginProcess.getRmsData("Google"));
		press(form, "Back");
		screen("Wink Login");
	}
}

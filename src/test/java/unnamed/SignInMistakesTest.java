/*
 * Checks the refusals on the way to sign-in: Login with no service ticked, then a wrong password,
 * an empty password and a one-letter id on the Yahoo form, then a wrong password on the MSN form.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

import org.junit.Test;

public class SignInMistakesTest extends MidletTest {

	/** Ticks the service, signs in as bob with a wrong password and waits for a new Login form. */
	static void wrongPassword(Form services, int service, final String title) throws Exception {
		((ChoiceGroup) services.get(0)).setSelectedIndex(service, true);
		pressButton(button(services, "Login"));
		final Displayable first = screen(title);
		fillLogin(title, "bob", "wrong");
		// The refused Login form is expected to come back as a new screen. So the wait needs a
		// current screen other than first with the same title, since comparing titles alone would
		// hold at once.
		waitUntil("the " + title + " form to come back", new Condition() {
			public boolean holds() {
				return current() != first && current() != null && title.equals(current().getTitle());
			}
		});
	}

	@Test
	public void noServiceEmptyFieldsAndAWrongPasswordAreRefused() throws Exception {
		Form services = startRegistered();
		pressButton(button(services, "Login"));
		assertEquals("Please select atleast one service", alert());
		dismiss();

		// A peer signs this id in once with "right" before the client tries "wrong", so the
		// gateway already knows a different password.
		new Peer("bob@yahoo.com", "right").close();
		wrongPassword(services, 0, "Yahoo Login");
		assertFalse(GlobalVars.yahooOnline);

		fillLogin("Yahoo Login", "bob", "");
		assertEquals("Please enter User ID/Password", alert());
		dismiss();
		// A one-letter id with the right password still gets the invalid ID alert.
		fillLogin("Yahoo Login", "b", "right");
		assertEquals("Invalid User ID/Password", alert());
		dismiss();
		press(screen("Yahoo Login"), "Back");

		new Peer("bob@hotmail.com", "right").close();
		// Back led to the services form, whose title is "Wink Login", so MSN, service 2, is tried
		// from there.
		wrongPassword((Form) screen("Wink Login"), 2, "MSN Login");
		assertFalse(GlobalVars.msnOnline);
	}
}

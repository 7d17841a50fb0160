package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

import org.junit.Test;

public class SignInMistakesTest extends MidletTest {

	@Test
	public void noServiceEmptyFieldsAndAWrongPasswordAreRefused() throws Exception {
		Form services = startRegistered();
		pressButton(button(services, "Login"));
		assertEquals("Please select atleast one service", alert());
		dismiss();

		new Peer("bob@yahoo.com", "right").close();
		((ChoiceGroup) services.get(0)).setSelectedIndex(0, true);
		pressButton(button(services, "Login"));
		final Displayable first = screen("Yahoo Login");
		fillLogin("Yahoo Login", "bob", "wrong");
		waitUntil("the Yahoo Login form to come back", new Condition() {
			public boolean holds() {
				return current() != first && current() != null && "Yahoo Login".equals(current().getTitle());
			}
		});
		assertNotSame(first, current());
		assertFalse(GlobalVars.yahooOnline);

		fillLogin("Yahoo Login", "bob", "");
		assertEquals("Please enter User ID/Password", alert());
		dismiss();
		fillLogin("Yahoo Login", "b", "right");
		assertEquals("Invalid User ID/Password", alert());
	}
}

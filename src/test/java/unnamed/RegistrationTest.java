/*
 * Starts the midlet once for the whole class, in the mode that leads to the Registration form. It
 * then checks the alerts for local input mistakes and for the gateway's refusal of a PIN and of
 * the Demo trial.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.BeforeClass;
import org.junit.Test;

public class RegistrationTest extends MidletTest {

	@BeforeClass
	public static void start() throws Exception {
		startMidlet(false, true);
	}

	/**
	 * The PIN goes in item 0 and the phone in item 1, and the button label has a trailing space.
	 * The alert text is returned after dismissing it, so the next call finds the Registration form
	 * again.
	 */
	static String register(String pin, String phone) throws Exception {
		Form form = (Form) screen("Registration");
		((TextField) form.get(0)).setString(pin);
		((TextField) form.get(1)).setString(phone);
		pressButton(button(form, "Register "));
		String text = alert();
		dismiss();
		return text;
	}

	@Test
	public void registerAndDemoReachTheGatewayWhichRefusesThem() throws Exception {
		assertEquals("Invalid PIN number, Try again", register("1234", "+441234567890"));
		Form form = (Form) screen("Registration");
		((TextField) form.get(1)).setString("");
		press(form, "Demo");
		assertEquals("Validity expired", alert());
		dismiss();
		// Neither refusal leaves a PIN stored: the record under userPinKey stays null.
		assertEquals(null, LoginProcess.getRmsData(GlobalVars.userPinKey));
	}

	@Test
	public void harmlessMistakesAreShownBeforeSending() throws Exception {
		// A blank PIN, a number without "00" or "+", and "+44123" with only five digits are each
		// refused with their own message.
		assertEquals("Pin number can't be blank", register(" ", "+441234567890"));
		assertEquals("Phone number should start with either \"00\" OR \"+\" i.e your Country Code",
				register("1234", "441234567890"));
		assertEquals("Phone number should be between 10 to 14 digits", register("1234", "+44123"));
	}
}

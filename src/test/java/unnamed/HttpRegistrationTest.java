/*
 * Over HTTP, registering with a PIN and choosing Demo each post a registration request, and each
 * refusal shows as an alert.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Form;

import org.junit.Test;

public class HttpRegistrationTest extends MidletTest {

	@Test
	public void registerAndDemoArePostedAndTheRefusalIsShown() throws Exception {
		startMidlet(false, false);
		assertEquals("Invalid PIN number, Try again", RegistrationTest.register("1234", "+441234567890"));
		request("reg", "", "pin", "1234");
		Form form = (Form) screen("Registration");
		press(form, "Demo");
		assertEquals("Validity expired", alert());
		// The demo request carries "demo" as its pin value.
		request("reg", "", "pin", "demo");
	}
}

/*
 * Opening setting row 2 sends a validity request. The gateway's refusal raises "Your validity has
 * expired", followed by the Registration form.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.List;

import org.junit.Test;

public class ValidityTest extends MidletTest {

	@Test
	public void theGatewayRefusesAndTheRegistrationFormFollows() throws Exception {
		startRegistered();
		signIn(0, "john", "pw");
		press(screen("Buddies"), "Settings");
		List settings = (List) screen("Settings");
		settings.setSelectedIndex(2, true);
		press(settings, "Ok");
		// Looks up the validity request carrying pin 1234 among those the gateway received.
		request("pres", "validity", "pin", "1234");
		waitUntil("the validity alert", new Condition() {
			public boolean holds() {
				return BuddyList.imHandler.alert.getString().equals("Your validity has expired");
			}
		});
		screen("Registration");
	}
}

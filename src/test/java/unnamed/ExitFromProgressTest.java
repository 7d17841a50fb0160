package unnamed;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;

import org.junit.Test;

public class ExitFromProgressTest extends MidletTest {

	@Test
	public void exitOnTheProgressScreenSignsOutOfEveryServiceFirst() throws Exception {
		startRegistered();
		Peer amy = new Peer("amy@yahoo.com", "pw");
		amy.addContact("john@yahoo.com");
		signIn(0, "john", "pw");
		amy.await("john@yahoo.com");
		press(screen("Buddies"), "Services");
		Form services = (Form) screen("Services");
		ChoiceGroup choice = (ChoiceGroup) services.get(0);
		choice.setSelectedIndex(1, true);
		changed(services, choice);
		press(services, "OK");
		press(screen("Progress"), "Exit");
		request("log", "logout", "from", "john@yahoo.com");
		amy.await("status=\"Offline\"");
		waitForMidletToEnd();
	}
}

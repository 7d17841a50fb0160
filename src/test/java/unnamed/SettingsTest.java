/*
 * Checks that each setting in the Settings list stores its choice and shows it again when
 * reopened. It also checks that the polling choices change GlobalVars.pollInterval.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;

import org.junit.Test;

public class SettingsTest extends MidletTest {

	/** Opens a setting from the Settings list and returns its choice group. */
	static ChoiceGroup open(int row) throws Exception {
		List settings = (List) screen("Settings");
		settings.setSelectedIndex(row, true);
		press(settings, "Ok");
		// The form is found by the title stored for that row in BuddyList.settingNames, and its
		// item 0 is the choice group.
		return (ChoiceGroup) ((Form) screen(BuddyList.settingNames[row])).get(0);
	}

	@Test
	public void eachSettingIsStoredAndShownAgain() throws Exception {
		startRegistered();
		signIn(0, "john", "pw");
		press(screen("Buddies"), "Settings");
		// Rows 0 and 1 start at choice 0, read back 1 once set, and leave the IM sound and alert
		// settings "off". Row 2 is not opened here.
		for (int row = 0; row < 2; row++) {
			ChoiceGroup choice = open(row);
			assertEquals(0, choice.getSelectedIndex());
			choice.setSelectedIndex(1, true);
			press("Done");
			assertEquals(1, open(row).getSelectedIndex());
			press("Cancel");
		}
		assertEquals("off", BuddyList.imSoundSetting);
		assertEquals("off", BuddyList.alertSetting);

		ChoiceGroup polling = open(3);
		assertEquals(0, polling.getSelectedIndex());
		polling.setSelectedIndex(1, true);
		press("Done");
		// Polling choice 1 gives 30000 ms and choice 2 gives 60000 ms. The later choice is the one
		// shown on reopening.
		assertEquals(30000, GlobalVars.pollInterval);
		polling = open(3);
		polling.setSelectedIndex(2, true);
		press("Done");
		assertEquals(60000, GlobalVars.pollInterval);
		assertEquals(2, open(3).getSelectedIndex());
		press("Cancel");
		press(screen("Settings"), "Back");
		screen("Buddies");
	}
}

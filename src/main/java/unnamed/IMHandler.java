/*
 * Runs the chat side of the MIDlet: an IM form showing one buddy's conversation, a TextBox for
 * writing, a list of open chats and a smiley picker, with commandAction routing each command by
 * screen and command identity. Each buddy's conversation is one string in GlobalVars.statusByUser,
 * newest line first. showIM and pushToGymHMap prepend lines to it, and show_img redraws formIM
 * from it, turning smiley codes into images. The static currentBuddy names the buddy on the form
 * and is read by the closing, icon, send and add methods, so it must be set before they run. Sends
 * run on their own thread, and alert sounds play on threads running this Runnable.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.Ticker;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

public class IMHandler implements CommandListener, Runnable, PlayerListener {
	/*
	 *  GUI Components for IM 
	 */
	public MitocMidlet midlet = null ;
	/**
	 * Static, so every IMHandler shares whichever BuddyList the most recent constructor call
	 * stored.
	 */
	public static BuddyList buddyManager = null;
	public Display displayList = null;
	public Alert alert;
	public Command cmdSmile, cmdActive_BuddyOpen, cmdActBudCancel, cmdCloseActive, cmdCloseAllActive, cmdSend2Server, cmdTxtIMCancel, cmdIMWinClos, cmdIMWinMin, cmdIMWriteMsg, cmdActivbudd, cmdAddContact, cmdWritGImMsg, cmdSelectSmiley, cmdSmileyCancel;
	public List buddyList, ActivebuddyList, smileList;
	public Image activeIcon = null;
	public Image smileyIcon01 = null;
	public Image smileyIcon02 = null;
	public Image smileyIcon03 = null;
	public Image smileyIcon04 = null;
	public Image smileyIcon05 = null;
	public Image smileyIcon11 = null;
	public Image smileyIcon13 = null;
	public Enumeration tokenEnum;
	/**
	 * Match start offsets as decimal strings. show_img fills it, Sort reads it, and show_img
	 * empties it after drawing.
	 */
	public Vector matchPositions = new Vector();
	/**
	 * Lowercase smiley codes. Their order must match both the icon switch in show_img and the rows
	 * of processSmileyList.
	 */
	public Vector smileyCodes = new Vector();
	public String lowerMessage = new String();
	public String currentCode = "";
	/**
	 * Lowercase id of the buddy on formIM. Static and read by sendGYMtoServer, changeToOrgIcon and
	 * closFromChatForm, so callers set it before calling them.
	 */
	public static String currentBuddy = null;
	/**
	 * Set to 0 for the incoming tune and 1 for the alert tune just before a sound thread starts.
	 * playIM reads it when that thread runs.
	 */
	public int soundType;
	public Ticker ticker = null;
	public TextBox txtBoxIM;
	/**
	 * Ids of open chats. Callers test contains against it so the same id is not appended to
	 * ActivebuddyList twice.
	 */
	public Vector vecActiveBuddies = null;
	public Form formIM;
	/**
	 * Set true by addIMContact before it opens the add form. Nothing in this class resets it.
	 */
	public static boolean bAddBuddy;
	/*
     *  Constructor initializing all GUI Components 
     */
	public IMHandler(MitocMidlet midlet, BuddyList buddyManager) {
		/*
          *  Settings Related
          */
		this.midlet = midlet;
		// Taken from the MIDlet's static field, so that field must be set before this constructor
		// runs.
		this.displayList = MitocMidlet.display;
		this.buddyManager = buddyManager;
		/*
          *  Buddy Manager Forms
          */
		ticker = new Ticker("");
		formIM = new Form("IM-Window");
		vecActiveBuddies = new Vector();
		smileList = new List("Choose Smiley", List.IMPLICIT);
		ActivebuddyList = new List("Active Buddies", List.IMPLICIT);
		ActivebuddyList.setFitPolicy(List.TEXT_WRAP_DEFAULT);
		// The same List object BuddyList shows, so every set() made here changes the buddy screen
		// directly.
		buddyList = BuddyList.buddyList;
		try {
			// An IOException leaves activeIcon null.
			activeIcon = Image.createImage("/icons/activeIM.png");
		} catch (IOException ioe) {}
		// Fills both the smiley images and smileyCodes.
		imageArray();
		/*
          * Intializing & Adding Buddy List Commands
          */
		cmdAddContact = new Command("Add Contact", Command.SCREEN, 1);
		cmdActivbudd = new Command("Active Windows", Command.SCREEN, 1);
		cmdIMWinClos = new Command("Close", Command.SCREEN, 1);
		cmdIMWinMin = new Command("Minimize", Command.SCREEN, 1);
		// Command types only steer where the device places a command. commandAction matches
		// commands by object identity, not by type or label.
		cmdIMWriteMsg = new Command("Write", Command.BACK, 1);
		cmdSelectSmiley = new Command("Select", Command.BACK, 1);
		cmdSmileyCancel = new Command("Back", Command.SCREEN, 1);
		cmdSend2Server = new Command("Send", Command.CANCEL, 1);
		cmdActive_BuddyOpen = new Command("Open", Command.BACK, 1);
		cmdActBudCancel = new Command("Back", Command.SCREEN, 1);
		cmdCloseActive = new Command("Close", Command.SCREEN, 1);
		cmdCloseAllActive = new Command("Close All", Command.SCREEN, 1);
		cmdSmile = new Command("Smiley", Command.SCREEN, 1);
		cmdTxtIMCancel = new Command("Cancel", Command.SCREEN, 2);
		formIM.addCommand(cmdIMWinClos);
		formIM.addCommand(cmdIMWinMin);
		formIM.addCommand(cmdActivbudd);
		formIM.addCommand(cmdIMWriteMsg);
		formIM.addCommand(cmdAddContact);
		formIM.setCommandListener(this);
		// The text is limited to GlobalVars.bufferSize characters.
		txtBoxIM = new TextBox("Write-IM", "", GlobalVars.bufferSize, TextField.ANY);
		txtBoxIM.addCommand(cmdSend2Server);
		txtBoxIM.addCommand(cmdTxtIMCancel);
		txtBoxIM.addCommand(cmdSmile);
		txtBoxIM.setCommandListener(this);
		ActivebuddyList.addCommand(cmdActive_BuddyOpen);
		ActivebuddyList.addCommand(cmdActBudCancel);
		ActivebuddyList.addCommand(cmdCloseActive);
		ActivebuddyList.addCommand(cmdCloseAllActive);
		ActivebuddyList.setCommandListener(this);
		smileList.addCommand(cmdSelectSmiley);
		smileList.addCommand(cmdSmileyCancel);
		smileList.setCommandListener(this);
	}
	/*
     * Handles the commands of the IM form, the write box, the active buddy list and the smiley list
     */
	public void commandAction(Command cmdpressed, Displayable screen) {
		// Each branch first matches the screen the command came from, then the command object
		// itself.
		if (screen == formIM) {
			if (cmdpressed == cmdIMWriteMsg) {
				writGYMIM();
			} else if (cmdpressed == cmdIMWinClos) {
				// The buddy list is shown before the chat is torn down. closFromChatForm needs
				// currentBuddy still set in order to find the row and restore its icon.
				displayList.setCurrent(buddyList);
				closFromChatForm();
				// Both calls only ask the VM to collect garbage. They have no other effect on the
				// logic here.
				Runtime.getRuntime().gc();
				System.gc();
			} else if (cmdpressed == cmdIMWinMin) {
				displayList.setCurrent(buddyList);
				Runtime.getRuntime().gc();
				System.gc();
			} else if (cmdpressed == cmdActivbudd) {
				if (ActivebuddyList.size() > 0) {
					showActiveBuddyList();
				} else {
					processAlert("No Active Buddy...", true);
				}
			} else if (cmdpressed == cmdAddContact) {
				addIMContact(currentBuddy);
			}
		} else if (screen == txtBoxIM) {
			if (cmdpressed == cmdSend2Server) {
				String strNewMsg = txtBoxIM.getString().trim();
				// Input is trimmed first, so text made only of spaces also gets the alert and
				// stays unsent.
				if (strNewMsg.equals("")) {
					processAlert("Please write something", true);
					return;
				} else {
					displayList.setCurrent(formIM);
					// The line is added to the history before the redraw below, so show_img draws
					// it at the top. The send itself returns at once, and its failures never reach
					// this code.
					pushToGymHMap(currentBuddy, strNewMsg);
					try {
						sendGYMtoServer(strNewMsg);
					} catch (Exception e) {}
					try {
						show_img((String) GlobalVars.statusByUser.get(currentBuddy));
					} catch (Exception e) {}
					// Cleared so the next Write starts empty. writGYMIM clears it too.
					txtBoxIM.setString("");
					Runtime.getRuntime().gc();
					System.gc();
				}
			} else if (cmdpressed == cmdTxtIMCancel) {
				displayList.setCurrent(formIM);
			} else if (cmdpressed == cmdSmile) {
				processSmileyList();
			}
		} else if (screen == ActivebuddyList) {
			if (cmdpressed == cmdActive_BuddyOpen) {
				if (ActivebuddyList.size() > 0) {
					showActiveBuddyIM();
				} else {
					processAlert("No buddy to Display", true);
				}
				Runtime.getRuntime().gc();
				System.gc();
			} else if (cmdpressed == cmdActBudCancel) {
				displayList.setCurrent(buddyList);
			} else if (cmdpressed == cmdCloseActive) {
				int selectedIndex = ActivebuddyList.getSelectedIndex();
				// currentBuddy is switched to the row being closed because changeToOrgIcon picks
				// the domain and status entry from currentBuddy, not from its arguments.
				currentBuddy = ActivebuddyList.getString(selectedIndex).toLowerCase();
				closeActiveBuddy(ActivebuddyList.getString(selectedIndex), selectedIndex);
				if (ActivebuddyList.size() != 0) {
					// The selection goes back to the first row, since the removed row may have
					// been the selected one.
					ActivebuddyList.setSelectedIndex(0, true);
					displayList.setCurrent(ActivebuddyList);
				} else
					displayList.setCurrent(buddyList);
			} else if (cmdpressed == cmdCloseAllActive) {
				displayList.setCurrent(buddyList);
				int size = ActivebuddyList.size();
				// The row count is fixed beforehand and each pass closes row 0, because
				// closeActiveBuddy deletes that row and the next one moves up. For example, three
				// rows give three passes, each on index 0.
				for (int i = 0; i < size; i++) {
					currentBuddy = ActivebuddyList.getString(0).toLowerCase();
					closeActiveBuddy(ActivebuddyList.getString(0), 0);
				}
				formIM.deleteAll();
				ActivebuddyList.deleteAll();
				// This drops the histories of all buddies, including any with no row in the list.
				GlobalVars.statusByUser.clear();
				vecActiveBuddies.removeAllElements();
			}
		} else if (screen == smileList) {
			if (cmdpressed == cmdSelectSmiley) {
				// List rows begin with a space that trim removes, so the code is joined straight
				// onto the text. For example, "hi " plus " :)" becomes "hi:)".
				txtBoxIM.setString(txtBoxIM.getString().trim() + smileList.getString(smileList.getSelectedIndex()).trim());
				displayList.setCurrent(txtBoxIM);
			} else if (cmdpressed == cmdSmileyCancel) {
				displayList.setCurrent(txtBoxIM);
			}
		}
	}
	/*
     *  Function to add a contact to the Buddy list
     */
	public void addIMContact(String IMID) {
		// IMID must contain '@'. Otherwise the substring in ifGYMPresent throws.
		if (!ifGYMPresent(IMID.trim())) {
			// With an empty buddy list the command does nothing and shows no alert.
			if (BuddyList.buddyList.size() <= 0) return;
			bAddBuddy = true;
			buddyManager.createAddUserToList();
			buddyManager.buddyIdField.setString(IMID);
			MitocMidlet.display.setCurrent(buddyManager.addBuddyForm);
		} else {
			processAlert("Contact already present in your Buddy List", true);
		}
	}
	/*
     * Function to process Buddy From Display
     */
	public void processBuddyFormDisplay(String ChatMsg) {
		try {
			// There are three cases. With no history at all, a fresh prompt form is built. With
			// history for currentBuddy, the form is redrawn from it. With history only for other
			// buddies, the prompt is shown. Exceptions from show_img are caught here and dropped.
			if (GlobalVars.statusByUser.isEmpty()) {
				formIM.deleteAll();
				processGYMIMForm(ChatMsg, currentBuddy);
			} else if (!GlobalVars.statusByUser.isEmpty() && GlobalVars.statusByUser.containsKey(currentBuddy)) {
				formIM.deleteAll();
				formIM.setTicker(ticker);
				ticker.setString("IM-Window for " + currentBuddy);
				show_img((String) GlobalVars.statusByUser.get(currentBuddy));
				addGYMFormData();
			} else {
				formIM.deleteAll();
				formIM.setTicker(ticker);
				ticker.setString("IM-Window for " + currentBuddy);
				// The empty lines put the prompt below the ticker area of the form.
				formIM.append("\n\n\n\n");
				formIM.append("Press \"Write\" to start typing");
				addGYMFormData();
			}
		} catch (Exception ex) {}
	}
	/*
     *  Function to display the IM form
     */
	public void addGYMFormData() {
		displayList.setCurrent(formIM);
	}
	/*
     *  Function to process IM User 
     */
	public void processGYMIMForm(String CTname, String CValue) {
		try {
			// CValue is the buddy id and goes into the ticker. The form is not cleared here, so
			// callers clear it first.
			ticker.setString("IM-Window for " + CValue);
			formIM.setTicker(ticker);
			formIM.append("\n\n\n\n");
			formIM.append("Press \"Write\" to start typing");
			addGYMFormData();
		} catch (Exception ex) {}
	}
	/*
     *  Function to write Msg in GYM Form 
     */
	public void writGYMIM() {
		displayList.setCurrent(txtBoxIM);
		// Clears any text left from a cancelled write.
		txtBoxIM.setString("");
	}
	/*
     * Function to Check if GYM Present in Buddy List
     */
	public boolean ifGYMPresent(String buddyID) {
		String filteredName = null, name = null;
		// Only the part before '@' is compared. For example, "joe@host" is matched as "joe"
		// against each row's filtered name.
		String buddyName = buddyID.substring(0, buddyID.indexOf("@"));
		for (int i = 0; i < (buddyList.size()); i++) {
			name = buddyList.getString(i);
			filteredName = buddyManager.getFilteredName(name);
			Image icon = buddyList.getImage(i);
			// Image references are compared by identity, which works because BuddyList hands out
			// shared icon objects. Rows with any other icon are skipped, so they never count as
			// present.
			if (icon == BuddyList.googleIcon || icon == BuddyList.msnBuddyIcon || icon == BuddyList.busyYellowIcon || icon == BuddyList.onlineIcon || icon == activeIcon || icon == BuddyList.busyGreenIcon || icon == BuddyList.msnBusyIcon) {
				if (filteredName.equals(buddyName)) {
					return true;
				}
			}
		}
		return false;
	}
	/*
     * Function to show active Buddy List
     */
	public void showActiveBuddyList(){
		// setSelectedIndex throws on an empty list, so commandAction checks the size before
		// calling this.
		ActivebuddyList.setSelectedIndex(0, true);
		displayList.setCurrent(ActivebuddyList);
	}
	/*
     * Function to show active Buddy IM
     */
	public void showActiveBuddyIM() {
		// The history is looked up with the row text as stored, while currentBuddy below is kept
		// in lowercase.
		String buddyID = ActivebuddyList.getString(ActivebuddyList.getSelectedIndex());
		formIM.deleteAll();
		if (((String) GlobalVars.statusByUser.get(buddyID)) != null) {
			try {
				show_img((String) GlobalVars.statusByUser.get(buddyID));
			} catch (Exception e) {}
		} else {
			formIM.append("\n\n\n\n");
			formIM.append("Press \"Write\" to start typing");
		}
		currentBuddy = buddyID.toLowerCase();
		formIM.setTicker(ticker);
		ticker.setString("IM-Window for " + currentBuddy);
		formIM.setCommandListener(this);
		displayList.setCurrent(formIM);
	}
	/*
     *  Function to close the chat of the current buddy
     */
	public void closFromChatForm() {
		int GYMbuddyIndex = 0;
		String cfirstName = null, cgroupName = null, cbuddyName = null;
		cbuddyName = currentBuddy;
		cfirstName = cbuddyName.substring(0, cbuddyName.indexOf("@"));
		// The domain picks the group for getGYMBuddyindex. If no domain matches, the index stays
		// 0.
		if (cbuddyName.indexOf("@gmail.com") > 0) {
			cgroupName = GlobalVars.googleName;
			GYMbuddyIndex = buddyManager.getGYMBuddyindex(cgroupName, cfirstName);
		} else if (cbuddyName.indexOf("@yahoo.") > 0) {
			cgroupName = GlobalVars.yahooName;
			GYMbuddyIndex = buddyManager.getGYMBuddyindex(cgroupName, cfirstName);
		} else if (cbuddyName.indexOf("@msn.com") > 0 || cbuddyName.indexOf("@hotmail.com") > 0 || cbuddyName.indexOf("@passport.com") > 0) {
			cgroupName = GlobalVars.msnName;
			GYMbuddyIndex = buddyManager.getGYMBuddyindex(cgroupName, cfirstName);
		}
		// The match uses the name before '@', so the first open row with that name is found
		// whatever its domain.
		int position = getActiveBuddyIndex(cfirstName);
		formIM.deleteAll();
		// The original icon is restored only for an index above 0.
		if (GYMbuddyIndex > 0) {
			// Any "(...)" suffix is cut off. For example, "joe (away)" becomes "joe".
			if (cfirstName.indexOf("(") > 0) {
				cfirstName = cfirstName.substring(0, (cfirstName.indexOf("("))).trim();
			}
			changeToOrgIcon(cfirstName, GYMbuddyIndex);
		}
		if (position >= 0) {
			ActivebuddyList.delete(position);
		}
		vecActiveBuddies.removeElement(cbuddyName);
		// The history is removed under the exact id that currentBuddy holds.
		GlobalVars.statusByUser.remove(cbuddyName);
	}
	/*
     *  Function to close an active buddy
     */
	public void closeActiveBuddy(String strActiveBuddy, int activeBudIndex) {
		int GYMbuddyIndex = 0;
		String gfirstName = null, ggroupName = "", gbuddyName = null;
		// The row text is read at activeBudIndex. It must contain '@', or the substring on the
		// next line throws.
		gbuddyName = ActivebuddyList.getString(activeBudIndex);
		gfirstName = gbuddyName.substring(0, gbuddyName.indexOf("@"));
		if (gbuddyName.indexOf("@gmail.com") > 0) {
			// ggroupName stays "" when no domain matches, and "" is then passed to
			// getGYMBuddyindex.
			ggroupName = GlobalVars.googleName;
		} else if (gbuddyName.indexOf("@msn.com") > 0 || gbuddyName.indexOf("@hotmail.com") > 0 || gbuddyName.indexOf("@passport.com") > 0) {
			ggroupName = GlobalVars.msnName;
		} else if (gbuddyName.indexOf("@yahoo.com") > 0) {
			ggroupName = GlobalVars.yahooName;
		}
		GYMbuddyIndex = buddyManager.getGYMBuddyindex(ggroupName, gfirstName);
		// Here index 0 is restored too, since the test is >= 0.
		if (GYMbuddyIndex >= 0) {
			changeToOrgIcon(gfirstName, GYMbuddyIndex);
		}
		// Deleting the row shifts the later rows up by one, which the Close All loop relies on.
		ActivebuddyList.delete(activeBudIndex);
		GlobalVars.statusByUser.remove(gbuddyName);
		vecActiveBuddies.removeElement(gbuddyName);
	}
	/*
     * Function to change Buddy Icon
     */
	public void changeToOrgIcon(String buddyName, int GYMbuddyIndex) {
		try {
			// The domain comes from currentBuddy, not from buddyName. This is why both close paths
			// set currentBuddy before calling here.
			String gymDomain = currentBuddy.substring(currentBuddy.indexOf("@"));
			String statusMsg = "", capital = null, setTxt = null;
			if (gymDomain.indexOf("gmail.com") != -1) {
				if ((!((String) GlobalVars.groupTable.get(currentBuddy)).equals("")) || ((String) GlobalVars.groupTable.get(currentBuddy)) != null) {
					statusMsg = (String) GlobalVars.groupTable.get(currentBuddy);
					// setTxt is the text before separatorA. capital runs from three characters
					// past the start of separatorA up to separatorB. The row then reads
					// setTxt(capital), for example "Joe(Busy)".
					setTxt = statusMsg.substring(0, statusMsg.indexOf(GlobalVars.separatorA));
					capital = statusMsg.substring(statusMsg.indexOf(GlobalVars.separatorA) + 3, statusMsg.indexOf(GlobalVars.separatorB));
					buddyName = setTxt + "(" + capital + ")";
				}
				// Empty brackets are dropped. In "Joe()" the ')' index minus the '(' index is 1,
				// which is below 2, so the name becomes "Joe". With no brackets at all both
				// indexes are -1, and the substring throws into the catch below.
				if ((buddyName.indexOf(")") - buddyName.indexOf("(")) < 2) {
					buddyName = buddyName.substring(0, buddyName.indexOf("("));
				}
				statusMsg = (String) GlobalVars.groupTable.get(currentBuddy);
				// The whole status entry is searched, so "Busy" or "dnd" anywhere in it chooses
				// the busy icon.
				if (statusMsg.indexOf("Busy") != -1 || statusMsg.indexOf("dnd") != -1) {
					buddyList.set(GYMbuddyIndex, buddyName, BuddyList.busyGreenIcon);
				} else {
					buddyList.set(GYMbuddyIndex, buddyName, BuddyList.googleIcon);
				}
			} else if (gymDomain.indexOf("yahoo.") != -1) {
				if ((!((String) GlobalVars.groupTable.get(currentBuddy)).equals("")) || ((String) GlobalVars.groupTable.get(currentBuddy)) != null) {
					statusMsg = (String) GlobalVars.groupTable.get(currentBuddy);
					setTxt = statusMsg.substring(0, statusMsg.indexOf(GlobalVars.separatorA));
					capital = statusMsg.substring(statusMsg.indexOf(GlobalVars.separatorA) + 3, statusMsg.indexOf(GlobalVars.separatorB));
					buddyName = setTxt + "(" + capital + ")";
				}
				if ((buddyName.indexOf(")") - buddyName.indexOf("(")) < 2) {
					buddyName = buddyName.substring(0, buddyName.indexOf("("));
				}
				// Here the busy words are searched in the rebuilt row name, which holds the status
				// text in brackets, while "dnd" is searched in the raw entry.
				if (buddyName.indexOf("Busy") != -1 || buddyName.indexOf("Stepped out") != -1 || buddyName.indexOf("Be right back") != -1 || buddyName.indexOf("Not at desk") != -1 || buddyName.indexOf("On the phone") != -1 || statusMsg.indexOf("dnd") != -1) {
					buddyList.set(GYMbuddyIndex, buddyName, BuddyList.busyYellowIcon);
				} else {
					buddyList.set(GYMbuddyIndex, buddyName, BuddyList.onlineIcon);
				}
			} else if (gymDomain.indexOf("msn.com") != -1 || gymDomain.indexOf("hotmail.com") != -1 || gymDomain.indexOf("passport.com") != -1) {
				if ((!((String) GlobalVars.groupTable.get(currentBuddy)).equals("")) || ((String) GlobalVars.groupTable.get(currentBuddy)) != null) {
					statusMsg = (String) GlobalVars.groupTable.get(currentBuddy);
					setTxt = statusMsg.substring(0, statusMsg.indexOf(GlobalVars.separatorA));
					capital = statusMsg.substring(statusMsg.indexOf(GlobalVars.separatorA) + 3, statusMsg.indexOf(GlobalVars.separatorB));
					buddyName = setTxt + "(" + capital + ")";
				}
				statusMsg = (String) GlobalVars.groupTable.get(currentBuddy);
				// In this branch there is no empty-bracket trimming. "Busy" or "On the Phone" in
				// the entry chooses msnBusyIcon.
				if (((statusMsg.indexOf("Busy")) != -1) || ((statusMsg.indexOf("On the Phone")) != -1)) {
					buddyList.set(GYMbuddyIndex, buddyName, BuddyList.msnBusyIcon);
				} else {
					buddyList.set(GYMbuddyIndex, buddyName, BuddyList.msnBuddyIcon);
				}
			}
		} catch (Exception ex1) {}
	}
	/*
     *  Returns the index of the buddy in the active buddy list, or -1
     */
	public int getActiveBuddyIndex(String cfirstName) {
		String cfirstName1 = null, gbuddyName = null;
		for (int index = 0; index < (ActivebuddyList.size()); index++) {
			gbuddyName = ActivebuddyList.getString(index);
			// Each row text must contain '@'. The first row whose name before '@' matches is
			// returned.
			cfirstName1 = gbuddyName.substring(0, gbuddyName.indexOf("@"));
			if (cfirstName1.equals(cfirstName)) {
				return index;
			}
		}
		return -1;
	}
	/*
     *  Functionality to sendGYM to server  
     */
	public void sendGYMtoServer(final String smsText) {
		// The thread is started and not joined, so the caller never learns whether the send
		// succeeded.
		new Thread() {
			private final String message = smsText;
			// the buddy at Send, not whoever is current when the thread runs
			private final String currentBuddy = IMHandler.currentBuddy;
			public final void run() {
				String suffix = "";
				// The login id of the matching service becomes the sender field. It stays "" when
				// the domain matches none of them.
				if (currentBuddy.indexOf("@gmail.") > 0) {
					suffix = GlobalVars.googleLoginId;
				} else if (currentBuddy.indexOf("@msn.") > 0 || currentBuddy.indexOf("@hotmail.") > 0 || currentBuddy.indexOf("@passport.") > 0) {
					suffix = GlobalVars.msnLoginId;
				} else if (currentBuddy.indexOf("@yahoo.") > 0) {
					suffix = GlobalVars.yahooLoginId;
				}
				try {
					try {
						String xmlStatus = XmlBuilder.genIMGYM(currentBuddy, suffix, message);
						
						// When the socket is up the message goes over it and the method returns,
						// skipping closeConnection below.
						if (GlobalVars.socketOk) {
							GlobalVars.msgSender.send(xmlStatus, GlobalVars.socketOutput);
							return;
						} else {
							try {
								// wait until the pending HTTP connection is released
								if (GlobalVars.pollingStarted && GlobalVars.httpConn != null) {
									// The loop checks every 500 ms and sends once httpConn becomes
									// null. An interruption is printed and the wait continues.
									while (GlobalVars.httpConn != null) {
										try {
											Thread.sleep(500);
											if (GlobalVars.httpConn == null) {
												GlobalVars.msgSender.sendHttp(xmlStatus);
												break;
											}
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
									}
								} else {
									GlobalVars.msgSender.sendHttp(xmlStatus);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						// This is reached only on the HTTP path, after the send or after an
						// exception from it.
						BuddyList.loginProcess.closeConnection();
					} catch (Exception netex) {}
				} catch (Exception nes) {}
			}
		}.start();
	}
	/*
     *  Functionality to play IM  
     */
	public void playIM() {
		Player player = null;
		try {
			InputStream is = null;
			// soundType is read now, when the thread runs, not when the thread was started.
			if (soundType == 0) {
				is = this.getClass().getResourceAsStream("/icons/inIM.mid");
			} else {
				is = this.getClass().getResourceAsStream("/icons/alert.mid");
			}
			// A missing resource gives a null stream. createPlayer then throws, player stays null,
			// and the start below fails inside its own catch.
			player = Manager.createPlayer(is, "audio/midi");
			// closed, with its stream, once the tune has played
			player.addPlayerListener(this);
			// The device vibrates for 500 ms before the tune is prefetched. start sits in a
			// separate try so it is still attempted when a step after creating the player throws.
			player.stop();
			displayList.vibrate(500);
			player.prefetch();
		} catch (Exception e) {}
		try {
			player.start();
		} catch (Exception e) {}
	}
	/*
     *  Function to check Image 
     */
	public boolean imgcheck(String str) {
		tokenEnum = smileyCodes.elements();
		String lowerCaseMessage = str.toLowerCase();
		// Only the text after the first ':' is searched, which skips a "nick :" prefix. If there
		// is no ':', indexOf gives -1, the substring starts at 0, and the whole text is searched.
		// For example, "joe : hi :)" searches " hi :)" and finds ":)".
		String lowerCaseText = lowerCaseMessage.substring(lowerCaseMessage.indexOf(":") + 1);
		while (tokenEnum.hasMoreElements()) {
			String sAryToken;
			sAryToken = (String) tokenEnum.nextElement();
			if (lowerCaseText.indexOf(sAryToken.toLowerCase()) >= 0) {
				return true;
			}
		}
		return false;
	}
	/*
     *  Function to sort the smiley match positions
     */
	public int[] Sort() {
		int i = 0;
		// The array is sized before parsing. If a parse fails, the catch returns it partly filled,
		// with zeros in the remaining slots.
		int[] returnArray = new int[matchPositions.size()];
		int iNumOfArry = matchPositions.size();
		try {
			Enumeration eSortDig = matchPositions.elements();
			while (eSortDig.hasMoreElements()) {
				String sAryDigs;
				sAryDigs = (String) eSortDig.nextElement();
				returnArray[i] = Integer.parseInt(sAryDigs);
				i++;
			}
			// Insertion sort, ascending. For example, offsets "9","2","5" become [2,5,9].
			for (int j = 1; j < iNumOfArry; j++) {
				int temp = returnArray[j];
				int k = j;
				while (k > 0 && returnArray[k - 1] >= temp) {
					returnArray[k] = returnArray[k - 1];
					k--;
				}
				returnArray[k] = temp;
			}
		} catch (Exception e) {}
		return returnArray;
	}
	/*
     *  Function to show the message with its smiley codes replaced by images
     */
	public void show_img(String str) throws Exception {
		// Two passes. The first records, for every occurrence of every code in the lowercased
		// text, its start offset in matchPositions, its code in pendingMessages and its end offset
		// in contactsByName, the last two keyed by the start. The second walks the sorted starts,
		// appending the text before each match and then its icon. For example, "joe : hi :) ok"
		// gives a match at 9, so it appends "joe : hi ", smileyIcon01, then " ok" from offset 11.
		int newpos,lastpos=0,imgPos=0;
		if (imgcheck(str)){
			try{
				tokenEnum = smileyCodes.elements();
				while (tokenEnum.hasMoreElements()){
					// The text is lowercased so that codes stored in lowercase, such as ":d", also
					// match ":D".
					lowerMessage = str.toLowerCase();
					boolean Contin=true;
					currentCode = (String) tokenEnum.nextElement();
					lastpos = 0;
					while (Contin){
						newpos = lowerMessage.indexOf(currentCode, lastpos);
						if (newpos >= 0){
							matchPositions.addElement(Integer.toString(newpos));
							GlobalVars.pendingMessages.put(Integer.toString(newpos),currentCode);
							GlobalVars.contactsByName.put(Integer.toString(newpos),Integer.toString(newpos + currentCode.length()));
							// The search resumes after this match, so repeated codes are each
							// recorded once.
							lastpos = newpos + currentCode.length();
						}else Contin=false;
					}
				}
				int[] mvalue = Sort();
				lastpos=0;
				newpos=0;
				Image icon = null;
				String pecode = null;
				if (formIM.size()>0){formIM.deleteAll();}
				for (int i=0; i < mvalue.length; i++) {
					// A '€' in the text before a match acts as a line break. Only its first
					// occurrence is split off into a separate "\n" item.
					if(str.substring(lastpos,mvalue[i]).indexOf("€")!=-1){
						String tempstr = str.substring(lastpos,mvalue[i]);
						if(tempstr.indexOf("€")==0){
							formIM.append("\n");
							formIM.append(tempstr.substring(1,tempstr.length()));
						}else if(tempstr.indexOf("€")>0){
							formIM.append(tempstr.substring(0,tempstr.indexOf("€")));
							formIM.append("\n");
							formIM.append(tempstr.substring(tempstr.indexOf("€")+1,tempstr.length()));}
					} else formIM.append(str.substring(lastpos,mvalue[i]));
					
					pecode =(String)GlobalVars.pendingMessages.get(Integer.toString(mvalue[i]));
					// The code's index in smileyCodes selects the image. An index outside 0 to 6
					// appends no image.
					imgPos =smileyCodes.indexOf(pecode.toLowerCase());
					switch(imgPos){
					case 0: icon = smileyIcon01;formIM.append(icon); break;
					case 1: icon = smileyIcon02; formIM.append(icon); break;
					case 2: icon = smileyIcon03; formIM.append(icon); break;
					case 3: icon = smileyIcon04; formIM.append(icon); break;
					case 4: icon = smileyIcon05; formIM.append(icon); break;
					case 5: icon = smileyIcon11; formIM.append(icon); break;
					case 6: icon = smileyIcon13; formIM.append(icon); break;
					}
					// lastpos jumps to the stored end of this match, so the code text itself is
					// never appended.
					lastpos =Integer.parseInt((String)GlobalVars.contactsByName.get(Integer.toString(mvalue[i])));
				}
				formIM.append(str.substring(lastpos));
				// The three shared tables are emptied so the next redraw starts with no stale
				// offsets.
				matchPositions.removeAllElements();
				GlobalVars.pendingMessages.clear();
				GlobalVars.contactsByName.clear();
			}catch (Exception e){}
		}else{
			// An empty string leaves the form untouched. Other text without codes replaces the
			// whole form.
			if (str.length()>0) {
				if (formIM.size()> 0){formIM.deleteAll();}
				formIM.append(str);
			}
		}
	}
	/*
     *  Function to show IM 
     */
	public void showIM(String from, String chatTxt) {
		String nickName = "";
		String groupName = "",fTxt = null;
		chatTxt = chatTxt.trim();
		// Called before the setting is read, as processAlert also does.
		buddyManager.initalizeSettingForm();
		if (BuddyList.alertSetting.equals("on")) {
			soundType = 0;
			Thread imAlertSoundThread = new Thread(this);
			imAlertSoundThread.start();
		}
		Displayable currentScreen = displayList.getCurrent();
		if ((from.indexOf("@")) != -1) {
			// nickName is the part before '@'. It stays "" when the sender id has none.
			nickName = from.substring(0, from.indexOf("@"));
		}
		if (!from.equals("") && !chatTxt.equals("")) {
			if (GlobalVars.statusByUser.containsKey(from)) {
				// While the user is writing, adding a contact, or on an alert or one of the listed
				// forms, only an alert is raised and currentBuddy stays as it was. Otherwise the
				// form comes up and switches to the sender.
				if (currentScreen == txtBoxIM || currentScreen == alert || currentScreen == buddyManager.addBuddyForm || currentScreen == BuddyList.presenceHandler.statusForm || currentScreen == BuddyList.loginProcess.messageForm || currentScreen == BuddyList.loginProcess.groupForm) {
					processAlert("New Message from " + from, true);
				} else {
					formIM.setTitle("IM-Window");
					displayList.setCurrent(formIM);
					currentBuddy = from.toLowerCase();
				}
				fTxt = ((String) GlobalVars.statusByUser.get(from));
				try {
					show_img(nickName + " : " + chatTxt + '\n' + fTxt);
				} catch (Exception e2) {}
				// The new line goes in front of the old history. For example, "me : hi" becomes
				// "joe : hello\nme : hi".
				GlobalVars.statusByUser.put(from, (nickName + " : " + chatTxt + '\n' + fTxt));
			} else {
				if (currentScreen == txtBoxIM || currentScreen == alert || currentScreen == buddyManager.addBuddyForm || currentScreen == BuddyList.presenceHandler.statusForm || currentScreen == BuddyList.loginProcess.messageForm || currentScreen == BuddyList.loginProcess.groupForm) {
					processAlert("New Message from " + from, true);
				} else {
					formIM.setTitle("IM-Window");
					displayList.setCurrent(formIM);
					currentBuddy = from.toLowerCase();
				}
				Runtime.getRuntime().gc();
				System.gc();
				try {
					show_img(nickName + " : " + chatTxt);
					GlobalVars.statusByUser.put(from, nickName + " : " + chatTxt);
				} catch (Exception e3) {}
				Runtime.getRuntime().gc();
				System.gc();
			}
			formIM.setTicker(ticker);
			ticker.setString("IM-Window for " + from);
			if (from.indexOf("@gmail.com") > 0) {
				groupName = GlobalVars.googleName;
			} else if (from.indexOf("@msn.com") > 0 || from.indexOf("@passport.com") > 0 || from.indexOf("@hotmail.com") > 0) {
				groupName = GlobalVars.msnName;
			} else if (from.indexOf("@yahoo.") > 0) {
				groupName = GlobalVars.yahooName;
			}
			// The row is found by the group the domain maps to and the name before '@'.
			int GYMbuddyIndex = buddyManager.getGYMBuddyindex(groupName, nickName);
			if (ifGYMPresent(from)) {
				if (!(vecActiveBuddies.contains(from))) {
					// A status entry adds its bracketed text to the name before the row switches
					// to activeIcon, for example "joe(Busy)".
					if (((String) GlobalVars.groupTable.get(from)) != null && !((String) GlobalVars.groupTable.get(from)).equals("")) {
						String statusMsg = ((String) GlobalVars.groupTable.get(from));
						String capital = statusMsg.substring((statusMsg.indexOf(GlobalVars.separatorA)) + 3, (statusMsg.indexOf(GlobalVars.separatorB)));
						nickName = nickName + "(" + capital + ")";
					}
					buddyList.set(GYMbuddyIndex, nickName, activeIcon);
				}
			}
			// Only the first message from a sender adds an active row. When groupName is "" no row
			// is appended, but the id is still stored.
			if (!(vecActiveBuddies.contains(from))) {
				Runtime.getRuntime().gc();
				System.gc();
				if ((groupName.equals(GlobalVars.googleName))) {
					ActivebuddyList.append(from, BuddyList.googleIcon);
				} else if ((groupName.equals(GlobalVars.msnName))) {
					ActivebuddyList.append(from, BuddyList.msnBuddyIcon);
				} else if ((groupName.equals(GlobalVars.yahooName))) {
					ActivebuddyList.append(from, BuddyList.onlineIcon);
				}
				// iconCache keeps group and name joined by fieldSeparator for that id.
				GlobalVars.iconCache.put(from, groupName + GlobalVars.fieldSeparator + nickName);
				if (ActivebuddyList.size() != 0) {
					vecActiveBuddies.insertElementAt(from, (ActivebuddyList.size() - 1));
				} else if (ActivebuddyList.size() == 0) {
					vecActiveBuddies.insertElementAt(from, 0);
				}
			}
			Runtime.getRuntime().gc();
			System.gc();
		}
	}
	/*
     *  Function to Initialize IM 
     */
	public void initializeIM(String givenNm, String ln) {
		String groupName = "";
		// currentBuddy is set before the online checks, so it changes even when the chat is
		// refused below.
		currentBuddy = givenNm.toLowerCase();
		String alertMsg = "You need to login with this service first";
		// Yahoo and msn ids are refused while that service is offline, and the id entry box is
		// cleared.
		if (currentBuddy.indexOf("@yahoo.") != -1 && (!GlobalVars.yahooOnline)) {
			processAlert(alertMsg, true);
			buddyManager.buddyIdBox.setString("");
			return;
		}
		if ((((currentBuddy.indexOf("@msn.")) != -1) || ((givenNm.indexOf("@hotmail.")) != -1) || ((givenNm.indexOf("@passport.")) != -1)) && (!GlobalVars.msnOnline)) {
			processAlert(alertMsg, true);
			buddyManager.buddyIdBox.setString("");
			return;
		}
		// Only msn and yahoo ids get a row here, but every new id is still passed to putInVector.
		if (!(vecActiveBuddies.contains(givenNm))) {
			if (((givenNm.indexOf("@msn.")) != -1) || (givenNm.indexOf("@hotmail.") != -1) || (givenNm.indexOf("@passport.") != -1)) {
				ActivebuddyList.append(givenNm, BuddyList.msnBuddyIcon);
			} else if (givenNm.indexOf("@yahoo.") != -1) {
				ActivebuddyList.append(givenNm, BuddyList.onlineIcon);
			}
			putInVector(givenNm);
		}
		if (((givenNm.indexOf("@msn.")) != -1) || ((givenNm.indexOf("@hotmail.")) != -1) || ((givenNm.indexOf("@passport.")) != -1)) {
			groupName = GlobalVars.msnName;
		} else if (givenNm.indexOf("@yahoo.") != -1) {
			groupName = GlobalVars.yahooName;
		}
		GlobalVars.iconCache.put(givenNm, groupName + GlobalVars.fieldSeparator + ln);
		formIM.deleteAll();
		// ln is the name used both to find the row in the buddy list and to store in iconCache.
		if(ifGYMPresent(givenNm)){
			int GYMbuddyIndex = buddyManager.getGYMBuddyindex(groupName, ln);
			buddyList.set(GYMbuddyIndex, BuddyList.buddyList.getString(GYMbuddyIndex), activeIcon);
			processBuddyFormDisplay(ln);
		}else processGYMIMForm(ln, givenNm);
	}
	/*
     *  Function to process Smiley List 
     */
	public void processSmileyList(){
		try{
			// The list is rebuilt on each call. Row order must match smileyCodes, and the leading
			// spaces are trimmed when a row is picked.
			if(smileList!=null){smileList.deleteAll();}
			smileList.append(" :)", smileyIcon01);
			smileList.append(" :D",smileyIcon02);
			smileList.append(" ;)",smileyIcon03);
			smileList.append(" :-o",smileyIcon04);
			smileList.append(" :-P",smileyIcon05);
			smileList.append(" :|",smileyIcon11);
			smileList.append(" :(",smileyIcon13);
		}catch (Exception e){}
		smileList.setSelectedIndex(0, true);
		displayList.setCurrent(smileList);
	}
	/*
     *  Function to load the smiley images and their codes
     */
	public void imageArray(){
		try {
			// All seven images must load before any code is added. An IOException leaves
			// smileyCodes empty, and show_img then draws every message as plain text.
			smileyIcon01=Image.createImage("/icons/01.png");
			smileyIcon02=Image.createImage("/icons/02.png");
			smileyIcon03=Image.createImage("/icons/03.png");
			smileyIcon04=Image.createImage("/icons/04.png");
			smileyIcon05=Image.createImage("/icons/05.png");
			smileyIcon11=Image.createImage("/icons/11.png");
			smileyIcon13=Image.createImage("/icons/13.png");
			
			smileyCodes.addElement(":)".toLowerCase());
			smileyCodes.addElement(":D".toLowerCase());
			smileyCodes.addElement(";)".toLowerCase());
			smileyCodes.addElement(":-o".toLowerCase());
			smileyCodes.addElement(":-P".toLowerCase());
			smileyCodes.addElement(":|".toLowerCase());
			smileyCodes.addElement(":(".toLowerCase());
		}catch (IOException e1) {}
	}

	/**
	 * Prepends the user's own line to a buddy's history, using the part of the matching login id
	 * before '@' as the name. For example, history "joe : hi" and message "yo" become "me :
	 * yo\njoe : hi" when that part is "me".
	 */
	public void pushToGymHMap(String actBddy, String gymMessage) {
		String ownName = "";
		try {
			if (actBddy.indexOf("@gmail.") > 0) {
				ownName = GlobalVars.googleLoginId.substring(0, GlobalVars.googleLoginId.indexOf("@")).trim();
			} else if (actBddy.indexOf("@msn.") > 0 || actBddy.indexOf("@hotmail.") > 0 || actBddy.indexOf("@passport.") > 0) {
				ownName = GlobalVars.msnLoginId.substring(0, GlobalVars.msnLoginId.indexOf("@")).trim();
			} else if (actBddy.indexOf("@yahoo.") > 0) {
				ownName = GlobalVars.yahooLoginId.substring(0, GlobalVars.yahooLoginId.indexOf("@")).trim();
			}
			String fTxt = "";
			// The first message starts the history without a trailing newline.
			if (!GlobalVars.statusByUser.containsKey(actBddy)) {
				GlobalVars.statusByUser.put(actBddy, ownName + " : " + gymMessage);
			} else if ((GlobalVars.statusByUser.containsKey(actBddy))) {
				fTxt = ((String) GlobalVars.statusByUser.get(actBddy));
				if (fTxt != null) {
					fTxt = ownName + " : " + gymMessage + '\n' + fTxt;
					GlobalVars.statusByUser.put(actBddy, (fTxt));
				}
			}
		} catch (Exception gyE) {}
	}

	/**
	 * Opens a chat from a buddy-list row. The id is the row's filtered name plus the domain of its
	 * group, chosen from getCLName when the row already shows activeIcon, and from the icon
	 * otherwise. msn ids come from getMsnDomain. The row is then marked active and shown.
	 */
	public void addToActiveBuddyList(String cfirstName, int buddyIndex, Image buddyIcon) {
		String buddyFilteredName = buddyManager.getFilteredName(cfirstName);
		if ((buddyIcon == BuddyList.msnBuddyIcon || buddyIcon == BuddyList.msnBusyIcon)) {
			// The chat is refused when the user's own msn login id contains this name.
			if (GlobalVars.msnLoginId.indexOf(buddyFilteredName) != -1) {
				processAlert("Can't send IM to yourself in msn", true);
				return;
			}
		}
		String ActivebudName = "";
		String buddyId = "";
		// The argument is overwritten, so the ids below are always built from buddyFilteredName.
		cfirstName = ""; 
		ActivebudName = buddyManager.getCLName(buddyFilteredName, buddyIndex);
		if (buddyIcon == activeIcon) {
			if (cfirstName.equals("")) {
				cfirstName = buddyFilteredName;
			}
			if (ActivebudName.equals(GlobalVars.googleName)) {
				buddyId = cfirstName + "@gmail.com";
				if (!(vecActiveBuddies.contains(buddyId))) {
					ActivebuddyList.append(buddyId, BuddyList.googleIcon);
					putInVector(buddyId);
				}
			} else if (ActivebudName.equals(GlobalVars.yahooName)) {
				buddyId = cfirstName + "@yahoo.com";
				if (!(vecActiveBuddies.contains(buddyId))) {
					ActivebuddyList.append(buddyId, BuddyList.onlineIcon);
					putInVector(buddyId);
				}
			} else if (ActivebudName.equals(GlobalVars.msnName)) {
				buddyId = getMsnDomain(cfirstName);
				if (!(vecActiveBuddies.contains(buddyId))) {
					ActivebuddyList.append(buddyId, BuddyList.msnBuddyIcon);
					putInVector(buddyId);
				}
			}
		} else if (buddyIcon != activeIcon) {
			if (cfirstName.equals("")) {
				cfirstName = buddyFilteredName;
			}
			if (buddyIcon == BuddyList.googleIcon || buddyIcon == BuddyList.busyGreenIcon) {
				buddyId = cfirstName + "@gmail.com";
				if (!(vecActiveBuddies.contains(buddyId))) {
					ActivebuddyList.append(buddyId, BuddyList.googleIcon);
					putInVector(buddyId);
				}
			} else if (buddyIcon == BuddyList.onlineIcon || buddyIcon == BuddyList.busyYellowIcon) {
				buddyId = cfirstName + "@yahoo.com";
				if (!(vecActiveBuddies.contains(buddyId))) {
					ActivebuddyList.append(buddyId, BuddyList.onlineIcon);
					putInVector(buddyId);
				}
			} else if (buddyIcon == BuddyList.msnBuddyIcon || buddyIcon == BuddyList.msnBusyIcon) {
				buddyId = getMsnDomain(cfirstName);
				if (!(vecActiveBuddies.contains(buddyId))) {
					ActivebuddyList.append(buddyId, BuddyList.msnBuddyIcon);
					putInVector(buddyId);
				}
			}
		}
		// When no branch matched, buddyId is "", so that key is stored and currentBuddy becomes
		// "".
		GlobalVars.iconCache.put(buddyId, ActivebudName + GlobalVars.fieldSeparator + buddyFilteredName);
		currentBuddy = buddyId.toLowerCase();
		// The row keeps its text and only its icon changes to activeIcon.
		buddyList.set(buddyIndex, buddyList.getString(buddyIndex), activeIcon);
		processBuddyFormDisplay(buddyFilteredName);
		Runtime.getRuntime().gc();
		System.gc();
	}

	public void putInVector(String userName) {
		if (ActivebuddyList.size() != 0) {
			// Callers append the row first, so size minus 1 is the new row's index. For example, a
			// third row is inserted at index 2, which keeps the vector aligned with the list while
			// it holds one id per earlier row.
			vecActiveBuddies.insertElementAt(userName, (ActivebuddyList.size() - 1));
		} else if (ActivebuddyList.size() == 0) {
			vecActiveBuddies.insertElementAt(userName, 0);
		}
	}

	/**
	 * Returns the msn, hotmail or passport groupTable key whose name before '@' is uName, or ""
	 * if no key matches.
	 */
	public String getMsnDomain(String uName) {
		String msnDomain = "";
		String testKey = null;
		Enumeration key = GlobalVars.groupTable.keys();
		while (key.hasMoreElements()) {
			testKey = key.nextElement().toString();
			// Every key is scanned, so the last matching key in enumeration order wins when
			// several match.
			if (testKey.startsWith(uName + "@") && (testKey.indexOf("@msn.") != -1 || testKey.indexOf("@hotmail.") != -1 || testKey.indexOf("@passport.") != -1)) {
				msnDomain = testKey.toString();
			}
		}
		return msnDomain;
	}
	
	/*
     * Function to create various types of Alerts
     */
	public void processAlert(String message, boolean flag) {
		alert = new Alert("Alert", message, null, AlertType.INFO);
		if (flag) {
			// With flag true the alert waits for the user to dismiss it. Otherwise it closes after
			// 2500 ms, and the display then returns to the screen shown before it.
			alert.setTimeout(Alert.FOREVER);
		} else {
			alert.setTimeout(2500);
		}
		displayList.setCurrent(alert);
		buddyManager.initalizeSettingForm();
		if (BuddyList.imSoundSetting.equals("on")) {
			// soundType 1 selects the alert tune, and a new thread plays it so this call returns
			// at once.
			soundType = 1;
			Thread alertSoundThread = new Thread(this);
			alertSoundThread.start();
		}
		Runtime.getRuntime().gc();
		System.gc();
	}

	public void run() {
		// Each sound thread plays one tune and ends.
		playIM();
	}

	public void playerUpdate(Player player, String event, Object eventData) {
		// Called for every player event, and only END_OF_MEDIA is acted on.
		if (event.equals(PlayerListener.END_OF_MEDIA)) {
			player.close();
		}
	}
}

package unnamed;

import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.List;

import org.junit.AfterClass;

import gateway.Gateway;

/**
 * Starts the real MIDlet in MicroEmulator (headless, in this test JVM) against the gateway
 * stand-in on free 127.0.0.1 ports, and acts on its screens as the user does.
 */
public abstract class MidletTest {
	protected static Gateway gateway;
	protected static int socketPort;
	protected static int httpPort;

	/** registered: store a PIN record first, as a registered phone has; socket: false points
	 * Gateway-Socket-URL at a port where nothing listens, so the MIDlet falls back to HTTP. */
	protected static void startMidlet(boolean registered, boolean socket) throws Exception {
		socketPort = freePort();
		httpPort = freePort();
		gateway = new Gateway();
		gateway.start(socketPort, httpPort);
		File jad = File.createTempFile("wink", ".jad");
		jad.deleteOnExit();
		FileWriter w = new FileWriter(jad);
		w.write("MIDlet-Name: Wink\nMIDlet-Version: 1.0.0\nMIDlet-Vendor: Wink\n"
				+ "MIDlet-1: Wink, /icons/logoTech.png, unnamed.MitocMidlet\n"
				+ "Gateway-Socket-URL: socket://127.0.0.1:" + (socket ? socketPort : freePort()) + "\n"
				+ "Gateway-HTTP-URL: http://127.0.0.1:" + httpPort + "/Importal/welcome1\n");
		w.close();
		org.microemu.app.Headless.main(new String[] { "--appclassloader", "system",
				"unnamed.MitocMidlet", "--propertiesjad", jad.getPath() });
		if (registered) {
			new ImRms(GlobalVars.userPinKey).addNewIM_Record(GlobalVars.userPinKey, "+4412345678", "1234");
		}
	}

	@AfterClass
	public static void stopGateway() throws Exception {
		if (gateway != null) {
			gateway.stop();
		}
	}

	static int freePort() throws Exception {
		ServerSocket s = new ServerSocket(0);
		int port = s.getLocalPort();
		s.close();
		return port;
	}

	protected interface Condition {
		boolean holds() throws Exception;
	}

	protected static void waitUntil(String what, Condition c) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (System.currentTimeMillis() < end) {
			try {
				if (c.holds()) {
					return;
				}
			} catch (RuntimeException e) {
			}
			Thread.sleep(100);
		}
		throw new AssertionError("timed out waiting for " + what + "; screen is " + describe(current()));
	}

	protected static Displayable current() {
		return MitocMidlet.display == null ? null : MitocMidlet.display.getCurrent();
	}

	static String describe(Displayable d) {
		if (d instanceof Alert) {
			return "Alert \"" + ((Alert) d).getString() + "\"";
		}
		return d == null ? "none" : d.getClass().getName() + " \"" + d.getTitle() + "\"";
	}

	/** Waits until the current screen has this title, and returns it. */
	protected static Displayable screen(final String title) throws Exception {
		waitUntil("screen " + title, new Condition() {
			public boolean holds() {
				return current() != null && !(current() instanceof Alert) && title.equals(current().getTitle());
			}
		});
		return current();
	}

	/** Waits for an alert and returns its text; dismiss() closes it as the user does. */
	protected static String alert() throws Exception {
		waitUntil("an alert", new Condition() {
			public boolean holds() {
				return current() instanceof Alert;
			}
		});
		return ((Alert) current()).getString();
	}

	/** Chooses the command and returns the text of the alert it brings up, dismissed. */
	protected static String alertOn(Displayable d, String command) throws Exception {
		press(d, command);
		String text = alert();
		dismiss();
		return text;
	}

	/** Dismisses the alert and waits until the screen under it is back. */
	protected static void dismiss() throws Exception {
		final Displayable alert = current();
		press(alert, "Done");
		waitUntil("the alert to close", new Condition() {
			public boolean holds() {
				return current() != alert;
			}
		});
	}

	/** Chooses the command with this label on the screen, through the screen's own listener. */
	protected static void press(Displayable d, String label) throws Exception {
		Method commands = Displayable.class.getDeclaredMethod("getCommands");
		commands.setAccessible(true);
		Method listener = Displayable.class.getDeclaredMethod("getCommandListener");
		listener.setAccessible(true);
		Vector v = (Vector) commands.invoke(d);
		for (int i = 0; i < v.size(); i++) {
			Command c = (Command) v.elementAt(i);
			if (c.getLabel().equals(label)) {
				((CommandListener) listener.invoke(d)).commandAction(c, d);
				return;
			}
		}
		if (d instanceof Alert && label.equals("Done")) {
			((CommandListener) listener.invoke(d)).commandAction(Alert.DISMISS_COMMAND, d);
			return;
		}
		throw new AssertionError("no command " + label + " on " + describe(d));
	}

	protected static void press(String label) throws Exception {
		press(current(), label);
	}

	/** Chooses a button's default command through its ItemCommandListener. */
	protected static void pressButton(Item item) throws Exception {
		Field c = Item.class.getDeclaredField("defaultCommand");
		c.setAccessible(true);
		Field l = Item.class.getDeclaredField("commandListener");
		l.setAccessible(true);
		((ItemCommandListener) l.get(item)).commandAction((Command) c.get(item), item);
	}

	/** Waits until the stand-in has handled a request of this name and type with this attribute
	 * or child value, and returns it. */
	protected static Gateway.Msg request(final String name, final String type, final String key, final String value)
			throws Exception {
		final Gateway.Msg[] found = new Gateway.Msg[1];
		waitUntil("the gateway to receive " + name + " " + type + " " + value, new Condition() {
			public boolean holds() {
				for (int i = 0; i < gateway.requests.size(); i++) {
					Gateway.Msg m = (Gateway.Msg) gateway.requests.elementAt(i);
					if (m.name.equals(name) && m.attr("type").equals(type)
							&& (m.attr(key).equals(value) || m.child(key).equals(value))) {
						found[0] = m;
						return true;
					}
				}
				return false;
			}
		});
		return found[0];
	}

	protected static void waitForMidletToEnd() throws Exception {
		waitUntil("the MIDlet to end", new Condition() {
			public boolean holds() {
				return !(org.microemu.MIDletBridge.getCurrentMIDlet() instanceof MitocMidlet);
			}
		});
	}

	/** The button on the form whose text is this. */
	protected static Item button(Form f, String text) {
		for (int i = 0; i < f.size(); i++) {
			if (f.get(i) instanceof StringItem && text.equals(((StringItem) f.get(i)).getText())) {
				return f.get(i);
			}
		}
		throw new AssertionError("no button " + text + " on " + describe(f));
	}

	/** Tells the form's ItemStateListener that the user changed this item. */
	protected static void changed(Form f, Item item) throws Exception {
		Field l = Form.class.getDeclaredField("itemStateListener");
		l.setAccessible(true);
		((ItemStateListener) l.get(f)).itemStateChanged(item);
	}

	/** Starts a registered phone and waits for the services form. */
	protected static Form startRegistered() throws Exception {
		startMidlet(true, true);
		return (Form) screen("Wink Login");
	}

	/** From the services form: tick one service, Login, and fill in that service's Login form. */
	protected static void signIn(int service, String user, String password) throws Exception {
		Form services = (Form) screen("Wink Login");
		((ChoiceGroup) services.get(0)).setSelectedIndex(service, true);
		pressButton(button(services, "Login"));
		fillLogin(new String[] { "Yahoo Login", "Google Login", "MSN Login" }[service], user, password);
	}

	/** Ticks all three services on the services form and signs in through their Login forms. */
	protected static void signInAll(String yahoo, String google, String msn, String password) throws Exception {
		Form services = (Form) screen("Wink Login");
		for (int i = 0; i < 3; i++) {
			((ChoiceGroup) services.get(0)).setSelectedIndex(i, true);
		}
		pressButton(button(services, "Login"));
		fillLogin("Yahoo Login", yahoo, password);
		fillLogin("Google Login", google, password);
		fillLogin("MSN Login", msn, password);
		waitUntil("all three signed in", new Condition() {
			public boolean holds() {
				return GlobalVars.yahooOnline && GlobalVars.googleOnline && GlobalVars.msnOnline;
			}
		});
		screen("Buddies");
	}

	protected static void fillLogin(String title, String user, String password) throws Exception {
		Form login = (Form) screen(title);
		((TextField) login.get(1)).setString(user);
		((TextField) login.get(2)).setString(password);
		press(login, "Login");
	}

	/** Signs in Yahoo as john with amy@yahoo.com online as his contact, who has him as hers. */
	protected static Peer johnWithAmyOnline() throws Exception {
		startRegistered();
		Peer amy = new Peer("amy@yahoo.com", "pw");
		amy.addContact("john@yahoo.com");
		Peer me = new Peer("john@yahoo.com", "pw");
		me.addContact("amy@yahoo.com");
		me.close();
		signIn(0, "john", "pw");
		waitForRows("Yahoo|yahooHeader,amy|yahoo");
		amy.await("john@yahoo.com");
		return amy;
	}

	/** Opens Services from the buddy list and ticks or unticks a service. */
	protected static void tick(int service, boolean on) throws Exception {
		press(screen("Buddies"), "Services");
		Form form = (Form) screen("Services");
		ChoiceGroup choice = (ChoiceGroup) form.get(0);
		choice.setSelectedIndex(service, on);
		changed(form, choice);
	}

	/** Selects the buddy row with this text and chooses the command on the buddy list. */
	protected static void onRow(String row, String command) throws Exception {
		List l = (List) screen("Buddies");
		for (int i = 0; i < l.size(); i++) {
			if (l.getString(i).equals(row)) {
				l.setSelectedIndex(i, true);
				press(l, command);
				return;
			}
		}
		throw new AssertionError("no row " + row + " in " + rows());
	}

	/** The text items of a form, joined; images show as [icon name]. */
	protected static String text(Form f) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < f.size(); i++) {
			if (f.get(i) instanceof StringItem) {
				sb.append(((StringItem) f.get(i)).getText());
			} else if (f.get(i) instanceof ImageItem) {
				sb.append("[").append(smiley(((ImageItem) f.get(i)).getImage())).append("]");
			}
		}
		return sb.toString();
	}

	/** Waits until the form's text is this: an incoming IM shows its window before its text. */
	protected static void waitForText(final Form f, final String expected) throws Exception {
		waitUntil("the text " + expected, new Condition() {
			public boolean holds() {
				return text(f).equals(expected);
			}
		});
	}

	static String smiley(Object img) {
		IMHandler h = BuddyList.imHandler;
		Object[] icons = { h.smileyIcon01, h.smileyIcon02, h.smileyIcon03, h.smileyIcon04, h.smileyIcon05,
				h.smileyIcon11, h.smileyIcon13 };
		for (int i = 0; i < icons.length; i++) {
			if (icons[i] == img) {
				return (String) h.smileyCodes.elementAt(i);
			}
		}
		return "?";
	}

	/** The rows of the buddy list, each "text" or "text|icon" where icon names the row's image. */
	protected static String rows() {
		List l = BuddyList.buddyList;
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < l.size(); i++) {
			sb.append(i == 0 ? "" : ",").append(l.getString(i)).append('|').append(iconName(l.getImage(i)));
		}
		return sb.toString();
	}

	static String iconName(Object img) {
		if (img == BuddyList.yahooServiceIcon) return "yahooHeader";
		if (img == BuddyList.googleServiceIcon) return "googleHeader";
		if (img == BuddyList.msnServiceIcon) return "msnHeader";
		if (img == BuddyList.onlineIcon) return "yahoo";
		if (img == BuddyList.busyYellowIcon) return "yahooBusy";
		if (img == BuddyList.googleIcon) return "google";
		if (img == BuddyList.busyGreenIcon) return "googleBusy";
		if (img == BuddyList.msnBuddyIcon) return "msn";
		if (img == BuddyList.msnBusyIcon) return "msnBusy";
		if (BuddyList.imHandler != null && img == BuddyList.imHandler.activeIcon) return "active";
		return "?";
	}

	protected static void waitForRows(final String expected) throws Exception {
		waitUntil("buddy rows " + expected + " (now " + rows() + ")", new Condition() {
			public boolean holds() {
				return rows().equals(expected);
			}
		});
	}

	/** A second person, signed in to the stand-in over a socket of their own. */
	protected static class Peer {
		final Socket socket;
		final OutputStream out;
		final Vector received = new Vector();
		final String id;

		Peer(String id, String password) throws Exception {
			this.id = id;
			socket = new Socket("127.0.0.1", socketPort);
			out = socket.getOutputStream();
			final InputStream in = socket.getInputStream();
			new Thread() {
				public void run() {
					try {
						String doc;
						while ((doc = Gateway.readDocument(in)) != null) {
							received.addElement(doc);
						}
					} catch (Exception e) {
					}
				}
			}.start();
			String pwd = new Base64().encode((password + "_" + System.currentTimeMillis()).getBytes());
			send(XmlBuilder.genLoginGYM(id, pwd, "", ""));
			await("<desc>Success</desc>");
		}

		void send(String xml) throws Exception {
			out.write(xml.getBytes());
			out.flush();
		}

		void addContact(String contact) throws Exception {
			send(XmlBuilder.genSubscribeGYM(id, contact));
		}

		void status(String show, String status) throws Exception {
			send(XmlBuilder.genUpdatePresenceGYM(id, show, status));
		}

		/** Waits for a message holding this text, and returns it. */
		String await(final String text) throws Exception {
			final String[] found = new String[1];
			waitUntil(id + " to receive " + text + " (has " + received + ")", new Condition() {
				public boolean holds() {
					for (int i = 0; i < received.size(); i++) {
						if (((String) received.elementAt(i)).indexOf(text) != -1) {
							found[0] = (String) received.elementAt(i);
							received.removeElementAt(i);
							return true;
						}
					}
					return false;
				}
			});
			return found[0];
		}

		void close() throws Exception {
			socket.close();
		}
	}
}

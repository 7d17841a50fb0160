/*
 * Stand-in for the IM gateway, which can't be had: a small working server written from what the
 * client sends (XmlBuilder) and reads (LoginProcess, MsgHndlerSock, MsgHandlerHTTP). It keeps
 * sign-ins, contacts and presence in memory while it runs, listens on 127.0.0.1 only, and, as a
 * licence server, refuses every registration PIN, Demo trial and validity check.
 *
 * Start: java -cp target/classes:<class path> gateway.Gateway <socket port> <http port>
 */
package gateway;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Serves two transports over one shared state: each socket connection gets its own thread and
 * Session, which reads documents back to back with readDocument, while each HTTP request finds its
 * Session by the JSESSIONID cookie, and a login without one is issued a new cookie. Both parse the
 * document into a Msg and pass it to handle, which runs under the Gateway lock. Socket sessions
 * have messages written at once, HTTP sessions queue them until a poll takes one. Presence changes
 * reach every online id that lists the changed id as a contact, and a sign-in gets its online
 * contacts one second later.
 */
public class Gateway {

	/** One socket connection or one cookie: up to one signed-in id per service. */
	public static class Session {
		OutputStream out;                  // socket sessions write at once
		Vector queue = new Vector();       // HTTP sessions are polled
		Vector ids = new Vector();

		synchronized void deliver(String xml) {
			if (out == null) {
				queue.addElement(xml);
				return;
			}
			try {
				out.write(("<?xml version='1.0' ?>" + xml).getBytes("UTF-8"));
				out.flush();
			} catch (IOException e) {
			}
		}
	}

	/** A request: the root's name and attributes and the text of each child. */
	public static class Msg {
		public String name;
		public Hashtable attrs = new Hashtable();
		public Hashtable children = new Hashtable();

		public String attr(String key) {
			String v = (String) attrs.get(key);
			return v == null ? "" : v;
		}

		public String child(String key) {
			String v = (String) children.get(key);
			return v == null ? "" : v;
		}
	}

	/** Every request handled, in order: what the client has sent. */
	public final Vector requests = new Vector();
	private final Hashtable passwords = new Hashtable();  // id -> password set at its first sign-in
	private final Hashtable online = new Hashtable();     // id -> Session
	private final Hashtable presence = new Hashtable();   // id -> {show, status}
	private final Hashtable contacts = new Hashtable();   // id -> Vector of contact ids
	private final Hashtable cookies = new Hashtable();    // JSESSIONID -> Session
	private final Vector sockets = new Vector();          // the socket connections served
	private int nextCookie = 1;
	private ServerSocket serverSocket;
	private HttpServer httpServer;

	public static void main(String[] args) throws IOException {
		new Gateway().start(Integer.parseInt(args[0]), Integer.parseInt(args[1]));
		System.out.println("Gateway stand-in on 127.0.0.1, socket " + args[0] + ", http " + args[1]);
	}

	public void start(int socketPort, int httpPort) throws IOException {
		InetAddress local = InetAddress.getByName("127.0.0.1");
		serverSocket = new ServerSocket(socketPort, 50, local);
		Thread acceptor = new Thread() {
			public void run() {
				try {
					while (true) {
						final Socket s = serverSocket.accept();
						new Thread() {
							public void run() {
								serveSocket(s);
							}
						}.start();
					}
				} catch (IOException e) {
				}
			}
		};
		acceptor.setDaemon(true);
		acceptor.start();
		httpServer = HttpServer.create(new InetSocketAddress(local, httpPort), 0);
		httpServer.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				serveHttp(ex);
			}
		});
		httpServer.start();
	}

	public void stop() throws IOException {
		serverSocket.close();
		httpServer.stop(0);
	}

	/** Closes every socket connection, as a gateway that lost them, and goes on listening. */
	public void dropConnections() throws IOException {
		// only those open now: the client's reconnection must not be closed too
		int open = sockets.size();
		for (int i = 0; i < open; i++) {
			((Socket) sockets.elementAt(i)).close();
		}
	}

	// ---------------------------------------------------------------- transports

	void serveSocket(Socket s) {
		sockets.addElement(s);
		Session session = new Session();
		try {
			session.out = s.getOutputStream();
			InputStream in = s.getInputStream();
			String doc;
			while ((doc = readDocument(in)) != null) {
				String reply = handle(parse(doc), session);
				if (reply != null) {
					session.deliver(reply);
				}
			}
		} catch (Exception e) {
		}
		signOutAll(session);
		try {
			s.close();
		} catch (IOException e) {
		}
	}

	/**
	 * Reads one XML document of a stream of documents written back to back: up to the root's end
	 * tag, or its start tag when that closes itself. Null at the end of the stream.
	 */
	public static String readDocument(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		String root = null;
		int c;
		while ((c = in.read()) != -1) {
			buf.write(c);
			if (c != '>') {
				continue;
			}
			String s = buf.toString("UTF-8");
			int start = s.indexOf('<', s.startsWith("<?") ? s.indexOf("?>") : 0);
			if (start < 0) {
				continue;
			}
			if (root == null) {
				int end = start + 1;
				while (end < s.length() && " />\t\r\n".indexOf(s.charAt(end)) < 0) {
					end++;
				}
				root = s.substring(start + 1, end);
				if (s.endsWith("/>") && s.indexOf('>', start) == s.length() - 1) {
					return s;
				}
			}
			if (s.endsWith("</" + root + ">")) {
				return s;
			}
		}
		return null;
	}

	void serveHttp(HttpExchange ex) throws IOException {
		String reply = null;
		try {
			InputStream in = ex.getRequestBody();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] b = new byte[1024];
			int n;
			while ((n = in.read(b)) > 0) {
				body.write(b, 0, n);
			}
			Session session = null;
			String cookie = ex.getRequestHeaders().getFirst("Cookie");
			if (cookie != null && cookie.indexOf("JSESSIONID=") != -1) {
				String id = cookie.substring(cookie.indexOf("JSESSIONID=") + 11).split(";")[0].trim();
				synchronized (this) {
					session = (Session) cookies.get(id);
					if (session == null) {
						session = new Session();
						cookies.put(id, session);
					}
				}
			}
			Msg msg = parse(body.toString("UTF-8"));
			if (session == null) {
				session = new Session();
				if (msg.name.equals("log") && msg.attr("type").equals("login")) {
					String id;
					synchronized (this) {
						id = "gw" + (nextCookie++);
						cookies.put(id, session);
					}
					ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + id + "; Path=/");
				}
			}
			if (msg.name.equals("poll")) {
				requests.addElement(msg);
				synchronized (session) {
					if (!session.queue.isEmpty()) {
						reply = (String) session.queue.elementAt(0);
						session.queue.removeElementAt(0);
					}
				}
				if (reply == null) {
					reply = "<pres type=\"poll\"></pres>";
				}
			} else {
				reply = handle(msg, session);
			}
		} catch (Exception e) {
		}
		if (reply == null) {
			ex.sendResponseHeaders(200, -1);
		} else {
			byte[] out = ("<?xml version='1.0' ?>" + reply).getBytes("UTF-8");
			ex.getResponseHeaders().add("Content-Type", "text/xml");
			ex.sendResponseHeaders(200, out.length);
			ex.getResponseBody().write(out);
		}
		ex.close();
	}

	public static Msg parse(String doc) throws Exception {
		KXmlParser p = new KXmlParser();
		p.setInput(new StringReader(doc));
		Msg msg = new Msg();
		String child = null;
		int type;
		while ((type = p.next()) != XmlPullParser.END_DOCUMENT) {
			if (type == XmlPullParser.START_TAG && msg.name == null) {
				msg.name = p.getName();
				for (int i = 0; i < p.getAttributeCount(); i++) {
					msg.attrs.put(p.getAttributeName(i), p.getAttributeValue(i));
				}
			} else if (type == XmlPullParser.START_TAG) {
				child = p.getName();
				msg.children.put(child, "");
			} else if (type == XmlPullParser.TEXT && child != null) {
				msg.children.put(child, p.getText());
			} else if (type == XmlPullParser.END_TAG) {
				child = null;
			}
		}
		return msg;
	}

	// ---------------------------------------------------------------- requests

	/** Acts on one request; returns the direct reply, or null when none is due. */
	synchronized String handle(Msg msg, Session session) throws Exception {
		String type = msg.attr("type");
		requests.addElement(msg);
		if (msg.name.equals("reg")) {
			String pin = msg.child("pin");
			if (pin.toLowerCase().startsWith("demo")) {
				return "<reg code=\"419\"><pin>" + esc(pin) + "</pin><desc>Validity expired</desc></reg>";
			}
			return "<reg code=\"405\"><pin>" + esc(pin) + "</pin><desc>Invalid PIN</desc></reg>";
		} else if (msg.name.equals("pres") && type.equals("validity")) {
			return "<pres type=\"validity\" code=\"419\"><desc>Your validity has expired</desc></pres>";
		} else if (msg.name.equals("log") && type.equals("login")) {
			return signIn(msg.child("name").toLowerCase(), msg.child("pwd"), session);
		} else if (msg.name.equals("log") && type.equals("logout")) {
			if (online.get(msg.attr("from").toLowerCase()) == session) {
				signOut(msg.attr("from").toLowerCase());
			}
		} else if (msg.name.equals("pres") && type.equals("subscribe")) {
			String from = msg.attr("from").toLowerCase();
			String to = msg.attr("to").toLowerCase();
			Vector list = contactsOf(from);
			if (!list.contains(to)) {
				list.addElement(to);
			}
			Session owner = (Session) online.get(from);
			if (owner != null && online.containsKey(to)) {
				owner.deliver(presenceXml(to, false));
			}
		} else if (msg.name.equals("pres") && type.equals("unsubscribe")) {
			contactsOf(msg.attr("from").toLowerCase()).removeElement(msg.attr("to").toLowerCase());
		} else if (msg.name.equals("pres") && type.equals("")) {
			String from = msg.attr("from").toLowerCase();
			presence.put(from, new String[] { msg.child("show"), msg.child("status") });
			tellWatchers(from, isInvisible(from));
		} else if (msg.name.equals("im")) {
			Session target = (Session) online.get(msg.attr("to").toLowerCase());
			if (target != null) {
				String body = msg.child("body");
				if (target.out != null) {
					StringBuffer codes = new StringBuffer();
					for (int i = 0; i < body.length(); i++) {
						codes.append(i == 0 ? "" : "_").append((int) body.charAt(i));
					}
					body = codes.toString();
				}
				target.deliver("<im from=\"" + esc(msg.attr("from")) + "\" to=\"" + esc(msg.attr("to"))
						+ "\"><body>" + esc(body) + "</body></im>");
			}
		}
		return null;
	}

	String signIn(final String id, String pwd, final Session session) throws Exception {
		String decoded = new String(java.util.Base64.getDecoder().decode(pwd.trim()), "UTF-8");
		String password = decoded.substring(0, decoded.lastIndexOf('_'));
		String known = (String) passwords.get(id);
		if (known != null && !known.equals(password)) {
			return "<log code=\"401\"><name>" + esc(id) + "</name><desc>Invalid User ID/Password</desc></log>";
		}
		passwords.put(id, password);
		Session other = (Session) online.get(id);
		if (other != null && other != session) {
			other.ids.removeElement(id);
			other.deliver("<log code=\"409\"><name>" + esc(id)
					+ "</name><desc>has signed in from another place</desc></log>");
		}
		online.put(id, session);
		if (!session.ids.contains(id)) {
			session.ids.addElement(id);
		}
		presence.put(id, new String[] { "", "" });
		new Thread() {
			public void run() {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
				}
				synchronized (Gateway.this) {
					if (online.get(id) != session) {
						return;
					}
					Vector list = contactsOf(id);
					StringBuffer yahoo = new StringBuffer();
					for (int i = 0; i < list.size(); i++) {
						String c = (String) list.elementAt(i);
						if (!online.containsKey(c) || isInvisible(c)) {
							continue;
						}
						if (c.indexOf("@yahoo.") != -1) {
							yahoo.append(buddyXml(c, false));
						} else {
							session.deliver(presenceXml(c, false));
						}
					}
					if (yahoo.length() > 0) {
						session.deliver("<buddylist>" + yahoo + "</buddylist>");
					}
					tellWatchers(id, false);
				}
			}
		}.start();
		return "<log code=\"200\"><name>" + esc(id) + "</name><desc>Success</desc></log>";
	}

	synchronized void signOut(String id) {
		Session session = (Session) online.remove(id);
		if (session != null) {
			session.ids.removeElement(id);
			tellWatchers(id, true);
		}
	}

	synchronized void signOutAll(Session session) {
		while (!session.ids.isEmpty()) {
			signOut((String) session.ids.elementAt(0));
		}
	}

	/** Sends id's presence to every online session that has id as a contact. */
	void tellWatchers(String id, boolean offline) {
		Enumeration e = contacts.keys();
		while (e.hasMoreElements()) {
			String watcher = (String) e.nextElement();
			Session s = (Session) online.get(watcher);
			if (s != null && contactsOf(watcher).contains(id)) {
				s.deliver(presenceXml(id, offline));
			}
		}
	}

	String presenceXml(String id, boolean offline) {
		if (id.indexOf("@yahoo.") != -1) {
			return "<buddylist>" + buddyXml(id, offline) + "</buddylist>";
		}
		String show = offline ? "" : ((String[]) presence.get(id))[0];
		return "<pres from=\"" + esc(id) + "\"><status>" + esc(status(id, offline)) + "</status><show>"
				+ esc(show) + "</show></pres>";
	}

	/** One Yahoo contact's entry in a buddylist. */
	String buddyXml(String id, boolean offline) {
		return "<buddy bid=\"" + esc(id) + "\" status=\"" + esc(status(id, offline)) + "\"/>";
	}

	/** The status text others see: "Offline" when signed out or invisible. */
	String status(String id, boolean offline) {
		return offline || isInvisible(id) ? "Offline" : ((String[]) presence.get(id))[1];
	}

	boolean isInvisible(String id) {
		String[] p = (String[]) presence.get(id);
		return p == null || (p[0].equals("") && p[1].equals("offline"));
	}

	Vector contactsOf(String id) {
		Vector list = (Vector) contacts.get(id);
		if (list == null) {
			list = new Vector();
			contacts.put(id, list);
		}
		return list;
	}

	static String esc(String s) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '&') sb.append("&amp;");
			else if (c == '<') sb.append("&lt;");
			else if (c == '>') sb.append("&gt;");
			else if (c == '"') sb.append("&quot;");
			else sb.append(c);
		}
		return sb.toString();
	}
}

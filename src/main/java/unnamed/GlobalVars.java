/*
 * Holds the static state that the rest of the program reads and writes directly: the socket and
 * HTTP connection objects and their streams, the gateway URLs, cookies, separators, caches and
 * status flags. ConnectionSock fills the socket fields and builds HTTP requests from the cookie
 * and user-agent fields. MitocMidlet overrides the URLs from application properties and scales the
 * poll interval. Every field is public, static and mutable, so any class can change it.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;

import javax.microedition.io.HttpConnection;
import javax.microedition.io.SocketConnection;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;

public class GlobalVars {
	
	/**
	 * connect() sets this to null before opening a new socket, while reConnect opens one only when
	 * it is still null and opens a stream only when that stream field is null.
	 */
	public static SocketConnection socketConn = null;
	public static OutputStream socketOutput = null;
	public static InputStream socketInput = null;
	public static HttpConnection httpConn = null;
	public static DataOutputStream dataOutput = null;
	public static DataInputStream dataInput = null;
	
	public static Command backCommand = new Command("Back", Command.BACK, 1);
	public static Command exitCommand = new Command("Exit", Command.EXIT, 1);
	public static Command altBackCommand = new Command("Back", Command.BACK, 1);
	
	/**
	 * startApp replaces this default when the Gateway-Socket-URL property is set, and
	 * reConnNewServer can switch it once to the alternate server.
	 */
	public static String socketUrl = "socket://203.0.113.1:4585";
	public static String httpUrl = "http://203.0.113.2:9555/Importal/welcome1";	
		
	/**
	 * Set to false when connect() fails. destroyApp closes socketConn only while this is true.
	 */
	public static boolean socketOk = true;
	
	public static Hashtable pendingMessages = new Hashtable();
	
	public static Hashtable contactsByName = new Hashtable();
	
	public static Hashtable statusByUser = new Hashtable();
	
	public static Hashtable iconCache = new Hashtable();
	
	public static Hashtable groupTable = new Hashtable();
	
	public static String separatorA = "^.@";
	
	public static String separatorB = "$~!";
	
	public static MsgSender msgSender = new MsgSender();
	
	public static Form progressForm = new Form("Progress");
	
	public static boolean bGaugeDone = false;
	
	public static String pendingText = "";
	
	public static boolean stateFlag = false;
	
	/**
	 * readCookie sets this from an SSionID cookie. connectHttp sends it only when cookie is null.
	 */
	public static String sessionCookie = null;
	
	public static String fieldSeparator = "%";
	/**
	 * The record layout relies on this being two characters: ImRms joins user id and password with
	 * it, and readers skip it with indexOf + 2.
	 */
	public static String recordSeparator =  "^^";
	public static String userPinKey = "User_pin";
	
	/**
	 * Value in milliseconds. startApp multiplies it by the stored polling choice, so "1" turns
	 * 10000 into 60000.
	 */
	public static long pollInterval = 10000;
	public static long elapsedTime = 0;
	
	public static String cookie = null;
	/**
	 * startApp sets this from the platform properties. When it is non-null, connectHttp sends it
	 * as the User-Agent header.
	 */
	public static String userAgentOverride = null;
	public static String[] serviceNames = {"Yahoo", "Google", "MSN"};
	public static int bufferSize = 200;
	
	public static boolean notifyConnectionLost = false;
	public static boolean onlineStatus = false;
	public static boolean incomingMessages = false;
	
	
	public static boolean yahooOnline = false;
	public static boolean googleOnline = false;
	public static boolean msnOnline = false;
	
	public static String yahooLoginId = "";
	public static String googleLoginId = "";
	public static String msnLoginId = "";
	
	public static boolean pollingStarted = false;
	
	public static String yahooName = "Yahoo";
	public static String googleName = "Google";
	public static String msnName = "MSN";
	
	public static String lastText = "";
	public static String savedText = "";
	public static String tempText = "";
	
}

/*
 * Starts the application. The first startApp builds Services and LoginProcess, sets the user agent
 * and gateway URLs and applies the stored poll setting. It then starts two threads: one schedules
 * SplashTask every second, and the other opens the gateway socket. nextDisplay picks the
 * registration form or the services form from the stored PIN record, and destroyApp closes the
 * socket unless connect() reported a failure.
 */
package unnamed;

import java.io.IOException;
import java.util.Timer;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class MitocMidlet extends MIDlet {

	public static Display display;
	public Timer timer;
	public static long startTime;
	public Services services;
	
	
	public void startApp() {
		
		// This guard runs setup only once, because startApp is called again on every resume and
		// the guarded fields are set only here.
		if ( display == null && services == null) {
			display = Display.getDisplay(this);
			services = new Services(this);
			Services.loginProcess = new LoginProcess(this, services);
			GlobalVars.userAgentOverride = getPlatformInfo();
			if (getAppProperty("Gateway-Socket-URL") != null) GlobalVars.socketUrl = getAppProperty("Gateway-Socket-URL");
			if (getAppProperty("Gateway-HTTP-URL") != null) GlobalVars.httpUrl = getAppProperty("Gateway-HTTP-URL");
			
			
			Object obj = null;
			String temp = "";
			if ( (obj = LoginProcess.getRmsData("polling")) != null) {
				temp = (String)obj;
				temp = temp.substring(temp.indexOf(GlobalVars.recordSeparator) + 2);
				// The stored choice scales the 10000 ms default: "30" gives 30000, "1" gives 60000
				// and "2" gives 120000. Any other value keeps 10000.
				if ( temp.equals("30") ) GlobalVars.pollInterval *= 3;
				else if ( temp.equals("1") ) GlobalVars.pollInterval *= 6;
				else if ( temp.equals("2") ) GlobalVars.pollInterval *= 12;
			}
			
						
			
			Thread t = new Thread(){
				public final void run() { 
					timer = new Timer();
					startTime = System.currentTimeMillis();
					
					// The task first runs at once and then every 1000 ms. startTime is recorded
					// just before this, so other code can measure time from it.
					timer.schedule(new SplashTask(MitocMidlet.this), 0, 1000);
				}
			};
			t.start();
			
			Thread t2 = new Thread() {
				public final void run() {
					
					try {
						sleep(10);
					} catch (InterruptedException ex) {
						ex.printStackTrace();
					}
					// The socket is opened only if nothing has opened it yet. connect() stores the
					// streams in GlobalVars itself.
					if ( GlobalVars.socketConn == null )
						GlobalVars.socketConn = ConnectionSock.connect();
					
				}
			};
			t2.start();
		}
		
	
	}

	public void pauseApp() {
		
	}

	public void destroyApp(boolean unc) {
		
		if ( GlobalVars.socketOk ) {
			try {
				GlobalVars.socketConn.close();
			} catch (IOException ex) { }
		}
		notifyDestroyed();
	}
	
	/**
	 * Builds a string of the form "Configuration/<microedition.configuration>
	 * Profile/<microedition.profiles>", used as the User-Agent override.
	 */
	private static String getPlatformInfo() {
		
		StringBuffer sb = new StringBuffer();
		String configuration = "";
		String profile = "";
		
		configuration = System.getProperty("microedition.configuration");
		profile = System.getProperty("microedition.profiles");
		
		sb.append("Configuration/");
		sb.append(configuration);
		sb.append(" Profile/");
		sb.append(profile);
		
		return sb.toString();
	}
	
	public void nextDisplay() {
		
		// With no stored PIN record, the user has not registered, so the registration form is
		// shown.
		if ( LoginProcess.getRmsData(GlobalVars.userPinKey) == null ) {
			
			services.createRegisForm();
			services.displayRegForm();
			
		} else {
		
		String data = LoginProcess.getRmsData(GlobalVars.userPinKey);
		
		// Keeps only the part after the two-character separator. A value starting with "demo" or
		// "Demo" still leads back to registration.
		if ( data != null && !data.equals("") ) 
			data = data.substring(data.indexOf(GlobalVars.recordSeparator) + 2);
		
		if (data.startsWith("demo") || data.startsWith("Demo") ) {
			services.createRegisForm();
			services.displayRegForm();
		} else {
			services.displayServicesForm();
		}
		}
		
	}

}

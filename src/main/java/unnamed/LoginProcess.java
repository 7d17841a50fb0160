/*
 * Signs the user in and out of Yahoo, Google and MSN instant messaging and builds the login form
 * for each service. It uses a socket when GlobalVars.socketOk is set and HTTP otherwise. A Login
 * command on a form is checked in commandAction, and sendLoginRequestGYM then builds the request
 * from a time-salted Base64 password, the stored PIN and a code for the services already online.
 * Over the socket, replies arrive through the incomingData reader thread; over HTTP, the reply is
 * read at once and passed to loginResp. loginResp marks the service online, may save credentials
 * and go invisible, and then chains through checkMsnRms, checkYahooRms or checkGoogleRms to the
 * next service still marked for login. Sign-out and a lost socket both remove the service's
 * buddies from GlobalVars.groupTable and the buddy list, with state shared through static fields,
 * GlobalVars flags and BuddyList.serviceActions (entry 1 leads to a login, entry 2 on an online
 * service to a sign-out).
 */
package unnamed;

import java.io.IOException;
import java.util.Enumeration;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.Screen;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.Ticker;

/**
 * Listens to the commands of the three login forms and of the shared GlobalVars.progressForm, and
 * tells them apart by the Displayable passed to commandAction.
 */
public class LoginProcess implements CommandListener {
	/**
	 * Static but assigned in the constructor, so each new LoginProcess replaces the midlet and
	 * services seen by every instance and by the static displayStatusAlert.
	 */
	public static MitocMidlet midlet;
	public static Services services;
	public static BuddyList buddyList;
	public static ImRms imRms;
	/**
	 * True from the moment incomingData starts a reader thread until the socket is lost or
	 * redirected; callers check it so they start a reader only when none is marked as running.
	 */
	public static boolean listening = false;
	public Image logoImage;
	
	{
		// Runs on every construction, before the constructor body; the three objects are built for
		// their constructors' effects and are not kept, and Utils receives this instance.
		new Utils(this);
		new XmlBuilder();
		new XMLParser();
	}
	/**
	 * Set to Yahoo, Google or MSN when Help is opened from that login form, so Back on the help
	 * screen returns to the same form.
	 */
	public String lastService="";
	public Command loginCommand;
	public Command helpCommand;
	public Command backCommand=new Command("Back",Command.EXIT,1);
	/**
	 * The last login or logout request built, so the same text can be sent either over the socket
	 * or over HTTP.
	 */
	public String lastRequest=null;
	
	public Form yahooForm,googleForm,msnForm;
	public Form messageForm,groupForm;
	public static Alert statusAlert;
	//StringItem's
	public StringItem googleInfoItem,msnInfoItem,yahooInfoItem;
	
	/**
	 * Static so the widgets of the most recently built form stay reachable; loginResp reads the
	 * remember and invisible choices after the reply arrives, and each rebuild of a form replaces
	 * them.
	 */
	public static TextField googleUserField,googlePasswordField,
							msnUserField,msnPasswordField,
							yahooUserField,yahooPasswordField;
	public static ChoiceGroup googleRememberChoice,msnRememberChoice,
								yahooRememberChoice,msnInvisibleChoice,
								yahooInvisibleChoice,msnDomainChoice;
	
	public String[] serviceRmsKeys={"Hotmail","MSN","Passport"};
	
	/**
	 * Credentials of the current or last attempt for each service, filled either from a login form
	 * or from a saved RMS record, and read by the signIn methods when their login thread runs.
	 */
	public static String googleUser="";
	public static String googlePassword="";
	public static String msnUser="";
	public static String msnPassword="";
	public static String yahooUser="";
	public static String yahooPassword="";
	public static String emptyFieldsMessage="Please enter User ID/Password";
	public StringItem versionItem=new StringItem("","Wink 1.0.0");
	/**
	 * Created on the first login reply in HTTP mode; later replies wake it through
	 * BuddyList.msgHandler.callPollingHandler instead of starting another.
	 */
	public static ConnectionPollThread pollingThread = null;
	public static String sessionCookie = "";
	/**
	 * Names the services that were already online when the login request was built, such as Y or
	 * YG; cleared at the start of each request and after a successful reply.
	 */
	public String serviceCode="";
		
	public LoginProcess(MitocMidlet Midlet,Services mainMenu) {
		this.midlet = Midlet;
		this.services = mainMenu;
		try {	
			// A missing or unreadable logo is ignored, leaving logoImage null.
			logoImage = Image.createImage("/icons/logoTech.png");
			
		} catch (Exception e) {
		}
	}
	/**
	 * Starts a thread that reads the socket one byte at a time, cuts the stream into messages at
	 * known closing tags and dispatches each one; when the connection is lost it reconnects and
	 * signs the online services in again.
	 */
	public void incomingData()
	{
		
		// Set before the thread starts, so a caller that checks listening right after this call
		// already sees a reader as running.
		listening = true;
		Thread thread = new Thread()
		{
			public final void run()
			{
				// Declared outside the loops so the end-of-stream test after the inner loop can
				// see the -1 that ended it.
				int iByte = 0;
				try {
					while(true)
					{	
						// A fresh buffer per message; bytes after one closing tag go into the next
						// buffer.
						StringBuffer strBuff = new StringBuffer();
						while ((iByte = GlobalVars.socketInput.read()) != -1) 
						{
							strBuff.append((char) iByte);
							
				
							// The tags are tested after every byte, so a registration, presence,
							// login or buddy list message is passed on as soon as the last > of
							// its closing tag arrives.
							if((strBuff.toString().indexOf("</reg>") != -1)|| (strBuff.toString().indexOf("</pres>") != -1)
									|| (strBuff.toString().indexOf("</log>") != -1)|| (strBuff.toString().indexOf("</buddylist>") !=-1))
							{
								// Each message gets its own MsgHndlerSock thread, so its handling
								// runs off this reader, which goes straight back to reading.
								MsgHndlerSock msgH=new MsgHndlerSock(strBuff.toString().trim(),services,midlet);
							 	msgH.start();
								break;
							}
							else if(strBuff.toString().indexOf("</im>") != -1)
					   		{
								   // An instant message is handled here instead: the sender comes
								   // from the from attribute of im and the text from its body
								   // node.
								   String strFrom=XMLParser.getAttributeValue(strBuff.toString(),"im","from");
					   
								   String strTemp = Utils.getSubNodeValue(strBuff.toString(),"im","body");				
								
								   // The body travels as character codes joined by underscores and
								   // is turned back into text here.
								   String strMsg=decodeDelimitedChars(strTemp,"_");
								
								
								   // && binds tighter than ||, so this reads as (Yahoo sender and
								   // Yahoo online) or (Gmail sender and Google online) or
								   // (Hotmail, MSN or Passport sender and MSN online); a message
								   // for a service that is offline is not shown.
								   if(strFrom.indexOf("@yahoo")!=-1 && GlobalVars.yahooOnline == true 
										|| (strFrom.indexOf("@gmail")!=-1) && GlobalVars.googleOnline == true 
										|| (strFrom.indexOf("@hotmail")!=-1 || strFrom.indexOf("@msn")!=-1 
												|| strFrom.indexOf("@passport")!=-1) && GlobalVars.msnOnline == true)
								   {
									   	BuddyList.imHandler.showIM(strFrom,strMsg);	
								   }
								   // Ends this message whether or not it was shown, so the next
								   // read starts a new buffer.
								   break;
					   		    }
						  }
						// End of stream: the server closed the connection, handled below as lost
						if (iByte == -1)
							throw new IOException("connection closed");
					} 
				}
				catch(ConnectionNotFoundException ex)
		   		{
		   			
		   		}
		   		catch (IOException e)
		   		{
		   			// Connection lost: drop the buddies of the active services, reconnect and sign in again
		   			GlobalVars.socketConn = null;
		   			GlobalVars.socketOutput = null;
		   			GlobalVars.socketInput = null;
		   			listening = false;
		   			// Each service online at the moment of the loss has its buddies removed before
		   			// the reconnect; the online flags stay set, so the same services are signed in
		   			// again below.
		   			if(GlobalVars.yahooOnline)
		   			{
		   				updateHtabGYMBuddies("@yahoo.");
		   				updateBuddyList(GlobalVars.yahooName);
		   			}
		   			if(GlobalVars.googleOnline)
		   			{
		   				updateHtabGYMBuddies("@gmail.");
		   				updateBuddyList(GlobalVars.googleName);
		   			}
		   			if(GlobalVars.msnOnline)
		   			{
		   				// With the trailing dot the argument does not match updateHtabGYMBuddies'
		   				// MSN-family test, so only keys containing the domain of the MSN login ID
		   				// are removed.
		   				if(GlobalVars.msnLoginId.indexOf("@hotmail.")!=-1)
		   					updateHtabGYMBuddies("@hotmail.");
		   				else if(GlobalVars.msnLoginId.indexOf("@msn.")!=-1)
		   					updateHtabGYMBuddies("@msn.");
		   				else if(GlobalVars.msnLoginId.indexOf("@passport.")!=-1)
		   					updateHtabGYMBuddies("@passport.");
		   				updateBuddyList(GlobalVars.msnName);
		   				
		   			}
		   			// A failed reconnect is ignored and the steps below still run.
		   			try {
		   				GlobalVars.socketConn=ConnectionSock.connect();
	
		   			}
		   			catch(Exception ex) {}
		   			// listening was cleared above, so a new reader thread is started for the new
		   			// connection before the sign-ins and can receive their replies; this thread
		   			// runs the sign-ins and then ends.
		   			if(!listening){
			   			incomingData();
			   		}
			   		// Each signIn waits for its login thread, so the services are signed in one
			   		// after another in Yahoo, Google, MSN order.
			   		if(GlobalVars.yahooOnline)
			   			yahooSignIn();
			   		if(GlobalVars.googleOnline)
			   			googleSignIn();
			   		if(GlobalVars.msnOnline)
			   			msnSignIn();
		   		}
                catch (Exception e) {}
			}
		};
		thread.start();
	}
	/**
	 * Turns a string of decimal character codes into text: each token returned by
	 * nextToken(delimChar) is parsed and appended as one char, so tokens 72 and 105 give Hi. A
	 * non-numeric token makes Integer.parseInt throw NumberFormatException.
	 */
	public static String decodeDelimitedChars(String strInput,String delimChar)
    {
        String strTemp="";
        StringTokenizer st = new StringTokenizer(strInput);
        String strNext = null;
        while(st.hasMoreTokens())
        {
            strNext = st.nextToken(delimChar);
            // Integer.parseInt reads the token as decimal, and the cast keeps the low 16 bits as a
            // char.
            strTemp = strTemp + (char)Integer.parseInt(strNext);
        }
        return strTemp;
    }
	/**
	 * Runs the Google login on its own thread but joins it, so the caller blocks until
	 * sendLoginRequestGYM returns; the credentials come from googleUser and googlePassword.
	 */
	public void googleSignIn() {
		Thread loginThread = new Thread()
		{
			public final void run() {
				
				sendLoginRequestGYM(googleUser,googlePassword);
			}
		};
		loginThread.start();
		try {
			loginThread.join();
		} catch(Exception ex){}
	}
	
	/**
	 * Rebuilds the Google login form from scratch and shows it with the focus on the user field;
	 * it is reached when no saved credentials exist, after a rejected login, or after a failed
	 * request.
	 */
	public void googleLogin(){
		
		// When Google is marked for login and is not yet online, GlobalVars.bGaugeDone is set
		// before the form appears; the catch in sendLoginRequestGYM tests this flag.
		if(BuddyList.serviceActions[1]==1 && GlobalVars.googleOnline!= true){
			GlobalVars.bGaugeDone=true;
		}
		
		Thread googleThread = new Thread()
		{
			public final void run()
			{
					// The old form and its widgets are dropped, so each call starts with empty
					// fields.
					if(googleForm != null)
					{
						googleForm.removeCommand(helpCommand);
						googleForm.removeCommand(backCommand);
						googleForm.deleteAll();
						googleForm = null;
					}
					if(googleInfoItem != null)
						googleInfoItem = null;
					if(googleUserField != null)
						googleUserField = null;
					if(googlePasswordField != null)
						googlePasswordField = null;
					if(googleRememberChoice != null)
						googleRememberChoice = null;
					
						googleForm=new Form("Google Login");
				        googleInfoItem=new StringItem("","Please enter your username & password.");				        
				        googleForm.append(googleInfoItem);
				        googleInfoItem.setLayout(Item.LAYOUT_LEFT);
				                
				        // Up to 255 characters are allowed for the user name and 50 for the
				        // password, which TextField.PASSWORD masks.
				        googleUserField=new TextField("User Name","",255,TextField.ANY);
				        googleUserField.setLayout(Item.LAYOUT_RIGHT);
				        googleForm.append(googleUserField);
				        
				        googlePasswordField=new TextField("Password","",50, TextField.PASSWORD);
				        googlePasswordField.setLayout(Item.LAYOUT_RIGHT);
				        googleForm.append(googlePasswordField);
				        
				        googleRememberChoice=new ChoiceGroup("Remember me",ChoiceGroup.MULTIPLE,new String[]{"Save ID/Password"},null);
				        googleForm.append(googleRememberChoice);
	
					// The commands are created only if missing and are shared by all three login
					// forms, so commandAction can compare them by reference whichever form is
					// showing.
					if (loginCommand == null)
							loginCommand = new Command("Login", Command.BACK, 1);
						if (helpCommand == null)
							helpCommand = new Command("Help", Command.SCREEN, 2);
						if (backCommand == null)
							backCommand = new Command("Back", Command.SCREEN, 1);
						googleForm.addCommand(loginCommand);
						googleForm.addCommand(backCommand);
						googleForm.addCommand(helpCommand);
					
			}		
	};
	googleThread.start();
	try{
		// The form is built on the thread started above; this thread sleeps one second and then
		// reads googleForm, expecting the builder to have assigned it by then.
		Thread.sleep(1000);
	}
	catch(Exception ex){}
        // The listener is attached here, so Login, Back and Help on this form reach commandAction.
        googleForm.setCommandListener(this);
        googleForm.setTitle("Google Login");
        midlet.display.setCurrent(googleForm);
        // setCurrentItem puts the focus on the user name field of the form just made current.
        midlet.display.setCurrentItem(googleUserField);
	}
	
	/**
	 * Unlike the Google and Yahoo sign-ins, this first shows GlobalVars.progressForm with a
	 * running ProgressBar, a ticker, and Exit and alternate Back commands that commandAction
	 * handles; it then runs the login thread and waits for it.
	 */
	public void msnSignIn() {	
		
		// Cleared first, since the same form also serves as the Help and About screen.
		GlobalVars.progressForm.deleteAll();
		midlet.display.setCurrent(GlobalVars.progressForm);			
		ProgressBar proBar = new ProgressBar("Signing In",10, 0);
		Thread pthread = new Thread(proBar);
		pthread.start();
		GlobalVars.progressForm.append("\n");
		GlobalVars.progressForm.append(proBar);
		GlobalVars.progressForm.setTicker(new Ticker("Processing your login request"));
		GlobalVars.progressForm.addCommand(GlobalVars.exitCommand);
		GlobalVars.progressForm.addCommand(GlobalVars.altBackCommand);
		GlobalVars.progressForm.setCommandListener(this);
		Thread thread = new Thread() {
			public final void run() {
				sendLoginRequestGYM(msnUser,msnPassword);
			}
		};
		thread.start();
		try{
			// The caller blocks here until sendLoginRequestGYM returns.
			thread.join();
		}
		catch(Exception ex)
		{}
	}
	
	/**
	 * Rebuilds the MSN login form; besides user and password it offers a domain popup and a Login
	 * as Invisible choice, which loginResp acts on after a successful reply.
	 */
	public void msnLogin(){
		if(BuddyList.serviceActions[2]==1 && GlobalVars.msnOnline!= true){
			GlobalVars.bGaugeDone=true;
		}
		Thread msnThread = new Thread()
		{
			public final void run()
			{
					if(msnForm != null)
					{
						msnForm.removeCommand(helpCommand);
						msnForm.removeCommand(backCommand);
						msnForm.deleteAll();
						msnForm = null;
					}
					if(msnInfoItem != null)
						msnInfoItem = null;
					if(msnUserField != null)
						msnUserField = null;
					if(msnPasswordField != null)
						msnPasswordField = null;
					if(msnRememberChoice != null)
						msnRememberChoice = null;
					if(msnInvisibleChoice != null)
						msnInvisibleChoice = null;
					
					msnForm=new Form("MSN Login");
		            msnInfoItem=new StringItem("","Please enter your username & password.");
		            
		            msnForm.append(msnInfoItem);
		            msnInfoItem.setLayout(Item.LAYOUT_LEFT);
		                    
		            msnUserField=new TextField("User Name","",255,TextField.ANY);
		            msnUserField.setLayout(Item.LAYOUT_RIGHT);
		            msnForm.append(msnUserField);
		            
		            msnPasswordField=new TextField("Password","",50,TextField.PASSWORD);
		            msnPasswordField.setLayout(Item.LAYOUT_RIGHT);
		            msnForm.append(msnPasswordField);
		            
		            // POPUP shows one of Hotmail, MSN or Passport at a time; commandAction appends
		            // the chosen one to the user name.
		            msnDomainChoice=new ChoiceGroup("Domain",ChoiceGroup.POPUP,serviceRmsKeys, null);
		            msnForm.append(msnDomainChoice);
		            
		            msnRememberChoice=new ChoiceGroup("Remember me",ChoiceGroup.MULTIPLE,new String[]{"Save ID/Password"},null);
		            msnForm.append(msnRememberChoice);
		            
		            msnInvisibleChoice=new ChoiceGroup("Login As",ChoiceGroup.MULTIPLE,new String[]{"Login as Invisible"},null);
		            msnForm.append(msnInvisibleChoice);
	
					if (loginCommand == null)
							loginCommand = new Command("Login", Command.BACK, 1);
						if (helpCommand == null)
							helpCommand = new Command("Help", Command.SCREEN, 2);
						if (backCommand == null)
							backCommand = new Command("Back", Command.SCREEN, 1);
						msnForm.addCommand(loginCommand);
						msnForm.addCommand(helpCommand);
						msnForm.addCommand(backCommand);					
					
			}
	};
	msnThread.start();
	try{
		Thread.sleep(1000);
	}
	catch(Exception ex){}
        msnForm.setCommandListener(this);
	    msnForm.setTitle("MSN Login");
	    midlet.display.setCurrent(msnForm);
	    midlet.display.setCurrentItem(msnUserField);
	}
	
	/**
	 * Same blocking pattern as googleSignIn, using the Yahoo credentials.
	 */
	public void yahooSignIn() {
			Thread loginThread = new Thread()
			{
				public final void run() {
					
					sendLoginRequestGYM(yahooUser,yahooPassword);
				}
			};
			loginThread.start();
			try {
				loginThread.join();
			} catch(Exception ex){}
	}
	
	/**
	 * Builds and shows the Yahoo login form like googleLogin, but sets GlobalVars.bGaugeDone
	 * unconditionally and waits only half a second for the builder thread.
	 */
	public void yahooLogin(){
		GlobalVars.bGaugeDone=true;
		
		Thread yahooThread = new Thread()
		{
			public final void run() {
					if(yahooForm != null)
					{
						yahooForm.removeCommand(helpCommand);
						yahooForm.removeCommand(backCommand);
						yahooForm.deleteAll();
						yahooForm = null;
					}
					if(yahooInfoItem != null)
						yahooInfoItem = null;
					if(yahooUserField != null)
						yahooUserField = null;
					if(yahooPasswordField != null)
						yahooPasswordField = null;
					if(yahooRememberChoice != null)
						yahooRememberChoice = null;
					if(yahooInvisibleChoice != null)
						yahooInvisibleChoice = null;
					
	                yahooForm=new Form("Yahoo Login");
	                yahooInfoItem=new StringItem("","Please enter your username & password.");
	                
	                yahooForm.append(yahooInfoItem);
	                yahooInfoItem.setLayout(Item.LAYOUT_LEFT);
	                        
	                yahooUserField=new TextField("User Name","",255,TextField.ANY);
	                yahooUserField.setLayout(Item.LAYOUT_RIGHT);
	                yahooForm.append(yahooUserField);
	                
	                yahooPasswordField=new TextField("Password","",50, TextField.PASSWORD);
	                yahooPasswordField.setLayout(Item.LAYOUT_RIGHT);
	                yahooForm.append(yahooPasswordField);
	                
	                yahooRememberChoice=new ChoiceGroup("Remember me",ChoiceGroup.MULTIPLE,new String[]{"Save ID/Password"},null);
	                yahooForm.append(yahooRememberChoice);
	                
		            yahooInvisibleChoice=new ChoiceGroup("Login As",ChoiceGroup.MULTIPLE,new String[]{"Login as Invisible"},null);
		            yahooForm.append(yahooInvisibleChoice);
		        
		        	if (loginCommand == null)
						loginCommand = new Command("Login", Command.BACK, 1);
					if (helpCommand == null)
						helpCommand = new Command("Help", Command.SCREEN, 2);
					if (backCommand == null)
						backCommand = new Command("Back", Command.SCREEN, 1);
					yahooForm.addCommand(loginCommand);
					yahooForm.addCommand(helpCommand);
					yahooForm.addCommand(backCommand);
					
			}
	};
	yahooThread.start();
	try{
		Thread.sleep(500);
	}
	catch(Exception ex){}
        yahooForm.setCommandListener(this);
        yahooForm.setTitle("Yahoo Login");
        midlet.display.setCurrent(yahooForm);
        midlet.display.setCurrentItem(yahooUserField);
	}
	
	/**
	 * Sends the Google logout on a new thread and returns at once; the buddy list clean-up then
	 * happens in sendLogoutRequestGYM on that thread.
	 */
	public void googleSignOut(){
		
		Thread remoteThread = new Thread()
		{
			public final void run() {
				sendLogoutRequestGYM(GlobalVars.googleLoginId);
			}
		};
		remoteThread.start();
	}
	
	/**
	 * Same as googleSignOut for the MSN login ID.
	 */
	public void msnSignOut(){
		
		Thread remoteThread = new Thread()
		{
			public final void run() {
				sendLogoutRequestGYM(GlobalVars.msnLoginId);
			}
		};
		remoteThread.start();
	}
	
	/**
	 * Same as googleSignOut for the Yahoo login ID.
	 */
	public void yahooSignOut(){
		Thread remoteThread = new Thread()
		{
			public final void run() {
				sendLogoutRequestGYM(GlobalVars.yahooLoginId);
			}
		};
		remoteThread.start();
	}

	/**
	 * Sends a logout for one login ID, then clears what that service put on screen: its online
	 * flag, group table entries, buddy list section, active chat entries and display name. When no
	 * service is left online it may alert and destroy the MIDlet; otherwise it shows the buddy
	 * list again.
	 */
	public void sendLogoutRequestGYM(String uID){
		try{						
			// Any service marked for login ends the gauge wait before the logout.
			if(BuddyList.serviceActions[0]==1 || BuddyList.serviceActions[1]==1 || BuddyList.serviceActions[2]==1 ){
				GlobalVars.bGaugeDone=true;
			}
			// Each request gets a new session ID from Utils.genRandom.
			Utils.sessionId = Utils.genRandom();
			lastRequest = XmlBuilder.genLogoutGYM(uID);
			// Over the socket the request is written directly; over HTTP it waits for any pending
			// exchange, and the HTTP connection is closed afterwards.
			if(GlobalVars.socketOk)
			{				
				GlobalVars.msgSender.send(lastRequest, GlobalVars.socketOutput);
			}
			else
			{
				try {
					
					// When polling is active and a connection is open, the loop below checks every
					// 500 ms and sends as soon as GlobalVars.httpConn has been cleared; otherwise
					// the request goes out at once.
					if(GlobalVars.pollingStarted && GlobalVars.httpConn != null ){
						
						// Wait until the pending HTTP request has finished before sending
						while (true) {
							
							if (GlobalVars.httpConn == null) {
								break;
							}

							try {
								Thread.sleep(500);
								if (GlobalVars.httpConn == null) {
									GlobalVars.msgSender.sendHttp(lastRequest);
									break;
								}
							} catch (InterruptedException ie) {
								ie.printStackTrace();
							}
						}						
						}
						else
							GlobalVars.msgSender.sendHttp(lastRequest);
				}
					catch(Exception e)
					{
						e.printStackTrace();
					}			
				// Releases the HTTP streams and connection after the logout, whatever the send
				// did.
				closeConnection();
			}
			// indexOf > 0 requires at least one character before the domain, so an ID that starts
			// with @gmail.com does not match.
			if(uID.indexOf("@gmail.com") > 0) {
				GlobalVars.googleOnline = false;
				updateHtabGYMBuddies("@gmail");
				updateBuddyList(GlobalVars.googleName);
				if(BuddyList.imHandler.ActivebuddyList.size() > 0){
					for(int i = 0; i < BuddyList.imHandler.ActivebuddyList.size() ; i++)
					{
						if(BuddyList.imHandler.ActivebuddyList.getString(i).indexOf("@gmail") != -1){
							BuddyList.imHandler.ActivebuddyList.delete(i);
							if(BuddyList.imHandler.ActivebuddyList.size() == 0)
								break;
							i--;
						}
					}
				}
				// Resets the header name, which updateBuddyList and loginResp look for, to the
				// plain service name.
				GlobalVars.googleName = "Google";
				// With no service online, the user is alerted and the MIDlet destroyed only when
				// no service is marked 1 for login.
				if(!GlobalVars.googleOnline && !GlobalVars.yahooOnline && !GlobalVars.msnOnline)
				{
					if(BuddyList.serviceActions[0]!=1 && BuddyList.serviceActions[1]!=1 && BuddyList.serviceActions[2]!=1){
						if (BuddyList.serviceActions[0]==1 && !GlobalVars.yahooOnline){
							checkYahooRms();
						}
						else if (BuddyList.serviceActions[2]==1 && !GlobalVars.msnOnline){
							checkMsnRms();
						}
						else
						{
						BuddyList.imHandler.processAlert("You would be logged of all the services",false);
						midlet.destroyApp(true);
						
						}
					}
				}
				else {
					
					// With another service still online, the buddy list is shown again.
					buddyList.displayBuddiesForm();
				}
				
			}
			else if(uID.indexOf("@yahoo") > 0) {
				GlobalVars.yahooOnline = false;
				updateHtabGYMBuddies("@yahoo");
				updateBuddyList(GlobalVars.yahooName);
				if(BuddyList.imHandler.ActivebuddyList.size() > 0){
					for(int i = 0; i < BuddyList.imHandler.ActivebuddyList.size() ; i++)
					{
						if(BuddyList.imHandler.ActivebuddyList.getString(i).indexOf("@yahoo") != -1){
							BuddyList.imHandler.ActivebuddyList.delete(i);
							if(BuddyList.imHandler.ActivebuddyList.size() == 0)
								break;
							i--;
						}
					}
				}
				GlobalVars.yahooName = "Yahoo";
				if(!GlobalVars.googleOnline && !(GlobalVars.yahooOnline) && !(GlobalVars.msnOnline)){
					if(BuddyList.serviceActions[0]!=1 && BuddyList.serviceActions[1]!=1 && BuddyList.serviceActions[2]!=1){
						if (BuddyList.serviceActions[1]==1 && !GlobalVars.googleOnline){
							checkGoogleRms();
						}
						else if (BuddyList.serviceActions[2]==1 && !GlobalVars.msnOnline){
							checkMsnRms();
						}
						else
						{	
						BuddyList.imHandler.processAlert("You would be logged of all the services",false);	
						midlet.destroyApp(true);
						
						}
					}
				}
				else {
					
					buddyList.displayBuddiesForm();
				}	
			}
			else if(uID.indexOf("@hotmail.com") > 0||uID.indexOf("@msn.com") > 0||uID.indexOf("@passport.com") > 0)
			{
				GlobalVars.msnOnline = false;
				if(uID.indexOf("@hotmail.") != -1){	
					
					updateHtabGYMBuddies("@hotmail");
					updateBuddyList(GlobalVars.msnName);
					if(BuddyList.imHandler.ActivebuddyList.size() > 0){
						for(int i = 0; i < BuddyList.imHandler.ActivebuddyList.size(); i++)
						{
							if(BuddyList.imHandler.ActivebuddyList.getString(i).indexOf("@hotmail") != -1){
								BuddyList.imHandler.ActivebuddyList.delete(i);
								if(BuddyList.imHandler.ActivebuddyList.size() == 0)
									break;
								i--;
							}
						}
					}
		
					GlobalVars.msnName = "MSN";
					// When all services are offline but one is still marked for login, the method
					// returns here and skips the final all-offline check below.
					if(!(GlobalVars.yahooOnline) && !GlobalVars.googleOnline && !(GlobalVars.msnOnline)){
						if(BuddyList.serviceActions[0]!=1 && BuddyList.serviceActions[1]!=1 && BuddyList.serviceActions[2]!=1){
							BuddyList.imHandler.processAlert("You would be logged of all the services",false);
							midlet.destroyApp(true);
						}
						else
							return;
					}
					else {
						
						buddyList.displayBuddiesForm();
					}
				}
				else if(uID.indexOf("@msn") != -1) {
					updateHtabGYMBuddies("@msn");
					updateBuddyList(GlobalVars.msnName);
					if(BuddyList.imHandler.ActivebuddyList.size() > 0){
						for(int i=0; i < BuddyList.imHandler.ActivebuddyList.size(); i++)
						{
							if(BuddyList.imHandler.ActivebuddyList.getString(i).indexOf("@msn") != -1){
								BuddyList.imHandler.ActivebuddyList.delete(i);
								if(BuddyList.imHandler.ActivebuddyList.size() == 0)
									break;
								i--;
							}
						}
					}
		
					GlobalVars.msnName = "MSN";
					if(!(GlobalVars.yahooOnline) && !GlobalVars.googleOnline && !(GlobalVars.msnOnline)){
						if(BuddyList.serviceActions[0]!=1 && BuddyList.serviceActions[1]!=1 && BuddyList.serviceActions[2]!=1){
							BuddyList.imHandler.processAlert("You would be logged of all the services",false);
							midlet.destroyApp(true);
						}
						else
							return;
					}
					else {
						
						buddyList.displayBuddiesForm();
					}
				}	
				else if(uID.indexOf("@passport.") != -1) {
					updateHtabGYMBuddies("@passport");
					updateBuddyList(GlobalVars.msnName);
					if(BuddyList.imHandler.ActivebuddyList.size() > 0){
						for(int i=0; i < BuddyList.imHandler.ActivebuddyList.size(); i++)
						{
							if(BuddyList.imHandler.ActivebuddyList.getString(i).indexOf("@passport") != -1){
								BuddyList.imHandler.ActivebuddyList.delete(i);
								if(BuddyList.imHandler.ActivebuddyList.size() == 0)
									break;
								i--;
							}
						}
					}
		
					GlobalVars.msnName = "MSN";
					if(!(GlobalVars.yahooOnline) && !GlobalVars.googleOnline && !(GlobalVars.msnOnline)){
						if(BuddyList.serviceActions[0]!=1 && BuddyList.serviceActions[1]!=1 && BuddyList.serviceActions[2]!=1){
							BuddyList.imHandler.processAlert("You would be logged of all the services",false);
							midlet.destroyApp(true);
						}
						else
							return;
					}
					else {
						
						buddyList.displayBuddiesForm();
					}
				}
				// Final all-offline check for the MSN case, reached unless an inner branch
				// returned.
				if(!GlobalVars.googleOnline && !GlobalVars.yahooOnline && !GlobalVars.msnOnline)
				{
				BuddyList.imHandler.processAlert("You would be logged of all the services",false);	
				midlet.destroyApp(true);
				
				}
			else 
				buddyList.displayBuddiesForm();
				
			}
		}
		catch(Exception e)
		{
		}
	} 								  	
	
	public void updateHtabGYMBuddies(String dom) { 
		
		Enumeration keys = GlobalVars.groupTable.keys();
		while(keys.hasMoreElements())
		{
			String key = (String)keys.nextElement();
			if(dom.equals("@msn") || dom.equals("@hotmail") || dom.equals("@passport") )
			{
				if((key.trim().indexOf("@msn") != -1) || (key.trim().indexOf("@hotmail") != -1) || (key.trim().indexOf("@passport") != -1))
					GlobalVars.groupTable.remove(key);
			}
			else
			{
				// Keys are trimmed before matching, so surrounding spaces do not hide a match.
				if(key.trim().indexOf(dom) != -1)
				GlobalVars.groupTable.remove(key);
			}
		}
	}
	
	// Removes the given service header and the buddies listed under it
	public void updateBuddyList(String svc) {
		// Becomes false once the end of the section is found at the next service header, which
		// triggers the deletion of this header below.
		boolean flag = true;
		int j = 0;
		Image img;
		List buddyList1 = BuddyList.buddyList;
		// The list is laid out as a service header item followed by its buddies, up to the next
		// header.
		for(int i = 0; i < buddyList1.size(); i++)
		{	
			if((buddyList1.getString(i).trim()).equals(svc.trim()))
			{
				// Deletes the items after the header; delete(j--) keeps j on the position the next
				// item has moved into. With Yahoo, a, b, Google, c and svc Yahoo, a and b go,
				// Google stops the loop, and the header at index 0 is then deleted, leaving
				// Google, c.
				for(j = i+1; j < buddyList1.size(); j++)
				{	
					img = buddyList1.getImage(j);
					// Headers are recognised by reference to one of the three service icon images,
					// not by their text.
					if(img == BuddyList.googleServiceIcon || img == BuddyList.yahooServiceIcon || img == BuddyList.msnServiceIcon)
					{
						flag = false;
						break;
					}
					else
						buddyList1.delete(j--);
				}
				// When the section was the last in the list, only its header is left at the end
				// and is deleted here, while flag stays true.
				if(i == buddyList1.size()-1)
					buddyList1.delete(i);
			}
			// Deletes the header once its buddies are gone and stops; the next header now sits at
			// index i.
			if(flag == false)
			{
				buddyList1.delete(i);				
				break;
			}
		}	
	}
	/**
	 * The alert stays until dismissed (Alert.FOREVER), after which MIDP's setCurrent(Alert,
	 * Displayable) shows sendScreen; the alert is kept in the static statusAlert and replaces any
	 * earlier one.
	 */
	public static void displayStatusAlert(String msgStr,Screen sendScreen,AlertType alertType) {
       		
			statusAlert=new Alert("Alert",msgStr,null,alertType);
        	statusAlert.setTimeout(Alert.FOREVER);
	        midlet.display.setCurrent(statusAlert,sendScreen);
    }
	
	/**
	 * Reuses GlobalVars.progressForm as the help screen: it is cleared, retitled and filled with
	 * the version item and the help text.
	 */
	public void processHelp()
	{
		GlobalVars.progressForm.deleteAll();
		GlobalVars.progressForm.setTitle("Help");
		GlobalVars.progressForm.append(versionItem);
		GlobalVars.progressForm.append("\n> Introduction - To start using the service, register with the service using a PIN number provided to you by email/SMS."+
									   "You need to do this only once.> Login - Once registered, you can choose the desired service by selecting the service's checkbox from first(Wink Login) screen and clicking \"Login\"."+
									   " When using for the first time, you will be prompted for username password for Yahoo/Google/MSN. "+
									   "You can choose to save the UserName and Password for avoiding repeated entry at every login.\n\n"+
									   "> Buddylist - Once you are logged on , you will get the buddy list(online) for all the services separated by relevant icons.\n\n"+
									   "> Buddy - You can add a new buddy by typing the userid with domain name e.g. john@msn.com.\n\n"+
									   "> IM - You can start chatting by selecting a buddy and clicking \"Send IM\". As soon as a session starts, a callout icon is displayed on that buddy.You can get a list of all active sessions by selecting \"Active Windows\".\n\n"+
									   "> IM to others- For sending IM to people not in your buddy list, choose \"Send IM To\" and enter the id of the person you want to exchange messages with.\n\n"+
									   "> Presence - You can also change any service status by selecting \"My Status\".\n\n"+
									   "> Delete - You can delete any buddy by selecting \"Delete\".\n\n"+
									   "> Settings - You can put the alerts for events or IM as ON/OFF as per your choice by clicking  \"Settings\". You can also check the validity of your account by clicking  \"Check Validity\".\n\n"+
									   "> Logout - For logging off from one or more services, you can select/deselect any service checkbox from \"Services\"."
										);
		// The focus goes to the version item, so the screen opens at its first line.
		midlet.display.setCurrentItem(versionItem);
		midlet.display.setCurrent(GlobalVars.progressForm);
	}
	
	/**
	 * Same reuse of the progress form for the About text, ending with the logo loaded in the
	 * constructor.
	 */
	public void processAbout()
	{
		GlobalVars.progressForm.deleteAll();
		GlobalVars.progressForm.setTitle("About");
		GlobalVars.progressForm.append(versionItem);
		GlobalVars.progressForm.append("\nVersion 1.0.0\n"+
									   "Release 1.0\n\n"+
									   "© 2007 Sample Vendor Inc. \n"+
									   "All Rights Reserved \n\n"+
									   "For Support, please contact : " +
									   "support@vendor.example\n"+
									   "www.vendor.example\n\n"+
									   "Powered By : "
		);
		GlobalVars.progressForm.append(logoImage);
		midlet.display.setCurrentItem(versionItem);
		midlet.display.setCurrent(GlobalVars.progressForm);
	}
	
	/**
	 * Dispatches first on the screen the command came from and then on the command, comparing both
	 * by reference; the progress form is also the Help and About screen, and the other branches
	 * are the Yahoo, Google and MSN login forms.
	 */
	public void commandAction(Command cmd,Displayable disp) {
		cmd.getLabel();
		if(disp == GlobalVars.progressForm) {
				
				// GlobalVars.backCommand and this class's backCommand are distinct objects: the
				// first returns to the buddy list, and the second, added by Help, returns to the
				// login form named in lastService.
				if(cmd == GlobalVars.backCommand) {

						buddyList.displayBuddiesForm();
					
				}
				else if(cmd == backCommand) {
						if(lastService.equals("Yahoo")){
							midlet.display.setCurrent(yahooForm);
							
						}
						else if (lastService.equals("Google")){
							midlet.display.setCurrent(googleForm);
						}
						else if (lastService.equals("MSN")){
							midlet.display.setCurrent(msnForm);
						}
				}
				else if (cmd == GlobalVars.exitCommand)
				{
					// Exit logs out each online service on this thread, one after another, before
					// destroying the MIDlet.
					if(GlobalVars.yahooOnline)
						sendLogoutRequestGYM(GlobalVars.yahooLoginId);
					if(GlobalVars.googleOnline)
						sendLogoutRequestGYM(GlobalVars.googleLoginId);
					if(GlobalVars.msnOnline)
						sendLogoutRequestGYM(GlobalVars.msnLoginId);
					
					midlet.destroyApp(true);
				}
				else if (cmd == GlobalVars.altBackCommand)
				{
					// With no buddies yet, the progress form loses its commands, the three service
					// checks are cleared, and the services form is shown again with its login,
					// change-user, about, exit and help commands.
					if(BuddyList.buddyList.size() > 0)
					{
						buddyList.displayBuddiesForm();
					}
					else{
						GlobalVars.progressForm.deleteAll();
						
						GlobalVars.progressForm.removeCommand(GlobalVars.backCommand);
						GlobalVars.progressForm.removeCommand(GlobalVars.exitCommand);
						GlobalVars.progressForm.removeCommand(GlobalVars.altBackCommand);
						GlobalVars.progressForm.removeCommand(backCommand);
						Services.serviceChoice.setSelectedIndex(0,false);
						Services.serviceChoice.setSelectedIndex(1,false);
						Services.serviceChoice.setSelectedIndex(2,false);
						((Item)services.loginItem).addCommand(services.loginCommand);
						((Item)services.loginItem).setDefaultCommand(services.loginCommand);
						services.mainMenuForm.addCommand(services.changeUserCommand);
						services.mainMenuForm.addCommand(services.aboutCommand);
						services.mainMenuForm.addCommand(services.exitCommand);
						services.mainMenuForm.addCommand(services.helpCommand);
						services.displayServicesForm();
						
					}
				}
		}
		else if (disp == yahooForm) {
				// Yahoo Login: the typed ID is trimmed and lowercased before the checks, and the
				// login then runs on a new thread that commandAction does not wait for.
				if(cmd == loginCommand) {
					yahooUser=(yahooUserField.getString().trim()).toLowerCase();
					yahooPassword=yahooPasswordField.getString().trim();
					// the domain is added to a name typed without it, as on the Google form
					if(yahooUser.indexOf("@yahoo.") < 0 && !yahooUser.equals(""))
						yahooUser = yahooUser + "@yahoo.com";
					if(yahooUser.equals("")||yahooPassword.equals("")) {
						midlet.display.setCurrentItem(yahooUserField);
						displayStatusAlert(emptyFieldsMessage,yahooForm,AlertType.INFO);
						return;
					}
					// On a failed check the password and both choices are cleared, while the user
					// ID stays for correction.
					if(validateLoginForm(yahooUser,yahooPassword,yahooForm)==false) {
						yahooPasswordField.setString("");
						yahooRememberChoice.setSelectedIndex(0,false);
						yahooInvisibleChoice.setSelectedIndex(0,false);
							
						return;
					}
					// the progress form comes once the form is valid, so it can not cover the alert
					services.addGauge("Login","Processing your request");
					// Back and Help are taken off the Yahoo form, and Back off the progress form,
					// before the request is sent.
					Thread loginThread=new Thread() {
						public final void run() {
							yahooForm.removeCommand(backCommand);
							GlobalVars.progressForm.removeCommand(backCommand);
							GlobalVars.progressForm.setTitle("Progress");
							yahooForm.removeCommand(helpCommand);
							sendLoginRequestGYM(yahooUser,yahooPassword);
						}
					};
					loginThread.start();
				}
				else if(cmd == backCommand) {
					
					// Back cancels the Yahoo login by resetting its action to 0 and clearing its
					// check; with buddies already listed, a service that is checked or marked 1 is
					// logged in next, or one marked 2 that is online is signed out.
					BuddyList.serviceActions[0]=0; 
					Services.serviceChoice.setSelectedIndex(0,false);
					if(buddyList.buddyList.size() > 0)
					{
						if(Services.serviceChoice.isSelected(1)){
							checkGoogleRms();
						}
						else if(BuddyList.serviceActions[1]==1) 
							{
								checkGoogleRms();
							}
						else if(BuddyList.serviceActions[2]==1){
							checkMsnRms();
						}
						
						else if(BuddyList.serviceActions[1]==2 && GlobalVars.googleOnline==true){
							GlobalVars.bGaugeDone=true;
							googleSignOut();
						}
						else if(BuddyList.serviceActions[2]==2 && GlobalVars.msnOnline==true){
							GlobalVars.bGaugeDone=true;
							msnSignOut();
						}
					}
					else{
						// Restores the services form the same way as the alternate Back branch
						// above.
						GlobalVars.progressForm.deleteAll();
		
						GlobalVars.progressForm.removeCommand(GlobalVars.backCommand);
						GlobalVars.progressForm.removeCommand(GlobalVars.exitCommand);
						GlobalVars.progressForm.removeCommand(GlobalVars.altBackCommand);
						GlobalVars.progressForm.removeCommand(backCommand);
						((Item)services.loginItem).addCommand(services.loginCommand);
						((Item)services.loginItem).setDefaultCommand(services.loginCommand);
						services.mainMenuForm.addCommand(services.changeUserCommand);
						services.mainMenuForm.addCommand(services.aboutCommand);
						services.mainMenuForm.addCommand(services.exitCommand);
						services.mainMenuForm.addCommand(services.helpCommand);
						services.displayServicesForm();
					}
				}
				else if (cmd == helpCommand)
				{
					// Help removes the progress form's other commands, adds this class's Back and
					// records Yahoo, so Back returns to this form.
					GlobalVars.progressForm.deleteAll();
					
					GlobalVars.progressForm.removeCommand(GlobalVars.backCommand);
					GlobalVars.progressForm.removeCommand(GlobalVars.exitCommand);
					GlobalVars.progressForm.removeCommand(GlobalVars.altBackCommand);
					GlobalVars.progressForm.removeCommand(backCommand);					
					processHelp();
					GlobalVars.progressForm.addCommand(backCommand);
					lastService="Yahoo";
					GlobalVars.progressForm.setCommandListener(this);
				}
		}
		else if (disp == googleForm) {
				
				if(cmd == loginCommand) 
					{
					googleUser=(googleUserField.getString().trim()).toLowerCase();
					googlePassword=googlePasswordField.getString().trim();
			        //username check
			        if(googleUser.indexOf("@gmail.") < 0){
			        	googleUser =googleUser+"@gmail.com";
			        }
					if(googleUser.equals("")||googlePassword.equals("")) {
						midlet.display.setCurrentItem(googleUserField);
						displayStatusAlert(emptyFieldsMessage,googleForm,AlertType.INFO);
						return;
					}
					if(validateLoginForm(googleUser,googlePassword,googleForm)==false) {
						googlePasswordField.setString("");
						googleRememberChoice.setSelectedIndex(0,false);
						return;
					}
					services.addGauge("Login","Processing your request");
					Thread yahooLogin=new Thread() {
						public final void run() {
		
							if(googleUser.indexOf("@gmail.") < 0){
					        	googleUser =googleUser+"@gmail.com";
					        }			
							googleForm.removeCommand(backCommand);
							googleForm.removeCommand(helpCommand);
							GlobalVars.progressForm.removeCommand(backCommand);
							GlobalVars.progressForm.setTitle("Progress");
							sendLoginRequestGYM(googleUser,googlePassword);
							
						}
					};
					yahooLogin.start();
					}
					else if(cmd == backCommand) {
						

						// Back on the Google form follows the Yahoo pattern: it moves on to MSN if
						// MSN is checked or marked 1, signs out Yahoo or MSN if marked 2 and
						// online, and otherwise shows the buddy list.
						BuddyList.serviceActions[1]=0; 
						Services.serviceChoice.setSelectedIndex(1,false);
						if(buddyList.buddyList.size() > 0)
						{
							if(Services.serviceChoice.isSelected(2)){
								checkMsnRms();
							}
							else if(BuddyList.serviceActions[2]==1){
								checkMsnRms();
								
							}
							else if(BuddyList.serviceActions[0]==2 && GlobalVars.yahooOnline==true){
								GlobalVars.bGaugeDone=true;
								yahooSignOut();
							}
							else if(BuddyList.serviceActions[2]==2 && GlobalVars.msnOnline==true){
								GlobalVars.bGaugeDone=true;
								msnSignOut();
							}
							else
							buddyList.displayBuddiesForm();
						}
						else
						{
							GlobalVars.progressForm.deleteAll();

							GlobalVars.progressForm.removeCommand(GlobalVars.backCommand);
							GlobalVars.progressForm.removeCommand(GlobalVars.exitCommand);
							GlobalVars.progressForm.removeCommand(GlobalVars.altBackCommand);
							GlobalVars.progressForm.removeCommand(backCommand);
							((Item)services.loginItem).addCommand(services.loginCommand);
							((Item)services.loginItem).setDefaultCommand(services.loginCommand);
							services.mainMenuForm.addCommand(services.changeUserCommand);
							services.mainMenuForm.addCommand(services.aboutCommand);
							services.mainMenuForm.addCommand(services.exitCommand);
							services.mainMenuForm.addCommand(services.helpCommand);
							services.displayServicesForm();
						}
					}
					else if (cmd == helpCommand)
					{
						GlobalVars.progressForm.deleteAll();
						GlobalVars.progressForm.removeCommand(GlobalVars.backCommand);
						GlobalVars.progressForm.removeCommand(GlobalVars.exitCommand);
						GlobalVars.progressForm.removeCommand(GlobalVars.altBackCommand);
						GlobalVars.progressForm.removeCommand(backCommand);					
						
						processHelp();
						GlobalVars.progressForm.addCommand(backCommand);
						lastService="Google";
						GlobalVars.progressForm.setCommandListener(this);
					}
		}
		else if(disp == msnForm) {
				if(cmd == loginCommand) 
				{	
		
					msnUser=(msnUserField.getString().trim()).toLowerCase();
					msnPassword=msnPasswordField.getString().trim();
					if(msnUser.equals("")||msnPassword.equals("")) {
						
						midlet.display.setCurrentItem(msnUserField);
						displayStatusAlert(emptyFieldsMessage,msnForm,AlertType.INFO);
						return;
					}
					msnUser =(msnUser+"@"+(msnDomainChoice.getString(msnDomainChoice.getSelectedIndex()).toLowerCase().trim())+".com").trim();
					
					if(validateLoginForm(msnUser,msnPassword,msnForm)==false) {
						msnPasswordField.setString("");
						msnRememberChoice.setSelectedIndex(0,false);
						msnInvisibleChoice.setSelectedIndex(0,false);
													
						return;
					}
					services.addGauge("Login","Processing your request");
			
					
					// With buddies already listed, that list is shown while the MSN request is
					// sent.
					if(buddyList.buddyList.size() > 0)
						buddyList.displayBuddiesForm();																
						
					Thread msnLogin=new Thread() {
						public final void run() {
							msnForm.removeCommand(backCommand);
							msnForm.removeCommand(helpCommand);
							GlobalVars.progressForm.removeCommand(backCommand);
							GlobalVars.progressForm.setTitle("Progress");
							sendLoginRequestGYM(msnUser,msnPassword);
	
						}
					};
					msnLogin.start();
					try{
						// Unlike the Yahoo and Google logins, commandAction waits here for the MSN
						// login thread to finish.
						msnLogin.join();
					}
					catch(Exception ex)
					{}
					
					
				} else if(cmd == backCommand) {
					
					// Back on the MSN form signs out Yahoo or Google if either is marked 2 and
					// online, and otherwise shows the buddy list, or the services form when the
					// list is empty.
					BuddyList.serviceActions[2]=0; 
					Services.serviceChoice.setSelectedIndex(2,false);
					if(buddyList.buddyList.size() > 0)
					{
						if(BuddyList.serviceActions[0]==2 && GlobalVars.yahooOnline==true){
							GlobalVars.bGaugeDone=true;
							yahooSignOut();
						}
						else if(BuddyList.serviceActions[1]==2 && GlobalVars.googleOnline==true){
							GlobalVars.bGaugeDone=true;
							googleSignOut();
						}
						else
						buddyList.displayBuddiesForm();
					}
					else
					{
						GlobalVars.progressForm.deleteAll();

						GlobalVars.progressForm.removeCommand(GlobalVars.backCommand);
						GlobalVars.progressForm.removeCommand(GlobalVars.exitCommand);
						GlobalVars.progressForm.removeCommand(GlobalVars.altBackCommand);
						GlobalVars.progressForm.removeCommand(backCommand);
						((Item)services.loginItem).addCommand(services.loginCommand);
						((Item)services.loginItem).setDefaultCommand(services.loginCommand);
						services.mainMenuForm.addCommand(services.changeUserCommand);
						services.mainMenuForm.addCommand(services.aboutCommand);
						services.mainMenuForm.addCommand(services.exitCommand);
						services.mainMenuForm.addCommand(services.helpCommand);
						services.displayServicesForm();
					}
				}
				else if (cmd == helpCommand)
				{
					GlobalVars.progressForm.deleteAll();
					GlobalVars.progressForm.removeCommand(GlobalVars.backCommand);
					GlobalVars.progressForm.removeCommand(GlobalVars.exitCommand);
					GlobalVars.progressForm.removeCommand(GlobalVars.altBackCommand);
					GlobalVars.progressForm.removeCommand(backCommand);
								
					processHelp();
					GlobalVars.progressForm.addCommand(backCommand);
					lastService="MSN";
					GlobalVars.progressForm.setCommandListener(this);
				}
		}
		
}
	
	/**
	 * Returns true only when both values are non-empty and loginName passes both
	 * Utils.checkStartSpecialChar and Utils.emailValidYahoo; on false, an alert with the reason is
	 * shown over curForm. The same checks apply to all three services.
	 */
	public boolean validateLoginForm(String loginName,String password,Form curForm) {
    	boolean res=true;
    	String errMsg=null;
    	if(loginName.equals("")||password.equals("")) 
    	{
    		errMsg=emptyFieldsMessage;
    		res=false;
    	}
    	else if(! (Utils.checkStartSpecialChar(loginName) && Utils.emailValidYahoo(loginName))) 
    	{ 
    		errMsg="Invalid User ID/Password";
    		res=false;
    	}
    	if(res==false)
    		displayStatusAlert(errMsg,curForm,AlertType.INFO); 
    		
    	return res;
		
    }
	
	/**
	 * Saves a user ID and password under key through ImRms; failures in opening or adding are
	 * swallowed, so the caller cannot tell whether the save worked.
	 */
	public void processStoreRMS(String key,String userID,String passwd)
	{
		
		try {
			imRms  = new ImRms(key);
		} catch(Exception ex) {
		}
		try
		{	
			imRms.addNewIM_Record(key,userID,passwd);
		}
		catch(Exception ex) {
		}
	
	}
	
	/**
	 * Returns the data stored under key, or null if opening or reading throws; the check*Rms
	 * methods read null as no saved credentials and show the login form.
	 */
	public static String getRmsData(String key) {
		String retStr=null;
		try { 
			imRms  = new ImRms(key); 
			retStr=imRms.viewData(imRms.store);
		} catch(Exception ex) {retStr=null;}
		return retStr;
	}

	
	
	/**
	 * Handles a login reply that names another server: the socket streams are closed, a reader is
	 * started on a new socket to the server given in the desc node, and each service checked on
	 * the services form is signed in again in Yahoo, Google, MSN order.
	 */
	public void redirLoginResp(String strInBuff) throws Exception 
	{
		if(GlobalVars.socketInput != null)
			GlobalVars.socketInput.close();
		if(GlobalVars.socketOutput != null)
			GlobalVars.socketOutput.close();
		if(GlobalVars.socketConn != null)
			GlobalVars.socketConn = null;
		listening = false;
		String strRedirServer = Utils.getSubNodeValue(strInBuff,"log","desc").trim();
		GlobalVars.socketUrl = "socket://"+strRedirServer+":"+"5055";
		GlobalVars.socketConn=ConnectionSock.connect();
		if(listening == false){
			incomingData();
		}
		if(services.serviceChoice.isSelected(0)){
			yahooSignIn();
		}
		if(services.serviceChoice.isSelected(1)){
			googleSignIn();
		}
		if(services.serviceChoice.isSelected(2)){
			msnSignIn();
		}
	}
	/**
	 * Processes a login reply: code 200 marks the service named in log/name as online, 401 and 410
	 * reopen its login form, and an empty code changes nothing; in HTTP mode it also starts or
	 * wakes the polling thread.
	 */
	public void loginResp(String strInBuff) throws Exception 
	{
		String strTemp;
		// A new session ID is drawn for the requests that follow.
		Utils.sessionId = Utils.genRandom();
		String strID;
		strID=Utils.getSubNodeValue(strInBuff,"log","name");
		int bufLen = strInBuff.length();
		if(bufLen > 0)
		{
			strTemp = XMLParser.getErrorCode(strInBuff);		
			if((strTemp.trim()).equals(""))
			{
				
			}
			else if(strTemp.trim().equals("200"))
			{
				// Ends the gauge and removes Exit from the progress form once a login succeeds.
				GlobalVars.bGaugeDone = true;
				GlobalVars.progressForm.removeCommand(GlobalVars.exitCommand);				
				if(strID.indexOf("@yahoo.") != -1) 
				{
					// Credentials are saved only when the remember box of a form built in this run
					// is checked; after a sign-in from saved credentials with no form built, the
					// choice is null and nothing is written.
					if(yahooRememberChoice!=null && yahooRememberChoice.isSelected(0)) 
							processStoreRMS(GlobalVars.serviceNames[0],yahooUserField.getString().trim()+"@yahoo.com",yahooPasswordField.getString().trim());
					GlobalVars.yahooOnline = true;
					GlobalVars.yahooLoginId = strID;
					// For Login as Invisible, an offline presence for the new ID is sent straight
					// after login, over the socket or, after any pending HTTP exchange, over HTTP.
					if(yahooInvisibleChoice!=null && yahooInvisibleChoice.isSelected(0)) 
					{
						String yPresStatus="offline";
						String updatePresence = XmlBuilder.genUpdatePresenceGYM(strID,"",yPresStatus);
						if(GlobalVars.socketOk)
						{
							GlobalVars.msgSender.send(updatePresence, GlobalVars.socketOutput);
						}
						else
						{
							try {
								
								if(GlobalVars.pollingStarted && GlobalVars.httpConn != null ){

									while (true) {
										
										if (GlobalVars.httpConn == null) {
											break;
										}

										try {
											System.out.println("POLLING RESPONSE");
											Thread.sleep(500);
											if (GlobalVars.httpConn == null) {
												GlobalVars.msgSender.sendHttp(updatePresence);
												break;
											}
										} catch (InterruptedException ie) {
											ie.printStackTrace();
										}
									}
								}
									else
										GlobalVars.msgSender.sendHttp(updatePresence);
														}
								catch(Exception e)
								{
									e.printStackTrace();
								}									
							closeConnection();
						}
					}
					// The service header is appended with its icon only when buddyList.checkGYMCL
					// does not report it as already present.
					if(!buddyList.checkGYMCL(GlobalVars.yahooName))
					BuddyList.buddyList.append(GlobalVars.yahooName,services.serviceIcons[0]);
				}
				else if(strID.indexOf("@gmail.com") != -1) 
				{ 				
					if(googleRememberChoice!=null && googleRememberChoice.isSelected(0))
					{	processStoreRMS(GlobalVars.serviceNames[1],googleUser,googlePasswordField.getString().trim());
					}
		            GlobalVars.googleOnline = true;
		            GlobalVars.googleLoginId = strID;      
					if(! buddyList.checkGYMCL(GlobalVars.googleName)) 
					BuddyList.buddyList.append(GlobalVars.googleName,services.serviceIcons[1]);
				}
				else if(strID.indexOf("@hotmail.") != -1 || strID.indexOf("@msn.") != -1 || strID.indexOf("@passport.") != -1) 
				{ 
					if(msnRememberChoice!=null && msnRememberChoice.isSelected(0))
					{
						processStoreRMS(GlobalVars.serviceNames[2],msnUserField.getString().trim()+"@"+(msnDomainChoice.getString(msnDomainChoice.getSelectedIndex()).toLowerCase().trim())+".com",msnPasswordField.getString().trim());
						services.serviceChoice.setSelectedIndex(2,false);
					}
		            GlobalVars.msnOnline = true;
		            // After an MSN success the alternate Back command is removed from the progress
		            // form.
		            GlobalVars.progressForm.removeCommand(GlobalVars.altBackCommand);
		            GlobalVars.msnLoginId = strID;
		           
						if(msnInvisibleChoice!=null && msnInvisibleChoice.isSelected(0)) 
						{
							String mPresStatus="offline";
							String updatePresence = XmlBuilder.genUpdatePresenceGYM(strID,"",mPresStatus);
							if(GlobalVars.socketOk)
							{
								GlobalVars.msgSender.send(updatePresence, GlobalVars.socketOutput);
							}
							else
							{
								try {
									if(GlobalVars.pollingStarted && GlobalVars.httpConn != null ){

										while (true) {
											
											if (GlobalVars.httpConn == null) {
												break;
											}

											try {
												Thread.sleep(500);
												if (GlobalVars.httpConn == null) {
													GlobalVars.msgSender.sendHttp(updatePresence);
													break;
												}
											} catch (InterruptedException ie) {
												ie.printStackTrace();
											}
										}
									}
										else
											GlobalVars.msgSender.sendHttp(updatePresence);
															}
									catch(Exception e)
									{
										e.printStackTrace();
									}									
								closeConnection();
							}
					} 
					if(!buddyList.checkGYMCL(GlobalVars.msnName))
					BuddyList.buddyList.append(GlobalVars.msnName,services.serviceIcons[2]);
				}		
				
				// After a Yahoo success, a pending Google or MSN login (serviceActions 1 and not
				// online) is started through its check*Rms and the method returns; any other ID
				// shows the buddy list first. The Google block below does the same for a pending
				// Yahoo or MSN login.
				if (strID.indexOf("@yahoo") != -1) {
					if(BuddyList.serviceActions[1]==1 && GlobalVars.googleOnline!= true){
						checkGoogleRms();
						return;
					}
					else if(BuddyList.serviceActions[2]==1 && GlobalVars.msnOnline != true)
						{ 
							checkMsnRms();
							return;
						}
				}
				else {
					buddyList.displayBuddiesForm();
				}
				if (strID.indexOf("@gmail") != -1) {
					if(BuddyList.serviceActions[0]==1 && GlobalVars.yahooOnline != true)
						{	
							checkYahooRms();
							return;
						} 
						else if(BuddyList.serviceActions[2]==1 && GlobalVars.msnOnline != true)
						{	
							checkMsnRms();
							return;
						}
				}
				else {
					buddyList.displayBuddiesForm();
				}
				
					// The checks on the services form then decide: a single check is cleared and
					// the buddy list shown; for two or three checks, a login of a checked service
					// still offline may be started through check*Rms, or else the checks are
					// cleared and the buddy list shown.
					if (services.serviceChoice.isSelected(0) && !services.serviceChoice.isSelected(1) && !services.serviceChoice.isSelected(2)){
						services.serviceChoice.setSelectedIndex(0,false);
						buddyList.displayBuddiesForm();
					}
					else if(!services.serviceChoice.isSelected(0) && services.serviceChoice.isSelected(1) && !services.serviceChoice.isSelected(2)){
						services.serviceChoice.setSelectedIndex(1,false);
						buddyList.displayBuddiesForm();
					}					
					else if(!services.serviceChoice.isSelected(0) && !services.serviceChoice.isSelected(1) && services.serviceChoice.isSelected(2)){
						services.serviceChoice.setSelectedIndex(2,false);
						buddyList.displayBuddiesForm();
					}
					else if (services.serviceChoice.isSelected(0) && services.serviceChoice.isSelected(1) && !services.serviceChoice.isSelected(2)){
						if(GlobalVars.yahooOnline && !GlobalVars.googleOnline)
							checkGoogleRms();
						else{
							services.serviceChoice.setSelectedIndex(0,false);
							services.serviceChoice.setSelectedIndex(1,false);
						buddyList.displayBuddiesForm();
						}
					}
					else if (services.serviceChoice.isSelected(0) && !services.serviceChoice.isSelected(1) && services.serviceChoice.isSelected(2)){
						
						if(GlobalVars.yahooOnline && !GlobalVars.msnOnline)
							checkMsnRms();
						else{
						services.serviceChoice.setSelectedIndex(0,false);
						services.serviceChoice.setSelectedIndex(2,false);
						buddyList.displayBuddiesForm();
						}
					}
					else if (!services.serviceChoice.isSelected(0) && services.serviceChoice.isSelected(1) && services.serviceChoice.isSelected(2)){
						if(GlobalVars.googleOnline && !GlobalVars.msnOnline)
							checkMsnRms();
						else{
						services.serviceChoice.setSelectedIndex(1,false);
						services.serviceChoice.setSelectedIndex(2,false);
							buddyList.displayBuddiesForm();
						}
					}
					else if (services.serviceChoice.isSelected(0) && services.serviceChoice.isSelected(1) && services.serviceChoice.isSelected(2)){
						if(GlobalVars.yahooOnline && !GlobalVars.googleOnline && !GlobalVars.msnOnline)
							checkGoogleRms();
						else if(GlobalVars.yahooOnline && GlobalVars.googleOnline && !GlobalVars.msnOnline)
							checkMsnRms();
						else if(GlobalVars.yahooOnline && GlobalVars.googleOnline && GlobalVars.msnOnline)
						{
							services.serviceChoice.setSelectedIndex(0,false);
							services.serviceChoice.setSelectedIndex(1,false);
							services.serviceChoice.setSelectedIndex(2,false);
							buddyList.displayBuddiesForm();
						}
					}
					serviceCode="";
			}		
			
			else if (strTemp.trim().equals("401") || strTemp.trim().equals("410")) 
			{
								
				// For a rejected login, the service is picked from log/name and its form is
				// rebuilt, so the user ID and password must be typed again.
				String strID1="";
				try {	
					Utils.getSubNodeValue(strInBuff,"log","desc");
					strID1=Utils.getSubNodeValue(strInBuff,"log","name");
					
				}catch(Exception e) {}
				GlobalVars.bGaugeDone = true;
				Alert statusAlert=new Alert("Status","Invalid user ID/Password",null,AlertType.INFO);
				statusAlert.setTimeout(Alert.FOREVER);				
				if(strID1.indexOf("@yahoo.")!=-1)
				{
					yahooLogin();
				}
				else if(strID1.indexOf("@gmail.") != -1) 
				{	
					googleLogin();
				}
				else if(strID1.indexOf("@msn.") != -1 || strID1.indexOf("@hotmail.") != -1 || strID1.indexOf("@passport.") != -1)
				{
					msnLogin();
				}
				Runtime.getRuntime().gc();
				System.gc();
			}
			
		// With socketOk false, replies keep arriving through polling, so the first reply starts
		// the poll thread and later ones call callPollingHandler.
		if(GlobalVars.socketOk == false)
		{
			if(pollingThread == null)
			{
				pollingThread = new ConnectionPollThread(buddyList);
				pollingThread.start();
			}
			else
			{
				BuddyList.msgHandler.callPollingHandler();
			}
		}
		}
	}
	/**
	 * Signs in to MSN from saved credentials if a record exists, and otherwise shows the MSN form;
	 * the record holds the user ID before the first GlobalVars.recordSeparator and the password
	 * from two characters past where the separator starts.
	 */
	public void checkMsnRms(){
		String msnLoginFields=getRmsData(GlobalVars.serviceNames[2]);
		if(msnLoginFields == null)
		{
			msnLogin();
		}
		else
		{
		msnUser=msnLoginFields.substring(0,msnLoginFields.indexOf(GlobalVars.recordSeparator)).trim().toLowerCase();
		msnPassword=msnLoginFields.substring(msnLoginFields.indexOf(GlobalVars.recordSeparator)+2).trim();
		msnSignIn();
		}
	}
	/**
	 * Same as checkMsnRms for Yahoo.
	 */
	public void checkYahooRms(){
		String yahooLoginFields = getRmsData(GlobalVars.serviceNames[0]);
		if(yahooLoginFields == null)
		{
			yahooLogin();
		}
		else
		{
		yahooUser=yahooLoginFields.substring(0,yahooLoginFields.indexOf(GlobalVars.recordSeparator)).trim().toLowerCase();
		yahooPassword=yahooLoginFields.substring(yahooLoginFields.indexOf(GlobalVars.recordSeparator)+2).trim();
		yahooSignIn();
		}
	}
	/**
	 * Same as checkMsnRms for Google.
	 */
	public void checkGoogleRms(){
		String googleLoginFields = getRmsData(GlobalVars.serviceNames[1]);
		if(googleLoginFields == null)
		{
			googleLogin();
		}
		else
		{
		googleUser=googleLoginFields.substring(0,googleLoginFields.indexOf(GlobalVars.recordSeparator)).trim().toLowerCase();
		googlePassword=googleLoginFields.substring(googleLoginFields.indexOf(GlobalVars.recordSeparator)+2).trim();
		googleSignIn();
		}
	}
	/**
	 * Builds and sends a login request for one account. Over HTTP it then reads the reply and
	 * hands it to loginResp; over the socket the reply arrives through the incomingData reader.
	 */
	public void sendLoginRequestGYM(String userID,String userPass) {
			
			try {			
				serviceCode="";
				String nTime = "" + System.currentTimeMillis();
		        Base64 b64 = new Base64();
		        // The password is sent as Base64 of the password, an underscore and the current
		        // time in milliseconds, so pw at time 1000 is encoded from pw_1000 and the encoded
		        // value changes with each request.
		        String encPwd = b64.encode((userPass + "_" + nTime).getBytes());
				Utils.sessionId = Utils.genRandom();
				
				// The registration PIN is read from RMS and cut after the record separator as in
				// check*Rms; a missing record throws here and ends in the catch below.
				String pinRecord=getRmsData(GlobalVars.userPinKey);
				String pinNO=pinRecord.substring(pinRecord.indexOf(GlobalVars.recordSeparator)+2);
				// Each combination of one or two online services is named by its letters, such as
				// YG when Yahoo and Google are online and MSN is not; with none online the code
				// stays empty.
				if(GlobalVars.yahooOnline && !GlobalVars.googleOnline && !GlobalVars.msnOnline) {
					serviceCode="Y";
				}
				else if(!GlobalVars.yahooOnline && GlobalVars.googleOnline && !GlobalVars.msnOnline){
					serviceCode="G";
				}
				else if(!GlobalVars.yahooOnline && !GlobalVars.googleOnline && GlobalVars.msnOnline){
					serviceCode="M";
				}
				else if(GlobalVars.yahooOnline && GlobalVars.googleOnline && !GlobalVars.msnOnline){
					serviceCode="YG";
				}
				else if(GlobalVars.yahooOnline && !GlobalVars.googleOnline && GlobalVars.msnOnline){
					serviceCode="YM";
				}
				else if(!GlobalVars.yahooOnline && GlobalVars.googleOnline && GlobalVars.msnOnline){
					serviceCode="GM";
				}
				else if(GlobalVars.yahooOnline && GlobalVars.googleOnline && GlobalVars.msnOnline){
					serviceCode="GM";
				}

				lastRequest = XmlBuilder.genLoginGYM(userID, encPwd,pinNO,serviceCode);
				// Socket mode connects only if no connection is held, writes the request, and
				// starts a reader for the reply if none is running.
				if(GlobalVars.socketOk == true)
				{
					if(GlobalVars.socketConn == null)
					{
						GlobalVars.socketConn = ConnectionSock.connect();
					}
					GlobalVars.msgSender.send(lastRequest, GlobalVars.socketOutput);
					if(listening == false){
						incomingData();
					}
				}
				else
				{
				try {
							
							// HTTP mode waits for any pending exchange in the same way as
							// sendLogoutRequestGYM.
							if(GlobalVars.pollingStarted && GlobalVars.httpConn != null ){
								
								while (true) {
									
									if (GlobalVars.httpConn == null) {
										break;
									}

									try {
										Thread.sleep(500);
										if (GlobalVars.httpConn == null) {
											GlobalVars.msgSender.sendHttp(lastRequest);
											break;
										}
									} catch (InterruptedException ie) {
										ie.printStackTrace();
									}
								}						
								}
								else
									GlobalVars.msgSender.sendHttp(lastRequest);
			}
				catch(Exception e)
				{
					e.printStackTrace();
				}			
				// The session cookie is read from the first HTTP reply only and kept in
				// GlobalVars.cookie.
				if(GlobalVars.cookie == null)			
					GlobalVars.cookie = ConnectionSock.readCookie(GlobalVars.httpConn);			
				// The reply is read to end of stream, one byte per char, from the connection that
				// sendHttp leaves in GlobalVars.httpConn.
				GlobalVars.dataInput = GlobalVars.httpConn.openDataInputStream();
				StringBuffer strB = new StringBuffer();
				int c;
				while((c = GlobalVars.dataInput.read()) != -1)
				{
					strB.append((char)c);
				}
				closeConnection();
				// bGaugeDone is set before loginResp runs, so an exception thrown from loginResp
				// does not reopen the login form in the catch.
				GlobalVars.bGaugeDone = true;
				loginResp(strB.toString());
				}
			}
			catch(Exception e ){
				// No reply came (the gauge still runs): the connection is released and the
				// service's Login form opens again, as for a wrong password.
				if(!GlobalVars.bGaugeDone) {
					closeConnection();
					if(userID.indexOf("@yahoo.")!=-1)
						yahooLogin();
					else if(userID.indexOf("@gmail.")!=-1)
						googleLogin();
					else
						msnLogin();
				}
			}		
		   	finally{
				Runtime.getRuntime().gc();
				System.gc();
				
				}
			}
	/**
	 * Refreshes one buddy's list item from its GlobalVars.groupTable entry: the name comes before
	 * separatorA, the status starts three characters past where separatorA starts and ends at
	 * separatorB, and the status message follows separatorB.
	 */
	public void updateGYMPresence(String presenceQ) {
		String userName = "";
		String presUpdStatus = "";
		String presUpStatusMsg = "";
		String entry = (String)GlobalVars.groupTable.get(presenceQ);
		userName = entry.substring(0,entry.indexOf(GlobalVars.separatorA)); 
		presUpdStatus = entry.substring(entry.indexOf(GlobalVars.separatorA)+3,entry.indexOf(GlobalVars.separatorB));
		presUpStatusMsg = entry.substring(entry.indexOf(GlobalVars.separatorB)+1);
		int index = getBuddyIndex(presenceQ,userName);
		Image icon=BuddyList.buddyList.getImage(index);
		// A non-empty status message is shown in brackets after the name, such as bob(away), and
		// the icon is kept.
		if(presUpStatusMsg.trim().equals(""))
			BuddyList.buddyList.set(index,userName,icon);
		else 
			BuddyList.buddyList.set(index,userName.trim() + "("+presUpStatusMsg+")",icon);
		// A buddy listed in vecActiveBuddies gets BuddyList.imHandler.activeIcon when a status
		// message is present.
		if(BuddyList.imHandler.vecActiveBuddies.contains(presenceQ))
		{
			if(!presUpStatusMsg.trim().equals(""))
				BuddyList.buddyList.set(index,userName.trim() + "("+presUpStatusMsg+")",BuddyList.imHandler.activeIcon);
			else
				BuddyList.buddyList.set(index,userName,icon);
		}
		else
		{
			if(presUpdStatus.trim().equals("Available") || presUpdStatus.trim().equals("Busy"))
			{
				if(!presUpStatusMsg.trim().equals(""))
					BuddyList.buddyList.set(index,userName.trim() + "("+presUpStatusMsg+")",icon);
				else
					BuddyList.buddyList.set(index,userName,icon);
			}
		}
	}
	
	/**
	 * Finds the list index of userName for the service its key belongs to: a header matching the
	 * group name is located, and the search runs from that header to the end of the list; the
	 * result is -1 when nothing matches.
	 */
	public int getBuddyIndex(String presenceQ,String userName) {
		int index = -1;
		String group = "";
		// The group is chosen from the domain in the key; a key that matches none leaves it empty.
		if(presenceQ.indexOf("@yahoo.") > 0)
		group = "Yahoo";
		else if(presenceQ.indexOf("@google.") > 0)
		group = "Google";
		else if(presenceQ.indexOf("@hotmail.") > 0 || presenceQ.indexOf("@passport.") > 0 || presenceQ.indexOf("@msn.") > 0)
		group = "MSN";
		outer:
		for(int i=0; i<BuddyList.buddyList.size();i++) 
		{
			if( BuddyList.buddyList.getString(i).equals(group)) 
			{
				for(int j=i;j<BuddyList.buddyList.size();j++)
				{
					if(BuddyList.buddyList.getString(j).equals(userName))
					{
						index = j; 
						break outer;
					}
				}
			}
		}
		return index;
	}
	
	/**
	 * Closes and clears the shared HTTP input, output and connection; the HTTP wait loops
	 * elsewhere watch GlobalVars.httpConn for null before they send. An exception on any close is
	 * printed and skips the remaining steps.
	 */
	public void closeConnection()
	{
		try
		{
			System.gc();
			Runtime.getRuntime().gc();
			if(GlobalVars.dataInput != null)
				GlobalVars.dataInput.close();
			if(GlobalVars.dataOutput != null)
				GlobalVars.dataOutput.close();
			if(GlobalVars.httpConn != null)
				GlobalVars.httpConn.close();
			GlobalVars.dataInput = null;
			GlobalVars.dataOutput = null;
			GlobalVars.httpConn = null;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
}

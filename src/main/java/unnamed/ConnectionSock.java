package unnamed;

import java.io.IOException;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.SocketConnection;

public class ConnectionSock {
	public static String userAgent = "";
	// failed reConnect attempts in a row
	static int reConnectTries = 0;
	
	//-------------------------------------------------------------------------
	/**
	 * Creates the socket connection and opens its input and output streams.
	 */
	public static SocketConnection connect() {
			
			GlobalVars.socketInput = null;
			GlobalVars.socketOutput = null;
			GlobalVars.socketConn = null;
			
		    	
			if(GlobalVars.socketConn == null) {
		    	
		    	try {
		    		GlobalVars.socketConn = (SocketConnection) Connector.open(GlobalVars.socketUrl, Connector.READ_WRITE, true);
		    		
		    		GlobalVars.socketConn.setSocketOption(SocketConnection.DELAY, 0);
		    		
		    		if ( GlobalVars.socketOutput == null )
		    			GlobalVars.socketOutput = GlobalVars.socketConn.openOutputStream();
		    		
		    		if ( GlobalVars.socketInput == null )
		    			GlobalVars.socketInput  = GlobalVars.socketConn.openInputStream();
		
		    	}catch (Exception ex) {
		    		GlobalVars.socketOk = false;
		    	}
		    	
			}// if socket conn is null

		Runtime.getRuntime().gc();
    	System.gc();
    	
    	return GlobalVars.socketConn;	
	}// end main connect method
	
	//--------------------------------------------------------------------------
	/**
	 *Reads the session cookie from the Set-Cookie response headers and returns it
	 *with a leading JSESSIONID=. A SSionID cookie is also stored in sessionCookie (global).
	 */
	public static String readCookie(HttpConnection hc)
	        throws IOException
	    {
	        for(int j = 0; ; j++)
	        {
	            String s = hc.getHeaderFieldKey(j);
	            if(s == null)
	                return null;
	            if((s = s.toLowerCase()).equals("set-cookie"))
	            {
	                for(String s1 = hc.getHeaderField(j); s1 != null;)
	                {
	                    String as[] = splitFirst(s1, ';');
	                    s1 = as[1];
	                    if(as[0].startsWith("JSESSIONID="))
	                    {
	                        return as[0];
	                    } else if(as[0].startsWith("SessionID="))
	                    {
	                        String s2 = "JSESSIONID=" + as[0].substring(as[0].indexOf("=") + 1);
	                        return s2;
	                    } else if(as[0].startsWith("SSionID="))
	                    {
	                    	GlobalVars.sessionCookie = "JSESSIONID=" + as[0].substring(as[0].indexOf("=") + 1);
	                    	return GlobalVars.sessionCookie;
	                    }
	                }
	            }
	        }
	    }
	
	// Splits at the first occurrence of c; the second part is null if c is absent
	public static String[] splitFirst(String s, char c)
	    {
	        String as[] = new String[2];
	        int i = s.indexOf(c);
	        if(i != -1)
	        {
	            as[0] = s.substring(0, i).trim();
	            as[1] = s.substring(i + 1).trim();
	        } else
	        {
	            as[0] = s.trim();
	        }
	        return as;
	    }
	
	//-------------------------------------------------------------------------------
	/**
	 * Creates a http connection and writes the request headers, including the
	 * cookie when one is known.
	 */
	public static HttpConnection connectHttp() {
		    	
		GlobalVars.httpConn = null;
			    	   
			if(GlobalVars.httpConn == null) {
			    	
				    try {
				    	
				    	if ( GlobalVars.userAgentOverride != null )
				    		userAgent = GlobalVars.userAgentOverride;
				    	
				    	
			    		GlobalVars.httpConn = (HttpConnection) Connector.open(GlobalVars.httpUrl, 
			                       Connector.READ_WRITE, true);
			    		GlobalVars.httpConn.setRequestMethod(GlobalVars.httpConn.POST);
			    		//what above request method, we write that as the value of the header method 
			    		GlobalVars.httpConn.setRequestProperty("method", GlobalVars.httpConn.HEAD);
			    		
			    		
			    		if ( GlobalVars.userAgentOverride != null )
			    			GlobalVars.httpConn.setRequestProperty("User-Agent",userAgent);
			    		
			    		GlobalVars.httpConn.setRequestProperty("Connection", "close");
			    		
			    		if ( GlobalVars.cookie != null )
			    			GlobalVars.httpConn.setRequestProperty("Cookie", GlobalVars.cookie);
			    		else if ( GlobalVars.cookie == null && GlobalVars.sessionCookie != null )
			    			GlobalVars.httpConn.setRequestProperty("Cookie", GlobalVars.sessionCookie);
			    		
			    		
			    		GlobalVars.httpConn.setRequestProperty("Connection", "close");
			    		
				    }catch(Exception ex) {
				    	// no connection: sendHttp's caller gets the failure
				    	GlobalVars.httpConn = null;
				    }
			    
			}// if http conn is null

			Runtime.getRuntime().gc();
		    System.gc();
		    	
		    return GlobalVars.httpConn;	
	}//end connectHttp()
	
	//-----------------------------------------------------------------------------------------------
	/**
	 *Resets socket connection automatically depending on the exception that occurred
	 */
	public static SocketConnection reConnect() {
		
		try { Thread.sleep(2000); } catch(InterruptedException ie) {}
		
		try {
			if ( GlobalVars.socketConn == null ) {
			    GlobalVars.socketConn = (SocketConnection) Connector.open( GlobalVars.socketUrl );
			    GlobalVars.socketConn.setSocketOption(SocketConnection.DELAY, 0);
			}
			    
			if ( GlobalVars.socketOutput == null )
			    GlobalVars.socketOutput = GlobalVars.socketConn.openOutputStream();
	    		
			if ( GlobalVars.socketInput == null )
				GlobalVars.socketInput  = GlobalVars.socketConn.openInputStream();
			reConnectTries = 0;
		} catch (ConnectionNotFoundException cnf) {
			BuddyList.imHandler.processAlert("Server not responding, Try later", true);
		} catch (IOException ie) {
			// tries five times, 2 s apart, then gives up as for a server that is not found
			if (++reConnectTries < 5) {
				GlobalVars.socketConn = reConnect();
			} else {
				reConnectTries = 0;
				BuddyList.imHandler.processAlert("Server not responding, Try later", true);
			}
		} catch (Exception ex) {
			
		}
		
		return GlobalVars.socketConn;
		
	}
	
	//-----------------------------------------------------------------------------------------------
		 /**
		 *Resets socket connection automatically depending on the exception that occurred,
		 *switching to the alternate server if the connection is not found
		 */
		public static SocketConnection reConnNewServer() {
			
			try {
				if ( GlobalVars.socketConn == null ) {
				    GlobalVars.socketConn = (SocketConnection) Connector.open( GlobalVars.socketUrl );
				    GlobalVars.socketConn.setSocketOption(SocketConnection.DELAY, 0);
				}
				    
				if ( GlobalVars.socketOutput == null )
				    GlobalVars.socketOutput = GlobalVars.socketConn.openOutputStream();
		    		
				if ( GlobalVars.socketInput == null )
					GlobalVars.socketInput  = GlobalVars.socketConn.openInputStream();
				
			} catch (ConnectionNotFoundException cnf) {
				// the alternate server is tried once
				if (!GlobalVars.socketUrl.equals("socket://203.0.113.2:5077")) {
					GlobalVars.socketUrl = "socket://203.0.113.2:5077";
					GlobalVars.socketConn = reConnNewServer(); 
				}
			} catch (IOException ie) {
				GlobalVars.socketConn = reConnect(); 
			} catch (Exception ex) {
				
			}
			
			return GlobalVars.socketConn;
			
		}
	
}

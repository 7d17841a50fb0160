/*
 * Shared static helpers: identification strings built from platform properties, input checks for
 * names, e-mail addresses and domains, and kXML pull-parsing of server replies that pulls out one
 * value, counts elements, or merges presence updates into GlobalVars.groupTable and
 * LoginProcess.buddyList. The constructor fills loginProcess, xmlParserFactory and platformId;
 * until it runs they hold null or empty values. The validators chain: emailValidYahoo adds
 * local-part limits and calls emailValid, which calls userNameValid and then checkDomain, both
 * counting characters with charOccured. The presence methods store each groupTable value as name,
 * separatorA, status, separatorB, show.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.util.Random;


import org.kxml.Attribute;
import org.kxml.parser.ParseEvent;
import org.kxml.parser.XmlParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class Utils {
    public static XmlPullParserFactory xmlParserFactory;
    /**
     * Sent as the tid attribute of every request XmlBuilder writes; it is read at each call, so a
     * new value applies to later requests.
     */
    public static String sessionId = "";
    public static String platformId = "";
    public static LoginProcess loginProcess;        
    public static Random random = new Random();
    /**
     * Holds the last address emailValid rejected; a valid address leaves it unchanged.
     */
    public static String invalidInvite = "";
    
    /**
     * Any exception is swallowed, leaving fields not yet assigned at their previous values; only
     * the factory is kept, the serializer made here is discarded.
     */
    public Utils(LoginProcess loginProcess) {
        try {
            this.loginProcess = loginProcess;
            xmlParserFactory = org.xmlpull.v1.XmlPullParserFactory.newInstance(System.getProperty("org.xmlpull.v1.XmlPullParserFactory"),null);           
            	xmlParserFactory.newSerializer();
            // Joins the microedition.platform property and the MIDlet-Version attribute with an
            // underscore; the same suffix ends each genRandom value.
            platformId = System.getProperty("microedition.platform")+"_"+LoginProcess.midlet.getAppProperty("MIDlet-Version");
            System.out.println("strPlatform::::" + platformId);
        }
        catch (Exception e) {
        }
    }
    
    public static String genRandom() {
        int genInt = 0;      
        try {
            // The remainder lies between -49999 and 49999, so abs gives 0 to 49999; e.g. nextInt
            // -123456 gives remainder -23456 and result 23456.
            genInt = Math.abs(random.nextInt() % 50000);
        }
        catch (Exception e) {
        }
        // Gives a value like 23456@platform_version, rebuilt from the properties on each call
        // rather than taken from platformId.
        return genInt+"@"+System.getProperty("microedition.platform")+"_"+LoginProcess.midlet.getAppProperty("MIDlet-Version");
    }
    
    /**
     * Returns the text of the first subNode start tag found after a superNode start tag; a later
     * superNode with its own subNode overwrites it, and the value defaults to the empty string.
     */
    public static String getSubNodeValue(String strXMl,String superNode,String subNode) throws Exception {
        byte[] bytes = strXMl.getBytes();  
        ByteArrayInputStream byteArray = new ByteArrayInputStream(bytes);
        InputStreamReader inputStream = new InputStreamReader(byteArray);
        XmlParser xmlParser = new XmlParser(inputStream);
        ParseEvent pEvent = null;
        String strSubNodeValue = "";

        while(true){
            pEvent = xmlParser.read();
            if(pEvent.getType() == ParseEvent.START_TAG){
                if(pEvent.getName().equals(superNode)){
                    // Runs until subNode opens or the document ends; no end tag stops it, so the
                    // search can pass beyond the end of superNode.
                    while(true){
                        pEvent = xmlParser.read();
                        if(pEvent.getType() == ParseEvent.START_TAG){
                            if(pEvent.getName().equals(subNode)){
                                // The event right after the subNode start tag is taken as its text
                                // content.
                                ParseEvent pChild = xmlParser.read();
                                strSubNodeValue = pChild.getText();
                                // Leaves only the inner loop; the outer scan goes on until one of
                                // the listed closing tags.
                                break;
                            }
                        }                        
                        if(pEvent.getType() == ParseEvent.END_DOCUMENT){
                            return strSubNodeValue;
                        }
                    }
                }
            }
            // The outer loop ends at the closing tag of any of these five reply elements.
            if(pEvent.getType() == ParseEvent.END_TAG){
                if(pEvent.getName().equals("im") || pEvent.getName().equals("reg") || pEvent.getName().equals("buddylist") || pEvent.getName().equals("log") || pEvent.getName().equals("pres"))
                    break;
            }        
        }
        return strSubNodeValue;
    }
    public static boolean emailValidYahoo(String strEmail) {
        boolean flag = false;
        if (strEmail.indexOf("@") < 3) {
            return flag;
        }
        // Requires a single @, placed before the last dot, with 2 to 64 chars before it; the first
        // test already forces at least 3.
        if (strEmail.indexOf('@') > 0 && strEmail.indexOf('.') > 0 && strEmail.indexOf('@') < strEmail.lastIndexOf('.') &&
            strEmail.indexOf('@') == strEmail.lastIndexOf('@') && strEmail.substring(0, strEmail.indexOf('@')).length() > 1 && strEmail.substring(0, strEmail.indexOf('@')).length() < 65) {
            return emailValid(strEmail);
        }
        else {
            return false;
        }
    }
    
    /**
     * False when the text starts with any of the twelve listed characters; an empty string passes.
     */
    public static boolean checkStartSpecialChar(String pText){
    	if(pText.startsWith("@") ||
    			pText.startsWith("!") || 
    			pText.startsWith("#") || 
    			pText.startsWith("$") || 
    			pText.startsWith("%") || 
    			pText.startsWith("^") || 
    			pText.startsWith("&") || 
    			pText.startsWith("*") || 
    			pText.startsWith("(") || 
    			pText.startsWith(")") ||
    			pText.startsWith(".") ||
    			pText.startsWith("_")){
    		return false;
    	}
    	else{
    		return true;
    	}
    }
    
    /**
     * False when any of ten listed characters appears anywhere, or a double underscore does; a
     * single underscore and dots pass.
     */
    public static boolean checkSpecialChar(String pText){
    	if(pText.indexOf("@") >= 0 ||
    			pText.indexOf("!") >= 0 || 
    			pText.indexOf("#") >= 0 || 
    			pText.indexOf("$") >= 0 || 
    			pText.indexOf("%") >= 0 || 
    			pText.indexOf("^") >= 0 || 
    			pText.indexOf("&") >= 0 || 
    			pText.indexOf("*") >= 0 || 
    			pText.indexOf("(") >= 0 || 
    			pText.indexOf(")") >= 0 ||
    			pText.indexOf("__") >= 0){	   	    			
    		return false;
    	}
    	else{
    		return true;
    	}
    }
    
    /**
     * Allows at most 15 characters once surrounding whitespace is trimmed, so an empty name
     * passes.
     */
    public static boolean checkNameValid(String pName){
    	if(pName.trim().length() > 15){
    		return false;
    	}
    	else{
    		return true;
    	}
    }
    
    public static boolean emailValid(String pEmail) {
    	boolean retVal = false;
    	if(userNameValid(pEmail)){
    		if (pEmail.indexOf('@') > 0 && pEmail.indexOf('.') > 0 && pEmail.indexOf('@') < pEmail.lastIndexOf('.') && pEmail.indexOf('@') == pEmail.lastIndexOf('@')) {        
                String domain = pEmail.substring(pEmail.indexOf('@') + 1);
              		if(checkDomain(domain)){              
                         retVal = true;
                      }
                      else{                 
                         invalidInvite = pEmail;
                    }
           }     
           else{        
              invalidInvite = pEmail;
           }
        }
        else{      
        	invalidInvite = pEmail;
        }
        return retVal;
     }
    
    public static boolean userNameValid(String pUserName){
    	boolean retVal = false;    	
    	// Bytes come from the default charset, and since Java bytes are signed, bytes with the
    	// high bit set read as negative and match no allowed range.
    	byte[] userNameValid = pUserName.getBytes();   	
    	// retVal turns true only after at least one allowed byte, so an empty name is rejected;
    	// one disallowed byte ends the loop with false.
    	if (pUserName.length() <= 250 ) {
    		for (int j = 0; j < userNameValid.length; ++j) {
    			if (((userNameValid[j] >= 65) && (userNameValid[j] <= 90))	|| 
    					((userNameValid[j] >= 97) && (userNameValid[j] <= 122)) || 
    					((userNameValid[j] >= 48) && (userNameValid[j] <= 57))  || 
    					(userNameValid[j] == 33) || 
    					(userNameValid[j] >= 35) && (userNameValid[j] <= 39) || 
    					(userNameValid[j] == 42) || 
    					(userNameValid[j] == 43) || 
    					(userNameValid[j] == 45) || 
    					(userNameValid[j] == 46) || 
    					(userNameValid[j] == 47) || 
    					(userNameValid[j] == 63) || 
    					(userNameValid[j] == 64) || 
    					(userNameValid[j] == 94) || 
    					(userNameValid[j] == 95) || 
    					(userNameValid[j] == 96) || 
    					(userNameValid[j] == 123) || 
    					(userNameValid[j] == 124) || 
    					(userNameValid[j] == 125) || 
    					(userNameValid[j] == 126)) {    				
    				retVal = true;   				
    			}
    			else{    				
    				retVal = false; 
    				break;
    			}
    		}
    	}
	    else{
	    	if (pUserName.length() > 250){	    		
	    		retVal = false;	    		
	    	}
	    }
        // Counts hyphens after the @, or in the whole name when there is none, since indexOf gives
        // -1 and the substring starts at 0; more than one rejects, e.g. "a@x-y-z.com" has two.
        int domainOccured = charOccured(pUserName.substring(pUserName.indexOf('@') + 1),'-');
        
        if(domainOccured > 1){
        	retVal = false;
        }
    	return retVal;
    }    
    
    /**
     * True only if the first char has a code from 65 to 90 or 97 to 122, tried one candidate at a
     * time with startsWith; an empty string gives false.
     */
    public static boolean checkIdStart(String pUserName){
    	boolean retVal = false;
    	
    	for(int i = 65; i <= 90; i ++){
    		if(pUserName.startsWith((char) i + "")){
    			retVal = true;
    			return retVal;
    		}
    	}
    	
    	for(int i = 97; i <= 122; i ++){
    		if(pUserName.startsWith((char) i + "")){
    			retVal = true;
    			return retVal;
    		}
    	}
    	
    	return retVal;
    }
    
    
    
    /**
     * Checks run in order: adjacent repeated dots or hyphens, a leading or trailing dot or hyphen,
     * then every byte against the allowed set; e.g. "a..b" fails the first, while "a-b-c" passes
     * it as its hyphens are apart.
     */
    public static boolean checkDomain(String pDomain){
    	boolean retVal = false;

       int domainOccured = charOccured(pDomain, '.');
       
       int domainHyphenOccured = charOccured(pDomain,'-');        
       if(domainOccured > 1 && isContinuous(pDomain, '.') || domainHyphenOccured > 1 && isContinuous(pDomain, '-')){
    	   return false;
       }
       
       if(pDomain.startsWith(".") || pDomain.startsWith("-")){
    	   return false;
       }
       
       if(pDomain.endsWith(".") || pDomain.endsWith("-")){
    	   return false;
       }

       byte[] domainValid = pDomain.getBytes();
       if(domainValid[0] != 45){
    	   // Allowed byte values are 65-90, 97-122, 48-57, 45 and 46; retVal ends true only if
    	   // every byte is in that set.
    	   for (int j = 0; j < domainValid.length; ++j) {
		       if ((domainValid[j] >= 65 && domainValid[j] <= 90) ||
		           (domainValid[j] >= 97 && domainValid[j] <= 122)||
		           (domainValid[j] >= 48 && domainValid[j] <= 57) ||
		           (domainValid[j] == 46)  || (domainValid[j] == 45)) {
		           
		        	   retVal = true;
		       }
		       else{
		           retVal = false;
		           break;
		       }
        }
    }
       return retVal;
    }
    
    /**
     * True when some pChar is directly followed by another; it walks by cutting the string just
     * past each occurrence and returns false once an occurrence is the last char. E.g. "a.b..c":
     * the first dot is followed by b, then the rest "b..c" has a dot followed by a dot, so true.
     */
    public static boolean isContinuous(String pDomain, char pChar){
    	boolean retVal = false;
    	char tempChar;

    	if(charOccured(pDomain, pChar) == 0 || charOccured(pDomain, pChar) == 1){
    		retVal = false;
    	}
    	else{	
	    	while(pDomain.length() > 0 && pDomain.indexOf(pChar) >= 0){
	    		if(pDomain.indexOf(pChar)+1 >= pDomain.length()){
	    			return false;
	    		}
	    		tempChar = pDomain.charAt(pDomain.indexOf(pChar)+1) ;
	    		
	    		if(tempChar == pChar){
	    			retVal = true;
	    			break;
	    		} 
	    		else
	    			pDomain = pDomain.substring(pDomain.indexOf(pChar)+1);
	    	}
    	}
    	return retVal;
    }
    
    /**
     * Counts occurrences by cutting the string past each match; e.g. "a-b-c" with '-' gives 2, and
     * an empty string gives 0.
     */
    public static int charOccured(String tempString, char replaceChar)
    {
    	int i = 0;
    	while(tempString.length() > 0 && tempString.indexOf(replaceChar)>= 0 ){
    	    i++;
    	    tempString = tempString.substring(tempString.indexOf(replaceChar)+1);
    	}
    	return i;
    }

    
    /**
     * Handles one presence reply: reads the first pres element's from address and its status and
     * show texts, then updates, adds or drops that buddy in groupTable and the buddy list.
     */
    public static void checkBuddyPresenceInHtab(String strYMsgPresToInsert) throws Exception {
        byte[] bytes = strYMsgPresToInsert.getBytes();    
        ByteArrayInputStream byteArray = new ByteArrayInputStream(bytes);
        InputStreamReader inputStream = new InputStreamReader(byteArray);
        XmlParser xmlParser = new XmlParser(inputStream);
        ParseEvent pEvent = null;
        String strName = null, strShow = null, strFromAddress = null, strText = "";
        
        while(true) {
            pEvent = xmlParser.read();
            // Reset on every event, so strName is always empty when a pres tag is reached and the
            // name is always the address part before @.
            strName = "";
            strFromAddress = "";
            strText = "";
            strShow = "";
            if(pEvent.getType() == ParseEvent.START_TAG) {
                if(pEvent.getName().equals("pres")) {
                    strFromAddress = pEvent.getAttribute("from").getValue();                    
                    if(strName.equals("")) {       
                        strName = strFromAddress.substring(0, strFromAddress.indexOf("@"));
                    }
                    
                    while(true) {
                        pEvent = xmlParser.read();                        
                        if(pEvent.getType() == ParseEvent.START_TAG) {
                            if(pEvent.getName().equals("status")) {
                                // The event after the status or show start tag is taken as its
                                // text; a null text becomes empty.
                                strText = xmlParser.read().getText();                                
                                if(strText == null) {
                                    strText = "";
                                }
                            }
                        }
                        if(pEvent.getType() == ParseEvent.START_TAG) {
                            if(pEvent.getName().equals("show")) {
                                strShow = xmlParser.read().getText();                                
                                if(strShow == null) {
                                    strShow = "";
                                }
                            }
                        }
                        // Only the closing pres tag ends this loop, and pEvent is left on it.
                        if(pEvent.getType() == ParseEvent.END_TAG) {
                            if(pEvent.getName().equals("pres")) {
                                break;
                            }
                        }        
                    }
                    if (GlobalVars.groupTable.containsKey(strFromAddress)) {
                        // A known buddy going Offline is removed from groupTable and, when the
                        // buddy list finds it, from the list; the parent group is picked from the
                        // address domain and stays empty for other domains.
                        if (strText.trim().equals("Offline")) {
                            String strkeyData = (String) GlobalVars.groupTable.get(strFromAddress);
                            String strParentGroup = "";
                            if (strFromAddress.indexOf("@gmail.com") > 0) {
                                strParentGroup = GlobalVars.googleName;
                            }
                            else if(strFromAddress.indexOf("@msn.com") > 0 || strFromAddress.indexOf("@passport.com") > 0 || strFromAddress.indexOf("@hotmail.com") > 0) {
                                strParentGroup = GlobalVars.msnName;
                            }
                            else if(strFromAddress.indexOf("@yahoo.") > 0) {
                                strParentGroup = GlobalVars.yahooName;
                            }
                                
                            String strBuddyName = strkeyData.substring(0, strkeyData.indexOf(GlobalVars.separatorA));
                            GlobalVars.groupTable.remove(strFromAddress);

                            int index = LoginProcess.buddyList.getGYMBuddyindex(strParentGroup, strBuddyName);         
                            if (index != -1)
                                BuddyList.buddyList.delete(index);
                           
                        }
                        else {
                            // Any other status replaces the entry with fresh values; the stored
                            // value's prefix before separatorA is passed as groupname, and
                            // addresses containing gmail. report show instead of status.
                            String StrBuddyData = (String) GlobalVars.groupTable.get(strFromAddress);
                            String groupname = StrBuddyData.substring(0, StrBuddyData.indexOf(GlobalVars.separatorA));
                            GlobalVars.groupTable.remove(strFromAddress);
                            StringBuffer buffStr = new StringBuffer();
                            buffStr.append(strName).append(GlobalVars.separatorA).append(strText).append(GlobalVars.separatorB).append(strShow);
                            GlobalVars.groupTable.put(strFromAddress, buffStr.toString());
                            if (strFromAddress.indexOf("gmail.") !=-1)
                            {                                
                                LoginProcess.buddyList.updateGYMPresence(strFromAddress,groupname,strShow);
                            }
                            else
                            {                                
                                LoginProcess.buddyList.updateGYMPresence(strFromAddress,groupname,strText);
                            }
                        }
                    }
                    else {
                    	// An unknown buddy is added only when not Offline and, for each listed
                    	// domain the address contains, the matching online flag is set; indexOf <=
                    	// 0 treats an address without that domain as unrestricted.
                    	if(!strText.trim().equals("Offline")){
                    		if((strFromAddress.indexOf("@gmail.")<=0) || (GlobalVars.googleOnline))
                    		{
                    			if((strFromAddress.indexOf("@msn.")<=0) || (GlobalVars.msnOnline)){
                    				if((strFromAddress.indexOf("@hotmail.")<=0) || (GlobalVars.msnOnline))
                    				{
                    					if((strFromAddress.indexOf("@passport.")<=0) || (GlobalVars.msnOnline))
                    					{
		                                    StringBuffer buffStr = new StringBuffer();
		                                    buffStr.append(strName).append(GlobalVars.separatorA).append(strText).append(GlobalVars.separatorB).append(strShow);
		                                    GlobalVars.groupTable.put(strFromAddress, buffStr.toString());
		                                    LoginProcess.buddyList.addGYMPresence(strFromAddress);
                    					}
                    				}
                    			}
                    		}
                    	}    
                    }
                }
            }
            // Because the inner loop leaves pEvent on the closing pres tag, this ends the method
            // after the first pres element; an end tag seen before any pres ends it too.
            if(pEvent.getType() == ParseEvent.END_TAG) {
                break;
            }
        }
    }
    
    /**
     * Handles a buddy-list reply: each buddy element's bid and status attributes update, add or
     * drop that buddy, with show always stored empty.
     */
    public static void checkYahooBuddyPresenceInHtab(String strYMsgPresToInsert) throws Exception {
        byte[] bytes = strYMsgPresToInsert.getBytes();    
        ByteArrayInputStream byteArray = new ByteArrayInputStream(bytes);
        InputStreamReader inputStream = new InputStreamReader(byteArray);
        XmlParser xmlParser = new XmlParser(inputStream);
        ParseEvent pEvent = null;
        String strName = null, strShow = null, strFromAddress = null, strText = "";
        int buddyListCount = 0;
        Attribute attrib = null;
        
        // The count comes from a separate parse of the same string; it drops once per buddy
        // updated or added, and the loop ends when it reaches zero.
        buddyListCount = getNodeCount(strYMsgPresToInsert,"buddy");
        while(buddyListCount > 0) {
            pEvent = xmlParser.read();
            strName = "";
            strShow = "";
            // only buddy start tags are handled, every other event is skipped
            if(pEvent.getType() != ParseEvent.START_TAG || !pEvent.getName().equals("buddy")) {
                continue;
            }
            attrib = pEvent.getAttribute("bid");
            strFromAddress = attrib.getValue();
            
            if(strName.equals("")) {       
                // strName is reset just above, so the name is always the bid before @.
                strName = strFromAddress.substring(0, strFromAddress.indexOf("@"));
            }
            
            attrib = pEvent.getAttribute("status");
            
            strText = attrib.getValue();
            
            if(strText== null) {
                strText = "";
            }
            
            if (GlobalVars.groupTable.containsKey(strFromAddress)) {
                // A known buddy going Offline is dropped as in checkBuddyPresenceInHtab, and the
                // method returns whether or not the list held it, so later buddies in the reply
                // are not processed.
                if (strText.trim().equals("Offline")) {
                    String strParentGroup = "";
                    if(strFromAddress.indexOf("@yahoo.") > 0) {
                        strParentGroup = GlobalVars.yahooName;
                    }
                        
                    String strkeyData = (String) GlobalVars.groupTable.get(strFromAddress);
                    String strBuddyName = strkeyData.substring(0, strkeyData.indexOf(GlobalVars.separatorA));
                    GlobalVars.groupTable.remove(strFromAddress);

                    int index = LoginProcess.buddyList.getGYMBuddyindex(strParentGroup, strBuddyName);         
                    if (index != -1){
                        BuddyList.buddyList.delete(index);
                        return;
                    }
                    return;
                }
                else {
                    String StrBuddyData = (String) GlobalVars.groupTable.get(strFromAddress);
                    String groupname = StrBuddyData.substring(0, StrBuddyData.indexOf(GlobalVars.separatorA));
                    GlobalVars.groupTable.remove(strFromAddress);
                    StringBuffer buffStr = new StringBuffer();
                    buffStr.append(strName).append(GlobalVars.separatorA).append(strText).append(GlobalVars.separatorB).append(strShow);
                    GlobalVars.groupTable.put(strFromAddress, buffStr.toString());
                    LoginProcess.buddyList.updateGYMPresence(strFromAddress,groupname,strText);
                    buddyListCount--;
                }
            }
            else {
            	// An unknown buddy is added only when not Offline while yahooOnline is set;
            	// otherwise the method returns, leaving the remaining buddies unprocessed.
            	if(!strText.trim().equals("Offline")){
            		if(GlobalVars.yahooOnline){
                        StringBuffer buffStr = new StringBuffer();
                        buffStr.append(strName).append(GlobalVars.separatorA).append(strText).append(GlobalVars.separatorB).append(strShow);
                        GlobalVars.groupTable.put(strFromAddress, buffStr.toString());
                        LoginProcess.buddyList.addGYMPresence(strFromAddress);
                        buddyListCount--;
            		}
            		else{
            			return;
            		}
                }
            	else{
            		return;
            	}
            }
            if(pEvent.getType() == ParseEvent.END_TAG) {
                break;
            }
        }
    }
    
    /**
     * Counts start tags named subNode until a closing buddylist or log tag; e.g. three buddy
     * elements inside buddylist give 3.
     */
    public static int getNodeCount(String strXMl,String subNode) throws Exception {
        byte[] bytes = strXMl.getBytes();  
        ByteArrayInputStream byteArray = new ByteArrayInputStream(bytes);
        InputStreamReader inputStream = new InputStreamReader(byteArray);
        XmlParser xmlParser = new XmlParser(inputStream);
        ParseEvent pEvent = null;
        int nodeCount = 0;

        while(true){
            pEvent = xmlParser.read();
            if(pEvent.getType() == ParseEvent.START_TAG){
                if(pEvent.getName().equals(subNode)){
                    nodeCount++;
                }                        
            }
            if(pEvent.getType() == ParseEvent.END_TAG){
                if(pEvent.getName().equals("buddylist") || pEvent.getName().equals("log"))
                    break;
            }        
        }
        return nodeCount;
    }
}

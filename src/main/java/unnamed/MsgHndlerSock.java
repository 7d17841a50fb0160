/*
 * Handles one XML message received over the socket connection on a thread of its own. run checks
 * the text given to the constructor against a fixed order of closing tags and log codes, and only
 * the first match acts. Registration replies go to Services, and code 200 with desc Success
 * completes login. Code 411 goes to the redirect handler, 419 rebuilds and shows the registration
 * form, 401 logs the named service in again and 409 signs it out. Presence, buddy list, validity
 * and mail messages update buddies or raise alerts, and run starts no poll of its own.
 */
package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Displayable;

public class MsgHndlerSock extends Thread{
    public String xmlData = "";
    /**
     * Static, so each new handler overwrites these references for every other instance.
     */
    public static MitocMidlet midlet;
    public static LoginProcess loginProcess;
    public static Services services;
    /**
     * loginProcess is read from services here, so services must already hold it; a null services
     * throws before the thread exists.
     */
    public MsgHndlerSock(String data,Services services,MitocMidlet midlet)
    {
        xmlData = data;
        this.midlet = midlet;
        this.services = services;
        this.loginProcess = services.loginProcess;
    }
    
    public void run()
    {
        // Registration replies are tested before any log code, so a message holding both reg and
        // log closing tags goes only to resigProcess.
        if(xmlData.indexOf("</reg>") != -1)
        {
            services.resigProcess(xmlData);
        }
        
        else if((xmlData.indexOf("</log>") != -1) &&
                (xmlData.indexOf("</desc>") != -1) &&
                XMLParser.getAttributeValue(xmlData,"log","code").trim().equals("200"))
                {
            String desc = "";
            try
            {
                
                desc = Utils.getSubNodeValue(xmlData, "log", "desc");
            }
            catch (Exception e)
            {
            }
            
            // Login completes only for code 200 with desc exactly Success; any other desc, or an
            // empty one left by a parse failure, is dropped without notice.
            if(desc.equals("Success"))
            {
                try
                {
                    loginProcess.loginResp(xmlData);
                }
                catch (Exception e)
                {
                }

            }
        }
        else if((xmlData.indexOf("</log>") != -1) &&
                (xmlData.indexOf("</desc>") != -1) &&
                XMLParser.getAttributeValue(xmlData,"log","code").trim().equals("419"))
                {
            // Follows the same steps as the HTTP handler's 419 case, with an extra 200 ms pause
            // and a cleared form before the rebuild.
            String desc = null;
            try
            {
                
                desc = Utils.getSubNodeValue(xmlData,"log", "desc");
                if (Services.registrationForm == null)
                {
                    services.createRegisForm();
                }
                loginProcess.displayStatusAlert(desc,Services.registrationForm,AlertType.INFO);
                services.alert = new Alert("Alert", desc, null, AlertType.INFO);
                services.alert.setTimeout(Alert.FOREVER);
                try
                {
                    Thread.sleep(100);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
                
                midlet.display.setCurrent(services.alert);
                try
                {
                    Thread.sleep(200);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            
            try
            {
                try
                {
                    Thread.sleep(200);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }

                // Clear the registration form before rebuilding it
                Services.registrationForm.deleteAll();
                services.createRegisForm();
                ((Displayable) services.mainMenuForm).addCommand(services.loginCommand);
                ((Displayable) services.mainMenuForm).addCommand(services.changeUserCommand);
                ((Displayable) services.mainMenuForm).addCommand(services.aboutCommand);
                ((Displayable) services.mainMenuForm).addCommand(services.exitCommand);
                ((Displayable) services.mainMenuForm).addCommand(services.helpCommand);
                services.displayRegForm();
            }
            catch (Exception ex)
            {
            }
            Runtime.getRuntime().gc();
            System.gc();
        }
        else if ((xmlData.indexOf("</log>") != -1) &&
                XMLParser.getAttributeValue(xmlData,"log","code").trim().equals("411"))
                {
            try
            {
                // Code 411 hands the whole message to the redirect handler; any exception it
                // throws is ignored.
                loginProcess.redirLoginResp(xmlData);
            }
            catch (Exception e)
            {
            }
            Runtime.getRuntime().gc();
            System.gc();
        }
        else if ((xmlData.indexOf("</pres>") != -1) && XMLParser.getAttributeValue(xmlData,"pres","type").equals("validity"))
        {
            // Here the desc is alerted before the code is checked, and the login record is read
            // from the store rather than from pendingText.
            String desc = "";
            try
            {
                
                desc = Utils.getSubNodeValue(xmlData,"pres", "desc");
            }
            catch (Exception e)
            {
            }
            
            BuddyList.imHandler.processAlert(desc,true);
            
            String code = XMLParser.getAttributeValue(xmlData,"pres","code");
            String lastLogin = "";
            
            lastLogin = loginProcess.getRmsData(GlobalVars.userPinKey);
            // With no separator, indexOf gives -1 and the substring starts at index 1.
            lastLogin = lastLogin.substring(lastLogin.indexOf(GlobalVars.recordSeparator)+2);
            
            if (code.equals("419"))
            {
                services.createRegisForm();
                services.displayRegForm();
            }
            Runtime.getRuntime().gc();
            System.gc();
        }

        else if((xmlData.indexOf("</pres>") != -1) && xmlData.indexOf("</desc>") == -1)
        {
            try
            {

                // Presence without a desc updates buddy presence; failures are ignored without a
                // trace.
                Utils.checkBuddyPresenceInHtab(xmlData);
            }
            catch (Exception ex)
            {
            }
        }
        else if(xmlData.indexOf("</buddylist>") != -1)
        {
            try
            {

                Utils.checkYahooBuddyPresenceInHtab(xmlData);
            }
            catch (Exception ex)
            {
            }
            Runtime.getRuntime().gc();
            System.gc();
        }
        
        else if ((xmlData.indexOf("</log>") != -1) &&
                XMLParser.getAttributeValue(xmlData,"log","code").trim().equals("401"))
                {
            String desc = "";
            String name = "";
            try
            {
                
                desc = Utils.getSubNodeValue(xmlData,"log", "desc");
                name = Utils.getSubNodeValue(xmlData,"log", "name");
            }

            catch (Exception e)
            {

            }
            

            // The login to repeat is chosen by the domain in name, yahoo first; a name that
            // matches none of the domains starts no login.
            GlobalVars.bGaugeDone = true;
            Alert code401 = new Alert("Status", desc + " for " + name, null, AlertType.INFO);
            code401.setTimeout(Alert.FOREVER);
            // Log in again to the service whose account got the 401 error.
            if (name.indexOf("@yahoo.") != -1)
            {
                loginProcess.yahooLogin();
            }
            else if (name.indexOf("@gmail.") != -1)
            {
                loginProcess.googleLogin();
            }
            else if (name.indexOf("@msn.") != -1 || name.indexOf("@hotmail.") != -1 || name.indexOf("@passport.") != -1)
            {
                loginProcess.msnLogin();
            }

            Runtime.getRuntime().gc();
            System.gc();
        }
        else if ((xmlData.indexOf("</log>") != -1) &&
                XMLParser.getAttributeValue(xmlData, "log", "code").trim().equals("409"))
                {
            String name = "";
            String desc = "";

            try
            {

                name = Utils.getSubNodeValue(xmlData, "log", "name");
                desc = Utils.getSubNodeValue(xmlData, "log", "desc");
            }
            catch (Exception e)
            {

            }
            
            // The alert is raised even when parsing failed; the sign-out then goes by the domain
            // in name, checking gmail first.
            BuddyList.imHandler.processAlert("For " + name + " " + desc, true);
            
            if (name.indexOf("@gmail.") != -1)
            {
                loginProcess.googleSignOut();
            }
            else if (name.indexOf("@yahoo.") != -1)
            {
                loginProcess.yahooSignOut();
            }
            else if (name.indexOf("@msn.") != -1 || name.indexOf("@hotmail.") != -1 || name.indexOf("@passport.") != -1)
            {
                loginProcess.msnSignOut();
            }
            Runtime.getRuntime().gc();
            System.gc();
                }
        else if(xmlData.indexOf("/pres") != -1 && XMLParser.getAttributeValue(xmlData,"pres","type").equals("mail"))
        {
            String mailStatus = "";
            try
            {
                
                mailStatus = Utils.getSubNodeValue(xmlData,"pres","desc");
            }
            catch(Exception e){}

            // This branch passes true to processAlert, while the HTTP handler's mail branch passes
            // false; a null current screen or title throws out of run.
            if (!midlet.display.getCurrent().getTitle().equals("Progress"))
            {
                BuddyList.imHandler.processAlert(mailStatus, true);                
            }       
        }
        
        // Runs after whichever branch matched, so every message ends with a collection request.
        Runtime.getRuntime().gc();
        System.gc();
    }        
}

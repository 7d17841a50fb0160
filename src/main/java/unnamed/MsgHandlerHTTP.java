/*
 * Runs the HTTP side of the messenger's polling loop. callPollingHandler waits until the shared
 * GlobalVars.httpConn is null, then pollingHandler runs. pollingHandler sends either the stored
 * session cookie or a poll request built from the saved login record through GlobalVars.msgSender,
 * reads the whole reply as UTF-8 and branches on which closing tag and code it holds. Instant
 * messages, presence updates, buddy lists and mail notices chain straight into another poll. Log
 * codes 419, 401 and 409, validity notices and type poll end the chain after showing a form,
 * logging in again, signing out or doing nothing. The references the poll needs live in static
 * fields set by the two-argument constructor, so such an instance must exist before any poll.
 */
package unnamed;

import java.io.ByteArrayOutputStream;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Ticker;

public class MsgHandlerHTTP extends Thread
{
    /**
     * Only the one-argument constructor sets this field; pollingHandler declares a local xmlData
     * that hides it.
     */
    public String xmlData = "";
    /**
     * These references are static, so each two-argument construction overwrites them for every
     * instance.
     */
    public static MitocMidlet midlet;
    public static Services services;
    public static LoginProcess loginProcess;
    public static BuddyList buddyList;
    /**
     * Counts sends made by this instance; it is the third number on the ticker and grows after
     * each send, before the reply is read.
     */
    private int pollCount = 0;

    /**
     * Fills the static references pollingHandler reads, taking services from the midlet and
     * loginProcess from services, so midlet.services must already hold its loginProcess.
     */
    public MsgHandlerHTTP(MitocMidlet midlet, BuddyList buddyList)
    {
        this.midlet = midlet;
        this.buddyList = buddyList;
        this.services = midlet.services;
        this.loginProcess = services.loginProcess;
    }

    /**
     * Sets only xmlData; the static references keep whatever an earlier two-argument construction
     * stored, or stay null.
     */
    public MsgHandlerHTTP(String binData)
    {
        this.xmlData = binData;

    }

    /**
     * Marks polling as started, then runs pollingHandler as soon as httpConn is null. When the
     * connection is busy, httpConn is checked again after each 200 ms sleep, so the calling thread
     * blocks until it clears. An exception during the wait is printed and the loop keeps waiting.
     * pollingHandler calls back into this method for chained polls, so each chained reply runs one
     * level deeper in the same thread.
     */
    public void callPollingHandler()
    {
        GlobalVars.pollingStarted = true;
        if (GlobalVars.httpConn == null)
        {

            pollingHandler();
        }
        else
        {
            // Wait until the previous HTTP connection has been released
            while (GlobalVars.httpConn != null)
            {

                try
                {
                    Thread.sleep(200);
                    if (GlobalVars.httpConn == null)
                    {

                        pollingHandler();
                        break;
                    }
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Sends one request and reads one reply, then acts on the first closing tag that matches. It
     * does nothing unless at least one of the three services is logged in. Any exception waits 2 s
     * and returns; ConnectionPollThread polls again.
     */
    public void pollingHandler()
    {
        // With none of the three services online nothing is sent, which also ends a running chain
        // of polls once every service has gone offline.
        if ((!GlobalVars.yahooOnline) && (!GlobalVars.googleOnline) && (!GlobalVars.msnOnline))
        {
            return;
        }
        try
        {
            // elapsedTime holds the time of the previous send; zero marks the first poll, so the
            // first ticker shows about 0 seconds.
            if (GlobalVars.elapsedTime == 0)
            {
                GlobalVars.elapsedTime = System.currentTimeMillis();
            }
            Utils.sessionId = Utils.genRandom();


            String xmlData = null;
            // trim() makes a cookie of only spaces count as absent; a null cookie would throw here
            // and land in the outer catch.
            if (!LoginProcess.sessionCookie.trim().equals(""))
            // if a session cookie is present, send it as it is
            {
                xmlData = LoginProcess.sessionCookie;
            }
            else// otherwise build a poll request
            {
                // The saved login record is read from the store once and kept in pendingText, so
                // later polls reuse it without another store read.
                if (GlobalVars.pendingText.equals(""))
                {
                    GlobalVars.pendingText = LoginProcess.getRmsData(GlobalVars.userPinKey);
                }
                // Keeps the text that starts two characters after where the record separator
                // begins. For example, with the separator at index 5 in a 20-character record,
                // characters 7 to 19 remain. If there is no separator, indexOf gives -1 and the
                // text from index 1 onward is used.
                String lastLogin = GlobalVars.pendingText.substring(GlobalVars.pendingText.indexOf(GlobalVars.recordSeparator) + 2);

                xmlData = XmlBuilder.genPollRequest(lastLogin);
            }

            // sendHttp opens httpConn when it is null and writes the request; the reply is read
            // back from that same connection below.
            GlobalVars.msgSender.sendHttp(xmlData);
            
            Runtime.getRuntime().gc();
            System.gc();
            System.out.println(" polling interval and threads are " + Thread.activeCount() + " time is "+(System.currentTimeMillis() - GlobalVars.elapsedTime) / 1000);

            // The ticker shows the seconds since the previous send, the active thread count and
            // pollCount, for example "12 3 7".
            buddyList.ticker = new Ticker((System.currentTimeMillis() - GlobalVars.elapsedTime) / 1000 + " " + Thread.activeCount()+" "+pollCount);
            pollCount++;
            buddyList.buddyList.setTicker(buddyList.ticker );

            // Reset only after the ticker is built, so the next ticker measures the gap between
            // this send and the next one.
            GlobalVars.elapsedTime = System.currentTimeMillis();

            // Read the response
            GlobalVars.dataInput = GlobalVars.httpConn.openDataInputStream();
            // Only a reply with a positive declared length is read. A length of -1 (unknown) or 0
            // closes the connection and returns here, and no further poll is chained from this
            // call.
            int len = (int) GlobalVars.httpConn.getLength();
            if (len > 0)
            {
                int ch;
                ByteArrayOutputStream replyBytes = new ByteArrayOutputStream();
                // Bytes are read until end of stream, not just len of them; len only decides
                // whether reading happens at all.
                while ((ch = GlobalVars.dataInput.read()) != -1)
                {
                    // The bytes are decoded as UTF-8 below.
                    replyBytes.write(ch);
                }

                // The connection is closed before the reply is handled, because several branches
                // below start the next poll right away.
                loginProcess.closeConnection();

                // Decoding the whole buffer at once keeps multi-byte UTF-8 characters intact even
                // though they were read byte by byte.
                xmlData = new String(replyBytes.toByteArray(), "UTF-8");
                Runtime.getRuntime().gc();
                System.gc();
            }
            else
            {
                loginProcess.closeConnection();
                return;
            }

            // for handling presence message
            if (!xmlData.equals(""))
            {
                // A presence reply of type poll is checked first and ends this call without
                // chaining another poll.
                if (xmlData.indexOf("</pres>") != -1 && XMLParser.getAttributeValue(xmlData, "pres", "type").equals("poll"))
                {
                    return;
                }
                // The order of the checks decides the action: a reply that holds both an im and a
                // pres closing tag is handled only as a message.
                if (xmlData.indexOf("</im>") != -1)
                {

                    String from = XMLParser.getAttributeValue(xmlData, "im", "from");
                    String message = Utils.getSubNodeValue(xmlData, "im", "body");
                    // A message is shown only if the sender's address matches a service that is
                    // online, so one from an @gmail address while googleOnline is false is
                    // dropped; the poll chains either way.
                    if ((from.indexOf("@yahoo") != -1 && GlobalVars.yahooOnline) || (from.indexOf("@gmail") != -1 && GlobalVars.googleOnline) || ((from.indexOf("@hotmail") != -1 || from.indexOf("@msn") != -1 || from.indexOf("@passport") != -1) && GlobalVars.msnOnline))
                    {
                        BuddyList.imHandler.showIM(from, message);
                    }

                    Runtime.getRuntime().gc();
                    System.gc();
                    callPollingHandler();
                }
                else if (xmlData.indexOf("</pres>") != -1 && xmlData.indexOf("</desc>") == -1)
                {
                    try
                    {

                        // Presence without a desc element updates buddy presence; a failure is
                        // printed and polling still continues.
                        Utils.checkBuddyPresenceInHtab(xmlData);
                    }
                    catch (Exception ex)
                    {
                        ex.printStackTrace();
                    }
                    callPollingHandler();
                }
                else if (xmlData.indexOf("</buddylist>") != -1)
                {
                    try
                    {

                        // Every reply with a buddylist closing tag goes through this one method;
                        // the extra collection requests follow the chained poll, so they run only
                        // after that chain has ended.
                        Utils.checkYahooBuddyPresenceInHtab(xmlData);
                    }
                    catch (Exception ex)
                    {
                        ex.printStackTrace();
                    }
                    callPollingHandler();
                    System.gc();
                    Runtime.getRuntime().gc();
                    System.gc();
                }
                else if (xmlData.indexOf("/pres") != -1 && XMLParser.getAttributeValue(xmlData, "pres", "type").equals("mail"))
                {
                    // The match uses "/pres" without "<", and presence without a desc was taken by
                    // an earlier branch, so mail notices reaching here carry a desc. If the desc
                    // can't be read, an empty mailStatus is still passed on.
                    String mailStatus = "";
                    try
                    {

                        mailStatus = Utils.getSubNodeValue(xmlData, "pres", "desc");
                    }
                    catch (Exception e)
                    {
                    }

                    // The alert is skipped while a screen titled Progress is current; a null
                    // current screen or title would throw into the outer catch.
                    if (!MitocMidlet.display.getCurrent().getTitle().equals("Progress"))
                    {
                        BuddyList.imHandler.processAlert(mailStatus, false);
                    }

                    callPollingHandler();
                    return;
                }
                else if (xmlData.indexOf("</log>") != -1 && xmlData.indexOf("</desc>") != -1 && XMLParser.getAttributeValue(xmlData, "log", "code").trim().equals("419"))
                {
                    // For code 419 with a desc, the desc is shown as an alert over the
                    // registration form, creating the form first if needed. The short sleeps space
                    // out the screen changes. The form is then rebuilt, the main menu commands are
                    // added back and registration is shown again; no further poll is chained.
                    String desc = null;
                    try
                    {

                        desc = Utils.getSubNodeValue(xmlData, "log", "desc");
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
                        // Rebuild the registration form and show it again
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
                else if (xmlData.indexOf("</pres>") != -1 && XMLParser.getAttributeValue(xmlData, "pres", "type").equals("validity"))
                {
                    // Only code 419 reopens registration; any other code just ends the poll chain.
                    // pendingText must hold a record by this point, or the substring below throws
                    // into the outer catch.
                    String code = XMLParser.getAttributeValue(xmlData, "pres", "code");
                    String lastLogin = "";

                    lastLogin = GlobalVars.pendingText;
                    lastLogin = lastLogin.substring(lastLogin.indexOf(GlobalVars.recordSeparator) + 2);

                    if (code.equals("419"))
                    {
                        services.createRegisForm();
                        services.displayRegForm();
                    }
                    System.gc();
                    Runtime.getRuntime().gc();
                    return;
                }
                else if (xmlData.indexOf("</log>") != -1 && XMLParser.getAttributeValue(xmlData, "log", "code").trim().equals("401"))
                {
                    String desc = "";
                    String name = "";
                    try
                    {

                        desc = Utils.getSubNodeValue(xmlData, "log", "desc");
                        name = Utils.getSubNodeValue(xmlData, "log", "name");
                    }
                    catch (Exception e)
                    {
                    }

                    // The service to log in again is chosen by the domain in name, checking yahoo,
                    // then gmail, then the three MSN domains. A name that matches none of them,
                    // for instance one left empty by a failed parse, starts no login, and the poll
                    // chain ends here either way.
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

                    // The alert is raised even when parsing failed, as "For  " followed by an
                    // empty desc. The sign-out then goes by the domain in name, checking gmail
                    // first.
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
            }
        }
        catch (Exception e)
        {
            // A null connection or a parse failure also lands here. ConnectionPollThread releases
            // a connection left open and polls again on its next passes.
            e.printStackTrace();
            // Wait a little before the next poll
            try
            {
                // The pause spaces out retries after a failure; an interrupt cuts it short and the
                // method simply returns.
                Thread.sleep(2000);
            }
            catch (InterruptedException ie)
            {
            }
        }
    }
}

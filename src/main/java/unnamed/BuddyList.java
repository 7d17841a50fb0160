/*
 * Runs the main contact screen of a MIDP instant-messaging client for Yahoo, Google and MSN
 * accounts, and handles the commands of the screens opened from it: settings, add buddy, send-to,
 * services, confirmation alerts and validity results. The list mixes service header rows, told
 * apart by their service icons, with contact rows inserted after each header. Index helpers walk
 * up or down from a header to find a contact, and presence updates rewrite or insert rows using
 * nickname and status text read from GlobalVars.groupTable. commandAction dispatches on the screen
 * that raised the command, and most branches that do not return fall through to redisplay the
 * buddy list. Add, delete and validity requests are built with XmlBuilder and sent over the socket
 * when GlobalVars.socketOk is set, otherwise over HTTP once any polling connection has cleared;
 * handlers, the list, the ticker and the pending service actions are static and shared across
 * instances.
 */
package unnamed;

import java.util.Enumeration;

import javax.microedition.io.InputConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.Ticker;
import javax.microedition.rms.RecordEnumeration;

/**
 * Acts as command listener for every screen it builds and as item state listener for the services
 * and add-buddy forms, though itemStateChanged reacts only to the services choice group.
 */
public class BuddyList implements CommandListener, ItemStateListener
{
    /**
     * Owner midlet, passed to the handlers created below and used to end the application from the
     * exit and services-cancel paths.
     */
    public MitocMidlet midlet;

    /**
     * Created by the first constructor call only, so later instances keep the handler that was
     * built with the first BuddyList.
     */
    public static IMHandler imHandler;

    public static LoginProcess loginProcess;

    /**
     * Shared ticker: displayBuddiesForm replaces it with the signed-in account names, the help
     * path replaces it too, and the about path only changes its text.
     */
    public static Ticker ticker;

    /**
     * Static, yet each constructor call assigns a fresh List, so every helper below works on the
     * list of the most recently built instance.
     */
    public static List buddyList;

    /**
     * Record-store wrapper reopened by storeSettings and viewSettingsData on each call; the store
     * opened last stays in this field.
     */
    public ImRms imRms;

    /**
     * Rebuilt on each displayConfirmationForm call; commandAction identifies the alert by
     * comparing against this latest instance.
     */
    public Alert confirmationAlert;
    
    /**
     * The six yes/no commands are recreated for each alert, so only the pair attached to the alert
     * now shown can match in commandAction.
     */
    public Command logoutYesCommand;

    public Command logoutNoCommand;

    public Command exitYesCommand;

    public Command exitNoCommand;

    public Command deleteYesCommand;

    public Command deleteNoCommand;

    /**
     * Created once, like imHandler, and used for the My Status screen.
     */
    public static PresenceHandler presenceHandler;

    /**
     * In-memory values are "on" or "off", while the record store holds "0" for on and "1" for off;
     * initalizeSettingForm turns the stored code back into the word.
     */
    public static String imSoundSetting = "off";

    public static String alertSetting = "on";

    /**
     * Each key doubles as a record store name written as key, separator, key, the same form
     * storeSettings builds, so reads and writes reach one store.
     */
    public String imSoundKey = "ImSound";

    public String alertKey = "alert";

    public String pollingKey = "polling";

    /**
     * Null until createSettings runs; the settings form and the validity screen return to it, so
     * it must exist before they are shown.
     */
    public static List settingsList = null;
    
    public ChoiceGroup imSoundChoice;

    public ChoiceGroup alertChoice;

    public ChoiceGroup pollingChoice;

    //Commands Instances
    public Command exitCommand, addBuddyCommand, deleteCommand, myStatusCommand, servicesCommand,
            settingsCommand, okCommand, backCommand, sendImCommand, activeWindowsCommand,
            doneCommand, cancelCommand, sendImToCommand, aboutCommand, helpCommand,
            validityOkCommand;

    public static Image googleIcon, busyGreenIcon, busyYellowIcon, googleServiceIcon,
            yahooServiceIcon, msnServiceIcon, onlineIcon, msnBuddyIcon, msnBusyIcon;

    public TextBox buddyIdBox;

    public Form addBuddyForm, validityForm;

    public TextField buddyIdField;

    public StringItem hintItem;

    public Form servicesForm;

    public ChoiceGroup servicesChoice;

    public Command servicesOkCommand, servicesCancelCommand;

    /**
     * Snapshot of the services check boxes taken when the services form is built; index 0 is
     * Yahoo, 1 Google, 2 MSN, matching the order of the appended choices.
     */
    public boolean[] initialServiceFlags = new boolean[3];

    /**
     * Reused buffer that itemStateChanged fills with the current check-box states before comparing
     * them with the snapshot.
     */
    public boolean[] currentServiceFlags = new boolean[3];

    /**
     * Pending action per service index: 0 none, 1 sign in, 2 sign out. createServicesForm clears
     * it, itemStateChanged and the logout confirmation set it, and the services OK handler and its
     * worker thread consume it.
     */
    public static int[] serviceActions = new int[3];

    /**
     * Index of the service whose box last changed while it had no pending action; the logout Yes
     * and No commands apply to this index. It is -1 until the first change.
     */
    public static int pendingServiceIndex = -1;

    /**
     * The order is used twice: commandAction matches the selected text against these entries, and
     * the settings form Done handler chooses what to save from the selected index 0, 1 or 3, so
     * both must change together.
     */
    public static String[] settingNames = { "Alert & Sound", "IM Sound", "Validity Check",
            "Polling Time" };

    /**
     * Rebuilt by initalizeSettingForm on each visit and given exactly one of the choice groups.
     */
    public Form settingsForm;

    /**
     * Created once, like imHandler.
     */
    public static MsgHandlerHTTP msgHandler;

    /**
     * Builds the buddy list, its commands and the validity screen, creates each shared handler
     * only if it is absent, and loads the contact icons. Identity tests elsewhere compare list
     * images with the three service icon fields, so a header row is recognised only when it
     * carries those same Image objects.
     */
    public BuddyList(MitocMidlet mdlt, LoginProcess lp)
    {
        midlet = mdlt;
        buddyList = new List("Buddies", List.IMPLICIT); //Creating  List of buddies
        buddyList.setFitPolicy(Choice.TEXT_WRAP_DEFAULT);

        // The null checks keep one handler of each kind for the life of the class, however many
        // BuddyList objects are made.
        if (imHandler == null)
        {
            imHandler = new IMHandler(midlet, this);
        }

        if (msgHandler == null)
        {
            msgHandler = new MsgHandlerHTTP(midlet, this);
        }

        loginProcess = lp;
        if (presenceHandler == null)
        {
            presenceHandler = new PresenceHandler(mdlt, this);
        }
        //Commands For Buddy List
        exitCommand = new Command("Exit", Command.EXIT, 1);
        addBuddyCommand = new Command("Add Buddy", Command.SCREEN, 3);
        deleteCommand = new Command("Delete", Command.SCREEN, 4);
        sendImCommand = new Command("Send IM", Command.BACK, 1);
        activeWindowsCommand = new Command("Active Windows", Command.SCREEN, 1);
        myStatusCommand = new Command("My Status", Command.SCREEN, 3);
        settingsCommand = new Command("Settings", Command.OK, 3);
        sendImToCommand = new Command("Send IM To", Command.SCREEN, 1);
        doneCommand = new Command("Done", Command.BACK, 1);
        cancelCommand = new Command("Cancel", Command.CANCEL, 1);
        aboutCommand = new Command("About", Command.SCREEN, 6);
        helpCommand = new Command("Help", Command.SCREEN, 5);
        servicesCommand=new Command("Services", Command.SCREEN, 1);
        validityOkCommand=new Command("Ok",Command.SCREEN,1);
        // The validity form and its OK command are created once here; sendValidityCheck clears and
        // refills the form on each request.
        validityForm=new Form("Validity Information");
        validityForm.addCommand(validityOkCommand);
        validityForm.setCommandListener(this);
        // The ticker may still be null here if displayBuddiesForm has never run;
        // displayBuddiesForm sets a new one before it shows the list.
        buddyList.setTicker(ticker);
        buddyList.addCommand(exitCommand);
        buddyList.addCommand(servicesCommand);
        buddyList.addCommand(addBuddyCommand);
        buddyList.addCommand(deleteCommand);
        buddyList.addCommand(sendImCommand);
        buddyList.addCommand(activeWindowsCommand);
        buddyList.addCommand(myStatusCommand);
        buddyList.addCommand(settingsCommand);
        buddyList.addCommand(aboutCommand);
        buddyList.addCommand(helpCommand);
        buddyList.addCommand(sendImToCommand);
        buddyList.setCommandListener(this);
        try
        {
            // An exception here ends the remaining loads in this block and is ignored, leaving
            // those icon fields unchanged.
            yahooServiceIcon=Services.serviceIcons[0];
            googleServiceIcon=Services.serviceIcons[1];
            msnServiceIcon=Services.serviceIcons[2];
            onlineIcon = Image.createImage("/icons/01.png");
            googleIcon = Image.createImage("/icons/google.png");
            msnBuddyIcon=Image.createImage("/icons/msnBuddy.png");
            busyYellowIcon=Image.createImage("/icons/busyY.png");
            busyGreenIcon=Image.createImage("/icons/busyg.png");
            msnBusyIcon = Image.createImage("/icons/busyM.png");
        } catch (Exception exp)
        {}
        // These two commands are shared by the settings list and the add-buddy form, and those
        // screens partly match commands by label, so the labels "Ok" and "Back" must stay.
        okCommand = new Command("Ok", Command.SCREEN, 1);
        backCommand = new Command("Back", Command.CANCEL, 2);
    }
    //   Creating Settings
    public void createSettings()
    {
        // A new list on each call drops the previous selection, so the first entry is selected
        // when the screen opens.
        settingsList = new List("Settings", Choice.IMPLICIT, settingNames, null);
        settingsList.setFitPolicy(Choice.TEXT_WRAP_OFF);
        settingsList.addCommand(okCommand);
        settingsList.addCommand(backCommand);
        settingsList.setCommandListener(this);
    }

    /**
     * Requires createSettings to have run first, as the settings command does.
     */
    public void displaySettings()
    {
        MitocMidlet.display.setCurrent(settingsList);
    }

    /**
     * Sets the title, rebuilds the ticker from the signed-in accounts and makes the buddy list
     * current. Each online login id must contain "@", and the MSN id also needs a dot after it, or
     * the substring calls throw.
     */
    public void displayBuddiesForm()
    {
        buddyList.setTitle("Buddies");
        String msnId=GlobalVars.msnLoginId;
        String buddyName = "";
        if (GlobalVars.yahooOnline == true)
        {
            buddyName = buddyName+"(Yahoo) : "+GlobalVars.yahooLoginId.substring(0,GlobalVars.yahooLoginId.indexOf("@"));
        }
        if (GlobalVars.googleOnline == true)
        {
            buddyName = buddyName+" (Google) : "+GlobalVars.googleLoginId.substring(0,GlobalVars.googleLoginId.indexOf("@"));
        }
        if (GlobalVars.msnOnline == true)
        {
            buddyName = buddyName+" ("+msnId.substring(msnId.indexOf("@")+1,msnId.indexOf(".",msnId.indexOf("@")))+") : "+GlobalVars.msnLoginId.substring(0,GlobalVars.msnLoginId.indexOf("@"));
        }
        ticker = new Ticker(buddyName);
        buddyList.setTicker(ticker);
        MitocMidlet.display.setCurrent(buddyList);
        // Both calls only ask the VM to collect garbage after the screen switch.
        Runtime.getRuntime().gc();
        System.gc();
    }

    /**
     * Opens the store named recordName, separator, recordName and hands the value to
     * ImRms.saveSoundSettings; initalizeSettingForm reads the same name through viewSettingsData.
     * Callers write "0" for on and "1" for off.
     */
    public void storeSettings(String recordName, String setting)
    {
        try
        {
            imRms = new ImRms(recordName + GlobalVars.recordSeparator + recordName);
        } catch (Exception exp)
        {}

        imRms.saveSoundSettings(recordName, setting);
    }

    /**
     * Returns all records of the named store joined into one trimmed string, or null when the
     * store yields no records or anything throws. Example: a single record holding "1" gives "1".
     */
    public String viewSettingsData(String rmsName)
    {
        try
        {
            imRms = new ImRms(rmsName);
        } catch (Exception exp)
        {}
        String rms = null;
        RecordEnumeration e = null;
        try
        {
            e = imRms.enumerate();
            StringBuffer msg = new StringBuffer();
            while (e.hasNextElement())
            {
                byte[] data = e.nextRecord();
                // The bytes are decoded with the platform default encoding.
                String sb = new String(data);
                msg.append(sb);
                // The buffer keeps growing, so after each record rms holds everything read so far,
                // trimmed; only the final value is returned.
                rms = msg.toString().trim(); //converting into string
            }
        } catch (Exception exp)
        {}
        return rms;
    }

    /**
     * Builds a fresh settings form and three choice groups, then selects the stored option in
     * each. Callers append one group and then call addFrmSettingsData, so this must run first on
     * each visit.
     */
    public void initalizeSettingForm()
    {
        String imSound = null;
        String alert = null;

        settingsForm = new Form("Settings");
        // An exclusive group always has one item selected; the first item appended is the default
        // until setSelectedFlags changes it.
        imSoundChoice = new ChoiceGroup(null, Choice.EXCLUSIVE);
        imSoundChoice.append("on", null);
        imSoundChoice.append("off", null);
        alertChoice = new ChoiceGroup(null, Choice.EXCLUSIVE);
        alertChoice.append("on", null);
        alertChoice.append("off", null);
        
        // The item order 10 s, 30 s, 1 min, 2 min must match the index-to-interval mapping in the
        // settings form Done handler.
        pollingChoice=new ChoiceGroup(null,Choice.EXCLUSIVE);
        pollingChoice.append("10 Seconds",null);
        pollingChoice.append(" 30 Seconds",null);
        pollingChoice.append("1 Min",null);
        pollingChoice.append("2 Min",null);
        

        // A stored value replaces the in-memory one; "0" then selects on and "1" selects off, and
        // the code is turned back into the word.
        imSound = viewSettingsData(imSoundKey + GlobalVars.recordSeparator + imSoundKey);

        if (imSound != null)
        {
            imSoundSetting = imSound;
        }

        if (imSoundSetting.equals("0"))
        {
            imSoundSetting = "on";
            imSoundChoice.setSelectedFlags(new boolean[]
            { true, false });
        } else if (imSoundSetting.equals("1"))
        {
            imSoundSetting = "off";
            imSoundChoice.setSelectedFlags(new boolean[]
            { false, true });
        }

        alert = viewSettingsData(alertKey + GlobalVars.recordSeparator + alertKey);

        if (alert != null)
        {
            alertSetting = alert;
        }

        // Same conversion as for IM sound, using the alert store.
        if (alertSetting.equals("0"))
        {
            alertSetting = "on";
            alertChoice.setSelectedFlags(new boolean[]
            { true, false });
        } else if (alertSetting.equals("1"))
        {
            alertSetting = "off";
            alertChoice.setSelectedFlags(new boolean[]
            { false, true });
        }
        // The polling record is written through loginProcess.processStoreRMS with "10", "30", "1"
        // or "2"; the value is read from two characters past the first recordSeparator.
        String pollingRMS =LoginProcess.getRmsData("polling");
        if(pollingRMS!=null)
        {
            String polling_Time=pollingRMS.substring(pollingRMS.indexOf(GlobalVars.recordSeparator)+2);
            System.out.println("polling time >>>>>>>>>>>>>>>>>>>>>>>>>>...."+polling_Time);
            // "30", "1" and "2" select the second, third and fourth items, and any other text,
            // "10" included, selects 10 seconds. With no record, the default first item stays
            // selected.
            if(polling_Time.equals("30"))
            {
                pollingChoice.setSelectedFlags(new boolean[]{false,true,false,false});
            }
            else if(polling_Time.equals("1"))
            {
                pollingChoice.setSelectedFlags(new boolean[]{false,false,true,false});
                
            }
            else if(polling_Time.equals("2"))
            {
                pollingChoice.setSelectedFlags(new boolean[]{false,false,false,true});
            }
            else
            {
                pollingChoice.setSelectedFlags(new boolean[]{true,false,false,false});
            }
        }
    }

    /**
     * Opens an e-mail-style text box of up to 255 characters for messaging an address that is not
     * in the list; Done leads to the buddyIdBox branch of commandAction and from there to
     * validateIMAddress.
     */
    public void processIMOthers()
    {
        buddyIdBox = new TextBox("Enter Buddy ID", "", 255, TextField.EMAILADDR);
        buddyIdBox.addCommand(doneCommand);
        buddyIdBox.addCommand(cancelCommand);
        buddyIdBox.setCommandListener(this);
        MitocMidlet.display.setCurrent(buddyIdBox);
    }

    public void validateIMAddress()
    {
        String buddyId = "";
        String nickName = "";
        String validId = "";

        //Flag variable to check if the format is correct or not
        boolean flag = true;

        buddyId = buddyIdBox.getString();

        // Trimming first means the space and newline checks below only catch characters inside the
        // address.
        buddyId = buddyId.trim();
        validId = "Please enter correct Buddy ID";
        String blankSpaceMsg = "Invalid User ID,there can not be any blank space";
        if (buddyId.equals(""))
        {
            imHandler.processAlert("Please enter buddy ID", true);
            flag = false;
            return;
        }
        // At least one "@" is required.
        if (buddyId.indexOf("@") != -1 && flag == true)
        {
            flag = true;
        } else
        {
            buddyIdBox.setString("");

            imHandler.processAlert("Invalid User ID", true);
            flag = false;
            return;
        }
        if (buddyId.indexOf(' ') != -1 && flag == true)
        {
            buddyIdBox.setString("");

            imHandler.processAlert(blankSpaceMsg, true);
            flag = false;
            return;
        }
        if (buddyId.indexOf("\n") != -1)
        {
            buddyIdBox.setString("");

            imHandler.processAlert("Enter key is not allowed in between the text", true);
            flag = false;
            return;
        }

        // The first "@" must be at position 3 or later, so the local part has at least three
        // characters.
        if (buddyId.indexOf("@") >= 3 && flag == true)
        {
            flag = true;
        } else
        {
            imHandler.processAlert(validId, true);
            flag = false;
            return;
        }
        if (buddyId.length() > 3 && flag == true)
        {
            flag = true;
        } else
        {
            imHandler.processAlert(validId, true);
            flag = false;
            return;
        }

        if (buddyId.length() > 1 && buddyId.indexOf('@') > 0 && flag == true)
        {
            flag = true;
        } else
        {
            buddyIdBox.setString("");
            imHandler.processAlert(validId, true);
            flag = false;
            return;
        }

        // When the first and last "@" sit at the same position, the text holds exactly one "@".
        if (buddyId.indexOf('@') == buddyId.lastIndexOf('@') && flag == true)
        {
            flag = true;
        } else
        {
            buddyIdBox.setString("");

            imHandler.processAlert(validId, true);
            flag = false;
            return;
        }
        // The last dot must come after the "@", so the domain contains a dot.
        if (buddyId.indexOf('@') < buddyId.lastIndexOf('.') && flag == true)
        {
            flag = true;
        } else
        {
            buddyIdBox.setString("");

            imHandler.processAlert(validId, true);
            flag = false;
            return;
        }
        if (buddyId.substring(buddyId.indexOf("@")).length() > 1 && flag == true)
        {
            flag = true;

        } else
        {
            imHandler.processAlert("Please enter Again,InValid Data", true);
            flag = false;
            return;
        }
        if (flag == true)
        {
            String temp = buddyId.toLowerCase();
            if (!(temp.endsWith("@hotmail.com") || temp.endsWith("@msn.com")
                    || temp.endsWith("@passport.com") || temp.endsWith("@yahoo.com")
                    || temp.endsWith("@yahoo.co.in") || temp.endsWith("@yahoo.co.uk")
                    || temp.endsWith("@yahoo.co.nz")))
            {
                if (temp.endsWith("@gmail.com"))
                {
                    imHandler.processAlert("This service is not available for Gmail Buddies",
                            true);
                    flag = false;
                }
                else
                {
                    imHandler.processAlert("Invalid Domain", true);
                    flag = false;
                }
                buddyIdBox.setString("");
                return;
            }
        }
        if (flag == true)
        {
            nickName = buddyId.substring(0, buddyId.indexOf("@")).trim();
            imHandler.initializeIM(buddyId, nickName);
        } else
        {
            return;
        }
    }

    /**
     * Adds Done and Cancel to the form built by initalizeSettingForm and shows it; the
     * settingsForm branch of commandAction matches these commands by label.
     */
    public void addFrmSettingsData()
    {
        settingsForm.addCommand(doneCommand);
        settingsForm.addCommand(cancelCommand);
        settingsForm.setCommandListener(this);
        MitocMidlet.display.setCurrent(settingsForm);
    }

    public Alert getAlertConfirmation()
    {
        return confirmationAlert;
    }

    /**
     * Dispatches first on the screen d, then on the command. Branches that return leave the
     * current screen in place. Branches that drop out of their screen block reach the
     * displayBuddiesForm call at the end, which is how the Back, Cancel and No paths get back to
     * the buddy list.
     */
    public void commandAction(Command c, Displayable d)
    {
        // The label is compared for the add-buddy, settings list and settings form screens, so
        // those commands are matched by text rather than by identity.
        String command = c.getLabel();
        if (d == buddyList)
        {
            if (c == addBuddyCommand)
            {
                // With an empty list the command does nothing.
                if (buddyList.size() > 0)
                {
                    createAddUserToList();
                    displayAddUserToList();
                    return;
                }
            } else if (c == exitCommand)
            {
                // The title "Exit" chooses the exit yes/no pair in displayConfirmationForm.
                displayConfirmationForm("Are you sure you want to Exit the application", "Exit");
                return;
            } else if (c == aboutCommand)
            {
                // About and Help reuse the shared progress form: it is emptied, filled by
                // loginProcess, given the ticker and a Back command, and its commands are routed
                // here so that Back returns to the buddy list.
                GlobalVars.progressForm.deleteAll();
                GlobalVars.progressForm.removeCommand(GlobalVars.backCommand);
                loginProcess.processAbout();
                GlobalVars.progressForm.setTicker(ticker);
                ticker.setString("Information About the Application");
                GlobalVars.progressForm.addCommand(GlobalVars.backCommand);
                GlobalVars.progressForm.setCommandListener(this);
                return;
            } else if (c == helpCommand)
            {
                GlobalVars.progressForm.deleteAll();
                GlobalVars.progressForm.removeCommand(GlobalVars.backCommand);
                loginProcess.processHelp();
                ticker = new Ticker("Help Information");
                GlobalVars.progressForm.setTicker(ticker);
                GlobalVars.progressForm.addCommand(GlobalVars.backCommand);
                GlobalVars.progressForm.setCommandListener(this);
                return;
            } else if (c == deleteCommand)
            {
                // Header rows are recognised by their service icon and cannot be deleted. Any
                // other row asks for confirmation, and the Yes path calls sendGYMDeleteBuddy.
                Image img = null;
                int index = buddyList.getSelectedIndex();

                img = buddyList.getImage(index);
                if (img == googleServiceIcon || img == yahooServiceIcon || img == msnServiceIcon)
                {
                    imHandler.processAlert("Can't delete the Contact List", true);
                } else
                {
                    displayConfirmationForm("Are you sure you want to delete  this buddy ?",
                            "Delete");
                }
            } else if (c == sendImCommand)
            {
                // Header rows are refused; a contact row is passed to imHandler with its displayed
                // text, index and icon.
                Image iconImg = null;
                int index = buddyList.getSelectedIndex();
                iconImg = buddyList.getImage(index);

                if (iconImg == googleServiceIcon || iconImg == yahooServiceIcon
                        || iconImg == msnServiceIcon)
                {
                    imHandler.processAlert("Can't send IM to Contact List", true);
                } else
                    imHandler.addToActiveBuddyList(buddyList.getString(index), index, iconImg);
                return;
            } else if (c == activeWindowsCommand)
            {
                // The active chat list is shown only when it has entries.
                if (imHandler.ActivebuddyList.size() > 0)
                {
                    imHandler.showActiveBuddyList();
                } else
                {
                    imHandler.processAlert("No active buddy present", true);
                    return;
                }
            } else if (c == myStatusCommand)
            {
                // My Status, Send IM To and Services each build their screen before showing it.
                presenceHandler.createPresenceForm();
                presenceHandler.displayPresenceForm();
                return;
            } else if (c == sendImToCommand)
            {
                processIMOthers();
                return;
            } else if (c == settingsCommand)
            {
                // Settings has no return of its own, but it reaches the return at the end of this
                // block, so the settings list stays current.
                createSettings();
                displaySettings();
            }
            else if(c==servicesCommand)
            {
                createServicesForm();
                displayServicesForm();
                return;
            }
            return;
        } else if (d == GlobalVars.progressForm)
        {
            // Back from About or Help falls through to the buddy list, while Exit on the progress
            // form ends the application.
            if (c == GlobalVars.backCommand)
            {
                // back goes to the buddy list below
            } else if (c == GlobalVars.exitCommand)
            {
                midlet.destroyApp(true);
                return;
            } else
            {
                return;
            }
        } else if (d == buddyIdBox)
        {
            // Done from the send-to box checks for empty text again, then, while MSN is online,
            // refuses any text found inside the user's own MSN login id (the full id, for
            // example), before full validation.
            if (c == doneCommand)
            {

                String t = buddyIdBox.getString().trim();
                if (t.equals(""))
                {
                    imHandler.processAlert("Please enter buddy ID", true);
                    return;
                }
                if(GlobalVars.msnOnline && GlobalVars.msnLoginId.indexOf(t)!=-1 && !t.equals("") ) // this condition to check whether user is trying type own login id for sending im through msn
                {
                    imHandler.processAlert("Can't send im to yourself in msn", true);
                    return;    
                }
                validateIMAddress();
                return;
            } else if (c == cancelCommand)
            {
                // cancel goes to the buddy list below
            } else
            {
                return;
            }
        } else if (d == confirmationAlert)
        {
            // Logout Yes marks the pending service for sign-out, and No re-checks its box; both
            // return to the services form, whose OK command acts on serviceActions. Setting the
            // selection from code does not raise itemStateChanged, so No leaves no pending action.
            if (c == logoutYesCommand)
            {
                serviceActions[pendingServiceIndex] = 2;
                displayServicesForm();
                return;
            } else if (c == logoutNoCommand)
            {
                servicesChoice.setSelectedIndex(pendingServiceIndex, true);
                displayServicesForm();
                return;
            } else if (c == exitYesCommand)
            {
                midlet.destroyApp(true);
                return;
            } else if (c == exitNoCommand)
            {
                // no goes to the buddy list below
            } else if (c == deleteYesCommand)
            {
                // The displayed row text is cut before "(" to drop the status, so "abc(Away)"
                // becomes "abc", the form getFromToGYMBuddies compares with nicknames.
                int index = -1;
                String filteredName = "";
                String gymBuddy = "";
                index = buddyList.getSelectedIndex(); //get the selected index from the list
                gymBuddy = buddyList.getString(index);
                if ((gymBuddy.indexOf("(")) != -1)
                    filteredName = gymBuddy.substring(0, gymBuddy.indexOf("("));
                else
                    filteredName = gymBuddy;

                // The delete runs on this thread, and sendGYMDeleteBuddy redisplays and updates
                // the list itself, so this returns without the shared redisplay below.
                sendGYMDeleteBuddy(gymBuddy, filteredName, index);
                return;
            } else if (c == deleteNoCommand)
            {
                // no goes to the buddy list below
            } else
            {
                return;
            }
            // Reached only by the exit No and delete No commands.
            displayBuddiesForm();
            return;
        }
        else if(d==validityForm)
        {
            // OK on the validity result goes back to the settings list, where the check was
            // started.
            if(c==validityOkCommand)
            {
                MitocMidlet.display.setCurrent(settingsList);
            }
            return;
        }
        else if (d == addBuddyForm)
        {
            if (command.equals("Ok"))
            {
                if ((buddyIdField.getString().trim().toLowerCase().length()
                        - (buddyIdField.getString().trim().toLowerCase())
                                .lastIndexOf('.')) <= 2)
                {
                    imHandler.processAlert("Invalid User ID", true);
                    return;
                }
                boolean isContactValid = validateAddUserForm();
                if (!isContactValid)
                    return;

                // The lookup, the domain choice and the request run on a new thread so the UI
                // thread is not held.
                Thread addToList = new Thread()
                {
                    public final void run()
                    {
                        String cpNodeVal = buddyIdField.getString().trim().toLowerCase();
                        String sender = "";
                        // A contact that is already present is refused with an alert.
                        boolean present = imHandler.ifGYMPresent(cpNodeVal);
                        if (present == false)
                        {
                            sender = null;
                            // The sender is the user's own login id for the service that matches
                            // the contact's domain, and only while that service is signed in;
                            // otherwise the user is told which service to sign up with.
                            if (GlobalVars.yahooOnline && (cpNodeVal.endsWith("@yahoo.com")||cpNodeVal.endsWith("@yahoo.co.in")||cpNodeVal.endsWith("@yahoo.co.uk") || cpNodeVal.endsWith("@yahoo.co.nz")))
                            {
                                sender = GlobalVars.yahooLoginId;
                            } else if (GlobalVars.googleOnline && cpNodeVal.endsWith("@gmail.com"))
                            {
                                sender = GlobalVars.googleLoginId;
                            } else if (GlobalVars.msnOnline
                                    && (cpNodeVal.endsWith("@hotmail.com")
                                            || cpNodeVal.endsWith("@passport.com") || cpNodeVal
                                            .endsWith("@msn.com")))
                            {
                                sender = GlobalVars.msnLoginId;
                            } else
                            {
                                String pre = "You need to sign up with ";
                                String post = " Service first";
                                // "@yahoo.co." covers the regional Yahoo domains accepted above.
                                if (cpNodeVal.indexOf("@yahoo.com") != -1
                                        || cpNodeVal.indexOf("@yahoo.co.") != -1)
                                {
                                    LoginProcess.displayStatusAlert(pre + "Yahoo" + post,
                                            addBuddyForm, AlertType.INFO);
                                } else if (cpNodeVal.indexOf("@gmail.com") != -1)
                                {
                                    LoginProcess.displayStatusAlert(pre + "Gmail" + post,
                                            addBuddyForm, AlertType.INFO);
                                } else if (cpNodeVal.indexOf("@msn.com") != -1)
                                {
                                    LoginProcess.displayStatusAlert(pre + "MSN" + post,
                                            addBuddyForm, AlertType.INFO);
                                } else if (cpNodeVal.indexOf("@hotmail.com") != -1)
                                {
                                    LoginProcess.displayStatusAlert(pre + "Hotmail" + post,
                                            addBuddyForm, AlertType.INFO);
                                } else if (cpNodeVal.indexOf("@passport.com") != -1)
                                {
                                    LoginProcess.displayStatusAlert(pre + "Passport" + post,
                                            addBuddyForm, AlertType.INFO);
                                } else
                                {
                                    // Only an unknown domain clears the field.
                                    LoginProcess.displayStatusAlert("Invalid Domain",
                                            addBuddyForm, AlertType.INFO);
                                    buddyIdField.setString("");
                                }
                                return;
                            }
                            // sendAddUserGYM starts yet another thread, so the buddy list appears
                            // before the request finishes, and its result alert is shown over the
                            // buddy list later.
                            sendAddUserGYM(sender, cpNodeVal);
                            displayBuddiesForm();
                        }
                        else
                            imHandler.processAlert("Contact already present in your Buddy List",
                                    true);
                        return;
                    }
                }
                ;
                addToList.start();
                return;
            }
            else if(c==backCommand)
            {
                // back goes to the buddy list below
            }
            else
            {
                return;
            }
        } else if (d == settingsList)
        {
            // The text of the selected entry decides the action; Validity Check starts a request
            // instead of opening a form.
            if (command.equals("Ok"))
            {
                if (settingsList.getString(settingsList.getSelectedIndex()).equals(settingNames[0]))
                {
                    initalizeSettingForm(); // initailize data in settings forms 
                    settingsForm.append(imSoundChoice); // adding choice options in the form
                    addFrmSettingsData();
                    settingsForm.setTitle(settingNames[0]); // set title of the form

                } else if (settingsList.getString(settingsList.getSelectedIndex()).equals(
                        settingNames[1]))
                {
                    initalizeSettingForm();
                    settingsForm.append(alertChoice);
                    addFrmSettingsData();
                    settingsForm.setTitle(settingNames[1]);
                }
                else if (settingsList.getString(settingsList.getSelectedIndex()).equals(
                        settingNames[2]))
                {
                    // The gauge shown through LoginProcess.services stays up until
                    // sendValidityCheck shows the validity form after a reply.
                    LoginProcess.services.addGauge("Validity Check", "Processing your request");
                    sendValidityCheck();
                }
                else if (settingsList.getString(settingsList.getSelectedIndex()).equals(
                settingNames[3]))
                {
                    initalizeSettingForm(); // initailize data in settings forms 
                    settingsForm.append(pollingChoice); // adding choice options in the form
                    addFrmSettingsData();
                    settingsForm.setTitle(settingNames[3]); // set title of the form
                }
                return;
            } else if (command.equals("Back"))
            {
                // back goes to the buddy list below
            } else
            {
                return;
            }
        } else if (d == settingsForm)
        {
            // The settings list selection tells which group the form holds: 0 IM sound, 1 alert, 3
            // polling. Index 2 never opens this form.
            if (command.equals("Done"))
            {
   
                if (settingsList.getSelectedIndex() == 0)
                {

                    // Choice 0 is on and is stored as "0"; choice 1 is off and is stored as "1",
                    // matching the decoding in initalizeSettingForm.
                    if (imSoundChoice.getSelectedIndex() == 0)
                    {
                        imSoundSetting = "on";
                        storeSettings(imSoundKey, "0");
                    } else if (imSoundChoice.getSelectedIndex() == 1)
                    {
                        imSoundSetting = "off";
                        storeSettings(imSoundKey, "1");
                    }
                    MitocMidlet.display.setCurrent(settingsList);
                } else if (settingsList.getSelectedIndex() == 1)
                {
                    if (alertChoice.getSelectedIndex() == 0)
                    {
                        alertSetting = "on";
                        storeSettings(alertKey, "0");
                    } else if (alertChoice.getSelectedIndex() == 1)
                    {
                        alertSetting = "off";
                        storeSettings(alertKey, "1");
                    }
                    MitocMidlet.display.setCurrent(settingsList);
                }
                else if(settingsList.getSelectedIndex()==3)
                {
                    // Intervals are in milliseconds: 10000, 30000, 60000 and 120000. The stored
                    // codes "10", "30", "1" and "2" are read back by initalizeSettingForm, and the
                    // new interval takes effect in memory at once.
                    if(pollingChoice.getSelectedIndex()==0)
                    {
                        GlobalVars.pollInterval=10000;
                        
                        loginProcess.processStoreRMS(pollingKey, "", "10");
                    }
                    else if(pollingChoice.getSelectedIndex()==1)
                    {
                        GlobalVars.pollInterval=30000;
                        loginProcess.processStoreRMS(pollingKey, "", "30");
                    }
                    else if(pollingChoice.getSelectedIndex()==2)
                    {
                        GlobalVars.pollInterval=60000;
                        loginProcess.processStoreRMS(pollingKey, "", "1");
                    }
                    else if(pollingChoice.getSelectedIndex()==3)
                    {
                        GlobalVars.pollInterval=120000;
                        loginProcess.processStoreRMS(pollingKey, "", "2");
                    }
                    MitocMidlet.display.setCurrent(settingsList);
                }
   
                
            }
            // After Done the label cannot be Cancel, so the Done path ends at the return below.
            if (command.equals("Cancel"))
            {
                MitocMidlet.display.setCurrent(settingsList);
                return;
            }
            return;
        }
        else if(d==servicesForm)
        {
            // Before acting, a pending sign-out is dropped if the box of that still-online service
            // is checked again. itemStateChanged does not clear a 2 when a box is restored, so
            // this check does; when no action remains, the buddy list comes back.
            if(c==servicesOkCommand)
            {
                if(GlobalVars.yahooOnline)
                {
                    if(serviceActions[0]==2)
                        if(servicesChoice.isSelected(0))
                        {
                            serviceActions[0]=0;
                        }
                    
                }
                if(GlobalVars.googleOnline)
                {
                    if(serviceActions[1]==2)
                        if(servicesChoice.isSelected(1))
                        {
                            serviceActions[1]=0;
                        }
                }
                if(GlobalVars.msnOnline)
                {
                    if(serviceActions[2]==2)
                        if(servicesChoice.isSelected(2))
                        {
               
                            serviceActions[2]=0;
                        }
                }
                // Example: with Yahoo online, the user clears and confirms Yahoo, then checks it
                // again; its action goes from 2 back to 0 above, so nothing is sent.
                if(serviceActions[0]==0 && serviceActions[1]==0 && serviceActions[2]==0)
                {
                    displayBuddiesForm();
                    return;
                }
                // The shared progress form becomes a progress screen with only an Exit command
                // while the worker runs.
                GlobalVars.progressForm.deleteAll();
                GlobalVars.progressForm.setTitle("Login");
                MitocMidlet.display.setCurrent(GlobalVars.progressForm);
                // bGaugeDone is reset before the new ProgressBar thread starts.
                if (GlobalVars.bGaugeDone)
                {
                    GlobalVars.bGaugeDone = false;
                }
                ProgressBar progressThread = new ProgressBar(GlobalVars.httpConn+" "+GlobalVars.socketOk, 10,0);
                new Thread(progressThread).start();
                GlobalVars.progressForm.setTitle("Progress");
                GlobalVars.progressForm.append("\n");
                GlobalVars.progressForm.append(progressThread);
                GlobalVars.progressForm.removeCommand(GlobalVars.exitCommand);
                GlobalVars.progressForm.removeCommand(GlobalVars.backCommand);
                GlobalVars.progressForm.addCommand(GlobalVars.exitCommand);
                GlobalVars.progressForm.setTicker(new Ticker("Processing your request"));
                    // Works through indexes 0 to 2. A pending Google sign-in first starts Yahoo if
                    // Yahoo is also pending and still offline; a pending MSN sign-in tries Yahoo,
                    // then Google, then MSN in the same way. Sign-outs call the service's sign-out
                    // only while that service is online.
                    Thread set=new Thread()
                    {
                        public void run()
                        {
                            for(int i=0;i<3;i++)
                            {
                                
                                if(serviceActions[i]!=0)
                                {
                                    if(serviceActions[i]==1)
                                    {
                                        if(i==0 && !GlobalVars.yahooOnline)
                                        {
                                            loginProcess.checkYahooRms();
                                        }
                                        else if(i==1 && !GlobalVars.googleOnline)
                                        {
                                            if(serviceActions[0]==1 && !GlobalVars.yahooOnline)
                                            {
                                                loginProcess.checkYahooRms();
                                            }
                                            else 
                                            {
                                                loginProcess.checkGoogleRms();
                                            }
                                        }
                                        else if(i==2 && !GlobalVars.msnOnline)
                                        {
                                            if(serviceActions[0]==1 && !GlobalVars.yahooOnline)
                                            {
                                                loginProcess.checkYahooRms();
                                            }
                                            else if(serviceActions[1]==1 && !GlobalVars.googleOnline)
                                            {
                                                loginProcess.checkGoogleRms();
                                            }
                                            else if(serviceActions[2]==1 && !GlobalVars.msnOnline)
                                            {
                                                loginProcess.checkMsnRms();
                                            }
                                        }
                                        
                                    }
                                    else if(serviceActions[i]==2)
                                    {
                                        if(i==0 && GlobalVars.yahooOnline)
                                        {
                                            loginProcess.yahooSignOut();
                                        }
                                        else if(i==1 && GlobalVars.googleOnline)
                                        {
                                            loginProcess.googleSignOut();
                                        }
                                        else if(i==2 && GlobalVars.msnOnline)
                                        {
                                            loginProcess.msnSignOut();
                                        }
                                    }
                                    
                                }
                            }
                        }
                    };
                    set.start();
                    return;
                }
            else if(c==servicesCancelCommand)
            {
                // Cancel ends the application when no service is signed in; otherwise it falls
                // through to the buddy list and leaves the pending actions as they are.
                if(!GlobalVars.googleOnline && !GlobalVars.yahooOnline && !GlobalVars.msnOnline )
                {
                    midlet.destroyApp(true);
                    return;
                }
            }
            else
            {
                return;
            }
        }
        else
        {
            return;
        }
        // Shared exit for the paths that return to the buddy list.
        displayBuddiesForm();
    }

    /**
     * Returns true when the text of any row before "(" equals gymsendid exactly; header rows are
     * compared too, and nothing is trimmed.
     */
    public boolean checkGYMCL(String gymsendid)
    {
        String gymCL = "";

        for (int i = 0; i < buddyList.size(); i++)
        {
            gymCL = getFilteredName(buddyList.getString(i));

            if (gymCL.equals(gymsendid))
            {
                return true;
            }
        }
        return false;

    }
    
    /**
     * Sends a validity request carrying the stored user PIN on a new thread, then shows the
     * reply's desc text on validityForm. Over a socket it returns right after sending and shows
     * nothing here; over HTTP it reads the reply from GlobalVars.httpConn. Any exception ends the
     * thread without a message.
     */
    public void sendValidityCheck()
    {
        Thread validityCheckthread =  new Thread() {
            public void run() {
               try {
                   // A fresh random session id is set before the request is built, as in the other
                   // senders here.
                   Utils.sessionId = Utils.genRandom();
                   String userPinKey=LoginProcess.getRmsData(GlobalVars.userPinKey);
                   // The PIN starts two characters past the first recordSeparator, the same layout
                   // used for the polling record.
                   String userPin=userPinKey.substring(userPinKey.indexOf(GlobalVars.recordSeparator)+2);
                   String validity_data=XmlBuilder.genValidityCheck(userPin);
                    if (GlobalVars.socketOk) {
                        GlobalVars.msgSender.send(validity_data, GlobalVars.socketOutput);
                        return;
                    } else {
                        try {
                            // While polling holds the HTTP connection, the thread checks every 500
                            // ms and sends once GlobalVars.httpConn turns null, so this request
                            // waits for the polling connection to be released.
                            if (GlobalVars.pollingStarted
                                    && GlobalVars.httpConn != null) {
                                while (true) {
                                   
                                    if (GlobalVars.httpConn == null) {
                                        break;
                                    }
                                    try {
                                        sleep(500);
                                        if (GlobalVars.httpConn == null) {
                                            GlobalVars.msgSender
                                                    .sendHttp(validity_data); // passing reference
                                                                        // of xml string to be
                                                                        // send
                                            break;
                                        }
                                    } catch (InterruptedException it) {
                                        it.printStackTrace();
                                    }
                                }
                            } else {
                                GlobalVars.msgSender.sendHttp(validity_data); // passing
                                                                    // reference of xml string tp
                                                                    // be send
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        
                    }
                    // The reply is read from the connection that sendHttp left in
                    // GlobalVars.httpConn, one byte per char until end of stream, and then the
                    // connection is closed.
                    GlobalVars.dataInput =((InputConnection) GlobalVars.httpConn).openDataInputStream();
                    StringBuffer sBuffer = new StringBuffer();
                    int cThar;
                    while ((cThar = GlobalVars.dataInput.read()) != -1) {
                        sBuffer.append((char)cThar);
                    }
                    loginProcess.closeConnection();
                    String res=sBuffer.toString();
                    String desc="";
                    try
                    {
                        // A parse failure leaves desc empty, and an empty validity form is still
                        // shown.
                        desc=Utils.getSubNodeValue(res,"pres","desc");
                    }catch(Exception e)
                    {
                        e.printStackTrace();
                    }
                    validityForm.deleteAll();
                    validityForm.append(desc);
                    MitocMidlet.display.setCurrent(validityForm);
                   
                    
               }
               catch(Exception e)
               {
                   
               }
            }            
        };
        validityCheckthread.start();
    }

    /**
     * Discards the previous form and choice group, builds new ones with the boxes of signed-in
     * services checked, clears serviceActions, and snapshots the boxes into initialServiceFlags.
     * The snapshot is taken after the boxes are set, so it records which services were online;
     * itemStateChanged compares against it.
     */
    public void createServicesForm() {
        if (servicesForm != null) {
            servicesForm.deleteAll();
            servicesForm = null;
        }
        if (servicesChoice != null) {
            servicesChoice.deleteAll();
            servicesChoice = null;
        }
        servicesForm = new Form("Services");
        String[] list = new String[0];
        if (servicesChoice == null) {
            servicesChoice = new ChoiceGroup("", ChoiceGroup.MULTIPLE, list,
                    null);
        }
        // The two commands are created once and kept across rebuilt forms.
        if (servicesOkCommand == null) {
            servicesOkCommand = new Command("OK", Command.SCREEN, 1);
        }
        if (servicesCancelCommand == null) {
            servicesCancelCommand = new Command("Cancel", Command.BACK, 2);
        }
        // Items are appended as Yahoo, Google, MSN so their indexes match serviceActions and the
        // flag arrays.
        servicesChoice.append("Yahoo", Services.serviceIcons[0]);
        servicesChoice.append("Google", Services.serviceIcons[1]);
        servicesChoice.append("MSN", Services.serviceIcons[2]);
        if (GlobalVars.yahooOnline) {
            servicesChoice.setSelectedIndex(0, true);
        }
        if (GlobalVars.googleOnline) {
            servicesChoice.setSelectedIndex(1, true);
        }
        if (GlobalVars.msnOnline) {
            servicesChoice.setSelectedIndex(2, true);
        }
        servicesForm.append(servicesChoice);
        servicesForm.addCommand(servicesOkCommand);
        servicesForm.addCommand(servicesCancelCommand);
        servicesForm.setCommandListener(this);
        servicesForm.setItemStateListener(this);
        for (int i = 0; i < 3; i++) {
            serviceActions[i] = 0;
        }
        servicesChoice.getSelectedFlags(initialServiceFlags);
    }

    /**
     * Requires createServicesForm to have run; the logout Yes and No paths also return here to the
     * same form.
     */
    public void displayServicesForm() {
        MitocMidlet.display.setCurrent(servicesForm);
    }

    /**
     * This method add to buddy list to gym
     */
    public void sendAddUserGYM(String sender, String cpNodeVal)
    {
        // The final copies let the anonymous thread read the arguments.
        final String finalSender = sender;
        final String finalBuddyId = cpNodeVal;
        Thread addToBuddyList = new Thread()
        {
            public final void run() {
                try {
                    // Uses the same send pattern as sendValidityCheck: the socket when available,
                    // otherwise HTTP once any polling connection is released. An exception outside
                    // the inner send block reports that the buddy could not be added.
                    Utils.sessionId = Utils.genRandom();
                    String subscribeGYM=XmlBuilder.genSubscribeGYM(finalSender,finalBuddyId);
                    if (GlobalVars.socketOk) {
                        GlobalVars.msgSender.send(subscribeGYM, GlobalVars.socketOutput);
                    } else {
                        try {
                            if (GlobalVars.pollingStarted
                                    && GlobalVars.httpConn != null) {
                                while (true) {
                                   
                                    if (GlobalVars.httpConn == null) {
                                        break;
                                    }
                                    try {
                                        sleep(500);
                                        if (GlobalVars.httpConn == null) {
                                            GlobalVars.msgSender
                                                    .sendHttp(subscribeGYM); // passing reference
                                                                        // of xml string to be
                                                                        // send
                                            break;
                                        }
                                    } catch (InterruptedException it) {
                                        it.printStackTrace();
                                    }
                                }
                            } else {
                                GlobalVars.msgSender.sendHttp(subscribeGYM); // passing
                                                                    // reference of xml string tp
                                                                    // be send
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    loginProcess.closeConnection();
                    LoginProcess.displayStatusAlert("Your add request has been sent.",
                            buddyList, AlertType.INFO);
                }
                catch(Exception e)
                { 
                    LoginProcess.displayStatusAlert("Buddy couldn't be added",
                         buddyList, AlertType.INFO);
                }
            }
        };
        addToBuddyList.start();
    }

    /**
     * This method validates the addUserToList useId
     */
    public boolean validateAddUserForm() {
        // Returns true only when every check passes. On failure it shows an alert and clears the
        // field, except when "@" is missing, which alerts and returns without clearing.
        boolean flag = true;

        String message = "";
        if (buddyIdField.getString().equals("")) {
            message = "User ID empty.";
            flag = false;
        } else {
            if(buddyIdField.getString().indexOf("@")==-1)
            {
                imHandler.processAlert("Please enter correct buddy ID",true);
                return false;
            }
            String contactId = buddyIdField.getString().toLowerCase();
            // userNameYM is the lowercased local part before the first "@".
            String userNameYM = (buddyIdField.getString().toLowerCase())
                    .substring(0, (buddyIdField.getString().indexOf("@")));
            // The Utils checks are chained so each one runs only while flag is still true.
            flag = Utils.checkStartSpecialChar(contactId) ? Utils
                    .emailValidYahoo(contactId) : false;
            if (flag == true) {
                flag = Utils.checkSpecialChar(userNameYM);
            }
            if (flag == true && buddyIdField.getString().endsWith("@yahoo.com")) {
                flag = Utils.checkIdStart(buddyIdField.getString().toLowerCase());
            }
            if (flag == true && (buddyIdField.getString().endsWith("@msn.com") 
                    || buddyIdField.getString().endsWith("@hotmail.com") 
                    || buddyIdField.getString().endsWith("@passport.com"))) {
                flag = Utils.checkIdStart(buddyIdField.getString().toLowerCase());
            }
            if (flag == true && buddyIdField.getString().endsWith("@gmail.com")) {
                if (userNameYM.length() < 6 || userNameYM.indexOf("_") > 0) {
                    flag = false;
                }
            }
            if (flag == true) {
                // Refuses a local part whose first dot is directly followed by a second dot, such
                // as "ab..cd".
                if (userNameYM.indexOf(".") > 0
                        && userNameYM.charAt((userNameYM.indexOf(".") + 1)) == '.') {
                    flag = false;
                }
            }
            if (!flag) {
                message = "Invalid User ID";
            }
        }
        if (flag == false) {
            imHandler.processAlert(message, true);
            buddyIdField.setString("");
        }
        return flag;
    }

    //displaying confirmation form
    public void displayConfirmationForm(String msg,String title) 
    {
        // The title picks which yes/no pair is attached, and each call makes new Command objects,
        // so commandAction can match only the alert now shown. The FOREVER timeout keeps the alert
        // up until a command is chosen.
        confirmationAlert = new Alert("Confirmation");

        if(title.equals("Logout"))
        {
            logoutYesCommand = new Command("Yes", Command.SCREEN,1);
            logoutNoCommand = new Command("No", Command.CANCEL,2);
            confirmationAlert.addCommand(logoutYesCommand);
            confirmationAlert.addCommand(logoutNoCommand);
        }else if( title.equals("Exit")){    
            exitYesCommand = new Command("Yes", Command.SCREEN,1);
            exitNoCommand = new Command("No", Command.CANCEL,2);
            confirmationAlert.addCommand(exitYesCommand);
            confirmationAlert.addCommand(exitNoCommand);
        }
        else if( title.equals("Delete")){
            deleteYesCommand = new Command("Yes", Command.SCREEN,1);
            deleteNoCommand = new Command("No", Command.CANCEL,2);
            confirmationAlert.addCommand(deleteYesCommand);
            confirmationAlert.addCommand(deleteNoCommand);
        }

        confirmationAlert.setType(AlertType.CONFIRMATION);
        confirmationAlert.setTimeout(Alert.FOREVER);
        confirmationAlert.setCommandListener(this);
        confirmationAlert.setString(msg);
        MitocMidlet.display.setCurrent(confirmationAlert);
    }

    /**
     * Sends an unsubscribe request for the buddy at the given index and removes it from the list.
     * @param id buddy entry as shown in the list
     * @param filteredName buddy name without the status text
     * @param index position of the buddy in the list
     */
    public void sendGYMDeleteBuddy(String id, String filteredName,int index)
    {

        // Runs on the calling thread. The service comes from the nearest header above the row and
        // the two ids from getFromToGYMBuddies, and the unsubscribe XML is sent like the other
        // requests. Afterwards the buddy list is shown, the row is removed and the contact is
        // dropped from groupTable; for Gmail contacts with an open chat, the active list entry and
        // stored status are removed as well.
        try{
            Utils.sessionId = Utils.genRandom();  //genrating session ID for every message

            String getServiceName=checkGYMServices(index);
            String usersInfo[] = null;
            usersInfo = getFromToGYMBuddies(getServiceName,filteredName,index);
            String deleteGYM = XmlBuilder.genUnsubscribeGYM(usersInfo[0],usersInfo[1]);
            if (GlobalVars.socketOk) {
                GlobalVars.msgSender.send(deleteGYM,GlobalVars.socketOutput);
            } else {
                try {
                    if (GlobalVars.pollingStarted
                            && GlobalVars.httpConn != null) {
                        while (true) {
                           
                            if (GlobalVars.httpConn == null) {
                                break;
                            }
                            try {
                                Thread.sleep(500L);
                                if (GlobalVars.httpConn == null) {
                                    GlobalVars.msgSender
                                            .sendHttp(deleteGYM); // passing reference
                                                                // of xml string to be
                                                                // send
                                    break;
                                }
                            } catch (InterruptedException it) {
                                it.printStackTrace();
                            }
                        }
                    } else {
                        GlobalVars.msgSender.sendHttp(deleteGYM); // passing
                                                            // reference of xml string tp
                                                            // be send
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            loginProcess.closeConnection();
            displayBuddiesForm(); //show the updated buddy list
            buddyList.delete(index); //deleting contact from displayed buddy list
            // groupTable is keyed by the full buddy id held in usersInfo[1].
            GlobalVars.groupTable.remove(usersInfo[1]);
            if(usersInfo[1].indexOf("@gmail.")!=-1)
            {
                if( imHandler.vecActiveBuddies.contains(usersInfo[1]))
                {
                    imHandler.vecActiveBuddies.removeElement(usersInfo[1]);
                    String gymId=usersInfo[1].substring(0,usersInfo[1].indexOf("@"));
                    imHandler.ActivebuddyList.delete(imHandler.getActiveBuddyIndex(gymId));
                    GlobalVars.statusByUser.remove(usersInfo[1]);
                }
            }
         }catch(Exception e){
        }



    }
    /**
     * This method updates the status of gym users
     * @param buddyName full buddy id
     * @param bareBuddyID buddy name as shown in the list
     * @param buddyStatus presence status of the buddy
     */
    public void updateGYMPresence(String buddyName, String bareBuddyID,
            String buddyStatus)
    {

        // Chooses the service by the domain in buddyName, which needs at least one character
        // before "@". The groupTable value is split into nickname (before separatorA), custom
        // status (from three characters past separatorA up to separatorB) and full status (from
        // three characters past separatorB). The row whose text before "(" equals bareBuddyID
        // under that service's header is rewritten as nickname plus "(custom)" when custom is not
        // blank, for example "abc(Away)".
        int buddyIndex=-1;
        if(buddyName.indexOf("@gmail.")>0)
        {
            String values = (String) GlobalVars.groupTable
            .get(buddyName);
            String nickName = values.substring(0, values
                    .indexOf(GlobalVars.separatorA));
            String status="";

            String custom = values.substring(
                    (values.indexOf(GlobalVars.separatorA) + 3), values
                            .indexOf(GlobalVars.separatorB));
            String fullStatus=values.substring(
                    values.indexOf(GlobalVars.separatorB)+3);
            if(!custom.trim().equals(""))
            {
                status="("+custom+")";
            }
            buddyIndex=getGYMBuddyindex(GlobalVars.googleName,bareBuddyID);
            if(buddyIndex!=-1)
            {
                if(!imHandler.vecActiveBuddies.contains(buddyName)){
                    // For Google, only the full status "dnd" picks the busy icon.
                    if (fullStatus.equals("dnd"))
                    {
                        buddyList.set(buddyIndex,nickName+status,busyGreenIcon);
                    }
                    else{
                        buddyList.set(buddyIndex,nickName+status,googleIcon);
                    }
                }
                else{
                    buddyList.set(buddyIndex,nickName+status,imHandler.activeIcon); //Update and show the similar contact with active icon.
                }
            }
        }
        else if(buddyName.indexOf("@yahoo.")>0)
        {
            
            
            String values = (String) GlobalVars.groupTable
            .get(buddyName);
            String nickName = values.substring(0, values
                    .indexOf(GlobalVars.separatorA));
            String status="";

            String custom = values.substring(
                    (values.indexOf(GlobalVars.separatorA) + 3), values
                            .indexOf(GlobalVars.separatorB));
            String fullStatus=values.substring(
                    values.indexOf(GlobalVars.separatorB)+3);
            if(!custom.trim().equals(""))
            {
                status="("+custom+")";
            }
            buddyIndex=getGYMBuddyindex(GlobalVars.yahooName,bareBuddyID);
            
            if(buddyIndex!=-1)
            {
                if(!imHandler.vecActiveBuddies.contains(buddyName))
                {
                    // For Yahoo, the busy icon is used for the listed status texts or for any full
                    // status containing "dnd"; all comparisons are case-sensitive.
                    if (buddyStatus.equals("Busy")
                            || buddyStatus.equals("Stepped out")
                            || buddyStatus.equals("Be right back")
                            || buddyStatus.equals("Not at desk")
                            || buddyStatus.equals("On the phone")
                            || buddyStatus.equals("dnd")
                            || fullStatus.equals("dnd")||fullStatus.indexOf("dnd")!=-1)
                    {
                
                        buddyList.set(buddyIndex,nickName+status,busyYellowIcon);
                    } else
                    buddyList.set(buddyIndex,nickName+status,onlineIcon);
                }
                else{
                    buddyList.set(buddyIndex,nickName+status,imHandler.activeIcon); //Update and show the similar contact with active icon.
                }
            }
        }
        else if(buddyName.indexOf("@hotmail.")>0||buddyName.indexOf("@passport.")>0||buddyName.indexOf("@msn.")>0)
        {

            String values = (String) GlobalVars.groupTable
            .get(buddyName);
            String nickName = values.substring(0, values
                    .indexOf(GlobalVars.separatorA));
            String status="";

            String custom = values.substring(
                    (values.indexOf(GlobalVars.separatorA) + 3), values
                            .indexOf(GlobalVars.separatorB));
            if(!custom.trim().equals(""))
            {
                status="("+custom+")";
            }
            // MSN has no full-status check: only "Busy" or "On the Phone" from buddyStatus,
            // spelled exactly so, picks the busy icon.
            buddyIndex=getGYMBuddyindex(GlobalVars.msnName,bareBuddyID);
            if(buddyIndex!=-1)
            {
                if(!imHandler.vecActiveBuddies.contains(buddyName))
                {
                    if (buddyStatus.equals("Busy")
                            || buddyStatus.equals("On the Phone"))
                    {
                        buddyList.set(buddyIndex,nickName+status, msnBusyIcon);
                    } else
                        buddyList.set(buddyIndex,nickName+status, msnBuddyIcon);
                }
            else{
                buddyList.set(buddyIndex,nickName+status, imHandler.activeIcon); //Update and show the similar contact with active icon.
            }
            }
        }
    }

    /**
     * This method returns the index of the contact listed after the given service entry
     * @param service name of the service entry
     * @param filteredName contact name without the status text
     * @return index of the contact, or -1
     */
    public int getIndex(String service,String filteredName)
    {

        // Finds the first header row equal to service, then returns the first following row whose
        // trimmed text before "(" equals filteredName. Unlike getGYMBuddyindex, the search does
        // not stop at the next header.
        for (int i = 0; i < (buddyList.size()); i++)
        {

            if (buddyList.getString(i).equals(service))
            {
                i++;
                for(int j=i;j<buddyList.size() || j!=buddyList.size();j++)
                {
                    String valueM = buddyList.getString(j);

                    if (valueM.indexOf("(") > 0)
                    {
                        valueM = valueM.substring(0, valueM.indexOf("(")).trim();
                    }

                    if (valueM.equals(filteredName))
                    {
                        return j;
                    }

                }

            }

        }
        return -1;
    }

    /**
     * This method returns the index of contacts in GYM Contact List
     * @param service name of the service entry
     * @param filteredName contact name without the status text
     * @return index of the contact, or -1
     */
    public int getGYMBuddyindex(String service,String filteredName)
    {
        // Searches only the section under the first header whose text equals service. Rows are
        // compared by their untrimmed text before "(", and the scan stops at the next row that
        // carries a service header icon. Example: with rows Yahoo header, "abc(Away)", Google
        // header, "abc", a Yahoo search for "abc" returns 1 and a Google search returns 3.
        for (int i = 0; i < (buddyList.size()); i++)
        {

            if (buddyList.getString(i).equals(service))
            {
                i++;
                for(int j=i;j<buddyList.size();j++)
                {
                    String valueM = buddyList.getString(j);
                    if (valueM.indexOf("(") > 0)
                    {
                        valueM = valueM.substring(0, valueM.indexOf("("));
                    }
                    if (valueM.equals(filteredName))
                    {
                        return j;
                    }
                    //if next image is an image of service then break the loop
                    else if(buddyList.getImage(j)==googleServiceIcon||buddyList.getImage(j)==yahooServiceIcon||buddyList.getImage(j)==msnServiceIcon)
                    {
                        break;
                    }
                }
            }
        }
        return -1;
    }

    /**
     * This method adds the contact's presence to the buddylist
     * @param rosterNode   contact id
     */
    public void addGYMPresence(String rosterNode )
    {
        // Inserts a new row right after the service header, so the newest contact appears first in
        // its section; nothing is added when the header is absent or the service is offline. Row
        // text and status parsing follow updateGYMPresence, but Yahoo and MSN choose the busy icon
        // from the custom status text.
        int buddyIndex;
        String status="";
        if(rosterNode.indexOf("@gmail.")>0)
        {
            String values = (String) GlobalVars.groupTable
            .get(rosterNode);
            String nickName = values.substring(0, values
                    .indexOf(GlobalVars.separatorA));

            String custom = values.substring(
                    (values.indexOf(GlobalVars.separatorA) + 3), values
                            .indexOf(GlobalVars.separatorB));
            String fullStatus=values.substring(
                    values.indexOf(GlobalVars.separatorB)+3);
            // Unlike updateGYMPresence, a custom status made only of spaces is not treated as
            // blank here and is shown in parentheses.
            if(!custom.equals(""))
            {
                status="("+custom+")";
            }
            buddyIndex=getGYMCLindex(GlobalVars.googleName);
            if(buddyIndex!=-1)
            {
                if (GlobalVars.googleOnline == true)
                {
                    if(!imHandler.vecActiveBuddies.contains(rosterNode))
                    {
                        if (fullStatus.equals("dnd"))
                            buddyList.insert(buddyIndex+1,nickName+status, busyGreenIcon);
                        else
                            buddyList.insert(buddyIndex+1,nickName+status,googleIcon);
                    }
                    else{
                        buddyList.insert(buddyIndex+1,nickName+status,imHandler.activeIcon); //Update and show the similar contact with active icon.
                    }
                }
            }
        }
        else if(rosterNode.indexOf("@yahoo.")>0)
        {
            String values = (String) GlobalVars.groupTable
            .get(rosterNode);
            String nickName = values.substring(0, values
                    .indexOf(GlobalVars.separatorA));

            String custom = values.substring(
                    (values.indexOf(GlobalVars.separatorA) + 3), values
                            .indexOf(GlobalVars.separatorB));
            if(!custom.equals(""))
            {
                if(custom==null){
                    status="";
                }
                else
                    status="("+custom+")";
            }
            buddyIndex=getGYMCLindex(GlobalVars.yahooName);
            if(buddyIndex!=-1)
            {
                if (GlobalVars.yahooOnline == true)
                {
                    if(!imHandler.vecActiveBuddies.contains(rosterNode))
                    {
                        if (custom.equals("Busy")
                                || custom.equals("Stepped out")
                                || custom.equals("Be right back")
                                || custom.equals("Not at desk")
                                || custom.equals("On the phone"))
                        {
                            buddyList.insert(buddyIndex+1,nickName+status,busyYellowIcon);
                        } else
                            buddyList.insert(buddyIndex+1,nickName+status,onlineIcon);
                    }
                    else{
                        buddyList.insert(buddyIndex+1,nickName+status,imHandler.activeIcon); //Update and show the similar contact with active icon.
                    }
                }
            }

        }
        else if(rosterNode.indexOf("@hotmail.")>0||rosterNode.indexOf("@passport.")>0||rosterNode.indexOf("@msn.")>0)
        {
            String values = (String) GlobalVars.groupTable
            .get(rosterNode);
            String nickName = values.substring(0, values
                    .indexOf(GlobalVars.separatorA));

            String custom = values.substring(
                    (values.indexOf(GlobalVars.separatorA) + 3), values
                            .indexOf(
                                    GlobalVars.separatorB));

            if(!custom.equals(""))
            {
                if(custom==null){
                    status="";
                }
                else
                    status="("+custom+")";
            }

            buddyIndex=getGYMCLindex(GlobalVars.msnName);
            if(buddyIndex!=-1)
            {
                if (GlobalVars.msnOnline == true)
                {
                    if(!imHandler.vecActiveBuddies.contains(rosterNode)){
                        if (custom.equals("Busy") || custom.equals("On the Phone"))
                        {
                            buddyList.insert(buddyIndex+1,nickName+status, msnBusyIcon);
                        } else
                            buddyList.insert(buddyIndex+1,nickName+status, msnBuddyIcon);
                    }
                    else
                        buddyList.insert(buddyIndex+1,nickName+status, imHandler.activeIcon);  //Update and show the similar contact with active icon.
                    
                }
            }
                
        }
        }
    /**
     * This method returns the index of the service entry present in buddylist
     * @param service name of the service entry
     * @return index of the entry, or -1
     */
    public int getGYMCLindex(String service)
    {

        // Returns the index of the first row whose text equals service, or -1.
        int index = -1;
        for (int i = 0; i < (buddyList.size()); i++)
        {
            if (buddyList.getString(i).equals(service))
            {
                index = i;
                return index;
            }

        }
        return index;
    }

    /**
     * This method returns the own id and the buddy id of a contact
     * @param servicename name of the service entry
     * @param bareId contact name without the status text
     * @param index position of the contact in the list
     * @return own id and buddy id
     */
    public String[] getFromToGYMBuddies(String servicename,String bareId,int index)
    {
        // fromTo[0] is the user's own login id for the named service. fromTo[1] is the first
        // groupTable key whose domain marker fits and whose nickname equals bareId after trimming,
        // and it stays null when none matches. Hashtable key order is unspecified, so when two
        // contacts share a nickname either one may be returned.
        String fromTo[]=new String[2];
        Enumeration gymKeys = GlobalVars.groupTable.keys();
        String id="";
        String comp="";
        if (servicename.equals(GlobalVars.yahooName))
        {
            comp="@yahoo";
            id=GlobalVars.yahooLoginId;
            fromTo[0]=id;
        }
        else if (servicename.equals(GlobalVars.googleName))
        {
            comp="@gmail";
            id=GlobalVars.googleLoginId;
            fromTo[0]=id;
        }
        else if (servicename.equals(GlobalVars.msnName))
        {
            comp="@msn";
            id=GlobalVars.msnLoginId;
            fromTo[0]=id;
        }
        while(gymKeys.hasMoreElements())
        {
            String getDistinctKey = (String) gymKeys.nextElement();
            String values = (String) GlobalVars.groupTable
            .get(getDistinctKey);
            String c = values.substring(0, values
                    .indexOf(GlobalVars.separatorA));
            
            // Keys containing "@hotmail" or "@passport" are accepted for any service, alongside
            // the service's own marker, which must not sit at position 0.
            if (getDistinctKey.trim().indexOf(comp) > 0||getDistinctKey.trim().indexOf("@hotmail")>0||getDistinctKey.trim().indexOf("@passport")>0)
            {
                if(c.trim().equals(bareId.trim()))
                {

                    fromTo[1] = getDistinctKey;
                    break;
                }
            }

        }
        return (fromTo);
    }

    /**
     * Walks up from index, the row itself included, to the nearest row whose text equals a service
     * name and returns that name, or "" if none is found.
     */
    public String checkGYMServices(int index)
    {
        String sName="";
        for(int i=index;i>=0;i--)
        {
            if(buddyList.getString(i).equals(GlobalVars.yahooName)){
                sName=GlobalVars.yahooName;
                break;

            }
            else if(buddyList.getString(i).equals(GlobalVars.msnName)){
                sName=GlobalVars.msnName;
                break;
            }
            else if(buddyList.getString(i).equals(GlobalVars.googleName)){
                sName=GlobalVars.googleName;
                break;
            }
        }
        return sName;
    }

    /**
     * Builds a new add-buddy form whose ID field is uneditable when IMHandler.bAddBuddy is set.
     * The flag is reset at the end, so it affects only the next form built.
     */
    public void createAddUserToList()
    {
        addBuddyForm = new Form("Add Buddy");
        if (!IMHandler.bAddBuddy)
            buddyIdField = new TextField("Buddy ID", "", 255, TextField.EMAILADDR);
        else
            buddyIdField = new TextField("Buddy ID", "", 255,
                    TextField.UNEDITABLE);

        hintItem = new StringItem("", "e.g. john@yahoo.com OR @msn.com OR @gmail.com");

        hintItem.setLayout(Item.LAYOUT_LEFT);
        addBuddyForm.append(buddyIdField);
        addBuddyForm.append(hintItem);
        addBuddyForm.addCommand(okCommand);
        addBuddyForm.addCommand(backCommand);
        addBuddyForm.setItemStateListener(this);
        addBuddyForm.setCommandListener(this);
        IMHandler.bAddBuddy = false;

    }

    /**
     * setCurrentItem shows the form holding the field and moves focus to it, and setCurrent then
     * keeps that form current.
     */
    public void displayAddUserToList()
    {
        MitocMidlet.display.setCurrentItem(buddyIdField);
        MitocMidlet.display.setCurrent(addBuddyForm);
    }

    /**
     *
     * @param buddyId  contact entry as shown in the list
     * @return the contact name without the status text
     */
    public String getFilteredName(String buddyId) {
            // Returns the untrimmed text before the first "(" when that bracket is not the first
            // character: "abc(Away)" gives "abc", while "(x)" comes back unchanged.
            String name = buddyId;
            if (name.indexOf("(") > 0) {
                name = name.substring(0, name.indexOf("("));
            }

            return name;
        }

    /**
     * Walks up from index, the row itself included, to the nearest row carrying a service header
     * icon and returns its trimmed text, or "" if none. Unlike checkGYMServices it finds headers
     * by icon, and the service argument is not used.
     */
    public String getCLName(String service,int index)
    {
        Image iconImg=null;
        String clName="";
        //getting Name of contact list
        for( int i=index;i>=0;i--)
        {

            iconImg=buddyList.getImage(i);
            if (iconImg == googleServiceIcon || iconImg == yahooServiceIcon
                    || iconImg == msnServiceIcon)
            {
                clName=buddyList.getString(i).trim();
                return clName;
            }
        }
            return clName;
    }
    
    /**
     * Scans all rows and, for the Yahoo or Google header matching serviceChoice ("Yahoo" or
     * "Google"), returns the text between its first "(" and first ")", for example "Away" from a
     * header reading "Name(Away)". Any other choice, and any header without "(", gives "".
     */
    public String clStatusText(String serviceChoice)
    {
        Image selectedImg=null;
        String statusMsg="";
        String buddyName="";
        String custom="";
        //getting the status text of the selected service entry
        for(int i=0;i<buddyList.size();i++)
        {
            selectedImg=buddyList.getImage(i);
            if (selectedImg == yahooServiceIcon )
            {
                if(serviceChoice.equals("Yahoo"))
                {
                    buddyName=buddyList.getString(i);
                    if( buddyName.indexOf("(")!=-1)
                    {
                        custom=buddyName.substring(buddyName.indexOf("(")+1,buddyName.indexOf(")"));
                        statusMsg=custom;
                    }
                }
                
            }else if (selectedImg == googleServiceIcon)
            {
                if(serviceChoice.equals("Google"))
                {
                    buddyName=buddyList.getString(i);
                    if( buddyName.indexOf("(")!=-1)
                    {
                        custom=buddyName.substring(buddyName.indexOf("(")+1,buddyName.indexOf(")"));
                        statusMsg=custom;
                    }
                }
            }
        }
        return statusMsg;
    }
    
    /**
     * Compares the services check boxes with the snapshot taken by createServicesForm and updates
     * serviceActions. Example: with only Yahoo online the snapshot is on, off, off; checking
     * Google makes index 1 differ while it has no action, so serviceActions[1] becomes 1 and the
     * OK command later starts the Google sign-in.
     */
    public void itemStateChanged(Item item) 
    {
        if (item == servicesChoice) {
            final ChoiceGroup tmpChoice = (ChoiceGroup) item;

            tmpChoice.getSelectedFlags(currentServiceFlags);
            int index=-1;
            for (int i = 0; i < initialServiceFlags.length; i++) {
                // Only boxes that differ from the snapshot and have no pending action are handled.
                // A newly checked box is marked for sign-in and the scan continues. A cleared box
                // of a signed-in service stops the scan and asks for confirmation, so one change
                // event raises at most one alert. A box cleared again before OK drops its sign-in.
                if ((initialServiceFlags[i] == currentServiceFlags[i]) && (serviceActions[i] == 1)) {
                    serviceActions[i] = 0;
                }
                if ((initialServiceFlags[i] != currentServiceFlags[i])	&& (serviceActions[i] == 0)) {
                    pendingServiceIndex = i;
                    if (initialServiceFlags[i]) {
                        index=i;
                        break;
                    } else {
                        serviceActions[i] = 1;
                    }
                }
            }
            // When the box of a signed-in service was cleared, a Logout confirmation naming that
            // service is shown; its Yes and No are handled in commandAction.
            if(index!=-1)
            {
                displayConfirmationForm("Are you sure you want to Logoff "+servicesChoice.getString(index),"Logout");
            }
        }
    }
}

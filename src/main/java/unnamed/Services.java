/*
 * Drives the MIDlet's login-side screens. A main menu lets the user tick services and start
 * sign-in. A registration form sends a PIN and phone number to a server, and a change-user form
 * saves a user name and password for each service. One instance listens to its own forms and items
 * and to the shared GlobalVars.progressForm, so every press arrives in one of the two
 * commandAction methods and is routed by its source screen or item. Login and registration work
 * runs on new threads. Credentials and the PIN go through LoginProcess record helpers as strings
 * split by GlobalVars.recordSeparator, and the static loginProcess must be assigned before any
 * login, save or registration action.
 */
package unnamed;

import javax.microedition.io.InputConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.Spacer;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.Ticker;

/**
 * Serves as CommandListener for the main menu, registration, change-user and progress forms, as
 * ItemCommandListener for the Login and Register button items, and as ItemStateListener for the
 * change-user service popup.
 */
public class Services implements CommandListener, ItemCommandListener, ItemStateListener {

    public MitocMidlet midlet;

    /**
     * Never assigned in this class, so it must be set before displayServicesForm builds the
     * BuddyList or any login, save or registration handler calls into it.
     */
    public static LoginProcess loginProcess;
    /**
     * Static, so one registration form is shared by all instances; createRegisForm creates it on
     * first use and reuses it afterwards.
     */
    public static Form registrationForm;
    public Form mainMenuForm = new Form("Main Menu");
    public Form changeUserForm;
    public TextField pinField;
    public TextField phoneField;
    public TextField userNameField;
    public TextField passwordField;
    public Ticker ticker;
    /**
     * Multiple-selection list on the main menu; the login code tests entries 0, 1 and 2 one by
     * one.
     */
    public static ChoiceGroup serviceChoice;
    /**
     * Popup on the change-user form; createChangeUsrForm replaces it with a new instance each
     * time, and itemStateChanged compares events against the current reference.
     */
    public static ChoiceGroup userServiceChoice;
    /**
     * These three are filled only when Save is pressed on the change-user form: the user name
     * trimmed and lowercased, the password trimmed, and the label of the chosen service.
     */
    public String userId = null;
    public String password = null;
    public String selectedService = null;
    public StringItem infoItem;
    public StringItem loginItem;
    public StringItem registerItem;
    public StringItem hintItem;
    public Spacer spacer;
    /**
     * One icon per service, loaded by the constructor; an entry stays null if its image can't be
     * loaded, and ChoiceGroup accepts a null entry as an item without an image.
     */
    public static Image[] serviceIcons = new Image[3];
    public Alert alert;
    public Command saveCommand;
    public Command backCommand;
    public Command registerCommand = new Command("Register", Command.SCREEN, 1);
    public Command demoCommand = new Command("Demo", Command.BACK, 1);
    public Command loginCommand = new Command("Login", Command.OK, 1);
    public Command changeUserCommand = new Command("Change User",
            Command.SCREEN, 2);
    public Command aboutCommand = new Command("About", Command.SCREEN, 3);
    public Command helpCommand = new Command("Help", Command.SCREEN, 4);
    
    /**
     * Holds the last registration XML built by sendRegistReq's worker thread.
     */
    public String regRequest = null;

    public Command exitCommand = new Command("Exit", Command.EXIT, 1);

    /**
     * Builds the main menu once per instance; the static icon array and serviceChoice are
     * overwritten by every new instance.
     */
    public Services(MitocMidlet midlet) {
        new Command("Back", Command.BACK, 2);
        this.midlet = midlet;

        // Any failure while loading images is ignored, so a missing icon resource leaves a null
        // entry instead of stopping construction.
        try {
            serviceIcons[0] = Image.createImage("/icons/yahoo.png");
            serviceIcons[1] = Image.createImage("/icons/gtalk.png");
            serviceIcons[2] = Image.createImage("/icons/msn.png");
        } catch (Exception e) {
        }
        ticker = new Ticker("Select the services you want to log onto");
        // ChoiceGroup requires a non-null image array to be as long as the names array, so
        // GlobalVars.serviceNames must hold exactly three names here.
        serviceChoice = new ChoiceGroup("Services",
                ChoiceGroup.MULTIPLE, GlobalVars.serviceNames, serviceIcons);
        loginItem = new StringItem("", "Login", Item.BUTTON);
        loginItem.setPreferredSize(60, 25);
        registerItem = new StringItem("", "Register ", Item.BUTTON);
        registerItem.setPreferredSize(80, 25);
        spacer = new Spacer(10, 10);
        infoItem = new StringItem("",
                "In case your username/password is not saved, you " +
                "will be prompted to enter the username and password " +
                "for that particular service.You can save your " +
                "username/password for various services in " +
                "application as per your choice and convenience at any time.");
        mainMenuForm.setTicker(ticker);
        mainMenuForm.append(serviceChoice);
        mainMenuForm.append(spacer);
        mainMenuForm.append(loginItem);
        mainMenuForm.append("\n\n\n");
        mainMenuForm.append(infoItem);
        mainMenuForm.addCommand(changeUserCommand);
        mainMenuForm.addCommand(aboutCommand);
        mainMenuForm.addCommand(helpCommand);
        mainMenuForm.addCommand(exitCommand);
        // Pressing the Login button item fires loginCommand into commandAction(Command, Item), not
        // the Displayable overload.
        loginItem.setDefaultCommand(loginCommand);
        loginItem.setItemCommandListener(this);
        mainMenuForm.setCommandListener(this);
    }

    /**
     * Shows the main menu with focus on the service list. Display.setCurrentItem already brings up
     * the form that holds the item, and setCurrent then shows the same form. The BuddyList is
     * created at most once, on the first call, and it receives loginProcess, which must already be
     * set.
     */
    public void displayServicesForm() {
        mainMenuForm.setTitle("Wink Login");
        MitocMidlet.display.setCurrentItem(serviceChoice);
        MitocMidlet.display.setCurrent(mainMenuForm);
        if (LoginProcess.buddyList == null) {
            LoginProcess.buddyList = new BuddyList(midlet, loginProcess);
        }
    }

    /**
     * Prepares the registration form. The form and both text fields are created on first use and
     * are otherwise only emptied. The hint text, commands and Register button are appended each
     * time this runs.
     */
    public void createRegisForm() {
        if (registrationForm == null) {
            registrationForm = new Form("Registration");
        }
        if (pinField == null) {
            // The PIN field accepts up to 20 characters of any kind. The phone field accepts up to
            // 14 in phone-number mode, which matches the upper bound that regDisplay checks.
            pinField = new TextField("Registration PIN", "",
                20, TextField.ANY);
        } else {
            pinField.setString("");
        }
        if (phoneField == null) {
            phoneField = new TextField("Phone Number", "",
                14, TextField.PHONENUMBER);
        } else {
            phoneField.setString("");
        }
        registrationForm.append(pinField);
        registrationForm.append(phoneField);
        registrationForm.append("For trial, Press \"Demo\" , this will " +
            "provide you a 3 day free Trial, For full version enter your " +
            "Registration Pin");
        registrationForm.addCommand(demoCommand);
        registrationForm.addCommand(exitCommand);
        // The Register button sends registerCommand to commandAction(Command, Item); the form's
        // Demo and Exit commands go to commandAction(Command, Displayable).
        registerItem.setDefaultCommand(registerCommand);
        registrationForm.append("\n\n");
        registrationForm.append(registerItem);
        registerItem.setItemCommandListener(this);
        registrationForm.setCommandListener(this);
    }

    /**
     * createRegisForm must run first so that pinField and registrationForm exist;
     * Display.setCurrentItem throws NullPointerException for a null item.
     */
    public void displayRegForm() {
        MitocMidlet.display.setCurrentItem(pinField);
        MitocMidlet.display.setCurrent(registrationForm);
    }

    /**
     * Rebuilds the change-user form from scratch. The old form is emptied and every item is
     * replaced, so earlier input is lost and callers must refill the fields. The Save and Back
     * commands are created once and reused.
     */
    public void createChangeUsrForm() {
        if (changeUserForm != null) {
            changeUserForm.deleteAll();
            changeUserForm = null;
        }
        if (userServiceChoice != null) {
            userServiceChoice = null;
        }
        if (userNameField != null) {
            userNameField = null;
        }
        if (passwordField != null) {
            passwordField = null;
        }
        if (hintItem != null) {
            hintItem = null;
        }
        changeUserForm = new Form("Change User");
        userServiceChoice = new ChoiceGroup("Services",
            ChoiceGroup.POPUP, GlobalVars.serviceNames, serviceIcons);
        changeUserForm.append(userServiceChoice);
        userNameField = new TextField("User Name", "",
            255, TextField.ANY);
        userNameField.setLayout(Item.LAYOUT_RIGHT);
        changeUserForm.append(userNameField);
        hintItem = new StringItem("", "e.g. john@yahoo.com");
        hintItem.setLayout(Item.LAYOUT_LEFT);
        changeUserForm.append(hintItem);
        passwordField = new TextField("Password", "", 50,
            TextField.PASSWORD);
        passwordField.setLayout(Item.LAYOUT_RIGHT);
        changeUserForm.append(passwordField);
        if (saveCommand == null) {
            saveCommand = new Command("Save", Command.SCREEN, 1);
        }
        if (backCommand == null) {
            backCommand = new Command("Back", Command.CANCEL, 2);
        }
        changeUserForm.addCommand(saveCommand);
        changeUserForm.addCommand(backCommand);
        changeUserForm.setCommandListener(this);
        // Popup changes arrive in itemStateChanged, which reloads the stored credentials for the
        // chosen service.
        changeUserForm.setItemStateListener(this);
    }

    /**
     * Routes each command by the screen that raised it: the main menu, the shared progress form,
     * the registration form or the change-user form. Commands from any other screen are ignored.
     */
    public void commandAction(Command command, Displayable displayable) {
        command.getLabel();
        if (displayable == mainMenuForm) {
            if (command == loginCommand) {
                // validateServicesForm shows its own alert when nothing is ticked; the isSelected
                // checks below cover the same case for the first three entries.
                boolean validateForm = validateServicesForm();
                if (!validateForm) {
                    return;
                } else {
                    if (!serviceChoice.isSelected(0) &&
                        !serviceChoice.isSelected(1) &&
                        !serviceChoice.isSelected(2)) {
                        BuddyList.imHandler.processAlert(
                            "Please select atleast one service", true);
                        return;
                    } else {
                        // Reuses the shared progress form: it is emptied, retitled and shown, and
                        // a new ProgressBar runs on its own thread before being appended.
                        GlobalVars.progressForm.deleteAll();
                        GlobalVars.progressForm.setTitle("Login");
                        MitocMidlet.display.setCurrent(GlobalVars.progressForm);
                        // bGaugeDone is cleared before the new bar starts because resigProcess
                        // sets it to true when a registration reply is handled.
                        if (GlobalVars.bGaugeDone) {
                            GlobalVars.bGaugeDone = false;
                        }
                        ProgressBar progressBar = new ProgressBar(
                            "Signing In", 10, 0);
                        new Thread(progressBar).start();
                        GlobalVars.progressForm.append("\n");
                        GlobalVars.progressForm.append(progressBar);
                        // The exit and both back commands are removed and Exit is added again, so
                        // Exit is the only command left, whatever screen last used the progress
                        // form.
                        GlobalVars.progressForm.removeCommand(
                            GlobalVars.exitCommand);
                        GlobalVars.progressForm.removeCommand(
                            GlobalVars.backCommand);
                        GlobalVars.progressForm.removeCommand(
                            GlobalVars.altBackCommand);
                        GlobalVars.progressForm.addCommand(
                            GlobalVars.exitCommand);
                        GlobalVars.progressForm.setCommandListener(this);
                        GlobalVars.progressForm.setTicker(
                            new Ticker("Processing your Login request"));
                        // The main menu loses Change User, About, Help and Exit once sign-in
                        // starts.
                        mainMenuForm.removeCommand(changeUserCommand);
                        mainMenuForm.removeCommand(aboutCommand);
                        mainMenuForm.removeCommand(exitCommand);
                        mainMenuForm.removeCommand(helpCommand);
                        // Only one check thread starts, for the lowest-index ticked entry: with
                        // entries 1 and 2 ticked, only checkGoogleRms runs here. The LoginProcess
                        // call runs on its own thread, off the event thread.
                        if (serviceChoice.isSelected(0)) {
                            Thread checkYahooThread = new Thread(){
                                public final void run(){
                                    loginProcess.checkYahooRms();
                                }
                            };
                            checkYahooThread.start();
                        } else if (serviceChoice.isSelected(1)) {
                            Thread checkGtalkThread = new Thread(){
                                public final void run(){
                                    loginProcess.checkGoogleRms();
                                }
                            };
                            checkGtalkThread.start();
                        } else if (serviceChoice.isSelected(2)) {
                            Thread checkMsnThread = new Thread(){
                                public final void run(){
                                    loginProcess.checkMsnRms();
                                }
                            };
                            checkMsnThread.start();
                        }
                    }
                }
            } else if (command == exitCommand) {
                midlet.destroyApp(true);
            } else if (command == changeUserCommand) {
                // createChangeUsrForm resets every item, so the first service is selected and its
                // stored user name and password, if any, are loaded before the form is shown.
                createChangeUsrForm();
                userServiceChoice.setSelectedIndex(0, true);
                String rmsDataString = LoginProcess.getRmsData(GlobalVars.serviceNames[0]);
                if (rmsDataString != null) {
                    // A stored record holds the user name, then the separator, then the password,
                    // which starts two characters past the separator's start. If the separator
                    // starts at index 12, characters 0 to 11 become the lowercased user name and
                    // the password is read from index 14. The record must contain the separator,
                    // or indexOf gives -1 and substring throws.
                    userNameField.setString(rmsDataString.substring(0, rmsDataString.indexOf(
                        GlobalVars.recordSeparator)).trim().toLowerCase());
                    passwordField.setString(rmsDataString.substring(rmsDataString.indexOf(
                        GlobalVars.recordSeparator) + 2).trim());
                } else {
                    userNameField.setString("");
                    passwordField.setString("");
                }
                MitocMidlet.display.setCurrent(changeUserForm);
                MitocMidlet.display.setCurrentItem(userServiceChoice);
            } else if (command == helpCommand) {
                // Help and About reuse the progress form. The back command is removed before
                // processHelp or processAbout fills the form and added afterwards, so it appears
                // once; through this listener it leads back to the main menu.
                GlobalVars.progressForm.deleteAll();
                GlobalVars.progressForm.removeCommand(GlobalVars.backCommand);
                loginProcess.processHelp();
                ticker = new Ticker("Help Information");
                GlobalVars.progressForm.setTicker(ticker);
                GlobalVars.progressForm.addCommand(GlobalVars.backCommand);
                GlobalVars.progressForm.setCommandListener(this);
            } else if (command == aboutCommand) {
                GlobalVars.progressForm.deleteAll();
                GlobalVars.progressForm.removeCommand(GlobalVars.backCommand);
                loginProcess.processAbout();
                ticker = new Ticker("Information About the Application");
                GlobalVars.progressForm.setTicker(ticker);
                GlobalVars.progressForm.addCommand(GlobalVars.backCommand);
                GlobalVars.progressForm.setCommandListener(this);
            }
        } else if (displayable==GlobalVars.progressForm) {
            if (command==GlobalVars.backCommand) {
                displayServicesForm();
                return;
            }
            if (command == GlobalVars.exitCommand) {
                // The title decides how to exit. A progress form titled exactly "Registration"
                // quits at once. Any other title, such as "Login", first sends a logout, with that
                // service's login id, for each service whose online flag is set.
                String nxtDisplay = GlobalVars.progressForm.getTitle();
                if (nxtDisplay.equals("Registration")) {
                    midlet.destroyApp(true);
                } else {
                    // log out of every service still signed in before exiting
                    if (GlobalVars.yahooOnline) {
                        loginProcess.sendLogoutRequestGYM(GlobalVars.yahooLoginId);
                    }
                    if (GlobalVars.googleOnline) {
                        loginProcess.sendLogoutRequestGYM(GlobalVars.googleLoginId);
                    }
                    if (GlobalVars.msnOnline) {
                        loginProcess.sendLogoutRequestGYM(GlobalVars.msnLoginId);
                    }
                    midlet.destroyApp(true);
                }
            }
        } else if (displayable == registrationForm) {
            if (command == registerCommand) {
                regDisplay();
            } else if (command == exitCommand) {
                midlet.destroyApp(true);
            } else if (command == demoCommand) {
                pinField.setString("demo");
                regDisplay();
            }
        } else if (displayable == changeUserForm) {
            if (command == saveCommand) {
                userId = userNameField.getString().trim().toLowerCase();
                password = passwordField.getString().trim();
                boolean validateForm = loginProcess.validateLoginForm(
                    userId, password, changeUserForm);
                // If validateLoginForm fails, only the password field is cleared and nothing is
                // stored.
                if (!validateForm) {
                    passwordField.setString("");
                } else {
                    String message = "Invalid User ID/Password";
                    selectedService = userServiceChoice.getString(
                        userServiceChoice.getSelectedIndex());
                    if (selectedService.equals("Yahoo")
                        && !userId.endsWith("@yahoo.com")
                        && !userId.endsWith("@yahoo.co.uk")
                        && !userId.endsWith("@yahoo.co.in")) {
                        passwordField.setString("");
                        MitocMidlet.display.setCurrentItem(userNameField);
                        LoginProcess.displayStatusAlert(message, changeUserForm,
                            AlertType.INFO);
                    } else if (selectedService.equals("Google")
                        && !userId.endsWith("@gmail.com")) {
                        passwordField.setString("");
                        MitocMidlet.display.setCurrentItem(userNameField);
                        LoginProcess.displayStatusAlert(message, changeUserForm,
                            AlertType.INFO);
                    } else if (selectedService.equals("MSN")
                        && !userId.endsWith("@msn.com")
                        && !userId.endsWith("@hotmail.com")
                        && !userId.endsWith("@passport.com")) {
                        passwordField.setString("");
                        MitocMidlet.display.setCurrentItem(userNameField);
                        LoginProcess.displayStatusAlert(message, changeUserForm,
                            AlertType.INFO);
                    } else if (selectedService.equals("Yahoo")
                        && (userId.endsWith("@yahoo.com")
                            || userId.endsWith("@yahoo.co.uk")
                            || userId.endsWith("@yahoo.co.in"))) {
                        // The service label is the record key, the same key that itemStateChanged
                        // and the Change User handler pass to getRmsData.
                        loginProcess.processStoreRMS(
                            selectedService, userId, password);
                        LoginProcess.displayStatusAlert(
                            "Yahoo User ID/Password saved successfully",
                            changeUserForm, AlertType.INFO);
                    } else if (selectedService.equals("Google")
                        && userId.endsWith("@gmail.com")) {
                        loginProcess.processStoreRMS(
                            selectedService, userId, password);
                        LoginProcess.displayStatusAlert(
                            "Google User ID/Password saved successfully",
                            changeUserForm, AlertType.INFO);
                    } else if (selectedService.equals("MSN")
                        && (userId.endsWith("@msn.com")
                            || userId.endsWith("@passport.com")
                            || userId.endsWith("@hotmail.com"))) {
                        loginProcess.processStoreRMS(
                            selectedService, userId, password);
                        LoginProcess.displayStatusAlert(
                            "MSN User ID/Password saved successfully",
                            changeUserForm, AlertType.INFO);
                    }
                }
            } else if (command == backCommand) {
                // Both fields are emptied before the main menu is shown again.
                userNameField.setString("");
                passwordField.setString("");
                displayServicesForm();
            }
        }
    }

    /**
     * Checks the registration form, then hands off to checkSendReg. The PIN field must not be
     * blank. A phone number starting with "+" or "00" must be 10 to 14 characters long, and an
     * empty phone number is also accepted. Any other phone text is cleared and an alert is shown.
     */
    public void regDisplay( ) {
        // pinNumber is the PIN stored by an earlier successful registration, read from two
        // characters past the separator's start. With no stored record it stays null, and an empty
        // record stays empty; either is passed on as it is.
        String strPinNo = LoginProcess.getRmsData(GlobalVars.userPinKey);
        String pinNumber = strPinNo;
        if (strPinNo != null && !strPinNo.equals("")) {
            pinNumber = strPinNo.substring(strPinNo.indexOf(
                    GlobalVars.recordSeparator) + 2);
        }
        System.out.println("@@@@@@@@@@@@@@@@@@@@@@@@@@@@ pin is" + pinNumber);
        String phoneNumber = phoneField.getString().trim();
        if (!pinField.getString().trim().equals("")) {
	     if (!((phoneNumber.startsWith("+")) || phoneNumber.startsWith("00"))) {
                    // an empty phone number is accepted
                    if (phoneNumber.trim().equals("") &&
                        phoneNumber.trim().length() == 0) {
                        checkSendReg(pinNumber);
                    } else {
                        phoneField.setString("");
                        LoginProcess.displayStatusAlert("Phone number should " +
                            "start with either \"00\" OR \"+\" i.e your " +
                            "Country Code", registrationForm, AlertType.INFO);
                        return;
                    }
              } else {
                // The length counts the prefix too: "+441234567890" has 13 characters and passes,
                // while "+4412345" has 8 and is rejected.
                if (phoneNumber.length() > 14 || phoneNumber.length() < 10) {
                        phoneField.setString("");
                        LoginProcess.displayStatusAlert("Phone number should " +
                            "be between 10 to 14 digits", registrationForm,
                                AlertType.INFO);
                        return;
                } else {
                    checkSendReg(pinNumber);
                }
            }
        } else {
            LoginProcess.displayStatusAlert(
                "Pin number can't be blank", registrationForm, AlertType.INFO);
        }
    }

    /**
     * Shows the progress form, then picks the PIN to send. If the user typed "demo", in any case,
     * a stored PIN beginning with "demo" is sent in place of the plain word, so a demo PIN
     * returned by an earlier reply is reused. Otherwise the typed PIN is sent.
     */
    public void checkSendReg(String pinNumber) {
        addGauge( GlobalVars.socketOk+"Registration" + pinNumber + " also login object is "+loginProcess , "Registering your PIN" );
        if (pinField.getString().trim().toLowerCase().equals("demo")) {
            if (pinNumber != null && pinNumber.startsWith("demo")) {
                sendRegistReq(pinNumber, phoneField.getString().trim());
            } else {
                sendRegistReq("demo", phoneField.getString().trim());
            }
        } else {
            sendRegistReq(pinField.getString().trim(),
                phoneField.getString().trim());
        }
    }

    /**
     * Sends the registration request on a new thread. A fresh session id is generated before the
     * XML is built from the PIN and phone. Without a socket, the request goes over HTTP, the whole
     * reply is read here and passed to resigProcess. With a socket, the request is written to the
     * socket stream, and LoginProcess.incomingData is started only when listening is false. Any
     * exception in the thread is dropped, and the progress form stays on screen.
     */
    public void sendRegistReq(final String pin, final String phone) {
        Thread regThread = new Thread() {
            public final void run() {
            try {
                  Utils.sessionId = Utils.genRandom();
                  regRequest = XmlBuilder.genRegReq(pin, phone);
                  System.out.println("socket availability is "+GlobalVars.socketOk
                            + " Registration Request is @278@278@278@278@278@278"
                            +regRequest );
                    if (!GlobalVars.socketOk) {
                    // no socket available: send over HTTP and read the reply
                    try {
                    // If sendHttp throws, the stack trace is printed and the code still goes on to
                    // read from GlobalVars.httpConn.
                    GlobalVars.msgSender.sendHttp(regRequest);
                        } catch(Exception e) {
                            e.printStackTrace();
                        }
                    // Reads the reply one byte at a time until end of stream and casts each byte
                    // straight to a char, so the text is treated as single-byte characters.
                    GlobalVars.dataInput = ((InputConnection)
                        GlobalVars.httpConn).openDataInputStream();
                    StringBuffer sb = new  StringBuffer();
                    int ch;
                    while ((ch = GlobalVars.dataInput.read()) != -1) {
                    sb.append( (char) ch );
                        }
                    // The connection is closed before the reply is parsed.
                    loginProcess.closeConnection();
                    String message = sb.toString();
                System.out.println("Message response @434@434@434@434@434@434@434 "+ "\n"
                    + message);
                resigProcess(message);
                } else
                {
                 GlobalVars.msgSender.send(regRequest, GlobalVars.socketOutput);
                if (!LoginProcess.listening) {
                    loginProcess.incomingData();
                    }
                }
            } catch (Exception e) {
                            }
            }
        };
        regThread.start();
    }

    /**
     * Handles a registration reply; in this class, only the HTTP path calls it. It sets
     * bGaugeDone, reads the error code and the pin sub-node of the reg element. If reading the pin
     * throws, titlePin stays empty.
     */
    public void resigProcess(String message) {
        GlobalVars.bGaugeDone = true;
        String errorCode = XMLParser.getErrorCode(message);
        String titlePin = "";
        try {
            titlePin = Utils.getSubNodeValue(message,
                "reg", "pin");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An empty code does nothing and leaves the progress form shown. A code other than the
        // five handled below also does nothing.
        if (errorCode.trim().equals("")) {
            // no error code in the response, nothing to do
        } else if (errorCode.trim().equals("200")) {
            // On "200" the PIN record is stored under GlobalVars.userPinKey with the phone number
            // and a PIN. A returned pin beginning with "demo" is stored in place of what was
            // typed, so checkSendReg can resend it on a later demo attempt. The main menu is then
            // shown.
            if (titlePin != null && titlePin.startsWith("demo")) {
                loginProcess.processStoreRMS(GlobalVars.userPinKey,
                phoneField.getString().trim(), titlePin.trim());
            } else {
                loginProcess.processStoreRMS(GlobalVars.userPinKey,
                phoneField.getString().trim(),
                    pinField.getString().trim());
            }
            displayServicesForm();
        } else if (errorCode.trim().equals("405")) {
            // Each rejection code does the same three things: it focuses the PIN field, shows an
            // alert that returns to the registration form and clears the PIN.
            MitocMidlet.display.setCurrentItem(pinField);
            LoginProcess.displayStatusAlert(
                "Invalid PIN number, Try again", registrationForm, AlertType.INFO);
            pinField.setString("");
        } else if (errorCode.trim().equals("419")) {
            MitocMidlet.display.setCurrentItem(pinField);
            LoginProcess.displayStatusAlert(
                "Validity expired", registrationForm, AlertType.INFO);
            pinField.setString("");
        } else if (errorCode.trim().equals("502")) {
            MitocMidlet.display.setCurrentItem(pinField);
            LoginProcess.displayStatusAlert(
                "Bad Gateway Error", registrationForm, AlertType.INFO);
            pinField.setString("");
        } else if (errorCode.trim().equals("503")) {
            MitocMidlet.display.setCurrentItem(pinField);
            LoginProcess.displayStatusAlert("Bad Gateway",
                registrationForm, AlertType.INFO);
            pinField.setString("");
        }
    }

    /**
     * Returns true if any of the three entries is ticked; otherwise it shows an alert on the main
     * menu and returns false. getSelectedFlags needs an array at least as long as the list, which
     * holds while there are three service names.
     */
    public boolean validateServicesForm() {
        boolean bSelectedFlag = false;
        boolean[] selectedElements = new boolean[3];
        serviceChoice.getSelectedFlags(selectedElements);

        for (int eleCounter = 0;
                eleCounter < selectedElements.length;
                eleCounter++) {
            if (selectedElements[eleCounter]) {
                bSelectedFlag = true;
                break;
            }
        }
        if (!bSelectedFlag) {
            LoginProcess.displayStatusAlert("Please select atleast one service",
                mainMenuForm, AlertType.INFO);
        }
        return bSelectedFlag;
    }


    /**
     * Runs when the popup on the change-user form changes. The chosen label is also the record
     * key. The hint is set to a sample address for that service, and the fields are filled from
     * the stored record or cleared when there is none. The hint is set the same way in both
     * branches.
     */
    public void itemStateChanged(Item item) {
        if (item == userServiceChoice) {
            String selectedIndex = userServiceChoice.getString(
                userServiceChoice.getSelectedIndex());
            String rmsDataString = LoginProcess.getRmsData(selectedIndex);
            if (rmsDataString != null) {
                    if (selectedIndex.equals("Yahoo")) {
                        hintItem.setText("");
                        hintItem.setText("e.g. john@yahoo.com");
                        hintItem.setLayout(Item.LAYOUT_LEFT);
                    } else if (selectedIndex.equals("Google")) {
                        hintItem.setText("");
                        hintItem.setText("e.g. john@gmail.com");
                        hintItem.setLayout(Item.LAYOUT_LEFT);
                    } else if (selectedIndex.equals("MSN")) {
                        hintItem.setText("");
                        hintItem.setText("e.g. john@msn.com OR john@hotmail.com"+
                            " OR john@passport.com");
                        hintItem.setLayout(Item.LAYOUT_LEFT);
                }
                // Same split as the Change User handler: the text before the separator becomes the
                // lowercased user name, and the text from two characters past its start becomes
                // the password.
                userNameField.setString(rmsDataString.substring(0,
                    rmsDataString.indexOf(GlobalVars.recordSeparator)).trim().
                    toLowerCase());
                passwordField.setString(rmsDataString.substring(
                    rmsDataString.indexOf(
                    GlobalVars.recordSeparator) + 2).trim());
            } else {
                if (selectedIndex.equals("Yahoo")) {
                    hintItem.setText("");
                    hintItem.setText("e.g. john@yahoo.com");
                    hintItem.setLayout(Item.LAYOUT_LEFT);
                } else if (selectedIndex.equals("Google")) {
                    hintItem.setText("");
                    hintItem.setText("e.g. john@gmail.com");
                    hintItem.setLayout(Item.LAYOUT_LEFT);
                } else if (selectedIndex.equals("MSN")) {
                    hintItem.setText("");
                    hintItem.setText("e.g. john@msn.com OR john@hotmail.com" +
                        " OR john@passport.com");
                    hintItem.setLayout(Item.LAYOUT_LEFT);
                }
                userNameField.setString("");
                passwordField.setString("");
            }
        }
    }

    /**
     * Handles the Login and Register button items and the Demo command. The Login path matches the
     * main-menu Login handling, except that only Exit is removed and re-added on the progress
     * form, so a back command left there by Help or About stays.
     */
    public void commandAction(Command command, Item item) {
        if (command == loginCommand) {
            boolean validateForm = validateServicesForm();
            if (!validateForm) {
                return;
            } else {
                if (!serviceChoice.isSelected(0) &&
                    !serviceChoice.isSelected(1) &&
                    !serviceChoice.isSelected(2)) {
                    BuddyList.imHandler.processAlert(
                        "Please select atleast one service", true);
                    return;
                } else {
                    GlobalVars.progressForm.deleteAll();
                    GlobalVars.progressForm.setTitle("Login");
                    MitocMidlet.display.setCurrent(GlobalVars.progressForm);
                    if (GlobalVars.bGaugeDone) {
                        GlobalVars.bGaugeDone = false;
                    }
                    ProgressBar progressBar = new ProgressBar(
                        "Signing In", 10, 0);
                    new Thread(progressBar).start();
                    GlobalVars.progressForm.append("\n");
                    GlobalVars.progressForm.append(progressBar);
                    GlobalVars.progressForm.removeCommand(GlobalVars.exitCommand);
                    GlobalVars.progressForm.addCommand(GlobalVars.exitCommand);
                    GlobalVars.progressForm.setCommandListener(this);
                    GlobalVars.progressForm.setTicker(new Ticker(
                            "Processing your Login request"));
                    mainMenuForm.removeCommand(changeUserCommand);
                    mainMenuForm.removeCommand(aboutCommand);
                    mainMenuForm.removeCommand(exitCommand);
                    mainMenuForm.removeCommand(helpCommand);
                    // As on the main menu, a check thread starts only for the first ticked entry
                    // in index order.
                    if (serviceChoice.isSelected(0)) {
                        Thread checkYahooThread = new Thread(){
                            public final void run(){
                                loginProcess.checkYahooRms();
                            }
                        };
                        checkYahooThread.start();
                    } else if (serviceChoice.isSelected(1)) {
                         Thread checkGtalkThread = new Thread(){
                            public final void run(){
                                loginProcess.checkGoogleRms();
                            }
                        };
                         checkGtalkThread.start();
                    } else if (serviceChoice.isSelected(2)) {
                        Thread checkMsnThread = new Thread(){
                            public final void run(){
                                loginProcess.checkMsnRms();
                            }
                        };
                        checkMsnThread.start();
                    }
                }
            }
        } else if (command == registerCommand) {
            regDisplay();
        } else if (command == demoCommand) {
            pinField.setString("demo");
            regDisplay();
        }
    }

    /**
     * Shows the shared progress form with a new ProgressBar titled commandTitle, a ticker carrying
     * message, Exit as its command and this object as its listener. bGaugeDone is cleared before
     * the bar starts and stays false until resigProcess sets it again.
     */
    public void addGauge(String commandTitle, String message) {
        if (GlobalVars.bGaugeDone) {
            GlobalVars.bGaugeDone = false;
        }
        GlobalVars.progressForm.deleteAll();
        GlobalVars.progressForm.setTitle(commandTitle);
        MitocMidlet.display.setCurrent(GlobalVars.progressForm);
        if (GlobalVars.bGaugeDone) {
            GlobalVars.bGaugeDone = false;
        }
        ProgressBar progressBar = new ProgressBar(commandTitle,
            10, 0);
        new Thread(progressBar).start();
        GlobalVars.progressForm.setTitle(commandTitle);
        GlobalVars.progressForm.append("\n");
        GlobalVars.progressForm.append(progressBar);
        // Exit is removed and added again; commands added by other screens, such as the back
        // command, are not touched here.
        GlobalVars.progressForm.removeCommand(GlobalVars.exitCommand);
        GlobalVars.progressForm.addCommand(GlobalVars.exitCommand);
        GlobalVars.progressForm.setTicker(new Ticker(message));
        GlobalVars.progressForm.setCommandListener(this);
    }

}

/*
 * Builds and runs a "Set Status" form where the user picks one of the logged-in IM services
 * (Yahoo, Google, MSN), an availability and optional custom text, then sends a presence update.
 * createPresenceForm must run before displayPresenceForm, because it creates the form, choice
 * groups and commands. itemStateChanged keeps the custom-text field at form position 2 in step
 * with the chosen service and availability. On OK, commandAction starts a thread that copies the
 * choices into shared static fields. sendGYMStatusUpdate builds the XML from those fields, sends
 * it, rewrites the matching buddy-list row and stores the status per service.
 */
package unnamed;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.TextField;

public class PresenceHandler implements CommandListener, ItemStateListener {
	public MitocMidlet midlet;
	public BuddyList buddyList;

	public Form statusForm;
	public ChoiceGroup serviceGroup;
	public ChoiceGroup availabilityGroup;
	public TextField customTextField;

	public Command okCommand;
	public Command cancelCommand;
	
	/**
	 * Parallel arrays rebuilt on each createPresenceForm call from the online flags; the same
	 * index pairs a service name with its icon.
	 */
	public String[] serviceNames;
	/**
	 * Order matters: availDefault maps Available, Invisible and Busy to indices 0, 1 and 2, and
	 * availabilityIcons is filled in the same order.
	 */
	public String[] availabilityLabels = {"Available", "Invisible", "Busy"};

	public Image[] serviceIcons;
	public Image[] availabilityIcons = new Image[3];

	/**
	 * Login id of the service chosen on OK; it is set on the send thread and passed to
	 * sendGYMStatusUpdate.
	 */
	public static String serviceUser  = "";
	/**
	 * availability and statusText are written by commandAction's thread and read by
	 * sendGYMStatusUpdate; statusText "offline" marks an Invisible choice.
	 */
	public static String availability = "Available";
	/**
	 * Last status stored for each service; it preselects the availability group whenever that
	 * service is chosen.
	 */
	public static String yahooStatus = "Available";
	public static String googleStatus = "Available";
	public static String msnStatus = "Available";
	public static String statusText = "";
	
	public static Image yahooIcon;
	public static Image gtalkIcon;
	public static Image msnIcon;

	public PresenceHandler(MitocMidlet midlet, BuddyList buddyList) {
		this.midlet=midlet;
		this.buddyList=buddyList;
	}

	public void createPresenceForm() {
		try {
		    yahooIcon = Image.createImage("/icons/yahoo.png");
		    gtalkIcon = Image.createImage("/icons/gtalk.png");
		    msnIcon = Image.createImage("/icons/msn.png");
		    // One branch for each of the seven non-empty combinations of online flags, always in
		    // Yahoo, Google, MSN order; with no service online, no branch matches and serviceNames
		    // keeps its earlier value.
		    if ( (GlobalVars.yahooOnline==true) && (GlobalVars.googleOnline==false) && (GlobalVars.msnOnline==false) ) {
				serviceNames = new String[] { "Yahoo"};
				serviceIcons = new Image[1];
				if(serviceIcons[0] == null) {
			    	serviceIcons[0] = yahooIcon;
				} 
			} else if( (GlobalVars.googleOnline==true) && (GlobalVars.yahooOnline==false) && (GlobalVars.msnOnline==false)) {
				serviceNames = new String[] { "Google" };
				serviceIcons = new Image[1];
				if(serviceIcons[0] == null) {
					serviceIcons[0] = gtalkIcon;
				}
			} else if( (GlobalVars.msnOnline==true) && (GlobalVars.googleOnline==false) && (GlobalVars.yahooOnline==false)) {
				serviceNames = new String[] { "MSN" };
				serviceIcons = new Image[1];
				if(serviceIcons[0] == null) {
					serviceIcons[0] = msnIcon;
				}
			} else if( (GlobalVars.yahooOnline==true) && (GlobalVars.googleOnline==true) && (GlobalVars.msnOnline==false)) {
				serviceNames = new String[] { "Yahoo", "Google" };
				serviceIcons = new Image[2];
			    if(serviceIcons[0] == null) {
					serviceIcons[0] = yahooIcon;
				}
				if(serviceIcons[1] == null) {
					serviceIcons[1] = gtalkIcon;
				}
			} else if( (GlobalVars.yahooOnline==true) && (GlobalVars.msnOnline==true) && (GlobalVars.googleOnline==false)) {
				serviceNames = new String[] { "Yahoo", "MSN" };
				serviceIcons = new Image[2];
			    if(serviceIcons[0] == null) {
					serviceIcons[0] = yahooIcon;
				}
				if(serviceIcons[1] == null) {
					serviceIcons[1] = msnIcon;
				}
			} else if( (GlobalVars.googleOnline==true) && (GlobalVars.msnOnline==true) && (GlobalVars.yahooOnline==false)) {
				serviceNames = new String[] { "Google", "MSN" };
				serviceIcons = new Image[2];
			    if(serviceIcons[0] == null) {
					serviceIcons[0] = gtalkIcon;
				}
				if(serviceIcons[1] == null) {
					serviceIcons[1] = msnIcon;
				}
			} else if( (GlobalVars.yahooOnline==true) && (GlobalVars.googleOnline==true) && (GlobalVars.msnOnline==true)) {
				serviceNames = new String[] { "Yahoo", "Google", "MSN" };
				serviceIcons = new Image[3];
			    if(serviceIcons[0] == null) {
					serviceIcons[0] = yahooIcon;
				}
				if(serviceIcons[1] == null) {
					serviceIcons[1] = gtalkIcon;
				}
				if(serviceIcons[2] == null) {
					serviceIcons[2] = msnIcon;
				}
			}
		    // Availability icons live in a field created with the object, so they load once and
		    // are reused by later calls.
		    if (availabilityIcons[0] == null) {
		    	availabilityIcons[0] = Image.createImage("/icons/dash.png");
		    }
		    if (availabilityIcons[1] == null) {
		    	availabilityIcons[1] = Image.createImage("/icons/off.png");
		    }
		    if (availabilityIcons[2] == null) {
		    	availabilityIcons[2] = Image.createImage("/icons/block.png");
		    }
		} catch (Exception e) {}
		// Dropping the old form and groups makes the null checks below always build fresh ones
		// from the current service list: services at index 0, availability at 1, text at 2.
		if (statusForm != null)
			statusForm = null;
		if (serviceGroup != null)
			serviceGroup = null;
		if (availabilityGroup != null)
			availabilityGroup = null;
		if (statusForm == null)
			statusForm = new Form("Set Status");
		if (serviceGroup == null) {
			serviceGroup = new ChoiceGroup("Services", ChoiceGroup.POPUP,serviceNames,serviceIcons);
			statusForm.append(serviceGroup);
		}
		if(availabilityGroup == null) {
			availabilityGroup = new ChoiceGroup("Availability",ChoiceGroup.POPUP,availabilityLabels,availabilityIcons);
			statusForm.append(availabilityGroup);
			okCommand = new Command("OK",Command.SCREEN,1);
			cancelCommand = new Command("Cancel",Command.CANCEL,2);
			statusForm.addCommand(okCommand);
			statusForm.addCommand(cancelCommand);
			statusForm.setCommandListener(this);
			statusForm.setItemStateListener(this);
		}
		// The field created or updated here is replaced below, which always leaves exactly one
		// right-aligned text field at index 2, seeded with the Yahoo custom text.
		if (customTextField == null) {
			String customTextDefault = buddyList.clStatusText("Yahoo").trim();
			customTextField = new TextField("Custom Text",customTextDefault,40,TextField.ANY);
			statusForm.append(customTextField);
			    
		} else
			customTextField.setString(buddyList.clStatusText("Yahoo").trim());

		// Preselects availability from the stored Yahoo status.
		availDefault(yahooStatus);

	    if (statusForm.size()>=2) {
			if (statusForm.size()>2)
				statusForm.delete(2);
			customTextField = new TextField("Custom Text",buddyList.clStatusText("Yahoo").trim(),40,TextField.ANY);
			customTextField.setLayout(Item.LAYOUT_RIGHT);
			statusForm.insert(2, customTextField);
	    }
	    serviceGroup.setSelectedIndex(0,true);
	    // A stored Invisible Yahoo status removes the text field and selects Invisible, the same
	    // result itemStateChanged gives when Yahoo is chosen.
	    if (yahooStatus.equals("Invisible")) {
		statusForm.delete(2);
		availabilityGroup.setSelectedIndex(1,true);
	    }
	}

	public void displayPresenceForm()
	{
	    // Focuses the service group, then shows the form; both objects come from
	    // createPresenceForm.
	    MitocMidlet.display.setCurrentItem(serviceGroup);
	    MitocMidlet.display.setCurrent(statusForm);
	}

	public void commandAction(Command c, Displayable s)
	{
		c.getLabel();
		if(s == statusForm)
		{
			// OK returns to the buddy list at once and does the send on a new thread, so the
			// network wait stays off the UI event thread.
			if(c == okCommand)
			{
			    buddyList.displayBuddiesForm();
			    
			    try {
				
				Thread t = new Thread() {
				    public final void run() {

					// Maps the chosen service name to its login id; with no match, serviceUser
					// keeps its earlier value.
					String serviceMode = serviceGroup.getString(serviceGroup.getSelectedIndex()).trim();
					if(serviceMode.equals("Yahoo"))
					    serviceUser = GlobalVars.yahooLoginId;
					else if(serviceMode.equals("Google"))
					    serviceUser = GlobalVars.googleLoginId;
					else if(serviceMode.equals("MSN"))
					    serviceUser = GlobalVars.msnLoginId;

					availability = availabilityGroup.getString(availabilityGroup.getSelectedIndex());
					if (serviceGroup != null && !serviceGroup.getString(serviceGroup.getSelectedIndex()).equals("MSN")) {
					    if (customTextField.getString().trim().equals(""))
						statusText = "";
					    else {
						availability = availabilityGroup.getString(availabilityGroup.getSelectedIndex());
						statusText = customTextField.getString().trim();
					    }
					} else {
					    availability = availabilityGroup.getString(availabilityGroup.getSelectedIndex());
					}
					// This check sets the final values: any choice except Invisible sends its
					// label with the trimmed text (empty for MSN), while Invisible gives
					// availability "" and statusText "offline". Example: Yahoo, Busy, text "lunch"
					// gives "Busy" and "lunch".
					if (availabilityGroup != null && !availabilityGroup.getString(availabilityGroup.getSelectedIndex()).equals("Invisible")) {
					    availability = availabilityGroup.getString(availabilityGroup.getSelectedIndex());
					    // MSN has no custom text field on the form
					    statusText = serviceMode.equals("MSN") ? "" : customTextField.getString().trim();
					} else {
					    availability = "";
					    statusText = "offline";
					}
					
					// A login id containing "@gmail." combined with Invisible raises an alert
					// instead of sending.
					if((serviceUser.indexOf("@gmail.") != -1) && (availabilityGroup.getString(availabilityGroup.getSelectedIndex()).indexOf("Invisib") != -1) ) {
					    //alert gmail does not support invisible mode
					    BuddyList.imHandler.processAlert("Google does not support invisble mode", true);
					} else
					    sendGYMStatusUpdate(serviceUser);
				    }
				};

				t.start();
			    } catch (Exception e) {}
			}
			else if(c == cancelCommand)
			{
			    buddyList.displayBuddiesForm();
			}
		
		}
	}

        /**
         * Busy is sent as "dnd", with the custom text as its message, or "Busy" when the text is
         * empty. Other choices pass availability and statusText unchanged, so Invisible sends ""
         * with "offline". Any exception in the outer block ends the method silently.
         */
        public void sendGYMStatusUpdate(String screenNameToUpdate) { 
	    try {
            
            String statusUpdateXML  = null;
            if (availability.equals("Busy")) {
               if (!statusText.equals("")) {
               	statusUpdateXML = XmlBuilder.genUpdatePresenceGYM(screenNameToUpdate,"dnd",statusText); 
               } else {
            	   statusUpdateXML = XmlBuilder.genUpdatePresenceGYM(screenNameToUpdate,"dnd",availability); 
               }
            } else {
               statusUpdateXML = XmlBuilder.genUpdatePresenceGYM(screenNameToUpdate,availability,statusText); 
            }
	    // The chosen service is read here and used for the per-service bookkeeping at the end.
	    String selectedOption = serviceGroup.getString( serviceGroup.getSelectedIndex());
	    
            // With the socket up the XML goes out directly. Otherwise it goes over HTTP; if
            // polling holds an open connection, the loop checks every 500 ms and sends once
            // GlobalVars.httpConn is null, waiting as long as it stays open.
            if (GlobalVars.socketOk)
	        GlobalVars.msgSender.send(statusUpdateXML, GlobalVars.socketOutput);
            else {
		        try {
		            if(GlobalVars.pollingStarted == true && GlobalVars.httpConn!=null) {
		               //wait for the pending HTTP connection to finish
		               loop:while(true) {
			               if (GlobalVars.httpConn==null)
			                   break loop;
			               try {
			            	   Thread.sleep(500);
			            	   if (GlobalVars.httpConn==null) {
			            		   GlobalVars.msgSender.sendHttp(statusUpdateXML);
			            		   break loop;
			            	   }
			               } catch (InterruptedException ie) {
			            	   ie.printStackTrace();
			               }
		               }
		            } else {
		        	   GlobalVars.msgSender.sendHttp(statusUpdateXML);
		            }
		        } catch (Exception e) {
		        	e.printStackTrace();
		        	// not sent: the row and the stored status stay as they were
		        	BuddyList.loginProcess.closeConnection();
		        	return;
		        }
	    }
	    
            // closeConnection runs after every send that gets this far, by socket or by HTTP.
            BuddyList.loginProcess.closeConnection();

	    String bufferSetString = null;
            // For MSN the availability label becomes the row text, so an MSN Busy row reads
            // "MSN(Busy)".
            if (serviceGroup.getString(serviceGroup.getSelectedIndex()).equals("MSN")) {
			statusText = availabilityGroup.getString(availabilityGroup.getSelectedIndex());
		    }
	    int buddyIndex = -1;
	    String oldText = "";
	    //find the buddy list entry of the selected service
	    for (buddyIndex=0; buddyIndex < BuddyList.buddyList.size(); buddyIndex++) {
		if (BuddyList.buddyList.getString(buddyIndex).indexOf(serviceGroup.getString( serviceGroup.getSelectedIndex())) != -1) {
		    oldText = serviceGroup.getString( serviceGroup.getSelectedIndex());
		    break;
		}
	    }
            // Row text is "Yahoo(lunch)" when text is set, "Google(Busy)" for Busy without text,
            // and otherwise just the service name; the same string is stored as that service's
            // display name.
            if (!statusText.equals("")) {
		        bufferSetString = oldText + "(" + statusText + ")";
		        BuddyList.buddyList.set(buddyIndex, oldText + "(" + statusText + ")", BuddyList.buddyList.getImage(buddyIndex));
            } else {
        	    if (availability.equals("Busy")) {
        	    	bufferSetString = oldText + "(" + availability+ ")";
        		    BuddyList.buddyList.set(buddyIndex, oldText + "(" + availability + ")", BuddyList.buddyList.getImage(buddyIndex));
            	} else {
            		bufferSetString = serviceGroup.getString(serviceGroup.getSelectedIndex());
			        BuddyList.buddyList.set(buddyIndex, bufferSetString, BuddyList.buddyList.getImage(buddyIndex));
            	}
            }
            
	    //Update buddy info
	    if (selectedOption.equals("Yahoo")) {
		// For Yahoo and MSN, "offline" is stored as Invisible; Google stores availability as it
		// is.
		if (statusText.equals("offline"))
		    yahooStatus = "Invisible";
		else 
		    yahooStatus = availability;
		GlobalVars.yahooName = bufferSetString;
	    } else if (selectedOption.equals("MSN")) {
		if (statusText.equals("offline"))
		    msnStatus = "Invisible";		
		else
		    msnStatus = availability;
		GlobalVars.msnName = bufferSetString;
	    } else if (selectedOption.equals("Google")) {
		googleStatus = availability;
		GlobalVars.googleName = bufferSetString;
	    }
	    buddyList.displayBuddiesForm();
	    
	    } catch (Exception e) { }
        }

	/**
	 * A service change rebuilds the text field for Yahoo or Google with that service's current
	 * status text and preselects its stored status. For MSN it removes the field. A change of
	 * availability to Invisible under Yahoo removes the field; any other change rebuilds it for
	 * Yahoo or Google.
	 */
	public void itemStateChanged(Item i) {
		String keyText = serviceGroup.getString( serviceGroup.getSelectedIndex());
		if (i == serviceGroup) {
		    if (keyText.equals("MSN")) {
			if (statusForm.size() != 2)
			    statusForm.delete(2);
			availDefault(msnStatus);
			return;
		    } else if (keyText.equals("Yahoo") || keyText.equals("Google")) {
		    
			String customTextString = "";
			if (keyText.equals("Yahoo")) {
			    customTextString = buddyList.clStatusText("Yahoo");
			    availDefault(yahooStatus);
			    // Yahoo reports "offline" while invisible, and it is shown as empty text.
			    if (customTextString.equals("offline"))
                        		customTextString = "";
			} else if (keyText.equals("Google")) {
    			    customTextString = buddyList.clStatusText("Google");
			    availDefault(googleStatus);
			}
			if (statusForm.size() >= 2) {
				if (statusForm.size()>2)
					statusForm.delete(2);
				customTextField = new TextField("Custom Text",customTextString, 40, TextField.ANY);
				customTextField.setLayout(Item.LAYOUT_RIGHT);
				statusForm.insert(2, customTextField);
			}
			if (keyText.equals("Yahoo") && yahooStatus.equals("Invisible") ) {
				statusForm.delete(2);
			}
			return;
		    }
		} else if(i == availabilityGroup) {
		    // Yahoo Invisible carries no custom text, so the field at index 2 is removed.
		    if (keyText.equals("Yahoo") && availabilityGroup.getString(availabilityGroup.getSelectedIndex()).equals("Invisible") ) {
	    		    statusForm.delete(2);
	    		    return;
	    		} else {
	    		    String customTextString = "";
	    		    if (keyText.equals("Google")) {
	    			customTextString = buddyList.clStatusText("Google");
	    		    } else if (keyText.equals("Yahoo")) {
	    			customTextString = buddyList.clStatusText("Yahoo");
	    		    }             
	    		    if (customTextString.equals("offline"))
	    			customTextString = "";
	    		    
	    		    if (statusForm.size() >= 2 && !keyText.equals("MSN")) {
				if (statusForm.size()>2)
					statusForm.delete(2);
				customTextField = new TextField("Custom Text",customTextString,40,TextField.ANY);
				customTextField.setLayout(Item.LAYOUT_RIGHT);
				
				statusForm.insert(2, customTextField);
	    		    }
	    		    
	    		    return;
	    		}
		    
		}
	}

	/**
	 * Maps a stored label to its index in availabilityLabels; any other value, including empty,
	 * leaves the selection unchanged.
	 */
	public void availDefault(String availability)
	{
	    if (availability.equals("Available")) {
			availabilityGroup.setSelectedIndex(0,true);
			return;
	    } else if (availability.equals("Invisible")) {
			availabilityGroup.setSelectedIndex(1,true);
			return;
	    } else if (availability.equals("Busy")) {
			availabilityGroup.setSelectedIndex(2,true);
			return;
	    }
	}
}

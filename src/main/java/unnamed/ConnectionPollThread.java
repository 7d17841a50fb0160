package unnamed;

public final class ConnectionPollThread extends Thread {
  public MsgHandlerHTTP handler = BuddyList.msgHandler;
  public BuddyList buddyList;
  public ConnectionPollThread(BuddyList buddyList_) {
    buddyList = buddyList_;
  }
  public final void run() {
    try {
      while (true) {
        Runtime.getRuntime().gc();
        System.gc();
        // A pass that finds an open connection only closes it, so polling resumes on the next
        // pass.
        if (handler != null && GlobalVars.httpConn == null) // Call the handler only, if we aren't already connected to something
          handler.callPollingHandler();
        else if (GlobalVars.httpConn != null) // Otherwise close the open connection
          BuddyList.loginProcess.closeConnection();
        
        Runtime.getRuntime().gc();
        System.gc();
        // Interrupting the thread during this sleep ends the loop and the thread.
        Thread.sleep(GlobalVars.pollInterval);
      }
    } catch (InterruptedException ie) {
    }
  }
}

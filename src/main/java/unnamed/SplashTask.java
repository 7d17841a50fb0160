/*
 * Timer task behind the splash screen. Its constructor puts a new splash canvas on the display.
 * Each run repaints that canvas until a socket connection exists or the time limit passes; it then
 * cancels the MIDlet's timer and moves on to the next display.
 */
package unnamed;

import java.util.TimerTask;

public final class SplashTask extends TimerTask {
    public SplashCanvas canvas;
    private final MitocMidlet midlet;

    public SplashTask(MitocMidlet midlet) {
        this.midlet = midlet;
        canvas = new SplashCanvas();
        MitocMidlet.display.setCurrent(this.canvas);
    }

    public final void run() {
        // Whole seconds must exceed 11: at 11999 ms the splash still repaints, and at 12000 ms it
        // moves on.
        if (((System.currentTimeMillis() - MitocMidlet.startTime) / 1000) > 11) {
            if (this.midlet.timer != null) {
                this.midlet.timer.cancel();
                this.midlet.timer = null;
            }
            this.midlet.nextDisplay();
            // The socket flag is cleared only on the timeout path.
            if (GlobalVars.socketConn == null) {
                GlobalVars.socketOk = false;
            }
        } else if (GlobalVars.socketConn != null) {
            if (this.midlet.timer != null) {
                this.midlet.timer.cancel();
                this.midlet.timer = null;
            }
            this.midlet.nextDisplay();
        } else {
            this.canvas.refresh();
        }
    }
}

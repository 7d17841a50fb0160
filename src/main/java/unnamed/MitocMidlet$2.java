package unnamed;

import java.util.TimerTask;

public final class MitocMidlet$2 extends TimerTask {
    public MitocMidlet$3 canvas;
    private final MitocMidlet midlet;

    public MitocMidlet$2(MitocMidlet midlet, MitocMidlet midlet2) {
        this.midlet = midlet;
        canvas = new MitocMidlet$3(midlet);
        MitocMidlet.display.setCurrent(this.canvas);
    }

    public final void run() {
        if (((System.currentTimeMillis() - MitocMidlet.startTime) / 1000) > 11) {
            if (this.midlet.timer != null) {
                this.midlet.timer.cancel();
                this.midlet.timer = null;
            }
            this.midlet.nextDisplay();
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

/*
 * Gauge that animates itself on its own thread, moving its value by one every 500 ms and reversing
 * at 0 and the maximum, until GlobalVars.bGaugeDone is set.
 */
package unnamed;

import javax.microedition.lcdui.Gauge;

public class ProgressBar extends Gauge implements Runnable
{
    private int maxValue = 10;
    private int step = 1;

    public ProgressBar(String label, int i, int j)
    {
	super(label, false, i, j);
	maxValue = i;
	new Thread(this).start();
    }

    public void run()
    {
	while (!GlobalVars.bGaugeDone) 
	    {
		int k = getValue() + step;
		if (k >= maxValue)
		    step = -1;
		else if (k <= 0)
		    step = 1;
		setValue(k);

		try {
		    Thread.sleep(500);
		} catch (InterruptedException ie) {}
	    }
    }
}

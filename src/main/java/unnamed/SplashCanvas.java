/*
 * Full-screen splash canvas. The constructor loads a bundled image once and scales it to a share
 * of the screen size. paint draws the image centred on white, with three lines of small text near
 * the bottom. Scaling is nearest-neighbour, done with clipped draws one column and then one row at
 * a time.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashCanvas extends Canvas {
	public Image splash;
	public int screenWidth = 176;
	public int screenHeight = 208;

	public SplashCanvas() {
		screenWidth = getWidth();
		screenHeight = getHeight() + 64;
		setFullScreenMode(true);
		try {
			// The target is 93/176 of the width and 133/220 of the height, so a 176-pixel-wide
			// screen gets a 93-pixel-wide image.
			this.splash = scaleImage(Image.createImage("/icons/splsh.png"), (this.screenWidth * 93) / 176,
					(this.screenHeight * 133) / 220);

		} catch (Exception e) {
		}
		Runtime.getRuntime().gc();
		System.gc();
	}

	public final void refresh() {
		repaint();
		Runtime.getRuntime().gc();
		System.gc();
	}

	public final void paint(Graphics g) {
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
				Font.SIZE_SMALL));
		g.setColor(255, 255, 255);
		g.fillRect(0, 0, this.screenWidth, this.screenHeight);
		g.setColor(0, 0, 0);
		g.drawImage(this.splash, this.screenWidth / 2,
				(this.screenHeight - 68) / 2, Graphics.HCENTER | Graphics.VCENTER);
		g.drawString("\u00a9 2007 Contoso Software Ltd.", this.screenWidth / 2, this.screenHeight - 32, Graphics.HCENTER | Graphics.TOP);
		g.drawString("Published by", this.screenWidth / 2, this.screenHeight - 72, Graphics.HCENTER | Graphics.TOP);
		g.drawString("Northwind Media Ltd.", this.screenWidth / 2, this.screenHeight - 53, Graphics.HCENTER | Graphics.TOP);
		Runtime.getRuntime().gc();
	}

	// Nearest-neighbour scaling: first horizontally, then vertically
	private static Image scaleImage(Image source, int width, int height) {
		int sourceWidth = source.getWidth();
		int sourceHeight = source.getHeight();
		if (sourceWidth == width && sourceHeight == height) {
			return source;
		}
		Image widthScaled = Image.createImage(width, sourceHeight);
		Graphics g = widthScaled.getGraphics();
		// Source step per output column in 16.16 fixed point: 200 source columns scaled to 100
		// give 131072, that is 2.0.
		int incrementX = (sourceWidth << 16) / width;
		// Starting at half a step samples the middle of each span. With step 2.0, output column 0
		// reads source column 1 and column 1 reads source column 3.
		int dX = incrementX / 2;
		for (int x = 0; x < width; x++) {
			// The clip is one column wide and the source is shifted left by the sampled offset, so
			// exactly one source column lands in column x.
			g.setClip(x, 0, 1, sourceHeight);
			g.drawImage(source, x - (dX >> 16), 0, Graphics.TOP | Graphics.LEFT);
			dX += incrementX;
		}
		Image scaled = Image.createImage(width, height);
		g = scaled.getGraphics();
		int incrementY = (sourceHeight << 16) / height;
		int dY = incrementY / 2;
		for (int y = 0; y < height; y++) {
			g.setClip(0, y, width, 1);
			g.drawImage(widthScaled, 0, y - (dY >> 16), Graphics.TOP | Graphics.LEFT);
			dY += incrementY;
		}
		return scaled;
	}
}

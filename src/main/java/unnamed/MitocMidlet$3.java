package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MitocMidlet$3 extends Canvas {
	public Image splash;
	public int screenWidth = 176;
	public int screenHeight = 208;

	public MitocMidlet$3(MitocMidlet midlet) {
		screenWidth = getWidth();
		screenHeight = getHeight() + 64;
		setFullScreenMode(true);
		try {
			Image openImg = Image.createImage("/icons/splsh.png");

			this.splash = scaleImage(openImg, (this.screenWidth * 93) / 176,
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
		String str;
		String str2;
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
				Font.SIZE_SMALL));
		g.setColor(255, 255, 255);
		g.fillRect(0, 0, this.screenWidth, this.screenHeight);
		g.setColor(0, 0, 0);
		str = "Published by";
		str2 = "Northwind Media Ltd.";
		String s = "\u00a9 2007 Contoso Software Ltd.";
		g.drawImage(this.splash, this.screenWidth / 2,
				(this.screenHeight - 68) / 2, 3);
		g.drawString(s, this.screenWidth / 2, this.screenHeight - 32, 17);
		g.drawString(str, this.screenWidth / 2, this.screenHeight - 72, 17);
		g.drawString(str2, this.screenWidth / 2, this.screenHeight - 53, 17);
		Runtime.getRuntime().gc();
	}

	// Nearest-neighbour scaling: first horizontally, then vertically
	private static Image scaleImage(Image source, int width, int height) {
		int width2 = width;
		int height2 = height;
		int width3 = source.getWidth();
		int height3 = source.getHeight();
		if (width3 == width2 && height3 == height2) {
			return source;
		}
		Image image = Image.createImage(width2, height3);
		Graphics g = image.getGraphics();
		int incrementX = (width3 << 16) / width2;
		int dX = incrementX / 2;
		for (int x = 0; x < width2; x++) {
			g.setClip(x, 0, 1, height3);
			g.drawImage(source, x - (dX >> 16), 0, 20);
			dX += incrementX;
		}
		Image image2 = Image.createImage(width2, height2);
		g = image2.getGraphics();
		int incrementY = (height3 << 16) / height2;
		int dY = incrementY / 2;
		for (int y = 0; y < height2; y++) {
			g.setClip(0, y, width2, 1);
			g.drawImage(image, 0, y - (dY >> 16), 20);
			dY += incrementY;
		}
		return image2;
	}
}

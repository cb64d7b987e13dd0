package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

/** The painter of the screens, on the canvas's lcdui Graphics while it paints. */
public final class Graphics {
	private static final int TOP_LEFT = javax.microedition.lcdui.Graphics.TOP | javax.microedition.lcdui.Graphics.LEFT;
	public static final Font[] fonts = {Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM),
			Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM)};
	public static final Font customFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_LARGE);
	/** Colours by index: 0 background, 1 text, 2 gauge, 3 bars, 4 bar text, 5 JIDs, 6 cursor, 8 own nick, 45-48 fields. */
	private static final int[] colors = new int[49];
	static javax.microedition.lcdui.Graphics g;
	private static Image background;
	private static byte style = 1;

	static {
		int[] table = {0, 0xFFFFFF, 1, 0x000000, 2, 0x3070D0, 3, 0x304060, 4, 0xFFFFFF, 5, 0x2050A0, 6, 0xC8D8F0,
				8, 0xA03000, 45, 0x000000, 46, 0x909090, 47, 0x506070, 48, 0xF4F4F4};
		for (int i = 0; i < table.length; i += 2) {
			colors[table[i]] = table[i + 1];
		}
	}

	public static void setColor(byte index) {
		g.setColor(colors[index]);
	}

	public static int getColor(byte index) {
		return colors[index];
	}

	public static void setFont(Font font) {
		g.setFont(font);
	}

	/** The colour index of the text that drawText and drawItem write. */
	public static void setStyle(byte index) {
		style = index;
	}

	public static void setBackground(Image image) {
		background = image;
	}

	static void drawBackground(int w, int h) {
		setColor((byte) 0);
		fillRect(0, 0, w, h);
		if (background != null) {
			drawImage(background, 0, 0);
		}
	}

	public static void drawString(String s, int x, int y, int h) {
		g.drawString(s, x, y + (h - g.getFont().getHeight()) / 2, TOP_LEFT);
	}

	public static void drawText(String s, int x, int y, int h) {
		setColor(style);
		drawString(s, x, y, h);
	}

	/** Icons, a text and more icons on one row; null icons are left out. */
	public static void drawItem(Icon[] left, String s, Icon[] right, int x, int y, int w, int h) {
		for (int i = 0; i < left.length; i++) {
			if (left[i] != null) {
				drawImage(left[i].image, x, y + (h - left[i].height) / 2);
				x += left[i].image.getWidth() + 2;
			}
		}
		drawText(s, x, y, h);
		for (int i = right.length - 1, r = w; i >= 0; i--) {
			if (right[i] != null) {
				r -= right[i].image.getWidth() + 2;
				drawImage(right[i].image, r, y + (h - right[i].height) / 2);
			}
		}
	}

	public static void fillRect(int x, int y, int w, int h) {
		g.fillRect(x, y, w, h);
	}

	public static void drawRect(int x, int y, int w, int h) {
		g.drawRect(x, y, w, h);
	}

	public static void drawLine(int x1, int y1, int x2, int y2) {
		g.drawLine(x1, y1, x2, y2);
	}

	public static void drawImage(Image image, int x, int y) {
		g.drawImage(image, x, y, TOP_LEFT);
	}

	/** The part of an image that fits the rectangle. */
	public static void drawImageRect(Image image, int x, int y, int w, int h) {
		g.drawRegion(image, 0, 0, Math.min(w, image.getWidth()), Math.min(h, image.getHeight()), 0, x, y, TOP_LEFT);
	}

	/** A vertical gradient from the top colour to the bottom one. */
	public static void drawGradient(int top, int bottom, int x, int y, int w, int h) {
		for (int i = 0; i < h; i++) {
			int c = 0;
			for (int shift = 0; shift < 24; shift += 8) {
				int a = top >> shift & 0xFF, b = bottom >> shift & 0xFF;
				c |= a + (b - a) * i / Math.max(1, h - 1) << shift;
			}
			g.setColor(c);
			g.drawLine(x, y + i, x + w - 1, y + i);
		}
	}

	/** The colour with each channel moved by delta. */
	public static int shade(int color, int delta) {
		int c = 0;
		for (int shift = 0; shift < 24; shift += 8) {
			c |= Math.max(0, Math.min(255, (color >> shift & 0xFF) + delta)) << shift;
		}
		return c;
	}

	public static int withAlpha(int color, int alpha) {
		return alpha << 24 | color & 0xFFFFFF;
	}

	/** A translucent rectangle of an ARGB colour; the glow's shape values are not used, it is drawn flat. */
	public static void fillAlphaRect(int x, int y, int w, int h, int argb, int glowStart, int glowEnd, int glowMode) {
		int[] row = new int[Math.max(0, w)];
		for (int i = 0; i < row.length; i++) {
			row[i] = argb;
		}
		for (int i = 0; i < h; i++) {
			g.drawRGB(row, 0, w, x, y + i, w, 1, true);
		}
	}
}

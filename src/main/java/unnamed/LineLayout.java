package unnamed;

import javax.microedition.lcdui.Font;

/** Texts and icons placed in wrapped lines. */
public class LineLayout {
	public final int itemIndex;
	/** The texts (String) and icons (Icon). */
	public Object[] parts = new Object[0];
	/** For each part its x, y, colour and font. */
	int[][] places = new int[0][];
	/** heights[0] is the whole height. */
	public final int[] heights = new int[1];

	protected LineLayout(int itemIndex) {
		this.itemIndex = itemIndex;
	}

	public final String getText() {
		StringBuffer s = new StringBuffer();
		for (int i = 0; i < parts.length; i++) {
			if (parts[i] instanceof String) {
				s.append(parts[i]);
			}
		}
		return s.toString();
	}

	/** Draws the parts that lie between top and top + height, moved up by top. */
	public final void draw(Font[] fonts, int x, int y, int top, int height) {
		for (int i = 0; i < parts.length; i++) {
			int[] p = places[i];
			if (p[1] < top || p[1] >= top + height) {
				continue;
			}
			if (parts[i] instanceof Icon) {
				Graphics.drawImage(((Icon) parts[i]).image, x + p[0], y + p[1] - top);
			} else {
				Graphics.setColor((byte) p[2]);
				Graphics.setFont(fonts[p[3]]);
				Graphics.drawString((String) parts[i], x + p[0], y + p[1] - top, fonts[p[3]].getHeight());
			}
		}
	}
}

/*
 * Wraps texts at spaces so each row fits the width after the current pen position, and places
 * icons inline, recording each part's position, colour and font index. Call begin, then addText,
 * addIcon and newLine, then finish or build; x, y and lineHeight carry the pen and row height
 * between calls.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;

/** Builds a LineLayout: texts wrapped at word boundaries to the width, icons, line breaks. */
public final class TextLayout extends LineLayout {
	private final Font[] fonts;
	private final int width;
	private final Vector items = new Vector();
	private int x;
	private int y;
	private int lineHeight;

	public TextLayout(int itemIndex, Font[] fonts, int width) {
		super(itemIndex);
		this.fonts = fonts;
		this.width = width;
	}

	public final void begin() {
		items.removeAllElements();
		x = y = lineHeight = 0;
	}

	public final void addText(String text, byte colour, byte font) {
		Font f = fonts[font];
		String[] lines = Splitter.split(text, '\n');
		for (int l = 0; l < lines.length; l++) {
			if (l > 0) {
				newLine();
			}
			String[] words = Splitter.split(lines[l], ' ');
			String segment = words[0];
			for (int w = 1; w < words.length; w++) {
				// The test includes the pen offset x, so text that follows an icon or earlier text
				// on the row wraps sooner; a single word wider than the width is still placed
				// whole.
				if (x + f.stringWidth(segment + " " + words[w]) > width) {
					place(segment, f.stringWidth(segment), f.getHeight(), colour, font);
					newLine();
					segment = words[w];
				} else {
					segment = segment + " " + words[w];
				}
			}
			if (segment.length() > 0) {
				place(segment, f.stringWidth(segment), f.getHeight(), colour, font);
			}
		}
	}

	public final void addIcon(Icon icon) {
		place(icon, icon.image.getWidth() + 2, icon.height, 0, 0);
	}

	public final void newLine() {
		// An empty row still advances by the height of the first font, so consecutive line breaks
		// leave blank rows.
		y += lineHeight == 0 ? fonts[0].getHeight() : lineHeight;
		x = lineHeight = 0;
	}

	private void place(Object part, int w, int h, int colour, int font) {
		items.addElement(new Object[] {part, new int[] {x, y, colour, font}});
		x += w;
		lineHeight = Math.max(lineHeight, h);
	}

	public final void finish() {
		parts = new Object[items.size()];
		places = new int[parts.length][];
		for (int i = 0; i < parts.length; i++) {
			parts[i] = ((Object[]) items.elementAt(i))[0];
			places[i] = (int[]) ((Object[]) items.elementAt(i))[1];
		}
		heights[0] = y + lineHeight;
	}

	public final LineLayout build() {
		finish();
		return this;
	}
}

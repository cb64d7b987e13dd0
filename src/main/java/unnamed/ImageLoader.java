package unnamed;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/** A strip of square frames side by side in one PNG. */
public final class ImageLoader {
	private final Image strip;

	private ImageLoader(Image strip) {
		this.strip = strip;
	}

	/** The strip, or null when the resource cannot be read. */
	public static ImageLoader load(String path) {
		try {
			return new ImageLoader(Image.createImage(path));
		} catch (Exception e) {
			return null;
		}
	}

	public final int getHeight() {
		return strip.getHeight();
	}

	public final Image getFrame(int index) {
		int h = strip.getHeight();
		return Image.createImage(strip, index * h, 0, h, h, Sprite.TRANS_NONE);
	}

	public final Icon getIcon(int index) {
		return new Icon(getFrame(index));
	}
}

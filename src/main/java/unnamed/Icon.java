package unnamed;

import javax.microedition.lcdui.Image;

/** One frame of an icon strip. */
public final class Icon {
	public final Image image;
	public final int height;

	public Icon(Image image) {
		this.image = image;
		height = image.getHeight();
	}
}

package unnamed;

import javax.microedition.lcdui.TextBox;

/** A text box that asks the user over the canvas. */
public abstract class Alert extends TextBox {
	protected Alert(String title, int maxSize, int style) {
		super(title, "", maxSize, style);
	}

	public abstract void show();
}

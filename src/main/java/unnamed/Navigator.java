package unnamed;

import javax.microedition.lcdui.Image;

/** Picks the background image: asks for its resource path, then applies setting 17. */
public final class Navigator implements CommandListener {
	private final Command path = new Command("17", 128);

	public final void navigate() {
		path.setListener(this);
		path.setText(StringUtil.normalize(Settings.get(17)));
		path.show();
	}

	public final void onTextBoxClosed(Command box, boolean confirmed) {
		try {
			if (confirmed) {
				Graphics.setBackground(Image.createImage(box.getText()));
				Settings.apply(17, box.getText());
			}
		} catch (Exception e) {
			Log.error("background", e);
		}
	}
}

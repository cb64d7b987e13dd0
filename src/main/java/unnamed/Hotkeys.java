package unnamed;

import javax.microedition.lcdui.Canvas;

/** Digit keys that act on the contact under the cursor: 1 chat, 3 info. */
public final class Hotkeys {
	/** The text copied last, offered for pasting by the text boxes. */
	public static String copiedText;

	/** The action of a key, 0 for none. */
	public static int actionFor(int keyCode) {
		return keyCode == Canvas.KEY_NUM1 || keyCode == Canvas.KEY_NUM3 ? keyCode - Canvas.KEY_NUM0 : 0;
	}

	public static boolean handle(Controller controller, Contact contact, int keyCode, int action) {
		if (contact == null) {
			return false;
		}
		if (actionFor(keyCode) == 1) {
			controller.openChat(contact);
		} else {
			controller.showInfo(contact);
		}
		return true;
	}
}

/*
 * A text box that any screen can open for input. OK and Cancel both put the DisplayManager canvas
 * back on the display and then report to the listener set with setListener. Paste inserts
 * Hotkeys.copiedText and leaves the box open. The title passed to a constructor is first run
 * through Strings.localize.
 */
package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.Ticker;

/** The text box: OK and cancel reach its listener's onTextBoxClosed; it offers to paste the copied text. */
public final class Command extends TextBox implements javax.microedition.lcdui.CommandListener {
	/**
	 * These commands are static, so one set of instances is shared by every box. The priority
	 * numbers fix their order in the device's menu.
	 */
	private static final javax.microedition.lcdui.Command OK = new javax.microedition.lcdui.Command("OK", javax.microedition.lcdui.Command.OK, 1);
	private static final javax.microedition.lcdui.Command CANCEL = new javax.microedition.lcdui.Command("Cancel", javax.microedition.lcdui.Command.CANCEL, 2);
	private static final javax.microedition.lcdui.Command PASTE = new javax.microedition.lcdui.Command("Paste", javax.microedition.lcdui.Command.SCREEN, 3);
	private CommandListener listener;

	public Command(String title, int maxSize) {
		this(title, maxSize, 0);
	}

	public Command(String title, int maxSize, int style) {
		super(Strings.localize(title), "", maxSize, style);
		addCommand(OK);
		addCommand(CANCEL);
		// The box is its own lcdui listener and forwards the outcome to this package's
		// CommandListener.
		setCommandListener(this);
	}

	/** What follows a nick inserted into a message. */
	public static String getDelimiter() {
		return ": ";
	}

	public final void setListener(CommandListener listener) {
		this.listener = listener;
	}

	public final void setText(String text) {
		setString(text);
	}

	public final String getText() {
		return getString();
	}

	public final void setHint(String hint) {
		setTicker(hint == null ? null : new Ticker(hint));
	}

	public final void show() {
		if (Hotkeys.copiedText != null) {
			// Paste is added only if some text has been copied when the box opens. An lcdui screen
			// ignores a command it already has, so repeated shows add it once.
			addCommand(PASTE);
		}
		Display.getDisplay(App.getInstance()).setCurrent(this);
	}

	public final void commandAction(javax.microedition.lcdui.Command c, Displayable d) {
		if (c == PASTE) {
			// Inserts at the caret and returns without closing the box or calling the listener.
			insert(Hotkeys.copiedText, getCaretPosition());
			return;
		}
		// The canvas is made current before the listener runs, so a listener that opens another
		// box or screen replaces it rather than being hidden by it.
		Display.getDisplay(App.getInstance()).setCurrent(DisplayManager.current());
		if (listener != null) {
			// Confirmed is true only for OK, so Cancel reports false.
			listener.onTextBoxClosed(this, c == OK);
		}
	}
}

package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

/** The one full-screen canvas: paints the current screen and hands it the keys and the pointer. */
public final class DisplayManager extends Canvas {
	private static DisplayManager instance;
	/** The screens shown, the current one last. */
	final Vector stack = new Vector();
	Screen screen;
	/** A repaint is due. */
	boolean dirty;

	public DisplayManager() {
		instance = this;
		setFullScreenMode(true);
	}

	public static DisplayManager current() {
		return instance;
	}

	/** Non-zero when the title bars show the clock (setting 3), which wants a repaint each minute. */
	public static int isEnabled() {
		return Settings.getInt(3);
	}

	/** Repaints when something changed. */
	public final void update() {
		if (dirty) {
			dirty = false;
			repaint();
		}
	}

	protected final void paint(javax.microedition.lcdui.Graphics g) {
		Graphics.g = g;
		if (screen != null) {
			screen.paint(getWidth(), getHeight());
		}
	}

	protected final void keyPressed(int keyCode) {
		key(keyCode, 1);
	}

	protected final void keyRepeated(int keyCode) {
		key(keyCode, 2);
	}

	protected final void keyReleased(int keyCode) {
		key(keyCode, 3);
	}

	/** Soft keys come as key code and action 1048576 left, 1048577 right, 1048578 clear. */
	private void key(int keyCode, int type) {
		int action = keyCode == -6 ? 1048576 : keyCode == -7 ? 1048577 : keyCode == -8 ? 1048578 : 0;
		if (action != 0) {
			keyCode = action;
		} else {
			int game = getGameAction(keyCode);
			action = game == RIGHT ? 1048585 : game == LEFT ? 1048586 : game == UP ? 1048587
					: game == DOWN ? 1048588 : game == FIRE ? 1048589 : 0;
		}
		screen.handleKey(keyCode, action, type);
		update();
	}

	protected final void pointerPressed(int x, int y) {
		screen.onPointer(1, 0, x, y);
		update();
	}

	protected final void pointerDragged(int x, int y) {
		screen.onPointer(2, 0, x, y);
		update();
	}

	protected final void pointerReleased(int x, int y) {
		screen.handleClick(screen.findItemIndexAt(x, y), x);
		update();
	}
}

package unnamed;

import java.util.Calendar;

import javax.microedition.lcdui.Font;

/** A screen drawn on the one canvas: a title, rows under a cursor, a status line and the soft keys. */
public abstract class Screen {
	String title;
	String status;
	private final String[] softKeys = new String[3];
	protected int selectedIndex;
	/** The first row shown, and where the rows start. */
	private int top;
	private int rowsTop;
	protected int mode;
	/** Set when the rows changed: the cursor is brought back among them at the next paint. */
	protected boolean needsLayout;

	protected Screen(String title) {
		this.title = title;
	}

	/** The texts (string keys) of the left, middle and right soft keys. */
	public final void setSoftKeys(String left, String middle, String right, boolean now) {
		softKeys[0] = left;
		softKeys[1] = middle;
		softKeys[2] = right;
		if (now) {
			redraw();
		}
	}

	public final void setStatus(String text) {
		status = text;
		redraw();
	}

	protected abstract int getItemCount();

	protected abstract int getItemHeight(int index);

	protected abstract void paintItem(int index, int x, int y, int width, int height, int offsetX, int offsetY);

	protected boolean isFocusableAt(int index) {
		return index >= 0 && index < getItemCount();
	}

	protected boolean isItemSelectable(int index) {
		return isFocusableAt(index);
	}

	/** Fire on the row under the cursor. */
	protected void onSelect() {
	}

	/** The screen is shown. */
	protected void onEnter() {
	}

	public final void setSelection(int index) {
		selectedIndex = Math.max(0, Math.min(index, getItemCount() - 1));
		redraw();
	}

	/** type 1 pressed, 2 repeated, 3 released. */
	protected void handleKey(int keyCode, int action, int type) {
		if (type == 3) {
			return;
		}
		if (action == 1048587 || action == 1048588) {
			int step = action == 1048587 ? -1 : 1;
			for (int i = selectedIndex + step; i >= 0 && i < getItemCount(); i += step) {
				if (isFocusableAt(i)) {
					setSelection(i);
					return;
				}
			}
		} else if (type == 1 && action == 1048589 && isItemSelectable(selectedIndex)) {
			onSelect();
		} else if (type == 1 && (keyCode == 1048577 || keyCode == 1048579)) {
			close();
		}
	}

	/** A pointer pressed (1) or dragged (2) at x, y moves the cursor there. */
	protected void onPointer(int type, int unused, int x, int y) {
		int index = findItemIndexAt(x, y);
		if (isFocusableAt(index)) {
			setSelection(index);
		}
	}

	/** The pointer released on a row: on the cursor's row it is fire. */
	protected void handleClick(int index, int x) {
		if (index == selectedIndex && isItemSelectable(index)) {
			onSelect();
		}
	}

	protected final int findItemIndexAt(int x, int y) {
		for (int i = top, bottom = rowsTop; i < getItemCount() && y >= rowsTop; i++) {
			bottom += getItemHeight(i);
			if (y < bottom) {
				return i;
			}
		}
		return -1;
	}

	public final void relayout() {
		needsLayout = true;
		redraw();
	}

	public final void redraw() {
		DisplayManager.current().dirty |= DisplayManager.current().screen == this;
	}

	public final void show() {
		DisplayManager display = DisplayManager.current();
		display.stack.removeElement(this);
		display.stack.addElement(this);
		display.screen = this;
		display.dirty = true;
		onEnter();
	}

	/** Leaves the screen for the one under it; the first screen stays. */
	public final void close() {
		DisplayManager display = DisplayManager.current();
		if (display.stack.indexOf(this) > 0) {
			display.stack.removeElement(this);
			if (display.screen == this) {
				((Screen) display.stack.lastElement()).show();
			}
		}
	}

	final void paint(int w, int h) {
		Font font = Graphics.fonts[1];
		int bar = font.getHeight() + 2;
		int bottom = h - bar - (status == null ? 0 : bar);
		Graphics.drawBackground(w, h);
		if (needsLayout) {
			needsLayout = false;
			setSelection(selectedIndex);
		}
		top = Math.min(top, selectedIndex);
		for (int sum = 0, i = top; i <= selectedIndex && top < selectedIndex; i++) {
			sum += getItemHeight(i);
			if (sum > bottom - bar) {
				top++;
				sum = 0;
				i = top - 1;
			}
		}
		rowsTop = bar;
		for (int i = top, y = bar; i < getItemCount() && y < bottom; y += getItemHeight(i), i++) {
			Graphics.g.setClip(0, y, w, Math.min(getItemHeight(i), bottom - y));
			if (i == selectedIndex) {
				Graphics.setColor((byte) 6);
				Graphics.fillRect(0, y, w, getItemHeight(i));
			}
			paintItem(i, 0, y, w, getItemHeight(i), 0, 0);
		}
		Graphics.g.setClip(0, 0, w, h);
		Graphics.setColor((byte) 3);
		Graphics.fillRect(0, 0, w, bar);
		Graphics.fillRect(0, h - bar, w, bar);
		Graphics.setColor((byte) 4);
		Graphics.setFont(font);
		Graphics.drawString(title, 2, 0, bar);
		if (DisplayManager.isEnabled() != 0) {
			Calendar now = Calendar.getInstance();
			String time = now.get(Calendar.HOUR_OF_DAY) + (now.get(Calendar.MINUTE) < 10 ? ":0" : ":") + now.get(Calendar.MINUTE);
			Graphics.drawString(time, w - font.stringWidth(time) - 2, 0, bar);
		}
		for (int i = 0; i < 3; i++) {
			String key = Strings.localize(softKeys[i]);
			if (key != null) {
				Graphics.drawString(key, (w - font.stringWidth(key) - 4) * i / 2 + 2, h - bar, bar);
			}
		}
		if (status != null) {
			Graphics.setColor((byte) 48);
			Graphics.fillRect(0, bottom, w, bar);
			Graphics.setColor((byte) 1);
			Graphics.drawString(status, 2, bottom, bar);
		}
	}
}

package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;

/** A screen of rows laid out as texts and icons; the left soft key opens its menu. */
public abstract class ListScreen extends Screen {
	protected final Vector menuItems = new Vector();
	protected final Font[] fonts = Graphics.fonts;

	protected ListScreen(String title) {
		super(title);
		setSoftKeys("Y1", null, "T1", false);
	}

	protected final TextLayout createItem(int itemIndex) {
		return new TextLayout(itemIndex, fonts, DisplayManager.current().getWidth() - 4);
	}

	protected final void addItem(TextLayout item) {
		menuItems.addElement(item.build());
		relayout();
	}

	/** Removes the rows and puts the cursor on the first. */
	public final void clearItems() {
		menuItems.removeAllElements();
		setSelection(0);
	}

	/** Removes the rows; the cursor stays where it is when they come back. */
	public void reset() {
		menuItems.removeAllElements();
		relayout();
	}

	public final LineLayout getLine(int index) {
		return (LineLayout) menuItems.elementAt(index);
	}

	protected int getItemCount() {
		return menuItems.size();
	}

	protected int getItemHeight(int index) {
		return getLine(index).heights[0] + 2;
	}

	protected void paintItem(int index, int x, int y, int width, int height, int offsetX, int offsetY) {
		getLine(index).draw(fonts, x + 2, y + 1, 0, height);
	}

	protected ChoiceList createMenu() {
		return null;
	}

	protected void handleKey(int keyCode, int action, int type) {
		ChoiceList menu = type == 1 && keyCode == 1048576 ? createMenu() : null;
		if (menu != null) {
			new Dialog(menu, (byte) 0).show();
		} else {
			super.handleKey(keyCode, action, type);
		}
	}
}

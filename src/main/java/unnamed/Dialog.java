/*
 * Turns a ChoiceList into one row per entry and uses the list's selectedIndex as the starting
 * cursor. Entries without a label become rows the cursor skips. Fire looks up the entry's id,
 * closes the dialog and then passes the id to list.select.
 */
package unnamed;

/** A menu or choice shown over the screen; fire picks the entry under the cursor. */
public final class Dialog extends ListScreen {
	private final ChoiceList list;

	public Dialog(ChoiceList list, byte type) {
		// Takes the title of the screen it opens over.
		super(DisplayManager.current().screen.title);
		this.list = list;
		for (int i = 0; i < list.entries.size(); i++) {
			ChoiceEntry entry = list.entryAt(i);
			TextLayout item = createItem(i);
			if (entry.icon != null) {
				item.addIcon(entry.icon);
			}
			item.addText(entry.label == null ? "" : entry.label, (byte) 1, (byte) type);
			addItem(item);
		}
		setSoftKeys(null, null, "T1", false);
		setSelection(list.selectedIndex);
	}

	protected final boolean isFocusableAt(int index) {
		// Rows whose entry has a null label are never focusable, so the cursor passes over them.
		return super.isFocusableAt(index) && list.entryAt(index).label != null;
	}

	protected final void onSelect() {
		// The id is read while the selection is still valid, before the dialog closes.
		int id = list.idAt(selectedIndex);
		close();
		list.select(this, id);
	}
}

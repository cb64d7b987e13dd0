package unnamed;

/** What is known of one JID, and what the server answered about it. */
public final class InfoScreen extends TextListView {
	String target;

	public InfoScreen() {
		super("");
		setSoftKeys(null, null, "T1", false);
	}

	public final void setTarget(String jid) {
		target = jid;
		title = jid;
		clearItems();
	}

	final void add(String name, String value) {
		TextLayout line = createItem(menuItems.size());
		line.addText(name + ": ", (byte) 1, (byte) 1);
		line.addText(String.valueOf(value), (byte) 1, (byte) 0);
		addItem(line);
	}

	public final void open() {
		show();
	}
}

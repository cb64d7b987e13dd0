/*
 * Holds one chat message's sender, timestamp and cached header text for subclasses that supply the
 * body. A message built from a name string looks its contact up in the session on each getRecord
 * call, while one built from a Contact keeps it. The fromContact flag set by the constructor
 * decides which side getName and getDisplayName report. setLayout must come before setIcon, which
 * swaps the layout's icon part and refreshes the contact's open chat view.
 */
package unnamed;

public abstract class BaseMessage {
	public static final ImageLoader msgIcons = ImageLoader.load("/msgs.png");

	boolean fromContact;
	private String nameText;
	private Contact dataRecord;
	private ChatSession session;
	private String cachedText;
	private LineLayout layout = null;
	private long timestamp;

	protected BaseMessage(long timestamp, ChatSession session, String name) {
		this.timestamp = timestamp;
		this.session = session;
		nameText = name;
		fromContact = true;
	}

	protected BaseMessage(long timestamp, ChatSession session, Contact contact) {
		this.timestamp = timestamp;
		this.session = session;
		dataRecord = contact;
		fromContact = false;
	}

	public final void setLayout(LineLayout layout) {
		this.layout = layout;
	}

	/**
	 * Only the first Icon part is replaced; with no layout attached nothing happens, not even the
	 * view refresh.
	 */
	public final void setIcon(int state) {
		if (layout != null) {
			Icon icon = msgIcons.getIcon(state);
			for (int j = 0; j < layout.parts.length; j++) {
				if (layout.parts[j] instanceof Icon) {
					layout.parts[j] = icon;
					break;
				}
			}
			Contact record;
			if ((record = getRecord()) != null && record.hasChatView()) {
				session.getChatView(record).refresh();
			}
		}
	}

	public final void setText(String text) {
		cachedText = text;
	}

	private String resolveName() {
		if (dataRecord == null) {
			return nameText;
		}

		return dataRecord.getId();
	}

	public final String getName() {
		if (fromContact) {
			return resolveName();
		}

		return session.selfId;
	}

	public final String getDisplayName() {
		if (fromContact) {
			return session.selfId;
		}

		return resolveName();
	}

	public final boolean isFromContact() {
		return fromContact;
	}

	public final Contact getRecord() {
		if (dataRecord == null) {
			return session.findContact(nameText);
		}

		return dataRecord;
	}

	public final long getTimestamp() {
		return timestamp;
	}

	public boolean isEmote() {
		return false;
	}

	/**
	 * Computed once and then cached, so later changes to the contact's names are not picked up
	 * unless setText overrides the cache.
	 */
	public String getText() {
		if (cachedText == null) {
			Contact record = getRecord();
			if (fromContact) {
				cachedText = record == null ? resolveName() : record.getDisplayName();
			} else {
				cachedText = record == null ? session.getSelfName() : record.getSelfName();
			}
		}
		return cachedText;
	}

	public boolean isSpecial() {
		return false;
	}

	public abstract String getBody();

	public String getDisplayBody() {
		return getBody();
	}

	public Icon getIcon() {
		return null;
	}
}

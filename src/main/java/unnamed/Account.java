/*
 * Holds a message text together with its owning contact and a start/end range, and can either pass
 * itself to a chat session or serialize its text. send wraps this object in a SourcedMessage, puts
 * that inside a QueuedEvent and hands the event to the session's dispatch.
 */
package unnamed;

public final class Account {
	private long rangeStart;
	private long rangeEnd;
	private Contact owner;
	private String text;
	// placeholder key
	public static final KeyData KEY = new KeyData(new byte[16]);

	public final void setRange(long start, long end) {
		rangeStart = start;
		rangeEnd = end;
	}

	public final long getRangeStart() {
		return rangeStart;
	}

	public final long getRangeEnd() {
		return rangeEnd;
	}

	public final Contact getOwner() {
		return owner;
	}

	public Account(Contact owner, String text) {
		this.owner = owner;
		this.text = text;
	}

	public static int getTypeCode() {
		return 8;
	}

	public static String getTitle() {
		return "Script Plug-in: Remote Notification Arrive";
	}

	public static KeyData getKey() {
		return Account.KEY;
	}

	public final void send(ChatSession cs) {
		SourcedMessage sm = new SourcedMessage(cs, this);
		QueuedEvent event = new QueuedEvent(sm);
		cs.dispatch(event);
	}

	/**
	 * Only a text that begins with exactly "<N>" counts, so leading whitespace or lowercase fails
	 * the test.
	 */
	public final boolean isNotification() {
		return text.startsWith("<N>");
	}

	/**
	 * The length written first is that of the converted byte array, not the string's character
	 * count, so the prefix always matches the bytes that follow.
	 */
	public final byte[] encodeText() {
		final byte[] utf = StringUtil.toUtf8(text);
		final Splitter stream = new Splitter();
		stream.writeInt(utf.length);
		stream.write(utf);
		return stream.toByteArray();
	}
}
